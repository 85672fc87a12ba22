/*
 * Deterministic integer mixing over strings, byte, int, long and double arrays, int grids and
 * string maps, producing hash ints, packed longs, printable strings, chunk lists, counts or
 * re-keyed maps. Each method is self-contained: it derives starting registers from the public seed
 * field, often XORed with a salt or seedNum, folds the input one element at a time through
 * arithmetic, bitwise and rotate steps, and builds its output from the final or running register
 * values. The only state shared between methods is seed, read on every call, so no call order is
 * needed, but reassigning seed changes later results. Strings and seedNum counts are capped at 64,
 * arrays at 32 elements, grids at 16 by 16, while maps are walked in full. Null strings, prefixes
 * and arrays are treated as empty, and a null map gives an empty map.
 */
package hashing15;

import app.hash66.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded integer mixing routines over strings, arrays and maps.
 */
public final class Hasher {
    /**
     * Read by every method as part of its starting state; being public and non-final, it can be
     * reassigned by callers, after which the same input gives different results.
     */
    public int seed = 788036;
    /**
     * Final, so it is fixed when the object is built and cannot change afterwards.
     */
    public final long offset;

    /** Creates a hasher with its fixed offset. */
    public Hasher() {
        this.offset = 2659724L;
    }


    /**
	 * Hash chars and return int.
	 *
	 * @param s the input string
	 * @param salt the salt value
	 * @return the result int
	 */
	public int hashChars(String s, int salt) {
        // Salt and seed combine by XOR, so a salt of 0 starts h at the seed itself and each set
        // salt bit flips the matching seed bit.
        int h = salt ^ seed;
        int bits = Integer.bitCount(h);
        int acc = 2659784;
        int state = bits ^ 0x2895c8;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters feed the hash, so strings that agree on those hash alike; a
        // null string became empty above, giving n = 0 and a result built from the starting
        // registers alone.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Subtraction binds tighter than XOR and & tighter than ^, so this is acc ^ ((h -
            // state) - ((state | c) ^ (state & 0x14e))), and it uses h before the next line
            // changes it.
            int next = acc ^ h - state - ((state | c) ^ state & 0x14e);
            h ^= (state | h) ^ state & 0x6a;
            // The character reaches acc both through next and through the shift distance c & 0x1f,
            // which lies from 0 to 31.
            acc = next + (state >> (c & 0x1f));
            int rounds = 3;
            // A while loop that starts with rounds = k and breaks at 0 runs its body k times, here
            // three; the same counted shape recurs in later methods.
            while (true) {
                int left = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                h += acc * state;
                // Since state | state is state, this equals state with the bits of 0x235 cleared
                // (x & m ^ x is x & ~m), so repeating it in later rounds changes nothing further.
                state = state & 0x235 ^ (state | state);
                rounds = left;
            }
        }
        // Parsed as (rotateLeft(acc, 4) + state) ^ h, because + binds tighter than ^.
        return Integer.rotateLeft(acc, 4) + state ^ h;
    }

    /**
	 * Reverse mix.
	 *
	 * @param s the input string
	 * @param salt the salt value
	 * @return the result int
	 */
	public int reverseMix(String s, int salt) {
        int h = salt ^ seed;
        int bits = Integer.bitCount(h);
        int acc = 2660016;
        int state = bits ^ 0x2896b0;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Characters are read back to front: for "abc", i = 0, 1, 2 read 'c', 'b', 'a'; for a
            // string over 64 characters, the first 64 are reversed, not the last 64.
            char c = s.charAt(n - 1 - i);
            int rounds = 3;
            // Shift binds tighter than &, so mode is (h >> (h & 31)) & 3, from 0 to 3; modes 2 and
            // 3 both reset acc, mode 1 refolds h and mode 0 folds acc into state.
            int mode = h >> (h & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    acc = (seed ^ h) + (c + state);
                } else {
                    h = h & 0x27c ^ (seed | h);
                }
            } else {
                state ^= acc;
            }
            while (true) {
                int left = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state ^= state ^ state;
                // left is 2, 1 and 0 over the three rounds, so each round subtracts a different
                // amount, h + left, from the masked acc term.
                acc ^= ((state | acc) ^ state & 0x327) - (h + left);
                rounds = left;
            }
            // h ^ h is zero, so t is the negation of ((acc | h) ^ (acc & 0x2b8)).
            int t = (h ^ h) - ((acc | h) ^ acc & 0x2b8);
            // The rotate distance comes from t itself; rotateRight uses only the low five bits of
            // its distance, matching the explicit & 0x1f.
            state = t - (Integer.rotateRight(t, t & 0x1f) + (Integer.bitCount(seed) ^ acc));
            acc += state;
        }
        // Evaluated left to right as (rotateLeft(acc, 11) ^ h) ^ state; XOR is associative, so the
        // grouping does not change the value.
        return Integer.rotateLeft(acc, 11) ^ h ^ state;
    }

    /**
	 * Build longs.
	 *
	 * @param seedNum the seedNum value
	 * @return the built list longs
	 */
	public List<Long> buildLongs(int seedNum) {
        // seedNum serves twice, as key material XORed with seed here and as the output length
        // below.
        int x = seed ^ seedNum;
        int bits = Integer.bitCount(x);
        int a = 2660363;
        int b = bits ^ 0x28980b;
        List<Long> out = new ArrayList<Long>();
        // The length is seedNum clamped to 0..64: -3 yields an empty list, 10 yields ten longs and
        // 500 yields 64.
        int n = Math.min(64, Math.max(0, seedNum));
        for (int j = 0; j < n; j++) {
            // idx counts down from n - 1 to 0, so for n = 3 the loop sees idx 2, 1, 0.
            int idx = n - 1 - j;
            int step = a - (a ^ x);
            Integer.lowestOneBit(seed);
            b = ((a | x) ^ a & 0x111) - (b - a);
            for (int k = 0; k < 2; k++) {
                b ^= Integer.rotateRight(x, step & 0x1f);
            }
            // reverseBytes swaps the byte order of seed, e.g. 0x11223344 becomes 0x44332211; idx
            // enters through (step + idx) * 439.
            a = step + ((step + idx) * 439 ^ (Integer.reverseBytes(seed) ^ x));
            x += idx * x ^ (b ^ x);
            // High 32 bits hold rotateLeft(a, 7) ^ x ^ b and low 32 bits hold a; the 0xFFFFFFFFL
            // mask stops a negative a sign-extending over the high half, so a = -1 puts 0xFFFFFFFF
            // in the low word and leaves the high word as computed.
            long packed = ((long) (Integer.rotateLeft(a, 7) ^ x ^ b) << 32) ^ (a & 0xFFFFFFFFL);
            out.add(packed);
        }
        return out;
    }

    /**
	 * Scramble text.
	 *
	 * @param s the input string
	 * @return the result string
	 */
	public String scrambleText(String s) {
        int a = seed;
        int rev = Integer.reverse(a);
        int acc = 2659941;
        int b = rev ^ 0x289665;
        if (s == null) {
            s = "";
        }

        // At most 64 characters are encoded and they are read back to front, so the output has one
        // character per character read, in reversed order.
        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Parsed as (b | acc) ^ (acc & 0x40), since & binds tighter than ^ and ^ tighter than
            // |.
            int mask = (b | acc) ^ acc & 0x40;
            int t = acc + (seed + a + (c + mask) * 257);
            acc = t + ((t >> (t & 0x1f)) - (a << (a & 0x1f)));
            int rounds = 2;
            // The do-while body runs twice: after the first pass --rounds gives 1 and loops, after
            // the second it gives 0 and stops.
            do {
                int u = a + acc * mask;
                a = u + ((u | acc) ^ u & 0x24e);
            } while (--rounds > 0);
            int base = seed;
            b = mask ^ (mask >> (base & 0x1f)) + (a + acc) * 627;
            // mode is (acc >> (a & 31)) & 3, and each of the four values selects its own update of
            // a, b or acc.
            int mode = acc >> (a & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        a -= Integer.rotateLeft(b, acc & 0x1f);
                    } else {
                        b -= acc >> (b & 0x1f);
                    }
                } else {
                    b = acc * acc;
                }
            } else {
                acc ^= (a | base) ^ a & 0x29c;
            }
            a += (acc | a) ^ acc & 0x2c5;
            // & 63 keeps 0..63, so every output character lies from space (32) to underscore (95)
            // in ASCII.
            int v = (Integer.rotateLeft(acc, 15) ^ a ^ b) & 63;
            out.append((char) (32 + v));
        }
        return out.toString();
    }

    /**
	 * Mix bytes.
	 *
	 * @param in the in value
	 * @param salt the salt value
	 * @return the computed byte[]
	 */
	public byte[] mixBytes(byte[] in, int salt) {
        int a = salt ^ seed;
        Integer.reverseBytes(a);
        // Up to 32 bytes are mixed and the output has the same length; a null array gives an empty
        // array.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        int b = 2660153;
        for (int j = 0; j < n; j++) {
            // bb is a signed byte, so in int arithmetic 0xFF acts as -1 and 0x80 as -128.
            byte bb = in[j];
            int sum = a + b;
            b ^= Integer.highestOneBit(seed) ^ sum;
            int rounds = 4;
            while (true) {
                int left = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // left goes 3, 2, 1, 0 over the four rounds, so this branch needs b * left to
                // equal exactly 7 in int arithmetic; there a becomes (b ^ bb) - a, since a - (a +
                // a - y) is y - a.
                if (b * left == 7) {
                    a -= a + a - (b ^ bb);
                } else {
                    a += Integer.reverse(a) ^ sum;
                }
                rounds = left;
            }
            int d = sum - Integer.rotateLeft(b, sum & 0x1f);
            // Without overflow this is a <= 0, but wrap-around can change it: a = 1 and d =
            // Integer.MAX_VALUE give a negative sum and take this branch.
            if (a + d <= d) {
                Integer.reverse(seed);
                Integer.rotateLeft(d, b & 0x1f);
                // b ^ b is zero, so on this branch d is reset to 0 before the output byte is
                // formed.
                d = b ^ b;
            } else {
                b ^= b * d;
            }
            a ^= a - d + (b - b);
            // The cast keeps the low 8 bits of (rotateLeft(b, 19) + d) ^ a.
            out[j] = (byte) (Integer.rotateLeft(b, 19) + d ^ a);
        }
        return out;
    }

    /**
	 * Hash bytes.
	 *
	 * @param in the in value
	 * @param salt the salt value
	 * @return the computed byte[]
	 */
	public byte[] hashBytes(byte[] in, int salt) {
        int a = salt ^ seed;
        int rb = Integer.reverseBytes(a);
        int b = 2660586;
        int c = rb ^ 0x2898ea;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int j = 0; j < n; j++) {
            byte bb = in[j];
            int rounds = 4;
            while (true) {
                int left = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // For a shift of 1 to 31, >>> makes the left side non-negative while the
                // comparison stays signed, so a negative b sends every such round to the else
                // branch.
                if (a >>> (seed & 0x1f) <= b) {
                    a = a - b + c * b;
                } else {
                    a ^= a - b;
                }
                rounds = left;
            }
            b -= (a << (c & 0x1f)) - Integer.rotateRight(c, seed & 0x1f);
            // Parsed as c ^ (((b | c) ^ (b & 0x97)) - (lowestOneBit(b) ^ b)); lowestOneBit(b) ^ b
            // clears the lowest set bit of b, e.g. 12 (binary 1100) gives 8.
            int d = c ^ ((b | c) ^ b & 0x97) - (Integer.lowestOneBit(b) ^ b);
            int e = (seed + d) * 355;
            a -= Integer.rotateRight(d, a & 0x1f) ^ e;
            // Parsed as (a + a) ^ bb, with bb sign-extended to int.
            c = a + a ^ bb;
            // mode is (c << (a & 31)) & 3: a shift of 2 or more always gives 0, a shift of 1 gives
            // only 0 or 2, so modes 1 and 3 need a shift of 0.
            int mode = c << (a & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        b ^= a << (bb & 0x1f) ^ c * a;
                    } else {
                        c ^= Integer.rotateLeft(b, seed & 0x1f);
                    }
                } else {
                    b += bb ^ c;
                }
            } else {
                b += ((b | c) ^ b & 0xbe) + Integer.rotateRight(a, b & 0x1f);
            }
            out[j] = (byte) (Integer.rotateLeft(b, 28) + c ^ a);
        }
        return out;
    }

    /**
	 * Split chunks.
	 *
	 * @param s the input string
	 * @return the array of string
	 */
	public String[] splitChunks(String s) {
        int a = seed;
        int b = 0x28991f ^ Integer.bitCount(a);
        if (s == null) {
            s = "";
        }
        // At most 64 characters are split, read back to front, so each chunk holds characters in
        // reversed order.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] terms = new int[2];
            char c = s.charAt(n - 1 - i);
            // seed & 0x1f does not change during the loop, so every character shifts a by the same
            // distance, and >> copies the sign bit of a.
            int shifted = a >> (seed & 0x1f);
            b = Integer.lowestOneBit(b) ^ a ^ seed * shifted;
            terms[0] = (shifted | shifted) ^ shifted & 0x131;
            terms[1] = Integer.bitCount(c) ^ shifted;
            for (int k = 0; k < 2; k++) {
                a = seed ^ shifted ^ b - terms[k];
            }
            // Parsed as shifted ^ (rotateLeft(b, shifted & 31) + (b - a)).
            int d = shifted ^ Integer.rotateLeft(b, shifted & 0x1f) + (b - a);
            cur.append(c);
            // A chunk closes when the low three bits of (rotateLeft(d, 15) + b) ^ a are all zero;
            // the character was appended first, so no chunk is ever empty.
            if (((Integer.rotateLeft(d, 15) + b ^ a) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last boundary form a final chunk, so the chunks joined in order
        // spell the first min(length, 64) characters reversed, e.g. "abc" could give ["cb", "a"].
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
	 * Digest text.
	 *
	 * @param s the input string
	 * @return the result string
	 */
	public String digestText(String s) {
        int a = seed;
        Integer.reverse(a);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        int b = 2660049;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int rounds = 2;
            int d;
            do {
                // b - b is zero and binds before ^, so d equals seed ^ b.
                d = seed ^ b ^ b - b;
            } while (--rounds > 0);
            b ^= (b | b) ^ 0x50;
            int v = Integer.rotateLeft(b, 27);
            // Parsed as (((v - d * d) ^ a ^ c) & 63) + 32, so each output character lies from 32
            // to 95 and the output has one character per character read.
            int t = ((v - d * d ^ a ^ c) & 63) + 32;
            out.append((char) t);
        }
        return out.toString();
    }

    /**
	 * Fold int.
	 *
	 * @param s the input string
	 * @param salt the salt value
	 * @return the result int
	 */
	public int foldInt(String s, int salt) {
        int a = salt ^ seed;
        int rev = Integer.reverse(a);
        int acc = 2660189;
        int b = rev ^ 0x28975d;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Parsed as acc - ((a >> (c & 31)) - (bitCount(c) ^ b)); bitCount counts set bits,
            // e.g. 'A' (0x41) has 2.
            int d = acc - ((a >> (c & 0x1f)) - (Integer.bitCount(c) ^ b));
            // rounds starts at 1, so the loop body runs once per character.
            int rounds = 1;
            while (true) {
                int left = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                b += (Integer.bitCount(c) ^ a) - (d - d);
                d -= (d + a) * 615 ^ Integer.rotateRight(a, b & 0x1f);
                rounds = left;
            }
            b ^= a ^ a ^ b - b;
            // When rotateRight(a, seed & 31) equals b exactly, d and a are rebuilt from b;
            // otherwise only b changes, to (b | d) ^ (d & 0x1de).
            if (Integer.rotateRight(a, seed & 0x1f) == b) {
                int diff = a - seed;
                d = Integer.rotateLeft(b, d & 0x1f) ^ diff;
                a ^= Integer.rotateLeft(b, a & 0x1f);
            } else {
                b = (b | d) ^ d & 0x1de;
            }
            // Parsed as d ^ ((seed + a) * 813), since * and + bind before ^.
            int e = d ^ (seed + a) * 813;
            // Parsed as a += (e & 0x35d) ^ (e | a) ^ (lowestOneBit(c) ^ b); lowestOneBit keeps the
            // lowest set bit, e.g. 'B' (0x42) gives 2.
            a += e & 0x35d ^ (e | a) ^ (Integer.lowestOneBit(c) ^ b);
            acc = (b + a) * 475;
        }
        // Parsed as (rotateLeft(acc, 24) - b) ^ a.
        return Integer.rotateLeft(acc, 24) - b ^ a;
    }

    /**
	 * Chunk text.
	 *
	 * @param s the input string
	 * @return the built list string
	 */
	public List<String> chunkText(String s) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int acc = 2660179;
        int b = bits ^ 0x289753;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // (b ^ c) & 3 picks the step: mode 1 updates acc, mode 0 updates a, and modes 2 and 3
            // leave both for the shared steps below.
            int mode = (b ^ c) & 3;
            if (mode != 0) {
                if (mode == 1) {
                    // >>> shifts in zeros, so a negative acc still yields a non-negative shifted
                    // value.
                    acc ^= b * acc - (acc >>> (seed & 0x1f));
                }
            } else {
                a += (Integer.bitCount(c) ^ b) - (Integer.reverse(b) ^ a);
            }
            int[] coeff = new int[3];
            int base = seed;
            int d = (a | base) ^ a & 0x2e3;
            // d cancels, so with wrap-around e equals acc * acc - a.
            int e = d - (a + d - acc * acc);
            acc += (base + acc) * 405;
            coeff[0] = a - e;
            coeff[1] = Integer.bitCount(e) ^ a;
            int sh = a & 0x1f;
            coeff[2] = Integer.rotateLeft(e, sh);
            for (int j = 0; j < 3; j++) {
                e ^= a << (coeff[j] & 0x1f);
            }
            // Parsed as a -= (e - seed) ^ (acc << sh), since - binds tighter than << and <<
            // tighter than ^.
            a -= e - seed ^ acc << sh;
            b = acc << (acc & 0x1f) ^ e;
            cur.append(c);

            // Boundaries fall where the low two bits of (rotateLeft(acc, 16) ^ a ^ b) are zero;
            // the character is appended first, so chunks are never empty and hold characters in
            // reversed order.
            if (((Integer.rotateLeft(acc, 16) ^ a ^ b) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Leftover characters become the last chunk, so the chunks joined give the first
        // min(length, 64) characters reversed.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
	 * Bucket counts.
	 *
	 * @param s the input string
	 * @return the computed int[]
	 */
	public int[] bucketCounts(String s) {
        int bits = Integer.bitCount(seed);
        int a = 2660680;
        int b = bits ^ 0x289948;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        // The array always has 11 entries, all zero for an empty or null string.
        int buckets = 11;
        int[] counts = new int[buckets];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int sa = a & 0x1f;
            Integer.rotateLeft(b, sa);
            int sc = c & 0x1f;
            Integer.rotateRight(a, sc);
            int rot = Integer.rotateLeft(b, sa);
            int d = rot - ((rot ^ b) + (b - rot));
            int e = d - (d >> sc ^ d * d);
            a += c * a;
            for (int j = 0; j < 4; j++) {
                // The comparison is signed, so any negative left side also takes this branch,
                // where a ^= b ^ a sets a to b.
                if ((Integer.lowestOneBit(b) ^ a) <= 11) {
                    a ^= b ^ a;
                } else {
                    b += seed + e;
                }
            }
            int v = Integer.rotateLeft(a, 19);
            // Masking with Integer.MAX_VALUE clears the sign bit, so h is non-negative and h % 11
            // is an index from 0 to 10; % on a negative int would give a negative index.
            int h = (v ^ e ^ b) & Integer.MAX_VALUE;
            // Each character adds 1 to 4 (from b & 3), so the counts sum to between n and 4n, e.g.
            // three characters total 3 to 12.
            counts[h % buckets] += (b & 3) + 1;
        }
        return counts;
    }

    /**
	 * Group by bucket.
	 *
	 * @param values the values value
	 * @return the result map integer integer
	 */
	public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int acc = 2660616;
        int b = rb ^ 0x289908;

        // Up to 32 values are grouped; a null array gives an empty map.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = values[i];
            acc ^= seed ^ acc;
            a ^= (b + acc) * 937;
            int rounds = 4;
            // The do-while runs four times with rounds 4, 3, 2, 1 as the rotate distances.
            do {
                a -= Integer.rotateLeft(acc, rounds & 0x1f);
            } while (--rounds > 0);
            int d = (Integer.highestOneBit(seed) ^ acc) + (acc + a);
            int e = d - (Integer.rotateRight(d, seed & 0x1f) ^ (d + d) * 377);
            // e ^ e is zero, so b becomes e ^ (acc * acc).
            b = e ^ (e ^ e) + acc * acc;
            int v = Integer.rotateLeft(acc, 25);
            int h = (v ^ a ^ b) & Integer.MAX_VALUE;
            // h is non-negative after the mask, so the bucket key is 0 to 3.
            int bucket = h % 4;
            // Lists are created on first use and the LinkedHashMap keeps keys in the order first
            // seen, so a bucket that gets no value is absent rather than mapped to an empty list.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            // The stored value is x ^ b, not x; recovering x needs the b of that same step.
            list.add(x ^ b);
        }
        return out;
    }

    /**
	 * Long stream.
	 *
	 * @param seedNum the seedNum value
	 * @return the built list longs
	 */
	public List<Long> longStream(int seedNum) {
        int x = seed ^ seedNum;
        int rb = Integer.reverseBytes(x);
        int a = 2660690;
        int b = rb ^ 0x289952;
        List<Long> out = new ArrayList<Long>();
        // As in buildLongs, seedNum is clamped to 0..64 and sets the list length.
        int n = Math.min(64, Math.max(0, seedNum));
        for (int j = 0; j < n; j++) {
            int idx = n - 1 - j;
            int d = a - ((b >> (x & 0x1f)) + (a ^ idx)) - (Integer.rotateRight(b, idx & 0x1f) - (b + idx) * 269);
            // mode is (reverseBytes(idx) ^ b) & 3: mode 0 updates x, mode 2 and mode 3 update b in
            // different ways, and mode 1 changes nothing here.
            int mode = (Integer.reverseBytes(idx) ^ b) & 3;
            if (mode != 0) {
                if (mode != 2) {
                    if (mode == 3) {
                        b ^= d + seed ^ Integer.rotateRight(b, b & 0x1f);
                    }
                } else {
                    b -= (x << (seed & 0x1f)) - (d + idx) * 23;
                }
            } else {
                x += d ^ x;
            }
            a = Integer.reverse(b) ^ x;
            // Packed like buildLongs, with (rotateLeft(a, 7) - b) ^ x in the high word and a
            // unmasked into the low word.
            long packed = ((long) (Integer.rotateLeft(a, 7) - b ^ x) << 32) ^ (a & 0xFFFFFFFFL);
            out.add(packed);
        }
        return out;
    }

    /**
	 * Count strings.
	 *
	 * @param items the item collection
	 * @return the result map string integer
	 */
	public Map<String, Integer> countStrings(String[] items) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int acc = 2660612;
        int b = bits ^ 0x289904;

        // Up to 32 items are counted; a null array gives an empty map.
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String it = items[i];
            if (it != null) {
                it.hashCode();
            }
            a = b * a + (a - b);
            for (int j = 0; j < 2; j++) {
                b ^= Integer.reverse(a) ^ acc ^ b * acc;
                a = Integer.reverse(acc) ^ acc;
            }
            b ^= (b ^ a) + (b - seed);
            acc = a - b ^ (a + b) * 229;
            String raw = items[i];
            // Null items count as the empty string and surrounding whitespace is trimmed, so " a",
            // "a " and "a" share a base name.
            String norm = (raw == null ? "" : raw.trim());
            int key = Integer.rotateLeft(acc, 18) ^ a ^ b;
            // The suffix is key & 31 in lowercase hex, "0" to "1f", appended directly, so
            // different inputs can meet: "x" with suffix 1a and "x1" with suffix a both give
            // "x1a".
            String k = norm + Integer.toHexString(key & 31);
            Integer prev = out.get(k);
            // Each key maps to the number of items that produced it, kept in first-seen order.
            out.put(k, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
	 * Hash to text.
	 *
	 * @param s the input string
	 * @return the result string
	 */
	public String hashToText(String s) {
        int a = seed;
        int rev = Integer.reverse(a);
        int acc = 2660373;
        int b = rev ^ 0x289815;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Parsed as ((b - (b + b) * 557) | acc) ^ (acc & 0x19a), then + (a - seed).
            b = ((b - (b + b) * 557 | acc) ^ acc & 0x19a) + (a - seed);
            // Only an exact wrap-around match of acc + b with a rebuilds a; otherwise acc absorbs
            // (a + b) * 451.
            if (acc + b == a) {
                int d = a ^ (Integer.highestOneBit(acc) ^ a);
                a = d ^ (acc + d) * 489;
            } else {
                acc ^= (a + b) * 451;
            }
            // The character enters as (c + a) * 245, so neighbouring characters shift acc by
            // multiples of 245.
            int e = acc - (c + a) * 245;
            if (a - a >= 0) {
                acc = e ^ a ^ (e + e) * 251;
            } else {
                acc = e ^ Integer.rotateLeft(b, e & 0x1f) + a;
            }
            int v = Integer.rotateLeft(acc, 25);
            // Parsed as 32 + (((v - b) ^ a) & 63), giving characters from 32 to 95, one per
            // character read.
            int t = 32 + ((v - b ^ a) & 63);
            out.append((char) t);
        }
        return out.toString();
    }

    /**
	 * Mix ints.
	 *
	 * @param in the in value
	 * @return the computed int[]
	 */
	public int[] mixInts(int[] in) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int acc = 2659763;
        int b = bits ^ 0x2895b3;
        // Up to 32 ints are mixed into an output array of the same length; null gives an empty
        // array.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int sum = b + acc;
            int d = (acc - (a + sum - (sum ^ a))) * sum + ((a | sum) ^ a & 0x206);
            // >>> is unsigned, so for a shift of 1 to 31 the left side is non-negative and can
            // never equal a negative a, sending those cases to the first branch.
            if (sum >>> (x & 0x1f) != a) {
                int zero = sum ^ sum;
                acc = zero ^ (Integer.lowestOneBit(sum) ^ sum) - (Integer.bitCount(a) ^ zero);
            } else {
                acc = d + ((d << (a & 0x1f)) - (d - sum));
            }
            // Parsed as sum + ((acc + a) - (sum + sum)).
            b = sum + (acc + a - (sum + sum));
            int v = Integer.rotateLeft(acc, 25);
            // Parsed as (v + b) ^ a.
            out[i] = v + b ^ a;
        }
        return out;
    }

    /**
	 * Long series.
	 *
	 * @param seedNum the seedNum value
	 * @return the built list longs
	 */
	public List<Long> longSeries(int seedNum) {
        int x = seed ^ seedNum;
        int rev = Integer.reverse(x);
        int a = 2660525;
        int b = rev ^ 0x2898ad;
        List<Long> out = new ArrayList<Long>();
        // seedNum is clamped to 0..64 and sets how many longs are produced.
        int n = Math.min(64, Math.max(0, seedNum));
        for (int j = 0; j < n; j++) {
            for (int k = 0; k < 3; k++) {
                // Signed comparison; the three passes use k = 0, 1, 2 as the shift distance of a
                // in the else branch.
                if ((a ^ x) > b) {
                    x += a + b;
                } else {
                    // Parsed as (x | b) ^ (b & 0xb) ^ (a << k).
                    x = (x | b) ^ b & 0xb ^ a << (k & 0x1f);
                }
            }
            int d = x ^ Integer.rotateRight(b, x & 0x1f) - ((seed | x) ^ x & 0x3db);
            int e = d + (d - b);
            int rounds = 4;
            while (true) {
                int left = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // (e ^ b) != b holds exactly when e is nonzero, so a zero e takes the else branch.
                if ((e ^ b) != b) {
                    e ^= (e | e) ^ e & 0x36a ^ ((a | b) ^ a & 0x3c3);
                } else {
                    b ^= a - a;
                }
                rounds = left;
            }
            x = e + (b - a ^ (seed + b) * 143);
            a = b * b;
            // High word is (rotateLeft(a, 28) + b) ^ x, low word is a, which here equals b * b.
            long packed = ((long) (Integer.rotateLeft(a, 28) + b ^ x) << 32) ^ (a & 0xFFFFFFFFL);
            out.add(packed);
        }
        return out;
    }

    /**
	 * Long ring.
	 *
	 * @param seedNum the seedNum value
	 * @return the built list longs
	 */
	public List<Long> longRing(int seedNum) {
        int x = seed ^ seedNum;
        int rb = Integer.reverseBytes(x);
        int a = 2660706;
        int b = rb ^ 0x289962;
        List<Long> out = new ArrayList<Long>();
        // seedNum is clamped to 0..64 and sets the list length; idx counts down from n - 1.
        int n = Math.min(64, Math.max(0, seedNum));
        for (int j = 0; j < n; j++) {
            int idx = n - 1 - j;
            int sb = b & 0x1f;
            int rot = Integer.rotateRight(x, sb);
            // Parsed as (b - rot) & 3; mode 0 XORs b ^ a into rot, mode 1 adds to rot, mode 3
            // rebuilds a, and mode 2 leaves both as they were.
            int mode = b - rot & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        a = Integer.rotateLeft(b, a & 0x1f) ^ rot * b;
                    } else {
                        Integer.rotateLeft(a, sb);
                    }
                } else {
                    rot += (a + idx) * 205 - (rot + a);
                }
            } else {
                rot ^= b ^ a;
            }
            // rot | rot is rot, so w is rot with the bits of 0x3c4 cleared.
            int w = (rot | rot) ^ rot & 0x3c4;
            int d = rot - ((idx | a) ^ a & 0x24e);
            int sd = d & 0x1f;
            int e = ((d | w) ^ d & 0x3ad) - Integer.rotateRight(w, sd);
            int rot2 = Integer.rotateRight(e, sd);
            int base = seed;
            x = rot2 - e * base;
            // >> is arithmetic, so for a negative x a shift of 31 gives -1.
            b = base + a + (x >> (x & 0x1f)) + e;
            // High word is rotateLeft(a, 28) ^ x ^ b and low word is a.
            long packed = ((long) (Integer.rotateLeft(a, 28) ^ x ^ b) << 32) ^ (a & 0xFFFFFFFFL);
            out.add(packed);
        }
        return out;
    }

    /**
	 * Encode text.
	 *
	 * @param s the input string
	 * @return the result string
	 */
	public String encodeText(String s) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int acc = 2660211;
        int b = rb ^ 0x289773;
        if (s == null) {
            s = "";
        }
        // At most 64 characters are encoded, read back to front, one output character each.
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int rounds = 3;
            while (true) {
                int left = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // a - acc != acc means a is not 2 * acc under wrap-around; a = 10 with acc = 5
                // takes the else branch.
                if (a - acc != acc) {
                    acc ^= b + b;
                } else {
                    a += (a + a) * 865 - ((seed | b) ^ b & 0x2d7);
                }
                rounds = left;
            }
            int base = seed;
            b ^= b + base;
            a -= acc * base;
            Integer.rotateLeft(acc, base & 0x1f);
            Integer.rotateRight(a, seed & 0x1f);
            // highestOneBit keeps only the top set bit of the character, e.g. 'A' (0x41) and 'B'
            // (0x42) both give 0x40.
            acc = Integer.highestOneBit(c) ^ b;
            // Parsed as ((rotateLeft(acc, 14) + b) ^ a) & 63, so the character written is from 32
            // to 95.
            int v = (Integer.rotateLeft(acc, 14) + b ^ a) & 63;
            out.append((char) (32 + v));
        }
        return out.toString();
    }

    /**
	 * Shuffle text.
	 *
	 * @param s the input string
	 * @return the result string
	 */
	public String shuffleText(String s) {
        int a = seed;
        int rev = Integer.reverse(a);
        int acc = 2660187;
        int b = rev ^ 0x28975b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Parsed as acc - (((seed + acc) * 977) ^ rotateLeft(acc, a & 31)).
            int d = acc - ((seed + acc) * 977 ^ Integer.rotateLeft(acc, a & 0x1f));
            b += ((b | b) ^ b & 0x324) - (a + a) * 425;
            for (int j = 0; j < 4; j++) {
                // Each pass replaces a with a ^ (a + a).
                a ^= a + a;
            }
            int e = seed ^ a;
            // lowestOneBit(c) keeps the lowest set bit, e.g. 'A' gives 1 and 'B' gives 2.
            a ^= Integer.lowestOneBit(c) ^ d ^ e;
            acc = d + (d + b - (a + b) * 395);
            int v = Integer.rotateLeft(acc, 8);
            // Parsed as 32 + (((v - b) ^ a) & 63), one character from 32 to 95 per character read.
            int t = 32 + ((v - b ^ a) & 63);
            out.append((char) t);
        }
        return out.toString();
    }

    /**
	 * Hash seeded.
	 *
	 * @param s the input string
	 * @param salt the salt value
	 * @return the result int
	 */
	public int hashSeeded(String s, int salt) {
        int x = salt ^ seed;
        int rev = Integer.reverse(x);
        int a = 2659817;
        int b = rev ^ 0x2895e9;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int[] terms = new int[2];
            char c = s.charAt(i);
            int d = b + (a + a) * 193;
            // The character multiplies d, so a NUL character (c = 0) makes x zero for this step.
            x = d * c;
            int e = a - (Integer.rotateRight(a, x & 0x1f) - (seed + d) * 841);
            b = d - (x * c ^ ((e | x) ^ e & 0xe4));
            a = e + (x - c);
            terms[0] = (a + a) * 987;
            terms[1] = Integer.reverseBytes(c) ^ b;
            for (int j = 0; j < 2; j++) {
                // Parsed as b ^= rotateRight(x, b & 31) - ((terms[j] | a) ^ (a & 0xb4)).
                b ^= Integer.rotateRight(x, b & 0x1f) - ((terms[j] | a) ^ a & 0xb4);
            }
        }
        // Parsed as (rotateLeft(a, 9) - b) ^ x.
        return Integer.rotateLeft(a, 9) - b ^ x;
    }

    /**
	 * Index of match.
	 *
	 * @param values the values value
	 * @param salt the salt value
	 * @return the result int
	 */
	public int indexOfMatch(int[] values, int salt) {
        int x = seed ^ salt;
        int rb = Integer.reverseBytes(x);
        int a = 2660198;
        int b = rb ^ 0x289766;

        // Up to 32 values are scanned; a null array returns -1.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int outIdx = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int base = seed;
            int d = x + (b - base) ^ value;
            int sa = a & 0x1f;
            // mode is (a << (a & 31)) & 3: a shift of 2 or more always gives 0 and a shift of 1
            // gives only 0 or 2.
            int mode = a << sa & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            d += Integer.bitCount(a) ^ d;
                        } else {
                            b = b & 0x30 ^ (b | b);
                        }
                    } else {
                        d = (a | base) ^ a & 0x2b9 ^ base * b;
                    }
                } else {
                    b ^= Integer.rotateRight(d, sa) + (seed + a);
                }
            } else {
                d -= Integer.rotateLeft(a, b & 0x1f) ^ a + d;
            }
            int e = a + ((d + d) * 677 + a * a);
            x = b + b + Integer.rotateLeft(e, e & 0x1f);
            int f = Integer.bitCount(e) ^ b;
            // x - 1 < 1 means x <= 1, except at Integer.MIN_VALUE, where x - 1 wraps to
            // Integer.MAX_VALUE and the test fails.
            if (x - 1 < 1) {
                b += f - x ^ x * x;
            } else {
                f = Integer.rotateRight(x, b & 0x1f);
            }
            a = f ^ Integer.rotateLeft(x, f & 0x1f) - Integer.rotateLeft(b, seed & 0x1f);
            // A match overwrites outIdx and the loop does not stop early, so the last matching
            // index is returned, e.g. matches at 2 and 5 give 5.
            if ((Integer.rotateLeft(a, 9) + b ^ x) == salt) {
                outIdx = i;
            }
        }
        return outIdx;
    }

    /**
	 * Long run.
	 *
	 * @param seedNum the seedNum value
	 * @return the built list longs
	 */
	public List<Long> longRun(int seedNum) {
        int x = seed ^ seedNum;
        int rb = Integer.reverseBytes(x);
        int a = 2660049;
        int b = rb ^ 0x2896d1;
        List<Long> out = new ArrayList<Long>();
        // seedNum is clamped to 0..64 and sets the list length.
        int n = Math.min(64, Math.max(0, seedNum));
        for (int j = 0; j < n; j++) {
            int sj = j & 0x1f;
            int d = b ^ Integer.rotateLeft(b, sj);
            int e = a - (d << (d & 0x1f));
            // Parsed as e ^ ((x * j) - ((e + e) * 39)); at j = 0 the x term vanishes.
            a = e ^ x * j - (e + e) * 39;
            Integer.rotateLeft(a, sj);
            for (int k = 0; k < 4; k++) {
                // Each pass replaces d with d ^ (seed + d).
                d ^= seed + d;
            }
            b = d - (a ^ x) - seed * a;
            // High word is (rotateLeft(a, 3) - b) ^ x and low word is a.
            long packed = ((long) (Integer.rotateLeft(a, 3) - b ^ x) << 32) ^ (a & 0xFFFFFFFFL);
            out.add(packed);
        }
        return out;
    }

    /**
	 * Return prefix keys.
	 *
	 * @param values the values value
	 * @param prefix the prefix value
	 * @return the result map string string
	 */
	public Map<String, String> prefixKeys(Map<String, String> values, String prefix) {
        int rb = Integer.reverseBytes(seed);
        int a = 2660258;
        int b = rb ^ 0x2897a2;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty map and a null prefix is treated as empty.
        if (values == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : values.entrySet()) {
            // String.valueOf turns a null key into "null"; the value is converted the same way
            // below.
            String k = String.valueOf(e.getKey());
            int hit = k.hashCode();
            int base = seed;
            // Parsed as (a - base) - (base * a).
            int d = a - base - base * a;
            int rounds = 3;
            while (true) {
                int left = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int f = a & 0x156 ^ (a | a) ^ Integer.rotateRight(a, hit & 0x1f);
                a = f + Integer.rotateRight(f, seed & 0x1f);
                rounds = left;
            }
            b += b >>> (d & 0x1f);
            a -= (Integer.reverseBytes(b) ^ d) + (Integer.reverseBytes(a) ^ b);
            // The new key is prefix, original key, then the mixed int in hex (one to eight
            // lowercase digits); a and b carry over between entries, so suffixes depend on the
            // map's iteration order, and a repeated new key keeps the later value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(a, 2) ^ d ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
	 * Mix single.
	 *
	 * @param x the x value
	 * @return the result int
	 */
	public int mixSingle(int x) {
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0x28969f;
        // Parsed as 2659999 - ((b | 0x28969f) ^ (b & 0x3b5)).
        int c = 2659999 - ((b | 0x28969f) ^ b & 0x3b5);
        int d = b ^ seed * b + (Integer.reverse(b) ^ c);
        int e = Integer.rotateRight(c, x & 0x1f) ^ c * c ^ c;
        int f = a - (e + e) * 947;
        int rounds = 2;
        // The do-while runs with rounds 2 then 1, and the test compares f ^ rounds with d.
        do {
            if ((f ^ rounds) == d) {
                d -= Integer.highestOneBit(f) ^ e;
            } else {
                e ^= f * d ^ f + f;
            }
        } while (--rounds > 0);
        // mode is (reverseBytes(f) ^ d) & 3; modes 2 and 3 both update f, mode 1 updates d and
        // mode 0 updates e.
        int mode = (Integer.reverseBytes(f) ^ d) & 3;
        if (mode != 0) {
            if (mode != 1) {
                f ^= (d >>> (d & 0x1f)) - (f + f) * 419;
            } else {
                d = d + f ^ (e + e) * 785;
            }
        } else {
            e -= e - seed ^ Integer.rotateLeft(f, f & 0x1f);
        }
        // XOR is associative, so this is rotateLeft(e, 21) ^ f ^ d in any grouping.
        return Integer.rotateLeft(e, 21) ^ f ^ d;
    }

    /**
	 * Return histogram.
	 *
	 * @param s the input string
	 * @return the computed int[]
	 */
	public int[] histogram(String s) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int acc = 2660180;
        int b = bits ^ 0x289754;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        // Six bins; an empty or null string returns six zeros.
        int B = 6;
        int[] counts = new int[B];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            a -= a >>> (b & 0x1f);
            for (int j = 0; j < 2; j++) {
                int base = seed;
                if ((acc + base) * 89 != acc) {
                    b -= base ^ b;
                } else {
                    a -= acc + b;
                }
            }
            // Parsed as ((seed | a) ^ (a & 0x21f)) != 30.
            if (((seed | a) ^ a & 0x21f) != 30) {
                int rot = Integer.rotateLeft(b, b & 0x1f);
                a = rot + (Integer.rotateRight(rot, acc & 0x1f) + (rot - rot));
            } else {
                Integer.lowestOneBit(c);
            }
            // Parsed as ((seed ^ a) - (a >> (a & 31))) ^ c.
            int d = (seed ^ a) - (a >> (a & 0x1f)) ^ c;
            int sb = b & 0x1f;
            acc = d ^ Integer.rotateRight(d, sb);
            b -= Integer.rotateRight(a, sb) - (b - a);
            int v = Integer.rotateLeft(acc, 19);
            // Clearing the sign bit keeps t in 0..5; each character then adds 1 to 4 to its bin.
            int t = ((v - b ^ a) & Integer.MAX_VALUE) % B;
            counts[t] += (b & 3) + 1;
        }
        return counts;
    }

    /**
	 * Xor bytes.
	 *
	 * @param in the in value
	 * @param salt the salt value
	 * @return the computed byte[]
	 */
	public byte[] xorBytes(byte[] in, int salt) {
        int a = salt ^ seed;
        int rev = Integer.reverse(a);
        int b = 2659909;
        int c = rev ^ 0x289645;
        // Up to 32 bytes are mixed into an output of the same length; null gives an empty array.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int j = 0; j < n; j++) {
            byte bb = in[j];
            for (int k = 0; k < 3; k++) {
                // Compares a + k with c for k = 0, 1, 2, so an exact match in any pass takes the
                // first branch.
                if (a + k == c) {
                    b += ((b | b) ^ b & 0x209) + (b >> (seed & 0x1f));
                } else {
                    b ^= (b | a) ^ b & 0x325;
                }
            }
            int mode = (c + b) * 401 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        c -= c - seed ^ (c ^ b);
                    } else {
                        int base = seed;
                        c ^= a >> (base & 0x1f) ^ (b ^ base);
                    }
                } else {
                    // bb is sign-extended, so lowestOneBit of the byte 0x80 (-128) is 128.
                    c += Integer.reverseBytes(seed) ^ b ^ (Integer.lowestOneBit(bb) ^ a);
                }
            } else {
                a ^= (a >> (seed & 0x1f)) + a * c;
            }
            c ^= (b | bb) ^ b & 0x1e4;
            b ^= bb + c;
            a ^= b + b;
            int v = Integer.rotateLeft(b, 21);
            // The cast keeps the low 8 bits of v ^ a ^ c.
            out[j] = (byte) (v ^ a ^ c);
        }
        return out;
    }



    /**
	 * Trail longs.
	 *
	 * @param seedNum the seedNum value
	 * @return the built list longs
	 */
	public List<Long> trailLongs(int seedNum) {
        int x = seed ^ seedNum;
        int rb = Integer.reverseBytes(x);
        int a = 2660267;
        int b = rb ^ 0x2897ab;
        List<Long> out = new ArrayList<Long>();
        // seedNum is clamped to 0..64 and sets the list length.
        int n = Math.min(64, Math.max(0, seedNum));
        for (int j = 0; j < n; j++) {
            int base = seed;
            b ^= x - base - (base + a) * 317;
            // highestOneBit(j) is 0 for j = 0 and 4 for j = 5; the comparison with x is signed.
            if ((Integer.highestOneBit(j) ^ a) < x) {
                b = (a - seed - (b - b) + a) * 185 ^ (a + a) * 657 ^ b;
            }
            int rounds = 4;
            while (true) {
                int left = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                rounds = left;
            }
            a -= seed ^ a;
            // x is a times j, so on the first iteration (j = 0) x is 0.
            x = a * j;
            // High word is (rotateLeft(a, 23) - b) ^ x and low word is a.
            long packed = ((long) (Integer.rotateLeft(a, 23) - b ^ x) << 32) ^ (a & 0xFFFFFFFFL);
            out.add(packed);
        }
        return out;
    }

    /**
	 * Running sum of mixed longs.
	 *
	 * @param values the values value
	 * @return the computed long[]
	 */
	public long[] sumLongs(int[] values) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int acc = 2660667;
        int b = rb ^ 0x28993b;
        // Up to 32 values are summed; null gives an empty array.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int rounds = 2;
            while (true) {
                int left = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // left is 1 then 0 across the two rounds.
                if (b + left <= a) {
                    b -= acc - seed - (a - a);
                } else {
                    a -= acc + left + (a ^ left);
                }
                rounds = left;
            }
            a ^= (acc << (seed & 0x1f)) - x * a;
            acc ^= a * a;
            b -= a >> (acc & 0x1f);
            // The cast binds before << and & before ^, so the term is ((long) X << 32) ^ (acc &
            // 0xFFFFFFFFL); adding it wraps silently on long overflow.
            total += (long) (Integer.rotateLeft(acc, 21) - b ^ a) << 32 ^ acc & 0xFFFFFFFFL;
            // Each slot holds the running total, so terms t0 and t1 give [t0, t0 + t1].
            out[i] = total;
        }
        return out;
    }

    /**
	 * Combine pair.
	 *
	 * @param x the x value
	 * @param y the y value
	 * @return the result long
	 */
	public long combinePair(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.bitCount(a) ^ 0x2895ec;
        // Parsed as 0x2895ec ^ (rotateLeft(2659820, 12) - rotateRight(2659820, b & 31)).
        int c = 0x2895ec ^ Integer.rotateLeft(2659820, 12) - Integer.rotateRight(2659820, b & 0x1f);
        int d = a + b;
        int e = c - d;
        int f = b ^ d;
        // Parsed as a ^ ((f | e) ^ (f & 0x1a0)) ^ ((seed * e) - (f * x)).
        int g = a ^ ((f | e) ^ f & 0x1a0) ^ seed * e - f * x;
        int rounds = 4;
        do {
            // Without overflow g + rounds > rounds means g > 0.
            if (g + rounds > rounds) {
                g ^= Integer.lowestOneBit(e) ^ f;
            } else {
                f = f - rounds ^ e * f;
            }
        } while (--rounds > 0);

        // Widening to long before abs makes Integer.MIN_VALUE give 2147483648 rather than a
        // negative result.
        long hit = Math.abs((long) x);
        long hit2 = Math.abs((long) y);
        // A and B are each at least 1, so the loop runs and never takes a remainder by zero; with
        // x = 4, y = 6 and zero low bytes, A = 5 and B = 7 reduce through 7, 5, 2, 1 to a gcd of
        // 1.
        long A = (hit) + (g & 0xff) + 1L;
        long B = (hit2) + (e & 0xff) + 1L;
        // Euclid's algorithm: A ends as the gcd
        while (B != 0) {
            long t = A % B;
            A = B;
            B = t;
        }

        // The int expression g ^ (rotateLeft(e, 24) + f) is sign-extended to long, so a negative
        // value flips all 32 high bits of A.
        return A ^ (g ^ Integer.rotateLeft(e, 24) + f);
    }

    /**
	 * Hash grid.
	 *
	 * @param grid the grid value
	 * @return the result long
	 */
	public long hashGrid(int[][] grid) {
        int a = seed;
        int rev = Integer.reverse(a);
        int acc = 2660185;
        int b = rev ^ 0x289759;
        // At most 16 rows and 16 entries per row are hashed; a null grid or rows skip straight to
        // packing the starting registers.
        int n = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = grid[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    // Each row is read right to left over its first m entries, and rows may have
                    // different lengths.
                    int v = grid[i][m - 1 - j];
                    b ^= acc ^ v;
                    int d = a + (a + b ^ b * b);
                    // Parsed as acc + ((acc + acc) + (lowestOneBit(v) ^ acc)).
                    int e = acc + (acc + acc + (Integer.lowestOneBit(v) ^ acc));
                    acc = d * e - (e ^ d);
                    a = d - (b - v - b * d);
                    for (int k = 0; k < 4; k++) {
                        if (Integer.rotateLeft(acc, acc & 0x1f) == b) {
                            b = ((seed | b) ^ b & 0x3c2) + ((b | a) ^ a & 0x27);
                        } else {
                            b = a + a;
                        }
                    }
                }
            }
        }
        // High word is rotateLeft(acc, 18) ^ a ^ b and low word is acc.
        return ((long) (Integer.rotateLeft(acc, 18) ^ a ^ b) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
	 * Return prefix values.
	 *
	 * @param values the values value
	 * @param prefix the prefix value
	 * @return the result map string string
	 */
	public Map<String, String> prefixValues(Map<String, String> values, String prefix) {

        int a = seed;
        int bits = Integer.bitCount(a);
        int acc = 2660435;
        int b = bits ^ 0x289853;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (values == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : values.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hit = k.hashCode();
            // b shifts by its own low five bits, e.g. b = 3 becomes 24.
            b <<= b & 0x1f;
            a ^= seed;
            acc -= b * b;
            for (int j = 0; j < 2; j++) {
                // Parsed as (a & 0x134) ^ (a | b).
                a = a & 0x134 ^ (a | b);
            }
            for (int j = 0; j < 3; j++) {
                if ((a ^ acc) <= a) {
                    b += ((b | hit) ^ b & 0x1cc) - a * acc;
                } else {
                    a += b + j + (a + acc) * 143;
                }
            }
            // Keys are built like prefixKeys; a, b and acc carry across entries, so the hex suffix
            // depends on the map's iteration order.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 19) - b ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
	 * Transform ints.
	 *
	 * @param in the in value
	 * @return the computed int[]
	 */
	public int[] transformInts(int[] in) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int acc = 2660698;
        int b = bits ^ 0x28995a;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            // rounds starts at 1, so the loop body runs once per element.
            int rounds = 1;
            while (true) {
                int left = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int base = seed;
                if (acc - base <= b) {
                    a ^= acc + acc;
                } else {
                    a -= a - b + (a - base);
                }
                rounds = left;
            }
            a -= acc - a - (a >>> (b & 0x1f));
            // b - b is zero, so the subtracted term is (seed + a) * 493; the first term is acc ^
            // ((acc >> (acc & 31)) + (x + a) * 797).
            acc = (acc ^ (acc >> (acc & 0x1f)) + (x + a) * 797) - (b - b ^ (seed + a) * 493);

            int v = Integer.rotateLeft(acc, 25);
            // Parsed as (v - b) ^ a; output length equals the capped input length.
            out[i] = v - b ^ a;
        }
        return out;
    }

    /**
	 * Hash longs.
	 *
	 * @param values the values value
	 * @return the result long
	 */
	public long hashLongs(long[] values) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int acc = 2659980;
        int b = rb ^ 0x28968c;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long x = values[i];
            int base = seed;
            // (int) (x ^ (x >>> 32)) folds both halves of the long into 32 bits, as Long.hashCode
            // does, so 1L << 32 folds to 1.
            int d = b - (((b | base) ^ b & 0x385) - (a + acc) * 153) ^ Integer.rotateLeft(b, 7) ^ (int) (x ^ (x >>> 32));
            int zero = d ^ d;
            // zero is 0, so a becomes -d and the next line sets b to d.
            a = zero - d ^ zero * d;
            b = zero - zero ^ d;
            acc = (a + b) * 547 + (Integer.lowestOneBit(base) ^ a);
            int rounds = 3;
            do {
                // seed * a may wrap, and the comparison with b is signed.
                if (seed * a > b) {
                    b += b + a ^ acc - a;
                } else {
                    b = acc ^ rounds ^ (acc ^ a);
                }
            } while (--rounds > 0);
        }
        // High word is (rotateLeft(acc, 28) - b) ^ a and low word is acc.
        return ((long) (Integer.rotateLeft(acc, 28) - b ^ a) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
	 * Return prefix entries.
	 *
	 * @param values the values value
	 * @param prefix the prefix value
	 * @return the result map string string
	 */
	public Map<String, String> prefixEntries(Map<String, String> values, String prefix) {
        int a = seed;
        int rev = Integer.reverse(a);
        int acc = 2660483;
        int b = rev ^ 0x289883;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (values == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : values.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hit = k.hashCode();
            int d = b ^ (seed ^ b) - (b + acc) * 171;
            // d - d is zero, so f is the negation of acc ^ a.
            int f = d - d - (acc ^ a);
            // a * a can wrap negative, and hit is the String hash of the key, so either branch may
            // follow.
            if (a * a > hit) {
                d = d - (a - d - (f >> (d & 0x1f))) + f;
            } else {
                a += Integer.rotateRight(a, hit & 0x1f) - (seed ^ d);
            }
            int sh = hit & 0x1f;
            b = d + (d + d ^ d << (d & 0x1f)) ^ Integer.rotateLeft(a, sh);
            acc = (a >> sh) - (f - hit) + f;
            for (int j = 0; j < 2; j++) {
                int g = a ^ a + acc;
                a = (g & 0x386 ^ (g | g)) - (b + acc);
            }
            // Keys are built like prefixKeys, with a suffix from (rotateLeft(acc, 21) + b) ^ a
            // carried over between entries.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 21) + b ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
	 * Encode wrapped.
	 *
	 * @param x the x value
	 * @return the result int
	 */
	public int encodeWrapped(int x) {
        // A new HashMixer9 is made on each call, and x reaches the mixing only through mixInt(x).
        HashMixer9 hm = new HashMixer9();
        int mix = hm.mixInt(x);
        int a = seed ^ mix;
        int b = Integer.reverse(a) ^ 0x28967a;
        int c = Integer.lowestOneBit(b) ^ a;
        int sa = a & 0x1f;
        int d = 2659962 - (c ^ b << sa);
        Integer.rotateLeft(d, b & 0x1f);
        Integer.rotateLeft(a, sa);
        for (int i = 0; i < 4; i++) {
            // a - a is zero, so each pass multiplies b by a; four passes leave b times a to the
            // fourth power, wrapped to 32 bits.
            b = b * a ^ a - a;
        }
        int e = d ^ (b + d) * 363 - Integer.rotateRight(b, sa);
        int f = e ^ (Integer.lowestOneBit(e) ^ e) - seed * a;
        int g;
        // Signed comparison of lowestOneBit(b) ^ f with a chooses how g is built.
        if ((Integer.lowestOneBit(b) ^ f) >= a) {
            int h = a - (seed + f - (Integer.highestOneBit(b) ^ a));
            g = h + (b + mix + (h ^ f));
        } else {
            g = Integer.rotateLeft(f, sa) - ((b | f) ^ b & 0x3cf);
        }
        int h = f + (b - b - (mix + b) * 767);
        // Parsed as ((h + g) * 85) ^ b ^ (g ^ rotateLeft(h, 19)).
        return (h + g) * 85 ^ b ^ (g ^ Integer.rotateLeft(h, 19));
    }

    /**
	 * Split tokens.
	 *
	 * @param s the input string
	 * @return the built list string
	 */
	public List<String> splitTokens(String s) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int acc = 2659922;
        int b = rb ^ 0x289652;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int opb = a + c;
            // (a + c) & 3 selects one of four updates: b, a, or acc in two different ways.
            int opd = (opb & 3);
            if (opd != 0) {
                if (opd != 1) {
                    if (opd != 2) {
                        acc = b - c - opb * 929;
                    } else {
                        acc = (acc ^ c) + (b << (c & 0x1f));
                    }
                } else {
                    a ^= (acc + acc) * 479;
                }
            } else {
                b ^= Integer.lowestOneBit(a) ^ acc;
            }
            a = a ^ Integer.reverse(b) ^ Integer.rotateLeft(acc, c & 0x1f);
            b = b + (acc ^ c) + ((acc | c) ^ acc & 0x55);
            cur.append(c);
            int v = Integer.rotateLeft(acc, 7);
            // & 5 tests bits 0 and 2, so a boundary follows when both are clear; characters are
            // read front to back, so the tokens joined give the first min(length, 64) characters
            // unchanged.
            if (((v + b ^ a) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }


	/**
	 * Scale doubles.
	 *
	 * @param values the values value
	 * @return the computed double[]
	 */
	public double[] scaleDoubles(double[] values) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int acc = 2660604;
        int b = rb ^ 0x2898fc;
        // Up to 32 values are scaled into an output of the same length; null gives an empty array.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern, so 1.0 and 2.0 both give mix
            // 0.
            int mix = (int) Double.doubleToLongBits(values[i]);
            int d = b ^ (acc - b ^ (a ^ mix));
            int e = Integer.highestOneBit(a) ^ acc;
            int base = seed;
            int f = d + (d + acc ^ d >>> (base & 0x1f));
            int mode = Integer.rotateLeft(acc, base & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        f ^= Integer.lowestOneBit(seed) ^ e;
                    } else {
                        acc += acc - e;
                    }
                } else {
                    acc -= e ^ acc;
                }
            } else {
                e ^= f - e - Integer.rotateLeft(e, acc & 0x1f);
            }
            a = e + (e >> (e & 0x1f));
            b = f - ((mix ^ f) + (acc + acc) * 297);
            // w lies from 1 to 128.
            double w = ((Integer.rotateLeft(acc, 27) - b ^ a) & 127) + 1.0;
            // The divisor is at least 1, and taking abs on a double avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE); e.g. value 2.0 with w = 3 and b = -5 gives 1.0, while
            // NaN stays NaN.
            out[i] = values[i] * w / (Math.abs((double) b) + 1.0);
        }
        return out;
    }


    /**
	 * Mix scalar.
	 *
	 * @param x the x value
	 * @return the result int
	 */
	public int mixScalar(int x) {
        int a = seed ^ x;
        int bits = Integer.bitCount(a);
        int b = 2659877;
        int c = bits ^ 0x289625;
        Integer.rotateRight(c, 5);
        for (int i = 0; i < 4; i++) {
            b ^= (b ^ c) - (a ^ a);
        }
        int d = b + (b ^ b);
        int e = c + (c - a);
        // f equals 2 * e + x.
        int f = e + (x + e);
        int g = a + (f >>> (a & 0x1f) ^ (seed ^ f));
        // Parsed as rotateLeft(d, 25) ^ (g - ((g ^ d) - (g + g) * 909)) ^ f.
        return Integer.rotateLeft(d, 25) ^ g - ((g ^ d) - (g + g) * 909) ^ f;
    }

	/**
	 * Split segments.
	 *
	 * @param s the input string
	 * @return the array of string
	 */
	public String[] splitSegments(String s) {
		 int a = seed;
	        int b = 0x2896f7 ^ Integer.reverseBytes(a);
	        if (s == null) {
	            s = "";
	        }
	        int n = Math.min(s.length(), 64);
	        List<String> out = new ArrayList<>();
	        StringBuilder cur = new StringBuilder();
	        for (int i=0; i< n; i++) {
	            char c = s.charAt(i);
	            int d = Integer.rotateRight(a, b & 0x1f) - a * a;
	            int e = a ^ (d + c) * 979;
	            // Signed comparison of d ^ c with b picks one of two ways to build f.
	            int f = (d ^ c) >= b ? (d ^ b * e) + seed * e : (d ^ b) + (e << (c & 0x1f));
	            int base = seed;
	            a = e ^ (b << (base & 0x1f)) + ((base | e) ^ e & 0x158);
	            cur.append(c);
	            int v = Integer.rotateLeft(f, 9);
	            // Boundary when bits 0 and 2 of (v + b) ^ a are clear; reading is front to back,
	            // so segments joined give the first min(length, 64) characters.
	            if (((v + b ^ a) & 5) == 0) {
	                out.add(cur.toString());
	                cur = new StringBuilder();
	            }
	        }
	        if (cur.length() > 0) {
	            out.add(cur.toString());
	        }
	        return out.toArray(new String[out.size()]);
	}

    /**
	 * Delta longs.
	 *
	 * @param values the values value
	 * @return the computed long[]
	 */
	public long[] deltaLongs(int[] values) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int acc = 2660554;
        int b = rb ^ 0x2898ca;
        // Up to 32 values are processed; null gives an empty array.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int d = a - ((seed + a) * 833 + (acc + acc) * 617);
            int e;
            if ((Integer.lowestOneBit(b) ^ acc) == b) {
                acc ^= d + d;
                e = b ^ b + acc + ((seed | d) ^ d & 0x1f6);
            } else {
                e = b + (((seed | acc) ^ acc & 0xa6) - (acc + b));
            }
            int[] terms = new int[4];
            int f = e + ((Integer.lowestOneBit(seed) ^ d) - (e >> (acc & 0x1f)));
            terms[0] = acc >>> (x & 0x1f);
            terms[1] = (d + x) * 783;
            terms[2] = Integer.rotateLeft(d, seed & 0x1f);
            terms[3] = f << (d & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Each of the four terms adds (terms[k] + f) * 987 to d, so x reaches d through
                // terms[0] and terms[1].
                d += (terms[k] + f) * 987;
            }
            a = d + (acc - x);
            int g = f - (seed ^ f);
            b = a - g - (g >> (a & 0x1f));
            // The term is subtracted, so each slot holds the negated running sum: terms t0 and t1
            // give [-t0, -t0 - t1].
            total -= (long) (Integer.rotateLeft(acc, 19) ^ a ^ b) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
	 * Step longs.
	 *
	 * @param seedNum the seedNum value
	 * @return the built list longs
	 */
	public List<Long> stepLongs(int seedNum) {
        int x = seed ^ seedNum;
        int bits = Integer.bitCount(x);
        int a = 2660626;
        int b = bits ^ 0x289912;
        List<Long> out = new ArrayList<Long>();
        // seedNum is clamped to 0..64 and sets the list length.
        int n = Math.min(64, Math.max(0, seedNum));
        for (int j = 0; j < n; j++) {
            int idx = n - 1 - j;

            int sh = x & 0x1f;

            // a ^ a is zero, so b becomes the negation of b >>> sh.
            b = (a ^ a) - (b >>> sh);
            int d;
            // (b ^ a) == a holds exactly when b is zero.
            if ((b ^ a) == a) {
                d = a << sh ^ (idx ^ b);
                Integer.rotateRight(x, sh);
            } else {
                d = a - Integer.rotateRight(x, sh);
            }
            int mixA = d << (seed & 0x1f);
            a = d ^ (b + b) * 171;
            // Parsed as mixA ^ bitCount(a) ^ (mixA << (mixA & 31)).
            x = mixA ^ Integer.bitCount(a) ^ mixA << (mixA & 0x1f);
            // High word is (rotateLeft(a, 4) + b) ^ x and low word is a.
            long packed = ((long) (Integer.rotateLeft(a, 4) + b ^ x) << 32) ^ (a & 0xFFFFFFFFL);
            out.add(packed);
        }
        return out;
    }

    /**
	 * Chain longs.
	 *
	 * @param idx the index values
	 * @return the computed long[]
	 */
    public long[] chainLongs(int[] idx) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int acc = 2660258;
        int b = bits ^ 0x2897a2;

        // Up to 32 entries are chained; null gives an empty array.
        int n = (idx == null) ? 0 : Math.min(idx.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int ii = idx[i];
            int d = a - (b ^ ii);
            Integer.reverseBytes(d);
            for (int j = 0; j < 3; j++) {
                // Parsed as acc ^= (d * b) + ((b & 0x103) ^ (seed | b)).
                acc ^= d * b + (b & 0x103 ^ (seed | b));
            }
            b += acc * b;
            for (int j = 0; j < 3; j++) {
                Integer.lowestOneBit(b);
                Integer.reverseBytes(b);
                Integer.lowestOneBit(b);
            }
            // Parsed as (b | ii) ^ (b & 0x1bc).
            a = (b | ii) ^ b & 0x1bc;
            acc = Integer.rotateRight(a, ii & 0x1f);
            // Subtracted like deltaLongs, so slots hold the negated running sum of the packed
            // terms.
            total -= (long) (Integer.rotateLeft(acc, 10) + b ^ a) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
	 * Count hex keys.
	 *
	 * @param items the item collection
	 * @return the result map string integer
	 */
	public Map<String, Integer> countHexKeys(String[] items) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int acc = 2660325;
        int b = rb ^ 0x2897e5;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String it = items[i];
            // A null item hashes as 0 and counts under the empty base name below.
            int hit = (it == null ? 0 : it.hashCode());

            int d;
            // acc * a may wrap, and the comparison with 26 is signed.
            if (acc * a >= 26) {
                acc ^= a * a + ((b | hit) ^ b & 0x397);
                d = (seed + b) * 887;
            } else {
                d = a - (acc >> (hit & 0x1f) ^ (seed ^ acc));
            }
            Integer.rotateLeft(d, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Each pass replaces acc with acc * (1 + acc), wrapped to 32 bits.
                acc += acc * acc;
            }
            a = d + ((d << (seed & 0x1f)) + (d + hit)) ^ (b >>> (hit & 0x1f) ^ acc << (acc & 0x1f));
            acc -= (acc + a) * 797;

            String raw = items[i];
            String norm = (raw == null ? "" : raw.trim());
            int key = Integer.rotateLeft(acc, 5) ^ a ^ b;
            // Same key shape as countStrings: trimmed item plus "0" to "1f", so "x" with 1a and
            // "x1" with a meet at "x1a".
            String k = norm + Integer.toHexString(key & 31);
            Integer prev = out.get(k);
            out.put(k, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
	 * Mix array.
	 *
	 * @param in the in value
	 * @return the computed int[]
	 */
	public int[] mixArray(int[] in) {
        int a = seed;
        int rev = Integer.reverse(a);
        int acc = 2660421;
        int b = rev ^ 0x289845;

        // Up to 32 ints are mixed; null gives an empty array.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            a ^= (seed | acc) ^ acc & 0x5e;
            int rounds = 2;
            while (true) {
                int left = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int d = a ^ a - seed;
                a = d - d + (acc + b) * 589;
                rounds = left;
            }
            Integer.rotateRight(b, acc & 0x1f);
            // The input's low five bits set the rotate distance of b, and x itself is XORed with
            // a.
            acc = Integer.rotateLeft(b, x & 0x1f) + (x ^ a);
            int v = Integer.rotateLeft(acc, 10);
            // Parsed as (v + b) ^ a.
            out[i] = v + b ^ a;
        }
        return out;
    }

    /**
	 * Spread longs.
	 *
	 * @param in the in value
	 * @return the computed long[]
	 */
	public long[] spreadLongs(int[] in) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int acc = 2660597;
        int b = rb ^ 0x2898f5;

        // Up to 32 ints feed a running sum; null gives an empty array.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            // (a + b) * 361 may wrap, and the comparison with b is signed.
            if ((a + b) * 361 > b) {
                b ^= seed + b;
                acc = a * b - (acc >> (x & 0x1f));
            } else {
                // b ^ b cancels, so a drops by acc * x.
                a -= b ^ b ^ acc * x;
            }
            int d = b - (b * a + Integer.rotateLeft(a, b & 0x1f));
            acc += seed * acc - a * x;
            // Parsed as (d * d) >> (acc & 31), an arithmetic shift that keeps the sign of d * d.
            b = d * d >> (acc & 0x1f);
            Integer.lowestOneBit(x);
            for (int j = 0; j < 2; j++) {
                acc -= Integer.rotateLeft(a, acc & 0x1f) ^ seed + a;
            }
            // Adds ((long) X << 32) ^ (acc & 0xFFFFFFFFL) to total, so each slot holds the running
            // sum, wrapping on overflow.
            total += (long) (Integer.rotateLeft(acc, 13) - b ^ a) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

}
