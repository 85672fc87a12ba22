/*
 * Seeded integer mixing over small inputs: each method starts from the instance seed, folds its
 * input value, elements or characters into a few int registers (mostly state, mix, key or x), and
 * turns the final registers into its result. Array inputs are cut to their first 32 elements and
 * strings to their first 64 characters, and null is treated as empty, so every loop has a fixed
 * upper bound. No method writes seed or salt, so calls need no order, and each method's result
 * depends only on its arguments and the current seed, plus MixingHasher2 for mixViaHelper. Several
 * methods pack two ints into a long, with the high half from a final mix expression and the low
 * half from mix read as unsigned.
 */
package app.hash140;

import app.hash76.MixingHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded mixing routines over small inputs (at most 32 elements or 64 characters).
 */
public final class HashMixer9 {
    /**
     * Mutable and public; every method reads it, so assigning a new value changes the results of
     * all later calls.
     */
    public int seed = 345754;
    public final long salt;

    /**
     * Only salt is set here; seed gets its value from its field initializer.
     */
    public HashMixer9() {
        salt = 407434897L;
    }

    /**
     * Builds one mixed int per input slot, up to 32 slots, and then sorts that output array in
     * place. A null array gives an empty array.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 407435502;
        int key = bitCount ^ 0x1848f8ee;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // state & 0x1f keeps the shift amount in 0..31, so the shift is never reduced modulo
            // 32 by surprise.
            int t = state - (state >> (state & 0x1f));
            // The first branch rebuilds mix from key and lowers t. The second leaves mix alone and
            // folds the reversed seed into key.
            if ((Integer.reverseBytes(this.seed) ^ key) != t) {
                mix = Integer.rotateRight(key, key & 0x1f);
                t -= mix ^ key;
            } else {
                int current = this.seed;
                key += Integer.reverse(current) ^ mix ^ mix + current;
            }
            state = t - Integer.rotateLeft(t, key & 0x1f);
            key -= (key + mix) * 171 - mix * key;
            out[index] = Integer.rotateLeft(mix, 12) - key ^ state;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < count; i++) {
            // best holds the index of the smallest remaining value, or the largest when
            // descending. The comparison is strict, so ties keep the earlier index. For {3,1,2}
            // ascending: i=0 picks index 1 and gives {1,3,2}; i=1 picks index 2 and gives {1,2,3}.
            // With at most 32 values this is at most 496 comparisons.
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // The swap also runs when best == i, where it leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Hashes one int with the seed. x = seed ^ value feeds every later step.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int acc = Integer.bitCount(x) ^ 0x1848f6fa;
        int c = 1;
        // c starts at 1, so the body runs exactly once, with c already 0 inside it.
        while (c-- > 0) {
            // With c == 0, (x | c) is x, and & binds tighter than ^, so the last term is x with
            // the bits of 0x1e4 cleared.
            acc = acc ^ 6 ^ ((x | c) ^ x & 0x1e4);
        }
        int base = 407435002 - x * 407435002;
        // >> binds before ^, so base is shifted by the low five bits of value and then XORed with
        // acc.
        int mixed = base >> (value & 0x1f) ^ acc;
        int result = mixed + ((Integer.reverse(seed) ^ x) - (mixed - seed));
        // base is shifted left by its own low five bits, so a base ending in 0b11111 loses all but
        // its lowest bit.
        int shifted = x - (base << (base & 0x1f));
        for (int round = 0; round < 2; round++) {
            result ^= shifted + base;
        }
        return result ^ (shifted ^ Integer.rotateLeft(base, 17));
    }

    /**
     * Folds one int with the seed through four doubling rounds on acc and two closing terms t and
     * u.
     */
    public int foldInt(int value) {
        int x = this.seed ^ value;
        int key = Integer.reverseBytes(x) ^ 0x1848f92f;
        int state = this.seed;
        // Additive operators bind before ^, so this is (407435567 - key) ^ (key + state).
        int acc = 407435567 - key ^ key + state;
        Integer.rotateRight(x, state & 0x1f);
        for (int round = 0; round < 4; round++) {
            // Each round roughly doubles acc, takes away x and adds seed ^ acc. Overflow wraps
            // silently under int arithmetic.
            acc += acc - x + (this.seed ^ acc);
        }
        int t = x - (acc >>> (this.seed & 0x1f)) - (value * acc ^ (Integer.highestOneBit(407435567) ^ 0x1848f92f));
        // Reads as t + ((t + t) ^ (seed * t)), because + binds tighter than ^.
        int u = t + (t + t ^ this.seed * t);
        return Integer.rotateLeft(407435567, 12) - acc ^ u;
    }

    /**
     * Turns text into a string of the same length, capped at 64, made of characters from 32
     * (space) to 95 ('_'). Input characters are consumed from the last one back to the first.
     */
    public String scrambleString(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 407435046;
        int key = reverse ^ 0x1848f726;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // length - 1 - index walks the capped prefix backwards. For "abc", the loop reads 'c',
            // then 'b', then 'a'.
            int t = state + key - (text.charAt(length - 1 - index) + mix) ^ key + key;
            mix -= this.seed ^ mix;
            int c = 2;
            // c runs 2 then 1 then 0 inside the body. With c == 0 the shift is zero, so the test
            // is on mix itself.
            while (c-- > 0) {
                if (mix << (c & 0x1f) >= 15) {
                    key += Integer.rotateLeft(mix, mix & 0x1f);
                } else {
                    t ^= mix >>> (key & 0x1f);
                }
            }
            key += (Integer.lowestOneBit(mix) ^ key) - ((mix | key) ^ mix & 0x143);
            // t ^ t is zero, so state becomes t + ((mix | t) ^ (mix & 0x35f)).
            state = t + ((t ^ t) + ((mix | t) ^ mix & 0x35f));
            Integer.reverseBytes(key);
            Integer.rotateRight(key, state & 0x1f);
            for (int round = 0; round < 4; round++) {
                int sum = state + mix;
                // mix -= sum - 835 * sum is the same as mix += 834 * sum, with wraparound.
                mix -= sum - sum * 835;
            }
            // & 0x3f keeps 0..63, and + 32 moves that into the printable range 32..95.
            builder.append((char) (((Integer.rotateLeft(mix, 4) + key ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes text under a caller key mixed with the seed. Characters are taken in reverse over the
     * first 64. Null or empty text returns a value built only from key and seed.
     */
    public int hashString(String text, int key) {
        int x = key ^ seed;
        int reverse = Integer.reverse(x);
        int mix = 407434940;
        int acc = reverse ^ 0x1848f6bc;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            // x ^ x and mix ^ mix are both zero, so t reduces to mix * ch + ((seed | mix) ^ (mix &
            // 0x31f)).
            int t = mix * ch + ((seed | mix) ^ mix & 0x31f) - (x ^ x) ^ (mix ^ mix);
            int c = 3;
            // Three rounds. Each one sets x to t ^ mix, so x leaves the loop tied to the final
            // mix.
            while (c-- > 0) {
                mix ^= x ^ Integer.lowestOneBit(mix);
                x = t ^ mix;
            }
            acc = t + t - ((t | mix) ^ mix & 0x21f);
            mix += mix - ch;
        }
        return Integer.rotateLeft(mix, 23) + acc ^ x;
    }

    /**
     * Produces one int per input element, up to 32. State carries over between elements, so each
     * output depends on all earlier inputs.
     */
    public int[] mixIntArray(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 407434941;
        int key = reverse ^ 0x1848f6bd;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int t = mix - ((mix + key) * 719 - (mix - state));
            int u = state ^ (key ^ t);
            // The low five bits of value choose the shift, so value 33 shifts by 1 and bits pushed
            // past bit 31 are lost.
            mix = t << (value & 0x1f);
            int c = 3;
            // The do-while runs its body three times, for c = 3, 2 and 1.
            do {
                if ((Integer.reverseBytes(this.seed) ^ mix) < u) {
                    u += key ^ u ^ (Integer.highestOneBit(this.seed) ^ mix);
                } else {
                    mix = key ^ u;
                }
            } while (--c > 0);
            // Uses key from before this element's update on the next line.
            state = key ^ value;
            // Parses as ((key & 0x23f) ^ (key | state)) minus state shifted by the seed's low five
            // bits.
            key = (key & 0x23f ^ (key | state)) - (state << (this.seed & 0x1f));
            out[index] = Integer.rotateLeft(mix, 18) - key ^ state;
        }
        return out;
    }

    /**
     * Chains the elements: each output carries the state built from every earlier element.
     */
    public int[] chainMixArray(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 407435550;
        int key = reverseBytes ^ 0x1848f91e;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // key ^ key is zero, so this is key ^ (mix - value).
            int t = key ^ (key ^ key ^ mix - value);
            mix ^= (Integer.bitCount(value) ^ mix) - mix * state;
            // The shift is taken after mix has been updated, so it reflects the current element.
            int shift = mix & 0x1f;
            for (int round = 0; round < 3; round++) {
                // Three self-rotations. A t of zero stays zero through all of them.
                t ^= Integer.rotateRight(t, t & 0x1f);
            }
            // state - state is zero, so key simply becomes t.
            key = t + (state - state);
            state ^= Integer.rotateLeft(key, shift) - (state - value);
            out[index] = Integer.rotateLeft(mix, 14) - key ^ state;
        }
        return out;
    }

    /**
     * Returns running sums: out[i] is the wrapping long sum of the packed terms for elements 0..i.
     */
    public long[] mixToLongs(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 407435387;
        int key = reverse ^ 0x1848f87b;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long acc = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int t = (key + this.seed) * 737;
            // Both branches replace key outright. Only the first one uses value, and it scales the
            // result by 987.
            if ((Integer.reverse(mix) ^ t) >= state) {
                key = ((t & 0x2e2 ^ (t | mix) ^ (Integer.bitCount(this.seed) ^ state)) + value) * 987;
            } else {
                key = t - ((state + mix) * 361 - t * state);
            }
            mix = mix - (state << (state & 0x1f)) - state;
            // The int expression is widened, then shifted into the high 32 bits; mix & 0xffffffffL
            // fills the low 32 bits. The two halves do not overlap, so ^ acts as an OR. For a high
            // half of 1 and mix = -1, the term is 0x00000001FFFFFFFF.
            acc += (long) (Integer.rotateLeft(mix, 30) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
            out[index] = acc;
        }
        return out;
    }

    /**
     * Maps each byte to one output byte, up to 32, under a caller key mixed with the seed.
     */
    public byte[] mixBytes(byte[] values, int key) {
        int x = key ^ seed;
        Integer.bitCount(x);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        byte[] out = new byte[count];
        int mix = 407435519;
        for (int index = 0; index < count; index++) {
            byte value = values[index];
            // value is sign-extended before the mask, but & 0x1f still gives 0..31; byte -1 gives
            // a rotation of 31.
            int t = Integer.rotateLeft(mix, value & 0x1f) - ((x | mix) ^ x & 0x1de);
            int u = mix + (t + t) * 131;
            // The sign extension matters here: a negative byte ORs ones into every high bit, so x
            // | (byte) -1 is -1.
            int w = x + (((x | value) ^ x & 0x212) - (t + x));
            if (((seed | u) ^ u & 0x3c9) <= w) {
                w += u * t;
                mix = u + ((value + u) * 475 + (u + u));
            } else {
                // w - w is zero, so mix becomes u ^ ((value + u) * 629).
                mix = u ^ w - w + (value + u) * 629;
            }
            int folded = w ^ Integer.rotateLeft(w, mix & 0x1f) - (w - mix);
            // folded - 2 * folded * 669 equals -1337 * folded, wrapped to 32 bits.
            x = folded - (folded + folded) * 669;
            for (int round = 0; round < 4; round++) {
                // round is 0..3, so the mask is a no-op. In round 0 the rotation is by zero and
                // the test is always true, so the first round always updates mix.
                if (Integer.rotateRight(t, round & 0x1f) >= t) {
                    mix ^= Integer.reverseBytes(mix) ^ x;
                } else {
                    x = Integer.highestOneBit(x) ^ mix;
                }
            }
            // The byte cast keeps only the low eight bits of the final int.
            out[index] = (byte) (Integer.rotateLeft(mix, 19) + t ^ x);
        }
        return out;
    }

    /**
     * Counts keys built from each trimmed string plus a hex suffix from 0 to 1f. Null entries
     * count as the empty string. LinkedHashMap keeps keys in the order each one first appeared.
     */
    public Map<String, Integer> countTrimmedStrings(String[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 407435187;
        int key = bitCount ^ 0x1848f7b3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            if (value != null) {
                value.hashCode();
            }
            // (state + state) * 891 is computed first, then XORed into key.
            int t = key ^ (state + state) * 891;
            for (int round = 0; round < 3; round++) {
                // The two branches either mask t against mix or pull state down, for each of the
                // three rounds.
                if (((mix | state) ^ mix & 0x1b2) >= 4) {
                    t = (t | mix) ^ mix & 0x204;
                } else {
                    state -= t - this.seed + (mix - round);
                }
            }
            int current = this.seed;
            state += (state ^ current) - (state + current);
            key = t + (state + mix);
            mix ^= Integer.lowestOneBit(current) ^ state;
            // Because the suffix has one or two hex digits, different pairs can give the same key:
            // "a" with 0x17 and "a1" with 0x7 both make "a17", and their counts merge.
            String name = (value == null ? "" : value.trim())
                    + Integer.toHexString(0x1f & (Integer.rotateLeft(mix, 31) - key ^ state));
            // A missing key starts from getOrDefault's 0, so its first occurrence stores 1.
            counts.put(name, counts.getOrDefault(name, 0) + 1);
        }
        return counts;
    }

    /**
     * Returns the index of the last element, within the first 32, whose mixed value equals needle.
     * It returns -1 when there is no match or when values is null.
     */
    public int indexOfMixed(int[] values, int needle) {
        int x = this.seed ^ needle;
        int reverse = Integer.reverse(x);
        int mix = 407435622;
        int key = reverse ^ 0x1848f966;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // (key | key) is key, so the subtracted term is key with the bits of 0x187 cleared.
            // The multiply by 523 binds before the subtraction and the outer ^.
            int t = key ^ (mix + value) * 523 - ((key | key) ^ key & 0x187);
            mix ^= value * x;
            key = t ^ x + x;
            // x rotated by its own low five bits is XORed back into x. An x of zero stays zero.
            x ^= Integer.rotateLeft(x, x & 0x1f);
            for (int round = 0; round < 3; round++) {
                int current = this.seed;
                key = (key ^ (x << (current & 0x1f) ^ (mix + key) * 215)) - (mix - current);
            }
            if ((Integer.rotateLeft(mix, 25) ^ x ^ key) == needle) {
                // found is overwritten on every match, so a later match replaces an earlier one.
                found = index;
            }
        }
        return found;
    }

    /**
     * Same contract as indexOfMixed: the last matching index among the first 32, or -1. Each
     * element enters only through its low five bits.
     */
    public int findMixed(int[] values, int needle) {
        int x = seed ^ needle;
        int reverseBytes = Integer.reverseBytes(x);
        int mix = 407435729;
        int key = reverseBytes ^ 0x1848f9d1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int shift = values[index] & 0x1f;
            Integer.rotateLeft(mix, shift);
            for (int round = 0; round < 4; round++) {
                // Four rounds of key - x - key * x, with wraparound.
                key = key - x - key * x;
            }
            int xShift = x & 0x1f;
            mix = (mix ^ x - key) + (key >>> shift ^ x >> xShift);
            int c = 3;
            while (c-- > 0) {
                // For a non-negative key, an arithmetic right shift never grows it, so the first
                // branch runs. For a negative key, shifting moves it toward -1: key = -8 shifted
                // by 1 gives -4, which is greater than -8, so the else branch runs.
                if (key >> (mix & 0x1f) <= key) {
                    key += mix >>> xShift;
                } else {
                    mix ^= mix << (key & 0x1f) ^ Integer.rotateLeft(x, c & 0x1f);
                }
            }
            key ^= (mix + x) * 71;
            if ((Integer.rotateLeft(mix, 20) - key ^ x) == needle) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters into pieces, in order, so joining the pieces gives back that
     * prefix. Null or empty text gives an empty list, and no piece is empty.
     */
    public List<String> splitByHash(String text) {
        int reverse = Integer.reverse(seed);
        int mix = 407435500;
        int key = reverse ^ 0x1848f8ec;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int t = (mix << (ch & 0x1f)) + mix * mix;
            int u = (mix ^ t << (mix & 0x1f)) + (t + ch) * 797;
            // t - t is zero, so key only drops by u shifted right unsigned by key's low five bits.
            key += t - t - (u >>> (key & 0x1f));
            mix = u + (key ^ ch ^ t * ch);
            builder.append(ch);
            // A piece closes after the current character when the low two bits of the hash are
            // zero.
            if (((Integer.rotateLeft(mix, 13) + key ^ t) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps any trailing characters that no split closed.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Folds up to 32 longs into one long. An empty or null array returns a value built only from
     * the seed.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 407434984;
        int key = reverse ^ 0x1848f6e8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // XORs the high half into the low half before truncating. For value
            // 0x0000000100000002, folded is 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int shift = folded & 0x1f;
            int t = key ^ (state >>> shift) - (state + key);
            Integer.highestOneBit(t);
            Integer.bitCount(folded);
            for (int round = 0; round < 4; round++) {
                mix += Integer.rotateLeft(mix, t & 0x1f);
            }
            state += mix ^ t ^ Integer.rotateLeft(state, this.seed & 0x1f);
            int u = (this.seed ^ t) - state * t;
            int w = u + (u >> shift);
            // This branch, which depends on the element, chooses how key is rebuilt and whether
            // state is reset from the folded value.
            if (state >> (state & 0x1f) != w) {
                state = Integer.reverseBytes(folded) ^ t;
                key = t - (w << shift);
            } else {
                key = t ^ (Integer.bitCount(folded) ^ w);
            }
            mix = w ^ (state + key) * 827;
        }
        // High 32 bits come from (rotateLeft(mix, 23) - key) ^ state, and low 32 bits are mix read
        // as unsigned.
        return (long) (Integer.rotateLeft(mix, 23) - key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns one packed long per step. rounds is clamped to 0..64, so a negative value gives an
     * empty list.
     */
    public List<Long> mixToLongList(int rounds) {
        int x = seed ^ rounds;
        int reverse = Integer.reverse(x);
        int mix = 407435429;
        int key = reverse ^ 0x1848f8a5;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, rounds));
        for (int index = 0; index < count; index++) {
            // step counts down: for rounds = 3 the steps are 2, 1, 0.
            int step = count - 1 - index;
            int t = (key & 0x19b ^ (key | mix)) - (mix ^ step);
            mix += Integer.rotateLeft(t, seed & 0x1f) - Integer.rotateLeft(t, step & 0x1f);
            // x * x wraps on overflow. x = 46341 squares to 2147488281, which wraps to
            // -2147479015, so the else branch runs.
            if (x * x > 25) {
                mix = t + step;
                x += Integer.highestOneBit(step) ^ x;
            } else {
                x = (x >> (x & 0x1f)) + x * mix;
            }
            Integer.lowestOneBit(step);
            for (int round = 0; round < 2; round++) {
                // Each round assigns mix = seed, so mix equals seed after the loop, and the next
                // line's key becomes seed * (step - t).
                mix -= mix - seed;
            }
            key = step * mix - t * seed;
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 22) + key ^ x) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Keyed byte mixing, up to 32 bytes. mix starts from the reversed x rather than a fixed
     * constant.
     */
    public byte[] mixBytesKeyed(byte[] values, int key) {
        int x = key ^ this.seed;
        int mix = 0x1848f79a ^ Integer.reverse(x);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = values[index];
            int shift = x & 0x1f;
            int rotateLeft = Integer.rotateLeft(x, shift);
            int t = x + mix + (Integer.rotateLeft(mix, shift) ^ rotateLeft);
            int remaining = 3;
            int c = 3;
            // Three rounds, each lowering mix by x + value and then folding seed into x.
            while (c-- > 0) {
                mix -= x + value;
                int current = this.seed;
                // Parses as x += (current + x) ^ (mix * current).
                x += current + x ^ mix * current;
            }
            int u = x + (Integer.highestOneBit(x) ^ mix);
            int w = u ^ u << (mix & 0x1f);
            x = mix + w - ((w | t) ^ t & 0x173);
            // remaining goes 3, 2, 1, so three passes add those amounts to mix.
            do {
                t ^= (this.seed | mix) ^ mix & 0x27f;
                mix += t + remaining;
            } while (--remaining > 0);
            // The cast keeps the low eight bits.
            out[index] = (byte) (Integer.rotateLeft(t, 9) - mix ^ x);
        }
        return out;
    }

    /**
     * Mixes two ints, then runs Euclid's algorithm on bounded positive operands, and XORs the gcd
     * with the mix terms.
     */
    public long gcdMix(int first, int second) {
        int x = first ^ second ^ seed;
        int key = Integer.reverse(x) ^ 0x1848f6b7;
        int mix = 407434935 - (seed + x) + Integer.rotateRight(x, x & 0x1f);
        int shift = mix & 0x1f;
        int t;
        // The test compares mix shifted by its own low five bits with x. The branch taken decides
        // whether t is built from a rotated key or from a multiply.
        if (mix << shift != x) {
            int firstShift = first & 0x1f;
            key -= (mix >> firstShift) + seed * x;
            int rotateLeft = Integer.rotateLeft(key, firstShift);
            t = x + (Integer.rotateLeft(mix, shift) ^ rotateLeft);
        } else {
            t = x ^ (x + x) * 147 - (key << (key & 0x1f));
        }
        int u = mix ^ (Integer.lowestOneBit(t) ^ key) - (key + key) * 569;
        int w = (key + u) * 81;
        // Math.abs runs on a long, so Integer.MIN_VALUE becomes 2147483648 without overflow.
        // Adding (t & 0xff) + 1 makes left at least 1, and right is at least 1 the same way, so
        // the loop below always ends.
        long left = Math.abs((long) first) + (t & 0xff) + 1L;
        long right = Math.abs((long) second) + (u & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            // Example: left 12, right 18 gives (18, 12), then (12, 6), then (6, 0), so left ends
            // as 6.
            long rem = left % right;
            left = right;
            right = rem;
        }
        // The int terms are sign-extended to long, so a negative XOR result flips all 32 high bits
        // of the gcd.
        return left ^ (t ^ Integer.rotateLeft(u, 19) ^ w);
    }

    /**
     * Maps text, read forwards over the first 64 characters, to an equal-length string of
     * characters from 32 to 95.
     */
    public String hashText(String text) {
        int bitCount = Integer.bitCount(seed);
        int mix = 407435480;
        int key = bitCount ^ 0x1848f8d8;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int t = key - seed + Integer.rotateLeft(key, ch & 0x1f);
            int u = t + (key * ch ^ Integer.rotateLeft(t, t & 0x1f));
            key ^= u >>> (seed & 0x1f);
            // The shift amount is (u - (mix >>> (key & 0x1f))) & 0x1f, since & binds looser than
            // -.
            int w = key << (u - (mix >>> (key & 0x1f)) & 0x1f);
            mix ^= ((mix | key) ^ mix & 0x2b1) + ch * key;
            // Parses as rotateLeft(mix, 17) ^ (w + (w + key) * 637) ^ key before the 6-bit mask.
            builder.append((char) (((Integer.rotateLeft(mix, 17) ^ w + (w + key) * 637 ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * value first goes through a fresh MixingHasher2's scrambleInt, and only that result enters
     * the mixing here.
     */
    public int mixViaHelper(int value) {
        int scrambled = new MixingHasher2().scrambleInt(value);
        int x = seed ^ scrambled;
        int reverse = Integer.reverse(x);
        int mix = 407435782;
        int key = reverse ^ 0x1848fa06;
        int t = x - Integer.rotateLeft(x, scrambled & 0x1f);
        for (int round = 0; round < 2; round++) {
            mix -= (key ^ mix) + ((t | scrambled) ^ t & 0x3c5);
            key += (key >>> (mix & 0x1f)) - (Integer.reverse(key) ^ key);
        }
        // (t ^ t ^ t) is t, and (mix | mix) ^ (mix & 0x272) is mix with the bits of 0x272 cleared.
        return (t ^ t ^ t) - seed * key ^ ((mix | mix) ^ mix & 0x272) ^ Integer.rotateLeft(mix, 28) ^ key;
    }

    /**
     * Spreads the characters of text, read in reverse over the first 64, across 10 buckets. Empty
     * input gives ten zeros.
     */
    public int[] bucketCounts(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 407435656;
        int key = reverse ^ 0x1848f988;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] counts = new int[10];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            // Parses as state -= ((key ^ (key & 0x176)) ^ (seed + key)).
            state -= (key | key) ^ key & 0x176 ^ this.seed + key;
            int t = key + mix;
            key = t - t * state;
            int c = 2;
            while (c-- > 0) {
                int u = key + c;
                if (u < mix) {
                    mix -= key >> (mix & 0x1f);
                } else {
                    state += Integer.rotateLeft(state, c & 0x1f) + u * 643;
                }
            }
            // Only the low two bits of state * mix matter. Values 2 and 3 both take the last
            // branch.
            int selector = state * mix & 3;
            if (selector == 0) {
                key -= mix >> (state & 0x1f);
            } else if (selector == 1) {
                key -= Integer.rotateLeft(key, ch & 0x1f);
            } else {
                mix ^= mix + state + (Integer.bitCount(this.seed) ^ mix);
            }
            // & 0x7fffffff clears the sign bit, so % 10 gives 0..9. Each character adds 1..4, so
            // the counts sum to between length and 4 * length.
            counts[((Integer.rotateLeft(mix, 11) + key ^ state) & 0x7fffffff) % 10] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Scales each of up to 32 doubles by a factor in (0, 128].
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 407435177;
        int key = reverseBytes ^ 0x1848f7a9;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // Only the low 32 bits of the IEEE bits are used; for 1.0 (0x3FF0000000000000) bits is
            // 0.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int t = state + (key + key);
            mix ^= key * t;
            Integer.lowestOneBit(mix);
            for (int round = 0; round < 2; round++) {
                mix += (t + mix) * 903 ^ (Integer.lowestOneBit(this.seed) ^ t);
            }
            if ((t ^ key) == bits) {
                key -= t >> (mix & 0x1f);
                t -= (bits + key) * 375 - (key - this.seed);
            } else {
                mix += mix ^ t;
            }
            state = t + (Integer.reverseBytes(key) ^ t);
            // The multiplier is 1..128, and the divisor is |key| + 1, which is at least 1. Taking
            // abs on the double avoids int overflow for Integer.MIN_VALUE. The sign of each input
            // is kept, zero stays zero, NaN stays NaN and infinities stay infinite.
            out[index] = values[index] * (((Integer.rotateLeft(mix, 9) ^ state ^ key) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Keyed hash over text read forwards, up to 64 characters.
     */
    public int hashStringSeeded(String text, int key) {
        int x = key ^ this.seed;
        int reverse = Integer.reverse(x);
        int mix = 407434927;
        int acc = reverse ^ 0x1848f6af;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            mix ^= (x + mix) * 419;
            int rotated;
            // The comparison wraps, so a large acc - seed can go negative and take the else
            // branch.
            if (acc - this.seed >= x) {
                rotated = Integer.rotateRight(acc, ch & 0x1f);
                mix ^= mix + rotated;
            } else {
                rotated = acc + (Integer.highestOneBit(mix) ^ mix);
            }
            int current = this.seed;
            int t = rotated - (x & 0x2c4 ^ (x | current));
            int doubled = t + t;
            // Parses as doubled ^ (doubled - current + doubled * mix).
            x = doubled ^ doubled - current + doubled * mix;
            // Uses the x just computed, so the shift depends on this character.
            acc = t + (t << (x & 0x1f));
        }
        return Integer.rotateLeft(mix, 22) + acc ^ x;
    }

    /**
     * Encodes text, read in reverse over the first 64 characters, into characters from 32 to 95.
     */
    public String encodeString(String text) {
        int state = this.seed;
        int mix = Integer.reverseBytes(state) ^ 0x1848f8fb;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int t = mix - Integer.rotateRight(state, state & 0x1f);
            // >> binds before ^, so the shifted constant is XORed with 0x3091f1f6 before state is
            // added.
            int u = state + (407435515 >> (this.seed & 0x1f) ^ 0x3091f1f6);
            Integer.rotateRight(t, u & 0x1f);
            state = u - (ch + 407435515);
            // Since state + 407435515 equals u - ch, mix is (u - ch) * 685, and each character
            // feeds in through this value.
            mix = (state + 407435515) * 685;
            builder.append((char) (((Integer.rotateLeft(407435515, 29) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Same gcd-and-mix pattern as gcdMix, with a different derivation of the offsets and the final
     * terms.
     */
    public long combineLongs(int first, int second) {
        int x = first ^ second ^ this.seed;
        int reverse = Integer.reverse(x);
        int mix = 407435164;
        int key = reverse ^ 0x1848f79c;
        int c = 2;
        int current;
        // The body runs twice. current is assigned inside it, so it is set by the time later lines
        // read it.
        do {
            x += Integer.rotateRight(key, mix & 0x1f) ^ (Integer.bitCount(this.seed) ^ mix);
            current = this.seed;
            mix = (mix + current) * 853 + (key - x);
        } while (--c > 0);
        int t = key + ((mix | x) ^ mix & 0x96);
        // True when x is 0, when t is 1, or in other cases where x * (t - 1) wraps to 0.
        if (x * t == x) {
            int folded = x ^ x - current;
            // folded ^ folded is zero, so x becomes folded, which is x ^ (x - current).
            x = folded - (folded ^ folded);
        } else {
            mix += first;
        }
        // Reduces to 2 * t - x.
        int u = t + (x - x - (x - t));
        int w = ((mix & 0x2b8 ^ (mix | mix)) - (x ^ current)) * x;
        // Both operands are at least 1, which keeps Euclid's loop finite.
        long left = Math.abs((long) first) + (x & 0xff) + 1L;
        long right = Math.abs((long) second) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        // Parses as left ^ (x ^ (rotateLeft(w, 11) + u)), with the int term sign-extended to long.
        return left ^ (x ^ Integer.rotateLeft(w, 11) + u);
    }

    /**
     * Groups up to 32 values into buckets 0..10. Each list keeps input order and stores value ^
     * key, not the raw value, so callers get masked numbers.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 407435646;
        int key = reverseBytes ^ 0x1848f97e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int current = this.seed;
            int t = mix ^ mix * current + mix * state;
            int u = t + ((key ^ t) + Integer.rotateLeft(key, current & 0x1f));
            int keyShift = key & 0x1f;
            int w = Integer.rotateRight(state, keyShift) ^ u >>> (state & 0x1f);
            mix = u - ((Integer.reverseBytes(u) ^ u) + ((key | u) ^ key & 0xd2));
            state = w - ((w + w) * 777 ^ Integer.rotateLeft(key, keyShift));
            int c = 2;
            do {
                // state ^ state is zero, so key gains reverse(value) ^ mix in each of the two
                // passes.
                key += state ^ state ^ (Integer.reverse(value) ^ mix);
                mix ^= (Integer.lowestOneBit(key) ^ key) + (state + key);
            } while (--c > 0);
            // Clearing the sign bit before % 11 keeps the bucket in 0..10.
            int bucket = ((Integer.rotateLeft(mix, 15) - key ^ state) & 0x7fffffff) % 11;
            // A bucket's list is created on first use. LinkedHashMap keeps buckets in the order
            // they first appear.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(value ^ key);
        }
        return groups;
    }

    /**
     * Like mixToLongs but with XOR: out[i] is the XOR of the packed terms for elements 0..i.
     */
    public long[] mixToLongArray(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 407435799;
        int key = reverse ^ 0x1848fa17;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long acc = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int t = state - value;
            // Since t is state - value, u works out to 2 * value - state.
            int u = state - (t + t);
            int keyShift = key & 0x1f;
            int rotateLeft = Integer.rotateLeft(u, keyShift);
            int current = this.seed;
            mix ^= rotateLeft + (mix - current);
            // The last term, (mix | mix) ^ (mix & 0x49), is mix with the bits of 0x49 cleared.
            key = key + (Integer.rotateRight(mix, current & 0x1f) - Integer.rotateRight(key, keyShift))
                    - ((mix | mix) ^ mix & 0x49);
            int w = u ^ value;
            if (((this.seed | w) ^ w & 0x65) <= 19) {
                state = w - (value + mix) * 953;
                mix += key - key;
            } else {
                state = w ^ (Integer.lowestOneBit(key) ^ mix);
            }
            acc ^= (long) (Integer.rotateLeft(mix, 8) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
            out[index] = acc;
        }
        return out;
    }

    /**
     * Finalizes one int through four rounds on key or mix, then three more rounds.
     */
    public int finalizeMix(int value) {
        int reverseBytes = Integer.reverseBytes(value ^ seed);
        int mix = 407435298;
        int key = reverseBytes ^ 0x1848f822;
        // Parses as (key - seed) ^ (353255660 - (key << (key & 0x1f))).
        int t = key - seed ^ 353255660 - (key << (key & 0x1f));
        for (int round = 0; round < 4; round++) {
            // round is 0..3. In round 0 the rotation is by zero and the test holds, so key is
            // always updated first.
            if (Integer.rotateRight(t, round & 0x1f) >= t) {
                key += (mix >>> (t & 0x1f)) + (t - t);
            } else {
                mix -= ((mix | t) ^ mix & 0x7b) + (mix + key);
            }
        }
        int c = 3;
        while (c-- > 0) {
            // For a positive seed the test fails only when seed + mix wraps past
            // Integer.MAX_VALUE.
            if (seed + mix >= mix) {
                key ^= (key >> (mix & 0x1f)) - (mix + key);
            } else {
                // c is 2, 1, 0 inside the loop, so bitCount(c) is 1, 1, 0.
                mix = Integer.bitCount(c) ^ key;
            }
        }
        // key - 2 * key * 899 is -1797 * key, so this is t ^ (rotateLeft(mix, 11) + 1797 * key).
        return t ^ Integer.rotateLeft(mix, 11) - (key - (key + key) * 899);
    }

    /**
     * The low two bits of key - seed choose one of four adjustments before the shared tail.
     */
    public int mixWithBranches(int value) {
        int x = this.seed ^ value;
        int reverse = Integer.reverse(x);
        int mix = 407435073;
        int key = reverse ^ 0x1848f741;
        int current = this.seed;
        switch (key - current & 3) {
            case 0:
                x -= key - value;
                break;
            case 1:
                mix = 611152609 - (x ^ 0x1848f741);
                break;
            case 2:
                Integer.rotateRight(407435073, 1);
                break;
            case 3:
                x ^= x - 407435073 + (current + x) * 773;
                break;
            default:
                x ^= (Integer.reverseBytes(key) ^ 0x1848f741) + Integer.rotateLeft(407435073, key & 0x1f);
                break;
        }
        int t = mix - x;
        Integer.rotateLeft(t, value & 0x1f);
        for (int round = 0; round < 4; round++) {
            // Four arithmetic shifts by the same amount. For t & 0x1f = 8 the total is 32 bits, so
            // mix ends at 0 if it was non-negative and -1 if it was negative.
            mix >>= t & 0x1f;
        }
        int u = t - (((mix | t) ^ mix & 0x2c3) - (mix >>> (x & 0x1f)));
        int w = ((x | u) ^ x & 0x9b) - (x + x) * 763 ^ mix;
        return Integer.rotateLeft(w, 8) - (u + ((w + w) * 887 - (u + u))) ^ x;
    }

    /**
     * Keyed hash over text read in reverse. Each character picks a case from the low two bits of
     * acc - ch.
     */
    public int hashSeeded(String text, int key) {
        int x = key ^ seed;
        int bitCount = Integer.bitCount(x);
        int mix = 407435247;
        int acc = bitCount ^ 0x1848f7ef;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            switch (acc - ch & 3) {
                case 0:
                    x ^= x + acc;
                    break;
                case 1:
                    x -= (acc | acc) ^ acc & 0x20e;
                    break;
                case 2:
                    acc -= (mix + x) * 837;
                    break;
                case 3:
                    mix -= (acc << (x & 0x1f)) - (acc - mix);
                    break;
                default:
                    x = Integer.rotateLeft(x, x & 0x1f);
                    break;
            }
            int t = x - Integer.rotateLeft(mix, mix & 0x1f);
            // Parses as t - ((t - ch) ^ (seed * acc)).
            x = t - (t - ch ^ seed * acc);
            Integer.reverseBytes(x);
            // ch is widened to int, so reverseBytes moves its low byte to the top: 'A' (0x41)
            // gives 0x41000000.
            mix = acc * ch ^ (Integer.reverseBytes(ch) ^ acc);
        }
        return Integer.rotateLeft(mix, 31) + acc ^ x;
    }

    /**
     * Returns the last index, among the first 32, whose mixed value equals needle, or -1.
     */
    public int indexOfHashed(int[] values, int needle) {
        int x = this.seed ^ needle;
        int reverse = Integer.reverse(x);
        int mix = 407435142;
        int key = reverse ^ 0x1848f786;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int c = 2;
            while (c-- > 0) {
                int delta;
                if ((Integer.bitCount(this.seed) ^ key) >= x) {
                    mix ^= x;
                    delta = (x + key) * 187;
                } else {
                    delta = Integer.bitCount(key) ^ key;
                }
                mix -= delta;
            }
            Integer.reverse(mix);
            int t = (key >>> (mix & 0x1f)) + (Integer.reverseBytes(value) ^ mix);
            mix -= value;
            int current = this.seed;
            // The product wraps, so a large mix + current can compare as negative.
            if ((mix + current) * 313 < t) {
                mix += mix + current + (value ^ mix);
                x = t + current;
            } else {
                x = Integer.rotateRight(key, current & 0x1f) ^ key >> (key & 0x1f);
            }
            if ((Integer.rotateLeft(mix, 20) + key ^ x) == needle) {
                found = index;
            }
        }
        return found;
    }

    /**
     * One output per element, up to 32, with state chained across elements.
     */
    public int[] mixIntsStateful(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 407435433;
        int key = bitCount ^ 0x1848f8a9;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int t;
            if (state + value < mix) {
                int keyShift = key & 0x1f;
                mix -= Integer.rotateLeft(state, keyShift) - Integer.rotateLeft(state, value & 0x1f);
                t = state << keyShift ^ key * state;
            } else {
                t = key - mix - Integer.rotateLeft(state, mix & 0x1f);
            }
            int u = mix ^ t;
            int c = 3;
            while (c-- > 0) {
                // c is 2, 1, 0. For key = 5: 10 >= 5 and 5 >= 5 both hold, so state is updated
                // twice; then 0 >= 5 fails, so u drops by 5.
                if (key * c >= key) {
                    state ^= (this.seed + u) * 511 ^ (key ^ value);
                } else {
                    u -= key - c;
                }
            }
            state += u * this.seed;
            key -= Integer.bitCount(value) ^ state;
            // (state + state) * 401 is 802 * state, so mix is always even here.
            mix = (state + state) * 401;
            out[index] = Integer.rotateLeft(mix, 15) ^ state ^ key;
        }
        return out;
    }

    /**
     * Combines two ints with the seed into one int.
     */
    public int combineInts(int first, int second) {
        int x = second ^ first ^ this.seed;
        int key = Integer.reverseBytes(x) ^ 0x1848fa3f;
        // Equals 407435839 * (1 + x), wrapped.
        int mix = 407435839 + 407435839 * x;
        // x ^ (mix ^ x) is mix, so t equals mix.
        int t = x ^ (mix ^ x);
        int current = this.seed;
        int u;
        if (key << (current & 0x1f) < key) {
            // Reduces to -t, which is -mix.
            int folded = key - (t - t + (key + t));
            u = folded & 0x1c7 ^ (folded | first);
        } else {
            u = key - (mix - current);
        }
        int w = u - (t - current + (first + mix) * 871);
        return Integer.rotateLeft(mix, 20) - w ^ t;
    }

    /**
     * Splits text into pieces from its first 64 characters in reverse order, so joining the pieces
     * of "abc" gives "cba". Empty input gives a zero-length array.
     */
    public String[] splitByParity(String text) {
        int state = this.seed;
        int mix = 0x1848f6f6 ^ Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int shift = ch & 0x1f;
            Integer.rotateLeft(mix, shift);
            int t = state - this.seed;
            state = (Integer.bitCount(t) ^ mix) - (state >> (this.seed & 0x1f));
            int u = mix + state;
            for (int round = 0; round < 4; round++) {
                int w = state - round;
                // state ^= lowestOneBit(seed) ^ state sets state to lowestOneBit(seed).
                if (w < u) {
                    state ^= Integer.lowestOneBit(this.seed) ^ state;
                } else {
                    state += w + (this.seed + t);
                }
            }
            // + binds tighter than ^, so u is XORed with ((t | ch) ^ (t & 0x1ad)) + (u << shift).
            mix = u ^ ((t | ch) ^ t & 0x1ad) + (u << shift);
            builder.append(ch);
            // A piece ends after this character when the low bit of the hash is 0.
            if (((Integer.rotateLeft(t, 6) - mix ^ state) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds the first 32 longs from the last one back to the first. For a longer array, index 31
     * is read first.
     */
    public long foldLongsReverse(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 407435509;
        int key = reverse ^ 0x1848f8f5;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            int current = this.seed;
            // The product wraps, so the branch can flip for large key + seed.
            if ((key + current) * 535 > state) {
                state ^= (current + mix) * 49;
            } else {
                mix = (mix + state) * 109 + state * mix;
            }
            int t = state & 0x36d ^ (state | state);
            key ^= key * t - (Integer.reverse(mix) ^ key);
            // The folded value is the low 32 bits of value ^ (value >>> 32), the only way each
            // element enters.
            mix ^= t >> (mix & 0x1f) ^ t >> (key & 0x1f) ^ (int) (value ^ value >>> 32);
            state = key ^ mix;
            Integer.rotateLeft(state, this.seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Three rounds of key * seed - (mix + state), with wraparound.
                key = key * this.seed - (mix + state);
            }
        }
        // Packs (rotateLeft(mix, 25) + key) ^ state into the high half and mix, read as unsigned,
        // into the low half.
        return (long) (Integer.rotateLeft(mix, 25) + key ^ state) << 32 ^ mix & 0xffffffffL;
    }
}
