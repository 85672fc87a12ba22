/*
 * Deterministic scrambling routines that turn ints, longs, doubles, bytes, strings, maps and
 * matrices into hashes, re-encoded arrays, bucketed groups, split pieces and count tables. Every
 * method reads the instance's seed and runs its input through a few int locals that are repeatedly
 * xored, rotated, shifted and multiplied with silent wrap-around, then reads its result off those
 * locals. Array, string and map methods carry that local state from one element to the next, so an
 * element's output depends on what came before it. Apart from reading seed, the methods share no
 * state and keep nothing between calls, so equal seed and input give equal output. Inputs are
 * clamped: 32 array elements, 64 characters, 16 by 16 matrix cells and 64 sequence entries. Null
 * arrays, strings and maps are treated as empty.
 */
package app.hash53;

import hashing.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mixer - integer/string mixing and grouping.
 */
public final class Mixer {
    /**
     * Every method reads this value as the starting point of its mixing state, and nothing in this
     * class writes it after construction, so reassigning it from outside changes the output of
     * every later call.
     */
    public int seed;
    public final long baseKey;

    /**
     * Fixes seed and baseKey to constants, so two new instances give identical results until seed
     * is reassigned.
     */
    public Mixer() {
        this.seed = 540001;
        this.baseKey = 126114019L;
    }

    /**
     * Folds the first 32 values into a 64-bit hash, visiting them from the last of that prefix
     * back to the first. A null or empty array skips the loop and returns the value built from the
     * initial state alone.
     */
    public long hashLongs(long[] values) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 126114225;
        int ctrl = reversed ^ 0x78459b1;

        // Because of the clamp, a 40-element array hashes the same as its first 32 elements.
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            // The index length - 1 - i walks backwards: with length 3 the order is values[2],
            // values[1], values[0].
            long value = values[length - 1 - i];
            // Xoring the high half onto the low half before the int cast lets both halves of the
            // long affect the step. For 0x0000000100000002 the folded value is 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            ctrl ^= Integer.rotateLeft(acc, this.seed & 0x1f) - Integer.rotateLeft(mix, mix & 0x1f);
            // Shift binds tighter than &, so mode is two bits of acc chosen by folded's low five
            // bits and lies in 0..3. Mode 0 leaves mix unchanged.
            int mode = acc >>> (folded & 0x1f) & 3;
            switch (mode) {
                case 1:
                    mix ^= mix + acc - (ctrl >>> (acc & 0x1f));
                    break;
                case 2:
                    mix ^= acc;
                    break;
                case 3:
                    mix = (folded + ctrl) * 149;
                    break;
                default:
                    break;
            }
            mix += this.seed * ctrl + Integer.rotateRight(ctrl, mix & 0x1f);
            for (int r = 0; r < 4; r++) {
                ctrl ^= Integer.lowestOneBit(this.seed) ^ ctrl;
            }
            // The arithmetic shift keeps the sign of mix, and only the low five bits of ctrl count
            // as the distance.
            acc = mix >> (ctrl & 0x1f);
        }

        // The high 32 bits come from acc, ctrl and mix. The low 32 bits are acc masked to an
        // unsigned value, which keeps a negative acc from sign-extending over the high half.
        return ((long) (Integer.rotateLeft(acc, 19) - ctrl ^ mix) << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Scrambles one int through three accumulation rounds and a three-round finishing loop.
     * Results wrap silently on overflow and depend only on value and seed.
     */
    public int mixInt(int value) {
        int mixValue = this.seed ^ value;
        int rev = Integer.reverse(mixValue);
        int active = 126114415;
        int ctrl = rev ^ 0x7845a6f;
        // The loop runs exactly three times. active evolves without looking at value, while
        // mixValue absorbs value again in every round through the (ctrl + value) term.
        for (int i = 0; i < 3; i++) {
            int key = this.seed;
            mixValue = (mixValue + key) * 381 + (ctrl + value) * 809;
            active += (active ^ i) + (active - key);
        }
        int aux1 = ctrl - (Integer.reverseBytes(active) ^ ctrl);
        int aux2 = active - (Integer.rotateLeft(aux1, active & 0x1f) - ((active | aux1) ^ active & 0x256));
        int aux3 = aux1 + (aux1 + aux1) * 489 - (aux2 - value);
        // Because ^ binds looser than & and *, the tail reads (aux2 | aux3) ^ (aux2 & 0x2a8) ^
        // (aux2 * aux3).
        int outMix = mixValue + ((aux2 | aux3) ^ aux2 & 0x2a8 ^ aux2 * aux3);
        int rounds = 3;
        // rounds-- > 0 tests before decrementing, so the body runs three times, for rounds 3, 2
        // and 1.
        while (rounds-- > 0) {
            aux2 ^= this.seed * outMix;
            aux3 = aux3 ^ Integer.highestOneBit(aux3) ^ Integer.rotateRight(outMix, this.seed & 0x1f);
        }
        // Addition binds tighter than xor, so the result is (rotateLeft(aux2, 25) + aux3) ^
        // outMix.
        return Integer.rotateLeft(aux2, 25) + aux3 ^ outMix;
    }

    /**
     * Returns a new array holding the first 32 inputs, each multiplied by a factor derived from
     * its bit pattern and the running state. The input array is only read.
     */
    public double[] weighDoubles(double[] input) {
        int baseValue = this.seed;
        int swapped = Integer.reverseBytes(baseValue);
        int active = 126114987;
        int mask = swapped ^ 0x7845cab;
        // A null array yields an empty result rather than null.
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        double[] result = new double[length];
        for (int i = 0; i < length; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. For example, 1.0, whose
            // pattern is 0x3FF0000000000000, gives chunk 0, and values that differ only in the
            // high word start from the same chunk.
            int chunk = (int) Double.doubleToLongBits(input[i]);
            for (int r = 1; r >= 0; r--) {
                // The inner loop runs with r = 1 and then r = 0. The product wraps, so the
                // comparison with 19 can go either way when baseValue is large.
                if ((baseValue + r) * 949 <= 19) {
                    baseValue += mask - this.seed;
                } else {
                    mask = mask >>> (r & 0x1f) ^ active * active;
                }
            }
            // Subtraction binds tighter than &, so mode is the low two bits of baseValue - chunk.
            // Modes 2 and 3 take the shift branch and mode 1 takes the rotation.
            int mode = baseValue - chunk & 3;
            if (mode != 0) {
                baseValue ^= mode != 1 ? mask >> (active & 0x1f) : Integer.rotateRight(active, chunk & 0x1f);
            } else {
                active += mask * chunk ^ (mask ^ baseValue);
            }
            int aux = baseValue - ((baseValue ^ chunk) - ((active | mask) ^ active & 0x3a8));
            int aux2 = mask - (mask - chunk + (aux + mask) * 755);
            mask = aux2 ^ (active + aux2) * 153;
            baseValue = aux + Integer.rotateRight(aux, mask & 0x1f) ^ (active + mask) * 979;
            // The multiplier lies in 1..128 and the divisor is at least 1, both positive. Zero
            // stays zero, NaN stays NaN, and an infinity keeps its sign.
            result[i] = input[i] * (((Integer.rotateLeft(active, 8) ^ baseValue ^ mask) & 0x7f) + 1.0)
                    / (Math.abs((double) mask) + 1.0);
        }
        return result;
    }

    /**
     * Scans up to 32 values, recomputing a state-dependent hash after each one, and records where
     * that hash equals target. A later match replaces an earlier one, so the highest matching
     * index is returned. It returns -1 when nothing matches or the array is null or empty.
     */
    public int indexOfHash(int[] values, int target) {
        int baseValue = this.seed ^ target;
        int bits = Integer.bitCount(baseValue);
        int active = 126114335;
        int index = bits ^ 0x7845a1f;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < length; i++) {
            int chunk = values[i];
            int aux = baseValue - (active + chunk) * 147;
            int aux2 = (active + active) * 825 ^ aux * aux;
            int aux3 = aux2 - ((aux2 | index) ^ aux2 & 0x2d1) + (index - chunk);
            int aux4 = index - (Integer.rotateRight(aux, aux & 0x1f) ^ (Integer.highestOneBit(index) ^ aux3));
            index = aux4 ^ aux4 - aux4 + (aux + aux4);
            if ((aux3 ^ aux3) >= 9) {
                active = aux3 - ((index ^ aux3) - (this.seed + index) * 621);
                aux ^= aux >> (index & 0x1f);
            } else {
                active = aux3 + (aux3 - index - (this.seed + aux3) * 235);
            }
            baseValue = aux - index * aux;
            // The test compares the mixed state, not values[i] itself. Whether an index matches
            // therefore depends on every element before it as well as on seed and target.
            if ((Integer.rotateLeft(active, 24) - index ^ baseValue) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Distributes the first 32 inputs, taken from the last of that prefix back to the first, into
     * at most 16 buckets keyed 0..15. Each list stores the input xored with the current index
     * state, not the raw input.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] input) {
        int baseValue = this.seed;
        int bits = Integer.bitCount(baseValue);
        int active = 126114807;
        int index = bits ^ 0x7845bf7;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        // A TreeMap iterates bucket keys in ascending numeric order, and only buckets that
        // received an entry are present.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int chunk = input[length - 1 - i];
            // scratch holds two candidate values that the next loop subtracts into index in turn.
            int[] scratch = new int[2];
            int key = this.seed;
            int aux = (active & 0x2dc ^ (active | key)) - (key + index);
            scratch[0] = baseValue >> (aux & 0x1f);
            int shift = baseValue & 0x1f;
            scratch[1] = Integer.rotateRight(aux, shift);
            for (int t = 0; t < 2; t++) {
                index -= aux - scratch[t] - baseValue * index;
            }
            int key2 = this.seed;
            int aux2 = (aux >> (key2 & 0x1f)) + (baseValue << shift);
            active = aux ^ (index ^ index);
            baseValue = index + aux2 + (key2 + index) ^ aux2;
            for (int t = 0; t < 2; t++) {
                // Each pass picks one of two increments by comparing against the current
                // baseValue, so the first pass's addition changes the test of the second.
                baseValue += ((index | active) ^ index & 0x1d5) > baseValue
                        ? index ^ chunk
                        : Integer.reverseBytes(t) ^ index ^ index >> (t & 0x1f);
            }
            index = active + baseValue + (Integer.highestOneBit(this.seed) ^ baseValue);
            // Clearing the sign bit before % keeps the key non-negative. For example, -1 becomes
            // 2147483647, and 2147483647 % 16 is 15.
            int bucket = ((Integer.rotateLeft(active, 23) ^ baseValue ^ index) & 0x7fffffff) % 16;
            // A bucket's list is created on first use. Entries within a list keep processing
            // order, which is reverse input order.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(chunk ^ index);
        }
        return buckets;
    }

    /**
     * Builds mixing words from a, b and seed. It then returns the greatest common divisor of two
     * positive numbers derived from a and b, xored with those words.
     */
    public long mixPair(int a, int b) {
        int state = a ^ b ^ this.seed;
        int bits = Integer.bitCount(state);
        int acc = 126115011;
        int ctrl = bits ^ 0x7845cc3;
        int rounds = 4;
        int key;
        // The do-while runs its body four times: the test decrements rounds from 4 and stops when
        // it reaches 0.
        do {
            acc ^= Integer.highestOneBit(ctrl) ^ state;
            int shift = Integer.rotateRight(acc, this.seed & 0x1f);
            key = this.seed;
            state ^= shift + (ctrl + key) * 359;
        } while (--rounds > 0);
        int mixA = acc ^ acc * key - (key + state);
        int mixB = state ^ Integer.rotateLeft(ctrl, state & 0x1f);
        Integer.highestOneBit(this.seed);
        Integer.rotateLeft(ctrl, this.seed & 0x1f);
        for (int i = 0; i < 4; i++) {
            ctrl -= this.seed ^ ctrl;
        }
        int mixC = mixB ^ this.seed * ctrl;
        int mixD = mixA ^ (mixC ^ a);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. Adding
        // the low byte of a mix word plus 1 makes each operand at least 1, so the modulo below
        // never divides by zero.
        long left = Math.abs((long) a) + (mixC & 0xff) + 1L;
        long right = Math.abs((long) b) + (mixD & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass shifts the pair down. With left 12 and right 8 the pair becomes (8, 4),
            // then (4, 0), and the next pass returns 4 xored with the mix words.
            long prev = left;
            left = right;
            if (left == 0L) {
                // Inside the parentheses addition binds first: mixC ^ (rotateLeft(mixD, 2) +
                // ctrl).
                return prev ^ (mixC ^ Integer.rotateLeft(mixD, 2) + ctrl);
            }
            right = prev % left;
        }
    }

    /**
     * Hashes the first 64 characters, visited from the last of them back to the first, mixing the
     * parameter seed with the field seed. Only the low five bits of each character are read, so
     * 'A' and 'a', whose low five bits are both 00001, contribute identically at the same
     * position.
     */
    public int hashString(String value, int seed) {
        // The parameter shadows the field, so this.seed is needed to reach the instance value.
        int x = seed ^ this.seed;
        int reversed = Integer.reverse(x);
        int active = 120901683 + 5212752;
        int index = reversed ^ 0x7845a83;
        // A null string hashes like the empty string, returning the value built from the initial
        // state.
        String text = value == null ? "" : value;
        int length = Math.min(text.length(), 64);
        for (int i = 0; i < length; i++) {
            int mod = text.charAt(length - 1 - i) & 0x1f;
            int state = index - (x << mod);
            // rotateLeft uses only the low five bits of its distance, so the 0x1f mask changes
            // nothing but makes the range 0..31 explicit.
            if (Integer.rotateLeft(x, active & 0x1f) <= active) {
                x -= (active + state) * 183;
            } else {
                state += Integer.rotateLeft(active, mod) - (x + state);
            }
            x ^= state * x;
            int key = this.seed;
            int aux = (state | key) ^ state & 0x9d;
            index = state ^ (key ^ aux) + (aux + aux);
            active = (Integer.bitCount(index) ^ aux) + (aux ^ aux) + aux;
        }
        return Integer.rotateLeft(active, 30) ^ x ^ index;
    }

    /**
     * Has the same gcd-based shape as mixPair with a different pre-mix: three conditional rounds
     * driven by a, b and seed. It then takes the gcd of |a| and |b|, each raised by a byte of
     * mixing plus one.
     */
    public long mixLongPair(int a, int b) {
        int state = a ^ b ^ this.seed;
        int reversed = Integer.reverse(state);
        int active = 126114839;
        int index = reversed ^ 0x7845c17;
        int rounds = 3;
        // rounds starts at 3 and the do-while tests --rounds, so the body runs three times.
        do {
            if (this.seed + state <= active) {
                state = state - active ^ index * active;
            } else {
                active ^= Integer.rotateLeft(index, index & 0x1f);
            }
        } while (--rounds > 0);
        int mixA = index + ((state ^ state) + (Integer.highestOneBit(index) ^ index));
        int mixB = active ^ Integer.rotateRight(mixA, state & 0x1f);
        int mixC = (state >> (this.seed & 0x1f)) + Integer.rotateRight(state, mixB & 0x1f) - (mixB ^ mixB ^ mixA * a);
        int mixD = mixC + (mixC + mixB + (mixB >>> (a & 0x1f)));
        // Both operands are at least 1; for example, a = 0 with mixD & 0xff = 5 gives 6. The
        // Euclid loop therefore ends with a positive divisor in prev.
        long outA = Math.abs((long) a) + (mixD & 0xff) + 1L;
        long stateB = Math.abs((long) b) + (mixB & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = outA;
            outA = stateB;
            if (outA == 0L) {
                return prev ^ (Integer.rotateLeft(mixB, 21) ^ mixD ^ mixA);
            }
            stateB = prev % outA;
        }
    }

    /**
     * Maps each of the first 32 inputs to a new int at the same position. The state carried across
     * elements means equal inputs at different positions can map differently.
     */
    public int[] mapInts(int[] input) {
        int index = this.seed;
        int reversed = Integer.reverse(index);
        int active = 126114065;
        int state = reversed ^ 0x7845911;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] output = new int[length];
        for (int i = 0; i < length; i++) {
            int chunk = input[i];
            int key = this.seed;
            int aux = state - (index - key + (index + chunk) * 595);
            state = aux + Integer.rotateRight(aux, key & 0x1f);
            // The product wraps, so this branch choice is not a simple sign test on state.
            if ((state + state) * 307 >= 4) {
                int key2 = this.seed;
                state ^= ((state | key2) ^ state & 0x2d3) + (index - key2);
                index = index - chunk - (Integer.highestOneBit(chunk) ^ state);
            } else {
                active -= Integer.rotateRight(index, this.seed & 0x1f) + (chunk ^ index);
            }
            active = (active - (state + state) ^ Integer.rotateRight(index, this.seed & 0x1f)) + (this.seed ^ state);
            // Rotation and subtraction bind before xor: (rotateLeft(active, 23) - state) ^ index.
            output[i] = Integer.rotateLeft(active, 23) - state ^ index;
        }
        return output;
    }

    /**
     * Produces one printable character per input character, for at most 64. It reads the text from
     * the end, so output position 0 corresponds to the last character of the clamped prefix.
     */
    public String encodeString(String value) {
        int x = this.seed;
        int swapped = Integer.reverseBytes(x);
        int active = 126114551;
        int index = swapped ^ 0x7845af7;
        String text = value == null ? "" : value;
        int length = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int[] scratch = new int[2];
            char c = text.charAt(length - 1 - i);
            int aux = (index >>> (x & 0x1f)) + (index << (active & 0x1f));
            int mod = c & 0x1f;
            scratch[0] = x >>> mod;
            scratch[1] = (x + this.seed) * 149;
            for (int r = 0; r < 2; r++) {
                int ignored = scratch[r];
            }
            int key = this.seed;
            x = aux + key ^ (active ^ key);
            // The character enters the state here and through its low five bits in mod, so it
            // affects later output characters as well as this one.
            active = c * aux - (active ^ aux);
            index = aux - ((key + active) * 453 ^ active << mod);
            // Masking with 0x3f gives 0..63, and adding 32 moves that to 32..95, the ASCII range
            // from space through underscore.
            sb.append((char) (((Integer.rotateLeft(active, 22) + index ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives one output byte per input byte, for up to 32, from a running state seeded by key and
     * seed. Each input byte feeds the state, so output byte i depends on bytes 0 through i.
     */
    public byte[] xorBytes(byte[] input, int key) {
        int base = key ^ this.seed;
        int swapped = Integer.reverseBytes(base);
        int stateA = 126114937;
        int result = swapped ^ 0x7845c79;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            // Bytes are signed, so 0xFF arrives as -1 when multiplied into the state, and -1 &
            // 0x1f is 31 when used as a shift.
            byte value = input[i];
            int mix = stateA - Integer.rotateRight(stateA, stateA & 0x1f);
            stateA = mix + (mix * value ^ result + result);
            int aux = base + (stateA + result) + ((result | result) ^ result & 0x14a);
            base = aux + (Integer.rotateLeft(stateA, stateA & 0x1f) ^ Integer.rotateLeft(stateA, aux & 0x1f));
            int r = 3;
            // r counts 3, 2, 1, so the shift-or-scramble choice is made three times, each seeing
            // the result of the previous one.
            do {
                if (((base | result) ^ base & 0x34d) <= 29) {
                    base >>= value & 0x1f;
                } else {
                    base ^= (base + r) * 461;
                }
            } while (--r > 0);
            // The cast keeps the low eight bits of the int result.
            out[i] = (byte) (Integer.rotateLeft(stateA, 16) + result ^ base);
        }
        return out;
    }

    /**
     * Mixes a, b and seed through one of three branches chosen from the pre-mix, then two
     * conditional rounds. a is used again on its own later, so swapping a and b can change the
     * result.
     */
    public int combine(int a, int b) {
        int base = b ^ a ^ this.seed;
        int result = Integer.reverse(base) ^ 0x7845aaf;
        int shift = result & 0x1f;
        int mix = base + (base << shift);
        // Two bits of mix above the shift point pick the branch; modes 2 and 3 both fall to
        // default.
        int mode = mix >>> shift & 3;
        switch (mode) {
            case 0:
                mix ^= Integer.reverseBytes(126114479) ^ result;
                break;
            case 1:
                result = result * a ^ 126114479 * mix;
                break;
            default:
                mix += Integer.rotateLeft(mix, this.seed & 0x1f);
                break;
        }
        int key = this.seed;
        int aux = result - (mix + key + (126114479 + mix) * 641);
        int aux2 = 126114479 + ((aux >> 15) + (Integer.lowestOneBit(key) ^ mix));
        int rounds = 2;
        do {
            int key2 = this.seed;
            if (aux2 + key2 != aux2) {
                aux = aux ^ aux ^ (key2 + mix) * 789;
            } else {
                aux2 -= Integer.rotateLeft(aux2, aux2 & 0x1f) + mix * aux;
            }
        } while (--rounds > 0);
        return Integer.rotateLeft(aux2 + (Integer.rotateLeft(aux2, a & 0x1f) + (aux2 >>> (mix & 0x1f))), 5) + aux ^ mix;
    }

    /**
     * Maps up to 32 inputs to mixed ints, then orders them with a selection sort over the mixed
     * values, not the inputs.
     */
    public int[] mixAndSort(int[] input, boolean asc) {
        int mode = this.seed;
        int idx = Integer.reverse(mode);
        int xor = 126114516;
        int aux = idx ^ 0x7845ad4;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = input[i];
            int phase;
            if (mode * mode >= xor) {
                int shift = xor & 0x1f;
                phase = aux - (Integer.rotateRight(mode, shift) ^ aux << shift);
                mode ^= mode ^ x;
            } else {
                phase = aux - ((aux | x) ^ aux & 0x181);
            }
            int temp = mode - (mode ^ mode);
            int step = xor - Integer.rotateRight(temp, xor & 0x1f);
            mode = temp - x ^ temp + x;
            int sum = step + Integer.rotateLeft(phase, phase & 0x1f);
            int key = this.seed;
            if (((mode | key) ^ mode & 0x2c9) < sum) {
                xor = sum - (sum - x + (phase + phase));
            } else {
                xor = sum + (phase - phase ^ (Integer.bitCount(key) ^ mode));
            }
            aux = phase + (xor + mode);
            out[i] = Integer.rotateLeft(xor, 5) + aux ^ mode;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int k = i + 1; k < n; k++) {
                // With asc true the comparison prefers the larger value, and with asc false the
                // smaller. Each pass therefore moves the remaining maximum or minimum,
                // respectively, into position i.
                boolean swap = asc ? (out[k] > out[best]) : (out[k] < out[best]);
                if (swap) {
                    best = k;
                }
            }
            // The swap also runs when best equals i, which leaves the array unchanged. Equal
            // values never displace each other because the comparison is strict.
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Like indexOfHash, it returns the highest index whose running hash equals target, or -1. It
     * uses a different mixing step, picked per element by two bits of mix.
     */
    public int lastIndexOfHash(int[] values, int target) {
        int x = this.seed ^ target;
        int bits = Integer.bitCount(x);
        int aux = 126114612;
        int index = bits ^ 0x7845b34;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < length; i++) {
            int chunk = values[i];
            aux += (x | index) ^ index & 0x369;
            int mixed2 = aux + aux;
            int mix = index + mixed2 * 857;
            int shift = aux & 0x1f;
            // The left shift by aux's low bits drops high bits of aux; for aux = 1 the shift is 1
            // and x becomes 2.
            x = aux << shift;
            // mode is (mix >> shift) & 3, so case 3 lands in default.
            int mode = mix >> shift & 3;
            switch (mode) {
                case 0:
                    mix -= (mix + aux) * 309 + (aux >> (chunk & 0x1f));
                    break;
                case 1:
                    aux = (x ^ mix) - (aux & 0x1c4 ^ (aux | mix));
                    break;
                case 2:
                    aux = mix - mix;
                    break;
                default:
                    x = mixed2 * 371 ^ x;
                    break;
            }
            index = mix - (x - this.seed);
            if ((Integer.rotateLeft(aux, 27) ^ x ^ index) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Scales each of the first 32 doubles by a state-derived factor in 1..128 divided by |mask| +
     * 1. The state is rebuilt from mask after every element.
     */
    public double[] normalizeDoubles(double[] input) {
        int idx = this.seed;
        int bits = Integer.bitCount(idx);
        int state = 126114956;
        int mask = bits ^ 0x7845c8c;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            int chunk = (int) Double.doubleToLongBits(input[i]);
            mask ^= ((mask | mask) ^ mask & 0x32a) - ((idx | chunk) ^ idx & 0x349);
            // Addition binds before &, giving the low two bits of state + mask; values 2 and 3
            // share the default branch.
            int mod = state + mask & 3;
            switch (mod) {
                case 0:
                    idx = this.seed * mask ^ state * this.seed;
                    break;
                case 1:
                    state += (state + state) * 807 + Integer.rotateRight(idx, mask & 0x1f);
                    break;
                default:
                    // idx is multiplied by the low 32 bits of the double's pattern. An input whose
                    // low word is zero, such as 1.0 or 2.0, sets idx to 0 here.
                    idx *= chunk;
                    break;
            }
            int aux = idx + (mask + mask - state * this.seed);
            state = Integer.reverse(mask) ^ mask;
            // j takes 2 and then 1, so mask and state are updated twice in alternation.
            for (int j = 2; j > 0; j--) {
                mask = (state >>> (this.seed & 0x1f)) - (mask ^ Integer.highestOneBit(chunk));
                state += Integer.rotateRight(mask, aux & 0x1f);
            }
            idx = aux ^ state + mask - ((chunk | mask) ^ mask & 0x351);
            out[i] = input[i] * (((Integer.rotateLeft(state, 5) - mask ^ idx) & 0x7f) + 1.0)
                    / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over 14 counters and returns them. Each character adds a
     * weight of 1 to 4 to one counter, so the counts sum to between length and four times length.
     */
    public int[] countChars(String value) {
        int baseValue = this.seed;
        int swapped = Integer.reverseBytes(baseValue);
        int state = 126114758;
        int idx = swapped ^ 0x7845bc6;
        String text = value == null ? "" : value;
        int length = Math.min(text.length(), 64);
        int[] counts = new int[14];
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            int key = this.seed;
            baseValue += (idx ^ key) + idx * key;
            idx -= key + state + (state >>> (c & 0x1f));
            // Runs three times with r = 3, 2, 1. The test reads only baseValue, which the loop
            // does not change, so all three passes take the same branch.
            for (int r = 3; r > 0; r--) {
                if (Integer.rotateRight(baseValue, baseValue & 0x1f) > 6) {
                    state -= state * c - idx * state;
                } else {
                    state += Integer.reverseBytes(this.seed) ^ state;
                }
            }
            state = state ^ Integer.highestOneBit(state) ^ idx + baseValue;
            Integer.rotateRight(baseValue, this.seed & 0x1f);
            for (int r = 0; r < 3; r++) {
                baseValue += baseValue - baseValue;
            }
            // Clearing the sign bit before % 14 keeps the index in 0..13.
            counts[((Integer.rotateLeft(state, 1) - idx ^ baseValue) & 0x7fffffff) % 14] += (idx & 3) + 1;
        }
        return counts;
    }

    /**
     * A single-value finisher: one mixing pass in which state is altered only when mode is 2 or 3,
     * followed by a fold.
     */
    public int finalizeHash(int value) {
        int x = this.seed ^ value;
        int index = Integer.reverseBytes(x) ^ 0x7845a53;
        int state = index - ((x + index) * 85 ^ 0xcf7676e9);
        // Xoring x with its byte-reversed form and keeping two bits makes mode equal to bits 0 and
        // 1 of x xored with bits 24 and 25.
        int mode = (Integer.reverseBytes(x) ^ x) & 3;
        switch (mode) {
            case 0:
                Integer.highestOneBit(126114387);
                break;
            case 1:
                Integer.rotateRight(126114387, value & 0x1f);
                break;
            default:
                state ^= (0x7845a53 ^ state) + (state - x);
                break;
        }
        int aux = (this.seed + state) * 143 + state * state;
        int val = aux + (x + aux);
        // Subtraction binds before xor, so this reads rotateLeft(val, 25) ^ x ^ (state - (...)).
        return Integer.rotateLeft(val, 25) ^ x ^ state - (((state | val) ^ state & 0x37d) - ((value | state) ^ state & 0x288));
    }

    /**
     * One conditional round, then a fold; the loop with r = 1 runs its body once.
     */
    public int foldInt(int v) {
        int value = this.seed ^ v;
        int index = Integer.reverseBytes(value) ^ 0x7845a1b;
        int state = 0x7845a1b ^ (index + v) * 191;
        int r = 1;
        while (r-- > 0) {
            int sum = value + index;
            // sum wraps on overflow, so two large positive parts can yield a negative sum and take
            // the else branch.
            if (sum >= 17) {
                int key = this.seed;
                value -= key * state ^ value * key;
            } else {
                index += sum * 575;
            }
        }
        int aux = state ^ state - state - (state - v);
        int mix = value + (value - value) ^ (Integer.bitCount(this.seed) ^ aux) + (index >> (index & 0x1f));
        return Integer.rotateLeft(aux, 28) ^ mix ^ aux + aux + (index >>> (aux & 0x1f));
    }

    /**
     * Produces one byte per input byte, for up to 32, from a state keyed by key and seed.
     */
    public byte[] transformBytes(byte[] value, int key) {
        int base = key ^ this.seed;
        int bits = Integer.bitCount(base);
        int idx = 126114115;
        int state = bits ^ 0x7845943;
        int length = (value == null) ? 0 : Math.min(value.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte b = value[i];
            // The rotated state is compared with the byte's signed value. Only a rotation that
            // lands exactly on b, within -128..127, takes the else branch.
            if (Integer.rotateRight(base, b & 0x1f) != b) {
                state -= (idx | base) ^ base & 0x210;
                idx = Integer.lowestOneBit(this.seed) ^ base;
            } else {
                state ^= (state >> (state & 0x1f)) - (idx - b);
            }
            int mod = base - (Integer.bitCount(state) ^ base);
            int val = idx + (mod ^ mod ^ idx + mod);
            base = mod + ((val ^ state) - (val >>> (this.seed & 0x1f)));
            idx = base ^ base;
            out[i] = (byte) (Integer.rotateLeft(idx, 31) ^ base ^ state);
        }
        return out;
    }

    /**
     * Groups the first 32 inputs, in forward order, into buckets keyed 0..7. Each stored entry is
     * the input xored with the updated mask.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int baseValue = this.seed;
        int swapped = Integer.reverseBytes(baseValue);
        int idx = 126114722;
        int mask = swapped ^ 0x7845ba2;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int chunk = values[i];
            // Shift binds before &, so two bits of baseValue chosen by idx select one of four
            // updates.
            int mode = baseValue >> (idx & 0x1f) & 3;
            switch (mode) {
                case 0:
                    baseValue ^= baseValue ^ baseValue ^ baseValue + chunk;
                    break;
                case 1:
                    baseValue += Integer.reverseBytes(this.seed) ^ baseValue ^ (mask ^ chunk);
                    break;
                case 2:
                    baseValue -= idx ^ mask;
                    break;
                default:
                    idx -= Integer.rotateRight(idx, chunk & 0x1f) + (baseValue + chunk);
                    break;
            }
            idx ^= (idx >> (idx & 0x1f)) - (baseValue + mask);
            int key = this.seed;
            int aux = mask - ((key + idx) * 823 ^ (idx + key) * 305);
            mask = aux - (Integer.bitCount(aux) ^ idx ^ ((aux | aux) ^ aux & 0x385));
            // For example, a pre-mask value of -5 becomes 2147483643, and 2147483643 % 8 is 3.
            int bucket = ((Integer.rotateLeft(idx, 30) + mask ^ baseValue) & 0x7fffffff) % 8;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(chunk ^ mask);
        }
        return groups;
    }

    /**
     * Returns a running total over up to 32 steps, where each step subtracts a 64-bit value built
     * from the mixing state. The input values steer the state but are not themselves added.
     */
    public long[] prefixSums(int[] values) {
        int baseValue = this.seed;
        int swapped = Integer.reverseBytes(baseValue);
        int state = 126114628;
        int mask = swapped ^ 0x7845b44;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        // Long arithmetic wraps silently, so the running total can cross Long.MIN_VALUE without
        // error.
        long sum = 0L;
        for (int i = 0; i < length; i++) {
            int chunk = values[i];
            int key = this.seed;
            int idx = mask - (state * key - key * baseValue);
            baseValue += Integer.lowestOneBit(idx) ^ idx;
            int mode = Integer.rotateLeft(idx, chunk & 0x1f) & 3;
            switch (mode) {
                case 0:
                    state += Integer.rotateLeft(idx, baseValue & 0x1f) ^ Integer.rotateLeft(state, this.seed & 0x1f);
                    break;
                case 1:
                    idx = (idx & 0x1d7 ^ (idx | idx)) + ((state | state) ^ state & 0x28b);
                    break;
                case 2:
                    int swappedState = Integer.reverseBytes(state) ^ baseValue;
                    idx = idx ^ Integer.reverse(this.seed) ^ swappedState;
                    break;
                default:
                    idx ^= state - idx - (idx - state);
                    break;
            }
            int aux = idx + (baseValue ^ chunk);
            int aux2 = (chunk | state) ^ state & 0x387;
            int key2 = this.seed;
            state -= aux2 + ((baseValue | key2) ^ baseValue & 0x108);
            mask = aux + ((aux | key2) ^ aux & 0x15e);
            // The shifted term supplies the high word and the masked state the low word. Masking
            // keeps a negative state from setting all of the high 32 bits.
            sum -= ((long) (Integer.rotateLeft(state, 4) + mask ^ baseValue) << 32) ^ (state & 0xffffffffL);
            out[i] = sum;
        }
        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map under the key prefix + original key + a
     * hex tag from the running state. Values are converted with String.valueOf.
     */
    public Map<String, String> prefixKeys(Map<String, String> values, String prefix) {
        int baseValue = this.seed;
        int swapped = Integer.reverseBytes(baseValue);
        int state = 126114896;
        int mask = swapped ^ 0x7845c50;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields a new empty map, and the input map is only read.
        if (values == null) {
            return out;
        }
        // A null prefix falls back to empty, and a null key becomes the text null through
        // String.valueOf.
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : values.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int idx = state - (state >>> (h & 0x1f));
            int aux = mask + (baseValue - h - (idx ^ mask));
            int rot;
            if ((idx + aux) * 729 == aux) {
                aux += (idx + idx) * 11 - idx * baseValue;
                rot = Integer.reverse(this.seed) ^ baseValue;
            } else {
                rot = Integer.rotateLeft(baseValue, this.seed & 0x1f);
            }
            mask = aux ^ rot;
            // Four alternating updates feed idx and mask into each other before the tag is taken.
            for (int r = 0; r < 4; r++) {
                idx -= baseValue * mask;
                mask += baseValue ^ idx;
            }
            int current = this.seed;
            state = idx ^ ((idx | current) ^ idx & 0x90);
            baseValue ^= Integer.lowestOneBit(current) ^ mask;
            // If two derived keys coincide, the later value overwrites the earlier one.
            // toHexString prints the tag as unsigned, so -1 becomes ffffffff.
            out.put(pref + key + Integer.toHexString(Integer.rotateLeft(state, 3) - mask ^ baseValue),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Generates n longs, where n is count clamped to 0..64. count also enters the initial state,
     * so a shorter count does not necessarily yield a prefix of a longer one.
     */
    public List<Long> expandSequence(int count) {
        int baseValue = this.seed ^ count;
        int bits = Integer.bitCount(baseValue);
        int idx = 126114909;
        int state = bits ^ 0x7845c5d;
        List<Long> out = new ArrayList<>();
        // A negative count gives an empty list, and anything above 64 gives 64 entries; count 100
        // yields 64 values.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // pat includes i, so the position itself enters each step alongside the carried state.
            int[] pat = {Integer.lowestOneBit(this.seed) ^ baseValue, baseValue + i, Integer.rotateLeft(idx, idx & 0x1f)};
            for (int q = 0; q < 3; q++) {
                state -= idx - state - (pat[q] ^ state);
            }
            idx = (idx ^ baseValue) - (state << (baseValue & 0x1f));
            state = state + ((idx ^ state) - (baseValue + state) * 211) ^ (this.seed ^ idx);
            // The high word comes from idx, baseValue and state; the low word is idx read as
            // unsigned.
            out.add(((long) (Integer.rotateLeft(idx, 25) ^ baseValue ^ state) << 32) ^ (idx & 0xffffffffL));
        }
        return out;
    }

    /**
     * Has the same contract as prefixKeys: a new LinkedHashMap, prefix + key + hex tag, and values
     * via String.valueOf. Only the per-entry mixing step differs.
     */
    public Map<String, String> suffixKeys(Map<String, String> values, String prefix) {
        int baseValue = this.seed;
        int reversed = Integer.reverse(baseValue);
        int state = 126114755;
        int mask = reversed ^ 0x7845bc3;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) {
            return out;
        }
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : values.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int idx = state + ((Integer.lowestOneBit(state) ^ baseValue) + (baseValue + mask));
            if (((baseValue | h) ^ baseValue & 0x3a8) != 17) {
                idx ^= Integer.reverseBytes(baseValue) ^ mask;
                baseValue += idx + mask;
            } else {
                mask += idx * baseValue;
            }
            int aux = idx - this.seed * mask;
            int val = h + aux;
            Integer.reverse(mask);
            for (int r = 0; r < 4; r++) {
                baseValue ^= this.seed;
            }
            // The key's hashCode enters mask through val, so each tag depends on that key and on
            // every earlier one.
            mask -= val * 123;
            state = aux + (Integer.rotateRight(mask, mask & 0x1f) - (baseValue - baseValue));
            out.put(pref + key + Integer.toHexString(Integer.rotateLeft(state, 24) + mask ^ baseValue),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines two ints with seed, then applies one of three index updates chosen by the low two
     * bits of idx - a.
     */
    public int mixWithShift(int a, int b) {
        int base = b ^ a ^ this.seed;
        int reversed = Integer.reverse(base);
        int state = 126114737;
        int idx = reversed ^ 0x7845bb1;
        // state runs four rounds that depend only on seed and idx, never on the loop variable.
        for (int i = 0; i < 4; i++) {
            int key = this.seed;
            state = state + key + ((key | idx) ^ idx & 0x19e);
        }
        // Subtraction binds before &, so mode is (idx - a) & 3, and modes 2 and 3 both take
        // default.
        int mode = idx - a & 3;
        switch (mode) {
            case 0:
                idx -= base ^ idx;
                break;
            case 1:
                idx ^= (this.seed ^ idx) - idx * base;
                break;
            default:
                base = (base ^ state) - (idx >> (idx & 0x1f));
                break;
        }
        int aux = base - Integer.rotateRight(base, base & 0x1f);
        int key = this.seed;
        int val = aux * key + ((state | a) ^ state & 0x331);
        return Integer.rotateLeft(state, 22) ^ val ^ (val + a) * 969 + (idx - (aux ^ idx ^ ((idx | key) ^ idx & 0x6d)) - a);
    }

    /**
     * Combines a, b and seed. The opening branch compares a's bit count, xored with a constant,
     * against idx.
     */
    public int mixAlt(int a, int b) {
        int base = b ^ a ^ this.seed;
        int bits = Integer.bitCount(base);
        int state = 126114152;
        int idx = bits ^ 0x7845968;
        int result;
        if ((Integer.bitCount(a) ^ 0x7845968) > idx) {
            result = idx ^ ((idx | 0x7845968) ^ idx & 0x376);
            state = 126114152 - (result ^ 0x7845968);
        } else {
            result = idx - ((base | base) ^ base & 0x3b6 ^ idx - base);
        }
        int i = 4;
        // Four iterations; the product wraps, so the branch taken can differ between rounds as
        // base changes.
        do {
            if ((state + base) * 65 <= base) {
                result -= state + state;
            } else {
                // base += result - base sets base to result under wrap-around arithmetic.
                base += result - base;
            }
        } while (--i > 0);
        int aux = state + (Integer.lowestOneBit(this.seed) ^ state);
        int val = Integer.rotateRight(base, aux & 0x1f) ^ (result + a) * 525;
        return base ^ (val ^ aux) ^ Integer.rotateLeft(aux, 15) - val;
    }

    /**
     * Walks up to 16 rows and up to 16 cells per row, updating base and idx once per visited cell,
     * and returns a long built from them.
     */
    public long hashMatrix(int[][] matrix) {
        int base = this.seed;
        int idx = Integer.reverseBytes(base) ^ 0x7845972;
        int n = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            // Skipping null rows lets ragged or partly null matrices be walked without an
            // exception.
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int val = matrix[i][j];
                int mask = base ^ (126114162 << (base & 0x1f)) - (this.seed ^ base);
                Integer.bitCount(mask);
                for (int r = 0; r < 2; r++) {
                    idx -= mask - this.seed;
                }
                int key = this.seed;
                int sel = mask ^ idx >> (key & 0x1f);
                int mixed = idx ^ key + idx;
                base = sel + (126114162 >> (sel & 0x1f) ^ mixed + mixed);
                idx = mixed - ((mixed + 126114162) * 843 - 126114162 * base);
            }
        }
        // The high word combines idx and base with a rotated constant.
        return ((long) (Integer.rotateLeft(126114162, 7) - idx ^ base) << 32) ^ (126114162 & 0xffffffffL);
    }

    /**
     * Maps up to 32 values to mixed ints, then orders the mixed array in place with an insertion
     * sort.
     */
    public int[] insertionSort(int[] values, boolean asc) {
        int mode = this.seed;
        int swapped = Integer.reverseBytes(mode);
        int aux = 126114218;
        int phase = swapped ^ 0x78459aa;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            phase += mode - mode - (aux ^ phase);
            // Two passes; the branch test reads mode and phase, and the first pass can change
            // phase before the second.
            for (int q = 0; q < 2; q++) {
                if (((mode | phase) ^ mode & 0x1c1) >= 16) {
                    phase = Integer.highestOneBit(x) ^ aux;
                } else {
                    aux = aux + q + (aux + aux);
                }
            }
            aux = (aux ^ mode * mode) - ((phase ^ phase) - (x + phase) * 801);
            out[i] = Integer.rotateLeft(aux, 16) - phase ^ mode;
        }

        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            if (asc) {
                // With asc true the shift continues while the earlier value is smaller than key,
                // and with asc false while it is larger. Equal values stop the shift.
                while (j >= 0 && out[j] < key) {
                    out[j + 1] = out[j];
                    j--;
                }
            } else {
                while (j >= 0 && out[j] > key) {
                    out[j + 1] = out[j];
                    j--;
                }
            }
            // j + 1 is the slot left free by the last shift, or i itself when nothing moved.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Maps up to 32 values to mixed ints, then applies the same selection ordering as mixAndSort.
     */
    public int[] selectionSort(int[] values, boolean asc) {
        int mode = this.seed;
        int swapped = Integer.reverseBytes(mode);
        int aux = 126114979;
        int idx = swapped ^ 0x7845ca3;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int rotated = idx ^ Integer.rotateRight(idx, idx & 0x1f);
            aux -= mode >> (mode & 0x1f);
            mode ^= Integer.reverse(this.seed) ^ mode ^ (Integer.reverseBytes(x) ^ mode);
            idx = rotated + rotated + (Integer.lowestOneBit(x) ^ mode) - (mode + x ^ mode * x);
            for (int t = 0; t < 2; t++) {
                // idx + aux > idx holds only when the wrapped sum exceeds idx, so overflow
                // matters. For example, idx = Integer.MAX_VALUE with aux = 1 wraps and takes the
                // else branch.
                if (idx + aux > idx) {
                    idx ^= (Integer.lowestOneBit(this.seed) ^ mode) + idx * x;
                } else {
                    idx -= aux - mode;
                }
            }
            int b = 4;
            // b counts down from 4, so the body runs four times.
            do {
                aux = (mode >>> (x & 0x1f)) - ((aux | idx) ^ idx & 0x30c);
                idx -= mode - this.seed;
            } while (--b > 0);
            out[i] = Integer.rotateLeft(aux, 25) + idx ^ mode;
        }

        for (int i = 0; i < n; i++) {
            int pick = i;
            for (int k = i + 1; k < n; k++) {
                boolean swap = asc ? (out[k] > out[pick]) : (out[k] < out[pick]);
                if (swap) {
                    pick = k;
                }
            }
            int t = out[i];
            out[i] = out[pick];
            out[pick] = t;
        }
        return out;
    }

    /**
     * A short finisher: two rounds on state, then a combination of a value-dependent mix with that
     * state.
     */
    public int mixOne(int value) {
        int baseValue = this.seed ^ value;
        int state = (Integer.reverseBytes(baseValue) ^ 0x784598b) + Integer.rotateRight(baseValue, value & 0x1f);
        Integer.highestOneBit(state);
        for (int i = 0; i < 2; i++) {
            state += (Integer.reverseBytes(baseValue) ^ state) + (126114187 - state);
        }
        int mix = 126114187 - value * baseValue;
        int aux = ((mix | mix) ^ mix & 0x2dd) - (this.seed ^ mix) ^ state;
        // Addition binds before xor: baseValue ^ (rotateLeft(mix, 10) + aux).
        return baseValue ^ Integer.rotateLeft(mix, 10) + aux;
    }

    /**
     * Produces one byte per input position, with the output length matching the input capped at
     * 32. The bytes come from a state started from key and seed.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int baseValue = key ^ this.seed;
        int state = 0x7845b9e ^ Integer.bitCount(baseValue);
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte b = input[i];
            int sq = state * state;
            int mix = sq ^ baseValue ^ (Integer.highestOneBit(sq) ^ baseValue);
            int mix2 = Integer.rotateLeft(baseValue, baseValue & 0x1f) ^ mix >> (mix & 0x1f);
            baseValue = mix2 + Integer.rotateLeft(state, mix2 & 0x1f);
            for (int r = 4; r > 0; r--) {
                // Four rounds, each choosing between growing state and adjusting baseValue by
                // comparing the reversed state with mix.
                if ((Integer.reverse(state) ^ baseValue) < mix) {
                    state += (mix + state) * 47;
                } else {
                    baseValue ^= Integer.lowestOneBit(state) ^ state;
                }
            }
            out[i] = (byte) (Integer.rotateLeft(mix, 9) ^ baseValue ^ state);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, cutting after a character whenever
     * the low bit of a state value is 0. Joining the pieces gives back that prefix.
     */
    public String[] splitOnParity(String value) {
        int base = this.seed;
        int idx = Integer.reverseBytes(base);
        int state = 126114457;
        int aux = idx ^ 0x7845a99;
        String text = value == null ? "" : value;
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // mode holds the character itself, which is both appended to the piece and used as a
            // number in the mixing.
            char mode = text.charAt(i);
            int r = base - mode + aux * state;
            int maskedVal = Integer.rotateLeft(aux, r & 0x1f) & 3;
            switch (maskedVal) {
                case 0:
                    state = state << (this.seed & 0x1f) ^ (this.seed ^ r);
                    break;
                case 1:
                    state -= Integer.bitCount(aux) ^ state;
                    break;
                default:
                    aux = (r >> (aux & 0x1f)) + (r - state);
                    break;
            }
            int val = aux - this.seed * r;
            base = r - (r - r);
            aux = val ^ base + mode;
            state = state - base + (aux - mode);

            sb.append(mode);
            if (((Integer.rotateLeft(state, 6) + aux ^ base) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the trailing piece if the last character did not end one; empty input gives an
        // empty array.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps each of the first 64 characters, in order, to one character in the range from space to
     * underscore.
     */
    public String encodeChars(String value) {
        int base = this.seed;
        int idx = Integer.reverseBytes(base);
        int state = 126114637;
        int mask = idx ^ 0x7845b4d;
        String text = value == null ? "" : value;
        int length = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            Integer.reverse(mask);
            for (int r = 0; r < 4; r++) {
                base = (base ^ mask) + (state + state) * 869;
            }
            int key = this.seed;
            // Multiplication binds before &, so the low two bits of (base + seed) * 665 pick one
            // of four state updates.
            switch ((base + key) * 665 & 3) {
                case 0:
                    state += Integer.rotateLeft(mask, mask & 0x1f);
                    break;
                case 1:
                    state ^= Integer.rotateRight(base, key & 0x1f);
                    break;
                case 2:
                    state = state * base ^ Integer.rotateRight(mask, state & 0x1f);
                    break;
                default:
                    base -= ((mask | key) ^ mask & 0x170) + ((key | state) ^ state & 0xd8);
                    break;
            }
            int aux = mask ^ state >>> (this.seed & 0x1f);
            mask = aux ^ (Integer.reverse(aux) ^ state);
            // reverseBytes moves the character's low byte into the top byte of the int; 'A' (0x41)
            // becomes 0x41000000.
            state += Integer.reverseBytes(c) ^ base;
            sb.append((char) (((Integer.rotateLeft(state, 26) - mask ^ base) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts up to 32 items under derived keys, each being the trimmed item plus a hex tag in
     * 0..1f from the running state. Equal items can therefore land under different keys.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int base = this.seed;
        int swapped = Integer.reverseBytes(base);
        int state = 126114553;
        int mask = swapped ^ 0x7845af9;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        // LinkedHashMap keeps keys in order of first appearance.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String it = items[i];
            // A null item hashes as 0 and contributes the empty string as its key base.
            int h = (it == null) ? 0 : it.hashCode();
            int aux = mask - (base - ((base >> (mask & 0x1f)) - (base ^ state)));
            base = (aux + mask) * 249 + (Integer.highestOneBit(this.seed) ^ state);
            int aux2 = ((mask | base) ^ base & 0xa6) - state * base;
            mask = aux2 + (((base | aux2) ^ base & 0xef) - ((aux2 | h) ^ aux2 & 0x130));
            Integer.reverseBytes(h);
            for (int j = 0; j < 4; j++) {
                mask -= base ^ base;
            }
            state = Integer.bitCount(this.seed) ^ mask;
            String keyBase = (it == null) ? "" : it.trim();
            String key = keyBase + Integer.toHexString((Integer.rotateLeft(state, 4) - mask ^ base) & 0x1f);
            // getOrDefault starts new keys at 0, so the first sighting stores 1.
            int val = counts.getOrDefault(key, 0);
            counts.put(key, val + 1);
        }
        return counts;
    }

    /**
     * Starts from another mixer's mixInt result for value, then combines it with seed through one
     * of several updates.
     */
    public int delegateMix(int value) {
        // A new HashMixer is created on every call, and its result is the only way value enters
        // this method.
        int mixed = new HashMixer().mixInt(value);
        int a = this.seed ^ mixed;
        int b = Integer.bitCount(a) ^ 0x7845987;
        for (int i = 0; i < 2; i++) {
            a -= b - this.seed;
        }
        int hash = 0x7845987 ^ Integer.rotateLeft(a, a & 0x1f) - (a ^ 0x7845987);

        // Multiplication binds before &, so mode takes the low two bits of (hash + mixed) * 701.
        int mode = (hash + mixed) * 701 & 3;
        switch (mode) {
            case 0:
                hash -= (hash + b) * 143;
                break;
            case 1:
                hash ^= (Integer.lowestOneBit(this.seed) ^ a) - ((b | a) ^ b & 0x3d1);
                break;
            case 2:
                a -= hash ^ mixed;
                break;
            case 3:
                b -= a - a;
                break;
            default:
                hash ^= (b ^ mixed) + (b + b) * 557;
                break;
        }
        int val = b - ((hash + a) * 891 - ((hash | a) ^ hash & 0x267));
        int val2 = hash - Integer.rotateRight(val, hash & 0x1f);
        int mix = val2 ^ Integer.rotateLeft(val, a & 0x1f) + (val2 ^ val);
        return Integer.rotateLeft(mix, 24) ^ a ^ val + ((mix ^ mix) - (mixed ^ val));
    }

    /**
     * A third index search with the same contract: the highest position whose running hash equals
     * target, or -1.
     */
    public int findIndex(int[] values, int target) {
        int state = this.seed ^ target;
        int reversed = Integer.reverse(state);
        int flux = 126114328;
        int aux = reversed ^ 0x7845a18;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;
        int p = 0;
        while (p < n) {
            int value = values[p];
            int shift = state & 0x1f;
            int acc = flux ^ (state ^ flux ^ Integer.rotateLeft(state, shift));
            int leftovers = acc - (Integer.highestOneBit(this.seed) ^ acc ^ acc - acc);
            flux = leftovers + (Integer.highestOneBit(value) ^ leftovers);
            int mix = aux ^ Integer.rotateLeft(aux, shift) + (Integer.bitCount(flux) ^ aux);
            // The four passes compare state + flux with 0, 1, 2 and 3 in turn.
            for (int q = 0; q < 4; q++) {
                if (state + flux == q) {
                    flux -= state * flux;
                } else {
                    mix = (state + state) * 365;
                }
            }
            aux = mix + ((mix | mix) ^ mix & 0xfc);
            int compute = Integer.rotateLeft(flux, 25) - aux ^ state;
            // The previous result is kept when there is no match, so a later match overwrites an
            // earlier one.
            result = (compute == target) ? p : result;
            p++;
        }
        return result;
    }

    /**
     * A single-int mixer whose branch is chosen from the low two bits of a constant minus input.
     */
    public int mixThree(int input) {
        int state = this.seed ^ input;
        int reversed = Integer.reverse(state);
        int flux = 126114670;
        int shape = reversed ^ 0x7845b6e;
        int counter = 2;
        // counter-- > 0 runs the body twice.
        while (counter-- > 0) {
            shape = (0x7845b6e ^ state) - ((state | 0x7845b6e) ^ state & 0x36c);
        }
        // Subtraction binds before &, so each step of 1 in input moves mode by one, modulo 4.
        int mode = 126114670 - input & 3;
        switch (mode) {
            case 0:
                state ^= (126114670 + state) * 467;
                break;
            // Braces give each case its own scope, so the local names masked and shifted can be
            // reused elsewhere.
            case 1: {
                int masked = (0x7845b6e | shape) ^ shape & 0x9e;
                int shifted = state << (input & 0x1f);
                flux = masked ^ shifted;
                break;
            }
            case 2:
                flux = state - 126114670 - (0x7845b6e ^ Integer.lowestOneBit(input));
                break;
            default: {
                int masked = 0x7845b6e ^ Integer.highestOneBit(state);
                int product = this.seed * state;
                flux = masked ^ product;
                break;
            }
        }
        int energy = input * flux ^ flux;
        int shifted = energy - (energy << (state & 0x1f));
        int result = state ^ (Integer.lowestOneBit(shape) ^ state);
        return Integer.rotateLeft(shifted, 29) + shape ^ result;
    }

    /**
     * A single-int mixer: four rounds that multiply shape by input and grow state, then a fold.
     */
    public int mixFour(int input) {
        int state = this.seed ^ input;
        int shape = Integer.bitCount(state) ^ 0x784597f;
        int index = 4;
        // index counts 4 down to 1, giving four rounds.
        do {
            shape = shape * input + (Integer.highestOneBit(state) ^ 0x784597f);
            state += (0x784597f | shape) ^ 0x148;
        } while (--index > 0);
        int flux = 126114175 - ((this.seed | 0x784597f) ^ 0x10b);
        int path = (Integer.lowestOneBit(state) ^ state) + Integer.rotateLeft(state, this.seed & 0x1f) ^ flux;
        int fade = shape ^ (Integer.highestOneBit(path) ^ shape);
        return Integer.rotateLeft(path, 22) + fade ^ state;
    }

    /**
     * Maps each of the first 64 characters to one character in 32..95. The character affects state
     * only through case 2 and the second mixes entry.
     */
    public String encodeWords(String value) {
        int result = this.seed;
        int bits = Integer.bitCount(result);
        int shape = 126114806;
        int fluid = bits ^ 0x7845bf6;
        String text = (value == null) ? "" : value;
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int key = this.seed;
            int aux = shape + (fluid - fluid + ((shape | key) ^ shape & 0xcb));
            result -= fluid - result - (Integer.reverse(key) ^ fluid);
            int doubled = result + result;
            shape = aux - (aux + result - doubled * 275);
            fluid += Integer.rotateLeft(fluid, result & 0x1f);

            int modeVal = Integer.reverseBytes(fluid) ^ result;
            switch (modeVal & 3) {
                case 0:
                    shape += result;
                    break;
                case 1:
                    result -= result ^ shape;
                    break;
                case 2:
                    fluid -= shape ^ ch;
                    break;
                case 3:
                    result ^= doubled * 7;
                    break;
                default:
                    result = (this.seed | shape) ^ shape & 0x1f3;
                    result -= (shape + fluid) * 689;
                    break;
            }

            // Each pass overwrites result, so after the loop it holds the value derived from the
            // second entry.
            int[] mixes = {shape * shape, (ch + result) * 779};
            for (int q = 0; q < 2; q++) {
                result = Integer.highestOneBit(mixes[q]) ^ shape;
            }
            sb.append((char) (((Integer.rotateLeft(shape, 5) - fluid ^ result) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Spreads the first 64 characters over five buckets, adding a weight of 1 to 4 per character.
     */
    public int[] histogram(String value) {
        int core = this.seed;
        int swapped = Integer.reverseBytes(core);
        int shape = 126114708;
        int flux = swapped ^ 0x7845b94;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < limit; i++) {
            char mark = text.charAt(i);
            flux -= flux * core - Integer.rotateLeft(shape, flux & 0x1f);
            int aux = core - (this.seed + flux) * 509;
            shape = (flux + mark) * 415 ^ (flux + flux) * 55;
            for (int r = 0; r < 2; r++) {
                shape -= flux * flux;
                flux = shape >> (flux & 0x1f) ^ (aux + shape) * 861;
            }
            int r = 2;
            // Two rounds; core is reset from shape and the character on each.
            do {
                core = shape + mark;
                shape ^= (shape + flux) * 497;
            } while (--r > 0);
            // The index is the sign-cleared mix modulo 5, in 0..4, and the weight is the low two
            // bits of flux plus one.
            buckets[((Integer.rotateLeft(shape, 9) ^ core ^ flux) & 0x7fffffff) % 5] += (flux & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters while reading them from the end backwards, so both the pieces
     * and the characters within each piece come out reversed. For "abc" with a cut after b, the
     * result is "cb", "a".
     */
    public List<String> splitWords(String value) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int tail = 126114151;
        int aux = reversed ^ 0x7845967;
        String text = (value == null) ? "" : value;
        int endPos = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < endPos; i++) {
            char ch = text.charAt(endPos - 1 - i);
            aux += (aux | aux) ^ aux & 0x1ed ^ (tail + mix) * 989;
            int val = mix ^ (Integer.bitCount(tail) ^ aux ^ (Integer.lowestOneBit(this.seed) ^ aux));
            mix = val - (((tail | val) ^ tail & 0x14c) - (val ^ val));
            if ((tail + mix) * 945 > aux) {
                tail ^= mix >> (tail & 0x1f);
            } else {
                aux ^= (this.seed | tail) ^ tail & 0x21d;
            }
            sb.append(ch);
            // A cut happens when both low bits of the state value are 0.
            if (((Integer.rotateLeft(tail, 15) - aux ^ mix) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes a trailing piece; empty input yields an empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Splits the first 64 characters, in order, cutting after a character when bits 0 and 2 of a
     * state value are both 0.
     */
    public String[] splitOnMask(String value) {
        int root = this.seed;
        int bits = Integer.bitCount(root);
        int flux = 126114392;
        int motion = bits ^ 0x7845a58;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        int pos = 0;
        while (pos < limit) {
            char ch = text.charAt(pos);
            int shift = root & 0x1f;
            int rot = motion ^ (Integer.rotateLeft(motion, shift) ^ (motion ^ motion));
            int check = Integer.rotateRight(flux, shift) ^ (flux ^ rot);
            // Multiplication binds before &, so the low two bits of seed times check select the
            // update.
            switch (this.seed * check & 3) {
                case 0:
                    check = rot ^ ch;
                    break;
                case 1:
                    rot += check + ch;
                    break;
                case 2:
                    flux = Integer.rotateLeft(flux, ch & 0x1f) - (check >>> (check & 0x1f));
                    break;
                default:
                    check ^= check ^ rot;
                    break;
            }
            motion = rot ^ rot;
            root = check ^ check + ch;

            buffer.append(ch);
            if (((Integer.rotateLeft(flux, 22) + motion ^ root) & 5) == 0) {
                result.add(buffer.toString());
                buffer = new StringBuilder();
            }
            pos++;
        }
        // Flushes a trailing piece; empty input gives an empty array.
        if (buffer.length() > 0) result.add(buffer.toString());
        return result.toArray(new String[result.size()]);
    }

    /**
     * Scales each of the first 32 doubles by a factor in 1..128 over |left| + 1. left is set once
     * before the loop and never changed, so the divisor is the same for every element of a call.
     */
    public double[] scaleByBits(double[] values) {
        int base = this.seed;
        int left = 0x7845a4e ^ Integer.bitCount(base);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] output = new double[n];
        int i = 0;
        while (i < n) {
            // The cast keeps the low 32 bits of the bit pattern, as in weighDoubles.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int shift = left & 0x1f;
            int mix = Integer.rotateRight(base, shift) + (Integer.highestOneBit(bits) ^ left);
            int j = 2;
            // j-- > 0 gives two passes, each xoring a shift- or rotation-based term into base.
            while (j-- > 0) {
                int add;
                if (left << shift > mix) {
                    int bitShift = bits & 0x1f;
                    add = Integer.rotateLeft(left, bitShift) ^ base << bitShift;
                } else {
                    add = base << shift;
                }
                base ^= add;
            }
            int right = base ^ Integer.rotateLeft(mix, shift);
            int val = right ^ left - right - (right >>> shift);
            int val2 = val ^ ((val | bits) ^ val & 0x247);
            base = (val2 ^ left - val2) - Integer.rotateRight(left, bits & 0x1f);
            output[i] = values[i] * (((Integer.rotateLeft(left >>> (val2 & 0x1f), 14) - left ^ base) & 0x7f) + 1.0)
                    / (Math.abs((double) left) + 1.0);
            i = i + 1;
        }
        return output;
    }

    /**
     * A single-int mixer: four conditional rounds on misc and phase, then one more conditional
     * step.
     */
    public int mixTwo(int v) {
        int state = this.seed ^ v;
        int bits = Integer.bitCount(state);
        int left = bits ^ 0x7845949;
        int misc = state ^ ((state | left) ^ state & 0xd0);
        // Shift binds before xor: bits ^ (constant >>> (seed & 0x1f)).
        int phase = bits ^ 126114121 >>> (this.seed & 0x1f);
        int counter = 4;
        do {
            if (Integer.rotateLeft(left, left & 0x1f) >= misc) {
                misc ^= Integer.rotateRight(phase, this.seed & 0x1f);
            } else {
                phase ^= Integer.rotateRight(left, phase & 0x1f);
            }
        } while (--counter > 0);
        int remaining = 1;
        // remaining-- > 0 runs the body once, and inside it remaining is already 0.
        while (remaining-- > 0) {
            if ((left ^ misc) == left) {
                phase ^= Integer.reverseBytes(v) ^ phase;
            } else {
                misc += (left ^ remaining) + (misc ^ remaining);
            }
        }
        int out = misc + (Integer.rotateRight(left, v & 0x1f) ^ ((this.seed | phase) ^ phase & 0x1d8));
        return Integer.rotateLeft(phase, 2) + left ^ out;
    }

    /**
     * Produces one byte per input byte, for up to 32, from a state keyed by key and seed. Each
     * byte enters layer and shape, so later outputs depend on earlier inputs.
     */
    public byte[] encryptBytes(byte[] value, int key) {
        int state = key ^ this.seed;
        int flux = Integer.reverseBytes(state);
        int shape = 126114363;
        int index = flux ^ 0x7845a3b;
        int n = (value == null) ? 0 : Math.min(value.length, 32);
        byte[] out = new byte[n];
        int i = 0;
        while (i < n) {
            byte b = value[i];
            int phase = shape - (state >>> (index & 0x1f));
            int layer = (phase + b) * 401 - (this.seed + phase) * 575;
            int energy = index - phase * index;
            int cycles = 3;
            // Three rounds, each shifting energy by its own low five bits.
            while (cycles-- > 0) {
                energy = energy >>> (energy & 0x1f) ^ ((phase | phase) ^ phase & 0x217);
                phase += energy + phase;
            }
            shape = phase ^ (b + energy) * 963;
            index = (energy ^ Integer.reverse(shape)) - layer * layer;
            state = layer - (((index | shape) ^ index & 0xf7) - (index ^ shape));
            out[i] = (byte) (Integer.rotateLeft(shape, 30) - index ^ state);
            i = i + 1;
        }
        return out;
    }

    /**
     * Walks up to 16 rows of up to 16 cells, skipping null rows, and returns a long built from
     * phase, mask and state. A cell's value enters only in the branch taken when (seed + phase) *
     * 389 equals state.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int phase = 126114083;
        int mask = bits ^ 0x7845923;
        int looped = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int y = 0; y < looped; y++) {
            int[] row = matrix[y];
            if (row == null) {
                continue;
            }
            int span = Math.min(row.length, 16);
            for (int x = 0; x < span; x++) {
                int e = matrix[y][x];
                int key = this.seed;
                phase += key + phase ^ state * key;
                int shape = state ^ phase;
                state = shape ^ (Integer.reverse(phase) ^ phase ^ shape + mask);
                if ((this.seed + phase) * 389 == state) {
                    mask = (Integer.reverse(e) ^ phase) + (this.seed + phase) * 939;
                    state ^= phase + phase;
                } else {
                    phase += (phase ^ phase) - (phase - state);
                }
            }
        }
        // The high word comes from phase, mask and state; the low word is phase read as unsigned.
        return ((long) (Integer.rotateLeft(phase, 6) - mask ^ state) << 32) ^ (phase & 0xffffffffL);
    }

    /**
     * The third gcd-based pair mixer: it premixes a, b and seed, then runs Euclid's algorithm on
     * |a| and |b|, each raised by a mixed byte plus one.
     */
    public long mixLongs(int a, int b) {
        int swapped = Integer.reverseBytes(a ^ b ^ this.seed);
        int shape1 = 126114756;
        int active = swapped ^ 0x7845bc4;
        int flux = (active | active) ^ active & 0x1e7 ^ 0x7845bc;
        int counter = 2;
        // counter starts at 2, so the branch runs twice, with counter 2 and then 1.
        do {
            if (flux << (counter & 0x1f) <= counter) {
                flux -= active >> (a & 0x1f) ^ active >>> (shape1 & 0x1f);
            } else {
                shape1 ^= (active | counter) ^ active & 0xe2;
            }
        } while (--counter > 0);
        Integer.rotateRight(active, a & 0x1f);
        for (int i = 0; i < 4; i++) {
            active = (this.seed | flux) ^ flux & 0xec ^ ((flux | shape1) ^ flux & 0x369);
        }
        int leftMix = flux + ((shape1 << (shape1 & 0x1f)) - (shape1 >> (this.seed & 0x1f)));
        int rightMix = (shape1 ^ shape1) + (shape1 + active) * 287;
        // As in mixPair, widening before Math.abs and adding at least 1 keeps both operands
        // positive for the modulo.
        long leftPart = Math.abs((long) a) + (leftMix & 0xff) + 1L;
        long rightPart = Math.abs((long) b) + (rightMix & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = leftPart;
            leftPart = rightPart;
            if (leftPart == 0L) {
                // Addition inside the parentheses binds first: leftMix ^ (rotateLeft(rightMix, 23)
                // + active).
                return prev ^ (leftMix ^ Integer.rotateLeft(rightMix, 23) + active);
            }
            rightPart = prev % leftPart;
        }
    }
}
