/*
 * Deterministic scrambling helpers. Each public method reads the seed field and turns its input
 * into a result by stepping a few local int variables: ints, longs, bytes, doubles, strings,
 * string maps and int grids become hashes, encoded strings, string pieces, buckets or counts. No
 * method assigns seed or keeps anything between calls, so calls can come in any order, and the
 * same seed and input always give the same output. Strings are cut to their first 64 characters,
 * arrays to 32 elements, grids to 16 by 16 and generated lists to 64 entries, and a null input is
 * treated as empty. The arithmetic relies on Java's wrapping int overflow, and several results
 * pack two ints into one long.
 */
package app.hash54;

import app.hash46.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Scrambler {
    public final long baseKey = 107536219L;
    /**
     * Starting key read by the methods below. It is public and not final, so assigning it between
     * calls changes the later results, and no method here assigns it.
     */
    public int seed = 371993;

    /**
     * Mixes a, b and seed into the helper values mid, high and low. It then takes the gcd of |a|
     * plus a low byte plus one and |b| plus a high byte plus one, and returns that gcd XOR-ed with
     * a blend of the helpers.
     */
    public long mixPair(int a, int b) {
        int h = a ^ b ^ seed;
        int base = (Integer.bitCount(h) ^ 0x668e038) + 107536440;
        int step = base + (base + a - (Integer.highestOneBit(base) ^ base));
        int key = seed;
        int mid = step + (h * key ^ step - a);
        // >> binds tighter than ^, so the middle term is (key * mid) ^ (107536440 >> (a & 0x1f)).
        // The explicit & 0x1f keeps the shift distance in 0..31.
        int high = 107536440 + (key * mid ^ 107536440 >> (a & 0x1f)) + (mid + mid - h * a);
        int low = h - (Integer.lowestOneBit(a) ^ high ^ (mid + h) * 443);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // (low & 0xff) + 1 makes both operands at least 1, so the loop below starts with a
        // non-zero divisor. Example: a = 4, b = 6, low & 0xff = 2 and high & 0xff = 0 give x = 7
        // and y = 7.
        long x = Math.abs((long) a) + (low & 0xff) + 1L;
        long y = Math.abs((long) b) + (high & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        // With x = 7 and y = 7 the loop runs once (7 % 7 = 0) and leaves x = 7. + binds before ^,
        // so the tail is low ^ (rotateLeft(high, 15) + mid).
        return x ^ (low ^ Integer.rotateLeft(high, 15) + mid);
    }

    /**
     * Encodes up to 64 characters into printable characters, one per input character, walking the
     * kept prefix from its last character to its first. state, mix and hash carry from one
     * character to the next, so each output character depends on every character handled before
     * it, which are the characters later in the string.
     */
    public String encodeText(String input) {
        int state = seed;
        int hash = 0x668e2b6 ^ Integer.bitCount(state);
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Index limit - 1 - i reads the prefix backwards. For "abc", 'c' is handled first. For
            // a 70-character string, indexes 63 down to 0 are used and the last 6 characters are
            // ignored.
            char ch = value.charAt(limit - 1 - i);
            int mix = state * state - (state ^ state);
            Integer.reverseBytes(seed);
            for (int j = 0; j < 4; j++) {
                hash -= seed * mix;
            }
            for (int j = 0; j < 2; j++) {
                mix += state + mix + state * ch;
                hash ^= mix * j;
            }
            // hash - hash is 0, so folded equals state, and the next line reduces to state = 2 *
            // state - hash + ch - seed with wraparound.
            int zero = hash - hash;
            int folded = state ^ zero;
            state = folded - (hash - ch - (folded - seed));
            // Masking with 0x3f keeps 0..63, and adding 32 maps that to code points 32..95 (space
            // through underscore). For example, a masked value of 1 becomes '!'.
            out.append((char) (((Integer.rotateLeft(mix + (zero - (Integer.reverseBytes(mix) ^ hash)), 3) ^ state ^ hash) & 0x3f)
                    + 32));
        }
        return out.toString();
    }

    /**
     * Builds an int array of the clamped length, threading state, sum and hash from one index to
     * the next. A null array gives an empty result.
     */
    public int[] mixInts(int[] data) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int sum = 107537195;
        int hash = reverseBytes ^ 0x668e32b;
        // The null check and the cap give len. For a 40-element array only indexes 0..31 are read.
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = data[idx];
            int step = hash + ((hash | state) ^ hash & 0xbc);
            for (int round = 3; round >= 0; round--) {
                // & binds before ^, so the test is ((sum | round) ^ (sum & 0x106)) != round, with
                // round running 3, 2, 1, 0.
                if (((sum | round) ^ sum & 0x106) != round) {
                    sum -= Integer.highestOneBit(seed) ^ sum;
                } else {
                    state += sum - round;
                }
            }
            state = state - (state + step) - (seed + step + step * step);
            sum += Integer.rotateLeft(sum, sum & 0x1f) + ((step | state) ^ step & 0xb5);
            hash = step - (state - state - (sum << (step & 0x1f)));
            // - binds before ^, so the element is (rotateLeft(sum, 30) - hash) ^ state.
            out[idx] = Integer.rotateLeft(sum, 30) - hash ^ state;
        }
        return out;
    }

    /**
     * Like encodeText, it turns up to 64 characters, read last to first, into printable characters
     * in 32..95. Here sum and hash are also updated through branches that depend on the running
     * state.
     */
    public String scrambleText(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int sum = 107536505;
        int hash = bitCount ^ 0x668e079;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            // (state + sum) * 355 wraps on overflow, so the comparison with state does not follow
            // ordinary arithmetic for large values.
            if ((state + sum) * 355 > state) {
                sum = (sum + ((Integer.lowestOneBit(seed) ^ hash) - (hash - hash)) | state) ^ state & 0x2f0;
            } else {
                sum += state << (state & 0x1f);
            }
            // j counts 4 down to 1, and each round the test hash - state < j picks a branch. The
            // first branch lowers sum by hash + ch. The second folds seed * sum into state.
            for (int j = 4; j > 0; j--) {
                if (hash - state < j) {
                    sum -= hash + ch;
                } else {
                    state ^= seed * sum ^ ((hash | hash) ^ hash & 0xae);
                }
            }
            int product = state + state * sum;
            // hash += product - hash leaves hash equal to product (the wrapping cancels), so next
            // = 2 * product - ch.
            hash += product - hash;
            int next = product + (hash - ch);
            state = next - ((next + next) * 577 ^ seed * sum) ^ sum + hash + (ch ^ hash);
            // Same printable mapping as encodeText: six bits plus 32.
            out.append((char) (((Integer.rotateLeft(sum, 26) - hash ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Copies src into a new LinkedHashMap in src's iteration order. Each key becomes prefix +
     * original key + a hex suffix from a running state, and each value goes through
     * String.valueOf. Because the state carries across entries, a key's suffix depends on the
     * entries iterated before it.
     */
    public Map<String, String> prefixHashKeys(Map<String, String> src, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int sum = 107536867;
        int hash = reverseBytes ^ 0x668e1e3;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map. A null prefix is treated as empty on the next line.
        if (src == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key still builds an
            // output key. Values get the same treatment below.
            String key = String.valueOf(e.getKey());
            hash += ((sum | state) ^ sum & 0x1bb) - ((key.hashCode() | hash) ^ hash & 0x385);
            sum ^= sum - seed;
            state -= sum * seed + (hash ^ sum);
            if (state * state > sum) {
                sum += ((sum | sum) ^ sum & 0x328) + hash * hash;
                state += seed ^ hash ^ sum + hash;
            } else {
                hash += seed * state - (sum + hash);
            }
            for (int i = 0; i < 2; i++) {
                if (hash + sum > 19) {
                    state -= hash - sum;
                } else {
                    sum = (hash | state) ^ hash & 0x38d;
                }
            }
            // toHexString prints the unsigned value without leading zeros, so the suffix is 1 to 8
            // hex digits: 255 gives "ff" and -1 gives "ffffffff". When two entries produce the
            // same outKey, put keeps only the later value.
            String outKey = p + key + Integer.toHexString(Integer.rotateLeft(sum, 23) - hash ^ state);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) longs. n also enters state through seed ^ n, so
     * generateLongs(100) and generateLongs(64) both return 64 values, but different ones.
     */
    public List<Long> generateLongs(int n) {
        int state = seed ^ n;
        int bitCount = Integer.bitCount(state);
        int seedInt = 107537113;
        int tweak = bitCount ^ 0x668e2d9;
        List<Long> out = new ArrayList<>();
        // A negative n gives an empty list, and an n above 64 is capped at 64.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            seedInt = (seedInt + tweak) * 805;
            int product = seedInt * tweak + state * seedInt;
            // (product ^ i) != i holds exactly when product is non-zero, so the else branch runs
            // only when product is 0.
            if ((product ^ i) != i) {
                int spread = product + (seedInt * product + tweak * product);
                state = spread + (Integer.highestOneBit(spread) ^ seedInt ^ ((tweak | tweak) ^ tweak & 0x355));
            } else {
                state = (tweak + seedInt) * 639 + tweak * tweak;
            }
            for (int j = 0; j < 4; j++) {
                if ((seedInt ^ seed) == state) {
                    state ^= tweak + seedInt + (state >> (seed & 0x1f));
                } else {
                    seedInt = tweak >> (state & 0x1f);
                }
            }
            int shift = tweak & 0x1f;
            tweak = state << shift ^ Integer.rotateLeft(state, shift);
            // The cast and << 32 apply first, then & 0xffffffffL, then ^, giving (high << 32) ^
            // (seedInt & 0xffffffffL). For high = 1 and seedInt = -1 the result is
            // 0x00000001FFFFFFFF. The mask stops seedInt's sign bits from filling the high half.
            out.add((long) (Integer.rotateLeft(seedInt, 20) - tweak ^ state) << 32 ^ seedInt & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long. Each element is reduced to 32 bits and mixed into state,
     * acc and mix. The final acc forms the low half, and a blend of all three forms the high half.
     * An empty or null array returns the value built from the initial state alone.
     */
    public long digestLongs(long[] data) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 107536279;
        int mix = reverseBytes ^ 0x668df97;
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long v = data[i];
            // XOR-ing the high half into the low half keeps the influence of both halves in 32
            // bits. For example, v = 0x0000000100000001L folds to lo = 0.
            int lo = (int) (v ^ v >>> 32);
            for (int j = 0; j < 3; j++) {
                state ^= (mix << (lo & 0x1f)) + (mix + seed);
                mix = Integer.lowestOneBit(seed) ^ state;
            }
            mix += mix - acc - (mix << (mix & 0x1f));
            acc += acc + mix ^ (seed + state) * 547;
            for (int j = 0; j < 2; j++) {
                state -= Integer.rotateRight(state, mix & 0x1f);
            }
            state = Integer.rotateLeft(state, lo & 0x1f) - (mix + acc) * 329;
        }
        // Packs (rotateLeft(acc, 19) ^ state ^ mix) into the high 32 bits and acc's unsigned bits
        // into the low 32.
        return (long) (Integer.rotateLeft(acc, 19) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 bytes to a new byte, starting from key ^ seed. sum, tweak and amt
     * carry between bytes, so each output byte depends on the bytes before it. The output length
     * equals the clamped input length.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int amt = key ^ seed;
        int reverse = Integer.reverse(amt);
        int sum = 107536682;
        int tweak = reverse ^ 0x668e12a;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // b is a signed byte in -128..127 and is sign-extended in the subtraction below, so
            // the byte 0xFF counts as -1.
            byte b = data[i];
            int mixed = amt & 0x193 ^ (amt | seed) ^ tweak * sum;
            sum += Integer.rotateLeft(tweak, seed & 0x1f);
            for (int j = 2; j > 0; j--) {
                sum += mixed - b;
                tweak += (Integer.reverse(j) ^ mixed) + ((mixed | j) ^ mixed & 0x8b);
            }
            amt = mixed + (mixed + tweak) * 925;
            tweak += (tweak >> (tweak & 0x1f)) + (Integer.reverseBytes(tweak) ^ amt);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(sum, 18) - tweak ^ amt);
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 doubles by an integer factor in 1..128 and divides by
     * |tweak| + 1. Both come from integer state that advances once per element. The divisor is at
     * least 1, so no result is larger in magnitude than 128 times its input. Zero stays zero, NaN
     * stays NaN and infinities keep their sign.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int sum = 107536394;
        int tweak = reverse ^ 0x668e00a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            for (int round = 3; round >= 0; round--) {
                // (state & 0x369) ^ state clears the bits set in 0x369, so this equals state &
                // ~0x369, and repeating it in the loop gives the same value.
                state = state & 0x369 ^ (state | state);
                // Each round overwrites sum, so after the loop only round 0 counts, and sum equals
                // tweak.
                sum = tweak << (round & 0x1f);
            }
            sum = Integer.rotateLeft(state, sum & 0x1f) ^ sum + tweak;
            tweak = tweak ^ (sum - state ^ tweak + sum) ^ (sum ^ sum);
            state += (Integer.reverse(tweak) ^ sum) - (tweak >>> (state & 0x1f));
            if (sum >>> (tweak & 0x1f) == state) {
                tweak += (sum + state) * 205;
            } else {
                state ^= tweak * tweak;
            }
            // & 0x7f gives 0..127, and adding 1.0 gives a factor of 1..128.
            double factor = ((Integer.rotateLeft(sum, 25) ^ state ^ tweak) & 0x7f) + 1.0;
            // tweak is converted to double before Math.abs, so Integer.MIN_VALUE gives a divisor
            // of 2147483649.0 instead of overflowing.
            out[i] = values[i] * factor / (Math.abs((double) tweak) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in reading order, into consecutive non-empty pieces. A piece
     * ends after a character when two bits of a running blend are both zero. Joining the pieces
     * gives back the processed prefix. Empty or null input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        Integer.bitCount(state);
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int hash = 107536784;
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            // & binds before ^, so the tested value is state & ~0x37e.
            if (((state | state) ^ state & 0x37e) >= 15) {
                Integer.reverse(ch);
            } else {
                // Rotating by 0 leaves state unchanged, so this adds state to hash.
                hash += Integer.rotateLeft(state, 0);
            }
            int rotated = Integer.rotateRight(hash, ch & 0x1f);
            state += hash - seed + hash * ch;
            cur.append(ch);
            // & 5 tests bits 0 and 2. When both are zero, the current piece is closed and the
            // buffer is cleared for the next one.
            if (((Integer.rotateLeft(hash, 3) - rotated ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Adds any trailing characters that did not end on a cut, so no input character is lost.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Passes x through HashMixer6.mixTail and XORs the result with seed. One of four updates is
     * chosen by two low bits, then three conditional rounds adjust test and carry before the final
     * rotate-and-XOR.
     */
    public int hashInt(int x) {
        int wrap = new HashMixer6().mixTail(x);
        int war = seed ^ wrap;
        int test = Integer.reverse(war) ^ 0x668e018;
        int base = 0x668e018 ^ war - 107536414;
        // (base ^ war) & 3 is in 0..3, which selects one of the numbered cases.
        switch ((base ^ war) & 3) {
            case 0: test = war ^ Integer.bitCount(base); break;
            case 1: war += (base + test) * 349; break;
            case 2: war = base & 0x1f8 ^ (base | base); break;
            case 3: test = war << (war & 0x1f); break;
            default: base -= wrap * war; break;
        }
        // base - (base - test) equals test under wrapping arithmetic, so carry starts as a copy of
        // test.
        int carry = base - (base - test);
        // - binds before ^, so out = (war - test) ^ war.
        int out = war - test ^ war;
        for (int i = 0; i < 3; i++) {
            if (out - test > test) {
                carry = (out ^ out) - ((seed | test) ^ test & 0x388);
            } else {
                test ^= carry - seed;
            }
        }
        return out ^ Integer.rotateLeft(Integer.rotateLeft(out, test & 0x1f) ^ carry, 4) ^ test;
    }

    /**
     * Splits the first 64 characters into non-empty pieces while walking them from last to first.
     * The pieces therefore come out reversed, both in order and in their text, and joining them
     * gives the prefix reversed. For example, "abc" can give ["cb", "a"].
     */
    public List<String> splitTokens(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int sum = 107537096;
        int hash = reverseBytes ^ 0x668e2c8;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            int mixed = hash ^ sum * sum;
            // + binds before &, so the rotation distance is (sum + (mixed + sum)) & 0x1f.
            sum = Integer.rotateLeft(mixed, sum + (mixed + sum) & 0x1f)
                    + ((Integer.lowestOneBit(state) ^ state) - (Integer.reverseBytes(ch) ^ mixed));
            for (int j = 0; j < 4; j++) {
                sum ^= seed * sum + (Integer.reverse(ch) ^ sum);
                state ^= (Integer.highestOneBit(sum) ^ mixed) + (state + mixed);
            }
            hash = mixed + (sum + mixed - Integer.rotateLeft(mixed, state & 0x1f));
            cur.append(ch);
            // & 6 tests bits 1 and 2, and a piece ends when both are zero.
            if (((Integer.rotateLeft(sum, 5) + hash ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Combines x, y and seed into one int. spread and rotated come from the XOR of the inputs. acc
     * is then lowered four times by a rotation of rotated, and two rounds adjust rotated before
     * the final blend.
     */
    public int mixWords(int x, int y) {
        int mixed = y ^ x ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x668e0a5;
        int base = (mixed + 107536549) * 181;
        int spread = base + (bits & 0x346 ^ (bits | base));
        int rotated = Integer.rotateRight(spread, x & 0x1f);
        // + binds before ^, so spread is XOR-ed with the sum of its own shifted copy and the
        // x-derived term.
        int acc = spread ^ (spread >>> (spread & 0x1f)) + ((x | 0x668e0a5) ^ 0x24);
        int rot = rotated & 0x1f;
        Integer.rotateLeft(rotated, rot);
        for (int i = 0; i < 4; i++) {
            acc -= Integer.rotateRight(rotated, rot) + (Integer.reverse(seed) ^ acc);
        }
        // round runs 2 then 1, so next is 1 then 0.
        for (int round = 2; round > 0; round--) {
            int next = round - 1;
            if ((acc + seed) * 949 > 107536549) {
                rotated -= (seed + acc) * 185;
            } else {
                rotated += round + 107536548 ^ (Integer.reverse(next) ^ acc);
            }
        }
        // rotateLeft(107536549, 31) is a constant. It is added to (rotated - acc) ^ rotated, and
        // the sum is then XOR-ed with acc.
        return acc ^ Integer.rotateLeft(107536549, 31) + (rotated - acc ^ rotated);
    }

    /**
     * Works like splitTokens: it cuts the first 64 characters, read last to first, into non-empty
     * pieces, but returns them as an array. The cut test uses bits 1 and 2 of a blend of sum,
     * state and hash.
     */
    public String[] tokenizeText(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int sum = 107536257;
        int hash = reverseBytes ^ 0x668df81;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            Integer.reverse(hash);
            for (int j = 0; j < 4; j++) {
                sum -= (state >> (seed & 0x1f)) - (state ^ sum);
            }
            int next = sum + (state + hash ^ sum - hash);
            hash = hash + (hash + hash) + (seed + state);
            int rotated = Integer.rotateRight(next, next & 0x1f);
            sum = next + (rotated - (hash + seed));
            state += (hash | seed) ^ hash & 0x12c;
            for (int round = 3; round >= 0; round--) {
                int delta;
                // The comparison is signed, so a rotated value with its top bit set is negative
                // and also takes the first branch.
                if (Integer.rotateRight(sum, seed & 0x1f) <= 7) {
                    delta = sum ^ hash;
                } else {
                    // The rotation distance is the round number itself: 3, 2, 1, then 0.
                    state = Integer.rotateRight(state, round & 0x1f);
                    delta = hash - round;
                }
                state += delta;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(sum, 10) ^ state ^ hash) & 6) == 0) {
                list.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            list.add(cur.toString());
        }
        return list.toArray(new String[0]);
    }

    /**
     * Byte transform keyed by key ^ seed. Each of the first 32 bytes updates mixed, amt, tweak and
     * sum, and the output byte is the low 8 bits of a blend of them. The byte sets a rotation
     * distance and picks the branch, so it can change both its own output and the state handed to
     * later bytes.
     */
    public byte[] transformBytesKeyed(byte[] data, int key) {
        int amt = key ^ seed;
        int bitCount = Integer.bitCount(amt);
        int sum = 107536769;
        int tweak = bitCount ^ 0x668e181;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int mixed = amt - (amt * amt ^ ((sum | tweak) ^ sum & 0x22));
            int rot = mixed & 0x1f;
            int spin = sum - (Integer.rotateLeft(mixed, rot) ^ (Integer.reverseBytes(tweak) ^ tweak));
            // Only the low five bits of the signed byte are used, so -1 (0xFF) gives 31.
            int byteRot = b & 0x1f;
            for (int j = 0; j < 3; j++) {
                spin = Integer.rotateRight(mixed, spin & 0x1f) + Integer.rotateLeft(mixed, byteRot)
                        + (Integer.rotateLeft(tweak, rot) - (mixed + mixed) * 561);
            }
            int rotated = Integer.rotateRight(mixed, rot);
            // The else branch runs only when mixed + b equals tweak, and in that case tweak stays
            // as it was for this byte.
            if (mixed + b != tweak) {
                amt = mixed ^ Integer.rotateRight(mixed, rot) - (Integer.reverse(tweak) ^ rotated);
                tweak = tweak * b ^ Integer.rotateLeft(rotated, byteRot);
            } else {
                amt = mixed + ((rotated ^ tweak) + (mixed - rotated));
            }
            // - binds before ^, so diff = rotated ^ (rotated - amt).
            int diff = rotated ^ rotated - amt;
            int total = amt + diff;
            sum = diff ^ total + total * 327;
            out[i] = (byte) (Integer.rotateLeft(sum, 18) + tweak ^ amt);
        }
        return out;
    }

    /**
     * Scales the first 32 doubles by a factor in 1..128 divided by |tweak| + 1. The default case
     * feeds the low bits of each value into amt, so the factor can depend on the value itself.
     */
    public double[] scaleDoublesKeyed(double[] values) {
        int amt = seed;
        int reverse = Integer.reverse(amt);
        int sum = 107536332;
        int tweak = reverse ^ 0x668dfcc;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The (int) cast keeps the low 32 bits of the IEEE 754 bit pattern. For 1.0
            // (0x3FF0000000000000) these are 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Rotating amt right by sum & 0x1f and keeping two bits picks one of cases 0 to 2, or
            // the default for 3.
            switch (Integer.rotateRight(amt, sum & 0x1f) & 3) {
                case 0: amt ^= Integer.rotateLeft(tweak, amt & 0x1f) ^ tweak >> (seed & 0x1f); break;
                case 1: sum -= Integer.rotateRight(sum, amt & 0x1f) - (Integer.highestOneBit(tweak) ^ sum); break;
                case 2: amt = Integer.rotateRight(tweak, seed & 0x1f); break;
                default: amt -= bits * sum; break;
            }
            // Both rotations use s = seed & 0x1f, so this simplifies to rotateRight(tweak, s) ^
            // tweak.
            tweak = Integer.rotateRight(tweak ^ Integer.rotateLeft(tweak, seed & 0x1f), seed & 0x1f);
            amt += sum ^ tweak;
            double scale = ((Integer.rotateLeft(sum, 23) - tweak ^ amt) & 0x7f) + 1.0;
            out[i] = values[i] * scale / (Math.abs((double) tweak) + 1.0);
        }
        return out;
    }

    /**
     * Derives temp, mask and right from u, sume and seed. It then takes the gcd of |u| + (temp &
     * 0xff) + 1 and |sume| + (mask & 0xff) + 1, and XORs that gcd with a blend of the three.
     */
    public long combineLongs(int u, int sume) {
        int mes = u ^ sume ^ seed;
        int rev = Integer.reverseBytes(mes) ^ 0x668e26a;
        // << binds before ^, so left = mes ^ (107537002 << (mes & 0x1f)).
        int left = mes ^ 107537002 << (mes & 0x1f);
        int right = rev + rev * rev;
        // right - right is 0, so temp = left ^ left ^ u, which is just u.
        int temp = left ^ (left ^ u ^ right - right);
        for (int i = 0; i < 2; i++) {
            // The body runs twice. While right differs from the constant, temp is remixed.
            // Otherwise right - (right - seed) sets right to seed.
            if (107536488 != right) {
                temp ^= (Integer.reverseBytes(right) ^ temp) + Integer.rotateLeft(107537002, 10);
            } else {
                right -= right - seed;
            }
        }
        int mask = (seed | temp) ^ temp & 0x1ed;
        // Both operands are at least 1, as in mixPair, so the loop ends with lower >= 1. For
        // example, u = 0 and sume = 0 with both low bytes 0 give a gcd of 1.
        long lower = Math.abs((long) u) + (temp & 0xff) + 1L;
        long upper = Math.abs((long) sume) + (mask & 0xff) + 1L;
        // Euclid's algorithm
        while (upper != 0) {
            long mod = lower % upper;
            lower = upper;
            upper = mod;
        }
        return lower ^ (temp ^ Integer.rotateLeft(mask, 30) ^ right);
    }

    /**
     * Runs one round per character over up to 64 characters, starting from hash = key ^ seed. Each
     * round updates sum, step, square, tweak and hash, and the result blends the final sum, tweak
     * and hash.
     */
    public int hashTextKeyed(String input, int key) {
        int hash = key ^ seed;
        int reverse = Integer.reverse(hash);
        int sum = 107536901;
        int tweak = reverse ^ 0x668e205;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        for (int i = 0; i < limit; i++) {
            value.charAt(limit - 1 - i);
            sum -= (sum | hash) ^ sum & 0x5b;
            int step = tweak + ((seed | tweak) ^ tweak & 0x81);
            int square = step * step - (hash + hash);
            Integer.rotateRight(square, sum & 0x1f);
            Integer.rotateLeft(sum, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Each pass adds sum - (sum + square), which is -square, so the four passes
                // subtract 4 * square from hash with wraparound.
                hash = hash + sum - (sum + square);
            }
            if ((sum ^ square) >= hash) {
                // sum ^ sum is 0, so tweak becomes square.
                tweak = square - (sum ^ sum);
                hash ^= Integer.rotateLeft(tweak, tweak & 0x1f) ^ Integer.rotateLeft(sum, hash & 0x1f);
            } else {
                tweak = square + (square + sum ^ sum - sum);
            }
        }
        return Integer.rotateLeft(sum, 19) + tweak ^ hash;
    }

    /**
     * Maps each of the first 32 ints to a new int. Each input sets the shift that reduces state
     * into tweak, and sum, state and tweak carry into the next element.
     */
    public int[] mixIntsKeyed(int[] in) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int sum = 107536483;
        int tweak = reverse ^ 0x668e063;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = in[i];
            switch ((tweak + tweak) * 517 & 3) {
                case 0: state = Integer.reverseBytes(tweak) ^ sum; break;
                case 1: sum ^= tweak + sum ^ tweak * state; break;
                default: sum -= (seed | tweak) ^ tweak & 0x2a1; break;
            }
            for (int j = 0; j < 2; j++) {
                int swapped = Integer.reverseBytes(sum) ^ state;
                sum = swapped - (Integer.lowestOneBit(swapped) ^ swapped ^ state << (tweak & 0x1f));
            }
            // Only v's low five bits set the shift here, so v = 33 and v = 1 shift state alike.
            tweak = state >>> (v & 0x1f);
            sum += Integer.rotateRight(state, tweak & 0x1f);
            // & binds before ^, so the first term is tweak & ~0x120 and the second is (v | sum) ^
            // (sum & 0xcd).
            state = ((tweak | tweak) ^ tweak & 0x120) - ((v | sum) ^ sum & 0xcd);
            out[i] = Integer.rotateLeft(sum, 29) + tweak ^ state;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, read last to first, starting from hash = key ^ seed. A two-bit
     * selector picks one of four updates per character before tweak and hash are refolded.
     */
    public int hashTextFolded(String input, int key) {
        int hash = key ^ seed;
        int bitCount = Integer.bitCount(hash);
        int sum = 107536387;
        int tweak = bitCount ^ 0x668e003;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            int step = hash + (hash - tweak - ((tweak | sum) ^ tweak & 0x35f));
            // - binds before &, so the selector is (step - tweak) & 3, in 0..3.
            switch (step - tweak & 3) {
                case 0: sum += ((sum | step) ^ sum & 0xd8) - (sum >>> (sum & 0x1f)); break;
                case 1: step -= ((tweak | tweak) ^ tweak & 0x1f5) - (ch ^ sum); break;
                case 2: tweak = sum - ch; break;
                case 3: step ^= ch * tweak; break;
                default: sum ^= ch + tweak; break;
            }
            tweak += (tweak >>> (tweak & 0x1f)) - ((sum | step) ^ sum & 0x34b);
            int folded = step ^ seed;
            // + binds before ^, so this is folded ^ (seed + folded) ^ tweak ^ folded, which
            // reduces to (seed + folded) ^ tweak.
            hash = folded ^ (seed + folded ^ (tweak ^ folded));
        }
        return Integer.rotateLeft(sum, 19) ^ hash ^ tweak;
    }

    /**
     * Maps x to an int starting from hash = seed ^ x. It derives bits, check, acc and out, and
     * fills a four-entry table used only as shift distances for four additions to acc. Two
     * conditional rounds then adjust out or acc.
     */
    public int obtaLix(int x) {
        int[] waffle = new int[4];
        int hash = seed ^ x;
        int bits = Integer.bitCount(hash) ^ 0x668e272;
        int out = hash + (hash + hash ^ hash * hash);
        int check = 107537010 - (Integer.reverse(bits) ^ bits);
        int acc = bits - ((Integer.highestOneBit(bits) ^ check) + (Integer.highestOneBit(x) ^ check));
        waffle[0] = (acc + check) * 167;
        waffle[1] = out + check;
        waffle[2] = Integer.highestOneBit(acc) ^ check;
        waffle[3] = Integer.reverse(seed) ^ out;
        for (int j = 0; j < 4; j++) {
            // Each table entry matters only through its low five bits, as a distance in 0..31.
            acc += seed + check + (check >>> (waffle[j] & 0x1f));
        }
        for (int j = 0; j < 2; j++) {
            int doubled = check + check;
            if (doubled * 539 > acc) {
                // * and >>> bind before ^, so out grows by (doubled * 375) ^ (check >>> (out &
                // 0x1f)).
                out += doubled * 375 ^ check >>> (out & 0x1f);
            } else {
                acc -= Integer.rotateLeft(out, seed & 0x1f);
            }
        }
        return Integer.rotateLeft(check, 14) ^ out ^ acc;
    }

    /**
     * Distributes the first 32 ints, taken from last to first, into up to 11 buckets keyed 0..10.
     * Each bucket stores v ^ mix rather than v. The LinkedHashMap lists keys in the order they are
     * first used.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] in) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int sum = 107536934;
        int mix = reverse ^ 0x668e226;
        int len = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // Index len - 1 - i walks the clamped range backwards, so for {1, 2, 3} the element 3
            // is placed first.
            int v = in[len - 1 - i];
            int step = mix - ((seed ^ mix) + (mix ^ state));
            for (int j = 4; j > 0; j--) {
                if (sum >> (state & 0x1f) <= state) {
                    step ^= (state | v) ^ state & 0x235 ^ (state + sum) * 945;
                } else {
                    state += Integer.rotateLeft(sum, j & 0x1f);
                }
            }
            int next = sum ^ step - sum;
            state ^= (state + step) * 961;
            mix = step + (next * state ^ seed + step);
            for (int j = 0; j < 2; j++) {
                state += mix >>> (state & 0x1f);
                mix -= mix ^ j ^ (Integer.reverse(j) ^ mix);
            }
            sum = next + (seed + state) * 469;
            // Masking with 0x7fffffff clears the sign bit, so % 11 yields 0..10, since Java's %
            // keeps the sign of a negative left operand. For example, -1 masks to 2147483647, and
            // 2147483647 % 11 = 1.
            int slot = ((Integer.rotateLeft(sum, 29) + mix ^ state) & 0x7fffffff) % 11;
            List<Integer> bucket = groups.get(slot);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(slot, bucket);
            }
            // The stored value uses the mix after this element's update, so recovering v needs
            // that same mix.
            bucket.add(v ^ mix);
        }
        return groups;
    }

    /**
     * Builds keys of the form prefix + key + hex suffix in src's order, as prefixHashKeys does.
     * Here each suffix comes from the key's String.hashCode and the state left by earlier entries.
     */
    public Map<String, String> hashMapKeys(Map<String, String> src, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int sum = 107536410;
        int mix = bitCount ^ 0x668e01a;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            mix ^= sum ^ sum;
            // With wrapping addition this holds when sum is negative and the addition does not
            // wrap, or when sum is positive and the addition wraps past Integer.MAX_VALUE.
            if (sum + keyHash < keyHash) {
                sum = (Integer.bitCount(sum) ^ mix) - (sum & 0x365 ^ (sum | mix));
                state += (state << (state & 0x1f)) + sum * state;
            } else {
                mix -= sum - mix ^ mix >>> (seed & 0x1f);
            }
            state = state - (state ^ mix) + Integer.rotateLeft(sum, mix & 0x1f);
            for (int j = 0; j < 1; j++) {
                state -= (Integer.lowestOneBit(seed) ^ sum) + (state - keyHash);
                mix += mix * mix;
            }
            // The suffix is toHexString of an unsigned int, 1 to 8 digits. When two entries
            // produce the same output key, put keeps only the later value.
            String outKey = p + key + Integer.toHexString(Integer.rotateLeft(sum, 27) + mix ^ state);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts the first 32 strings under a tag made of the trimmed string plus one or two hex
     * digits from running state. A null entry counts under an empty prefix. Equal strings can get
     * different tags because the state moves on between entries, and the LinkedHashMap keeps tags
     * in first-seen order.
     */
    public Map<String, Integer> countTrimmed(String[] in) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int sum = 107537010;
        int mix = reverse ^ 0x668e272;
        int len = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = in[i];
            // A null string uses hash 0 here and "" as its text in the tag.
            int h = s == null ? 0 : s.hashCode();
            for (int j = 0; j < 2; j++) {
                sum = sum + ((state | mix) ^ state & 0x36e) + (Integer.lowestOneBit(state) ^ state);
            }
            int diff = mix - sum;
            // diff = mix - sum, so diff != mix holds exactly when sum is non-zero.
            if (diff != mix) {
                sum = diff;
            } else {
                mix = mix ^ Integer.reverseBytes(mix) ^ ((state | state) ^ state & 0x303);
            }
            int scaled = mix + seed * mix;
            int folded = scaled - (h ^ state ^ Integer.rotateLeft(scaled, h & 0x1f));
            mix = folded ^ (Integer.reverse(seed) ^ folded);
            sum = sum ^ (sum + mix) * 89 ^ (mix + state) * 533;
            // & 0x1f limits the suffix to 0..31, printed as "0" through "1f". For example, "  ab "
            // with a value of 26 gives the tag "ab1a".
            String tag = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(sum, 10) + mix ^ state) & 0x1f);
            Integer cur = out.get(tag);
            // A tag seen for the first time gets 1, and each later hit adds 1 to its stored count.
            out.put(tag, cur == null ? 1 : 1 + cur);
        }
        return out;
    }

    /**
     * Scales the first 32 doubles by a factor in 1..128 divided by |mix| + 1. The low 32 bits of
     * each value's bit pattern enter mix, so the factor and divisor depend on the values seen so
     * far.
     */
    public double[] scaleDoublesSeeded(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int sum = 107537047;
        int mix = reverseBytes ^ 0x668e297;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 4; j++) {
                // Each round chooses its term separately: the reverseBytes form is added only when
                // highestOneBit(state) ^ mix equals j.
                state += (Integer.highestOneBit(state) ^ mix) == j ? Integer.reverseBytes(seed) ^ state : state * sum - (sum ^ sum);
            }
            int folded = Integer.bitCount(seed) ^ mix;
            state = folded - (state + seed);
            int next = sum + (mix + mix ^ (seed + mix) * 855);
            mix += bits ^ state ^ state + next;
            sum = next ^ Integer.rotateLeft(state, mix & 0x1f);
            double scale = ((Integer.rotateLeft(sum, 1) + mix ^ state) & 0x7f) + 1.0;
            // The divisor is at least 1, and mix is converted to double before Math.abs, so
            // Integer.MIN_VALUE does not overflow.
            out[i] = values[i] * scale / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, with the final sum as the low half. Each element's
     * 32-bit fold enters the state only through the first branch.
     */
    public long digestLongsSeeded(long[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int sum = 107536440;
        int mix = reverse ^ 0x668e038;
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long v = data[i];
            int lo = (int) (v ^ v >>> 32);
            // state ^ state is 0, so the first branch runs whenever mix is non-zero.
            if ((state ^ state) != mix) {
                state = state - (lo + sum) * 413 + sum ^ sum + sum;
            } else {
                sum -= (mix ^ sum) + ((mix | sum) ^ mix & 0x1b7);
            }
            Integer.highestOneBit(state);
            // (mix | mix) ^ mix & 0x167 is mix & ~0x167, and XOR-ing that into mix leaves mix &
            // 0x167.
            mix ^= (mix | mix) ^ mix & 0x167;
            state = (mix | mix) ^ mix & 0x1ad ^ (Integer.reverse(sum) ^ mix) - (mix ^ mix);
        }
        // High half: rotateLeft(sum, 26) ^ state ^ mix. Low half: sum's unsigned bits.
        return (long) (Integer.rotateLeft(sum, 26) ^ state ^ mix) << 32 ^ sum & 0xffffffffL;
    }

    /**
     * Scans the first 32 values, updating mask, sum and tweak from each, and records i whenever a
     * derived value equals key. Later matches overwrite idx, so the result is the last matching
     * index. It is -1 when nothing matches or values is null or empty.
     */
    public int indexOfMatch(int[] values, int key) {
        int mask = seed ^ key;
        int reverseBytes = Integer.reverseBytes(mask);
        int sum = 107537099;
        int tweak = reverseBytes ^ 0x668e2cb;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int val = values[i];
            int score;
            switch ((mask + mask) * 923 & 3) {
                case 0: score = sum - val + sum; break;
                // (sum | sum) ^ sum & 0x329 is sum & ~0x329, so score = sum - (sum & ~0x329) = sum
                // & 0x329.
                case 1: score = sum - ((sum | sum) ^ sum & 0x329); break;
                default: score = (mask >>> (mask & 0x1f)) - Integer.rotateRight(sum, val & 0x1f); break;
            }
            int spread = score + ((score + score) * 507 + Integer.rotateLeft(tweak, score & 0x1f));
            mask += ((tweak | val) ^ tweak & 0x3d1) - (mask - tweak);
            int shifted = tweak - (spread >>> (val & 0x1f));
            sum = spread - shifted * spread;
            for (int j = 0; j < 4; j++) {
                // An arithmetic right shift moves a negative value toward -1. So the test holds
                // only when sum is below -1 and the distance is non-zero.
                if (sum >> (shifted & 0x1f) > sum) {
                    mask = sum - seed - Integer.rotateRight(sum, seed & 0x1f);
                } else {
                    sum += Integer.bitCount(seed) ^ shifted;
                }
            }
            tweak = shifted - (mask - seed - seed * mask);
            if ((Integer.rotateLeft(sum, 31) ^ mask ^ tweak) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Splits the first 64 characters, in reading order, into non-empty pieces returned as an
     * array. A piece closes when bits 1 and 2 of the blended state are both zero.
     */
    public String[] tokenizeStrings(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int sum = 107536974;
        int mix = reverse ^ 0x668e24e;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            int step = state + (state * sum ^ (mix + sum) * 201);
            sum += step + step;
            state = Integer.rotateRight(sum, sum & 0x1f);
            if (((seed | mix) ^ mix & 0x307) != sum) {
                int folded = mix ^ (state ^ sum);
                mix = folded + (state + folded) * 897;
            } else {
                mix -= state ^ ch;
            }
            int[] parts = {(sum + ch) * 143, state * sum};
            for (int j = 0; j < 2; j++) {
                // Each pass doubles mix and adds parts[j], so after the loop mix = 4 * mix + 2 *
                // parts[0] + parts[1], with wraparound.
                mix += parts[j] + mix;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(sum, 22) + mix ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Uses the same counting scheme as countTrimmed with its own update rules. Each tag is the
     * trimmed text plus the hex of five state bits, and counts are kept in first-seen order.
     */
    public Map<String, Integer> countTagged(String[] in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int sum = 107536537;
        int mix = bitCount ^ 0x668e099;
        int len = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = in[i];
            int h = s == null ? 0 : s.hashCode();
            mix = mix - (seed + sum) ^ Integer.rotateRight(state, state & 0x1f) + (sum - sum);
            for (int j = 0; j < 3; j++) {
                state ^= state * state + (state - h);
                sum ^= sum + mix;
            }
            for (int j = 0; j < 3; j++) {
                // >>> is an unsigned shift, so this is true unless state shifted right by sum &
                // 0x1f equals exactly 3.
                if (state >>> (sum & 0x1f) != 3) {
                    mix += (sum | h) ^ sum & 0xfe ^ (Integer.reverseBytes(h) ^ state);
                } else {
                    sum -= mix + state + (sum + mix);
                }
            }
            state -= Integer.rotateLeft(sum, h & 0x1f);
            sum = Integer.reverse(h) ^ state;
            // The suffix is 0..31 in hex, appended to the trimmed string, or to "" for a null
            // entry.
            String tag = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(sum, 14) + mix ^ state) & 0x1f);
            Integer cur = out.get(tag);
            out.put(tag, cur == null ? 1 : 1 + cur);
        }
        return out;
    }

    /**
     * Computes one value for each of the first 32 ints, then sorts those values in place.
     * Positions in the result therefore no longer match input positions. descending set to true
     * puts the largest value first.
     */
    public int[] mixIntsSorted(int[] data, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int sum = 107536311;
        int mix = bitCount ^ 0x668dfb7;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = data[i];
            sum -= (Integer.reverse(mix) ^ sum) + (mix + mix);
            state ^= (mix >>> (state & 0x1f)) - Integer.rotateRight(sum, v & 0x1f);
            mix += Integer.rotateRight(sum, seed & 0x1f) ^ state - sum;
            for (int j = 0; j < 4; j++) {
                mix ^= sum - seed;
                sum -= Integer.rotateRight(sum, seed & 0x1f);
            }
            out[i] = Integer.rotateLeft(sum, 13) + mix ^ state;
        }
        // insertion sort, descending or ascending
        for (int i = 1; i < len; i++) {
            int current = out[i];
            int pos;
            // Elements shift only while strictly smaller (descending) or strictly larger
            // (ascending) than current, so equal values keep their order. For example, ascending
            // [3, 1, 2] becomes [1, 2, 3].
            for (pos = i - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            out[pos + 1] = current;
        }
        return out;
    }

    /**
     * Returns running totals. Each of the first 32 ints yields a packed 64-bit value, and out[i]
     * holds the sum of the first i + 1 of them, wrapping on long overflow.
     */
    public long[] accumulateLongs(int[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int sum = 107536298;
        int mix = reverse ^ 0x668dfaa;
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int rot = mix & 0x1f;
            state += Integer.rotateRight(mix, rot) ^ sum - mix;
            // The comparison uses wrapped values. For state = 1 it is 1 > 1, which is false, so
            // the else branch runs.
            if (state * state > state) {
                Integer.rotateLeft(mix, rot);
                Integer.rotateRight(mix, v & 0x1f);
            } else {
                mix = (mix >> (seed & 0x1f)) + (sum + state) * 271;
            }
            int step = (seed ^ mix) - Integer.rotateLeft(mix, v & 0x1f);
            for (int j = 0; j < 3; j++) {
                if (mix >>> (step & 0x1f) <= state) {
                    step += (state >> (state & 0x1f)) + (mix + mix) * 901;
                } else {
                    mix += mix * mix ^ mix - mix;
                }
            }
            sum = step + ((v ^ step) + Integer.rotateLeft(mix, seed & 0x1f));
            // Packs (rotateLeft(sum, 8) ^ state ^ mix) into the high half and sum's unsigned bits
            // into the low half, then adds the result to total.
            total += (long) (Integer.rotateLeft(sum, 8) ^ state ^ mix) << 32 ^ sum & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Mixes x with seed into one int through a scaled product, a reversed value adjusted by a
     * two-bit selector, and a final shift-and-XOR.
     */
    public int scatterInt(int x) {
        int mixed = seed ^ x;
        int rev = Integer.reverse(mixed) ^ 0x668e0e4;
        int scaled = 107536612 * mixed;
        // Selector values 1 and 2 adjust rev, while 0 and 3 leave it unchanged.
        switch (Integer.rotateRight(rev, mixed & 0x1f) & 3) {
            case 1: rev -= rev * x; break;
            case 2: rev += Integer.bitCount(mixed) ^ scaled; break;
            default: break;
        }
        int blend = (scaled + x) * 617 ^ rev;
        // Shifts and - bind before ^, so this is (scaled >> (x & 31)) ^ (blend >>> (scaled & 31))
        // ^ (rotateLeft(scaled, 2) - blend).
        return scaled >> (x & 0x1f) ^ blend >>> (scaled & 0x1f) ^ Integer.rotateLeft(scaled, 2) - blend;
    }

    /**
     * Returns min(64, max(0, n)) longs, with n also mixed into state. Each entry's high half
     * blends acc, tweak and state, and its low half is acc.
     */
    public List<Long> generateLongsShifted(int n) {
        int state = seed ^ n;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 107536844;
        int tweak = reverseBytes ^ 0x668e1cc;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < 2; j++) {
                state += acc + tweak;
            }
            int rotated = Integer.rotateRight(tweak, acc & 0x1f);
            int sum = state + acc;
            tweak -= rotated - sum * 73;
            int next = state ^ sum + ((state | i) ^ state & 0xf);
            // acc shifts left by 0..31, dropping its top bits. A distance of 0 leaves it
            // unchanged.
            acc <<= next & 0x1f;
            // (next | next) ^ next & 0x111 is next & ~0x111, and XOR with next leaves next &
            // 0x111, so state keeps only those bits.
            state = next ^ ((next | next) ^ next & 0x111);
            out.add((long) (Integer.rotateLeft(acc, 28) + tweak ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Works like accumulateLongs but combines the packed per-element values with XOR. So out[i] is
     * the XOR of the first i + 1 values, and no overflow can occur.
     */
    public long[] accumulateXor(int[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int sum = 107536752;
        int mix = reverse ^ 0x668e170;
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            for (int round = 2; round >= 0; round--) {
                state += (state | v) ^ state & 0x255;
                mix += Integer.rotateRight(sum, round & 0x1f) - sum * sum;
            }
            sum -= (state >> (seed & 0x1f)) - (state ^ v);
            int step = ((seed | mix) ^ mix & 0x2ab) + (state - mix);
            int next = step + ((Integer.highestOneBit(v) ^ step) + (sum ^ sum));
            // This doubles state and adds sum, with wraparound.
            state += sum + state;
            // & binds first, so mix = (seed | next) ^ (next & 0x128) ^ next.
            mix = (seed | next) ^ next & 0x128 ^ next;
            total ^= (long) (Integer.rotateLeft(sum, 15) ^ state ^ mix) << 32 ^ sum & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Mixes x with seed through reversed-byte and multiplied terms. A branch chosen by bits 26 and
     * 27 of seed ^ x comes next, then a final rotate-and-XOR.
     */
    public int twistInt(int x) {
        int mixed = seed ^ x;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 107536954;
        int tweak = reverseBytes ^ 0x668e23a;
        int step = tweak - ((107536954 + x) * 401 ^ (Integer.reverse(tweak) ^ 0x668e23a));
        // Rotating right by 26 brings bits 26 and 27 down to bits 0 and 1, and & 3 selects on
        // them.
        switch (Integer.rotateRight(mixed, 26) & 3) {
            case 0: step ^= step - x; break;
            case 1: mixed ^= step << (x & 0x1f); break;
            default: acc = 107536954 + (Integer.highestOneBit(mixed) ^ step); break;
        }
        int spread = step + (mixed - seed) + (Integer.lowestOneBit(seed) ^ mixed ^ Integer.rotateLeft(mixed, seed & 0x1f));
        // acc - (mixed + acc) equals -mixed, so diff is mixed negated, with Integer.MIN_VALUE
        // staying itself.
        int diff = acc - (mixed + acc);
        int result = spread + ((seed ^ diff) - (spread + spread) * 815);
        return Integer.rotateLeft(diff, 13) ^ mixed ^ result;
    }

    /**
     * Splits the first 64 characters, walked last to first, into non-empty pieces. Each
     * character's low five bits set a shift distance, and a piece closes when bits 1 and 2 of the
     * blended check value are zero.
     */
    public List<String> splitReversed(String input) {
        int state = seed;
        int hash = 0x668dfb6 ^ Integer.reverse(state);
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            int shift = ch & 0x1f;
            int next = state ^ hash - state + (state << shift);
            int check = seed ^ next;
            state = next + ((hash | ch) ^ hash & 0x100);
            for (int j = 0; j < 4; j++) {
                // Each pass sets check to check * (1 - state), so four passes give check * (1 -
                // state)^4 with wraparound.
                check -= check * state;
            }
            hash -= (state >> shift) - (state >> (hash & 0x1f));
            cur.append(ch);
            // state - state is 0, so the rotated term is check + ((check | hash) ^ (check &
            // 0x2c5)).
            if (((Integer.rotateLeft(check + (((check | hash) ^ check & 0x2c5) + (state - state)), 16) - hash ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Digests up to 16 rows of up to 16 cells each into one long. Null rows are skipped and ragged
     * rows use their own lengths. state is only read here, so it stays equal to seed for the whole
     * walk.
     */
    public long digestGrid(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int sum = 107536702;
        int mix = reverseBytes ^ 0x668e13e;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int[] parts = new int[2];
                    int cell = grid[r][c];
                    // zero is 0, and step = 0 - rotateLeft(0, ...) is also 0, so sum is reset to
                    // mix before each cell's updates.
                    int zero = sum - sum;
                    int step = zero - Integer.rotateLeft(zero, seed & 0x1f);
                    sum = step ^ Integer.rotateRight(mix, step & 0x1f);
                    mix -= (sum ^ cell) - (mix << (state & 0x1f));
                    parts[0] = Integer.bitCount(seed) ^ mix;
                    parts[1] = mix >>> (cell & 0x1f);
                    for (int j = 0; j < 2; j++) {
                        // Each cell adds two terms to sum: one from parts[0] and one from the
                        // cell-shifted mix in parts[1].
                        sum += (parts[j] + mix) * 383 - (state >>> (sum & 0x1f));
                    }
                }
            }
        }
        // High half: (rotateLeft(sum, 19) + mix) ^ state. Low half: sum's unsigned bits.
        return (long) (Integer.rotateLeft(sum, 19) + mix ^ state) << 32 ^ sum & 0xffffffffL;
    }

    /**
     * Groups the first 32 ints, in input order, into up to five buckets keyed 0..4, storing v ^
     * mix. Bucket keys appear in first-use order.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] in) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int sum = 107536470;
        int mix = reverse ^ 0x668e056;
        int len = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = in[i];
            int step;
            if ((state + sum) * 329 != mix) {
                int shifted = mix << (state & 0x1f);
                // shifted ^ shifted is 0, so in this branch step is 0 and state grows by v.
                step = shifted ^ shifted;
                state += step + v;
            } else {
                int high = Integer.highestOneBit(state) ^ sum;
                step = (sum ^ seed) + high;
            }
            int spread = state + (Integer.rotateRight(mix, v & 0x1f) + ((state | step) ^ state & 0x344));
            state = spread + ((spread + mix) * 769 + ((step | spread) ^ step & 0x1b8));
            int next = step - ((state ^ mix) - (mix - state));
            mix += Integer.bitCount(state) ^ state;
            sum = next - (Integer.reverse(mix) ^ next);
            // The sign bit is masked off before % 5, so the slot is always 0..4.
            int slot = ((Integer.rotateLeft(sum, 10) + mix ^ state) & 0x7fffffff) % 5;
            List<Integer> bucket = groups.get(slot);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(slot, bucket);
            }
            bucket.add(v ^ mix);
        }
        return groups;
    }

    /**
     * Scales the first 32 doubles by a factor in 1..128 divided by |mix| + 1, where the integer
     * state advances once per element.
     */
    public double[] scaleDoublesRotated(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int sum = 107537114;
        int mix = reverse ^ 0x668e2da;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            // sum ^ (mix ^ sum) equals mix, so step starts each element equal to mix.
            int step = sum ^ (mix ^ sum);
            sum = step - ((Integer.reverse(step) ^ mix) + Integer.rotateLeft(state, mix & 0x1f));
            state = state ^ mix ^ mix - sum;
            for (int j = 0; j < 2; j++) {
                // Each pass XORs sum with seed's lowest set bit and adds the result back to sum.
                sum += Integer.lowestOneBit(seed) ^ sum;
            }
            double scale = ((Integer.rotateLeft(sum, 25) ^ state ^ mix) & 0x7f) + 1.0;
            out[i] = values[i] * scale / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in reading order, into non-empty pieces returned as an
     * array. A piece closes when the low three bits of the blended state are all zero.
     */
    public String[] tokenizeForward(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int sum = 107536290;
        int mix = reverse ^ 0x668dfa2;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            int step = mix * sum ^ (Integer.lowestOneBit(seed) ^ sum);
            int next = sum + (sum + step) * 685;
            for (int j = 0; j < 3; j++) {
                // ?: binds loosest, so the test is (step + seed) > 7, and the chosen value is
                // XOR-ed into state on each of the three passes.
                state ^= step + seed > 7 ? seed * step : (state | step) ^ state & 0xb3;
            }
            sum = next - (step << (step & 0x1f));
            Integer.rotateRight(state, ch & 0x1f);
            for (int j = 0; j < 2; j++) {
                sum -= state + state - ((sum | state) ^ sum & 0x1cf);
            }
            state += sum ^ state ^ seed * step;
            // state - state is 0 and + binds before ^, so mix = step ^ (step + state).
            mix = step ^ step + state - (state - state);
            cur.append(ch);
            if (((Integer.rotateLeft(sum, 5) ^ state ^ mix) & 7) == 0) {
                list.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            list.add(cur.toString());
        }
        return list.toArray(new String[0]);
    }

    /**
     * Mixes x with seed into one int. A two-bit selector picks one update of rev or acc, a signed
     * comparison then either grows mixed or folds seed into diff, and the result is a final
     * rotate-and-XOR.
     */
    public int foldInt(int x) {
        int mixed = seed ^ x;
        int rev = Integer.reverseBytes(mixed) ^ 0x668e14b;
        int acc = 107536715 + (0x668e14b ^ x ^ 107536715 + rev);
        int shift = mixed & 0x1f;
        // Two bits of the rotated rev select one of cases 0 to 3.
        switch (Integer.rotateLeft(rev, shift) & 3) {
            case 0: rev -= seed + mixed + mixed * x; break;
            case 1: rev -= mixed + x; break;
            case 2: acc = Integer.rotateLeft(rev, shift); break;
            case 3: rev ^= Integer.lowestOneBit(seed) ^ rev; break;
            default: acc += (rev + rev) * 277; break;
        }
        // acc ^ acc is 0, so kept equals acc.
        int kept = acc ^ (acc ^ acc);
        int diff = rev - x;
        if ((mixed + seed) * 577 <= kept) {
            // kept shifts by its own low five bits, so a kept of 0 adds nothing.
            mixed += kept << (kept & 0x1f);
        } else {
            diff ^= seed;
        }
        int result = mixed + Integer.rotateLeft(diff, kept & 0x1f);
        return Integer.rotateLeft(kept, 24) - diff ^ result;
    }

    /**
     * Counts the first 32 strings by the trimmed text plus a hex suffix in 0..1f from running
     * state. Counts are kept in first-seen order.
     */
    public Map<String, Integer> countKeyed(String[] in) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int sum = 107536923;
        int mix = reverse ^ 0x668e21b;
        int len = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = in[i];
            int h = s == null ? 0 : s.hashCode();
            int step = mix + (mix + sum ^ seed * mix);
            // The product wraps. With h = 0 (a null entry, or an empty string) the test is 0 < 0,
            // which is false, so the else branch runs.
            if (state * h < h) {
                sum = sum + Integer.rotateLeft(step, h & 0x1f) + (((state | step) ^ state & 0x19c) - (Integer.lowestOneBit(h) ^ step));
            } else {
                state += ((sum | h) ^ sum & 0x2e6) + (state + sum) * 745;
            }
            sum += seed;
            int shift = state & 0x1f;
            int next = step ^ Integer.rotateRight(state, shift);
            // & binds before ^ and << before ^, so state ^= (h | state) ^ (state & 0x18a) ^ (next
            // << shift).
            state ^= (h | state) ^ state & 0x18a ^ next << shift;
            mix = next - (seed + next ^ (state + next) * 557);
            String tag = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(sum, 26) + mix ^ state) & 0x1f);
            Integer cur = out.get(tag);
            out.put(tag, cur == null ? 1 : 1 + cur);
        }
        return out;
    }

    /**
     * Counts the first 32 strings by the trimmed text plus a five-bit hex suffix, in first-seen
     * order, using its own update of sum and mix per string.
     */
    public Map<String, Integer> countSalted(String[] in) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int sum = 107537168;
        int mix = reverse ^ 0x668e310;
        int len = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = in[i];
            int h = s == null ? 0 : s.hashCode();
            for (int j = 0; j < 3; j++) {
                mix -= (sum | h) ^ sum & 0x19a;
                state ^= Integer.rotateRight(sum, mix & 0x1f);
            }
            if (seed * state >= state) {
                sum += state + sum + (Integer.bitCount(h) ^ state ^ sum);
            } else {
                sum = (sum + state) * 475 - ((h | sum) ^ sum & 0x167) ^ sum;
            }
            // mix becomes twice state, dropping its earlier value.
            mix = state + state;
            // sum ^ sum is 0, so state restarts at 0 before the tag below and before the next
            // string.
            state = sum ^ sum;
            String tag = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(sum, 5) - mix ^ state) & 0x1f);
            Integer cur = out.get(tag);
            out.put(tag, cur == null ? 1 : 1 + cur);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a new int. Four rounds mix the input into sum, a two-bit
     * selector may reset mix, and state is rebuilt from spread and masked terms.
     */
    public int[] mixIntsRotated(int[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int sum = 107537171;
        int mix = bitCount ^ 0x668e313;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = data[i];
            for (int j = 0; j < 4; j++) {
                int step = sum - (sum * v ^ Integer.rotateLeft(state, seed & 0x1f));
                sum = step + (step - seed ^ ((mix | seed) ^ mix & 0x6a));
            }
            // (sum - seed) & 3 is 0, 1, 2 or 3. A 0 leaves mix as it is, a 1 sets it to a rotation
            // of state, and 2 or 3 fall to the default update.
            switch (sum - seed & 3) {
                case 0: break;
                case 1: mix = Integer.rotateLeft(state, mix & 0x1f); break;
                default: mix -= (state ^ sum) - (mix >>> (mix & 0x1f)); break;
            }
            int spread = (Integer.lowestOneBit(sum) ^ mix) + (sum + v) * 959;
            int masked = mix ^ v;
            state = spread - masked ^ masked + Integer.rotateRight(mix, v & 0x1f);
            // sum - state - (sum - mix) is mix - state, so this XORs mix - state into sum.
            sum ^= sum - state - (sum - mix);
            out[i] = Integer.rotateLeft(sum, 30) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Scales the first 32 doubles by a factor in 1..128 divided by |mix| + 1. The popcount of each
     * value's low 32 bits feeds step, so the factor depends on the value.
     */
    public double[] scaleDoublesMixed(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int sum = 107536240;
        int mix = reverseBytes ^ 0x668df70;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            Integer.highestOneBit(seed);
            for (int j = 0; j < 2; j++) {
                sum -= (sum + state) * 515 + (Integer.highestOneBit(seed) ^ mix);
            }
            // ^ binds loosest, so step = bitCount(bits) ^ sum ^ (sum - seed), where bitCount gives
            // 0..32.
            int step = Integer.bitCount(bits) ^ sum ^ sum - seed;
            for (int round = 2; round >= 0; round--) {
                // A signed comparison on the wrapped difference state - seed.
                if (state - seed < 29) {
                    state ^= ((state | sum) ^ state & 0x256) + ((step | sum) ^ step & 0x324);
                } else {
                    state = Integer.bitCount(round) ^ step;
                }
            }
            mix = step + (state - seed + (step >> (seed & 0x1f)));
            state += Integer.rotateLeft(state, mix & 0x1f) + (state + sum) * 719;
            double scale = ((Integer.rotateLeft(sum, 26) ^ state ^ mix) & 0x7f) + 1.0;
            out[i] = values[i] * scale / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Encodes up to 64 characters, in reading order, into one printable character each in 32..95.
     * A two-bit selector from sum * step picks one of four updates per character.
     */
    public String encodeForward(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int sum = 107536958;
        int mix = bitCount ^ 0x668e23e;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            int step = state ^ sum + ch;
            // The product wraps, and & 3 keeps its two low bits, so one of cases 0 to 3 runs.
            switch (sum * step & 3) {
                case 0: sum += step + step - (step - sum); break;
                case 1: step += step << (mix & 0x1f) ^ Integer.rotateLeft(mix, sum & 0x1f); break;
                case 2: mix ^= Integer.rotateRight(sum, ch & 0x1f); break;
                case 3:
                    mix = sum - step;
                    mix ^= Integer.reverseBytes(step) ^ step;
                    break;
                default: sum -= Integer.rotateLeft(step, sum & 0x1f); break;
            }
            int[] parts = new int[2];
            sum ^= (seed | sum) ^ sum & 0x2b6;
            // mix ^ mix is 0, so the middle term is step ^ mix.
            state = step + (step ^ mix ^ (mix ^ mix)) - Integer.rotateLeft(sum, ch & 0x1f);
            mix ^= Integer.rotateLeft(state, sum & 0x1f);
            parts[0] = (state | mix) ^ state & 0x263;
            parts[1] = sum << (state & 0x1f);
            for (int j = 0; j < 2; j++) {
                mix = (parts[j] ^ state) - (mix - seed);
            }
            // Six bits plus 32 give a code point from space to underscore.
            out.append((char) (((Integer.rotateLeft(sum, 8) ^ state ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns min(64, max(0, n)) longs, with n also mixed into state. Each entry's high half is
     * (rotateLeft(acc, 22) + tweak) ^ state, and its low half is acc.
     */
    public List<Long> generateLongsMixed(int n) {
        int state = seed ^ n;
        int bitCount = Integer.bitCount(state);
        int acc = 107536644;
        int tweak = bitCount ^ 0x668e104;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            Integer.reverseBytes(tweak);
            for (int j = 0; j < 4; j++) {
                acc -= Integer.rotateLeft(tweak, tweak & 0x1f) + (acc << (acc & 0x1f));
            }
            for (int j = 0; j < 4; j++) {
                // & binds before ^, so the test is ((tweak | j) ^ (tweak & 0x394)) > state, a
                // signed comparison.
                if (((tweak | j) ^ tweak & 0x394) > state) {
                    state = acc << (seed & 0x1f);
                } else {
                    tweak ^= (tweak + j) * 449;
                }
            }
            int step = state + (state + acc ^ state * i);
            state = step - (step * i ^ ((step | acc) ^ step & 3));
            // The index sets the unsigned shift distance, so index i and index i - 32 shift acc by
            // the same amount.
            acc += acc >>> (i & 0x1f) ^ ((seed | state) ^ state & 0x45);
            out.add((long) (Integer.rotateLeft(acc, 22) + tweak ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Groups the first 32 ints into up to eight buckets keyed 0..7, storing v ^ mix. The TreeMap
     * returns keys in ascending order no matter when each was first used.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] in) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int sum = 107536861;
        int mix = reverseBytes ^ 0x668e1dd;
        int len = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = in[i];
            int step = sum ^ (mix << (sum & 0x1f)) + (mix ^ sum);
            int shift = mix & 0x1f;
            sum = step + ((mix | v) ^ mix & 0x3b5 ^ Integer.rotateLeft(step, shift));
            switch (Integer.rotateRight(sum, v & 0x1f) & 3) {
                case 0: mix = Integer.rotateRight(sum, shift); break;
                case 1: sum = mix - v + (sum >> shift); break;
                case 2: mix *= seed; break;
                case 3: mix = mix - v + (state - v); break;
                default: state += (sum + sum) * 995; break;
            }
            state -= sum ^ sum;
            // The sign bit is masked off before % 8, so the slot is always 0..7.
            int slot = ((Integer.rotateLeft(sum, 11) ^ state ^ mix) & 0x7fffffff) % 8;
            List<Integer> bucket = groups.get(slot);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(slot, bucket);
            }
            bucket.add(v ^ mix);
        }
        return groups;
    }

    /**
     * Keeps a running difference: starting from 0, each packed per-element value is subtracted. So
     * out[i] = -(v0 + ... + vi), wrapping on long overflow.
     */
    public long[] accumulateDiff(int[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int sum = 107536641;
        int mix = bitCount ^ 0x668e101;
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            mix = ((state | v) ^ state & 0x19b) - (mix ^ v);
            sum += mix - seed - (sum + seed) * 739;
            state ^= Integer.rotateRight(mix, seed & 0x1f) - (Integer.highestOneBit(seed) ^ state);
            for (int j = 0; j < 2; j++) {
                // Each pass multiplies state by the current sum and then advances sum, so the
                // second multiply uses the updated sum.
                state *= sum;
                sum += (mix + sum) * 311;
            }
            total -= (long) (Integer.rotateLeft(sum, 2) - mix ^ state) << 32 ^ sum & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) longs, with n also mixed into state. Each entry's high half is
     * (rotateLeft(acc, 13) + tweak) ^ state, and its low half is acc.
     */
    public List<Long> generateLongsBranched(int n) {
        int state = seed ^ n;
        int bitCount = Integer.bitCount(state);
        int acc = 107536823;
        int tweak = bitCount ^ 0x668e1b7;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            if ((seed ^ state) <= acc) {
                acc ^= (state + state) * 11 - (acc ^ i);
            } else {
                tweak = tweak * state ^ ((tweak | acc) ^ tweak & 0x24f);
            }
            int rotated = Integer.rotateLeft(state, state & 0x1f);
            state = rotated + ((acc | seed) ^ acc & 0x13e);
            int shift = i & 0x1f;
            acc ^= (acc >> shift) - (acc + state);
            // << binds before &, so the selector is (acc << (seed & 0x1f)) & 3. When seed & 0x1f
            // is 2 or more, those two bits are zero and case 0 runs.
            switch (acc << (seed & 0x1f) & 3) {
                case 0: state -= state ^ i; break;
                case 1: acc -= Integer.rotateLeft(state, seed & 0x1f); break;
                case 2: tweak = (state | seed) ^ state & 0x116; break;
                case 3: acc ^= Integer.rotateLeft(state, shift) ^ (state + tweak) * 203; break;
                default: acc ^= tweak - tweak; break;
            }
            int rot = tweak & 0x1f;
            int rotatedRight = Integer.rotateRight(acc, rot);
            tweak -= Integer.rotateLeft(acc, rot) ^ rotatedRight;
            // Packs (rotateLeft(acc, 13) + tweak) ^ state into the high half and acc's unsigned
            // bits into the low half.
            out.add((long) (Integer.rotateLeft(acc, 13) + tweak ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }
}
