/*
 * Deterministic scramblers that turn ints, int pairs, int and long arrays, a matrix, doubles,
 * bytes, strings, string arrays and a string map into seed-dependent ints, longs, arrays, lists,
 * maps or printable strings. No method writes a field of this class. Each call copies seed into
 * local running values (mostly acc, mask and state), threads them through its input in a fixed
 * order, and packs them into the result, so calls are independent but a new seed changes later
 * outputs. Arrays are cut to 32 elements, strings to 64 characters, key counts to 0..64 and
 * matrices to 16 by 16, and a null array, string or map argument is treated as empty. Because the
 * running values carry from one element to the next, an element's output is computed from the
 * state left by all earlier ones.
 */
package app.hash103;

import app.hash60.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A bank of deterministic mixers over ints, longs, doubles, bytes and strings,
 * all keyed by {@link #seed}.
 *
 * <p>
 * Same seed + same input = same output, always (deterministic).
 */
public final class MixEngine {

    /**
     * Read by every method below, and again inside the loops of many of them; no method here
     * assigns it, so outputs change only when a caller sets it.
     */
    public int seed = 167443;
    // Not read by any mixer.
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its declared starting value until a caller overwrites
     * it.
     */
    public MixEngine() {
        salt = 600765833L;
    }

    /** Mix a single int using the current seed. */
    public int mixInt(int value) {
        // Holds the two values the loop below folds into acc: value times keyed, which wraps on
        // overflow, and the set-bit count of keyed.
        int[] parts = new int[2];
        int keyed = seed ^ value;
        // Integer.bitCount counts set bits, so the count lies in 0..32; keyed = 0b1011 gives 3.
        int bitCount = Integer.bitCount(keyed);
        int acc = 600766225;
        int mask = bitCount ^ 0x23cef711;
        parts[0] = value * keyed;
        parts[1] = bitCount;
        int idx = 0;
        int rounds;
        // Visits parts[0] and then parts[1], folding each one's lowest set bit into acc: for 12
        // that bit is 4, and for 0 it is 0. rounds is reset to 2 on every pass, so the second loop
        // starts from 2.
        while (true) {
            rounds = 2;
            if (idx >= 2) {
                break;
            }
            acc ^= (Integer.lowestOneBit(parts[idx]) ^ acc) + (mask - seed);
            idx++;
        }
        int mixed = (mask * mask ^ (seed ^ mask) ^ acc) - keyed * mask;
        int left = mixed ^ (mixed ^ keyed);
        // Rotation distances use only the low five bits of keyed, so a distance of 33 acts like 1.
        int right = keyed ^ Integer.rotateRight(left, keyed & 0x1f);
        // Counts rounds down from 2, updating right or mask twice, and returns once rounds reaches
        // 0.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // Because - binds tighter than ^, the rotated difference minus mask is computed
                // first and then XORed with right.
                return Integer.rotateLeft(left - ((left ^ right) + (right + right)), 10) - mask ^ right;
            }
            // left * right wraps on overflow, so this compares the low 32 bits of the product with
            // 3.
            if (left * right != 3) {
                right = (right ^ mask) + (mask - mask);
            } else {
                mask = left * seed;
            }
            rounds = next;
        }
    }

    /** Mix an array of doubles using the current seed. */
    public double[] mixDoubles(double[] in) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 600766246;
        int mask = bitCount ^ 0x23cef726;
        // A null array gives an empty result, and longer arrays are cut, so out.length is
        // min(length, 32).
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern; 1.0 and 2.0 both
            // have all-zero low bits, so both give bits = 0.
            int bits = (int) Double.doubleToLongBits(in[idx]);
            int mixed = state + (Integer.highestOneBit(bits) ^ acc);
            // Three rounds; each shifts mask left by acc's low five bits and XORs in (acc + mixed)
            // * 281, which wraps.
            for (int round = 0; round < 3; round++) {
                mixed ^= Integer.bitCount(bits) ^ mixed;
                mask = mask << (acc & 0x1f) ^ (acc + mixed) * 281;
            }
            acc -= acc * mask;
            state = mixed ^ (mask + mask) * 75;
            // The factor (x & 0x7f) + 1 lies in 1..128 and the divisor |mask| + 1 is at least 1,
            // so each output keeps the input's sign with at most 128 times its magnitude; 0.0
            // stays zero, and NaN or infinity stay NaN or infinity. Converting mask to double
            // before Math.abs keeps Integer.MIN_VALUE positive.
            out[idx] = in[idx] * (((Integer.rotateLeft(acc, 7) + mask ^ state) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /** Generate pseudo-random keys (long) from the current seed. */
    public List<Long> generateLongs(int count) {
        // count is XORed into the starting key, so generateLongs(3) and generateLongs(4) do not
        // start from the same key.
        int keyed = seed ^ count;
        Integer.bitCount(keyed);
        List<Long> keys = new ArrayList<>();
        // Clamps the list size to 0..64: a negative count gives an empty list and 100 gives 64
        // keys.
        int n = Math.min(64, Math.max(0, count));
        int acc = 600766003;
        for (int idx = 0; idx < n; idx++) {
            // back counts down from n - 1 to 0 and feeds step, so each key also depends on how
            // many keys follow it.
            int back = n - 1 - idx;
            // mirror combines keyed with its bit-reversed copy; keyed = 1 gives 0x80000001.
            int mirror = Integer.reverse(keyed) ^ keyed;
            int rounds = 1;
            // Runs exactly once (rounds 1, then 0 breaks), folding acc + back into keyed and
            // mirror into acc.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int step = acc + back;
                keyed ^= step + step;
                acc ^= acc + mirror - (mirror - mirror);
                rounds = next;
            }
            int shift = keyed & 0x1f;
            int mixed = acc ^ Integer.rotateLeft(mirror, shift);
            for (int round = 0; round < 3; round++) {
                // True when the int sum keyed + mixed falls below keyed: either mixed is negative
                // and the sum does not wrap, or a positive mixed makes it wrap.
                if (keyed + mixed < keyed) {
                    mirror ^= Integer.lowestOneBit(seed) ^ mirror ^ (Integer.highestOneBit(keyed) ^ keyed);
                } else {
                    mixed ^= mixed - keyed ^ keyed << (round & 0x1f);
                }
            }
            acc = mixed ^ mirror * keyed - (mixed << shift);
            // Packs two ints into one long. The rotated mix fills the high 32 bits, and acc masked
            // with 0xffffffffL fills the low 32 without sign extension, so acc = -1 contributes
            // 0x00000000FFFFFFFF rather than all ones.
            keys.add(Long.valueOf((long) (Integer.rotateLeft(acc, 7) + mirror ^ keyed) << 32 ^ acc & 0xffffffffL));
        }
        return keys;
    }

    /** Fold an array of longs into one long using the seed. */
    public long foldLongs(long[] in) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 600766684;
        // mask starts from the bit-reversed seed; Integer.reverse mirrors the bit order, so 1
        // becomes Integer.MIN_VALUE.
        int mask = reverse ^ 0x23cef8dc;
        // A null array skips the loop, so the result then depends only on seed; arrays longer than
        // 32 are cut.
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = in[idx];
            // value ^ value >>> 32 XORs the high half into the low half before the int cast keeps
            // the low 32 bits; 0x0000000100000002 gives 1 ^ 2 = 3.
            int folded = state - (state - (int) (value ^ value >>> 32) ^ this.seed + state);
            int mixed = acc + (acc + folded) * 825;
            state = ((folded | mixed) ^ folded & 0x166) - (folded ^ Integer.highestOneBit(mask));
            // mask does not change inside this loop, so the same shifted amount is subtracted four
            // times.
            for (int round = 0; round < 4; round++) {
                mixed -= mask >> (mask & 0x1f);
            }
            acc = mixed ^ mixed - state;
            int rounds = 3;
            // Three passes (rounds 3, 2, 1); each rebuilds mask from state and its previous value.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc ^= Integer.highestOneBit(this.seed) ^ acc;
                mask = state - mask + (state >> (state & 0x1f));
                rounds = next;
            }
        }
        // Same high and low packing as generateLongs, here with a rotation of 15.
        return (long) (Integer.rotateLeft(acc, 15) + mask ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Count seed-tagged string tokens from an array. */
    public Map<String, Integer> countStrings(String[] in) {
        int state = this.seed;
        Integer.reverseBytes(state);
        // Only the first 32 array elements are counted; a null array returns an empty map.
        int n = in == null ? 0 : Math.min(in.length, 32);
        // LinkedHashMap keeps keys in the order they were first seen.
        Map<String, Integer> freq = new LinkedHashMap<>();
        int acc = 600766295;
        for (int idx = 0; idx < n; idx++) {
            String s = in[idx];
            int code;
            // A null element gets hash code 0 here and contributes empty text to its key below.
            if (s == null) {
                code = 0;
            } else {
                code = s.hashCode();
            }
            int mixed = (state + acc) * 213 - Integer.rotateLeft(acc, this.seed & 0x1f);
            // Subtraction binds tighter than ^ and the two mixed terms cancel, so acc becomes
            // state shifted right, unsigned, by the hash's low five bits.
            acc = mixed - mixed ^ state >>> (code & 0x1f);
            // A signed comparison of acc, rotated by mixed's low five bits, with mixed picks
            // whether acc or mixed is updated.
            if (Integer.rotateLeft(acc, mixed & 0x1f) > mixed) {
                acc = (acc + acc) * 749;
            } else {
                mixed += acc * acc - ((state | state) ^ state & 0x32c);
            }
            // Four derived values are folded into acc below; each adds itself plus its highest set
            // bit XOR state.
            int[] parts = new int[4];
            int base = (Integer.reverseBytes(code) ^ state) + (acc - mixed) ^ mixed;
            parts[0] = (base + state) * 217;
            parts[1] = Integer.reverseBytes(this.seed) ^ base;
            int merged = acc | state;
            parts[2] = acc & 6 ^ merged;
            parts[3] = merged ^ state & 0x2a4;
            for (int k = 0; k < 4; k++) {
                int top = Integer.highestOneBit(parts[k]) ^ state;
                acc = acc + parts[k] + top;
            }
            String raw = in[idx];
            // The key is the trimmed text plus a tag masked to 0..31, in lowercase hex as one or
            // two characters ("0" to "1f"). The hash above uses the untrimmed text, so "a" and "
            // a" share a text part but are mixed from different codes.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((state ^ Integer.rotateLeft(acc, 2) - base) & 0x1f);
            // Because the tag comes from running state, the same string at two positions may be
            // counted under different keys.
            Integer count = freq.get(key);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            // Each element adds exactly 1 to one key, so the counts add up to the number of
            // elements read.
            freq.put(key, total);
        }
        return freq;
    }

    /** Count seed-tagged string tokens from an array (reversed-seed form). */
    public Map<String, Integer> countStringsReversed(String[] in) {
        // The seed is bit-reversed: Integer.reverse(1) is Integer.MIN_VALUE, so low seed bits end
        // up high in mask.
        int reverse = Integer.reverse(seed);
        int acc = 600766821;
        int mask = reverse ^ 0x23cef965;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = in[idx];
            int code;
            if (s == null) {
                code = 0;
            } else {
                code = s.hashCode();
            }
            int diff = acc - mask;
            // mask * code wraps on overflow; a null element has code 0, so this XOR leaves acc
            // unchanged for it.
            acc ^= mask * code;
            // Two rounds, each recomputing mask from itself, code's highest set bit and the diff
            // taken before acc changed.
            for (int round = 0; round < 2; round++) {
                int mixed = mask ^ (Integer.highestOneBit(code) ^ diff);
                mask = mixed + (mixed + acc) * 587;
            }
            int branch = (acc ^ acc) & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    diff ^= mask - acc - (mask - mask);
                } else {
                    acc += (acc + acc) * 79;
                }
            } else {
                mask ^= diff - mask + (mask + mask);
            }
            int spread = acc - diff;
            int folded = spread - Integer.rotateLeft(spread, acc & 0x1f);
            String raw = in[idx];
            // The tag mixes the folded spread with acc and mask; equal text with an equal tag
            // shares one counter.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((folded ^ Integer.rotateLeft(acc, 2) ^ mask) & 0x1f);
            Integer count = freq.get(key);
            if (count != null) {
                total = 1 + count.intValue();
            }
            freq.put(key, total);
        }
        return freq;
    }

    /** Scramble a string read back to front into printable characters. */
    public String scrambleReversed(String in) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 600766294;
        int mask = reverse ^ 0x23cef756;
        if (in == null) {
            in = "";
        }
        // Only the first 64 characters are used, read from n - 1 down to 0: a 70-character string
        // yields characters 63 to 0, and a null string gives an empty result.
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = in.charAt(n - 1 - idx);
            int mixed = acc * ch + (Integer.lowestOneBit(state) ^ mask);
            int rounds = 1;
            // A single pass that sets mask to zero, since acc - acc is 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mask = acc - acc;
                rounds = next;
            }
            int current = this.seed;
            state = mixed - ((mask ^ current) - (mixed + mixed) * 41);
            int step = mask ^ (acc + ch) * 689;
            int cross = step ^ state;
            acc ^= (step + ch) * 997 + cross;
            // Since + binds tighter than &, branch is the low two bits of acc + step, 0..3, and
            // picks one of the updates below.
            int branch = acc + step & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc = (branch != 3 ? (acc | acc) ^ acc & 0x3c : Integer.reverse(state) ^ state ^ cross) ^ acc;
                    } else {
                        state = (step >> (current & 0x1f)) - (Integer.reverseBytes(acc) ^ step) ^ state;
                    }
                } else {
                    acc -= state >> (state & 0x1f);
                }
            } else {
                state += state >>> (ch & 0x1f);
            }
            mask = step ^ Integer.rotateRight(state, this.seed & 0x1f);
            // (x & 0x3f) + 32 lies in 32..95, space through underscore in ASCII, so the result has
            // exactly n printable characters.
            sb.append((char) (((Integer.rotateLeft(acc, 19) ^ state ^ mask) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Mix a pair of ints into one long using the seed. */
    public long mixPair(int first, int second) {
        int keyed = first ^ second ^ seed;
        int mask = (Integer.bitCount(keyed) ^ 0x23cef5d3) - (((seed | 0x23cef5d3) ^ 0x100) - ((0x23cef5d3 | keyed) ^ 0x103));
        int acc = keyed + (Integer.bitCount(keyed) ^ mask);
        int extra = ((mask | acc) ^ acc & 0x16d) + (0x23cef5d3 ^ acc) + (acc ^ acc ^ (acc + first) * 545);
        // Three rounds subtract a constant plus acc rotated right by first's low five bits; extra
        // gains 0 + 1 + 2 = 3 in all.
        for (int round = 0; round < 3; round++) {
            acc -= -1319671022 + Integer.rotateRight(acc, first & 0x1f);
            extra += round;
        }
        // The cast to long before Math.abs avoids overflow, since Math.abs((long)
        // Integer.MIN_VALUE) is 2147483648. x starts at 1 or more and y at 212 or more, so neither
        // starts at zero.
        long x = Math.abs((long) first) + (acc & 0xff) + 1L;
        long y = Math.abs((long) second) + 211 + 1L;
        // Euclid's algorithm: x ends as the gcd of the two offsets
        while (true) {
            // Trace with x = 12, y = 18: (x, y) goes to (18, 12), (12, 6), (6, 0), and prev = 6 is
            // returned XORed with the mix.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mix is widened to long before the XOR, so a negative mix sets all high
                // 32 bits of the result.
                return prev ^ (acc ^ Integer.rotateLeft(600765907, 15) + extra);
            }
            y = prev % x;
        }
    }

    /** Combine a pair of ints into one long using the seed. */
    public long mixPairWide(int first, int second) {
        int keyed = first ^ second ^ this.seed;
        int mask = Integer.reverseBytes(keyed) ^ 0x23cef732;
        // Integer.bitCount of a constant is a fixed number, so base differs from keyed by a fixed
        // XOR.
        int base = keyed ^ (Integer.bitCount(600766258) ^ 0x23cef732);
        int state = this.seed;
        int extra = (base + state) * 685 - (0x23cef732 ^ (600766258 + state) * 729 ^ base);
        int acc = base - (state + mask + mask * mask);
        // Three rounds; each updates mask or extra depending on whether acc * mask, which wraps,
        // is at least acc.
        for (int round = 0; round < 3; round++) {
            if (acc * mask >= acc) {
                mask += Integer.reverse(extra) ^ acc;
            } else {
                extra = (mask + mask) * 783 ^ (Integer.reverse(round) ^ acc) ^ extra;
            }
        }
        // Offsets for the gcd loop: both x and y start at 1 or more, from the low byte of acc or
        // extra plus 1.
        long x = Math.abs((long) first) + (acc & 0xff) + 1L;
        long y = Math.abs((long) second) + (extra & 0xff) + 1L;
        // Same Euclid loop as mixPair; it ends because y % x is smaller than x at every step.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (acc ^ Integer.rotateLeft(extra, 19) ^ mask);
            }
            y = prev % x;
        }
    }

    /** Mix a single int using the current seed. */
    public int mixIntTwist(int value) {
        int keyed = seed ^ value;
        // Integer.reverseBytes swaps byte order, so 0x01020304 becomes 0x04030201.
        int mask = Integer.reverseBytes(keyed) ^ 0x23cef845;
        int base = mask - (value ^ 0x23cef845 ^ (Integer.lowestOneBit(keyed) ^ mask));
        int left = 1201533066 - base;
        int right = keyed - ((Integer.reverseBytes(left) ^ keyed) - (base + left) * 97);
        int rounds = 4;
        // Four passes (rounds 4 down to 1), then returns once rounds reaches 0.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(left, 9) + base ^ right;
            }
            // Signed test: a negative left ^ right takes the else branch.
            if ((left ^ right) > 2) {
                // base << (base & 0x1f) drops the bits shifted out; a distance of 31 keeps only
                // base's lowest bit, moved to the sign position.
                right = (base << (base & 0x1f)) + (Integer.reverseBytes(base) ^ left);
            } else {
                left -= Integer.rotateRight(base, seed & 0x1f) - (right + base) * 477;
            }
            rounds = next;
        }
    }

    /** Scramble a string read back to front into printable characters. */
    public String scrambleFold(String in) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 600766363;
        int mask = reverseBytes ^ 0x23cef79b;
        if (in == null) {
            in = "";
        }
        // Reads the first 64 characters last to first and emits one printable character for each.
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = in.charAt(n - 1 - idx);
            state ^= Integer.lowestOneBit(acc) ^ acc ^ ((state | acc) ^ state & 0x358);
            int rounds = 4;
            // Four passes; each either sets state to ch (the XOR with state cancels) or lowers
            // mask by a seed-dependent amount.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((state | state) ^ state & 0x18a) <= next) {
                    state ^= state ^ ch;
                } else {
                    mask -= (acc ^ state) + (this.seed + mask);
                }
                rounds = next;
            }
            int step = acc + (state + mask);
            mask -= (state >>> (step & 0x1f)) + Integer.rotateRight(mask, state & 0x1f);
            acc = step - ((Integer.reverseBytes(mask) ^ step) + (Integer.highestOneBit(this.seed) ^ mask));
            Integer.reverseBytes(state);
            Integer.rotateRight(mask, mask & 0x1f);
            // Four rounds of state = (state + state) ^ (seed * state), with + and * binding
            // tighter than ^; all of it wraps.
            for (int round = 0; round < 4; round++) {
                state = state + state ^ this.seed * state;
            }
            // The character comes from acc rotated by 10, minus mask, XOR state, masked to 0..63
            // and lifted to 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 10) - mask ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Fold an array of longs into one long using the seed. */
    public long foldLongsAlt(long[] in) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 600766486;
        int mask = reverse ^ 0x23cef816;
        // At most 32 iterations; a null array leaves the starting values untouched.
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = in[idx];
            int rounds = 3;
            // Three passes per element, each lowering mask or state depending on whether mask *
            // mask, which wraps, differs from next (2, 1, then 0).
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (mask * mask != next) {
                    mask -= acc ^ state;
                } else {
                    state -= Integer.reverseBytes(acc) ^ mask;
                }
                rounds = next;
            }
            mask ^= Integer.rotateLeft(mask, mask & 0x1f);
            state = (state | acc) ^ acc & 0x3c3;
            acc -= (Integer.reverse(mask) ^ acc) - (mask ^ acc);
        }
        // Packed like the other folds: the rotated mix goes in the high half and acc's unsigned
        // low 32 bits in the low half.
        return (long) (Integer.rotateLeft(acc, 4) + mask ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Combine a pair of ints into one long using the seed. */
    public long combinePair(int first, int second) {
        int keyed = first ^ second ^ this.seed;
        Integer.bitCount(keyed);
        int state = this.seed;
        int base = keyed + state + (keyed ^ first);
        int acc = 600766269;
        // An arithmetic right shift of a positive constant by base's low five bits, giving
        // anything from the constant itself down to 0.
        int shifted = 600766269 >> (base & 0x1f);
        int mixed = base + (((shifted | shifted) ^ shifted & 0x30b) + (base + 600766269) * 497);
        // The low two bits of the wrapped product pick one of four adjustments to mixed or
        // shifted.
        int branch = (600766269 + mixed) * 377 & 3;
        if (branch != 0) {
            if (branch != 1) {
                mixed ^= branch != 2 ? branch != 3 ? (shifted >> (first & 0x1f)) + ((mixed | 0x23cef73d) ^ mixed & 0x11b) : -2098019191
                        : shifted * 600766269 - (Integer.bitCount(first) ^ mixed);
            } else {
                shifted -= ((mixed | 0x23cef73d) ^ mixed & 0x379) + (state + shifted);
            }
        } else {
            shifted += (0x23cef73d | first) ^ 0x20;
        }
        int[] parts = new int[2];
        // rotated is shifted XOR its own rotation by mixed's low five bits; it feeds both the gcd
        // offset and the return value.
        int rotated = shifted ^ Integer.rotateLeft(shifted, mixed & 0x1f);
        parts[0] = (600766269 + rotated) * 189;
        parts[1] = Integer.rotateRight(rotated, first & 0x1f);
        for (int k = 0; k < 2; k++) {
            acc = Integer.rotateLeft(mixed, parts[k] & 0x1f);
        }
        // As in mixPair, abs on a long avoids overflow and the + 1 keeps x and y at 1 or more.
        long x = Math.abs((long) first) + (rotated & 0xff) + 1L;
        long y = Math.abs((long) second) + (acc & 0xff) + 1L;
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // rotateLeft(acc, 1) - mixed is computed first, then XORed with rotated, then
                // widened to long with sign extension.
                return prev ^ (rotated ^ Integer.rotateLeft(acc, 1) - mixed);
            }
            y = prev % x;
        }
    }

    /** Chain-fold a long[] using the seed and reverse traversal. */
    public long foldLongsChain(long[] in) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 600766526;
        int mask = reverseBytes ^ 0x23cef83e;
        int idx = 0;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        for (; idx < n; idx++) {
            // Traverses the first n elements last to first: with 40 elements, indexes 31 down to 0
            // are read and 32..39 are ignored.
            long value = in[n - 1 - idx];
            // The XOR of the two 32-bit halves, kept as an int.
            int folded = (int) (value ^ value >>> 32);
            int mixed = acc - (((mask | folded) ^ mask & 0x2da) - mask * acc);
            // The product is tested for zero after wrapping, so mixed = 0, and also mixed = 65536
            // (whose square is 2^32), take the seed-based branch.
            state = state - (mixed * mixed != 0 ? Integer.rotateLeft(mixed, mixed & 0x1f) ^ state - mixed : this.seed ^ mixed ^ mask)
                    + (mixed * folded + (mask >> (folded & 0x1f)));
            acc = mixed + (Integer.bitCount(mixed) ^ mask ^ Integer.rotateRight(state, mask & 0x1f));
        }
        // Packed with acc rotated by 14 XOR state XOR mask in the high half and acc's unsigned
        // bits in the low half.
        return (long) (Integer.rotateLeft(acc, 14) ^ state ^ mask) << 32 ^ acc & 0xffffffffL;
    }

    /** Split a string read back to front into chunks using the seed for boundaries. */
    public List<String> splitReversed(String in) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 600765917;
        int mask = reverseBytes ^ 0x23cef5dd;
        if (in == null) {
            in = "";
        }
        // Works on the first 64 characters, taken last to first; the chunks joined in order spell
        // those characters reversed.
        int n = Math.min(in.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = in.charAt(n - 1 - idx);
            // None of the running values read ch in this method, so chunk boundaries depend only
            // on seed and position.
            for (int round = 0; round < 4; round++) {
                acc ^= Integer.rotateRight(mask, state & 0x1f);
                mask -= Integer.rotateLeft(mask, this.seed & 0x1f);
            }
            Integer.reverse(state);
            mask += this.seed * acc;
            state = Integer.rotateLeft(acc, acc & 0x1f);
            cur = cur.append(ch);
            // Closes the current chunk after this character when the low bit of the mix is 0; a
            // chunk is added only after a character is appended, so none is empty.
            if (((Integer.rotateLeft(acc, 25) - mask ^ state) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the unfinished tail; empty input gives an empty list, not a list holding one empty
        // string.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /** Mix an array of ints using the current seed. */
    public int[] mixIntArray(int[] in) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 600766393;
        int mask = reverseBytes ^ 0x23cef7b9;
        int idx = 0;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        int[] out = new int[n];
        for (; idx < n; idx++) {
            int value = in[idx];
            state ^= acc - acc;
            int rounds = 2;
            // Two passes per element; mask + mask equals mask only when mask is 0, so the else
            // branch runs only then.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (mask + mask != mask) {
                    acc += mask + value;
                } else {
                    state ^= ((this.seed | state) ^ state & 0x3ac) - mask * mask;
                }
                rounds = next;
            }
            int shift = mask - ((mask >>> (mask & 0x1f)) - (this.seed + mask));
            // >>> by state's low five bits fills with zeros; acc * value wraps.
            acc = (acc >>> (state & 0x1f)) - acc * value;
            mask = Integer.rotateRight(acc, shift & 0x1f);
            // mask was just set to acc rotated right, so the output combines two views of acc with
            // state.
            out[idx] = Integer.rotateLeft(acc, 13) + mask ^ state;
        }
        return out;
    }

    /** Mix a single int, pre-mixed by HashMixer7, with the seed. */
    public int hashWithKey(int value) {
        // A new HashMixer7 is made on each call, and its mixInt result stands in for value for the
        // rest of the method.
        int mixed = new HashMixer7().mixInt(value);
        int keyed = seed ^ mixed;
        int reverse = Integer.reverse(keyed);
        int acc = 600765930;
        int mask = reverse ^ 0x23cef5ea;
        int base = keyed - (mask + 600765930);
        int result = base - (600765930 + base);
        int limit = mask - (Integer.bitCount(seed) ^ mask ^ ((mask | 0x23cef5ea) ^ mask & 0x11c));
        // Signed comparison: when it holds, result moves by the seed term and limit takes a fixed
        // value; otherwise acc is lowered by the constant shifted right by mixed's low five bits.
        if (((0x23cef5ea | mixed) ^ 0x1a0) < limit) {
            result -= seed ^ 0x23cef5ea;
            limit = 586685;
        } else {
            acc = 600765930 - (600765930 >> (mixed & 0x1f));
        }
        // Since - binds tighter than ^, rotateLeft(acc, 8) - limit is computed before the XOR with
        // result.
        return Integer.rotateLeft(acc, 8) - limit ^ result;
    }

    /** Split a string into chunks using the seed for boundaries. */
    public List<String> splitByParity(String in) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 600766090;
        int mask = bitCount ^ 0x23cef68a;
        if (in == null) {
            in = "";
        }
        // Reads the first 64 characters front to back.
        int n = Math.min(in.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = in.charAt(idx);
            // mask - (mask + mask) is -mask, so mask flips sign on each character before its other
            // updates; 5 becomes -5.
            mask -= mask + mask;
            int step = acc - (mask - this.seed);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Two passes per character, each rotating either mask by state's low bits or step
                // by the seed's low bits.
                if (((mask | mask) ^ mask & 0x217) != step) {
                    mask ^= Integer.rotateLeft(mask, state & 0x1f);
                } else {
                    step = Integer.rotateLeft(step, this.seed & 0x1f);
                }
                rounds = next;
            }
            acc = step ^ (this.seed + state) * 875;
            // A signed comparison of acc with its own rotation picks which values are updated;
            // only the else path reads ch.
            if (Integer.rotateLeft(acc, mask & 0x1f) > acc) {
                mask ^= mask ^ acc ^ state * state;
                acc -= (acc + mask) * 873 - (Integer.reverseBytes(acc) ^ acc);
            } else {
                state = acc + ch ^ this.seed * acc;
            }
            state += acc ^ state;
            cur = cur.append(ch);
            // A chunk ends after this character when the low bit of the mix is 0; concatenating
            // the chunks gives the first 64 characters back in order.
            if (((Integer.rotateLeft(acc, 26) - mask ^ state) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /** Scramble a string read back to front into printable characters. */
    public String scrambleMix(String in) {
        int state = this.seed;
        // acc starts as a constant XOR the byte-swapped seed.
        int acc = 0x23cef6aa ^ Integer.reverseBytes(state);
        if (in == null) {
            in = "";
        }
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = in.charAt(n - 1 - idx);
            int diff = acc - this.seed;
            // acc takes state rotated by acc's low five bits, minus diff XOR state.
            acc ^= Integer.rotateLeft(state, acc & 0x1f) - (diff ^ state);
            int product = this.seed * diff;
            int keyed = state ^ ch;
            int mixed = diff + (product + keyed);
            Integer.reverse(acc);
            // Two rounds; >> by the seed's low five bits keeps acc's sign.
            for (int round = 0; round < 2; round++) {
                mixed += (acc >> (this.seed & 0x1f)) + (state ^ mixed);
            }
            // The low two bits of the wrapped acc * ch select how result is derived from mixed,
            // acc and state.
            int branch = acc * ch & 3;
            int result;
            if (branch != 0) {
                int sub;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            result = state * acc;
                        } else {
                            sub = Integer.highestOneBit(mixed) ^ mixed ^ (this.seed ^ state);
                            result = mixed - sub;
                        }
                    } else {
                        sub = mixed ^ acc;
                        result = mixed - sub;
                    }
                } else {
                    mixed = (mixed + acc) * 741;
                    sub = acc ^ state;
                    result = mixed - sub;
                }
            } else {
                result = Integer.rotateRight(mixed, ch & 0x1f) ^ keyed ^ mixed;
            }
            // One printable character in 32..95 for each input character.
            sb.append((char) (((Integer.rotateLeft(result, 25) + acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Generate pseudo-random keys (long) from the current seed. */
    public List<Long> generateLongsAlt(int count) {
        int keyed = this.seed ^ count;
        int reverseBytes = Integer.reverseBytes(keyed);
        int acc = 600766755;
        int mask = reverseBytes ^ 0x23cef923;
        List<Long> keys = new ArrayList<>();
        // Clamps the number of keys to 0..64.
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int mixed = acc ^ Integer.rotateLeft(acc, keyed & 0x1f);
            // Four rounds rebuild mask and mixed from each other and the seed; the multiplications
            // wrap.
            for (int round = 0; round < 4; round++) {
                int current = this.seed;
                mask = (mask + mixed) * 371 ^ mixed - current;
                mixed -= (current + mixed) * 521;
            }
            acc = mixed - (keyed >> (this.seed & 0x1f));
            int folded = keyed ^ ((keyed | acc) ^ keyed & 0xae) - Integer.rotateLeft(acc, acc & 0x1f);
            // Doubling makes keyed even, so from the second key on the low bit of keyed, and of
            // its rotation distance, is 0.
            keyed = folded + folded;
            // Packed with acc rotated by 15 plus mask, XOR keyed, in the high half and acc's
            // unsigned bits in the low half.
            keys.add(Long.valueOf((long) (Integer.rotateLeft(acc, 15) + mask ^ keyed) << 32 ^ acc & 0xffffffffL));
        }
        return keys;
    }

    /** Split a string into chunks using the seed for boundaries. */
    public String[] splitToArray(String in) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 600766329;
        int mask = reverseBytes ^ 0x23cef779;
        if (in == null) {
            in = "";
        }
        int n = Math.min(in.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = in.charAt(idx);
            int current = this.seed;
            // The masked mix must equal exactly 3 for mask to be rebuilt; otherwise acc absorbs
            // ch's lowest set bit.
            if (((mask | current) ^ mask & 0x332) == 3) {
                mask = (mask ^ acc - current + (state + mask) ^ Integer.bitCount(current)) + (acc + state) * 379;
            } else {
                acc += Integer.lowestOneBit(ch) ^ acc ^ Integer.rotateRight(state, mask & 0x1f);
            }
            int[] steps = new int[2];
            int base = state - (Integer.lowestOneBit(state) ^ state);
            // The two mask terms cancel, leaving mask = Integer.reverse(ch); a char fits in 16
            // bits, so its bits land in the top 16, and ch = 1 gives Integer.MIN_VALUE.
            mask ^= Integer.reverse(ch) ^ mask;
            state = base - Integer.rotateRight(mask, ch & 0x1f);
            steps[0] = (acc + state) * 661;
            steps[1] = state - mask;
            for (int k = 0; k < 2; k++) {
                acc ^= mask - steps[k];
            }
            cur = cur.append(ch);
            // A chunk ends when bits 1 and 2 of the mix (mask 6) are both zero.
            if (((Integer.rotateLeft(acc, 1) ^ state ^ mask) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        // Returns an array; empty input gives length 0.
        return parts.toArray(new String[parts.size()]);
    }

    /** Mix an array of doubles using the current seed. */
    public double[] mixDoublesAlt(double[] in) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 600766153;
        int mask = reverseBytes ^ 0x23cef6c9;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // As in mixDoubles, only the low 32 bits of the double's bit pattern are kept.
            int bits = (int) Double.doubleToLongBits(in[idx]);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((mask ^ mask) >= 20) {
                    mask ^= (Integer.bitCount(state) ^ state) - ((acc | acc) ^ acc & 0x9d);
                } else {
                    acc ^= next;
                }
                rounds = next;
            }
            // bits + state is added first and then XORed with acc.
            int mixed = acc ^ bits + state;
            int spread = mixed + mask * mixed;
            acc = spread + (mask + spread) * 179;
            // Three rounds; each uses state's low five bits, taken at the start of the round, to
            // rotate state, which then grows by that rotation while acc absorbs it.
            for (int round = 0; round < 3; round++) {
                int shift = state & 0x1f;
                acc -= Integer.rotateLeft(state, shift) - (mask - acc);
                state += Integer.rotateLeft(state, shift);
            }
            // Same bounds as mixDoubles: each output keeps the input's sign with at most 128 times
            // its magnitude, and NaN or infinity stay as they are.
            out[idx] = in[idx] * (((Integer.rotateLeft(acc, 30) - mask ^ state) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /** Produce a hashed key from text and an int with the seed's help. */
    public int hashWithKey(String key, int value) {
        // Starts from value XOR seed and walks the first 64 characters of key; unlike the
        // one-argument form, no HashMixer7 is used.
        int acc = value ^ this.seed;
        int mask = Integer.reverseBytes(acc) ^ 0x23cef899;
        // A null key makes the loop skip, so the result then comes from value and seed alone.
        if (key == null) {
            key = "";
        }
        int n = Math.min(key.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = key.charAt(idx);
            int mixed = acc + (Integer.rotateRight(600766617, ch & 0x1f) ^ Integer.rotateLeft(acc, mask & 0x1f));
            int state = this.seed;
            // Compares mask, shifted left by the seed's low five bits, with mixed as signed ints
            // to choose between two mask updates.
            if (mask << (state & 0x1f) > mixed) {
                mask -= (mask ^ ch) - ((mixed | 0x23cef899) ^ mixed & 0x366);
                mixed += Integer.rotateRight(mask, state & 0x1f) ^ ((mixed | ch) ^ mixed & 0x314);
            } else {
                mask -= mixed * mask ^ (mask ^ 0x23cef899);
            }
            int step = mixed + (-2088741582 - (ch + mask) * 629);
            // Each round subtracts the top seven bits: step = -1 becomes -128 and then -255.
            for (int round = 0; round < 2; round++) {
                step -= step >>> 25;
            }
            acc = step + ((mask | mask) ^ mask & 0xd8);
        }
        // A rotated constant minus mask, XOR acc; - binds tighter than ^.
        return Integer.rotateLeft(600766617, 24) - mask ^ acc;
    }

    /** Count seed-tagged string tokens from an array. */
    public Map<String, Integer> countStringsHashed(String[] in) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 600766810;
        int mask = reverseBytes ^ 0x23cef95a;
        // Only the first 32 elements are read; a null array gives an empty map.
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = in[idx];
            if (s != null) {
                s.hashCode();
            }
            // mixed is built from acc, mask and the seed-derived state.
            int mixed = mask + ((acc ^ mask) - (Integer.highestOneBit(this.seed) ^ state));
            state += Integer.reverse(this.seed) ^ state;
            int step = acc - (state + mixed - (acc - acc));
            for (int round = 0; round < 2; round++) {
                // Only the last round's value stays, so state ends as seed + 2 * step.
                state = this.seed + step + step * round;
            }
            int[] parts = {Integer.bitCount(mixed) ^ state, (state + mixed) * 815};
            for (int k = 0; k < 2; k++) {
                mixed = Integer.rotateLeft(state, parts[k] & 0x1f) + (parts[k] + step);
            }
            mask = mixed + ((step >> (state & 0x1f)) + (state + state));
            acc = step - (step << (mask & 0x1f) ^ mask * step);
            String raw = in[idx];
            // The key is the trimmed text plus a lowercase hex tag in 0..31; a null element
            // contributes empty text.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 30) + mask ^ state) & 0x1f);
            Integer count = freq.get(key);
            int total = 1;
            // Adds 1 to an existing count, or starts a new key at 1.
            if (count != null) {
                total = 1 + count.intValue();
            }
            freq.put(key, total);
        }
        return freq;
    }

    /** Mix an array of ints using the current seed. */
    public int[] mixIntArrayAlt(int[] in) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 600766582;
        int mask = bitCount ^ 0x23cef876;
        int idx = 0;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        int[] out = new int[n];
        for (; idx < n; idx++) {
            // Integer.highestOneBit keeps only the top set bit: 100 gives 64, 0 gives 0 and any
            // negative value gives Integer.MIN_VALUE.
            int top = Integer.highestOneBit(in[idx]) ^ acc;
            int current = this.seed;
            int mixed = state - (top + mask * current);
            int step = acc ^ ((acc | current) ^ acc & 0x235);
            acc = step ^ current * mask - (step >> (step & 0x1f));
            int rounds = 1;
            // A single pass (rounds 1, so next is 0) choosing by a signed comparison of mixed ^
            // next with acc.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((mixed ^ next) >= acc) {
                    mask = (mask ^ Integer.lowestOneBit(this.seed)) + (mixed + mixed);
                } else {
                    mixed ^= (mixed + mixed) * 63;
                }
                rounds = next;
            }
            state = mixed ^ ((acc | mixed) ^ acc & 0x284);
            mask += (acc | acc) ^ acc & 0x4e;
            // The output is acc rotated by 20, XOR state, XOR mask.
            out[idx] = Integer.rotateLeft(acc, 20) ^ state ^ mask;
        }
        return out;
    }

    /** Count seed-tagged string tokens from an array. */
    public Map<String, Integer> countStringsKeyed(String[] in) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 600766461;
        int mask = reverseBytes ^ 0x23cef7fd;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = in[idx];
            // A null element gets code 0.
            int code = s == null ? 0 : s.hashCode();
            int mixed = mask - ((acc + mask) * 225 ^ state + mask);
            acc = mixed + mixed;
            state += mixed ^ (code ^ state) ^ state;
            mask = state + state;
            int sum = state + acc;
            // The low two bits of the wrapped sum * 513 select an update; branches 2 and 3 share
            // the same mask update.
            int branch = sum * 513 & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    int flipped = Integer.reverse(state) ^ mask;
                    mask = mask ^ Integer.lowestOneBit(acc) ^ flipped;
                } else {
                    state ^= sum * 277 ^ acc * mask;
                }
            } else {
                acc *= acc;
            }
            // Three rounds; the signed test mask * seed <= round decides between adding state's
            // rotation and rebuilding state.
            for (int round = 0; round < 3; round++) {
                int current = this.seed;
                if (mask * current <= round) {
                    state += Integer.rotateRight(state, state & 0x1f);
                } else {
                    state = (state & 0x365 ^ (current | state)) - (Integer.lowestOneBit(acc) ^ mask);
                }
            }
            String raw = in[idx];
            // The key is the trimmed text plus a lowercase hex tag in 0..31 taken from acc, state
            // and mask.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 27) ^ state ^ mask) & 0x1f);
            Integer count = freq.get(key);
            if (count != null) {
                total = 1 + count.intValue();
            }
            freq.put(key, total);
        }
        return freq;
    }

    /** Scramble a string into printable characters. */
    public String scrambleShift(String in) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 600766810;
        int mask = bitCount ^ 0x23cef95a;
        if (in == null) {
            in = "";
        }
        // Reads the first 64 characters front to back.
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = in.charAt(idx);
            int mixed = state ^ (acc + ch) * 861;
            acc ^= mask * mask;
            Integer.rotateLeft(acc, this.seed & 0x1f);
            mask = acc + acc;
            int rounds = 2;
            // Runs twice (rounds 2, then 1); Integer.bitCount(rounds) is 1 both times, so the test
            // compares 1 ^ mixed with 18.
            do {
                if ((Integer.bitCount(rounds) ^ mixed) > 18) {
                    mixed ^= mask ^ ch;
                } else {
                    mask -= Integer.rotateLeft(mixed, mixed & 0x1f);
                }
            } while (--rounds > 0);
            // >>> binds tighter than ^: acc is shifted right, unsigned, by ch's low five bits,
            // then XORed with mixed.
            state = mixed ^ acc >>> (ch & 0x1f);
            // One printable character in 32..95 for each input character.
            sb.append((char) (((Integer.rotateLeft(acc, 27) + mask ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Widen an array of ints into a chained array of longs using the seed. */
    public long[] widenToLongs(int[] in) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int idx = 0;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        long[] out = new long[n];
        int acc = 600766240;
        long chain = 0L;
        for (; idx < n; idx++) {
            int value = in[idx];
            int mixed = (Integer.reverse(acc) ^ acc) - (state + state);
            // The low two bits of reverse(acc) ^ state choose an update; branches 2 and 3 share
            // the state update.
            int branch = (Integer.reverse(acc) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= mixed * acc;
                } else {
                    acc += acc + mixed;
                }
            } else {
                acc = acc & 0x1ab ^ (this.seed | acc);
            }
            int shift = value & 0x1f;
            // acc << shift is compared as a signed int, so a shift that moves a 1 into the sign
            // bit makes it negative and takes the else path.
            if (acc << shift >= 2) {
                acc += acc >> (this.seed & 0x1f) ^ Integer.rotateRight(acc, shift);
                state += Integer.rotateRight(mixed, mixed & 0x1f);
            } else {
                mixed ^= (acc + value) * 227 ^ (state + state) * 699;
            }
            int rotated = state ^ Integer.rotateRight(acc, acc & 0x1f);
            int current = this.seed;
            int step = (value + acc) * 899 ^ mixed - current;
            int folded = ((rotated | current) ^ rotated & 0x1a0) + (step & 0x1b9 ^ (step | step));
            state = rotated ^ (folded ^ current) - (folded << shift);
            // chain XORs in each new packed value, so out[i] is the XOR of packed values 0..i, and
            // out[i] ^ out[i - 1] recovers the value added at i.
            chain ^= (long) (Integer.rotateLeft(acc, 15) - folded ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = chain;
        }
        return out;
    }

    /** Generate pseudo-random keys (long) from the current seed. */
    public List<Long> generateLongsChained(int count) {
        int keyed = this.seed ^ count;
        int reverseBytes = Integer.reverseBytes(keyed);
        int acc = 600766192;
        int mask = reverseBytes ^ 0x23cef6f0;
        List<Long> keys = new ArrayList<>();
        // Clamps the number of keys to 0..64.
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int back = n - 1 - idx;
            // The masked mix is tested for equality with back, the number of keys still to come
            // after this one.
            if (((keyed | acc) ^ keyed & 0x134) == back) {
                acc -= mask ^ acc;
                mask ^= keyed + acc;
            } else {
                keyed -= Integer.reverse(mask) ^ acc;
            }
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int step = keyed + (acc - mask);
                keyed = step - (Integer.rotateLeft(acc, step & 0x1f) ^ acc * next);
                rounds = next;
            }
            int current = this.seed;
            keyed = (mask | current) ^ mask & 0x1ee;
            // mask drops by back * keyed, which wraps; for the last key back is 0, so mask is
            // unchanged here.
            mask -= back * keyed + (keyed ^ keyed);
            acc ^= (keyed << (current & 0x1f)) + (current + mask);
            // Packed with acc rotated by 5 XOR keyed XOR mask in the high half and acc's unsigned
            // bits in the low half.
            keys.add(Long.valueOf((long) (Integer.rotateLeft(acc, 5) ^ keyed ^ mask) << 32 ^ acc & 0xffffffffL));
        }
        return keys;
    }

    /** Spread the characters of a string over 14 seed-chosen buckets. */
    public int[] charBuckets(String in) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 600766310;
        int mask = reverse ^ 0x23cef766;
        if (in == null) {
            in = "";
        }
        int n = Math.min(in.length(), 64);
        // Fourteen counters, all zero for empty or null input.
        int[] buckets = new int[14];
        for (int idx = 0; idx < n; idx++) {
            char ch = in.charAt(idx);
            int rounds = 4;
            // Four passes per character, each shifting mask by its own low five bits and folding
            // in the byte-swapped seed.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int step = acc + (mask << (mask & 0x1f));
                acc = step ^ (Integer.reverseBytes(this.seed) ^ step ^ (mask ^ mask));
                rounds = next;
            }
            state ^= (Integer.rotateLeft(mask, acc & 0x1f) | state) ^ state & 0x14f;
            int keyed = this.seed ^ acc;
            // Subtraction binds tighter than ^ and keyed - keyed is 0, so mask = keyed - (acc -
            // ch).
            mask = keyed - (acc - ch ^ keyed - keyed);
            // Clearing the sign bit keeps the index in 0..13, since Java's % keeps the dividend's
            // sign; a mix of -1 becomes 2147483647, which is bucket 1. Each character adds 1 to 4,
            // so the buckets sum to between n and 4n.
            buckets[((Integer.rotateLeft(acc, 5) - mask ^ state) & 0x7fffffff) % 14] += (mask & 3) + 1;
        }
        return buckets;
    }

    /** Mix an array of ints using the current seed. */
    public int[] mixIntArrayTwist(int[] in) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 600765929;
        int mask = bitCount ^ 0x23cef5e9;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            // Four values built from acc, state, the seed and the element are each subtracted from
            // mask, together with state.
            int[] parts = new int[4];
            int value = in[idx];
            int current = this.seed;
            parts[0] = acc + current;
            parts[1] = Integer.lowestOneBit(current) ^ state;
            parts[2] = acc >> (state & 0x1f);
            parts[3] = state * value;
            for (int k = 0; k < 4; k++) {
                mask -= parts[k] + state;
            }
            // Exact equality with 15, under wrapping addition, selects the longer acc update.
            if (this.seed + mask == 15) {
                acc += (mask ^ (mask ^ state) + (Integer.reverse(value) ^ acc)) * acc ^ state - value;
            } else {
                acc = mask ^ Integer.bitCount(acc) ^ (state ^ value);
            }
            // mask is reset from state and the element, so the next element starts from this value
            // instead of the running mask.
            mask = (state | value) ^ state & 0x2d3;
            state = state + state ^ (Integer.reverse(mask) ^ state);
            // The output is acc rotated by 21, minus mask, XOR state.
            out[idx] = Integer.rotateLeft(acc, 21) - mask ^ state;
        }
        return out;
    }

    /** Mix a single int using the current seed. */
    public int mixIntFold2(int value) {
        int keyed = this.seed ^ value;
        int mask = Integer.reverse(keyed) ^ 0x23cef699;
        int state = this.seed;
        int base = keyed + 600766105 * state;
        int acc = base & 0x2b8 ^ (base | base) ^ state + mask;
        // A signed comparison of the wrapped product with acc decides whether value and a constant
        // offset are folded in.
        if ((acc + mask) * 985 >= acc) {
            int offset = 600766105 + value;
            mask += (0x23cef699 ^ Integer.reverseBytes(acc)) + offset;
            // The XOR with acc cancels, so acc becomes value ^ (offset * 37).
            acc ^= acc ^ value ^ offset * 37;
        }
        int folded = acc - acc + (mask ^ acc);
        int rounds = 2;
        // Runs twice, with rounds 2 and then 1; folded stays fixed, so only the rounds bits can
        // change the test.
        do {
            if (((folded | rounds) ^ folded & 0x42) != folded) {
                acc ^= (acc | value) ^ acc & 0x3a3;
            } else {
                int current = this.seed;
                acc += mask + current + ((current | acc) ^ acc & 0x10d);
            }
        } while (--rounds > 0);
        // folded rotated by 3, minus mask, XOR acc.
        return Integer.rotateLeft(folded, 3) - mask ^ acc;
    }

    /** Mix a single int using the current seed. */
    public int mixIntRound(int value) {
        int keyed = seed ^ value;
        Integer.reverseBytes(keyed);
        // (600765867 + value) * 733 wraps and is XORed with the constant and keyed before the
        // outer addition.
        int base = 600765867 + (0x23cef5ab ^ keyed ^ (600765867 + value) * 733);
        int acc = keyed * base;
        int step = base + base * value;
        // Four rounds; XORing value into keyed four times returns keyed to its starting value, so
        // only acc accumulates.
        for (int round = 0; round < 4; round++) {
            keyed ^= value;
            acc += (acc ^ keyed) + (keyed + step);
        }
        // step is shifted left by its own low five bits, XORed with itself and rotated by 10.
        return Integer.rotateLeft(step << (step & 0x1f) ^ step, 10) - acc ^ keyed;
    }

    /** Split a string read back to front into chunks using the seed for boundaries. */
    public List<String> splitReversedByBit(String in) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 600766221;
        int mask = reverseBytes ^ 0x23cef70d;
        if (in == null) {
            in = "";
        }
        // Reads the first 64 characters last to first.
        int n = Math.min(in.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = in.charAt(n - 1 - idx);
            // acc - (mask + acc) is -mask, so acc restarts as the negated mask for each character.
            acc -= mask + acc;
            int rounds = 4;
            int current;
            int blend;
            // Four passes; current and blend keep the values from the last pass for the lines
            // below.
            do {
                current = this.seed;
                blend = (acc | current) ^ acc & 0x24d;
                acc = (acc | state) ^ state & 0x1f8 ^ state << (acc & 0x1f);
            } while (--rounds > 0);
            int mixed = state ^ current + acc;
            state = mixed ^ ((blend | mixed) ^ blend & 0x2ed);
            mask = (Integer.reverseBytes(acc) ^ state ^ blend) - (acc + state) * 885;
            cur = cur.append(ch);
            // The chunk ends when bit 2 (value 4) of the mix is clear.
            if ((4 & (Integer.rotateLeft(acc, 29) ^ state ^ mask)) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /** Scramble a string into printable characters. */
    public String scrambleForward(String in) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 600766031;
        int mask = reverse ^ 0x23cef64f;
        if (in == null) {
            in = "";
        }
        // Reads the first 64 characters front to back.
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = in.charAt(idx);
            int rounds = 2;
            // Two passes, with next = 1 and then 0. For next = 1 the test holds only when state -
            // 1 wraps, that is when state is Integer.MIN_VALUE; for next = 0 it always holds, so
            // the second pass sets acc to acc - 2 * acc = -acc.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (state - next >= state) {
                    acc -= acc + acc;
                } else {
                    mask ^= acc >> (next & 0x1f) ^ (Integer.reverseBytes(mask) ^ acc);
                }
                rounds = next;
            }
            // ch is widened to int, and mask * ch wraps.
            acc += mask * ch;
            int current = this.seed;
            state = state - ch ^ mask + current;
            mask -= (current | acc) ^ acc & 0x1cd;
            // One printable character in 32..95 for each input character.
            sb.append((char) (((Integer.rotateLeft(acc, 9) + mask ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Scramble a string into printable characters. */
    public String scrambleStep(String in) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 600765847;
        int mask = reverse ^ 0x23cef597;
        if (in == null) {
            in = "";
        }
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Only the low five bits of each character are used: 'A' (65) and 'a' (97) both give
            // 1.
            int shift = in.charAt(idx) & 0x1f;
            // >>> binds tighter than &, so branch is the two mask bits at positions shift and
            // shift + 1.
            int branch = mask >>> shift & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc = state >> shift;
                        } else {
                            mask -= (mask << (acc & 0x1f)) + (this.seed + mask);
                        }
                    } else {
                        delta = (this.seed | mask) ^ mask & 0x1af;
                        state += delta;
                    }
                } else {
                    delta = state >> (state & 0x1f);
                    state += delta;
                }
            } else {
                state -= (this.seed | state) ^ state & 0x24f ^ (mask ^ acc);
            }
            mask ^= Integer.reverse(acc) ^ state;
            acc = acc - (Integer.lowestOneBit(state) ^ acc ^ acc - state) - (state - state);
            // Two rounds, each adding mask rotated by its own low five bits.
            for (int round = 0; round < 2; round++) {
                state += Integer.rotateLeft(mask, mask & 0x1f);
            }
            // One printable character in 32..95 for each input character.
            sb.append((char) (((Integer.rotateLeft(acc, 17) - mask ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Mix an array of doubles using the current seed. */
    public double[] mixDoublesShift(double[] in) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 600766523;
        int mask = bitCount ^ 0x23cef83b;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // Only the low five bits of the double's bit pattern are kept, so 1.0, whose low bits
            // are all zero, gives shift 0.
            int shift = (int) Double.doubleToLongBits(in[idx]) & 0x1f;
            Integer.rotateLeft(acc, state & 0x1f);
            for (int round = 0; round < 4; round++) {}
            // acc is replaced by mask rotated by that shift, so the element's bits enter the mix
            // only through shift.
            acc = Integer.rotateRight(mask, shift);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // When 2 * state is below acc, mask shifted by its own low bits is subtracted;
                // otherwise acc - (acc - next) leaves acc = next.
                acc -= state + state < acc ? mask << (mask & 0x1f) : acc - next;
                rounds = next;
            }
            state ^= mask - acc;
            mask += (acc + acc) * 17 - (acc >> (mask & 0x1f));
            // Same bounds as mixDoubles: each output keeps the input's sign with at most 128 times
            // its magnitude.
            out[idx] = in[idx] * (((Integer.rotateLeft(acc, 28) - mask ^ state) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /** Generate pseudo-random keys (long) from the current seed. */
    public List<Long> generateLongsWide(int count) {
        int keyed = seed ^ count;
        int reverseBytes = Integer.reverseBytes(keyed);
        int acc = 600766297;
        int mask = reverseBytes ^ 0x23cef759;
        List<Long> keys = new ArrayList<>();
        // Clamps the number of keys to 0..64.
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int back = n - 1 - idx;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Three passes; the wrapped product (keyed + next) * 731, compared with next,
                // picks between two acc updates.
                if ((keyed + next) * 731 > next) {
                    acc += (seed + acc) * 609 + (Integer.bitCount(mask) ^ acc);
                } else {
                    acc = (mask + mask) * 35;
                }
                rounds = next;
            }
            int mixed = acc ^ (keyed ^ acc) - Integer.rotateLeft(keyed, acc & 0x1f);
            // Integer.reverse(back) moves the countdown into the high bits; back = 1 gives
            // Integer.MIN_VALUE.
            int step = mixed ^ (Integer.lowestOneBit(keyed) ^ mixed) + (Integer.reverse(back) ^ mask);
            int folded = step + (step ^ mask);
            mask ^= (seed + mask) * 277 - (folded >> (keyed & 0x1f));
            for (int round = 0; round < 3; round++) {
                int add;
                // Three rounds; when the masked keyed is at least 10, back is also added to mask.
                if (((keyed | round) ^ keyed & 0x23a) >= 10) {
                    mask += back;
                    add = Integer.lowestOneBit(folded) ^ folded;
                } else {
                    add = folded + folded;
                }
                mask += add;
            }
            acc = folded - (keyed >>> (folded & 0x1f));
            // Packed with acc rotated by 8 XOR keyed XOR mask in the high half and acc's unsigned
            // bits in the low half.
            keys.add(Long.valueOf((long) (Integer.rotateLeft(acc, 8) ^ keyed ^ mask) << 32 ^ acc & 0xffffffffL));
        }
        return keys;
    }

    /** Copy a map with prefixed, seed-tagged keys and stringified values. */
    public Map<String, String> prefixMap(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 600766713;
        int mask = bitCount ^ 0x23cef8f9;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix is treated as empty text.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        // There is no size cap here: every entry is visited in the source map's iteration order,
        // and the running values carry to the next entry, so each tag depends on the entries
        // before it.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", whose hash then drives the mix.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int shift = hashCode & 0x1f;
            int mixed = state ^ (acc >>> shift) + state * state;
            int rotateLeft = Integer.rotateLeft(acc, mask & 0x1f);
            int rounds = 3;
            // The low two bits of acc, rotated by mask's low five bits, choose an acc or mask
            // update.
            int branch = rotateLeft & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc = acc + acc + ((this.seed | mixed) ^ mixed & 0x325);
                    } else {
                        mask ^= this.seed + acc - (Integer.lowestOneBit(hashCode) ^ acc);
                    }
                } else {
                    acc ^= Integer.rotateLeft(acc, acc & 0x1f);
                }
            } else {
                acc = Integer.lowestOneBit(hashCode) ^ mask;
            }
            mask -= hashCode * mixed;
            // Three passes updating acc and mixed from each other, mask and the seed.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc -= this.seed + mixed ^ Integer.rotateRight(mask, mask & 0x1f);
                mixed ^= acc * acc - Integer.rotateRight(mixed, this.seed & 0x1f);
                rounds = next;
            }
            state = mixed * mixed + Integer.rotateLeft(mask, shift);
            // The new key is prefix + name + the 32-bit mix in lowercase hex without leading zeros
            // (1 to 8 characters; -1 gives "ffffffff"), and the value becomes its String.valueOf
            // form. If two entries produce the same new key, the later put replaces the earlier
            // value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 15) + mask ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Mix an array of bytes using the current seed. */
    public byte[] mixBytes(byte[] in, int value) {
        // value acts as a second key alongside seed.
        int keyed = value ^ this.seed;
        int reverseBytes = Integer.reverseBytes(keyed);
        int acc = 600765849;
        int mask = reverseBytes ^ 0x23cef599;
        int n;
        if (in == null) {
            n = 0;
        } else {
            // A null array gives an empty result; otherwise out has min(length, 32) bytes.
            n = Math.min(in.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte octet = in[idx];
            int mixed = mask + ((keyed ^ acc) + (acc >> (keyed & 0x1f)));
            // mixed does not change inside this loop, so the same rotated amount is added to keyed
            // four times.
            for (int round = 0; round < 4; round++) {
                keyed += Integer.rotateRight(mixed, mixed & 0x1f);
            }
            int current = this.seed;
            // keyed ^ keyed is 0, so acc = -(mixed + seed) * 265, wrapped.
            acc = (keyed ^ keyed) - (mixed + current) * 265;
            if (Integer.rotateLeft(keyed, current & 0x1f) >= acc) {
                mixed += Integer.rotateRight(mixed, mixed & 0x1f) + (mixed - keyed);
                acc = (mixed + octet) * 407;
            } else {
                keyed -= this.seed * keyed;
            }
            int step = mixed ^ this.seed + keyed;
            // The byte is sign-extended before reverseBytes: -1 stays -1, and 1 becomes
            // 0x01000000.
            keyed -= (Integer.reverseBytes(octet) ^ acc) + (Integer.bitCount(step) ^ step);
            mask = step + (keyed >> (keyed & 0x1f) ^ (step + acc) * 813);
            // The cast keeps the low eight bits of the int mix.
            out[idx] = (byte) (Integer.rotateLeft(acc, 19) - mask ^ keyed);
        }
        return out;
    }

    /** Find the last index whose seed-keyed hash matches the needle, or -1. */
    public int findIndex(int[] in, int needle) {
        int keyed = this.seed ^ needle;
        int reverseBytes = Integer.reverseBytes(keyed);
        int acc = 600766596;
        int mask = reverseBytes ^ 0x23cef884;
        // At most 32 elements are scanned; a null array returns -1.
        int n = in == null ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = in[idx];
            int rounds = 3;
            // With the low two bits of acc ^ mask, branch 0 adds mask, branch 2 XORs a delta into
            // acc, and branches 1 and 3 leave acc as it is.
            int branch = (acc ^ mask) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int delta;
                    if (branch != 2) {
                        if (branch != 3) {
                            delta = keyed * keyed - (acc << (mask & 0x1f));
                            acc = delta ^ acc;
                        }
                    } else {
                        delta = keyed ^ mask ^ acc + mask;
                        acc = delta ^ acc;
                    }
                }
            } else {
                acc += mask;
            }
            do {
                Integer.rotateRight(mask, this.seed & 0x1f);
                Integer.lowestOneBit(this.seed);
            } while (--rounds > 0);
            Integer.rotateRight(acc, value & 0x1f);
            int current = this.seed;
            // keyed is rebuilt from acc, mask and the seed for each element.
            keyed = (acc >>> (mask & 0x1f)) - (acc + current) * 551;
            mask ^= current * keyed;
            // found is overwritten on each match, so the last matching index among the first 32 is
            // returned, or -1 when nothing matches.
            if ((Integer.rotateLeft(acc, 16) + mask ^ keyed) == needle) {
                found = idx;
            }
        }
        return found;
    }

    /** Mix a single int using the current seed. */
    public int mixIntFold(int value) {
        int keyed = value ^ seed;
        int reverse = Integer.reverse(keyed);
        int acc = 600766621;
        // The constant is shifted right by keyed's low five bits and then XORed with keyed.
        int base = keyed ^ 600766621 >> (keyed & 0x1f);
        // base << 29 keeps only base's three lowest bits, moved to the top.
        int mixed = base + ((base << 29) - base * 600766621);
        int mask = (reverse ^ 0x23cef89d) - (mixed - mixed);
        // The low two bits of the byte-swapped mixed XOR the constant choose an update: to mixed
        // for branches 0, 1 and 2, and to acc for 3.
        int branch = (Integer.reverseBytes(mixed) ^ 0x23cef89d) & 3;
        int rotateRight;
        if (branch != 0) {
            if (branch == 1) {
                mixed ^= (0x23cef89d | mixed) ^ 0x95;
            } else if (branch != 2) {
                acc = (0x23cef89d | mixed) ^ mixed & 0x22b;
            } else {
                rotateRight = Integer.rotateRight(mask, mixed & 0x1f);
                mixed += rotateRight;
            }
        } else {
            rotateRight = (mask >> (seed & 0x1f)) - (mask + mixed);
            mixed += rotateRight;
        }
        int combined = mixed ^ mask + acc;
        // combined XOR a rotated mix of acc, combined and the seed, minus mask.
        return combined ^ Integer.rotateLeft(acc ^ (combined * acc ^ combined - seed), 8) - mask;
    }

    /** Mix a pair of ints into one int using the seed. */
    public int mixPairToInt(int first, int second) {
        // keyed treats first and second alike, but acc reads first, so swapping the arguments can
        // change the result.
        int keyed = second ^ first ^ seed;
        int mask = Integer.bitCount(keyed) ^ 0x23cef5f4;
        int acc = 600765940 + (keyed ^ keyed) + (mask ^ first);
        int mixed = mask ^ (mask ^ acc) + acc * acc;
        // >> binds tighter than &, so branch is two bits of mixed taken at acc's low-five-bit
        // offset, with sign bits shifted in.
        int branch = mixed >> (acc & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        mixed -= mixed - first;
                    } else {
                        keyed -= mixed;
                    }
                } else {
                    acc ^= first ^ acc;
                }
            } else {
                mixed ^= mixed * mixed;
            }
        } else {
            keyed = keyed & 0x2f7 ^ (keyed | mixed) ^ first + acc;
        }
        // acc rotated by 16, XOR keyed, XOR mixed.
        return Integer.rotateLeft(acc, 16) ^ keyed ^ mixed;
    }

    /** Scramble a string read back to front into printable characters. */
    public String scrambleBackward(String in) {
        int state = this.seed;
        int acc = 0x23cef8bc ^ Integer.reverse(state);
        if (in == null) {
            in = "";
        }
        // Reads the first 64 characters last to first.
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = in.charAt(n - 1 - idx);
            // state & 0x1ff is computed first, then XORed with state | acc.
            int blend = (state | acc) ^ state & 0x1ff;
            int mixed = acc ^ acc + blend + (this.seed ^ blend);
            int next;
            // When blend shifted by ch's low five bits differs from mixed, state absorbs two
            // rotations and next folds in ch; otherwise next is 2 * mixed + blend.
            if (blend << (ch & 0x1f) != mixed) {
                state += Integer.rotateRight(mixed, blend & 0x1f) ^ Integer.rotateLeft(state, state & 0x1f);
                next = mixed - (mixed - ch - (state - blend));
            } else {
                next = mixed + (blend + mixed);
            }
            acc = next ^ (next ^ blend) - (blend >>> (next & 0x1f));
            // Multiplying by ch makes state 0 for a NUL character and wraps otherwise.
            state = (state - (this.seed + state) * 99) * ch;
            // One printable character in 32..95 for each input character.
            sb.append((char) (((Integer.rotateLeft(blend, 24) ^ state ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Count seed-tagged string tokens from an array. */
    public Map<String, Integer> countStringsAlt(String[] in) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 600766233;
        int mask = bitCount ^ 0x23cef719;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = in[idx];
            int code;
            if (s == null) {
                code = 0;
            } else {
                code = s.hashCode();
            }
            int flipped = Integer.reverseBytes(acc) ^ mask;
            int current = this.seed;
            int mixed = acc ^ flipped + (state + current);
            // The hash enters acc through (state + code) * 925, which wraps.
            acc = mixed - (((mixed | current) ^ mixed & 0x3c6) - (state + code) * 925);
            int rounds = 3;
            // Three passes of mask ^= seed + mask.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mask ^= this.seed + mask;
                rounds = next;
            }
            state = acc + acc;
            mask ^= mask - acc - code * mask;
            String raw = in[idx];
            // The key is the trimmed text plus a lowercase hex tag in 0..31.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 8) + mask ^ state) & 0x1f);
            Integer count = freq.get(key);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            freq.put(key, total);
        }
        return freq;
    }

    /** Fold a matrix (rows read back to front) into one long using the seed. */
    public long foldMatrix(int[][] in) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 600766559;
        int mask = reverse ^ 0x23cef85f;
        // At most 16 rows; null rows are skipped without touching the running values, and rows may
        // differ in length.
        int rows = in == null ? 0 : Math.min(in.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = in[row];
            if (line != null) {
                // Each row is cut to 16 columns and read right to left: a row of 20 values is read
                // at 15 down to 0, and 16..19 are ignored.
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = in[row][cols - 1 - col];
                    int rounds = 4;
                    // Four passes per value; since acc - acc is 0, state drops by acc + value each
                    // time.
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        state -= acc - acc + (acc + value);
                        acc ^= (this.seed | state) ^ state & 9;
                        rounds = next;
                    }
                    state = ((state + acc) * 191 ^ ((acc | mask) ^ acc & 0x313)) + state;
                    acc = acc - (acc + state) * 721 ^ mask << (mask & 0x1f);
                    int step = 2;
                    // Two passes (step 2, then 1), each rebuilding mask from state * acc.
                    do {
                        int mixed = mask ^ state * acc;
                        mask = mixed ^ (mixed << (this.seed & 0x1f)) - (mixed ^ step);
                    } while (--step > 0);
                }
            }
        }
        // Packed with acc rotated by 29, minus mask, XOR state in the high half and acc's unsigned
        // bits in the low half.
        return (long) (Integer.rotateLeft(acc, 29) - mask ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Split a string into chunks using the seed for boundaries. */
    public String[] splitToArrayAlt(String in) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 600765902;
        int mask = reverse ^ 0x23cef5ce;
        if (in == null) {
            in = "";
        }
        int n = Math.min(in.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = in.charAt(idx);
            // For characters of value 4 or more, the highest set bit has zero low bits, so acc
            // alone picks the branch.
            int branch = (Integer.highestOneBit(ch) ^ acc) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    mask ^= (acc ^ Integer.bitCount(mask)) - (state + mask);
                } else if (branch == 2) {
                    Integer.rotateLeft(state, ch & 0x1f);
                } else if (branch == 3) {
                    mask -= (mask + ch) * 583;
                } else {
                    delta = mask + mask + (mask - mask);
                    state += delta;
                }
            } else {
                delta = acc & 0x34c ^ (acc | acc);
                state += delta;
            }
            int low = Integer.lowestOneBit(this.seed) ^ state;
            int current = this.seed;
            // mask is rebuilt from its doubled value times 987 and a blend of low and the seed.
            mask = (mask + mask) * 987 ^ ((low | current) ^ low & 0x309);
            state ^= (state + state) * 457;
            acc = low - (Integer.rotateLeft(mask, current & 0x1f) - Integer.rotateLeft(state, low & 0x1f));
            cur = cur.append(ch);
            // A chunk ends when bits 0 and 2 of the mix (mask 5) are both clear.
            if (((Integer.rotateLeft(acc, 7) - mask ^ state) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        // Returns an array; empty input gives length 0.
        return parts.toArray(new String[parts.size()]);
    }
}
