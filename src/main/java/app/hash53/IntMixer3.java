/*
 * Turns ints, int pairs, arrays, strings, maps, byte arrays and 2D matrices into deterministic
 * scrambled ints, longs, strings, buckets and sorted arrays, all keyed by the public, mutable seed
 * field. Each method starts its local state from seed and fixed constants, then carries that state
 * from element to element, so the same value at two positions can map to different outputs. No
 * method writes seed or any other field, so methods can be called in any order. Results change
 * only when seed is reassigned or, for mixInt, when Hasher2.mixIntValue changes. Null inputs count
 * as empty. Arrays are capped at 32 elements, strings and generated sequences at 64, and matrices
 * at 16 by 16, and anything past the cap is ignored. Most arithmetic is 32-bit int math that
 * silently wraps on overflow.
 */
package app.hash53;

import app.hash39.Hasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, array and string mixing helpers built around a fixed seed.
 */
public final class IntMixer3 {

    // Seed used as part of the internal mixing state.
    // NOTE: changing this will change the results of every mixer.
    public int seed = 768402;

    /**
     * Assigned only in the constructor and final, so it stays fixed for the life of the instance,
     * unlike seed, which any caller can reassign between calls.
     */
    public final long baseKey;

    /**
     * Leaves seed at its initializer, so two fresh instances give identical results for identical
     * inputs until seed is changed on one of them.
     */
    public IntMixer3() {
        baseKey = 244353959L;
    }

    /**
     * Mixes one int with seed in a single pass: XOR with seed, a byte reversal, a branch chosen by
     * a signed comparison, then a shift and a rotation folded into the result. It keeps no state
     * between calls, so the same value and seed always give the same int.
     */
    public int mixSingleInt(int value) {
        // Simple non-linear mix
        int xorValue = seed ^ value;
        // Byte reversal moves the low byte of xorValue into the top byte, and that top byte
        // decides the sign seen by the signed comparison below.
        int reversed = Integer.reverseBytes(xorValue) ^ 0xe908cbb;
        int mixed;
        // The product (seed + reversed) * 307 wraps freely, so the branch depends on the exact bit
        // pattern rather than on how large the inputs are.
        if ((seed + reversed) * 307 >= xorValue) {
            // The rotation distance is the low five bits of the caller's value, 0 to 31; for
            // example, value 37 rotates by 5.
            xorValue ^= Integer.rotateLeft(reversed, value & 0x1f);
            // + binds tighter than ^, so this is (seed + xorValue) XORed with xorValue minus its
            // top set bit; highestOneBit(x) ^ x clears only that bit, e.g. 0b1011 becomes 0b0011.
            mixed = seed + xorValue ^ (Integer.highestOneBit(xorValue) ^ xorValue);
        } else {
            mixed = xorValue ^ reversed;
        }
        int offset = 244354235 + mixed;
        // The shift uses the low five bits of reversed, and bits pushed past position 31 are
        // dropped, so only the low (32 - distance) bits of offset survive.
        int shifted = xorValue - (offset << (reversed & 0x1f));
        Integer.lowestOneBit(offset + ((shifted ^ shifted) + ((value | offset) ^ offset & 0x7e)));
        // - binds tighter than ^, so rotateLeft((seed + reversed) * 161, 3) - reversed is computed
        // first and then XORed with shifted.
        return Integer.rotateLeft((seed + reversed) * 161, 3) - reversed ^ shifted;
    }

    /**
     * Combines two ints and seed into one int. Both values are first XORed with seed, but value1
     * re-enters through spread, so swapping the arguments can still change the result.
     */
    public int mixIntPair(int value1, int value2) {
        // Mixes two ints with the seed to produce one scrambled int.
        int xorValue = value2 ^ value1 ^ this.seed;
        int mixed = (Integer.reverse(xorValue) ^ 0xe908d5a) - 244354394;
        int key = this.seed;
        // The two copies of the constant cancel in wrapping int math, so updatedSeed equals
        // xorValue * mixed - key.
        int updatedSeed = 244354394 - (244354394 + key - xorValue * mixed);
        int spread = xorValue - (updatedSeed - value1 - (Integer.reverseBytes(key) ^ xorValue));
        // The false arm equals updatedSeed with bits 0x32 cleared, because & binds before ^ and x
        // ^ (x & m) removes the bits of m. The added term groups as (seed | spread) ^ (spread &
        // 0xcd) ^ (spread + spread).
        int acc = (mixed + updatedSeed <= spread
                ? Integer.rotateRight(updatedSeed, spread & 0x1f) ^ updatedSeed
                : (updatedSeed | updatedSeed) ^ updatedSeed & 0x32)
                + ((this.seed | spread) ^ spread & 0xcd ^ spread + spread);
        // Two rounds run, with rounds equal to 2 and then 1. The loop variable feeds the mix
        // through (acc | rounds), so changing the count changes every result.
        int rounds = 2;
        do {
            acc ^= (this.seed + spread) * 887 - Integer.rotateLeft(spread, mixed & 0x1f);
            mixed += acc - spread - ((acc | rounds) ^ acc & 0x3c9);
        } while (--rounds > 0);
        // Rotating left by 31 is the same as rotating right by 1.
        return Integer.rotateLeft(acc, 31) ^ spread ^ mixed;
    }

    /**
     * The result depends on Hasher2.mixIntValue as well as seed, so changing either changes every
     * output.
     */
    public int mixInt(int value) {
        // Scrambles a single 32-bit integer using XOR, bit tricks, and conditional mixing.
        Hasher2 hasher = new Hasher2();
        // A new Hasher2 is built on each call, and its mixIntValue result stands in for value in
        // every later step, so value reaches the output only through that call.
        int hashed = hasher.mixIntValue(value);
        int xored = this.seed ^ hashed;
        int reversed = Integer.reverseBytes(xored) ^ 0xe908c96;
        // - binds before ^, so base is the constant XORed with (xored - hashed).
        int base = 0xe908c96 ^ xored - hashed;
        // Picks one of four cases from the low two bits of xored after rotating it by base's low
        // five bits, so the data decides which state variable is disturbed.
        switch (Integer.rotateLeft(xored, base & 0x1f) & 3) {
        case 0: xored -= (reversed ^ seed) - (seed + reversed) * 957; break;
        case 1: reversed += (reversed + xored) * 859; break;
        case 2: base = (base + hashed) * 591; break;
        case 3: base -= ((xored | reversed) ^ xored & 0x1dd) - Integer.rotateRight(xored, reversed & 0x1f); break;
        default: xored ^= xored - base; break;
        }
        // The else arm runs only when the wrapped product xored * reversed equals base exactly.
        if (xored * reversed != base) {
            int adjusted = base + (reversed + reversed) * 555;
            // >> is an arithmetic shift, so a negative xored fills from the left with ones. The
            // inner expression groups as (xored >> s) ^ (xored - adjusted).
            base = adjusted ^ (xored >> (xored & 0x1f) ^ xored - adjusted);
        } else {
            xored ^= Integer.bitCount(xored) ^ reversed;
        }
        // >>> shifts in zeros whatever the sign, unlike >> above. The line groups as xored -
        // ((reversed >>> s) ^ (base + xored)).
        int tail = xored - (reversed >>> (xored & 0x1f) ^ base + xored);
        // Rotates (base | reversed) ^ (base & 0x39f) left by 19, adds reversed, and then XORs in
        // tail, because + runs before the final ^.
        return Integer.rotateLeft((base | reversed) ^ base & 0x39f, 19) + reversed ^ tail;
    }

    /**
     * Returns between 0 and 64 longs: a negative n gives an empty list, and n = 100 gives 64
     * entries. n also enters the starting state through seed ^ n, so the first ten entries for n =
     * 10 need not match those for n = 11.
     */
    public List<Long> hashLongSequence(int n) {
        // Generate a sequence of long hashes and return them in a List.
        int value = this.seed ^ n;
        int reverseBytes = Integer.reverseBytes(value);
        int stateA = 244354564;
        int stateB = reverseBytes ^ 0xe908e04;
        List<Long> hashedValues = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            int key = this.seed;
            // The sum stateA + key wraps, so this signed test against the loop index can flip when
            // the sum overflows past Integer.MAX_VALUE.
            if (stateA + key < i) {
                stateB ^= stateB + i + key * stateA;
                value ^= Integer.highestOneBit(stateB) ^ stateB;
            } else {
                // stateA - stateA is zero, so this adds (stateB + i) * 359 to stateB.
                stateB += stateA - stateA + (stateB + i) * 359;
            }
            // The case comes from two bits of value after rotating by seed's low five bits, so
            // different seeds steer the same input through different cases.
            switch (Integer.rotateRight(value, this.seed & 0x1f) & 3) {
            case 0: value -= Integer.rotateRight(stateB, stateA & 0x1f) + stateB * value; break;
            case 1: value ^= (stateA >> (this.seed & 0x1f)) - (Integer.reverse(stateB) ^ value); break;
            case 2: value ^= (stateA - stateA) - (value - stateB); break;
            case 3: stateB += value - stateA; break;
            default: value = (stateA << (value & 0x1f)) - (value ^ stateB); break;
            }
            int bits = Integer.bitCount(value) ^ value;
            int current = this.seed;
            value ^= bits ^ stateA * current;
            Integer.rotateLeft(value, stateA + (stateB >> (current & 0x1f)) & 0x1f);
            Integer.bitCount(i);
            // stateA is rebuilt from value alone on each pass, so the previous stateA reaches
            // later entries only through value and stateB.
            stateA = (value + value) * 573;
            // Packs two words into one long: the high 32 bits are rotateLeft(stateA, 16) ^ value ^
            // stateB, and the low 32 bits are stateA, zero-extended by the mask. The shifted word
            // has zero low bits and the masked word has zero high bits, so ^ here acts like |.
            // Without the mask, a negative stateA would sign-extend and flip the whole high word.
            hashedValues.add((long) (Integer.rotateLeft(stateA, 16) ^ value ^ stateB) << 32 ^ stateA & 0xffffffffL);
        }
        return hashedValues;
    }

    /**
     * Mixes up to the first 32 elements into new ints and then sorts those mixed values. The input
     * array is only read, and after sorting results[k] no longer lines up with inputArray[k]. A
     * null array gives an empty array.
     */
    public int[] sortMixedInts(int[] inputArray, boolean ascending) {
        // Produce mixed integers from the input array, then sort the mixed outputs.
        int key = this.seed;
        int segment = 0xe908f87 ^ Integer.reverseBytes(key);
        int arrayLength = (inputArray == null) ? 0 : Math.min(inputArray.length, 32);

        int[] results = new int[arrayLength];
        for (int index = 0; index < arrayLength; index++) {
            int element = inputArray[index];
            // & binds before ^, so hashed = (key | element) ^ (key & 0x1a6) ^ (key with its top
            // set bit cleared).
            int hashed = (key | element) ^ key & 0x1a6 ^ (Integer.highestOneBit(key) ^ key);
            int step = 2;
            do {
                // Two passes run, with step 2 and then 1. Which arm runs depends on the wrapped
                // product (key + key) * 607.
                if ((key + key) * 607 >= step) {
                    segment ^= (segment | hashed) ^ segment & 0x121 ^ key - this.seed;
                } else {
                    key ^= segment ^ key ^ (Integer.reverseBytes(step) ^ key);
                }
            } while (--step > 0);
            // segment carries over to the next element, so each mixed value depends on every
            // element before it as well as its own.
            segment = segment - (hashed + key) - (hashed >>> (element & 0x1f));
            results[index] = Integer.rotateLeft(hashed, 4) + segment ^ key;
        }
        // Selection sort in-place on the results array.
        for (int i = 0; i < arrayLength; i++) {
            // Selection sort: for each position i, scan the rest for the smallest value
            // (ascending) or the largest (descending) by signed comparison and swap it into place.
            // For example, [3, -1, 2] ascending becomes [-1, 2, 3]. The quadratic cost stays small
            // because at most 32 values are sorted.
            int bestIndex = i;
            for (int j = i + 1; j < arrayLength; j++) {
                // Strict comparisons keep the earliest of equal values as bestIndex.
                if (ascending ? (results[j] < results[bestIndex]) : (results[j] > results[bestIndex])) {
                    bestIndex = j;
                }
            }
            // When bestIndex equals i, the swap writes the same value back and leaves the array
            // unchanged.
            int tmp = results[i];
            results[i] = results[bestIndex];
            results[bestIndex] = tmp;
        }
        return results;
    }

    /**
     * Walks the first 64 characters at most, appending each one to the current chunk and closing
     * the chunk whenever bit 0 of a per-character hash is zero. Chunks are never empty, and
     * joining the array in order gives back exactly those characters; for example, "hello" might
     * come back as {"he", "llo"}, depending on the hash bits. Null or empty input returns an empty
     * array.
     */
    public String[] splitHashChunks(String input) {
        // Split the input string into chunks based on hashed values; return as an array.
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int hashVal = 244354542;
        int mix = bitCount ^ 0xe908dee;
        String safeStr = (input == null) ? "" : input;
        int stringLength = Math.min(safeStr.length(), 64);

        List<String> splits = new ArrayList<String>();
        StringBuilder currentWord = new StringBuilder();

        for (int i = 0; i < stringLength; i++) {
            char ch = safeStr.charAt(i);
            for (int j = 0; j < 4; j++) {
                // Doubling wraps, so this test holds exactly when bit 30 of hashVal is clear. 2^30
                // doubles to a negative number and fails, while Integer.MIN_VALUE doubles to 0 and
                // passes.
                if (hashVal + hashVal >= hashVal) {
                    hashVal ^= key + ch ^ (Integer.bitCount(mix) ^ hashVal);
                } else {
                    key ^= hashVal >> (j & 0x1f);
                }
            }
            // - binds before ^, so folded = hashVal ^ (rotateLeft(key, seed bits) -
            // rotateLeft(key, mix bits)). mix is never reassigned in this method, so it acts as a
            // per-call value taken from seed.
            int folded = hashVal ^ Integer.rotateLeft(key, this.seed & 0x1f) - Integer.rotateLeft(key, mix & 0x1f);
            int spread = folded + (Integer.rotateRight(mix, this.seed & 0x1f) + (folded << (key & 0x1f)));
            // hashVal carries into the next character, so where a chunk ends depends on every
            // character read so far.
            hashVal = mix * spread - (mix - spread);
            currentWord.append(ch);
            // Only bit 0 of ((rotateLeft(hashVal, 26) - mix) ^ key) decides whether the chunk
            // closes after this character.
            int finalMod = (Integer.rotateLeft(hashVal, 26) - mix ^ key) & 1;
            if (finalMod == 0) {
                splits.add(currentWord.toString());
                currentWord = new StringBuilder();
            }
        }

        // Keeps the final partial chunk. Without this step, trailing characters would be lost
        // whenever the last character did not close a chunk.
        if (currentWord.length() > 0) {
            splits.add(currentWord.toString());
        }

        return splits.toArray(new String[splits.size()]);
    }

    /**
     * Maps up to the first 32 elements to new ints, in input order. key, hashVal and mix carry
     * from one element to the next, so output k depends on elements 0 to k. A null array gives an
     * empty array.
     */
    public int[] scrambleIntArray(int[] inputArray) {
        // Scramble each number in the array with the instance seed.
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int hashVal = 244354822;
        int mix = reverseBytes ^ 0xe908f06;
        int arrayLength = (inputArray == null) ? 0 : Math.min(inputArray.length, 32);

        int[] results = new int[arrayLength];
        for (int index = 0; index < arrayLength; index++) {
            int element = inputArray[index];
            // + binds before ^, so spread = key ^ ((highestOneBit(hashVal) ^ key) + ((hashVal |
            // key) ^ (hashVal & 0x25))).
            int spread = key ^ (Integer.highestOneBit(hashVal) ^ key) + ((hashVal | key) ^ hashVal & 0x25);
            int shift = element & 0x1f;
            // (spread << shift) & 3: a shift of 2 or more leaves the low two bits zero and selects
            // case 0, and a shift of 1 yields 0 or 2. Only a shift of 0, from an element whose low
            // five bits are zero such as 32, can reach case 1 or the default.
            int selector = spread << shift & 3;
            int remaining = 2;
            switch (selector) {
            case 0: spread += (spread + hashVal) * 257; break;
            case 1: mix += element * spread - (spread + mix) * 79; break;
            case 2: spread ^= (hashVal + hashVal) * 709; break;
            default: mix ^= mix * spread; break;
            }
            // >> binds before ^, so folded = hashVal ^ (spread >> shift), using an arithmetic
            // shift.
            int folded = hashVal ^ spread >> shift;
            key = spread + (folded - mix);
            hashVal = folded - Integer.rotateLeft(key, shift);
            // Counts down two passes: remaining is 2 and then 1, and the loop breaks at 0. next
            // holds the value that remaining takes after the pass.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Signed comparison of mix ^ key with hashVal; the first arm adjusts mix and the
                // second adjusts key, and both carry into the next element.
                if ((mix ^ key) >= hashVal) {
                    mix += ((key | mix) ^ key & 0x300) - ((hashVal | key) ^ hashVal & 0x24f);
                } else {
                    key ^= (this.seed + hashVal) * 465 + (mix + mix) * 443;
                }
                remaining = next;
            }
            results[index] = Integer.rotateLeft(hashVal, 26) ^ key ^ mix;
        }
        return results;
    }

    /**
     * Reduces up to 32 longs into one long, visiting them from the last of the capped range to the
     * first. Null or empty input returns a value derived only from seed and the starting
     * constants.
     */
    public long foldLongs(long[] values) {
        // Folds an array of longs into a single value, then builds a 64-bit result from two ints.
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int h0 = 244354933;
        int h1 = bitCount ^ 0xe908f75;

        int safeLen = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < safeLen; i++) {
            // Reads the capped range backwards, so an array of 40 elements is read at indexes 31
            // down to 0 and elements 32 to 39 are never seen.
            long v = values[safeLen - 1 - i];
            // Folds 64 bits into 32 by XORing the high word into the low word; for example,
            // 0x0000000100000002 gives 3. Longs whose halves XOR to the same int look identical
            // from here on.
            int low32 = (int) (v ^ v >>> 32);
            int step = 3;
            int shift;
            // Three passes run, with step 3, 2 and then 1. h1 does not change in the loop, so
            // shift ends as h1 & 0x1f and is reused below.
            do {
                shift = h1 & 0x1f;
                // Shifts bind before ^, so mixed = h0 ^ low32 ^ (h1 << shift). The next line then
                // sets h0 to mixed ^ (mixed - step).
                int mixed = h0 ^ low32 ^ h1 << shift;
                h0 = mixed ^ mixed - step;
            } while (--step > 0);
            // spread = key ^ ((key + low32) * 811 - low32 * h1), because * and - bind before ^.
            int spread = key ^ (key + low32) * 811 - low32 * h1;
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // h0 ^ h0 is zero, so this XORs h0 with spread squared.
                h0 ^= (h0 ^ h0) + spread * spread;
                spread -= Integer.rotateRight(spread, shift) + (this.seed + h0);
                remaining = next;
            }
            h0 -= Integer.lowestOneBit(this.seed) ^ spread;
            // key is rebuilt from spread and h0 here and carries into the next element.
            key = spread + (this.seed + h0);
            h1 ^= (h0 + h1) * 625;
        }
        // The high word is (rotateLeft(h0, 16) + h1) ^ key and the low word is h0. The mask stops
        // a negative h0 from sign-extending into the high word.
        return (long) (Integer.rotateLeft(h0, 16) + h1 ^ key) << 32 ^ h0 & 0xffffffffL;
    }

    /**
     * Splits up to 64 characters, in order, into non-empty chunks, closing one when bit 1 (value
     * 2) of a hash is zero, and returns a List. Joining the chunks gives back the capped input.
     * Null input gives an empty list.
     */
    public List<String> splitByFlagBits(String input) {
        // Split the input string by special bit patterns in the hash value.
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int h0 = 244353980;
        int h1 = bitCount ^ 0xe908bbc;

        String safeStr = (input == null) ? "" : input;
        int length = Math.min(safeStr.length(), 64);

        List<String> chunks = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = safeStr.charAt(i);
            int mix = (h0 + h1) * 599;
            // mix2 = mix - (mix >>> (h1 & 0x1f)) - h1 + (key with its top set bit cleared).
            int mix2 = mix - (mix >>> (h1 & 0x1f)) - h1 + (Integer.highestOneBit(key) ^ key);
            int shift = mix2 & 0x1f;
            // h0 is overwritten from key and mix2 for each character, so its previous value
            // survives only through mix.
            h0 = Integer.rotateRight(key, shift) + Integer.rotateRight(mix2, shift);
            // remaining starts at 1, so the body runs once per character, and the character's low
            // five bits set the rotation of key.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                key ^= Integer.rotateLeft(key, ch & 0x1f) + (h0 + h1) * 693;
                h0 ^= h1;
                remaining = next;
            }
            chunk.append(ch);
            // & 2 isolates bit 1, so bit2 is either 0 or 2, and only 0 closes the chunk after this
            // character.
            int bit2 = (Integer.rotateLeft(h0, 19) - h1 ^ key) & 2;
            if (bit2 == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            chunks.add(chunk.toString());
        }
        return chunks;
    }

    /**
     * Builds a new LinkedHashMap in the input map's iteration order, rewriting each key as prefix
     * + key + lowercase hex of a running hash and turning each value into its string form. The
     * input map is only read. The hash state runs across entries, so a key's suffix depends on the
     * entries before it, and a different iteration order gives different suffixes. Unlike the
     * array methods, the number of entries is not capped.
     */
    public Map<String, String> prefixHashedKeys(Map<String, String> map, String prefix) {
        // Returns a copy of the map whose keys get the prefix in front and a hex hash behind.
        int reverse = Integer.reverse(seed);
        int stateA = 244354150;
        int stateB = reverse ^ 0xe908c66;

        Map<String, String> prefixed = new LinkedHashMap<String, String>();
        // A null map gives an empty, non-null map, so callers can iterate the result without a
        // null check.
        if (map == null) {
            return prefixed;
        }
        // A null prefix becomes empty; otherwise string concatenation would insert the text "null"
        // in front of every key.
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // stored like any other name.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            Integer.reverseBytes(stateA);
            int mix = stateB - seed;
            // Two passes run, and mix ends holding stateA + stateB as of the second pass.
            for (int round = 0; round < 2; round++) {
                mix = stateA + stateB;
                stateB += mix * stateB + Integer.rotateRight(stateA, mix & 0x1f);
            }
            // Only the lowest set bit of the name's hashCode enters here; the full hashCode enters
            // stateA only when the branch below takes its first arm.
            stateB ^= Integer.lowestOneBit(hashCode) ^ stateA;
            stateA -= ((mix | stateB) ^ mix & 0x1a4) - ((mix | stateA) ^ mix & 0x28b);
            // For mix >= 0 the arithmetic shift never increases the value, so the first arm runs.
            // A negative mix moves toward -1 when shifted: -4 shifts by 28 to -1, which is
            // greater, so it takes the else arm, while -32 shifts by 0 and stays in the first arm.
            if (mix >> (mix & 0x1f) <= mix) {
                stateA = (hashCode + mix) * 297;
            } else {
                stateB += Integer.rotateRight(stateA, seed & 0x1f);
            }
            // Integer.toHexString prints the unsigned value without leading zeros, 1 to 8
            // characters, e.g. -1 gives ffffffff. Because the suffix length varies, two different
            // names can build the same key, and put then keeps only the later value.
            prefixed.put(prefix + name + Integer.toHexString(Integer.rotateLeft(stateA, 1) ^ mix ^ stateB),
                    String.valueOf(entry.getValue()));
        }
        return prefixed;
    }

    /**
     * Turns up to 32 strings into tokens made of the trimmed string plus one or two hex digits
     * from a running hash, and counts each token in first-seen order. The hash runs across the
     * array, so equal strings at different positions may get different suffixes and be counted
     * separately. Null entries act as empty strings, and null or empty input gives an empty map.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        // Count how many times each hashed string key appears. Preserve first occurrence order.
        int key = this.seed;
        int hash = 0xe908cad ^ Integer.reverse(key);
        int length = (values == null) ? 0 : Math.min(values.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int idx = 0; idx < length; idx++) {
            String str = values[idx];
            // The hash uses the untrimmed string while the token uses the trimmed one, so "a" and
            // " a" share a token base but feed different hash codes.
            int codeVal = (str == null) ? 0 : str.hashCode();
            int sum = key + codeVal;
            // Groups as ((key | codeVal) ^ (key & 0x11c)) + sum * 667, because & binds before ^
            // and * before +.
            int computed = ((key | codeVal) ^ key & 0x11c) + sum * 667;
            key = sum * 885 ^ hash * codeVal;
            Integer.lowestOneBit(hash);
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                Integer.rotateRight(key, codeVal & 0x1f);
                remaining = next;
            }
            // hash is rebuilt from seed and the new key for each element, so its previous value
            // matters only through the key computed above.
            hash = this.seed ^ key;
            String value = (values[idx] == null) ? "" : values[idx].trim();
            // & 0x1f keeps 0 to 31, so the suffix is one hex digit for 0 to 15 and two for 16 to
            // 31; "ab" with 27 gives "ab1b". Because the length varies, "a" with 17 and "a1" with
            // 1 both give "a11" and share one count.
            String token = value + Integer.toHexString((Integer.rotateLeft(computed, 15) ^ key ^ hash) & 0x1f);

            Integer prev = counts.get(token);
            // Starts a new token at 1 or adds 1 to its count; re-putting an existing key in a
            // LinkedHashMap keeps its first-seen position.
            int updated = (prev == null) ? 1 : (prev + 1);
            counts.put(token, updated);
        }

        return counts;
    }

    /**
     * Produces one long per input element, up to 32. Each entry is the running accumulator after
     * subtracting that step's packed 64-bit word, so outputs[i-1] - outputs[i] equals step i's
     * word and outputs[0] is the negated first word. The long accumulator wraps on overflow, just
     * like the int state.
     */
    public long[] cumulativeLongHashes(int[] values) {
        // Generate a cumulative sequence of long hashes and return them as an array.
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int h = 244354709;
        int spread = bitCount ^ 0xe908e95;
        int len = (values == null) ? 0 : Math.min(values.length, 32);

        long[] outputs = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int cur = values[i];
            Integer.reverseBytes(key);
            // h stays fixed inside this loop, so all three passes apply key -= key ^ h with the
            // same h.
            for (int j = 0; j < 3; j++) {
                key -= key ^ h;
            }
            int sum = key + cur;
            int scaled = h - sum * 965;
            h = scaled + ((spread + cur) * 539 - (Integer.highestOneBit(key) ^ scaled));
            spread = (Integer.bitCount(sum) ^ h) + sum;
            // The else arm runs only when spread + 1 equals key exactly in wrapped int arithmetic.
            if (spread + 1 != key) {
                // Groups as key -= (spread + key) ^ (spread >> (h & 0x1f)), because + binds before
                // >>, which binds before ^.
                key -= spread + key ^ spread >> (h & 0x1f);
            } else {
                h -= key + spread;
            }
            // The high word is (rotateLeft(h, 27) + spread) ^ key and the low word is h, masked so
            // its sign does not spill into the high word. The packed word is subtracted from the
            // running total.
            acc -= (long) (Integer.rotateLeft(h, 27) + spread ^ key) << 32 ^ h & 0xffffffffL;
            outputs[i] = acc;
        }

        return outputs;
    }

    /**
     * Scrambles up to 32 values, carrying state between elements, then selection-sorts the
     * scrambled ints by signed value, ascending or descending. The input array is only read, and
     * the sorted output no longer lines up with input positions.
     */
    public int[] sortScrambledInts(int[] inputArray, boolean ascending) {
        // Scramble each value then sort the scrambled outputs.
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int state = 244354454;
        int spread = bitCount ^ 0xe908d96;

        int length = (inputArray == null) ? 0 : Math.min(inputArray.length, 32);
        int[] output = new int[length];

        for (int i = 0; i < length; i++) {
            int v = inputArray[i];
            // Groups as spread - ((reverse(seed) ^ key) - (state >>> (state & 0x1f))).
            int mix = spread - ((Integer.reverse(this.seed) ^ key) - (state >>> (state & 0x1f)));
            state ^= state * key + mix * key;
            // The case depends only on seed and key, not on v; v enters through case 0 and the
            // loop below.
            switch ((Integer.reverseBytes(this.seed) ^ key) & 3) {
            case 0: key += ((key | v) ^ key & 0x1fa) + (key + key) * 481; break;
            case 1: state += (this.seed + key) * 109; break;
            case 2: key -= (mix | mix) ^ mix & 0x63; break;
            case 3: mix -= Integer.highestOneBit(state) ^ mix; break;
            default: state += (mix | key) ^ mix & 0xe8; break;
            }
            // Each of the four passes starts from the mix left by the previous one. The body
            // groups as (2 * state) ^ ((state | v) ^ (state & 0x248)) plus (seed + key) ^ ((state
            // + key) * 865).
            for (int j = 0; j < 4; j++) {
                mix = mix + (state + state ^ ((state | v) ^ state & 0x248)) + (this.seed + key ^ (state + key) * 865);
            }
            key = key * mix - (Integer.reverse(state) ^ mix);
            // spread is replaced from mix and v here and carries into the next element's first
            // step.
            spread = mix - (v + mix) * 983;

            output[i] = Integer.rotateLeft(state, 9) ^ key ^ spread;
        }

        // Simple selection sort on the output array
        for (int i = 0; i < length; i++) {
            // Same selection sort as in sortMixedInts, written with nested ifs; strict comparisons
            // keep the earlier index when values tie.
            int idx = i;
            for (int p = i + 1; p < length; p++) {
                if (ascending) {
                    if (output[p] < output[idx]) idx = p;
                } else {
                    if (output[p] > output[idx]) idx = p;
                }
            }
            int tmp = output[i];
            output[i] = output[idx];
            output[idx] = tmp;
        }

        return output;
    }

    /**
     * Combines two ints and seed into one int. firstValue re-enters through the switch selector
     * and case 0 as well as the first XOR, so swapping the arguments can change the result.
     */
    public int mixTwoInts(int firstValue, int secondValue) {
        // Mix two integer values together to produce a single scrambled output.
        int h0 = secondValue ^ firstValue ^ seed;
        int reverse = Integer.reverse(h0);
        int state = 244354778;
        int scrambled = reverse ^ 0xe908eda;

        int s = 2;
        do {
            // h0 - seed == h0 holds only when seed is 0, so with a non-zero seed both passes take
            // the else arm.
            if (h0 - seed == h0) {
                state ^= (h0 + firstValue) * 797;
            } else {
                // h0 ^ lowestOneBit(h0) clears the lowest set bit, so 12 (0b1100) becomes 8. The
                // state term uses an arithmetic shift.
                h0 = (h0 ^ Integer.lowestOneBit(h0)) - (state >> (state & 0x1f));
            }
        } while (--s > 0);
        // The case comes from two bits of h0 rotated right by firstValue's low five bits.
        switch (Integer.rotateRight(h0, firstValue & 0x1f) & 3) {
        case 0: state += firstValue + state ^ (scrambled ^ h0); break;
        case 1: h0 += seed + h0; break;
        case 2: h0 += scrambled + state; break;
        default: break;
        }

        // Forms (bitCount(h0) ^ h0) + rotateRight(state, seed bits) first, then XORs it with
        // ((state + state) ^ rotateLeft(state, 11)).
        return (Integer.bitCount(h0) ^ h0) + Integer.rotateRight(state, seed & 0x1f)
                ^ (state + state ^ Integer.rotateLeft(state, 11));
    }

    /**
     * Maps up to 32 ints to scrambled ints in input order. key, hash and temp carry across
     * elements, so each output also depends on earlier inputs. A null array gives an empty array.
     */
    public int[] mixIntArray(int[] inputArray) {
        // Mix the elements of the input array to produce a scrambled output array.
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int hash = 244354692;
        int temp = bitCount ^ 0xe908e84;

        int length = (inputArray == null) ? 0 : Math.min(inputArray.length, 32);
        int[] scrambledArray = new int[length];

        for (int i = 0; i < length; i++) {
            int current = inputArray[i];
            if ((Integer.reverse(key) ^ key) != 10) {
                temp = temp + current * key - Integer.rotateRight(hash, this.seed & 0x1f);
            } else {
                key ^= (temp + temp) * 277 - (key - current);
            }
            for (int j = 0; j < 3; j++) {
                // Three passes run; each signed comparison of the rotated key with the pass index
                // 0, 1 or 2 chooses whether hash or temp is adjusted.
                if (Integer.rotateLeft(key, hash & 0x1f) <= j) {
                    hash -= this.seed ^ key;
                } else {
                    temp += (this.seed | key) ^ key & 0x19d;
                }
            }
            // Groups as temp - ((temp | hash) ^ (temp & 5)), because & binds before ^.
            int masked = temp - ((temp | hash) ^ temp & 5);
            int spread = masked + (key + masked + (key - hash));
            int folded = hash + ((spread | key) ^ spread & 0x326);
            hash = (this.seed ^ folded) - (folded + key);
            temp = spread - ((spread + spread) * 495 - (hash >> (key & 0x1f)));
            // (rotateLeft(hash, 19) - temp) ^ key, because - binds before ^.
            int finalHash = Integer.rotateLeft(hash, 19) - temp ^ key;
            scrambledArray[i] = finalHash;
        }
        return scrambledArray;
    }

    /**
     * Returns min(64, max(0, n)) longs; n also seeds the state through seed ^ n. Each pass updates
     * hash, stateA and stateB, then packs stateA into the low word and a mix of all three into the
     * high word.
     */
    public List<Long> longSequenceA(int n) {
        // Generate a sequence of long values based on the input integer n.
        int hash = seed ^ n;
        int reverse = Integer.reverse(hash);
        int stateA = 244354247;
        int stateB = reverse ^ 0xe908cc7;
        List<Long> longHashes = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            // The case depends on the bit count of the loop index XORed with hash; for example, i
            // = 3 has a bit count of 2.
            switch ((Integer.bitCount(i) ^ hash) & 3) {
            case 0:
                break;
            case 1:
                hash ^= Integer.rotateLeft(stateA, seed & 0x1f);
                break;
            case 2:
                int rotateRight = Integer.rotateRight(stateB, i & 0x1f);
                stateB = stateB + seed + rotateRight;
                break;
            case 3:
                Integer.bitCount(i);
                break;
            default:
                hash += hash + i;
                break;
            }
            int combined = hash | stateB;
            int folded = hash & 0x2c4 ^ combined ^ (seed ^ stateB);
            // Signed comparison; the first arm changes folded and stateB, and the second feeds
            // folded back into hash.
            if ((Integer.bitCount(folded) ^ stateB) <= folded) {
                folded += combined ^ hash & 0x1e8;
                stateB ^= stateB - hash;
            } else {
                hash ^= folded - seed + (combined ^ stateB & 0x257);
            }
            // Groups as (folded + (stateB * stateB - ((seed | folded) ^ (folded & 0x19f)))) ^
            // (hash >> (i & 0x1f)).
            stateA = folded + (stateB * stateB - ((seed | folded) ^ folded & 0x19f)) ^ hash >> (i & 0x1f);
            // hash - (hash - i) equals i in wrapping arithmetic, so hash takes the loop index at
            // this point.
            hash -= hash - i;
            stateB = Integer.rotateRight(stateA, hash & 0x1f) + (hash - seed);
            // High word (rotateLeft(stateA, 27) - stateB) ^ hash and low word stateA, packed as in
            // hashLongSequence.
            longHashes.add((long) (Integer.rotateLeft(stateA, 27) - stateB ^ hash) << 32 ^ stateA & 0xffffffffL);
        }

        return longHashes;
    }

    /**
     * Returns min(64, max(0, seqLength)) longs from a running state. seqLength both sets the count
     * and enters the state through seed ^ seqLength.
     */
    public List<Long> longSequenceB(int seqLength) {
        // Generate a sequence of long values based on the input length.
        int hash = this.seed ^ seqLength;
        int reverseBytes = Integer.reverseBytes(hash);
        int stateA = 244354618;
        int stateB = reverseBytes ^ 0xe908e3a;
        List<Long> outputValues = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, seqLength));

        for (int i = 0; i < limit; i++) {
            // idx counts down while i counts up, so with limit 3 idx is 2, 1 and 0, and the last
            // entry always mixes in 0.
            int idx = limit - 1 - i;
            int doubled = stateA ^ (stateA + stateA) * 151;
            int temp = Integer.rotateLeft(hash, doubled & 0x1f) + (doubled ^ hash);
            // temp >> (temp & 0x1f) is an arithmetic shift, so a negative temp keeps its sign.
            hash = hash - stateB + (temp >> (temp & 0x1f));
            stateB ^= hash + stateB + (stateB ^ temp);
            int k = 0;
            int remaining;
            // Runs two passes, with k equal to 0 and then 1. remaining is set to 2 each time the
            // loop head runs, including the check that breaks, so the second loop below starts
            // with remaining 2.
            while (true) {
                remaining = 2;
                if (k >= 2) {
                    break;
                }
                int key = this.seed;
                stateB ^= key * hash ^ ((temp | key) ^ temp & 0x313);
                temp += (Integer.bitCount(hash) ^ hash) + (temp - temp);
                k++;
            }
            // Groups as (stateB - idx) ^ temp.
            stateA = stateB - idx ^ temp;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Groups as stateB - ((hash | stateB) ^ (hash & 0xaf)); the next line mixes in
                // stateA and a rotation of folded.
                int folded = stateB - ((hash | stateB) ^ hash & 0xaf);
                stateB = folded - (stateA >> (hash & 0x1f) ^ Integer.rotateRight(folded, this.seed & 0x1f));
                remaining = next;
            }

            outputValues.add((long) (Integer.rotateLeft(stateA, 22) - stateB ^ hash) << 32 ^ stateA & 0xffffffffL);
        }
        return outputValues;
    }

    /**
     * Returns a new array of up to 32 bytes. Each byte comes from the matching input byte and the
     * state left by all earlier bytes, with magicNumber entering the start state through x =
     * magicNumber ^ seed. The input is only read, and a null array gives an empty array.
     */
    public byte[] transformBytesA(byte[] inputBytes, int magicNumber) {
        // Transforms up to 32 bytes with a state derived from the magic number.
        int x = magicNumber ^ seed;
        int bitCount = Integer.bitCount(x);
        int h = 244354774;
        int tempA = bitCount ^ 0xe908ed6;
        int count = (inputBytes == null) ? 0 : Math.min(inputBytes.length, 32);

        byte[] scrambled = new byte[count];

        for (int idx = 0; idx < count; idx++) {
            byte b = inputBytes[idx];
            // b is a signed byte, so widening sign-extends it: 0xF0 becomes -16, not 240.
            int tempB = tempA + (tempA + b) * 507;
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Three passes run. h ^= (h << (tempB & 0x1f)) + (tempB ^ b), and the next line
                // XORs x with (tempB + tempB) ^ (tempB - seed).
                h ^= (h << (tempB & 0x1f)) + (tempB ^ b);
                x ^= tempB + tempB ^ tempB - seed;
                remaining = next;
            }
            // (tempB | tempB) is tempB, so the right side is tempB with bits 0x2bf cleared, XORed
            // with tempB - h.
            int folded = tempB - h ^ ((tempB | tempB) ^ tempB & 0x2bf);
            x -= (folded + folded) * 463 - Integer.rotateRight(folded, tempB & 0x1f);
            // Signed comparison; the first arm feeds folded into tempB and x, and the second feeds
            // x into folded.
            if ((Integer.highestOneBit(tempB) ^ folded) >= folded) {
                tempB += (tempB + tempB) * 335 - (folded << (folded & 0x1f));
                x ^= folded * x;
            } else {
                folded ^= seed * x;
            }
            tempA = tempB + (folded + b);
            h = folded + (b ^ tempA);
            // The cast keeps only the low 8 bits of (rotateLeft(h, 1) - tempA) ^ x, so the upper
            // 24 bits never reach the output.
            scrambled[idx] = (byte) (Integer.rotateLeft(h, 1) - tempA ^ x);
        }
        return scrambled;
    }

    /**
     * Same contract as transformBytesA, keyed by salt: up to 32 output bytes in input order, each
     * depending on its input byte and on temp and hash carried from earlier bytes. x = salt ^ seed
     * is not reassigned here.
     */
    public byte[] transformBytesB(byte[] inputBytes, int salt) {
        // Transforms the input bytes in order, keyed by the salt.
        int x = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int hash = 244353990;
        int temp = reverseBytes ^ 0xe908bc6;
        int length = (inputBytes == null) ? 0 : Math.min(inputBytes.length, 32);

        byte[] output = new byte[length];

        for (int i = 0; i < length; i++) {
            byte b = inputBytes[i];
            // Groups as temp ^ ((x >> (seed & 0x1f)) - ((temp | b) ^ (temp & 0x16f))).
            int mixed = temp ^ (x >> (seed & 0x1f)) - ((temp | b) ^ temp & 0x16f);
            int spread = mixed ^ (Integer.bitCount(x) ^ mixed ^ x << (mixed & 0x1f));
            int carry = hash - (hash - x);
            temp = spread - (Integer.reverse(spread) ^ spread);
            for (int j = 0; j < 4; j++) {
                carry = Integer.bitCount(x) ^ x ^ Integer.rotateLeft(x, x & 0x1f);
            }
            // Groups as (carry + temp) ^ (b + temp) ^ ((seed + temp) * 725), because + and * bind
            // before ^.
            hash = carry + temp ^ b + temp ^ (seed + temp) * 725;
            // Only the low 8 bits of (rotateLeft(hash, 19) + temp) ^ x survive the byte cast.
            output[i] = (byte) (Integer.rotateLeft(hash, 19) + temp ^ x);
        }
        return output;
    }

    /**
     * Combines two ints and seed into one int. idxA and idxB enter only through idxA ^ idxB ^
     * seed, so swapping them gives the same result, as does any pair with the same XOR, such as
     * (1, 2) and (0, 3).
     */
    public int mixIndexPair(int idxA, int idxB) {
        // Mixes two indices into a single int.
        int h = idxA ^ idxB ^ this.seed;
        int reverse = Integer.reverse(h);
        int state = 244354500;
        int reversed = reverse ^ 0xe908dc4;
        // Groups as reversed - (rotateLeft(h, 4) - (h ^ lowestOneBit of the constant)).
        int mixed = reversed - (Integer.rotateLeft(h, 4) - (h ^ Integer.lowestOneBit(244354500)));
        int step = 3;
        int key;
        do {
            // Three passes run. temp = state ^ (mixed * reversed + rotateLeft(mixed, seed bits)),
            // and key ends each pass equal to seed.
            int temp = state ^ mixed * reversed + Integer.rotateLeft(mixed, this.seed & 0x1f);
            key = this.seed;
            state = (temp >>> (key & 0x1f)) - (temp + reversed);
        } while (--step > 0);
        // selector is 0 to 3 from (mixed | reversed) ^ (mixed & 0x9f); the adjustment below runs
        // only for 2 and 3.
        int selector = 3 & ((mixed | reversed) ^ mixed & 0x9f);
        if (selector != 0 && selector != 1) {
            mixed -= state + reversed - (reversed ^ Integer.lowestOneBit(key));
        }
        int scaled = (this.seed + mixed) * 419;
        // Groups as mixed ^ (rotateLeft(state, 14) - scaled).
        return mixed ^ Integer.rotateLeft(state, 14) - scaled;
    }

    /**
     * Mixes the pair with seed, then returns the greatest common divisor of two adjusted
     * magnitudes, XORed with a mixed int. Each magnitude is |value| widened to long, plus one byte
     * of mixing state, plus 1, so both are at least 1 and the Euclid loop always ends.
     */
    public long combineHashPair(int valA, int valB) {
        // Mix two integers with bit operations to obtain one 64-bit long value.
        int x = valA ^ valB ^ seed;
        Integer.reverseBytes(x);
        Integer.rotateRight(x, 0);
        // Groups as the constant XORed with ((constant + x) * 599).
        int base = 0xe908c60 ^ (244354144 + x) * 599;
        Integer.rotateLeft(x, valA & 0x1f);
        int diff = x - base;
        for (int k = 0; k < 4; k++) {
        }
        int spread = base - ((base + x) * 801 - Integer.rotateRight(base, base & 0x1f));
        // remaining starts at 1, so the body runs once, with next equal to 0.
        int remaining = 1;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            if ((Integer.lowestOneBit(x) ^ spread) <= spread) {
                diff -= Integer.rotateRight(spread, x & 0x1f) + ((diff | valA) ^ diff & 0x34d);
            } else {
                x ^= ((x | next) ^ x & 0x36f) + (x ^ diff);
            }
            remaining = next;
        }
        // Widening to long before Math.abs matters: as an int, Math.abs(Integer.MIN_VALUE) stays
        // negative, while as a long it is 2147483648, so a and b stay positive.
        long a = Math.abs((long) valA) + (x & 0xff) + 1L;
        long b = Math.abs((long) valB) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (true) {
            // Euclid by remainders: with a = 12 and b = 18 the pair moves to (18, 12), (12, 6),
            // (6, 0), and the loop returns 6 XORed with the mix. The int mix is sign-extended when
            // XORed with the long, so a negative mix sets the high 32 bits of the result.
            long prev = a;
            a = b;
            if (a == 0L) {
                // Groups as x ^ (rotateLeft(spread, 3) - diff).
                return prev ^ (x ^ Integer.rotateLeft(spread, 3) - diff);
            }
            b = prev % a;
        }
    }

    /**
     * Folds up to 16 rows by 16 columns of a possibly jagged matrix into one long, row by row and
     * left to right. Null rows are skipped, and shorter rows add fewer cells. A null or empty
     * matrix returns a value built only from seed and the starting constants.
     */
    public long foldHashMatrix(int[][] matrix) {
        // Fold a 2D integer matrix into a 64-bit fingerprint.
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int h = 244354494;
        int spread = bitCount ^ 0xe908dbe;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                int c = 0;
                while (c < cols) {
                    int value = matrix[r][c];
                    // key is never reassigned in this method, so doubled is the same for every
                    // cell.
                    int doubled = key + key;
                    // spread is rebuilt for each cell as (doubled * 697) ^ ((key >> (h & 0x1f)) ^
                    // (h * value)), so h is what carries state from cell to cell.
                    spread = doubled * 697 ^ (key >> (h & 0x1f) ^ h * value);
                    for (int round = 0; round < 4; round++) {
                        // Compares h with key - round for rounds 0 to 3; the first arm runs only
                        // on an exact match.
                        if (key - round == h) {
                            h = Integer.rotateRight(spread, this.seed & 0x1f) ^ (spread ^ value);
                        } else {
                            // Groups as h -= (spread << (h & 0x1f)) ^ ((spread + round) * 97).
                            h -= spread << (h & 0x1f) ^ (spread + round) * 97;
                        }
                    }
                    c++;
                    h ^= doubled;
                }
            }
        }

        // High word (rotateLeft(h, 26) ^ key ^ spread) and low word h, packed with the mask so h's
        // sign stays out of the high word.
        return (long) (Integer.rotateLeft(h, 26) ^ key ^ spread) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Spreads up to 32 values over buckets 0 to 3 in a TreeMap, so iteration lists buckets in
     * ascending key order. Each bucket stores transformed entries in input order, and buckets that
     * receive nothing are absent rather than mapped to empty lists.
     */
    public Map<Integer, List<Integer>> groupIntoTreeBuckets(int[] values) {
        // Group values into buckets using a scrambled key and a TreeMap for ordering.
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int h = 244354290;
        int tempA = reverseBytes ^ 0xe908cf2;

        int length = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int n = 0; n < length; n++) {
            int v = values[n];
            Integer.rotateLeft(tempA, h & 0x1f);
            int shift = v & 0x1f;
            int i = 0;
            int remaining;
            // Two passes of tempA = (tempA + h) * 7 run. remaining is set to 2 each time the loop
            // head runs, so the next loop also makes two passes.
            while (true) {
                remaining = 2;
                if (i >= 2) {
                    break;
                }
                tempA = (tempA + h) * 7;
                i++;
            }
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                tempA *= h;
                key -= (Integer.reverseBytes(next) ^ tempA) + (key + h);
                remaining = next;
            }
            // The two tempA terms cancel, leaving tempA = bitCount(v), 0 to 32. The stored entry
            // is therefore v ^ bitCount(v); for example, 7 is stored as 7 ^ 3 = 4.
            tempA ^= Integer.bitCount(v) ^ tempA;
            // >>> shifts in zeros, so the amount subtracted from h is never negative.
            h -= tempA >>> shift;
            key += h >> (this.seed & 0x1f);

            // Clearing the sign bit keeps the remainder non-negative. Java's % on a negative int
            // returns a negative result (-7 % 4 is -3), while -7 & 0x7fffffff is 2^31 - 7, whose
            // remainder mod 4 is 1.
            int bucket = ((Integer.rotateLeft(h, 10) + tempA ^ key) & 0x7fffffff) % 4;

            // Creates a bucket's list on first use, so only buckets that receive a value appear in
            // the map.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(v ^ tempA);
        }
        return buckets;
    }

    /**
     * Spreads up to 32 ints, visited last to first, over buckets 0 to 11, storing item ^ temp.
     * Buckets appear in the LinkedHashMap in the order they first receive an item, and empty
     * buckets are absent.
     */
    public Map<Integer, List<Integer>> groupIntoBuckets12(int[] data) {
        // Partition a list of integers into 12 buckets based on a computed key.
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int hashValue = 244354768;
        int temp = reverse ^ 0xe908ed0;

        int dataLength = (data == null) ? 0 : Math.min(data.length, 32);

        Map<Integer, List<Integer>> bucketMap = new LinkedHashMap<Integer, List<Integer>>();

        for (int idx = 0; idx < dataLength; idx++) {
            // Reads the capped range backwards; with 40 elements it reads indexes 31 down to 0.
            int item = data[dataLength - 1 - idx];
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Signed test on a wrapped sum, checked on each of the three passes.
                if (temp + key >= 25) {
                    // Multiplying by item means an item of 0 sets hashValue to 0 on this pass.
                    hashValue *= item;
                } else {
                    key += hashValue - key ^ (Integer.bitCount(temp) ^ temp);
                }
                remaining = next;
            }
            // temp - temp is zero, so this subtracts rotateRight(temp, hashValue & 0x1f).
            hashValue -= Integer.rotateRight(temp, hashValue & 0x1f) - (temp - temp);
            switch (Integer.rotateLeft(hashValue, this.seed & 0x1f) & 3) {
            case 0: hashValue ^= key * temp; break;
            case 1: hashValue -= this.seed ^ temp; break;
            case 2: temp -= (this.seed | key) ^ key & 0x26f; break;
            case 3: hashValue -= hashValue * temp; break;
            default: hashValue -= Integer.lowestOneBit(hashValue) ^ hashValue; break;
            }

            int folded = temp ^ ((this.seed | key) ^ key & 0x3c6);
            // Groups as folded ^ (reverseBytes(folded) ^ key ^ (key with its lowest set bit
            // cleared)).
            temp = folded ^ (Integer.reverseBytes(folded) ^ key ^ (Integer.lowestOneBit(key) ^ key));
            // The same sign-clearing trick as the four-bucket version, here with % 12, keeps
            // bucket between 0 and 11.
            int bucket = ((Integer.rotateLeft(hashValue, 27) + temp ^ key) & 0x7fffffff) % 12;

            List<Integer> group = bucketMap.get(bucket);
            if (group == null) {
                group = new ArrayList<Integer>();
                bucketMap.put(bucket, group);
            }
            group.add(item ^ temp);
        }

        return bucketMap;
    }

    /**
     * Reads up to the first 64 characters from last to first and cuts them into tokens, closing a
     * token when bit 0 of a hash is zero. Tokens hold the characters in reversed order, so joining
     * them gives the reverse of the capped input; "abc" joins back as "cba". Null input gives an
     * empty list.
     */
    public List<String> splitHashWords(String text) {
        // Split a text, read backwards, into tokens whose length depends on hash bits.
        int key = this.seed;
        int h = 0xe908c3d ^ Integer.reverseBytes(key);

        String work = (text == null) ? "" : text;
        int limit = Math.min(work.length(), 64);

        List<String> tokens = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();

        for (int pos = 0; pos < limit; pos++) {
            int[] parts = new int[2];
            // Reads from the end of the capped prefix, so characters after index 63 are never
            // seen.
            char current = work.charAt(limit - 1 - pos);
            int tempA = (key + current) * 405;
            parts[0] = key ^ current;
            parts[1] = (key + this.seed) * 65;
            for (int k = 0; k < 2; k++) {
                Integer.reverseBytes(parts[k]);
            }
            int delta = tempA ^ h;
            key = delta ^ delta;
            buffer.append(current);
            // Groups as ((rotateLeft(tempA, 6) + h) ^ key) & 1, so mod is 0 or 1, and 0 closes the
            // token after the current character.
            int mod = (Integer.rotateLeft(tempA, 6) + h ^ key) & 1;
            if (mod == 0) {
                tokens.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // Keeps the last partial token so no character is lost.
        if (buffer.length() > 0) tokens.add(buffer.toString());
        return tokens;
    }

    /**
     * For up to 32 ints, records the running long accumulator after each step, subtracting one
     * packed 64-bit word per element; outputs[i-1] - outputs[i] equals step i's word in wrapping
     * long arithmetic. key is never reassigned here, so it stays equal to seed throughout.
     */
    public long[] runningLongHashes(int[] values) {
        // Builds a running 64-bit accumulator over the values and records every step.
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int stateA = 244354926;
        int stateB = reverse ^ 0xe908f6e;
        int count = (values == null) ? 0 : Math.min(values.length, 32);

        long[] outputs = new long[count];
        long acc = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int next;
            // The first arm runs only when the wrapped product key * value equals stateA exactly.
            if (key * value == stateA) {
                // stateB | stateB is stateB, so this subtracts stateB with bits 0xb9 cleared.
                stateA -= (stateB | stateB) ^ stateB & 0xb9;
                next = Integer.rotateRight(key, key & 0x1f) + (stateB + stateA) * 153;
            } else {
                next = stateB - (stateA << (stateB & 0x1f));
            }
            // Groups as next + ((stateA - key) ^ (stateA ^ key)).
            stateB = next + (stateA - key ^ (stateA ^ key));
            // key equals seed, so key - seed is 0 and mixed reduces to reverseBytes(value) ^
            // stateB.
            int mixed = key - this.seed + (Integer.reverseBytes(value) ^ stateB);
            int shift = key & 0x1f;
            int folded = mixed - (stateB >>> shift ^ Integer.rotateLeft(key, this.seed & 0x1f));
            int rounds = 4;
            // Four passes run, with rounds equal to 4, 3, 2 and 1, each setting a different
            // rotation of key.
            do {
                folded += stateB + key;
                stateB ^= (key + folded) * 353 ^ Integer.rotateRight(key, rounds & 0x1f);
            } while (--rounds > 0);
            stateA = folded - (Integer.rotateRight(stateB, shift) - Integer.rotateLeft(stateB, folded & 0x1f));
            // The masked stateA is the low word and rotateLeft(stateA, 30) ^ key ^ stateB is the
            // high word; the mask keeps a negative stateA from sign-extending into the high word.
            acc -= stateA & 0xffffffffL ^ (long) (Integer.rotateLeft(stateA, 30) ^ key ^ stateB) << 32;
            outputs[index] = acc;
        }
        return outputs;
    }

    /**
     * Mixes a single int with seed in one pass and keeps no state between calls, so the same value
     * and seed always give the same result.
     */
    public int scrambleInt(int value) {
        // Scrambles a single int with the seed.
        int x = seed ^ value;
        int reversed = Integer.reverse(x) ^ 0xe908c63;
        // Groups as the constant XORed with ((reversed + constant) ^ (lowestOneBit(reversed) ^
        // x)).
        int mixed = 0xe908c63 ^ (reversed + 244354147 ^ (Integer.lowestOneBit(reversed) ^ x));
        int shift = x & 0x1f;
        // Groups as mixed ^ (rotateRight(x, shift) + (reversed << shift)).
        int spread = mixed ^ Integer.rotateRight(x, shift) + (reversed << shift);
        int result;
        // 437 is odd, so multiplying by it is a one-to-one map on 32-bit ints, and the else arm
        // runs for exactly one value of reversed + value.
        if ((reversed + value) * 437 != 21) {
            result = spread + (reversed ^ x);
            // result - result is zero, so x is XORed with rotateRight(x, value & 0x1f).
            x ^= Integer.rotateRight(x, value & 0x1f) + (result - result);
        } else {
            // Groups as spread - ((spread << shift) ^ (x - seed)).
            result = spread - (spread << shift ^ x - seed);
        }
        int tail = reversed - ((reversed + result) * 925 ^ (Integer.reverseBytes(seed) ^ x));
        // Groups as (rotateLeft(result, 5) - tail) ^ x.
        return Integer.rotateLeft(result, 5) - tail ^ x;
    }

    /**
     * Walks up to 32 elements, updating a running hash whose start comes from target, and returns
     * the last index where that hash equals target. It returns -1 when nothing matches or the
     * array is null or empty. Every element is visited even after a match, so a later match
     * replaces an earlier one.
     */
    public int findHashIndex(int[] values, int target) {
        // Returns the last index whose running hash equals the target, or -1.
        int reverseBytes = Integer.reverseBytes(seed ^ target);
        int stateA = 244354414;
        int stateB = reverseBytes ^ 0xe908d6e;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int shift = stateB & 0x1f;
            int shifted = stateB >> shift;
            // Groups as stateA ^ (stateA + stateA).
            int doubled = stateA ^ stateA + stateA;
            stateA = doubled + Integer.rotateRight(doubled, shift);
            int acc = (stateA + stateA) * 957;
            Integer.rotateRight(shifted, value & 0x1f);
            // None of seed, shifted or stateA changes inside this loop, so acc grows by three
            // times the same amount.
            for (int round = 0; round < 3; round++) {
                acc += seed + shifted - stateA * stateA;
            }
            stateB = Integer.reverseBytes(acc) ^ shifted;
            // Inside the parentheses, - binds before ^, so the hash compared is shifted ^
            // (rotateLeft(stateA, 27) - stateB).
            if ((shifted ^ Integer.rotateLeft(stateA, 27) - stateB) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Spreads up to 32 values, read last to first, over buckets 0 to 7 in first-use order, storing
     * value ^ state. key is never reassigned, and value affects only the stored entry; the bucket
     * comes from state, which moves on with each position.
     */
    public Map<Integer, List<Integer>> groupIntoBuckets8(int[] values) {
        // Partition the values, last first, into 8 buckets based on a computed key.
        int key = this.seed;
        int state = 0xe908ec2 ^ Integer.bitCount(key);
        int count = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            int current = this.seed;
            int spread = key ^ current;
            int shifted = state ^ current * state;
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                spread += spread ^ spread;
                // Arithmetic right shift by key's low five bits, applied on each of three passes,
                // so shifted keeps its sign.
                shifted >>= key & 0x1f;
                remaining = next;
            }
            state = shifted + Integer.rotateLeft(shifted, key & 0x1f);
            // Groups as ((rotateLeft(spread, 2) + state) ^ key); clearing the sign bit before % 8
            // keeps the bucket between 0 and 7.
            int bucket = ((Integer.rotateLeft(spread, 2) + state ^ key) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(value ^ state);
        }
        return buckets;
    }

    /**
     * Same contract as findHashIndex: it returns the last index whose running hash equals target,
     * or -1. Here the low five bits of each value set the final rotations of stateA and stateB.
     */
    public int findMixedHashIndex(int[] values, int target) {
        // Returns the last index whose running hash equals the target, or -1.
        int x = seed ^ target;
        int reverseBytes = Integer.reverseBytes(x);
        int stateA = 244354260;
        int stateB = reverseBytes ^ 0xe908cd4;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Groups as x ^= (stateA * x) ^ (stateB + x).
            x ^= stateA * x ^ stateB + x;
            Integer.reverse(x);
            Integer.rotateRight(stateA, stateA & 0x1f);
            for (int round = 0; round < 2; round++) {
                // x is fixed inside this loop, so two passes add 4 * x to stateA, wrapping.
                stateA += x + x;
            }
            // remaining starts at 1, so the body runs once per element, with next equal to 0.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (x + next > x) {
                    stateB += (stateA >>> (seed & 0x1f)) + (stateB >> (stateB & 0x1f));
                } else {
                    stateB = (stateB + seed) * 807;
                }
                remaining = next;
            }
            // Groups as stateA + (rotateLeft(stateB, x & 0x1f) - (seed + stateB)).
            int folded = stateA + (Integer.rotateLeft(stateB, x & 0x1f) - (seed + stateB));
            int shift = value & 0x1f;
            stateA = folded ^ Integer.rotateRight(folded, shift);
            stateB += Integer.rotateRight(stateA, shift);
            // The running hash rotateLeft(stateA, 19) ^ x ^ stateB is compared with target; a
            // match overwrites found.
            if ((Integer.rotateLeft(stateA, 19) ^ x ^ stateB) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Spreads up to 32 values, read last to first, over buckets 0 to 4 exclusive in first-use
     * order. value steers the state through the shift and the comparison, and each bucket stores
     * value ^ state.
     */
    public Map<Integer, List<Integer>> groupIntoBuckets4(int[] values) {
        // Partition the values, last first, into 4 buckets based on a computed key.
        int key = this.seed;
        int state = 0xe908c0b ^ Integer.reverse(key);
        int count = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            // Groups as rotateRight(state, key & 0x1f) + (state + state).
            int spread = Integer.rotateRight(state, key & 0x1f) + (state + state);
            int shift = value & 0x1f;
            state += spread >> shift;
            // Signed comparison of a wrapped sum with the value itself; when true, key is rebuilt
            // from state, value and spread.
            if (key + spread >= value) {
                key = state - value + (Integer.rotateLeft(spread, shift) ^ state >>> (spread & 0x1f));
            }
            // state | state is state, so folded is state with bits 0xd2 cleared.
            int folded = (state | state) ^ state & 0xd2;
            int rounds = 2;
            do {
                // Clearing bits 0x53 keeps bit 31, so a negative key always takes the first arm.
                // Otherwise the arm depends on whether the cleared key is at most rounds, which is
                // 2 and then 1.
                if (((key | key) ^ key & 0x53) <= rounds) {
                    key = this.seed + key + (key + state);
                } else {
                    state -= Integer.reverse(key) ^ folded ^ Integer.rotateRight(key, key & 0x1f);
                }
            } while (--rounds > 0);
            // Sign bit cleared before % 4, so the bucket is 0 to 3.
            int bucket = ((Integer.rotateLeft(folded, 2) + state ^ key) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(value ^ state);
        }
        return buckets;
    }

    /**
     * Folds up to 16 by 16 cells of a possibly jagged matrix into a long, row by row, skipping
     * null rows. stateA, key and stateB carry from cell to cell, and each cell value enters
     * through stateB and, for selector 0, through mix.
     */
    public long digestMatrix(int[][] matrix) {
        // Fold up to 16x16 cells of a matrix into a 64-bit digest.
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int stateA = 244354714;
        int stateB = reverse ^ 0xe908e9a;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    int rotateRight = Integer.rotateRight(key, key & 0x1f);
                    int current = this.seed;
                    // The stateB terms cancel in wrapping arithmetic, so mix = rotateRight(key,
                    // key & 0x1f) - seed.
                    int mix = stateB + (rotateRight - (stateB + current));
                    stateA += Integer.reverse(current) ^ key;
                    // * binds before &, so the selector is the low two bits of (stateA + mix) *
                    // 917. Selector 0 mixes the cell value into mix; the other selectors update
                    // key instead.
                    int selector = (stateA + mix) * 917 & 3;
                    if (selector != 0) {
                        int left;
                        int right;
                        if (selector != 1) {
                            // Selectors 2 and 3 XOR key with (seed | mix) ^ (mix & 0x2cc);
                            // selector 1 XORs it with stateA ^ mix ^ rotateRight(stateA, stateA &
                            // 0x1f).
                            left = this.seed | mix;
                            right = mix & 0x2cc;
                        } else {
                            left = stateA ^ mix;
                            right = Integer.rotateRight(stateA, stateA & 0x1f);
                        }
                        key ^= left ^ right;
                    } else {
                        mix ^= (mix + value) * 563;
                    }
                    Integer.reverse(key);
                    // stateA is fixed inside this loop, so three passes subtract the same rotation
                    // three times.
                    for (int round = 0; round < 3; round++) {
                        mix -= Integer.rotateLeft(stateA, stateA & 0x1f);
                    }
                    // Groups as mix - (key - stateA - (value + stateA) * 747), which ties the cell
                    // value into the carried state.
                    stateB = mix - (key - stateA - (value + stateA) * 747);
                }
            }
        }
        return (long) (Integer.rotateLeft(stateA, 4) ^ key ^ stateB) << 32 ^ stateA & 0xffffffffL;
    }

    /**
     * Spreads up to 32 values over buckets 0 to 13 in a TreeMap, so buckets iterate in ascending
     * order, and each bucket stores value ^ spread in input order. value affects only the stored
     * entry; the bucket comes from the running state.
     */
    public Map<Integer, List<Integer>> groupIntoTreeBuckets14(int[] values) {
        // Group values into 14 sorted buckets using a scrambled key.
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int state = 244354285;
        int spread = bitCount ^ 0xe908ced;
        int count = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Groups as spread + (state >> (state & 0x1f)), an arithmetic shift.
            int mix = spread + (state >> (state & 0x1f));
            key ^= state - this.seed + (mix >>> (key & 0x1f));
            for (int round = 0; round < 4; round++) {
                // (mix ^ state) == state holds exactly when mix is 0.
                if ((mix ^ state) == state) {
                    state -= key + key;
                } else {
                    key ^= state * state;
                }
            }
            // Groups as mix - ((mix - state) ^ rotateRight(key, state & 0x1f)).
            int folded = mix - (mix - state ^ Integer.rotateRight(key, state & 0x1f));
            state ^= Integer.rotateRight(state, key & 0x1f);
            spread = folded - (this.seed + state) * 443;
            // Sign bit cleared before % 14, so the bucket is 0 to 13.
            int bucket = ((Integer.rotateLeft(state, 5) ^ key ^ spread) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(value ^ spread);
        }
        return buckets;
    }

    /**
     * Same shape as combineHashPair with different mixing: two magnitudes, each at least 1, go
     * through Euclid, and their GCD is XORed with a mixed int that is sign-extended to long.
     */
    public long foldHashPair(int valA, int valB) {
        // Mix two integers into one 64-bit value, finishing with a GCD walk.
        int x = valA ^ valB ^ seed;
        int reversed = 0xe908e8b ^ Integer.reverse(x);
        int spread = (Integer.bitCount(reversed) ^ x) + (x ^ reversed);
        int round = 0;
        for (int k = 0; k < 2; k++) {
            spread -= Integer.rotateRight(spread, x & 0x1f);
            reversed += x + spread - (reversed - x);
        }
        Integer.highestOneBit(reversed);
        // round is still 0 from its declaration, so this loop runs two passes.
        for (; round < 2; round++) {
            // Groups as x -= ((x | spread) ^ (x & 0x315)) ^ (x + reversed).
            x -= (x | spread) ^ x & 0x315 ^ x + reversed;
        }
        int scaled = x + seed * spread;
        int shifted = scaled + (scaled << (reversed & 0x1f));
        // Groups as reversed + ((reversed - shifted) ^ (reversed * valA)).
        int folded = reversed + (reversed - shifted ^ reversed * valA);
        int tail = shifted - (spread ^ valA);
        // Widening before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the added 1
        // keeps both operands at least 1.
        long a = Math.abs((long) valA) + (tail & 0xff) + 1L;
        long b = Math.abs((long) valB) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                // Only ^ joins the three ints, so they are combined left to right and then
                // sign-extended against the long GCD.
                return prev ^ (tail ^ Integer.rotateLeft(spread, 4) ^ folded);
            }
            b = prev % a;
        }
    }

    /**
     * Folds up to 16 by 16 cells into a long, row by row, skipping null rows. Each cell value sets
     * the shift, enters key through its highest set bit, and reaches stateB through the shifted
     * stateA.
     */
    public long reduceMatrix(int[][] matrix) {
        // Fold up to 16x16 cells of a matrix into a 64-bit value.
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int stateA = 244354016;
        int stateB = bitCount ^ 0xe908be0;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    int shift = value & 0x1f;
                    // Groups as stateB ^ ((key * stateA) ^ (stateB << shift)).
                    int mix = stateB ^ (key * stateA ^ stateB << shift);
                    for (int round = 0; round < 4; round++) {
                        // Four passes run. A signed comparison of key ^ mix with mix decides
                        // whether mix or key changes.
                        if ((key ^ mix) >= mix) {
                            mix = (mix ^ Integer.lowestOneBit(this.seed)) - (key - key);
                        } else {
                            key = Integer.rotateRight(stateA, key & 0x1f) ^ (stateA ^ stateA);
                        }
                    }
                    // The old key cancels, so key becomes highestOneBit(value) ^ (mix + old key).
                    key ^= Integer.highestOneBit(value) ^ key ^ mix + key;
                    int current = this.seed;
                    // - binds before &, so the case is the low two bits of stateA - seed.
                    switch (stateA - current & 3) {
                    case 0: key ^= Integer.bitCount(stateA) ^ mix; break;
                    case 1: key += (key ^ current) - Integer.rotateLeft(mix, current & 0x1f); break;
                    case 2: stateA = mix + key ^ mix >> (current & 0x1f); break;
                    case 3: mix ^= stateA; break;
                    default: mix = (current + stateA) * 177; break;
                    }
                    // Groups as mix - ((stateA >>> shift) + ((seed | mix) ^ (mix & 0x242))).
                    stateB = mix - ((stateA >>> shift) + ((this.seed | mix) ^ mix & 0x242));
                    stateA = stateA + stateB + (Integer.lowestOneBit(key) ^ stateB);
                }
            }
        }
        // High word (rotateLeft(stateA, 19) - stateB) ^ key and low word stateA, masked against
        // sign extension.
        return (long) (Integer.rotateLeft(stateA, 19) - stateB ^ key) << 32 ^ stateA & 0xffffffffL;
    }

    /**
     * Maps up to 64 characters, read last to first, to one output character each, so the result is
     * as long as the capped input. Output character k reflects input character limit - 1 - k and
     * everything read before it. Null input gives an empty string.
     */
    public String printableDigest(String text) {
        // Maps the text, read backwards, to printable characters from ' ' to '_'.
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 244354603;
        int spread = reverseBytes ^ 0xe908e2b;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(limit - 1 - pos);
            // Four passes run, each XORing key with -(spread * spread), since spread - spread
            // cancels.
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                key ^= spread - spread - spread * spread;
                state ^= this.seed * state ^ (key + state) * 417;
                remaining = next;
            }
            // spread -= spread - key leaves spread equal to key.
            spread -= spread - key;
            int sum = key + (this.seed + state);
            // sum + ch * sum equals sum * (ch + 1) in wrapping arithmetic, and the character
            // enters the state only through this multiply.
            key = sum + ch * sum;
            for (int round = 0; round < 3; round++) {
                // Three passes run. The first arm needs state ^ key to equal spread exactly;
                // otherwise key grows by (seed + state) * 437.
                if ((state ^ key) == spread) {
                    spread -= ((spread | key) ^ spread & 0x12a) + (this.seed ^ state);
                } else {
                    key += (this.seed + state) * 437;
                }
            }
            state -= Integer.reverse(spread) ^ spread ^ (spread + state) * 671;
            // Masking keeps 0 to 63 and adding 32 moves the code to 32 to 95, so 0 maps to ' ' and
            // 63 maps to '_'.
            builder.append((char) (((Integer.rotateLeft(state, 7) - spread ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Splits up to 64 characters, in order, into non-empty chunks, closing one when bit 1 of a
     * hash is zero, and returns them as an array. Joining the array gives back the capped input.
     * Null input gives an empty array.
     */
    public String[] splitMixedChunks(String input) {
        // Split the input string into chunks where a hash bit is clear; return as an array.
        int key = this.seed;
        int state = 0xe908c35 ^ Integer.reverse(key);
        String safeStr = (input == null) ? "" : input;
        int length = Math.min(safeStr.length(), 64);

        List<String> chunks = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = safeStr.charAt(i);
            int doubled = state + state;
            // state - (2 * state - key) equals key - state, so state is replaced by key - state.
            state -= doubled - key;
            int current = this.seed ^ state;
            for (int round = 0; round < 4; round++) {
                // Four passes run. - binds before &, so the shift distance is (doubled - (...)) &
                // 0x1f, and >>> fills from the left with zeros before reverseBytes(round) ^
                // current is subtracted.
                doubled = (current >>> (doubled - ((current >> (doubled & 0x1f)) + (current + current) * 149) & 0x1f))
                        - (Integer.reverseBytes(round) ^ current);
            }
            // Groups as ((seed | state) ^ (state & 0x1ed)) >= doubled, a signed comparison that
            // decides how the character is mixed into key.
            if (((this.seed | state) ^ state & 0x1ed) >= doubled) {
                doubled = current * doubled - (doubled << (ch & 0x1f));
                key = current - (Integer.rotateLeft(doubled, state & 0x1f) ^ state >>> (doubled & 0x1f));
            } else {
                key = current ^ (doubled ^ ch);
            }
            // Groups as doubled ^ ((key | state) ^ (key & 0xb6)).
            int folded = doubled ^ ((key | state) ^ key & 0xb6);
            chunk.append(ch);
            // Only bit 1 of rotateLeft(folded, 13) ^ key ^ state decides whether the chunk closes
            // after this character.
            if (((Integer.rotateLeft(folded, 13) ^ key ^ state) & 2) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Keeps the last partial chunk so no trailing character is lost.
        if (chunk.length() > 0) {
            chunks.add(chunk.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }
}
