/*
 * Deterministic scrambling routines that turn ints, longs, strings, int arrays, 2D int arrays and
 * string maps into ints, longs, arrays, chunk lists, bucket histograms and counting maps. Every
 * public method starts from the instance field seed plus fixed constants. Each walks a capped
 * prefix of its input: 32 elements, 64 characters, or 16 rows of 16 cells. It folds each element
 * into a few local int registers and builds its output from those registers. No method writes seed
 * or epoch, so calls may come in any order, and the same seed and arguments give the same result.
 * Null inputs are read as empty; the three sort-named methods and mixAndSortInts pass their mixed
 * output through the shared insertion sort.
 */
package app.hash82;

import app.hash112.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hashing, mixing, scaling and bucketing helpers.
 */
public final class HashMixer {
    public final long epoch;
    /**
     * Shared input to every public method, and public and mutable. None of the methods assigns it,
     * so a caller who changes it changes all later results while results for the old value stay
     * reproducible by restoring it. Each call reads it several times, so it must not change while
     * a call is running.
     */
    public int seed = 622413;

    public HashMixer() {
        epoch = 716056680L;
    }

    /**
     * Salts the two inputs into the register tail. It then runs Euclid's algorithm on two positive
     * longs built from |a|, |b| and the low byte of tail, and XORs the gcd with a salted int. That
     * int is sign-extended when it meets the long, so a negative value sets all 32 upper bits of
     * the result.
     */
    public long gcdHash(int a, int b) {
        int salt = 716057149;
        int mix = a ^ b ^ seed;
        Integer.reverse(mix);
        int rotated = Integer.rotateRight(mix, seed & 31);
        int folded = mix ^ (Integer.lowestOneBit(salt) ^ rotated);
        for (int i = 0; i < 2; i++) {
            rotated -= Integer.rotateLeft(salt, a & 31);
            folded -= Integer.reverseBytes(salt) ^ folded;
        }
        int tail = folded - (seed + salt);
        // & binds before ^, and (tail | tail) is tail, so the subtracted term is tail ^ (tail &
        // 0xdc): tail with the bits of 0xdc cleared.
        int spread = rotated - ((tail | tail) ^ tail & 0xdc);
        int zero = spread - spread;
        // Widening to long before Math.abs maps Integer.MIN_VALUE to 2147483648 instead of a
        // negative int. The added terms keep left at least 1 and right at least 62, so the first
        // modulus never divides by zero.
        long left = Math.abs((long) a) + (tail & 255L) + 1L;
        long right = Math.abs((long) b) + 61L + 1L;
        // Euclid's loop: when right reaches 0, left holds the gcd. Example: left 12 and right 8
        // become (8, 4), then (4, 0), so left ends as 4.
        while (right != 0L) {
            long tmp = right;
            right = left % right;
            left = tmp;
        }
        // Subtraction binds before ^, so zero is taken from the rotated salt first; zero is spread
        // - spread and therefore always 0.
        return left ^ (tail ^ Integer.rotateLeft(salt, 17) - zero);
    }

    /**
     * Scales each of the first 32 values by a ratio from 1 to 128 divided by |mix| + 1. mix is
     * re-derived for every element from seed, the running registers and the low 32 bits of that
     * element's IEEE bit pattern. A null array gives an empty result, and NaN or infinite inputs
     * pass through the double arithmetic under the usual IEEE rules.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 716056994;
        int mix = reversed ^ 0x2aae29a2;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The long-to-int cast keeps only the low 32 bits of the bit pattern. Doubles that
            // differ only in sign, exponent or the top 20 mantissa bits therefore feed the same
            // bitsInt, though their scaled outputs still differ.
            int bitsInt = (int) Double.doubleToLongBits(values[i]);
            // All three offsets are computed when the array is built, before the loop, so the
            // loop's updates to state do not change the later offsets.
            int[] offsets = new int[] {
                    Integer.rotateRight(acc, acc & 31),
                    state ^ mix,
                    (seed + state) * 649
            };
            for (int offset : offsets) {
                state += (Integer.highestOneBit(seed) ^ state) + ((offset | mix) ^ mix & 0x308);
            }
            // state ^ state is 0, so local is acc XOR (bitsInt + acc).
            int local = acc ^ (bitsInt + acc ^ (state ^ state));
            int passes = 3;
            while (passes-- > 0) {
                int next = mix ^ state + local + (mix - state);
                mix = next + ((Integer.reverseBytes(next) ^ next) + (Integer.reverse(local) ^ state));
            }
            int folded = mix ^ (seed + local) * 35 - state * local;
            mix = folded - ((Integer.bitCount(local) ^ state) + (folded ^ state));
            acc = (local ^ Integer.reverse(state)) - ((seed | mix) ^ mix & 0x250);
            state ^= (state | acc) ^ state & 0x11c;
            // The & 127 keeps 7 bits, so ratio lies between 1.0 and 128.0.
            double ratio = ((Integer.rotateLeft(acc, 30) + mix ^ state) & 127) + 1.0d;
            // Casting mix to double before Math.abs avoids int overflow on Integer.MIN_VALUE, so
            // the divisor is at least 1.0. Example: value 2.0, ratio 3 and mix -5 give 2.0 * 3 / 6
            // = 1.0.
            out[i] = values[i] * ratio / (Math.abs((double) mix) + 1.0d);
        }
        return out;
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token plus a lowercase hex suffix
     * from 0 to 1f. The registers that produce the suffix are updated from seed alone and never
     * from the token, so the suffix at position i is the same for every input under one seed. A
     * null token contributes an empty prefix, and the LinkedHashMap keeps keys in first-seen
     * order.
     */
    public Map<String, Integer> countTrimmedTokens(String[] tokens) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 716057045;
        int mix = bitCount ^ 0x2aae29d5;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String token = tokens[i];
            if (token != null) {
                token.hashCode();
            }
            acc = state - acc;
            for (int step = 0; step < 3; step++) {
                acc ^= (mix | mix) ^ mix & 0x118;
                state = (acc >>> (seed & 31)) - (state ^ acc);
            }
            mix += state >> (acc & 31);
            state -= ((state | state) ^ state & 0x2b) + ((seed | state) ^ state & 0x33c);
            String trimmed = tokens[i] == null ? "" : tokens[i].trim();
            // The & 31 keeps the suffix in 0..31, and toHexString writes it without padding as one
            // or two characters. A token " ab " with suffix 26 yields the key "ab1a".
            String key = trimmed + Integer.toHexString(
                    (Integer.rotateLeft(acc, 27) + mix ^ state) & 31);
            // A repeated key adds 1 to its count. Different tokens can also meet on one key: "a"
            // with suffix 0x11 and "a1" with suffix 1 both give "a11".
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list, while the
     * unclamped count still seeds mix. Each step picks one of two formulas for value by comparing
     * seed2 ^ seed with 15. It then applies one of four register updates chosen by kind and packs
     * the registers into one long.
     */
    public List<Long> longSequence(int count) {
        int mix = seed ^ count;
        int bitCount = Integer.bitCount(mix);
        int candidate = 716057186;
        int seed2 = bitCount ^ 0x2aae2a62;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // remaining counts down from limit - 1 to 0 and weights several updates, so the same
            // index yields different values for different counts.
            int remaining = limit - 1 - i;
            int value;
            if ((seed2 ^ seed) > 15) {
                value = mix ^ candidate - remaining;
                seed2 ^= value * remaining - (value + seed2) * 913;
            } else {
                // mix ^ mix is 0, so value here is mix + (candidate ^ seed).
                value = mix - ((mix ^ mix) - (candidate ^ seed));
            }
            candidate -= (candidate | candidate) ^ candidate & 0x24d;
            // Shifting by candidate & 31 and masking with 3 gives kind 0 to 3, one per switch arm.
            int kind = (candidate >> (candidate & 31)) & 3;
            switch (kind) {
                case 0:
                    seed2 ^= Integer.rotateRight(seed2, remaining & 31) + value * seed2;
                    break;
                case 1:
                    candidate = seed2 - seed2 + (candidate + value);
                    break;
                case 2:
                    value ^= (candidate | candidate) ^ candidate & 0x185 ^ (seed2 + seed2) * 629;
                    break;
                default:
                    candidate = seed2 - seed - (candidate + seed2);
                    break;
            }
            mix = value ^ Integer.rotateLeft(value, seed & 31) - (candidate ^ seed2);
            seed2 -= remaining * candidate;
            // The high word is built from the rotated candidate, seed2 and mix. The low word is
            // candidate masked to unsigned, which stops its sign bit from spreading into the high
            // 32 bits.
            out.add((((long) (Integer.rotateLeft(candidate, 19) + seed2 ^ mix)) << 32) ^ (candidate & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters of text with salt. Each character is mixed three times
     * into seed3 and seed2 and then folded back into mix. Null or empty text returns a value built
     * from salt and seed alone.
     */
    public int hashText(String text, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int seed2 = 716057210;
        int seed3 = reversed ^ 0x2aae2a7a;
        int body = 0;
        if (text != null) {
            body = text.length();
        }
        for (int i = 0; i < Math.min(body, 64); i++) {
            char ch = text.charAt(i);
            for (int step = 0; step < 3; step++) {
                seed3 ^= mix + ch;
                seed2 += mix ^ seed3;
            }
            seed3 = seed3 + ((seed2 ^ ch) - (Integer.reverse(ch) ^ seed3))
                    - (Integer.rotateLeft(seed2, seed2 & 31) + (mix ^ seed2));
            mix = (seed3 ^ ch) + (seed3 >> (seed & 31));
            // seed2 - (seed2 - mix) equals mix even when the subtraction wraps, so this line sets
            // seed2 to mix.
            seed2 -= seed2 - mix;
        }
        // + binds before ^, so the result is (rotateLeft(seed2, 22) + seed3) ^ mix.
        return Integer.rotateLeft(seed2, 22) + seed3 ^ mix;
    }

    /**
     * Maps each of the first 32 ints to one output at the same index. The registers carry over
     * from element to element, so each output depends on every earlier input as well as its own. A
     * null array yields an empty one.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int scale = 716057003;
        int mix = reversed ^ 0x2aae29ab;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int high = Integer.highestOneBit(scale) ^ mix;
            int shifted = state + value;
            mix ^= high ^ shifted * 11;
            // state - state is 0, so local starts equal to scale.
            int local = scale + (state - state);
            // * binds before &, so step is (local * value) & 3, which picks one of four updates.
            // Only case 2 changes local before it is shifted below.
            int step = local * value & 3;
            switch (step) {
                case 0:
                    state ^= shifted * 719;
                    break;
                case 1:
                    mix -= (seed | local) ^ local & 0x2a5 ^ Integer.rotateRight(state, mix & 31);
                    break;
                case 2:
                    local = seed + state - (mix + state) * 173;
                    break;
                default:
                    state += (mix ^ state) - (seed ^ local);
                    break;
            }
            // Java uses only the low 5 bits of an int shift count; the explicit & 31 makes the
            // 0..31 range visible.
            int shiftedLocal = local >>> (local & 31);
            int combined = shiftedLocal + (mix ^ seed);
            scale = combined ^ ((seed | combined) ^ combined & 0xf1)
                    ^ (Integer.rotateLeft(mix, value & 31) ^ (seed + mix) * 409);
            out[i] = Integer.rotateLeft(scale, 23) - mix ^ state;
        }
        return out;
    }

    /**
     * Mixes each of the first 32 ints and then sorts the results, so output positions no longer
     * match input positions. descending false gives ascending order, and a null array gives an
     * empty one.
     */
    public int[] mixAndSortInts(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int base = 716057126;
        int mix = reversed ^ 0x2aae2a26;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int shifted = state - (state << (mix & 31));
            int local = shifted ^ ((base | seed) ^ base & 0x1e) + (shifted << (seed & 31));
            mix -= Integer.reverseBytes(seed) ^ local;
            int product = base ^ (local + mix) * 809;
            // The post-decrement makes this loop run exactly once, with step already 0 inside the
            // body, so the test is against 0.
            for (int step = 1; step-- > 0; ) {
                if ((Integer.bitCount(mix) ^ product) <= step) {
                    mix += local ^ mix ^ (Integer.lowestOneBit(local) ^ local);
                } else {
                    mix -= seed + local;
                }
            }
            base = product ^ product + value;
            // Signed comparison: every negative XOR takes the first branch, as do the values 0
            // through 5.
            if ((base ^ local) < 6) {
                state = local ^ (local + base) * 359 - value * base;
                mix -= base + state;
            } else {
                state = local + ((local + seed) * 855 + (seed + local));
            }
            out[i] = Integer.rotateLeft(base, 7) ^ state ^ mix;
        }
        // Sorting comes after all mixing, so the register chain sees the inputs in their original
        // order.
        sortInPlace(out, out.length, descending);
        return out;
    }

    /**
     * Scrambles one int through seed, a bit-reversed seed2 and scale, folding them in a fixed
     * sequence of steps into one int.
     */
    public int mixInt(int value) {
        int mix = seed ^ value;
        int reversed = Integer.reverse(mix);
        int scale = 716057099;
        int seed2 = reversed ^ 0x2aae2a0b;
        switch (mix - mix & 3) {
            case 0:
                scale = Integer.rotateLeft(seed2, value & 31);
                break;
            case 1:
                mix -= 1432114198 - (Integer.lowestOneBit(seed2) ^ seed2);
                break;
            default:
                mix ^= -908354439 + (mix ^ value);
                break;
        }
        // Java precedence groups this as seed2 ^ ((seed2 + seed) * 341 + (lowestOneBit(seed) ^
        // scale)).
        int folded = seed2 ^ (seed2 + seed) * 341 + (Integer.lowestOneBit(seed) ^ scale);
        int mixed = mix ^ (scale - seed ^ (folded ^ mix));
        int spread = folded - scale * folded;
        // Read by precedence, the rotated scale sum is XORed with (mixed + (value ^ spread)), and
        // that result is XORed with spread.
        return Integer.rotateLeft(scale + Integer.rotateLeft(scale, scale & 31), 9) ^ mixed + (value ^ spread) ^ spread;
    }

    /**
     * Folds up to 32 longs into one long, visiting them backwards from index limit - 1 down to 0.
     * For a 40-element array it reads 31 down to 0 and never reads 32..39. Each long is cut to 32
     * bits by XORing its halves, the same folding Long.hashCode uses.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int total = 716057020;
        int mix = reversed ^ 0x2aae29bc;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long raw = values[limit - 1 - i];
            int low = (int) (raw ^ (raw >>> 32));
            int scaled = total - (mix + low) * 221;
            int shift = scaled & 31;
            int bucket;
            // This signed comparison decides whether the rotated-bucket path also rewrites state;
            // the other path leaves state as it was for this element.
            if (Integer.rotateLeft(mix, shift) < state) {
                bucket = Integer.rotateRight(scaled, shift) ^ mix + state;
                state = (state & 0x213 ^ (state | bucket)) - Integer.rotateLeft(mix, low & 31);
            } else {
                bucket = scaled ^ (mix >> (seed & 31)) + mix * mix;
            }
            total = bucket + (bucket + state ^ (state ^ bucket));
            // Four rounds feed total and mix into each other, and each round reads the values the
            // previous round wrote.
            for (int inner = 0; inner < 4; inner++) {
                total ^= (mix ^ total) + (Integer.bitCount(mix) ^ state);
                mix = (total | state) ^ total & 0x107;
            }
            int shifted = (mix << (mix & 31)) + (mix & 0x18f ^ (mix | mix));
            mix = (Integer.rotateLeft(total, seed & 31) ^ (seed + shifted) * 751) + shifted;
        }
        // The high word mixes total, mix and state. The low word is total masked to unsigned so
        // its sign does not fill the high word. Empty input packs the initial registers this way.
        return (((long) (Integer.rotateLeft(total, 7) - mix ^ state)) << 32) ^ (total & 0xffffffffL);
    }

    /**
     * Folds up to 32 longs in forward order into total and state. Each element branches on a
     * signed, wrapping comparison of state - seed against a constant.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int total = Integer.bitCount(state) ^ 0x2aae28ec;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long raw = values[i];
            int low = (int) (raw ^ (raw >>> 32));
            // + binds before ^, so this is (low + total) ^ (reverse(low) ^ total) ^ total.
            total = low + total ^ (Integer.reverse(low) ^ total) ^ total;
            int offset = total - 716056812 - (716056812 - seed);
            int shift = total & 31;
            state = offset - (Integer.rotateRight(total, shift) - 391813520);
            if (state - seed <= 716056812) {
                int delta = state - (seed + 716056812);
                state = delta - (((0x2aae28ec | delta) ^ 0x80) + Integer.rotateRight(delta, shift));
            } else {
                total -= state - 716056812 - (0x2aae28ec ^ total);
            }
        }
        // Only the high word depends on the input. The low word is the masked constant, so it is
        // the same for every call.
        return (((long) (Integer.rotateLeft(716056812, 22) + total ^ state)) << 32) ^ (716056812 & 0xffffffffL);
    }

    /**
     * Salts a and b into mix, seed2 and spread. It then takes the gcd of two positive longs built
     * from |a|, |b| and the low bytes of seed2 and spread, and XORs that gcd with the salted
     * registers.
     */
    public long pairRemainderHash(int a, int b) {
        int reversed = Integer.reverseBytes(a ^ b ^ seed);
        int mix = (reversed ^ 0x2AAE2983) - ((0x2AAE2983 ^ a) - reversed);
        int folded = Integer.reverseBytes(mix) ^ mix;
        int seed2 = 89507120 + Integer.rotateLeft(mix, seed & 31);
        // The multiply can wrap, so this signed test does not follow plain algebra. Each branch
        // updates a different register.
        if ((folded + folded) * 877 >= folded) {
            mix -= (mix + a) * 419 + (seed + seed2) * 569;
        } else {
            seed2 += (seed2 | a) ^ seed2 & 303;
        }
        int spread = (seed + mix) * 13 ^ seed2 * seed;
        Integer.reverse(spread);
        for (int i = 0; i < 2; i++) {
            // Adds the same term twice, since neither seed2 nor seed changes inside the loop.
            mix += seed2 - seed - (seed2 + seed2) * 649;
        }
        // Each low byte plus 1 gives an offset from 1 to 256, keeping both operands positive.
        // Example: a 6, b 4, seed2 & 255 = 2 and spread & 255 = 3 give left 9 and right 8, whose
        // gcd is 1.
        long left = Math.abs((long) a) + (seed2 & 255L) + 1L;
        long right = Math.abs((long) b) + (spread & 255L) + 1L;
        while (right != 0L) {
            long tmp = right;
            right = left % right;
            left = tmp;
        }
        return left ^ (Integer.rotateLeft(spread, 22) ^ seed2 ^ mix);
    }

    /**
     * Scrambles one int. Two rounds may rewrite seed2, then four rounds fold base, value and a
     * rotation of mix into folded, and the result combines base - mix, folded and mix.
     */
    public int scrambleInt(int value) {
        int base = 716056877;
        int mix = seed ^ value;
        int bitCount = Integer.bitCount(mix);
        int seed2 = Integer.reverse(bitCount ^ 0x2aae292d) ^ 0x2aae292d;
        for (int i = 0; i < 2; i++) {
            // seed2 - (mix - mix) is seed2, so the first arm leaves seed2 unchanged.
            seed2 = Integer.rotateLeft(seed2, 13) >= mix
                    ? seed2 - (mix - mix)
                    : seed2 ^ 716056877 * seed2 + Integer.rotateLeft(seed2, seed2 & 31);
        }
        // seed2 XOR (0x2aae292d XOR seed2) cancels seed2, so folded always starts at 0x2aae292d.
        int folded = seed2 ^ (0x2aae292d ^ seed2);
        for (int i = 4; i-- > 0; ) {
            folded ^= (base & 0x380 ^ (base | value)) + Integer.rotateLeft(mix, seed & 31);
            // Only the first round uses the initial base; rounds two to four use base = 2 * mix.
            // After the loop, base - mix in the return is therefore mix.
            base = mix + mix;
        }
        return Integer.rotateLeft(base - mix, 25) + folded ^ mix;
    }

    /**
     * Combines a, b and seed into one int. seed2 and shifted are derived from mix, then three
     * rounds rebuild value and add a value-dependent term to acc.
     */
    public int combineInts(int a, int b) {
        int mix = a ^ b ^ seed;
        int seed2 = Integer.bitCount(mix) ^ 0x2aae2b17;
        int shifted = mix - ((mix | seed2) ^ mix & 0xad);
        int value = seed2 - (seed2 * seed2 + (seed2 + 716057367));
        int acc = (shifted & 0x2fd ^ (shifted | shifted)) + 39930274;
        for (int i = 3; i-- > 0; ) {
            value = (716057367 >>> (value & 31)) - value * 716057367;
            // Integer.reverseBytes(i) puts the loop index in the top byte, so i = 2 contributes
            // 0x02000000, i = 1 contributes 0x01000000 and i = 0 contributes 0.
            acc += (value << (value & 31)) - (Integer.reverseBytes(i) ^ acc);
        }
        return acc ^ Integer.rotateLeft(716057367, 10) + value;
    }

    /**
     * Hashes up to the first 64 characters with salt. Each character runs three rounds that update
     * seed3 and mix, then seed2 is rebuilt from folded and the character.
     */
    public int rollingStringHash(String text, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverse(mix);
        int seed2 = 716057041;
        int seed3 = reversed ^ 0x2aae29d1;
        int body = 0;
        if (text != null) {
            body = text.length();
        }
        for (int i = 0; i < Math.min(body, 64); i++) {
            char ch = text.charAt(i);
            mix += seed2 ^ seed2;
            // reverseBytes moves the char's 16 bits into the top two bytes of the int; 'A' (0x41)
            // becomes 0x41000000.
            int local = (Integer.reverseBytes(ch) ^ mix) - (seed3 ^ mix);
            for (int step = 0; step < 3; step++) {
                seed3 ^= Integer.rotateRight(mix, seed & 31);
                mix ^= (seed3 + local) * 531 - (local + step);
            }
            // With wrap-around, folded is local + (mix + local - mix * mix); the square makes it
            // non-linear in mix.
            int folded = local + (mix + local - mix * mix);
            seed2 = folded + (folded ^ ch);
        }
        return Integer.rotateLeft(seed2, 3) ^ mix ^ seed3;
    }

    /**
     * Builds a string with one character for each of the first 64 source characters, reading the
     * source from last to first. Each output character comes from the registers, which take in
     * every source character, not a copy of it. Null or empty text gives an empty string.
     */
    public String encodeText(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 716057551;
        int mix = reversed ^ 0x2AAE2BCF;
        int body = 0;
        if (text != null) {
            body = text.length();
        }
        int limit = Math.min(body, 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // text.charAt(limit - 1 - i) walks the capped prefix backwards, so a 70-character
            // string is read from index 63 down to 0.
            int local = acc - (state - text.charAt(limit - 1 - i) - (state - mix));
            int doubled = local + local;
            switch (doubled & 3) {
                case 0:
                    mix = mix & 0x28f ^ (mix | mix);
                    break;
                case 1:
                    state ^= (local + state) * 53 - Integer.rotateLeft(local, mix & 31);
                    break;
                default:
                    mix -= doubled - (local & 0xbb ^ (seed | local));
                    break;
            }
            int shifted = mix - seed;
            acc = shifted - ((state >>> (seed & 31)) - (Integer.reverse(shifted) ^ state));
            for (int step = 0; step < 3; step++) {
                mix += ((mix | acc) ^ mix & 0x328) - (state - acc);
                state += Integer.rotateRight(mix, step & 31) + (state << (acc & 31));
            }
            // & 63 then + 32 keeps each output character in 32..95, the printable ASCII range from
            // space to underscore.
            int bucket = ((Integer.rotateLeft(acc, 21) - mix ^ state) & 63) + 32;
            out.append((char) bucket);
        }
        return out.toString();
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token plus a hex suffix from 0 to
     * 1f. The suffix comes from registers that take in each token's hashCode. A null token hashes
     * as 0 and contributes an empty prefix.
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 716057490;
        int mix = reversed ^ 0x2aae2b92;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String token = tokens[i];
            int value = token == null ? 0 : token.hashCode();
            Integer.bitCount(state);
            Integer.lowestOneBit(mix);
            // Subtracts the same seed + acc four times, so state drops by 4 * (seed + acc) with
            // wrap-around.
            for (int step = 0; step < 4; step++) {
                state -= seed + acc;
            }
            int sum = state + value;
            mix = sum * 969;
            acc = acc + (value * state ^ (Integer.reverseBytes(mix) ^ acc)) ^ (mix ^ mix) + sum;
            int reps = 4;
            // reps falls from 4 to 1, so each round compares the shifted acc against a lower
            // threshold than the one before.
            for (int step = 0; step < 4; step++) {
                if ((acc >> (seed & 31)) >= reps) {
                    acc = (acc + seed) * 917;
                } else {
                    state += Integer.rotateRight(state, state & 31);
                }
                reps--;
            }
            String trimmed = token == null ? "" : token.trim();
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 8) - mix ^ state) & 31);
            // The LinkedHashMap keeps first-insertion order, and a repeated key raises its count
            // by 1.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Folds up to 32 longs backwards, from index limit - 1 down to 0, through mix and state. Each
     * long is cut to 32 bits by XORing its halves.
     */
    public long mixLongsReverse(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int total = 716057028;
        int mix = reversed ^ 0x2AAE29C4;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long raw = values[limit - 1 - i];
            int folded = mix - (int) (raw ^ (raw >>> 32)) + (state * state - ((seed | state) ^ state & 438));
            int scaled = (state + mix) * 745;
            for (int step = 0; step < 4; step++) {
                // scaled ^ scaled is 0, so the test is scaled <= 0.
                if ((scaled ^ scaled) >= scaled) {
                    mix ^= seed * folded - (mix - folded);
                } else {
                    scaled ^= ((folded | scaled) ^ folded & 356) + scaled * step;
                }
            }
            state = scaled ^ ((seed | mix) ^ mix & 0x264) + (scaled - mix);
            // state - state is 0, so after any element total is 0 and the result's low word is 0.
            // Empty input keeps the initial constant in total.
            total = state - state;
        }
        return (((long) (Integer.rotateLeft(total, 14) - mix ^ state)) << 32) ^ (total & 0xffffffffL);
    }

    /**
     * Mixes a, b and seed into left, right and folded, shifting by a & 31. It then applies one of
     * four adjustments chosen from left and seed.
     */
    public int mixShifted(int a, int b) {
        int mix = b ^ a ^ seed;
        int alt = Integer.reverse(mix) ^ 0x2AAE2B36;
        int acc = 716057398 - ((mix ^ a) - 1432114796);
        int folded = mix + (((mix | mix) ^ mix & 152) + (Integer.reverseBytes(acc) ^ acc));
        for (int i = 0; i < 4; i++) {
            acc += acc - alt;
        }
        int shift = a & 31;
        // ^ binds after << and *, so this is (acc * a) ^ (folded << shift).
        int left = acc * a ^ folded << shift;
        int right = alt + Integer.rotateLeft(folded, shift);
        // * binds before &, so the selector is ((left + seed) * 51) & 3, giving 0 to 3.
        switch ((left + seed) * 51 & 3) {
            case 0:
                left ^= left - folded;
                break;
            case 1:
                // Arithmetic shift keeps the sign, so a negative left stays negative.
                left >>= shift;
                break;
            case 2:
                left ^= (a + folded) * 907;
                break;
            case 3:
                right -= left;
                break;
            default:
                folded ^= ((right | seed) ^ right & 0x137) - ((left | left) ^ left & 0x54);
                break;
        }
        return Integer.rotateLeft(left, 4) ^ folded ^ right;
    }

    /**
     * Stirs a, b and seed. Four rounds branch on a wrapping signed test, then three rounds grow
     * seed2 by its scaled sum with a and shrink acc.
     */
    public int stirInts(int a, int b) {
        int mix = b ^ a ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 716056893;
        int seed2 = reversed ^ 0x2AAE293D;
        for (int i = 4; i > 0; i--) {
            // (mix + i) * 513 can wrap, so < 8 tests the wrapped signed product; i runs from 4
            // down to 1.
            if ((mix + i) * 513 < 8) {
                acc ^= Integer.rotateLeft(acc, seed & 31) + (seed ^ mix);
            } else {
                seed2 = (mix << (seed2 & 31)) + (seed2 ^ seed2);
            }
        }
        for (int i = 3; i-- > 0; ) {
            seed2 += (seed2 + a) * 203;
            acc -= mix << (mix & 31);
        }
        Integer.rotateLeft(mix - (Integer.rotateLeft(acc, a & 31) - (seed2 + seed2)), seed2 & 31);
        // seed2 ^ seed2 cancels, so the result is rotateLeft(acc, 18) ^ seed2.
        return seed2 ^ seed2 ^ Integer.rotateLeft(acc, 18) ^ seed2;
    }

    /**
     * Builds seed2 and folded from a, b and seed in two long expressions. It then stirs folded and
     * acc in two four-round loops and returns their rotated combination with mix.
     */
    public int stirPair(int a, int b) {
        int mix = b ^ a ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 716057290;
        // - and << bind before ^, so the last subtracted term is (716057290 - a) ^ (716057290 <<
        // (seed & 31)).
        int seed2 = (bitCount ^ 0x2aae2aca ^ (716057290 >>> (seed & 31)) - Integer.rotateLeft(mix, mix & 31))
                - (716057290 - a ^ 716057290 << (seed & 31));
        int folded = seed2 ^ mix - 716057290 + (seed2 - 716057290) ^ a ^ 716057290 * mix;
        for (int i = 4; i-- > 0; ) {
            if (2042554212 <= i) {
                mix ^= (mix + a) * 763 + (716057290 - mix);
            } else {
                folded ^= folded - mix;
            }
        }
        for (int i = 0; i < 4; i++) {
            // acc ^= acc - folded four times; each round reads the acc the previous one wrote, and
            // folded stays fixed.
            acc ^= acc - folded;
        }
        return Integer.rotateLeft(acc, 19) - folded ^ mix;
    }

    /**
     * Splits the first 64 characters into chunks, closing a chunk after any character whose split
     * score is even. The chunks, in order, concatenate back to that prefix and none is empty. Null
     * or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 716057017;
        int mix = reversed ^ 0x2aae29b9;
        int body = 0;
        if (text != null) {
            body = text.length();
        }
        int limit = Math.min(body, 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int low = Integer.lowestOneBit(seed) ^ state;
            mix = (Integer.highestOneBit(mix) ^ state ^ low) * acc - Integer.rotateRight(acc, seed & 31);
            acc -= acc + state + Integer.rotateRight(state, state & 31);
            state = state ^ Integer.bitCount(mix) ^ state * mix;
            for (int step = 0; step < 2; step++) {
                if ((Integer.bitCount(state) ^ state) > 8) {
                    acc -= ((state | ch) ^ state & 0x356) + (acc ^ acc);
                } else {
                    mix -= acc ^ state;
                }
            }
            current.append(ch);
            int splitScore = Integer.rotateLeft(acc, 6) ^ state ^ mix;
            // An even score closes the chunk after the current character has been appended, so a
            // new chunk always gets at least one character before it can close.
            if ((splitScore & 1) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Adds the trailing characters that no even score closed.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Produces one byte for each of the first 32 input bytes, from registers seeded by mask and
     * seed. An input byte enters the registers only when the default switch arm stores ch * local
     * into seed3.
     */
    public byte[] xorBytes(byte[] bytes, int mask) {
        int mix = mask ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 716057536;
        int seed3 = reversed ^ 0x2aae2bc0;
        int limit = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte ch = bytes[i];
            int scaled = mix + (seed3 + acc) * 681;
            for (int step = 0; step < 4; step++) {
                seed3 ^= (acc | acc) ^ acc & 0x3bd;
            }
            mix = scaled + (scaled + scaled);
            int local = acc - (seed3 - seed);
            switch (mix + local & 3) {
                case 0:
                    mix += seed3 + local;
                    break;
                case 1:
                    local += (seed + seed3) * 411;
                    break;
                default:
                    // ch is a signed byte, so bytes 0x80..0xFF enter as -128..-1.
                    seed3 = ch * local;
                    break;
            }
            acc = local + (mix - local);
            // The byte cast keeps only the low 8 bits of the expression.
            out[i] = (byte) (Integer.rotateLeft(acc, 24) - seed3 ^ mix);
        }
        return out;
    }

    /**
     * Folds up to 32 longs backwards into total, state and mix, after cutting each to 32 bits by
     * XORing its halves.
     */
    public long mixLongPairs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int total = 716056933;
        int mix = bitCount ^ 0x2aae2965;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long raw = values[limit - 1 - i];
            int low = (int) (raw ^ (raw >>> 32));
            int local = total - (total ^ mix);
            // + binds before &, so the arm is chosen by (state + seed) & 3.
            switch (state + seed & 3) {
                case 0:
                    local -= mix * low;
                    break;
                case 1:
                    state += local * state;
                    break;
                default:
                    mix -= (seed | local) ^ local & 0x2d7;
                    break;
            }
            int folded = mix + (mix * low - state * local);
            for (int step = 0; step < 4; step++) {
                // Within the parentheses & binds before ^, so the test is ((seed | state) ^ (state
                // & 0x35e)) <= 2.
                if (((seed | state) ^ state & 0x35e) <= 2) {
                    state ^= folded ^ low ^ ((state | local) ^ state & 41);
                } else {
                    state = Integer.rotateRight(state, state & 31);
                }
            }
            mix = folded + (folded + folded - (folded ^ state));
            total = local + (mix ^ seed);
            state = (state + seed) * 603;
        }
        return (((long) (Integer.rotateLeft(total, 13) ^ state ^ mix)) << 32) ^ (total & 0xffffffffL);
    }

    /**
     * Counts the first 32 tokens by trimmed token plus a hex suffix from 0 to 1f. The suffix
     * depends on each token's hashCode through the rotation of local by value & 31, and a null
     * token counts as an empty prefix.
     */
    public Map<String, Integer> countSuffixedTokens(String[] tokens) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 716056998;
        int mix = bitCount ^ 0x2aae29a6;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String token = tokens[i];
            int value = token == null ? 0 : token.hashCode();
            state += (mix | mix) ^ mix & 549;
            int local = mix - (mix * acc + ((state | acc) ^ state & 889));
            switch ((acc + seed) & 3) {
                case 0:
                    local ^= (state + acc) * 743 + state * state;
                    break;
                case 1:
                    local ^= Integer.rotateLeft(acc, local & 31);
                    break;
                default:
                    acc -= seed ^ acc;
                    break;
            }
            // Only the low 5 bits of the hashCode choose the rotation, so hashCodes that are equal
            // mod 32 rotate local alike.
            mix = Integer.rotateRight(local, value & 31);
            String trimmed = token == null ? "" : token.trim();
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 8) - mix ^ state) & 31);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Spreads up to 64 characters, read from last to first, over 7 weighted buckets. Each
     * character adds a weight from 1 to 4 to one bucket, so the buckets sum to between limit and 4
     * * limit.
     */
    public int[] bucketCounts(String text) {
        int state = seed;
        Integer.bitCount(state);
        int body = 0;
        if (text != null) {
            body = text.length();
        }
        int limit = Math.min(body, 64);
        int[] buckets = new int[7];
        int salt = 716057444;
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            for (int step = 0; step < 3; step++) {
                // * binds before + and + before ^, so each round computes (salt * state) ^ (state
                // + state).
                salt = salt * state ^ state + state;
            }
            int local = ch + salt - (salt - (state + state * salt));
            state = (salt | seed) ^ salt & 473 ^ salt >>> (salt & 31);
            // local - (local + seed) is -seed, so offset and the weight below are the same for
            // every character under one seed. With seed 622413, -622413 & 3 is 3, so every
            // character adds 4.
            int offset = local - (local + seed);
            salt ^= (salt << (seed & 31)) + (offset ^ state);
            int mix = Integer.rotateLeft(salt, 17) - offset ^ state;
            // Clearing the sign bit keeps the remainder in 0..6. For mix = -9 the masked value is
            // 2147483639, which 7 divides exactly, giving bucket 0.
            int bucket = (mix & 0x7fffffff) % 7;
            int weight = (offset & 3) + 1;
            buckets[bucket] += weight;
        }
        return buckets;
    }

    /**
     * Mixes a, b and seed, picks one of four formulas for result from folded, then runs three
     * rounds that add a square of combined to result.
     */
    public int mixTwo(int a, int b) {
        int mix = b ^ a ^ seed;
        int seed2 = Integer.reverse(mix) ^ 0x2AAE2AB5;
        int alt = seed2 - (716057269 + mix + ((seed2 | a) ^ seed2 & 884));
        // + binds before ^, so folded is mix ^ (716057269 + a).
        int folded = mix ^ 716057269 + a;
        int result;
        switch ((folded + 716057269) * 567 & 3) {
            case 0:
                result = 716057269 - (alt + 716057269);
                break;
            case 1:
                result = 0x2AAE2AB5 ^ alt + folded + (alt - seed);
                break;
            case 2:
                result = alt << (alt & 31);
                break;
            default:
                result = 716057269 - folded ^ 0x2AAE2AB5;
                break;
        }
        int spread = folded - a + (folded + folded) * 925;
        int combined = a + folded - (folded ^ result) ^ folded;
        for (int i = 0; i < 3; i++) {
            result += combined * combined - (result ^ spread);
        }
        // Reads as combined ^ (rotateLeft(result, 11) - spread).
        return combined ^ Integer.rotateLeft(result, 11) - spread;
    }

    /**
     * Mixes a, b and seed and branches on whether mix * seed2, after wrap-around, equals exactly
     * 14. It then scales folded by two factors.
     */
    public int combineSeeded(int a, int b) {
        int mix = b ^ a ^ seed;
        int reversed = Integer.reverse(mix);
        int salt = 716057317;
        int seed2 = reversed ^ 0x2AAE2AE5;
        if (mix * seed2 == 14) {
            salt = 2054942937 - ((0x2AAE2AE5 | seed2) ^ seed2 & 365);
            seed2 ^= seed2 ^ seed2;
        } else {
            mix -= mix * mix - (seed2 + mix) * 183;
        }
        int folded = mix + (salt * mix ^ mix >> (mix & 31));
        // Both factors are fixed when the array is built, so the first uses folded as it stood
        // here even though the loop then changes folded.
        int[] mixes = new int[] {
                folded * a,
                Integer.rotateLeft(salt, seed & 31)
        };
        for (int factor : mixes) {
            folded -= factor * folded;
        }
        // seed2 - seed2 is 0, so this reads ((seed2 - a - rotateLeft(seed2, seed2 & 31)) ^ seed2)
        // ^ (folded ^ rotateLeft(salt, 2)).
        return seed2 - a - Integer.rotateLeft(seed2, seed2 & 31) ^ seed2
                ^ (folded ^ Integer.rotateLeft(salt + (seed2 - seed2), 2));
    }

    /**
     * Splits the first 64 characters into segments, closing one after a character whose split
     * score has its low two bits both 0. The segments, in order, concatenate back to that prefix,
     * and null or empty text gives an empty array.
     */
    public String[] splitSegments(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 716057168;
        int mix = reversed ^ 0x2AAE2A50;
        int body = 0;
        if (text != null) {
            body = text.length();
        }
        int limit = Math.min(body, 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // All three rounds compute the same value, since neither seed nor state changes inside
            // this loop.
            for (int step = 0; step < 3; step++) {
                acc = (Integer.reverseBytes(seed) ^ state) - (state >> (state & 31));
            }
            int shifted = mix >> (seed & 31);
            int merged = state | acc;
            int left = mix ^ shifted - (state & 736 ^ merged);
            int right = acc + (acc & 472 ^ merged);
            if ((left + right) * 295 < state) {
                right -= state >>> (ch & 31);
                mix = left - ((left | ch) ^ left & 172);
            } else {
                mix = left + ((right | right) ^ right & 831);
            }
            state ^= Integer.rotateRight(state, ch & 31) - (state - mix);
            acc = right + ((seed | right) ^ right & 412);
            current.append(ch);
            int splitScore = Integer.rotateLeft(acc, 8) ^ state ^ mix;
            // Only 0 closes a segment; any other value leaves the current one growing.
            int mod = splitScore & 3;
            switch (mod) {
                case 0:
                    chunks.add(current.toString());
                    current = new StringBuilder();
                    break;
                default:
                    break;
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Folds up to 32 longs backwards into total, mix and state, cutting each to 32 bits by XORing
     * its halves.
     */
    public long blendLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int total = 716056694;
        int mix = reversed ^ 0x2AAE2876;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long raw = values[limit - 1 - i];
            int low = (int) (raw ^ (raw >>> 32));
            int shifted = total + (total << (seed & 31));
            mix += shifted + seed + (shifted + seed);
            total = shifted + ((mix | shifted) ^ mix & 0x1ab ^ mix - seed);
            state -= ((total | low) ^ total & 0xff) + (total + state);
            // total - total is 0, so the branch tests state <= 0.
            if ((total - total) >= state) {
                total = total + ((seed ^ mix) - ((state | total) ^ state & 981))
                        ^ (mix + state) * 811 + (state >>> (low & 31));
            } else {
                mix ^= Integer.rotateLeft(mix, low & 31) + (total + mix) * 933;
            }
        }
        return (((long) (Integer.rotateLeft(total, 14) - mix ^ state)) << 32) ^ (total & 0xffffffffL);
    }

    /**
     * Finishes one int. It builds seed2 and alt from value and seed, runs three rounds that either
     * reshape tweak or adjust alt, then four rounds that rebuild seed2 from alt2.
     */
    public int finalizeHash(int value) {
        int mix = seed ^ value;
        int bitCount = Integer.bitCount(mix);
        int tweak = 716056822;
        int seed2 = (bitCount ^ 0x2aae28f6)
                + (Integer.rotateLeft(716056822, value & 31) + ((mix | mix) ^ mix & 8));
        int alt = mix ^ (mix * 716056822 ^ (mix ^ seed2));
        for (int i = 3; i-- > 0; ) {
            // The product can wrap; only a signed result of at least 1 takes the tweak path.
            if ((alt * seed2) >= 1) {
                tweak = (tweak >>> (seed & 31)) - (tweak << (tweak & 31));
            } else {
                alt ^= seed2 - seed;
            }
        }
        int finalMix = alt - ((alt >> (tweak & 31)) - seed2 * value);
        int alt2 = tweak + (Integer.lowestOneBit(value) ^ tweak);
        Integer.rotateRight(alt2, seed2 & 31);
        for (int i = 0; i < 4; i++) {
            // seed2 ^ (seed2 & 947) is seed2 with the bits of 947 cleared, and alt2 shifted by
            // seed2's low 5 bits is then subtracted.
            seed2 = ((seed2 | seed2) ^ seed2 & 947) - (alt2 >> (seed2 & 31));
        }
        return Integer.rotateLeft(alt2, 24) + seed2 ^ finalMix;
    }

    /**
     * Hashes up to 16 rows of up to 16 columns, skipping null rows and reading each row from its
     * last kept column back to column 0. The result packs h, state and mix into a long.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 716056704;
        int mix = reversed ^ 0x2aae2880;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] values = matrix[row];
            if (values != null) {
                int limit = Math.min(values.length, 16);
                for (int col = 0; col < limit; col++) {
                    int value = matrix[row][limit - 1 - col];
                    state += h * mix;
                    mix += state ^ h;
                    // Holds for value 0, and for positive values unless state - value wraps below
                    // Integer.MIN_VALUE. A negative value passes only when the subtraction wraps.
                    if (state - value <= state) {
                        state ^= h * mix;
                    }
                    h = state - mix + (state - seed);
                }
            }
        }
        // The high word mixes h, state and mix; the low word is h masked to unsigned so its sign
        // does not reach the high word.
        return (((long) (Integer.rotateLeft(h, 24) ^ state ^ mix)) << 32) ^ (h & 0xffffffffL);
    }

    /**
     * Maps each of the first 32 ints to an output at the same index, chaining acc, mix and state
     * across elements.
     */
    public int[] mixArray(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 716057473;
        int mix = reversed ^ 0x2AAE2B81;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int alt = acc + (acc ^ state);
            // Rotating by 0 leaves mix as it is, so the test is mix < 0.
            if (Integer.rotateRight(mix, 0) < 0) {
                mix += alt * alt - (alt - value);
            } else {
                mix = alt - Integer.rotateLeft(alt, seed & 31);
            }
            state += (state | value) ^ state & 812;
            acc = alt + ((value + state) * 729 ^ seed * mix);
            out[i] = Integer.rotateLeft(acc, 18) + mix ^ state;
        }
        return out;
    }

    /**
     * Builds a new LinkedHashMap in the source map's iteration order. Its keys are prefix + key +
     * a hex code from registers chained over the keys' hashCodes, and its values are stringified.
     * A null map gives an empty map, and a null prefix acts as an empty one.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int scale = 716056792;
        int mix = bitCount ^ 0x2aae28d8;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so such a key hashes and
            // prints like that string.
            String key = String.valueOf(entry.getKey());
            int value = key.hashCode();
            switch ((scale ^ value) & 3) {
            case 0:
                mix ^= Integer.rotateLeft(mix, state & 31);
                break;
            case 1:
                mix -= Integer.rotateLeft(scale, seed & 31);
                break;
            case 2:
                state += (Integer.lowestOneBit(seed) ^ state) + Integer.rotateRight(scale, seed & 31);
                break;
            case 3:
                mix ^= mix;
                break;
            default:
                mix *= state;
                break;
            }
            scale = (scale ^ Integer.rotateLeft(mix, scale & 31)) + value - (state - mix);
            state ^= value;
            // The hex code has no fixed width. When two entries build the same composite string,
            // only the later value is kept.
            String composite = prefix + key + Integer.toHexString(Integer.rotateLeft(scale, 13) - mix ^ state);
            // String.valueOf stores a null value as the string "null".
            out.put(composite, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into a list of pieces, closing one after each character whose
     * total is even. The pieces concatenate back to that prefix.
     */
    public List<String> splitTokens(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 716056847;
        int mix = reversed ^ 0x2AAE290F;
        int body = 0;
        if (text != null) {
            body = text.length();
        }
        int limit = Math.min(body, 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            state = state - (((acc | ch) ^ acc & 807) + (state + ch)) ^ (Integer.reverse(mix) ^ acc);
            acc -= Integer.rotateRight(acc, state & 31);
            Integer.reverseBytes(mix);
            for (int step = 0; step < 2; step++) {
                mix += (Integer.lowestOneBit(mix) ^ mix) - (acc ^ acc);
            }
            current.append(ch);
            int total = Integer.rotateLeft(acc, 10) - mix ^ state;
            if ((total & 1) == 0) {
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
     * Maps each of the first 32 ints to an output at the same index. Three inner rounds tie mix
     * and state together before acc or mix takes one final adjustment.
     */
    public int[] scrambleArray(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 716056974;
        int mix = reversed ^ 0x2AAE298E;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int local = mix - (mix + acc + (Integer.bitCount(mix) ^ state));
            mix = local + ((value + local) * 767 ^ (acc + acc) * 967);
            for (int step = 0; step < 3; step++) {
                mix ^= (mix + state) * 139;
                state -= Integer.rotateLeft(mix, acc & 31);
            }
            // state ^ state is 0, so state becomes seed * state.
            state = (state ^ state) + seed * state;
            for (int step = 0; step < 1; step++) {
                // The enclosing loop runs once. The branch takes the acc path only when (state +
                // acc) * 453 wraps to exactly state.
                if ((state + acc) * 453 == state) {
                    acc += (state >> (acc & 31)) - state * state;
                } else {
                    mix -= (mix | state) ^ mix & 995 ^ state - acc;
                }
            }
            out[i] = Integer.rotateLeft(acc, 11) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Scrambles one int. Four rounds add base ^ rounds to folded, then the folded value and a
     * rotated base give the result.
     */
    public int mixConstant(int value) {
        int base = 0x2AAE2C12;
        int mix = seed ^ value;
        int folded = mix & 211 ^ (mix | base) ^ (Integer.reverseBytes(mix) ^ base) + value;
        int rounds = 4;
        int square;
        // The do-while runs with rounds 4, 3, 2 and 1. square holds folded squared as it was
        // before the last addition.
        do {
            square = folded * folded;
            folded += base ^ rounds;
        } while (--rounds > 0);
        int spread = square + (Integer.rotateRight(folded, 18) ^ square + folded);
        // spread appears twice in the XOR and cancels, so the result is reverseBytes(folded) ^
        // rotateLeft(base, 19).
        return Integer.reverseBytes(folded) ^ spread ^ Integer.rotateLeft(base, 19) ^ spread;
    }

    /**
     * Hashes up to 64 characters with salt, reading them last to first. For each character, kind
     * picks one of three updates before seed2 is rebuilt from local.
     */
    public int sumText(String text, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int seed2 = 716057433;
        int seed3 = reversed ^ 0x2aae2b59;
        int limit = Math.min(text == null ? 0 : text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            seed3 = seed3 - ((seed3 | seed2) ^ seed3 & 0x28e ^ (mix ^ seed3)) - ((seed2 | mix) ^ seed2 & 0x3c0);
            mix ^= seed2 * seed2 ^ (Integer.highestOneBit(seed) ^ seed3);
            int local = ((mix | seed3) ^ mix & 0x334) + (mix >> (seed2 & 31));
            int kind = (Integer.reverse(ch) ^ local) & 3;
            switch (kind) {
                case 0:
                    mix = (mix + seed) * 709 ^ local * local;
                    break;
                case 1:
                    // A left shift by seed & 31 drops that many top bits of seed3.
                    seed3 <<= seed & 31;
                    break;
                default:
                    seed3 += seed3 - mix;
                    break;
            }
            seed2 = Integer.rotateRight(local, ch & 31) + local;
        }
        return Integer.rotateLeft(seed2, 4) + seed3 ^ mix;
    }

    /**
     * Hashes up to 64 characters in forward order. Each character runs three seed2 rounds and
     * rebuilds mix. It then either folds delta into seed2 or, in case 1, only rotates mix.
     */
    public int hashLabel(String text, int salt) {
        int base = 716057659;
        int seed2 = salt ^ seed;
        int mix = Integer.reverseBytes(seed2) ^ 0x2AAE2C3B;
        int limit = Math.min(text == null ? 0 : text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int folded = (mix ^ Integer.rotateRight(mix, 27)) - base * seed2;
            int step = 3;
            do {
                seed2 += (base + seed2) * 583 == step
                        ? (seed ^ seed2) + Integer.rotateLeft(seed2, ch & 31)
                        : Integer.rotateRight(seed2, 27);
            } while (--step > 0);
            // Subtracting the negative constant adds 2082974311, with wrap-around.
            mix = (seed2 + ch) * 405 - -2082974311 ^ folded;
            int delta;
            switch ((Integer.reverseBytes(base) ^ mix) & 3) {
                case 0:
                    delta = seed + seed2;
                    break;
                case 1:
                    mix = Integer.rotateLeft(mix, mix & 31) ^ mix >> (seed2 & 31);
                    // continue skips seed2 ^= delta for this character, which is why delta needs
                    // no value on this path.
                    continue;
                default:
                    delta = ((0x2AAE2C3B | ch) ^ 19) - (seed2 - base);
                    break;
            }
            seed2 ^= delta;
        }
        return Integer.rotateLeft(base, 27) ^ seed2 ^ mix;
    }

    /**
     * Mixes each of the first 32 ints and then sorts the mixed values with sortInPlace; a null
     * array gives an empty one.
     */
    public int[] sortIntsInsertion(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int salt = 716057391;
        int mix = bitCount ^ 0x2aae2b2f;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int beta = Integer.rotateRight(state, mix & 31);
            mix += beta * value + (salt >> (value & 31));
            int local = ((mix | beta) ^ mix & 683) - (salt + beta);
            Integer.rotateRight(local, beta & 31);
            for (int step = 0; step < 4; step++) {
                mix -= local >> (mix & 31) ^ Integer.rotateLeft(beta, local & 31);
            }
            salt = Integer.reverse(mix) ^ mix;
            int picked;
            // The value-dependent arm, which XORs value in once more, runs only when reverse(beta)
            // ^ salt equals beta exactly.
            if ((Integer.reverse(beta) ^ salt) == beta) {
                picked = beta ^ (value ^ mix);
            } else {
                picked = beta ^ mix;
            }
            state = picked ^ seed * salt - (mix ^ picked);
            out[i] = Integer.rotateLeft(salt, 13) ^ state ^ mix;
        }
        sortInPlace(out, out.length, descending);
        return out;
    }

    /**
     * Returns running totals: out[i] is the sum of the first i + 1 packed longs, and long overflow
     * wraps silently. For terms 5, 7 and -2 the output would be 5, 12, 10.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int salt = 716057391;
        int mix = reversed ^ 0x2aae2b2f;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long total = 0L;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            for (int loop = 2; loop > 0; loop--) {
                // The subtraction can wrap, so mix - state <= mix is not the same as state >= 0.
                if (mix - state <= mix) {
                    mix -= state * salt ^ Integer.rotateLeft(salt, state & 31);
                } else {
                    state -= ((salt | mix) ^ salt & 971) - (mix + loop) * 37;
                }
            }
            state -= salt >>> (state & 31);
            int scaled = (mix + seed) * 257;
            salt += (salt | state) ^ salt & 526 ^ (scaled + state) * 237;
            mix = scaled - (seed * scaled + ((value | state) ^ state & 835));
            // Each term packs a mix of salt, state and mix into the high word and salt, masked to
            // unsigned, into the low word before being added to total.
            total += (((long) (Integer.rotateLeft(salt, 4) ^ state ^ mix)) << 32) ^ (salt & 0xffffffffL);
            out[i] = total;
        }
        return out;
    }

    /**
     * Creates a new Hasher on each call and starts from its scrambleValue result XOR seed. It then
     * stirs seed2 four times with seed3 and combines the registers.
     */
    public int delegateMix(int value) {
        Hasher hasher = new Hasher();
        int seed2 = hasher.scrambleValue(value) ^ seed;
        int seed3 = Integer.reverseBytes(seed2) ^ 0x2AAE2B9E;
        int seed22 = 716057502 + ((seed2 | seed3) ^ seed2 & 614);
        Integer.highestOneBit(seed3);
        for (int i = 0; i < 4; i++) {
            seed2 += (seed3 | seed2) ^ seed3 & 810;
        }
        // Groups as ((seed2 ^ (seed22 >>> s)) - (seed3 << s)) ^ (rotateLeft(seed22, 10) + seed3),
        // with s = seed & 31.
        return (seed2 ^ seed22 >>> (seed & 31)) - (seed3 << (seed & 31))
                ^ Integer.rotateLeft(seed22, 10) + seed3;
    }

    /**
     * Hashes up to 64 characters with salt in forward order. Each character picks one of four
     * register updates from local - seed.
     */
    public int hashStream(String text, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverse(mix);
        int seed2 = 716057378;
        int seed3 = reversed ^ 0x2AAE2B22;
        int limit = Math.min(text == null ? 0 : text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int local = seed2 + Integer.rotateRight(seed2, seed2 & 31);
            // - binds before &, so the arm is chosen by (local - seed) & 3.
            switch (local - seed & 3) {
                case 0:
                    local -= local - local;
                    break;
                case 1:
                    mix -= Integer.lowestOneBit(ch) ^ mix ^ Integer.rotateRight(local, mix & 31);
                    break;
                case 2:
                    seed3 += Integer.rotateRight(seed3, local & 31);
                    break;
                case 3:
                    local ^= local >> (mix & 31);
                    break;
                default:
                    mix -= mix >> (seed3 & 31) ^ mix - ch;
                    break;
            }
            seed3 = seed3 + mix ^ seed3 + local;
            seed2 = local - (mix - seed + (seed3 - ch)) + seed3 * seed3 + (mix ^ mix);
        }
        return Integer.rotateLeft(seed2, 19) + seed3 ^ mix;
    }

    /**
     * Mixes each of the first 32 ints and then sorts the mixed values with the shared insertion
     * sort; a null array gives an empty one.
     */
    public int[] sortIntsSelection(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 716056779;
        int mix = bitCount ^ 0x2aae28cb;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int local = mix - (state - value ^ (acc ^ value));
            for (int step = 0; step < 2; step++) {
                // Signed test on a rotation: the state path runs when the rotated acc is at most
                // 26, which includes every negative rotation.
                if (Integer.rotateLeft(acc, acc & 31) <= 26) {
                    state += (acc + local) * 137 - (Integer.reverseBytes(value) ^ state);
                } else {
                    acc = Integer.rotateRight(state, seed & 31);
                }
            }
            acc ^= state - acc + (acc ^ acc);
            mix = (local + state) * 413 + (acc - acc)
                    - (Integer.rotateRight(acc, seed & 31) - (state + acc) * 581);
            out[i] = Integer.rotateLeft(acc, 10) + mix ^ state;
        }
        sortInPlace(out, out.length, descending);
        return out;
    }

    /**
     * Walks up to 16 rows and 16 columns in forward order, skipping null rows. It runs four mixing
     * steps per visited cell and packs base, mix and state into a long.
     */
    public long hashGrid(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int base = 716056762;
        int mix = bitCount ^ 0x2aae28ba;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] values = matrix[row];
            if (values != null) {
                int limit = Math.min(values.length, 16);
                for (int col = 0; col < limit; col++) {
                    int value = matrix[row][col];
                    for (int step = 0; step < 4; step++) {
                        mix -= (mix + mix) * 97 - Integer.rotateLeft(mix, state & 31);
                        state += ((seed | state) ^ state & 0x2dd) - (Integer.reverse(step) ^ base);
                    }
                    state = state ^ Integer.rotateRight(state, seed & 31) ^ base + seed;
                    Integer.rotateRight(state, state & 31);
                    base = mix >>> (mix & 31) ^ state * state;
                    mix ^= ((seed | base) ^ base & 821) - base * state;
                }
            }
        }
        // The high word mixes base, mix and state; the low word is base masked to unsigned.
        return (((long) (Integer.rotateLeft(base, 8) - mix ^ state)) << 32) ^ (base & 0xffffffffL);
    }

    /**
     * Salts a and b into base, shifted and spread. It then takes the gcd of two positive longs
     * offset by the low bytes of gcdRot and base, and XORs it with a salted int.
     */
    public long pairHash(int a, int b) {
        int mix = a ^ b ^ seed;
        int seed2 = 0x2aae2bda ^ Integer.bitCount(mix);
        int base = 2146597998;
        // The product wraps, so the test is on the signed 32-bit result.
        if (mix * 2146597998 >= 14) {
            mix ^= (mix | seed2) ^ mix & 242;
        } else {
            base = 2146597998 - (seed + seed2) * 363;
        }
        int folded = base - seed2 ^ (Integer.bitCount(a) ^ seed2);
        int shifted = folded ^ folded >>> (mix & 31);
        int spread = mix - shifted * mix;
        if (((seed + base) * 845) == shifted) {
            spread += Integer.rotateLeft(shifted, base & 31);
        } else {
            int sum = shifted + base;
            base -= sum ^ sum * 921;
        }
        int gcdRot = Integer.rotateLeft(spread, base & 31);
        // Widening before Math.abs maps a = Integer.MIN_VALUE to 2147483648 rather than a negative
        // int. The + 1 keeps right at least 1, so the first remainder never divides by zero.
        long left = Math.abs((long) a) + (gcdRot & 255L) + 1L;
        long right = Math.abs((long) b) + (base & 255L) + 1L;
        while (right != 0L) {
            long tmp = right;
            right = left % right;
            left = tmp;
        }
        return left ^ (gcdRot ^ Integer.rotateLeft(base, 10) + shifted);
    }

    /**
     * Fills 11 weighted buckets over up to 64 character positions. Each position adds a weight
     * from 1 to 4, taken from mix & 3, to one bucket.
     */
    public int[] histogramText(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 716057062;
        int mix = reversed ^ 0x2AAE29E6;
        int limit = Math.min(text == null ? 0 : text.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < limit; i++) {
            text.charAt(i);
            int local = mix ^ (seed ^ state) - (Integer.bitCount(acc) ^ acc);
            for (int step = 0; step < 1; step++) {
                if (state * seed < local) {
                    acc ^= Integer.bitCount(local) ^ acc ^ Integer.rotateLeft(state, state & 31);
                } else {
                    local ^= (local + acc) * 419 + ((seed | acc) ^ acc & 394);
                }
            }
            Integer.reverseBytes(seed);
            mix = Integer.highestOneBit(acc) ^ acc;
            Integer.bitCount(acc);
            for (int step = 0; step < 2; step++) {
                mix ^= mix * acc;
            }
            int hashed = Integer.rotateLeft(acc, 10) + mix ^ state;
            // Clearing the sign bit keeps the remainder in 0..10.
            int bucket = (hashed & 0x7fffffff) % 11;
            int weight = (mix & 3) + 1;
            buckets[bucket] += weight;
        }
        return buckets;
    }

    /**
     * Maps each of the first 32 ints to an output at the same index. acc, mix and state carry over
     * from one element to the next.
     */
    public int[] rotateMix(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 716056712;
        int mix = reversed ^ 0x2aae2888;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            if (state + acc < 0) {
                // acc ^ (acc ^ mix) is mix, so this sets acc to mix.
                acc ^= acc ^ mix;
            } else {
                // rotateRight by 0 is acc itself.
                mix -= Integer.rotateRight(acc, 0) + Integer.rotateLeft(state, acc & 31);
            }
            int alt = state - (Integer.reverseBytes(acc) ^ acc);
            int spread = alt ^ Integer.rotateRight(alt, acc & 31);
            state = spread ^ ((value | spread) ^ spread & 775);
            int rotated = mix ^ Integer.rotateRight(mix, state & 31);
            mix = rotated - (acc - rotated + (Integer.lowestOneBit(state) ^ acc));
            out[i] = Integer.rotateLeft(acc, 24) + mix ^ state;
        }
        return out;
    }

    /**
     * Scrambles one int via reversed and rotated seed terms. Four rounds then update acc, each
     * choosing its formula by whether acc - alt2 equals 2.
     */
    public int mixSingle(int value) {
        int alt = Integer.rotateLeft(Integer.reverse(seed ^ value) ^ 0x2AAE2B9F, seed & 31);
        int seed2 = (alt | 0x2AAE2B9F) ^ alt & 447;
        int alt2 = alt ^ (Integer.bitCount(seed) ^ 0x2AAE2B9F);
        int shift = value & 31;
        // >> and * bind before ^, so folded is 0x2AAE2B9F ^ ((716057503 * seed) ^ (716057503 >>
        // shift)).
        int folded = 0x2AAE2B9F ^ (716057503 * seed ^ 716057503 >> shift);
        int acc = folded + (Integer.reverse(seed) ^ folded ^ alt2 >> (alt2 & 31));
        for (int i = 4; i-- > 0; ) {
            acc += acc - alt2 == 2
                    ? (acc | value) ^ acc & 85 ^ Integer.rotateRight(acc, shift)
                    : (acc << (seed & 31)) + (seed2 + acc) * 175;
        }
        return Integer.rotateLeft(acc, 29) - seed2 ^ alt2;
    }

    /**
     * Spreads up to 64 characters over 16 buckets. Each character adds a weight of (seed2 & 3) + 1
     * to one bucket.
     */
    public int[] textBuckets16(String text) {
        int reversed = Integer.reverseBytes(seed);
        int alt = 716057660;
        int seed2 = reversed ^ 0x2AAE2C3C;
        int limit = Math.min(text == null ? 0 : text.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // alt ^ alt is 0, so local is alt + ch.
            int local = alt + ch - (alt ^ alt);
            for (int step = 0; step < 3; step++) {
                if ((local ^ alt) != seed2) {
                    alt ^= seed2 + ch;
                } else {
                    seed2 = local >> (local & 31);
                }
            }
            alt = local >>> (seed & 31);
            int mix = Integer.rotateLeft(alt, 28) ^ local ^ seed2;
            // 16 is a power of two, so after clearing the sign bit this equals mix & 15.
            int bucket = (mix & 0x7fffffff) % 16;
            buckets[bucket] += (seed2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scrambles one int. Two rounds rebuild seed3, then salt & value chooses one of four
     * adjustments, and the result combines alt, seed3 and salt.
     */
    public int mixRound(int value) {
        int mix = seed ^ value;
        int seed2 = Integer.reverse(mix) ^ 0x2AAE28E1;
        int seed3 = seed2 + ((seed2 | value) ^ seed2 & 0x2f9);
        int product = seed3 * mix;
        int alt = 716056801 - ((0x2AAE28E1 | mix) ^ 32) + (product ^ product);
        for (int i = 2; i-- > 0; ) {
            int folded = seed3 ^ ((mix | value) ^ mix & 0x98) - (mix >> (mix & 31));
            seed3 = folded ^ (folded ^ i ^ alt >> (i & 31));
        }
        int salt = mix ^ value ^ Integer.rotateLeft(mix, alt & 31);
        int bucket = salt ^ value;
        // bucket & 3 picks one of four adjustments, to alt, seed3 or salt.
        switch (bucket & 3) {
            case 0:
                alt = salt << (salt & 31);
                break;
            case 1:
                seed3 = (seed3 + seed) * 693 + ((value | salt) ^ salt & 0x13f);
                break;
            case 2:
                salt ^= seed ^ alt;
                break;
            default:
                seed3 = seed3 & 0x3b1 ^ (seed3 | seed3);
                break;
        }
        return Integer.rotateLeft(alt, 24) + seed3 ^ salt;
    }

    /**
     * Splits the first 64 characters into a list of groups, closing one after each character whose
     * score is even. The groups concatenate back to that prefix.
     */
    public List<String> splitTextGroups(String text) {
        int bitCount = Integer.bitCount(seed);
        int acc = 716057464;
        int alt = bitCount ^ 0x2AAE2B78;
        int limit = Math.min(text == null ? 0 : text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            Integer.reverse(ch);
            int local = (alt | ch) ^ alt & 963;
            // local - local is 0, so this branch runs only when acc is negative.
            if (local - local > acc) {
                acc = alt + local;
                alt ^= acc << (local & 31);
            } else {
                acc += acc >>> (acc & 31);
            }
            alt ^= Integer.highestOneBit(alt);
            for (int step = 0; step < 4; step++) {
                // The sum can wrap, so seed + local >= local is not the same as seed >= 0.
                if (seed + local >= local) {
                    local += Integer.lowestOneBit(acc) ^ alt;
                } else {
                    alt ^= Integer.rotateLeft(acc, alt & 31);
                }
            }
            int mixed = local ^ (alt * ch ^ alt - seed);
            current.append(ch);
            int splitScore = Integer.rotateLeft(acc, 24) - alt ^ mixed;
            if ((splitScore & 1) == 0) {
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
     * Scrambles one int. Three rounds fold folded with its byte-reversed self, then four rounds
     * add a square of spread into it.
     */
    public int mixScalar(int value) {
        int mix = seed ^ value;
        int bitCount = Integer.bitCount(mix);
        int acc = 716057177;
        int seed2 = bitCount ^ 0x2aae2a59;
        int folded = mix ^ Integer.reverse(seed2);
        for (int i = 0; i < 3; i++) {
            int shifted = folded - ((0x2aae2a59 | folded) ^ 598);
            folded = shifted ^ Integer.reverseBytes(shifted);
        }
        int spread = seed2 + (Integer.rotateRight(seed2, value & 31) ^ seed2 - value);
        for (int i = 0; i < 4; i++) {
            acc ^= folded ^ folded;
            folded ^= spread * spread - (folded - i);
        }
        return Integer.rotateLeft(((spread | folded) ^ spread & 443) + (acc ^ folded) ^ acc, 18) + spread ^ folded;
    }

    /**
     * Maps each of the first 32 ints to an output at the same index. A four-round loop and then a
     * four-way switch update acc, mix and state for each element.
     */
    public int[] blendInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 716057461;
        int mix = reversed ^ 0x2aae2b75;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int local = state - ((acc | mix) ^ acc & 93);
            for (int step = 0; step < 4; step++) {
                // local * local can wrap to a negative number, so this signed test does not follow
                // the mathematical square.
                if (local * local > mix) {
                    acc += (mix + value) * 105 ^ mix << (acc & 31);
                } else {
                    local += mix >>> (acc & 31) ^ local - seed;
                }
            }
            Integer.bitCount(local);
            mix = value * acc + (local + acc) * 753;
            state = local ^ mix;
            switch (((acc | mix) ^ acc & 0x332) & 3) {
                case 0:
                    acc = (mix + state) * 427 + (mix << (mix & 31)) ^ acc;
                    break;
                case 1:
                    acc += (mix + mix) * 261 ^ (acc ^ acc);
                    break;
                case 2:
                    mix = (acc | acc) ^ acc & 0x1a1;
                    break;
                default:
                    mix += acc + seed - Integer.rotateLeft(acc, seed & 31);
                    break;
            }
            out[i] = Integer.rotateLeft(acc, 19) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Mixes each of the first 32 ints, rotating by the value's low 5 bits, and then sorts the
     * results with sortInPlace.
     */
    public int[] sortIntsInsertionAlt(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int salt = 716056888;
        int mix = reversed ^ 0x2AAE2938;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            state += salt + state ^ (state ^ salt);
            for (int step = 0; step < 3; step++) {
                // The sum can wrap, so mix + state >= mix is not the same as state >= 0.
                if (mix + state >= mix) {
                    salt ^= mix + mix;
                } else {
                    mix = Integer.rotateRight(mix, salt & 31) ^ salt + mix;
                }
            }
            int alt = salt - ((state + state) * 321 + (mix ^ salt));
            for (int step = 0; step < 4; step++) {
                alt ^= Integer.lowestOneBit(state);
            }
            int rotated = Integer.rotateRight(alt, value & 31);
            salt = Integer.rotateRight(alt, mix & 31) ^ rotated;
            out[i] = Integer.rotateLeft(salt, 16) + mix ^ state;
        }
        sortInPlace(out, out.length, descending);
        return out;
    }

    // Sorts the first length entries; descending puts the largest value first.
    private static void sortInPlace(int[] out, int length, boolean descending) {
        // Insertion sort: the strict comparisons stop at equal values, so equal entries keep their
        // order. Example: ascending [3, 1, 2] becomes [1, 3, 2] at i = 1 and [1, 2, 3] at i = 2.
        for (int i = 1; i < length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the first slot whose left neighbour does not belong after key, so key lands
            // there.
            out[j + 1] = key;
        }
    }
}
