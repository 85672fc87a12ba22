/*
 * Turns ints, longs, bytes, strings, doubles, string maps and int matrices into seed-keyed
 * results: mixed ints and longs, byte arrays, printable strings, chunk lists, tag-suffixed tallies
 * and maps, buckets and a small histogram. Each method starts three local words (acc, state, mix)
 * from the seed field and a constant of its own, then walks its input once, updating those words
 * with wrapping 32-bit arithmetic, and builds its output from them. Array inputs are capped at 32
 * elements, strings at 64 chars and matrices at 16x16; map inputs are walked in full. Null arrays,
 * strings and maps count as empty. No method writes a field or keeps data between calls, so calls
 * may come in any order and only the current seed value links them.
 */
package app.hash141;

import app.hash46.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer-mixing helpers driven by a seed. Inputs are capped (32 array
 * elements, 64 characters, 16x16 matrix cells, 64 generated values).
 */
public final class MixHasher6 {

    /**
     * Every method reads this as its starting key, and no method assigns it; since it is public
     * and non-final, a caller that changes it changes what all later calls return for the same
     * inputs.
     */
    public int seed = 487577;
    public final long salt;

    public MixHasher6() {
        salt = 126816323L;
    }

    /** Counts trimmed strings, each suffixed with a hex tag from the mixing state. */
    public Map<String, Integer> tallyStrings(String[] strs) {
        // The mixing words carry from one element to the next, so the tag given to an element
        // depends on its position and on the elements before it, not on its own text alone.
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 126816381;
        int mix = reversed ^ 0x78f107d;
        // A null array gives count 0 and an empty map; elements from index 32 on are ignored, so a
        // 40-element array is tallied over its first 32 entries.
        int count = strs == null ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String str = strs[idx];
            // A null element hashes as 0 here and later becomes the empty string plus a tag, so it
            // is counted rather than rejected.
            int hash = str == null ? 0 : str.hashCode();
            int base = mix + (state >>> (acc & 0x1f));
            int shift = hash & 0x1f;
            // The last term parses as (base | state) ^ (state & 0x15a), since & binds tighter than
            // ^; shift is the low five bits of the element's hash, so it lies in 0..31.
            int delta = state - ((base << shift) - ((base | state) ^ state & 0x15a));
            for (int round = 0; round < 4; round++) {
                // acc changes only in rounds where the wrapped product is at most the round number
                // (0 to 3); >> is an arithmetic shift, so a negative acc feeds ones into the xor.
                if ((delta + acc) * 197 <= round) {
                    acc ^= acc >> shift;
                }
            }
            state = acc << (acc & 0x1f);
            int product = acc * state - (acc ^ acc);
            // Parses as (seed | product) ^ (product & 0x12).
            int masked = (seed | product) ^ product & 0x12;
            mix = Integer.rotateLeft(state, product & 0x1f) + masked;
            String raw = strs[idx];
            // The tag is the low five bits of the mixed words in hex, from "0" to "1f", one or two
            // digits; e.g. element " ab " with tag value 26 becomes key "ab1a". Equal strings at
            // different positions may therefore fall under different keys.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 10) ^ acc ^ mix) & 0x1f);
            Integer previous = counts.get(key);
            // A new key starts at 1 and a repeated key is incremented; the LinkedHashMap keeps
            // keys in order of first insertion, and all counts sum to the number of elements read.
            int tally = 1;
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            counts.put(key, tally);
        }
        return counts;
    }

    /** Groups the ints into 16 buckets; each stored value is xored with the mixing state. */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] ints) {
        // The bucket of each element is taken from the mixing words, which advance once per
        // element; the element's value enters only the stored value ^ mix.
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 126816647;
        int mix = bits ^ 0x78f1187;
        // Null gives an empty map; only the first 32 ints are read.
        int count = ints == null ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = ints[idx];
            state -= mix * mix - (state << (state & 0x1f));
            int step = (mix & 0x123 ^ (seed | mix) ^ (state + seed) * 163) + Integer.rotateLeft(state, state & 0x1f);
            Integer.rotateRight(step, value & 0x1f);
            for (int round = 0; round < 2; round++) {
                acc -= acc ^ acc;
            }
            // Parses as (state >>> (seed & 0x1f)) & 3, giving a branch from 0 to 3: 0 adjusts
            // state, while 1, 2 and 3 each rewrite acc in a different way.
            int branch = state >>> (seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc ^= state - step - (acc - state);
                    } else {
                        acc = (acc + seed) * 215 ^ ((step | seed) ^ step & 0x3b);
                    }
                } else {
                    // acc -= acc + acc leaves acc equal to its wrapped negation, e.g. 5 becomes
                    // -5.
                    acc -= acc + acc;
                }
            } else {
                state -= step ^ seed;
            }
            // Parses as step ^ (seed + step), because + binds tighter than ^.
            mix = step ^ seed + step;
            // Clearing the sign bit before % 16 keeps the bucket in 0..15; e.g. an all-ones value
            // becomes 0x7fffffff, which lands in bucket 15.
            int bucket = ((Integer.rotateLeft(state, 16) - mix ^ acc) & 0x7fffffff) % 16;
            // Lists are created on first use, so only buckets that receive an element appear as
            // keys; LinkedHashMap orders them by first use and each list keeps elements in
            // processing order.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored value is the input xored with the current mix, not the input itself;
            // xoring it again with that same mix gives the input back.
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /** Mixes a long array, read from the end, into one long. */
    public long mixLongs(long[] longs) {
        // Elements are visited from the last of the capped range back to the first: for three
        // elements the order is index 2, 1, 0, and for 40 elements it is 31 down to 0.
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int state = 126816628;
        int mix = swapped ^ 0x78f1174;
        int count;
        // A null array leaves the loop unrun, so the result is the packing of the initial words.
        if (longs == null) {
            count = 0;
        } else {
            count = Math.min(longs.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            long value = longs[count - 1 - idx];
            // The long is folded by xoring its high and low halves, e.g. 0x0000000100000002 folds
            // to 3; the int cast happens before the multiplication by mix.
            int folded = mix + (int) (value ^ value >>> 32) * mix;
            for (int round = 0; round < 4; round++) {
                // seed and state stay fixed inside this loop, so the four rounds add the same
                // amount each time and acc grows by 4 * ((seed + state) * 385) with wrap-around.
                acc += (seed + state) * 385;
            }
            // The shift amount comes from folded's own low five bits, so each element sets how far
            // it is rotated before being added to state.
            state += Integer.rotateLeft(folded, folded & 0x1f);
            mix = Integer.rotateRight(acc, seed & 0x1f) + (state ^ acc);
        }
        // Upper 32 bits hold the rotated-state mix and lower 32 hold state; masking with
        // 0xffffffffL stops a negative state from sign-extending over the upper half, e.g. upper
        // -1 and state 5 give 0xFFFFFFFF00000005.
        return (long) (Integer.rotateLeft(state, 15) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /** Produces one scrambled byte per input byte. */
    public byte[] scrambleBytes(byte[] bytes, int key) {
        // key and seed enter only through key ^ seed, so any key/seed pair with the same xor
        // yields the same output bytes.
        int swapped = Integer.reverseBytes(key ^ seed);
        int state = 126816750;
        int mix = swapped ^ 0x78f11ee;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        // Output length equals the capped count: 0 for null, and at most 32 however many bytes are
        // passed.
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = bytes[idx];
            // Bytes are signed, so 0xFF enters as -1; state builds on its previous value, so each
            // output byte depends on every earlier input byte as well as the current one.
            state += mix + value + value * state;
            // folded starts at zero, so the first round sets it to state; each round parses as
            // folded ^= (folded + state) ^ (folded * state).
            int folded = mix ^ mix;
            for (int round = 0; round < 3; round++) {
                folded ^= folded + state ^ folded * state;
            }
            // mix becomes state shifted right, unsigned, by its own low five bits; a zero shift
            // leaves mix equal to state.
            mix = state >>> (state & 0x1f);
            // Parses as folded ^ (rotated state + mix), and the byte cast keeps only the low 8
            // bits.
            out[idx] = (byte) (folded ^ Integer.rotateLeft(state, 22) + mix);
        }
        return out;
    }

    /** Mixes two ints with the seed. */
    public int mixPair(int a, int b) {
        // a and b first meet through their xor with the seed, but a also enters on its own in
        // delta below.
        int mixed = b ^ a ^ seed;
        int scaled = (Integer.reverse(mixed) ^ 0x78f12c5) * mixed;
        int doubled = scaled + scaled;
        int state = 126816965 - (doubled ^ mixed);
        // Parses as mixed - ((a | doubled) ^ (doubled & 0x24d)).
        int delta = mixed - ((a | doubled) ^ doubled & 0x24d);
        int acc = seed;
        int result;
        // The signed test on wrapped sums chooses the path: the first branch folds state with its
        // byte-swapped form before building the result, while the second leaves state alone and
        // shifts delta by its own low five bits.
        if (delta + acc >= state) {
            state ^= Integer.reverseBytes(state);
            result = doubled + state - delta * state;
        } else {
            result = doubled ^ (Integer.reverse(acc) ^ state) - (delta << (delta & 0x1f));
        }
        // Parses as (rotateLeft(state, 20) - result) ^ delta, since - binds tighter than ^.
        return Integer.rotateLeft(state, 20) - result ^ delta;
    }

    /** Produces one transformed byte per input byte. */
    public byte[] transformBytes(byte[] bytes, int p) {
        // p enters only through acc, which is carried from byte to byte; seed also appears again
        // in the per-byte state update.
        int acc = p ^ seed;
        int swapped = Integer.reverseBytes(acc);
        int state = 126816510;
        int mix = swapped ^ 0x78f10fe;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        // Output length equals the capped count, 0 for a null array and at most 32.
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = bytes[idx];
            int tries = 3;
            // tries-- > 0 runs the body three times; each pass stirs either mix or acc, chosen by
            // a signed comparison of acc ^ mix against 6.
            while (tries-- > 0) {
                if ((acc ^ mix) < 6) {
                    mix ^= Integer.rotateRight(state, mix & 0x1f);
                } else {
                    acc = acc ^ state ^ mix * state;
                }
            }
            // Parses as state ^= ((mix + seed) * 483) - (state - seed).
            state ^= (mix + seed) * 483 - (state - seed);
            // highestOneBit(state) ^ state clears the top set bit of state, e.g. 0b1011 becomes
            // 0b0011.
            int folded = (mix ^ Integer.rotateRight(acc, state & 0x1f) - mix * mix) + (Integer.highestOneBit(state) ^ state);
            mix = folded - (Integer.bitCount(acc) ^ folded ^ (Integer.bitCount(folded) ^ state));
            // Only the low 8 bits of the mixed word survive the byte cast.
            out[idx] = (byte) (Integer.rotateLeft(state, 13) ^ acc ^ mix);
        }
        return out;
    }

    /** Generates up to 64 longs from the count and the seed. */
    public List<Long> generateLongs(int count) {
        // count is mixed into acc as well as bounding the loop, so it shapes the values and not
        // only how many are produced.
        int acc = seed ^ count;
        int bits = Integer.bitCount(acc);
        int state = 126816475;
        int mix = bits ^ 0x78f10db;
        List<Long> out = new ArrayList<>();
        // Negative counts give an empty list and counts above 64 give exactly 64 values, e.g. -3
        // gives 0 and 100 gives 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // state - (state + idx) wraps to -idx, so step starts at 0, -1, -2, ... for successive
            // indexes.
            int step = state - (state + idx);
            int masked = (acc | step) ^ step & 0xc4;
            // Parses as ((mix | step) ^ (mix & 0x3d2)) & 3: branch 0 rewrites mix, 1 scales
            // masked, and 2 or 3 adds a rotation to step.
            int branch = ((mix | step) ^ mix & 0x3d2) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    step += Integer.rotateRight(masked, seed & 0x1f) ^ (Integer.bitCount(idx) ^ mix);
                } else {
                    masked -= masked * mix;
                }
            } else {
                mix = masked >> (idx & 0x1f);
            }
            int folded = mix ^ (Integer.reverse(mix) ^ mix) - (step + mix) * 757;
            // Xoring folded with its byte-swapped form makes each byte of state depend on two
            // bytes of folded.
            state = Integer.reverseBytes(folded) ^ folded;
            mix = (folded & 0x12f ^ (folded | masked)) - Integer.rotateLeft(masked, masked & 0x1f);
            int offset = state + idx;
            acc = offset - (seed + offset - Integer.rotateRight(offset, state & 0x1f));
            // Same packing as mixLongs: mixed words in the upper half, state unsigned in the lower
            // half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 12) ^ acc ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    /** Copies the map with keys of the form prefix + key + hex tag. */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> data, String prefix) {
        // The mixing words carry from entry to entry, so each key's tag depends on the entries
        // that came before it in the map's iteration order; the LinkedHashMap result follows that
        // order.
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int state = 126816767;
        int mix = swapped ^ 0x78f11ff;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty result; a null prefix is treated as the empty string.
        if (data == null) {
            return result;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : data.entrySet()) {
            // String.valueOf turns a null key into "null", so such a key is hashed and emitted as
            // that text.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int base = acc + (acc + state);
            int rounds = 4;
            do {
                // The test uses the wrapped 32-bit square of mix; the loop runs four times, with
                // rounds 4, 3, 2 and 1.
                if (mix * mix >= mix) {
                    state ^= (Integer.highestOneBit(seed) ^ mix) + (state << (hash & 0x1f));
                } else {
                    mix = (seed + mix) * 469 - (mix & 3 ^ (mix | rounds));
                }
            } while (--rounds > 0);
            int delta = base - state;
            mix = delta + (delta + seed + (delta + seed) * 993);
            if ((Integer.reverse(seed) ^ mix) <= mix) {
                // Parses as (mix + hash - (mix << (hash & 0x1f))) ^ (state - (seed + state)), and
                // the right side reduces to -seed.
                state = mix + hash - (mix << (hash & 0x1f)) ^ state - (seed + state);
            } else {
                base = (base + state) * 275 + (seed + mix);
            }
            // The key's hash feeds acc through a product with mix, so the tag depends on the
            // current key's text as well as on the state carried from earlier entries.
            acc = base - hash * mix;
            // Hex of the full 32-bit tag has 1 to 8 digits and no leading zeros, e.g. 255 gives
            // "ff" and -1 gives "ffffffff"; if two entries compose the same key the later put
            // replaces the earlier value, and a null value becomes "null".
            result.put(p + key + Integer.toHexString(Integer.rotateLeft(state, 19) + mix ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Copies the map with keys of the form prefix + key + hex tag. */
    public Map<String, String> rekeyMapHashed(Map<String, String> data, String prefix) {
        // Same shape as prefixMapKeysHashed but with different mixing steps; the tags carry state
        // across entries in the map's iteration order.
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 126816845;
        int mix = reversed ^ 0x78f124d;
        Map<String, String> result = new LinkedHashMap<>();
        if (data == null) {
            return result;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // state is multiplied by the key's hash, so a key whose hashCode is 0, such as the
            // empty string, resets state to mix * mix.
            state = state * hash + mix * mix;
            int shift = mix & 0x1f;
            int step = acc - (state >>> shift ^ ((mix | state) ^ mix & 0x286));
            mix -= Integer.rotateRight(state, shift);
            // The branch is the low two bits of bitCount(step) ^ state; 0 and 2 rewrite mix from
            // state, 1 adjusts step, and 3 subtracts a shifted step from mix.
            int branch = (Integer.bitCount(step) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix -= step << (mix & 0x1f);
                    } else {
                        mix = Integer.rotateRight(state, state & 0x1f) + ((step | step) ^ step & 0x6b);
                    }
                } else {
                    step -= seed + step + (Integer.reverse(state) ^ mix);
                }
            } else {
                mix ^= Integer.bitCount(hash) ^ step ^ (mix + state) * 673;
            }
            // acc takes (step ^ mix) - (state - step), so all three words feed the tag built next.
            acc = (step ^ mix) - (state - step);
            // Tag hex has 1 to 8 digits; keys that collide after tagging keep the later value.
            result.put(p + key + Integer.toHexString(Integer.rotateLeft(state, 12) + mix ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Mixes an int with the seed. */
    public int mixInt(int value) {
        // Single pass with no loop over data; value enters through mixed, then through the shift
        // in one branch, the product in folded and the final rounds.
        int mixed = seed ^ value;
        int bits = Integer.bitCount(mixed);
        int state = 126816360;
        int mix = mixed ^ (bits ^ 0x78f1068);
        int acc = seed;
        int step = ((mix | acc) ^ mix & 0x28c) - (126816360 + acc) * 521 + ((0x78f1068 | acc) ^ 0x48);
        // acc equals seed here, so this branch depends only on the seed and a fixed seed always
        // takes the same path; branch 1 leaves state and step unchanged.
        int branch = Integer.rotateLeft(126816360, acc & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                state = 0x78f1068 ^ 126816360 * step;
            }
        } else {
            // >> is arithmetic, so a negative mix stays negative after the shift by the value's
            // low five bits.
            step += (mix >> (value & 0x1f)) - (step + mix) * 557;
        }
        int folded = mix - (step * value - (seed ^ mix));
        for (int round = 0; round < 2; round++) {
            // Parses as state += seed ^ folded ^ (state - value), since - binds tighter than ^;
            // two rounds apply it, each using the updated state.
            state += seed ^ folded ^ state - value;
            step -= state - state;
        }
        // Result combines a 26-bit rotation of state with step and folded.
        return Integer.rotateLeft(state, 26) ^ step ^ folded;
    }

    /** Generates up to 64 longs from the length and the seed. */
    public List<Long> generateLongSequence(int length) {
        // length is mixed into acc as well as bounding the count; e.g. length 10 gives ten longs,
        // while 0 or a negative length gives an empty list.
        int acc = seed ^ length;
        int swapped = Integer.reverseBytes(acc);
        int state = 126817147;
        int mix = swapped ^ 0x78f137b;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, length));
        for (int idx = 0; idx < limit; idx++) {
            mix += Integer.rotateRight(state, seed & 0x1f) ^ acc - mix;
            // The unsigned shift amount is idx & 0x1f, so from index 32 onward the shift amounts
            // repeat 0, 1, 2, ...
            int product = seed * acc - (mix >>> (idx & 0x1f));
            int folded = product ^ acc;
            // Parses as product ^ (folded + folded).
            state = product ^ folded + folded;
            int shift = mix & 0x1f;
            int rotated = acc + Integer.rotateLeft(state, shift);
            acc = rotated + (state - mix ^ rotated >> (rotated & 0x1f));
            // The signed comparison picks between trimming state by its own rotation and re-keying
            // acc, or setting mix to -state, since mix -= mix + state leaves exactly -state.
            if ((Integer.reverse(state) ^ acc) <= state) {
                state -= Integer.rotateRight(state, shift);
                acc += (seed | acc) ^ acc & 0x3dc;
            } else {
                mix -= mix + state;
            }
            // Same packing scheme: mixed words in the upper 32 bits, state unsigned in the lower
            // 32.
            result.add(Long.valueOf((long) (Integer.rotateLeft(state, 27) - mix ^ acc) << 32 ^ state & 0xffffffffL));
        }
        return result;
    }

    /** Hashes an int, first passing it through {@link HashMixer6}. */
    public int hashInt(int value) {
        // A new HashMixer6 is made on each call, and its mixTail result, not value itself, feeds
        // every later step.
        int tail = new HashMixer6().mixTail(value);
        int mixed = seed ^ tail;
        int reversed = Integer.reverse(mixed) ^ 0x78f1072;
        int shift = tail & 0x1f;
        // 126816370 >> shift is an arithmetic shift of a positive constant, so it drops toward
        // zero as the low five bits of tail grow.
        int sum = mixed + ((126816370 >> shift) + (reversed + tail) * 643);
        int base = sum - ((0x78f1072 | sum) ^ 0x50);
        // Parses as 0x78f1072 ^ (base + reversed - (base + 126816370) * 47).
        int step = 0x78f1072 ^ base + reversed - (base + 126816370) * 47;
        int folded = base - (Integer.reverse(base) ^ base);
        Integer.rotateLeft(reversed, seed & 0x1f);
        Integer.rotateRight(step, shift);
        for (int round = 0; round < 4; round++) {
            folded ^= step ^ reversed;
        }
        int mixShift = reversed & 0x1f;
        // For step <= 0, or mixShift 0, step >> mixShift >= step holds and the first branch runs;
        // a positive step shifted by 1..31 shrinks, e.g. step 8 with mixShift 2 gives 2 < 8, so
        // the second branch runs.
        if (step >> mixShift >= step) {
            // Parses as step ^ (step - tail - rotateRight(step, step & 0x1f)) ^ (folded - tail).
            step = step ^ step - tail - Integer.rotateRight(step, step & 0x1f) ^ folded - tail;
        } else {
            folded += folded + reversed + (folded + folded) * 537;
        }
        int offset = Integer.rotateLeft(reversed, mixShift) - (step - reversed);
        // Parses as folded ^ (rotateLeft(step, 11) - offset).
        return folded ^ Integer.rotateLeft(step, 11) - offset;
    }

    /** Finalizes an int against the seed. */
    public int finalizeInt(int v) {
        int acc = seed ^ v;
        // Parses as Integer.reverse(acc) ^ 0x78f1217 ^ (126816791 - seed).
        int mix = Integer.reverse(acc) ^ 0x78f1217 ^ 126816791 - seed;
        int state = 0;
        int rounds = 2;
        // The do-while runs twice; state starts at zero, so the first pass xors mix into acc and
        // sets state to mix * 539.
        do {
            acc ^= state ^ mix;
            state ^= (state + mix) * 539;
        } while (--rounds > 0);
        // Parses as state - (state ^ seed ^ (state << (seed & 0x1f))).
        int step = state - (state ^ seed ^ state << (seed & 0x1f));
        int result;
        // acc - v != v is the wrapped test acc != 2 * v; e.g. for v = 3 the second branch runs
        // only when acc is 6.
        if (acc - v != v) {
            step ^= Integer.rotateRight(mix, mix & 0x1f) ^ (Integer.highestOneBit(seed) ^ step);
            result = acc - ((mix + acc) * 383 ^ seed * step);
        } else {
            result = (acc & 0x100 ^ (seed | acc)) + (step << (seed & 0x1f));
        }
        // Parses as (seed | result) ^ (result & 0x261) ^ (result ^ bitCount(step)) ^
        // (rotateLeft(step, 23) - mix).
        return (seed | result) ^ result & 0x261 ^ (result ^ Integer.bitCount(step)) ^ Integer.rotateLeft(step, 23) - mix;
    }

    /** Folds a long array, read from the end, into one long. */
    public long foldLongs(long[] longs) {
        // Elements are read from the last of the first 32 back to the first, as in mixLongs, but
        // with a different per-element mix.
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int state = 126816943;
        int mix = swapped ^ 0x78f12af;
        int count;
        if (longs == null) {
            count = 0;
        } else {
            count = Math.min(longs.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            long value = longs[count - 1 - idx];
            // Folds the high and low halves together, e.g. 0x0000000100000002 gives 3.
            int folded = (int) (value ^ value >>> 32);
            int rounds = 4;
            // Runs four times, and the body sees rounds as 3, 2, 1, 0 because the decrement
            // happens in the test.
            while (rounds-- > 0) {
                // acc is xored with an expression that starts with acc, so the update leaves acc
                // equal to mix ^ (state * previous acc).
                acc ^= acc ^ mix ^ state * acc;
                mix = Integer.rotateRight(state, mix & 0x1f) - Integer.rotateRight(state, rounds & 0x1f);
            }
            state = (state ^ (mix + mix) * 607 + (Integer.reverseBytes(state) ^ state)) - ((acc | mix) ^ acc & 0x265);
            int rotated = acc + Integer.rotateRight(acc, seed & 0x1f);
            mix ^= (mix + rotated) * 833 ^ (mix ^ rotated);
            // The first branch runs when the wrapped product is zero or negative; only that branch
            // moves state, while both feed folded into acc.
            if ((rotated + mix) * 311 < 1) {
                state -= mix - folded;
                acc = rotated ^ (Integer.reverse(rotated) ^ mix) + (folded + rotated) * 943;
            } else {
                acc = ((mix | state) ^ mix & 0x373) + (rotated + folded);
            }
        }
        // Packing as in mixLongs; a null or empty array returns the packing of the initial words.
        return (long) (Integer.rotateLeft(state, 3) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /** Groups the ints, read from the end, into 14 sorted buckets. */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] ints) {
        // The TreeMap keeps buckets in ascending key order, and elements are taken from the last
        // of the first 32 back to the first, e.g. {1, 2, 3} is processed as 3, 2, 1.
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 126816429;
        int mix = bits ^ 0x78f10ad;
        int count;
        if (ints == null) {
            count = 0;
        } else {
            count = Math.min(ints.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = ints[count - 1 - idx];
            int sum = acc + state;
            // The branch is the low two bits of acc + state: 0 and 1 rewrite state, while 2 and 3
            // rewrite acc.
            int branch = sum & 3;
            int rounds = 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state += seed * state + ((mix | state) ^ state & 0x200);
                        } else {
                            acc = (acc + mix) * 465 + (mix ^ Integer.reverseBytes(mix));
                        }
                    } else {
                        acc ^= (mix ^ Integer.bitCount(value)) - sum * 913;
                    }
                } else {
                    state ^= sum - acc * acc;
                }
            } else {
                // >> is arithmetic, so a negative acc gives a negative state here.
                state = acc >> (acc & 0x1f);
            }
            int rotated = Integer.rotateLeft(acc, state & 0x1f);
            // Runs three times; each pass re-keys acc from rotated and state, then adds an
            // unsigned shift of acc into state.
            do {
                acc = (acc & 0x3e1 ^ (acc | rotated)) + (Integer.reverse(rotated) ^ state);
                state += acc >>> (seed & 0x1f);
            } while (--rounds > 0);
            // Parses as acc ^ (acc + state + (rotated + seed)) ^ (seed + state).
            acc = acc ^ acc + state + (rotated + seed) ^ seed + state;
            // The element's value enters mix here, so the bucket chosen next depends on it.
            mix = rotated - (state + value);
            // Clearing the sign bit keeps the bucket in 0..13; e.g. an all-ones value gives
            // 0x7fffffff % 14 = 1.
            int bucket = ((Integer.rotateLeft(state, 19) - mix ^ acc) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stored values are xored with the mix used for the bucket, not the raw ints.
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /** Copies the map with keys of the form prefix + key + hex tag. */
    public Map<String, String> rekeyMapChained(Map<String, String> data, String prefix) {
        // Tags depend on the state carried across entries in the map's iteration order, and the
        // result keeps that order.
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int state = 126817101;
        int mix = swapped ^ 0x78f134d;
        Map<String, String> result = new LinkedHashMap<>();
        if (data == null) {
            return result;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // mix is shifted unsigned by its own low five bits, then compared signed with state.
            if (mix >>> (mix & 0x1f) < state) {
                // (acc & 0x2bb) ^ acc equals acc with the bits of 0x2bb cleared, and state - state
                // is zero, so this only clears those bits.
                acc = acc & 0x2bb ^ (acc | acc) ^ state - state;
                int shift = acc & 0x1f;
                // Adds state shifted right arithmetically and state shifted left by the same 0..31
                // amount.
                mix ^= (state >> shift) + (state << shift);
            } else {
                // Parses as acc -= 0 ^ (acc + hash), which leaves acc equal to -hash.
                acc -= state - state ^ acc + hash;
            }
            int step = mix + (((mix | state) ^ mix & 0x1f5) + (mix + mix) * 853);
            int next = state + (step + step);
            mix = step ^ (hash ^ acc ^ ((acc | hash) ^ acc & 0x3e4));
            // Parses as next - ((next >>> (seed & 0x1f)) - (bitCount(mix) ^ mix)).
            state = next - ((next >>> (seed & 0x1f)) - (Integer.bitCount(mix) ^ mix));
            // Tag hex has 1 to 8 digits, and colliding keys keep the later value.
            result.put(p + key + Integer.toHexString(Integer.rotateLeft(state, 28) ^ acc ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Produces one mixed byte per input byte. */
    public byte[] xorBytes(byte[] bytes, int p) {
        // p and seed are combined in acc, and seed also enters the per-byte updates below.
        int acc = p ^ seed;
        int bits = Integer.bitCount(acc);
        int state = 126816880;
        int mix = bits ^ 0x78f1270;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = bytes[idx];
            // value is a signed byte, so 0x80 enters as -128.
            int scaled = acc - state * value;
            // Parses as ((mix | state) ^ (mix & 0x18a)) - (seed + scaled).
            state ^= ((mix | state) ^ mix & 0x18a) - (seed + scaled);
            // mix - mix binds before ^ and is zero, so acc becomes scaled ^ rotateLeft(mix, mix &
            // 0x1f).
            acc = scaled ^ (Integer.rotateLeft(mix, mix & 0x1f) ^ mix - mix);
            int step = mix - Integer.rotateRight(state, state & 0x1f);
            Integer.highestOneBit(value);
            for (int round = 0; round < 3; round++) {
                // Parses as step += (state >>> (acc & 0x1f)) ^ ((acc | step) ^ (acc & 0x270)); acc
                // and state stay fixed during the three rounds.
                step += state >>> (acc & 0x1f) ^ ((acc | step) ^ acc & 0x270);
            }
            // Branch 0 subtracts from acc, 1 xors a shifted step into acc, and 2 or 3 xors into
            // state.
            int branch = (seed ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= Integer.bitCount(state) ^ acc;
                } else {
                    acc ^= (step << (acc & 0x1f)) + (Integer.bitCount(value) ^ step);
                }
            } else {
                acc -= ((state | state) ^ state & 0x1ae) - (state + state);
            }
            mix = step ^ (seed ^ state);
            // Parses as (rotateLeft(state, 11) - mix) ^ acc, with only the low 8 bits kept.
            out[idx] = (byte) (Integer.rotateLeft(state, 11) - mix ^ acc);
        }
        return out;
    }

    /** Counts trimmed strings, each suffixed with a hex tag from the mixing state. */
    public Map<String, Integer> tallyTrimmedStrings(String[] strs) {
        // Same tally scheme as tallyStrings: trimmed text plus a 0..1f hex tag taken from mixing
        // words that advance once per position.
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int state = 126816866;
        int mix = swapped ^ 0x78f1262;
        int count = strs == null ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String str = strs[idx];
            if (str != null) {
                str.hashCode();
            }
            // step is state * (seed + 1) in wrapped arithmetic.
            int step = state + seed * state;
            for (int round = 0; round < 3; round++) {
                // Each of the three rounds either adjusts mix, when step * acc equals it exactly,
                // or re-keys acc from that product.
                int product = step * acc;
                if (product == mix) {
                    mix -= ((step | step) ^ step & 0x289) - ((acc | step) ^ acc & 0x5a);
                } else {
                    acc = product + (acc & 0x183 ^ (acc | step));
                }
            }
            // step is shifted by its own low five bits, then compared signed with mix.
            if (step << (step & 0x1f) <= mix) {
                int rotated = Integer.rotateRight(mix, mix & 0x1f);
                acc ^= rotated ^ (mix + seed) * 431;
                mix += acc >>> (seed & 0x1f);
            } else {
                step ^= acc * mix;
            }
            int shift = step & 0x1f;
            mix ^= step * mix - Integer.rotateRight(mix, shift);
            state = step + Integer.rotateLeft(mix, shift);
            String raw = strs[idx];
            // A null element becomes the empty string plus its tag, so nulls are counted too.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 17) ^ acc ^ mix) & 0x1f);
            Integer previous = counts.get(key);
            // New keys start at 1 and repeats are incremented; LinkedHashMap keeps first-insertion
            // order.
            int tally = 1;
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            counts.put(key, tally);
        }
        return counts;
    }

    /** Maps each int to a mixed int. */
    public int[] mapInts(int[] ints) {
        // Output length equals the capped count, 0 for null and at most 32.
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int state = 126817077;
        int mix = swapped ^ 0x78f1335;
        int count;
        if (ints == null) {
            count = 0;
        } else {
            count = Math.min(ints.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = ints[idx];
            int rounds = 3;
            do {
                // seed * acc wraps, so large factors can give a negative product that passes the <
                // 4 test.
                if (seed * acc < 4) {
                    acc = mix * mix;
                } else {
                    mix -= Integer.highestOneBit(mix) ^ acc;
                }
            } while (--rounds > 0);
            int sum = state + acc;
            // Parses as 3 & (sum * 213); since 213 leaves remainder 1 when divided by 4, this
            // equals sum & 3, and branches 2 and 3 both xor sum into acc.
            int branch = 3 & sum * 213;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= sum;
                } else {
                    acc = sum * 791;
                }
            } else {
                mix -= (value + mix) * 145;
            }
            // doubled is 2 * state - seed, wrapped.
            int doubled = state + (state - seed);
            int shifted = doubled + (doubled >> (acc & 0x1f));
            // Parses as shifted + (((mix | acc) ^ (mix & 0x1d2)) - (shifted - mix)).
            state = shifted + (((mix | acc) ^ mix & 0x1d2) - (shifted - mix));
            mix += seed + mix - ((acc | state) ^ acc & 0x1a8);
            // Parses as (rotateLeft(state, 26) - mix) ^ acc; the input value enters only through
            // branch 0 above.
            out[idx] = Integer.rotateLeft(state, 26) - mix ^ acc;
        }
        return out;
    }

    /** Scrambles an int against the seed. */
    public int scrambleInt(int v) {
        // Single pass; v enters through acc and again through the subtractions in step and result.
        int acc = seed ^ v;
        int reversed = Integer.reverse(acc);
        int state = 126816963;
        int mix = reversed ^ 0x78f12c3;
        int step;
        // The signed comparison on the wrapped sum chooses the path; the first branch replaces
        // state with mix >>> 3, which lies in 0..536870911.
        if (acc + mix <= 126816963) {
            state = mix >>> 3;
            step = acc - (acc >> (mix & 0x1f));
        } else {
            step = acc + (126816963 - v);
        }
        // Parses as mix ^ ((mix << (step & 0x1f)) + (step ^ seed)).
        int folded = mix ^ (mix << (step & 0x1f)) + (step ^ seed);
        int rounds = 2;
        // Runs twice, adding 2 * folded each time, so state grows by 4 * folded with wrap-around.
        do {
            state += folded + folded;
        } while (--rounds > 0);
        int result = folded + (state - v);
        // Parses as (result >>> (result & 0x1f)) ^ (rotateLeft(state, 25) - result).
        return result >>> (result & 0x1f) ^ Integer.rotateLeft(state, 25) - result;
    }

    /** Splits the reversed string into chunks at state-chosen positions. */
    public List<String> chunkWords(String str) {
        // Each char, read from the end, is appended to the current chunk, and the chunk closes
        // when two low bits of the mixed words are zero; joining the chunks gives the read chars
        // in reverse, e.g. "abc" yields pieces of "cba".
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 126817025;
        int mix = bits ^ 0x78f1301;
        String src = str == null ? "" : str;
        // A null or empty string returns an empty list; for a 70-char string only indexes 63 down
        // to 0 are read.
        int limit = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // Works on UTF-16 code units, so a chunk boundary can fall between the two halves of a
            // surrogate pair.
            char ch = src.charAt(limit - 1 - idx);
            state = state + mix - (mix + ch) * 595;
            int rotated = Integer.rotateRight(mix, acc & 0x1f);
            int shift = state & 0x1f;
            acc = acc - (rotated + (state << shift)) - (seed + state ^ Integer.rotateLeft(state, shift));
            int rounds = 4;
            // Runs four times; each pass either re-keys acc or adjusts mix, chosen by a signed
            // test of acc shifted by state's low five bits.
            do {
                if (acc << shift <= state) {
                    acc -= (seed + mix) * 451 ^ ((acc | mix) ^ acc & 0x3a2);
                } else {
                    mix -= ((mix | acc) ^ mix & 0x118) - (acc ^ mix);
                }
            } while (--rounds > 0);
            // Two rounds: when the unsigned shift of state equals acc, mix is stirred, and
            // otherwise state is lowered by a rotation of mix.
            for (int round = 0; round < 2; round++) {
                if (state >>> (seed & 0x1f) == acc) {
                    mix += (seed | mix) ^ mix & 0x25 ^ (mix + acc) * 327;
                } else {
                    state -= Integer.rotateRight(mix, mix & 0x1f);
                }
            }
            buf = buf.append(ch);
            // Parses as ((rotateLeft(state, 30) + mix) ^ acc) & 3, so a chunk ends when both low
            // bits are zero.
            if (((Integer.rotateLeft(state, 30) + mix ^ acc) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // The trailing partial chunk is kept, so no char read is dropped.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /** Encodes the reversed string into printable characters (32..95). */
    public String encodeChars(String str) {
        // One output char per char read, taken from the end of the first 64; each lies in ' ' (32)
        // to '_' (95).
        int bits = Integer.bitCount(seed);
        int state = 126816982;
        int mix = bits ^ 0x78f12d6;
        String src = str == null ? "" : str;
        int limit = Math.min(src.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = src.charAt(limit - 1 - idx);
            int step = (mix + mix) * 747 ^ (seed ^ state);
            // Parses as (mix ^ ((step + step) * 443)) * ch, so a NUL char sets mix to zero here.
            mix = (mix ^ (step + step) * 443) * ch;
            int sum = state + mix;
            for (int round = 0; round < 3; round++) {
                step = (seed + state) * 187;
            }
            // The branch mixes the lowest set bit of the char with mix; branch 0 xors into state,
            // 1 and 2 rewrite step, and 3 adds to mix.
            int branch = (Integer.lowestOneBit(ch) ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state += Integer.reverseBytes(ch) ^ state;
                        } else {
                            mix += (state + state) * 483;
                        }
                    } else {
                        step = step + state - (ch + mix) * 819;
                    }
                } else {
                    step = step * seed + sum * 153;
                }
            } else {
                state ^= (step + state) * 619 + (Integer.lowestOneBit(ch) ^ state);
            }
            // Masking to 6 bits and adding 32 maps 0..63 onto 32..95, e.g. 33 becomes 'A'.
            buf.append((char) (((Integer.rotateLeft(state, 25) ^ step ^ mix) & 0x3f) + 32));
        }
        return buf.toString();
    }

    /** Splits the string into chunks at state-chosen positions. */
    public List<String> splitChunks(String str) {
        // Reads chars front to back and closes a chunk when bit 1 of the mixed words is zero;
        // joined chunks equal the first 64 chars in order.
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 126816676;
        int mix = bits ^ 0x78f11a4;
        String src = str == null ? "" : str;
        int limit = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = src.charAt(idx);
            int branch = acc - acc & 3;
            int step;
            if (branch != 0) {
                if (branch != 1) {
                    step = mix - ((state + acc) * 627 + (mix - ch));
                } else {
                    step = mix ^ Integer.rotateRight(mix, mix & 0x1f);
                }
            } else {
                step = mix + (mix + ch);
            }
            for (int round = 0; round < 3; round++) {
                // Each of the three rounds compares a rotation of state with 28 exactly; otherwise
                // acc is rewritten from seed, since step ^ step is zero.
                if (Integer.rotateLeft(state, step & 0x1f) == 28) {
                    state -= step ^ state;
                } else {
                    acc -= seed + acc - (step ^ step);
                }
            }
            int shift = state & 0x1f;
            int shifted = step + (state << shift);
            // Equals shifted * (1 - state) in wrapped arithmetic.
            mix = shifted - state * shifted;
            // Parses as reverseBytes(acc + (shifted >>> shift)) ^ mix ^ (mix * ch).
            acc = Integer.reverseBytes(acc + (shifted >>> shift)) ^ mix ^ mix * ch;
            buf = buf.append(ch);
            // A chunk ends when bit 1 of ((rotateLeft(state, 16) - mix) ^ acc) is clear.
            if (((Integer.rotateLeft(state, 16) - mix ^ acc) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // The trailing partial chunk is kept.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /** Hashes a string with an extra int. */
    public int hashStringWithSeed(String str, int v) {
        // v and seed meet in acc; a null or empty string skips the loop and returns the mix of
        // these initial words.
        int acc = v ^ seed;
        int mix = Integer.reverseBytes(acc) ^ 0x78f1383;
        String src = str == null ? "" : str;
        int limit = Math.min(src.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = src.charAt(idx);
            // Equals mix * (1 - ch) in wrapped arithmetic.
            int step = mix - mix * ch;
            for (int round = 0; round < 4; round++) {
                // Four rounds of step = (step - (step + ch) * 35) ^ acc, with acc fixed during the
                // loop.
                step = step - (step + ch) * 35 ^ acc;
            }
            int rotated = acc ^ Integer.rotateLeft(acc, step & 0x1f);
            // Parses as rotated ^ ((rotated | 0x78f1383) ^ (rotated & 0x2fb)).
            acc = rotated ^ ((rotated | 0x78f1383) ^ rotated & 0x2fb);
            // The test depends only on the seed, so for a fixed seed every char takes the same arm
            // of this conditional.
            mix = step + ((0x78f1383 ^ seed) < 30 ? Integer.bitCount(126817155) ^ acc : seed ^ acc ^ 0x417b9116);
        }
        return Integer.rotateLeft(126817155, 19) ^ acc ^ mix;
    }

    /** Encodes the string into printable characters (32..95). */
    public String encodeString(String str) {
        // One output char per input char, front to back, up to 64, each in 32..95.
        int bits = Integer.bitCount(seed);
        int state = 126816517;
        int mix = bits ^ 0x78f1105;
        String src = str == null ? "" : str;
        int limit = Math.min(src.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = src.charAt(idx);
            int rotated = Integer.rotateLeft(state, ch & 0x1f);
            // The two mix terms cancel, so step starts each char as bitCount(seed).
            int step = mix ^ (Integer.bitCount(seed) ^ mix);
            int result;
            // ch is never negative, so state - ch <= state fails only when the subtraction wraps,
            // e.g. state = Integer.MIN_VALUE and ch = 'a'.
            if (state - ch <= state) {
                step = (step + state) * 325;
                result = rotated + (step << (rotated & 0x1f) ^ step - seed);
            } else {
                result = rotated - ((seed | state) ^ state & 0x1ae ^ (state ^ seed));
            }
            int low = step ^ Integer.lowestOneBit(seed);
            // Parses as (low - (result + seed)) ^ ((state + result) * 649).
            mix = low - (result + seed) ^ (state + result) * 649;
            // result ^ result is zero, so state becomes -seed * result.
            state = (result ^ result) - seed * result;
            // Parses as ((rotateLeft(state, 10) + mix) ^ result) & 0x3f, then shifted into 32..95.
            buf.append((char) (((Integer.rotateLeft(state, 10) + mix ^ result) & 0x3f) + 32));
        }
        return buf.toString();
    }

    /** Splits the reversed string into chunks at state-chosen positions. */
    public String[] splitToArray(String str) {
        // Chars are read from the end of the first 64, and a chunk closes when bit 0 of the mixed
        // words is zero; the list becomes an array of exactly its size.
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int state = 126817217;
        int mix = swapped ^ 0x78f13c1;
        String src = str == null ? "" : str;
        int limit = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = src.charAt(limit - 1 - idx);
            int rounds = 2;
            do {
                // The do-while runs twice, with rounds 2 then 1, and the exact equality test picks
                // which word is updated.
                if (((mix | rounds) ^ mix & 0x189) == state) {
                    acc ^= seed + state - (acc + mix) * 701;
                } else {
                    mix -= (state + rounds) * 259 - Integer.rotateRight(acc, acc & 0x1f);
                }
            } while (--rounds > 0);
            state ^= (seed + acc) * 585;
            int step = mix - (acc + mix) * 305;
            int folded = step - (Integer.reverse(state) ^ step);
            // (acc & 0x2ed) ^ acc equals acc with the bits of 0x2ed cleared.
            acc = acc & 0x2ed ^ (acc | acc);
            // Parses as folded + ((folded - ch) ^ rotateLeft(acc, folded & 0x1f)).
            mix = folded + (folded - ch ^ Integer.rotateLeft(acc, folded & 0x1f));
            buf = buf.append(ch);
            // A chunk ends when the lowest bit of the mixed words is zero.
            if (((Integer.rotateLeft(state, 26) ^ acc ^ mix) & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // The trailing partial chunk is kept.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Combines two ints with the seed. */
    public int combineInts(int a, int b) {
        // a and b first meet through their xor with the seed; a also enters later in delta.
        int mixed = b ^ a ^ seed;
        int swapped = Integer.reverseBytes(mixed) ^ 0x78f10ed;
        int keyed = 0x78f10ed ^ (seed ^ mixed);
        // Parses as mixed ^ (swapped ^ (swapped & 0x3b6) ^ swapped * swapped), since swapped |
        // swapped is swapped.
        int folded = mixed ^ ((swapped | swapped) ^ swapped & 0x3b6 ^ swapped * swapped);
        int rotated = Integer.rotateLeft(folded, keyed & 0x1f) - (keyed ^ keyed);
        int rounds = 4;
        // Runs four times; rotated is reduced by its own rotation, then feeds swapped.
        while (rounds-- > 0) {
            rotated -= Integer.rotateRight(rotated, seed & 0x1f);
            // Parses as swapped += (swapped + folded) ^ (rotated + folded).
            swapped += swapped + folded ^ rotated + folded;
        }
        int delta = swapped - a;
        int sum = folded + delta;
        // Parses as (rotateLeft(rotated, 21) - delta) ^ (folded - (sum ^ sum)), and sum ^ sum is
        // zero.
        return Integer.rotateLeft(rotated, 21) - delta ^ folded - (sum ^ sum);
    }

    /** Splits the string into chunks at state-chosen positions. */
    public List<String> splitTokens(String str) {
        // Reads chars front to back and closes a chunk when bits 0 and 2 of the mixed words are
        // both zero; joined chunks equal the first 64 chars.
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 126817019;
        int mix = reversed ^ 0x78f12fb;
        String src = str == null ? "" : str;
        int limit = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = src.charAt(idx);
            for (int round = 0; round < 3; round++) {
                // Parses as state = (((state + ((state + mix) ^ (acc * acc))) | acc) ^ (acc &
                // 0x174)) + (acc >>> (mix & 0x1f)).
                state = ((state + (state + mix ^ acc * acc) | acc) ^ acc & 0x174) + (acc >>> (mix & 0x1f));
            }
            int step = state - (acc + mix) * 9;
            // Parses as acc ^= (step | ch) ^ (step & 0x3a4), the only place the char enters.
            acc ^= (step | ch) ^ step & 0x3a4;
            state = step - ((Integer.bitCount(step) ^ acc) + (seed + mix));
            buf = buf.append(ch);
            // Masking with 5 tests bits 0 and 2 together; both must be clear to close the chunk.
            if (((Integer.rotateLeft(state, 11) + mix ^ acc) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // The trailing partial chunk is kept.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /** Scales each double by a factor derived from the mixing state. */
    public double[] scaleDoubles(double[] values) {
        // Each value is multiplied by a positive factor, so signs and zeros are kept and NaN and
        // infinities pass through; output length equals the capped count.
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 126816395;
        int mix = bits ^ 0x78f108b;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Takes the low 32 bits of the IEEE-754 pattern; for 1.0 they are all zero, so
            // highestOneBit later adds nothing.
            int lowBits = (int) Double.doubleToLongBits(values[idx]);
            int rotated = Integer.rotateRight(state, acc & 0x1f);
            int step = acc + (rotated + mix * seed);
            // Parses as ((mix | state) ^ (mix & 0x12d)) & 3; branch 1 changes mix, 2 and 3 xor
            // into step.
            int branch = ((mix | state) ^ mix & 0x12d) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    step ^= (mix + state) * 257;
                } else {
                    mix += (seed + state) * 695 - (Integer.reverseBytes(state) ^ step);
                }
            } else {
                step += state - state;
            }
            acc = state << (step & 0x1f);
            mix ^= acc * state;
            int shifted = mix >>> (mix & 0x1f);
            // The input's bits reach state through their highest set bit only.
            state = (state ^ Integer.highestOneBit(lowBits)) + shifted;
            // The multiplier (x & 0x7f) + 1.0 is 1..128 and the divisor |mix| + 1.0 is at least 1;
            // casting to double before Math.abs keeps Integer.MIN_VALUE positive. E.g. value 2.0,
            // masked 7 and mix -3 give 2.0 * 8 / 4 = 4.0.
            out[idx] = values[idx] * (((Integer.rotateLeft(state, 26) + mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Scales each double by a factor derived from the mixing state. */
    public double[] normalizeDoubles(double[] values) {
        // Same scaling bounds as scaleDoubles, with a different path through the words; output
        // length equals the capped count.
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 126817137;
        int mix = bits ^ 0x78f1371;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int lowBits = (int) Double.doubleToLongBits(values[idx]);
            int step = acc + (Integer.rotateLeft(mix, seed & 0x1f) ^ mix + seed);
            // Parses as (mix - seed) & 3; branch 0 adds to state, 1 mixes lowBits into state, 2
            // and 3 rebuild mix from lowBits.
            int branch = mix - seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix = step + lowBits + (state >> (step & 0x1f));
                } else {
                    state -= state * lowBits - (step + state);
                }
            } else {
                state += (step + mix) * 885;
            }
            int folded;
            // step + state != state is the wrapped test step != 0.
            if (step + state != state) {
                // Parses as state += bitCount(mix) ^ mix ^ (mix << (state & 0x1f)).
                state += Integer.bitCount(mix) ^ mix ^ mix << (state & 0x1f);
                folded = mix - lowBits + ((seed | mix) ^ mix & 0x16b);
            } else {
                // Parses as (seed + step) ^ ((state + lowBits) * 503).
                folded = seed + step ^ (state + lowBits) * 503;
            }
            // Equals state * 254, wrapped.
            state = (state + state) * 127;
            mix = mix ^ folded ^ step ^ ((step | state) ^ step & 0x3cb);
            acc = step ^ (Integer.rotateRight(state, lowBits & 0x1f) ^ state + mix);
            // Multiplier 1..128 over a divisor of at least 1, as in scaleDoubles.
            out[idx] = values[idx] * (((Integer.rotateLeft(state, 15) - mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Runs Euclid's algorithm on two offset magnitudes and mixes the gcd with the state. */
    public long gcdLong(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0x78f12f7;
        int shifted = 126817015 - (126817015 << (reversed & 0x1f));
        int step;
        // lowestOneBit(0) is 0, so this tests shifted >= 0.
        if ((Integer.lowestOneBit(0) ^ shifted) >= 0) {
            step = reversed - (mixed ^ a);
        } else {
            step = reversed + (shifted - reversed);
        }
        int shift = a & 0x1f;
        // step and seed stay fixed, so each of the three rounds adds a shift of step and a shift
        // of mixed into mixed.
        for (int round = 0; round < 3; round++) {
            mixed += step >> (seed & 0x1f) ^ mixed >>> (step & 0x1f);
        }
        int delta = mixed - (shifted >>> shift);
        int folded = step ^ (Integer.rotateRight(step, seed & 0x1f) ^ (Integer.lowestOneBit(shifted) ^ delta));
        // Math.abs on the long form keeps Integer.MIN_VALUE positive (2147483648); adding (delta &
        // 0xff) + 1 puts x in 1..2147483904, so Euclid never starts from zero, and y is built the
        // same way.
        long x = Math.abs((long) a) + (delta & 0xff) + 1L;
        long y = Math.abs((long) b) + (shifted & 0xff) + 1L;
        // Each pass keeps the last nonzero value in previous and replaces (x, y) by (y, x % y);
        // e.g. 12 and 18 step through (18, 12), (12, 6), (6, 0), then return 6 mixed with the
        // words.
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int term is widened with sign extension, so a negative value flips all upper
                // 32 bits of the gcd.
                return previous ^ (delta ^ Integer.rotateLeft(shifted, 21) - folded);
            }
            y = previous % x;
        }
    }

    /** Splits the string into runs at state-chosen positions. */
    public List<String> splitRuns(String str) {
        // Reads chars front to back and closes a run when the two low bits of the mixed words are
        // zero; joined runs equal the first 64 chars.
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int state = 126816876;
        int mix = swapped ^ 0x78f126c;
        String src = str == null ? "" : str;
        int limit = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = src.charAt(idx);
            // (mix | mix) ^ (mix & 0xee) equals mix with the bits of 0xee cleared, and that value
            // is compared with the char.
            if (((mix | mix) ^ mix & 0xee) != ch) {
                // Parses as state ^= state * state.
                state ^= state * state;
                acc = seed * state;
            } else {
                mix = Integer.rotateRight(state, mix & 0x1f);
            }
            int step = ((seed | state) ^ state & 0x391) + (Integer.bitCount(state) ^ acc);
            acc -= (step | acc) ^ step & 0x2fd;
            int sum = step + (mix + acc);
            // Parses as acc ^ ch ^ (sum - acc) ^ sum.
            state = acc ^ ch ^ sum - acc ^ sum;
            buf = buf.append(ch);
            // A run ends when both low bits of ((rotateLeft(state, 21) - mix) ^ acc) are clear.
            if (((Integer.rotateLeft(state, 21) - mix ^ acc) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // The trailing partial run is kept.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /** Maps each int to a mixed int. */
    public int[] transformInts(int[] ints) {
        // Output length equals the capped count; each element's value enters through acc after the
        // mixing rounds.
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 126817256;
        int mix = bits ^ 0x78f13e8;
        int count;
        if (ints == null) {
            count = 0;
        } else {
            count = Math.min(ints.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = ints[idx];
            // Parses as state ^ (acc >>> (acc & 0x1f)) ^ mix.
            int step = state ^ acc >>> (acc & 0x1f) ^ mix;
            // step stays fixed here; acc takes four subtract steps while mix has step * 898 xored
            // in each round.
            for (int round = 0; round < 4; round++) {
                acc = acc + seed - (step + mix) * 323;
                mix ^= mix - mix + (step + step) * 449;
            }
            int rounds = 1;
            // Runs once, and rounds is already 0 inside the body because of the post-decrement.
            while (rounds-- > 0) {
                if ((step ^ rounds) < step) {
                    step -= Integer.lowestOneBit(step) ^ step ^ (Integer.bitCount(acc) ^ mix);
                } else {
                    mix -= (Integer.lowestOneBit(acc) ^ mix) - (step >> (step & 0x1f));
                }
            }
            // An arithmetic shift by the seed's low five bits, so a negative mix stays negative.
            mix ^= mix >> (seed & 0x1f);
            state = step + mix;
            // Parses as acc -= (bitCount(seed) ^ mix) + value * mix.
            acc -= (Integer.bitCount(seed) ^ mix) + value * mix;
            out[idx] = Integer.rotateLeft(state, 3) ^ acc ^ mix;
        }
        return out;
    }

    /** Generates up to 64 longs from the value and the seed. */
    public List<Long> expandSeedLongs(int v) {
        // v both keys acc and bounds the count: negative v gives an empty list and v above 64
        // gives 64 longs.
        int acc = seed ^ v;
        int bits = Integer.bitCount(acc);
        int state = 126816642;
        int mix = bits ^ 0x78f1182;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, v));
        for (int idx = 0; idx < limit; idx++) {
            // The rotation amount is state's low five bits, then twice state is subtracted.
            acc = Integer.rotateLeft(acc, state & 0x1f) - (state + state);
            int shift = acc & 0x1f;
            int rotated = mix + (Integer.rotateLeft(state, shift) ^ state - mix);
            // Equals rotated * (1 - rotated), wrapped.
            int squared = rotated - rotated * rotated;
            mix = squared + (state + acc - (acc + squared) * 491);
            state -= (mix + idx) * 787 - (mix ^ acc);
            Integer.rotateLeft(mix, shift);
            for (int round = 0; round < 4; round++) {
                // Parses as mix ^= ((acc | mix) ^ (acc & 0xe4)) - (bitCount(seed) ^ mix); four
                // rounds use the updated mix.
                mix ^= ((acc | mix) ^ acc & 0xe4) - (Integer.bitCount(seed) ^ mix);
            }
            // Same packing scheme: mixed words on top and state unsigned below.
            result.add(Long.valueOf((long) (Integer.rotateLeft(state, 4) ^ acc ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return result;
    }

    /** Combines two ints with the seed. */
    public int combineSeeded(int a, int b) {
        // a and b meet through xor with the seed; a also enters base, shifted and the branch test.
        int mixed = b ^ a ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0x78f11cf;
        // Parses as 126816719 - (rotateRight(reversed, mixed & 0x1f) ^ ((126816719 + a) * 807)).
        int base = 126816719 - (Integer.rotateRight(reversed, mixed & 0x1f) ^ (126816719 + a) * 807);
        int step = base - (reversed + base ^ (Integer.lowestOneBit(base) ^ reversed));
        int acc = seed;
        int shifted = (base << (a & 0x1f)) - (reversed ^ acc ^ step - a);
        int result = shifted + (reversed + shifted + step * shifted);
        // Signed comparison on a wrapped difference; the first branch rewrites result and step,
        // the second only reversed.
        if (reversed - acc <= a) {
            result -= step + result + acc * result;
            step ^= step * result - (step ^ step);
        } else {
            // Parses as reversed -= (a | reversed) ^ (reversed & 0x361) ^ (acc + reversed).
            reversed -= (a | reversed) ^ reversed & 0x361 ^ acc + reversed;
        }
        // Parses as (rotateLeft(step, 7) + reversed) ^ result.
        return Integer.rotateLeft(step, 7) + reversed ^ result;
    }

    /** Maps each int to a mixed int. */
    public int[] rotateInts(int[] ints) {
        // Output length equals the capped count; value enters through the branches and the final
        // reset of state.
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 126817196;
        int mix = bits ^ 0x78f13ac;
        int count;
        if (ints == null) {
            count = 0;
        } else {
            count = Math.min(ints.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = ints[idx];
            // Parses as acc ^ ((mix + mix) * 249).
            int step = acc ^ (mix + mix) * 249;
            // Parses as (mix - seed) & 3.
            int branch = mix - seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix ^= mix - value;
                        } else {
                            state ^= (step + seed) * 319 + (mix + step) * 199;
                        }
                    } else {
                        // step - step is zero, so this branch resets state to 0.
                        state = step - step;
                    }
                } else {
                    step = state + mix ^ ((state | value) ^ state & 0x1e5);
                }
            } else {
                mix = mix - seed ^ step * step;
            }
            // Three values derived from mix, step and state are each stirred into mix in the
            // rounds below, in this order.
            int[] parts = {mix >>> (mix & 0x1f), step - seed, Integer.lowestOneBit(state) ^ state};
            for (int round = 0; round < 3; round++) {
                int part = parts[round];
                // Parses as mix -= (part | step) ^ (step & 0x20f) ^ ((step | part) ^ (step &
                // 0x2cc)).
                mix -= (part | step) ^ step & 0x20f ^ ((step | part) ^ step & 0x2cc);
            }
            acc = step + (mix - step);
            // Xoring state with value ^ state leaves state equal to value, so the next element
            // starts from this input.
            state ^= value ^ state;
            // Parses as (rotateLeft(state, 13) + mix) ^ acc.
            out[idx] = Integer.rotateLeft(state, 13) + mix ^ acc;
        }
        return out;
    }

    /** Encodes the reversed string into printable characters (32..95). */
    public String encodeText(String str) {
        // One output char per char read from the end of the first 64, each in 32..95.
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int state = 126816901;
        int mix = swapped ^ 0x78f1285;
        String src = str == null ? "" : str;
        int limit = Math.min(src.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = src.charAt(limit - 1 - idx);
            int step = acc - (state + state);
            // Parses as ((step + step) * 869) & 3; branch 0 leaves the words as they are.
            int branch = (step + step) * 869 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix -= mix - ch;
                    } else {
                        state += state >>> (state & 0x1f);
                    }
                } else {
                    state += Integer.rotateRight(state, ch & 0x1f) - step * state;
                }
            }
            // mix is rotated by its own low five bits and xored into state for every char.
            state ^= Integer.rotateRight(mix, mix & 0x1f);
            Integer.reverseBytes(seed);
            // acc is rebuilt from the char and state alone, dropping its previous value.
            acc = (ch + state) * 323;
            // Masking to 6 bits and adding 32 keeps the char in 32..95.
            buf.append((char) (((Integer.rotateLeft(state, 26) ^ acc ^ mix) & 0x3f) + 32));
        }
        return buf.toString();
    }

    /** Mixes two ints with the seed. */
    public int mixPairAlt(int a, int b) {
        // a and b meet through xor with the seed; a alone also sets shift and enters two branches.
        int mixed = b ^ a ^ seed;
        int bits = Integer.bitCount(mixed);
        int state = 126816738;
        int mix = bits ^ 0x78f11e2;
        int shift = a & 0x1f;
        // A fixed constant is rotated by a's low five bits, so the branch depends only on a &
        // 0x1f.
        int branch = Integer.rotateRight(126816738, shift) & 3;
        if (branch != 0) {
            if (branch != 1) {
                state = (a + 126816738) * 215 - ((seed | 0x78f11e2) ^ 0x160);
            } else {
                mixed += mix >> (mix & 0x1f);
            }
        } else {
            state = 126816738 + (a ^ 0x78f11e2 ^ mix * mixed);
        }
        int acc = seed;
        int delta = mixed - acc;
        // Parses as (delta - acc - rotateLeft(delta, state & 0x1f)) ^ (state << shift).
        int folded = delta - acc - Integer.rotateLeft(delta, state & 0x1f) ^ state << shift;
        // Parses as mixed ^ (rotateLeft(mixed * folded + state * mixed, 31) + folded); a left
        // rotation by 31 is a right rotation by 1.
        return mixed ^ Integer.rotateLeft(mixed * folded + state * mixed, 31) + folded;
    }

    /** Groups the ints, read from the end, into 15 sorted buckets. */
    public Map<Integer, List<Integer>> groupIntsTree(int[] ints) {
        // Buckets 0..14 in ascending TreeMap order; elements are read from the last of the first
        // 32 back to the first.
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 126816857;
        int mix = reversed ^ 0x78f1259;
        int count;
        if (ints == null) {
            count = 0;
        } else {
            count = Math.min(ints.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = ints[count - 1 - idx];
            int xored = state ^ mix;
            int step = acc + ((acc + acc) * 61 + xored);
            int rounds = 3;
            // folded ^ folded is zero, so each round sets step to -xored, and step leaves the loop
            // as the negation of state ^ mix.
            while (rounds-- > 0) {
                int folded = step ^ state;
                step = (folded ^ folded) - xored;
            }
            Integer.rotateRight(mix, seed & 0x1f);
            Integer.lowestOneBit(mix);
            for (int round = 0; round < 4; round++) {
                state ^= Integer.lowestOneBit(step);
            }
            // Parses as mix + ((step | mix) ^ (step & 0x211)) - (state >>> (state & 0x1f)).
            mix = mix + ((step | mix) ^ step & 0x211) - (state >>> (state & 0x1f));
            acc = step - ((mix ^ seed) + (step << (seed & 0x1f)));
            // The input value reaches the words only after this element's bucket, through the
            // stored value and the following elements.
            state = (state << (acc & 0x1f)) + (mix - acc);
            // Clearing the sign bit keeps the bucket in 0..14; e.g. an all-ones value gives
            // 0x7fffffff % 15 = 7.
            int bucket = ((Integer.rotateLeft(state, 4) - mix ^ acc) & 0x7fffffff) % 15;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Lists keep processing order, and each stored int is the input xored with mix.
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /** Builds a 13-slot weighted histogram of state-chosen slots. */
    public int[] charHistogram(String str) {
        // Each of the first 64 chars adds a weight of 1 to 4 to one of 13 slots, so the slots sum
        // to between the char count and four times it; a null or empty string returns all zeros.
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 126816479;
        int mix = reversed ^ 0x78f10df;
        String src = str == null ? "" : str;
        int limit = Math.min(src.length(), 64);
        int[] hist = new int[13];
        for (int idx = 0; idx < limit; idx++) {
            char ch = src.charAt(idx);
            // Parses as mix ^ (mix + mix - ((acc | ch) ^ (acc & 0x2f9))).
            int step = mix ^ mix + mix - ((acc | ch) ^ acc & 0x2f9);
            int sum = step + ((acc | state) ^ acc & 0x131 ^ step + state);
            int keyed = acc ^ ch;
            mix = sum - ((state >> (sum & 0x1f)) + keyed);
            // Branch 0 and 1 rewrite acc, branch 2 sets state to ch (state ^= ch ^ state), and
            // branch 3 stirs mix.
            int branch = (state ^ seed) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int toggle;
                    if (branch != 2) {
                        if (branch == 3) {
                            mix ^= (acc ^ mix) + (Integer.highestOneBit(seed) ^ mix);
                        } else {
                            toggle = (mix | mix) ^ mix & 0x326;
                            state ^= toggle;
                        }
                    } else {
                        toggle = ch ^ state;
                        state ^= toggle;
                    }
                } else {
                    acc = (state + state) * 539;
                }
            } else {
                acc ^= Integer.rotateLeft(state, seed & 0x1f) - keyed;
            }
            // The slot is 0..12 after clearing the sign bit, and the weight (mix & 3) + 1 is 1..4.
            hist[((Integer.rotateLeft(state, 28) + mix ^ acc) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return hist;
    }

    /** Hashes a string with an extra int. */
    public int computeStringDigest(String str, int key) {
        // key and seed meet in acc; an empty string returns the mix of the initial words.
        int acc = key ^ seed;
        int reversed = Integer.reverse(acc);
        int state = 126816530;
        int mix = reversed ^ 0x78f1112;
        String src = str == null ? "" : str;
        int limit = Math.min(src.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = src.charAt(idx);
            // acc is rebuilt each char from the previous mix and state.
            acc = mix - state;
            int delta = acc - ch;
            // delta | delta is delta, so this is delta + (delta with the bits of 0xef cleared).
            state = delta + ((delta | delta) ^ delta & 0xef);
            // These two steps leave mix equal to -state: mix - (mix + state - 0) is -state, and
            // the next line adds a value minus itself, so the following char starts with acc = -2
            // * state.
            int folded = mix - (mix + state - (state - state));
            mix = folded + ((Integer.highestOneBit(state) ^ folded) - (Integer.highestOneBit(state) ^ folded));
        }
        return Integer.rotateLeft(state, 4) - mix ^ acc;
    }

    /** Folds up to 16x16 matrix cells into one long; null rows are skipped. */
    public long digestMatrix(int[][] matrix) {
        // Up to 16 rows of up to 16 cells are read in row order; null rows are skipped without
        // changing the words, and ragged rows use their own lengths.
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 126816598;
        int mix = bits ^ 0x78f1156;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = matrix[row][column];
                    int base = state ^ (Integer.lowestOneBit(acc) ^ mix) + (acc + mix) * 631;
                    // base ^ (base ^ base) is base, so step starts equal to base.
                    int step = base ^ (base ^ base);
                    // The branch comes from the low two bits of step ^ value: 0 stirs mix with the
                    // cell, 1 adjusts step, and 2 or 3 rebuild acc.
                    int branch = (step ^ value) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            acc = step >>> (seed & 0x1f) ^ ((step | value) ^ step & 0x13f);
                        } else {
                            step -= ((step | step) ^ step & 0x350) + ((acc | value) ^ acc & 0x12a);
                        }
                    } else {
                        mix ^= step * value;
                    }
                    for (int round = 0; round < 4; round++) {
                        // Each of the four rounds tests an exact match against acc; a match adds
                        // the cell to step, otherwise mix is adjusted.
                        if (((seed | mix) ^ mix & 0x1e9) == acc) {
                            step += (mix + value) * 425;
                        } else {
                            mix -= (Integer.bitCount(acc) ^ acc) - (Integer.highestOneBit(mix) ^ acc);
                        }
                    }
                    // Parses as step ^ (step + mix).
                    state = step ^ step + mix;
                }
            }
        }
        // Same packing scheme; an empty or null matrix returns the packing of the initial words.
        return (long) (Integer.rotateLeft(state, 13) - mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /** Combines two ints with the seed. */
    public int combineTwo(int a, int b) {
        // a and b meet through xor with the seed; a also enters the state rounds and the final
        // rotation.
        int mixed = b ^ a ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int state = 126816565;
        int mix = swapped ^ 0x78f1135;
        int base = mixed + (mixed + 126816565 - (Integer.highestOneBit(mix) ^ mix));
        int rounds = 3;
        do {
            // Runs three times (rounds 3, 2, 1); shift binds tighter than <=, so the test is (base
            // << (base & 0x1f)) <= rounds.
            state -= base << (base & 0x1f) <= rounds ? Integer.rotateRight(state, state & 0x1f) + (base - a) : (state + base) * 519;
        } while (--rounds > 0);
        int sum = state + seed * base;
        for (int round = 0; round < 3; round++) {
            // Each round sets mix to 2 * mix - base - 2 * sum, wrapped.
            mix -= base + sum + (sum - mix);
        }
        int rotated = Integer.rotateRight(base, sum & 0x1f);
        // Parses as (rotateLeft(a ^ sum, 2) + (mix - (base + base))) ^ rotated.
        return Integer.rotateLeft(a ^ sum, 2) + (mix - (base + base)) ^ rotated;
    }
}
