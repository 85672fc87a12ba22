/*
 * Deterministic mixing routines turn ints, strings, and byte, double, long and int arrays into
 * scrambled outputs. Each public method copies the shared field state into local working variables
 * along with fixed constants. It then runs a loop over the input that updates those locals and
 * returns a newly built result. No method assigns state, so calls do not affect one another and
 * can run in any order, but assigning the public field changes every later output. Null inputs act
 * as empty, arrays are capped at 32 elements, and strings and counts at 64.
 */
package mixing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import scrambling.Scrambler;

/**
 * Deterministic bit-mixing utility for integers, strings, pairs, and simple
 * transforms.
 */
public final class Mixer {

    /**
     * Every method reads this value as its starting entropy and none writes it, so two Mixer
     * instances with equal state give identical results for identical inputs.
     */
    public int state = 563701;
    /**
     * hashText and transformBytes declare their own seed parameter, which shadows this field
     * inside those two methods.
     */
    public final long seed;

    public Mixer() {
        seed = 104592844L;
    }

    /**
     * Produces one int per input element, up to 32, and drops any elements past that cap; null
     * gives an empty array. Each output depends on the current element and on all earlier ones
     * through the running mix, mask and pulse values.
     */
    public int[] mixInts(int[] values) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int pulse = 104593320;
        int mask = reversed ^ 0x63bf7a8;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] mixed = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            // Java precedence makes this mask ^ ((pulse - mask) ^ ((mix + mix) * 41)), and all
            // arithmetic wraps silently on overflow.
            int step = mask ^ (pulse - mask ^ (mix + mix) * 41);
            // The low five bits keep the shift and rotate amounts in 0..31, which is the range
            // Java uses for int shifts anyway.
            int shift = pulse & 0x1f;
            // This is the only place the input value enters the chain, so later outputs depend on
            // it through mix.
            mix += Integer.rotateRight(step, shift) ^ step >> shift ^ value;
            mask = step ^ (Integer.rotateLeft(step, step & 0x1f) ^ (step ^ pulse));
            int orbit = (pulse ^ (((mix | 1) ^ mix & 0x175) > mask ? pulse + pulse : mix * mask - (mask + 1))) + (Integer.bitCount(mix) ^ mask);
            pulse = orbit + ((mask + orbit) * 577 ^ orbit * mask);
            mixed[index] = Integer.rotateLeft(pulse, 24) ^ mix ^ mask;
        }
        return mixed;
    }

    /**
     * Splits the reversed first 64 characters of the input into tokens, so joining the result
     * gives that reversed prefix; for example "abc" always joins back to "cba". Null or empty
     * input returns an empty array.
     */
    public String[] splitChunks(String input) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int pulse = 104593538;
        int mask = reversed ^ 0x63bf882;
        if (input == null) {
            input = "";
        }
        int max = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int index = 0; index < max; index++) {
            // Reads backward from max - 1. For input longer than 64 characters, this is the first
            // 64 characters reversed, not the last 64.
            char ch = input.charAt(max - 1 - index);
            if (mask - pulse < ch) {
                mask = ((Integer.highestOneBit(pulse) ^ pulse) + (mask + mix) * 815 + mix) * 193;
            } else {
                pulse = mix - mix;
            }
            pulse -= mask ^ pulse;
            mask = pulse + mix;
            int blend = mix ^ ((pulse | mix) ^ pulse & 0x43) + (mask ^ ch);
            mix = blend - ((blend + pulse) * 709 + (pulse << (state & 0x1f)));
            buffer = buffer.append(ch);
            // Only bits 1 and 2 of the derived value are tested, and a token is closed when both
            // are zero. Whether it closes depends on the characters seen so far and on state.
            if (((Integer.rotateLeft(pulse, 30) + mask ^ mix) & 6) == 0) {
                tokens.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // Flushes any trailing characters that no cut closed, so no input character is lost.
        if (buffer.length() > 0) {
            tokens.add(buffer.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Combines two ints with state into one int with no loop over data; the same left, right and
     * state always give the same result.
     */
    public int mixPair(int left, int right) {
        int key = right ^ left ^ state;
        int mask = Integer.reverseBytes(key) ^ 0x63bf8a2;
        // Subtracting the negated term equals key + 104593570 - left under wrapping int
        // arithmetic.
        int base = key - (0 - (104593570 - left));
        int fold = mask ^ (Integer.bitCount(mask) ^ mask) - (Integer.bitCount(104593570) ^ base);
        int twist = fold - Integer.rotateLeft(104593570, fold & 0x1f);
        int blend = twist + (104593570 << (left & 0x1f) ^ twist - base);
        int result = ((base | base) ^ base & 0x8b) - (Integer.bitCount(base) ^ blend) ^ 0x63bf8a2;
        for (int round = 0; round < 3; round++) {
            result = Integer.reverseBytes(blend) ^ base;
        }
        // Precedence applies the rotate first, then XORs in base and blend.
        return Integer.rotateLeft(result, 11) ^ base ^ blend;
    }

    /**
     * Hashes up to the first 64 characters of text together with seed and state; null hashes the
     * same as "". The loop updates only h1 and h2, while hash stays at seed ^ state and is folded
     * in at the end.
     */
    public int hashText(String text, int seed) {
        int hash = seed ^ state;
        int reversed = Integer.reverseBytes(hash);
        int h2 = 104593760;
        int h1 = reversed ^ 0x63bf960;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // The character's low five bits choose the unsigned right shift, so characters that
            // differ only above bit 4 shift by the same amount here.
            int spin = h1 + (h2 + h1 ^ Integer.rotateRight(h1, h2 & 0x1f)) >>> (ch & 0x1f);
            int top = Integer.highestOneBit(hash) ^ spin;
            int current = state;
            int fold = spin - (top - ((hash | current) ^ hash & 0x26));
            // The shift comes from the low five bits of state, so the amount is fixed for a given
            // Mixer.
            h2 -= (h2 << (current & 0x1f)) + (ch ^ fold);
            h1 = fold + (fold ^ h2);
        }
        return Integer.rotateLeft(h2, 10) + h1 ^ hash;
    }

    /**
     * Returns min(64, max(0, count)) longs, so for example count -5 gives an empty list and count
     * 100 gives 64. Count also enters key, so different counts start from different chains.
     */
    public List<Long> generateLongs(int count) {
        int key = state ^ count;
        int reversed = Integer.reverseBytes(key);
        int acc = 104593663;
        int mask = reversed ^ 0x63bf8ff;
        List<Long> outQueue = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int pulse = 0; pulse < limit; pulse++) {
            int step;
            if (state + key <= 26) {
                mask -= key + key + (acc ^ key);
                step = mask + acc - (acc ^ acc);
            } else {
                step = acc - (((mask | key) ^ mask & 0x2f6) - key * key);
            }
            int spread = step + (Integer.bitCount(key) ^ key);
            // The shift amount comes from spread itself, so a spread with low five bits of zero
            // leaves it unshifted.
            acc = (spread << (spread & 0x1f)) + (mask ^ key);
            int flipped = Integer.reverseBytes(acc) ^ key;
            int current = state;
            int blend = key ^ flipped + (acc << (current & 0x1f));
            int churn = blend + (blend * blend ^ (current + acc) * 527);
            key = churn - ((churn << (churn & 0x1f)) - (mask - mask));
            // The cast and shift apply before the XOR. The high 32 bits come from the rotated
            // expression, and the low 32 come from acc. Masking with 0xffffffffL stops a negative
            // acc from sign-extending into the high half.
            outQueue.add((long) (Integer.rotateLeft(acc, 6) + mask ^ key) << 32 ^ acc & 0xffffffffL);
        }
        return outQueue;
    }

    /**
     * Maps one int plus state to an int through a fixed two-round stir and a four-way switch.
     */
    public int mixValue(int value) {
        int entropy = state ^ value;
        int bits = Integer.bitCount(entropy);
        int churn = 104593026;
        int stir = bits ^ 0x63bf682;
        for (int round = 0; round < 2; round++) {
            int current = state;
            // Both rounds read the same state, so the test varies only with churn.
            if (churn - current == stir) {
                churn = churn & 0x1c5 ^ (churn | value);
            } else {
                churn = entropy - current;
            }
        }
        int spread = stir + ((Integer.reverseBytes(value) ^ entropy) - (Integer.highestOneBit(stir) ^ churn));
        int current = state;
        // Masking with 3 picks one of cases 0 to 3 from the low two bits of the combined value.
        int branch = ((churn | current) ^ churn & 0xd2) & 3;
        switch (branch) {
            case 0:
                spread = (entropy | entropy) ^ entropy & 0x190;
                break;
            case 1:
                spread += entropy * entropy - (churn >>> (value & 0x1f));
                break;
            case 2:
                churn = entropy ^ spread;
                break;
            case 3:
                entropy ^= (churn + current) * 39 + (entropy >>> (spread & 0x1f));
                break;
            default:
                entropy = entropy ^ current ^ churn - churn;
                break;
        }
        int safe = churn ^ ((spread | current) ^ spread & 0x33d);
        int merged = spread + ((safe | spread) ^ safe & 0x284 ^ spread - value);
        // Rotates the difference left by 24 bits, then XORs in the updated entropy and merged.
        return Integer.rotateLeft(safe - ((value | safe) ^ safe & 0x3d8), 24) ^ entropy ^ merged;
    }

    /**
     * Scales each value, up to 32, by (k + 1) / (|mask| + 1), where k is in 0..127. Zero stays
     * zero, NaN stays NaN and signs are kept.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int pulse = 104593763;
        int mask = reversed ^ 0x63bf963;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] scaled = new double[count];
        for (; index < count; index++) {
            // The cast keeps only the low 32 bits of the IEEE-754 bit pattern, so values that
            // differ only in their high word steer the mixing the same way.
            int bits = (int) Double.doubleToLongBits(values[index]);
            for (int pass = 0; pass < 3; pass++) {
                if (mask - mix <= 3) {
                    mask -= pulse << (bits & 0x1f);
                } else {
                    mix ^= mask >>> (pulse & 0x1f);
                }
            }
            pulse ^= mask << (state & 0x1f);
            Integer.bitCount(mix);
            int blend = (mix | bits) ^ mix & 0x23;
            int twist = blend + (Integer.rotateRight(blend, bits & 0x1f) - (state + blend));
            mask = twist ^ Integer.rotateRight(twist, twist & 0x1f);
            // The divisor is at least 1.0 because mask is widened to double before Math.abs, so
            // Integer.MIN_VALUE gives 2147483648.0 and never a negative value.
            scaled[index] = values[index] * (((Integer.rotateLeft(pulse, 31) + mask ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return scaled;
    }

    /**
     * Produces one byte per input byte, up to 32, from seed, state and the bytes seen so far; null
     * gives an empty array.
     */
    public byte[] transformBytes(byte[] input, int seed) {
        int seedMix = seed ^ state;
        int bits = Integer.bitCount(seedMix);
        int pool = 104593739;
        int hash = bits ^ 0x63bf94b;
        int i = 0;
        int length;
        if (input == null) {
            length = 0;
        } else {
            length = Math.min(input.length, 32);
        }
        byte[] result = new byte[length];
        for (; i < length; i++) {
            byte b = input[i];
            // The byte is sign-extended before multiplying, so (byte) 0x80 contributes -128.
            int mul = hash ^ seedMix * b;
            if ((Integer.reverseBytes(pool) ^ seedMix) <= 22) {
                seedMix ^= mul * mul;
                mul <<= pool & 0x1f;
            } else {
                pool += Integer.rotateLeft(mul, seedMix & 0x1f);
            }
            int xorState = (mul ^ (state ^ pool ^ seedMix + pool)) + ((b | seedMix) ^ seedMix & 0xcd);
            int cmp;
            if (xorState - xorState <= 30) {
                cmp = pool + ((Integer.lowestOneBit(xorState) ^ xorState) - (xorState >> (xorState & 0x1f)));
            } else {
                cmp = (pool | xorState) ^ xorState & 0x216;
            }
            hash = xorState - (cmp ^ xorState);
            pool = cmp + (hash ^ cmp);
            // The cast keeps only the low 8 bits of the combined int.
            result[i] = (byte) (Integer.rotateLeft(pool, 1) - hash ^ seedMix);
        }
        return result;
    }

    /**
     * Counts tokens under derived keys, up to 32 tokens. Each key is the trimmed token, or "" for
     * null, followed by a hex suffix from 0 to 1f that comes from the running state. For example,
     * " a " with suffix value 27 gives key "a1b". Because the suffix depends on earlier tokens,
     * equal tokens may land under different keys. LinkedHashMap keeps keys in the order they were
     * first inserted.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 104593661;
        int mask = bits ^ 0x63bf8fd;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String token = tokens[index];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            acc ^= mix ^ mix ^ ((mix | hash) ^ mix & 0xca);
            int occurrences = 1;
            for (int round = 0; round < 1; round++) {
                if (acc * acc == acc) {
                    mix = (mix >> (mix & 0x1f)) - (mix << (state & 0x1f));
                } else {
                    mix += (mask | acc) ^ mask & 0x28e;
                }
            }
            int spread = mask - (acc + mask) * 431;
            int blend;
            if (Integer.rotateRight(mix, state & 0x1f) < mix) {
                blend = spread + ((hash | acc) ^ acc & 0x303);
                acc = acc - blend ^ (blend ^ blend);
            } else {
                blend = spread - (acc + spread) * 651;
            }
            int settled = blend - (mix ^ mix);
            mix = mix << (settled & 0x1f) ^ state + acc;
            mask = mix - settled ^ (mix + mix) * 81;
            String raw = tokens[index];
            // Integer.toHexString gives one or two lowercase hex digits here, because the value is
            // masked to 0..31.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 20) - mask ^ mix) & 0x1f);
            Integer previous = counts.get(key);
            // Repeated keys increase the stored count by one each time, and a new key starts at 1.
            if (previous != null) {
                occurrences = 1 + previous;
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters, in forward order, into tokens whose concatenation equals
     * that prefix. Cut points depend only on state and the characters seen so far.
     */
    public String[] splitWords(String input) {
        int entropy = state;
        int salt = 0x63bf7cb ^ Integer.reverseBytes(entropy);
        if (input == null) {
            input = "";
        }
        int windowSize = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int index = 0; index < windowSize; index++) {
            char ch = input.charAt(index);
            int mark = Integer.highestOneBit(salt) ^ entropy;
            int spin = mark ^ (salt << (salt & 0x1f)) + (Integer.bitCount(mark) ^ entropy);
            for (int round = 0; round < 3; round++) {
                // Three rounds feed spin and salt into each other, and entropy stays fixed during
                // these rounds.
                salt += spin * entropy;
                spin = entropy * salt;
            }
            // The character reaches the chain only through its bit count, so characters with the
            // same number of set bits affect the cuts alike.
            entropy -= Integer.bitCount(ch) ^ salt;
            buffer = buffer.append(ch);
            if (((Integer.rotateLeft(spin, 3) ^ entropy ^ salt) & 6) == 0) {
                tokens.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            tokens.add(buffer.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Combines two ints with state through a single branch plus fixed arithmetic.
     */
    public int blendPair(int left, int right) {
        int key = right ^ left ^ state;
        int reversed = Integer.reverse(key);
        int acc = 104593408;
        int mask = reversed ^ 0x63bf800;
        // 104593408 is positive, so any unsigned shift of 1 to 31 makes it smaller. The else
        // branch runs only when the low five bits of left are zero, for example left = 32 or left
        // = 0.
        if (104593408 >>> (left & 0x1f) < 104593408) {
            acc = 104593408 + ((0x63bf800 | key) + (left ^ mask));
            mask -= key ^ key;
        } else {
            key = 104593408 + (Integer.bitCount(state) ^ 0x63bf800);
        }
        int blend = key + ((mask | mask) ^ mask & 0x232 ^ (key + key) * 885) + (mask - mask);
        return Integer.rotateLeft(acc - Integer.rotateRight(mask, mask & 0x1f), 9) - mask ^ blend;
    }

    /**
     * Folds up to 32 longs into a single long. Null or empty input returns a value that depends
     * only on state.
     */
    public long foldLongs(long[] values) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 104592955;
        int mask = reversed ^ 0x63bf63b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // XORs the high half into the low half and keeps 32 bits; for example
            // 0x0000000100000002 folds to 3.
            int folded = (int) (value ^ value >>> 32);
            for (int round = 0; round < 1; round++) {
                int step = acc * folded + (mask - mix);
                mix = step - (step + acc);
            }
            int blend = (mask ^ mix + folded) - (mix ^ mix) + folded * mix;
            acc = (acc ^ Integer.reverse(blend)) + (acc + blend) * 81;
            mask = blend ^ Integer.rotateLeft(blend, blend & 0x1f);
        }
        // Puts the mixed value in the high 32 bits and acc in the low 32, and masking stops acc
        // from sign-extending.
        return (long) (Integer.rotateLeft(acc, 10) ^ mix ^ mask) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Encodes up to the first 64 characters, read backward, into the same number of output
     * characters. Each output character is in the range 32 to 95, space through underscore.
     */
    public String encodeText(String text) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 104593185;
        int mask = reversed ^ 0x63bf721;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int elapsed = 0; elapsed < max; elapsed++) {
            char ch = text.charAt(max - 1 - elapsed);
            int blend = mix + (Integer.rotateRight(mask, mask & 0x1f) ^ mix - mask);
            for (int round = 2; round > 0; round--) {
                // Each of the two rounds picks a branch from blend ^ acc. The second round sees
                // any change the first made to mask or acc.
                if ((blend ^ acc) >= 28) {
                    mask += Integer.reverseBytes(state) ^ acc;
                } else {
                    acc -= state + mask - (acc ^ round);
                }
            }
            int folded = mask & 0x32b ^ (ch | mask);
            mask = folded + (((folded | acc) ^ folded & 0xd) + Integer.rotateRight(blend, acc & 0x1f));
            mix = blend + ((Integer.reverseBytes(blend) ^ mask) + (acc >>> (state & 0x1f)));
            for (int round = 0; round < 2; round++) {
                acc ^= Integer.lowestOneBit(mask) ^ acc ^ ((state | mask) ^ mask & 0x3ba);
            }
            // Masking with 0x3f gives 0..63, and adding 32 shifts this into the printable range.
            builder.append((char) (((Integer.rotateLeft(acc, 15) ^ mix ^ mask) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Produces one byte per input byte, up to 32, keyed by salt and state, and hash and pool carry
     * over from one element to the next.
     */
    public byte[] scrambleBytes(byte[] input, int salt) {
        int key = salt ^ state;
        int bits = Integer.bitCount(key);
        int pool = 104593613;
        int hash = bits ^ 0x63bf8cd;
        int length;
        if (input == null) {
            length = 0;
        } else {
            length = Math.min(input.length, 32);
        }
        byte[] result = new byte[length];
        for (int index = 0; index < length; index++) {
            byte b = input[index];
            int mix = pool - (((key | key) ^ key & 0xfc) + (hash + hash));
            for (int round = 3; round > 0; round--) {
                // The comparison is made after multiplying by 215 under wrapping arithmetic, so
                // overflow can decide the branch.
                if ((mix + round) * 215 > mix) {
                    hash += Integer.reverseBytes(key) ^ hash;
                } else {
                    mix ^= key * round - mix * hash;
                }
            }
            Integer.bitCount(b);
            Integer.rotateLeft(mix, hash & 0x1f);
            for (int round = 0; round < 3; round++) {
                mix += Integer.highestOneBit(hash) ^ hash ^ (Integer.reverseBytes(mix) ^ mix);
            }
            pool = mix - (hash - hash ^ hash * hash);
            // The input byte enters only through Integer.highestOneBit. Bytes 4 to 7 contribute
            // alike, and any negative byte sign-extends and gives Integer.MIN_VALUE.
            hash = Integer.highestOneBit(b) ^ pool;
            result[index] = (byte) (Integer.rotateLeft(pool, 17) + hash ^ key);
        }
        return result;
    }

    /**
     * Maps one int plus state to an int, with the first branch chosen by comparing the derived
     * mask against a constant offset by state.
     */
    public int mixSingle(int n) {
        int key = state ^ n;
        int mask = Integer.reverseBytes(key) ^ 0x63bf5e6;
        int base;
        if (104592870 - state >= mask) {
            key = key & 0xb7 ^ (key | mask) ^ (Integer.highestOneBit(mask) ^ key);
            base = 104592870 - (state + mask);
        } else {
            base = 1634263;
        }
        int spread = mask - (key + key - (key - key));
        int twist = base * spread ^ key << (spread & 0x1f);
        // Precedence makes this (spread + n) & 3, so the case is one of 0 to 3.
        int branch = spread + n & 3;
        switch (branch) {
            case 0:
                key += (key + twist) * 311;
                break;
            case 1:
                spread ^= spread + twist;
                break;
            case 2:
                twist = (state + spread) * 209;
                break;
            case 3:
                key ^= twist - n;
                break;
            default:
                spread -= Integer.lowestOneBit(spread) ^ key;
                break;
        }
        int settled = spread - (spread ^ spread);
        int blend = settled - (key + n + ((key | settled) ^ key & 0x21a));
        int offset = blend - state;
        int tail = Integer.rotateLeft(twist, n & 0x1f) ^ offset ^ blend;
        return key ^ Integer.rotateLeft(twist, 29) + tail;
    }

    /**
     * Sorts up to 32 values into buckets keyed 0 to 11, where the key comes from the running mix
     * state. Each stored entry is value ^ mask, not the original value. Buckets appear in the
     * order they were first created.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 104593814;
        int mask = bits ^ 0x63bf996;
        int safeLength = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < safeLength; i++) {
            int value = values[i];
            int shifted = mask ^ acc >>> (state & 0x1f);
            // The left side reduces to the low 8 bits of shifted, so the else branch runs only
            // when value equals that byte.
            if (((shifted | shifted) ^ shifted & 0xff) != value) {
                acc *= value;
                shifted -= acc ^ acc ^ acc - value;
            } else {
                mix = (acc | value) ^ acc & 0x208;
            }
            mask = shifted ^ ((acc | shifted) ^ acc & 0x3a3) + mix * acc;
            for (int fold = 0; fold < 4; fold++) {
                if ((Integer.lowestOneBit(mask) ^ acc) == acc) {
                    acc -= (mask | acc) ^ mask & 0x166 ^ ((mask | mix) ^ mask & 0x20a);
                } else {
                    mask ^= mix >> (mix & 0x1f);
                }
            }
            acc ^= acc - mask - mask * mix;
            // Clearing the sign bit before taking % 12 keeps the key from being negative.
            int bucketKey = ((Integer.rotateLeft(acc, 1) - mask ^ mix) & 0x7fffffff) % 12;
            List<Integer> bucket = buckets.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(bucketKey, bucket);
            }
            bucket.add(value ^ mask);
        }
        return buckets;
    }

    /**
     * Scales each value, up to 32, by (k + 1) / (|pool| + 1), where k is in 0..127, the same shape
     * of factor as scaleDoubles but computed from a different chain.
     */
    public double[] weightDoubles(double[] values) {
        int pulse = state;
        int pool = 0x63bf7db ^ Integer.bitCount(pulse);
        int bound;
        if (values == null) {
            bound = 0;
        } else {
            bound = Math.min(values.length, 32);
        }
        double[] mixed = new double[bound];
        for (int idx = 0; idx < bound; idx++) {
            int low = (int) Double.doubleToLongBits(values[idx]);
            for (int step = 0; step < 2; step++) {
            }
            int current = state;
            int spread = (pool | current) ^ pool & 0x1fd;
            int blend = spread ^ pool - spread;
            // Masking with 3 gives 0 to 3. Cases 0 to 2 are handled explicitly, and 3 falls to
            // default.
            int dalbetia = current * pool & 3;
            switch (dalbetia) {
                case 0:
                    pool = (low + blend) * 753;
                    break;
                case 1:
                    pulse -= blend * blend + ((pool | pool) ^ pool & 0x231);
                    break;
                case 2:
                    pulse -= low * blend;
                    break;
                default:
                    blend -= (blend | pulse) ^ blend & 0x32f;
                    break;
            }
            pool = pool * blend + Integer.rotateRight(pool, pool & 0x1f);
            // Widening pool to double before Math.abs keeps the divisor at least 1.0.
            mixed[idx] = values[idx] * (((Integer.rotateLeft(blend, 9) + pool ^ pulse) & 0x7f) + 1.0) / (Math.abs((double) pool) + 1.0);
        }
        return mixed;
    }

    /**
     * Returns running totals of up to 32 per-element longs, so result[i] is the wrapping sum of
     * elements 0 through i.
     */
    public long[] accumulateLongs(int[] values) {
        int capturedState = state;
        int bits = Integer.bitCount(capturedState);
        int acc = 104592892;
        int salt = bits ^ 0x63bf5fc;
        int index = 0;
        int safeLength;
        if (values == null) {
            safeLength = 0;
        } else {
            safeLength = Math.min(values.length, 32);
        }
        long[] result = new long[safeLength];
        long accumulator = 0L;
        for (; index < safeLength; index++) {
            int currentValue = values[index];
            int altered = salt ^ (salt * currentValue ^ capturedState * currentValue);
            acc += acc - state + altered * currentValue;
            int combined = altered ^ (Integer.reverse(acc) ^ capturedState) - (Integer.lowestOneBit(currentValue) ^ altered);
            for (int k = 0; k < 4; k++) {
                if (combined >>> (capturedState & 0x1f) <= 5) {
                    capturedState = (acc >> (acc & 0x1f)) - Integer.rotateLeft(acc, state & 0x1f);
                } else {
                    capturedState += capturedState - acc;
                }
            }
            salt = combined ^ capturedState - capturedState + combined * capturedState;
            // Builds a long with a mixed high half and acc as the low half, then adds it to
            // accumulator, which wraps silently on overflow.
            accumulator += (long) (Integer.rotateLeft(acc, 15) + salt ^ capturedState) << 32 ^ acc & 0xffffffffL;
            result[index] = accumulator;
        }
        return result;
    }
}
