/*
 * Runs seeded integer-mixing loops over strings, int, long, double and byte arrays, string maps
 * and int pairs to produce derived values: string splitters cut text into pieces, sorters mix ints
 * and then order them, chainers and folders pack two 32-bit words into longs, bucket counters
 * tally characters, and map methods rebuild keys with a hex suffix. Each method starts its working
 * variables from the public seed field, sometimes XORed with an argument, plus fixed constants,
 * and keeps them in locals; no method writes a field, so calls can come in any order. Inputs are
 * capped at 32 array elements, 64 characters, 64 generated items or a 16-by-16 matrix, and null
 * inputs act like empty ones.
 */
package app.hash144;

import app.hash148.HashMixer8;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless apart from the two fields: each method rebuilds its mixing variables on every call, so
 * with an unchanged seed the same input gives the same output (mixWithMixer also depends on
 * HashMixer8). In many expressions & binds tighter than ^, so (a | b) ^ b & 0x2a7 means (a | b) ^
 * (b & 0x2a7), and - or + bind tighter than ^.
 */
public final class MixHasher5 {

    /**
     * Public and not final, so a caller can reassign it between calls, and each method that reads
     * it then yields different results. With the initial value 185185, seed & 0x1f is 1, so shifts
     * and rotations that use it move by one bit.
     */
    public int seed = 185185;
    public final long salt;

    public MixHasher5() {
        // salt is final, so this constructor is the one place it can be assigned.
        salt = 560148257L;
    }

    /**
     * Splits the first 64 characters, read from the last of them back to the first, into
     * consecutive pieces. The pieces are in reading order, so joining them gives that prefix
     * reversed: "abc" always comes back as pieces that spell "cba". Null or empty input yields an
     * empty array, and no piece is ever empty, because a piece closes only after a character has
     * been appended.
     */
    public String[] splitStrings(String value) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 560148886;
        int mix = reverse ^ 0x21633196;
        if (value == null) {
            value = "";
        }
        // Characters past the 64th are ignored, and because reading starts at index limit - 1, the
        // reversal covers only the kept prefix.
        int limit = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = value.charAt(limit - 1 - pos);
            int step = acc + (acc + acc);
            for (int round = 0; round < 3; round++) {
                step -= (state << (seed & 0x1f)) - ((mix | mix) ^ mix & 0xbb);
            }
            acc = step ^ mix - mix + Integer.rotateRight(mix, step & 0x1f);
            state ^= mix ^ mix;
            builder.append(ch);
            // Parsed as ((rotateLeft(acc, 10) - mix) ^ state) & 3, so a piece ends whenever the
            // two low bits of the mixed value are both zero.
            if (((Integer.rotateLeft(acc, 10) - mix ^ state) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the trailing characters that no split test closed off; without this, the text
        // after the last split would be lost.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns mixed values, not the inputs: each of the first 32 ints is run through the mixer,
     * which carries state, acc and mix from one element to the next, so equal inputs at different
     * positions give different outputs. The mixed values are then sorted in place with a selection
     * sort, ascending unless descending is true. Null input gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 560149191;
        int mix = reverseBytes ^ 0x216332c7;
        // Null input makes count zero, which means the values array is never dereferenced.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int sel = (mix ^ mix) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc ^= (state + state) * 355;
                        } else {
                            state -= (state + mix) * 857 + Integer.rotateRight(acc, state & 0x1f);
                        }
                    } else {
                        acc = state + acc + (acc >>> (value & 0x1f));
                    }
                } else {
                    state += (seed + mix) * 203;
                }
            } else {
                state ^= Integer.rotateLeft(acc, mix & 0x1f);
            }
            // Both the new mix and the stored result depend on the running state, which is why the
            // outputs can't be computed element by element in isolation.
            int blend = mix - (value + mix) * 87;
            mix = blend - (state - blend);
            state ^= mix ^ state;
            result[idx] = Integer.rotateLeft(acc, 27) - mix ^ state;
        }
        // selection sort
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int j = start + 1; j < count; j++) {
                // Strict comparisons keep the first extreme found; since the elements are plain
                // ints, equal values are indistinguishable, so stability does not matter.
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Produces one long per input int (at most 32) as a running XOR chain: result[i] is the XOR of
     * the packed words of elements 0..i, so result[i] ^ result[i - 1] recovers element i's own
     * word. Each packed word puts a mixed int in the high 32 bits and blend in the low 32 bits.
     * Null gives an empty array.
     */
    public long[] mixToLongs(int[] values) {
        int state = seed;
        int acc = 0x2163314e ^ Integer.reverse(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long chain = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int rounds = 4;
            // The do-while always runs its body four times, once for each value rounds takes from
            // 4 down to 1.
            do {
                if (((seed | state) ^ state & 0x26a) < 20) {
                    acc ^= (state >> (acc & 0x1f)) + (acc ^ acc);
                }
            } while (--rounds > 0);
            int step = state - (state + value) * 931;
            int blend = (acc + step) * 459 ^ (Integer.reverseBytes(acc) ^ step);
            state = step - step * acc;
            // Parsed as ((long) X << 32) ^ (blend & 0xffffffffL). The mask zero-extends blend;
            // without it a negative blend would sign-extend to 64 bits and flip every bit of the
            // high word.
            chain ^= (long) (Integer.rotateLeft(blend, 28) + acc ^ state) << 32 ^ blend & 0xffffffffL;
            result[idx] = chain;
        }
        return result;
    }

    /**
     * Folds up to the first 32 longs, taken from the last of them back to the first, into one long
     * whose high word is a mixed int and whose low word is acc. Null and empty inputs skip the
     * loop, so both return the same value, built from the starting constants and seed.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 560148395;
        int mix = reverse ^ 0x21632fab;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long item = values[count - 1 - idx];
            // XORs the high half into the low half before truncating: 0x0000000100000002L folds to
            // 2 ^ 1 = 3.
            int folded = (int) (item ^ item >>> 32);
            mix = mix * state - (state - seed);
            int blend = ((acc | folded) ^ acc & 0x2a7) + ((acc | mix) ^ mix & 0x3d9);
            // The two low bits choose one update: 0 adds into state, 1 XORs a scaled blend into
            // state, 2 rebuilds state from seed and mix, and 3 rebuilds it from mix, seed and
            // blend.
            int sel = (Integer.lowestOneBit(state) ^ blend) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            blend ^= Integer.rotateRight(state, blend & 0x1f) - (blend + state);
                        } else {
                            state = mix - seed + (state ^ blend);
                        }
                    } else {
                        state = seed | mix;
                        state ^= mix & 0xbe;
                    }
                } else {
                    state ^= (blend + blend) * 859 + (mix + state);
                }
            } else {
                state += mix ^ folded ^ mix - seed;
            }
            acc = mix ^ state ^ blend - (Integer.rotateLeft(state, state & 0x1f) ^ ((state | mix) ^ state & 0x108));
        }
        // Same packing as the other long results: the high word is the final mixed int and the low
        // word is acc, zero-extended by the mask.
        return (long) (Integer.rotateLeft(acc, 15) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copies each entry into a new LinkedHashMap, so the result follows the input's iteration
     * order and the input is left unchanged. Each new key is prefix + the old key + a lowercase
     * hex string (1 to 8 digits, no leading zeros) computed from the key's hashCode and the state
     * carried over from earlier entries. Keys and values go through String.valueOf, so null
     * becomes "null". If two rebuilt keys are equal, the later put replaces the earlier value.
     */
    public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 560148396;
        int mix = bitCount ^ 0x21632fac;
        Map<String, String> result = new LinkedHashMap<>();
        // Null input returns the empty map before prefix is examined.
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        Iterator<Map.Entry<String, String>> iterator = input.entrySet().iterator();
        while (iterator.hasNext()) {
            // A new four-slot array for every entry holds terms that are folded one after another
            // into acc by the loop below.
            int[] parts = new int[4];
            Map.Entry<String, String> entry = iterator.next();
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int mixShift = mix & 0x1f;
            int step = Integer.rotateLeft(state, mixShift) ^ (state + hash) * 989 ^ acc;
            state = mix * hash + mix * mix;
            int blend = step - Integer.rotateLeft(mix, state & 0x1f) - (Integer.reverseBytes(hash) ^ state);
            acc = blend - (blend + state) * 233;
            parts[0] = acc << mixShift;
            int hashShift = hash & 0x1f;
            parts[1] = state >> hashShift;
            parts[2] = state + acc;
            parts[3] = (seed + acc) * 219;
            for (int k = 0; k < 4; k++) {
                acc -= ((seed | acc) ^ acc & 0x29d) - (parts[k] + mix) * 507;
            }
            // The rotated state, compared as a signed int, decides between changing mix and state
            // together or changing only acc; this choice shapes both the hex suffix and the state
            // handed to the next entry.
            if (Integer.rotateRight(state, hashShift) <= mix) {
                mix ^= (Integer.bitCount(state) ^ mix) + (state + acc) * 113;
                state -= state * state ^ mix - state;
            } else {
                acc -= (mix + acc) * 935 - (acc - mix);
            }
            // toHexString prints the int as unsigned, so negative values come out as eight hex
            // digits.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 7) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Digests up to the first 32 longs in forward order; each one is folded to an int by XORing
     * its halves. Returns the usual packed long, with the mixed int in the high word and acc in
     * the low word.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 560148733;
        int mix = reverse ^ 0x216330fd;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long item = values[idx];
            int folded = (int) (item ^ item >>> 32);
            int blend = Integer.highestOneBit(folded) ^ acc;
            int step = acc - ((state << (seed & 0x1f)) + ((acc | state) ^ acc & 0x296));
            for (int round = 0; round < 2; round++) {
                int base = seed;
                // The signed comparison depends on whether state * seed wraps around, so the
                // branch can change even between inputs that are close together.
                if (state * base <= state) {
                    blend = step ^ folded;
                } else {
                    blend ^= base + step;
                }
            }
            state ^= state * blend;
            mix = ((folded | blend) ^ blend & 0x185 ^ (Integer.reverse(step) ^ step)) + blend;
            acc = step ^ state + step + (state << (step & 0x1f));
        }
        return (long) (Integer.rotateLeft(acc, 7) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same shape as sortInts with a different mixing step: the first 32 values are mixed in order,
     * with state carried between them, and the mixed results are sorted by selection, ascending
     * unless descending is true.
     */
    public int[] sortHashes(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 560148394;
        int mix = reverse ^ 0x21632faa;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int shift = value & 0x1f;
            int step = Integer.rotateLeft(mix, shift) + (state + value) * 299;
            int blend = step + (acc + value + Integer.rotateLeft(step, shift));
            acc ^= acc - value ^ blend + state;
            state ^= blend - seed + ((state | acc) ^ state & 0x33a);
            mix = blend ^ (blend - acc ^ Integer.rotateRight(state, shift));
            // The bound is 1, so this body runs exactly once per element.
            for (int round = 0; round < 1; round++) {
                state -= state * acc ^ acc - mix;
                acc += state >> (state & 0x1f);
            }
            result[idx] = Integer.rotateLeft(acc, 18) + mix ^ state;
        }
        // selection sort
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int j = start + 1; j < count; j++) {
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Like splitStrings it reads the first 64 characters backwards and cuts them into non-empty
     * pieces whose concatenation is that reversed prefix, but it uses a different mixer and split
     * mask. Null input gives an empty array.
     */
    public String[] splitText(String value) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 560148884;
        int mix = reverseBytes ^ 0x21633194;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = value.charAt(limit - 1 - pos);
            int step = acc - ((state ^ state) - Integer.rotateLeft(mix, mix & 0x1f));
            int spread = step + (state + step) * 141;
            int blend = mix ^ state;
            acc = spread + ((spread ^ ch) + (state ^ blend));
            // Parsed as (state >>> (state & 0x1f)) & 3, so the branch is chosen by two bits of
            // state after an unsigned shift by its own low five bits.
            int sel = state >>> (state & 0x1f) & 3;
            int delta;
            int next;
            if (sel != 0) {
                if (sel == 1) {
                    next = acc - acc;
                } else if (sel == 2) {
                    next = blend ^ (Integer.bitCount(acc) ^ state);
                } else {
                    // This arm is reached only when sel is 3, so delta here is blend rotated left
                    // by acc's low five bits.
                    delta = sel != 3 ? (Integer.bitCount(seed) ^ state) + ((acc | ch) ^ acc & 0x3a0)
                            : Integer.rotateLeft(blend, acc & 0x1f);
                    next = blend - delta;
                }
            } else {
                blend = (acc | state) ^ acc & 0x325;
                delta = acc - ch;
                next = blend - delta;
            }
            int accShift = acc & 0x1f;
            // The signed comparison of next, shifted by acc's low five bits, against acc decides
            // whether state is also rescaled for the next character or only mix changes.
            if (next << accShift < acc) {
                mix = next + ((state | ch) ^ state & 0xc7 ^ state - state);
                state -= (state + acc) * 481;
            } else {
                mix = next ^ (Integer.rotateLeft(next, accShift) ^ (next ^ acc));
            }
            builder.append(ch);
            // Masking with 5 tests bits 0 and 2, so a piece closes only when both are clear.
            if (((Integer.rotateLeft(acc, 2) - mix ^ state) & 5) == 0) {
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
     * Encodes the first 64 characters, in forward order, into a string of the same length. Each
     * output character lies between code 32 and 95 (space through underscore), because six mixed
     * bits are added to 32. Characters earlier in the input change the state used for later ones,
     * so one changed character can change every output character after it. Null gives "".
     */
    public String encodeText(String value) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 560148377;
        int mix = bitCount ^ 0x21632f99;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = value.charAt(pos);
            int doubled = mix + mix;
            int step = state ^ doubled;
            Integer.reverseBytes(mix);
            for (int round = 0; round < 3; round++) {
                step = (mix >>> (seed & 0x1f)) + (mix - acc);
            }
            // Because seed stays fixed during the call, only mix's two low bits vary between
            // iterations in choosing which of acc, mix or step is adjusted.
            int sel = (Integer.highestOneBit(seed) ^ mix) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc += (mix ^ step) + (Integer.reverse(mix) ^ mix);
                        } else {
                            mix = mix + ch ^ mix + step;
                        }
                    } else {
                        step -= (ch ^ acc) - doubled * 947;
                    }
                } else {
                    step ^= step ^ acc ^ acc * acc;
                }
            } else {
                acc += Integer.rotateLeft(mix, mix & 0x1f) + ch * step;
            }
            int blend = (acc + acc) * 253 - mix * step;
            state = step - (blend + step);
            mix = ((state | state) ^ state & 0xd3) - (state >> (state & 0x1f)) + blend;
            // The & 0x3f keeps 0..63, and adding 32 lands the result in the printable ASCII range.
            builder.append((char) (((Integer.rotateLeft(acc, 24) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Starts state from seed ^ target and mixes each of the first 32 values in turn; the index of
     * a value whose mixed result equals target is recorded. Later matches overwrite earlier ones,
     * so it returns the last matching index, or -1 when nothing matches or the input is null or
     * empty.
     */
    public int indexOfHash(int[] values, int target) {
        int state = seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 560148812;
        int mix = reverseBytes ^ 0x2163314c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Parsed as ((mix | value) ^ (mix & 0x22b)) & 3, which picks one of four acc or mix
            // updates.
            int sel = ((mix | value) ^ mix & 0x22b) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc -= Integer.highestOneBit(value) ^ mix;
                        } else {
                            acc ^= (seed ^ state) + (state + value) * 459;
                        }
                    } else {
                        acc = mix - acc;
                        acc ^= mix ^ state;
                    }
                } else {
                    acc -= Integer.bitCount(acc) ^ mix ^ Integer.rotateLeft(mix, state & 0x1f);
                }
            } else {
                mix = Integer.rotateRight(acc, value & 0x1f);
            }
            int blend = mix ^ state;
            acc = Integer.rotateLeft(mix, acc & 0x1f) + blend;
            int spread = state ^ Integer.rotateRight(state, acc & 0x1f);
            state = ((acc | spread) ^ acc & 0x19d) - (spread >> (value & 0x1f));
            // The comparison uses the state reached after this element, so whether a value matches
            // also depends on every value before it.
            if ((Integer.rotateLeft(acc, 16) ^ state ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Mixes a, b and seed into two ints, mixed and tail, then takes the gcd of |a| + (mixed &
     * 0xff) + 1 and |b| + (tail & 0xff) + 1 and XORs it with a final mixed int. Both operands are
     * at least 1, so the Euclid loop always ends with a positive gcd.
     */
    public long mixPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x21632fa7;
        int acc = key ^ (mixed << (a & 0x1f) ^ (mixed ^ key));
        if (Integer.rotateRight(mixed, seed & 0x1f) > a) {
            int step = acc ^ (mixed ^ 0x21632fa7);
            acc = step ^ (step - mixed ^ ((step | mixed) ^ step & 0x3ba));
        } else {
            mixed = mixed * a + (mixed >> 7);
        }
        // Starts at 0 and stops once remaining is -1, so the body runs exactly once, with a
        // rotation distance of 0.
        for (int remaining = 0; remaining >= 0; remaining--) {
            mixed = (mixed ^ 560148391 - mixed) + Integer.rotateRight(acc, remaining & 0x1f);
        }
        int doubled = acc + (acc + 560148391);
        int tail = 560148391 + ((mixed + mixed) * 781 ^ seed * doubled);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); an int
        // abs would stay negative.
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (tail & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long rest = x % y;
            x = y;
            y = rest;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mixed value
        // sets every bit of the high word of the result.
        return x ^ (mixed ^ Integer.rotateLeft(tail, 11) + doubled);
    }

    /**
     * Same gcd scheme as mixPair with a different mixer: m and n are |x| and |y| each raised by a
     * mixed byte plus 1, and their gcd is XORed with a combination of blend, tail and key.
     */
    public long combinePair(int x, int y) {
        int mixed = x ^ y ^ seed;
        int key = 0x21633253 ^ Integer.reverse(mixed);
        int spread = key >> (mixed & 0x1f) ^ Integer.rotateRight(key, 19);
        int blend = mixed - ((spread | mixed) ^ spread & 0xf7 ^ (Integer.reverse(mixed) ^ mixed));
        int acc = (spread + blend) * 367 - (blend ^ x);
        // Runs three times; key grows by a masked term and acc is multiplied down each round,
        // wrapping on overflow.
        for (int round = 0; round < 3; round++) {
            key += (key | x) ^ key & 0x9f;
            acc -= acc * blend;
        }
        // The two low bits of acc (the mask is applied before the outer & 3) pick which of acc,
        // blend or key is adjusted before tail is derived.
        int sel = 3 & ((acc | acc) ^ acc & 0x19a);
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    acc += blend + seed - (seed + key);
                } else {
                    blend = (blend | key) ^ key & 0xec;
                }
            } else {
                key -= Integer.reverseBytes(acc) ^ key ^ (Integer.reverseBytes(acc) ^ blend);
            }
        } else {
            acc *= blend;
        }
        // The arithmetic shift copies the sign bit, so for a negative acc the subtracted term is
        // negative too.
        int tail = acc - (acc >> (blend & 0x1f));
        long m = Math.abs((long) x) + (blend & 0xff) + 1L;
        long n = Math.abs((long) y) + (tail & 0xff) + 1L;
        // Euclid's algorithm
        while (n != 0L) {
            long rest = m % n;
            m = n;
            n = rest;
        }
        return m ^ (blend ^ Integer.rotateLeft(tail, 20) - key);
    }

    /**
     * Generates min(64, max(0, count)) longs, so a count of zero or less gives an empty list and
     * anything above 64 gives 64. The state starts from seed ^ count, so the first items of a
     * 5-item and a 6-item request generally differ. Each item packs a mixed int over acc.
     */
    public List<Long> generateSequence(int count) {
        int state = seed ^ count;
        int bitCount = Integer.bitCount(state);
        int acc = 560148707;
        int mix = bitCount ^ 0x216330e3;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int step;
            // The branch tests the wrapped product (acc + mix) * 431 against the loop index.
            if ((acc + mix) * 431 != idx) {
                acc += mix * state;
                step = mix >> (seed & 0x1f) ^ (acc ^ mix);
            } else {
                step = mix - (((state | state) ^ state & 0x2d3) + mix * acc);
            }
            int spread = state - (step + step) * 835;
            int blend = step - step * acc;
            acc = acc - acc - seed * blend;
            mix = blend ^ Integer.rotateRight(spread, blend & 0x1f);
            state = Integer.reverseBytes(mix) ^ mix;
            // The mask keeps acc in the low word without sign extension.
            result.add((long) (Integer.rotateLeft(acc, 29) + mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return result;
    }

    /**
     * Runs the input through a new HashMixer8's hashInt, XORs in seed, and stirs the result with a
     * short fixed sequence. The loop adds mix + mixed four times, so acc is 560148830 + 4 * (mix +
     * mixed), wrapped to 32 bits.
     */
    public int mixWithMixer(int input) {
        int mixed = new HashMixer8().hashInt(input) ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 560148830;
        int mix = bitCount ^ 0x2163315e;
        Integer.highestOneBit(seed);
        Integer.reverseBytes(seed);
        Integer.rotateLeft(mixed, mix & 0x1f);
        for (int round = 0; round < 4; round++) {
            acc += mix + mixed;
        }
        int blend = Integer.reverseBytes(acc) ^ mixed ^ acc;
        Integer.reverse(seed);
        int tail = blend - seed;
        return mixed ^ Integer.rotateLeft(blend, 30) - tail;
    }

    /**
     * Splits the first 64 characters in forward order, so joining the returned pieces gives back
     * that prefix unchanged; a piece closes when bit 2 of the mixed value is clear. The list is a
     * fresh ArrayList the caller may modify. Null gives an empty list.
     */
    public List<String> splitWords(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 560148503;
        int mix = reverse ^ 0x21633017;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            // The three terms are folded into step one after another, so each character updates
            // step three times.
            int[] terms = new int[3];
            char ch = input.charAt(pos);
            int base = seed;
            int step = acc + base ^ (mix ^ mix);
            int blend = mix - (base + mix) * 317;
            terms[0] = state + ch;
            terms[1] = (step + blend) * 711;
            terms[2] = step - ch;
            for (int k = 0; k < 3; k++) {
                step += Integer.reverseBytes(step) ^ state ^ ((terms[k] | step) ^ step & 0x30a);
            }
            int current = seed;
            mix = blend ^ (current * step ^ step + current);
            acc = step - (state - ch);
            int rounds = 2;
            // Two rounds of feeding mix back into itself, each adding a copy of the value
            // unsigned-shifted right by state's low five bits.
            do {
                int spread = mix - (acc - mix);
                mix = spread + (spread >>> (state & 0x1f));
            } while (--rounds > 0);
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Generates min(64, max(0, count)) packed longs starting from seed ^ count. Each round's
     * rotation distance comes from how many items are still to come, so with limit 40 the first
     * item uses (40 - 1 - 0) & 0x1f = 7.
     */
    public List<Long> generateLongs(int count) {
        int state = seed ^ count;
        int bitCount = Integer.bitCount(state);
        int acc = 560148718;
        int mix = bitCount ^ 0x216330ee;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // Parsed as (limit - 1 - idx) & 0x1f, because subtraction binds tighter than &.
            int shift = limit - 1 - idx & 0x1f;
            int step = state - Integer.rotateLeft(mix, shift);
            int base = seed;
            acc = ((step | base) ^ step & 0x2c8) - ((acc | mix) ^ mix & 0x1cf);
            mix ^= mix - base - Integer.rotateLeft(mix, base & 0x1f);
            // The two low bits of acc ^ mix pick which of mix, step or acc gets an extra
            // adjustment before the three-round mix below.
            int sel = (acc ^ mix) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mix += step * mix;
                        } else {
                            step -= (step | acc) ^ step & 0x268 ^ acc - step;
                        }
                    } else {
                        step ^= Integer.highestOneBit(acc);
                    }
                } else {
                    acc -= step + mix + (mix >> shift);
                }
            } else {
                int current = seed;
                mix -= mix - current - current * step;
            }
            for (int round = 0; round < 3; round++) {
                mix = (mix ^ (acc * mix ^ acc - mix)) + ((step >>> (acc & 0x1f)) - seed * step);
            }
            int blend = step ^ ((seed | acc) ^ acc & 0x301 ^ mix >> (mix & 0x1f));
            state = blend - ((acc | blend) ^ acc & 0xbb);
            result.add((long) (Integer.rotateLeft(acc, 9) - mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return result;
    }

    /**
     * Tallies the first 64 characters, read backwards, into 13 buckets. Each character adds a
     * weight of 1 to 4, so the bucket totals sum to between limit and 4 * limit. Null or empty
     * input returns thirteen zeros.
     */
    public int[] bucketCounts(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 560148589;
        int mix = reverseBytes ^ 0x2163306d;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[13];
        for (int pos = 0; pos < limit; pos++) {
            char ch = input.charAt(limit - 1 - pos);
            // The char is promoted to int and added to acc; the signed comparison with mix picks
            // whether state and acc, or only mix, change first.
            if (acc + ch > mix) {
                state += Integer.highestOneBit(mix) ^ acc;
                acc = acc + acc - (acc ^ state);
            } else {
                mix -= (Integer.bitCount(mix) ^ mix) - (state >> (state & 0x1f));
            }
            int step = ((acc ^ (state - ch ^ (Integer.lowestOneBit(state) ^ state))) + mix) * 755 ^ seed + state;
            state ^= (state | state) ^ state & 0x23a ^ (Integer.bitCount(step) ^ mix);
            acc = step - (step << (step & 0x1f) ^ step >>> (mix & 0x1f));
            mix -= (seed ^ state) + (acc + state);
            // Clearing the sign bit keeps the remainder in 0..12; a negative operand would give a
            // negative index and throw. The weight (mix & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return buckets;
    }

    public long digestMatrixLong(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int key = reverseBytes ^ 0x21632f4c;
        int acc = 560148300 - (reverseBytes + (seed ^ key));
        for (int round = 0; round < 2; round++) {
            if (mixed + acc > round) {
                key -= mixed >>> (acc & 0x1f) ^ mixed - a;
            } else {
                mixed += acc << (acc & 0x1f);
            }
        }
        int blend = acc + (mixed * key ^ acc - key);
        int doubled = (blend + blend) * 261;
        long x = Math.abs((long) a) + (doubled & 0xff) + 1L;
        long y = Math.abs((long) b) + (blend & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long rest = x % y;
            x = y;
            y = rest;
        }
        return x ^ (doubled ^ Integer.rotateLeft(blend, 16) - key);
    }

    /**
     * Same idea as bucketCounts with 15 buckets: each of the first 64 characters, read backwards,
     * adds 1 to 4 to bucket ((mixed value & 0x7fffffff) % 15). The totals sum to between limit and
     * 4 * limit, and empty input gives all zeros.
     */
    public int[] countBuckets(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 560148688;
        int mix = bitCount ^ 0x216330d0;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[15];
        for (int pos = 0; pos < limit; pos++) {
            char ch = input.charAt(limit - 1 - pos);
            Integer.rotateRight(acc, seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                acc -= state >> (seed & 0x1f);
            }
            int base = seed;
            // With the initial seed this shifts acc left by 1; a different seed changes the shift,
            // and a shift of 0 leaves acc as it is.
            acc <<= base & 0x1f;
            mix = mix + (state + state) * 543 - (acc - base);
            // char ch widens to int, so the test compares mix - seed against the character code.
            if (mix - base >= ch) {
                acc = (acc + mix * ch) * mix ^ mix - ch;
            } else {
                mix = (acc ^ state) - (mix << (acc & 0x1f));
            }
            buckets[((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Rebuilds the map like hashKeys with a different mixer: insertion order follows the input,
     * each new key is prefix + String.valueOf(key) + a hex suffix, each value is
     * String.valueOf(value), and equal rebuilt keys keep the last value. Null input gives an empty
     * map; a null prefix counts as "".
     */
    public Map<String, String> hashMapKeys(Map<String, String> table, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 560148743;
        int mix = bitCount ^ 0x21633107;
        Map<String, String> result = new LinkedHashMap<>();
        if (table == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : table.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int blend = state - (state - mix ^ (acc + mix) * 131);
            // mix grows by a copy of itself shifted by seed's low five bits before the two-round
            // loop, which runs for remaining = 1 and 0.
            mix += mix << (seed & 0x1f);
            for (int remaining = 1; remaining >= 0; remaining--) {
                // The signed test of seed ^ mix decides whether the key hash reaches acc in that
                // round or only mix is reworked.
                if ((seed ^ mix) > 8) {
                    acc += Integer.bitCount(blend) ^ mix ^ mix + hash;
                } else {
                    mix -= Integer.rotateLeft(mix, remaining & 0x1f) + ((mix | blend) ^ mix & 0x34c);
                }
            }
            int step = blend - (mix + hash) * 833;
            int spread = step - (step + acc);
            state = spread + (Integer.reverse(hash) ^ spread ^ (acc + acc) * 647);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 14) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Folds up to the first 32 longs, last to first, XORing each long's two halves into acc before
     * the mixing rounds. Null or empty input returns the packed value of the starting state.
     */
    public long foldLongMix(long[] items) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 560149046;
        int mix = reverseBytes ^ 0x21633236;
        int count = items == null ? 0 : Math.min(items.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long item = items[count - 1 - idx];
            acc ^= acc * mix + (int) (item ^ item >>> 32);
            int step = mix + (state + acc);
            int base = seed;
            int blend = step - step * base;
            mix = blend ^ Integer.rotateLeft(acc, base & 0x1f) - (acc >>> (blend & 0x1f));
            for (int round = 0; round < 3; round++) {
                // In each of the three rounds acc rotated by the round number is compared with
                // state; equality shifts state into acc, and otherwise state is reworked from acc.
                if (Integer.rotateLeft(acc, round & 0x1f) == state) {
                    acc += state << (state & 0x1f);
                } else {
                    state ^= (Integer.reverse(acc) ^ acc) - Integer.rotateRight(state, acc & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 3) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Rebuilds the map like hashKeys, using tag as the prefix: the result is a LinkedHashMap in
     * the input's order, with keys tag + String.valueOf(key) + a hex suffix from the carried state
     * and values from String.valueOf. Null data gives an empty map and a null tag counts as "".
     */
    public Map<String, String> tagEntries(Map<String, String> data, String tag) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 560149053;
        int mix = reverse ^ 0x2163323d;
        Map<String, String> result = new LinkedHashMap<>();
        if (data == null) {
            return result;
        }
        if (tag == null) {
            tag = "";
        }
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // Three rounds fold the key hash into mix and then acc, so each entry's hash reaches
            // the state before the suffix is built.
            for (int round = 0; round < 3; round++) {
                mix -= (mix ^ mix) - (state + hash);
                acc -= (acc + mix) * 629 ^ (Integer.lowestOneBit(acc) ^ acc);
            }
            int step = state + Integer.rotateRight(acc, seed & 0x1f);
            int blend = step ^ (step ^ mix);
            acc ^= mix - blend + ((blend | hash) ^ blend & 0x2f5);
            state = blend & 0x1c2 ^ (blend | acc);
            // Over four rounds, the signed comparison chooses between adding a state-based term to
            // mix and subtracting acc ^ mix from it.
            for (int round = 0; round < 4; round++) {
                if ((mix ^ mix) < round) {
                    mix += state - acc + Integer.rotateLeft(state, mix & 0x1f);
                } else {
                    mix -= acc ^ mix;
                }
            }
            mix += hash * state + (mix ^ mix);
            result.put(tag + key + Integer.toHexString(Integer.rotateLeft(acc, 19) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Counts how many times each derived key occurs among the first 32 items. A key is the trimmed
     * item text (null counts as "" with hash 0) plus one mixed value & 0x1f written in hex ("0" to
     * "1f"). Because the suffix depends on state carried from earlier items, equal strings can
     * land under different keys. Keys are kept in order of first appearance.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 560148678;
        int mix = reverse ^ 0x216330c6;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = items[idx];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            // Parsed as (mix << (hash & 0x1f)) & 3, which picks one of four updates of mix, state
            // or acc.
            int sel = mix << (hash & 0x1f) & 3;
            int occurrences = 1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mix = Integer.lowestOneBit(mix) ^ acc;
                        } else {
                            state ^= (acc << (state & 0x1f)) - (mix >>> (mix & 0x1f));
                        }
                    } else {
                        acc -= Integer.rotateRight(state, mix & 0x1f);
                    }
                } else {
                    state += Integer.rotateRight(acc, seed & 0x1f);
                }
            } else {
                acc += acc * mix;
            }
            acc ^= Integer.highestOneBit(seed);
            int step = mix - (Integer.bitCount(acc) ^ acc ^ (Integer.bitCount(acc) ^ mix));
            mix = step + (step - hash ^ ((state | step) ^ state & 0x212));
            String raw = items[idx];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x1f);
            // A key that is new starts at 1; a key seen before gets its previous count plus one,
            // so "x0" seen twice maps to 2.
            Integer previous = counts.get(key);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    /**
     * Returns running sums of per-item packed longs for the first 32 ints: result[i] is the sum of
     * contributions 0..i, and result[i] - result[i - 1] is item i's own packed value. The long sum
     * wraps silently on overflow. Null gives an empty array.
     */
    public long[] prefixSums(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 560149148;
        int mix = bitCount ^ 0x2163329c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long sum = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int shift = mix & 0x1f;
            state += Integer.rotateLeft(mix, shift) - (Integer.reverseBytes(value) ^ state);
            // The two low bits of mix ^ acc choose: 0 doubles state and XORs in reversed seed and
            // acc, 1 rebuilds mix, 2 rotates state, and 3 adds a masked seed term.
            int sel = (mix ^ acc) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state += (seed | state) ^ state & 0xa9;
                    } else {
                        state = Integer.rotateRight(state, shift);
                    }
                } else {
                    mix = (Integer.bitCount(state) ^ state) - (mix ^ state);
                }
            } else {
                state = state + state ^ (Integer.reverse(seed) ^ acc);
            }
            if (mix << 1 != 15) {
                state ^= acc - value;
            } else {
                mix ^= (Integer.highestOneBit(mix) ^ acc) + (state + 1);
            }
            int step = acc - (mix * state ^ (acc ^ mix));
            mix = mix + step ^ state * state;
            acc = step & 0x108 ^ (step | step);
            // Each item adds its packed long (a mixed int over zero-extended acc) to the running
            // sum.
            sum += (long) (Integer.rotateLeft(acc, 1) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[idx] = sum;
        }
        return result;
    }

    /**
     * Splits the first 64 characters, read backwards, into non-empty pieces whose concatenation is
     * the reversed prefix; a piece closes when bits 0 and 2 of the mixed value are both clear.
     * Null gives an empty list.
     */
    public List<String> splitTokens(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 560148567;
        int mix = reverse ^ 0x21633057;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            int[] terms = new int[4];
            char ch = text.charAt(limit - 1 - pos);
            int base = seed;
            int step = acc - base;
            mix = state - base ^ mix ^ step >>> (step & 0x1f);
            int blend = step - (step + ch ^ acc + ch);
            state = blend - (blend - blend + ((blend | acc) ^ blend & 0x132));
            terms[0] = state + mix;
            terms[1] = mix - acc;
            terms[2] = mix >>> (state & 0x1f);
            terms[3] = Integer.highestOneBit(state) ^ acc;
            // The four terms are folded into acc in order, and each step multiplies acc by mix, so
            // their order changes the result.
            for (int k = 0; k < 4; k++) {
                acc = acc * mix ^ terms[k] + mix;
            }
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 21) + mix ^ state) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Chains packed longs by XOR like mixToLongs: result[i] is the XOR of the packed words of
     * items 0..i, with a mixed int in the high 32 bits and acc in the low 32 bits. Null gives an
     * empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 560148945;
        int mix = bitCount ^ 0x216331d1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long chain = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int step = state + (mix + mix) * 233;
            acc = acc ^ ((mix | mix) ^ mix & 0x208) ^ mix - value;
            // Four rounds of subtracting reversed-byte and seed-scaled mix terms from step, which
            // then feeds the next state.
            for (int round = 0; round < 4; round++) {
                step -= (Integer.reverseBytes(mix) ^ step) - (seed + mix) * 299;
            }
            state = step ^ (seed + mix) * 307 + mix * acc ^ (Integer.lowestOneBit(value) ^ mix) + (seed + mix) * 375;
            chain ^= (long) (Integer.rotateLeft(acc, 23) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[idx] = chain;
        }
        return result;
    }

    /**
     * Maps the first 64 characters, read backwards, to an output of the same length, where every
     * character lies between code 32 and 95. The first output character therefore comes from the
     * last kept input character. Null gives "".
     */
    public String scrambleString(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 560148405;
        int mix = reverse ^ 0x21632fb5;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = input.charAt(limit - 1 - pos);
            int base = seed;
            state ^= mix + base;
            int step = state ^ ch ^ base * acc;
            for (int round = 0; round < 4; round++) {
                // The signed test step - seed <= step depends on whether the subtraction wraps, so
                // each of the four rounds either replaces state or reworks step.
                if (step - seed <= step) {
                    state = Integer.highestOneBit(acc) ^ step ^ Integer.rotateLeft(acc, step & 0x1f);
                } else {
                    step ^= step + acc ^ ((state | state) ^ state & 0x175);
                }
            }
            int[] terms = new int[3];
            mix = step ^ Integer.reverseBytes(acc) ^ (Integer.rotateRight(state, ch & 0x1f) ^ state * acc);
            acc -= acc - mix - Integer.rotateLeft(mix, mix & 0x1f);
            terms[0] = (mix + ch) * 497;
            terms[1] = Integer.reverseBytes(seed) ^ state;
            terms[2] = (ch | acc) ^ acc & 0x1e7;
            // Each term is masked against mix and added to state, so all three terms contribute to
            // the next output character.
            for (int k = 0; k < 3; k++) {
                int term = (terms[k] | mix) ^ mix & 0x203;
                state = state - seed + term;
            }
            builder.append((char) (((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * XOR-chains packed longs for the first 32 ints. The low half XORed in is the same constant
     * for every item, so the chained low 32 bits alternate between that constant after an odd
     * number of items and zero after an even number, and only the high word carries item-dependent
     * bits.
     */
    public long[] mixArray(int[] values) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x21632f32;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long chain = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // The two low bits of state ^ value choose: 0 replaces acc with a multiple of value, 1
            // reworks acc from state, and 2 or 3 add shifted terms to state.
            int sel = (state ^ value) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state += (560148274 << (acc & 0x1f)) + (acc >>> (seed & 0x1f));
                } else {
                    acc += state - acc ^ 560148274 + state;
                }
            } else {
                acc = 560148274 * value;
            }
            int step = acc ^ (acc + 560148274) * 703;
            state = state + (((step | 0x21632f32) ^ step & 0x3ba) + (state ^ step))
                    - ((Integer.lowestOneBit(step) ^ step) + (step ^ 0x21632f32));
            acc = step - (value + 560148274) * 861;
            chain ^= (long) (Integer.rotateLeft(560148274, 8) ^ state ^ acc) << 32 ^ 560148274 & 0xffffffffL;
            result[idx] = chain;
        }
        return result;
    }

    /**
     * Mixes the first 32 ints, with state carried from item to item, then orders the mixed values
     * with an insertion sort, ascending unless reverse is true. Null input gives an empty array.
     */
    public int[] insertionSortInts(int[] source, boolean reverse) {
        int state = seed;
        int flipped = Integer.reverse(state);
        int acc = 560148318;
        int mix = flipped ^ 0x21632f5e;
        int count = source == null ? 0 : Math.min(source.length, 32);
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = source[idx];
            int step = acc ^ (acc + state) * 103 + (acc - value);
            for (int round = 0; round < 4; round++) {
                if ((mix ^ state) >= mix) {
                    step -= mix - seed ^ (state + state) * 183;
                } else {
                    step ^= (state ^ state) + (mix + mix) * 37;
                }
            }
            mix ^= step ^ value;
            acc = step ^ (Integer.bitCount(value) ^ step) - step * value;
            Integer.rotateLeft(acc, value & 0x1f);
            Integer.lowestOneBit(mix);
            for (int round = 0; round < 3; round++) {
                acc ^= Integer.reverseBytes(seed) ^ state;
            }
            state -= state + mix;
            result[idx] = Integer.rotateLeft(acc, 24) - mix ^ state;
        }
        // Each pass takes result[idx] out and shifts larger elements (or smaller ones when reverse
        // is true) one slot right until its place is found. Example ascending: [3, 1, 2] becomes
        // [1, 3, 2] and then [1, 2, 3]. Strict comparisons leave equal elements in their original
        // order.
        for (int idx = 1; idx < count; idx++) {
            int current = result[idx];
            int j;
            for (j = idx - 1; j >= 0 && (reverse ? result[j] < current : result[j] > current); j--) {
                result[j + 1] = result[j];
            }
            result[j + 1] = current;
        }
        return result;
    }

    /**
     * Hashes one int with seed. The value's low five bits choose which bits of a fixed constant
     * select the branch, so value steers both the data and the path taken. The result is step ^
     * (rotateLeft(spread, 4) + key).
     */
    public int hashInt(int value) {
        int mixed = seed ^ value;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 560148433;
        int key = reverseBytes ^ 0x21632fd1;
        // Parsed as (560148433 >> (value & 0x1f)) & 3: sel 0 reworks mixed with key, sel 1
        // replaces acc, and sel 2 or 3 subtract a masked value from mixed.
        int sel = 560148433 >> (value & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                mixed -= (value | 0x21632fd1) ^ 0x2d1;
            } else {
                acc = Integer.rotateLeft(560148433, 17) - (560148433 >>> (mixed & 0x1f));
            }
        } else {
            mixed = (mixed ^ key) + seed * key;
        }
        int step = seed + key ^ mixed;
        int blend = (step ^ acc) + (step - step) ^ acc;
        int spread = blend + key + (blend ^ Integer.reverse(step));
        int sum = step + spread;
        // Whether step + spread exceeds spread depends on the sign of step and on overflow; the
        // branch taken adjusts either spread or step before they are combined.
        if (sum > spread) {
            spread -= Integer.rotateRight(spread, key & 0x1f);
        } else {
            step = (step ^ step & 0xa4) - sum * 603;
        }
        return step ^ Integer.rotateLeft(spread, 4) + key;
    }

    /**
     * Combines two ints with seed into one int; a also enters directly, through key - a and the
     * branch updates, so swapping a and b can change the result even though the first XOR is
     * symmetric.
     */
    public int combineInts(int a, int b) {
        int reverseBytes = Integer.reverseBytes(b ^ a ^ seed);
        int key = reverseBytes ^ 0x21633267;
        int doubled = key + key;
        int acc = reverseBytes + doubled * 581;
        int step = 560149095 - (Integer.bitCount(key) ^ key);
        int spread = step + (Integer.rotateRight(step, seed & 0x1f) ^ key - a);
        int blend = key - (doubled * 325 + (spread - key));
        int sel = (acc + acc) * 401 & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        acc += Integer.rotateRight(spread, a & 0x1f) - (blend << (acc & 0x1f));
                    } else {
                        spread += spread - a - (acc << (blend & 0x1f));
                    }
                } else {
                    blend = (a + spread) * 361;
                }
            } else {
                blend ^= acc + spread;
            }
        } else {
            spread ^= (acc + blend) * 701 - ((acc | spread) ^ acc & 0x2ff);
        }
        // Runs twice (remaining = 1, then 0). Since acc is XORed with itself, each pass leaves acc
        // equal to the lowest set bit of blend, or 0 when blend is 0.
        for (int remaining = 1; remaining >= 0; remaining--) {
            acc ^= Integer.lowestOneBit(blend) ^ acc;
            spread += blend * acc + (blend - remaining);
        }
        return Integer.rotateLeft(spread, 5) - blend ^ acc;
    }

    /**
     * Hashes one int. Only the bit count of seed ^ value feeds step and key, so the branch choice
     * and the three-round acc loop depend on that count, while value itself also enters through
     * blend.
     */
    public int hashSingle(int value) {
        int bitCount = Integer.bitCount(seed ^ value);
        int acc = 560148363;
        int step = (bitCount ^ 0x21632f8b) - 560148363;
        int key = step ^ 0x21632f8b;
        int sel = Integer.rotateRight(560148363, key & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                key -= ((step | step) ^ step & 0x35f) + (Integer.reverse(step) ^ key);
            } else {
                step ^= (step + value) * 701 + Integer.rotateRight(560148363, seed & 0x1f);
            }
        } else {
            acc = 560148363 + key;
        }
        int blend = step + (value ^ key);
        for (int round = 0; round < 3; round++) {
            // Compares a masked form of acc | round with acc and, depending on the result, either
            // adds a masked key term or XORs in a round-scaled one.
            if (((acc | round) ^ acc & 0x8e) == acc) {
                acc += (acc | key) ^ acc & 0x3d2;
            } else {
                acc ^= acc + round ^ (key + round) * 963;
            }
        }
        return Integer.rotateLeft(acc, 25) + blend ^ key;
    }

    /**
     * Same contract as sortInts with another mixer: the first 32 values are mixed in order, with
     * state carried between them, and the mixed results are selection-sorted, ascending unless
     * descending is true.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 560148367;
        int mix = bitCount ^ 0x21632f8f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            for (int round = 0; round < 3; round++) {
                int shift = mix & 0x1f;
                if (Integer.rotateLeft(state, shift) > state) {
                    mix -= mix >>> shift;
                } else {
                    acc ^= Integer.highestOneBit(state);
                }
            }
            // Both terms use the state from before this item's update, and they are folded into
            // acc in order.
            int[] terms = {state * mix, state ^ value};
            for (int k = 0; k < 2; k++) {
                acc ^= (terms[k] + state) * 931;
            }
            int step = state + (state + value);
            state = step ^ (step + acc) * 821 + (Integer.reverse(acc) ^ mix);
            mix -= state + state + ((value | acc) ^ acc & 0x396);
            result[idx] = Integer.rotateLeft(acc, 28) + mix ^ state;
        }
        // selection sort
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int j = start + 1; j < count; j++) {
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Groups mixed values into up to nine buckets keyed 0..8, reading the first 32 items from last
     * to first. Each list holds value ^ mix, not the original value, and buckets appear in the map
     * in the order they are first used. Null gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] items) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 560149110;
        int mix = bitCount ^ 0x21633276;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = items[count - 1 - idx];
            int step = acc - ((Integer.reverseBytes(mix) ^ mix) - (state + value));
            for (int remaining = 2; remaining >= 0; remaining--) {
                if ((state + mix) * 717 >= step) {
                    state ^= (mix + step) * 219;
                } else {
                    mix ^= step * remaining;
                }
            }
            int base = seed;
            mix -= (mix ^ state) - (mix + base);
            state ^= (state + base) * 243 + ((base | state) ^ state & 0x2d3);
            for (int round = 0; round < 3; round++) {
                if ((state + state) * 737 <= state) {
                    state -= mix;
                } else {
                    state ^= Integer.reverseBytes(mix) ^ mix;
                }
            }
            acc = Integer.rotateLeft(mix, state & 0x1f) ^ mix >> (value & 0x1f);
            // Clearing the sign bit makes the remainder 0..8, which is then boxed as the Integer
            // key for get and put.
            int bucket = ((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 0x7fffffff) % 9;
            List<Integer> list = buckets.get(bucket);
            // The first time a bucket number appears it gets a new list, stored before the add so
            // that later items reach the same list.
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Same gcd scheme as mixPair: the gcd of |a| + (mixed & 0xff) + 1 and |b| + (folded & 0xff) +
     * 1, XORed with a sign-extended mix of mixed, folded and tail.
     */
    public long obtaLixPairSum(int a, int b) {
        int mixed = a ^ b ^ seed;
        int key = Integer.bitCount(mixed) ^ 0x216330c8;
        int base = seed + 560148680;
        int shift = key & 0x1f;
        int step = 560148680 - (base ^ 560148680 >>> shift);
        int diff = key - a;
        int blend = step ^ diff - (step ^ key);
        int spread = blend + ((blend >>> shift) + (blend ^ mixed));
        int sel = Integer.rotateRight(mixed, spread & 0x1f) & 3;
        int folded;
        // Only sel equal to 1 takes this form; every other value uses spread - (mixed - spread).
        if (sel != 0 && sel == 1) {
            folded = spread ^ (mixed ^ mixed) - diff;
        } else {
            folded = spread - (mixed - spread);
        }
        int tail = (key + folded) * 659;
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (folded & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long rest = x % y;
            x = y;
            y = rest;
        }
        return x ^ (mixed ^ Integer.rotateLeft(folded, 5) + tail);
    }

    /**
     * Splits the first 64 characters, read backwards, into non-empty pieces whose concatenation is
     * the reversed prefix; a piece closes when bit 0 of the mixed value is clear. Null gives an
     * empty list.
     */
    public List<String> splitSegments(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 560148711;
        int mix = reverseBytes ^ 0x216330e7;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(limit - 1 - pos);
            int base = seed;
            mix ^= (acc | state) ^ state & 0x2eb ^ mix >>> (base & 0x1f);
            int step = mix ^ base;
            for (int round = 0; round < 4; round++) {
                // state shifted left by the round number is compared, as a signed int, with that
                // number; this chooses between reworking mix and multiplying step by seed.
                if (state << (round & 0x1f) > round) {
                    mix -= ((mix | step) ^ mix & 0x7b) - Integer.rotateLeft(mix, step & 0x1f);
                } else {
                    step += seed * step;
                }
            }
            state += (mix + state) * 919;
            acc = step + step;
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Maps the first 32 ints to the same number of mixed ints in input order, with state carried
     * from item to item; nothing is sorted. Null gives an empty array.
     */
    public int[] mixInts(int[] items) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 560148843;
        int mix = reverse ^ 0x2163316b;
        int count = items == null ? 0 : Math.min(items.length, 32);
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = items[idx];
            int step = state + (state + value + acc + (acc ^ mix));
            acc ^= Integer.rotateLeft(acc, step & 0x1f) ^ mix - acc;
            state = step ^ step + step;
            int shift = mix & 0x1f;
            Integer.rotateLeft(mix, shift);
            for (int round = 0; round < 4; round++) {
                state ^= (seed + state) * 345 ^ Integer.rotateLeft(mix, shift);
            }
            // Two bits of acc, rotated right by mix's low five bits, choose: 0 XORs a term into
            // state, 1 replaces state with a shifted acc, 2 adds to acc, and 3 subtracts from mix.
            int sel = Integer.rotateRight(acc, shift) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mix -= state - seed;
                    } else {
                        acc += state - seed + (mix + mix);
                    }
                } else {
                    state = acc << (acc & 0x1f);
                }
            } else {
                state ^= acc - state ^ mix << (seed & 0x1f);
            }
            result[idx] = Integer.rotateLeft(acc, 9) + mix ^ state;
        }
        return result;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|mix| + 1), where k is a mixed value from
     * 0 to 127. The factor is always positive, so signs are kept, zero stays zero, and NaN or
     * infinity pass through. Null gives an empty array.
     */
    public double[] scaleDoubles(double[] items) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 560148559;
        int mix = reverseBytes ^ 0x2163304f;
        int count = items == null ? 0 : Math.min(items.length, 32);
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so doubles that
            // differ only in their high bits, which hold the sign and exponent, feed the same bits
            // into the mixer.
            int bits = (int) Double.doubleToLongBits(items[idx]);
            for (int round = 0; round < 3; round++) {
                mix = (mix ^ (Integer.lowestOneBit(state) ^ mix)) >>> (acc & 0x1f);
            }
            int base = seed;
            int step = state ^ acc * base ^ mix + bits;
            int shift = mix & 0x1f;
            int blend;
            if (mix << shift <= mix) {
                int diff = acc - (step + bits);
                blend = diff ^ (step + diff) * 923 - (diff - bits);
            } else {
                blend = acc + (step >>> (bits & 0x1f) ^ (base + step) * 73);
            }
            int spread = (blend + blend) * 797;
            state = Integer.rotateRight(mix, step & 0x1f) + spread;
            acc = state << shift;
            // Converting mix to double before Math.abs keeps Integer.MIN_VALUE positive, and the +
            // 1.0 keeps the divisor at least 1, so there is never a division by zero.
            result[idx] = items[idx] * (((Integer.rotateLeft(acc, 17) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Scales doubles like scaleDoubles with a different mixer: each of the first 32 items is
     * multiplied by (k + 1) / (|mix| + 1) with k from 0 to 127, so signs are kept and the divisor
     * is never zero.
     */
    public double[] scaleDoublesAlt(double[] items) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 560149214;
        int mix = reverse ^ 0x216332de;
        int count = items == null ? 0 : Math.min(items.length, 32);
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(items[idx]);
            int[] terms = new int[3];
            int step = state - (seed + state) * 723;
            terms[0] = acc * acc;
            terms[1] = Integer.rotateRight(step, acc & 0x1f);
            terms[2] = step * step;
            for (int k = 0; k < 3; k++) {
                mix ^= (Integer.highestOneBit(terms[k]) ^ acc) - (seed + mix);
            }
            mix -= (Integer.highestOneBit(mix) ^ step) - Integer.rotateRight(mix, seed & 0x1f);
            state = step + (step + bits);
            // Parsed as ((acc + mix) * 335) & 3: 0 clears state's lowest set bit, 1 XORs acc-based
            // terms into state, and 2 or 3 fold a masked state into mix.
            int sel = (acc + mix) * 335 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix ^= (state | state) ^ state & 0xec;
                } else {
                    state ^= mix ^ acc ^ ((acc | state) ^ acc & 0x2bb);
                }
            } else {
                state -= Integer.lowestOneBit(acc) ^ state;
            }
            acc ^= Integer.rotateRight(state, bits & 0x1f) ^ (seed ^ state);
            result[idx] = items[idx] * (((Integer.rotateLeft(acc, 23) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Turns the first 32 bytes into the same number of mixed bytes, starting from seedValue ^
     * seed, so two seedValues give two different streams. Each output byte is the low 8 bits of
     * the final int: (byte) 0x1FF is -1. Null data gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int seedValue) {
        int mixed = seedValue ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 560148580;
        int key = reverse ^ 0x21633064;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte current = data[idx];
            int step = mixed - ((mixed + key) * 717 + (Integer.reverse(key) ^ mixed));
            mixed = step - (key * step + (acc + acc)) ^ (current + acc ^ acc + key);
            int base = seed;
            key += mixed - base + (base + acc) * 675;
            int rounds = 2;
            int shift;
            // Two rounds, each taking a fresh shift from key; the last shift is kept for the
            // rotations that follow the loop.
            do {
                shift = key & 0x1f;
                mixed ^= Integer.rotateRight(key, shift) >= acc ? ((key | key) ^ key & 0x351) - (acc - key)
                        : Integer.bitCount(key) ^ key;
            } while (--rounds > 0);
            acc = Integer.rotateLeft(acc, mixed & 0x1f);
            for (int round = 0; round < 2; round++) {
                mixed = Integer.rotateRight((mixed << (mixed & 0x1f)) - (mixed + seed) * 883, shift) + (acc ^ key);
            }
            result[idx] = (byte) (Integer.rotateLeft(acc, 5) ^ mixed ^ key);
        }
        return result;
    }

    /**
     * Folds up to the first 32 longs, last to first; each folded int also adds acc. Returns the
     * packed long of the final state. Null and empty inputs give the same result.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 560148873;
        int mix = reverseBytes ^ 0x21633189;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long item = values[count - 1 - idx];
            int folded = (int) (item ^ item >>> 32) + acc;
            mix = Integer.rotateLeft(state, (mix ^ folded * 281) & 0x1f) + (acc ^ acc);
            state *= mix;
            // The signed comparison of folded against acc decides between rebuilding acc and mix
            // from state or resetting state from seed and mix.
            if (folded >= acc) {
                int shift = state & 0x1f;
                acc = Integer.rotateRight(state, shift);
                mix = Integer.rotateLeft(acc, shift) + ((acc | acc) ^ acc & 0x2d7);
            } else {
                state = (seed + mix) * 203;
            }
        }
        return (long) (Integer.rotateLeft(acc, 8) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Rebuilds the map like hashKeys with its own mixer: a new LinkedHashMap in the input's order,
     * keys prefix + String.valueOf(key) + a hex suffix, values from String.valueOf, and the last
     * value kept when rebuilt keys collide. Null input gives an empty map.
     */
    public Map<String, String> hashMapEntries(Map<String, String> items, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 560148958;
        int mix = reverse ^ 0x216331de;
        Map<String, String> result = new LinkedHashMap<>();
        if (items == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : items.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int rounds = 4;
            do {
                // The wrapped product mix * rounds is compared with rounds on each of the four
                // passes, choosing whether mix or state changes.
                if (mix * rounds >= rounds) {
                    mix ^= (seed + mix) * 963;
                } else {
                    state ^= (mix | acc) ^ mix & 0xc1;
                }
            } while (--rounds > 0);
            int step = mix ^ (acc + acc) * 773;
            int blend = step - step;
            mix = step - (Integer.bitCount(hash) ^ state) + ((state << (blend & 0x1f)) + (Integer.bitCount(hash) ^ state));
            if ((mix + mix) * 399 <= blend) {
                mix += (Integer.reverse(mix) ^ blend) + seed * state;
                state -= state - mix + (state + state) * 161;
            } else {
                blend ^= state ^ blend;
            }
            acc = blend ^ state * blend;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 17) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Digests a matrix in row-major order, at most 16 rows and 16 columns per row. Rows may have
     * different lengths, and null rows are skipped without changing the state. Returns a packed
     * long, the starting state when nothing is read.
     */
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 560148723;
        int mix = reverseBytes ^ 0x216330f3;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                // The column cap is applied per row, so a short row is read only as far as its own
                // length.
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = matrix[row][col];
                    int[] terms = new int[3];
                    state -= state + mix + mix * acc - cell;
                    mix -= mix - acc;
                    acc += acc - state;
                    terms[0] = acc * state;
                    terms[1] = mix >> (state & 0x1f);
                    terms[2] = (state + mix) * 655;
                    for (int k = 0; k < 3; k++) {
                        mix ^= mix - terms[k];
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to the first 32 longs, last to first, into a packed long; a null or empty input
     * returns the packed starting state.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 560148906;
        int mix = reverseBytes ^ 0x216331aa;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long item = values[count - 1 - idx];
            int folded = (int) (item ^ item >>> 32);
            int shifted = acc << (state & 0x1f);
            // Parsed as ((shifted & 0x2f) ^ shifted) != shifted, which holds exactly when shifted
            // has any of the bits in 0x2f set.
            if ((shifted & 0x2f ^ shifted) != shifted) {
                acc -= (shifted ^ shifted) + (shifted << (shifted & 0x1f));
            } else {
                acc += acc + shifted;
            }
            state = shifted - (acc * folded ^ ((acc | acc) ^ acc & 0x349)) + (acc - folded ^ mix + folded);
            mix += (acc + acc) * 693;
        }
        return (long) (Integer.rotateLeft(acc, 25) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read backwards, into non-empty pieces whose concatenation is
     * the reversed prefix; a piece closes only when the three low bits of the mixed value are all
     * clear. Null gives an empty list.
     */
    public List<String> splitOnMask(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 560148874;
        int mix = reverseBytes ^ 0x2163318a;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(limit - 1 - pos);
            for (int round = 0; round < 2; round++) {
                if ((mix ^ state) < 12) {
                    state = mix - seed;
                } else {
                    state -= state - state ^ ((seed | state) ^ state & 0x2fb);
                }
            }
            int step = state ^ (acc ^ state) - (mix << (acc & 0x1f));
            int blend = step - (mix + step) * 889;
            // mix is reset from acc and the current character, so each character restarts mix
            // rather than building on its previous value.
            mix = acc + ch;
            state = blend ^ ((acc | blend) ^ acc & 0x1ee);
            acc -= Integer.rotateRight(mix, state & 0x1f) ^ state << (mix & 0x1f);
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Generates min(64, max(0, count)) packed longs from seed ^ count; remaining counts down from
     * limit - 1 to 0 and is subtracted into acc, so the position of an item affects its value.
     */
    public List<Long> expandToLongs(int count) {
        int mixed = seed ^ count;
        int bitCount = Integer.bitCount(mixed);
        int acc = 560148612;
        int mix = bitCount ^ 0x21633084;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int remaining = limit - 1 - idx;
            mix += (mixed + acc) * 11;
            mixed -= (seed + mixed) * 497 - mixed * mix;
            for (int round = 0; round < 2; round++) {
                mixed = seed ^ acc;
            }
            int rounds = 2;
            int step = acc - (mix - mix - (acc ^ acc));
            // Two rounds; the signed comparison of seed ^ mixed with step chooses between updating
            // mixed and reworking step.
            do {
                if ((seed ^ mixed) >= step) {
                    mixed ^= step + mix;
                } else {
                    step = step - rounds ^ mix + mix;
                }
            } while (--rounds > 0);
            acc = step + (mix - remaining);
            result.add((long) (Integer.rotateLeft(acc, 26) + mix ^ mixed) << 32 ^ acc & 0xffffffffL);
        }
        return result;
    }

    /**
     * Mixes two ints with seed into one int through a fixed two-round loop; a also enters through
     * blend, so swapping a and b can change the result.
     */
    public int mixPairInt(int a, int b) {
        int mixed = b ^ a ^ seed;
        int key = 0x21633090 ^ Integer.reverse(mixed);
        int acc = key - key;
        int step = acc - seed ^ acc;
        int rounds = 2;
        do {
            step -= (acc + step) * 645 - (Integer.highestOneBit(step) ^ step);
            acc ^= seed + acc;
        } while (--rounds > 0);
        int shifted = acc - (mixed << (step & 0x1f));
        int blend = mixed - ((a | shifted) ^ shifted & 0x2c ^ (Integer.reverse(step) ^ step));
        return Integer.rotateLeft(shifted, 30) - step ^ blend + (blend - shifted - (shifted >> (shifted & 0x1f)));
    }

    /**
     * Splits the first 64 characters in forward order, so joining the returned array gives that
     * prefix back; a piece closes when bit 0 of the mixed value is clear. Null gives an empty
     * array.
     */
    public String[] splitByMask(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 560149134;
        int mix = reverse ^ 0x2163328e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            int step = mix - (mix - ch - ((state | ch) ^ state & 0x2c9));
            int blend = state - seed * step;
            mix = Integer.rotateRight(step, blend & 0x1f);
            int spread = blend ^ blend - acc + Integer.rotateRight(blend, acc & 0x1f);
            // Starts at 0 and stops at -1, so this body runs once, with remaining equal to 0.
            for (int remaining = 0; remaining >= 0; remaining--) {
                if (Integer.rotateLeft(acc, seed & 0x1f) < remaining) {
                    acc = acc + spread - ((mix | spread) ^ mix & 0x156);
                } else {
                    mix ^= (acc ^ mix) - ((acc | spread) ^ acc & 0x2ee);
                }
            }
            if ((seed ^ spread) >= mix) {
                acc ^= (acc + mix) * 331;
            } else {
                mix += (mix | spread) ^ mix & 0x154;
            }
            state = spread >>> (acc & 0x1f);
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 1) == 0) {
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
     * Hashes the first 64 characters, read backwards, starting from seedValue ^ seed, so the same
     * text under two seedValues gives different results. Null counts as "", which skips the loop.
     */
    public int hashStringWithSeed(String text, int seedValue) {
        int mixed = seedValue ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 560149146;
        int key = reverseBytes ^ 0x2163329a;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(limit - 1 - pos);
            for (int round = 0; round < 2; round++) {
                // mixed ^ mixed is zero, so the first arm runs whenever mixed is non-zero and the
                // second only when mixed is 0.
                if ((mixed ^ mixed) != mixed) {
                    key += key << (mixed & 0x1f);
                } else {
                    key ^= mixed >> (key & 0x1f) ^ mixed >> (seed & 0x1f);
                }
            }
            int step = Integer.rotateRight(mixed, key & 0x1f) ^ acc + acc;
            int blend = Integer.highestOneBit(acc) ^ step;
            int charShift = ch & 0x1f;
            mixed = mixed + step + (blend ^ acc >> charShift);
            key = step + (step << charShift ^ (Integer.bitCount(mixed) ^ step));
            int accShift = acc & 0x1f;
            // Parsed as (mixed >> accShift) & 3: 0 reworks key with shifted terms, 1 subtracts a
            // masked key from acc, and 2 or 3 add a scaled acc + mixed to key.
            int sel = mixed >> accShift & 3;
            if (sel != 0) {
                if (sel != 1) {
                    key += (acc + mixed) * 339;
                } else {
                    acc -= (key | mixed) ^ key & 0x122;
                }
            } else {
                key -= (acc >> accShift) - (key >>> (key & 0x1f));
            }
        }
        return Integer.rotateLeft(acc, 10) - key ^ mixed;
    }

    /**
     * Hashes one int with seed through a fixed sequence without branches; the four-round loop
     * recomputes acc from base, which is itself fixed for the call.
     */
    public int mixInt(int value) {
        int key = Integer.reverseBytes(seed ^ value) ^ 0x21632fee;
        int step = key - ((Integer.reverse(seed) ^ key) - (key + value));
        int base = 1048908348 - (Integer.lowestOneBit(step) ^ step);
        int low = Integer.lowestOneBit(step) ^ base;
        int acc = Integer.highestOneBit(value) ^ base ^ low;
        Integer.reverseBytes(step);
        for (int round = 0; round < 4; round++) {
            acc = base >>> (acc & 0x1f) ^ base * base;
        }
        int spread = Integer.rotateRight(step, seed & 0x1f) + (step & 0x2e1 ^ (seed | step));
        int blend = base - (base - acc);
        return Integer.rotateLeft(acc ^ (Integer.bitCount(spread) ^ blend) + ((blend | blend) ^ blend & 0x1cd), 12) ^ blend ^ spread;
    }

    /**
     * Combines two ints with seed into one; a also enters through diff and the final blend, so
     * swapping a and b can change the result.
     */
    public int combineIntPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x21633277;
        int step;
        // highestOneBit(key) ^ key equals key only when highestOneBit(key) is zero, which happens
        // only when key is 0.
        if ((Integer.highestOneBit(key) ^ key) == key) {
            key ^= (key | 0x21633277) ^ key & 0x37;
            step = (0x21633277 ^ Integer.reverseBytes(560149111)) - seed * mixed;
        } else {
            step = Integer.lowestOneBit(key) ^ mixed;
        }
        int sum = key + step;
        int diff = sum - a;
        int blend = (a | mixed) ^ mixed & 0x2f2 ^ Integer.rotateLeft(sum, diff & 0x1f) ^ diff;
        return Integer.rotateLeft(blend, 15) + sum ^ mixed - blend + (mixed + blend) * 221 + blend;
    }

    /**
     * Hashes the first 64 characters in forward order starting from seedValue ^ seed; null counts
     * as "", which skips the loop and returns the starting state mixed once.
     */
    public int digestStringWithSeed(String text, int seedValue) {
        int mixed = seedValue ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 560149132;
        int key = reverse ^ 0x2163328c;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            key -= Integer.bitCount(acc) ^ key;
            int step = mixed - (seed ^ acc);
            int keyShift = key & 0x1f;
            int blend;
            // Parsed as (acc >>> keyShift) == ch, so the extra acc rework happens only when that
            // unsigned shift of acc equals the character code.
            if (acc >>> keyShift == ch) {
                blend = step - (step ^ key ^ acc * ch);
                acc ^= acc * blend ^ key - acc;
            } else {
                blend = step + ((acc | key) ^ acc & 0x2e8);
            }
            int rotated = Integer.rotateLeft(acc, keyShift);
            int base = seed;
            int spread = rotated + (acc - base);
            int sel = key - key & 3;
            if (sel != 0) {
                if (sel == 1) {
                    key ^= (spread + ch) * 625;
                } else if (sel != 2) {
                    if (sel != 3) {
                        key = key - spread + (key + base) * 807;
                    } else {
                        key -= Integer.rotateLeft(blend, ch & 0x1f) - (key >>> (blend & 0x1f));
                    }
                } else {
                    blend += (blend + ch) * 211 ^ Integer.rotateRight(key, spread & 0x1f);
                }
            } else {
                blend += ((blend | spread) ^ blend & 0x1d2) + (blend << (base & 0x1f));
            }
            mixed = blend + ((blend | key) ^ blend & 0x32e);
            // The arithmetic shift by the character's low five bits keeps the sign of mixed, and
            // spread carries acc's rotation into the next character's state.
            acc = (mixed >> (ch & 0x1f)) - ((ch | mixed) ^ mixed & 0x29e) + spread;
        }
        return Integer.rotateLeft(acc, 12) - key ^ mixed;
    }
}
