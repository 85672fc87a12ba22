/*
 * Offers a set of independent, deterministic mixing routines over ints, longs, doubles, strings,
 * string arrays and byte arrays, and every one of them reads the mutable seed field. No method
 * writes a field, so calls can come in any order and share no state except seed. Array inputs are
 * cut to their first 32 entries and strings to their first 64 characters, and a null input is
 * treated as empty. Most array and string methods carry running accumulators from one element to
 * the next, so each output element depends on every earlier input as well as its own. finalizeHash
 * takes its starting value from IntMixer2.mixSeed.
 */
package app.hash114;

import app.hash140.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing functions for integers, strings and arrays, all keyed by
 * {@link #seed}. Array and string inputs are limited to their first 32 or 64
 * entries.
 */
public final class HashMixer {

    /**
     * Public and mutable. Every method reads it at call time, so equal inputs give equal outputs
     * only while seed keeps the same value.
     */
    public int seed = 380586;
    /**
     * Set once in the constructor. Inside encodeBytes and mixBytes, a parameter also named salt
     * hides this field.
     */
    public final long salt;

    public HashMixer() {
        salt = 412820588L;
    }

    /**
     * Mixes two integers into a long, folded with the gcd of two values derived
     * from them.
     */
    public long mixPair(int a, int b) {
        // All three inputs enter through one xor, so swapping a and b leaves base unchanged; the
        // later uses of a and b still tell them apart.
        int base = a ^ b ^ seed;
        int twist = Integer.reverse(base) ^ 0x189b25ea;
        int mixed = ((twist | base) ^ twist & 0x1b9) + (base + 412820970) * 753;
        int saltShift = 412820970 - (twist >> 10 ^ twist - twist);
        int target = saltShift + ((mixed + seed) * 573 - (saltShift ^ twist));

        // The low two bits of target ^ mixed pick exactly one of four updates. In case 1 the term
        // mixed ^ mixed is zero, so that branch adds seed ^ target to mixed.
        switch ((target ^ mixed) & 3) {
            case 0 -> twist += Integer.lowestOneBit(mixed) ^ mixed;
            case 1 -> mixed += (seed ^ target) + (mixed ^ mixed);
            case 2 -> twist -= (mixed ^ a) + (target - mixed);
            default -> twist ^= (seed + mixed) * 757;
        }

        // The abs is taken in long arithmetic, so Integer.MIN_VALUE becomes 2147483648 and does
        // not stay negative. The +1 keeps both seeds at least 1, so the gcd loop never divides by
        // zero. Example: a=12, b=18, (mixed & 255)=3, (target & 255)=5 gives seedA=16 and
        // seedB=24.
        long seedA = Math.abs((long) a) + (mixed & 255) + 1;
        long seedB = Math.abs((long) b) + (target & 255) + 1;

        // Euclid's algorithm on positive longs. With 16 and 24 the pairs go (16,24) -> (24,16) ->
        // (16,8) -> (8,0), which leaves gcd = 8.
        long gcd = seedA;
        while (seedB != 0) {
            long tmp = gcd % seedB;
            gcd = seedB;
            seedB = tmp;
        }

        // The int expression is sign-extended to long before the xor, so a negative int part sets
        // all 32 upper bits of the result.
        return gcd ^ (Integer.rotateLeft(target, 4) ^ mixed ^ twist);
    }

    /**
     * Returns a scrambled copy of the provided integer array.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int twist = Integer.reverse(state) ^ 0x189b248b;
        int acc = 412820619;
        // A null array gives a zero-length result, so the loop never dereferences values.
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];

        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            // Two rounds that change only acc. The comparison runs on wrapped int sums, so an
            // overflowing twist + state can flip which branch is taken.
            for (int round = 0; round < 2; round++) {
                acc += twist + state >= acc
                        ? Integer.rotateLeft(state, seed & 31)
                        : (acc | state) ^ acc & 0x57 ^ ((state | state) ^ state & 0x3c1);
            }
            int a = Integer.highestOneBit(v) ^ state;
            int b = Integer.highestOneBit(acc) ^ state;
            int c = seed * twist;
            // The three values fold into twist in order a, b, c. Each step shifts the current
            // twist, so reordering them changes the result.
            int[] mix = {a, b, c};

            for (int value : mix) {
                twist ^= (twist >>> (seed & 31)) + (value + acc);
            }

            // The rotation amount comes from the input's low five bits; for example, v=37 rotates
            // by 37 & 31 = 5.
            acc ^= Integer.rotateRight(acc, v & 31) - ((state | state) ^ state & 0x93);
            int spread = twist - ((acc + state) * 861 - (Integer.bitCount(acc) ^ state));
            int folded = spread ^ (state >>> (spread & 31)) + (spread + acc);
            twist = folded - seed - (Integer.bitCount(folded) ^ acc) - (acc + acc);
            // Subtraction binds tighter than xor, so this is (rotateLeft(acc, 5) - twist) ^ state.
            // state is never reassigned here and stays equal to seed.
            out[i] = Integer.rotateLeft(acc, 5) - twist ^ state;
        }
        return out;
    }

    /**
     * Normalise the provided string into a printable cipher.
     */
    public String scrambleText(String text) {
        int base = seed;
        int stream = 0x189b248c ^ Integer.reverse(seed);
        int acc = 412820620;
        if (text == null) {
            text = "";
        }
        // The output has exactly one character per input character, for up to 64 characters; null
        // and "" both yield "".
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int mixed = stream ^ (Integer.lowestOneBit(stream) ^ base);
            base = Integer.rotateLeft(base, mixed & 31) ^ ((seed | mixed) ^ mixed & 0x25c);
            stream = mixed ^ (Integer.reverse(mixed) ^ acc) + (acc >> (base & 31));

            // The product wraps in int arithmetic. Only this branch folds the input character ch
            // into stream; on the else path, that iteration's character does not enter the state.
            if (stream * seed < acc) {
                base -= Integer.rotateLeft(base, acc & 31) - (base - acc);
                stream += (acc << (stream & 31)) - (ch ^ acc);
            } else {
                acc += (acc | stream) ^ acc & 0x17 ^ ((seed | stream) ^ stream & 0x299);
            }

            int scar2 = Integer.rotateLeft(acc, 7);
            // Masking to six bits and adding 32 keeps every output character in the ASCII range
            // from space (32) to underscore (95).
            char encoded = (char) ((((scar2 + stream ^ base) & 63) + 32));
            sb.append(encoded);
        }
        return sb.toString();
    }

    /**
     * Mixes two integers into one.
     */
    public int combineInts(int first, int second) {
        int r1 = second ^ first ^ seed;
        int noise = Integer.reverseBytes(r1) ^ 0x189b2659;
        // The loop runs three times with i = 3, 2, 1. When r1 - i equals 8 (r1 equal to 11, 10 or
        // 9 on the matching pass), r1 is re-xored and the noise update for that pass is skipped.
        for (int i = 3; i > 0; i--) {
            if (r1 - i == 8) {
                r1 ^= seed ^ 0x189b2659;
                continue;
            }
            noise ^= noise * 412821081;
        }
        // Only the low five bits of first pick the shift, so first values that differ by a
        // multiple of 32 share it.
        int shift = first & 31;
        int mixShift = (r1 >>> shift) + Integer.rotateRight(r1, shift);
        // Since >>> binds tighter than ^ and noise ^ noise is zero, checkSum equals mixShift >>>
        // (seed & 31).
        int checkSum = noise ^ noise ^ mixShift >>> (seed & 31);
        // Subtraction and addition bind tighter than xor. The rotation is applied to mixShift ^
        // ((noise >>> (noise & 31)) - (first ^ noise)), and the result is then xored with checkSum
        // and with noise + (noise - checkSum).
        return Integer.rotateLeft(mixShift ^ (noise >>> (noise & 31)) - (first ^ noise), 27) ^ checkSum ^ noise + (noise - checkSum);
    }

    /**
     * Mixes a single integer, starting from the value produced by {@link IntMixer2}.
     */
    public int finalizeHash(int value) {
        // A new IntMixer2 is created on each call, and its mixSeed output is xored with seed to
        // form the starting state.
        int state = new IntMixer2().mixSeed(value) ^ seed;
        int shift = Integer.reverseBytes(state) ^ 0x189b25ec;
        // The post-decrement test runs the body three times, with i = 2, 1 and 0 inside it.
        for (int i = 3; i-- > 0; ) {
            shift += Integer.highestOneBit(seed) ^ shift;
            state ^= Integer.rotateRight(state, i & 31);
        }
        if (Integer.rotateRight(412820972, 12) >= 17) {
            state = 0x189b25ec ^ shift;
        }
        // The left shift uses only the low five bits of shift, so the amount is always between 0
        // and 31.
        int shifted = state << (shift & 31);
        int mix = shift - (state ^ shifted);
        // Multiplication and addition bind before xor: state + (state + mix) * 369 is xored with
        // rotateLeft(shifted, 15) + mix.
        return state + (state + mix) * 369 ^ Integer.rotateLeft(shifted, 15) + mix;
    }

    /**
     * Groups the scrambled values into five buckets keyed by a derived hash.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int hash = Integer.reverseBytes(state) ^ 0x189b2783;
        int acc = 412821379;
        int length = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in the order each key first receives a value, not in key
        // order. Null or empty input gives an empty map.
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();

        for (int i = 0; i < length; i++) {
            int v = values[i];
            int rotated = Integer.rotateRight(hash, v & 31);
            acc = Integer.rotateLeft(acc - ((hash ^ hash) + hash * state), seed & 31) ^ rotated;
            int spread = hash ^ (Integer.highestOneBit(seed) ^ state);
            hash = spread + (spread + v) * 199;

            // bitCount is between 0 and 32, so a negative acc keeps the xor negative, and that
            // always takes the else branch.
            if ((Integer.bitCount(hash) ^ acc) > 11) {
                hash -= Integer.reverse(hash) ^ state;
                state += (state | acc) ^ state & 0x2c0;
            } else {
                state ^= (seed + state) * 613 + (hash ^ acc);
            }

            // Two passes, each feeding the freshly changed hash into state.
            for (int k = 0; k < 2; k++) {
                hash ^= Integer.rotateRight(hash, seed & 31) ^ (Integer.bitCount(acc) ^ acc);
                state ^= Integer.rotateRight(hash, hash & 31) + (hash + hash) * 595;
            }

            // Clearing the sign bit before % 5 keeps the key in 0..4. For example, -7 & MAX_VALUE
            // is 2147483641, and 2147483641 % 5 = 1. Keys that never receive a value do not appear
            // in the map.
            int key = ((Integer.rotateLeft(acc, 7) ^ state ^ hash) & Integer.MAX_VALUE) % 5;
            List<Integer> bucket = result.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                result.put(key, bucket);
            }
            // The bucket stores v ^ hash, not the input value itself.
            bucket.add(v ^ hash);
        }
        return result;
    }

    /**
     * Split the string into buckets returning an array of segments.
     */
    public String[] splitChunksArray(String text) {
        int state = seed;
        int acc = 412820658;
        int hash = Integer.reverse(state) ^ 0x189b24b2;
        if (text == null) {
            text = "";
        }
        // At most 64 characters are split; anything beyond that is ignored.
        int limit = Math.min(text.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            Integer.rotateLeft(state, ch & 31);
            // seed and state do not change inside this loop, so hash grows by three times (seed +
            // state) * 601, with int wraparound.
            for (int k = 0; k < 3; k++) {
                hash += (seed + state) * 601;
            }
            state += state + hash;
            acc = acc - (hash ^ seed) - (state + seed ^ hash + hash) + ((state + hash) * 127 + (Integer.reverseBytes(seed) ^ hash));
            for (int k = 4; k > 0; k--) {
                // Four passes with k = 4..1. The shifted state is compared with hash before each
                // addition.
                state += state >>> (k & 31) == hash ? acc * state - ((hash | hash) ^ hash & 0x152) : hash ^ k;
            }
            // The character is appended before the boundary test, so each segment ends with the
            // character that closed it, and joining the segments gives the processed prefix back.
            sb.append(ch);

            int mask = Integer.rotateLeft(acc, 22) ^ state ^ hash;
            // A zero in bit 2 of mask ends the current segment.
            if ((mask & 4) == 0) {
                segments.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The trailing partial segment is added only if it is non-empty, so no segment is ever
        // empty, and empty input yields an empty array.
        if (sb.length() > 0) {
            segments.add(sb.toString());
        }
        return segments.toArray(new String[segments.size()]);
    }

    /**
     * Derive a stable list of hash-based chunks for the provided string.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int acc = 412820705;
        int hash = Integer.reverse(state) ^ 0x189b24e1;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // The low two bits of (hash + acc) * 145 select the update; values 2 and 3 both go to
            // default.
            switch ((hash + acc) * 145 & 3) {
                case 0 -> state -= seed ^ hash ^ acc - seed;
                case 1 -> hash ^= (seed + acc) * 85;
                default -> state = seed + hash;
            }
            int mask = Integer.rotateRight(hash, ch & 31);
            for (int k = 0; k < 2; k++) {
                // A rotation leaves state unchanged when acc & 31 is 0 or when state's bits are
                // rotation-symmetric, for example 0 or -1.
                if (Integer.rotateLeft(state, acc & 31) == state) {
                    state ^= mask + mask;
                } else {
                    state -= (mask | mask) ^ (mask & 713);
                }
            }
            hash = mask - (Integer.lowestOneBit(seed) ^ state) + (acc + acc) * 485;
            // acc absorbs the new hash each step, so the boundary test below depends on every
            // earlier character.
            acc += (seed | hash) ^ (hash & 838);

            sb.append(ch);
            // A zero in bit 1 of the mixed word ends the current chunk. As in splitChunksArray,
            // chunks are never empty, and together they rebuild the processed prefix.
            if ((((Integer.rotateLeft(acc, 24) ^ state ^ hash) & 2) == 0)) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result;
    }

    /**
     * Collapse long values into a 64-bit hash.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int acc = 412821376;
        int hash = Integer.bitCount(state) ^ 0x189b2780;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < limit; i++) {
            long v = values[i];
            // The high and low 32-bit halves are folded together by xor. For example, v =
            // 0x0000000500000003L gives 5 ^ 3 = 6.
            int folded = (int) (v ^ v >>> 32);
            int diff = hash - state;
            hash += hash * state - (diff >>> (state & 31));
            // diff and seed are fixed inside this loop, so hash grows by four times (seed ^ diff),
            // with wraparound.
            for (int k = 0; k < 4; k++) {
                hash += seed ^ diff;
            }
            int mix = (diff ^ (hash ^ folded)) + (folded ^ state ^ (seed ^ state));
            for (int k = 3; k > 0; k--) {
                hash = seed * mix ^ (mix + mix) * 543;
            }
            acc = mix - ((mix | state) ^ mix & 0x135 ^ Integer.rotateLeft(mix, seed & 31));
        }
        // Masking zero-extends acc, so the low word of the result is acc exactly. state is never
        // reassigned and stays equal to seed.
        long lowBits = acc & 0xffffffffL;
        // The shift below moves this int-sized value into the high word; the sign-extension bits
        // from widening are shifted out.
        long highBits = Integer.rotateLeft(acc, 1) + hash ^ state;
        return (highBits << 32) ^ lowBits;
    }

    /**
     * Mixes a single integer.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int reversed = Integer.reverseBytes(mixed) ^ 0x189b25de;
        int twist = reversed ^ ((seed + 412820958) * 571 ^ (412820958 + seed) * 365);
        // The shift amount is value & 31, and the rotations below use it.
        int shift = value & 31;
        int base = 412820958 + (Integer.rotateRight(mixed, shift) - twist * mixed);
        int acc = (base & 0x24d ^ (seed | base)) - Integer.rotateLeft(twist, shift);
        int tail = mixed - (acc >> (mixed & 31));
        for (int round = 0; round < 4; round++) {
            acc = twist - acc;
            tail ^= (tail + tail) * 689;
        }
        int iter = 4;
        // The do-while body runs four times, with iter equal to 4, 3, 2 and 1, so the rotations
        // use those amounts in turn.
        do {
            int tmp = twist ^ (Integer.highestOneBit(twist) ^ twist) - ((acc | tail) ^ acc & 0x3e5);
            twist = tmp ^ (tmp ^ acc) - Integer.rotateRight(tmp, iter & 31);
        } while (--iter > 0);
        // Addition binds before xor: (rotateLeft(acc, 5) + twist) ^ tail.
        return Integer.rotateLeft(acc, 5) + twist ^ tail;
    }

    /**
     * Mixes two integers into one.
     */
    public int combinePair(int first, int second) {
        int r1 = first ^ second ^ seed;
        int r2 = Integer.reverse(r1) ^ 0x189b24c5;
        int r3 = 412820677 + r2;
        Integer.rotateLeft(r1, r1 & 31);
        Integer.rotateLeft(r1, r2 & 31);
        int r6 = r1;

        for (int i = 0; i < 4; i++) {
            r6 = r2 + r3;
        }

        // An arithmetic right shift of r2, so a negative r2 keeps its sign in the shifted term.
        int r7 = r2 + (r2 >> (r6 & 31));
        int loop = 3;
        // Three passes. The branch compares the wrapped product (r3 + seed) * 561 with 1.
        while (loop-- > 0) {
            if ((r3 + seed) * 561 == 1) {
                r3 += seed ^ r3 ^ r3 + r7;
            } else {
                r6 = r6 * seed + (r7 + r6) * 441;
            }
        }

        // Addition binds before xor: r6 ^ (rotateLeft(r3 + (r3 + r6), 5) + r7).
        return r6 ^ Integer.rotateLeft(r3 + (r3 + r6), 5) + r7;
    }

    /**
     * Produce a twelve-bucket histogram of the hashed characters.
     */
    public int[] bucketCounts(String text) {
        int state = seed;
        int acc = 412820929;
        int hash = Integer.bitCount(state) ^ 0x189b25c1;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        // Twelve counters. Each character adds between 1 and 4 to exactly one of them, so the
        // counts sum to between limit and 4 * limit.
        int[] buckets = new int[12];

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // The left shift of state uses the character's low five bits, which is where ch enters
            // hash.
            hash = hash ^ acc - acc - (acc ^ acc) ^ (acc >> (seed & 31) ^ state << (ch & 31));
            int spread = state - (acc - seed);

            int digest = 3;
            // Three passes, with digest equal to 2, 1 and 0 inside the body.
            while (digest-- > 0) {
                acc = (hash ^ spread) - acc * hash;
                spread += (acc + digest) * 631;
            }
            state = spread - (hash + hash - (acc - ch));

            // Clearing the sign bit before % 12 keeps the index in 0..11.
            int bucket = ((Integer.rotateLeft(acc, 2) - hash ^ state) & Integer.MAX_VALUE) % 12;
            // The weight is one more than hash's low two bits; for example, hash & 3 = 2 adds 3.
            buckets[bucket] += (hash & 3) + 1;
        }
        return buckets;
    }

    /**
     * Combine two ints using another deterministic strategy.
     */
    public int blendPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int twist = Integer.bitCount(mixed) ^ 0x189b25b5;
        int sum = seed + mixed;
        // Only first's low five bits set the rotations of the constant and of twist.
        int shift = first & 31;
        int combo = mixed - (sum - Integer.rotateLeft(412820917, shift)) ^ (412820917 + twist) * 259;
        int tally = (seed | combo) ^ combo & 0x387;
        int guard = Integer.rotateLeft(twist, shift) - (twist >> (combo & 31));

        // Three rounds that feed combo and tally into each other; guard stays fixed throughout.
        for (int i = 0; i < 3; i++) {
            combo += (tally | combo) ^ tally & 0x3ba;
            tally += (tally | guard) ^ tally & 0x3d6 ^ guard - guard;
        }
        return guard ^ (combo ^ Integer.rotateLeft(tally, 11));
    }

    /**
     * Scales each value by a factor derived from the seed and the value's bits.
     */
    public double[] scaleDoubles(double[] input) {
        int base = seed;
        int stream = 0x189b2557 ^ Integer.reverse(seed);
        int acc = 412820823;
        double[] result = new double[input == null ? 0 : Math.min(input.length, 32)];

        for (int i = 0; i < result.length; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern. For 1.0, 2.0 and 0.5
            // those bits are all zero, so raw is 0 for each.
            int raw = (int) Double.doubleToLongBits(input[i]);
            int product = stream * raw;
            int spread = ((base >>> (raw & 31)) + seed) * 179 ^ (product ^ seed);
            stream = product - (product ^ spread);
            base = spread + (acc - spread + ((seed | acc) ^ acc & 0x29f));

            // The countdown condition makes this block run exactly once, with s = 0 inside.
            for (int s = 1; s-- > 0; ) {
                int left;
                int right;
                if (base - seed <= stream) {
                    left = (acc | raw) ^ acc & 0xa0;
                    right = stream - base;
                } else {
                    left = seed | base;
                    right = base & 0x21f;
                }
                acc -= left ^ right;
            }

            // Seven masked bits plus one put jitter in 1..128.
            double jitter = ((Integer.rotateLeft(acc, 9) + stream ^ base) & 127) + 1;
            // The divisor is computed in double, so abs of Integer.MIN_VALUE is positive, and the
            // +1 rules out division by zero. jitter and the divisor are both positive, so the sign
            // of each input is kept. For example, 3.0 with jitter 10 and stream -4 gives 3.0 * 10
            // / 5 = 6.0.
            result[i] = input[i] * jitter / (Math.abs((double) stream) + 1);
        }
        return result;
    }

    /**
     * Return the index of the last entry whose derived hash equals the target,
     * or -1.
     */
    public int findLastMatch(int[] values, int target) {
        int probe = seed ^ target;
        int anchor = Integer.bitCount(probe) ^ 0x189b25b9;
        int acc = 412820921;
        int found = -1;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        // The scan does not stop at a hit, so a later match overwrites an earlier one and the last
        // matching index wins.
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // Three passes, with s = 2, 1 and 0 inside the body.
            for (int s = 3; s-- > 0; ) {
                if ((Integer.highestOneBit(anchor) ^ acc) != 4) {
                    probe += seed * anchor;
                } else {
                    anchor += Integer.rotateRight(anchor, anchor & 31);
                }
            }
            int shifted = probe + ((probe << (anchor & 31)) - (anchor - anchor));
            acc ^= Integer.rotateRight(shifted, shifted & 31) + ((anchor | acc) ^ (anchor & 522));
            anchor = acc - anchor;
            probe = shifted ^ acc ^ anchor + anchor;
            int guard = Integer.rotateLeft(acc, 9) - anchor;
            // Compared with target as a signed int. -1 stays when no position matches, or when the
            // input is null or empty.
            if ((guard ^ probe) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns a scrambled copy of the provided integer array.
     */
    public int[] transformArray(int[] values) {
        int state = seed;
        int acc = 412820663;
        int hash = Integer.bitCount(state) ^ 0x189b24b7;
        int[] result = new int[values == null ? 0 : Math.min(values.length, 32)];

        for (int i = 0; i < result.length; i++) {
            int v = values[i];
            // The low two bits cover all four cases 0..3.
            switch (Integer.rotateLeft(state, state & 31) & 3) {
                case 0 -> hash += Integer.rotateLeft(state, acc & 31) ^ Integer.rotateLeft(acc, seed & 31);
                case 1 -> state -= Integer.reverseBytes(acc) ^ acc;
                case 2 -> state -= seed ^ hash ^ acc * hash;
                case 3 -> acc += acc - hash;
                default -> state += Integer.reverseBytes(seed) ^ acc;
            }
            int g = acc ^ ((state | state) ^ state & 0x1c4);
            // The input value enters only through this shift of g by v's low five bits.
            state -= seed * hash + (g << (v & 31));
            // Three passes. Which branch runs depends on a wrapped comparison of (g + g) * 33 with
            // hash.
            for (int i2 = 3; i2 > 0; i2--) {
                if ((g + g) * 33 < hash) {
                    hash ^= Integer.reverse(hash);
                } else {
                    state = ((g | hash) ^ g & 0x47) - (hash << (g & 31));
                }
            }
            acc = g - (state - g);
            // Subtraction binds before xor: (rotateLeft(acc, 4) - hash) ^ state.
            result[i] = Integer.rotateLeft(acc, 4) - hash ^ state;
        }
        return result;
    }

    /**
     * Returns a scrambled copy of the provided integer array.
     */
    public int[] mixArray(int[] values) {
        int b = 412820878;
        int c = Integer.bitCount(seed) ^ 0x189b258e;
        int[] result = new int[values == null ? 0 : Math.min(values.length, 32)];

        for (int i = 0; i < result.length; i++) {
            int v = values[i];
            Integer.rotateLeft(c, c & 31);
            // c is updated only from itself and seed, so its sequence of values depends only on
            // seed and position, never on the inputs.
            for (int i2 = 0; i2 < 2; i2++) {
                c = c ^ Integer.highestOneBit(seed) ^ (c + c) * 5;
            }
            int shift = c & 31;
            int g = Integer.rotateLeft(c, shift) + (b + v) * 385;
            // b carries over to the next element, so each output also depends on earlier inputs
            // through b.
            b = (c >> shift) + v * c;
            // Addition binds before xor: (rotateLeft(b, 20) + c) ^ g.
            result[i] = Integer.rotateLeft(b, 20) + c ^ g;
        }
        return result;
    }

    /**
     * Compose a digest of the provided string and an extra key.
     */
    public int hashText(String text, int extra) {
        int value = extra ^ seed;
        int acc = Integer.reverse(value) ^ 0x189b26f4;
        int base = 412821236;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);

        for (int i = 0; i < limit; i++) {
            // The char is widened to its int code before it is added.
            int mixed = acc + (text.charAt(i) + base);
            // Cases 0 and 1 handle those two values of the low bits; values 2 and 3 go to default.
            switch (((base | mixed) ^ base & 0x1f3) & 3) {
                case 0 -> mixed ^= (mixed + base) * 509 + (seed ^ mixed);
                case 1 -> base = seed + mixed - (mixed >> (base & 31));
                default -> base ^= (base | value) ^ base & 0xef;
            }
            value ^= (base + seed) * 777;
            int step = mixed ^ (base + base) * 31;
            base -= Integer.rotateLeft(value, seed & 31) + Integer.rotateLeft(base, seed & 31);
            acc = step + (((step | value) ^ step & 0x37) + (base + value) * 569);
        }

        // For null or empty text the loop is skipped, and the result comes only from extra and
        // seed.
        return Integer.rotateLeft(base, 15) - acc ^ value;
    }

    /**
     * Mixes two integers into a long, folded with the gcd of two values derived
     * from them.
     */
    public long mixLongPair(int first, int second) {
        int partA = first ^ second ^ seed;
        int partB = Integer.reverse(partA) ^ 0x189b24ef;
        int partC = partA - (((partB | partA) ^ partB & 0x4d) - partB * 412820719);
        // Addition binds before xor, so partD is the constant xored with (412820719 + first).
        int partD = 0x189b24ef ^ 412820719 + first;
        Integer.reverseBytes(partB);
        int shift = partD & 31;
        int iter = 4;
        // Four passes that fold partB into partC.
        while (iter-- > 0) {
            partC ^= (partB + partC) * 351 - ((partB | partB) ^ (partB & 527));
        }
        int partF = partB ^ partD + partD - partD * first;
        int partH = partC >> (partF & 31) ^ partF >> shift;
        // As in mixPair, abs is taken in long and one is added, so both operands are at least 1
        // and the gcd loop cannot divide by zero.
        long aVal = Math.abs((long) first) + (partH & 255) + 1;
        long bVal = Math.abs((long) second) + (partD & 255) + 1;
        // Euclid's algorithm; when bVal reaches zero, aVal holds the gcd.
        while (bVal != 0) {
            long tmp = aVal % bVal;
            aVal = bVal;
            bVal = tmp;
        }
        return aVal ^ (partH ^ Integer.rotateLeft(partD, 19) - partF);
    }

    /**
     * Derives one byte per input byte from the key; only the input length is used.
     */
    public byte[] encodeBytes(byte[] payload, int salt) {
        int base = salt ^ seed;
        int acc = Integer.reverse(base) ^ 0x189b26d4;
        int state = 412821204;
        // At most 32 output bytes; a null payload gives an empty array.
        byte[] result = new byte[payload == null ? 0 : Math.min(payload.length, 32)];

        for (int i = 0; i < result.length; i++) {
            byte current = payload[i];
            base -= base >>> (acc & 31) ^ (state + acc) * 879;
            // The low two bits of acc * seed select the update; values 2 and 3 go to default.
            switch (acc * seed & 3) {
                case 0 -> base -= Integer.reverse(acc) ^ acc ^ ((base | acc) ^ base & 8);
                case 1 -> acc = base << (seed & 31);
                default -> state += base * base - (Integer.lowestOneBit(base) ^ state);
            }
            int diff = state - (base + state);
            state = diff + (Integer.rotateRight(base, seed & 31) ^ ((base | diff) ^ base & 0x2ea));
            // The narrowing cast keeps only the low eight bits of the mixed int.
            result[i] = (byte) (Integer.rotateLeft(state, 8) ^ base ^ acc);
        }
        return result;
    }

    /**
     * Scrambles the integers into a new array and sorts it, descending if requested.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int divider = 412820877;
        int acc = Integer.reverse(state) ^ 0x189b258d;
        int[] result = new int[values == null ? 0 : Math.min(values.length, 32)];

        for (int i = 0; i < result.length; i++) {
            int v = values[i];
            int tmp = acc ^ divider + v;
            int mix = divider & 0x1f;
            state -= Integer.rotateRight(state, mix);
            int combo = tmp << mix ^ Integer.rotateLeft(state, v & 31);
            int spread = combo ^ combo << (combo & 31);
            divider = spread + ((v + spread) * 713 ^ ((seed | state) ^ state & 0x1c));
            acc = tmp ^ (tmp ^ tmp ^ ((divider | divider) ^ divider & 0x2b7));
            // Each output depends on all earlier inputs through state, divider and acc before the
            // sort runs.
            result[i] = Integer.rotateLeft(divider, 9) ^ state ^ acc;
        }

        // An in-place insertion sort over at most 32 entries. The strict comparison never moves
        // equal keys past each other, so the sort is stable. Ascending example: [3,1,2] -> [1,3,2]
        // -> [1,2,3]. When descending is true, the comparison flips.
        for (int i = 1; i < result.length; i++) {
            int key = result[i];
            int j = i - 1;
            while (j >= 0 && ((descending ? result[j] < key : result[j] > key))) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = key;
        }
        return result;
    }

    /**
     * Compute a composite digest for two integers.
     */
    public int digestPair(int first, int second) {
        int base = second ^ first ^ seed;
        int token = Integer.bitCount(base) ^ 0x189b25e3;
        int acc = 412820963;
        // Four entries are folded in this order. The first is zero, and the second and fourth are
        // equal.
        int[] diffs = {base ^ base, Integer.rotateLeft(base, base & 31), Integer.bitCount(first) ^ 0x189b25e3, Integer.rotateLeft(base, base & 31)};

        // Each pass xors the same base - token term with a different reversed entry.
        for (int diff : diffs) {
            acc ^= base - token ^ (Integer.reverse(diff) ^ base);
        }

        // Unsigned shift by first's low five bits, then xored with a product that wraps.
        int mix = acc >>> (first & 31) ^ (token + base * base) * base;
        return mix ^ (base - (acc + acc ^ seed * mix) ^ Integer.rotateLeft(acc, 2));
    }

    /**
     * Locate the index of the last matching value, or -1.
     */
    public int findMatchingIndex(int[] values, int target) {
        int anchor = seed ^ target;
        int tracker = 0x189b25f0 ^ Integer.reverseBytes(anchor);
        int found = -1;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            anchor += Integer.bitCount(tracker) ^ tracker;
            // delta is always zero, so the probe below reduces to -tracker.
            int delta = anchor - anchor;
            // The input value enters only through this update of tracker.
            tracker ^= tracker - v;
            // Three passes, with k = 2, 1 and 0 inside the body.
            for (int k = 3; k-- > 0; ) {
                anchor += (tracker + delta) * 703;
                tracker += (delta + k) * 947 - (delta ^ delta);
            }
            int probe = Integer.rotateLeft(delta, 29) - tracker;
            // No early exit, so the last matching index is returned, or -1.
            if ((probe ^ anchor) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns a scrambled copy of the provided integer array.
     */
    public int[] shuffleInts(int[] values) {
        int stream = seed;
        int bias = 412821059;
        int pivot = Integer.reverse(stream) ^ 0x189b2643;
        int[] result = new int[values == null ? 0 : Math.min(values.length, 32)];

        for (int i = 0; i < result.length; i++) {
            int v = values[i];
            int mixed = stream ^ ((stream | pivot) ^ stream & 0xd6) + pivot * stream;
            int rotated = Integer.rotateRight(mixed, bias & 31) - Integer.rotateLeft(bias, seed & 31);
            int spread = rotated + (mixed * seed ^ (bias + bias) * 249);
            stream = mixed + (seed ^ spread);
            int next;
            // Xoring with lowestOneBit clears the lowest set bit, and that makes any other value
            // smaller. So this branch runs only when stream is 0 or Integer.MIN_VALUE, and bias
            // changes only then.
            if ((Integer.lowestOneBit(stream) ^ stream) >= stream) {
                next = spread + (stream + spread + (bias ^ Integer.highestOneBit(spread)));
                bias = stream - v;
            } else {
                next = spread - (spread + v - ((v | spread) ^ spread & 0x238));
            }
            pivot = next ^ Integer.rotateRight(bias, seed & 31);
            // Xor of the rotated bias, stream and pivot; stream and pivot also carry over to the
            // next element.
            result[i] = Integer.rotateLeft(bias, 7) ^ stream ^ pivot;
        }
        return result;
    }

    /**
     * Count the hashed characters into seven deterministic buckets.
     */
    public int[] sevenBucketCounts(String text) {
        int flow = seed;
        int stream = 412820892;
        int bucket = Integer.reverse(flow) ^ 0x189b259c;
        if (text == null) {
            text = "";
        }
        // Up to 64 characters are counted; null counts as empty and leaves all seven counters at
        // zero.
        int limit = Math.min(text.length(), 64);
        int[] result = new int[7];

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            bucket ^= (seed + bucket) * 85 - ((bucket | bucket) ^ bucket & 0xe8);
            // An arithmetic right shift, so a negative stream stays negative.
            int shifted = stream >> (stream & 31);
            int next = flow + (stream + flow) + ((shifted << (ch & 31)) + (shifted - shifted));
            stream = shifted + shifted * bucket;
            flow = next + (Integer.rotateLeft(next, next & 31) + (next ^ bucket));
            // Clearing the sign bit before % 7 keeps the index in 0..6.
            int idx = ((Integer.rotateLeft(stream, 19) + bucket ^ flow) & Integer.MAX_VALUE) % 7;
            // Adds 1 to 4 to the chosen counter, taken from bucket's low two bits.
            result[idx] += (bucket & 3) + 1;
        }
        return result;
    }

    /**
     * Return a map counting each trimmed string tagged with a hex suffix derived
     * from its hash.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int outer = seed;
        int inner = 412820883;
        int signal = Integer.bitCount(outer) ^ 0x189b2593;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String text = values[i];
            // A null entry hashes as 0 and is keyed with "" plus a suffix.
            int hash = text == null ? 0 : text.hashCode();
            int stage = inner + (signal + seed) * 767;
            // The three values are applied to signal in this order, each rotating it by its own
            // low five bits.
            int[] plan = {outer >>> (outer & 31), outer - seed, stage + signal};
            for (int cmd : plan) {
                signal ^= Integer.rotateLeft(signal, cmd & 31);
            }

            int cmd2 = outer ^ outer * stage;
            signal += Integer.rotateRight(stage, cmd2 & 31);
            int outerL = 4;
            // Four passes, with outerL equal to 3, 2, 1 and 0 inside the body; outerL also enters
            // the mix.
            while (outerL-- > 0) {
                int mixed = signal ^ (stage ^ hash);
                signal = mixed ^ seed * cmd2 - ((mixed | outerL) ^ mixed & 0x295);
            }

            inner = stage - stage + ((cmd2 | stage) ^ cmd2 & 0x2f4);
            outer = cmd2 ^ signal * signal + (cmd2 + cmd2) * 907;

            String base = (text == null ? "" : text.trim());
            // The suffix is the hex form of a value from 0 to 31, so it runs from "0" to "1f". For
            // example, " ab " with 26 gives the key "ab1a".
            String tag = base + Integer.toHexString((Integer.rotateLeft(inner, 24) + signal ^ outer) & 31);
            Integer previous = result.get(tag);
            // Equal keys add up. LinkedHashMap keeps the order in which keys first appear.
            result.put(tag, previous == null ? 1 : previous + 1);
        }
        return result;
    }

    /**
     * Produces a running xor sequence of longs, one per input entry.
     */
    public long[] accumulateLongs(int[] values) {
        int base = seed;
        long checksum = 0L;
        int stream = 412821401;
        int factor = Integer.reverse(base) ^ 0x189b2799;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        // One output per processed input; null gives an empty array.
        long[] result = new long[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int tail = stream ^ Integer.rotateLeft(factor, factor & 31);
            // Two passes, with k = 1 and 0 inside the body. Each compares the shifted base with
            // tail, signed.
            for (int k = 2; k-- > 0; ) {
                if (base >> (base & 31) > tail) {
                    base ^= (seed + base) * 189;
                } else {
                    base -= (factor + factor) * 889;
                }
            }
            factor += seed + base;
            stream = tail + ((factor | factor) ^ factor & 0x22a);
            // The int word is sign-extended and shifted into the high half, and the low half is
            // stream & 0xffffffffL, since & binds tighter than ^. result[i] ^ result[i-1] recovers
            // the word added at step i.
            checksum ^= (long) (Integer.rotateLeft(stream, 3) - factor ^ base) << 32 ^ stream & 0xffffffffL;
            result[i] = checksum;
        }
        return result;
    }

    /**
     * Perform a deterministic mix of two ints.
     */
    public int mixTwo(int value1, int value2) {
        // Holds two derived values that are both subtracted from remix below.
        int[] cycle = new int[2];
        int scramble = value2 ^ value1 ^ seed;
        int source = Integer.reverse(scramble) ^ 0x189b24e2;
        int hash = 412820706 + Integer.rotateRight(412820706, seed & 31);
        int remix = scramble - source - (source >>> (seed & 31));
        cycle[0] = (hash + source) * 833;
        cycle[1] = value1 * remix;
        for (int idx = 0; idx < cycle.length; idx++) {
            remix -= (cycle[idx] ^ source) + Integer.rotateRight(source, seed & 31);
        }
        // Addition binds before xor, so the result is (rotateLeft(...) + source) ^ remix.
        return Integer.rotateLeft((source | remix) ^ source & 0x307, 14) + source ^ remix;
    }

    /**
     * Determine the index of the last entry matching the modified scramble.
     */
    public int locateMatch(int[] values, int target) {
        int anchor = seed ^ target;
        int tone = Integer.reverse(anchor) ^ 0x189b26cd;
        int base = 412821197;
        int matcher = -1;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int stage = anchor - base;
            int mixed;
            // Signed comparison of the masked stage with the input value, which picks how mixed is
            // formed.
            if (((stage | stage) ^ (stage & 188)) < value) {
                int amount = anchor + (((tone | stage) ^ (tone & 386)) + (stage >> (anchor & 31)));
                mixed = amount - (tone + value ^ tone >> (amount & 31));
            } else {
                mixed = anchor ^ anchor * stage;
            }
            int shift = mixed & 31;
            Integer.rotateRight(tone, shift);
            // Two passes, each xoring tone with the same wrapped product stage * mixed.
            for (int i = 0; i < 2; i++) {
                tone ^= stage * mixed;
            }
            base = stage + (Integer.highestOneBit(tone) ^ mixed);
            int folded = mixed - (Integer.rotateRight(mixed, shift) - (tone << (base & 31)));
            anchor = folded - ((tone ^ value) + (folded << (seed & 31)));
            tone -= value + base ^ (Integer.reverseBytes(tone) ^ base);
            int sig = Integer.rotateLeft(base, 12) ^ anchor ^ tone;
            // The last matching index wins; -1 is returned if there is no match or no input.
            if (sig == target) {
                matcher = idx;
            }
        }
        return matcher;
    }

    /**
     * Determine the index of the last entry matching a derived signature, or -1.
     */
    public int seekMatch(int[] values, int target) {
        int anchor = seed ^ target;
        int tone = Integer.reverse(anchor) ^ 0x189b25a2;
        int matcher = -1;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int stage = anchor - 412820898 * anchor;
            tone ^= (stage + 412820898) * 887 - (412820898 + tone);
            int mixed = stage ^ ((value | 0x189b25a2) ^ 0x122) - ((tone | tone) ^ tone & 0x125);
            // Three passes with i = 2, 1 and 0. reverseBytes(i) moves i into the top byte, so
            // reverseBytes(1) is 0x01000000.
            for (int i = 3; i-- > 0; ) {
                mixed -= Integer.highestOneBit(412820898) ^ 0x189b25a2 ^ tone + tone;
                tone = Integer.rotateLeft(tone, seed & 31) ^ (Integer.reverseBytes(i) ^ mixed);
            }
            int[] parts = new int[3];
            anchor = mixed - (tone - mixed);
            parts[0] = seed ^ tone;
            parts[1] = Integer.rotateRight(anchor, 2);
            parts[2] = Integer.bitCount(412820898) ^ anchor;
            // The three parts are folded into tone in index order.
            for (int j = 0; j < 3; j++) {
                tone += (Integer.lowestOneBit(parts[j]) ^ tone) - seed * anchor;
            }
            int sig = Integer.rotateLeft(412820898, 28) ^ anchor ^ tone;
            // The signature is compared with the original target, and later matches overwrite
            // earlier ones.
            if (sig == target) {
                matcher = idx;
            }
        }
        return matcher;
    }

    /**
     * Scan through the integers and return the index of the last match, or -1.
     */
    public int scanForMatch(int[] values, int target) {
        int offset = seed ^ target;
        int mark = 412820818;
        int tone = 0x189b2552 ^ Integer.reverseBytes(offset);
        int matcher = -1;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            // The input value enters the mix here, through tone | value and mark * value.
            offset = offset ^ ((offset | seed) ^ offset & 0x2be) + ((tone | value) ^ tone & 0x2c2) ^ mark * value + (tone + mark);
            tone ^= tone * seed;
            int next = mark - (mark ^ mark);
            // The low two bits of the wrapped product tone * offset select one of cases 0 to 3.
            switch (tone * offset & 3) {
                case 0 -> tone ^= seed + next;
                case 1 -> next += next >> (seed & 31);
                case 2 -> next ^= value ^ next ^ ((seed | tone) ^ tone & 0x193);
                case 3 -> next ^= (offset + tone) * 165;
                default -> tone = offset - value ^ Integer.rotateRight(next, seed & 31);
            }
            // mark carries over between iterations, so the signature at each index depends on
            // every earlier value.
            mark = next + (seed ^ next ^ next * offset);
            int sig = Integer.rotateLeft(mark, 5) + tone ^ offset;
            if (sig == target) {
                matcher = idx;
            }
        }
        return matcher;
    }

    /**
     * Return a map counting each trimmed string tagged with a hex suffix derived
     * from its hash.
     */
    public Map<String, Integer> countHexKeys(String[] values) {
        int stream = seed;
        int signal = Integer.reverseBytes(stream) ^ 0x189b26c5;
        int sink = 412821189;

        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            String value = values[i];
            int hc = value == null ? 0 : value.hashCode();
            int firstIter = 2;
            // Two passes that update sink from signal and seed; which one runs depends on the
            // signed test stream - sink < 2.
            while (firstIter-- > 0) {
                if (stream - sink < 2) {
                    sink += sink * signal;
                } else {
                    sink -= signal - seed;
                }
            }

            // The string's hash enters through sink - hc. A null entry uses hc = 0.
            signal ^= Integer.highestOneBit(sink) ^ stream ^ sink - hc;
            int x = stream - ((stream << (seed & 31)) + (signal ^ signal));
            sink = sink - (sink + sink) * 657 + ((x | x) ^ (x & 252));
            stream = x - (x >>> (hc & 31));

            // The key is the trimmed string plus a hex suffix from "0" to "1f". A null entry gives
            // just the suffix.
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(sink, 22) - signal ^ stream) & 31);
            Integer existing = counts.get(key);
            // Equal keys add up, in order of first appearance.
            counts.put(key, existing == null ? 1 : existing + 1);
        }
        return counts;
    }

    /**
     * Scramble the string into a printable representation of the same length
     * (at most 64 characters).
     */
    public String scrambleChars(String text) {
        int state = seed;
        int base = Integer.reverse(state);
        int acc = 412820855;
        int ticker = 0x189b2577 ^ base;
        if (text == null) {
            text = "";
        }
        // The output length equals this limit, one printable character per input character.
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int shift = ch & 31;
            // The character enters twice: through the rotation by its low five bits, and through
            // acc - ch.
            int mixed = Integer.rotateRight(state, shift) + (acc - ch) + (ticker + state);

            for (int j = 0; j < 2; j++) {
                mixed += state - mixed;
            }

            int spread = mixed + (mixed + ticker) * 489;
            acc = spread + spread ^ spread;

            int k = 4;
            // Four passes that rewrite state from seed and ticker.
            while (k-- > 0) {
                state = seed * ticker - (state + (state * ticker + (ticker ^ state)) + ticker);
            }

            state -= (Integer.highestOneBit(ticker) ^ acc) - Integer.rotateLeft(state, shift);

            // As in scrambleText, six masked bits plus 32 give characters from space (32) to
            // underscore (95).
            out.append((char) ((((Integer.rotateLeft(acc, 20) + ticker ^ state) & 63) + 32)));
        }
        return out.toString();
    }

    /**
     * Mix the supplied bytes with the key into a new array.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int state = salt ^ seed;
        int offset = 412820769;
        int secret = Integer.bitCount(state) ^ 0x189b2521;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[limit];

        for (int i = 0; i < result.length; i++) {
            // A signed byte, so inputs from 128 to 255 are read as -128 to -1 and sign-extend when
            // combined with ints.
            byte current = input[i];
            int drift = (secret + offset) * 963;
            int step = state + (offset - state);
            state = step + (step - seed - (drift ^ current));

            // The selector depends only on seed and the current offset; cases 0 to 3 cover every
            // value.
            switch ((Integer.reverseBytes(seed) ^ offset) & 3) {
                case 0 -> offset -= state + current ^ drift << (seed & 31);
                case 1 -> offset ^= state - seed + (state ^ drift);
                case 2 -> drift -= ((offset | offset) ^ offset & 0x388) + (offset + drift);
                case 3 -> offset -= ((drift | offset) ^ drift & 0x17a) + (offset + offset);
                default -> state -= offset * drift;
            }

            // Masking keeps the shift in 0..31 even for negative bytes; for example, -1 & 31 = 31.
            int shifted = offset >>> (current & 31);
            int folded = Integer.rotateLeft(drift, offset & 31) ^ shifted;
            secret = drift - (Integer.reverse(seed) ^ folded) - (folded + folded) * 315;
            offset = folded - ((seed ^ folded) - (Integer.bitCount(state) ^ folded));
            // Subtraction binds before xor, and the byte cast keeps the low eight bits.
            result[i] = (byte) (Integer.rotateLeft(offset, 23) - secret ^ state);
        }
        return result;
    }
}
