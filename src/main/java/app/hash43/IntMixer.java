/*
 * Scrambles ints, longs, doubles, bytes, strings, arrays and maps into derived values, each seeded
 * from the public state field. Every method copies state into locals at entry and rereads it
 * during its rounds. None assigns state, so calls don't affect each other, and changing state
 * between calls changes all later results. Inputs are bounded: arrays are cut to their first 32
 * elements, strings to 64 chars, series to 64 entries and matrices to 16 by 16, and null inputs
 * act as empty. Many methods end by packing two ints into one long.
 */
package app.hash43;

import app.hash72.Mixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Stateful integer scrambling routines; each method mixes its input with the current {@link #state}. */
public final class IntMixer {

    /**
     * Seed read by every method below; no method writes it, so a result changes only when code
     * outside this class assigns a new value.
     */
    public int state = 731680;
    public final long seed;

    public IntMixer() {
        seed = 281899632L;
    }

    /**
     * Mixes up to the first 32 values into new ints and then sorts them in place, so the output
     * holds the sorted mixed values, not the inputs. A null or empty array gives an empty result.
     */
    public int[] insertionSortMixed(int[] values, boolean descending) {
        // The mixing chain for each element carries on from the previous element through key, salt
        // and st, so the same value at a different position generally mixes differently.
        int st = this.state;
        int reversed = Integer.reverseBytes(st);
        int key = 281900098;
        int salt = reversed ^ 0x10cd7442;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        int index = 0;
        int next;
        while (true) {
            // next is reset to 1 on every pass, including the one that breaks, so the insertion
            // sort below always starts at the second element. With a count of 0 or 1 that loop
            // never runs.
            next = 1;
            if (index >= count) {
                break;
            }
            int value = values[index];
            for (int round = 0; round < 2; round++) {
                int current = this.state;
                int step;
                // Compares the running st plus the current state with salt; the sums wrap on
                // overflow, so equality is tested on the 32-bit result.
                if (st + current == salt) {
                    st += salt;
                    step = (current + key) * 765;
                } else {
                    // Shift and rotate distances use only the low five bits, through & 0x1f,
                    // matching how Java already masks int shift counts.
                    step = Integer.rotateLeft(key, st & 0x1f) - (salt >>> (this.state & 0x1f));
                }
                st += step;
            }
            int current = this.state;
            // & binds tighter than ^, so this is (key | current) XOR (key & 0x25c).
            int mix = (key | current) ^ key & 0x25c;
            int sum = key + ((mix + mix) * 141 + (current + salt));
            int shift = mix & 0x1f;
            // The two low bits of the rotated sum pick one of three updates: 0 adjusts salt, 1
            // reshapes mix, and 2 or 3 both take the subtraction on sum.
            int branch = Integer.rotateLeft(sum, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    sum -= Integer.rotateRight(salt, shift) ^ (mix + value) * 589;
                } else {
                    mix = (mix << (value & 0x1f)) - mix * mix;
                }
            } else {
                salt += sum + mix;
            }
            key = sum ^ (sum + salt) * 203;
            st = (mix - mix ^ mix) - ((key >>> (value & 0x1f)) - value * salt);
            // Subtraction binds tighter than ^, so the stored value is (rotateLeft(key, 13) -
            // salt) XOR st.
            result[index] = Integer.rotateLeft(key, 13) - salt ^ st;
            index++;
        }
        // insertion sort of the mixed values
        for (; next < count; next++) {
            int pivot = result[next];
            int pos;
            // Strict comparisons leave equal values in their original order. Ascending example:
            // [5, 2, 9] with pivot 2 shifts 5 right and drops 2 at index 0, giving [2, 5, 9]. The
            // pivot 9 then stops at once because 5 > 9 is false.
            for (pos = next - 1; pos >= 0 && (descending ? result[pos] < pivot : result[pos] > pivot); pos--) {
                result[pos + 1] = result[pos];
            }
            // The loop exits one slot below the insertion point, or at -1 if every earlier value
            // moved, so this step moves to the free slot.
            pos++;
            result[pos] = pivot;
        }
        return result;
    }

    /**
     * Mixes a single int with state through a three-way branch, a four-round key update and a
     * final combining expression, and returns the result without touching any fields.
     */
    public int mixInt(int value) {
        int mixed = this.state ^ value;
        int reversed = Integer.reverse(mixed);
        int key = 281900092;
        int salt = reversed ^ 0x10cd743c;
        int sum = mixed + salt;
        // Since sum is mixed + salt, the wrapping subtraction sum - salt returns mixed, so the
        // branch is chosen by the two low bits of state ^ value.
        int branch = sum - salt & 3;
        if (branch != 0) {
            if (branch != 1) {
                salt ^= (salt + value) * 849;
            } else {
                key = 281900092 * sum;
            }
        } else {
            sum += (sum + sum) * 115 - (Integer.highestOneBit(sum) ^ sum);
        }
        int combined = (salt ^ Integer.highestOneBit(key)) + key * value;
        // Shifts and & bind tighter than ^, so bitCount(sum), combined and lowestOneBit(sum) ^
        // combined are XORed together before being subtracted from combined.
        int folded = combined - (Integer.bitCount(sum) ^ combined ^ (Integer.lowestOneBit(sum) ^ combined));
        Integer.rotateLeft(key, value & 0x1f);
        // Each round adds the same product state * folded, so after four rounds key has grown by 4
        // * state * folded, modulo 2^32.
        for (int round = 0; round < 4; round++) {
            key += this.state * folded;
        }
        int st = this.state;
        // The final ^ sum applies to the whole difference before it, because subtraction and
        // addition bind tighter than ^.
        return Integer.rotateLeft(key, 4) - (folded + ((sum ^ st) - key * folded) - ((key + key) * 395 - (st + sum) * 85)) ^ sum;
    }

    /**
     * Folds up to the first 32 longs, in array order, into one long whose high word is a mixed
     * value and whose low word is the final key. A null or empty array returns a value built from
     * the starting key and salt alone.
     */
    public long foldLongs(long[] values) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int key = 281900549;
        int salt = reversed ^ 0x10cd7605;
        int index = 0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        while (index < count) {
            long value = values[index];
            // Folds the long into 32 bits by XORing its halves. For 0x0000000100000002L, the upper
            // word 1 and lower word 2 give 3.
            int folded = (int) (value ^ value >>> 32);
            int rounds = 3;
            // The do-while runs exactly three times, as rounds counts 3, 2, 1.
            do {
                key = key + (key << (salt & 0x1f)) - Integer.rotateRight(salt, this.state & 0x1f);
            } while (--rounds > 0);
            int sum = key + (salt + folded);
            int shift = sum & 0x1f;
            int mix = salt * st + Integer.rotateRight(sum, shift);
            salt = (this.state + mix) * 799;
            Integer.rotateRight(salt, shift);
            key = this.state * salt;
            index++;
            st = mix + (folded * mix - ((mix | salt) ^ mix & 0x29f));
        }
        // The key is widened with & 0xffffffffL so that a negative key fills only the low word.
        // For key -1 the low word becomes 0xffffffff; plain sign extension would turn the high
        // word to all ones as well.
        return (long) (Integer.rotateLeft(key, 31) + salt ^ st) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Maps each of the first 64 chars to one printable char, so the output is as long as the
     * truncated input. A null text is treated as empty and gives an empty string.
     */
    public String scrambleString(String text) {
        int st = this.state;
        int reversed = Integer.reverseBytes(st);
        int key = 281900598;
        int salt = reversed ^ 0x10cd7636;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            for (int round = 0; round < 2; round++) {
                // The test is (bitCount(st) ^ key) >= st, a signed comparison, because ^ binds
                // tighter than >=.
                if ((Integer.bitCount(st) ^ key) >= st) {
                    st += Integer.rotateRight(st, key & 0x1f) ^ (key + salt) * 5;
                } else {
                    // In round 0 this subtracts st * 0, so only round 1 can change key through
                    // this branch.
                    key -= st * round;
                }
            }
            st -= salt >> (ch & 0x1f);
            int mix = key ^ (st ^ key ^ (st ^ st));
            key = mix + (st >>> (mix & 0x1f));
            // Masking with 0x3f keeps 0..63, and adding 32 moves it to 32..95, so every output
            // char is in the printable ASCII range from space to underscore.
            builder.append((char) (((Integer.rotateLeft(key, 13) ^ st ^ salt) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Runs value through a new Mixer3 instance's mixInt, then mixes that result with state through
     * several fixed-count loops. A fresh Mixer3 is created on every call, so no helper object is
     * shared between calls.
     */
    public int mixWithHelper(int value) {
        int hashed = new Mixer3().mixInt(value);
        int mixed = state ^ hashed;
        int popCount = Integer.bitCount(mixed);
        int key = 281899807;
        int salt = popCount ^ 0x10cd731f;
        int rounds = 2;
        // The do-while runs twice. The shift amounts come from the low five bits of hashed and of
        // state.
        do {
            int shifted = key - (salt << (hashed & 0x1f));
            key = shifted - ((shifted << (state & 0x1f)) + (mixed + mixed) * 575);
        } while (--rounds > 0);
        int remaining = 3;
        // Three passes run, with next taking the values 2, 1 and 0; next feeds the OR in the mixed
        // update.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            salt ^= mixed ^ key;
            mixed += (key + mixed) * 165 - ((mixed | next) ^ mixed & 0x30e);
            remaining = next;
        }
        int scaled = key - (state + key) * 743;
        int sum = scaled + (scaled - salt);
        int top = Integer.highestOneBit(hashed) ^ mixed ^ mixed;
        int result = top + (top << (sum & 0x1f) ^ (sum + sum) * 909);
        // ^ binds weakest here, so rotateLeft(sum, 20) + salt is added before it is XORed with the
        // other two terms.
        return result ^ (Integer.highestOneBit(state) ^ result) ^ Integer.rotateLeft(sum, 20) + salt;
    }

    /**
     * Folds up to 32 longs into a packed long like foldLongs, but visits them from the last
     * counted element back to the first.
     */
    public long foldLongsReversed(long[] values) {
        int st = this.state;
        int reversed = Integer.reverseBytes(st);
        int key = 281900389;
        int salt = reversed ^ 0x10cd7565;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            // Reads the counted range backwards. A 40-element array has count 32, so indices 31
            // down to 0 are used and indices 32..39 are never read.
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            int scaled = st + (this.state + st) * 237;
            key += salt * key - Integer.rotateRight(key, folded & 0x1f);
            st = scaled - (scaled - folded + (folded + salt) * 939);
            // Three rounds, each rereading state; round feeds into the salt update, so the rounds
            // are not interchangeable.
            for (int round = 0; round < 3; round++) {
                int current = this.state;
                st = (st + key) * 127 + ((salt | current) ^ salt & 0x318);
                salt -= current ^ key ^ (key + round) * 219;
            }
        }
        // Packs (rotateLeft(key, 9) + salt) ^ st into the high word and the unsigned key into the
        // low word.
        return (long) (Integer.rotateLeft(key, 9) + salt ^ st) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Derives two positive longs from first, second and a state-based mix, runs Euclid's algorithm
     * on them, and XORs their greatest common divisor with a mixed int.
     */
    public long gcdMix(int first, int second) {
        int[] steps = new int[3];
        int mixed = first ^ second ^ this.state;
        int popCount = Integer.bitCount(mixed);
        int key = 281899786;
        int salt = popCount ^ 0x10cd730a;
        int base = mixed ^ (Integer.lowestOneBit(first) ^ salt);
        int st = this.state;
        // Each entry of steps supplies the rotation distance for one of the three rounds below,
        // through its low five bits.
        steps[0] = salt << (st & 0x1f);
        steps[1] = Integer.highestOneBit(st) ^ 0x10cd730a;
        steps[2] = base ^ 0x10cd730a;
        for (int round = 0; round < 3; round++) {
            key = Integer.rotateLeft(base, steps[round] & 0x1f) + (salt >>> (this.state & 0x1f));
        }
        int sum = key + (base - this.state);
        int scaled = sum + sum * first;
        // Widening to long before Math.abs matters: for Integer.MIN_VALUE the long absolute value
        // is 2147483648, whereas the int version stays negative. Adding the masked byte plus 1
        // makes left at least 1.
        long left = Math.abs((long) first) + (base & 0xff) + 1L;
        // right is likewise at least 1, so neither operand is zero when the loop starts.
        long right = Math.abs((long) second) + (scaled & 0xff) + 1L;
        // Euclid's remainder loop on the two derived values
        while (true) {
            // Each pass moves right into left and the remainder into right, until the new left is
            // zero. Example: 12 and 8 give 8 and 4, then 4 and 0, and 4 is returned.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int on the right is sign-extended to long before the XOR, so a negative
                // mixed value flips the high 32 bits of the gcd.
                return previous ^ (base ^ Integer.rotateLeft(scaled, 15) - salt);
            }
            right = previous % left;
        }
    }

    /**
     * Returns a new array of up to 32 doubles, each the input scaled by a mixed factor from 1 to
     * 128 and divided by |salt| + 1. NaN and infinities carry through the arithmetic.
     */
    public double[] scaleDoubles(double[] values) {
        int st = this.state;
        int reversed = Integer.reverseBytes(st);
        int key = 281900374;
        int salt = reversed ^ 0x10cd7556;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            // The int cast keeps only the low 32 bits of the double's raw IEEE 754 bit pattern, so
            // the high bits, which hold the sign and exponent, don't reach the mix.
            int bits = (int) Double.doubleToLongBits(values[index]);
            salt -= (Integer.reverse(this.state) ^ st) - (this.state ^ salt);
            int mix = key - ((salt | bits) ^ salt & 0x331);
            int shift = salt & 0x1f;
            // The signed comparison of rotated salt with mix decides whether salt and mix are
            // reworked or only st is folded.
            if (Integer.rotateLeft(salt, shift) <= mix) {
                int diff = salt - this.state;
                mix ^= Integer.rotateLeft(salt, shift) ^ diff;
                salt -= (mix + st) * 335 ^ salt + st;
            } else {
                st = st & 0xb5 ^ (st | mix);
            }
            int current = this.state;
            int combined = st ^ ((salt | current) ^ salt & 0x32b);
            key = mix - ((bits ^ mix) - ((current | mix) ^ mix & 5));
            st = combined + salt * combined;
            // The divisor is at least 1, and casting salt to double before Math.abs avoids the int
            // overflow at Integer.MIN_VALUE. Example: value 2.0, mask result 3 (factor 4) and salt
            // -3 give 2.0 * 4 / 4 = 2.0.
            result[index] = values[index] * (((Integer.rotateLeft(key, 14) - salt ^ st) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return result;
    }

    /**
     * Produces one long per input int, up to 32. Each entry is the XOR of all packed values
     * computed so far, so result[i] covers elements 0..i.
     */
    public long[] xorAccumulateLongs(int[] values) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int key = 281900485;
        int salt = reversed ^ 0x10cd75c5;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long acc = 0L;
        for (; index < count; index++) {
            int value = values[index];
            st = (st + this.state) * 595 + (value + salt) * 223;
            key += st ^ st;
            // The loop body runs once, with next equal to 0.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                key += this.state + salt;
                st = salt + key;
                remaining = next;
            }
            // XOR accumulation: applying the same packed value twice would cancel it, and the
            // first entry equals the first packed value because acc starts at 0.
            acc ^= (long) (Integer.rotateLeft(key, 16) - salt ^ st) << 32 ^ key & 0xffffffffL;
            result[index] = acc;
        }
        return result;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, but the state-dependent salt starts from the bit
     * count of state, and the per-element update uses a four-way branch.
     */
    public double[] weightDoubles(double[] values) {
        int st = this.state;
        int popCount = Integer.bitCount(st);
        int key = 281900305;
        int salt = popCount ^ 0x10cd7511;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            // The low 32 bits of the double's raw bits feed key, so doubles that differ only in
            // their high word give the same bits here.
            key += salt - bits - (Integer.lowestOneBit(key) ^ st);
            int shifted = st - (key >>> (st & 0x1f));
            int mix = shifted - ((key | salt) ^ key & 0x1f1 ^ Integer.rotateLeft(salt, shifted & 0x1f));
            int current = this.state;
            // The two low bits of mix * state choose which of key, salt or mix is updated for this
            // element.
            int branch = mix * current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix = key + current;
                        } else {
                            mix ^= (Integer.highestOneBit(current) ^ salt) - (key + bits) * 883;
                        }
                    } else {
                        salt += (salt | bits) ^ salt & 0xf4 ^ Integer.rotateLeft(salt, salt & 0x1f);
                    }
                } else {
                    key = (mix + bits) * 97 + (key ^ Integer.reverseBytes(bits));
                }
            } else {
                mix += key - salt;
            }
            st = mix ^ (key * mix ^ (Integer.reverseBytes(mix) ^ salt));
            salt -= bits ^ st;
            // The scale factor is 1..128 from the masked bits, and the divisor is at least 1
            // because salt is cast to double before Math.abs.
            result[index] = values[index] * (((Integer.rotateLeft(key, 1) ^ st ^ salt) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return result;
    }

    /**
     * Hashes the first 64 chars of text, read from the back, together with extraSeed and state
     * into one int. A null or empty text returns a value built only from the initial key, salt and
     * mixed.
     */
    public int hashStringReversed(String text, int extraSeed) {
        int mixed = extraSeed ^ this.state;
        int reversed = Integer.reverse(mixed);
        int key = 281900421;
        int salt = reversed ^ 0x10cd7585;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            // Reads the counted prefix backwards. For a 70-char string, length is 64, so chars 63
            // down to 0 are used and the last six are skipped.
            char ch = text.charAt(length - 1 - index);
            int st = this.state;
            int base = key ^ st;
            key -= (st | key) ^ key & 0x50;
            // Four rounds that feed the char into key. highestOneBit(round) adds 0, 1, 2 and 2 to
            // the salt XOR as round goes 0..3.
            for (int round = 0; round < 4; round++) {
                key += key - this.state - (key ^ ch);
                salt += Integer.highestOneBit(round) ^ key;
            }
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                key += key + base;
                salt ^= key - next;
                remaining = next;
            }
            // mixed is replaced on every char rather than accumulated, so only the last char's
            // base reaches the final XOR. For empty text it still holds extraSeed ^ state.
            mixed = base * base;
            salt -= Integer.lowestOneBit(this.state) ^ mixed;
        }
        return Integer.rotateLeft(key, 4) + salt ^ mixed;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, using a two-step st update driven by mix and its
     * multiple.
     */
    public double[] adjustDoubles(double[] values) {
        int st = this.state;
        int popCount = Integer.bitCount(st);
        int key = 281899904;
        int salt = popCount ^ 0x10cd7380;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            int[] steps = new int[2];
            int bits = (int) Double.doubleToLongBits(values[index]);
            st ^= (st | salt) ^ st & 0x22e;
            key -= (st ^ st) - salt * st;
            int mix = ((salt + key) * 191 ^ (Integer.reverseBytes(st) ^ st)) + bits;
            // steps holds mix * 57 and mix, which are XORed with key and subtracted from st in
            // that order.
            steps[0] = mix * 57;
            steps[1] = mix;
            for (int round = 0; round < 2; round++) {
                st -= steps[round] ^ key;
            }
            // salt is recomputed from key alone on each element rather than carried forward.
            salt = Integer.rotateRight(key, this.state & 0x1f);
            result[index] = values[index] * (((Integer.rotateLeft(key, 7) + salt ^ st) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return result;
    }

    /**
     * Splits the first 64 chars into consecutive pieces whose concatenation is that prefix. A
     * piece closes after any char where a mixed test bit is zero, and any leftover tail becomes
     * the last piece. Null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int st = this.state;
        int key = Integer.bitCount(st) ^ 0x10cd73f1;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int mix = key ^ (st ^ st) - (Integer.reverseBytes(this.state) ^ st);
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                // Four passes with next taking 3, 2, 1 and 0. (mix ^ next) != mix holds exactly
                // when next is nonzero, so the first three passes update st and the last takes the
                // other branch.
                if (remaining <= 0) {
                    break;
                }
                if ((mix ^ next) != mix) {
                    int current = this.state;
                    st ^= mix * current - (st >>> (current & 0x1f));
                } else {
                    mix ^= st ^ st;
                }
                remaining = next;
            }
            int shift = mix & 0x1f;
            int combined = (st ^ mix - mix - (st >>> shift)) - Integer.rotateRight(mix, shift);
            st = combined - ((combined ^ mix) + (281900017 + combined));
            key = mix - (st << (ch & 0x1f));
            builder = builder.append(ch);
            // Tests bit 2 of the mixed value. When that bit is clear, the piece built so far,
            // including this char, is stored and a new builder starts.
            if (((Integer.rotateLeft(281900017, 6) - key ^ st) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the trailing piece that no zero test closed, so no char of the prefix is lost.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Folds up to 32 longs into one packed long. The element values themselves never enter the
     * arithmetic; only the element count, state and the running key, salt and st do.
     */
    public long mixLongArray(long[] values) {
        int st = this.state;
        int popCount = Integer.bitCount(st);
        int key = 281900216;
        int salt = popCount ^ 0x10cd74b8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            salt ^= Integer.reverse(this.state) ^ salt;
            // Four multiplications by the same salt raise key by a factor of salt^4, modulo 2^32.
            for (int round = 0; round < 4; round++) {
                key *= salt;
            }
            st += Integer.rotateLeft(st, this.state & 0x1f) ^ st * salt;
            // The wrapping subtraction makes this depend on overflow as well as sign: it holds
            // when state is negative and no overflow occurs, or when subtracting a positive state
            // wraps past the minimum.
            if (salt - this.state > salt) {
                st += key - st - (Integer.highestOneBit(st) ^ st);
            } else {
                key ^= 1;
            }
            key ^= (st | salt) ^ st & 0x6e;
        }
        return (long) (Integer.rotateLeft(key, 26) + salt ^ st) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars into consecutive pieces like splitChunks, returning a mutable
     * List. The mixing uses a per-char steps array and a branch on (salt - ch) & 3.
     */
    public List<String> splitWords(String text) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int key = 281899763;
        int salt = reversed ^ 0x10cd72f3;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            int[] steps = new int[3];
            char ch = text.charAt(index);
            st -= key - key;
            // The shift by the char's low five bits makes steps[0] depend on the char's code;
            // steps[1] and steps[2] bring in salt and state.
            steps[0] = key << (ch & 0x1f);
            steps[1] = salt * ch;
            steps[2] = Integer.reverseBytes(this.state) ^ st;
            for (int round = 0; round < 3; round++) {
                key += (steps[round] + key) * 181 - salt * key;
            }
            // Subtraction binds tighter than &, so the branch comes from the two low bits of salt
            // - ch.
            int branch = salt - ch & 3;
            if (branch != 0) {
                int part;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            key -= (key << (salt & 0x1f)) + this.state * salt;
                        } else {
                            salt += salt + key;
                        }
                    } else {
                        part = (this.state + key) * 391 - ((st | ch) ^ st & 0x24a);
                        salt ^= part;
                    }
                } else {
                    salt = st | ch;
                    part = st & 0x12f;
                    salt ^= part;
                }
            } else {
                key ^= st << (st & 0x1f);
            }
            int mix = salt ^ ((st + salt) * 941 ^ this.state + st);
            salt = mix ^ (Integer.highestOneBit(ch) ^ mix);
            builder = builder.append(ch);
            // A piece closes only when bits 0 and 2 of the mixed value are both zero, through the
            // mask 5.
            if (((Integer.rotateLeft(key, 4) - salt ^ st) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Splits the first 64 chars into consecutive pieces, closing a piece when bit 1 of a mixed
     * value is zero. A null or empty text gives an empty list.
     */
    public List<String> chunkWords(String text) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int key = 281900281;
        int salt = reversed ^ 0x10cd74f9;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int mix = key + (st ^ st);
            int rounds = 3;
            // The low two bits of st * st choose the update. Squares are 0 or 1 modulo 4, so only
            // those two values can occur here.
            int branch = st * st & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix ^= Integer.rotateLeft(st, this.state & 0x1f);
                } else {
                    salt += (st | salt) ^ salt & 0x2a0 ^ Integer.rotateRight(st, st & 0x1f);
                }
            } else {
                int top = Integer.highestOneBit(ch) ^ mix;
                mix = salt << (this.state & 0x1f) ^ top;
            }
            key = mix + salt * ch;
            salt ^= (Integer.reverseBytes(ch) ^ key) - (Integer.highestOneBit(salt) ^ key);
            // The do-while runs three times, and each pass sets st from the same salt and state.
            do {
                st = salt << (this.state & 0x1f);
            } while (--rounds > 0);
            builder = builder.append(ch);
            if (((Integer.rotateLeft(key, 11) - salt ^ st) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Mixes two ints with state into one int through a three-pass salt and key loop, a two-round
     * rotate loop and a final combining expression.
     */
    public int mixPair(int first, int second) {
        int mixed = second ^ first ^ state;
        int reversed = Integer.reverseBytes(mixed);
        int key = 281900563;
        int salt = reversed ^ 0x10cd7613;
        int remaining = 3;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            // mixed - mixed is 0, so this tests next != 0. The passes with next 2 and 1 update
            // salt, and the final pass, with next 0, updates key.
            if (mixed - mixed != next) {
                salt ^= mixed - first - Integer.rotateRight(salt, key & 0x1f);
            } else {
                key -= ((salt | salt) ^ salt & 0x3ba) + (key >> (state & 0x1f));
            }
            remaining = next;
        }
        int combined = (salt ^ (Integer.bitCount(key) ^ mixed) - Integer.rotateRight(key, salt & 0x1f)) + (mixed + key) * 827;
        int scaled = (mixed + combined) * 299 - (key ^ combined);
        int rotated = Integer.rotateRight(scaled, scaled & 0x1f);
        int rounds = 2;
        int shifted;
        // Two rounds. shifted keeps its value from the second round, and the return statement uses
        // it.
        do {
            shifted = rotated << (first & 0x1f);
            rotated = Integer.rotateLeft(shifted, rotated & 0x1f) - (shifted << (state & 0x1f));
        } while (--rounds > 0);
        return Integer.rotateLeft(shifted, 19) + combined ^ rotated;
    }

    /**
     * Places each of up to 32 values in one of 12 buckets chosen by mixing. Each list stores value
     * ^ salt, not the raw value. The LinkedHashMap lists buckets in the order they first receive a
     * value.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int st = this.state;
        int reversed = Integer.reverseBytes(st);
        int key = 281900264;
        int salt = reversed ^ 0x10cd74e8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int sum = salt + key;
            int diff = sum - (sum ^ st);
            int rotated = key + Integer.rotateLeft(st, value & 0x1f);
            key = rotated ^ (rotated + diff) * 133;
            salt = diff - (this.state + diff) * 311;
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // The product is computed with wrapping int arithmetic before the signed
                // comparison with key.
                if ((salt + key) * 491 < key) {
                    key ^= salt - salt;
                } else {
                    st += (key + st) * 431 ^ salt << (next & 0x1f);
                }
                remaining = next;
            }
            // Clearing the sign bit keeps the remainder in 0..11. Example: a masked value of 29
            // lands in bucket 5.
            int bucket = ((Integer.rotateLeft(key, 4) + salt ^ st) & 0x7fffffff) % 12;
            // Lists are created lazily, so buckets that receive no values are absent from the map.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ salt));
        }
        return map;
    }

    /**
     * Splits the first 64 chars into consecutive pieces, closing a piece when the three low bits
     * of a mixed value are all zero.
     */
    public List<String> chunkWordsAlt(String text) {
        int st = this.state;
        int key = 0x10cd7624 ^ Integer.reverse(st);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // mix starts at 0 on each char, so the branch below reduces to the two low bits of
            // state and takes the same path for every char of a call.
            int mix = key - key;
            int current = this.state;
            int branch = ((mix | current) ^ mix & 0x139) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    st = st - current ^ key + mix;
                } else {
                    mix ^= key >>> (st & 0x1f);
                }
            } else {
                st -= (st + st) * 395;
            }
            int combined = st + ((Integer.highestOneBit(mix) ^ st) - Integer.rotateRight(key, st & 0x1f));
            // marker captures the char through key ^ ch before key is updated, and only the split
            // test below uses it.
            int marker = mix ^ (key ^ ch);
            key += key << (this.state & 0x1f);
            st = combined ^ combined + combined + (key ^ key);
            for (int round = 0; round < 2; round++) {
                st += (st + key) * 501 ^ (this.state + key) * 501;
                key ^= st - key;
            }
            builder = builder.append(ch);
            // With the mask 7, a split needs three zero low bits.
            if (((Integer.rotateLeft(marker, 20) + key ^ st) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Returns up to 64 packed longs, one per index. A negative count is clamped to 0 and gives an
     * empty list, and counts above 64 are cut to 64.
     */
    public List<Long> longSeries(int count) {
        // count is mixed with state before its bit count is taken, so the same index sequence
        // gives different values for different counts.
        int popCount = Integer.bitCount(state ^ count);
        int key = 281900082;
        int salt = popCount ^ 0x10cd7432;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int mix = ((key | index) ^ key & 0x188) - ((salt | key) ^ salt & 0xc7);
            for (int round = 0; round < 2; round++) {
                if (state + mix >= salt) {
                    key += mix - key;
                } else {
                    salt += (Integer.reverseBytes(round) ^ mix) - (mix + salt) * 831;
                }
            }
            int combined = Integer.rotateRight(salt, salt & 0x1f) + (Integer.reverse(index) ^ key);
            salt *= combined;
            int rounds = 3;
            do {
                // Compares the rotated salt with 12 as signed ints, so any negative rotated value
                // also takes the first branch.
                if (Integer.rotateLeft(salt, salt & 0x1f) <= 12) {
                    key ^= combined - salt;
                } else {
                    key -= (key + combined) * 399 + Integer.rotateRight(salt, key & 0x1f);
                }
            } while (--rounds > 0);
            // High word: combined ^ (rotateLeft(key, 19) - salt). Low word: the unsigned key.
            list.add(Long.valueOf((long) (combined ^ Integer.rotateLeft(key, 19) - salt) << 32 ^ key & 0xffffffffL));
        }
        return list;
    }

    /**
     * Buckets up to 32 values into buckets 0..3 and stores value ^ salt in each list. The TreeMap
     * returns buckets in ascending key order, whatever order they were filled in.
     */
    public Map<Integer, List<Integer>> groupByBucketSorted(int[] values) {
        int st = this.state;
        int reversed = Integer.reverseBytes(st);
        int key = 281900415;
        int salt = reversed ^ 0x10cd757f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mix = key + ((salt ^ key) + key * salt);
            int scaled = st ^ (this.state + st) * 771;
            Integer.reverse(salt);
            // Four rounds in which mix absorbs the bit count of salt; salt does not change inside
            // the loop.
            for (int round = 0; round < 4; round++) {
                mix += Integer.bitCount(salt) ^ mix;
            }
            st = scaled + (this.state + mix) * 275;
            salt -= Integer.bitCount(mix) ^ mix;
            key = mix + st * st;
            // Masking off the sign bit before % 4 keeps the bucket in 0..3.
            int bucket = ((Integer.rotateLeft(key, 17) - salt ^ st) & 0x7fffffff) % 4;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ salt));
        }
        return map;
    }

    /**
     * Returns up to 32 bytes, each the low 8 bits of a mixed int. extraSeed joins state in the
     * starting value, so the same data maps differently under another seed.
     */
    public byte[] mixBytes(byte[] data, int extraSeed) {
        int mixed = extraSeed ^ this.state;
        int popCount = Integer.bitCount(mixed);
        int key = 281900229;
        int salt = popCount ^ 0x10cd74c5;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            // Bytes are signed, so 0xF0 arrives as -16. It is sign-extended in key ^ value, while
            // value & 0x1f gives the shift count 16.
            byte value = data[index];
            int st = this.state;
            int combined = mixed - ((salt >>> (st & 0x1f)) + (key ^ value));
            key -= key >>> (value & 0x1f);
            mixed = combined ^ salt;
            // & binds tighter than ^; the branch uses the two low bits of (key | st) ^ (key &
            // 0x3a4).
            int branch = ((key | st) ^ key & 0x3a4) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key = Integer.reverse(key) ^ salt;
                } else {
                    key -= (key ^ key) - Integer.rotateLeft(key, st & 0x1f);
                }
            } else {
                salt += value + mixed;
            }
            // The cast keeps only the low byte of (rotateLeft(key, 30) - salt) ^ mixed.
            result[index] = (byte) (Integer.rotateLeft(key, 30) - salt ^ mixed);
        }
        return result;
    }

    /**
     * Mixes up to 32 ints into a new array, carrying key and st from one element to the next.
     */
    public int[] mixInts(int[] values) {
        int st = this.state;
        Integer.reverse(st);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        int key = 281900502;
        for (; index < count; index++) {
            int value = values[index];
            int mix = (this.state | st) ^ st & 0x363;
            int rounds = 3;
            do {
                int zero = st - st;
                mix ^= zero;
                st -= zero;
            } while (--rounds > 0);
            int combined = (Integer.lowestOneBit(key) ^ mix) - key * st;
            int shift = value & 0x1f;
            // The rotation depends on the value's low five bits, and its two low bits choose how
            // mix and combined are changed.
            int branch = 3 & Integer.rotateRight(st, shift);
            if (branch != 0) {
                if (branch != 1) {
                    mix ^= Integer.rotateRight(combined, shift);
                } else {
                    combined ^= Integer.rotateRight(combined, st & 0x1f);
                }
            } else {
                int swapped = Integer.reverseBytes(mix) ^ combined;
                mix = (this.state | st) ^ st & 0x3d6 ^ swapped;
            }
            int folded = Integer.reverseBytes(this.state) ^ mix ^ (Integer.lowestOneBit(value) ^ combined);
            key = Integer.rotateLeft(combined, st & 0x1f) + combined;
            // Subtraction binds tighter than ^, so the stored value is st ^ (rotateLeft(key, 24) -
            // folded).
            result[index] = st ^ Integer.rotateLeft(key, 24) - folded;
        }
        return result;
    }

    /**
     * Mixes up to 32 ints into a new array; the two-pass loop runs before each value is folded in.
     */
    public int[] mixIntsAlt(int[] values) {
        int st = this.state;
        int reversed = Integer.reverseBytes(st);
        int key = 281900005;
        int salt = reversed ^ 0x10cd73e5;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                st -= salt - key + (Integer.bitCount(salt) ^ key);
                key += this.state * key - Integer.rotateRight(st, next & 0x1f);
                remaining = next;
            }
            // Since a - (a ^ v) depends on the bits shared with the value, salt now carries the
            // input.
            salt -= salt ^ value;
            st -= (value | st) ^ st & 0x35 ^ (st + salt) * 31;
            key = (key + salt) * 27 ^ (st ^ key);
            result[index] = Integer.rotateLeft(key, 25) - salt ^ st;
        }
        return result;
    }

    /**
     * Mixes up to 32 values, then orders the mixed results with a selection sort. Ascending by
     * default, descending when the flag is set.
     */
    public int[] selectionSortMixed(int[] values, boolean descending) {
        int st = this.state;
        int reversed = Integer.reverseBytes(st);
        int key = 281900132;
        int salt = reversed ^ 0x10cd7464;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            key -= (this.state + salt) * 947;
            int rounds = 3;
            do {
                key ^= (key | value) ^ key & 0x1ef ^ (this.state ^ st);
                // rounds counts 3, 2, 1 inside the loop, so salt is multiplied by a different
                // factor in each pass.
                salt = salt * rounds + (Integer.bitCount(st) ^ st);
            } while (--rounds > 0);
            salt = (salt ^ (Integer.highestOneBit(salt) ^ salt) - Integer.rotateRight(st, value & 0x1f) ^ (key ^ st))
                    - (key >>> (st & 0x1f));
            st += this.state + key;
            result[index] = Integer.rotateLeft(key, 19) - salt ^ st;
        }
        // selection sort of the mixed values
        int next;
        for (; start < count; start = next) {
            int pos;
            // next records start + 1 so that the outer loop advances by one after the swap.
            next = pos = start + 1;
            int best = start;
            for (; pos < count; pos++) {
                // Strict comparisons keep the first of equal candidates. Ascending example: [3, 1,
                // 2] swaps index 0 with index 1 to give [1, 3, 2], then index 1 with index 2 to
                // give [1, 2, 3].
                if (descending ? result[pos] > result[best] : result[pos] < result[best]) {
                    best = pos;
                }
            }
            // When best equals start, the swap leaves the array unchanged.
            int tmp = result[start];
            result[start] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Builds a new LinkedHashMap in the input's entry order. Each key becomes prefix + key + a hex
     * suffix from a running mix, and each value becomes its String.valueOf form. A null map yields
     * an empty map, and a null prefix acts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int key = 281900402;
        int salt = reversed ^ 0x10cd7572;
        Map result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so its hashCode and text are those of
            // that string.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int remaining = 4;
            // Four passes; the sign of st * key compared with key decides each time between
            // multiplying by state and subtracting the square.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (st * key >= key) {
                    key *= this.state;
                } else {
                    key -= key * key;
                }
                remaining = next;
            }
            int shift = hashCode & 0x1f;
            salt = salt - (salt << shift ^ (key ^ key)) - key * key;
            // The two low bits of key + salt choose the salt or st adjustment; addition binds
            // tighter than &.
            int branch = key + salt & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            st = Integer.rotateRight(st, st & 0x1f);
                        } else {
                            salt = (salt + st) * 347;
                        }
                    } else {
                        delta = (salt ^ st) - (key + key) * 115;
                        salt -= delta;
                    }
                } else {
                    delta = salt ^ st ^ st - salt;
                    salt -= delta;
                }
            } else {
                key -= st - key;
            }
            key = (key - key ^ ((salt | st) ^ salt & 0x10a)) - Integer.rotateRight(salt, shift);
            // toHexString writes the unsigned value without leading zeros, 1 to 8 chars; -1 gives
            // "ffffffff". If two entries build the same key string, the later put replaces the
            // earlier value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(key, 31) ^ st ^ salt), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes one int with state through four subtract rounds and a final combining expression,
     * using shifts of the value's low bits.
     */
    public int mixIntAlt(int value) {
        int mixed = state ^ value;
        int salt = Integer.bitCount(mixed) ^ 0x10cd7293;
        int shift = salt & 0x1f;
        Integer.highestOneBit(281899667);
        for (int round = 0; round < 4; round++) {
            mixed -= Integer.rotateRight(salt, shift) - (Integer.bitCount(mixed) ^ mixed);
        }
        int scaled = mixed ^ (salt + mixed) * 429;
        // >> is an arithmetic shift, so a negative scaled contributes ones from bit 13 upwards.
        int combined = salt + ((scaled >> 19) - (salt << (scaled & 0x1f)));
        return Integer.rotateLeft(281899667, 13) + combined ^ scaled + ((combined >>> (value & 0x1f)) - (281899667 + scaled));
    }

    /**
     * Mixes two ints with state, using a branch on the two low bits of combined ^ mixed to adjust
     * salt, mixed or combined once.
     */
    public int mixPairAlt(int first, int second) {
        int mixed = second ^ first ^ state;
        int salt = 0x10cd75bf ^ Integer.bitCount(mixed);
        int scaled = (salt + first) * 103;
        int rotated = Integer.rotateRight(scaled, scaled & 0x1f);
        int combined = rotated + ((Integer.lowestOneBit(salt) ^ salt) + (Integer.highestOneBit(mixed) ^ rotated));
        int branch = (combined ^ mixed) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        salt = (salt + mixed) * 423 ^ (Integer.reverse(combined) ^ mixed);
                    } else {
                        mixed = combined - state + (first ^ mixed);
                    }
                } else {
                    mixed += (salt | salt) ^ salt & 0x2a7 ^ ((state | salt) ^ salt & 0x220);
                }
            } else {
                combined -= salt >> (state & 0x1f) ^ combined + salt;
            }
        } else {
            salt += (salt + salt) * 777 ^ combined + salt;
        }
        // The multiply and add happen before the XOR with reverseBytes(state) ^ combined; that
        // result is then subtracted from mixed.
        int result = mixed - ((combined + salt) * 633 ^ (Integer.reverseBytes(state) ^ combined));
        return Integer.rotateLeft(combined, 14) + (salt + result * combined) ^ result;
    }

    /**
     * Mixes up to 32 values using only the value and constants per element, plus the st and key
     * carried over, then selection-sorts them as selectionSortMixed does.
     */
    public int[] selectionSortMixedAlt(int[] values, boolean descending) {
        int st = this.state;
        int key = Integer.reverse(st) ^ 0x10cd7403;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int sum = st + (key + this.state);
            for (int round = 0; round < 3; round++) {}
            int scaled = 281900035 * value;
            int product = sum * value;
            // >>> binds tighter than &, so the branch is the two low bits of scaled after an
            // unsigned shift by product's low five bits.
            int branch = scaled >>> (product & 0x1f) & 3;
            int chosen;
            int high;
            int low;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        chosen = branch != 3 ? (scaled + scaled) * 607 + scaled : product >>> (this.state & 0x1f);
                    } else {
                        product -= (Integer.highestOneBit(value) ^ 0x10cd7403) + (scaled - 281900035);
                        chosen = scaled;
                    }
                } else {
                    high = scaled | 0x10cd7403;
                    low = scaled & 0x266;
                    product += high ^ low;
                    chosen = scaled;
                }
            } else {
                high = product << 3;
                low = 281900035 * product;
                product += high ^ low;
                chosen = scaled;
            }
            key = product ^ product ^ chosen;
            st = Integer.rotateRight(281900035, value & 0x1f) - scaled;
            // The stored value is (rotateLeft(281900035, 8) - key) ^ st, since subtraction binds
            // tighter than ^.
            result[index] = Integer.rotateLeft(281900035, 8) - key ^ st;
        }
        int next;
        for (; start < count; start = next) {
            int pos;
            next = pos = start + 1;
            int best = start;
            for (; pos < count; pos++) {
                if (descending ? result[pos] > result[best] : result[pos] < result[best]) {
                    best = pos;
                }
            }
            int tmp = result[start];
            result[start] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Returns up to 64 packed longs; negative counts give an empty list.
     */
    public List<Long> longSeriesAlt(int count) {
        int mixed = state ^ count;
        int reversed = Integer.reverse(mixed);
        int key = 281900545;
        int salt = reversed ^ 0x10cd7601;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int rounds = 2;
            do {
                if ((Integer.reverseBytes(salt) ^ salt) > salt) {
                    salt += (mixed + key) * 955;
                } else {
                    mixed ^= key - state;
                }
            } while (--rounds > 0);
            // Index 32..63 wraps to shift 0..31. At index 0 and 32 the shift is 0, so the XOR
            // below clears mixed to zero.
            int shift = index & 0x1f;
            mixed ^= mixed << shift;
            // The signed comparison of key ^ salt with the index chooses between changing mixed
            // and salt or changing key.
            if ((key ^ salt) > index) {
                mixed += key * key;
                salt ^= key >>> (key & 0x1f);
            } else {
                key += mixed << (state & 0x1f);
            }
            int rotated = Integer.rotateRight(salt + (mixed + mixed ^ salt * key), shift);
            salt = rotated - rotated * rotated;
            // High word: (rotateLeft(key, 4) + salt) ^ mixed. Low word: the unsigned key.
            list.add(Long.valueOf((long) (Integer.rotateLeft(key, 4) + salt ^ mixed) << 32 ^ key & 0xffffffffL));
        }
        return list;
    }

    /**
     * Maps each of the first 64 chars to a printable char in 32..95, like scrambleString, using a
     * different state chain.
     */
    public String scrambleStringAlt(String text) {
        int st = this.state;
        int reversed = Integer.reverseBytes(st);
        int key = 281900322;
        int salt = reversed ^ 0x10cd7522;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int mix = salt + (salt ^ ch);
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // The single pass has next 0, so key * next is 0, and the first branch runs only
                // when mix is negative.
                if (key * next > mix) {
                    key ^= Integer.rotateRight(key, ch & 0x1f) + (mix << (key & 0x1f));
                } else {
                    st -= mix << (mix & 0x1f);
                }
                remaining = next;
            }
            int combined = mix - (st * mix + (key ^ mix));
            // The whole difference is shifted left by st's low five bits, because - binds tighter
            // than <<.
            salt = combined - (st >>> (combined & 0x1f) ^ st + key) << (st & 0x1f);
            builder.append((char) (((Integer.rotateLeft(key, 14) - salt ^ st) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes text of up to 64 chars with extraSeed and state into one int. Two key and mixed
     * rounds run for each char position, counted from the back.
     */
    public int hashStringSeeded(String text, int extraSeed) {
        int mixed = extraSeed ^ state;
        int reversed = Integer.reverse(mixed);
        int key = 281900595;
        int salt = reversed ^ 0x10cd7633;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            text.charAt(length - 1 - index);
            key = salt + salt + ((Integer.reverse(mixed) ^ mixed) << (mixed & 0x1f));
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // >> keeps the sign of salt, and the shift count is key's low five bits.
                key = (Integer.reverseBytes(key) ^ key) - (salt >> (key & 0x1f));
                mixed += Integer.lowestOneBit(state) ^ salt ^ salt - key;
                remaining = next;
            }
            mixed ^= state ^ mixed;
        }
        return Integer.rotateLeft(key, 18) - salt ^ mixed;
    }

    /**
     * Like gcdMix: two positive longs derived from first, second and state go through Euclid's
     * algorithm, and the gcd is XORed with a mixed int.
     */
    public long gcdMixAlt(int first, int second) {
        int mixed = first ^ second ^ state;
        int salt = Integer.reverseBytes(mixed) ^ 0x10cd752f;
        int scaled = salt ^ 281900335 * salt;
        // scaled ^ scaled is 0, so this branch runs only when mixed is negative.
        if ((scaled ^ scaled) > mixed) {
            mixed ^= Integer.rotateLeft(scaled, mixed & 0x1f) + Integer.rotateRight(mixed, first & 0x1f);
        } else {
            scaled = Integer.rotateRight(281900335, 1);
        }
        int diff = mixed - (281900335 + mixed - (281900335 >>> (scaled & 0x1f)));
        int combined = diff + (diff + scaled) ^ (state + 281900335) * 207;
        int rotated = 281900335 - Integer.rotateRight(combined, combined & 0x1f);
        // The long arithmetic keeps Math.abs of Integer.MIN_VALUE positive, and the + 1 keeps both
        // operands at least 1, so the remainder loop ends.
        long left = Math.abs((long) first) + (combined & 0xff) + 1L;
        long right = Math.abs((long) second) + (rotated & 0xff) + 1L;
        // Euclid's remainder loop on the two derived values
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int XOR term is sign-extended to long before it is combined with the gcd.
                return previous ^ (combined ^ Integer.rotateLeft(rotated, 22) ^ scaled);
            }
            right = previous % left;
        }
    }

    /**
     * Splits the first 64 chars into consecutive pieces, closing a piece when bits 0 and 2 of a
     * mixed value are both zero. It returns an array.
     */
    public String[] splitChunksAlt(String text) {
        int st = this.state;
        int reversed = Integer.reverseBytes(st);
        int key = 281900622;
        int salt = reversed ^ 0x10cd764e;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int mix = key + ((salt << (st & 0x1f)) - (Integer.highestOneBit(key) ^ key));
            key = mix ^ ((this.state | st) ^ st & 0x33b) + (Integer.reverseBytes(mix) ^ mix);
            for (int round = 0; round < 2; round++) {
                salt = this.state * key - (key ^ ch);
                key ^= key - round;
            }
            int[] steps = new int[4];
            salt ^= (Integer.highestOneBit(salt) ^ key) - ((st | salt) ^ st & 0x3db);
            int current = this.state;
            st += ((salt | current) ^ salt & 0x51) + (salt - ch);
            // steps supplies four rotation amounts, through their low five bits, for the st rounds
            // below.
            steps[0] = salt * st;
            steps[1] = st * current;
            steps[2] = salt * ch;
            steps[3] = (current + st) * 997;
            for (int round = 0; round < 4; round++) {
                st -= Integer.rotateLeft(st, steps[round] & 0x1f) - Integer.rotateRight(st, salt & 0x1f);
            }
            builder = builder.append(ch);
            if (((Integer.rotateLeft(key, 17) ^ st ^ salt) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Folds a jagged matrix of up to 16 rows and 16 cells per row into one packed long. Null rows
     * are skipped, and longer rows are cut to their first 16 cells.
     */
    public long foldMatrix(int[][] rows) {
        int st = this.state;
        int popCount = Integer.bitCount(st);
        int key = 281900572;
        int salt = popCount ^ 0x10cd761c;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int length = Math.min(cells.length, 16);
                for (int column = 0; column < length; column++) {
                    // Each row's counted cells are read right to left; a 20-cell row uses cells 15
                    // down to 0.
                    int value = rows[row][length - 1 - column];
                    int[] steps = new int[4];
                    // salt is squared once per cell, so it depends on how many cells have been
                    // processed, not only on their values.
                    salt *= salt;
                    int scaled = (key + st) * 259;
                    int combined = scaled + (scaled - st);
                    steps[0] = Integer.reverse(st) ^ st;
                    steps[1] = combined >>> (st & 0x1f);
                    steps[2] = Integer.lowestOneBit(st) ^ combined;
                    steps[3] = salt ^ st;
                    for (int round = 0; round < 4; round++) {
                        st -= (steps[round] + st) * 895 - Integer.rotateLeft(combined, st & 0x1f);
                    }
                    // The product is computed before the XOR, so key becomes ((combined + value) *
                    // 653) ^ (state + salt).
                    key = (combined + value) * 653 ^ this.state + salt;
                    for (int round = 0; round < 2; round++) {
                        // (salt ^ st) < 1 holds for zero or any negative XOR, that is, when the
                        // two values differ in sign or are equal.
                        if ((salt ^ st) < 1) {
                            st += (key + key) * 273 ^ (Integer.lowestOneBit(this.state) ^ salt);
                        } else {
                            key ^= round;
                        }
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(key, 20) + salt ^ st) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Builds a new LinkedHashMap like prefixMapKeys, with a different suffix mix driven by the
     * key's hashCode. A null map yields an empty map, and a null prefix acts as empty.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> map, String prefix) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int key = 281900476;
        int salt = reversed ^ 0x10cd75bc;
        Map result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int mix = st - (salt ^ key);
            key -= mix + mix + Integer.rotateRight(mix, key & 0x1f);
            // Reversing the hashCode's bits moves its low bits to the top before the signed
            // comparison with 18.
            if ((Integer.reverse(hashCode) ^ mix) >= 18) {
                int swapped = Integer.reverse(mix) ^ key;
                salt = swapped ^ (Integer.highestOneBit(mix) ^ swapped) - Integer.rotateLeft(key, mix & 0x1f);
            } else {
                mix ^= key - mix;
            }
            int combined = mix - (this.state + salt + (hashCode + mix));
            st = combined ^ Integer.rotateRight(combined, combined & 0x1f);
            salt += Integer.bitCount(key) ^ key;
            // If two entries build the same key string, the later put replaces the earlier value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(key, 8) - salt ^ st), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Reads the first 64 chars from the back and splits them into pieces, each in reverse order.
     * For "abc" read as c, b, a, a split after b gives "cb" and "a". The concatenated pieces spell
     * the prefix reversed.
     */
    public String[] splitChunksReversed(String text) {
        int st = this.state;
        int popCount = Integer.bitCount(st);
        int key = 281899764;
        int salt = popCount ^ 0x10cd72f4;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int current = this.state;
            salt += (salt ^ current) + (key >>> (current & 0x1f));
            int mix = st >> (salt & 0x1f) ^ (st ^ st);
            for (int round = 0; round < 3; round++) {
                int latest = this.state;
                salt = ((mix | latest) ^ mix & 0x135) - (latest ^ key);
            }
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int shifted = mix ^ salt << (key & 0x1f);
                mix = shifted ^ shifted - this.state;
                remaining = next;
            }
            st = mix + (key >>> (this.state & 0x1f));
            // >>= is an arithmetic shift, so a negative key stays negative however far it is
            // shifted.
            key >>= st & 0x1f;
            builder = builder.append(ch);
            // With the mask 7, a split needs the three low bits of the mixed value all zero.
            if (((Integer.rotateLeft(key, 23) ^ st ^ salt) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Mixes up to 32 ints into a new array, where key and st from each element feed the next one.
     */
    public int[] mixIntsB(int[] values) {
        int st = this.state;
        int key = Integer.reverse(st) ^ 0x10cd74c0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            Integer.rotateLeft(st, st & 0x1f);
            int mix = (key | value) ^ key & 0x2ba;
            key -= Integer.rotateLeft(281900224, mix & 0x1f);
            Integer.bitCount(value);
            Integer.bitCount(281900224);
            for (int round = 0; round < 3; round++) {
                // Each of the three rounds recomputes key from mix and the previous key.
                key = ((mix | 0x10cd74c0) ^ mix & 0x337) - (key + 281900224) * 207;
            }
            st = mix ^ (mix + mix) * 249 + (281900224 - key);
            result[index] = Integer.rotateLeft(281900224, 18) ^ st ^ key;
        }
        return result;
    }

    /**
     * Mixes up to 32 ints into a new array using a three-pass loop that updates st or key.
     */
    public int[] mixIntsC(int[] values) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int key = 281900134;
        int salt = reversed ^ 0x10cd7466;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int mix = salt ^ (Integer.lowestOneBit(salt) ^ st ^ (this.state + st) * 387);
            int combined = mix ^ (Integer.bitCount(mix) ^ key);
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int current = this.state;
                // Each pass updates st unless st ^ state equals key exactly, in which case key is
                // updated instead.
                if ((st ^ current) != key) {
                    st -= (current + st) * 915;
                } else {
                    key += ((key | combined) ^ key & 0x3dc) + (combined + combined) * 997;
                }
                remaining = next;
            }
            // st is rebuilt from key and the input value, so the value enters the mix only at this
            // point.
            st = (key | value) ^ key & 0x146;
            salt = combined - (st + combined);
            result[index] = Integer.rotateLeft(key, 26) - salt ^ st;
        }
        return result;
    }

    /**
     * Returns up to 32 bytes, each the low byte of a mixed int; extraSeed joins state in the
     * starting mixed value.
     */
    public byte[] mixBytesAlt(byte[] data, int extraSeed) {
        int mixed = extraSeed ^ this.state;
        int popCount = Integer.bitCount(mixed);
        int key = 281900147;
        int salt = popCount ^ 0x10cd7473;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            for (int round = 0; round < 3; round++) {
                int step = salt + ((salt + key) * 345 ^ salt * salt);
                salt = (Integer.highestOneBit(step) ^ mixed) + (mixed >>> (step & 0x1f));
            }
            int swapped = key ^ Integer.reverseBytes(mixed);
            // The signed byte is sign-extended before masking, so only its low five bits set the
            // shift.
            int shift = value & 0x1f;
            int diff = swapped - (salt >> shift);
            int rotated = Integer.rotateLeft(mixed, mixed & 0x1f);
            int combined = diff ^ this.state + diff - Integer.rotateRight(salt, diff & 0x1f);
            int st = this.state;
            key = combined + ((salt | rotated) ^ salt & 0x38a ^ rotated - st);
            // The else branch runs only for the key values for which (key + key) * 105 wraps to
            // exactly 18.
            if ((key + key) * 105 != 18) {
                salt += (st + key) * 589;
                mixed = Integer.rotateLeft(key, shift);
            } else {
                mixed = rotated + ((Integer.lowestOneBit(salt) ^ salt) - (this.state ^ rotated));
            }
            result[index] = (byte) (Integer.rotateLeft(key, 31) - salt ^ mixed);
        }
        return result;
    }

    /**
     * Hashes the first 64 chars, read from the back, with extraSeed and state into one int.
     */
    public int hashStringSeededAlt(String text, int extraSeed) {
        int mixed = extraSeed ^ state;
        int reversed = Integer.reverse(mixed);
        int key = 281899691;
        int salt = reversed ^ 0x10cd72ab;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                mixed ^= (mixed << (salt & 0x1f)) + ((state | salt) ^ salt & 0x83);
                key -= (salt + salt) * 509;
                remaining = next;
            }
            // + binds tighter than >>>, so the whole sum is shifted right without sign by state's
            // low five bits before it is added to key.
            key += mixed + (mixed * ch - mixed * mixed) >>> (state & 0x1f);
            salt -= (ch + salt) * 279;
            mixed = (Integer.reverseBytes(key) ^ key) - (salt - salt);
        }
        return Integer.rotateLeft(key, 21) - salt ^ mixed;
    }

    /**
     * Produces up to 32 longs, where result[i] is the sum of the packed values for elements 0..i.
     * The long additions wrap on overflow.
     */
    public long[] cumulativeLongs(int[] values) {
        int st = this.state;
        int popCount = Integer.bitCount(st);
        int key = 281900570;
        int salt = popCount ^ 0x10cd761a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long acc = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            st += key ^ key;
            int mix = ((salt | value) ^ salt & 0x182) - (salt >>> (salt & 0x1f));
            int combined = mix + st ^ key;
            for (int round = 0; round < 3; round++) {
                // The doubled and scaled combined value is compared, signed, with the round number
                // 0, 1 or 2; when it is at most that, mix is shifted arithmetically.
                if ((combined + combined) * 141 <= round) {
                    mix >>= this.state & 0x1f;
                } else {
                    combined = mix - combined + (combined ^ st);
                }
            }
            salt = (combined >> (combined & 0x1f) ^ value + st) + mix;
            key = combined - (st + st);
            // Unlike xorAccumulateLongs, this accumulates with addition, so a carry from the low
            // word can reach the high word.
            acc += (long) (Integer.rotateLeft(key, 28) + salt ^ st) << 32 ^ key & 0xffffffffL;
            result[index] = acc;
        }
        return result;
    }

    /**
     * Splits the first 64 chars into consecutive pieces, closing a piece when bit 1 of a mixed
     * value is zero.
     */
    public List<String> chunkWordsB(String text) {
        int st = this.state;
        int key = 0x10cd730b ^ Integer.reverseBytes(st);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int rotated = Integer.rotateLeft(st, st & 0x1f);
            if (rotated - st != 18) {
                st -= key * rotated - (rotated + rotated) * 441;
            } else {
                key -= rotated + key - ((key | key) ^ key & 0x355);
            }
            // product ties the char into both the st update and the split test; the test uses
            // product rather than ch.
            int product = key * ch;
            st -= product + ch ^ st - this.state;
            Integer.rotateLeft(key, key & 0x1f);
            for (int round = 0; round < 3; round++) {
                key += (key ^ product) + (Integer.highestOneBit(this.state) ^ product);
            }
            builder = builder.append(ch);
            if (((Integer.rotateLeft(product, 8) - key ^ st) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Returns up to 64 packed longs; negative counts give an empty list. Each entry depends on the
     * index through key = diff ^ index and through the branch shift.
     */
    public List<Long> longSeriesB(int count) {
        int mixed = state ^ count;
        int popCount = Integer.bitCount(mixed);
        int key = 281899886;
        int salt = popCount ^ 0x10cd736e;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int base;
            // & binds tighter than ^; the signed comparison chooses between two ways of deriving
            // base.
            if (((state | salt) ^ salt & 0x344) <= mixed) {
                base = (Integer.highestOneBit(key) ^ mixed) + mixed * key;
            } else {
                base = mixed * 883 + (salt >>> (key & 0x1f)) + mixed;
            }
            int diff = key - base * key;
            int combined = base + (Integer.reverseBytes(base) ^ salt);
            salt ^= salt ^ combined;
            key = diff ^ index;
            mixed = combined + (((key | key) ^ key & 0x286) - (Integer.reverse(combined) ^ combined));
            // >>> binds tighter than &, so the branch comes from the two low bits of mixed after
            // an unsigned shift by the index's low five bits.
            int branch = mixed >>> (index & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        key ^= mixed ^ salt;
                    } else {
                        key -= salt * key;
                    }
                } else {
                    key = Integer.rotateLeft(salt, state & 0x1f) + mixed * mixed;
                }
            } else {
                mixed += mixed * mixed;
            }
            list.add(Long.valueOf((long) (Integer.rotateLeft(key, 1) + salt ^ mixed) << 32 ^ key & 0xffffffffL));
        }
        return list;
    }

    /**
     * Mixes up to 32 values with a three-round mix update, then selection-sorts the results as
     * selectionSortMixed does.
     */
    public int[] selectionSortMixedB(int[] values, boolean descending) {
        int st = this.state;
        int key = Integer.reverseBytes(st) ^ 0x10cd7598;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mix = key - (Integer.bitCount(value) ^ st);
            // The shift count for mix >> comes from the low five bits of the whole sum inside the
            // parentheses.
            int combined = (mix ^ value) + (mix >> (st + (this.state ^ 0x10cd7598 ^ (mix ^ value)) & 0x1f));
            for (int round = 0; round < 3; round++) {
                mix += (Integer.highestOneBit(this.state) ^ combined) >= mix ? combined + value ^ (0x10cd7598 ^ mix)
                        : Integer.rotateLeft(combined, this.state & 0x1f);
            }
            key = mix ^ this.state * mix;
            st = combined - ((Integer.lowestOneBit(value) ^ key) - Integer.rotateLeft(key, combined & 0x1f));
            result[index] = Integer.rotateLeft(281900440, 13) + key ^ st;
        }
        int next;
        for (; start < count; start = next) {
            int pos;
            next = pos = start + 1;
            int best = start;
            for (; pos < count; pos++) {
                if (descending ? result[pos] > result[best] : result[pos] < result[best]) {
                    best = pos;
                }
            }
            int tmp = result[start];
            result[start] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Returns up to 64 packed longs; negative counts give an empty list. reverseIndex runs from
     * limit - 1 down to 0 alongside index.
     */
    public List<Long> longSeriesC(int count) {
        int mixed = this.state ^ count;
        int reversed = Integer.reverse(mixed);
        int key = 281899834;
        int salt = reversed ^ 0x10cd733a;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int reverseIndex = limit - 1 - index;
            int mix = mixed ^ ((salt | key) ^ salt & 0x92);
            int st = this.state;
            mixed = mix + (mix - mix - (salt ^ st));
            // The wrapped product (key + key) * 843 is compared with key, signed, to choose which
            // update runs.
            if ((key + key) * 843 < key) {
                mixed += key * salt - ((mixed | st) ^ mixed & 0x336);
                key ^= Integer.rotateRight(salt, st & 0x1f) ^ (mixed ^ key);
            } else {
                key = (key + mixed) * 575 ^ key * reverseIndex;
            }
            int rotated = salt ^ Integer.rotateRight(salt, key & 0x1f) - (mixed + mixed) * 381;
            int rounds = 3;
            do {
                // The shift amount is mixed's low five bits. Each of the three rounds feeds
                // rotated in through the OR and AND masks.
                int shifted = key ^ key << (mixed & 0x1f);
                key = shifted ^ ((shifted | rotated) ^ shifted & 0x32f);
            } while (--rounds > 0);
            salt = rotated + ((reverseIndex | rotated) ^ rotated & 0x129) ^ key - this.state;
            // High word: (rotateLeft(key, 31) - salt) ^ mixed. Low word: the unsigned key.
            list.add(Long.valueOf((long) (Integer.rotateLeft(key, 31) - salt ^ mixed) << 32 ^ key & 0xffffffffL));
        }
        return list;
    }

    /**
     * Mixes two ints with state: four rotate-and-add steps on mixed, then four conditional updates
     * of combined, combined into one int.
     */
    public int mixPairB(int first, int second) {
        int mixed = second ^ first ^ this.state;
        int salt = Integer.reverseBytes(mixed) ^ 0x10cd7494;
        Integer.rotateRight(281900180, salt & 0x1f);
        int shift = first & 0x1f;
        int round = 0;
        for (int step = 0; step < 4; step++) {
            mixed = Integer.rotateLeft(mixed, 20) + (Integer.reverse(281900180) ^ 0x10cd7494);
        }
        int diff = mixed - (mixed * mixed + (281900180 + salt));
        int scaled = 281900180 - (Integer.rotateRight(diff, shift) + (salt + salt) * 945);
        int rotated = Integer.rotateRight(salt, this.state & 0x1f);
        int st = this.state;
        int combined = salt - (rotated - (salt - st)) + first + (scaled >> (st & 0x1f));
        for (; round < 4; round++) {
            // & binds tighter than ^; the signed comparison against combined picks subtract or add
            // in each round.
            if (((combined | round) ^ combined & 0x43) < combined) {
                combined -= (diff | diff) ^ diff & 0x2b7 ^ ((diff | scaled) ^ diff & 0xde);
            } else {
                combined += scaled ^ diff;
            }
        }
        // + binds tighter than ^; the return value is (first + diff) ^ diff ^ (rotateLeft(scaled,
        // 9) - combined).
        return first + diff ^ diff ^ Integer.rotateLeft(scaled, 9) - combined;
    }

    /**
     * Recomputes a mixed value for each of up to 32 elements and returns the last index whose
     * value equals target, or -1 when none does or the array is null or empty.
     */
    public int indexOfMix(int[] values, int target) {
        int mixed = state ^ target;
        int popCount = Integer.bitCount(mixed);
        int key = 281900222;
        int salt = popCount ^ 0x10cd74be;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 4;
            do {
                // key += key + key triples key, so four rounds multiply it by 81 modulo 2^32; for
                // example 1 becomes 3, 9, 27, 81.
                key += key + key;
                mixed -= key;
            } while (--rounds > 0);
            int sum = salt + (salt - mixed);
            int branch = key - sum & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mixed += (sum << (mixed & 0x1f)) + (mixed ^ mixed);
                        } else {
                            key -= state ^ mixed;
                        }
                    } else {
                        mixed ^= mixed + sum + ((mixed | sum) ^ mixed & 0x23b);
                    }
                } else {
                    key += (Integer.lowestOneBit(key) ^ mixed) - (mixed - mixed);
                }
            } else {
                sum = key * value + mixed * key;
            }
            int doubled = mixed + (state + mixed);
            salt = sum * value + Integer.rotateLeft(key, key & 0x1f);
            mixed = doubled - state * salt;
            // found is overwritten on each match, so a later matching index replaces an earlier
            // one.
            if ((Integer.rotateLeft(key, 14) - salt ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Mixes one int with state: a four-pass loop on mix and key, then a conditional tweak of
     * result or sum.
     */
    public int mixIntB(int value) {
        int mixed = state ^ value;
        int popCount = Integer.bitCount(mixed);
        int key = 281900607;
        int salt = popCount ^ 0x10cd763f;
        int mix = mixed ^ 0x10cd763f ^ (salt + 281900607) * 7;
        int remaining = 4;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            mix ^= Integer.rotateRight(salt, key & 0x1f) ^ mix >> (mix & 0x1f);
            key = Integer.rotateLeft(key, salt & 0x1f) ^ Integer.rotateRight(salt, state & 0x1f);
            remaining = next;
        }
        int shift = value & 0x1f;
        int combined = mix + ((salt >> shift) - Integer.rotateRight(mix, shift));
        int sum = key + ((combined | combined) ^ combined & 0xfa);
        int result = (Integer.bitCount(value) ^ combined) + salt * sum;
        // The wrapped product of state + combined is compared, signed, with combined to decide
        // whether result or sum is adjusted.
        if ((state + combined) * 725 <= combined) {
            result -= Integer.rotateRight(result, result & 0x1f) - ((value | result) ^ result & 0x38e);
        } else {
            sum += (sum | result) ^ sum & 0x75;
        }
        return Integer.rotateLeft(sum, 10) ^ combined ^ result;
    }

    /**
     * Splits the first 64 chars into consecutive pieces, closing a piece when the low bit of a
     * mixed value is zero.
     */
    public List<String> chunkWordsC(String text) {
        int st = this.state;
        Integer.reverse(st);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int key = 281899981;
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int mix = this.state + key;
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // The loop runs once, with next 0, so the shift is by zero and the first branch is
                // always taken.
                if (mix << (next & 0x1f) == mix) {
                    key = Integer.rotateRight(st, st & 0x1f) ^ (Integer.highestOneBit(mix) ^ st);
                } else {
                    mix = (mix ^ mix) - (st + key);
                }
                remaining = next;
            }
            Integer.rotateRight(key, mix & 0x1f);
            // key is set from state and mix here, so key updates made earlier for this char are
            // replaced.
            key = this.state + mix;
            int marker = mix - (Integer.reverse(mix) ^ st);
            builder = builder.append(ch);
            if (((Integer.rotateLeft(key, 19) ^ st ^ marker) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Folds up to 32 longs, from the last counted element to the first, into one long. The high
     * word is mixed, and the low word is always the fixed value 281899782.
     */
    public long mixLongAccum(long[] values) {
        int st = this.state;
        int key = Integer.bitCount(st) ^ 0x10cd7306;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            // Folds the long into 32 bits by XORing its high and low halves; only this folded
            // value's low five bits are used, as the final shift.
            int folded = (int) (value ^ value >>> 32);
            for (int round = 0; round < 3; round++) {
                // Each round subtracts state + key - 2 * key, which is state - key, so three
                // rounds lower st by 3 * (state - key).
                st -= this.state + key - (key + key);
            }
            int scaled = st * 281899782;
            key = key - (key - this.state ^ (281899782 + scaled) * 963) + (scaled ^ scaled);
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                key += scaled << (key & 0x1f);
                scaled = 281899782 * next ^ (key + key) * 981;
                remaining = next;
            }
            st = scaled << (folded & 0x1f);
        }
        // & binds tighter than ^, so the constant masked to 32 bits fills the low word, and
        // (rotateLeft(281899782, 23) + key) ^ st fills the high word.
        return (long) (Integer.rotateLeft(281899782, 23) + key ^ st) << 32 ^ 281899782 & 0xffffffffL;
    }
}
