/*
 * Provides deterministic mixing routines driven by the public seed field: scalar folds of one or
 * two ints, per-element transforms of int, double and byte arrays, string scramblers and
 * splitters, map-key rewriters, histograms, 64-bit hashes and sorts of derived values. Each array,
 * string or map routine walks its input once and carries a few int state variables (baseSeed,
 * primarySlot, directSlot) from element to element, so each output element depends on seed and on
 * every element processed before it. Inputs are capped at 32 elements, 64 characters or 16 by 16
 * cells, and null inputs count as empty. No method writes seed, so calls can come in any order;
 * apart from deriveValue, which also calls Mixer, each result depends only on seed and the
 * arguments.
 */
package app.hash117;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash97.Mixer;

/**
 * Deterministic mixing routines over integers, arrays, strings and maps,
 * all driven by {@link #seed}. Array and string inputs are truncated to a fixed length.
 */
public final class MixDigest {
    /**
     * Every method reads seed, so assigning a new value changes all later results; the routines
     * only read it and never write it.
     */
    public int seed = 352254;
    public final long salt;

    public MixDigest() {
        salt = 72972622L;
    }

    /**
     * Folds one int: value is XORed with seed, three derived words are built from that, and two
     * bits of expandedFold pick one of four update rules before the final combine.
     */
    public int mixValue(final int value) {
        final int baseFold = seed ^ value;
        // The two terms match when baseFold equals 72973114, so value = seed ^ 72973114 gives
        // shapedFold 0.
        int shapedFold = (Integer.reverse(baseFold) ^ 0x4597b3a) - (Integer.reverse(72973114) ^ 0x4597b3a);
        // Subtraction binds tighter than XOR, so this is 0x4597b3a ^ ((72973114 - shapedFold) -
        // (baseFold >>> (baseFold & 31))); the unsigned shift uses only the low five bits of
        // baseFold as its distance.
        final int expandedFold = 0x4597b3a ^ 72973114 - shapedFold - (baseFold >>> (baseFold & 31));
        int rotation = Integer.rotateLeft(Integer.rotateRight(shapedFold, seed & 31), value & 31);

        final int selector = expandedFold & 31;
        // Masking with 3 leaves route in 0..3, so the final else is the route 3 case.
        final int route = Integer.rotateLeft(expandedFold, selector) & 3;
        if (route == 0) shapedFold += Integer.rotateLeft(shapedFold, selector) ^ ((expandedFold | rotation) ^ expandedFold & 103);
        else if (route == 1) rotation += (rotation + expandedFold) * 949;
        else if (route == 2) rotation += rotation - seed ^ expandedFold - rotation;
        else rotation ^= Integer.bitCount(expandedFold) ^ expandedFold ^ rotation << (seed & 31);

        // Parsed as rotation + ((value + shapedFold) ^ rotateLeft(rotation, seed & 31)), which
        // mixes the raw value back in after the branch.
        final int afterFiltering = rotation + (value + shapedFold ^ Integer.rotateLeft(rotation, seed & 31));
        return Integer.rotateLeft(expandedFold, 6) ^ afterFiltering ^ shapedFold;
    }

    /**
     * Maps each of the first 32 ints to a mixed int; the carried baseSeed and directSlot make each
     * output depend on all earlier rows.
     */
    public int[] mixArray(final int[] rows) {
        int baseSeed = seed;
        int primarySlot = Integer.bitCount(baseSeed) ^ 0x4597a48;
        int directSlot = 72972872;
        // A null array gives 0 rows and an empty result; a 40-element array gives 32 rows, and
        // elements 32 to 39 are never read.
        final int effectiveRows = rows == null ? 0 : Math.min(rows.length, 32);
        final int[] out = new int[effectiveRows];
        for (int index = 0; index < effectiveRows; index++) {
            final int sample = rows[index];
            // The right side is primarySlot ^ (primarySlot & 0x375), so the XOR-assign leaves
            // primarySlot & 0x375; after the first row primarySlot holds only bits of 0x375.
            primarySlot ^= (primarySlot | primarySlot) ^ primarySlot & 0x375;
            final int mixedSeed = baseSeed ^ ((directSlot | primarySlot) ^ primarySlot & 0x10e);
            // (p | p) ^ p & 0x163 equals p & ~0x163, so this adds primarySlot with those bits
            // cleared to primarySlot ^ sample.
            int expandedFold = (primarySlot ^ sample) + ((primarySlot | primarySlot) ^ primarySlot & 0x163);
            Integer.rotateRight(primarySlot, expandedFold & 31);
            Integer.lowestOneBit(primarySlot);
            for (int localIndex = 0; localIndex < 2; localIndex++) expandedFold ^= (mixedSeed + mixedSeed) * 793;
            directSlot = expandedFold + ((Integer.reverse(mixedSeed) ^ mixedSeed) - Integer.rotateLeft(mixedSeed, primarySlot & 31));
            // Addition binds tighter than XOR: baseSeed becomes mixedSeed ^
            // ((bitCount(primarySlot) ^ mixedSeed) + directSlot * mixedSeed), and this carries
            // into the next row.
            baseSeed = mixedSeed ^ (Integer.bitCount(primarySlot) ^ mixedSeed) + directSlot * mixedSeed;
            out[index] = Integer.rotateLeft(directSlot, 22) ^ baseSeed ^ primarySlot;
        }
        return out;
    }

    /**
     * Transforms the first 32 ints, carrying baseSeed and directSlot across rows; each sample is
     * multiplied into directSlot and blended.
     */
    public int[] scrambleInts(final int[] values) {
        int baseSeed = seed;
        int primarySlot = Integer.reverseBytes(baseSeed) ^ 0x4597c2f;
        int directSlot = 72973359;
        final int effectiveRows = values == null ? 0 : Math.min(values.length, 32);
        final int[] out = new int[effectiveRows];
        for (int index = 0; index < effectiveRows; index++) {
            final int sample = values[index];
            for (int localIndex = 2; localIndex > 0; localIndex--) primarySlot = (Integer.highestOneBit(baseSeed) ^ directSlot) - (seed + baseSeed) * 757;
            final int stepped = directSlot + (baseSeed + primarySlot) * 491;
            // Equals stepped * (1 + sample) with wraparound, so a sample of -1 sets directSlot to
            // 0.
            directSlot = stepped + stepped * sample;
            // A sample of 1 makes blended 0, and a sample of 0 leaves it equal to baseSeed.
            int blended = baseSeed ^ baseSeed * sample;
            for (int localIndex = 2; localIndex > 0; localIndex--) {
                // For sample 0 highestOneBit returns 0, so the first pass subtracts directSlot
                // from itself and both passes leave it at 0.
                directSlot -= Integer.highestOneBit(sample) ^ directSlot;
                blended ^= directSlot + directSlot;
            }
            baseSeed = blended ^ primarySlot * primarySlot;
            // Evaluated as (rotateLeft(directSlot, 3) - primarySlot) ^ baseSeed.
            out[index] = Integer.rotateLeft(directSlot, 3) - primarySlot ^ baseSeed;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor derived from the carried state; the
     * multiplier and divisor are computed from seed and the row position, while the input value is
     * only the multiplicand.
     */
    public double[] scaleDoubles(final double[] values) {
        int baseSeed = seed;
        int primarySlot = Integer.bitCount(baseSeed) ^ 0x4597c13;
        int directSlot = 72973331;
        final int effectiveRows = values == null ? 0 : Math.min(values.length, 32);
        final double[] out = new double[effectiveRows];
        for (int index = 0; index < effectiveRows; index++) {
            Double.doubleToLongBits(values[index]);
            final int shifted = primarySlot - (baseSeed << (seed & 31));
            int expandedFold = baseSeed + baseSeed * shifted;
            final int doubled = shifted + shifted;
            Integer.rotateRight(directSlot, expandedFold & 31);
            // (d | d) ^ d & 0x348 equals d & ~0x348, so four times that amount is subtracted from
            // expandedFold.
            for (int localIndex = 0; localIndex < 4; localIndex++) expandedFold -= (directSlot | directSlot) ^ directSlot & 0x348;
            final int reduced = expandedFold - (Integer.bitCount(directSlot) ^ shifted);
            baseSeed = ((seed | reduced) ^ reduced & 0x367) + (reduced - directSlot);
            for (int localIndex = 2; localIndex > 0; localIndex--) {
                // doubled is fixed for the row, so both passes take the same branch; doubled
                // equals 18 only when shifted is 9 or, through overflow, -2147483639.
                if (doubled == 18) directSlot -= shifted * directSlot + directSlot * directSlot;
                else baseSeed = (baseSeed + seed) * 959 ^ baseSeed + directSlot;
            }
            primarySlot = shifted - (directSlot * baseSeed ^ seed + baseSeed);
            // The multiplier is 1 to 128 and the divisor at least 1 because primarySlot is cast to
            // double before Math.abs, so the result is at most 128 times the input in magnitude;
            // NaN inputs stay NaN and zeros keep their sign.
            out[index] = values[index] * (((Integer.rotateLeft(directSlot, 25) ^ baseSeed ^ primarySlot) & 0x7f) + 1.0)
                    / (Math.abs((double) primarySlot) + 1.0);
        }
        return out;
    }

    /**
     * Encodes up to 64 characters, read from the end of the capped prefix backwards, into
     * printable characters; output length equals the number of characters read.
     */
    public String mixStringReversed(final String text) {
        int baseSeed = seed;
        int primarySlot = Integer.reverse(baseSeed) ^ 0x4597a49;
        int directSlot = 72972873;
        final String safeText = text == null ? "" : text;
        final int limit = Math.min(safeText.length(), 64);
        final StringBuilder out = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // For "abc" this reads 'c', 'b', 'a'; for a 70-character text it starts at position
            // 63, so characters 64 to 69 are never read.
            final char ch = safeText.charAt(limit - 1 - index);
            int combined = baseSeed + (directSlot + primarySlot);
            // Evaluated as directSlot - (seed ^ directSlot ^ ((primarySlot + primarySlot) * 173)).
            int expandedFold = directSlot - (seed ^ directSlot ^ (primarySlot + primarySlot) * 173);

            final int selector = Integer.rotateLeft(expandedFold, primarySlot & 31) & 3;
            if (selector == 0) primarySlot -= (combined + primarySlot) * 457;
            else if (selector == 1) primarySlot = expandedFold - expandedFold;
            else if (selector == 2) combined ^= (ch | primarySlot) ^ primarySlot & 0x10b;
            else if (selector == 3) primarySlot -= expandedFold >>> (ch & 31);
            else expandedFold += primarySlot - ch;

            // primarySlot ^ primarySlot is 0, so baseSeed becomes combined - (primarySlot +
            // expandedFold) * 117.
            baseSeed = combined - ((primarySlot ^ primarySlot) + (primarySlot + expandedFold) * 117);
            final int rotated;
            // The rotation branch is taken only when baseSeed + expandedFold wraps to exactly 15.
            if (baseSeed + expandedFold == 15) {
                primarySlot ^= baseSeed;
                rotated = Integer.rotateLeft(primarySlot, seed & 31);
            } else {
                rotated = expandedFold ^ (seed + baseSeed) * 223;
            }
            directSlot = rotated ^ (primarySlot + rotated) * 533;

            // Six low bits plus 32 give a code from 32 to 95, so each output character is a
            // printable ASCII character.
            out.append((char) (((Integer.rotateLeft(directSlot, 3) ^ baseSeed ^ primarySlot) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Encodes up to 64 characters in forward order into printable characters; primarySlot keeps
     * its starting value for the whole call, so only baseSeed and directSlot carry state between
     * characters.
     */
    public String scrambleString(final String text) {
        int baseSeed = seed;
        int primarySlot = Integer.bitCount(baseSeed) ^ 0x4597b86;
        int directSlot = 72973190;
        final String safeText = text == null ? "" : text;
        final int limit = Math.min(safeText.length(), 64);
        final StringBuilder out = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            final char ch = safeText.charAt(index);
            for (int localIndex = 1; localIndex > 0; localIndex--) {
                final int fieldSeed = seed;
                // Parsed as (directSlot - (baseSeed - fieldSeed)) ^ (fieldSeed * primarySlot); the
                // loop body runs once.
                directSlot = directSlot - (baseSeed - fieldSeed) ^ fieldSeed * primarySlot;
            }
            final int shifted = directSlot + (directSlot >>> (baseSeed & 31));
            // Subtracting baseSeed - primarySlot - X from baseSeed leaves primarySlot + X, where X
            // is shifted << (seed & 31).
            baseSeed -= baseSeed - primarySlot - (shifted << (seed & 31));
            // The trailing primarySlot - primarySlot is 0, so folded is shifted - ((primarySlot -
            // ch) ^ ((baseSeed + primarySlot) * 27)).
            final int folded = shifted - (primarySlot - ch ^ (baseSeed + primarySlot) * 27) ^ primarySlot - primarySlot;
            // (folded & 0x2c6) ^ folded equals folded & ~0x2c6.
            directSlot = folded & 0x2c6 ^ (folded | folded);
            // Output codes stay in 32..95 as (rotateLeft(directSlot, 17) - primarySlot) ^ baseSeed
            // keeps only six bits.
            out.append((char) (((Integer.rotateLeft(directSlot, 17) - primarySlot ^ baseSeed) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Encodes up to 64 characters read backwards; each character sets a shift and one of three
     * routes before its printable output code is taken.
     */
    public String mixString(final String text) {
        int baseSeed = seed;
        int primarySlot = Integer.bitCount(baseSeed) ^ 0x4597cc9;
        int directSlot = 72973513;
        final String safeText = text == null ? "" : text;
        final int limit = Math.min(safeText.length(), 64);
        final StringBuilder out = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            final char ch = safeText.charAt(limit - 1 - index);
            // step feeds both directSlot and primarySlot, so it must be computed before either is
            // updated.
            final int step = baseSeed * directSlot - Integer.rotateLeft(primarySlot, baseSeed & 31);
            // directSlot becomes 2 * directSlot + step.
            directSlot += step + directSlot;
            final int shift = ch & 31;
            primarySlot = step - ch + (baseSeed << shift);
            // route is 0..3; the last branch covers both 2 and 3.
            final int route = Integer.rotateLeft(baseSeed, shift) & 3;
            if (route == 0) {
                directSlot = Integer.reverse(seed) ^ primarySlot;
            } else if (route == 1) {
                directSlot += (baseSeed + ch) * 47;
            } else {
                final int fieldSeed = seed;
                primarySlot += (baseSeed ^ fieldSeed) + Integer.rotateRight(directSlot, fieldSeed & 31);
            }
            // baseSeed is rebuilt from primarySlot and the character, tying the next character's
            // step to this one.
            baseSeed = primarySlot + ch;
            out.append((char) (((Integer.rotateLeft(directSlot, 20) + primarySlot ^ baseSeed) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes the first 32 bytes with seed and a caller tag; the same bytes with different tags
     * start from different baseSeed values.
     */
    public byte[] scrambleBytes(final byte[] source, final int tag) {
        int baseSeed = tag ^ seed;
        int primarySlot = Integer.reverseBytes(baseSeed) ^ 0x4597973;
        int directSlot = 72972659;
        final int effectiveRows = source == null ? 0 : Math.min(source.length, 32);
        final byte[] out = new byte[effectiveRows];
        for (int index = 0; index < effectiveRows; index++) {
            final byte value = source[index];
            final int fieldSeed = seed;
            // fieldSeed cancels, so stepped equals 2 * directSlot + primarySlot.
            final int stepped = directSlot + (primarySlot + fieldSeed + (directSlot - fieldSeed));
            directSlot = stepped - ((primarySlot | stepped) ^ primarySlot & 0x16a);
            primarySlot -= directSlot * directSlot;
            final int shaped = baseSeed ^ (baseSeed >> (baseSeed & 31)) - (primarySlot ^ directSlot);
            // value is a signed byte from -128 to 127, compared against a product that wraps on
            // overflow.
            if (shaped * directSlot <= value) {
                baseSeed = shaped - Integer.rotateLeft(shaped, directSlot & 31);
                // Parsed as directSlot += (value + baseSeed) ^ (baseSeed - seed).
                directSlot += value + baseSeed ^ baseSeed - seed;
            } else {
                baseSeed = shaped - (fieldSeed + shaped) * 633;
            }
            // Parsed as (baseSeed + directSlot) & 3, so selector is 0..3.
            final int selector = baseSeed + directSlot & 3;
            if (selector == 0) baseSeed ^= baseSeed - directSlot + ((directSlot | directSlot) ^ directSlot & 0x2a1);
            else if (selector == 1) primarySlot ^= directSlot * directSlot;
            else if (selector == 2) directSlot += directSlot ^ baseSeed;
            else if (selector == 3) primarySlot -= primarySlot + directSlot;
            else primarySlot += seed ^ baseSeed;
            // The byte cast keeps the low 8 bits of the mixed int.
            out[index] = (byte) (Integer.rotateLeft(directSlot, 11) ^ baseSeed ^ primarySlot);
        }
        return out;
    }

    /**
     * Splits up to 64 characters, read backwards, into pieces whose ends are chosen by the carried
     * state; joining the pieces gives the reversed capped prefix.
     */
    public String[] splitToArray(final String text) {
        int baseSeed = seed;
        int primarySlot = Integer.bitCount(baseSeed) ^ 0x4597ae6;
        int directSlot = 72973030;
        final String safeText = text == null ? "" : text;
        final int limit = Math.min(safeText.length(), 64);
        final List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            final char ch = safeText.charAt(limit - 1 - index);
            final int folded = (Integer.reverse(primarySlot + (primarySlot + ch ^ ((directSlot | directSlot) ^ directSlot & 0x1fd))) ^ baseSeed) - (baseSeed - ch);
            primarySlot = folded + (directSlot - ch ^ (Integer.lowestOneBit(folded) ^ directSlot));
            baseSeed -= (directSlot + directSlot) * 175;
            int doubled;
            int round = 4;
            // The do-while body runs exactly four times, for round 4, 3, 2 and 1.
            do {
                doubled = baseSeed + baseSeed;
                // baseSeed does not change inside this loop, so doubled is 2 * baseSeed in each
                // pass.
                if (doubled * 889 > primarySlot) primarySlot ^= primarySlot * primarySlot + (Integer.lowestOneBit(seed) ^ directSlot);
                else directSlot = Integer.rotateRight(baseSeed, baseSeed & 31);
            } while (--round > 0);
            for (int step = 3; step >= 0; step--) {
                // doubled here is the value left by the last do-while pass.
                if ((Integer.highestOneBit(primarySlot) ^ baseSeed) < primarySlot) directSlot -= (primarySlot + ch) * 39 + doubled * 153;
                else primarySlot -= (baseSeed + step) * 41;
            }
            current = current.append(ch);
            // A piece ends after this character when bits 0 and 2 of the mixed value are both
            // clear.
            if (((Integer.rotateLeft(directSlot, 27) + primarySlot ^ baseSeed) & 5) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Any unfinished piece is kept, so "abc" with no split gives {"cba"} and an empty or null
        // text gives an empty array.
        if (current.length() > 0) out.add(current.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same backward splitting as splitToArray with a different state update, returning a List;
     * pieces end when the low three bits of the mixed value are zero.
     */
    public List<String> splitChunks(final String text) {
        int baseSeed = seed;
        int primarySlot = Integer.reverse(baseSeed) ^ 0x4597966;
        int directSlot = 72972646;
        final String safeText = text == null ? "" : text;
        final int limit = Math.min(safeText.length(), 64);
        final List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            final char ch = safeText.charAt(limit - 1 - index);
            baseSeed = (baseSeed - (primarySlot - primarySlot) + ch ^ (directSlot + primarySlot) * 227)
                    - ((directSlot ^ ch) - (primarySlot & 4 ^ (primarySlot | ch)));
            primarySlot = baseSeed + directSlot;
            // When seed & 31 is 0 the rotation returns directSlot unchanged and the XOR clears it
            // to 0.
            directSlot ^= Integer.rotateRight(directSlot, seed & 31);
            for (int localIndex = 0; localIndex < 3; localIndex++) {
                // The comparison uses wrapped int addition, so its outcome follows the overflow of
                // baseSeed + directSlot and not only the sign of directSlot.
                if (baseSeed + directSlot >= baseSeed) baseSeed += primarySlot ^ ch ^ directSlot * primarySlot;
                else primarySlot = seed * directSlot - (primarySlot ^ Integer.bitCount(primarySlot));
            }
            current = current.append(ch);
            if (((Integer.rotateLeft(directSlot, 4) + primarySlot ^ baseSeed) & 7) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // The trailing piece is added only if non-empty, so no empty strings appear in the result.
        if (current.length() > 0) out.add(current.toString());
        return out;
    }

    /**
     * Rewrites each key as handle + key + a hex suffix, keeping values as strings; the suffix
     * comes from seed and the number of entries processed before it.
     */
    public Map<String, String> obfuscateMapKeys(final Map<String, String> source, final String handle) {
        int baseSeed = seed;
        int primarySlot = Integer.reverse(baseSeed) ^ 0x4597b4b;
        int directSlot = 72973131;
        // LinkedHashMap keeps the source's iteration order; a null source returns this empty map.
        final Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) return out;
        final String safeHandle = handle == null ? "" : handle;
        for (final Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into "null"; values go through the same conversion
            // below.
            final String safeKey = String.valueOf(entry.getKey());
            // directSlot + 1 <= directSlot is true only when directSlot is Integer.MAX_VALUE;
            // otherwise directSlot cancels and the subtrahend is seed ^ Integer.reverse(1), i.e.
            // seed with its sign bit flipped.
            final int shifted = directSlot - (directSlot + 1 <= directSlot
                    ? ((seed | primarySlot) ^ primarySlot & 0x205) - (primarySlot + primarySlot) * 791
                    : seed ^ directSlot ^ (Integer.reverse(1) ^ directSlot));
            // Equals shifted * (1 - 830), so directSlot becomes shifted * -829.
            directSlot = shifted - (shifted + shifted) * 415;
            // baseSeed minus (baseSeed & ~0x228) leaves baseSeed & 0x228.
            baseSeed -= (baseSeed | baseSeed) ^ baseSeed & 0x228;
            for (int localIndex = 3; localIndex > 0; localIndex--) {
                final int squared = baseSeed * baseSeed;
                primarySlot = squared ^ directSlot + squared;
            }
            primarySlot -= seed * directSlot ^ (directSlot ^ baseSeed);
            // If two entries produce the same output key, the later put replaces the value while
            // the key keeps its first position.
            out.put(safeHandle + safeKey + Integer.toHexString(Integer.rotateLeft(directSlot, 21) ^ baseSeed ^ primarySlot), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Another key rewriter of the form handle + key + hex suffix; the suffix is computed from seed
     * and the entry's position, with the key text used only in the concatenation.
     */
    public Map<String, String> hashMapKeys(final Map<String, String> source, final String handle) {
        int baseSeed = seed;
        int primarySlot = Integer.reverse(baseSeed) ^ 0x4597a49;
        int directSlot = 72972873;
        final Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) return out;
        final String safeHandle = handle == null ? "" : handle;
        for (final Map.Entry<String, String> entry : source.entrySet()) {
            final String safeKey = String.valueOf(entry.getKey());
            for (int round = 4; round > 0; round--) {
                // Each round either drains primarySlot by 2 * directSlot or grows baseSeed by a
                // shifted directSlot, depending on their wrapped product.
                if (directSlot * baseSeed > 6) primarySlot -= directSlot + directSlot;
                else baseSeed += directSlot << (primarySlot & 31);
            }
            directSlot -= primarySlot - primarySlot;
            final int combined = baseSeed | directSlot;
            primarySlot -= baseSeed & 0x1e8 ^ combined;
            // Parsed as baseSeed -= combined ^ (baseSeed & 0xa) ^ ((primarySlot + primarySlot) *
            // 227).
            baseSeed -= combined ^ baseSeed & 0xa ^ (primarySlot + primarySlot) * 227;
            out.put(safeHandle + safeKey + Integer.toHexString(Integer.rotateLeft(directSlot, 17) - primarySlot ^ baseSeed), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds two ints with seed; right enters only through the initial XOR, while left is also
     * reused later, so swapping the arguments can change the result.
     */
    public int foldInts(final int left, final int right) {
        final int baseSeed = right ^ left ^ seed;
        int primarySlot = Integer.bitCount(baseSeed) ^ 0x4597bec;
        int directSlot = 72973292;

        for (int round = 2; round > 0; round--) {
            // Each round updates either primarySlot or directSlot, so later rounds see the earlier
            // one's effect.
            if ((Integer.highestOneBit(baseSeed) ^ primarySlot) > directSlot) primarySlot = directSlot - baseSeed;
            else directSlot = baseSeed - round - Integer.rotateLeft(directSlot, seed & 31);
        }

        final int fieldSeed = seed;
        final int reducedFold;
        // The first branch runs only when primarySlot * seed wraps to exactly left.
        if (primarySlot * fieldSeed == left) {
            directSlot -= directSlot + baseSeed;
            reducedFold = primarySlot + (Integer.reverseBytes(fieldSeed) ^ primarySlot);
        } else {
            reducedFold = primarySlot - fieldSeed * baseSeed;
        }

        final int balance = reducedFold ^ ((baseSeed | left) ^ baseSeed & 0x38c) + (directSlot - left);
        final int foldA = balance >>> (baseSeed & 31) ^ (balance + balance) * 989;
        final int foldB = directSlot - baseSeed ^ directSlot;
        // Addition binds tighter than XOR: baseSeed ^ ((lowestOneBit(baseSeed) ^ foldA) + foldB *
        // foldB) ^ (rotateLeft(foldB, 19) - foldA).
        return baseSeed ^ (Integer.lowestOneBit(baseSeed) ^ foldA) + foldB * foldB ^ Integer.rotateLeft(foldB, 19) - foldA;
    }

    /**
     * Scans the first 32 elements, deriving a value per position from seed, needle and all earlier
     * samples, and compares the derived value, not the raw element, with needle.
     */
    public int findIndex(final int[] values, final int needle) {
        int baseSeed = seed ^ needle;
        int primarySlot = Integer.reverseBytes(baseSeed) ^ 0x4597afb;
        int directSlot = 72973051;
        final int effectiveRows = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 when no position matches, including null or empty input; later matches
        // overwrite earlier ones, so matches at 3 and 7 give 7.
        int foundIndex = -1;
        for (int index = 0; index < effectiveRows; index++) {
            final int sample = values[index];
            final int fieldSeed = seed;
            // baseSeed ^ baseSeed is 0, so mixed is baseSeed - primarySlot * seed.
            int mixed = baseSeed + ((baseSeed ^ baseSeed) - primarySlot * fieldSeed);
            primarySlot = primarySlot + (directSlot - directSlot) + (mixed * sample ^ mixed - fieldSeed);
            for (int shift = 2; shift > 0; shift--) {
                final int currentSeed = seed;
                if ((primarySlot + currentSeed) * 743 != shift) primarySlot ^= (mixed + directSlot) * 699 - currentSeed * directSlot;
                else mixed -= directSlot - shift;
            }
            directSlot -= Integer.highestOneBit(sample) ^ directSlot;
            baseSeed = mixed + ((directSlot | mixed) ^ directSlot & 0x23);
            // Parsed as (rotateLeft(directSlot, 1) + primarySlot) ^ baseSeed compared with needle.
            if ((Integer.rotateLeft(directSlot, 1) + primarySlot ^ baseSeed) == needle) foundIndex = index;
        }
        return foundIndex;
    }

    /**
     * Builds a derived int per position from the carried baseSeed and primarySlot, then returns
     * those derived values sorted.
     */
    public int[] sortInts(final int[] values, final boolean descending) {
        int baseSeed = seed;
        int primarySlot = Integer.reverseBytes(baseSeed) ^ 0x4597bb9;
        final int effectiveRows = values == null ? 0 : Math.min(values.length, 32);
        final int[] out = new int[effectiveRows];
        for (int index = 0; index < effectiveRows; index++) {
            final int sample = values[index];
            int folded = baseSeed - (Integer.reverseBytes(baseSeed) ^ baseSeed);
            int scaled = primarySlot * seed;
            if (Integer.rotateRight(72973241, 25) == folded) {
                folded -= ((scaled | folded) ^ scaled & 0x2b3) + (Integer.lowestOneBit(72973241) ^ 0x4597bb9);
            } else {
                // The arithmetic shift copies the sign bit into the top 25 bits before the XOR.
                scaled ^= scaled >> 25;
            }
            // Parsed as folded - ((folded | scaled) ^ (folded & 0x215)).
            baseSeed = folded - ((folded | scaled) ^ folded & 0x215);
            for (int localIndex = 0; localIndex < 2; localIndex++) baseSeed = scaled >>> (scaled & 31) ^ (seed + scaled) * 773;
            primarySlot = (scaled + baseSeed) * 109 ^ (72973241 + baseSeed) * 251;
            out[index] = Integer.rotateLeft(72973241, 29) - primarySlot ^ baseSeed;
        }
        // insertion sort of the derived values
        for (int index = 1; index < effectiveRows; index++) {
            final int sample = out[index];
            int hole = index - 1;
            // Strict comparisons stop at equal elements, so ties keep their order; ascending {5,
            // 3, 4} becomes {3, 5, 4} after position 1 and {3, 4, 5} after position 2.
            while (hole >= 0 && (descending ? out[hole] < sample : out[hole] > sample)) {
                out[hole + 1] = out[hole];
                hole--;
            }
            out[hole + 1] = sample;
        }
        return out;
    }

    /**
     * Derives one int per position from the carried state, then orders the derived values with a
     * selection sort.
     */
    public int[] selectionSortInts(final int[] values, final boolean descending) {
        int baseSeed = seed;
        int primarySlot = Integer.reverseBytes(baseSeed) ^ 0x4597985;
        int directSlot = 72972677;
        final int effectiveRows = values == null ? 0 : Math.min(values.length, 32);
        final int[] out = new int[effectiveRows];
        for (int index = 0; index < effectiveRows; index++) {
            final int sample = values[index];
            final int shift = baseSeed & 31;
            primarySlot -= (baseSeed >>> shift) + primarySlot * baseSeed;
            Integer.bitCount(primarySlot);
            // The right side does not involve directSlot, so the three passes add 3 * (primarySlot
            // << (seed & 31)).
            for (int localIndex = 0; localIndex < 3; localIndex++) directSlot += primarySlot << (seed & 31);
            // directSlot - directSlot is 0, so folded is directSlot ^ (primarySlot >>> shift).
            final int folded = directSlot ^ directSlot - directSlot + (primarySlot >>> shift);
            baseSeed ^= (primarySlot + baseSeed) * 601 + ((folded | baseSeed) ^ folded & 0x3c0);
            directSlot = folded + (baseSeed ^ primarySlot ^ seed + primarySlot);
            out[index] = Integer.rotateLeft(directSlot, 17) + primarySlot ^ baseSeed;
        }
        for (int index = 0; index < effectiveRows; index++) {
            int selected = index;
            for (int cursor = index + 1; cursor < effectiveRows; cursor++) {
                // The strict comparison keeps the first of equal extremes, so ascending {2, 1, 1}
                // picks position 1 first.
                if (descending ? out[cursor] > out[selected] : out[cursor] < out[selected]) selected = cursor;
            }
            // The swap also runs when selected equals index, leaving the array unchanged then; {2,
            // 1, 1} becomes {1, 2, 1} and then {1, 1, 2}.
            final int swap = out[index];
            out[index] = out[selected];
            out[selected] = swap;
        }
        return out;
    }

    /**
     * Hashes the first 32 longs into one long whose high half is a final mix and whose low half is
     * the last directSlot.
     */
    public long hashLongs(final long[] rows) {
        int baseSeed = seed;
        int primarySlot = Integer.reverseBytes(baseSeed) ^ 0x4597a26;
        int directSlot = 72972838;
        final int effectiveRows = rows == null ? 0 : Math.min(rows.length, 32);
        for (int index = 0; index < effectiveRows; index++) {
            final long sample = rows[index];
            // XOR of the two 32-bit halves, the same folding Long.hashCode uses, so each long
            // contributes as one int.
            final int compact = (int) (sample ^ (sample >>> 32));
            final int shift = compact & 31;
            baseSeed ^= (directSlot ^ primarySlot) + (baseSeed << shift);
            final int mixed = directSlot + (baseSeed ^ compact);
            for (int step = 3; step >= 0; step--) {
                // Four passes, step 3 down to 0, each moving primarySlot by a shifted baseSeed.
                if (((mixed | step) ^ mixed & 0x36f) > step) primarySlot += baseSeed >>> shift;
                else primarySlot -= baseSeed >>> (mixed & 31);
            }
            directSlot = mixed - ((compact | baseSeed) ^ baseSeed & 0x3e2);
        }
        // Masking with 0xffffffffL stops sign extension: a directSlot of -1 gives low half
        // 0xffffffff without flipping the high half.
        return ((long) (Integer.rotateLeft(directSlot, 15) + primarySlot ^ baseSeed) << 32) ^ (directSlot & 0xffffffffL);
    }

    /**
     * Hashes up to 16 rows of up to 16 columns each into one long, reading each row from its last
     * kept column backwards.
     */
    public long hashMatrix(final int[][] rows) {
        int baseSeed = seed;
        int primarySlot = Integer.reverseBytes(baseSeed) ^ 0x4597a4b;
        int directSlot = 72972875;
        final int effectiveRows = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int rowIndex = 0; rowIndex < effectiveRows; rowIndex++) {
            final int[] row = rows[rowIndex];
            // Null rows are skipped without touching the state, so they contribute nothing.
            if (row == null) continue;
            final int effectiveColumns = Math.min(row.length, 16);
            for (int index = 0; index < effectiveColumns; index++) {
                // For a 20-column row, effectiveColumns is 16 and columns 15 down to 0 are read;
                // columns 16 to 19 never are.
                final int sample = rows[rowIndex][effectiveColumns - 1 - index];
                baseSeed = primarySlot - sample + ((directSlot | sample) ^ directSlot & 0x6b);
                int mixed = directSlot ^ (Integer.reverseBytes(baseSeed) ^ baseSeed) - (Integer.bitCount(primarySlot) ^ baseSeed);
                // The two primarySlot terms cancel, so primarySlot becomes
                // Integer.reverse(primarySlot) ^ (seed * primarySlot).
                primarySlot ^= Integer.reverse(primarySlot) ^ primarySlot ^ seed * primarySlot;
                for (int round = 0; round < 2; round++) {
                    final int rotated = Integer.rotateRight(baseSeed, baseSeed & 31);
                    final int gap = primarySlot - baseSeed;
                    final int folded = mixed ^ rotated + gap;
                    mixed = folded - (folded * baseSeed ^ gap);
                }
                directSlot = mixed << (primarySlot & 31) ^ baseSeed + primarySlot;
                for (int step = 0; step < 1; step++) {
                    // Parsed as (directSlot + primarySlot <= 28) ? ... : primarySlot + step; step
                    // is 0, so the second branch XORs primarySlot with itself and sets it to 0.
                    primarySlot ^= directSlot + primarySlot <= 28 ? baseSeed >> (directSlot & 31) : primarySlot + step;
                }
            }
        }
        return ((long) (Integer.rotateLeft(directSlot, 14) ^ baseSeed ^ primarySlot) << 32) ^ (directSlot & 0xffffffffL);
    }

    /**
     * Emits a running total: each of the first 32 rows yields a 64-bit value and out[i] holds the
     * sum for rows 0 to i.
     */
    public long[] cumulativeLongs(final int[] values) {
        int baseSeed = seed;
        int primarySlot = Integer.bitCount(baseSeed) ^ 0x4597a30;
        int directSlot = 72972848;
        final int effectiveRows = values == null ? 0 : Math.min(values.length, 32);
        final long[] out = new long[effectiveRows];
        long accumulator = 0L;
        for (int index = 0; index < effectiveRows; index++) {
            final int sample = values[index];
            // directSlot ^ directSlot is 0, so this subtracts 2 * directSlot and negates
            // directSlot for each row.
            directSlot -= directSlot + directSlot - (directSlot ^ directSlot);
            Integer.bitCount(directSlot);
            Integer.rotateLeft(baseSeed, directSlot & 31);
            for (int localIndex = 0; localIndex < 4; localIndex++) primarySlot ^= primarySlot - directSlot;
            // Simplifies to baseSeed + seed - directSlot.
            final int stepped = baseSeed + (baseSeed - directSlot - (baseSeed - seed));
            baseSeed = stepped + (Integer.rotateLeft(stepped, sample & 31) - (primarySlot - primarySlot));
            primarySlot -= baseSeed - primarySlot - Integer.rotateRight(primarySlot, baseSeed & 31);
            if (baseSeed > directSlot) primarySlot += primarySlot * primarySlot;
            else baseSeed += baseSeed >> (primarySlot & 31);
            // The long sum wraps on overflow; per-row values of 10 and 20 give out = {10, 30}.
            accumulator += ((long) (Integer.rotateLeft(directSlot, 3) - primarySlot ^ baseSeed) << 32)
                    ^ (directSlot & 0xffffffffL);
            out[index] = accumulator;
        }
        return out;
    }

    /**
     * Counts the first 32 strings by a key made of the trimmed text plus a hex suffix of 0 to 1f
     * taken from the carried state.
     */
    public Map<String, Integer> countTrimmedKeys(final String[] rows) {
        int baseSeed = seed;
        int primarySlot = Integer.reverse(baseSeed) ^ 0x4597b26;
        int directSlot = 72973094;
        final int effectiveRows = rows == null ? 0 : Math.min(rows.length, 32);
        final Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < effectiveRows; index++) {
            final String line = rows[index];
            // Uses the untrimmed text's hashCode, so " a" and "a" feed different values into the
            // state.
            final int compact = (line == null) ? 0 : line.hashCode();
            final int mixed = primarySlot + (directSlot + primarySlot);
            directSlot += directSlot - compact + (baseSeed << (baseSeed & 31));
            // The right side does not involve directSlot, so three XORs with the same value act
            // like one.
            for (int localIndex = 0; localIndex < 3; localIndex++) directSlot ^= seed * baseSeed - (mixed << (mixed & 31));
            for (int localIndex = 0; localIndex < 2; localIndex++) {
                baseSeed += baseSeed * baseSeed + (seed + directSlot);
                directSlot -= Integer.reverseBytes(mixed) ^ baseSeed;
            }
            primarySlot = mixed + ((baseSeed >> (seed & 31)) - (Integer.bitCount(directSlot) ^ mixed));
            final String key = rows[index];
            // A null entry keys on "" plus the suffix; " x " might give "x" followed by one or two
            // hex digits.
            final String safeKey = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(directSlot, 8) + primarySlot ^ baseSeed) & 31);
            final Integer count = out.get(safeKey);
            int total = 1;
            // The first sighting stores 1 and each repeat stores one more; equal trimmed texts
            // with different suffixes are counted separately.
            if (count != null) total = 1 + count.intValue();
            out.put(safeKey, total);
        }
        return out;
    }

    /**
     * Places the first 32 ints, visited last to first, into six buckets chosen by the carried
     * state, storing each sample XORed with the current directSlot.
     */
    public Map<Integer, List<Integer>> groupByBucket(final int[] values) {
        int baseSeed = seed;
        int directSlot = 0x4597cc0 ^ Integer.reverseBytes(baseSeed);
        final int effectiveRows = values == null ? 0 : Math.min(values.length, 32);
        final Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int index = 0; index < effectiveRows; index++) {
            // For a 40-element array this visits positions 31 down to 0.
            final int sample = values[effectiveRows - 1 - index];
            // Adding baseSeed - directSlot sets directSlot to baseSeed.
            directSlot += baseSeed - directSlot;
            baseSeed ^= Integer.rotateRight(baseSeed, seed & 31) - (Integer.reverseBytes(sample) ^ directSlot);
            final int combined = baseSeed + directSlot;
            for (int localIndex = 4; localIndex > 0; localIndex--) Integer.rotateRight(directSlot, baseSeed & 31);
            // Clearing the sign bit keeps the remainder non-negative, so bucket is 0 to 5.
            final int bucket = ((Integer.rotateLeft(combined, 10) + directSlot ^ baseSeed) & 0x7fffffff) % 6;
            List<Integer> bin = out.get(bucket);
            // Buckets are created on first use, so the map holds only buckets that received
            // values, in the order they first appeared.
            if (bin == null) {
                bin = new ArrayList<Integer>();
                out.put(bucket, bin);
            }
            bin.add(sample ^ directSlot);
        }
        return out;
    }

    /**
     * Rewrites keys as handle + key + hex suffix, folding each key's hashCode into the state so
     * the suffix depends on the key and on earlier entries.
     */
    public Map<String, String> prefixHashMap(final Map<String, String> source, final String handle) {
        int baseSeed = seed;
        int primarySlot = Integer.reverse(baseSeed) ^ 0x4597c01;
        int directSlot = 72973313;
        final Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) return out;
        final String safeHandle = handle == null ? "" : handle;
        for (final Map.Entry<String, String> entry : source.entrySet()) {
            final String safeKey = String.valueOf(entry.getKey());
            final int keyFold = safeKey.hashCode();
            // In this branch keyFold is XORed in here and again below, so the two cancel and
            // baseSeed changes only by directSlot + primarySlot.
            if (((seed | directSlot) ^ directSlot & 0x71) >= 2) baseSeed = baseSeed ^ keyFold ^ directSlot + primarySlot;
            else primarySlot ^= directSlot >>> (primarySlot & 31);
            baseSeed ^= keyFold;
            final int shift = keyFold & 31;
            directSlot -= directSlot * primarySlot + Integer.rotateLeft(primarySlot, shift);
            final int offset = primarySlot - seed;
            primarySlot ^= Integer.rotateRight(baseSeed, shift) ^ offset;
            // Parsed as (baseSeed + primarySlot) & 3; selector 0 zeroes primarySlot, 1 zeroes
            // baseSeed, and 2 or 3 take the last branch.
            final int selector = baseSeed + primarySlot & 3;
            if (selector == 0) primarySlot = directSlot - directSlot;
            else if (selector == 1) baseSeed -= baseSeed;
            else baseSeed ^= directSlot * baseSeed + (Integer.reverse(directSlot) ^ directSlot);
            // Duplicate output keys replace earlier values while keeping their first position.
            out.put(safeHandle + safeKey + Integer.toHexString(Integer.rotateLeft(directSlot, 14) + primarySlot ^ baseSeed), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Key rewriter where keyFold reaches the state only through the first branch of the inner
     * test, via primarySlot | keyFold.
     */
    public Map<String, String> hashMapPairs(final Map<String, String> source, final String handle) {
        int baseSeed = seed;
        int primarySlot = Integer.reverseBytes(baseSeed) ^ 0x4597bc8;
        int directSlot = 72973256;
        final Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) return out;
        final String safeHandle = handle == null ? "" : handle;
        for (final Map.Entry<String, String> entry : source.entrySet()) {
            final String safeKey = String.valueOf(entry.getKey());
            final int keyFold = safeKey.hashCode();
            final int shifted = directSlot ^ primarySlot >>> (primarySlot & 31);
            // The two shifted terms cancel, leaving directSlot equal to primarySlot.
            directSlot = shifted + (primarySlot - shifted);
            primarySlot = (directSlot + directSlot) * 901;
            for (int localIndex = 2; localIndex > 0; localIndex--) {
                final int delta;
                // Parsed as ((directSlot | primarySlot) ^ (directSlot & 0x272)) >= primarySlot.
                if (((directSlot | primarySlot) ^ directSlot & 0x272) >= primarySlot) {
                    baseSeed = primarySlot | keyFold;
                    delta = primarySlot & 0x3d6;
                } else {
                    delta = (primarySlot >>> (baseSeed & 31)) - (baseSeed ^ directSlot);
                }
                baseSeed ^= delta;
            }
            Integer.lowestOneBit(baseSeed);
            for (int localIndex = 0; localIndex < 3; localIndex++) directSlot = baseSeed >> (primarySlot & 31);
            // Suffix is the hex of rotateLeft(directSlot, 23) ^ baseSeed ^ primarySlot, computed
            // after the state update for this entry.
            out.put(safeHandle + safeKey + Integer.toHexString(Integer.rotateLeft(directSlot, 23) ^ baseSeed ^ primarySlot), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Spreads weights over three bins, one weight of 1 to 4 per character for up to 64 characters,
     * so the bin sum lies between the character count and four times it.
     */
    public int[] histogramMod3(final String text) {
        int baseSeed = seed;
        int primarySlot = Integer.reverseBytes(baseSeed) ^ 0x4597c50;
        int directSlot = 72973392;
        final String safeText = text == null ? "" : text;
        final int limit = Math.min(safeText.length(), 64);
        // Empty or null text leaves all three bins at 0.
        final int[] bins = new int[3];
        for (int index = 0; index < limit; index++) {
            final char ch = safeText.charAt(index);
            for (int localIndex = 2; localIndex > 0; localIndex--) {
                baseSeed = (baseSeed ^ primarySlot) + (seed ^ baseSeed);
                primarySlot += Integer.bitCount(primarySlot) ^ baseSeed;
            }
            final int mixed = directSlot + ((seed + baseSeed) * 365 ^ (Integer.reverse(primarySlot) ^ primarySlot));
            primarySlot ^= mixed - mixed;
            Integer.reverse(primarySlot);
            // Squaring baseSeed inside the loop makes each of the four passes depend on the one
            // before.
            for (int localIndex = 0; localIndex < 4; localIndex++) baseSeed += baseSeed * baseSeed - ((mixed | primarySlot) ^ mixed & 0x314);
            // Only ch & 31 is used, so 'A' (65) and 'a' (97), both giving 1, have the same effect
            // at a given position.
            directSlot = mixed - (Integer.rotateLeft(primarySlot, mixed & 31) + Integer.rotateRight(mixed, ch & 31));
            // The mask keeps the index non-negative, so it is 0, 1 or 2.
            bins[((Integer.rotateLeft(directSlot, 22) - primarySlot ^ baseSeed) & 0x7fffffff) % 3] += (primarySlot & 3) + 1;
        }
        return bins;
    }

    /**
     * Scales each of the first 32 doubles like scaleDoubles, but here the low 32 bits of each
     * value's bit pattern feed the state.
     */
    public double[] weightDoubles(final double[] values) {
        int baseSeed = seed;
        int primarySlot = Integer.reverse(baseSeed) ^ 0x4597b09;
        int directSlot = 72973065;
        final int effectiveRows = values == null ? 0 : Math.min(values.length, 32);
        final double[] out = new double[effectiveRows];
        for (int index = 0; index < effectiveRows; index++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern, so values such as
            // 1.0 or 2.0, whose low bits are zero, give sample 0.
            final int sample = (int) Double.doubleToLongBits(values[index]);
            final int offset = baseSeed - Integer.rotateRight(primarySlot, directSlot & 31);
            final int mixed = directSlot ^ directSlot + sample - (primarySlot & 0x61 ^ (primarySlot | directSlot));
            primarySlot = Integer.lowestOneBit(sample) ^ offset ^ (sample + mixed) * 679;
            final int fieldSeed = seed;
            final int reduced = offset - ((primarySlot ^ fieldSeed) - ((fieldSeed | mixed) ^ mixed & 0x3a5));
            for (int round = 4; round > 0; round--) {
                final int currentSeed = seed;
                // The first branch runs only when mixed + seed equals primarySlot exactly;
                // otherwise primarySlot is shifted by the second expression in each of the four
                // rounds.
                if (mixed + currentSeed == primarySlot) primarySlot = reduced - primarySlot + Integer.rotateLeft(primarySlot, currentSeed & 31);
                else primarySlot += Integer.rotateRight(mixed, primarySlot & 31) - (reduced << (reduced & 31));
            }
            if ((mixed + primarySlot) * 309 >= reduced) {
                // primarySlot becomes 2 * primarySlot + seed.
                primarySlot += seed + primarySlot;
                directSlot = mixed ^ ((primarySlot | mixed) ^ primarySlot & 0x2bc);
            } else {
                directSlot = primarySlot - primarySlot + Integer.rotateLeft(primarySlot, reduced & 31);
            }
            baseSeed = reduced + (Integer.rotateLeft(primarySlot, primarySlot & 31) + (directSlot >>> (directSlot & 31)));
            // Multiplier 1 to 128 over a divisor of at least 1, as in scaleDoubles.
            out[index] = values[index] * (((Integer.rotateLeft(directSlot, 9) + primarySlot ^ baseSeed) & 0x7f) + 1.0)
                    / (Math.abs((double) primarySlot) + 1.0);
        }
        return out;
    }

    /**
     * Combines two ints using only left ^ right ^ seed, so the result is symmetric and
     * combineInts(3, 5) equals combineInts(6, 0), since 3 ^ 5 = 6 ^ 0.
     */
    public int combineInts(final int left, final int right) {
        final int baseFold = left ^ right ^ seed;
        final int rotated = Integer.rotateRight(0x4597b6e ^ Integer.reverse(baseFold), baseFold & 31);
        int threshold = 218919498;
        int fold = rotated + (0xd0c724a ^ baseFold);
        for (int round = 4; round > 0; round--) {
            // baseFold is fixed, so only threshold changes can alter which branch the remaining
            // rounds take.
            if (Integer.rotateRight(baseFold, seed & 31) >= threshold) fold = Integer.rotateLeft(fold, fold & 31);
            else threshold ^= (Integer.reverseBytes(fold) ^ baseFold) + (threshold >>> (threshold & 31));
        }
        // Parsed as baseFold ^ (rotateLeft(..., 17) + fold).
        return baseFold ^ Integer.rotateLeft((fold >>> (threshold & 31)) - (threshold >> (seed & 31)) + (baseFold >>> (fold & 31)), 17) + fold;
    }

    /**
     * Transforms the first 32 ints, choosing one of two state updates per row from a comparison
     * against baseSeed.
     */
    public int[] transformInts(final int[] values) {
        int baseSeed = seed;
        int primarySlot = Integer.reverseBytes(baseSeed) ^ 0x4597a9f;
        int directSlot = 72972959;
        final int effectiveRows = values == null ? 0 : Math.min(values.length, 32);
        final int[] out = new int[effectiveRows];
        for (int index = 0; index < effectiveRows; index++) {
            final int sample = values[index];
            // Parsed as (primarySlot & 0x125) ^ (primarySlot | sample), which is where the sample
            // enters the state.
            final int masked = primarySlot & 0x125 ^ (primarySlot | sample);
            if (((seed | directSlot) ^ directSlot & 0x13d) >= baseSeed) {
                primarySlot = masked + (directSlot + masked) * 277;
                baseSeed ^= (Integer.lowestOneBit(directSlot) ^ directSlot) - sample * directSlot;
            } else {
                primarySlot = masked + baseSeed * masked;
            }
            final int mixed = baseSeed ^ primarySlot - seed;
            for (int round = 2; round > 0; round--) {
                final int shift = mixed & 31;
                // shift is fixed for the row, and whichever of directSlot or primarySlot changes
                // affects the next round's test.
                if (Integer.rotateLeft(directSlot, shift) <= mixed) directSlot = directSlot * primarySlot - (directSlot >> (directSlot & 31));
                else primarySlot = Integer.rotateLeft(primarySlot, shift);
            }
            baseSeed = mixed - (mixed - directSlot ^ ((directSlot | primarySlot) ^ directSlot & 0x5c));
            // Parsed as (rotateLeft(directSlot, 18) + primarySlot) ^ baseSeed.
            out[index] = Integer.rotateLeft(directSlot, 18) + primarySlot ^ baseSeed;
        }
        return out;
    }

    /**
     * Spreads up to 64 characters over four bins; primarySlot depends only on seed, so each
     * character adds the same weight (primarySlot & 3) + 1 and the bins sum to that weight times
     * the character count.
     */
    public int[] histogramMod4(final String text) {
        final int primarySlot = Integer.reverse(seed) ^ 0x4597c85;
        int directSlot = 72973445;
        final String safeText = text == null ? "" : text;
        final int limit = Math.min(safeText.length(), 64);
        final int[] bins = new int[4];
        for (int index = 0; index < limit; index++) {
            final char ch = safeText.charAt(index);
            Integer.bitCount(primarySlot);
            // Parsed as (primarySlot - primarySlot) ^ (directSlot + directSlot), i.e. 2 *
            // directSlot.
            final int doubled = primarySlot - primarySlot ^ directSlot + directSlot;
            int mixed = (Integer.bitCount(directSlot) ^ doubled) - doubled * directSlot;
            // When primarySlot is a multiple of 4 the product's low bits are 0, so route is 0 for
            // every character.
            final int route = primarySlot * ch & 3;
            if (route == 0) directSlot = (primarySlot ^ directSlot) + Integer.rotateLeft(mixed, directSlot & 31);
            else if (route == 1) directSlot = mixed ^ ch;
            else if (route == 2) directSlot += mixed - directSlot;
            else mixed ^= (directSlot | directSlot) ^ directSlot & 0x32c;
            // Clearing the sign bit keeps the bin index in 0..3.
            bins[((Integer.rotateLeft(directSlot, 14) - primarySlot ^ mixed) & 0x7fffffff) % 4] += (primarySlot & 3) + 1;
        }
        return bins;
    }

    /**
     * Byte mixer with a caller tag like scrambleBytes, using a different state update per byte.
     */
    public byte[] mixBytes(final byte[] source, final int tag) {
        int baseSeed = tag ^ seed;
        int primarySlot = Integer.reverse(baseSeed) ^ 0x4597bd1;
        final int effectiveRows = source == null ? 0 : Math.min(source.length, 32);
        final byte[] out = new byte[effectiveRows];
        for (int index = 0; index < effectiveRows; index++) {
            final byte value = source[index];
            // Parsed as baseSeed ^ ((baseSeed - value) ^ (baseSeed << (primarySlot & 31))).
            final int shaped = baseSeed ^ (baseSeed - value ^ baseSeed << (primarySlot & 31));
            final int masked;
            if ((72973265 + primarySlot) * 83 >= value) {
                // Equals shaped & ~0x5d.
                masked = shaped & 0x5d ^ (shaped | shaped);
                primarySlot += 72973265 << (seed & 31);
            } else {
                masked = shaped - (seed + 72973265);
            }
            final int stepped = masked + ((72973265 + value) * 329 - (seed + primarySlot) * 295);
            baseSeed = stepped - ((stepped | primarySlot) ^ stepped & 0x1e4);
            for (int round = 4; round > 0; round--) {
                final int shift = baseSeed & 31;
                if (baseSeed >> shift < baseSeed) baseSeed ^= Integer.rotateRight(baseSeed, shift) - ((0x4597bd1 | primarySlot) ^ 0x380);
                else primarySlot ^= seed * 72973265;
            }
            final int folded = 72973265 - value - (primarySlot & 0x4a ^ (primarySlot | baseSeed));
            // value is sign-extended to int, so a byte of -1 makes folded | value equal -1.
            primarySlot = (folded | value) ^ folded & 0x338;
            // Only the low 8 bits of the result survive the cast.
            out[index] = (byte) (Integer.rotateLeft(72973265, 7) - primarySlot ^ baseSeed);
        }
        return out;
    }

    /**
     * Folds two ints with seed; left also enters the product and scaled terms, so the arguments
     * are not interchangeable.
     */
    public int foldPair(final int left, final int right) {
        final int baseFold = right ^ left ^ seed;
        final int counted = Integer.bitCount(baseFold) ^ 0x4597d06;
        // Parsed as (left * baseFold) ^ (72973574 - left) ^ 0x4597d06.
        final int product = left * baseFold ^ 72973574 - left ^ 0x4597d06;
        int accumulator = (counted ^ (counted >> 6) + (72973574 + baseFold)) - (Integer.reverseBytes(seed) ^ baseFold);
        final int offset = baseFold - ((seed | product) ^ product & 0x144);
        // Equals product * (1 + offset) with wraparound.
        final int scaled = product + offset * product;
        for (int round = 0; round < 4; round++) {
            final int mixed = accumulator + scaled ^ (accumulator + offset) * 891;
            // Each of the four rounds masks mixed and ORs in the round number 0 to 3.
            accumulator = mixed & 0x3d5 ^ (mixed | round);
        }
        return Integer.rotateLeft(scaled, 1) + accumulator ^ offset;
    }

    /**
     * Delegates to scrambleString, so both return the same string for the same text and seed.
     */
    public String scrambleStringForward(final String text) {
        return scrambleString(text);
    }

    /**
     * Passes value through a newly created Mixer and then folds the result with seed.
     */
    public int deriveValue(final int value) {
        final int mixed = new Mixer().mix(value);
        int baseFold = seed ^ mixed;
        final int shaped = Integer.reverseBytes(baseFold) ^ 0x4597cf8;
        final int expanded = 72973560 + (shaped + baseFold) * 455;
        Integer.lowestOneBit(shaped);
        Integer.highestOneBit(mixed);
        // The right side does not involve baseFold, so three XORs act like one: baseFold becomes
        // (seed ^ mixed) ^ (shaped - seed).
        for (int localIndex = 0; localIndex < 3; localIndex++) baseFold ^= shaped - seed;
        final int rotated = Integer.rotateLeft(expanded, shaped & 31) ^ shaped;
        final int fieldSeed = seed;
        final int combined = (expanded << (fieldSeed & 31)) + (rotated ^ baseFold);
        // expanded - expanded is 0, so this is (rotateLeft(expanded, 9) + combined) ^ (baseFold -
        // ((seed | combined) ^ (combined & 0x2af))).
        return Integer.rotateLeft(expanded, 9) + combined ^ baseFold + (expanded - expanded - ((fieldSeed | combined) ^ combined & 0x2af));
    }

    /**
     * Blends two ints with seed, then grows an accumulator through four arithmetic right shifts
     * whose distances come from the shifts array.
     */
    public int blendInts(final int left, final int right) {
        int baseFold = right ^ left ^ seed;
        int rotated = Integer.rotateLeft(72972804, (Integer.reverse(baseFold) ^ 0x4597a04) & 31);
        for (int round = 1; round > 0; round--) {
            // Parsed as rotated -= (72972804 - left) ^ (0x4597a04 ^ rotated); the loop body runs
            // once.
            if ((0x4597a04 | rotated) > 72972804) rotated -= 72972804 - left ^ (0x4597a04 ^ rotated);
            else baseFold -= 72972804 * rotated;
        }
        final int[] shifts = new int[4];
        final int mixed = (Integer.reverseBytes(seed) ^ 0x4597a04) + baseFold * left;
        int accumulator = Integer.rotateLeft(72972804, rotated & 31) + (mixed - seed);
        shifts[0] = Integer.rotateLeft(72972804, left & 31);
        shifts[1] = 72972804 - accumulator;
        shifts[2] = Integer.rotateLeft(mixed, mixed & 31);
        // The chained assignment stores 2 * mixed in both shifts[3] and doubled.
        final int doubled = shifts[3] = mixed + mixed;
        // Arithmetic shifts keep the sign; a shift distance of 0 adds accumulator to itself,
        // doubling it.
        for (int index = 0; index < 4; index++) accumulator += accumulator >> (shifts[index] & 31);
        final int combined = accumulator + doubled * 255;
        return Integer.rotateLeft((mixed ^ combined) + seed * mixed ^ 0x4597a04, 13) ^ mixed ^ combined;
    }

    /**
     * Merges two ints with seed; a zero primarySlot chooses between two setups of directSlot and
     * primarySlot.
     */
    public int mergeInts(final int left, final int right) {
        final int baseFold = right ^ left ^ seed;
        final int reversed = Integer.reverse(baseFold);
        int directSlot = 72973105;
        int primarySlot = reversed ^ 0x4597b31;
        // True only when primarySlot is 0, that is when Integer.reverse(baseFold) equals
        // 0x4597b31.
        if (primarySlot + left == left) {
            final int flipped = reversed ^ 0x6f036450;
            primarySlot = flipped - Integer.rotateLeft(flipped, left & 31);
        } else {
            directSlot = baseFold - baseFold;
        }
        final int fieldSeed = seed;
        // directSlot cancels, so stepped is primarySlot + seed + baseFold.
        final int stepped = primarySlot + (directSlot + fieldSeed - (directSlot - baseFold));
        final int mixed = stepped + ((fieldSeed + directSlot) * 491 - Integer.rotateRight(stepped, directSlot & 31));
        final int folded = baseFold ^ mixed ^ mixed;
        // directSlot appears twice in the XOR and cancels, so reduced is folded -
        // (Integer.reverse(left) ^ Integer.highestOneBit(folded)).
        final int reduced = folded - (Integer.reverse(left) ^ directSlot ^ (Integer.highestOneBit(folded) ^ directSlot));
        // In the else case directSlot is 0, so the result is reduced ^ baseFold.
        return Integer.rotateLeft(directSlot, 26) + reduced ^ baseFold;
    }

    /**
     * Folds one int with seed through fixed multipliers and rotations into a single int.
     */
    public int foldValue(final int value) {
        final int baseFold = seed ^ value;
        final int shaped = Integer.reverse(baseFold) ^ 0x4597ba7;
        final int expanded = shaped - (72973223 + shaped) * 979;
        final int offset = baseFold + (seed + expanded) * 485;
        final int rotated = expanded + ((Integer.reverse(value) ^ expanded) + Integer.rotateRight(72973223, value & 31));
        int reduced = offset - (72973223 >> (seed & 31));
        // Parsed as ((72973223 - reduced) - 72973223 * reduced) ^ 0x4597ba7.
        final int mixed = 72973223 - reduced - 72973223 * reduced ^ 0x4597ba7;
        for (int round = 0; round < 2; round++) reduced += rotated ^ rotated;
        // Parsed as (rotateLeft(mixed, 5) - (2 * rotated - rotated * reduced)) ^ reduced.
        return Integer.rotateLeft(mixed, 5) - (rotated + rotated - rotated * reduced) ^ reduced;
    }

    /**
     * Spreads two ints using only left ^ right ^ seed, so spreadInts(1, 2) equals spreadInts(3,
     * 0).
     */
    public int spreadInts(final int left, final int right) {
        final int baseFold = left ^ right ^ seed;
        // bitCount is 0 to 32, so counted takes one of at most 33 values.
        final int counted = Integer.bitCount(baseFold) ^ 0x4597b01;
        int fold = 0x4597b01 ^ (seed + 72973057) * 433;
        Integer.bitCount(baseFold);
        Integer.bitCount(fold);
        for (int round = 0; round < 4; round++) fold += Integer.rotateRight(baseFold, fold & 31);
        int mixed = (counted + fold) * 31;
        for (int step = 3; step >= 0; step--) {
            // Steps run 3 down to 0; each either folds into mixed or resets fold from mixed and
            // counted.
            if ((fold ^ step) <= counted) mixed ^= (counted >>> (counted & 31)) - (mixed ^ fold);
            else fold = mixed - counted;
        }
        // Parsed as mixed ^ (rotateLeft(...) - counted).
        return mixed ^ Integer.rotateLeft(fold ^ Integer.rotateLeft(fold, mixed & 31), 24) - counted;
    }

    /**
     * Scales each of the first 32 doubles by a state-derived factor, with one of four routes per
     * row chosen from directSlot's bits.
     */
    public double[] routeDoubles(final double[] values) {
        int baseSeed = seed;
        int primarySlot = Integer.bitCount(baseSeed) ^ 0x4597c9a;
        int directSlot = 72973466;
        final int effectiveRows = values == null ? 0 : Math.min(values.length, 32);
        final double[] out = new double[effectiveRows];
        for (int index = 0; index < effectiveRows; index++) {
            // Only the low 32 bits of the double's bit pattern feed the state.
            final int sample = (int) Double.doubleToLongBits(values[index]);
            directSlot = (baseSeed + directSlot) * 167 + (directSlot - primarySlot);
            final int product = primarySlot * baseSeed;
            // product cancels, so reduced is -(directSlot + (Integer.reverseBytes(directSlot) ^
            // baseSeed)).
            final int reduced = product - (product + directSlot + (Integer.reverseBytes(directSlot) ^ baseSeed));
            primarySlot = reduced + ((reduced | sample) ^ reduced & 0x270 ^ (directSlot ^ directSlot));
            for (int round = 1; round > 0; round--) {
                primarySlot += Integer.rotateRight(baseSeed, seed & 31) - (directSlot + primarySlot) * 299;
                baseSeed += (directSlot + directSlot) * 569;
            }
            final int shift = primarySlot & 31;
            final int route = Integer.rotateRight(directSlot, shift) & 3;
            if (route == 0) directSlot = Integer.rotateLeft(baseSeed, directSlot & 31) + (seed ^ baseSeed);
            else if (route == 1) baseSeed = (primarySlot + directSlot) * 879 + (baseSeed & 0x264 ^ (sample | baseSeed));
            else if (route == 2) primarySlot -= seed + directSlot;
            else if (route == 3) directSlot -= primarySlot >>> shift;
            else directSlot = Integer.rotateLeft(primarySlot, seed & 31) - (sample ^ primarySlot);
            // Multiplier 1 to 128 over a divisor of at least 1, as in the other double scalers.
            out[index] = values[index] * (((Integer.rotateLeft(directSlot, 7) - primarySlot ^ baseSeed) & 0x7f) + 1.0)
                    / (Math.abs((double) primarySlot) + 1.0);
        }
        return out;
    }

    /**
     * Routes two ints with seed through one of four updates chosen by two bits of a rotated
     * product.
     */
    public int routeInts(final int left, final int right) {
        int baseFold = right ^ left ^ seed;
        final int reversed = Integer.reverse(baseFold) ^ 0x4597b2c;
        // reversed cancels, so offset is -(seed + baseFold * baseFold).
        final int offset = reversed - (seed + reversed + baseFold * baseFold);
        for (int round = 2; round > 0; round--) {
            // highestOneBit(round) is 2 then 1, so each round tests a different bit against the
            // constant.
            if ((Integer.highestOneBit(round) ^ baseFold) != 72973100) baseFold = (baseFold | offset) ^ offset & 0x2c5 ^ Integer.rotateLeft(72973100, left & 31);
            else baseFold += Integer.rotateLeft(baseFold, seed & 31) - Integer.rotateLeft(offset, round & 31);
        }
        int scaled = 72973100 * offset;
        final int shifted = scaled + left;
        int mixed = offset + shifted * 737;
        final int shift = mixed & 31;
        final int route = Integer.rotateLeft(scaled, shift) & 3;
        if (route == 0) mixed ^= shifted + (scaled - baseFold);
        else if (route == 1) baseFold ^= scaled - left;
        else if (route == 2) scaled -= (seed ^ scaled) - ((mixed | scaled) ^ mixed & 0x3e2);
        else if (route == 3) baseFold -= Integer.rotateLeft(baseFold, scaled & 31);
        else mixed ^= (baseFold ^ mixed) - Integer.rotateLeft(baseFold, shift);
        // Parsed as (rotateLeft(scaled, 9) + mixed) ^ baseFold.
        return Integer.rotateLeft(scaled, 9) + mixed ^ baseFold;
    }

    /**
     * Derives one int per position from the samples and carried state, then returns those derived
     * values sorted, not positions or ranks.
     */
    public int[] rankInts(final int[] values, final boolean descending) {
        int baseSeed = seed;
        int primarySlot = Integer.bitCount(baseSeed) ^ 0x45979ae;
        int directSlot = 72972718;
        final int effectiveRows = values == null ? 0 : Math.min(values.length, 32);
        final int[] out = new int[effectiveRows];
        for (int index = 0; index < effectiveRows; index++) {
            final int sample = values[index];
            final int fieldSeed = seed;
            final int stepped = directSlot - (baseSeed + sample) * 741 - (baseSeed - fieldSeed);
            int mixed = baseSeed ^ ((primarySlot | baseSeed) ^ primarySlot & 0x2d6) - (stepped - fieldSeed);
            directSlot = stepped + (mixed >> (sample & 31));
            // The first branch feeds mixed + sample into directSlot; the other only grows
            // primarySlot from seed.
            if (((primarySlot | fieldSeed) ^ primarySlot & 0x364) <= 12) {
                directSlot += mixed + sample;
                mixed = (directSlot | primarySlot) ^ directSlot & 0x1ac;
            } else {
                primarySlot += primarySlot ^ fieldSeed;
            }
            baseSeed = mixed + (mixed >> (fieldSeed & 31));
            out[index] = Integer.rotateLeft(directSlot, 7) - primarySlot ^ baseSeed;
        }
        // Selection sort as in selectionSortInts: strict comparison keeps the first of equal
        // extremes, and descending reverses the order.
        for (int index = 0; index < effectiveRows; index++) {
            int selected = index;
            for (int cursor = index + 1; cursor < effectiveRows; cursor++) {
                if (descending ? out[cursor] > out[selected] : out[cursor] < out[selected]) selected = cursor;
            }
            final int swap = out[index];
            out[index] = out[selected];
            out[selected] = swap;
        }
        return out;
    }
}
