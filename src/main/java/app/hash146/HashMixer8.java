/*
 * Computes hashes, scrambled strings, string chunkings, key counts, relabelled maps and rescaled
 * numbers from the int field state together with each call's arguments. Most methods seed a few
 * local int accumulators from state, often through a bit reverse, byte reverse or bit count XORed
 * with a constant. They then walk the input in a fixed order and feed each element into the
 * accumulators, so each output depends on the elements before it. Arrays are capped at 32
 * elements, strings at 64 chars, 2D arrays at 16 rows of 16, and counts at 64, while the three map
 * methods walk every entry; null inputs act as empty. Methods keep their working values in locals,
 * never write state or their arguments, and build new collections, so apart from mixValue's use of
 * MixHash a result depends only on state and the arguments.
 */
package app.hash146;

import app.hash113.MixHash;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer8 {
    /**
     * Seed read by every method below. It is public and mutable, so assigning it changes the
     * result of every later call; none of the shown methods write it.
     */
    public int state = 937724;
    public final long baseValue;

    public HashMixer8() {
        baseValue = 174211541L;
    }

    /**
     * Sends value through MixHash.scrambleOne and XORs the result with state. It then derives two
     * words, mixed and spread, adjusts one of them in a switch, and combines spread with a tail
     * built from scrambled and mixed. The result depends on state, on value and on what
     * scrambleOne returns.
     */
    public int mixValue(int value) {
        MixHash mixHash = new MixHash();
        int scrambled = mixHash.scrambleOne(value);
        int hashed = this.state ^ scrambled;
        // Operator precedence matters here: the byte-reversed hash is XORed with the constant
        // first, and the right rotation of the constant by the hash's low five bits is then
        // subtracted.
        int mixed = (Integer.reverseBytes(hashed) ^ 0xa6242cd) - Integer.rotateRight(174211789, hashed & 0x1f);
        int spread = hashed - (174211789 * hashed - (this.state + hashed) * 47);
        // Adds the constant four times, which equals adding 4 * 174211716 with int wraparound.
        for (int i = 0; i < 4; i++) {
            mixed += 174211716;
        }
        int candidate;
        switch (mixed << 13 & 3) {
            case 0:
                candidate = mixed >>> (scrambled & 0x1f);
                spread += candidate;
                break;
            case 1:
                mixed += this.state + spread - Integer.rotateLeft(spread, spread & 0x1f);
                break;
            case 2:
                candidate = Integer.rotateLeft(mixed, mixed & 0x1f);
                spread += candidate;
                break;
            case 3:
                mixed -= 174211789 - spread ^ (this.state + mixed) * 661;
                break;
            default:
                mixed ^= ((this.state | spread) ^ spread & 0xda) - Integer.rotateRight(174211789, spread & 0x1f);
                break;
        }
        // The tail mixes scrambled again, so the input reaches the result both directly and
        // through spread.
        int tail = scrambled * 174211789 - (mixed << 13);
        // Because + binds tighter than ^, this is spread ^ (rotateLeft(174211789, 12) + tail), not
        // (spread ^ rotation) + tail.
        return spread ^ Integer.rotateLeft(174211789, 12) + tail;
    }

    /**
     * Counts how often each derived key appears among the first 32 strings. A key is the trimmed
     * string (null becomes "") followed by a hex suffix from "0" to "1f" taken from the running
     * hash. Because the hash carries over from element to element, equal strings at different
     * positions can get different suffixes: " a" and "a" both trim to "a" but may be counted under
     * "a3" and "a1c". A null array gives an empty map, and the LinkedHashMap keeps keys in
     * first-seen order.
     */
    public Map<String, Integer> countKeys(String[] values) {
        int hashed = this.state;
        int bitCount = Integer.bitCount(hashed);
        int hashedLeft = 174211883;
        int hashedCombined = bitCount ^ 0xa62432b;
        int totalValue = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> totalValueTwo = new LinkedHashMap<>();

        for (int i = 0; i < totalValue; i++) {
            String value = values[i];
            int valueHash = value == null ? 0 : value.hashCode();
            // Java binds & tighter than ^, so the inner part reads ((state | hashed) ^ (hashed &
            // 0x383)); the same pattern recurs across the class.
            int mixed = hashedLeft ^ ((this.state | hashed) ^ hashed & 0x383);

            for (int j = 0; j < 2; j++) {
                int hashedCandidate = this.state;
                // The comparison against j, which is 0 or 1, picks one of two formulas for each of
                // the two rounds. Only the first formula brings in the element's hashCode, so
                // which branch runs decides whether this round depends on the string.
                mixed ^= ((hashedCombined | hashedCandidate) ^ hashedCombined & 0x33c) > j
                        ? hashedCandidate ^ hashedCombined ^ hashed - valueHash
                        : hashedCandidate * hashedCombined ^ (hashedCombined + j) * 949;
            }

            int current = this.state;
            // These three updates carry the element's influence forward into the next element's
            // key.
            hashedLeft = mixed - hashed * current;
            hashed ^= hashedLeft << (hashedLeft & 0x1f);
            hashedCombined -= (current ^ hashedLeft) + (hashedLeft ^ hashed);
            String rawKey = value == null ? "" : value.trim();
            // Masking with 0x1f limits the suffix to 0..31, so toHexString yields one or two
            // lowercase hex characters.
            String key = rawKey + Integer.toHexString((Integer.rotateLeft(hashedLeft, 2) + hashedCombined ^ hashed) & 0x1f);
            // getOrDefault starts an unseen key at 0, so its first occurrence stores 1 and every
            // repeat adds 1.
            totalValueTwo.put(key, totalValueTwo.getOrDefault(key, 0) + 1);
        }

        return totalValueTwo;
    }

    /**
     * Hashes the first 64 chars of value, treating null as "", with salt XORed into state as the
     * seed. Each char updates hashed, hashedCombined and hashedLeft in turn, and the final
     * rotation folds all three. Equal strings with equal salt and state always hash equally; an
     * empty string skips the loop and hashes only the seed-derived words.
     */
    public int hashString(String value, int salt) {
        int hashed = salt ^ this.state;
        int reversed = Integer.reverse(hashed);
        int hashedLeft = 174211970;
        int hashedCombined = reversed ^ 0xa624382;
        String safeValue = value == null ? "" : value;
        int totalValue = Math.min(safeValue.length(), 64);

        for (int i = 0; i < totalValue; i++) {
            char code = safeValue.charAt(i);
            // Precedence: hashedLeft - hashed is computed first and then XORed with the other two
            // terms.
            int step = hashedLeft + (hashed ^ hashedCombined ^ hashedLeft - hashed);
            int mixed = (hashed + step) * 789 + (step & 0x211 ^ (step | code));
            // The shift is kept to 0..31 because Java uses only the low five bits of an int shift
            // count; masking makes the range explicit.
            int shift = hashed & 0x1f;
            int folded = mixed + ((mixed >> shift) - (hashedCombined << (code & 0x1f)));

            // Picks two bits of hashedCombined at a position chosen by hashed's low five bits. For
            // example, shift 4 with hashedCombined 0x30 gives (0x30 >> 4) & 3 = 3, which runs the
            // default branch.
            int branch = hashedCombined >> shift & 3;
            switch (branch) {
                case 0:
                    hashedCombined -= hashed ^ hashed;
                    break;
                case 1:
                    hashed ^= folded ^ hashed;
                    break;
                case 2:
                    folded ^= (hashed ^ hashed) + (this.state + hashedCombined);
                    break;
                default:
                    hashedCombined ^= Integer.rotateRight(hashed, shift);
                    break;
            }

            // Reads as ((hashedCombined << s) + (folded - hashed)) ^ folded, since + binds tighter
            // than ^.
            int tail = (hashedCombined << (this.state & 0x1f)) + (folded - hashed) ^ folded;
            hashedLeft = tail ^ hashedCombined - tail + (hashed + hashedCombined) * 155;
        }

        // Evaluates as (rotateLeft(hashedLeft, 19) - hashedCombined) ^ hashed.
        return Integer.rotateLeft(hashedLeft, 19) - hashedCombined ^ hashed;
    }

    /**
     * Builds a list of up to 64 longs seeded by state XOR count. Each iteration runs four
     * conditional rounds, updates noise, hashed and offset, and appends one packed long, so every
     * element depends on the ones before it.
     */
    public List<Long> generateLongs(int count) {
        int hashed = this.state ^ count;
        int reversed = Integer.reverse(hashed);
        int offset = 174212513;
        int noise = reversed ^ 0xa6245a1;
        List<Long> totalCount = new ArrayList<>();

        // Clamps the count into 0..64: a count of -3 gives an empty list, 10 gives 10 elements and
        // 1000 gives 64.
        int totalLimit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < totalLimit; i++) {
            for (int j = 0; j < 4; j++) {
                // Each of the four rounds either pulls noise down by noise + i or changes hashed,
                // depending on whether hashed differs from the combined term.
                if (((hashed | offset) ^ hashed & 0x97) != hashed) {
                    noise -= noise + i;
                } else {
                    hashed ^= (offset | offset) ^ offset & 0x3a3;
                }
            }

            noise += (hashed + noise) * 523 ^ (Integer.bitCount(offset) ^ noise);
            int rotated = Integer.rotateRight(noise, hashed & 0x1f);

            // The product wraps as int multiplication; the equality picks which of two updates
            // reshapes the state for this element.
            if (noise * offset == 14) {
                offset -= rotated ^ (this.state ^ offset) + Integer.rotateLeft(noise, rotated & 0x1f) ^ noise;
            } else {
                noise += rotated & 0x1df ^ (this.state | rotated);
            }

            Integer.lowestOneBit(noise);
            hashed = (noise >> (this.state & 0x1f)) - (offset + offset);
            // Packs two ints into one long: the XOR of rotateLeft(offset, 6), hashed and noise
            // fills the high 32 bits, and offset masked with 0xffffffffL fills the low 32 bits
            // without sign extension.
            totalCount.add(Long.valueOf((long) (Integer.rotateLeft(offset, 6) ^ hashed ^ noise) << 32 ^ offset & 0xffffffffL));
        }

        return totalCount;
    }

    /**
     * Returns a string of min(length, 64) characters, where null counts as empty. Each character
     * comes from the evolving mixed word, updated once per position.
     */
    public String maskString(String value) {
        int hashed = this.state;
        int mixed = Integer.reverseBytes(hashed) ^ 0xa6243d8;
        String safeValue = value == null ? "" : value;
        int totalLimit = Math.min(safeValue.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < totalLimit; i++) {
            safeValue.charAt(totalLimit - 1 - i);
            int[] parts = new int[2];
            // hashed stays equal to state for the whole call, so mixed is the only value that
            // changes from one position to the next.
            int step = mixed ^ Integer.rotateLeft(hashed, mixed & 0x1f);
            parts[0] = hashed * step;
            parts[1] = step - this.state;
            for (int j = 0; j < 2; j++) {
                // The two rounds XOR in parts[0] ^ C and then parts[1] ^ C. The constant C cancels
                // out, so step ends as step ^ parts[0] ^ parts[1].
                step ^= parts[j] ^ 0xa6243d8;
            }
            int folded = step + ((Integer.highestOneBit(step) ^ hashed) + (step + 174212056));
            mixed = folded + (folded >> (this.state & 0x1f));
            // Masking to 0..63 and adding 32 keeps every output char in 32..95, which is ASCII
            // space through underscore.
            builder.append((char) (((Integer.rotateLeft(174212056, 17) ^ hashed ^ mixed) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Returns one long per input element, up to 32, where each entry is the running XOR of all
     * packed words so far. With packed words w0 and w1, the result is [w0, w0 ^ w1]. A null array
     * gives an empty array.
     */
    public long[] xorFoldLongs(int[] numbers) {
        int hashed = this.state;
        int reversed = Integer.reverse(hashed);
        int hashedLeft = 174212052;
        int hashedCombined = reversed ^ 0xa6243d4;
        int totalCount = numbers == null ? 0 : Math.min(numbers.length, 32);
        long[] totalCountTwo = new long[totalCount];
        long accumulator = 0L;

        for (int i = 0; i < totalCount; i++) {
            int number = numbers[i];
            int step = hashedLeft ^ Integer.rotateLeft(hashedCombined, this.state & 0x1f);
            // Precedence: ((number | hashed) ^ (hashed & 0x13e) ^ (hashed ^ step)) is subtracted
            // from hashedCombined. This is the only place the input number enters.
            int delta = hashedCombined - ((number | hashed) ^ hashed & 0x13e ^ (hashed ^ step));
            // >>> is an unsigned shift, so a negative step shifts in zeros rather than copies of
            // the sign bit.
            hashedCombined = (step >>> (delta & 0x1f)) + (step - delta);
            int rounds = 2;
            int current;
            // rounds starts at 2 and the loop test pre-decrements it, so the body runs twice, with
            // bumped taking the values step + 2 and then step + 1.
            do {
                int sum = hashedCombined + (hashed ^ hashedCombined);
                int bumped = step + rounds;
                current = this.state;
                hashedCombined = sum * current ^ bumped;
            } while (--rounds > 0);
            hashedLeft = step ^ step * step - (step >> (current & 0x1f));
            // The packed word has the rotation mix in its high half and hashedLeft, unsigned, in
            // its low half; XORing it into accumulator makes each entry depend on every earlier
            // element.
            accumulator ^= (long) (Integer.rotateLeft(hashedLeft, 5) ^ hashed ^ hashedCombined) << 32 ^ hashedLeft & 0xffffffffL;
            totalCountTwo[i] = accumulator;
        }

        return totalCountTwo;
    }

    /**
     * Hashes one int with state through three conditional rounds and then a fixed fold. No loop
     * depends on value, so the cost is constant.
     */
    public int hashInt(int value) {
        int hashed = this.state ^ value;
        int reversed = Integer.reverse(hashed);
        int hashedLeft = 174212075;
        int hashedCombined = reversed ^ 0xa6243eb;
        int spread = hashed ^ Integer.rotateLeft(hashed, 11);

        int totalCount = 3;
        do {
            // The doubled and multiplied value wraps on overflow, and it is compared with the
            // countdown, which takes the values 3, 2 and 1.
            if ((hashedLeft + hashedLeft) * 351 < totalCount) {
                hashedLeft += (hashedLeft | spread) ^ hashedLeft & 0x1fa ^ (Integer.lowestOneBit(value) ^ hashedLeft);
            } else {
                spread ^= (hashedCombined << (hashedCombined & 0x1f)) + (Integer.reverseBytes(this.state) ^ hashedLeft);
            }
        } while (--totalCount > 0);

        int tail = hashedCombined + ((this.state | hashedCombined) ^ hashedCombined & 0x3c7);
        // Groups as (((hashedLeft << s) - (spread + hashedLeft)) ^ rotateLeft(hashedLeft, 13)) ^
        // tail.
        return (hashedLeft << (spread & 0x1f)) - (spread + hashedLeft) ^ Integer.rotateLeft(hashedLeft, 13) ^ tail;
    }

    /**
     * Builds one derived int for each of the first 32 positions, then sorts those values in place.
     * The result is a new array, so the caller's array is never reordered. A null array gives an
     * empty result.
     */
    public int[] sortScrambled(int[] numbers, boolean descending) {
        int hashed = this.state;
        int swapped = Integer.reverseBytes(hashed);
        int hashedLeft = 174211983;
        int hashedCombined = swapped ^ 0xa62438f;
        int totalValue = numbers == null ? 0 : Math.min(numbers.length, 32);
        int[] totalValueTwo = new int[totalValue];

        for (int i = 0; i < totalValue; i++) {
            int number = numbers[i];
            hashedLeft -= hashed ^ Integer.lowestOneBit(this.state);
            int rounds = 3;
            while (rounds-- > 0) {
                if ((this.state ^ hashedLeft) != 14) {
                    hashedCombined ^= hashedLeft ^ hashedLeft;
                }
            }
            int diff = hashedCombined - hashedCombined;
            // Precedence: this is 3 & (diff + diff), not (3 & diff) + diff.
            switch (3 & diff + diff) {
                case 0:
                    hashedLeft += Integer.rotateLeft(hashedCombined, diff & 0x1f) - (this.state ^ hashedCombined);
                    break;
                case 1:
                    hashedCombined >>= diff & 0x1f;
                    break;
                default:
                    diff -= (Integer.reverse(this.state) ^ hashedLeft) - (diff << (diff & 0x1f));
                    break;
            }
            hashed = (hashedCombined + hashedCombined) * 621 ^ diff;
            hashedCombined -= this.state * hashedLeft;
            // Evaluates as (rotateLeft(hashedLeft, 9) + hashedCombined) ^ hashed.
            totalValueTwo[i] = Integer.rotateLeft(hashedLeft, 9) + hashedCombined ^ hashed;
        }

        // Selection sort, ascending or descending
        for (int i = 0; i < totalValue; i++) {
            // After pass i, position i holds the smallest value (or the largest, when descending)
            // of positions i to the end. For example, ascending [5, 2, 9] swaps index 1 into index
            // 0 to give [2, 5, 9], and the later passes find nothing smaller. Quadratic cost stays
            // small because at most 32 values are sorted.
            int best = i;
            for (int j = i + 1; j < totalValue; j++) {
                // The comparisons are strict, so among equal values the earliest one found stays
                // the choice.
                if (descending ? totalValueTwo[j] > totalValueTwo[best] : totalValueTwo[j] < totalValueTwo[best]) {
                    best = j;
                }
            }
            // When best equals i, the swap writes the value back to the same slot and the array is
            // unchanged.
            int temp = totalValueTwo[i];
            totalValueTwo[i] = totalValueTwo[best];
            totalValueTwo[best] = temp;
        }

        return totalValueTwo;
    }

    /**
     * Walks the first 64 chars from the last one back to the first and appends each char to the
     * current chunk. A chunk is closed whenever the mixed marker's low two bits are zero. Joining
     * the returned chunks gives that prefix reversed: "abc" is read as c, b, a and may come back
     * as ["cb", "a"]. Null or empty input gives an empty list.
     */
    public List<String> splitString(String value) {
        int hashed = this.state;
        int reversed = Integer.reverse(hashed);
        int hashedLeft = 174211998;
        int hashedCombined = reversed ^ 0xa62439e;
        String safeValue = value == null ? "" : value;
        int totalLimit = Math.min(safeValue.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < totalLimit; i++) {
            char temp = safeValue.charAt(totalLimit - 1 - i);
            int step = hashedLeft + (Integer.lowestOneBit(hashedLeft) ^ hashed ^ Integer.rotateLeft(hashedCombined, hashedCombined & 0x1f));

            // Runs four rounds, with j counting 3 down to 0, and each round rotates hashedCombined
            // by state's low five bits.
            for (int j = 4; j-- > 0;) {
                hashedCombined = Integer.rotateLeft(hashedCombined, this.state & 0x1f);
                step -= (hashed ^ hashedCombined) + (hashedCombined - step);
            }

            // The char enters both the multiply and the shift amount, so the next character's step
            // depends on this one.
            int shifted = (hashed + temp) * 743 ^ hashedCombined - this.state;
            hashed = shifted ^ (shifted << (temp & 0x1f) ^ (Integer.reverseBytes(hashedCombined) ^ hashedCombined));
            hashedLeft = step + (hashedCombined + hashedCombined);
            chunk.append(temp);

            // Closes a chunk when the marker's two low bits are clear, which happens for roughly a
            // quarter of hash values.
            if (((Integer.rotateLeft(hashedLeft, 26) ^ hashed ^ hashedCombined) & 3) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        // Emits the last partial chunk, so no character is dropped; an empty builder is not added.
        if (chunk.length() > 0) {
            chunks.add(chunk.toString());
        }

        return chunks;
    }

    /**
     * Returns one long per input element, up to 32, as a running XOR of packed words, so entry i
     * depends on all elements 0..i. A null array gives an empty result.
     */
    public long[] hashIntsToLongs(int[] numbers) {
        int hashed = this.state;
        int swapped = Integer.reverseBytes(hashed);
        int hashedLeft = 174211551;
        int hashedCombined = swapped ^ 0xa6241df;
        int totalCount = numbers == null ? 0 : Math.min(numbers.length, 32);
        long[] totalCountTwo = new long[totalCount];
        long totalValueThree = 0L;

        for (int i = 0; i < totalCount; i++) {
            int number = numbers[i];
            int[] parts = new int[4];
            // The chained assignment stores hashed + hashed in both base and parts[0].
            int base = parts[0] = hashed + hashed;
            parts[1] = Integer.lowestOneBit(this.state) ^ hashedCombined;
            parts[2] = Integer.reverseBytes(hashedLeft) ^ hashed;
            parts[3] = this.state * hashed;
            for (int j = 0; j < 4; j++) {
                hashedLeft -= (parts[j] + hashed) * 255 - (hashedCombined ^ hashedLeft);
            }
            // Subtracting base, which is 2 * hashed, turns hashed into its negation with
            // wraparound: 5 becomes -5.
            hashed -= base;
            int current = this.state;
            int mixed = hashedLeft ^ hashedCombined + current;
            int drift = mixed - (current + hashedCombined ^ (mixed ^ number));

            // Two rounds fold the input number into hashedCombined and adjust drift, which keeps
            // the element's effect in the state used by the next element.
            for (int j = 0; j < 2; j++) {
                hashedCombined ^= ((drift | number) ^ drift & 0xca) - (drift << (hashedCombined & 0x1f));
                drift -= (this.state | drift) ^ drift & 0xd1;
            }

            hashedLeft = ((hashed + hashed) * 349 ^ number * hashedCombined) - (hashedCombined ^ hashedCombined);
            // High half from (rotateLeft(hashedLeft, 29) - hashedCombined) ^ hashed, low half from
            // hashedLeft without sign extension.
            totalValueThree ^= (long) (Integer.rotateLeft(hashedLeft, 29) - hashedCombined ^ hashed) << 32 ^ hashedLeft & 0xffffffffL;
            totalCountTwo[i] = totalValueThree;
        }

        return totalCountTwo;
    }

    /**
     * Returns up to 32 longs where each entry is the running total after subtracting each packed
     * word from zero. Entry i is therefore -(w0 + ... + wi), with long wraparound.
     */
    public long[] accumulateLongs(int[] numbers) {
        int hashed = this.state;
        int swapped = Integer.reverseBytes(hashed);
        int hashedLeft = 174211944;
        int hashedCombined = swapped ^ 0xa624368;
        int totalValueTwo = numbers == null ? 0 : Math.min(numbers.length, 32);
        long[] totalValueThree = new long[totalValueTwo];
        long totalCount = 0L;

        for (int i = 0; i < totalValueTwo; i++) {
            int temp = numbers[i];
            // Reseeds hashedCombined only when the masked combination is positive; a zero or
            // negative value keeps it.
            if (((hashedCombined | hashed) ^ hashedCombined & 0x283) > 0) {
                hashedCombined = (hashedLeft + hashed) * 501;
            }

            // Precedence: hashed ^ ((lowestOneBit(temp) ^ hashedCombined) -
            // rotateRight(hashedCombined, temp & 0x1f)).
            int mixed = hashed ^ (Integer.lowestOneBit(temp) ^ hashedCombined) - Integer.rotateRight(hashedCombined, temp & 0x1f);
            int drift = mixed - mixed;

            // drift starts at 0, and each of the four rounds sets it to mixed via drift += mixed -
            // drift, so it ends equal to mixed while hashedCombined is multiplied up four times.
            for (int j = 4; j-- > 0;) {
                hashedCombined += mixed * hashedCombined;
                drift += mixed - drift;
            }

            // With drift equal to mixed, this is 2 * mixed + hashedCombined.
            hashedLeft = drift + (drift + hashedCombined);
            hashed = mixed - (hashedCombined + hashedCombined) * 469;
            totalCount -= (long) (Integer.rotateLeft(hashedLeft, 12) + hashedCombined ^ hashed) << 32 ^ hashedLeft & 0xffffffffL;
            totalValueThree[i] = totalCount;
        }

        return totalValueThree;
    }

    /**
     * Produces one int per input element, up to 32, each built from accumulators that every
     * earlier element has changed.
     */
    public int[] scrambleInts(int[] numbers) {
        int hashed = this.state;
        int bitCount = Integer.bitCount(hashed);
        int hashedLeft = 174211618;
        int hashedCombined = bitCount ^ 0xa624222;
        int totalValue = numbers == null ? 0 : Math.min(numbers.length, 32);
        int[] totalValueTwo = new int[totalValue];

        for (int i = 0; i < totalValue; i++) {
            int value = numbers[i];
            int step = hashedCombined - (hashed ^ Integer.lowestOneBit(this.state) ^ (hashedCombined ^ hashedCombined));
            // Only the element's low five bits enter the mix, through this rotation amount, so
            // inputs 3 and 35 rotate by the same 3.
            int shift = value & 0x1f;
            Integer.rotateLeft(hashedLeft, shift);
            // Precedence makes this rotateLeft(...) ^ (step - step), which is the rotation
            // unchanged.
            int rotated = Integer.rotateLeft(hashedLeft, shift) ^ step - step;
            hashedCombined = step + (Integer.highestOneBit(hashedLeft) ^ hashedLeft);
            hashed = rotated + rotated * rotated;
            hashedLeft = hashedLeft - (rotated + rotated) - (Integer.rotateRight(hashedCombined, this.state & 0x1f) + this.state * hashed);
            // Evaluates as (rotateLeft(hashedLeft, 31) - hashedCombined) ^ hashed.
            totalValueTwo[i] = Integer.rotateLeft(hashedLeft, 31) - hashedCombined ^ hashed;
        }

        return totalValueTwo;
    }

    /**
     * Counts keys formed as the trimmed string plus a hex suffix from 0 to 1f, like countKeys but
     * with its own mixing chain. Null strings count under "" plus a suffix, null arrays give an
     * empty map, and at most 32 strings are read.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int hashed = this.state;
        int bitCount = Integer.bitCount(hashed);
        int hashedLeft = 174212047;
        int hashedCombined = bitCount ^ 0xa6243cf;
        int totalValue = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> totalValueTwo = new LinkedHashMap<>();

        for (int i = 0; i < totalValue; i++) {
            String value = values[i];
            int crossHash = value == null ? 0 : value.hashCode();
            // Groups as ((... + crossHash) * 589 + rotateRight(hashedCombined, ...)) ^
            // hashedCombined.
            int mixed = ((hashed << (hashed & 0x1f) ^ (Integer.highestOneBit(crossHash) ^ hashedCombined)) + crossHash) * 589
                    + Integer.rotateRight(hashedCombined, this.state & 0x1f) ^ hashedCombined;
            int cross = hashedLeft * mixed ^ crossHash + mixed;
            int folded = cross ^ Integer.rotateLeft(hashedLeft, cross & 0x1f);
            int current = this.state;
            hashedLeft = (hashedLeft ^ current) + (current + mixed);

            // Three rounds, with j counting 2 down to 0, fold folded back into hashedLeft.
            for (int j = 3; j-- > 0;) {
                hashedLeft = (hashedLeft ^ Integer.rotateRight(folded, folded & 0x1f)) - (this.state + mixed) * 649;
            }

            hashed = folded - (Integer.rotateRight(folded, folded & 0x1f) + (Integer.highestOneBit(hashedLeft) ^ mixed));
            hashedCombined = mixed ^ hashedLeft + mixed;
            // The suffix comes from the final state of this element, so it also reflects every
            // earlier element.
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(hashedLeft, 14) ^ hashed ^ hashedCombined) & 0x1f);
            totalValueTwo.put(key, totalValueTwo.getOrDefault(key, 0) + 1);
        }

        return totalValueTwo;
    }

    /**
     * Hashes a single seed with state in straight-line code with no loop. One comparison chooses
     * between two formulas for result, which is then rotated and mixed with mixed and state.
     */
    public int hashSeed(int seed) {
        int hashed = this.state ^ seed;
        int hashedLeft = Integer.reverse(hashed) ^ 0xa624295;
        // This reduces to hashed & 0x1d8. For example, hashed 0x1ff gives 0x1ff ^ 0x1d8 = 0x027,
        // and 0x1ff - 0x027 = 0x1d8.
        int masked = hashed - ((hashed | hashed) ^ hashed & 0x1d8);
        // Precedence: the constant is XORed with the sum of the shifted constant and the masked
        // term, not with the shifted term alone.
        int base = 0xa624295 ^ (174211733 >> (masked & 0x1f)) + ((hashedLeft | 0xa624295) ^ hashedLeft & 0xe9);
        int delta = masked - (masked + base);
        int mixed = hashedLeft ^ hashedLeft + base;
        // The shift count is delta's low five bits, and the comparison is signed, so a negative
        // shifted value sends control to the second formula.
        int result = delta << (delta & 0x1f) > seed
                ? (delta ^ base ^ base) - (seed ^ mixed)
                : base - (Integer.reverseBytes(base) ^ delta ^ (delta ^ base));
        return mixed - this.state ^ Integer.rotateLeft(result, 20) ^ mixed;
    }

    /**
     * Maps up to 32 input bytes to the same number of output bytes, with salt XORed into state as
     * the seed. Each output byte is the low 8 bits of the mixed state after that byte, so it
     * depends on all earlier bytes. A null array gives an empty array.
     */
    public byte[] transformBytes(byte[] bytes, int salt) {
        int hashed = salt ^ this.state;
        int bitCount = Integer.bitCount(hashed);
        int hashedLeft = 174211998;
        int hashedCombined = bitCount ^ 0xa62439e;
        int totalValue = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] totalValueTwo = new byte[totalValue];

        for (int i = 0; i < totalValue; i++) {
            int[] parts = new int[3];
            byte value = bytes[i];
            // The byte is sign-extended when it joins int arithmetic, so 0xff counts as -1 here
            // and in value & 0x1f, where it gives 31.
            int step = hashedCombined ^ hashed - this.state + (Integer.bitCount(value) ^ hashed);
            int shifted = hashedLeft ^ (hashedLeft << (value & 0x1f)) + (hashedLeft ^ value);
            int folded = shifted ^ (Integer.highestOneBit(value) ^ shifted);
            parts[0] = folded + hashed;
            parts[1] = (this.state + step) * 263;
            parts[2] = step * value;
            for (int j = 0; j < 3; j++) {
                int part = parts[j];
            }
            int zero = hashed - hashed;
            // zero is always 0, so this is the negation of folded with the 0x55 bits cleared.
            hashedCombined = zero - ((folded | zero) ^ folded & 0x55);
            // Parses as folded ^ (folded + folded).
            hashedLeft = folded ^ folded + folded;
            // Since (hashedCombined ^ hashedCombined) is zero, this adds hashedCombined >> (hashed
            // & 0x1f) to hashed.
            hashed -= (hashedCombined ^ hashedCombined) - (hashedCombined >> (hashed & 0x1f));
            // The cast keeps only the low 8 bits of the int mix.
            totalValueTwo[i] = (byte) (Integer.rotateLeft(hashedLeft, 17) + hashedCombined ^ hashed);
        }

        return totalValueTwo;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each into one long, reading each row from its last
     * kept element back to its first. Null rows are skipped without changing the state, and a null
     * array returns the packed seed words.
     */
    public long hash2DInts(int[][] values) {
        int hashed = this.state;
        int swapped = Integer.reverseBytes(hashed);
        int hashedLeft = 174212086;
        int hashedCombined = swapped ^ 0xa6243f6;
        int totalValue = values == null ? 0 : Math.min(values.length, 16);

        for (int i = 0; i < totalValue; i++) {
            int[] row = values[i];
            if (row == null) {
                continue;
            }

            int innerValue = Math.min(row.length, 16);

            for (int j = 0; j < innerValue; j++) {
                // Indexing from innerValue - 1 - j walks the kept prefix backwards; values[i] is
                // the same array as row.
                int current = values[i][innerValue - 1 - j];
                Integer.rotateLeft(hashedLeft, hashedCombined & 0x1f);
                Integer.rotateLeft(hashed, hashedLeft & 0x1f);
                int sum = current + hashedCombined;
                int mixed = ((hashed ^ hashedCombined) + this.state) * 9 ^ sum;
                int rounds = 2;
                int doubled;
                // Two rounds; doubled keeps the value from the second round, taken before mixed is
                // updated.
                do {
                    doubled = mixed + mixed;
                    mixed = mixed & 0x2c7 ^ (mixed | hashedCombined);
                } while (--rounds > 0);
                hashed = doubled ^ sum;
                Integer.lowestOneBit(this.state);

                // Three rounds rebuild mixed from hashed and hashedCombined, scaling its previous
                // value by -650 each time.
                for (int k = 0; k < 3; k++) {
                    mixed = ((hashed | hashedCombined) ^ hashed & 0xbd) - (mixed + mixed) * 325;
                }

                hashedLeft = mixed + (mixed + hashed + ((hashed | mixed) ^ hashed & 0xe4));
            }
        }

        // High half from the rotation mix, low half from hashedLeft without sign extension.
        return (long) (Integer.rotateLeft(hashedLeft, 30) ^ hashed ^ hashedCombined) << 32 ^ hashedLeft & 0xffffffffL;
    }

    /**
     * Walks the first 64 chars in order and closes a chunk whenever bits 1 and 2 of the marker are
     * both clear, so joining the chunks gives the prefix back. A trailing partial chunk is kept,
     * and null or empty input gives an empty list.
     */
    public List<String> splitChunks(String value) {
        int hashed = this.state;
        int bitCount = Integer.bitCount(hashed);
        int hashedLeft = 174211685;
        int hashedCombined = bitCount ^ 0xa624265;
        String safeValue = value == null ? "" : value;
        int totalValue = Math.min(safeValue.length(), 64);
        List<String> totalValueTwo = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < totalValue; i++) {
            char ch = safeValue.charAt(i);
            int shift = hashed & 0x1f;
            // The case depends on shift: with shift 0 it is hashed's low two bits, with shift 1 it
            // is 0 or 2, and with shift 2 or more the low bits are shifted out, which selects case
            // 0.
            switch (hashed << shift & 3) {
                case 0:
                    hashed -= Integer.highestOneBit(this.state) ^ hashedCombined;
                    break;
                case 1:
                    hashedLeft ^= (Integer.reverseBytes(ch) ^ hashed) + (hashed - hashedLeft);
                    break;
                case 2:
                    hashed = (hashedLeft >>> shift) + (hashedCombined >> (hashedLeft & 0x1f));
                    break;
                case 3:
                    hashed ^= hashed * hashed - (hashedLeft << (hashedLeft & 0x1f));
                    break;
                default:
                    hashedLeft ^= ch;
                    break;
            }

            int mixed = hashedLeft ^ (Integer.reverseBytes(hashed) ^ hashed);
            hashedCombined -= Integer.reverseBytes(mixed) ^ mixed ^ (hashedCombined ^ hashed);
            hashedLeft = mixed + ((hashedCombined | hashed) ^ hashedCombined & 0x3ad);
            // Equals hashed * (1 - ch) with wraparound, so the char reaches the next iteration's
            // switch.
            hashed -= hashed * ch;
            current.append(ch);

            int marker = Integer.rotateLeft(hashedLeft, 30) ^ hashed ^ hashedCombined;
            if ((marker & 6) == 0) {
                totalValueTwo.add(current.toString());
                // toString has already copied the text, so clearing the builder with setLength(0)
                // lets it be reused for the next chunk.
                current.setLength(0);
            }
        }

        if (current.length() > 0) {
            totalValueTwo.add(current.toString());
        }
        return totalValueTwo;
    }

    /**
     * Returns each of the first 32 doubles multiplied by (k + 1) / (|hashedCombined| + 1), where k
     * is a 7-bit value from 0 to 127 taken from the state. The denominator is at least 1, so there
     * is no division by zero, and NaN or infinite inputs carry through the multiply.
     */
    public double[] scaleDoubles(double[] values) {
        int hashed = this.state;
        int swapped = Integer.reverseBytes(hashed);
        int hashedLeft = 174211559;
        int hashedCombined = swapped ^ 0xa6241e7;
        int totalValue = values == null ? 0 : Math.min(values.length, 32);
        double[] totalValueTwo = new double[totalValue];

        for (int i = 0; i < totalValue; i++) {
            // Takes the low 32 bits of the IEEE 754 bit pattern, so doubles that differ only in
            // their high bits give the same bits.
            int bits = (int) Double.doubleToLongBits(values[i]);

            // Two rounds, with j counting 1 down to 0, stretch hashed and hashedLeft before the
            // element's bits are used.
            for (int j = 2; j-- > 0;) {
                hashed += hashed >> (this.state & 0x1f);
                hashedLeft -= (hashedLeft + hashedLeft) * 679;
            }

            int current = this.state;
            int step = hashedLeft - (hashedCombined + hashedLeft + hashedCombined * current);
            int shifted = step + (step >>> (current & 0x1f));
            int folded = shifted + (shifted >> (current & 0x1f) ^ (shifted ^ hashed));
            hashedLeft = folded + ((hashedCombined + current) * 525 ^ Integer.rotateLeft(folded, current & 0x1f));

            // A signed comparison with the raw bits picks which of two updates is applied.
            if (hashed - hashedCombined >= bits) {
                hashedLeft -= (hashed | hashedLeft) ^ hashed & 0x1cd;
                hashed += (hashed + hashedCombined) * 623;
            } else {
                hashedCombined ^= Integer.rotateLeft(hashedLeft, hashed & 0x1f);
            }

            // The right side is (bits + hashed) ^ 0, so hashed becomes 2 * hashed + bits: hashed 3
            // with bits 1 gives 7.
            hashed += bits + hashed ^ hashedLeft - hashedLeft;
            // Math.abs is applied after the cast to double, so hashedCombined = Integer.MIN_VALUE
            // gives 2147483648.0, not a negative divisor.
            totalValueTwo[i] = values[i] * (((Integer.rotateLeft(hashedLeft, 15) ^ hashed ^ hashedCombined) & 0x7f) + 1.0) / (Math.abs((double) hashedCombined) + 1.0);
        }

        return totalValueTwo;
    }

    /**
     * Copies every entry into a new LinkedHashMap under the key prefix + key + hex hash, keeping
     * the input's iteration order. Null keys and values become "null" through String.valueOf, and
     * a null prefix becomes "". The hash chains across entries, so a key's suffix depends on the
     * entries before it. If two composed keys are equal, the later put replaces the earlier value.
     * A null map returns an empty map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> values, String prefix) {
        int hashed = this.state;
        int bitCount = Integer.bitCount(hashed);
        int hashedLeft = 174211796;
        int hashedCombined = bitCount ^ 0xa6242d4;
        Map<String, String> totalValue = new LinkedHashMap<>();

        if (values == null) {
            return totalValue;
        }

        String trimmedPrefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> next : values.entrySet()) {
            String keyPart = String.valueOf(next.getKey());
            int keyNum = keyPart.hashCode();
            int mixed = hashed ^ (hashedLeft ^ hashedLeft) + ((hashedLeft | keyNum) ^ hashedLeft & 0x34);
            int swapped = Integer.reverseBytes(hashedCombined) ^ hashedLeft;
            int step = 3;

            // The low two bits of the swapped word pick one of three updates, with bit patterns 2
            // and 3 both going to the default branch.
            switch (swapped & 3) {
                case 0:
                    hashedCombined -= mixed + hashedLeft ^ hashedCombined - keyNum;
                    break;
                case 1:
                    mixed ^= mixed >>> (hashedCombined & 0x1f) ^ hashedLeft + mixed;
                    break;
                default:
                    hashedLeft += (this.state + hashedLeft) * 693;
                    break;
            }

            hashed = mixed - ((hashedLeft << (hashedCombined & 0x1f)) - (hashedLeft >>> (keyNum & 0x1f)));
            int shift = Integer.lowestOneBit(hashedCombined) ^ hashed ^ hashedLeft;

            // Runs three times because the loop test pre-decrements step from 3.
            do {
                hashedCombined = shift >> (this.state & 0x1f);
                // shift ^ shift cancels, so this adds rotateRight(shift, hashedCombined & 0x1f) to
                // shift.
                shift += shift ^ shift ^ Integer.rotateRight(shift, hashedCombined & 0x1f);
            } while (--step > 0);

            hashedLeft = shift + (Integer.reverseBytes(hashed) ^ hashed);
            // toHexString prints the int unsigned with no padding, so the suffix has one to eight
            // hex digits: -1 prints as "ffffffff".
            totalValue.put(trimmedPrefix + keyPart + Integer.toHexString(Integer.rotateLeft(hashedLeft, 15) - hashedCombined ^ hashed),
                    String.valueOf(next.getValue()));
        }

        return totalValue;
    }

    /**
     * Hashes the first 64 chars with salt XORed into state as the seed. Each char is XORed into
     * hashedCombined, which then drives hashedLeft and hashed, and the final line folds all three
     * words.
     */
    public int foldString(String value, int salt) {
        int hashed = salt ^ this.state;
        int reversed = Integer.reverse(hashed);
        int hashedLeft = 174212422;
        int hashedCombined = reversed ^ 0xa624546;
        String safeValue = value == null ? "" : value;
        int totalValue = Math.min(safeValue.length(), 64);

        for (int i = 0; i < totalValue; i++) {
            char code = safeValue.charAt(i);
            int rounds = 2;
            while (--rounds > 0) {
            }
            // hashed - hashed is zero, so this XORs the char code into hashedCombined.
            hashedCombined ^= hashed - hashed + code;
            // Groups as ((2 * hashedCombined) * 173) ^ (hashedCombined squared), with int
            // wraparound.
            hashedLeft = (hashedCombined + hashedCombined) * 173 ^ hashedCombined * hashedCombined;
            hashed ^= hashedCombined * hashedLeft;
        }

        // Evaluates as (rotateLeft(hashedLeft, 11) + hashedCombined) ^ hashed.
        return Integer.rotateLeft(hashedLeft, 11) + hashedCombined ^ hashed;
    }

    /**
     * Walks the first 64 chars from last to first, closing a chunk when the marker's low two bits
     * are zero, and returns the chunks as an array. Joined, they give the prefix reversed. Null or
     * empty input gives an empty array.
     */
    public String[] splitReversed(String value) {
        int hashed = this.state;
        int swapped = Integer.reverseBytes(hashed);
        int hashedLeft = 174211722;
        int hashedCombined = swapped ^ 0xa62428a;
        String safeValue = value == null ? "" : value;
        int totalLimit = Math.min(safeValue.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < totalLimit; i++) {
            char ch = safeValue.charAt(totalLimit - 1 - i);
            int mixed = hashed ^ hashedLeft - hashed + hashedCombined * hashedLeft;
            int step;
            // Precedence: ((state | hashedCombined) ^ (hashedCombined & 0x120)) is compared,
            // signed, with hashedCombined.
            if (((this.state | hashedCombined) ^ hashedCombined & 0x120) < hashedCombined) {
                step = mixed + mixed - (Integer.lowestOneBit(hashedCombined) ^ hashedCombined);
                mixed = Integer.bitCount(this.state) ^ step;
            } else {
                // This branch multiplies the current char into step.
                step = hashedLeft + mixed * ch;
            }

            if ((mixed ^ mixed) > 0) {
                mixed = step ^ ch;
            } else {
                hashedCombined ^= (mixed + step) * 839 - (Integer.lowestOneBit(mixed) ^ step);
            }

            hashedLeft = step - (hashedCombined - this.state);
            int folded = mixed - (hashedLeft - hashedCombined);
            // folded minus a scaled sum becomes the next hashed, so every later chunk decision
            // depends on this char.
            hashed = folded - ((hashedCombined + folded) * 329 + (Integer.bitCount(folded) ^ hashedCombined));
            chunk.append(ch);

            if (((Integer.rotateLeft(hashedLeft, 11) + hashedCombined ^ hashed) & 3) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) {
            chunks.add(chunk.toString());
        }

        // toArray with an array of the exact size fills and returns that array.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Walks the first 64 chars from last to first and closes a chunk when bit 2 of the marker is
     * clear, keeping any trailing remainder. The chunks joined give the prefix reversed, and null
     * or empty input gives an empty array.
     */
    public String[] chunkReversed(String value) {
        int hashed = this.state;
        int swapped = Integer.reverseBytes(hashed);
        int hashedLeft = 174212277;
        int hashedCombined = swapped ^ 0xa6244b5;
        String safeValue = value == null ? "" : value;
        int totalLimit = Math.min(safeValue.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < totalLimit; i++) {
            char ch = safeValue.charAt(totalLimit - 1 - i);

            // Four rounds shift-subtract hashedCombined and adjust hashedLeft using state.
            for (int j = 0; j < 4; j++) {
                hashedCombined -= hashedCombined << (hashedLeft & 0x1f);
                int current = this.state;
                hashedLeft += ((hashedLeft | current) ^ hashedLeft & 0x3c3) - (current ^ hashedLeft);
            }

            // The char's low five bits set an unsigned shift of hashedLeft, which is how the char
            // enters the state.
            hashedCombined += (hashedLeft >>> (ch & 0x1f)) + (hashedLeft - hashedLeft);
            // Parses as hashedLeft ^ (hashedLeft - hashed).
            int mixed = hashedLeft ^ hashedLeft - hashed;
            hashedLeft = mixed + (hashed + mixed);
            chunk.append(ch);

            // Testing only bit 2 of the marker closes a chunk for about half of hash values.
            if (((Integer.rotateLeft(hashedLeft, 24) ^ hashed ^ hashedCombined) & 4) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) {
            chunks.add(chunk.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Copies every entry under the key prefix + key + hex hash, with a hashing chain of its own
     * that runs across entries in the input's iteration order. Nulls become "null" through
     * String.valueOf, a null prefix becomes "", and a null map returns an empty map. An equal
     * composed key makes the later value replace the earlier one.
     */
    public Map<String, String> rekeyMap(Map<String, String> values, String prefix) {
        int hashed = this.state;
        int swapped = Integer.reverseBytes(hashed);
        int hashedLeft = 174212189;
        int hashedCombined = swapped ^ 0xa62445d;
        Map<String, String> totalValue = new LinkedHashMap<>();

        if (values == null) {
            return totalValue;
        }

        String trimmedPrefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> next : values.entrySet()) {
            String keyPart = String.valueOf(next.getKey());
            int keyNum = keyPart.hashCode();
            int rounds = 4;
            // Four conditional rounds, with the multiply wrapping before the signed comparison.
            do {
                if (hashed * hashedCombined < hashedCombined) {
                    hashedCombined += hashedCombined ^ hashedCombined;
                } else {
                    hashed += hashedCombined << (hashedLeft & 0x1f);
                }
            } while (--rounds > 0);

            int[] parts = new int[4];
            // The key's hashCode enters here, multiplied by hashedCombined.
            int spread = hashedCombined + keyNum * hashedCombined;
            hashedCombined = spread + (spread << (hashedLeft & 0x1f));
            int current = this.state;
            hashedLeft -= hashed + current + (hashedCombined + hashedLeft);
            hashed = (hashed ^ ((hashed | hashedLeft) ^ hashed & 0x18)) - (hashedCombined >>> (current & 0x1f));
            parts[0] = hashedLeft - hashedLeft;
            parts[1] = Integer.rotateRight(hashed, hashedCombined & 0x1f);
            parts[2] = hashed + hashed;
            parts[3] = (this.state + hashedCombined) * 609;

            // Folds each of the four parts into hashedLeft in index order, so changing one part's
            // formula shifts every later key.
            for (int j = 0; j < 4; j++) {
                int part = parts[j];
                hashedLeft -= (part | hashed) ^ hashed & 0x52 ^ hashedLeft + part;
            }

            totalValue.put(trimmedPrefix + keyPart + Integer.toHexString(Integer.rotateLeft(hashedLeft, 21) - hashedCombined ^ hashed),
                    String.valueOf(next.getValue()));
        }

        return totalValue;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|hashedCombined| + 1), with k from 0 to
     * 127, taken from a chain that includes the low 32 bits of each value's IEEE pattern. A null
     * array gives an empty array.
     */
    public double[] weightDoubles(double[] values) {
        int hashed = this.state;
        int bitCount = Integer.bitCount(hashed);
        int hashedLeft = 174212528;
        int hashedCombined = bitCount ^ 0xa6245b0;
        int totalValue = values == null ? 0 : Math.min(values.length, 32);
        double[] totalValueTwo = new double[totalValue];

        for (int i = 0; i < totalValue; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);

            // The product wraps as int arithmetic before it is compared with 27; the result picks
            // which accumulator is updated.
            if ((hashedCombined + 1) * 819 == 27) {
                int current = this.state;
                hashed ^= hashed - current ^ (hashedLeft + current) * 267;
            } else {
                hashedCombined ^= hashedCombined - hashedLeft ^ hashedLeft >>> (hashedLeft & 0x1f);
            }

            // The value's raw bits enter step through an OR and a masked XOR.
            int step = hashedLeft + ((hashedLeft | bits) ^ hashedLeft & 0x31f);
            int square = step * step + this.state * hashedCombined;
            int mixed = hashedCombined ^ (Integer.reverse(square) ^ hashed);
            hashedLeft = square ^ (Integer.lowestOneBit(this.state) ^ hashed) + (Integer.reverseBytes(square) ^ square);

            // Four rounds, with j counting 3 down to 0, reshape mixed from hashed and hashedLeft.
            for (int j = 4; j-- > 0;) {
                if (hashedLeft - hashedLeft > 1) {
                    mixed = hashed - hashedLeft - (mixed ^ Integer.bitCount(this.state));
                } else {
                    int shift = hashedLeft & 0x1f;
                    // >> keeps mixed's sign, while >>> shifts zeros into hashed.
                    mixed = (mixed >> shift) + (hashed >>> shift);
                }
            }

            hashedCombined = mixed - ((bits | hashed) ^ hashed & 0x2ed ^ ((hashed | mixed) ^ hashed & 0x180));
            // The denominator is at least 1.0, so the result is finite for finite input.
            totalValueTwo[i] = values[i] * (((Integer.rotateLeft(hashedLeft, 4) - hashedCombined ^ hashed) & 0x7f) + 1.0) / (Math.abs((double) hashedCombined) + 1.0);
        }

        return totalValueTwo;
    }

    /**
     * Rebuilds the map with keys prefix + key + hex hash, computed from a fixed mask and a hashed
     * word that carries from entry to entry. Nulls become "null" and a null prefix becomes "". A
     * null map returns an empty map.
     */
    public Map<String, String> relabelMapKeys(Map<String, String> values, String prefix) {
        int hashed = this.state;
        int mask = 0xa62425b ^ Integer.bitCount(hashed);
        Map<String, String> totalValue = new LinkedHashMap<>();

        if (values == null) {
            return totalValue;
        }

        String trimmedPrefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> next : values.entrySet()) {
            String keyPart = String.valueOf(next.getKey());
            // Precedence: the shift count is (0 - (highestOneBit(hash) ^ mask)) & 0x1f, and >>
            // keeps hashed's sign.
            int mixed = hashed >> (hashed - hashed - (Integer.highestOneBit(keyPart.hashCode()) ^ mask) & 0x1f);
            int zero = hashed - hashed;

            // Four rounds each XOR in (mixed | mask) ^ (mixed & 0x295).
            for (int j = 0; j < 4; j++) {
                mixed ^= (mixed | mask) ^ mixed & 0x295;
            }

            int current = this.state;
            // zero is 0, so step is mixed * state.
            int step = zero ^ mixed * current + (zero >> (current & 0x1f));
            hashed = step + (mask + step ^ mask * mixed);
            totalValue.put(trimmedPrefix + keyPart + Integer.toHexString(Integer.rotateLeft(mixed, 12) + mask ^ hashed),
                    String.valueOf(next.getValue()));
        }

        return totalValue;
    }

    /**
     * Spreads the first 64 chars, read from last to first, over seven buckets. Each char adds 1 to
     * 4 to one bucket, so for n chars the bucket total is between n and 4n: "ab" totals 2 to 8.
     * Null or empty input gives all zeros.
     */
    public int[] bucketChars(String value) {
        int hashed = this.state;
        int swapped = Integer.reverseBytes(hashed);
        int hashedLeft = 174211968;
        int hashedCombined = swapped ^ 0xa624380;
        String safeValue = value == null ? "" : value;
        int totalLimit = Math.min(safeValue.length(), 64);
        int[] buckets = new int[7];

        for (int i = 0; i < totalLimit; i++) {
            int[] parts = new int[3];
            char ch = safeValue.charAt(totalLimit - 1 - i);
            // Rebuilt from hashedLeft alone each iteration, so the previous hashed reaches here
            // only through the shift amount.
            hashed = Integer.rotateRight(hashedLeft, hashedLeft & 0x1f) - (hashedLeft >> ((hashed ^ hashedLeft + hashed) & 0x1f));
            hashedLeft = (this.state + hashed) * 701 ^ (hashedLeft ^ hashedCombined);
            parts[0] = hashedCombined - ch;
            parts[1] = Integer.lowestOneBit(hashed) ^ hashedLeft;
            parts[2] = hashedLeft >> (this.state & 0x1f);

            for (int j = 0; j < 3; j++) {
                int part = parts[j];
                hashed -= hashedCombined - part ^ hashedLeft - part;
            }

            // The char enters through an OR with hashed and again in the four-round loop below.
            hashedCombined = ((hashed | ch) ^ hashed & 0x326) - (hashed - hashedLeft);
            int rounds = 4;
            do {
                hashed = ((hashedLeft | hashedCombined) ^ hashedLeft & 0x63) - (hashed + ch);
                hashedLeft ^= hashed ^ hashed;
            } while (--rounds > 0);

            // The mask clears the sign bit so % 7 stays in 0..6. For example, -1 becomes
            // 2147483647, and 2147483647 % 7 = 1, so it lands in bucket 1. The increment
            // (hashedCombined & 3) + 1 is 1..4.
            buckets[((Integer.rotateLeft(hashedLeft, 16) + hashedCombined ^ hashed) & 0x7fffffff) % 7] += (hashedCombined & 3) + 1;
        }

        return buckets;
    }

    /**
     * Rescales each of the first 32 doubles by (k + 1) / (|hashedCombined| + 1), with k from 0 to
     * 127, taken from a chain fed by the low 32 bits of each value's IEEE pattern.
     */
    public double[] rescaleDoubles(double[] values) {
        int hashed = this.state;
        int reversed = Integer.reverse(hashed);
        int hashedLeft = 174212396;
        int hashedCombined = reversed ^ 0xa62452c;
        int totalValue = values == null ? 0 : Math.min(values.length, 32);
        double[] totalValueTwo = new double[totalValue];

        for (int i = 0; i < totalValue; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            hashedLeft ^= (hashedCombined + hashed) * 801 + (hashedCombined + hashedCombined);

            // The counter starts at 1, so this block runs once per element.
            for (int j = 1; j-- > 0;) {
                // XORing hashedCombined with its byte-reversal and comparing with 28 picks the
                // update for hashedLeft.
                if ((Integer.reverseBytes(hashedCombined) ^ hashedCombined) >= 28) {
                    hashedLeft -= Integer.rotateLeft(hashedLeft, bits & 0x1f);
                } else {
                    hashedLeft ^= hashedCombined * hashedLeft - (hashedLeft + hashedCombined);
                }
            }

            // Precedence: hashed ^ ((bitCount(state) ^ hashedLeft) - bits * hashedLeft).
            int mixed = hashed ^ (Integer.bitCount(this.state) ^ hashedLeft) - bits * hashedLeft;
            hashedCombined -= mixed << (this.state & 0x1f) ^ (hashedLeft ^ mixed);
            hashed = mixed ^ Integer.rotateLeft(hashedCombined, mixed & 0x1f);
            totalValueTwo[i] = values[i] * (((Integer.rotateLeft(hashedLeft, 9) - hashedCombined ^ hashed) & 0x7f) + 1.0) / (Math.abs((double) hashedCombined) + 1.0);
        }

        return totalValueTwo;
    }

    /**
     * Returns up to 32 longs as a running sum of packed words, with long wraparound, so entry i is
     * w0 + ... + wi. A null array gives an empty array.
     */
    public long[] foldToLongs(int[] values) {
        int hashed = this.state;
        int reversed = Integer.reverse(hashed);
        int hashedLeft = 174211751;
        int hashedCombined = reversed ^ 0xa6242a7;
        int totalValue = values == null ? 0 : Math.min(values.length, 32);
        long[] totalValueTwo = new long[totalValue];
        long totalValueThree = 0L;

        for (int i = 0; i < totalValue; i++) {
            int value = values[i];
            int[] parts = new int[4];
            int temp = hashedLeft + Integer.rotateRight(hashed, this.state & 0x1f);
            parts[0] = hashed >> (hashed & 0x1f);
            parts[1] = (hashed + hashed) * 647;
            parts[2] = Integer.reverseBytes(hashedCombined) ^ hashed;
            parts[3] = temp + temp;

            // Subtracts four terms built from parts into hashed, in index order.
            for (int j = 0; j < 4; j++) {
                hashed -= (Integer.highestOneBit(parts[j]) ^ temp) - (temp ^ hashed);
            }

            int mixed = hashedCombined ^ (hashed + temp) * 189;
            hashedCombined = mixed + ((Integer.lowestOneBit(mixed) ^ mixed) + (hashed + mixed));
            // Precedence: temp - ((state | temp) ^ (temp & 0xa)).
            int masked = temp - ((this.state | temp) ^ temp & 0xa);
            hashedLeft = masked - (masked ^ masked);

            // Adds the packed word to the running total; the low half is hashedLeft masked so its
            // sign does not spread into the high half.
            totalValueThree += (long) (Integer.rotateLeft(hashedLeft, 4) ^ hashed ^ hashedCombined) << 32 ^ hashedLeft & 0xffffffffL;
            totalValueTwo[i] = totalValueThree;
        }

        return totalValueTwo;
    }

    /**
     * Returns up to 32 longs as a running sum of packed words. Each word is shaped by a branch and
     * by the element value, which enters hashedCombined and hashedLeft.
     */
    public long[] foldIntsToLongs(int[] values) {
        int hashed = this.state;
        int reversed = Integer.reverse(hashed);
        int hashedLeft = 174211884;
        int hashedCombined = reversed ^ 0xa62432c;
        int totalCount = values == null ? 0 : Math.min(values.length, 32);
        long[] totalCountTwo = new long[totalCount];
        long totalValueThree = 0L;

        for (int i = 0; i < totalCount; i++) {
            int value = values[i];
            int current = this.state;
            int step;

            // Signed comparison with wraparound on hashedLeft - state, which picks how hashed,
            // hashedLeft and step are formed.
            if (hashedLeft - current > hashedCombined) {
                hashed -= (hashedLeft + hashedLeft) * 709 ^ (hashed ^ hashedCombined);
                step = hashedLeft * hashedCombined;
            } else {
                hashedLeft = hashed + current;
                step = hashedCombined ^ hashed;
            }

            int sum = hashedLeft + step;
            int shifted = hashed ^ hashedCombined >> (hashedCombined & 0x1f);
            int mixed = shifted - (current * hashedCombined ^ (shifted + shifted) * 835);
            // The value enters through a masked OR and a subtraction, which sets hashedCombined
            // for the following steps.
            hashedCombined ^= ((sum | value) ^ sum & 0x3a6) + (mixed - value);
            hashed = mixed + hashedCombined * mixed;
            hashedLeft = sum ^ (hashed - value ^ (hashed + value) * 817);

            totalValueThree += (long) (Integer.rotateLeft(hashedLeft, 11) ^ hashed ^ hashedCombined) << 32 ^ hashedLeft & 0xffffffffL;
            totalCountTwo[i] = totalValueThree;
        }

        return totalCountTwo;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints into one long, reading each row front to back. Null
     * rows are skipped and leave the state unchanged, and a null array returns the packed seed
     * words.
     */
    public long hash2DIntsSeeded(int[][] values) {
        int hashed = this.state;
        int reversed = Integer.reverse(hashed);
        int hashedLeft = 174211810;
        int hashedCombined = reversed ^ 0xa6242e2;
        int totalValueTwo = values == null ? 0 : Math.min(values.length, 16);

        for (int i = 0; i < totalValueTwo; i++) {
            int[] current = values[i];
            if (current == null) {
                continue;
            }

            int innerValue = Math.min(current.length, 16);

            for (int j = 0; j < innerValue; j++) {
                int value = values[i][j];

                // Two rounds, with step counting 1 down to 0, stir hashedLeft with state before
                // each element is mixed in.
                for (int step = 2; step-- > 0;) {
                    int base = this.state;
                    hashedLeft ^= (hashedLeft >> (base & 0x1f)) + (Integer.highestOneBit(base) ^ hashedLeft);
                }

                hashed = (hashedLeft + hashedCombined) * 281;
                int diff = hashedCombined - (hashedLeft ^ hashedCombined);
                // The element joins through hashedLeft * value and a masked OR, which sets
                // hashedCombined for the next element.
                hashedCombined = diff + (hashedLeft * value - ((value | diff) ^ diff & 0x24a));
            }
        }

        return (long) (Integer.rotateLeft(hashedLeft, 21) ^ hashed ^ hashedCombined) << 32 ^ hashedLeft & 0xffffffffL;
    }

    /**
     * Computes a greatest common divisor of two positive longs taken from the arguments and the
     * mixed state, then XORs it with a final mix. The loop makes hashed equal to its start plus 6
     * - 4 * state * 881, with wraparound, because candidate is 0 in every round and i adds 0 + 1 +
     * 2 + 3.
     */
    public long gcdHash(int left, int right) {
        int hashed = left ^ right ^ this.state;
        int bitCount = Integer.bitCount(hashed);
        int candidate = 174211582;
        int mixed = bitCount ^ 0xa6241fe;

        for (int i = 0; i < 4; i++) {
            candidate = hashed - hashed;
            hashed += candidate + i - (this.state + candidate) * 881;
        }

        int folded = mixed ^ ((candidate | candidate) ^ candidate & 0x3b7);
        int step = candidate ^ folded - left;
        int product = step + step * folded;

        // The cast to long comes before Math.abs, so left = Integer.MIN_VALUE gives 2147483648
        // rather than a negative number. Adding the masked byte and 1 makes both operands at least
        // 1.
        long valueA = Math.abs((long) left) + (hashed & 0xff) + 1L;
        long valueB = Math.abs((long) right) + (product & 0xff) + 1L;
        // Euclid's algorithm: for 12 and 18 the pairs go (12, 18), (18, 12), (12, 6), (6, 0), and
        // the result is 6. Both operands are positive, so the loop ends.
        while (valueB != 0) {
            long tmp = valueA % valueB;
            valueA = valueB;
            valueB = tmp;
        }

        // The int expression is hashed ^ (rotateLeft(product, 12) + folded), sign-extended to long
        // before it is XORed with the gcd.
        return valueA ^ (hashed ^ Integer.rotateLeft(product, 12) + folded);
    }

    /**
     * Builds a list of up to 64 packed longs seeded by state XOR count. A negative count gives an
     * empty list and counts above 64 are capped, and each element comes from accumulators that
     * carry over from earlier iterations.
     */
    public List<Long> generateLongList(int count) {
        int hashed = this.state ^ count;
        int swapped = Integer.reverseBytes(hashed);
        int hashedLeft = 174211561;
        int hashedCombined = swapped ^ 0xa6241e9;
        List<Long> totalCount = new ArrayList<>();

        int totalLimit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < totalLimit; i++) {
            // The loop index sets the rotation amount, so element order matters even though no
            // input array is read.
            int step = hashed - (hashedLeft * hashedCombined ^ Integer.rotateLeft(hashedLeft, i & 0x1f));
            if ((hashedCombined ^ hashedCombined) <= 15) {
                step += hashedCombined >> (step & 0x1f);
            } else {
                hashedCombined -= hashedLeft + step;
            }

            hashed = step + (hashedLeft * hashedLeft - (hashedCombined - i));
            int shifted = hashed >>> (hashedCombined & 0x1f);

            int loops = 2;
            // Two rounds; each either reduces hashedLeft or reshapes shifted, depending on a
            // signed comparison.
            while (loops-- > 0) {
                if (((hashedLeft | shifted) ^ hashedLeft & 0x3d9) <= shifted) {
                    hashedLeft -= Integer.rotateLeft(hashed, hashedLeft & 0x1f) ^ ((this.state | hashed) ^ hashed & 0x2c5);
                } else {
                    shifted -= (hashed | hashedLeft) ^ hashed & 0x2bc ^ shifted * shifted;
                }
            }

            hashedCombined = shifted ^ shifted + hashed;
            totalCount.add(Long.valueOf((long) (Integer.rotateLeft(hashedLeft, 9) ^ hashed ^ hashedCombined) << 32 ^ hashedLeft & 0xffffffffL));
        }

        return totalCount;
    }

    /**
     * Maps up to 32 bytes to output bytes with seed XORed into state. One of two updates is chosen
     * per byte, and the low 8 bits of the mix become the output byte.
     */
    public byte[] transformBytesSeeded(byte[] input, int seed) {
        int hashed = seed ^ this.state;
        Integer.bitCount(hashed);
        int totalValue = input == null ? 0 : Math.min(input.length, 32);
        byte[] totalValueTwo = new byte[totalValue];
        int hashedLeft = 174212311;

        for (int i = 0; i < totalValue; i++) {
            byte value = input[i];
            int product = hashedLeft * value;

            // Each round overwrites product, so it ends as hashedLeft << 3 from the last round:
            // hashedLeft 1 gives 8.
            for (int j = 0; j < 4; j++) {
                product = hashedLeft << (j & 0x1f);
            }

            int shift = hashed & 0x1f;
            int mixed = product + Integer.rotateLeft(hashedLeft, shift);
            int folded = (hashedLeft - (hashed - value + (Integer.lowestOneBit(value) ^ hashed))) * mixed ^ (this.state ^ hashed);

            // Compares a rotation of mixed with mixed itself; when the rotation is smaller, hashed
            // and mixed are rebuilt, and otherwise folded is.
            if (Integer.rotateLeft(mixed, folded & 0x1f) < mixed) {
                hashed = folded >> shift;
                mixed = (hashed + hashed) * 581 - (hashed >> (this.state & 0x1f));
            } else {
                folded = hashed + value - (folded + hashed);
            }

            // The terms cancel to the byte value itself, sign-extended, so a byte of -5 sets
            // hashedLeft to -5.
            hashedLeft = folded - (folded - value + (mixed ^ mixed));
            totalValueTwo[i] = (byte) (Integer.rotateLeft(hashedLeft, 15) + mixed ^ hashed);
        }

        return totalValueTwo;
    }

    /**
     * Combines two ints with state through fixed arithmetic and one three-way switch. (temp +
     * product) & 3 selects case 0, case 1, or the default for 2 and 3.
     */
    public int combineInts(int left, int right) {
        int temp = Integer.reverseBytes(right ^ left ^ this.state) ^ 0xa6244d6;
        int product = temp * 174212310;
        int another = 174212310 - (product - left);
        int mixed = another - (another + temp) * 661;
        switch (temp + product & 3) {
            case 0:
                temp -= temp << (temp & 0x1f);
                break;
            case 1:
                product -= Integer.rotateRight(mixed, product & 0x1f) - (mixed + mixed) * 81;
                break;
            default:
                mixed -= mixed >> (left & 0x1f);
                break;
        }

        int current = this.state;
        // Groups as (rotateLeft(mixed ^ (X + (current ^ mixed)), 29) + (temp + Y)) ^ product, with
        // + binding tighter than ^.
        return Integer.rotateLeft(mixed ^ ((product | product) ^ product & 0x111) + (current ^ mixed), 29)
                + (temp + ((temp | current) ^ temp & 0x1bc)) ^ product;
    }

    /**
     * Walks up to 32 longs from the last kept element to the first, folding each into hashed and
     * hashedLeft, and packs the mix into a long. A null array returns the packed seed mix.
     */
    public long hashLongs(long[] values) {
        int hashed = this.state;
        int hashedLeft = Integer.reverseBytes(hashed) ^ 0xa62457f;
        int totalValueTwo = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < totalValueTwo; i++) {
            long total = values[totalValueTwo - 1 - i];
            int step = hashed + (this.state + hashed) * 897;
            // Folds the long's halves by XOR and uses the low five bits as the shift:
            // 0x0000000100000002L gives 3 in its low int, so the shift is 3.
            hashed = step + (step >> ((int) (total ^ total >>> 32) & 0x1f));
            hashedLeft += (0xa62457f ^ hashed) - 174212145;

            // Three rounds; with j = 0 the XOR into hashedLeft adds nothing.
            for (int j = 0; j < 3; j++) {
                hashed += (0xa62457f | hashed) ^ 0x66;
                hashedLeft ^= 174212479 * j;
            }
        }

        return (long) (Integer.rotateLeft(174212479, 5) + hashedLeft ^ hashed) << 32 ^ 174212479 & 0xffffffffL;
    }

    /**
     * Produces one char in 32..95 for each of the first 64 input chars. Each output char depends
     * on that char and, through the carried state, on all earlier ones. Null input gives "".
     */
    public String scrambleText(String input) {
        int hashed = this.state;
        int reversed = Integer.reverse(hashed);
        int hashedLeft = 174211737;
        int hashedCombined = reversed ^ 0xa624299;
        String safeInput = input == null ? "" : input;
        int totalLimit = Math.min(safeInput.length(), 64);
        StringBuilder safeInputTwo = new StringBuilder();

        for (int i = 0; i < totalLimit; i++) {
            char ch = safeInput.charAt(i);
            // Two rounds, each picking its update by comparing bitCount(hashedLeft) ^ hashed with
            // 23, as a signed value.
            for (int j = 0; j < 2; j++) {
                if ((Integer.bitCount(hashedLeft) ^ hashed) < 23) {
                    hashed -= hashedCombined * hashedLeft + (Integer.reverseBytes(hashed) ^ hashedLeft);
                } else {
                    hashed += Integer.rotateRight(hashedLeft, this.state & 0x1f) - (hashedLeft << (hashed & 0x1f));
                }
            }

            hashedLeft -= hashed - ch;
            int mixed = Integer.rotateRight(hashedLeft, hashedLeft & 0x1f) - Integer.rotateRight(hashedCombined, ch & 0x1f);
            hashedCombined -= this.state + hashedCombined;

            int loops = 4;
            // Four rounds alternate between updating mixed and updating hashedLeft.
            do {
                mixed += (hashedCombined + hashedLeft) * 287;
                hashedLeft ^= mixed * hashedCombined - Integer.rotateRight(mixed, mixed & 0x1f);
            } while (--loops > 0);

            hashed = mixed - (this.state + hashedCombined - ((ch | hashedCombined) ^ hashedCombined & 0xc6));
            // Masking with 0x3f and adding 32 keeps the char between space and underscore.
            safeInputTwo.append((char) (((Integer.rotateLeft(hashedLeft, 15) + hashedCombined ^ hashed) & 0x3f) + 32));
        }

        return safeInputTwo.toString();
    }

    /**
     * Chunks the first 64 chars in order, closing a chunk when bits 0 and 2 of the marker are
     * clear; it does not split at line breaks. Joining the chunks gives the prefix back, and null
     * or empty input gives an empty list.
     */
    public List<String> splitLines(String input) {
        int hashed = this.state;
        int reversed = Integer.reverse(hashed);
        int hashedLeft = 174212106;
        int hashedCombined = reversed ^ 0xa62440a;
        String safeInput = input == null ? "" : input;
        int totalValueTwo = Math.min(safeInput.length(), 64);
        List<String> totalValueThree = new ArrayList<>();
        StringBuilder totalCount = new StringBuilder();

        for (int i = 0; i < totalValueTwo; i++) {
            char value = safeInput.charAt(i);
            int current = this.state;
            int step = (hashed + current) * 709 + (hashed - hashedCombined);
            int product = hashed * hashedLeft + hashed * step;
            hashedLeft -= hashedLeft >>> (product & 0x1f);
            hashed = product - Integer.rotateLeft(step, current & 0x1f);
            int latest = this.state;

            // Compares step - state, which can wrap, with the char code to pick which accumulator
            // the char's effect reaches.
            if (step - latest > value) {
                hashedLeft = Integer.rotateLeft(step, latest & 0x1f) ^ (hashedLeft - (hashed - step) + latest) * 831;
            } else {
                step += ((hashed | hashed) ^ hashed & 0x3a9) + (Integer.reverseBytes(hashed) ^ step);
            }

            hashedCombined = (step + this.state) * 371;
            totalCount.append(value);

            // Mask 5 tests bits 0 and 2 together, closing a chunk for roughly a quarter of hash
            // values.
            if (((Integer.rotateLeft(hashedLeft, 27) - hashedCombined ^ hashed) & 5) == 0) {
                totalValueThree.add(totalCount.toString());
                totalCount = new StringBuilder();
            }
        }

        // Adds the trailing partial chunk so every character appears in the output.
        if (totalCount.length() > 0) {
            totalValueThree.add(totalCount.toString());
        }
        return totalValueThree;
    }
}
