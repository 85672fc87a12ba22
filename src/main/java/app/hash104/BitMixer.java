/*
 * Turns ints, longs, doubles, bytes, strings, jagged int matrices and string maps into scrambled
 * values, running-hash arrays, bucket maps, character histograms and re-keyed maps. Each method
 * starts from the public seed field and a constant of its own. It then runs local accumulators
 * over at most 32 array elements, 64 characters or a 16 by 16 block of a matrix, and builds a
 * fresh result. No method writes a field, so calls need no order and give the same output for the
 * same seed and input. Null arrays, strings and maps are treated as empty. Most 64-bit results put
 * a combined value in the high word and the accumulator in the low word, and deriveInt first
 * passes its input through IntScrambler.
 */
package app.hash104;

import app.hash114.IntScrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class BitMixer {
    /**
     * Every method reads this as its starting point, so two calls agree only while seed holds the
     * same value; it is public and not final, so it can be reassigned between calls.
     */
    public int seed = 815592;
    public final long salt;

    public BitMixer() {
        salt = 340524264L;
    }

    // Hash a long[] (read from the end) to a single long
    public long hashLongs(long[] xs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 340525125;
        int mix = bitCount ^ 0x144c0045;
        // Only the first 32 elements take part; a null array gives cap 0, so the loop is skipped
        // and the result comes from the starting values alone.
        int cap = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < cap; i++) {
            // Elements are taken from index cap - 1 down to 0, so for a 40-element array xs[31] is
            // read first and xs[0] last, and xs[32] to xs[39] are never read.
            long v = xs[cap - 1 - i];
            // Folds the high 32 bits onto the low 32 so both halves of the element reach the int
            // state; for example v = 1L << 32 folds to 1.
            int folded = (int) (v ^ v >>> 32);
            for (int r = 0; r < 3; r++) {
                if ((seed ^ mix) != state) {
                    state = Integer.rotateLeft(mix, mix & 0x1f) - (state + acc) * 413;
                } else {
                    acc ^= (mix + state) * 23 - (acc >>> (state & 0x1f));
                }
            }
            state -= acc * acc + (acc ^ folded);
            acc = (state + mix) * 441 ^ mix - state;
            for (int t = 0; t < 3; t++) {
                // For a non-negative acc the unsigned shift never yields more than acc, so the
                // first branch is taken; for a negative acc it is taken only when the shift amount
                // is 0.
                if (acc >>> (mix & 0x1f) <= acc) {
                    acc = Integer.rotateLeft(mix, state & 0x1f) + (mix - mix);
                } else {
                    // (state | state) ^ state & 0x1a5 equals state with the bits of 0x1a5 cleared,
                    // and the bit count of state is then mixed in as well.
                    mix ^= ((state | state) ^ state & 0x1a5) + (Integer.bitCount(state) ^ mix);
                }
            }
        }
        // The high 32 bits hold the rotated combination of all three accumulators and the low 32
        // bits hold acc unsigned; the mask stops acc's sign from spreading into the high word.
        return (long) (Integer.rotateLeft(acc, 27) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    // Running hash: each entry is subtracted into the accumulated value of the previous entries
    public long[] prefixHashes(int[] xs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 340525006;
        int mix = bitCount ^ 0x144bffce;
        int cap = (xs == null) ? 0 : Math.min(xs.length, 32);
        // There is one output per element read, so a 40-element input yields 32 entries and an
        // empty or null input yields an empty array.
        long[] out = new long[cap];
        long rolling = 0L;
        for (int i = 0; i < cap; i++) {
            int v = xs[i];
            mix -= mix * acc;
            int sum = acc + v;
            // sum * 169 - sum * 475 equals sum * -306, so stirred is state + 306 * sum in 32-bit
            // wrap-around arithmetic.
            int stirred = state - (sum * 169 - sum * 475);
            // The product can overflow and change sign, so the branch depends on the wrapped
            // 32-bit value; only the first branch subtracts v from acc.
            if (acc * seed >= v) {
                state = (stirred + acc) * 847;
                acc -= v;
            } else {
                state = stirred + (acc - seed);
            }
            int folded = acc - ((acc | state) ^ acc & 0x40);
            for (int r = 0; r < 2; r++) {
                state ^= (mix | folded) ^ mix & 0x51;
                mix = mix & 0x212 ^ (mix | state);
            }
            // The arithmetic shift by v's low five bits copies state's sign bit, so the input's
            // value also decides how far state is shifted.
            acc = folded ^ (state >> (v & 0x1f) ^ Integer.rotateLeft(folded, mix & 0x1f));
            // rolling holds the negated sum of every packed value so far, so out[i - 1] - out[i]
            // recovers element i's packed value and out[0] is its negation; sums wrap modulo 2^64.
            rolling -= (long) (Integer.rotateLeft(acc, 7) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = rolling;
        }
        return out;
    }

    // Hash a String (read from the end) to an int
    public int hashString(String s, int seed2) {
        // seed2 and the field seed together set the starting mix, so the character stream is mixed
        // from a state that depends on both.
        int mix = seed2 ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 340524862;
        int spread = reverse ^ 0x144bff3e;
        if (s == null) {
            s = "";
        }
        // At most 64 characters are read, from index cap - 1 down to 0; a null string becomes
        // empty, and the result then depends only on seed2 and seed.
        int cap = Math.min(s.length(), 64);
        for (int i = 0; i < cap; i++) {
            char c = s.charAt(cap - 1 - i);
            // Masking with 3 limits branch to 0..3; cases 0 and 3 leave the accumulators as they
            // are, so only cases 1 and 2 change mix or acc here.
            int branch = Integer.rotateLeft(mix, seed & 0x1f) & 3;
            switch (branch) {
                case 0:
                    break;
                case 1:
                    mix = ((spread | acc) ^ spread & 0x10d) + (acc + c);
                    break;
                case 2:
                    acc += (spread | acc) ^ acc & 0x3a7;
                    break;
                case 3:
                    break;
                default:
                    acc -= Integer.rotateLeft(spread, spread & 0x1f);
                    break;
            }
            int rotated = Integer.rotateRight(mix, c & 0x1f);
            // + binds tighter than ^, so spread becomes (rotated + (rotated << k)) ^ (bitCount(c)
            // ^ acc); the character acts both through the rotation amount and through its bit
            // count.
            spread = rotated + (rotated << (mix & 0x1f)) ^ (Integer.bitCount(c) ^ acc);
            mix = mix & 0x39d ^ (mix | spread);
        }
        return Integer.rotateLeft(acc, 15) ^ mix ^ spread;
    }

    // Map each value to a mixed int, then insertion-sort the results
    public int[] sortInts(int[] xs, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 340524292;
        int mix = reverse ^ 0x144bfd04;
        int cap = (xs == null) ? 0 : Math.min(xs.length, 32);
        // tmp receives mixed values, not the inputs, so the returned array is the sorted mix
        // rather than a sorted copy of xs.
        int[] tmp = new int[cap];
        for (int i = 0; i < cap; i++) {
            int v = xs[i];
            state += Integer.rotateLeft(acc, seed & 0x1f) - (v + mix);
            // acc does not change inside this loop, so state ends as acc >>> (acc & 0x1f), and mix
            // takes four steps of mix - (acc ^ mix).
            for (int r = 0; r < 4; r++) {
                state = acc >>> (acc & 0x1f);
                mix -= acc ^ mix;
            }
            acc ^= acc - seed + (acc + seed) * 687;
            mix ^= seed;
            tmp[i] = Integer.rotateLeft(acc, 13) ^ state ^ mix;
        }
        // Insertion sort on tmp: each key moves left past larger values, or past smaller ones when
        // descending. For example [5, 2, 9] ascending shifts 5 right, writes 2 at index 0 and then
        // leaves 9, giving [2, 5, 9].
        for (int i = 1; i < cap; i++) {
            int key = tmp[i];
            int j = i - 1;
            while (j >= 0) {
                // The strict comparison stops at equal values, so a key never moves past an equal
                // one, and an already ordered run costs one comparison per element.
                boolean swap = descending ? (tmp[j] < key) : (tmp[j] > key);
                if (!swap) break;
                tmp[j + 1] = tmp[j];
                j--;
            }
            tmp[j + 1] = key;
        }
        return tmp;
    }

    // Fold a long[] to a 64-bit hash
    public long foldLongs(long[] xs) {
        // state is never reassigned in this method, so it still equals seed in the final packing.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 340524552;
        int mix = bitCount ^ 0x144bfe08;
        int cap = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < cap; i++) {
            long v = xs[cap - 1 - i];
            // By precedence the inner term is (mix | state) ^ (mix & 0x3d2) ^ (seed + acc); it is
            // added to acc, bit-reversed and xor-ed with mix.
            int t1 = Integer.reverse(acc + ((mix | state) ^ mix & 0x3d2 ^ seed + acc)) ^ mix;
            acc = t1 - (Integer.reverseBytes(t1) ^ t1);
            // The element enters only here, as its folded 32-bit value bit-reversed, so its low
            // bits land in the high end of acc.
            acc ^= Integer.reverse((int) (v ^ v >>> 32));
            // mix advances by the same rule twice per element, whatever the element's value.
            for (int r = 0; r < 2; r++) mix -= (seed + mix) * 557;
        }
        return (long) (Integer.rotateLeft(acc, 4) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    // Bucket the input data: map each element to one of 8 buckets by its computed hash
    public Map<Integer, List<Integer>> bucketInts(int[] xs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 340525107;
        int mix = bitCount ^ 0x144c0033;
        int cap = (xs == null) ? 0 : Math.min(xs.length, 32);
        // A TreeMap keeps bucket keys in ascending order, and a bucket appears only once an
        // element lands in it; elements are visited from index cap - 1 down to 0.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < cap; i++) {
            int v = xs[cap - 1 - i];
            acc -= seed ^ acc;
            for (int r = 0; r < 3; r++) {
                int rotation = mix & 0x1f;
                if (Integer.rotateLeft(mix, rotation) < acc) {
                    mix += mix * v - state * acc;
                } else {
                    acc = Integer.rotateLeft(state, rotation);
                }
            }
            int[] flags = new int[4];
            int shift = v & 0x1f;
            int spread = mix + (acc >>> shift);
            flags[0] = acc - state;
            flags[1] = Integer.rotateRight(state, shift);
            flags[2] = state >>> (state & 0x1f);
            flags[3] = state ^ spread;
            // acc ^ acc cancels, so each step sets acc to highestOneBit(flags[f]); after the loop
            // acc is 0 or the single top bit of flags[3].
            for (int f = 0; f < 4; f++) acc ^= Integer.highestOneBit(flags[f]) ^ acc;
            mix = (spread ^ (acc + spread) * 949 + (spread + spread)) >> shift;
            // Clearing the sign bit before % 8 keeps the key in 0..7, because a negative operand
            // would give a negative remainder.
            int bucket = ((Integer.rotateLeft(acc, 7) - mix ^ state) & 0x7fffffff) % 8;
            // Each list stores v ^ mix rather than v itself, in visit order.
            buckets.computeIfAbsent(bucket, kk -> new ArrayList<>()).add(v ^ mix);
        }
        return buckets;
    }

    // Scramble an int, using multiple passes of bit mixes
    public int mixInt(int v) {
        int mixed = seed ^ v;
        int spread = Integer.bitCount(mixed) ^ 0x144bff9b;
        int acc = 340524955 - (spread - seed);
        for (int r = 0; r < 2; r++) {
            int step = acc - (mixed - v);
            // step - (lowestOneBit(step) ^ step) equals lowestOneBit(step), so acc becomes the
            // lowest set bit of step, or 0 when step is 0.
            acc = step - (Integer.lowestOneBit(step) ^ step);
        }
        int[] shifts = new int[2];
        int pivot = mixed - spread ^ acc;
        int folded = spread + ((spread + pivot) * 663 + (spread - spread));
        // pivot ^ pivot cancels and + binds tighter than ^, so tail is mixed - (mixed + pivot),
        // which is -pivot.
        int tail = mixed - (pivot ^ pivot ^ mixed + pivot);
        shifts[0] = folded ^ seed;
        shifts[1] = pivot - seed;
        for (int s = 0; s < 2; s++) {
            // By precedence this is folded - ((seed + folded) ^ rotateRight(pivot, k)); each pass
            // takes k from the low five bits of one of the two shift values.
            folded -= seed + folded ^ Integer.rotateRight(pivot, shifts[s] & 0x1f);
        }
        // pivot - (seed + pivot) is -seed, so the rotated term depends on seed alone, and v
        // reaches the result through folded and tail.
        return Integer.rotateLeft(pivot - (seed + pivot), 8) - folded ^ tail;
    }

    // Running hash of an int array, one long per prefix
    public long[] hashIntsToLongs(int[] xs) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 340524997;
        int mix = reverse ^ 0x144bffc5;
        int cap = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] result = new long[cap];
        long rolling = 0L;
        for (int i = 0; i < cap; i++) {
            int v = xs[i];
            // acc - acc adds 0, so base is mix ^ acc.
            int base = (mix ^ acc) + (acc - acc);
            Integer.rotateRight(base, state & 0x1f);
            Integer.rotateRight(base, base & 0x1f);
            for (int r = 0; r < 4; r++) acc = state - acc;
            state += base - seed + acc * state;
            mix = base ^ acc * base;
            // This is the only place the element enters, added together with mix to mix ^ state.
            acc = (mix ^ state) + (v + mix);
            // rolling keeps the running negated sum of packed values, so neighbouring entries
            // differ by one element's packed value.
            rolling -= (long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[i] = rolling;
        }
        return result;
    }

    // Map each byte to a mixed byte
    public byte[] mixBytes(byte[] bs, int key) {
        // key and seed are combined to start mix, so the output bytes depend on both.
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 340524460;
        int spread = bitCount ^ 0x144bfdac;
        // The output length equals the number of bytes read, at most 32.
        int cap = (bs == null) ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[cap];
        for (int i = 0; i < cap; i++) {
            byte b = bs[i];
            int shifted = acc >> (mix & 0x1f);
            // xor-ing spread in twice cancels, so folded equals shifted.
            int folded = spread ^ (shifted ^ spread);
            spread = folded + (acc + folded);
            int next;
            // b is a signed byte in -128..127, so bytes 0x80 to 0xFF compare as negative here.
            if (Integer.rotateRight(acc, acc & 0x1f) > b) {
                next = acc + (spread - acc);
                spread -= Integer.reverse(seed) ^ spread;
            } else {
                next = acc ^ (Integer.reverseBytes(acc) ^ spread) - (acc ^ acc);
            }
            mix = Integer.rotateLeft(shifted, b & 0x1f);
            acc = next ^ (Integer.reverseBytes(seed) ^ next);
            // The cast keeps only the low 8 bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(acc, 24) + spread ^ mix);
        }
        return out;
    }

    /**
     * Mixes one int with seed through a data-dependent branch and two rotations, and reads no
     * other field.
     */
    public int scrambleInt(int v) {
        int mixed = seed ^ v;
        int spread = 0x144bfd27 ^ Integer.reverseBytes(mixed);
        int diff = spread - v;
        // The product may overflow, so the branch follows the wrapped 32-bit value, not the true
        // product.
        if (spread * diff <= mixed) {
            mixed ^= seed + diff;
            spread += spread - diff;
        } else {
            diff += mixed >> (mixed & 0x1f);
        }
        // By precedence this is mixed ^ ((diff >>> (seed & 0x1f)) - ((diff | mixed) ^ (diff &
        // 0x1a7))).
        int folded = mixed ^ (diff >>> (seed & 0x1f)) - ((diff | mixed) ^ diff & 0x1a7);
        int combined = folded ^ ((diff | v) ^ diff & 0xd4 ^ Integer.rotateRight(folded, diff & 0x1f));
        // The rotation of diff uses v's low five bits, so the input decides both a rotation amount
        // and the value being rotated.
        return Integer.rotateLeft(diff + Integer.rotateRight(diff, v & 0x1f), 26) ^ combined ^ spread;
    }

    // Map each byte to a mixed byte
    public byte[] transformBytes(byte[] bs, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 340524443;
        int spread = reverseBytes ^ 0x144bfd9b;
        int cap = (bs == null) ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[cap];
        for (int i = 0; i < cap; i++) {
            byte b = bs[i];
            int doubled = acc + acc;
            // Runs twice, with r = 2 and then r = 1; r is both the comparison threshold and the
            // shift applied to doubled.
            for (int r = 2; r > 0; r--) {
                if ((Integer.reverse(spread) ^ spread) < r) {
                    spread -= mix >>> (b & 0x1f);
                } else {
                    doubled >>= r & 0x1f;
                }
            }
            acc = mix - seed + (doubled - spread);
            if (Integer.rotateLeft(mix, seed & 0x1f) != acc) {
                int stirred = spread - (mix - acc + (acc + acc) * 203);
                spread = stirred - ((acc | mix) ^ acc & 0x3c8 ^ (Integer.bitCount(acc) ^ stirred));
            } else {
                acc = Integer.rotateRight(spread, mix & 0x1f) ^ mix >> (acc & 0x1f);
            }
            // mix += b * mix multiplies mix by b + 1, so b = 2 triples it and b = -1 (byte 0xFF)
            // sets it to 0.
            mix += b * mix;
            // The cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 15) ^ mix ^ spread);
        }
        return out;
    }

    // Copy the map with each key prefixed and suffixed by a hex hash
    public Map<String, String> suffixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 340524994;
        int mix = reverse ^ 0x144bffc2;
        // A LinkedHashMap keeps the input map's iteration order; a null map returns this empty
        // map.
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null" before hashing, and a null value
            // likewise into "null" when stored.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int spread = mix ^ ((mix | acc) ^ mix & 0x93) ^ acc + acc;
            // spread ^ spread is 0, so folded is bitCount(hashCode) ^ acc; only the number of set
            // bits in the key's hash enters here.
            int folded = (Integer.bitCount(hashCode) ^ acc) + (spread ^ spread);
            Integer.rotateRight(state, acc & 0x1f);
            Integer.rotateLeft(folded, folded & 0x1f);
            for (int r = 0; r < 4; r++) {
                // state is fixed inside the loop, so acc drops by four times state with its
                // highest set bit cleared.
                acc -= Integer.highestOneBit(state) ^ state;
            }
            state ^= folded;
            mix = Integer.rotateRight(folded, seed & 0x1f) + folded;
            // toHexString prints unsigned with no leading zeros, so the tag is 1 to 8 hex digits;
            // prefix "p", key "a" and a tag value of 255 give "paff". If two new keys coincide,
            // the later value wins.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 21) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    // Count the characters (read from the end) into 9 hashed slots
    public int[] charHistogram(String s) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x144bfd39;
        if (s == null) {
            s = "";
        }
        int cap = Math.min(s.length(), 64);
        // Nine slots, indexed by a hash of the running state rather than by the character code.
        int[] counts = new int[9];
        for (int i = 0; i < cap; i++) {
            char c = s.charAt(cap - 1 - i);
            acc -= (Integer.bitCount(seed) ^ acc) + (state + ((0x144bfd39 ^ state) + ((acc | state) ^ acc & 0x34e))) * 340524345;
            state = acc - c;
            // The loop runs once with step 0, so state * step is 0 and acc is lowered by 340524345
            // - c.
            for (int remaining = 1; remaining > 0; remaining--) {
                int step = remaining - 1;
                if (state * step != 29) {
                    acc -= 340524345 - c;
                } else {
                    state ^= acc + step - state * state;
                }
            }
            // Clearing the sign bit keeps the index in 0..8, and each character adds 1 to 4 from
            // acc's low two bits, so the counts total between cap and 4 * cap.
            counts[((Integer.rotateLeft(340524345, 9) - acc ^ state) & 0x7fffffff) % 9] += (acc & 3) + 1;
        }
        return counts;
    }

    // Scale each value by a hash-derived factor
    public double[] scaleDoubles(double[] xs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 340524412;
        int mix = bitCount ^ 0x144bfd7c;
        int cap = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[cap];
        for (int i = 0; i < cap; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern are used; 1.0 and 2.0 both have
            // zero low bits, so both give bits = 0.
            int bits = (int) Double.doubleToLongBits(xs[i]);
            int stirred = state ^ (acc + bits) * 175 - (Integer.reverse(acc) ^ mix);
            state = stirred ^ (mix + stirred) * 851;
            for (int r = 0; r < 2; r++) {
                state -= acc * mix + ((mix | state) ^ mix & 0x1a9);
                acc ^= Integer.rotateRight(mix, mix & 0x1f);
            }
            int spread = mix - (seed + state ^ state - mix);
            for (int r = 0; r < 4; r++) {
                state -= spread + bits + (acc << (spread & 0x1f));
                spread += (seed | spread) ^ spread & 0x1c3;
            }
            mix = spread ^ (acc + seed) * 665;
            acc = ((mix | bits) ^ mix & 0x2dd) - (mix + state) * 325;
            // The multiplier is an integer from 1 to 128 divided by |mix| + 1, so it lies in (0,
            // 128]; 5 with mix = -9 gives 5 / 10 = 0.5. Taking abs of a double avoids the int
            // overflow of abs(Integer.MIN_VALUE), and zero, NaN and infinite inputs stay as they
            // were.
            out[i] = xs[i] * (((Integer.rotateLeft(acc, 13) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Passes v through a new IntScrambler, then mixes that result with seed along one of four
     * paths picked by two bits of twisted ^ state.
     */
    public int deriveInt(int v) {
        int scrambled = new IntScrambler().scramble(v);
        int mixed = seed ^ scrambled;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 340524269;
        int spread = reverseBytes ^ 0x144bfced;
        int state = seed;
        int folded = mixed - (spread + state ^ (mixed + scrambled) * 835);
        int twisted = spread ^ ((spread | folded) ^ spread & 0xb6);
        // & 3 gives 0..3, so the value 3 takes the default path.
        int branch = (twisted ^ state) & 3;
        switch (branch) {
            case 0:
                folded -= (state | folded) ^ folded & 0x74;
                break;
            case 1:
                acc = 0x144bfced ^ folded * 340524269;
                break;
            case 2:
                break;
            default:
                acc = 340524269 - (folded - 340524269 + (twisted >>> (scrambled & 0x1f)));
                break;
        }
        // folded ^ folded cancels, so combined is folded + (lowestOneBit(scrambled) ^ folded).
        int combined = folded + (folded ^ folded ^ (Integer.lowestOneBit(scrambled) ^ folded));
        return (Integer.rotateLeft(combined, scrambled & 0x1f) - (Integer.reverse(twisted) ^ combined) ^ combined) - (twisted + twisted) * 997
                ^ Integer.rotateLeft(acc, 14) ^ twisted;
    }

    // Scale each value by a hash-derived factor
    public double[] rescaleDoubles(double[] xs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 340524428;
        int mix = bitCount ^ 0x144bfd8c;
        int cap = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[cap];
        for (int i = 0; i < cap; i++) {
            int[] parts = new int[2];
            // As in scaleDoubles, only the low 32 bits of the double's bit pattern are used.
            int bits = (int) Double.doubleToLongBits(xs[i]);
            int stirred = mix - (acc + bits - (Integer.reverseBytes(acc) ^ acc));
            state -= stirred;
            Integer.rotateLeft(state, acc & 0x1f);
            int sum = stirred + state;
            acc = sum * 289 - stirred * state;
            mix = stirred - ((Integer.highestOneBit(bits) ^ stirred) + sum);
            parts[0] = mix + mix;
            // (mix | mix) ^ mix & 0x183 is mix with the bits of 0x183 cleared.
            parts[1] = (mix | mix) ^ mix & 0x183;
            for (int p = 0; p < 2; p++) {
                // The outer mix ^ and the inner ^ mix cancel, so mix becomes reverse(parts[p]) ^
                // (state + mix) * 357, with the old mix kept only inside the product.
                mix ^= Integer.reverse(parts[p]) ^ mix ^ (state + mix) * 357;
            }
            // Same factor shape as scaleDoubles: 1 to 128 over |mix| + 1, taken from acc rotated
            // by 12.
            out[i] = xs[i] * (((Integer.rotateLeft(acc, 12) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    // Greatest common divisor of two offset magnitudes, xor-ed with a hash
    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ seed;
        int spread = Integer.bitCount(mixed) ^ 0x144bfd2a;
        int state = seed;
        int acc = 340524330 + ((0x144bfd2a ^ state) - (mixed ^ first));
        int shifted = spread ^ mixed >>> (first & 0x1f);
        int offset = mixed - state;
        int tail;
        if (offset + shifted < acc) {
            int folded = shifted ^ (Integer.reverseBytes(acc) ^ acc);
            tail = folded ^ folded * folded - (Integer.bitCount(folded) ^ folded);
        } else {
            tail = shifted + acc * offset;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding one byte of offset or acc plus 1 makes both operands at least 1, so the first
        // modulus never divides by zero.
        long x = Math.abs((long) first) + (offset & 0xff) + 1L;
        long y = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm: x = 12, y = 8 steps to (8, 4) and then (4, 0), returning 4 xor-ed
        // with the hash term.
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int hash term is sign-extended to long, so a negative term flips all high 32
                // bits of the divisor.
                return previous ^ (offset ^ Integer.rotateLeft(acc, 10) + tail);
            }
            y = previous % x;
        }
    }

    // Hash a String (read from the end) to an int
    public int hashStringSeeded(String s, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 340524471;
        int spread = bitCount ^ 0x144bfdb7;
        if (s == null) {
            s = "";
        }
        int cap = Math.min(s.length(), 64);
        for (int i = 0; i < cap; i++) {
            // Characters run from index cap - 1 down to 0, so s.charAt(0) is processed last.
            char c = s.charAt(cap - 1 - i);
            Integer.rotateLeft(spread, c & 0x1f);
            for (int r = 0; r < 4; r++) {
                // Each pass sets mix to (mix & 0x311) ^ (seed | mix); no character enters this
                // loop.
                mix = mix & 0x311 ^ (seed | mix);
            }
            // acc is overwritten, not accumulated, so earlier characters reach the final acc only
            // through mix.
            acc = spread * c - (spread + mix) * 939;
            mix -= Integer.highestOneBit(c) ^ acc ^ (seed + spread) * 859;
        }
        return Integer.rotateLeft(acc, 8) ^ mix ^ spread;
    }

    // Bucket the input data into 9 buckets, kept in insertion order
    public Map<Integer, List<Integer>> bucketIntsInOrder(int[] xs) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 340524985;
        int mix = reverseBytes ^ 0x144bffb9;
        int cap = (xs == null) ? 0 : Math.min(xs.length, 32);
        // Keys follow the order in which each bucket is first used: computeIfAbsent inserts a key
        // once, and later elements only append to its list.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < cap; i++) {
            int v = xs[cap - 1 - i];
            int stirred = acc - ((acc + state) * 877 - (acc - seed));
            // stirred - stirred is 0, so the first branch runs exactly when state is positive.
            if (stirred - stirred < state) {
                state ^= state - mix;
            } else {
                stirred ^= mix >> (state & 0x1f);
            }
            acc = stirred ^ stirred * state;
            for (int remaining = 3; remaining > 0; remaining--) {
                int step = remaining - 1;
                // step counts 2, 1, 0; the first branch runs only when acc is positive and step is
                // above 0, because a zero shift gives acc itself and a negative acc shifts to a
                // non-negative value.
                if (acc >>> (step & 0x1f) < acc) {
                    mix += state + mix;
                } else {
                    acc ^= acc + seed - (state - seed);
                }
            }
            // By precedence this is mix ^ mix ^ (mix - acc), which is mix - acc.
            state = mix ^ mix ^ mix - acc;
            // Clearing the sign bit keeps the bucket in 0..8.
            int bucket = ((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 0x7fffffff) % 9;
            buckets.computeIfAbsent(bucket, kk -> new ArrayList<>()).add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Combines two ints with seed: second enters only through spread, while first also sets the
     * starting acc.
     */
    public int mixPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int spread = (Integer.reverseBytes(mixed) ^ 0x144c0056) + (seed ^ 0x144c0056);
        int acc = (340525142 + first) * 607;
        for (int r = 0; r < 4; r++) {
            acc -= Integer.rotateRight(spread, seed & 0x1f);
            // Each pass overwrites mixed with seed * acc, so after the loop mixed follows the
            // final acc and the inputs reach it through acc and spread.
            mixed = seed * acc;
        }
        for (int r = 0; r < 4; r++) {
            mixed ^= mixed + acc ^ mixed + spread;
            // The shift uses acc's own low five bits, so acc decides how far spread moves before
            // it is added.
            acc += spread << (acc & 0x1f);
        }
        return Integer.rotateLeft(acc, 10) - (spread + ((spread + mixed) * 109 ^ acc >> (acc & 0x1f))) ^ mixed;
    }

    // Hash a String (read from the start) to an int
    public int hashStringForward(String s, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 340524901;
        int spread = bitCount ^ 0x144bff65;
        if (s == null) {
            s = "";
        }
        int cap = Math.min(s.length(), 64);
        for (int i = 0; i < cap; i++) {
            char c = s.charAt(i);
            Integer.rotateRight(spread, seed & 0x1f);
            int round = 4;
            int stirred;
            // The loop runs with round 4, 3, 2, 1 while folded stays the same, so stirred keeps
            // the value computed with round 1.
            do {
                int folded = mix ^ c ^ (Integer.lowestOneBit(mix) ^ spread);
                stirred = folded + ((folded + round) * 955 ^ spread << (mix & 0x1f));
            } while (--round > 0);
            int twisted = Integer.reverseBytes(mix) ^ stirred ^ (spread + spread) * 241;
            mix = twisted + (Integer.rotateRight(twisted, c & 0x1f) + (spread - spread));
            // Runs once with step 0, so spread becomes stirred * 29.
            for (int remaining = 1; remaining > 0; remaining--) {
                int step = remaining - 1;
                mix ^= (seed + mix) * 153 - (mix - spread);
                spread = (stirred + step) * 29;
            }
            // acc is overwritten for each character, so the returned acc reflects the last
            // character read together with the current spread and mix.
            acc = (spread ^ c) + (spread + mix);
        }
        return Integer.rotateLeft(acc, 6) + spread ^ mix;
    }

    // Copy the map with each key prefixed and suffixed by a hex hash
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 340524846;
        int mix = reverse ^ 0x144bff2e;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int spread = mix - ((state | state) ^ state & 0x77) - ((state >> (seed & 0x1f)) + ((acc | hashCode) ^ acc & 0x319));
            acc = (Integer.reverseBytes(acc) ^ state) - (state << (acc & 0x1f));
            mix = (spread ^ (hashCode ^ state)) + ((state | acc) ^ state & 0xd);
            // One pass; rotated ^ (rotated ^ ...) cancels, so state becomes mix ^ (seed + mix).
            for (int r = 0; r < 1; r++) {
                int rotated = state - Integer.rotateLeft(mix, acc & 0x1f);
                state = rotated ^ (rotated ^ mix ^ seed + mix);
            }
            // The tag is formatted as in suffixKeys, from acc rotated by 11.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 11) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    // Produce one mixed int per input element
    public int[] mixInts(int[] xs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 340525125;
        int mix = bitCount ^ 0x144c0045;
        int cap = (xs == null) ? 0 : Math.min(xs.length, 32);
        // One output per element, in input order, with no sorting.
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int v = xs[i];
            if ((mix ^ state) > 17) {
                int stirred = mix + ((seed | mix) ^ mix & 0x3ad);
                mix = stirred - ((stirred << (acc & 0x1f)) - acc * stirred);
            } else {
                acc += state - acc - (Integer.lowestOneBit(state) ^ state);
            }
            // Both parts are taken before the loop, so the acc updates inside it do not change
            // them.
            int[] parts = {mix ^ acc, (acc + mix) * 879};
            for (int p = 0; p < 2; p++) {
                acc ^= Integer.rotateLeft(state, state & 0x1f) - (parts[p] + acc) * 63;
            }
            int shifted = acc >> (acc & 0x1f) ^ mix << (state & 0x1f);
            mix += mix * mix + (Integer.highestOneBit(mix) ^ shifted);
            acc = shifted ^ mix + mix;
            // This multiplies state by 707, so after n elements state equals seed * 707^n modulo
            // 2^32, whatever the inputs.
            state += (state + state) * 353;
            out[i] = Integer.rotateLeft(acc, 11) ^ state ^ mix;
        }
        return out;
    }

    // Map each character to a printable character in the range 32..95
    public String encodePrintable(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 340525234;
        int mix = reverse ^ 0x144c00b2;
        if (s == null) {
            s = "";
        }
        int cap = Math.min(s.length(), 64);
        // The output has one character per character read, at most 64.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char c = s.charAt(i);
            int folded = acc ^ (mix ^ mix ^ (Integer.highestOneBit(state) ^ mix));
            int shift = c & 0x1f;
            // The shift comes from the character's low five bits; 'A' (65) shifts by 1.
            state -= state << shift ^ state >>> (state & 0x1f);
            acc = (folded ^ (state ^ c) - ((c | mix) ^ mix & 0x80)) + (state >>> shift);
            for (int r = 0; r < 4; r++) {
                if (Integer.rotateRight(acc, mix & 0x1f) < state) {
                    // mix -= mix sets mix to 0.
                    mix -= mix;
                } else {
                    mix -= (state << (acc & 0x1f)) + (acc ^ state);
                }
            }
            // Six low bits plus 32 give codes 32 to 95; 0 maps to a space and 63 to '_'.
            builder.append((char) (((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // Hash a long[] (read from the end) to a single long
    public long reduceLongs(long[] xs) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 340525170;
        int mix = reverse ^ 0x144c0072;
        int cap = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < cap; i++) {
            // Elements are read from index cap - 1 down to 0.
            long v = xs[cap - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            mix -= acc + mix;
            acc = acc + mix ^ (seed ^ mix);
            // acc and mix stay fixed in this loop, so only state evolves, each pass feeding the
            // previous state into stirred.
            for (int r = 0; r < 4; r++) {
                int stirred = state + seed * mix;
                state = Integer.rotateRight(mix, acc & 0x1f) - (stirred ^ acc);
            }
            int[] parts = new int[2];
            int sum = state + (mix - seed);
            parts[0] = mix * sum;
            parts[1] = acc * sum;
            for (int p = 0; p < 2; p++) {
                int part = parts[p];
                // sum is doubled and has the part added, so both parts reach state through the
                // final sum.
                sum += sum + part + ((part | acc) ^ acc & 0x234);
            }
            state = sum - (folded ^ acc);
        }
        return (long) (Integer.rotateLeft(acc, 24) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // Hash up to 16x16 entries of a jagged int matrix to a single long
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 340524277;
        int mix = reverse ^ 0x144bfcf5;
        // At most 16 rows and 16 entries per row are read; null rows are skipped, and a shorter
        // row contributes only its own entries.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int columns = Math.min(row.length, 16);
                for (int col = 0; col < columns; col++) {
                    int v = rows[r][col];
                    int rounds = 3;
                    // step counts 2, 1, 0, so the last pass compares 0 with state.
                    for (int remaining = 3; remaining > 0; remaining--) {
                        int step = remaining - 1;
                        if (mix * step > state) {
                            state -= acc;
                        } else {
                            acc += acc - acc;
                        }
                    }
                    Integer.reverse(acc);
                    state = acc & 0x92 ^ (acc | acc);
                    mix = (Integer.reverseBytes(mix) ^ mix) - (mix - acc);
                    acc += (state >> (seed & 0x1f)) + (acc + acc);
                    // rounds goes 3, 2, 1; the entry enters only through lowestOneBit(v), so 4 and
                    // 12 (both with lowest bit 4) act alike.
                    do {
                        if ((Integer.reverseBytes(rounds) ^ state) > state) {
                            mix = Integer.lowestOneBit(v) ^ acc;
                        } else {
                            mix += Integer.rotateLeft(mix, acc & 0x1f);
                        }
                    } while (--rounds > 0);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 26) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // Copy the map with each key prefixed and suffixed by a hex hash
    public Map<String, String> labelKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 340524364;
        int mix = reverse ^ 0x144bfd4c;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int stirred = acc + (mix << (mix & 0x1f) ^ state - seed);
            state += (seed + stirred) * 399 - (mix >>> (hashCode & 0x1f));
            acc = stirred + (state * mix + (state ^ stirred));
            // mix is rotated by state's low five bits before the comparison with 19.
            if (Integer.rotateLeft(mix, state & 0x1f) != 19) {
                mix += (Integer.reverseBytes(seed) ^ acc) - ((mix | state) ^ mix & 0x3aa);
            } else {
                acc -= mix * acc ^ mix;
            }
            // The tag is formatted as in suffixKeys, from acc rotated by 7.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 7) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    // Count occurrences of each trimmed string tagged with a hex hash digit
    public Map<String, Integer> countTagged(String[] xs) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x144bfd64;
        int cap = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < cap; i++) {
            String s = xs[i];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            // Adding the nonzero constant always changes acc, so the first branch runs and acc
            // becomes 340524388 on every pass.
            if (340524388 + acc != acc) {
                Integer.reverseBytes(seed);
                acc += 340524388 - acc;
            } else {
                acc = Integer.rotateRight(340524388, state & 0x1f) - 779673704 ^ acc;
            }
            int offset = 340524388 - hash;
            // With acc fixed, state depends only on the string's hash and seed, so equal strings
            // always get the same tag and are counted together.
            state = (offset ^ acc - seed - (offset ^ acc)) + (hash ^ 0x144bfd64);
            String current = xs[i];
            // The hash is taken from the untrimmed string while the key uses the trimmed one; null
            // gives "" and hash 0. The tag value is 0 to 31, so one or two hex digits, e.g. 26
            // gives "1a".
            String tagged = (current == null ? "" : current.trim())
                    + Integer.toHexString((Integer.rotateLeft(340524388, 27) ^ state ^ acc) & 0x1f);
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            // Keys keep the order of their first appearance, and each repeat raises its count by
            // 1.
            counts.put(tagged, total);
        }
        return counts;
    }

    // Copy the map with each key prefixed and suffixed by a hex hash
    public Map<String, String> annotateKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 340524335;
        int mix = reverseBytes ^ 0x144bfd2f;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // The branch comes from the low two bits of mix * seed.
            int branch = mix * seed & 3;
            switch (branch) {
                case 0:
                    Integer.rotateLeft(state, seed & 0x1f);
                    break;
                case 1:
                    acc -= Integer.bitCount(acc) ^ state;
                    break;
                case 2:
                    Integer.reverse(mix);
                    break;
                default:
                    break;
            }
            int folded = state ^ acc;
            mix = (folded | hashCode) ^ folded & 0x82;
            int tripled = folded + (folded + folded);
            // state += mix - state sets state to mix.
            state += mix - state;
            // step counts 3 down to 0, and each pass updates either state or mix.
            for (int remaining = 4; remaining > 0; remaining--) {
                int step = remaining - 1;
                if (((state | step) ^ state & 0x37) >= mix) {
                    state += tripled ^ mix ^ (seed ^ mix);
                } else {
                    mix += ((mix | step) ^ mix & 0x6a) - (mix - seed);
                }
            }
            acc = tripled + (Integer.highestOneBit(state) ^ tripled);
            // The tag is formatted as in suffixKeys, from acc rotated by 15 minus mix.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 15) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    // Running hash: each entry is xor-ed into the accumulated value of the previous entries
    public long[] xorPrefixHashes(int[] xs) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 340524522;
        int mix = reverseBytes ^ 0x144bfdea;
        int cap = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[cap];
        long rolling = 0L;
        for (int i = 0; i < cap; i++) {
            int v = xs[i];
            int stirred = state - (state + v + (state >> (mix & 0x1f)));
            // & 3 gives 0..3, so the value 3 takes the default path.
            int branch = (acc ^ seed) & 3;
            switch (branch) {
                case 0:
                    acc -= mix - seed;
                    break;
                case 1:
                    Integer.reverseBytes(seed);
                    break;
                case 2:
                    acc += (mix ^ mix) + (stirred + acc);
                    break;
                default:
                    Integer.rotateLeft(acc, acc & 0x1f);
                    break;
            }
            state = acc * mix;
            int shift = v & 0x1f;
            acc += Integer.rotateLeft(mix, shift);
            int combined = acc | state;
            if ((acc & 0x3c7 ^ combined) < mix) {
                int folded = acc - (combined ^ acc & 0x175 ^ (mix ^ acc));
                acc = folded + Integer.rotateRight(folded, shift);
            } else {
                state -= seed;
            }
            // Because of the xor, out[i] ^ out[i - 1] gives element i's packed value, and out[0]
            // is the first packed value itself.
            rolling ^= (long) (Integer.rotateLeft(acc, 16) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = rolling;
        }
        return out;
    }

    // Derive a long from the length of a long[]; the element values are read but not mixed in
    public long digestLongs(long[] xs) {
        // state is never reassigned here and stays equal to seed.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 340524328;
        int mix = reverseBytes ^ 0x144bfd28;
        int cap = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < cap; i++) {
            long v = xs[cap - 1 - i];
            int stirred = (acc + acc) * 193 ^ acc;
            int spread = stirred ^ (stirred >>> (stirred & 0x1f) ^ state - stirred);
            mix = state * spread;
            for (int r = 0; r < 4; r++) {
                if (spread * spread != state) {
                    spread += state + spread;
                } else {
                    spread ^= state ^ state;
                }
            }
            int folded = mix * state + seed * state;
            // Runs once with step 0, so mix ends equal to folded.
            for (int remaining = 1; remaining > 0; remaining--) {
                int step = remaining - 1;
                folded -= state ^ state ^ mix * folded;
                mix = folded + step;
            }
            acc = ((mix | folded) ^ mix & 0x37b) + (Integer.highestOneBit(folded) ^ mix) + folded;
        }
        return (long) (Integer.rotateLeft(acc, 24) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // Count the characters into 6 hashed slots
    public int[] charBuckets(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 340524741;
        int mix = reverse ^ 0x144bfec5;
        if (s == null) {
            s = "";
        }
        int cap = Math.min(s.length(), 64);
        int[] counts = new int[6];
        for (int i = 0; i < cap; i++) {
            char c = s.charAt(i);
            if (mix >>> (acc & 0x1f) <= state) {
                acc ^= seed;
            } else {
                mix += (acc + state) * 147;
            }
            int next;
            if (mix + seed == state) {
                mix -= acc * acc;
                next = state + mix + mix * seed;
            } else {
                next = state ^ ((acc | acc) ^ acc & 0x25c);
            }
            int shifted = mix + (acc ^ acc);
            state = next ^ next - seed;
            mix = shifted - ((Integer.lowestOneBit(shifted) ^ shifted) + (Integer.lowestOneBit(c) ^ shifted));
            // Clearing the sign bit keeps the slot in 0..5, and each character adds 1 to 4 from
            // mix's low two bits.
            counts[((Integer.rotateLeft(acc, 31) - mix ^ state) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return counts;
    }

    // Reverse the string and split it at hash-chosen positions
    public String[] splitReversed(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 340524932;
        int mix = reverse ^ 0x144bff84;
        if (s == null) {
            s = "";
        }
        int cap = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            // Characters run from index cap - 1 down to 0, so joining the pieces gives the first
            // 64 characters reversed; "abc" could split into ["c", "ba"].
            char c = s.charAt(cap - 1 - i);
            int stirred = acc - (mix ^ acc ^ mix >>> (acc & 0x1f)) + ((mix | mix) ^ mix & 0x344);
            for (int remaining = 2; remaining > 0; remaining--) {
                int step = remaining - 1;
                stirred ^= (Integer.reverse(stirred) ^ mix) - (mix >>> (seed & 0x1f));
                mix ^= state << (step & 0x1f);
            }
            int branch = (Integer.bitCount(mix) ^ mix) & 3;
            switch (branch) {
                case 0:
                    mix ^= (Integer.lowestOneBit(seed) ^ state) - state * state;
                    break;
                case 1:
                    mix = mix * state - (state >>> (c & 0x1f));
                    break;
                case 2:
                    mix = state >>> (mix & 0x1f) ^ (Integer.reverseBytes(c) ^ mix);
                    break;
                case 3:
                    state ^= Integer.bitCount(mix) ^ mix;
                    break;
                default:
                    state += mix << (mix & 0x1f);
                    break;
            }
            acc = stirred + ((state | state) ^ state & 0x2db);
            builder = builder.append(c);
            // & 5 tests bits 0 and 2 of the hash; when both are 0 the current piece ends after
            // this character.
            if (((Integer.rotateLeft(acc, 15) - mix ^ state) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Pieces close only after a character has been appended, so no piece is empty, and an
        // empty or null string gives a length-0 array.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes two ints with seed; second enters only through the first xor, while first also feeds
     * folded and both rounds.
     */
    public int combinePair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int spread = 0x144c0035 ^ Integer.reverse(mixed);
        // Shifting by 21 keeps only spread's low 11 bits.
        int acc = mixed + (spread << 21) * seed;
        int folded = (acc | first) ^ acc & 0x3c4;
        for (int r = 0; r < 2; r++) {
            acc = acc - (((spread | acc) ^ spread & 0xe7) - (spread - first)) - (Integer.bitCount(spread) ^ folded);
        }
        return Integer.rotateLeft(folded, 13) + spread ^ acc;
    }

    // Scale each value by a hash-derived factor
    public double[] weightDoubles(double[] xs) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 340524340;
        int mix = reverseBytes ^ 0x144bfd34;
        int cap = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[cap];
        for (int i = 0; i < cap; i++) {
            int bits = (int) Double.doubleToLongBits(xs[i]);
            int stirred = state + (mix + bits + mix * bits);
            // mix - mix is 0, so branch is always 0 and each element adds mix, rotated by the low
            // five bits of bits, to acc.
            int difference = mix - mix;
            int branch = difference & 3;
            switch (branch) {
                case 0:
                    acc += Integer.rotateLeft(mix, bits & 0x1f);
                    break;
                case 1:
                    mix -= (acc | mix) ^ acc & 0x29e;
                    break;
                case 2:
                    acc ^= difference ^ stirred + mix;
                    break;
                case 3:
                    acc += Integer.rotateRight(acc, bits & 0x1f);
                    break;
                default:
                    mix -= acc - acc;
                    break;
            }
            state = stirred ^ (acc + bits) * 39;
            acc -= (state + state) * 569;
            int folded = mix + (bits ^ state);
            mix = folded ^ folded * acc - ((folded | state) ^ folded & 0xcf);
            // Same factor shape as scaleDoubles: 1 to 128 over |mix| + 1.
            out[i] = xs[i] * (((Integer.rotateLeft(acc, 19) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    // Copy the map with each key prefixed and suffixed by a hex hash
    public Map<String, String> markKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 340524502;
        int mix = reverse ^ 0x144bfdd6;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int stirred = acc + (seed + mix) * 61;
            state += (Integer.highestOneBit(state) ^ mix) - (seed ^ state);
            acc = stirred ^ (Integer.highestOneBit(hashCode) ^ mix) - (state + mix);
            for (int remaining = 3; remaining > 0; remaining--) {
                int step = remaining - 1;
                int rotated = acc ^ Integer.rotateLeft(mix, hashCode & 0x1f);
                acc = rotated ^ state - mix + (rotated + step);
            }
            // Both parts are computed before the loop, so state's updates inside it do not change
            // them.
            int[] parts = {(mix + acc) * 765, state << (seed & 0x1f)};
            for (int p = 0; p < 2; p++) {
                state += parts[p] + acc + ((acc | state) ^ acc & 5);
            }
            // The tag is formatted as in suffixKeys, from acc rotated by 3.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 3) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }
}
