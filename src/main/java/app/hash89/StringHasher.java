/*
 * Deterministic bit-mixing routines that turn strings, int, long and byte arrays, string maps and
 * int pairs into hashes, bucket tallies, chunk lists, index lookups, packed longs and gcd-based
 * values. Each method copies the public field state into per-call locals (usually seedValue, phase
 * and accumulator) and pushes its input through wrapping adds, multiplies, xors, shifts and
 * rotations. No method writes state, so a result depends only on the arguments and state's current
 * value. Inputs are capped (64 characters, 32 array items or tokens, 16 matrix rows and columns,
 * 64 generated longs), and null strings, arrays and maps count as empty. The splitters share one
 * pattern: append each character to a buffer, then close a chunk when chosen bits of a mix are all
 * zero.
 */
package app.hash89;

import app.hash143.lib2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StringHasher {

    /**
     * Mixing input read by every method below. It is public and mutable, so assigning it changes
     * every later result, and two instances give equal outputs only while their state values
     * match.
     */
    public int state = 227633;

    /**
     * Fixed once by the constructor; being final it cannot change afterwards.
     */
    public final long seed;

    /**
     * Assigns only seed; state keeps its declared initial value until a caller changes it.
     */
    public StringHasher() {
        seed = 379613409L;
    }

    /**
     * Hashes at most the first 64 characters of value, visiting them from the last one toward
     * index 0, with seedValue xored into state as the starting hash; null hashes like the empty
     * string, which returns the final mix of the start values. Each character runs a fixed
     * two-round phase/accumulator update, then one of four branches. Only branch 1 reads the
     * character, so a character that lands in another branch affects the result only through what
     * it leaves for later steps.
     */
    public int hashStringSeeded(String value, int seedValue) {
        int hash = seedValue ^ state;

        int phase = Integer.bitCount(hash) ^ 0x16A07471;
        int accumulator = 379614321;

        String text = value == null ? "" : value;
        // For a 100-character string, length is 64 and i = 0 reads index 63, so characters 64 to
        // 99 never reach the hash.
        int length = Math.min(text.length(), 64);

        int i = 0;
        while (i < length) {
            char current = text.charAt(length - 1 - i);

            // In Java & binds tighter than ^, which binds tighter than |. So (hash | hash) ^ hash
            // & 0x1b6 is hash ^ (hash & 0x1b6), which is hash with the 0x1b6 bits cleared. The
            // same shape recurs throughout this class.
            accumulator += ((hash | hash) ^ hash & 0x1b6) + (phase - accumulator);
            int mixed = hash ^ (Integer.highestOneBit(hash) ^ phase);
            int rounds = 2;
            while (rounds-- > 0) {
                phase = (Integer.lowestOneBit(phase) ^ accumulator) + ((phase | accumulator) ^ phase & 0xc6);
                accumulator = accumulator + phase - ((mixed | phase) ^ mixed & 0x74);
            }

            Integer.bitCount(accumulator);
            phase = state * accumulator - (Integer.lowestOneBit(accumulator) ^ accumulator);
            hash = mixed * accumulator ^ (Integer.highestOneBit(accumulator) ^ phase);

            // Masking with 3 keeps the selector in 0..3 even when the xor is negative, so default
            // handles only the value 3.
            switch ((Integer.reverse(hash) ^ accumulator) & 3) {
                case 0 -> hash += Integer.rotateRight(accumulator, phase & 31) + (phase - state);
                case 1 -> hash += (current + phase) * 405;
                case 2 -> phase -= accumulator + state - (accumulator - state);
                default -> accumulator ^= accumulator + accumulator + (Integer.bitCount(phase) ^ hash);
            }

            i++;
        }

        // By precedence this is (rotateLeft(accumulator, 23) - phase) ^ hash.
        return Integer.rotateLeft(accumulator, 23) - phase ^ hash;
    }

    /**
     * Uses the same framing as hashStringSeeded: the first 64 characters, read backwards, and null
     * treated as empty. The per-character step differs. A switch on rotor is followed by three
     * fixed updates that fold the character into phase, accumulator and hash on every iteration,
     * so each character always reaches the result.
     */
    public int hashStringAlt(String value, int seedValue) {
        int hash = seedValue ^ state;

        int phase = Integer.bitCount(hash) ^ 0x16A07105;
        int accumulator = 379613445;

        String text = value == null ? "" : value;
        int length = Math.min(text.length(), 64);

        for (int i = 0; i < length; i++) {
            char current = text.charAt(length - 1 - i);

            int rotor = (accumulator + accumulator) * 783;
            switch ((rotor & 3)) {
                case 0 -> phase = phase + Integer.rotateLeft(accumulator, (state & 31));
                case 1 -> hash = hash - (hash + current);
                case 2 -> phase *= accumulator;
                default -> hash = hash ^ (accumulator - hash - (hash >>> (hash & 31)));
            }

            phase = phase - (accumulator + state);
            // Subtraction binds tighter than ^, so the subtrahend is (accumulator - state) ^
            // (phase + current).
            accumulator = accumulator - (accumulator - state ^ (phase + current));
            hash = hash + ((phase - current) ^ Integer.rotateRight(hash, phase & 31));
        }

        return (Integer.rotateLeft(accumulator, 29) - phase) ^ hash;
    }

    /**
     * Third string hash with the same 64-character, backward framing. Each character derives mixed
     * and shifted from the running values, runs three conditional rounds that change either phase
     * or shifted, then four rounds that double or xor accumulator. Finally hash is rebuilt from
     * scratch out of shifted, the bit-reversed character and accumulator.
     */
    public int hashStringWithSeed(String value, int seedValue) {
        int hash = seedValue ^ state;

        int phase = Integer.bitCount(hash) ^ 0x16A0742A;
        int accumulator = 379614250;

        String text = value == null ? "" : value;
        int length = Math.min(text.length(), 64);

        for (int i = 0; i < length; i++) {
            char current = text.charAt(length - 1 - i);

            // The previous hash feeds forward only here, because hash is reassigned outright at
            // the end of each iteration.
            int mixed = hash ^ (accumulator + state) * 681;
            int shifted = mixed - Integer.rotateLeft(accumulator + (phase - state), mixed & 31);
            accumulator = Integer.rotateRight(phase, state & 31);

            int rounds = 3;
            while (rounds-- > 0) {
                // By precedence the test is ((phase | accumulator) ^ (phase & 0x30a)) !=
                // accumulator; rounds counts 2, 1, 0 inside the body.
                if (((phase | accumulator) ^ phase & 0x30a) != accumulator) {
                    phase ^= Integer.rotateLeft(phase, accumulator & 31) ^ shifted + shifted;
                } else {
                    shifted ^= (Integer.lowestOneBit(shifted) ^ shifted) - (Integer.reverseBytes(rounds) ^ phase);
                }
            }

            for (int iter = 0; iter < 4; iter++) {
                // On the first pass iter is 0, so the product is 0 and accumulator doubles exactly
                // when shifted is positive.
                if (phase * iter < shifted) {
                    accumulator = accumulator + accumulator;
                } else {
                    accumulator ^= shifted - state + (accumulator + phase);
                }
            }

            // The char widens to int before Integer.reverse, so its 16 bits move into the high
            // half of the word.
            hash = shifted - ((Integer.reverse(current) ^ accumulator) + ((current | shifted) ^ shifted & 0x112));
        }

        return (Integer.rotateLeft(accumulator, 8) + phase) ^ hash;
    }

    /**
     * Derives a long from a and b in three stages. First a four-round mix of a ^ b ^ state. Then a
     * and b become two positive operands, each its magnitude plus a low byte of the mix plus 1.
     * Finally their greatest common divisor is xored with an int mix. The int is sign-extended
     * into the long, so a negative mix flips all high 32 bits; for example, a gcd of 6 xored with
     * -1 gives -7.
     */
    public long combineLongs(int a, int b) {
        int value = a ^ b ^ state;

        int phase = Integer.bitCount(value) ^ 0x16A071B6;
        int accumulator = 379613622;

        int rounds = 4;
        do {
            accumulator ^= value >> (state & 31);
            phase = (phase ^ accumulator) + (accumulator << (rounds & 31));
        } while (--rounds > 0);

        int sum = accumulator + (value - state + (accumulator + accumulator));
        int mixed = (value - (value << (sum & 31)) + a) * 125 + (sum + phase) * 267;

        // Widening to long before Math.abs keeps a = Integer.MIN_VALUE at 2147483648 rather than a
        // negative int. Adding 0..255 plus 1 makes each operand at least 1, so the loop below ends
        // with a gcd of at least 1.
        long divisor = Math.abs((long) a) + (mixed & 0xFF) + 1L;
        long remainder = Math.abs((long) b) + (sum & 0xFF) + 1L;

        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            // Trace with divisor 12 and remainder 18: previous 12, divisor 18, remainder 12;
            // previous 18, divisor 12, remainder 6; previous 12, divisor 6, remainder 0; previous
            // 6, divisor 0. So 6 is the gcd that gets xored.
            long previous = divisor;
            divisor = remainder;
            if (divisor == 0L) {
                return previous ^ (mixed ^ Integer.rotateLeft(sum, 6) ^ phase);
            }
            remainder = previous % divisor;
        }
    }

    /**
     * Tallies weights into 14 buckets, one step per character, over the first 64 characters read
     * backwards. Each step adds 1 to 4 to a single bucket, so the bucket total for n characters
     * lies between n and 4n, and empty or null input returns 14 zeros. The bucket index and the
     * weight both come from the running mix, so the same character can land in different buckets
     * at different positions.
     */
    public int[] countBuckets14(String value) {
        int seedValue = state;

        int phase = Integer.bitCount(seedValue) ^ 0x16A07472;
        int accumulator = 379614322;

        String text = value == null ? "" : value;
        int length = Math.min(text.length(), 64);

        int[] buckets = new int[14];

        for (int i = 0; i < length; i++) {
            char current = text.charAt(length - 1 - i);

            int modifier = accumulator ^ ((state | seedValue) ^ seedValue & 0x30a);
            int rounds = 3;
            do {
                // The ternary binds loosest, so seedValue grows by one arm or the other depending
                // on whether the wrapped sum seedValue + phase is at most seedValue; phase and
                // modifier stay fixed across the three rounds.
                seedValue += seedValue + phase <= seedValue ? modifier - phase : phase * phase ^ (phase ^ modifier);
            } while (--rounds > 0);

            phase = seedValue << (modifier & 31);
            accumulator = modifier ^ (current + modifier) * 873 + (modifier >>> (seedValue & 31)) ^ seedValue + phase;

            // Clearing the sign bit keeps % 14 non-negative. For example, -5 becomes 2147483643,
            // which is 11 modulo 14, instead of the -5 that would index out of bounds.
            int bucketIndex = (Integer.rotateLeft(accumulator, 19) + phase ^ seedValue) & Integer.MAX_VALUE;
            // The weight is the low two bits of phase plus 1, so each step adds between 1 and 4.
            buckets[bucketIndex % 14] += (phase & 3) + 1;
        }

        return buckets;
    }

    /**
     * Produces min(64, max(0, count)) packed longs, so a negative count gives an empty list and
     * counts above 64 give 64 values. count is also xored into the starting seed. As a result, the
     * three values for count 3 are in general not the first three for count 4. Each value depends
     * on all earlier iterations through the chained seedValue, phase and accumulator.
     */
    public List<Long> generateLongSequence(int count) {
        int seedValue = state ^ count;

        int phase = Integer.reverseBytes(seedValue) ^ 0x16A07129;
        int accumulator = 379613481;

        List<Long> output = new ArrayList<>();
        int iterations = Math.min(64, Math.max(0, count));

        for (int i = 0; i < iterations; i++) {
            int rounds = 4;
            do {
                // By precedence the test is ((phase | state) ^ (phase & 0x22f)) >= seedValue,
                // repeated for rounds 4, 3, 2 and 1.
                if (((phase | state) ^ phase & 0x22f) >= seedValue) {
                    accumulator = phase - i;
                } else {
                    phase += phase + state;
                }
            } while (--rounds > 0);

            // By precedence this subtracts (seedValue & ~0xc9) ^ (phase - state), because (s | s)
            // ^ (s & M) equals s with the M bits cleared.
            accumulator -= (seedValue | seedValue) ^ seedValue & 0xc9 ^ phase - state;

            if (Integer.rotateRight(seedValue, state & 31) != accumulator) {
                int shift = i & 31;
                accumulator = phase >> shift ^ Integer.rotateRight(accumulator, shift) + Integer.rotateLeft(accumulator, phase & 31);
            } else {
                seedValue ^= (Integer.highestOneBit(state) ^ phase) - accumulator * seedValue;
            }

            int sum = seedValue + accumulator;
            // seedValue carries into the next iteration, which is what chains each packed value to
            // the ones before it.
            seedValue = sum + ((accumulator + i) * 163 - Integer.rotateRight(sum, sum & 31));

            // The shift binds tighter than ^, and the mask keeps accumulator from sign-extending.
            // With accumulator -1 the low half is 0xFFFFFFFF and the high half is left unchanged,
            // whereas without the mask every high bit would flip.
            long packed = (long) (Integer.rotateLeft(accumulator, 29) + phase ^ seedValue) << 32 ^ accumulator & 0xFFFF_FFFFL;
            output.add(packed);
        }

        return output;
    }

    /**
     * Straight-line mix of two ints. a and b enter only through a ^ b ^ state, so mixIntPair(a, b)
     * equals mixIntPair(b, a), and any pair with the same xor gives the same result. For example,
     * (1, 2) and (3, 0) match because both xor to 3.
     */
    public int mixIntPair(int a, int b) {
        int[] scratch = new int[2];

        int value = a ^ b ^ state;

        int phase = Integer.bitCount(value) ^ 0x16A0716D;
        int total = phase + (phase - state ^ (phase + 379613549) * 813);
        int mixed = value ^ (379613549 << (total & 31)) - (state ^ total);

        scratch[0] = 379613549 - mixed;
        scratch[1] = 0x16A0716D ^ mixed;

        for (int i = 0; i < 2; i++) {
            int offset = mixed - state;
            // offset does not change inside the loop, so after both passes total has grown by
            // scratch[0] + scratch[1] + 2 * (mixed - state).
            total = total + scratch[i] + offset;
        }

        // By precedence this is mixed ^ (rotateLeft(mixed ^ state, 21) + total).
        return mixed ^ Integer.rotateLeft(mixed ^ state, 21) + total;
    }

    /**
     * Scrambles one int without loops. A support value built from state ^ value decides whether
     * phase and accumulator are rebuilt or support is squared and grown. Then value, reversed and
     * xored with accumulator, is mixed with support and phase. The low five bits of value act as a
     * rotation amount twice: once in the branch test and once in the tail.
     */
    public int scrambleInt(int value) {
        int seedValue = state ^ value;

        int phase = Integer.bitCount(seedValue) ^ 0x16A0744D;
        int accumulator = 379614285;

        int support = seedValue - (Integer.reverseBytes(phase) ^ 0x16A0744D);
        int shift = value & 31;

        if (Integer.rotateRight(support, shift) > 379614285) {
            phase -= phase + state + ((phase | state) ^ phase & 0x3cb);
            // The xor applies to the whole subtraction chain on its right, because - binds tighter
            // than ^.
            accumulator = 0x16A0744D ^ support - state - (Integer.highestOneBit(379614285) ^ 0x16A0744D);
        } else {
            support += support * support + (support ^ 0x16A0744D);
        }

        int mixed = (Integer.reverse(value ^ accumulator) ^ support) + (phase >>> (support & 31));
        int tail = Integer.rotateLeft(mixed, shift) + (support + phase);

        return Integer.rotateLeft(mixed, 17) ^ tail ^ phase;
    }

    /**
     * Splits the first 64 characters of input, in their original order, into chunks. Every
     * character is appended before the cut test, and a chunk closes only after an append, so no
     * chunk is empty. Joining the chunks rebuilds the scanned text, and null or empty input yields
     * an empty array. Where the cuts fall depends on the running mix, which folds in each
     * character.
     */
    public String[] splitChunks(String input) {
        int seedValue = state;

        int phase = Integer.reverse(seedValue) ^ 0x16A07139;
        int accumulator = 379613497;

        String source = input == null ? "" : input;
        int length = Math.min(source.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char current = source.charAt(i);

            for (int round = 0; round < 2; round++) {
                int mixed = phase ^ (state ^ phase ^ (accumulator + seedValue) * 597);
                phase = mixed - ((seedValue + round) * 883 - mixed * mixed);
            }

            accumulator = phase + seedValue - ((phase + current) * 673 + (Integer.highestOneBit(state) ^ seedValue));

            int inner = 3;
            while (inner-- > 0) {
                if (seedValue >> (state & 31) > phase) {
                    phase ^= accumulator - phase + (state + phase);
                } else {
                    seedValue = seedValue * accumulator - (accumulator ^ phase);
                }
            }

            seedValue = seedValue >> (phase & 31) ^ Integer.rotateLeft(phase, current & 31);

            buffer.append(current);

            // A cut happens when bits 1 and 2 of the mix are both zero; bit 0 is not tested.
            if ((6 & (Integer.rotateLeft(accumulator, 6) ^ seedValue ^ phase)) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        // Flushes the trailing characters that followed the last cut, so the final chunk can be
        // shorter or longer than the others.
        if (buffer.length() > 0) {
            parts.add(buffer.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Chunk splitter that reads the first 64 characters from the last one backward. Each chunk
     * therefore holds characters in reverse order, and joining the chunks gives the scanned text
     * reversed. For example, "abc" can come back as ["cb", "a"]. A cut needs the low three bits of
     * the mix to be zero, which is a stricter test than the two-bit splitters.
     */
    public String[] splitAtMask8(String input) {
        int seedValue = state;

        int phase = Integer.reverseBytes(seedValue) ^ 0x16A072E6;
        int accumulator = 379613926;

        String source = input == null ? "" : input;
        int length = Math.min(source.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        int i = 0;
        while (i < length) {
            char current = source.charAt(length - 1 - i);

            int total = (seedValue + seedValue) * 205 + Integer.rotateLeft(accumulator, state & 31);
            seedValue += phase * state + ((phase | phase) ^ phase & 0x24c);

            switch (seedValue - phase & 3) {
                case 0 -> phase -= (seedValue | total) ^ seedValue & 0x352;
                case 1 -> seedValue = total * total + (phase - state);
                case 2 -> phase += Integer.lowestOneBit(current) ^ seedValue;
                default -> phase ^= Integer.rotateLeft(phase, phase & 31) - state * phase;
            }

            int remix = total - (total + total) * 185;
            int zero = phase - phase;
            // zero is always 0, so offset works out to remix + ((remix | state) ^ (remix & 0x3f)).
            int offset = remix - (zero - ((remix | state) ^ remix & 0x3f));
            Integer.lowestOneBit(state);

            for (int index = 0; index < 4; index++) {
                // Each pass adds seedValue << s, which is seedValue * (1 + 2^s) in wrapping
                // arithmetic. With s = 0 each pass doubles the value, so four passes multiply it
                // by 16.
                seedValue += seedValue << (phase & 31);
            }

            accumulator = state * phase + offset;

            buffer.append(current);

            if (((Integer.rotateLeft(accumulator, 31) - phase ^ seedValue) & 7) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
            i++;
        }

        if (buffer.length() > 0) {
            parts.add(buffer.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Copies source into an insertion-ordered map whose keys are prefix + key + a hex suffix.
     * Values pass through String.valueOf unchanged, except that null becomes "null"; null keys and
     * a null prefix likewise become "null" and "". The suffix comes from state chained across all
     * earlier entries, so the same key gets different suffixes at different positions, and the
     * result depends on the source map's iteration order. When two rewritten keys collide, put
     * keeps the later value at the earlier position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int seedValue = state;

        int phase = Integer.bitCount(seedValue) ^ 0x16A0740D;
        int accumulator = 379614221;

        Map<String, String> output = new LinkedHashMap<>();
        if (source == null) {
            return output;
        }

        String effectivePrefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyEnergy = key.hashCode();

            int mixed = accumulator ^ (seedValue + accumulator) * 101;
            int rotated;
            // The comparison uses (seedValue | state) ^ (seedValue & 0x3c9); only the first arm
            // mixes the key's hashCode into rotated.
            if (((seedValue | state) ^ seedValue & 0x3c9) >= seedValue) {
                mixed ^= (mixed | phase) ^ mixed & 0x73 ^ mixed - phase;
                rotated = mixed ^ keyEnergy;
            } else {
                rotated = Integer.rotateLeft(phase, state & 31);
            }

            int step = mixed ^ rotated ^ (Integer.bitCount(seedValue) ^ seedValue);
            int shift = keyEnergy & 31;
            seedValue ^= step * keyEnergy + Integer.rotateRight(phase, shift);
            accumulator = step ^ (Integer.rotateLeft(seedValue, shift) ^ seedValue * step);

            String rawKey = effectivePrefix + key;
            // Integer.toHexString writes 1 to 8 lowercase digits with no leading zeros, so the
            // suffix length varies. For example, 255 gives "ff" and -1 gives "ffffffff".
            String suffix = Integer.toHexString(Integer.rotateLeft(accumulator, 8) ^ seedValue ^ phase);

            String value = String.valueOf(entry.getValue());
            output.put(rawKey + suffix, value);
        }

        return output;
    }

    /**
     * Works like prefixMapKeys: it also rewrites keys as prefix + key + hex suffix and passes
     * values through String.valueOf. Only the per-entry mixing and the final 21-bit rotation
     * differ, and each entry's suffix again depends on every entry before it.
     */
    public Map<String, String> prefixMapValues(Map<String, String> source, String prefix) {
        int seedValue = state;

        int phase = Integer.bitCount(seedValue) ^ 0x16A07349;
        int accumulator = 379614025;

        Map<String, String> output = new LinkedHashMap<>();
        if (source == null) {
            return output;
        }

        String effectivePrefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyEnergy = key.hashCode();

            int mixed = phase + (Integer.reverse(phase) ^ phase ^ (Integer.bitCount(keyEnergy) ^ accumulator));
            seedValue += (keyEnergy + mixed) * 295 ^ mixed + mixed;
            // a -= a - m leaves a equal to m, so accumulator becomes mixed.
            accumulator -= accumulator - mixed;
            phase = mixed - (Integer.rotateLeft(accumulator, seedValue & 31) ^ (Integer.highestOneBit(accumulator) ^ accumulator));

            int i = 0;
            while (i < 2) {
                // (seedValue | seedValue) ^ (seedValue & 0x58) is seedValue with the 0x58 bits
                // cleared.
                accumulator = accumulator + ((seedValue | seedValue) ^ (seedValue & 0x58));
                phase = phase - (((phase + phase) * 761) - (seedValue - accumulator));
                i++;
            }

            String rawKey = effectivePrefix + key;
            String suffix = Integer.toHexString(Integer.rotateLeft(accumulator, 21) ^ seedValue ^ phase);

            String value = String.valueOf(entry.getValue());
            output.put(rawKey + suffix, value);
        }

        return output;
    }

    /**
     * Splits the first 64 characters, in their original order, into non-empty chunks that join
     * back to the scanned text. No mixing step reads the character, so the cut positions depend
     * only on the position and on state, not on the text. A cut needs the low two bits of the mix
     * to be zero.
     */
    public String[] splitByBits(String input) {
        int seedValue = state;

        int phase = Integer.bitCount(seedValue) ^ 0x16A0748E;
        int accumulator = 379614350;

        String source = input == null ? "" : input;
        int length = Math.min(source.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char current = source.charAt(i);

            int product = phase * seedValue;
            // product - product is 0, so this sets seedValue to seedValue * 1406 with wrapping.
            seedValue = (seedValue + seedValue) * 703 - (product - product);

            phase = accumulator - state;

            int j = 0;
            while (j < 4) {
                accumulator = accumulator - seedValue ^ ((state | seedValue) ^ seedValue & 0x43);
                j++;
            }

            buffer.append(current);

            int boundary = ((Integer.rotateLeft(accumulator, 8) ^ seedValue ^ phase) & 3);
            if (boundary == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        if (buffer.length() > 0) {
            parts.add(buffer.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts up to the first 32 tokens under addressed keys. Each key is the trimmed token, or ""
     * for null, plus one or two hex digits taken from the low five bits of a running mix. Keys
     * appear in order of first occurrence. The mix hashes the untrimmed token, so " a" and "a"
     * share a base key but usually steer the mix differently. The same token can also land under
     * different suffixes at different positions.
     */
    public Map<String, Integer> countPrefixedOccurrences(String[] tokens) {
        int phase = Integer.bitCount(state) ^ 0x16A0720D;
        int accumulator = 379613709;

        Map<String, Integer> counts = new LinkedHashMap<>();
        String[] safeTokens = tokens == null ? new String[0] : tokens;

        int limit = Math.min(safeTokens.length, 32);

        for (int i = 0; i < limit; i++) {
            String token = safeTokens[i];
            int tokenEnergy = token == null ? 0 : token.hashCode();

            Integer.lowestOneBit(accumulator);
            int gate = Integer.reverseBytes(state) ^ accumulator ^ accumulator * tokenEnergy;
            int mixed = accumulator ^ (phase >>> (gate & 31)) + (phase >>> (tokenEnergy & 31));

            int rounds = 4;
            do {
                // phase ^ phase is 0, so this branch runs only when mixed is exactly 0.
                if ((phase ^ phase) == mixed) {
                    mixed ^= gate - tokenEnergy + (Integer.highestOneBit(state) ^ gate);
                } else {
                    // gate ^ (mixed ^ gate) cancels gate, so this simply sets gate to mixed.
                    gate ^= mixed ^ gate;
                }
            } while (--rounds > 0);

            accumulator = mixed + (((mixed | mixed) ^ mixed & 0x3f) - (gate + state));
            phase ^= (accumulator | state) ^ accumulator & 0x261;

            String rawToken = safeTokens[i];
            // Masking with 31 keeps the suffix in 0..31, so it is one hex digit from "0" to "f" or
            // two from "10" to "1f". For example, 26 gives "1a".
            String tokenAddress = (rawToken == null ? "" : rawToken.trim())
                    + Integer.toHexString((Integer.rotateLeft(accumulator, 26) + phase ^ gate) & 31);

            // A missing key starts at 1; otherwise the stored count grows by 1.
            Integer current = counts.get(tokenAddress);
            int updated = current == null ? 1 : current + 1;
            counts.put(tokenAddress, updated);
        }

        return counts;
    }

    /**
     * Reads the first 64 characters backwards and cuts on the low two bits of the mix. Chunks
     * therefore hold reversed text, and joining them gives the scanned text reversed, with no
     * empty chunks.
     */
    public String[] splitByRotation(String input) {
        int seedValue = state;

        int phase = Integer.reverse(seedValue) ^ 0x16A07303;
        int accumulator = 379613955;

        String source = input == null ? "" : input;
        int length = Math.min(source.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        int i = 0;
        while (i < length) {
            char current = source.charAt(length - 1 - i);

            accumulator = accumulator - (seedValue - seedValue) - (seedValue ^ seedValue);
            int square = accumulator * accumulator;
            // By precedence this is (seedValue + accumulator * current - square) ^ (square + 0),
            // which uses the wrapped square of accumulator.
            seedValue = seedValue + accumulator * current - square ^ square + (phase - phase);

            // The guard is 0..3; values 2 and 3 both take the default arm.
            int guard = ((seedValue | phase) ^ seedValue & 0xae) & 3;
            switch (guard) {
                case 0 -> seedValue ^= (seedValue + current) * 525 - Integer.rotateLeft(phase, current & 31);
                case 1 -> phase = phase + (seedValue ^ phase);
                default -> seedValue ^= seedValue + accumulator ^ (phase ^ accumulator);
            }

            buffer.append(current);

            int marker = Integer.rotateLeft(accumulator, 1) - phase ^ seedValue;
            if ((marker & 3) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
            i++;
        }

        if (buffer.length() > 0) {
            parts.add(buffer.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Forward splitter in which phase is rebuilt from accumulator and seedValue at the start of
     * every character, so only accumulator and seedValue carry between characters. A cut needs
     * bits 1 and 2 of the mix to be zero, and chunks join back to the first 64 characters in
     * order.
     */
    public String[] splitByShift(String input) {
        int seedValue = state;
        Integer.reverse(seedValue);

        String source = input == null ? "" : input;
        int length = Math.min(source.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        int accumulator = 379614397;
        for (int i = 0; i < length; i++) {
            char current = source.charAt(i);

            int[] shifts = new int[3];
            int phase = accumulator - (seedValue ^ accumulator);
            int energy = (seedValue + current) * 895;
            int shift = seedValue & 31;

            shifts[0] = phase >>> shift;
            shifts[1] = phase ^ state;
            shifts[2] = (state | phase) ^ phase & 0x149;

            for (int j = 0; j < shifts.length; j++) {
                phase = Integer.rotateRight(energy, shifts[j] & 31) ^ shifts[j] * energy;
            }

            int result;
            // Both sides are compared as signed ints after the wrapping shift, so a shift that
            // sets the sign bit sends the step to the else arm.
            if (energy << shift > phase) {
                int widened = phase + (phase * phase - ((seedValue | current) ^ seedValue & 0x3f));
                result = widened + ((seedValue << (widened & 31)) - (energy >>> (state & 31)));
            } else {
                result = phase - (state + phase) * 365;
            }

            accumulator = result - (energy - state ^ (Integer.reverseBytes(current) ^ result));
            buffer.append(current);

            if (((Integer.rotateLeft(accumulator, 3) + energy ^ seedValue) & 6) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        if (buffer.length() > 0) {
            parts.add(buffer.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same contract as countPrefixedOccurrences: up to 32 tokens, each keyed by its trimmed text
     * plus a 0..31 hex suffix and counted in first-seen order. Here the mix rotates accumulator by
     * phase each step and picks one of four updates from the low bits of lowestOneBit(seedValue) ^
     * accumulator.
     */
    public Map<String, Integer> countTrimmedOccurrences(String[] tokens) {
        int seedValue = state;

        int phase = Integer.reverse(seedValue) ^ 0x16A073E3;
        int accumulator = 379614179;

        Map<String, Integer> counts = new LinkedHashMap<>();
        String[] entries = tokens == null ? new String[0] : tokens;

        int max = Math.min(entries.length, 32);

        for (int i = 0; i < max; i++) {
            String token = entries[i];
            int energy = token == null ? 0 : token.hashCode();
            phase -= (Integer.lowestOneBit(state) ^ phase) + Integer.rotateRight(accumulator, energy & 31);

            int shift = phase & 31;
            accumulator = Integer.rotateLeft(accumulator, shift);

            int variant = (Integer.lowestOneBit(seedValue) ^ accumulator) & 3;
            switch (variant) {
                case 0 -> accumulator ^= (phase | seedValue) ^ phase & 0x3cb;
                case 1 -> phase += accumulator;
                case 2 -> seedValue = seedValue << (accumulator & 31) ^ Integer.rotateRight(phase, seedValue & 31);
                case 3 -> seedValue ^= (phase << (seedValue & 31)) - Integer.rotateRight(phase, shift);
                default -> seedValue = Integer.bitCount(energy) ^ accumulator;
            }

            int rounds = 2;
            while (rounds-- > 0) {
                accumulator -= accumulator - accumulator;
                // seedValue - seedValue cancels, so each round sets phase to 2 * phase -
                // seedValue.
                phase += seedValue - seedValue + (phase - seedValue);
            }

            // The two seedValue terms on the right cancel under xor, so this subtracts phase ^
            // accumulator.
            seedValue -= phase ^ seedValue ^ (seedValue ^ accumulator);

            String raw = entries[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(accumulator, 15) ^ seedValue ^ phase) & 31);

            Integer current = counts.get(key);
            int total = 1 + (current == null ? 0 : current);
            counts.put(key, total);
        }

        return counts;
    }

    /**
     * Tallies weights of 1 to 4 into four buckets over the first 64 characters in forward order.
     * Empty or null input returns four zeros, and the bucket total lies between n and 4n for n
     * scanned characters.
     */
    public int[] countBuckets4(String value) {
        int seedValue = state;

        int phase = Integer.reverseBytes(seedValue) ^ 0x16A07210;
        int accumulator = 379613712;

        String text = value == null ? "" : value;
        int length = Math.min(text.length(), 64);

        int[] counts = new int[4];

        for (int i = 0; i < length; i++) {
            char current = text.charAt(i);

            for (int hop = 0; hop < 2; hop++) {
                accumulator += (Integer.highestOneBit(phase) ^ accumulator) - (accumulator >> (accumulator & 31));
                phase += seedValue >> (phase & 31);
            }

            seedValue -= Integer.rotateLeft(accumulator, current & 31) * phase + (phase >>> (state & 31));
            // x ^ x is 0, so accumulator is zeroed here. The next character's hops start from 0,
            // and the bucket mix below reduces to phase ^ seedValue.
            accumulator = seedValue ^ seedValue;

            int mix = Integer.rotateLeft(accumulator, 20) + phase ^ seedValue;
            // Clearing the sign bit and taking % 4 keeps only the low two bits, so bucketIdx
            // equals mix & 3.
            int bucketIdx = (mix & Integer.MAX_VALUE) % 4;
            counts[bucketIdx] += (phase & 3) + 1;
        }

        return counts;
    }

    /**
     * Encodes the first 64 characters, in forward order, as the same number of output characters.
     * Each output character depends on the input character and on everything before it through the
     * chained mix, so changing one input character can change every later output character.
     */
    public String encodeLetters(String input) {
        int seedValue = state;

        int phase = Integer.bitCount(seedValue) ^ 0x16A07118;
        int accumulator = 379613464;

        String source = input == null ? "" : input;
        int max = Math.min(source.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char current = source.charAt(i);

            int value;
            // Compares accumulator ^ current with current as signed ints, so a negative
            // accumulator always takes the first arm.
            if ((accumulator ^ current) <= current) {
                int reduced = accumulator - ((phase | accumulator) ^ phase & 0x49 ^ accumulator - seedValue);
                value = reduced + phase * reduced;
            } else {
                value = accumulator ^ ((accumulator | seedValue) ^ accumulator & 0x313);
            }

            int reversed = Integer.reverse(state) ^ phase;
            int shift = phase & 31;
            int mixed = seedValue ^ (value >> shift ^ reversed);
            accumulator = state + phase - (phase + mixed);
            seedValue = (mixed >>> (current & 31)) + Integer.rotateLeft(phase, shift);

            // maps the mix into the printable range 32..95
            int ch = ((Integer.rotateLeft(accumulator, 26) - phase ^ seedValue) & 63) + 32;
            // The value is at most 95, so the char cast keeps it unchanged.
            sb.append((char) ch);
        }

        return sb.toString();
    }

    /**
     * Encodes the first 64 characters read from the last one backward, so output position 0
     * depends on input position max - 1. The output is as long as the scanned text, and every
     * character falls in 32 to 95.
     */
    public String encodeAsciiString(String input) {
        int seedValue = state;

        int phase = Integer.reverseBytes(seedValue) ^ 0x16A07289;
        int accumulator = 379613833;

        String source = input == null ? "" : input;
        int max = Math.min(source.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char current = source.charAt(max - 1 - i);

            Integer.rotateLeft(phase, state & 31);
            for (int j = 0; j < 2; j++) {
                // The two passes subtract the same rotation twice, because accumulator and
                // seedValue do not change inside the loop.
                phase -= Integer.rotateLeft(accumulator, seedValue & 31);
            }

            int mixed = seedValue - (phase + seedValue);
            int shift = current & 31;
            phase ^= Integer.rotateRight(mixed, shift);

            // By precedence branch is (state | phase) ^ (phase & 0xf2); values 2 and 3 share the
            // default arm.
            int branch = (state | phase) ^ phase & 0xf2;
            switch (branch & 3) {
                case 0 -> mixed = phase * phase;
                case 1 -> accumulator -= Integer.highestOneBit(phase) ^ mixed;
                default -> mixed -= Integer.rotateLeft(accumulator, shift) - (current ^ phase);
            }

            seedValue = mixed - ((phase | mixed) ^ phase & 0x2a4);
            accumulator += Integer.reverseBytes(seedValue) ^ accumulator;

            // Masking with 63 and adding 32 maps 0 to ' ' and 63 to '_'.
            int ch = ((Integer.rotateLeft(accumulator, 23) - phase ^ seedValue) & 63) + 32;
            sb.append((char) ch);
        }

        return sb.toString();
    }

    /**
     * Backward splitter with a cut when bits 1 and 2 of the mix are zero. Chunks hold reversed
     * text and join to the scanned text reversed.
     */
    public String[] splitByMask(String input) {
        int seedValue = state;

        int phase = Integer.reverseBytes(seedValue) ^ 0x16A07395;
        int accumulator = 379614101;

        String source = input == null ? "" : input;
        int length = Math.min(source.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char current = source.charAt(length - 1 - i);

            int mixed = phase ^ (seedValue - accumulator ^ (seedValue + state) * 179);
            int energy = mixed - seedValue * mixed;

            switch (seedValue - energy & 3) {
                case 0 -> energy = (energy | seedValue) ^ seedValue & 0x35f;
                case 1 -> accumulator -= seedValue - state;
                case 2 -> accumulator -= accumulator - accumulator;
                default -> accumulator ^= Integer.reverse(accumulator) ^ seedValue;
            }

            // Tests the sign bit after a self-sized wrapping shift, so the outcome can differ from
            // the sign of energy itself.
            if (energy << (energy & 31) >= 0) {
                accumulator += accumulator * accumulator ^ energy >> (seedValue & 31);
            } else {
                energy -= energy * seedValue;
            }

            phase = energy - (seedValue - accumulator);
            buffer.append(current);

            int boundary = Integer.rotateLeft(accumulator, 11) - phase ^ seedValue;
            if ((boundary & 6) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        if (buffer.length() > 0) {
            parts.add(buffer.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Backward splitter: chunks hold reversed text and join to the scanned text reversed, and a
     * cut needs bits 1 and 2 of the mix to be zero. Each character rebuilds phase from seedValue
     * and the character before a four-way update picked by accumulator's bits.
     */
    public String[] splitByStep(String input) {
        int seedValue = state;

        int phase = Integer.reverseBytes(seedValue) ^ 0x16A07313;
        int accumulator = 379613971;

        String source = input == null ? "" : input;
        int length = Math.min(source.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char current = source.charAt(length - 1 - i);

            if (state * phase < phase) {
                Integer.reverse(1);
            }
            phase = (seedValue + current) * 389;

            // By precedence the guard is (accumulator >> (accumulator & 31)) & 3.
            int guard = accumulator >> (accumulator & 31) & 3;
            switch (guard) {
                case 0 -> accumulator ^= accumulator * accumulator;
                case 1 -> seedValue ^= (accumulator | accumulator) ^ accumulator & 0x302 ^ (Integer.bitCount(accumulator) ^ seedValue);
                case 2 -> phase ^= (phase + current) * 909;
                default -> seedValue += Integer.lowestOneBit(accumulator) ^ seedValue;
            }

            seedValue ^= state * accumulator;
            int sum = accumulator + (phase + accumulator);
            // sum ^ sum is 0 and the two sums cancel, so accumulator becomes -seedValue; the cut
            // test then compares rotateLeft(-seedValue, 1) - phase with seedValue.
            accumulator = sum - (seedValue + sum + (sum ^ sum));

            buffer.append(current);
            int boundary = Integer.rotateLeft(accumulator, 1) - phase ^ seedValue;
            if ((boundary & 6) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        if (buffer.length() > 0) {
            parts.add(buffer.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns a List rather than an array. It reads the first 64 characters backwards, so chunks
     * hold reversed text, and it cuts whenever bit 2 of the mix is zero. That single-bit test
     * tends to give shorter chunks than the two- and three-bit splitters.
     */
    public List<String> splitChunksList(String input) {
        int seedValue = state;

        int phase = Integer.reverse(seedValue) ^ 0x16A073FA;
        int accumulator = 379614202;

        String source = input == null ? "" : input;
        int length = Math.min(source.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char current = source.charAt(length - 1 - i);

            int mixed = accumulator ^ (seedValue - state ^ phase >>> (state & 31));
            int energy = phase - ((Integer.bitCount(phase) ^ seedValue) - (phase ^ mixed));
            phase = energy ^ (Integer.bitCount(energy) ^ mixed);

            // Takes the low two bits of the rotated mix; values 2 and 3 both use the final else.
            int guardVariant = Integer.rotateLeft(mixed, phase & 31) & 3;
            int offset;
            if (guardVariant == 0) {
                offset = Integer.lowestOneBit(state) ^ mixed;
            } else if (guardVariant == 1) {
                mixed = Integer.rotateRight(mixed, state & 31);
                offset = seedValue * phase;
            } else {
                offset = seedValue - state ^ mixed - current;
            }

            int sum = mixed + offset;
            int reversed;
            // highestOneBit of a nonzero char is a power of two up to 32768, so this compares
            // seedValue with seedValue xored by one bit.
            if ((Integer.highestOneBit(current) ^ seedValue) < seedValue) {
                phase = sum >> (current & 31) ^ seedValue - state;
                reversed = Integer.reverse(state);
            } else {
                reversed = state * phase;
            }
            seedValue ^= reversed;

            accumulator = (Integer.reverseBytes(seedValue) ^ sum) - (sum + state) * 401;
            buffer.append(current);

            int boundary = (Integer.rotateLeft(accumulator, 14) ^ seedValue ^ phase) & 4;
            if (boundary == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        if (buffer.length() > 0) {
            parts.add(buffer.toString());
        }
        return parts;
    }

    /**
     * List-returning backward splitter with a cut when the low two bits of the mix are zero;
     * chunks hold reversed text and are never empty.
     */
    public List<String> splitListByMix(String input) {
        int seedValue = state;

        int phase = Integer.bitCount(seedValue) ^ 0x16A0747C;
        int accumulator = 379614332;

        String source = input == null ? "" : input;
        int length = Math.min(source.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char current = source.charAt(length - 1 - i);

            int rotated = accumulator - (Integer.rotateLeft(accumulator, state & 31) ^ accumulator + current);
            accumulator = rotated - ((rotated ^ state) + (seedValue + rotated));

            // By precedence the selector is (phase - current) & 3, so the character picks the
            // phase update directly.
            switch (phase - current & 3) {
                case 0 -> phase -= state * phase;
                case 1 -> phase = Integer.highestOneBit(phase) ^ accumulator;
                default -> phase += accumulator - state;
            }

            int rounds = 3;
            while (rounds-- > 0) {
                accumulator ^= phase + accumulator + (accumulator ^ phase);
                seedValue += (seedValue << (state & 31)) - Integer.rotateRight(accumulator, accumulator & 31);
            }

            seedValue += (accumulator | seedValue) ^ accumulator & 0x49;

            buffer.append(current);
            int boundary = (Integer.rotateLeft(accumulator, 10) + phase ^ seedValue) & 3;
            if (boundary == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        if (buffer.length() > 0) {
            parts.add(buffer.toString());
        }
        return parts;
    }

    /**
     * List-returning splitter over the first 64 characters in forward order, with a cut when bits
     * 1 and 2 of the mix are zero. Joining the chunks rebuilds the scanned text.
     */
    public List<String> splitListSeeded(String input) {
        int seedValue = state;

        int phase = Integer.bitCount(seedValue) ^ 0x16A073EE;
        int accumulator = 379614190;

        String source = input == null ? "" : input;
        int length = Math.min(source.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char current = source.charAt(i);

            int mixed = accumulator - ((Integer.lowestOneBit(accumulator) ^ phase) - seedValue * current);
            seedValue ^= phase - current;
            Integer.reverse(phase);

            for (int step = 0; step < 3; step++) {
                seedValue ^= Integer.rotateRight(phase, mixed & 31) + phase * mixed;
            }

            int folded = mixed ^ phase * seedValue - (mixed - seedValue);
            accumulator = folded ^ (phase + seedValue) * 225 + (folded ^ state);

            // By precedence the guard is (accumulator >>> (state & 31)) & 3; values 2 and 3 share
            // the default arm.
            int guard = accumulator >>> (state & 31) & 3;
            switch (guard) {
                case 0 -> accumulator ^= (seedValue + current) * 363;
                case 1 -> seedValue = phase * phase;
                default -> phase += accumulator ^ accumulator;
            }

            buffer.append(current);
            int boundary = Integer.rotateLeft(accumulator, 5) - phase ^ seedValue;
            if ((boundary & 6) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        if (buffer.length() > 0) {
            parts.add(buffer.toString());
        }
        return parts;
    }

    /**
     * List-returning forward splitter with a cut when bits 1 and 2 of the mix are zero. The
     * character enters through its lowest set bit and through the phase arithmetic.
     */
    public List<String> splitListWithRotation(String input) {
        int seedValue = state;

        int phase = Integer.bitCount(seedValue) ^ 0x16A0724F;
        int accumulator = 379613775;

        String source = input == null ? "" : input;
        int length = Math.min(source.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char current = source.charAt(i);

            seedValue += seedValue ^ phase;
            // The xors cancel: (accumulator - accumulator) is 0, so mixed ends up as
            // lowestOneBit(current). For example, 'A' (65) gives 1 and 'P' (80) gives 16.
            int mixed = accumulator ^ (accumulator - accumulator ^ (Integer.lowestOneBit(current) ^ accumulator));
            int energy = phase + (((phase | seedValue) ^ phase & 0x17a) - (phase + current) * 955);
            phase = energy - (energy ^ current);

            int rounds = 2;
            while (rounds-- > 0) {
                seedValue ^= phase + phase;
                // rounds is 1 and then 0 inside the body, so the two passes add different terms.
                phase = (phase + rounds) * 247 + (mixed + seedValue) * 679;
            }

            accumulator = mixed - ((seedValue | phase) ^ seedValue & 0x20b);
            buffer.append(current);

            int boundary = (Integer.rotateLeft(accumulator, 10) ^ seedValue ^ phase) & 6;
            if (boundary == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        if (buffer.length() > 0) {
            parts.add(buffer.toString());
        }
        return parts;
    }

    /**
     * List-returning forward splitter with a cut when bits 0 and 2 of the mix are both zero.
     * seedValue is the only value carried between characters.
     */
    public List<String> splitListChunks(String input) {
        int seedValue = state;
        Integer.bitCount(seedValue);

        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char current = text.charAt(i);

            // momentum restarts from the same constant and runs the same three steps, so it takes
            // the same value for every character.
            int momentum = -1358591404;
            for (int j = 0; j < 3; j++) {
                momentum = Integer.reverseBytes(momentum) ^ 0x16A0712A;
            }
            int phase = seedValue - (momentum - Integer.rotateLeft(seedValue, momentum & 31));

            seedValue -= Integer.rotateRight(phase, current & 31);
            buffer.append(current);

            int mark = Integer.rotateLeft(379613482, 20) - phase ^ seedValue;
            if ((mark & 5) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        if (buffer.length() > 0) {
            parts.add(buffer.toString());
        }
        return parts;
    }

    /**
     * Produces min(64, max(0, count)) packed longs, with count also xored into the seed, as in
     * generateLongSequence. The high 32 bits hold a mix of accumulator, phase and seedValue, and
     * the low 32 bits hold accumulator.
     */
    public List<Long> generateLongList(int count) {
        int seedValue = state ^ count;

        int phase = Integer.reverseBytes(seedValue) ^ 0x16A07499;
        int accumulator = 379614361;

        List<Long> mix = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            // accumulator - accumulator is 0, so phase becomes -(phase + state) - accumulator *
            // accumulator.
            phase = accumulator - accumulator - (phase + state) - accumulator * accumulator;
            int innerEnergy = accumulator ^ Integer.rotateLeft(accumulator, seedValue & 31) + (Integer.bitCount(phase) ^ phase);
            if (phase * innerEnergy == seedValue) {
                int shift = i & 31;
                accumulator = innerEnergy - ((innerEnergy + innerEnergy) * 455 ^ Integer.rotateRight(phase, shift));
                seedValue = Integer.rotateRight(seedValue, shift);
            } else {
                accumulator = innerEnergy - (seedValue * innerEnergy ^ (seedValue ^ i));
            }

            int loops = 3;
            while (loops-- > 0) {
                if (accumulator + seedValue != 28) {
                    accumulator ^= (seedValue | i) ^ seedValue & 0x125 ^ (Integer.lowestOneBit(state) ^ phase);
                } else {
                    seedValue ^= (phase + accumulator) * 123 - (phase ^ accumulator);
                }
            }

            int offset = accumulator - state;
            int doubled = phase + phase;
            int folded = seedValue + (offset ^ doubled * 51);
            seedValue = folded ^ (phase >> (folded & 31) ^ doubled);

            // The mask keeps accumulator's sign bit out of the high half; the high half is
            // (rotateLeft(accumulator, 9) + phase) ^ seedValue.
            long packed = (long) (Integer.rotateLeft(accumulator, 9) + phase ^ seedValue) << 32 ^ accumulator & 0xFFFF_FFFFL;
            mix.add(packed);
        }

        return mix;
    }

    /**
     * Tallies weights of 1 to 4 into seven buckets over the first 64 characters in forward order;
     * empty or null input returns seven zeros.
     */
    public int[] countBuckets7(String value) {
        int seedValue = state;

        int phase = Integer.bitCount(seedValue) ^ 0x16A071B5;
        int accumulator = 379613621;

        String text = value == null ? "" : value;
        int length = Math.min(text.length(), 64);

        int[] buckets = new int[7];
        for (int i = 0; i < length; i++) {
            char current = text.charAt(i);

            int mixed = phase + (Integer.lowestOneBit(seedValue) ^ phase ^ (Integer.bitCount(phase) ^ seedValue));
            int spin = 3;
            do {
                accumulator ^= seedValue << (accumulator & 31);
                int folded = Integer.bitCount(spin) ^ mixed;
                mixed = mixed * state ^ folded;
            } while (--spin > 0);

            // By precedence offset is seedValue ^ (seedValue + current).
            int offset = seedValue ^ seedValue + current;
            accumulator -= offset - current - (mixed - offset);
            // mixed ^ mixed is 0, so phase becomes mixed.
            phase = mixed - (mixed ^ mixed);
            seedValue = offset ^ (accumulator + offset ^ state * phase);

            int combined = Integer.rotateLeft(accumulator, 14) ^ seedValue ^ phase;
            // Clearing the sign bit keeps the index in 0..6; for example, 10 gives bucket 3.
            int bucketIdx = (combined & Integer.MAX_VALUE) % 7;
            buckets[bucketIdx] += (phase & 3) + 1;
        }

        return buckets;
    }

    /**
     * Returns the index of the last position, among the first 32 numbers, whose running mix equals
     * target, or -1 when none does. A hit does not mean numbers[i] equals target, because each
     * number is mixed first and target also seeds the mix. The loop never stops early, so a later
     * match replaces an earlier one, and null input returns -1.
     */
    public int findIndexOf(int[] numbers, int target) {
        int seedValue = state ^ target;

        int phase = Integer.reverseBytes(seedValue) ^ 0x16A07410;
        int accumulator = 379614224;

        int[] values = numbers == null ? new int[0] : numbers;
        int size = Math.min(values.length, 32);

        int idx = -1;
        for (int i = 0; i < size; i++) {
            int num = values[i];

            int passes = 4;
            while (passes-- > 0) {
                // The ternary decides what phase gains on each of the four passes; phase changes
                // between passes, so the branch can switch.
                phase += state + phase <= accumulator ? seedValue >> (accumulator & 31) : Integer.rotateLeft(accumulator, seedValue & 31);
            }
            phase -= (phase | num) ^ phase & 0x08 ^ ((seedValue | seedValue) ^ seedValue & 0x61);

            accumulator ^= state * seedValue + (accumulator ^ phase);
            seedValue -= (Integer.reverseBytes(num) ^ accumulator) + (accumulator - phase);

            // By precedence this compares (rotateLeft(accumulator, 2) - phase) ^ seedValue with
            // target.
            if ((Integer.rotateLeft(accumulator, 2) - phase ^ seedValue) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Same search contract as findIndexOf: the last matching index within the first 32 items, or
     * -1. Here each item is subtracted from phase and the mix runs three rounds.
     */
    public int findIndexOfAlt(int[] numbers, int target) {
        int seedValue = state ^ target;

        int phase = Integer.reverseBytes(seedValue) ^ 0x16A073A0;
        int accumulator = 379614112;

        int[] values = numbers == null ? new int[0] : numbers;
        int limit = Math.min(values.length, 32);

        int hit = -1;
        for (int i = 0; i < limit; i++) {
            int item = values[i];

            phase = phase - item;
            // seedValue ^ seedValue is 0, so this xors seedValue with (phase + phase) * 803.
            seedValue ^= (phase + phase) * 803 ^ (seedValue ^ seedValue);

            int mixed = accumulator ^ (item + seedValue) * 839;
            int spin = 3;
            do {
                mixed ^= seedValue * mixed;
                seedValue -= mixed * phase;
            } while (--spin > 0);

            accumulator = mixed ^ (mixed + phase) * 877;

            if ((Integer.rotateLeft(accumulator, 23) ^ seedValue ^ phase) == target) {
                hit = i;
            }
        }

        return hit;
    }

    /**
     * Same search contract: the last index in the first 32 items whose mix equals target, or -1.
     * The three inner rounds rebuild energy from accumulator and the round counter.
     */
    public int findIndexOfRotated(int[] numbers, int target) {
        int seedValue = state ^ target;

        int phase = Integer.reverse(seedValue) ^ 0x16A07136;
        int accumulator = 379613494;

        int[] values = numbers == null ? new int[0] : numbers;
        int limit = Math.min(values.length, 32);

        int hit = -1;
        for (int i = 0; i < limit; i++) {
            int item = values[i];

            int energy = phase + (phase - accumulator ^ Integer.rotateRight(seedValue, state & 31));

            int iterations = 3;
            while (iterations-- > 0) {
                accumulator += energy ^ item ^ ((accumulator | item) ^ accumulator & 0x37f);
                // iterations is 2, 1 and 0 inside the body, so each round scales a different
                // offset.
                energy = (accumulator + iterations) * 619;
            }

            phase = energy - Integer.rotateRight(seedValue, item & 31);
            accumulator ^= Integer.rotateRight(seedValue, seedValue & 31) + (state + accumulator);
            int folded = seedValue + (phase ^ phase);
            seedValue = folded - ((folded ^ folded) - (accumulator ^ accumulator));

            if ((Integer.rotateLeft(accumulator, 27) - phase ^ seedValue) == target) {
                hit = i;
            }
        }

        return hit;
    }

    /**
     * Groups up to 32 numbers into buckets keyed 0..15, reading them from the last one backward,
     * so each bucket lists its values in reverse of input order. Each stored value is number ^
     * phase, not the number itself. Only buckets that receive a value exist, and they appear in
     * the order first used.
     */
    public Map<Integer, List<Integer>> bucketByModulo16(int[] numbers) {
        int seedValue = state;

        int phase = Integer.bitCount(seedValue) ^ 0x16A0747F;
        int accumulator = 379614335;

        int[] values = numbers == null ? new int[0] : numbers;
        int limit = Math.min(values.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int number = values[limit - 1 - i];

            int mixed = phase - (Integer.reverse(accumulator) ^ phase);
            phase = mixed + Integer.rotateLeft(mixed, number & 31);

            int balance = 3;
            while (balance-- > 0) {
                // phase ^ phase is 0, so accumulator is 0 at the end of the loop.
                accumulator = phase ^ phase;
                seedValue ^= seedValue + phase - ((seedValue | seedValue) ^ seedValue & 0x320);
            }

            // With accumulator at 0 this reduces to accumulator = -(seedValue ^ state).
            accumulator -= seedValue + accumulator ^ (state ^ accumulator);

            int combined = (Integer.rotateLeft(accumulator, 25) ^ seedValue ^ phase) & Integer.MAX_VALUE;
            // After the sign bit is cleared, % 16 keeps the low four bits.
            int bucketIdx = combined % 16;

            List<Integer> bucket = buckets.computeIfAbsent(bucketIdx, idx -> new ArrayList<>());
            bucket.add(number ^ phase);
        }

        return buckets;
    }

    /**
     * The output is not the input sorted. Each of the first 32 items is replaced by a mixed value
     * that also depends on the items before it, and those mixed values are then sorted. The result
     * has min(length, 32) entries, and null input gives an empty array.
     */
    public int[] sortIntArray(int[] values, boolean descending) {
        int seedValue = state;

        int phase = Integer.bitCount(seedValue) ^ 0x16A07275;
        int accumulator = 379613813;

        int[] input = values == null ? new int[0] : values;
        int length = Math.min(input.length, 32);

        int[] sorted = new int[length];
        for (int i = 0; i < length; i++) {
            int item = input[i];

            int spin = 0;
            while (spin < 4) {
                seedValue -= Integer.rotateRight(accumulator, item & 31);
                int shift = spin & 31;
                accumulator ^= Integer.rotateRight(accumulator, shift) - (accumulator >>> shift);
                spin++;
            }

            int mixed = phase ^ (Integer.rotateRight(seedValue, accumulator & 31) ^ (Integer.reverse(seedValue) ^ accumulator));
            phase = mixed ^ ((mixed | item) ^ mixed & 0xb9) + (Integer.reverseBytes(mixed) ^ accumulator);
            int folded = accumulator ^ (seedValue * seedValue ^ ((state | accumulator) ^ accumulator & 0x86));
            int weight = Integer.bitCount(item) ^ seedValue;
            accumulator = folded ^ state ^ weight;

            int inner = 4;
            do {
                if (accumulator >>> (phase & 31) >= 1) {
                    seedValue ^= accumulator * accumulator + (seedValue - seedValue);
                } else {
                    phase ^= phase + phase;
                }
            } while (--inner > 0);

            // Stores the mixed value, not item, so the sort below orders these derived values.
            sorted[i] = Integer.rotateLeft(accumulator, 20) ^ seedValue ^ phase;
        }

        // selection sort: largest first when descending, smallest first otherwise
        int i = 0;
        while (i < length) {
            int j = i + 1;
            int extreme = i;
            while (j < length) {
                // For descending [3, 9, 5]: i = 0 picks index 1, giving [9, 3, 5]; i = 1 picks
                // index 2, giving [9, 5, 3]. A strict comparison keeps the first extreme found
                // among equal values.
                boolean condition = descending ? (sorted[j] > sorted[extreme]) : (sorted[j] < sorted[extreme]);
                if (condition) {
                    extreme = j;
                }
                j++;
            }
            int temp = sorted[i];
            sorted[i] = sorted[extreme];
            sorted[extreme] = temp;
            i++;
        }

        return sorted;
    }

    /**
     * Same gcd scheme as combineLongs, with different mixes. The magnitudes of first and second,
     * each plus a low byte of a mix plus 1, go through Euclid's loop, and the gcd is xored with a
     * sign-extended int mix.
     */
    public long combineGcd(int first, int second) {
        int value = first ^ second ^ state;
        int phase = Integer.bitCount(value) ^ 0x16A07241;
        int shifted = phase - ((phase >> (value & 31)) - (0x16A07241 ^ value));
        int mixed = shifted ^ (value + shifted) * 891 - (Integer.highestOneBit(state) ^ shifted);
        int accumulator = 379613761 + (value ^ Integer.reverse(mixed));

        int rounds = 2;
        int rotated;
        do {
            // rotated is rebuilt from accumulator, mixed and rounds on each pass without reading
            // its old value, so the value kept comes from the pass where rounds is 1.
            rotated = Integer.rotateRight(accumulator, rounds & 31) + ((mixed | rounds) ^ mixed & 0x123);
        } while (--rounds > 0);

        int tail = accumulator + ((state + accumulator) * 765 + (mixed << (first & 31)));

        // Both operands are at least 1, and widening to long keeps Integer.MIN_VALUE's magnitude
        // positive.
        long divisor = Math.abs((long) first) + (rotated & 0xFF) + 1L;
        long remainder = Math.abs((long) second) + (tail & 0xFF) + 1L;

        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long previous = divisor;
            divisor = remainder;
            if (divisor == 0L) {
                return previous ^ (Integer.rotateLeft(tail, 7) - mixed ^ rotated);
            }
            remainder = previous % divisor;
        }
    }

    /**
     * Maps up to 32 ints to the same number of scrambled ints. The values carry from one item to
     * the next, so each output depends on every earlier input, and null input gives an empty
     * array.
     */
    public int[] scrambleIntArray(int[] values) {
        int seedValue = state;

        int phase = Integer.reverseBytes(seedValue) ^ 0x16A07296;
        int accumulator = 379613846;

        int length = values == null ? 0 : Math.min(values.length, 32);

        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            int item = values[i];
            accumulator ^= Integer.rotateRight(seedValue, accumulator & 31) - (phase + item) * 559;

            int rounds = 2;
            while (rounds-- > 0) {
                if ((Integer.reverse(state) ^ phase) != 20) {
                    phase += (seedValue ^ item) + state * accumulator;
                } else {
                    accumulator ^= phase + accumulator + (seedValue + rounds);
                }
            }

            // By precedence mixed is seedValue ^ ((phase ^ accumulator) - (state + phase) * 255).
            int mixed = seedValue ^ (phase ^ accumulator) - (state + phase) * 255;

            int passes = 3;
            do {
                if (phase + phase > mixed) {
                    accumulator = mixed * phase;
                } else {
                    phase -= phase - mixed;
                }
            } while (--passes > 0);

            // Shifts bind tighter than ^, so this is mixed ^ (mixed << (mixed & 31)).
            seedValue = mixed ^ mixed << (mixed & 31);
            result[i] = Integer.rotateLeft(accumulator, 18) + phase ^ seedValue;
        }

        return result;
    }

    /**
     * Gcd scheme in which only the first operand gets a mixed offset; the second is just |second|
     * + 1. For example, first 10 with an offset byte of 1 gives 12, and second 5 gives 6, so the
     * gcd is 6 before the final xor.
     */
    public long combineGcdShifted(int first, int second) {
        int value = first ^ second ^ state;
        int phase = Integer.reverse(value) ^ 0x16A072FF;
        int mixed = phase + (Integer.reverse(value) ^ 0x16A072FF ^ (value + phase) * 431);
        // A shift by 31 keeps only bit 0 of mixed, so this adds Integer.MIN_VALUE when mixed is
        // odd and 0 when it is even.
        int accumulator = 379613951 + first + (mixed << 31);

        int rounds = 2;
        do {
            mixed -= (379613951 + accumulator) * 479 != accumulator
                    ? (accumulator | accumulator) ^ accumulator & 0x22d
                    : (state + mixed) * 137;
        } while (--rounds > 0);

        int tail = (accumulator | mixed) ^ mixed & 0x1f6;

        long divisor = Math.abs((long) first) + (tail & 0xFF) + 1L;
        long remainder = Math.abs((long) second) + 0 + 1L;

        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long previous = divisor;
            divisor = remainder;
            if (divisor == 0L) {
                // rotateLeft(0, 18) is 0, so the gcd is xored with tail ^ mixed.
                return previous ^ (tail ^ Integer.rotateLeft(0, 18) ^ mixed);
            }
            remainder = previous % divisor;
        }
    }

    /**
     * Walks up to 16 rows, skipping null rows. Each row is visited from its last column (capped at
     * 16) back to the first, and each visit runs two rounds on accumulator. The return packs a mix
     * of the constant, seedValue and accumulator into the high 32 bits; the low 32 bits hold the
     * masked constant.
     */
    public long hashMatrix(int[][] rows) {
        int seedValue = state;
        int accumulator = Integer.reverseBytes(seedValue) ^ 0x16A071B3;

        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int columns = Math.min(row.length, 16);
                for (int c = 0; c < columns; c++) {
                    int cell = rows[r][columns - 1 - c];
                    int shift = seedValue & 31;
                    int mixed = accumulator ^ (379613619 >>> shift) + (accumulator >> (accumulator & 31));
                    accumulator = mixed ^ 379613619 * state + (mixed + mixed) ^ ((state | 0x16A071B3) ^ 3);

                    int rounds = 2;
                    do {
                        if ((Integer.reverse(accumulator) ^ accumulator) <= accumulator) {
                            accumulator ^= Integer.rotateRight(379613619, state & 31);
                        } else {
                            // accumulator - accumulator is 0, so this adds seedValue << shift to
                            // accumulator.
                            accumulator -= accumulator - accumulator - (seedValue << shift);
                        }
                    } while (--rounds > 0);
                }
            }
        }

        return (long) (Integer.rotateLeft(379613619, 25) ^ seedValue ^ accumulator) << 32 ^ 379613619 & 0xFFFF_FFFFL;
    }

    /**
     * Scrambles up to 32 bytes into a result of the same length, chaining phase and accumulator
     * from byte to byte; null gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int phase = Integer.bitCount(salt ^ state) ^ 0x16A07390;
        int accumulator = 379614096;

        int length = data == null ? 0 : Math.min(data.length, 32);

        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            byte current = data[i];
            int mixed = state + accumulator;
            // The byte sign-extends first, so -128 gives highestOneBit 0x80000000, while 5 gives
            // 4.
            phase ^= Integer.highestOneBit(current) ^ accumulator;
            accumulator -= (current | phase) ^ phase & 0x136;

            switch (mixed + mixed & 3) {
                case 0 -> mixed -= Integer.rotateLeft(accumulator, state & 31);
                case 1 -> accumulator -= mixed - accumulator ^ (Integer.lowestOneBit(mixed) ^ accumulator);
                case 2 -> mixed += mixed - state;
                default -> phase = Integer.highestOneBit(state) ^ mixed;
            }

            // The cast keeps only the low 8 bits of the mix.
            result[i] = (byte) (Integer.rotateLeft(accumulator, 24) - phase ^ mixed);
        }

        return result;
    }

    /**
     * Passes value through the transform of a fresh lib2 instance and mixes the returned int with
     * state. A four-round loop either updates accumulator or remixes mixed, depending on whether
     * phase + mixed exceeds 12.
     */
    public int scrambleWithHelper(int value) {
        int transformed = new lib2().transform(value);
        int mixed = state ^ transformed;
        int reversed = Integer.reverse(mixed);
        int accumulator = 379614381;
        int phase = (reversed ^ 0x16A074AD) + (379614381 + mixed + reversed);

        int rounds = 4;
        do {
            if (phase + mixed > 12) {
                accumulator ^= (Integer.bitCount(transformed) ^ phase) - (mixed >>> (accumulator & 31));
            } else {
                mixed = mixed + state ^ (accumulator + mixed) * 845;
            }
        } while (--rounds > 0);

        int folded = mixed - (transformed ^ accumulator ^ (Integer.lowestOneBit(mixed) ^ phase));
        int tail = (folded ^ accumulator ^ phase) + (accumulator + state);
        // By precedence this is (folded + (state ^ tail ^ (folded + accumulator))) ^
        // (rotateLeft(accumulator, 26) - tail).
        return folded + (state ^ tail ^ folded + accumulator) ^ Integer.rotateLeft(accumulator, 26) - tail;
    }

    /**
     * Same search contract as findIndexOf: the last of the first 32 positions whose mix equals
     * target, or -1, including for null input.
     */
    public int findIndexOfMixed(int[] numbers, int target) {
        int seedValue = state ^ target;

        int phase = Integer.reverse(seedValue) ^ 0x16A072B1;
        int accumulator = 379613873;

        int limit = numbers == null ? 0 : Math.min(numbers.length, 32);

        int hit = -1;
        for (int i = 0; i < limit; i++) {
            int item = numbers[i];

            int energy = phase - ((seedValue | accumulator) ^ seedValue & 0xb4);
            accumulator += seedValue >> (item & 31) ^ accumulator * state;
            int mixed = seedValue ^ ((accumulator + state) * 627 ^ (seedValue ^ accumulator));
            seedValue = mixed ^ Integer.rotateLeft(accumulator, state & 31) - (accumulator << (mixed & 31));
            Integer.highestOneBit(state);

            int shift = seedValue & 31;
            for (int j = 0; j < 3; j++) {
                accumulator = (energy >>> (accumulator & 31)) + Integer.rotateRight(energy, shift);
            }

            phase = energy + ((item | seedValue) ^ seedValue & 0x2f);

            if ((Integer.rotateLeft(accumulator, 9) + phase ^ seedValue) == target) {
                hit = i;
            }
        }

        return hit;
    }

    /**
     * Same contract as the other counters: up to 32 tokens, keys of trimmed token (or "") plus a
     * 0..31 hex suffix, counted in first-seen order. The token's untrimmed hashCode steers the
     * mix.
     */
    public Map<String, Integer> countHashedOccurrences(String[] tokens) {
        int seedValue = state;

        int phase = Integer.bitCount(seedValue) ^ 0x16A073C3;
        int accumulator = 379614147;

        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String token = tokens[i];
            int energy = token == null ? 0 : token.hashCode();

            int mixed = phase - Integer.rotateLeft(seedValue, accumulator & 31);
            accumulator = (state + accumulator) * 879 - (accumulator ^ Integer.reverse(mixed));

            if ((seedValue ^ accumulator) >= mixed) {
                mixed ^= Integer.reverseBytes(energy) ^ accumulator;
            } else {
                seedValue -= state * mixed + mixed;
            }

            if ((Integer.reverseBytes(seedValue) ^ seedValue) != accumulator) {
                int folded = seedValue ^ (Integer.reverseBytes(mixed) ^ seedValue);
                seedValue = state * folded + (folded & 0x273 ^ (folded | accumulator));
            } else {
                seedValue -= ((seedValue | mixed) ^ seedValue & 0x7a) - accumulator * accumulator;
            }

            phase = mixed - ((energy + accumulator) * 521 - (seedValue + mixed));

            String raw = tokens[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(accumulator, 23) ^ seedValue ^ phase) & 31);

            Integer current = counts.get(key);
            int updated = current == null ? 1 : current + 1;
            counts.put(key, updated);
        }

        return counts;
    }

    /**
     * Scrambles up to 32 bytes with a salt-seeded mix into a result of the same length. Each byte
     * affects the shift in the accumulator update and, through the chained values, every later
     * output byte.
     */
    public byte[] scrambleBytesMixed(byte[] data, int salt) {
        int seedValue = salt ^ state;

        int phase = Integer.reverseBytes(seedValue) ^ 0x16A07336;
        int accumulator = 379614006;

        int length = data == null ? 0 : Math.min(data.length, 32);

        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            byte current = data[i];
            int product = accumulator + phase * accumulator;
            int mixed = (product ^ product >>> (state & 31)) - ((Integer.reverseBytes(phase) ^ phase) + (phase - phase));
            // The byte promotes to int before & 31, so a negative byte still gives a shift of
            // 0..31; for example, -1 gives 31.
            accumulator = mixed - ((mixed << (current & 31)) - (phase + seedValue) * 977);
            phase = ((accumulator | accumulator) ^ accumulator & 0x1d8) + (accumulator ^ seedValue);

            int rounds = 2;
            do {
                int folded = accumulator - (phase - phase ^ ((phase | seedValue) ^ phase & 0xd9));
                accumulator = folded - (folded + folded) * 775;
            } while (--rounds > 0);

            int[] terms = {accumulator ^ accumulator, seedValue - seedValue, accumulator + phase,
                    Integer.rotateLeft(seedValue, phase & 31)};
            // Each pass xors phase with reverseBytes(seedValue) and adds terms[j] times
            // accumulator.
            for (int j = 0; j < 4; j++) {
                phase = (phase ^ Integer.reverseBytes(seedValue)) + terms[j] * accumulator;
            }

            result[i] = (byte) (Integer.rotateLeft(accumulator, 18) - phase ^ seedValue);
        }

        return result;
    }

    /**
     * Salted byte scrambler in the same framing: up to 32 bytes in, the same number out, with
     * state chained across bytes.
     */
    public byte[] scrambleBytesShifted(byte[] data, int salt) {
        int seedValue = salt ^ state;

        int phase = Integer.reverse(seedValue) ^ 0x16A07147;
        int accumulator = 379613511;

        int length = data == null ? 0 : Math.min(data.length, 32);

        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            int mixed;
            // data[i] & 31 sets the shift, so the same byte value always gives the same shift.
            if (seedValue >> (data[i] & 31) > phase) {
                mixed = accumulator ^ accumulator + state - (seedValue ^ seedValue);
                seedValue += state * phase ^ ((phase | seedValue) ^ phase & 0x2a0);
            } else {
                mixed = accumulator - Integer.rotateRight(accumulator, accumulator & 31);
            }

            int folded = seedValue ^ ((mixed | state) ^ mixed & 0x393 ^ (phase ^ phase));
            // rotateLeft by 0 returns phase, so the else arm is phase ^ phase, which is 0, and in
            // that case seedValue becomes folded.
            seedValue = folded ^ (folded >> (folded & 31) <= phase
                    ? (state | mixed) ^ mixed & 0x134
                    : Integer.rotateLeft(phase, 0) ^ phase);
            phase ^= Integer.rotateLeft(seedValue, seedValue & 31) ^ (Integer.bitCount(phase) ^ mixed);
            accumulator = Integer.highestOneBit(mixed) ^ seedValue;

            result[i] = (byte) (Integer.rotateLeft(accumulator, 28) + phase ^ seedValue);
        }

        return result;
    }

    /**
     * Same contract as prefixMapKeys: an insertion-ordered copy keyed prefix + key + hex suffix,
     * values passed through String.valueOf, and suffixes chained across entries. The per-entry
     * mixing differs, with one of four updates picked from reverse(accumulator) ^ seedValue.
     */
    public Map<String, String> prefixMapEntries(Map<String, String> source, String prefix) {
        int seedValue = state;

        int phase = Integer.bitCount(seedValue) ^ 0x16A07294;
        int accumulator = 379613844;

        Map<String, String> output = new LinkedHashMap<>();
        if (source == null) {
            return output;
        }

        String effectivePrefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyEnergy = key.hashCode();

            int mixed;
            if (phase * seedValue >= 3) {
                mixed = phase - ((phase | seedValue) ^ phase & 0x2d6 ^ (seedValue ^ phase));
            } else {
                mixed = phase ^ accumulator - state + (seedValue + seedValue) * 325;
            }

            int combined = mixed + (mixed ^ keyEnergy);
            int folded = seedValue ^ (Integer.reverseBytes(combined) ^ combined);
            int shift = accumulator & 31;
            phase = combined + (Integer.rotateRight(accumulator, shift) + (accumulator ^ folded));
            seedValue = (phase + accumulator) * 225 - folded * keyEnergy;

            switch ((Integer.reverse(accumulator) ^ seedValue) & 3) {
                case 0 -> seedValue = phase - state ^ seedValue;
                case 1 -> {
                    int keyShift = keyEnergy & 31;
                    int rotated = Integer.rotateRight(phase, keyShift) ^ seedValue << keyShift;
                    seedValue = rotated ^ seedValue;
                }
                case 2 -> phase -= (phase + phase) * 539 + keyEnergy * seedValue;
                case 3 -> seedValue += Integer.rotateRight(seedValue, state & 31) + (keyEnergy + phase);
                default -> accumulator += (seedValue ^ accumulator) + Integer.rotateLeft(accumulator, shift);
            }

            String rawKey = effectivePrefix + key;
            String suffix = Integer.toHexString(Integer.rotateLeft(accumulator, 30) ^ seedValue ^ phase);

            String value = String.valueOf(entry.getValue());
            output.put(rawKey + suffix, value);
        }

        return output;
    }

    /**
     * Gcd scheme whose base term depends on whether 379614134 - phase is at most 6; the rest
     * follows combineLongs: offset magnitudes, Euclid's loop, and an xor with a sign-extended int.
     */
    public long combineGcdBranched(int first, int second) {
        int value = first ^ second ^ state;
        int phase = Integer.reverseBytes(value) ^ 0x16A073B6;
        int base;
        if (379614134 - phase <= 6) {
            base = 0x16A073B6 ^ state * 379614134;
            phase -= value + phase;
        } else {
            base = 379614134 - (phase - state);
        }

        int mixed = value + (((state | value) ^ value & 0x153) + (Integer.bitCount(phase) ^ phase));
        int shifted = phase ^ (state ^ phase) + (phase >> (mixed & 31));
        int tail = base ^ Integer.rotateRight(base, first & 31) + ((shifted | base) ^ shifted & 0x93);

        long divisor = Math.abs((long) first) + (mixed & 0xFF) + 1L;
        long remainder = Math.abs((long) second) + (tail & 0xFF) + 1L;

        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long previous = divisor;
            divisor = remainder;
            if (divisor == 0L) {
                // By precedence the xor term is mixed ^ (rotateLeft(tail, 21) + shifted).
                return previous ^ (mixed ^ Integer.rotateLeft(tail, 21) + shifted);
            }
            remainder = previous % divisor;
        }
    }

    /**
     * Hashes up to 32 longs into one packed long, with accumulator in the low 32 bits and a mix of
     * accumulator, phase and seedValue in the high 32. For empty or null input the starting values
     * are packed directly.
     */
    public long hashLongArray(long[] values) {
        int seedValue = state;

        int phase = Integer.reverseBytes(seedValue) ^ 0x16A07187;
        int accumulator = 379613575;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long item = values[i];
            // Folds the high half into the low half. For example, 0x100000002 gives 2 ^ 1 = 3.
            int folded = (int) (item ^ item >>> 32);
            int mixed = (seedValue + seedValue) * 801 - Integer.rotateLeft(accumulator, seedValue & 31);

            int step;
            // Wrapping addition gives seedValue + folded == folded only when seedValue is 0, so
            // this branch runs only when seedValue is 0.
            if (seedValue + folded == folded) {
                seedValue -= (Integer.bitCount(folded) ^ seedValue) - ((mixed | seedValue) ^ mixed & 0x37f);
                step = mixed - ((accumulator ^ mixed) + (state + seedValue) * 703);
            } else {
                step = mixed + folded * mixed;
            }

            accumulator = step * accumulator - (seedValue - accumulator) ^ accumulator;

            int[] terms = new int[2];
            phase = step + seedValue * state;
            terms[0] = (phase + state) * 121;
            terms[1] = (state | seedValue) ^ seedValue & 0x3dd;
            for (int j = 0; j < 2; j++) {
                int term = terms[j];
                accumulator -= (seedValue + term) * 17 + (accumulator - term);
            }
        }

        return (long) (Integer.rotateLeft(accumulator, 2) + phase ^ seedValue) << 32 ^ accumulator & 0xFFFF_FFFFL;
    }

    /**
     * Gcd scheme in which a rotation test either doubles tail into mixed or adjusts offset; the
     * adjusted magnitudes then go through Euclid's loop, and the result is xored with mixed ^
     * (rotateLeft(tail, 12) + offset).
     */
    public long combineGcdRotated(int first, int second) {
        int value = first ^ second ^ state;
        int phase = Integer.reverseBytes(value) ^ 0x16A0723C;
        int reduced = value - (Integer.bitCount(first) ^ phase ^ 379613756 >>> (state & 31));
        int mixed = reduced ^ phase << (reduced & 31);
        int offset = (379613756 + first) * 195 - (phase ^ Integer.reverseBytes(mixed))
                + ((Integer.lowestOneBit(state) ^ mixed) - ((state | 0x16A0723C) ^ 0x21c));
        int tail = 379613756 - (379613756 - mixed ^ mixed - 379613756);

        if (Integer.rotateRight(mixed, offset & 31) < tail) {
            mixed = tail + tail;
        } else {
            offset -= (tail >>> (tail & 31)) - (mixed + tail);
        }

        long divisor = Math.abs((long) first) + (mixed & 0xFF) + 1L;
        long remainder = Math.abs((long) second) + (tail & 0xFF) + 1L;

        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long previous = divisor;
            divisor = remainder;
            if (divisor == 0L) {
                return previous ^ (mixed ^ Integer.rotateLeft(tail, 12) + offset);
            }
            remainder = previous % divisor;
        }
    }

    /**
     * Returns running sums: result[i] is the wrapping long total of the packed values for
     * positions 0..i. The array has min(length, 32) entries, and null input gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int seedValue = state;

        int phase = Integer.reverse(seedValue) ^ 0x16A073E9;
        int accumulator = 379614185;

        int length = values == null ? 0 : Math.min(values.length, 32);

        long[] result = new long[length];
        long total = 0L;
        for (int i = 0; i < length; i++) {
            int item = values[i];
            int mixed = phase ^ (Integer.bitCount(phase) ^ seedValue);
            phase = mixed - (seedValue - accumulator ^ accumulator >> (mixed & 31));

            int shift = accumulator & 31;
            // An arithmetic right shift never raises a non-negative value, so this branch runs
            // only when accumulator is negative.
            if (accumulator >> shift > accumulator) {
                int folded = accumulator - (phase << shift ^ (phase + seedValue) * 811);
                accumulator = folded - ((seedValue << (seedValue & 31)) - ((state | folded) ^ folded & 0x20f));
            } else {
                seedValue = seedValue - state + Integer.rotateRight(phase, phase & 31);
            }

            accumulator += seedValue;
            // The seedValue and accumulator terms cancel under xor, so seedValue becomes phase.
            seedValue ^= seedValue ^ accumulator ^ (accumulator ^ phase);

            // running sum of the packed values
            total += (long) (Integer.rotateLeft(accumulator, 29) + phase ^ seedValue) << 32 ^ accumulator & 0xFFFF_FFFFL;
            // Stores the running total after adding this position, so each entry includes every
            // earlier packed value, and long overflow wraps.
            result[i] = total;
        }

        return result;
    }

    /**
     * Running-sum variant in which each item scales phase through seedValue * item when the
     * highestOneBit test passes. Entry i holds the wrapping sum of the packed values for positions
     * 0..i.
     */
    public long[] accumulateLongsAlt(int[] values) {
        int seedValue = state;

        int phase = Integer.reverseBytes(seedValue) ^ 0x16A07311;
        int accumulator = 379613969;

        int length = values == null ? 0 : Math.min(values.length, 32);

        long[] result = new long[length];
        long total = 0L;
        for (int i = 0; i < length; i++) {
            int item = values[i];

            int rounds = 1;
            while (rounds-- > 0) {
                if ((Integer.highestOneBit(phase) ^ accumulator) < seedValue) {
                    phase -= seedValue * item;
                } else {
                    phase ^= phase + phase;
                }
            }

            // accumulator ^ accumulator is 0, so base equals seedValue.
            int base = seedValue + (accumulator ^ accumulator);
            int mixed = base + ((base + accumulator) * 363 + (Integer.lowestOneBit(state) ^ phase));
            seedValue = mixed + accumulator * mixed;
            accumulator -= Integer.highestOneBit(accumulator) ^ seedValue;

            total += (long) (Integer.rotateLeft(accumulator, 12) - phase ^ seedValue) << 32 ^ accumulator & 0xFFFF_FFFFL;
            result[i] = total;
        }

        return result;
    }

    /**
     * Hashes the first 64 characters read backwards, seeded with salt ^ state. Each character runs
     * three rounds that grow hash by a shifted energy term. phase is reassigned without being
     * read, so the returned phase comes from the last character processed (index 0). For empty or
     * null input the initial phase is used.
     */
    public int hashStringShifted(String value, int salt) {
        int hash = salt ^ state;
        int phase = Integer.bitCount(hash) ^ 0x16A0721A;

        String text = value == null ? "" : value;
        int length = Math.min(text.length(), 64);

        for (int i = 0; i < length; i++) {
            char current = text.charAt(length - 1 - i);

            int energy = (379613722 + current) * 411;
            int rounds = 3;
            do {
                // Shifts the energy right by the low five bits of the character; for 'A' (65) that
                // is 1.
                int shifted = energy >> (current & 31);
                hash += shifted + (379613722 + state);
                energy = (hash | rounds) ^ hash & 0x1f9;
            } while (--rounds > 0);

            phase = energy + ((energy ^ hash) - (energy - state)) + (hash - current);
        }

        return Integer.rotateLeft(379613722, 8) + phase ^ hash;
    }

    /**
     * Gcd scheme with three fixed rounds on mixed and two on tail before the offsets are applied.
     * The gcd is xored with offset ^ rotateLeft(tail, 24) ^ spread.
     */
    public long combineGcdLooped(int first, int second) {
        int value = first ^ second ^ state;
        int phase = Integer.reverseBytes(value) ^ 0x16A0712D;
        int mixed = value - (value + phase + (379613485 + phase));

        for (int round = 0; round < 3; round++) {
            int step = mixed - state + (mixed + 379613485) * 401;
            mixed = (step ^ phase) + ((step | phase) ^ step & 0x274) + step;
        }

        int spread = phase ^ (mixed + mixed) * 983;
        int tail = 379613485 - (spread >>> (mixed & 31));
        for (int round = 0; round < 2; round++) {
            tail += (tail | mixed) ^ tail & 0xfe ^ tail - mixed;
        }

        int offset = mixed - (spread + spread ^ (Integer.reverse(tail) ^ tail));

        // Both operands are at least 1 because each adds a byte of 0..255 and then 1.
        long divisor = Math.abs((long) first) + (offset & 0xFF) + 1L;
        long remainder = Math.abs((long) second) + (tail & 0xFF) + 1L;

        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long previous = divisor;
            divisor = remainder;
            if (divisor == 0L) {
                return previous ^ (offset ^ Integer.rotateLeft(tail, 24) ^ spread);
            }
            remainder = previous % divisor;
        }
    }

    /**
     * Salted byte scrambler producing a result of the same length for up to 32 bytes; the running
     * seedValue and accumulator link each output byte to all earlier input bytes.
     */
    public byte[] scrambleBytesRotated(byte[] data, int salt) {
        int seedValue = salt ^ state;
        Integer.reverse(seedValue);

        int length = data == null ? 0 : Math.min(data.length, 32);

        byte[] result = new byte[length];
        int accumulator = 379614212;
        for (int i = 0; i < length; i++) {
            byte current = data[i];
            int base = Integer.highestOneBit(state) ^ seedValue;

            int rotated;
            // accumulator ^ accumulator is 0, so the first arm runs whenever seedValue is
            // non-negative.
            if ((accumulator ^ accumulator) <= seedValue) {
                rotated = seedValue - Integer.rotateRight(accumulator, base & 31);
            } else {
                rotated = Integer.rotateLeft(accumulator, state & 31);
            }

            // The byte sign-extends before the subtraction, so byte -1 adds 1 to the term.
            accumulator = (rotated + base) * 335 + (accumulator - current);
            for (int j = 0; j < 3; j++) {
                int step = (accumulator + current) * 191 + (base - rotated);
                accumulator = step + (Integer.rotateLeft(base, rotated & 31) - Integer.rotateLeft(rotated, step & 31));
            }

            seedValue = rotated ^ (Integer.rotateRight(accumulator, current & 31) ^ (rotated + rotated) * 329);
            result[i] = (byte) (Integer.rotateLeft(accumulator, 17) - base ^ seedValue);
        }

        return result;
    }

    /**
     * Forward array splitter with a cut when the low two bits of the mix are zero; chunks are
     * never empty and join back to the scanned text.
     */
    public String[] splitByLowBits(String input) {
        int seedValue = state;

        int phase = Integer.bitCount(seedValue) ^ 0x16A07375;
        int accumulator = 379614069;

        String source = input == null ? "" : input;
        int length = Math.min(source.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char current = source.charAt(i);

            int rounds = 4;
            do {
                seedValue -= (Integer.lowestOneBit(accumulator) ^ seedValue) + Integer.rotateLeft(phase, current & 31);
                phase -= accumulator - phase ^ phase - state;
            } while (--rounds > 0);

            int mixed = accumulator - (accumulator * seedValue + (seedValue + accumulator) * 991);
            phase = phase - ((mixed | state) ^ mixed & 0x387) + (seedValue ^ mixed);

            // By precedence the selector is (seedValue >>> (seedValue & 31)) & 3; values 2 and 3
            // share the default arm.
            switch (seedValue >>> (seedValue & 31) & 3) {
                case 0 -> seedValue ^= Integer.rotateLeft(phase, state & 31) - Integer.rotateRight(seedValue, phase & 31);
                case 1 -> mixed *= seedValue;
                default -> phase += phase - mixed + (seedValue - state);
            }

            seedValue = Integer.rotateLeft(mixed, seedValue & 31) - (seedValue ^ mixed);
            // mixed cancels, so accumulator becomes the new seedValue.
            accumulator = mixed + (seedValue - mixed);

            buffer.append(current);

            if (((Integer.rotateLeft(accumulator, 17) ^ seedValue ^ phase) & 3) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        if (buffer.length() > 0) {
            parts.add(buffer.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Straight-line mix of two ints. Unlike mixIntPair it also uses first on its own, in base and
     * in the rounds, so swapping the arguments generally changes the result.
     */
    public int mixIntPairRotated(int first, int second) {
        int[] scratch = new int[2];

        int value = second ^ first ^ state;
        int phase = Integer.reverseBytes(value) ^ 0x16A07317;
        int mixed = value + ((Integer.highestOneBit(state) ^ 0x16A07317) - ((0x16A07317 | phase) ^ 0x106));
        int base = 379613975 + (379613975 + mixed ^ (phase + first) * 233);
        int accumulator = base + Integer.rotateRight(base, phase & 31);

        scratch[0] = Integer.highestOneBit(mixed) ^ accumulator;
        scratch[1] = phase - mixed;

        for (int i = 0; i < 2; i++) {
            // Two left rotations compose into one rotation by the sum of both amounts modulo 32.
            phase = Integer.rotateLeft(phase, scratch[i] & 31);
        }

        int rounds = 4;
        do {
            accumulator += phase - first;
            mixed ^= state ^ accumulator ^ ((accumulator | state) ^ accumulator & 0x1d0);
        } while (--rounds > 0);

        // By precedence the result is (rotateLeft(..., 23) - phase) ^ mixed.
        return Integer.rotateLeft((accumulator >>> (accumulator & 31)) + (mixed + phase) ^ accumulator ^ (mixed + mixed) * 893, 23)
                - phase ^ mixed;
    }

    /**
     * List-returning forward splitter with a cut when bits 1 and 2 of the mix are zero; joining
     * the chunks gives the first 64 characters in order.
     */
    public List<String> splitListByReverse(String input) {
        int seedValue = state;
        int accumulator = 0x16A073BD ^ Integer.reverseBytes(seedValue);

        String source = input == null ? "" : input;
        int length = Math.min(source.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char current = source.charAt(i);

            // The seedValue terms cancel, so mixed is current + accumulator.
            int mixed = seedValue + current + (accumulator - seedValue);
            seedValue -= (mixed + seedValue) * 193;
            accumulator -= accumulator ^ seedValue;
            int energy = mixed ^ (Integer.reverseBytes(seedValue) ^ accumulator);

            for (int j = 0; j < 4; j++) {
                accumulator -= Integer.rotateLeft(accumulator, energy & 31) - (accumulator ^ current);
                energy ^= accumulator * accumulator;
            }

            int rounds = 4;
            while (rounds-- > 0) {
                if (accumulator >>> (seedValue & 31) < rounds) {
                    seedValue -= accumulator ^ energy;
                } else {
                    energy += (accumulator + energy) * 199 + (Integer.reverse(rounds) ^ seedValue);
                }
            }

            buffer.append(current);

            // By precedence the test value is (rotateLeft(energy, 25) - accumulator) ^ seedValue,
            // and only bits 1 and 2 are checked.
            if (((Integer.rotateLeft(energy, 25) - accumulator ^ seedValue) & 6) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        if (buffer.length() > 0) {
            parts.add(buffer.toString());
        }
        return parts;
    }
}
