/*
 * Gathers independent seed-driven routines that turn ints, int pairs, strings, arrays, jagged
 * grids and maps into mixed ints, packed longs, printable strings, chunk lists, small histograms,
 * scaled doubles and relabelled maps. Each method starts from the current value of the shared seed
 * field and a few constants. It steps local int states once per input element with adds,
 * multiplies, shifts, rotations and XORs, then builds its result from those states. No method
 * writes to a field, so calls may come in any order. Null arrays, strings and maps are treated as
 * empty, and most inputs are capped at 32 elements, 64 characters or steps, or 16 by 16 grid
 * cells.
 */
package app.hash27;

import hashing12.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seed-driven mixing functions over ints, strings, arrays and maps.
 */
public final class MixingHasher {
    /**
     * Public and mutable: every method reads the value current at call time, and several reread
     * this.seed inside their loops, so changing it between or during calls changes results. With
     * this default, seed & 0x1f is 25, which is the rotation or shift amount wherever the code
     * masks the seed that way.
     */
    public int seed = 825113;
    /**
     * Final, so the value the constructor assigns stays fixed for the life of the instance.
     */
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer.
     */
    public MixingHasher() {
        salt = 479103767L;
    }

    /**
     * Mix up to 32 bytes with a key into a new byte array.
     */
    public byte[] mixBytes(byte[] data, int key) {
        // The key and the seed form the starting state, and the byte-reversed copy seeds acc, so
        // keys that differ only in their high byte still change acc's low bits from the first
        // step.
        int state = key ^ this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 479104051;
        int acc = reversed ^ 0x1c8e8c33;
        int length;
        // A null array yields an empty result instead of an exception; otherwise only the first 32
        // bytes are mixed, so a 100-byte input returns 32 bytes.
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (int idx = 0; idx < length; idx++) {
            // Java bytes are signed, so value ranges over -128..127 and a byte 0xFF enters as -1,
            // with all 32 bits set.
            int value = data[idx];
            int step = mix + (acc + mix) * 469;
            int seedValue = this.seed;
            // Precedence: >>> binds tighter than ^, so step is shifted right by its own low five
            // bits before the XOR, and the product with the seed then spreads the change across
            // the word.
            mix = (state ^ value ^ step >>> (step & 0x1f)) * seedValue;
            state = (acc ^ value) - ((acc | seedValue) ^ acc & 0x17) - (seedValue ^ mix);
            // Three rounds with round = 2, 1, 0. Neither mix nor the seed changes inside, so every
            // round takes the same branch; the rotate test holds when rotating mix by the seed's
            // low five bits gives mix back, as it does when those bits are zero. In the other
            // branch the final round rotates by 0, leaving acc equal to mix.
            for (int round = 2; round >= 0; round--) {
                if (Integer.rotateLeft(mix, this.seed & 0x1f) == mix) {
                    acc += (Integer.bitCount(value) ^ acc) + (this.seed ^ acc);
                } else {
                    acc = Integer.rotateRight(mix, round & 0x1f);
                }
            }
            // The cast keeps the low eight bits of (rotateLeft(mix, 23) + acc) ^ state, since +
            // binds tighter than ^.
            out[idx] = (byte) (Integer.rotateLeft(mix, 23) + acc ^ state);
        }
        return out;
    }

    /**
     * Hash a single int.
     */
    public int mixInt(int x) {
        // Seed and input are combined first, so the same x hashes differently under different
        // seeds.
        int factor = this.seed ^ x;
        int state = Integer.bitCount(factor) ^ 0x1c8e8e73;
        int mix = 0x1c8e8e73 ^ (state + state) * 629 - (479104627 + state);
        int acc = factor + 479104627 * factor + (mix + mix) * 967 ^ mix >>> (x & 0x1f);
        // Four passes; acc and the seed stay fixed inside the loop, so every pass takes the same
        // branch, and in the usual case state grows by (seed + acc) * 197 four times.
        for (int iter = 4; iter > 0; iter--) {
            int seedValue = this.seed;
            if (acc + seedValue != 25) {
                state += (seedValue + acc) * 197;
            } else {
                mix += Integer.reverse(state) ^ mix;
            }
        }
        // Parsed as (state >>> (state & 0x1f)) ^ (state - x).
        int tail = state >>> (state & 0x1f) ^ state - x;
        for (int k = 2; k > 0; k--) {
            // tail + tail > tail uses wrapping arithmetic, so it is not a plain positivity test:
            // tail = 0x40000000 doubles to 0x80000000, which is negative, and fails. tail is fixed
            // here, so both passes take the same branch.
            if (tail + tail > tail) {
                acc += (mix + x) * 403;
            } else {
                acc ^= tail - k ^ (mix + acc) * 527;
            }
        }
        return Integer.rotateLeft(mix, 25) ^ acc ^ tail;
    }

    /**
     * Split a string, read from the end, into chunks using seed-derived rules.
     */
    public List<String> splitChunks(String input) {
        // Three running states: h starts at the seed, factor at a constant and factor2 at the
        // seed's bit count XOR a constant.
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int factor = 479104453;
        int factor2 = bitCount ^ 0x1c8e8dc5;
        // A null input is handled as empty and yields an empty list; only the first 64 characters
        // are considered.
        String safe = (input == null) ? "" : input;
        int limit = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are read from index limit - 1 down to 0, so each chunk holds its
            // characters in reverse order and joining the chunks gives the reversed prefix:
            // "abcdef" rejoins as "fedcba".
            char c = safe.charAt(limit - 1 - i);
            h -= factor + h;
            // The selector masks two bits of the seed and factor, giving a value 0 to 3; factor
            // changes every character, so the chosen update can vary along the string.
            switch (((this.seed | factor) ^ factor & 0xa5) & 3) {
                case 0 -> h = factor * factor;
                case 1 -> factor2 -= factor2 - factor2;
                case 2 -> factor2 = (factor2 ^ h) - Integer.rotateRight(factor2, c & 0x1f);
                case 3 -> h -= Integer.rotateRight(factor2, h & 0x1f) ^ h >> (c & 0x1f);
                default -> factor ^= (h | factor2) ^ h & 0x2a8;
            }
            int next = factor + ((h >> (factor2 & 0x1f)) - (factor2 + factor2));
            int seedValue = this.seed;
            factor2 = factor2 - (next >>> (seedValue & 0x1f)) ^ Integer.rotateRight(next, seedValue & 0x1f) - ((h | h) ^ h & 0xaa);
            factor = next ^ h * h;
            // The character is appended before the boundary test, so every emitted chunk holds at
            // least one character.
            current.append(c);
            // A boundary falls after the current character when the low three bits of the mixed
            // value are all zero.
            if (((Integer.rotateLeft(factor, 18) - factor2 ^ h) & 7) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Text after the last boundary is kept as a final chunk; an empty builder is dropped, so
        // the list never contains an empty string.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Produce one printable character per input character (the input's characters are not used).
     */
    public String scrambleString(String input) {
        // State comes only from the seed, so the output depends on the seed and the input length
        // alone: "abc" and "xyz" give the same three characters.
        int stateA = this.seed;
        int stateB = 0x1c8e8bb2 ^ Integer.bitCount(stateA);
        String safe = (input == null) ? "" : input;
        // At most 64 output characters; a null or empty input returns an empty string.
        int limit = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            safe.charAt(i);
            int square = stateA * stateA;
            int mix = stateB ^ square * square;
            for (int j = 3; j > 0; j--) {
                // square and mix both change across the three passes, so the branch taken can
                // differ from pass to pass.
                if (mix >>> (square & 0x1f) != square) {
                    square -= stateA - mix ^ (mix ^ stateA);
                } else {
                    mix -= mix + mix;
                }
            }
            // stateB carries each character's result into the next, so each output character
            // depends on all earlier positions.
            stateB = (mix + stateA) * 177 + Integer.rotateRight(mix, this.seed & 0x1f);
            stateA -= square * stateB + (stateA + stateB);
            for (int k = 3; k >= 0; k--) {
                if (((square | square) ^ square & 0x370) != k) {
                    stateA ^= Integer.rotateRight(stateA, this.seed & 0x1f);
                } else {
                    stateA -= (Integer.highestOneBit(k) ^ stateB) + (stateA - stateB);
                }
            }
            // Masking to six bits and adding 32 puts every output in 32..95, the printable ASCII
            // run from space to underscore.
            out.append((char) (((Integer.rotateLeft(square, 25) - stateB ^ stateA) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Return the last index whose mixed score equals the target, or -1.
     */
    public int findLastMatch(int[] ints, int target) {
        // target enters the state here and is also the value each step is compared against.
        int score = this.seed ^ target;
        int bitCount = Integer.bitCount(score);
        int mix = 479104693;
        int acc = bitCount ^ 0x1c8e8eb5;
        // Only the first 32 elements are scanned; a null array yields -1.
        int count = (ints == null) ? 0 : Math.min(ints.length, 32);
        int resultIdx = -1;
        for (int i = 0; i < count; i++) {
            int val = ints[i];
            int seedValue = this.seed;
            score ^= mix + seedValue + (mix - val);
            int low = Integer.lowestOneBit(acc) ^ score;
            mix = Integer.rotateLeft(mix ^ seedValue, this.seed & 0x1f) ^ low;
            // The low two bits of highestOneBit(val) ^ score pick the update; for any val other
            // than 1, 2 or 3, highestOneBit has zero low bits, so score alone decides.
            switch ((Integer.highestOneBit(val) ^ score) & 3) {
                case 0 -> mix += mix + mix - (acc << (val & 0x1f));
                case 1 -> acc = score - acc - Integer.rotateLeft(mix, acc & 0x1f);
                case 2 -> acc ^= Integer.rotateRight(acc, mix & 0x1f);
                default -> score ^= Integer.rotateLeft(mix, this.seed & 0x1f);
            }
            // Each match overwrites resultIdx, so the last matching index wins, and later elements
            // still advance the state after a match.
            if ((Integer.rotateLeft(mix, 25) + acc ^ score) == target) {
                resultIdx = i;
            }
        }
        return resultIdx;
    }

    /**
     * Derive a seed-like value from an int.
     */
    public int mixSeed(int input) {
        int val = seed ^ input;
        int factor2 = Integer.bitCount(val) ^ 0x1c8e8c67;
        int factor = val - (val + val) * 791 + 479104103 ^ factor2 - seed;
        for (int i = 0; i < 3; i++) {
            // Three passes; the ternary compares the wrapped product 479104103 * factor with
            // factor2, a signed comparison after overflow rather than of the true product.
            factor += 479104103 * factor > factor2 ? (seed ^ factor2) - (479104103 >> (factor & 0x1f)) : factor + factor2;
        }
        // Algebraically this equals input + seed + factor, all with int wraparound.
        int mixed = factor - (factor - input - (seed + factor));
        for (int j = 0; j < 2; j++) {
            factor2 ^= Integer.reverse(479104103) ^ 0x1c8e8c67;
        }
        // Parsed as (rotateLeft(479104103 - (mixed - factor2), 15) + factor2) ^ mixed.
        return Integer.rotateLeft(479104103 - (mixed - factor2), 15) + factor2 ^ mixed;
    }

    /**
     * Build up to 64 packed longs from an int.
     */
    public List<Long> longSequence(int x) {
        int factor = seed ^ x;
        int reversed = Integer.reverseBytes(factor);
        int base = 479104336;
        int value = reversed ^ 0x1c8e8d50;
        List<Long> out = new ArrayList<>();
        // Zero or negative x gives an empty list, x = 10 gives ten longs and anything above 64 is
        // capped at 64; x also seeds the state, so it shapes both length and content.
        int steps = Math.min(64, Math.max(0, x));
        for (int i = 0; i < steps; i++) {
            // highestOneBit(i) is 0, 1, 2, 2, 4, 4, 4, 4, 8 for i = 0..8, so the index enters here
            // only through its top bit.
            int next = base + (base * base ^ (Integer.highestOneBit(i) ^ value));
            // At i = 0 the product factor * i is zero, so the first step only XORs in the rotated
            // next.
            factor ^= factor * i ^ Integer.rotateRight(next, i & 0x1f);
            value ^= (Integer.highestOneBit(seed) ^ factor) + value * factor;
            // A signed comparison of a mixed value with 11 picks between adjusting next and value,
            // or replacing factor.
            if ((Integer.bitCount(seed) ^ next) > 11) {
                next += value >>> (seed & 0x1f);
                value += (next | next) ^ next & 0x154;
            } else {
                factor = (Integer.highestOneBit(value) ^ value) + (value << (factor & 0x1f));
            }
            base = next - ((Integer.bitCount(seed) ^ next) - (factor - factor));
            // Each long packs two ints: the high 32 bits are (rotateLeft(base, 22) + value) ^
            // factor and the low 32 bits are base; the 0xffffffffL mask stops a negative base from
            // sign-extending into the high half.
            out.add((long) (Integer.rotateLeft(base, 22) + value ^ factor) << 32 ^ base & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mix a pair of ints and fold in the greatest common divisor of derived operands.
     */
    public long remainderHash(int left, int right) {
        int seedMix = left ^ right ^ seed;
        Integer.reverseBytes(seedMix);
        int stateB = 479104614 + seedMix - ((958209228 + seedMix) * 703 + (seedMix ^ seedMix));
        int stateA = seedMix + (seedMix >> (stateB & 0x1f) ^ ((0x1c8e8e66 | seedMix) ^ 0x204));
        int stateC;
        // stateA + stateA may wrap, so this is not a plain comparison of twice stateA with stateB.
        if (stateA + stateA <= stateB) {
            stateC = stateA + (stateB * stateA ^ stateB >>> (left & 0x1f));
        } else {
            stateC = stateA ^ ((stateB | 0x1c8e8e66) ^ 0x242);
        }
        int stateD = (Integer.bitCount(left) ^ 0x1c8e8e66) - (Integer.bitCount(left) ^ stateC);
        // Widening to long before Math.abs avoids int overflow at Integer.MIN_VALUE, and the + 1
        // keeps num at least 1.
        long num = Math.abs((long) left) + (stateC & 0xff) + 1L;
        // div is at least 103, so the loop runs at least once and never divides by zero.
        long div = Math.abs((long) right) + 102 + 1L;
        // Euclid's algorithm: when div reaches 0, num holds the greatest common divisor. Example:
        // left 5 with stateC & 0xff = 6 gives num 12; right -5 gives div 108; 12 % 108 = 12, then
        // 108 % 12 = 0, leaving num 12.
        while (div != 0L) {
            long next = num % div;
            num = div;
            div = next;
        }
        // The int stateC ^ (rotateLeft(...) - stateD) is sign-extended to long before the XOR, so
        // a negative value also flips all of the gcd's high 32 bits.
        return num ^ (stateC ^ Integer.rotateLeft(479104614, 15) - stateD);
    }

    /**
     * Count occurrences of trimmed strings suffixed with a mixed hex label.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int label = 479104097;
        int acc = bitCount ^ 0x1c8e8c61;
        // Only the first 32 items are counted; a null array gives an empty map.
        int length = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String s = items[i];
            // Null items hash as 0 and contribute empty key text, so they count under a key made
            // of the label alone.
            int sh = (s == null) ? 0 : s.hashCode();
            int mix = label ^ h >>> (this.seed & 0x1f);
            acc -= acc ^ acc;
            Integer.rotateRight(mix, acc & 0x1f);
            // Two rounds of h ^= (mix + h) * 55; h carries over between items, so each label
            // depends on every earlier item.
            for (int j = 0; j < 2; j++) {
                h ^= (mix + h) * 55;
            }
            int next = mix ^ ((sh | mix) ^ mix & 0x79 ^ (mix + sh) * 325);
            label = next - Integer.rotateLeft(h, next & 0x1f);
            String base = items[i];
            // The suffix is the label's low five bits in lowercase hex without padding, "0" to
            // "1f". Keys have no separator, so "a" with suffix "1f" and "a1" with suffix "f" both
            // become "a1f" and share one count.
            String key = (base == null ? "" : base.trim()) + Integer.toHexString((Integer.rotateLeft(label, 2) + acc ^ h) & 0x1f);
            // getOrDefault then put increments the count; the LinkedHashMap keeps keys in order of
            // first appearance.
            int prev = out.getOrDefault(key, 0);
            out.put(key, prev + 1);
        }
        return out;
    }

    /**
     * Mix integers and selection-sort the results.
     */
    public int[] sortInts(int[] input, boolean desc) {
        int x = this.seed;
        int bitCount = Integer.bitCount(x);
        int h = 479104573;
        int acc = bitCount ^ 0x1c8e8e3d;
        // At most 32 values are mixed and sorted; a null array yields an empty array.
        int size = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int v = input[i];
            // Each output mixes the input with states carried from earlier elements, so equal
            // values at two positions can map to different outputs.
            int mix = acc ^ (x * v ^ ((h | v) ^ h & 0x256));
            int shifted = x - (x << (this.seed & 0x1f));
            // shifted ^ shifted is zero, so the first branch runs exactly when h is zero or
            // negative.
            if ((shifted ^ shifted) >= h) {
                int zero = (mix ^ mix) + (mix - mix);
                acc = mix ^ Integer.rotateRight(zero, h & 0x1f) - ((zero | h) ^ h & 0xee);
            } else {
                acc = mix - (shifted * h + (Integer.lowestOneBit(mix) ^ mix));
            }
            // x is replaced per element by the input's bit count mixed with acc, chaining each
            // element into the next.
            x = Integer.bitCount(v) ^ acc;
            h -= acc - x ^ h + x;
            out[i] = Integer.rotateLeft(h, 30) ^ x ^ acc;
        }
        // Selection sort over at most 32 values: each pass finds the smallest, or the largest when
        // desc is true, of the unsorted tail and swaps it into position i, about n * n / 2
        // comparisons.
        for (int i = 0; i < size; i++) {
            int best = i;
            for (int j = i + 1; j < size; j++) {
                // Strict comparisons keep the earliest of equal values as best.
                boolean better = desc ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            // When best equals i, the swap writes the value back unchanged.
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Produce one printable character per input character (the input's characters are not used).
     */
    public String transformString(String input) {
        int r = this.seed;
        int reversed = Integer.reverseBytes(r);
        int s = 479104167;
        int acc = reversed ^ 0x1c8e8ca7;
        String input0 = (input == null) ? "" : input;
        // At most 64 output characters; the result depends only on the seed and this count.
        int limit = Math.min(input0.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            input0.charAt(i);
            int next = s - ((this.seed | r) ^ r & 0x126);
            s = next + (r * r - (acc + next) * 647);
            int sum = acc + s;
            // Both passes subtract (s ^ seed) - (seed + s) from r; s and the seed stay fixed in
            // the loop, so r moves by twice that amount.
            for (int j = 0; j < 2; j++) {
                int seedValue = this.seed;
                r -= (s ^ seedValue) - (seedValue + s);
            }
            r ^= sum;
            // acc - acc is zero, so this branch runs exactly when acc is zero.
            if ((acc - acc) == acc) {
                acc -= (this.seed + s) * 709 + Integer.rotateRight(s, r & 0x1f);
                s -= acc - this.seed - (r + s) * 89;
            } else {
                r -= this.seed + acc;
            }
            // Six masked bits plus 32 keep each character in 32..95.
            out.append((char) (((Integer.rotateLeft(s, 12) - acc ^ r) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mix integers with a different branching chain and selection-sort the results.
     */
    public int[] sortIntsMixed(int[] input, boolean desc) {
        int x = this.seed;
        int reversed = Integer.reverse(x);
        int h = 479104710;
        int acc = reversed ^ 0x1c8e8ec6;
        // At most 32 inputs; the sorted output holds mixed values, not the inputs.
        int size2 = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[size2];
        for (int i = 0; i < size2; i++) {
            int v = input[i];
            // x holds the previous element's mixed result, so each element's output depends on all
            // earlier ones.
            acc += (Integer.reverse(x) ^ acc) - (x ^ v);
            h += Integer.lowestOneBit(h) ^ acc;
            int mix = Integer.highestOneBit(x) ^ acc;
            // Signed comparison after shifting acc left by h's low five bits; bits shifted past
            // bit 31 are lost.
            if (acc << (h & 0x1f) > mix) {
                mix += (h + acc) * 297;
                acc -= mix - mix;
            } else {
                h += acc * acc;
            }
            int round = 4;
            int shift;
            // Runs four times, round 4, 3, 2, 1, because the decrement happens in the test; shift
            // holds v & 0x1f and is reused after the loop.
            do {
                shift = v & 0x1f;
                acc -= Integer.rotateRight(acc, shift) ^ (Integer.highestOneBit(acc) ^ mix);
                int rotated = Integer.rotateRight(h, round & 0x1f);
                h = h - this.seed ^ rotated;
            } while (--round > 0);
            x = mix + (mix >>> shift ^ ((h | acc) ^ h & 0x3c8));
            // Parsed as (rotateLeft(h, 23) - acc) ^ x, stored before the sort below.
            out[i] = Integer.rotateLeft(h, 23) - acc ^ x;
        }
        // Same selection sort as in sortInts; desc picks descending order.
        for (int i = 0; i < size2; i++) {
            int best = i;
            for (int j = i + 1; j < size2; j++) {
                boolean better = desc ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Build up to 64 packed longs from an int.
     */
    public List<Long> buildLongList(int x) {
        int h = seed ^ x;
        int reversed = Integer.reverseBytes(h);
        int base = 479104041;
        int value = reversed ^ 0x1c8e8c29;
        List<Long> out = new ArrayList<>();
        // x = 3 gives three longs, zero or negative x none, and the count is capped at 64.
        int range = Math.min(64, Math.max(0, x));
        for (int i = 0; i < range; i++) {
            Integer.rotateRight(h, range - 1 - i & 0x1f);
            // value and h stay fixed here, so base drops by (value + h) * 567 twice.
            for (int j = 0; j < 2; j++) {
                base -= (value + h) * 567;
            }
            int next = base ^ base * h;
            h += value - next;
            base = next - (next >>> (value & 0x1f));
            for (int k = 0; k < 3; k++) {
                // value + h is computed with wraparound, so this is not simply value <= 0; the
                // first branch changes h, so the three passes can take different branches.
                if (value + h <= h) {
                    h -= (value + value) * 757 + (seed + value);
                } else {
                    base = seed ^ value;
                }
            }
            value -= base * h + Integer.rotateLeft(h, base & 0x1f);
            // High half (rotateLeft(base, 26) + value) ^ h, low half base, packed as in
            // longSequence.
            out.add((long) (Integer.rotateLeft(base, 26) + value ^ h) << 32 ^ base & 0xffffffffL);
        }
        return out;
    }

    /**
     * Return the last index whose mixed value equals the needle, or -1.
     */
    public int findMatchIndex(int[] values, int needle) {
        int bitCount = Integer.bitCount(this.seed ^ needle);
        int value = 479104593;
        int acc = bitCount ^ 0x1c8e8e51;
        // Only the first 32 values are scanned; a null array yields -1.
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int h = acc ^ value - acc;
            // value += reverse(j) ^ value, where reverse(j) is 0, 0x80000000 and 0x40000000 for j
            // = 0, 1, 2.
            for (int j = 0; j < 3; j++) {
                h -= Integer.rotateRight(h, v & 0x1f);
                value += Integer.reverse(j) ^ value;
            }
            int seedValue = this.seed;
            acc = value + seedValue;
            int mix = h + v ^ (seedValue ^ value);
            value ^= (v + mix) * 583;
            // Four rounds with round = 4..1; round scales value before it is XORed into acc.
            for (int round = 4; round > 0; round--) {
                value ^= value * value - (mix >>> (value & 0x1f));
                acc ^= value * round;
            }
            // Later matches overwrite found, so the last matching index is returned, or -1 if none
            // matched.
            if ((mix ^ Integer.rotateLeft(value, 21) ^ acc) == needle) found = i;
        }
        return found;
    }

    /**
     * Hash up to 16x16 cells of a jagged 2D array, row by row.
     */
    public long hashGrid(int[][] grid) {
        int x = this.seed;
        int reversed = Integer.reverseBytes(x);
        int h = 479104530;
        int acc = reversed ^ 0x1c8e8e12;
        // At most 16 rows and 16 columns per row; rows may differ in length, null rows are
        // skipped, and a null grid returns the packed initial state.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                // x - (x - seed) equals the seed, so x restarts from the current seed at every
                // cell and the chaining between cells runs through h and acc.
                x -= x - this.seed;
                // Signed comparison of x shifted right, unsigned, by its own low five bits against
                // acc.
                if (x >>> (x & 0x1f) <= acc) {
                    x = (x ^ x * acc) - (h + acc);
                } else {
                    acc += Integer.bitCount(v) ^ acc ^ x * x;
                }
                int shift = x & 0x1f;
                int mix = acc ^ acc * acc ^ Integer.rotateLeft(x, shift);
                // Byte-reversing h before the XOR moves earlier cells' low bits to the top.
                h = Integer.reverseBytes(h) ^ mix;
                int next = mix - (h - v);
                acc = next + (v + h ^ next * next) ^ (Integer.rotateLeft(x, shift) ^ ((h | h) ^ h & 0x36a));
            }
        }
        // High half rotateLeft(h, 30) ^ x ^ acc, low half h.
        return (long) (Integer.rotateLeft(h, 30) ^ x ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Build up to 64 longs whose low half is always the same constant.
     */
    public List<Long> fixedLowSequence(int input) {
        int h = seed ^ input;
        int acc = Integer.bitCount(h) ^ 0x1c8e8b61;
        List<Long> out = new ArrayList<>();
        // input at or below 0 gives an empty list; above 64 it is capped at 64.
        int total = Math.min(64, Math.max(0, input));
        for (int i = 0; i < total; i++) {
            int mix = acc + (h - 479103841);
            // Multiplications wrap; Integer.lowestOneBit(h) is 0 only when h is 0.
            acc = (mix - ((mix + 1) * 825 + 479103585) ^ Integer.lowestOneBit(h)) + 479103841 * h;
            h = (h + acc) * 501;
            for (int k = 1; k >= 0; k--) {
                // acc + 479103841 wraps, and the test is against k = 1 then 0, so the two passes
                // can differ.
                if (acc + 479103841 >= k) {
                    h ^= 0x1c8e8b61;
                } else {
                    h -= h - h;
                }
            }
            // Parsed as (high << 32) ^ (constant & 0xffffffffL), so acc and h reach only the upper
            // word.
            out.add((long) (Integer.rotateLeft(479103841, 14) + acc ^ h) << 32 ^ 479103841 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scale doubles using a mixed rotate/xor pipeline.
     */
    public double[] scaleDoubles(double[] input) {
        int stateA = this.seed;
        int stateB = 0x1c8e8df1 ^ Integer.reverseBytes(stateA);
        // At most 32 values are scaled; a null array yields an empty array.
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits; for 1.0, pattern
            // 0x3FF0000000000000, that is 0, so such values reach the state only as zero.
            int bits = (int) Double.doubleToLongBits(input[i]);
            // stateA ^ (stateA ^ stateB) reduces to stateB, so diff on the next line is 0.
            int mix = stateA ^ (stateA ^ stateB);
            int diff = mix - stateB;
            int stateC = mix ^ (Integer.reverseBytes(diff) ^ diff) + (mix + mix) * 123;
            int xor = diff ^ stateC;
            for (int r = 0; r < 1; r++) {
                // The single pass compares the wrapped product (xor + xor) * 135 with stateC to
                // choose how stateB moves.
                stateB += (xor + xor) * 135 != stateC ? stateB + bits + (xor - stateC) : Integer.rotateLeft(stateB, this.seed & 0x1f);
            }
            stateA = stateC ^ xor + stateB;
            // The multiplier is 1 to 128, seven masked bits plus 1, and the divisor |stateB| + 1
            // is at least 1, so there is no division by zero; NaN stays NaN, zeros stay zero and
            // infinities keep their sign.
            out[i] = input[i] * (((Integer.rotateLeft(xor, 5) - stateB ^ stateA) & 0x7f) + 1.0) / (Math.abs((double) stateB) + 1.0);
        }
        return out;
    }

    /**
     * Scale doubles with a conditional update chain.
     */
    public double[] scaleDoublesBranching(double[] input) {
        int x = this.seed;
        Integer.reverse(x);
        // At most 32 values; a null array yields an empty array.
        int size = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[size];
        int h = 479104415;
        for (int i = 0; i < size; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            int rotated = Integer.rotateLeft(h, bits & 0x1f);
            // Four passes; rotated or h changes each pass, so the chosen branch can switch between
            // passes.
            for (int j = 0; j < 4; j++) {
                if ((Integer.bitCount(h) ^ x) > rotated) {
                    rotated = x + bits ^ x * h;
                } else {
                    h = h ^ Integer.reverse(h) ^ (h + h) * 345;
                }
            }
            x += Integer.lowestOneBit(rotated) ^ x;
            // rotated - (rotated - bits) equals bits with wraparound, so mix is the low 32 bits of
            // the input's pattern.
            int mix = rotated - (rotated - bits);
            int seedValue = this.seed;
            // Low two bits of mix + seed: 0 and 1 have their own updates, 2 and 3 share the
            // default.
            switch (mix + seedValue & 3) {
                case 0 -> x ^= ((h | x) ^ h & 0x2fa) + (h >>> (x & 0x1f));
                case 1 -> h -= x + mix;
                default -> h ^= seedValue * mix ^ h + x;
            }
            // mix ^ lowestOneBit(mix) clears mix's lowest set bit: for mix 12, binary 1100, low is
            // 8; low also sets the divisor below.
            int low = mix ^ Integer.lowestOneBit(mix);
            h += bits ^ x ^ h << (this.seed & 0x1f);
            // The divisor |low| + 1 is at least 1; for inputs whose low 32 bits are zero, such as
            // 1.0, low is 0 and the result is the input times 1 to 128.
            out[i] = input[i] * (((Integer.rotateLeft(h, 21) ^ x ^ low) & 0x7f) + 1.0) / (Math.abs((double) low) + 1.0);
        }
        return out;
    }

    /**
     * Split a string, read from the end, into chunks using seed-derived boundaries.
     */
    public String[] splitWords(String input) {
        int x = this.seed;
        int reversed = Integer.reverse(x);
        int h = 479103774;
        int acc = reversed ^ 0x1c8e8b1e;
        String input2 = (input == null) ? "" : input;
        // Only the first 64 characters are used; null counts as empty.
        int limit2 = Math.min(input2.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit2; i++) {
            // Characters are taken from the end backwards, so each chunk's text is reversed.
            char c = input2.charAt(limit2 - 1 - i);
            Integer.highestOneBit(this.seed);
            Integer.reverse(h);
            // Four rounds of h ^= (h + x) * 995; x stays fixed here, so only h changes.
            for (int j = 0; j < 4; j++) {
                h ^= (h + x) * 995;
            }
            int shifted = acc >> (this.seed & 0x1f);
            // Only the character's low five bits reach the state, through these shifts and
            // rotations, so 'A' and 'a' (65 and 97) affect it identically.
            int shift = c & 0x1f;
            acc += shifted ^ Integer.rotateRight(acc, shift);
            int seedValue = this.seed;
            int mix = (h ^ ((x | seedValue) ^ x & 0x12f)) - seedValue;
            h = mix - (Integer.rotateLeft(acc, shift) - (mix >>> shift));
            x ^= h + acc;
            current.append(c);
            // A boundary falls when bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(h, 30) ^ x ^ acc) & 2) == 0) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            words.add(current.toString());
        }
        // An empty or null input yields a zero-length array.
        return words.toArray(new String[words.size()]);
    }

    /**
     * Build up to 64 packed longs from an int.
     */
    public List<Long> hashSequence(int input) {
        int factor2 = seed ^ input;
        int bitCount = Integer.bitCount(factor2);
        int value = 479104599;
        int acc = bitCount ^ 0x1c8e8e57;
        List<Long> out = new ArrayList<>();
        // input at or below 0 gives an empty list; above 64 it is capped at 64.
        int total = Math.min(64, Math.max(0, input));
        for (int i = 0; i < total; i++) {
            // dir counts down from total - 1 to 0 and is folded into factor and acc.
            int dir = total - 1 - i;
            int mix = value ^ (value >> (value & 0x1f)) - (Integer.reverse(acc) ^ factor2);
            value = (mix + mix) * 715;
            // Parsed as acc - ((factor2 & 0x34c) ^ (factor2 | dir) ^ (acc >>> (seed & 0x1f))).
            int factor = acc - (factor2 & 0x34c ^ (factor2 | dir) ^ acc >>> (seed & 0x1f));
            // factor - factor is zero, so factor2 becomes value shifted right, sign-propagating,
            // by factor's low five bits.
            factor2 = factor - factor + (value >> (factor & 0x1f));
            for (int j = 0; j < 2; j++) {
                // Parsed as factor2 ^ (factor2 + factor2).
                int doubled = factor2 ^ factor2 + factor2;
                factor2 = doubled ^ (value - j ^ ((doubled | factor) ^ doubled & 0x1d2));
            }
            acc = factor - (dir ^ factor2 ^ value - factor);
            // High half (rotateLeft(value, 28) - acc) ^ factor2, low half value.
            out.add((long) (Integer.rotateLeft(value, 28) - acc ^ factor2) << 32 ^ value & 0xffffffffL);
        }
        return out;
    }

    /**
     * Build up to 64 packed longs from an int.
     */
    public List<Long> mixSequence(int input) {
        int value = this.seed ^ input;
        int bitCount = Integer.bitCount(value);
        int acc = 479104069;
        int factor2 = bitCount ^ 0x1c8e8c45;
        List<Long> out = new ArrayList<>();
        // input at or below 0 gives an empty list; above 64 it is capped at 64.
        int total = Math.min(64, Math.max(0, input));
        for (int i = 0; i < total; i++) {
            // idx counts down from total - 1 to 0.
            int idx = total - 1 - i;
            value -= (Integer.reverseBytes(acc) ^ acc) - (factor2 + acc) * 249;
            for (int j = 0; j < 3; j++) {
                // acc + acc wraps and is compared with j = 0, 1, 2; factor2 changes each pass, so
                // each pass XORs in either value * value or acc shifted by factor2's low bits.
                factor2 ^= acc + acc >= j ? value * value : acc >>> (factor2 & 0x1f);
            }
            factor2 += acc ^ value;
            int mix = acc ^ value;
            int rotated = Integer.rotateLeft(factor2, mix & 0x1f);
            // Integer.reverse(idx) moves the countdown index into the high bits, so neighbouring
            // positions differ at the top of combined.
            int combined = mix ^ Integer.reverse(idx) ^ rotated;
            int seedValue = this.seed;
            acc = factor2 ^ seedValue ^ factor2 + seedValue + combined * value;
            // High half (rotateLeft(acc, 23) + factor2) ^ value, low half acc.
            out.add((long) (Integer.rotateLeft(acc, 23) + factor2 ^ value) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hash a single int through a four-way branch.
     */
    public int mixValue(int input) {
        int factor = seed ^ input;
        int reversed = Integer.reverse(factor);
        int stateB = 479104442;
        int stateA = reversed ^ 0x1c8e8dba;
        // The low two bits of the wrapped product choose whether stateB is rebuilt in one of three
        // ways or stateA is adjusted.
        switch (479104442 * stateA & 3) {
            case 0 -> stateB = 479104442 - (input + factor - 479104442 * factor);
            case 1 -> stateB = 479104442 - Integer.rotateRight(stateA, 26);
            case 2 -> stateB = (479104442 + input) * 785 + Integer.rotateLeft(factor, seed & 0x1f);
            default -> stateA -= factor + 479104442 - (Integer.reverse(seed) ^ 0x1c8e8dba);
        }
        // (stateA | stateA) ^ (stateA & 0x370) is stateA with bits 0x370 cleared; factor + stateA
        // is added to it before the subtraction.
        int mix = stateB - (((stateA | stateA) ^ stateA & 0x370) + (factor + stateA));
        int swapped = Integer.reverseBytes(stateA) ^ stateA;
        // Parsed as swapped ^ (swapped - stateA) ^ rotateLeft(mix, 3) ^ stateA.
        return swapped ^ swapped - stateA ^ Integer.rotateLeft(mix, 3) ^ stateA;
    }

    /**
     * Split a string into chunks using seed-derived boundaries.
     */
    public String[] splitBySeed(String input) {
        int x = this.seed;
        int reversed = Integer.reverseBytes(x);
        int h = 479104513;
        int acc = reversed ^ 0x1c8e8e01;
        String input2 = (input == null) ? "" : input;
        // Only the first 64 characters are used; null counts as empty.
        int limit3 = Math.min(input2.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit3; i++) {
            // Characters are read forwards, so joining the chunks gives back the first 64
            // characters.
            char c = input2.charAt(i);
            // acc subtracts a rotation of itself by its own low five bits each character.
            acc -= Integer.rotateRight(acc, acc & 0x1f);
            int mix = h + h + (x >>> (c & 0x1f)) - ((acc | c) ^ acc & 0x222);
            h = mix ^ ((acc | mix) ^ acc & 0x118);
            Integer.reverseBytes(acc);
            // Four rounds subtracting x rotated by h's low five bits; x keeps the seed value read
            // at the start throughout.
            for (int j = 0; j < 4; j++) {
                h -= Integer.rotateLeft(x, h & 0x1f) ^ (Integer.bitCount(x) ^ acc);
            }
            current.append(c);
            // A boundary falls when the low bit of the mixed value is clear.
            if (((Integer.rotateLeft(h, 21) - acc ^ x) & 1) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        // An empty or null input yields a zero-length array.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Combine two ints with the seed.
     */
    public int combineHash(int left, int right) {
        int v = left ^ right ^ seed;
        int s = 0x1c8e8deb ^ Integer.reverseBytes(v);
        int base = 1437313473 - (s + s) * 223;
        int factor2 = base + (v + v - (base << (seed & 0x1f)));
        // Left shift by s's low five bits; bits shifted past bit 31 are lost.
        int factor = v << (s & 0x1f);
        for (int i = 0; i < 2; i++) {
            // Signed shift compared with 14; the first branch changes v and the second changes
            // factor2, so the two passes may differ.
            if (factor2 >> (v & 0x1f) == 14) {
                v -= v + factor2 - factor * factor2;
            } else {
                factor2 += Integer.rotateRight(factor, factor & 0x1f) + (factor2 + factor2) * 735;
            }
        }
        // Parsed as (v + (factor2 + v) * 919) ^ (rotateLeft(factor2, 7) + factor).
        return v + (factor2 + v) * 919 ^ Integer.rotateLeft(factor2, 7) + factor;
    }

    /**
     * Copy a map, keying each entry by prefix + key + a mixed hex label.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int x = this.seed;
        Integer.reverse(x);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map, and a null prefix becomes empty.
        if (input == null) return out;
        String prefix0 = (prefix == null) ? "" : prefix;
        int h = 479104556;
        // Entries follow the input map's iteration order, and x and h carry over, so each label
        // depends on every earlier entry and a different order gives different labels.
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
            String key = String.valueOf(e.getKey());
            int sh = key.hashCode();
            int seedValue = this.seed;
            int acc = h * seedValue ^ (x ^ seedValue) - (x + x);
            h = acc - sh + ((seedValue | x) ^ x & 0x2dd);
            x ^= x * h;
            // Four rounds; each updates acc first and then uses the new acc in x.
            for (int i = 0; i < 4; i++) {
                acc -= (Integer.reverse(this.seed) ^ acc) - Integer.rotateRight(acc, this.seed & 0x1f);
                x += (this.seed + x) * 127 - (acc + h);
            }
            // The label is an int in lowercase hex without leading zeros, 1 to 8 digits; + binds
            // tighter than ^, so it is x ^ (rotateLeft(h, 16) + acc).
            String label = prefix0 + key + Integer.toHexString(x ^ Integer.rotateLeft(h, 16) + acc);
            // If two entries yield the same label, put keeps the first one's position and the
            // later value.
            out.put(label, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Copy a map, keying each entry by prefix + key + a mixed hex label from the key's hash.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> input, String prefix) {
        int x = this.seed;
        Integer.reverse(x);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map, and a null prefix becomes empty.
        if (input == null) return out;
        String prefix0 = (prefix == null) ? "" : prefix;
        int h = 479104669;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int sh = key.hashCode();
            int stateA = (x + h) * 401;
            int stateB = x - (x + stateA) * 925;
            h += stateA - stateA;
            for (int i = 0; i < 4; i++) {
                // stateB + i == i holds exactly when stateB is zero; then stateB takes h ^ sh, the
                // only point where the key's hash enters the state.
                if (stateB + i == i) {
                    stateB = h ^ sh;
                } else {
                    h -= (Integer.highestOneBit(stateB) ^ stateB) + Integer.rotateLeft(stateA, h & 0x1f);
                }
            }
            // x carries into the next entry, so labels depend on entry order.
            x = stateB + Integer.rotateLeft(stateB, stateB & 0x1f);
            // Lowercase hex of (rotateLeft(h, 15) - stateA) ^ x, without leading zeros.
            String label = prefix0 + key + Integer.toHexString(Integer.rotateLeft(h, 15) - stateA ^ x);
            out.put(label, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Compute running (cumulative) longs over mixed input values.
     */
    public long[] cumulativeLongs(int[] input) {
        int x = this.seed;
        int reversed = Integer.reverse(x);
        int h = 479103960;
        int mix = reversed ^ 0x1c8e8bd8;
        // At most 32 outputs; a null array yields an empty array.
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[limit];
        // The running total is a long, and its subtraction wraps on overflow.
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int iv = input[i];
            // The selector mixes the byte-reversed seed with mix; low bits 0, 1 and 2 have their
            // own cases and 3 takes the default.
            int selector = Integer.reverseBytes(this.seed) ^ mix;
            switch (selector & 3) {
                case 0 -> h -= Integer.rotateLeft(mix, iv & 0x1f) ^ h - this.seed;
                case 1 -> x -= x >> (x & 0x1f);
                case 2 -> h += (this.seed | x) ^ x & 0x12 ^ h >> (mix & 0x1f);
                default -> mix = h + x;
            }
            // Parsed as (x - rotateLeft(mix, mix & 0x1f)) >>> (h & 0x1f): the unsigned shift
            // applies to the difference.
            x = x - Integer.rotateLeft(mix, mix & 0x1f) >>> (h & 0x1f);
            // Three rounds with j = 2, 1, 0, each rotating h by j.
            for (int j = 2; j >= 0; j--) {
                x = x - (Integer.highestOneBit(x) ^ h ^ (Integer.bitCount(this.seed) ^ mix)) ^ h
                        ^ Integer.rotateLeft(h, j & 0x1f);
            }
            h = (Integer.highestOneBit(this.seed) ^ mix) - (x - iv);
            // Subtracts the packed long (high rotateLeft(h, 1) ^ x ^ mix, low h): with packed
            // values p0 and p1, out[0] = -p0 and out[1] = -p0 - p1.
            acc -= (long) (Integer.rotateLeft(h, 1) ^ x ^ mix) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Return the last index at which the mixed state equals the needle, or -1.
     */
    public int findIndexMatch(int[] values, int needle) {
        int h = seed ^ needle;
        int reversed = Integer.reverse(h);
        int value = 479104497;
        int acc = reversed ^ 0x1c8e8df1;
        // Only the first 32 values are scanned; a null array yields -1.
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int element = values[i];
            int mix = h - ((h + h) * 541 - Integer.rotateLeft(value, h & 0x1f));
            h = (acc ^ mix) - (mix >> (mix & 0x1f));
            for (int j = 0; j < 4; j++) {
                // value - value is zero, so the first branch runs while h is non-negative; h
                // changes each pass, so the four passes may alternate.
                if (value - value <= h) {
                    h -= (h | acc) ^ h & 0x2c5;
                } else {
                    h ^= (value + acc) * 701;
                }
            }
            // value is squared with wraparound each element; starting from an odd constant it
            // stays odd.
            value *= value;
            // Later matches overwrite found, so the last matching index wins.
            if ((Integer.rotateLeft(value, 26) - acc ^ h) == needle) found = i;
        }
        return found;
    }

    /**
     * Hash an int with a short mixing chain.
     */
    public int digestInt(int input) {
        int x = this.seed ^ input;
        int h = Integer.reverse(x) ^ 0x1c8e8b25;
        int seedValue = this.seed;
        // A fixed chain with no input-dependent branches: each line derives from x, h and the
        // seed.
        int diff = h - (h ^ seedValue);
        int mix = input * 479103781 - (diff & 0xc0 ^ (seedValue | diff));
        // Simplifies to x - 479103781 - (reverse(479103781) ^ x), with wraparound.
        int value = x - (479103781 + x + (Integer.reverse(479103781) ^ x)) + x;
        for (int i = 0; i < 2; i++) {
            // Parsed as (value & 0x284) ^ (value | x).
            value = value & 0x284 ^ (value | x);
        }
        return x ^ Integer.rotateLeft(value, 15) - (mix - (value + mix));
    }

    /**
     * Hash up to 16x16 cells of a jagged 2D array, each row read from its end.
     */
    public long hashJaggedArray(int[][] grid) {
        int x = this.seed;
        int reversed = Integer.reverse(x);
        int acc = 479104199;
        int h = reversed ^ 0x1c8e8cc7;
        // At most 16 rows and 16 columns; null rows are skipped and a null grid returns the packed
        // initial state.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Each row is read from its last kept column backwards: for a 20-element row,
                // indices 15 down to 0.
                int v = grid[r][cols - 1 - c];
                int mix = (x + x) * 737;
                h += Integer.reverseBytes(mix) ^ h ^ (Integer.lowestOneBit(this.seed) ^ x);
                // mix - (mix - seed) is the seed, so acc restarts from the current seed at every
                // cell before the three passes.
                acc = mix - (mix - this.seed);
                for (int k = 0; k < 3; k++) {
                    // Signed comparison, so any negative rotation counts as at most 16.
                    if (Integer.rotateRight(h, k & 0x1f) <= 16) {
                        acc = (acc | x) ^ x & 0x16d;
                    } else {
                        acc -= x + k;
                    }
                }
                x -= h + x - (Integer.highestOneBit(this.seed) ^ x);
            }
        }
        // High half rotateLeft(acc, 13) ^ x ^ h, low half acc.
        return (long) (Integer.rotateLeft(acc, 13) ^ x ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scale doubles using a bitwise update sequence.
     */
    public double[] scaleDoubleArray(double[] input) {
        int stateA = this.seed;
        int reversed = Integer.reverse(stateA);
        int stateB = 479104249;
        int stateC = reversed ^ 0x1c8e8cf9;
        // At most 32 values; a null array yields an empty array.
        int size3 = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[size3];
        for (int i = 0; i < size3; i++) {
            // Only the low 32 bits of the input's bit pattern enter the state, offset by stateA
            // before the multiply.
            int mix = ((int) Double.doubleToLongBits(input[i]) + stateA) * 641 + (stateC >> (stateB & 0x1f));
            for (int j = 0; j < 2; j++) {
                if (stateB - stateB <= 16) {
                    stateB -= stateB + stateB + (mix + stateA);
                } else {
                    stateA -= this.seed;
                }
            }
            int rotated = Integer.rotateRight(stateB, mix & 0x1f);
            // (rotated | mix) ^ (rotated & 0x13b) is subtracted from mix, so stateC follows both
            // the input and stateB.
            stateC = mix - ((rotated | mix) ^ rotated & 0x13b);
            stateB = rotated >> (stateA & 0x1f) ^ (rotated ^ stateA);
            // The divisor |stateC| + 1 is at least 1 and the multiplier is 1 to 128, so finite
            // inputs stay finite unless the product overflows.
            out[i] = input[i] * (((Integer.rotateLeft(stateB, 23) ^ stateA ^ stateC) & 0x7f) + 1.0) / (Math.abs((double) stateC) + 1.0);
        }
        return out;
    }

    /**
     * Return the last index at which the mixed state equals the needle, or -1.
     */
    public int findMatchPosition(int[] values, int needle) {
        int h = this.seed ^ needle;
        Integer.bitCount(h);
        // Only the first 32 values are scanned; a null array yields -1.
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int acc = 479103985;
        int found = -1;
        for (int i = 0; i < count; i++) {
            int element = values[i];
            int mix = (acc << (h & 0x1f)) + (Integer.highestOneBit(h) ^ acc);
            int step = acc ^ acc * mix + (acc + acc) * 479;
            int next = step + ((step + mix) * 289 + (mix << (mix & 0x1f)));
            int seedValue = this.seed;
            // Low two bits of next * seed: 0 adjusts next, 1 adds highestOneBit(next) ^ next (next
            // without its top set bit) to mix, and 2 or 3 add mix rotated by the seed.
            int branch = next * seedValue & 3;
            if (branch != 0) {
                mix += branch != 1 ? Integer.rotateLeft(mix, seedValue & 0x1f) : Integer.highestOneBit(next) ^ next;
            } else {
                next -= Integer.bitCount(seedValue) ^ h;
            }
            acc = next + next * mix;
            h -= Integer.lowestOneBit(this.seed) ^ h;
            // Later matches overwrite found, so the last matching index wins.
            if ((mix ^ (Integer.rotateLeft(acc, 9) ^ h)) == needle) found = i;
        }
        return found;
    }

    /**
     * Mixed 13-bucket histogram of a string.
     */
    public int[] bucketCounts13(String input) {
        int x = this.seed;
        int bitCount = Integer.bitCount(x);
        int h = 479103822;
        int acc = bitCount ^ 0x1c8e8b4e;
        String input2 = (input == null) ? "" : input;
        int limit = Math.min(input2.length(), 64);
        // Thirteen counters starting at zero; an empty or null input returns them all zero.
        int[] buckets = new int[13];
        for (int i = 0; i < limit; i++) {
            int shift = input2.charAt(i) & 0x1f;
            Integer.rotateRight(x, shift);
            Integer.rotateLeft(acc, shift);
            // Four rounds folding acc and the seed-shifted x into h.
            for (int j = 0; j < 4; j++) {
                h ^= h + acc + (x >> (this.seed & 0x1f));
            }
            int mix = acc + ((x | h) ^ x & 0x135 ^ acc + acc);
            acc = (mix ^ ((this.seed | mix) ^ mix & 0x1d0 ^ x << (h & 0x1f))) + (Integer.lowestOneBit(h) ^ x);
            h += x >> (x & 0x1f);
            // Masking with 0x7fffffff clears the sign, so % 13 yields 0..12; each character adds 1
            // to 4, acc's low two bits plus 1, so the counts sum to between n and 4n for n
            // processed characters.
            buckets[((Integer.rotateLeft(h, 7) ^ x ^ acc) & 0x7fffffff) % 13] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mix a pair of ints into an int.
     */
    public int mixPair(int left, int right) {
        int v = right ^ left ^ seed;
        // s, the byte-reversed combination, drives every later step.
        int s = Integer.reverseBytes(v) ^ 0x1c8e8d35;
        int mix = v ^ ((0x1c8e8d35 | s) ^ 0x114);
        int acc = left + s ^ 0x1c8e8d35;
        int tail = mix ^ acc + mix;
        for (int k = 3; k >= 0; k--) {
            // The left side is fixed while k falls from 3 to 0, so once the test passes it passes
            // for every remaining round.
            if (((s | tail) ^ s & 0x15) > k) {
                acc ^= s >>> (acc & 0x1f) ^ (tail + s) * 939;
            } else {
                acc = (acc + acc) * 441 + (s ^ s);
            }
        }
        // Parsed as rotateLeft(acc, 27) ^ (tail ^ (acc * s)) ^ s.
        return Integer.rotateLeft(acc, 27) ^ (tail ^ acc * s) ^ s;
    }

    /**
     * Mix integers with another branching chain and selection-sort the results.
     */
    public int[] sortIntsReverse(int[] input, boolean desc) {
        int x = this.seed;
        int reversed = Integer.reverse(x);
        int h = 479104470;
        int acc = reversed ^ 0x1c8e8dd6;
        // At most 32 inputs; a null array yields an empty array.
        int size3 = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[size3];
        for (int i = 0; i < size3; i++) {
            int v = input[i];
            h += h + acc - Integer.rotateRight(h, acc & 0x1f);
            // branch is the low two bits of h - acc: 0 rebuilds h, 1 XORs the rotate form into x,
            // and 2 or 3 XOR highestOneBit(acc) ^ acc into x.
            int branch = h - acc & 3;
            if (branch != 0) {
                x ^= branch != 1 ? Integer.highestOneBit(acc) ^ acc
                        : Integer.rotateLeft(h, h & 0x1f) - (Integer.reverse(h) ^ h);
            } else {
                h = h & 0x252 ^ (h | h) ^ acc << (v & 0x1f);
            }
            // Two rounds; x changes first, and acc then folds in x rotated by the seed.
            for (int j = 0; j < 2; j++) {
                int seedValue = this.seed;
                x ^= h + seedValue;
                acc += Integer.rotateRight(x, seedValue & 0x1f) ^ ((x | j) ^ x & 0x32b);
            }
            int mix = (x + v) * 61;
            // mix >>> (v & 0x1f) is added to v - mix, so the input enters three times in this
            // element's result.
            x = mix + ((mix >>> (v & 0x1f)) - (mix - v));
            out[i] = Integer.rotateLeft(h, 1) - acc ^ x;
        }
        // Same selection sort as in sortInts; desc picks descending order.
        for (int i = 0; i < size3; i++) {
            int best = i;
            for (int j = i + 1; j < size3; j++) {
                boolean better = desc ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Split a string into chunks using seed-derived boundaries.
     */
    public List<String> splitByParity(String input) {
        int stateA = this.seed;
        int bitCount = Integer.bitCount(stateA);
        int stateB = 479103994;
        int factor2 = bitCount ^ 0x1c8e8bfa;
        String input2 = (input == null) ? "" : input;
        // Only the first 64 characters are used; null counts as empty.
        int limit2 = Math.min(input2.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit2; i++) {
            // Characters are read forwards, so joining the chunks gives back the first 64
            // characters.
            char c = input2.charAt(i);
            int mix = factor2 - (Integer.rotateLeft(stateB, factor2 & 0x1f) + ((factor2 | c) ^ factor2 & 0x37b));
            int rotated = Integer.rotateLeft(stateB, stateA & 0x1f) ^ mix - stateA;
            int seedValue = this.seed;
            int next = rotated + (rotated - c - (rotated << (seedValue & 0x1f)));
            stateA = (stateA ^ ((next | next) ^ next & 0x112) + (mix + seedValue)) * seedValue;
            int folded = next - Integer.rotateRight(next, seedValue & 0x1f);
            factor2 = (stateA + folded) * 475;
            int sum = stateA + c;
            // stateA + c may wrap, so this is not exactly a test of stateA >= 0.
            if (sum >= c) {
                stateB = folded - sum;
                factor2 += stateB - this.seed;
            } else {
                stateB = folded & 0x127 ^ (folded | factor2);
            }
            current.append(c);
            // 5 is binary 101, so a boundary falls when bits 0 and 2 of the mixed value are both
            // clear.
            if ((5 & (Integer.rotateLeft(stateB, 5) ^ stateA ^ factor2)) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Trailing text after the last boundary becomes the final chunk, and it is never empty.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Fold up to 32 longs, read from the end, into a packed long.
     */
    public long hashLongs(long[] input) {
        int x = this.seed;
        int reversed = Integer.reverse(x);
        int value = 479104658;
        int acc = reversed ^ 0x1c8e8e92;
        // At most 32 longs; a null array returns the packed initial state.
        int size2 = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < size2; i++) {
            // Elements are read from the last kept index back to 0: with 40 longs, indices 31 down
            // to 0, so elements 32 onward are ignored.
            long lv = input[size2 - 1 - i];
            // Folds the long to an int by XORing its high and low halves, so a long with equal
            // halves folds to 0.
            int iv = (int) (lv ^ lv >>> 32);
            int seedValue = this.seed;
            value -= (acc ^ seedValue) - (acc + seedValue) * 775;
            int bits = x ^ Integer.bitCount(iv);
            acc = (value + iv ^ ((bits | value) ^ bits & 0x334)) + bits;
            int doubled = value << 1;
            int mix = doubled ^ ((iv | doubled) ^ doubled & 0x3de);
            // Four rounds of value += (value + mix) * 417, all with wraparound.
            for (int j = 0; j < 4; j++) {
                value += (value + mix) * 417;
            }
            x = mix - (this.seed + mix) * 45;
        }
        // High half (rotateLeft(value, 31) + acc) ^ x, low half value.
        return (long) (Integer.rotateLeft(value, 31) + acc ^ x) << 32 ^ value & 0xffffffffL;
    }

    /**
     * Mix an int after first passing it through a fresh HashMixer.
     */
    public int mixWithHasher(int value) {
        // A new HashMixer is built on every call, and its mixInt result, not value itself, feeds
        // the rest; this class's seed applies only afterwards.
        int otherMix = new HashMixer().mixInt(value);
        int factor2 = seed ^ otherMix;
        int factor = (Integer.reverse(factor2) ^ 0x1c8e8d76) + ((Integer.bitCount(otherMix) ^ factor2) + 329208572);
        int product = factor2 + factor2 * factor;
        int acc = 479104374 - (Integer.lowestOneBit(factor) ^ 0x1c8e8d76 ^ product - product);
        // Three rounds with k = 2, 1, 0: XOR-update factor when its rotation is at most k,
        // otherwise fold factor into product.
        for (int k = 2; k >= 0; k--) {
            if (Integer.rotateRight(factor, k & 0x1f) <= k) {
                factor ^= (acc ^ factor) - factor * product;
            } else {
                product ^= factor;
            }
        }
        // Parsed as (rotateLeft(acc, 25) + factor) ^ product.
        return Integer.rotateLeft(acc, 25) + factor ^ product;
    }

    /**
     * Mixed 5-bucket histogram of a string read from its end.
     */
    public int[] bucketCounts5(String input) {
        int x = this.seed;
        int reversed = Integer.reverse(x);
        int h = 479104548;
        int acc = reversed ^ 0x1c8e8e24;
        String input2 = (input == null) ? "" : input;
        int limit = Math.min(input2.length(), 64);
        // Five counters starting at zero.
        int[] buckets = new int[5];
        for (int i = 0; i < limit; i++) {
            // Characters are taken from the end backwards.
            char c = input2.charAt(limit - 1 - i);
            for (int j = 0; j < 1; j++) {
                // x - x == x holds only when x is zero. x is changed only by x ^= seed below, so
                // with a nonzero seed it alternates between the seed and 0: the first character
                // takes the else branch and the second takes this one.
                if (x - x == x) {
                    int rotated = Integer.rotateRight(x, h & 0x1f);
                    h = (h & 0x14b ^ (this.seed | h)) + rotated;
                } else {
                    h += acc >> (acc & 0x1f);
                }
            }
            int mix = ((acc | h) ^ h & 0xf0) - (x >>> (c & 0x1f));
            int seedValue = this.seed;
            x ^= seedValue;
            acc = mix + (h - seedValue - (mix + seedValue));
            h ^= seedValue ^ h ^ ((acc | h) ^ acc & 0x1be);
            // Non-negative mixed value % 5 gives 0..4; each character adds 1 to 4.
            buckets[((Integer.rotateLeft(h, 14) - acc ^ x) & 0x7fffffff) % 5] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Digest text into a bounded printable character stream.
     */
    public String digestText(String input) {
        int stateA = this.seed;
        int reversed = Integer.reverseBytes(stateA);
        int h = 479104328;
        int stateC = reversed ^ 0x1c8e8d48;
        String input2 = (input == null) ? "" : input;
        // Only the first 64 characters are used; null counts as empty.
        int limit4 = Math.min(input2.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit4; i++) {
            char c = input2.charAt(i);
            stateA = (Integer.reverseBytes(stateA) ^ stateC) + this.seed * stateC;
            // Parsed as stateC ^ (h - c), the only place the character enters the state.
            int mix = stateC ^ h - c;
            stateC = mix - (Integer.lowestOneBit(mix) ^ mix);
            // The product stateC * h wraps before this signed comparison.
            if (stateC * h < stateA) {
                stateA = (stateC ^ h) + (stateC >>> (this.seed & 0x1f));
            } else {
                h -= Integer.highestOneBit(stateC) ^ stateC ^ Integer.rotateLeft(h, stateC & 0x1f);
            }
            // Three passes with k = 2, 1, 0; k scales stateA only in the else branch.
            for (int k = 2; k >= 0; k--) {
                if (Integer.rotateLeft(stateA, h & 0x1f) <= stateC) {
                    h += stateA - h;
                } else {
                    stateC += (Integer.highestOneBit(this.seed) ^ stateC) - stateA * k;
                }
            }
            // Six masked bits plus 32 keep each character in 32..95.
            out.append((char) (((Integer.rotateLeft(h, 14) ^ stateA ^ stateC) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Scale doubles with a conditional update chain.
     */
    public double[] mixDoubleArray(double[] input) {
        int stateA = this.seed;
        int reversed = Integer.reverse(stateA);
        int stateB = 479103879;
        int stateC = reversed ^ 0x1c8e8b87;
        // At most 32 values; a null array yields an empty array.
        int size2 = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[size2];
        for (int i = 0; i < size2; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            // Four passes; the branch moves either stateB or stateC, so the test can change
            // between passes.
            for (int j = 0; j < 4; j++) {
                if ((Integer.reverseBytes(stateB) ^ stateC) >= stateA) {
                    stateB = Integer.rotateLeft(stateA, bits & 0x1f);
                } else {
                    // Parsed as (stateC - stateC) ^ (stateC ^ stateA), so stateC becomes stateC ^
                    // stateA.
                    stateC = stateC - stateC ^ (stateC ^ stateA);
                }
            }
            int mix = stateC - ((stateC + bits) * 943 - (this.seed + stateC));
            // (stateB | stateB) ^ (stateB & 0x2e1) is stateB with bits 0x2e1 cleared, compared
            // signed with the input's low 32 bits.
            if (((stateB | stateB) ^ stateB & 0x2e1) <= bits) {
                stateA ^= ((bits | mix) ^ mix & 0x2d2) + Integer.rotateLeft(mix, stateA & 0x1f);
                stateB -= stateB ^ stateB ^ stateA - stateA;
            } else {
                // mix ^ mix is zero, so this branch clears stateA.
                stateA = mix ^ mix;
            }
            stateB -= (stateB + stateA) * 75 - (stateB + stateB) * 739;
            stateC = mix ^ Integer.highestOneBit(stateA);
            // The divisor |stateC| + 1 is at least 1 and the multiplier is 1 to 128.
            out[i] = input[i] * (((Integer.rotateLeft(stateB, 22) ^ stateA ^ stateC) & 0x7f) + 1.0) / (Math.abs((double) stateC) + 1.0);
        }
        return out;
    }

    /**
     * Hash a pair of ints and fold in the greatest common divisor of derived operands.
     */
    public long hashPair(int left, int right) {
        int v = left ^ right ^ seed;
        int s = Integer.bitCount(v) ^ 0x1c8e8c53;
        int x = s - (Integer.rotateLeft(479104083, 19) - Integer.rotateRight(s, left & 0x1f));
        int y = v ^ 0x1c8e8c53;
        int shift = x & 0x1f;
        int mix = (479104083 << shift ^ x) - Integer.rotateLeft(y, y & 0x1f);
        int tail = x + ((mix >> shift) - (seed ^ y));
        // Both operands are at least 1 after widening to long, so the loop ends with their gcd.
        // Example: left 0 with y & 0xff = 3 gives num 4; right 0 with mix & 0xff = 5 gives div 6;
        // 4 % 6 = 4, 6 % 4 = 2, 4 % 2 = 0, leaving 2.
        long num = Math.abs((long) left) + (y & 0xff) + 1L;
        long div = Math.abs((long) right) + (mix & 0xff) + 1L;
        while (div != 0L) {
            long next = num % div;
            num = div;
            div = next;
        }
        // The int y ^ (rotateLeft(mix, 5) - tail) is sign-extended to long before the XOR with the
        // gcd.
        return num ^ (y ^ Integer.rotateLeft(mix, 5) - tail);
    }

    /**
     * Mix a single int with a different operation order.
     */
    public int mixSingle(int x) {
        int v = seed ^ x;
        int bitCount = Integer.bitCount(v);
        int acc = 479103930;
        int bits = bitCount ^ 0x1c8e8bba;
        int mix;
        // The product seed * bits wraps before being compared with v.
        if (seed * bits == v) {
            int shift = v & 0x1f;
            int offset = v - (Integer.rotateLeft(479103930, shift) - (479103930 >> shift));
            mix = Integer.rotateRight(bits, seed & 0x1f) ^ bits + offset;
        } else {
            mix = v - 479103930;
        }
        int s = (seed + 479103930) * 901;
        // s changes only in the first branch; s * s wraps, so a large s can give a negative square
        // and pass the test.
        for (int k = 2; k >= 0; k--) {
            if (s * s <= mix) {
                s ^= s << (x & 0x1f);
            } else {
                acc += acc ^ k;
            }
        }
        // Doubling acc here and the rotations below both wrap around.
        int sum = mix + (acc + acc);
        return Integer.rotateLeft(acc - (((seed | sum) ^ sum & 0x74) - Integer.rotateRight(s, sum & 0x1f)), 18) - s ^ sum;
    }

    /**
     * Mixed 16-bucket histogram of a string.
     */
    public int[] bucketCounts16(String input) {
        int x = this.seed;
        int reversed = Integer.reverseBytes(x);
        int h = 479104745;
        int acc = reversed ^ 0x1c8e8ee9;
        String input2 = (input == null) ? "" : input;
        int limit3 = Math.min(input2.length(), 64);
        // Sixteen counters starting at zero.
        int[] buckets = new int[16];
        for (int i = 0; i < limit3; i++) {
            char c = input2.charAt(i);
            // acc is shifted by its own low five bits to form the selector.
            int shift = acc & 0x1f;
            // The low two bits select one of four updates; only case 1 lets the character touch h
            // directly.
            switch (acc >> shift & 3) {
                case 0 -> x += (this.seed + x) * 405 ^ (x ^ acc);
                case 1 -> h ^= c;
                case 2 -> x -= Integer.rotateLeft(x, h & 0x1f);
                case 3 -> h += acc - this.seed;
                default -> h ^= x >> shift ^ x - x;
            }
            int mix = acc + (x + acc + x * c);
            int folded = mix ^ (mix + x ^ ((x | c) ^ x & 0x3c1));
            // Four rounds; each builds next from h, x and the byte-reversed seed, then reduces it
            // by (x + next) * 461.
            for (int j = 0; j < 4; j++) {
                int next = h + (x - h - (Integer.reverseBytes(this.seed) ^ h));
                h = next - (x + next) * 461;
            }
            int shifted = (folded >> (h & 0x1f)) - ((this.seed | h) ^ h & 0x230);
            h -= h ^ h;
            acc = shifted ^ (shifted ^ shifted) + (c ^ h);
            // After masking to non-negative, % 16 is the low four bits, giving 0..15; each
            // character adds 1 to 4.
            buckets[((Integer.rotateLeft(h, 12) - acc ^ x) & 0x7fffffff) % 16] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Fold up to 32 longs into a packed long.
     */
    public long foldLongs(long[] input) {
        int x = this.seed;
        int reversed = Integer.reverse(x);
        int h = 479104721;
        int acc = reversed ^ 0x1c8e8ed1;
        // At most 32 longs, read forwards; a null array returns the packed initial state.
        int size = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < size; i++) {
            long lv = input[i];
            // XOR of the long's high and low halves folded into one int.
            int iv = (int) (lv ^ lv >>> 32);
            // Four passes; h and the seed stay fixed while acc can be replaced, so the branch may
            // change between passes.
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateLeft(h, this.seed & 0x1f) >= acc) {
                    x ^= acc * iv;
                } else {
                    acc = (this.seed + h) * 991;
                }
            }
            // (x & 0x2b3) ^ x is x with bits 0x2b3 cleared.
            int mix = x & 0x2b3 ^ (x | x);
            x = mix ^ ((h | h) ^ h & 0x1c4);
            acc = acc + (acc + h - (mix ^ iv)) - (Integer.reverse(iv) ^ h);
            h ^= Integer.reverse(iv) ^ x;
        }
        // High half rotateLeft(h, 22) ^ x ^ acc, low half h.
        return (long) (Integer.rotateLeft(h, 22) ^ x ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Build up to 64 packed longs from an int through a four-way branch.
     */
    public List<Long> branchSequence(int input) {
        int h = seed ^ input;
        int bitCount = Integer.bitCount(h);
        int base = 479104206;
        int acc = bitCount ^ 0x1c8e8cce;
        List<Long> out = new ArrayList<>();
        // input at or below 0 gives an empty list; above 64 it is capped at 64.
        int total = Math.min(64, Math.max(0, input));
        for (int i = 0; i < total; i++) {
            // A fresh four-slot array each step holds candidates that the inner loop folds into
            // acc in slot order.
            int[] parts = new int[4];
            int mix = h ^ ((h | base) ^ h & 0x155);
            parts[0] = mix + base;
            parts[1] = acc + acc;
            parts[2] = acc - seed;
            parts[3] = base * base;
            for (int j = 0; j < 4; j++) {
                acc = ((parts[j] | mix) ^ mix & 0x221) + seed * mix;
            }
            int next = acc ^ (mix ^ acc) + (Integer.reverse(seed) ^ acc);
            // The selector is base * i, so at i = 0 the product is 0 and the first step always
            // takes case 0 and advances base.
            switch (base * i & 3) {
                case 0 -> base += (seed + mix) * 417;
                case 1 -> next -= mix - mix;
                case 2 -> next -= next + mix;
                default -> mix += (base | base) ^ base & 0xe3 ^ mix + next;
            }
            acc = next + mix * next;
            h = mix ^ (Integer.highestOneBit(seed) ^ acc) - (seed ^ base);
            base ^= ((acc | h) ^ acc & 0x5f) + (base ^ i);
            // High half (rotateLeft(base, 12) + acc) ^ h, low half base.
            out.add((long) (Integer.rotateLeft(base, 12) + acc ^ h) << 32 ^ base & 0xffffffffL);
        }
        return out;
    }

    /**
     * Blend a pair of ints with the seed.
     */
    public int blendPair(int left, int right) {
        int v = right ^ left ^ this.seed;
        int s = Integer.bitCount(v) ^ 0x1c8e8c88;
        int acc = v ^ 0x1c8e8c88;
        int seedValue = this.seed;
        // mix starts from the seed and constants alone, independent of left and right.
        int mix = 479104136 + (479104136 * seedValue - Integer.rotateRight(479104136, seedValue & 0x1f));
        // Four rounds; acc drops by twice mix and mix then folds in the new acc.
        for (int i = 0; i < 4; i++) {
            acc -= mix + mix;
            mix += this.seed + acc ^ (mix ^ acc);
        }
        int next = s + ((s >>> (s & 0x1f)) - (Integer.reverseBytes(mix) ^ s));
        int result;
        // (next | acc) ^ (next & 0x3e) compared with next decides whether left enters through next
        // or directly through result.
        if (((next | acc) ^ next & 0x3e) != next) {
            result = acc ^ (Integer.reverse(next) ^ next);
            next += left + next;
        } else {
            result = acc - (this.seed * mix - left * acc);
        }
        // Parsed as (mix * result) ^ result ^ (rotateLeft(mix, 5) + next).
        return mix * result ^ result ^ Integer.rotateLeft(mix, 5) + next;
    }

    /**
     * Mixed 12-bucket histogram of a string read from its end.
     */
    public int[] bucketCounts12(String input) {
        int x = this.seed;
        int reversed = Integer.reverse(x);
        int h = 479103935;
        int acc = reversed ^ 0x1c8e8bbf;
        String input2 = (input == null) ? "" : input;
        int limit = Math.min(input2.length(), 64);
        // Twelve counters starting at zero.
        int[] buckets = new int[12];
        for (int i = 0; i < limit; i++) {
            // Characters are taken from the end backwards.
            char c = input2.charAt(limit - 1 - i);
            acc ^= h - acc - (h + x);
            int high = x ^ Integer.highestOneBit(h);
            int mix;
            // seed + h, with wraparound, is compared with the character code.
            if (this.seed + h >= c) {
                mix = high ^ (high ^ c) + (h + acc) * 989;
                acc -= Integer.rotateRight(h, h & 0x1f);
            } else {
                // acc ^ acc is zero, so mix is just high here.
                mix = high + (acc ^ acc);
            }
            h -= (Integer.reverse(mix) ^ mix) + (mix + mix);
            x = mix ^ c + acc;
            // Non-negative mixed value % 12 gives 0..11; each character adds 1 to 4.
            buckets[((Integer.rotateLeft(h, 2) + acc ^ x) & 0x7fffffff) % 12] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Count occurrences of trimmed strings suffixed with a mixed hex label.
     */
    public Map<String, Integer> countStringsMixed(String[] items) {
        int x = this.seed;
        int reversed = Integer.reverseBytes(x);
        int h = 479104753;
        int acc = reversed ^ 0x1c8e8ef1;
        // Only the first 32 items are counted; a null array gives an empty map.
        int length = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String s = items[i];
            // Null items hash as 0 and contribute empty key text.
            int sh = (s == null) ? 0 : s.hashCode();
            // Parsed as acc ^= (acc + sh) ^ (acc ^ sh).
            acc ^= acc + sh ^ (acc ^ sh);
            int mix = h ^ x * sh;
            int next = mix ^ (acc + mix) * 289;
            for (int k = 3; k > 0; k--) {
                if (x - x >= k) {
                    x = acc * sh;
                } else {
                    acc += next * next;
                }
            }
            h = next * x - x * acc;
            String base = items[i];
            // The suffix is five masked bits in lowercase hex, "0" to "1f", appended without a
            // separator as in countStrings.
            String key = (base == null ? "" : base.trim()) + Integer.toHexString((Integer.rotateLeft(h, 4) ^ x ^ acc) & 0x1f);
            int prev = out.getOrDefault(key, 0);
            out.put(key, prev + 1);
        }
        return out;
    }

    /**
     * Split a string, read from the end, into chunks using seed-derived boundaries.
     */
    public List<String> splitReversed(String input) {
        int x = this.seed;
        Integer.reverse(x);
        String input2 = (input == null) ? "" : input;
        // Only the first 64 characters are used; null counts as empty.
        int limit = Math.min(input2.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are taken from the end backwards, so each chunk's text is reversed.
            char c = input2.charAt(limit - 1 - i);
            // lowestOneBit of the character code: 1 for 'a' (97, odd) and 2 for 'b' (98).
            int low = Integer.lowestOneBit(c) ^ 0x1c8e8c43;
            int mix = x - ((low >>> (low & 0x1f)) + (x - 479104067));
            // Parsed as mix ^ (mix << 3).
            x = mix ^ mix << 3;
            int check = x + c - (x << (x & 0x1f)) ^ (this.seed ^ x);
            current.append(c);
            // A boundary falls when the low bit of the mixed value is clear.
            if (((Integer.rotateLeft(479104067, 7) ^ x ^ check) & 1) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Hash up to 16x16 cells of a jagged 2D array, each row read from its end.
     */
    public long hashMatrix(int[][] grid) {
        int x = this.seed;
        int reversed = Integer.reverse(x);
        int h = 479104227;
        int acc = reversed ^ 0x1c8e8ce3;
        // At most 16 rows and 16 columns; null rows are skipped and a null grid returns the packed
        // initial state.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Each row is read from its last kept column backwards.
                int v = grid[r][cols - 1 - c];
                Integer.lowestOneBit(x);
                // Four rounds adding h shifted by x's changing low five bits.
                for (int k = 0; k < 4; k++) {
                    x += h >> (x & 0x1f);
                }
                int mix = acc - (((this.seed | acc) ^ acc & 0x3a6) + (acc >> (x & 0x1f)));
                int low = Integer.lowestOneBit(mix) ^ mix;
                int seedValue = this.seed;
                acc = mix ^ (low ^ ((h | seedValue) ^ h & 0x48));
                // Equals h + rotateLeft(x, seed & 0x1f) - acc + v, so a larger cell value raises h
                // by the same amount, with wraparound.
                h = h + Integer.rotateLeft(x, seedValue & 0x1f) - (acc - v);
            }
        }
        // High half rotateLeft(h, 21) ^ x ^ acc, low half h.
        return (long) (Integer.rotateLeft(h, 21) ^ x ^ acc) << 32 ^ h & 0xffffffffL;
    }
}
