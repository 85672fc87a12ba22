/*
 * Turns ints, longs, doubles, bytes, strings, string arrays and small int matrices into
 * deterministic mixed outputs driven by the public seed field. Most methods copy seed into local
 * registers (state, hash, mix), walk at most 32 array entries or 64 characters, and fold each
 * element into registers that carry over to the next iteration, so a later output depends on the
 * earlier steps. Each step's result is then packed into an int, a long whose low word is the hash
 * register, a scaled double, a bucket counter, a chunk boundary or a hex suffix on a key. The
 * two-argument pair methods finish with Euclid's gcd of two offset magnitudes. No method writes
 * seed or any other field, so calls share nothing but that value.
 */
package app.hash148;

import app.hash139.ChecksumEngine;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded integer mixing routines over numbers, arrays, strings and key lists.
 * Inputs are capped (32 array entries, 64 characters, 16x16 matrix cells).
 */
public final class HashMixer13 {

    /**
     * Read fresh by every method on each call, so reassigning it changes all later outputs;
     * nothing in this class writes it.
     */
    public int seed = 983915;
    /**
     * Final, so it is assigned exactly once, by the no-argument constructor.
     */
    public final long salt;

    public HashMixer13() {
        salt = 477111047L;
    }

    /**
     * Returns one int per input entry for the first 32 entries, and an empty array for null. Each
     * entry enters only through its low five bits, used as a rotation distance, so inputs such as
     * 3 and 35 (both masking to 3) drive identical register updates at that position.
     */
    public int[] mixInts(int[] data) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 477111653;
        int mix = bitCount ^ 0x1c702565;
        // Longer arrays are cut silently at 32 entries; the output length always equals this
        // count.
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int shift = data[idx] & 0x1f;
            int step = mix + ((mix + hash) * 885 + Integer.rotateRight(mix, shift));
            // Signed comparison, so every negative xor result also takes this branch, not only
            // small positive ones.
            if ((Integer.reverseBytes(state) ^ step) <= 17) {
                hash -= (state ^ state) + (state ^ step);
                step = step + step - Integer.rotateRight(hash, shift);
            } else {
                state = state & 0xda ^ (state | hash) ^ (hash ^ hash);
            }
            // The low two bits give sel a value from 0 to 3, choosing one of the four updates
            // below.
            int sel = (Integer.highestOneBit(state) ^ hash) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        step = Integer.rotateLeft(step, shift) + (hash ^ hash);
                    } else {
                        hash ^= hash - hash;
                    }
                } else {
                    state += hash >> shift ^ Integer.rotateLeft(hash, step & 0x1f);
                }
            } else {
                step ^= Integer.rotateRight(state, hash & 0x1f) + Integer.rotateRight(state, state & 0x1f);
            }
            // Folds the step into state before the output so the next entry starts from different
            // registers.
            state ^= step * hash;
            mix = step + (hash ^ state ^ (Integer.highestOneBit(step) ^ state));
            hash = mix + mix;
            // Addition binds tighter than xor here: the rotated hash plus mix is computed first,
            // then xored with state.
            out[idx] = Integer.rotateLeft(hash, 26) + mix ^ state;
        }
        return out;
    }

    /**
     * Builds between 0 and 64 longs: limit is clamped, so zero or a negative limit yields an empty
     * list and anything above 64 yields 64 entries. limit is also xored into the starting state,
     * so the values depend on limit as well as on how many are produced.
     */
    public List<Long> buildLongList(int limit) {
        int state = seed ^ limit;
        int bitCount = Integer.bitCount(state);
        int hash = 477111144;
        int mix = bitCount ^ 0x1c702368;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, limit));
        for (int idx = 0; idx < count; idx++) {
            int rounds = 3;
            // The do-while body runs exactly three times; each pass takes its shift from the state
            // left by the previous pass.
            do {
                int shift = state & 0x1f;
                hash = (hash << shift) + (Integer.highestOneBit(seed) ^ state);
                state = (state << shift) + (mix >>> shift);
            } while (--rounds > 0);
            // The right shift by seed's low five bits applies to the whole bracketed sum, then
            // state minus hash is subtracted from the shifted result.
            int folded = (mix + ((Integer.lowestOneBit(hash) ^ state) + (hash ^ hash)) >> (seed & 0x1f)) - (state - hash);
            int[] parts = {Integer.rotateLeft(hash, state & 0x1f), Integer.rotateRight(state, seed & 0x1f)};
            for (int k = 0; k < 2; k++) {
                // Shift and xor bind looser than addition and subtraction here: the update is
                // (hash + hash) xor (hash - parts[k]).
                state += hash + hash ^ hash - parts[k];
            }
            hash = state ^ Integer.highestOneBit(folded);
            mix = state >> (hash & 0x1f) ^ (hash ^ state);
            // The shift binds before xor and the mask before xor, so the long is (mixed int << 32)
            // ^ (hash as unsigned 32 bits). Example: mixed value 1 and hash -1 give
            // 0x00000001FFFFFFFF; the mask stops hash's sign bit from spreading into the high
            // word.
            out.add((long) (Integer.rotateLeft(hash, 21) - mix ^ state) << 32 ^ hash & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor between 1 and 128 divided by |mix| + 1,
     * computed from registers that absorb each value's bit pattern; null yields an empty array.
     */
    public double[] mixDoubles(double[] data) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 477111238;
        int mix = bitCount ^ 0x1c7023c6;
        int len = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            // The cast keeps only the low 32 bits of the 64-bit IEEE pattern, which are all
            // mantissa bits; for values with short mantissas such as 1.0 or 0.5 they are zero.
            int bits = (int) Double.doubleToLongBits(data[idx]);
            // Addition and subtraction bind tighter than and, which binds tighter than xor, so
            // each masked term like hash & 0x316 is taken before the surrounding xors.
            int step = mix + (((mix | state) ^ mix & 0x92) - ((hash | bits) ^ hash & 0x316)) ^ ((hash | hash) ^ hash & 0x61) - (hash + bits);
            mix = step - ((state ^ Integer.bitCount(seed)) + (Integer.highestOneBit(bits) ^ step));
            int spread = hash + mix + (hash >>> (hash & 0x1f) ^ (seed + mix) * 807) * mix;
            int shift = spread & 0x1f;
            int next = hash + (hash - mix ^ mix >> shift);
            hash = next - ((next | mix) ^ next & 0x287);
            // Addition binds before the mask, so sel is the low two bits of mix + mix.
            int sel = mix + mix & 3;
            if (sel != 0) {
                if (sel == 1) {
                    state = hash - hash - (spread << (bits & 0x1f)) ^ spread;
                } else {
                    int delta = spread - hash ^ Integer.rotateRight(hash, shift);
                    state = spread - delta;
                }
            } else {
                int delta = mix + spread;
                state = spread - delta;
            }
            // The masked term plus one lies in 1..128 and the denominator is at least 1; casting
            // mix to double before Math.abs keeps Integer.MIN_VALUE positive at 2147483648.0.
            // Example: value 2.0, masked bits 3, mix -4 gives 2.0 * 4.0 / 5.0 = 1.6. Zero stays
            // zero, and NaN and infinities stay NaN and infinities.
            out[idx] = data[idx] * (((Integer.rotateLeft(hash, 9) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Produces a running xor: out[i] is the xor of the packed words for entries 0..i, so out[i] ^
     * out[i - 1] recovers the word added at step i. At most 32 entries; null yields an empty
     * array.
     */
    public long[] xorAccumulateLongs(int[] data) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 477111639;
        int mix = reverseBytes ^ 0x1c702557;
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = data[idx];
            int step = (mix ^ hash * mix) + (hash - hash);
            int next;
            // seed + hash wraps on overflow, so this signed comparison can flip for large
            // registers rather than tracking true magnitudes.
            if (seed + hash >= value) {
                next = step + (hash ^ state);
                state += hash ^ value;
            } else {
                next = Integer.rotateRight(step, state & 0x1f);
            }
            int spread = hash - (((seed | next) ^ next & 0x17e) - Integer.rotateRight(state, value & 0x1f));
            hash = spread & 0x301 ^ (spread | state) ^ (Integer.bitCount(next) ^ spread);
            int base = state + (hash - hash);
            mix = next - (seed + hash);
            state = base + (base >> (hash & 0x1f));
            // Same packing as the other long outputs: the mixed int in the high word, hash's
            // unsigned bits in the low word, then xored into the accumulator.
            acc ^= (long) (Integer.rotateLeft(hash, 31) - mix ^ state) << 32 ^ hash & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Groups transformed values into at most 7 buckets keyed 0..6. The LinkedHashMap keeps slots
     * in the order they are first hit, slots never hit are absent, and null or empty input gives
     * an empty map.
     */
    public Map<Integer, List<Integer>> bucketByRemainder(int[] data) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 477111094;
        int mix = reverseBytes ^ 0x1c702336;
        int len = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            int value = data[idx];
            int step = mix ^ state - state - ((hash | state) ^ hash & 0x150);
            state = state + (hash + state + ((seed | step) ^ step & 0x2ba)) + (Integer.lowestOneBit(hash) ^ step);
            int spread = step - hash * hash;
            int rounds = 2;
            do {
                // Xor binds looser than the unsigned shift and the product, so next is (hash *
                // spread) ^ (hash >>> shift).
                int next = hash * spread ^ hash >>> (state & 0x1f);
                hash = next ^ (Integer.lowestOneBit(rounds) ^ next);
            } while (--rounds > 0);
            // A rotation returns its input when the distance is 0 or the bit pattern repeats under
            // rotation, as with 0 or -1; those cases take the else branch.
            if (Integer.rotateLeft(spread, spread & 0x1f) != spread) {
                mix = spread ^ value;
                hash += state * hash + (Integer.reverseBytes(seed) ^ hash);
            } else {
                mix = spread & 0xf8 ^ (spread | state);
            }
            // Clearing the sign bit makes the remainder non-negative. Example: a mixed value of -1
            // becomes 2147483647, and 2147483647 % 7 = 1.
            int slot = ((Integer.rotateLeft(hash, 18) - mix ^ state) & 0x7fffffff) % 7;
            // Creates each bucket list on first use so later values with the same slot append to
            // it.
            List<Integer> bucket = out.get(slot);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(slot, bucket);
            }
            // The stored number is value ^ mix using this step's mix, not the raw input.
            bucket.add(value ^ mix);
        }
        return out;
    }

    /**
     * Returns the index of the last entry whose derived code equals value, or -1 when none match
     * or the array is null or empty. value is mixed into the starting state as well, so it shapes
     * every code it is compared against.
     */
    public int findMatchIndex(int[] data, int value) {
        int state = seed ^ value;
        int bitCount = Integer.bitCount(state);
        int hash = 477111276;
        int mix = bitCount ^ 0x1c7023ec;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int item = data[idx];
            int rotated = state + Integer.rotateRight(state, state & 0x1f);
            int step = mix + (mix << (item & 0x1f));
            // In exact arithmetic this is rotated > 0, but the int sum wraps, so a positive
            // rotated with item near Integer.MAX_VALUE takes the else branch.
            if (rotated + item > item) {
                state = (rotated | hash) ^ hash & 0x157 ^ hash - item;
                step = step * step ^ hash - state;
            } else {
                state = rotated - (rotated + step);
            }
            mix = step + (Integer.rotateRight(state, step & 0x1f) - (hash + hash) * 507);
            int next = ((mix | item) ^ mix & 0x57) - state * item;
            hash = next + ((mix | next) ^ mix & 0x190);
            int rounds = 4;
            // Post-decrement runs the body four times, with rounds at 3, 2, 1 and 0 inside.
            while (rounds-- > 0) {
                // hash * mix wraps, so this signed test depends on the overflowed product.
                if (hash * mix < mix) {
                    mix = (seed + hash) * 567 - (state - item);
                } else {
                    state ^= Integer.highestOneBit(seed) ^ mix ^ mix + hash;
                }
            }
            if ((Integer.rotateLeft(hash, 28) + mix ^ state) == value) {
                // Overwritten on each later match, which is why the last matching index wins.
                found = idx;
            }
        }
        return found;
    }

    /**
     * Single pass with no loop: combines a, b and seed into one int. a also appears on its own in
     * both branches, so unlike key the result is not symmetric in a and b.
     */
    public int mixPair(int a, int b) {
        int key = b ^ a ^ seed;
        int reversed = Integer.reverse(key) ^ 0x1c70258d;
        int state = seed;
        int scaled = (reversed + state) * 155;
        // The product wraps, so the branch choice depends on the overflowed 32-bit value compared
        // as signed.
        if (key * 477111693 <= 29) {
            // Subtraction binds before xor: key drops by (477111693 - a) xored with the
            // constant-and-lowest-bit term.
            key -= 477111693 - a ^ (0x1c70258d ^ Integer.lowestOneBit(scaled));
        } else {
            scaled += (Integer.highestOneBit(state) ^ scaled) - (477111693 - a);
        }
        int tail = key + Integer.rotateLeft(key, key & 0x1f);
        // Subtraction binds before xor: (rotated value - scaled) is xored with tail.
        return Integer.rotateLeft(Integer.bitCount(seed) ^ scaled, 26) - scaled ^ tail;
    }

    /**
     * Derives key and hash from a, b and seed, offsets |a| and |b| by their low bytes, and returns
     * the gcd of the two offsets xored with the mixed ints.
     */
    public long euclidMix(int a, int b) {
        int[] parts = new int[3];
        int key = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int hash = 477111593;
        int mix = reverseBytes ^ 0x1c702529;
        parts[0] = Integer.rotateLeft(key, mix & 0x1f);
        // The chained assignment gives parts[1] and parts[2] the same value, so the loop below
        // folds that product in twice.
        parts[2] = parts[1] = mix * key;
        for (int k = 0; k < 3; k++) {
            hash ^= hash + mix ^ (parts[k] ^ mix);
        }
        Integer.rotateRight(key, key & 0x1f);
        int tail = key ^ key ^ hash - key;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648, and the +1 keeps
        // both operands at least 1, so q never starts at zero. Example: a = 4, b = 6 with low
        // bytes 1 and 3 give p = 6, q = 10, and the loop ends with p = gcd(6, 10) = 2.
        long p = Math.abs((long) a) + (key & 0xff) + 1L;
        long q = Math.abs((long) b) + (hash & 0xff) + 1L;
        // Euclid's algorithm: p ends as the gcd of the two offsets
        while (q != 0) {
            long r = p % q;
            p = q;
            q = r;
        }
        // The int expression is sign-extended to long before xor, so a negative mix sets all 32
        // high bits of the result.
        return p ^ (key ^ Integer.rotateLeft(hash, 1) ^ tail);
    }

    /**
     * Builds up to 32 derived ints, one per input position, then orders them with a selection
     * sort: ascending by default, descending when descending is true.
     */
    public int[] selectSortInts(int[] data, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 477112037;
        int mix = bitCount ^ 0x1c7026e5;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = data[idx];
            int step = hash ^ hash << (hash & 0x1f);
            int rounds = 3;
            int current;
            // The body runs three times; current is reset to seed on each pass, so after the loop
            // it holds seed.
            do {
                step += mix >>> (mix & 0x1f);
                int scaled = mix * rounds;
                current = seed;
                mix += scaled ^ state + current;
            } while (--rounds > 0);
            int next = step - (Integer.reverse(current) ^ state ^ (Integer.reverse(mix) ^ state));
            int latest = seed;
            // Shifts bind before xor and the product before xor, so four terms are xored: next,
            // the lowest set bit of seed, next shifted by seed's low bits, and (seed + mix) * 245.
            hash = next ^ Integer.lowestOneBit(latest) ^ next << (latest & 0x1f) ^ (seed + mix) * 245;
            out[idx] = Integer.rotateLeft(hash, 12) - mix ^ state;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            // pick tracks the position of the smallest (or largest, when descending) value in
            // out[i..len-1]. Example ascending on [3, 1, 2]: pass 0 picks index 1 and swaps to [1,
            // 3, 2]; pass 1 picks index 2 giving [1, 2, 3].
            int pick = i;
            for (int j = i + 1; j < len; j++) {
                // Strict comparison keeps pick at the earliest of equal values, so ties are not
                // moved past each other within one scan.
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            // The swap also runs when pick equals i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /**
     * Reduces up to 32 longs to one long, reading them from the last kept entry back to the first.
     * Null or empty input skips the loop and packs the initial registers.
     */
    public long digestLongs(long[] data) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 477111912;
        int mix = reverseBytes ^ 0x1c702668;
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int idx = 0; idx < len; idx++) {
            // len - 1 - idx walks backward over the capped prefix, so for a longer array it starts
            // at index 31, not at the real last element.
            long value = data[len - 1 - idx];
            // Folds the high word onto the low word. Example: 0x0000000100000002 xored with its
            // upper half 0x1 gives 0x100000003, whose low 32 bits are 3.
            int folded = (int) (value ^ value >>> 32);
            mix = Integer.rotateLeft(hash, mix & 0x1f) ^ (state + hash) * 597;
            int step;
            // Taking the else branch needs mix + state to equal the folded value exactly, so
            // ordinary inputs take the first branch.
            if (mix + state != folded) {
                state -= (seed + state) * 303 ^ ((state | state) ^ state & 0x18d);
                step = hash ^ state + state;
            } else {
                step = hash - (folded + mix ^ (state ^ state));
            }
            int next = state - ((step | step) ^ step & 0x114 ^ (step ^ step));
            int combined = mix ^ next;
            hash = (step ^ seed) + combined;
            state = next - (next + mix);
        }
        // Packs the mixed int into the high word and hash's unsigned bits into the low word.
        return (long) (Integer.rotateLeft(hash, 21) + mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Same contract as findMatchIndex with a different mixing chain: returns the last index whose
     * derived code equals value, or -1.
     */
    public int findLastMatch(int[] data, int value) {
        int state = seed ^ value;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 477111284;
        int mix = reverseBytes ^ 0x1c7023f4;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int item = data[idx];
            // Multiplication binds before the mask, so sel is the low two bits of the wrapped
            // product hash * state.
            int sel = hash * state & 3;
            int rounds = 2;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state -= Integer.rotateRight(state, item & 0x1f) - (hash + state) * 107;
                    } else {
                        state += item + hash - (mix + hash);
                    }
                } else {
                    hash += (item + state) * 365;
                }
            } else {
                mix = hash + state;
            }
            // The do-while runs twice, with rounds at 2 and then 1.
            do {
                if ((state ^ rounds) == state) {
                    mix += hash >> (seed & 0x1f);
                } else {
                    state -= ((state | state) ^ state & 0x2a8) - (Integer.reverse(mix) ^ mix);
                }
            } while (--rounds > 0);
            int current = seed;
            // Xor binds looser than addition and subtraction: state is xored with (seed + hash) ^
            // (hash - seed).
            state ^= current + hash ^ hash - current;
            mix ^= hash * state;
            hash = (Integer.reverseBytes(state) ^ mix) + (mix - seed);
            if ((Integer.rotateLeft(hash, 28) + mix ^ state) == value) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Distributes up to 64 characters, read from the last kept one back to the first, over 14
     * counters. Each character adds 1 to 4 to one counter, so the counters sum to between len and
     * 4 * len; null or empty input leaves all counters at zero.
     */
    public int[] bucketCountsMod14(String value) {
        int state = this.seed;
        int hash = 0x1c702354 ^ Integer.bitCount(state);
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        int[] buckets = new int[14];
        for (int idx = 0; idx < len; idx++) {
            char ch = value.charAt(len - 1 - idx);
            int step = state - (seed + state) * 503;
            int rotated = Integer.rotateRight(step, hash & 0x1f);
            // Only the low five bits of the character set the shift, so characters 32 apart, such
            // as 'A' and 'a', share it.
            int shift = ch & 0x1f;
            hash ^= rotated + rotated + (rotated >> shift);
            state = (step + rotated) * 633 ^ (Integer.highestOneBit(ch) ^ rotated);
            // The rotation uses the same shift as the hash update, and its low two bits pick the
            // branch.
            int sel = Integer.rotateLeft(hash, shift) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        rotated -= rotated >> (rotated & 0x1f);
                    } else {
                        hash -= Integer.rotateRight(hash, rotated & 0x1f);
                    }
                } else {
                    hash ^= (hash >> (state & 0x1f)) - (state + state);
                }
            } else {
                rotated ^= hash ^ state ^ state * rotated;
            }
            // The sign bit is cleared so the remainder falls in 0..13; example: a mixed value of
            // -1 becomes 2147483647, which lands in counter 1.
            buckets[((Integer.rotateLeft(rotated - ((Integer.reverse(hash) ^ state) - ch * hash), 12) - hash ^ state) & 0x7fffffff)
                    % 14] += (hash & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same shape as bucketCountsMod14 but with 13 counters and characters read first to last; the
     * counters again sum to between len and 4 * len.
     */
    public int[] bucketCountsMod13(String value) {
        int state = this.seed;
        int hash = 0x1c702356 ^ Integer.reverse(state);
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        int[] buckets = new int[13];
        for (int idx = 0; idx < len; idx++) {
            char ch = value.charAt(idx);
            int step = hash + state + (hash ^ ch);
            // Subtraction binds before the mask, so sel is the low two bits of hash - ch.
            int sel = hash - ch & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state += (seed + hash) * 895 + (hash ^ step);
                    } else {
                        hash ^= step ^ ch;
                    }
                } else {
                    state -= ((hash | step) ^ hash & 0x3d1) + (hash + hash) * 453;
                }
            } else {
                step += Integer.bitCount(state) ^ hash ^ Integer.rotateLeft(hash, hash & 0x1f);
            }
            state -= (ch + hash) * 987;
            int mirrored = Integer.reverse(step) ^ step;
            int rounds = 4;
            do {
                // Shift binds before the equality test, so this compares mirrored >>> rounds with
                // state and picks one of two multipliers; the loop runs four times with rounds 4
                // down to 1.
                state ^= mirrored >>> (rounds & 0x1f) == state ? (hash + state) * 667 - Integer.rotateLeft(mirrored, hash & 0x1f) : (hash + state) * 345;
            } while (--rounds > 0);
            hash -= seed * state;
            // Example index: a mixed value of -1 masks to 2147483647, and 2147483647 % 13 = 10.
            buckets[((Integer.rotateLeft(mirrored, 30) + hash ^ state) & 0x7fffffff) % 13] += (hash & 3) + 1;
        }
        return buckets;
    }

    /**
     * Passes value through a new ChecksumEngine's mixValue, combines the result with seed, and
     * returns one int built from that key and a fixed constant.
     */
    public int hashWithMixer(int value) {
        int[] parts = new int[4];
        // A fresh engine is created on every call, so nothing is carried between calls through it.
        int mixed = new ChecksumEngine().mixValue(value);
        int key = seed ^ mixed;
        int mix = Integer.bitCount(key) ^ 0x1c7023bc;
        int offset = key - (-1579169016 - Integer.rotateRight(477111228, seed & 0x1f));
        parts[0] = Integer.bitCount(offset) ^ mix;
        parts[1] = 477111228 - offset;
        parts[2] = offset ^ offset;
        parts[3] = Integer.rotateRight(mix, offset & 0x1f);
        for (int k = 0; k < 4; k++) {
            int part = parts[k];
            // Each of the four parts shifts offset and also adds itself to mix, so every part
            // influences the final mix.
            mix -= (offset >> (part & 0x1f)) - (part + mix);
        }
        int spread = offset - (offset - 477111228 ^ offset + offset);
        int tail = spread ^ mix + mixed - (477111228 + spread);
        int head = (mix << (mixed & 0x1f)) + (Integer.highestOneBit(477111228) ^ 0x1c7023bc) ^ 0x1c7023bc;
        // Subtraction binds before xor and the shift before addition: (rotated head - mix) is
        // xored with (tail + head >>> shift).
        return Integer.rotateLeft(head, 9) - mix ^ tail + (head >>> (tail & 0x1f));
    }

    /**
     * Produces up to 32 mixed ints and returns them sorted ascending, so an output position no
     * longer matches the input position it came from.
     */
    public int[] mixAndSortInts(int[] data) {
        int state = this.seed;
        int hash = Integer.reverseBytes(state) ^ 0x1c7026db;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            // Allocated per element so each entry starts with fresh parts.
            int[] parts = new int[3];
            int value = data[idx];
            int step = state - ((hash ^ 0x1c7026db) - (state << 27));
            hash ^= (0x1c7026db | value) ^ 0x50;
            parts[0] = (0x1c7026db | step) ^ 0x249;
            parts[1] = Integer.rotateLeft(477112027, 27);
            parts[2] = step * value;
            // Each of the three parts sets a rotation distance of the constant, which is xored
            // into step.
            for (int k = 0; k < 3; k++) {
                step ^= Integer.rotateRight(477112027, 0x1f & parts[k]);
            }
            state = (step ^ 477112027 - value + (hash + hash) * 981) + (Integer.lowestOneBit(hash) ^ 0x1c7026db);
            out[idx] = Integer.rotateLeft(477112027, 31) - hash ^ state;
        }
        // Arrays.sort orders by signed value, so negative results come first.
        Arrays.sort(out);
        return out;
    }

    /**
     * Counts keys after trimming whitespace and appending a hex suffix from 0 to 1f derived from
     * the registers. The LinkedHashMap keeps first-insertion order; at most 32 keys are read, and
     * null entries count as the empty string.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 477111745;
        int mix = reverse ^ 0x1c7025c1;
        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String key = keys[idx];
            // A null key contributes hash code 0, the same as the empty string, whose
            // String.hashCode is 0.
            int keyHash = key == null ? 0 : key.hashCode();
            int rounds = 2;
            // The do-while runs twice; each pass either rotates mix by the key hash's low bits or
            // folds hash into state.
            do {
                int probe = state ^ hash;
                if (probe >= hash) {
                    mix = Integer.rotateLeft(mix, keyHash & 0x1f);
                } else {
                    state = state + hash ^ probe;
                }
            } while (--rounds > 0);
            Integer.reverse(hash);
            int product = state * keyHash;
            int shift = state & 0x1f;
            int rotated = Integer.rotateRight(state, shift);
            state -= Integer.rotateLeft(state, shift) ^ rotated;
            int spread = product ^ product << (state & 0x1f);
            // Holds only when the wrapped sum is exactly 8; otherwise hash absorbs the key hash
            // and spread.
            if (hash + spread == 8) {
                spread = hash - keyHash;
            } else {
                hash = hash + keyHash ^ (spread + spread) * 591;
            }
            mix = spread - ((state ^ state) - (keyHash ^ hash));
            String raw = keys[idx];
            // toHexString of 0..31 gives one or two lowercase digits. Example: raw " a " with
            // suffix 26 becomes "a1a". Raw "a1" with suffix 10 also becomes "a1a", so distinct
            // keys can share one count.
            String trimmed = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 25) + mix ^ state) & 0x1f);
            Integer prev = counts.get(trimmed);
            // Missing keys start at 1; repeats increment the stored count.
            counts.put(trimmed, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Builds spread, hash and square from a, b and seed, then returns the gcd of |a| and |b|
     * offset by their low bytes, xored with those ints.
     */
    public long pairEuclidHash(int a, int b) {
        int key = a ^ b ^ seed;
        int reverse = Integer.reverse(key);
        int hash = 477111453;
        int mix = reverse ^ 0x1c70249d;
        int square = mix * mix;
        int spread = key ^ Integer.rotateLeft(key, 29) - (square - key);
        int zero = square ^ square;
        int sel = zero & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        hash = 477111453 + Integer.rotateRight(477111453, square & 0x1f);
                    } else {
                        square += Integer.reverseBytes(spread) ^ spread ^ spread >>> (a & 0x1f);
                    }
                } else {
                    hash = 0x1c70249d ^ spread - 477111453;
                }
            } else {
                spread -= spread - a - (spread - square);
            }
        } else {
            square -= zero;
        }
        int folded = hash - (square - square);
        // Both offsets are at least 1, and widening to long before Math.abs keeps
        // Integer.MIN_VALUE positive, so the remainder loop starts with a non-zero divisor.
        long p = Math.abs((long) a) + (spread & 0xff) + 1L;
        long q = Math.abs((long) b) + (folded & 0xff) + 1L;
        while (q != 0) {
            long r = p % q;
            p = q;
            q = r;
        }
        // The int term is sign-extended before xor, so its sign fills the high 32 bits of the gcd
        // result.
        return p ^ (spread ^ Integer.rotateLeft(folded, 30) ^ square);
    }

    /**
     * Derives left, right and tail from a, b and seed, then returns the gcd of the two offset
     * magnitudes xored with those ints.
     */
    public long pairMixLong(int a, int b) {
        int key = a ^ b ^ seed;
        int mix = Integer.bitCount(key) ^ 0x1c702443;
        int spread = key - ((mix + key) * 513 ^ (key + 477111363) * 889);
        int state = seed;
        int base = 477111363 - (mix + a - (spread + state));
        int left;
        // Taking the else branch needs base ^ spread to equal mix exactly.
        if ((base ^ spread) != mix) {
            int step = spread + ((mix | state) ^ mix & 0x19f ^ (spread ^ a));
            left = step - ((base >>> (a & 0x1f)) - ((step | step) ^ step & 0xad));
        } else {
            left = base << (mix & 0x1f);
        }
        int right = base - (left - a - base * left);
        int tail = mix + (right + left - Integer.rotateLeft(mix, right & 0x1f));
        int rounds = 1;
        // Post-decrement runs this body once.
        while (rounds-- > 0) {
            tail -= tail * a;
            right ^= seed + tail + (Integer.reverseBytes(left) ^ tail);
        }
        // Offsets add the low byte of left and right plus one, so p and q are at least 1 before
        // Euclid's loop.
        long p = Math.abs((long) a) + (left & 0xff) + 1L;
        long q = Math.abs((long) b) + (right & 0xff) + 1L;
        while (q != 0) {
            long r = p % q;
            p = q;
            q = r;
        }
        return p ^ (left ^ Integer.rotateLeft(right, 6) ^ tail);
    }

    /**
     * Single-value mixer: xors value with seed, runs two conditional rounds, and returns one int.
     */
    public int mixInt(int value) {
        int key = seed ^ value;
        int reverse = Integer.reverse(key);
        int hash = 477111068;
        int mix = reverse ^ 0x1c70231c;
        int rounds = 2;
        while (rounds-- > 0) {
            // key ^ key is 0, so this tests whether mix is positive; the body runs twice.
            if ((key ^ key) < mix) {
                hash ^= (mix | value) ^ mix & 0x360 ^ (mix + hash) * 915;
            } else {
                mix -= Integer.rotateRight(hash, key & 0x1f);
            }
        }
        int step = mix - hash * mix;
        int rotated = Integer.rotateLeft(key, key & 0x1f) ^ key;
        int state = seed;
        int spread = rotated ^ (step & 0x383 ^ (step | rotated) ^ (hash + state) * 809);
        int tail = Integer.rotateRight(hash, state & 0x1f) + (hash + hash) * 387;
        // Subtraction binds before xor: spread is xored with (rotated sum - tail).
        return spread ^ Integer.rotateLeft(hash + (tail + spread), 23) - tail;
    }

    /**
     * Reduces up to 32 longs, read from the last kept entry back to the first, to one packed long;
     * null or empty input packs the initial registers.
     */
    public long foldLongs(long[] data) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 477111240;
        int mix = reverse ^ 0x1c7023c8;
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long value = data[len - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            mix -= seed ^ mix;
            int rounds = 4;
            while (rounds-- > 0) {
                // rounds goes 3, 2, 1, 0 inside the loop and reverseBytes is zero only for zero,
                // so this branch is taken on the final pass and the else branch on the first
                // three.
                if ((Integer.reverseBytes(rounds) ^ state) == state) {
                    mix += mix - state;
                } else {
                    hash += mix - hash ^ state * rounds;
                }
            }
            // Shifting by state's low five bits pushes low hash bits out the top; a shift of 0
            // leaves hash as it was.
            hash <<= state & 0x1f;
            state -= hash << (folded & 0x1f) ^ (hash ^ folded);
        }
        // Packs rotated hash ^ state ^ mix into the high word and hash's unsigned bits into the
        // low word.
        return (long) (Integer.rotateLeft(hash, 28) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Single-value mixer that xors value with seed, settles key and hash in a three-pass loop, and
     * returns one int.
     */
    public int mixIntValue(int value) {
        int key = seed ^ value;
        int reverse = Integer.reverse(key);
        int hash = 477111940;
        int mix = reverse ^ 0x1c702684;
        int rounds = 3;
        while (rounds-- > 0) {
            // key is replaced by mix - seed on each pass, so after the loop it no longer holds
            // seed ^ value directly.
            key = mix - seed;
            hash = hash & 0x100 ^ (hash | rounds);
        }
        int step = mix - ((seed + mix) * 993 + (Integer.reverse(key) ^ hash));
        Integer.bitCount(step);
        Integer.lowestOneBit(key);
        int spread = (Integer.highestOneBit(step) ^ hash) - (Integer.reverseBytes(seed) ^ hash);
        int result = step ^ ((step | spread) ^ step & 0x282) ^ (Integer.highestOneBit(value) ^ spread);
        // Signed comparison of the masked value against hash picks between rotating the result and
        // rebuilding it from spread.
        if (((value | spread) ^ spread & 0x5b) < hash) {
            int rotated = Integer.rotateLeft(result, hash & 0x1f) - (hash ^ Integer.reverseBytes(result));
            hash = rotated - (rotated >> (seed & 0x1f));
        } else {
            result = spread ^ Integer.highestOneBit(seed);
        }
        // Addition binds before xor: (rotated hash + result) is xored with spread.
        return Integer.rotateLeft(hash, 20) + result ^ spread;
    }

    /**
     * Scales each of the first 32 doubles by a factor between 1 and 128 over |mix| + 1, with
     * registers driven by the low 32 bits of each value's bit pattern.
     */
    public double[] scaleDoubles(double[] data) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 477111211;
        int mix = reverse ^ 0x1c7023ab;
        int len = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            int bits = (int) Double.doubleToLongBits(data[idx]);
            int shift = bits & 0x1f;
            Integer.rotateRight(state, state & 0x1f);
            // Three rounds xor state with seed or state, combined with the masked state bits.
            for (int round = 0; round < 3; round++) {
                state ^= (seed | state) ^ state & 0x38d;
            }
            if ((Integer.reverse(hash) ^ hash) > mix) {
                state = state + (hash * mix - (state + state)) - ((Integer.reverse(bits) ^ hash) + (hash - hash));
            } else {
                hash -= (state | bits) ^ state & 0x26a ^ mix * hash;
            }
            int step = state + Integer.rotateRight(hash, shift);
            int diff = mix - (mix - bits);
            int current = seed;
            int next = step + ((hash >> (current & 0x1f)) - (diff + diff));
            // Shifting left by seed's low five bits can drop high bits of next; with seed 983915
            // the shift is its low five bits.
            mix = next << (current & 0x1f);
            state = next - ((mix >>> (current & 0x1f)) + Integer.rotateRight(next, hash & 0x1f));
            // The numerator term is 1..128 and the denominator at least 1, so the factor never
            // divides by zero.
            out[idx] = data[idx] * (((Integer.rotateLeft(hash, 3) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor between 1 and 128 over |mix| + 1, with mix
     * carried from the earlier steps.
     */
    public double[] shiftDoubles(double[] data) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 477111579;
        int mix = reverseBytes ^ 0x1c70251b;
        int len = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            int bits = (int) Double.doubleToLongBits(data[idx]);
            int product = seed * hash;
            int spread = state ^ Integer.lowestOneBit(mix) ^ product;
            int shift = spread & 0x1f;
            int rotated = Integer.rotateLeft(hash, shift);
            state = (spread + (Integer.rotateLeft(mix, shift) ^ rotated) ^ seed) + (mix ^ hash);
            hash -= Integer.rotateRight(hash, hash & 0x1f);
            for (int round = 0; round < 3; round++) {
                state = hash * hash;
            }
            int bitShift = bits & 0x1f;
            // The shift binds before the mask, so when bits & 0x1f is 2 or more the two low bits
            // are zero and sel is 0.
            int sel = 3 & state << bitShift;
            if (sel != 0) {
                int delta;
                if (sel != 1) {
                    if (sel != 2) {
                        state = state & 0x6d ^ (state | state) ^ bits * hash;
                    } else {
                        delta = Integer.rotateRight(mix, seed & 0x1f) + (hash << bitShift);
                        state -= delta;
                    }
                } else {
                    delta = mix * hash;
                    state -= delta;
                }
            } else {
                hash -= mix - seed - ((mix | hash) ^ mix & 0xa4);
            }
            // Same scaling rule as the other double methods: masked term 1..128 times the value,
            // divided by |mix| + 1.
            out[idx] = data[idx] * (((Integer.rotateLeft(hash, 27) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to 64 characters, read from the last kept one back to the first, to the same number
     * of output characters in the range 32..95; null gives an empty string.
     */
    public String hashToText(String value) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 477111432;
        int mix = bitCount ^ 0x1c702488;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // Reading from len - 1 down means the output's first character comes from the last
            // kept input character.
            char ch = value.charAt(len - 1 - idx);
            int rotated = Integer.rotateRight(state, hash & 0x1f);
            int step = rotated - (mix << (rotated & 0x1f));
            int next;
            if ((mix ^ mix) > 24) {
                next = step + (seed + state);
                mix -= (mix | state) ^ mix & 0x1a0;
            } else {
                next = step - (Integer.rotateLeft(step, ch & 0x1f) - (step >>> (state & 0x1f)));
            }
            hash = next + (next * mix + ((seed | next) ^ next & 0x68));
            Integer.rotateLeft(mix, mix & 0x1f);
            Integer.reverse(mix);
            for (int round = 0; round < 2; round++) {
                hash ^= (state | state) ^ state & 0x237;
            }
            // Six masked bits plus 32 give a code from space (32) to underscore (95). Example:
            // masked value 33 becomes 65, which is 'A'.
            sb.append((char) (((Integer.rotateLeft(hash, 16) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of the first 32 doubles by a factor between 1 and 128 over |mix| + 1.
     */
    public double[] weightDoubles(double[] data) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 477111286;
        int mix = bitCount ^ 0x1c7023f6;
        int len = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            int bits = (int) Double.doubleToLongBits(data[idx]);
            int step = (mix & 0x97 ^ (mix | mix)) + (Integer.highestOneBit(seed) ^ state);
            for (int round = 0; round < 2; round++) {
                // The body runs twice; only a step exactly 14 above seed takes the first branch.
                if (step - seed == 14) {
                    step -= step + step - (state << (hash & 0x1f));
                } else {
                    step += (step << (state & 0x1f)) + (hash ^ step);
                }
            }
            state -= Integer.reverseBytes(hash) ^ state;
            int next = step + (state ^ state);
            mix = next + (next ^ next);
            int current = seed;
            // The xor leaves mix unchanged only when current, which is seed, is 0.
            if ((mix ^ current) == mix) {
                int spread = state - mix * mix;
                state = spread - ((mix | spread) ^ mix & 0x2a3);
            } else {
                mix = bits * hash - (mix + current) * 453;
            }
            hash -= Integer.rotateRight(hash, current & 0x1f) + (state >>> (seed & 0x1f));
            // Scaling rule as in the other double methods; a value of zero stays zero.
            out[idx] = data[idx] * (((Integer.rotateLeft(hash, 2) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive chunks, ending a chunk whenever the mixed
     * code has its low three bits clear. Concatenating the chunks gives the kept prefix unchanged;
     * null or empty input gives an empty list.
     */
    public List<String> splitOnHashMask(String value) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 477111932;
        int mix = reverseBytes ^ 0x1c70267c;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = value.charAt(idx);
            int step = hash - (hash * ch + (mix + mix) * 629);
            int shift = mix & 0x1f;
            int spread = state ^ (Integer.rotateRight(mix, shift) ^ mix >> (step & 0x1f));
            hash = step + (step + spread);
            // The right shift binds before the mask, so sel is the low two bits of mix shifted by
            // hash's low five bits.
            int sel = mix >> (hash & 0x1f) & 3;
            if (sel != 0) {
                int delta;
                if (sel != 1) {
                    int rotated;
                    int product;
                    if (sel != 2) {
                        if (sel != 3) {
                            spread ^= seed;
                            delta = mix * mix;
                            spread -= delta;
                        } else {
                            rotated = Integer.rotateRight(mix, spread & 0x1f);
                            product = mix * ch;
                            hash -= rotated ^ product;
                        }
                    } else {
                        rotated = hash - ch;
                        product = seed * mix;
                        hash -= rotated ^ product;
                    }
                } else {
                    delta = Integer.bitCount(mix) ^ mix ^ (spread ^ ch);
                    spread -= delta;
                }
            } else {
                int product = seed * mix;
                spread += Integer.rotateRight(spread, shift) ^ product;
            }
            state = spread - ((Integer.reverseBytes(hash) ^ spread) - hash * mix);
            mix ^= hash + state - (Integer.highestOneBit(state) ^ mix);
            // The character is appended before the boundary test, so a boundary closes the chunk
            // after this character. Example: "abc" with a boundary after 'b' gives ["ab", "c"].
            sb.append(ch);
            if (((Integer.rotateLeft(hash, 2) - mix ^ state) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk; when the last character closed a chunk, sb is empty
        // and nothing extra is added.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Builds up to 32 mixed ints, one per input position, then orders them with an insertion sort:
     * ascending by default, descending when descending is true.
     */
    public int[] insertionSortInts(int[] data, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 477111214;
        int mix = bitCount ^ 0x1c7023ae;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = data[idx];
            Integer.rotateRight(hash, mix & 0x1f);
            Integer.lowestOneBit(state);
            Integer.reverse(hash);
            // Four rounds, each multiplying hash + mix by 75 and adding state rotated by its own
            // low bits.
            for (int round = 0; round < 4; round++) {
                hash = (hash + mix) * 75 + Integer.rotateRight(state, state & 0x1f);
            }
            int current = seed;
            int step = state - ((mix ^ hash) + (mix - current));
            // This is where the input value enters, scaled into spread along with step.
            int spread = step + (step + value) * 77;
            state = spread - (mix - current - (spread ^ hash));
            hash ^= mix - value + (state - current);
            out[idx] = Integer.rotateLeft(hash, 10) + mix ^ state;
        }
        // insertion sort
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j;
            // Shifts larger (or, descending, smaller) entries one slot right until key fits.
            // Example ascending on [5, 2, 4]: i = 1 gives [2, 5, 4]; i = 2 gives [2, 4, 5]. Strict
            // comparisons leave equal values in their existing order.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // After the loop j + 1 is the first slot where key belongs; j is -1 when key moves to
            // the front.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns the last index whose derived code equals value, or -1; value is mixed into the
     * starting state.
     */
    public int findHashIndex(int[] data, int value) {
        int state = seed ^ value;
        int reverse = Integer.reverse(state);
        int hash = 477111543;
        int mix = reverse ^ 0x1c7024f7;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int item = data[idx];
            int rotated = mix + Integer.rotateRight(mix, state & 0x1f);
            mix = rotated + ((Integer.bitCount(seed) ^ rotated) - (hash - item));
            state = state + (hash + item) + (((hash | hash) ^ hash & 0x298) - (seed ^ mix));
            // Signed comparison of highestOneBit(item) ^ hash against mix chooses between
            // rebuilding hash and scaling mix.
            if ((Integer.highestOneBit(item) ^ hash) > mix) {
                int step = ((seed | state) ^ state & 0x167) - (hash << (hash & 0x1f));
                hash = (mix + mix) * 687 + (step << (state & 0x1f)) ^ step;
            } else {
                mix += (mix + hash) * 231 + (state ^ state);
            }
            int rounds = 2;
            // Two passes, each pulling hash into state and the reversed mix back into hash.
            do {
                state -= hash - seed - mix * mix;
                hash += Integer.reverse(mix) ^ state;
            } while (--rounds > 0);
            // Multiplication binds first and xor last: hash drops by (state * mix) ^ (seed + mix).
            hash -= state * mix ^ seed + mix;
            if ((Integer.rotateLeft(hash, 13) - mix ^ state) == value) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Derives left, right and combined from a, b and seed, then returns the gcd of the offset
     * magnitudes xored with those ints.
     */
    public long pairHashLong(int a, int b) {
        int key = a ^ b ^ seed;
        int mix = Integer.reverseBytes(key) ^ 0x1c702664;
        int spread = 0x1c702664 ^ Integer.rotateLeft(key, key & 0x1f);
        int shift = spread & 0x1f;
        Integer.rotateRight(key, shift);
        // Four rounds; each multiplies spread by the current mix, so mix compounds across rounds.
        for (int round = 0; round < 4; round++) {
            mix ^= spread - key + spread * mix;
        }
        int state = seed;
        int left = key - key * state;
        int combined = mix + ((spread << shift) + Integer.rotateLeft(spread, state & 0x1f));
        int right = spread - ((left | combined) ^ left & 0x178);
        // Both offsets are at least 1, so the loop below always starts with a non-zero divisor.
        long p = Math.abs((long) a) + (left & 0xff) + 1L;
        long q = Math.abs((long) b) + (right & 0xff) + 1L;
        while (q != 0) {
            long r = p % q;
            p = q;
            q = r;
        }
        // Subtraction binds before xor: left is xored with (rotated right - combined),
        // sign-extended to long.
        return p ^ (left ^ Integer.rotateLeft(right, 3) - combined);
    }

    /**
     * Produces a running sum: out[i] is the sum of the packed words for entries 0..i, wrapping on
     * long overflow, so out[i] - out[i - 1] recovers step i's word.
     */
    public long[] accumulateLongs(int[] data) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 477111264;
        int mix = reverseBytes ^ 0x1c7023e0;
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = data[idx];
            int step = hash + (seed ^ hash ^ Integer.rotateRight(mix, hash & 0x1f)) + mix;
            int rounds = 3;
            // Three passes; each compares mix shifted by state's low bits, as a signed int,
            // against 16.
            do {
                if (mix << (state & 0x1f) > 16) {
                    state -= Integer.reverseBytes(seed) ^ state;
                } else {
                    step ^= (state | rounds) ^ state & 0x1ab;
                }
            } while (--rounds > 0);
            state -= Integer.reverseBytes(step) ^ step;
            hash = step + mix;
            // The packed word is added, not xored, to the accumulator.
            acc += (long) (Integer.rotateLeft(hash, 30) - mix ^ state) << 32 ^ hash & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Counts trimmed keys with a hex suffix 0..1f derived from the registers, keeping
     * first-insertion order. Null keys count as the empty string; at most 32 keys are read.
     */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 477111464;
        int mix = reverse ^ 0x1c7024a8;
        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String key = keys[idx];
            int keyHash = key == null ? 0 : key.hashCode();
            int step = state - (((hash | keyHash) ^ hash & 0x209) - (mix ^ keyHash));
            // Addition binds before the mask, so sel is the low two bits of seed + hash.
            int sel = seed + hash & 3;
            int delta;
            if (sel != 0) {
                // The else-if chain makes sel 2 reach the branch at 985 and sel 3 the branch at
                // 982.
                if (sel == 1) {
                    step ^= mix ^ mix ^ step + mix;
                } else if (sel != 2) {
                    if (sel != 3) {
                        step += (step | mix) ^ step & 0x3b1;
                    } else {
                        hash = (keyHash + hash) * 43 - hash * mix;
                    }
                } else {
                    delta = (Integer.reverse(keyHash) ^ hash) + (seed + mix);
                    mix ^= delta;
                }
            } else {
                delta = (step | mix) ^ step & 0x2ee;
                mix ^= delta;
            }
            mix += hash * hash;
            int spread = seed + step + (step ^ mix);
            hash ^= Integer.rotateRight(hash, mix & 0x1f) + (spread - seed);
            state = spread * hash - spread * spread + spread;
            // Trims before appending the suffix, so keys differing only in surrounding whitespace
            // can share a count.
            String base = keys[idx] == null ? "" : keys[idx].trim();
            String trimmed = base + Integer.toHexString((Integer.rotateLeft(hash, 18) + mix ^ state) & 0x1f);
            Integer prev = out.get(trimmed);
            out.put(trimmed, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Produces a running sum like accumulateLongs: out[i] adds each step's packed word to out[i -
     * 1], wrapping on overflow.
     */
    public long[] accumulateMixed(int[] data) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 477111899;
        int mix = bitCount ^ 0x1c70265b;
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = data[idx];
            int shift = mix & 0x1f;
            int step = state - ((mix >> shift) + mix * mix);
            hash -= Integer.rotateRight(hash, seed & 0x1f) + (mix + value) * 553;
            int rounds = 2;
            // Two passes; rounds 2 then 1 sets how far step is shifted right before it is
            // subtracted from hash.
            do {
                step -= hash - mix - (Integer.lowestOneBit(value) ^ mix);
                hash -= step >> (rounds & 0x1f);
            } while (--rounds > 0);
            int spread = mix ^ mix >>> shift;
            mix = spread ^ ((spread | step) ^ spread & 0x15c);
            state = step + (hash ^ step);
            // Packs rotated hash ^ state ^ mix into the high word and hash's unsigned bits into
            // the low word.
            acc += (long) (Integer.rotateLeft(hash, 25) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Reduces up to 32 longs, first to last, to one packed long; null or empty input packs the
     * initial registers.
     */
    public long reduceLongs(long[] data) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 477111955;
        int mix = bitCount ^ 0x1c702693;
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long value = data[idx];
            int folded = (int) (value ^ value >>> 32);
            for (int round = 0; round < 2; round++) {
                // Two rounds; the xor term is chosen by whether seed * mix (wrapped) differs from
                // mix.
                hash ^= seed * mix != mix ? hash >>> (folded & 0x1f) : state + hash;
            }
            int current = seed;
            int step;
            // hash ^ seed differs from hash exactly when seed is non-zero, so a zero seed always
            // takes the else branch.
            if ((hash ^ current) != hash) {
                mix -= Integer.rotateRight(state, mix & 0x1f) + (state - seed);
                step = Integer.highestOneBit(folded) ^ state;
            } else {
                step = current ^ mix;
            }
            int spread = (hash ^ step) - ((Integer.highestOneBit(mix) ^ state) - Integer.rotateRight(state, state & 0x1f));
            hash = spread - ((folded + mix) * 591 - (spread + mix));
            int latest = seed;
            mix -= ((mix | latest) ^ mix & 0x282) + latest * state;
        }
        // Packs the mixed high word and hash's unsigned low word.
        return (long) (Integer.rotateLeft(hash, 18) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Builds up to 32 mixed ints and sorts them with a selection sort, descending when desc is
     * true.
     */
    public int[] mixAndSortIntsDir(int[] data, boolean desc) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 477111460;
        int mix = reverse ^ 0x1c7024a4;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = data[idx];
            int step = state + (hash - mix);
            // Xor binds looser than and, so the value is (step | value) ^ (step & 0x8f) before
            // taking its low two bits.
            int sel = ((step | value) ^ step & 0x8f) & 3;
            int delta;
            if (sel != 0) {
                if (sel != 1) {
                    // With sel in 0..3, sel 2 takes this branch and sel 3 reaches the branch at
                    // 1079 through the else-if chain.
                    if (sel == 2) {
                        hash -= Integer.rotateRight(step, step & 0x1f);
                    } else if (sel != 3) {
                        delta = step - mix ^ Integer.rotateLeft(step, seed & 0x1f);
                        hash ^= delta;
                    } else {
                        delta = mix - value - ((seed | hash) ^ hash & 0x327);
                        hash += delta;
                    }
                } else {
                    delta = seed * mix + (mix << (mix & 0x1f));
                    hash += delta;
                }
            } else {
                hash |= step;
                delta = step & 0x297;
                hash ^= delta;
            }
            mix ^= (value + mix) * 39 + (Integer.bitCount(hash) ^ hash);
            state = step - ((hash | hash) ^ hash & 0x3c2);
            // Addition binds before xor: (rotated hash + mix) is xored with state.
            out[idx] = Integer.rotateLeft(hash, 24) + mix ^ state;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            // Same selection pass as selectSortInts: strict comparison keeps the earliest of equal
            // values as pick.
            int pick = i;
            for (int j = i + 1; j < len; j++) {
                if (desc ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /**
     * Reduces up to 16 rows of up to 16 cells each to one packed long. Null matrices give the
     * initial registers; null rows are skipped.
     */
    public long digestMatrix(int[][] matrix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 477111845;
        int mix = bitCount ^ 0x1c702625;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // Skipping a null row leaves the registers untouched, so the next row continues from
            // the previous row's state.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Cells are read right to left within the capped width, so a row longer than
                    // 16 starts at index 15.
                    int cell = matrix[r][cols - 1 - c];
                    if ((hash + hash) * 825 == 19) {
                        int step = state ^ ((mix | mix) ^ mix & 0x1e) - (state << (cell & 0x1f));
                        state = step + (hash + step) * 539;
                    } else {
                        hash = hash + mix - (hash ^ Integer.reverse(mix));
                    }
                    mix ^= Integer.rotateLeft(hash, state & 0x1f) ^ (state + mix) * 197;
                    int rounds = 3;
                    // Three passes with rounds 2, 1 and 0 inside the body; each compares (state +
                    // rounds) * 739, wrapped, against hash.
                    while (rounds-- > 0) {
                        if ((state + rounds) * 739 >= hash) {
                            hash ^= (seed | mix) ^ mix & 0x1b3 ^ state >>> (cell & 0x1f);
                        } else {
                            state ^= hash >> (rounds & 0x1f);
                        }
                    }
                    int spread = state ^ ((seed | hash) ^ hash & 0xb8);
                    state = spread + (spread - mix + (hash << (cell & 0x1f)));
                    // Each cell finishes by folding itself into hash, so cell values reach the
                    // next cell's mixing.
                    hash ^= (cell + hash) * 667;
                }
            }
        }
        return (long) (Integer.rotateLeft(hash, 9) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Returns the last index whose derived code equals value, or -1. seed enters only through the
     * bit count of seed ^ value, a number from 0 to 32.
     */
    public int findIndexWithSeed(int[] data, int value) {
        int bitCount = Integer.bitCount(seed ^ value);
        int hash = 477112039;
        int mix = bitCount ^ 0x1c7026e7;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int item = data[idx];
            int shift = mix & 0x1f;
            Integer.rotateRight(hash, shift);
            for (int round = 0; round < 3; round++) {
                // Three doublings multiply hash by 8, the same as shifting it left by 3.
                hash += hash;
            }
            int product = (hash + item) * 567 ^ (mix + item) * 757;
            int step = product + (mix << shift ^ mix + product) - (hash + mix);
            hash = Integer.reverse(mix) ^ mix;
            mix += Integer.rotateLeft(step, item & 0x1f) + Integer.rotateRight(step, step & 0x1f);
            // Xor of three terms; a match records idx and later matches overwrite it.
            if ((Integer.rotateLeft(hash, 4) ^ step ^ mix) == value) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Returns one byte per input byte for the first 32 entries, keyed by value and seed; null
     * gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int value) {
        int key = value ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int hash = 477111501;
        int mix = reverseBytes ^ 0x1c7024cd;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            // byte is signed, so values above 127 in the data arrive as -128..-1 and are
            // sign-extended when added to ints.
            byte item = data[idx];
            int step = (key + hash) * 489;
            mix = Integer.rotateLeft(hash, mix & 0x1f) + (step + item);
            // Multiplication binds before the mask, so sel is the low two bits of step squared.
            int sel = step * step & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mix = mix << (hash & 0x1f) ^ Integer.rotateRight(mix, item & 0x1f);
                    } else {
                        mix ^= Integer.rotateRight(step, step & 0x1f);
                    }
                } else {
                    mix -= (mix + mix) * 821;
                }
            } else {
                step ^= (hash | step) ^ hash & 0xd5 ^ (Integer.highestOneBit(mix) ^ hash);
            }
            int spread = step ^ seed * hash;
            // Compares against the sign-extended byte, so a negative byte only matches when spread
            // ^ hash is negative too.
            if ((spread ^ hash) != item) {
                key = spread ^ Integer.rotateRight(mix, hash & 0x1f) - Integer.rotateLeft(mix, spread & 0x1f);
                hash += hash * key + (key >>> (mix & 0x1f));
            } else {
                key = spread ^ mix >> (spread & 0x1f);
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(hash, 20) + mix ^ key);
        }
        return out;
    }

    /**
     * Derives left, base and right from a, b and seed, then returns the gcd of the offset
     * magnitudes xored with those ints.
     */
    public long pairEuclidMix(int a, int b) {
        int key = a ^ b ^ seed;
        int mix = Integer.reverse(key) ^ 0x1c702323;
        int state = seed;
        int left = key - (state + key ^ key << (mix & 0x1f));
        int base = 477111075 - ((0x1c702323 | state) ^ 0x321 ^ key << (a & 0x1f)) - (mix + mix) * 939;
        int rounds = 3;
        while (rounds-- > 0) {
            // Three passes; mix * left wraps, and equality with mix chooses whether mix or left
            // moves.
            if (mix * left == mix) {
                mix -= base - left;
            } else {
                left += (seed ^ mix) - (left - base);
            }
        }
        int right = base - (((seed | base) ^ base & 0x33a) - base * base);
        int rotated = Integer.rotateRight(left, right & 0x1f);
        // Offsets are at least 1 each, so Euclid's loop below never divides by zero.
        long p = Math.abs((long) a) + (left & 0xff) + 1L;
        long q = Math.abs((long) b) + (right & 0xff) + 1L;
        while (q != 0) {
            long r = p % q;
            p = q;
            q = r;
        }
        return p ^ (left ^ Integer.rotateLeft(right, 9) ^ rotated);
    }

    /**
     * Scales each of the first 32 doubles by a factor between 1 and 128 over |hash| + 1.
     */
    public double[] rotateDoubles(double[] data) {
        int state = this.seed;
        int hash = 0x1c7023a2 ^ Integer.bitCount(state);
        int len = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            int bits = (int) Double.doubleToLongBits(data[idx]);
            int shift = state & 0x1f;
            int doubled = Integer.rotateLeft(hash, shift) + Integer.rotateLeft(hash, shift);
            int step = Integer.rotateRight(hash, shift) - (Integer.reverse(doubled - (doubled + state) * 141) ^ state);
            for (int round = 0; round < 4; round++) {
                // Four rounds choose between step - bits and a state-derived term, depending on
                // whether state + hash reaches step as signed ints.
                hash -= state + hash >= step ? step - bits : state + state - (state + round) * 389;
            }
            state ^= bits + step + Integer.rotateLeft(hash, shift);
            // Unlike the other double methods, the denominator uses hash rather than mix; hash is
            // cast before Math.abs so Integer.MIN_VALUE stays positive.
            out[idx] = data[idx] * (((Integer.rotateLeft(step, 4) ^ state ^ hash) & 0x7f) + 1.0) / (Math.abs((double) hash) + 1.0);
        }
        return out;
    }

    /**
     * Distributes up to 64 characters, read last to first, over 10 counters; each adds 1 to 4, so
     * the counters sum to between len and 4 * len.
     */
    public int[] bucketCountsMod10(String value) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 477111541;
        int mix = reverse ^ 0x1c7024f5;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        int[] buckets = new int[10];
        for (int idx = 0; idx < len; idx++) {
            char ch = value.charAt(len - 1 - idx);
            int step = seed * state - (mix << (hash & 0x1f));
            int spread = state ^ (state ^ ch);
            int rounds = 4;
            int shift;
            // Four passes use the same shift, taken from the character's low five bits.
            do {
                shift = ch & 0x1f;
                spread -= Integer.rotateRight(step, shift) ^ (Integer.lowestOneBit(seed) ^ step);
            } while (--rounds > 0);
            hash = step + Integer.rotateRight(step, shift);
            int current = seed;
            state = spread ^ (hash + current) * 907;
            mix = (current ^ state) + ch * hash;
            // Example index: a mixed value of -1 masks to 2147483647, and 2147483647 % 10 = 7.
            // Here the increment is taken from mix, not hash.
            buckets[((Integer.rotateLeft(hash, 1) - mix ^ state) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Derives key, square and total from a, b and seed, then returns the gcd of the offset
     * magnitudes xored with those ints.
     */
    public long pairMixTwo(int a, int b) {
        int key = a ^ b ^ seed;
        int mix = Integer.bitCount(key) ^ 0x1c7026e4;
        int state = seed;
        int spread = mix & 0x369 ^ (mix | state);
        int square = 0x1c7026e4 ^ spread * spread;
        int total = spread + (state + square);
        int rounds = 1;
        // Post-decrement runs this body once, so total is squared once and key shifted once.
        while (rounds-- > 0) {
            key += square << (seed & 0x1f);
            total *= total;
        }
        long p = Math.abs((long) a) + (key & 0xff) + 1L;
        long q = Math.abs((long) b) + (square & 0xff) + 1L;
        while (q != 0) {
            long r = p % q;
            p = q;
            q = r;
        }
        // Addition binds before xor: key is xored with (rotated square + total), sign-extended to
        // long.
        return p ^ (key ^ Integer.rotateLeft(square, 26) + total);
    }

    /**
     * Derives left and right from a, b and seed through four conditional rounds, then returns
     * their gcd-based mix.
     */
    public long pairMixThree(int a, int b) {
        int key = a ^ b ^ seed;
        int mix = Integer.reverse(key) ^ 0x1c70233a;
        for (int round = 0; round < 4; round++) {
            // mix * mix wraps, so it can be negative and compare below key.
            if (mix * mix > key) {
                key ^= (0x1c70233a | a) ^ 0x32;
            } else {
                mix = mix & 0x16e ^ (mix | round);
            }
        }
        int base = key + (mix - mix);
        int state = seed;
        int left = base + (base >>> (state & 0x1f));
        int right = (mix ^ Integer.reverse(state)) + (left >> (a & 0x1f));
        int sum = left + right;
        // Offsets are at least 1, so p and q stay positive through the remainder loop.
        long p = Math.abs((long) a) + (left & 0xff) + 1L;
        long q = Math.abs((long) b) + (right & 0xff) + 1L;
        while (q != 0) {
            long r = p % q;
            p = q;
            q = r;
        }
        return p ^ (left ^ Integer.rotateLeft(right, 4) ^ sum);
    }

    /**
     * Splits the first 64 characters into chunks in reverse order, ending a chunk when bit 2 of
     * the mixed code is clear. Concatenating the chunks gives the kept prefix reversed; null or
     * empty input gives an empty array.
     */
    public String[] splitIntoChunks(String value) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 477112002;
        int mix = reverse ^ 0x1c7026c2;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // Example: for "abc" the loop reads 'c', 'b', 'a'; a boundary after 'b' gives ["cb",
            // "a"].
            char ch = value.charAt(len - 1 - idx);
            int step = state + ((hash | mix) ^ hash & 0x294 ^ (mix + hash) * 227);
            mix ^= Integer.rotateRight(hash, seed & 0x1f);
            int spread = Integer.lowestOneBit(seed) ^ mix;
            if ((step + mix) * 547 == mix) {
                spread ^= mix ^ step;
                state = step ^ (spread ^ mix) + step * ch;
            } else {
                state = step - ((step ^ mix) + (spread + spread) * 755);
            }
            hash = (Integer.reverseBytes(mix) ^ mix) - (spread << (mix & 0x1f));
            // Addition binds before the mask, so sel is the low two bits of hash + ch.
            int sel = hash + ch & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mix = (Integer.highestOneBit(hash) ^ state) + (mix ^ Integer.lowestOneBit(ch));
                    } else {
                        hash -= mix - hash;
                    }
                } else {
                    hash += (hash + mix) * 163;
                }
            } else {
                int shift = hash & 0x1f;
                state = (mix >> shift) - (mix << shift);
            }
            sb.append(ch);
            // Tests a single bit, so roughly the mixed code decides per character whether the
            // current chunk closes here.
            if (((Integer.rotateLeft(hash, 2) + mix ^ state) & 4) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the unfinished last chunk; an empty builder means the final character already
        // closed one.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Returns one mixed int per input entry for the first 32 entries; null gives an empty array.
     */
    public int[] mixIntsByRotation(int[] data) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 477111781;
        int mix = reverseBytes ^ 0x1c7025e5;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = data[idx];
            mix += state - hash;
            hash = Integer.highestOneBit(mix) ^ mix ^ (Integer.highestOneBit(value) ^ mix);
            int rounds = 2;
            while (rounds-- > 0) {
                // rounds is 1 then 0 inside the loop; a hash small enough that hash + rounds is
                // below 5, including any negative hash without overflow, gets rotated by the
                // value's low bits.
                if (hash + rounds < 5) {
                    hash = Integer.rotateLeft(hash, value & 0x1f);
                } else {
                    hash ^= mix - rounds;
                }
            }
            // Rotated hash is xored with state and mix; state is never updated in the loop, so it
            // stays equal to seed.
            out[idx] = Integer.rotateLeft(hash, 23) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Single-value mixer: combines value ^ seed with a constant-derived base over two rounds and
     * returns one int.
     */
    public int mixIntWithSalt(int value) {
        int key = value ^ seed;
        Integer.reverse(key);
        int[] parts = new int[2];
        int state = seed;
        int base = 0x1c7026c0 ^ state;
        int mix = 0x1c7026c0 ^ key;
        parts[0] = base ^ base;
        parts[1] = base - state;
        // Two rounds; each subtracts key - parts[k] - (base - seed) from mix.
        for (int k = 0; k < 2; k++) {
            mix -= key - parts[k] - (base - seed);
        }
        int spread = base - (mix >> (mix & 0x1f));
        int tail = spread - Integer.rotateRight(spread, seed & 0x1f);
        // Addition binds before xor: key is xored with (rotated mix + tail).
        return key ^ Integer.rotateLeft(mix, 14) + tail;
    }
}
