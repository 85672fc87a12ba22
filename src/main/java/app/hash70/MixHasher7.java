/*
 * Provides deterministic scrambling routines that turn ints, bytes, strings, maps and small 2-D
 * arrays into mixed ints, packed longs, printable strings, buckets, string pieces, match indexes
 * and sorted arrays. Every method copies the instance field state into locals and keeps its own
 * working registers (usually s, mod and accumulator), which it threads from element to element. It
 * then runs a fixed series of shifts, rotations, wrapping multiplications and xors, and returns a
 * newly built result. No method assigns any field, so calls do not affect one another. Equal state
 * plus equal input gives equal output, except in mixIntFourth, which also depends on HashMixer3.
 * Inputs are read only up to the caps in the class comment, and a null array, string or map is
 * treated as empty.
 */
package app.hash70;

import app.hash91.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines, all seeded from {@link #state}.
 * Inputs are capped (32 array elements, 64 characters, 16x16 matrices).
 */
public final class MixHasher7 {

    public final long epoch;
    /**
     * The single seed every method reads, both once into a local at the start and again directly
     * inside its loops. Assigning it changes every later result, and it should not change while a
     * call is running, or one call would mix old and new values.
     */
    public int state = 359559;

    public MixHasher7() {
        epoch = 939540835L;
    }

    /**
     * Returns one mixed int for each of the first 32 elements, and an empty array for null. The
     * registers s, mod and accumulator carry over between elements. Each output therefore depends
     * on all earlier elements as well as the current one, and reordering the input changes the
     * later outputs.
     */
    public int[] scrambleInts(int[] values) {
        int s = state;
        int mod = 939541299;
        int accumulator = Integer.reverse(s) ^ 0x38004333;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];

            // Because + binds tighter than ^, this is s ^= (state + s) ^ rotateRight(accumulator,
            // ...). The rotation distance uses only the low five bits of mod.
            s ^= state + s ^ Integer.rotateRight(accumulator, mod & 0x1F);
            int mixed = accumulator ^ Integer.bitCount(mod);

            // The selector parses as ((s | v) ^ (s & 0x158)) & 3, so it is 0 to 3 and default
            // handles 3. The input value v reaches the registers only through this selector and
            // through the default case.
            switch (((s | v) ^ s & 0x158) & 3) {
                case 0:
                    s ^= Integer.rotateRight(s, mixed & 0x1F);
                    break;
                case 1:
                    mixed += Integer.rotateRight(mixed, mixed & 0x1F);
                    break;
                case 2:
                    mod -= (mixed | mod) ^ mixed & 0xBD;
                    break;
                default:
                    // The input value is multiplied by 773 here, and the product wraps on
                    // overflow.
                    s ^= (Integer.bitCount(s) ^ mixed) + (v + mod) * 773;
                    break;
            }

            // Parses as mixed + ((mixed | mod) ^ (mixed & 0x1BE)), since & binds tighter than ^.
            accumulator = mixed + ((mixed | mod) ^ mixed & 0x1BE);
            mod -= (state | s) ^ s & 0x10;
            // The output word is (rotateLeft(mod, 15) + accumulator) ^ s, because + is applied
            // before ^.
            out[i] = Integer.rotateLeft(mod, 15) + accumulator ^ s;
        }
        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map whose key is prefix, then the original
     * key, then a lowercase hex tag. The value is stored via String.valueOf, so a null value
     * becomes the text "null". Each tag depends on the key's hashCode and on registers carried
     * from earlier entries. The same key can therefore get a different tag depending on where it
     * falls in src's iteration order.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int s = state;
        int mod = 939541671;
        int accumulator = Integer.bitCount(s) ^ 0x380044A7;

        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty result instead of throwing. A null prefix is handled as empty
        // on the next line.
        if (src == null) return result;
        String p = prefix != null ? prefix : "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf(Object) turns a null key into "null", so hashCode is never called on
            // null.
            String k = String.valueOf(e.getKey());
            int keyHash = k.hashCode();

            // The product (s + keyHash) * 299 wraps on overflow, and the comparison is made on the
            // wrapped value.
            if ((s + keyHash) * 299 != 4) {
                mod = mod + ((accumulator + accumulator) * 543 - (accumulator + mod) * 207) - (accumulator + keyHash) * 179;
            } else {
                s += Integer.rotateLeft(accumulator, s & 0x1F) - (s + mod);
            }
            // Parses as accumulator + (mod - accumulator + ((mod & 0x3BF) ^ (mod | accumulator))).
            int mixed = accumulator + (mod - accumulator + (mod & 0x3BF ^ (mod | accumulator)));
            // mixed - mixed is evaluated before ^ and is zero, so each round only shifts mixed
            // arithmetically right by round. Over rounds 0, 1 and 2 that is a 3-bit shift in
            // total: 64 becomes 8 and -64 becomes -8.
            for (int round = 0; round < 3; round++) {
                mixed = (mixed ^ mixed - mixed) >> (round & 0x1F);
            }
            accumulator = mixed - (Integer.rotateLeft(s, state & 0x1F) ^ (Integer.reverseBytes(keyHash) ^ s));
            mod = s - state;

            // toHexString prints the word as unsigned hex without leading zeros. For example, 255
            // gives "ff" and -1 gives "ffffffff", so tags are one to eight characters long.
            String mapped = p + k + Integer.toHexString(Integer.rotateLeft(mod, 24) + accumulator ^ s);
            // When two entries produce the same mapped key, put keeps the first entry's position,
            // and the later value replaces the earlier one.
            result.put(mapped, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Maps each of the first 32 bytes to a scrambled byte. value is xored with state to seed mod,
     * so the same data with a different value gives different output. Registers carry across
     * bytes, so changing one input byte changes that output byte and can change all the bytes
     * after it.
     */
    public byte[] scrambleBytes(byte[] data, int value) {
        int mod = value ^ state;
        int seed = 939540988;
        int accumulator = Integer.bitCount(mod) ^ 0x380041FC;

        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            // v is signed, so input bytes 0x80 to 0xFF enter the arithmetic as -128 to -1.
            byte v = data[i];
            accumulator ^= mod - seed;
            int idx = 0;
            while (idx < 3) {
                // Parses as accumulator -= ((accumulator | v) ^ (accumulator & 0x2CB)) -
                // rotateRight(mod, v & 0x1F). This is the only point where the input byte feeds
                // the registers.
                accumulator -= ((accumulator | v) ^ accumulator & 0x2CB) - Integer.rotateRight(mod, v & 0x1F);
                seed ^= Integer.rotateRight(accumulator, mod & 0x1F) ^ (Integer.reverse(seed) ^ mod);
                idx = idx + 1;
            }
            idx = 3;
            // This second pass always runs three times, the same count as the first, but counts
            // down from 3.
            while (idx > 0) {
                accumulator ^= mod - seed;
                seed -= state ^ seed;
                idx = idx - 1;
            }

            // Parses as mod ^ ((mod | mod) ^ (mod & 0x95)), which reduces to mod & 0x95. shifted
            // keeps only bits 0, 2, 4 and 7 of mod; for example, mod 0xFF gives 0x95.
            int shifted = mod ^ ((mod | mod) ^ mod & 0x95);
            int folded = seed - Integer.rotateRight(shifted, accumulator & 0x1F);
            // >>> is a logical shift, so for any shift distance from 1 to 31 the addend is
            // non-negative even when folded is negative.
            mod = shifted + (folded >>> (folded & 0x1F));
            seed = folded - (accumulator * accumulator ^ (accumulator + accumulator) * 21);
            // The cast keeps only the low 8 bits: 0x1234 becomes 0x34, and 0xFF becomes -1.
            out[i] = (byte) (Integer.rotateLeft(seed, 28) - accumulator ^ mod);
        }
        return out;
    }

    /**
     * Produces one printable character for each of the first 64 characters of text, and an empty
     * string for null or empty input. Each output character is 32 plus a 6-bit index, so every
     * character lies between space (32) and underscore (95).
     */
    public String toAsciiDigest(String text) {
        int s = state;
        int accumulator = 0x380041C1 ^ Integer.reverseBytes(s);

        String t = text != null ? text : "";
        int len = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);
            int current = state;

            int cipher = accumulator * current ^ accumulator * current;
            // Parses with + and - before ^. The character ch enters both through the xor term and
            // through (s + ch) * 647.
            int mix = cipher - (cipher ^ current ^ (cipher ^ ch)) - ((s << (current & 0x1F)) - (s + ch) * 647);
            // accumulator - accumulator is zero, so this test is true whenever accumulator is
            // nonzero and false only when it is zero.
            if (accumulator - accumulator != accumulator) {
                mix ^= mix - accumulator;
                // s is rebuilt from the current character and accumulator alone, so its previous
                // value is dropped here.
                s = ch * accumulator + (s - s);
            } else {
                accumulator ^= s + mix;
            }

            accumulator = s * s - (accumulator + mix);
            // Masking with 0x3F keeps the index between 0 and 63. For example, index 33 becomes
            // 'A' (65) after the offset of 32 is added.
            int idx = (Integer.rotateLeft(mix, 16) + accumulator ^ s) & 0x3F;
            sb.append((char) (32 + idx));
        }
        return sb.toString();
    }

    /**
     * Scrambles up to 32 values into out, then sorts the scrambled words rather than the inputs.
     * It returns them ascending, or descending when desc is true. Null input gives an empty array.
     */
    public int[] sortInts(int[] a, boolean desc) {
        int s = state;
        int mod = 939541148;
        int accumulator = Integer.reverseBytes(s) ^ 0x3800429C;

        int len = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = a[i];
            // Parses as mod - ((mod + v) * 835), so v enters through a wrapping multiplication.
            int tmp = mod - (mod + v) * 835;
            int idx = 0;
            while (idx < 2) {
                int sum = tmp + accumulator;
                if (sum != s) {
                    int shift = v & 0x1F;
                    // With shift from 0 to 31, >> and >>> agree on non-negative tmp and differ
                    // only in the fill bits for negative tmp, so the xor keeps only those fill
                    // bits. For example, tmp -1 with shift 4 gives 0xF0000000, and shift 0 gives
                    // 0.
                    s = tmp >> shift ^ tmp >>> shift;
                } else {
                    s = Integer.rotateRight(accumulator, accumulator & 0x1F) - sum;
                }
                idx = idx + 1;
            }
            Integer.lowestOneBit(s);
            idx = 0;
            while (idx < 4) {
                // Runs four times, folding tmp and its bit-reversal into s each time.
                s = (s + accumulator) * 305 - (Integer.reverse(tmp) ^ tmp);
                idx = idx + 1;
            }
            accumulator ^= tmp;
            Integer.reverse(s);
            mod = Integer.highestOneBit(state) ^ s;
            s = accumulator >> (state & 0x1F);
            out[i] = Integer.rotateLeft(mod, 17) - accumulator ^ s;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // Strict comparisons mean equal values are never moved past each other, so the
                // sort is stable. With desc, larger values move toward the front.
                boolean cond = desc ? out[j] < key : out[j] > key;
                if (!cond) break;
                out[j + 1] = out[j];
                j = j - 1;
            }
            // j stops one place before the insertion point: either where the comparison failed, or
            // at -1 when key belongs at the front.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns one mixed int for each of the first 32 inputs, threading s, mod and accumulator
     * across elements. For each element, a fixed four-round loop picks one of two updates by a
     * signed comparison of bitCount(accumulator) ^ t with accumulator.
     */
    public int[] foldInts(int[] a) {
        int s = state;
        int mod = 939541365;
        int accumulator = Integer.reverse(s) ^ 0x38004375;

        int len = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = a[i];

            int t = s ^ (mod ^ accumulator);
            // The first shift is logical and fills with zeros. The second is arithmetic and keeps
            // mod's sign.
            mod = (accumulator >>> (t & 0x1F)) - (mod >> (mod & 0x1F));
            int idx = 0;
            while (idx < 4) {
                if ((Integer.bitCount(accumulator) ^ t) > accumulator) {
                    // v is read only here, so an element's output depends on v only in rounds
                    // where this branch is taken.
                    t -= t * v ^ ((accumulator | t) ^ accumulator & 0x7E);
                } else {
                    // t cancels out, so this subtracts highestOneBit(t) ^ lowestOneBit(t). For
                    // example, t = 12 (binary 1100) subtracts 8 ^ 4 = 12, while t = 8 subtracts 0.
                    mod -= Integer.highestOneBit(t) ^ t ^ (Integer.lowestOneBit(t) ^ t);
                }
                idx = idx + 1;
            }

            int folded = t ^ accumulator;
            Integer.reverseBytes(accumulator);
            // The xor-with-rotation step is applied twice with the same distance. When state &
            // 0x1F is 0, the rotation is by zero and each step clears mod.
            mod = mod ^ Integer.rotateLeft(mod, state & 0x1F);
            mod = mod ^ Integer.rotateLeft(mod, state & 0x1F);
            int base = folded - (folded ^ folded);
            s = base - (mod + state - (base - state));
            // The output word is (rotateLeft(mod, 13) - accumulator) ^ s.
            out[i] = Integer.rotateLeft(mod, 13) - accumulator ^ s;
        }
        return out;
    }

    /**
     * Scrambles up to 32 inputs, then orders the scrambled words with selection sort, ascending or
     * descending by desc. As in sortInts, the inputs themselves are neither sorted nor returned.
     */
    public int[] selectionSortInts(int[] a, boolean desc) {
        int s = state;
        int mod = 939541283;
        int accumulator = Integer.reverse(s) ^ 0x38004323;

        int len = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = a[i];
            int idx = 2;
            // idx is decremented before use, so it is 1 in the first pass and 0 in the second,
            // which makes accumulator * idx zero in the second pass.
            while (idx > 0) {
                idx = idx - 1;
                accumulator += mod - v;
                // Parses as mod += ((s + mod) * 907) ^ (accumulator * idx).
                mod += (s + mod) * 907 ^ accumulator * idx;
            }

            // (mod | mod) ^ (mod & 0x294) equals mod with the bits of 0x294 cleared. For example,
            // mod 0x2FF gives 0x06B, which is then subtracted from accumulator.
            int t = accumulator - ((mod | mod) ^ mod & 0x294);
            s -= t - t;
            accumulator = t - (state + mod);
            out[i] = Integer.rotateLeft(mod, 18) ^ s ^ accumulator;
        }

        // Each pass finds the best element from i onward and swaps it into place i. When best is
        // still i, the swap writes the same value back.
        for (int i = 0; i < len; i++) {
            int best = i;
            int j = i + 1;
            while (j < len) {
                // The strict comparison keeps the earliest of several equal candidates as best.
                boolean better = desc ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
                j = j + 1;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns between 0 and 64 longs. n sets the length and is also xored into the starting
     * register. The list for n = 3 therefore need not match the first three entries of the list
     * for n = 4. Each entry holds one derived word in its high half and mod in its low half.
     */
    public List<Long> makeLongSequence(int n) {
        int s = state ^ n;
        int mod = 939540886;
        int accumulator = Integer.reverse(s) ^ 0x38004196;

        List<Long> out = new ArrayList<>();
        // Negative or zero n gives an empty list, and n above 64 gives exactly 64 entries.
        int limit = Math.max(0, n);
        limit = Math.min(64, limit);
        for (int i = 0; i < limit; i++) {
            int t = mod ^ (accumulator ^ s);
            // This is a signed test, so t of zero or below takes the else branch.
            if (t > 0) {
                s -= (t & 0x306 ^ (state | t)) - Integer.rotateLeft(s, i & 0x1F);
            } else {
                s ^= t - accumulator + (t << (accumulator & 0x1F));
            }

            mod = s * accumulator;

            // The cast sign-extends the int, but the shift by 32 pushes the extension out. The
            // high half is exactly the int's bits, and the low half is zero.
            long part1 = ((long) (Integer.rotateLeft(mod, 12) - accumulator ^ s)) << 32;
            // The mask prevents sign extension, so mod fills only the low 32 bits. For example, a
            // high word of -1 and mod 5 pack to 0xFFFFFFFF00000005.
            long part2 = ((long) mod) & 0xFFFFFFFFL;
            out.add(part1 ^ part2);
        }
        return out;
    }

    /**
     * Buckets up to 32 values by a key from 0 to 6 and returns a TreeMap, so keys iterate in
     * ascending order and only keys that received a value are present. Values are read from the
     * last of the first 32 back toward the first. Each bucket stores v ^ accumulator, not v, in
     * processing order.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int s = state;
        int mod = 939541004;
        int accumulator = Integer.bitCount(s) ^ 0x3800420C;

        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            // Reading index len - 1 - i visits the capped prefix in reverse: for 3 elements the
            // order is 2, 1, 0.
            int v = values[len - 1 - i];
            if ((state ^ s) >= mod) {
                s += Integer.rotateLeft(mod, mod & 0x1F) - (accumulator >> (v & 0x1F));
                mod = Integer.reverse(mod) ^ s;
            } else {
                accumulator = Integer.rotateLeft(s, accumulator & 0x1F) + Integer.rotateLeft(mod, state & 0x1F);
            }

            int weighted = accumulator + (accumulator + s) * 461;
            // Parses as s ^ (((s + s) * 195) + (s + mod)).
            int spread = s ^ (s + s) * 195 + (s + mod);
            mod -= (spread + weighted) * 263;
            s = spread + Integer.rotateLeft(mod, mod & 0x1F);
            Integer.highestOneBit(mod);

            int idx = 0;
            while (idx < 4) {
                // Four rounds of squaring overflow freely; only the wrapped 32-bit result is kept.
                mod = mod * mod + (mod - weighted);
                idx = idx + 1;
            }

            accumulator = weighted - (s ^ v);
            // Clearing the sign bit keeps the key non-negative, because Java's % takes the
            // dividend's sign. For example, a raw word of -1 becomes 2147483647, and 2147483647 %
            // 7 is 1.
            final int key = ((Integer.rotateLeft(mod, 28) + accumulator ^ s) & 0x7FFFFFFF) % 7;
            List<Integer> bucket = map.get(key);
            // Get-or-create: the first value for a key creates its list, and later values append
            // to it.
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(key, bucket);
            }
            bucket.add(v ^ accumulator);
        }
        return map;
    }

    /**
     * Scans up to 32 elements and returns the index of the last one whose check word equals
     * filter. It returns -1 if none matches or data is null or empty. filter seeds mod through
     * state ^ filter and is also the comparison target. Registers carry forward, so whether an
     * index matches depends on every earlier element.
     */
    public int findMatchingIndex(int[] data, int filter) {
        int mod = state ^ filter;
        int seed = 939541804;
        int accumulator = Integer.reverse(mod) ^ 0x3800452C;

        int len = data == null ? 0 : Math.min(data.length, 32);
        int winner = -1;
        for (int i = 0; i < len; i++) {
            int[] factors = new int[4];
            int v = data[i];
            int product = seed - seed;
            factors[0] = Integer.rotateLeft(product, accumulator & 0x1F);
            factors[1] = product + v;
            factors[2] = Integer.reverse(state) ^ mod;
            factors[3] = state ^ mod;
            for (int k = 0; k < 4; k++) {
                product *= factors[k];
            }
            // Parses as seed = product ^ (v + accumulator), since + binds before ^.
            seed = product ^ v + accumulator;
            mod -= seed * seed;
            // The loop does not stop at a hit, so a later match replaces an earlier winner.
            if ((Integer.rotateLeft(seed, 9) ^ mod ^ accumulator) == filter) {
                winner = i;
            }
        }
        return winner;
    }

    /**
     * Same contract as findMatchingIndex (the last index among the first 32 whose check word
     * equals filter, otherwise -1), built on a different chain of updates.
     */
    public int findMatchingIndexAlt(int[] data, int filter) {
        int mod = state ^ filter;
        int seed = 939541326;
        int accumulator = Integer.reverseBytes(mod) ^ 0x3800434E;

        int len = data == null ? 0 : Math.min(data.length, 32);
        int winner = -1;
        for (int i = 0; i < len; i++) {
            int[] rotations = new int[4];
            int v = data[i];
            int shift = mod & 0x1F;
            rotations[0] = Integer.rotateLeft(mod, shift);
            rotations[1] = seed >> shift;
            rotations[2] = mod + seed;
            rotations[3] = Integer.highestOneBit(v) ^ seed;
            for (int k = 0; k < 4; k++) {
                // Four rotate-and-add steps, each taking its distance from the low five bits of
                // one of the four derived words.
                accumulator += Integer.rotateRight(accumulator, rotations[k] & 0x1F);
            }

            // Parses as seed - (((accumulator | state) ^ (accumulator & 0x260)) + seed * v).
            int left = seed - (((accumulator | state) ^ accumulator & 0x260) + seed * v);
            int right = mod + (state * accumulator + (accumulator - v));
            int idx = 0;
            while (idx < 4) {
                left += state + accumulator - (right + left);
                // Parses as (right | left) ^ (left & 0x47).
                right = (right | left) ^ left & 0x47;
                idx = idx + 1;
            }

            // Parses as (right & 0xD2) ^ right ^ (left >> (state & 0x1F)). The first two terms
            // equal right with the bits of 0xD2 cleared.
            int mix = right & 0xD2 ^ (right | right) ^ left >> (state & 0x1F);
            seed = left + (mix + mix);
            mod = mix ^ ((v | accumulator) ^ accumulator & 0x85);

            // A later match overwrites the winner, so the last matching index is returned.
            if ((Integer.rotateLeft(seed, 24) + accumulator ^ mod) == filter) {
                winner = i;
            }
        }
        return winner;
    }

    /**
     * Combines a, b and state into one int. a and b are first xored together, so swapping them
     * changes the result only through the later uses of a (lowestOneBit(a) and a + alt).
     */
    public int mixTwoInts(int a, int b) {
        int accumulator = b ^ a ^ state;

        int salt = Integer.reverse(accumulator) ^ 0x38004177;
        int v;
        // salt + salt wraps, so this holds only for salt 12 or salt 12 + 2^31. That is just two of
        // the 2^32 possible values.
        if (salt + salt == 0x18) {
            v = salt + Integer.rotateLeft(939540855, 23);
            accumulator += v << (state & 0x1F) ^ (Integer.lowestOneBit(a) ^ v);
        } else {
            v = salt - (0x38004177 ^ accumulator ^ ((state | 0x38004177) ^ 0x5));
        }

        // The shift distance is the low five bits of v, so whichever branch set v controls how far
        // the constant is shifted.
        int alt = 939540855 + accumulator + (939540855 >> (v & 0x1F));
        int hash = (a + alt) * 275;

        int i = 2;
        // The do-while body runs twice, with i equal to 2 and then 1.
        do {
            if ((hash ^ state) > i) {
                // Parses as hash -= state ^ hash ^ (accumulator + hash).
                hash -= state ^ hash ^ accumulator + hash;
            } else {
                alt = Integer.rotateRight(hash, accumulator & 0x1F) ^ alt;
            }
        } while (--i > 0);

        int rotated = alt >>> (state & 0x1F);
        // Parses as (rotateLeft(rotated, 18) - alt) ^ (accumulator - ((alt >> k) - (accumulator -
        // rotated))), where k is state & 0x1F.
        return Integer.rotateLeft(rotated, 18) - alt ^ accumulator - ((alt >> (state & 0x1F)) - (accumulator - rotated));
    }

    /**
     * Uses the same 0-to-64 length clamp and high/low packing as makeLongSequence. Each step also
     * mixes in idx, the position counted from the end, so entry i uses limit - 1 - i.
     */
    public List<Long> makeLongSequenceAlt(int n) {
        int s = state ^ n;
        int mod = 939541067;
        int accumulator = Integer.bitCount(s) ^ 0x3800424B;

        List<Long> out = new ArrayList<>();
        int limit = Math.max(0, n);
        limit = Math.min(64, limit);
        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;

            s -= s >> (accumulator & 0x1F);
            int u = accumulator + (s + idx + (Integer.reverse(s) ^ accumulator));
            accumulator = u ^ (Integer.reverseBytes(s) ^ u) - (mod - idx);

            // 561 leaves remainder 1 when divided by 4, so ((mod + s) * 561) & 3 equals (mod + s)
            // & 3. The selector is 0 to 3, and default handles 3.
            switch ((mod + s) * 561 & 3) {
                case 0:
                    accumulator ^= Integer.rotateLeft(accumulator, state & 0x1F) ^ s * s;
                    break;
                case 1:
                    mod ^= Integer.lowestOneBit(accumulator) ^ accumulator;
                    break;
                case 2:
                    mod += (state + mod) * 11 - ((mod | idx) ^ mod & 0x16F);
                    break;
                default:
                    s += ((state | mod) ^ mod & 0x25F) - (mod - mod);
                    break;
            }

            int t = accumulator ^ idx;
            mod -= t - (s + state) * 195;

            // mod ^ mod is zero, so this branch runs exactly when accumulator is zero or negative.
            if ((mod ^ mod) >= accumulator) {
                accumulator -= mod & 0xB5 ^ (state | mod) ^ (s + s) * 195;
                mod = accumulator ^ idx;
            } else {
                s ^= accumulator - idx;
            }

            // The high half is (rotateLeft(mod, 21) - accumulator) ^ s, and the low half is mod.
            long part1 = ((long) (Integer.rotateLeft(mod, 21) - accumulator ^ s)) << 32;
            long part2 = ((long) mod) & 0xFFFFFFFFL;
            out.add(part1 ^ part2);
        }
        return out;
    }

    /**
     * Uses the same 0-to-64 length clamp as the other sequence builders. The low 32 bits of every
     * entry hold the same constant, and only the high half changes from entry to entry.
     */
    public List<Long> makeConstLongSequence(int n) {
        int s = state ^ n;
        int accumulator = Integer.bitCount(s) ^ 0x38004398;

        List<Long> out = new ArrayList<>();
        int limit = Math.max(0, n);
        limit = Math.min(64, limit);
        for (int i = 0; i < limit; i++) {
            // The rotated constant is the same on every step; variation comes from s ^
            // accumulator.
            accumulator += Integer.rotateRight(939541400, 24) + (s ^ accumulator);
            Integer.rotateRight(accumulator, i & 0x1F);
            int doubled = accumulator + accumulator;
            // The inner doubled ^ doubled is zero, so s becomes doubled - (reverse(state) ^
            // 0x38004398).
            s = doubled - (Integer.reverse(state) ^ 0x38004398 ^ (doubled ^ doubled));

            long part1 = ((long) (Integer.rotateLeft(939541400, 5) - accumulator ^ s)) << 32;
            long part2 = 939541400 & 0xFFFFFFFFL;
            out.add(part1 ^ part2);
        }
        return out;
    }

    /**
     * Mixes x with state into one int using a fixed two-step loop; the amount of work does not
     * depend on the input.
     */
    public int mixInt(int x) {
        int mod = x ^ state;
        int accumulator = Integer.reverseBytes(mod) ^ 0x38004462;

        // Parses as mod ^ (234885400 - (mod >>> (state & 0x1F))).
        int folded = mod ^ 234885400 - (mod >>> (state & 0x1F));
        // Parses as accumulator ^ ((((0x38004462 | folded) ^ 0x40)) + folded * accumulator).
        int mixed = accumulator ^ ((0x38004462 | folded) ^ 0x40) + folded * accumulator;
        // seed depends only on state, so it is the same for every x.
        int seed = 939541602 - state * 939541602;

        int i = 2;
        while (i > 0) {
            i = i - 1;
            // i is decremented first, so the loop uses i = 1 and then i = 0.
            folded = folded - (seed ^ mixed) - (mixed + i);
        }

        // Parses as folded ^ (rotateLeft(seed, 8) - mixed).
        return folded ^ Integer.rotateLeft(seed, 8) - mixed;
    }

    /**
     * Mixes x with state into one int. x enters through mod = state ^ x and again through
     * lowestOneBit(x).
     */
    public int mixIntAlt(int x) {
        int mod = state ^ x;
        int seed = 939541815;
        int accumulator = Integer.reverseBytes(mod) ^ 0x38004537;

        int i = 2;
        do {
            seed -= (Integer.reverseBytes(seed) ^ accumulator) - ((seed | mod) ^ seed & 0x1D);
            // If mod's low five bits are zero, the rotation is by 0 and mod becomes 0, and it
            // stays 0 in the following round.
            mod ^= Integer.rotateRight(mod, mod & 0x1F);
        } while (--i > 0);

        int base = mod + (Integer.lowestOneBit(x) ^ accumulator);
        // Parses as ((accumulator | base) ^ (accumulator & 0x13D)) + base * base, with the square
        // wrapping.
        int square = ((accumulator | base) ^ accumulator & 0x13D) + base * base;
        int rotated = Integer.rotateLeft(base, square & 0x1F) + (square - base);
        int folded = seed - (Integer.highestOneBit(square) ^ square ^ seed * rotated);
        // (folded - folded) is zero, so the result is ((rotated | folded) ^ (rotated & 0xF2)) ^
        // (rotateLeft(folded, 11) + square).
        return ((rotated | folded) ^ rotated & 0xF2) - (folded - folded) ^ Integer.rotateLeft(folded, 11) + square;
    }

    /**
     * Spreads the first 64 characters of s over four counters. Each character adds a weight of 1
     * to 4 to one slot, so the slots sum to between len and 4 * len. Null or empty input gives
     * four zeros.
     */
    public int[] histogramFromString(String s) {
        int st = state;
        Integer.bitCount(st);

        String t = s != null ? s : "";
        int len = Math.min(t.length(), 64);
        int[] out = new int[4];
        int mod = 939541746;
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);
            // Both terms wrap; the character enters as its 16-bit code times mod.
            int v = (mod + st) * 985 + mod * ch;
            if ((Integer.lowestOneBit(mod) ^ st) == v) {
                v ^= (st >> (st & 0x1F)) + (Integer.reverse(ch) ^ mod);
                mod = mod & 0x8C ^ (mod | st) ^ (v + st) * 351;
            } else {
                st ^= (Integer.bitCount(state) ^ v) - Integer.rotateLeft(st, v & 0x1F);
            }

            // (st - state) & 3 is 0 to 3. Cases 0 and 1 are explicit, and default covers 2 and 3.
            switch ((st - state) & 3) {
                case 0:
                    mod += Integer.rotateLeft(v, mod & 0x1F);
                    break;
                case 1:
                    mod -= Integer.reverse(state) ^ v;
                    break;
                default:
                    mod -= v ^ v;
                    break;
            }

            // v cancels out of v ^ (st ^ v), so mixed equals st as it was before the next line
            // updates it.
            int mixed = v ^ (st ^ v);
            st = st + (mod - ch ^ st >> (mod & 0x1F)) - state;
            // Clearing the sign bit and taking % 4 keeps the low two bits; a word of -1 goes to
            // slot 3. The weight is the low two bits of mixed plus one, for example 5 & 3 = 1
            // giving weight 2.
            out[((Integer.rotateLeft(mod, 29) + mixed ^ st) & 0x7FFFFFFF) % 4] += (mixed & 3) + 1;
        }
        return out;
    }

    /**
     * Uses the same four weighted slots as histogramFromString. It reads the first 64 characters
     * from last to first and uses a different chain of register updates.
     */
    public int[] countsFromStringAlt(String s) {
        int st = state;
        int mod = 939541616;
        int accumulator = Integer.reverse(st) ^ 0x38004470;

        String t = s != null ? s : "";
        int len = Math.min(t.length(), 64);
        int[] out = new int[4];
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(len - 1 - i);
            int shifted = mod - (mod >> (accumulator & 0x1F));
            // Parses as accumulator ^ (accumulator + st).
            int mixed = accumulator ^ accumulator + st;
            int step;
            // Signed comparison of wrapped values.
            if ((Integer.reverseBytes(state) ^ mixed) > mixed) {
                step = mixed - Integer.rotateRight(mixed, shifted & 0x1F);
            } else {
                step = Integer.rotateRight(mixed, 0) + shifted;
            }

            int offset = step - step;
            mod = Integer.rotateLeft(shifted, step & 0x1F) ^ offset;
            st += step * state;
            int next;
            // The shift is applied before the comparison. The char widens to an int from 0 to
            // 65535, so any negative shifted st takes this branch.
            if (st << (mod & 0x1F) < ch) {
                // Parses as (mod + st) ^ mod.
                mod = mod + st ^ mod;
                next = mod - st - (state + mod) * 297;
            } else {
                next = (ch + mod) * 349;
            }

            accumulator = next - (Integer.lowestOneBit(st) ^ mod ^ next + st);
            // The slot is the low two bits of the combined word, and the weight is (accumulator &
            // 3) + 1.
            out[((Integer.rotateLeft(mod, 25) + accumulator ^ st) & 0x7FFFFFFF) % 4] += (accumulator & 3) + 1;
        }
        return out;
    }

    /**
     * Emits one character from space to underscore for each of the first 64 characters. The
     * character reaches the output only through the shift distance in the first branch of picked,
     * and only its low five bits matter there.
     */
    public String toAsciiString(String s) {
        int st = state;
        Integer.bitCount(st);

        String t = s != null ? s : "";
        int len = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);

            // st is rebuilt each step from the constant shifted by the low five bits of the
            // previous st. It is therefore always that constant shifted left by 0 to 31 places.
            st = 939540972 << (st & 0x1F);
            Integer.bitCount(ch);
            int rotated = Integer.rotateLeft(st, 12) ^ Integer.rotateLeft(939540972, state & 0x1F);

            // lowestOneBit(rotated) ^ rotated clears the lowest set bit. That is never larger than
            // rotated, except when rotated is Integer.MIN_VALUE, which becomes 0 and takes the
            // second branch.
            int picked = (Integer.lowestOneBit(rotated) ^ rotated) <= rotated
                    ? rotated + ((939540972 >>> (ch & 0x1F)) - rotated * 939540972)
                    : st + 939540972;

            // Parses as 0x50F9B190 ^ (picked + 939540972) ^ (rotateLeft(939540972, 9) ^ st),
            // masked to 6 bits.
            int idx2 = (0x50F9B190 ^ picked + 939540972 ^ (Integer.rotateLeft(939540972, 9) ^ st)) & 0x3F;
            out.append((char) (32 + idx2));
        }
        return out.toString();
    }

    /**
     * Same contract as prefixMapKeys: a new insertion-ordered map, a key of prefix, original key
     * and hex tag, an empty result for null src, and null keys or values stored as "null". The tag
     * comes from a different register chain.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> src, String prefix) {
        int s = state;
        int mod = 939541458;
        int accumulator = Integer.reverse(s) ^ 0x380043D2;

        Map<String, String> result = new LinkedHashMap<>();
        if (src == null) return result;
        String p = prefix != null ? prefix : "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int keyHash = k.hashCode();

            // highestOneBit(accumulator) ^ mod equals mod only when highestOneBit(accumulator) is
            // zero, which happens only when accumulator is 0.
            if ((Integer.highestOneBit(accumulator) ^ mod) == mod) {
                mod = Integer.lowestOneBit(state) ^ accumulator ^ (s & 0x1EE ^ (mod | s));
                s = mod + mod - (accumulator ^ mod);
            } else {
                s = (accumulator + accumulator) * 933;
            }
            int mixed = accumulator - (mod - keyHash);
            // Parses as mod -= ((mixed & 0x29E) ^ (keyHash | mixed)) - ((s | mod) ^ (s & 0x1AF)).
            mod -= (mixed & 0x29E ^ (keyHash | mixed)) - ((s | mod) ^ s & 0x1AF);
            // Parses as (mod + mod) ^ (mod - mod), which is 2 * mod with wrapping.
            accumulator = mod + mod ^ mod - mod;

            // The hex tag is rotateLeft(mod, 23) ^ s ^ accumulator, printed unsigned without
            // leading zeros.
            String mapped = p + k + Integer.toHexString(Integer.rotateLeft(mod, 23) ^ s ^ accumulator);
            result.put(mapped, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Emits one character from space to underscore for each of the first 64 characters of text.
     * The characters are read but not used in the arithmetic, so the output depends only on state
     * and the capped length.
     */
    public String toAsciiStringSecond(String text) {
        int st = state;
        int accumulator = Integer.bitCount(st) ^ 0x380043CD;

        String t = text != null ? text : "";
        int len = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            t.charAt(len - 1 - i);
            // Parses as accumulator -= ((st - (accumulator * st + ((0x380043CD | state) ^ 0x308)))
            // << 13) ^ rotateLeft(accumulator, state & 0x1F).
            accumulator -= st - (accumulator * st + ((0x380043CD | state) ^ 0x308)) << 13
                    ^ Integer.rotateLeft(accumulator, state & 0x1F);
            int mixed = 0x380043CD ^ accumulator;
            switch (mixed * mixed & 3) {
                case 0:
                    accumulator -= (939541453 + mixed) * 969;
                    break;
                case 1:
                    mixed ^= Integer.reverseBytes(accumulator) ^ mixed;
                    break;
                case 2:
                    break;
                case 3:
                    accumulator = accumulator & 0x37A ^ (accumulator | mixed);
                    break;
                default:
                    mixed += state + accumulator;
                    break;
            }
            // st is rebuilt from mixed alone, so the previous st matters only through the
            // accumulator update on the next step.
            st = mixed + (0x31E5BAA2 ^ Integer.rotateLeft(939541453, 13));
            out.append((char) (32 + ((Integer.rotateLeft(939541453, 15) ^ st ^ accumulator) & 0x3F)));
        }
        return out.toString();
    }

    /**
     * Combines a, b and state in one pass. a and b enter the returned value only through mod = b ^
     * a ^ state. Swapping them, or using any pair with the same xor (such as 1 and 2 versus 0 and
     * 3), gives the same result.
     */
    public int mixPair(int a, int b) {
        int mod = b ^ a ^ state;
        int accumulator = 0x3800429B ^ Integer.bitCount(mod);

        Integer.rotateLeft(mod, a & 0x1F);
        // mod + ((accumulator + mod) * 873), with wrapping.
        int mixed = mod + (accumulator + mod) * 873;
        // Parses as (rotateLeft(accumulator + state, 19) - accumulator) ^ (mixed + ((state |
        // mixed) ^ (mixed & 0x304))).
        return Integer.rotateLeft(accumulator + state, 19) - accumulator ^ mixed + ((state | mixed) ^ mixed & 0x304);
    }

    /**
     * Builds a running difference. Each step computes a packed 64-bit word and subtracts it from
     * acc, and out[i] holds acc after the first i + 1 steps. The result covers up to 32 elements,
     * null gives an empty array, and the long arithmetic wraps silently.
     */
    public long[] cumulativeLongs(int[] values) {
        int s = state;
        int mod = 939541810;
        int accumulator = Integer.reverseBytes(s) ^ 0x38004532;

        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // The product mod * v wraps before the signed comparison.
            if (mod * v < accumulator) {
                mod -= mod >> (accumulator & 0x1F);
                accumulator += mod - v;
            } else {
                s -= Integer.rotateLeft(accumulator, accumulator & 0x1F) + (s + s);
            }

            // + is applied before ^, so the three summed terms are xored with lowestOneBit(mod) ^
            // s at the end.
            accumulator = accumulator + (Integer.reverseBytes(s) ^ accumulator ^ (mod ^ mod))
                + ((v | s) ^ s & 0x193)
                ^ (Integer.lowestOneBit(mod) ^ s);

            mod += (accumulator + accumulator) * 977;
            s ^= (mod >> (accumulator & 0x1F)) + (state ^ s);

            // Parses as acc -= ((long) X << 32) ^ (mod & 0xFFFFFFFFL), where X is (rotateLeft(mod,
            // 22) - accumulator) ^ s. X fills the high half and mod the low half.
            acc -= (long) (Integer.rotateLeft(mod, 22) - accumulator ^ s) << 32 ^ mod & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long. Null or empty input returns a value built from the
     * starting registers alone, so it still depends on state.
     */
    public long foldLongs(long[] values) {
        int s = state;
        int mod = 939541065;
        int accumulator = Integer.bitCount(s) ^ 0x38004249;

        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long l = values[i];
            // Xors the two halves of the long, the same folding that Long.hashCode uses. For
            // example, 0x0000000100000002 becomes 3.
            int h = (int) (l ^ (l >>> 32));

            int times = 4;
            while (times > 0) {
                // Signed test; four rounds pick between the two updates, each using the current
                // register values.
                if ((accumulator ^ s) < 0xF) {
                    accumulator ^= state ^ mod ^ (mod + h) * 361;
                } else {
                    mod = state ^ accumulator;
                }
                times = times - 1;
            }

            // Each term is the register with some bits cleared or flipped: (mod ^ (mod & 0x390))
            // plus ((accumulator | h) ^ (accumulator & 0x142)).
            s += ((mod | mod) ^ mod & 0x390) + ((accumulator | h) ^ accumulator & 0x142);
            accumulator -= Integer.rotateLeft(mod, h & 0x1F) ^ (s + accumulator) * 489;

            times = 3;
            while (times > 0) {
                times = times - 1;
                // times is decremented before the test, so the else branch subtracts accumulator -
                // times with times equal to 2, 1 and then 0.
                if ((Integer.reverse(state) ^ accumulator) >= mod) {
                    s ^= Integer.highestOneBit(accumulator) ^ mod;
                } else {
                    mod -= state + accumulator + (accumulator - times);
                }
            }

            mod ^= Integer.rotateLeft(accumulator, accumulator & 0x1F);
        }

        // Packs (rotateLeft(mod, 19) ^ s ^ accumulator) into the high half and mod into the low
        // half.
        return (long) (Integer.rotateLeft(mod, 19) ^ s ^ accumulator) << 32 ^ mod & 0xFFFFFFFFL;
    }

    /**
     * Hashes the first 64 characters of s with seed and state into one int. Null counts as empty,
     * so null and "" hash the same.
     */
    public int hashStringWithSeed(String s, int seed) {
        int mod = seed ^ state;
        int accumulator = Integer.bitCount(mod) ^ 0x38004221;

        String t = s != null ? s : "";
        int len = Math.min(t.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);

            // The selector uses constants only, so every character takes the same branch.
            switch (Integer.rotateRight(939541025, 1) & 0x3) {
                case 0:
                    mod -= (mod ^ state) + (Integer.reverse(state) ^ accumulator);
                    break;
                case 1:
                    accumulator ^= accumulator + mod ^ (accumulator ^ ch);
                    break;
                default:
                    accumulator ^= -2129328063 ^ (accumulator - 939541025);
                    break;
            }

            // Parses as ((accumulator - ((accumulator + C) * 149 - accumulator * mod)) << (ch &
            // 0x1F)) - (C + ch), where C is the constant 939541025.
            int total = (accumulator - ((accumulator + 939541025) * 149 - accumulator * mod) << (ch & 0x1F)) - (939541025 + ch);
            // total cancels, leaving ch + ch. For example, 'a' (97) sets accumulator to 194.
            accumulator = (total ^ (total ^ ch)) + ch;
        }

        return Integer.rotateLeft(939541025, 17) + accumulator ^ mod;
    }

    /**
     * Buckets up to 32 values, in input order, by a key from 0 to 10, storing v ^ accumulator in
     * each bucket. It returns a TreeMap, so keys iterate in ascending order and only keys that
     * received a value are present.
     */
    public Map<Integer, List<Integer>> groupByModuloEleven(int[] values) {
        int st = state;
        int accumulator = Integer.bitCount(st) ^ 0x3800423A;

        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Parses as st - ((st << (st & 0x1F)) ^ (accumulator >>> (state & 0x1F))).
            int t = st - (st << (st & 0x1F) ^ accumulator >>> (state & 0x1F));
            // Parses as accumulator ^ (939541050 - t - (t + v) * 353).
            int u = accumulator ^ 939541050 - t - (t + v) * 353;
            accumulator = (u + 939541050) * 581 + (Integer.reverse(state) ^ 0x3800423A);
            st = t + (((0x3800423A | u) ^ 0x228) - (t + state)) ^ ((state + accumulator) * 169 ^ 939541050 * accumulator);
            for (int j = 0; j < 3; j++) {
                int step;
                if (Integer.rotateLeft(st, j & 0x1F) == 19) {
                    int square = st * st;
                    step = square ^ square;
                } else {
                    // step is built from constants and state only, so it is the same for every
                    // element.
                    step = Integer.highestOneBit(939541050) ^ 0x3800423A ^ state + 939541050;
                }
                accumulator += step;
            }
            // Clearing the sign bit keeps the key non-negative. For example, -1 becomes
            // 2147483647, and 2147483647 % 11 is 1.
            int idx = ((Integer.rotateLeft(939541050, 19) ^ st ^ accumulator) & 0x7FFFFFFF) % 11;
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(idx, bucket);
            }
            bucket.add(v ^ accumulator);
        }
        return buckets;
    }

    /**
     * Uses the same 0-to-64 length clamp and high/low packing as the other sequence builders. Here
     * n enters the arithmetic only through the initial accumulator.
     */
    public List<Long> makeLongSequenceThird(int n) {
        int mod = 939541817;
        int accumulator = Integer.reverseBytes(state ^ n) ^ 0x38004539;

        List<Long> out = new ArrayList<>();
        int limit = Math.max(0, n);
        limit = Math.min(64, limit);
        for (int i = 0; i < limit; i++) {
            int v = (accumulator >> (mod & 0x1F)) + (Integer.reverse(state) ^ accumulator);
            int t = accumulator + (state + accumulator) * 723;

            int idx = 0;
            while (idx < 2) {
                // In the first round idx is 0, so the test is 0 >= t. In the second round it
                // compares v itself with t.
                if (v * idx >= t) {
                    t ^= state + v ^ mod * i;
                } else {
                    mod ^= (Integer.lowestOneBit(v) ^ v) - Integer.rotateRight(t, t & 0x1F);
                }
                idx = idx + 1;
            }

            switch (v - v & 0x3) {
                case 0:
                    t += mod - t;
                    break;
                case 1:
                    mod += t + mod ^ (t ^ v);
                    break;
                case 2:
                    v -= mod * i;
                    break;
                case 3:
                    mod -= (t >> (state & 0x1F)) + (Integer.highestOneBit(state) ^ t);
                    break;
                default:
                    t -= state + t;
                    break;
            }

            accumulator = t - (t + mod);
            long entry = (long) (v ^ Integer.rotateLeft(mod, 4) ^ accumulator);
            // entry is the sign-extended int shifted into the high half, and mod fills the low
            // half through the mask.
            out.add(entry << 32 ^ mod & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s, from last to first, together with seed and state. Null
     * counts as empty.
     */
    public int hashStringBackward(String s, int seed) {
        int mod = seed ^ state;
        int hash = 939541258;
        int accumulator = Integer.reverse(mod) ^ 0x3800430A;

        String t = s != null ? s : "";
        int len = Math.min(t.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(len - 1 - i);

            // Parses as hash -= (accumulator << (state & 0x1F)) ^ (accumulator >> (mod & 0x1F)).
            hash -= accumulator << (state & 0x1F) ^ accumulator >> (mod & 0x1F);
            int diff = accumulator - (hash + ch);
            // The product diff * state wraps before this signed comparison.
            if (diff * state > 1) {
                hash += diff << (state & 0x1F);
                mod = mod + mod + (mod ^ hash);
            } else {
                diff -= hash * diff;
            }

            // Logical shift by the low five bits of the character.
            mod -= hash >>> (ch & 0x1F);
            accumulator = diff - (diff + diff) * 767;
        }

        // Result is (rotateLeft(hash, 29) - accumulator) ^ mod.
        return Integer.rotateLeft(hash, 29) - accumulator ^ mod;
    }

    /**
     * Cuts the first 64 characters of s into consecutive non-empty pieces; joined in order, they
     * give back exactly those characters. A cut follows a character whenever the low bit of the
     * derived word is zero, and any remaining tail becomes the last piece. Null or empty input
     * gives an empty array.
     */
    public String[] splitOnParity(String s) {
        int st = state;
        int mod = 939541214;
        int accumulator = Integer.bitCount(st) ^ 0x380042DE;

        String t = s != null ? s : "";
        int len = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);
            int idx = 4;
            while (idx > 0) {
                // Parses as ((mod | st) ^ (mod & 0x34A)) > st, a signed comparison repeated over
                // four rounds.
                if (((mod | st) ^ mod & 0x34A) > st) {
                    st ^= st - ch - (accumulator - ch);
                } else {
                    accumulator -= mod ^ st;
                }
                idx = idx - 1;
            }
            int doubled = (accumulator + accumulator) * 387;
            // Parses as (accumulator + state + doubled) ^ (st + doubled), since st - st + (st +
            // doubled) reduces to st + doubled.
            accumulator = accumulator + (state + doubled) ^ st - st + (st + doubled);
            mod = doubled + accumulator;
            // The character is appended before the cut test, so every piece holds at least one
            // character.
            cur.append(ch);

            // Tests bit 0 of (rotateLeft(mod, 27) ^ st ^ accumulator): an even word closes the
            // current piece.
            if (((Integer.rotateLeft(mod, 27) ^ st ^ accumulator) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing characters that were not followed by a cut.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same contract as findMatchingIndex: the last index among the first 32 whose check word
     * equals filter, otherwise -1.
     */
    public int findHashIndex(int[] data, int filter) {
        int mod = state ^ filter;
        int seed = 939540942;
        int accumulator = Integer.reverse(mod) ^ 0x380041CE;

        int len = data == null ? 0 : Math.min(data.length, 32);
        int winner = -1;
        for (int i = 0; i < len; i++) {
            int v = data[i];

            int rounds = 2;
            do {
                // Runs twice per element through the do-while; the product seed * v wraps.
                int next = seed + (seed * v - (seed + mod) * 473);
                seed = next - ((state | accumulator) ^ accumulator & 0x23B ^ (accumulator + state) * 309);
            } while (--rounds > 0);

            int spread = mod ^ (accumulator + mod) * 271;
            // spread ^ spread is zero, so this doubles accumulator (with wrapping) on each
            // element.
            accumulator = accumulator + accumulator + (spread ^ spread);
            // Parses as seed ^= (v + seed) ^ (spread * seed).
            seed ^= v + seed ^ spread * seed;
            mod = spread ^ (Integer.rotateRight(seed, seed & 0x1F) ^ ((spread | spread) ^ spread & 0x294));
            if ((Integer.rotateLeft(seed, 11) ^ mod ^ accumulator) == filter) {
                winner = i;
            }
        }
        return winner;
    }

    /**
     * Splits the same way as splitOnParity and returns a List. Cuts are decided by bit 1 (value 2)
     * of the derived word instead of bit 0.
     */
    public List<String> splitOnBit(String s) {
        int st = state;
        int mod = 939541379;
        int accumulator = Integer.reverse(st) ^ 0x38004383;

        String t = s != null ? s : "";
        int len = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);

            int shifted = mod - (accumulator >> (ch & 0x1F));
            // Parses as shifted + (shifted - ch - (highestOneBit(ch) ^ shifted)).
            mod = shifted + (shifted - ch - (Integer.highestOneBit(ch) ^ shifted));
            st -= mod ^ ch;
            int mixed = (accumulator + st) * 167 ^ ((st | ch) ^ st & 0x155);
            // The wrapped product is compared for inequality, so the else branch needs an exact
            // 32-bit match.
            if ((mixed + state) * 593 != mod) {
                mod ^= mixed * state + (state + mod);
            } else {
                mixed += mod - mod;
            }

            accumulator = mixed - ((mixed + st) * 915 + (Integer.reverseBytes(st) ^ st));

            cur.append(ch);
            // Tests only bit 1: a word ending in binary 01 closes the piece, and one ending in 10
            // does not.
            if (((Integer.rotateLeft(mod, 20) + accumulator ^ st) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts;
    }

    /**
     * Same last-match contract as findMatchingIndex over the first 32 elements, built on another
     * chain of updates.
     */
    public int findHashIndexAlt(int[] data, int filter) {
        int mod = state ^ filter;
        int seed = 939541536;
        int accumulator = Integer.reverse(mod) ^ 0x38004420;

        int len = data == null ? 0 : Math.min(data.length, 32);
        int winner = -1;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            // seed ^ seed is zero, so this is mod ^ (reverseBytes(mod) ^ seed).
            int mixed = mod ^ (seed ^ seed) + (Integer.reverseBytes(mod) ^ seed);
            if ((mixed + accumulator) * 693 > seed) {
                seed ^= state * mixed;
            } else {
                accumulator += accumulator * seed;
            }

            // Rotates seed by the low five bits of state, a fixed distance for a given state.
            seed = Integer.rotateRight(seed, state & 0x1F);
            if (Integer.rotateLeft(mixed, mixed & 0x1F) != accumulator) {
                mixed = mixed - (((accumulator | mixed) ^ accumulator & 0x252) - seed * v) + seed ^ accumulator << (v & 0x1F);
            } else {
                seed -= accumulator << (seed & 0x1F);
            }

            Integer.rotateRight(mixed, seed & 0x1F);
            Integer.rotateLeft(mixed, accumulator & 0x1F);
            // accumulator + accumulator - (accumulator - state) reduces to accumulator + state,
            // with wrapping.
            mod = accumulator + accumulator - (accumulator - state);

            if ((Integer.rotateLeft(seed, 9) + accumulator ^ mod) == filter) {
                winner = i;
            }
        }
        return winner;
    }

    /**
     * Splits the same way as splitOnParity, but takes the first 64 characters from last to first.
     * Each piece holds characters in reverse order, and joining the pieces gives those characters
     * reversed; "abc" is read as c, b, a. A cut needs bits 1 and 2 of the word to both be zero.
     */
    public List<String> splitOnMask(String s) {
        int st = state;
        int mod = 939541511;
        int accumulator = Integer.bitCount(st) ^ 0x38004407;

        String t = s != null ? s : "";
        int len = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(len - 1 - i);
            // Parses as st ^= (accumulator >>> (mod & 0x1F)) - (st << (ch & 0x1F)).
            st ^= (accumulator >>> (mod & 0x1F)) - (st << (ch & 0x1F));

            int rounds = 3;
            while (rounds > 0) {
                // rounds is decremented before the test, so st * mod is compared with 2, 1 and
                // then 0.
                rounds = rounds - 1;
                if (st * mod != rounds) {
                    st = mod * accumulator;
                } else {
                    accumulator += Integer.rotateLeft(st, st & 0x1F);
                }
            }

            for (int round = 0; round < 4; round++) {
                // st - st is zero, so this adds reverse(accumulator) ^ st.
                accumulator += Integer.reverse(accumulator) ^ st ^ st - st;
                mod ^= accumulator - round;
            }
            // Parses as (accumulator ^ mod) - (mod << (accumulator & 0x1F)).
            accumulator = (accumulator ^ mod) - (mod << (accumulator & 0x1F));
            mod ^= (Integer.lowestOneBit(ch) ^ mod) - Integer.rotateLeft(st, st & 0x1F);

            cur.append(ch);
            // & 6 keeps bits 1 and 2: a word ending in binary 000 or 001 closes the piece.
            if (((Integer.rotateLeft(mod, 8) - accumulator ^ st) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts;
    }

    /**
     * Same last-match contract over the first 32 elements, built on another chain of updates.
     */
    public int findHashIndexThird(int[] data, int filter) {
        int mod = state ^ filter;
        int seed = 939540885;
        int accumulator = Integer.bitCount(mod) ^ 0x38004195;

        int len = data == null ? 0 : Math.min(data.length, 32);
        int winner = -1;
        for (int i = 0; i < len; i++) {
            int v = data[i];

            int mixed = ((seed | mod) ^ seed & 0x12A) - (seed - state);
            // highestOneBit(mod) ^ mod clears mod's top set bit. The test holds only when mod is
            // 11 plus a single higher power of two, such as 27 or 43.
            if ((Integer.highestOneBit(mod) ^ mod) == 11) {
                int shifted = mod >> (mod & 0x1F);
                mod = shifted - (state ^ shifted);
            } else {
                // This is the only place the element value reaches the registers.
                accumulator -= v + mod + (state + mod) * 365;
            }

            // mod ^ mod cancels, so seed becomes 2 * mixed - accumulator.
            seed = mixed - (mod ^ mod ^ accumulator - mixed);
            int combined = seed | accumulator;
            // Parses as ((seed & 0x1EF) ^ combined) - (combined ^ (seed & 0x16A)).
            accumulator ^= (seed & 0x1EF ^ combined) - (combined ^ seed & 0x16A);

            if ((Integer.rotateLeft(seed, 6) - accumulator ^ mod) == filter) {
                winner = i;
            }
        }
        return winner;
    }

    /**
     * Builds a running sum. It packs a word like cumulativeLongs but adds it, so out[i] is the
     * wrapped 64-bit sum of the first i + 1 words.
     */
    public long[] cumulativeLongsAlt(int[] values) {
        int s = state;
        int mod = 939540940;
        int accumulator = Integer.bitCount(s) ^ 0x380041CC;

        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // mod - mod is zero, so accumulator drops by 2 * s.
            accumulator -= s + s - (mod - mod);

            int rounds = 3;
            while (rounds > 0) {
                rounds = rounds - 1;
                // mod ^ mod is zero, so this branch clears s. rounds is decremented first, so
                // accumulator * rounds uses 2, 1 and 0.
                if (Integer.rotateRight(s, s & 0x1F) != mod) {
                    s = mod ^ mod;
                } else {
                    accumulator ^= accumulator * mod ^ accumulator * rounds;
                }
            }

            rounds = 4;
            do {
                // The shift is applied before the signed comparison; the do-while runs four times.
                if (mod >>> (state & 0x1F) >= accumulator) {
                    accumulator ^= (mod + s) * 713 + (state ^ accumulator);
                } else {
                    // Parses as accumulator -= bitCount(s) ^ accumulator ^ (mod >>> (state &
                    // 0x1F)).
                    accumulator -= Integer.bitCount(s) ^ accumulator ^ mod >>> (state & 0x1F);
                }
            } while (--rounds > 0);

            s -= s >> (mod & 0x1F);
            mod += s - accumulator;
            // High half (rotateLeft(mod, 30) + accumulator) ^ s, low half mod, added to the
            // running total.
            acc += (long) (Integer.rotateLeft(mod, 30) + accumulator ^ s) << 32 ^ mod & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Emits one character from space to underscore for each of the first 64 characters of text,
     * reading them from last to first.
     */
    public String toAsciiStringThird(String text) {
        int st = state;
        int mod = 939541366;
        int accumulator = Integer.bitCount(st) ^ 0x38004376;

        String t = text != null ? text : "";
        int len = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(len - 1 - i);

            // Parses as st -= (lowestOneBit(st) ^ accumulator) + st * st.
            st -= (Integer.lowestOneBit(st) ^ accumulator) + st * st;
            // The left shift uses the low five bits of accumulator; ((st | accumulator) ^ (st &
            // 0x339)) is added to it.
            mod += (accumulator << (accumulator & 0x1F)) + ((st | accumulator) ^ st & 0x339);
            accumulator ^= accumulator >> (state & 0x1F);

            // The loop body runs exactly once per character.
            int rounds = 1;
            while (rounds > 0) {
                rounds = rounds - 1;
                if (accumulator + state < st) {
                    // The char widens to an int, so its two bytes land in the top half. For
                    // example, 'A' (0x41) becomes 0x41000000.
                    accumulator ^= (accumulator ^ accumulator) + (Integer.reverseBytes(ch) ^ st);
                } else {
                    mod = (mod + mod) * 403 + (state + st);
                }
            }

            // Doubling wraps, so a large positive accumulator can become negative and pass this
            // test.
            if (accumulator + accumulator < ch) {
                int mixed = accumulator ^ accumulator + st + (st ^ st);
                accumulator = mixed - ((ch + st) * 103 ^ ((mixed | st) ^ mixed & 0x251));
            } else {
                mod -= ch ^ accumulator;
            }

            int idx3 = (Integer.rotateLeft(mod, 17) + accumulator ^ st) & 0x3F;
            out.append((char) (32 + idx3));
        }
        return out.toString();
    }

    /**
     * Builds a running xor: each step's packed word is xored into run, and out[i] holds the xor of
     * the first i + 1 words.
     */
    public long[] cumulativeLongsSecond(int[] values) {
        int s = state;
        int accumulator = 0x3800428A ^ Integer.bitCount(s);

        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long run = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];

            int t = Integer.rotateLeft(accumulator, state & 0x1F) - (s + accumulator);

            int k = 1;
            // k is 0 when tested, and >>> by a nonzero distance never gives a negative value. The
            // first branch therefore runs only when accumulator is negative with its low five bits
            // zero.
            while (k > 0) {
                k = k - 1;
                if (accumulator >>> (accumulator & 0x1F) < k) {
                    accumulator ^= (t >>> (state & 0x1F)) - (t ^ accumulator);
                } else {
                    t += accumulator ^ k;
                }
            }

            Integer.rotateRight(t, accumulator & 0x1F);
            accumulator = (accumulator ^ s) - (accumulator - state);
            // The element value enters only here, as v + accumulator subtracted from
            // bitCount(state) ^ s.
            int mix = (Integer.bitCount(state) ^ s) - (v + accumulator);

            // Parses as run ^= (mix & 0xFFFFFFFFL) ^ ((long) ((rotateLeft(mix, 13) + accumulator)
            // ^ s) << 32).
            run ^= mix & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(mix, 13) + accumulator ^ s) << 32;
            out[i] = run;
        }
        return out;
    }

    /**
     * Combines a, b and state. Besides their xor, a enters alone through (a + accumulator) * 371,
     * so swapping a and b can change the result.
     */
    public int mixPairAlt(int a, int b) {
        int mod = b ^ a ^ state;
        int accumulator = Integer.reverseBytes(mod) ^ 0x38004362;

        int h = 939541346 + (mod * accumulator + (a + accumulator) * 371);
        int spread = accumulator + ((accumulator | mod) ^ accumulator & 0x47);
        // Parses as (h + spread + ((spread | h) ^ (spread & 0x180))) ^ spread.
        int seed = h + spread + ((spread | h) ^ spread & 0x180) ^ spread;

        // Signed comparison of a wrapped product.
        if ((h + mod) * 459 > 3) {
            // Parses as (h | seed) ^ (h & 0x2D) ^ (h + h) ^ h.
            int mixed = (h | seed) ^ h & 0x2D ^ h + h ^ h;
            h = mixed - ((mod ^ mixed) - (mixed + mixed) * 737);
        } else {
            seed *= h;
        }

        // Combines seed, a rotation of h by its own low five bits, state * seed and rotateLeft(h,
        // 7) with xor.
        return seed ^ (Integer.rotateRight(h, h & 0x1F) ^ state * seed ^ Integer.rotateLeft(h, 7));
    }

    /**
     * Uses the same 0-to-64 length clamp; idx counts positions from the end. The low 32 bits of
     * every entry hold the same constant, and only the high half varies.
     */
    public List<Long> makeLongSequenceFourth(int n) {
        int s = state ^ n;
        int accumulator = Integer.reverse(s) ^ 0x380044B2;

        List<Long> out = new ArrayList<>();
        int limit = Math.max(0, n);
        limit = Math.min(64, limit);
        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;

            int t = s + 939541682 * accumulator;
            int h = accumulator + ((accumulator | accumulator) ^ accumulator & 0x223);
            // Parses as t ^ ((state + t) ^ (h + 939541682)).
            s = t ^ (state + t ^ h + 939541682);
            int base = h - h;
            Integer.rotateLeft(base, s & 0x1F);
            for (int round = 0; round < 2; round++) {
                // Applied twice: s becomes (reverse(s) ^ K) - (s ^ K), where K is 0x380044B2.
                s = (Integer.reverse(s) ^ 0x380044B2) - (s ^ 0x380044B2);
            }

            int next;
            if (base << (state & 0x1F) == 29) {
                s ^= s >>> (state & 0x1F) ^ s << (state & 0x1F);
                next = base ^ (939541682 * base ^ base + base);
            } else {
                next = base + (idx * s - (base - base));
            }
            // Uses wrapping multiplications by 909 and by s.
            accumulator = (next + 939541682) * 909 + s * next;

            long part1 = ((long) (Integer.rotateLeft(939541682, 22) ^ s ^ accumulator)) << 32;
            long part2 = 939541682 & 0xFFFFFFFFL;
            out.add(part1 ^ part2);
        }
        return out;
    }

    /**
     * Combines a, b and state. a enters through the xor and again through mod ^ a, so the
     * arguments do not play symmetric roles.
     */
    public int mixPairThird(int a, int b) {
        int mod = b ^ a ^ state;
        Integer.bitCount(mod);

        // Works out to 2 * mod - (mod ^ a), with wrapping.
        int accumulator = mod + mod - (mod ^ a);

        int v;
        // 883 is odd and so invertible modulo 2^32, which means exactly one value of mod makes
        // this product equal 6.
        if ((mod + 939541187) * 883 == 6) {
            mod ^= Integer.rotateLeft(accumulator, accumulator & 0x1F);
            v = a + 1879082374;
        } else {
            v = accumulator >>> (mod & 0x1F) ^ ((accumulator | 0x380042C3) ^ accumulator & 0xF9) ^ 0x380042C3;
        }

        int sum = mod + accumulator;
        // accumulator ^ accumulator is zero, leaving sum >>> (sum & 0x1F).
        int shifted = accumulator ^ accumulator ^ sum >>> (sum & 0x1F);
        // Parses as (rotateLeft(v, 7) - shifted) ^ sum.
        return Integer.rotateLeft(v, 7) - shifted ^ sum;
    }

    /**
     * Same last-match contract over the first 32 elements. Only mod carries between elements here.
     */
    public int findHashIndexFourth(int[] data, int filter) {
        int mod = state ^ filter;
        Integer.reverseBytes(mod);

        int len = data == null ? 0 : Math.min(data.length, 32);
        int winner = -1;
        for (int i = 0; i < len; i++) {
            int v = data[i] ^ 0x380041A6;
            // Each element is xored with the constant, then mixed with shifted copies of mod and
            // with (v << 6) before reverseBytes and a second xor with the constant.
            int mixed = v - (Integer.reverseBytes((mod >>> 6) - (mod >> (mod & 0x1F)) - ((v << 6) - (state + 939540902)))
                    ^ 0x380041A6);
            // The next mod depends only on this element's mixed value, not on the previous mod
            // directly.
            mod = (mixed + 939540902) * 259 ^ 0xB0D5B7A4;
            if ((Integer.rotateLeft(939540902, 8) - mixed ^ mod) == filter) {
                winner = i;
            }
        }
        return winner;
    }

    /**
     * Splits the same way as splitOnMask: the first 64 characters are read from last to first, and
     * a cut is made when bits 1 and 2 of the word are both zero.
     */
    public List<String> splitOnMaskAlt(String s) {
        int st = state;
        int mod = 939540839;
        int accumulator = Integer.reverseBytes(st) ^ 0x38004167;

        String t = s != null ? s : "";
        int len = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(len - 1 - i);

            int square;
            // The rotation distance comes from accumulator's low five bits, and the test is an
            // exact 32-bit inequality.
            if (Integer.rotateRight(st, accumulator & 0x1F) != mod) {
                st += (mod + accumulator) * 653 - (Integer.lowestOneBit(state) ^ accumulator);
                square = accumulator * accumulator;
            } else {
                square = Integer.rotateLeft(accumulator, mod & 0x1F);
            }

            int sum = accumulator + square;
            accumulator = sum ^ sum;
            mod = mod + (st - st - sum * mod) - (accumulator + st);
            cur.append(ch);

            if (((Integer.rotateLeft(mod, 17) + accumulator ^ st) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts;
    }

    /**
     * Same last-match contract over the first 32 elements, returning -1 when nothing matches.
     */
    public int findHashIndexFifth(int[] data, int filter) {
        int mod = state ^ filter;
        int accumulator = Integer.reverse(mod) ^ 0x38004501;

        int len = data == null ? 0 : Math.min(data.length, 32);
        int winner = -1;
        for (int i = 0; i < len; i++) {
            int v = data[i];

            // mod cancels inside the parentheses, so mod becomes reverseBytes(mod) plus the
            // constant. For example, 0x11223344 reverses to 0x44332211 before the addition.
            mod = (mod ^ (Integer.reverseBytes(mod) ^ mod)) + 1879083522;
            accumulator = accumulator - (state + 939541761 + Integer.rotateRight(939541761, mod & 0x1F))
                    + (state ^ 0x38004501 ^ (Integer.bitCount(mod) ^ mod));

            if ((Integer.rotateLeft(939541761, 6) + accumulator ^ mod) == filter) {
                winner = i;
            }
        }
        return winner;
    }

    /**
     * Builds a running sum of packed words over up to 32 elements; out[i] is the wrapped total
     * after i + 1 steps.
     */
    public long[] cumulativeLongsThird(int[] values) {
        int s = state;
        int mod = 939541030;
        int accumulator = Integer.reverseBytes(s) ^ 0x38004226;

        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long run = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];

            int t = accumulator - accumulator * accumulator;
            int k = 4;
            // The do-while runs with k equal to 4, 3, 2 and 1, and reverse(k) places those small
            // values in the top bits.
            do {
                s ^= mod + mod;
                t ^= (mod + t) * 455 ^ (Integer.reverse(k) ^ mod);
            } while (--k > 0);

            // Parses as ((state | mod) ^ (mod & 0x1A2)) - mod * s.
            int mixed = ((state | mod) ^ mod & 0x1A2) - mod * s;
            s = s + mixed ^ Integer.rotateLeft(mixed, t & 0x1F);
            accumulator = s >> (mixed & 0x1F);

            // Parses as (accumulator - v) & 3. Cases 0 and 1 are explicit, and default covers 2
            // and 3.
            switch (accumulator - v & 3) {
                case 0:
                    mixed = (v + s) * 51;
                    break;
                case 1:
                    s -= (Integer.highestOneBit(v) ^ mixed) + Integer.rotateLeft(s, v & 0x1F);
                    break;
                default:
                    s += (state + s) * 215;
                    break;
            }

            mod = (Integer.reverse(s) ^ s) + mixed;
            // High half (rotateLeft(mod, 23) + accumulator) ^ s, low half mod, added to run.
            run += (long) (Integer.rotateLeft(mod, 23) + accumulator ^ s) << 32 ^ mod & 0xFFFFFFFFL;
            out[i] = run;
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to a scrambled byte. value ^ state seeds mod, and seed and
     * accumulator carry across bytes.
     */
    public byte[] scrambleBytesAlt(byte[] data, int value) {
        int mod = value ^ state;
        int seed = 939541823;
        int accumulator = Integer.reverse(mod) ^ 0x3800453F;

        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = data[i];
            // Parses as mod - ((seed ^ v) + (seed + v)), with v as a signed byte.
            int t = mod - ((seed ^ v) + (seed + v));
            int idx = 4;
            while (idx > 0) {
                // Four rounds alternate a wrapping multiply of t with an update of accumulator.
                t = (t + accumulator) * 571;
                accumulator -= Integer.rotateRight(t, t & 0x1F) - (accumulator + seed);
                idx = idx - 1;
            }

            seed -= accumulator >> (state & 0x1F);
            // The byte widens with its sign before reverse, so byte -1 reverses to -1.
            mod = (Integer.reverse(v) ^ accumulator) - (t - (t + accumulator + (t << (t & 0x1F))) + state) * 377;

            // The cast keeps the low 8 bits of (rotateLeft(seed, 20) - accumulator) ^ mod.
            out[i] = (byte) (Integer.rotateLeft(seed, 20) - accumulator ^ mod);
        }
        return out;
    }

    /**
     * Same last-match contract over the first 32 elements, returning -1 when nothing matches.
     */
    public int findHashIndexSixth(int[] data, int filter) {
        int mod = state ^ filter;
        int seed = 939541042;
        int accumulator = Integer.bitCount(mod) ^ 0x38004232;

        int len = data == null ? 0 : Math.min(data.length, 32);
        int winner = -1;
        for (int i = 0; i < len; i++) {
            int v = data[i];

            int rounds = 4;
            while (rounds > 0) {
                // Signed comparison of a wrapped sum, repeated over four rounds.
                if (mod + seed < accumulator) {
                    accumulator += Integer.rotateRight(seed, seed & 0x1F) - Integer.rotateLeft(seed, state & 0x1F);
                } else {
                    seed += mod * seed ^ (Integer.lowestOneBit(seed) ^ seed);
                }
                rounds = rounds - 1;
            }

            // Parses as ((mod & 0x303) ^ (mod | accumulator)) - (seed - accumulator).
            int mixed = (mod & 0x303 ^ (mod | accumulator)) - (seed - accumulator);
            accumulator -= (seed + seed) * 537;
            // The element value enters only here, through v ^ accumulator.
            mod = mixed - (v ^ accumulator);

            if ((Integer.rotateLeft(seed, 29) + accumulator ^ mod) == filter) {
                winner = i;
            }
        }
        return winner;
    }

    /**
     * Same last-match contract over the first 32 elements, returning -1 when nothing matches.
     */
    public int findHashIndexSeventh(int[] data, int filter) {
        int mod = state ^ filter;
        int seed = 939541732;
        int accumulator = Integer.reverse(mod) ^ 0x380044E4;

        int len = data == null ? 0 : Math.min(data.length, 32);
        int winner = -1;
        for (int i = 0; i < len; i++) {
            int v = data[i];

            // Parses as (seed + accumulator) ^ ((mod + mod) * 171).
            seed = seed + accumulator ^ (mod + mod) * 171;
            for (int round = 0; round < 3; round++) {
                seed ^= Integer.rotateRight(mod, seed & 0x1F) - Integer.rotateLeft(mod, state & 0x1F);
                mod ^= mod * round;
            }

            accumulator -= (state + accumulator) * 637;
            // Keeps only accumulator's top set bit before xoring it with seed.
            mod = Integer.highestOneBit(accumulator) ^ seed;
            if ((Integer.rotateLeft(seed, 19) + accumulator ^ mod) == filter) {
                winner = i;
            }
        }
        return winner;
    }

    /**
     * Folds a jagged 2-D array into one long, visiting at most 16 rows and 16 entries per row in
     * row-major order. Null rows are skipped, so they add nothing, just like empty rows.
     */
    public long foldLongsSecond(int[][] values) {
        int s = state;
        int mod = 939541209;
        int accumulator = Integer.bitCount(s) ^ 0x380042D9;

        int outerLen = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < outerLen; i++) {
            int[] row = values[i];
            if (row == null) continue;
            int innerLen = Math.min(row.length, 16);
            for (int j = 0; j < innerLen; j++) {
                int v = values[i][j];

                s -= Integer.rotateLeft(accumulator, mod & 0x1F);
                // Parses as mod += reverseBytes(s) ^ accumulator ^ ((accumulator + v) * 753).
                mod += Integer.reverseBytes(s) ^ accumulator ^ (accumulator + v) * 753;
                int idx = 0;
                while (idx < 2) {
                    s -= (s + v) * 53;
                    // The shift distance is idx, so accumulator is shifted by 0 and then by 1.
                    accumulator = (accumulator >>> (idx & 0x1F)) + (s - s);
                    idx = idx + 1;
                }

                if (s >>> (accumulator & 0x1F) == mod) {
                    s = accumulator - mod - (accumulator - v);
                }
                // accumulator is rebuilt from this entry and mod alone, ready for the next entry.
                accumulator = Integer.lowestOneBit(v) ^ mod;
            }
        }

        // Packs (rotateLeft(mod, 24) - accumulator) ^ s into the high half and mod into the low
        // half.
        return (long) (Integer.rotateLeft(mod, 24) - accumulator ^ s) << 32 ^ mod & 0xFFFFFFFFL;
    }

    /**
     * Emits one character from space to underscore for each of the first 64 characters of text,
     * reading them in order.
     */
    public String toAsciiStringFourth(String text) {
        int s = state;
        int mod = 939541806;
        int accumulator = Integer.reverse(s) ^ 0x3800452E;

        String t = text != null ? text : "";
        int len = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);

            int shifted = mod - ((Integer.reverse(accumulator) ^ mod) + (Integer.lowestOneBit(state) ^ accumulator));
            int mixed;
            // Signed comparison: lowestOneBit(s) ^ shifted either sets or clears one bit of
            // shifted, and this test checks whether that made it larger or equal.
            if ((Integer.lowestOneBit(s) ^ shifted) >= shifted) {
                mixed = ((s | s) ^ s & 0x75) + (accumulator - ch) ^ (shifted ^ ch) + Integer.rotateRight(shifted, s & 0x1F);
            } else {
                mixed = shifted - (shifted >>> (shifted & 0x1F) ^ (Integer.reverseBytes(accumulator) ^ s));
            }

            // Parses as s ^ ((mixed | ch) ^ (mixed & 0x6B)).
            int left = s ^ ((mixed | ch) ^ mixed & 0x6B);
            int right = mixed ^ ch;
            accumulator += right - accumulator * left;
            s = left ^ right;
            mod = mixed + ((ch ^ accumulator) - (Integer.highestOneBit(s) ^ accumulator));

            // Three rounds, each updating either mod or s according to the signed test.
            for (int round = 0; round < 3; round++) {
                if ((Integer.bitCount(mod) ^ s) >= s) {
                    mod = accumulator - mod;
                } else {
                    s = s ^ state ^ (mod ^ accumulator);
                }
            }

            out.append((char) (32 + ((Integer.rotateLeft(mod, 12) + accumulator ^ s) & 0x3F)));
        }
        return out.toString();
    }

    /**
     * Folds a jagged 2-D array into one long like foldLongsSecond, but walks each row's first 16
     * entries from last to first.
     */
    public long foldLongsThird(int[][] values) {
        int s = state;
        int mod = 939541627;
        int accumulator = Integer.reverse(s) ^ 0x3800447B;

        int outerLen = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < outerLen; i++) {
            int[] row = values[i];
            if (row == null) continue;
            int innerLen = Math.min(row.length, 16);
            for (int j = 0; j < innerLen; j++) {
                int v = values[i][innerLen - 1 - j];

                // The selector is the low two bits of mod rotated by accumulator's low five bits.
                switch (Integer.rotateRight(mod, accumulator & 0x1F) & 3) {
                    case 0:
                        mod += accumulator * s + (s - s);
                        break;
                    case 1:
                        s -= s - mod ^ (s ^ s);
                        break;
                    case 2:
                        s -= v + accumulator - mod * mod;
                        break;
                    case 3:
                        mod -= (mod >> (v & 0x1F)) - (state + accumulator) * 303;
                        break;
                    default:
                        accumulator -= state * mod ^ (accumulator + state) * 565;
                        break;
                }

                int sum = s + accumulator;
                int next;
                // Signed comparison of a wrapped sum.
                if (sum >= mod) {
                    mod += (accumulator | accumulator) ^ accumulator & 0x67;
                    next = s - sum;
                } else {
                    next = (s ^ Integer.reverse(accumulator)) + Integer.rotateRight(accumulator, accumulator & 0x1F);
                }

                // Parses as s = next + ((reverse(next) ^ mod) + ((next | accumulator) ^ (next &
                // 0x1EC))).
                s = next + ((Integer.reverse(next) ^ mod) + ((next | accumulator) ^ next & 0x1EC));
                accumulator += (state | accumulator) ^ accumulator & 0x229;
                // mod ^= mod * mod, with the square wrapping.
                mod ^= mod * mod;
            }
        }

        // Packs (rotateLeft(mod, 5) - accumulator) ^ s into the high half and mod into the low
        // half.
        return (long) (Integer.rotateLeft(mod, 5) - accumulator ^ s) << 32 ^ mod & 0xFFFFFFFFL;
    }

    /**
     * Maps each of the first 32 bytes to a scrambled byte. value ^ state seeds mod, and the
     * registers carry across bytes.
     */
    public byte[] scrambleBytesThird(byte[] data, int value) {
        int mod = value ^ state;
        int seed = 939541025;
        int accumulator = Integer.reverseBytes(mod) ^ 0x38004221;

        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = data[i];
            int shifted = (accumulator >> (accumulator & 0x1F)) - (seed + seed);
            // Parses as accumulator ^ ((mod * mod) ^ (accumulator * v)).
            int mixed = accumulator ^ (mod * mod ^ accumulator * v);

            // The selector is 0 to 3. Cases 0 and 1 are explicit, and default covers 2 and 3.
            switch (Integer.rotateLeft(shifted, state & 0x1F) & 3) {
                case 0:
                    // shifted - shifted is zero, so this subtracts reverse(v) ^ mod.
                    mixed -= shifted - shifted ^ (Integer.reverse(v) ^ mod);
                    break;
                case 1:
                    mod ^= shifted - v - (mod + mixed);
                    break;
                default:
                    mod ^= (mixed >> (state & 0x1F)) + Integer.rotateRight(mixed, mod & 0x1F);
                    break;
            }

            int spread = shifted + (shifted + shifted - Integer.rotateRight(mod, state & 0x1F));
            seed = state + mixed + spread;
            int shift = seed & 0x1F;
            accumulator = mixed + ((seed >>> shift) - Integer.rotateLeft(mod, shift));
            // Parses as mod += (seed >> (mod & 0x1F)) ^ ((accumulator | mod) ^ (accumulator &
            // 0x28D)).
            mod += seed >> (mod & 0x1F) ^ ((accumulator | mod) ^ accumulator & 0x28D);

            // The cast keeps the low 8 bits of (rotateLeft(seed, 28) + accumulator) ^ mod.
            out[i] = (byte) (Integer.rotateLeft(seed, 28) + accumulator ^ mod);
        }
        return out;
    }

    /**
     * Mixes x with state into one int. x enters through mod = state ^ x and again through x * mod.
     */
    public int mixIntThird(int x) {
        int mod = state ^ x;
        int accumulator = 0x3800433B ^ Integer.reverseBytes(mod);

        // Parses as accumulator + ((mod + accumulator) ^ rotateLeft(accumulator, mod & 0x1F)).
        int mixed = accumulator + (mod + accumulator ^ Integer.rotateLeft(accumulator, mod & 0x1F));
        // Parses as (x * mod) ^ (mod - state).
        int product = x * mod ^ mod - state;

        int round = 1;
        // The loop body runs exactly once.
        while (round > 0) {
            mixed ^= Integer.rotateRight(mod, product & 0x1F);
            // mod ^ mod cancels, so product grows by state * mixed.
            product += mod ^ mod ^ state * mixed;
            round = round - 1;
        }

        // mod ^ mod is zero, so folded is the negation of (product | state) ^ (product & 0x166).
        int folded = (mod ^ mod) - ((product | state) ^ product & 0x166);
        // The expression inside the rotation parses as product ^ ((state ^ folded) - (mod >>>
        // (folded & 0x1F))).
        return Integer.rotateLeft(product ^ (state ^ folded) - (mod >>> (folded & 0x1F)), 4) ^ mod ^ folded;
    }

    /**
     * Starts from HashMixer3's mixInt of value and mixes that result with state. The result
     * depends on value only through what HashMixer3 returns.
     */
    public int mixIntFourth(int value) {
        // A new HashMixer3 is created on every call.
        int mixed = new HashMixer3().mixInt(value);
        int mod = state ^ mixed;
        int accumulator = Integer.reverse(mod) ^ 0x38004308;

        for (int round = 0; round < 2; round++) {
            // Signed comparison after shifting mod left by 8, so mod's top byte is lost before
            // comparing. The loop runs twice.
            if (mod << 8 > 939541256) {
                accumulator = Integer.rotateRight(mod, state & 0x1F);
            } else {
                accumulator ^= (939541256 << (accumulator & 0x1F) & 0) + (939541256 << (mod & 0x1F)) + state * accumulator;
            }
        }

        switch (939541256 << (accumulator & 0x1F) & 3) {
            case 0:
                mod ^= Integer.rotateLeft(939541256, mixed & 0x1F);
                break;
            case 1:
                Integer.lowestOneBit(state);
                break;
            case 2:
                mod ^= (state ^ 0x38004308) + Integer.rotateLeft(mod, 8);
                break;
            default:
                break;
        }

        // high and spread depend only on state.
        int high = Integer.highestOneBit(state) ^ 0x38004308;
        int spread = high + ((state | high) ^ high & 0x198);
        // offset depends only on mixed, the value returned by HashMixer3.
        int offset = 939541256 + (Integer.reverseBytes(mixed) ^ 0x38004308);
        // Parses as ((mod - offset) + (spread + spread) * 151) ^ mod.
        int folded = mod - offset + (spread + spread) * 151 ^ mod;
        return folded - (((folded | offset) ^ folded & 0x71) + (offset ^ spread)) ^ Integer.rotateLeft(offset, 29) ^ spread;
    }

    /**
     * Tags each of the first 32 keys with a hex suffix and counts how many keys produced each tag.
     * The map keys are the trimmed key text plus a suffix from "0" to "1f", listed in first-seen
     * order. A null key hashes as 0 and is tagged from empty text.
     */
    public Map<String, Integer> countSuffixedKeys(String[] keys) {
        int s = state;
        int mod = 939541165;
        int accumulator = Integer.reverse(s) ^ 0x380042AD;

        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String key = keys[i];
            int keyHash = key == null ? 0 : key.hashCode();

            int t = accumulator ^ mod;
            int base = accumulator ^ (t ^ t);
            int mixed = mod - (s - mod - (Integer.lowestOneBit(base) ^ base));
            // Parses as s ^= (mixed >> (s & 0x1F)) - rotateRight(s, base & 0x1F).
            s ^= (mixed >> (s & 0x1F)) - Integer.rotateRight(s, base & 0x1F);

            int rounds = 3;
            // The do-while runs three times, feeding keyHash into mixed on each round.
            do {
                mixed ^= s * keyHash ^ (Integer.reverseBytes(mixed) ^ s);
                s -= ((base | base) ^ base & 0x15D) - (mixed << (s & 0x1F));
            } while (--rounds > 0);

            // Parses as mixed - (mixed * keyHash - (s + mixed) * 255), all wrapping.
            mod = mixed - (mixed * keyHash - (s + mixed) * 255);
            accumulator = base - (keyHash + s);

            String original = keys[i];
            // Only the text is trimmed; keyHash came from the untrimmed key, so " a" and "a" share
            // a base but can get different suffixes.
            String tagged = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(mod, 13) - accumulator ^ s) & 0x1F);
            // A tag seen before has its count raised by one; a new tag starts at 1.
            Integer count = counts.get(tagged);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Folds a jagged 2-D array into one long like foldLongsThird, walking each row's first 16
     * entries from last to first and skipping null rows.
     */
    public long foldLongsFourth(int[][] values) {
        int s = state;
        int mod = 939541497;
        int accumulator = Integer.reverseBytes(s) ^ 0x380043F9;

        int outerLen = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < outerLen; i++) {
            int[] row = values[i];
            if (row == null) continue;
            int innerLen = Math.min(row.length, 16);
            for (int j = 0; j < innerLen; j++) {
                int v = values[i][innerLen - 1 - j];

                int rounds = 4;
                while (rounds > 0) {
                    rounds = rounds - 1;
                    // rounds is decremented before the test, so accumulator + state is compared
                    // with 3, 2, 1 and then 0.
                    if (accumulator + state == rounds) {
                        s ^= Integer.reverse(v) ^ mod ^ accumulator - s;
                    } else {
                        mod -= (s + accumulator) * 25 - ((state | s) ^ s & 0x112);
                    }
                }

                // Both parts are taken from s before the loop below changes it.
                int[] parts = {s - v, s * v};
                for (int k = 0; k < 2; k++) {
                    // offset does not change inside this loop, because mod is not updated there.
                    int offset = mod - state;
                    s = (s ^ Integer.reverseBytes(parts[k])) + offset;
                }

                mod -= (accumulator ^ mod) + Integer.rotateRight(mod, s & 0x1F);
                int spread = Integer.bitCount(state) ^ mod;
                // Parses as accumulator -= ((s + (spread + ((s | state) ^ (s & 0x3A9)))) * state)
                // ^ (v ^ mod).
                accumulator -= (s + (spread + ((s | state) ^ s & 0x3A9))) * state ^ (v ^ mod);
                s = mod ^ mod;
            }
        }

        // Packs (rotateLeft(mod, 3) + accumulator) ^ s into the high half and mod into the low
        // half.
        return (long) (Integer.rotateLeft(mod, 3) + accumulator ^ s) << 32 ^ mod & 0xFFFFFFFFL;
    }
}
