/*
 * Deterministic hashing, splitting, bucketing, scaling and grouping routines. Every result is
 * derived from the public seed field, read fresh on each call, and sometimes also from a salt or
 * target argument. Each method keeps its own local int registers (state, mix, acc and similar),
 * seeds them from seed, updates them once per input element with wrapping 32-bit arithmetic, and
 * then combines them into the output. No state is shared between calls except seed, so the methods
 * can be called in any order. String inputs are read up to 64 characters, arrays up to 32 elements
 * and matrices up to 16 by 16; map inputs are not capped, and null inputs are treated as empty.
 */
package app.hash100;

import app.hash22.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines keyed by {@link #seed}. String inputs are capped at 64
 * characters and array inputs at 32 elements (16 rows and columns for nested arrays).
 */
public final class MixingHasher {

    /**
     * Each method that declares an int salt parameter shadows this field, so inside those methods
     * the name salt refers to the argument and not to this long value.
     */
    public final long salt = 567100699L;
    /**
     * Public and mutable, and read by every method at the start of each call, so assigning a new
     * value changes all later results. For fixed inputs and a fixed seed every method returns the
     * same output.
     */
    public int seed = 256463;
    
    /**
     * Returns a 32-bit hash of the first 64 characters, keyed by seed XOR salt. state, mix and acc
     * are all updated per character, so each character's effect depends on the characters before
     * it, and the three registers are folded together at the end.
     */
    public int hashSeeded(String input, int salt) {
        int state = seed ^ salt;
        int mix = Integer.reverse(state) ^ 0x21CD45DF;
        int acc = 567100895;
        // A null input is hashed like an empty string, so the result then depends only on seed and
        // salt.
        String source = input != null ? input : "";
        // Characters past index 63 are never read, so two strings that share their first 64
        // characters hash to the same value.
        int limit = Math.min(source.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = source.charAt(idx);
            int step = (state | state) ^ state & 0x14C ^ state * ch ^ mix;
            state -= step ^ step;

            int depth = 4;
            do {
                // The do-while body runs four times, with depth 4, 3, 2 and 1; highestOneBit gives
                // 4, 2, 2 and 1 for these, and each pass picks one branch through a signed
                // comparison.
                if ((Integer.highestOneBit(depth) ^ state) >= depth) {
                    // Masking ch with 0x1F keeps the shift amount in 0..31; for example 'a' (97)
                    // shifts by 1.
                    state ^= acc << (ch & 0x1F) ^ (step ^ acc);
                } else {
                    acc = (step + state) * 551;
                }
            } while (--depth > 0);

            mix = step - (Integer.rotateLeft(acc, state & 0x1F) ^ acc << (seed & 0x1F));
            acc -= (acc + acc) * 733;
        }
        // In Java, + binds tighter than ^, so this evaluates (rotateLeft(acc, 22) + mix) ^ state.
        return Integer.rotateLeft(acc, 22) + mix ^ state;
    }
    
    /**
     * Spreads the first 64 characters over 16 buckets and returns the per-bucket weights. The
     * characters are read from the end of the capped prefix toward its start, and each one adds a
     * weight of 1 to 4 to one bucket, so n characters give a total between n and 4n. For example,
     * a two-character string gives bucket totals that sum to between 2 and 8.
     */
    public int[] charBucketCounts(String input) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x21CD4791;
        int acc = 567101329;
        String source = input != null ? input : "";
        int limit = Math.min(source.length(), 64);
        int[] buckets = new int[1 << 4];
        for (int idx = 0; idx < limit; idx++) {
            // limit - 1 - idx walks only the capped prefix backwards, so for a 70-character
            // string, index 63 is read first and index 0 last.
            char ch = source.charAt(limit - 1 - idx);
            // The product can overflow and wrap, so this is a signed test on the wrapped value
            // rather than an ordering of the true product.
            if ((acc + ch) * 513 <= acc) {
                int folded = acc ^ (state ^ state ^ state - mix);
                acc = folded ^ ((folded | state) ^ folded & 0x39B);
            } else {
                acc += mix;
            }
            int sum = state + mix;
            for (int k = 0; k < 3; k++) {
                acc ^= sum - mix * state;
            }
            state -= state >> (acc & 0x1F) ^ seed + mix;
            int spread = mix - ((Integer.lowestOneBit(ch) ^ state) + (Integer.highestOneBit(mix) ^ state));
            mix = spread ^ (Integer.reverse(spread) ^ state) + Integer.rotateLeft(state, seed & 0x1F);
            // Masking with 0x7FFFFFFF clears the sign bit before the remainder, so the index stays
            // in 0..15 even when the mixed value is negative; (mix & 3) + 1 gives the weight 1..4.
            buckets[((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x7FFFFFFF) % (1 << 4)] += (mix & 3) + 1;
        }
        return buckets;
    }
    
    /**
     * Produces one output byte per input byte, for at most the first 32 bytes, keyed by seed XOR
     * salt. A null input yields an empty array. Each output byte depends on the input byte, the
     * salt and all earlier bytes through the carried acc, mix and state.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int state = seed ^ salt;
        int mix = Integer.reverseBytes(state) ^ 0x21CD456A;
        int acc = 567100778;
        int len = input != null ? Math.min(input.length, 32) : 0;
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte value = input[idx];
            int offset = mix - Integer.rotateLeft(mix, state & 0x1F);
            int variant = acc - (acc + seed + (Integer.highestOneBit(seed) ^ offset));
            Integer.rotateRight(offset, seed & 0x1F);
            for (int k = 0; k < 4; k++) {
                // Squaring four times in a row raises state to the 16th power modulo 2^32.
                state *= state;
            }
            // The selector is in 0..3. Zero adds offset and seed, one leaves variant as it is, and
            // two and three both fall to the default subtraction.
            int selector = Integer.rotateLeft(variant, variant & 0x1F) & 3;
            switch (selector) {
                case 0 ->
                    variant += offset + seed;
                case 1 -> {
                }
                default ->
                    variant -= (seed | state) ^ state & 0x1D6;
            }
            acc = variant - Integer.rotateLeft(variant, variant & 0x1F);
            // value is a signed byte and widens with sign extension, so an input byte 0xFF enters
            // the sum as -1, not 255.
            mix = (seed + state) * 235 + (value + acc) * 647;
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(acc, 10) - mix ^ state);
        }
        return out;
    }
    
    /**
     * Cuts the first 64 characters into consecutive pieces; joining the returned list in order
     * gives back exactly those characters. A piece ends after a character when bit 2 of the mixed
     * code is zero. Null or empty input returns an empty list.
     */
    public java.util.List<String> splitChunks(String input) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x21CD454F;
        String source = input != null ? input : "";
        int limit = Math.min(source.length(), 64);
        java.util.List<String> chunks = new java.util.ArrayList<>();
        StringBuilder current = new StringBuilder();
        
        for (int idx = 0; idx < limit; idx++) {
            char ch = source.charAt(idx);
            int shifted = mix >>> (seed & 0x1F);
            mix ^= (mix >> (shifted & 0x1F)) + (shifted >> (seed & 0x1F));
            int rotated = Integer.rotateRight(state, seed & 0x1F) ^ (shifted + shifted) * 619;
            state -= rotated + state ^ state + state;
            int code = rotated + (state ^ ch);
            Integer.rotateRight(code, ch & 0x1F);
            for (int k = 0; k < 4; k++) {
                // code - code is zero and state and mix do not change inside this loop, so each
                // pass adds (state + mix) * 563, and the four passes add four times that amount.
                code += code - code + (state + mix) * 563;
            }
            current.append(ch);
            // The current character is appended before the test, so a boundary closes the piece
            // after that character and no piece is ever empty.
            if (((Integer.rotateLeft(code, 20) + mix ^ state) & 0x4) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Whatever is left after the last boundary becomes the final piece, so no character is
        // dropped.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }
    
    /**
     * Hashes a single int salt against seed, with no other input.
     */
    public int mixInt(int salt) {
        int state = seed ^ salt;
        int mix = Integer.bitCount(state) ^ 0x21CD4542;
        int acc = 567100738 - ((mix ^ state) + (state ^ state));
        for (int k = 0; k < 3; k++) {
            // step = state - 2 * state = -state, so the next line sets state to -state * (1 +
            // seed). After three passes state is the starting value times (-(1 + seed))^3, all
            // modulo 2^32. For example, with seed 1 and a start of 3, the passes give -6, 12, -24.
            int step = state - (state + state);
            state = step + seed * step;
        }
        // XOR is self-cancelling, so state ^ (acc ^ state) equals acc; code starts out as a copy
        // of acc.
        int code = state ^ (acc ^ state);
        int spread = acc - Integer.rotateRight(code, code & 0x1F);
        
        int depth = 4;
        do {
            // Runs four times. Each pass reshifts mix by seed & 0x1F and folds in spread shifted
            // by the current code, so later passes depend on earlier ones through code.
            mix = mix >> (seed & 0x1F) ^ spread << (code & 0x1F);
            code ^= spread + mix;
            depth--;
        } while (depth > 0);
        
        return code ^ Integer.rotateLeft(spread, 23) ^ mix;
    }
    
    /**
     * Returns a scaled copy of the first 32 doubles, each multiplied by a factor of 1 to 128 and
     * divided by |mix| + 1. The registers carry over from element to element, so the same value at
     * a different position can scale differently. A null input gives an empty array.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x21CD472E;
        int acc = 567101230;
        int len = input != null ? Math.min(input.length, 32) : 0;
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            double val = input[idx];
            // The int cast keeps only the low 32 bits of the IEEE 754 bit pattern, so the sign,
            // the exponent and the top mantissa bits do not reach the mixing.
            int raw = (int) Double.doubleToLongBits(val);
            int step = state - (acc & 0x20B ^ (acc | state));
            int scaled = (step + mix) * 561;
            int rotated = scaled - Integer.rotateRight(scaled, raw & 0x1F);
            acc = rotated ^ mix * mix + (step << (rotated & 0x1F));
            int spread = (Integer.bitCount(seed) ^ acc) - (step ^ acc);
            int folded = spread + ((acc | acc) ^ acc & 0x1FB ^ spread + acc);
            state = folded + (raw + folded - ((acc | mix) ^ acc & 0x2AE));
            // The loop body runs exactly once, with k = 1.
            for (int k = 1; k > 0; k--) {
                if (state << (acc & 0x1F) >= 24) {
                    mix -= state << (state & 0x1F);
                } else {
                    acc ^= seed * mix ^ state * state;
                }
            }
            // The factor is the low 7 bits plus one, so it is in 1.0..128.0.
            double factor = ((Integer.rotateLeft(acc, 29) + mix ^ state) & 0x7F) + 1.0;
            // The divisor is at least 1.0, so there is no division by zero. With a positive factor
            // and divisor, zero stays zero, NaN stays NaN and infinities keep their sign. For
            // example, val 2.0 with factor 3 and mix -1 gives 2 * 3 / 2 = 3.0.
            double denom = Math.abs((double) mix) + 1.0;
            out[idx] = val * factor / denom;
        }
        return out;
    }
    
    /**
     * Splits the first 64 characters into consecutive pieces, closing a piece after a character
     * whenever bit 0 of the mixed value is zero. The pieces joined in order reproduce the capped
     * input.
     */
    public java.util.List<String> splitChunksByParity(String input) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x21CD457F;
        int acc = 567100799;
        String source = input != null ? input : "";
        int limit = Math.min(source.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = source.charAt(idx);
            int k = 0;
            do {
                // Runs twice per character. mix does not change inside this loop, so the same
                // amount is subtracted from state both times.
                state -= (mix | mix) ^ mix & 0x1E1;
                k++;
            } while (k < 2);
            acc ^= ((acc | state) ^ acc & 0x2DB) + (acc - mix);
            int depth = 1;
            // Runs exactly once; depth starts at 1 and drops to 0 after the first pass.
            while (depth > 0) {
                int rotated = state ^ Integer.rotateRight(mix, mix & 0x1F);
                state = rotated - (acc ^ mix ^ (Integer.reverse(rotated) ^ acc));
                depth--;
            }
            // Only the low five bits of the character choose the shift, so characters that differ
            // by a multiple of 32, such as 'A' (65) and 'a' (97), shift by the same amount here.
            state ^= state << (ch & 0x1F);
            mix = mix + ((state + mix) * 27 - (acc ^ acc)) - (seed + acc) * 523;
            current.append(ch);
            int bucket = (Integer.rotateLeft(acc, 12) ^ state ^ mix) & 0x1;
            if (bucket == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }
    
    /**
     * Splits the first 64 characters into consecutive pieces and returns them as an array. A piece
     * ends when bit 2 of the final mix is zero. Only mix and acc are carried between characters,
     * and scramble is rebuilt for each one.
     */
    public String[] splitChunksHashed(String input) {
        int mix = Integer.bitCount(seed) ^ 0x21CD4565;
        int acc = 567100773;
        String source = input != null ? input : "";
        int limit = Math.min(source.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = source.charAt(idx);
            Integer.reverseBytes(acc);
            int twist = mix - acc;
            // The rotation by the character's low five bits selects one of four updates, so the
            // same twist can take different branches for different characters.
            switch (Integer.rotateLeft(twist, ch & 0x1F) & 3) {
                case 0 -> mix ^= (acc | acc) ^ acc & 0x7D ^ twist * acc;
                case 1 -> mix ^= seed * twist;
                case 2 -> mix -= (mix + twist) * 797;
                default -> acc ^= twist ^ mix ^ mix + twist;
            }
            int scramble = twist + Integer.rotateRight(twist, seed & 0x1F);
            mix -= mix >> (seed & 0x1F);
            int j = 1;
            // The body runs once per character.
            while (j > 0) {
                if (((seed | acc) ^ acc & 0x5E) <= mix) {
                    acc += mix * ch;
                } else {
                    scramble ^= scramble + mix;
                }
                j--;
            }
            current.append(ch);
            int bucket = (Integer.rotateLeft(acc, 26) - mix ^ scramble) & 0x4;
            if (bucket == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        // Passing an array sized to the list fills and returns that array; empty input gives a
        // zero-length array.
        return parts.toArray(new String[parts.size()]);
    }
    
    /**
     * Splits the first 64 characters into consecutive pieces and returns them as an array.
     * Characters, whitespace included, are copied exactly as read. A piece ends when bits 1 and 2
     * of the mixed hash are both zero.
     */
    public String[] splitChunksTrimmed(String input) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x21CD46A9;
        int acc = 567101097;
        String source = input != null ? input : "";
        int limit = Math.min(source.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = source.charAt(idx);
            int sum = acc + (mix + state);
            mix = sum * seed;
            int rotated = state - (Integer.rotateLeft(mix, seed & 0x1F) ^ (state ^ sum));
            state = rotated + (rotated ^ sum);
            acc = sum + (sum + sum);
            // Subtraction binds tighter than &, so this switches on (state - acc) & 3, a value in
            // 0..3, which picks one of the four cases.
            switch (state - acc & 3) {
                case 0:
                    state ^= acc ^ state ^ (Integer.lowestOneBit(state) ^ mix);
                    break;
                case 1:
                    acc = mix >> (seed & 0x1F);
                    break;
                case 2:
                    mix = (mix | mix) ^ mix & 0x195;
                    break;
                default:
                    state += mix >> (ch & 0x1F);
                    break;
            }
            current.append(ch);
            int hash = Integer.rotateLeft(acc, 3) + mix ^ state;
            // The mask 0x6 tests two bits, so a boundary needs both to be zero.
            if ((hash & 0x6) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }
    
    /**
     * Hashes a single int salt against seed through a fixed number of rounds, with no loop over
     * input data.
     */
    public int mixIntRounds(int salt) {
        int state = seed ^ salt;
        int mix = Integer.reverseBytes(state) ^ 0x21CD47B2;
        int acc = state - (mix - 567101362 ^ (Integer.reverse(567101362) ^ 0x21CD47B2));
        int folded = 0x21CD47B2 ^ Integer.rotateRight(acc, 18);
        for (int k = 0; k < 4; k++) {
            // mix does not change inside this loop, so the same shifted amount is subtracted from
            // folded four times.
            folded -= mix >> (mix & 0x1F);
        }
        int depth = 4;
        do {
            // The test compares a masked combination of mix and folded with folded itself and
            // picks which update acc gets. Neither value changes inside the loop, so all four
            // passes take the same branch.
            if (((mix | folded) ^ mix & 0x2DD) == folded) {
                acc ^= seed * folded + ((acc | folded) ^ acc & 0x61);
            } else {
                acc += acc ^ folded;
            }
            depth--;
        } while (depth > 0);
        // The whole subtraction is evaluated before the final ^ acc, because - binds tighter than
        // ^.
        return Integer.rotateLeft(folded, 16)
                - (mix + (folded << (mix & 0x1F) ^ mix - folded) + (salt ^ folded ^ (acc ^ acc))) ^ acc;
    }

    /**
     * Splits the first 64 characters into pieces while reading them from last to first. Each piece
     * therefore holds characters in reverse order, and the list runs from the end of the input to
     * its start; for "abc" a split could give ["cb", "a"]. A piece ends when bits 0 and 2 of the
     * mixed value are both zero.
     */
    public java.util.List<String> splitChunksOnMask(String input) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x21CD4610;
        int acc = 567100944;
        String source = input != null ? input : "";
        int limit = Math.min(source.length(), 64);
        java.util.List<String> chunks = new java.util.ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int idx = 0; idx < limit; idx++) {
            char ch = source.charAt(limit - 1 - idx);
            state = (state | mix) ^ mix & 0x284;
            int tmp = (state << (acc & 0x1F)) - (acc + ch) * 161;
            int i = 4;
            while (i > 0) {
                // Runs four times. Each pass chooses between two updates of tmp by comparing a
                // masked value with 0x1A.
                if (((tmp | state) ^ tmp & 0x33A) != 0x1A) {
                    tmp -= mix ^ ch;
                } else {
                    tmp += mix + seed - (seed + tmp);
                }
                i--;
            }
            acc = state << (mix & 0x1F) ^ tmp;
            current.append(ch);
            if (((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 5) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }
    
    /**
     * Returns the index of the last of the first 32 elements whose derived value equals target, or
     * -1 if none matches or the input is null or empty. offset is overwritten on every match, so
     * later matches win. Each element enters only through highestOneBit(value), so values with the
     * same highest set bit, such as 5 and 6 (both 4), contribute alike.
     */
    public int indexOfHash(int[] input, int target) {
        int mix = Integer.reverseBytes(seed ^ target) ^ 0x21CD456A;
        int acc = 567100778;
        int len = input != null ? Math.min(input.length, 32) : 0;
        int offset = -1;
        
        for (int idx = 0; idx < len; idx++) {
            int value = input[idx];
            int prod = mix * acc;
            int sum = acc + (Integer.highestOneBit(value) ^ prod);
            int candidate = Integer.rotateLeft(sum, prod & 0x1F) ^ prod;
            if ((sum ^ candidate) == mix) {
                // Subtraction binds tighter than ^, so sum ^ mix - candidate means sum ^ (mix -
                // candidate).
                acc = (sum ^ mix - candidate) + ((candidate | candidate) ^ candidate & 0x8D);
            } else {
                // sum - (sum - seed) reduces to seed, so on this branch acc becomes seed no matter
                // what sum is.
                acc = sum - (sum - seed);
            }
            mix -= ((acc | acc) ^ acc & 0x225) - Integer.rotateLeft(candidate, acc & 0x1F);
            if ((candidate ^ Integer.rotateLeft(acc, 8) - mix) == target) {
                offset = idx;
            }
        }
        return offset;
    }
    
    /**
     * Returns the index of the last of the first 32 elements whose mixed value equals target, or
     * -1. Each element enters through its low five bits, as a rotation amount, and through acc -
     * value in the default case.
     */
    public int lastIndexOfHash(int[] input, int target) {
        int state = seed ^ target;
        int mix = Integer.bitCount(state) ^ 0x21CD47D1;
        int acc = 567101393;
        int len = input != null ? Math.min(input.length, 32) : 0;
        int offset = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = input[idx];
            int h = acc << (state & 0x1F);
            acc ^= seed ^ h;
            Integer.rotateLeft(acc, h & 0x1F);
            
            int k = 0;
            do {
                mix ^= mix >> (acc & 0x1F);
                k++;
            } while (k < 2);
            
            int step = h + (h + h) * 249;
            mix -= Integer.rotateLeft(mix, value & 0x1F) + ((mix | step) ^ mix & 0x1EF);
            state = step - (Integer.rotateRight(step, seed & 0x1F) ^ (step + acc) * 225);
            // acc * seed & 3 is in 0..3. Zero and one have their own cases, and two and three
            // share the default.
            switch (acc * seed & 3) {
                case 0 -> state = mix << (acc & 0x1F);
                case 1 -> mix ^= (seed + acc) * 559;
                default -> acc ^= acc - value;
            }
            if ((Integer.rotateLeft(acc, 26) ^ state ^ mix) == target) {
                offset = idx;
            }
        }
        return offset;
    }
    
    /**
     * Maps each of the first 32 ints to a mixed int, returning an array of the same capped length.
     * state, mix and acc carry over between elements, so the output at each position depends on
     * all earlier inputs as well as the current one.
     */
    public int[] mapInts(int[] input) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x21CD4628;
        int acc = 567100968;
        int len = input != null ? Math.min(input.length, 32) : 0;
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = input[idx];
            state -= mix * seed + acc * acc;
            switch (mix - mix & 3) {
                case 0 -> state -= Integer.rotateRight(mix, seed & 0x1F);
                case 1 -> mix += ((acc | state) ^ acc & 0x2B8) - (acc + mix) * 533;
                default -> mix = (state | state) ^ state & 0x10B ^ (acc ^ acc);
            }
            int work = ((mix ^ Integer.rotateLeft(acc, seed & 0x1F) - (mix + acc) * 501 | acc) ^ acc & 0x34C)
                    - (state ^ value);
            acc -= state * acc;
            int depth = 3;
            do {
                // Runs three times, with depth 3, 2 and 1. The branch is re-chosen on each pass
                // because the state it tests is updated inside the loop.
                if (((state | state) ^ state & 0x1CB) <= acc) {
                    state ^= (acc | work) ^ acc & 0x29D;
                } else {
                    state -= Integer.rotateRight(state, acc & 0x1F) + (state - state);
                }
            } while (--depth > 0);
            mix = work ^ (acc << (seed & 0x1F)) - Integer.rotateLeft(acc, value & 0x1F);
            // + binds tighter than ^, so this is (rotateLeft(acc, 31) + mix) ^ state.
            out[idx] = Integer.rotateLeft(acc, 31) + mix ^ state;
        }
        return out;
    }
    
    /**
     * Copies every entry, uncapped, into a new insertion-ordered map whose keys are prefix + key +
     * a hex tag. A null map yields an empty map and a null prefix counts as "". Null keys and
     * values become the text "null" through String.valueOf. If two new keys come out equal, the
     * later put replaces the earlier value. For example, prefix "p", key "k" and tag 0x1f give the
     * key "pk1f".
     */
    public java.util.Map<String, String> prefixKeys(java.util.Map<String, String> input, String prefix) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x21CD45E6;
        int acc = 567100902;
        java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String head = prefix != null ? prefix : "";
        for (java.util.Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int step = acc - ((acc + keyHash) * 35 ^ acc >>> (acc & 0x1F)) + mix ^ mix - seed;
            mix = (mix + state) * 589 ^ (Integer.highestOneBit(step) ^ state);
            acc = step - (keyHash ^ state ^ (Integer.highestOneBit(mix) ^ mix));
            int round = 1;
            while (round > 0) {
                round--;
                Integer.rotateRight(mix, acc & 0x1F);
                // round has just dropped to 0 and bitCount(0) is 0, so state is simply set to mix.
                state = Integer.bitCount(round) ^ mix;
            }
            // toHexString prints the tag as unsigned hex without leading zeros, so the suffix is 1
            // to 8 characters long.
            out.put(head + key + Integer.toHexString(Integer.rotateLeft(acc, 27) ^ state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }
    
    /**
     * Counts the first 32 strings under keys made of the trimmed text plus a one- or two-digit hex
     * suffix in 0..1f, keeping first-seen order. Null elements count as "". The suffix comes from
     * mix, acc and seed as they evolve per position, so the same text at different positions can
     * land under different keys.
     */
    public java.util.Map<String, java.lang.Integer> countTrimmedKeys(String[] input) {
        int mix = Integer.reverse(seed) ^ 0x21CD4881;
        int acc = 567101569;
        int len = input != null ? Math.min(input.length, 32) : 0;
        java.util.Map<String, java.lang.Integer> counts = new java.util.LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String val = input[idx];
            if (val != null) {
                val.hashCode();
            }
            // h, and the branch below, depend only on mix, acc and seed, not on the current
            // string.
            int h = (mix + acc) * 311;
            mix -= h >>> (acc & 0x1F);
            int spread;
            if (Integer.rotateRight(mix, seed & 0x1F) != h) {
                acc = Integer.rotateLeft(h, mix & 0x1F) - Integer.rotateLeft(h, seed & 0x1F);
                spread = acc + acc - h * h;
            } else {
                spread = (Integer.lowestOneBit(mix) ^ acc) - seed * h + h;
            }
            String k = (val == null ? "" : val.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 18) ^ spread ^ mix) & 0x1F);
            java.lang.Integer cur = counts.get(k);
            // A key seen for the first time starts at 1, and repeats increment the stored count.
            counts.put(k, (cur == null ? 1 : cur + 1));
        }
        return counts;
    }
    
    /**
     * Folds the first 32 longs, read from last to first, into one 64-bit value. Each long takes
     * part only through a signed comparison that picks one of two mix updates. The final state,
     * mix and acc are then packed into the high and low halves of the result.
     */
    public long foldLongs(long[] input) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x21CD483B;
        int acc = 567101499;
        int len = input != null ? Math.min(input.length, 32) : 0;
        for (int idx = 0; idx < len; idx++) {
            long l = input[len - 1 - idx];
            int h = state ^ (Integer.highestOneBit(mix) ^ state) + state * acc;
            state = h + ((mix + h) * 407 ^ h + seed);
            acc -= (acc + seed) * 985 + (mix + state) * 191;
            // l ^ (l >>> 32) XORs the two 32-bit halves, and the int cast keeps the low half of
            // that. The product with mix can wrap before the signed comparison.
            if ((int) (l ^ (l >>> 32)) * mix > state) {
                acc = acc & 0xA1 ^ (acc | acc) ^ ((state | seed) ^ state & 0x1DF);
                mix += seed + mix;
            } else {
                mix += mix - acc - Integer.rotateRight(acc, acc & 0x1F);
            }
        }
        // The int expression widens to long with sign extension, but the shift below moves it into
        // bits 32..63, so the extension bits are discarded.
        long hi = Integer.rotateLeft(acc, 7) - mix ^ state;
        // Masking stops sign extension, so an acc of -1 contributes 0xFFFFFFFF to the low word.
        long lo = acc & 0xFFFFFFFFL;
        // The high word holds the mixed int and the low word holds acc; because lo has no high
        // bits, the XOR acts as a plain OR.
        return (hi << 32) ^ lo;
    }
    
    /**
     * Produces a running total for the first 32 positions: out[i] is the sum after step i. Each
     * step subtracts a 64-bit term built from the mixed registers, and long arithmetic wraps on
     * overflow.
     */
    public long[] cumulativeLongs(int[] input) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x21CD464C;
        int len = input != null ? Math.min(input.length, 32) : 0;
        long[] out = new long[len];
        long sum = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = input[idx];
            Integer.highestOneBit(mix);
            int step = (state | mix) ^ state & 0x1E5;
            state ^= mix * mix;
            int spread;
            // Signed int test; the second branch is taken only when state exceeds mix by exactly
            // 28, after wrapping.
            if (state - mix != 28) {
                step += Integer.rotateLeft(mix, seed & 0x1F);
                spread = (step ^ step) + (state + step);
            } else {
                spread = (state + state) * 443;
            }
            int total = mix + spread;
            mix = total ^ total - total + (step + total);
            int roll = step + (((seed | step) ^ step & 0x1FD) + (step << (step & 0x1F)));
            // << binds tighter than &, and & tighter than ^, so the subtracted term is (mixed <<
            // 32) ^ (roll & 0xFFFFFFFF): the high word comes from the mixed value and the low word
            // from roll.
            sum -= (long) (Integer.rotateLeft(roll, 16) ^ state ^ mix) << 32 ^ roll & 0xFFFFFFFFL;
            out[idx] = sum;
        }
        return out;
    }
    
    /**
     * Adjusts |left| and |right| by small seed-derived amounts, takes their greatest common
     * divisor with Euclid's algorithm, and XORs the divisor with further mixed values. The
     * widening to long before Math.abs keeps Integer.MIN_VALUE positive, at 2^31.
     */
    public long gcdMix(int left, int right) {
        int state = seed ^ (left ^ right);
        int mix = Integer.bitCount(state) ^ 0x21CD4562;
        int acc = 567100770;
        int rot = mix ^ Integer.rotateLeft(567100770, mix & 0x1F);
        int spread = (Integer.highestOneBit(seed) ^ rot) + (rot - 567100770);
        int weight = (567100770 + seed) * 933;
        int bias = 567100770 - left + (spread - ((weight + seed) * 451 + (Integer.bitCount(seed) ^ spread)) - left);
        // The product may wrap, so this is a signed test on the wrapped value; it chooses whether
        // acc is recomputed or weight is adjusted.
        if ((seed + weight) * 139 <= 6) {
            int tmp = 0x21CD4562 ^ Integer.rotateRight(567100770, left & 0x1F) - (weight ^ weight);
            acc = tmp + ((Integer.reverse(weight) ^ bias) - (Integer.lowestOneBit(seed) ^ tmp));
        } else {
            weight += weight * left ^ (bias ^ left);
        }
        // Both operands are at least 1, since |x| >= 0 plus 0..255 plus 1, so the loop below
        // terminates and the divisor is positive. For example, left 4 and right 6 with both low
        // bytes 0 give a = 5 and b = 7, and the remainders run 5, 2, 1, 0, ending with a = 1.
        long a = Math.abs((long) left) + (weight & 0xFF) + 1L;
        long b = Math.abs((long) right) + (acc & 0xFF) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }
        // The int expression, (rotateLeft(acc, 6) + bias) XOR weight, widens with sign extension
        // before being XORed with the long divisor.
        return a ^ (weight ^ Integer.rotateLeft(acc, 6) + bias);
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces whose characters appear
     * in reverse order. A piece ends only when the low three bits of the mixed flag are all zero.
     */
    public java.util.List<String> splitChunksByMask(String input) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x21CD466D;
        int acc = 567101037;
        String source = input != null ? input : "";
        int limit = Math.min(source.length(), 64);
        java.util.List<String> chunks = new java.util.ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int idx = 0; idx < limit; idx++) {
            // A fresh array is created for each character, so no terms carry over between
            // characters.
            int[] terms = new int[4];
            char ch = source.charAt(limit - 1 - idx);
            int masked = (acc | mix) ^ mix & 0x150;
            int base = mix - (masked ^ masked);
            acc = masked - base * ch;
            terms[0] = base >> (seed & 0x1F);
            terms[1] = base + base;
            terms[2] = base + acc;
            terms[3] = acc * base;
            for (int k = 0; k < 4; k++) {
                // All four terms are added, each scaled by 585, and each pass also subtracts base
                // shifted by acc's low five bits.
                state += (terms[k] + base) * 585 - (base << (acc & 0x1F));
            }
            mix = base - (seed + acc);
            state ^= (mix | acc) ^ mix & 0x9B;
            current.append(ch);
            int flag = (Integer.rotateLeft(acc, 6) - mix ^ state) & 0x7;
            if (flag == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Scales each of the first 32 doubles by a factor of 1 to 128 and divides by |acc| + 1. Each
     * element enters through the low 32 bits of its IEEE 754 bit pattern.
     */
    public double[] scaleDoublesAlt(double[] input) {
        int mix = seed;
        int acc = Integer.bitCount(mix) ^ 0x21CD463C;
        int len = input != null ? Math.min(input.length, 32) : 0;
        double[] out = new double[len];

        for (int idx = 0; idx < len; idx++) {
            int bits = (int) Double.doubleToLongBits(input[idx]);
            acc = (acc ^ acc >>> 28) - ((seed | 0x21CD463C) ^ 0x3C);
            for (int k = 0; k < 2; k++) {
                // Runs twice with the same acc and bits, so mix absorbs the same masked term two
                // times.
                mix = mix + ((acc | bits) ^ acc & 0x199) ^ 567100988 + acc;
            }
            mix ^= (mix + 567100988) * 51 + (mix + acc) * 171;
            for (int i = 1; i > 0; i--) {
                Integer.reverseBytes(mix);
                // acc is reset to this constant after each element, so the divisor below is the
                // same for every element, and the next element's acc update starts from this
                // constant.
                acc = 1807676936;
            }
            out[idx] = input[idx] * (((Integer.rotateLeft(567100988, 1) ^ mix ^ acc) & 0x7F) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Folds the first 32 longs, in order, into one 64-bit value. Each long first has its halves
     * XORed together, and hash and mix are updated from the result. As in foldLongs, the high word
     * holds the mixed int and the low word holds hash, zero-extended.
     */
    public long foldLongsAlt(long[] input) {
        int mix = seed;
        int acc = Integer.reverse(mix) ^ 0x21CD4541;
        int hash = 567100737;
        int len = input != null ? Math.min(input.length, 32) : 0;

        for (int idx = 0; idx < len; idx++) {
            long l = input[idx];
            int bits = (int) (l ^ (l >>> 32));
            Integer.rotateLeft(mix, mix & 0x1F);
            Integer.rotateLeft(acc, bits & 0x1F);
            for (int k = 0; k < 4; k++) {
            }
            // acc is not reassigned in the loop, so hash is rebuilt from scratch for each element;
            // only mix carries information across elements. An empty input leaves hash at its
            // initial constant.
            hash = (seed ^ acc) - (bits + acc);
            mix -= (acc + hash) * 361 - (hash ^ mix);
        }
        long hi = Integer.rotateLeft(hash, 4) + acc ^ mix;
        long lo = hash & 0xFFFFFFFFL;
        return (hi << 32) ^ lo;
    }

    /**
     * Hashes the first 64 characters, read from last to first, keyed by seed XOR salt.
     */
    public int hashSeededAlt(String input, int salt) {
        int mix = seed ^ salt;
        int acc = 567101363;
        int state = (Integer.reverse(mix) ^ 0x21CD47B3);
        String source = input != null ? input : "";
        int limit = Math.min(source.length(), 64);

        for (int idx = 0; idx < limit; idx++) {
            char ch = source.charAt(limit - 1 - idx);
            acc -= seed * mix - acc * mix ^ ch;
            // Only when the low two bits of the rotated mix are zero does state take this step.
            if ((Integer.rotateLeft(mix, mix & 0x1F) & 3) == 0) {
                state -= mix - state;
            }
            int doubled = state + state;
            // doubled * 803 + doubled equals doubled * 804, which is state * 1608 modulo 2^32.
            int scaled = doubled * 803 + doubled;
            // acc ^ acc is zero, so this is (0 - (scaled ^ acc)) ^ scaled, because - binds tighter
            // than ^.
            mix = (acc ^ acc) - (scaled ^ acc) ^ scaled;
        }
        return Integer.rotateLeft(acc, 31) + state ^ mix;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text plus a hex suffix in 0..1f,
     * in first-seen order. Unlike countTrimmedKeys, each string's hashCode feeds the registers, so
     * the suffix depends on the string as well as its position. Null elements count as "" with a
     * hash of 0.
     */
    public java.util.Map<String, java.lang.Integer> countKeys(String[] input) {
        int mix = seed;
        int acc = (Integer.reverseBytes(mix) ^ 0x21CD47FF);
        int base = 567101439;
        int len = input != null ? Math.min(input.length, 32) : 0;
        java.util.Map<String, java.lang.Integer> counts = new java.util.LinkedHashMap<>();

        for (int idx = 0; idx < len; idx++) {
            String val = input[idx];
            int hash = val == null ? 0 : val.hashCode();
            base -= acc - acc;
            acc += Integer.lowestOneBit(seed) ^ acc ^ (Integer.lowestOneBit(acc) ^ base);
            int masked = mix ^ ((base | hash) ^ base & 0x293);
            // When acc + 1 is below masked, the rotate branch is used; otherwise the second
            // expression is chosen. Both are signed comparisons on wrapped values.
            int pick = acc + 1 < masked
                    ? Integer.rotateRight(acc, masked & 0x1F) - ((base | base) ^ base & 0x11D)
                    : (seed | base) ^ base & 0x6B;
            mix = pick - (base + seed);
            // Subtraction binds tighter than &, so this switches on (base - seed) & 3; the values
            // 2 and 3 share the default.
            switch (base - seed & 3) {
                case 0:
                    base -= Integer.reverse(base) ^ mix;
                    break;
                case 1:
                    acc -= base >> (seed & 0x1F);
                    break;
                default:
                    acc -= Integer.bitCount(hash) ^ mix;
                    break;
            }

            String k = val == null ? "" : val.trim();
            k = k + Integer.toHexString((Integer.rotateLeft(base, 30) + acc ^ mix) & 0x1F);
            java.lang.Integer cur = counts.get(k);
            counts.put(k, (cur == null ? 1 : cur + 1));
        }
        return counts;
    }

    /**
     * Spreads the first 64 characters over four buckets, adding a weight of 1 to 4 per character.
     * Only mix and hash carry over between characters.
     */
    public int[] charBucketCounts4(String input) {
        int mix = seed;
        int acc = Integer.reverse(mix) ^ 0x21CD4634;
        int hash = 567100980;
        String s = input != null ? input : "";
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[2 * 2];

        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(idx);
            // hash - (ch + hash) reduces to -ch modulo 2^32, so delta is the negated character
            // code; for 'a' it is -97.
            int delta = hash - (ch + hash);
            acc = (delta ^ acc) - (acc & 0x1C2 ^ (acc | mix));
            int i = 2;
            while (i > 0) {
                // Each pass sets acc from delta alone, so after the loop acc is rotateRight(delta,
                // delta & 0x1F), and mix has been updated twice.
                acc = Integer.rotateRight(delta, delta & 0x1F);
                mix -= acc + mix - (seed ^ acc);
                i--;
            }

            hash = delta * acc ^ (acc ^ acc);
            mix -= Integer.highestOneBit(mix) ^ hash;

            // The sign bit is cleared before the remainder, so the index is in 0..3.
            int bucketIndex = ((Integer.rotateLeft(hash, 26) ^ mix ^ acc) & 0x7FFFFFFF) % (2 * 2);
            buckets[bucketIndex] += (acc & 3) + 1;
        }

        return buckets;
    }

    /**
     * Feeds salt through a newly created HashMixer7, then mixes its scrambleInt result with seed
     * through fixed rounds.
     */
    public int hashWithScrambler(int salt) {
        // A new HashMixer7 is created on every call; the result depends on what scrambleInt
        // returns for salt.
        int scramble = new HashMixer7().scrambleInt(salt);
        int mix = seed ^ scramble;
        int acc = (Integer.bitCount(mix) ^ 0x21CD4743);
        int hash = acc - (567101251 * scramble + (567101251 + acc) * 529);
        int spread = 567101251 - (Integer.reverseBytes(seed) ^ 0x21CD4743 ^ mix * scramble);

        int i = 4;
        do {
            // hash - hash is zero and hash ^ 0 is hash, so each pass subtracts ((mix + mix) * 799
            // ^ seed * spread); mix and spread do not change here, so the same amount is taken
            // four times.
            hash = (hash ^ hash - hash) - ((mix + mix) * 799 ^ seed * spread);
            i--;
        } while (i > 0);

        int j = 2;
        // Runs twice, and j is decremented before the body, so the body sees j as 1 and then 0.
        while (j > 0) {
            j--;
            if (Integer.rotateRight(hash, mix & 0x1F) >= mix) {
                hash -= hash >>> (scramble & 0x1F);
            } else {
                spread += mix - j + (seed ^ hash);
            }
        }

        int fold = mix + ((mix | hash) ^ mix & 0xE9) - (seed + hash) * 717;
        // + binds tighter than ^, so this is (rotateLeft(spread, 22) + hash) ^ fold.
        return Integer.rotateLeft(spread, 22) + hash ^ fold;
    }

    /**
     * Hashes a single int salt against seed through two fixed rounds.
     */
    public int mixIntAlt(int salt) {
        int mix = seed ^ salt;
        int acc = 0x21CD465A ^ Integer.bitCount(mix);

        int rotated = Integer.rotateRight(mix, seed & 0x1F);
        int spread = (Integer.bitCount(seed) ^ rotated) + (rotated & 0x35D ^ (rotated | mix));
        int result = salt ^ spread - (seed ^ mix ^ spread * acc);

        int i = 2;
        // The body runs with i = 2 and then i = 1. reverseBytes(i) moves the round number into the
        // top byte, so the two rounds subtract different amounts from acc.
        do {
            result ^= result * seed + ((seed | acc) ^ acc & 0x36E);
            acc -= (Integer.reverseBytes(i) ^ result) + (mix - acc);
        } while (--i > 0);

        return Integer.rotateLeft(result, 18) ^ mix ^ acc;
    }

    /**
     * Scales each of the first 32 doubles by a factor of 1 to 128 and divides by |twist| + 1, with
     * twist, mix and acc carried from element to element. A null input gives a zero-length array,
     * so the loop does not run.
     */
    public double[] scaleDoublesRotated(double[] input) {
        int mix = seed, acc = 567101251;
        int twist = Integer.reverse(mix) ^ 0x21CD4743;

        double[] res = new double[(input == null ? 0 : Math.min(input.length, 32))];
        for (int depth = 0; depth < res.length; depth++) {
            int bits = (int) Double.doubleToLongBits(input[depth]);

            int j = 2;
            // Runs twice per element, and mix at least doubles its contribution each time, as mix
            // += acc + mix.
            do {
                twist ^= Integer.rotateLeft(mix, acc & 0x1F) ^ acc - seed;
                mix += acc + mix;
                j--;
            } while (j > 0);

            int shifted = twist + (twist - bits + (acc << (seed & 0x1F)));
            int masked = shifted & 0x155 ^ (shifted | acc);
            twist = masked - (mix * mix ^ masked >>> (acc & 0x1F));
            acc -= (twist + mix) * 465;

            double scale = ((Integer.rotateLeft(acc, 10) + twist ^ mix) & 0x7F) + 1.0;
            // The divisor is at least 1.0, so there is no division by zero; zero inputs stay zero
            // and NaN stays NaN.
            res[depth] = input[depth] * scale / (Math.abs((double) twist) + 1.0);
        }
        return res;
    }

    /**
     * Spreads the first 64 characters over 15 buckets, adding a weight of 1 to 4 per character, so
     * the bucket totals for n characters sum to between n and 4n.
     */
    public int[] charBucketCounts15(String input) {
        int mix = seed;
        int acc = 0x21CD46F4 ^ (Integer.reverseBytes(mix));
        String s = input != null ? input : "";
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(idx);
            int sum = acc + mix + ch;
            acc = acc - (mix << (sum & 0x1F) ^ acc + seed) + ((mix + seed) * 805 + (seed ^ sum));
            int berry = sum + ((sum | mix) ^ sum & 0x257);

            // Runs three times. Each pass compares mix + j with berry and updates either mix or
            // acc; berry itself stays fixed.
            for (int j = 0; j < 3; j++) {
                if (mix + j >= berry) {
                    mix += (acc | berry) ^ acc & 0xE9;
                } else {
                    acc = acc * mix + (acc ^ berry);
                }
            }

            // Clearing the sign bit before % 15 keeps the index in 0..14.
            int idxBucket = ((Integer.rotateLeft(berry, 30) ^ mix ^ acc) & 0x7FFFFFFF) % 15;
            buckets[idxBucket] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over seven buckets, adding a
     * weight of 1 to 4 per character.
     */
    public int[] charBucketCounts7(String input) {
        int mix = this.seed;
        int acc = Integer.reverse(mix) ^ 0x21CD4581;
        int hash = 567100801;
        String s = input != null ? input : "";
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[7];

        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(len - 1 - idx);
            // reverseBytes moves the 16-bit character code into the top bytes of the int, so
            // characters mostly change the high half of base.
            int base = mix + (Integer.reverseBytes(ch) ^ acc);
            int limb = hash - ((acc << (acc & 0x1F)) + (hash ^ hash));
            int r = 2;
            do {
                limb = (limb + acc) * 977 + Integer.rotateLeft(limb, ch & 0x1F);
                acc = seed + base;
            } while (--r > 0);
            acc ^= base - limb + (limb + limb);
            // limb - limb is zero, so hash takes the value of limb.
            hash = limb + (limb - limb);
            mix = base ^ (Integer.lowestOneBit(ch) ^ hash ^ hash << (hash & 0x1F));

            for (int p = 0; p < 4; p++) {
                // The unsigned shift gives a non-negative value unless the shift amount is zero,
                // in which case acc comes back unchanged and may be negative, passing the <= p
                // test.
                int shifted = acc >>> (acc & 0x1F);
                if (shifted <= p) {
                    mix += acc * hash;
                } else {
                    acc -= shifted;
                }
            }

            int bucketIdx = ((Integer.rotateLeft(hash, 16) ^ mix ^ acc) & 0x7FFFFFFF) % 7;
            buckets[bucketIdx] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Spreads the first 64 characters over 13 buckets (2 * 11 - 9), adding a weight of 1 to 4 per
     * character.
     */
    public int[] charBucketCounts13(String input) {
        int mix = seed;
        int acc = Integer.reverse(mix) ^ 0x21CD464F;
        int hash = 567101007;
        String s = input != null ? input : "";
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[2 * 11 - 9];

        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(idx);
            int berry = hash ^ (Integer.highestOneBit(ch) ^ acc);
            for (int k = 0; k < 4; k++) {
                if (berry + mix >= acc) {
                    berry = Integer.highestOneBit(seed) ^ mix;
                } else {
                    berry ^= acc ^ k;
                }
            }
            int swerve = mix + (((acc | mix) ^ acc & 0x234) + (acc ^ mix)) ^ berry;
            acc = (swerve + swerve) * 177;
            int offset = swerve + acc;
            // offset & 3 is in 0..3. Zero and one have their own hash formulas, and two and three
            // share the default.
            switch (offset & 3) {
                case 0 -> {
                    int shift = berry & 0x1F;
                    hash = berry - ((swerve >>> shift) + (berry >> shift));
                }
                case 1 -> hash = berry ^ swerve ^ ((acc | ch) ^ acc & 0x3B2);
                default -> hash = berry - offset * 319;
            }
            mix = swerve - ((Integer.reverseBytes(hash) ^ hash) - (ch + acc) * 419);

            // The index is taken after clearing the sign bit, so it is in 0..12 to match the
            // bucket array size.
            int idxBucket = ((Integer.rotateLeft(hash, 18) - acc ^ mix) & 0x7FFFFFFF) % (2 * 11 - 9);
            buckets[idxBucket] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, read from last to first, into reverse-ordered pieces. A
     * piece ends when bit 0 of the mixed value is zero, and the pieces are returned as an array.
     */
    public java.lang.String[] splitChunksOnParity(String input) {
        int mix = seed;
        int acc = (Integer.bitCount(mix) ^ 0x21CD4806);
        int rival = 567101446;
        String s = input != null ? input : "";
        int len = Math.min(s.length(), 64);
        java.util.List<java.lang.String> shards = new java.util.ArrayList<java.lang.String>();
        StringBuilder buf = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(len - 1 - idx);
            // mix ^ (acc ^ mix) reduces to acc, so fracture is a copy of acc.
            int fracture = mix ^ (acc ^ mix);
            mix = fracture - (fracture * rival + rival * acc);
            int z = 1;
            while (z > 0) {
                // Runs once per character. The product can wrap, so the test is signed on the
                // wrapped value.
                if ((mix + acc) * 759 < 19) {
                    acc -= (acc << (ch & 0x1F)) + (acc >> (acc & 0x1F));
                } else {
                    rival -= Integer.reverseBytes(mix) ^ mix;
                }
                z--;
            }
            int wave = acc + Integer.rotateRight(rival, seed & 0x1F);
            acc = wave ^ (mix - wave ^ rival >> (ch & 0x1F));
            buf.append(ch);
            if (((Integer.rotateLeft(rival, 28) ^ mix ^ acc) & 1) == 0) {
                shards.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            shards.add(buf.toString());
        }
        return shards.toArray(new String[shards.size()]);
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one 64-bit value, with rows taken top to bottom
     * and each row's columns right to left. Null rows are skipped and rows may have different
     * lengths. A cell enters only as a rotation amount, so only its low five bits matter: 3 and 35
     * act alike.
     */
    public long foldMatrixReversed(int[][] input) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x21CD457D;
        int acc = 567100797;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = input[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int rotated = Integer.rotateLeft(mix, cells[cols - 1 - col] & 0x1F);
                    mix = Integer.rotateLeft(mix, mix & 0x1F) ^ rotated;
                    int step = acc + (acc * acc + (mix + mix) * 959);
                    int spread = state ^ (state + state) * 555;
                    // Runs twice. step is updated from itself and mix on each pass.
                    for (int k = 0; k < 2; k++) {
                        step ^= ((step | step) ^ step & 0x4F) + (mix - step);
                    }
                    state = spread + ((mix | seed) ^ mix & 0x63);
                    acc = step - (step - Integer.rotateLeft(step, seed & 0x1F));
                }
            }
        }
        // The packing matches foldLongs: the high word holds the mixed int and the low word holds
        // acc, zero-extended.
        long hi = Integer.rotateLeft(acc, 13) - mix ^ state;
        long lo = acc & 0xFFFFFFFFL;
        return (hi << 32) ^ lo;
    }

    /**
     * Copies every entry into an insertion-ordered map with keys prefix + key + hex tag, as
     * prefixKeys does. The tag is computed only from seed-derived state and acc, so it depends on
     * the entry's position, not on the key or value. A null map yields an empty map.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> input, String prefix) {
        int state = seed;
        Integer.reverse(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String head = prefix != null ? prefix : "";
        int acc = 567100887;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int masked = acc & 0x2EF ^ (acc | state);
            int depth = 4;
            while (--depth > 0) {
            }
            // state - 2 * state * 291 equals state * (1 - 582), so after the n-th entry state is
            // seed * (-581)^n modulo 2^32.
            state -= (state + state) * 291;
            acc = (state | masked) ^ state & 0x72;
            out.put(head + key + Integer.toHexString(masked ^ (Integer.rotateLeft(acc, 30) ^ state)),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text plus a hex suffix in 0..1f,
     * in first-seen order. Each string's hashCode feeds mix only in the default branch of the
     * switch.
     */
    public Map<String, Integer> countKeysAlt(String[] input) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x21CD461B;
        int acc = 567100955;
        int len = input != null ? Math.min(input.length, 32) : 0;
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String val = input[idx];
            int hash = val == null ? 0 : val.hashCode();
            int depth = 4;
            // Runs four times, with depth 4, 3, 2 and 1. reverseBytes(depth) puts depth in the top
            // byte, so the equality holds only for particular state values; otherwise state is
            // reset to seed ^ acc.
            do {
                if ((Integer.reverseBytes(depth) ^ state) == depth) {
                    acc ^= acc * state - (state >> (acc & 0x1F));
                } else {
                    state = seed ^ acc;
                }
            } while (--depth > 0);
            int step = acc + (state << (seed & 0x1F) ^ (Integer.reverseBytes(state) ^ state));
            switch ((Integer.highestOneBit(state) ^ state) & 3) {
                case 0 -> step += step * state;
                case 1 -> mix ^= Integer.highestOneBit(seed) ^ step;
                default -> mix += (hash + mix) * 987 + (mix - mix);
            }
            int spread = state ^ (seed ^ step) + Integer.rotateRight(step, state & 0x1F);
            state = spread + (seed + spread) * 61;
            // The unsigned shift by state's low five bits keeps acc non-negative, unless the shift
            // is zero.
            acc = step >>> (state & 0x1F);
            String key = (val == null ? "" : val.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 24) - mix ^ state) & 0x1F);
            Integer cur = counts.get(key);
            counts.put(key, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Groups transformed values of the first 32 ints into buckets 0..14 held in a TreeMap, so
     * iteration runs in ascending bucket order. Each list keeps input order. Only buckets that
     * received a value appear. Lists store value ^ mix, so the caller gets mixed values, not the
     * originals.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] input) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x21CD4760;
        int acc = 567101280;
        int len = input != null ? Math.min(input.length, 32) : 0;
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < len; idx++) {
            int value = input[idx];
            int base = acc + (Integer.reverse(acc) ^ acc);
            int step = (mix ^ (state << (mix & 0x1F)) + (Integer.bitCount(value) ^ base)) - (base + value);
            for (int k = 0; k < 2; k++) {
                // Runs twice, and step grows multiplicatively by (1 + state) each time, modulo
                // 2^32.
                step += state * step;
            }
            acc = base + (Integer.rotateRight(step, seed & 0x1F) ^ ((base | value) ^ base & 0x16E));
            mix = step - Integer.rotateRight(acc, step & 0x1F);
            // Clearing the sign bit keeps the remainder in 0..14.
            int bucket = ((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x7FFFFFFF) % 15;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(value ^ mix);
        }
        return groups;
    }

    /**
     * Returns the index of the last of the first 32 elements whose mixed value equals target, or
     * -1. target also seeds state, so the same array searched for different targets walks
     * different register sequences.
     */
    public int indexOfHashAlt(int[] input, int target) {
        int state = seed ^ target;
        int mix = Integer.reverseBytes(state) ^ 0x21CD48F4;
        int acc = 567101684;
        int len = input != null ? Math.min(input.length, 32) : 0;
        int offset = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = input[idx];
            mix -= acc - value ^ mix + mix;
            int depth = 4;
            // Runs four times. Whenever the test differs from state, mix is reset from state and
            // acc; otherwise acc grows by a seed-derived amount.
            do {
                if ((Integer.highestOneBit(mix) ^ mix) != state) {
                    mix = Integer.reverse(state) ^ acc;
                } else {
                    acc += state + seed + Integer.rotateLeft(state, seed & 0x1F);
                }
            } while (--depth > 0);
            int step = acc - ((value + mix) * 277 ^ Integer.rotateRight(state, value & 0x1F));
            int prod = step * mix - state * mix;
            int diff = prod - (prod + step);
            int spread = step + (seed ^ step);
            state = diff - ((diff | spread) ^ diff & 0x1AA);
            acc = spread + ((state << (spread & 0x1F)) - state * spread);
            if ((Integer.rotateLeft(acc, 13) + mix ^ state) == target) {
                offset = idx;
            }
        }
        return offset;
    }

    /**
     * Produces one output byte per input byte, for the first 32 bytes, keyed by salt XOR seed. A
     * null input yields an empty array. Each input byte enters only through its low five bits, as
     * a rotation amount, so bytes equal modulo 32 affect acc the same way at the same position.
     */
    public byte[] mixBytesAlt(byte[] input, int salt) {
        int state = salt ^ seed;
        int mix = Integer.reverse(state) ^ 0x21CD45B7;
        int acc = 567100855;
        int len = input != null ? Math.min(input.length, 32) : 0;
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte value = input[idx];
            // The rotated state's low two bits choose the update: 0 and 1 have their own cases,
            // and 2 and 3 share the default.
            switch (Integer.rotateRight(state, seed & 0x1F) & 3) {
                case 0 -> mix += mix - acc;
                case 1 -> acc -= state << (acc & 0x1F);
                default -> state -= seed * mix;
            }
            int step = (Integer.highestOneBit(state) ^ mix) - state * mix;
            int rotated = Integer.rotateLeft(acc, value & 0x1F) ^ mix;
            acc -= acc - rotated ^ Integer.rotateLeft(acc, acc & 0x1F);
            mix = (rotated + acc) * 171;
            state = Integer.rotateRight(mix, step & 0x1F) - (step + acc) * 201;
            // Only the low 8 bits of the combined int are kept.
            out[idx] = (byte) (Integer.rotateLeft(acc, 24) ^ state ^ mix);
        }
        return out;
    }

    /**
     * Groups transformed values of the first 32 ints, read from last to first, into buckets 0..5
     * of a TreeMap. Each list therefore holds values in reverse input order, stored as value ^
     * mix.
     */
    public Map<Integer, List<Integer>> groupIntsReversed(int[] input) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x21CD47D1;
        int acc = 567101393;
        int len = input != null ? Math.min(input.length, 32) : 0;
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < len; idx++) {
            int value = input[len - 1 - idx];
            // The int expression is masked to 0..3 and selects one of the four numbered cases.
            switch ((acc + state) * 237 & 3) {
                case 0 -> acc -= mix << (state & 0x1F);
                case 1 -> mix -= Integer.rotateLeft(acc, acc & 0x1F);
                case 2 -> mix += Integer.rotateRight(mix, seed & 0x1F) + ((acc | state) ^ acc & 0x27F);
                case 3 -> {
                    mix ^= value;
                    mix ^= acc - acc;
                }
                default -> mix ^= state << (acc & 0x1F);
            }
            int step = acc ^ mix - state + mix * state ^ Integer.rotateLeft(mix, value & 0x1F) - (state - state);
            acc = (mix + mix) * 873 - (mix - step) ^ step;
            state = (mix | value) ^ mix & 0x388;
            mix -= acc ^ value;
            // Clearing the sign bit keeps the remainder in 0..5.
            int bucket = ((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 0x7FFFFFFF) % 6;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(value ^ mix);
        }
        return groups;
    }

    /**
     * Folds up to 16 rows of up to 16 ints, in row-major order, into one 64-bit value, skipping
     * null rows. The result packs a mixed int in the high word and acc in the low word.
     */
    public long foldMatrix(int[][] input) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x21CD4796;
        int acc = 567101334;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = input[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = cells[col];
                    acc = acc + ((state ^ state) - (mix & 0x12C ^ (mix | mix))) - (state ^ value);
                    int depth = 3;
                    // Runs three times, and each pass multiplies state by 487 (state + 2 * state *
                    // 243) modulo 2^32.
                    while (depth > 0) {
                        state += (state + state) * 243;
                        depth--;
                    }
                    int diff = acc - value;
                    mix = diff - (state + diff) * 93;
                }
            }
        }
        long hi = Integer.rotateLeft(acc, 3) - mix ^ state;
        long lo = acc & 0xFFFFFFFFL;
        return (hi << 32) ^ lo;
    }

    /**
     * Produces one output byte per input byte, for the first 32 bytes, keyed by salt XOR seed. A
     * null input yields an empty array.
     */
    public byte[] mixBytesRotated(byte[] input, int salt) {
        int state = salt ^ seed;
        int mix = Integer.bitCount(state) ^ 0x21CD47A1;
        int acc = 567101345;
        int len = input != null ? Math.min(input.length, 32) : 0;
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            // Bytes are sign-extended, but & 0x1F keeps only the low five bits, so the shift is in
            // 0..31 even for negative bytes.
            acc += mix << (input[idx] & 0x1F);
            int step = state ^ ((mix | acc) ^ mix & 0x166) - mix * mix;
            switch (mix - mix & 3) {
                case 0 -> acc = (acc + acc) * 605 ^ step - seed;
                case 1 -> step += (step | mix) ^ step & 0x360 ^ (seed ^ step);
                case 2 -> step -= step - step + (step >> (mix & 0x1F));
                case 3 -> mix ^= seed ^ acc;
                default -> mix = (Integer.reverse(mix) ^ acc) - (mix ^ step);
            }
            int round = 3;
            // Runs three times, with round 2, 1 and 0 as seen inside the body after the decrement.
            while (round > 0) {
                round--;
                if (mix * acc != round) {
                    int shift = step & 0x1F;
                    acc += Integer.rotateRight(step, shift) - (acc >> shift);
                } else {
                    acc += mix * round;
                }
            }
            state = step - (acc - step + (acc + step)) - (mix + acc) * 123;
            // + binds tighter than ^, and only the low 8 bits of the result are stored.
            out[idx] = (byte) (Integer.rotateLeft(acc, 27) + mix ^ state);
        }
        return out;
    }
    
    /**
     * Splits the first 64 characters into consecutive pieces, in input order. A piece ends when
     * bit 2 of the mixed code is zero. storm and acc carry over between characters, while lift,
     * depth and journey are recomputed for each one.
     */
    public java.util.List<String> splitChunksOnMask4(String input) {
        int acc = (Integer.bitCount(seed) ^ 0x21CD48B2);
        int storm = 567101618;
        String s = input != null ? input : "";
        int len = Math.min(s.length(), 64);
        java.util.List<String> shards = new java.util.ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(idx);

            int lift = ((storm | ch) ^ storm & 0x42) + (acc >> (seed & 0x1F));
            int depth = lift + (Integer.reverseBytes(storm) ^ lift);
            int journey = acc + (depth - storm - (depth - acc));
            // reverseBytes(storm) ^ storm masked to 0..3 chooses which of storm, depth or journey
            // is adjusted; 2 and 3 share the default.
            switch ((Integer.reverseBytes(storm) ^ storm) & 3) {
                case 0 -> storm -= (storm + ch) * 743 ^ (journey + storm) * 363;
                case 1 -> depth -= (Integer.bitCount(ch) ^ journey) + Integer.rotateRight(storm, journey & 0x1F);
                default -> journey ^= (depth >> (storm & 0x1F)) - ((seed | journey) ^ journey & 0x1A2);
            }
            storm += (storm | depth) ^ storm & 0x2DC;
            acc = journey - (seed + depth) * 335;

            buf.append(ch);
            int code = (Integer.rotateLeft(storm, 20) + acc ^ depth) & 4;

            if (code == 0) {
                shards.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            shards.add(buf.toString());
        }
        return shards;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, in input order. A piece ends only
     * when the low three bits of the mixed code are all zero. Only mix and lift carry over between
     * characters.
     */
    public java.util.List<String> splitChunksOnMask7(String input) {
        int mix = this.seed;
        int lift = Integer.reverse(mix) ^ 0x21CD4770;
        String s = input != null ? input : "";
        int len = Math.min(s.length(), 64);
        java.util.List<String> shards = new java.util.ArrayList<>();

        StringBuilder buf = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(idx);

            int guard = mix ^ lift >> (ch & 0x1F);
            // Adding the half-word rotation folds the high and low 16 bits of lift into each
            // other.
            lift += Integer.rotateRight(lift, 16);
            mix = guard + (0x21CD4770 - ch - (Integer.reverse(guard) ^ 0x21CD4770));

            // Runs once per character. lift takes the first branch only when its self-rotation
            // equals the fixed constant; otherwise mix absorbs a masked lift term.
            for (int r = 0; r < 1; r++) {
                if (Integer.rotateLeft(lift, lift & 0x1F) == 0x21CD4770) {
                    lift -= mix * ch ^ lift * 0x21CD4770;
                } else {
                    mix += (lift | mix) ^ lift & 0x2EF;
                }
            }

            buf.append(ch);
            int code = (Integer.rotateLeft(0x21CD4770, 13) - lift ^ mix) & 7;

            if (code == 0) {
                shards.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            shards.add(buf.toString());
        }
        return shards;
    }
  
}
