/*
 * Deterministic mixing routines turn ints, longs, doubles, bytes, strings and int matrices into
 * hashes, scrambled arrays, string pieces, counts and buckets. Each method seeds its locals
 * (usually state, mix and salt) from seed and sometimes an argument, walks the input once under a
 * fixed cap, and returns a newly built result. The caps are 32 array elements, 64 characters, 16
 * by 16 matrix cells or 64 generated items. No method assigns a field, so calls may run in any
 * order; only a change to seed changes later outputs. Many results pack two 32-bit words into one
 * long, with the high word shifted up 32 and the low word masked to its unsigned bits.
 */
package app.hash121;

import app.hash105.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}.
 */
public final class HashMixer6 {

    /**
     * Read by each method below. It is public and not final, so assigning it changes every later
     * result of this instance.
     */
    public int seed = 33474;
    public final long baseKey;

    /**
     * Only baseKey is assigned here; seed keeps its field initializer, so each new instance starts
     * with the same seed.
     */
    public HashMixer6() {
        baseKey = 830744255L;
    }

    /**
     * Returns running sums: each element adds one packed 64-bit word to acc, and result[i] is the
     * sum of words 0..i, wrapping on overflow. state, mix and salt carry over between elements, so
     * every entry depends on all earlier values and on their order.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 830745240;
        int salt = bitCount ^ 0x31842a98;
        int index = 0;
        int count;
        // A null array is treated as empty and yields a zero-length array, not null; longer arrays
        // are cut to their first 32 elements.
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long acc = 0L;
        for (; index < count; index++) {
            int value = values[index];
            // Subtraction binds tighter than XOR, so this is state ^ (rotated seed - shifted mix).
            // Masking shift counts with 0x1f keeps them in 0..31, the range Java uses for int
            // shifts.
            int rotated = state ^ Integer.rotateRight(state, this.seed & 0x1f) - (mix << (salt & 0x1f));
            mix = mix + (this.seed + rotated + (Integer.highestOneBit(value) ^ salt)) ^ (salt + salt) * 873 + (rotated ^ value);
            state = (salt | value) ^ salt & 0x9d;
            int rounds = 3;
            // The do-while runs its body three times, for rounds 3, 2 and 1, with salt and state
            // updated in place each pass.
            do {
                int sum = state + salt;
                // The product can wrap past Integer.MAX_VALUE, and the comparison is signed, so a
                // large sum may turn negative and take this branch.
                if (sum * 615 <= salt) {
                    state -= sum * 165 ^ (state + state) * 119;
                } else {
                    salt += (salt | rounds) ^ salt & 0x28e;
                }
            } while (--rounds > 0);
            // Holds whenever salt * (value - 1) wraps to zero, for example when value is 1 or salt
            // is 0.
            if (salt * value == salt) {
                salt >>>= mix & 0x1f;
                mix -= salt - state;
            } else {
                salt -= (Integer.reverseBytes(mix) ^ salt) - (value + state) * 741;
            }
            // Shift binds tighter than XOR and & tighter than XOR, so this adds ((long) x << 32) ^
            // (mix & 0xffffffffL). The masked low word has no high bits, so the high half is x and
            // the low half is mix; x = 1 with mix = -1 gives 0x00000001FFFFFFFF.
            acc += (long) (Integer.rotateLeft(mix, 17) + salt ^ state) << 32 ^ mix & 0xffffffffL;
            result[index] = acc;
        }
        return result;
    }

    /**
     * Maps one int to one int with no loop over data; seed enters at the start, in carry, and in
     * the final subtraction rounds.
     */
    public int mixValue(int value) {
        int state = seed ^ value;
        int salt = Integer.bitCount(state) ^ 0x318429dc;
        int spread = state + (((0x318429dc | salt) ^ 0x190) + 830745052 * value);
        // Addition binds tighter than XOR, so the last term is bitCount(seed) ^ salt ^ (salt +
        // spread).
        int carry = salt - (Integer.bitCount(seed) ^ salt ^ salt + spread);
        // The mask applies to the whole sum, so the rotation distance is (spread + carry * value)
        // & 0x1f.
        int rotated = Integer.rotateLeft(830745052, spread + carry * value & 0x1f);
        int fold = 830745052 - (carry + 830745052 ^ (Integer.reverse(830745052) ^ rotated));
        // Masking with 3 limits selector to 0..3, and one branch below runs per call.
        int selector = (Integer.bitCount(rotated) ^ rotated) & 3;
        int delta;
        if (selector != 0) {
            if (selector == 1) {
                carry ^= rotated;
            } else if (selector != 2) {
                if (selector != 3) {
                    carry += Integer.rotateRight(rotated, rotated & 0x1f);
                } else {
                    // Selector 3 lands here and replaces fold itself, which changes both the
                    // subtraction loop and the final rotation.
                    fold = carry - rotated;
                }
            } else {
                delta = fold + fold;
                carry ^= delta;
            }
        } else {
            delta = carry >> (carry & 0x1f);
            carry ^= delta;
        }
        Integer.reverseBytes(value);
        Integer.reverseBytes(carry);
        // carry, fold and seed stay fixed inside this loop, so rotated drops by three times (carry
        // + 2 * fold - seed), wrapping mod 2^32.
        for (int round = 0; round < 3; round++) {
            rotated -= carry + fold + (fold - seed);
        }
        // Combines the rotated fold with the other two words by XOR into the single int result.
        return Integer.rotateLeft(fold, 20) ^ rotated ^ carry;
    }

    /**
     * Same running-sum layout as cumulativeHashes: each element adds one packed word to acc, and
     * result[i] holds the sum up to i. The mixing steps differ, so the two methods give different
     * arrays for the same input.
     */
    public long[] rollingHashes(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 830744679;
        int salt = reverse ^ 0x31842867;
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
            // Equivalent to (salt ^ (mix - value)) - (mix + value), because subtraction binds
            // tighter than XOR.
            salt = (salt ^ mix - value) - (mix + value);
            mix -= (Integer.bitCount(this.seed) ^ state) + (mix + state) * 865;
            // Selector 0 and 1 have their own branches; 2 and 3 both reach the branch that shrinks
            // salt by a multiple of itself.
            int selector = (state + mix) * 663 & 3;
            int delta;
            if (selector != 0) {
                if (selector == 1) {
                    mix = mix >> (salt & 0x1f) ^ salt + value;
                } else {
                    delta = (salt + salt) * 221;
                    salt -= delta;
                }
            } else {
                delta = ((this.seed | mix) ^ mix & 0x13b) + (state + value) * 33;
                salt -= delta;
            }
            // state grows by state * value, so a value of 0 leaves only the mix - value term, and
            // overflow wraps silently.
            state += state * value + (mix - value);
            // Packs a high word of (rotl(mix, 3) - salt) ^ state over the unsigned low word of mix
            // before adding it to the sum.
            acc += (long) (Integer.rotateLeft(mix, 3) - salt ^ state) << 32 ^ mix & 0xffffffffL;
            result[index] = acc;
        }
        return result;
    }

    /**
     * Counts keys made of each trimmed string plus a hex suffix from 0 to 1f, drawn from state
     * carried across elements. The same string can gain different suffixes at different positions,
     * and distinct inputs can share a key: "a1" with suffix "0" and "a" with suffix "10" both give
     * "a10". The LinkedHashMap keeps first-seen key order.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int state = this.seed;
        int mix = Integer.bitCount(state) ^ 0x318429ca;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            // A null entry hashes as 0 here and trims to the empty string in its key, so it still
            // gets counted.
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int spread = state ^ mix * state;
            int seedCopy = this.seed;
            int shift = hash & 0x1f;
            // Only the low five bits of the string hash reach state, as the unsigned shift
            // distance.
            state = spread - (spread * seedCopy - (spread >>> shift));
            Integer.reverseBytes(seedCopy);
            // The added term is built only from literals, so the loop raises state by the same
            // constant twice.
            for (int round = 0; round < 2; round++) {
                state += Integer.lowestOneBit(830745034) ^ 0x318429ca;
            }
            int shifted = mix + (830745034 << shift);
            mix = shifted + ((Integer.lowestOneBit(hash) ^ shifted) + (this.seed ^ state));
            String raw = values[index];
            // Integer.toHexString of a value masked to 0..31 yields one or two lowercase digits
            // with no padding.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(830745034, 20) + mix ^ state) & 0x1f);
            // merge stores 1 for a new key and adds 1 on each repeat.
            counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Maps one int to one int through fixed loops; value is XORed with seed first and enters again
     * in diff, in the rotation of twist, and in the final expression.
     */
    public int scrambleInt(int value) {
        int state = seed ^ value;
        int salt = Integer.reverse(state) ^ 0x318428d3;
        int round = 0;
        for (int pass = 0; pass < 4; pass++) {
            state ^= salt - 830744787;
        }
        for (; round < 3; round++) {
            // The product wraps mod 2^32 and is compared signed with round (0, 1, 2), so the
            // branch can change from pass to pass.
            if (salt * 830744787 > round) {
                salt += state >> (salt & 0x1f);
            } else {
                salt -= (salt | 0x318428d3) ^ salt & 0x14f;
            }
        }
        int diff = (0x318428d3 ^ value) - (salt + 830744787);
        int rotated = Integer.rotateLeft(salt, 19);
        int twist = (0x318428d3 | seed) ^ 0x52 ^ rotated;
        // The shift count is value & 0x1f, so twist moves by 0 to 31 bits depending on the input's
        // low bits.
        int fold = diff - ((salt ^ diff) + (twist << (value & 0x1f)));
        return Integer.rotateLeft(twist, 24) - (fold - value + (value + twist)) ^ fold;
    }

    /**
     * Builds prefix XORs instead of sums: result[i] is the XOR of the packed words of elements
     * 0..i. Elements past 32 are ignored, and null gives an empty array.
     */
    public long[] xorHashes(int[] values) {
        int state = this.seed;
        int mix = Integer.reverseBytes(state) ^ 0x31842739;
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
            int spread = state - (830744377 + value) * 465;
            int seedCopy = this.seed;
            int twist = mix + ((spread | seedCopy) ^ spread & 0x1d6 ^ mix - spread);
            int fold;
            // This test reads only seed and literals, so every element of a call takes the same
            // branch.
            if ((seedCopy + 830744377) * 79 == 830744377) {
                spread += Integer.bitCount(twist) ^ 0x31842739;
                fold = twist - (spread - twist + (830744377 - spread));
            } else {
                fold = twist ^ (Integer.bitCount(spread) ^ 0x31842739);
            }
            mix = fold ^ (spread - value ^ fold * 830744377);
            state = Integer.reverse(830744377) ^ mix;
            // The low half of each packed word comes from the literal, not from mix. After an odd
            // number of elements the low 32 bits of acc equal that literal's bits; after an even
            // number they are zero.
            acc ^= (long) (Integer.rotateLeft(830744377, 9) - mix ^ state) << 32 ^ 830744377 & 0xffffffffL;
            result[index] = acc;
        }
        return result;
    }

    /**
     * Same key-and-count scheme as countHashedStrings, a trimmed string plus a 0..1f hex suffix
     * counted in a LinkedHashMap. Here the suffix mixes the string hash by multiplication rather
     * than shifting.
     */
    public Map<String, Integer> countMixedStrings(String[] values) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int mix = 830745126;
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            // state ^ state is zero, so spread is just state * hash, and a null or empty string
            // gives spread 0.
            int spread = state * hash ^ (state ^ state);
            int carry = state - (mix + state - (mix ^ spread));
            for (int round = 0; round < 2; round++) {
                // Two rounds, each updating either mix or spread depending on a signed comparison
                // of the shifted mix with spread.
                if (mix >>> (mix & 0x1f) < spread) {
                    mix += carry ^ mix;
                } else {
                    int seedCopy = this.seed;
                    spread ^= (seedCopy + mix) * 81 ^ (spread + seedCopy) * 987;
                }
            }
            int fold = spread - ((hash + spread) * 871 + (spread + carry) * 893);
            int twist = fold ^ mix ^ (fold + mix) * 813;
            state = carry - (mix - twist);
            String raw = values[index];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((twist ^ (Integer.rotateLeft(mix, 8) ^ state)) & 0x1f);
            // Repeated keys increment their count in place and keep their first insertion
            // position.
            counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Each input byte affects the output only through its count of set bits, after sign extension
     * to int. Byte 5 contributes 2, while byte -1 becomes 0xFFFFFFFF and contributes 32. key
     * reaches the mix only as bitCount(key ^ seed). The output has one byte per input byte, up to
     * 32.
     */
    public byte[] scrambleBytes(byte[] values, int key) {
        int bitCount = Integer.bitCount(key ^ seed);
        int mix = 830744842;
        int salt = bitCount ^ 0x3184290a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = values[index];
            int square = salt * salt;
            Integer.rotateLeft(mix, salt & 0x1f);
            for (int round = 0; round < 3; round++) {
                // square stays fixed in this loop while mix changes, so the lowest set bit is
                // recomputed from the new mix each round.
                mix ^= Integer.lowestOneBit(mix) ^ square;
            }
            int diff = square - (Integer.bitCount(current) ^ salt);
            salt += (mix | salt) ^ mix & 0x1bd;
            int twist = (salt | diff) ^ salt & 0x238 ^ diff;
            for (int round = 0; round < 4; round++) {
                // Four rounds either add twist - seed to salt or XOR in masked words, chosen by a
                // signed comparison against the current salt.
                if (((twist | salt) ^ twist & 0x118) >= salt) {
                    salt += twist - seed;
                } else {
                    salt ^= (seed | salt) ^ salt & 0x274 ^ ((mix | salt) ^ mix & 0x2f7);
                }
            }
            // The cast keeps only the low eight bits of the XOR of twist, the rotated mix and
            // salt.
            result[index] = (byte) (twist ^ Integer.rotateLeft(mix, 24) ^ salt);
        }
        return result;
    }

    /**
     * Counts trimmed strings with a 0..1f hex suffix in first-seen order, as the other counting
     * methods do. The suffix comes from salt, mix and state carried from earlier elements.
     */
    public Map<String, Integer> countRotatedStrings(String[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 830744261;
        int salt = bitCount ^ 0x318426c5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash = value == null ? 0 : value.hashCode();
            int spread = mix + ((salt + salt) * 25 + (mix ^ salt));
            int carry = salt ^ salt * spread + (state >>> (this.seed & 0x1f));
            Integer.highestOneBit(carry);
            Integer.rotateRight(carry, hash & 0x1f);
            for (int round = 0; round < 4; round++) {
                // seed and spread are fixed inside this loop, so carry drops by four times seed *
                // spread, wrapping mod 2^32.
                carry -= this.seed * spread;
            }
            mix = spread + Integer.rotateLeft(carry, this.seed & 0x1f);
            salt = carry - (Integer.lowestOneBit(carry) ^ carry);
            int rounds = 2;
            do {
                // state is never reassigned in this method and stays equal to seed, so both rounds
                // shift by the same amount.
                salt += state << (state & 0x1f);
                // state - state is zero, so each round sets mix to mix * (state + 1).
                mix += state * mix - (state - state);
            } while (--rounds > 0);
            String raw = values[index];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 25) ^ state ^ salt) & 0x1f);
            counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters into consecutive pieces: a piece closes after a character
     * when bit 2 of the mixed word is clear. Joining the pieces gives back that prefix exactly,
     * with no empty piece; null or empty input gives an empty list.
     */
    public List<String> splitByHash(String s) {
        int reverse = Integer.reverse(seed);
        int mix = 830744337;
        int salt = reverse ^ 0x31842711;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = s.charAt(index);
            // Characters enter as their UTF-16 code unit, XORed into both salt and mix.
            int carry = (salt ^ c) - (mix ^ c);
            mix = (Integer.reverse(seed) ^ salt ^ salt * salt) - (seed ^ salt);
            for (int round = 0; round < 3; round++) {
                // mix - (mix - salt) is salt, so after this loop mix equals salt.
                mix -= mix - salt;
            }
            int rounds = 2;
            // Runs two rounds, with next equal to 1 and then 0; the value of next feeds the
            // reversed term before rounds is lowered.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                salt = salt & 0x234 ^ (salt | mix);
                carry += (seed ^ salt) - (Integer.reverse(next) ^ mix);
                rounds = next;
            }
            int twist = carry ^ Integer.rotateLeft(carry, seed & 0x1f);
            sb = sb.append(c);
            // Tests only bit 2 of the sum-then-XOR, so on average about half the characters close
            // a piece.
            if (((Integer.rotateLeft(mix, 28) + salt ^ twist) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes trailing characters that did not close a piece, so no input character is lost.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Combines two ints and seed into one int; y also sets the shift distance inside the final
     * four rounds.
     */
    public int combineInts(int y, int z) {
        int mixed = z ^ y ^ this.seed;
        Integer.bitCount(mixed);
        // (mixed | mixed) is mixed, so salt is mixed with the bits of 0x27a cleared.
        int salt = (mixed | mixed) ^ mixed & 0x27a;
        int carry = (this.seed | salt) ^ salt & 0x16e ^ salt + y;
        int spread = mixed * mixed + mixed * salt;
        // The mask applies to the difference: selector is (carry - salt) & 3, in 0..3.
        int selector = carry - salt & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    if (selector != 3) {
                        spread ^= Integer.rotateLeft(salt, salt & 0x1f);
                    } else {
                        salt = ((salt | salt) ^ salt & 0x34f) - (salt << (salt & 0x1f));
                    }
                } else {
                    carry += (Integer.bitCount(salt) ^ carry) + salt * carry;
                }
            } else {
                carry = spread - salt - ((carry | spread) ^ spread & 0x31f);
            }
        } else {
            // spread ^ spread is zero, so carry is XORed only with salt minus its 0x265 bits.
            carry ^= (salt | salt) ^ salt & 0x265 ^ (spread ^ spread);
        }
        int rounds = 4;
        int seedCopy;
        // Four rounds, each shifting carry left by y & 0x1f before subtracting; seedCopy keeps
        // seed for the final expression.
        do {
            int shifted = spread - (carry << (y & 0x1f));
            seedCopy = this.seed;
            spread = shifted + ((carry + seedCopy) * 441 + (salt ^ seedCopy));
        } while (--rounds > 0);
        return Integer.rotateLeft(carry + (Integer.bitCount(seedCopy) ^ carry ^ (Integer.bitCount(carry) ^ salt)), 27) + salt ^ spread;
    }

    /**
     * Produces one int per input element, up to 32, with state, mix and salt carried forward, so
     * each output depends on all earlier inputs.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 830744340;
        int salt = bitCount ^ 0x31842714;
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
            int spread = salt ^ (salt >> (value & 0x1f)) + (salt - value);
            int carry = spread ^ state + value + (state + spread);
            // Wraps on overflow; for example mix 1 with value 2 gives 51.
            mix = (mix + value) * 17;
            // carry - carry is zero, so this reduces to salt = carry * (mix + 1).
            salt = carry + (carry - carry ^ carry * mix);
            // The selector mixes the lowest set bit of state with salt, giving 0..3.
            int selector = (Integer.lowestOneBit(state) ^ salt) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            mix ^= (salt ^ mix) - (state >>> (this.seed & 0x1f));
                        } else {
                            state += salt + salt;
                        }
                    } else {
                        mix += (Integer.lowestOneBit(this.seed) ^ salt) - (Integer.reverse(state) ^ salt);
                    }
                } else {
                    state -= state ^ salt;
                }
            } else {
                mix = (mix | salt) ^ salt & 0x1ca ^ state >> (this.seed & 0x1f);
            }
            // The output word is the left-rotated mix XOR state XOR salt.
            result[index] = Integer.rotateLeft(mix, 19) ^ state ^ salt;
        }
        return result;
    }

    /**
     * First passes value through HashMixer12.mixValue on a fresh instance, then mixes that result
     * with seed through three rounds.
     */
    public int hashWithMixer(int value) {
        int mixed = new HashMixer12().mixValue(value);
        int state = this.seed ^ mixed;
        Integer.reverse(state);
        int seedCopy = this.seed;
        int mix = 830744306;
        // The literal is shifted by the low five bits of the mixed value, so shifted depends on
        // the HashMixer12 output.
        int shifted = 830744306 << (mixed & 0x1f);
        int shift = state & 0x1f;
        int carry = (830744306 >>> (seedCopy & 0x1f) ^ shifted) - ((seedCopy ^ 0x318426f2) - Integer.rotateLeft(830744306, shift));
        int spread = state ^ (830744306 >> shift) - shifted;
        int twist = spread + ((carry << 18) - (carry - spread));
        int rounds = 3;
        // Runs three rounds with next taking 2, 1, 0, then returns once rounds reaches zero.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return mixed + mix ^ carry ^ (twist ^ Integer.rotateLeft(mix, 18));
            }
            // carry stays fixed while next changes, so the branch can differ between rounds.
            if (((carry | next) ^ carry & 0x176) != next) {
                mix -= (carry ^ twist) + (mix + twist);
            } else {
                twist += (mix + carry) * 467;
            }
            rounds = next;
        }
    }

    /**
     * Derives one mixed word per input element and returns those words sorted, not the input
     * values. The sort is ascending unless descending is true; null gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int mix = Integer.reverseBytes(state) ^ 0x31842750;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            mix -= state * state - Integer.rotateRight(mix, mix & 0x1f);
            // The selector depends only on state, and values 1 and 2 pick the branches that
            // subtract or multiply by value.
            int selector = ((state | 0x31842750) ^ state & 0x1cd) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        state ^= (830744400 + mix) * 601;
                    } else {
                        mix = state * value;
                    }
                } else {
                    state -= state - this.seed + Integer.rotateRight(mix, 16);
                }
            } else {
                state += Integer.rotateLeft(state, mix & 0x1f);
            }
            // The value enters byte-reversed, so its low byte lands in the high byte of the term.
            int spread = state + ((Integer.reverseBytes(value) ^ 0x31842750) + (0x31842750 ^ mix));
            state = spread ^ ((mix | mix) ^ mix & 0x2f4 ^ (Integer.bitCount(this.seed) ^ spread));
            // Each element is the rotated literal plus mix, XORed with state.
            result[index] = Integer.rotateLeft(830744400, 24) + mix ^ state;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                // Strict comparison keeps the earliest of equal entries as best, and ascending
                // order compares with less-than.
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            // Swaps even when best equals i, which leaves the array unchanged in that case.
            int t = result[i];
            result[i] = result[best];
            result[best] = t;
        }
        return result;
    }

    /**
     * Scales each input by a factor k from 1 to 128, then divides by |salt| + 1, which is at least
     * 1. NaN stays NaN, infinities keep their sign, and zero stays zero.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 830744786;
        int salt = bitCount ^ 0x318428d2;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            // Casting the long bit pattern to int keeps only the low 32 bits; 1.0 has low bits all
            // zero, so bits is 0.
            int bits = (int) Double.doubleToLongBits(values[index]);
            salt -= (salt + salt) * 735 ^ mix >>> (salt & 0x1f);
            state = (state + salt) * 143;
            // The selector combines mix with the input's low bits, giving 0..3.
            int selector = ((mix | bits) ^ mix & 0x364) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        salt = (salt + state) * 23;
                    } else {
                        state -= state + state - (state - mix);
                    }
                } else {
                    salt ^= salt - mix;
                }
            } else {
                salt += mix * mix;
            }
            mix = salt - salt - (bits + salt) * 179;
            // Casting salt to double before Math.abs avoids the int overflow at Integer.MIN_VALUE.
            // The & 0x7f plus 1.0 gives a multiplier from 1 to 128.
            result[index] = values[index] * (((Integer.rotateLeft(mix, 3) - salt ^ state) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return result;
    }

    /**
     * Walks up to 32 elements from the last toward the first and returns one packed long built
     * from mix, salt and state.
     */
    public long foldLongs(long[] vals) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 830744923;
        int salt = bitCount ^ 0x3184295b;
        int count;
        if (vals == null) {
            count = 0;
        } else {
            count = Math.min(vals.length, 32);
        }
        for (int index = 0; index < count; index++) {
            long value = vals[count - 1 - index];
            int spread = state + (Integer.highestOneBit(this.seed) ^ mix);
            // state shifts left by its own low five bits, so any spread with those bits zero
            // leaves state equal to spread.
            state = spread << (spread & 0x1f);
            salt = (this.seed ^ mix) + (((spread | mix) ^ spread & 0x55) - (spread + spread) ^ Integer.highestOneBit(mix)) - (mix + mix);
            Integer.rotateRight(state, mix & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Three rounds of mix += seed * mix plus salt shifted by state, all wrapping.
                mix += this.seed * mix + (salt >>> (state & 0x1f));
            }
        }
        // The high word is (rotl(mix, 28) + salt) ^ state and the low word is mix as unsigned
        // bits.
        return (long) (Integer.rotateLeft(mix, 28) + salt ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, n)) longs, so zero or negative n gives an empty list. n also seeds
     * state, so n = 3 and n = 4 differ in their first element too.
     */
    public List<Long> generateLongs(int n) {
        int state = this.seed ^ n;
        int salt = Integer.reverseBytes(state) ^ 0x31842885;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int index = 0; index < limit; index++) {
            // The selector is (state * salt) & 3; values 2 and 3 share the rotate-and-XOR branch.
            int selector = state * salt & 3;
            if (selector != 0) {
                if (selector != 1) {
                    state ^= Integer.rotateLeft(state, salt & 0x1f) ^ (0x31842885 | salt);
                } else {
                    salt ^= state + 830744709 - (state - 830744709);
                }
            } else {
                salt = (state + 830744709) * 51;
            }
            int seedCopy = this.seed;
            state = Integer.rotateLeft(state ^ 830744709 + seedCopy, seedCopy & 0x1f) - (this.seed + 830744709) * 301;
            // The low half of each long is the literal's bits, so only the high 32 bits vary
            // between elements.
            out.add(Long.valueOf((long) (Integer.rotateLeft(830744709, 31) ^ state ^ salt) << 32 ^ 830744709 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, closing a piece when the low three
     * bits of the mixed word are zero. Joining the pieces gives back the prefix; null and empty
     * input give an empty list.
     */
    public List<String> chunkString(String s) {
        int state = this.seed;
        int mix = 0x31842841 ^ Integer.reverse(state);
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = s.charAt(index);
            mix ^= mix - state;
            // Captured before state is updated so that twist below mixes the earlier state with
            // the new one.
            int doubled = (state + state) * 445;
            for (int round = 0; round < 3; round++) {
                // Three rounds, each adding the character code to state while the scaled doubled
                // state exceeds 23, signed and wrapping.
                if ((state + state) * 397 > 23) {
                    state += c;
                } else {
                    mix ^= mix >>> (state & 0x1f);
                }
            }
            state = (this.seed + mix) * 445;
            int twist = doubled ^ (state + c) * 891;
            int passes = 2;
            do {
                mix += Integer.rotateLeft(state, c & 0x1f);
                state ^= Integer.rotateLeft(twist, this.seed & 0x1f) + mix * mix;
            } while (--passes > 0);
            sb = sb.append(c);
            // Masking with 7 means roughly one character in eight closes a piece.
            if (((Integer.rotateLeft(twist, 17) + mix ^ state) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Reads at most 16 rows and 16 columns per row. Null rows are skipped and rows may differ in
     * length, and the result is one packed long.
     */
    public long hashMatrix(int[][] m) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 830744955;
        int salt = reverse ^ 0x3184297b;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = row[c];
                    state = (state + salt) * 905;
                    int spread = (mix + salt) * 423 ^ mix;
                    int rounds = 3;
                    int seedCopy;
                    do {
                        int doubled = state + state;
                        seedCopy = this.seed;
                        state += (salt | seedCopy) ^ salt & 0x366 ^ doubled;
                        salt += spread + salt ^ state - rounds;
                    } while (--rounds > 0);
                    // Since x ^ (x & m) ^ x equals x & m, twist is spread & 0x3c6.
                    int twist = (spread | spread) ^ spread & 0x3c6 ^ spread;
                    // cell enters only as a shift distance, so just its low five bits change the
                    // result; seedCopy carries seed out of the loop.
                    mix = twist + ((salt >>> (cell & 0x1f)) + (twist >>> (seedCopy & 0x1f)));
                }
            }
        }
        // Packs rotl(mix, 31) ^ state ^ salt as the high word over mix as the unsigned low word.
        return (long) (Integer.rotateLeft(mix, 31) ^ state ^ salt) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Folds each long to an int and mixes up to 32 of them in order into one packed long.
     */
    public long hashLongs(long[] vals) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 830744981;
        int salt = bitCount ^ 0x31842995;
        int length = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < length; i++) {
            long value = vals[i];
            // XORs the high word into the low word, so 0x0000000100000001 folds to 0.
            int folded = (int) (value ^ value >>> 32);
            int spread = Integer.rotateRight(salt, folded & 0x1f) ^ salt;
            int rounds = 4;
            // Four rounds alternate multiplying into mix and folding state with a shift by mix's
            // low five bits.
            do {
                mix -= state * mix;
                state ^= state >>> (mix & 0x1f);
            } while (--rounds > 0);
            int twist = spread - (folded + spread) * 843;
            for (int round = 0; round < 3; round++) {
                mix *= twist;
                twist = mix & 0x7f ^ (mix | state);
            }
            // salt is reset from seed and the current state, so the earlier salt affects the next
            // element only through spread.
            salt = this.seed * state;
        }
        return (long) (Integer.rotateLeft(mix, 30) - salt ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, n)) packed longs; the loop index i also feeds spread, so equal states
     * at different positions still diverge.
     */
    public List<Long> generateSequence(int n) {
        int state = seed ^ n;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 830745033;
        int salt = reverseBytes ^ 0x318429c9;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int spread = salt - ((salt ^ i) - (salt ^ state));
            state -= (spread | state) ^ spread & 0xcc;
            for (int round = 0; round < 4; round++) {
                // mix is overwritten each round, so it ends as state rotated by spread's low bits
                // from before the last XOR.
                mix = Integer.rotateLeft(state, spread & 0x1f);
                spread ^= spread - seed;
            }
            salt = spread ^ seed * mix;
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 16) + salt ^ state) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same 16 by 16 bounds and null-row skipping as hashMatrix, but each cell multiplies into mix.
     */
    public long hashRows(int[][] m) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 830744923;
        int salt = bitCount ^ 0x3184295b;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = row[col];
                    // Same identity as in combineInts: state becomes salt with the bits of 0x54
                    // cleared.
                    state = (salt | salt) ^ salt & 0x54;
                    salt = (salt ^ (state - this.seed ^ salt >>> (salt & 0x1f))) - ((state | state) ^ state & 0x181);
                    mix = (mix ^ salt) - mix * cell;
                    // A signed comparison of mix with its own bit count XORed in chooses whether
                    // mix and salt or only state move.
                    if ((Integer.bitCount(mix) ^ mix) > mix) {
                        int seedCopy = this.seed;
                        mix += ((salt | salt) ^ salt & 0x134) - (state - seedCopy);
                        salt += ((state | salt) ^ state & 0xef) - (seedCopy ^ state);
                    } else {
                        state = Integer.bitCount(state) ^ salt ^ salt << (mix & 0x1f) ^ state;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 17) + salt ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Prefix XOR layout like xorHashes: result[i] is the XOR of the packed words of elements 0..i.
     */
    public long[] prefixHashes(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 830744382;
        int salt = reverse ^ 0x3184273e;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            mix -= (this.seed | salt) ^ salt & 0x16a;
            int rounds = 2;
            do {
                // Two rounds compare state minus its top bit with salt, and either rebuild salt
                // from byte-reversed state or fold salt into state.
                if ((Integer.highestOneBit(state) ^ state) != salt) {
                    salt = Integer.reverseBytes(state) ^ mix;
                } else {
                    state = (salt + rounds) * 803 + (state + salt);
                }
            } while (--rounds > 0);
            int[] pair = {state ^ mix, salt + (state >>> (value & 0x1f)) ^ Integer.bitCount(this.seed)};
            for (int k = 0; k < 2; k++) {
                int element = pair[k];
            }
            int spread = (state >>> (mix & 0x1f)) + (mix - value);
            salt = spread + (Integer.rotateRight(mix, state & 0x1f) + (Integer.bitCount(spread) ^ state));
            // Packs (rotl(mix, 24) - salt) ^ state over mix's unsigned low word, then XORs it into
            // acc.
            acc ^= (long) (Integer.rotateLeft(mix, 24) - salt ^ state) << 32 ^ mix & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Reads up to 32 values from last to first and puts value ^ salt into buckets keyed 0..14.
     * Only non-empty buckets appear, in ascending key order from the TreeMap. Within a bucket,
     * entries follow the reversed reading order.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 830745143;
        int salt = reverseBytes ^ 0x31842a37;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[count - 1 - i];
            int spread = state + (salt * salt ^ (salt ^ value));
            int seedCopy = this.seed;
            int carry = mix ^ spread - seedCopy + ((salt | salt) ^ salt & 0x1ff);
            // Selector is (carry + spread) & 3; values 2 and 3 share the rotate branch.
            int selector = carry + spread & 3;
            int twist;
            if (selector != 0) {
                if (selector != 1) {
                    twist = carry ^ Integer.rotateRight(spread, seedCopy & 0x1f);
                } else {
                    twist = carry - salt * spread;
                }
            } else {
                twist = Integer.bitCount(salt) ^ salt;
            }
            for (int round = 0; round < 2; round++) {
                if (salt << (spread & 0x1f) <= twist) {
                    twist ^= (spread + salt) * 769;
                } else {
                    salt = (Integer.reverse(spread) ^ twist) + (spread + round) * 735;
                }
            }
            mix = twist + (salt + spread - ((twist | spread) ^ twist & 0x381));
            state = spread - (mix + spread);
            salt -= (mix + mix) * 339;
            // Masking with 0x7fffffff clears the sign, so the remainder mod 15 is always in 0..14.
            int h = ((Integer.rotateLeft(mix, 8) - salt ^ state) & 0x7fffffff) % 15;
            // The stored number is value ^ salt, using the salt just updated, not the original
            // input.
            buckets.computeIfAbsent(h, k -> new ArrayList<>()).add(Integer.valueOf(value ^ salt));
        }
        return buckets;
    }

    /**
     * Maps each value to a mixed word with carried state, then selection-sorts the words
     * ascending, or descending when the flag is set.
     */
    public int[] sortIntsWithMix(int[] values, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 830744297;
        int salt = reverseBytes ^ 0x318426e9;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] s = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int spread = mix - (salt * value - (salt - value));
            int seedCopy = this.seed;
            int carry = spread - ((salt >> (seedCopy & 0x1f)) - seedCopy * spread);
            for (int round = 0; round < 4; round++) {
                // carry - carry is zero, so each round adds seed * state; state is fixed here, so
                // salt gains four times that product.
                salt += carry - carry ^ this.seed * state;
            }
            // state ^ state is zero, so twist is salt ^ value.
            int twist = state ^ state ^ (salt ^ value);
            salt += ((this.seed | state) ^ state & 0x3a0) - twist * state;
            // The rarer branch runs only when state + value wraps to exactly 25.
            if (state + value == 25) {
                state = (state << (twist & 0x1f)) - (salt + salt);
                salt -= twist + salt;
            } else {
                state ^= (twist | value) ^ twist & 0x1e;
            }
            mix = twist - (value ^ twist);
            s[i] = Integer.rotateLeft(mix, 16) + salt ^ state;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                // Ties keep the earlier index because the comparisons are strict.
                if (descending ? s[j] > s[best] : s[j] < s[best]) {
                    best = j;
                }
            }
            int tmp = s[i];
            s[i] = s[best];
            s[best] = tmp;
        }
        return s;
    }

    /**
     * Emits one character per input character, up to 64, each with code 32 to 95 from (x & 0x3f) +
     * 32; null gives an empty string.
     */
    public String mixString(String in) {
        int state = this.seed;
        Integer.reverseBytes(state);
        if (in == null) in = "";
        int length = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = in.charAt(i);
            int seedCopy = this.seed;
            // Shift binds tighter than XOR and addition tighter than XOR: (state >>> (c & 0x1f)) ^
            // (state + c) ^ (the two products).
            int spread = state >>> (c & 0x1f) ^ state + c ^ (830744537 * seedCopy ^ state * 830744537);
            int carry = state - (Integer.rotateLeft(830744537, seedCopy & 0x1f) - (state + 830744537));
            int twist = carry ^ c * spread - ((carry | carry) ^ carry & 0x50);
            state = twist + (Integer.rotateLeft(twist, 25) - ((twist | spread) ^ twist & 0x288));
            // Only six bits of the mixed word are kept, giving 64 possible printable characters.
            sb.append((char) (((Integer.rotateLeft(830744537, 7) - spread ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 64 characters into one int, starting from user ^ seed; empty or null input
     * returns a value from the starting words alone.
     */
    public int hashStringWithSeed(String in, int user) {
        int state = user ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 830744327;
        int salt = reverseBytes ^ 0x31842707;
        if (in == null) in = "";
        int length = Math.min(in.length(), 64);
        for (int i = 0; i < length; i++) {
            char c = in.charAt(i);
            // The selector is (bitCount(state) ^ mix) & 3; 2 and 3 share the branch that XORs seed
            // and state into mix.
            int selector = (Integer.bitCount(state) ^ mix) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    mix ^= seed ^ state;
                } else {
                    state ^= (salt | mix) ^ salt & 0x64;
                }
            } else {
                salt -= salt * state;
            }
            int spread = state - ((state ^ mix) + (mix - c)) - salt * salt;
            mix -= seed ^ spread;
            salt += (salt + mix) * 367;
            state = spread - (salt + spread) * 807;
        }
        return Integer.rotateLeft(mix, 14) + salt ^ state;
    }

    /**
     * Folds up to 32 longs, last to first, into one packed long; each element's halves are XORed
     * together first.
     */
    public long foldLongsMixed(long[] vals) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 830745038;
        int salt = reverseBytes ^ 0x318429ce;
        int length;
        if (vals == null) {
            length = 0;
        } else {
            length = Math.min(vals.length, 32);
        }
        for (int i = 0; i < length; i++) {
            long y = vals[length - 1 - i];
            int folded = (int) (y ^ y >>> 32);
            int spread = (mix + state) * 109;
            mix = spread ^ (spread >>> (salt & 0x1f)) - ((state | spread) ^ state & 0x3b);
            int carry = salt ^ (mix + salt ^ state + folded);
            // Three rounds; each adds the self-rotated mix to carry and then rebuilds state from
            // the new carry.
            for (int round = 0; round < 3; round++) {
                int rotated = Integer.rotateLeft(mix, mix & 0x1f);
                int seedCopy = this.seed;
                carry += rotated + (carry - seedCopy);
                state = carry - seedCopy - (state + mix) * 349;
            }
            // Signed and wrapping, so a large folded value can overflow to negative and take the
            // else branch.
            if (folded + state > 17) {
                carry -= this.seed ^ state;
                mix -= state - carry;
            } else {
                state ^= (this.seed + mix) * 195;
            }
            int shift = mix & 0x1f;
            state -= carry << shift;
            salt = carry ^ Integer.rotateLeft(state, shift) - ((this.seed | mix) ^ mix & 0x12);
        }
        return (long) (Integer.rotateLeft(mix, 21) - salt ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, in order, into one packed long; each value contributes through its
     * folded 32-bit form.
     */
    public long hashLongArray(long[] vals) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 830744622;
        int salt = bitCount ^ 0x3184282e;
        int length = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < length; i++) {
            long value = vals[i];
            int folded = (int) (value ^ value >>> 32);
            state += this.seed * salt - Integer.rotateLeft(mix, folded & 0x1f);
            mix = (mix | state) ^ state & 0x39b;
            // state ^ state is zero, and clearing salt's lowest set bit equals subtracting it, so
            // spread is lowestOneBit(salt). For salt 12 that is 12 - (12 ^ 4) = 4.
            int spread = salt + ((state ^ state) - (Integer.lowestOneBit(salt) ^ salt));
            for (int round = 0; round < 4; round++) {
                // The test reads state, which is fixed inside the loop, so all four rounds take
                // the same branch.
                if (state - this.seed == 31) {
                    mix ^= folded;
                } else {
                    mix ^= state + mix;
                }
            }
            // The terms are computed from the current state before the loop reassigns it.
            int[] terms = {spread << (state & 0x1f), (state + state) * 37, Integer.rotateLeft(mix, this.seed & 0x1f)};
            for (int k = 0; k < 3; k++) {
                // Each pass overwrites state, so it ends as terms[2] * spread.
                state = terms[k] * spread;
            }
            salt = spread - ((mix + spread) * 291 ^ (Integer.reverseBytes(spread) ^ state));
        }
        return (long) (Integer.rotateLeft(mix, 6) + salt ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns nine counters; for each of up to 64 characters, one counter chosen by a non-negative
     * remainder mod 9 grows by 1 to 4. The counters sum to between length and 4 * length, and are
     * all zero for null or empty input.
     */
    public int[] histogramHash(String in) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 830745143;
        int salt = reverseBytes ^ 0x31842a37;
        if (in == null) in = "";
        int length = Math.min(in.length(), 64);
        int[] hist = new int[9];
        for (int i = 0; i < length; i++) {
            in.charAt(i);
            if (state + mix < salt) {
                mix += state - this.seed;
            } else {
                salt += state >>> (salt & 0x1f);
            }
            salt -= state - salt ^ (Integer.reverseBytes(salt) ^ state);
            int spread = mix ^ (Integer.reverse(state) ^ salt) - (Integer.reverseBytes(this.seed) ^ mix);
            int carry = spread + (spread - salt);
            mix = carry + (Integer.rotateRight(salt, salt & 0x1f) ^ carry + state);
            // The added amount (salt & 3) + 1 is from 1 to 4, and the & 0x7fffffff keeps the index
            // in 0..8.
            hist[((Integer.rotateLeft(mix, 9) - salt ^ state) & 0x7fffffff) % 9] += (salt & 3) + 1;
        }
        return hist;
    }

    /**
     * Splits the first 64 characters read backwards, so each token holds its characters in
     * reverse. For "abc" the tokens together spell "cba". A token closes when the low three bits
     * of the mixed word are zero.
     */
    public String[] tokenize(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 830744720;
        int salt = bitCount ^ 0x31842890;
        if (s == null) s = "";
        int length = Math.min(s.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // walks the input from the last character backwards
            char c = s.charAt(length - 1 - i);
            int spread = salt + mix * salt;
            salt = spread + (Integer.reverseBytes(this.seed) ^ spread);
            int seedCopy = this.seed;
            int carry = mix + (salt + state ^ salt * seedCopy);
            // The unsigned shift by seed's low five bits is compared with 1, so a seed with those
            // bits at 31 makes the test depend on salt's top bit alone.
            if (salt >>> (seedCopy & 0x1f) <= 1) {
                salt = (carry | carry) ^ carry & 0x1f6;
            } else {
                carry ^= Integer.rotateLeft(salt, carry & 0x1f) - (Integer.reverseBytes(this.seed) ^ state);
            }
            int twist = (carry + carry) * 257 - (carry + salt) * 607;
            // The character enters XORed into state, and seed multiplies twist.
            mix = (state ^ c) + this.seed * twist + twist;
            cur = cur.append(c);
            if (((Integer.rotateLeft(mix, 18) + salt ^ state) & 7) == 0) {
                toks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Trailing characters are flushed as a last token, and the list is copied into a String
        // array of exact size.
        if (cur.length() > 0) toks.add(cur.toString());
        return toks.toArray(new String[toks.size()]);
    }

    /**
     * Splits the first 64 characters in reading order, closing a piece when bits 1 and 2 of the
     * mixed word are both zero. Joining the pieces gives back that prefix.
     */
    public List<String> chunkStringByRule(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 830744537;
        int salt = reverseBytes ^ 0x318427d9;
        if (s == null) s = "";
        int length = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            // The selector uses seed's lowest set bit and mix; values 2 and 3 take their own
            // branches.
            int selector = (Integer.lowestOneBit(this.seed) ^ mix) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        mix += salt + state;
                    } else {
                        mix ^= (state | c) ^ state & 0x22a ^ (state + state) * 473;
                    }
                } else {
                    state -= salt * salt;
                }
            } else {
                salt -= salt ^ state;
            }
            mix = state ^ Integer.bitCount(mix);
            state = mix - this.seed + (Integer.bitCount(c) ^ salt);
            int rounds = 4;
            // Four rounds, with rounds taking 4, 3, 2 and 1 and entering through state - rounds.
            do {
                int twist = mix ^ ((this.seed | salt) ^ salt & 0x20f);
                mix = twist + (twist * salt - (state - rounds));
            } while (--rounds > 0);
            salt ^= mix * salt;
            sb = sb.append(c);
            // Masking with 6 ignores bit 0, so about one character in four closes a piece.
            if (((Integer.rotateLeft(mix, 12) + salt ^ state) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }
}
