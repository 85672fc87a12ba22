/*
 * Derives hashes, bucket maps, printable encodings, character histograms, text pieces and scaled
 * numbers by driving a few int registers through wrapping arithmetic, rotations and bit tests,
 * each register started from the instance seed and fixed constants. The methods are independent of
 * one another: each folds in at most a fixed amount of input (64 characters, 32 array elements, a
 * 16 by 16 grid, or a list length clamped to 0..64), reads the fields but never writes them, and
 * treats null input as empty. Calls may therefore run in any order, and apart from mixWithLibrary,
 * which calls a HashMixer10 it creates, the same arguments and seed give the same result.
 */
package app.hash31;

import hashing17.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds one mutable seed that every method mixes in; nothing else changes between calls, so a
 * call's result depends only on its arguments and on seed at the time of the call.
 */
public final class MixHasher2 {
    /**
     * Public and non-final: assigning it changes the output of every method from then on, and most
     * methods read it several times per call rather than caching it once.
     */
    public int seed;
    public final long baseKey;

    /**
     * Every instance starts with the same seed and base key, so two new instances give identical
     * results until seed is reassigned.
     */
    public MixHasher2() {
        this.seed = 0x9FA66;
        this.baseKey = 0x3161463BL;
    }

    /**
     * Hashes up to 64 characters under key: state starts as key XOR seed, and for each character
     * acc takes three conditional additions, a rotation stir resets mix, one of four
     * seed-dependent updates runs, and the character is folded into state. A null or empty text
     * skips the loop, so the result then depends only on key and seed.
     */
    public int hashString(String text, int key) {
        int state = key ^ this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 828459453;
        int mix = bitCount ^ 0x316149bd;
        if (text == null) text = "";
        // Characters from index 64 on never reach the loop, so two texts that share their first 64
        // characters hash alike under the same key.
        int limit = Math.min(text.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char c = text.charAt(pos);
            int round = 3;
            do {
                // Runs exactly three times (round 3, 2, 1); the ternary picks state squared or
                // (mix + state) * 51 by comparing a signed value with the round counter.
                acc += (Integer.lowestOneBit(acc) ^ state) > round
                        ? state * state
                        : (mix + state) * 51;
            } while (--round > 0);
            acc = state ^ state ^ acc;
            int doubled = state + state;
            int stir = doubled * 313 + Integer.rotateRight(acc, acc & 0x1f);
            // Keeping the low five bits gives a distance of 0..31, e.g. stir = 0x25 gives shift 5;
            // rotations and shifts below use the same range.
            int shift = stir & 0x1f;
            mix = stir + (Integer.rotateRight(stir, shift) + (acc << shift));
            int seedValue = this.seed;
            // Precedence makes this (acc | seedValue) ^ (acc & 0x17a), and & 3 leaves a selector
            // in 0..3.
            switch (((acc | seedValue) ^ acc & 0x17a) & 3) {
                case 0:
                    acc -= doubled ^ Integer.rotateLeft(acc, seedValue & 0x1f);
                    break;
                case 1:
                    acc += mix + c;
                    break;
                case 2:
                    mix += mix >> (state & 0x1f);
                    break;
                case 3:
                    state -= state << (seedValue & 0x1f);
                    break;
                default:
                    acc = seedValue * mix;
                    break;
            }
            int product = mix * c;
            // The character also enters state here, through a rotation by its low five bits and a
            // product with mix, so characters that share their low five bits still differ through
            // product.
            state += Integer.rotateLeft(acc, c & 0x1f) ^ product;
        }
        // Precedence evaluates this as (rotateLeft(acc, 17) - mix) ^ state.
        return Integer.rotateLeft(acc, 17) - mix ^ state;
    }

    /**
     * Combines two ints into one; first and second only ever appear together as first ^ second ^
     * seed, so swapping the arguments gives the same result, as does any pair with the same XOR,
     * e.g. (3, 5), (5, 3) and (6, 0).
     */
    public int mixPair(int first, int second) {
        int state = Integer.reverseBytes(first ^ second ^ seed) ^ 0x316149d9;
        int round = 4;
        do {
            if ((state + round) * 195 >= state) state ^= state;
        } while (--round > 0);
        // Built only from constants, so bits has the same value on every call.
        int bits = Integer.bitCount(828459481) ^ 0x316149d9;
        // Precedence makes this bits ^ (rotateLeft(...) + state).
        return bits ^ Integer.rotateLeft(828459481 + (state + 828459481 + (828459481 + bits) * 417) - (state - seed), 15) + state;
    }

    /**
     * Sorts up to 32 values into buckets 0..15, visiting them from index count - 1 down to 0; the
     * TreeMap returns buckets in ascending key order, and each list holds the masked values in
     * visiting order. Buckets that receive nothing are absent, and a null array gives an empty
     * map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int work = this.seed;
        int reg = Integer.reverseBytes(work) ^ 0x316147c3;

        int count = 0;
        if (values != null) {
            count = Math.min(values.length, 32);
        }

        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            // Reading back to front means that, with more than 32 values, element 31 is processed
            // first and elements from 32 on are never read.
            int v = values[count - 1 - i];
            // The value steers mix through the shift distance v & 0x1f here and through
            // Integer.reverse(v) when reg is recomputed below.
            int mix = (reg ^ work) - (828458947 >>> (v & 0x1f));
            int round = 4;
            do {
                int shifted = work >>> (mix & 0x1f);
                mix = shifted ^ (0x316147c3 ^ shifted);
            } while (--round > 0);
            work ^= Integer.rotateLeft(828458947, this.seed & 0x1f) - (mix + work) * 743;
            reg = mix - ((Integer.reverse(v) ^ mix) - (work - 828458947));
            // Clearing the sign bit before % keeps the bucket non-negative: a raw -1 becomes
            // 2147483647, and 2147483647 % 16 = 15. Precedence reads the left part as
            // (rotateLeft(...) + reg) ^ work.
            int bucket = ((Integer.rotateLeft(828458947, 21) + reg ^ work) & 0x7fffffff) % 16;
            // A bucket's list is created on its first value, so only buckets that actually receive
            // a value appear as keys.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            // Stores v masked by the same reg that chose the bucket, so XORing an entry with that
            // step's reg gives back v.
            list.add(v ^ reg);
        }
        return map;
    }

    /**
     * Hashes up to 64 characters under key; state starts from key XOR seed and mix from the bit
     * reversal of that value, then each character updates diff and mix, picks a twist by a branch,
     * and rebuilds state and acc, with the character multiplied into acc.
     */
    public int digestString(String text, int key) {
        int state = key ^ this.seed;
        int reversed = Integer.reverse(state);
        int acc = 828459425;
        int mix = reversed ^ 0x316149a1;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            for (int j = 0; j < 4; j++) {}
            int diff = (Integer.bitCount(mix) ^ mix) - (mix + acc);
            mix ^= acc ^ diff ^ this.seed * diff;
            int twist;
            // Compares the rotated acc with the character code as signed ints, so any negative
            // rotation takes the first branch.
            if (Integer.rotateRight(acc, mix & 0x1f) <= c) {
                twist = diff - (acc ^ c);
                mix += (Integer.reverse(acc) ^ mix) - (mix + mix);
            } else {
                int seedValue = this.seed;
                twist = diff ^ (seedValue * diff ^ ((diff | seedValue) ^ diff & 0x9e));
            }
            // Precedence groups this as (((twist + (...)) | mix) ^ (mix & 0x2d2)) + (acc >> (mix &
            // 0x1f)); >> is arithmetic, so a negative acc adds a negative term.
            state = ((twist + (((acc | c) ^ acc & 0x3dc) - (mix ^ acc)) | mix) ^ mix & 0x2d2) + (acc >> (mix & 0x1f));
            // Multiplies the character by the new state, so a character with code 0 leaves acc
            // unchanged at this step.
            acc += c * state - (state - state);
        }
        return Integer.rotateLeft(acc, 4) - mix ^ state;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result has min(length,
     * 64) characters; each output comes from registers that have absorbed all earlier characters,
     * so the same character can encode differently at different positions.
     */
    public String encodeChars(String text) {
        int work = this.seed;
        int reverseBytes = Integer.reverseBytes(work);
        int reg = 828459043;
        int mask = reverseBytes ^ 0x31614823;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            // reg and seed stay fixed inside this loop, so work gains the same term bitCount(seed)
            // ^ reg three times.
            for (int j = 0; j < 3; j++) {
                work += Integer.bitCount(this.seed) ^ reg;
                mask = reg >> (this.seed & 0x1f);
            }
            int delta = reg - Integer.rotateRight(work, work & 0x1f);
            // The character enters work through the rotation distance c & 0x1f and enters mask
            // below through (c + work) * 439.
            work -= delta & 0x52 ^ (this.seed | delta) ^ Integer.rotateLeft(work, c & 0x1f);
            int seedValue = this.seed;
            int folded = mask ^ ((mask | seedValue) ^ mask & 0x36e);
            mask = folded ^ (Integer.rotateLeft(folded, seedValue & 0x1f) ^ (c + work) * 439);
            reg = work - this.seed;
            // Taking the low six bits and adding 32 keeps each output in printable ASCII 32..95: a
            // low six-bit value of 0 gives a space and 63 gives '_'.
            char enc = (char) (((Integer.rotateLeft(reg, 10) - mask ^ work) & 0x3f) + 32);
            sb.append(enc);
        }
        return sb.toString();
    }

    /**
     * Puts up to 32 values, read front to back, into buckets 0..11; the LinkedHashMap keeps
     * buckets in the order they first received a value rather than numeric order, and each list
     * holds v ^ mask in input order.
     */
    public Map<Integer, List<Integer>> groupByBucketOrdered(int[] values) {
        int work = this.seed;
        int reverseBytes = Integer.reverseBytes(work);
        int reg = 828459404;
        int mask = reverseBytes ^ 0x3161498c;
        int count = 0;
        if (values != null) {
            count = Math.min(values.length, 32);
        }

        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // Compares signed sums, so the result depends on wrap-around: with reg positive and
            // work near Integer.MAX_VALUE the sum wraps negative and the else branch runs.
            if (reg + work > work) {
                int rotated = Integer.rotateLeft(work, reg & 0x1f);
                int mixed = mask ^ v;
                reg += rotated + mixed;
                work ^= mixed;
            } else {
                reg += work + work + work * work;
            }
            int spread = mask - v - (work ^ work);
            for (int j = 0; j < 4; j++) {
                reg -= reg * reg + Integer.rotateRight(spread, reg & 0x1f);
                spread ^= (spread ^ reg) - (reg + work) * 777;
            }
            work = Integer.rotateLeft(work, work & 0x1f);
            mask = (this.seed | work) ^ work & 0x20d;
            // % 12 on a non-negative value gives buckets 0..11, e.g. 2147483647 % 12 = 7.
            int bucket = ((Integer.rotateLeft(reg, 15) ^ work ^ mask) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            // Stores the value masked by the mask computed for this element after the bucket was
            // chosen, so XORing with that mask recovers v.
            list.add(v ^ mask);
        }
        return map;
    }

    /**
     * Turns up to 32 inputs into derived ints, one per input, and returns those derived values
     * sorted, not the inputs themselves; desc selects descending order and a null array gives an
     * empty result.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int work = this.seed;
        int mix = 0x316148b5 ^ Integer.bitCount(work);
        int len = 0;
        if (values != null) {
            len = Math.min(values.length, 32);
        }

        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int[] temp = new int[3];
            int v = values[i];
            int product = this.seed * work;
            temp[0] = (work | mix) ^ work & 0x3c7;
            temp[1] = mix + v;
            temp[2] = work ^ product;
            for (int k = 0; k < 3; k++) {
                int t = temp[k];
                product -= (mix ^ t) - (mix - t);
            }
            // mix carries from one element to the next, so each derived value depends on all
            // earlier inputs as well as its own.
            mix = Integer.reverseBytes(this.seed) ^ product ^ ((mix | v) ^ mix & 0x368);
            work = mix << (v & 0x1f);
            // Precedence makes this (rotateLeft(product ^ mix, 9) - mix) ^ work.
            out[i] = Integer.rotateLeft(product ^ mix, 9) - mix ^ work;
        }

        // Insertion sort on at most 32 entries: each key moves left past larger entries, or past
        // smaller ones when desc is true, and the strict comparison leaves equal values in their
        // order. E.g. ascending on [5, 2, 9, 2] gives [2, 2, 5, 9].
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0
                    && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters of text into consecutive pieces: each character is appended to
     * the current piece, and the piece is closed after it when a register bit test passes, so
     * joining the pieces gives back the truncated text and no piece is empty. Null or empty text
     * gives an empty list.
     */
    public List<String> chunkText(String text) {
        int work = this.seed;
        int reverse = Integer.reverse(work);
        int reg = 828458580;
        int mask = reverse ^ 0x31614654;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int grown = mask + mask * reg;
            int folded = grown ^ (grown ^ grown) - (reg + work);
            int high = Integer.highestOneBit(this.seed) ^ reg;
            int round = 3;
            // high & 3 picks one of three updates: 0 recomputes reg, 1 recomputes work, and 2 or 3
            // fold the character into reg.
            switch (high & 3) {
                case 0:
                    reg = Integer.bitCount(folded) ^ work;
                    break;
                case 1:
                    work = this.seed + reg;
                    break;
                default: {
                    int merged = reg | c;
                    reg ^= (reg & 0x27c ^ merged) + (merged ^ reg & 0x1cd);
                    break;
                }
            }
            int zero;
            do {
                zero = reg ^ reg;
            } while (--round > 0);
            mask = zero ^ (Integer.bitCount(work) ^ zero) - (this.seed ^ work);
            current.append(c);
            // Cuts after the current character when the low bit of (rotateLeft(reg, 6) + mask) ^
            // work is 0.
            if (((Integer.rotateLeft(reg, 6) + mask ^ work) & 1) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the trailing piece that no bit test closed; without this step the last characters
        // would be lost.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Counts up to the first 32 strings under derived keys: each key is the trimmed string (empty
     * for null) followed by a one- or two-digit hex suffix in 0..1f from the register state, and
     * the LinkedHashMap holds each key's count in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int work = this.seed;
        int bitCount = Integer.bitCount(work);
        int reg = 828459082;
        int mask = bitCount ^ 0x3161484a;
        int count = 0;
        if (values != null) {
            count = Math.min(values.length, 32);
        }

        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String s = values[i];
            // A null element contributes hash 0 to the registers.
            int h = s == null ? 0 : s.hashCode();
            work += (work >> (this.seed & 0x1f)) + (mask << (h & 0x1f));
            mask -= (Integer.highestOneBit(mask) ^ mask) + (mask + mask) * 531;
            int round = 4;
            do {
                if (mask * mask != reg) {
                    work = this.seed ^ mask;
                } else {
                    work = Integer.rotateLeft(work, work & 0x1f) - ((reg | mask) ^ reg & 0x27);
                }
            } while (--round > 0);
            reg += (reg + reg) * 847;
            int seedValue = this.seed;
            int next = 1;
            // Precedence makes the selector ((work + seedValue) * 29) & 3; values 2 and 3 share
            // the default update.
            switch ((work + seedValue) * 29 & 3) {
                case 0:
                    mask -= work + work;
                    break;
                case 1:
                    reg += ((mask | work) ^ mask & 0x62) - Integer.rotateLeft(work, mask & 0x1f);
                    break;
                default:
                    work -= seedValue * reg ^ (work ^ mask);
                    break;
            }
            // The suffix depends on state carried across elements, so the same string can land
            // under different keys; e.g. "a " with suffix value 3 gives key "a3".
            String key = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(reg, 11) + mask ^ work) & 0x1f);
            Integer prev = map.get(key);
            // An existing key's count rises by one and a new key starts at 1; putting an existing
            // key again keeps its original position in the LinkedHashMap.
            if (prev != null) {
                next = 1 + prev.intValue();
            }
            map.put(key, next);
        }
        return map;
    }

    /**
     * Maps up to 32 ints to as many outputs; each input enters through the shift distance v & 0x1f
     * and the term mask - v, and the registers carried from earlier elements shape every later
     * output.
     */
    public int[] transformInts(int[] values) {
        int work = this.seed;
        int bitCount = Integer.bitCount(work);
        int reg = 828459245;
        int mask = bitCount ^ 0x316148ed;
        int count = 0;
        if (values != null) {
            count = Math.min(values.length, 32);
        }

        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int seedValue = this.seed;
            int mixed = work - (reg - seedValue + mask * seedValue) ^ reg * mask;
            mask += (mask >>> (seedValue & 0x1f)) + (Integer.reverseBytes(seedValue) ^ mixed);
            // Exactly one branch runs per element; the else branch runs only when mixed + mask
            // wraps to exactly reg.
            if (mixed + mask != reg) {
                int high = Integer.highestOneBit(mixed) ^ mixed;
                int latestSeed = this.seed;
                reg -= high ^ (mask ^ latestSeed);
                work = mixed + ((latestSeed + mask) * 847 + (reg << (v & 0x1f)));
            } else {
                work = mixed - (mask >>> (v & 0x1f));
            }
            reg ^= (work | work) ^ work & 0xfa;
            // reg and mask stay fixed in these three rounds, so only work changes, taking v in
            // through mask - v each time.
            for (int j = 0; j < 3; j++) {
                work = work + ((reg << (mask & 0x1f)) - (mask - v)) - mask * reg;
            }
            // Precedence makes this rotateLeft(reg, 8) ^ work ^ mask, all three registers as left
            // after this element.
            out[i] = Integer.rotateLeft(reg, 8) ^ work ^ mask;
        }
        return out;
    }

    /**
     * Maps up to 32 ints one to one; reg is the running accumulator, and every output XORs a
     * rotated reg with work and mask.
     */
    public int[] mixInts(int[] values) {
        int work = this.seed;
        int bitCount = Integer.bitCount(work);
        int reg = 828459185;
        int mask = bitCount ^ 0x316148b1;
        int count = 0;
        if (values != null) {
            count = Math.min(values.length, 32);
        }

        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            for (int j = 0; j < 2; j++) {
                work -= (mask | work) ^ mask & 0x263 ^ reg * reg;
                mask -= this.seed * work + Integer.rotateRight(mask, work & 0x1f);
            }
            int spread = mask - ((work + v) * 733 - Integer.rotateRight(mask, this.seed & 0x1f));
            // reg becomes 2 × reg + v, a weighted sum of all inputs so far; e.g. from reg = 10,
            // inputs 1 then 2 give 21 then 44, with doubling wrapping past 32 bits.
            reg += reg + v;
            int shift = v & 0x1f;
            mask = spread + (Integer.rotateLeft(spread, shift) + Integer.rotateLeft(spread, this.seed & 0x1f));
            int seedValue = this.seed;
            // Selector is (mask | seedValue) ^ (mask & 0x4e) reduced to two bits: 0 and 1 have
            // their own updates, 2 and 3 share the default.
            switch (((mask | seedValue) ^ mask & 0x4e) & 3) {
                case 0:
                    mask = (mask >> (seedValue & 0x1f)) + (work << shift);
                    break;
                case 1:
                    work -= ((reg | work) ^ reg & 0x2c6) - (seedValue ^ reg);
                    break;
                default:
                    mask = (reg ^ seedValue) - (mask + work) * 969;
                    break;
            }
            out[i] = Integer.rotateLeft(reg, 29) ^ work ^ mask;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over 8 bins; each character adds a weight of 1 to 4, (mask &
     * 3) + 1, to one bin picked from the register state, so the bin totals sum to between limit
     * and 4 × limit.
     */
    public int[] histogram(String text) {
        int work = this.seed;
        int reverse = Integer.reverse(work);
        int reg = 828459069;
        int mask = reverse ^ 0x3161483d;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        int[] hist = new int[8];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int seedValue = this.seed;
            int mixed = reg ^ mask - seedValue - (work ^ c);
            // x ^ x is 0, so this branch runs only for the character with code 0.
            if ((mixed ^ mixed) == c) {
                int swapped = Integer.reverseBytes(seedValue) ^ work;
                int latestSeed = this.seed;
                reg = mixed - (swapped + (mask - latestSeed));
                mask = (mask ^ mask) + (latestSeed + work) * 403;
            } else {
                reg = mixed + ((mask | mixed) ^ mask & 0x33e);
            }
            mask = Integer.rotateLeft(mask, work & 0x1f);
            work -= work - work;
            // Bin index is the sign-cleared value mod 8, e.g. 2147483647 % 8 = 7; the weight uses
            // mask as rotated just above.
            hist[((Integer.rotateLeft(reg, 5) - mask ^ work) & 0x7fffffff) % 8] += (mask & 3) + 1;
        }
        return hist;
    }

    /**
     * Produces a byte array of length min(length, 32), one byte per position, from registers
     * started at reverseBytes(key ^ seed); a null array gives an empty result.
     */
    public byte[] transformBytes(byte[] bytes, int key) {
        int reverseBytes = Integer.reverseBytes(key ^ this.seed);
        int reg = 828459202;
        int mask = reverseBytes ^ 0x316148c2;
        int count = 0;
        if (bytes != null) {
            count = Math.min(bytes.length, 32);
        }

        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = bytes[i];
            int mixed = mask ^ reg;
            int seedValue = this.seed;
            int folded = mask * seedValue ^ ((reg | mixed) ^ reg & 0x15a);
            // The product wraps, so this compares signed, possibly wrapped values.
            if ((mixed + folded) * 35 < folded) {
                reg ^= (folded + seedValue) * 47;
            } else {
                mixed += ((folded | seedValue) ^ folded & 0x3bb) - mixed;
            }
            int[] steps = {reg + seedValue, seedValue * folded};
            for (int k = 0; k < 2; k++) {
                int step = steps[k];
                mixed = (folded << (step & 0x1f)) - step * reg;
            }
            mask = folded + (this.seed + mixed) - reg;
            // The cast keeps bits 0..7; precedence makes the value mixed ^ (rotateLeft(reg, 28) -
            // mask).
            out[i] = (byte) (mixed ^ Integer.rotateLeft(reg, 28) - mask);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces by the same append-then-test
     * scheme as chunkText, with its own register rules and cut test; null or empty text gives an
     * empty list.
     */
    public List<String> splitWords(String text) {
        int work = this.seed;
        int bitCount = Integer.bitCount(work);
        int reg = 828459019;
        int mask = bitCount ^ 0x3161480b;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int seedValue = this.seed;
            int sum = mask + (reg + seedValue);
            // Precedence makes this ((sum | c) ^ (sum & 0x1f2)) & 3, so the character helps choose
            // which register is updated.
            switch (((sum | c) ^ sum & 0x1f2) & 3) {
                case 0:
                    sum += Integer.rotateRight(reg, c & 0x1f);
                    break;
                case 1:
                    work += Integer.rotateRight(work, seedValue & 0x1f) ^ (sum ^ work);
                    break;
                default:
                    work ^= seedValue * reg ^ (sum + seedValue) * 997;
                    break;
            }
            int spread = sum + (reg + reg) * 723;
            reg = reg + (work + spread) * 101 ^ Integer.rotateLeft(spread, this.seed & 0x1f);
            if ((Integer.bitCount(work) ^ spread) > work) {
                mask = spread + (reg + spread) * 761;
            } else {
                mask = spread - (Integer.bitCount(spread) ^ spread);
            }
            current.append(c);
            // & 5 keeps bits 0 and 2, so a cut needs both to be 0: a low three-bit value of 2
            // cuts, while 1 or 4 does not.
            if (((Integer.rotateLeft(reg, 26) ^ work ^ mask) & 5) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Encodes the first 64 characters into printable ASCII 32..95, one output per input; the
     * character steers which of four mask updates runs and enters work through bitCount(c) in case
     * 1.
     */
    public String scrambleString(String text) {
        int work = this.seed;
        int bitCount = Integer.bitCount(work);
        int reg = 828459348;
        int mask = bitCount ^ 0x31614954;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int round = 3;
            do {
                // Three passes; a pass that takes the else branch flips the low bits of reg by 3,
                // 2 or 1 according to the round.
                if ((this.seed ^ reg) <= work) {
                    work = Integer.rotateRight(work, work & 0x1f) + (work ^ Integer.highestOneBit(mask));
                } else {
                    reg ^= round;
                }
            } while (--round > 0);
            work += reg * reg - (reg + work) * 207;
            int seedValue = this.seed;
            reg = mask * seedValue - (mask - mask);
            mask = mask + work ^ (reg ^ work);
            // Selects by the two bits of mask starting at the position given by the character's
            // low five bits; e.g. 'A' (65, low five bits 1) reads bits 1 and 2.
            switch (mask >>> (c & 0x1f) & 3) {
                case 0:
                    mask -= mask * reg - (work + work) * 737;
                    break;
                case 1:
                    work ^= (Integer.bitCount(c) ^ mask) + mask * work;
                    break;
                case 2:
                    mask = Integer.rotateLeft(mask, reg & 0x1f) ^ seedValue * reg;
                    break;
                default:
                    mask ^= work << (seedValue & 0x1f);
                    break;
            }
            sb.append((char) (((Integer.rotateLeft(reg, 8) + mask ^ work) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Puts up to 32 values, read front to back, into 16 buckets in ascending key order and stores
     * v ^ mask; the input value enters the registers only in case 1 of the switch, through (reg |
     * v) ^ (reg & 0x14c).
     */
    public Map<Integer, List<Integer>> groupByTreeBucket(int[] values) {
        int work = this.seed;
        int reverse = Integer.reverse(work);
        int reg = 828459502;
        int mask = reverse ^ 0x316149ee;

        int count = 0;
        if (values != null) {
            count = Math.min(values.length, 32);
        }

        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int sum = reg + mask;
            int scaled = work ^ sum * 67;
            int mixed = scaled ^ (sum ^ ((reg | scaled) ^ reg & 0x296));
            mask ^= (mask + mask) * 217 + Integer.rotateRight(mixed, reg & 0x1f);
            int spread = mixed + mask - (Integer.reverse(reg) ^ mask);
            int seedValue = this.seed;
            // Parses as (spread + seedValue) & 3; values 2 and 3 share the default.
            switch (spread + seedValue & 3) {
                case 0:
                    work = (seedValue + reg) * 273;
                    break;
                case 1:
                    work = (reg | v) ^ reg & 0x14c;
                    break;
                default:
                    work = mask ^ seedValue;
                    break;
            }
            for (int j = 0; j < 2; j++) {
                reg -= (mask << (work & 0x1f)) + (work ^ mask);
            }
            // Sign-cleared value mod 16 keeps buckets in 0..15, e.g. 2147483647 % 16 = 15.
            int bucket = ((Integer.rotateLeft(reg, 17) - mask ^ work) & 0x7fffffff) % 16;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(v ^ mask);
        }
        return map;
    }

    /**
     * Folds up to 32 longs into one long: each value is reduced to an int, then mixed into work,
     * reg and mask in that order, and the result packs a mix of all three registers into the high
     * half over reg in the low half.
     */
    public long hashLongs(long[] values) {
        int work = this.seed;
        int reverseBytes = Integer.reverseBytes(work);
        int reg = 828459090;
        int mask = reverseBytes ^ 0x31614852;
        int count = 0;
        if (values != null) {
            count = Math.min(values.length, 32);
        }

        for (int i = 0; i < count; i++) {
            long l = values[i];
            // Same fold as Long.hashCode: e.g. 0x0000000100000002L gives 1 ^ 2 = 3.
            int v = (int) (l ^ (l >>> 32));
            int sum = mask + v;
            work = (work + reg * mask ^ v) + sum ^ (reg ^ v);
            switch (Integer.rotateRight(mask, mask & 0x1f) & 3) {
                case 0:
                    reg = mask * mask + (mask >> (this.seed & 0x1f));
                    break;
                case 1:
                    reg -= Integer.highestOneBit(reg) ^ mask;
                    break;
                case 2:
                    work ^= sum;
                    break;
                default:
                    mask ^= mask * v;
                    break;
            }
            // Each part contributes only its highest set bit to work, so at most four single bits
            // are toggled, and a part equal to 0 toggles nothing.
            int[] parts = new int[4];
            parts[0] = Integer.bitCount(mask) ^ reg;
            parts[1] = mask * reg;
            int doubled = work + work;
            parts[2] = doubled * 503;
            parts[3] = doubled * 189;
            for (int k = 0; k < 4; k++) {
                work ^= Integer.highestOneBit(parts[k]);
            }
            mask = (mask << (v & 0x1f)) - Integer.rotateLeft(mask, mask & 0x1f);
        }

        // << binds tighter than ^ and & tighter than ^, so this is ((long) high << 32) ^ (reg &
        // 0xffffffffL); the mask stops reg's sign from filling the high half, e.g. high = 1 and
        // reg = -1 give 0x00000001FFFFFFFFL.
        return (long) (Integer.rotateLeft(reg, 6) ^ work ^ mask) << 32 ^ reg & 0xffffffffL;
    }

    /**
     * Mixes one int with seed into one int: state = seed ^ v feeds rotations and a product that
     * all go into mix, then a two-pass loop builds acc from mix.
     */
    public int mixRotate(int v) {
        int state = seed ^ v;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 828458838;
        int mix = reverseBytes ^ 0x31614756 ^ Integer.rotateLeft(state, state & 0x1f)
                ^ Integer.rotateRight(state, seed & 0x1f) + (state + v) * 685;
        int doubled = mix + mix;
        int round = 2;
        do {
            // seed + acc == acc holds only when seed is 0, so for any other seed each pass takes
            // the else branch.
            if (seed + acc == acc) {
                acc ^= Integer.reverse(v) ^ doubled;
            } else {
                acc = doubled + mix - (doubled + doubled);
            }
        } while (--round > 0);
        return Integer.rotateLeft(acc, 15) - mix ^ doubled;
    }

    /**
     * Hashes at most the first 16 rows and the first 16 cells of each row into a long, skipping
     * null rows and reading each row from its last kept cell back to its first; a null grid gives
     * the value from the starting registers.
     */
    public long hashMatrix(int[][] grid) {
        int work = this.seed;
        int mix = Integer.bitCount(work) ^ 0x316147e5;
        int limit = 0;
        if (grid != null) {
            limit = Math.min(grid.length, 16);
        }

        for (int i = 0; i < limit; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int rowLimit = Math.min(row.length, 16);
            for (int j = 0; j < rowLimit; j++) {
                // Columns run from rowLimit - 1 down to 0, so cells past index 15 in a long row
                // are never read.
                int v = grid[i][rowLimit - 1 - j];
                int mixed = work - (Integer.reverse(work) ^ mix ^ 0x17a5141e) ^ 828458981 + v;
                work = mixed + (0 - (mixed - mix));
                // The branch compares the wrapped product with a constant; when it fails, mix is
                // reset to the same rotated constant.
                if ((work + mix) * 429 == 828458981) {
                    int stepped = work + (work - v + (Integer.highestOneBit(mix) ^ mix));
                    work = stepped - (v + mix + (stepped + stepped) * 161);
                } else {
                    mix = Integer.rotateLeft(828458981, 5);
                }
            }
        }

        return (long) (Integer.rotateLeft(828458981, 11) ^ work ^ mix) << 32 ^ 828458981 & 0xffffffffL;
    }

    /**
     * Mixes one int with seed; the comparison chooses between replacing scaled with mix - seed and
     * adding scaled into state, and both values reach the return.
     */
    public int mixOne(int v) {
        int state = this.seed ^ v;

        int mix = (state + state) * 513 + ((Integer.reverse(state) ^ 0x316147f7) + 828458999);

        int scaled = 828458999 * v;

        // >>> makes the left side non-negative, so for negative state the test always holds; for
        // state of zero or more it holds only when the shift is 0 or state is 0.
        if (state >>> (mix & 0x1f) >= state) {
            Integer.rotateRight(mix, scaled & 0x1f);
            scaled = mix - this.seed;
        } else {
            state += scaled;
        }

        int seedValue = this.seed;
        return Integer.rotateLeft(scaled ^ scaled - seedValue + (seedValue ^ scaled), 7) + mix ^ state;
    }

    /**
     * Returns the last index among the first 32 at which rotateLeft(acc, 10) ^ state ^ mix equals
     * key, or -1 if none; the scan always runs to the end, so a later match replaces an earlier
     * one.
     */
    public int findIndex(int[] values, int key) {
        int state = seed ^ key;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 828459221;
        int mix = reverseBytes ^ 0x316148d5;
        int count = 0;
        if (values != null) {
            count = Math.min(values.length, 32);
        }

        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // Selector is ((seed | mix) ^ (mix & 0x2b8)) & 3, so one of cases 0..3 runs each step.
            switch (((seed | mix) ^ mix & 0x2b8) & 3) {
                case 0:
                    state -= Integer.rotateRight(acc, state & 0x1f);
                    break;
                case 1:
                    mix += v;
                    break;
                case 2:
                    state -= Integer.highestOneBit(mix) ^ state ^ mix >>> (v & 0x1f);
                    break;
                case 3:
                    acc = (acc + state) * 355 + (Integer.highestOneBit(mix) ^ state);
                    break;
                default:
                    state += Integer.highestOneBit(v) ^ acc ^ mix >>> (state & 0x1f);
                    break;
            }
            // Precedence makes this acc ^ (mix + v).
            int sum = acc ^ mix + v;
            int grown = state + ((v | mix) ^ mix & 0x24e);
            acc = sum - sum ^ (Integer.lowestOneBit(mix) ^ sum);
            mix -= acc - mix - acc * mix;
            state = grown + ((mix | acc) ^ mix & 0xa2 ^ grown << (acc & 0x1f));
            if ((Integer.rotateLeft(acc, 10) ^ state ^ mix) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Maps up to 32 ints one to one; the value enters only in the first branch, through (v | mask)
     * ^ (mask & 0x32), while reg, mask and work carry into later outputs.
     */
    public int[] transformArray(int[] values) {
        int work = this.seed;
        int reverse = Integer.reverse(work);
        int reg = 828458792;
        int mask = reverse ^ 0x31614728;
        int count = 0;
        if (values != null) {
            count = Math.min(values.length, 32);
        }

        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int mixed = work ^ mask >>> (this.seed & 0x1f);
            int shift = reg & 0x1f;
            // Arithmetic shift then signed comparison, so a negative mixed stays negative and
            // compares low.
            if (mixed >> shift > reg) {
                mixed = Integer.rotateRight(mixed, shift)
                        - ((v | mask) ^ mask & 0x32);
                Integer.bitCount(mask);
            } else {
                reg = mask + mask;
            }
            mask = Integer.reverse(this.seed) ^ reg;
            work = mixed + (Integer.reverseBytes(this.seed) ^ mixed ^ mixed + mask);
            out[i] = Integer.rotateLeft(reg, 24) - mask ^ work;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces like chunkText; here reg ends
     * each step as mask + c, so the character feeds directly into the cut test, which needs the
     * low two bits of (rotateLeft(reg, 25) + mask) ^ work to be 0.
     */
    public List<String> chunkTextAlt(String text) {
        int work = this.seed;
        int reverse = Integer.reverse(work);
        int reg = 828459092;
        int mask = reverse ^ 0x31614854;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int mixed = reg ^ mask * c;
            work ^= (mixed >> (this.seed & 0x1f)) - mask * mask;
            int kept = mask + (mixed - mixed);
            // Four rounds of subtract-and-adjust on work; mixed stays fixed inside the loop.
            for (int round = 4; round > 0; round--) {
                int stepped = work - (mixed >>> (mixed & 0x1f));
                work = stepped + (Integer.highestOneBit(stepped) ^ stepped);
            }
            mask = kept + ((mixed ^ c) + (mixed & 0x38a ^ (mixed | c)));
            reg = mask + c;
            current.append(c);
            if (((Integer.rotateLeft(reg, 25) + mask ^ work) & 3) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Returns running totals: acc starts at 0 and each element subtracts a packed 64-bit term, so
     * out[i] = out[i - 1] - term; e.g. terms 5 and 7 give -5 then -12, with long wrap-around on
     * overflow.
     */
    public long[] longDeltas(int[] values) {
        int work = this.seed;
        int reg = Integer.reverseBytes(work) ^ 0x3161483a;
        int count = 0;
        if (values != null) {
            count = Math.min(values.length, 32);
        }

        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int mixed;
            // Parses as ((work + v) * 643) & 3; values 2 and 3 share the default.
            switch ((work + v) * 643 & 3) {
                case 0:
                    mixed = work ^ (reg ^ 0x3161483a ^ (work ^ 0x3161483a));
                    break;
                case 1:
                    mixed = work - ((work >>> (v & 0x1f)) - (v ^ work));
                    break;
                default:
                    mixed = work & 0xc1 ^ (work | work);
                    break;
            }
            int folded = mixed - ((mixed | 0x3161483a) ^ mixed & 0x6f);
            reg = (folded + folded) * 515 ^ ((folded | 0x3161483a) ^ folded & 0x181);
            work = folded - ((reg | reg) ^ reg & 0x160 ^ folded + reg);
            // The term packs (rotateLeft(constant, 13) + reg) ^ work into the high 32 bits over
            // the constant's unsigned value in the low 32 bits.
            acc -= (long) (Integer.rotateLeft(828459066, 13) + reg ^ work) << 32 ^ 828459066 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, reading from index count - 1 down to 0 and reducing each
     * to an int by XORing its two halves.
     */
    public long foldLongs(long[] values) {
        int work = this.seed;
        int bitCount = Integer.bitCount(work);
        int reg = 828458652;
        int mask = bitCount ^ 0x3161469c;
        int count = 0;
        if (values != null) {
            count = Math.min(values.length, 32);
        }

        for (int i = 0; i < count; i++) {
            long l = values[count - 1 - i];
            int v = (int) (l ^ (l >>> 32));
            // reg - (reg + v) sets reg to -v, so this step starts from the current input.
            reg -= reg + v;
            int t = 1;
            // Runs exactly once: t is 1 when first tested and 0 at the next test.
            while (t-- > 0) {
                reg -= Integer.rotateLeft(reg, reg & 0x1f);
                work = (reg + mask) * 743;
            }
            int spread = mask ^ (mask + mask ^ mask + v);
            // (reg ^ v) != reg holds exactly when v is non-zero.
            if ((reg ^ v) != reg) {
                reg ^= Integer.rotateLeft(spread, spread & 0x1f);
                v = spread + reg ^ spread * spread;
            }
            work -= v;
            mask = (spread + reg) * 745;
        }

        return (long) (Integer.rotateLeft(reg, 14) + mask ^ work) << 32 ^ reg & 0xffffffffL;
    }

    /**
     * Mixes one int with seed: a single loop pass adds highestOneBit(v) ^ state to state, then
     * four cycle entries are folded into acc by acc = (acc + state) * 59 + (cycle[k] ^ state).
     */
    public int mixTwo(int v) {
        int state = this.seed ^ v;
        Integer.reverseBytes(state);
        int base = 828458852 - state;
        int mix = base + (state - this.seed - (base >> (state & 0x1f)));
        int t = 1;
        // The loop body runs once.
        while (t > 0) {
            t--;
            state += Integer.highestOneBit(v) ^ state;
            mix -= state * t;
        }
        int[] cycle = new int[4];
        int seedValue = this.seed;
        int acc = mix + (seedValue + mix ^ ((0x31614764 | seedValue) ^ 0x164));
        cycle[0] = 828458852 - v;
        cycle[1] = Integer.highestOneBit(v) ^ 0x31614764;
        cycle[2] = this.seed + acc;
        cycle[3] = Integer.rotateRight(state, acc & 0x1f);
        for (int k = 0; k < 4; k++) {
            acc = (acc + state) * 59 + (cycle[k] ^ state);
        }
        return Integer.rotateLeft(828458852, 4) - acc ^ state;
    }

    /**
     * Returns each of the first 32 doubles multiplied by a factor 1..128 from the register state
     * and divided by |mask| + 1; both are positive, so each output keeps its input's sign, zero
     * stays zero, and NaN or infinite inputs stay NaN or infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int work = this.seed;
        int reverse = Integer.reverse(work);
        int reg = 828458822;
        int mask = reverse ^ 0x31614746;
        int count = 0;
        if (values != null) {
            count = Math.min(values.length, 32);
        }

        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of the bit pattern enter the registers, which drops the sign
            // and exponent; e.g. 1.0 has pattern 0x3FF0000000000000L and gives v = 0.
            int v = (int) Double.doubleToLongBits(values[i]);
            reg = reg + (mask ^ work) ^ work;
            work += (reg ^ mask) + (work + work) * 915;
            switch (reg * reg & 3) {
                case 0:
                    work ^= Integer.reverse(v) ^ reg ^ Integer.rotateLeft(work, this.seed & 0x1f);
                    break;
                case 1:
                    work = (reg + v) * 461 + ((this.seed | reg) ^ reg & 0x17e);
                    break;
                case 2:
                    work = work + v - ((mask | reg) ^ mask & 0x3c7);
                    break;
                default:
                    mask -= reg - this.seed + (reg >> (mask & 0x1f));
                    break;
            }
            mask ^= reg + work - (v + work) * 67;
            // Math.abs is applied to the double, so mask = Integer.MIN_VALUE gives a divisor of
            // 2147483649.0 rather than a negative one; e.g. a low seven-bit value of 3 with mask =
            // -1 turns 10.0 into 10.0 × 4 / 2 = 20.0.
            out[i] = values[i] * (((Integer.rotateLeft(reg, 6) - mask ^ work) & 0x7f) + 1.0)
                    / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters under key; each character adds mix + c to state and mix absorbs
     * the new state, while acc is overwritten each step from delta and c, so state and mix carry
     * the history into the final rotation.
     */
    public int hashStringSeed(String text, int key) {
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 828459469;
        int mix = reverse ^ 0x316149cd;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int delta = state - seed + (mix - mix);
            for (int j = 0; j < 1; j++) {
                state -= ((mix | delta) ^ mix & 0x377) + state * state;
                delta -= (state | delta) ^ state & 0x274;
            }
            state += mix + c;
            mix += state;
            acc = delta - ((c | delta) ^ delta & 0x37d);
        }
        return Integer.rotateLeft(acc, 8) - mix ^ state;
    }

    /**
     * Folds up to 32 longs, front to back, into one long; two bits of a rotated mixed pick one of
     * four updates, after which work, mask and reg are rewritten from each other and the folded
     * value.
     */
    public long hashLongArray(long[] values) {
        int work = this.seed;
        int bitCount = Integer.bitCount(work);
        int reg = 828459339;
        int mask = bitCount ^ 0x3161494b;
        int count = 0;
        if (values != null) {
            count = Math.min(values.length, 32);
        }

        for (int i = 0; i < count; i++) {
            long l = values[i];
            int v = (int) (l ^ (l >>> 32));
            int mixed = work - (mask + mask) * 671;
            switch (Integer.rotateLeft(mixed, this.seed & 0x1f) & 3) {
                case 0:
                    mixed *= mask;
                    break;
                case 1:
                    reg = Integer.rotateRight(mask, v & 0x1f) ^ mixed - this.seed;
                    break;
                case 2:
                    mask -= mixed - this.seed ^ mask - reg;
                    break;
                case 3:
                    mask = mask - v + ((mixed | mask) ^ mixed & 0x50);
                    break;
                default:
                    mixed += mask;
                    break;
            }
            work = mixed + mask ^ (v ^ reg);
            mask -= reg + work ^ mask >> (mask & 0x1f);
            reg = (reg & 0x260 ^ (this.seed | reg)) - (work + work) * 89;
        }

        // Packs (rotateLeft(reg, 27) - mask) ^ work into the high half over reg's unsigned low
        // half.
        return (long) (Integer.rotateLeft(reg, 27) - mask ^ work) << 32 ^ reg & 0xffffffffL;
    }

    /**
     * Combines two ints into a long: mixes first ^ second ^ seed over four rounds, derives state
     * and shifted from it and first, then XORs the greatest common divisor of two adjusted
     * operands with a mix of those ints.
     */
    public long gcdHash(int first, int second) {
        int state = first ^ second ^ seed;
        int mix = Integer.reverse(state) ^ 0x31614927;
        int acc = 828459303 - Integer.rotateRight(mix, mix & 0x1f);
        for (int round = 0; round < 4; round++) {
            if (((acc | state) ^ acc & 0x6a) != mix) {
                mix -= seed * acc;
            } else {
                acc -= state - mix;
            }
        }
        // Arithmetic shift by first's low five bits, so a negative state keeps its sign.
        int shifted = state >> (first & 0x1f);
        int folded = mix ^ ((state | mix) ^ state & 0x18a);
        if (folded * first < shifted) {
            folded ^= folded - first ^ ((seed | state) ^ state & 0x4f);
            shifted = folded * first;
        } else {
            state = shifted << (state & 0x1f);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // + 1 makes both operands at least 1, so the loop never divides by zero and ends with x of
        // at least 1.
        long x = Math.abs((long) first) + (state & 0xff) + 1L;
        long y = Math.abs((long) second) + (shifted & 0xff) + 1L;
        // Euclid's algorithm: x ends as the greatest common divisor
        for (; y != 0L;) {
            // E.g. x = 12 and y = 18 step to (18, 12), (12, 6) and (6, 0), leaving x = 6.
            long previous = x;
            x = y;
            y = previous % y;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative int sets all
        // 32 high bits of the result; precedence makes it state ^ (rotateLeft(shifted, 31) -
        // folded).
        return x ^ (state ^ Integer.rotateLeft(shifted, 31) - folded);
    }

    /**
     * Like findIndex with other register rules: returns the last of the first 32 indices at which
     * (rotateLeft(acc, 12) - mix) ^ state equals key, or -1 if none.
     */
    public int lastMatchIndex(int[] values, int key) {
        int state = this.seed ^ key;
        int reverse = Integer.reverse(state);
        int acc = 828458871;
        int mix = reverse ^ 0x31614777;
        int count = 0;
        if (values != null) {
            count = Math.min(values.length, 32);
        }

        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int spread = state - (state * state + (mix ^ mix));
            int shifted = spread >> (v & 0x1f);
            int picked;
            // Signed comparison, so any negative shifted takes the first branch.
            if (shifted < 28) {
                picked = mix - (((acc | spread) ^ acc & 0xfb) - shifted) ^ acc >> (this.seed & 0x1f);
            } else {
                int seedValue = this.seed;
                picked = (acc << (seedValue & 0x1f)) - (mix - seedValue);
            }
            mix = picked * v;
            int zero = spread - spread;
            int latestSeed = this.seed;
            acc = zero + spread * latestSeed;
            int remainder = spread - acc * latestSeed;
            // Arithmetic shift by mix's low five bits, then two bits: 0 and 1 have their own
            // updates, 2 and 3 share the default.
            switch (remainder >> (mix & 0x1f) & 3) {
                case 0:
                    state = remainder ^ acc * remainder;
                    break;
                case 1:
                    state = mix - v;
                    break;
                default:
                    state = remainder - (latestSeed + acc + (mix ^ mix));
                    break;
            }
            if ((Integer.rotateLeft(acc, 12) - mix ^ state) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Weights the first 64 characters into 9 bins, each adding 1..4; the character enters only
     * through bitCount(c) in the four-round loop, so characters with the same number of set bits
     * drive the registers alike.
     */
    public int[] countCharBuckets(String text) {
        int work = this.seed;
        int bitCount = Integer.bitCount(work);
        int reg = 828458568;
        int mask = bitCount ^ 0x31614648;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        int[] out = new int[9];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int mixed = work + (work * work - (mask >> (reg & 0x1f)));
            int sum = reg + this.seed;
            for (int j = 0; j < 3; j++) {
                // The test compares (seed | mixed) ^ (mixed & 0x26b), signed, with sum; mixed and
                // sum are fixed in this loop but mask changes between passes.
                if (((this.seed | mixed) ^ mixed & 0x26b) < sum) {
                    mask ^= mixed;
                } else {
                    mask = sum << (mask & 0x1f);
                }
            }
            reg = sum ^ (sum << (mask & 0x1f)) - (mixed - mask);
            int spread = mixed + (reg * mixed + this.seed * mixed);
            int round = 4;
            do {
                reg += Integer.bitCount(c) ^ spread ^ Integer.rotateLeft(spread, reg & 0x1f);
                mask ^= mask * spread;
            } while (--round > 0);
            work = spread ^ reg << (this.seed & 0x1f);
            // Sign-cleared value mod 9 gives bins 0..8, matching the nine-slot array.
            out[((Integer.rotateLeft(reg, 3) + mask ^ work) & 0x7fffffff) % 9] += (mask & 3) + 1;
        }
        return out;
    }

    /**
     * Builds a list of packed longs whose length is key clamped to 0..64: key -3 gives an empty
     * list and key 100 gives 64 entries. Registers carry between entries, and each entry packs a
     * register mix in the high half over acc in the low half.
     */
    public List<Long> buildLongList(int key) {
        int state = this.seed ^ key;
        int bitCount = Integer.bitCount(state);
        int acc = 828458858;
        int mix = bitCount ^ 0x3161476a;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, key));
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < 3; j++) {
                int seedValue = this.seed;
                if ((acc + seedValue) * 149 <= mix) {
                    mix += (mix + state) * 49 - (Integer.reverse(acc) ^ mix);
                } else {
                    state ^= Integer.rotateRight(state, seedValue & 0x1f);
                }
            }
            int shifted = mix + (acc << (i & 0x1f));
            int high = Integer.highestOneBit(acc) ^ state;
            int merged = acc | acc;
            state += high + (acc & 0x2ef ^ merged);
            mix = (shifted + (state + shifted) | state) ^ state & 0x3ce;
            // Parses as (acc - i) & 3, so the step index helps pick one of cases 0..3.
            switch (acc - i & 3) {
                case 0:
                    mix += (state | state) ^ state & 0x2fa;
                    break;
                case 1:
                    acc = (Integer.lowestOneBit(mix) ^ state) - (acc & 0x1e ^ (acc | i));
                    break;
                case 2:
                    state = (acc & 0x303 ^ merged) + (acc + acc);
                    break;
                case 3:
                    acc ^= Integer.reverseBytes(this.seed);
                    break;
                default:
                    mix += state * acc;
                    break;
            }
            // Packs (rotateLeft(acc, 2) + mix) ^ state into the high half over acc's unsigned low
            // half.
            out.add((long) (Integer.rotateLeft(acc, 2) + mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Same length rule as buildLongList, key clamped to 0..64; acc, state and mix carry across
     * entries, and the step index enters through bitCount(i), the selector and a shift by i.
     */
    public List<Long> buildLongListAlt(int key) {
        int state = seed ^ key;
        int bitCount = Integer.bitCount(state);
        int acc = 828458639;
        int mix = bitCount ^ 0x3161468f;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, key));
        for (int i = 0; i < count; i++) {
            Integer.reverseBytes(seed);
            for (int j = 0; j < 3; j++) {
                state ^= mix + mix;
            }
            acc = acc + (acc ^ state) - seed * state;
            state += Integer.bitCount(i) ^ acc;
            // Selector is ((acc + i) * 99) & 3.
            switch ((acc + i) * 99 & 3) {
                case 0:
                    mix -= (mix + mix) * 129;
                    break;
                case 1:
                    state = ((seed | mix) ^ mix & 0x1a2) + (acc >> (i & 0x1f));
                    break;
                case 2:
                    mix ^= mix - acc + (Integer.bitCount(mix) ^ state);
                    break;
                case 3:
                    acc = mix ^ state;
                    break;
                default:
                    state = (state + acc) * 583 ^ (Integer.reverse(acc) ^ acc);
                    break;
            }
            // Packs (rotateLeft(acc, 11) - mix) ^ state into the high half over acc's unsigned low
            // half.
            out.add((long) (Integer.rotateLeft(acc, 11) - mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Like gcdHash but with one mode-based adjustment instead of four rounds; the GCD operands add
     * 1 plus a byte taken from result or folded, and the GCD is XORed with a mix of result, folded
     * and spread.
     */
    public long gcdMixPair(int first, int second) {
        int state = first ^ second ^ this.seed;
        int mix = Integer.reverseBytes(state) ^ 0x316146e5;
        // + binds before &, so mode is (mix + state) & 3: mode 0 changes mix, mode 1 subtracts a
        // fixed term from state, and modes 2 and 3 subtract a term built from first and a shifted
        // mix.
        int mode = mix + state & 3;
        if (mode != 0) {
            state -= mode != 1 ? 828458725 + first - (mix << (mix & 0x1f)) : mix - mix ^ 0x62c28dca;
        } else {
            mix ^= mix - 828458725;
        }
        int zero = state - state;
        int seedValue = this.seed;
        int folded = 0x316146e5 ^ (zero ^ ((mix | seedValue) ^ mix & 0x284));
        int spread = mix - (((folded | state) ^ folded & 0x1f2) - (state << (state & 0x1f)));
        int result = state - (spread - seedValue);
        // Same operand rule as gcdHash: widening before Math.abs and the + 1 keep both operands at
        // least 1.
        long x = Math.abs((long) first) + (result & 0xff) + 1L;
        long y = Math.abs((long) second) + (folded & 0xff) + 1L;
        // Euclid's algorithm: x ends as the greatest common divisor
        for (; y != 0L;) {
            long previous = x;
            x = y;
            y = previous % y;
        }
        return x ^ (result ^ Integer.rotateLeft(folded, 22) - spread);
    }

    /**
     * Groups up to 32 values, read from index count - 1 down to 0, into TreeMap buckets 0..2; each
     * list holds reg = mask ^ v, which XORing with that step's mask turns back into v.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int work = this.seed;
        int reverseBytes = Integer.reverseBytes(work);
        int reg = 828459151;
        int mask = reverseBytes ^ 0x3161488f;
        int count = 0;
        if (values != null) {
            count = Math.min(values.length, 32);
        }

        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            int v = values[count - 1 - i];
            int remaining = 4;
            while (remaining > 0) {
                remaining--;
                // reg ^ reg is 0, so the first branch runs whenever reg is zero or positive.
                if ((reg ^ reg) <= reg) {
                    reg -= reg - this.seed;
                } else {
                    work -= Integer.rotateLeft(mask, remaining & 0x1f) ^ ((work | reg) ^ work & 0x35f);
                }
            }
            int round = 3;
            do {
                if (((this.seed | mask) ^ mask & 0x394) != work) {
                    work += mask + reg;
                } else {
                    mask += Integer.bitCount(round) ^ mask;
                }
            } while (--round > 0);
            int spread = work - (mask >>> (reg & 0x1f));
            int seedValue = this.seed;
            mask = mask + mask ^ mask + seedValue;
            work = spread + (Integer.rotateLeft(spread, seedValue & 0x1f) + Integer.rotateRight(spread, this.seed & 0x1f));
            reg = mask ^ v;
            // Sign-cleared value mod 3 gives buckets 0..2, e.g. 2147483647 % 3 = 1.
            int bucket = ((Integer.rotateLeft(reg, 14) - mask ^ work) & 0x7fffffff) % 3;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(reg);
        }
        return map;
    }

    /**
     * Same output rule as scaleDoubles, input times a factor 1..128 over |mask| + 1 with sign,
     * zero, NaN and infinity carried through, but with its own register schedule.
     */
    public double[] scaleDoublesScaled(double[] values) {
        int work = this.seed;
        int reverse = Integer.reverse(work);
        int reg = 828459188;
        int mask = reverse ^ 0x316148b4;
        int count = 0;
        if (values != null) {
            count = Math.min(values.length, 32);
        }

        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int v = (int) Double.doubleToLongBits(values[i]);
            int mixed = work - (((mask | mask) ^ mask & 0x32) - (reg >>> (mask & 0x1f)));
            int folded = mixed - v - (mixed & 0x23c ^ (mixed | mixed));
            work = folded - ((mask + mask) * 63 + (reg - folded));
            for (int k = 0; k < 2; k++) {
                // Compares (reg | k) ^ (reg & 0x105) with the round number k, 0 then 1.
                if (((reg | k) ^ reg & 0x105) != k) {
                    mask -= (work + mask) * 163 - (work + work) * 353;
                } else {
                    work -= mask - work;
                }
            }
            mask -= (work >>> (reg & 0x1f)) + (reg + mask);
            // Works out to reg = seed, so every factor below uses rotateLeft(seed, 7).
            reg -= reg - this.seed + (reg ^ reg);
            out[i] = values[i] * (((Integer.rotateLeft(reg, 7) - mask ^ work) & 0x7f) + 1.0)
                    / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Mixes a pair from first ^ second ^ seed, but first also enters alone in the first branch, so
     * when that branch runs, swapping the arguments can change the result.
     */
    public int mixPairFinal(int first, int second) {
        int state = second ^ first ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 828459285;
        int mix = bitCount ^ 0x31614915;
        int round = 3;
        do {
            // Three rounds; each adds (acc + acc) * 715 - (state - seed) to acc, then mix absorbs
            // state ^ acc.
            acc += (acc + acc) * 715 - (state - seed);
            mix += state ^ acc;
        } while (--round > 0);
        int twist;
        if ((mix + acc) * 387 <= state) {
            twist = mix - acc * state;
            state ^= twist - first - (first + acc) * 7;
        } else {
            twist = mix ^ (Integer.bitCount(mix) ^ state) + Integer.rotateRight(mix, state & 0x1f);
        }
        int spread = twist - state + ((state ^ acc ^ twist * acc ^ acc) + twist) * 447;
        int mixed = seed ^ state;
        // Precedence makes this state ^ (rotateLeft(spread, 20) + mixed).
        return state ^ Integer.rotateLeft(spread, 20) + mixed;
    }

    /**
     * Mixes a pair; first also enters the return through first * result, so unlike mixPair the
     * order of the arguments can matter.
     */
    public int mixPairTail(int first, int second) {
        int state = second ^ first ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 828459005;
        int mix = reverseBytes ^ 0x316147fd;
        for (int j = 0; j < 2; j++) {
            acc = Integer.bitCount(state) ^ state;
        }
        int delta = mix - (mix + acc);
        int spread = state - (((state | delta) ^ state & 0x351) - acc * delta);
        int folded = delta ^ (delta >>> (acc & 0x1f)) + ((spread | delta) ^ spread & 0x10);
        int diff = folded - spread;
        int result = acc - (diff - (seed ^ spread));
        // Precedence makes this (rotateLeft(..., 19) - folded) ^ spread.
        return Integer.rotateLeft(result - (first * result ^ diff), 19) - folded ^ spread;
    }

    /**
     * Copies in into a new LinkedHashMap in in's iteration order, renaming each key to prefix +
     * key + a hex suffix from the register state and converting each value to a string; a null map
     * gives an empty map and a null prefix is treated as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int work = this.seed;
        int reverse = Integer.reverse(work);
        int reg = 828458856;
        int mask = reverse ^ 0x31614768;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null)
            return out;
        if (prefix == null)
            prefix = "";
        for (Map.Entry<String, String> pair : in.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and emitted like
            // that text; values are converted the same way below.
            String key = String.valueOf(pair.getKey());
            int hashCode = key.hashCode();
            int shift = hashCode & 0x1f;
            // Arithmetic shift by the key hash's low five bits, so a negative mask stays negative.
            mask >>= shift;
            int mixed;
            if (reg << shift >= hashCode) {
                mask += (work | mask) ^ work & 0x140;
                mixed = reg + ((reg >> (mask & 0x1f)) - (reg ^ mask));
            } else {
                mixed = Integer.rotateLeft(mask, mask & 0x1f);
            }
            work ^= hashCode * mixed ^ (mixed + mask) * 993;
            for (int j = 0; j < 2; j++) {
                // Exactly one of the two updates runs in each pass; the test compares (mask |
                // mixed) ^ (mask & 0x19d) with 9.
                if (((mask | mixed) ^ mask & 0x19d) == 9) {
                    mask += (work ^ work) + (mask ^ mixed);
                } else {
                    mask -= this.seed + mixed;
                }
            }
            int spread = mixed - (mixed - mask - (mask + mask) * 655);
            reg = spread + (spread - mask - (spread + mask) * 763);
            // Integer.toHexString prints the suffix as unsigned hex without leading zeros, e.g. -1
            // as ffffffff; if two entries produce the same output key, the later put replaces the
            // earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(reg, 24) + mask ^ work),
                    String.valueOf(pair.getValue()));
        }
        return out;
    }

    /**
     * Maps up to 32 ints one to one; each input enters only through the rotation distance v &
     * 0x1f, so the outputs depend on each input only through its low five bits, e.g. 1 and 33 are
     * interchangeable.
     */
    public int[] transformWithSeed(int[] values) {
        int work = this.seed;
        int reg = Integer.bitCount(work) ^ 0x3161479a;
        int count = 0;
        if (values != null) {
            count = Math.min(values.length, 32);
        }

        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            for (int j = 0; j < 3; j++) {
                // Signed comparison of reg ^ j with 17 for j = 0, 1, 2.
                if ((reg ^ j) <= 17) {
                    reg ^= work + 828458906 - (0x3161479a ^ work);
                } else {
                    work ^= Integer.rotateLeft(reg, this.seed & 0x1f);
                }
            }
            int spread = work + (Integer.highestOneBit(this.seed) ^ work ^ 0x31614682);
            int mixed = reg - (Integer.rotateRight(reg, spread & 0x1f) + Integer.rotateRight(reg, 26));
            int seedValue = this.seed;
            work = spread + (828458906 + seedValue) * 81;
            int folded = mixed ^ (seedValue * 828458906 ^ 0x31614682);
            reg = folded + (folded << (folded & 0x1f)) + (Integer.reverseBytes(828458906) ^ work)
                    + Integer.rotateRight(work, v & 0x1f);
            out[i] = Integer.rotateLeft(828458906, 4) ^ work ^ reg;
        }
        return out;
    }

    /**
     * Weights the first 64 characters, read from last to first, into 4 slots, each character
     * adding 1..4 to one slot.
     */
    public int[] countSlots(String text) {
        int work = this.seed;
        int bitCount = Integer.bitCount(work);
        int reg = 828458841;
        int mask = bitCount ^ 0x31614759;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] out = new int[4];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int mixed = work - (Integer.bitCount(work) ^ work);
            // Compares seed ^ reg with the character code as signed ints, so a negative left side
            // always takes the first branch.
            if ((this.seed ^ reg) <= c) {
                int scaled = (reg + c) * 929;
                reg = scaled - (Integer.bitCount(scaled) ^ mask);
            } else {
                mask = (reg + reg) * 329 + (Integer.reverse(reg) ^ reg);
            }
            mask -= (this.seed ^ mask) + (mask ^ mask);
            int spread = mixed + (Integer.lowestOneBit(mixed) ^ mixed ^ reg >>> (mixed & 0x1f));
            // Each of the three rounds adds 2 × spread to reg and leaves spread unchanged, so reg
            // grows by 6 × spread in total, wrapping on overflow.
            for (int j = 0; j < 3; j++) {
                reg += spread + spread;
                spread += reg - reg;
            }
            work = spread + Integer.rotateLeft(mask, c & 0x1f);
            int bucket = (Integer.rotateLeft(reg, 23) - mask ^ work) & 0x7fffffff;
            out[bucket % 4] += (mask & 3) + 1;
        }
        return out;
    }

    /**
     * Mixes one int with seed: a three-pass loop updates mix or acc by comparing reverseBytes(acc)
     * ^ acc with the remaining count (2, 1, 0), several combined terms build result, and four
     * rounds XOR result with reverse(v) ^ acc while growing acc.
     */
    public int mixSeed(int v) {
        int state = this.seed ^ v;
        int reverse = Integer.reverse(state);
        int acc = 828458906;
        int mix = reverse ^ 0x3161479a;
        int remaining = 3;
        while (remaining > 0) {
            remaining--;
            if ((Integer.reverseBytes(acc) ^ acc) > remaining) {
                mix += (mix | v) ^ mix & 0x2ce;
            } else {
                acc ^= this.seed ^ state;
            }
        }
        int shift = acc & 0x1f;
        int spread = state - ((acc >>> shift) - Integer.rotateLeft(state, v & 0x1f));
        int seedValue = this.seed;
        int grown = mix + ((mix >> (seedValue & 0x1f)) + (acc ^ mix));
        int mixed = grown + (Integer.rotateLeft(acc, seedValue & 0x1f) + (acc >> (grown & 0x1f)));
        int result = spread ^ mix * seedValue ^ (mixed << shift) + (Integer.reverse(this.seed) ^ mixed);
        int round = 4;
        do {
            result ^= Integer.reverse(v) ^ acc;
            // Each round sets acc to 2 × acc + mixed.
            acc += mixed - acc + (acc + acc);
        } while (--round > 0);
        return Integer.rotateLeft(acc, 10) + mixed ^ result;
    }

    /**
     * Same length rule as buildLongList, key clamped to 0..64; j counts down from count - 1 to 0
     * as i counts up, so the step index enters in reverse order.
     */
    public List<Long> buildLongListB(int key) {
        int state = seed ^ key;
        int reverse = Integer.reverse(state);
        int acc = 828458953;
        int mix = reverse ^ 0x316147c9;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, key));
        for (int i = 0; i < count; i++) {
            int j = count - 1 - i;
            int spread = state + (Integer.rotateLeft(state, seed & 0x1f) ^ (acc + j) * 947);
            int grown = acc + (spread >> (spread & 0x1f));
            int rotated = Integer.rotateRight(mix, grown & 0x1f);
            acc = grown + (grown ^ grown);

            switch ((Integer.reverseBytes(j) ^ mix) & 3) {
                case 0:
                    rotated ^= (acc + rotated) * 539;
                    break;
                case 1:
                    mix ^= Integer.rotateRight(acc, seed & 0x1f) + (acc + acc);
                    break;
                case 2:
                    rotated -= mix * rotated;
                    break;
                default:
                    acc ^= acc - mix;
                    break;
            }

            state = rotated + (rotated + j ^ seed + mix);

            // The loop body runs once.
            for (int round = 0; round < 1; round++) {
                if ((state + acc) * 879 <= acc) {
                    state = (seed + state) * 971 - (state << (j & 0x1f));
                } else {
                    mix = mix - state - ((state | state) ^ state & 0x228);
                }
            }

            // Packs rotateLeft(acc, 19) ^ state ^ mix into the high half over acc's unsigned low
            // half.
            out.add((long) (Integer.rotateLeft(acc, 19) ^ state ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters under key; for each character four rounds update spread or state
     * by a bit test, then acc takes c * mix and state is rebuilt from the new acc.
     */
    public int hashStringMix(String text, int key) {
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 828459217;
        int mix = reverse ^ 0x316148d1;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int spread = acc - Integer.rotateRight(mix, acc & 0x1f);
            int round = 4;
            do {
                // Each round compares (mix | state) ^ (mix & 0x325) with 24; the else branch
                // changes state, which can change the test for later rounds.
                if (((mix | state) ^ mix & 0x325) != 24) {
                    spread ^= (mix + spread) * 879 + (Integer.highestOneBit(state) ^ state);
                } else {
                    state -= mix << (spread & 0x1f);
                }
            } while (--round > 0);
            int diff = spread - (mix - state);
            acc = diff + ((seed ^ diff) + ((mix | state) ^ mix & 0x228)) + c * mix;
            state = state - Integer.rotateLeft(acc, mix & 0x1f) ^ acc - mix;
        }
        return Integer.rotateLeft(acc, 19) ^ state ^ mix;
    }

    /**
     * Like the other string hashes but reads the first 64 characters from last to first, so in a
     * longer text only indices 0..63 count, starting from index 63.
     */
    public int hashStringReverse(String text, int key) {
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 828458870;
        int mix = bitCount ^ 0x31614776;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int spread = state ^ (acc + (state + acc) - state ^ mix * state);
            acc = (spread ^ c) + seed * mix;
            for (int j = 0; j < 4; j++) {
                // spread and mix stay fixed in this loop, so all four passes take the same branch.
                if (spread >>> (mix & 0x1f) == 15) {
                    acc ^= (acc | mix) ^ acc & 0x44;
                } else {
                    acc += spread;
                }
            }
            mix += Integer.lowestOneBit(seed) ^ mix;
            for (int j = 0; j < 4; j++) {
                mix -= Integer.rotateLeft(acc, mix & 0x1f);
            }
            state = spread + (mix >>> (acc & 0x1f));
        }
        return Integer.rotateLeft(acc, 19) - mix ^ state;
    }

    /**
     * Same output rule as scaleDoubles, input times a factor 1..128 over a positive divisor, so
     * sign, zero, NaN and infinity carry through; the divisor here is |reg| + 1.
     */
    public double[] scaleDoublesSigned(double[] values) {
        int work = this.seed;
        int reg = Integer.reverse(work) ^ 0x31614703;
        int count = 0;
        if (values != null) {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int v = (int) Double.doubleToLongBits(values[i]);
            // Signed comparison of a wrapped sum, so for large reg the outcome depends on
            // wrap-around.
            if (828458755 + reg > 1) {
                reg = work ^ 0x31614703;
            } else {
                work -= 0x31614703 ^ reg;
            }
            work = work * reg ^ (Integer.lowestOneBit(v) ^ 0x31614703 ^ 828458755 * reg);
            int diff = reg - (Integer.rotateRight(828458755, v & 0x1f) + (work - this.seed));
            reg = diff - diff * 828458755;
            out[i] = values[i]
                    * (((Integer.rotateLeft(828458755, 24) ^ work ^ reg) & 0x7f) + 1.0)
                    / (Math.abs((double) reg) + 1.0);
        }
        return out;
    }

    /**
     * Produces min(length, 32) bytes from registers started at key ^ seed, each the low eight bits
     * of the final int of its step; a null array gives an empty result.
     */
    public byte[] transformBytesKey(byte[] bytes, int key) {
        int state = key ^ this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 828459326;
        int mix = bitCount ^ 0x3161493e;
        int count = 0;
        if (bytes != null) {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = bytes[i];
            int picked;
            if (acc << (mix & 0x1f) == acc) {
                picked = mix - (mix ^ mix ^ mix - this.seed);
            } else {
                picked = Integer.rotateRight(acc, state & 0x1f);
            }
            int seedValue = this.seed;
            // Signed comparison; precedence makes the first branch (picked - acc) ^ picked and the
            // second picked ^ ((acc + picked) * 277 + (seedValue ^ acc)).
            mix = picked - seedValue < 27 ? picked - acc ^ picked : picked ^ (acc + picked) * 277 + (seedValue ^ acc);
            acc = mix & 0x27 ^ (mix | mix);
            state = acc - acc;
            out[i] = (byte) (Integer.rotateLeft(acc, 13) - mix ^ state);
        }
        return out;
    }

    /**
     * Mixes one int after passing it through HashMixer10.mixIndex, using a new mixer on each call;
     * the mixer's result XOR seed becomes state.
     */
    public int mixWithLibrary(int v) {
        HashMixer10 mixer = new HashMixer10();
        int state = mixer.mixIndex(v) ^ seed;
        int mix = Integer.reverse(state) ^ 0x316149ba;
        int scaled = 828459450 * state + (state + mix);
        int spread = mix - ((scaled + mix) * 281 + ((scaled | mix) ^ scaled & 0x162));
        Integer.lowestOneBit(scaled);
        // Parses as (spread - spread) ^ (rotateLeft(scaled, 22) + spread), which equals
        // rotateLeft(scaled, 22) + spread.
        return spread - spread ^ Integer.rotateLeft(scaled, 22) + spread;
    }

    /**
     * Mixes one int with seed; two bits of spread, shifted right by state's low five bits, pick
     * one of three ways to form result, with 2 and 3 sharing the default.
     */
    public int mixOneAlt(int v) {
        int state = seed ^ v;
        int mix = Integer.reverse(state) ^ 0x316147fd;
        int base = 828459005 + (state + state);
        int spread = Integer.rotateLeft(base, seed & 0x1f) - (mix << (mix & 0x1f));
        int result;
        switch (spread >> (state & 0x1f) & 3) {
            case 0:
                result = spread + (state << (v & 0x1f));
                break;
            case 1:
                result = spread + (Integer.highestOneBit(v) ^ spread
                        ^ Integer.rotateRight(base, seed & 0x1f));
                break;
            default:
                result = spread - (v ^ spread);
                break;
        }
        int total = result + (state - state + Integer.rotateLeft(base, base & 0x1f));
        // Precedence makes this (rotateLeft(base, 29) - total) ^ state.
        return Integer.rotateLeft(base, 29) - total ^ state;
    }

    /**
     * Encodes the first 64 characters read from last to first, so output position 0 comes from
     * input index limit - 1; every output lies in printable ASCII 32..95.
     */
    public String encodeReversed(String text) {
        int work = this.seed;
        int reverse = Integer.reverse(work);
        int reg = 828458618;
        int mask = reverse ^ 0x3161467a;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int mixed = mask - ((mask + work) * 217 + (mask + c));
            // Compares (mixed | mixed) ^ (mixed & 0xd8) with reg as signed ints.
            if (((mixed | mixed) ^ mixed & 0xd8) > reg) {
                int diff = reg - c;
                reg -= diff + diff;
            } else {
                work ^= (work | reg) ^ work & 0x271;
            }
            mask = mixed - ((Integer.reverseBytes(this.seed) ^ work) - (work >>> (this.seed & 0x1f)))
                    - ((reg << (reg & 0x1f)) - Integer.rotateRight(work, c & 0x1f)) - (Integer.highestOneBit(reg) ^ reg);
            sb.append((char) (((Integer.rotateLeft(reg, 14) - mask ^ work) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Running totals like longDeltas: acc starts at 0 and each element subtracts a packed term
     * whose high half mixes spread, reg and work and whose low half is spread's unsigned value.
     */
    public long[] longDeltasAlt(int[] values) {
        int work = this.seed;
        int reg = 0x3161470c ^ Integer.reverse(work);
        int count = 0;
        if (values != null) {
            count = Math.min(values.length, 32);
        }

        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            work ^= work >>> (reg & 0x1f) ^ ((reg | v) ^ reg & 0x25e);
            int round = 2;
            int mixed;
            do {
                mixed = reg ^ v;
                work += work - this.seed - ((work | reg) ^ work & 0x88);
            } while (--round > 0);
            int remaining = 3;
            while (remaining > 0) {
                remaining--;
                // Three passes with remaining = 2, 1, 0; the test compares lowestOneBit(seed) ^
                // work, signed, with 30.
                if ((Integer.lowestOneBit(this.seed) ^ work) <= 30) {
                    mixed = (Integer.reverseBytes(mixed) ^ work) - (this.seed ^ work);
                } else {
                    work -= mixed * remaining;
                }
            }
            int folded = mixed - ((v | mixed) ^ mixed & 0x303);
            int spread = folded + (folded >>> (work & 0x1f));
            acc -= (long) (Integer.rotateLeft(spread, 5) + reg ^ work) << 32 ^ spread & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Same length rule as buildLongList, key clamped to 0..64; acc and state carry across entries,
     * and each entry packs state ^ (rotateLeft(acc, 9) - total) over acc's unsigned low half.
     */
    public List<Long> buildLongListC(int key) {
        int state = seed ^ key;
        Integer.bitCount(state);
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, key));
        int acc = 828458806;
        for (int i = 0; i < count; i++) {
            int shifted = (acc << (seed & 0x1f)) - ((acc | state) ^ acc & 0x28c) - state * i;
            int mixed = acc ^ shifted;
            if (mixed > state) {
                Integer.rotateLeft(acc, acc & 0x1f);
                Integer.rotateLeft(shifted, i & 0x1f);
                // The XOR terms cancel, leaving acc = highestOneBit(acc); e.g. acc = 12 becomes 8.
                acc ^= Integer.highestOneBit(acc) ^ state ^ (acc ^ state);
            } else {
                state += mixed - Integer.rotateLeft(shifted, acc & 0x1f);
            }
            int total = acc - i + (state - acc);
            out.add((long) (state ^ Integer.rotateLeft(acc, 9) - total) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters under key; each character sets spread, adds into acc, applies one
     * of four updates picked by ((spread | state) ^ (spread & 0x2e0)) & 3, then rebuilds state and
     * mix using the character's low five bits as the rotation distance.
     */
    public int hashStringTail(String text, int key) {
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 828459045;
        int mix = bitCount ^ 0x31614825;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int spread = mix + (mix - c - (mix ^ c));
            acc += state * spread + (Integer.reverse(c) ^ acc);
            switch (((spread | state) ^ spread & 0x2e0) & 3) {
                case 0:
                    state ^= acc * acc;
                    break;
                case 1:
                    acc += (spread >> (c & 0x1f)) - (acc + state) * 785;
                    break;
                case 2:
                    acc -= (acc | spread) ^ acc & 0x334;
                    break;
                default:
                    spread += Integer.rotateLeft(acc, acc & 0x1f);
                    break;
            }
            int folded = state - ((spread ^ spread) - (spread - acc));
            // Signed comparison of reverse(seed) ^ spread with acc; the first branch rewrites
            // spread with the character, the second adds into folded.
            if ((Integer.reverse(seed) ^ spread) > acc) {
                int scaled = (seed ^ folded) - (acc + acc) * 405;
                spread = scaled & 0x45 ^ (scaled | c);
            } else {
                folded += acc - c + (seed + acc);
            }
            int shift = c & 0x1f;
            state = folded ^ Integer.rotateRight(acc, shift) + (folded << (spread & 0x1f));
            mix = spread ^ (Integer.rotateRight(spread, shift) ^ state + acc);
        }
        // Precedence makes this (rotateLeft(acc, 22) + mix) ^ state.
        return Integer.rotateLeft(acc, 22) + mix ^ state;
    }
}
