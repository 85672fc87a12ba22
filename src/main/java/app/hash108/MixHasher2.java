/*
 * Computes repeatable mixed values from method arguments and the mutable state field: hashes,
 * histograms, scrambled strings and bytes, string splits, tagged counts, index searches, and
 * sorted or scaled arrays. Every method starts from state plus fixed constants. Where it has a
 * collection input, it walks a capped slice (64 characters, 32 elements, 16x16 matrix cells, or a
 * count limited to 64) and updates a few local accumulators per element. No method assigns a
 * field, so calls can come in any order, and the same input under the same state gives the same
 * result. Null inputs are read as empty, and int arithmetic wraps silently on overflow.
 */
package app.hash108;

import app.hash70.MixHasher8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Apart from the constructor nothing assigns a field, so one instance returns the same result for
 * the same call until state is changed from outside.
 */
public final class MixHasher2 {
    /**
     * Every method reads this value, several of them more than once per call, so it must not
     * change while a call runs if results are to be reproducible; changing it changes every
     * method's output.
     */
    public int state = 183853;
    public final long salt;

    /**
     * Sets only salt; state keeps its initializer value.
     */
    public MixHasher2() {
        salt = 442802665L;
    }

    /** Spreads the first 64 characters over 8 weighted buckets. */
    public int[] charHistogram(String s) {
        // cur and mix are carried from character to character, so the bucket a character lands in
        // depends on every character read before it, not only on itself.
        int cur = this.state;
        int reverse = Integer.reverse(cur);
        int mix = 442802919;
        int key = reverse ^ 0x1a64a2e7;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are read; a null or empty string leaves all eight buckets
        // at zero.
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[8];
        for (int pos = 0; pos < limit; pos++) {
            char ch = s.charAt(pos);
            // Java precedence puts + and - above shifts, shifts above &, & above ^, and ^ above |,
            // so this is mix ^ ((key + ch) - mix * key); the same grouping applies to every mixed
            // expression in this class.
            int step = mix ^ key + ch - mix * key;
            int x = key ^ cur;
            int base = this.state;
            // Masking the shift count with 0x1f keeps it in 0..31, so the character's low five
            // bits pick how far key is shifted.
            cur = (cur ^ x - x) - (key + base ^ key >> (ch & 0x1f));
            int y = step ^ (cur * step ^ key + key);
            key += y - y;
            // The recurring pattern (a | a) ^ a & m groups as a ^ (a & m), which is a with the
            // bits of m cleared; here the masked key is compared with the character code, so the
            // character's value chooses the branch.
            if (((key | key) ^ key & 0x11e) >= ch) {
                cur ^= y >>> (base & 0x1f) ^ ((cur | cur) ^ cur & 0x10d);
                mix = y + (ch + y) * 765;
            } else {
                mix = y - ((cur | y) ^ cur & 0x2bd);
            }
            // Clearing the sign bit before % keeps the index in 0..7. For a mixed value of -5, the
            // masked value is 2147483643 and 2147483643 % 8 is 3. Each character adds a weight of
            // (key & 3) + 1, between 1 and 4, so for n characters read the eight buckets together
            // total between n and 4n.
            buckets[((Integer.rotateLeft(mix, 13) + key ^ cur) & 0x7fffffff) % 8] += (key & 3) + 1;
        }
        return buckets;
    }

    /** Mixes two ints with the instance state. */
    public int mixPair(int first, int second) {
        // Only first ^ second reaches the rest of the method. Swapping the arguments gives the
        // same result, and pairs with equal xor collide: (1, 2) and (0, 3) both give seed 3 ^
        // state.
        int seed = first ^ second ^ this.state;
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 442803360;
        int key = reverseBytes ^ 0x1a64a4a0;
        // The two xors of seed cancel, leaving x equal to key.
        int x = seed ^ (seed ^ key);
        int base = this.state;
        int mix = x + (442803360 + base + (442803360 + x));
        int tail = key + (mix >>> (base & 0x1f) ^ (Integer.bitCount(mix) ^ mix));
        // Starting at 1, the loop body runs once: the first pass applies one of the two updates
        // and sets rounds to 0, and the second pass returns.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return mix ^ Integer.rotateLeft(acc, 19) + tail;
            }
            int sum = acc + mix;
            // sum * 343 wraps on overflow, so this comparison follows bit patterns rather than the
            // size of the true product.
            if (sum * 343 < acc) {
                tail -= sum * 669 + sum * 805;
            } else {
                acc ^= sum ^ ((tail | mix) ^ tail & 0x395);
            }
            rounds = next;
        }
    }

    /** Hashes up to 64 characters of a string together with a seed. */
    public int hashStringWithSeed(String str, int seed) {
        // Seed and state are combined before anything else, so the same seed under a different
        // state hashes differently, and an empty string still yields a value that depends on both.
        int mix = seed ^ state;
        int bitCount = Integer.bitCount(mix);
        int acc = 442803079;
        int key = bitCount ^ 0x1a64a387;
        if (str == null) {
            str = "";
        }
        // A null string is read as empty; only the first 64 characters affect the hash.
        int limit = Math.min(str.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char ch = str.charAt(pos);
            int step = Integer.rotateRight(acc, key & 0x1f) - (Integer.reverse(state) ^ acc);
            // Two passes run: next is 1 on the first, so 0 < next holds and step absorbs ch; next
            // is 0 on the second, so mix is updated from step instead. Every character therefore
            // changes step once and mix once.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (acc - acc < next) {
                    step = step * ch + (acc + ch);
                } else {
                    mix ^= (step + mix) * 881 ^ (mix ^ mix);
                }
                rounds = next;
            }
            // key and acc carry the character's effect forward, because the next character's step
            // is derived from them.
            key = step ^ step - state - Integer.rotateLeft(mix, step & 0x1f);
            acc ^= (state + key) * 203;
        }
        return Integer.rotateLeft(acc, 9) ^ mix ^ key;
    }

    /** Derives up to 32 bytes; the output depends only on the length of the input. */
    public byte[] transformBytes(byte[] data, int seed) {
        int mix = seed ^ state;
        Integer.reverseBytes(mix);
        int len;
        // A null array gives an empty result, and longer arrays are cut to 32, so the output
        // length is min(length, 32).
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        int acc = 442803562;
        for (int pos = 0; pos < len; pos++) {
            byte value = data[pos];
            int x = acc * mix;
            int y = acc - (Integer.highestOneBit(x) ^ x);
            int round = 0;
            int rounds;
            // rounds is set to 4 on every pass, so when the loop breaks after round reaches 4 it
            // still holds 4, and the do-while below runs exactly four times.
            while (true) {
                rounds = 4;
                if (round >= 4) {
                    break;
                }
                int sum = y + x;
                // The wrapped product is compared with round (0..3); each pass changes either x or
                // y, never both.
                if (sum * 973 > round) {
                    x -= y + mix;
                } else {
                    y = (mix ^ round) - sum * 873;
                }
                round++;
            }
            // acc is rebuilt from mix and state only, so the value left by the previous byte is
            // overwritten here.
            acc = mix >> (state & 0x1f) ^ (mix + mix) * 729;
            do {
                if (Integer.rotateLeft(mix, state & 0x1f) < x) {
                    x -= x + acc;
                } else {
                    acc = acc * mix + (acc + rounds);
                }
            } while (--rounds > 0);
            // The cast keeps the low 8 bits of the mixed int, giving a byte in -128..127.
            out[pos] = (byte) (mix ^ Integer.rotateLeft(acc, 21) - (x - (((mix | mix) ^ mix & 0x18f) - (x + acc) * 115)));
        }
        return out;
    }

    /** Maps up to 64 characters, read backwards, to printable characters. */
    public String scrambleString(String in) {
        int cur = this.state;
        // mix starts from the byte-reversed state, so it is fixed per instance until state
        // changes.
        int mix = 0x1a64a3a9 ^ Integer.reverseBytes(cur);
        if (in == null) {
            in = "";
        }
        int limit = Math.min(in.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            // Characters come from the end of the capped prefix: for "abc", pos 0 reads 'c', pos 1
            // reads 'b' and pos 2 reads 'a'. For longer strings only the first 64 characters are
            // reversed, and the rest are ignored.
            char ch = in.charAt(limit - 1 - pos);
            // mix - mix is 0, so the test below is simply mix < 17, and x ends up equal to step.
            int zero = mix - mix;
            int step;
            if (mix + zero < 17) {
                step = mix ^ cur * mix;
                int base = this.state;
                cur ^= step + base + (Integer.reverse(base) ^ step);
            } else {
                step = mix ^ (mix >> (ch & 0x1f)) + (Integer.bitCount(this.state) ^ mix);
            }
            int x = step ^ Integer.rotateLeft(zero, zero & 0x1f);
            int y = (zero + cur) * 373;
            int rounds = 2;
            // Two passes run with rounds 2 then 1. The test x + rounds >= rounds holds when x is
            // non-negative and the sum does not wrap, so the sign of x mostly picks the branch.
            do {
                if (x + rounds >= rounds) {
                    y ^= Integer.reverseBytes(x) ^ cur;
                } else {
                    x -= cur - this.state + (y + y) * 449;
                }
            } while (--rounds > 0);
            cur += y - x;
            mix = (cur >>> (ch & 0x1f)) - (cur + y);
            // The low six bits plus 32 give codes 32..95, all printable from space to underscore;
            // for example, a masked value of 33 becomes 65, 'A'. The output has one character per
            // character read.
            builder.append((char) (((Integer.rotateLeft(y, 31) ^ cur ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Folds up to 32 longs, last first, into a single long. */
    public long foldLongs(long[] data) {
        int cur = this.state;
        int reverseBytes = Integer.reverseBytes(cur);
        int mix = 442803591;
        int key = reverseBytes ^ 0x1a64a587;
        int pos = 0;
        int len;
        if (data == null) {
            len = 0;
        } else {
            // A null array folds nothing and returns the packing of the starting values.
            len = Math.min(data.length, 32);
        }
        for (; pos < len; pos++) {
            // Elements are read from the last one of the capped prefix back to the first, so
            // reversing the array generally changes the result.
            long value = data[len - 1 - pos];
            // Xors the high and low 32-bit halves and keeps the low int: 0x0000000100000002L folds
            // to 3. Longs whose halves xor to the same int enter the mix identically.
            int folded = (int) (value ^ value >>> 32);
            int base = this.state;
            mix = (cur + folded) * 559;
            Integer.highestOneBit(base);
            // x and y here come only from key and state; the current element enters through
            // folded, in mix and then cur.
            int x = ((key | key) ^ key & 0x6f) - Integer.rotateRight(key, this.state & 0x1f);
            int y = x & 0x1d5 ^ (this.state | x);
            cur = y - (Integer.rotateRight(y, mix & 0x1f) - (folded + mix) * 921);
        }
        // Packs two ints into a long: the left int fills the high 32 bits, and mix & 0xffffffffL
        // fills the low 32 bits without sign extension. A mix of -1 therefore gives 0xffffffff in
        // the low word and leaves the high word untouched.
        return (long) (Integer.rotateLeft(mix, 5) + key ^ cur) << 32 ^ mix & 0xffffffffL;
    }

    /** Groups up to 32 values, last first, into three buckets of masked values. */
    public Map<Integer, List<Integer>> groupByModulo(int[] vals) {
        int cur = this.state;
        int bitCount = Integer.bitCount(cur);
        int mix = 442803343;
        int key = bitCount ^ 0x1a64a48f;
        int pos = 0;
        int len;
        if (vals == null) {
            len = 0;
        } else {
            // At most 32 values are grouped; a null or empty array returns an empty map.
            len = Math.min(vals.length, 32);
        }
        // LinkedHashMap keeps buckets in the order they first receive a value, so iteration
        // follows first appearance, not 0, 1, 2.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (; pos < len; pos++) {
            // Reads from the last value of the capped prefix back to the first, so each list holds
            // its values in reverse input order.
            int value = vals[len - 1 - pos];
            int x = key + (mix - cur);
            int y = x + (mix + x ^ cur >>> (x & 0x1f));
            if ((y + cur) * 407 == 0) {
                mix -= this.state + y - Integer.rotateLeft(cur, y & 0x1f);
            } else {
                mix ^= Integer.highestOneBit(cur) ^ cur;
            }
            int z = y + (cur * y ^ (Integer.reverseBytes(mix) ^ mix));
            int w = z + (cur >>> (z & 0x1f));
            // branch is 0..3: 0 and 1 adjust w, 2 folds the current value into mix, and 3 changes
            // cur.
            int branch = ((w | mix) ^ w & 0x391) & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        cur = (cur | w) ^ w & 0x35c;
                    } else {
                        mix = mix + value ^ (Integer.reverse(value) ^ w);
                    }
                } else {
                    delta = (Integer.bitCount(mix) ^ w) - (mix + cur) * 297;
                    w += delta;
                }
            } else {
                delta = mix - this.state;
                w += delta;
            }
            // Under wrapping arithmetic this reduces to mix + value - cur, so key depends directly
            // on the current value.
            key = w - (w + cur - (mix + value));
            // Clearing the sign bit before % 3 keeps the bucket in 0..2; buckets that receive no
            // value never appear in the map.
            int bucket = ((Integer.rotateLeft(mix, 3) ^ cur ^ key) & 0x7fffffff) % 3;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores the value xored with the current key, not the input itself. Duplicates are
            // kept, so the list sizes sum to the number of values read.
            list.add(Integer.valueOf(value ^ key));
        }
        return map;
    }

    /** Spreads up to 64 characters, read backwards, over 16 weighted buckets. */
    public int[] wordHistogram16(String text) {
        int cur = this.state;
        // mix starts from the bit-reversed state, and cur is carried across characters, so bucket
        // choice depends on the whole preceding text.
        int mix = 0x1a64a3ad ^ Integer.reverse(cur);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[16];
        for (int pos = 0; pos < limit; pos++) {
            // Reads the first 64 characters from last to first.
            char ch = text.charAt(limit - 1 - pos);
            int x = mix ^ cur;
            int y = x - ((Integer.highestOneBit(cur) ^ x) + (x - mix));
            // branch is 0..3; 0 and 1 subtract a delta from y, and 2 and 3 both rebuild mix from
            // cur.
            int branch = Integer.rotateRight(y, y & 0x1f) & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    mix = cur + cur + (Integer.lowestOneBit(cur) ^ cur);
                } else {
                    delta = (ch + mix) * 619 ^ cur - mix;
                    y -= delta;
                }
            } else {
                delta = mix * mix;
                y -= delta;
            }
            // Each of the four rounds either resets mix from state and cur or rebuilds cur from
            // mix and y, depending on whether y equals twice mix.
            for (int round = 0; round < 4; round++) {
                if (mix + mix != y) {
                    mix = (this.state + cur) * 909;
                } else {
                    cur = mix * y + y * y;
                }
            }
            int twice = mix + mix;
            int z = cur + (twice * 835 ^ (Integer.bitCount(this.state) ^ cur));
            cur = z ^ (twice ^ ((y | z) ^ y & 0xa4));
            mix = (cur + mix) * 767 - (mix + y);
            // The index is kept in 0..15 by the sign-bit mask and % 16. The weight (mix & 3) + 1
            // is 1..4, so the sixteen buckets together total between n and 4n for n characters.
            buckets[((Integer.rotateLeft(y, 17) - mix ^ cur) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return buckets;
    }

    /** Returns the last position whose mixed value equals key, or -1. */
    public int indexOfMatch(int[] values, int key) {
        int mix = state ^ key;
        int bitCount = Integer.bitCount(mix);
        int acc = 442803138;
        int tail = bitCount ^ 0x1a64a3c2;
        // Only the first 32 values are examined, so a match at index 32 or later is never
        // reported; null or empty input returns -1.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            int x = mix ^ Integer.rotateRight(mix, state & 0x1f);
            acc = acc & 0x246 ^ (acc | tail);
            int rounds = 2;
            // Two passes with rounds 2 then 1, so tail grows by acc - 2 and then acc - 1.
            do {
                x ^= Integer.rotateLeft(x, value & 0x1f);
                tail += acc - rounds;
            } while (--rounds > 0);
            mix = x ^ (tail & 0x2eb ^ (value | tail));
            // acc += mix * acc multiplies acc by (1 + mix) under wrapping, three times in all.
            for (int round = 0; round < 3; round++) {
                acc += mix * acc;
            }
            tail = state ^ mix;
            // The scan does not stop at a match: each later match overwrites found, so the highest
            // matching index wins. key also seeded mix, so the same array can match at different
            // positions for different keys.
            if ((Integer.rotateLeft(acc, 20) + tail ^ mix) == key) {
                found = pos;
            }
        }
        return found;
    }

    /** Hashes a string with a seed; only the length of the string matters. */
    public int hashWithShift(String txt, int seed) {
        int mix = seed ^ state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 442803574;
        int key = reverseBytes ^ 0x1a64a576;
        // A null string is read as empty, giving a result that depends only on seed and state.
        if (txt == null) {
            txt = "";
        }
        int limit = Math.min(txt.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            txt.charAt(pos);
            int x = key + ((state | mix) ^ mix & 0x33c);
            int rounds = 2;
            // Two passes with next 1 then 0: the masked value is compared first against 1 and then
            // against 0, so the passes can take different branches.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((acc | x) ^ acc & 0x295) < next) {
                    acc += mix >> (x & 0x1f);
                } else {
                    acc ^= state + acc;
                }
                rounds = next;
            }
            acc += (x ^ x) - ((acc | mix) ^ acc & 0x18a);
            key = (x + (Integer.bitCount(state) ^ acc) + mix) * 149;
        }
        // Groups as (rotateLeft(acc, 12) + key) ^ mix.
        return Integer.rotateLeft(acc, 12) + key ^ mix;
    }

    /** Scales up to 32 doubles by factors derived from their bits. */
    public double[] scaleDoubles(double[] in) {
        int cur = this.state;
        int bitCount = Integer.bitCount(cur);
        int mix = 442802742;
        int key = bitCount ^ 0x1a64a236;
        int len;
        if (in == null) {
            len = 0;
        } else {
            // A null array gives an empty result; the output length is min(length, 32).
            len = Math.min(in.length, 32);
        }
        double[] out = new double[len];
        for (int pos = 0; pos < len; pos++) {
            // Casting the long bit pattern to int keeps its low 32 bits.
            int bits = (int) Double.doubleToLongBits(in[pos]);
            mix = (mix + key) * 51;
            key -= (key >> (cur & 0x1f)) + ((this.state | mix) ^ mix & 0x3d1);
            int shifted = mix >>> (bits & 0x1f);
            cur += shifted - shifted;
            for (int round = 0; round < 2; round++) {
                cur ^= (Integer.reverseBytes(cur) ^ mix) + ((this.state | cur) ^ cur & 0x1d);
                key ^= cur >>> (key & 0x1f);
            }
            // The multiplier is ((h & 0x7f) + 1) / (|key| + 1); the numerator is 1..128 and the
            // denominator at least 1, so the factor is always positive. Converting key to double
            // before Math.abs avoids the int overflow of abs at Integer.MIN_VALUE. A masked value
            // of 5 with key -3 gives 6.0 / 4.0 = 1.5. Signs are kept, zero stays zero, and NaN or
            // infinite inputs stay NaN or infinite.
            out[pos] = in[pos] * (((Integer.rotateLeft(mix, 30) ^ cur ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /** Returns the last position whose mixed value equals key, or -1. */
    public int lastIndexOfMatch(int[] values, int key) {
        int bitCount = Integer.bitCount(state ^ key);
        int acc = 442802793;
        int tail = bitCount ^ 0x1a64a269;
        // Only the first 32 values are examined; null or empty input returns -1.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            int x = Integer.bitCount(state) ^ acc;
            tail -= (acc | tail) ^ acc & 0x18e;
            // acc - (acc - tail - acc * tail) reduces to tail + acc * tail under wrapping
            // arithmetic.
            acc -= acc - tail - acc * tail;
            int y = x ^ (acc ^ value ^ (tail + acc) * 823);
            if (state + y < value) {
                acc ^= Integer.rotateLeft(tail, y & 0x1f);
                // y ^ state ^ y leaves y equal to state.
                y ^= state ^ y;
            } else {
                tail ^= (tail | tail) ^ tail & 0x50;
            }
            int z = y - (tail + acc) * 407;
            // The scan continues after a match, so the last matching position among the first 32
            // is returned.
            if ((Integer.rotateLeft(acc, 4) ^ z ^ tail) == key) {
                found = pos;
            }
        }
        return found;
    }

    /** Splits up to 64 characters, read backwards, at points chosen by a rolling hash. */
    public String[] splitByParity(String s) {
        int cur = this.state;
        Integer.bitCount(cur);
        if (s == null) {
            s = "";
        }
        // A null string is read as empty and gives an empty array.
        int limit = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int mix = 442802860;
        for (int pos = 0; pos < limit; pos++) {
            // Reads the first 64 characters from last to first, so each segment holds reversed
            // text.
            char ch = s.charAt(limit - 1 - pos);
            int rotateLeft = Integer.rotateLeft(cur, cur & 0x1f);
            for (int round = 0; round < 4; round++) {
                if (mix + mix != round) {
                    mix ^= ((mix | mix) ^ mix & 0x352) - (cur + rotateLeft) * 161;
                } else {
                    rotateLeft -= (rotateLeft + cur) * 689;
                }
            }
            Integer.reverseBytes(mix);
            int x = (this.state + cur) * 945;
            // The character is appended before the split test, so a split closes the segment with
            // the current character and no segment is ever empty.
            builder = builder.append(ch);
            // A split happens after the current character when bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(mix, 8) - (x - (x ^ ch)) ^ cur) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters left after the last split form the final segment. Joined in order, the
        // segments give the capped prefix reversed: for "abc", with a split after the second
        // character read, the result is ["cb", "a"].
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /** Mixes up to 32 bytes with a seed. */
    public byte[] mixBytes(byte[] data, int seed) {
        int mix = seed ^ state;
        int reverse = Integer.reverse(mix);
        int acc = 442803649;
        int tail = reverse ^ 0x1a64a5c1;
        int len;
        if (data == null) {
            len = 0;
        } else {
            // Output length is min(length, 32); null gives an empty array.
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int pos = 0; pos < len; pos++) {
            byte value = data[pos];
            for (int round = 0; round < 4; round++) {
                // mix does not change during these four rounds, so all four take the same branch.
                if (mix + mix >= 15) {
                    tail += (acc | acc) ^ acc & 0x15;
                } else {
                    acc -= tail - mix ^ (acc + mix) * 521;
                }
            }
            // The only place the current byte enters the mix, through tail.
            tail += (acc + value) * 13;
            // mix ^ mix is 0, so shift equals mix, and the rotations below use its low five bits.
            int shift = mix + (mix ^ mix);
            Integer.bitCount(value);
            for (int round = 0; round < 3; round++) {
                // Three passes, each adding tail rotated left by shift & 0x1f to tail.
                tail += Integer.rotateLeft(tail, shift & 0x1f);
            }
            mix = Integer.rotateRight(acc, state & 0x1f) - shift * shift;
            // The cast keeps the low 8 bits of the combined value.
            out[pos] = (byte) (Integer.rotateLeft(acc, 15) ^ mix ^ tail);
        }
        return out;
    }

    /** Folds up to 32 longs, last first, into a single long. */
    public long digestLongs(long[] data) {
        int cur = this.state;
        int reverseBytes = Integer.reverseBytes(cur);
        int mix = 442803528;
        int key = reverseBytes ^ 0x1a64a548;
        int pos = 0;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        for (; pos < len; pos++) {
            // Walks the capped prefix from its last element back to the first, folding each long's
            // two halves into one int.
            long value = data[len - 1 - pos];
            int folded = (int) (value ^ value >>> 32);
            int x = mix ^ ((mix | mix) ^ mix & 0xd0) - (mix ^ cur);
            int shift = folded & 0x1f;
            // The fold's low five bits set both the rotation that picks this branch and the shift
            // used in the comparison further down.
            int branch = Integer.rotateRight(x, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        cur ^= key >> (cur & 0x1f);
                    } else {
                        key = Integer.rotateLeft(cur, cur & 0x1f) + ((x | x) ^ x & 0x178);
                    }
                } else {
                    cur += cur * folded ^ key >> (cur & 0x1f);
                }
            } else {
                x -= cur + cur - Integer.rotateRight(x, cur & 0x1f);
            }
            int y = key + (key + key - ((key | folded) ^ key & 0xba));
            cur += x * y + (cur ^ folded);
            int yShift = y & 0x1f;
            key = Integer.rotateRight(y, yShift) + (x >>> yShift);
            int z;
            // x << shift wraps, so this compares bit patterns rather than the real product of x
            // and 2^shift.
            if (x << shift > key) {
                int base = this.state;
                key ^= x * base;
                z = x ^ (base + x) * 337 - Integer.rotateRight(cur, shift);
            } else {
                z = x - ((key >>> (cur & 0x1f)) + (folded ^ key));
            }
            // z - (z - state + (key - z)) reduces to z + state - key under wrapping.
            mix = z - (z - this.state + (key - z));
        }
        // Same packing as the other long digests: high word from the rotated mix, key and cur; low
        // word is mix without sign extension.
        return (long) (Integer.rotateLeft(mix, 16) + key ^ cur) << 32 ^ mix & 0xffffffffL;
    }

    /** Scales up to 32 doubles by factors derived from their bits. */
    public double[] transformDoubles(double[] in) {
        int cur = this.state;
        Integer.reverse(cur);
        int pos = 0;
        int len;
        if (in == null) {
            len = 0;
        } else {
            // Output length is min(length, 32); null gives an empty array.
            len = Math.min(in.length, 32);
        }
        double[] out = new double[len];
        int acc = 442803399;
        for (; pos < len; pos++) {
            // Keeps the low 32 bits of the IEEE 754 bit pattern, so the value feeds the mix
            // through x.
            int bits = (int) Double.doubleToLongBits(in[pos]);
            int x = cur * bits + Integer.rotateRight((cur + bits) * 521, this.state & 0x1f);
            // branch is 0..3; 2 rotates acc by the input's bits, while 1 and 3 add a delta built
            // from cur and x.
            int branch = Integer.rotateLeft(x, acc & 0x1f) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        acc ^= Integer.rotateLeft(acc, bits & 0x1f) - ((cur | x) ^ cur & 0x254);
                    } else {
                        delta = cur * x;
                        acc += delta;
                    }
                } else {
                    delta = (cur << (cur & 0x1f)) - this.state * x;
                    acc += delta;
                }
            } else {
                cur += cur ^ cur;
            }
            acc -= Integer.bitCount(cur) ^ acc;
            cur ^= ((cur | acc) ^ cur & 0x35e) + ((x | acc) ^ x & 0x324);
            int base = this.state;
            // With a positive state this holds only when cur + state wraps past Integer.MAX_VALUE;
            // with state 0 it always holds.
            if (cur + base <= cur) {
                int y = acc - (acc - base - (bits + cur) * 459);
                acc = y + ((x + x) * 479 + (x ^ y));
            } else {
                x += (bits + acc) * 773 + (Integer.reverse(x) ^ acc);
            }
            // The factor is ((h & 0x7f) + 1) / (|x| + 1), which is positive because the numerator
            // is 1..128 and the denominator is at least 1, so the sign of each input is kept. The
            // double conversion before Math.abs avoids int overflow.
            out[pos] = in[pos] * (((Integer.rotateLeft(acc, 19) ^ cur ^ x) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /** Generates up to 64 longs from a count. */
    public List<Long> generateLongs(int n) {
        int reverse = Integer.reverse(this.state ^ n);
        int acc = 442802744;
        int key = reverse ^ 0x1a64a238;
        List<Long> list = new ArrayList<>();
        // Negative n gives an empty list, and n above 64 gives 64 entries: n = 3 gives three, n =
        // 100 gives 64.
        int limit = Math.min(64, Math.max(0, n));
        for (int pos = 0; pos < limit; pos++) {
            int[] parts = new int[2];
            // rev counts down; for limit 3 it takes 2, 1, 0.
            int rev = limit - 1 - pos;
            int base = this.state;
            int x = (acc << (base & 0x1f)) + (base + key);
            parts[0] = Integer.rotateRight(acc, x & 0x1f);
            parts[1] = (acc + rev) * 961;
            // Both parts are xored into key while acc and x stay fixed, so the order of the two
            // passes does not affect key.
            for (int idx = 0; idx < 2; idx++) {
                key ^= (Integer.bitCount(parts[idx]) ^ acc) + ((parts[idx] | x) ^ x & 0x10e);
            }
            int latest = this.state;
            int y = x + (acc * latest - ((key | key) ^ key & 0x2a6));
            acc ^= ((latest | acc) ^ acc & 0x38f) + (rev + y) * 185;
            // Packs a high word from rotated acc, y and key with acc as the unsigned low word; acc
            // and key carry over, so each entry depends on those before it.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 25) ^ y ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /** Maps up to 64 characters to printable characters. */
    public String scrambleStringAlt(String in) {
        int cur = this.state;
        int mix = Integer.reverse(cur) ^ 0x1a64a2f5;
        if (in == null) {
            in = "";
        }
        // A null string is read as empty; at most 64 characters are mapped, in forward order.
        int limit = Math.min(in.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = in.charAt(pos);
            int base = this.state;
            // branch is 0..3; 1 rotates cur by state, while 2 and 3 share the shift-based delta.
            int branch = ((mix | base) ^ mix & 0x24a) & 3;
            int delta;
            int next;
            if (branch != 0) {
                if (branch == 1) {
                    next = cur - (Integer.rotateRight(cur, base & 0x1f) ^ mix - this.state);
                } else {
                    delta = cur << (base & 0x1f) ^ 442802933 >>> (cur & 0x1f);
                    next = cur + delta;
                }
            } else {
                delta = (cur ^ mix) + (Integer.reverseBytes(ch) ^ mix);
                next = cur + delta;
            }
            int x = next - (mix - mix);
            int y = mix + (x - ch) ^ (x ^ 0x1a64a2f5) + (x ^ x);
            int latest = this.state;
            cur = x - (x - latest + (442802933 + ch));
            mix = y ^ (Integer.reverseBytes(latest) ^ y) - this.state * 442802933;
            // The else branch runs for only one exact value of mix; otherwise cur absorbs the
            // lowest set bit of ch, which is 0 when ch is 0.
            if ((0x1a64a2f5 ^ mix) != 442802933) {
                cur = cur ^ mix * cur ^ (Integer.lowestOneBit(ch) ^ mix);
            } else {
                mix += cur ^ cur ^ (mix + cur) * 119;
            }
            // Output codes are 32..95, one printable character per input character read.
            builder.append((char) (((Integer.rotateLeft(442802933, 22) ^ cur ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Mixes a single int with the instance state. */
    public int mixScalar(int value) {
        int mix = this.state ^ value;
        int key = Integer.bitCount(mix) ^ 0x1a64a52e;
        // (mix | mix) ^ mix & 0x204 is mix with bits 0x204 cleared, added to the constant.
        int acc = 442803502 + ((mix | mix) ^ mix & 0x204);
        int base = this.state;
        // mix + base + (mix - base) is 2 * mix under wrapping, so x is mix ^ (mix << 1).
        int x = mix ^ mix + base + (mix - base);
        int y = key - ((key | base) ^ key & 0xb5) ^ base * acc;
        // y - (y + y) is -y.
        int z = y - (y + y);
        int w;
        // The signed value chooses between a longer update of acc and w and a shorter one.
        if ((Integer.reverseBytes(acc) ^ acc) >= value) {
            acc ^= x + x + ((z | acc) ^ z & 0x96);
            w = acc - this.state + (acc ^ z);
        } else {
            w = acc - this.state;
        }
        int result = acc ^ w;
        int rounds = 2;
        // Two passes, each folding the bit-reversed value into result and xoring a rotation of z
        // set by state.
        do {
            result = result + (Integer.reverse(value) ^ result) ^ Integer.rotateRight(z, this.state & 0x1f);
        } while (--rounds > 0);
        return Integer.rotateLeft(result, 29) ^ x ^ z;
    }

    /** Counts up to 32 trimmed strings, each tagged with a hex suffix. */
    public Map<String, Integer> countStrings(String[] arr) {
        int cur = this.state;
        int bitCount = Integer.bitCount(cur);
        int mix = 442803656;
        int key = bitCount ^ 0x1a64a5c8;
        // At most 32 strings are counted; a null array returns an empty map.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps tags in the order they are first seen.
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int pos = 0; pos < len; pos++) {
            String s = arr[pos];
            int hash;
            // A null element hashes as 0 and contributes an empty prefix to its tag.
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            int twice = key + key;
            int x = mix - (cur + hash ^ twice) + key;
            int base = this.state;
            int y = x + cur * base;
            int z;
            if (Integer.rotateRight(y, base & 0x1f) != hash) {
                z = twice + y * hash;
                cur -= cur + y - (Integer.highestOneBit(hash) ^ y);
            } else {
                int sum = key + y;
                z = key + (sum - sum * 401);
            }
            int latest = this.state;
            key = y - latest - (cur + latest) ^ z;
            cur += cur + latest + Integer.rotateLeft(y, latest & 0x1f);
            mix = key + this.state;
            String item = arr[pos];
            // The tag is the trimmed string followed by the hex of a five-bit value, 0 to 1f: "ab
            // " with value 26 becomes "ab1a". A null element's tag is only the digits.
            String tag = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 10) ^ cur ^ key) & 0x1f);
            // Counting is by tag, and the suffix depends on values carried from earlier elements,
            // so equal strings at different positions may fall under different tags.
            Integer count = map.get(tag);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            map.put(tag, total);
        }
        return map;
    }

    /** Mixes a single int with the instance state. */
    public int mixSingle(int value) {
        int mix = state ^ value;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 442803285;
        // key starts from the byte-reversed mix plus a wrapped product of mix, so every bit of
        // value reaches it.
        int key = (reverseBytes ^ 0x1a64a455) + mix * 442803285;
        int x = key + (mix * mix ^ (mix + key) * 193);
        int rounds = 3;
        int branch = (x + x) * 331 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        mix += (442803285 >> (mix & 0x1f)) - (x ^ mix);
                    } else {
                        acc = 442803285 + (mix >>> (mix & 0x1f));
                    }
                } else {
                    acc = 0x1a64a455 ^ mix * x - ((0x1a64a455 | x) ^ 0x10);
                }
            } else {
                acc = 442803285 - ((Integer.bitCount(442803285) ^ 0x1a64a455) - (value + 442803285) * 805);
            }
        } else {
            // x ^ mix ^ x leaves x equal to mix.
            x ^= mix ^ x;
        }
        // Three passes; acc ^ acc is 0, so each pass sets y to 2 * mix - acc and mix to y ^ (x +
        // y).
        do {
            int y = mix - (x - x - (mix - acc));
            mix = y ^ (acc ^ acc) + (x + y);
        } while (--rounds > 0);
        int y = mix + Integer.rotateLeft(mix, mix & 0x1f);
        // Groups as (rotateLeft(acc, 2) - x) ^ y.
        return Integer.rotateLeft(acc, 2) - x ^ y;
    }

    /** Mixes up to 32 bytes with a seed. */
    public byte[] permuteBytes(byte[] data, int seed) {
        int mix = seed ^ state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 442803056;
        int key = reverseBytes ^ 0x1a64a370;
        int pos = 0;
        int len;
        if (data == null) {
            len = 0;
        } else {
            // Output length is min(length, 32); null gives an empty array.
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (; pos < len; pos++) {
            byte value = data[pos];
            int x = acc + (acc + mix) * 407;
            key ^= (Integer.reverse(state) ^ key) + ((key | x) ^ key & 0x38e);
            // The byte is sign-extended for this comparison, so bytes 0x80 and above count as
            // -128..-1.
            if (key - x > value) {
                mix = (mix + key) * 943;
                acc = (x >> (value & 0x1f)) - (x & 0x1c4 ^ (x | x));
            } else {
                acc = Integer.reverse(state) ^ mix;
            }
            // The current byte changes mix here, and mix carries into every later byte's output.
            mix -= value ^ key;
            // The cast keeps the low 8 bits.
            out[pos] = (byte) (Integer.rotateLeft(acc, 16) - key ^ mix);
        }
        return out;
    }

    /** Derives up to 32 ints; the output depends only on the length of the input. */
    public int[] transformInts(int[] arr) {
        int cur = this.state;
        int bitCount = Integer.bitCount(cur);
        int mix = 442803503;
        int key = bitCount ^ 0x1a64a52f;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int[] out = new int[len];
        for (int pos = 0; pos < len; pos++) {
            int value = arr[pos];
            // Three passes with rounds 3, 2, 1, each reworking cur from key, mix and state.
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                cur = cur - ((cur + key) * 761 + (Integer.lowestOneBit(cur) ^ mix)) - (this.state + mix) * 643;
                rounds = next;
            }
            cur += (mix ^ cur) - (cur + cur);
            for (int round = 0; round < 3; round++) {
                int base = this.state;
                key ^= ((cur | base) ^ cur & 0x3a9) - (cur - base);
                // cur doubles on each of the three passes and nothing else changes it here, so its
                // low three bits are zero afterwards.
                cur += cur;
            }
            Integer.reverseBytes(cur);
            mix = (key + cur) * 265;
            // cur, key and mix carry from one element to the next, so each output depends on its
            // position.
            out[pos] = Integer.rotateLeft(mix, 24) ^ cur ^ key;
        }
        return out;
    }

    /** Returns the last position whose mixed value equals key, or -1. */
    public int probeIndex(int[] values, int key) {
        int mix = state ^ key;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 442802673;
        int tail = reverseBytes ^ 0x1a64a1f1;
        // Only the first 32 values are searched; null or empty input returns -1.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            mix += Integer.bitCount(value) ^ tail;
            // + binds tighter than &, so this is (tail + mix) & 3.
            int branch = tail + mix & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    delta = Integer.rotateRight(tail, tail & 0x1f) - (tail ^ mix);
                } else {
                    tail = acc ^ value;
                    delta = mix ^ acc;
                }
                tail -= delta;
            } else {
                acc += (acc ^ acc) + (Integer.bitCount(tail) ^ tail);
            }
            // Groups as acc ^ (mix + tail + (Integer.reverse(state) ^ acc)).
            int x = acc ^ mix + tail + (Integer.reverse(state) ^ acc);
            int y = tail - mix * tail;
            tail = y & 0x176 ^ (y | x);
            acc = x ^ Integer.rotateLeft(mix, tail & 0x1f);
            // Later matches overwrite earlier ones, so the last match among the first 32 is
            // returned.
            if ((Integer.rotateLeft(acc, 7) ^ mix ^ tail) == key) {
                found = pos;
            }
        }
        return found;
    }

    /** Returns the last position whose mixed value equals key, or -1. */
    public int scanIndex(int[] values, int key) {
        int mix = state ^ key;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 442803022;
        int tail = reverseBytes ^ 0x1a64a34e;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            // >>> shifts in zeros, so tail's sign does not spread into x.
            int x = acc ^ ((acc | mix) ^ acc & 0x262 ^ tail >>> (value & 0x1f));
            int y = tail + x;
            // branch is 0..3 from the bit-reversed mix and y: 0 scales y, 1 adds to x, 2 rebuilds
            // mix, and 3 changes y.
            int branch = (Integer.reverse(mix) ^ y) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        y -= Integer.reverseBytes(x) ^ y;
                    } else {
                        mix = ((y | x) ^ y & 6) - (y - x);
                    }
                } else {
                    x += (Integer.highestOneBit(value) ^ mix) + (y - state);
                }
            } else {
                y = (y + state) * 519;
            }
            int z = y ^ Integer.lowestOneBit(mix) ^ mix - value;
            tail = z ^ x * z - mix * z;
            acc = x - (Integer.rotateRight(tail, state & 0x1f) - Integer.rotateLeft(mix, tail & 0x1f));
            // Both passes assign the same product, so mix ends as acc * tail.
            for (int round = 0; round < 2; round++) {
                mix = acc * tail;
            }
            // The last match among the first 32 values is kept.
            if ((Integer.rotateLeft(acc, 4) - tail ^ mix) == key) {
                found = pos;
            }
        }
        return found;
    }

    /** Digests up to 16x16 cells of a matrix into a long. */
    public long digestMatrix(int[][] matrix) {
        int cur = this.state;
        int reverse = Integer.reverse(cur);
        int mix = 442803210;
        int key = reverse ^ 0x1a64a40a;
        // At most 16 rows are read, and each row up to 16 of its own columns, so jagged rows work
        // and null rows are skipped. A null matrix returns the packing of the starting values.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    cur ^= mix * mix - ((this.state | key) ^ key & 0xb3);
                    // Four rounds: while the wrapped key * key exceeds mix, key absorbs the
                    // byte-reversed cell value; otherwise mix is rotated by the round index.
                    for (int round = 0; round < 4; round++) {
                        if (key * key > mix) {
                            key ^= Integer.reverseBytes(value);
                        } else {
                            mix ^= (key | round) ^ key & 0x4b ^ Integer.rotateLeft(mix, round & 0x1f);
                        }
                    }
                    key -= cur << (cur & 0x1f);
                    // mix is reset from cur on every cell, so the cell's influence passes on
                    // through key and cur.
                    mix = cur >>> (this.state & 0x1f);
                }
            }
        }
        // Packs the rotated mix, cur and key into the high word, with mix as the unsigned low
        // word.
        return (long) (Integer.rotateLeft(mix, 6) ^ cur ^ key) << 32 ^ mix & 0xffffffffL;
    }

    /** Mixes two ints, then applies Euclid's algorithm to values derived from them. */
    public long gcdMix(int first, int second) {
        int seed = first ^ second ^ state;
        int reverse = Integer.reverse(seed);
        int acc = 442802931;
        int key = reverse ^ 0x1a64a2f3;
        int x = key ^ (key + 442802931) * 643;
        int y = seed + (x ^ first ^ ((seed | x) ^ seed & 0xa0));
        // Two rounds: x becomes x - (x ^ y), and acc absorbs state + x each time.
        for (int round = 0; round < 2; round++) {
            x -= x ^ y;
            acc -= (state + x) * 919;
        }
        int z = acc + (y * first ^ Integer.rotateRight(x, y & 0x1f));
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of a
        // negative int. Adding (y & 0xff) + 1 makes each operand between 1 and 2147483904.
        long left = Math.abs((long) first) + (y & 0xff) + 1L;
        long right = Math.abs((long) second) + (z & 0xff) + 1L;
        // Euclid's loop replaces (left, right) with (right, left % right) until the new left is 0,
        // then returns the last nonzero value, the gcd. For 12 and 18 the pairs go (18, 12), (12,
        // 6), (6, 0), giving 6. Both operands start positive, so % never divides by zero.
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // The int mask is sign-extended when widened for the xor, so a negative mask also
                // flips the high 32 bits of the gcd.
                return prev ^ (y ^ Integer.rotateLeft(z, 26) ^ x);
            }
            right = prev % left;
        }
    }

    /** Derives up to 32 bytes; the output depends only on the length of the input. */
    public byte[] scrambleBytes(byte[] data, int seed) {
        int mix = seed ^ state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 442802718;
        int key = reverseBytes ^ 0x1a64a21e;
        int len;
        if (data == null) {
            len = 0;
        } else {
            // Output length is min(length, 32); null gives an empty array.
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int pos = 0; pos < len; pos++) {
            byte value = data[pos];
            // Three rounds; on round 0 the acc * round term is 0.
            for (int round = 0; round < 3; round++) {
                key -= acc << (mix & 0x1f);
                acc += mix * acc ^ acc * round;
            }
            int x = acc - (state ^ acc);
            key = (key + x) * 961 + (mix - mix);
            acc = (x ^ mix) + (key + key) * 773;
            // The cast keeps the low 8 bits of (rotateLeft(acc, 22) + key) ^ mix.
            out[pos] = (byte) (Integer.rotateLeft(acc, 22) + key ^ mix);
        }
        return out;
    }

    /** Counts up to 32 trimmed strings, each tagged with a hex suffix. */
    public Map<String, Integer> countStringsAlt(String[] arr) {
        int cur = this.state;
        int reverse = Integer.reverse(cur);
        int mix = 442802980;
        int key = reverse ^ 0x1a64a324;
        // At most 32 strings are counted; a null array returns an empty map.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int pos = 0; pos < len; pos++) {
            String s = arr[pos];
            int hash;
            // A null element hashes as 0, and its tag is only the hex digits.
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            Integer.lowestOneBit(this.state);
            // Each of the three passes sets mix to 2 * mix - key.
            for (int round = 0; round < 3; round++) {
                mix += mix - key;
            }
            mix += (mix | hash) ^ mix & 0x1e2 ^ (mix + key) * 117;
            int x = cur ^ key * cur;
            key ^= x - this.state;
            int y = x - (mix * x + (hash ^ x));
            int rounds = 2;
            // Two passes with next 1 then 0, each rebuilding key from key, mix and state.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int z = key - (key + mix) * 197;
                key = z - ((this.state | z) ^ z & 0x15d);
                rounds = next;
            }
            cur = y ^ (Integer.reverse(key) ^ key ^ this.state + key);
            String item = arr[pos];
            // The five-bit suffix is 0 to 1f in hex, so equal trimmed strings share a count only
            // when their suffixes also match.
            String tag = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 9) + key ^ cur) & 0x1f);
            Integer count = map.get(tag);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            map.put(tag, total);
        }
        return map;
    }

    /** Mixes two ints, then applies Euclid's algorithm to values derived from them. */
    public long gcdMixAlt(int first, int second) {
        int seed = first ^ second ^ this.state;
        int key = Integer.reverse(seed) ^ 0x1a64a3aa;
        int acc = 442803114 - ((seed + 442803114) * 233 - (key << (key & 0x1f)));
        int base = this.state;
        int x = seed + (seed + base) * 321;
        // + binds tighter than &, so the branch is (key + x) & 3, one of four updates to acc, x or
        // key.
        int branch = key + x & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    acc -= (acc ^ x) - (acc - first);
                } else {
                    x ^= (acc + first) * 31;
                }
            } else {
                key ^= acc + first;
            }
        } else {
            acc += Integer.rotateLeft(key, base & 0x1f);
        }
        int y = acc - (key >>> (acc & 0x1f));
        int z = key ^ first;
        int w = Integer.rotateLeft(key, x & 0x1f) ^ z;
        int sum = y + first;
        int tail = y - (y >> (sum & 0x1f));
        // Both operands are widened before Math.abs and offset by a masked byte plus 1, so each
        // lies in 1..2147483904.
        long left = Math.abs((long) first) + (w & 0xff) + 1L;
        long right = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Same Euclid loop as gcdMix: the pair shifts until the new left is 0, and the previous
        // left is the gcd.
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // Groups as w ^ (rotateLeft(tail, 2) - sum), computed in int and sign-extended
                // before the xor with the gcd.
                return prev ^ (w ^ Integer.rotateLeft(tail, 2) - sum);
            }
            right = prev % left;
        }
    }

    /** Splits up to 64 characters at points chosen by a rolling hash. */
    public String[] splitOnHash(String s) {
        int cur = this.state;
        int bitCount = Integer.bitCount(cur);
        int mix = 442803584;
        int key = bitCount ^ 0x1a64a580;
        if (s == null) {
            s = "";
        }
        // A null string is read as empty and gives an empty array; characters are read in forward
        // order.
        int limit = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = s.charAt(pos);
            mix -= key ^ ch;
            key += Integer.rotateRight(cur, ch & 0x1f) - (Integer.lowestOneBit(ch) ^ mix);
            int base = this.state;
            int x = cur ^ cur - base;
            if (mix * x == ch) {
                cur = x ^ (Integer.reverse(x) ^ x);
                key += mix << (cur & 0x1f);
            } else {
                cur = x ^ Integer.rotateRight(x, base & 0x1f);
            }
            // Starting at 1, the loop body runs once, with next 0.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                cur = cur - Integer.rotateRight(cur, this.state & 0x1f) - (Integer.rotateLeft(key, mix & 0x1f) + (key ^ next));
                rounds = next;
            }
            // Appended before the test, so each segment ends with the character that triggered the
            // split and none is empty.
            builder = builder.append(ch);
            // Splits when bits 0 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(mix, 15) - key ^ cur) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The trailing remainder becomes the last segment, so joining the segments gives back the
        // first 64 characters.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /** Returns the last position whose mixed value equals key, or -1. */
    public int locateIndex(int[] values, int key) {
        int mix = this.state ^ key;
        int reverse = Integer.reverse(mix);
        int acc = 442803484;
        int tail = reverse ^ 0x1a64a51c;
        // Only the first 32 values are searched; null or empty input returns -1.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            mix = mix ^ (Integer.lowestOneBit(mix) ^ mix) + Integer.rotateRight(tail, mix & 0x1f) ^ tail - this.state;
            // Four passes with next 3 down to 0; state is read again on each.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int base = this.state;
                // Taken only when acc, shifted right unsigned by state & 0x1f, is exactly 16;
                // otherwise mix becomes tail * acc.
                if (acc >>> (base & 0x1f) == 16) {
                    tail -= acc + value + (base ^ mix);
                } else {
                    mix = tail * acc;
                }
                rounds = next;
            }
            // Each part is added to tail and xored into acc with the same rotation of mix. tail
            // and mix do not change in that loop, so the order of the parts does not affect acc.
            int[] parts = {tail >> (value & 0x1f), Integer.highestOneBit(acc) ^ acc, (acc + value) * 829};
            for (int idx = 0; idx < 3; idx++) {
                acc ^= parts[idx] + tail ^ Integer.rotateRight(mix, tail & 0x1f);
            }
            int x = tail ^ tail + tail;
            tail = x ^ (Integer.lowestOneBit(value) ^ x) - (x ^ mix);
            // The last match among the first 32 values is kept.
            if ((Integer.rotateLeft(acc, 30) + tail ^ mix) == key) {
                found = pos;
            }
        }
        return found;
    }

    /** Produces a running xor digest after each of up to 32 values. */
    public long[] cumulativeDigests(int[] values) {
        int cur = this.state;
        int bitCount = Integer.bitCount(cur);
        int mix = 442803595;
        int key = bitCount ^ 0x1a64a58b;
        int pos = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        // Output length is min(length, 32); null gives an empty array.
        long[] out = new long[len];
        // The running digest starts at zero and is never reset, so every entry includes all
        // earlier steps.
        long digest = 0L;
        for (; pos < len; pos++) {
            int value = values[pos];
            int x = mix + ((mix | mix) ^ mix & 0x17c);
            cur += this.state * x - (cur - x);
            int y = x - (key + key + (cur + x));
            // Four passes with next 3 down to 0; when the else branch runs, cur is set to key -
            // next.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (y + key <= cur) {
                    y ^= y - value - (Integer.highestOneBit(cur) ^ y);
                } else {
                    cur = key - next;
                }
                rounds = next;
            }
            int z = y - ((key >>> (key & 0x1f)) - (y >> (value & 0x1f)));
            // The wrapped product makes this test follow bit patterns of z rather than magnitude.
            if ((z + 1) * 475 <= z) {
                cur ^= Integer.highestOneBit(cur) ^ key;
            } else {
                int base = this.state;
                z = (z >> (base & 0x1f)) - (base ^ key);
            }
            mix = z + (this.state * cur - ((key | cur) ^ key & 0x24a));
            digest ^= (long) (Integer.rotateLeft(mix, 10) + key ^ cur) << 32 ^ mix & 0xffffffffL;
            // out[pos] is the xor of every packed value up to pos, so out[i] ^ out[i - 1] recovers
            // the packed value for step i, and out[0] is the first packed value itself.
            out[pos] = digest;
        }
        return out;
    }

    /** Fills 7 weighted buckets once per character of up to 64; the characters themselves are not used. */
    public int[] charHistogram7(String text) {
        int cur = this.state;
        int reverseBytes = Integer.reverseBytes(cur);
        int mix = 442802705;
        int key = reverseBytes ^ 0x1a64a211;
        if (text == null) {
            text = "";
        }
        // A null string is read as empty and leaves all seven buckets at zero.
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[7];
        for (int pos = 0; pos < limit; pos++) {
            text.charAt(limit - 1 - pos);
            int x = cur + (Integer.highestOneBit(this.state) ^ cur);
            key += Integer.rotateLeft(x, mix & 0x1f);
            // Four rounds; each sets x to y * y + y, with y built from key and the previous x.
            for (int round = 0; round < 4; round++) {
                int y = key - x - (x ^ Integer.lowestOneBit(x));
                x = y * y + y;
            }
            int z = x ^ (Integer.reverseBytes(x) ^ key);
            if (((mix | z) ^ mix & 0x25a) > z) {
                int base = this.state;
                z += key + base;
                mix -= (z << (base & 0x1f)) + (Integer.lowestOneBit(key) ^ mix);
            } else {
                mix = Integer.reverse(this.state) ^ z;
            }
            cur = z + ((key | key) ^ key & 0x2fe);
            // Sign bit cleared, then % 7 gives 0..6. Weights are 1..4, so the buckets together
            // total between n and 4n.
            buckets[((Integer.rotateLeft(mix, 7) - key ^ cur) & 0x7fffffff) % 7] += (key & 3) + 1;
        }
        return buckets;
    }

    /** Mixes a single int with the instance state. */
    public int mixScalarAlt(int value) {
        int mix = this.state ^ value;
        int key = Integer.reverseBytes(mix) ^ 0x1a64a458;
        int acc = 442803288 + (442803288 + value - (key ^ value));
        // Groups as ((lowestOneBit(value) ^ acc) + (mix - key)) ^ acc.
        int x = (Integer.lowestOneBit(value) ^ acc) + (mix - key) ^ acc;
        int base = this.state;
        // x - base wraps, so a large positive x can pass when the difference overflows to a
        // negative number.
        if (x - base <= 11) {
            key = Integer.rotateRight(key, base & 0x1f) - (this.state + x) * 227;
            mix ^= (key + x) * 233;
        } else {
            x ^= key - mix - (Integer.lowestOneBit(key) ^ mix);
        }
        int y = mix + (Integer.reverse(this.state) ^ x ^ mix * mix);
        int z = y - (y + x) * 705;
        Integer.rotateRight(x, z & 0x1f);
        // Both passes assign state * x, so z ends as that product.
        for (int round = 0; round < 2; round++) {
            z = this.state * x;
        }
        return Integer.rotateLeft(x, 11) + key ^ z;
    }

    /** Returns the last position whose mixed value equals key, or -1. */
    public int searchIndex(int[] values, int key) {
        int mix = state ^ key;
        int bitCount = Integer.bitCount(mix);
        int acc = 442802913;
        int tail = bitCount ^ 0x1a64a2e1;
        // Only the first 32 values are searched; null or empty input returns -1.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            // branch is 0..3 from acc's bit count and low bits; it picks one of four updates to
            // tail, acc or mix.
            int branch = (Integer.bitCount(acc) ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            tail -= tail ^ tail;
                        } else {
                            acc -= Integer.rotateLeft(mix, tail & 0x1f);
                        }
                    } else {
                        mix += acc - state ^ Integer.rotateRight(tail, acc & 0x1f);
                    }
                } else {
                    tail ^= Integer.rotateLeft(acc, tail & 0x1f);
                }
            } else {
                // mix - (mix - value) leaves mix equal to value.
                mix -= mix - value;
            }
            tail += Integer.highestOneBit(tail) ^ mix;
            int x = mix + (Integer.rotateRight(mix, tail & 0x1f) + (acc >> (value & 0x1f)));
            Integer.rotateLeft(tail, state & 0x1f);
            Integer.rotateLeft(x, state & 0x1f);
            mix = tail + acc;
            // The last match among the first 32 values is kept.
            if ((Integer.rotateLeft(acc, 20) - tail ^ mix) == key) {
                found = pos;
            }
        }
        return found;
    }

    /** Mixes up to 32 ints, then insertion-sorts them, descending when desc is set. */
    public int[] sortInts(int[] values, boolean desc) {
        int cur = this.state;
        int reverseBytes = Integer.reverseBytes(cur);
        int mix = 442803002;
        int key = reverseBytes ^ 0x1a64a33a;
        int len;
        if (values == null) {
            len = 0;
        } else {
            // Output length is min(length, 32); null gives an empty array.
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        // First replaces each value with a mixed value chained through mix and cur; the sort below
        // orders these mixed values, not the inputs.
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            int x = mix + (mix << (key & 0x1f));
            for (int round = 0; round < 4; round++) {
                cur -= key * x + (x + x) * 347;
            }
            int y = x ^ ((key | x) ^ key & 0x2df) + ((x | x) ^ x & 0x169);
            mix = y + (value ^ y);
            out[pos] = Integer.rotateLeft(mix, 12) - key ^ cur;
        }
        // Insertion sort: each entry shifts larger (or, with desc, smaller) earlier entries right
        // by one and drops into the gap. Ascending [3, 1, 2] becomes [1, 3, 2], then [1, 2, 3]. At
        // most 32 entries bound the quadratic cost.
        for (int pos = 1; pos < len; pos++) {
            int val = out[pos];
            int j;
            // Strict < and > stop at equal values, so equal entries keep their relative order.
            for (j = pos - 1; j >= 0 && (desc ? out[j] < val : out[j] > val); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = val;
        }
        return out;
    }

    /** Copies a map, building each key from the prefix, the old key and a hex suffix. */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int cur = this.state;
        int mix = 0x1a64a4e7 ^ Integer.bitCount(cur);
        Map<String, String> out = new LinkedHashMap<>();
        // The input map is only read; a new LinkedHashMap is returned in its iteration order,
        // empty when in is null.
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : in.entrySet()) {
            // String.valueOf turns a null key, and later a null value, into "null".
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            // cur and mix advance once per entry, and the suffix is built from them, not from the
            // key text or value. The suffix therefore depends on the entry's place in iteration
            // order and on state.
            int x = cur + cur;
            cur ^= x * 551 - (Integer.highestOneBit(this.state) ^ x);
            mix ^= (mix + cur) * 867;
            Integer.rotateLeft(x, hashCode & 0x1f);
            for (int round = 0; round < 3; round++) {
                x += x + x + (Integer.reverseBytes(x) ^ x);
            }
            // toHexString writes the int as unsigned with no leading zeros, 1 to 8 digits: prefix
            // "p_", key "id" and suffix value 0x1a2b give "p_id1a2b". If two built keys are equal,
            // the later put replaces the earlier value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(x, 22) ^ cur ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Copies a map, building each key from the prefix, the old key and a hex suffix. */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> in, String prefix) {
        int cur = this.state;
        int reverse = Integer.reverse(cur);
        int mix = 442803608;
        int key = reverse ^ 0x1a64a598;
        Map<String, String> out = new LinkedHashMap<>();
        // Returns an empty map for a null input; a null prefix is treated as "".
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int round = 0;
            int rounds;
            // rounds is set to 3 on each pass, so after the three passes it holds 3, and the loop
            // below runs with next 2, 1, 0.
            while (true) {
                rounds = 3;
                if (round >= 3) {
                    break;
                }
                // cur ^ cur is 0, so this tests cur >= 0.
                if ((cur ^ cur) <= cur) {
                    mix += this.state + cur + (key << (key & 0x1f));
                } else {
                    key += (this.state + cur) * 489;
                }
                round++;
            }
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                cur -= Integer.rotateLeft(cur, this.state & 0x1f) + Integer.rotateLeft(key, cur & 0x1f);
                mix -= Integer.lowestOneBit(next) ^ mix;
                rounds = next;
            }
            int x = mix ^ (mix - key ^ mix * cur);
            int y = cur ^ (Integer.reverse(x) ^ key);
            cur = y + (y >>> (x & 0x1f));
            mix = x + (cur - cur);
            // The suffix comes from cur, mix and key carried across entries, so it follows
            // iteration position and state; equal built keys overwrite.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 20) ^ cur ^ key), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Splits up to 64 characters, read backwards, at points chosen by a rolling hash. */
    public List<String> splitOnFlags(String s) {
        int cur = this.state;
        int reverseBytes = Integer.reverseBytes(cur);
        int mix = 442802680;
        int key = reverseBytes ^ 0x1a64a1f8;
        if (s == null) {
            s = "";
        }
        // A null string is read as empty; the first 64 characters are read from last to first.
        int limit = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = s.charAt(limit - 1 - pos);
            int x = cur ^ mix + cur + this.state * key;
            mix ^= Integer.rotateRight(x, mix & 0x1f);
            cur = x ^ x * mix;
            key -= mix >>> (key & 0x1f);
            Integer.lowestOneBit(cur);
            for (int round = 0; round < 4; round++) {
                // (cur | cur) ^ cur & 0x265 is cur with bits 0x265 cleared; cur does not change
                // here, so mix grows by four times that value.
                mix += (cur | cur) ^ cur & 0x265;
            }
            builder = builder.append(ch);
            // Splits after the current character when bit 0 of the mixed value is clear; the
            // returned ArrayList can be modified by the caller.
            if (((Integer.rotateLeft(mix, 12) ^ cur ^ key) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /** Generates up to 64 longs from a count. */
    public List<Long> generateLongSeq(int n) {
        int mix = state ^ n;
        Integer.bitCount(mix);
        List<Long> list = new ArrayList<>();
        // Negative n gives an empty list, and n above 64 gives 64 entries.
        int limit = Math.min(64, Math.max(0, n));
        for (int pos = 0; pos < limit; pos++) {
            Integer.lowestOneBit(state);
            int x = Integer.rotateLeft(442803558, state & 0x1f) ^ state + 442803558;
            for (int round = 0; round < 2; round++) {
                // Two rounds: x is lowered by mix - pos or mix is scaled, and mix carries over to
                // the next entry.
                if ((Integer.lowestOneBit(442803558) ^ mix) <= 442803558) {
                    x -= mix - pos;
                } else {
                    mix -= (mix + x) * 91;
                }
            }
            // The low word is the fixed constant masked to 32 bits, so entries differ only in
            // their high 32 bits, which come from mix and x.
            list.add(Long.valueOf(442803558 & 0xffffffffL ^ (long) (mix ^ Integer.rotateLeft(442803558, 8) + x) << 32));
        }
        return list;
    }

    /** Mixes up to 32 ints. */
    public int[] mixIntArray(int[] arr) {
        int cur = this.state;
        int reverse = Integer.reverse(cur);
        int mix = 442802746;
        int key = reverse ^ 0x1a64a23a;
        int pos = 0;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            // Output length is min(length, 32); null gives an empty array.
            len = Math.min(arr.length, 32);
        }
        int[] out = new int[len];
        for (; pos < len; pos++) {
            int value = arr[pos];
            // cur - (mix - cur) is 2 * cur - mix.
            int x = cur - (mix - cur);
            // Two passes; each feeds value into y, then sets x to (y + y) * 215.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int y = x ^ key ^ (mix + value) * 167;
                x = (y + y) * 215;
                rounds = next;
            }
            // The first branch runs only when key - value equals mix exactly; otherwise key
            // absorbs the value.
            if (key - value == mix) {
                mix ^= (x ^ key) + mix * value;
                int base = this.state;
                x ^= ((mix | base) ^ mix & 0x31d) - (key - base);
            } else {
                key ^= (mix + value) * 265;
            }
            int z = x + (value + mix);
            cur = z + (key << (z & 0x1f) ^ mix * key);
            // cur, key and mix carry to the next element, so outputs depend on order.
            out[pos] = Integer.rotateLeft(mix, 22) - key ^ cur;
        }
        return out;
    }

    /** Folds up to 32 longs, last first, into a single long. */
    public long digestLongsAlt(long[] data) {
        int cur = this.state;
        int bitCount = Integer.bitCount(cur);
        int mix = 442803407;
        int key = bitCount ^ 0x1a64a4cf;
        int len;
        if (data == null) {
            len = 0;
        } else {
            // A null array returns the packing of the starting values.
            len = Math.min(data.length, 32);
        }
        for (int pos = 0; pos < len; pos++) {
            // Reads the capped prefix from the last element back to the first.
            long value = data[len - 1 - pos];
            Integer.reverse(key);
            // key ^ key is 0, so cur becomes cur ^ (cur - state).
            cur ^= cur - this.state - (key ^ key);
            // The folded long, the xor of its high and low halves kept as an int, is subtracted
            // from key.
            int x = key - (int) (value ^ value >>> 32) ^ (Integer.reverse(key) ^ cur);
            // key is fixed during the loop, so each of the four passes adds the same (key >>> (key
            // & 0x1f)) + key to cur.
            for (int round = 0; round < 4; round++) {
                cur = cur + (key >>> (key & 0x1f)) + key;
            }
            mix = (x + x) * 517 ^ (this.state ^ key);
        }
        // The high word is rotateLeft(mix, 26) ^ cur ^ key, and the low word is mix without sign
        // extension.
        return (long) (Integer.rotateLeft(mix, 26) ^ cur ^ key) << 32 ^ mix & 0xffffffffL;
    }

    /** Splits up to 64 characters at points chosen by a rolling hash. */
    public String[] splitOnDigest(String s) {
        int cur = this.state;
        int bitCount = Integer.bitCount(cur);
        int mix = 442803022;
        int key = bitCount ^ 0x1a64a34e;
        if (s == null) {
            s = "";
        }
        // A null string is read as empty; characters are read in forward order.
        int limit = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = s.charAt(pos);
            int base = this.state;
            cur += mix >>> (base & 0x1f) ^ key * key;
            int x = mix + (((cur | base) ^ cur & 0x51) + (mix << (base & 0x1f)));
            int y = x - (Integer.rotateLeft(cur, cur & 0x1f) + (x + key) * 9);
            // Starting at 1, the loop body runs once, with next 0.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (cur + y <= next) {
                    cur ^= this.state * cur ^ cur - key;
                } else {
                    key += (key >>> (cur & 0x1f)) - (y - next);
                }
                rounds = next;
            }
            int passes = 4;
            int latest;
            // Four passes each rebuild key from cur, y and state; latest ends holding state.
            do {
                int z = key ^ ((cur + cur) * 135 ^ ((cur | y) ^ cur & 0x262));
                int rotateLeft = Integer.rotateLeft(cur, y & 0x1f);
                latest = this.state;
                key = z + (rotateLeft + (cur + latest));
            } while (--passes > 0);
            mix = key - ch ^ (Integer.reverse(latest) ^ key);
            builder = builder.append(ch);
            // Splits when bits 0 and 1 of the mixed value are both clear; joining the segments
            // gives back the first 64 characters.
            if (((Integer.rotateLeft(mix, 17) + key ^ cur) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /** Splits up to 64 characters, read backwards, at points chosen by a rolling hash. */
    public List<String> splitOnMask(String s) {
        int bitCount = Integer.bitCount(state);
        int mix = 442803239;
        int key = bitCount ^ 0x1a64a427;
        if (s == null) {
            s = "";
        }
        // A null string is read as empty; the first 64 characters are read from last to first.
        int limit = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = s.charAt(limit - 1 - pos);
            int x = key & 0x154 ^ (state | key);
            int sum = mix + ch;
            int mixShift = mix & 0x1f;
            Integer.rotateLeft(x, mixShift);
            // x ^ x is 0 and mix does not change here, so each pass xors the same (mix + mix) *
            // 215 into x; three passes leave x xored with it once.
            for (int round = 0; round < 3; round++) {
                x ^= (mix + mix) * 215 ^ (x ^ x);
            }
            int shift = x & 0x1f;
            Integer.rotateLeft(mix, shift);
            key = sum ^ ((x | mix) ^ x & 0x104);
            // branch is 0..3 from the character's bit count and key: 0 rebuilds key, and 1 to 3
            // each change mix.
            int branch = (Integer.bitCount(ch) ^ key) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int left;
                    int right;
                    if (branch != 2) {
                        if (branch != 3) {
                            mix += (key + ch) * 569 - Integer.rotateRight(mix, key & 0x1f);
                        } else {
                            left = key + mix;
                            right = mix * key;
                            mix ^= left - right;
                        }
                    } else {
                        left = mix - x;
                        right = Integer.highestOneBit(mix) ^ x;
                        mix ^= left - right;
                    }
                } else {
                    mix -= x - ch + Integer.rotateRight(key, shift);
                }
            } else {
                key = (x << mixShift) - (mix + x) * 399;
            }
            builder = builder.append(ch);
            // Groups as x ^ (rotateLeft(mix, 12) + key); splits when bit 2 is clear.
            if (((x ^ Integer.rotateLeft(mix, 12) + key) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /** Counts up to 32 trimmed strings, each tagged with a hex suffix. */
    public Map<String, Integer> countStringTags(String[] arr) {
        int cur = this.state;
        int bitCount = Integer.bitCount(cur);
        int mix = 442803160;
        int key = bitCount ^ 0x1a64a3d8;
        // At most 32 strings are counted; a null array returns an empty map.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int pos = 0; pos < len; pos++) {
            String s = arr[pos];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            // The string's hash enters key here and cur's product in mix below; a null element
            // hashes as 0.
            key = (key + mix) * 127 ^ key - hash;
            cur -= mix ^ this.state;
            mix = (key | cur) ^ key & 0x3cd ^ hash * cur;
            int rounds = 3;
            do {
                // key ^ key is 0, so cur is unchanged, and each of the three passes subtracts the
                // same reverseBytes(cur) ^ key from mix.
                cur ^= key ^ key;
                mix -= Integer.reverseBytes(cur) ^ key;
            } while (--rounds > 0);
            String item = arr[pos];
            // The tag is the trimmed string plus a hex suffix of 0 to 1f; equal strings count
            // together only when their suffixes match.
            String tag = (item == null ? "" : item.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(mix, 31) - key ^ cur));
            Integer count = map.get(tag);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            map.put(tag, total);
        }
        return map;
    }

    /** Splits up to 64 characters at points chosen by a rolling hash. */
    public List<String> splitOnBits(String s) {
        int cur = this.state;
        int bitCount = Integer.bitCount(cur);
        int mix = 442802877;
        int key = bitCount ^ 0x1a64a2bd;
        if (s == null) {
            s = "";
        }
        // A null string is read as empty; characters are read in forward order.
        int limit = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = s.charAt(pos);
            // cur ^ cur is 0, so both passes assign the same (key + key) * 851 to mix.
            for (int round = 0; round < 2; round++) {
                mix = (key + key) * 851 ^ (cur ^ cur);
            }
            key = mix - key ^ ((mix | mix) ^ mix & 0x24c);
            int base = this.state;
            mix = mix + (key ^ base) ^ base * cur;
            builder = builder.append(ch);
            // Splits after the current character when bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(mix, 10) ^ cur ^ key) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /** Digests up to 16x16 cells of a matrix into a long. */
    public long digestMatrixAlt(int[][] matrix) {
        int cur = this.state;
        int bitCount = Integer.bitCount(cur);
        int mix = 442802989;
        int key = bitCount ^ 0x1a64a32d;
        // At most 16 rows are read and each row up to 16 of its own columns; null rows are
        // skipped, and a null matrix returns the packing of the starting values.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    int x = key ^ ((cur | value) ^ cur & 0x3b5 ^ (Integer.reverse(mix) ^ key));
                    int square = cur * cur;
                    key = x + ((x | value) ^ x & 0x31b);
                    cur = square - (Integer.rotateRight(square, mix & 0x1f) ^ square + square);
                    mix ^= key * mix;
                    // branch is 0..3 from the wrapped product key * mix.
                    int branch = key * mix & 3;
                    int delta;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                cur += cur >> (key & 0x1f);
                                // continue skips the shared cur -= delta below, so only branches 0
                                // and 1 reach it.
                                continue;
                            }
                            key ^= key - cur - (cur ^ cur);
                            continue;
                        }
                        delta = Integer.lowestOneBit(key) ^ key;
                    } else {
                        delta = value * key + (cur ^ mix);
                    }
                    cur -= delta;
                }
            }
        }
        // The high word is (rotateLeft(mix, 1) - key) ^ cur, and the low word is mix without sign
        // extension.
        return (long) (Integer.rotateLeft(mix, 1) - key ^ cur) << 32 ^ mix & 0xffffffffL;
    }

    /** Mixes an int that was first passed through {@link MixHasher8}. */
    public int mixWithPeer(int value) {
        // The peer value comes from a new MixHasher8 built on each call, not one held by this
        // object; its result replaces value in every later step.
        int peer = new MixHasher8().mixInt(value);
        int mix = state ^ peer;
        int key = 0x1a64a2b4 ^ Integer.reverse(mix);
        int x = state + mix;
        int shift = peer & 0x1f;
        int y = x ^ Integer.rotateLeft(mix, shift);
        // The wrapped product (mix + mix) * 125 decides between adding to y and scaling key.
        if ((mix + mix) * 125 > 15) {
            y += peer * key + (state + mix);
        } else {
            key -= key * mix;
        }
        // The inner expression groups as ((mix ^ key) - (mix + key) * 143) ^ y ^ (rotateRight(mix,
        // shift) - masked state term); it is rotated left by 6, then key is subtracted and mix
        // xored.
        return Integer.rotateLeft((mix ^ key) - (mix + key) * 143 ^ y
                ^ Integer.rotateRight(mix, shift) - ((state | mix) ^ mix & 0x29e), 6) - key ^ mix;
    }

    /** Generates up to 64 longs from a count. */
    public List<Long> generateLongPairs(int n) {
        int mix = state ^ n;
        int bitCount = Integer.bitCount(mix);
        int acc = 442803230;
        int key = bitCount ^ 0x1a64a41e;
        List<Long> list = new ArrayList<>();
        // Negative n gives an empty list, and n above 64 gives 64 entries.
        int limit = Math.min(64, Math.max(0, n));
        for (int pos = 0; pos < limit; pos++) {
            // The shift count groups as (limit - 1 - pos) & 0x1f and decreases with pos, reaching
            // 0 at the last entry.
            int x = (mix - ((key | mix) ^ key & 0x206) ^ key) + ((acc >>> (limit - 1 - pos & 0x1f)) + (key + acc) * 377);
            // x - (x - acc) is acc under wrapping, so mix is set to acc.
            mix = x - (x - acc);
            // Groups as (key - mix) & 3; 0 xors key, 1 adds to key, and 2 and 3 both change acc.
            int branch = key - mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= (key + mix) * 313 - (mix ^ acc);
                } else {
                    key += state + mix ^ (acc + mix) * 983;
                }
            } else {
                key ^= mix + acc;
            }
            // The high word is (rotateLeft(acc, 20) + key) ^ mix, and the low word is acc without
            // sign extension.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 20) + key ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }
}
