/*
 * Turns strings, int, long, byte and double arrays, string arrays, int matrices and string maps
 * into scrambled values, split lists, weighted histograms, bucketed maps and rekeyed maps. Nearly
 * every method runs the same scheme: a few local int registers (usually h, f and g) start from the
 * seed field and a per-method constant, are stirred once per element, and then either their final
 * state or a per-element combination becomes the output. No method writes seed or keeps anything
 * between calls, so the same seed and input always give the same result, and calls may come in any
 * order. mixInt is the only method that calls out, to HashMixer4.mixSeedInt.
 */
package app.hash102;

import app.hash59.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over strings, arrays and maps.
 * Inputs are capped (64 characters, 32 elements, 16x16 cells) before mixing.
 */
public final class HashMixer6 {

    /**
     * Public and mutable, and read by every method at call time, so assigning it changes every
     * later result while earlier results stay as they were. It usually both starts h and is mixed
     * in again during the per-element rounds.
     */
    public int seed = 100778;
    public final long stamp;

    public HashMixer6() {
        stamp = 720279632L;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, visiting them from last to first, so
     * concatenating the returned list gives those characters reversed. Example: "abc" is visited
     * as c, b, a; a cut after b yields ["cb", "a"]. Null input gives an empty list, and because a
     * piece is only added after a character has been appended, no piece is ever empty.
     */
    public List<String> splitChunks(String input) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int f = 720280216;
        int g = swapped ^ 0x2AEE9A98;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 0x40);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for(int index = 0; index < limit; index++) {
            int code = s.charAt(limit - 1 - index);
            // The branch depends only on the registers and seed, not on the character, so the
            // sequence of cut points is fixed for a given seed and length.
            if((Integer.bitCount(seed) ^ f) == h) {
                // Parses as h ^ g ^ (h - g), because subtraction binds tighter than xor; the same
                // rule applies to every mixed expression in this class.
                f += h ^ g ^ h - g;
                g += (Integer.highestOneBit(seed) ^ h) + Integer.rotateRight(g, h & 0x1F);
            } else {
                h ^= ((g | f) ^ g & 0x269) - (f << (f & 0x1F));
            }
            h -= (seed | f) ^ f & 0x2B6;
            int mixed = f ^ (h ^ g);
            int next = g - (Integer.highestOneBit(h) ^ mixed);
            f = mixed - (h + mixed);
            g = next - ((seed ^ next) + (f - f));
            current.append((char)code);
            // A piece is closed right after the current character when the low bit of
            // (rotateLeft(f, 23) - g) ^ h is zero; the subtraction happens before the xor.
            if(((Integer.rotateLeft(f, 0x17) - g ^ h) & 0x01) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the trailing piece that no cut closed, so every visited character ends up in
        // exactly one piece.
        if(current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Builds a 15-slot weighted histogram over the first 64 characters, read from last to first.
     * Each character adds (g & 3) + 1, a value from 1 to 4, to one slot, so the slot total lies
     * between the character count and four times it. Null or empty input returns fifteen zeros.
     */
    public int[] bucketCounts(String input) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int f = 720280207;
        int g = bits ^ 0x2AEE9A8F;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 0x40);
        int[] counts = new int[15];
        for(int index = 0; index < limit; index++) {
            int code = s.charAt(limit - 1 - index);
            int diff = f - g;
            int zero = g - g;
            if(zero == h) {
                int salt = seed;
                g ^= (diff + salt) * 0xA1;
                h += (Integer.reverseBytes(salt) ^ diff) - (g - h);
            } else {
                // The shift distance is the character's low five bits; 'A' (65) gives 65 & 31 = 1,
                // so diff is shifted right by one with its sign kept.
                g = (diff >> (code & 0x1F)) + zero;
            }
            int keep = h | h;
            h -= keep ^ h & 0x139 ^ (h & 0x129 ^ keep);
            int mixed = (diff - g ^ g * diff) + ((Integer.highestOneBit(seed) ^ g) + (h + g) * 0x61);
            f = ((code | mixed) ^ mixed & 0x23F) - (mixed ^ g);
            for(int cycle = 0; cycle < 4; cycle++) {
                h ^= h ^ g;
            }
            // Masking with 0x7FFFFFFF clears the sign bit so the remainder lands in 0..14. Without
            // it a negative mix would give a negative index and an ArrayIndexOutOfBoundsException.
            // Example: a masked mix of 31 goes to slot 1 (31 % 15), and if g & 3 is 2 that slot
            // gains 3.
            counts[((Integer.rotateLeft(f, 0x1F) ^ h ^ g) & 0x7FFFFFFF) % 0x0F] += (g & 0x03) + 1;
        }
        return counts;
    }

    /**
     * Hashes the first 64 characters in input order. seedValue enters only through the starting h,
     * which is seedValue ^ seed, while the field seed is also mixed in at every step. Null and
     * empty text both skip the loop and return the combination of the starting registers.
     */
    public int hashWithSeed(String text, int seedValue) {
        int h = seedValue ^ seed;
        int swapped = Integer.reverseBytes(h);
        int f = 720279920;
        int g = swapped ^ 0x2AEE9970;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 0x40);
        for(int index = 0; index < limit; index++) {
            int code = s.charAt(index);
            // f is rebuilt from h and g at the start of each character, so its previous value
            // carries forward only through h and g.
            f = (h + g) * 401;
            int base = h - f * g;
            // Two bits of reverse(seed) ^ f choose the formula for step; since f changes per
            // character, so does the chosen formula.
            int mode = (Integer.reverse(seed) ^ f) & 0x03;
            int step;
            int offset;
            if(mode != 0) {
                if(mode == 1) {
                    step = g ^ (Integer.reverseBytes(code) ^ base) - (seed ^ g);
                } else if(mode == 2) {
                    step = (base + code) * 269 - g * seed;
                } else if(mode != 3) {
                    step = g + (seed + g);
                } else {
                    g = g & 0x1C2 ^ (g | f);
                    offset = (f + f) * 407;
                    step = g - offset;
                }
            } else {
                offset = g - seed;
                step = g - offset;
            }
            int[] scratch = new int[3];
            int mixed = base + (base + step);
            g = (seed ^ step) - Integer.rotateRight(f, step & 0x1F);
            scratch[0] = mixed ^ mixed;
            scratch[1] = g - seed;
            scratch[2] = (mixed | code) ^ mixed & 0x60;
            for(int j = 0; j < 3; j++) {
                g = (mixed + f) * 673 - ((scratch[j] | mixed) ^ mixed & 0x67);
            }
            // Rebuilding h from mixed, the character and g lets each character affect every later
            // iteration.
            h = mixed + (Integer.rotateLeft(mixed, code & 0x1F) + ((code | g) ^ g & 0x2CF));
        }
        // Folds the three registers into one int; rotating f by 8 first keeps its bits from lining
        // up with those of h and g.
        return Integer.rotateLeft(f, 8) ^ h ^ g;
    }

    /**
     * Scans up to 32 values and returns the last index whose derived check value equals needle, or
     * -1 when none does or the array is null or empty. Because needle also starts h, a different
     * needle changes every check value, not only the comparison target.
     */
    public int indexOfMatch(int[] values, int needle) {
        int h = seed ^ needle;
        int bits = Integer.bitCount(h);
        int f = 720279841;
        int g = bits ^ 0x2AEE9921;
        int limit = values == null ? 0 : Math.min(values.length, 0x20);
        int result = -1;
        for(int index = 0; index < limit; ++index) {
            int mixed = values[index] * h + f * g;
            h += Integer.rotateLeft(g, seed & 0x1F);
            g -= g >>> (seed & 0x1F) ^ mixed + g;
            for(int loops = 0; loops < 3; loops++) {
                int shift = mixed & 0x1F;
                // A signed comparison: a rotation that sets the sign bit makes the left side
                // negative, so it is at most g far more often.
                if(Integer.rotateLeft(mixed, shift) <= g) {
                    h ^= (g | g) ^ g & 0x23C ^ (g + g) * 507;
                } else {
                    g = h << shift;
                }
            }
            f = (g + g) * 41 + (seed + mixed) ^ mixed;
            // Parses as (rotateLeft(f, 15) + g) ^ h. result is overwritten on every match, so a
            // later matching index replaces an earlier one.
            if((Integer.rotateLeft(f, 0x0F) + g ^ h) == needle) {
                result = index;
            }
        }
        return result;
    }

    /**
     * Maps each of the first 64 characters to one output character between 0x20 and 0x5F, so the
     * result is exactly min(length, 64) characters long and uses only those 64 ASCII characters.
     * Each output character depends on the current input character and, through h and f, on all
     * earlier ones. Null input gives an empty string.
     */
    public String toPrintable(String text) {
        int h = seed;
        int f = Integer.reverse(h) ^ 0x2AEE9BF3;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 0x40);
        StringBuilder out = new StringBuilder();
        for(int index = 0; index < limit; index++) {
            int code = s.charAt(index);
            int band = (seed | h) ^ h & 0x267;
            int mixed = f ^ Integer.lowestOneBit(code) ^ band;
            int next;
            // Parses as (mixed | code) ^ (mixed & 0x1AA), compared with the raw character; & binds
            // tighter than ^.
            if(((mixed | code) ^ mixed & 0x1AA) != code) {
                mixed -= h & 0x15F ^ (h | 0x2AEE9BF3) ^ code + mixed;
                next = 720280563 - mixed;
            } else {
                next = h - (seed + mixed) * 157;
            }
            h = next - (Integer.rotateRight(720280563, 19) + (720280563 - mixed));
            f = mixed ^ (seed ^ 0x2AEE9BF3);
            // The low six bits (0..63) of the mix are offset by 0x20. Examples: 0 gives ' '
            // (0x20), 33 gives 'A' (0x41) and 63 gives '_' (0x5F).
            char output = (char)(((Integer.rotateLeft(720280563, 21) ^ h ^ f) & 0x3F) + 0x20);
            out.append(output);
        }
        return out.toString();
    }

    /**
     * Cuts the first 64 characters, in input order, into consecutive non-empty pieces;
     * concatenating the list gives back the capped input. Example: for "hello" with a single cut
     * after the first 'l', the result is ["hel", "lo"]. Null input gives an empty list.
     */
    public List<String> splitTokens(String input) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int f = 720280213;
        int g = reversed ^ 0x2AEE9A95;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 0x40);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for(int index = 0; index < limit; index++) {
            int code = s.charAt(index);
            int mixed = h - Integer.rotateLeft(f, code & 0x1F);
            int rounds = 4;
            // The do-while decrements before testing, so the body runs exactly four times (rounds
            // 4, 3, 2, 1).
            do {
                mixed -= f + mixed;
                f ^= Integer.rotateRight(g, mixed & 0x1F);
            } while(--rounds > 0);
            int folded = Integer.bitCount(code) ^ mixed;
            f -= mixed - mixed ^ (Integer.highestOneBit(mixed) ^ f);
            h = mixed - ((mixed | mixed) ^ mixed & 0x186 ^ (Integer.reverse(f) ^ mixed));
            g = folded - (f + h) * 461;
            current.append((char)code);
            // A cut follows the current character when bit 2 (value 4) of (rotateLeft(f, 9) - g) ^
            // h is zero.
            if(((Integer.rotateLeft(f, 9) - g ^ h) & 0x04) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if(current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Folds up to 32 longs into one 64-bit digest. Each long is first reduced to 32 bits and then
     * drives a branch, a mixing step and two extra rounds on the registers; a null or empty array
     * digests the starting registers alone.
     */
    public long digestLongs(long[] values) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int f = 720280092;
        int g = swapped ^ 0x2AEE9A1C;
        int limit = values == null ? 0 : Math.min(values.length, 0x20);
        for(int index = 0; index < limit; index++) {
            long value = values[index];
            // >>> binds before ^, so this is value ^ (value >>> 32) cut to its low 32 bits.
            // Example: 0x0000000500000003L folds to 5 ^ 3 = 6.
            int code = (int)(value ^ value >>> 32);
            if(Integer.rotateLeft(f, h & 0x1F) == f) {
                f += Integer.rotateRight(g, g & 0x1F);
                h -= h - g;
            } else {
                g ^= g + g - (f + g);
            }
            int mixed = g + (g * code ^ (Integer.highestOneBit(f) ^ g));
            int spread = f ^ h + h + (mixed + mixed) * 341;
            int shift = code & 0x1F;
            g = mixed ^ ((spread | mixed) ^ spread & 0x24B) - (h << shift);
            f = spread >> shift ^ g >> shift;
            int rounds = 2;
            // remaining is taken before the test, so the loop body runs exactly rounds times, here
            // twice.
            while(true) {
                int remaining = rounds - 1;
                if(rounds <= 0) {
                    break;
                }
                // h * h can wrap to a negative int, so this branch is taken both for small h (h =
                // 2 gives 4) and whenever the wrapped square is negative.
                if(h * h < 8) {
                    h = (g | f) ^ g & 0x3C4;
                } else {
                    int scaled = (seed + h) * 711;
                    f = (Integer.lowestOneBit(f) ^ h) + scaled;
                }
                rounds = remaining;
            }
        }
        // The upper 32 bits hold (rotateLeft(f, 28) + g) ^ h and the lower 32 bits hold f. The
        // 0xFFFFFFFFL mask keeps a negative f from sign-extending into the upper half: f = -1
        // contributes 0x00000000FFFFFFFFL, not -1L.
        return (long)(Integer.rotateLeft(f, 28) + g ^ h) << 32 ^ f & 0xFFFFFFFFL;
    }

    /**
     * Scans up to 32 items and returns the last index whose derived check value equals key, or -1.
     * key both starts h (as seed ^ key) and is the comparison target.
     */
    public int indexOfValue(int[] items, int key) {
        int h = seed ^ key;
        int reversed = Integer.reverse(h);
        int f = 720280221;
        int g = reversed ^ 0x2AEE9A9D;
        int limit = items == null ? 0 : Math.min(items.length, 0x20);
        int match = -1;
        for(int index = 0; index < limit; ++index) {
            int code = items[index];
            int spread = g - Integer.rotateLeft(h, h & 0x1F);
            int twist = spread >>> (spread & 0x1F);
            int target = f + (h + h - (h + code));
            for(int count = 0; count < 3; count++) {
                int shift = twist & 0x1F;
                if(Integer.rotateLeft(h, shift) != target) {
                    // Parses as (twist - twist) ^ (twist << shift), which equals twist << shift.
                    twist = twist - twist ^ twist << shift;
                } else {
                    twist = h * h;
                }
            }
            g = twist + Integer.rotateRight(twist, code & 0x1F);
            // Two registers steer which update runs: the low set bit of h xored with g must equal
            // exactly 1.
            if((Integer.lowestOneBit(h) ^ g) == 1) {
                target = target - code - target * g;
            } else {
                g += ((target | target) ^ target & 0x219) - seed * h;
            }
            f = target - ((g >>> (g & 0x1F)) + (target ^ h));
            // Parses as rotateLeft(f, 27) ^ h ^ g; a later match overwrites an earlier one.
            if((Integer.rotateLeft(f, 27) ^ h ^ g) == key) {
                match = index;
            }
        }
        return match;
    }

    /**
     * Spreads up to 32 ints over buckets 0..6 in a TreeMap, so keys iterate in ascending order and
     * only buckets that received something appear. Items are taken from last to first, so each
     * list holds entries in reverse input order. Each stored entry is value ^ g, using g after
     * that item's update, so lists hold masked values; an original can be recovered only with that
     * same g.
     */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] items) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int f = 720280576;
        int g = swapped ^ 0x2AEE9C00;
        int limit = items == null ? 0 : Math.min(items.length, 0x20);
        Map<Integer, List<Integer>> grouped = new TreeMap<>();
        for(int index = 0; index < limit; index++) {
            int value = items[limit - 1 - index];
            int base = h - (f + g - (h - value));
            int mixed = base + ((f + value) * 953 + Integer.rotateLeft(base, seed & 0x1F));
            h = mixed ^ mixed - g;
            f -= (f + f) * 311;
            g ^= (g >>> (g & 0x1F)) + (Integer.reverse(value) ^ h);
            int bounce = 2;
            // Runs exactly twice; each pass changes either f or h, never g, so the g used for
            // masking is fixed before this loop.
            do {
                if(((f | h) ^ f & 0x148) < 0x19) {
                    f -= (g + value) * 709;
                } else {
                    h ^= h * g;
                }
            } while(--bounce > 0);
            // Parses as ((rotateLeft(f, 17) - g) ^ h) & 0x7FFFFFFF, taken modulo 7; clearing the
            // sign bit keeps the key in 0..6. Example: a masked 20 gives bucket 6.
            int bucket = ((Integer.rotateLeft(f, 0x11) - g ^ h) & 0x7FFFFFFF) % 0x07;
            // A list is created only the first time its bucket is hit, so every list in the result
            // is non-empty.
            List<Integer> bucketList = grouped.get(bucket);
            if(bucketList == null) {
                bucketList = new ArrayList<>();
                grouped.put(bucket, bucketList);
            }
            bucketList.add(value ^ g);
        }
        return grouped;
    }

    /**
     * Returns a new array with one mixed int per input element, up to 32; null gives an empty
     * array. Each output depends on its element and, through h, f and g, on all earlier elements,
     * so equal values at different positions pass through different register states.
     */
    public int[] mixArray(int[] items) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int f = 720279844;
        int g = swapped ^ 0x2AEE9924;
        int limit = items == null ? 0 : Math.min(items.length, 0x20);
        int[] result = new int[limit];
        for(int index = 0; index < limit; index++) {
            int value = items[index];
            int band = h & 0x226 ^ (h | f);
            int rounds = 1;
            // remaining is read before the test, so this body runs exactly once.
            while(true) {
                int remaining = rounds - 1;
                if(rounds <= 0) {
                    break;
                }
                int mixed = f - ((f ^ g) - (band ^ g));
                f = mixed ^ band - mixed + (mixed + band);
                rounds = remaining;
            }
            for(int i = 0; i < 2; i++) {
                int mixed = g - (band + value) * 761;
                g = mixed - mixed;
            }
            int folded = g - (g + f) * 821;
            h = band + (seed + folded);
            f += (f + folded) * 577;
            g = folded ^ h - value - (Integer.reverse(folded) ^ f);
            // Combines rotateLeft(f, 11), h and g by xor into the output for this position.
            result[index] = Integer.rotateLeft(f, 0x0B) ^ h ^ g;
        }
        return result;
    }

    /**
     * Cuts the first 64 characters, in input order, into consecutive non-empty pieces and returns
     * them as an array; joining the pieces gives the capped input, and null input gives an empty
     * array.
     */
    public String[] splitWords(String input) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int f = 720280277;
        int g = swapped ^ 0x2AEE9AD5;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 0x40);
        List parts = new ArrayList();
        StringBuilder current = new StringBuilder();
        for(int i = 0; i < limit; i++) {
            int code = s.charAt(i);
            int base = seed;
            int mixed = g - (g + f - (g + code) * 669);
            h = (f + base) * 531 + (h >>> (base & 0x1F));
            for(int j = 0; j < 2; j++) {
                if((f ^ j) >= h) {
                    h ^= Integer.rotateRight(f, code & 0x1F);
                } else {
                    mixed += (seed + h) * 695;
                }
            }
            int next = mixed - ((f + mixed) * 395 - (h - code));
            f += Integer.rotateLeft(f, f & 0x1F) ^ (Integer.reverseBytes(seed) ^ f);
            g = next + f;
            current.append((char)code);
            // A cut follows the current character only when bits 1 and 2 (mask 6) of
            // (rotateLeft(f, 20) + g) ^ h are both zero.
            if(((Integer.rotateLeft(f, 0x14) + g ^ h) & 0x06) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if(current.length() > 0) {
            parts.add(current.toString());
        }
        // parts is a raw List, so toArray needs the cast; passing a correctly sized array lets
        // toArray fill and return that same array.
        return (String[])parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns one output byte per input byte, up to 32, keyed by key ^ seed; each output depends
     * on all earlier bytes through the registers. Null gives an empty array.
     */
    public byte[] mixBytes(byte[] values, int key) {
        int h = key ^ seed;
        int reversed = Integer.reverse(h);
        int f = 720280057;
        int g = reversed ^ 0x2AEE99F9;
        int limit = values == null ? 0 : Math.min(values.length, 0x20);
        byte[] result = new byte[limit];
        for(int index = 0; index < limit; index++) {
            // Java bytes are signed, so value lies in -128..127; the byte 0xFF arrives here as -1.
            int value = values[index];
            int e = h + value;
            int scaled = (g - (f + value)) * h;
            f = (f ^ e * 0x23 - scaled) + h;
            // Taken only when h + value is exactly 0x13, after which h and g are reset through the
            // extra product terms.
            if(e == 0x13) {
                h += value * scaled;
                g = scaled ^ (scaled * h ^ (seed + scaled) * 0xA1);
            } else {
                g = scaled - ((f | scaled) ^ f & 0x12F);
            }
            // The cast keeps only the low 8 bits of rotateLeft(f, 14) ^ h ^ g.
            result[index] = (byte)(Integer.rotateLeft(f, 0x0E) ^ h ^ g);
        }
        return result;
    }

    /**
     * Hashes the first 64 characters from last to first under key ^ seed. f is rebuilt from h, g
     * and the character inside each step and not carried over, so only h and g link one character
     * to the next. Null or empty input returns the fixed final combination of the starting h and
     * g.
     */
    public int hashWithKey(String input, int key) {
        int h = key ^ seed;
        int g = Integer.reverseBytes(h) ^ 0x2AEE9981;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 0x40);
        for(int index = 0; index < limit; index++) {
            int code = s.charAt(limit - 1 - index);
            int f = h - (g * code - (h + h) * 0xCB);
            int mixed;
            // A signed comparison of the character plus a constant with g; the sum stays positive
            // for any char, so only g's value decides the branch.
            if(code + 720279937 >= g) {
                f ^= (seed + g) * 0x8F;
                mixed = g + (g * f ^ 0x55DD3302);
            } else {
                mixed = g - (seed * g - (g + f) * 0x30B);
            }
            int folded = mixed - (mixed ^ f);
            int spread = (folded + folded) * 321 - f * seed;
            // Parses as (spread | 0x2AEE9981) ^ (spread & 0x1F5) ^ spread.
            h = (spread | 0x2AEE9981) ^ spread & 0x1F5 ^ spread;
            g = folded + (folded - 720279937 ^ (0x2AEE9981 ^ folded));
        }
        return Integer.rotateLeft(720279937, 0x1F) ^ h ^ g;
    }

    /**
     * Spreads up to 32 ints over buckets 0..12 in a LinkedHashMap, so bucket keys appear in the
     * order they were first hit, not sorted. Items are read in input order and each list keeps
     * that order. Entries are stored as value ^ g with g after the item's update, so lists hold
     * masked values.
     */
    public Map<Integer, List<Integer>> groupIntsOrdered(int[] items) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int f = 720280410;
        int g = reversed ^ 0x2AEE9B5A;
        int limit = items == null ? 0 : Math.min(items.length, 0x20);
        Map<Integer, List<Integer>> grouped = new LinkedHashMap<>();
        for(int index = 0; index < limit; index++) {
            int value = items[index];
            // Two bits of f ^ g pick the branch; only 0 and 2 change h, while 1 and 3 leave it as
            // it was.
            int branch = (f ^ g) & 0x03;
            if(branch != 0) {
                if(branch != 1) {
                    if(branch != 2) {
                        if(branch != 3) {
                            Integer.rotateRight(f, f & 0x1F);
                        }
                    } else {
                        h ^= f * f ^ Integer.rotateRight(g, h & 0x1F);
                    }
                }
            } else {
                h += f & 0x355 ^ (f | value);
            }
            g -= Integer.reverse(g) ^ g ^ ((g | value) ^ g & 0x3E0);
            f = g - seed ^ h + h;
            int rounds = 4;
            // Runs exactly four times; each pass changes only f.
            while(true) {
                int remaining = rounds - 1;
                if(rounds <= 0) {
                    break;
                }
                if((Integer.lowestOneBit(h) ^ g) > h) {
                    f += (g >>> (g & 0x1F)) + (Integer.reverseBytes(h) ^ h);
                } else {
                    f ^= (seed + f) * 855;
                }
                rounds = remaining;
            }
            int mixed = h ^ g * value;
            h = mixed ^ (Integer.rotateLeft(mixed, g & 0x1F) ^ f >> (seed & 0x1F));
            // Masking then taking modulo 13 keeps the key in 0..12.
            int group = ((Integer.rotateLeft(f, 0x11) - g ^ h) & 0x7FFFFFFF) % 0x0D;
            List<Integer> bucketList = grouped.get(group);
            if(bucketList == null) {
                bucketList = new ArrayList<>();
                grouped.put(group, bucketList);
            }
            bucketList.add(value ^ g);
        }
        return grouped;
    }

    /**
     * Counts up to 32 strings after trimming, each tagged with a suffix of one or two hex digits.
     * The registers never take in the string, so the suffix depends only on seed and the position
     * in the array; the same trimmed text at two positions counts together only when both
     * positions give the same suffix. Null array gives an empty map.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int h = seed;
        int f = 0x2AEE9C0A ^ Integer.bitCount(h);
        int limit = values == null ? 0 : Math.min(values.length, 0x20);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for(int index = 0; index < limit; index++) {
            String value = values[index];
            if(value != null) {
                value.hashCode();
            }
            int rotated = Integer.rotateLeft(h, h & 0x1F);
            int j = 4;
            // Runs four times with j = 4, 3, 2, 1; h is rebuilt from the fixed rotated value each
            // pass, so only the last pass's h survives.
            do {
                f ^= Integer.bitCount(seed) ^ rotated ^ (Integer.lowestOneBit(f) ^ rotated);
                h = rotated * j + (rotated + rotated) * 937;
            } while(--j > 0);
            f ^= (f | f) ^ f & 0x64 ^ h >>> (rotated & 0x1F);
            value = values[index];
            // Null becomes "" before trimming, so null, "" and "  " share a stem. The suffix is
            // 0..31 in lowercase hex without padding. Example: " ab " with a masked value of 26
            // becomes "ab1a".
            String bucketKey = (value == null ? "" : value.trim())
                    + Integer.toHexString((Integer.rotateLeft(rotated, 3) - f ^ h) & 0x1F);
            Integer prev = counts.get(bucketKey);
            // The first sighting stores 1 and repeats add 1; the LinkedHashMap keeps first-seen
            // order.
            counts.put(bucketKey, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Copies a map into a new LinkedHashMap whose keys are prefix + key + a hex tag and whose
     * values are String.valueOf of the old values, so a null value becomes "null". The registers
     * never take in the key text, so the tag depends only on seed and the entry's position in the
     * input's iteration order. Null entries give an empty map; a null prefix counts as "".
     */
    public Map<String, String> hashKeys(Map<String, String> entries, String prefix) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int f = 720280151;
        int g = swapped ^ 0x2AEE9A57;
        Map out = new LinkedHashMap();
        if(entries == null) {
            return out;
        }
        String prefixStr = prefix == null ? "" : prefix;
        for(Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is kept rather than
            // dropped.
            String keyValue = String.valueOf(entry.getKey());
            for(int cycle = 0; cycle < 3; cycle++) {
                if((Integer.bitCount(seed) ^ f) < g) {
                    f = Integer.rotateRight(g, g & 0x1F) + Integer.rotateLeft(g, h & 0x1F);
                } else {
                    h += ((h | h) ^ h & 0x3AB) - (g - f);
                }
            }
            Integer.rotateLeft(f, f & 0x1F);
            int base = seed;
            int mixed = f - ((f | base) ^ f & 0x16F);
            f = mixed ^ ((base | mixed) ^ mixed & 0x2B8) + (Integer.bitCount(h) ^ h);
            g = f * f + (Integer.reverse(h) ^ h);
            // toHexString prints unsigned lowercase hex without leading zeros, so a negative mix
            // gives eight digits: -1 becomes "ffffffff".
            String tag = prefixStr + keyValue + Integer.toHexString(Integer.rotateLeft(f, 0x0A) + g ^ h);
            // If two tags coincide, put replaces the earlier value but keeps the earlier insertion
            // position.
            out.put(tag, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes a single int with no loop. value enters through the starting h, through mixed and
     * again in the final product, and two bits of seed ^ mixed choose one adjustment to spread or
     * f.
     */
    public int hashInt(int value) {
        int h = seed ^ value;
        int reversed = Integer.reverse(h);
        int f = 720279902;
        int g = reversed ^ 0x2AEE995E;
        int mixed = g + (((0x2AEE995E | value) ^ 0x48) - (Integer.reverseBytes(h) ^ g));
        int spread = h - (mixed + mixed) * 215;
        int sel = (seed ^ mixed) & 3;
        if(sel != 0) {
            if(sel != 1) {
                if(sel != 2) {
                    if(sel != 3) {
                        f = 0x2AEE995E ^ 720279902 - spread + (spread - mixed);
                    } else {
                        spread -= 720279902 + value;
                    }
                } else {
                    f = 720279902 + ((spread | spread) ^ spread & 0x291);
                }
            } else {
                spread ^= mixed >> (value & 0x1F);
            }
        } else {
            spread += (spread | value) ^ spread & 0x17;
        }
        int folded = f ^ (f ^ f) - (mixed >> (f & 0x1F));
        // Parses as (rotateLeft(...) + mixed) ^ spread, because + binds tighter than ^.
        return Integer.rotateLeft(folded + (value * mixed - (folded ^ mixed)), 0x1D) + mixed ^ spread;
    }

    /**
     * Builds a 7-slot weighted histogram over the first 64 characters in input order. Each
     * character adds (f & 3) + 1, from 1 to 4, to one slot; null or empty input gives seven zeros.
     */
    public int[] histogramChars(String input) {
        int h = seed;
        int f = Integer.bitCount(h) ^ 0x2AEE99C8;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 0x40);
        int[] counts = new int[7];
        for(int index = 0; index < limit; index++) {
            int code = s.charAt(index);
            int shift = code & 0x1F;
            int rhs;
            // A signed comparison against a fixed bound; the rotation distance comes from the
            // character, so the same f can fall on either side for different characters.
            if(Integer.rotateRight(f, shift) > 720280008) {
                h ^= f + code;
                rhs = (seed + 720280008) * 735 - (f >>> 8);
            } else {
                rhs = 0x2AEE99C8 ^ code;
            }
            int mixed = h ^ rhs;
            int spread = Integer.rotateLeft(720280008, seed & 0x1F) + (mixed + code);
            f = f * code - (0x2AEE99C8 ^ code);
            int folded = spread * spread ^ spread;
            int rounds = 4;
            while(true) {
                int remaining = rounds - 1;
                if(rounds <= 0) {
                    break;
                }
                int next = folded ^ 720280008 - code - ((folded | code) ^ folded & 0x2FC);
                // The rotation distance and reverseBytes both use remaining (3, 2, 1, 0), so each
                // of the four rounds mixes differently.
                folded = next ^ (Integer.rotateRight(next, remaining & 0x1F) ^ (Integer.reverseBytes(remaining) ^ f));
                rounds = remaining;
            }
            h = folded ^ Integer.rotateRight(f, shift) + (720280008 >> (folded & 0x1F));
            int bucket = (Integer.rotateLeft(720280008, 0x0B) - f ^ h) & 0x7FFFFFFF;
            // The earlier mask keeps bucket non-negative, so bucket % 7 lies in 0..6.
            counts[bucket % 7] += (f & 0x03) + 1;
        }
        return counts;
    }

    /**
     * Digests up to 16 rows of up to 16 cells each into one 64-bit value. Cells in a row are read
     * right to left, rows may differ in length, and a null row is skipped with the registers
     * unchanged. The result packs its halves the same way as in digestLongs, with rotateLeft(f,
     * 22) in the upper half.
     */
    public long digestMatrix(int[][] matrix) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int f = 720279648;
        int g = bits ^ 0x2AEE9860;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 0x10);
        for(int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if(row != null) {
                int limit2 = Math.min(row.length, 0x10);
                for(int j = 0; j < limit2; ++j) {
                    int cell = matrix[i][limit2 - 1 - j];
                    int next;
                    // Tests the sign bit after shifting h left by f's low five bits, so the branch
                    // depends on one bit of h chosen by f.
                    if(h << (f & 0x1F) < 0) {
                        next = h + Integer.rotateLeft(f, cell & 0x1F);
                    } else {
                        next = h - (Integer.highestOneBit(0) ^ g ^ Integer.rotateLeft(f, g & 0x1F));
                    }
                    h = next + (next ^ cell);
                    g = (Integer.bitCount(g) ^ h) - ((h | h) ^ h & 0x145);
                    int loops = 2;
                    // Runs exactly twice per cell, each pass changing either f or h.
                    do {
                        if((f ^ h) <= f) {
                            f ^= (g + cell) * 189;
                        } else {
                            h += (g ^ h) + Integer.rotateRight(g, seed & 0x1F);
                        }
                    } while(--loops > 0);
                    f -= seed ^ h;
                }
            }
        }
        return (long)(Integer.rotateLeft(f, 22) + g ^ h) << 32 ^ f & 0xFFFFFFFFL;
    }

    /**
     * Passes value through a newly created HashMixer4's mixSeedInt and mixes only that result with
     * seed; value never enters directly, so any two inputs that mixSeedInt maps to the same int
     * give the same output here.
     */
    public int mixInt(int value) {
        int[] scratch = new int[2];
        HashMixer4 helper = new HashMixer4();
        int mixedSeed = helper.mixSeedInt(value);
        int h = seed ^ mixedSeed;
        int g = Integer.reverseBytes(h) ^ 0x2AEE992A;
        int f = (720279850 + mixedSeed) * 0x12B;
        int spread = (720279850 << (g & 0x1F)) + (g ^ mixedSeed) + mixedSeed + (f >> (mixedSeed & 0x1F));
        int base = h + (spread - seed);
        scratch[0] = (base + base) * 0x2F5;
        int shift = base & 0x1F;
        scratch[1] = Integer.rotateLeft(spread, shift);
        for(int i = 0; i < 2; ++i) {
            f -= scratch[i] + spread ^ Integer.rotateLeft(f, spread & 0x1F);
        }
        // spread + spread can wrap, so this signed test does not simply mean spread is more than
        // half of base.
        if(spread + spread > base) {
            spread += Integer.rotateRight(f, shift);
            base ^= (mixedSeed + spread) * 0x321 - (seed + f) * 0x211;
        } else {
            f -= base + mixedSeed + (mixedSeed + spread);
        }
        return Integer.rotateLeft(f, 0x0B) ^ base ^ spread;
    }

    /**
     * Hashes up to 32 values and returns the hashes sorted; the output holds hash values, not the
     * inputs, and null gives an empty array. Each hash depends on its value and, through the
     * registers, on all earlier values.
     */
    public int[] sortHashed(int[] values, boolean ascending) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int f = 720279730;
        int g = swapped ^ 0x2AEE98B2;
        int limit = values == null ? 0 : Math.min(values.length, 0x20);
        int[] out = new int[limit];
        for(int index = 0; index < limit; index++) {
            int val = values[index];
            g -= ((f | g) ^ f & 0x2B7) + ((g | h) ^ g & 0x27A);
            int base = h - (f - seed + (f + g) * 0x39F);
            int mixed = base ^ Integer.rotateLeft(base, val & 0x1F) + (seed + base) * 685;
            int q = 4;
            do {
                if(g + mixed < q) {
                    f ^= Integer.rotateLeft(f, f & 0x1F) - (g >>> (g & 0x1F));
                } else {
                    mixed -= (seed + f) * 485 + (Integer.highestOneBit(mixed) ^ f);
                }
            } while(--q > 0);
            int[] scratch = new int[3];
            int acc = (mixed + mixed) * 333;
            scratch[0] = (acc + f) * 135;
            scratch[1] = acc ^ f;
            scratch[2] = seed + f;
            for(int d = 0; d < 3; d++) {
                acc += Integer.rotateLeft(g, scratch[d] & 0x1F);
            }
            h = acc + (g - seed);
            out[index] = Integer.rotateLeft(f, 28) + g ^ h;
        }
        // Insertion sort over the hashes. With ascending true, entries smaller than current shift
        // right, so the array ends largest first; with false it ends smallest first. Example: [3,
        // 1, 2] with true becomes [3, 2, 1]. The strict comparison never moves equal entries past
        // each other.
        int i = 1;
        while(i < out.length) {
            int current = out[i];
            int j = i - 1;
            while(j >= 0 && (ascending ? out[j] < current : out[j] > current)) {
                out[j + 1] = out[j];
                --j;
            }
            out[j + 1] = current;
            ++i;
        }
        return out;
    }

    /**
     * Scans up to 32 items and returns the last index whose check value equals key, or -1. key
     * starts h as seed ^ key and is also the target, so changing it changes every check.
     */
    public int indexOfHash(int[] items, int key) {
        int h = seed ^ key;
        int bits = Integer.bitCount(h);
        int f = 720279785;
        int g = bits ^ 0x2AEE98E9;
        int limit = items == null ? 0 : Math.min(items.length, 0x20);
        int match = -1;
        for(int index = 0; index < limit; ++index) {
            int value = items[index];
            int mixed = g + (f >> (f & 0x1F) ^ Integer.rotateLeft(h, value & 0x1F));
            for(int j = 0; j < 3; j++) {
                h -= (f | mixed) ^ f & 0x3A0;
                mixed ^= Integer.lowestOneBit(j) ^ mixed;
            }
            g = (h | h) ^ h & 0x347;
            // Parses as (g * g) & 3, the two low bits of the wrapped square, choosing which
            // register to adjust.
            int family = g * g & 3;
            if(family != 0) {
                if(family != 1) {
                    f -= g ^ value ^ ((f | f) ^ f & 0x17E);
                } else {
                    h -= g - seed ^ h - g;
                }
            } else {
                g ^= Integer.highestOneBit(seed);
            }
            f ^= (Integer.bitCount(value) ^ f) + (h + h) * 917;
            // Parses as (rotateLeft(f, 31) + g) ^ h.
            int candidate = Integer.rotateLeft(f, 0x1F) + g ^ h;
            if(candidate == key) {
                match = index;
            }
        }
        return match;
    }

    /**
     * Scales up to 32 doubles: each output is value * m / (|g| + 1), with m from 1 to 128 taken
     * from seven bits of the mix. The divisor is at least 1, so a result is never larger in size
     * than 128 times its input; a zero stays that zero and NaN stays NaN. Null gives an empty
     * array.
     */
    public double[] scaleDoubles(double[] values) {
        int reversed = Integer.reverse(seed);
        int f = 720280154;
        int g = reversed ^ 0x2AEE9A5A;
        int limit = values == null ? 0 : Math.min(values.length, 0x20);
        double[] out = new double[limit];
        for(int index = 0; index < limit; index++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern; 1.0 and 2.0 both
            // have zero low bits and contribute the same bits here.
            int bits = (int)Double.doubleToLongBits(values[index]);
            int base = seed;
            int mixed = g + bits - (f << (base & 0x1F));
            int spread = g ^ mixed + g;
            f -= mixed - base ^ mixed + mixed;
            // Parses as ((spread | base) ^ (spread & 0x2E)) & 3, a selector in 0..3.
            int selector = ((spread | base) ^ spread & 0x2E) & 0x03;
            if(selector != 0) {
                if(selector != 1) {
                    if(selector != 2) {
                        if(selector != 3) {
                            spread += bits;
                        } else {
                            f = (mixed >> (bits & 0x1F)) - (f + mixed) * 763;
                        }
                    } else {
                        f -= Integer.highestOneBit(base) ^ mixed;
                    }
                } else {
                    spread -= mixed >>> (bits & 0x1F);
                }
            } else {
                spread = spread * mixed + (mixed ^ f);
            }
            int folded = mixed ^ ((f | spread) ^ f & 0x346) + (f + f) * 45;
            g = ((bits | folded) ^ folded & 0x361) - ((spread ^ (folded ^ spread)) << (f & 0x1F));
            // Example: value 2.0 with masked bits 3 gives factor 4.0; with g = -1 the divisor is
            // 2.0, so the result is 4.0. Converting g to double before Math.abs keeps
            // Integer.MIN_VALUE from staying negative.
            out[index] = values[index] * (((Integer.rotateLeft(f, 30) ^ folded ^ g) & 0x7F) + 1.0) / (Math.abs((double)g) + 1.0);
        }
        return out;
    }

    /**
     * Spreads up to 32 ints over buckets 0..5 in a TreeMap, keys ascending, reading items in input
     * order. Each list holds value ^ g with g after the item's update, so lists hold masked
     * values.
     */
    public Map<Integer, List<Integer>> groupIntsByKey(int[] items) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int f = 720280166;
        int g = bits ^ 0x2AEE9A66;
        int limit = items == null ? 0 : Math.min(items.length, 0x20);
        Map<Integer, List<Integer>> grouped = new TreeMap<>();
        for(int index = 0; index < limit; index++) {
            int value = items[index];
            int mixed = f - (g >> (g & 0x1F));
            Integer.reverse(mixed);
            Integer.rotateRight(h, value & 0x1F);
            for(int j = 0; j < 4; j++) {
                // Four doublings multiply mixed by 16, with wrapping.
                mixed += mixed;
            }
            f = mixed + (g - seed + (Integer.reverseBytes(g) ^ g));
            int next = g - ((f + f) * 631 - (Integer.reverseBytes(value) ^ f));
            g = next + (next * next ^ (next + f) * 863);
            // Masking then taking modulo 6 keeps the key in 0..5.
            int bucket = ((Integer.rotateLeft(f, 0x1A) ^ h ^ g) & 0x7FFFFFFF) % 0x06;
            List<Integer> bucketList = grouped.get(bucket);
            if(bucketList == null) {
                bucketList = new ArrayList<>();
                grouped.put(bucket, bucketList);
            }
            bucketList.add(value ^ g);
        }
        return grouped;
    }

    /**
     * Scans up to 32 items and returns the last index whose check value, rotateLeft(f, 16) ^ h ^
     * g, equals key; -1 when none matches or the array is null or empty.
     */
    public int indexOfSeeded(int[] items, int key) {
        int h = seed ^ key;
        int bits = Integer.bitCount(h);
        int f = 720280525;
        int g = bits ^ 0x2AEE9BCD;
        int limit = items == null ? 0 : Math.min(items.length, 0x20);
        int match = -1;
        for(int index = 0; index < limit; ++index) {
            int value = items[index];
            int rounds = 3;
            // Runs three times with remaining 2, 1, 0; the 0 on the last pass removes the h *
            // remaining term.
            while(true) {
                int remaining = rounds - 1;
                if(rounds <= 0) {
                    break;
                }
                if(g + f <= 0x10) {
                    g -= Integer.reverse(g) ^ g;
                } else {
                    f += h * remaining ^ (f ^ remaining);
                }
                rounds = remaining;
            }
            f += (Integer.lowestOneBit(h) ^ f) + (value ^ h);
            h -= (h + g) * 0x36D + Integer.rotateLeft(h, f & 0x1F);
            g = Integer.reverse(g) ^ f;
            if((Integer.rotateLeft(f, 0x10) ^ h ^ g) == key) {
                match = index;
            }
        }
        return match;
    }

    /**
     * Each element produces a 64-bit step whose upper half is rotateLeft(f, 15) ^ h ^ g and whose
     * lower half is f, and out[i] is the running sum of steps 0..i, wrapping on overflow. Example:
     * steps 5 and 7 give [5, 12]. Null gives an empty array.
     */
    public long[] cumulativeLongs(int[] items) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int f = 720279971;
        int g = swapped ^ 0x2AEE99A3;
        int limit = items == null ? 0 : Math.min(items.length, 0x20);
        long[] out = new long[limit];
        long acc = 0L;
        for(int i = 0; i < limit; i++) {
            int v = items[i];
            int mixed = f ^ ((h | f) ^ h & 0x3A6);
            int j = 2;
            do {
                mixed -= seed ^ mixed;
                h -= (h + mixed) * 69;
            } while(--j > 0);
            int shift = g & 0x1F;
            f = mixed ^ (mixed >> shift ^ ((g | h) ^ g & 0x2ED));
            h = h - (Integer.lowestOneBit(g) ^ h) ^ (f ^ v ^ (Integer.lowestOneBit(g) ^ g));
            // Parses as (reverseBytes(g) ^ g) >= h, a signed comparison that decides whether g and
            // f or only h are updated.
            if((Integer.reverseBytes(g) ^ g) >= h) {
                g += (h + f) * 631;
                f -= (v | g) ^ g & 0x1E3 ^ Integer.rotateLeft(f, v & 0x1F);
            } else {
                h = Integer.rotateRight(f, v & 0x1F) + (g >>> shift);
            }
            // Parses as acc += (((long)(...)) << 32) ^ (f & 0xFFFFFFFFL); the mask keeps a
            // negative f out of the upper half.
            acc += (long)(Integer.rotateLeft(f, 0x0F) ^ h ^ g) << 32 ^ f & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns one byte per input byte, up to 32, keyed by key ^ seed. Each input byte moves g and
     * f before four rounds rebuild h from g, so every output depends on all earlier bytes. Null
     * gives an empty array.
     */
    public byte[] mixBytesKeyed(byte[] values, int key) {
        int h = key ^ seed;
        int reversed = Integer.reverse(h);
        int f = 720280006;
        int g = reversed ^ 0x2AEE99C6;
        int limit = values == null ? 0 : Math.min(values.length, 0x20);
        byte[] out = new byte[limit];
        for(int index = 0; index < limit; index++) {
            int value = values[index];
            h -= Integer.rotateRight(h, g & 0x1F);
            g -= h >>> (value & 0x1F);
            f += (value + g) * 655 ^ Integer.rotateRight(h, seed & 0x1F);
            for(int j = 0; j < 4; j++) {
                h = (h + seed) * 529 + (g + g);
            }
            int rounds = 2;
            do {
                // Runs twice with rounds 2 then 1; the value of rounds is xored in, so the two
                // passes differ.
                f = f - g ^ h - seed ^ (g ^ rounds);
            } while(--rounds > 0);
            // The cast keeps the low 8 bits of (rotateLeft(f, 10) - g) ^ h.
            out[index] = (byte)(Integer.rotateLeft(f, 0x0A) - g ^ h);
        }
        return out;
    }

    /**
     * Mixes a single int with no state kept: value enters through the starting h, f and mixed, and
     * a sign-sensitive test on f chooses which register to adjust first.
     */
    public int mixValue(int value) {
        int h = seed ^ value;
        int g = Integer.reverse(h) ^ 0x2AEE9B84;
        int f = (h & 0x38C ^ (h | value)) - (Integer.bitCount(value) ^ g);
        if((f << (f & 0x1F)) != f) {
            f = (f ^ Integer.rotateLeft(g, g & 0x1F)) - (seed ^ g);
        } else {
            g -= seed * 720280452 - (f << 4);
        }
        int mixed = g - ((g | value) ^ g & 0x1BA ^ f - value);
        for(int j = 0; j < 3; j++) {
            if((Integer.lowestOneBit(seed) ^ f) > mixed) {
                mixed ^= mixed ^ value ^ 720280452 + value;
            }
        }
        // + and - bind before ^, so the parts are rotateLeft(...) + mixed, f + (720280452 - mixed)
        // and mixed + mixed, then xored.
        return Integer.rotateLeft(720280452, 0x1F) + mixed ^ f + (720280452 - mixed ^ mixed + mixed);
    }

    /**
     * Counts up to 32 strings after trimming, each tagged with a 0..1f hex suffix. Unlike
     * countStrings, the string's hashCode feeds the registers, so the suffix depends on its text
     * and on everything before it. The hash is taken before trimming, so " a" and "a" can get
     * different suffixes; null counts as hash 0 and stem "".
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int f = 720280052;
        int g = bits ^ 0x2AEE99F4;
        int limit = values == null ? 0 : Math.min(values.length, 0x20);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for(int index = 0; index < limit; index++) {
            String value = values[index];
            int code = value == null ? 0 : value.hashCode();
            g ^= (f + h) * 139;
            int base = f - (Integer.bitCount(h) ^ h);
            int doubled = g + g;
            // Two bits of g + g choose the branch; doubling makes the low bit always zero, so sel
            // is 0 or 2.
            int sel = doubled & 3;
            if(sel != 0) {
                if(sel != 1) {
                    if(sel != 2) {
                        g += h ^ base ^ (base + code) * 869;
                    } else {
                        g ^= doubled * 805;
                    }
                } else {
                    base -= base - seed;
                }
            } else {
                g = (h | g) ^ g & 0x26C;
            }
            int offset = g - seed;
            // The rotation uses the string hash's low five bits, so strings whose hashes differ
            // only above bit 4 take the same rotation here.
            h = offset + Integer.rotateLeft(offset, code & 0x1F);
            f = base - (base >> (g & 0x1F));
            value = values[index];
            String bucketKey = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(f, 0x06) ^ h ^ g) & 0x1F);
            Integer prev = counts.get(bucketKey);
            counts.put(bucketKey, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Hashes the first 64 characters from last to first under key ^ seed; each character enters
     * only through h, and two inner passes adjust f or u. Null or empty input returns the starting
     * registers' combination.
     */
    public int hashSeededText(String input, int key) {
        int h = key ^ seed;
        int reversed = Integer.reverse(h);
        int f = 720279877;
        int g = reversed ^ 0x2AEE9945;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 0x40);
        for(int index = 0; index < limit; index++) {
            int code = s.charAt(limit - 1 - index);
            int u = g - (Integer.bitCount(f) ^ g ^ f * g);
            for(int v = 0; v < 2; v++) {
                // (h + h) * 0x33 can wrap, so this is a signed test on the wrapped product.
                if((h + h) * 0x33 >= 0x13) {
                    f += seed ^ u;
                } else {
                    u = f << (seed & 0x1F);
                }
            }
            h ^= code * h + (f + u) * 175;
            g = u << (f & 0x1F);
        }
        return Integer.rotateLeft(f, 1) ^ h ^ g;
    }

    /**
     * Counts up to 32 trimmed strings with a 0..1f hex suffix. The registers never take in the
     * string, so the suffix depends only on seed and position; null becomes the stem "".
     */
    public Map<String, Integer> countKeys(String[] values) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int f = 720279924;
        int g = bits ^ 0x2AEE9974;
        int limit = values == null ? 0 : Math.min(values.length, 0x20);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for(int index = 0; index < limit; index++) {
            String value = values[index];
            if(value != null) {
                value.hashCode();
            }
            // Leaves g equal to f.
            g ^= g ^ f;
            f += (h + h) * 819 - Integer.rotateLeft(g, h & 0x1F);
            for(int j = 0; j < 2; j++) {
                h += g >>> (h & 0x1F);
            }
            int rounds = 1;
            // Runs once, with remaining 0.
            while(true) {
                int remaining = rounds - 1;
                if(rounds <= 0) {
                    break;
                }
                f ^= h + h + (Integer.bitCount(f) ^ h);
                g -= f - remaining - h * g;
                rounds = remaining;
            }
            h ^= g + f;
            value = values[index];
            // Parses as ((rotateLeft(f, 7) + g) ^ h) & 0x1F, printed without padding.
            String bucketKey = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(f, 0x07) + g ^ h) & 0x1F);
            Integer prev = counts.get(bucketKey);
            counts.put(bucketKey, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Builds an 11-slot weighted histogram with one entry per character, for the first 64
     * characters in input order. Each character adds (g & 3) + 1, from 1 to 4; null or empty input
     * gives eleven zeros.
     */
    public int[] histogramWords(String input) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int f = 720280001;
        int g = swapped ^ 0x2AEE99C1;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 0x40);
        int[] counts = new int[11];
        for(int index = 0; index < limit; index++) {
            int code = s.charAt(index);
            int rounds = 2;
            do {
                // Parses as ((g | h) ^ (g & 0xC8)) == h; this runs twice, and the result of the
                // first pass feeds the second.
                if(((g | h) ^ g & 0xC8) == h) {
                    g -= h >> (code & 0x1F);
                } else {
                    g ^= Integer.rotateLeft(f, seed & 0x1F) ^ h + h;
                }
            } while(--rounds > 0);
            int top = f ^ Integer.highestOneBit(code);
            int[] scratch = new int[2];
            int base = seed;
            int shifted = h >> (base & 0x1F);
            f = top + (shifted + g) * 55;
            scratch[0] = base + shifted;
            scratch[1] = shifted ^ shifted;
            for(int j = 0; j < 2; j++) {
                g += (f >>> (f & 0x1F)) + (scratch[j] ^ shifted);
            }
            g += Integer.lowestOneBit(g) ^ shifted;
            h = shifted - (Integer.reverseBytes(code) ^ shifted);
            // Masking then taking modulo 11 keeps the slot in 0..10.
            int bucket = ((Integer.rotateLeft(f, 0x18) ^ h ^ g) & 0x7FFFFFFF) % 0x0B;
            counts[bucket] += (g & 0x03) + 1;
        }
        return counts;
    }

    /**
     * Copies a map into a LinkedHashMap keyed by prefix + key + a hex tag, with values passed
     * through String.valueOf. The tag mixes the key's hashCode with registers carried from earlier
     * entries, so it depends on the key text and on the entries before it. Null entries give an
     * empty map.
     */
    public Map<String, String> prefixEntries(Map<String, String> entries, String prefix) {
        int swapped = Integer.reverseBytes(seed);
        int f = 720280546;
        int g = swapped ^ 0x2AEE9BE2;
        Map out = new LinkedHashMap();
        if(entries == null) {
            return out;
        }
        String prefixStr = prefix == null ? "" : prefix;
        for(Map.Entry<String, String> entry : entries.entrySet()) {
            String keyValue = String.valueOf(entry.getKey());
            // A null key was already turned into "null", so hashCode is never called on null.
            // Parses as (hashCode + f) ^ (reverse(f) ^ f).
            int mixed = keyValue.hashCode() + f ^ (Integer.reverse(f) ^ f);
            f ^= (g + g) * 127;
            int base = seed;
            if(g * base == mixed) {
                g += (base + f) * 205 ^ (f + f) * 685;
            } else {
                f -= base ^ f;
            }
            int spread = mixed + (mixed + g) * 757;
            g -= Integer.rotateLeft(spread, spread & 0x1F) ^ f * g;
            String tag = prefixStr + keyValue + Integer.toHexString(Integer.rotateLeft(f, 0x07) - g ^ spread);
            out.put(tag, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Spreads up to 32 ints over buckets 0..7 in a TreeMap, reading items in input order. Each
     * list holds value ^ g with g after the item's update.
     */
    public Map<Integer, List<Integer>> groupIntsBucketed(int[] items) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int f = 720279728;
        int g = swapped ^ 0x2AEE98B0;
        int limit = items == null ? 0 : Math.min(items.length, 0x20);
        Map<Integer, List<Integer>> grouped = new TreeMap<>();
        for(int index = 0; index < limit; index++) {
            int value = items[index];
            if((g ^ f) > g) {
                int base = seed;
                h = ((f | f) ^ f & 0x2D4 ^ f >> (g & 0x1F)) + (((f | base) ^ f & 0x100) + (base + f) * 0x23B);
            } else {
                g += h - f;
            }
            // Parses as ((h + f) * 0x317) & 3, choosing one of four adjustments to g or f.
            int pick = (h + f) * 0x317 & 0x03;
            int delta;
            if(pick != 0) {
                if(pick == 1) {
                    g -= h - f + (h ^ h);
                } else if(pick != 2) {
                    if(pick != 3) {
                        f -= (h + g) * 0x81;
                    } else {
                        f = seed ^ h;
                    }
                } else {
                    delta = h + value;
                    g += delta;
                }
            } else {
                delta = (g | value) ^ g & 0x168 ^ (h + value) * 0x53;
                g += delta;
            }
            g = (g - (f + f) ^ f) + (h ^ Integer.reverse(f));
            h = Integer.bitCount(f) ^ g;
            // Masking then taking modulo 8 keeps the key in 0..7.
            int bucket = ((Integer.rotateLeft(f, 0x03) - g ^ h) & 0x7FFFFFFF) % 0x08;
            List<Integer> bucketList = grouped.get(bucket);
            if(bucketList == null) {
                bucketList = new ArrayList<>();
                grouped.put(bucket, bucketList);
            }
            bucketList.add(value ^ g);
        }
        return grouped;
    }

    /**
     * Copies a map into a LinkedHashMap keyed by prefix + key + a hex tag, with values passed
     * through String.valueOf. The key's hashCode sets how far g is rotated, so the tag depends on
     * the key text and on the registers carried from earlier entries.
     */
    public Map<String, String> rekeyEntries(Map<String, String> entries, String prefix) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int f = 720280522;
        int g = bits ^ 0x2AEE9BCA;
        Map out = new LinkedHashMap();
        if(entries == null) {
            return out;
        }
        String prefixStr = prefix == null ? "" : prefix;
        for(Map.Entry<String, String> entry : entries.entrySet()) {
            String keyValue = String.valueOf(entry.getKey());
            // Only the low five bits of the key's hash are used, as the rotation distance.
            int baseValue = g - (h + h - Integer.rotateRight(g, keyValue.hashCode() & 0x1F));
            int j = 4;
            while(true) {
                int remaining = j - 1;
                if(j <= 0) {
                    break;
                }
                // h is shifted right by 3, 2, 1 and 0 across the four passes, then compared signed
                // against 22.
                if((h >> (remaining & 0x1F)) > 22) {
                    h ^= baseValue * h;
                } else {
                    f -= ((baseValue | remaining) ^ baseValue & 0x2C4) - ((f | remaining) ^ f & 0x25A);
                }
                j = remaining;
            }
            Integer.highestOneBit(baseValue);
            Integer.reverseBytes(h);
            // Each of the four passes rebuilds h from the previous h, f and seed.
            for(int k = 0; k < 4; k++) {
                h = (Integer.reverseBytes(seed) ^ f) - (h - f);
            }
            int base = seed;
            f = ((f + baseValue) * 0x71 ^ baseValue - base) << (base & 0x1F);
            g = baseValue - (Integer.bitCount(f) ^ f);
            String tag = prefixStr + keyValue + Integer.toHexString(Integer.rotateLeft(f, 0x18) + g ^ h);
            out.put(tag, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns one mixed int per input element, up to 32; null gives an empty array. value enters
     * through the shift in the new f, and h carries each element's effect to the next.
     */
    public int[] mixInts(int[] items) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int f = 720280102;
        int g = reversed ^ 0x2AEE9A26;
        int limit = items == null ? 0 : Math.min(items.length, 0x20);
        int[] result = new int[limit];
        for(int index = 0; index < limit; index++) {
            int value = items[index];
            Integer.rotateRight(f, h & 0x1F);
            Integer.reverseBytes(g);
            for(int i = 0; i < 4; i++) {
                h ^= f - f;
            }
            int base = seed;
            f = f * base - (f >>> (value & 0x1F));
            int mixed = ((f | base) ^ f & 0xCD) + (h - f);
            g = f ^ Integer.highestOneBit(base);
            h = seed * mixed ^ mixed;
            // Parses as (rotateLeft(f, 16) - g) ^ h.
            result[index] = Integer.rotateLeft(f, 0x10) - g ^ h;
        }
        return result;
    }

    /**
     * Each element produces a 64-bit step whose upper half is (rotateLeft(f, 5) - g) ^ h and whose
     * lower half is f, and out[i] is the xor of steps 0..i. Example: steps 5 and 7 give [5, 2].
     * Null gives an empty array.
     */
    public long[] cumulativeMix(int[] items) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int f = 720280225;
        int g = reversed ^ 0x2AEE9AA1;
        int limit = items == null ? 0 : Math.min(items.length, 0x20);
        long[] out = new long[limit];
        long acc = 0L;
        for(int i = 0; i < limit; i++) {
            int v = items[i];
            int mixed = g - Integer.rotateLeft(g, g & 0x1F);
            int j = 3;
            while(true) {
                int remaining = j - 1;
                if(j <= 0) {
                    break;
                }
                // mixed * remaining wraps and is 0 on the last pass, so that pass always takes the
                // else branch.
                if(mixed * remaining >= 0xC) {
                    f ^= Integer.lowestOneBit(f) ^ h;
                } else {
                    mixed = f - f - (mixed + f);
                }
                j = remaining;
            }
            g = (mixed ^ Integer.bitCount(seed)) - (seed + f) * 531;
            h ^= ((v | f) ^ f & 0x3AD) - Integer.rotateLeft(h, g & 0x1F);
            acc ^= (long)(Integer.rotateLeft(f, 0x05) - g ^ h) << 32 ^ f & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reads up to 32 longs from last to first and packs h, f and g into one 64-bit digest, with
     * rotateLeft(f, 4) + g, xored with h, in the upper half and f in the lower half.
     */
    public long digestReversed(long[] values) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int f = 720280587;
        int g = bits ^ 0x2AEE9C0B;
        int limit = values == null ? 0 : Math.min(values.length, 0x20);
        for(int index = 0; index < limit; index++) {
            long value = values[limit - 1 - index];
            f += Integer.reverseBytes(f) ^ f;
            int mixed = g - (g - 1 ^ h);
            h += (Integer.lowestOneBit(f) ^ mixed) + (f + h) * 0x163;
            int base = seed;
            int spread = mixed + h ^ (h + h) * 891 ^ (f ^ base);
            g = spread + ((Integer.reverseBytes(base) ^ f) + (seed + spread));
        }
        return (long)(Integer.rotateLeft(f, 4) + g ^ h) << 32 ^ f & 0xFFFFFFFFL;
    }

    /**
     * Returns one int per input element, up to 32; null gives an empty array. Each element selects
     * a branch through (f - v) & 3 and moves t, marker or f, and g carries the result to the next
     * element.
     */
    public int[] transformInts(int[] values) {
        int swapped = Integer.reverseBytes(seed);
        int f = 720280043;
        int g = swapped ^ 0x2AEE99EB;
        int limit = values == null ? 0 : Math.min(values.length, 0x20);
        int[] out = new int[limit];
        for(int index = 0; index < limit; index++) {
            int v = values[index];
            int marker = f & 0x45 ^ (f | f);
            f = (g | marker) ^ g & 0x3B;
            int t = g - ((f << (v & 0x1F)) + (f - seed));
            // Subtraction binds before &, so this is (f - v) & 3.
            int group = f - v & 0x03;
            int delta;
            if(group != 0) {
                if(group != 1) {
                    if(group != 2) {
                        if(group != 3) {
                            f = t - marker + (f >> (f & 0x1F)) ^ f;
                        } else {
                            t = ((marker | f) ^ marker & 0x123) - (t ^ f);
                        }
                    } else {
                        marker -= (t >> (marker & 0x1F)) + (v ^ f);
                    }
                } else {
                    delta = marker << (marker & 0x1F) ^ (marker + marker) * 373;
                    t -= delta;
                }
            } else {
                delta = (Integer.bitCount(t) ^ t) - (f << (seed & 0x1F));
                t -= delta;
            }
            g = t + f * f;
            // Parses as marker ^ (rotateLeft(f, 12) + g).
            out[index] = marker ^ Integer.rotateLeft(f, 0x0C) + g;
        }
        return out;
    }

}
