/*
 * Provides deterministic mixing routines that turn ints, longs, doubles, bytes, strings and maps
 * into scrambled outputs, all keyed by the public seed field. No method writes any field, so every
 * call starts again from seed and fixed constants and keeps its running state in locals. The same
 * seed and input always give the same result, and reassigning seed changes every later result.
 * Array and string inputs are capped at 32 elements or 64 characters, a null input is treated as
 * empty, and all int arithmetic wraps silently on overflow. Only mixWithHelper calls out of the
 * class, through HashMixer6.
 */
package hashing12;

import app.hash97.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ValueMixer {
    /**
     * Every method reads this as the base of its mixing. It is public and non-final, so callers
     * can reassign it, and each later call then uses the new value.
     */
    public int seed = 915563;
    /**
     * Set once by the constructor and final afterwards.
     */
    public final long salt;

    public ValueMixer() {
        salt = 201291396L;
    }

    /**
     * Combines a mixed fingerprint of a and b with the greatest common divisor of two adjusted
     * magnitudes. The first block derives low, step and tail from a, b and seed. Each operand is
     * then widened to long, made non-negative and raised by one plus the low byte of low or tail.
     * Euclid's loop reduces the pair, and the int mix is xored into the gcd.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reverse = Integer.reverse(mixed);
        int offset = 201291587;
        int key = reverse ^ 0xbff7743;
        int low = mixed ^ (key ^ mixed ^ (Integer.lowestOneBit(key) ^ key));
        int step;
        // Picks how offset and step are formed; the condition depends on key alone, so the same
        // inputs always take the same path.
        if ((201291587 + key) * 221 != 8) {
            offset = 0xbff7743 ^ Integer.rotateLeft(key, 3);
            step = key - (offset >>> (key & 0x1f));
        } else {
            step = key ^ low * low;
        }
        int folded = Integer.reverse(seed) ^ step;
        int base = seed;
        int merged = offset ^ folded + (step - base);
        int tail = merged - (((merged | base) ^ merged & 0x354) + (merged - low));
        Integer.lowestOneBit(low);
        Integer.reverse(tail);
        // Every pass assigns the same expression, so after the loop low equals (step + step) * 881
        // with wraparound.
        for (int k = 0; k < 4; k++) {
            low = (step + step) * 881;
        }

        // Casting to long before Math.abs turns Integer.MIN_VALUE into 2147483648 rather than
        // overflowing. Adding at least 1 keeps both operands positive, so the remainder loop never
        // divides by zero.
        long left = Math.abs((long) a) + (low & 0xff) + 1L;
        long right = Math.abs((long) b) + (tail & 0xff) + 1L;

        // Euclid's algorithm. For left 14 and right 21 the pairs go (21, 14), (14, 7), (7, 0),
        // leaving left = 7, the gcd.
        while (right != 0) {
            long temp = left % right;
            left = right;
            right = temp;
        }
        // Subtraction binds before xor. The int mix is sign-extended when it meets the long gcd,
        // so a negative mix also flips all upper 32 bits of the result.
        return left ^ (low ^ Integer.rotateLeft(tail, 27) - step);
    }

    /**
     * Scales up to 32 doubles. The output length is min(length, 32), or 0 for null. Each element
     * is multiplied by a factor built from state and work, which carry over from element to
     * element, so equal values at different positions usually come out differently.
     */
    public double[] scaleDoubles(double[] values) {
        int work = seed;
        int state = 0xbff773d ^ Integer.bitCount(work);
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            Double.doubleToLongBits(values[idx]);
            int shifted = state << (state & 0x1f);
            // The do-while runs exactly twice. Each pass either grows work or adjusts shifted,
            // depending on how state + seed compares with shifted.
            int rounds = 2;
            int current;
            do {
                current = seed;
                if (state + current >= shifted) {
                    work = shifted + shifted + work * shifted;
                } else {
                    shifted -= ((shifted | current) ^ shifted & 0x286) - ((shifted | shifted) ^ shifted & 0x232);
                }
            } while (--rounds > 0);
            state = (state ^ state + state + work * state) + ((work | current) ^ work & 0x1ec);
            // The multiplier is the low 7 bits plus 1, so 1 to 128, and the divisor |state| + 1 is
            // at least 1. For low bits 4 and state -9, a value is scaled by 5 / 10. Converting to
            // double before abs keeps Integer.MIN_VALUE positive. NaN and infinite inputs stay NaN
            // or infinite.
            out[idx] = values[idx] * (((Integer.rotateLeft(shifted, 18) + state ^ work) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Has the same output shape as scaleDoubles. Here the low 32 bits of each value's IEEE bit
     * pattern feed the mixing, so the factor depends on the value as well as on the state left by
     * earlier elements.
     */
    public double[] weighDoubles(double[] values) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int state = 201291476;
        int mix = bitCount ^ 0xbff76d4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern. For 2.0, whose low half
            // is zero, bits is 0.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int value = work - (state ^ bits ^ work * work);
            for (int round = 0; round < 4; round++) {
                // state, seed and value do not change in the first branch. So once that branch is
                // taken, the remaining rounds take it too; the else branch rewrites value, which
                // can flip the test for the next round.
                if (state - seed <= value) {
                    mix = Integer.bitCount(mix) ^ value;
                } else {
                    value ^= value >> (state & 0x1f) ^ (value + value) * 581;
                }
            }
            for (int round = 0; round < 3; round++) {
                // Three rounds fold mix and value into state, and the result carries on to the
                // next element.
                state ^= mix * value - (mix ^ state);
                value ^= value ^ value;
            }
            int folded = mix ^ (mix + value) * 823 - (Integer.highestOneBit(bits) ^ state);
            int tail = value - (Integer.reverseBytes(folded) ^ value);
            mix = folded - (Integer.lowestOneBit(bits) ^ folded ^ (tail ^ state));
            work = tail - (Integer.rotateRight(tail, seed & 0x1f) ^ tail - seed);
            // The multiplier is 1 to 128, taken from state, work and mix; the divisor is |mix| +
            // 1.
            out[idx] = values[idx] * (((Integer.rotateLeft(state, 11) ^ work ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Produces a running total with one long per input, up to 32. Each element steers a switch
     * that updates work or state; a packed 64-bit term is then subtracted from acc and the current
     * acc is stored. So out[i] - out[i-1] is minus the i-th term, and acc wraps on long overflow.
     */
    public long[] accumulateInts(int[] values) {
        int work = seed;
        int reverseBytes = Integer.reverseBytes(work);
        int state = 201292141;
        int mix = reverseBytes ^ 0xbff796d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int delta = mix - (state + work);
            // The rotation distance comes from the value's low five bits, and & 3 selects one of
            // four cases, so each input element chooses how work or state changes.
            switch (Integer.rotateRight(work, value & 0x1f) & 3) {
                case 0:
                    work += state >> (delta & 0x1f);
                    break;
                case 1: {
                    int current = seed;
                    state -= delta + current - (state >> (current & 0x1f));
                    break;
                }
                case 2:
                    state -= Integer.rotateRight(work, work & 0x1f) + delta * state;
                    break;
                case 3:
                    work ^= Integer.lowestOneBit(seed) ^ work ^ (Integer.highestOneBit(delta) ^ work);
                    break;
                default:
                    state ^= (work | work) ^ work & 0x71;
                    break;
            }
            mix = delta ^ (Integer.reverse(delta) ^ state);
            work -= (value + work) * 989 ^ mix + value;
            // Packs a 64-bit term. The mixed int is shifted into the upper half, and state masked
            // with 0xffffffffL fills the lower half without sign extension. For state = -1 the
            // lower half is 0xffffffff and the upper half keeps only the shifted bits.
            acc -= (long) (Integer.rotateLeft(state, 31) ^ work ^ mix) << 32 ^ state & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under derived keys. Each key is the trimmed string followed by a hex
     * suffix taken from the running state, so equal strings at different positions can land under
     * different keys. The map keeps keys in first-seen order. A null element hashes as 0 and uses
     * the empty string before its suffix.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int state = 201291649;
        int mix = bitCount ^ 0xbff7781;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        
        for (int i = 0; i < len; i++) {
            String s = values[i];
            // The untrimmed text's hashCode drives the mixing, so " a" and "a" mix differently
            // even though both trim to "a".
            int h = s == null ? 0 : s.hashCode();
            
            int value = state + ((work >> (work & 0x1f)) - (work - h));
            mix += mix - work + (value + work);
            
            // work ^ work is zero, so the first branch runs exactly when value is positive.
            if ((work ^ work) < value) {
                int adjusted = value - ((work + h) * 101 - (value >>> (seed & 0x1f)));
                value = adjusted - (work * adjusted ^ Integer.rotateLeft(work, mix & 0x1f));
            } else {
                mix ^= (value | h) ^ value & 0x38f;
            }
            
            work = Integer.lowestOneBit(work + (h * value ^ mix * mix)) ^ value;
            
            // Two rounds of doubling and multiplying spread work's bits before state is rebuilt
            // from it.
            for (int j = 0; j < 2; j++) {
                work ^= (work + work) * 671;
            }
            
            state = (seed + work) * 817;
            
            // Key Generation
            String safeStr = s != null ? s.trim() : "";
            // The mask limits the suffix to 0..31, so toHexString appends one or two lowercase
            // digits: "ab" with suffix 17 becomes "ab11". Different strings can share a key, since
            // "a" with suffix 27 and "a1" with suffix 11 both give "a1b".
            String keyBase = safeStr + Integer.toHexString((Integer.rotateLeft(state, 29) + mix ^ work) & 0x1f);
            // A repeated key raises its count by one; a new key starts at 1.
            counts.put(keyBase, counts.containsKey(keyBase) ? counts.get(keyBase) + 1 : 1);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters of s into pieces, reading them from last to first. Each chunk
     * therefore holds characters in reverse order, and joining the chunks gives the reversed
     * prefix: for "abc" with a cut after every character the result is ["c", "b", "a"]. A null or
     * empty s gives an empty array.
     */
    public String[] chunkString(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int lastAdd = 201292157;
        int counter = reverseBytes ^ 0xbff797d;
        
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int value = ((counter | state) ^ counter & 0xbb) - (state + lastAdd);
            
            // value does not change inside this loop, so all three rounds take the same branch.
            // Either counter grows by a character-dependent shift, or lastAdd absorbs a rotation
            // of value.
            for (int k = 0; k < 3; k++) {
               int shift = value & 0x1f;
               if (value << shift < 5) {
                  counter += counter << (ch & 0x1f);
               } else {
                  lastAdd ^= Integer.rotateLeft(value, shift);
               }
            }
            
            int current = seed;
            state = value - ((counter + current) * 977 + (counter - ch));
            counter ^= current * state ^ lastAdd + counter;
            
            builder.append(ch);
            // & 6 tests bits 1 and 2; when both are zero the current chunk ends after ch.
            if (((Integer.rotateLeft(lastAdd, 3) + counter ^ state) & 6) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        
        // Flushing the partial builder keeps every character. No empty chunk is ever added,
        // because a cut happens only right after an append.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Mixes two ints with seed into one int. x is symmetric in a and b, but w adds a term built
     * from a alone, so mixPair(a, b) and mixPair(b, a) generally differ.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0xbff79c0;
        int acc = 201292224 + y * x;
        int z = y ^ (y ^ acc);
        int w = x + ((a + acc) * 257 ^ z + x);
        
        for (int i = 0; i < 4; i++) {
            // acc does not change inside the loop, so all four rounds take the same branch. The
            // left side is acc with the bits in 0x109 cleared.
            if (((acc | acc) ^ acc & 0x109) <= acc) {
                w += z - z ^ w << (w & 0x1f);
            } else {
                z += ((z | acc) ^ z & 0x3b0) + Integer.rotateRight(w, z & 0x1f);
            }
        }
        
        int current = seed;
        int merged = (z + w) * 45 ^ (z + current) * 777 ^ acc;
        // Rotates merged + (rotl(z, seed) - (merged + z)) left by 10, then xors in w and z. Every
        // addition wraps.
        return Integer.rotateLeft(merged + (Integer.rotateLeft(z, current & 0x1f) - (merged + z)), 10) ^ w ^ z;
    }

    /**
     * Passes val through the mixInt of a new HashMixer6, then mixes that result with seed through
     * a four-round loop and a final branch. A fresh helper is built on every call, so this side
     * carries nothing between calls.
     */
    public int mixWithHelper(int val) {
        HashMixer6 helper = new HashMixer6();
        int raw = helper.mixInt(val);
        int mixed = seed ^ raw;
        int key = 0xbff77ac ^ Integer.reverseBytes(mixed);
        int state = Integer.rotateLeft(key, seed & 0x1f) ^ key * key;
        int offset = key - (mixed >> (state & 0x1f));
        
        // remaining counts from 3 down to 0, giving four rounds. The shift test sees the current
        // state, which the first branch replaces.
        for (int remaining = 3; remaining >= 0; remaining--) {
            if (state << (state & 0x1f) < remaining) {
                state = offset + mixed;
            } else {
                int current = seed;
                offset ^= state * current - current * state;
            }
        }
        
        int current = seed;
        int step;
        // Either rebuilds state from a raw-dependent shift before forming step, or forms step
        // directly as mixed - state.
        if (offset - current > state) {
            state -= (state << (raw & 0x1f)) - current * mixed;
            step = Integer.rotateLeft(state, mixed & 0x1f) - seed * state;
        } else {
            step = mixed - state;
        }
        
        int sum = state + step;
        // Subtraction of offset binds before the final xor with mixed.
        return Integer.rotateLeft(sum + (sum * mixed ^ offset >> (offset & 0x1f)), 4) - offset ^ mixed;
    }

    /**
     * Produces one byte per input byte, up to 32; a null input gives an empty array. The byte
     * enters only through Integer.lowestOneBit, so bytes 6 and 2, which share lowest set bit 2,
     * give the same output at the same position.
     */
    public byte[] transformBytes(byte[] input, int val) {
        int a = val ^ seed;
        int b = 0xbff7817 ^ Integer.reverse(a);
        int maxScan = input == null ? 0 : Math.min(input.length, 32);
        byte[] outBytes = new byte[maxScan];
        
        for (int i = 0; i < maxScan; i++) {
            // A negative byte is sign-extended: -128 has lowest set bit 128, and 0 gives 0.
            byte elem = input[i]; // Signed byte
            int sum = a + (Integer.rotateRight(b, b & 0x1f) - (seed + b) + b);
            // sum ^ sum is zero, so a simply becomes sum.
            a = sum ^ (sum ^ sum);
            int mixed = (Integer.lowestOneBit(elem) ^ a) - (a + a + a);
            // Integer.lowestOneBit(1) is 1, so this is (1 ^ a) - (mixed + 1) * 465.
            b ^= (Integer.lowestOneBit(1) ^ a) - (mixed + 1) * 465;
            // The cast keeps the low 8 bits of the mixed int.
            outBytes[i] = (byte) (Integer.rotateLeft(mixed, 27) ^ a ^ b);
        }
        return outBytes;
    }

    /**
     * Folds up to 32 longs, visiting them from last to first, into one long. The upper half comes
     * from folded and work. The lower half is always the low 32 bits of the literal, because that
     * literal alone is masked with 0xffffffffL. With null or empty input the loop is skipped and
     * the result comes from the initial work and folded.
     */
    public long foldLongs(long[] input) {
        int work = seed;
        int folded = Integer.bitCount(work) ^ 0xbff79eb;
        int len = input == null ? 0 : Math.min(input.length, 32);
        
        for (int i = 0; i < len; i++) {
            long longVal = input[len - 1 - i];
            int mixed = folded + work * 201292267;
            
            for (int remaining = 1; remaining >= 0; remaining--) {
                work -= (Integer.reverse(work) ^ work) > work ? Integer.rotateRight(mixed, 11) : Integer.rotateRight(work, remaining & 0x1f);
            }
            work = Integer.reverse(201292267) ^ 0xbff79eb;
            int rounds = 4;
            do {
                int current = seed;
                // The comparison depends only on seed and the round counter, which runs 4 down to
                // 1.
                if (201292267 + current <= rounds) {
                    work += 201292267 - current - Integer.rotateRight(201292267, 11);
                } else {
                    mixed ^= (0xbff79eb | mixed) ^ 0x68;
                }
            } while (--rounds > 0);
            // Both terms use the same multiplier, so folded is (seed - mixed) * 201292267 with
            // wraparound.
            folded = seed * 201292267 - mixed * 201292267;
        }
        return (long) (Integer.rotateLeft(201292267, 16) - folded ^ work) << 32 ^ 201292267 & 0xffffffffL;
    }

    /**
     * Mixes one int with seed through two three-round loops and returns rotl(d, 9) + c, xored with
     * e.
     */
    public int mixInt(int value) {
        int a = seed ^ value;
        int b = Integer.reverse(a) ^ 0xbff78e0;
        
        // Each round recomputes b from the constant shifted by b's low five bits plus a + value.
        // Each round also masks a and ors it with a constant.
        for (int i = 0; i < 3; i++) {
            b = (201292000 >> (b & 0x1f)) + (a + value);
            a = a & 0x18d ^ (a | 0xbff78e0);
        }
        
        int c = b ^ Integer.rotateRight(b, value & 0x1f);
        int d = Integer.rotateRight(a, a & 0x1f) - (201292000 + c);
        int e = a - (d ^ a ^ ((c | value) ^ c & 0xff));
        
        for (int j = 0; j < 3; j++) {
            // (e ^ j) == e holds only when j is 0. So the first round updates e and the other two
            // rounds multiply c.
            if ((e ^ j) == e) {
                e += c + value ^ (seed + e) * 137;
            } else {
                c = (c + d) * 101;
            }
        }
        // Addition binds tighter than xor, so the result is (rotl(d, 9) + c) ^ e.
        return Integer.rotateLeft(d, 9) + c ^ e;
    }

    /**
     * Generates min(64, count) longs, and none for a zero or negative count. seedLocal starts from
     * seed ^ count and carries over together with mix and counter. Each value therefore depends on
     * all earlier ones, and asking for 5 values does not give the first 5 of a request for 10.
     */
    public List<Long> generateLongs(int count) {
        int seedLocal = seed ^ count;
        int reverseBytes = Integer.reverseBytes(seedLocal);
        int mix = 201291543;
        int counter = reverseBytes ^ 0xbff7717;
        List<Long> result = new ArrayList<>();
        
        int loop = Math.min(64, Math.max(0, count));
        for (int i = 0; i < loop; i++) {
            counter -= counter - counter;
            int temp = seedLocal + ((counter >>> (seed & 0x1f)) + (counter ^ counter));
            mix = mix + (counter + temp) - counter * i;
            
            for(int j=0; j<4; j++) {
               // Without overflow this holds when mix is not positive; a wrapped sum can flip the
               // outcome.
               if((temp + mix) <= temp) {
                  mix = ((mix | counter) ^ mix & 0x49) - (mix << (counter & 0x1f));
               } else {
                  temp += temp ^ counter ^ (Integer.reverse(seed) ^ mix);
               }
            }
            
            seedLocal = temp ^ (temp + counter) * 389 + mix * mix;
            // Packs the mixed int into the upper half and mix, masked to avoid sign extension,
            // into the lower half.
            long val = (long) (Integer.rotateLeft(mix, 3) ^ seedLocal ^ counter) << 32 ^ mix & 0xffffffffL;
            result.add(val);
        }
        return result;
    }

    /**
     * Builds a running long total, one entry per input position up to 32, by mixing x, y and z at
     * each step and subtracting a packed term from acc. out[i] holds acc after position i, and acc
     * wraps on overflow.
     */
    public long[] accumulateFromInts(int[] values) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int z = 201292252;
        int y = bitCount ^ 0xbff79dc;
        long acc = 0L;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        
        for (int i = 0; i < len; i++) {
            int val = values[i];
            
            z ^= (x | z) ^ x & 0xa3 ^ z * y;
            
            // The case comes from seed * y, so it changes only when y changes.
            switch (seed * y & 3) {
                case 0: {
                    int product = y * x;
                    x ^= product + product;
                    break;
                }
                case 1:
                    z ^= (x + z) * 503;
                    break;
                case 2:
                    x ^= Integer.rotateLeft(z, y & 0x1f);
                    break;
                case 3:
                    y ^= x - z - x * y;
                    break;
                default:
                    x -= (z | z) ^ z & 0x224;
                    break;
            }
            
            int current = seed;
            int shift = z & 0x1f;
            x = x - (z << (current & 0x1f) ^ ((y | y) ^ y & 0x296)) ^ (current * z ^ Integer.rotateRight(y, shift));
            y -= z >> shift;
            
            // Packs the mixed int above the low 32 bits of z and subtracts the result from the
            // running total.
            acc -= (long) (Integer.rotateLeft(z, 26) - y ^ x) << 32 ^ z & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Copies a map into a new insertion-ordered map. Each key is renamed to prefix + key + a hex
     * tag from the running state, and values are converted with String.valueOf. A null map yields
     * an empty map and a null prefix counts as empty. Each tag depends on all earlier entries, so
     * the source map's iteration order shapes the output. If two renamed keys coincide, the later
     * value replaces the earlier one and the key keeps its first position.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int state = 201291558;
        int mix = bitCount ^ 0xbff7726;
        Map<String, String> outMap = new LinkedHashMap<>();
        if (map == null) return outMap;
        
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so the hashCode call below always has a
            // string.
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            
            state ^= Integer.bitCount(state) ^ state ^ work >> (work & 0x1f);
            int value = mix ^ (mix ^ state) + (state + h);
            
            // Four rounds add key-derived bits into state and feed state back into value.
            for(int k=0; k<4; k++) {
               state += (Integer.highestOneBit(h) ^ state) + ((value | value) ^ value & 0x230);
               value ^= state >> (seed & 0x1f);
            }
            
            mix = value ^ ((work | work) ^ work & 0xfd);
            
            // toHexString prints the int as unsigned hex without leading zeros, one to eight
            // digits.
            String newKey = pre + key + Integer.toHexString(Integer.rotateLeft(state, 4) ^ work ^ mix);
            outMap.put(newKey, String.valueOf(entry.getValue()));
        }
        return outMap;
    }

    /**
     * Splits the first 64 characters of input, in order, into consecutive chunks whose
     * concatenation equals that prefix. After each character the mixed state decides whether to
     * close the chunk; a null input gives an empty array.
     */
    public String[] splitChunks(String input) {
        int state = Integer.reverseBytes(seed) ^ 0xbff77f8;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int a = (seed + 201291768) * 755 + (201291768 + ch);
            
            // Four rounds feed state into a and a back into state; the character entered a just
            // before the loop.
            for(int k=0; k<4; k++) {
               a += 201291768 - seed - (state ^ 0xbff77f8);
               state -= 201291768 - a;
            }
            
            int b = seed * state + (a ^ ch);
            int c = state + ((b | b) ^ b & 0x226);
            
            // Unless seed ^ b equals one fixed value, b is rebuilt around a rotation of itself;
            // otherwise b is adjusted by c.
            if ((seed ^ b) != 201291768) {
                int rotated = Integer.rotateLeft(b, c & 0x1f);
                b = (seed + 201291768) * 323 + rotated;
            } else {
                b -= c - b;
            }
            
            state = c + (c + c + (c - 201291768));
            builder.append(ch);
            
            // & 2 tests bit 1; when it is clear, the current chunk ends after ch.
            if (((Integer.rotateLeft(201291768, 22) + state ^ b) & 2) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Has the same output shape as scaleDoubles: up to 32 results, each the input times a factor
     * of 1 to 128 divided by |mix| + 1. mix, state and work evolve from element to element.
     */
    public double[] shiftDoubles(double[] values) {
        int work = seed;
        int reverse = Integer.reverse(work);
        int state = 201291941;
        int mix = reverse ^ 0xbff78a5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            Double.doubleToLongBits(values[idx]);
            mix -= (mix + state) * 403 - (work ^ work);
            state += work;
            int value = state + ((mix + mix) * 51 ^ mix + state);
            // work moves by value - seed at each step, which couples the next element's update to
            // this one.
            work -= value - seed;
            mix ^= (Integer.bitCount(value) ^ value) - Integer.rotateRight(mix, value & 0x1f);
            state = value - ((mix + value) * 105 ^ Integer.rotateLeft(value, seed & 0x1f));
            out[idx] = values[idx] * (((Integer.rotateLeft(state, 25) + mix ^ work) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order. A chunk closes when bits 0 and 2 of the mixed state
     * are both zero, and leftover characters form the final chunk. Returns a list, which is empty
     * for null or empty input.
     */
    public List<String> splitSegments(String s) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int state = 201292369;
        int mix = bitCount ^ 0xbff7a51;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int value;
            // Picks one of two ways to form value; only the second uses the character, as a shift
            // distance.
            if (state * work != 28) {
                mix -= (work | work) ^ work & 0xd0;
                value = work + (state - state - (seed ^ state));
            } else {
                value = work - (work - seed ^ mix << (ch & 0x1f));
            }
            int shifted = state - (value + state - Integer.rotateRight(value, seed & 0x1f));
            int combined = value ^ mix + value + (shifted ^ value);
            mix = shifted * combined;
            work = combined ^ ((combined | mix) ^ combined & 0x21);
            state = Integer.rotateLeft(shifted, seed & 0x1f) - (work ^ mix) - Integer.rotateLeft(mix, ch & 0x1f);
            builder.append(ch);
            // 5 masks bits 0 and 2.
            if ((5 & (Integer.rotateLeft(state, 5) - mix ^ work)) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Splits in order like splitSegments, but a chunk closes only when the low three bits of the
     * mixed state are all zero.
     */
    public List<String> splitPieces(String s) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int state = 201291439;
        int mix = bitCount ^ 0xbff76af;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int value = mix + (mix >>> (mix & 0x1f));
            // work is doubled and the character subtracted at each step, so every character shifts
            // all later state.
            work += work - ch;
            // Compares a rotation of value with the character code to choose whether state or work
            // absorbs the character.
            if (Integer.rotateRight(value, value & 0x1f) != ch) {
                state = state & 0x2e3 ^ (state | work);
                value ^= Integer.lowestOneBit(ch) ^ state;
            } else {
                work += (state | ch) ^ state & 0x166 ^ work + ch;
            }
            mix = value ^ seed * state;
            builder.append(ch);
            if (((Integer.rotateLeft(state, 5) + mix ^ work) & 7) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Splits in order. Four intermediate values derived from mix, state and work decide, through
     * bits 1 and 2, where chunks close.
     */
    public List<String> splitParts(String s) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int state = 201291855;
        int mix = bitCount ^ 0xbff784f;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int first = mix ^ (mix >>> (state & 0x1f)) - (state ^ work);
            int second = work + ((work | first) ^ work & 0x1e6);
            int third = first + ((first + first) * 713 + (first ^ state));
            int fourth = third + state - third * second;
            work = second ^ (Integer.highestOneBit(second) ^ second ^ Integer.rotateLeft(second, 1));
            // Equivalent to state * (1 - fourth + work) with wraparound.
            state -= state * fourth - state * work;
            mix = (fourth ^ ch) - fourth * fourth;
            builder.append(ch);
            if (((Integer.rotateLeft(state, 23) + mix ^ work) & 6) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Mixes one int with seed. value's low five bits set the rotation applied to key, and two
     * rounds fold base into state and state into acc.
     */
    public int scrambleInt(int value) {
        int mixed = seed ^ value;
        int key = Integer.bitCount(mixed) ^ 0xbff7a1c;
        int shift = value & 0x1f;
        int acc = 201292316 + Integer.rotateRight(key, shift);
        int base = key + (key >>> (key & 0x1f) ^ (mixed - Integer.rotateRight(key, shift) + key) * 321);
        int state = (base + base) * 183;
        for (int k = 0; k < 2; k++) {
            // state ^ state is zero, so each round adds base with the bits in 0x3a cleared.
            state += (state ^ state) + ((base | base) ^ base & 0x3a);
            acc = Integer.rotateLeft(acc, state & 0x1f) + (state - seed);
        }
        // Subtraction binds before xor: the result is state ^ (rotl(acc, 6) - base).
        return state ^ Integer.rotateLeft(acc, 6) - base;
    }

    /**
     * Mixes two ints with seed. A switch on (state ^ seed) & 3 picks one of four ways to adjust
     * key, mixed or state. Two rounds then fold tail into state before rotl(state, 20) ^ tail ^
     * key is returned.
     */
    public int combinePair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int key = Integer.bitCount(mixed) ^ 0xbff797f;
        int current = seed;
        int state = (0xbff797f ^ mixed * current) - current ^ (mixed + first) * 415;
        int rounds = 2;
        switch ((state ^ current) & 3) {
            case 0:
                key += current * state - (state >> (mixed & 0x1f));
                break;
            case 1:
                mixed += (mixed | state) ^ mixed & 0x118;
                break;
            case 2:
                key -= key * first + (mixed - key);
                break;
            case 3:
                key = Integer.rotateRight(key, key & 0x1f);
                key -= Integer.rotateLeft(state, mixed & 0x1f);
                break;
            default:
                state -= key - current;
                break;
        }
        int tail = mixed - (first + state);
        // rounds starts at 2, so the rotation distances used are 2 and then 1.
        do {
            tail -= key ^ tail;
            state -= Integer.rotateLeft(tail, rounds & 0x1f) ^ (tail ^ state);
        } while (--rounds > 0);
        return Integer.rotateLeft(state, 20) ^ tail ^ key;
    }

    /**
     * Mixes one int with seed. (mixed + constant) & 3 picks case 0, 1 or 2, or the default for 3,
     * and each case alters state, mixed or key. The result combines a value-dependent tail with
     * rotations of state.
     */
    public int shuffleInt(int value) {
        int mixed = seed ^ value;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 201292329;
        int key = reverseBytes ^ 0xbff7a29 ^ ((seed | mixed) ^ mixed & 0x2fb);
        switch (mixed + 201292329 & 3) {
            case 0:
                state = 201292329 + ((0xbff7a29 | mixed) ^ 0x209);
                break;
            case 1: {
                int shift = key & 0x1f;
                mixed += Integer.rotateRight(mixed, shift) - (key << shift);
                break;
            }
            case 2:
                // key ^= c ^ key leaves key equal to the constant.
                key ^= 0xbff7a29 ^ key;
                break;
            default:
                state = 201292329 * key;
                break;
        }
        int tail = mixed - ((state >>> (value & 0x1f)) - (mixed + value));
        // Shifts and additions bind before the xors, which apply left to right.
        return Integer.rotateLeft((Integer.bitCount(tail) ^ tail) + (state << (seed & 0x1f)), 2) ^ tail + (key - value) ^ key;
    }

    /**
     * Has the same shape as gcdMix. It derives tail, state and key from first, second and seed,
     * then takes the gcd of |first| + (tail & 0xff) + 1 and |second| + (state & 0xff) + 1, and
     * xors the int mix into it.
     */
    public long gcdBlend(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int state = 201291999;
        int key = bitCount ^ 0xbff78df;
        int base = mixed - (key >> (key & 0x1f));
        int value = base + base * first;
        if ((key + 1) * 167 == key) {
            value = (value | 0xbff78df) ^ 0xd7;
        } else {
            state = 201291999 + ((value ^ key) - ((key | 1) ^ key & 0x282));
        }
        // Holds three rotation distances, each masked to 0..31 inside the loop.
        int[] shifts = new int[3];
        int spread = value + (((value | value) ^ value & 0x224) + Integer.rotateRight(value, state & 0x1f));
        shifts[0] = (state | state) ^ state & 0x140;
        shifts[1] = seed + spread;
        shifts[2] = key * key;
        for (int k = 0; k < 3; k++) {
            key -= Integer.rotateRight(state, shifts[k] & 0x1f) + state * key;
        }
        int tail = spread ^ state + spread;

        long left = Math.abs((long) first) + (tail & 0xff) + 1L;
        long right = Math.abs((long) second) + (state & 0xff) + 1L;

        // Both operands are at least 1, so Euclid's loop ends with left as their gcd.
        while (right != 0) {
            long temp = left % right;
            left = right;
            right = temp;
        }
        return left ^ (tail ^ Integer.rotateLeft(state, 5) ^ key);
    }

    /**
     * Runs a mixing chain over up to 32 elements and returns the last index whose mixed output
     * equals target. It returns -1 if none does, including for a null or empty arr. The comparison
     * uses the mixed output, not arr[i], so a returned index does not mean arr contains target.
     */
    public int findMatchIndex(int[] arr, int target) {
        int bitCount = Integer.bitCount(seed ^ target);
        int x = 201291927;
        int y = bitCount ^ 0xbff7897;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int doubled = (x + x) * 925;
            int z = doubled + ((y | y) ^ y & 0x16b ^ doubled - x);
            x ^= x + y - (x - seed);
            
            switch (Integer.rotateRight(x, x & 0x1f) & 3) {
                case 0: z -= (val | y) ^ y & 0xc2 ^ y + x; break;
                case 1: y -= (y | x) ^ y & 0x2c ^ Integer.rotateLeft(y, z & 0x1f); break;
                case 2: x -= x - z + (y ^ y); break;
                case 3: x += Integer.highestOneBit(y) ^ z; break;
                default: x = (Integer.lowestOneBit(val) ^ y) - ((x | y) ^ y & 0x150); break;
            }
            
            int w;
            if ((y + y) * 551 > z) {
                y += Integer.rotateRight(z, x & 0x1f);
                w = (seed + x) * 873;
            } else {
                w = z - (z >> (x & 0x1f));
            }
            
            // found is overwritten on each match, so a later match wins: with matches at 2 and 7
            // the method returns 7.
            if ((w + (seed + w + (y + y) * 173) ^ Integer.rotateLeft(x, 18) ^ y) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Hashes up to the first 64 characters of s under seed and val into one int. Null counts as
     * empty, and then the result comes from val and seed alone.
     */
    public int hashStringSeeded(String s, int val) {
        int a = val ^ seed;
        int bitCount = Integer.bitCount(a);
        int c = 201292123;
        int b = bitCount ^ 0xbff795b;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // square is c ^ (c * c) with wraparound; it drives both inner rounds and the new b and
            // c.
            int square = c ^ c * c;
            int diff = b - (ch + square);
            for (int k = 0; k < 2; k++) {
                int current = seed;
                int mixed = a ^ (square + current) * 71;
                // square * k is zero in the first round, so only the second round adds square.
                a = mixed + (square * k - (Integer.lowestOneBit(current) ^ mixed));
            }
            b = diff - (square ^ diff);
            c = square + (square - square - (b + b) * 187);
        }
        return Integer.rotateLeft(c, 10) ^ a ^ b;
    }

    /**
     * Hashes up to 32 longs in order into one long. Each long is folded to an int by xoring its
     * halves, and state accumulates across elements. The result packs rotl(state, 31) ^ work ^ mix
     * above the low 32 bits of state.
     */
    public long hashLongsSeeded(long[] input) {
        int work = seed;
        int reverseBytes = Integer.reverseBytes(work);
        int state = 201292035;
        int mix = reverseBytes ^ 0xbff7903;
        int len = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            long val = input[i];
            // Folding the halves of 0x0000000100000002L gives 1 ^ 2 = 3.
            int high = (int) (val ^ (val >>> 32));
            for (int k = 0; k < 3; k++) {
                work ^= ((work | state) ^ work & 0x82) + work * work;
                mix -= work - k ^ mix * mix;
            }
            int[] parts = new int[3];
            int value = work - mix;
            state = (state + work) * 147 + (seed + work) * 777;
            parts[0] = high + state;
            parts[1] = work ^ state;
            parts[2] = (value | work) ^ value & 0xbc;
            for (int k = 0; k < 3; k++) {
                value = state - work + (parts[k] + state) * 153;
            }
            work = value - value;
            mix = value + Integer.rotateRight(value, state & 0x1f);
        }
        return (long) (Integer.rotateLeft(state, 31) ^ work ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Has the same output shape as scaleDoubles. The low 32 bits of each value's bit pattern shift
     * state, and a switch on state - work chooses how work or mix changes.
     */
    public double[] twistDoubles(double[] values) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int state = 201291895;
        int mix = bitCount ^ 0xbff7877;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            for (int k = 0; k < 2; k++) {
                state -= state >> (bits & 0x1f);
                mix ^= state ^ state;
            }
            state ^= mix + work;
            mix -= mix ^ work;
            work -= seed ^ mix;
            // Cases 2 and 3 both fall to the default, which adds a rotation of mix to itself.
            switch (state - work & 3) {
                case 0:
                    work ^= work >>> (mix & 0x1f);
                    break;
                case 1:
                    work = (Integer.highestOneBit(state) ^ state) - (state - mix);
                    break;
                default:
                    mix += Integer.rotateRight(mix, state & 0x1f);
                    break;
            }
            out[idx] = values[idx] * (((Integer.rotateLeft(state, 7) - mix ^ work) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Splits in order and closes a chunk whenever the mixed state is even. A switch on state -
     * seed picks how work, mix or state moves, and only case 0 mixes in the character.
     */
    public List<String> splitBlocks(String s) {
        int work = seed;
        int reverse = Integer.reverse(work);
        int state = 201292034;
        int mix = reverse ^ 0xbff7902;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int value = work + (((mix | mix) ^ mix & 0x228) + (seed + state) * 767) ^ (Integer.reverse(mix) ^ mix);
            work = value + mix ^ ((value | mix) ^ value & 0x29e);
            int current = seed;
            switch (state - current & 3) {
                case 0:
                    // reverseBytes moves the character's two bytes into the upper half of the int,
                    // low byte on top.
                    work = Integer.reverseBytes(ch) ^ mix ^ mix - state;
                    break;
                case 1:
                    mix += ((mix | state) ^ mix & 0x5a) + (state + state);
                    break;
                case 2:
                    work = state + state;
                    break;
                case 3:
                    state -= mix << (current & 0x1f);
                    break;
                default:
                    mix -= ((current | mix) ^ mix & 0xed) + ((work | state) ^ work & 0xdf);
                    break;
            }
            builder.append(ch);
            if (((Integer.rotateLeft(state, 3) + mix ^ work) & 1) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Like findMatchIndex, returns the last index below 32 whose mixed output equals target, or
     * -1. Here arr[i] feeds spread and the rotation in folded, and comparing it against mixed
     * picks how state and mixed advance.
     */
    public int locateIndex(int[] arr, int target) {
        int mixed = seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int state = 201291605;
        int key = bitCount ^ 0xbff7755;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int current = seed;
            int scaled = state - state * current;
            int spread = key - ((key + mixed) * 5 ^ key + val);
            int folded = scaled - (Integer.lowestOneBit(current) ^ spread ^ Integer.rotateRight(scaled, val & 0x1f));
            if ((Integer.lowestOneBit(seed) ^ mixed) < val) {
                state = folded + (spread >>> (seed & 0x1f) ^ ((mixed | folded) ^ mixed & 0x3d7));
                mixed -= (spread + spread) * 643;
            } else {
                int latest = seed;
                state = folded * latest + Integer.rotateRight(mixed, latest & 0x1f);
            }
            // Rotating by 0 leaves mixed unchanged, so this tests mixed == spread.
            if (Integer.rotateRight(mixed, 0) == spread) {
                mixed -= (state + state) * 165;
            } else {
                state ^= mixed ^ mixed;
            }
            int latest = seed;
            key = spread - (state - latest ^ mixed + latest);
            if ((Integer.rotateLeft(state, 17) ^ mixed ^ key) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Has the same output shape as scaleDoubles. The low 32 bits of each value's bit pattern enter
     * state and value, and a switch then picks the update.
     */
    public double[] warpDoubles(double[] values) {
        int work = seed;
        int state = 0xbff78e9 ^ Integer.reverseBytes(work);
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int square = work * work;
            state = state + bits ^ work << (square & 0x1f);
            int value = square - (state - bits);
            Integer.rotateRight(value, state & 0x1f);
            for (int k = 0; k < 2; k++) {
                state -= state * value - (work << (value & 0x1f));
            }
            int shift = bits & 0x1f;
            // The expression is (state << shift) & 3. A shift of 2 or more clears both low bits,
            // so case 0 runs. A shift of 1 gives only 0 or 2, and cases 1 and 3 need a shift of 0.
            switch (state << shift & 3) {
                case 0:
                    state += work * value + (value ^ value);
                    break;
                case 1:
                    value += (state ^ value) - (state >> shift);
                    break;
                case 2:
                    value += value - work;
                    break;
                case 3: {
                    int current = seed;
                    work += state - current + Integer.rotateRight(value, current & 0x1f);
                    break;
                }
                default:
                    value += bits * state + Integer.rotateRight(state, shift);
                    break;
            }
            int mixed = value + (work * work + Integer.rotateLeft(work, state & 0x1f));
            out[idx] = values[idx] * (((Integer.rotateLeft(mixed, 17) ^ work ^ state) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to as many ints. Each input contributes only its low five bits, as a
     * rotation distance, so 3 and 35 at the same position give the same output.
     */
    public int[] mixInts(int[] values) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int state = 201291653;
        int mix = bitCount ^ 0xbff7785;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int shift = values[idx] & 0x1f;
            int rotated;
            // Compares a rotation of state with mix; the first branch also mixes part of mix into
            // work.
            if (Integer.rotateRight(state, shift) > mix) {
                work ^= mix >>> shift;
                rotated = Integer.rotateLeft(mix, shift);
            } else {
                rotated = mix - (Integer.rotateLeft(work, seed & 0x1f) + (work - seed));
            }
            int sum = state + Integer.rotateLeft(rotated, rotated & 0x1f);
            state = sum - (sum + sum) * 41;
            mix = rotated - (work - seed - (Integer.reverse(rotated) ^ work));
            out[idx] = Integer.rotateLeft(state, 24) - mix ^ work;
        }
        return out;
    }

    /**
     * Maps up to 32 ints through a mixing chain and returns those mixed values sorted, in the
     * order chosen by descending. The sorted values are the mixed outputs, not the inputs, and the
     * input array is not modified.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int work = seed;
        int state = 0xbff7a28 ^ Integer.reverseBytes(work);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        
        for (int i = 0; i < len; i++) {
            int val = values[i];
            int a = state - Integer.rotateRight(state, seed & 0x1f);
            int b = a - seed + Integer.rotateRight(a, val & 0x1f);
            int c;
            if ((seed ^ b) <= a) {
                a ^= b >> (a & 0x1f);
                c = b - (((a | a) ^ a & 0x1d8) + (Integer.lowestOneBit(a) ^ work));
            } else {
                c = b - (Integer.rotateLeft(a, b & 0x1f) + (val + a));
            }
            state = ((a | c) ^ c & 0x3cb) + (work + c) * 277;
            work -= seed + work - (Integer.reverse(work) ^ state);
            // After the loop c is (state + state) * 437, replacing the branch value that already
            // went into state.
            for (int k = 0; k < 2; k++) {
                Integer.lowestOneBit(work);
                c = (state + state) * 437;
            }
            
            out[i] = Integer.rotateLeft(c + (Integer.highestOneBit(state) ^ work), 19) + state ^ work;
        }
        
        // Selection sort: each pass finds the smallest, or largest, remaining value and swaps it
        // into place j, so {5, 2, 9} ascending becomes {2, 5, 9} after the first swap. Ties keep
        // the first one found, and when best equals j the swap leaves the array unchanged.
        for (int j = 0; j < len; j++) {
            int best = j;
            for (int k = j + 1; k < len; k++) {
                if (descending ? out[k] > out[best] : out[k] < out[best]) {
                    best = k;
                }
            }
            int tmp = out[j];
            out[j] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Searches for the last index below 32 whose mixed output rotl(c, 17) ^ b ^ a equals target,
     * and returns -1 if none does.
     */
    public int lastMatchIndex(int[] arr, int target) {
        int b = seed ^ target;
        int bitCount = Integer.bitCount(b);
        int c = 201291616;
        int a = bitCount ^ 0xbff7760;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            b -= (Integer.lowestOneBit(a) ^ b) + (Integer.highestOneBit(c) ^ a);
            int scaled = c - seed * c;
            c = scaled - (((b | val) ^ b & 0x1c1) - ((scaled | a) ^ scaled & 0x169));
            a ^= Integer.rotateLeft(c, b & 0x1f);
            
            // The case combines c with val, so each element steers how a or b changes.
            switch (((c | val) ^ c & 0x1a5) & 3) {
                case 0: a ^= (b + c) * 583; break;
                case 1: a ^= b - val; break;
                case 2: a += (c ^ c) + (c - val); break;
                default: b = (b + a) * 595 + (a + c); break;
            }
            
            if ((Integer.rotateLeft(c, 17) ^ b ^ a) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Has the same output shape as scaleDoubles. A four-round loop mixes b and c, and the low 32
     * bits of each value's bit pattern enter c.
     */
    public double[] rotateDoubles(double[] input) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 201291574;
        int b = reverse ^ 0xbff7736;
        int maxScan = input == null ? 0 : Math.min(input.length, 32);
        double[] outVals = new double[maxScan];
        
        for (int i = 0; i < maxScan; i++) {
            double val = input[i];
            int bits = (int) Double.doubleToLongBits(val);
            
            for (int remaining = 3; remaining >= 0; remaining--) {
                c += (b | c) ^ b & 0x4b;
                b ^= (c + remaining) * 927;
            }
            b = (b | a) ^ a & 0x31d;
            a -= b + b;
            int swapped = Integer.reverseBytes(c) ^ a;
            c = (swapped ^ ((swapped | bits) ^ swapped & 0x1ff) + (b >> (bits & 0x1f))) + (seed + a) * 797;
            
            // The multiplier is 1 to 128, taken from c, a and b; the divisor is |b| + 1.
            outVals[i] = val * (((Integer.rotateLeft(c, 12) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return outVals;
    }

    /**
     * Groups up to 32 ints into buckets 0 to 13 chosen by the mixing state, storing each as val ^
     * mix rather than val. The TreeMap returns buckets in ascending key order, and each list keeps
     * input order. Only buckets that received an element appear.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int work = seed;
        int reverse = Integer.reverse(work);
        int state = 201292105;
        int mix = reverse ^ 0xbff7949;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        
        for (int i = 0; i < len; i++) {
            int val = values[i];
            int base = (work >>> (work & 0x1f)) - state * mix;
            int shifted = state ^ base >> (base & 0x1f);
            int product = base - shifted * val;
            mix = mix + val - Integer.rotateLeft(product, mix & 0x1f);
            work = product ^ ((mix | product) ^ mix & 0x242) - (product - mix);
            int current = seed;
            state = (shifted ^ shifted + work + (work >> (current & 0x1f))) - (work + work - (Integer.bitCount(current) ^ work));
            
            // Masking with 0x7fffffff clears the sign bit, so % 14 gives 0..13; a masked value of
            // 31 lands in bucket 3.
            int bucket = ((Integer.rotateLeft(state, 16) ^ work ^ mix) & 0x7fffffff) % 14;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // mix is the value updated in this iteration, so the same val stores different numbers
            // at different positions.
            list.add(val ^ mix);
        }
        return map;
    }

    /**
     * Splits the first 64 characters from last to first, so chunks hold characters in reverse. A
     * chunk closes when bits 1 and 2 of the mixed state are zero. Returns an array, which is empty
     * for null.
     */
    public String[] splitTokens(String input) {
        int seedVal = seed;
        int reversed = Integer.reverse(seedVal);
        int state = 201291405;
        int base = reversed ^ 0xbff768d;
        String inputStr = input == null ? "" : input;
        int iterate = Math.min(inputStr.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        
        for (int i = 0; i < iterate; i++) {
            char ch = inputStr.charAt(iterate - 1 - i);
            // Rotating state by the character's low five bits lets each character steer all later
            // state.
            state = Integer.rotateLeft(state, ch & 0x1f);
            int ref = (state | base) ^ state & 0x1e8;
            
            // For the first character seedVal is seed; afterwards it holds the previous state *
            // ch.
            if (ref < seedVal) {
                Integer.reverseBytes(seed);
            } else {
                base ^= state * base;
            }
            
            seedVal = state * ch;
            Integer.reverseBytes(base);
            
            for(int j=0; j<4; j++) {
               seedVal ^= seed ^ state;
            }
            
            base -= (state ^ ch) + (Integer.reverse(seed) ^ base);
            
            builder.append(ch);
            
            if (((Integer.rotateLeft(state, 23) + base ^ seedVal) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Produces one byte per input byte, up to 32, from the a, b, c chain. Unlike transformBytes,
     * the whole sign-extended byte enters the mixing.
     */
    public byte[] scrambleBytes(byte[] input, int val) {
        int a = val ^ seed;
        int reverse = Integer.reverse(a);
        int c = 201291789;
        int b = reverse ^ 0xbff780d;
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte elem = input[idx];
            int spread = b + ((a >>> (c & 0x1f)) + ((c | c) ^ c & 0xc9));
            // c >> 1 == 10 holds only when c is 20 or 21.
            if (c >> 1 == 10) {
                a = a + spread ^ a >>> (spread & 0x1f);
            } else {
                c += (a << (a & 0x1f)) - (c - c);
            }
            int diff = spread - a * c;
            int mixed = diff + (diff + elem ^ ((c | elem) ^ c & 0x38c));
            int current = seed;
            if (mixed >> (current & 0x1f) >= a) {
                a -= ((c | current) ^ c & 0x8a) - (c - elem);
                b = mixed + (current * mixed - (Integer.bitCount(elem) ^ mixed));
            } else {
                b = (mixed + elem) * 601 - Integer.rotateLeft(c, c & 0x1f);
            }
            int folded = (c + a) * 619 - (b ^ a);
            c = folded & 0x15c ^ (seed | folded);
            // The cast keeps the low 8 bits.
            out[idx] = (byte) (Integer.rotateLeft(c, 27) ^ a ^ b);
        }
        return out;
    }

    /**
     * Generates min(64, count) longs, and none for a zero or negative count. back counts down from
     * loop - 1 to 0 and scales each step, so the same iteration index mixes differently for
     * different counts.
     */
    public List<Long> generateLongsReversed(int count) {
        int a = seed ^ count;
        int reverse = Integer.reverse(a);
        int c = 201292299;
        int b = reverse ^ 0xbff7a0b;
        List<Long> result = new ArrayList<>();
        int loop = Math.min(64, Math.max(0, count));
        for (int i = 0; i < loop; i++) {
            int back = loop - 1 - i;
            int spread = c - ((a | a) ^ a & 0x30c);
            Integer.rotateLeft(b, a & 0x1f);
            for (int k = 0; k < 2; k++) {
                b = (b >> (seed & 0x1f)) + (a + spread);
            }
            int scaled = (spread + b) * 607;
            c = spread + (Integer.reverseBytes(seed) ^ b);
            // scaled - scaled is zero, so weighted is scaled * (1 + back) with wraparound.
            int weighted = scaled + (scaled - scaled + scaled * back);
            a = weighted ^ back + b + weighted * weighted;
            // Packs rotl(c, 12) ^ a ^ b above the low 32 bits of c, masked to avoid sign
            // extension.
            result.add((long) (Integer.rotateLeft(c, 12) ^ a ^ b) << 32 ^ c & 0xffffffffL);
        }
        return result;
    }

    /**
     * Hashes up to 32 longs, visiting them from last to first, into one long. Each long is folded
     * to an int by xoring its halves, and a switch on shifted - state picks whether shifted or
     * work changes first.
     */
    public long digestLongs(long[] input) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int state = 201291523;
        int mix = bitCount ^ 0xbff7703;
        int len = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            long val = input[len - 1 - i];
            int folded = (int) (val ^ val >>> 32);
            // >> is an arithmetic shift, so a negative work stays negative.
            int shifted = work >> (seed & 0x1f);
            switch (shifted - state & 3) {
                case 0:
                    shifted ^= ((shifted | shifted) ^ shifted & 0xac) - (shifted - shifted);
                    break;
                case 1:
                    shifted = (shifted + work) * 435 - (state - folded);
                    break;
                // Case 2 leaves both shifted and work as they are.
                case 2:
                    break;
                case 3:
                    work += ((state | state) ^ state & 0x39d) - state * shifted;
                    break;
                default:
                    work += state ^ Integer.reverseBytes(state);
                    break;
            }
            state = (shifted + folded) * 871;
            int current = seed;
            work -= (shifted ^ current) - (state + folded);
            int spread = shifted ^ (state + state) * 297 + Integer.rotateRight(state, current & 0x1f);
            mix = (spread >> (folded & 0x1f) ^ work * spread) + spread;
        }
        // Packs rotl(state, 21) + mix ^ work above the low 32 bits of state.
        return (long) (Integer.rotateLeft(state, 21) + mix ^ work) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Mixes one int with seed. value sets the rotation of scaled, two rounds fold spread into
     * rotated, and value ^ spread is added before the final rotation.
     */
    public int blendInt(int value) {
        int mixed = seed ^ value;
        int key = Integer.bitCount(mixed) ^ 0xbff7781;
        int base = key ^ ((0xbff7781 | key) ^ key & 0x38);
        // base ^ base is zero, so spread is base rotated right by its own low five bits.
        int spread = base ^ base ^ Integer.rotateRight(base, base & 0x1f);
        int scaled = mixed + (mixed + spread) * 203;
        int rotated = Integer.rotateLeft(scaled, value & 0x1f);
        int rounds = 2;
        do {
            int next = rotated + ((spread | spread) ^ spread & 0x31c);
            rotated = next - (scaled * spread + (next + rounds));
        } while (--rounds > 0);
        return Integer.rotateLeft(rotated + (value ^ spread), 21) + spread ^ scaled;
    }

    /**
     * Generates min(64, count) longs, and none for a zero or negative count, from mixed and state
     * carried across iterations. Each output packs rotl(state, 4) ^ mixed ^ spread above the low
     * 32 bits of state.
     */
    public List<Long> produceLongs(int count) {
        int mixed = seed ^ count;
        Integer.reverseBytes(mixed);
        List<Long> result = new ArrayList<>();
        int loop = Math.min(64, Math.max(0, count));
        int state = 201292323;
        for (int i = 0; i < loop; i++) {
            int sum = mixed + state;
            int scaled = sum * 741;
            // Compares wrapped products. The first branch rewrites both state and mixed; the else
            // branch changes only scaled.
            if ((scaled + state) * 873 > mixed) {
                state ^= mixed * mixed - Integer.rotateRight(mixed, i & 0x1f);
                mixed ^= mixed - seed ^ scaled - mixed;
            } else {
                scaled -= sum ^ (seed ^ state);
            }
            state -= (mixed + mixed) * 837;
            int spread = scaled + ((mixed | mixed) ^ mixed & 0x3c2);
            int rounds = 4;
            // rounds goes 4, 3, 2, 1, and mixed is multiplied by each in turn inside the xor.
            do {
                state ^= mixed + state ^ spread + spread;
                mixed ^= mixed * rounds;
            } while (--rounds > 0);
            result.add((long) (Integer.rotateLeft(state, 4) ^ mixed ^ spread) << 32 ^ state & 0xffffffffL);
        }
        return result;
    }

    /**
     * Works like prefixKeys: builds an insertion-ordered map with keys renamed to prefix + key + a
     * hex tag and values passed through String.valueOf. A switch on mix - h picks how value or mix
     * changes, and state carries on to the next entry.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int work = seed;
        int reverseBytes = Integer.reverseBytes(work);
        int state = 201292198;
        int mix = reverseBytes ^ 0xbff79a6;
        Map<String, String> outMap = new LinkedHashMap<>();
        if (map == null) return outMap;

        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            work ^= mix + h;
            int value = state ^ (state ^ state) + (work - mix);
            switch (mix - h & 3) {
                case 0:
                    value -= Integer.rotateLeft(mix, h & 0x1f);
                    break;
                case 1:
                    mix += h + value;
                    break;
                case 2:
                    value -= Integer.rotateRight(work, seed & 0x1f) ^ mix + work;
                    break;
                default:
                    value ^= (work + mix) * 473;
                    break;
            }
            state = value ^ (Integer.reverse(seed) ^ mix);
            // toHexString gives one to eight unsigned hex digits, so tags vary in length.
            outMap.put(pre + key + Integer.toHexString(Integer.rotateLeft(state, 10) + mix ^ work), String.valueOf(entry.getValue()));
        }
        return outMap;
    }

    /**
     * Splits from last to first and returns a list. Chunks hold the prefix's characters in
     * reverse, and a chunk closes when the mixed state is even.
     */
    public List<String> splitReversed(String s) {
        int work = seed;
        int state = 0xbff797a ^ Integer.reverse(work);
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int diff = work - state;
            int shifted = state - (diff << (diff & 0x1f));
            // mixed starts at zero, so the shift below has distance 0 and state equals shifted.
            int mixed = work - work;
            work += shifted * shifted;
            state = shifted >> (mixed & 0x1f);
            for (int k = 0; k < 2; k++) {
                int product = state * ch + state * work;
                // product ^ k differs from product only when k is 1. So after the loop mixed is
                // product - (product ^ 1), which is -1 for an even product and 1 for an odd one.
                mixed = product - (product ^ k);
            }
            builder.append(ch);
            if (((Integer.rotateLeft(mixed, 14) + state ^ work) & 1) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Groups up to 32 ints into slots 0 to 5 by the mixing state, storing val ^ mix. The TreeMap
     * keeps slots ascending, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupBySlot(int[] values) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int state = 201292279;
        int mix = bitCount ^ 0xbff79f7;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int val = values[i];
            int spread = mix ^ work * state + (mix ^ work);
            mix = Integer.rotateLeft(state, seed & 0x1f) - (spread - spread);
            for (int k = 0; k < 2; k++) {
                int sum = mix + state;
                // Compares the wrapped product with 0 and then 1, so the branch hinges on its
                // sign.
                if (sum * 173 >= k) {
                    int current = seed;
                    state ^= state + current - (current + mix) * 965;
                } else {
                    mix ^= Integer.rotateRight(state, mix & 0x1f) + sum * 109;
                }
            }
            work -= state - val - (Integer.reverse(val) ^ mix);
            // Clearing the sign bit keeps % 6 in 0..5.
            int slot = ((Integer.rotateLeft(state, 2) + mix ^ work) & 0x7fffffff) % 6;
            List<Integer> list = map.get(slot);
            if (list == null) {
                list = new ArrayList<>();
                map.put(slot, list);
            }
            list.add(val ^ mix);
        }
        return map;
    }
}
