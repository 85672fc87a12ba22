/*
 * Provides independent, deterministic mixing routines over strings, ints, longs, doubles, byte
 * arrays, 2D grids and maps, all started from the public int field state. Each method copies state
 * and a few constants into local accumulators, steps them once per input element with shifts,
 * rotations, xors and wrapping multiplications, and reads its output from those running values: a
 * split point, a bin index, an output element or a packed long. No method writes to state, so
 * calls can run in any order and each result depends only on the arguments and on state at call
 * time. Strings are cut to 64 characters, arrays to 32 elements, grids to 16x16 and sequences to
 * 0..64 values, and null arrays, strings and maps count as empty.
 */
package app.hash135;

import app.hash148.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing helpers over strings, numbers, arrays and maps.
 * <p>
 * Every method works on a local copy of {@link #state}; the field itself is never changed here.
 * This is NOT a cryptographic library.
 */
public final class Mixer {

    // Base value that every mixing routine starts from.
    public int state = 676843;

    public final long seed;

    public Mixer() {
        seed = 940280961L;
    }

    /**
     * Splits the first 64 characters into chunks; the cut points come from the mixing state.
     * @param input text to split
     * @return the chunks in input order
     */
    public String[] splitChunks(String input) {
        // Each call starts from the current state, and mix, acc and key then change with every
        // character, so whether a cut follows a character depends on all earlier characters in the
        // scanned prefix, not on that character alone.
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 940281467;
        int key = bitCount ^ 0x380b8e7b;
        if (input == null) input = "";
        // Only the first 64 characters are scanned, so the chunks joined together equal
        // input.substring(0, limit) and any later text is dropped; a null or empty input gives an
        // empty array.
        int limit = Math.min(input.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            int rotated = Integer.rotateRight(key, mix & 0x1f);
            int rounds = 2;
            do {
                int t = mix + (Integer.rotateLeft(acc, state & 0x1f) + (rotated ^ acc));
                // By Java precedence this is ((t & 0x399) ^ (t | t)) + (acc ^ acc); & binds
                // tighter than ^, and int addition wraps on overflow.
                mix = (t & 0x399 ^ (t | t)) + (acc ^ acc);
            } while (--rounds > 0);
            acc += (rotated ^ state) + (state + mix) * 819;
            Integer.reverseBytes(mix);
            for (int j = 0; j < 2; j++) {
                rotated -= acc >>> (state & 0x1f);
            }
            int t = rotated ^ (Integer.highestOneBit(rotated) ^ rotated);
            key = t ^ (acc ^ c ^ acc >> (t & 0x1f));
            mix ^= Integer.rotateLeft(acc, state & 0x1f) ^ ((key | key) ^ key & 0x295);

            // The character is appended before the cut test, so a cut closes the chunk after the
            // current character and no emitted chunk is ever empty.
            cur.append(c);

            // Minus binds tighter than ^, so this tests bit 1 of (rotateLeft(acc, 15) - key) ^
            // mix; when that bit is clear the buffer becomes a chunk and is reset.
            if (((Integer.rotateLeft(acc, 15) - key ^ mix) & 2) == 0) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
        }

        // Flush leftover buffer.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Mixes a value that was first hashed by {@link MixHasher3}.
     * @param value input value
     * @return mixed value
     */
    public int blendHashed(int value) {
        // The input goes through MixHasher3.hashInt on a new instance each call, and every later
        // step uses that hashed value, not the raw argument.
        int hashed = new MixHasher3().hashInt(value);
        int x = state ^ hashed;
        int key = Integer.bitCount(x) ^ 0x380b8fd7;
        // Multiplication and addition bind before ^, so this is 0x380b8fd7 ^ ((x * hashed) +
        // (hashed + 940281815) * 991), with every product wrapping mod 2^32.
        int acc = 0x380b8fd7 ^ x * hashed + (hashed + 940281815) * 991;
        int delta = x - (((key | state) ^ key & 0x198) - (state + x));
        int shift = key & 0x1f;
        Integer.rotateLeft(key, shift);
        Integer.rotateRight(acc, shift);
        // bitCount(state) ^ delta stays the same inside the loop, so xoring it three times leaves
        // key xored with it once.
        for (int j = 0; j < 3; j++) {
            key ^= Integer.bitCount(state) ^ delta;
        }
        int tail = delta - (acc - state);
        // The result combines acc, tail and key; acc * acc wraps, and the two ^ operators make the
        // order of the three terms irrelevant.
        return Integer.rotateLeft(acc, 21) ^ tail ^ (key ^ acc * acc);
    }

    /**
     * Copies a map, renaming each key to prefix + key + a hex tag derived from the mixing state.
     * @param keys source map
     * @param wantedKey prefix put in front of every key
     * @return new map in source order
     */
    public Map<String, String> prefixKeys(Map<String, String> keys, String wantedKey) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 940281844;
        int key = bitCount ^ 0x380b8ff4;

        Map<String, String> prefixesMap = new LinkedHashMap<>();
        // A null map returns the new empty map before wantedKey is checked, so a null prefix
        // matters only when there are entries.
        if (keys == null) return prefixesMap;

        if (wantedKey == null) wantedKey = "";

        for (Map.Entry<String, String> keyMap : keys.entrySet()) {
            // String.valueOf turns a null key into the text "null", so null keys get renamed like
            // any other key.
            String k = String.valueOf(keyMap.getKey());
            int kh = k.hashCode();

            // t, mix, key and acc carry over from entry to entry, so the tag on each key depends
            // on every entry before it; the source map's iteration order therefore changes the
            // tags.
            int t = mix ^ (Integer.highestOneBit(acc) ^ key);
            int accOr = acc | acc;
            // When the masked acc equals key, acc and key are rewritten; otherwise only t takes in
            // the lowest set bit of the key's hashCode and key + acc.
            if ((acc & 0x51 ^ accOr) == key) {
                acc -= (acc & 0x17f ^ accOr) - (t ^ acc);
                key = key & 0x30c ^ (key | t);
            } else {
                t = t ^ Integer.lowestOneBit(kh) ^ key + acc;
            }

            int shift = t & 0x1f;
            int u = key + (t ^ t ^ Integer.rotateRight(key, shift));
            mix = t + (u >> shift);
            key = u ^ state + mix + Integer.rotateLeft(mix, acc & 0x1f);

            // Integer.toHexString prints the tag as unsigned lowercase hex without leading zeros,
            // for example -1 becomes ffffffff. If two renamed keys are equal, put replaces the
            // earlier value but the LinkedHashMap keeps the earlier slot, so the result can hold
            // fewer entries than the source. Null values are stored as the text "null".
            prefixesMap.put(wantedKey + k + Integer.toHexString(Integer.rotateLeft(acc, 17) ^ mix ^ key), String.valueOf(keyMap.getValue()));
        }
        return prefixesMap;
    }

    /**
     * Counts the first 64 characters, read back to front, into 14 bins.
     * @param raw text input
     * @return 14 counts
     */
    public int[] bucketCounts14(String raw) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 940281070;
        int key = reverseBytes ^ 0x380b8cee;
        if (raw == null) raw = "";

        int n = Math.min(raw.length(), 64);
        int[] out = new int[14];
        for (int i = 0; i < n; i++) {
            // Characters are taken from index n - 1 down to 0, so the last scanned character feeds
            // the first mixing step.
            char c = raw.charAt(n - 1 - i);

            int diff = mix - state;
            int shift = mix & 0x1f;
            int t = key + (diff ^ Integer.rotateLeft(acc, shift));
            int u = t - (t - state + (acc - acc));
            acc += u + mix;
            key = u ^ (acc >>> shift ^ Integer.rotateRight(mix, u & 0x1f));
            Integer.rotateRight(key, shift);

            for (int j = 0; j < 3; j++) {
                acc -= acc + acc ^ key - acc;
            }

            mix -= acc >>> (c & 0x1f) ^ acc << (state & 0x1f);

            // Masking with 0x7fffffff clears the sign bit before % 14, so the bin is always 0..13;
            // for example a mixed value of -5 masks to 2147483643, which gives bin 11. Each step
            // adds (key & 3) + 1, between 1 and 4, so the bins sum to between n and 4n and are not
            // plain character counts.
            out[((Integer.rotateLeft(acc, 13) ^ mix ^ key) & 0x7fffffff) % 14] += (key & 3) + 1;
        }

        return out;
    }

    /**
     * Mixes a single int with the state.
     * @param value input value
     * @return mixed value
     */
    public int mixInt(int value) {
        int x = state ^ value;
        int bitCount = Integer.bitCount(x);
        int acc = 940281142;
        int key = bitCount ^ 0x380b8d36;
        // Precedence makes this ((x + ((key ^ value) - (key << (key & 0x1f))) + key) * 905) ^
        // (940281142 - key); the subtraction is done before the xor.
        int t = (x + ((key ^ value) - (key << (key & 0x1f))) + key) * 905 ^ 940281142 - key;
        Integer.reverse(940281142);
        // key * t does not change in the loop, so acc grows by twice that product, wrapping on
        // overflow.
        for (int j = 0; j < 2; j++) {
            acc += key * t;
        }
        int u = acc ^ (Integer.highestOneBit(acc) ^ t);
        // The low two bits of t ^ u pick the path: 0 uses the bit count of value, 1 uses
        // reverse(state) ^ key, and 2 or 3 use t + u ^ state * t. Paths 1 to 3 are then xored with
        // key, and every path is finally xored with t ^ rotateLeft(u, 4).
        int branch = (t ^ u) & 3;
        return (branch != 0 ? (branch != 1 ? t + u ^ state * t : Integer.reverse(state) ^ key) ^ key
                : key - (Integer.bitCount(value) ^ t ^ key * t)) ^ (t ^ Integer.rotateLeft(u, 4));
    }

    /**
     * Generates a deterministic sequence of up to 64 longs.
     * @param count number of values to generate (capped to 0..64)
     * @return generated values
     */
    public List<Long> sequence(int count) {
        // count is xored into the start value, so a shorter request is not guaranteed to be a
        // prefix of a longer one.
        int x = state ^ count;
        int reverse = Integer.reverse(x);
        int acc = 940281855;
        int key = reverse ^ 0x380b8fff;

        List<Long> out = new ArrayList<>();

        // Clamps the number of outputs: a negative count gives an empty list and 100 gives 64
        // values.
        int burst = Math.min(64, Math.max(0, count));

        for (int i = 0; i < burst; i++) {
            x ^= acc >>> (state & 0x1f) ^ key + acc;
            int t = acc ^ (key + key) * 891;
            for (int j = 0; j < 4; j++) {
                // (t + t) * 319 wraps, so the test against 9 can switch between the two arms from
                // one round to the next.
                if ((t + t) * 319 >= 9) {
                    x = t - t - (key >> (t & 0x1f));
                } else {
                    t ^= t >>> (state & 0x1f) ^ t - x;
                }
            }
            acc = t ^ (Integer.highestOneBit(key) ^ x) - (x + t);
            // Packs one int into the high half and acc into the low half. The & 0xffffffffL mask
            // keeps a negative acc from sign-extending over the high half; for acc = -1 only the
            // low 32 bits are set.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 15) + key ^ x) << 32 ^ acc & 0xffffffffL));
        }

        return out;
    }

    /**
     * Mixes a single int with the state along one of three paths.
     * @param x value
     * @return mixed value
     */
    public int refine(int x) {
        int h = state ^ x;
        int key = Integer.bitCount(h) ^ 0x380b8f90;
        // >>> binds before &, so branch is bits 16 and 17 of h; for h = 0x00030000 it is 3. Branch
        // 0 leaves h and key as they are, 1 adjusts h, and 2 or 3 rebuild key from the reversed
        // bytes of x.
        int branch = h >>> 16 & 3;
        if (branch != 0) {
            if (branch != 1) {
                key = (Integer.reverseBytes(x) ^ 0x380b8f90) - (940281744 >>> (x & 0x1f));
            } else {
                h -= key - x - (key >>> 16);
            }
        }
        // The shift comes from h after the branch, so branch 1 also changes the rotation and shift
        // used in the next three lines.
        int shift = h & 0x1f;
        int t = Integer.rotateLeft(h, shift) - (key << (key & 0x1f));
        int u = t + (key >>> (x & 0x1f) ^ ((h | t) ^ h & 0xd2));
        int w = (h | key) ^ h & 0x55 ^ h << shift ^ key ^ h + u;
        int folded = w ^ state + h + (w >>> (w & 0x1f));
        // The result folds folded, h and two rotations of u together with xor, so a change in any
        // of them reaches the output.
        return folded ^ (h ^ (Integer.reverseBytes(folded) ^ u ^ Integer.rotateRight(u, folded & 0x1f))
                ^ Integer.rotateLeft(u, 12));
    }

    /**
     * Splits the first 64 characters into word-like segments chosen by the mixing state.
     * @param s input string
     * @return An array of segments
     */
    public String[] splitWords(String s) {
        int mix = state;
        // phase and mix carry across characters, so each cut decision depends on the whole prefix
        // read so far.
        int phase = Integer.reverseBytes(mix) ^ 0x380b8d34;
        if (s == null) s = "";

        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);

            int gate = phase - ((phase ^ ch) - ((mix | ch) ^ mix & 0xba));
            // Four rounds, with k counting 3 down to 0: a negative gate is pushed back by a term
            // built from the character's highest set bit, and a non-negative gate is xored with
            // mix + k.
            for (int k = 3; k >= 0; k--) {
                if (gate < 0) {
                    gate -= 940281140 + gate + (Integer.highestOneBit(ch) ^ 0x380b8d34);
                } else {
                    gate ^= mix + k;
                }
            }

            int t = mix + (((0x380b8d34 | mix) ^ 0x10) + (Integer.bitCount(mix) ^ gate));
            phase = gate ^ 940281140 - t;
            mix = t - (state * 940281140 + (phase + phase));

            cur.append(ch);

            // Mask 5 tests bits 0 and 2, and a segment closes only when both are clear; the
            // character has already been appended, so no segment is empty.
            if (((Integer.rotateLeft(940281140, 30) - phase ^ mix) & 5) == 0) {
                words.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) words.add(cur.toString());
        return words.toArray(new String[0]);
    }

    /**
     * Folds up to 32 longs into one long.
     * @param input values
     * @return folded long
     */
    public long mixLongsAlt(long[] input) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 940281208;
        int key = reverseBytes ^ 0x380b8d78;

        // With a null or empty array the loop does not run, and the result is the packed start
        // values derived from state.
        int n = (input == null) ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < n; i++) {
            long mixL = input[i];
            // Folds the long into an int by xoring its high and low halves; for
            // 0x0000000100000002L this gives 1 ^ 2 = 3.
            int v = (int) (mixL ^ mixL >>> 32);
            // mode is 0..3 after & 3 and picks which of mix, key or acc the element changes first:
            // 0 sets mix to key, 1 rotates key by v, 2 rebuilds key from mix, and 3 adds to acc.
            int mode = ((acc | key) ^ acc & 0x114) & 3;
            int rounds = 2;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            key ^= (key << (state & 0x1f)) + ((acc | v) ^ acc & 0xac);
                        } else {
                            acc += ((acc | v) ^ acc & 0xe2) + Integer.rotateLeft(mix, state & 0x1f);
                        }
                    } else {
                        key = (key + mix) * 69 + (Integer.bitCount(mix) ^ acc);
                    }
                } else {
                    key -= Integer.rotateRight(key, v & 0x1f);
                }
            } else {
                mix ^= key ^ mix;
            }
            key += (mix + key) * 45;
            mix += mix - state ^ (key ^ acc);
            // The do-while runs twice, because rounds starts at 2 and the body runs before the
            // decrement is checked.
            do {
                mix = mix + mix ^ ((key | v) ^ key & 0x33c);
                key -= (mix | mix) ^ mix & 0x35c;
            } while (--rounds > 0);
            int t = acc + v + (acc - key) - (key - v);
            // t - (t + t) equals -t, so acc becomes the negation of t, wrapping for
            // Integer.MIN_VALUE.
            acc = t - (t + t);
        }

        // The high half is rotateLeft(acc, 23) - key ^ mix, with the subtraction done first, and
        // the masked acc fills the low half without sign extension.
        return (long) (Integer.rotateLeft(acc, 23) - key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints into a long; part of the result is the gcd of two derived offsets.
     * @param x first value
     * @param y second value
     * @return combined long
     */
    public long pairGcdMix(int x, int y) {
        int d = x ^ y ^ state;
        int reverse = Integer.reverse(d);
        int acc = 940281282;
        int key = reverse ^ 0x380b8dc2;
        int rounds = 3;
        do {
            int step;
            // key * acc wraps, so this test does not follow the signs of key and acc; it is
            // checked again on each of the three rounds.
            if (key * acc > key) {
                acc = (state + d) * 529;
                step = Integer.rotateLeft(d, d & 0x1f);
            } else {
                step = state + d;
            }
            acc -= step;
        } while (--rounds > 0);
        int t = key + (Integer.bitCount(state) ^ d ^ acc * x);
        int branch = 3 & (d ^ t);
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    t ^= acc + t;
                } else {
                    Integer.rotateLeft(d, acc & 0x1f);
                }
            } else {
                // Only branch 1 changes d, and the new d is used by u, by the gcd offset and by
                // the return value.
                d = (d & 0x1e2 ^ (state | d)) - Integer.rotateRight(t, acc & 0x1f);
            }
        }
        int u = t ^ (t - d ^ t * x);
        int w = Integer.rotateRight(u, x & 0x1f) - state * u;

        // Widening to long before Math.abs avoids overflow for Integer.MIN_VALUE, and the +1 makes
        // both operands at least 1, so the gcd is at least 1. For example, offsets giving 16 and
        // 24 run through (24,16), (16,8) and (8,0), so the gcd is 8.
        long xLong = Math.abs((long) x) + (d & 0xff) + 1L;
        long yLong = Math.abs((long) y) + (w & 0xff) + 1L;

        // Euclid's algorithm.
        long z;
        while (yLong != 0) {
            z = xLong % yLong;
            xLong = yLong;
            yLong = z;
        }

        // The int on the right is sign-extended to long before the xor, so a negative value flips
        // all high 32 bits of the gcd.
        return xLong ^ (d ^ Integer.rotateLeft(w, 11) - u);
    }

    /**
     * Digests up to 32 longs, read back to front, into one long.
     * @param formula values
     * @return long digest
     */
    public long digestLongs(long[] formula) {
        int h1 = state;
        int h = Integer.bitCount(h1) ^ 0x380b8ccb;

        // At most 32 elements are read; a null array skips the loop.
        int n = (formula == null) ? 0 : Math.min(formula.length, 32);

        for (int i = 0; i < n; i++) {
            // multip is rebuilt for each element from this element's w, u and state, so nothing in
            // it carries over to the next element.
            int[] multip = new int[4];
            // Elements are read from the last of the capped range back to the first.
            long mixL = formula[n - 1 - i];
            int amount = (int) (mixL ^ mixL >>> 32);

            int t = (h & 0x25e ^ (h | state)) - Integer.rotateLeft(940281035, state & 0x1f);
            int u = t & 0x132 ^ (t | amount);
            int w = h1 - (u ^ h1);
            multip[0] = w - state;
            multip[1] = (w + w) * 547;
            multip[2] = (w | u) ^ w & 0x24c;
            multip[3] = state + 940281035;
            for (int j = 0; j < 4; j++) {
                // Each of the four rounds subtracts a term built from one multip slot, so all four
                // slots reach w in order.
                w -= ((w | 0x380b8ccb) ^ w & 0x2fd) + (multip[j] ^ u);
            }
            h = u ^ (Integer.lowestOneBit(940281035) ^ u) - -693681718;
            h1 = w ^ ((state | h) ^ h & 0x382) - (amount + 940281035);
        }

        return (long) (Integer.rotateLeft(940281035, 13) ^ h1 ^ h) << 32 ^ 940281035 & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs into one long.
     * @param board values
     * @return folded long
     */
    public long mixLongs(long[] board) {
        int rank = state;
        int reverseBytes = Integer.reverseBytes(rank);
        int acc = 940281593;
        int h11 = reverseBytes ^ 0x380b8ef9;

        int n = (board == null) ? 0 : Math.min(board.length, 32);

        for (int i = 0; i < n; i++) {
            long p = board[i];
            int mixV = (int) (p ^ p >>> 32);

            int t = ((acc | mixV) ^ acc & 0xf7) + (h11 + mixV) * 909;
            h11 = (state + t) * 729 ^ t;

            // The branch compares the byte-reversed element, xored with acc, against acc as signed
            // ints; the true arm changes rank and h11, the other arm only rank.
            if ((Integer.reverseBytes(mixV) ^ acc) < acc) {
                rank = (rank + mixV) * 747 ^ Integer.rotateLeft(acc, h11 & 0x1f);
                h11 ^= mixV + h11;
            } else {
                rank ^= (mixV + acc) * 395;
            }

            for (int j = 0; j < 3; j++) {
                h11 -= acc;
                // The shift is j & 0x1f, that is 0, 1 and 2, so acc loses 3 low bits in total
                // while h11 subtracts it at each stage. For acc = 0x80, h11 drops by 0x80, 0x80
                // and 0x40, and acc ends at 0x10.
                acc >>>= j & 0x1f;
            }
            acc ^= state + acc;
        }

        // The high half combines acc, rank and h11, and the low half is acc masked to stay
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 9) ^ rank ^ h11) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps up to 32 bytes to new bytes, one output byte per input byte.
     * @param data input bytes
     * @param tweak value mixed into the start state
     * @return mapped bytes
     */
    public byte[] transformBytes(byte[] data, int tweak) {
        int x = tweak ^ state;
        int bitCount = Integer.bitCount(x);
        int acc = 940281808;
        int key = bitCount ^ 0x380b8fd0;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        // The output has one byte per input byte read, so its length is min(data.length, 32), or 0
        // for null.
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = acc + (acc ^ acc);
            // b is a signed byte widened to int, so bytes 0x80..0xFF enter as -128..-1; for
            // example (byte) 0xF0 is -16.
            int u = key + (key - b);
            // The branch uses the low two bits of x ^ state, and x changes on every byte, so later
            // bytes can take different arms from earlier ones.
            int branch = (x ^ state) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    u += (x + u) * 211 + ((x | u) ^ x & 0x48);
                } else if (branch == 2) {
                    x += t >>> (t & 0x1f);
                } else {
                    x ^= (t + state) * 275 + u * u;
                }
            } else {
                x ^= (u ^ u) + (t + u) * 841;
            }
            // The shift uses the low five bits of u, and the signed comparison with t picks
            // between the xor form and the multiply form for x.
            if (x << (u & 0x1f) > t) {
                x = x ^ (u * u ^ Integer.rotateRight(u, t & 0x1f)) ^ t + u;
            } else {
                x = (x + state) * 183 - (state + u) * 411;
            }
            acc = u - u;
            key = u ^ (b ^ u ^ x - x);
            // The cast to byte keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 8) ^ x ^ key);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into segments chosen by a rolling gate.
     * @param s input string
     * @return list of segment strings
     */
    public List<String> splitSegments(String s) {
        int g = state;
        int bitCount = Integer.bitCount(g);
        int acc = 940281148;
        int r = bitCount ^ 0x380b8d3c;
        if (s == null) s = "";

        int limit = Math.min(s.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);

            // acc, r and g carry across characters, so each segment boundary depends on the whole
            // prefix before it.
            acc ^= r - c;
            int t = r + (g - c ^ ((acc | acc) ^ acc & 0x1f3));
            r = t ^ Integer.rotateLeft(t, state & 0x1f) + Integer.rotateRight(t, acc & 0x1f);

            int burst = 1;
            // burst starts at 1 and is post-decremented, so the body runs exactly once per
            // character.
            while (burst-- > 0) {
                if (((g | r) ^ g & 0xa8) >= g) acc = g >> (g & 0x1f);
                else acc -= state + r - acc * g;
            }

            g ^= g - acc;

            buf.append(c);

            // Bit 1 of (rotateLeft(acc, 31) + r) ^ g decides the cut, because + binds before ^.
            if (((Integer.rotateLeft(acc, 31) + r ^ g) & 2) == 0) {
                segs.add(buf.toString());
                buf.setLength(0);
            }
        }

        if (buf.length() > 0) segs.add(buf.toString());
        return segs;
    }

    /**
     * Maps up to 32 bytes to new bytes, one output byte per input byte.
     * @param data input bytes
     * @param tweak value mixed into the start state
     * @return mapped bytes
     */
    public byte[] transformBytesAlt(byte[] data, int tweak) {
        int x = tweak ^ state;
        int reverse = Integer.reverse(x);
        int acc = 940281345;
        int key = reverse ^ 0x380b8e01;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            for (int j = 0; j < 3; j++) {
                // acc ^ acc is zero, so each of the three rounds adds ((x | b) ^ (x & 0x19f)) to
                // x.
                x = x + ((x | b) ^ x & 0x19f) + (acc ^ acc);
            }
            int t = key + Integer.rotateRight(acc, x & 0x1f);
            int u = t - ((state + acc) * 475 ^ (Integer.highestOneBit(t) ^ acc));
            // The signed byte b is the threshold, so input bytes of 0x80 and above (-128..-1) take
            // the else arm more often for small values.
            if ((Integer.bitCount(x) ^ u) <= b) {
                acc = Integer.rotateRight(u, state & 0x1f);
            } else {
                x -= (state + acc) * 423;
            }
            x -= (state | u) ^ u & 0x2c2;
            acc -= Integer.rotateLeft(acc, b & 0x1f) + (u >>> (u & 0x1f));
            key = u ^ u + u;
            // The cast keeps the low 8 bits of (rotateLeft(acc, 2) - key) ^ x; the subtraction
            // happens before the xor.
            out[i] = (byte) (Integer.rotateLeft(acc, 2) - key ^ x);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read back to front, into tokens.
     * @param s input string
     * @return an array of token strings
     */
    public String[] splitTokens(String s) {
        int g = state;
        int reverseBytes = Integer.reverseBytes(g);
        int acc = 940281204;
        int r = reverseBytes ^ 0x380b8d74;
        if (s == null) s = "";

        int limit = Math.min(s.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder t = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Reads from the end of the 64-character prefix, so tokens hold characters in reverse
            // order: for "abc" the buffer receives c, b, a.
            char c = s.charAt(limit - 1 - i);

            int w = r ^ (state + r) * 731 - ((g | r) ^ g & 0x250);
            // shift is the character's low five bits, for example 'A' (65) gives 1; g >>= shift is
            // an arithmetic shift, so a negative g stays negative.
            int shift = c & 0x1f;
            g >>= shift;
            acc -= g * w;
            int u = w + (g << shift);
            Integer.reverse(c);
            Integer.bitCount(state);
            for (int j = 0; j < 4; j++) {
                u -= acc + u + Integer.rotateLeft(u, state & 0x1f);
            }

            r = u - Integer.rotateRight(acc, shift);

            t.append(c);

            // The token closes when bit 1 of (rotateLeft(acc, 7) - r) ^ g is clear, after the
            // current character has been appended.
            if (((Integer.rotateLeft(acc, 7) - r ^ g) & 2) == 0) {
                toks.add(t.toString());
                t.setLength(0);
            }
        }

        if (t.length() > 0) toks.add(t.toString());
        return toks.toArray(new String[0]);
    }

    /**
     * Combines two ints into a long; part of the result is the gcd of two derived offsets.
     * @param x first value
     * @param y second value
     * @return combined long
     */
    public long pairHash(int x, int y) {
        int[] arr2 = new int[2];
        int b1 = x ^ y ^ state;
        int b2 = Integer.reverseBytes(b1) ^ 0x380b8f9f;
        // >> binds before ^, so b2 is shifted right by the low five bits of x before the xors.
        int b3 = 0x380b8f9f ^ b2 >> (x & 0x1f) ^ Integer.rotateRight(b1, state & 0x1f);

        int h1 = b3 - (b3 - state - (b3 ^ b1));
        int h2 = b2 - (state ^ b2);
        arr2[0] = h2 - h1;
        arr2[1] = Integer.bitCount(h1) ^ h1;

        // Both arr2 slots and b1 are added to h2, so h2 grows by arr2[0] + arr2[1] + 2 * b1,
        // wrapping on overflow.
        for (int i = 0; i < 2; i++) {
            h2 += arr2[i] + b1;
        }

        int h3 = (h2 + b1) * 465;

        // Offsets use the low bytes of b1 and h1; after widening and +1 both operands are at least
        // 1, so the gcd loop ends and yields at least 1.
        long xLong = Math.abs((long) x) + (b1 & 0xff) + 1L;
        long yLong = Math.abs((long) y) + (h1 & 0xff) + 1L;

        // Euclid's algorithm.
        long z;
        while (yLong != 0) {
            z = xLong % yLong;
            xLong = yLong;
            yLong = z;
        }

        // The int term is sign-extended before the xor with the long gcd.
        return xLong ^ (b1 ^ Integer.rotateLeft(h1, 29) ^ h3);
    }

    /**
     * Sorts up to 32 values into 16 buckets; each stored value is the input xor the mixing state.
     * @param refs input values
     * @return bucket index to stored values
     */
    public Map<Integer, List<Integer>> bucketIndex16(int[] refs) {
        int q = state;
        int reverseBytes = Integer.reverseBytes(q);
        int acc = 940281323;
        int v = reverseBytes ^ 0x380b8deb;

        int n = (refs == null) ? 0 : Math.min(refs.length, 32);

        // TreeMap keeps bucket keys in ascending order, and only buckets that receive a value
        // appear in the map.
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int ref = refs[i];
            int t = v + ((q + q) * 265 ^ (Integer.reverseBytes(ref) ^ q));
            int u = t ^ (q ^ t);
            for (int j = 0; j < 2; j++) {
                // When u - state is at most acc, q becomes u ^ u, which is 0; otherwise acc is
                // rewritten. The test is repeated with the changed values in the second round.
                if (u - state <= acc) q = u ^ u;
                else acc = (acc | q) ^ q & 0x259;
            }

            int rotated = Integer.rotateLeft(q, u & 0x1f);
            q = (q ^ Integer.reverse(state)) + rotated;
            v = u + (u << (state & 0x1f)) + acc * acc;

            // Masking keeps the index non-negative.
            int idx = ((Integer.rotateLeft(acc, 23) + v ^ q) & 0x7fffffff) % 16;
            List<Integer> bucket = m.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                m.put(idx, bucket);
            }
            // The stored value is ref xored with v as it stands after this element's step; within
            // a bucket, values keep input order.
            bucket.add(Integer.valueOf(ref ^ v));
        }

        return m;
    }

    /**
     * Folds up to 32 longs into one long.
     * @param data input
     * @return folded long
     */
    public long foldLongArray(long[] data) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int acc = 940281563;
        int b = reverseBytes ^ 0x380b8edb;

        int n = (data == null) ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            long v = data[i];
            // Folds the long into an int by xoring its high and low halves before mixing.
            int folded = (int) (v ^ v >>> 32);

            int t = a ^ a * acc + (acc ^ acc);
            parts[0] = Integer.bitCount(folded) ^ acc;
            parts[1] = Integer.bitCount(acc) ^ b;
            parts[2] = t ^ acc;
            for (int j = 0; j < 3; j++) {
                acc = Integer.reverse(parts[j]) ^ b;
            }
            acc -= ((acc | acc) ^ acc & 0x37) + (state + t);
            // The last element's u feeds a, and a then starts the next element's t, so the
            // elements are chained in input order.
            int u = t + (folded + t ^ Integer.rotateLeft(t, t & 0x1f));
            a = Integer.rotateRight(u ^ state * u + acc * u, acc & 0x1f);
        }

        // The high half is (rotateLeft(acc, 13) - b) ^ a, and the low half is acc masked so it is
        // not sign-extended.
        return (long) (Integer.rotateLeft(acc, 13) - b ^ a) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts the first 64 characters into 8 bins; the characters themselves do not change the bins.
     * @param raw text
     * @return 8 bins
     */
    public int[] charHistogram8(String raw) {
        int s1 = state;
        int reverse = Integer.reverse(s1);
        int acc = 940281534;
        int s2 = reverse ^ 0x380b8ebe;
        if (raw == null) raw = "";

        int n = Math.min(raw.length(), 64);
        int[] out = new int[8];
        for (int i = 0; i < n; i++) {
            raw.charAt(n - 1 - i);
            s1 -= Integer.rotateLeft(s2, acc & 0x1f);
            for (int round = 4; round > 0; round--) {
                // acc << (state & 0x1f) is compared with the round counter 4..1, so the choice
                // between updating acc and updating s1 can change from round to round.
                if (acc << (state & 0x1f) <= round) {
                    acc -= s2 * s2 - Integer.rotateRight(acc, acc & 0x1f);
                } else {
                    s1 += acc + round - ((state | s2) ^ s2 & 0x173);
                }
            }
            int t = s2 ^ state + s1 - (s2 >> (acc & 0x1f));
            int u = t + (t - t);
            s2 = u + ((Integer.reverseBytes(s1) ^ u) - (acc + u));
            for (int j = 0; j < 3; j++) {
                s2 ^= (acc + acc) * 147;
            }

            // Bin index is the masked mix % 8, so 0..7, and each step adds (s2 & 3) + 1, between 1
            // and 4.
            out[((Integer.rotateLeft(acc, 18) ^ s1 ^ s2) & 0x7fffffff) % 8] += (s2 & 3) + 1;
        }

        return out;
    }

    /**
     * Mixes a single int with the state along one of three paths.
     * @param value input value
     * @return mixed value
     */
    public int scrambleInt(int value) {
        int x = state ^ value;
        int key = Integer.bitCount(x) ^ 0x380b8f88;
        int t = key + ((940281736 >> (state & 0x1f)) - (key >>> (x & 0x1f)));
        int u = x + (940281736 + t) * 623;
        int w = 940281736 - value ^ (Integer.highestOneBit(t) ^ u);
        int rotated = Integer.rotateLeft(t, state & 0x1f);
        int z = rotated + (t & 0x1a9 ^ (t | state));
        // branch is the low two bits of z * value: 0 replaces u with a rotation of z, 1 subtracts
        // from w, and 2 or 3 shift w right without sign.
        int branch = z * value & 3;
        if (branch != 0) {
            if (branch != 1) {
                w >>>= state & 0x1f;
            } else {
                w -= Integer.lowestOneBit(value) ^ u ^ (u ^ u);
            }
        } else {
            u = Integer.rotateLeft(z, value & 0x1f);
        }
        // - binds before ^, so the result is (rotateLeft(w, 27) - z) ^ u.
        return Integer.rotateLeft(w, 27) - z ^ u;
    }

    /**
     * Counts the first 64 characters into 7 bins; the characters themselves do not change the bins.
     * @param data text
     * @return 7 counts
     */
    public int[] histogram7(String data) {
        int k = state;
        int acc = 0x380b8e94 ^ Integer.bitCount(k);
        if (data == null) data = "";

        int n = Math.min(data.length(), 64);
        int[] hist = new int[7];

        for (int i = 0; i < n; i++) {
            data.charAt(i);
            int t = ((state | acc) ^ acc & 0x276) - ((k | acc) ^ k & 0xc3);
            Integer.bitCount(t);
            for (int j = 0; j < 4; j++) {
                t = (t & 0x311 ^ (t | state)) - Integer.rotateLeft(acc, state & 0x1f);
            }
            // The index is masked to be non-negative and then taken % 7, so 0..6, and each
            // character adds (acc & 3) + 1 to one bin.
            hist[((Integer.rotateLeft(t ^ k * state + Integer.rotateRight(k, state & 0x1f), 11) ^ k ^ acc) & 0x7fffffff) % 7] += (acc & 3) + 1;
        }
        return hist;
    }

    /**
     * Folds up to a 16x16 corner of a 2D grid into a long; null rows are skipped.
     * @param mat input
     * @return folded long
     */
    public long digest2D(int[][] mat) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int acc = 940281765;
        int b = reverseBytes ^ 0x380b8fa5;

        // At most 16 rows are read, and in each row at most its first 16 columns, so ragged rows
        // are allowed; a null grid or null rows add nothing.
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Every cell in the capped corner updates a, b and acc in row-major order, so
                // swapping two cells can change the result.
                int v = mat[i][j];

                int t = state + a ^ v;
                for (int k = 3; k >= 0; k--) {
                    // Four rounds with k from 3 down to 0 compare (bitCount(k) ^ t) with k,
                    // choosing between a subtract form and an xor with b shifted by k.
                    if ((Integer.bitCount(k) ^ t) <= k) a -= state + t + (b + a) * 227;
                    else a = a + t ^ b >> (k & 0x1f);
                }

                int rotated = Integer.rotateRight(b, state & 0x1f);
                int u = t ^ state ^ rotated;
                // a *= b wraps mod 2^32, so a can become zero if, for example, b is zero.
                a *= b;
                acc = u - (((u | b) ^ u & 0x7d) + (a >> (u & 0x1f)));
                for (int k = 0; k < 2; k++) {
                    b += (acc | b) ^ acc & 0x374;
                    acc ^= acc - acc;
                }
            }
        }

        // With no cells read, the result packs the start values of acc, b and a.
        return (long) (Integer.rotateLeft(acc, 2) - b ^ a) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales up to 32 doubles by factors derived from the mixing state.
     * @param values input values
     * @return scaled values
     */
    public double[] scaleDoubles(double[] values) {
        int h1 = state;
        int reverse = Integer.reverse(h1);
        int acc = 940281919;
        int h2 = reverse ^ 0x380b903f;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        double[] scaled = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the double's IEEE-754 bit pattern, and they affect
            // only the rotation in h1.
            int mixV = (int) Double.doubleToLongBits(values[i]);

            int t = acc ^ h1 + h1;
            int u = h2 - ((t | t) ^ t & 0x11c);
            acc = t - ((h1 << (u & 0x1f)) + (state + u) * 405);
            h2 = u ^ acc * 637 + (u ^ h1) ^ (h1 ^ h1);
            h1 = (h1 ^ (Integer.lowestOneBit(h1) ^ h2 ^ state + h2)) + Integer.rotateRight(acc, mixV & 0x1f);

            // The multiplier is 1..128 and the divisor is |h2| + 1 >= 1; widening h2 to double
            // first avoids the int overflow of Math.abs(Integer.MIN_VALUE). For a masked value of
            // 0 and h2 = 3, the value 8.0 becomes 2.0. NaN stays NaN.
            scaled[i] = values[i] * (((Integer.rotateLeft(acc, 12) - h2 ^ h1) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }

        return scaled;
    }

    /**
     * Maps up to 32 ints to new ints, one per input.
     * @param input array
     * @return new array
     */
    public int[] transformInts(int[] input) {
        int bitCount = Integer.bitCount(state);
        int acc = 940281892;
        int key = bitCount ^ 0x380b9024;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = input[i];

            // Precedence gives (key | acc) ^ (key & 0x3ab) ^ (key + x).
            int t = (key | acc) ^ key & 0x3ab ^ key + x;
            int u = acc - (acc + t ^ state * key);
            int w = key + ((u + key) * 145 - (Integer.lowestOneBit(0) ^ key));
            acc = u + (t ^ u ^ Integer.rotateLeft(w, w & 0x1f));
            int mix = ((x | w) ^ w & 0x175) + (t ^ Integer.bitCount(w));
            // key and acc carry into the next element, so each output depends on every earlier
            // input in the array.
            key = w + (Integer.reverseBytes(acc) ^ acc);

            // + binds before ^, so the element is mix ^ (rotateLeft(acc, 28) + key).
            out[i] = mix ^ Integer.rotateLeft(acc, 28) + key;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into pieces chosen by the mixing state.
     * @param s input string
     * @return the pieces in input order
     */
    public String[] splitPieces(String s) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 940281230;
        int key = reverseBytes ^ 0x380b8d8e;
        if (s == null) s = "";

        int limit = Math.min(s.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int t = mix ^ acc;
            int u = key - (((t | c) ^ t & 0x2d4) - (t - acc));
            int w;
            // acc * t wraps, so the signed comparison with u can go either way whatever the signs
            // of acc and t; only the true arm changes acc.
            if (acc * t <= u) {
                w = u - c - (u & 0x1b2 ^ (state | u));
                acc += t * c + t * t;
            } else {
                w = u - (t + u);
            }
            mix = t - (acc - c - (t ^ t));
            int z = w - (state * mix - mix * mix);
            key = ((z | c) ^ z & 0x3cb ^ acc + z) + z;

            cur.append(c);

            // Bit 2 of rotateLeft(acc, 22) ^ mix ^ key decides the cut after the current
            // character.
            if (((Integer.rotateLeft(acc, 22) ^ mix ^ key) & 4) == 0) {
                pieces.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) pieces.add(cur.toString());
        return pieces.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters, read back to front, into pieces chosen by the mixing state.
     * @param s input string
     * @return the pieces in reading order
     */
    public String[] splitPiecesReversed(String s) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 940281835;
        int key = reverse ^ 0x380b8feb;
        if (s == null) s = "";

        int limit = Math.min(s.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Reads the 64-character prefix from its end, so the pieces joined together are that
            // prefix reversed.
            char c = s.charAt(limit - 1 - i);
            int shift = acc & 0x1f;
            // branch is the low two bits of acc rotated right by its own low five bits: 0 replaces
            // acc, 1 changes mix, and 2 or 3 change key.
            int branch = Integer.rotateRight(acc, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key ^= (key + key) * 591 ^ (mix + mix) * 819;
                } else {
                    mix = (mix + key) * 233;
                }
            } else {
                acc = key << shift;
            }
            for (int j = 0; j < 3; j++) {
                mix += acc ^ mix;
                acc += (mix + acc) * 263 - ((mix | key) ^ mix & 0x358);
            }
            key = key - (mix ^ acc) + acc * state;
            acc = state * mix ^ (Integer.reverseBytes(mix) ^ key);
            mix = (state + acc) * 175;

            cur.append(c);

            // + binds before ^, so the test is bit 2 of (rotateLeft(acc, 25) + key) ^ mix.
            if (((Integer.rotateLeft(acc, 25) + key ^ mix) & 4) == 0) {
                pieces.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) pieces.add(cur.toString());
        return pieces.toArray(new String[0]);
    }

    /**
     * Folds up to 32 longs, read back to front, into one long.
     * @param values input values
     * @return folded long
     */
    public long chainLongs(long[] values) {
        int h1 = state;
        int bitCount = Integer.bitCount(h1);
        int acc = 940281825;
        int ri = bitCount ^ 0x380b8fe1;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            // Elements are read from the last of the capped range back to the first.
            long mixL = values[n - 1 - i];
            int mixV = (int) (mixL ^ mixL >>> 32);

            int t = h1 - (ri + acc);
            // When the masked ri is at most t, acc takes in the element; otherwise t does, so each
            // element changes exactly one of them at this step.
            if (((ri | state) ^ ri & 0x340) <= t) {
                int u = acc + (ri + mixV + (ri + state));
                acc = u ^ Integer.rotateLeft(u, state & 0x1f);
            } else {
                t -= t - mixV + (acc << (state & 0x1f));
            }

            int[] hs = new int[4];
            int h2 = t + ((t | acc) ^ t & 0x2ae) + mixV;
            acc ^= acc + acc ^ ((acc | ri) ^ acc & 0x256);

            hs[0] = mixV ^ ri;
            hs[1] = Integer.bitCount(acc) ^ ri;
            hs[2] = ri >>> (state & 0x1f);
            hs[3] = Integer.rotateRight(h2, h2 & 0x1f);

            // All four hs slots are xored into h2, so the element reaches h2 through hs[0] and
            // through the earlier h2 term.
            for (int j = 0; j < 4; j++) {
                h2 ^= hs[j];
            }

            h1 = h2 - ri * ri;
        }

        // The high half is rotateLeft(acc, 2) ^ h1 ^ ri, and the low half is acc masked to stay
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 2) ^ h1 ^ ri) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints with the state.
     * @param a first value
     * @param b second value
     * @return mixed output
     */
    public int combineInts(int a, int b) {
        // a and b enter only through a ^ b, so swapping them gives the same result, and a == b
        // behaves as if x were just state.
        int x = a ^ b ^ state;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 940281344;
        int key = reverseBytes ^ 0x380b8e00;
        int t = x + (x >>> (key & 0x1f));
        for (int j = 0; j < 2; j++) {
            // Each round computes acc = 2 * acc + t, so two rounds give 4 * acc + 3 * t, wrapping
            // mod 2^32.
            acc += acc + t;
        }
        int u = key + (key + key - (key - state)) - Integer.rotateLeft(acc, t & 0x1f);
        int w = u ^ Integer.rotateLeft(t, acc & 0x1f) - (u + acc);
        return t ^ (state + w) * 191 ^ Integer.rotateLeft(acc, 22) ^ w;
    }

    /**
     * Combines (x,y) into a long; part of the result is the gcd of two derived offsets.
     * @param x first value
     * @param y second value
     * @return combined long
     */
    public long pairMix(int x, int y) {
        int d = x ^ y ^ state;
        int dry = Integer.reverse(d);
        int imtervalue = 940281486;
        int math = dry ^ 0x380b8e8e;

        // wet is the low two bits of d * math and selects one of four adjustments; only the last
        // one replaces d.
        int wet = d * math & 3;
        if (wet == 0) {
            math += ((d | math) ^ d & 0x2ce) + (d - state);
        } else if (wet == 1) {
            imtervalue = 0x380b8e8e ^ Integer.rotateRight(math, state & 0x1f);
        } else if (wet == 2) {
            math += (0x380b8e8e ^ x) - (940281486 - math);
        } else {
            d = (940281486 >> (math & 0x1f)) + 57390;
        }

        int score = (d | imtervalue) ^ imtervalue & 0x2a0 ^ (math ^ imtervalue);
        int heat = math + (Integer.reverse(state) ^ imtervalue ^ (math ^ state));
        int total = score + (score ^ heat);

        // Offsets come from the low bytes of total and imtervalue; widening and +1 keep both
        // operands at least 1.
        long xLong = Math.abs((long) x) + (total & 0xff) + 1L;
        long yLong = Math.abs((long) y) + (imtervalue & 0xff) + 1L;

        // Euclid's algorithm.
        long z;
        while (yLong != 0) {
            z = xLong % yLong;
            xLong = yLong;
            yLong = z;
        }

        // total, the rotated imtervalue and heat are xored in as ints, sign-extended to long.
        return xLong ^ (total ^ Integer.rotateLeft(imtervalue, 3) ^ heat);
    }

    /**
     * Splits the first 64 characters, read back to front, into segments chosen by the mixing state.
     * @param s input string
     * @return the segments in reading order
     */
    public List<String> splitSegmentsReversed(String s) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 940281015;
        int key = reverseBytes ^ 0x380b8cb7;
        if (s == null) s = "";

        int limit = Math.min(s.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            // The low two bits of bitCount(key) ^ mix pick one of four updates, and only branch 1
            // takes in the character here.
            int branch = (Integer.bitCount(key) ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        key += Integer.rotateRight(key, mix & 0x1f);
                    } else {
                        acc ^= state * mix;
                    }
                } else {
                    key ^= key + c + (acc ^ key);
                }
            } else {
                mix -= key ^ key;
            }
            for (int j = 0; j < 4; j++) {
                mix ^= acc - mix ^ (key ^ acc);
                key -= Integer.rotateRight(acc, mix & 0x1f);
            }
            key = ((state | key) ^ key & 0x153) - Integer.rotateRight(key, key & 0x1f);
            // The character also sets the rotation of mix, so after this line every character has
            // entered the state twice.
            mix = (Integer.rotateLeft(mix, c & 0x1f) ^ Integer.rotateLeft(acc, acc & 0x1f)) + (acc - key);

            buf.append(c);

            // The segment closes when bit 1 of (rotateLeft(acc, 21) - key) ^ mix is clear.
            if (((Integer.rotateLeft(acc, 21) - key ^ mix) & 2) == 0) {
                segs.add(buf.toString());
                buf.setLength(0);
            }
        }

        if (buf.length() > 0) segs.add(buf.toString());
        return segs;
    }

    /**
     * Generates a deterministic sequence of up to 64 longs.
     * @param count number of values to generate (capped to 0..64)
     * @return generated values
     */
    public List<Long> sequenceAlt(int count) {
        int x = state ^ count;
        int bitCount = Integer.bitCount(x);
        int acc = 940281724;
        int key = bitCount ^ 0x380b8f7c;

        List<Long> out = new ArrayList<>();
        // Same clamp as the other generators: negative counts give an empty list and large ones
        // stop at 64.
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            // >> binds before &, so branch is two bits of acc taken after an arithmetic shift by
            // key & 0x1f.
            int branch = acc >> (key & 0x1f) & 3;
            if (branch == 0) {
                key = (key & 0x202 ^ (key | acc)) + (acc ^ state);
            } else if (branch == 1) {
                x -= x - state ^ (x ^ key);
            } else if (branch == 2) {
                key += (Integer.reverse(acc) ^ acc) + (acc & 0x20 ^ (state | acc));
            } else if (branch != 3) {
                int rotated = Integer.rotateLeft(acc, x & 0x1f);
                x -= acc ^ Integer.lowestOneBit(acc) ^ rotated;
            }
            // The index i is folded into key, so two steps with equal x and key still diverge.
            key -= ((state | x) ^ x & 0x2f) + x * i;
            for (int j = 0; j < 2; j++) {
                x ^= (x | x) ^ x & 0xa2;
            }
            int rotated = Integer.rotateLeft(x, key & 0x1f);
            x -= rotated + i ^ x + x;
            acc = rotated + (rotated >> (rotated & 0x1f) ^ (Integer.reverse(key) ^ key));
            // Packs rotateLeft(acc, 7) ^ x ^ key into the high half and the masked acc into the
            // low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 7) ^ x ^ key) << 32 ^ acc & 0xffffffffL));
        }

        return out;
    }

    /**
     * Builds one printable character (32..95) per input character, reading the first 64 characters back to front.
     * @param s input string
     * @return a printable string as long as the scanned part
     */
    public String encodeAscii(String s) {
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 940281198;
        int m = reverseBytes ^ 0x380b8d6e;
        if (s == null) s = "";

        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are read back to front, so output character i comes from input character
            // limit - 1 - i.
            char c = s.charAt(limit - 1 - i);

            // m takes in the character through acc - c before the product terms, and the result
            // wraps on overflow.
            m -= (m + m) * 921 + (acc - c);
            int t = m * c ^ (Integer.reverse(state) ^ m);
            int u = t + (c * acc ^ state + t);
            acc ^= m * u;
            for (int j = 0; j < 2; j++) {
                m ^= (acc << (acc & 0x1f)) - (m + m);
            }

            // Masking to 6 bits gives 0..63, and adding 32 maps that to 32..95, so every output
            // character is printable ASCII.
            out.append((char) (((Integer.rotateLeft(acc, 23) ^ u ^ m) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns the last index among the first 32 whose mixing signature equals the needle.
     * @param haystack array to scan; only its length matters
     * @param needle value to match
     * @return found index or -1
     */
    public int findIndex(final int[] haystack, final int needle) {
        int h1 = state ^ needle;
        int bitCount = Integer.bitCount(h1);
        int h2 = 940280984;
        int h3 = bitCount ^ 0x380b8c98;

        // At most the first 32 positions are tried; a null or empty array returns -1.
        int n = (haystack == null) ? 0 : Math.min(haystack.length, 32);

        int foundIndex = -1;
        for (int i = 0; i < n; i++) {
            int mixV = haystack[i];

            // h1, h2 and h3 evolve from state ^ needle and the loop index only, so the signature
            // at each position is fixed for a given needle and state.
            int t = h1 + (h1 * h1 - (Integer.reverse(state) ^ h3));
            h2 -= t >>> (h2 & 0x1f);
            h1 = t ^ ((state | t) ^ t & 0x26c) + ((t | h2) ^ t & 0x359);

            for (int j = 0; j < 4; j++) {
                h1 -= h3 + h2;
                h2 += h3 - h1 + Integer.rotateRight(h2, j & 0x1f);
            }

            // foundIndex is overwritten on every match, so the last matching position wins.
            if ((Integer.rotateLeft(h2, 21) ^ h1 ^ h3) == needle) foundIndex = i;
        }
        return foundIndex;
    }

    /**
     * Reduces up to 32 longs into a single long.
     * @param data input
     * @return reduced long
     */
    public long reduceLongs(long[] data) {
        int e1 = state;
        int reverse = Integer.reverse(e1);
        int e2 = 940281873;
        int e3 = reverse ^ 0x380b9011;

        int n = (data == null) ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            long v = data[i];
            // Xors the long's high and low halves into one int before mixing.
            int folded = (int) (v ^ v >>> 32);

            int t = e2 - (e2 + state) * 215;
            e3 = e1 - state;
            int mode = e1 - e1 & 3;
            switch (mode) {
                case 0 -> t += (t + folded) * 703 ^ t * t;
                case 1 -> e1 ^= e3 + folded;
                case 2 -> e1 += t + folded;
                case 3 -> t -= (t + t) * 563 ^ (e3 + folded) * 303;
                default -> e3 += (e1 | t) ^ e1 & 0x70;
            }

            int u = t + (folded ^ e3);
            // u + u + x equals 2u + x, so e2 becomes -u minus the masked term, wrapping on
            // overflow.
            e2 = u - (u + u + ((u | u) ^ u & 0x2b4));
        }
        // The high half is (rotateLeft(e2, 12) - e3) ^ e1, and the low half is e2 masked to stay
        // unsigned.
        return (long) (Integer.rotateLeft(e2, 12) - e3 ^ e1) << 32 ^ e2 & 0xffffffffL;
    }

    /**
     * Sorts up to 32 values into 10 buckets; each stored value is the input xor the mixing state.
     * @param refs input values
     * @return bucket index to stored values
     */
    public Map<Integer, List<Integer>> bucketIndex10(int[] refs) {
        int q = state;
        int acc = Integer.reverseBytes(q) ^ 0x380b8eb5;

        int n = (refs == null) ? 0 : Math.min(refs.length, 32);

        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int ref = refs[i];
            // acc is xored with the same constant before each element, so the constant's effect
            // cancels over every two elements unless the rounds below change acc.
            acc ^= 0x380b8e95;
            for (int round = 2; round > 0; round--) {
                if (q - 940281525 != round) {
                    acc ^= (Integer.reverse(940281525) ^ acc) + (940281525 >>> (ref & 0x1f));
                } else {
                    acc -= Integer.lowestOneBit(acc) ^ q;
                }
            }
            int t = ((0x380b8eb5 | acc) ^ 0x2b1) + (q + acc) * 595;
            for (int j = 0; j < 3; j++) {
                // Each of the three rounds compares 940281525 + t with acc; on a mismatch acc is
                // set to a fixed constant, otherwise it is reduced.
                if (940281525 + t != acc) {
                    acc = 940280832;
                } else {
                    acc -= (t | j) ^ t & 0xf6;
                }
            }
            // q carries to the next element and feeds both the next t and the bucket index.
            q = t - 940281525 - (state + acc) + t;

            // Masking keeps the index non-negative.
            int idx = ((Integer.rotateLeft(940281525, 28) - acc ^ q) & 0x7fffffff) % 10;
            List<Integer> bucket = m.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                m.put(idx, bucket);
            }
            // The stored value is ref xored with acc as it stands for this element, added in input
            // order to its bucket.
            bucket.add(Integer.valueOf(ref ^ acc));
        }

        return m;
    }

    /**
     * Scales up to 32 doubles by factors derived from the mixing state.
     * @param values input
     * @return scaled values
     */
    public double[] scaleDoublesAlt(double[] values) {
        int bitCount = Integer.bitCount(state);
        int h2 = 940281769;
        int h1 = bitCount ^ 0x380b8fa9;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        double[] results = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern enter the mixing, through r1 and
            // h1.
            int mixV = (int) Double.doubleToLongBits(values[i]);
            int r1 = (h1 + mixV) * 369 - (state + h1 + Integer.rotateLeft(h2, h2 & 0x1f));
            for (int j = 0; j < 2; j++) {
                // The first round compares r1 itself with 19 and the second r1 >> 1, each time
                // with the r1 left by the round before.
                if (r1 >> (j & 0x1f) >= 19) {
                    r1 -= state * h2;
                } else {
                    r1 ^= (state + h1) * 791 - Integer.rotateLeft(h2, r1 & 0x1f);
                }
            }

            int t = h1 - (Integer.lowestOneBit(h1) ^ h2);
            h2 += r1 - state - ((r1 | r1) ^ r1 & 0x183);
            h1 = (Integer.reverse(r1) ^ r1) - (t & 0x1f1 ^ (mixV | t));

            // The factor is 1..128 over |h1| + 1, with h1 widened to double so Integer.MIN_VALUE
            // cannot overflow; a zero input stays zero.
            results[i] = values[i] * (((Integer.rotateLeft(h2, 4) - h1 ^ r1) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
        }

        return results;
    }

    /**
     * Splits the first 64 characters into runs chosen by the mixing state.
     * @param s input string
     * @return the runs in input order
     */
    public List<String> splitRuns(String s) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 940281784;
        int key = reverseBytes ^ 0x380b8fb8;
        if (s == null) s = "";

        int limit = Math.min(s.length(), 64);
        List<String> runs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int shift = c & 0x1f;
            int t = key - Integer.rotateLeft(acc, shift);
            int u = acc + (Integer.rotateLeft(acc, shift) - (t + t) * 327);
            // - binds before &, so branch is (t - c) & 3, which picks which of mix, u or t changes
            // for this character.
            int branch = t - c & 3;
            if (branch == 0) {
                mix ^= state ^ t;
            } else if (branch == 1) {
                u += t + c;
            } else if (branch == 2) {
                mix -= t + mix;
            } else if (branch != 3) {
                t = state * u ^ (Integer.highestOneBit(u) ^ u);
            } else {
                mix ^= mix - state;
            }
            int w = u ^ (state + mix) * 537;
            acc = w ^ w - mix;
            key = t ^ (acc + acc) * 563;
            // Three rounds compare the masked acc with key, taking key down or rotating mix, so
            // key and mix can both change in one character.
            for (int j = 0; j < 3; j++) {
                if (((acc | mix) ^ acc & 0x382) <= key) {
                    key -= key ^ acc;
                } else {
                    mix ^= Integer.rotateLeft(mix, mix & 0x1f);
                }
            }

            cur.append(c);

            // Mask 7 needs the three low bits of (rotateLeft(acc, 9) - key) ^ mix all clear before
            // a run closes.
            if (((Integer.rotateLeft(acc, 9) - key ^ mix) & 7) == 0) {
                runs.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) runs.add(cur.toString());
        return runs;
    }

    /**
     * Splits the first 64 characters, read back to front, into blocks chosen by the mixing state.
     * @param s input string
     * @return the blocks in reading order
     */
    public String[] splitBlocks(String s) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 940281924;
        int key = reverseBytes ^ 0x380b9044;
        if (s == null) s = "";

        int limit = Math.min(s.length(), 64);
        List<String> blocks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Reads back to front, so the blocks joined together give the 64-character prefix
            // reversed.
            char c = s.charAt(limit - 1 - i);
            int t = acc + (Integer.reverseBytes(mix) ^ mix);
            acc = t ^ t * t;
            Integer.rotateLeft(mix, acc & 0x1f);
            // mix is rebuilt from state and key only, and key is never reassigned here, so mix
            // starts from the same value before each character's two rounds.
            mix = (state + key) * 455;
            // The two rounds, with round going 2 then 1, mix acc into mix, so the cut test below
            // depends on acc and through it on every earlier step.
            for (int round = 2; round > 0; round--) {
                mix = ((mix | acc) ^ acc & 0x9b) - (acc - round);
            }

            cur.append(c);

            if (((Integer.rotateLeft(acc, 28) - key ^ mix) & 4) == 0) {
                blocks.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) blocks.add(cur.toString());
        return blocks.toArray(new String[0]);
    }

    /**
     * Generates a deterministic sequence of up to 64 longs.
     * @param count number of values to generate (capped to 0..64)
     * @return generated values
     */
    public List<Long> generateLongs(int count) {
        int a = state ^ count;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 940281136;
        int key = reverseBytes ^ 0x380b8d30;

        List<Long> out = new ArrayList<>();

        // Negative counts give an empty list and counts above 64 stop at 64; count is also xored
        // into the start value a.
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // The loop runs once, with j = 1, updating a from b and then b from a wrapped product
            // with state.
            for (int j = 1; j > 0; j--) {
                a -= (b | a) ^ b & 0x30c ^ (b ^ a);
                b = b * state ^ key >>> (key & 0x1f);
            }

            int h1 = Integer.rotateLeft(b, state & 0x1f);
            key = h1 & 0x342 ^ (h1 | b);
            b += b + a;
            // Packs (rotateLeft(b, 18) + key) ^ a into the high half and b, masked to stay
            // unsigned, into the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 18) + key ^ a) << 32 ^ b & 0xffffffffL));
        }

        return out;
    }
}
