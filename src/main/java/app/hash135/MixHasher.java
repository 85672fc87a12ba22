/*
 * Provides a set of independent, seed-driven mixers. They turn ints, longs, doubles, byte arrays,
 * strings, int matrices and string maps into derived ints, longs, byte arrays, printable strings,
 * chunk lists, bucket tallies, sorted arrays and running-total arrays. Each method starts its own
 * local registers (x, y, state or key) from fixed numbers and the seed field, walks its input
 * forward or backward, updates the registers once per element, and emits either one output per
 * element or a final packed value. The public seed field is the only shared input and no method
 * writes it, so calls need no particular order, but reassigning seed changes later results. Arrays
 * are cut to 32 elements, strings to 64 characters and matrices to 16 by 16, and null arrays,
 * strings and maps act as empty.
 */
package app.hash135;

import app.hash136.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer, byte and string mixing routines. Every input is capped to a fixed length.
 */
public final class MixHasher {
    /**
     * Starting value read by the mixers; public and mutable, so assigning it on an instance
     * changes the outputs of that instance's later calls, while every new instance starts from the
     * same seed.
     */
    public int seed = 282463;
    /**
     * Set once by the constructor and final, so it cannot change afterwards.
     */
    public final long salt;

    /**
     * Takes no arguments; seed keeps its field initializer, so all instances begin in the same
     * configuration.
     */
    public MixHasher() {
        salt = 632936516L;
    }

    /**
     * Counts each of the first 32 values under a key made of the trimmed value plus a hex suffix
     * of 0 to 31 taken from the running registers; the LinkedHashMap keeps keys in first-seen
     * order and every count is at least 1. Because the suffix follows register state, equal
     * strings at different positions can land under different keys, and different strings can
     * merge: "a" with suffix 0x11 and "a1" with suffix 1 both give "a11".
     */
    public Map<String, Integer> tagCounts(String[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 632936668;
        int y = reversed ^ 0x25b9d8dc;
        // A null array gives zero iterations and an empty map; a 40-element array is read only up
        // to index 31, so it contributes 32 counts in total.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String value = values[idx];
            int hash;
            // A null element hashes as 0, the same as the empty string, and later also gets an
            // empty key prefix, so null and "" are handled identically.
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            y ^= x - hash;
            // The (x - x) term is zero, so state grows by x squared, wrapping in 32-bit
            // arithmetic.
            state += x * x - (x - x);
            int zero = x ^ x;
            int t = x ^ (zero ^ (state + seed) * 59);
            // & binds tighter than ^, so the test is ((state | y) ^ (state & 0x3d1)) >= hash; the
            // branch picks between rebuilding state from y and reducing y.
            if (((state | y) ^ state & 0x3d1) >= hash) {
                state = Integer.reverseBytes(y) ^ y;
                // hash & 0x1f keeps the shift count in 0..31, the same range Java uses for int
                // shifts.
                t ^= (state << (hash & 0x1f)) - (hash + t);
            } else {
                y -= (y | seed) ^ y & 0x30b;
            }
            x = state + state - (t + t) * 591;
            // Four fixed rounds; each adds y shifted by its own low five bits into x or folds a
            // seed and state product into x, depending on how x shifted compares with y.
            for (int rounds = 4; rounds > 0; rounds--) {
                int shift = y & 0x1f;
                if (x >> shift > y) {
                    x += y >> shift;
                } else {
                    x ^= state * seed + (seed ^ state);
                }
            }
            String raw = values[idx];
            // The mask keeps the suffix in 0..31, so Integer.toHexString prints one or two
            // lowercase digits, e.g. 26 becomes "1a"; trim drops leading and trailing whitespace
            // first, so "ab " and "ab" share a prefix.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 15) ^ state ^ y) & 0x1f);
            // A new key starts at 1 and an existing one is incremented; put on an existing key
            // keeps its original position in the LinkedHashMap.
            Integer existing = map.get(key);
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Produces one byte per input byte for at most the first 32 bytes, mixing each byte with the
     * key argument, seed and the running x, y and key; key is replaced at the end of each step, so
     * a byte's output depends on all earlier bytes. Null input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] input, int k) {
        int key = k ^ seed;
        int bits = Integer.bitCount(key);
        int x = 632937141;
        int y = bits ^ 0x25b9dab5;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte value = input[idx];
            // v comes only from key and seed, but key is rewritten at the end of every step, so v
            // differs per byte.
            int v = key ^ seed * key;
            // XORing v with its lowest set bit clears that bit, and the low two bits then choose
            // one of four updates. For v = 6 (binary 110): lowestOneBit is 2, 6 ^ 2 = 4, and 4 & 3
            // = 0 selects the first branch.
            int sel = (Integer.lowestOneBit(v) ^ v) & 3;
            int delta;
            if (sel == 0) {
                delta = y - value - (Integer.reverseBytes(seed) ^ x);
                x -= delta;
            } else if (sel == 1) {
                // Grouped as (v - seed) ^ (y * seed), since - and * bind tighter than ^.
                delta = v - seed ^ y * seed;
                x -= delta;
            } else if (sel == 2) {
                y -= (v << (y & 0x1f)) - (y - x);
            } else {
                y += (v | v) ^ v & 0x17e;
            }
            x ^= y + x + (value + x);
            // Two fixed rounds fold v into x through the difference d = v - x.
            for (int r = 0; r < 2; r++) {
                int d = v - x;
                x = d + ((seed + d) * 121 + (v ^ d));
            }
            key = v + (v * x ^ (x + v) * 541);
            // The (byte) cast keeps only the low eight bits of rotateLeft(x, 23) ^ key ^ y.
            out[idx] = (byte) (Integer.rotateLeft(x, 23) ^ key ^ y);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty chunks, closing a chunk whenever a
     * value derived from the registers has its low three bits all zero; joining the returned
     * chunks gives back the truncated input. Null and empty strings give an empty list.
     */
    public List<String> splitIntoChunks(String input) {
        int reversed = Integer.reverse(seed);
        int x = 632936722;
        int y = reversed ^ 0x25b9d912;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);
            int shift = y & 0x1f;
            int rotated = Integer.rotateRight(x, shift);
            // (y ^ y) is zero, so base equals x here.
            int base = x - (y ^ y);
            int t = y * base + (rotated - base);
            int u = y - seed - ((t | ch) ^ t & 0x201) ^ t;
            int w = u - ((u >> (ch & 0x1f)) - Integer.rotateLeft(base, shift));
            // When w ^ y equals base, x is rebuilt from w shifted and multiplied; otherwise x
            // becomes base ^ (y - ch), since subtraction binds tighter than ^.
            if ((w ^ y) == base) {
                w -= Integer.rotateLeft(base, shift);
                x = (w << (w & 0x1f)) + w * y;
            } else {
                x = base ^ y - ch;
            }
            int z = w + (Integer.reverse(ch) ^ x);
            // The character is appended before the boundary test, so a boundary ends the current
            // chunk with this character rather than starting the next chunk with it.
            chunk.append(ch);
            // The mask 7 keeps three bits, so a chunk closes when they are all zero.
            if (((Integer.rotateLeft(x, 5) + y ^ z) & 7) == 0) {
                result.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk; without it the characters after the last boundary
        // would be dropped.
        if (chunk.length() > 0) {
            result.add(chunk.toString());
        }
        return result;
    }

    /**
     * Returns one running total per element of the first 32: each step derives a 64-bit value from
     * the element and the registers and subtracts it from acc, so out[i] is the negated sum of the
     * first i + 1 derived values and out[i - 1] - out[i] recovers step i's value. Long arithmetic
     * wraps on overflow; null gives an empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 632937396;
        int y = reversed ^ 0x25b9dbb4;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            int rounds = 2;
            // The do-while with rounds starting at 2 runs the body exactly twice: --rounds yields
            // 1 and loops, then 0 and stops.
            do {
                if (((x | y) ^ x & 0x4f) >= 10) {
                    y += x - y + y * v;
                } else {
                    state -= y ^ y;
                }
            } while (--rounds > 0);
            // The low two bits give 0..3; values 2 and 3 both take the last formula.
            int sel = Integer.rotateLeft(y, state & 0x1f) & 3;
            int t;
            if (sel == 0) {
                t = (x ^ state) - state * y;
            } else if (sel == 1) {
                t = ((state | x) ^ x & 0x1ba) - (y << (v & 0x1f));
            } else {
                t = state ^ ((y | state) ^ y & 0x13a) + (y - x);
            }
            // Grouped as t ^ ((x ^ y) - (seed + t) * 407).
            state = t ^ (x ^ y) - (seed + t) * 407;
            y ^= (x | state) ^ x & 0x383;
            x -= (x >>> (v & 0x1f)) + (y - state);
            // The shift binds tighter than ^ and &, so the high 32 bits come from the mixed int
            // and the low 32 bits are x read as unsigned; x = -1 contributes 0xFFFFFFFF, not a
            // sign-extended -1. The whole packed value is then subtracted from acc.
            acc -= (long) (Integer.rotateLeft(x, 1) + y ^ state) << 32 ^ x & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Spreads weights over ten buckets, reading the first 64 characters from last to first; each
     * character adds 1 to 4 to one bucket, so the bucket sum lies between len and 4 * len, and
     * null or empty input gives all zeros.
     */
    public int[] tallyTenBuckets(String input) {
        int reversed = Integer.reverse(seed);
        int x = 632936797;
        int y = reversed ^ 0x25b9d95d;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[10];
        for (int idx = 0; idx < len; idx++) {
            // The index runs from len - 1 down to 0, so a 100-character input is read from index
            // 63 back to 0 and characters past index 63 are ignored.
            char ch = input.charAt(len - 1 - idx);
            int t = (x | y) ^ x & 0x2ab;
            int u = y - t - (t - seed);
            // Multiplying by 509 and keeping the low two bits gives a selector in 0..3.
            int sel = (u + y) * 509 & 3;
            if (sel == 0) {
                x += y * seed ^ (Integer.highestOneBit(seed) ^ y);
            } else if (sel == 1) {
                u ^= ((y | u) ^ y & 0x24a) + Integer.rotateRight(x, x & 0x1f);
            } else if (sel == 2) {
                u ^= y - seed;
            } else if (sel == 3) {
                y ^= x + u + (x - x);
            } else {
                x -= u + x;
            }
            // Three fixed rounds; r enters both the test and the right shift of x in the second
            // branch.
            for (int r = 0; r < 3; r++) {
                if ((y + r) * 829 == r) {
                    x = Integer.rotateRight(x, y & 0x1f) ^ u + ch;
                } else {
                    x += (y >>> (seed & 0x1f)) + (x >> (r & 0x1f));
                }
            }
            y ^= (Integer.lowestOneBit(x) ^ x) - (ch + x) * 577;
            // Clearing the sign bit with 0x7fffffff keeps the remainder in 0..9, since a negative
            // int would give a negative remainder; the bucket gains (y & 3) + 1, between 1 and 4.
            // A masked value of 1234 goes to bucket 4.
            buckets[((Integer.rotateLeft(x, 6) - y ^ u) & 0x7fffffff) % 10] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long, visiting rows top to bottom and each
     * row's cells right to left; null rows are skipped and jagged rows use their own lengths. A
     * null or empty matrix returns the packing of the starting registers.
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 632936633;
        int y = swapped ^ 0x25b9d8b9;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // cols - 1 - c reads the row backwards; for a 5-element row, c = 0 reads index
                    // 4. A row longer than 16 is read from index 15 down, so its tail is ignored.
                    int v = row[cols - 1 - c];
                    int rotated = Integer.rotateRight(state, x & 0x1f);
                    // Grouped as rotated ^ ((rotated ^ y) + rotated * v).
                    int t = rotated ^ (rotated ^ y) + rotated * v;
                    state = state + state - (t ^ y);
                    if (Integer.rotateRight(y, y & 0x1f) == 1) {
                        t ^= v * y;
                    } else {
                        y ^= state - seed + (y >> (seed & 0x1f));
                    }
                    // >>> binds tighter than ^, so this is (t >>> (y & 0x1f)) ^ ((y | state) ^ (y
                    // & 0x397)).
                    x = t >>> (y & 0x1f) ^ ((y | state) ^ y & 0x397);
                }
            }
        }
        // High half is (rotateLeft(x, 24) - y) ^ state; low half is x as an unsigned 32-bit value.
        return (long) (Integer.rotateLeft(x, 24) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to one output int; x is updated from the element on every
     * step and carried forward, so each output depends on its element and all earlier ones. Null
     * gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int x = Integer.bitCount(seed) ^ 0x25b9db2b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            int product = x * v;
            // Grouped as product ^ ((seed + x) * 775 + (reverseBytes(product) ^ product)).
            int t = product ^ (seed + x) * 775 + (Integer.reverseBytes(product) ^ product);
            int offset = t + 632937259;
            for (int r = 0; r < 2; r++) {
                x -= (t + t) * 923 + seed * x;
            }
            // A single pass because rounds starts at 1, so next is 0 and the else branch shifts t
            // by zero.
            for (int rounds = 1; rounds > 0; rounds--) {
                int next = rounds - 1;
                if ((seed ^ x) >= 25) {
                    x ^= offset * 247;
                } else {
                    x -= t >>> (next & 0x1f);
                }
            }
            // Grouped as ((v + t) ^ t) ^ (rotateLeft(632937259, 18) - x); the rotated constant is
            // fixed, so the element reaches the output through v, t and x.
            out[idx] = v + t ^ t ^ Integer.rotateLeft(632937259, 18) - x;
        }
        return out;
    }

    /**
     * Produces one byte per input byte for at most 32 bytes; key, x and y carry over, and the byte
     * enters through its low five bits as a rotation count and through the branch updates, so
     * later outputs depend on earlier bytes.
     */
    public byte[] mixBytes(byte[] input, int k) {
        int key = k ^ seed;
        int reversed = Integer.reverse(key);
        int x = 632936542;
        int y = reversed ^ 0x25b9d85e;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte value = input[idx];
            int valueShift = value & 0x1f;
            Integer.rotateLeft(y, valueShift);
            // Grouped as (seed * key) ^ (x * x); this line does not read the current byte.
            x = seed * key ^ x * x;
            int keyShift = key & 0x1f;
            y = x >> keyShift;
            key -= Integer.rotateLeft(x, keyShift);
            // The test compares signed ints, so any negative x ^ key also takes the first branch.
            if ((x ^ key) <= 26) {
                x -= Integer.rotateRight(key, valueShift) ^ ((y | value) ^ y & 0x1a0);
                y -= (x | x) ^ x & 0x216;
            } else {
                key = (y + value) * 569;
            }
            int shift = y & 0x1f;
            // y rotated right by its own low five bits, then two low bits, chooses one of four
            // updates.
            int sel = Integer.rotateRight(y, shift) & 3;
            int delta;
            if (sel == 0) {
                delta = seed * y ^ (key + y) * 105;
                key -= delta;
            } else if (sel == 1) {
                x -= Integer.reverse(value) ^ y;
            } else if (sel == 2) {
                delta = key - key + (y + key);
                key -= delta;
            } else if (sel == 3) {
                y -= (Integer.highestOneBit(key) ^ x) + (Integer.lowestOneBit(key) ^ y);
            } else {
                x = (key >> shift) - (x ^ Integer.reverseBytes(x));
            }
            // Grouped as (rotateLeft(x, 27) + y) ^ key, of which the cast keeps the low eight
            // bits.
            out[idx] = (byte) (Integer.rotateLeft(x, 27) + y ^ key);
        }
        return out;
    }

    /**
     * Encodes the first 64 characters into a string of the same length whose characters all lie
     * between code 32 (space) and 95 (underscore); output character idx depends on input
     * characters 0 through idx through the carried state, x and y.
     */
    public String encodeString(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 632937211;
        int y = bits ^ 0x25b9dafb;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);
            // Two rounds; next takes 1 then 0, which is also the shift applied to x in the else
            // branch.
            for (int rounds = 2; rounds > 0; rounds--) {
                int next = rounds - 1;
                if (state >>> (seed & 0x1f) == y) {
                    y = state << (ch & 0x1f);
                } else {
                    y -= x << (next & 0x1f);
                }
            }
            int shift = state & 0x1f;
            int t = x + (y * y + (x << shift));
            y = y << shift ^ (state + seed) * 471;
            // Arithmetic right shift by 0..31 that keeps the sign; state = -8 with shift 1 becomes
            // -4.
            state >>= shift;
            x = t ^ (t - ch ^ t - state);
            if (((state | x) ^ state & 0x14) < state) {
                x = (state + seed) * 611 + (state - seed);
            } else {
                state -= Integer.rotateRight(x, seed & 0x1f);
            }
            // Six low bits give 0..63, and adding 32 maps 0 to space and 63 to underscore.
            sb.append((char) (((Integer.rotateLeft(x, 8) + y ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds count longs, where count is n clamped to 0..64: n = -5 returns an empty list and n =
     * 100 returns 64 entries. n also seeds key, so lists for different n differ beyond their
     * lengths.
     */
    public List<Long> generateLongList(int n) {
        int key = seed ^ n;
        int reversed = Integer.reverse(key);
        int x = 632936556;
        int y = reversed ^ 0x25b9d86c;
        List<Long> out = new ArrayList<>();
        // Math.max guards negative n before Math.min applies the cap.
        int count = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < count; idx++) {
            // k runs from count - 1 down to 0 and feeds the rotation of x and the updates of key
            // and y.
            int k = count - 1 - idx;
            int rotated = Integer.rotateRight(x, k & 0x1f);
            key = key * seed ^ rotated;
            x += (key + key) * 687 + ((x | y) ^ x & 0x1f);
            int t;
            if ((Integer.bitCount(x) ^ y) <= 13) {
                t = y ^ (key + y) * 995 - (key + x);
                key = ((seed | x) ^ x & 0x22a) - x * k;
            } else {
                t = y + (x ^ y);
            }
            int u = t + (((key | key) ^ key & 0x2b5) + (x ^ t));
            y = u ^ Integer.rotateLeft(u, u & 0x1f) - (k ^ u);
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 28) + y ^ key) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Tallies the first 64 characters, in forward order, into three buckets; each character adds 1
     * to 4, and null or empty input gives [0, 0, 0].
     */
    public int[] tallyBuckets(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 632937237;
        int y = reversed ^ 0x25b9db15;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[3];
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);
            int t = state ^ (Integer.reverse(x) ^ x) - ((state | y) ^ state & 0x374);
            y += y + t + (x + t);
            int u = x ^ ((x | t) ^ x & 0x269);
            state = t ^ (u + t) * 245 + ((y | u) ^ y & 0xea);
            if ((Integer.bitCount(u) ^ y) != u) {
                y -= (Integer.highestOneBit(y) ^ state) - (u + u);
                state = state - seed - (Integer.highestOneBit(seed) ^ y);
            } else {
                u ^= Integer.rotateRight(y, y & 0x1f);
            }
            // Two rounds fold u and seed into y; u is shifted left by seed's low five bits, a
            // fixed count for a given seed.
            for (int r = 0; r < 2; r++) {
                int w = y - (y - u ^ y * y);
                y = w + (w + seed - (u << (seed & 0x1f)));
            }
            x = u - (state - ch - u * u);
            // The sign bit is cleared before % 3, so the index is 0, 1 or 2; a masked value of 7
            // goes to bucket 1 and gains (y & 3) + 1.
            buckets[((Integer.rotateLeft(x, 29) - y ^ state) & 0x7fffffff) % 3] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Combines the key argument and seed with x and y over one pass per position of the first 64
     * characters, carrying key, x and y from each pass to the next, then folds them into one int.
     */
    public int hashStringWithKey(String input, int k) {
        int key = k ^ seed;
        int swapped = Integer.reverseBytes(key);
        int x = 632937077;
        int y = swapped ^ 0x25b9da75;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            input.charAt(idx);
            for (int r = 0; r < 2; r++) {
                x ^= y - y + ((x | key) ^ x & 0x200);
                // & binds tighter than ^: (y & 0x29a) ^ (seed | y) ^ ((x + seed) * 489).
                y = y & 0x29a ^ (seed | y) ^ (x + seed) * 489;
            }
            Integer.bitCount(x);
            for (int r = 0; r < 2; r++) {
                y ^= (Integer.reverse(seed) ^ y) + (y + x) * 193;
            }
            key ^= y - seed - ((key | y) ^ key & 0x2be);
            // The shift count key & 0x1f is in 0..31, so x becomes key shifted left by its own low
            // five bits; bits pushed past bit 31 are lost.
            x = key << (key & 0x1f);
        }
        return Integer.rotateLeft(x, 16) ^ key ^ y;
    }

    /**
     * Scans the first 32 values, derives an int per element from the element and the running key,
     * x and y (key starts from target), and returns the index of the last element whose derived
     * int equals target. Returns -1 when none match or values is null; the scan does not stop
     * early, so matches at 2 and 5 give 5.
     */
    public int findLastMatch(int[] values, int target) {
        int key = seed ^ target;
        int bits = Integer.bitCount(key);
        int x = 632936529;
        int y = bits ^ 0x25b9d851;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            int rounds = 2;
            // Runs twice, each round adding the byte-reversed element, key and the rotated y into
            // x.
            do {
                int step = x + ((Integer.reverseBytes(v) ^ key) + Integer.rotateLeft(y, seed & 0x1f));
                x = step + seed;
            } while (--rounds > 0);
            x += v + key;
            int t = key + (x ^ key);
            // When y + seed is not 12, y is recomputed from t and x; otherwise t takes an extra
            // term and y keeps its value.
            if (y + seed != 12) {
                int u = y ^ ((y | t) ^ y & 0x32f) + (Integer.bitCount(seed) ^ x);
                y = u - (x + u);
            } else {
                t ^= x + x - (seed + y) * 513;
            }
            key = t ^ (x + x) * 955;
            // A later match overwrites found, which yields the last matching index.
            if ((Integer.rotateLeft(x, 30) ^ key ^ y) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Int-to-int mixer: key = seed ^ value drives two fixed update loops over x and y, and the
     * result combines key, x, t and value.
     */
    public int mixInt(int value) {
        int key = seed ^ value;
        int bits = Integer.bitCount(key);
        int x = 632936810;
        int y = bits ^ 0x25b9d96a;
        for (int r = 0; r < 2; r++) {
            x -= Integer.reverseBytes(seed) ^ y ^ ((seed | x) ^ x & 0x226);
            y -= key + key;
        }
        // Two rounds with next = 1 then 0, so y is XORed with itself shifted left by one, then by
        // zero.
        for (int rounds = 2; rounds > 0; rounds--) {
            int next = rounds - 1;
            x ^= y - key;
            y ^= y << (next & 0x1f) ^ (x ^ key);
        }
        int t = y ^ (seed ^ key) + (value ^ key) ^ key - x;
        // Grouped as (key - rotateLeft(x, key & 0x1f)) ^ (rotateLeft(x, 23) - t).
        return key - Integer.rotateLeft(x, key & 0x1f) ^ Integer.rotateLeft(x, 23) - t;
    }

    /**
     * Folds up to the first 32 longs, walking from index len - 1 back to 0, into one long whose
     * high half carries x and state.
     */
    public long foldLongsReversed(long[] values) {
        int state = seed;
        int x = Integer.bitCount(state) ^ 0x25b9d9ce;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long v = values[len - 1 - idx];
            // Reduces 64 bits to 32 by XORing the high and low halves: 0x0000000100000002L folds
            // to 1 ^ 2 = 3, and longs that differ only by swapped halves fold to the same int.
            int folded = (int) (v ^ v >>> 32);
            int t = state - (Integer.rotateRight(632936910, seed & 0x1f) ^ x >> 14);
            if ((Integer.highestOneBit(t) ^ t) > x) {
                x = x - t * 632936910 - (632936910 - folded);
            } else {
                t -= (x | x) ^ x & 0x280;
            }
            // Grouped as (t - x) ^ (632936910 >> (x & 0x1f)).
            int u = t - x ^ 632936910 >> (x & 0x1f);
            int w = t - (u + 632936910);
            x = u - (w - 632898279);
            state = w + x;
        }
        return (long) (Integer.rotateLeft(632936910, 8) + x ^ state) << 32 ^ 632936910 & 0xffffffffL;
    }

    /**
     * Same contract as findLastMatch with different mixing: index of the last element whose
     * derived int equals target among the first 32, or -1 for no match or null.
     */
    public int lastMatchingIndex(int[] values, int target) {
        int key = seed ^ target;
        int reversed = Integer.reverse(key);
        int x = 632937407;
        int y = reversed ^ 0x25b9dbbf;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            int rounds = 4;
            // Four rounds with rounds running 4, 3, 2, 1; rounds also sets how far x is shifted
            // left in the update.
            do {
                y = y + (key + x + Integer.rotateRight(x, key & 0x1f)) - (x - x - (x << (rounds & 0x1f)));
            } while (--rounds > 0);
            int t = Integer.lowestOneBit(key) ^ y ^ (Integer.reverse(seed) ^ x);
            // Adds seed four times, so x grows by 4 * seed with 32-bit wrap.
            for (int r = 0; r < 4; r++) {
                x += seed;
            }
            y ^= t << (v & 0x1f) ^ (t ^ t);
            int u = t + (Integer.rotateRight(t, seed & 0x1f) + x * t);
            key = u - (Integer.rotateLeft(u, x & 0x1f) - ((u | y) ^ u & 0x55));
            // The scan keeps going after a match, so the last match wins.
            if ((Integer.rotateLeft(x, 19) ^ key ^ y) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Encodes the first 64 characters read from last to first, so output position 0 stems from
     * input index len - 1; the output has the capped length and characters between 32 and 95.
     */
    public String encodeReversed(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 632937156;
        int y = bits ^ 0x25b9dac4;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // The character enters only through the state update below.
            char ch = input.charAt(len - 1 - idx);
            x -= y + y;
            // ^ binds loosest: y ^ (y * x) ^ (state >>> (state & 0x1f)).
            int t = y ^ y * x ^ state >>> (state & 0x1f);
            y = t - state * t;
            int u = state + state * state;
            state = u + (Integer.rotateLeft(u, y & 0x1f) + u * x) + (ch + y + (seed ^ y));
            sb.append((char) (((Integer.rotateLeft(x, 14) - y ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Int mixer with a fixed number of rounds: key = value ^ seed seeds y, z and t, four rounds
     * update u, and two guarded rounds can reset u or adjust t.
     */
    public int mixIntFinal(int value) {
        int key = value ^ seed;
        int y = Integer.reverseBytes(key) ^ 0x25b9d9c3;
        // key ^ key is zero, so z = 632936899 - 2 * key with wrap.
        int z = 632936899 - (key + key - (key ^ key));
        int t = key ^ ((y | z) ^ y & 0x23b);
        int u = y ^ y * z;
        for (int r = 0; r < 4; r++) {
            int w = u + (t - seed ^ (z + seed) * 945);
            u = w ^ (Integer.lowestOneBit(w) ^ z);
        }
        for (int rounds = 2; rounds > 0; rounds--) {
            int next = rounds - 1;
            // With next = 1 the test u * 1 == u holds, so the first pass resets u; with next = 0
            // it holds only when u is 0.
            if (u * next == u) {
                u = Integer.highestOneBit(seed) ^ z;
            } else {
                t ^= t - next;
            }
        }
        // Grouped as t ^ (rotateLeft(z, 25) + u).
        return t ^ Integer.rotateLeft(z, 25) + u;
    }

    /**
     * Runs one pass per position of the first 64 characters, last index first, carrying key, x and
     * y through every pass, and folds the three into one int.
     */
    public int hashReversedWithKey(String input, int k) {
        int key = k ^ seed;
        int reversed = Integer.reverse(key);
        int x = 632936591;
        int y = reversed ^ 0x25b9d88f;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            input.charAt(len - 1 - idx);
            int t = y + ((seed | x) ^ x & 0xc8);
            int rounds = 4;
            do {
                // When key << rounds differs from key, key becomes t, since key + (t - key) equals
                // t.
                if (key << (rounds & 0x1f) != key) {
                    key += t - key;
                } else {
                    t ^= t >> (key & 0x1f) ^ key << (x & 0x1f);
                }
            } while (--rounds > 0);
            for (int r = 0; r < 2; r++) {
                // Grouped as (x - ((key * x) ^ (t - key))) ^ t.
                x = x - (key * x ^ t - key) ^ t;
            }
            int u = t - ((x + seed) * 523 + (key + x) * 631);
            y = u ^ (Integer.reverse(seed) ^ u);
        }
        return Integer.rotateLeft(x, 29) ^ key ^ y;
    }

    /**
     * Folds up to the first 32 longs in forward order into one long; each long is reduced to 32
     * bits by XORing its halves and then scales y into state.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 632937445;
        int y = bits ^ 0x25b9dbe5;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long v = values[idx];
            // Same half-fold as in foldLongsReversed, so swapped halves collide.
            int folded = (int) (v ^ v >>> 32);
            int t = state + y * y;
            x += (x + y) * 685 + (Integer.reverse(y) ^ y);
            for (int r = 0; r < 4; r++) {
                // With wrapping addition t + seed equals t only when seed is 0, so for any other
                // seed all four rounds take the x update.
                if (t + seed == t) {
                    y += Integer.rotateRight(t, seed & 0x1f) + (t - folded);
                } else {
                    x += x - seed ^ t - r;
                }
            }
            int u = t ^ x - x;
            for (int rounds = 4; rounds > 0; rounds--) {
                // When (y + u) * 61 differs from u, u drops by u - x; otherwise it drops by the
                // longer product expression.
                u -= (y + u) * 61 != u ? u - x : (x + y) * 843 - (u - seed);
            }
            // state is overwritten with y times the folded element and feeds t on the next
            // element.
            state = y * folded;
        }
        return (long) (Integer.rotateLeft(x, 11) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters with the key argument; each character enters t, x and key
     * directly, and x, y and key carry over, so character order changes the result.
     */
    public int hashCharsWithKey(String input, int k) {
        int key = k ^ seed;
        int bits = Integer.bitCount(key);
        int x = 632936584;
        int y = bits ^ 0x25b9d888;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);
            int t = key - (seed ^ y ^ x * ch);
            x += (x | t) ^ x & 0x52;
            key = t ^ y + ch - (Integer.bitCount(ch) ^ x);
            for (int rounds = 3; rounds > 0; rounds--) {
                int w = key + (x + key) * 785;
                key = w + ((seed | w) ^ w & 0x22c);
            }
            int u = (key >> (y & 0x1f)) + ((x | key) ^ x & 0x5a);
            // Three rounds; x does not change inside this loop, so key is set to the same seed * x
            // each time while u absorbs r.
            for (int r = 0; r < 3; r++) {
                key = seed * x;
                u += (u | r) ^ u & 0x11c;
            }
            y = u + x * u;
        }
        return Integer.rotateLeft(x, 8) + y ^ key;
    }

    /**
     * Maps up to the first 32 ints to mixed ints in input order, then sorts that array in place;
     * after sorting, positions no longer match input indexes. Null gives an empty array.
     */
    public int[] mixAndInsertionSort(int[] values, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 632937032;
        int y = swapped ^ 0x25b9da48;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        // state, x and y carry across elements, so each mixed value depends on all earlier
        // elements.
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            x += (state ^ v) - (Integer.lowestOneBit(x) ^ x);
            for (int r = 0; r < 2; r++) {
                if ((x ^ y) >= y) {
                    state -= (y ^ seed) - (state - seed);
                } else {
                    x -= state + x;
                }
            }
            y += (v | state) ^ state & 0x85 ^ x >> (seed & 0x1f);
            state ^= x >>> (state & 0x1f);
            out[idx] = Integer.rotateLeft(x, 18) ^ state ^ y;
        }
        // insertion sort, descending when requested
        for (int idx = 1; idx < len; idx++) {
            int current = out[idx];
            int pos;
            // Strict comparisons stop at equal values, so the sort is stable. Ascending on [3, 1,
            // 2]: idx 1 shifts 3 right and stores 1 at 0, giving [1, 3, 2]; idx 2 shifts 3 and
            // stores 2 at 1, giving [1, 2, 3].
            for (pos = idx - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            // pos stops one left of the insertion slot, or at -1 when current belongs at the
            // front.
            out[pos + 1] = current;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters from last to first, one character between 32 and 95 per
     * input character; state and x carry between characters.
     */
    public String encodeReversedPairs(String input) {
        int state = seed;
        Integer.reverse(state);
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        int x = 632936994;
        for (int idx = 0; idx < len; idx++) {
            // A fresh two-entry array per character: the first entry mixes seed with x, the second
            // the byte-reversed character with x.
            int[] parts = new int[2];
            char ch = input.charAt(len - 1 - idx);
            state = state + x + state * seed;
            int t = (state + x) * 605;
            parts[0] = seed ^ x;
            parts[1] = Integer.reverseBytes(ch) ^ x;
            for (int r = 0; r < 2; r++) {
                int part = parts[r];
                // Grouped as x ^= (part + t) ^ (t << (part & 0x1f)).
                x ^= part + t ^ t << (part & 0x1f);
            }
            sb.append((char) (((Integer.rotateLeft(x, 30) ^ state ^ t) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Loop-free int mixer of value and seed built from rotations, shifts and products.
     */
    public int scrambleInt(int value) {
        int key = seed ^ value;
        int y = Integer.bitCount(key) ^ 0x25b9d958;
        int z = y ^ Integer.rotateRight(key, 24) + Integer.rotateRight(y, seed & 0x1f);
        int t = 632936792 << (key & 0x1f) ^ ((key | z) ^ key & 0x3c2);
        int u = z + (t ^ value) + ((Integer.highestOneBit(seed) ^ 0x25b9d958) + (value + 632936792) * 199);
        // Grouped as (u >> (t & 0x1f)) ^ u ^ t ^ (rotateLeft(632936792, 31) + u); the first shift
        // is arithmetic.
        return u >> (t & 0x1f) ^ u ^ t ^ Integer.rotateLeft(632936792, 31) + u;
    }

    /**
     * Running totals like cumulativeLongs: each packed value is subtracted from acc, so out[i - 1]
     * - out[i] recovers step i's value; long arithmetic wraps.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 632937029;
        int y = reversed ^ 0x25b9da45;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            y ^= x << (y & 0x1f);
            x = x + ((x | state) ^ x & 0x2fd) ^ (y + y) * 927;
            // When seed ^ y equals x, x and y are reworked from state and the element; otherwise
            // only state changes, taking in the element's highest set bit and y shifted by the
            // element's low five bits.
            if ((seed ^ y) == x) {
                x ^= ((state | x) ^ state & 0x211) - (y - v);
                int shift = v & 0x1f;
                y ^= state >>> shift ^ x >> shift;
            } else {
                state ^= (Integer.highestOneBit(v) ^ state) + (y >> (v & 0x1f));
            }
            // Packs (rotateLeft(x, 25) - y) ^ state in the high half over unsigned x in the low
            // half.
            acc -= (long) (Integer.rotateLeft(x, 25) - y ^ state) << 32 ^ x & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Mixes up to 32 ints in input order, then selection sorts the results; equal ints are
     * indistinguishable, so the lack of stability does not affect the output.
     */
    public int[] mixAndSelectionSort(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 632937040;
        int y = reversed ^ 0x25b9da50;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            int t = state + ((y | state) ^ y & 0x255) ^ (Integer.reverse(x) ^ y) + Integer.rotateLeft(x, x & 0x1f);
            int u = t + (Integer.bitCount(t) ^ y ^ x + t);
            int w = y + Integer.rotateRight(x, seed & 0x1f);
            y = w + (Integer.rotateLeft(w, v & 0x1f) - (u ^ u));
            x -= (Integer.bitCount(y) ^ x) - (Integer.bitCount(u) ^ y);
            if ((y ^ y) <= 0) {
                x += (y + v) * 901;
            } else {
                y = (y + seed) * 589 - seed * u;
            }
            state = u ^ (x + v) * 265 + (v ^ y);
            out[idx] = Integer.rotateLeft(x, 30) - y ^ state;
        }
        // selection sort, descending when requested
        for (int start = 0; start < len; start++) {
            int best = start;
            for (int pos = start + 1; pos < len; pos++) {
                // Finds the smallest (or largest when descending) entry from start on. Ascending
                // on [3, 1, 2]: start 0 picks 1, giving [1, 3, 2]; start 1 picks 2, giving [1, 2,
                // 3]; start 2 swaps with itself.
                if (descending ? out[pos] > out[best] : out[pos] < out[best]) {
                    best = pos;
                }
            }
            // The swap also runs when best equals start, which leaves the array unchanged.
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Running XOR: out[i] is the XOR of the first i + 1 packed values, so out[i] ^ out[i - 1]
     * recovers step i's value, and XOR cannot overflow.
     */
    public long[] xorAccumulateLongs(int[] values) {
        int state = seed;
        Integer.reverse(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        int x = 632936860;
        long acc = 0L;
        for (int idx = 0; idx < len; idx++) {
            // The first part rotates state by the element's low five bits, which is where the
            // element enters; the other parts use seed and x.
            int[] parts = {Integer.rotateLeft(state, values[idx] & 0x1f), (seed + x) * 147, x ^ x};
            for (int r = 0; r < 3; r++) {
                x -= (seed ^ state) - (x - parts[r]);
            }
            int rotated = Integer.rotateLeft(x, x & 0x1f);
            int rounds = 4;
            // Four rounds with rounds 4 down to 1: rotated is XORed with its difference from
            // state, and state becomes 2 * state - rounds.
            do {
                rotated ^= rotated - state;
                state += state - rounds;
            } while (--rounds > 0);
            int t = x + (state + rotated);
            // t - (t - state) equals state in wrapping arithmetic, so x takes state's value.
            x = t - (t - state);
            acc ^= (long) (rotated ^ (Integer.rotateLeft(x, 15) ^ state)) << 32 ^ x & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters from last to first into characters between 32 and 95, one
     * per input character, carrying state, x and y.
     */
    public String encodeBackward(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 632937150;
        int y = bits ^ 0x25b9dabe;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(len - 1 - idx);
            int t = y + (x - state ^ ((y | y) ^ y & 0xdb)) - (x - seed);
            y = t + (((x | ch) ^ x & 0x71) + Integer.rotateLeft(t, seed & 0x1f));
            if (y + state > 17) {
                y -= (seed + state) * 677;
                state += y;
            } else {
                // x ^ x ^ state equals state, so this branch sets x to state.
                x ^= x ^ state;
            }
            int u = x - (y + ch + (x + state) * 693);
            int rotated = Integer.rotateLeft(state, ch & 0x1f);
            x = u << (seed & 0x1f) ^ rotated;
            // Low six bits plus 32 keep every output character in the 32..95 range.
            sb.append((char) (((Integer.rotateLeft(x, 4) - y ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Running totals by subtraction: out[i - 1] - out[i] recovers step i's packed value; wraps on
     * overflow.
     */
    public long[] cumulativeHashLongs(int[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        int x = 632936883;
        long acc = 0L;
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            int zero = x ^ x;
            // With zero being 0, t is -89 * x.
            int t = zero - (zero + x) * 89;
            for (int rounds = 1; rounds > 0; rounds--) {
                x = t + v;
                // state becomes state minus its square with wrap; state 3 gives -6.
                state -= state * state;
            }
            int[] parts = new int[4];
            state ^= (x + t) * 807;
            parts[0] = t ^ t;
            parts[1] = Integer.rotateRight(state, t & 0x1f);
            parts[2] = state - t;
            parts[3] = v ^ state;
            // Subtracts each part, XORed with the current state, from t in order.
            for (int r = 0; r < 4; r++) {
                t -= parts[r] ^ state;
            }
            acc -= (long) (Integer.rotateLeft(x, 11) ^ state ^ t) << 32 ^ x & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first with the key argument; key, x and y carry
     * over and each character enters key and u.
     */
    public int hashBackwardWithKey(String input, int k) {
        int key = k ^ seed;
        int swapped = Integer.reverseBytes(key);
        int x = 632937310;
        int y = swapped ^ 0x25b9db5e;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(len - 1 - idx);
            int t;
            // For ch = 0 the test is 0 >= 0 and holds; otherwise the wrapped product is compared
            // with ch as signed ints.
            if (x * ch >= ch) {
                key = key * ch - Integer.rotateLeft(y, y & 0x1f);
                t = (x + x) * 65 + key * ch;
            } else {
                t = Integer.rotateLeft(y, key & 0x1f);
            }
            y = y - t ^ x >> (x & 0x1f);
            int u = key - (Integer.rotateRight(y, key & 0x1f) + (x - ch));
            key = u + (u + u + (Integer.bitCount(ch) ^ y));
            Integer.rotateRight(x, y & 0x1f);
            for (int r = 0; r < 2; r++) {
                // key appears on both sides of the XOR and cancels, so each round sets key to
                // lowestOneBit(seed) ^ highestOneBit(x) ^ y, and both rounds give the same value
                // since x and y do not change here.
                key ^= Integer.lowestOneBit(seed) ^ key ^ (Integer.highestOneBit(x) ^ y);
            }
            x += Integer.rotateLeft(y, key & 0x1f);
        }
        return Integer.rotateLeft(x, 5) - y ^ key;
    }

    /**
     * Encodes the first 64 characters from last to first into characters between 32 and 95; the
     * character enters through the rotation of state that sets x.
     */
    public String encodeMirror(String input) {
        int state = seed;
        Integer.reverse(state);
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        int x = 632937003;
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(len - 1 - idx);
            Integer.highestOneBit(seed);
            int t = x - ((state ^ x) - (state ^ seed));
            int u = (state | seed) ^ state & 0x71;
            int w;
            if (((state | state) ^ state & 0x58) == state) {
                u -= (u | t) ^ u & 0x2e8;
                w = state + (u * u - (state + u));
            } else {
                w = state ^ t + u;
            }
            state = w ^ w;
            x = t - Integer.rotateRight(state, ch & 0x1f);
            // Low six bits of (rotateLeft(x, 23) - u) ^ state, plus 32.
            sb.append((char) (((Integer.rotateLeft(x, 23) - u ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Copies a map into a new LinkedHashMap, renaming each key to prefix + key + a hex suffix from
     * the running registers and turning each value into its String form; entries follow the source
     * map's iteration order. A null map returns an empty map and a null prefix acts as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 632936972;
        int y = reversed ^ 0x25b9da0c;
        Map<String, String> result = new LinkedHashMap<>();
        // Returning before the prefix check means a null map never reads prefix.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null"; values get the same treatment in the
            // put below.
            String key = String.valueOf(entry.getKey());
            int sel = ((x | y) ^ x & 0x3a6) & 3;
            int t;
            if (sel != 0) {
                t = y + (sel != 1 ? state + state : Integer.bitCount(x) ^ state);
            } else {
                t = y - ((Integer.reverse(y) ^ y) + ((seed | x) ^ x & 0x38f));
            }
            int[] parts = new int[3];
            y = t - (x + seed - (t - x));
            state = ((state + y) * 693 ^ x * seed) + ((x + x) * 407 - (y + x));
            parts[0] = seed + x;
            parts[1] = Integer.rotateLeft(x, y & 0x1f);
            parts[2] = y + y;
            for (int r = 0; r < 3; r++) {
                y ^= state - parts[r] ^ y >> (state & 0x1f);
            }
            x ^= (seed | y) ^ y & 0x61;
            // The suffix is the full int in hex, one to eight lowercase digits with negatives
            // printed as two's-complement digits; if two entries produce the same key, put keeps
            // the later value, so the result can hold fewer entries than the source.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 10) ^ state ^ y), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Walks up to 16 rows of up to 16 cells, rows in order and cells right to left, running one
     * register update on x, y and state per visited cell; null rows are skipped, and the result
     * packs x, y and state into one long.
     */
    public long foldMatrix(int[][] rows) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 632937450;
        int y = bits ^ 0x25b9dbea;
        // A null matrix skips the loops and returns the packing of the starting registers.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    Integer.reverseBytes(row[cols - 1 - c]);
                    for (int k = 0; k < 4; k++) {
                        y ^= x;
                    }
                    int t = seed ^ x;
                    int shift = state & 0x1f;
                    y = Integer.rotateRight(y, shift) ^ t;
                    int rotated = Integer.rotateLeft(x, seed & 0x1f);
                    x ^= state * seed ^ rotated;
                    int u = y >> shift;
                    state = u + ((x + u) * 251 ^ seed * y);
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 2) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Tallies the first 64 characters, read from last to first, into three buckets, adding 1 to 4
     * per character.
     */
    public int[] tallyBucketsReversed(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 632936952;
        int y = swapped ^ 0x25b9d9f8;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[3];
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(len - 1 - idx);
            int t;
            // Compares signed ints after wrapping addition, so an overflowing x + state can send a
            // positive x to the else branch.
            if (x + state > state) {
                t = x + (x - y - Integer.rotateRight(x, x & 0x1f));
                y ^= t - t ^ Integer.rotateLeft(t, seed & 0x1f);
            } else {
                t = (x + seed) * 561;
            }
            state = t ^ ch;
            x = t + ((ch | y) ^ y & 0x1ff ^ ((t | ch) ^ t & 0x215));
            y -= Integer.lowestOneBit(seed) ^ x;
            // Sign bit cleared before % 3, giving an index in 0..2.
            buckets[((Integer.rotateLeft(x, 2) - y ^ state) & 0x7fffffff) % 3] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Walks up to 16 rows of up to 16 cells, rows in order and cells right to left, feeding each
     * cell into state and x; null rows are skipped.
     */
    public long digestMatrix(int[][] rows) {
        int state = seed;
        int x = Integer.bitCount(state) ^ 0x25b9d914;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // As in the other matrix walkers, cols - 1 - c reads each row backwards and
                    // ignores cells past index 15.
                    int v = row[cols - 1 - c];
                    int t = state - (state * x ^ 632936724 - v);
                    state = t + Integer.rotateLeft(632936724, t & 0x1f)
                            + ((Integer.lowestOneBit(632936724) ^ 0x25b9d914) + (v + x) * 75);
                    int rounds = 4;
                    do {
                        if ((state + rounds) * 173 != 16) {
                            state ^= 632936724 * x - (632936724 >>> (x & 0x1f));
                        } else {
                            x = x ^ 0x25b9d914 ^ (state + state) * 725;
                        }
                    } while (--rounds > 0);
                    Integer.rotateLeft(632936724, seed & 0x1f);
                    // Two rounds rotate x right by state's low five bits and subtract a term built
                    // from state.
                    for (int k = 0; k < 2; k++) {
                        x = Integer.rotateRight(x, state & 0x1f) - (Integer.lowestOneBit(632936724) ^ state);
                    }
                    x ^= seed + 632936724;
                }
            }
        }
        return (long) (Integer.rotateLeft(632936724, 10) + x ^ state) << 32 ^ 632936724 & 0xffffffffL;
    }

    /**
     * Encodes the first 64 characters from last to first into characters between 32 and 95, each
     * character entering u and the shift applied to x in the y update.
     */
    public String encodeRotated(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 632936524;
        int y = reversed ^ 0x25b9d84c;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(len - 1 - idx);
            Integer.rotateLeft(state, x & 0x1f);
            for (int r = 0; r < 4; r++) {
                // The body does not depend on r, so after the loop x is state >>> (y & 0x1f), a
                // logical shift.
                x = state >>> (y & 0x1f);
            }
            // - binds tighter than &, so sel is (state - seed) & 3, in 0..3.
            int sel = state - seed & 3;
            if (sel == 0) {
                state ^= Integer.bitCount(x) ^ y;
            } else if (sel == 1) {
                state += (y ^ state) - (y + x);
            } else if (sel == 2) {
                x -= seed;
            } else {
                x += seed ^ state;
            }
            int t = Integer.rotateLeft(x, y & 0x1f) - (x + state);
            int shift = state & 0x1f;
            int u = y ^ ch ^ y >> shift ^ t;
            x = u + (state << shift ^ u * state);
            y += (x << (ch & 0x1f)) - (state ^ x);
            sb.append((char) (((Integer.rotateLeft(x, 14) ^ state ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes first, second and seed into t, x and u, then takes the greatest common divisor of
     * |first| and |second|, each raised by an amount from 1 to 256, and XORs it with the mixed
     * int.
     */
    public long primeHash(int first, int second) {
        int key = first ^ second ^ seed;
        int bits = Integer.bitCount(key);
        int x = 632937066;
        int y = bits ^ 0x25b9da6a ^ (Integer.reverse(key) ^ 0x25b9da6a);
        int z = key + ((key | key) ^ key & 0x248 ^ Integer.rotateRight(key, seed & 0x1f)) - (193770468 - (y ^ 0x25b9da6a));
        int rounds = 3;
        // Three rounds, each rebuilding x from y, z and seed by one of two formulas.
        do {
            int high;
            int low;
            if ((y + z) * 211 == x) {
                high = x & 0x17b ^ (x | z);
                low = y >>> (seed & 0x1f);
            } else {
                high = seed | y;
                low = y & 0x27e;
            }
            x = high ^ low;
        } while (--rounds > 0);
        int t = z + (((y | first) ^ y & 0x1a3) - (x + z));
        int sel = x + y & 3;
        int u;
        if (sel == 0) {
            u = y ^ ((y + t) * 473 ^ ((seed | x) ^ x & 0x232));
        } else if (sel == 1) {
            u = y - ((x + first) * 637 ^ x * first);
        } else {
            u = y ^ t * y;
        }
        // greatest common divisor of the two adjusted magnitudes
        long m = Math.abs((long) first) + (t & 0xff) + 1L;
        // Both operands are at least 1: casting to long before Math.abs avoids overflow, so first
        // = Integer.MIN_VALUE gives 2147483648, and each mask adds 0..255 plus 1.
        long n = Math.abs((long) second) + (x & 0xff) + 1L;
        // Euclid's algorithm; when m < n the first pass swaps them. For m = 13, n = 19: remainders
        // 13, 6, 1, 0 leave m = 1.
        while (n != 0L) {
            long rem = m % n;
            m = n;
            n = rem;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix sets all
        // 32 high bits of the result.
        return m ^ (t ^ Integer.rotateLeft(x, 3) ^ u);
    }

    /**
     * Int mixer: key = seed ^ value is reduced by two fixed parts, one guarded round updates y,
     * and straight-line steps combine value, key, x and y.
     */
    public int foldInt(int value) {
        int[] parts = new int[2];
        int key = seed ^ value;
        int reversed = Integer.reverse(key);
        int x = 632936547;
        int y = reversed ^ 0x25b9d863;
        parts[0] = Integer.rotateRight(y, 3);
        parts[1] = Integer.bitCount(key) ^ 0x25b9d863;
        for (int r = 0; r < 2; r++) {
            // Subtracts each part ORed with a fixed mask and then XORed with 0x60.
            key -= (parts[r] | 0x25b9d863) ^ 0x60;
        }
        for (int rounds = 1; rounds > 0; rounds--) {
            int next = rounds - 1;
            // A single pass with next = 0, so y + 0 >= y holds and y takes the update.
            if (y + next >= y) {
                y ^= key + key ^ key >> (y & 0x1f);
            } else {
                x ^= (y | y) ^ y & 0x196 ^ ((y | x) ^ y & 0x72);
            }
        }
        int t = x * key ^ ((y | x) ^ y & 0x3d6);
        int u = value + y - (key - key) ^ y;
        int w = key + (u >>> (seed & 0x1f) ^ u - t);
        int z = u + Integer.rotateLeft(w, t & 0x1f);
        return z ^ (w ^ Integer.rotateLeft(seed ^ z, 22));
    }

    /**
     * Maps each of the first 32 ints to one output; y and state carry over, so each output depends
     * on earlier elements.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 632936590;
        int y = bits ^ 0x25b9d88e;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            int t = state + (Integer.rotateLeft(y, v & 0x1f) - (y >> (y & 0x1f)));
            // y is rebuilt unless y ^ t equals the element.
            if ((y ^ t) != v) {
                y = (t << (t & 0x1f)) - (y ^ Integer.lowestOneBit(x));
            }
            state = (Integer.bitCount(v) ^ y) - (y - v);
            x ^= y ^ y;
            out[idx] = Integer.rotateLeft(x, 10) ^ state ^ y;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int, carrying x, y and state so earlier
     * elements affect later outputs.
     */
    public int[] diffuseInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 632937343;
        int y = bits ^ 0x25b9db7f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            int t = (x + y) * 105;
            x = t + (Integer.highestOneBit(v) ^ t ^ y * t);
            for (int rounds = 1; rounds > 0; rounds--) {
                int next = rounds - 1;
                if (x * state > 27) {
                    state += (y << (state & 0x1f)) - (y + y) * 635;
                } else {
                    state ^= Integer.rotateRight(state, next & 0x1f) + (x ^ next);
                }
            }
            // parts is rebuilt per element, and since each round overwrites x, after the loop x is
            // the third part times y.
            int[] parts = {state * state, (seed + y) * 671, Integer.bitCount(y) ^ y};
            for (int r = 0; r < 3; r++) {
                x = parts[r] * y;
            }
            state -= state >> (x & 0x1f);
            out[idx] = Integer.rotateLeft(x, 23) ^ state ^ y;
        }
        return out;
    }

    /**
     * Walks up to 16 rows of up to 16 cells, rows in order and cells right to left, mixing each
     * cell's bit count into x; null rows are skipped.
     */
    public long reduceMatrix(int[][] rows) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 632936916;
        int y = bits ^ 0x25b9d9d4;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = row[cols - 1 - c];
                    int t = state ^ (y + seed) * 31 + (Integer.bitCount(seed) ^ x);
                    for (int rounds = 2; rounds > 0; rounds--) {
                        int next = rounds - 1;
                        int u = x + (x + x - (y << (x & 0x1f)));
                        x = u ^ y * y - ((u | next) ^ u & 0x2fa);
                    }
                    x -= Integer.bitCount(v) ^ y;
                    // The previous state reaches the new state only through t.
                    state = t - (t ^ y);
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 30) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty chunks whose concatenation is the
     * truncated input, closing a chunk when two bits of a derived value are zero.
     */
    public List<String> splitOnMask(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 632937033;
        int y = bits ^ 0x25b9da49;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);
            int t = y ^ y + ch;
            int u = x - (t + ch) * 243;
            y = t ^ state;
            int w = state ^ y * y;
            x = u ^ u * u;
            state = w ^ y - y + seed * w;
            for (int r = 0; r < 4; r++) {
                state = state * y + (x - x);
                y ^= (y | state) ^ y & 0x330;
            }
            chunk.append(ch);
            // Mask 6 tests bits 1 and 2 and ignores bit 0: a value of 9 (binary 1001) closes the
            // chunk, 10 (binary 1010) does not.
            if (((Integer.rotateLeft(x, 2) - y ^ state) & 6) == 0) {
                result.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            result.add(chunk.toString());
        }
        return result;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by |y| + 1, both taken
     * from the registers; since the factor and divisor are positive and finite, signs are kept,
     * NaN stays NaN, infinities stay infinite and zero stays zero.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 632936789;
        int y = reversed ^ 0x25b9d955;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            // The int cast keeps the low 32 bits of the IEEE-754 bit pattern; for 1.0
            // (0x3FF0000000000000) those bits are 0.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = x - (x + x - (x - bits));
            for (int rounds = 2; rounds > 0; rounds--) {
                int next = rounds - 1;
                state = y ^ t;
                t ^= y + t + (t - next);
            }
            int u = t + bits ^ (t + state) * 667;
            int w = state ^ (y ^ y) - (u + u);
            state = w + (y - seed + (w >>> (seed & 0x1f)));
            x = u - (y - state ^ y - u);
            // & 0x7f gives 0..127 and + 1.0 gives 1..128; the divisor is at least 1, and
            // converting y to double first keeps Math.abs from overflowing at Integer.MIN_VALUE.
            out[idx] = values[idx] * (((Integer.rotateLeft(x, 3) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Walks up to 16 rows of up to 16 cells, rows in order and cells right to left, folding each
     * cell into t, x, y and state; null rows are skipped.
     */
    public long compressMatrix(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 632936680;
        int y = reversed ^ 0x25b9d8e8;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = row[cols - 1 - c];
                    // Grouped as (y * state) + (y ^ v).
                    int t = y * state + (y ^ v);
                    x ^= (t + state) * 209;
                    for (int k = 0; k < 2; k++) {
                        state = (Integer.reverse(x) ^ x) - (state ^ Integer.reverse(x));
                    }
                    int u = state - ((Integer.bitCount(v) ^ x) + Integer.rotateLeft(state, x & 0x1f));
                    y = (Integer.reverse(x) ^ x) + (u + x) + t;
                    state = u - (u + y ^ u - y);
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 15) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Loop-free int combiner of first, second and seed; first also sets one rotation count.
     */
    public int combineInts(int first, int second) {
        int key = second ^ first ^ seed;
        int y = Integer.reverse(key) ^ 0x25b9db68;
        int zero = y ^ y;
        // zero is 0, so the first term reduces to key and t = key + (bitCount(seed) ^ key).
        int t = (zero & 0x73 ^ (zero | key)) + (Integer.bitCount(seed) ^ key);
        for (int r = 0; r < 3; r++) {}
        // t ^ t is zero, so u = key + (key + 632937320) * 523.
        int u = key + (t ^ t ^ (key + 632937320) * 523);
        int w = t + (t * seed + (Integer.reverse(seed) ^ u));
        int z = u + Integer.rotateLeft(u, first & 0x1f);
        // Grouped as (rotateLeft(632937320, 21) + w) ^ z.
        return Integer.rotateLeft(632937320, 21) + w ^ z;
    }

    /**
     * Builds count longs with count being n clamped to 0..64; n also seeds key, and each entry
     * packs a mixed int over unsigned x.
     */
    public List<Long> generateLongsDescending(int n) {
        int key = seed ^ n;
        Integer.bitCount(key);
        List<Long> out = new ArrayList<>();
        // Negative n gives an empty list, n above 64 gives 64 entries.
        int count = Math.min(64, Math.max(0, n));
        int x = 632936693;
        for (int idx = 0; idx < count; idx++) {
            int k = count - 1 - idx;
            int t = x ^ k;
            x -= key * t - (x << (key & 0x1f));
            int u = t - (x + key);
            if (((x | seed) ^ x & 0x161) != key) {
                key = key - (x << (seed & 0x1f) ^ u + k) ^ (Integer.reverse(k) ^ u) + Integer.rotateRight(u, u & 0x1f);
            } else {
                u = key ^ seed;
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 21) ^ key ^ u) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same chunking contract as splitIntoChunks but returned as an array: non-empty chunks that
     * join back into the first 64 characters.
     */
    public String[] splitToArray(String input) {
        int state = seed;
        int x = 0x25b9d9ff ^ Integer.reverseBytes(state);
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);
            state += Integer.reverseBytes(seed) ^ state;
            x += (x + x) * 305 - ((state | state) ^ state & 0x1a9);
            int t = Integer.reverseBytes(x) ^ x;
            if (Integer.rotateRight(x, seed & 0x1f) <= state) {
                Integer.rotateLeft(t, x & 0x1f);
                x = Integer.reverse(seed) ^ state;
            } else {
                t ^= (Integer.lowestOneBit(seed) ^ state) - (x + x);
            }
            chunk.append(ch);
            // Mask 2 checks a single bit, so a chunk closes whenever bit 1 of the derived value is
            // zero.
            if (((Integer.rotateLeft(t, 15) ^ state ^ x) & 2) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        // Passing an array of exactly the list's size lets toArray fill it rather than allocate
        // another.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Int mixer: key = seed ^ value seeds y, z, t, u, w and v, and three rounds grow either w or v
     * depending on how w compares with its bit reversal.
     */
    public int twistInt(int value) {
        int key = seed ^ value;
        int y = Integer.bitCount(key) ^ 0x25b9d9f2;
        int z = 0x25b9d9f2 ^ Integer.rotateRight(y, 18);
        int t = y ^ y + value - (key ^ z);
        int u = z ^ t * value + t * key;
        int w = u ^ ((key | key) ^ key & 0x10f) + key * u;
        int v = key - (t >> (t & 0x1f));
        // Three rounds; next takes 2, 1, 0 and scales t in the v update.
        for (int rounds = 3; rounds > 0; rounds--) {
            int next = rounds - 1;
            if ((Integer.reverse(w) ^ w) <= w) {
                w += v + v + Integer.rotateLeft(t, value & 0x1f);
            } else {
                v += (v + w) * 991 - t * next;
            }
        }
        return Integer.rotateLeft(w, 20) - t ^ v;
    }

    /**
     * Encodes the first 64 characters from last to first into characters between 32 and 95, with
     * each character entering x and state.
     */
    public String encodeShuffled(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 632937434;
        int y = reversed ^ 0x25b9dbda;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // Characters are read from index len - 1 down, as in the other reverse encoders.
            char ch = input.charAt(len - 1 - idx);
            x -= ((y | y) ^ y & 0xb4) + (state + ch) * 503;
            int t;
            if ((state + x) * 363 == state) {
                Integer.rotateLeft(x, x & 0x1f);
                t = Integer.rotateRight(x, seed & 0x1f) ^ ((seed | x) ^ x & 0x32a) ^ y;
            } else {
                t = (state + state ^ (y + x) * 169) + y;
            }
            y = t + (t >> (seed & 0x1f) ^ t >>> (seed & 0x1f));
            state = Integer.reverse(seed) ^ y ^ ch + x;
            sb.append((char) (((Integer.rotateLeft(x, 22) ^ state ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes first, second and seed into key, w and u, takes the greatest common divisor of |first|
     * and |second| each raised by 1 to 256, and XORs it with the mixed int.
     */
    public long gcdHash(int first, int second) {
        int key = first ^ second ^ seed;
        int y = (Integer.reverseBytes(key) ^ 0x25b9d9f2) - (Integer.bitCount(632936946) ^ key);
        int z = 632936946 - (0x25b9d9f2 ^ first ^ (Integer.bitCount(632936946) ^ 0x25b9d9f2));
        int t = y + (z ^ key);
        // key * first keeps its low two bits as a selector in 0..3.
        int sel = key * first & 3;
        int delta;
        if (sel == 0) {
            delta = (z + key) * 109 ^ (t ^ z);
            t += delta;
        } else if (sel == 1) {
            delta = z + first - Integer.rotateRight(t, first & 0x1f);
            t += delta;
        } else if (sel == 2) {
            t = (Integer.bitCount(key) ^ key) - (t - t);
        } else {
            z += key + t;
        }
        int u = t ^ (z ^ t);
        int w = z + ((Integer.bitCount(key) ^ z) - (u - z));
        int rounds = 4;
        do {
            w -= w * key - ((w | w) ^ w & 0x47);
            u -= key + u - (w >> (rounds & 0x1f));
        } while (--rounds > 0);
        // greatest common divisor of the two adjusted magnitudes
        long m = Math.abs((long) first) + (key & 0xff) + 1L;
        // Both operands are at least 1; the long cast keeps Math.abs from overflowing, so
        // Integer.MIN_VALUE becomes 2147483648 before the offset.
        long n = Math.abs((long) second) + (w & 0xff) + 1L;
        while (n != 0L) {
            long rem = m % n;
            m = n;
            n = rem;
        }
        // Grouped as m ^ (key ^ (rotateLeft(w, 16) + u)), with the int sign-extended to long.
        return m ^ (key ^ Integer.rotateLeft(w, 16) + u);
    }

    /**
     * Passes value through mixSingle on a Scrambler constructed for this call, then mixes the
     * returned int with seed through y, z, t and u.
     */
    public int mixWithHelper(int value) {
        int mixed = new Scrambler().mixSingle(value);
        int key = seed ^ mixed;
        int y = Integer.bitCount(key) ^ 0x25b9da84;
        int z = key + ((0x25b9da84 ^ key) - (Integer.lowestOneBit(mixed) ^ key));
        int t = 632937092 + (mixed + z) * 659;
        int u = z - (z + y);
        for (int r = 0; r < 2; r++) {
            int rotated = Integer.rotateRight(t, t & 0x1f);
            // reverseBytes(0) is 0 and reverseBytes(1) is 0x01000000, so the two rounds differ
            // only in the top byte of w.
            int w = Integer.reverseBytes(r) ^ u;
            t = (Integer.bitCount(rotated) ^ u) + w;
        }
        return Integer.rotateLeft(t, 6) - (y + ((y | y) ^ y & 0x15b ^ t - t)) ^ u;
    }

    /**
     * Loop-free int mixer: key = seed ^ value seeds t and y, a two-bit selector picks one update,
     * and z is built from x, y and t.
     */
    public int permuteInt(int value) {
        int key = seed ^ value;
        int bits = Integer.bitCount(key);
        int x = 632937252;
        int y = bits ^ 0x25b9db24;
        int t = key + (y - value);
        // The selector depends only on bitCount(key) and seed, so it is in 0..3 and 2 and 3 share
        // the last branch.
        int sel = (y ^ seed) & 3;
        if (sel == 0) {
            y += (t + y) * 187;
        } else if (sel == 1) {
            t ^= y - 632937252;
        } else {
            x = Integer.rotateLeft(632937252, seed & 0x1f);
        }
        int u = x - (Integer.lowestOneBit(seed) ^ x);
        int w = u ^ y ^ y;
        int z;
        if ((u ^ u) != w) {
            z = w >> (u & 0x1f) ^ u << (seed & 0x1f) ^ u;
        } else {
            z = u - (w ^ t);
        }
        return Integer.rotateLeft(z, 17) - ((z + seed) * 81 - t * seed) ^ (t ^ seed * t);
    }

    /**
     * Produces one byte per input byte for at most 32 bytes, carrying key, x and y, with each byte
     * entering key, t and x; null gives an empty array.
     */
    public byte[] maskBytes(byte[] input, int k) {
        int key = k ^ seed;
        int swapped = Integer.reverseBytes(key);
        int x = 632937021;
        int y = swapped ^ 0x25b9da3d;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte value = input[idx];
            key ^= (Integer.lowestOneBit(x) ^ key) + (x - value);
            int t = x ^ (Integer.highestOneBit(y) ^ key) + (Integer.highestOneBit(value) ^ key);
            x = t ^ value * t;
            for (int rounds = 4; rounds > 0; rounds--) {
                int next = rounds - 1;
                int shift = x & 0x1f;
                // >>> shifts in zeros, so y >>> shift is non-negative unless shift is 0 and y is
                // negative.
                if (y >>> shift < next) {
                    key += Integer.highestOneBit(y) ^ y;
                } else {
                    key -= Integer.rotateRight(y, shift);
                }
            }
            // Grouped as (rotateLeft(x, 28) - y) ^ key, of which the cast keeps the low eight
            // bits.
            out[idx] = (byte) (Integer.rotateLeft(x, 28) - y ^ key);
        }
        return out;
    }

    /**
     * Running XOR over up to 32 elements: out[i] ^ out[i - 1] recovers step i's packed value.
     */
    public long[] chainLongs(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 632937294;
        int y = swapped ^ 0x25b9db4e;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            int t = state ^ x - v + (y + y);
            y += (seed | x) ^ x & 0x104;
            int rounds = 4;
            do {
                t ^= y >> (x & 0x1f);
                y -= t << (rounds & 0x1f);
            } while (--rounds > 0);
            state = t ^ x << (t & 0x1f);
            // The & 3 keeps sel in 0..3, so one of the four numbered branches runs.
            int sel = ((x | v) ^ x & 0x3bc) & 3;
            if (sel == 0) {
                x += Integer.bitCount(state) ^ x;
            } else if (sel == 1) {
                state += Integer.bitCount(seed) ^ y;
            } else if (sel == 2) {
                y ^= (y + v) * 705;
            } else if (sel == 3) {
                y += (state + y) * 527;
            } else {
                state ^= (state >> (v & 0x1f)) - (state - x);
            }
            x -= v ^ y;
            // High half (rotateLeft(x, 4) ^ state ^ y), low half x unsigned, XORed into acc.
            acc ^= (long) (Integer.rotateLeft(x, 4) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Tallies the first 64 characters, forward, into eight buckets, adding 1 to 4 per character.
     */
    public int[] tallyEightBuckets(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 632936995;
        int y = swapped ^ 0x25b9da23;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[8];
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);
            int rounds = 3;
            do {
                int step = state - (state ^ x);
                state = step + (step >>> (step & 0x1f));
            } while (--rounds > 0);
            int t = ((x | x) ^ x & 0x175) + (y + x) * 443;
            int u = t + (Integer.rotateRight(state, t & 0x1f) ^ x - x);
            int high = Integer.highestOneBit(ch) ^ x;
            y = u - (state - state);
            x = high * y;
            // % 8 on a non-negative int equals its low three bits, so a masked value of 13 goes to
            // bucket 5.
            buckets[((Integer.rotateLeft(x, 12) ^ state ^ y) & 0x7fffffff) % 8] += (y & 3) + 1;
        }
        return buckets;
    }
}
