/*
 * Hashing and mixing routines over ints, longs, doubles, strings, bytes, string maps and int
 * grids. Each method starts from the public seed field and fixed constants, then runs rounds of
 * shifts, rotations, xors and multiplications. The working state (usually left, right, state or
 * mixed) carries from one element to the next, and the result is returned as a value, array, list
 * or map. No method writes seed or any other field, so calls do not affect one another, but
 * changing seed changes every later result. Inputs are bounded: 64 characters, 32 array elements,
 * 16 by 16 grid cells, and counts clamped to 0..64. Long results pack a 32-bit hash over the final
 * left, and a few methods finish with Euclid's gcd, a sort or bucket grouping.
 */
package app.hash88;

import app.hash97.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bit-mixing hash helpers driven by {@link #seed}.
 */
public final class MixDigest {
    /**
     * Read by every method, often several times within one call, so it must not change during a
     * call if the result is to be repeatable.
     */
    public int seed = 416433;
    public final long salt;

    /**
     * Sets only salt; seed keeps its field initializer, so each new instance starts every method
     * from the same values.
     */
    public MixDigest() {
        salt = 350403608L;
    }

    /**
     * Builds a new LinkedHashMap, so output entries follow the input map's iteration order. Each
     * output key is prefix, then the key as String.valueOf gives it (a null key becomes "null"),
     * then a hex hash. Each value is String.valueOf of the input value. The mixing state runs on
     * from one entry to the next, so a key's suffix depends on every entry before it, and
     * reordering the input changes the suffixes. Two entries whose keys come out equal collide,
     * and the later put replaces the earlier.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int left = 350404278;
        int right = bitCount ^ 0x14e2beb6;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty result before any entry is read; a null prefix is replaced
        // by the empty string, which keeps the text "null" out of the keys.
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hashCode = key.hashCode();
            // mixed comes only from the running state here; the key's hash enters later, through
            // branch 3 and the update of state.
            int mixed = state - state * state;
            int shift = left & 0x1f;
            // Operator precedence: - binds tighter than ^, so folded = right ^ ((mixed << shift) -
            // (reverseBytes(right) ^ left)).
            int folded = right ^ (mixed << shift) - (Integer.reverseBytes(right) ^ left);
            int mixedShift = mixed & 0x1f;
            int rotated = folded ^ (Integer.rotateRight(left, mixedShift) ^ (Integer.reverseBytes(left) ^ folded));
            // & binds tighter than ^, so this is ((rotated | left) ^ (rotated & 0x6d)) & 3, a
            // value 0..3. Branch 0 lowers mixed, 1 rewrites left, 2 replaces mixed with a rotation
            // of left, and 3 folds the key hash into left.
            int branch = ((rotated | left) ^ rotated & 0x6d) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        left ^= rotated + hashCode;
                    } else {
                        mixed = Integer.rotateLeft(left, shift);
                    }
                } else {
                    left -= (left + left) * 347 + (left >>> mixedShift);
                }
            } else {
                mixed -= (left + left) * 159;
            }
            // This evaluates as mixed ^ (mixed - hashCode), and it is the step that carries this
            // key's hash into the entries that follow.
            state = mixed ^ mixed - hashCode;
            // Two xor-shift rounds fold high bits of state down into the low five bits, which pick
            // later shift amounts.
            for (int round = 0; round < 2; round++) {
                state ^= state >> (state & 0x1f);
            }
            right = rotated + (rotated >> (state & 0x1f));
            // toHexString prints the value as unsigned with no leading zeros, so the suffix is 1
            // to 8 hex digits; for example, 255 gives "ff" and -1 gives "ffffffff". The value is
            // (rotateLeft(left, 21) - right) ^ state.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(left, 21) - right ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same contract as hashMapKeys: insertion-ordered output, prefix + key + hex suffix, an empty
     * map for null input, and an empty prefix for null. It starts from Integer.reverse(seed) and
     * other constants, and its suffixes again depend on the order of the entries.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int left = 350403683;
        int right = reverse ^ 0x14e2bc63;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hashCode = key.hashCode();
            int remaining = 1;
            // With remaining starting at 1, this body runs exactly once per entry. next is taken
            // before the exit test, so the count ends at zero.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // The shifted state is compared as a signed int, so a shift that sets the sign bit
                // makes the test false and selects the left update.
                if (state << (seed & 0x1f) >= left) {
                    right -= (left | left) ^ left & 0xdb;
                } else {
                    left ^= (state + left) * 251 - ((right | state) ^ right & 0x2a6);
                }
                remaining = next;
            }
            // right - (right + hashCode) wraps to -hashCode in two's-complement arithmetic, so
            // diff depends only on the key; for example, hashCode 5 gives diff -5.
            int diff = right - (right + hashCode);
            // - binds before ^, so right = diff ^ ((diff >> (seed & 0x1f)) - (hashCode ^ diff));
            // the shift amount comes from seed, not from the entry.
            right = diff ^ (diff >> (seed & 0x1f)) - (hashCode ^ diff);
            state = state - right + (right >> (left & 0x1f));
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(left, 3) - right ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Walks the first 64 characters from the last one back to the first and appends each to the
     * current piece. A piece closes whenever bit 0 of the running hash is zero. Each piece holds
     * its characters in reverse order, and joining all pieces gives the reversed prefix; for
     * example, "abc" is read as c, b, a and might come back as ["cb", "a"]. A null or empty text
     * yields an empty array.
     */
    public String[] splitReversedChunks(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int left = 350404007;
        int right = bitCount ^ 0x14e2bda7;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // The index runs from limit - 1 down to 0, and limit caps it, so only the first 64
            // characters are visited, taken back to front.
            char c = text.charAt(limit - 1 - i);
            int mixed = right - ((left | left) ^ left & 0x14c ^ right >>> (seed & 0x1f));
            int stepped = left - state * left;
            left = stepped + ((state << (stepped & 0x1f)) - (state + c) * 669);
            right = (mixed ^ state >> (c & 0x1f) ^ left) - (state - c);
            // Four rounds feed right into state and state back into the rotation of right, so each
            // character affects all later split decisions.
            for (int round = 0; round < 4; round++) {
                right += Integer.rotateRight(right, state & 0x1f) ^ ((state | c) ^ state & 0x4d);
                state = (Integer.reverseBytes(right) ^ left) - Integer.rotateLeft(right, right & 0x1f);
            }
            int rounds = 2;
            // The do-while runs twice, with rounds 2 and then 1. The product is a signed int that
            // may overflow negative, which selects the left update.
            do {
                if ((right + state) * 109 < 4) {
                    left -= state << (right & 0x1f);
                } else {
                    right = Integer.rotateRight(left, state & 0x1f);
                }
            } while (--rounds > 0);
            cur.append(c);
            // Only the lowest bit decides the cut, and the character just appended ends the
            // current piece when that bit is 0.
            if (((Integer.rotateLeft(left, 20) ^ state ^ right) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last cut are kept as a final piece, so every visited character
        // appears in the output.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes n with seed in a fixed series of steps, with no loop. mixed = seed ^ n feeds both the
     * byte-reversed stage and the final xor. All shift amounts come from the low five bits of n;
     * for example, n = 37 gives shift 5.
     */
    public int mixInt(int n) {
        int mixed = seed ^ n;
        int stage = (Integer.reverseBytes(mixed) ^ 0x14e2bc28) + (15386176 - (seed + 350403624) * 581);
        int shift = n & 0x1f;
        int folded = (stage ^ (350403624 >> shift ^ (stage + stage) * 69))
                - (350403624 + n + Integer.rotateLeft(350403624, shift));
        int spread = 0x14e2bc28 ^ (folded + n) * 497 - Integer.rotateLeft(folded, shift);
        int state = seed;
        int result;
        // The test uses an int product that can overflow, so a large folded + state can still land
        // at or below 9. That first path rewrites spread to -mixed before spread reaches the
        // return.
        if ((folded + state) * 169 <= 9) {
            spread -= mixed + spread;
            result = spread - n ^ folded;
        } else {
            result = folded + state * folded;
        }
        // & binds before ^ in (mixed | mixed) ^ (mixed & 0x15c), and the whole right-hand side is
        // xored into result.
        return result ^ (mixed + (((mixed | mixed) ^ mixed & 0x15c) - (spread + result)) ^ Integer.rotateLeft(spread, 20));
    }

    /**
     * Hashes n with seed. reverseBytes(seed ^ n) seeds right, three rounds may rotate right into
     * left, and four rounds trade values between low and high before they are combined.
     */
    public int scrambleWord(int n) {
        int reverseBytes = Integer.reverseBytes(seed ^ n);
        int left = 350403974;
        int right = reverseBytes ^ 0x14e2bd86;
        // The test does not read round, and right does not change here. Once the test is false,
        // nothing changes, so it stays false for the remaining rounds.
        for (int round = 0; round < 3; round++) {
            if ((Integer.reverseBytes(left) ^ right) <= 5) {
                left = Integer.rotateLeft(right, left & 0x1f);
            }
        }
        int doubled = (right + right) * 641;
        // Shift binds before ^: low = (doubled << (n & 0x1f)) ^ doubled.
        int low = doubled << (n & 0x1f) ^ doubled;
        int high = left ^ (right + low) * 651;
        int rounds = 4;
        do {
            // Four passes. When low + low <= high (signed, may overflow), low becomes high with
            // its top set bit cleared, so a high of 0b1011 gives 0b0011. Otherwise high becomes
            // right * right.
            if (low + low <= high) {
                low = Integer.highestOneBit(high) ^ high;
            } else {
                high = right * right;
            }
        } while (--rounds > 0);
        // + binds tighter than ^, so this is low ^ rotateLeft(high, 10) ^ (right + (low ^ high)).
        return low ^ Integer.rotateLeft(high, 10) ^ right + (low ^ high);
    }

    /**
     * Produces one long per input value, up to 32, as a running sum. Each step adds a packed long
     * whose high 32 bits are a hash and whose low 32 bits are left. So out[i] - out[i - 1]
     * recovers step i's packed value modulo 2^64. A null array yields an empty array.
     */
    public long[] cumulateLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int left = 350403911;
        int right = reverseBytes ^ 0x14e2bd47;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc64 = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int shifted = state << (right & 0x1f);
            int mixed = right + (shifted + shifted);
            left += state * v;
            // The equality test reads only mixed and left, and neither changes inside this loop,
            // so all four rounds take the same path; the else path shifts by the round number
            // 0..3.
            for (int round = 0; round < 4; round++) {
                if ((mixed ^ left) == 9) {
                    state = Integer.reverse(state) ^ mixed;
                } else {
                    int shift = round & 0x1f;
                    state -= Integer.rotateRight(mixed, shift) ^ left << shift;
                }
            }
            // Unless mixed * mixed happens to equal left, left becomes v, because left - (left -
            // v) is v.
            if (mixed * mixed != left) {
                left -= left - v;
            }
            right = left - v - v * state;
            state -= (right + left) * 373;
            // The int hash is cast to long before << 32, so its bits reach the high half. &
            // 0xffffffffL keeps left as an unsigned low half, so a left of -1 adds
            // 0x00000000ffffffff rather than a sign-extended -1. Shift binds before ^, and the sum
            // wraps on overflow.
            acc64 += (long) (Integer.rotateLeft(left, 20) - right ^ state) << 32 ^ left & 0xffffffffL;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * Computes one hash per position for the first 32 entries, then sorts those hashes; the input
     * values themselves are not returned. A null array yields an empty array.
     */
    public int[] sortHashes(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int left = 350403788;
        int right = bitCount ^ 0x14e2bccc;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            right ^= (left ^ left) + ((state | left) ^ state & 0x341);
            int remaining = 4;
            // Four passes, with remaining going from 4 to 1; next is the count after the current
            // pass and is the value the equality test compares against.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((left + state) * 247 == next) {
                    right ^= ((left | right) ^ left & 0x1f1) + (right - state);
                } else {
                    right = (Integer.highestOneBit(state) ^ state) - Integer.rotateLeft(left, left & 0x1f);
                }
                remaining = next;
            }
            // * and & bind before ^, so state grows by ((left | right) ^ (left & 0x169)) ^ (right
            // * state).
            state += (left | right) ^ left & 0x169 ^ right * state;
            left ^= state ^ right;
            out[i] = Integer.rotateLeft(left, 30) + right ^ state;
        }
        // insertion sort
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j;
            // The comparison is strict, so it stops at an equal value and equal hashes are not
            // moved; descending flips the test to move smaller entries toward the end. For
            // example, ascending [5, 2, 9]: key 2 shifts 5 right, giving [2, 5, 9], and key 9
            // stays.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // j has stopped one slot before the key's place, or at -1 when the key is the new
            // minimum (the maximum when descending).
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Derives two positive numbers from first, second and seed, finds their gcd with Euclid's
     * algorithm, and xors the gcd with a hash. x and y are each at least 1, so the loop ends and
     * the gcd is at least 1.
     */
    public long gcdHashLong(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0x14e2bfbc;
        // The low two bits choose the step. 0 subtracts a rotation of mixed from itself; 2 and 3
        // share one update, which sets mixed to a fixed bit count because x ^= a ^ x leaves a; 1
        // leaves mixed unchanged.
        int branch = (Integer.highestOneBit(first) ^ reversed) & 3;
        if (branch != 0) {
            if (branch != 1) {
                mixed ^= Integer.bitCount(350404540) ^ mixed;
            }
        } else {
            mixed -= Integer.rotateLeft(mixed, 28);
        }
        int spread = (Integer.reverseBytes(first) ^ mixed) - Integer.rotateLeft(mixed, first & 0x1f);
        int delta = (reversed >> (reversed & 0x1f)) - (reversed + spread);
        int folded = spread - ((reversed ^ delta) - (delta ^ Integer.highestOneBit(spread)));
        int bits = Integer.bitCount(first) ^ reversed;
        int offset = folded + seed;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // 0..255 from bits and then 1 makes x at least 1.
        long x = Math.abs((long) first) + (bits & 0xff) + 1L;
        long y = Math.abs((long) second) + (offset & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Each pass moves y into x and the remainder into y, and previous keeps the last
            // non-zero divisor. Trace with x 12 and y 18: (12, 18) becomes (18, 12), then (12, 6),
            // then (6, 0), so 6 is the gcd returned.
            long previous = x;
            x = y;
            if (x == 0L) {
                // + binds before ^, so the hash is bits ^ (rotateLeft(offset, 19) + reversed).
                // That int is sign-extended to long before the xor, so a negative hash flips all
                // 32 high bits of the gcd.
                return previous ^ (bits ^ Integer.rotateLeft(offset, 19) + reversed);
            }
            y = previous % x;
        }
    }

    /**
     * Returns limit longs, with limit being n clamped to 0..64: n of zero or less gives an empty
     * list, and n above 64 gives 64 entries. Each entry packs a hash over left, and the state
     * carries between entries, so entry k depends on every earlier one.
     */
    public List<Long> generateLongs(int n) {
        int mixed = seed ^ n;
        int reverse = Integer.reverse(mixed);
        int left = 350404227;
        int right = reverse ^ 0x14e2be83;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // position counts down from limit - 1 to 0 and weights left in the update of right and
            // in branch 2.
            int position = limit - 1 - i;
            // This is a signed comparison, re-evaluated each round because both paths change
            // mixed.
            for (int round = 0; round < 3; round++) {
                if ((Integer.bitCount(left) ^ right) >= mixed) {
                    mixed -= right - right + (mixed << (mixed & 0x1f));
                } else {
                    mixed ^= (seed | right) ^ right & 0x3bf;
                }
            }
            int folded = mixed ^ (Integer.reverse(right) ^ left);
            // & binds before ^, so right = ((left | left) ^ (left & 0xb3)) + left * position; the
            // last entry (position 0) gets no position term.
            right = ((left | left) ^ left & 0xb3) + left * position;
            mixed = folded + ((folded ^ folded) - (right + right));
            // The low two bits choose one of four steps. 0 sets right from its lowest set bit, 1
            // xors scaled left into right, 2 resets mixed from position, and 3 advances left.
            int branch = ((right | position) ^ right & 0xad) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        left += Integer.rotateRight(left, left & 0x1f) ^ (mixed + left) * 859;
                    } else {
                        mixed = Integer.reverseBytes(position) ^ right;
                    }
                } else {
                    right ^= (left + left) * 367 + (seed + left) * 455;
                }
            } else {
                right = Integer.lowestOneBit(right) ^ left;
            }
            out.add((long) (Integer.rotateLeft(left, 6) ^ mixed ^ right) << 32 ^ left & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, with a hash in the high 32 bits and the final left in
     * the low 32 bits. A null or empty array skips the loop and returns the packing of the
     * starting values, which depend only on seed.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int left = 350404358;
        int right = bitCount ^ 0x14e2bf06;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[i];
            // Each long is reduced to an int by xoring its high half into its low half, the same
            // fold Long.hashCode uses. Longs whose two halves are swapped therefore give the same
            // low.
            int low = (int) (v ^ v >>> 32);
            int mixed = right ^ (Integer.reverse(state) ^ state) - (state + right);
            right = left - mixed ^ seed * left ^ mixed;
            int rounds = 4;
            do {
                // state ^= highestOneBit(seed) ^ state leaves state equal to highestOneBit(seed),
                // so each of the four rounds adds seed ^ highestOneBit(seed) to left.
                state ^= Integer.highestOneBit(seed) ^ state;
                left += seed ^ state;
            } while (--rounds > 0);
            int product = state * right;
            // The element enters here through left * low; the other terms mix state and right.
            int spread = product + Integer.rotateRight(product, product & 0x1f) + (left * low - right * right);
            state = spread - Integer.rotateRight(spread, seed & 0x1f);
            left = state - right;
        }
        // The high half is (rotateLeft(left, 3) - right) ^ state, cast to long before the shift;
        // left is masked unsigned into the low half.
        return (long) (Integer.rotateLeft(left, 3) - right ^ state) << 32 ^ left & 0xffffffffL;
    }

    /**
     * As in generateLongs, n is clamped to 0..64 and one packed long is produced per step, with
     * position counting down to 0.
     */
    public List<Long> buildLongList(int n) {
        int mixed = seed ^ n;
        int reverse = Integer.reverse(mixed);
        int left = 350403761;
        int right = reverse ^ 0x14e2bcb1;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int position = limit - 1 - i;
            int next;
            // This signed comparison puts a rotated mixed against position. Small or negative
            // rotations take the first path, which also rewrites left.
            if (Integer.rotateRight(mixed, right & 0x1f) <= position) {
                left ^= ((seed | right) ^ right & 0x24e) - (left - mixed);
                next = right + mixed + Integer.rotateRight(mixed, position & 0x1f);
            } else {
                next = right ^ mixed ^ (Integer.lowestOneBit(right) ^ mixed);
            }
            int rotated = left ^ Integer.rotateLeft(mixed, position & 0x1f);
            int delta = next + rotated - (rotated + position);
            int state = seed;
            // state is reset to seed on every step, so the seed term here does not accumulate from
            // one entry to the next.
            left = ((next ^ delta) + (next >>> (state & 0x1f)) ^ delta) + (next - state);
            // left ^ left is zero, so right becomes next.
            right = next + (left ^ left);
            out.add((long) (Integer.rotateLeft(left, 14) - right ^ mixed) << 32 ^ left & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s from last to first, with seedLocal xored into seed so
     * that callers can vary the hash for the same text. A null s is hashed as empty, and then the
     * result depends only on seedLocal and seed.
     */
    public int hashStringSeeded(String s, int seedLocal) {
        int mixed = seedLocal ^ seed;
        int reverse = Integer.reverse(mixed);
        int left = 350403849;
        int right = reverse ^ 0x14e2bd09;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int folded = mixed ^ right * left + (left + mixed);
            mixed = folded ^ ((left | c) ^ left & 0x3e0 ^ (Integer.bitCount(seed) ^ folded));
            int state = seed;
            // state is seed again for each character, so the (right + state) * 659 term varies
            // only through right.
            left = left - (left * mixed ^ ((right | left) ^ right & 0x119)) + (right + state) * 659;
            // The low two bits of right ^ c choose one of four steps. 0 lowers mixed by left, 1
            // and 2 change right, and 3 lowers left by a value built from left and left shifted
            // down by seed.
            int branch = (right ^ c) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mixed ^= (Integer.lowestOneBit(c) ^ mixed) + ((c | right) ^ right & 0x1fa);
                        } else {
                            left -= ((left | left) ^ left & 0x36e) - (left >>> (state & 0x1f));
                        }
                    } else {
                        right += (left ^ left) + right * mixed;
                    }
                } else {
                    right ^= mixed + right;
                }
            } else {
                mixed -= left;
            }
        }
        // - binds before ^, so the result is (rotateLeft(left, 18) - right) ^ mixed.
        return Integer.rotateLeft(left, 18) - right ^ mixed;
    }

    /**
     * Walks at most 16 rows and 16 columns, each row from its last kept column back to column 0,
     * and folds the cells into a packed long. Null rows are skipped, and rows may differ in
     * length. A null grid returns the packing of the seed-derived starting values.
     */
    public long foldMatrixLong(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int left = 350403956;
        int right = reverseBytes ^ 0x14e2bd74;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int len = Math.min(row.length, 16);
            for (int i = 0; i < len; i++) {
                // grid[r] is the same array as row. The index len - 1 - i visits columns len - 1
                // down to 0, and len caps each row at 16 entries.
                int v = grid[r][len - 1 - i];
                state += Integer.rotateLeft(state, state & 0x1f);
                int shift = v & 0x1f;
                int mixed = right + (Integer.rotateLeft(left, shift) - (left >> (seed & 0x1f)));
                // The product (mixed + left) * 707 is compared as a signed int with the cell. The
                // first path rebuilds left from a doubled value, and the second lowers state.
                if ((mixed + left) * 707 > v) {
                    int doubled = left + (mixed + mixed);
                    // highestOneBit(doubled) ^ doubled clears the top set bit of doubled before
                    // the xor with state.
                    left = doubled ^ (Integer.highestOneBit(doubled) ^ state);
                } else {
                    state -= Integer.rotateLeft(mixed, shift) ^ (left ^ left);
                }
                int folded = (left >> shift) - ((mixed | state) ^ state & 0x250);
                left ^= (seed + state) * 555;
                right = left * folded ^ folded;
            }
        }
        return (long) (Integer.rotateLeft(left, 25) ^ state ^ right) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 doubles by a whole number from 1 to 128 chosen by the hash.
     * Right is zero when the divisor is computed, so the divisor is 1.0. NaN and infinities pass
     * through under IEEE arithmetic, and a zero input gives a zero output.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int left = 350404243;
        int right = reverse ^ 0x14e2be93;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern are kept. Values with short
            // mantissas, such as 1.0 or 2.0, give bits of 0 and differ only through the running
            // state.
            int bits = (int) Double.doubleToLongBits(values[i]);
            left -= state ^ left;
            state += Integer.lowestOneBit(right) ^ left ^ state + state;
            // The low two bits of left ^ bits choose the step. 0 adds a difference of mixed terms
            // to left, 1 rewrites right, 2 sets left to 2 * left + seed, and 3 lowers left.
            int branch = (left ^ bits) & 3;
            int first;
            int second;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    right ^= ((right | bits) ^ right & 0x289) - Integer.rotateLeft(state, state & 0x1f);
                } else if (branch == 2) {
                    delta = seed + left;
                    left += delta;
                } else if (branch == 3) {
                    left -= (left | bits) ^ left & 0x1a2 ^ right + state;
                } else {
                    first = right * bits;
                    second = Integer.lowestOneBit(seed) ^ right;
                    delta = first - second;
                    left += delta;
                }
            } else {
                first = (left | right) ^ left & 0x60;
                second = Integer.rotateRight(state, seed & 0x1f);
                delta = first - second;
                left += delta;
            }
            int spread = right - ((bits + state) * 399 ^ left * state);
            // spread - spread is zero, so right is 0 here and also at the start of the next
            // element.
            right = spread - spread;
            // ((...) & 0x7f) + 1.0 lies in 1..128; a masked value of 5, for example, multiplies
            // the input by 6.
            out[i] = values[i] * (((Integer.rotateLeft(left, 10) ^ state ^ right) & 0x7f) + 1.0)
                    / (Math.abs((double) right) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a hash in the same position. state accumulates over the
     * array, so out[i] depends on every value up to i. A null array gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int left = 350403653;
        int right = bitCount ^ 0x14e2bc45;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // state becomes 2 * state + v, wrapping on overflow.
            state += state + v;
            right ^= left - left;
            for (int round = 0; round < 2; round++) {
                // This holds when state <= 0, and also in round 1 when state is Integer.MAX_VALUE,
                // because state + 1 wraps negative.
                if (state + round <= round) {
                    state += (seed + right) * 509 - ((left | left) ^ left & 0x1a6);
                } else {
                    left += left - round + (state << (state & 0x1f));
                }
            }
            left ^= (right << (right & 0x1f)) - (left << (v & 0x1f));
            int rounds = 3;
            // rounds takes the values 3, 2 and 1, and the test compares the signed product state *
            // seed with the current count.
            do {
                int seedValue = seed;
                if (state * seedValue >= rounds) {
                    left ^= (state + right) * 45 + seedValue * state;
                } else {
                    left = (right | seedValue) ^ right & 0xb0;
                }
            } while (--rounds > 0);
            // + binds before ^, so the output is (rotateLeft(left, 23) + right) ^ state.
            out[i] = Integer.rotateLeft(left, 23) + right ^ state;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by |right| + 1,
     * where right is a running int, so results can be far smaller than the inputs. A null array
     * gives an empty array.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int left = 350404056;
        int right = bitCount ^ 0x14e2bdd8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // As in scaleDoubles, only the low 32 bits of the double's bit pattern are mixed in.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int product = left * bits;
            // By precedence this is right ^ (right + right) ^ ((left + left) * 105 - product).
            right = right ^ right + right ^ (left + left) * 105 - product;
            int rounds = 3;
            // The low two bits of left * bits choose the step. 0 lowers right, 1 changes left, 2
            // lowers state by a multiple of seed + right, and 3 adds to state.
            int branch = product & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += (Integer.highestOneBit(state) ^ state) + (right - bits);
                    } else {
                        state -= (seed + right) * 193;
                    }
                } else {
                    left -= right + right - (Integer.lowestOneBit(bits) ^ state);
                }
            } else {
                right -= state >>> (left & 0x1f);
            }
            state = (right + right) * 615 + (state + bits);
            do {
                state += Integer.rotateLeft(left, state & 0x1f) - (state + left);
                // left += left + left triples left, so the three rounds multiply it by 27, modulo
                // 2^32.
                left += left + left;
            } while (--rounds > 0);
            // right is cast to double before Math.abs, which keeps Integer.MIN_VALUE positive. The
            // divisor is at least 1, so the division is never by zero.
            out[i] = values[i] * (((Integer.rotateLeft(left, 4) ^ state ^ right) & 0x7f) + 1.0)
                    / (Math.abs((double) right) + 1.0);
        }
        return out;
    }

    /**
     * Scans the first 32 positions and returns the last index whose running hash equals target. It
     * returns -1 when nothing matches or values is null. The scan does not stop at the first
     * match.
     */
    public int indexOfMatch(int[] values, int target) {
        int mixed = seed ^ target;
        int reverse = Integer.reverse(mixed);
        int left = 350404240;
        int right = reverse ^ 0x14e2be90;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Runs twice. Each pass xors a reversed left into left, then shifts mixed and left
            // against each other by their own low five bits.
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                left ^= Integer.reverse(left) ^ mixed ^ seed * right;
                mixed = mixed >>> (left & 0x1f) ^ left >>> (mixed & 0x1f);
                remaining = next;
            }
            left += mixed - mixed ^ Integer.rotateRight(right, right & 0x1f);
            int spread = mixed + (left >> (mixed & 0x1f) ^ (right + mixed) * 339);
            int folded = spread ^ ((seed | spread) ^ spread & 0x118) + (right ^ left);
            // Three rounds rebuild right from itself and seed and fold it into folded; & binds
            // before ^ in (right | left) ^ (left & 0x256).
            for (int round = 0; round < 3; round++) {
                right = (right | left) ^ left & 0x256 ^ (seed + right) * 427;
                folded ^= (folded + right) * 685 ^ left * folded;
            }
            mixed = folded - folded * right;
            // A later match overwrites idx, which makes the result the last match rather than the
            // first.
            if ((Integer.rotateLeft(left, 30) ^ mixed ^ right) == target) idx = i;
        }
        return idx;
    }

    /**
     * Builds x and y from |first| and |second| plus hash-derived amounts of 1..256. It finds their
     * gcd with Euclid's algorithm and xors the gcd with a hash of offset and tail. x and y are at
     * least 1, so the loop ends.
     */
    public long gcdPairLong(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reverse = Integer.reverse(mixed);
        int left = 350403812;
        int right = reverse ^ 0x14e2bce4;
        int remaining = 1;
        // Runs once, with next equal to 0, so right gains left ^ 0.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            left = left - left + (right + left) * 181;
            right += left ^ next;
            remaining = next;
        }
        int combined = right + left * mixed;
        int folded;
        // This is a signed comparison. The first path also folds seed's bit count into combined,
        // which later shapes tail.
        if ((Integer.highestOneBit(first) ^ mixed) < combined) {
            combined ^= Integer.bitCount(seed) ^ left;
            folded = mixed - (mixed >> (seed & 0x1f));
        } else {
            folded = mixed ^ (left + first) * 665 - (mixed + mixed) * 847;
        }
        int spread = left ^ (Integer.bitCount(folded) ^ folded);
        int offset = folded + (Integer.bitCount(seed) ^ folded);
        int tail = spread - (seed + offset + (combined + spread) * 163);
        int cancelled = combined - combined;
        // (offset & 0xff) + 1 adds 1..256 to |first|; for example, first -10 with an offset low
        // byte of 3 gives x = 14.
        long x = Math.abs((long) first) + (offset & 0xff) + 1L;
        long y = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int hash is sign-extended to long before the xor with the gcd.
                return previous ^ (offset ^ Integer.rotateLeft(tail, 8) - cancelled);
            }
            y = previous % x;
        }
    }

    /**
     * Spreads the first 64 characters of s over 16 counters. Each character adds (right & 3) + 1,
     * a value of 1 to 4, to one counter chosen by the hash. The counters therefore sum to between
     * limit and 4 * limit; for example, 10 characters give a total of 10 to 40. A null or empty s
     * returns 16 zeros.
     */
    public int[] bucketCounts(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int left = 350403886;
        int right = bitCount ^ 0x14e2bd2e;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[16];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int rounds = 4;
            // Each round lowers right by terms from state and left, then sets state to left ^
            // left, so state leaves the loop as 0.
            do {
                right -= (state ^ left) - (Integer.highestOneBit(left) ^ left);
                state = left ^ left;
            } while (--rounds > 0);
            // A new four-entry probe array is built for each character from state, seed, left and
            // right, and each entry is folded into right in turn.
            int[] probes = new int[4];
            state -= Integer.rotateLeft(left, state & 0x1f) + (right ^ left) + c;
            int seedValue = seed;
            probes[0] = state * seedValue;
            int doubled = state + state;
            probes[1] = doubled * 15;
            probes[2] = left >>> (left & 0x1f);
            probes[3] = (seedValue | right) ^ right & 0xfc;
            for (int p = 0; p < 4; p++) {
                right -= Integer.rotateLeft(right, state & 0x1f) - (probes[p] + state);
            }
            right ^= doubled * 899;
            left = Integer.rotateRight(state, right & 0x1f);
            // Clearing the sign bit makes % 16 give 0..15, never a negative index.
            counts[((Integer.rotateLeft(left, 11) - right ^ state) & 0x7fffffff) % 16] += (right & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces one output byte per input byte for the first 32 bytes. Each is the low 8 bits of a
     * running hash of key, seed and the bytes so far. A null src gives an empty array.
     */
    public byte[] xorBytes(byte[] src, int key) {
        int mixed = key ^ seed;
        int reverse = Integer.reverse(mixed);
        int left = 350404095;
        int right = reverse ^ 0x14e2bdff;
        int len = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // v is a signed byte, so bytes 0x80 to 0xff enter the int arithmetic as -128 to -1.
            byte v = src[i];
            int sum = mixed + (left ^ mixed);
            int rotated = Integer.rotateLeft(sum, sum & 0x1f) ^ ((left | sum) ^ left & 0x2fb);
            mixed = (Integer.reverse(right) ^ left) - ((rotated ^ rotated * right | right) ^ right & 0x176);
            for (int round = 0; round < 3; round++) {
                // + binds before ^, so right = (right + left + (seed ^ mixed)) ^ v, applied three
                // times.
                right = right + left + (seed ^ mixed) ^ v;
            }
            int state = seed;
            left ^= right + state;
            // - binds before &, so branch = 3 & (mixed - v). 0 and 1 each have their own step, and
            // 2 and 3 share the reversed-byte step.
            int branch = 3 & mixed - v;
            if (branch != 0) {
                if (branch != 1) {
                    right -= (right ^ v) - (Integer.reverse(v) ^ mixed);
                } else {
                    left ^= right - right;
                }
            } else {
                right -= (right ^ state) - (Integer.lowestOneBit(right) ^ left);
            }
            // The cast keeps only the low 8 bits of the hash.
            out[i] = (byte) (Integer.rotateLeft(left, 9) ^ mixed ^ right);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a hash at the same index, with state, left and right
     * carried between positions. A null array gives an empty array.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int left = 350403820;
        int right = reverse ^ 0x14e2bcec;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mixed = state ^ (Integer.bitCount(seed) ^ right);
            // mixed - (mixed - right) reduces to right, so state takes the current right here.
            state = mixed - (mixed - right);
            int shifted = right - Integer.rotateRight(left, seed & 0x1f);
            left += (v ^ shifted) - (Integer.reverse(shifted) ^ state);
            // Without overflow, a square is never below left, so this path runs only when left *
            // left wraps; for example, left 65536 squares to 0 and takes it.
            if (left * left < left) {
                int seedValue = seed;
                state -= (shifted >> (shifted & 0x1f)) - (shifted & 0xac ^ (shifted | seedValue));
                right = left ^ seedValue;
            } else {
                right = shifted - (shifted + shifted);
            }
            int[] probes = {left ^ state, left - seed};
            for (int p = 0; p < 2; p++) {
                right = Integer.rotateLeft(left, probes[p] & 0x1f) - (left - probes[p]);
            }
            out[i] = Integer.rotateLeft(left, 22) - right ^ state;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 over |mixed| + 1. The mix
     * starts from seed, and state is cleared to 0 during the first element.
     */
    public double[] transformDoubles(double[] values) {
        int state = seed;
        int mixed = Integer.reverse(state) ^ 0x14e2bfca;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int round = 0; round < 2; round++) {
                mixed ^= (350404554 >>> (mixed & 0x1f)) - Integer.rotateRight(350404554, state & 0x1f);
            }
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int seedValue = seed;
                int stirred = mixed + (350404554 << (seedValue & 0x1f) ^ mixed >> 10);
                mixed = stirred ^ (state >> (seedValue & 0x1f) ^ (stirred + state) * 95);
                remaining = next;
            }
            // mixed - mixed is zero, so state is 0 from here on, including in the rotations of
            // later elements.
            state = mixed - mixed;
            // This is the only step that reads the element's bits. By precedence, mixed ^ ((bits ^
            // constant) + (mixed + constant)) is formed before subtracting state + state.
            mixed = (mixed ^ (bits ^ 0x14e2bfca) + (mixed + 350404554)) - (state + state);
            out[i] = values[i] * (((Integer.rotateLeft(350404554, 21) - mixed ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mixed) + 1.0);
        }
        return out;
    }

    /**
     * Hashes two ints with seed in a fixed series of steps. Swapping first and second leaves mixed
     * unchanged, but the shift amounts and one update read first alone, so the order of the
     * arguments matters.
     */
    public int mixTwo(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int left = 350403815;
        int right = reverseBytes ^ 0x14e2bce7;
        int rounds = 2;
        // The do-while runs with rounds 2 and then 1.
        do {
            if ((Integer.highestOneBit(rounds) ^ mixed) == mixed) {
                right ^= mixed - first + Integer.rotateLeft(left, first & 0x1f);
            } else {
                left += (left | right) ^ left & 0x2ca;
            }
        } while (--rounds > 0);
        int rotated = Integer.rotateLeft(mixed, first & 0x1f) ^ (left ^ mixed);
        int doubled = rotated + rotated;
        // doubled is even, so branch is 0 or 2: 0 subtracts doubled from right, and 2 scales
        // rotated by seed.
        int branch = doubled & 3;
        if (branch != 0) {
            if (branch == 2) {
                rotated += (seed + rotated) * 617;
            }
        } else {
            right -= doubled;
        }
        int scaled = (seed + right) * 125;
        // This evaluates as (rotateLeft(rotated - ((right ^ scaled) + right * right), 7) + right)
        // ^ scaled.
        return Integer.rotateLeft(rotated - ((right ^ scaled) + right * right), 7) + right ^ scaled;
    }

    /**
     * Hashes the first 32 values from last to first and groups them into buckets keyed 0..11. The
     * LinkedHashMap lists keys in the order buckets were first used. Each list holds v ^ right,
     * not v, in reverse input order. A null array returns an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int left = 350403653;
        int right = reverse ^ 0x14e2bc45;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int v = values[count - 1 - i];
            int mixed = left ^ right;
            int next = right - ((Integer.reverse(right) ^ mixed) - (right - state));
            int seedValue = seed;
            state ^= mixed * next + (mixed >> (seedValue & 0x1f));
            right = next - (state + state) * 519;
            // Without overflow, (mixed + mixed) * 765 <= mixed holds exactly when mixed <= 0. The
            // first path rescales mixed and state, and the second adds to right.
            if ((mixed + mixed) * 765 <= mixed) {
                mixed = mixed * right ^ right + v;
                state -= state * state ^ Integer.rotateRight(state, state & 0x1f);
            } else {
                right += (mixed | v) ^ mixed & 0x36d ^ right >>> (seedValue & 0x1f);
            }
            left = mixed ^ state * v - ((seed | right) ^ right & 0x24e);
            int rounds = 3;
            // Three passes; the threshold 9 is compared with seed ^ left as a signed int.
            do {
                if ((seed ^ left) >= 9) {
                    right += Integer.lowestOneBit(state) ^ left;
                } else {
                    left ^= Integer.rotateLeft(left, left & 0x1f) ^ left * state;
                }
            } while (--rounds > 0);
            // Clearing the sign bit keeps the bucket in 0..11.
            int bucket = ((Integer.rotateLeft(left, 29) - right ^ state) & 0x7fffffff) % 12;
            List<Integer> grp = buckets.get(bucket);
            if (grp == null) {
                grp = new ArrayList<>();
                buckets.put(bucket, grp);
            }
            // The stored number uses this element's final right, so v can be recovered only with
            // that same right.
            grp.add(v ^ right);
        }
        return buckets;
    }

    /**
     * Derives offset and left from first, second and seed, then adds their low bytes plus 1 to
     * |first| and |second|. It finds the gcd with Euclid's algorithm and xors it with a hash of
     * offset, left and folded.
     */
    public long gcdMixLong(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int left = 350404454;
        int right = bitCount ^ 0x14e2bf66;
        // mixed ^ mixed is zero, so spread = right ^ (right - mixed).
        int spread = right ^ (mixed ^ mixed) - (mixed - right);
        // - binds before ^, so offset = mixed ^ (constant - spread).
        int offset = mixed ^ 350404454 - spread;
        int state = seed;
        int folded = spread - ((spread | state) ^ spread & 0x65);
        int branch = offset << 6 & 3;
        int rotateLeft;
        if (branch != 0) {
            if (branch == 1) {
                folded = (state + 350404454) * 33;
            } else if (branch == 2) {
                offset = offset + folded - (folded ^ folded);
            } else {
                rotateLeft = Integer.rotateLeft(folded, first & 0x1f);
                left = 350404454 - rotateLeft;
            }
        } else {
            rotateLeft = Integer.rotateLeft(folded, state & 0x1f) ^ ((folded | state) ^ folded & 0x379);
            left = 350404454 - rotateLeft;
        }
        long x = Math.abs((long) first) + (offset & 0xff) + 1L;
        // left may have been rewritten in the branch above, and its low byte sets the amount added
        // to |second|.
        long y = Math.abs((long) second) + (left & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // This evaluates as previous ^ (offset ^ (rotateLeft(left, 29) - folded)), with
                // the int sign-extended to long.
                return previous ^ (offset ^ Integer.rotateLeft(left, 29) - folded);
            }
            y = previous % x;
        }
    }

    /**
     * Hashes two ints with seed through three rounds that trade values between high and low, then
     * returns from inside the loop once rounds reaches 0.
     */
    public int mixTwoInt(int first, int second) {
        int mixed = second ^ first ^ seed;
        int counted = Integer.bitCount(mixed) ^ 0x14e2bd36;
        int swapped = Integer.reverseBytes(counted) ^ mixed;
        int state = seed;
        int low = mixed ^ swapped + counted * state;
        int high = counted + (state * low + (first + counted));
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // Reached after the third round: (rotateLeft((constant + high) * 313, 31) - high)
                // ^ low.
                return Integer.rotateLeft((350403894 + high) * 313, 31) - high ^ low;
            }
            high = high + low ^ (low + 350403894) * 739;
            // low is a fixed constant shifted right arithmetically by high's low five bits; this
            // assignment does not read the previous low.
            low = 350403894 >> (high & 0x1f);
            rounds = next;
        }
    }

    /**
     * Maps each of the first 32 values to a hash at the same index, and nothing is reordered.
     * state, left and right carry between positions, so an index's output depends on all earlier
     * values.
     */
    public int[] shuffleInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int left = 350403927;
        int right = reverse ^ 0x14e2bd57;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            left -= state ^ right;
            int seedValue = seed;
            int mixed = state ^ ((right | seedValue) ^ right & 0x25d) - (right + v);
            right -= right - right ^ (left + left) * 637;
            state = (left ^ seedValue) - (mixed + mixed) * 821;
            // This is an exact equality of a signed product with 10; otherwise state takes a step
            // that depends on v.
            if ((right + seedValue) * 903 == 10) {
                right = (right | v) ^ right & 0x109 ^ right;
                left = seedValue * state;
            } else {
                state += ((state | v) ^ state & 0x32) + Integer.rotateRight(state, left & 0x1f);
            }
            // + binds before ^, so the output is (rotateLeft(left, 27) + right) ^ state.
            out[i] = Integer.rotateLeft(left, 27) + right ^ state;
        }
        return out;
    }

    /**
     * Walks at most 16 rows by 16 columns, right to left within each row, skipping null rows. It
     * packs (rotateLeft(left, 24) + right) ^ state over left.
     */
    public long foldMatrix(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int left = 350403981;
        int right = reverse ^ 0x14e2bd8d;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int len = Math.min(row.length, 16);
            for (int i = 0; i < len; i++) {
                int v = grid[r][len - 1 - i];
                // left is rebuilt from state, right and the cell each time; earlier cells reach it
                // only through state and right.
                left = state * right ^ v;
                right += seed * state;
                // state ^ state is zero and + binds before ^, so state becomes right + left.
                state = state ^ state ^ right + left;
                int remaining = 2;
                while (true) {
                    int next = remaining - 1;
                    if (remaining <= 0) {
                        break;
                    }
                    // Two passes. Unless right - state equals state exactly, right has its top set
                    // bit cleared and is xored with state.
                    if (right - state == state) {
                        right += seed * state ^ (state ^ left);
                    } else {
                        right ^= Integer.highestOneBit(right) ^ state;
                    }
                    remaining = next;
                }
            }
        }
        return (long) (Integer.rotateLeft(left, 24) + right ^ state) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters of s, read from last to first, into pieces. A cut follows a
     * character when bit 1 of the hash is 0, regardless of spaces. Each piece is in reverse order,
     * and joining the pieces gives the reversed prefix. A null or empty s gives an empty array.
     */
    public String[] splitWords(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int left = 350403741;
        int right = reverse ^ 0x14e2bc9d;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Two passes. The test reads only state and seed, which this loop does not change,
                // so both passes take the same path.
                if (Integer.rotateRight(state, seed & 0x1f) != 2) {
                    left += (state | right) ^ state & 0x347;
                } else {
                    right -= (left | right) ^ left & 0x35f;
                }
                remaining = next;
            }
            int mixed = state + left - (state + right) * 861;
            int shift = c & 0x1f;
            // This evaluates as (mixed + mixed + rotateRight(mixed, shift)) ^ mixed, with shift
            // taken from the character's low five bits.
            state = mixed + mixed + Integer.rotateRight(mixed, shift) ^ mixed;
            right -= state >> shift;
            int rounds = 2;
            do {
                int seedValue = seed;
                if (left - seedValue > state) {
                    right -= right + right;
                } else {
                    right = seedValue * left - (right & 0x2e9 ^ (right | right));
                }
            } while (--rounds > 0);
            left += Integer.rotateRight(state, right & 0x1f) ^ ((state | c) ^ state & 0x14b);
            cur.append(c);
            // & 2 tests bit 1, and a 0 there ends the current piece with this character.
            if (((Integer.rotateLeft(left, 12) - right ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Walks at most 16 rows by 16 columns in forward order, skipping null rows. It packs
     * rotateLeft(left, 13) ^ state ^ right over left.
     */
    public long hashMatrixForward(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int left = 350404008;
        int right = bitCount ^ 0x14e2bda8;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int len = Math.min(row.length, 16);
            for (int i = 0; i < len; i++) {
                int v = grid[r][i];
                // A new four-entry probe array is built for each cell. Each probe's low five bits
                // rotate right, and its value multiplies the running mixed.
                int[] probes = new int[4];
                int doubled = left + left;
                int mixed = (state ^ ((right | right) ^ right & 0x7e)) - doubled * 289;
                probes[0] = doubled * 43;
                // probes[1] is zero, so that pass sets mixed to rotateLeft(right, 0) - 0, which is
                // right.
                probes[1] = left ^ left;
                probes[2] = Integer.rotateRight(left, right & 0x1f);
                probes[3] = (mixed + left) * 711;
                for (int p = 0; p < 4; p++) {
                    mixed = Integer.rotateLeft(right, probes[p] & 0x1f) - mixed * probes[p];
                }
                state = mixed ^ (right + right) * 451;
                right = Integer.rotateLeft(right, left & 0x1f) - ((seed | left) ^ left & 0x34);
                // The cell value enters only here, xored into the rotated right before the sum is
                // added to left.
                left += Integer.rotateLeft(right, state & 0x1f) ^ v;
            }
        }
        return (long) (Integer.rotateLeft(left, 13) ^ state ^ right) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 whose running hash equals target, or -1 when there
     * is none. The hash depends on target through mixed and on every value scanned so far.
     */
    public int findMatch(int[] values, int target) {
        int mixed = seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int left = 350404450;
        int right = bitCount ^ 0x14e2bf62;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // By precedence, right ^= ((mixed + v) * 9) + (mixed * v).
            right ^= (mixed + v) * 9 + mixed * v;
            int rounds = 2;
            // Two passes, with rounds 2 and then 1; rounds also scales right in the second update.
            do {
                mixed ^= (right >> (seed & 0x1f)) - (mixed ^ v);
                right ^= mixed + mixed ^ right * rounds;
            } while (--rounds > 0);
            left = left + (v ^ left) + right;
            if ((Integer.rotateLeft(left, 12) + right ^ mixed) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Derives offset and tail from a four-round mix and adds their low bytes plus 1 to |first| and
     * |second|. It xors the gcd from Euclid's algorithm with offset ^ (rotateLeft(tail, 8) +
     * spread).
     */
    public long gcdFoldLong(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int left = 350403830;
        int right = bitCount ^ 0x14e2bcf6;
        int offset = mixed - 83;
        int spread = right ^ right - 350403830 - (Integer.reverseBytes(seed) ^ right);
        // Each round reassigns offset from left and spread, so the offset used below is the one
        // set in round 3.
        for (int round = 0; round < 4; round++) {
            offset = (left | left) ^ left & 0x1d3 ^ ((left | spread) ^ left & 0x345);
            // Integer.reverseBytes(round) moves the round number into the top byte; for example,
            // round 1 becomes 0x01000000.
            left = left ^ offset ^ (Integer.reverseBytes(round) ^ spread);
        }
        int folded = left ^ (Integer.bitCount(left) ^ spread);
        int tail = folded ^ spread * folded;
        long x = Math.abs((long) first) + (offset & 0xff) + 1L;
        long y = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (offset ^ Integer.rotateLeft(tail, 8) + spread);
            }
            y = previous % x;
        }
    }

    /**
     * Counts tagged forms of the first 32 strings. A tag is the trimmed string (null becomes
     * empty) followed by one or two hex digits from a 5-bit hash, 0 to 1f. The hash state carries
     * from item to item, so equal strings at different positions can get different tags and be
     * counted apart. The LinkedHashMap keeps tags in first-seen order, and a null array gives an
     * empty map.
     */
    public Map<String, Integer> countTaggedStrings(String[] items) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int left = 350403799;
        int right = reverse ^ 0x14e2bcd7;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String item = items[i];
            int hash;
            // A null item hashes as 0, the same value String.hashCode gives for the empty string.
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int occurrences = 1;
            // A single-pass loop; next is 0 during the test.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((state + next) * 31 <= state) {
                    right -= ((left | state) ^ left & 0x36d) - (left ^ right);
                } else {
                    left -= left - left;
                }
                remaining = next;
            }
            int mixed = state ^ left >> (hash & 0x1f);
            right -= Integer.lowestOneBit(mixed) ^ mixed ^ (Integer.reverseBytes(mixed) ^ right);
            for (int round = 0; round < 2; round++) {
                left = (left + mixed) * 233 - left * mixed;
            }
            state = mixed + (((hash | mixed) ^ mixed & 0xbb) + (mixed ^ mixed));
            String current = items[i];
            // trim() drops leading and trailing characters at or below U+0020, so "a" and " a "
            // share a prefix. & 0x1f keeps the suffix in 0..1f.
            String tagged = (current == null ? "" : current.trim())
                    + Integer.toHexString((Integer.rotateLeft(left, 9) - right ^ state) & 0x1f);
            // A repeated tag adds 1 to its stored count, and a new tag starts at 1.
            Integer existing = counts.get(tagged);
            if (existing != null) {
                occurrences = 1 + existing.intValue();
            }
            counts.put(tagged, occurrences);
        }
        return counts;
    }

    /**
     * Scales each of the first 32 doubles by 1..128 over |right| + 1, with state carried across
     * elements. A null array gives an empty array.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int left = 350404369;
        int right = reverseBytes ^ 0x14e2bf11;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int rounds = 3;
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Three passes. The signed test chooses between xoring right with the reversed
                // seed and a term from the element's lowest set bit, or adding right's lowest-bit
                // term to right xored with the byte-reversed seed.
                if ((right + left) * 567 != left) {
                    int low = Integer.lowestOneBit(bits) ^ left;
                    right = right ^ Integer.reverse(seed) ^ low;
                } else {
                    int low = Integer.lowestOneBit(right) ^ state;
                    right = (right ^ Integer.reverseBytes(seed)) + low;
                }
                remaining = next;
            }
            int mixed = right - (((bits | left) ^ left & 0x1ec) - (left >> (left & 0x1f)));
            right = mixed - (seed + left ^ Integer.rotateRight(mixed, state & 0x1f));
            // left is squared, with wraparound, before the rounds below.
            left *= left;
            state -= left - left ^ seed + state;
            // rounds starts at 3 and counts down to 1, and it also enters (state + rounds) * 341.
            do {
                left += (right & 0x14c ^ (right | right)) - (seed + left) * 413;
                right = (state + rounds) * 341 ^ left * state;
            } while (--rounds > 0);
            out[i] = values[i] * (((Integer.rotateLeft(left, 26) - right ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) right) + 1.0);
        }
        return out;
    }

    /**
     * Encodes the first 32 bytes into as many output bytes. Each is the low 8 bits of a hash of
     * seedLocal, seed and all bytes so far. A null src gives an empty array.
     */
    public byte[] encodeBytes(byte[] src, int seedLocal) {
        int mixed = seedLocal ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int left = 350403930;
        int right = bitCount ^ 0x14e2bd5a;
        int len = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = src[i];
            int state = seed;
            int spread = right + (((mixed | state) ^ mixed & 0x31d) - (right + mixed) * 763);
            int folded = mixed ^ ((state | left) ^ left & 0x23b) - ((mixed | mixed) ^ mixed & 0x3b3);
            // This is where the byte enters. - binds before ^, so v is xored with the whole
            // difference.
            mixed = folded - ((Integer.reverseBytes(spread) ^ spread) - (folded - spread)) ^ v;
            for (int round = 0; round < 4; round++) {
                // Four rounds. mixed * round is 0 in round 0, so that round's test is 0 > left.
                if (mixed * round > left) {
                    left -= left >> (mixed & 0x1f);
                } else {
                    left += Integer.rotateLeft(mixed, round & 0x1f) - (spread ^ spread);
                }
            }
            right = mixed << (mixed & 0x1f) ^ seed * mixed;
            out[i] = (byte) (Integer.rotateLeft(left, 30) ^ mixed ^ right);
        }
        return out;
    }

    /**
     * Like cumulateLongs but subtracting: out[i] is minus the sum, modulo 2^64, of the packed
     * longs for elements 0..i. A null array gives an empty array.
     */
    public long[] diffLongs(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int left = 350404453;
        int right = reverse ^ 0x14e2bf65;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc64 = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int mixed = left + (right >> (right & 0x1f));
            // The low two bits choose the step. 0 lowers mixed by state, 1 rotates right by v, 2
            // adds to right, and 3 reshapes mixed with v.
            int branch = (Integer.highestOneBit(state) ^ mixed) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mixed ^= (Integer.lowestOneBit(mixed) ^ right) - (v + mixed) * 729;
                    } else {
                        right += state + right - (v ^ state);
                    }
                } else {
                    right ^= Integer.rotateRight(right, v & 0x1f) + (state - state);
                }
            } else {
                mixed -= state;
            }
            right += state + state;
            int shifted = mixed ^ right << (right & 0x1f);
            Integer.bitCount(seed);
            Integer.bitCount(right);
            Integer.highestOneBit(shifted);
            for (int round = 0; round < 3; round++) {
                state = ((shifted | right) ^ shifted & 0x30) + (right - seed);
            }
            state -= Integer.reverseBytes(state) ^ shifted ^ shifted + shifted;
            left = shifted ^ ((seed | state) ^ state & 0x246);
            // The int hash is cast to long before << 32, so it lands in the high half, and left,
            // masked unsigned, fills the low half.
            acc64 -= (long) (Integer.rotateLeft(left, 10) - right ^ state) << 32 ^ left & 0xffffffffL;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * Splits the same way as splitWords but returns the List directly. The first 64 characters are
     * read from last to first, and a cut follows a character when bit 1 of the hash is 0.
     */
    public List<String> splitTokens(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int left = 350404125;
        int right = reverse ^ 0x14e2be1d;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            // Without overflow this holds when state <= 0. The first path multiplies right by left
            // and mixes the character into state.
            if (state + right <= right) {
                right *= left;
                state ^= (left + c) * 395 + Integer.rotateLeft(left, state & 0x1f);
            } else {
                right += left - seed;
            }
            int[] probes = new int[3];
            int mixed = left ^ state + right;
            probes[0] = (state + state) * 777;
            probes[1] = Integer.rotateRight(right, seed & 0x1f);
            probes[2] = Integer.lowestOneBit(right) ^ mixed;
            // Each probe is xored with the current mixed and subtracted from it, in the order 0,
            // 1, 2.
            for (int p = 0; p < 3; p++) {
                mixed -= probes[p] ^ mixed;
            }
            int seedValue = seed;
            state -= (mixed + seedValue) * 615 ^ (right + seedValue) * 669;
            left = Integer.bitCount(seedValue) ^ right;
            cur.append(c);
            if (((Integer.rotateLeft(left, 4) + right ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Computes one hash per position from the first 32 values, then sorts the hashes ascending or
     * descending by insertion sort; the input values are not returned.
     */
    public int[] sortMixedHashes(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int left = 350404567;
        int right = reverseBytes ^ 0x14e2bfd7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int mixed = left - right * right - (right + v);
            right ^= ((mixed | v) ^ mixed & 0x3d2) + (mixed + right) * 179;
            Integer.rotateLeft(mixed, seed & 0x1f);
            Integer.lowestOneBit(state);
            Integer.rotateRight(state, state & 0x1f);
            for (int round = 0; round < 3; round++) {
                mixed -= (right ^ mixed) + ((state | mixed) ^ state & 0x6f);
            }
            left = mixed + (Integer.rotateRight(right, mixed & 0x1f) + ((right | state) ^ right & 0x104));
            // The low two bits of right rotated by seed choose the step. 0 sets left to right, 1
            // rebuilds right from state and left, and 2 and 3 subtract state ^ v from right.
            int branch = Integer.rotateRight(right, seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    right -= state ^ v;
                } else {
                    right = right ^ state ^ left - state;
                }
            } else {
                left -= left - right;
            }
            out[i] = Integer.rotateLeft(left, 24) + right ^ state;
        }
        // insertion sort
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j;
            // The same strict comparison as in sortHashes, so equal hashes keep their order.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Walks at most 16 rows by 16 columns, last column first, skipping null rows. It packs
     * (rotateLeft(left, 21) + right) ^ state over left.
     */
    public long hashMatrix(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int left = 350404249;
        int right = reverseBytes ^ 0x14e2be99;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int len = Math.min(row.length, 16);
            for (int i = 0; i < len; i++) {
                int v = grid[r][len - 1 - i];
                state = state + (seed + right) * 183 + (Integer.highestOneBit(v) ^ left);
                int sum = left + ((right ^ v) + (state + state) * 649);
                int cancelled = sum - sum;
                // sum - sum is zero, so this sets left to right.
                left = cancelled ^ state * cancelled + (cancelled ^ right);
                // - binds before &, so branch = (right - v) & 3.
                int branch = right - v & 3;
                if (branch != 0) {
                    if (branch != 1) {
                        right -= (Integer.bitCount(seed) ^ state) - (left + left) * 93;
                    } else {
                        state ^= (seed | left) ^ left & 0x1db;
                    }
                } else {
                    right += ((v | left) ^ left & 0xc) - Integer.rotateRight(state, state & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(left, 21) + right ^ state) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs into one packed long. Each long is first reduced to an int by xoring
     * its two halves.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int left = 350404479;
        int right = reverse ^ 0x14e2bf7f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[i];
            int h = (int) (v ^ v >>> 32);
            int mixed = state + ((state << (left & 0x1f)) + (seed + left));
            int spread = mixed + (left ^ Integer.highestOneBit(mixed));
            int rounds = 2;
            int seedValue;
            // Both passes compute the same sum, so left ends as (right + h) + (right ^ seed).
            // seedValue is declared outside the loop so it still holds seed for the shift below.
            do {
                int sum = (spread ^ spread) + (right + h);
                seedValue = seed;
                left = sum + (right ^ seedValue);
            } while (--rounds > 0);
            state = (left >>> (seedValue & 0x1f)) - Integer.rotateRight(spread, spread & 0x1f) ^ spread;
        }
        return (long) (Integer.rotateLeft(left, 9) ^ state ^ right) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Computes one hash per position from the first 32 values, then orders the hashes by selection
     * sort; the input values are not returned.
     */
    public int[] rehashInts(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int left = 350404052;
        int right = reverseBytes ^ 0x14e2bdd4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.rotateLeft(state, state & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Each round sets right to 510 * right + 509 * seed, three times per element,
                // independent of v.
                right += (seed + right) * 509;
            }
            int rounds = 3;
            int mixed = left + ((state | left) ^ state & 0x35e);
            int spread = mixed ^ (v ^ state) + (state ^ mixed);
            left = spread ^ state * spread;
            do {
                int sum = state + (right ^ right);
                state = sum + (Integer.bitCount(sum) ^ left);
            } while (--rounds > 0);
            out[i] = Integer.rotateLeft(left, 6) - right ^ state;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort finds the smallest remaining entry (the largest when descending) and
            // swaps it into place i. With strict comparisons, the first of equal candidates wins.
            // When best is i, the swap leaves the array as it was.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Keeps a running negative sum like diffLongs: out[i] is minus the sum, modulo 2^64, of each
     * element's packed long.
     */
    public long[] runningDifference(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int left = 350404423;
        int right = reverse ^ 0x14e2bf47;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc64 = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int mixed;
            // & binds before ^, and the result is compared as a signed int with left.
            if (((right | left) ^ right & 0x1fa) < left) {
                mixed = right - ((right + state) * 843 + (right - state)) ^ left >> (v & 0x1f);
            } else {
                mixed = right + right - seed * left;
            }
            int seedValue = seed;
            state = state + (((state | seedValue) ^ state & 0x111) - (left << (seedValue & 0x1f))) - (left ^ mixed);
            right = mixed - ((state | left) ^ state & 0xdf ^ ((state | state) ^ state & 0x26d));
            // The low two bits choose the step. 0 lowers right, 1 adds a v-weighted term to left,
            // 2 adds 2 * right to left, and 3 sets left from state.
            int branch = ((state | right) ^ state & 0x1d7) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        left = (state + state) * 905;
                    } else {
                        left += right + right;
                    }
                } else {
                    left += (right ^ left) + v * state;
                }
            } else {
                right -= state - v ^ (Integer.reverse(right) ^ left);
            }
            acc64 -= (long) (Integer.rotateLeft(left, 12) - right ^ state) << 32 ^ left & 0xffffffffL;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * Hashes two ints with seed in fixed steps and returns (rotateLeft(folded, 26) - spread) ^
     * tail after one pass of the final loop.
     */
    public int mixPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int swapped = Integer.reverseBytes(mixed) ^ 0x14e2bc5e;
        Integer.rotateLeft(swapped, swapped & 0x1f);
        int shift = mixed & 0x1f;
        Integer.rotateRight(mixed, shift);
        for (int round = 0; round < 4; round++) {
            // swapped -= swapped - seed sets swapped to seed, so after the four rounds swapped
            // equals seed whatever the inputs.
            swapped -= swapped - seed;
        }
        int offset = 350403678 + (Integer.reverseBytes(swapped) ^ swapped ^ seed + swapped);
        int spread = swapped ^ swapped + offset;
        int folded = offset + (Integer.rotateLeft(spread, shift) - (mixed + first) * 779);
        int tail = mixed - ((seed + folded) * 167 ^ spread + first);
        int remaining = 1;
        // A single pass: spread and tail are updated once, and the loop returns when remaining
        // reaches 0.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                return Integer.rotateLeft(folded, 26) - spread ^ tail;
            }
            spread = (spread + tail) * 459 - (tail + first);
            tail -= (Integer.reverse(tail) ^ tail) + ((seed | folded) ^ folded & 0x3bc);
            remaining = next;
        }
    }

    /**
     * Maps each of the first 32 values to a hash at the same index, with state, left and right
     * carried between positions. A null array gives an empty array.
     */
    public int[] normalizeInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int left = 350404580;
        int right = bitCount ^ 0x14e2bfe4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int seedValue = seed;
            int mixed = right ^ left + seedValue;
            int next;
            // A signed comparison of left + seed with v; this test and the else path are the only
            // places v is read.
            if (left + seedValue <= v) {
                next = left + (state + left ^ left << (mixed & 0x1f));
                mixed -= (state + seedValue) * 637;
            } else {
                next = left + (v ^ mixed);
            }
            // An unsigned shift by the low five bits of the old state; a shift of 0 leaves next
            // unchanged.
            state = next >>> (state & 0x1f);
            left = state - seedValue;
            right = mixed + (mixed - left + ((left | left) ^ left & 0x1f1));
            out[i] = Integer.rotateLeft(left, 17) ^ state ^ right;
        }
        return out;
    }

    /**
     * Groups the first 32 values, in input order, into buckets 0..2 of a LinkedHashMap ordered by
     * first use. Each list stores v ^ right rather than v.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int left = 350404228;
        int right = bitCount ^ 0x14e2be84;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int v = values[i];
            state += seed + right;
            right = right + left ^ left >> (v & 0x1f);
            int remaining = 4;
            // Four passes. On exact equality, left becomes an unsigned shift of state; otherwise
            // left -= state ^ left.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((seed ^ state) == left) {
                    left = state >>> (right & 0x1f);
                } else {
                    left -= state ^ left;
                }
                remaining = next;
            }
            // Clearing the sign bit makes % 3 give 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(left, 18) - right ^ state) & 0x7fffffff) % 3;
            List<Integer> grp = buckets.get(bucket);
            if (grp == null) {
                grp = new ArrayList<>();
                buckets.put(bucket, grp);
            }
            grp.add(v ^ right);
        }
        return buckets;
    }

    /**
     * Hashes n with seed in a fixed series of steps and returns an int.
     */
    public int mixSeed(int n) {
        int mixed = seed ^ n;
        int reversed = 0x14e2be80 ^ Integer.reverse(mixed);
        int state = seed;
        int offset = 700808448 - state;
        int spread = reversed + ((state + mixed) * 593 - (Integer.lowestOneBit(n) ^ mixed));
        int scaled = offset + (offset + spread) * 73;
        int folded = spread ^ seed + spread;
        int masked = folded & 0x209 ^ (folded | folded) ^ Integer.rotateLeft(scaled, mixed & 0x1f);
        Integer.reverseBytes(n);
        // Four rounds read the fixed masked and scaled values, so only mixed changes.
        for (int round = 0; round < 4; round++) {
            mixed -= (mixed ^ masked) + (scaled + mixed) * 515;
        }
        return Integer.rotateLeft(scaled, 19) ^ mixed ^ masked;
    }

    /**
     * Produces limit packed longs, with limit being n clamped to 0..64. The step index i enters
     * the shift of right and the update of mixed.
     */
    public List<Long> mixListLongs(int n) {
        int mixed = seed ^ n;
        int reverseBytes = Integer.reverseBytes(mixed);
        int left = 350404240;
        int right = reverseBytes ^ 0x14e2be90;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int shifted = left - (right >> (i & 0x1f));
            left = shifted + (right - shifted ^ right - seed);
            int rounds = 3;
            do {
                left += Integer.lowestOneBit(seed) ^ left;
                // mixed ^ mixed is zero, so right is 0 after the first step's rounds and stays 0
                // afterwards.
                right = mixed ^ mixed;
            } while (--rounds > 0);
            mixed -= left - seed ^ (mixed ^ i);
            out.add((long) (Integer.rotateLeft(left, 5) - right ^ mixed) << 32 ^ left & 0xffffffffL);
        }
        return out;
    }

    /**
     * Groups the first 32 values into buckets 0..4 of a TreeMap, so keys iterate in ascending
     * order however the buckets were filled. Each list holds v ^ right in input order.
     */
    public Map<Integer, List<Integer>> groupTreeByModulo(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int left = 350404155;
        int right = bitCount ^ 0x14e2be3b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            left -= left ^ v;
            int branch = (Integer.highestOneBit(right) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        right -= state >>> (v & 0x1f) ^ left >>> (left & 0x1f);
                    } else {
                        state += left - state - (left + state);
                    }
                } else {
                    state = (right | v) ^ right & 0x102;
                }
            } else {
                left = Integer.rotateLeft(left, right & 0x1f);
            }
            int mixed;
            // A signed test on a product that may wrap.
            if (seed * state < 0) {
                mixed = state - (right - left - (left + state));
            } else {
                mixed = state + (Integer.rotateRight(right, state & 0x1f) ^ right >>> (right & 0x1f));
            }
            // tagged uses right as the branch left it; it is both stored and fed into the new
            // state.
            int tagged = v ^ right;
            state = mixed - (right + mixed) - tagged;
            int bucket = ((Integer.rotateLeft(left, 10) + right ^ state) & 0x7fffffff) % 5;
            List<Integer> grp = out.get(bucket);
            if (grp == null) {
                grp = new ArrayList<>();
                out.put(bucket, grp);
            }
            grp.add(tagged);
        }
        return out;
    }

    /**
     * Hashes n with seed in a fixed series of steps and returns an int.
     */
    public int mixWord(int n) {
        int mixed = seed ^ n;
        int counted = Integer.bitCount(mixed) ^ 0x14e2bd11;
        for (int round = 0; round < 4; round++) {
            mixed = ((counted | counted) ^ counted & 0x3a7) + (counted + round) * 591;
        }
        int offset = counted ^ 350403857 - n;
        mixed += 2673;
        int spread = offset + (n + offset) * 493;
        int scaled = mixed + (mixed + mixed) * 445;
        int state = seed;
        // + binds before ^, so this is (rotateLeft(constant, 13) + spread) ^ (scaled + (scaled -
        // state + (state + spread))).
        return Integer.rotateLeft(350403857, 13) + spread ^ scaled + (scaled - state + (state + spread));
    }

    /**
     * Hashes the first 64 characters of s in forward order, with seedLocal xored into seed; a null
     * s hashes as empty. hashStringSeeded reads characters back to front instead.
     */
    public int hashString(String s, int seedLocal) {
        int mixed = seedLocal ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int left = 350403880;
        int right = bitCount ^ 0x14e2bd28;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int spread = mixed - (Integer.highestOneBit(seed) ^ right) + c;
            Integer.rotateRight(left, left & 0x1f);
            // Three rounds add multiples of spread + left into right; the character reaches right
            // through spread.
            for (int round = 0; round < 3; round++) {
                right += (spread + left) * 379 + ((right | right) ^ right & 0x268);
            }
            left -= (spread | spread) ^ spread & 0x26;
            int state = seed;
            mixed = spread ^ (left ^ left) - (spread ^ state);
            // state + left == left holds only when state, that is seed, is 0; otherwise left takes
            // the update that uses rotated right.
            if (state + left == left) {
                right -= left;
                mixed += (mixed + mixed) * 771 ^ right - right;
            } else {
                left ^= Integer.rotateLeft(right, right & 0x1f) ^ right + left;
            }
        }
        return Integer.rotateLeft(left, 17) ^ mixed ^ right;
    }

    /**
     * Folds up to 32 longs into one packed long whose low half is the final left.
     */
    public long combineLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int left = 350404482;
        int right = reverse ^ 0x14e2bf82;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[i];
            // The shift amount is the low five bits of the long folded to an int, and >> binds
            // before ^.
            int mixed = right ^ left >> ((int) (v ^ v >>> 32) & 0x1f);
            int seedValue = seed;
            left -= state >>> (left & 0x1f) ^ left * seedValue;
            right = mixed - (seedValue + mixed - left * left);
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                state = (state ^ (right + state) * 229 + (left + state)) + (right - right);
                remaining = next;
            }
            // probes holds a rotation of state and seed + left, and each pass reassigns state from
            // rotated left and a probe times right.
            int[] probes = {Integer.rotateLeft(state, left & 0x1f), seed + left};
            for (int p = 0; p < 2; p++) {
                state = Integer.rotateLeft(left, seed & 0x1f) ^ probes[p] * right;
            }
        }
        return (long) (Integer.rotateLeft(left, 29) ^ state ^ right) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Walks at most 16 rows by 16 columns, last column first, skipping null rows. It packs
     * (rotateLeft(left, 3) + right) ^ state over left.
     */
    public long digestMatrix(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int left = 350403893;
        int right = reverseBytes ^ 0x14e2bd35;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int len = Math.min(row.length, 16);
            for (int i = 0; i < len; i++) {
                int v = grid[r][len - 1 - i];
                int mixed;
                // state * right is compared as a signed int with the cell, and the first path also
                // rewrites right.
                if (state * right < v) {
                    mixed = left ^ (state + state) * 909 - (left >> (state & 0x1f));
                    right ^= right >> (right & 0x1f) ^ right + right;
                } else {
                    mixed = right ^ right;
                }
                for (int round = 0; round < 3; round++) {
                    Integer.lowestOneBit(mixed);
                }
                int spread = (mixed ^ v) - (right + right) * 669;
                int folded = mixed - seed ^ right * spread ^ spread;
                int shift = folded & 0x1f;
                // left takes an arithmetic right shift of right by the low five bits of folded.
                left = right >> shift;
                state = folded ^ (folded >>> shift) + (v ^ left);
            }
        }
        return (long) (Integer.rotateLeft(left, 3) + right ^ state) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Mixes first, second and seed into offset and left, then adds their low bytes plus 1 to
     * |first| and |second|. It xors the gcd from Euclid's algorithm with offset ^
     * (rotateLeft(left, 29) - spread).
     */
    public long gcdBlendLong(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int left = 350403729;
        int right = bitCount ^ 0x14e2bc91;
        int spread;
        if (((0x14e2bc91 | right) ^ 0x10) <= 21) {
            int state = seed;
            spread = right - (((right | state) ^ right & 0x349) - (mixed ^ state));
            left = 350403729 + (spread ^ spread);
        } else {
            spread = right + ((Integer.lowestOneBit(seed) ^ 0x14e2bc91) - (mixed + first) * 723);
        }
        int masked = (spread | left) ^ spread & 0x24;
        int folded = masked + (spread - masked ^ left << (masked & 0x1f));
        // Two rounds. folded is reset to zero (spread - spread) at the end of each, so the second
        // round and the offset below read folded as 0.
        for (int round = 0; round < 2; round++) {
            spread ^= ((seed | left) ^ left & 0x2e6) + (folded & 0xcb ^ (folded | first));
            folded = spread - spread;
        }
        int offset = folded ^ (folded >> (spread & 0x1f)) - ((spread | folded) ^ spread & 0x3b3);
        long x = Math.abs((long) first) + (offset & 0xff) + 1L;
        long y = Math.abs((long) second) + (left & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (offset ^ Integer.rotateLeft(left, 29) - spread);
            }
            y = previous % x;
        }
    }

    /**
     * Passes n through Mixer.scrambleInt from app.hash97, creating a new Mixer on each call, then
     * mixes that result with seed in fixed steps.
     */
    public int mixWithHelper(int n) {
        int x = new Mixer().scrambleInt(n);
        int mixed = seed ^ x;
        int counted = Integer.bitCount(mixed) ^ 0x14e2bd86;
        int rotated = Integer.rotateLeft(350403974, counted & 0x1f) - (0x14e2bd86 | seed);
        int spread = counted ^ rotated - counted;
        int folded = (x + spread) * 437 ^ spread;
        int remaining = 1;
        // A single pass; next is 0 when added to mixed, and then the loop returns folded ^ (mixed
        // ^ rotateLeft(rotated, 9)).
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                return folded ^ (mixed ^ Integer.rotateLeft(rotated, 9));
            }
            mixed = mixed - ((Integer.lowestOneBit(rotated) ^ rotated) - (mixed - folded)) + next;
            remaining = next;
        }
    }

    /**
     * Hashes two ints with seed. Shift amounts come from mixed and first, so the argument order
     * matters.
     */
    public int blendPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int counted = Integer.bitCount(mixed) ^ 0x14e2bffa;
        int shift = mixed & 0x1f;
        int offset = 350404602 + ((350404602 >> shift) - (seed + mixed) * 351);
        int spread = offset + (Integer.highestOneBit(mixed) ^ offset);
        // & binds before ^, so branch = ((spread | mixed) ^ (spread & 0x2ca)) & 3. 0 xors mixed
        // with a spread sum and a shifted mixed, 1 lowers counted, and 2 and 3 multiply mixed by
        // spread.
        int branch = ((spread | mixed) ^ spread & 0x2ca) & 3;
        if (branch != 0) {
            if (branch != 1) {
                mixed = mixed * spread ^ spread >> shift;
            } else {
                counted -= spread * first - (mixed >> (counted & 0x1f));
            }
        } else {
            mixed ^= mixed + spread ^ mixed >>> (first & 0x1f);
        }
        int folded = mixed ^ Integer.rotateRight(mixed, seed & 0x1f);
        // This evaluates as (rotateLeft(spread, 14) - (counted - (counted << s))) ^ (folded -
        // (folded << (first & 0x1f))), where s is the low five bits of counted.
        return Integer.rotateLeft(spread, 14) - (counted - (counted << (counted & 0x1f)))
                ^ folded - (folded << (first & 0x1f));
    }

    /**
     * Reads the first 64 characters of s in forward order and closes a piece after a character
     * when the low three bits of the hash are all zero. Pieces keep the text's own order, and
     * joining them rebuilds the prefix. A null or empty s gives an empty array.
     */
    public String[] splitByMask(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int left = 350403801;
        int right = reverse ^ 0x14e2bcd9;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            state ^= right >> (seed & 0x1f) ^ (Integer.highestOneBit(state) ^ right);
            left ^= seed * state;
            for (int round = 0; round < 4; round++) {
                int shift = state & 0x1f;
                // Four rounds. The test and the shift both read state, which this loop does not
                // change, so every round takes the same path.
                if (Integer.rotateRight(state, shift) == 26) {
                    right ^= (seed + state) * 117;
                } else {
                    left += left << shift ^ left - right;
                }
            }
            right -= ((seed | left) ^ left & 0x301) + Integer.rotateLeft(state, c & 0x1f);
            int remaining = 1;
            // A single pass: left is mixed with state and right, and state becomes left - 0.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                left ^= (state | right) ^ right & 0xbf ^ (left + left) * 825;
                state = left - next;
                remaining = next;
            }
            cur.append(c);
            if (((Integer.rotateLeft(left, 16) ^ state ^ right) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last cut form the final piece.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }
}
