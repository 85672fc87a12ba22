/*
 * Deterministic mixing routines that turn ints, byte arrays, strings, long and double arrays,
 * nested int arrays and string maps into scrambled outputs, all keyed by the public seed field.
 * Each method builds its own local state from seed, a fixed constant and often a caller-supplied
 * shift, then threads that state element by element, so each output depends on every earlier input
 * element. Inputs are capped at 32 elements, 64 characters or 16 by 16 rows, and null input
 * behaves like empty input. No method writes a field, so calls can come in any order and only a
 * change to seed changes later results.
 */
package app.hash56;

import app.hash14.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer, byte, string and map mixing routines driven by a fixed seed.
 */
public final class Scrambler {

    /**
     * Every method reads this mutable value, so assigning a new seed changes the result of every
     * later call on this instance; all arithmetic built on it wraps silently on int overflow.
     */
    public int seed = 815583;
    public final long salt;

    /**
     * The only constructor leaves seed at its declared initial value, so two freshly built
     * instances give identical outputs until one of them has seed reassigned.
     */
    public Scrambler() {
        salt = 463896882L;
    }

    /**
     * Mixes one int with seed. h starts as seed ^ input, a four-pass loop folds h into a, and the
     * result combines shifted, rotated and multiplied forms of a, h, m2 and input. The same input
     * and seed always give the same output.
     */
    public int mixBits(int input) {
        int h = seed ^ input;
        int a = 0x1ba6838e ^ Integer.bitCount(h);
        for (int i = 0; i < 4; i++) {
            // The comparison is signed, so the branch taken depends on the sign of a ^ i as well
            // as on its size relative to h.
            if ((a ^ i) >= h) {
                Integer.rotateRight(a, seed & 0x1f);
            } else {
                a ^= a - h;
            }
        }
        int mix = ((a | h) ^ a & 0x213) + (h & 0xaa ^ (h | input));
        // The unsigned shift fills with zeros; when a & 0x1f is 0 the shift is by zero and m2
        // equals mix.
        int m2 = mix >>> (a & 0x1f);
        int doubled = mix + (m2 ^ m2);
        int m3 = a ^ (seed + m2) * 215;
        return m2 - input ^ (doubled + doubled) * 71 ^ Integer.rotateLeft(m2, 23) ^ m3;
    }

    /**
     * Returns one output byte per input byte, for at most the first 32 bytes: a 40-byte input
     * yields 32 bytes, and null or empty input yields an empty array. seedShift lets callers vary
     * the output without touching seed.
     */
    public byte[] scrambleBytes(byte[] value, int seedShift) {
        int h = seedShift ^ seed;
        int acc = 463896994;
        int t = Integer.reverse(h) ^ 0x1ba681a2;
        int n = value == null ? 0 : Math.min(value.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = value[i];
            // h is advanced before each byte is mixed in, and acc and t carry over from the
            // previous byte, so changing one input byte changes every later output byte.
            h -= ((acc | t) ^ acc & 0x22) + ((seed | acc) ^ acc & 0x1ae);
            for (int j = 0; j < 3; j++) {
                t -= Integer.rotateLeft(t, acc & 0x1f);
                acc = Integer.reverse(h) ^ h;
            }
            t -= t;
            int x = seed ^ t ^ (h ^ b) + (b + t);
            acc = x ^ h + x;
            // The cast keeps only the low 8 bits of the int expression; everything above them is
            // discarded.
            out[i] = (byte) (Integer.rotateLeft(acc, 7) - t ^ h);
        }
        return out;
    }

    /**
     * Produces a running total rather than independent values: out[i] holds the sum of the packed
     * 64-bit values for elements 0 through i, so the last element is the overall total. At most 32
     * inputs are read and null gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int acc = 463897181;
        int mask = Integer.reverseBytes(state) ^ 0x1ba6825d;
        // The cap means input elements past index 31 have no effect on any output.
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            state -= (Integer.bitCount(acc) ^ state) + ((acc | v) ^ acc & 0x210);
            int swapped = Integer.reverseBytes(acc) ^ state;
            int merged = mask | state;
            int delta = acc - (swapped ^ (mask & 0x1a7 ^ merged));
            int extra;
            // mask - delta can wrap around, so the signed comparison may pick either branch for
            // large values; the first branch also rewrites state and mask, which feed every later
            // element.
            if (mask - delta < delta) {
                state = mask & 0x24f ^ merged;
                mask = state | delta;
                extra = state & 0x332;
            } else {
                extra = (delta >> (v & 0x1f)) + (delta + mask);
            }
            int combined = mask ^ extra;
            int mix = delta ^ (seed + state) * 79;
            // The do-while body runs exactly three times with rounds 3, 2, 1, so
            // Integer.highestOneBit(rounds) takes the values 2, 2 and 1 in turn.
            int rounds = 3;
            do {
                int left;
                int right;
                if ((Integer.highestOneBit(rounds) ^ combined) > combined) {
                    left = mix * combined;
                    right = state - seed;
                } else {
                    left = (seed + combined) * 751;
                    right = state * combined;
                }
                mix ^= left - right;
            } while (--rounds > 0);
            mask = combined + seed;
            acc = mix - ((mask + state) * 425 - (seed + mask) * 879);
            // Precedence makes this ((long) high << 32) ^ (acc & 0xffffffffL): the first
            // expression fills the upper 32 bits and acc the lower 32. The mask stops sign
            // extension, so acc = -1 contributes 0x00000000FFFFFFFF rather than all ones.
            total += (long) (Integer.rotateLeft(acc, 26) - mask ^ state) << 32 ^ acc & 0xffffffffL;
            // total is a long that also wraps on overflow, so very large sums roll over instead of
            // failing.
            out[i] = total;
        }
        return out;
    }

    /**
     * Combines two ints with seed into one. t = y ^ x ^ seed treats x and y alike, but x also
     * enters alone through Integer.lowestOneBit(x), so swapping the arguments can change the
     * result.
     */
    public int combineInts(int x, int y) {
        int t = y ^ x ^ seed;
        int acc = 463897042;
        int mask = Integer.reverseBytes(t) ^ 0x1ba681d2;
        for (int i = 0; i < 4; i++) {
            // Neither t nor mask changes inside this loop, so all four passes take the same
            // branch.
            if ((seed + mask) * 425 <= t) {
                acc ^= t + t;
            } else {
                acc += Integer.bitCount(t) ^ t;
            }
        }
        int base = acc - (Integer.lowestOneBit(mask) ^ acc);
        Integer.highestOneBit(t);
        // Integer.lowestOneBit(x) keeps only the lowest set bit of x, and is 0 when x is 0.
        int low = Integer.lowestOneBit(x) ^ base;
        int out = low ^ ((base | low) ^ base & 0x257 ^ (mask + base) * 525);
        return out ^ Integer.rotateLeft(base, 28) - (mask - (out * base ^ (out + out) * 923));
    }

    /**
     * Hashes at most the first 64 characters of input into one int, with seedShift ^ seed as the
     * starting basis; null is treated as the empty string, which returns a value derived from the
     * initial state alone.
     */
    public int digestText(String input, int seedShift) {
        int basis = seedShift ^ seed;
        int acc = 463897801;
        int mask = Integer.reverseBytes(basis) ^ 0x1ba684c9;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            Integer.rotateLeft(mask, basis & 0x1f);
            Integer.rotateLeft(mask, c & 0x1f);
            // Four subtractive passes fold mask into basis before the character is used, so basis
            // from the previous character shapes how this one is mixed.
            for (int j = 0; j < 4; j++) {
                basis -= (mask | basis) ^ mask & 0x341;
            }
            // The char widens to its UTF-16 code unit value; a surrogate pair is therefore mixed
            // as two separate units.
            acc = (acc + basis) * 369 ^ ((mask | c) ^ mask & 0xf0);
            basis = basis - (Integer.rotateLeft(acc, basis & 0x1f) + (Integer.reverseBytes(basis) ^ mask))
                    - (((c | acc) ^ acc & 0x37c) + (mask >> (mask & 0x1f)));
        }
        // The final value combines acc, mask and basis, so two strings differing only after the
        // 64th character hash the same.
        return Integer.rotateLeft(acc, 16) + mask ^ basis;
    }

    /**
     * Returns a rescaled copy of at most the first 32 values. Each value is multiplied by a factor
     * from 1 to 128 and divided by |h| + 1, both positive, so the sign of every value is kept,
     * zero stays zero, and NaN or infinite inputs stay NaN or infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x1ba68335;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern; for 1.0, whose bits are
            // 0x3FF0000000000000, raw is 0.
            int raw = (int) Double.doubleToLongBits(values[i]);
            int ph = state ^ h - h - (Integer.highestOneBit(raw) ^ state);
            for (int j = 0; j < 2; j++) {
                ph += (ph | raw) ^ ph & 0x334;
                h >>>= 21;
            }
            state = ph ^ raw * ph;
            for (int j = 0; j < 2; j++) {
                h += (h + 463897397) * 89;
            }
            h += seed ^ h;
            // Casting h to double before Math.abs keeps the divisor positive even for h =
            // Integer.MIN_VALUE, which gives 2147483648.0 + 1.0 instead of a negative int.
            result[i] = values[i] * (((Integer.rotateLeft(463897397, 19) - h ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return result;
    }

    /**
     * Another byte scrambler with the same contract: one output byte per input byte, at most 32,
     * null giving an empty array, and seedShift varying the result per call.
     */
    public byte[] shuffleBytes(byte[] value, int seedShift) {
        int h = seedShift ^ seed;
        int x = 463897650;
        int acc = Integer.reverseBytes(h) ^ 0x1ba68432;
        int len = value == null ? 0 : Math.min(value.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = value[i];
            h ^= acc * h + Integer.rotateLeft(acc, seed & 0x1f);
            int mixed = seed ^ x ^ (h + h) * 493;
            int shifted = x - (h << (h & 0x1f));
            x = shifted - (((b | shifted) ^ shifted & 0x38a) - (h + shifted));
            for (int j = 0; j < 3; j++) {
                h ^= ((h | h) ^ h & 0x2f7) - (x - seed);
            }
            acc = mixed ^ x >> (seed & 0x1f);
            // branch holds the low two bits of h ^ seed, 0 to 3: 0 updates acc by addition, 1
            // rewrites h, and 2 or 3 fold x and h into acc by xor.
            int branch = 3 & (h ^ seed);
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= (x ^ acc) + (x ^ h);
                } else {
                    h ^= (seed + h) * 365 + (acc ^ h);
                }
            } else {
                acc += (acc + x) * 255 + (seed + acc);
            }
            // The low 8 bits of the combined x, acc and h become the output byte; h and acc also
            // carry into the next byte.
            out[i] = (byte) (Integer.rotateLeft(x, 19) + acc ^ h);
        }
        return out;
    }

    /**
     * Byte scrambler with the same length cap, null handling and seedShift role as scrambleBytes,
     * but with a signed-comparison branch choosing how each byte is folded.
     */
    public byte[] blendBytes(byte[] value, int seedShift) {
        int h = seedShift ^ seed;
        int acc = 463896941;
        int mask = Integer.reverseBytes(h) ^ 0x1ba6816d;
        int len = value == null ? 0 : Math.min(value.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = value[i];
            // The byte widens with sign extension before Integer.reverseBytes, so (byte) 0x80,
            // which is -128, becomes 0xFFFFFF80 and then 0x80FFFFFF.
            int mixed = acc - (acc - mask ^ (Integer.reverseBytes(b) ^ acc));
            mask += mask >>> (mixed & 0x1f);
            int next;
            // Signed comparison, so a negative mixed makes the first branch more likely; that
            // branch also changes mask, which persists to later bytes.
            if (((mask | h) ^ mask & 0xf2) >= mixed) {
                mask -= h >> (h & 0x1f);
                next = mixed + ((mask >>> (seed & 0x1f)) + (mixed + mixed));
            } else {
                next = mixed ^ Integer.rotateRight(mixed, mask & 0x1f) + Integer.rotateLeft(mask, b & 0x1f);
            }
            acc = next + ((mask | mask) ^ mask & 0x4b);
            // Only the low five bits of the byte choose the rotate distance, so bytes 0x01 and
            // 0x21 rotate mask by the same amount.
            h ^= Integer.rotateLeft(mask, b & 0x1f) - (acc >>> (acc & 0x1f));
            out[i] = (byte) (Integer.rotateLeft(acc, 8) + mask ^ h);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces whose concatenation equals
     * that prefix in its original order; where each cut falls depends on seed and on every
     * character read so far. Null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int acc = 463896981;
        int mask = Integer.reverse(state) ^ 0x1ba68195;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            int shift = c & 0x1f;
            int lane;
            if (Integer.rotateLeft(mask, shift) <= state) {
                acc -= ((state | mask) ^ state & 0x268) + state * acc;
                lane = state - Integer.rotateLeft(acc, mask & 0x1f);
            } else {
                lane = state + ((acc >> (state & 0x1f)) - ((acc | acc) ^ acc & 0x227));
            }
            int laneMix = acc ^ Integer.rotateLeft(mask, shift);
            // switcher takes the low two bits of the rotated mask, 0 to 3, selecting one of four
            // updates to laneMix, lane or mask.
            int switcher = Integer.rotateRight(mask, shift) & 3;
            switch (switcher) {
                case 0:
                    laneMix += mask >> (laneMix & 0x1f) ^ lane - c;
                    break;
                case 1:
                    laneMix += (mask >> shift) - ((lane | laneMix) ^ lane & 0x2d2);
                    break;
                case 2:
                    lane = lane ^ Integer.reverse(lane) ^ (mask + laneMix) * 9;
                    break;
                case 3:
                    mask -= laneMix + c + (laneMix << (laneMix & 0x1f));
                    break;
                default:
                    mask = (seed | laneMix) ^ laneMix & 0x1cb;
                    break;
            }
            acc = laneMix ^ laneMix * laneMix;
            state = lane + ((lane << (acc & 0x1f)) - (acc - seed)) + (mask + c);
            cur.append(c);
            // The test runs after c is appended, so a cut always ends a piece with the current
            // character and never yields an empty piece.
            if (((Integer.rotateLeft(acc, 14) - mask ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last piece, which holds any characters read after the final cut.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns the index of the last of the first 32 values whose derived check equals needle, or
     * -1 if none match or values is null. There is no early exit, so every capped element is
     * processed and a later match replaces an earlier one.
     */
    public int findMatch(int[] values, int needle) {
        int h = seed ^ needle;
        Integer.reverse(h);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        int marker = 463897657;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int lane = (marker | seed) ^ marker & 0x29;
            int next = marker - (seed + h) * 251;
            // With rounds starting at 1 the loop body runs exactly once, with remaining equal to
            // 0.
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((h ^ h) == lane) {
                    next = next + lane + (h + v) * 793;
                } else {
                    h ^= (next + lane) * 597 - lane * remaining;
                }
                rounds = remaining;
            }
            marker = next + (next + next - seed * lane);
            // The check depends on marker and h, which evolve across the scan, so whether index i
            // matches depends on all earlier values too.
            if ((Integer.rotateLeft(marker, 22) - lane ^ h) == needle) found = i;
        }
        return found;
    }

    /**
     * Spreads at most the first 64 characters, read from the last of them back to the first, into
     * eight counters. Null or empty input gives all zeros.
     */
    public int[] histogram(String source) {
        int h = seed;
        Integer.reverseBytes(h);
        if (source == null) {
            source = "";
        }
        int limit = Math.min(source.length(), 64);
        int[] bins = new int[8];
        int mask = 463897628;
        for (int i = 0; i < limit; i++) {
            char c = source.charAt(limit - 1 - i);
            int diff = h - seed;
            int mixed;
            if (mask - seed == h) {
                mixed = mask + (diff + diff);
                diff += mixed * h + ((h | mixed) ^ h & 0x13e);
            } else {
                mixed = mask ^ (diff << (mask & 0x1f)) + (diff - h);
            }
            int weight = mixed * c ^ (diff - Integer.rotateLeft(h, diff & 0x1f) ^ h);
            mask = h >>> (h & 0x1f);
            h = Integer.rotateLeft(h, seed & 0x1f);
            // Clearing the sign bit before % 8 keeps the index in 0..7, because Java's % keeps the
            // dividend's sign, so -3 % 8 would be -3. Each character adds 1 to 4, for example 3
            // when weight & 3 is 2, so the bins sum to between n and 4n.
            bins[((Integer.rotateLeft(mask, 10) + weight ^ h) & 0x7fffffff) % 8] += (weight & 3) + 1;
        }
        return bins;
    }

    /**
     * Like splitChunks but reads the first 64 characters from the end backwards, so the pieces
     * concatenate to that prefix reversed: for "abc" they join to "cba". Pieces are never empty,
     * and null or empty input gives an empty list.
     */
    public List<String> chunkText(String input) {
        int state = seed;
        int t = 463897132;
        int h = Integer.bitCount(state) ^ 0x1ba6822c;
        if (input == null) {
            input = "";
        }
        int limited = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limited; i++) {
            char c = input.charAt(limited - 1 - i);
            int x = t + ((state | h) ^ state & 0x3e0);
            // branch uses the low two bits of the masked h, so each character takes one of four
            // updates to state, x or h before the cut test.
            int branch = ((h | h) ^ h & 0x102) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state ^= (h ^ state) + (x + h) * 911;
                        } else {
                            x = h - state;
                        }
                    } else {
                        h -= (seed + state) * 7;
                    }
                } else {
                    h -= x - x;
                }
            } else {
                int doubled = x + x;
                h += doubled - doubled;
            }
            int p;
            if (((x | x) ^ x & 0x75) < x) {
                p = state + x - (x + h);
            } else {
                p = Integer.reverseBytes(h) ^ h ^ x;
            }
            int folded = p - (Integer.lowestOneBit(h) ^ h ^ p >> (state & 0x1f));
            h ^= h * state;
            t = (h << (h & 0x1f) ^ (Integer.lowestOneBit(state) ^ folded)) + folded;
            cur.append(c);
            // Only the lowest bit of the mixed value decides a cut, after the character has been
            // appended.
            if (((Integer.rotateLeft(t, 23) + h ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Passes value through a new HashMixer2's mixIntRot2 first, then mixes that result with
     * seed, so the output depends on both that helper and this instance's seed.
     */
    public int mixViaHelper(int value) {
        int v = new HashMixer2().mixIntRot2(value);
        int h = seed ^ v;
        int acc = 463897734;
        int cur = Integer.reverse(h) ^ 0x1ba68486;
        Integer.reverseBytes(v);
        // Four passes update acc from itself and cur, and cur stays fixed throughout.
        for (int i = 0; i < 4; i++) {
            acc -= acc - acc ^ cur + cur;
        }
        int left = h + ((h ^ cur) - cur * h);
        int right = (cur + acc) * 55 ^ Integer.rotateLeft(cur, acc & 0x1f);
        int blend = acc ^ right * acc - (acc ^ v);
        int mix = right + ((right | left) ^ right & 0x1b) + ((blend >> (seed & 0x1f)) - (blend - v));
        return Integer.rotateLeft(blend, 1) ^ left ^ mix;
    }

    /**
     * Same contract as findMatch: the last matching index among the first 32 entries, or -1. Each
     * value enters only through t, which accumulates across the scan, so a match at i depends on
     * the values before it.
     */
    public int indexOfValue(int[] data, int key) {
        int h = seed ^ key;
        int h2 = 463897878;
        int t = Integer.reverse(h) ^ 0x1ba68516;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            h = h - (h + t) ^ (t + seed) * 661 - (t << (seed & 0x1f));
            // rounds starts at 1, so this loop body runs exactly once with remaining equal to 0.
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                h2 -= Integer.rotateLeft(h2, h2 & 0x1f) + ((h | h) ^ h & 0x1c);
                h ^= ((h | remaining) ^ h & 0x28d) - (t ^ h);
                rounds = remaining;
            }
            t += v + h;
            // The comparison uses the state after data[i] has been folded in; later matches
            // overwrite found.
            if ((Integer.rotateLeft(h2, 7) - t ^ h) == key) found = i;
        }
        return found;
    }

    /**
     * Byte scrambler keyed by nonce ^ seed, with one output byte per input byte for at most 32
     * bytes and an empty array for null.
     */
    public byte[] twistBytes(byte[] buffer, int nonce) {
        int h = nonce ^ seed;
        int acc = 463896981;
        int mask = Integer.reverseBytes(h) ^ 0x1ba68195;
        int n = buffer == null ? 0 : Math.min(buffer.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = buffer[i];
            int folded = mask - (seed * mask - ((acc | mask) ^ acc & 0x204));
            mask = h + folded - (folded + folded) * 21 ^ folded;
            Integer.rotateRight(mask, mask & 0x1f);
            int offset = (acc ^ seed) - (acc - seed);
            // Two passes; acc -= acc * b equals acc * (1 - b) with wraparound, so a byte of 1 sets
            // acc to 0 and a byte of 0 leaves it unchanged.
            int rounds = 2;
            do {
                acc -= acc * b;
                mask += Integer.rotateRight(mask, seed & 0x1f) - (mask << (offset & 0x1f));
            } while (--rounds > 0);
            h = offset - ((offset | offset) ^ offset & 0x29e);
            for (int j = 0; j < 4; j++) {
                // The byte's low five bits set the shift applied to h, and acc changed by the byte
                // feeds mask on every pass.
                mask = mask ^ acc ^ h << (b & 0x1f);
                h -= (seed + acc) * 849;
            }
            // acc, mask and h all carry into the next byte, so each output byte depends on every
            // earlier input byte.
            out[i] = (byte) (Integer.rotateLeft(acc, 2) - mask ^ h);
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters into one int with seedShift ^ seed as the starting
     * basis; null counts as the empty string.
     */
    public int hashText(String input, int seedShift) {
        int basis = seedShift ^ seed;
        int acc = 463897537;
        int mask = Integer.reverse(basis) ^ 0x1ba683c1;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            int mixed = acc * acc - (input.charAt(i) ^ mask);
            int spread = basis + (basis + seed + basis * seed);
            int rounds = 3;
            // Subtraction binds tighter than &, so this is (mixed - spread) & 3, a value from 0 to
            // 3.
            int branch = mixed - spread & 3;
            if (branch != 0) {
                if (branch == 1) {
                    mask ^= spread ^ spread;
                } else if (branch != 2) {
                    if (branch != 3) {
                        spread += (mixed >>> (spread & 0x1f)) - ((mask | spread) ^ mask & 0x110);
                    } else {
                        mixed = spread + seed + spread * mask;
                        mask -= mixed;
                    }
                }
            } else {
                mask -= mixed;
            }
            int folded = spread - ((spread | seed) ^ spread & 0x124);
            acc = (mask ^ folded) - (folded >>> (mask & 0x1f));
            // Three passes alternate between updating mask from acc and rebuilding acc from mask.
            do {
                mask -= acc + seed;
                acc = (mask | seed) ^ mask & 0x15b;
            } while (--rounds > 0);
            // basis for the next character comes only from folded, so this character's effect
            // reaches later ones through basis, mask and acc.
            basis = (Integer.highestOneBit(folded) ^ folded) + folded;
        }
        // Two strings that share their first 64 characters hash to the same value.
        return Integer.rotateLeft(acc, 31) - mask ^ basis;
    }

    /**
     * Maps at most the first 32 ints to one output each; null gives an empty array. state, k and h
     * carry across elements, so each output depends on its position and all earlier inputs.
     */
    public int[] mapInts(int[] source) {
        int state = seed;
        int k = 463897761;
        int h = Integer.bitCount(state) ^ 0x1ba684a1;
        int len = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = source[i];
            int mixed = h + ((state >> (k & 0x1f)) - (k ^ k));
            h = mixed ^ state ^ (seed + state) * 973;
            // The shift distance is seed & 0x1f, so with this field's initial seed the shift
            // amount is the same for every element.
            k = k - (mixed >>> (seed & 0x1f)) + state * state;
            for (int j = 0; j < 4; j++) {
                // Four passes xor a k-dependent left shift of h into state.
                state ^= h << (k & 0x1f) ^ state - state;
            }
            out[i] = Integer.rotateLeft(k, 2) ^ state ^ h;
        }
        return out;
    }

    /**
     * Copies the map into a new LinkedHashMap in the input's iteration order, renaming each key to
     * tag + key + a hex suffix, with values converted by String.valueOf. Null data gives an empty
     * map and null tag is treated as "". The suffix depends on state carried across entries, so it
     * changes with the input map's iteration order.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> data, String tag) {
        int state = seed;
        int h = 463897497;
        int k = Integer.bitCount(state) ^ 0x1ba68399;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) {
            return out;
        }
        if (tag == null) {
            tag = "";
        }
        for (Map.Entry<String, String> e : data.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed like any
            // other key.
            String key = String.valueOf(e.getKey());
            int t = key.hashCode();
            int acc = state ^ (Integer.rotateLeft(h, state & 0x1f) ^ (seed ^ k));
            int tmp = h & 0x316 ^ (h | acc);
            int rounds = 3;
            do {
                int spread = Integer.reverse(t) ^ tmp;
                k ^= spread + (tmp >>> (seed & 0x1f));
                tmp -= (acc + k) * 733;
            } while (--rounds > 0);
            int scaled = (tmp + tmp) * 989;
            state = acc - (scaled + scaled);
            h = scaled - seed ^ state * scaled;
            // Integer.toHexString prints the value unsigned in lowercase, 1 to 8 digits. If two
            // entries produce the same renamed key, the later value replaces the earlier one and
            // keeps the earlier position.
            out.put(tag + key + Integer.toHexString(Integer.rotateLeft(h, 15) - k ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps at most the first 32 ints to one output each; null gives an empty array. k and state
     * carry across elements.
     */
    public int[] stirInts(int[] source) {
        int state = seed;
        Integer.bitCount(state);
        int len = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[len];
        int k = 463897346;
        for (int i = 0; i < len; i++) {
            int v = source[i];
            int base = state ^ k - k;
            int delta = base - k;
            k += (delta + k) * 65 + (delta - seed);
            int rotated = Integer.rotateRight(delta, base & 0x1f);
            int probe = rotated ^ k;
            int mixed;
            // probe = rotated ^ k, so probe equals k exactly when rotated is 0; only then is v
            // multiplied in here.
            if (probe != k) {
                k ^= probe ^ ((rotated | rotated) ^ rotated & 0x1a8);
                mixed = Integer.rotateRight(rotated, rotated & 0x1f) - (delta ^ Integer.highestOneBit(seed));
            } else {
                mixed = rotated * v + delta;
            }
            // Integer.rotateLeft(state, state & 0x1f) in the next loop uses this state, tying all
            // four passes to k.
            state = rotated + (k << (seed & 0x1f));
            for (int j = 0; j < 4; j++) {
                mixed = mixed ^ (Integer.bitCount(v) ^ mixed) - (mixed + state) ^ Integer.rotateLeft(state, state & 0x1f);
            }
            out[i] = Integer.rotateLeft(k, 31) ^ state ^ mixed;
        }
        return out;
    }

    /**
     * Returns one printable character per input character for at most the first 64; null or empty
     * gives "". state, acc and h carry from character to character.
     */
    public String scrambleString(String text) {
        int state = seed;
        int acc = 463897144;
        int h = Integer.bitCount(state) ^ 0x1ba68238;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // phase takes the low two bits of the masked state, 0 to 3, selecting which of h, acc
            // or state is updated for this character.
            int phase = ((state | acc) ^ state & 0x346) & 3;
            if (phase != 0) {
                if (phase != 1) {
                    if (phase != 2) {
                        state -= acc * state - (Integer.bitCount(acc) ^ acc);
                    } else {
                        acc += ch * state ^ state >>> (h & 0x1f);
                    }
                } else {
                    acc ^= h * ch + (acc - ch);
                }
            } else {
                h = state >>> (state & 0x1f);
            }
            state = state - Integer.rotateLeft(h, acc & 0x1f) ^ h - acc ^ (acc ^ acc);
            h = h - (state ^ state) + (Integer.highestOneBit(state) ^ acc);
            // The low six bits plus 32 give a code from 32 to 95, so 0 becomes ' ' and 63 becomes
            // '_'.
            out.append((char) (((Integer.rotateLeft(acc, 27) ^ state ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Produces a running value: each step subtracts a packed 64-bit word from mix, and out[i]
     * holds the result after element i. At most 32 inputs, and null gives an empty array.
     */
    public long[] expandLongs(int[] amount) {
        int state = seed;
        int acc = 463897747;
        int h = Integer.bitCount(state) ^ 0x1ba68493;
        int len = amount == null ? 0 : Math.min(amount.length, 32);
        long[] out = new long[len];
        long mix = 0L;
        for (int i = 0; i < len; i++) {
            int v = amount[i];
            int t = h - (acc >> (state & 0x1f));
            int alt = acc + ((seed | state) ^ state & 0x39);
            Integer.bitCount(t);
            Integer.rotateLeft(t, t & 0x1f);
            for (int j = 0; j < 4; j++) {
                t += state + state;
            }
            h = t + (t >> (seed & 0x1f)) ^ (Integer.lowestOneBit(state) ^ state ^ (seed ^ state));
            acc = (alt & 0x4c ^ (alt | alt)) + Integer.rotateRight(h, h & 0x1f);
            // Precedence packs the rotated expression into the upper 32 bits and acc into the
            // lower 32, with the mask stopping acc's sign from spilling upward; long subtraction
            // wraps on underflow.
            mix -= (long) (Integer.rotateLeft(acc, 6) + h ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = mix;
        }
        return out;
    }

    /**
     * Mixes one int with seed through a single conditional step; the same input and seed always
     * give the same output.
     */
    public int mixInt(int input) {
        int h = input ^ seed;
        int t = Integer.reverse(h) ^ 0x1ba6839b;
        int acc = h + t;
        int rev = t + (t ^ acc);
        int alt;
        // Signed comparison, so the sign of the xor against acc decides which way alt is derived.
        if ((Integer.highestOneBit(seed) ^ rev) < acc) {
            int r = rev + Integer.rotateLeft(463897499, acc & 0x1f);
            alt = r ^ (463897499 - seed ^ 463897499 - r);
        } else {
            alt = rev - seed;
        }
        int r = alt ^ 0x1ba6839b ^ alt >> (acc & 0x1f);
        return acc ^ Integer.rotateLeft(463897499, 6) - r;
    }

    /**
     * Maps at most the first 32 ints to one output each; time, state and h carry across elements,
     * and null gives an empty array.
     */
    public int[] weaveInts(int[] data) {
        int state = seed;
        int time = 463897117;
        int h = Integer.reverse(state) ^ 0x1ba6821d;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            // Holds the two rotate distances for this element; a fresh array is built for each
            // element.
            int[] tmp = new int[2];
            int v = data[i];
            tmp[0] = (time + time) * 889;
            tmp[1] = Integer.lowestOneBit(v) ^ time;
            for (int j = 0; j < 2; j++) {
                time ^= Integer.rotateRight(h, tmp[j] & 0x1f);
            }
            // Three passes rebuild state from seed and time and move h toward it.
            for (int j = 0; j < 3; j++) {
                state = seed * time;
                h += state - h;
            }
            h += h * state;
            state = state - ((h + v) * 667 + (Integer.bitCount(v) ^ time)) ^ (seed + h) * 671 - (h - v);
            out[i] = Integer.rotateLeft(time, 29) ^ state ^ h;
        }
        return out;
    }

    /**
     * Maps at most the first 32 ints to one output each, carrying x, y and t across elements; null
     * gives an empty array.
     */
    public int[] foldInts(int[] input) {
        int x = seed;
        int t = 463897820;
        int y = Integer.bitCount(x) ^ 0x1ba684dc;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            for (int j = 0; j < 3; j++) {
                if (((t | y) ^ t & 0x16c) == y) {
                    x -= x >> (t & 0x1f);
                } else {
                    y = (x ^ x) + (x + x);
                }
            }
            t -= ((x | v) ^ x & 0x2c) - y * v;
            int branch = 3 & t + t;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        x ^= (y << (v & 0x1f)) - (x - t);
                    } else {
                        t = v + y;
                    }
                } else {
                    y -= seed * y + Integer.rotateLeft(y, t & 0x1f);
                }
            } else {
                y ^= x ^ y;
            }
            y -= Integer.rotateLeft(x, t & 0x1f) + (t + t);
            x = t << (x & 0x1f);
            // x has just been set from t shifted by the old x, so all three of t, x and y feed
            // each output.
            res[i] = Integer.rotateLeft(t, 10) ^ x ^ y;
        }
        return res;
    }

    /**
     * Counts at most the first 64 characters into 15 weighted bins; null or empty gives all zeros.
     */
    public int[] countChars(String text) {
        int h = seed;
        int acc = 463897574;
        int k = Integer.reverseBytes(h) ^ 0x1ba683e6;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[15];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int mixed = acc + (Integer.bitCount(c) ^ acc);
            k -= (Integer.reverse(k) ^ h) + Integer.rotateRight(h, k & 0x1f);
            for (int j = 0; j < 4; j++) {
                h += Integer.rotateRight(mixed, c & 0x1f) ^ (Integer.lowestOneBit(c) ^ mixed);
                k += (h ^ mixed) - (h + h);
            }
            acc = mixed + (c * k + (k + h) * 319);
            // Clearing the sign bit before % 15 keeps the index in 0..14; each character adds 1 to
            // 4, taken from the low two bits of k.
            counts[((Integer.rotateLeft(acc, 31) - k ^ h) & 0x7fffffff) % 15] += (k & 3) + 1;
        }
        return counts;
    }

    /**
     * Reads the first 64 characters from the end backwards and cuts them into non-empty pieces
     * that concatenate to that prefix reversed; null or empty gives an empty list.
     */
    public List<String> splitTokens(String root) {
        int state = seed;
        int laneMix = Integer.bitCount(state) ^ 0x1ba6845e;
        if (root == null) {
            root = "";
        }
        int limit = Math.min(root.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int cursor = 0; cursor < limit; cursor++) {
            int idx = limit - 1 - cursor;
            char c = root.charAt(idx);
            int p = state ^ (Integer.rotateLeft(463897694, state & 0x1f) ^ (seed ^ state));
            laneMix -= Integer.lowestOneBit(463897694) ^ p;
            int product;
            if ((p ^ p) == 0) {
                product = p * c;
            } else {
                product = p - (p + p);
            }
            state = product - ((laneMix | product) ^ laneMix & 0x27c ^ (Integer.lowestOneBit(laneMix) ^ product));
            cur.append(c);
            // Masking with 5 tests bits 0 and 2, and a cut happens only when both are zero, so
            // cuts tend to be rarer than in the single-bit splitters.
            if (((Integer.rotateLeft(463897694, 30) - laneMix ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Same contract as prefixMapKeys: a new insertion-ordered map with each key renamed to tag +
     * key + hex suffix, null data giving an empty map, null tag treated as "", and values passed
     * through String.valueOf.
     */
    public Map<String, String> tempMapKeys(Map<String, String> data, String tag) {
        int state = seed;
        int h = 463897614;
        int acc = Integer.reverseBytes(state) ^ 0x1ba6840e;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) {
            return out;
        }
        if (tag == null) {
            tag = "";
        }
        for (Map.Entry<String, String> e : data.entrySet()) {
            String name = String.valueOf(e.getKey());
            int key = name.hashCode();
            int mixed = state + (state ^ acc ^ acc + state);
            int folded = mixed ^ (Integer.rotateRight(acc, key & 0x1f) ^ Integer.rotateRight(mixed, mixed & 0x1f));
            // The loop body runs exactly once, with remaining equal to 0.
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.reverse(h) ^ acc) != remaining) {
                    folded = folded * key ^ (h + key) * 101;
                } else {
                    h ^= Integer.rotateLeft(h, folded & 0x1f);
                }
                rounds = remaining;
            }
            Integer.lowestOneBit(folded);
            acc = (h ^ key) + ((folded | seed) ^ folded & 0x268);
            if (h >>> (acc & 0x1f) <= folded) {
                folded += (h + acc) * 695 + (folded + acc);
            } else {
                h ^= (h + folded) * 183;
            }
            state = folded ^ ((seed + h) * 239 ^ (h + acc) * 757);
            // Colliding renamed keys keep the later value at the earlier position, as
            // LinkedHashMap does on re-insertion.
            out.put(tag + name + Integer.toHexString(Integer.rotateLeft(h, 19) - acc ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds at most 16 rows of at most 16 ints each into one long. Null rows are skipped and each
     * row is read from right to left. A null or empty array still returns a value derived from the
     * initial state.
     */
    public long checksum(int[][] rows) {
        int acc = seed;
        int h = 463897403;
        int key = Integer.reverseBytes(acc) ^ 0x1ba6833b;
        int count = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < count; i++) {
            int[] values = rows[i];
            // Skipping a null row leaves acc, h and key untouched, so a null row and an empty row
            // have the same effect.
            if (values == null) continue;
            int width = Math.min(values.length, 16);
            for (int j = 0; j < width; j++) {
                // Indexing from width - 1 downward reads the capped row back to front; entries
                // past index 15 are never read.
                int v = rows[i][width - 1 - j];
                int step;
                if (key * key != acc) {
                    step = (h >> (v & 0x1f)) + (h ^ acc);
                } else {
                    step = key ^ (acc >> 1 ^ (key ^ acc));
                }
                h -= step ^ h ^ (h + step) * 553;
                int e = acc - acc + (h - step);
                if ((Integer.highestOneBit(v) ^ acc) != 23) {
                    acc = Integer.reverseBytes(seed) ^ h;
                } else {
                    e += h >> (e & 0x1f);
                }
                int sum = acc + ((h ^ v) + (Integer.highestOneBit(v) ^ e));
                key = (sum | h) ^ sum & 0x3c0 ^ Integer.rotateRight(sum, seed & 0x1f) ^ e;
                acc = sum ^ key + sum;
            }
        }
        // Packs the mixed expression into the upper 32 bits and h into the lower 32, with the mask
        // keeping h's sign out of the upper half.
        return (long) (Integer.rotateLeft(h, 18) + key ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes one int with seed through a single conditional step; the same input and seed always
     * give the same result.
     */
    public int smearInt(int input) {
        int h = seed ^ input;
        int key = Integer.reverseBytes(h) ^ 0x1BA6836C;
        int acc = h - (463897452 + h - h * h);
        // The comparison is signed, so a masked key with its top bit set is negative and takes the
        // else branch.
        if (((key | key) ^ key & 0x255) > 6) {
            acc += 463897452 + (Integer.highestOneBit(acc) ^ 0x1ba6836c) - key;
        } else {
            Integer.reverseBytes(463897452);
        }
        int aux = key ^ acc;
        return acc + (key ^ aux) ^ Integer.rotateLeft(aux, 25) + key;
    }

    /**
     * Returns one printable character per input character for at most the first 64; null gives "".
     * h, k and acc carry from character to character.
     */
    public String scrambleText(String input) {
        int h = seed;
        int acc = 463897646;
        int k = Integer.bitCount(h) ^ 0x1ba6842e;
        if (input == null) {
            input = "";
        }
        int limited = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limited; i++) {
            char c = input.charAt(i);
            // Multiplication binds tighter than &, so jitter holds the low two bits of acc * k.
            int jitter = acc * k & 3;
            if (jitter != 0) {
                if (jitter != 1) {
                    h -= k - c + (Integer.reverse(h) ^ h);
                } else {
                    Integer.reverse(acc);
                }
            } else {
                h -= (Integer.bitCount(h) ^ h) + (h - acc);
            }
            int diff = h - k;
            int folded = k ^ Integer.reverse(k) ^ diff;
            k = (h | seed) ^ h & 0x1e1;
            h = (h ^ Integer.rotateRight(folded, seed & 0x1f)) + folded * folded;
            for (int j = 0; j < 4; j++) {
                folded = k ^ k;
                k -= k - folded;
            }
            acc = folded - ((folded | c) ^ folded & 0xc6 ^ h - seed);
            // The output code is the low six bits plus 32, always in the range 32 to 95.
            out.append((char) (((Integer.rotateLeft(acc, 6) ^ h ^ k) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds at most the first 32 longs, read from the last of them back to the first, into one
     * packed long; null or empty input returns a value from the initial state.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int acc = 463896890;
        int h = Integer.reverseBytes(state) ^ 0x1ba6813a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = values[n - 1 - i];
            // Xoring the halves folds 64 bits into 32: raw = 0x0000000100000002 gives mix = 3.
            int mix = (int) (raw ^ raw >>> 32);
            int rounds = 3;
            do {
                if ((Integer.lowestOneBit(state) ^ h) < rounds) {
                    h = state - h - (seed + acc);
                } else {
                    h += (h + state) * 337;
                }
            } while (--rounds > 0);
            int folded = h - (h + mix ^ (h ^ state));
            h = (folded ^ acc + folded + (acc >>> (mix & 0x1f))) - ((state | acc) ^ state & 0x1cf);
            acc = state - acc + (h + state);
        }
        // The upper 32 bits come from the mixed expression and the lower 32 bits from acc, with
        // its sign masked off.
        return (long) (Integer.rotateLeft(acc, 30) ^ state ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one printable character per input character for at most the first 64; null gives "".
     * acc, h and k carry from character to character.
     */
    public String mixText(String input) {
        int acc = seed;
        int h = 463897140;
        int k = Integer.bitCount(acc) ^ 0x1ba68234;
        if (input == null) {
            input = "";
        }
        int limited = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limited; i++) {
            char c = input.charAt(i);
            acc ^= h << (h & 0x1f);
            int b = h - (h ^ seed);
            int shift = c & 0x1f;
            // Signed shift by the character's low five bits, so a negative b stays negative and
            // takes the else branch.
            if (b >> shift >= 6) {
                int tie = b ^ ((acc | seed) ^ acc & 0x12d);
                b = tie + (seed ^ tie);
            } else {
                k += (Integer.lowestOneBit(seed) ^ b) - (Integer.reverseBytes(acc) ^ b);
            }
            k += Integer.lowestOneBit(acc) ^ b;
            h = b ^ Integer.rotateRight(k, shift) + b * acc;
            // Low six bits plus 32 keep each output character between ' ' and '_'.
            out.append((char) (((Integer.rotateLeft(h, 22) - k ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Same contract as prefixMapKeys, using prefix in place of tag: a new insertion-ordered map,
     * keys renamed with a hex suffix, null data giving an empty map and null prefix treated as "".
     */
    public Map<String, String> tagMapKeys(Map<String, String> data, String prefix) {
        int acc = seed;
        int h = 463897441;
        int k = Integer.reverse(acc) ^ 0x1ba68361;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : data.entrySet()) {
            String name = String.valueOf(e.getKey());
            int key = name.hashCode();
            // Signed comparison between the masked h and acc decides whether k or h is updated for
            // this entry.
            if ((Integer.lowestOneBit(seed) ^ h) < acc) {
                k += h + seed - (seed + h);
            } else {
                h -= h + k - Integer.rotateLeft(acc, seed & 0x1f);
            }
            int mixed = h + k * h;
            acc -= (mixed << (k & 0x1f)) + (Integer.bitCount(key) ^ k);
            k -= Integer.rotateLeft(acc, mixed & 0x1f);
            h = mixed + key;
            // The suffix uses h after the key's hash has been added, so two entries with the same
            // key text at different positions can still get different suffixes.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(h, 17) + k ^ acc),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines two ints with seed into one through a branch choice followed by four rounds; y
     * enters only through t, while x also enters through Integer.highestOneBit(x).
     */
    public int combineRounds(int x, int y) {
        int t = y ^ x ^ seed;
        int bits = Integer.bitCount(t);
        int anchor = bits ^ 0x1ba68398;
        int base = 463897496 + (bits ^ (Integer.highestOneBit(x) ^ anchor));
        int shift = anchor & 0x1f;
        int stage = (base >>> shift) + (base - t);
        int b = anchor << shift ^ anchor;
        int branch = b * b & 3;
        int d;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    d = b - ((t << (seed & 0x1f)) + (x + stage) * 963);
                } else {
                    d = Integer.rotateLeft(b, seed & 0x1f) ^ b + stage;
                }
            } else {
                d = b + (stage * t + (Integer.lowestOneBit(stage) ^ b));
            }
        } else {
            d = b - (stage >>> (b & 0x1f));
        }
        // The loop runs four rounds with remaining 3, 2, 1, 0, then returns from inside when
        // rounds reaches 0.
        int rounds = 4;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(stage, 16) ^ t ^ d;
            }
            stage = (t + stage) * 755 - Integer.rotateLeft(stage, stage & 0x1f);
            t = (d ^ remaining) + (d << (seed & 0x1f));
            rounds = remaining;
        }
    }

    /**
     * Returns the last index among the first 32 values whose derived check equals needle, or -1;
     * every capped element is processed.
     */
    public int findIndex(int[] values, int needle) {
        int s = seed ^ needle;
        int h = 463897581;
        int t = Integer.reverseBytes(s) ^ 0x1ba683ed;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int pulse = t - (Integer.rotateRight(s, s & 0x1f) - (seed ^ t));
            h += pulse;
            if ((Integer.reverseBytes(s) ^ h) <= s) {
                pulse += s - v - (pulse - v);
                s ^= s + seed + (Integer.bitCount(seed) ^ h);
            } else {
                h ^= Integer.lowestOneBit(pulse);
            }
            // Addition binds tighter than &, so branch is (h + v) & 3, a value from 0 to 3.
            int branch = h + v & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        h ^= Integer.reverseBytes(seed) ^ h;
                    } else if (branch != 3) {
                        h += seed * h;
                    } else {
                        s -= (s + h) * 5;
                    }
                } else {
                    s -= Integer.bitCount(v) ^ pulse ^ h * s;
                }
            } else {
                h += Integer.rotateRight(s, h & 0x1f);
            }
            t = s << (pulse & 0x1f);
            // A later match overwrites best, so the last matching index wins.
            if ((Integer.rotateLeft(h, 22) ^ s ^ t) == needle) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Groups at most the first 32 values, read from the last of them back to the first, into
     * buckets numbered 0 to 10. Each group stores v ^ mask rather than v. Null input gives an
     * empty map.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int state = seed;
        int acc = 463897611;
        int mask = Integer.reverse(state) ^ 0x1ba6840b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // Holds the two shift values for this element; a new array is built for every element.
            int[] shifts = new int[2];
            int v = values[len - 1 - i];
            int mixed = acc + ((state + v) * 531 - (seed + mask));
            shifts[0] = Integer.rotateLeft(mask, mixed & 0x1f);
            shifts[1] = mixed ^ mask;
            for (int j = 0; j < 2; j++) {
                int shift = shifts[j];
                mask ^= (mask << (shift & 0x1f)) + (state - shift);
            }
            acc = state ^ state;
            int offset;
            if (mask << (state & 0x1f) != acc) {
                acc ^= (acc ^ mask) + (Integer.reverseBytes(acc) ^ mask);
                offset = acc ^ state ^ (Integer.highestOneBit(mask) ^ mask);
            } else {
                state = acc - acc;
                offset = Integer.rotateLeft(mask, seed & 0x1f);
            }
            int sum = state + offset;
            state = sum ^ acc << (sum & 0x1f);
            // Clearing the sign bit before % 11 keeps the bucket in 0..10 even when the mixed
            // value is negative.
            int bucket = ((Integer.rotateLeft(acc, 3) + mask ^ state) & 0x7fffffff) % 11;
            // A bucket's list is created the first time that bucket appears, so the map's
            // iteration order follows first appearance.
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // mask is the value at this step, so recovering the original v needs that step's mask.
            group.add(v ^ mask);
        }
        return groups;
    }

    /**
     * Reads the first 64 characters from the end backwards and cuts them into non-empty pieces
     * that concatenate to that prefix reversed; null or empty gives an empty list.
     */
    public List<String> splitAtIntervals(String input) {
        int mask = 463897324;
        int h = Integer.bitCount(seed) ^ 0x1ba682ec;
        if (input == null) {
            input = "";
        }
        int limited = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limited; i++) {
            char c = input.charAt(limited - 1 - i);
            h ^= h + seed;
            int sum = mask + h;
            int jitter = sum * 531;
            int mixed;
            if (h + c == jitter) {
                mask += sum - (mask ^ mask);
                mixed = (jitter | mask) ^ jitter & 0x1e6;
            } else {
                mixed = (h << (h & 0x1f)) + (h ^ jitter) ^ jitter;
            }
            int folded = mixed - ((mixed << (c & 0x1f)) + seed * mixed);
            cur.append(c);
            // The lowest bit of the mixed value decides a cut, tested after the character has been
            // appended.
            if (((Integer.rotateLeft(mask, 23) - h ^ folded) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Same contract as prefixMapKeys: a new insertion-ordered map with keys renamed to tag + key +
     * hex suffix, null data giving an empty map and null tag treated as "".
     */
    public Map<String, String> labelMapKeys(Map<String, String> data, String tag) {
        int k = seed;
        int h = 463897591;
        int acc = Integer.reverse(k) ^ 0x1ba683f7;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) {
            return out;
        }
        if (tag == null) {
            tag = "";
        }
        for (Map.Entry<String, String> e : data.entrySet()) {
            String name = String.valueOf(e.getKey());
            int t = name.hashCode();
            // Four passes xor the bit-reversed acc and k into h before the key's hash is used.
            for (int j = 0; j < 4; j++) {
                h ^= Integer.reverse(acc) ^ k;
                acc += h - h;
            }
            int mixed = h + (((acc | acc) ^ acc & 0x182) - (k + k) * 147);
            k -= Integer.lowestOneBit(t) ^ mixed;
            h = mixed ^ seed * acc;
            // The suffix mixes h, acc and k as they stand after this entry, so the same key text
            // at a different position can get a different suffix.
            out.put(tag + name + Integer.toHexString(Integer.rotateLeft(h, 1) + acc ^ k), String.valueOf(e.getValue()));
        }
        return out;
    }
}
