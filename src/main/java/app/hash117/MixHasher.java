/*
 * Provides a set of deterministic integer mixers that turn int, string, byte, long, double and
 * grid inputs into derived ints, bytes, strings, sorted arrays, histograms, count maps, bucket
 * maps and text splits. Every method reads only the instance field seed and its own arguments, and
 * keeps all working state in locals. Calls are therefore independent, can run in any order, and
 * give the same output for the same seed and input. Most methods fold seed into the input, walk
 * the capped input once while a few int accumulators feed into each other, and then pack or reduce
 * those accumulators into the result. Null inputs are treated as empty.
 */
package app.hash117;

import app.hash44.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines. Array inputs are capped at 32 elements
 * (16 per dimension for grids) and string inputs at 64 characters.
 */
public final class MixHasher {
    /**
     * Every method reads this as its starting mix material. No method here assigns it, so changing
     * it between calls changes every later result.
     */
    public int seed = 726380;
    /**
     * Fixed at construction and not derived from seed.
     */
    public final long stamp;

    public MixHasher() {
        stamp = 825538308L;
    }

    /**
     * Mixes one int with seed through a single four-way branch chosen from the mixed value. Cases
     * 0 and 2 rewrite value and cases 1 and 3 replace base, so every input takes exactly one
     * adjustment before the final fold.
     */
    public int scramble(int input) {
        int value = input ^ seed;
        int reversed = Integer.reverse(value);
        int base = 825539248;
        int mixed = (reversed ^ 0x3134bab0) + 825539248;
        // Multiplying by 25 keeps the residue mod 4, and the added constant is a multiple of 4, so
        // branch equals value & 3. For example, a value ending in binary 10 takes the branch-2
        // path.
        int branch = (825539248 + value) * 25 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    base = mixed - seed;
                } else {
                    value += 0x3134bab0 ^ value;
                }
            } else {
                base = 0x3134bab0 ^ value * mixed - (value << (value & 0x1f));
            }
        } else {
            value -= (seed + mixed) * 875;
        }
        // Addition binds tighter than XOR, so this is (value + (rotation ^ product)) XORed with
        // (reverseBytes(base) ^ base) and then with (rotateLeft(base, 28) + mixed).
        return value + (Integer.rotateRight(base, value & 0x1f) ^ (value + base) * 871) ^ (Integer.reverseBytes(base) ^ base)
                ^ Integer.rotateLeft(base, 28) + mixed;
    }

    /**
     * Counts up to the first 32 items under keys made of the trimmed item plus a hex tag from 0 to
     * 1f. The tag depends on accumulators carried over from earlier items. The same string can
     * therefore land under different keys at different positions, and differently spaced strings
     * can share a key. The LinkedHashMap keeps keys in first-seen order, and a null or empty array
     * gives an empty map.
     */
    public Map<String, Integer> countHashes(String[] items) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int state = 825538311;
        int acc = bitCount ^ 0x3134b707;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i += 1) {
            String item = items[i];
            // A null item contributes hash code 0 and, below, an empty base, so it is counted
            // under a bare tag such as "7".
            int code = item == null ? 0 : item.hashCode();
            int step = acc + (acc ^ work);
            acc = step ^ Integer.rotateLeft(step, code & 0x1f) + Integer.rotateRight(state, step & 0x1f);
            int product = acc * work;
            int rounds = 1;
            // Post-decrement makes this body run exactly once.
            while (rounds-- > 0) {
                int scaled = acc * work;
                product += scaled;
                acc ^= scaled - (product << (acc & 0x1f));
            }
            // The unsigned and signed shifts differ only when acc is negative, where the signed
            // shift fills with ones.
            state = (acc >>> (work & 0x1f)) + (acc >> (seed & 0x1f));
            String base = items[i] == null ? "" : items[i].trim();
            // Masking with 0x1f gives a tag of one or two hex digits. For example, " ab " with a
            // tag value of 26 becomes the key "ab1a".
            String key = base + Integer.toHexString((Integer.rotateLeft(state, 24) - acc ^ work) & 0x1f);
            // A repeated key increments the existing count instead of adding a new entry.
            Integer current = counts.get(key);
            counts.put(key, current == null ? 1 : current + 1);
        }
        return counts;
    }

    /**
     * Returns derived values sorted ascending or descending, not the input values. The first loop
     * turns each of up to 32 inputs into a mixed int, using state carried over from earlier
     * elements. The second loop insertion-sorts those ints in place.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int state = 825538325;
        int acc = bitCount ^ 0x3134b715;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i += 1) {
            int raw = input[i];
            // mask depends only on work and acc, so the raw input first reaches state through
            // merged a few lines below.
            int mask = ((work | work) ^ work & 0x2f3) - (work & 0xf6 ^ (work | acc));
            int branch = ((acc | mask) ^ acc & 0x2a5) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = Integer.reverse(seed) ^ state;
                } else {
                    state += ((state | acc) ^ state & 0x258) + (acc - mask);
                }
            } else {
                state -= state >> (acc & 0x1f);
            }
            int shifted = state - seed ^ state;
            int merged = mask | raw;
            state = merged ^ mask & 0x2e0 ^ (mask & 0x235 ^ merged) ^ shifted - (shifted ^ raw);
            work = (acc >>> (acc & 0x1f)) + mask;
            // out is filled in input order before sorting, so an element's position matters only
            // through the carried accumulators.
            out[i] = Integer.rotateLeft(state, 3) + acc ^ work;
        }
        for (int i = 1; i < len; i++) {
            int value = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so ties keep their filled order. With
            // descending true, [1, 3, 2] becomes [3, 2, 1].
            while (j >= 0 && (descending ? out[j] < value : out[j] > value)) {
                out[j + 1] = out[j];
                j = j - 1;
            }
            out[j + 1] = value;
        }
        return out;
    }

    /**
     * Copies every entry into a new insertion-ordered map, with no 32-entry cap. Each new key is
     * prefix + key + the hex of a running mix, and each value is String.valueOf of the original
     * value. A null map returns an empty map, a null prefix counts as empty, and null keys and
     * values become the text "null". If two built keys coincide, the later put overwrites the
     * earlier value.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int work = seed;
        int reverseBytes = Integer.reverseBytes(work);
        int noise = 825538462;
        int acc = reverseBytes ^ 0x3134b79e;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String safe = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // XOR of work with itself is zero, so delta is the negation of noise ^ work.
            int delta = (work ^ work) - (noise ^ work);
            // This reduces to noise = -acc with wraparound, tying the next noise to the previous
            // acc.
            noise = delta - (delta + acc);
            Integer.lowestOneBit(work);
            for (int i = 0; i < 2; i++) acc *= noise;
            acc = (acc & 0x300 ^ (acc | noise)) - (noise - work);
            // The hex suffix has one to eight digits with no leading zeros, so the boundary
            // between key and suffix has no fixed width.
            out.put(safe + key + Integer.toHexString(Integer.rotateLeft(noise, 15) + acc ^ work), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Derives one int per input, capped at 32, and selection-sorts the derived values in the
     * requested order.
     */
    public int[] selectionSortInts(int[] input, boolean descending) {
        int work = seed;
        int reverse = Integer.reverse(work);
        int state = 825538710;
        int acc = reverse ^ 0x3134b896;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i += 1) {
            int raw = input[i];
            int steps = 1;
            // The loop runs once and steps is already 0 inside the body, so acc * steps adds
            // nothing and state grows by acc - work.
            while (steps-- > 0) {
                work = state - raw + (acc - acc);
                state += acc - work - acc * steps;
            }
            int spread = acc + (acc + work) * 767;
            // The shift amount is the low five bits of state, so spread is shifted left by 0 to 31
            // places.
            acc = spread + (state ^ raw ^ spread << (state & 0x1f));
            int folded = state ^ (seed ^ acc ^ (Integer.lowestOneBit(work) ^ state));
            state = folded + (folded + raw ^ (folded ^ work));
            work -= state + acc - (raw + acc);
            out[i] = Integer.rotateLeft(state, 27) + acc ^ work;
        }
        // Each pass scans i..len-1 for the smallest value, or the largest when descending, and
        // swaps it into i. When best stays at i, the swap leaves the array unchanged.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Produces one output byte per input byte, capped at 32, from a chain of span, mix and key
     * that carries across positions, so each output also depends on earlier inputs. The input byte
     * enters the chain only through merged, which feeds sig and the branch-3 reset of mix.
     */
    public byte[] transformBytes(byte[] input, int mask) {
        int key = mask ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int span = 825538324;
        int mix = reverseBytes ^ 0x3134b714;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i += 1) {
            byte value = input[i];
            // span drops by reverseBytes(key) ^ key, using the key left by the previous byte.
            span -= Integer.reverseBytes(key) ^ key;
            // The byte is sign-extended before the OR, so a value of -1 makes merged equal -1
            // whatever span is.
            int merged = value | span;
            int sig = key + ((mix | mix) ^ mix & 0x2e6 ^ (span & 0x6f ^ merged));
            int rounds = 3;
            // Runs three rounds, each folding span and seed into mix together with the previous
            // mix.
            while (rounds-- > 0) {
                int shifted = mix - ((seed + mix) * 343 + (mix + span) * 31);
                mix = (shifted | span) ^ span & 0x2ff ^ shifted + span;
            }
            // The branch index comes from span rotated by the low five bits of seed, so it varies
            // with seed as well as with position.
            int branch = 3 & Integer.rotateLeft(span, seed & 0x1f);
            int delta;
            if (branch != 0) {
                int rotated;
                int diff;
                if (branch != 1) {
                    if (branch != 2) {
                        mix = span & 0x1b1 ^ merged;
                    } else {
                        rotated = Integer.rotateRight(span, sig & 0x1f);
                        diff = sig - span;
                        delta = rotated - diff;
                        mix -= delta;
                    }
                } else {
                    rotated = Integer.rotateRight(mix, sig & 0x1f);
                    diff = mix ^ span;
                    delta = rotated - diff;
                    mix -= delta;
                }
            } else {
                delta = mix >>> (sig & 0x1f) ^ (Integer.lowestOneBit(seed) ^ span);
                mix -= delta;
            }
            key = sig ^ (Integer.lowestOneBit(span) ^ mix);
            // The cast keeps only the low eight bits of the final int.
            out[i] = (byte) (Integer.rotateLeft(span, 1) - mix ^ key);
        }
        return out;
    }

    /**
     * Mixes one int with seed. The branch index is p rotated by its own low five bits. Cases 2 and
     * 3 share the same update of p, case 1 copies mix into acc, and case 0 changes mix.
     */
    public int mixInt(int value) {
        int p = seed ^ value;
        int reverse = Integer.reverse(p);
        int acc = 825538779;
        int mix = reverse ^ 0x3134b8db;
        int branch = Integer.rotateLeft(p, p & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                p -= (seed + p) * 713;
            } else {
                acc = mix;
            }
        } else {
            mix -= (mix + value) * 877 - (825538779 - p);
        }
        int rotated = Integer.rotateRight(mix, mix & 0x1f);
        int work = seed;
        int fold = p - (rotated + (acc - work));
        int lift = acc + Integer.rotateRight(fold, work & 0x1f);
        int mirror = fold - (Integer.reverseBytes(value) ^ lift);
        int tier = mix + ((Integer.bitCount(seed) ^ mirror) + (seed ^ mirror));
        // Addition binds tighter than XOR, so the result is (rotateLeft(lift, 7) + tier) ^ mirror.
        return Integer.rotateLeft(lift, 7) + tier ^ mirror;
    }

    /**
     * Builds a ten-bucket histogram from at most the first 64 characters, visiting them from the
     * last of those back to the first. Each character adds a weight of 1 to 4 to one bucket, so
     * the bucket total lies between the character count and four times it. A null or empty string
     * gives ten zeros.
     */
    public int[] hashChars(String input) {
        int reverse = Integer.reverse(seed);
        int acc = 825539059;
        int mix = reverse ^ 0x3134b9f3;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < limit; i += 1) {
            // For a 100-character string, limit is 64, so this reads indices 63 down to 0 and
            // ignores the rest.
            char ch = value.charAt(limit - 1 - i);
            int shift = acc & 0x1f;
            int spread = (acc << shift) + acc * acc;
            Integer.rotateLeft(acc, shift);
            Integer.rotateRight(acc, seed & 0x1f);
            for (int j = 0; j < 3; j++) acc = spread ^ spread;
            // Branch 1 leaves spread and mix unchanged, branch 2 adds a seed-based product to
            // spread, branch 3 adds acc ^ spread, and branch 0 changes mix.
            int branch = Integer.rotateRight(mix, spread & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    spread += branch != 2 ? acc ^ spread : (seed + mix) * 879;
                }
            } else {
                mix -= Integer.rotateRight(mix, acc & 0x1f);
            }
            int weighted = (ch + mix) * 9 + (mix >> (mix & 0x1f));
            acc = (spread + weighted) * 649 ^ spread >> (spread & 0x1f) ^ weighted;
            // Clearing the sign bit keeps the remainder in 0..9. The weight (mix & 3) + 1 is 1 to
            // 4.
            buckets[((Integer.rotateLeft(acc, 31) ^ spread ^ mix) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes one int with seed in straight-line steps, using p = seed ^ value.
     */
    public int mixSeed(int value) {
        int p = seed ^ value;
        Integer.reverse(p);
        int acc = 825538968 + p;
        Integer.rotateLeft(825538968, 24);
        // Three XORs with the same p + p cancel down to one, so acc ends as (constant + p) ^ (p +
        // p).
        for (int i = 0; i < 3; i++) acc ^= p + p;
        int shift = p & 0x1f;
        // The difference between the signed and unsigned shifts is zero when acc is non-negative
        // or shift is 0. Otherwise it carries the sign fill into the result.
        return Integer.rotateLeft(acc >>> (value & 0x1f) ^ 825538968 - ((acc >> shift) - (acc >>> shift)), 13) + acc ^ p;
    }

    /**
     * Folds up to the first 32 longs into a single long, reading them from the last back to the
     * first. Each long is cut to 32 bits by XOR of its halves and then stirred into lift, acc and
     * mix. A null or empty array skips the loop and packs the initial acc and mix.
     */
    public long foldLongs(long[] input) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int acc = 825538974;
        int mix = bitCount ^ 0x3134b99e;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < limit; i += 1) {
            long raw = input[limit - 1 - i];
            // XOR of the high and low halves. For 0x0000000100000002 this gives 3.
            int folded = (int) (raw ^ raw >>> 32);
            int lift = (work >>> (acc & 0x1f)) - (acc + work) * 385;
            int spread = mix - ((Integer.highestOneBit(work) ^ work) - (mix >> (work & 0x1f)));
            int rounds = 2;
            // The do-while runs exactly twice, because rounds starts at 2 and is pre-decremented.
            do {
                int snapshot = seed;
                int step = lift - (lift + snapshot + spread * folded);
                lift = step + ((snapshot + step) * 541 + (Integer.lowestOneBit(step) ^ spread));
            } while (--rounds > 0);
            acc = lift - folded * lift ^ spread * spread;
            mix = (spread >>> (acc & 0x1f)) + (acc + spread) + spread;
        }
        // The first term is shifted into the high 32 bits, which discards the sign extension from
        // the int cast. Because & binds tighter than ^, acc & 0xffffffffL fills the low 32 bits.
        return (long) (Integer.rotateLeft(acc, 21) + mix ^ work) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one output byte per input byte, capped at 32. sbox and material chain across
     * positions, so each output depends on every earlier byte and on key ^ seed. Within a
     * position, four round keys are taken from the current sbox, right and tail and applied in
     * order.
     */
    public byte[] encryptBytes(byte[] input, int key) {
        int material = key ^ seed;
        int sbox = 0x3134bab6 ^ Integer.reverseBytes(material);
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // A fresh array is made for each byte, so round keys never carry across positions.
            // Only sbox and material carry over.
            int[] roundKeys = new int[4];
            byte value = input[i];
            int work = seed;
            int left = sbox - work ^ ((material | material) ^ material & 0x2c2);
            // The byte is sign-extended in value | sbox, so a negative byte sets all the high bits
            // of that term.
            int right = material ^ (material >>> (sbox & 0x1f)) + ((value | sbox) ^ sbox & 0x3bb);
            sbox ^= (left + work) * 921;
            int shifted = left - (left << (work & 0x1f));
            int shift = right & 0x1f;
            int tail = shifted - (right >> (work & 0x1f) ^ shifted + shifted) + Integer.rotateRight(right, shift);
            roundKeys[0] = (seed | sbox) ^ sbox & 0x1a2;
            roundKeys[1] = Integer.rotateLeft(sbox, shift);
            roundKeys[2] = seed ^ right;
            roundKeys[3] = tail * right;
            // Each round reverses the bits of sbox and adds that index's round key. The rounds
            // must run from 0 to 3, because each reads the sbox the previous round produced.
            for (int round = 0; round < 4; round++) sbox = (Integer.reverse(sbox) ^ right) + (roundKeys[round] + tail);
            // material is replaced for each byte, so key directly seeds only the first position.
            material = right * sbox;
            out[i] = (byte) (Integer.rotateLeft(tail, 20) ^ material ^ sbox);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex tag. The tag comes
     * from work and acc carried across items. A null entry is counted under a bare tag, and a null
     * array gives an empty map.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int work = seed;
        int acc = Integer.bitCount(work) ^ 0x3134b8f7;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i += 1) {
            String item = input[i];
            int code = item == null ? 0 : item.hashCode();
            for (int j = 0; j < 3; j++) {
                int step = work - (825538807 + acc);
                // Each round sets work to twice step minus j, so the three rounds subtract 0, 1
                // and 2 in turn.
                work = step + (step - j);
            }
            acc = (work - 825538807 ^ (code + 825538807) * 221) - (work + work);
            String base = input[i] == null ? "" : input[i].trim();
            // Only the low five bits of the tag survive, giving 32 possible suffixes per string.
            String key = base + Integer.toHexString((Integer.rotateLeft(825538807, 11) - acc ^ work) & 0x1f);
            Integer current = counts.get(key);
            counts.put(key, current == null ? 1 : current + 1);
        }
        return counts;
    }

    /**
     * Uses the same counting scheme as the other string counters. Each item first builds four keys
     * from the current work, mix, acc and hash code, and folds all four into mix before acc and
     * work are updated.
     */
    public Map<String, Integer> countKeyedStrings(String[] input) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int acc = 825538377;
        int mix = bitCount ^ 0x3134b749;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i += 1) {
            String item = input[i];
            int code = item == null ? 0 : item.hashCode();
            // The array is rebuilt for each item from values that already include earlier items,
            // so item order changes every later tag.
            int[] keys = {work >>> (acc & 0x1f), (work + mix) * 869, mix + code, (work | acc) ^ work & 0xda};
            for (int j = 0; j < 4; j++) mix ^= keys[j] + mix ^ (Integer.reverse(acc) ^ acc);
            int snapshot = seed;
            // mix ^ mix is zero, so acc decreases by (mix | seed) ^ (mix & 0x398).
            acc += (mix ^ mix) - ((mix | snapshot) ^ mix & 0x398);
            work = work - (acc + snapshot) * 247 + ((mix | code) ^ mix & 0x1e9 ^ snapshot * acc);
            mix += acc - mix + (code + work);
            String base = input[i] == null ? "" : input[i].trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(acc, 22) + mix ^ work) & 0x1f);
            Integer current = counts.get(key);
            counts.put(key, current == null ? 1 : current + 1);
        }
        return counts;
    }

    /**
     * Mixes one int with seed in a fixed sequence with no branches or loops, so every input
     * follows the same path.
     */
    public int mixValue(int value) {
        int p = seed ^ value;
        int acc = Integer.bitCount(p) ^ 0x3134b7d3;
        int mixed = acc + ((p | value) ^ p & 0x184 ^ (Integer.bitCount(acc) ^ 0x3134b7d3));
        int spread = mixed - ((mixed + p) * 53 + (mixed + mixed) * 311);
        int folded = p ^ ((spread | spread) ^ spread & 0x33a);
        int lift = spread + Integer.rotateLeft(spread, folded & 0x1f);
        int tail = folded + ((value | 0x3134b7d3) ^ 0x202);
        int rotated = Integer.rotateRight(tail, tail & 0x1f);
        // Because + and - bind tighter than ^, lift cancels in lift - (rotated + lift), leaving
        // rotated ^ (rotateLeft(constant, 24) - rotated).
        return rotated ^ Integer.rotateLeft(825538515, 24) + (lift - (rotated + lift));
    }

    /**
     * Generates min(64, max(0, len)) longs, so a negative len gives an empty list and anything
     * above 64 gives 64. len is also mixed into base, so asking for 5 values and for 6 values
     * gives different sequences rather than one being a prefix of the other.
     */
    public List<Long> generateLongs(int len) {
        int base = seed ^ len;
        int reverse = Integer.reverse(base);
        int acc = 825539063;
        int mask = reverse ^ 0x3134b9f7;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, len));
        for (int i = 0; i < limit; i += 1) {
            // index counts down from limit - 1 to 0 and feeds the rotation and reversal below.
            int index = limit - 1 - i;
            int shift = base & 0x1f;
            int vector = Integer.rotateLeft(mask, shift) ^ base - acc;
            int next = acc + (vector + vector - Integer.rotateRight(acc, index & 0x1f));
            mask = vector - (vector + index);
            acc = next + (Integer.reverse(index) ^ base);
            // Subtraction binds tighter than &, so this is (acc - base) & 3. Branches 2 and 3
            // clear mask to zero.
            int branch = acc - base & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mask = acc ^ acc;
                } else {
                    mask += Integer.rotateLeft(acc, shift);
                }
            } else {
                acc += ((base | mask) ^ base & 0x314) - Integer.rotateRight(base, shift);
            }
            // Packs the mixed high word over the low 32 bits of acc, the same way as the other
            // long builders.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 28) + mask ^ base) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Combines two ints with seed. left ^ right is symmetric, but tail also reads left on its own,
     * so swapping the arguments changes the result.
     */
    public int combinePair(int left, int right) {
        int mix = right ^ left ^ seed;
        int acc = Integer.reverseBytes(mix) ^ 0x3134bac7;
        int state = 825539271 - ((Integer.bitCount(825539271) ^ mix) - (acc << (mix & 0x1f)));
        int tail = acc - (state - left ^ (Integer.reverseBytes(mix) ^ state));
        int head = seed * state - (state + tail) * 789 ^ mix;
        int shift = state & 0x1f;
        int fold = head + (Integer.rotateRight(state, shift) ^ state);
        return (fold + fold) * 757 ^ Integer.rotateLeft(state + (fold << shift) + fold * fold, 18) ^ tail;
    }

    /**
     * Returns the last position among the first 32 whose derived value equals needle. It returns
     * -1 when none does or when the array is null or empty. The comparison is against a mixed
     * value, not against input[i] itself, so an input that contains needle need not match.
     */
    public int indexOfMatch(int[] input, int needle) {
        int base = seed ^ needle;
        int reverseBytes = Integer.reverseBytes(base);
        int acc = 825539029;
        int mix = reverseBytes ^ 0x3134b9d5;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int i = 0; i < len; i += 1) {
            int probe = input[i];
            int step = acc - mix * mix;
            mix = mix + step ^ (Integer.lowestOneBit(step) ^ step);
            acc = step - (Integer.rotateRight(mix, mix & 0x1f) ^ Integer.rotateLeft(mix, base & 0x1f));
            // The branch depends on whether rotating base by acc's low five bits reproduces acc.
            // The else path only folds acc into base.
            if (Integer.rotateLeft(base, acc & 0x1f) != acc) {
                acc = base >> (probe & 0x1f);
                mix = mix - probe + (base - acc);
            } else {
                base += acc;
            }
            base += ((probe | base) ^ base & 0x284) - (mix - base);
            // found is overwritten on every match, so later matches win. With the cap, the result
            // is never above 31.
            if ((Integer.rotateLeft(acc, 24) + mix ^ base) == needle) found = i;
        }
        return found;
    }

    /**
     * Produces one output byte per input byte, capped at 32, with mix, acc and pivot carried from
     * position to position. The signed input byte decides the branch, and on the else path it also
     * feeds mix directly.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int pivot = 825538655;
        int acc = bitCount ^ 0x3134b85f;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = input[i];
            int step = pivot - mix - Integer.rotateRight(acc, mix & 0x1f);
            acc = Integer.reverseBytes(step) ^ mix ^ ((step | step) ^ step & 0x11f) ^ step;
            int lift = mix ^ acc + acc + (Integer.lowestOneBit(seed) ^ mix);
            int next = pivot ^ (acc << (lift & 0x1f) ^ lift + lift);
            // value is a signed byte in -128..127, compared against a product that may have
            // wrapped, so either branch can follow any byte.
            if ((lift + acc) * 359 > value) {
                // Subtraction binds before XOR, so this sets mix to lift ^ 0, which is lift.
                mix = lift ^ lift - lift;
                // XORing acc with seed ^ acc leaves acc equal to seed.
                acc ^= seed ^ acc;
            } else {
                mix = (seed + acc) * 317 - (value ^ acc);
            }
            pivot = next - (seed ^ mix ^ Integer.rotateLeft(mix, acc & 0x1f));
            out[i] = (byte) (Integer.rotateLeft(pivot, 5) + acc ^ mix);
        }
        return out;
    }

    /**
     * Mixes a and b with seed into p and q, runs Euclid's algorithm on two positive longs, and
     * XORs the gcd with a mix of p, q and fold. Widening before Math.abs keeps Integer.MIN_VALUE
     * positive, at 2147483648. For example, a = 10 with p & 0xff = 2 gives ta = 13, b = 4 with q &
     * 0xff = 4 gives tb = 9, and the loop ends with ta = 1.
     */
    public long mixPairGcd(int a, int b) {
        int p = a ^ b ^ seed;
        int acc = Integer.bitCount(p) ^ 0x3134b95f;
        int state = acc + (p - 825538911 ^ 825538911 >> (acc & 0x1f));
        int lift = 825538911 - (Integer.lowestOneBit(state) ^ state);
        int rounds = 3;
        int shift;
        // Runs three times. shift is set here and read again when q is built.
        do {
            int product = p * state;
            int mixed = state ^ Integer.reverse(seed) ^ product;
            shift = lift & 0x1f;
            state = mixed + Integer.rotateRight(mixed, shift);
        } while (--rounds > 0);
        int fold = ((seed | lift) ^ lift & 0x17b) + ((p | p) ^ p & 0x9b);
        int q = Integer.reverseBytes((lift ^ (Integer.rotateLeft(p, shift) ^ Integer.rotateRight(lift, fold & 0x1f)))
                + (fold & 0xf9 ^ fold ^ fold * fold) + (fold >> (p & 0x1f))) ^ p;
        long ta = Math.abs((long) a) + (p & 0xff) + 1L;
        long tb = Math.abs((long) b) + (q & 0xff) + 1L;
        // Both operands are at least 1, so tb starts non-zero and the loop always ends with ta
        // holding the gcd.
        while (tb != 0) {
            long swap = ta % tb;
            ta = tb;
            tb = swap;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix flips all
        // high 32 bits of the gcd.
        return ta ^ (p ^ Integer.rotateLeft(q, 12) + fold);
    }

    /**
     * Returns running sums of up to 32 derived longs: out[i] is the wrapped sum of the first i + 1
     * derived terms, and out[len - 1] is the total. Each derived term packs a mixed high word over
     * the low bits of acc.
     */
    public long[] prefixSums(int[] input) {
        int work = seed;
        int reverse = Integer.reverse(work);
        int acc = 825539095;
        int mix = reverse ^ 0x3134ba17;
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i += 1) {
            int value = input[i];
            int lift = mix - ((mix + mix) * 959 + (mix << (work & 0x1f)));
            int shift = value & 0x1f;
            int state = lift ^ (Integer.rotateLeft(work, shift) ^ (lift + value) * 89);
            int rounds = 3;
            while (rounds-- > 0) {
                // work ^ work is zero, so this test holds only while work is 0.
                if ((work ^ work) == work) {
                    acc -= (seed + work) * 209;
                } else {
                    state += work * work - (state & 0x24d ^ (state | acc));
                }
            }
            int fold = acc ^ (Integer.highestOneBit(work) ^ acc ^ acc - seed);
            mix = state ^ Integer.rotateLeft(fold, shift) - (Integer.reverseBytes(value) ^ fold);
            acc = fold - (fold ^ work ^ (fold + work) * 811);
            // The long sum wraps silently on overflow, as Java long addition does.
            sum += (long) (Integer.rotateLeft(acc, 2) ^ work ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex tag. Each item's
     * hash code first enters mix. One of three branch updates then adjusts mix or acc before work
     * is recomputed from acc.
     */
    public Map<String, Integer> countTrimmedStrings(String[] input) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int acc = 825538883;
        int mix = bitCount ^ 0x3134b943;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i += 1) {
            String item = input[i];
            mix ^= ((item == null ? 0 : item.hashCode()) | work) ^ work & 0x222;
            acc += work ^ work;
            // Branches 2 and 3 share the rotation delta, branch 1 builds delta from the lowest set
            // bit of acc, and branch 0 changes mix instead of acc.
            int branch = Integer.rotateLeft(mix, seed & 0x1f) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    delta = Integer.rotateRight(acc, mix & 0x1f);
                } else {
                    int low = Integer.lowestOneBit(acc) ^ mix;
                    delta = work & 0x1d8 ^ (seed | work) ^ low;
                }
                acc = delta ^ acc;
            } else {
                mix += (work + acc) * 563 + Integer.rotateRight(mix, work & 0x1f);
            }
            work = (seed ^ acc) + (acc + acc);
            String base = item == null ? "" : item.trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(acc, 23) + mix ^ work) & 0x1f);
            Integer current = counts.get(key);
            counts.put(key, current == null ? 1 : current + 1);
        }
        return counts;
    }

    /**
     * Maps up to 32 ints to derived ints in input order. work, acc and mix carry across positions,
     * so each output depends on all earlier inputs.
     */
    public int[] transformInts(int[] input) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int acc = 825538816;
        int mix = bitCount ^ 0x3134b900;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i += 1) {
            int value = input[i];
            // highestOneBit(1) is 1, so this branch is taken whenever work is non-zero.
            if ((Integer.highestOneBit(1) ^ work) != 1) {
                work ^= (acc | value) ^ acc & 0x3a4;
            } else {
                acc += (acc + acc) * 405;
            }
            work -= (work >>> (work & 0x1f)) - ((work | value) ^ work & 0x37b);
            mix -= acc - acc;
            acc += (acc | value) ^ acc & 0xef ^ (mix ^ value);
            int rounds = 4;
            // Runs four rounds. Each subtracts a value-weighted mix from work and then rebuilds
            // mix from work with its lowest set bit cleared.
            while (rounds-- > 0) {
                work -= mix * value + ((mix | work) ^ work & 0x36c);
                mix = Integer.lowestOneBit(work) ^ work;
            }
            out[i] = Integer.rotateLeft(acc, 10) - mix ^ work;
        }
        return out;
    }

    /**
     * Builds a four-bucket histogram from at most the first 64 characters, reading them from the
     * last backwards and adding a weight of 1 to 4 per character. A null or empty string gives
     * four zeros.
     */
    public int[] bucketChars(String input) {
        int bitCount = Integer.bitCount(seed);
        int acc = 825538920;
        int mix = bitCount ^ 0x3134b968;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < limit; i += 1) {
            char ch = value.charAt(limit - 1 - i);
            int work = seed;
            int diff = acc - work;
            mix ^= Integer.rotateRight(diff, work & 0x1f) ^ ((acc | ch) ^ acc & 0x29d);
            int snapshot = seed;
            int probe = diff + (diff >>> (snapshot & 0x1f));
            // The comparison is signed, so negative left-hand values always take the first path
            // unless mix is more negative.
            if (((acc | mix) ^ acc & 0xf2) <= mix) {
                mix = mix - ((probe ^ mix) - (mix - snapshot)) + (probe - probe ^ Integer.rotateRight(probe, probe & 0x1f));
            } else {
                acc ^= (Integer.lowestOneBit(snapshot) ^ mix) + (seed ^ probe);
            }
            int latest = seed;
            acc += mix - latest;
            int vector = probe + ((latest + probe) * 347 - (Integer.reverse(ch) ^ probe));
            // Clearing the sign bit keeps the index in 0..3.
            buckets[((Integer.rotateLeft(acc, 2) + mix ^ vector) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the last position among the first 32 whose derived value equals needle, or -1 if
     * there is none. The value compared is built from base, pivot and acc, which evolve with
     * position and needle, not from input[i] itself.
     */
    public int findIndex(int[] input, int needle) {
        int base = seed ^ needle;
        int reverseBytes = Integer.reverseBytes(base);
        int pivot = 825538699;
        int acc = reverseBytes ^ 0x3134b88b;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int i = 0; i < len; i += 1) {
            int probe = input[i];
            acc += acc << (acc & 0x1f);
            int step = pivot - base * base;
            int code = base + seed * step;
            int rounds = 2;
            while (rounds-- > 0) {
                // Runs two rounds. The else path applies only when acc, shifted left by the low
                // five bits of code, equals 26.
                if (acc << (code & 0x1f) != 26) {
                    acc += (seed | acc) ^ acc & 0x37;
                } else {
                    acc -= code ^ rounds;
                }
            }
            // The conditional selects between step + code and the XOR expression, and the result
            // is then subtracted from step.
            pivot = step - ((acc << (code & 0x1f) & 3) != 0 ? step + code : step ^ code ^ step + acc);
            base = code + acc * code;
            if ((Integer.rotateLeft(pivot, 24) + acc ^ base) == needle) found = i;
        }
        return found;
    }

    /**
     * Mixes a and b with seed, then takes the gcd of |a| + (q & 0xff) + 1 and |b| + (lift & 0xff)
     * + 1 and XORs it with a mix of q, lift and tail. Both gcd operands are at least 1, so the
     * Euclid loop always ends.
     */
    public long mixPairLong(int a, int b) {
        int p = a ^ b ^ seed;
        int acc = Integer.reverse(p) ^ 0x3134ba4a;
        int rounds = 3;
        do {
            // Addition binds tighter than XOR, so each round computes (acc + (reverse(acc) ^ acc))
            // ^ (constant - rounds), with rounds at 3, 2 and 1.
            acc = acc + (Integer.reverse(acc) ^ acc) ^ 825539146 - rounds;
        } while (--rounds > 0);
        int lift = 825539146 * acc - ((p | p) ^ p & 0x374);
        int shifted = acc ^ acc << (a & 0x1f);
        int q = p ^ lift - seed - (shifted + shifted);
        int tail = shifted ^ lift - lift;
        // Runs three rounds, in which q and tail each absorb a lift-based product.
        for (int i = 0; i < 3; i++) {
            q ^= (lift + tail) * 973;
            tail ^= Integer.rotateRight(lift, seed & 0x1f) + (lift + lift) * 981;
        }
        long ta = Math.abs((long) a) + (q & 0xff) + 1L;
        long tb = Math.abs((long) b) + (lift & 0xff) + 1L;
        while (tb != 0) {
            long swap = ta % tb;
            ta = tb;
            tb = swap;
        }
        return ta ^ (q ^ Integer.rotateLeft(lift, 7) - tail);
    }

    /**
     * Builds a six-bucket histogram from at most the first 64 characters, reading them from the
     * last backwards and adding a weight of 1 to 4 per character. Null or empty input gives six
     * zeros.
     */
    public int[] spreadChars(String input) {
        int work = seed;
        int reverse = Integer.reverse(work);
        int acc = 825538519;
        int mix = reverse ^ 0x3134b7d7;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < limit; i += 1) {
            char ch = value.charAt(limit - 1 - i);
            work = work & 0x235 ^ (work | ch);
            mix = mix >> (acc & 0x1f) ^ (Integer.reverseBytes(ch) ^ acc);
            int rounds = 2;
            // Runs two rounds, adding rounds (2, then 1) to mix before the signed comparison with
            // acc.
            do {
                int probe = mix + rounds;
                if (probe < acc) {
                    work ^= Integer.reverseBytes(work) ^ mix;
                } else {
                    mix ^= probe * 321;
                }
            } while (--rounds > 0);
            int steps = 1;
            // Runs once.
            while (steps-- > 0) {
                acc -= work + acc + ((acc | acc) ^ acc & 0x22d);
                int snapshot = seed;
                work = (mix ^ snapshot) - (Integer.highestOneBit(snapshot) ^ mix);
            }
            acc ^= (acc + work) * 229;
            buckets[((Integer.rotateLeft(acc, 23) + mix ^ work) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters into consecutive pieces in their original order, closing a
     * piece whenever the low two bits of the running mix are zero. Joining the pieces always
     * rebuilds value.substring(0, limit), and every piece is non-empty. A null or empty string
     * gives an empty array.
     */
    public String[] splitPieces(String text) {
        int work = seed;
        int reverseBytes = Integer.reverseBytes(work);
        int acc = 825539185;
        int mix = reverseBytes ^ 0x3134ba71;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < limit; i += 1) {
            char ch = value.charAt(i);
            Integer.rotateRight(acc, acc & 0x1f);
            for (int j = 0; j < 3; j++) acc = acc & 0x2fd ^ (acc | mix) ^ seed + mix;
            mix -= Integer.lowestOneBit(mix) ^ work;
            int rounds = 3;
            do {
                // Runs three rounds. The seed-based reset happens only when mix + rounds equals
                // 18.
                if (mix + rounds != 18) {
                    mix -= acc - acc;
                } else {
                    mix = seed * work;
                }
            } while (--rounds > 0);
            int snapshot = seed;
            acc -= (work << (snapshot & 0x1f)) + (mix << (acc & 0x1f));
            int sum = acc + mix;
            work = sum * 187 - (work + acc) - (((mix | snapshot) ^ mix & 0x374) - sum);
            chunk.append(ch);
            if (((Integer.rotateLeft(acc, 3) - mix ^ work) & 3) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Keeps the tail after the last split as a final piece. No empty piece is ever added.
        if (chunk.length() > 0) out.add(chunk.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces whose concatenation equals
     * the truncated input. A piece closes when the low two bits of a mix of acc, mix and work are
     * zero. Null or empty text gives an empty array.
     */
    public String[] splitSegments(String text) {
        int work = seed;
        int reverse = Integer.reverse(work);
        int acc = 825538526;
        int mix = reverse ^ 0x3134b7de;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < limit; i += 1) {
            char ch = value.charAt(i);
            int lift;
            // The first branch runs only when mix, rotated right by its own low five bits, equals
            // work.
            if (Integer.rotateRight(mix, mix & 0x1f) == work) {
                lift = acc ^ seed * work - acc * acc;
                mix ^= (work ^ mix) - (work + lift) * 117;
            } else {
                lift = acc - ((seed | mix) ^ mix & 7);
            }
            int snapshot = seed;
            mix += Integer.rotateLeft(mix, ch & 0x1f) ^ (mix ^ work);
            acc = lift + ((work << (snapshot & 0x1f)) - (lift - snapshot)) - (mix * ch - (work ^ work));
            int rounds = 2;
            // Runs two rounds. The acc update subtracts mix ^ mix, which is zero.
            while (rounds-- > 0) {
                mix ^= Integer.rotateLeft(work, acc & 0x1f) ^ (seed + acc) * 145;
                acc -= mix ^ mix;
            }
            chunk.append(ch);
            if (((Integer.rotateLeft(acc, 17) + mix ^ work) & 3) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) out.add(chunk.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Generates min(64, max(0, len)) longs with len mixed into base, so different lengths differ
     * in content and not just in size. index runs from limit - 1 down to 0.
     */
    public List<Long> buildLongs(int len) {
        int base = seed ^ len;
        int bitCount = Integer.bitCount(base);
        int pivot = 825538876;
        int mix = bitCount ^ 0x3134b93c;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, len));
        for (int i = 0; i < limit; i += 1) {
            int index = limit - 1 - i;
            int blend = base ^ pivot + mix;
            int spread = blend ^ ((blend | mix) ^ blend & 0xdc) + mix * index;
            base = spread - ((mix << (seed & 0x1f)) - mix * spread);
            mix = mix - (Integer.rotateRight(base, index & 0x1f) ^ (base + mix) * 365) + (Integer.reverseBytes(index) ^ pivot);
            for (int j = 0; j < 2; j++) {
                // base + j != j holds exactly when base is non-zero, whatever j is.
                if (base + j != j) {
                    pivot = (pivot ^ pivot) - ((mix | mix) ^ mix & 0x39c);
                } else {
                    pivot += Integer.rotateLeft(base, j & 0x1f);
                }
            }
            int rounds = 2;
            while (rounds-- > 0) {
                // The test is signed, so negative results also take the first branch.
                if (((mix | base) ^ mix & 0x160) <= 10) {
                    pivot += (mix | pivot) ^ mix & 0x64;
                } else {
                    base = (base & 0x10a ^ (base | pivot)) + ((mix | pivot) ^ mix & 0x1fa);
                }
            }
            // Packs the mixed high word over the low 32 bits of pivot.
            out.add(Long.valueOf((long) (Integer.rotateLeft(pivot, 12) - mix ^ base) << 32 ^ pivot & 0xffffffffL));
        }
        return out;
    }

    /**
     * Groups up to 32 ints, taken from the last back to the first, into buckets keyed 0 to 6, with
     * keys in first-use order. Each stored entry is value ^ mix. mix is never reassigned in this
     * method, so XORing an entry with bitCount(seed) ^ 0x3134b8b7 recovers the original input.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int acc = 825538743;
        int mix = bitCount ^ 0x3134b8b7;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i += 1) {
            // Reading from the end means the earliest list entries come from the last inputs.
            int value = input[len - 1 - i];
            int lift = acc + (work - mix);
            int state;
            if ((mix ^ mix) == 16) {
                lift += work - work + mix * value;
                state = (work + work) * 657;
            } else {
                state = work + lift + Integer.rotateRight(work, seed & 0x1f);
            }
            int sum = work + state;
            work = sum + value + (Integer.bitCount(lift) ^ sum);
            acc = (Integer.bitCount(mix) ^ work) - (lift + value);
            // Clearing the sign bit keeps the bucket key in 0..6.
            int bucket = ((Integer.rotateLeft(acc, 23) - mix ^ work) & 0x7fffffff) % 7;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Scales up to 32 doubles, multiplying each by a factor from 1 to 128 and dividing by |mix| +
     * 1, so zero stays zero and NaN stays NaN. Only the low 32 bits of each double's bit pattern
     * feed the mixing. For example, a factor of 5 with mix = -3 turns 8.0 into 8.0 * 5 / 4 = 10.0.
     */
    public double[] scaleDoubles(double[] input) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int acc = 825538825;
        int mix = bitCount ^ 0x3134b909;
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i += 1) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            int rounds = 3;
            // Runs three times, with rounds at 3, 2 and 1.
            do {
                if ((mix + rounds) * 869 < acc) {
                    acc -= Integer.highestOneBit(work) ^ acc;
                } else {
                    work = seed + mix - (acc << (mix & 0x1f));
                }
            } while (--rounds > 0);
            int lift = mix - (mix + acc) * 373;
            int step = acc + (acc - bits);
            int doubled = step + step;
            work -= doubled * 169;
            acc = step - (doubled - (work + work) * 139);
            mix = lift + (seed + work - Integer.rotateLeft(lift, bits & 0x1f));
            // Casting mix to double before Math.abs keeps Integer.MIN_VALUE positive, so the
            // divisor is always at least 1.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 8) - mix ^ work) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters, read from the last backwards, starting from mask ^
     * seed. Each character takes one of four branch updates. Three taps computed from p, mix and
     * state then drive shifted subtractions of mix from state. A null or empty string returns a
     * value built only from the initial state, mix and p.
     */
    public int hashString(String input, int mask) {
        int p = mask ^ seed;
        int bitCount = Integer.bitCount(p);
        int state = 825538876;
        int mix = bitCount ^ 0x3134b93c;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        for (int i = 0; i < limit; i += 1) {
            char ch = value.charAt(limit - 1 - i);
            int acc = state ^ state - p - Integer.rotateRight(p, p & 0x1f);
            // Branch 3 rewrites p and XORs in a seed-based delta, branch 2 XORs in mix + p, branch
            // 1 changes acc, and branch 0 changes mix.
            int branch = (acc + p) * 171 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int delta;
                    if (branch != 2) {
                        p = (p | mix) ^ mix & 0x3c5;
                        delta = Integer.highestOneBit(seed) ^ acc;
                    } else {
                        delta = mix + p;
                    }
                    p ^= delta;
                } else {
                    acc += mix * ch - ((mix | p) ^ mix & 0x1c8);
                }
            } else {
                mix ^= Integer.highestOneBit(seed) ^ p;
            }
            int[] taps = new int[3];
            int lift = acc + ((acc | ch) ^ acc & 0x3a0);
            p += p >> (ch & 0x1f);
            int shift = mix & 0x1f;
            state = lift - (lift - ch + (p >>> shift));
            taps[0] = p ^ mix;
            taps[1] = Integer.highestOneBit(p) ^ state;
            taps[2] = Integer.rotateRight(state, shift);
            // The taps must be filled before this loop. Each round subtracts mix shifted right by
            // a tap's low five bits.
            for (int j = 0; j < 3; j++) state -= mix >> (taps[j] & 0x1f);
        }
        return Integer.rotateLeft(state, 20) - mix ^ p;
    }

    /**
     * Produces one output byte per input byte, capped at 32, from pivot, state and material
     * carried across positions. The signed input byte enters pivot through the lift term, and in
     * branch 3 it also picks the rotation of material.
     */
    public byte[] encodeBytes(byte[] input, int mask) {
        int material = mask ^ seed;
        int reverse = Integer.reverse(material);
        int pivot = 825538470;
        int state = reverse ^ 0x3134b7a6;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i += 1) {
            byte value = input[i];
            int rotated = Integer.rotateLeft(state, seed & 0x1f);
            int work = seed;
            int key = pivot + (state + state) * 299 ^ rotated - (material - work);
            // The comparison is signed and may see wrapped sums, so which path runs does not rise
            // or fall steadily with the inputs.
            if (material + state >= key) {
                key = Integer.lowestOneBit(state) ^ material;
            } else {
                state = key * work - (state ^ work);
            }
            int lift = state - (material - key + material * state);
            pivot = key - ((lift + lift) * 147 - ((lift | value) ^ lift & 0x183));
            int fold = (lift ^ Integer.reverseBytes(material)) - (pivot >>> (pivot & 0x1f));
            // Shift binds tighter than &, so this is (fold >>> (fold & 0x1f)) & 3.
            int branch = fold >>> (fold & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state = fold ^ Integer.rotateRight(material, value & 0x1f) - (pivot >>> (material & 0x1f));
                } else {
                    state = fold - seed * fold;
                }
            } else {
                state = (pivot + pivot) * 197 - fold * seed;
            }
            out[i] = (byte) (Integer.rotateLeft(pivot, 25) + state ^ material);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex tag. Each item
     * passes through a four-way branch on acc and a signed threshold on rotated mix, and the tag
     * is then built from phase, acc and mix.
     */
    public Map<String, Integer> countSeeded(String[] input) {
        int bitCount = Integer.bitCount(seed);
        int acc = 825539205;
        int mix = bitCount ^ 0x3134ba85;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i += 1) {
            String item = input[i];
            int code = item == null ? 0 : item.hashCode();
            int inner = (mix | code) ^ mix & 0x12;
            // The index reads only the acc left by the previous item, so the first item always
            // uses the initial acc.
            int branch = ((acc | acc) ^ acc & 0x2eb) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix += acc ^ code;
                    } else {
                        mix -= acc ^ mix ^ inner - code;
                    }
                } else {
                    Integer.reverse(seed);
                }
            } else {
                inner = (inner + acc) * 139 - Integer.rotateLeft(acc, seed & 0x1f);
            }
            int work = seed;
            acc = (mix | work) ^ mix & 4;
            int high = Integer.highestOneBit(work) ^ mix;
            int sum = code + acc;
            int phase = high - sum ^ inner;
            int shift = acc & 0x1f;
            int tail;
            // The test is signed, so negative rotations take the else path.
            if (Integer.rotateLeft(mix, shift) >= 3) {
                phase += Integer.rotateLeft(mix, shift);
                int snapshot = seed;
                tail = ((mix | snapshot) ^ mix & 0x236) + (mix ^ Integer.highestOneBit(snapshot));
            } else {
                tail = mix - acc + (acc - seed);
            }
            int fold = tail + ((phase | tail) ^ phase & 0x2c3 ^ sum);
            mix = fold - (Integer.rotateLeft(acc, fold & 0x1f) + (acc ^ phase));
            String base = input[i] == null ? "" : input[i].trim();
            String key = base + Integer.toHexString((phase ^ Integer.rotateLeft(acc, 23) ^ mix) & 0x1f);
            Integer current = counts.get(key);
            counts.put(key, current == null ? 1 : current + 1);
        }
        return counts;
    }

    /**
     * Scales up to 32 doubles: each input is multiplied by a factor from 1 to 128 and divided by
     * |mix| + 1, so zero and NaN inputs keep their value. Only the low 32 bits of each double's
     * bit pattern enter the mix.
     */
    public double[] weighDoubles(double[] input) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int acc = 825539145;
        int mix = bitCount ^ 0x3134ba49;
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i += 1) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            work += (seed ^ mix) + (acc + bits) * 363;
            mix += work >>> (mix & 0x1f);
            int lift = acc ^ (mix ^ acc) - acc * mix;
            int shift = work & 0x1f;
            acc = lift ^ (lift >>> shift) - (lift + work) * 297;
            // Shift binds tighter than &, so this is (mix << (mix & 0x1f)) & 3.
            int branch = mix << (mix & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc += work >>> (acc & 0x1f);
                        } else {
                            work = (work ^ Integer.lowestOneBit(acc)) + (acc - seed);
                        }
                    } else {
                        work ^= acc * acc;
                    }
                } else {
                    work = Integer.rotateRight(acc, shift);
                }
            } else {
                acc ^= ((bits | acc) ^ acc & 0x65) - Integer.rotateLeft(work, shift);
            }
            // For example, a factor of 2 with mix = 1 leaves 3.5 unchanged, since 3.5 * 2 / 2 =
            // 3.5.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 1) + mix ^ work) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to derived ints in input order. work, mix and acc carry across positions,
     * and two taps built from the current mix and lift are folded into work for each element.
     */
    public int[] foldInts(int[] input) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int acc = 825539198;
        int mix = bitCount ^ 0x3134ba7e;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i += 1) {
            // The taps are rebuilt for each element, after mix has absorbed this element's lift
            // and work.
            int[] taps = new int[2];
            int value = input[i];
            int lift = acc ^ acc << (acc & 0x1f);
            int shift = value & 0x1f;
            work += work >>> shift ^ work - value;
            mix = mix ^ lift ^ (lift + work) * 751;
            taps[0] = mix >> shift;
            taps[1] = Integer.rotateLeft(lift, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                work += Integer.rotateLeft(mix, lift & 0x1f) - ((taps[j] | work) ^ work & 0x242);
            }
            acc = lift ^ (value + lift) * 737 + ((seed | lift) ^ lift & 0x2b9);
            // Addition and subtraction bind tighter than XOR, so this is (rotateLeft(acc, 7) -
            // mix) ^ work.
            out[i] = Integer.rotateLeft(acc, 7) - mix ^ work;
        }
        return out;
    }

    /**
     * Mixes one int with seed in straight-line steps plus one two-round loop.
     */
    public int blendInt(int value) {
        int p = seed ^ value;
        int bitCount = Integer.bitCount(p);
        int acc = 825538530;
        int mix = bitCount ^ 0x3134b7e2;
        int work = seed;
        int state = mix ^ ((p | work) ^ p & 0x7c ^ (mix ^ p));
        // The constant is 2 mod 4, so branch is 0 for even values and 2 for odd values.
        int branch = 825538530 * value & 3;
        if (branch != 0) {
            if (branch != 1) {
                state -= state - state ^ (state + 825538530) * 517;
            } else {
                state += (825538530 + value) * 593;
            }
        } else {
            p += (work + p) * 491;
        }
        int rounds = 2;
        do {
            // Runs with rounds at 2 and then 1. The signed test sends a negative p ^ rounds to the
            // else path.
            if ((p ^ rounds) >= 10) {
                state = p * value + (state + acc);
            } else {
                acc += Integer.lowestOneBit(rounds) ^ acc;
            }
        } while (--rounds > 0);
        int sum = acc + (p - acc + (state + value));
        return p ^ Integer.rotateLeft(sum, 9) + (sum + p) * 691;
    }

    /**
     * Hashes at most the first 64 characters, read from the last backwards, starting from mask ^
     * seed. Each character passes through a three-way branch and three rounds that feed acc and p
     * into each other. pivot carries the character's shift into the next step.
     */
    public int digestString(String input, int mask) {
        int p = mask ^ seed;
        int bitCount = Integer.bitCount(p);
        int pivot = 825539193;
        int acc = bitCount ^ 0x3134ba79;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        for (int i = 0; i < limit; i += 1) {
            char ch = value.charAt(limit - 1 - i);
            acc += p * pivot + (p + p);
            int product = acc * pivot;
            p = (p & 0x152 ^ (p | ch)) - (acc - pivot) + product;
            // Branches 2 and 3 share the p update, branch 1 changes pivot, and branch 0 changes
            // acc.
            int branch = (Integer.lowestOneBit(acc) ^ p) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    p -= product + (p + p);
                } else {
                    pivot ^= (acc + pivot) * 487 ^ seed * pivot;
                }
            } else {
                int work = seed;
                acc ^= acc * work - (work ^ acc);
            }
            // pivot - pivot is zero, so lift is pivot minus pivot shifted left by the character's
            // low five bits.
            int lift = pivot - ((pivot << (ch & 0x1f)) + (pivot - pivot));
            for (int j = 0; j < 3; j++) {
                p += (seed + acc) * 233;
                acc = acc + p - acc * lift;
            }
            pivot = lift - (Integer.lowestOneBit(ch) ^ acc ^ Integer.rotateRight(lift, acc & 0x1f));
        }
        return Integer.rotateLeft(pivot, 6) ^ p ^ acc;
    }

    /**
     * Folds a grid of at most 16 rows by 16 columns into one long, walking row by row and then
     * column by column, so cell order matters. Null rows are skipped and rows may differ in
     * length. A null or empty grid packs the initial accumulators.
     */
    public long foldGrid(int[][] grid) {
        int work = seed;
        int reverseBytes = Integer.reverseBytes(work);
        int acc = 825538627;
        int mix = reverseBytes ^ 0x3134b843;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
            int[] row = grid[rowIndex];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int colIndex = 0; colIndex < cols; colIndex++) {
                    int cell = grid[rowIndex][colIndex];
                    int snapshot = seed;
                    work -= (mix << (snapshot & 0x1f)) - (mix - snapshot);
                    mix ^= Integer.rotateRight(acc, acc & 0x1f) + (work - seed);
                    acc -= Integer.reverse(work) ^ mix;
                    // The first path runs only when the cell equals seed ^ mix at that moment.
                    if ((seed ^ mix) == cell) {
                        mix ^= (mix | work) ^ mix & 0x177;
                        work -= (acc | work) ^ acc & 0x2cc ^ mix << (work & 0x1f);
                    } else {
                        acc ^= mix - work;
                    }
                    // Runs two rounds. j is added into the product, so the two rounds differ.
                    for (int j = 0; j < 2; j++) {
                        int step = work - (work + work + (Integer.highestOneBit(cell) ^ acc));
                        work = step - (acc - seed ^ (step + j) * 441);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 20) - mix ^ work) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives one int per input, capped at 32, and selection-sorts the derived values ascending or
     * descending.
     */
    public int[] sortIntsBySelection(int[] input, boolean descending) {
        int work = seed;
        int reverseBytes = Integer.reverseBytes(work);
        int acc = 825538728;
        int mix = reverseBytes ^ 0x3134b8a8;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i += 1) {
            int value = input[i];
            int shift = value & 0x1f;
            acc -= work + work;
            int lift = (mix ^ work >>> shift) - ((acc | value) ^ acc & 0x161);
            mix = lift ^ work << (lift & 0x1f) ^ ((acc + work) * 803 ^ acc - acc);
            // The branch index is the low two bits of seed * work, so it follows the evolving
            // work.
            int branch = seed * work & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix = work - value;
                        } else {
                            work ^= (acc | mix) ^ acc & 0x38e;
                        }
                    } else {
                        delta = acc - mix ^ ((acc | mix) ^ acc & 0x2db);
                        acc ^= delta;
                    }
                } else {
                    delta = Integer.rotateRight(acc, shift) - ((acc | work) ^ acc & 0x264);
                    acc ^= delta;
                }
            } else {
                acc -= Integer.rotateRight(work, acc & 0x1f);
            }
            out[i] = Integer.rotateLeft(acc, 14) ^ work ^ mix;
        }
        // Each pass moves the smallest remaining derived value, or the largest when descending,
        // into position i.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Passes value through a new MixHasher3's mixInt and then mixes that result with seed. The
     * helper's result, mixed, is used both in p and in the later shift amounts and comparisons.
     */
    public int mixWithHelper(int value) {
        int mixed = new MixHasher3().mixInt(value);
        int p = seed ^ mixed;
        int bitCount = Integer.bitCount(p);
        int acc = 825538537;
        int mix = bitCount ^ 0x3134b7e9;
        int state = p - (p ^ mix);
        int lift = (mix >>> (mix & 0x1f)) - (mix + state) * 629;
        // This path runs only when lowestOneBit(seed) ^ lift equals 31.
        if ((Integer.lowestOneBit(seed) ^ lift) == 31) {
            state += lift >> (mixed & 0x1f) ^ (state ^ state);
        } else {
            acc = 0x3134b7e9 ^ (825538537 + state) * 15;
        }
        int tail;
        // A signed test on a product that may wrap.
        if (lift * mixed >= 25) {
            acc = (acc >> (lift & 0x1f)) + (Integer.lowestOneBit(seed) ^ state);
            tail = ((acc | mixed) ^ acc & 0x365) + (state + seed) * 533;
        } else {
            tail = state - (lift - mixed - ((acc | acc) ^ acc & 0x57));
        }
        int fold = tail - ((lift << (seed & 0x1f)) - (lift >>> (mixed & 0x1f)));
        return Integer.rotateLeft(acc, 28) - lift ^ fold;
    }

    /**
     * Generates min(64, max(0, len)) longs with len mixed into base, so a negative len gives an
     * empty list.
     */
    public List<Long> generateLongList(int len) {
        int base = seed ^ len;
        int reverseBytes = Integer.reverseBytes(base);
        int acc = 825539114;
        int mix = reverseBytes ^ 0x3134ba2a;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, len));
        for (int i = 0; i < limit; i += 1) {
            int shift = base & 0x1f;
            int lift = acc + Integer.rotateLeft(base, shift);
            int work = seed;
            acc = lift ^ lift + work;
            // Subtraction binds tighter than the shift, so the whole difference is shifted left by
            // mix's low five bits.
            base = base - (acc - work - Integer.rotateLeft(mix, shift)) << (mix & 0x1f);
            for (int j = 0; j < 3; j++) {
                if (seed * base >= base) {
                    acc -= mix * mix;
                } else {
                    mix *= base;
                }
            }
            int rounds = 3;
            do {
                // XORing base with X ^ base leaves X, so every round sets base to
                // highestOneBit(seed) before acc is reduced by a multiple of it.
                base ^= Integer.highestOneBit(seed) ^ base;
                acc -= (base + base) * 103;
            } while (--rounds > 0);
            // Packs a mixed high word over the low 32 bits of acc.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 22) ^ base ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Groups up to 32 ints, in input order, into buckets keyed 0 to 5, with keys in first-use
     * order. Each entry is stored as value ^ mix, using that step's mix, which changes from
     * element to element.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] input) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int acc = 825538601;
        int mix = bitCount ^ 0x3134b829;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i += 1) {
            int value = input[i];
            // The low two bits pick the update. Branch 3 adds a value-weighted term to work,
            // branch 2 adjusts work from acc and mix, and branches 0 and 1 change acc.
            int branch = ((work | mix) ^ work & 0x198) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            work = (work + acc) * 501;
                        } else {
                            work += seed * mix + mix * value;
                        }
                    } else {
                        work -= (work ^ acc) - work * mix;
                    }
                } else {
                    acc += acc - acc + Integer.rotateLeft(work, value & 0x1f);
                }
            } else {
                acc -= mix >>> (acc & 0x1f);
            }
            work -= seed * acc;
            acc += work + work;
            mix ^= Integer.rotateLeft(work, acc & 0x1f) + (Integer.highestOneBit(mix) ^ acc);
            // Clearing the sign bit gives a bucket key in 0..5.
            int bucket = ((Integer.rotateLeft(acc, 2) + mix ^ work) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Maps up to 32 ints to derived ints. acc runs four rounds per element, and work takes acc's
     * top 11 bits for the next element.
     */
    public int[] mixInts(int[] input) {
        int work = seed;
        int acc = Integer.reverse(work) ^ 0x3134b8d5;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i += 1) {
            int value = input[i];
            // delta is zero whenever work equals seed, which holds for the first element.
            int delta = work ^ seed;
            int rounds = 4;
            while (rounds-- > 0) {
                if (825538773 * delta != 15) {
                    acc += acc + delta ^ 0x25fae139;
                } else {
                    acc -= Integer.rotateLeft(delta, 21) ^ (Integer.highestOneBit(seed) ^ delta);
                }
            }
            // The unsigned shift keeps the top 11 bits of acc, a value from 0 to 2047.
            work = acc >>> 21;
            out[i] = Integer.rotateLeft(825538773, 9) ^ work ^ acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into non-empty pieces, reading from the last character
     * backwards. Each piece therefore holds reversed text, and joining the pieces gives the
     * reverse of the truncated input. For "abc" the characters arrive as c, b, a, giving pieces
     * such as ["cb", "a"] or ["cba"]. Null or empty text gives an empty array.
     */
    public String[] splitOnMarks(String text) {
        int work = seed;
        int reverseBytes = Integer.reverseBytes(work);
        int acc = 825539278;
        int mix = reverseBytes ^ 0x3134bace;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < limit; i += 1) {
            char ch = value.charAt(limit - 1 - i);
            int lift = work + ((acc << (work & 0x1f)) - (Integer.reverse(ch) ^ acc));
            // reverseBytes(1) has only bit 24 set, so this XOR flips that bit of lift before the
            // signed comparison with mix.
            if ((Integer.reverseBytes(1) ^ lift) > mix) {
                mix ^= (acc | lift) ^ acc & 0x162;
            } else {
                acc = lift * lift;
            }
            if ((mix + mix) * 209 <= mix) {
                mix = (mix ^ Integer.reverse(acc) ^ lift - acc) + (lift >>> (acc & 0x1f));
            } else {
                mix ^= acc - seed;
            }
            int sum = lift + (seed + mix) * 855;
            int mirrored = sum ^ Integer.reverse(sum);
            work = mirrored ^ mirrored - mirrored + (Integer.reverseBytes(mirrored) ^ mirrored);
            chunk.append(ch);
            // A piece closes when the low two bits of this mix are zero.
            if (((Integer.rotateLeft(acc, 30) ^ work ^ mix) & 3) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) out.add(chunk.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Derives one int per input, capped at 32, then insertion-sorts the derived values. Ties keep
     * their filled order.
     */
    public int[] sortIntsAlt(int[] input, boolean descending) {
        int work = seed;
        int reverseBytes = Integer.reverseBytes(work);
        int acc = 825538819;
        int mix = reverseBytes ^ 0x3134b903;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i += 1) {
            int value = input[i];
            // The scratch array is rebuilt for each element from the current mix and work.
            int[] scratch = {mix - seed, Integer.reverseBytes(work) ^ mix, (work | mix) ^ work & 0x1b9};
            for (int j = 0; j < 3; j++) acc += seed + mix + (mix - scratch[j]);
            work += mix >> (work & 0x1f);
            int snapshot = seed;
            // This test is false whenever adding seed does not raise acc, which includes a wrapped
            // sum, and such an element takes the else path.
            if (acc + snapshot > acc) {
                work -= acc + snapshot - acc * work;
                mix -= ((work | acc) ^ work & 0xa4) + Integer.rotateLeft(work, snapshot & 0x1f);
            } else {
                acc += mix * acc + (mix - work);
            }
            int lift = acc - ((Integer.reverseBytes(mix) ^ acc) + Integer.rotateRight(mix, seed & 0x1f));
            mix += Integer.highestOneBit(lift) ^ mix;
            acc = lift - ((Integer.highestOneBit(value) ^ lift) - ((mix | work) ^ mix & 0x37d));
            out[i] = Integer.rotateLeft(acc, 30) + mix ^ work;
        }
        for (int i = 1; i < len; i++) {
            int value = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < value : out[j] > value)) {
                out[j + 1] = out[j];
                j = j - 1;
            }
            out[j + 1] = value;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to derived ints in input order, with work, acc and mix carried across
     * positions.
     */
    public int[] transformArray(int[] input) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int acc = 825538847;
        int mix = bitCount ^ 0x3134b91f;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i += 1) {
            int value = input[i];
            int lift;
            // The test is signed. The first path also updates work with a seed-based product.
            if (((mix | mix) ^ mix & 0x20a) >= mix) {
                lift = mix ^ ((value | mix) ^ mix & 0x167 ^ acc * value);
                work ^= (acc + work) * 131 ^ (Integer.reverse(seed) ^ work);
            } else {
                lift = mix - (acc + mix);
            }
            int sum = work + lift * acc;
            mix = lift - ((acc | lift) ^ acc & 0x125);
            acc -= mix >> (sum & 0x1f);
            // mix ^ mix is zero, so work becomes sum + mix * mix.
            work = sum + (mix * mix - (mix ^ mix));
            out[i] = Integer.rotateLeft(acc, 15) + mix ^ work;
        }
        return out;
    }

    /**
     * Encodes at most the first 64 characters, in order, into a string of the same length whose
     * characters lie between 32 and 95, so every output character is printable ASCII. A null or
     * empty input gives an empty string.
     */
    public String encodeChars(String input) {
        int work = seed;
        int bitCount = Integer.bitCount(work);
        int acc = 825539117;
        int mix = bitCount ^ 0x3134ba2d;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i += 1) {
            char ch = value.charAt(i);
            int lift = work - Integer.rotateLeft(mix, work & 0x1f);
            int step = lift ^ lift + mix - (lift >> (seed & 0x1f));
            work = step ^ (mix ^ step);
            int rounds = 3;
            // Runs three rounds, each rotating acc by its own low five bits before folding it into
            // mix.
            do {
                acc -= Integer.lowestOneBit(mix) ^ acc ^ Integer.rotateRight(acc, acc & 0x1f);
                mix ^= acc * acc - ((mix | work) ^ mix & 0x376);
            } while (--rounds > 0);
            int snapshot = seed;
            mix = snapshot * work + (work ^ snapshot);
            if (Integer.rotateRight(work, acc & 0x1f) == 12) {
                int shifted = Integer.rotateLeft(acc, ch & 0x1f) + (work >> (mix & 0x1f));
                acc = shifted + (shifted - work);
            } else {
                work = acc - mix;
            }
            // Masking to six bits and adding 32 gives a character from space to underscore. For
            // example, 33 gives 'A'.
            out.append((char) (((Integer.rotateLeft(acc, 23) ^ work ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces whose concatenation equals
     * the truncated input. A piece closes when the low three bits of the mix are zero, so pieces
     * run longer on average than in the two-bit splitters. Returns a list rather than an array,
     * and null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int work = seed;
        int reverse = Integer.reverse(work);
        int acc = 825538589;
        int mix = reverse ^ 0x3134b81d;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < limit; i += 1) {
            char ch = value.charAt(i);
            Integer.reverseBytes(mix);
            // Runs four rounds of mix ^= acc - mix.
            for (int j = 0; j < 4; j++) mix ^= acc - mix;
            int shift = mix & 0x1f;
            acc = (acc ^ Integer.rotateLeft(mix, shift)) + Integer.rotateLeft(mix, shift);
            work += acc << (seed & 0x1f);
            int rounds = 3;
            // Runs three rounds that trade products of work and acc.
            while (rounds-- > 0) {
                mix -= work * acc + (mix + work);
                work -= (Integer.reverseBytes(seed) ^ work) + (seed + acc);
            }
            chunk.append(ch);
            if (((Integer.rotateLeft(acc, 28) - mix ^ work) & 7) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) out.add(chunk.toString());
        return out;
    }

    /**
     * Encodes at most the first 64 characters, in order, into a string of the same length with
     * characters from 32 to 95. acc, mix and work carry across positions, so each output character
     * depends on all earlier ones.
     */
    public String mixString(String input) {
        int work = seed;
        int reverseBytes = Integer.reverseBytes(work);
        int acc = 825538348;
        int mix = reverseBytes ^ 0x3134b72c;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i += 1) {
            char ch = value.charAt(i);
            int lift = work + (Integer.highestOneBit(ch) ^ acc);
            int shift = ch & 0x1f;
            int next;
            // The else path runs only when lift, rotated right by the character's low five bits,
            // equals mix.
            if (Integer.rotateRight(lift, shift) != mix) {
                acc ^= (ch | acc) ^ acc & 0x22e;
                next = mix ^ Integer.rotateLeft(acc, shift);
            } else {
                next = mix - (ch + mix) * 765;
            }
            work = lift + (Integer.reverse(acc) ^ lift ^ acc + next);
            mix = (next ^ seed + next) + (acc + work) * 699;
            out.append((char) (((Integer.rotateLeft(acc, 16) - mix ^ work) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Produces one output byte per position of the capped input, with pivot, material and acc
     * chained across positions, starting from mask ^ seed.
     */
    public byte[] mixBytesSeeded(byte[] input, int mask) {
        int material = mask ^ seed;
        int reverseBytes = Integer.reverseBytes(material);
        int pivot = 825538893;
        int acc = reverseBytes ^ 0x3134b94d;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i += 1) {
            byte value = input[i];
            int lift = acc + (Integer.reverse(material) ^ acc);
            int step = lift - pivot + lift * lift;
            int work = seed;
            // A signed test on a product that may wrap.
            if (lift * work <= pivot) {
                lift -= lift >> (lift & 0x1f) ^ (step ^ step);
                step ^= step << (work & 0x1f);
            } else {
                pivot ^= Integer.lowestOneBit(step) ^ step;
            }
            pivot += Integer.reverse(lift) ^ pivot;
            material = step + ((pivot ^ step) + (pivot >> (step & 0x1f)));
            acc = lift + (material - lift ^ (Integer.lowestOneBit(seed) ^ material));
            // The cast keeps only the low eight bits of the final int.
            out[i] = (byte) (Integer.rotateLeft(pivot, 24) + acc ^ material);
        }
        return out;
    }
}
