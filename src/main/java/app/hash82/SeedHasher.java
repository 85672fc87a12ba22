/*
 * Turns arrays, strings, maps, matrices and int pairs into seeded hashes, keyed counts,
 * histograms, split pieces, scrambled text and pseudo-random sequences. Each method stands alone.
 * It starts a few local int registers (usually state, acc and mix, or x, y and z) from the public
 * seed field, sometimes combined with an argument. It then folds each element of a capped input
 * into them in a fixed order and builds its output from the final registers. No method writes a
 * field, so results depend only on the arguments and the current seed (plus the HashMixer5 call in
 * mixWithMixer), and calls may come in any order. All int arithmetic wraps modulo 2^32.
 */
package app.hash82;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash46.HashMixer5;

/**
 * Seeded integer mixing routines. Every routine caps its input (32 array
 * elements, 64 characters, 16x16 matrix cells) and folds it into a small
 * running state derived from {@link #seed}.
 */
public final class SeedHasher {

    /**
     * Every method reads this as the starting point of its registers; it is public and not final,
     * so assigning it between calls changes every later result.
     */
    public int seed = 287079;
    public final long salt;

    /**
     * Only sets salt; seed keeps its field initializer, so every new instance starts with the same
     * seed.
     */
    public SeedHasher() {
        salt = 739591695L;
    }

    /**
     * Folds up to the first 32 longs into a 64-bit hash. Each long is reduced to 32 bits, mixed
     * into state, acc and mix, and the final registers form the two halves of the result. A null
     * or empty array skips the loop, so the result then depends on seed alone.
     */
    public long hashLongs(long[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 739591828;
        int mix = reverse ^ 0x2c154694;
        int count = data == null ? 0 : Math.min(data.length, 32);
        for (int index = 0; index < count; index++) {
            // With count capped at 32, index 0 reads data[count - 1]; for a 40-element array the
            // loop reads elements 31 down to 0 and never sees 32 to 39.
            long value = data[count - 1 - index]; // read tail-first
            // XOR of the high and low words: 0x0000000100000002L folds to 1 ^ 2 = 3, and so does
            // its halves-swapped twin 0x0000000200000001L.
            int folded = (int) (value ^ value >>> 32);
            int t = mix - folded + (acc + folded) * 245;
            int doubled = state + state;
            int u = (mix + t) * 511 + doubled * 111;
            for (int round = 0; round < 2; round++) {
                // doubled * 25 is 50 * state, which equals state only when 49 * state wraps to 0;
                // 49 is odd, so that happens only for state == 0. state does not change inside
                // this loop, so both passes take the same branch.
                if (doubled * 25 != state) {
                    u += state >> (t & 0x1f);
                } else {
                    // & binds tighter than ^, so the tail reads (seed | state) ^ (state & 0x19a);
                    // the same reading applies to every (a | b) ^ b & mask pattern in this class.
                    t ^= state - seed + ((seed | state) ^ state & 0x19a);
                }
            }
            // Three passes with round 3, 2, 1, so t is shifted right by 3, then 2, then 1 before
            // each is added to state.
            int round = 3;
            do {
                int v = u + folded;
                t ^= v + v;
                state += t >> (round & 0x1f);
            } while (--round > 0);
            // lowestOneBit keeps only the least significant set bit of t, e.g. 12 gives 4 and 0
            // gives 0.
            mix = (Integer.lowestOneBit(t) ^ u) + u;
            // state - state is zero and XOR with zero changes nothing, so the subtracted amount is
            // folded + state.
            acc = (state ^ mix) - (folded + state ^ state - state);
        }
        // << binds tighter than ^ and & tighter than ^, so the high word is (rotateLeft(acc, 13) -
        // mix) ^ state and the low word is acc. Masking with 0xffffffffL stops a negative acc from
        // sign-extending: acc = -1 gives low word 0xffffffff with the high word untouched. The
        // other long hashes of arrays and matrices pack their registers the same way.
        return (long) (Integer.rotateLeft(acc, 13) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reads its input like hashLongs (at most 32 longs, tail-first, each folded to 32 bits) but
     * updates differently: a four-pass rotate loop, then a four-way branch picked from a rotation
     * of state. Returns acc in the low word and (rotateLeft(acc, 11) + mix) ^ state in the high
     * word.
     */
    public long mixLongs(long[] data) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 739592275;
        int mix = reverseBytes ^ 0x2c154853;
        int count = data == null ? 0 : Math.min(data.length, 32);
        for (int index = 0; index < count; index++) {
            long value = data[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            acc = (state ^ state ^ (seed ^ state)) - ((Integer.bitCount(folded) ^ state) - Integer.rotateRight(state, mix & 0x1f));
            mix -= ((seed | mix) ^ mix & 0x316) + (state + folded);
            // mix changes on each pass, so each rotation of state uses a new distance. acc is
            // reassigned, not accumulated: the last pass has round 1, so acc leaves the loop as
            // state * 0 = 0, and the branch below starts from that.
            for (int round = 4; round > 0; round--) {
                mix ^= Integer.rotateLeft(state, mix & 0x1f);
                acc = state * (round - 1);
            }
            // Rotating by folded's low five bits and keeping & 3 picks a branch 0 to 3 from two
            // bits of state chosen by the element; folded = 0 leaves state unrotated and picks by
            // its two lowest bits.
            int branch = Integer.rotateRight(state, folded & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix += state * mix ^ ((acc | state) ^ acc & 0x18e);
                    } else {
                        acc = mix >> (acc & 0x1f) ^ acc * acc ^ acc;
                    }
                } else {
                    // Only this branch moves state, so for elements that land elsewhere state
                    // carries into the next element unchanged.
                    state -= state * folded - (folded ^ acc);
                }
            } else {
                // The shift uses seed's low five bits; with the default seed 287079 that is a
                // shift of 7 for every element taking this branch.
                mix -= mix << (seed & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(acc, 11) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts up to the first 32 words under keys made of the trimmed word plus one or two hex
     * digits from the running hash. The registers advance per word, so the same word at two
     * positions can get different suffixes and land under separate keys. Two words that trim alike
     * and draw the same suffix share one count. A null word hashes as 0 and uses the empty string
     * as its text; LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 739591833;
        int mix = bitCount ^ 0x2c154699;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = words[i];
            int h = s == null ? 0 : s.hashCode();
            Integer.reverseBytes(acc);
            // mix, state and seed are fixed inside this loop, so the two passes add the same
            // amount to acc, twice that term in all.
            for (int round = 0; round < 2; round++) {
                acc += mix * state - (Integer.highestOneBit(seed) ^ mix);
            }
            int t = (mix ^ h) - (Integer.reverseBytes(acc) ^ acc);
            acc = h + t;
            mix = (Integer.reverseBytes(t) ^ t) - ((seed | acc) ^ acc & 0x5a);
            // Two passes: t is rotated right by its own low five bits, then acc is doubled, scaled
            // by 23 and offset by seed * t.
            for (int round = 2; round > 0; round--) {
                t = Integer.rotateRight(mix, t & 0x1f);
                acc = (acc + acc) * 23 + seed * t;
            }
            state = t ^ Integer.bitCount(t);
            // The suffix is masked to 0 to 0x1f, so toHexString yields "0" to "1f"; the word " ab
            // " with suffix value 26 gives the key "ab1a".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 23) + mix ^ state) & 0x1f);
            // getOrDefault starts a new key at 0, so its first occurrence stores 1.
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Produces pseudo-random longs, each from one step of an x, y, z recurrence seeded by seed ^
     * length. Because length enters the starting x, requests for 5 and 6 values start from
     * different states.
     */
    public List<Long> generateLongs(int length) {
        int x = seed ^ length;
        int bitCount = Integer.bitCount(x);
        int z = 739592247;
        int y = bitCount ^ 0x2c154837;
        List<Long> out = new ArrayList<>();
        // Clamps the count to 0 to 64: -3 yields an empty list, and 100 yields 64 values, though x
        // was seeded with 100 rather than 64.
        int len = Math.min(64, Math.max(0, length));
        for (int i = 0; i < len; i++) {
            int t = x - (seed + x) ^ (z + i) * 731;
            // & binds before ^, so (y & 0x1b4) ^ y equals y only when y & 0x1b4 is 0; the first
            // branch runs when y has any of those bits set. y never changes in this loop, so every
            // step takes the same branch.
            if ((y & 0x1b4 ^ y) != y) {
                z = (Integer.reverse(t) ^ t) - (y >> (t & 0x1f));
            } else {
                t -= Integer.rotateRight(z, t & 0x1f) + y;
            }
            // z += z - t leaves z at twice its value minus t.
            z += z - t;
            x = t ^ ((seed | y) ^ y & 0x1aa) + (y + t) * 991;
            // High word rotateLeft(z, 13) ^ x ^ y, low word z as an unsigned 32-bit value.
            out.add((long) (Integer.rotateLeft(z, 13) ^ x ^ y) << 32 ^ z & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s, last to first, under a per-call seed combined with the
     * field. The parameter named seed hides the field, which is reached as this.seed; x starts as
     * their XOR and is zero when both are equal. A null string hashes like the empty string, which
     * skips the loop and returns a value from the starting registers.
     */
    public int hashStringSeeded(String s, int seed) {
        int x = seed ^ this.seed;
        int bitCount = Integer.bitCount(x);
        int z = 739592108;
        int y = bitCount ^ 0x2c1547ac;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // For a 70-character string n is 64, so the loop reads characters 63 down to 0 and
            // ignores the rest.
            int t = (y + s.charAt(n - 1 - i)) * 507;
            y = t - (z - t + (Integer.lowestOneBit(this.seed) ^ x));
            // Runs exactly once.
            for (int r = 1; r > 0; r--) {
                y ^= Integer.highestOneBit(x) ^ z ^ y >>> (z & 0x1f);
                z -= y << (y & 0x1f);
            }
            // Shifts z left by x's low five bits; when those bits are all zero (x = 0 included) z
            // is left as it is.
            z <<= x & 0x1f;
            for (int r = 0; r < 4; r++) {
                int w = y + x;
                // w equals y only when x is 0, i.e. the argument equals this.seed; then y -=
                // this.seed * 0 leaves y alone. Otherwise each pass sets z to y + x, and since
                // neither changes here, z ends as y + x.
                if (w == y) {
                    y -= this.seed * x;
                } else {
                    z = w;
                }
            }
        }
        // Subtraction binds before ^: the result is (rotateLeft(z, 24) - y) ^ x.
        return Integer.rotateLeft(z, 24) - y ^ x;
    }

    /**
     * Same key and counting scheme as countStrings over at most 32 words. The suffix comes from a
     * different register update that bit-reverses each word's hashCode and runs a two-pass
     * compare-and-branch loop.
     */
    public Map<String, Integer> countTrimmedStrings(String[] words) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 739592052;
        int mix = reverseBytes ^ 0x2c154774;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = words[i];
            // Integer.reverse mirrors the 32 bits of the hash; a null word contributes 0, which
            // reverses to 0.
            int t = state - (Integer.reverse(s == null ? 0 : s.hashCode()) ^ acc ^ (Integer.lowestOneBit(mix) ^ state));
            int u = Integer.rotateRight(t + (mix * mix ^ (seed ^ t)), mix & 0x1f) - (acc + mix);
            acc ^= mix - mix;
            for (int round = 0; round < 2; round++) {
                // A signed compare: values with the top bit set count as negative, so wraparound
                // in u or the byte-reversed mix flips which branch runs. Each pass can change mix
                // or acc, so the two passes may take different branches.
                if ((Integer.reverseBytes(mix) ^ acc) <= u) {
                    mix -= acc << (u & 0x1f);
                } else {
                    acc ^= ((acc | seed) ^ acc & 0x127) + (seed + mix) * 251;
                }
            }
            state = u - (Integer.highestOneBit(mix) ^ mix);
            // Suffix is 0 to 0x1f in unpadded lowercase hex, one or two characters.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x1f);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Maps each of the first 64 characters, in order, to one printable character. Each output
     * character depends on its input character and all earlier ones through state, acc and mix.
     * The output has as many characters as were read; null is treated as empty and yields an empty
     * string.
     */
    public String scrambleText(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 739592086;
        int mix = bitCount ^ 0x2c154796;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = acc - ((Integer.reverse(state) ^ state) + (acc + acc) * 197);
            // The character enters state here, rotated right by t's low five bits, so this is
            // where each input char changes everything after it.
            state = Integer.rotateRight(state ^ mix ^ (c ^ t), t & 0x1f);
            for (int f = 0; f < 4; f++) {
            }
            acc = ((state | mix) ^ state & 0x18) - (mix - seed) + state;
            // Masking with 0x3f gives 0 to 63 and adding 32 maps it to 32 to 95, space through
            // underscore; 0 becomes ' ' and 33 becomes 'A'.
            sb.append((char) (((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Spreads the first 64 characters, read last to first, over five bins. Each character adds a
     * weight of 1 to 4 to one bin chosen from the mixed registers, so the totals sum to between n
     * and 4n; "abc" yields totals summing to 3 to 12. Null or empty text gives five zeros.
     */
    public int[] histogramChars(String text) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x2c1546db;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] out = new int[5];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // Integer.reverse mirrors the char's 16 bits into the top half of the int, so c
            // reaches high bits as well as low ones.
            int t = acc - ((acc + acc) * 147 + (Integer.reverse(c) ^ acc)) - (c + state) * 585;
            int u = t - (t + state) * 915;
            state -= Integer.rotateRight(u, seed & 0x1f);
            acc = u ^ ((state + 739591899) * 637 ^ Integer.rotateLeft(state, 27));
            // & 0x7fffffff clears the sign bit before % 5, since Java's % of a negative int is
            // negative and would be an invalid index; the weight is acc's two low bits plus one.
            out[((Integer.rotateLeft(739591899, 26) + acc ^ state) & 0x7fffffff) % 5] += (acc & 3) + 1;
        }
        return out;
    }

    /**
     * Returns the index of the last element, among the first 32, at which a running mixed value
     * equals target, or -1. Elements are not compared to target directly: each feeds the
     * registers, and rotateLeft(z, 19) ^ x ^ y is tested after that update. The scan does not stop
     * at a match, so a later match overwrites found; null or empty data returns -1.
     */
    public int indexOfValue(int[] data, int target) {
        int x = seed ^ target;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 739592455;
        int y = reverseBytes ^ 0x2c154907;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = data[i];
            int t = x + ((y >> (z & 0x1f)) + (y - v));
            // Signed compare after a wrapping multiplication, so the sign of (y + t) * 417 can
            // differ from that of y + t.
            if ((y + t) * 417 < t) {
                int u = z - (Integer.reverse(v) ^ y);
                // u + (t - u + (t ^ u)) works out to t + (t ^ u).
                z = u + (t - u + (t ^ u));
            } else {
                // t ^ t is zero, so this adds z + y to t.
                t += z + y ^ (t ^ t);
            }
            // The first term is shifted right arithmetically by v's low five bits, so a negative
            // value keeps its sign; the two rotations of z are then subtracted.
            x = ((t ^ ((t | v) ^ t & 0x14b)) >> (v & 0x1f)) - Integer.rotateLeft(z, y & 0x1f)
                    - Integer.rotateRight(z, seed & 0x1f);
            if ((Integer.rotateLeft(z, 19) ^ x ^ y) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Hashes up to 64 characters, last to first, with a key combined with seed. y starts from the
     * popcount of key ^ seed and each character multiplies into it. x is replaced inside the loop
     * by a value built only from constants, so for any non-empty string the key reaches the result
     * only through y's start. An empty or null string returns a value built from key ^ seed
     * directly.
     */
    public int hashStringC(String s, int key) {
        int x = key ^ seed;
        int y = Integer.bitCount(x) ^ 0x2c1547a2;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // On the first character y ^ 0x2c1547a2 is bitCount(key ^ seed), so t starts as y
            // minus that popcount.
            int t = y - (y ^ 0x2c1547a2);
            // y becomes t * (c + 1).
            y = t + c * t;
            Integer.rotateLeft(y, seed & 0x1f);
            for (int r = 0; r < 2; r++) {
            }
            x = Integer.lowestOneBit(739592098) ^ 0x2c1547a2;
        }
        return Integer.rotateLeft(739592098, 14) + y ^ x;
    }

    /**
     * Returns one mixed int per input element, up to 32, in input order; a null array yields an
     * empty array. state, acc and mix carry from element to element, so changing data[0] can
     * change every output.
     */
    public int[] transformInts(int[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 739592082;
        int mix = bitCount ^ 0x2c154792;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = data[i];
            // w is seed + 2 * state.
            int w = state + (seed + state);
            // acc - acc is zero, so t starts as acc.
            int t = acc + (acc - acc);
            int u;
            // The element steers this branch only when it equals highestOneBit(w) ^ mix; any other
            // value takes the else path.
            if ((Integer.highestOneBit(w) ^ mix) == v) {
                t -= w - seed - (t + mix);
                u = w ^ ((w | w) ^ w & 0xae) + (t - seed);
            } else {
                u = w - (t ^ mix);
            }
            // << binds before &, so this is the two low bits of mix shifted left by t's low five
            // bits. Any shift of 2 or more clears them, so branch is nonzero only for shifts 0 and
            // 1; mix = 3 with shift 1 gives 6 & 3 = 2.
            int branch = mix << (t & 0x1f) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    mix *= u;
                } else if (branch == 2) {
                    u ^= (mix | mix) ^ mix & 0xb8;
                } else if (branch != 3) {
                    mix = (t + u) * 201 ^ ((t | u) ^ t & 0x3ad);
                } else {
                    mix -= mix - u ^ u - u;
                }
            } else {
                mix -= (t >> (mix & 0x1f)) - (mix + mix) * 779;
            }
            // Addition binds before ^: acc becomes t ^ (2 * mix).
            acc = t ^ mix + mix;
            state = u - ((v | acc) ^ acc & 0x1a7);
            // Output is (rotateLeft(acc, 2) - mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 2) - mix ^ state;
        }
        return out;
    }

    /**
     * Same key scheme as countStrings for up to 32 words, with the suffix from a register update
     * that multiplies each word's hashCode into state and mix.
     */
    public Map<String, Integer> countHashedStrings(String[] words) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 739592472;
        int mix = bitCount ^ 0x2c154918;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = words[i];
            int h = s == null ? 0 : s.hashCode();
            // * binds before + and + before ^, so t is state ^ (mix * seed + (state + h) * 215).
            int t = state ^ mix * seed + (state + h) * 215;
            int u = mix ^ (mix + h) * 425;
            // t - t is zero, so mix becomes u - (u + seed) * 993.
            mix = u + (t - t - (u + seed) * 993);
            acc -= t + mix;
            // Signed compare against t; which branch runs depends on wraparound in acc after the
            // subtraction above.
            if ((Integer.reverseBytes(seed) ^ acc) > t) {
                t = (t & 0x3b1 ^ (seed | t)) + ((h | acc) ^ acc & 0x2dd ^ mix << (mix & 0x1f));
            } else {
                // acc += acc - seed gives 2 * acc - seed.
                acc += acc - seed;
            }
            state = (Integer.lowestOneBit(t) ^ t) - (t + mix) * 53;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 17) + mix ^ state) & 0x1f);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Mixes up to 32 elements into new ints and returns those mixed values sorted, not the inputs
     * themselves. The mixing pass fills out in input order. A separate insertion sort then orders
     * it ascending, or descending when asked. Null or empty data returns an empty array.
     */
    public int[] sortInts(int[] data, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 739592166;
        int mix = reverseBytes ^ 0x2c1547e6;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // acc carries from element to element, so each mixed value depends on all earlier
            // elements.
            acc += Integer.rotateRight(mix, acc & 0x1f) ^ (acc ^ v);
            // Three passes, each XORing acc with a rotation of itself by seed's low five bits and
            // then with itself minus seed.
            int round = 3;
            do {
                int t = acc ^ Integer.rotateLeft(acc, seed & 0x1f);
                acc = t ^ t - seed;
            } while (--round > 0);
            Integer.rotateLeft(state, v & 0x1f);
            // state is never reassigned in this loop and stays equal to seed, so mix gets the same
            // value for every element and the elements differ only through acc.
            mix = state >> (state & 0x1f);
            out[i] = Integer.rotateLeft(acc, 1) + mix ^ state;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons leave equal values in place, so ties keep their order. Ascending,
            // [5, 2, 9] shifts 5 right past 2 to give [2, 5, 9]; descending gives [9, 5, 2].
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes two ints with seed into one int. x starts as a ^ b ^ seed, which is symmetric in a and
     * b, but later steps use a alone, so swapping the arguments can change the result.
     */
    public int mixTwoInts(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x2c1547d5;
        int z = 739592149 - ((x | a) ^ x & 0x3c9);
        int w = y - ((z | a) ^ z & 0x197);
        Integer.rotateRight(x, seed & 0x1f);
        // z and w are fixed here, so each of the four passes subtracts the same rotation of z but
        // adds back a rotation of x that changes with x.
        for (int i = 0; i < 4; i++) {
            x -= Integer.rotateLeft(z, w & 0x1f) - Integer.rotateLeft(x, x & 0x1f);
        }
        int t = w - (x * z - (x ^ z));
        int u = z + ((x << (a & 0x1f)) - (Integer.highestOneBit(a) ^ t));
        int v = seed ^ x ^ u << (u & 0x1f) ^ t;
        for (int i = 3; i > 0; i--) {
            // x - x is zero, so k is x ^ (x - v), and the next line makes x = k + (k ^ u).
            int k = x ^ (x - x ^ x - v);
            x = k + (k ^ u ^ k - k);
        }
        // Addition binds before ^: x ^ (rotateLeft(u, 22) + v).
        return x ^ Integer.rotateLeft(u, 22) + v;
    }

    /**
     * Cuts the first 64 characters, in order, into consecutive non-empty pieces. A piece closes
     * after any character where bits 1 and 2 of the mixed test value are both zero. Joining the
     * pieces gives back the first 64 characters; null or empty text yields an empty list.
     */
    public List<String> splitByHash(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 739592306;
        int mix = bitCount ^ 0x2c154872;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            Integer.reverseBytes(seed);
            for (int p = 0; p < 3; p++) {
                // acc ^ acc is zero, so each of the three passes sets mix to (mix + state) * 909.
                mix = (mix + state) * 909 ^ (acc ^ acc);
            }
            // state - (state - c) works out to c.
            int t = state - (state - c);
            int u = acc - (Integer.reverse(mix) ^ acc);
            int w = mix - (((seed | t) ^ t & 0x3a5) - ((u | t) ^ u & 0x20e));
            // Branch 0 to 3 comes from the low two bits of the char's lowest set bit XOR u;
            // branches 2 and 3 share the first assignment.
            int branch = (Integer.lowestOneBit(c) ^ u) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = u ^ (u << (seed & 0x1f)) - Integer.rotateRight(u, seed & 0x1f);
                } else {
                    acc = u ^ (Integer.rotateRight(t, seed & 0x1f) ^ ((t | w) ^ t & 0x2b2));
                }
            } else {
                acc = u ^ Integer.rotateRight(w, seed & 0x1f);
            }
            state = t ^ w - c;
            mix = w + (state - c);
            cur.append(c);
            // & 6 keeps bits 1 and 2: a test value ending in binary 001 has both clear and closes
            // the piece, while 010 does not.
            if (((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the tail that ended without a cut; the length check stops an empty string being
        // added after a final cut.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Mixes two ints with seed into one int through a few derived values and one branch on the
     * parity of u.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x2c1549cc;
        int z = 0x2c1549cc ^ (Integer.bitCount(seed) ^ x);
        // A signed comparison after wrapping subtraction chooses between two formulas for w.
        int w = x - z > z ? y - (z + z) : y + (z * z + (z - seed));
        int square = x * x;
        int t = z ^ Integer.bitCount(seed) ^ square;
        int u = (x >>> (x & 0x1f)) + w * seed;
        // Shifts bind before ^, so v is bitCount(u) ^ x ^ (t >>> (a & 31)) ^ t.
        int v = Integer.bitCount(u) ^ x ^ t >>> (a & 0x1f) ^ t;
        // Any square is 0 or 1 mod 4, so u * u & 3 is 0 for even u and 1 for odd u: even u takes
        // the final else, odd u updates x.
        int branch = u * u & 3;
        if (branch != 0) {
            if (branch != 1) {
                v += Integer.reverse(x) ^ x;
            } else {
                x = (Integer.bitCount(u) ^ v) + (a + u) * 43;
            }
        } else {
            u -= x - seed ^ ((u | x) ^ u & 0x36b);
        }
        // Result is (rotateLeft(v, 28) + u) ^ x.
        return Integer.rotateLeft(v, 28) + u ^ x;
    }

    /**
     * Works like indexOfValue. Returns the last index among the first 32 where (rotateLeft(z, 14)
     * + y) ^ x equals key, or -1, without comparing elements to key directly.
     */
    public int findIndexInts(int[] nums, int key) {
        int x = seed ^ key;
        int reverse = Integer.reverse(x);
        int z = 739592350;
        int y = reverse ^ 0x2c15489e;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            // y - (y + v) works out to -v.
            int t = y - (y + v);
            z -= x >>> (z & 0x1f) ^ Integer.rotateLeft(x, x & 0x1f);
            // Three passes with p = 3, 2, 1; in the else branch highestOneBit(p - 1) is 2, then 1,
            // then 0.
            for (int p = 3; p > 0; p--) {
                // x is shifted right by seed's low five bits; with the default seed that is a
                // shift of 7.
                if (x >> (seed & 0x1f) != z) {
                    z ^= (t | z) ^ t & 0x1c7;
                } else {
                    x ^= Integer.highestOneBit(p - 1) ^ t;
                }
            }
            // (t | t) ^ t & 0x153 is t with bits 0x153 cleared; when that equals z the first
            // formula is used. Either choice then has z * x + (v + z) * 481 subtracted.
            y = (((t | t) ^ t & 0x153) == z ? z - seed + Integer.rotateRight(z, t & 0x1f) + (z ^ z) : x - v)
                    - (z * x + (v + z) * 481);
            if ((Integer.rotateLeft(z, 14) + y ^ x) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Same key scheme as countStrings for up to 32 words. The suffix comes from four terms built
     * from the registers and subtracted in turn from t.
     */
    public Map<String, Integer> countStringsByRotate(String[] words) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 739592150;
        int mix = bitCount ^ 0x2c1547d6;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = words[i];
            int h = s == null ? 0 : s.hashCode();
            // A fresh array for each word, filled before the loop, so the terms keep t, u and
            // state as they stood then even as t changes below.
            int[] terms = new int[4];
            int shift = state & 0x1f;
            int t = (acc ^ mix) + Integer.rotateLeft(mix, shift);
            int u = acc + (acc >>> (seed & 0x1f));
            terms[0] = t + u;
            terms[1] = (state + u) * 811;
            terms[2] = state - u;
            terms[3] = t >> shift;
            for (int k = 0; k < 4; k++) {
                // Subtraction binds before ^: t -= (u - terms[k]) ^ (reverse(u) ^ state).
                t -= u - terms[k] ^ (Integer.reverse(u) ^ state);
            }
            mix = t - ((t + t) * 827 ^ (Integer.bitCount(state) ^ state));
            int w = state ^ ((mix | state) ^ mix & 0x1ab) + (state + state) * 61;
            int v = (u >>> (w & 0x1f)) - (Integer.lowestOneBit(w) ^ mix);
            // state becomes v minus v shifted left by its own low five bits; when v & 31 is 0 this
            // is v - v = 0.
            state = v - (v << (v & 0x1f));
            acc = u ^ ((h | state) ^ state & 0x2af);
            // Suffix is 0 to 0x1f in lowercase hex.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x1f);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Mixes one int with seed into another through straight-line steps and a branch on a rotation
     * of u.
     */
    public int mixInt(int v) {
        int x = seed ^ v;
        int y = Integer.reverse(x) ^ 0x2c15490e;
        int z = 739592462 + (x << (seed & 0x1f) ^ Integer.rotateLeft(x, 14));
        int w = (z - (z + z)) * y;
        int u = y + (w ^ w);
        Integer.rotateRight(u, x & 0x1f);
        // w is fixed here, so after the four passes u is (w + w) * 401 whatever it held before.
        for (int i = 0; i < 4; i++) {
            u = (w + w) * 401;
        }
        // Rotates u by its own low five bits and keeps two bits to pick the branch.
        int branch = Integer.rotateRight(u, u & 0x1f) & 3;
        if (branch != 0) {
            if (branch == 1) {
                w -= (u << (v & 0x1f)) - ((seed | u) ^ u & 0x1f6);
            } else if (branch == 2) {
                u += Integer.rotateRight(w, v & 0x1f) - (v ^ u);
            } else if (branch != 3) {
                w ^= Integer.rotateRight(u, w & 0x1f);
            } else {
                x -= w ^ u;
            }
        } else {
            x -= w >>> (v & 0x1f) ^ Integer.rotateLeft(u, seed & 0x1f);
        }
        // Result is rotateLeft(w, 21) ^ x ^ u.
        return Integer.rotateLeft(w, 21) ^ x ^ u;
    }

    /**
     * Another pseudo-random sequence of up to 64 longs seeded by seed ^ length, with the count
     * clamped to 0 to 64 as in generateLongs. Each step branches either to rotate x into z or to
     * feed x back into y.
     */
    public List<Long> generateLongsB(int length) {
        int x = seed ^ length;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 739592648;
        int y = reverseBytes ^ 0x2c1549c8;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, length));
        for (int i = 0; i < len; i++) {
            int t = z - ((seed | x) ^ x & 0x18d ^ y - x);
            // Adds a rotation of t by x's low bits to a rotation of x by seed's low bits, then
            // XORs the sum into y.
            y ^= Integer.rotateLeft(t, x & 0x1f) + Integer.rotateRight(x, seed & 0x1f);
            z = t - ((t | t) ^ t & 0x1c8 ^ (t + seed) * 343);
            x ^= y << (z & 0x1f) ^ (z + z) * 551;
            // Signed compare after a wrapping multiplication.
            if ((x + seed) * 655 <= x) {
                z = Integer.rotateRight(x, y & 0x1f) ^ Integer.rotateLeft(x, i & 0x1f);
                // Shifts x left by z's low five bits.
                x <<= z & 0x1f;
            } else {
                y -= (x << (y & 0x1f)) - seed * x;
            }
            // High word rotateLeft(z, 8) ^ x ^ y, low word z unsigned.
            out.add((long) (Integer.rotateLeft(z, 8) ^ x ^ y) << 32 ^ z & 0xffffffffL);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty pieces and returns them as an array.
     * A piece closes after any character where bit 1 of the test value is zero. Joining the pieces
     * gives the first 64 characters back; null or empty text yields an empty array.
     */
    public String[] splitString(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 739592444;
        int mix = reverse ^ 0x2c1548fc;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = state + (Integer.rotateRight(mix, seed & 0x1f) + (Integer.reverseBytes(state) ^ state));
            int u = mix ^ (t + mix) * 501;
            Integer.highestOneBit(acc - (mix + acc) * 27);
            // An unsigned shift, so acc is non-negative here unless the distance is 0.
            acc = u >>> (t & 0x1f);
            state = t ^ acc - seed;
            int w = state + acc;
            mix = u + (seed * state - w);
            // Two bits of acc after rotating by the char's low five bits pick the branch, so the
            // char steers it directly.
            int branch = Integer.rotateLeft(acc, c & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state = (Integer.bitCount(c) ^ acc) - state * acc;
                    } else {
                        state -= Integer.rotateRight(acc, mix & 0x1f);
                    }
                } else {
                    acc += (Integer.reverseBytes(acc) ^ acc) - (state ^ mix);
                }
            } else {
                state += w - (state + state) * 83;
            }
            cur.append(c);
            // & 2 keeps bit 1: a test value of 5 (binary 101) closes the piece, 6 (110) does not.
            if (((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Folds up to 32 longs into a 64-bit value, in forward order unlike hashLongs. acc goes to the
     * low word and (rotateLeft(acc, 21) - mix) ^ state to the high word.
     */
    public long hashLongsB(long[] data) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 739592118;
        int mix = reverseBytes ^ 0x2c1547b6;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long value = data[i];
            int folded = (int) (value ^ value >>> 32);
            // mix - acc >= mix holds for acc <= 0 unless the subtraction wraps; acc = -5 with mix
            // = Integer.MAX_VALUE wraps negative and the test fails.
            if (mix - acc >= mix) {
                // mix ^ mix is zero, so this XORs state * folded into mix.
                mix ^= (mix ^ mix) + state * folded;
            } else {
                acc = (state + mix) * 165 ^ (acc ^ 1);
            }
            // Rotates seed ^ acc right by acc's low five bits; the result feeds both mix and state
            // below.
            int rotated = Integer.rotateRight(seed ^ acc, acc & 0x1f);
            int t = mix ^ acc - mix;
            mix = t - (((t | t) ^ t & 0x1f7) + (Integer.reverseBytes(folded) ^ rotated));
            state = rotated + (seed + mix);
            // acc and seed are fixed here, so the same rotated value is compared with k = 0, 1, 2.
            // At 0 or less, every pass XORs mix with mix >>> (seed & 31). Above 2, every pass runs
            // mix ^= mix, which sets mix to 0. At 1 or 2 the passes mix both arms.
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateRight(acc, seed & 0x1f) <= k) {
                    mix ^= mix >>> (seed & 0x1f);
                } else {
                    mix ^= mix;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 21) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Offsets |a| and |b| by register-derived amounts, runs Euclid's algorithm on the pair, and
     * XORs the greatest common divisor with a mixed int.
     */
    public long gcdOfMixed(int a, int b) {
        int x = a ^ b ^ seed;
        int y = 0x2c1548dd ^ Integer.reverseBytes(x);
        int z = y + y;
        int w = y ^ (Integer.rotateRight(z, z & 0x1f) ^ (y ^ x));
        int t = z - ((seed | w) ^ w & 0x170);
        int u;
        if ((t ^ a) < a) {
            t = Integer.rotateRight(t, x & 0x1f);
            u = w & 0x258 ^ (seed | w);
        } else {
            u = w ^ (Integer.highestOneBit(a) ^ w ^ seed * t);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // (x & 0xff) + 1 makes each operand at least 1, and the largest operand, 2^31 + 256, fits
        // easily.
        long first = Math.abs((long) a) + (x & 0xff) + 1L;
        long second = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (second != 0L) {
            long rest = first % second;
            first = second;
            second = rest;
        }
        // The int on the right is sign-extended to long, so a negative mixed value flips all 32
        // high bits of the gcd, which are otherwise 0.
        return first ^ (x ^ Integer.rotateLeft(t, 13) - u);
    }

    /**
     * Spreads the first 64 characters, in order, over 14 bins, each adding a weight of 1 to 4
     * taken from mix. Totals sum to between n and 4n; null or empty text gives 14 zeros.
     */
    public int[] histogramWords(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 739592640;
        int mix = reverse ^ 0x2c1549c0;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] out = new int[14];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = state * c ^ ((mix | acc) ^ mix & 0x37e);
            state = t ^ (acc + t ^ t >> (mix & 0x1f));
            for (int j = 2; j > 0; j--) {
                mix -= state * c;
                state ^= Integer.rotateRight(acc, state & 0x1f);
            }
            for (int j = 0; j < 3; j++) {
                // acc and seed are fixed across the three passes, but mix changes in the else
                // branch, so this equality test on a wrapping product can change between passes.
                if (acc * seed == mix) {
                    state ^= (seed + mix) * 163;
                } else {
                    mix ^= state;
                }
            }
            int u = mix + (Integer.rotateRight(mix, mix & 0x1f) + (acc ^ acc));
            mix = u - (Integer.rotateRight(u, c & 0x1f) + Integer.rotateRight(u, u & 0x1f));
            // (acc | acc) ^ acc & 0x14a is acc with bits 0x14a cleared, so subtracting it leaves
            // acc & 0x14a; 0xffff becomes 0x14a. After the first character acc holds only bits
            // within 0x14a.
            acc -= (acc | acc) ^ acc & 0x14a;
            // Sign bit cleared before % 14 so the index is 0 to 13; the weight is mix's low two
            // bits plus one.
            out[((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read last to first, over eight bins with weights 1 to 4. A
     * four-way branch on state, shifted by acc's low five bits, varies the update.
     */
    public int[] histogramBytes(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 739592156;
        int mix = reverseBytes ^ 0x2c1547dc;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] out = new int[8];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int shift = acc & 0x1f;
            // >>> binds before &, so the branch is the two bits of state starting at position
            // shift, read as unsigned.
            int branch = state >>> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix += mix - c + (state ^ acc);
                    } else {
                        mix ^= (state | c) ^ state & 0x30f;
                    }
                } else {
                    mix ^= state << shift ^ state - c;
                }
            } else {
                mix -= (acc ^ mix) + ((mix | mix) ^ mix & 0x385);
            }
            int t = acc + (state * state ^ (state ^ c)) - ((mix >> (state & 0x1f)) - (mix - c));
            int u = state * mix + (t + mix) * 207;
            state = u - (Integer.lowestOneBit(t) ^ mix ^ (Integer.bitCount(u) ^ t));
            // Two passes, each updating state from t and then t from state.
            int round = 2;
            do {
                state += (mix ^ t) - (Integer.bitCount(state) ^ state);
                t += Integer.lowestOneBit(state) ^ t ^ (seed + state) * 397;
            } while (--round > 0);
            acc = t + (t >> (state & 0x1f));
            // Index 0 to 7 after clearing the sign bit; weight (mix & 3) + 1.
            out[((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, last to first, with seed0 ^ seed as the starting x; null hashes
     * like the empty string. Returns rotateLeft(z, 31) ^ x ^ y.
     */
    public int hashStringB(String s, int seed0) {
        int x = seed0 ^ seed;
        int bitCount = Integer.bitCount(x);
        int z = 739591840;
        int y = bitCount ^ 0x2c1546a0;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = z ^ y + x + (Integer.highestOneBit(z) ^ y);
            for (int j = 3; j > 0; j--) {
                // The ternary binds last: x -= ((y << (y & 31)) != 14) ? x * t : t + (j - 1). The
                // shifted y does not change in this loop, so all three passes take the same arm;
                // the first arm makes x = x * (1 - t) each pass.
                x -= y << (y & 0x1f) != 14 ? x * t : t + (j - 1);
            }
            int w = (seed | x) ^ x & 0x12a;
            for (int j = 0; j < 3; j++) {
                // y + y <= j is a signed compare with j = 0, 1, 2; while it holds y is rebuilt
                // from x and w, otherwise w grows by y * x.
                if (y + y <= j) {
                    y = x * w - ((x | x) ^ x & 0x293);
                } else {
                    w += y * x;
                }
            }
            // c * w binds first: z = w + ((c * w) ^ ((y + y) * 201)).
            z = w + (c * w ^ (y + y) * 201);
            int shift = x & 0x1f;
            // x's low five bits serve both to shift y and to rotate x.
            y = y - (y << shift) + Integer.rotateLeft(x, shift);
        }
        return Integer.rotateLeft(z, 31) ^ x ^ y;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|mix| + 1), where k is 0 to 127 from the
     * registers. The factor is positive, so each output keeps its input's sign, zero stays zero,
     * NaN stays NaN and infinities stay infinite. No state register is kept; seed enters each step
     * directly.
     */
    public double[] scaleDoubles(double[] vals) {
        int bitCount = Integer.bitCount(seed);
        int acc = 739591924;
        int mix = bitCount ^ 0x2c1546f4;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE-754 pattern; for 1.0
            // (0x3ff0000000000000) that is 0, so values differing only in their high word feed the
            // same bits.
            int bits = (int) Double.doubleToLongBits(vals[i]);
            int t = acc + (Integer.rotateLeft(acc, mix & 0x1f) - (mix + bits));
            int u = mix << (seed & 0x1f);
            // Signed compare of a wrapping product against those bits.
            if (u * seed <= bits) {
                u = t - t;
            } else {
                mix ^= t ^ seed;
            }
            acc = t + ((u >> (seed & 0x1f)) + (seed + u));
            int round = 3;
            // Three passes, each setting acc to mix shifted right unsigned by acc's low five bits.
            do {
                mix ^= acc ^ acc;
                acc = mix >>> (acc & 0x1f);
            } while (--round > 0);
            // Casting mix to double before Math.abs makes Integer.MIN_VALUE give 2147483648.0, so
            // the divisor is always at least 1; k = 0 with mix = 1 scales by 1/2.
            out[i] = vals[i] * (((u ^ Integer.rotateLeft(acc, 10) ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Same shape as gcdOfMixed: register-derived offsets on |a| and |b|, Euclid on the pair, then
     * an XOR with the mixed int r ^ (rotateLeft(t, 28) + q).
     */
    public long gcdMixedA(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x2c154691;
        int z = x - ((0x2c154691 | x) ^ 0x200);
        int w;
        // When this branch runs, z ^= z sets z to 0, so t below reduces to the constant term.
        if (z + 739591825 <= y) {
            z ^= z;
            w = seed + 739591825;
        } else {
            w = y ^ (739591825 + a) * 683 + (y + y) * 935;
        }
        int t = 739591825 + w * z;
        int u = (z | a) ^ z & 0x305;
        int v = u ^ z - seed;
        int k = v - (v - seed - ((v | t) ^ v & 0x28e));
        int r = z ^ (k - seed ^ z - z);
        int q = k - t * r;
        // Offsets come from r and t; each operand is at least 1 and fits in a long even for
        // Integer.MIN_VALUE.
        long first = Math.abs((long) a) + (r & 0xff) + 1L;
        long second = Math.abs((long) b) + (t & 0xff) + 1L;
        while (second != 0L) {
            long rest = first % second;
            first = second;
            second = rest;
        }
        return first ^ (r ^ Integer.rotateLeft(t, 28) + q);
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty pieces. A piece closes after any
     * character where the two low bits of the test value are zero. Joining the pieces gives the
     * characters back; null or empty text yields an empty list.
     */
    public List<String> splitAlternate(String text) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x2c154998;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // + and * bind before ^, so only the lowest set bit of state ^ (739592600 + state -
            // (seed + state) * 49) survives before acc is XORed in.
            state = Integer.lowestOneBit(state ^ 739592600 + state - (seed + state) * 49) ^ acc;
            for (int j = 0; j < 2; j++) {
                // acc is set to seed * 739592600 whatever it held, so after this loop acc depends
                // on seed alone until the byte reversal below.
                acc = seed * 739592600;
                state ^= 0x582a9330;
            }
            acc = Integer.reverseBytes(acc) ^ state;
            cur.append(c);
            // Low two bits zero closes the piece: a test value of 8 does, 9 does not.
            if (((Integer.rotateLeft(739592600, 21) - acc ^ state) & 3) == 0) {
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
     * Folds up to 32 longs, read tail-first like hashLongs, into a long. acc goes to the low word
     * and (rotateLeft(acc, 16) + mix) ^ state to the high word.
     */
    public long hashLongsC(long[] data) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 739591755;
        int mix = reverseBytes ^ 0x2c15464b;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long value = data[n - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            Integer.reverse(state);
            // mix and state are fixed here, so the four passes add the same term four times.
            for (int j = 0; j < 4; j++) {
                acc += (Integer.highestOneBit(mix) ^ state) + Integer.rotateRight(state, state & 0x1f);
            }
            // * binds before ^: t = mix ^ state ^ ((folded + mix) * 713).
            int t = mix ^ state ^ (folded + mix) * 713;
            int u = acc - (Integer.reverse(t) ^ t);
            int w = u + (Integer.rotateLeft(state, u & 0x1f) ^ (t + u) * 945);
            mix = t + state + w * seed;
            acc = w + (seed * w ^ (Integer.lowestOneBit(mix) ^ state));
        }
        return (long) (Integer.rotateLeft(acc, 16) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Works like scrambleText but reads the first 64 characters last to first, so output character
     * i comes from input character n - 1 - i. Every output is in 32 to 95, and null gives an empty
     * string.
     */
    public String scrambleTextB(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 739592649;
        int mix = reverse ^ 0x2c1549c9;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int shift = c & 0x1f;
            int t = mix + ((acc + mix) * 191 + Integer.rotateLeft(mix, shift));
            for (int p = 4; p > 0; p--) {
                // The ternary is evaluated before -=. Each of the four passes subtracts either
                // reverse(c) ^ state or 2 * state, chosen by a signed compare of (acc + p - 1) *
                // 629 with t.
                t -= (acc + (p - 1)) * 629 >= t ? Integer.reverse(c) ^ state : state + state;
            }
            int u = acc ^ t + acc;
            int w;
            // state + c == c only when state is 0.
            if (state + c == c) {
                state ^= u ^ t;
                w = t ^ c;
            } else {
                w = Integer.rotateLeft(t, shift) ^ u;
            }
            mix = Integer.bitCount(state) ^ w;
            int both = state | state;
            // With both equal to state, this XOR chain collapses to state & (0x1b ^ 0x17b) = state
            // & 0x160, so acc is (state & 0x160) + w.
            acc = (state & 0x1b ^ both ^ (state & 0x17b ^ both)) + w;
            // Arithmetic shift by the char's low five bits; a negative mix stays negative.
            state = mix >> shift;
            sb.append((char) (((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty pieces. A piece closes after any
     * character where bit 2 of the test value is zero. Joining them gives the characters back;
     * null or empty text yields an empty list.
     */
    public List<String> splitByMask(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 739591836;
        int mix = reverse ^ 0x2c15469c;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            acc ^= (seed | mix) ^ mix & 0x232;
            // mix ^ (highestOneBit(mix) ^ mix) leaves only mix's top set bit: 0x30 becomes 0x20, 0
            // stays 0, and any negative mix becomes Integer.MIN_VALUE.
            mix ^= Integer.highestOneBit(mix) ^ mix;
            int t;
            // acc - acc is 0, so this tests acc > 0.
            if (acc - acc < acc) {
                t = state - Integer.rotateLeft(acc, acc & 0x1f);
                mix += Integer.reverse(seed) ^ mix ^ acc >>> (t & 0x1f);
            } else {
                t = state ^ (mix << (state & 0x1f)) - (state + state) * 187;
            }
            int u = t - (mix - acc - (acc ^ c));
            int w = u - (((acc | u) ^ acc & 0x103) - ((mix | acc) ^ mix & 0x1b3));
            state = w ^ seed * w - (Integer.highestOneBit(c) ^ w);
            // state is fixed here, so mix gains lowestOneBit(state) ^ state four times and acc is
            // doubled and scaled by 99 four times.
            for (int j = 4; j > 0; j--) {
                mix += Integer.lowestOneBit(state) ^ state;
                acc = (acc + acc) * 99 + (state ^ state);
            }
            cur.append(c);
            // & 4 keeps bit 2: a test value of 3 closes the piece, 4 does not.
            if (((Integer.rotateLeft(acc, 10) - mix ^ state) & 4) == 0) {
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
     * Same shape as gcdOfMixed, with offsets from v and t and a final XOR with rotateLeft(t, 20) ^
     * v ^ w.
     */
    public long gcdMixedC(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0x2c154898;
        // x - (x + a) works out to -a.
        int z = x - (x + a);
        int w = y ^ (y + y) * 745;
        int t = 0x2c154898 ^ (z >>> (seed & 0x1f)) + (z ^ 0x2c154898);
        int u = (w | a) ^ w & 0x245;
        // Three passes with i = 3, 2, 1 shift t left by 2, 1, then 0 bits, so t ends multiplied by
        // 8 modulo 2^32; w is updated from the fixed u each pass.
        for (int i = 3; i > 0; i--) {
            w -= u - seed + u * w;
            t <<= (i - 1) & 0x1f;
        }
        // t ^ t is zero, so v is u ^ (2 * u).
        int v = u ^ (t ^ t) + (u + u);
        long first = Math.abs((long) a) + (v & 0xff) + 1L;
        long second = Math.abs((long) b) + (t & 0xff) + 1L;
        while (second != 0L) {
            long rest = first % second;
            first = second;
            second = rest;
        }
        return first ^ (Integer.rotateLeft(t, 20) ^ v ^ w);
    }

    /**
     * Sorts up to 32 elements into buckets 0, 1 and 2, picked by a mixed value mod 3. Each element
     * is stored XORed with the current mix rather than as itself. TreeMap returns buckets in key
     * order and holds only those that received something, so null or empty data gives an empty
     * map. Within a bucket, values keep input order.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 739592437;
        int mix = reverse ^ 0x2c1548f5;
        int m = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < m; i++) {
            int v = data[i];
            int t = acc - v - (state - mix);
            state ^= mix * t;
            // t and seed are fixed here, so every pass sets state to the same rotation of t; only
            // mix changes from pass to pass.
            for (int j = 0; j < 3; j++) {
                mix ^= Integer.rotateLeft(t, t & 0x1f) + (mix + v) * 663;
                state = Integer.rotateRight(t, seed & 0x1f);
            }
            int u = t ^ Integer.bitCount(t);
            int w = u | mix;
            // & binds first: (u & 0x3c1) ^ w, compared signed with the element.
            if ((u & 0x3c1 ^ w) > v) {
                int k = (u ^ mix) + (seed + state);
                acc = k ^ k - state;
            } else {
                acc = (u + u) * 525 + (u & 0x2fd ^ w);
            }
            // Sign bit cleared before % 3 so the key is 0 to 2.
            int bucketKey = ((Integer.rotateLeft(acc, 1) - mix ^ state) & 0x7fffffff) % 3;
            // The list for a key is created on its first use.
            List<Integer> bucket = map.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(bucketKey, bucket);
            }
            bucket.add(v ^ mix);
        }
        return map;
    }

    /**
     * Hashes a grid of at most 16 rows by 16 columns, row by row and left to right, into a long.
     * acc goes to the low word and (rotateLeft(acc, 28) - mix) ^ state to the high word. Null rows
     * are skipped without touching the registers and rows may differ in length. A null grid
     * returns a value from the starting registers.
     */
    public long hashMatrix(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 739592135;
        int mix = reverse ^ 0x2c1547c7;
        int m = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < m; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            // Only the first 16 cells of a longer row are read.
            int rn = Math.min(row.length, 16);
            for (int j = 0; j < rn; j++) {
                int v = grid[i][j];
                int t = state - Integer.rotateLeft(state, acc & 0x1f);
                mix -= mix >>> (t & 0x1f);
                // + binds first: acc = (mix + acc) ^ (acc * t).
                acc += mix + acc ^ acc * t;
                // Each pass either grows acc or adds a rotation of mix to t, depending on a signed
                // compare of rotated acc with t.
                for (int r = 0; r < 3; r++) {
                    if (Integer.rotateRight(acc, acc & 0x1f) < t) {
                        acc += (acc ^ t) + (t + v) * 983;
                    } else {
                        t += Integer.rotateRight(mix, t & 0x1f);
                    }
                }
                state = (t & 0x137 ^ (t | v)) + (mix + seed);
                // - binds before &, so the case is the two low bits of acc - state, 0 to 3.
                switch (acc - state & 3) {
                    case 0:
                        acc += mix - v ^ mix >> (seed & 0x1f);
                        break;
                    case 1:
                        acc = Integer.rotateRight(state, acc & 0x1f) ^ acc - v;
                        break;
                    case 2:
                        mix += Integer.rotateLeft(mix, mix & 0x1f);
                        break;
                    case 3:
                        mix -= acc + v + (v ^ state);
                        break;
                    default:
                        acc = mix - state;
                        break;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 28) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Passes v through rotateMix of a fresh HashMixer5, then mixes that result with seed through a
     * short round loop and a multiplication loop.
     */
    public int mixWithMixer(int v) {
        int t = new HashMixer5().rotateMix(v);
        int x = seed ^ t;
        int y = Integer.reverse(x) ^ 0x2c15495b;
        int z = Integer.bitCount(t) ^ y ^ y * t ^ x;
        int w = Integer.rotateLeft(739592539, y & 0x1f) - (z + z) * 333 ^ y;
        int round = 2;
        // Two passes, each updating w from seed and z and then z from w.
        do {
            w -= seed * w + Integer.rotateLeft(z, w & 0x1f);
            z -= w - 739592539;
        } while (--round > 0);
        Integer.rotateRight(739592539, z & 0x1f);
        Integer.rotateLeft(w, w & 0x1f);
        // w -= seed * w multiplies w by 1 - seed, so the four passes multiply it by (1 - seed)^4
        // modulo 2^32; with seed set to 1, w becomes 0.
        for (int j = 0; j < 4; j++) {
            w -= seed * w;
        }
        // & binds first: (z | w) ^ (z & 0x4c) is rotated left by 4 and XORed between z and w.
        return z ^ Integer.rotateLeft((z | w) ^ z & 0x4c, 4) ^ w;
    }

    /**
     * Straight-line mix of a, b and seed into one int. b enters only through the starting x = a ^
     * b ^ seed, while a is also added and byte-reversed later.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x2c15491b;
        // Shifts x by its own low five bits; x = 0 stays 0.
        int z = x << (x & 0x1f);
        int w = y ^ 1544383153 + y;
        int t = z + Integer.rotateRight(w, z & 0x1f);
        int u = w + (t - 739592475 + (t + a) * 361);
        int v = Integer.reverseBytes(a) ^ u;
        int k = 739592475 - seed - (u ^ v) ^ u;
        // Subtraction binds before ^: v ^ (rotateLeft(739592475, 8) - k).
        return v ^ Integer.rotateLeft(739592475, 8) - k;
    }

    /**
     * Mixes a, b and seed into one int with a two-pass rotate loop and a branch on the low two
     * bits of z + w.
     */
    public int mixPairB(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 0x2c1549f4;
        int z = (0x2c1549f4 ^ Integer.bitCount(739592692)) + (x + a);
        int w = x ^ (y ^ z);
        for (int j = 2; j > 0; j--) {
            // Each pass builds t from the current z and the fixed w, then replaces z.
            int t = z - Integer.rotateRight(w, seed & 0x1f);
            z = t - (Integer.rotateLeft(w, t & 0x1f) ^ Integer.rotateRight(w, w & 0x1f));
        }
        // + binds before &: (z + w) & 3.
        int branch = z + w & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch == 2) {
                    w += Integer.highestOneBit(z) ^ y;
                } else if (branch != 3) {
                    y += w << (seed & 0x1f) ^ (z ^ w);
                } else {
                    y ^= Integer.lowestOneBit(a) ^ w;
                }
            } else {
                y ^= w * z + (Integer.reverseBytes(y) ^ w);
            }
        } else {
            w = y >> (w & 0x1f);
        }
        // z ^ (z ^ w) equals w.
        int t = z ^ (z ^ w);
        int u = t - (t * w + ((t | a) ^ t & 0x85));
        // Result is (rotateLeft(u + ((a + y) ^ (w + u)), 29) + y) ^ w.
        return Integer.rotateLeft(u + (a + y ^ w + u), 29) + y ^ w;
    }

    /**
     * Copies the map into a new LinkedHashMap whose keys are prefix + original key + a hex suffix,
     * with each value turned into a string. The suffix comes from registers advanced once per
     * entry, so it depends on the entry's place in the input map's iteration order and on its
     * key's hash. A null map returns an empty map and a null prefix acts as empty. If two entries
     * produce the same new key, the later value replaces the earlier.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 739592530;
        int mix = reverse ^ 0x2c154952;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below always has a
            // string to work on.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            acc -= state - seed - (acc + state) * 473;
            int t = state ^ (mix ^ Integer.bitCount(seed) ^ ((state | state) ^ state & 0x3d6));
            int u = seed * acc + Integer.rotateLeft(t, t & 0x1f);
            int w = t + (u + u);
            state = w - ((acc ^ acc) + Integer.rotateRight(acc, w & 0x1f));
            if ((state ^ acc) != 14) {
                mix = u + (state - acc + (u + state) * 209);
            } else {
                mix = u ^ acc + 1 - (Integer.bitCount(1) ^ acc);
            }
            if (((state | state) ^ state & 0xae) <= state) {
                mix = ((seed | state) ^ state & 0xcf) + (acc ^ Integer.highestOneBit(h));
                acc = Integer.highestOneBit(mix) ^ mix;
            } else {
                state = seed + state + state * acc;
            }
            // toHexString writes the full 32-bit value as unpadded unsigned lowercase hex, 1 to 8
            // digits; prefix "p", key "k" and value 255 give "pkff".
            String swapped = p + key + Integer.toHexString(Integer.rotateLeft(acc, 23) ^ state ^ mix);
            // A null value is stored as the text "null".
            out.put(swapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one byte per input byte, up to 32, each the low 8 bits of a mixed int; mask enters
     * through the starting x = mask ^ seed. The byte itself feeds only y, which carries forward,
     * so each output depends on all earlier bytes.
     */
    public byte[] xorBytes(byte[] data, int mask) {
        int x = mask ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 739592381;
        int y = reverseBytes ^ 0x2c1548bd;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int round = 4;
            do {
                // b is sign-extended to int before the OR, so a byte of 0x80 (-128) sets the high
                // bits too.
                y ^= Integer.reverse(y) ^ x ^ ((x | b) ^ x & 0x2b1);
                // round counts 4 down to 1 inside the do-while, so z is offset by 4, 3, 2, 1 in
                // turn.
                z = (z & 0x289 ^ (z | y)) + (z - round);
            } while (--round > 0);
            x += Integer.reverse(z) ^ x ^ ((seed | z) ^ z & 0x13d);
            // z - (z + z) is -z.
            z -= z + z;
            int t = y ^ z;
            y += t + t;
            // The cast keeps the low 8 bits: 0x1ff becomes (byte) 0xff, which is -1.
            out[i] = (byte) (Integer.rotateLeft(z, 10) ^ x ^ y);
        }
        return out;
    }

    /**
     * Works like scaleDoubles. Each of the first 32 doubles is multiplied by (k + 1) / (|mix| + 1)
     * with k in 0 to 127, keeping its sign, zero, NaN and infinity. Its own register update is
     * driven by the low 32 bits of each value.
     */
    public double[] scaleDoublesB(double[] vals) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 739592102;
        int mix = reverse ^ 0x2c1547a6;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(vals[i]);
            // The low five bits of the value's low word set both the rotation and the shift below.
            int shift = bits & 0x1f;
            int t = state ^ state + bits + Integer.rotateLeft(acc, shift);
            int u = t + seed - (mix >>> shift);
            acc = (t | bits) ^ t & 0x333 ^ ((t | seed) ^ t & 0x34f) ^ acc;
            int round = 3;
            // Three passes with round 3, 2, 1; bitCount(round) is 2, 1, 1.
            do {
                u -= acc - t;
                acc -= Integer.bitCount(round) ^ t;
            } while (--round > 0);
            // t - (t + t) is -t.
            state = t - (t + t);
            mix = (Integer.highestOneBit(seed) ^ acc) - (Integer.bitCount(acc) ^ state) + u;
            out[i] = vals[i] * (((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Same contract as prefixMapKeys: a new LinkedHashMap keyed prefix + key + hex suffix with
     * string values, empty for a null map, later duplicates replacing earlier ones. Here the key's
     * text does not enter the registers, so the suffix depends on the entry's position and not on
     * the key.
     */
    public Map<String, String> prefixMapKeysB(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 739591982;
        int mix = reverseBytes ^ 0x2c15472e;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            acc -= Integer.lowestOneBit(mix) ^ acc;
            // When mix + seed equals 29, state takes a masked update; otherwise mix absorbs state.
            if (mix + seed == 29) {
                state = state + (((mix | state) ^ mix & 0x46) - (state + mix) * 293) + ((seed | mix) ^ mix & 0x340);
            } else {
                mix += mix * state ^ (state + state) * 369;
            }
            int round = 4;
            do {
                if (mix - mix == 25) {
                    acc += mix + state ^ (Integer.highestOneBit(mix) ^ mix);
                } else {
                    acc = (seed + mix) * 749;
                }
            } while (--round > 0);
            int t = mix + (state - seed);
            int u = Integer.rotateRight(acc, seed & 0x1f) - (t & 0x302 ^ (t | acc));
            mix = u - (Integer.rotateRight(acc, acc & 0x1f) - u * state);
            // + binds before ^: the hex is of (rotateLeft(acc, 23) + mix) ^ state.
            String swapped = p + key + Integer.toHexString(Integer.rotateLeft(acc, 23) + mix ^ state);
            out.put(swapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 16 by 16 cells, row by row and left to right, skipping null rows, into a long.
     * acc goes to the low word and rotateLeft(acc, 19) ^ state ^ mix to the high word.
     */
    public long hashMatrixB(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 739592122;
        int mix = bitCount ^ 0x2c1547ba;
        int m = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < m; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int rn = Math.min(row.length, 16);
            for (int j = 0; j < rn; j++) {
                int v = grid[i][j];
                // * binds before & and & before ^: acc ^= ((acc | mix) ^ (acc & 0x275)) ^ (mix *
                // v).
                acc ^= (acc | mix) ^ acc & 0x275 ^ mix * v;
                state -= Integer.rotateRight(mix, seed & 0x1f) + (Integer.bitCount(v) ^ state);
                // mix and state are fixed here, so acc loses the same rotation of mix three times.
                for (int k = 0; k < 3; k++) {
                    acc -= Integer.rotateLeft(mix, state & 0x1f);
                }
                // Four passes, each rebuilding state from mix and the cell, then folding state and
                // acc * mix into acc.
                for (int k = 0; k < 4; k++) {
                    state = ((state | mix) ^ mix & 0x127) - Integer.rotateLeft(mix, v & 0x1f);
                    acc -= (Integer.lowestOneBit(state) ^ mix) - mix * acc;
                }
                mix -= (seed + state) * 21;
            }
        }
        return (long) (Integer.rotateLeft(acc, 19) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reads the first 64 characters last to first and appends them in that order, so the pieces
     * hold reversed text: "abc" can come back as ["cb", "a"]. Joining the pieces gives the reverse
     * of the input. A piece closes when bits 0 and 2 of the test value are both zero; null or
     * empty text yields an empty array.
     */
    public String[] splitStringB(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 739591940;
        int mix = bitCount ^ 0x2c154704;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // The else path runs only when acc ^ c equals state.
            if ((acc ^ c) != state) {
                int t = state + (acc + seed - (state ^ c));
                state = (seed + acc) * 13 - (t ^ t);
            } else {
                state = Integer.rotateLeft(mix, acc & 0x1f) - (Integer.lowestOneBit(mix) ^ acc);
            }
            int u = acc ^ (mix << (state & 0x1f)) - ((seed | state) ^ state & 0x3c1);
            // Only the last pass, with j = 1, sets the value kept: mix ends as u * 369.
            for (int j = 2; j > 0; j--) {
                mix = (u + (j - 1)) * 369;
            }
            acc = Integer.rotateLeft(state, seed & 0x1f);
            mix ^= Integer.rotateLeft(acc, c & 0x1f);
            cur.append(c);
            // 5 is binary 101, so a test value of 2 closes the piece while 1 or 4 do not.
            if ((5 & (Integer.rotateLeft(acc, 5) + mix ^ state)) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty pieces, closing one when bit 2 of the
     * test value is zero. Joining them gives the characters back; null or empty text yields an
     * empty list.
     */
    public List<String> splitByMaskB(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 739591980;
        int mix = bitCount ^ 0x2c15472c;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = acc + (mix - state);
            // Two bits of mix, rotated by state's low five bits, select the branch.
            int branch = Integer.rotateRight(mix, state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // state ^= mix ^ state sets state to mix.
                    state ^= mix ^ state;
                } else {
                    t ^= Integer.rotateRight(mix, c & 0x1f);
                }
            } else {
                mix = t >>> (mix & 0x1f);
            }
            int u = mix ^ t;
            mix ^= ((mix | state) ^ mix & 0x3a8) + state * mix;
            // * binds first, then -, then ^: acc = (t - (u ^ (state * seed))) ^ seed.
            acc = t - (u ^ state * seed) ^ seed;
            cur.append(c);
            if (((Integer.rotateLeft(acc, 29) - mix ^ state) & 4) == 0) {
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
     * Hashes up to 16 by 16 cells, row by row and left to right, skipping null rows, into a long.
     * acc goes to the low word and (rotateLeft(acc, 21) - mix) ^ state to the high word.
     */
    public long hashMatrixC(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 739592309;
        int mix = reverseBytes ^ 0x2c154875;
        int m = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < m; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int rn = Math.min(row.length, 16);
            for (int j = 0; j < rn; j++) {
                int v = grid[i][j];
                int t;
                // Compares (acc | mix) ^ (acc & 0x3c7) with mix to pick how t is built.
                if (((acc | mix) ^ acc & 0x3c7) != mix) {
                    t = acc - Integer.rotateLeft(acc, seed & 0x1f);
                    state ^= state >> (mix & 0x1f);
                } else {
                    t = acc ^ acc * mix;
                }
                int u = mix + ((Integer.reverse(seed) ^ mix) + (state ^ t));
                // Evaluates as (state - (lowestOneBit(v) ^ u)) ^ (t + v).
                state = state - (Integer.lowestOneBit(v) ^ u) ^ t + v;
                mix = u - ((state | state) ^ state & 0x2b0);
                // acc becomes (2 * state) ^ (v * mix).
                acc = state + state ^ v * mix;
            }
        }
        return (long) (Integer.rotateLeft(acc, 21) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes up to 16 by 16 cells, skipping null rows, but reads each row right to left. acc goes
     * to the low word and rotateLeft(acc, 7) ^ state ^ mix to the high word.
     */
    public long hashMatrixD(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 739592049;
        int mix = reverse ^ 0x2c154771;
        int m = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < m; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int rn = Math.min(row.length, 16);
            for (int j = 0; j < rn; j++) {
                // For a row of 20 cells rn is 16, so the loop reads columns 15 down to 0.
                int v = grid[i][rn - 1 - j];
                // t is 0 and u below is 0 - rotateLeft(0, ...) = 0, so w is mix - state + (state +
                // seed) * 657.
                int t = mix - mix;
                int u = t - Integer.rotateLeft(t, mix & 0x1f);
                int w = u + (mix - state + (state + seed) * 657);
                // The low two bits of mix * w choose how k is built. Case 0 adds a masked term to
                // state, case 1 XORs lowestOneBit(mix) ^ w into state, and cases 2 and 3 XOR a
                // mask mix of w, seed and mix into state.
                int branch = mix * w & 3;
                int k = branch != 0
                        ? state ^ (branch != 1 ? (w | seed) ^ w & 0x1e8 ^ ((seed | mix) ^ mix & 0x2c8)
                        : Integer.lowestOneBit(mix) ^ w) : state + (((mix | v) ^ mix & 0x19d) - (w >> (w & 0x1f)));
                // acc = w ^ ((mix >> (seed & 31)) + (v + mix) * 535).
                acc = w ^ (mix >> (seed & 0x1f)) + (v + mix) * 535;
                state = k + (acc + mix);
            }
        }
        return (long) (Integer.rotateLeft(acc, 7) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps the first 64 characters, last to first, to printable output characters in 32 to 95. The
     * character enters only through state, which is updated just before each output character is
     * formed; null gives an empty string.
     */
    public String scrambleTextC(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 739592475;
        int mix = reverse ^ 0x2c15491b;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = state + acc * state;
            int u = acc ^ (mix << (acc & 0x1f)) + (seed + t);
            acc = u + (u - t - (mix ^ t));
            Integer.reverse(mix);
            Integer.highestOneBit(t);
            // Two passes, each subtracting (seed ^ acc) + (mix - acc) from acc.
            for (int r = 0; r < 2; r++) {
                acc -= (seed ^ acc) + (mix - acc);
            }
            // c enters here; the new state feeds this output character and the next step's t.
            state = (t - (acc + acc) * 781 + acc) * 183 + (c + mix);
            sb.append((char) (((Integer.rotateLeft(acc, 19) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads the first 64 characters last to first and groups them in that order, so pieces hold
     * reversed text. A piece closes when bit 0 of the test value is zero; null or empty text
     * yields an empty list.
     */
    public List<String> splitByMaskC(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 739592338;
        int mix = reverse ^ 0x2c154892;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = (Integer.lowestOneBit(c) ^ state) + ((acc | state) ^ state & 0x383);
            // The first branch runs unless state with bits 0x252 cleared equals the character
            // code.
            if (((state | state) ^ state & 0x252) != c) {
                mix = t - mix + (seed + t);
                state += t << (mix & 0x1f);
            } else {
                t = (t ^ t) + (mix >> (c & 0x1f));
            }
            int u = mix + Integer.rotateRight(state, state & 0x1f);
            mix = u + ((Integer.bitCount(u) ^ u) - (state + c) * 241);
            // Branch 0 adds to mix, 1 shifts state, and 2 and 3 leave both unchanged.
            int branch = (mix + state) * 893 & 3;
            if (branch != 0) {
                if (branch == 1) {
                    int shift = t & 0x1f;
                    // Arithmetic and unsigned shifts by the same t-derived distance.
                    state -= (t >> shift) + (state >>> shift);
                }
            } else {
                mix += t * state + (t + state);
            }
            acc = (state ^ c) - seed * mix;
            cur.append(c);
            // & 1 keeps the lowest bit: an even test value closes the piece.
            if (((Integer.rotateLeft(acc, 30) + mix ^ state) & 1) == 0) {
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
     * One output byte per input byte, up to 32, each the low 8 bits of rotateLeft(z, 15) ^ x ^ y;
     * mask enters through x = mask ^ seed.
     */
    public byte[] xorBytesB(byte[] data, int mask) {
        int x = mask ^ seed;
        int reverse = Integer.reverse(x);
        int z = 739591772;
        int y = reverse ^ 0x2c15465c;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = x ^ (Integer.bitCount(y) ^ y);
            // Shifts are 3, 2, 1, then 0; the last pass computes y = u - (u >> 0) = 0, so y is 0
            // after this loop.
            for (int j = 4; j > 0; j--) {
                int u = y ^ (Integer.highestOneBit(seed) ^ z);
                y = u - (u >> ((j - 1) & 0x1f));
            }
            // The byte enters z through the rotation distance applied to t.
            z ^= Integer.rotateRight(t, b & 0x1f) - Integer.rotateRight(y, seed & 0x1f);
            // With y at 0 the shifted term is 0 and x becomes lowestOneBit of the sign-extended
            // byte: b = 12 gives 4, b = -128 gives 128.
            x = t ^ (Integer.lowestOneBit(b) ^ t ^ y << (z & 0x1f));
            out[i] = (byte) (Integer.rotateLeft(z, 15) ^ x ^ y);
        }
        return out;
    }

    /**
     * Reads the first 64 characters last to first and groups them in that order, so pieces hold
     * reversed text. A piece closes when bit 1 of the test value is zero. Only state and acc carry
     * the mix, and null or empty text yields an empty array.
     */
    public String[] splitStringC(String text) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x2c1549cb;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // acc minus ((739592651 >>> (seed & 31)) ^ 0x1efb8372).
            int t = acc - (739592651 >>> (seed & 0x1f) ^ 0x1efb8372);
            int u = t - (Integer.rotateRight(739592651, t & 0x1f) ^ ((state | t) ^ state & 0x185))
                    + (state + c - (739592651 + state) * 755);
            acc = u - (Integer.rotateRight(u, state & 0x1f) + (u + state) * 519);
            int round = 4;
            // Four passes with round 4, 3, 2, 1; state is rebuilt each pass from acc shifted right
            // by round.
            do {
                acc -= (state + state) * 25;
                state = (acc >> (round & 0x1f)) + ((acc | round) ^ acc & 0x2f5);
            } while (--round > 0);
            cur.append(c);
            if (((Integer.rotateLeft(739592651, 3) ^ state ^ acc) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty pieces, closing one when the low
     * three bits of the test value are all zero. Joining them gives the characters back; null or
     * empty text yields an empty array.
     */
    public String[] splitStringD(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 739591827;
        int mix = reverseBytes ^ 0x2c154693;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // mix += mix + mix + 2 * state gives 3 * mix + 2 * state.
            mix += mix + mix + (state + state);
            // acc ^= acc + seed; for acc 0 this yields seed.
            acc ^= acc + seed;
            state -= mix - seed;
            int round = 4;
            do {
                // Signed compare of a wrapping product; mix can change between passes, so the
                // branch can too.
                if (seed * state > mix) {
                    acc += acc >>> (c & 0x1f);
                } else {
                    mix = Integer.rotateRight(mix, mix & 0x1f);
                }
            } while (--round > 0);
            cur.append(c);
            // & 7 keeps bits 0 to 2: 8 closes the piece, 9 does not.
            if (((Integer.rotateLeft(acc, 6) - mix ^ state) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Returns the last index among the first 32 where rotateLeft(z, 15) ^ x ^ y equals mask, or
     * -1; the scan continues past matches and null data returns -1.
     */
    public int findIndexIntsB(int[] data, int mask) {
        int x = seed ^ mask;
        int reverse = Integer.reverse(x);
        int z = 739592207;
        int y = reverse ^ 0x2c15480f;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // Built from y and z before the inner loop, so the loop adds these fixed terms even as
            // z changes.
            int[] terms = {y + y, (z + y) * 329, z ^ y};
            for (int k = 0; k < 3; k++) {
                // Each pass adds terms[k] ^ z to z.
                z += terms[k] ^ z;
            }
            x = z * z - (x & 0x2e6 ^ (seed | x));
            y ^= (Integer.bitCount(x) ^ z) + (x + y) * 179;
            // y ^ y is 0, so z becomes (z + y) * 585.
            z = (z + y) * 585 ^ (y ^ y);
            if ((Integer.rotateLeft(z, 15) ^ x ^ y) == mask) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Maps the first 64 characters, in order, to output characters in 32 to 95; null yields an
     * empty string.
     */
    public String scrambleTextD(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 739592149;
        int mix = reverseBytes ^ 0x2c1547d5;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = mix + ((acc | seed) ^ acc & 0x225);
            // (t | c) ^ (t & 0x2e4) minus t with bits 0x146 cleared is subtracted from t.
            mix = t - (((t | c) ^ t & 0x2e4) - ((t | t) ^ t & 0x146));
            // Signed compare of a wrapping product.
            if (acc * mix > acc) {
                mix += (mix + mix) * 857 ^ (Integer.lowestOneBit(state) ^ state);
            } else {
                Integer.bitCount(seed);
            }
            acc = state - Integer.rotateRight(mix, c & 0x1f);
            // state absorbs mix and is scaled by 573 for every character.
            state = (state + mix) * 573;
            sb.append((char) (((Integer.rotateLeft(acc, 27) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Up to 64 longs from an x, y, z recurrence seeded by seed ^ length, with the count clamped to
     * 0 to 64 as in generateLongs.
     */
    public List<Long> generateLongsC(int length) {
        int x = seed ^ length;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 739591917;
        int y = reverseBytes ^ 0x2c1546ed;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, length));
        for (int i = 0; i < len; i++) {
            int idx = len - 1 - i;
            z ^= x ^ x;
            // Runs once.
            for (int j = 1; j > 0; j--) {
                if ((Integer.bitCount(z) ^ x) != 15) {
                    z += (z + z) * 239;
                } else {
                    x = Integer.lowestOneBit(seed) ^ y;
                }
            }
            // Two passes; x ^= seed ^ x sets x to seed, the other arm rebuilds y.
            for (int j = 0; j < 2; j++) {
                if ((y + z) * 583 <= z) {
                    x ^= seed ^ x;
                } else {
                    y = (y + seed) * 917 - (x - x);
                }
            }
            // Works out to x = 2 * x - y.
            x -= y + idx - (idx + x);
            y = seed + x - (y - z);
            // High word rotateLeft(z, 17) ^ x ^ y, low word z unsigned.
            out.add((long) (Integer.rotateLeft(z, 17) ^ x ^ y) << 32 ^ z & 0xffffffffL);
        }
        return out;
    }

    /**
     * Same shape as gcdOfMixed, with offsets from w and z and a final XOR with w ^ (rotateLeft(z,
     * 18) - u).
     */
    public long gcdMixedB(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x2c15476f;
        int z = 0x2c15476f ^ x * y;
        // Runs once.
        for (int j = 1; j > 0; j--) {
            y = (y + z) * 379;
            x ^= (z | y) ^ z & 0x33e;
        }
        int[] terms = new int[3];
        int shift = a & 0x1f;
        int t = y + ((x | a) ^ x & 0x1f7 ^ Integer.rotateRight(z, shift));
        // t ^ (t ^ seed) is seed, so u equals seed.
        int u = t ^ (t ^ seed);
        int w = x + ((x + z) * 163 + (z >>> shift));
        // terms[0] uses w as it stands before the loop adds the three terms to it.
        terms[0] = (w + u) * 307;
        terms[1] = (seed + z) * 665;
        terms[2] = (w + a) * 149;
        for (int k = 0; k < 3; k++) {
            w += terms[k];
        }
        // Each operand is at least 1 and fits in a long even for Integer.MIN_VALUE.
        long first = Math.abs((long) a) + (w & 0xff) + 1L;
        long second = Math.abs((long) b) + (z & 0xff) + 1L;
        while (second != 0L) {
            long rest = first % second;
            first = second;
            second = rest;
        }
        // The int is sign-extended to long before the XOR with the gcd, so a negative value sets
        // all 32 high bits.
        return first ^ (w ^ Integer.rotateLeft(z, 18) - u);
    }
}
