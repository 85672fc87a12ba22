/*
 * Turns strings, int, long, byte and double arrays, and string maps into ints, longs, bucketed
 * maps, chunk lists or rewritten arrays by deterministic integer mixing. Each routine seeds a few
 * local int registers (usually state, acc, key or mix) from fixed constants and the public seed
 * field, updates them once per input element, and builds each output from a final rotate-and-xor
 * of those registers. Inputs are capped, mostly at 32 elements or 64 characters, and null inputs
 * are handled like empty ones. No method writes seed or keeps data between calls, so a result
 * depends only on the arguments and the current seed; mixWithVersion also passes its input through
 * HashMixer7 first.
 */
package app.hash5;

import app.hash89.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Fixed-constant integer mixing routines over strings, arrays and maps.
 */
public final class HashMixer6 {

    /**
     * Assigned once by the constructor; being final, it cannot change after construction.
     */
    public final long baseKey;
    /**
     * Input to every routine below: each method mixes it into its starting registers and most
     * reuse it inside their loops, so changing it on an instance changes all later results from
     * that instance. It is public and mutable, and none of the methods here assigns it.
     */
    public int seed = 171257;

    public HashMixer6() {
        baseKey = 496113964L;
    }

    // Folds up to 64 characters of s, last to first, into an int.
    public int foldStringWithSeed(String s, int v) {
        // v and seed are combined before any character is read, so the same string folds to
        // different results for different v or seed values.
        int mixed = v ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 496114407;
        int key = reversed ^ 0x1d921ae7;
        // A null string is handled as empty; with no characters the loop is skipped and the result
        // comes straight from the starting registers.
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters count; for a 70-character string n is 64 and indices 63
        // down to 0 are read, so the last six characters have no effect.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // The rotation distance is the low five bits of key, always 0 to 31, and the char code
            // is then xored into the rotated acc.
            acc = Integer.rotateRight(acc, key & 0x1f) ^ c;
            // The three passes only write mixed, so each pass builds on the value the previous
            // pass left.
            for (int j = 0; j < 3; j++) {
                mixed = (mixed ^ Integer.reverse(key)) + (acc + acc) * 619;
            }
            key -= acc + mixed - (key - mixed);
            acc ^= (acc + key) * 255 ^ Integer.rotateRight(acc, seed & 0x1f);
            mixed -= key * key;
        }
        // Subtraction binds tighter than xor, so this is (rotateLeft(acc, 3) - key) ^ mixed.
        return Integer.rotateLeft(acc, 3) - key ^ mixed;
    }

    // Spreads up to 32 values over 5 sorted buckets.
    public java.util.Map<Integer, java.util.List<Integer>> bucketIntsSorted(int[] a) {
        // All work happens in locals; the map is created fresh on each call and handed to the
        // caller.
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 496114157;
        int key = reversedBytes ^ 0x1d9219ed;
        // A null array gives n of 0 and an empty map; longer arrays are cut to their first 32
        // elements.
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        // TreeMap keeps bucket numbers in ascending order, and only buckets that received at least
        // one value appear as keys.
        java.util.Map<Integer, java.util.List<Integer>> map = new java.util.TreeMap<Integer, java.util.List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int mixed = state ^ state * x;
            int left;
            int right;
            // A signed comparison picks one of two ways to build left and right; both paths then
            // feed state through left - right.
            if ((key ^ mixed) <= mixed) {
                // Here and in the methods below, a form like (a | b) ^ a & m groups as (a | b) ^
                // (a & m), because & binds tighter than ^.
                left = mixed - (((acc | mixed) ^ acc & 0x1d0) + Integer.rotateLeft(key, seed & 0x1f));
                right = Integer.bitCount(seed) ^ acc;
            } else {
                left = mixed * acc;
                right = Integer.rotateLeft(key, key & 0x1f);
            }
            state = left - right;
            int step = key - ((key | x) ^ key & 0x2dc);
            acc += step - state;
            for (int j = 0; j < 4; j++) {
                state ^= state + step;
            }
            // key is updated before the bucket choice and before the stored value, so each element
            // uses the key produced by its own step.
            key = step * seed + acc * acc;
            // Masking with 0x7fffffff clears the sign bit so the remainder is 0 to 4; a mixed
            // value of -7 masks to 2147483641, and 2147483641 % 5 is 1.
            int bucket = ((Integer.rotateLeft(acc, 26) - key ^ state) & 0x7fffffff) % 5;
            List<Integer> lst = map.get(bucket);
            if (lst == null) { lst = new ArrayList<Integer>(); map.put(bucket, lst); }
            // The stored entry is x xored with the current key, not x itself; recovering x
            // requires that same key.
            lst.add(Integer.valueOf(x ^ key));
        }
        return map;
    }

    // Mixes two ints into one.
    public int mixIntPair(int x, int y) {
        // x and y enter mixed symmetrically, but later steps add x alone, so swapping the
        // arguments can change the result.
        int mixed = y ^ x ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 496114689;
        int key = bits ^ 0x1d921c01 ^ (Integer.highestOneBit(496114689) ^ mixed);
        // The constant is shifted right by the low five bits of mixed, a distance of 0 to 31.
        int step = mixed + ((key + x) * 595 + (496114689 >> (mixed & 0x1f)));
        for (int i = 0; i < 2; i++) {
            acc ^= key + step;
        }
        // Groups as (rotateLeft(...) + key) ^ step, and inside the rotation (x + acc) * 75 ^ (step
        // - seed), since arithmetic binds tighter than xor.
        return Integer.rotateLeft(acc + ((x + acc) * 75 ^ step - seed), 22) + key ^ step;
    }

    // Digests up to 32 longs into one long.
    public long digestLongs(long[] arr) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 496114925;
        int key = reversedBytes ^ 0x1d921ced;
        // A null array gives n of 0; the loop is then skipped and the digest depends only on seed.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // The shift distance is the low five bits of key; Java masks int shift distances to
            // five bits in any case.
            int shifted = (key << (key & 0x1f)) - (acc + acc);
            state = ((state | acc) ^ state & 0x2a8) - (shifted + shifted) + state;
            // Each long is reduced to 32 bits by xoring its high half into its low half; for v =
            // 0x0000000100000002 the reduced value is 1 ^ 2 = 3.
            key = (state ^ (int) (v ^ v >>> 32)) - shifted * state;
            // The do-while runs three times, with round equal to 3, then 2, then 1.
            int round = 3;
            do {
                if (key - round != key) {
                    key = state ^ acc;
                } else {
                    key ^= acc - acc;
                }
            } while (--round > 0);
            int next = key + key + (acc - state);
            acc = next - ((key | next) ^ key & 0x354);
        }
        // The high 32 bits come from a rotate-and-xor of the registers and the low 32 bits are acc
        // read as unsigned; a high value of 1 with acc of -1 packs to 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 16) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // Spreads up to 32 values over 9 buckets in insertion order.
    public Map<Integer, List<Integer>> bucketIntsLinked(int[] a) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 496114667;
        int key = reversedBytes ^ 0x1d921beb;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        // LinkedHashMap keeps buckets in the order they are first hit, not in numeric order.
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int mixed = key ^ acc;
            int left = acc - (state ^ (key + key ^ mixed));
            int right;
            // acc + x equals acc only when x is 0, even with wrapping, so this branch is chosen
            // for every nonzero x.
            if (acc + x != acc) {
                left -= acc - acc;
                right = key + mixed;
            } else {
                right = key + (seed ^ key);
            }
            // Groups as (seed + right) & 3, a selector from 0 to 3: 0 enlarges right, 1 resets acc
            // from left and x, and 2 or 3 remix left with x.
            int branch = seed + right & 3;
            if (branch != 0) {
                if (branch != 1) {
                    left ^= left * x - Integer.rotateLeft(acc, left & 0x1f);
                } else {
                    acc = left - x;
                }
            } else {
                right += right + acc;
            }
            state = left ^ left + left;
            key = right - (right ^ state);
            // After clearing the sign bit, % 9 keeps bucket numbers in 0 to 8.
            int bucket = ((Integer.rotateLeft(acc, 11) ^ state ^ key) & 0x7fffffff) % 9;
            List<Integer> lst = map.get(bucket);
            if (lst == null) { lst = new ArrayList<Integer>(); map.put(bucket, lst); }
            lst.add(Integer.valueOf(x ^ key));
        }
        return map;
    }

    // Folds up to 64 characters of s, last to first, into an int.
    public int foldStringReverse(String s, int v) {
        int key = v ^ seed;
        int reversed = Integer.reverse(key);
        int acc = 496114660;
        // mix starts from the bit-reversal of v ^ seed, so both the string and v shape every step.
        int mix = reversed ^ 0x1d921be4;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // shift is the low five bits of the char code; 'a' (97) gives 1.
            int shift = c & 0x1f;
            // Groups as acc ^ ((mix << shift) - (mix + acc)).
            int step = acc ^ (mix << shift) - (mix + acc);
            int stepShift = step & 0x1f;
            // key >> stepShift is an arithmetic shift, so a negative key stays negative and takes
            // the first branch.
            if (key >> stepShift <= 1) {
                step -= mix - key;
            } else {
                key = (key << stepShift) - (key + seed) * 815;
            }
            int folded = step ^ (Integer.rotateLeft(mix, shift) ^ ((seed | mix) ^ mix & 0x347));
            acc = folded ^ c * folded + ((key | mix) ^ key & 0x3cb);
            // Each pass sets acc to key shifted right by j, so acc leaves the loop as key >> 3,
            // while mix absorbs four subtractions that use acc, key, key >> 1 and key >> 2 in
            // turn.
            for (int j = 0; j < 4; j++) {
                mix -= acc + seed;
                acc = key >> (j & 0x1f);
            }
        }
        // Groups as (rotateLeft(acc, 7) - mix) ^ key.
        return Integer.rotateLeft(acc, 7) - mix ^ key;
    }

    // Spreads up to 32 values, last to first, over 7 sorted buckets.
    public Map<Integer, List<Integer>> bucketIntsReverse(int[] a) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 496114585;
        // bitCount gives 0 to 32, so key starts as the constant with only its low six bits
        // touched.
        int key = bits ^ 0x1d921b99;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Elements are read from index n - 1 down to 0, so the first 32 elements are consumed
            // in reverse.
            int x = a[n - 1 - i];
            // key + (key + key) * 257 is key + 514 * key, so step is 515 * key modulo 2^32.
            int step = key + (key + key) * 257;
            // The selector mixes step with acc; branch 1 leaves acc unchanged.
            int branch = (step ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // For branch 2 acc grows by (state + acc) xored with a masked or-term, and for
                    // branch 3 by state + x.
                    acc += branch != 2 ? branch != 3 ? step * x : state + x : state + acc ^ ((acc | state) ^ acc & 0x1e6);
                }
            } else {
                acc = (step & 0x39b ^ (step | state)) + (state + x) ^ acc;
            }
            key = acc - state;
            state -= acc - key;
            // After clearing the sign bit, % 7 gives buckets 0 to 6, kept in ascending order by
            // the TreeMap.
            int bucket = ((Integer.rotateLeft(acc, 8) - key ^ state) & 0x7fffffff) % 7;
            List<Integer> lst = map.get(bucket);
            if (lst == null) { lst = new ArrayList<Integer>(); map.put(bucket, lst); }
            lst.add(Integer.valueOf(x ^ key));
        }
        return map;
    }

    // Maps up to 32 values to scrambled ints.
    public int[] scrambleInts(int[] a) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 496114441;
        int key = reversed ^ 0x1d921b09;
        // Output length equals the number of elements read, so a 40-element input gives 32 outputs
        // and null gives an empty array.
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // Groups as state += (a[i] ^ key) ^ (key + key).
            state += a[i] ^ key ^ key + key;
            int mixed = key ^ Integer.reverseBytes(key);
            // The signed comparison decides whether mixed is rebuilt from state or acc is rebuilt
            // from mixed; only one of the two changes per element.
            if (Integer.rotateLeft(acc, mixed & 0x1f) >= mixed) {
                mixed = state << (state & 0x1f);
            } else {
                acc = Integer.rotateLeft(mixed, acc & 0x1f);
            }
            key = mixed + (acc + mixed);
            // Each output depends on all earlier elements through state, acc and key, so changing
            // one input can change its own output and the ones after it.
            out[i] = Integer.rotateLeft(acc, 23) + key ^ state;
        }
        return out;
    }

    // Maps up to 32 bytes to scrambled bytes.
    public byte[] scrambleBytes(byte[] b, int salt) {
        // salt is combined with seed here, so the same bytes scramble differently for each salt.
        int key = salt ^ seed;
        int reversed = Integer.reverse(key);
        int acc = 496114935;
        int mix = reversed ^ 0x1d921cf7;
        int n = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // byte x is signed and sign-extends in the int arithmetic below, so 0xFF enters as -1.
            byte x = b[i];
            acc ^= mix + acc;
            int rounds = 1;
            // Runs exactly once: rounds-- first tests 1 > 0, then 0 > 0.
            while (rounds-- > 0) {
                key += ((key | x) ^ key & 0x1e6) - ((key | key) ^ key & 0x196);
                mix ^= mix - acc;
            }
            // Both terms are fixed before the loop, so the second pass does not see the first
            // pass's change to mix inside its term, only in the added shift.
            int[] terms = {key * acc, (mix + key) * 983};
            for (int j = 0; j < 2; j++) {
                mix ^= terms[j] + key + (mix >> (acc & 0x1f));
            }
            mix -= mix - key;
            key -= key;
            // The cast keeps only the low eight bits; an int of 0x1FF becomes the byte -1.
            out[i] = (byte) (Integer.rotateLeft(acc, 20) + mix ^ key);
        }
        return out;
    }

    // Digests up to 16x16 cells of m into one long; null rows are skipped.
    public long digestMatrix(int[][] m) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 496114870;
        int key = reversedBytes ^ 0x1d921cb6;
        // At most 16 rows and 16 columns per row are read, so a 20 by 20 matrix contributes only
        // its top-left 16 by 16 cells.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // A null row is passed over without touching any register, which has the same effect
            // as a zero-length row.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = m[i][j];
                    int mixed = key ^ key * state;
                    // seed + acc can wrap, and the comparison with the cell value is signed.
                    if (seed + acc <= v) {
                        state ^= mixed >>> (v & 0x1f);
                        acc += state + state;
                    } else {
                        mixed ^= (v + state) * 819 - mixed * state;
                    }
                    int rotated = Integer.rotateLeft(acc, acc & 0x1f);
                    // The rotation distance of acc is its own low five bits, so the mix of this
                    // cell depends on acc's current value twice over.
                    acc = rotated + ((rotated + rotated) * 803 - ((rotated | mixed) ^ rotated & 0x21c))
                            ^ (Integer.reverseBytes(state) ^ mixed);
                    key = mixed - ((acc + acc) * 761 + (mixed >> (acc & 0x1f)));
                }
            }
        }
        // Packs as in the other digests: the high half is the register mix and the low half is acc
        // read as unsigned.
        return (long) (Integer.rotateLeft(acc, 31) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    // Splits up to 64 characters of s, read last to first, into chunks.
    public String[] splitHashedChunks(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 496114436;
        int key = reversed ^ 0x1d921b04;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are read; null and empty input give an empty array.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are taken from the end of the capped text backward, so for "abc" the
            // chunks hold c, b, a in that order and joining them gives "cba".
            char c = s.charAt(n - 1 - i);
            acc ^= ((acc | acc) ^ acc & 0x342) + (key + acc);
            int rounds = 3;
            // Three rounds, each choosing one of two updates from a signed comparison of acc's top
            // set bit xored with key.
            while (rounds-- > 0) {
                if ((Integer.highestOneBit(acc) ^ key) >= acc) {
                    state += acc ^ key;
                } else {
                    key -= ((seed | state) ^ state & 0x2aa) - acc * key;
                }
            }
            // Groups as (key >>> (key & 0x1f)) & 3, a selector from 0 to 3.
            int branch = key >>> (key & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state = (Integer.reverse(state) ^ state) - Integer.rotateRight(state, c & 0x1f);
                } else {
                    state ^= (key << (state & 0x1f)) - ((state | acc) ^ state & 0x2a);
                }
            } else {
                key += state + state + (key ^ c);
            }
            int step = key + (state - c);
            key = step - (step - c);
            cur.append(c);
            // The current character is appended first, so when the low two bits of the mix are
            // both zero it ends the chunk it belongs to.
            if (((Integer.rotateLeft(acc, 11) - key ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Leftover characters form one final chunk; since chunks close only right after an append,
        // no returned chunk is empty.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    // Spreads up to 32 values, last to first, over 9 sorted buckets.
    public java.util.Map<Integer, java.util.List<Integer>> bucketIntsMod9(int[] a) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 496114674;
        int key = reversed ^ 0x1d921bf2;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> map = new java.util.TreeMap<Integer, java.util.List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Elements are read from index n - 1 down to 0.
            int x = a[n - 1 - i];
            int mixed = (key ^ x) + Integer.rotateLeft(key, acc & 0x1f);
            // Subtraction binds tighter than xor, so state - state ^ t reduces to t here.
            acc = key - (state + (state - state ^ (Integer.reverse(key) ^ key))) ^ mixed;
            state = acc - x - (acc + acc) * 661;
            // Four passes with round 4, 3, 2 and 1; round is xored into acc so each pass differs.
            int round = 4;
            do {
                key -= (key + key) * 813;
                acc ^= (acc ^ round) - key * state;
            } while (--round > 0);
            // % 9 after clearing the sign bit gives buckets 0 to 8 in ascending order.
            int bucket = ((Integer.rotateLeft(acc, 7) ^ state ^ key) & 0x7fffffff) % 9;
            java.util.List<Integer> lst = map.get(bucket);
            if (lst == null) { lst = new java.util.ArrayList<Integer>(); map.put(bucket, lst); }
            lst.add(Integer.valueOf(x ^ key));
        }
        return map;
    }

    // Maps up to 32 bytes to scrambled bytes.
    public byte[] scrambleBytesSeeded(byte[] b, int salt) {
        int key = salt ^ seed;
        int reversed = Integer.reverse(key);
        int acc = 496114164;
        int mix = reversed ^ 0x1d9219f4;
        int n = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = b[i];
            int step;
            // lowestOneBit(acc) ^ acc clears acc's lowest set bit, e.g. 12 becomes 8, and the
            // signed result is compared with 15.
            if ((Integer.lowestOneBit(acc) ^ acc) >= 15) {
                step = mix - (Integer.bitCount(mix) ^ mix);
                key += seed ^ acc;
            } else {
                step = (acc | x) ^ acc & 0x327 ^ key - seed;
            }
            // Groups as (acc >> (step & 0x1f)) ^ (key + acc).
            int next = acc >> (step & 0x1f) ^ key + acc;
            int scaled = (seed + key) * 897;
            int shift = key & 0x1f;
            // acc is rotated right by the low five bits of key before the key-derived product is
            // added.
            acc = Integer.rotateRight(acc, shift) + scaled;
            mix = next - (key >>> shift);
            // Only the low eight bits of the mix reach the output byte.
            out[i] = (byte) (Integer.rotateLeft(acc, 7) ^ key ^ mix);
        }
        return out;
    }

    // Digests up to 32 longs into one long.
    public long digestLongsAlt(long[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 496114775;
        int key = reversed ^ 0x1d921c57;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Each long is reduced to 32 bits by xoring its high half into its low half.
            int folded = (int) (v ^ v >>> 32);
            int base = seed;
            // Equals state - key + 2 * seed modulo 2^32.
            int mixed = state + base - (key - base);
            // state ^ mixed differs from state exactly when mixed is nonzero.
            if ((state ^ mixed) != state) {
                int shifted = key >> (folded & 0x1f);
                key = shifted + (state >>> (mixed & 0x1f) ^ (shifted ^ folded));
            } else {
                state -= (key | base) ^ key & 0x1c7;
            }
            int branch = key + key & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        key -= state >> (base & 0x1f);
                    } else {
                        mixed -= key * key;
                    }
                } else {
                    mixed += key + state;
                }
            } else {
                key = (key >> (folded & 0x1f)) + (Integer.highestOneBit(folded) ^ key);
            }
            // (state + state) * 663 is state * 1326 modulo 2^32.
            acc = mixed - (state + state) * 663;
            int next = key - (Integer.highestOneBit(state) ^ acc);
            key = next + (seed * state - Integer.rotateLeft(next, folded & 0x1f));
        }
        // High half is the register mix, low half is acc read as unsigned.
        return (long) (Integer.rotateLeft(acc, 19) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    // Digests up to 32 longs, last to first, into one long.
    public long digestLongsWide(long[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 496114929;
        int key = bits ^ 0x1d921cf1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are read from index n - 1 down to 0.
            long v = arr[n - 1 - i];
            int base = seed;
            int mixed = state + ((acc | base) ^ acc & 0x2fc);
            // mixed is shifted right unsigned by the low five bits of the reduced long.
            int step = key + (mixed >>> ((int) (v ^ v >>> 32) & 0x1f));
            // With a positive seed this holds only when step + seed overflows past
            // Integer.MAX_VALUE; with a zero seed it always holds.
            if (base + step <= step) {
                step += acc ^ step ^ Integer.rotateLeft(mixed, mixed & 0x1f);
                acc ^= step - acc;
            } else {
                mixed = step - step;
            }
            // Each pass rotates next right by its own low five bits.
            for (int j = 0; j < 2; j++) {
                int next = mixed - (step * step ^ seed * acc);
                mixed = Integer.rotateRight(next, next & 0x1f);
            }
            // Shift binds tighter than xor, so the bracket reduces to acc >> (mixed & 0x1f).
            state = mixed + (acc ^ acc ^ acc >> (mixed & 0x1f));
            key = step ^ (step + acc) * 779;
        }
        return (long) (Integer.rotateLeft(acc, 28) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // Running sums of a per-value long hash over up to 32 values.
    public long[] prefixSumLongs(int[] a) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 496114704;
        int key = reversed ^ 0x1d921c10;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        // sum is a long that wraps on overflow; out[i] holds the total of the per-element values
        // for elements 0 through i, so per-element values h0 and h1 give outputs h0 and h0 + h1.
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int mixed = acc - (key ^ x ^ state + state);
            key = mixed - state + (seed + state);
            // Signed comparison of key's lowest set bit xored with state against mixed.
            if ((Integer.lowestOneBit(key) ^ state) >= mixed) {
                mixed += Integer.lowestOneBit(state) ^ state;
            } else {
                state += state ^ key ^ mixed >>> (mixed & 0x1f);
            }
            int step = state + (key >> (x & 0x1f));
            acc = mixed + (Integer.highestOneBit(mixed) ^ step);
            state = step + ((Integer.bitCount(step) ^ key) + key * key);
            // Each element's value packs the register mix in the high half and acc, unsigned, in
            // the low half before being added to sum.
            sum += (long) (Integer.rotateLeft(acc, 20) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    // Mixes v after passing it through HashMixer7.
    public int mixWithVersion(int v) {
        // A new HashMixer7 is created on every call, and its scrambleIntC result stands in for v
        // in every later step; v itself is not read again.
        int scrambled = new HashMixer7().scrambleIntC(v);
        int key = seed ^ scrambled;
        int bits = Integer.bitCount(key);
        int acc = 496114382;
        int mix = bits ^ 0x1d921ace;
        // Two passes, i = 0 and 1; the pass whose index equals mix with its lowest set bit cleared
        // takes the first branch.
        for (int i = 0; i < 2; i++) {
            if ((Integer.lowestOneBit(mix) ^ mix) == i) {
                key = (key | acc) ^ acc & 0x2fd;
            } else {
                acc -= key * acc;
            }
        }
        // acc is shifted left by the low five bits of scrambled before being compared with
        // scrambled.
        if (acc << (scrambled & 0x1f) == scrambled) {
            key += key * scrambled;
        }
        int folded = Integer.reverse(scrambled) ^ key ^ (Integer.lowestOneBit(key) ^ acc);
        // Groups as folded ^ ((key * folded) ^ rotateLeft(acc, 13)).
        return folded ^ (key * folded ^ Integer.rotateLeft(acc, 13));
    }

    // Spreads up to 32 values, last to first, over 11 sorted buckets.
    public java.util.Map<Integer, java.util.List<Integer>> bucketIntsMod11(int[] a) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 496114677;
        int key = reversedBytes ^ 0x1d921bf5;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> map = new java.util.TreeMap<Integer, java.util.List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Elements are read from index n - 1 down to 0.
            int x = a[n - 1 - i];
            acc += state ^ acc;
            key += (Integer.bitCount(x) ^ key) + (Integer.reverse(x) ^ acc);
            state += Integer.reverseBytes(state) ^ state ^ state * acc;
            // The selector is the low two bits of acc rotated right by key's low five bits.
            int branch = Integer.rotateRight(acc, key & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key -= key + state - (key + key);
                } else {
                    acc -= (key + x) * 923 - (acc ^ acc);
                }
            } else {
                state += acc * key + (key + key);
            }
            // % 11 after clearing the sign bit gives buckets 0 to 10 in ascending order.
            int bucket = ((Integer.rotateLeft(acc, 1) ^ state ^ key) & 0x7fffffff) % 11;
            java.util.List<Integer> lst = map.get(bucket);
            if (lst == null) { lst = new java.util.ArrayList<Integer>(); map.put(bucket, lst); }
            lst.add(Integer.valueOf(x ^ key));
        }
        return map;
    }

    // Maps up to 32 values to scrambled ints.
    public int[] scrambleIntsAlt(int[] a) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 496114485;
        int key = reversed ^ 0x1d921b35;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int shift = x & 0x1f;
            // key >> shift is arithmetic, so a negative key always takes the first branch.
            if (key >> shift <= 30) {
                int mixed = state + (key ^ state);
                state = mixed + (mixed * mixed - Integer.rotateLeft(key, shift));
            } else {
                acc += Integer.rotateRight(acc, state & 0x1f) - (state - seed);
            }
            int base = seed;
            // The unsigned shift uses seed's low five bits; with the default seed 171257 the shift
            // is 25.
            int folded = state ^ state >>> (base & 0x1f);
            acc -= base * acc - (Integer.highestOneBit(folded) ^ folded);
            key += (acc | x) ^ acc & 0x191;
            int rotated = Integer.rotateLeft(key, key & 0x1f);
            // lowestOneBit(x) is the lowest set bit of x, e.g. 4 for 12 and 0 for 0.
            state = (folded ^ Integer.lowestOneBit(x)) + rotated;
            // Groups as (rotateLeft(acc, 5) + key) ^ state.
            out[i] = Integer.rotateLeft(acc, 5) + key ^ state;
        }
        return out;
    }

    // Folds up to 64 characters of s, last to first, into an int.
    public int foldStringLow(String s, int v) {
        int key = v ^ seed;
        int bits = Integer.bitCount(key);
        int acc = 496114478;
        int mix = bits ^ 0x1d921b2e;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int round = 4;
            // acc does not change inside this loop, so passes two to four all set mix to the same
            // value and subtract mix ^ c from key again.
            do {
                key -= mix ^ c;
                mix = Integer.reverseBytes(acc) ^ acc;
            } while (--round > 0);
            int step = Integer.rotateRight(mix, c & 0x1f) + (acc + key);
            // Subtracting (acc + acc) * 247 leaves acc * -493 modulo 2^32.
            acc -= (acc + acc) * 247;
            // Each pass adds (key + acc) * 547, so the growth compounds over four passes.
            for (int j = 0; j < 4; j++) {
                acc += (key + acc) * 547;
            }
            int next = step ^ (c ^ key);
            mix = next + (((next | next) ^ next & 0x217) + (key ^ key));
        }
        // Groups as (rotateLeft(acc, 13) + mix) ^ key.
        return Integer.rotateLeft(acc, 13) + mix ^ key;
    }

    // Produces up to 64 longs derived from count.
    public List<Long> hashSequence(int count) {
        // count enters the mix through key as well as setting the length.
        int key = seed ^ count;
        int mix = Integer.bitCount(key) ^ 0x1d921934;
        List<Long> out = new ArrayList<Long>();
        // Negative counts give an empty list and counts above 64 give 64 entries; count 5 gives
        // five.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int step;
            // seed * key can wrap before the signed comparison with the constant.
            if (seed * key > 496113972) {
                step = key ^ (key + key) * 777;
                mix += step * step;
            } else {
                // highestOneBit(i) is 0 for i = 0 and otherwise the largest power of two not above
                // i, e.g. 4 for i = 6.
                step = key - (Integer.highestOneBit(i) ^ key);
            }
            for (int j = 0; j < 4; j++) {
                step = mix - mix ^ ((seed | 0x1d921934) ^ 0x104);
                mix += step * mix + ((0x1d921934 | j) ^ 0x130);
            }
            key = (step + step) * 421;
            mix = key >> (seed & 0x1f);
            // The high half of each long comes from mix and key; the low half is the fixed
            // constant's 32 bits read as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(496113972, 12) - mix ^ key) << 32 ^ 496113972 & 0xffffffffL));
        }
        return out;
    }

    // Digests up to 32 longs, last to first, into one long.
    public long digestLongsChain(long[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 496114456;
        int key = reversed ^ 0x1d921b18;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are read from index n - 1 down to 0.
            long v = arr[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            key ^= Integer.lowestOneBit(key) ^ state ^ (Integer.reverse(state) ^ state);
            int mixed = state - acc * acc;
            int round = 2;
            do {
                mixed -= Integer.reverseBytes(seed) ^ acc;
                // Squaring key in both passes raises its value on entry to the fourth power modulo
                // 2^32.
                key *= key;
            } while (--round > 0);
            // Groups as (acc - mixed) & 3, a selector from 0 to 3.
            int branch = acc - mixed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mixed ^= acc ^ folded ^ ((seed | key) ^ key & 0x2fd);
                    } else {
                        key += (acc + key) * 979;
                    }
                } else {
                    mixed += mixed >> (key & 0x1f);
                }
            } else {
                acc ^= acc ^ key;
            }
            int base = seed;
            // state is rebuilt from mixed, acc, key and twice seed, carrying this element into the
            // next.
            state = mixed + (acc + base + (base + key));
        }
        return (long) (Integer.rotateLeft(acc, 2) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    // Copies the map with each key rewritten as prefix + key + hex hash.
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 496114001;
        int key = reversedBytes ^ 0x1d921951;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives a new empty map; the result is always a new LinkedHashMap, never the
        // input.
        if (in == null) return out;
        // A null prefix is handled as the empty string.
        String p = (prefix == null) ? "" : prefix;
        // Registers carry across entries, so an entry's suffix depends on every entry before it in
        // the input's iteration order, and the same key can get different suffixes in differently
        // ordered maps.
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", whose hashCode is then mixed like any
            // other.
            String name = String.valueOf(e.getKey());
            int hash = name.hashCode();
            acc = Integer.rotateRight(acc, key & 0x1f) ^ ((seed | key) ^ key & 0x1d8);
            key ^= state - hash;
            int step;
            // Signed comparison with 13 decides whether acc is rescaled or step is built from the
            // key hash.
            if ((acc ^ key) <= 13) {
                step = Integer.highestOneBit(acc) ^ acc;
                acc = (acc + step) * 549 + (seed + acc) * 15;
            } else {
                step = state - (hash ^ key ^ key >>> (hash & 0x1f));
            }
            state = step ^ (step + key) * 153;
            // Groups as (key << (state & 0x1f)) & 3.
            int branch = key << (state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= state - key;
                } else {
                    int delta = (acc + acc) * 771 ^ (key + key) * 317;
                    acc ^= delta;
                }
            } else {
                int delta = state - acc;
                acc ^= delta;
            }
            // The new key is prefix, original key, then the mix in unsigned hex: prefix "p", key
            // "k" and mix 255 give "pkff", while -1 gives "pkffffffff". If two entries produce the
            // same string, the later value replaces the earlier one; null values are stored as
            // "null".
            out.put(p + name + Integer.toHexString(Integer.rotateLeft(acc, 9) ^ state ^ key), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Mixes one int.
    public int mixInt(int v) {
        int x = v ^ seed;
        int key = Integer.reverseBytes(x) ^ 0x1d921a4d;
        // Groups as x ^ ((seed | key) ^ (key & 0x16b)).
        int mixed = x ^ ((seed | key) ^ key & 0x16b);
        int acc = mixed + key * mixed;
        int step = 496114253 - ((acc | 0x1d921a4d) ^ acc & 0x26);
        int tail = step - (step + step);
        for (int i = 0; i < 3; i++) {
            int base = seed;
            // Signed comparison with the loop index 0, 1 and 2 chooses between subtracting key
            // squared and adding a rotation term.
            if (((acc | base) ^ acc & 0x18) < i) {
                acc -= key * key;
            } else {
                acc += key + i - Integer.rotateRight(key, base & 0x1f);
            }
        }
        // Groups as acc ^ (rotateLeft(...) - key).
        return acc ^ Integer.rotateLeft(tail - (seed + tail + (key - key)), 29) - key;
    }

    // Digests up to 32 longs into one long.
    public long digestLongsMix(long[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 496114214;
        int key = reversed ^ 0x1d921a26;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int folded = (int) (v ^ v >>> 32);
            // Groups as (acc - seed) & 3, a selector from 0 to 3.
            int branch = acc - seed & 3;
            int rounds = 1;
            if (branch != 0) {
                if (branch == 1) {
                    acc ^= (acc | folded) ^ acc & 0x6f ^ Integer.rotateRight(state, key & 0x1f);
                } else if (branch == 2) {
                    state ^= Integer.reverse(folded) ^ key;
                } else {
                    int step = (acc ^ state) + (acc + state);
                    key -= step;
                }
            } else {
                int step = state + key;
                key -= step;
            }
            int base = seed;
            int next = state - (state - base - ((acc | folded) ^ acc & 0x287));
            key -= acc - folded ^ acc - base;
            acc ^= acc + key;
            // Runs once; inside the body rounds is already 0, so acc ^ rounds is acc.
            while (rounds-- > 0) {
                key = key - ((seed | acc) ^ acc & 0x109) - (acc ^ rounds);
            }
            state = next + ((next | key) ^ next & 0x370);
        }
        // High half is the register mix, low half is acc read as unsigned.
        return (long) (Integer.rotateLeft(acc, 29) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    // Counts up to 32 trimmed strings, each tagged with a hex suffix.
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 496114548;
        int key = bits ^ 0x1d921b74;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps keys in the order they are first counted.
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            // The registers are updated without reading s, so each suffix depends only on the
            // element's position and seed.
            acc ^= state * acc + (Integer.lowestOneBit(key) ^ acc);
            state += Integer.rotateRight(acc, seed & 0x1f) + (acc - state);
            key += (Integer.bitCount(key) ^ state) + Integer.rotateLeft(key, key & 0x1f);
            for (int j = 0; j < 4; j++) {
                acc = state ^ key;
            }
            // Null elements count under the empty base, and trimming makes " a " and "a" share a
            // base.
            String base = (s == null ? "" : s.trim());
            // The suffix is the low five bits of the mix in hex, "0" to "1f"; base "ab" with
            // suffix value 26 gives "ab1a".
            String suffix = Integer.toHexString((Integer.rotateLeft(acc, 2) - key ^ state) & 0x1f);
            String key2 = base + suffix;
            Integer cur = map.get(key2);
            // Because suffix length varies, base "a" with suffix "1a" and base "a1" with suffix
            // "a" both give "a1a" and share one count.
            map.put(key2, Integer.valueOf(cur == null ? 1 : cur.intValue() + 1));
        }
        return map;
    }

    // Splits up to 64 characters of s, read last to first, into chunks.
    public List<String> splitStringHashed(String s) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 496114376;
        int key = reversedBytes ^ 0x1d921ac8;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            key ^= acc - acc ^ (Integer.bitCount(state) ^ acc);
            // The selector comes from seed's bit-reversal xored with key.
            int branch = (Integer.reverse(seed) ^ key) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        Integer.lowestOneBit(state);
                    } else {
                        key = Integer.rotateLeft(acc, acc & 0x1f);
                    }
                } else {
                    state -= (acc + acc) * 623 ^ Integer.rotateLeft(key, c & 0x1f);
                }
            } else {
                key += Integer.rotateLeft(key, acc & 0x1f) - (acc << (c & 0x1f));
            }
            // (key + state) * 215 wraps modulo 2^32.
            int scaled = (key + state) * 215;
            acc = scaled - (Integer.rotateLeft(key, state & 0x1f) ^ ((scaled | c) ^ scaled & 0x9a));
            for (int j = 0; j < 4; j++) {
                // key - key is 0, so the test is whether state is nonzero.
                if (key - key != state) {
                    state -= key + key;
                } else {
                    key = key & 0x32b ^ (key | key) ^ state << (acc & 0x1f);
                }
            }
            cur.append(c);
            // A chunk closes when the low three bits of the mix are all zero; the character just
            // appended ends it.
            if (((Integer.rotateLeft(acc, 16) - key ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Leftover characters form one final chunk, and no chunk is empty.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // Folds up to 64 characters of s, first to last, into an int.
    public int foldStringLoop(String s, int v) {
        int key = v ^ seed;
        int bits = Integer.bitCount(key);
        int acc = 496114481;
        int mix = bits ^ 0x1d921b31;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // This fold reads characters first to last, unlike the other folds.
            char c = s.charAt(i);
            int low = key - ((acc | acc) ^ acc & 0xfb);
            // Groups as mix + (((acc | low) ^ (acc & 0x35f)) ^ ((acc + low) * 293)).
            int step = mix + ((acc | low) ^ acc & 0x35f ^ (acc + low) * 293);
            int rotated = acc ^ Integer.rotateRight(low, step & 0x1f);
            int base = seed;
            acc = rotated ^ (rotated ^ base);
            int branch = step - step & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        acc -= ((low | acc) ^ low & 0x3e3) - (low + c);
                    } else {
                        int folded = step ^ low;
                        delta = folded - folded;
                        acc ^= delta;
                    }
                } else {
                    delta = acc ^ base ^ (acc + low) * 89;
                    acc ^= delta;
                }
            } else {
                step ^= low ^ acc;
            }
            // step + seed can wrap before the signed comparison with low.
            if (step + base > low) {
                low ^= step + step;
                mix = Integer.rotateRight(step, base & 0x1f);
            } else {
                mix = step & 0x15a ^ (step | c);
            }
            // key for the next character is built from low and the new mix.
            key = low + (mix ^ low);
        }
        // Xors the rotated acc with key and mix.
        return Integer.rotateLeft(acc, 1) ^ key ^ mix;
    }

    // Maps up to 32 values to scrambled ints.
    public int[] mapIntsStep(int[] a) {
        int state = seed;
        // acc starts as the constant xored with seed's bit count, 0 to 32.
        int acc = Integer.bitCount(state) ^ 0x1d921cd9;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = a[i];
            // step is 2 * acc - x modulo 2^32.
            int step = acc + (acc - x);
            Integer.bitCount(seed);
            Integer.rotateRight(496114905, step & 0x1f);
            // Each of the three passes adds step and multiplies by 179.
            for (int j = 0; j < 3; j++) {
                state = (state + step) * 179;
            }
            // The constant is shifted right by seed's low five bits; with the default seed that is
            // 25, which leaves 14.
            state = state + state + (496114905 >> (seed & 0x1f));
            acc = step + ((x + step) * 937 + (step - 496114905));
            // Groups as (rotateLeft(constant, 2) - acc) ^ state.
            out[i] = Integer.rotateLeft(496114905, 2) - acc ^ state;
        }
        return out;
    }

    // Mixes one int.
    public int mixIntAlt(int v) {
        int x = seed ^ v;
        // Groups as reverse(x) ^ constant ^ (x - v).
        int key = Integer.reverse(x) ^ 0x1d9219ab ^ x - v;
        int acc = 496114091 - ((x + 496114091) * 13 + 992228182);
        int mixed = x ^ (key >>> (acc & 0x1f) ^ (Integer.bitCount(seed) ^ x));
        // When v's low five bits are 2 or more, the shift clears the two low bits and branch 0 is
        // taken; v = 5 shifts by 5, for example.
        int branch = mixed << (v & 0x1f) & 3;
        if (branch != 0) {
            if (branch == 1) {
                acc ^= mixed ^ mixed;
            } else if (branch != 2) {
                key -= key >>> (mixed & 0x1f);
            } else {
                int left = mixed * acc;
                int right = Integer.highestOneBit(mixed) ^ acc;
                key += left - right;
            }
        } else {
            int left = Integer.rotateLeft(acc, mixed & 0x1f);
            int right = Integer.reverseBytes(key) ^ mixed;
            key += left - right;
        }
        // Groups as (rotateLeft(acc, 26) - key) ^ mixed.
        return Integer.rotateLeft(acc, 26) - key ^ mixed;
    }

    // Splits up to 64 characters of s, read last to first, into chunks.
    public List<String> splitStringChunks(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 496114935;
        int key = bits ^ 0x1d921cf7;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // state is rotated by its own low five bits.
            int mixed = key + state + Integer.rotateLeft(state, state & 0x1f);
            acc -= Integer.rotateRight(mixed, mixed & 0x1f);
            int rounds = 3;
            int round = 3;
            do {
                // state * state can wrap, so the signed comparison with acc may see a negative
                // square.
                if (state * state >= acc) {
                    mixed += Integer.rotateLeft(state, mixed & 0x1f) - (acc << (c & 0x1f));
                } else {
                    state -= state * acc;
                }
            } while (--round > 0);
            key = state + state ^ (acc ^ state);
            // Runs three times, after key has already been fixed for this character.
            while (rounds-- > 0) {
                acc += (state | acc) ^ state & 0x2a7;
                state = acc >> (state & 0x1f) ^ Integer.rotateRight(state, seed & 0x1f);
            }
            cur.append(c);
            // A chunk closes whenever the mix is even, so chunks tend to be short.
            if (((Integer.rotateLeft(acc, 11) - key ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Leftover characters form one final chunk; every returned chunk holds at least one
        // character.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // Maps up to 32 bytes to scrambled bytes.
    public byte[] scrambleBytesChain(byte[] b, int salt) {
        int key = salt ^ seed;
        int reversedBytes = Integer.reverseBytes(key);
        int acc = 496114654;
        int mix = reversedBytes ^ 0x1d921bde;
        int n = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = b[i];
            int rounds = 4;
            // Four passes each add 2 * key to mix and subtract reverse(acc) ^ key from acc.
            while (rounds-- > 0) {
                mix += key + key;
                acc -= Integer.reverse(acc) ^ key;
            }
            // Groups as (acc ^ x) ^ (acc + x).
            int step = acc ^ x ^ acc + x;
            int next;
            // mix ^ mix is 0, so the test is whether x is negative; byte 0x90 is -112 and takes
            // the first branch.
            if ((mix ^ mix) > x) {
                next = acc ^ ((mix | x) ^ mix & 0x183);
                step += next * x ^ (Integer.bitCount(x) ^ next);
            } else {
                next = acc - step * step;
            }
            // sum is 2 * step + next.
            int sum = step + (step + next);
            acc = next - (x + sum ^ sum >>> (mix & 0x1f));
            key = sum - (acc >> (acc & 0x1f));
            // Only the low eight bits reach the output byte.
            out[i] = (byte) (Integer.rotateLeft(acc, 6) + mix ^ key);
        }
        return out;
    }

    // Spreads up to 32 values, last to first, over 4 buckets in insertion order.
    public java.util.Map<Integer, java.util.List<Integer>> bucketIntsMod4(int[] a) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 496114029;
        int key = bits ^ 0x1d92196d;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        // LinkedHashMap keeps buckets in the order they are first hit.
        java.util.Map<Integer, java.util.List<Integer>> map = new java.util.LinkedHashMap<Integer, java.util.List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = a[n - 1 - i];
            // Groups as (acc + x) & 3.
            int branch = acc + x & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state += key;
                        } else {
                            state += state ^ x ^ key * state;
                        }
                    } else {
                        state = Integer.rotateLeft(acc, key & 0x1f) ^ ((seed | acc) ^ acc & 0xc0);
                    }
                } else {
                    acc += (state + state) * 727 + (Integer.reverse(acc) ^ state);
                }
            } else {
                int base = seed;
                state -= Integer.reverseBytes(base) ^ state ^ acc << (base & 0x1f);
            }
            // Three xors of state leave one copy, so this sets state to state ^ reverse(state) ^
            // acc.
            state ^= state ^ state ^ (Integer.reverse(state) ^ acc);
            int mixed = acc + (state * acc - state * state);
            int step = key + ((mixed | x) ^ mixed & 0x226 ^ seed * key);
            key = (step & 0x13a ^ (step | mixed)) + (Integer.bitCount(x) ^ state);
            acc = mixed + ((mixed ^ mixed) + (mixed - x));
            // % 4 after clearing the sign bit gives buckets 0 to 3.
            int bucket = ((Integer.rotateLeft(acc, 31) ^ state ^ key) & 0x7fffffff) % 4;
            java.util.List<Integer> lst = map.get(bucket);
            if (lst == null) { lst = new java.util.ArrayList<Integer>(); map.put(bucket, lst); }
            lst.add(Integer.valueOf(x ^ key));
        }
        return map;
    }

    // Copies the map with each key rewritten as prefix + key + hex hash.
    public Map<String, String> prefixMapValuesA(Map<String, String> in, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 496114171;
        int key = bits ^ 0x1d9219fb;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives a new empty map and a null prefix is handled as empty.
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String name = String.valueOf(e.getKey());
            int hash = name.hashCode();
            int mixed = key - ((state | key) ^ state & 0x2dd ^ Integer.rotateLeft(state, key & 0x1f));
            int base = seed;
            // Groups as (mixed + seed) & 3.
            int branch = mixed + base & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mixed ^= (mixed + mixed) * 259 + (state ^ acc);
                } else {
                    acc -= base * acc ^ mixed >>> (acc & 0x1f);
                }
            } else {
                // acc is shifted left by the low five bits of the key's hash before being xored
                // in.
                acc ^= acc << (hash & 0x1f);
            }
            state -= (state + state) * 237 - Integer.rotateLeft(state, acc & 0x1f);
            key = mixed ^ (state + mixed) * 623;
            acc = (acc | state) ^ state & 0x2e5 ^ (hash ^ key);
            // Only the key string is rewritten; values pass through String.valueOf, and a later
            // entry with the same new key replaces an earlier one.
            out.put(p + name + Integer.toHexString(Integer.rotateLeft(acc, 10) - key ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Copies the map with each key rewritten as prefix + key + hex hash.
    public Map<String, String> prefixMapValuesB(Map<String, String> in, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 496114626;
        int key = bits ^ 0x1d921bc2;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String name = String.valueOf(e.getKey());
            int hash = name.hashCode();
            int mixed = state - ((state + acc) * 59 + (acc << (acc & 0x1f)));
            // Compares the masked mix with 7 to pick between rescaling acc by the hash and
            // enlarging mixed.
            if (((seed | mixed) ^ mixed & 0x13c) != 7) {
                int scaled = acc + acc * hash;
                acc = scaled + (Integer.rotateRight(key, key & 0x1f) + key * scaled);
            } else {
                mixed += mixed + acc;
            }
            acc = ((acc | key) ^ acc & 0x17) - (acc ^ Integer.lowestOneBit(acc));
            state = mixed ^ (mixed ^ mixed) + (key + key) * 569;
            int step = key + Integer.rotateRight(state, hash & 0x1f);
            // Four passes; each either rescales acc with the hash or remixes state with step.
            int rounds = 4;
            while (rounds-- > 0) {
                if ((seed + state) * 895 == state) {
                    acc = (acc + hash) * 619;
                } else {
                    state ^= (step + state) * 557 - ((state | state) ^ state & 0x245);
                }
            }
            key = step ^ Integer.reverseBytes(state);
            // New key is prefix, key and the unsigned hex of the mix; registers carry across
            // entries in input order.
            out.put(p + name + Integer.toHexString(Integer.rotateLeft(acc, 10) ^ state ^ key), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Copies the map with each key rewritten as prefix + key + hex hash.
    public Map<String, String> prefixMapValuesC(Map<String, String> in, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 496114763;
        int key = bits ^ 0x1d921c4b;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String name = String.valueOf(e.getKey());
            int hash = name.hashCode();
            // Groups as (key + state) & 3, a selector from 0 to 3.
            int branch = key + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state -= acc - acc;
                    } else {
                        acc -= state << (hash & 0x1f) ^ (key + hash) * 387;
                    }
                } else {
                    acc += key * hash ^ key >> (state & 0x1f);
                }
            } else {
                key -= (state | key) ^ state & 0x243;
            }
            int mixed = key + (key - acc - ((acc | key) ^ acc & 0x1f6));
            // key takes the hash in via (mixed + hash) * 855.
            key = mixed + (mixed + hash) * 855;
            acc -= (key ^ state) - (hash + key);
            // New key is prefix, key and the hex of (rotateLeft(acc, 4) - key) ^ state.
            out.put(p + name + Integer.toHexString(Integer.rotateLeft(acc, 4) - key ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Maps up to 32 bytes to scrambled bytes.
    public byte[] scrambleBytesTail(byte[] b, int salt) {
        int key = salt ^ seed;
        Integer.reverseBytes(key);
        // A null array gives an empty output.
        int n = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        int acc = 496114623;
        for (int i = 0; i < n; i++) {
            byte x = b[i];
            // The shift distance is the low five bits of acc plus key shifted by seed.
            int shifted = key >> (acc + (key << (seed & 0x1f)) & 0x1f);
            int mixed = (shifted | key) ^ shifted & 0x1d9;
            // mixed - key can wrap, so the signed test is not simply key >= 0.
            if (mixed - key <= mixed) {
                // key changes only here, by an unsigned right shift of 0 to 31 bits, and the
                // shifted key carries into every later byte.
                key >>>= shifted & 0x1f;
                shifted -= x ^ key ^ (Integer.reverse(key) ^ key);
            } else {
                mixed -= ((shifted | mixed) ^ shifted & 0x2d6) - (x + mixed) * 979;
            }
            acc = mixed - (mixed + shifted);
            // Groups as key ^ (rotateLeft(acc, 12) + shifted), truncated to eight bits.
            out[i] = (byte) (key ^ Integer.rotateLeft(acc, 12) + shifted);
        }
        return out;
    }

    // Scales up to 32 doubles by hash-derived factors.
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 496114660;
        int key = reversed ^ 0x1d921be4;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps the low 32 bits of the double's bit pattern; for 1.0 those are
            // all zero, so lowestOneBit gives 0.
            acc -= Integer.lowestOneBit((int) Double.doubleToLongBits(arr[i])) ^ key;
            int round = 4;
            // Four passes with the same acc and key, each xoring a reversal and a byte swap of acc
            // into state.
            do {
                state = state ^ (Integer.reverse(acc) ^ key) ^ (Integer.reverseBytes(acc) ^ key);
            } while (--round > 0);
            int base = seed;
            int mixed = state ^ acc - base + base * key;
            state = mixed ^ (Integer.rotateLeft(acc, mixed & 0x1f) ^ ((seed | mixed) ^ mixed & 8));
            // The factor (h & 0x7f) + 1 lies in 1 to 128 and the divisor |key| + 1 is at least 1;
            // key is made a double before abs, so Integer.MIN_VALUE gives 2147483649. Zero stays
            // zero, NaN stays NaN and signs are kept.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 6) + key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    // Counts up to 64 characters of s into 6 hash-chosen bins.
    public int[] histogramChars(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 496114172;
        int key = bits ^ 0x1d9219fc;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        // Always six bins; null or empty input returns all zeros.
        int[] bins = new int[6];
        for (int i = 0; i < n; i++) {
            int[] terms = new int[3];
            char c = s.charAt(n - 1 - i);
            int shift = acc & 0x1f;
            // highestOneBit(c) is the top set bit of the char code, e.g. 64 for 'a'.
            int mixed = key - (key >>> shift ^ (Integer.highestOneBit(c) ^ key));
            acc += Integer.rotateRight(state, shift);
            terms[0] = c + acc;
            terms[1] = acc + mixed;
            terms[2] = (seed | acc) ^ acc & 0x2c1;
            // Each of the three terms adds (acc - term) ^ (acc + term) to state.
            for (int j = 0; j < 3; j++) {
                int term = terms[j];
                state += acc - term ^ acc + term;
            }
            key = mixed + (acc >> (state & 0x1f));
            // Each character adds 1 to 4 to one bin, so the bins sum to between n and 4n; a
            // three-character string gives a total of 3 to 12.
            bins[((Integer.rotateLeft(acc, 15) ^ state ^ key) & 0x7fffffff) % 6] += (key & 3) + 1;
        }
        return bins;
    }

    // Copies the map with each key rewritten as prefix + key + hex hash.
    public Map<String, String> prefixMapValuesD(Map<String, String> in, String prefix) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 496114838;
        int key = reversedBytes ^ 0x1d921c96;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String name = String.valueOf(e.getKey());
            // The registers here read neither the entry's key nor its value, so each suffix
            // depends only on the entry's position and seed.
            int mixed = acc + (key ^ key);
            acc = mixed ^ Integer.rotateLeft(state, state & 0x1f) + (state ^ mixed);
            state = (seed + key) * 553;
            for (int j = 0; j < 4; j++) {
                state = seed ^ acc;
            }
            // Collisions in the generated key keep only the later value.
            out.put(p + name + Integer.toHexString(Integer.rotateLeft(acc, 20) + key ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Scales up to 32 doubles by hash-derived factors.
    public double[] scaleDoublesAlt(double[] arr) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 496114331;
        int key = reversedBytes ^ 0x1d921a9b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Low 32 bits of the double's bit pattern.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int round = 4;
            // Four passes; each grows key and subtracts it from acc.
            do {
                key += (key + state) * 117 ^ Integer.rotateLeft(key, acc & 0x1f);
                acc -= key;
            } while (--round > 0);
            int mixed = state + state * acc;
            // Groups as (acc ^ bits) & 3.
            int branch = (acc ^ bits) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc += (key | mixed) ^ key & 0x352;
                        } else {
                            key ^= Integer.rotateRight(mixed, bits & 0x1f) - (mixed - seed);
                        }
                    } else {
                        acc = mixed * key;
                    }
                } else {
                    acc -= mixed * acc;
                }
            } else {
                acc ^= (mixed >>> (key & 0x1f)) + (key ^ mixed);
            }
            state = (mixed ^ acc - acc + (acc - mixed)) - (bits * acc ^ (seed + acc) * 877);
            // Same scaling rule: factor 1 to 128 divided by |key| + 1.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 27) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    // Scales up to 32 doubles by hash-derived factors.
    public double[] scaleDoublesChain(double[] arr) {
        int state = seed;
        int acc = 0x1d921c09 ^ Integer.bitCount(state);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int swapped = Integer.reverseBytes(state) ^ state;
            int base = seed;
            int mixed = swapped + (state << (base & 0x1f));
            // state - bits is compared with 20 after possible wrapping.
            if (state - bits != 20) {
                state = (mixed ^ bits) - (acc >>> (base & 0x1f));
            } else {
                mixed = Integer.rotateRight(state, state & 0x1f);
            }
            int step = (acc + mixed) * 327 + (mixed << (bits & 0x1f));
            int rounds = 1;
            // Runs once, with rounds already 0 inside the body.
            while (rounds-- > 0) {
                if (((state | rounds) ^ state & 0x38c) != 19) {
                    step -= (seed | state) ^ state & 0x210;
                } else {
                    state = (state + step) * 793 ^ step * mixed;
                }
            }
            int next = step ^ ((mixed | step) ^ mixed & 0x3b3 ^ state * mixed) ^ seed;
            acc = next ^ (mixed ^ next);
            // Here acc, not key, sets the divisor, again taken as a double before abs.
            out[i] = arr[i] * (((Integer.rotateLeft(mixed, 8) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    // Mixes one int.
    public int mixIntWide(int v) {
        int x = seed ^ v;
        int key = Integer.reverse(x) ^ 0x1d92196d;
        int base = seed;
        // acc depends on key, and thus on v and seed, through the product with the constant.
        int acc = 0x1d92196d ^ (496114029 * key ^ (0x1d92196d ^ base));
        int mixed = x ^ key + v;
        int step = key + (key - mixed - (base ^ mixed));
        int shifted = acc + ((acc << (step & 0x1f)) + (mixed ^ mixed));
        // The signed comparison picks between two tails, both built from mixed, step and v.
        int tail = ((mixed | step) ^ mixed & 0x1b5) > mixed
                ? (step & 0x222 ^ (step | v)) - Integer.rotateRight(mixed, v & 0x1f)
                - ((Integer.lowestOneBit(mixed) ^ mixed) + (mixed - shifted)) : step + ((step >>> (mixed & 0x1f)) - step * mixed);
        // Groups as (mixed | mixed) ^ (mixed & 0x215) ^ rotateLeft(shifted, 18) ^ tail.
        return (mixed | mixed) ^ mixed & 0x215 ^ Integer.rotateLeft(shifted, 18) ^ tail;
    }

    // Splits up to 64 characters of s, read last to first, into chunks.
    public String[] splitStringByParity(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 496114569;
        int key = bits ^ 0x1d921b89;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int mixed = acc - (state - key);
            int round = 3;
            do {
                // key * state can wrap before the signed comparison with 28.
                if (key * state < 28) {
                    key += seed ^ mixed;
                } else {
                    state ^= state * mixed;
                }
            } while (--round > 0);
            int step = mixed - Integer.rotateRight(mixed, c & 0x1f);
            acc = step ^ Integer.lowestOneBit(step);
            key = key + acc - state * acc;
            cur.append(c);
            // A chunk closes whenever the final mix is even.
            if ((1 & (Integer.rotateLeft(acc, 1) + key ^ state)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // Converts the chunk list to an array; empty input gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    // Splits up to 64 characters of s, read last to first, into chunks.
    public List<String> splitStringMod8(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 496114288;
        int key = reversed ^ 0x1d921a70;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int mixed = state + (Integer.rotateRight(acc, c & 0x1f) ^ (acc + c) * 855) - ((key | acc) ^ key & 0x166);
            state = mixed + ((mixed ^ key) + (key << (seed & 0x1f)));
            key = key * acc - (acc + acc) * 903;
            // highestOneBit(j) is 0, 1 and 2 for j = 0, 1 and 2, so state is rebuilt from acc in
            // each pass.
            for (int j = 0; j < 3; j++) {
                acc += (key + state) * 287 - (state + state) * 417;
                state = Integer.highestOneBit(j) ^ acc;
            }
            int round = 4;
            do {
                // (seed + acc) * 39 can wrap before the signed comparison with state.
                if ((seed + acc) * 39 <= state) {
                    state -= ((key | state) ^ key & 0x31e) + (acc - c);
                } else {
                    key = state + acc;
                }
            } while (--round > 0);
            cur.append(c);
            // A chunk closes when the low three bits of the mix are all zero.
            if (((Integer.rotateLeft(acc, 11) ^ state ^ key) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Leftover characters form one final chunk; every chunk holds at least one character.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }
}
