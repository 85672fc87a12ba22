/*
 * Provides deterministic mixers that turn strings, int, long, double and byte arrays, int matrices
 * and string maps into hashes, rescaled or sorted arrays, bucket counts, renamed maps, chunk lists
 * and packed longs. Every method seeds a few local int registers from the public field current
 * plus fixed constants. It then walks a capped prefix of its input (at most 32 array elements, 64
 * characters, 64 generated values or 16 by 16 matrix cells) and folds each element into those
 * registers with wrapping int arithmetic, shifts and rotations. No method here assigns current, so
 * a call never changes another method's result through that field. Null array, string, map and
 * prefix arguments are treated as empty, and mixWithExternal is the only method that also calls
 * out to a Scrambler.
 */
package app.hash37;

import app.hash136.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic hashing and mixing utilities.
 */
public final class HashMixer8 {

    /**
     * Seed read by every method below as the start of its registers. None of them writes it, so
     * changing it between calls changes every later result. In splitWords a local variable of the
     * same name hides it, and the field is reached there only as this.current.
     */
    public int current = 598655;
    public final long salt = 753116997L;

    /**
     * Hashes at most the first 64 characters of source together with seedValue. Null is hashed as
     * the empty string, which skips the loop and returns the starting registers folded by the
     * final line.
     */
    public int hashText(String source, int seedValue) {
        int keyAccumulator = seedValue ^ current;
        int bitCount = Integer.bitCount(keyAccumulator);
        int rollingHashOne = 753117631;
        int checksumState = bitCount ^ 0x2ce3a9bf;
        String text = (source == null) ? "" : source;
        // Characters past index 63 never influence the hash: a 100-character string reads only
        // indices 0 to 63.
        int limit = Math.min(text.length(), 64);

        for (int cursor = 0; cursor < limit; cursor++) {
            // Walks the kept prefix backwards, so for limit 64 the first pass reads index 63 and
            // the last reads index 0. Strings sharing their first 64 characters hash alike for the
            // same seed.
            char symbol = text.charAt(limit - 1 - cursor);

            // Multiplying by 379 and 227 wraps modulo 2^32, spreading each character's bits across
            // the register.
            int scrambleRegister = (checksumState + symbol) * 379
                    + (checksumState + checksumState) * 227;
            // Since & binds tighter than ^, this XORs (current | scrambleRegister) with only the
            // bits of scrambleRegister inside the mask 0xa2.
            keyAccumulator ^= (current | scrambleRegister) ^ scrambleRegister & 0xa2;
            // Distances are masked to 0..31: rollingHashOne's low five bits pick the rotation and
            // current's pick the arithmetic right shift, which copies the sign bit.
            scrambleRegister -= Integer.rotateLeft(scrambleRegister, rollingHashOne & 0x1F)
                    + (scrambleRegister >> (current & 0x1F));

            // Multiplicative rolling step in the style of a polynomial hash, with the updated
            // scrambleRegister and keyAccumulator added so earlier characters keep influencing
            // later ones.
            rollingHashOne = (rollingHashOne + symbol) * 529
                    + (scrambleRegister + keyAccumulator);
            Integer.reverse(symbol);

            // Two passes; minus binds tighter than ^, so each XORs in keyAccumulator -
            // scrambleRegister using the register's value from the previous pass.
            for (int loop = 0; loop < 2; loop++) {
                scrambleRegister ^= Integer.bitCount(current) ^ rollingHashOne
                        ^ keyAccumulator - scrambleRegister;
            }

            // checksumState carries into the next character's scrambleRegister.
            checksumState = scrambleRegister - (current ^ rollingHashOne);
        }

        // Addition binds tighter than ^, so this is (rotateLeft(rollingHashOne, 26) +
        // checksumState) ^ keyAccumulator.
        return Integer.rotateLeft(rollingHashOne, 26) + checksumState ^ keyAccumulator;
    }

    /**
     * Returns a new array of at most the first 32 values, each multiplied by a factor from 1 to
     * 128 and divided by a divisor of at least 1, both taken from running int state. Each result's
     * magnitude is therefore at most about 128 times its input. Zeros stay zero, NaN or infinite
     * inputs stay NaN or infinite, and null gives an empty array.
     */
    public double[] scaleDoubles(double[] source) {
        int hashState = current;
        int reverse = Integer.reverse(hashState);
        int accumulator = 753117008;
        int mixedSeed = reverse ^ 0x2ce3a750;

        int size = (source == null) ? 0 : Math.min(source.length, 32);
        double[] output = new double[size];

        for (int index = 0; index < size; index++) {
            // Only the low 32 bits of the IEEE 754 bit pattern feed the mixer; for 1.0 (bits
            // 0x3FF0000000000000) lowBits is 0, so values differing only in their high word mix
            // the same way.
            int lowBits = (int) Double.doubleToLongBits(source[index]);
            int folded = Integer.reverseBytes(lowBits) ^ mixedSeed;

            // Parsed as (accumulator + current) ^ folded, because + binds tighter than ^.
            accumulator = accumulator + current ^ folded;
            int product = hashState * current ^ mixedSeed;
            Integer.highestOneBit(lowBits);

            for (int loop = 0; loop < 2; loop++) {
                // In wrapping int arithmetic a * a == a holds only for a = 0 or a = 1, so the body
                // runs only when accumulator has one of those values.
                if (accumulator * accumulator == accumulator) {
                    accumulator += accumulator + lowBits;
                }
            }

            // & binds tighter than ^, so the last term is (current | accumulator) ^ (accumulator &
            // 0x2d6).
            hashState = accumulator + accumulator + ((current | accumulator) ^ accumulator & 0x2d6);
            mixedSeed = product + (Integer.rotateLeft(hashState, product & 0x1F)
                    - Integer.rotateRight(product, hashState & 0x1F));

            // The multiplier is a 7-bit value plus 1.0, from 1.0 to 128.0. The divisor casts
            // mixedSeed to double before Math.abs, so Integer.MIN_VALUE gives 2147483649.0 rather
            // than staying negative.
            output[index] = source[index]
                    * (((Integer.rotateLeft(accumulator, 21) + mixedSeed ^ hashState) & 0x7f) + 1.0)
                    / (Math.abs((double) mixedSeed) + 1.0);
        }
        return output;
    }

    /**
     * Produces up to 32 mixed ints derived from values, not the values themselves, then sorts them
     * in place with a selection sort, ascending unless reverse is true. The mixing state runs
     * across elements, so each output depends on every earlier input as well.
     */
    public int[] mixAndSortInts(int[] values, boolean reverse) {
        int seedSnapshot = current;
        int reverseBytes = Integer.reverseBytes(seedSnapshot);
        int registerTwo = 753117164;
        int registerOne = reverseBytes ^ 0x2ce3a7ec;
        int size = (values == null) ? 0 : Math.min(values.length, 32);

        int[] buffer = new int[size];
        int counter = 0;
        // values[counter] stays in bounds because buffer's length is at most values.length.
        while (counter < buffer.length) {
            int source = values[counter];

            // branch is 0 to 3; values 2 and 3 both fall into the last arm.
            int branch = Integer.rotateLeft(registerOne, current & 0x1F) & 3;
            if (branch == 0) {
                registerOne -= (seedSnapshot + registerOne) * 531
                        ^ seedSnapshot >> (current & 0x1F);
            } else if (branch == 1) {
                // Squares seedSnapshot with wraparound; for example 65536 squared wraps to 0.
                seedSnapshot *= seedSnapshot;
            } else {
                registerOne += registerOne ^ source ^ (registerOne + source) * 319;
            }

            registerTwo ^= registerOne >>> (source & 0x1F);

            int step = 4;
            // Runs four times with step 4, 3, 2, 1; after the last pass seedSnapshot equals
            // registerTwo - 1.
            do {
                int difference = seedSnapshot - registerOne;
                registerTwo -= seedSnapshot ^ Integer.lowestOneBit(source) ^ difference;
                seedSnapshot = registerTwo - step;
            } while (--step > 0);

            // & and - bind tighter than ^, so this adds seedSnapshot to (current | registerOne) ^
            // (registerOne & 0x232) ^ (registerOne - seedSnapshot).
            int mixed = seedSnapshot + ((current | registerOne)
                    ^ registerOne & 0x232
                    ^ registerOne - seedSnapshot);
            registerOne -= (registerTwo ^ mixed) - (Integer.bitCount(registerOne) ^ registerOne);
            seedSnapshot = Integer.rotateRight(mixed, registerTwo & 0x1F);
            // Parsed as (rotateLeft(registerTwo, 20) - registerOne) ^ seedSnapshot.
            buffer[counter] = Integer.rotateLeft(registerTwo, 20) - registerOne ^ seedSnapshot;
            counter++;
        }

        // Selection sort: each pass finds the smallest (or, with reverse, largest) remaining value
        // and swaps it into leftIndex, keeping the first of equal values. For [5, 2, 9] ascending,
        // pass 0 picks index 1 and yields [2, 5, 9]. Thirty-two elements need at most 496
        // comparisons.
        int leftIndex = 0;
        while (leftIndex < buffer.length) {
            int bestIndex = leftIndex;
            int rightIndex = leftIndex + 1;
            while (rightIndex < buffer.length) {
                boolean shouldSwap = reverse
                        ? (buffer[rightIndex] > buffer[bestIndex])
                        : (buffer[rightIndex] < buffer[bestIndex]);
                if (shouldSwap) {
                    bestIndex = rightIndex;
                }
                rightIndex++;
            }
            // When bestIndex equals leftIndex these three assignments leave the array unchanged.
            int swapHolder = buffer[leftIndex];
            buffer[leftIndex] = buffer[bestIndex];
            buffer[bestIndex] = swapHolder;
            leftIndex++;
        }
        return buffer;
    }

    /**
     * Same shape as mixAndSortInts with a different mixing step: up to 32 mixed ints, then a
     * selection sort, largest first when descending is true. Null data gives an empty array.
     */
    public int[] scrambleAndSortInts(int[] data, boolean descending) {
        int registerA = current;
        Integer.bitCount(registerA);
        int size = (data == null) ? 0 : Math.min(data.length, 32);
        int[] result = new int[size];
        int registerB = 753117900;
        int idx = 0;

        while (idx < result.length) {
            int value = data[idx];
            // Multiplying registerB + value by 463 wraps silently; the value's low five bits also
            // pick a shift later in this pass.
            int mixed = registerA - registerB - (registerB + value) * 463;

            for (int loop = 0; loop < 2; loop++) {
                registerA ^= mixed + mixed;
            }

            // registerB << (value & 0x1F) uses the input's low five bits as the shift, so inputs 1
            // and 33 shift by the same amount.
            registerA = registerA + ((registerB << (value & 0x1F)) + (registerA + mixed) * 487)
                    ^ (Integer.lowestOneBit(mixed) ^ mixed);

            // Runs once; the test compares ((registerB | registerA) ^ (registerB & 0x1f3)) with
            // registerB as signed ints.
            for (int iteration = 1; iteration > 0; iteration--) {
                if (((registerB | registerA) ^ registerB & 0x1f3) >= registerB) {
                    registerA += registerB;
                } else {
                    registerB = (current | mixed) ^ mixed & 0x3be ^ (registerA ^ registerA);
                }
            }

            // Parsed as registerA ^ (rotateLeft(registerB, 3) - (...)), since - binds tighter than
            // ^.
            result[idx] = registerA
                    ^ Integer.rotateLeft(registerB, 3)
                    - ((registerB | registerB) ^ registerB & 0x9d ^ mixed);
            idx++;
        }

        // Selection sort as in mixAndSortInts; descending picks the largest remaining value first.
        int outer = 0;
        while (outer < result.length) {
            int anchor = outer;
            int inner = outer + 1;
            while (inner < result.length) {
                boolean trigger = descending
                        ? (result[inner] > result[anchor])
                        : (result[inner] < result[anchor]);
                if (trigger) {
                    anchor = inner;
                }
                inner++;
            }
            int holder = result[outer];
            result[outer] = result[anchor];
            result[anchor] = holder;
            outer++;
        }
        return result;
    }

    /**
     * Counts the first 64 characters of input into 15 buckets, in forward order. Each character
     * adds between 1 and 4 to one bucket, so for n characters the bucket total lies between n and
     * 4n; null or empty input gives 15 zeros.
     */
    public int[] bucketCharsBy15(String input) {
        int checksum = current;
        int reverse = Integer.reverse(checksum);
        int baseline = 753117198;
        int scramble = reverse ^ 0x2ce3a80e;
        String text = (input == null) ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[15];

        for (int idx = 0; idx < limit; idx++) {
            char symbol = text.charAt(idx);

            // mixed is computed from the state left by the previous character; the character
            // itself enters at the switch below.
            int mixed = scramble ^ (checksum >>> (baseline & 0x1F)
                    ^ Integer.rotateRight(checksum, current & 0x1F));
            // baseline is reset each pass from current and checksum, so its starting constant only
            // shapes the first character's shift above.
            baseline = Integer.reverse(current) ^ checksum;

            // Parsed as (mixed * symbol) & 3: values 0 and 1 have their own cases, and 2 or 3 go
            // to default.
            switch (mixed * symbol & 3) {
                case 0:
                    checksum += baseline + baseline;
                    break;
                case 1:
                    checksum = mixed * mixed;
                    break;
                default:
                    checksum -= Integer.highestOneBit(baseline) ^ mixed;
                    break;
            }

            int value = mixed + ((Integer.reverse(current) ^ baseline)
                    - (Integer.reverseBytes(checksum) ^ checksum));

            for (int j = 0; j < 3; j++) {
                // Each of three passes compares value shifted left by baseline's low five bits
                // with j (0, 1, 2) and picks one of two updates.
                if (value << (baseline & 0x1F) != j)
                    value -= (baseline | symbol) ^ baseline & 0x3a1;
                else
                    value = (value ^ Integer.highestOneBit(current))
                            + (Integer.reverse(baseline) ^ checksum);
            }

            scramble = value - value - (baseline << (current & 0x1F));
            // Masking with 0x7fffffff drops the sign bit so % 15 gives 0 to 14; a masked value of
            // 37 goes to bucket 7.
            int bucketIndex = (Integer.rotateLeft(baseline, 18) - scramble
                    ^ checksum) & 0x7fffffff;
            // Adds a weight of 1 to 4 taken from scramble's low two bits rather than a plain count
            // of 1.
            buckets[bucketIndex % 15] += (scramble & 3) + 1;
        }
        return buckets;
    }

    /**
     * Tallies up to 32 strings under keys made of the trimmed string (null becomes an empty label)
     * plus one lowercase hex suffix from 0 to 1f drawn from running state. The same string can
     * land under different keys, and different labels can meet on one key: label a with suffix 11
     * and label a1 with suffix 1 both give a11. Entries keep first-seen order.
     */
    public Map<String, Integer> countStrings(String[] inputs) {
        int registerA = current;
        int offset = Integer.bitCount(registerA) ^ 0x2ce3aa23;
        int total = (inputs == null) ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int idx = 0; idx < total; idx++) {
            String value = inputs[idx];
            // Null elements hash as 0 here and get an empty label below.
            int hashCode = (value == null) ? 0 : value.hashCode();

            // Parsed as registerA - (highestOneBit(registerA) ^ registerA) + rotateLeft(offset,
            // current & 0x1F).
            registerA = registerA - (Integer.highestOneBit(registerA) ^ registerA)
                    + Integer.rotateLeft(offset, current & 0x1F);
            // Two passes with localAcc 2 then 1, each comparing a fixed constant expression with
            // localAcc to choose between folding in hashCode and subtracting the constant.
            int localAcc = 2;
            do {
                if ((Integer.bitCount(753117731) ^ 0x2ce3aa23) == localAcc) {
                    registerA = registerA & 0x102 ^ (registerA | hashCode);
                } else {
                    registerA -= 753117731;
                }
            } while (--localAcc > 0);

            // * and >> bind tighter than ^, so this adds (offset * offset) ^ (registerA >> (offset
            // & 0x1F)).
            offset += offset * offset ^ registerA >> (offset & 0x1F);

            // Signed comparison of a rotated constant with registerA decides whether registerA or
            // offset absorbs the hash this time.
            if (Integer.rotateLeft(753117731, registerA & 0x1F) <= registerA) {
                registerA = registerA + (registerA + offset ^ offset - offset)
                        - ((hashCode | 0x2ce3aa23) ^ 0x201);
            } else {
                offset -= Integer.reverse(hashCode) ^ 0x2ce3aa23;
            }

            // trim strips leading and trailing characters up to U+0020, so a padded string and its
            // bare form share a label.
            String keyLabel = (inputs[idx] == null) ? ""
                    : inputs[idx].trim();
            // The mask keeps 0 to 31, so toHexString yields one or two lowercase digits; 26 gives
            // 1a, and label ab becomes ab1a.
            String entry = keyLabel + Integer.toHexString(
                    (Integer.rotateLeft(753117731, 8)
                            ^ registerA ^ offset) & 0x1f);
            Integer stored = counts.get(entry);
            // First sighting stores 1 and each later one adds 1; LinkedHashMap keeps the order in
            // which keys first appeared.
            counts.put(entry, (stored == null) ? 1 : stored + 1);
        }
        return counts;
    }

    /**
     * Copies entries into a new LinkedHashMap in the source's iteration order, renaming each key
     * to prefix + key + a hex tag from running state and turning each value into a string. A null
     * map gives an empty map. If two composed keys coincide, the later value replaces the earlier
     * one while the key keeps its first position.
     */
    public Map<String, String> prefixMapKeys(
            Map<String, String> entries, String prefix) {
        int registerA = current;
        int registerB = Integer.reverse(registerA) ^ 0x2ce3a8f2;
        Map<String, String> outcome = new LinkedHashMap<String, String>();

        if (entries == null) {
            return outcome;
        }

        String anchor = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> item : entries.entrySet()) {
            // String.valueOf on a null reference returns the text null, so a null key is tagged
            // like that literal text; values get the same treatment below.
            String keyToken = String.valueOf(item.getKey());
            int position = keyToken.hashCode();

            // & binds tighter than ^: (registerB & 0x2b6) ^ (registerB | position), then minus two
            // terms built from registerA.
            int mixed = (registerB & 0x2b6 ^ (registerB | position))
                    - ((Integer.lowestOneBit(registerA) ^ 0x2ce3a8f2) + (0x2ce3a8f2 ^ registerA));
            int value = mixed - (Integer.rotateRight(mixed, current & 0x1F) ^ current * mixed);

            // Four folding rounds; every shift and rotation distance is masked to 0..31 from
            // position or current.
            int round = 4;
            do {
                int folded = value ^ (value >> (position & 0x1F)
                        ^ Integer.rotateLeft(value, current & 0x1F));
                value = folded - (Integer.reverseBytes(753117426) ^ folded
                        ^ (Integer.bitCount(folded) ^ registerA));
            } while (--round > 0);

            // registerB and registerA carry into the next entry, so a key's tag depends on all
            // entries before it in iteration order.
            registerB = value + value + Integer.rotateLeft(value, current & 0x1F);
            registerA ^= current + registerB;
            String decorated = anchor + keyToken
                    + Integer.toHexString(Integer.rotateLeft(753117426, 24) + registerB ^ registerA);
            outcome.put(decorated, String.valueOf(item.getValue()));
        }
        return outcome;
    }

    /**
     * Generates min(64, max(0, count)) longs; zero or negative count gives an empty list. count
     * also seeds workingKey, so lists for different counts start from different states.
     */
    public List<Long> generateLongs(int count) {
        int workingKey = current ^ count;
        int reverse = Integer.reverse(workingKey);
        int eventuality = 753117482;
        int noise = reverse ^ 0x2ce3a92a;

        List<Long> outputs = new ArrayList<Long>();
        int length = Math.min(64, Math.max(0, count));

        for (int idx = 0; idx < length; idx++) {
            Integer.rotateRight(noise, current & 0x1F);

            // Four rotations by the same distance equal one rotation by four times that distance
            // modulo 32; workingKey never changes in the loop.
            for (int j = 0; j < 4; j++)
                eventuality = Integer.rotateRight(eventuality, workingKey & 0x1F);

            // Parsed as eventuality ^ ((eventuality + workingKey) * 525).
            int mixed = eventuality ^ (eventuality + workingKey) * 525;
            eventuality = mixed - current * mixed;
            // idx runs up to 63, so the 0x1F mask wraps shifts for idx 32 to 63 back to 0 to 31;
            // the eventuality * idx term is zero on the first pass.
            noise += (noise << (idx & 0x1F)) - eventuality * idx;

            // The high 32 bits come from the mixed int shifted left and the low 32 bits are
            // eventuality; masking with 0xFFFFFFFFL stops a negative eventuality, say -1, from
            // sign-extending and flipping all 64 bits.
            outputs.add((long) (Integer.rotateLeft(eventuality, 20) - noise ^ workingKey) << 32
                    ^ eventuality & 0xFFFFFFFFL);
        }
        return outputs;
    }

    /**
     * Works like countStrings with its own mixing: up to 32 strings tallied under trimmed label
     * plus a hex suffix from 0 to 1f, in first-seen order, with nulls counted under an empty
     * label.
     */
    public Map<String, Integer> tallyTrimmedStrings(String[] inputs) {
        int accumulator = current;
        int bitCount = Integer.bitCount(accumulator);
        int stamp = 753117491;
        int rolling = bitCount ^ 0x2ce3a933;
        int total = (inputs == null) ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> histogram = new LinkedHashMap<String, Integer>();

        for (int idx = 0; idx < total; idx++) {
            String token = inputs[idx];
            int tokenHash = (token == null) ? 0 : token.hashCode();

            // A wrapping multiply by 711 folds the token's String.hashCode into the running
            // accumulator.
            int mixed = accumulator - (stamp + tokenHash) * 711;
            accumulator = mixed - ((mixed ^ stamp) + (Integer.highestOneBit(rolling) ^ stamp));
            Integer.reverseBytes(accumulator);

            // Three passes; & binds tighter than ^, so the subtracted term is (stamp |
            // accumulator) ^ (stamp & 0x395).
            for (int j = 0; j < 3; j++) {
                stamp ^= (current + stamp) * 67 - ((stamp | accumulator) ^ stamp & 0x395);
            }

            // Parsed as stamp -= (tokenHash * stamp) ^ (stamp - current).
            stamp -= tokenHash * stamp ^ stamp - current;

            String label = (inputs[idx] == null) ? ""
                    : inputs[idx].trim();
            // Suffix is ((rotateLeft(stamp, 26) + rolling) ^ accumulator) & 0x1f in lowercase hex;
            // rolling keeps its starting value for the whole call.
            String slot = label + Integer.toHexString((Integer.rotateLeft(
                    stamp, 26) + rolling ^ accumulator) & 0x1f);

            Integer prior = histogram.get(slot);
            int adjusted = (prior == null) ? 1 : prior + 1;
            histogram.put(slot, adjusted);
        }

        return histogram;
    }

    /**
     * Builds a renamed copy of entries like prefixMapKeys: keys become tag + key + hex of mixed
     * state, values are stringified, insertion order is kept and a null map gives an empty map.
     */
    public Map<String, String> rehashMapKeys(Map<String,
            String> entries, String prefix) {
        int count = current;
        // count is current, and its bit count seeds registerA; count does not change in the loop.
        int bitCount = Integer.bitCount(count);
        int registerB = 753117099;
        int registerA = bitCount ^ 0x2ce3a7ab;
        Map<String, String> outcome = new LinkedHashMap<String, String>();

        if (entries == null)
            return outcome;

        String tag = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> item : entries.entrySet()) {
            String keyToken = String.valueOf(item.getKey());
            int keyHash = keyToken.hashCode();

            int shifted = registerA + current;
            // Simplifies under wrapping arithmetic to shifted - 2 * count; with shifted 10 and
            // count 3, offset is 4.
            int offset = registerB - (count + registerB - (shifted - count));
            // keyHash enters the mixing only here, through its low five bits as a rotation
            // distance.
            registerA = (shifted ^ Integer.rotateRight(shifted, count & 0x1F))
                    - Integer.rotateLeft(offset, keyHash & 0x1F);

            for (int j = 3; j > 0; j--) {
                int doubled = registerA + (registerA + count);
                // Parsed as doubled ^ ((offset + count) * 37 + (doubled >> (offset & 0x1F))),
                // repeated over three rounds.
                registerA = doubled ^ (offset + count) * 37 + (doubled >> (offset & 0x1F));
            }

            registerB = offset - offset;

            // toHexString renders the unsigned int without leading zeros; the composed key is tag,
            // then key text, then this hex.
            String uniqueKey = tag + keyToken
                    + Integer.toHexString(Integer.rotateLeft(registerB, 25) + registerA ^ count);
            outcome.put(uniqueKey, String.valueOf(item.getValue()));
        }

        return outcome;
    }

    /**
     * Mixes input through a freshly built Scrambler's mixSingle and then through fixed local
     * rounds with current; each call constructs its own Scrambler instance.
     */
    public int mixWithExternal(int input) {
        Scrambler scrambler = new Scrambler();

        int entropy = scrambler.mixSingle(input);
        int pattern = current ^ entropy;
        int bitCount = Integer.bitCount(pattern);
        int result = 753117878;
        int seedValue = bitCount ^ 0x2ce3aab6;
        int aux = seedValue - current * seedValue;

        for (int j = 0; j < 3; j++) {
            // result - result is 0, and 0 <= j holds for j = 0, 1, 2, so each of the three passes
            // adds the first expression of the conditional.
            result += result - result <= j
                    ? result - current - (result >>> (result & 0x1F))
                    : current ^ aux;
        }

        // + binds tighter than &, so counter is (aux + aux) & 3.
        int counter = aux + aux & 3;
        if (counter == 0) {
            int rotateLeft = Integer.rotateLeft(aux, entropy & 0x1F);
            aux = (current + result) * 829 + rotateLeft;
        } else if (counter == 1) {
            // Parsed as (aux - pattern) ^ ((current | aux) ^ (aux & 0x19b)).
            result = aux - pattern ^ ((current | aux) ^ aux & 0x19b);
        } else if (counter == 2) {
            aux -= aux + pattern + (Integer.highestOneBit(pattern) ^ result);
        } else {
            pattern ^= Integer.reverseBytes(current) ^ aux ^ (aux + pattern) * 95;
        }

        // Parsed as (aux | pattern) ^ (aux & 0x300) ^ (pattern - result).
        int folded = (aux | pattern) ^ aux & 0x300 ^ pattern - result;
        int stateValue = folded - (result + folded);
        // Parsed as pattern ^ (rotateLeft(result, 13) + stateValue).
        return pattern ^ Integer.rotateLeft(result, 13) + stateValue;
    }

    /**
     * Folds at most the first 32 longs into one long; a null or empty array returns the packing of
     * the starting registers.
     */
    public long foldLongs(long[] values) {
        int seedRegister = current;
        int reverse = Integer.reverse(seedRegister);
        int mixedSeed = 753117487;
        int derivative = reverse ^ 0x2ce3a92f;

        int quantity = (values == null) ? 0 : Math.min(values.length, 32);
        for (int counter = 0; counter < quantity; counter++) {
            long sample = values[counter];
            // XOR of the two halves: 0x0000000100000002L folds to 1 ^ 2 = 3, and a long with its
            // halves swapped folds alike.
            int hashValue = (int) (sample ^ (sample >>> 32));

            // first and second come from the registers as they stand before this element's
            // hashValue is applied.
            int first = derivative + (derivative * derivative - (seedRegister + current) * 507);
            int second = first + ((seedRegister + first) * 385 + (mixedSeed - current));

            // Signed comparison of a value built from mixedSeed with the folded sample picks which
            // registers absorb the step; & binds tighter than ^.
            if (((mixedSeed | mixedSeed) ^ mixedSeed & 0x2b1) < hashValue) {
                seedRegister += mixedSeed + mixedSeed - (seedRegister - seedRegister);
                mixedSeed += mixedSeed * mixedSeed - (Integer.reverseBytes(mixedSeed) ^ mixedSeed);
            } else {
                seedRegister -= (seedRegister + seedRegister) * 391;
            }

            // Parsed as mixedSeed -= (seedRegister + hashValue) * 19 - (mixedSeed << (seedRegister
            // & 0x1F)).
            mixedSeed -= (seedRegister + hashValue) * 19 - (mixedSeed << (seedRegister & 0x1F));

            // Three per-element values whose low five bits become the rotation distances of the
            // loop below, taken in order.
            int[] modifiers = {
                    seedRegister * seedRegister,
                    Integer.rotateLeft(second, second & 0x1F),
                    (seedRegister | hashValue) ^ seedRegister & 0x29d
            };

            for (int loop = 0; loop < 3; loop++) {
                mixedSeed -= Integer.rotateLeft(mixedSeed, modifiers[loop] & 0x1F);
            }

            derivative = hashValue + mixedSeed - (current + mixedSeed);
        }

        // High word is (rotateLeft(mixedSeed, 17) - derivative) ^ seedRegister; low word is
        // mixedSeed, masked so its sign does not spread into the high word.
        return (long) (Integer.rotateLeft(mixedSeed, 17) - derivative ^ seedRegister) << 32
                ^ mixedSeed & 0xFFFFFFFFL;
    }

    /**
     * Returns a new array as long as the first 32 bytes at most, each output byte being the low
     * eight bits of running state that folds in the input byte; shift joins current in seeding
     * key. Null gives an empty array.
     */
    public byte[] transformBytes(byte[] bytes, int shift) {
        int key = shift ^ current;
        int reverse = Integer.reverse(key);
        int rolling = 753117021;
        int register = reverse ^ 0x2ce3a75d;

        int size = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] output = new byte[size];
        int idx = 0;

        while (idx < output.length) {
            // When promoted to int the byte is sign-extended, so (byte) 0x80 enters input |
            // difference as 0xFFFFFF80.
            byte input = bytes[idx];

            int rotateRight = Integer.rotateRight(rolling, rolling & 0x1F);
            // key never changes in the loop, so square is the same for every byte.
            int square = key * key;
            int difference = rolling - (rotateRight ^ square);
            // & binds tighter than ^: (difference & 0xcd) ^ (input | difference), plus current *
            // register.
            int mixed = register + ((difference & 0xcd ^ (input | difference)) + current * register);
            rolling = mixed * mixed - square;

            int j = 3;
            // Three passes; j is decremented first, and the body does not read it.
            while (j > 0) {
                j--;
                int doubled = rolling + (rolling ^ rolling);
                rolling = doubled ^ doubled + doubled - (key - key);
            }

            // Signed comparison; rolling + rolling can wrap, so a large positive rolling may test
            // as below mixed.
            if (rolling + rolling <= mixed) {
                rolling -= Integer.lowestOneBit(rolling) ^ key;
                register = mixed - Integer.rotateRight(key, rolling & 0x1F);
            } else {
                register = mixed + (rolling + key);
            }

            // The cast keeps only the low eight bits; an int of 0x1FF becomes (byte) -1.
            output[idx] = (byte) (Integer.rotateLeft(rolling, 16) + register ^ key);
            idx++;
        }

        return output;
    }

    /**
     * Counts the first 64 characters into 14 buckets, reading them last to first; each character
     * adds 1 to 4 to one bucket, and null or empty input gives 14 zeros.
     */
    public int[] bucketCharsBy14(String input) {
        int transient_ = current;
        int reverse = Integer.reverse(transient_);
        int hashValue = 753117422;
        int seedState = reverse ^ 0x2ce3a8ee;

        String safe = (input == null) ? "" : input;
        int remaining = Math.min(safe.length(), 64);
        int[] buckets = new int[14];

        for (int idx = 0; idx < remaining; idx++) {
            char unit = safe.charAt(remaining - 1 - idx);

            // base is recomputed from hashValue, current and transient_ before this character is
            // used.
            int base = hashValue + current * transient_;
            seedState = (seedState + base) * 451;

            int stage = base + (Integer.lowestOneBit(unit) ^ base);
            // + binds tighter than &, so counter is (transient_ + stage) & 3.
            int counter = transient_ + stage & 3;
            int rounds = 2;

            if (counter == 0) {
                stage -= Integer.reverse(unit) ^ transient_;
            } else if (counter == 1) {
                stage ^= Integer.rotateRight(transient_, current & 0x1F) - seedState * stage;
            } else if (counter == 2) {
                transient_ ^= transient_ >> (transient_ & 0x1F);
            } else if (counter == 3) {
                stage += Integer.rotateRight(stage, stage & 0x1F);
            } else {
                transient_ -= seedState * transient_ ^ stage << (stage & 0x1F);
            }

            hashValue = stage ^ (stage * seedState ^ seedState - unit);
            // Two rounds; rounds is decremented first, so it is 1 then 0 where the body reads it.
            while (rounds > 0) {
                rounds--;
                seedState += Integer.rotateLeft(transient_, seedState & 0x1F)
                        + (transient_ + hashValue) * 83;
                // & binds tighter than ^: ((transient_ | transient_) ^ (transient_ & 0x258)) minus
                // (transient_ - rounds).
                transient_ -= ((transient_ | transient_) ^ transient_ & 0x258)
                        - (transient_ - rounds);
            }

            transient_ ^= (transient_ >>> (seedState & 0x1F)) - unit * seedState;
            int checksum = Integer.rotateLeft(hashValue, 17)
                    - seedState ^ transient_;
            // Masking drops the sign bit before % 14, giving 0 to 13.
            int index = (checksum & 0x7fffffff) % 14;
            // The weight of 1 to 4 comes from seedState's low two bits.
            buckets[index] += (seedState & 3) + 1;
        }

        return buckets;
    }

    /**
     * Groups up to 32 mixed values into lists under keys 0, 1 and 2; a key appears only once
     * something lands in it, in order of first use. Each list holds value ^ primary for that step,
     * not the raw input. Null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByModulo3(int[] numbers) {
        int baseline = current;
        int reverse = Integer.reverse(baseline);
        int secondary = 753117049;
        int primary = reverse ^ 0x2ce3a779;
        int iterations = (numbers == null) ? 0 : Math.min(numbers.length, 32);
        Map<Integer, List<Integer>> mapping = new LinkedHashMap<Integer, List<Integer>>();

        for (int idx = 0; idx < iterations; idx++) {
            int value = numbers[idx];

            // >> is arithmetic, so a negative secondary shifts in ones; the input's low five bits
            // choose the distance.
            int shifted = baseline - (secondary >> (value & 0x1F));
            int mixed = primary * primary ^ shifted - current;
            // & binds tighter than ^: shifted - ((mixed | value) ^ (mixed & 0x1ce)).
            int adjusted = shifted - ((mixed | value) ^ mixed & 0x1ce);

            // selector is 0 to 3; values 2 and 3 share the last arm.
            int selector = (mixed ^ current) & 3;
            if (selector == 0) {
                mixed ^= adjusted * secondary - (mixed + secondary) * 897;
            } else if (selector == 1) {
                secondary = Integer.rotateRight(adjusted, secondary & 0x1F);
            } else {
                adjusted -= current ^ secondary;
            }

            primary = mixed + ((secondary << (current & 0x1F)) + (secondary ^ adjusted));
            baseline = adjusted - (((primary | primary) ^ primary & 0x2f5) + (adjusted + primary));

            // Masking keeps the value non-negative so % 3 gives 0, 1 or 2; a masked value of 10
            // gives key 1.
            int bucketId = ((Integer.rotateLeft(secondary, 4) + primary ^ baseline) & 0x7fffffff) % 3;
            // Lists are created lazily, so no key appears with an empty list.
            List<Integer> chain = mapping.get(bucketId);
            if (chain == null) {
                chain = new ArrayList<Integer>();
                mapping.put(bucketId, chain);
            }
            // primary here is the value just updated for this element.
            chain.add(value ^ primary);
        }
        return mapping;
    }

    /**
     * Counts the first 64 characters, read last to first, into 5 buckets, with weights of 1 to 4
     * from auxiliaryTemporal's low two bits.
     */
    public int[] bucketCharsBy5(String input) {
        int seedAccumulator = current;
        int bitCount = Integer.bitCount(seedAccumulator);
        int baseOffset = 753117449;
        int auxiliaryTemporal = bitCount ^ 0x2ce3a909;
        String safe = (input == null) ? "" : input;
        int remaining = Math.min(safe.length(), 64);
        int[] buckets = new int[5];

        for (int idx = 0; idx < remaining; idx++) {
            char unit = safe.charAt(remaining - 1 - idx);

            // Parsed as baseOffset += (seedAccumulator - current) + rotateLeft(seedAccumulator,
            // baseOffset & 0x1F).
            baseOffset += seedAccumulator - current
                    + Integer.rotateLeft(seedAccumulator, baseOffset & 0x1F);
            // * binds tighter than &, so stage is ((current + auxiliaryTemporal) * 577) & 3, from
            // 0 to 3; the present character does not affect this choice.
            int stage = (current + auxiliaryTemporal) * 577 & 3;
            if (stage == 0) {
                baseOffset ^= (baseOffset << (seedAccumulator & 0x1F))
                        + Integer.rotateRight(baseOffset, baseOffset & 0x1F);
            } else if (stage == 1) {
                seedAccumulator -= seedAccumulator << (auxiliaryTemporal & 0x1F);
            } else if (stage == 2) {
                seedAccumulator -= baseOffset >>> (seedAccumulator & 0x1F);
            } else if (stage == 3) {
                baseOffset += auxiliaryTemporal;
                baseOffset ^= auxiliaryTemporal >>> (seedAccumulator & 0x1F);
            } else {
                baseOffset = (auxiliaryTemporal + seedAccumulator) * 829
                        + (baseOffset ^ unit);
            }

            // The character's low five bits pick the rotation of baseOffset.
            auxiliaryTemporal -= Integer.rotateRight(baseOffset, unit & 0x1F);
            seedAccumulator ^= current + baseOffset - (seedAccumulator + baseOffset) * 941;

            // Parsed as (rotateLeft(baseOffset, 3) + auxiliaryTemporal) ^ seedAccumulator.
            int checksum = Integer.rotateLeft(baseOffset, 3)
                    + auxiliaryTemporal ^ seedAccumulator;
            // Non-negative after the mask, so % 5 yields 0 to 4.
            int index = (checksum & 0x7fffffff) % 5;
            buckets[index] += (auxiliaryTemporal & 3) + 1;
        }

        return buckets;
    }

    /**
     * Returns up to 32 running totals: tally[i] is the negated sum, with long wraparound, of the
     * packed values of elements 0 to i, so each entry includes every earlier step.
     */
    public long[] cumulativeLongs(int[] values) {
        int hashValue = current;
        int accumulator = Integer.reverseBytes(hashValue) ^ 0x2ce3a9d5;
        int totalCycles = (values == null) ?
                0 : Math.min(values.length, 32);
        long[] tally = new long[totalCycles];
        long tally_ = 0L;
        int idx = 0;

        while (idx < tally.length) {
            int sample = values[idx];

            // & binds tighter than ^, so branch is ((current | hashValue) ^ (hashValue & 0x50)) &
            // 3; values 2 and 3 share the last arm.
            int branch = ((current | hashValue) ^ hashValue & 0x50) & 3;
            int next;
            if (branch == 0) {
                next = hashValue ^ ((Integer.reverse(sample) ^ accumulator)
                        - (hashValue ^ 0x2ce3a9d5));
            } else if (branch == 1) {
                next = hashValue - ((0x2ce3a9d5 | accumulator) - (hashValue ^ accumulator));
            } else {
                next = hashValue ^ (accumulator + accumulator);
            }

            // Parsed as next + (next + accumulator).
            hashValue = next + (next + accumulator);
            int offset = accumulator - (accumulator ^ 0x2ce3a9d5);
            // The sample is XORed in unshifted; >> is arithmetic, so a negative offset shifts in
            // ones.
            accumulator = offset + (sample ^ offset ^ offset >> (current & 0x1F));
            // Packs the mixed int into the high word and the constant into the low word, then
            // subtracts; long subtraction wraps on overflow rather than throwing.
            tally_ -= (long) (Integer.rotateLeft(753117653, 4) ^ hashValue ^ accumulator) << 32
                    ^ 753117653 & 0xFFFFFFFFL;
            // Stores the running total after this element.
            tally[idx] = tally_;

            idx++;
        }

        return tally;
    }

    /**
     * Another renamed copy of entries: prefix + key + hex tag, stringified values, iteration order
     * kept, and an empty map for null input. state persists across entries while primary is
     * rebuilt from current and state each time.
     */
    public Map<String, String> rehashMapKeysAlt(Map<String,
            String> entries, String prefix) {
        int state = current;
        Integer.reverse(state);
        Map<String, String> result = new LinkedHashMap<String, String>();

        if (entries == null) {
            return result;
        }

        String name = (prefix == null) ? "" : prefix;
        int secondary = 753117768;

        for (Map.Entry<String, String> item : entries.entrySet()) {
            String keyText = String.valueOf(item.getKey());
            // The key's hash enters only through highestOneBit below, so keys whose hashes share
            // their top set bit update state identically.
            int slotValue = keyText.hashCode();

            int primary = Integer.highestOneBit(current) ^ state;
            int rotated = secondary ^ Integer.rotateLeft(primary, current & 0x1F);

            int round = 4;
            // Four rounds with round decremented first, so the else arm shifts by 3, 2, 1 and 0.
            while (round > 0) {
                round--;
                // For negative primary the first arm always runs; for positive primary it runs
                // only when its low five bits are zero, since shifting a positive value right by 1
                // to 31 makes it smaller.
                if (primary >>> (primary & 0x1F) >= primary) {
                    state ^= Integer.highestOneBit(slotValue) ^ primary;
                } else {
                    primary ^= state >>> (round & 0x1F);
                }
            }

            // secondary carries into the next entry's rotated value.
            secondary = rotated - (Integer.reverse(state) ^ primary);

            // The tag is (rotateLeft(secondary, 17) + primary) ^ state in unsigned hex without
            // leading zeros.
            String artifact = name + keyText
                    + Integer.toHexString(Integer.rotateLeft(secondary, 17) + primary ^ state);
            result.put(artifact, String.valueOf(item.getValue()));
        }

        return result;
    }

    /**
     * Mixes up to 32 inputs into new ints and sorts them with an insertion sort, largest first
     * when descending is true; null input gives an empty array.
     */
    public int[] insertionSortInts(int[] numbers, boolean descending) {
        int workingSeed = current;
        int rollingValue = Integer.reverseBytes(workingSeed) ^ 0x2ce3a92d;
        int cursor = 0;

        int bound = (numbers == null) ? 0 : Math.min(numbers.length, 32);
        int[] buffer = new int[bound];

        while (cursor < buffer.length) {
            int source = numbers[cursor];

            int mixed;
            // Signed comparison of a fixed constant shifted right by rollingValue's low five bits.
            // rollingValue is the same constant from the second element on, so only the first test
            // depends on current.
            if (753117485 >>> (rollingValue & 0x1F) < 3) {
                mixed = workingSeed * 753117485 ^ rollingValue - rollingValue
                        ^ 0 - (rollingValue + 753117485);
            } else {
                // & binds tighter than ^: (workingSeed | 0x2ce3a92d) ^ (workingSeed & 0x359).
                mixed = (workingSeed + source) * 139
                        + ((workingSeed | 0x2ce3a92d) ^ workingSeed & 0x359);
            }

            for (int loop = 0; loop < 2; loop++) {
                mixed ^= Integer.highestOneBit(753117485) ^ 0x2ce3a92d;
            }

            Integer.rotateRight(753117485, 13);
            rollingValue = Integer.rotateRight(753117485, 13);
            // workingSeed carries each input into the next element's mixing.
            workingSeed = mixed + ((mixed + source) * 783 - (mixed - source));

            // Combines a rotated constant, workingSeed and rollingValue by XOR.
            buffer[cursor] = Integer.rotateLeft(753117485, 14) ^ workingSeed ^ rollingValue;
            cursor += 1;
        }

        // Insertion sort: each pivot shifts larger values (smaller, when descending) one slot
        // right and drops into the gap, and strict comparisons keep equal values in order. For [3,
        // 1, 2] ascending, pivot 1 gives [1, 3, 2] and pivot 2 gives [1, 2, 3].
        int index = 1;
        while (index < buffer.length) {
            int pivot = buffer[index];
            int scan = index - 1;
            // scan >= 0 is tested first, so buffer[-1] is never read.
            while (scan >= 0 && (descending ? buffer[scan]
                    < pivot : buffer[scan] > pivot)) {
                buffer[scan + 1] = buffer[scan];
                scan--;
            }
            buffer[scan + 1] = pivot;
            index++;
        }

        return buffer;
    }

    /**
     * Returns up to 32 running XOR accumulations of a packed long per element; result[i] reflects
     * elements 0 to i.
     */
    public long[] accumulateLongs(int[] input) {
        int hashState = current;
        int seedState = Integer.reverseBytes(hashState) ^ 0x2ce3aad7;
        int counter = 0;
        int size = (input == null) ? 0 : Math.min(input.length, 32);

        long[] result = new long[size];
        long baseline = 0L;

        for (; counter < result.length; counter++) {
            int source = input[counter];

            int offset = seedState + 753117398;
            int mixed = offset + current * offset;
            // Signed comparison of mixed rotated by the input's low five bits with mixed itself; a
            // rotation by 0 always takes the first arm.
            if (Integer.rotateLeft(mixed, source & 0x1F) <= mixed) {
                int scaled = mixed + 753117911 * hashState;
                mixed = scaled + (scaled + scaled);
            } else {
                // + binds tighter than ^: reverse(current) ^ mixed ^ (753117911 + current).
                hashState = Integer.reverse(current) ^ mixed ^ 753117911 + current;
            }

            hashState += (753117911 + hashState) * 815;
            seedState = (mixed + mixed) * 173 - (mixed >> (current & 0x1F));
            // The low word XORs in the same positive constant each step, so it holds the constant
            // after an odd number of elements and zero after an even number; only the high word
            // varies with the input.
            baseline ^= (long) (Integer.rotateLeft(753117911, 6) + seedState ^ hashState) << 32
                    ^ 753117911 & 0xFFFFFFFFL;

            result[counter] = baseline;
        }

        return result;
    }

    /**
     * Splits the first 64 characters, taken last to first, into consecutive pieces whose
     * concatenation is that reversed prefix, with cut points from running state. No piece is
     * empty, and null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int cursorState = current;
        int reverse = Integer.reverse(cursorState);
        int rollingHash = 753117691;
        int seedValue = reverse ^ 0x2ce3a9fb;
        String buffer = (text == null) ? "" : text;
        int size = Math.min(buffer.length(), 64);
        List<String> output = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();

        for (int idx = 0; idx < size; idx++) {
            // For text abc the characters are read as c, b, a, so pieces come out reversed.
            char unit = buffer.charAt(size - 1 - idx);

            int mixed = cursorState ^ (seedValue + unit) * 371;
            cursorState = mixed + (mixed - seedValue);
            seedValue ^= Integer.rotateLeft(rollingHash, rollingHash & 0x1F);

            // Three rounds, each mixing the character into rollingHash with a wrapping multiply
            // and folding it into cursorState.
            for (int i = 0; i < 3; i++) {
                rollingHash -= (rollingHash + unit) * 855;
                cursorState -= rollingHash ^ cursorState;
            }

            // & binds tighter than ^; branch is 0 to 3.
            int branch = ((current | cursorState) ^ cursorState & 0x265) & 3;
            if (branch == 0) {
                rollingHash -= (rollingHash | unit) ^ rollingHash & 0x2c
                        ^ ((seedValue | seedValue) ^ seedValue & 0x7f);
            } else if (branch == 1) {
                cursorState -= (seedValue | rollingHash) ^ seedValue & 0x32d;
            } else if (branch == 2) {
                rollingHash += rollingHash * rollingHash
                        ^ (Integer.bitCount(cursorState) ^ cursorState);
            } else if (branch == 3) {
                cursorState -= (cursorState + cursorState) * 833;
            } else {
                seedValue ^= cursorState ^ unit;
            }

            rollingHash += Integer.rotateLeft(rollingHash, current & 0x1F);
            // The character is appended before the cut test, so each piece ends with the character
            // that triggered the cut.
            chunk.append(unit);

            // & 5 keeps bits 0 and 2 and a cut happens only when both are clear: a pre-mask value
            // of 10 (binary 1010) cuts, while 5 does not.
            int gate = (Integer.rotateLeft(rollingHash, 22)
                    + seedValue ^ cursorState) & 5;
            if (gate == 0) {
                output.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        // Flushes the trailing characters that never hit a cut.
        if (chunk.length() > 0) {
            output.add(chunk.toString());
        }

        return output;
    }

    /**
     * Returns the index of the last of the first 32 positions where the mixed state equals target,
     * or -1 when none does or values is null; a later match overwrites an earlier one.
     */
    public int indexOfMatch(int[] values, int target) {
        // target enters twice: here through combined, and again in the final comparison.
        int combined = current ^ target;
        int bitCount = Integer.bitCount(combined);
        int anchor = 753117339;
        int checksum = bitCount ^ 0x2ce3a89b;
        int size = (values == null) ? 0 : Math.min(values.length, 32);

        int match = -1;

        for (int idx = 0; idx < size; idx++) {
            int value = values[idx];
            // Parsed as checksum - (anchor + combined).
            int difference = checksum - (anchor + combined);
            // Parsed as difference + ((difference + combined) ^ (difference << (combined &
            // 0x1F))).
            int mixed = difference + (difference + combined ^ difference << (combined & 0x1F));

            // Two rounds, adding round values 1 then 0 into anchor.
            int round = 2;
            while (round > 0) {
                round--;
                mixed += (combined + combined) * 413;
                anchor += mixed + round;
            }

            checksum = mixed + (Integer.reverseBytes(mixed) ^ combined);

            // Four subtractions of the same rotation, since combined and checksum do not change
            // inside this loop.
            for (int j = 0; j < 4; j++) {
                anchor -= Integer.rotateRight(combined, checksum & 0x1F);
            }

            // Parsed as (rotateLeft(anchor, 25) + checksum) ^ combined, compared with target.
            if ((Integer.rotateLeft(anchor, 25) + checksum ^ combined) == target) {
                match = idx;
            }
        }

        return match;
    }

    /**
     * Mixes one int with current through fixed rounds; the same input and current always give the
     * same result.
     */
    public int mixInt(int input) {
        int pattern = current ^ input;
        // Parsed as (bitCount(pattern) ^ 0x2ce3a9cb) - (pattern + input).
        int keyValue = (Integer.bitCount(pattern) ^ 0x2ce3a9cb) - (pattern + input);

        for (int round = 0; round < 3; round++) {
            // 753117643 + round stays below Integer.MAX_VALUE, so round 0 takes the else arm and
            // rounds 1 and 2 take the first.
            if (753117643 + round > 753117643) {
                // x ^ (x ^ k) equals k, so this sets pattern to keyValue.
                pattern ^= pattern ^ keyValue;
            } else {
                keyValue ^= 753117643 - keyValue;
            }
        }

        // & binds tighter than ^: keyValue + (((keyValue | input) ^ (keyValue & 0x6d)) -
        // rotateLeft(pattern, current & 0x1F)).
        int final_ = keyValue + (((keyValue | input) ^ keyValue & 0x6d)
                - Integer.rotateLeft(pattern, current & 0x1F));

        // The multiply by 615 wraps on overflow; current's low five bits pick the left shift of
        // final_.
        int combined = (final_ + input) * 615 + (final_ << (current & 0x1F));

        // Parsed as (input | combined) ^ (combined & 0xb8) ^ 0x2ce3a8c3.
        int closing = (input | combined) ^ combined & 0xb8 ^ 0x2ce3a8c3;

        // Parsed as rotateLeft(closing, 22) ^ combined ^ (final_ + (final_ + closing) * 911).
        return Integer.rotateLeft(closing, 22) ^ combined ^ final_
                + (final_ + closing) * 911;
    }

    /**
     * Cuts the first 64 characters, in forward order, into non-empty pieces that concatenate back
     * to that prefix; cut points depend on the mixing state after each character. Returns an
     * array, empty for null or empty text.
     */
    public String[] splitTokens(String text) {
        int workingState = current;
        int reverseBytes = Integer.reverseBytes(workingState);
        int securedState = 753117960;
        int seedState = reverseBytes ^ 0x2ce3ab08;
        String buffer = (text == null) ? "" : text;
        int limit = Math.min(buffer.length(), 64);
        List<String> collected = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();

        for (int idx = 0; idx < limit; idx++) {
            char unit = buffer.charAt(idx);

            int square = seedState * seedState;
            // * binds tighter than ^, so this is workingState ^ (square * unit).
            int product = workingState ^ square * unit;
            securedState -= Integer.rotateRight(product, current & 0x1F);

            // Three rounds with round 2, 1, 0 folded into square after the decrement.
            int round = 3;
            while (round > 0) {
                round--;
                securedState += square - square;
                // Parsed as square ^ round ^ (product + securedState).
                square = square ^ round ^ product + securedState;
            }

            workingState = product ^ (square ^ square) - (product + square);
            seedState = square ^ ((workingState | unit) ^ workingState & 0xeb
                    ^ ((square | workingState) ^ square & 0x286));

            // Selects on the low two bits of the rotated seedState; values 2 and 3 both take
            // default.
            switch (3 & Integer.rotateLeft(seedState, current & 0x1F)) {
                case 0:
                    securedState = Integer.rotateLeft(workingState, seedState & 0x1F)
                            ^ workingState * workingState;
                    break;
                case 1:
                    seedState ^= (workingState + workingState) * 501;
                    break;
                default:
                    workingState = (seedState + securedState) * 441;
                    break;
            }

            // Appended before the test, so the cutting character ends its piece.
            chunk.append(unit);

            // A cut happens when bit 1 of (rotateLeft(securedState, 19) + seedState) ^
            // workingState is clear.
            if (((Integer.rotateLeft(securedState, 19) + seedState ^ workingState) & 2) == 0) {
                collected.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) {
            collected.add(chunk.toString());
        }

        // Passing an array of the exact size lets toArray fill it directly.
        return collected.toArray(new String[collected.size()]);
    }

    /**
     * Generates min(64, max(0, count)) longs from state seeded by count and current; zero or
     * negative count gives an empty list.
     */
    public List<Long> generateLongList(int count) {
        int workingSeed = current ^ count;
        int reverseBytes = Integer.reverseBytes(workingSeed);
        int metric = 753117891;
        int alias = reverseBytes ^ 0x2ce3aac3;

        List<Long> payload = new ArrayList<Long>();
        int span = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < span; idx++) {
            // & binds tighter than ^: (metric | alias) ^ (metric & 0x3aa), added to alias along
            // with bitCount(workingSeed) ^ metric.
            alias += (Integer.bitCount(workingSeed) ^ metric)
                    + ((metric | alias) ^ metric & 0x3aa);
            workingSeed ^= alias;
            // Wrapping multiplies by 401 and 129 combine alias and workingSeed.
            int step = metric - ((alias + alias) * 401 + (current + workingSeed) * 129);
            Integer.rotateRight(alias, idx & 0x1F);
            Integer.lowestOneBit(alias);

            // Three rounds; step stays fixed while alias feeds on itself.
            for (int i = 0; i < 3; i++) {
                alias += (alias + step) * 441;
            }

            // idx is added here, making the position part of metric.
            metric = step + (workingSeed + idx - Integer.rotateLeft(workingSeed, current & 0x1F));

            // High word (rotateLeft(metric, 19) + alias) ^ workingSeed, low word metric masked to
            // 32 unsigned bits.
            payload.add((long) (Integer.rotateLeft(metric, 19) + alias ^ workingSeed) << 32
                    ^ metric & 0xFFFFFFFFL);
        }

        return payload;
    }

    /**
     * Hashes the first 64 characters of text from last to first, with seed XORed into the starting
     * state; null hashes as the empty string.
     */
    public int hashStringWithSeed(String text, int seed) {
        int primary = seed ^ current;
        int bitCount = Integer.bitCount(primary);
        int tertiary = 753117492;
        int secondary = bitCount ^ 0x2ce3a934;

        String buffer = (text == null) ? "" : text;
        int limit = Math.min(buffer.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char unit = buffer.charAt(limit - 1 - idx);

            // Equals tertiary * (1 - primary) under wrapping arithmetic.
            tertiary -= tertiary * primary;
            // The character is added last: secondary + (bitCount(current) ^ secondary) + unit.
            int mixed = secondary + (Integer.bitCount(current) ^ secondary) + unit;
            primary = tertiary + mixed - (Integer.bitCount(primary) ^ tertiary);
            // Combines tertiary and primary by OR, masked XOR and product, then XORs in a term
            // from current and mixed rotated by its own low five bits.
            secondary = ((tertiary | primary) ^ tertiary & 0x304) + primary * tertiary
                    ^ ((current | primary) ^ primary & 0x7c
                    ^ Integer.rotateLeft(mixed, mixed & 0x1F));

            // Two rounds; the left shift of primary uses secondary's low five bits.
            for (int j = 0; j < 2; j++) {
                tertiary += (primary << (secondary & 0x1F)) + (tertiary ^ primary);
                primary += secondary + tertiary;
            }
        }

        // Parsed as (rotateLeft(tertiary, 8) + secondary) ^ primary.
        return Integer.rotateLeft(tertiary, 8) + secondary ^ primary;
    }

    /**
     * Splits the first 64 characters, in forward order, into non-empty pieces that concatenate
     * back to that prefix, returned as an array. cursorState keeps the value of current
     * throughout, so it acts as a fixed key.
     */
    public String[] splitTokensAlt(String text) {
        int cursorState = current;
        int inverted = Integer.reverseBytes(cursorState);
        int seed = 753117542;
        int derivative = inverted ^ 0x2ce3a966;
        String buffer = (text == null) ? "" : text;
        int end = Math.min(buffer.length(), 64);
        List<String> store = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();

        for (int idx = 0; idx < end; idx++) {
            char unit = buffer.charAt(idx);

            // Arithmetic shift of cursorState by derivative's low five bits, minus
            // (reverse(current) ^ seed).
            derivative = (cursorState >> (derivative & 0x1F))
                    - (Integer.reverse(current) ^ seed);
            int round = 4;
            while (round > 0) {
                round--;
                // Signed test that depends on wraparound: it holds when seed is zero or negative
                // unless the sum wraps, and seed 1 with derivative Integer.MAX_VALUE also passes
                // because the sum wraps to Integer.MIN_VALUE.
                if (seed + derivative <= derivative)
                    seed -= ((current | derivative) ^ derivative & 0x5c)
                            - (cursorState + derivative);
                else
                    derivative ^= Integer.bitCount(round) ^ derivative;
            }

            // shift is fixed for the call, since cursorState never changes.
            int shift = cursorState & 0x1F;
            int mixed = seed + ((derivative | seed) ^ derivative & 0x2f7
                    ^ Integer.rotateRight(derivative, shift));

            // Four rounds, each also subtracting cursorState ^ j for j = 0 to 3.
            for (int j = 0; j < 4; j++) {
                mixed = mixed - (mixed ^ mixed ^ Integer.rotateLeft(mixed, shift))
                        - (cursorState ^ j);
            }

            // The character enters the mixing state only here, through (mixed + unit) * 211.
            seed = mixed - ((derivative << (current & 0x1F)) - (mixed + unit) * 211);

            chunk.append(unit);

            // Parsed as (rotateLeft(seed, 12) + derivative) ^ cursorState; an even mask ends the
            // current piece.
            int mask = Integer.rotateLeft(seed,
                    12) + derivative ^ cursorState;
            if ((mask & 1) == 0) {
                store.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) {
            store.add(chunk.toString());
        }

        return store.toArray(new String[store.size()]);
    }

    /**
     * Folds at most the first 32 longs into one long with its own round structure; null or empty
     * input returns the packing of the starting registers.
     */
    public long foldLongsAlt(long[] input) {
        int seed = current;
        int reverseBytes = Integer.reverseBytes(seed);
        int compass = 753117472;
        int derivative = reverseBytes ^ 0x2ce3a920;

        int bound = (input == null) ? 0 : Math.min(input.length, 32);
        for (int idx = 0; idx < bound; idx++) {
            long marker = input[idx];
            // Each long is reduced to the XOR of its two 32-bit halves.
            int sample = (int) (marker ^ (marker >>> 32));

            // - binds tighter than &, so the selector is (seed - sample) & 3.
            switch (seed - sample & 3) {
                case 0:
                    compass = (derivative + compass) * 451 - (compass ^ seed);
                    break;
                case 1:
                    seed += (derivative ^ compass) - (Integer.lowestOneBit(seed) ^ seed);
                    break;
                case 2:
                    seed -= derivative ^ derivative ^ (current ^ compass);
                    break;
                case 3:
                    derivative += Integer.rotateRight(seed, compass & 0x1F)
                            ^ (derivative ^ derivative);
                    break;
                default:
                    seed = (seed << (derivative & 0x1F)) - (Integer.bitCount(seed) ^ compass);
                    break;
            }

            // >> is arithmetic; current's low five bits pick the distance.
            seed -= derivative >> (current & 0x1F);
            // Parsed as (derivative + (sample + derivative)) ^ (seed - compass).
            derivative = derivative + (sample + derivative) ^ seed - compass;

            // True only for positive compass with seed's low five bits non-zero; a negative
            // compass shifted unsigned is never smaller.
            if (compass >>> (seed & 0x1F) < compass) {
                int scaled = compass ^ (seed + current) * 127;
                compass = scaled - (current * derivative - (Integer.reverse(scaled) ^ seed));
            } else {
                derivative += (Integer.reverse(derivative) ^ derivative)
                        + ((current | seed) ^ seed & 0x39c);
            }
        }

        // High word rotateLeft(compass, 5) ^ seed ^ derivative, low word compass as unsigned 32
        // bits.
        return (long) (Integer.rotateLeft(compass, 5) ^ seed ^ derivative) << 32
                ^ compass & 0xFFFFFFFFL;
    }

    /**
     * Maps up to 32 ints to new ints through running state, so each output depends on its input
     * and every earlier one; null gives an empty array.
     */
    public int[] transformInts(int[] numbers) {
        int primary = current;
        Integer.reverse(primary);

        int slot = (numbers == null) ? 0 : Math.min(numbers.length, 32);
        int[] result = new int[slot];
        int currentValue = 753117280;
        int idx = 0;

        while (idx < result.length) {
            int source = numbers[idx];

            int mixed = currentValue ^ source;
            // Parsed as (primary + mixed) ^ (currentValue - source).
            primary = primary + mixed ^ currentValue - source;

            // Parsed as (current * mixed) ^ mixed.
            int remaining = current * mixed ^ mixed;
            int round = 4;
            // Four rounds of wrapping multiplies mixing primary, currentValue and remaining.
            do {
                remaining -= primary * currentValue ^ primary * remaining;
                currentValue ^= primary;
            } while (--round > 0);

            // Parsed as primary ^ (rotateLeft(currentValue, 5) - remaining).
            result[idx] = primary ^ Integer.rotateLeft(currentValue, 5) - remaining;
            idx++;
        }

        return result;
    }

    /**
     * Hashes the first 64 characters in forward order; shift joins current in the starting marker,
     * and null hashes as the empty string.
     */
    public int hashStringMix(String input, int shift) {
        int marker = shift ^ current;
        int reverseBytes = Integer.reverseBytes(marker);
        int charA = 753117971;
        int scrambler = reverseBytes ^ 0x2ce3ab13;
        String buffer = (input == null) ? "" : input;
        int end = Math.min(buffer.length(), 64);
        for (int idx = 0; idx < end; idx++) {
            char unit = buffer.charAt(idx);

            // marker XORs in a rotation of itself before each character.
            marker ^= Integer.rotateRight(marker, current & 0x1F);
            // Parsed as (scrambler ^ ((charA + unit) * 123)) + ((unit * charA) ^ (marker +
            // marker)).
            int combo = (scrambler ^ (charA + unit) * 123)
                    + (unit * charA ^ marker + marker);
            // Parsed as charA += (combo + charA) ^ (charA + current).
            charA += combo + charA ^ charA + current;

            // Arithmetic shift of combo by charA's low five bits, compared signed with charA,
            // picks how scrambler is rebuilt.
            if (combo >> (charA & 0x1F) < charA) {
                marker ^= combo >>> (combo & 0x1F);
                scrambler = combo + charA * combo;
            } else {
                scrambler = combo ^ Integer.reverseBytes(current) ^ (marker ^ marker);
            }
        }

        // Parsed as (rotateLeft(charA, 13) + scrambler) ^ marker.
        return Integer.rotateLeft(charA, 13) + scrambler ^ marker;
    }

    /**
     * Splits the first 64 characters, taken last to first, into non-empty pieces whose
     * concatenation is that reversed prefix, returned as an array.
     */
    public String[] splitChunksAlt(String input) {
        int working = current;
        int reversed = Integer.reverse(working);
        int aux = 753117320;
        int offset = reversed ^ 0x2ce3a888;
        String buffer = (input == null) ? "" : input;
        int limit = Math.min(buffer.length(), 64);
        List<String> output = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();

        for (int idx = 0; idx < limit; idx++) {
            char unit = buffer.charAt(limit - 1 - idx);

            int base;
            // In the first arm base equals aux and offset grows; otherwise base is 0, since aux ^
            // aux is 0.
            if (working + unit >= aux) {
                offset += current + offset + (working ^ aux);
                base = aux - (aux ^ aux);
            } else {
                base = aux ^ aux;
            }

            int shifted = base - unit;
            int mixed = shifted ^ (shifted + unit) * 429;
            // Parsed as (working ^ ((working >>> (shifted & 0x1F)) - (shifted + offset) * 723)) +
            // (mixed + unit).
            working = (working ^ (working >>> (shifted & 0x1F)) - (shifted + offset) * 723)
                    + (mixed + unit);

            int loop = 0;
            // Four rounds of mixed ^= working - mixed.
            while (loop < 4) {
                loop++;
                mixed ^= working - mixed;
            }

            aux = mixed - ((working | working) ^ working & 0x16f);
            chunk.append(unit);

            // & 5 keeps bits 0 and 2 of rotateLeft(aux, 21) ^ working ^ offset; both clear ends
            // the piece.
            int gate = (Integer
                    .rotateLeft(aux, 21) ^ working
                    ^ offset) & 5;
            if (gate == 0) {
                output.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) {
            output.add(chunk.toString());
        }

        return output.toArray(new String[output.size()]);
    }

    /**
     * Splits the first 64 characters, last to first, into non-empty pieces whose concatenation is
     * that reversed prefix. state holds the field's value, while the local current declared below
     * is a separate register; this.current reads the field.
     */
    public String[] splitWords(String text) {
        int state = current;
        int count = Integer.bitCount(state) ^ 0x2ce3a8a0;
        // This local hides the field for the rest of the method, so unqualified current below is
        // the local.
        int current = 753117344;
        String buffer = (text == null) ? "" : text;
        int limit = Math.min(buffer.length(), 64);
        List<String> output = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();

        for (int idx = 0; idx < limit; idx++) {
            char unit = buffer.charAt(limit - 1 - idx);

            // Three rounds; each adds the new local current into count.
            for (int j = 0; j < 3; j++) {
                current ^= current + unit;
                count += current;
            }

            // & binds tighter than ^: ((count | state) ^ (count & 0x37e)) < 30, a signed test that
            // any negative value passes.
            if (((count | state) ^ count & 0x37e) < 30) {
                current = state >> (count & 0x1F);
                count = state * state;
            } else {
                // this.current is the field; its low five bits give the shift of state.
                count -= state + unit - (state >> (this.current & 0x1F));
            }

            // Parsed as current - ((current << (current & 0x1F)) - (bitCount(state) ^ current)).
            int shifted = current - ((current << (current & 0x1F))
                    - (Integer.bitCount(state) ^ current));
            current = (shifted ^ ((shifted | unit) ^ shifted & 0x20e))
                    + ((this.current | count) ^ count & 0x346
                    ^ Integer.rotateRight(count, unit & 0x1F));

            chunk.append(unit);

            // & 6 keeps bits 1 and 2; a piece ends only when both are clear.
            int gate = (Integer
                    .rotateLeft(current, 14) ^ state ^
                    count) & 6;
            if (gate == 0) {
                output.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) {
            output.add(chunk.toString());
        }

        return output.toArray(new String[output.size()]);
    }

    /**
     * Encodes the first 64 characters, last to first, as a string of the same length. Each output
     * character comes from running state that folds in the input character, not from a fixed
     * table.
     */
    public String encodeToPrintable(String input) {
        int baseline = current;
        int reverse = Integer.reverse(baseline);
        int slot = 753117895;
        int secondary = reverse ^ 0x2ce3aac7;
        String buffer = (input == null) ? "" : input;
        int limit = Math.min(buffer.length(), 64);
        StringBuilder output = new StringBuilder();

        for (int idx = 0; idx < limit; idx++) {
            // pair is a fresh two-element array per character.
            int[] pair = new int[2];

            // The input character enters here, ORed with baseline; & and >>> bind tighter than ^.
            int mixed = slot + ((buffer.charAt(limit - 1 - idx) | baseline)
                    ^ baseline & 0x24e ^ baseline >>> (secondary & 0x1F));
            int difference = mixed - (mixed + current);

            pair[0] = (secondary | difference) ^ secondary & 0x278;
            pair[1] = current + secondary;

            int mark = 0;
            // Each pass overwrites baseline, so after the loop baseline is difference - pair[1].
            while (mark < pair.length) {
                baseline = difference - pair[mark];
                mark++;
            }

            secondary -= Integer.reverse(current) ^ difference;

            // Two rounds; baseline += secondary - baseline sets baseline to secondary, so the
            // second round rotates secondary.
            for (int j = 0; j < 2; j++) {
                difference += Integer.rotateLeft(baseline, current & 0x1F);
                baseline += secondary - baseline;
            }

            // A masked value of 0 appends a space and 33 appends the letter A.
            slot = difference + (Integer.reverse(current) ^ baseline);
            // Maps each step onto the printable range 32..95
            output.append((char) (((Integer.rotateLeft(slot, 7) + secondary ^ baseline)
                    & 0x3f) + 32));
        }

        return output.toString();
    }

    /**
     * Renamed copy of entries: prefix + key + hex tag from running state, stringified values,
     * iteration order kept, and an empty map for null input.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String,
            String> entries, String prefix) {
        int seedValue = current;
        int bitCount = Integer.bitCount(seedValue);
        int buffer = 753117582;
        int primary = bitCount ^ 0x2ce3a98e;
        Map<String, String> result = new LinkedHashMap<String, String>();

        if (entries == null) {
            return result;
        }

        String label = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> item : entries.entrySet()) {
            String keyText = String.valueOf(item.getKey());
            int hashCode = keyText.hashCode();

            // Parsed as primary - (bitCount(buffer) ^ buffer ^ (highestOneBit(seedValue) ^
            // primary)).
            int marker = primary - (Integer.bitCount(buffer) ^ buffer
                    ^ (Integer.highestOneBit(seedValue) ^ primary));
            int local = Integer.reverse(buffer) ^ seedValue;
            int mixed = seedValue ^ (local ^ seedValue - current);
            seedValue = mixed - (Integer.highestOneBit(mixed) ^ mixed ^ current + marker);
            buffer = (current + marker) * 183 - (marker + marker) * 799;

            // If marker - hashCode is anything but 23, the key's hash picks the rotation of
            // buffer; otherwise a sum of marker, hashCode and shifted seedValue is used. Either
            // result then has ((current | seedValue) ^ (seedValue & 0x18c)) subtracted.
            primary = (marker - hashCode != 23
                    ? Integer.rotateLeft(buffer, hashCode & 0x1F)
                    : marker + (hashCode + marker + (seedValue >> (seedValue & 0x1F))))
                    - ((current | seedValue) ^ seedValue & 0x18c);

            // The tag is (rotateLeft(buffer, 9) + primary) ^ seedValue in unsigned hex.
            String composite = label + keyText
                    + Integer.toHexString(Integer.rotateLeft(buffer, 9) + primary ^ seedValue);
            result.put(composite, String.valueOf(item
                    .getValue()));
        }

        return result;
    }

    /**
     * Rescales up to 32 doubles like scaleDoubles: each value is multiplied by 1 to 128 and
     * divided by |inverse| + 1, so zeros stay zero and magnitudes grow at most about 128-fold.
     */
    public double[] scaleDoublesAlt(double[] inputs) {
        int seed = current;
        int reverse = Integer.reverse(seed);
        int modulator = 753117011;
        int inverse = reverse ^ 0x2ce3a753;

        double[] output = new double[(inputs == null) ? 0 :
                Math.min(inputs.length, 32)];

        for (int idx = 0; idx < output.length; idx++) {
            // Only the low 32 bits of each double's bit pattern feed the mixer.
            int component = (int) Double.doubleToLongBits(inputs[idx]);
            // inverse decreases by (modulator + modulator) * 707 with wraparound before this
            // element is mixed; the divisor below uses this updated inverse.
            inverse -= (modulator + modulator) * 707;
            int base = modulator - (seed ^ seed);

            int mixed;
            // A wrapping product equal to 31 picks the first arm; otherwise mixed is seed ^
            // (component + base).
            if ((base + inverse) * 185 == 31) {
                mixed = (base << (inverse & 0x1F)) + Integer.rotateLeft(base, base & 0x1F);
            } else {
                mixed = seed ^ component + base;
            }

            int product = base ^ current * inverse;
            // seed XORs mixed with mixed rotated by its own low five bits.
            seed = mixed ^ Integer.rotateRight(mixed, mixed & 0x1F);
            modulator = product + ((current + seed) * 141
                    - Integer.rotateLeft(product, inverse & 0x1F));

            // The divisor is Math.abs of inverse as a double plus 1, so it is at least 1 and at
            // most 2147483649.
            output[idx] = inputs[idx]
                    * (((Integer.rotateLeft(modulator, 25) ^ seed ^ inverse) & 0x7f) + 1.0)
                    / (Math.abs((double) inverse) + 1.0);
        }

        return output;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long; null rows are skipped, rows may differ
     * in length, and each row is read right to left. A null or empty matrix returns the packing of
     * the starting registers.
     */
    public long foldMatrix(int[][] matrix) {
        int primary = current;
        int reverseBytes = Integer.reverseBytes(primary);
        int supporting = 753117646;
        int candidate = reverseBytes ^ 0x2ce3a9ce;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                // Only this row's first 16 cells count.
                int cols = Math.min(row.length, 16);

                for (int c = 0; c < cols; c++) {
                    // cols - 1 - c reads the row from its last kept cell back to index 0.
                    int cell = matrix[r][cols - 1 - c];

                    int mixed;
                    // Unsigned shift of primary by its own low five bits, compared signed with the
                    // cell, picks the arm; the first also resets candidate from primary.
                    if (primary >>> (primary & 0x1F) > cell) {
                        mixed = supporting - current ^ supporting - supporting ^ supporting;
                        candidate = Integer.reverse(primary) ^ primary;
                    } else {
                        int sum = primary + cell;
                        mixed = supporting + (sum - sum);
                    }

                    int adjusted = mixed - ((candidate | primary) ^ candidate & 0x25d);
                    // Parsed as adjusted ^ ((adjusted - candidate) ^ (adjusted + candidate)).
                    int stored = adjusted ^ (adjusted - candidate ^ adjusted + candidate);

                    int loop = 2;
                    // Two rounds; the cell's low five bits pick the rotation of stored.
                    do {
                        stored -= (candidate | primary) ^ candidate & 0x233
                                ^ Integer.rotateRight(stored, cell & 0x1F);
                        int rotateRight = Integer.rotateRight(candidate, primary & 0x1F);
                        primary -= rotateRight - candidate * current;
                    } while (--loop > 0);

                    supporting = primary * current - current * primary ^ stored;
                    // candidate carries into the next cell, across row boundaries too.
                    candidate = primary * primary ^ candidate;
                }
            }
        }

        // High word rotateLeft(supporting, 11) ^ primary ^ candidate, low word supporting as
        // unsigned 32 bits.
        return (long) (Integer.rotateLeft(supporting, 11) ^ primary ^ candidate) << 32
                ^ supporting & 0xFFFFFFFFL;
    }

    /**
     * Generates min(64, max(0, count)) longs, with count also seeding latest; zero or negative
     * count gives an empty list.
     */
    public List<Long> generateLongsAlt(int count) {
        int latest = current ^ count;
        int reverseBytes = Integer.reverseBytes(latest);
        int phase = 753117860;
        int accumulator = reverseBytes ^ 0x2ce3aaa4;

        List<Long> output = new ArrayList<Long>();
        int loops = Math.min(64, Math.max(0, count));

        for (int idx = 0; idx < loops; idx++) {
            // remaining counts down from loops - 1 to 0 and later picks the arithmetic shift of
            // latest.
            int remaining = loops - 1 - idx;

            int iteration = 2;
            // Two rounds alternating between accumulator and latest.
            do {
                accumulator ^= (phase + accumulator) * 811
                        ^ (Integer.highestOneBit(current) ^ latest);
                latest -= Integer.rotateLeft(accumulator, phase & 0x1F);
            } while (--iteration > 0);

            int mixed = phase ^ (Integer.rotateRight(latest, current & 0x1F)
                    ^ Integer.rotateLeft(accumulator, current & 0x1F));
            int combined = mixed + (current ^ mixed);
            // combined's low five bits pick the left shift of accumulator.
            int shifted = accumulator + ((accumulator << (combined & 0x1F)) + (combined + combined));
            phase = combined + (shifted + shifted + (latest >> (remaining & 0x1F)));
            accumulator = shifted - (phase >>> (shifted & 0x1F));

            // High word (rotateLeft(phase, 21) - accumulator) ^ latest, low word phase as unsigned
            // 32 bits.
            output.add((long) (Integer.rotateLeft(phase, 21) - accumulator ^ latest) << 32
                    ^ phase & 0xFFFFFFFFL);
        }

        return output;
    }

    /**
     * Groups up to 32 values into lists under keys 0 to 10, created on first use in that order;
     * each list stores number ^ baseline, not the raw number.
     */
    public Map<Integer, List<Integer>> groupByModulo11(int[] values) {
        int seedState = current;
        int reverse = Integer.reverse(seedState);
        int stored = 753117474;
        int baseline = reverse ^ 0x2ce3a922;
        int count = (values == null) ?
                0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map =
                new LinkedHashMap<Integer, List<Integer>>();

        for (int idx = 0; idx < count; idx++) {
            int number = values[idx];
            int product = baseline * number;
            int base = (stored ^ (stored ^ seedState)) - (product ^ product);

            int mixed;
            int offset;
            // Signed test that wraps: for seedState Integer.MAX_VALUE and base 1 the sum becomes
            // Integer.MIN_VALUE and the else arm runs.
            if (seedState + base > seedState) {
                mixed = base ^ (base << (baseline & 0x1F) ^ (seedState ^ number));
                offset = baseline >> (seedState & 0x1F);
            } else {
                mixed = base & 0x2e ^ (base | baseline);
                offset = (current | seedState) ^ seedState & 0x1b8;
            }

            int metric = mixed - offset;
            // Three rounds; the test reads only seedState and current, so the same arm repeats
            // until seedState changes.
            for (int round = 0; round < 3; round++) {
                if (((seedState | current) ^ seedState & 0x344) == 13) {
                    seedState ^= ((current | seedState) ^ seedState & 0x1ec)
                            + ((seedState | metric) ^ seedState & 0x12c);
                } else {
                    metric += (baseline << (current & 0x1F)) + (seedState + baseline) * 841;
                }
            }

            // (b & 0x1a3) ^ b clears the bits of 0x1a3 in b; 0x1ff becomes 0x05c.
            baseline = baseline & 0x1a3 ^ (baseline | baseline);
            stored = metric ^ ((metric | seedState) ^ metric & 0x1ed);

            // Masked non-negative before % 11, giving 0 to 10.
            int index = ((Integer.rotateLeft(stored, 10)
                    ^ seedState ^ baseline) & 0x7fffffff) % 11;
            List<Integer> bucket = map.get(index);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                map.put(index, bucket);
            }
            bucket.add(number ^ baseline);
        }

        return map;
    }

    /**
     * Counts the first 64 characters, last to first, into 9 buckets, each character adding 1 to 4
     * from reversed's low two bits.
     */
    public int[] bucketCharsBy9(String text) {
        int working = current;
        int reversed = Integer.reverse(working);
        int anchor = 753117141;
        // reversed is XORed with a constant in place before the loop.
        reversed ^= 0x2ce3a7d5;

        String input = (text == null) ? "" : text;
        int span = Math.min(input.length(), 64);
        int[] buckets = new int[9];

        for (int idx = 0; idx < span; idx++) {
            char unit = input.charAt(span - 1 - idx);

            // & binds tighter than ^: working + (((reversed | current) ^ (reversed & 0x13b)) +
            // anchor * reversed).
            int mixed = working + (((reversed | current) ^ reversed & 0x13b) + anchor * reversed);
            int transform = mixed ^ (current + anchor ^ mixed + mixed);

            int branch = (transform ^ Integer.reverse(transform)) & 3;
            if (branch != 0) {
                if (branch != 1 && branch != 2 && branch != 3) {
                    reversed ^= Integer.highestOneBit(current) ^ anchor;
                }
            } else {
                Integer.reverse(current);
            }

            working = anchor + reversed;
            int blended = reversed & 0x5c ^ (reversed | anchor);
            anchor = anchor * current + blended;
            Integer.highestOneBit(working);
            for (int loop = 0; loop < 2; loop++) {
            }

            // The character enters the state only here, XORed with anchor and a wrapping multiple
            // of working.
            reversed = anchor ^ unit ^ (working + working) * 347;

            // Masked non-negative before % 9, giving bucket 0 to 8.
            buckets[((Integer.rotateLeft(anchor, 25) -
                    reversed ^ working) & 0x7fffffff) % 9] +=
                    (reversed & 3) + 1;
        }

        return buckets;
    }

    /**
     * Hashes the first 64 characters of text, last to first, with seed XORed into the starting
     * cursor; null hashes as the empty string.
     */
    public int hashStringLoop(String text, int seed) {
        int cursor = seed ^ current;
        int bitCount = Integer.bitCount(cursor);
        int boundary = 753117116;
        int shared = bitCount ^ 0x2ce3a7bc;
        String buffer = (text == null) ? "" : text;
        int limit = Math.min(buffer.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char unit = buffer.charAt(limit - 1 - idx);

            // Runs once; the character's low five bits pick the left shift of boundary.
            for (int i = 0; i < 1; i++) {
                boundary += (boundary << (unit & 0x1F))
                        + ((current | shared) ^ shared & 0x274);
                shared += cursor ^ boundary;
            }

            int round = 3;
            // Three rounds, each rotating by current's low five bits.
            do {
                boundary = Integer.rotateLeft(boundary
                        - ((shared | boundary) ^ shared & 0x33e ^ boundary - shared),
                        current & 0x1F);
            } while (--round > 0);

            // Parsed as (reverseBytes(shared) ^ boundary) + rotateLeft(shared, current & 0x1F).
            shared = (Integer.reverseBytes(shared) ^ boundary)
                    + Integer.rotateLeft(shared, current & 0x1F);
            cursor = cursor ^ (Integer.reverse(unit) ^ boundary ^ (Integer.reverse(unit) ^ cursor))
                    ^ Integer.lowestOneBit(boundary);
        }

        // Parsed as (rotateLeft(boundary, 3) - shared) ^ cursor.
        return Integer.rotateLeft(boundary, 3) - shared ^ cursor;
    }

    /**
     * Rescales up to 32 doubles like scaleDoubles, multiplying by 1 to 128 and dividing by
     * |secondary| + 1; null gives an empty array.
     */
    public double[] scaleDoublesMixed(double[] doubles) {
        int pivot = current;
        int reverse = Integer.reverse(pivot);
        int slot = 753117416;
        int secondary = reverse ^ 0x2ce3a8e8;

        int size = (doubles == null) ? 0 : Math.min(doubles.length, 32);
        double[] values = new double[size];

        for (int idx = 0; idx < values.length; idx++) {
            // Only the low 32 bits of the double's bit pattern are used.
            int bits = (int) Double.doubleToLongBits(doubles[idx]);
            int shift = pivot & 0x1F;
            // << binds tighter than &, so branch is (secondary << shift) & 3; with shift 2 or more
            // the two low bits are zero and branch is 0.
            int branch = secondary << shift & 3;
            int round = 2;

            if (branch != 0 && branch != 1) {
                if (branch == 2) {
                    pivot = secondary * bits;
                } else if (branch == 3) {
                    Integer.reverse(pivot);
                } else {
                    slot = Integer.rotateRight(slot, current & 0x1F)
                            - Integer.rotateRight(pivot, shift);
                }
            }

            int cleared = slot ^ slot;
            slot -= cleared >> (cleared & 0x1F);

            while (round > 0) {
                round--;
                pivot = cleared * bits ^ slot * round;
            }

            // The divisor below uses this updated secondary, so it depends on this element's own
            // bits.
            secondary = cleared - bits * slot;

            // The factor of 1 to 128 comes from the low seven bits of rotateLeft(slot, 28) ^ pivot
            // ^ secondary.
            values[idx] = doubles[idx]
                    * (((Integer.rotateLeft(slot, 28) ^ pivot ^ secondary) & 0x7f) + 1.0)
                    / (Math.abs((double) secondary) + 1.0);
        }

        return values;
    }
}
