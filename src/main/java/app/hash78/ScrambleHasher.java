/*
 * Scrambles ints, longs, strings, byte arrays, double arrays, matrices and maps into derived
 * values, counts, groupings and string pieces, all driven by the public seed field plus fixed
 * constants. Each routine works alone: it copies seed into local variables (state, acc, key,
 * mixed), walks a capped prefix of its input updating those locals element by element, and builds
 * its result from rotations, xors and sums of them. No routine assigns seed, so calls can come in
 * any order and repeat with the same result for the same seed and input; mixWithHelper also
 * depends on what SeedMixer returns. Null arrays, strings and maps are treated as empty, and
 * elements past the caps (32, 64, or 16 by 16) are ignored.
 */
package app.hash78;

import app.hash146.SeedMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic scrambling routines for integers, strings and arrays, keyed by a seed.
 * Every routine reads at most a bounded prefix of its input (32 or 64 elements, 16x16 for matrices).
 */
public final class ScrambleHasher {

    /**
     * Read by every routine, as the start of its local state and as a term inside its rounds; it
     * is public and not final, so assigning it changes all later outputs, while no routine here
     * writes it.
     */
    public int seed = 172716;
    public final long salt;

    public ScrambleHasher() {
        salt = 624846009L;
    }

    /**
     * Returns the last index whose scrambled state matches the target, or -1.
     */
    public int findIndex(int[] values, int target) {
        // The target is folded into the starting state as well as used in the final comparison, so
        // one values array can give different match positions for different targets. A null or
        // empty array skips the loop and returns -1.
        int mixed = seed ^ target;
        int reversed = Integer.reverse(mixed);
        int acc = 624846373;
        int key = reversed ^ 0x253e6625;
        // Only the first 32 elements are examined: for a 40-element array count is 32, and indices
        // 32 to 39 can never be returned.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = acc + (seed ^ key);
            // Four rounds xor mixed with a rotation of itself by the low five bits of step. Step
            // stays fixed inside this loop, so every round rotates by the same distance; if those
            // bits are 0, the first round xors mixed with itself and leaves 0.
            for (int round = 0; round < 4; round++) {
                mixed ^= Integer.rotateLeft(mixed, step & 0x1f);
            }
            // The element enters only through Integer.highestOneBit, so values sharing a top set
            // bit, such as 5 and 7 (both giving 4), feed the same term here. Value 0 gives 0 and
            // any negative value gives Integer.MIN_VALUE.
            int product = step * mixed ^ (Integer.highestOneBit(value) ^ key);
            int blend = key ^ seed * product + (mixed - product);
            acc = product - ((Integer.highestOneBit(blend) ^ product) + (blend ^ blend));
            int rotateRight = Integer.rotateRight(mixed, seed & 0x1f);
            key = Integer.highestOneBit(blend) ^ acc ^ rotateRight;
            // A + B ^ C groups as (A + B) ^ C, since + binds tighter than ^. A hit does not break
            // the loop: found is overwritten on each hit, so the last matching index wins; hits at
            // 2 and 7 return 7.
            if ((Integer.rotateLeft(acc, 11) + key ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Generates up to 64 long values derived from the given count.
     */
    public List<Long> mixLongs(int count) {
        // The count is both the element budget and part of the starting state, so the first
        // element of mixLongs(3) need not equal the first element of mixLongs(4).
        int mixed = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 624846915;
        int key = reverseBytes ^ 0x253e6843;
        List<Long> out = new ArrayList<>();
        // Clamps the list length to 0..64: a negative count such as -5 gives an empty list, and
        // 100 gives 64 entries.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int step = acc - (acc - acc + (seed + acc) * 207);
            // Two rounds rebuild step from itself, key and index, so each element's value depends
            // on its position as well as the carried state.
            for (int round = 0; round < 2; round++) {
                int base = seed;
                int delta = step - base + key * index;
                step = delta + (delta - mixed + ((base | key) ^ key & 0x3c4));
            }
            // Key and acc carry forward to the next element, chaining each output to all earlier
            // ones.
            key += seed ^ step;
            acc = step + (Integer.rotateLeft(mixed, step & 0x1f) ^ ((step | index) ^ step & 0x66));
            // Packs two 32-bit halves. Shift binds tighter than ^, and & tighter than ^, so this
            // is ((long) hi << 32) ^ (acc & 0xffffffffL). The mask stops sign extension: for acc =
            // -1 the low part is 0xffffffffL and the high half stays exactly hi, whereas an
            // unmasked negative acc would invert it.
            out.add((long) (Integer.rotateLeft(acc, 9) ^ mixed ^ key) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps each character of the input to a printable character (32..95).
     */
    public String scramble(String text) {
        // Output character i depends only on input characters 0..i, because the state chain runs
        // forward, so appending to the text never changes earlier output characters for the same
        // seed.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 624846119;
        int key = reverseBytes ^ 0x253e6527;
        // A null text yields an empty string rather than an exception.
        if (text == null) {
            text = "";
        }
        // At most 64 characters are read, and the output has exactly as many characters as were
        // read. Each UTF-16 unit is handled separately, so a surrogate pair becomes two output
        // characters.
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(index);
            // The character enters through its bit count here, through its lowest set bit in next,
            // and directly as c in acc and state below.
            int bits = key ^ (Integer.bitCount(c) ^ state);
            int next = state + ((Integer.lowestOneBit(c) ^ state) + (bits + bits));
            int base = seed;
            acc ^= bits * base ^ acc - c;
            key = bits ^ Integer.rotateLeft(acc, base & 0x1f);
            state = next - (key - c);
            int mode = (key + key) * 625 & 3;
            // The selected case mutates key, state or acc before the output character is taken, so
            // it shapes this character as well as all later ones.
            switch (mode) {
                case 0:
                    key = ((acc | state) ^ acc & 0x248) - (seed + state);
                    break;
                case 1:
                    state = ((key | key) ^ key & 0x3e3) - (state & 0x3be ^ (state | state));
                    break;
                case 2:
                    key = seed ^ state;
                    break;
                case 3:
                    state -= key * acc - (state + state) * 561;
                    break;
                default:
                    acc += (c | acc) ^ acc & 0x104 ^ key - key;
                    break;
            }
            // Masking with 0x3f keeps six bits (0..63), and adding 32 moves them to 32..95, the
            // ASCII run from space to underscore. For example, a masked value of 33 produces 'A'
            // (65).
            sb.append((char) (((Integer.rotateLeft(acc, 6) - key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes a string, read from its end, into a 32-bit integer.
     */
    public int hashString(String text, int context) {
        // The context is xored with the seed, so one text hashed under two contexts gives separate
        // chains. Null text hashes like the empty string, returning a value derived from context
        // and seed alone.
        int mixed = context ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x253e6660;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            // Reads from limit - 1 down to 0, where limit is at most 64. For a 100-character
            // string this visits indices 63 down to 0, so characters from index 64 on do not
            // affect the hash.
            char c = text.charAt(limit - 1 - index);
            int rotateRight = Integer.rotateRight(624846432, c & 0x1f);
            int state = mixed + (Integer.highestOneBit(c) ^ 0x253e6660 ^ rotateRight) - key * key;
            // Four rounds, counting down. Each round either multiplies state and xors in a
            // seed-derived delta, or xors in a delta built from the round number, depending on a
            // test of state.
            for (int rounds = 4; rounds > 0; rounds--) {
                int delta;
                if ((state ^ 0x253e6660) != 624846432) {
                    state *= 624846432;
                    delta = seed ^ 0x253e6660;
                } else {
                    delta = (rounds + 624846431) * 633;
                }
                state ^= delta;
            }
            int shifted = state + 624846432;
            // When the wrapped product shifted * 209 exceeds key, shifted is replaced by a fixed
            // constant before being xored into key. Overflow wraps, so the comparison is on the
            // wrapped product.
            if (shifted * 209 > key) {
                shifted = 2138088448;
            }
            key ^= shifted;
            // Mixed is rebuilt from state and key, carrying this character into the next
            // iteration.
            mixed = state + (key - key - (key + 624846432) * 945);
        }
        // Parses as (rotated constant + key) ^ mixed.
        return Integer.rotateLeft(624846432, 26) + key ^ mixed;
    }

    /**
     * Produces scrambled values for each input element and returns them sorted.
     */
    public int[] sortValues(int[] values, boolean descending) {
        // Derives one value per input position from a state chain started at the seed, then sorts
        // those values in place. The returned array holds the derived values, not the inputs; its
        // length is min(length, 32), or 0 for null.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 624846042;
        int key = bitCount ^ 0x253e64da;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Four rounds fold the reversed key and acc into state, each xoring mix with mix +
            // round.
            for (int round = 0; round < 4; round++) {
                int mix = state + (Integer.reverse(key) ^ acc);
                state = mix ^ mix + round;
            }
            acc *= state;
            int zero = state - state;
            key = zero - state * zero;
            // (rotated acc + key) ^ state becomes this position's unsorted value.
            out[index] = Integer.rotateLeft(acc, 4) + key ^ state;
        }
        // insertion sort
        for (int i = 1; i < count; i++) {
            // Insertion sort, stable, with at most 32 * 31 / 2 = 496 shifts. Ascending shifts
            // larger neighbours right (out[j] > current); descending shifts smaller ones (out[j] <
            // current), so equal values keep their order either way. Trace ascending [3, 1, 2]: 1
            // moves before 3, giving [1, 3, 2]; then 2 shifts 3 right and lands at index 1, giving
            // [1, 2, 3].
            int current = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // The inner loop stops one slot below where current belongs (or at -1), so j is
            // advanced before the write; without it, current would overwrite a kept element.
            j++;
            out[j] = current;
        }
        return out;
    }

    /**
     * Distributes the characters of a string over 12 weighted buckets.
     */
    public int[] bucketCounts(String text) {
        // Walks up to 64 characters in order, updating state, acc and key per character and adding
        // a weight of 1 to 4 to one of 12 counters. Null or empty text returns twelve zeros, and
        // the counters always sum to between limit and 4 * limit.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 624846170;
        int key = bitCount ^ 0x253e655a;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[12];
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(index);
            // Two passes each either reset key from seed and acc, or subtract a state-derived
            // term. The choice is tested on the wrapped product (acc + round) * 577.
            for (int round = 0; round < 2; round++) {
                if ((acc + round) * 577 <= round) {
                    key = (seed | acc) ^ acc & 0xed;
                } else {
                    key -= ((state | state) ^ state & 0xf7) - (key - key);
                }
            }
            int mix = state + ((state + key) * 373 + (seed + key) * 87);
            acc = (Integer.highestOneBit(mix) ^ key) - (key + key) * 753;
            int base = seed;
            int next = mix - (acc - base);
            // The character enters here, ored into key, so later characters see its bits through
            // key and state.
            key = key & 0x1d ^ (c | key);
            state = next - ((acc + base) * 111 ^ Integer.rotateLeft(next, base & 0x1f));
            // Clearing the sign bit with & 0x7fffffff keeps the remainder in 0..11. Java's % keeps
            // the dividend's sign, so -7 % 12 would be -7 and out of bounds; Math.abs would not do
            // either, as it leaves Integer.MIN_VALUE negative. The added weight is key & 3 plus 1,
            // so 1..4.
            counts[((Integer.rotateLeft(acc, 31) + key ^ state) & 0x7fffffff) % 12] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Computes a GCD of two offset magnitudes and mixes it with scrambled state.
     */
    public long gcdHash(int first, int second) {
        // Mixes both inputs with the seed, derives tail, low and high from four rounds of updates,
        // then takes a gcd of offset magnitudes and xors it with those terms.
        int mixed = first ^ second ^ seed;
        int key = Integer.reverse(mixed) ^ 0x253e64bc;
        int acc = 624846012 << (mixed & 0x1f) ^ (Integer.lowestOneBit(key) ^ key);
        // Four rounds. The test compares a wrapped product with mixed, and whichever branch runs
        // alters acc or mixed for the next round.
        for (int rounds = 4; rounds > 0; rounds--) {
            if ((seed + mixed) * 589 == mixed) {
                acc -= mixed ^ mixed;
            } else {
                mixed = mixed - key ^ (key ^ acc);
            }
        }
        int diff = acc - (Integer.rotateLeft(acc, acc & 0x1f) - (Integer.lowestOneBit(seed) ^ mixed));
        int low = diff + ((key ^ key) - (diff ^ mixed));
        int high = key + (seed + key + (key ^ mixed));
        int tail = mixed ^ ((low | low) ^ low & 0x276) + Integer.rotateRight(high, first & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648 instead of
        // staying negative). Adding 1..256 from a low byte makes both operands at least 1, so the
        // gcd loop never divides by zero and the gcd is at least 1. Example: first = 0 and tail &
        // 0xff = 4 give x = 5.
        long x = Math.abs((long) first) + (tail & 0xff) + 1L;
        long y = Math.abs((long) second) + (low & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // Euclid's loop ends because each remainder is smaller than y. For x = 12 and y = 18
            // the pairs go (18, 12), (12, 6), (6, 0), leaving x = 6.
            long remainder = x % y;
            x = y;
            y = remainder;
        }
        // The int expression is widened with sign extension before the xor, so a negative mixed
        // term flips all upper 32 bits of x, while a non-negative one leaves them as they are.
        return x ^ (tail ^ Integer.rotateLeft(low, 13) ^ high);
    }

    /**
     * Applies a 32-bit integer mixing function.
     */
    public int mixInt(int value) {
        // Mixes value with the seed through four conditional rounds, a fold with the original
        // value, and a final high-to-low spread.
        int mixed = seed ^ value;
        int key = Integer.reverseBytes(mixed) ^ 0x253e6730;
        // Right shift of a positive constant by 0..31 places. The explicit & 0x1f matches what
        // Java already does to int shift counts.
        int acc = key + (624846640 >> (key & 0x1f));
        int rounds = 4;
        // A do-while with --rounds > 0 runs the body four times, at rounds 4, 3, 2 and 1.
        do {
            if ((0x253e6730 ^ mixed) > 624846640) {
                acc ^= mixed + acc ^ ((mixed | 0x253e6730) ^ mixed & 0x295);
            } else {
                mixed += (mixed + 624846640) * 311 - (acc << (mixed & 0x1f));
            }
        } while (--rounds > 0);
        // Value re-enters here directly, in addition to its part in mixed.
        int folded = mixed ^ ((acc | mixed) ^ acc & 0x1ce) + (value ^ mixed);
        // >>> binds tighter than ^, so this xors folded with its own top 16 bits moved down,
        // letting the high bits affect the low half.
        int spread = folded ^ folded >>> 16;
        // Parses as spread ^ (rotateLeft(...) + acc).
        return spread ^ Integer.rotateLeft(624846640 + (Integer.rotateLeft(acc, 16) - (624846640 - spread)), 26) + acc;
    }

    /**
     * Mixes a value with the seed through shift and multiply rounds.
     */
    public int mixSeed(int value) {
        // Key starts from a bit count, which ranges only over 0..32, so many values share one
        // starting key; value itself enters again in blend and offset.
        int mixed = seed ^ value;
        int bitCount = Integer.bitCount(mixed);
        int acc = 624846299;
        int key = bitCount ^ 0x253e65db;
        int blend = key ^ Integer.rotateLeft(key, 27) - (624846299 + value);
        for (int pass = 0; pass < 2; pass++) {
            // Blend >> (seed & 0x1f) is an arithmetic shift, so a negative blend fills from the
            // left with ones.
            mixed = blend >> (seed & 0x1f);
        }
        int offset = blend + (mixed + 624846299 - (value + blend));
        int result = mixed - ((seed | mixed) ^ mixed & 0x38a);
        // Three rounds. While acc shifted by its own low bits exceeds result, result gets the seed
        // added and is scaled by 245; otherwise acc is reset from result and offset, which changes
        // the next test.
        for (int round = 0; round < 3; round++) {
            if (acc >>> (acc & 0x1f) > result) {
                result = (result + seed) * 245;
            } else {
                acc = result ^ offset;
            }
        }
        return result ^ Integer.rotateLeft(acc, 22) - (offset ^ result ^ offset);
    }

    /**
     * Combines two integers into a single hash value.
     */
    public int combineTwo(int first, int second) {
        // The xor combines the two inputs symmetrically, but first is used again in the rotation
        // for high, so combineTwo(a, b) and combineTwo(b, a) can differ.
        int mixed = second ^ first ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 624846477;
        int key = bitCount ^ 0x253e668d;
        int shift = mixed & 0x1f;
        // The mode depends only on shift, the low five bits of mixed, since it rotates a fixed
        // constant.
        int mode = Integer.rotateRight(624846477, shift) & 3;
        switch (mode) {
            case 0:
                acc = 624846477 + (624846477 + mixed - bitCount);
                break;
            case 1:
                acc = Integer.rotateLeft(key, shift);
                break;
            case 2:
                mixed -= mixed - mixed - (seed + mixed);
                break;
            case 3:
                key ^= (key | key) ^ key & 0x8b ^ mixed + key;
                break;
            default:
                key -= Integer.rotateRight(624846477, key & 0x1f) + (mixed ^ mixed);
                break;
        }
        // Key >>> (acc & 0x1f) is an unsigned shift, so the shifted-in bits are zeros whatever
        // key's sign.
        int low = mixed + (key >>> (acc & 0x1f));
        int high = low + (low * key + Integer.rotateLeft(low, first & 0x1f));
        int blend = (high ^ high) - (seed + high) * 673 ^ high;
        // Parses as (blend - (blend * blend - ...)) ^ (rotateLeft(acc, 27) + ...).
        return blend - (blend * blend - (acc - acc)) ^ Integer.rotateLeft(acc, 27) + (key - (key - high));
    }

    /**
     * Scales each value by a factor derived from its bit pattern and the running state.
     */
    public double[] scaleDoubles(double[] values) {
        // Scales each of up to 32 doubles by a positive factor taken from the running state. The
        // output length is min(length, 32), or 0 for null.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 624846049;
        int key = reverseBytes ^ 0x253e64e1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // Only the low 32 bits of the IEEE 754 bit pattern are kept; for 1.0 they are all
            // zero, so bits is 0 for such inputs.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int mix = acc ^ state - state + (state >>> (bits & 0x1f));
            // An arithmetic shift of key by the seed's low five bits is compared with mix to
            // choose how state is updated.
            if (key >> (seed & 0x1f) <= mix) {
                state += key ^ mix;
            } else {
                state -= Integer.reverseBytes(key) ^ state;
            }
            key = (mix - bits) * state ^ ((state | state) ^ state & 0x7b);
            acc = mix + (mix + key);
            // The multiplier ((...) & 0x7f) + 1.0 lies in 1..128 and the divisor |key| + 1 is at
            // least 1. Both are positive, so signs, 0.0 and NaN are kept. Casting key to double
            // before Math.abs avoids int overflow at Integer.MIN_VALUE. Multiplication happens
            // before division, so an input near Double.MAX_VALUE can overflow to infinity.
            // Example: masked value 3 and key = -4 give value * 4.0 / 5.0.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 23) + key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Mixes a value that has first been passed through a {@link SeedMixer}.
     */
    public int mixWithHelper(int value) {
        // A new SeedMixer is built on every call, and its mixSingle result feeds the rest of this
        // routine; value has no other path into the result.
        int premixed = new SeedMixer().mixSingle(value);
        int mixed = seed ^ premixed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 624846624;
        int key = reverseBytes ^ 0x253e6720;
        // The shift comes from premixed's low five bits and is reused for blend, result and the
        // rotations below.
        int shift = premixed & 0x1f;
        int blend = mixed + (624846624 << shift);
        for (int round = 0; round < 4; round++) {
            acc ^= Integer.bitCount(key) ^ key;
        }
        int result = (acc ^ blend + acc + (blend - blend)) - (Integer.lowestOneBit(seed) ^ key ^ blend << shift);
        int sum = key + (blend ^ key);
        // Sum << shift <= sum decides the branch; with shift 0 the two sides are equal and the
        // first branch runs.
        if (sum << shift <= sum) {
            result = result + (result ^ result) + (Integer.rotateRight(sum, shift) ^ (blend ^ blend));
        } else {
            blend = ((sum | result) ^ sum & 0x2a4) - Integer.rotateRight(blend, result & 0x1f);
        }
        // Parses as (rotateLeft(result, 25) - sum) ^ blend.
        return Integer.rotateLeft(result, 25) - sum ^ blend;
    }

    /**
     * Computes a GCD of two offset magnitudes and mixes it with a mode-selected state.
     */
    public long gcdMix(int first, int second) {
        // Like gcdHash, combines a gcd of offset magnitudes with mixed state, but picks one setup
        // case from a switch.
        int mixed = first ^ second ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 624846302;
        int key = reverseBytes ^ 0x253e65de;
        int state = seed;
        // The mode uses only the seed, so for a fixed seed every call takes the same case.
        int mode = ((0x253e65de | state) ^ 0x11e) & 3;
        switch (mode) {
            case 0:
                acc = 1249692604 + mixed;
                break;
            case 1:
                mixed -= (624846302 + key) * 397;
                break;
            case 2:
                mixed ^= Integer.rotateRight(624846302, state & 0x1f) + (Integer.reverse(key) ^ mixed);
                break;
            case 3:
                mixed ^= 624846302 - mixed;
                break;
            default:
                mixed ^= mixed - state;
                break;
        }
        for (int round = 0; round < 3; round++) {
            Integer.reverse(first);
            mixed = acc - key;
        }
        int low = key + ((acc + mixed) * 369 ^ key << (acc & 0x1f));
        int blend = low ^ low - low + ((low | low) ^ low & 0x1a4);
        int base = seed;
        int high = acc + ((blend << (base & 0x1f)) - (base ^ acc));
        // As in gcdHash, long arithmetic and the +1..256 offsets keep both operands positive, so
        // the loop below ends with x >= 1.
        long x = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) second) + (high & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // Euclid's step; the remainder shrinks each time, so the loop terminates.
            long remainder = x % y;
            x = y;
            y = remainder;
        }
        // The int term is sign-extended to long before the xor, as in gcdHash; inside it + binds
        // first, giving mixed ^ (rotateLeft(high, 25) + blend).
        return x ^ (mixed ^ Integer.rotateLeft(high, 25) + blend);
    }

    /**
     * Distributes the characters of a string, read from its end, over 14 weighted buckets.
     */
    public int[] hashBuckets(String text) {
        // Like bucketCounts but with 14 counters, reading the first 64 characters from the last of
        // them back to index 0. For a 100-character string only indices 63 down to 0 are counted.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 624846945;
        int key = bitCount ^ 0x253e6861;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(limit - 1 - index);
            int mix = state ^ (Integer.reverseBytes(state) ^ state);
            acc += (Integer.reverse(acc) ^ key) + (acc >>> (mix & 0x1f));
            key += (Integer.reverseBytes(key) ^ mix) + (Integer.lowestOneBit(mix) ^ acc);
            // The character enters the branch test here, through the wrapped product (key + c) *
            // 333 compared with 30.
            if ((key + c) * 333 <= 30) {
                key -= acc * mix;
                state = mix << (key & 0x1f) ^ (key ^ key);
            } else {
                state = mix + (mix + mix - (key << (key & 0x1f)));
            }
            int[] parts = {Integer.reverseBytes(seed) ^ acc, key * key, state >>> (c & 0x1f), Integer.highestOneBit(acc) ^ state};
            for (int part = 0; part < 4; part++) {
                state = parts[part] + key;
            }
            // Clearing the sign bit before % 14 keeps the index in 0..13, and the weight is 1..4
            // as in bucketCounts.
            buckets[((Integer.rotateLeft(acc, 31) - key ^ state) & 0x7fffffff) % 14] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps an integer array through a per-element transformation and rotation scheme.
     */
    public int[] mapInts(int[] values) {
        // Maps up to 32 ints one to one. Each output depends on its own value and, through acc,
        // key and state, on earlier elements only, so changing values[5] leaves out[0] to out[4]
        // unchanged.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 624846789;
        int key = reverseBytes ^ 0x253e67c5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            acc ^= key ^ value;
            // The value's low five bits pick the rotation distance for both key and state.
            int shift = value & 0x1f;
            int mix = Integer.rotateLeft(key, shift) + Integer.rotateRight(state, shift);
            // Two passes, with remaining 1 then 0. Each pass either rescales mix with value or,
            // when the tested bits equal the pass number, rotates acc instead.
            for (int remaining = 1; remaining >= 0; remaining--) {
                if ((Integer.lowestOneBit(key) ^ mix) != remaining) {
                    mix = (mix + value) * 835 + ((mix | key) ^ mix & 0x1b8);
                } else {
                    int rotateLeft = Integer.rotateLeft(acc, key & 0x1f);
                    acc = (acc ^ Integer.lowestOneBit(acc)) + rotateLeft;
                }
            }
            int blend = (seed + mix) * 297 ^ mix;
            key ^= (key >>> (acc & 0x1f)) - (blend + acc);
            state = blend + ((Integer.reverseBytes(value) ^ acc) + (blend - blend));
            // Parses as (rotateLeft(acc, 12) - key) ^ state.
            out[index] = Integer.rotateLeft(acc, 12) - key ^ state;
        }
        return out;
    }

    /**
     * Accumulates a long hash from a matrix of integers, null rows skipped.
     */
    public long hashMatrix(int[][] rows) {
        // Walks at most 16 rows and 16 columns in row-major order, threading state, acc and key
        // through every cell, and packs acc and a mix of the three into one long.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 624846435;
        int key = bitCount ^ 0x253e6663;
        // A null or empty matrix skips the loops and returns the packed start values, which depend
        // only on the seed.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            // A null row leaves the state untouched, so {null, {1, 2}} hashes the same as {{1,
            // 2}}. A row longer than 16 contributes only its first 16 entries.
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                for (int col = 0; col < colCount; col++) {
                    int value = rows[r][col];
                    int base = seed;
                    int mix = state ^ key - base - state * base;
                    key = (key ^ key - base - (key - value)) + (mix + value);
                    state = mix ^ acc * acc;
                    int blend = acc ^ state - acc + Integer.rotateLeft(state, 0);
                    // The comparison is on a wrapped product and chooses whether blend or state
                    // takes the extra mixing.
                    if (blend * key < blend) {
                        blend ^= key ^ state;
                    } else {
                        state -= (key << 1) + (blend + 1);
                    }
                    // Value's low five bits set the rotation of blend, and value also enters key
                    // above.
                    acc = Integer.rotateLeft(blend, value & 0x1f) - (state >>> (blend & 0x1f));
                }
            }
        }
        // Same packing as mixLongs: the mask keeps acc from sign-extending into the high word.
        return (long) (Integer.rotateLeft(acc, 10) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes a value through two fixed series of rounds.
     */
    public int mixRounds(int value) {
        // Runs two series of four rounds. The first adjusts mixed when it is non-zero and acc
        // otherwise; the second folds rotations of blend into itself while key shifted by blend's
        // low bits is below 1.
        int mixed = seed ^ value;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 624846797;
        int key = reverseBytes ^ 0x253e67cd;
        int rounds = 4;
        int zero;
        // The do-while runs four times, at rounds 4, 3, 2 and 1; rounds also feeds the acc branch.
        do {
            zero = key - key;
            if (zero != mixed) {
                mixed -= Integer.reverseBytes(seed) ^ mixed;
            } else {
                acc -= key * rounds + (Integer.lowestOneBit(seed) ^ acc);
            }
        } while (--rounds > 0);
        int blend = mixed ^ key * mixed;
        for (int round = 0; round < 4; round++) {
            int shift = blend & 0x1f;
            if (key >> shift < 1) {
                blend ^= Integer.rotateLeft(blend, shift) + (blend >>> (acc & 0x1f));
            } else {
                blend += zero;
            }
        }
        // Value comes back directly here as a multiplier of acc, in addition to its part in the
        // starting state.
        return Integer.rotateLeft(acc - value * acc, 16) ^ blend ^ key + acc * blend;
    }

    /**
     * Returns a scrambled copy of up to 32 bytes.
     */
    public byte[] mixBytes(byte[] data, int context) {
        // Produces one byte per input byte (up to 32) from a state chain keyed by context and the
        // seed; null gives an empty array.
        int mixed = context ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 624846468;
        int key = bitCount ^ 0x253e6684;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            // When b is used in (b | key) it is widened with sign extension, so a byte such as
            // (byte) 0x80 sets all upper bits of the int.
            byte b = data[index];
            int mix = (mixed ^ (Integer.reverse(acc) ^ key)) + ((key << (acc & 0x1f)) - key * acc);
            int rounds = 3;
            // Three rounds. Each either resets acc from mix or subtracts a key-dependent bit count
            // from mix.
            do {
                if ((key ^ key) == mix) {
                    acc = (mix | mix) ^ mix & 0x315;
                } else {
                    mix -= Integer.bitCount(mix) ^ key;
                }
            } while (--rounds > 0);
            mixed = mix ^ ((b | key) ^ key & 0x255);
            int shift = mixed & 0x1f;
            if (Integer.rotateRight(mixed, shift) <= 26) {
                acc = mixed - seed;
            } else {
                mixed -= key >>> shift ^ Integer.rotateRight(key, shift);
            }
            key -= mixed * key ^ seed * key;
            // The cast keeps only the low eight bits of (rotateLeft(acc, 25) - key) ^ mixed.
            out[index] = (byte) (Integer.rotateLeft(acc, 25) - key ^ mixed);
        }
        return out;
    }

    /**
     * Weighs each value by a factor derived from its bit pattern and the running state.
     */
    public double[] weighDoubles(double[] values) {
        // Same shape as scaleDoubles with a different state update. The multiplier is 1..128 and
        // the divisor at least 1, so an input's sign is kept.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 624846109;
        int key = bitCount ^ 0x253e651d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int product = state * key;
            acc = acc - ((product + product) * 917 ^ product - acc) + (key - bits) ^ Integer.highestOneBit(seed);
            key ^= product >>> (bits & 0x1f);
            int base = seed;
            // Parses as (product + base) & 3, giving 0..3; there is no case 3, so 3 is handled by
            // default.
            int mode = product + base & 3;
            switch (mode) {
                case 0:
                    state = product + ((bits + acc) * 401 ^ product - base);
                    break;
                case 1:
                    state = product - (acc - key + ((acc | key) ^ acc & 0x2b7));
                    break;
                case 2:
                    state = product - (acc - base);
                    break;
                default:
                    state = product - (acc + acc);
                    break;
            }
            // Multiplication precedes division, so a finite input near Double.MAX_VALUE may
            // overflow to infinity before the divisor applies.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 19) + key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Groups the values, read from the end, into 10 sorted buckets.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        // Places a scrambled form of each of up to 32 values into one of 10 lists. The TreeMap
        // keeps bucket keys in ascending order, and only buckets that received a value appear, so
        // a null or empty array gives an empty map.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 624846330;
        int key = reverseBytes ^ 0x253e65fa;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            // Reads indices count - 1 down to 0, so for a 40-element array elements 31 down to 0
            // are used, and each list holds its entries in that reverse order.
            int value = values[count - 1 - index];
            int mix;
            if ((Integer.reverse(seed) ^ acc) != key) {
                acc -= (state ^ state) - Integer.rotateLeft(acc, acc & 0x1f);
                mix = ((acc | key) ^ acc & 0x11e) - (state >>> (value & 0x1f));
            } else {
                mix = state + value + (Integer.lowestOneBit(seed) ^ key);
            }
            int diff = acc - mix;
            int rotated = state - Integer.rotateLeft(diff, diff & 0x1f);
            key += (rotated + key) * 175;
            int blend = rotated - ((rotated >> (seed & 0x1f)) + Integer.rotateLeft(rotated, key & 0x1f));
            acc = diff - (blend & 0x110 ^ (blend | value));
            state = Integer.rotateLeft(key, seed & 0x1f);
            int rounds = 2;
            do {
                // Two passes, at rounds 2 and 1, each adjusting acc or key depending on a rotated
                // key compared with state.
                if (Integer.rotateLeft(key, seed & 0x1f) > state) {
                    acc -= acc - key ^ (key + acc) * 985;
                } else {
                    key += Integer.rotateLeft(acc, acc & 0x1f);
                }
            } while (--rounds > 0);
            // Clearing the sign bit before % 10 keeps the bucket in 0..9.
            int bucket = ((Integer.rotateLeft(acc, 2) + key ^ state) & 0x7fffffff) % 10;
            // Lists are created on first use, so every list present has at least one entry.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Stores value ^ key using this step's key, so the lists hold scrambled numbers rather
            // than the inputs.
            list.add(value ^ key);
        }
        return groups;
    }

    /**
     * Produces scrambled values for each input element and returns them sorted.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        // Same plan as sortValues with a different state chain, in which each value feeds diff,
        // blend and key; returns min(length, 32) sorted derived values.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 624846518;
        int key = bitCount ^ 0x253e66b6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 2;
            // Two rounds set key from state, either by a seed rotation or by a key-driven
            // rotation, decided by a wrapped product compared with state.
            do {
                if ((acc + key) * 853 < state) {
                    key = Integer.rotateRight(state, seed & 0x1f) + (Integer.reverseBytes(state) ^ acc);
                } else {
                    key = Integer.rotateLeft(state, key & 0x1f) ^ ((state | key) ^ state & 0x1e);
                }
            } while (--rounds > 0);
            int diff = acc - (seed + key ^ state * value);
            int blend = diff + (diff + value) * 11;
            state ^= (Integer.lowestOneBit(state) ^ key) + (blend >> (blend & 0x1f));
            acc = blend + (blend + state);
            key += value + key ^ acc >>> (key & 0x1f);
            out[index] = Integer.rotateLeft(acc, 19) + key ^ state;
        }
        // insertion sort
        for (int i = 1; i < count; i++) {
            // Insertion sort as in sortValues: ascending shifts larger neighbours right,
            // descending shifts smaller ones, and equal values keep their order.
            int current = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // J ends one below the insertion slot, hence the increment.
            j++;
            out[j] = current;
        }
        return out;
    }

    /**
     * Returns a scrambled copy of up to 32 bytes.
     */
    public byte[] mixByteArray(byte[] data, int context) {
        // Like mixBytes but with two rounds of key updates and a branch on scaled. The output
        // length is min(length, 32), empty for null.
        int mixed = context ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 624846316;
        int key = reverseBytes ^ 0x253e65ec;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte b = data[index];
            for (int round = 0; round < 2; round++) {
                if (((acc | acc) ^ acc & 0x20c) < acc) {
                    key = (key & 0x2ed ^ (seed | key)) + (acc ^ acc);
                } else {
                    key -= Integer.rotateLeft(key, seed & 0x1f);
                }
            }
            int scaled = mixed - (mixed + mixed) * 539;
            int next;
            // The data byte enters only through next, in either branch, and is widened with sign
            // extension there.
            if ((Integer.bitCount(seed) ^ scaled) != acc) {
                key ^= (seed + key) * 609;
                next = acc ^ ((b | scaled) ^ scaled & 0x22b);
            } else {
                next = seed * key - ((b | key) ^ key & 0x2b);
            }
            mixed = scaled - (key ^ key);
            key -= key * key;
            acc = next ^ key >>> (seed & 0x1f);
            // The byte cast keeps the low eight bits of (rotateLeft(acc, 19) + key) ^ mixed.
            out[index] = (byte) (Integer.rotateLeft(acc, 19) + key ^ mixed);
        }
        return out;
    }

    /**
     * Groups the values, read from the end, into 10 sorted buckets.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        // Buckets up to 32 values, read from the end, into 10 TreeMap-ordered lists of value ^
        // key; null or empty input gives an empty map.
        int state = seed;
        int key = 0x253e66e9 ^ Integer.bitCount(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            int zero = state ^ state;
            // Three passes, with remaining 2, 1 and 0, either rescramble key or add key -
            // remaining to state, depending on masked bits of key.
            for (int remaining = 2; remaining >= 0; remaining--) {
                if (((key | remaining) ^ key & 0x2bd) <= 8) {
                    int base = seed;
                    key ^= (base + state) * 391 ^ key * base;
                } else {
                    state += key - remaining;
                }
            }
            state ^= Integer.lowestOneBit(zero) ^ key;
            // Clearing the sign bit before % 10 keeps the bucket in 0..9.
            int bucket = ((Integer.rotateLeft(zero ^ (Integer.lowestOneBit(state) ^ state), 31) ^ state ^ key) & 0x7fffffff) % 10;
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
     * Distributes the characters of a string over 5 weighted buckets.
     */
    public int[] charBuckets(String text) {
        // Counts up to 64 characters into 5 weighted buckets, carrying only acc and key between
        // characters.
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 624846949;
        int key = reverseBytes ^ 0x253e6865;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[5];
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(index);
            // Square and blend use wrapped int multiplication, so their values are taken modulo
            // 2^32.
            int square = acc * acc + (key - acc);
            int blend = square * square ^ square;
            Integer.highestOneBit(acc);
            for (int round = 0; round < 3; round++) {}
            key = (acc ^ c) + (acc + acc) * 205;
            acc += (c ^ key) + (blend + key);
            // Parses as blend ^ (rotateLeft(acc, 28) + key). Masking the sign bit keeps the index
            // in 0..4, and the weight key & 3 plus 1 lies in 1..4.
            counts[((blend ^ Integer.rotateLeft(acc, 28) + key) & 0x7fffffff) % 5] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns the last index at which the scrambled state matches the target, or -1.
     */
    public int indexOfHash(int[] values, int target) {
        // Like findIndex, the target seeds mixed and is compared against each step's derived
        // value; null or empty input returns -1.
        int mixed = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 624846756;
        int key = reverseBytes ^ 0x253e67a4;
        // Indices past 31 are never returned.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = mixed + Integer.rotateLeft(key, mixed & 0x1f);
            acc = Integer.rotateRight(acc, key & 0x1f) ^ key + step;
            int base = seed;
            mixed = (step + base) * 369 - (acc + acc);
            // The wrapped product (key + base) * 117 compared with key decides whether key and acc
            // are rebuilt or mixed is scaled.
            if ((key + base) * 117 <= key) {
                key -= key - mixed;
                acc -= base + acc;
            } else {
                mixed += (base + acc) * 263;
            }
            // Parses as (rotateLeft(acc, 30) - key) ^ mixed. Later matches overwrite earlier ones,
            // so the last match is returned.
            if ((Integer.rotateLeft(acc, 30) - key ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Groups the values into 13 buckets, kept in insertion order.
     */
    public Map<Integer, List<Integer>> groupLinked(int[] values) {
        // Buckets up to 32 values, in input order, into 13 lists of value ^ key. LinkedHashMap
        // keeps buckets in the order each was first hit.
        int bitCount = Integer.bitCount(seed);
        int acc = 624846698;
        int key = bitCount ^ 0x253e676a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            key ^= (acc | key) ^ acc & 0x18d;
            int mask = (seed | key) ^ key & 0x234;
            int blend = mask ^ acc - acc + (mask ^ acc);
            acc ^= acc + blend;
            // The single pass grows key when acc is non-zero and remasks it otherwise, since
            // bitCount(acc) ^ blend equals blend only when the bit count is 0.
            for (int round = 0; round < 1; round++) {
                if ((Integer.bitCount(acc) ^ blend) != blend) {
                    key += acc + key;
                } else {
                    key = key & 0x35e ^ (key | blend);
                }
            }
            int[] parts = new int[2];
            int mix = blend - ((acc + acc) * 533 ^ ((blend | value) ^ blend & 0x3d3));
            parts[0] = (mix | value) ^ mix & 0x33d;
            parts[1] = acc * mix;
            // Both parts are folded into mix in order, the first built from value and the second
            // from acc.
            for (int part = 0; part < 2; part++) {
                mix -= (parts[part] | key) ^ key & 0x146 ^ (Integer.lowestOneBit(mix) ^ key);
            }
            // Clearing the sign bit before % 13 gives a bucket in 0..12.
            int bucket = ((mix ^ Integer.rotateLeft(acc, 17) ^ key) & 0x7fffffff) % 13;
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
     * Hashes a string, read from its end, into a 32-bit integer.
     */
    public int hashText(String text, int context) {
        // Hashes up to 64 characters, visiting indices limit - 1 down to 0, under a context mixed
        // with the seed; null text hashes like the empty string.
        int mixed = context ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 624846600;
        int key = reverse ^ 0x253e6708;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(limit - 1 - index);
            // The wrapped product must equal 14 exactly to take the first branch; otherwise key
            // absorbs a shift and rotation set by c's low five bits.
            if ((key + mixed) * 839 == 14) {
                int rotateLeft = Integer.rotateLeft(key, acc & 0x1f);
                mixed = mixed ^ Integer.lowestOneBit(key) ^ rotateLeft;
                acc ^= (key + c) * 611 + Integer.rotateRight(mixed, key & 0x1f);
            } else {
                int shift = c & 0x1f;
                key ^= (acc << shift) - Integer.rotateRight(mixed, shift);
            }
            // Acc's low five bits set the left shift applied to mixed.
            mixed += ((acc | mixed) ^ acc & 0x69) - (mixed << (acc & 0x1f));
            int blend = key ^ ((seed + mixed) * 379 ^ ((acc | c) ^ acc & 0x222));
            int next = acc - (mixed - mixed);
            key = blend - (Integer.reverseBytes(next) ^ mixed);
            acc = next ^ (c + key ^ ((next | c) ^ next & 0x4e));
        }
        // Parses as (rotateLeft(acc, 10) + key) ^ mixed.
        return Integer.rotateLeft(acc, 10) + key ^ mixed;
    }

    /**
     * Groups the values into 15 buckets, kept in insertion order.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        // Buckets up to 32 values, in input order, into 15 insertion-ordered lists of value ^ key,
        // with the update for each value chosen by (acc - state) & 3.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 624846564;
        int key = bitCount ^ 0x253e66e4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            key ^= acc + key;
            // Subtraction binds tighter than &, so this is (acc - state) & 3, giving 0..3, and
            // each of those has its own case.
            int mode = acc - state & 3;
            switch (mode) {
                case 0:
                    acc = (acc | state) ^ state & 0x1be ^ (state ^ value);
                    break;
                case 1:
                    state ^= key - seed ^ key + value;
                    break;
                case 2:
                    key = state + acc - (key ^ Integer.bitCount(key));
                    break;
                case 3: {
                    // The braces give base its own scope inside this case.
                    int base = seed;
                    state += (acc << (base & 0x1f)) - Integer.rotateRight(key, base & 0x1f);
                    break;
                }
                default:
                    acc += state + key ^ state + state;
                    break;
            }
            acc = (acc ^ (acc ^ acc) + (Integer.highestOneBit(state) ^ key)) - (key + state ^ (seed ^ state));
            // Clearing the sign bit before % 15 gives a bucket in 0..14.
            int bucket = ((Integer.rotateLeft(acc, 11) ^ state ^ key) & 0x7fffffff) % 15;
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
     * Splits the first 64 characters of a string into pieces at state-dependent points.
     */
    public List<String> splitWords(String text) {
        // Cuts the first 64 characters into consecutive pieces. Each character is appended to the
        // current piece, and the piece closes when bits 1 and 2 of a derived value are both zero,
        // so the pieces joined in order give back the read prefix and none is empty.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 624846489;
        int key = reverseBytes ^ 0x253e6699;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(index);
            int shift = c & 0x1f;
            Integer.bitCount(seed);
            Integer.rotateLeft(state, acc & 0x1f);
            // Four rounds rescale key from state; state itself does not change inside this loop.
            for (int round = 0; round < 4; round++) {
                key += (state + state) * 413 - (key + state) * 555;
            }
            int mix = acc ^ state + c - Integer.rotateRight(acc, key & 0x1f);
            key = key * c - (key & 0x36b ^ (key | mix));
            acc = (mix | state) ^ state & 0x76 ^ Integer.rotateLeft(state, shift);
            // Append returns the same builder, so the reassignment keeps current pointing at it.
            current = current.append(c);
            // Example: for "abc", if the test holds after 'b' only, the result is ["ab", "c"].
            if (((Integer.rotateLeft(acc, 23) - key ^ state) & 6) == 0) {
                result.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the last piece when the final character did not close one; empty or null text
        // gives an empty list.
        if (current.length() > 0) {
            result.add(current.toString());
        }
        return result;
    }

    /**
     * Copies the map, rewriting each key as prefix + key + a hex hash suffix.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        // Copies entries, in the input map's iteration order, into a LinkedHashMap, rewriting each
        // key as prefix + key + hex digits. The digits come from state carried across entries, so
        // the same key can get different digits at different positions.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 624846421;
        int key = reverse ^ 0x253e6655;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new empty map; a null prefix is then treated as empty.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", and does the same for a null value
            // below.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int mix = acc ^ (acc << (state & 0x1f) ^ Integer.rotateLeft(state, seed & 0x1f));
            // (mix ^ key) & 3 selects how key, mix or state is updated before the name's hash code
            // is folded in.
            int mode = (mix ^ key) & 3;
            switch (mode) {
                case 0:
                    key ^= key + hashCode + (state >>> (seed & 0x1f));
                    break;
                case 1:
                    key += key ^ hashCode;
                    break;
                case 2:
                    key -= mix - key;
                    break;
                case 3:
                    mix -= mix - mix;
                    break;
                default: {
                    int shift = mix & 0x1f;
                    state = Integer.rotateRight(state, shift) ^ state >> shift;
                    break;
                }
            }
            acc = mix ^ (mix ^ key) + mix * state;
            int blend = key + (hashCode + key ^ (state + hashCode) * 65);
            state += Integer.rotateLeft(blend, acc & 0x1f);
            key = blend + (seed + blend) * 885;
            // Integer.toHexString gives lowercase unsigned hex without leading zeros: 1 to 8
            // digits, and 8 for negative inputs. Because name and suffix are simply joined, two
            // entries can produce the same new key; put then keeps the first position with the
            // later value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 19) ^ state ^ key), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Combines two integers into a single hash value using three derived factors.
     */
    public int combinePair(int first, int second) {
        // Derives three factors from both inputs, multiplies mixed through them with an added mask
        // term each time, then folds the result with blend and tail.
        int[] factors = new int[3];
        int mixed = second ^ first ^ seed;
        int key = 0x253e6636 ^ Integer.reverseBytes(mixed);
        int sum = key + mixed;
        int blend = sum * 339 + (seed ^ key);
        factors[0] = sum * 585;
        // First sets the rotation here, so the order of the two arguments matters even though they
        // are first combined by xor.
        factors[1] = Integer.rotateRight(blend, first & 0x1f);
        factors[2] = (key | mixed) ^ key & 0x259;
        for (int index = 0; index < 3; index++) {
            // A zero factor drops everything accumulated in mixed so far, leaving only the mask
            // term. For example, factors[0] = 0 makes mixed equal (key | blend) ^ (key & 0x2ef)
            // after the first step.
            mixed = mixed * factors[index] + ((key | blend) ^ key & 0x2ef);
        }
        int tail = seed ^ blend ^ key - mixed;
        // Parses as mixed ^ (rotateLeft(blend, 24) - tail).
        return mixed ^ Integer.rotateLeft(blend, 24) - tail;
    }

    /**
     * Folds a matrix of integers into a long hash, null rows skipped.
     */
    public long foldMatrix(int[][] rows) {
        // Walks up to 16 by 16 cells row by row with only state and key, running four conditional
        // rounds per cell. A null row is skipped with no effect, and rows or columns past index 15
        // are ignored.
        int state = seed;
        int key = Integer.reverseBytes(state) ^ 0x253e6855;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                for (int col = 0; col < colCount; col++) {
                    int value = rows[r][col];
                    state = (state ^ key * 624846933) - (seed ^ 0x253e6855);
                    // The cell value only sets the rotation distance of a fixed constant, through
                    // its low five bits.
                    key = Integer.rotateLeft(624846933, value & 0x1f) - (seed ^ state);
                    int rounds = 4;
                    // Four rounds, at rounds 4 down to 1. The else branch multiplies state by 401
                    // after adding the round number.
                    do {
                        int delta;
                        if ((Integer.lowestOneBit(key) ^ key) == state) {
                            delta = (state | state) ^ state & 0x85 ^ 624846933 << (state & 0x1f);
                        } else {
                            state = (state + rounds) * 401;
                            delta = Integer.rotateLeft(624846933, key & 0x1f);
                        }
                        state += delta;
                    } while (--rounds > 0);
                }
            }
        }
        // The high word is rotateLeft(constant, 4) ^ state ^ key.
        return (long) (Integer.rotateLeft(624846933, 4) ^ state ^ key) << 32 ^ 624846933 & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters of a string into pieces at state-dependent points.
     */
    public List<String> splitChunks(String text) {
        // Cuts the first 64 characters into pieces, closing one whenever bit 0 of (rotateLeft(acc,
        // 27) ^ state ^ key) is zero; the pieces in order rebuild the read prefix.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 624846589;
        int key = reverseBytes ^ 0x253e66fd;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(index);
            // Acc and key carry from one character to the next, so each cut decision depends on
            // all earlier steps.
            int step = acc + (key + state) * 31;
            key ^= Integer.rotateLeft(step, state & 0x1f) - (state + state);
            acc = step + ((step ^ step) - Integer.rotateRight(step, step & 0x1f));
            // Three rounds grow acc by itself plus key, plus state and the round number.
            for (int round = 0; round < 3; round++) {
                acc = acc + (acc + key) + (state + round);
            }
            current = current.append(c);
            if (((Integer.rotateLeft(acc, 27) ^ state ^ key) & 1) == 0) {
                result.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the unfinished last piece; null or empty text gives an empty list.
        if (current.length() > 0) {
            result.add(current.toString());
        }
        return result;
    }

    /**
     * Maps an integer array through a per-element multiply and rotation scheme.
     */
    public int[] transformInts(int[] values) {
        // Maps up to 32 ints one to one, each output depending on its value and on the state left
        // by earlier elements.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 624846363;
        int key = reverseBytes ^ 0x253e661b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int scaled = state - seed * acc;
            int shift = key & 0x1f;
            int rotated = scaled + (Integer.rotateRight(scaled, shift) - (key - acc));
            int blend = key >> shift ^ Integer.rotateLeft(acc, shift);
            // The test fails when acc * value equals acc, for instance whenever value is 1 or acc
            // is 0, and the else branch then rebuilds key without using value.
            if (acc * value != acc) {
                acc = acc ^ acc ^ blend * value;
                key = blend + value;
            } else {
                key = blend - (acc ^ blend ^ rotated - blend);
            }
            int doubled = rotated + rotated;
            int base = seed;
            int mix = rotated ^ (doubled ^ key - base);
            // Value enters state here, so it also shapes the next element's scaled term.
            state = mix - ((value + mix) * 7 - base * acc);
            // Parses as (rotateLeft(acc, 10) + key) ^ state.
            out[index] = Integer.rotateLeft(acc, 10) + key ^ state;
        }
        return out;
    }

    /**
     * Combines two integers into a single hash value.
     */
    public int combineWithSalt(int first, int second) {
        // Combines the inputs with the seed by xor, then reuses first in blend and scaled, so
        // swapping the arguments can change the result.
        int mixed = second ^ first ^ seed;
        int key = Integer.reverse(mixed) ^ 0x253e670e;
        int acc = mixed - (Integer.reverseBytes(seed) ^ 0x253e670e);
        // Parses as key - ((key >>> s) - ((key | first) ^ (key & 0x21))).
        int blend = key - ((key >>> (acc & 0x1f)) - ((key | first) ^ key & 0x21));
        int scaled = 624846606 - (first * acc + (seed + 624846606) * 981);
        int diff = scaled - (scaled ^ acc);
        for (int remaining = 0; remaining >= 0; remaining--) {
            if ((acc ^ remaining) == acc) {
                acc -= diff - acc ^ ((blend | blend) ^ blend & 0x269);
            } else {
                diff ^= Integer.rotateRight(acc, remaining & 0x1f);
            }
        }
        int sum = acc + (seed + acc);
        // + binds before ^: the left operand is rotateLeft(...) + blend, and the right is sum -
        // (...).
        return Integer.rotateLeft((diff + diff) * 59, 25) + blend ^ sum - (sum - blend + (blend ^ blend));
    }

    /**
     * Combines two integers into a single hash value through additive rounds.
     */
    public int mixSum(int first, int second) {
        // Combines the inputs by xor with the seed, then reuses first only in a rotation distance,
        // so swapping the arguments can change the result.
        int mixed = second ^ first ^ seed;
        int key = Integer.reverse(mixed) ^ 0x253e6587;
        Integer.rotateLeft(key, mixed & 0x1f);
        // Mixed and seed do not change in this loop, so key grows by the same amount three times:
        // its start plus 3 * (624846215 - mixed - (seed ^ 0x253e6587)), wrapping modulo 2^32.
        for (int round = 0; round < 3; round++) {
            key += 624846215 - mixed - (seed ^ 0x253e6587);
        }
        int scaled = 0x253e6587 ^ (624846215 + key) * 711;
        // The rotation distance is the low five bits of key * first.
        int rotateRight = Integer.rotateRight(mixed, key * first & 0x1f);
        int base = seed;
        int blend = mixed - (rotateRight ^ (mixed + base) * 867);
        int sum = scaled + blend;
        // Parses as blend ^ (rotateLeft(base ^ sum ^ scaled, 17) + sum).
        return blend ^ Integer.rotateLeft(base ^ sum ^ scaled, 17) + sum;
    }

    /**
     * Produces scrambled values for each input element and returns them sorted.
     */
    public int[] sortedCopyOf(int[] values, boolean descending) {
        // Same plan as sortValues: derive up to 32 values from a seeded chain that reads each
        // input, then insertion-sort them.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 624846489;
        int key = reverse ^ 0x253e6699;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mix = acc ^ (key + state) * 209;
            // Three rounds, each either rotating state into key or rebuilding key from itself and
            // the round number, chosen by whether a wrapped product equals 26.
            for (int round = 0; round < 3; round++) {
                if ((mix + mix) * 127 == 26) {
                    key += Integer.rotateRight(state, value & 0x1f);
                } else {
                    key = (key ^ round) + (key ^ Integer.highestOneBit(round));
                }
            }
            // The mode comes from state and value through masked bits, so the same value can pick
            // different cases at different positions.
            int mode = ((state | value) ^ state & 0x27b) & 3;
            switch (mode) {
                case 0:
                    state += mix + key;
                    break;
                case 1:
                    mix ^= Integer.reverse(value) ^ mix;
                    break;
                case 2:
                    key -= state - key;
                    break;
                case 3:
                    mix += mix - mix;
                    break;
                default:
                    key ^= ((mix | key) ^ mix & 0x276) + (mix - value);
                    break;
            }
            int sum = key + mix;
            acc = mix - (key ^ seed ^ sum);
            state -= acc - acc;
            // Key restarts from value and acc for each element, so the next step sees this value
            // through key.
            key = (value + acc) * 901;
            out[index] = Integer.rotateLeft(acc, 6) ^ state ^ key;
        }
        // insertion sort
        for (int i = 1; i < count; i++) {
            // Insertion sort as in sortValues.
            int current = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // Advances j to the free slot.
            j++;
            out[j] = current;
        }
        return out;
    }

    /**
     * Accumulates a long hash from a matrix, each row read from its end, null rows skipped.
     */
    public long hashRows(int[][] rows) {
        // Like hashMatrix, but each row is read backwards from index colCount - 1. For a
        // 20-element row, indices 15 down to 0 are used, so entries 16 to 19 never count.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 624846697;
        int key = bitCount ^ 0x253e6769;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                for (int col = 0; col < colCount; col++) {
                    int value = rows[r][colCount - 1 - col];
                    int mix = key ^ ((seed | state) ^ state & 0x2fd) + ((key | acc) ^ key & 0x54);
                    // Parses as (acc - state) & 3; cases 0 to 2 are listed, and 3 goes to default.
                    int mode = acc - state & 3;
                    switch (mode) {
                        case 0:
                            mix = Integer.rotateRight(mix, value & 0x1f);
                            break;
                        case 1:
                            mix += acc + state;
                            break;
                        case 2:
                            state ^= Integer.rotateLeft(acc, value & 0x1f) + seed * state;
                            break;
                        default:
                            mix += ((mix | acc) ^ mix & 0x207) - (Integer.highestOneBit(state) ^ state);
                            break;
                    }
                    key = mix - (Integer.reverseBytes(acc) ^ state);
                    // Key >> (key & 0x1f) is an arithmetic shift by key's own low bits, so a
                    // negative key stays negative.
                    int shifted = key >> (key & 0x1f);
                    acc = shifted - (Integer.rotateRight(key, value & 0x1f) ^ shifted * state);
                    state -= (acc >> (seed & 0x1f)) + ((key | acc) ^ key & 0xe4);
                }
            }
        }
        // Same packing as mixLongs, with the high word (rotateLeft(acc, 16) + key) ^ state.
        return (long) (Integer.rotateLeft(acc, 16) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Groups the values, read from the end, into 10 buckets kept in insertion order.
     */
    public Map<Integer, List<Integer>> groupByRemainder(int[] values) {
        // Buckets up to 32 values, read from the last index down, into 10 lists kept in the order
        // their buckets are first hit; each list stores value ^ key.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 624846497;
        int key = reverseBytes ^ 0x253e66a1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            acc -= (seed + key) * 3;
            int mix = state ^ acc ^ (Integer.lowestOneBit(state) ^ key);
            int blend = key + ((key ^ acc) - (mix + (Integer.rotateLeft(key, key & 0x1f) + acc * mix) - key));
            state = blend - blend;
            if (((blend | blend) ^ blend & 0x2c8) >= blend) {
                Integer.lowestOneBit(blend);
            } else {
                acc -= blend >>> (state & 0x1f) ^ acc * blend;
            }
            key = seed * state - (acc ^ state);
            // Clearing the sign bit before % 10 keeps the bucket in 0..9.
            int bucket = ((Integer.rotateLeft(acc, 25) + key ^ state) & 0x7fffffff) % 10;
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
     * Maps an integer array through a per-element, mode-selected transformation.
     */
    public int[] mixWithSeed(int[] values) {
        // Maps up to 32 ints one to one. State and acc carry from element to element, and each
        // value picks its own update case.
        int state = seed;
        Integer.bitCount(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int acc = 624846261;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int low = Integer.lowestOneBit(value) ^ acc;
            // >>> binds tighter than &, so mode is bits s and s+1 of state, where s is value's low
            // five bits. For s = 31 only one bit remains, so mode is 0 or 1.
            int mode = state >>> (value & 0x1f) & 3;
            switch (mode) {
                case 0:
                    low ^= Integer.rotateLeft(state, acc & 0x1f) + (seed + acc) * 883;
                    break;
                case 1:
                    acc += (Integer.bitCount(seed) ^ acc) + state * low;
                    break;
                case 2:
                    state += (acc | state) ^ acc & 0xcd;
                    break;
                default:
                    state += Integer.reverseBytes(seed) ^ acc;
                    break;
            }
            // Parses as (low | acc) ^ (low & 0x1a0) ^ low.
            int masked = (low | acc) ^ low & 0x1a0 ^ low;
            int rotated = masked + (Integer.rotateLeft(masked, seed & 0x1f) - ((acc | acc) ^ acc & 0x37));
            int sum = rotated + (rotated + acc - (acc ^ rotated));
            // Parses as state ^ (rotateLeft(acc, 28) - (sum + ...)).
            out[index] = state ^ Integer.rotateLeft(acc, 28) - (sum + ((state | sum) ^ state & 0x33a));
        }
        return out;
    }

    /**
     * Splits the last 64 characters of a string, read backwards, into pieces at state-dependent points.
     */
    public String[] splitTokens(String text) {
        // Reads the first 64 characters from index limit - 1 back to 0 and cuts them into pieces
        // when bit 2 of a derived value is zero. The pieces hold characters in that reversed
        // order, so for "abc" a cut after 'b' gives {"cb", "a"}.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 624846971;
        int key = reverse ^ 0x253e687b;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(limit - 1 - index);
            // The mode comes from key rotated by state's low five bits, and each case changes
            // state or acc before both are mixed again below.
            int mode = Integer.rotateLeft(key, state & 0x1f) & 3;
            switch (mode) {
                case 0:
                    state ^= key + key;
                    break;
                case 1:
                    state -= state - c + (state ^ c);
                    break;
                case 2:
                    acc += (Integer.bitCount(c) ^ state) - (state - state);
                    break;
                default:
                    state += key * key + Integer.rotateLeft(state, acc & 0x1f);
                    break;
            }
            int rotateLeft = Integer.rotateLeft(key, key & 0x1f);
            state = Integer.rotateLeft(state, state & 0x1f) + rotateLeft;
            int mix = key + (Integer.lowestOneBit(state) ^ acc ^ ((acc | c) ^ acc & 0x32c));
            int base = seed;
            acc += (mix + base) * 731 + base * acc;
            // Two passes either grow mix from c and acc or subtract acc shifted by the seed's low
            // bits.
            for (int round = 0; round < 2; round++) {
                if ((acc + acc) * 185 <= mix) {
                    mix += mix - c ^ acc * c;
                } else {
                    acc -= acc << (seed & 0x1f);
                }
            }
            key = mix - (acc << (c & 0x1f));
            current = current.append(c);
            if (((Integer.rotateLeft(acc, 23) - key ^ state) & 4) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        // Converts to an array sized to the token count; null or empty text gives a zero-length
        // array.
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Splits the last 64 characters of a string, read backwards, into pieces at state-dependent points.
     */
    public List<String> splitByMask(String text) {
        // Uses the same reversed reading of the first 64 characters as splitTokens, closing a
        // piece when bit 1 of (rotateLeft(acc, 6) ^ state ^ key) is zero.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 624846670;
        int key = bitCount ^ 0x253e674e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // A fresh four-slot array is made per character, and all slots are filled before the
            // fold below reads them.
            int[] parts = new int[4];
            char c = text.charAt(limit - 1 - index);
            state += (acc ^ c) + ((key | c) ^ key & 0xe8);
            acc = acc - (state - seed) - ((Integer.highestOneBit(c) ^ key) - (Integer.bitCount(state) ^ state));
            key = Integer.reverseBytes(key) ^ state;
            int base = seed;
            parts[0] = state ^ base;
            parts[1] = key << (c & 0x1f);
            parts[2] = acc << (base & 0x1f);
            parts[3] = Integer.reverse(c) ^ acc;
            // The four parts are folded into acc in order, each scaled by 353 after adding key.
            for (int part = 0; part < 4; part++) {
                acc ^= (parts[part] + key) * 353 ^ key >>> (acc & 0x1f);
            }
            current = current.append(c);
            if (((Integer.rotateLeft(acc, 6) ^ state ^ key) & 2) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the last piece; null or empty text yields an empty list.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Accumulates a long hash from up to 32 long values.
     */
    public long hashLongs(long[] values) {
        // Folds up to 32 longs into a packed long. Each long is first reduced to 32 bits, then
        // mixed into state, acc and key.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 624846982;
        int key = reverseBytes ^ 0x253e6886;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Xors the high half into the low half, the same reduction Long.hashCode uses; for
            // example, 1L << 32 and 1L both fold to 1.
            int folded = (int) (value ^ value >>> 32);
            int mix = acc * key;
            int passes = 2;
            // Two passes, at passes 2 and 1. The else branch sets state from key shifted right by
            // the pass number.
            do {
                if (state * state <= state) {
                    mix = (mix ^ Integer.lowestOneBit(seed)) + Integer.rotateRight(state, state & 0x1f);
                } else {
                    state = key >>> (passes & 0x1f);
                }
            } while (--passes > 0);
            // Remaining takes 1 then 0 and is both compared with the rotated mix and used as a
            // rotation distance.
            for (int remaining = 1; remaining >= 0; remaining--) {
                if (Integer.rotateLeft(mix, key & 0x1f) <= remaining) {
                    state ^= (mix >>> (state & 0x1f)) - ((state | state) ^ state & 0x3d);
                } else {
                    mix ^= seed * key - Integer.rotateLeft(mix, remaining & 0x1f);
                }
            }
            int offset = mix - seed;
            acc = (offset ^ offset) - (state - folded);
        }
        // Packs as in mixLongs: the high word is (rotateLeft(acc, 12) - key) ^ state, and the low
        // word is acc without sign extension.
        return (long) (Integer.rotateLeft(acc, 12) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }
}
