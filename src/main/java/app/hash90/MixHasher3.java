/*
 * Turns strings, number arrays, int matrices and string maps into results that are repeatable for
 * a given seed: printable strings, split pieces, sorted or transformed arrays, packed longs,
 * counts and re-keyed maps. Each method starts its local mixing variables from the public seed
 * field and its own constants, then folds each input element into them in a fixed order. The
 * result therefore depends only on the arguments and seed, and for mixInt also on what HashMixer5
 * returns. No method assigns a field, so calls can be made in any order and do not affect one
 * another. Inputs are capped: strings at 64 characters, arrays at 32 elements, matrices at 16 rows
 * by 16 columns, and list counts at 64.
 */
package app.hash90;

import app.hash144.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher3 {
    /**
     * Every method reads this as its starting point. Changing it between calls changes all later
     * outputs, while values already returned stay as they were.
     */
    public int seed = 706761;
    public final long magic;

    public MixHasher3() {
        magic = 295010723L;
    }

    /**
     * Maps the first 64 characters of input, read from back to front, to one printable character
     * each. Null and empty input both yield an empty string.
     */
    public String printableString(final String input) {
        int state = seed;
        int mix = 0x11958370 ^ Integer.bitCount(state);

        var cleanInput = (input == null) ? "" : input;
        final int maxLen = Math.min(cleanInput.length(), 64);

        var sb = new StringBuilder();

        for (int i = 0; i < maxLen; i++) {
            // Reading runs backwards over the truncated prefix, so for a 70-character input the
            // first output character comes from index 63, not from the last character.
            final char ch = cleanInput.charAt(maxLen - 1 - i);
            final int rotated = Integer.rotateRight(mix, mix & 0x1f);
            mix ^= state >>> (state & 0x1f);
            // state and mix are updated from each other alone and never from ch. Their sequence is
            // therefore fixed by seed, and output character i depends only on its own input
            // character and its position i.
            state -= ((rotated ^ rotated * mix) + state) * 815 ^ (Integer.bitCount(state) ^ mix);

            // Maps each character into the printable range 32..95.
            sb.append((char) (((Integer.rotateLeft(ch + mix ^ mix * ch, 28) - mix ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Splits the first 64 characters, read back to front, into consecutive pieces whose ends are
     * chosen by the mixing state. Joining the returned pieces gives that reversed prefix back.
     * Null or empty input returns an empty array.
     */
    public String[] chunkStringReversed(final String input) {
        int state = seed;
        int acc = 295011677;
        int mix = Integer.bitCount(state) ^ 0x1195855d;

        var cleanInput = (input == null) ? "" : input;
        final int maxLen = Math.min(cleanInput.length(), 64);

        List<String> out = new ArrayList<>();
        var cur = new StringBuilder();

        for (int i = 0; i < maxLen; i++) {
            // For a 70-character input only indices 0..63 are used, starting at 63, so the
            // truncation happens before the reversal.
            final char ch = cleanInput.charAt(maxLen - 1 - i);

            final int base = state ^ (state ^ mix);
            // These three rounds change only acc, which then drives both the branch choice and the
            // boundary test further down.
            for (int k = 0; k < 3; k++) {
                if (acc * k > 3) {
                    acc += (acc ^ acc) - (Integer.reverseBytes(seed) ^ mix);
                } else {
                    acc ^= (acc | k) ^ acc & 0x18;
                }
            }

            final int shift = mix & 0x1f;
            final int folded = base - (base >>> shift ^ (mix ^ ch));
            state = folded - folded * mix;

            // The low two bits of a rotation of mix give a value 0..3, and each value picks one
            // way to compute nextEntropy. Only the last way also changes mix before the combine
            // below.
            final int branch = Integer.rotateRight(mix, acc & 0x1f) & 3;
            final int nextEntropy;
            if (branch == 0) {
                nextEntropy = mix + (Integer.rotateRight(mix, shift) ^ Integer.rotateLeft(mix, seed & 0x1f));
            } else if (branch == 1) {
                nextEntropy = mix - ((mix | acc) ^ mix & 0x340);
            } else if (branch == 2) {
                nextEntropy = state - acc;
            } else {
                mix ^= Integer.reverseBytes(acc);
                nextEntropy = mix + (state << (state & 0x1f));
            }

            // Java precedence groups this as nextEntropy ^ ((state + state) - (nextEntropy + acc)
            // * 857), because + and - bind tighter than ^.
            mix = nextEntropy ^ state + state - (nextEntropy + acc) * 857;
            cur.append(ch);

            // A piece closes when the low two bits are 00. The character was appended first, so a
            // closed piece always holds at least one character.
            final int boundary = (Integer.rotateLeft(acc, 10) - mix ^ state) & 3;
            if (boundary == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Adds the characters left after the last boundary. The check is skipped when the final
        // character closed a piece, which keeps empty strings out of the result.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Mixes one int with seed through three conditional rounds and a final fold, with no
     * dependence on anything but value and seed.
     */
    public int mixSmall(final int value) {
        int state = seed ^ value;
        final int start = Integer.reverseBytes(state) ^ 0x11958454;
        int mix = start ^ (Integer.reverseBytes(start) ^ start);

        for (int i = 0; i < 3; i++) {
            // mix * mix can overflow and the comparison is signed, so either branch can run. Both
            // state and mix change between rounds, so the choice can differ from round to round.
            if (mix * mix > state) {
                // The arithmetic shift >> copies state's sign bit into the vacated high bits,
                // unlike the >>> used later in the return.
                state ^= (state >> (value & 0x1f)) + Integer.rotateLeft(state, seed & 0x1f);
            } else {
                mix -= ((state | 0x11958454) ^ state & 0x155) - (mix ^ state);
            }
        }

        final int product = state * mix;
        // A signed comparison, so any negative or wrapped product also takes the first branch.
        if (product <= 19) {
            mix = (mix + 295011412) * 615;
        } else {
            state += product ^ Integer.rotateRight(295011412, 0);
        }

        // Precedence gives (rotateLeft(...) - mix) ^ state. The unsigned shift by value & 0x1f
        // fills with zeros, so a negative mix does not spread its sign into that term.
        return Integer.rotateLeft(295011412 + (Integer.reverse(mix) ^ state) - (mix >>> (value & 0x1f)), 20) - mix ^ state;
    }

    /**
     * Produces min(max(count, 0), 64) longs, each packing a derived high word over acc in the low
     * word. count is XORed into the starting state, so lists for two counts are not guaranteed to
     * share a prefix.
     */
    public List<Long> mixLongList(final int count) {
        int state = seed ^ count;
        int acc = 295011430;
        int mix = Integer.reverseBytes(state) ^ 0x11958466;

        List<Long> out = new ArrayList<>();
        // A negative count gives an empty list rather than a negative loop bound.
        final int safeCount = Math.max(0, count);
        final int len = Math.min(64, safeCount);

        for (int i = 0; i < len; i++) {
            // idx runs from len - 1 down to 0 and feeds both the state update and folded, so
            // position i is mixed differently for different counts.
            final int idx = len - 1 - i;

            // The shift binds tighter than &, so this is (mix >> (mix & 0x1f)) & 3, one of four
            // cases.
            final int branch = mix >> (mix & 0x1f) & 3;
            if (branch == 0) {
                state ^= Integer.rotateLeft(mix, acc & 0x1f) ^ (mix ^ state);
            } else if (branch == 1) {
                mix += seed ^ acc ^ state >>> (seed & 0x1f);
            } else if (branch == 2) {
                state -= acc >>> (state & 0x1f) ^ mix * acc;
            } else {
                acc ^= state * mix;
            }

            state -= state * idx - (mix - mix);
            final int folded = acc + ((idx | acc) ^ acc & 0x198);
            mix ^= mix ^ folded ^ (folded ^ folded);

            final int next;
            // & binds tighter than ^, so the test is ((folded | state) ^ (folded & 0x318)) < 28.
            // Because the comparison is signed, any negative value passes.
            if (((folded | state) ^ folded & 0x318) < 28) {
                mix = mix + state ^ (state + folded) * 211;
                next = folded ^ (mix * state ^ state - state);
            } else {
                next = (mix ^ state) + (state - state);
            }

            acc = next ^ (Integer.bitCount(seed) ^ next);

            // The long is (high << 32) ^ (acc & 0xffffffffL). The mask stops acc from
            // sign-extending into the high word: for acc = -1 the low word is 0xffffffff and the
            // high word is left as computed, whereas without the mask all 32 high bits would be
            // flipped.
            out.add((long) (Integer.rotateLeft(acc, 22) + mix ^ state) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    /**
     * Gives the same output shape as mixLongList, up to 64 longs with a non-negative count, but
     * each round folds the index i into acc. It then picks one of three updates from the low two
     * bits of state ^ acc, with values 2 and 3 sharing the last update.
     */
    public List<Long> longListAlt(final int count) {
        int state = seed ^ count;
        int acc = 295011255;
        int mix = Integer.reverseBytes(state) ^ 0x119583b7;

        List<Long> result = new ArrayList<>();
        final int len = Math.min(64, Math.max(0, count));

        for (int i = 0; i < len; i++) {
            final int scaled = (state + acc) * 525;
            // Precedence makes this (acc + i) ^ (scaled + seed), so the index enters before the
            // XOR.
            acc = acc + i ^ scaled + seed;
            state = scaled ^ mix * scaled;

            final int mode = (state ^ acc) & 3;

            if (mode == 0) {
                acc += Integer.rotateRight(acc, mix & 0x1f) ^ seed + acc;
            } else if (mode == 1) {
                mix -= state * acc + ((state | acc) ^ state & 0x292);
            } else {
                acc += ((seed | acc) ^ acc & 0xe2) + ((mix | mix) ^ mix & 0x247);
            }

            // Packed as in mixLongList, with acc masked into the low word and the derived value
            // shifted into the high word.
            result.add((long) (Integer.rotateLeft(acc, 1) - mix ^ state) << 32 ^ acc & 0xffffffffL);
        }

        return result;
    }

    /**
     * Copies a map into a new insertion-ordered map whose keys become prefix + original key + a
     * hex suffix. The suffix comes from the key's hashCode and the running state, and values are
     * copied as strings.
     */
    public Map<String, String> prefixMapKeysA(final Map<String, String> input, final String prefix) {
        int state = seed;
        int acc = 295010881;
        int mix = Integer.bitCount(state) ^ 0x11958241;

        Map<String, String> out = new LinkedHashMap<>();

        // A null map gives an empty map, never null.
        if (input == null) {
            return out;
        }

        var p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so such a key is renamed
            // rather than rejected. The same happens to null values in the put below.
            var keyStr = String.valueOf(e.getKey());
            final int kh = keyStr.hashCode();

            final int base = state + (acc + acc);
            final int spread = base + ((acc >> (base & 0x1f)) - ((acc | base) ^ acc & 0xa5));
            final int rotated = mix + Integer.rotateLeft(spread, acc & 0x1f);
            // When rotating spread by seed & 0x1f leaves it unchanged, for example when that shift
            // amount is 0, the byte-reversed key hash is used in place of spread * rotated.
            final int lol = (Integer.rotateRight(spread, seed & 0x1f) != spread ? spread * rotated : Integer.reverseBytes(kh)) ^ rotated;

            for (int i = 0; i < 2; i++) {
                if (acc - seed > lol) {
                    acc += Integer.reverse(lol) ^ acc;
                } else {
                    Integer.rotateLeft(lol, lol & 0x1f);
                }
            }

            // state and mix carry over to the next entry, so a key's suffix depends on every entry
            // before it in the input's iteration order.
            state = (kh + acc) * 309;
            mix = lol + ((lol ^ state) + (acc + state));

            // toHexString writes the int as 1 to 8 unsigned lowercase digits, so 255 becomes "ff"
            // and -1 becomes "ffffffff".
            var newKey = p + keyStr + Integer.toHexString(Integer.rotateLeft(acc, 16) + mix ^ state);

            // Two entries can produce the same new key, for example key "a" with suffix "1b" and
            // key "a1" with suffix "b". put then keeps a single entry holding the later value, so
            // the result can be smaller than the input.
            out.put(newKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Combines two ints and seed into one. left also enters directly through nl, so swapping left
     * and right can change the result even though both are first joined by XOR.
     */
    public int mixSeeded(final int left, final int right) {
        final int mixed = right ^ left ^ seed;
        Integer.reverseBytes(mixed);
        final int state = seed;
        int acc = 295010736;
        final int mix = (state | 0x119581b0) ^ 0x90;

        for (int i = 0; i < 4; i++) {
            acc = (mix - mixed) * mixed ^ (seed + mix) * 203;
        }

        final int nl = (left + mixed) * 17 + (Integer.reverseBytes(mixed) ^ mix) ^ acc;

        // Groups as (rotateLeft(nl, 30) + (mix - (nl + nl) * 635)) ^ mixed, so the XOR with mixed
        // is the last step.
        return Integer.rotateLeft(nl, 30) + (mix - (nl + nl) * 635) ^ mixed;
    }

    /**
     * Same contract as prefixMapKeysA, with a different per-entry mixing: keys become prefix + key
     * + hex suffix, values become strings, insertion order is kept, and null input gives an empty
     * map.
     */
    public Map<String, String> prefixMapKeysB(final Map<String, String> input, final String prefix) {
        int state = seed;
        int acc = 295010729;
        int mix = Integer.bitCount(state) ^ 0x119581a9;

        Map<String, String> out = new LinkedHashMap<>();

        if (input == null) {
            return out;
        }

        var p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            var keyStr = String.valueOf(e.getKey());
            final int kh = keyStr.hashCode();

            // These rounds read only acc and mix, so the key first reaches the state through kh in
            // the acc update below.
            for (int i = 0; i < 3; i++) {
                acc = Integer.rotateRight(acc, acc & 0x1f) - (mix - acc);
                mix ^= (Integer.bitCount(acc) ^ mix) - (mix + mix) * 167;
            }

            Integer.rotateLeft(mix, seed & 0x1f);
            for (int i = 0; i < 2; i++) {
                state ^= acc + state + (state + state);
            }

            // kh & 0x1f picks the left-shift distance of mix, so keys whose hashes share their low
            // five bits shift by the same amount.
            acc -= (mix << (kh & 0x1f)) - (mix + state) * 867;
            state = state + (state >>> (seed & 0x1f)) ^ (Integer.reverseBytes(seed) ^ mix);

            var newKey = p + keyStr + Integer.toHexString(Integer.rotateLeft(acc, 18) - mix ^ state);

            out.put(newKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Splits the first 64 characters, in their original order, into pieces at points chosen by the
     * mixing state. Joining the pieces gives the truncated input back, and null or empty input
     * gives an empty list.
     */
    public List<String> chunkString(final String input) {
        int state = seed;
        int acc = 295010845;
        int mix = Integer.reverseBytes(state) ^ 0x1195821d;

        var in = (input == null) ? "" : input;
        final int maxLen = Math.min(in.length(), 64);

        List<String> out = new ArrayList<>();
        var cur = new StringBuilder();

        for (int i = 0; i < maxLen; i++) {
            final char ch = in.charAt(i);

            final int base = mix + (mix + acc);
            Integer.rotateLeft(state, ch & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Four rounds of acc updates per character. Each round uses the current acc for
                // its rotation distance, so the rounds do not commute.
                acc -= (acc + state) * 809 + Integer.rotateRight(state, acc & 0x1f);
            }

            acc -= state ^ base;
            state = state + ((acc << (acc & 0x1f)) - (Integer.reverseBytes(base) ^ acc)) ^ seed + acc - (acc + ch) * 807;
            mix = base + ((acc | ch) ^ acc & 0x2b8);

            cur.append(ch);

            // A piece closes when the low two bits are 00. As in chunkStringReversed, the
            // character is appended first, so no piece is empty.
            final int boundary = (Integer.rotateLeft(acc, 12) - mix ^ state) & 3;
            if (boundary == 0) {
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
     * Splits the first 64 characters, read back to front, into pieces and returns them as an
     * array. The joined pieces equal that reversed prefix.
     */
    public String[] splitReversed(final String input) {
        int acc = 295011571;
        int mix = Integer.reverseBytes(seed) ^ 0x119584f3;

        var in = (input == null) ? "" : input;
        final int maxLen = Math.min(in.length(), 64);

        List<String> out = new ArrayList<>();
        var cur = new StringBuilder();

        for (int i = 0; i < maxLen; i++) {
            final char ch = in.charAt(maxLen - 1 - i);

            mix ^= (acc + acc) * 923;
            int scaled = (seed + acc) * 949;

            // Precedence gives (mix + acc) & 3, and the value 3 shares the last branch with 2.
            final int branch = mix + acc & 3;
            if (branch == 0) {
                mix += (scaled + scaled) * 937;
            } else if (branch == 1) {
                // scaled is recreated each iteration, so this assignment only affects the boundary
                // test of this character.
                scaled = mix ^ acc;
            } else {
                acc = scaled + scaled;
            }

            cur.append(ch);

            // Masking with 2 leaves 0 or 2, so only bit 1 decides whether a piece closes here.
            final int boundary = (Integer.rotateLeft(acc, 11) + mix ^ scaled) & 2;
            if (boundary == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[0]);
    }

    /**
     * Runs value through a fresh HashMixer5's mixInt, then mixes that hash with seed in
     * straight-line steps. The result is only as repeatable as that call.
     */
    public int mixInt(final int value) {
        final int hashed = new HashMixer5().mixInt(value);
        final int state = seed ^ hashed;
        final int mix = Integer.bitCount(state) ^ 0x119581ef;
        final int spread = 295010799 + Integer.rotateRight(295010799, 15) - (Integer.highestOneBit(mix) ^ state);
        final int offset = Integer.rotateRight(mix, spread & 0x1f) + (mix ^ spread);
        int acc = spread - (spread * state - (hashed + state) * 935);
        // Integer.lowestOneBit(1) is 1, so base is state - (1 ^ acc).
        final int base = state - (Integer.lowestOneBit(1) ^ acc);
        final int step = base + offset;

        // Three subtractions of the same step equal acc - 3 * step under int wraparound.
        for (int i = 0; i < 3; i++) {
            acc -= step;
        }

        return Integer.rotateLeft(acc, 25) - offset ^ base;
    }

    /**
     * Folds up to 32 longs into one packed long. A longer array contributes only its first 32
     * elements, visited from index 31 down to 0. Null or empty input returns the packing of the
     * starting state.
     */
    public long mixLongsA(final long[] arr) {
        int state = seed;
        int acc = 295011440;
        int mix = Integer.reverse(state) ^ 0x11958470;

        var n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            final long v = arr[n - 1 - i];
            // Folds the 64-bit value to 32 bits by XORing its halves, so 0x0000000100000002L gives
            // vh = 3.
            final int vh = (int) (v ^ (v >>> 32));

            state += state * vh + (seed + acc) * 365;
            final int swapped = Integer.reverseBytes(acc) ^ acc;
            int next = acc ^ swapped - (acc - seed);

            // Two low bits select the update, with values 2 and 3 sharing the last branch.
            final int sel = (state ^ seed) & 3;
            if (sel == 0) {
                state -= seed * mix - next * vh;
            } else if (sel == 1) {
                next -= next + vh;
            } else {
                state -= (mix ^ vh) + ((next | state) ^ next & 0x322);
            }

            acc = next ^ vh * mix;

            for (int k = 0; k < 2; k++) {
                // state and mix stay fixed inside this loop and the subtracted term does not read
                // acc, so acc drops by the same amount twice.
                acc -= (mix ^ mix) == state ? (seed + state) * 869 : (state >>> (mix & 0x1f)) + (mix - state);
            }
        }

        return (long) (Integer.rotateLeft(acc, 12) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives two positive longs from a, b and a mixed state, takes their greatest common divisor
     * with Euclid's algorithm, and XORs that with more of the state.
     */
    public long gcdMix(final int a, final int b) {
        final int mixed = a ^ b ^ seed;
        int acc = 295010958;
        final int mix = Integer.reverseBytes(mixed) ^ 0x1195828e ^ mixed + mixed;

        for (int i = 0; i < 4; i++) {
            // & binds tighter than ^, so this is ((mixed | seed) ^ (mixed & 0xa3)) >= 2. mixed and
            // seed are fixed here, so all four rounds take the same branch.
            if (((mixed | seed) ^ mixed & 0xa3) >= 2) {
                acc -= seed ^ acc ^ ((mixed | seed) ^ mixed & 0xd2);
            } else {
                acc = acc & 0x140 ^ (acc | mix);
            }
        }

        final int folded;
        if (Integer.rotateLeft(mix, a & 0x1f) == a) {
            folded = mixed ^ seed + acc;
            acc ^= Integer.rotateRight(mix, acc & 0x1f);
        } else {
            folded = mixed ^ (acc + mixed) * 119;
        }

        final int hi = acc - (mix ^ a);
        final int lo = (mix << (seed & 0x1f)) - (folded ^ Integer.reverseBytes(mix));

        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of a
        // negative value. Adding a byte 0..255 plus 1 keeps x and y at least 1, so the first
        // modulo never divides by zero.
        long x = Math.abs((long) a) + (lo & 0xff) + 1L;
        long y = Math.abs((long) b) + (hi & 0xff) + 1L;

        // Euclid's algorithm
        while (y != 0) {
            // For x = 16 and y = 19, (x, y) goes through (19, 16), (16, 3), (3, 1) and (1, 0),
            // leaving x = 1.
            long t = y;
            y = x % y;
            x = t;
        }

        // The int expression is sign-extended to long before the XOR, so a negative value flips
        // all 32 high bits of the gcd.
        return x ^ (Integer.rotateLeft(hi, 6) ^ lo ^ mix);
    }

    /**
     * Returns a new array with each of the first 32 values scaled by a factor 1..128 over a
     * divisor of at least 1, both taken from the mixing state. The input array is not written, and
     * null gives an empty array.
     */
    public double[] scaleDoublesA(final double[] arr) {
        int state = seed;
        int acc = 295011157;
        int mix = Integer.reverseBytes(state) ^ 0x11958355;

        var n = (arr == null) ? 0 : Math.min(arr.length, 32);
        var out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the raw IEEE 754 pattern reach the mixing. For 1.0 and 2.0
            // those bits are all zero, so such values differ only in the high half, which is
            // ignored here.
            final int bits = (int) Double.doubleToLongBits(arr[i]);

            for (int k = 3; k > 0; k--) {
                // The arithmetic shift keeps acc's sign, and the comparison is signed, so negative
                // acc values usually fall to the else branch.
                if (acc >> (acc & 0x1f) >= mix) {
                    acc -= acc - bits;
                } else {
                    mix -= Integer.reverseBytes(state) ^ acc ^ acc - acc;
                }
            }

            int next = (acc + acc) * 875 + Integer.rotateRight(state, mix & 0x1f);

            final int sel = (next ^ state) & 3;
            if (sel == 0) {
                acc += ((seed | acc) ^ acc & 0xe4) + (next + next);
            } else if (sel == 1) {
                next -= Integer.rotateRight(state, next & 0x1f) ^ ((state | state) ^ state & 0x15e);
            } else {
                next ^= Integer.highestOneBit(seed) ^ next;
            }

            state = (state + state) * 703;
            mix = next - (bits + state) * 503;

            // The mask leaves 0..127, so the multiplier factorBase + 1.0 is 1..128.
            final double factorBase = (Integer.rotateLeft(acc, 25) - mix ^ state) & 0x7f;
            // Math.abs on a double avoids the int overflow of Math.abs(Integer.MIN_VALUE), so the
            // divisor is at least 1. For arr[i] = 2.0, factorBase = 3 and mix = -7 the result is 2
            // * 4 / 8 = 1.0. NaN stays NaN and zero keeps its sign.
            out[i] = arr[i] * (factorBase + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Same output rule as scaleDoublesA, with a different state update per element: the value
     * times 1..128 over |mix| + 1, on the first 32 entries.
     */
    public double[] scaleDoublesB(final double[] arr) {
        int state = seed;
        int acc = 295011221;
        int mix = Integer.bitCount(state) ^ 0x11958395;

        var n = (arr == null) ? 0 : Math.min(arr.length, 32);
        var out = new double[n];

        for (int i = 0; i < n; i++) {
            final int bits = (int) Double.doubleToLongBits(arr[i]);

            acc ^= state * bits ^ Integer.rotateLeft(state, state & 0x1f);
            final int scaled = (state + acc) * 105 ^ state - seed;
            final int shift = mix & 0x1f;
            state = scaled + ((seed + scaled) * 293 - Integer.rotateRight(mix, shift)) - Integer.rotateRight(acc, acc & 0x1f);

            // Precedence gives (state + acc) & 3, and each of the four values has its own update.
            final int sel = state + acc & 3;
            if (sel == 0) {
                mix += (bits ^ acc) + (seed + acc) * 689;
            } else if (sel == 1) {
                mix += Integer.rotateLeft(state, shift) - Integer.rotateLeft(state, bits & 0x1f);
            } else if (sel == 2) {
                acc ^= Integer.bitCount(bits) ^ acc ^ seed + mix;
            } else {
                state ^= acc * mix - (Integer.reverse(acc) ^ acc);
            }

            // A 7-bit factor, as in scaleDoublesA, but rotation 23 and addition of mix give a
            // different mapping.
            final double factorBase = (Integer.rotateLeft(acc, 23) + mix ^ state) & 0x7f;
            out[i] = arr[i] * (factorBase + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Same output rule as scaleDoublesA and scaleDoublesB, using the third state update.
     */
    public double[] scaleDoublesC(final double[] arr) {
        int state = seed;
        int acc = 295011226;
        int mix = Integer.bitCount(state) ^ 0x1195839a;

        var n = (arr == null) ? 0 : Math.min(arr.length, 32);
        var out = new double[n];

        for (int i = 0; i < n; i++) {
            final int bits = (int) Double.doubleToLongBits(arr[i]);

            final int next = state - (bits + mix) * 819;
            mix = mix + acc ^ acc - mix;
            acc -= next ^ mix;
            state = next + ((mix << (mix & 0x1f)) + (acc + mix) * 545);

            // k is 0, 1, 2, so state is shifted right by 0, then 1, then 2 bits, a total unsigned
            // shift of 3.
            for (int k = 0; k < 3; k++) {
                mix -= mix << (seed & 0x1f);
                state >>>= k & 0x1f;
            }

            // Here the factor XORs all three variables directly rather than adding or subtracting
            // mix.
            final double factorBase = (Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x7f;
            out[i] = arr[i] * (factorBase + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Splits the first 64 characters, in order, into pieces. A single bit of the state decides
     * each boundary, and the array of pieces joins back to the truncated input.
     */
    public String[] splitTokens(final String input) {
        int state = seed;
        int acc = 295011017;
        int mix = Integer.reverseBytes(state) ^ 0x119582c9;

        var in = (input == null) ? "" : input;
        final int maxLen = Math.min(in.length(), 64);

        List<String> out = new ArrayList<>();
        var cur = new StringBuilder();

        for (int i = 0; i < maxLen; i++) {
            final char ch = in.charAt(i);

            final int base = state - (state - seed);
            final int spread = mix + ((mix ^ ch) + Integer.rotateRight(base, mix & 0x1f));
            acc ^= (acc >>> (base & 0x1f)) - (spread + spread);
            state = base - ((Integer.reverseBytes(ch) ^ spread) - (base + acc) * 237);

            for (int k = 0; k < 2; k++) {
                // state ^ (state ^ acc) equals acc, so each round first sets state to acc before
                // acc is updated from it.
                state ^= state ^ acc;
                acc ^= Integer.reverse(seed) ^ state ^ ((seed | acc) ^ acc & 0x280);
            }

            // Two shift sources built from acc and spread. Each adds state shifted right
            // arithmetically by one of them, in a fixed order.
            int[] block = new int[] {acc - seed, spread >> (state & 0x1f)};
            for (int k = 0; k < 2; k++) {
                state += state >> (block[k] & 0x1f);
            }

            mix = spread ^ ((acc | ch) ^ acc & 0x3db);

            cur.append(ch);

            // Masking with 1 gives 0 or 1, so each character can close a piece.
            final int boundary = (Integer.rotateLeft(acc, 8) - mix ^ state) & 1;
            if (boundary == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[0]);
    }

    /**
     * Counts the first 32 tokens under keys made from the trimmed token plus a hex tag from the
     * running state. Keys keep first-seen order. The same token can land under different keys, and
     * two tokens can share a key.
     */
    public Map<String, Integer> countTokens(final String[] tokens) {
        int acc = 295010846;
        int mix = Integer.reverse(seed) ^ 0x1195821e;

        var n = (tokens == null) ? 0 : Math.min(tokens.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            var t = tokens[i];
            // A null token hashes as 0 and is keyed as an empty string plus its tag.
            final int th = (t == null) ? 0 : t.hashCode();

            final int shift = th & 0x1f;
            final int shifted = acc << shift;
            final int accShift = acc & 0x1f;
            int folded = Integer.rotateRight(shifted, accShift) + (shifted + shifted);
            // Rotation keeps the bits, so this signed comparison only checks whether the rotated
            // value ranks below the original.
            if (Integer.rotateRight(folded, accShift) < folded) {
                mix += (acc + acc) * 415;
                acc -= Integer.rotateLeft(acc, mix & 0x1f);
            } else {
                folded -= mix * mix ^ folded - th;
            }

            // Multiply first, then mask, so x is 0..3.
            final int x = mix * th & 3;
            if (x == 0) {
                acc ^= Integer.reverse(th) ^ folded ^ (Integer.reverse(mix) ^ acc);
            } else if (x == 1) {
                mix -= folded + mix;
            } else if (x == 2) {
                folded ^= seed + mix;
            } else if (x == 3) {
                folded ^= acc * th;
            } else {
                mix -= Integer.rotateLeft(acc, mix & 0x1f) ^ Integer.rotateLeft(folded, seed & 0x1f);
            }

            mix += acc >> (seed & 0x1f);
            acc ^= folded - th - (acc >>> shift);

            // The tag is the low five bits in hex, "0" through "1f". A value of 26 gives "1a", so
            // the token " ab " becomes the key "ab1a".
            var resultKey = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 24) + mix ^ folded) & 0x1f);
            // getOrDefault starts a new key at 0, so its first occurrence stores 1.
            counts.put(resultKey, counts.getOrDefault(resultKey, 0) + 1);
        }

        return counts;
    }

    /**
     * Mixes one int with seed: a mode-dependent tweak, then four derived seeds folded into base in
     * order.
     */
    public int mixIntB(final int value) {
        int state = seed ^ value;
        int acc = 295011193;
        final int mix = Integer.bitCount(state) ^ 0x11958379;

        // XOR with lowestOneBit clears the lowest set bit. For state = 6, binary 110, that leaves
        // 4, so mode is 0.
        var mode = (Integer.lowestOneBit(state) ^ state) & 3;
        if (mode == 0) {
            Integer.reverse(mix);
        } else if (mode == 1) {
            state ^= Integer.reverseBytes(295011193) ^ 0x11958379;
        } else if (mode != 2 && mode != 3) {
            acc = 295011193 + ((mix + mix) * 903 ^ (Integer.bitCount(mix) ^ mix));
        }

        // Four values derived from base and spread. The loop below folds them in index order, each
        // through its lowest set bit.
        var seeds = new int[4];
        final int rotated = Integer.rotateRight(state, acc & 0x1f);
        final int shift = rotated & 0x1f;
        int base = Integer.rotateLeft(state, shift) - (rotated << shift);
        final int spread = (base + value) * 441 + Integer.rotateLeft(rotated, value & 0x1f);
        seeds[0] = Integer.bitCount(acc) ^ spread;
        seeds[1] = base >>> (seed & 0x1f);
        seeds[2] = (seed | base) ^ base & 0x379;
        seeds[3] = base * spread;

        for (int i = 0; i < 4; i++) {
            base += ((base | acc) ^ base & 0x282) + (Integer.lowestOneBit(seeds[i]) ^ spread);
        }

        return Integer.rotateLeft(acc, 1) - spread ^ base;
    }

    /**
     * Runs one round per element of the first 32, last first, and returns the packed state as in
     * mixLongsA. Null or empty input returns the packing of the starting values.
     */
    public long mixLongsB(final long[] arr) {
        int state = seed;
        int acc = 295011594;
        int mix = Integer.reverse(state) ^ 0x1195850a;

        var n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            final long value = arr[n - 1 - i];

            mix ^= mix >>> (state & 0x1f) ^ mix + state;

            for (int k = 0; k < 3; k++) {
                // k goes 0, 1, 2 here and m goes 3 down to 0 below, so seven signed comparisons
                // decide, step by step, whether state, acc or mix changes.
                if (state - acc < k) {
                    state ^= state + state;
                } else {
                    acc ^= (mix | mix) ^ mix & 0x10a;
                }
            }

            for (int m = 3; m >= 0; m--) {
                if (state - seed > m) {
                    acc ^= (Integer.bitCount(seed) ^ mix) - (mix - state);
                } else {
                    mix += mix >> (mix & 0x1f);
                }
            }

            acc -= mix * mix;
            state += (state << (state & 0x1f)) + (state << (mix & 0x1f));
        }

        // High word from acc, mix and state, with acc masked into the low word.
        return (long) (Integer.rotateLeft(acc, 24) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Spreads the first 32 ints, taken last first, into up to 8 buckets chosen by the mixing
     * state. Each bucket stores v ^ mix, not v itself.
     */
    public Map<Integer, List<Integer>> bucketByRemainder(final int[] arr) {
        int state = seed;
        int acc = 295011496;
        final int mix = Integer.reverseBytes(state) ^ 0x119584a8;

        var n = (arr == null) ? 0 : Math.min(arr.length, 32);

        // TreeMap returns the keys in ascending order. A bucket that receives no value is absent
        // rather than empty.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            final int v = arr[n - 1 - i];

            int next = acc + (acc << (state & 0x1f));
            if ((seed ^ state) >= state) {
                next = next - ((Integer.bitCount(state) ^ next) - (mix - v)) - state * state;
            } else {
                state = Integer.rotateRight(next, v & 0x1f);
            }

            state -= mix + next;
            acc = next - state - ((seed | state) ^ state & 0xb5);

            // Clearing the sign bit makes the value non-negative, so % 8 gives 0..7. A masked
            // value of 21 goes to bucket 5.
            var key = ((Integer.rotateLeft(acc, 10) - mix ^ state) & 0x7fffffff) % 8;

            var list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }

            // mix is final, so every value stored in one call is XORed with the same number. Lists
            // keep insertion order, which is the reverse of the array order.
            list.add(v ^ mix);
        }

        return buckets;
    }

    /**
     * Returns the last position among the first 32 whose derived value equals target, or -1 when
     * none does or arr is null or empty. It compares derived values, not the array elements.
     */
    public int findIndex(final int[] arr, final int target) {
        int state = seed ^ target;
        int acc = 295011161;
        int mix = Integer.reverseBytes(state) ^ 0x11958359;

        var n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            final int v = arr[i];

            if ((state ^ acc) > state) {
                mix -= mix - mix + (acc - mix);
            } else {
                state ^= Integer.rotateRight(acc, acc & 0x1f) + (mix >>> (mix & 0x1f));
            }
            final int folded = acc ^ ((seed | acc) ^ acc & 0x321);
            final int next = mix - (Integer.reverse(folded) ^ mix);
            mix = next - ((next | v) ^ next & 0x34a);
            acc = folded - (v * folded + Integer.rotateRight(mix, folded & 0x1f));
            state = mix * mix - (state + mix) * 619;

            // A later match overwrites idx, so duplicates report the highest index.
            if ((Integer.rotateLeft(acc, 9) + mix ^ state) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Produces one byte per element of the first 32, mixed with key and seed, and leaves the input
     * untouched. Null gives an empty array.
     */
    public byte[] transformBytes(final byte[] arr, final int key) {
        int state = key ^ seed;
        int acc = 295011522;
        int mix = Integer.reverseBytes(state) ^ 0x119584c2;

        var n = (arr == null) ? 0 : Math.min(arr.length, 32);
        var out = new byte[n];

        for (int i = 0; i < n; i++) {
            // A byte widens with sign extension, so the byte -1 takes part as the int -1, not 255.
            final byte value = arr[i];
            if ((state ^ value) == mix) {
                Integer.highestOneBit(value);
                mix += Integer.reverse(seed) ^ acc;
            } else {
                Integer.highestOneBit(state);
            }

            state = mix * mix + (acc + acc) * 411;

            final int sel = state - state & 3;
            if (sel == 0) {
                acc = mix - seed;
                acc -= state * mix;
            } else if (sel == 1) {
                mix ^= acc ^ mix;
            } else {
                acc -= (state << (value & 0x1f)) - (Integer.bitCount(state) ^ acc);
            }

            acc += mix ^ acc;
            mix += value ^ state;
            // The cast keeps only the low 8 bits of the derived int.
            out[i] = (byte) (Integer.rotateLeft(acc, 8) - mix ^ state);
        }

        return out;
    }

    /**
     * Maps the first 64 characters, in order, to printable characters 32..95. Each ch is XORed
     * into acc, which persists, so an output character depends on every earlier input character.
     */
    public String transformString(final String input) {
        int state = seed;
        int acc = 295011687;
        int mix = Integer.reverse(state) ^ 0x11958567;

        var in = (input == null) ? "" : input;
        final int maxLen = Math.min(in.length(), 64);

        var sb = new StringBuilder();

        for (int i = 0; i < maxLen; i++) {
            final char ch = in.charAt(i);

            // Precedence gives (acc + seed) & 3, and mode 0 leaves mix unchanged.
            final int mode = acc + seed & 3;
            if (mode == 1) {
                mix -= (mix + acc) * 679 - Integer.rotateRight(acc, mix & 0x1f);
            } else if (mode == 2) {
                Integer.rotateRight(acc, seed & 0x1f);
            } else if (mode == 3) {
                mix -= state * mix;
            }

            acc ^= ch;
            int spread = (seed + acc) * 937;
            for (int k = 0; k < 3; k++) {
                final int step;
                // The test re-reads mix and acc, which this loop does not change, so all three
                // rounds take the same branch. The first branch always leaves spread lowered by
                // the same step.
                if ((mix + acc) * 967 != mix) {
                    step = (acc ^ ch) + ((seed | acc) ^ acc & 0x22a);
                } else {
                    spread = mix >>> (mix & 0x1f);
                    step = acc ^ mix;
                }
                spread -= step;
            }

            final int next = spread - (ch ^ spread);
            state = next + (acc - next ^ (mix + next) * 233);

            // The six low bits give 0..63, so the appended character is in 32..95. For mapped = 33
            // it is 'A'.
            final int mapped = (Integer.rotateLeft(acc, 13) + mix ^ state) & 0x3f;
            sb.append((char) (32 + mapped));
        }

        return sb.toString();
    }

    /**
     * Splits the first 64 characters, read back to front, into pieces. Bit 1 of the state decides
     * each boundary, and the pieces join back to the reversed prefix.
     */
    public String[] splitWords(final String input) {
        int state = seed;
        int acc = 295011643;
        int mix = Integer.bitCount(state) ^ 0x1195853b;

        var in = (input == null) ? "" : input;
        final int maxLen = Math.min(in.length(), 64);

        List<String> out = new ArrayList<>();
        var cur = new StringBuilder();

        for (int i = 0; i < maxLen; i++) {
            final char ch = in.charAt(maxLen - 1 - i);

            for (int k = 0; k < 4; k++) {
                // The comparison is false only when acc ^ state equals state, which means acc is
                // 0. Otherwise the multiplying form is XORed into mix.
                mix ^= (acc ^ state) != state ? mix * acc + seed * acc : (mix | acc) ^ mix & 0x3c8;
            }

            final int next = acc ^ acc + state + (seed ^ acc);
            acc = next ^ next - state;
            for (int k = 0; k < 2; k++) {
                mix = mix + (Integer.highestOneBit(ch) ^ state ^ acc + acc) ^ ((state | state) ^ state & 0x19f);
            }

            state ^= seed;
            cur.append(ch);

            // Masking with 2 leaves 0 or 2, so a piece closes when bit 1 is clear.
            final int boundary = (Integer.rotateLeft(acc, 21) - mix ^ state) & 2;
            if (boundary == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Builds one derived int per element of the first 32, then sorts those derived values, not the
     * inputs, ascending or descending with insertion sort.
     */
    public int[] insertionSortInts(final int[] arr, final boolean descending) {
        int state = seed;
        int acc = 295010892;
        final int mix = Integer.reverse(state) ^ 0x1195824c;

        var n = (arr == null) ? 0 : Math.min(arr.length, 32);
        var out = new int[n];

        for (int i = 0; i < n; i++) {
            final int v = arr[i];

            final int shift = mix & 0x1f;
            final int rotated = acc - Integer.rotateLeft(acc, shift);
            final int next = rotated + (rotated - seed);
            acc = next + (((mix | v) ^ mix & 0x369) - ((v | next) ^ next & 0x225)) ^ state << shift;
            state = Integer.rotateLeft(state, acc & 0x1f) + (seed + state);
            // The stored value mixes acc, state and mix. The input v reaches it only through acc.
            out[i] = Integer.rotateLeft(acc, 8) ^ state ^ mix;
        }

        // Standard insertion sort over the derived values. For [5, 2, 9] ascending, 2 shifts past
        // 5 to give [2, 5, 9], and 9 stays in place.
        for (int i = 1; i < n; i++) {
            final int key = out[i];
            int j = i - 1;

            // Strict comparisons stop at equal values, so ties are not shifted past each other.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Produces one derived int per element of the first 32. The loop reads v but mixes it into
     * none of state, acc or mix, so the outputs follow from seed and the array length alone.
     */
    public int[] transformInts(final int[] arr) {
        int state = seed;
        int acc = 295010948;
        int mix = Integer.bitCount(state) ^ 0x11958284;

        var n = (arr == null) ? 0 : Math.min(arr.length, 32);
        var out = new int[n];

        for (int i = 0; i < n; i++) {
            final int v = arr[i];

            acc ^= acc + seed + (Integer.lowestOneBit(seed) ^ state);
            mix += mix >>> (state & 0x1f);

            final int sum = acc + state;
            // Signed and wrapping, so the else branch runs only when (acc + state) * 457 lands
            // exactly on acc.
            if (sum * 457 != acc) {
                mix = mix + (acc >>> (mix & 0x1f) ^ acc - mix) + sum;
            } else {
                state = (acc | mix) ^ acc & 0x122;
            }

            // Positive state adds to mix, while zero or negative state rebuilds acc instead.
            if (state >= 1) {
                mix += state + mix + ((acc | acc) ^ acc & 0x44);
            } else {
                acc = Integer.rotateLeft(state, acc & 0x1f) - (acc & 0xb5 ^ (acc | 1));
            }

            state -= acc * state - (state + state);
            // Precedence gives (rotateLeft(acc, 11) + mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 11) + mix ^ state;
        }

        return out;
    }

    /**
     * Returns running XORs of packed longs. result[i] is the XOR of the packed words for elements
     * 0..i, so result[i] ^ result[i - 1] gives the word for element i alone.
     */
    public long[] longArrayFromInts(final int[] arr) {
        int state = seed;
        int acc = 295011282;
        int mix = Integer.reverse(state) ^ 0x119583d2;

        var n = (arr == null) ? 0 : Math.min(arr.length, 32);
        var result = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            final int p = arr[i];

            mix -= (acc | p) ^ acc & 0x95;
            final int shift = mix & 0x1f;
            final int next = acc - ((state ^ acc) - Integer.rotateLeft(mix, shift));
            acc = next - (mix >>> (p & 0x1f) ^ state + next);

            for (int k = 0; k < 3; k++) {
                // mix * mix equals mix in int arithmetic only when mix is 0 or 1. mix does not
                // change in this loop, so all three rounds take the same branch.
                if (mix * mix == mix) {
                    state = ((state | mix) ^ mix & 0x27b) + ((acc | mix) ^ acc & 0x237);
                } else {
                    acc -= Integer.rotateLeft(acc, shift) + mix * state;
                }
            }

            // total is long, so the packed word is XORed into the full 64 bits before being
            // stored.
            total ^= (long) (Integer.rotateLeft(acc, 3) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            result[i] = total;
        }

        return result;
    }

    /**
     * Combines two ints and seed. left enters again through the second branch, so the result is
     * not symmetric in left and right.
     */
    public int mixPair(final int left, final int right) {
        final int mixed = right ^ left ^ seed;
        final int spread = Integer.bitCount(mixed) ^ 0x1195837b;
        final int next = mixed ^ (seed + 295011195) * 431 - Integer.rotateRight(295011195, mixed & 0x1f);
        final int state = seed;
        final int folded = next ^ ((spread | state) ^ spread & 0x2ca) - (295011195 << (state & 0x1f));
        int acc = spread ^ (Integer.lowestOneBit(295011195) ^ 0x1195837b ^ Integer.rotateLeft(spread, 27));

        int result;
        // Signed comparison after a wrapping multiply, so either branch is possible for any
        // inputs.
        if ((acc + folded) * 783 >= acc) {
            acc += Integer.rotateLeft(295011195, folded & 0x1f) + (Integer.highestOneBit(295011195) ^ 0x1195837b);
            result = folded - Integer.rotateRight(295011195, acc & 0x1f);
        } else {
            result = folded ^ ((folded | left) ^ folded & 0x234) + (295011195 + folded) * 517;
        }

        Integer.rotateRight(result, result & 0x1f);
        Integer.bitCount(left);
        // Each round subtracts the XOR of result and its bit-reversal, so four rounds are applied
        // in sequence.
        for (int i = 0; i < 4; i++) {
            result -= Integer.reverse(result) ^ result;
        }

        // Groups as rotateLeft(result - acc, 15) ^ result ^ acc.
        return Integer.rotateLeft(result - acc, 15) ^ result ^ acc;
    }

    /**
     * Builds one derived int per element of the first 32, then orders them with selection sort,
     * ascending or descending. The inputs feed the values but are not sorted themselves.
     */
    public int[] selectionSortInts(final int[] arr, final boolean descending) {
        int state = seed;
        int acc = 295011139;
        int mix = Integer.reverse(state) ^ 0x11958343;

        var n = (arr == null) ? 0 : Math.min(arr.length, 32);
        var out = new int[n];

        for (int i = 0; i < n; i++) {
            final int v = arr[i];

            // A signed comparison, so any negative rotation also takes the first branch.
            if (Integer.rotateLeft(mix, state & 0x1f) < 7) {
                acc -= acc << (v & 0x1f);
            } else {
                state -= seed ^ mix ^ acc + seed;
            }

            int spread = (mix | acc) ^ acc & 0x21f;
            final int folded = acc ^ state;
            for (int k = 0; k < 4; k++) {
                spread += state * spread;
            }

            final int sum = spread + acc;
            mix = state * (sum * 179 ^ sum * 793) - folded;
            state = Integer.rotateRight(mix, v & 0x1f);

            out[i] = Integer.rotateLeft(acc, 21) - mix ^ state;
        }

        // Each pass finds the smallest value, or the largest when descending, in out[i..n-1] and
        // swaps it into place. When idx stays i the swap writes the same value back.
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending) {
                    if (out[j] > out[idx]) idx = j;
                } else {
                    if (out[j] < out[idx]) idx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }

        return out;
    }

    /**
     * Same scheme as gcdMix with a different derivation of lo and hi: Euclid runs on two longs of
     * at least 1 built from a, b and state bytes, then the result is XORed.
     */
    public long gcd(final int a, final int b) {
        int mixed = a ^ b ^ seed;
        int acc = 295011075;
        final int mix = Integer.bitCount(mixed) ^ 0x11958303;

        for (int i = 0; i < 3; i++) {
            // The first branch changes only acc, while the second rewrites mixed, which feeds
            // spread below.
            if ((Integer.lowestOneBit(mixed) ^ mix) != mixed) {
                acc += (seed | acc) ^ acc & 0x20f ^ ((mix | mix) ^ mix & 0x3a1);
            } else {
                mixed = (Integer.highestOneBit(mix) ^ acc) + (mixed & 0x1c4 ^ (mixed | acc));
            }
        }

        final int spread = mixed + ((mix + a) * 249 ^ mixed - a);
        final int hi = acc + (mix ^ mix);
        final int next = spread - (hi + a - (spread - hi));
        final int folded = seed ^ next;
        final int lo = next - (folded ^ folded);

        // Widening before abs keeps Integer.MIN_VALUE positive, and the + 1 keeps both operands at
        // least 1.
        long x = Math.abs((long) a) + (lo & 0xff) + 1L;
        long y = Math.abs((long) b) + (hi & 0xff) + 1L;

        // Euclid's algorithm
        while (y != 0) {
            long t = y;
            y = x % y;
            x = t;
        }

        // Precedence gives lo ^ (rotateLeft(hi, 29) + folded), and that int is sign-extended
        // before the XOR with the long gcd.
        return x ^ (lo ^ Integer.rotateLeft(hi, 29) + folded);
    }

    /**
     * Same keying rule as countTokens, trimmed string plus a 0..1f hex tag, with its own state
     * update. Counts keep first-seen order, and null strings are keyed as "" plus a tag.
     */
    public Map<String, Integer> countStrings(final String[] arr) {
        int state = seed;
        int acc = 295011187;
        int mix = Integer.bitCount(state) ^ 0x11958373;

        var n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            var s = arr[i];
            final int h = (s == null) ? 0 : s.hashCode();

            // item holds two values derived from acc and mix. The loop below folds them into state
            // in index order.
            var item = new int[2];
            final int next = acc - h ^ acc * mix;
            acc = state + (next & 0x37d ^ (next | next)) ^ h;
            mix = acc - (acc - mix);
            item[0] = mix - acc;
            item[1] = acc * acc;
            state = acc;
            for (int x = 0; x < 2; x++) {
                state ^= state - state ^ (item[x] + state) * 377;
            }

            // The masked value 0..31 prints as one or two hex digits, so "x" with a tag of 5
            // becomes "x5".
            var resultKey = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x1f);
            counts.put(resultKey, counts.getOrDefault(resultKey, 0) + 1);
        }

        return counts;
    }

    /**
     * Re-keys a map with the same contract as prefixMapKeysA: prefix + key + hex suffix, values as
     * strings, insertion order, empty map for null input. Colliding new keys keep only the later
     * value.
     */
    public Map<String, String> prefixHashedKeys(final Map<String, String> input, final String prefix) {
        int state = seed;
        int acc = 295011202;
        int mix = Integer.reverse(state) ^ 0x11958382;

        Map<String, String> out = new LinkedHashMap<>();

        if (input == null) {
            return out;
        }

        var p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            var keyStr = String.valueOf(e.getKey());
            int kh = keyStr.hashCode();

            // Clearing the lowest set bit of state gives the left side, and a signed comparison
            // picks whether state or acc is updated.
            if ((Integer.lowestOneBit(state) ^ state) <= acc) {
                state = state + (Integer.rotateRight(acc, seed & 0x1f) + (state + acc) * 551) + (Integer.lowestOneBit(kh) ^ mix);
            } else {
                acc ^= (acc + acc) * 385 - ((state | acc) ^ state & 0x4b);
            }
            state += (mix >> (kh & 0x1f)) - (mix ^ Integer.reverseBytes(kh));
            mix = acc ^ state;

            var newKey = p + keyStr + Integer.toHexString(Integer.rotateLeft(acc, 18) ^ state ^ mix);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns running sums with the sign flipped: result[i] is minus the sum of the packed words
     * for elements 0..i, modulo 2^64. With words w0 and w1, result[1] = -w0 - w1.
     */
    public long[] longArrayFromIntsC(final int[] arr) {
        int state = seed;
        int acc = 295011541;
        int mix = Integer.bitCount(state) ^ 0x119584d5;

        var n = (arr == null) ? 0 : Math.min(arr.length, 32);
        var result = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            final int p = arr[i];

            final int spread = mix + ((acc + acc) * 949 ^ seed * state);
            final int next = state - ((Integer.bitCount(p) ^ spread) + (Integer.reverse(p) ^ spread));
            final int folded = Integer.rotateRight(spread, seed & 0x1f) ^ spread - next;
            mix = folded ^ acc + seed;
            final int shifted = acc - (acc << (p & 0x1f));
            acc = shifted ^ (seed + shifted) * 515;
            state = next + mix * mix;

            // The subtraction is in long arithmetic, so borrows carry across the 32-bit boundary.
            total -= (long) (Integer.rotateLeft(acc, 24) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            result[i] = total;
        }

        return result;
    }

    /**
     * Re-keys a map with the same contract as prefixMapKeysA, using its own state update and a
     * special case when a rotation of mix equals the key hash.
     */
    public Map<String, String> prefixMapKeysC(final Map<String, String> input, final String prefix) {
        int state = seed;
        int acc = 295011667;
        int mix = Integer.bitCount(state) ^ 0x11958553;

        Map<String, String> out = new LinkedHashMap<>();

        if (input == null) {
            return out;
        }

        var p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            var keyStr = String.valueOf(e.getKey());
            var kh = keyStr.hashCode();

            final int next;
            // Signed comparison that decides how next is built from acc and state.
            if ((Integer.reverseBytes(seed) ^ state) < mix) {
                next = acc ^ Integer.rotateRight(state, seed & 0x1f);
            } else {
                next = acc + ((mix ^ state) + (state << (mix & 0x1f)));
            }
            var lb = state & 0x1f;
            mix += (next << lb) + (state >> lb);
            final int spread = state + (state + next) * 57;
            state = spread ^ (Integer.bitCount(seed) ^ mix) + (mix - spread);

            // Only when the rotated mix equals kh does the key hash enter acc directly. Otherwise
            // kh affects nothing but the suffix's key text.
            if (Integer.rotateLeft(mix, mix & 0x1f) == kh) {
                acc = next - (next - kh - (state ^ state));
                state ^= ((state | acc) ^ state & 0x58) - (Integer.reverseBytes(kh) ^ acc);
            } else {
                acc = next ^ mix - next;
            }

            var newKey = p + keyStr + Integer.toHexString(Integer.rotateLeft(acc, 5) ^ state ^ mix);
            out.put(newKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Fills 7 bins from the first 64 characters, read back to front. Each character adds 1..4 to
     * one bin, so the bins sum to between the length and four times the length. Null or empty
     * input gives seven zeros.
     */
    public int[] byteHistogram(final String input) {
        int state = seed;
        int acc = 295010886;
        int mix = Integer.reverseBytes(state) ^ 0x11958246;

        var in = (input == null) ? "" : input;
        final int maxLen = Math.min(in.length(), 64);

        var hist = new int[7];

        for (int i = 0; i < maxLen; i++) {
            final char ch = in.charAt(maxLen - 1 - i);

            final int shift = ch & 0x1f;
            int next = state + (acc - ch + Integer.rotateRight(acc, shift));
            mix = mix & 0x315 ^ (mix | seed);
            if (((acc | ch) ^ acc & 0x29d) < acc) {
                final int nextShift = next & 0x1f;
                acc = Integer.rotateLeft(next, nextShift) + (next << nextShift);
            } else {
                next = Integer.rotateLeft(mix, seed & 0x1f) ^ mix + ch;
            }

            state = next + (next ^ acc);
            int spread = acc + (Integer.rotateRight(state, acc & 0x1f) ^ acc >> shift);

            for (int k = 1; k >= 0; k--) {
                if (Integer.rotateLeft(mix, mix & 0x1f) != k) {
                    mix ^= (mix | ch) ^ mix & 0x15e;
                } else {
                    spread ^= Integer.reverse(spread) ^ spread;
                }
            }

            acc = Integer.rotateRight(state, spread & 0x1f) - (seed + mix);
            // Clearing the sign bit makes the value non-negative, so % 7 gives a bin 0..6. A
            // masked value of 20 goes to bin 6.
            var key = ((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x7fffffff) % 7;
            // mix & 3 is 0..3, so a single character adds 1 to 4.
            hist[key] += (mix & 3) + 1;
        }

        return hist;
    }

    /**
     * Maps the first 64 characters, in order, to printable characters 32..95. The character enters
     * through next, so each output depends on all earlier characters through acc, state and mix.
     */
    public String transformStringAlt(final String input) {
        int state = seed;
        int acc = 295011011;
        int mix = Integer.reverse(state) ^ 0x119582c3;

        var in = (input == null) ? "" : input;
        final int maxLen = Math.min(in.length(), 64);

        var sb = new StringBuilder();

        for (int i = 0; i < maxLen; i++) {
            // & binds tighter than ^, and the shift tighter than both, so this is mix - ((ch |
            // state) ^ (state & 0x175) ^ (acc >> (state & 0x1f))).
            final int next = mix - ((in.charAt(i) | state) ^ state & 0x175 ^ acc >> (state & 0x1f));
            Integer.lowestOneBit(state);
            for (int k = 0; k < 2; k++) {
                acc -= Integer.rotateRight(next, acc & 0x1f);
            }

            state -= Integer.rotateLeft(next, acc & 0x1f);
            mix = next + (seed ^ state);

            final int mapped = (Integer.rotateLeft(acc, 6) - mix ^ state) & 0x3f;
            sb.append((char) (32 + mapped));
        }

        return sb.toString();
    }

    /**
     * Folds the first 32 longs, in array order, into one packed long. Null or empty input gives
     * the packing of the starting values.
     */
    public long mixLongsC(final long[] arr) {
        int state = seed;
        int acc = 295011614;
        int mix = Integer.reverseBytes(state) ^ 0x1195851e;

        var n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            final long v = arr[i];
            final int vh = (int) (v ^ (v >>> 32));

            // The left shift can push bits into the sign, so this signed test can fail for large
            // acc shifts even when mix is positive.
            if (mix << (acc & 0x1f) > 1) {
                state -= Integer.rotateRight(state, mix & 0x1f) + state * vh;
            } else {
                mix += Integer.rotateLeft(acc, seed & 0x1f) + (seed ^ acc);
            }

            final int spread = mix + ((state | seed) ^ state & 0x197);
            state ^= (state + spread) * 845 - (acc >> (seed & 0x1f));
            final int next = spread * vh + (state - vh);
            mix = next + next + (next & 0x3a8 ^ (next | state));
            acc ^= (acc + state) * 991 ^ seed + state;

            Integer.rotateRight(mix, acc & 0x1f);
            Integer.reverse(seed);
            for (int k = 0; k < 4; k++) {
                mix -= (seed | mix) ^ mix & 0x267;
            }
        }

        return (long) (Integer.rotateLeft(acc, 8) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns running XORs of packed words, as in longArrayFromInts, so adjacent entries XOR to
     * one element's word.
     */
    public long[] longArrayFromIntsB(final int[] arr) {
        int state = seed;
        int acc = 295010740;
        int mix = Integer.bitCount(state) ^ 0x119581b4;

        var n = (arr == null) ? 0 : Math.min(arr.length, 32);
        var result = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            final int p = arr[i];

            mix -= Integer.reverse(acc) ^ state;
            acc ^= (state >>> (state & 0x1f)) + (acc + state) * 209;

            // A wrapping multiply compared signed, so either branch can run.
            if ((state + mix) * 159 >= mix) {
                mix -= (Integer.bitCount(p) ^ acc) + (p + state) * 963;
                state -= Integer.reverseBytes(state) ^ state ^ acc * acc;
            } else {
                acc += seed * acc;
            }

            state += mix * state ^ (mix ^ acc);
            // Holds only when reverseBytes(mix) is 0, which means mix is 0.
            if ((Integer.reverseBytes(mix) ^ acc) == acc) {
                acc -= Integer.reverseBytes(mix) ^ state;
            } else {
                mix = (state ^ state) - (state ^ acc);
            }

            total ^= (long) (Integer.rotateLeft(acc, 29) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[i] = total;
        }

        return result;
    }

    /**
     * Mixes one int with seed and returns one of three combinations chosen by (value + spread) &
     * 3, each XORed with folded and a rotation of acc.
     */
    public int mixIntAlt(final int value) {
        int state = seed ^ value;
        final int mix = Integer.reverse(state) ^ 0x11958225;
        final int shift = value & 0x1f;
        final int spread = mix - (Integer.rotateRight(state, shift) - (295010853 << shift));
        int acc = 295010853 - ((spread + 295010853) * 195 - (Integer.lowestOneBit(value) ^ 0x11958225));

        for (int i = 0; i < 2; i++) {
            state -= Integer.reverse(spread) ^ acc;
            acc += spread - seed;
        }

        final int folded = state ^ Integer.rotateRight(spread, spread & 0x1f) - (spread - value);
        // Precedence gives (value + spread) & 3.
        final int sel = value + spread & 3;

        // For sel 0 the left part is (spread + seed) * 407. For sel 1 it is (reverse(spread) ^
        // folded ^ (acc + acc)) ^ spread. For sel 2 or 3 it is (highestOneBit(acc) ^ spread) ^
        // spread.
        return (sel != 0 ? (sel != 1 ? Integer.highestOneBit(acc) ^ spread : Integer.reverse(spread) ^ folded ^ acc + acc) ^ spread
                : (spread + seed) * 407) ^ (folded ^ Integer.rotateLeft(acc, 20));
    }

    /**
     * Folds up to 16 rows of up to 16 ints, row by row and left to right, into one packed long.
     * Rows may have different lengths, and null rows are skipped.
     */
    public long mixMatrix(final int[][] m) {
        int state = seed;
        int acc = 295010742;
        int mix = Integer.reverseBytes(state) ^ 0x119581b6;
        var rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (var x = 0; x < rows; ++x) {
            // A null row is skipped without changing the state, so it has the same effect as an
            // absent row.
            if (m[x] == null) {
                continue;
            }
            var cols = Math.min(m[x].length, 16);
            for (var y = 0; y < cols; y++) {
                var temp = m[x][y];
                final int doubled = mix + mix;
                // Under int wraparound this adds doubled * 58 to state.
                int next = state + (doubled * 787 - doubled * 729);
                if (mix + acc < temp) {
                    next += next >>> (seed & 0x1f);
                    acc = (Integer.bitCount(seed) ^ mix) + (acc - mix);
                } else {
                    acc = (acc | mix) ^ mix & 0x3a9 ^ (mix ^ next);
                }
                final int spread = mix + (next ^ acc);
                state = acc - temp;
                mix = spread ^ (spread >>> (spread & 0x1f)) - ((temp | spread) ^ spread & 0x5c);
            }
        }

        return (long) (Integer.rotateLeft(acc, 27) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one packed long. Rows are taken in order, but each
     * row's first 16 columns are read right to left, and null rows are skipped.
     */
    public long mixMatrixAlt(final int[][] m) {
        int state = seed;
        int acc = 295010900;
        int mix = Integer.bitCount(state) ^ 0x11958254;

        var rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int x = 0; x < rows; x++) {
            if (m[x] == null) continue;
            int cols = Math.min(m[x].length, 16);

            for (int y = 0; y < cols; y++) {
                int v = m[x][cols - 1 - y];

                acc ^= (acc >> (v & 0x1f)) + ((mix | acc) ^ mix & 0x2bb);
                state -= Integer.bitCount(acc) ^ mix;
                final int next = mix + (acc << (state & 0x1f) ^ acc * v);
                mix = next - ((acc + next) * 721 - (state ^ acc));

                // The else branch runs unless seed * state wraps to exactly v.
                if (seed * state == v) {
                    Integer.reverseBytes(mix);
                    state = seed * acc ^ ((acc | acc) ^ acc & 0x291);
                } else {
                    mix += Integer.highestOneBit(acc) ^ acc;
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 22) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read back to front, into pieces. A single bit decides each
     * boundary, and the list of pieces joins back to that reversed prefix.
     */
    public List<String> chunkStringAlt(final String input) {
        int acc = 295011298;
        final int mix = Integer.reverseBytes(seed) ^ 0x119583e2;

        var in = (input == null) ? "" : input;
        var maxLen = Math.min(in.length(), 64);

        List<String> out = new ArrayList<>();
        var cur = new StringBuilder();

        for (var i = 0; i < maxLen; i++) {
            var ch = in.charAt(maxLen - 1 - i);

            var xd = Integer.reverse(acc) ^ acc;
            // Two rounds with k = 2 then 1. reverse(k) differs between them, so the rounds add
            // different terms.
            for (int k = 2; k > 0; k--) {
                xd = xd - (Integer.highestOneBit(acc) ^ acc ^ xd >>> (ch & 0x1f))
                        + (seed ^ acc ^ (Integer.reverse(k) ^ acc));
            }

            final int next = xd + (acc + mix);
            acc = (next << (seed & 0x1f)) - (mix ^ next);
            cur.append(ch);

            var boundary = (Integer.rotateLeft(acc, 6) ^ next ^ mix) & 1;
            if (boundary == 0) {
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
     * Folds the first 32 longs, last first, into one packed long, with each value reduced to 32
     * bits by XORing its halves.
     */
    public long mixLongsD(final long[] arr) {
        int state = seed;
        int acc = 295011515;
        int mix = Integer.reverse(state) ^ 0x119584bb;

        var n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            final long v = arr[n - 1 - i];
            final int vh = (int) (v ^ (v >>> 32));

            final int spread = mix ^ (state ^ state) - (Integer.highestOneBit(mix) ^ acc);
            // A signed comparison, so for negative state the arithmetic shift usually lands above
            // state.
            if (state >> (spread & 0x1f) >= state) {
                final int reduced = state - (Integer.rotateRight(acc, state & 0x1f) - (spread - spread));
                state = reduced ^ reduced - vh;
            } else {
                acc ^= (state | spread) ^ state & 0x1c9;
            }

            final int next = acc - (spread >>> (vh & 0x1f));
            final int folded = next + (next << (seed & 0x1f) ^ state * state);
            acc = folded + Integer.rotateLeft(folded, state & 0x1f);
            mix = spread - ((acc | spread) ^ acc & 0x17e);
        }

        return (long) (Integer.rotateLeft(acc, 1) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 16 rows, with each row's first 16 columns read right to left, into one packed
     * long. Null rows are skipped.
     */
    public long mixMatrixB(final int[][] m) {
        int state = seed;
        int acc = 295010736;
        int mix = Integer.reverse(state) ^ 0x119581b0;

        var rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int x = 0; x < rows; x++) {
            if (m[x] == null) continue;
            int cols = Math.min(m[x].length, 16);

            for (int y = 0; y < cols; y++) {
                int v = m[x][cols - 1 - y];

                int next = acc - (mix + acc);
                int spread = mix - (mix - next ^ mix - seed);
                state ^= next + next + (spread + next);
                if (next + state >= 0) {
                    next ^= Integer.reverse(v) ^ spread ^ state << (next & 0x1f);
                } else {
                    // Integer.highestOneBit(0) is 0, so this is next + rotateRight(state, seed &
                    // 0x1f).
                    spread = (Integer.highestOneBit(0) ^ next) + Integer.rotateRight(state, seed & 0x1f);
                }
                acc = next + (next + next) * 457;
                mix = spread ^ spread - v;
            }
        }

        return (long) (Integer.rotateLeft(acc, 17) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds one derived int per element of the first 32 with its own mixing, then insertion-sorts
     * those values ascending or descending as in insertionSortInts.
     */
    public int[] insertionSortIntsB(final int[] arr, final boolean descending) {
        int state = seed;
        int acc = 295010760;
        int mix = Integer.bitCount(state) ^ 0x119581c8;

        var n = (arr == null) ? 0 : Math.min(arr.length, 32);
        var out = new int[n];

        for (int i = 0; i < n; i++) {
            final int v = arr[i];

            // A signed test on a wrapping sum, so a large positive acc + state can wrap negative
            // and take the else branch.
            if (acc + state >= 14) {
                state -= mix * v ^ mix - v;
                mix += state << (seed & 0x1f);
            } else {
                mix -= (acc | v) ^ acc & 0x2f9;
            }

            final int next = (state ^ Integer.rotateLeft(acc, mix & 0x1f) - (acc ^ state) ^ Integer.highestOneBit(acc)) + (mix - acc);
            acc = next - (next >> (v & 0x1f) ^ (mix + seed) * 135);
            state = mix + acc - (acc - seed);
            out[i] = Integer.rotateLeft(acc, 25) ^ state ^ mix;
        }

        for (int i = 1; i < n; i++) {
            final int key = out[i];
            int j = i - 1;

            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Folds up to 16 rows, with each row's first 16 columns read right to left, into one packed
     * long. Four mix rounds run per element, then one of four updates is chosen from a rotation of
     * state.
     */
    public long mixMatrixC(final int[][] m) {
        int state = seed;
        int acc = 295011639;
        int mix = Integer.bitCount(state) ^ 0x11958537;

        var rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int x = 0; x < rows; x++) {
            if (m[x] == null) continue;
            int cols = Math.min(m[x].length, 16);

            for (int y = 0; y < cols; y++) {
                int v = m[x][cols - 1 - y];

                mix ^= (acc >>> (acc & 0x1f)) - (seed ^ mix);
                final int shift = v & 0x1f;
                state = state + ((state | state) ^ state & 0xe6) + Integer.rotateLeft(mix, shift);
                Integer.bitCount(state);
                Integer.rotateLeft(mix, shift);
                Integer.reverse(mix);
                for (int k = 0; k < 4; k++) {
                    mix ^= (acc + mix) * 333 ^ (seed ^ acc);
                }

                acc += (state << (seed & 0x1f)) + (state - v);
                final int accShift = acc & 0x1f;
                // Two low bits after rotating state by acc & 0x1f, giving one of four updates.
                final int sel = Integer.rotateLeft(state, accShift) & 3;
                if (sel == 0) {
                    mix -= (v + mix) * 93;
                } else if (sel == 1) {
                    state += acc + acc;
                } else if (sel == 2) {
                    acc ^= state * acc ^ (state + mix) * 311;
                } else {
                    acc ^= Integer.rotateLeft(mix, accShift) ^ acc + acc;
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 15) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }
}
