/*
 * Deterministic integer-mixing routines. Each one starts from the public seed field, often
 * combined with an argument, and runs a loop of shifts, rotations, multiplications and xors over
 * at most 32 array elements, 64 characters or 16 by 16 matrix cells, then builds its result from
 * the final working values. Results include packed 64-bit hashes, the last matching index or -1,
 * strings cut wherever a bit test on a mixed value is zero, bucket counts, maps whose keys gain a
 * hex suffix, and gcd-based pair reductions. The methods never call one another, and only
 * mixIntWithHelper reaches outside the class. Null inputs behave as empty, and seed is read on
 * every call but never written.
 */
package app.hash24;

import app.hash84.BitHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method keeps its working values (state, mix, acc and the like) in locals, so the public
 * seed field is the only mutable state one call can see from another.
 */
public final class HashMixer3 {

    /**
     * Public and mutable: every method reads it when called, as a starting value and as a term
     * inside the loops, so assigning a new value changes all later results; no method in the class
     * assigns it.
     */
    public int seed = 727774;
    public final long key;

    /**
     * Sets key once; seed keeps its field initializer, so each new instance starts from the same
     * seed.
     */
    public HashMixer3() {
        key = 698356805L;
    }

    /**
     * Carries state, mix and acc from element to element and, after each element, compares a value
     * derived from them with needle; a later hit overwrites found, so the last hit's index is
     * returned, or -1 when none hits or the array is null or empty.
     */
    public int indexOfMatch(int[] haystack, int needle) {
        // Seeding state with needle means needle shapes the mixing as well as the final
        // comparison.
        int state = this.seed ^ needle;
        int mix = 0x29a014e8 ^ Integer.bitCount(state);
        // Elements past index 31 are never examined, so an array of 50 values is treated like its
        // first 32.
        int count = haystack == null ? 0 : Math.min(haystack.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = haystack[index];
            int shift = value & 0x1f;
            Integer.rotateRight(mix, shift);
            for (int round = 0; round < 3; round++) {
                // Java binds & before ^ and ^ before |, so the test is ((state | mix) ^ (state &
                // 0x5f)) >= state, signed; state is fixed in this loop but mix can rotate, so
                // rounds may differ.
                if (((state | mix) ^ state & 0x5f) >= state) {
                    mix = Integer.rotateLeft(mix, state & 0x1f);
                }
            }
            // (mix | mix) is mix, so this is (mix - state) ^ (mix with bits 0x204 cleared), since
            // subtraction binds before ^.
            int acc = mix - state ^ ((mix | mix) ^ mix & 0x204);
            for (int round = 0; round < 2; round++) {
                int current = this.seed;
                // current is reread from seed each round, and only its low five bits choose the
                // unsigned shift of state.
                acc -= (state >>> (current & 0x1f)) - (current ^ acc);
            }
            // Subtraction binds before ^, so state becomes (state - (...)) ^ (acc - value); the
            // element itself enters only here, and the match test below sees this new state.
            state = state - (((this.seed | mix) ^ mix & 0x33c) + (state >> shift)) ^ acc - value;
            // Compares (rotateLeft(acc, 2) + mix) ^ state with needle with no masking, so all 32
            // bits must agree.
            if ((Integer.rotateLeft(acc, 2) + mix ^ state) == needle) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Processes the first min(length, 32) elements, starting at index count - 1 and ending at
     * index 0, and packs the final working values into one long; a null or empty array returns the
     * packing of the starting values.
     */
    public long foldLongArray(long[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 698357058;
        int acc = reverseBytes ^ 0x29a01542;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        // walks the array from the end towards the start
        for (int index = 0; index < count; index++) {
            long value = arr[count - 1 - index];
            // Folds the long into an int by xoring its high half into its low half; 0x100000001L
            // gives 1 ^ 1 = 0, so equal halves cancel.
            int folded = (int) (value ^ value >>> 32);
            int[] parts = new int[2];
            // (Integer.lowestOneBit(mix) ^ mix) is mix with its lowest set bit cleared; 12 becomes
            // 8.
            int step = state + mix - (Integer.lowestOneBit(mix) ^ mix);
            mix += Integer.reverseBytes(state) ^ step;
            // Both parts are fixed before the inner loop, which applies parts[0] and then parts[1]
            // to state; the rotation count comes only from seed.
            parts[0] = Integer.rotateRight(mix, this.seed & 0x1f);
            parts[1] = mix ^ state;
            for (int part = 0; part < 2; part++) {
                state ^= state - parts[part];
            }
            // The folded element enters here only, as the unsigned shift count for mix.
            acc = (mix >>> (folded & 0x1f)) + step;
        }
        // Parses as ((long) x << 32) ^ (mix & 0xffffffffL): the shift pushes out x's sign
        // extension and the mask stops mix sign-extending, so the high word holds x and the low
        // word holds mix exactly.
        return (long) (Integer.rotateLeft(mix, 6) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in original order, closing a piece
     * after a character when three low bits of a value mixed from it are zero; joining the pieces
     * gives back the first min(length, 64) characters.
     */
    public List<String> chunkString(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 698356949;
        int acc = reverse ^ 0x29a014d5;
        // A null string behaves as empty and yields an empty list.
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = s.charAt(index);
            int step = mix - this.seed * acc;
            int temp = step ^ state * acc - (state + step);
            for (int round = 0; round < 3; round++) {
                int current = this.seed;
                // (state ^ current) differs from state exactly when current is nonzero, so the
                // else branch runs only when seed is 0.
                if ((state ^ current) != state) {
                    // (temp ^ temp) is zero, so this is temp ^= acc - current.
                    temp ^= acc - current - (temp ^ temp);
                } else {
                    temp = acc - temp;
                }
            }
            // (acc ^ acc) is zero, leaving state - ((seed | acc) ^ (acc & 0x108)).
            int base = state - (((this.seed | acc) ^ acc & 0x108) + (acc ^ acc));
            // The character enters twice: subtracted from base and, through its low five bits, as
            // the rotation count for acc.
            int next = base + (base - ch - (Integer.reverse(temp) ^ base)) - Integer.rotateRight(acc, ch & 0x1f);
            state = next - (Integer.reverseBytes(this.seed) ^ next);
            mix = temp ^ ((acc + state) * 69 ^ (Integer.bitCount(acc) ^ state));
            cur = cur.append(ch);
            // The piece ends after this character when bits 0 to 2 of the mixed value are all
            // zero, and a fresh builder starts the next one.
            if (((Integer.rotateLeft(mix, 9) ^ state ^ acc) & 7) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the final partial piece so no character is lost; pieces are never empty because a
        // piece closes only right after an append.
        if (cur.length() > 0) {
            list.add(cur.toString());
        }
        return list;
    }

    /**
     * Reads the first min(length, 64) characters from last to first, so each piece holds
     * characters in reverse order and the first piece comes from the end of the text; with no cuts
     * "abc" returns one piece "cba".
     */
    public String[] chunkStringArray(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 698357699;
        int acc = reverse ^ 0x29a017c3;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = s.charAt(limit - 1 - index);
            // Signed comparison after the xor; the first branch rotates mix and folds the
            // character into acc, the other changes only state.
            if ((state ^ mix) > state) {
                mix = Integer.rotateRight(mix, mix & 0x1f);
                acc ^= (state << (acc & 0x1f)) - ((acc | ch) ^ acc & 0x31c);
            } else {
                // (mix - mix) is zero, so this is state ^= seed * acc.
                state ^= this.seed * acc + (mix - mix);
            }
            int step = state + (acc + acc ^ mix * mix);
            // The body runs exactly once: remaining starts at 1, next becomes 0, and the second
            // pass breaks.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // next is 0 here, so reverseBytes(next) is 0 and the test reduces to step > acc.
                if ((Integer.reverseBytes(next) ^ step) > acc) {
                    acc -= acc * acc;
                } else {
                    acc = step >> (step & 0x1f);
                }
                remaining = next;
            }
            int combined = step + (acc ^ step);
            // Arithmetic shift by the character's low five bits, so a negative acc stays negative.
            acc >>= ch & 0x1f;
            state = combined + ((mix >>> (combined & 0x1f)) + (combined + ch));
            cur = cur.append(ch);
            // Parses as ((rotateLeft(mix, 7) - acc) ^ state) & 5, so only bits 0 and 2 decide the
            // cut.
            if (((Integer.rotateLeft(mix, 7) - acc ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces one long per element, at most 32; entry i is the xor of the packed words of
     * elements 0 through i, and a null input gives an empty array.
     */
    public long[] mixIntsToLongs(int[] input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 698357292;
        int acc = reverseBytes ^ 0x29a0162c;
        int index = 0;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        long[] arr = new long[count];
        long folded = 0L;
        for (; index < count; index++) {
            int value = input[index];
            acc += mix * state ^ (this.seed + state) * 737;
            // (acc | acc) is acc, so mix becomes acc with bits 0x1af cleared; the old mix survives
            // only through the acc update just before.
            mix = (acc | acc) ^ acc & 0x1af;
            int shift = state & 0x1f;
            // Signed comparison of rotated mix with the element decides whether state and mix
            // advance or acc is reduced.
            if (Integer.rotateRight(mix, shift) < value) {
                state += Integer.rotateLeft(acc, shift);
                mix += acc + mix ^ (this.seed + acc) * 895;
            } else {
                acc -= Integer.rotateRight(mix, mix & 0x1f);
            }
            // Same high and low packing as foldLongArray; xoring into folded before storing makes
            // each entry a running xor.
            folded ^= (long) (Integer.rotateLeft(mix, 23) - acc ^ state) << 32 ^ mix & 0xffffffffL;
            arr[index] = folded;
        }
        return arr;
    }

    /**
     * Returns one byte per input byte for the first 32 bytes, with salt xored into the starting
     * state; null gives an empty array.
     */
    public byte[] scrambleBytes(byte[] b, int salt) {
        int state = salt ^ seed;
        int reverse = Integer.reverse(state);
        int mix = 698357196;
        int acc = reverse ^ 0x29a015cc;
        int index = 0;
        int count;
        if (b == null) {
            count = 0;
        } else {
            count = Math.min(b.length, 32);
        }
        byte[] res = new byte[count];
        for (; index < count; index++) {
            // b[index] is sign-extended before & 0x1f, but its low five bits are unchanged, so the
            // shift is 0 to 31.
            int step = mix + ((state << (b[index] & 0x1f)) + (state ^ acc));
            int doubled = acc + acc;
            int temp = step + doubled * 907;
            state ^= temp - acc ^ state >> (state & 0x1f);
            acc = temp * state ^ doubled * 511;
            // The body runs exactly once, setting state to acc * acc and temp to twice that, so
            // the mix update below uses this temp, not the one from step.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                state = acc * acc;
                temp = state + state;
                remaining = next;
            }
            mix = temp ^ (seed + temp) * 441;
            // The cast keeps only the low 8 bits of the mixed int.
            res[index] = (byte) (Integer.rotateLeft(mix, 14) + acc ^ state);
        }
        return res;
    }

    /**
     * Copies each entry into a LinkedHashMap in source order under prefix + key + a hex suffix
     * that chains through earlier entries, passing values through String.valueOf so null keys and
     * values become "null"; a later colliding key replaces an earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 698357517;
        int acc = reverse ^ 0x29a0170d;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source returns an empty map; a null prefix is treated as empty.
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : src.entrySet()) {
            String entryKey = String.valueOf(e.getKey());
            int hashCode = entryKey.hashCode();
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // acc, mix and seed stay fixed in this loop, so all three rounds take the same
                // branch and only state moves.
                if ((this.seed + acc) * 985 < mix) {
                    state += (state >>> (state & 0x1f)) - mix * hashCode;
                } else {
                    state -= (state + mix) * 557 - (state ^ mix);
                }
                remaining = next;
            }
            acc = acc * hashCode ^ (this.seed + acc) * 411;
            int step;
            // (mix ^ state) == mix holds exactly when state is zero.
            if ((mix ^ state) == mix) {
                // Parses as state ^ (0 - acc * acc); state is zero on this branch, so temp is
                // -(acc * acc).
                int temp = state ^ (state ^ state) - acc * acc;
                step = temp ^ Integer.rotateLeft(acc, temp & 0x1f) - ((this.seed | acc) ^ acc & 0x3cc);
            } else {
                step = state - (acc >> (state & 0x1f));
            }
            // (acc | acc) is acc, so the inner term is acc ^ (acc & 0x1a) ^ (lowestOneBit(seed) ^
            // step).
            state = step ^ ((acc | acc) ^ acc & 0x1a ^ (Integer.lowestOneBit(this.seed) ^ step));
            mix += state - hashCode;
            // toHexString prints the bits as unsigned lowercase hex without leading zeros, 1 to 8
            // characters: 255 gives "ff" and -1 gives "ffffffff".
            out.put(prefix + entryKey + Integer.toHexString(Integer.rotateLeft(mix, 28) ^ state ^ acc),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes x, y and seed into an int; x also sets a rotation count and appears in a later
     * subtraction, while y enters only through the starting state.
     */
    public int mixIntPair(int x, int y) {
        int[] parts = new int[3];
        int state = y ^ x ^ seed;
        int acc = Integer.reverseBytes(state) ^ 0x29a01782;
        // Parses as 0x29a01782 ^ (state >> 2); the arithmetic shift copies state's sign bit.
        int half = 0x29a01782 ^ state >> 2;
        int mix = acc ^ (acc + state) * 743;
        parts[0] = (seed | mix) ^ mix & 0x365;
        parts[1] = state * half;
        int shift = x & 0x1f;
        parts[2] = Integer.rotateLeft(state, shift);
        // Subtracts parts[i] ^ state for i = 0, 1, 2; state is fixed here, so the order does not
        // change the total.
        for (int part = 0; part < 3; part++) {
            mix -= parts[part] ^ state;
        }
        // Signed comparison; mix is updated before state because the new mix sets state's
        // rotation.
        if (Integer.rotateRight(state, mix & 0x1f) >= mix) {
            mix -= x + half ^ state >>> shift;
            state -= Integer.rotateRight(half, mix & 0x1f);
        } else {
            Integer.rotateRight(mix, seed & 0x1f);
        }
        // Additive operators bind before ^, so the result is (rotateLeft(..., 24) + mix) ^ state.
        return Integer.rotateLeft(((state | mix) ^ state & 0x42) - (Integer.highestOneBit(state) ^ mix) - seed * state, 24)
                + mix ^ state;
    }

    /**
     * Hashes up to 16 rows and 16 columns per row into a packed long; null rows are skipped, short
     * rows end early, and a null matrix returns the packing of the starting values.
     */
    public long hashIntMatrix(int[][] m) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 698357500;
        int acc = bitCount ^ 0x29a016fc;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = m[row];
            if (line != null) {
                int columns = Math.min(line.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = m[row][column];
                    if ((mix ^ Integer.reverseBytes(mix)) >= 0) {
                        // (state ^ state) is zero, so this is state = state - seed.
                        state = state - this.seed ^ (state ^ state);
                    }
                    acc ^= acc - this.seed + (Integer.lowestOneBit(value) ^ state);
                    int current = this.seed;
                    mix = (acc + current) * 379;
                    state += (current | mix) ^ mix & 0x5f;
                    // Shifting state left by value's low five bits before & 3 means a shift of 2
                    // or more gives branch 0; a shift of 1 gives 0 or 2.
                    int branch = state << (value & 0x1f) & 3;
                    if (branch != 0) {
                        int step;
                        if (branch != 1) {
                            if (branch != 2) {
                                acc = (mix + mix) * 205 + (acc + acc) * 281;
                                // continue skips the shared mix = step ^ mix update, so branch 3
                                // rewrites only acc.
                                continue;
                            }
                            step = acc + state - Integer.rotateRight(mix, mix & 0x1f);
                        } else {
                            step = state * state;
                        }
                        mix = step ^ mix;
                    } else {
                        mix -= Integer.rotateRight(acc, state & 0x1f) + this.seed * acc;
                    }
                }
            }
        }
        // Same packing as foldLongArray, with mix rotated left by 13 in the high word.
        return (long) (Integer.rotateLeft(mix, 13) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Walks the first 32 elements in index order, folding each long to an int, and returns the
     * packed final values.
     */
    public long hashLongArray(long[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 698357645;
        int acc = reverse ^ 0x29a0178d;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        for (int index = 0; index < count; index++) {
            long value = arr[index];
            int folded = (int) (value ^ value >>> 32);
            // One shift from mix's low five bits serves both rotations and the arithmetic shift
            // below.
            int shift = mix & 0x1f;
            int rotated = Integer.rotateRight(acc, shift) ^ (Integer.reverse(folded) ^ state);
            int step = state + mix ^ Integer.rotateLeft(rotated, shift) ^ rotated;
            int current = this.seed;
            int temp = ((step | current) ^ step & 0x9f) - (mix >> shift);
            // Taken only when mix shifted right by temp's low five bits equals temp exactly;
            // otherwise acc is rebuilt and mix kept.
            if (mix >> (temp & 0x1f) == temp) {
                acc = step + (temp ^ folded ^ mix >> (step & 0x1f));
                mix = (acc | temp) ^ acc & 0x32b;
            } else {
                acc = step ^ step - current + ((mix | temp) ^ mix & 0x13);
            }
            // folded reaches state twice: directly in folded * acc and through acc, which is built
            // from step and so from rotated.
            state = Integer.rotateRight(temp, acc & 0x1f) + folded * acc;
        }
        return (long) (Integer.rotateLeft(mix, 2) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 values: out[i] = src[i] * k / (|acc| + 1.0), where k is 1 to
     * 128; a null source gives an empty array.
     */
    public double[] scaleDoubleArray(double[] src) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 698357459;
        int acc = bitCount ^ 0x29a016d3;
        int index = 0;
        int count;
        if (src == null) {
            count = 0;
        } else {
            count = Math.min(src.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern, so 1.0 and 2.0 both
            // give 0 here.
            int bits = (int) Double.doubleToLongBits(src[index]);
            // Holds only when bitCount(state) ^ state equals mix; otherwise acc absorbs a rotation
            // of state.
            if ((Integer.bitCount(state) ^ state) == mix) {
                mix += (acc + acc) * 699 ^ state + bits;
                state = state - this.seed ^ Integer.rotateRight(acc, acc & 0x1f);
            } else {
                acc += Integer.rotateRight(state, mix & 0x1f) + (this.seed ^ mix);
            }
            int step = state - (mix + state) * 171;
            int shift = bits & 0x1f;
            acc += (step ^ mix) - (step >> shift);
            // Low two bits of acc * mix: 3 reduces step, 2 rewrites acc, 1 rewrites mix and 0 adds
            // a rotation of acc to itself.
            int branch = acc * mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        step -= acc >>> shift;
                    } else {
                        acc -= (step + acc) * 271 - (Integer.bitCount(bits) ^ step);
                    }
                } else {
                    mix = (mix + step) * 319 - ((bits | step) ^ step & 0x397);
                }
            } else {
                acc += Integer.rotateLeft(acc, acc & 0x1f);
            }
            int temp = mix - (mix + acc ^ acc << (acc & 0x1f));
            state = step ^ (acc ^ temp);
            mix = temp - ((acc + temp) * 205 - this.seed * state);
            // The divisor is at least 1 and k is at most 128, so |out[i]| never exceeds 128 *
            // |src[i]|; acc becomes a double before Math.abs, so Integer.MIN_VALUE gives 2^31.
            // Zero, infinities and NaN pass through as they are.
            out[index] = src[index] * (((Integer.rotateLeft(mix, 31) ^ state ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into pieces in original order, closing a piece when bit 1 of a
     * mixed value is zero; null or empty text gives an empty list.
     */
    public List<String> splitStringByMask(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 698357045;
        int acc = reverse ^ 0x29a01535;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> lst = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            if ((acc + 1) * 505 <= mix) {
                // (mix ^ mix) is zero, so this is state += acc - mix.
                state -= (mix ^ mix) - (acc - mix);
            } else {
                // Reduces to mix = (state << (state & 0x1f)) - state; the old mix cancels.
                mix -= mix + state - (state << (state & 0x1f));
            }
            int step = state + ch - (mix + ch) * 199;
            // mix, acc and seed are fixed inside this loop, so every round gives step the same
            // value; the character reaches state in the line after the loop.
            for (int round = 0; round < 4; round++) {
                int temp = mix - acc + this.seed * mix;
                step = temp - Integer.rotateLeft(acc, temp & 0x1f);
            }
            state = step + (acc + ch ^ (mix + acc) * 125);
            mix ^= Integer.rotateLeft(acc, acc & 0x1f);
            sb = sb.append(ch);
            // The piece closes when bit 1 of rotateLeft(mix, 22) ^ state ^ acc is zero.
            if (((Integer.rotateLeft(mix, 22) ^ state ^ acc) & 2) == 0) {
                lst.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            lst.add(sb.toString());
        }
        return lst;
    }

    /**
     * Mixes x, y and seed into an int; x enters the starting state and offset, y only the starting
     * state.
     */
    public int combineIntPair(int x, int y) {
        int state = y ^ x ^ seed;
        int acc = Integer.reverseBytes(state) ^ 0x29a014dc;
        // (acc - acc) is zero, so mix = state + state * acc.
        int mix = state + (state * acc - (acc - acc));
        Integer.rotateRight(acc, x & 0x1f);
        // The xored value 698356956 - acc is the same each round, and three xors with one value
        // equal one xor.
        for (int round = 0; round < 3; round++) {
            mix ^= 698356956 - acc;
        }
        int step = mix ^ (mix + mix) * 545 - (mix - acc);
        // offset depends only on x and, together with seed, feeds the rotation below.
        int offset = 698356956 - x;
        int temp = 698356956 + (Integer.rotateRight(offset, step & 0x1f) + (offset - seed));
        // (offset - offset) is zero, so the rotated argument is temp - 2 * temp, which is -temp;
        // the result is step ^ (rotateLeft(-temp, 26) - offset).
        return step ^ Integer.rotateLeft(temp - (offset - offset + (temp + temp)), 26) - offset;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, with salt xored into the starting state;
     * null gives an empty array.
     */
    public byte[] mixBytesWith(byte[] data, int salt) {
        int state = salt ^ seed;
        int acc = Integer.reverseBytes(state) ^ 0x29a01775;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] buf = new byte[count];
        for (; index < count; index++) {
            byte value = data[index];
            int step = state + state * acc;
            // value is a signed byte, -128 to 127, compared with a wrapping product; acc changes
            // only on the else branch.
            if ((acc + step) * 781 > value) {
                Integer.rotateRight(step, acc & 0x1f);
            } else {
                acc ^= step + step - (acc + 698357621) * 153;
            }
            // state is replaced outright, so the earlier state survives only through acc.
            state = acc - 698357621;
            // value is sign-extended before the |, so a negative byte sets every bit above bit 7
            // of that term.
            acc ^= (value | 0x29a01775) ^ 0x344;
            // The rotated constant is the same for every byte, so output bytes differ only through
            // state and acc; the cast keeps 8 bits.
            buf[index] = (byte) (Integer.rotateLeft(698357621, 10) ^ state ^ acc);
        }
        return buf;
    }

    /**
     * Reads the first 64 characters from last to first into pieces whose characters run in reverse
     * order, closing a piece when bits 0 and 2 of a mixed value are both zero.
     */
    public List<String> splitStringReversed(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 698356906;
        int acc = bitCount ^ 0x29a014aa;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(limit - 1 - index);
            // Additive operators bind before ^: mix ^ ((reverseBytes(state) ^ state) + ((state |
            // ch) ^ (state & 0x144))).
            int step = mix ^ (Integer.reverseBytes(state) ^ state) + ((state | ch) ^ state & 0x144);
            int current = this.seed;
            mix = (step ^ state + step + (acc + current)) + (acc - current);
            int shift = ch & 0x1f;
            int temp = acc + Integer.rotateLeft(acc, shift);
            int other;
            // Signed comparison, so any negative rotated value also takes the first branch.
            if (Integer.rotateRight(mix, temp & 0x1f) <= 20) {
                temp ^= (mix << shift) - ((mix | temp) ^ mix & 0x29);
                other = (mix + mix) * 867 ^ ((mix | ch) ^ mix & 0x34d);
            } else {
                other = Integer.rotateRight(state, shift);
            }
            acc = temp ^ other;
            cur = cur.append(ch);
            // Parses as ((rotateLeft(mix, 31) + acc) ^ state) & 5.
            if (((Integer.rotateLeft(mix, 31) + acc ^ state) & 5) == 0) {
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
     * Builds min(64, max(0, length)) longs, so a negative length gives an empty list and 100 gives
     * 64 entries; length is also xored into the starting state.
     */
    public List<Long> generateLongSeq(int length) {
        int state = seed ^ length;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 698356832;
        int acc = reverseBytes ^ 0x29a01460;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, length));
        for (int index = 0; index < count; index++) {
            // index's low five bits set the rotation, so the rotation count repeats every 32
            // entries.
            state = state - Integer.rotateRight(mix, index & 0x1f) + (mix ^ acc);
            acc += (state | mix) ^ state & 0x1a7;
            mix -= acc ^ index;
            Integer.bitCount(acc);
            // acc is fixed here, so state drops by 2 * (seed + acc).
            for (int round = 0; round < 2; round++) {
                state -= seed + acc;
            }
            // Packed like foldLongArray with mix rotated left by 22, then boxed as a Long.
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 22) ^ state ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }

    /**
     * Mixes v with seed; the branch depends on whether mix exceeds seed by exactly 3.
     */
    public int mixSingleInt(int v) {
        int state = this.seed ^ v;
        Integer.reverseBytes(state);
        int current = this.seed;
        int acc = 698357228 * current;
        // Parses as 698357228 - (((0x29a015ec | state) ^ 0x1a0) - (state - v)); since state is
        // seed ^ v, v enters twice.
        int mix = 698357228 - (((0x29a015ec | state) ^ 0x1a0) - (state - v));
        if (mix - current != 3) {
            mix += (mix | current) ^ mix & 0x300 ^ (mix + state) * 759;
            acc += mix ^ mix;
        } else {
            state += mix * acc;
        }
        // Parses as ((state >>> (seed & 0x1f)) + (mix - seed)) ^ state; the unsigned shift fills
        // with zeros.
        int result = (state >>> (current & 0x1f)) + (mix - current) ^ state;
        // Parses as result ^ (rotateLeft(result ^ seed, 16) + acc).
        return result ^ Integer.rotateLeft(result ^ current, 16) + acc;
    }

    public int mixIntVariant(int x) {
        int state = seed ^ x;
        int reverse = Integer.reverse(state);
        int mix = 698357278;
        int acc = reverse ^ 0x29a0161e;
        // acc + acc is even and stays even after multiplying by 495, so bit 0 is clear and branch
        // is always 0 or 2; on branch 2 the conditional below picks seed ^ acc.
        int branch = (acc + acc) * 495 & 3;
        if (branch != 0) {
            if (branch != 1) {
                mix = 0x29a0161e ^ (branch != 2
                        ? (Integer.highestOneBit(698357278) ^ acc) + (Integer.bitCount(acc) ^ 0x29a0161e) : seed ^ acc);
            } else {
                state -= 698357278 * state + ((state | acc) ^ state & 0x146);
            }
        } else {
            // Parses as state ^ acc ^ (acc - x).
            state = state ^ acc ^ acc - x;
        }
        int step = state + (mix + acc) * 329;
        Integer.rotateRight(acc, acc & 0x1f);
        Integer.lowestOneBit(acc);
        for (int round = 0; round < 4; round++) {
            acc ^= mix - step;
        }
        int temp = ((acc | mix) ^ acc & 0x32) - (step & 0x2ca ^ (step | mix));
        // Parses as (temp + (acc ^ temp)) ^ (rotateLeft(mix, 30) - acc).
        return temp + (acc ^ temp) ^ Integer.rotateLeft(mix, 30) - acc;
    }

    /**
     * Maps each of the first 32 ints to one output int; state starts at seed and changes only on
     * the first branch inside the loop.
     */
    public int[] transformInts(int[] arr) {
        int state = this.seed;
        int mix = Integer.bitCount(state) ^ 0x29a016d2;
        int index = 0;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = arr[index];
            // Parses as mix ^ (state >> 18), an arithmetic shift.
            int step = mix ^ state >> 18;
            // The body runs exactly once.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // The sum wraps on overflow; only when it is at most 28 does state change,
                // otherwise step absorbs a fixed rotation and its own unsigned shift.
                if (698357458 + state <= 28) {
                    state = state & 0x2f7 ^ (state | state);
                } else {
                    step += Integer.rotateRight(698357458, 18) ^ step >>> 18;
                }
                remaining = next;
            }
            int shift = value & 0x1f;
            // Parses as step ^ (step << shift) ^ (value * 698357458 + rotateLeft(698357458,
            // shift)); the element is both shift count and multiplier.
            mix = step ^ step << shift ^ value * 698357458 + Integer.rotateLeft(698357458, shift);
            // (rotateLeft(698357458, 20) - mix) ^ state; the same mix carries into the next
            // element.
            out[index] = Integer.rotateLeft(698357458, 20) - mix ^ state;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over four counters; each adds 1 to
     * 4, so the sum is between n and 4n for n = min(length, 64), and empty text gives four zeros.
     */
    public int[] countCharBuckets(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 698357095;
        int acc = bitCount ^ 0x29a01567;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] res = new int[4];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            // (mix ^ mix) is zero, so step = -(acc + state).
            int step = (mix ^ mix) - (acc + state);
            // (step | step) is step, so the left side is step with bits 0x2ae cleared, compared
            // signed with step.
            if (((step | step) ^ step & 0x2ae) >= step) {
                mix = (step + ch) * 803 ^ step * state;
                state ^= (this.seed | step) ^ step & 0x3cc;
            } else {
                mix += step >> (step & 0x1f);
            }
            acc = step - ((mix << (mix & 0x1f)) - ((mix | state) ^ mix & 0x6a));
            state -= mix << (ch & 0x1f);
            // & 0x7fffffff drops the sign so % 4 gives 0 to 3; -1 becomes 0x7fffffff, bucket 3.
            // The increment (acc & 3) + 1 is 1 to 4.
            res[((Integer.rotateLeft(mix, 29) - acc ^ state) & 0x7fffffff) % 4] += (acc & 3) + 1;
        }
        return res;
    }

    /**
     * Maps each of the first 32 ints to one output int, choosing each element's update through a
     * two-bit branch.
     */
    public int[] rotateInts(int[] input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 698357323;
        int acc = reverseBytes ^ 0x29a0164b;
        int index = 0;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = input[index];
            int step = mix ^ state << (mix & 0x1f);
            acc = mix - acc - (mix - state) - (state - step);
            state ^= Integer.rotateRight(acc, value & 0x1f) - (this.seed + step);
            // The do-while runs four times, with rounds 4, 3, 2, 1, and leaves current equal to
            // seed for the branches below.
            int rounds = 4;
            int current;
            do {
                current = this.seed;
                // Unsigned shift by seed's low five bits; when those bits are zero, acc is xored
                // with itself and becomes zero.
                acc ^= acc >>> (current & 0x1f);
                step += acc + state;
            } while (--rounds > 0);
            // Shifting state left by step's low five bits before & 3 means a shift of 2 or more
            // gives branch 0.
            int branch = state << (step & 0x1f) & 3;
            int delta;
            if (branch != 0) {
                int offset;
                if (branch != 1) {
                    if (branch == 2) {
                        // Branch 2: state drops by step - value.
                        delta = step - value;
                        state -= delta;
                    } else if (branch == 3) {
                        acc += (state | state) ^ state & 0x1ca ^ (current + state) * 837;
                    } else {
                        offset = (step | step) ^ step & 0x20d ^ ((state | acc) ^ state & 0x23c);
                        step += offset;
                    }
                } else {
                    // Branch 1: step becomes (state - seed) + (state - value).
                    step = state - current;
                    offset = state - value;
                    step += offset;
                }
            } else {
                // Branch 0: state drops by a mix of step, seed and acc.
                delta = step ^ current ^ (Integer.reverseBytes(current) ^ acc);
                state -= delta;
            }
            // The two step terms cancel, so mix becomes Integer.highestOneBit(seed) on every
            // branch; with seed 727774 that is 524288.
            mix = step ^ (Integer.highestOneBit(this.seed) ^ step);
            out[index] = Integer.rotateLeft(mix, 2) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Hashes the first 32 longs in index order into a packed long; a null or empty array returns
     * the packing of the starting values.
     */
    public long digestLongs(long[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 698357018;
        int acc = reverseBytes ^ 0x29a0151a;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        for (int index = 0; index < count; index++) {
            long value = arr[index];
            int folded = (int) (value ^ value >>> 32);
            int sum = acc + state;
            // Low two bits of acc + state: 0 adds to mix, 1 adds a rotation of state to acc, and 2
            // or 3 subtract from mix.
            int branch = sum & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix -= sum + Integer.rotateLeft(state, state & 0x1f);
                } else {
                    acc += Integer.rotateLeft(state, acc & 0x1f);
                }
            } else {
                mix += (this.seed ^ acc) - Integer.rotateLeft(state, acc & 0x1f);
            }
            // Parses as mix - ((acc + mix) ^ (mix - state)).
            int step = mix - (acc + mix ^ mix - state);
            int current = this.seed;
            int temp = step + ((state >>> (current & 0x1f)) - step * acc);
            // The product wraps on overflow, so this signed test depends on the wrapped value.
            if ((acc + state) * 813 >= acc) {
                mix = temp ^ (acc ^ state);
                state ^= Integer.bitCount(state) ^ mix;
            } else {
                mix = temp - (state * state + ((current | acc) ^ acc & 0x23));
            }
            int base = acc + this.seed;
            // The folded element enters only here, as the arithmetic shift count for mix.
            state += (mix >> (folded & 0x1f)) - ((state | mix) ^ state & 0x38);
            acc = base + (base - mix - (Integer.highestOneBit(mix) ^ mix));
        }
        return (long) (Integer.rotateLeft(mix, 18) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Mixes a, b and seed, offsets |a| and |b| each by a mixed byte plus one, takes their gcd and
     * xors it with another mixed int.
     */
    public long mixLongPair(int a, int b) {
        int state = a ^ b ^ this.seed;
        int acc = 0x29a0149d ^ Integer.reverse(state);
        int current = this.seed;
        // offset depends only on seed.
        int offset = 1396713786 - current;
        int step = acc - acc * offset;
        int mix = offset - ((current + offset) * 309 ^ (state ^ offset));
        int rounds = 3;
        do {
            // step -= step + state sets step to -state each round, so mix drops by state * state
            // three times.
            step -= step + state;
            mix -= step * step;
        } while (--rounds > 0);
        // (step ^ step) is zero, so base = -(step + a), which is state - a since step is -state.
        int base = (step ^ step) - (step + a);
        int latest = this.seed;
        int spread = base << (mix & 0x1f) ^ (base + latest) * 101 - (base - step);
        int result = base - (latest * base ^ base << (a & 0x1f));
        // Math.abs on the widened long cannot overflow, so Integer.MIN_VALUE gives 2^31; the +1
        // keeps first and second at least 1, so the first remainder never divides by zero.
        long first = Math.abs((long) a) + (result & 0xff) + 1L;
        long second = Math.abs((long) b) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the two offset values
        while (true) {
            // Euclid trace: first 12 and second 18 step to (18, 12), (12, 6), (6, 0), and the loop
            // returns previous = 6, the gcd.
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int term is sign-extended to long before the xor, so a negative value flips
                // all the gcd's high 32 bits; it parses as previous ^ (result ^ (rotateLeft(mix,
                // 26) - spread)).
                return previous ^ (result ^ Integer.rotateLeft(mix, 26) - spread);
            }
            second = previous % first;
        }
    }

    /**
     * Same gcd scheme as mixLongPair with different mixing of a, b and seed beforehand.
     */
    public long combineToLong(int a, int b) {
        int state = a ^ b ^ seed;
        int bitCount = Integer.bitCount(state);
        int mix = 698357649;
        int acc = bitCount ^ 0x29a01791;
        // a enters twice, in the starting state and multiplied by a constant; b enters only
        // through the starting state.
        int step = (state + (698357649 * a - Integer.rotateLeft(698357649, 17)) ^ 0x29a01791)
                + Integer.rotateLeft(acc, acc & 0x1f);
        Integer.reverseBytes(seed);
        Integer.rotateRight(step, 17);
        for (int round = 0; round < 4; round++) {
            mix -= acc ^ acc;
        }
        // Parses as step - (mix + acc - (step ^ mix)).
        int result = step - (mix + acc - (step ^ mix));
        // first and second are at least 1, so the loop ends with a gcd of at least 1.
        long first = Math.abs((long) a) + (result & 0xff) + 1L;
        long second = Math.abs((long) b) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the two offset values
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int term is sign-extended before the xor, as in mixLongPair.
                return previous ^ (result ^ Integer.rotateLeft(mix, 1) + acc);
            }
            second = previous % first;
        }
    }

    /**
     * Returns an array of min(length, 32) ints, empty for null, each entry taken from the working
     * values after that step.
     */
    public int[] mixIntArray(int[] input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 698357641;
        int acc = reverseBytes ^ 0x29a01789;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = input[index];
            Integer.lowestOneBit(acc);
            // mix and acc are fixed in this loop, so state is xored three times with one value,
            // equal to a single xor.
            for (int round = 0; round < 3; round++) {
                state ^= mix + mix - (mix >>> (acc & 0x1f));
            }
            // Parses as state += (state | acc) ^ (state & 0x29f).
            state += (state | acc) ^ state & 0x29f;
            int step = acc ^ (Integer.rotateRight(mix, this.seed & 0x1f) ^ mix << (state & 0x1f));
            // Unsigned shift by seed's low five bits; when those bits are zero this doubles mix.
            mix += mix >>> (this.seed & 0x1f);
            acc = step ^ step - mix + Integer.rotateRight(mix, step & 0x1f);
            out[index] = Integer.rotateLeft(mix, 25) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Builds one mixed int per element, at most 32, then sorts the outputs in place, so the result
     * no longer lines up with input positions.
     */
    public int[] mixAndSortInts(int[] input, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 698357684;
        int acc = reverse ^ 0x29a017b4;
        int start = 0;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = input[index];
            // Parses as ((acc + state) * 493) ^ ((state + mix) * 45).
            int step = (acc + state) * 493 ^ (state + mix) * 45;
            acc = step - (this.seed + step + (state + step)) - (state - value ^ ((state | mix) ^ state & 0x2c9));
            for (int round = 0; round < 3; round++) {
                // Signed test against round 0, 1 or 2; one side shifts mix arithmetically by its
                // own low bits, the other unsigned by seed's low bits.
                if ((mix ^ acc) <= round) {
                    mix >>= mix & 0x1f;
                } else {
                    mix >>>= this.seed & 0x1f;
                }
            }
            out[index] = Integer.rotateLeft(mix, 3) ^ state ^ acc;
        }
        // selection sort, largest first when descending
        int next;
        for (; start < count; start = next) {
            int candidate;
            // next is start + 1, which both begins the scan and becomes the next start.
            next = candidate = start + 1;
            int best = start;
            for (; candidate < count; candidate++) {
                // Strict comparison keeps the earliest of equal values, so descending [3, 5, 5]
                // picks index 1 first.
                if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) {
                    best = candidate;
                }
            }
            // When best equals start the swap leaves the array unchanged.
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first, closes a piece when bits 0 and 1 of a
     * mixed value are zero, and returns the pieces as an array.
     */
    public String[] splitReversedToArray(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 698356939;
        int acc = reverseBytes ^ 0x29a014cb;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // acc changes each round while mix and state stay fixed, so the three rounds can
                // take different branches.
                if ((Integer.reverseBytes(this.seed) ^ acc) < acc) {
                    acc -= acc * mix - (acc ^ state);
                } else {
                    acc ^= Integer.rotateRight(mix, this.seed & 0x1f) - this.seed * acc;
                }
                remaining = next;
            }
            // Parses as state -= (acc ^ state) + (seed + acc) * 785.
            state -= (acc ^ state) + (this.seed + acc) * 785;
            int step = acc + ((acc | ch) ^ acc & 0x36a);
            if (((state | step) ^ state & 0x81) >= state) {
                // (mix | mix) ^ (mix & 0x284) is mix with bits 0x284 cleared and (step ^ step) is
                // zero, so after the xor mix equals mix & 0x284.
                mix ^= (mix | mix) ^ mix & 0x284 ^ (step ^ step);
                state ^= state - ch;
            } else {
                step -= (Integer.reverseBytes(step) ^ step) - (mix >> (this.seed & 0x1f));
            }
            mix -= step ^ state;
            int temp = step ^ (state - ch ^ (step + step) * 773);
            // Parses as temp ^ (seed + temp).
            acc = temp ^ this.seed + temp;
            cur = cur.append(ch);
            if (((Integer.rotateLeft(mix, 9) + acc ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Reads the first 64 characters from last to first into pieces whose characters run in reverse
     * order, closing a piece when bits 0 and 2 of a mixed value are both zero.
     */
    public List<String> splitReversedByMask(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 698356838;
        int acc = bitCount ^ 0x29a01466;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // (acc ^ acc) is zero and next counts 3, 2, 1, 0, so only the last round takes
                // this branch.
                if ((acc ^ acc) >= next) {
                    // Parses as (state + seed) ^ (state - acc).
                    state = state + this.seed ^ state - acc;
                } else {
                    state -= (state | acc) ^ state & 0x1c0;
                }
                remaining = next;
            }
            // acc's low five bits choose how far state rotates.
            state = Integer.rotateRight(state, acc & 0x1f) ^ (mix ^ acc);
            int step = mix - state * mix ^ acc;
            acc += (state + acc) * 909 ^ step * acc;
            mix = step - (acc ^ state);
            cur = cur.append(ch);
            if (((Integer.rotateLeft(mix, 24) - acc ^ state) & 5) == 0) {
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
     * Builds min(64, max(0, length)) packed longs, with length also xored into the starting state.
     */
    public List<Long> buildLongSeq(int length) {
        int state = this.seed ^ length;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 698357405;
        int acc = reverseBytes ^ 0x29a0169d;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, length));
        for (int index = 0; index < count; index++) {
            int current = this.seed;
            int step = mix + (mix * index ^ (mix + current) * 665);
            // For any value of state ^ acc other than 24, step becomes a difference of two
            // rotations; only at exactly 24 does step keep its first value while state changes.
            if ((state ^ acc) != 24) {
                step = Integer.rotateRight(state, step & 0x1f) - Integer.rotateLeft(acc, index & 0x1f);
            } else {
                state ^= state - current;
            }
            // (acc ^ acc) is zero, so rotated is acc rotated right by index's low five bits.
            int rotated = Integer.rotateRight(acc, index & 0x1f) - (acc ^ acc);
            acc = ((rotated | state) ^ rotated & 0x78) + (state + index) * 827;
            mix = step ^ this.seed + acc;
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 23) ^ state ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }

    /**
     * Reads the first 64 characters from last to first into pieces whose characters run in reverse
     * order, closing a piece when bits 0 and 1 of a mixed value are both zero.
     */
    public List<String> chunkReversed(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 698357790;
        int acc = reverse ^ 0x29a0181e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int step = state + (Integer.lowestOneBit(state) ^ mix);
            mix -= this.seed + acc;
            Integer.rotateLeft(step, mix & 0x1f);
            for (int round = 0; round < 3; round++) {
                // mix changes each round, so the rounds compound, each setting mix to mix - (mix ^
                // step).
                mix -= mix ^ step;
            }
            int temp = Integer.rotateLeft(acc, this.seed & 0x1f) - (acc ^ Integer.reverseBytes(step));
            state = step ^ mix + step;
            // Signed comparison; the first branch feeds the character into mix through a rotation
            // and into acc through reverseBytes.
            if (Integer.rotateLeft(temp, temp & 0x1f) >= state) {
                mix = mix - temp + Integer.rotateLeft(temp, ch & 0x1f) ^ mix;
                // The char widens to an int from 0 to 65535, so reverseBytes moves its low byte to
                // the top byte and its high byte to the next one down.
                acc = Integer.reverseBytes(ch) ^ state;
            } else {
                acc = ((mix | temp) ^ mix & 0x1c9) + (mix >> (mix & 0x1f)) ^ temp;
            }
            cur = cur.append(ch);
            if (((Integer.rotateLeft(mix, 10) - acc ^ state) & 3) == 0) {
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
     * Hashes the first 64 characters, read from last to first, with salt xored into the starting
     * state; empty or null text returns a value built from the starting values alone.
     */
    public int hashStringWith(String text, int salt) {
        int state = salt ^ seed;
        int bitCount = Integer.bitCount(state);
        int mix = 698356854;
        int acc = bitCount ^ 0x29a01476;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            // state restarts at zero for each character, so acc * state is zero in the rounds
            // below.
            state = acc - acc;
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int product = acc * state;
                acc = product - (product >>> (state & 0x1f));
                remaining = next;
            }
            int step = (acc ^ Integer.bitCount(seed)) + (state + ch) * 595;
            mix = state - state - (mix + (state - mix - (step ^ ch))) * state;
            acc = step - Integer.rotateLeft(mix, ch & 0x1f);
        }
        // Parses as (rotateLeft(mix, 15) - acc) ^ state.
        return Integer.rotateLeft(mix, 15) - acc ^ state;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1.
     */
    public int findMatchIndex(int[] values, int target) {
        int state = this.seed ^ target;
        int reverse = Integer.reverse(state);
        int mix = 698357549;
        int acc = reverse ^ 0x29a0172d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = Integer.rotateRight(acc, mix & 0x1f) + (this.seed ^ state);
            int remaining = 1;
            // Runs once, with next equal to 0.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int current = this.seed;
                if ((acc + current) * 737 <= acc) {
                    acc ^= (step >>> (current & 0x1f)) - (acc >> (state & 0x1f));
                } else {
                    // With next 0, (step | next) is step, so step -= step ^ (step & 0x280),
                    // leaving step & 0x280.
                    step -= (step | next) ^ step & 0x280;
                }
                remaining = next;
            }
            int temp = acc - state * acc;
            acc = temp - temp * state;
            // Parses as (step & 0x356) ^ step, which is step with bits 0x356 cleared.
            int folded = step & 0x356 ^ (step | step);
            for (int round = 0; round < 4; round++) {
                // state -= state + value sets state to -value in every round, so after the loop
                // state is -value.
                state -= state + value;
                folded ^= this.seed ^ acc;
            }
            int current = this.seed;
            mix = folded - (folded + current - (current + state) * 39);
            // Exact 32-bit comparison; a later hit overwrites found.
            if ((Integer.rotateLeft(mix, 29) + acc ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Hashes up to 16 rows by 16 columns into a packed long, reading each row from its last column
     * to its first; null rows are skipped.
     */
    public long hashIntMatrixReversed(int[][] m) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 698357762;
        int acc = reverseBytes ^ 0x29a01802;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = m[row];
            if (line != null) {
                int columns = Math.min(line.length, 16);
                // walks each row from its last column to its first
                for (int column = 0; column < columns; column++) {
                    int value = m[row][columns - 1 - column];
                    int step = state - (this.seed ^ mix);
                    int rotated;
                    // Taken only when reverseBytes(mix) equals mix ^ acc.
                    if ((Integer.reverseBytes(mix) ^ acc) == mix) {
                        mix ^= Integer.reverse(step) ^ acc;
                        rotated = Integer.rotateLeft(acc, value & 0x1f);
                    } else {
                        rotated = mix - acc + this.seed * mix;
                    }
                    int temp = step ^ rotated;
                    for (int round = 0; round < 4; round++) {
                        // seed ^ mix is fixed across rounds while temp changes, so rounds can
                        // alternate; the first branch resets temp to acc * value.
                        if ((this.seed ^ mix) > temp) {
                            temp = acc * value;
                        } else {
                            temp ^= Integer.reverse(round) ^ acc;
                        }
                    }
                    // The cell enters mix here and, through product, both state and acc.
                    mix ^= (mix + value) * 343;
                    int product = value * mix;
                    state = temp - product;
                    acc += product ^ Integer.rotateLeft(acc, acc & 0x1f);
                }
            }
        }
        // Packs (rotateLeft(mix, 3) - acc) ^ state into the high word and mix into the low word.
        return (long) (Integer.rotateLeft(mix, 3) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Groups the first 32 values into buckets keyed 0 to 4, each list holding value ^ acc rather
     * than the raw value; buckets appear in order of first use, empty ones are absent, and null
     * gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 698357578;
        int acc = bitCount ^ 0x29a0174a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = acc - (mix - value);
            // Runs twice, each time setting mix to step - step, so mix is 0 afterwards.
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                mix = step - step;
                remaining = next;
            }
            int square = step * step;
            int current = this.seed;
            // With mix 0 and state still seed, this is (square - ((square | seed) ^ (square &
            // 0x164)) - seed) ^ (seed * 103).
            acc = square - (((square | current) ^ square & 0x164) + ((current | mix) ^ mix & 0x2bc))
                    ^ (state * mix ^ (state + mix) * 103);
            // one of five buckets
            int bucket = ((Integer.rotateLeft(mix, 16) + acc ^ state) & 0x7fffffff) % 5;
            // bucket autoboxes to Integer, so lookup uses Integer equality.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return buckets;
    }

    /**
     * Offsets |a| and |b| by mixed bytes plus one, takes their gcd and xors it with a mixed int.
     */
    public long pairToLong(int a, int b) {
        int state = a ^ b ^ this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 698357758;
        int acc = reverseBytes ^ 0x29a017fe;
        int step = state - acc * a;
        // offset depends on a, b and seed through acc.
        int offset = acc + 1970127236;
        int result = step + ((step ^ a) + Integer.rotateLeft(step, step & 0x1f));
        Integer.highestOneBit(a);
        // offset and seed are fixed, so each of the three rounds subtracts the same amount from
        // mix.
        for (int round = 0; round < 3; round++) {
            int current = this.seed;
            mix -= (offset + current) * 85 - Integer.rotateLeft(offset, current & 0x1f);
        }
        // (offset - offset) is zero, so spread = mix * offset.
        int spread = mix * offset - (offset - offset);
        long first = Math.abs((long) a) + (result & 0xff) + 1L;
        long second = Math.abs((long) b) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the two offset values
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int term is sign-extended to long before the xor.
                return previous ^ (result ^ Integer.rotateLeft(mix, 3) - spread);
            }
            second = previous % first;
        }
    }

    /**
     * Copies the map in iteration order under prefix + key + a hex suffix, with state and mix
     * carried from entry to entry; a null map gives an empty map and a later colliding key
     * replaces the earlier.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> m, String prefix) {
        int state = this.seed;
        int mix = Integer.reverseBytes(state) ^ 0x29a0150a;
        Map<String, String> result = new LinkedHashMap<>();
        if (m == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : m.entrySet()) {
            String entryKey = String.valueOf(entry.getKey());
            int hashCode = entryKey.hashCode();
            int base = state + (698357002 - this.seed);
            int step = base + ((Integer.reverse(hashCode) ^ 0x29a0150a) - (Integer.highestOneBit(base) ^ mix))
                    ^ Integer.rotateLeft(698357002, mix & 0x1f);
            int rotated = Integer.rotateRight(698357002, step & 0x1f);
            int current = this.seed;
            mix = step ^ current ^ rotated ^ mix;
            // Arithmetic shift by seed's low five bits; when those bits are zero state simply
            // equals mix.
            state = mix >> (current & 0x1f);
            // Parses as ((state | hashCode) ^ (state & 0xb2)) & 3, giving four cases.
            int branch = ((state | hashCode) ^ state & 0xb2) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state = Integer.rotateLeft(mix, 10) ^ (this.seed ^ mix);
                    } else {
                        mix -= Integer.rotateLeft(mix, current & 0x1f);
                    }
                } else {
                    state += mix;
                }
            } else {
                state -= Integer.rotateRight(state, hashCode & 0x1f);
            }
            // The suffix is toHexString of (rotateLeft(698357002, 26) - mix) ^ state, 1 to 8
            // lowercase hex digits.
            result.put(prefix + entryKey + Integer.toHexString(Integer.rotateLeft(698357002, 26) - mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Spreads the first 64 characters over 16 counters, adding 1 to 4 per character, so the sum is
     * between n and 4n for n = min(length, 64).
     */
    public int[] countCharSlots(String src) {
        int state = this.seed;
        Integer.reverse(state);
        if (src == null) {
            src = "";
        }
        int len = Math.min(src.length(), 64);
        int[] slots = new int[16];
        for (int index = 0; index < len; index++) {
            src.charAt(len - 1 - index);
            // rotated restarts from the same constant for every character, while state carries
            // over.
            int rotated = Integer.rotateRight(698357114, 26);
            for (int round = 0; round < 3; round++) {
                if ((Integer.highestOneBit(state) ^ rotated) < 698357114) {
                    rotated = (rotated ^ Integer.reverse(state)) + ((0x29a0157a | state) ^ 0x60);
                } else {
                    state = state & 0xc7 ^ (state | rotated);
                }
            }
            int step = rotated + (rotated + state + (Integer.lowestOneBit(state) ^ rotated));
            // & 0x7fffffff then % 16 gives a slot from 0 to 15; (step & 3) + 1 is the increment.
            slots[((Integer.rotateLeft(698357114, 13) + step ^ state) & 0x7fffffff) % 16] += (step & 3) + 1;
        }
        return slots;
    }

    /**
     * Mixes a, b and seed into an int.
     */
    public int mixTwoInts(int a, int b) {
        int state = a ^ b ^ seed;
        int acc = Integer.reverseBytes(state) ^ 0x29a0158c;
        Integer.reverse(698357132);
        for (int round = 0; round < 2; round++) {
            state ^= 0x29a0158c ^ state;
        }
        // (state ^ state) is zero and (acc | acc) is acc, so step = state ^ (acc ^ (acc & 0x325)).
        int step = state - (state ^ state) ^ ((acc | acc) ^ acc & 0x325);
        int temp = 0x29a0158c ^ (acc + 698357132) * 807 - (Integer.reverseBytes(698357132) ^ step);
        // Parses as step ^ rotateLeft(temp, 21) ^ (acc - (step + temp) * 509).
        return step ^ Integer.rotateLeft(temp, 21) ^ acc - (step + temp) * 509;
    }

    /**
     * Passes value through a new BitHasher's mixSeed, then mixes the result with seed through a
     * three-way choice.
     */
    public int mixIntWithHelper(int value) {
        int hashed = new BitHasher().mixSeed(value);
        int state = this.seed ^ hashed;
        int acc = 0x29a0147e ^ Integer.bitCount(state);
        int step = (state ^ hashed) - Integer.rotateLeft(state, state & 0x1f);
        int current = this.seed;
        // Arithmetic shift by seed's low bits, low two bits kept: 0 picks (hashed + step) * 573 -
        // (step ^ seed), 1 picks the acc - (...) form, 2 or 3 pick reverseBytes(step) ^ step ^
        // acc.
        int branch = acc >> (current & 0x1f) & 3;
        int selected = branch != 0
                ? branch != 1 ? Integer.reverseBytes(step) ^ step ^ acc
                        : acc - ((acc | step) ^ acc & 0x104 ^ state >>> (step & 0x1f))
                : (hashed + step) * 573 - (step ^ current);
        int cleared = state ^ state;
        int latest = this.seed;
        int temp = cleared + (step - latest);
        // (state ^ state) is zero, so temp = step - seed and temp - (temp - seed) is seed; the
        // result is seed ^ (rotateLeft(step, 24) - selected).
        return temp - (temp - latest) ^ Integer.rotateLeft(step, 24) - selected;
    }

    /**
     * Mixes seedVal with seed through one conditional rewrite of mix and a two-bit branch.
     */
    public int scrambleInt(int seedVal) {
        int state = seed ^ seedVal;
        int reverse = Integer.reverse(state);
        int mix = 698356976;
        int acc = reverse ^ 0x29a014f0;
        int step = state - acc - (Integer.reverse(698356976) ^ 0x29a014f0);
        int shift = step & 0x1f;
        // The unsigned shift is never negative, so the test holds only for shifted values 0 to 29.
        if (acc >>> shift < 30) {
            mix = 0x29a014f0 ^ Integer.rotateRight(step, shift);
        }
        int high = mix >> (seed & 0x1f);
        int accShift = acc & 0x1f;
        // Parses as high ^ (mix << accShift) ^ (rotateLeft(acc, accShift) +
        // (highestOneBit(seedVal) ^ acc)).
        int result = high ^ mix << accShift ^ Integer.rotateLeft(acc, accShift) + (Integer.highestOneBit(seedVal) ^ acc);
        // Low two bits of mix * acc: 0 changes acc, 1 xors seed * acc into result, 2 or 3 rotate
        // result by its own low bits.
        int branch = mix * acc & 3;
        if (branch != 0) {
            if (branch != 1) {
                result = Integer.rotateLeft(result, result & 0x1f) + (mix + mix);
            } else {
                result ^= seed * acc;
            }
        } else {
            acc -= (Integer.lowestOneBit(seed) ^ acc) - Integer.rotateLeft(result, seed & 0x1f);
        }
        return result ^ Integer.rotateLeft(mix, 9) ^ acc;
    }

    /**
     * Returns min(length, 64) characters, each from ' ' (32) to '_' (95), because six mixed bits
     * are added to 32.
     */
    public String encodeStringPrintable(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 698357297;
        int acc = reverse ^ 0x29a01631;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            text.charAt(index);
            // state carries from the previous character into this acc update.
            acc += state * acc;
            int rotated = Integer.rotateRight(mix, acc & 0x1f);
            int rounds = 4;
            // The do-while runs with rounds 4, 3, 2, 1; rotated or mix changes each round, so the
            // branch can switch.
            do {
                if ((rotated ^ rounds) > acc) {
                    rotated -= mix << (this.seed & 0x1f);
                } else {
                    mix += rotated + rounds;
                }
            } while (--rounds > 0);
            state = rotated - (mix ^ acc);
            // printable ASCII from ' ' to '_'
            builder.append((char) (((Integer.rotateLeft(mix, 28) + acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Offsets |a| and |b| by mixed bytes plus one, runs Euclid's algorithm, and xors the gcd with
     * a mixed int.
     */
    public long reduceLongPair(int a, int b) {
        int state = a ^ b ^ this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 698357239;
        int acc = bitCount ^ 0x29a015f7;
        int step = state + (this.seed + state ^ ((acc | a) ^ acc & 0x18b));
        int spread = acc * 698357239 ^ (Integer.lowestOneBit(a) ^ step);
        int current = this.seed;
        int temp = step - (spread ^ current);
        // Unless spread exceeds 698357239 by exactly 7, mix is rebuilt from a's top bit and
        // spread; otherwise spread rotates and mix keeps its constant.
        if (spread - 698357239 != 7) {
            mix = Integer.highestOneBit(a) ^ spread;
        } else {
            spread = Integer.rotateRight(spread, current & 0x1f);
        }
        // Parses as temp ^ ((mix + mix) * 357).
        int result = temp ^ (mix + mix) * 357;
        long first = Math.abs((long) a) + (result & 0xff) + 1L;
        long second = Math.abs((long) b) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the two offset values
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                return previous ^ (result ^ Integer.rotateLeft(mix, 28) - spread);
            }
            second = previous % first;
        }
    }

    /**
     * Mixes a, b and seed into an int through two four-round loops.
     */
    public int scrambleIntPair(int a, int b) {
        int state = b ^ a ^ seed;
        int acc = Integer.bitCount(state) ^ 0x29a01717;
        int step = (a ^ state ^ state + 698357527) + ((acc | acc) ^ acc & 0x39c);
        // The two xors with 0x29a01717 cancel, so mixed = reverse(step) ^ (seed * 698357527).
        int mixed = Integer.reverse(step) ^ 0x29a01717 ^ seed * 698357527 ^ 0x29a01717;
        int pass = 0;
        for (int round = 0; round < 4; round++) {
            // Each round rotates the previous acc by seed's low bits and xors in the fixed mixed *
            // step, so rounds build on one another.
            acc = Integer.rotateLeft(acc, seed & 0x1f) ^ mixed * step;
        }
        // (acc ^ acc) is zero, so temp = mixed ^ (0 - mixed * step).
        int temp = mixed ^ (acc ^ acc) - mixed * step;
        for (; pass < 4; pass++) {
            // step's increment depends on step itself, so the four passes compound.
            step += (acc | step) ^ acc & 0x104 ^ Integer.rotateLeft(temp, acc & 0x1f);
        }
        // Parses as step ^ (rotateLeft(temp, 25) + acc), since step ^ step is zero.
        return step + (step ^ step) ^ Integer.rotateLeft(temp, 25) + acc;
    }

    /**
     * Returns one long per element, at most 32; entry i is minus the wrapped sum of the packed
     * words of elements 0 through i, and null gives an empty array.
     */
    public long[] accumulateLongs(int[] src) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 698357545;
        int acc = reverseBytes ^ 0x29a01729;
        int count;
        if (src == null) {
            count = 0;
        } else {
            count = Math.min(src.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = src[index];
            // Parses as state ^ ((mix ^ highestOneBit(value)) + ((value | acc) ^ (acc & 0x176))).
            int step = state ^ (mix ^ Integer.highestOneBit(value)) + ((value | acc) ^ acc & 0x176);
            int temp = (this.seed + step) * 303 + (acc ^ step);
            mix = temp + (temp + acc);
            state = step + (Integer.rotateRight(mix, mix & 0x1f) + (mix - step));
            for (int round = 0; round < 3; round++) {
                // Compares reverse(acc) ^ mix, signed, with round 0, 1 or 2; acc or mix changes
                // each round, so the test is redone with new values.
                if ((Integer.reverse(acc) ^ mix) > round) {
                    acc = state + state ^ (state ^ mix);
                } else {
                    mix -= (Integer.highestOneBit(mix) ^ mix) - (mix + acc) * 309;
                }
            }
            // Each word is packed as in foldLongArray and subtracted, so total is the negated
            // running sum; long arithmetic wraps silently.
            total -= (long) (Integer.rotateLeft(mix, 1) - acc ^ state) << 32 ^ mix & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }
}
