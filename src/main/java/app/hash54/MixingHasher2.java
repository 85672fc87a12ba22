/*
 * Turns arrays, strings, maps and plain ints into hash-like ints and longs, rekeyed maps, counted
 * or chunked strings, sorted or scaled arrays and histograms by running integer mixing loops
 * seeded from the public state field. Every method copies state into locals at entry and reads
 * this.state again inside its loop, but no method here assigns state or createdStamp. For a fixed
 * state, a call's result therefore depends only on its arguments, and calls may come in any order.
 * Null arrays, strings and maps count as empty, strings are cut to their first 64 characters and
 * arrays to 32 elements (16 per level for nested arrays). Within one call the running mix carries
 * from element to element, so element order can change every later result.
 */
package app.hash54;

import hashing12.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hasher that mixes its inputs with a fixed seed state.
 */
public final class MixingHasher2 {

    /**
     * Set by the constructor to a fixed constant and final, so it is the same for every instance.
     */
    public final long createdStamp;
    /**
     * Seed for every method. It is public and non-final, so assigning it from outside changes all
     * later results; no method here assigns it.
     */
    public int state;

    /**
     * Both fields get fixed constants, so two fresh instances return identical results for
     * identical calls until state is assigned from outside.
     */
    public MixingHasher2() {
        this.createdStamp = 174960488L;
        this.state = 690298;
    }

    /**
     * Builds a new map whose keys are prefix + key text + a hex suffix and whose values are
     * String.valueOf of the input values. The input map is not modified. Each suffix comes from a
     * mix that carries over from earlier entries, so the same key can get a different suffix when
     * it sits at a different position in the iteration.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int localState = this.state;
        int temp = Integer.bitCount(localState);
        int accumulator = 174961028;
        int derived = temp ^ 0xa6db184;
        // LinkedHashMap keeps the output in the order the input map iterates; that same order also
        // drives the carried mix and so every suffix.
        Map<String, String> output = new LinkedHashMap<String, String>();
        // A null map returns the empty result before the prefix is looked at; a null prefix is
        // then treated as no prefix.
        if (input == null) {
            return output;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so the hashCode call below
            // cannot fail and the output key starts with that text.
            String key = String.valueOf(entry.getKey());
            // Java precedence applies throughout this class: arithmetic and shifts bind before &,
            // then ^, then |. So localState & 0x2d9 is masked first and only then xored into the
            // or-term, and the key's hashCode enters through the subtraction.
            int factor = derived + (((localState | accumulator) ^ localState & 0x2d9) - (key.hashCode() ^ accumulator));
            int product = localState * factor;
            // Only the low two bits are kept, so selector is 0 to 3 and picks one of four updates;
            // 3 takes the innermost else.
            int selector = (factor ^ product) & 3;
            if (selector != 0) {
                int step;
                if (selector != 1) {
                    if (selector == 2) {
                        // Selector 2 changes only accumulator, leaving factor as computed above
                        // for the rest of this entry.
                        accumulator ^= (factor | accumulator) ^ factor & 0x32e;
                    } else {
                        // The xor of accumulator with itself is zero, so step is just accumulator
                        // rotated by the low five bits of state (0 to 31).
                        step = Integer.rotateLeft(accumulator, this.state & 0x1f) + (accumulator ^ accumulator);
                        factor ^= step;
                    }
                } else {
                    // The xor of factor with itself is zero, so step is twice accumulator with int
                    // wraparound; for example accumulator 0x40000000 gives 0x80000000, which is
                    // negative.
                    step = accumulator + accumulator - (factor ^ factor);
                    factor ^= step;
                }
            } else {
                // Selector 0 leaves factor alone and folds it into product instead; 817 and the
                // state multiply all wrap as int arithmetic.
                product += (factor + product) * 817 ^ this.state * product;
            }
            // Becomes the running state for the next entry; the shift distance is product's own
            // low five bits, and factor - factor adds nothing.
            localState = product ^ (product << (product & 0x1f)) - (factor - factor);
            derived = factor ^ ((factor | factor) ^ factor & 0x3d9) - (this.state + accumulator);
            int combine = Integer.rotateLeft(accumulator, 9) + derived ^ localState;
            // toHexString writes the unsigned value in lowercase without leading zeros, so the
            // suffix is 1 to 8 characters, for example 0 gives "0" and -1 gives "ffffffff". If two
            // built keys coincide, put replaces the earlier value and keeps the earlier key's
            // position.
            output.put(prefix + key + Integer.toHexString(combine), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Returns a new array of min(values.length, 32) ints, each filled from the running mix of
     * localState, derived and temp, then sorted by insertion sort in the requested direction.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int localState = this.state;
        int reversed = Integer.reverse(localState);
        int temp = 174961306;
        int derived = reversed ^ 0xa6db29a;
        // A null array gives length 0 and an empty result; longer arrays are cut to their first 32
        // slots.
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] copy = new int[length];
        int i;
        for (i = 0; i < length; i++) {
            int value = values[i];
            int mix = (Integer.highestOneBit(derived) ^ temp) - ((derived | localState) ^ localState & 0x2e3);
            localState += Integer.rotateLeft(mix, this.state & 0x1f);
            derived = mix << (temp & 0x1f) ^ mix;
            // Four rounds per slot feed derived and temp into each other, so each slot depends on
            // all slots before it.
            for (int iter = 0; iter < 4; iter++) {
                derived = Integer.rotateRight(temp, derived & 0x1f) - (derived + temp) * 495;
                temp = temp * temp - (temp & 0x342 ^ (temp | derived));
            }
            temp ^= Integer.rotateLeft(temp, this.state & 0x1f);
            // The result slot takes temp rotated by 16 bits and xored with both running values.
            copy[i] = Integer.rotateLeft(temp, 16) ^ localState ^ derived;
        }
        // insertion sort
        for (i = 1; i < length; i++) {
            int value = copy[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal elements keep their order
            // (stable). Ascending trace: [3,1,2] becomes [1,3,2] at i=1 and [1,2,3] at i=2;
            // descending flips the test to copy[j] < value.
            while (j >= 0 && (descending ? copy[j] < value : copy[j] > value)) {
                copy[j + 1] = copy[j];
                j--;
            }
            // value drops into the gap left by the last shift, or stays put when no element moved.
            copy[j + 1] = value;
        }
        // The sorted array is the freshly allocated copy, never the caller's array.
        return copy;
    }

    /**
     * Counts strings under keys formed from the trimmed text plus a hex suffix of a five-bit mix,
     * in first-seen order. Because the suffix depends on the running mix, repeats of one string
     * can land under different keys, and different strings can meet under one key.
     */
    public Map<String, Integer> countSuffixedStrings(String[] values) {
        int localState = this.state;
        int reversed = Integer.reverseBytes(localState);
        int accumulator = 174961361;
        int derived = reversed ^ 0xa6db2d1;
        // At most 32 elements are read; a null array yields an empty map.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> output = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String text = values[i];
            // A null element mixes in as hash 0; the hash is taken from the untrimmed text, so "
            // a" and "a" mix differently even though their key text matches.
            int base = text == null ? 0 : text.hashCode();
            if (((accumulator | accumulator) ^ accumulator & 0x2b5) > accumulator) {
                int sum = derived + accumulator;
                derived = sum - (sum + base) * 417;
            } else {
                accumulator = (derived >> (localState & 0x1f)) - (localState + localState);
            }
            // The multiply by 297 wraps on overflow, as does every int multiply in this class.
            int shifted = accumulator + (this.state + localState) * 297;
            int tempA = shifted - ((Integer.lowestOneBit(base) ^ shifted) + (Integer.highestOneBit(this.state) ^ shifted));
            int tempB = localState ^ ((tempA | derived) ^ tempA & 0x3cc ^ (localState + tempA) * 69);
            accumulator = tempA - ((tempB + base) * 311 + Integer.rotateLeft(tempB, tempA & 0x1f));
            // Rotating by base & 0x1f makes the next element's state depend on this string's hash
            // as well as the running values.
            localState = Integer.rotateRight(accumulator, base & 0x1f) + (derived + accumulator);
            // A null element gets the empty string as key text; others are trimmed before the
            // suffix is appended.
            String sourceKey = values[i] == null ? "" : values[i].trim();
            // Masking with 0x1f gives 0 to 31, so the suffix is one or two hex characters, for
            // example 26 gives "1a". Keys can therefore meet across strings: "a" with suffix "1b"
            // and "a1" with suffix "b" both give "a1b", and their counts merge.
            String key = sourceKey + Integer.toHexString((Integer.rotateLeft(accumulator, 12) ^ localState ^ derived) & 0x1f);
            Integer current = output.get(key);
            // The first hit for a key stores 1; each later hit replaces the count with count + 1.
            output.put(key, current == null ? Integer.valueOf(1) : Integer.valueOf(current.intValue() + 1));
        }
        return output;
    }

    /**
     * Scales each of the first 32 values by a factor (m) / (|derived| + 1), where m is 1 to 128
     * from the running mix. Both parts are positive, so the sign of each value is kept, zero stays
     * zero, and NaN or infinity pass through as NaN or infinity.
     */
    public double[] scaleDoubles(double[] values) {
        int localState = this.state;
        int temp = Integer.bitCount(localState);
        int bias = 174961468;
        int derived = temp ^ 0xa6db33c;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] output = new double[length];
        for (int i = 0; i < length; i++) {
            double value = values[i];
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern; for 1.0 or 2.0
            // those bits are all zero, so such values mix in as 0.
            int bits = (int) Double.doubleToLongBits(value);
            int snapshot = this.state;
            int mix = bias - (localState * bias ^ bias * snapshot);
            // The update uses state's current value through snapshot, so derived advances every
            // element whichever branch follows.
            derived += (derived + snapshot) * 83;
            if ((mix + mix) * 199 != 17) {
                localState = mix - bits + mix * bits;
                mix = (mix & 0x70 ^ (snapshot | mix)) + localState * derived;
            } else {
                derived -= Integer.rotateRight(mix, mix & 0x1f);
            }
            // mix cancels itself, so bias is just the lowest set bit of bits, and 0 when bits is
            // 0.
            bias = mix ^ (Integer.lowestOneBit(bits) ^ mix);
            // The multiplier is the masked mix (0 to 127) plus 1, so 1 to 128. The int is widened
            // to double before Math.abs, so even Integer.MIN_VALUE gives +2147483648.0 and the
            // divisor is at least 1. Example: masked value 4 and derived -3 give value * 5.0 /
            // 4.0.
            output[i] = value * (((Integer.rotateLeft(bias, 27) ^ localState ^ derived) & 0x7f) + 1.0) / (Math.abs((double) derived) + 1.0);
        }
        return output;
    }

    /**
     * Counts trimmed strings under keys with a hex suffix of a five-bit mix, like
     * countSuffixedStrings but with a four-way switch driving the mix. Output order is the order
     * in which each key first appears.
     */
    public Map<String, Integer> countTrimmedStrings(String[] values) {
        int localState = this.state;
        int reversed = Integer.reverseBytes(localState);
        int temp = 174960546;
        int derived = reversed ^ 0xa6dafa2;
        // At most 32 elements are counted; a null array yields an empty map.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> output = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String text = values[i];
            // A null element contributes hash 0; the hash uses the untrimmed text.
            int code = text == null ? 0 : text.hashCode();
            // Subtraction binds before &, so this is (localState - temp) & 3, a value 0 to 3;
            // default therefore handles only 3.
            switch (localState - temp & 3) {
                case 0:
                    derived ^= localState + derived;
                    break;
                case 1:
                    localState -= this.state * derived ^ ((localState | derived) ^ localState & 0x3dc);
                    break;
                case 2:
                    localState ^= (this.state ^ temp) - Integer.rotateRight(temp, localState & 0x1f);
                    break;
                default:
                    int current = this.state;
                    localState += ((temp | current) ^ temp & 0x315) + (current + temp);
                    break;
            }
            // The element's hash enters here, scaled by 91, while derived scaled by 69 is taken
            // away; both products wrap.
            int step = temp - ((temp + derived) * 69 - (code + temp) * 91);
            int mixed = step ^ step * derived;
            int snapshot = this.state;
            // The right shift by snapshot's low five bits is arithmetic, so a negative mixed fills
            // with ones.
            temp = mixed ^ ((localState + snapshot) * 563 ^ mixed >> (snapshot & 0x1f));
            // Parsed as the rotation xored with (derived - this.state), since subtraction binds
            // before ^.
            localState = Integer.rotateLeft(derived, snapshot & 0x1f) ^ derived - this.state;
            String sourceKey = values[i] == null ? "" : values[i].trim();
            // Parsed as ((rotate(temp, 23) + derived) ^ localState) & 0x1f, giving a suffix of one
            // or two hex characters.
            String key = sourceKey + Integer.toHexString((Integer.rotateLeft(temp, 23) + derived ^ localState) & 0x1f);
            Integer current = output.get(key);
            // New keys start at 1; repeats increment, and merged keys from different strings share
            // one count.
            output.put(key, current == null ? Integer.valueOf(1) : Integer.valueOf(current.intValue() + 1));
        }
        return output;
    }

    /**
     * Same contract as prefixMapKeys: keys become prefix + key text + hex suffix, values become
     * String.valueOf of the input values, in input iteration order, with later duplicates
     * replacing earlier ones. Only the mixing steps differ.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int localState = this.state;
        int reversed = Integer.reverse(localState);
        int accumulator = 174961386;
        int derived = reversed ^ 0xa6db2ea;
        Map<String, String> output = new LinkedHashMap<String, String>();
        if (input == null) {
            return output;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int base = key.hashCode();
            // The or and masked xor reduce to the low two bits, giving selector 0 to 3. Selector 1
            // passes all the tests below and changes nothing for this entry.
            int selector = ((derived | localState) ^ derived & 0x322) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            Integer.rotateRight(derived, accumulator & 0x1f);
                        } else {
                            // Selector 3 moves localState by the gap between derived and
                            // accumulator.
                            localState -= derived - accumulator;
                        }
                    } else {
                        // Selector 2 mixes the key's hash into accumulator; the masked term is
                        // accumulator & 0x350 as usual.
                        accumulator = accumulator - derived ^ ((accumulator | base) ^ accumulator & 0x350);
                    }
                }
            } else {
                // Selector 0 is where the key hash reaches localState, as a shift distance for
                // derived.
                localState += (Integer.reverseBytes(derived) ^ localState) + (derived >> (base & 0x1f));
            }
            // Unsigned shift by the key hash's low five bits; the xor of accumulator with itself
            // adds nothing.
            int tempA = localState >>> (base & 0x1f) ^ (accumulator ^ accumulator);
            // The product wraps, so this comparison can flip for large values; either branch then
            // feeds tempB.
            if (tempA * accumulator < localState) {
                tempA = accumulator << (localState & 0x1f) ^ (accumulator + accumulator) * 983;
            } else {
                accumulator += this.state ^ accumulator;
            }
            int tempB = tempA & 0x286 ^ (tempA | accumulator);
            derived = tempB - ((localState | tempB) ^ localState & 0x160);
            // Parsed as (rotate(accumulator, 4) - derived) ^ localState.
            int combine = Integer.rotateLeft(accumulator, 4) - derived ^ localState;
            output.put(prefix + key + Integer.toHexString(combine), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Same contract as prefixMapKeys, with a mix that feeds the key hash in as both a rotation
     * distance and a multiplier before building the hex suffix.
     */
    public Map<String, String> rekeyMapWithHash(Map<String, String> input, String prefix) {
        int localState = this.state;
        int reversed = Integer.reverse(localState);
        int temp = 174960997;
        int derived = reversed ^ 0xa6db165;
        Map<String, String> output = new LinkedHashMap<String, String>();
        if (input == null) {
            return output;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int base = key.hashCode();
            // The key hash's low five bits set both the rotation here and the arithmetic shift two
            // lines below.
            int shift = base & 0x1f;
            int rotated = temp ^ (localState ^ temp ^ Integer.rotateRight(temp, shift));
            int tempA = rotated ^ rotated >>> (rotated & 0x1f);
            // The old localState survives only as the shift distance; localState becomes derived
            // shifted right without sign fill.
            localState = derived >>> (localState & 0x1f);
            derived += Integer.rotateRight(localState, localState & 0x1f) - (localState >> shift);
            temp = tempA ^ localState * base - (tempA + derived) * 493;
            int counter = 4;
            // Four passes: when derived * localState reaches 31 (wrapped product, so large values
            // can go negative) temp absorbs it, otherwise derived resets to localState squared.
            do {
                int product = derived * localState;
                if (product >= 31) {
                    temp += product ^ temp - base;
                } else {
                    derived = localState * localState;
                }
            } while (--counter > 0);
            int selector = temp + temp & 3;
            if (selector != 0) {
                if (selector != 1) {
                    localState = Integer.rotateRight(localState, this.state & 0x1f);
                } else {
                    derived += localState - base + (Integer.lowestOneBit(base) ^ localState);
                }
            } else {
                // The masked term reduces to localState with the bits of 0x38f cleared, minus
                // localState times derived.
                localState += ((localState | localState) ^ localState & 0x38f) - localState * derived;
            }
            // Parsed as (rotate(temp, 21) + derived) ^ localState; this is the suffix hashed into
            // hex below.
            int combine = Integer.rotateLeft(temp, 21) + derived ^ localState;
            output.put(prefix + key + Integer.toHexString(combine), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Returns an int hash of the first 64 characters of input mixed with seed and state.
     * Characters past 64 are ignored, so strings sharing those 64 hash alike, and a null input
     * hashes like the empty string.
     */
    public int hashStringWithSeed(String input, int seed) {
        // seed and state are combined by xor, so swapping their values gives the same starting
        // peek.
        int peek = seed ^ state;
        int bitCount = Integer.bitCount(peek);
        int temp = 174960829;
        int derived = bitCount ^ 0xa6db0bd;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            // The left shift drops high bits, so the comparison can go either way as temp changes.
            if (peek << (temp & 0x1f) <= derived) {
                derived ^= temp - ch ^ (temp ^ derived);
            } else {
                temp -= peek - derived + derived;
            }
            int fold = 4;
            // fold runs 4, 3, 2, 1; each pass either resets peek or folds peek bits into derived.
            do {
                if (derived - fold < fold) {
                    peek = Integer.highestOneBit(derived) ^ temp;
                } else {
                    derived ^= (peek | derived) ^ peek & 0x38;
                }
            } while (--fold > 0);
            // Each character enters here and in the branch above; 841 spreads it before temp and
            // derived absorb peek.
            peek += (ch + peek) * 841;
            temp = (peek + derived) * 475 + state * peek ^ temp;
            derived ^= (temp | peek) ^ temp & 0xf3;
        }
        // Parsed as (rotate(temp, 3) + derived) ^ peek; with no characters it depends only on seed
        // and state.
        return Integer.rotateLeft(temp, 3) + derived ^ peek;
    }

    /**
     * Folds up to 32 longs into one long, walking the first length elements from the last to the
     * first.
     */
    public long foldLongs(long[] input) {
        int localState = this.state;
        int reversed = Integer.reverse(localState);
        int accumulator = 174960656;
        int derived = reversed ^ 0xa6db010;
        int length = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < length; i++) {
            long value = input[length - 1 - i];
            // Xoring the high half into the low half lets all 64 bits count; for
            // 0x0000000100000002 the fold gives 3.
            int folded = (int) (value ^ value >>> 32);
            accumulator ^= accumulator * accumulator ^ (Integer.lowestOneBit(folded) ^ localState);
            localState -= localState * accumulator - (accumulator + localState) * 403;
            // An exact match of the wrapped product is needed for the first branch; any other
            // value takes the rotate-and-subtract branch.
            if ((accumulator + folded) * 903 == accumulator) {
                derived -= folded + derived ^ accumulator + accumulator;
                accumulator += Integer.bitCount(accumulator) ^ accumulator;
            } else {
                localState -= Integer.rotateRight(derived, accumulator & 0x1f) + (accumulator + accumulator) * 557;
            }
            derived = derived - derived + (accumulator + accumulator) + (accumulator + localState - accumulator * accumulator);
        }
        // The high word is the mixed int shifted up 32; accumulator is masked to its unsigned 32
        // bits before the xor, because a sign-extended negative such as -1 would otherwise set all
        // 32 high bits and invert the high word.
        return (long) (Integer.rotateLeft(accumulator, 21) + derived ^ localState) << 32 ^ accumulator & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into consecutive chunks, closing a chunk after each character
     * where bit 2 of the mix is zero. Joining the chunks gives back those 64 characters in order,
     * and no chunk is empty.
     */
    public String[] splitOnBitMarkers(String input) {
        int localState = this.state;
        int temp = Integer.bitCount(localState);
        int accumulator = 174960857;
        int derived = temp ^ 0xa6db0d9;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            // The character enters accumulator directly; doubling and 759 wrap as int arithmetic.
            accumulator += accumulator + ch + (localState + localState) * 759;
            if ((accumulator ^ localState) > accumulator) {
                derived = derived - (derived - localState + (accumulator << (localState & 0x1f))) ^ accumulator - this.state - localState * ch;
            } else {
                localState ^= this.state ^ derived;
            }
            derived = (derived + localState * localState + localState) * 469 - this.state * accumulator;
            Integer.reverseBytes(derived);
            localState = accumulator - accumulator + (derived ^ accumulator);
            // The character joins the current chunk before the split test, so a split ends a chunk
            // on that character.
            current.append(ch);
            // Parsed as ((rotate(accumulator, 13) + derived) ^ localState) & 4; zero closes the
            // chunk.
            if (((Integer.rotateLeft(accumulator, 13) + derived ^ localState) & 4) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Adds the trailing partial chunk; a null or empty input returns an empty array.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Walks the first 32 ints and returns the last index whose bit count, xored with a mix that
     * advances each step, equals target, or -1 if none matches or the array is null.
     */
    public int lastIndexOfValue(int[] input, int target) {
        // target feeds the starting mix, so the same array can match at different positions for
        // different targets.
        int derived = Integer.reverseBytes(state ^ target) ^ 0xa6db088;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int lastIndex = -1;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            // The mix advances once per element whether or not it matches, so each index is tested
            // against its own value.
            int scaled = derived * 174960776 + 174960768;
            int folded = scaled - Integer.rotateRight(scaled, 8);
            derived = folded - folded * 174960776;
            // Only Integer.bitCount(value) enters from the element, so values with equal bit
            // counts compare alike at a given index. Parsed as bitCount ^ constant ^ (rotated
            // constant - derived).
            if ((Integer.bitCount(value) ^ 0xa6db088 ^ Integer.rotateLeft(174960776, 21) - derived) == target) {
                // Later matches overwrite earlier ones, so the result is the highest matching
                // index.
                lastIndex = i;
            }
        }
        return lastIndex;
    }

    /**
     * Folds a ragged int matrix into one long: up to 16 rows, null rows skipped, and up to 16
     * values per row read from that row's last kept slot back to its first.
     */
    public long hashNestedArrays(int[][] input) {
        int localState = this.state;
        int reversed = Integer.reverseBytes(localState);
        int accumulator = 174960974;
        int derived = reversed ^ 0xa6db14e;
        int wrappers = input == null ? 0 : Math.min(input.length, 16);
        for (int i = 0; i < wrappers; i++) {
            if (input[i] != null) {
                // Each row is capped on its own; a row of 40 has rolesLength 16, so it reads
                // indices 15 down to 0 and ignores the rest.
                int rolesLength = Math.min(input[i].length, 16);
                for (int j = 0; j < rolesLength; j++) {
                    int value = input[i][rolesLength - 1 - j];
                    Integer.rotateRight(accumulator, value & 0x1f);
                    int k = 3;
                    int snapshot;
                    // Three passes; snapshot keeps the state read in the last pass for the update
                    // below.
                    do {
                        snapshot = this.state;
                        localState += ((localState | snapshot) ^ localState & 0x218) - (accumulator >> (snapshot & 0x1f));
                    } while (--k > 0);
                    // derived is rebuilt from accumulator and the value alone, then shifts
                    // accumulator by accumulator's own low five bits.
                    derived = accumulator ^ value;
                    accumulator += derived << (accumulator & 0x1f);
                    localState = (localState + (localState - localState) ^ derived) + snapshot * derived;
                }
            }
        }
        // Same packing as foldLongs: mixed int in the high word, accumulator's unsigned 32 bits
        // xored into the low word.
        return (long) (Integer.rotateLeft(accumulator, 6) - derived ^ localState) << 32 ^ accumulator & 0xffffffffL;
    }

    /**
     * Returns a string as long as the first 64 characters of input, each character produced by the
     * running mix of localState, accumulator and derived.
     */
    public String mixStringChars(String input) {
        int localState = this.state;
        int temp = Integer.bitCount(localState);
        int accumulator = 174960592;
        int derived = temp ^ 0xa6dafd0;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.charAt(i);
            int product = derived ^ localState * localState;
            int spread = product + (product >>> (localState & 0x1f));
            int snapshot = this.state;
            // Parsed as spread - ((spread + 1) ^ (accumulator ^ spread)).
            int mixed = spread - (spread + 1 ^ (accumulator ^ spread));
            localState = (localState ^ accumulator * snapshot) + (Integer.rotateRight(accumulator, snapshot & 0x1f) - (this.state ^ mixed));
            int shift = localState & 0x1f;
            // The low two bits of accumulator rotated by localState's low five bits choose one of
            // three updates; 2 and 3 share the innermost else.
            int selector = Integer.rotateLeft(accumulator, shift) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    localState ^= (accumulator | localState) ^ accumulator & 0x5e;
                } else {
                    int current = this.state;
                    accumulator += (localState ^ current) + Integer.rotateRight(localState, current & 0x1f);
                }
            } else {
                mixed += Integer.rotateLeft(mixed, shift);
            }
            derived = mixed - (localState - accumulator - this.state * mixed);
            // Masking with 0x3f gives 0 to 63, plus 32 gives ASCII 32 (space) to 95 (underscore),
            // so each output character is printable.
            builder.append((char) (((Integer.rotateLeft(accumulator, 8) - derived ^ localState) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Splits the first 64 characters into consecutive non-empty chunks like splitOnBitMarkers, but
     * closes a chunk when the low three bits of its mix are zero.
     */
    public String[] chunkStringByMask(String input) {
        int localState = this.state;
        int reversed = Integer.reverse(localState);
        int temp = 174960842;
        int derived = reversed ^ 0xa6db0ca;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            // The character enters localState, which is also multiplied by derived and so carries
            // all earlier characters.
            localState = localState - ch + localState * derived;
            int keyed = (Integer.bitCount(derived) ^ temp) - (temp ^ temp);
            int sum = localState + keyed;
            // Low two bits of the sum pick one of four updates; 3 takes the last else.
            int selector = sum & 3;
            if (selector != 0) {
                if (selector == 1) {
                    localState = Integer.rotateRight(keyed, this.state & 0x1f) ^ localState;
                } else if (selector == 2) {
                    int snapshot = this.state;
                    temp -= (temp + snapshot) * 7 - Integer.rotateLeft(keyed, snapshot & 0x1f);
                } else {
                    keyed -= sum;
                }
            } else {
                keyed *= localState;
                // Reduces to temp with the bits of 0x1d3 cleared, subtracted from keyed next.
                sum = (temp | temp) ^ temp & 0x1d3;
                keyed -= sum;
            }
            derived = Integer.rotateLeft(localState, localState & 0x1f) + keyed;
            temp = (temp + localState) * 803 + (localState - this.state);
            current.append(ch);
            // Parsed as ((rotate(temp, 25) + derived) ^ localState) & 7; zero closes the current
            // chunk after this character.
            if (((Integer.rotateLeft(temp, 25) + derived ^ localState) & 7) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the trailing partial chunk; a null or empty input gives an empty array.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Returns min(count, 64) longs, or none when count is zero or negative. count is also xored
     * into the seed, so lists for different counts differ from the first element onward.
     */
    public List<Long> generateLongSeries(int count) {
        int seed = state ^ count;
        int temp = 174961349;
        int derived = Integer.bitCount(seed) ^ 0xa6db2c5;
        List<Long> output = new ArrayList<Long>();
        int steps = Math.min(64, Math.max(0, count));
        for (int i = 0; i < steps; i++) {
            // iter counts down from steps - 1 to 0 and feeds the rotation, seed update and branch
            // test below.
            int iter = steps - 1 - i;
            int tmp = seed ^ Integer.rotateRight(seed, iter & 0x1f);
            int selector = temp - temp & 3;
            if (selector != 0) {
                int step;
                if (selector != 1) {
                    if (selector == 2) {
                        temp += tmp + temp + (derived + derived) * 759;
                    } else if (selector == 3) {
                        tmp -= derived + iter ^ tmp >>> (tmp & 0x1f);
                    } else {
                        step = derived >>> (temp & 0x1f);
                        temp -= step;
                    }
                } else {
                    step = Integer.lowestOneBit(temp) ^ derived;
                    temp -= step;
                }
            } else {
                tmp = (Integer.lowestOneBit(tmp) ^ derived) - tmp * derived;
            }
            // Parsed as ((derived | iter) ^ (derived & 0x155)) ^ (derived * temp).
            temp ^= (derived | iter) ^ derived & 0x155 ^ derived * temp;
            int next = derived ^ tmp - temp + Integer.rotateRight(derived, derived & 0x1f);
            seed = tmp ^ ((next + iter) * 915 ^ tmp + iter);
            // Parsed as ((next | iter) ^ (next & 0x1c3)) < iter, choosing how derived is rebuilt
            // and whether temp mixes again.
            if (((next | iter) ^ next & 0x1c3) < iter) {
                derived = next - (Integer.rotateRight(temp, seed & 0x1f) - seed * next);
                temp ^= ((seed | seed) ^ seed & 0x23e) + (derived + seed) * 433;
            } else {
                derived = next + ((iter + temp) * 271 ^ ((seed | next) ^ seed & 0xb7));
            }
            // Each element packs the mixed int into the high word and temp's unsigned 32 bits into
            // the low word.
            output.add(Long.valueOf((long) (Integer.rotateLeft(temp, 14) + derived ^ seed) << 32 ^ temp & 0xffffffffL));
        }
        return output;
    }

    /**
     * Returns min(count, 64) longs like generateLongSeries, with count again xored into the seed,
     * but using a different mixing schedule.
     */
    public List<Long> generateLongSeriesAlt(int count) {
        int seed = state ^ count;
        int temp = 174960912;
        int derived = Integer.bitCount(seed) ^ 0xa6db110;
        List<Long> output = new ArrayList<Long>();
        int steps = Math.min(64, Math.max(0, count));
        for (int i = 0; i < steps; i++) {
            int iter = steps - 1 - i;
            int mixed = derived ^ (temp + iter ^ temp >> (seed & 0x1f));
            int snapshot = this.state;
            derived = ((mixed ^ (temp ^ snapshot ^ mixed + mixed)) + temp) * 565;
            int counter = 3;
            // On the last element iter is 0, so seed * iter is 0 and selector 0 resets seed to
            // temp.
            int selector = seed * iter & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            temp += (Integer.highestOneBit(iter) ^ seed) + (seed + derived);
                        } else {
                            temp ^= (Integer.bitCount(seed) ^ seed) + seed * derived;
                        }
                    } else {
                        seed += derived - snapshot;
                    }
                } else {
                    derived ^= seed - snapshot - (snapshot ^ seed);
                }
            } else {
                seed = temp - iter;
            }
            // Post-decrement runs the body three times with counter at 2, 1 and 0 inside it.
            while (counter-- > 0) {
                int tmp = seed - (seed - derived - ((seed | temp) ^ seed & 0x5a));
                seed = tmp ^ (tmp << (derived & 0x1f)) + (temp - counter);
            }
            // Parsed as ((seed | temp) ^ (temp & 0x3cf)) ^ (temp - this.state).
            seed = (seed | temp) ^ temp & 0x3cf ^ temp - this.state;
            // Packs the mixed int above temp's unsigned 32 bits.
            output.add(Long.valueOf((long) (Integer.rotateLeft(temp, 15) + derived ^ seed) << 32 ^ temp & 0xffffffffL));
        }
        return output;
    }

    /**
     * Folds up to 32 longs into one long, last to first, after xoring each value's halves like
     * foldLongs.
     */
    public long hashLongs(long[] input) {
        int localState = this.state;
        int reversed = Integer.reverseBytes(localState);
        int accumulator = 174961016;
        int derived = reversed ^ 0xa6db178;
        int length = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < length; i++) {
            long value = input[length - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            // localState is rebuilt each element from derived and the folded value, so earlier
            // values reach it only through derived.
            localState = (derived ^ folded) + (Integer.lowestOneBit(this.state) ^ derived);
            int rounds = 4;
            // Four passes; the shift distance is accumulator's low five bits, read fresh each
            // pass.
            do {
                int shift = accumulator & 0x1f;
                if (accumulator >> shift <= localState) {
                    accumulator += (localState + derived) * 603;
                } else {
                    accumulator ^= (Integer.reverseBytes(accumulator) ^ derived) + Integer.rotateRight(localState, shift);
                }
            } while (--rounds > 0);
            int mixed = accumulator - ((localState << (accumulator & 0x1f)) - (Integer.lowestOneBit(derived) ^ accumulator));
            accumulator = mixed + (localState - derived ^ (folded ^ mixed));
        }
        // Packs the mixed int into the high word and accumulator's unsigned 32 bits into the low
        // word.
        return (long) (Integer.rotateLeft(accumulator, 29) ^ localState ^ derived) << 32 ^ accumulator & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters of input read backwards, with seed and state setting the
     * start; null hashes like the empty string.
     */
    public int hashStringReverse(String input, int seed) {
        int peek = seed ^ state;
        int derived = Integer.bitCount(peek) ^ 0xa6db315;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        for (int i = 0; i < length; i++) {
            int[] parts = new int[2];
            // Because length is already capped, the loop reads characters 63 down to 0 of a long
            // string, not its last 64.
            char ch = text.charAt(length - 1 - i);
            int step = -831119698 + (Integer.rotateRight(peek, 14) ^ (174961429 + ch) * 147);
            // Arithmetic shift by 21 keeps the sign, so a negative step gives a negative parts[0].
            parts[0] = step >> 21;
            parts[1] = peek * step;
            // Two passes fold step and both parts into peek, which is the only value carried
            // across characters besides derived.
            for (int j = 0; j < 2; j++) {
                peek ^= (step | peek) ^ step & 0x263 ^ (parts[j] ^ peek);
            }
            // derived is rebuilt from this character and step only, so after the loop it reflects
            // the final character processed, which is text.charAt(0).
            derived = (174961429 - ch ^ Integer.rotateRight(step, step & 0x1f)) + step;
        }
        return Integer.rotateLeft(174961429, 23) - derived ^ peek;
    }

    /**
     * Returns a string as long as the first 64 characters of value, each output character derived
     * from that input character and the running mix, so a change early in the input alters every
     * later character.
     */
    public String scrambleString(String value) {
        int localState = this.state;
        Integer.reverse(localState);
        String text = value == null ? "" : value;
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        int derived = 174961176;
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int shift = localState & 0x1f;
            Integer.rotateLeft(localState, shift);
            // The masked term reduces to localState with the bits of 0x322 cleared.
            int mix = this.state * derived + ((localState | localState) ^ localState & 0x322);
            localState ^= derived << shift;
            // derived ^ (derived ^ localState) is localState, so derived becomes localState + ch *
            // mix with wraparound.
            derived = (derived ^ (derived ^ localState)) + ch * mix;
            // Mask and offset map each output character into ASCII 32 to 95, the same printable
            // range as mixStringChars.
            builder.append((char) (((Integer.rotateLeft(derived, 7) + mix ^ localState) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Same contract as prefixMapKeys: prefixed keys with a hex suffix, values passed through
     * String.valueOf, input order kept, later duplicates replacing earlier ones.
     */
    public Map<String, String> rekeyMapMixed(Map<String, String> input, String prefix) {
        int localState = this.state;
        int reversed = Integer.reverse(localState);
        int accumulator = 174960822;
        int derived = reversed ^ 0xa6db0b6;
        Map<String, String> output = new LinkedHashMap<String, String>();
        if (input == null) {
            return output;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashValue = key.hashCode();
            int mixed = localState + ((accumulator >>> (derived & 0x1f)) + (derived + derived) * 549);
            // The wrapped product of the key hash and derived picks between reseeding derived and
            // accumulator or only adjusting mixed.
            if (hashValue * derived < accumulator) {
                derived = Integer.lowestOneBit(accumulator) ^ accumulator;
                accumulator = derived - mixed - (accumulator + derived) * 197;
            } else {
                mixed += ((this.state | accumulator) ^ accumulator & 0x193) - (derived - mixed);
            }
            int shift = derived & 0x1f;
            derived += (mixed >>> shift) + (derived >> shift);
            accumulator ^= this.state + accumulator;
            int scaled = (derived + derived) * 521;
            int rounds = 1;
            // Runs exactly once; the test picks which of two updates reshapes scaled.
            while (rounds-- > 0) {
                if ((scaled ^ accumulator) < scaled) {
                    scaled -= (this.state | scaled) ^ scaled & 0x2ee;
                } else {
                    scaled ^= scaled - derived;
                }
            }
            localState = scaled ^ Integer.rotateLeft(scaled, derived & 0x1f);
            // The suffix is toHexString of the rotated accumulator xored with localState and
            // derived.
            String combine = prefix + key + Integer.toHexString(Integer.rotateLeft(accumulator, 22) ^ localState ^ derived);
            output.put(combine, String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Groups the first 32 ints into buckets keyed 0 to 10 by a running mix. TreeMap returns keys
     * in ascending order, each list keeps input order, and buckets with no entries are absent.
     * Each stored number is value ^ mixed, not the value itself.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] input) {
        int localState = this.state;
        Integer.reverseBytes(localState);
        int length = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> output = new TreeMap<Integer, List<Integer>>();
        int accumulator = 174960888;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int tmpA = localState + localState + ((accumulator | value) ^ accumulator & 0x234);
            int tmpB = localState + (tmpA ^ accumulator);
            int mixed = tmpA - ((Integer.reverse(tmpA) ^ tmpA) - (tmpB - accumulator));
            int snapshot = this.state;
            localState = tmpB - (mixed - snapshot);
            accumulator ^= (snapshot + mixed) * 857;
            Integer.rotateLeft(accumulator, accumulator & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Neither localState nor state changes inside the loop, so the three xors leave
                // the same result as a single one.
                mixed ^= localState - this.state;
            }
            // Clearing the sign bit keeps % 11 non-negative; for example -5 becomes 2147483643,
            // which gives key 8.
            int key = ((Integer.rotateLeft(accumulator, 7) ^ localState ^ mixed) & 0x7fffffff) % 11;
            List<Integer> bucket = output.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                output.put(key, bucket);
            }
            // The stored number is value ^ mixed, so recovering the original needs this element's
            // mixed value.
            bucket.add(Integer.valueOf(value ^ mixed));
        }
        return output;
    }

    /**
     * Mixes one int: HashMixer2.mixValue of the input is xored with state, and the result drives
     * four rotation rounds and a four-way selector. A new HashMixer2 is created on every call.
     */
    public int mixIntWithMixer(int value) {
        int mixed = new HashMixer2().mixValue(value);
        int localState = this.state ^ mixed;
        int reversed = Integer.reverseBytes(localState) ^ 0xa6db2e3;
        int snapshot = this.state;
        int derivedB = 0xa6db2e3 ^ localState * snapshot;
        int temp = localState ^ (reversed ^ derivedB) + (derivedB + localState);
        int accumulator = derivedB * reversed ^ Integer.rotateLeft(reversed, snapshot & 0x1f);
        int loop = 4;
        // Post-decrement from 4 runs the loop body four times.
        while (loop-- > 0) {
            accumulator = accumulator - (Integer.rotateLeft(accumulator, reversed & 0x1f) - (reversed + accumulator) * 613)
                ^ Integer.rotateLeft(reversed, this.state & 0x1f);
        }
        int derivedA = accumulator + this.state * accumulator;
        // Low two bits of reversed * mixed pick the final adjustment of temp or derivedA.
        int selector = reversed * mixed & 3;
        int step;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    temp ^= selector != 3 ? (temp | reversed) ^ temp & 0x1a ^ derivedA - derivedA : temp * derivedA + (reversed ^ reversed);
                } else {
                    derivedA ^= Integer.rotateRight(reversed, mixed & 0x1f);
                }
            } else {
                step = reversed - reversed ^ Integer.rotateRight(temp, reversed & 0x1f);
                derivedA += step;
            }
        } else {
            step = temp - temp;
            derivedA += step;
        }
        // Combines derivedA rotated by 18 with temp and reversed.
        return Integer.rotateLeft(derivedA, 18) ^ temp ^ reversed;
    }

    /**
     * Hashes the first 64 characters read backwards, starting from seed xored with state; null
     * hashes like the empty string.
     */
    public int hashStringAlt(String input, int seed) {
        int peek = seed ^ this.state;
        int accumulator = 174961119;
        int derived = Integer.bitCount(peek) ^ 0xa6db1df;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);
            int step = peek + Integer.rotateLeft(derived, this.state & 0x1f);
            int snapshot = this.state;
            // The left shift by state's low five bits can push accumulator bits out, so peek loses
            // them.
            peek = step - (accumulator << (snapshot & 0x1f));
            derived ^= accumulator << (accumulator & 0x1f);
            int combined = accumulator ^ derived + peek;
            // The wrapped difference is compared signed, so large negative values of combined also
            // take the first branch.
            if (combined - ch < 28) {
                accumulator = combined - (snapshot + combined);
                derived += accumulator << (ch & 0x1f);
            } else {
                accumulator = combined ^ (Integer.lowestOneBit(combined) ^ derived);
            }
        }
        // Result is accumulator rotated by 30 xored with peek and derived.
        return Integer.rotateLeft(accumulator, 30) ^ peek ^ derived;
    }

    /**
     * Scales each of the first 32 values by (m) / (|derivedB| + 1) with m in 1 to 128, as
     * scaleDoubles does, but derivedB is fixed for the whole call.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int localState = this.state;
        int reversed = Integer.reverseBytes(localState);
        int derivedA = 174960756;
        int derivedB = reversed ^ 0xa6db074;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] output = new double[length];
        for (int i = 0; i < length; i++) {
            double value = values[i];
            // Only the low 32 bits of the IEEE 754 pattern feed the mix.
            int bits = (int) Double.doubleToLongBits(value);
            int tmp = localState ^ (derivedA + bits) * 181;
            int tmpRot = Integer.rotateRight(derivedA, derivedA & 0x1f);
            localState = tmp ^ ((tmpRot | tmp) ^ tmpRot & 0x243);
            if ((Integer.bitCount(this.state) ^ tmpRot) >= localState) {
                derivedA = (tmpRot ^ (bits + localState ^ this.state + localState)) - (localState >>> (derivedB & 0x1f));
            } else {
                derivedA = tmpRot + (derivedB * tmpRot + Integer.rotateLeft(localState, localState & 0x1f));
            }
            // Three passes add localState + derivedB three times, with wraparound.
            for (int round = 0; round < 3; round++) {
                derivedA += localState + derivedB;
            }
            // derivedB is set once from state before the loop, so every element shares the same
            // divisor; only the multiplier varies.
            double scaled = value * (((Integer.rotateLeft(derivedA, 3) + derivedB ^ localState) & 0x7f) + 1.0) / (Math.abs((double) derivedB) + 1.0);
            output[i] = scaled;
        }
        return output;
    }

    /**
     * Builds a six-bin histogram over the first 64 characters read backwards. Each character adds
     * 1 to 4 to one bin, so the bins sum to between length and 4 * length; a null or empty input
     * gives six zeros.
     */
    public int[] histogramChars(String input) {
        int localState = this.state;
        int derived = 0xa6db242 ^ Integer.reverse(localState);
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        int buckets = 6;
        int[] hist = new int[buckets];
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);
            int sum = localState + derived;
            int scaled = sum * 559;
            int mix = scaled - Integer.rotateRight(derived, scaled & 0x1f);
            // The masked term reduces to derived with the bits of 0x265 cleared.
            derived -= sum ^ ((this.state | derived) ^ derived & 0x265);
            int rounds = 2;
            while (rounds-- > 0) {
                if ((mix + mix) * 829 == 25) {
                    localState = derived ^ ch;
                } else {
                    mix = ((localState | derived) ^ localState & 0x324) - (mix & 0x3d7 ^ (mix | rounds));
                }
            }
            int snapshot = this.state;
            int combine = mix + ((ch ^ localState) + localState * snapshot);
            // Clearing the sign bit keeps the key non-negative, so % buckets lands in 0 to 5.
            int key = (Integer.rotateLeft(combine - (snapshot + combine), 31) - derived ^ localState) & 0x7fffffff;
            int bin = key % buckets;
            // The weight (derived & 3) + 1 is 1 to 4.
            hist[bin] += (derived & 3) + 1;
        }
        return hist;
    }

    /**
     * Returns min(count, 64) longs, none for zero or negative count, with count xored into the
     * seed; each element runs four reseeding rounds before packing.
     */
    public List<Long> generateLongSeriesMixed(int count) {
        int localSeed = this.state ^ count;
        int derivedD = 174961002;
        int derivedC = Integer.reverseBytes(localSeed) ^ 0xa6db16a;
        List<Long> output = new ArrayList<Long>();
        int steps = Math.min(64, Math.max(0, count));
        for (int i = 0; i < steps; i++) {
            // The unsigned shift uses state's low five bits, so it is the same distance for every
            // element.
            int tmp = derivedC ^ (localSeed + i ^ derivedC >>> (this.state & 0x1f));
            int rounds = 4;
            // Four rounds feed tmp and derivedD into localSeed; 955 and the products wrap.
            while (rounds-- > 0) {
                int step = localSeed ^ tmp - i - (Integer.highestOneBit(this.state) ^ localSeed);
                localSeed = step - ((derivedD + tmp) * 955 ^ step * derivedD);
            }
            int shifted = derivedD - ((derivedD >> (localSeed & 0x1f)) + (Integer.highestOneBit(tmp) ^ localSeed));
            int snapshot = this.state;
            int folded = shifted ^ (tmp * tmp ^ tmp + snapshot);
            derivedC = tmp ^ snapshot + folded - ((tmp | localSeed) ^ tmp & 0x39b);
            // The arithmetic shift by i & 0x1f grows with the index up to 31.
            derivedD = folded - ((localSeed | folded) ^ localSeed & 0x16f ^ derivedC >> (i & 0x1f));
            // High word from the mixed int, low word from derivedD's unsigned 32 bits.
            output.add(Long.valueOf((long) (Integer.rotateLeft(derivedD, 14) + derivedC ^ localSeed) << 32 ^ derivedD & 0xffffffffL));
        }
        return output;
    }

    /**
     * Mixes one int through three rounds that either pull derived toward a fixed rotation or
     * multiply accumulator, then combines both into the result.
     */
    public int mixIntPair(int input) {
        int derived = state ^ input;
        int accumulator = Integer.reverse(derived) ^ 0xa6dafb9;
        for (int round = 0; round < 3; round++) {
            // round 0 to 2 is subtracted, so the threshold moves by at most 2 between rounds.
            if (derived - round <= 25) {
                derived += Integer.rotateRight(174960569, 25) - (derived + input);
            } else {
                accumulator ^= 174960569 * accumulator;
            }
        }
        // Rotating a constant by state's low five bits makes tmp depend on state even when
        // accumulator is zero.
        int tmp = (accumulator + accumulator) * 647 + Integer.rotateLeft(174960569, state & 0x1f);
        // Parsed as (rotate(tmp, 9) + (accumulator + (accumulator + derived ^ derived * tmp) +
        // masked term)) ^ derived.
        return Integer.rotateLeft(tmp, 9) + (accumulator + (accumulator + derived ^ derived * tmp) + ((tmp | derived) ^ tmp & 0x118)) ^ derived;
    }

    /**
     * Returns min(count, 64) longs, none for zero or negative count. The low 32 bits of every
     * element come from the same fixed constant, so only the high word varies between elements.
     */
    public List<Long> generateLongSeriesSimple(int count) {
        int localSeed = this.state ^ count;
        int derivedA = Integer.reverseBytes(localSeed) ^ 0xa6db2ef;
        List<Long> output = new ArrayList<Long>();
        int steps = Math.min(64, Math.max(0, count));
        for (int i = 0; i < steps; i++) {
            // Rotation by i & 0x1f advances with the index, so element 0 leaves derivedA
            // unrotated.
            derivedA = Integer.rotateLeft(derivedA, i & 0x1f);
            int rounds = 4;
            while (rounds-- > 0) {
                int snapshot = this.state;
                // Four rounds each set derivedA to 2 * derivedA + state and xor that into
                // localSeed.
                derivedA += derivedA + snapshot;
                localSeed ^= snapshot ^ derivedA;
            }
            // Subtracts a fixed rotated constant after the rounds.
            localSeed = localSeed - (this.state ^ localSeed) - Integer.rotateLeft(174961391, 15);
            // High word from the mixed int; low word from the constant masked to its unsigned 32
            // bits.
            output.add(Long.valueOf((long) (Integer.rotateLeft(174961391, 29) + derivedA ^ localSeed) << 32 ^ 174961391 & 0xffffffffL));
        }
        return output;
    }

    /**
     * Scales each of the first 32 values by (m) / (|derivedA| + 1) with m in 1 to 128, keeping
     * each value's sign, as the other scale methods do.
     */
    public double[] scaleDoublesBias(double[] values) {
        int localState = this.state;
        int derivedA = Integer.bitCount(localState) ^ 0xa6db202;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] output = new double[length];
        int idx = 0;
        while (idx < length) {
            double value = values[idx];
            int bits = (int) Double.doubleToLongBits(value);
            int derivedB = 174961154 * derivedA;
            int mixed = localState ^ (localState + bits) * 873 - derivedB ^ (Integer.reverse(derivedA) ^ 0xa6db202);
            // Compares the wrapped product with the low 32 bits of the double, choosing whether
            // derivedA or mixed takes the next update.
            if (derivedB <= bits) {
                // derivedA cancels, so folded equals the constant 0xa6db202.
                int folded = derivedA ^ (0xa6db202 ^ derivedA);
                derivedA = folded + (folded * 174961154 + (folded + mixed));
            } else {
                mixed += (mixed ^ bits) + mixed * mixed;
            }
            // The rotation distance is the value's low five bits, so it is 0 for values like 1.0
            // whose low bits are zero.
            localState = (mixed ^ mixed * bits) + Integer.rotateLeft(derivedA, bits & 0x1f);
            // The divisor comes from derivedA widened to double before Math.abs, so it is at least
            // 1.
            output[idx] = value * (((Integer.rotateLeft(174961154, 1) - derivedA ^ localState) & 0x7f) + 1.0)
                    / (Math.abs((double) derivedA) + 1.0);
            idx++;
        }
        return output;
    }

    /**
     * Returns a byte array as long as the first 32 input bytes, each output byte mixed from that
     * byte, seed and state; null gives an empty array.
     */
    public byte[] scrambleBytes(byte[] input, int seed) {
        int peek = seed ^ this.state;
        int temp = 174961311;
        int derived = Integer.bitCount(peek) ^ 0xa6db29f;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[length];
        for (int i = 0; i < length; i++) {
            byte current = input[i];
            int rotated = 2;
            // Two passes; current & 0x1f gives 0 to 31 even for negative bytes, for example byte
            // -1 gives 31.
            while (rotated-- > 0) {
                peek -= Integer.rotateLeft(peek, current & 0x1f) - ((this.state | peek) ^ peek & 0x271);
                temp ^= peek + temp + (temp - derived);
            }
            // Parsed as (derived ^ (derived & 0x2e9)) & 3, picking one of four updates; default
            // handles 3.
            switch (((derived | temp) ^ derived & 0x2e9) & 3) {
                case 0:
                    temp = (temp + peek) * 195 + (derived >>> (derived & 0x1f));
                    break;
                case 1:
                    peek ^= temp + peek - (derived + peek);
                    break;
                case 2:
                    derived ^= temp + current + derived * derived;
                    break;
                default:
                    temp -= this.state + derived ^ peek + peek;
                    break;
            }
            int step = peek - (Integer.highestOneBit(derived) ^ temp);
            int rotatedStep = Integer.rotateRight(step, current & 0x1f);
            int snapshot = this.state;
            temp -= (temp | snapshot) ^ temp & 0x28d ^ derived - current;
            // Parsed as a chain of xors over step, (rotatedStep - (derived + snapshot)) and
            // ((highestOneBit(current) ^ temp) - rotate(derived)); current is sign-extended first.
            int folded = step ^ rotatedStep - (derived + snapshot) ^ (Integer.highestOneBit(current) ^ temp)
                - Integer.rotateRight(derived, derived & 0x1f);
            peek = folded + folded * folded;
            // The cast keeps only the low eight bits of the mixed int.
            output[i] = (byte) (Integer.rotateLeft(temp, 8) + derived ^ peek);
        }
        return output;
    }

    /**
     * Same contract as prefixMapKeys: prefixed keys with a hex suffix from a running mix,
     * String.valueOf values, input order kept, later duplicates replacing earlier ones.
     */
    public Map<String, String> rekeyMapFixed(Map<String, String> input, String prefix) {
        int localState = this.state;
        int reversed = Integer.reverseBytes(localState);
        int derivedA = 174961223;
        int derivedB = reversed ^ 0xa6db247;
        Map<String, String> output = new LinkedHashMap<String, String>();
        if (input == null) {
            return output;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashValue = key.hashCode();
            // default is written first, but Java still matches case 0 and case 1 by value; every
            // other value takes default.
            switch ((localState + localState) & 3) {
                default:
                    localState = Integer.rotateRight(derivedA, derivedB & 0x1f);
                    break;
                case 0:
                    derivedB ^= Integer.rotateRight(derivedB, localState & 0x1f);
                    break;
                case 1:
                    derivedB -= derivedB + localState;
                    break;
            }
            // The key's hash enters only here, multiplied by derivedB.
            derivedA ^= hashValue * derivedB;
            int combined = localState + ((localState | derivedB) ^ localState & 0x63);
            localState = combined + ((derivedB ^ combined) + (Integer.bitCount(derivedA) ^ derivedB));
            // Parsed as (rotate(derivedA, 4) - derivedB) ^ localState before hex formatting.
            String combine = prefix + key + Integer.toHexString(Integer.rotateLeft(derivedA, 4) - derivedB ^ localState);
            output.put(combine, String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Fills a new array of min(values.length, 32) ints from a running mix of localState and
     * derivedA, then sorts it with selection sort in the requested direction.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int localState = this.state;
        int derivedA = 0xa6db33f ^ Integer.bitCount(localState);
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int snapshot = this.state;
            localState += derivedA + snapshot;
            int shifted = localState - snapshot;
            int tmp = shifted + (Integer.lowestOneBit(shifted) ^ shifted ^ this.state + localState);
            int tripled = tmp + (tmp + tmp);
            for (int round = 0; round < 2; round++) {
                // Two passes each set derivedA to 2 * derivedA + state.
                derivedA += this.state + derivedA;
            }
            int combine = Integer.rotateLeft(tripled, 7) ^ localState ^ derivedA;
            output[i] = combine;
        }
        // selection sort
        int i = 0;
        while (i < length) {
            int best = i;
            for (int j = i + 1; j < length; j++) {
                // Strict comparison keeps the first of equal candidates; selection sort still is
                // not stable, since the swap can move an equal element past another.
                if (descending ? output[j] > output[best] : output[j] < output[best]) {
                    best = j;
                }
            }
            // Swaps even when best equals i, which leaves the array unchanged.
            int swapTmp = output[i];
            output[i] = output[best];
            output[best] = swapTmp;
            i++;
        }
        return output;
    }

    /**
     * Groups the first 32 ints into buckets keyed 0 to 10, read from the last element to the
     * first. LinkedHashMap orders keys by first appearance in that reversed walk, and each stored
     * number is value ^ accumulator.
     */
    public Map<Integer, List<Integer>> bucketByModuloLinked(int[] input) {
        int localState = this.state;
        int derived = Integer.reverse(localState);
        int temp = 174960664;
        int accumulator = derived ^ 0xa6db018;
        int length = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> output = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < length; i++) {
            int value = input[length - 1 - i];
            // Three passes rebuild localState from accumulator and fold the pass number into
            // accumulator.
            for (int w = 0; w < 3; w++) {
                localState = Integer.rotateRight(accumulator, temp & 0x1f);
                accumulator ^= ((accumulator | w) ^ accumulator & 0xca) + (Integer.bitCount(this.state) ^ localState);
            }
            int sum = temp + (temp - accumulator ^ accumulator + accumulator);
            derived = sum - (sum - accumulator);
            localState ^= Integer.rotateLeft(derived, value & 0x1f) ^ Integer.rotateRight(derived, localState & 0x1f);
            int u = 1;
            // Runs exactly once; the element value enters derived here as a multiplier.
            while (u-- > 0) {
                derived += Integer.rotateLeft(localState, localState & 0x1f) + localState * value;
                localState -= accumulator >> (accumulator & 0x1f);
            }
            temp = (derived ^ Integer.rotateLeft(accumulator, accumulator & 0x1f)) - (this.state + localState);
            // Clearing the sign bit keeps % 11 in 0 to 10.
            int key = ((Integer.rotateLeft(temp, 12) ^ localState ^ accumulator) & 0x7fffffff) % 11;
            List<Integer> bucket = output.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                output.put(key, bucket);
            }
            // The stored number is value xored with this element's accumulator, not the input
            // value.
            bucket.add(Integer.valueOf(value ^ accumulator));
        }
        return output;
    }

    /**
     * Builds a five-bin histogram over the first 64 characters read backwards; each character adds
     * 1 to 4 to one bin, and a null or empty input gives five zeros.
     */
    public int[] histogramChars5(String input) {
        int localState = this.state;
        int temp = Integer.bitCount(localState);
        int accumulator = 174961106;
        int derived = temp ^ 0xa6db1d2;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        int buckets = 5;
        int[] hist = new int[buckets];
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);
            // Parsed as ((derived | accumulator) ^ (accumulator & 0x27f)) ^ (accumulator * ch).
            int init = (derived | accumulator) ^ accumulator & 0x27f ^ accumulator * ch;
            int base = this.state + accumulator + (accumulator ^ accumulator);
            int mixA = init + ((Integer.reverse(base) ^ base) + ((localState | init) ^ localState & 0x82));
            derived = mixA - ((localState + localState) * 567 - (mixA + base));
            // base cancels, so accumulator becomes the negation of state (with wraparound) before
            // the selector.
            accumulator = base - (this.state + base + (localState - localState));
            // Low two bits of localState's bit count xored with accumulator choose the update; 2
            // and 3 share the first inner branch.
            int selector = (Integer.bitCount(localState) ^ accumulator) & 3;
            int step;
            if (selector != 0) {
                if (selector != 1) {
                    accumulator += accumulator + derived;
                } else {
                    step = accumulator - accumulator;
                    localState -= step;
                }
            } else {
                step = localState - ch ^ this.state * localState;
                localState -= step;
            }
            // Clearing the sign bit keeps key % 5 in 0 to 4.
            int key = (Integer.rotateLeft(accumulator, 7) + derived ^ localState) & 0x7fffffff;
            int bin = key % buckets;
            hist[bin] += (derived & 3) + 1;
        }
        return hist;
    }

    /**
     * Counts trimmed strings under keys with a hex suffix of a five-bit mix, in first-seen order,
     * like countSuffixedStrings with a different mix.
     */
    public Map<String, Integer> countTrimmedHexStrings(String[] values) {
        int localState = this.state;
        int derived = Integer.bitCount(localState);
        int accumulator = 174961089;
        int derivedB = derived ^ 0xa6db1c1;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> output = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String text = values[i];
            // A null element mixes in as hash 0 and counts under the empty key text.
            int code = text == null ? 0 : text.hashCode();
            int step = derivedB - (derivedB + accumulator) * 919;
            derived = localState ^ (accumulator ^ step ^ step + code);
            int rounds = 3;
            // Three passes with rounds at 2, 1 and 0 inside the body; accumulator loses masked
            // bits each pass.
            while (rounds-- > 0) {
                accumulator -= (accumulator | derived) ^ accumulator & 0x2ee;
                step += (derived >> (accumulator & 0x1f)) + (accumulator ^ rounds);
            }
            int tmp = step - (step << (accumulator & 0x1f) ^ (accumulator + code) * 25);
            localState = derived & 0x2ab ^ (derived | code) ^ (derived + accumulator) * 429;
            for (int idx = 0; idx < 4; idx++) {
                int snapshot = this.state;
                // tmp - (tmp + snapshot) is -snapshot, so after the loop tmp holds the negated
                // state whatever it held before.
                tmp -= tmp + snapshot;
                localState -= snapshot * tmp ^ ((tmp | idx) ^ tmp & 0x298);
            }
            derivedB = tmp - ((tmp + tmp) * 327 + (tmp - code));
            String sourceKey = values[i] == null ? "" : values[i].trim();
            // Masking with 0x1f gives a suffix of one or two hex characters, so counts of
            // different strings can merge on a shared key.
            String key = sourceKey + Integer.toHexString((Integer.rotateLeft(accumulator, 3) + derivedB ^ localState) & 0x1f);
            Integer current = output.get(key);
            // Autoboxing stores 1 for a new key and count + 1 for a repeat.
            output.put(key, current == null ? 1 : current + 1);
        }
        return output;
    }

    /**
     * Mixes one int through a single branch choice; there is no loop.
     */
    public int mixIntSingle(int input) {
        int hash = state ^ input;
        int derived = Integer.bitCount(hash) ^ 0xa6db22b;
        // Wrapping arithmetic reduces offset to -input; for input 5 it is -5, and
        // Integer.MIN_VALUE stays Integer.MIN_VALUE.
        int offset = 174961195 - (174961195 + input);
        int derivedB = hash - (hash + input - (hash >> (offset & 0x1f)));
        int result;
        if (((offset | derived) ^ offset & 0x1b) <= derived) {
            result = (derived ^ derived) - (state ^ offset) + ((derivedB | derivedB) ^ derivedB & 0x373);
        } else {
            result = derived ^ (offset + offset ^ derived - derived);
        }
        // Parsed as the rotation xored with (derivedB + result * result), then xored with result.
        return Integer.rotateLeft(offset - (Integer.lowestOneBit(input) ^ result), 21) ^ derivedB + result * result ^ result;
    }

    /**
     * Mixes one int; the branch below depends only on state, so for a given state every call takes
     * the same branch.
     */
    public int mixIntTwo(int input) {
        int localState = this.state ^ input;
        int reversed = Integer.reverseBytes(localState);
        int derived = 174961001;
        int derivedB = reversed ^ 0xa6db169;
        int snapshot = this.state;
        // Computed from a constant and state only, so the input never affects which branch runs.
        int selector = (174961001 + snapshot) * 517 & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    if (selector != 3) {
                        derived = 174961001 + (localState + localState + (snapshot + derivedB) * 469);
                    } else {
                        localState = 174961001 * derivedB - (localState ^ Integer.bitCount(input));
                    }
                } else {
                    localState += (derivedB ^ input) + (derivedB ^ derivedB);
                }
            } else {
                derivedB += Integer.highestOneBit(localState) ^ derivedB;
            }
        } else {
            derived = 174961001 + (localState >> 9 ^ (derivedB + derivedB) * 283);
        }
        int tmp = derivedB + (localState + localState) * 967;
        // localState cancels, so diff is -tmp with wraparound.
        int diff = localState - (localState + tmp);
        return tmp ^ (tmp ^ diff) - (input + diff) ^ (diff ^ Integer.rotateLeft(derived ^ (diff + tmp ^ (this.state ^ derived)), 7));
    }

    /**
     * Returns a new array of min(values.length, 32) ints, each mixed from its input value and the
     * running state, then sorted by a stable insertion sort in the requested direction.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int localState = this.state;
        int derived = Integer.bitCount(localState);
        int derivedB = 174961182;
        int derivedA = derived ^ 0xa6db21e;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int sel = this.state + localState & 3;
            if (sel == 1) {
                derivedB -= (derivedB + localState) * 939;
            } else if (sel == 3) {
                derivedB -= derivedA ^ derivedB;
            }
            Integer.rotateRight(derivedB, value & 0x1f);
            int mixed = ((localState | value) ^ localState & 0x345) + Integer.rotateLeft(derivedB, this.state & 0x1f);
            int rounds = 4;
            // Four passes fold mixed into derivedB, rotating localState by the folded value's low
            // five bits.
            do {
                int folded = derivedB ^ mixed;
                derivedB = folded ^ this.state + folded - Integer.rotateLeft(localState, folded & 0x1f);
            } while (--rounds > 0);
            derivedA = mixed - ((mixed ^ derivedB) - Integer.rotateLeft(derivedB, derivedB & 0x1f));
            derivedB += (Integer.bitCount(localState) ^ derivedB) + Integer.rotateRight(derivedA, this.state & 0x1f);
            // Parsed as (rotate(derivedB, 27) + derivedA) ^ localState.
            output[i] = Integer.rotateLeft(derivedB, 27) + derivedA ^ localState;
        }
        // insertion sort
        for (int i = 1; i < length; i++) {
            int current = output[i];
            int j = i - 1;
            // Strict comparison stops at equal values, so equal elements keep their order;
            // descending flips the test.
            while (j >= 0 && (descending ? output[j] < current : output[j] > current)) {
                output[j + 1] = output[j];
                j--;
            }
            output[j + 1] = current;
        }
        return output;
    }
}
