/*
 * Deterministic mixing routines that turn ints, longs, bytes, characters, doubles, string maps and
 * int matrices into scrambled digests, per-element arrays, running prefix arrays, weighted bucket
 * counts, keyed bucket maps, text chunks or sorted arrays. Each method keeps its working state in
 * local variables that start from the instance field seed, so a result depends on the arguments
 * and that field, plus in one case a TextHasher result, and the methods may be called in any
 * order. Inputs are capped at 32 array elements, 64 characters or 16 by 16 matrix cells, and a
 * null array, string or map is treated as empty. Three pair methods end with a gcd over offset
 * argument magnitudes, and four methods sort their mixed values with a selection or insertion
 * sort.
 */
package hashing15;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IntHashMixer {
    /**
     * Methods with a parameter named salt (xorMixBytes, hashStringSeeded, hashStringMixed,
     * hashStringSwitch, hashStringTwo) shadow this field, so inside them salt means the argument.
     */
    public final long salt = 0x31c33d0eL;
    /**
     * Starting value for each method's local mixing state; it is public and mutable, so assigning
     * a new seed between calls changes later outputs, while no method here writes it. Rotation and
     * shift amounts taken from it use only its low five bits (seed & 0x1f).
     */
    public int seed = 0x49af0;

    /**
     * Maps each of the first 32 values to one mixed int, carrying state, energy and checksum from
     * element to element, so an output depends on every earlier element as well as its own value.
     * A null array gives an empty result.
     */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int energy = 834878819;
        int checksum = reversed ^ 0x31c33d63;
        // The cap means a 40-element array yields only 32 outputs, and elements past index 31 are
        // not read.
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int mixed = state ^ (Integer.reverse(checksum) ^ checksum);
            // Rotation distances use only the low five bits, so masking with 0x1f keeps them in 0
            // to 31, matching what Integer.rotateRight does with any distance.
            energy -= Integer.rotateRight(mixed, checksum & 0x1f) - (seed ^ energy);
            state = mixed ^ Integer.rotateLeft(mixed, value & 0x1f) - (Integer.highestOneBit(mixed) ^ energy);
            int loop = 3;
            do {
                // Java binds & tighter than ^, so the test is (checksum | state) ^ (checksum &
                // 0x198), compared as a signed int; the three passes can take different branches
                // as state and checksum change.
                if (((checksum | state) ^ checksum & 0x198) >= 6) {
                    state ^= Integer.lowestOneBit(state);
                } else {
                    checksum -= (state | energy) ^ state & 0x38c;
                }
            } while (--loop > 0);
            // Subtraction binds tighter than ^, so the output is (rotateLeft(energy, 24) -
            // checksum) ^ state, with int overflow wrapping silently.
            result[i] = Integer.rotateLeft(energy, 24) - checksum ^ state;
        }
        return result;
    }

    /**
     * state starts from first ^ second ^ seed, which is symmetric, but the gcd stage pairs first
     * with mixed and second with cipher, so swapping the arguments generally changes the result.
     */
    public long mixIntPair(int first, int second) {
        int state = first ^ second ^ seed;
        int checksum = Integer.bitCount(state) ^ 0x31c34008;
        int shift = state & 0x1f;
        int energy;
        // shift is the low five bits of state, so state << shift may push bits into the sign; the
        // signed comparison picks one of two energy formulas.
        if (state << shift < 834879496) {
            energy = 834879496 - checksum + (checksum >> shift);
            // Only this branch changes state before guard is computed from it.
            state -= (seed + state) * 713;
        } else {
            energy = checksum + Integer.rotateRight(834879496, shift);
        }
        int guard = state - (energy << (state & 0x1f));
        int material = (guard + 834879496) * 79 ^ energy;
        int cipher = 834879496 * material + (834879496 << (guard & 0x1f));
        int zero = material - material;
        // zero is always 0, so mixed reduces to cipher ^ Integer.bitCount(seed) ^ material.
        int mixed = zero ^ (cipher + zero ^ (Integer.bitCount(seed) ^ material));
        int cycle = 2;
        // The loop body runs exactly twice (cycle 2, then 1), feeding mixed into material and
        // cipher in turn.
        while (true) {
            int next = cycle - 1;
            if (cycle <= 0) {
                break;
            }
            material += Integer.rotateRight(mixed, cipher & 0x1f);
            cipher -= (mixed | next) ^ mixed & 0x2ce;
            cycle = next;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding one byte of the mix plus 1 makes both operands at least 1, so the modulo loop
        // below never divides by zero and ends.
        long left = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) second) + (cipher & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            // For left 13 and right 19 the pairs go (19, 13), (13, 6), (6, 1), (1, 0), leaving
            // left at 1, the gcd.
            long temp = right;
            right = left % right;
            left = temp;
        }
        // The int mix is sign-extended to long before the xor, so a negative mix sets all upper 32
        // bits of the result.
        return left ^ (mixed ^ Integer.rotateLeft(cipher, 30) ^ material);
    }

    /**
     * Walks the first 32 entries, evolving radar, hub and link from each candidate, and records i
     * whenever the derived value equals query. Because matchIndex is overwritten on each hit, the
     * last matching position wins; -1 means no hit or null or empty data.
     */
    public int findMatchIndex(int[] data, int query) {
        int radar = seed ^ query;
        int reversed = Integer.reverse(radar);
        int hub = 834879086;
        int link = reversed ^ 0x31c33e6e;
        int length = data == null ? 0 : Math.min(data.length, 32);
        int matchIndex = -1;
        for (int i = 0; i < length; i++) {
            int candidate = data[i];
            // Addition binds tighter than &, so mode is (radar + candidate) & 3, a value from 0 to
            // 3.
            int mode = radar + candidate & 3;
            switch (mode) {
                case 0:
                    radar += radar - radar;
                    break;
                case 1: {
                    int delta = (Integer.lowestOneBit(radar) ^ link) + ((hub | hub) ^ hub & 0x151);
                    hub -= delta;
                    break;
                }
                case 2:
                    link ^= link - seed + (link ^ hub);
                    break;
                case 3:
                    link -= Integer.rotateRight(radar, radar & 0x1f);
                    break;
                default: {
                    hub = link * radar;
                    int delta = seed + link;
                    hub -= delta;
                    break;
                }
            }
            int loop = 2;
            // link does not change inside this loop, so both passes take the same branch: hub is
            // either scaled twice or set twice to the same rotation of radar.
            while (loop-- > 0) {
                if (link + link >= 3) {
                    hub = (hub + radar) * 847;
                } else {
                    hub = Integer.rotateRight(radar, seed & 0x1f);
                }
            }
            // Parsed as radar ^ (hub * candidate + rotateRight(radar, hub & 0x1f)).
            int pivot = radar ^ hub * candidate + Integer.rotateRight(radar, hub & 0x1f);
            // link - link is 0, so this adds 0 ^ (seed * hub), that is seed * hub, to link.
            link += link - link ^ seed * hub;
            radar = pivot + (Integer.rotateLeft(link, candidate & 0x1f) + (seed + pivot) * 875);
            // The compared value mixes hub, link and radar after they absorbed this candidate, so
            // a hit depends on all earlier entries too.
            if ((Integer.rotateLeft(hub, 19) + link ^ radar) == query) {
                matchIndex = i;
            }
        }
        return matchIndex;
    }

    /**
     * Produces one printable character per input character, reading the first 64 characters from
     * last to first, so for "abc" it processes c, b, a. state and color carry between characters,
     * so each output char depends on all characters processed before it.
     */
    public String scrambleReverse(String input) {
        int state = seed;
        int color = Integer.reverseBytes(state) ^ 0x31c33d46;

        if (input == null) {
            input = "";
        }

        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // limit - 1 - index walks back from the last kept character; a 70-character input
            // starts at index 63, not 69.
            char ch = input.charAt(limit - 1 - index);
            // Parsed as state ^ (state + ch).
            int alignment = state ^ state + ch;
            int mixed;
            // Compares a seed-dependent rotation of color with alignment to choose between two
            // ways of forming mixed.
            if (Integer.rotateRight(color, seed & 0x1f) == alignment) {
                mixed = alignment ^ color + ch;
            } else {
                mixed = alignment - (alignment ^ color);
            }
            // The unsigned shift applies to the whole sum, since >>> binds looser than + and *;
            // when seed & 0x1f is 0 the sum passes unshifted.
            state = (Integer.highestOneBit(ch) ^ mixed) + (color + mixed) * 419 >>> (seed & 0x1f);
            Integer.reverse(ch);
            Integer.rotateLeft(state, state & 0x1f);
            for (int round = 0; round < 3; round++) {
            }
            color = state + ch;
            // Masking to six bits and adding 32 keeps each output char in 32 to 95, the printable
            // ASCII run from space to underscore; the result length equals limit.
            builder.append((char) (((Integer.rotateLeft(834878790, 29) - color ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scans up to 32 entries, evolving cache, harmony and energy once per entry, and keeps the
     * last index whose derived value equals query; -1 means none matched or data was null or
     * empty.
     */
    public int findHashIndex(int[] data, int query) {
        int harmony = seed ^ query;
        int rhythm = Integer.bitCount(harmony);
        int cache = 834879371;
        int energy = rhythm ^ 0x31c33f8b;
        int length = data == null ? 0 : Math.min(data.length, 32);
        int matchIndex = -1;
        for (int i = 0; i < length; i++) {
            int candidate = data[i];
            // Parsed as (cache & 0x2a2) ^ cache, which equals cache & ~0x2a2.
            int masked = cache & 0x2a2 ^ (cache | cache);
            cache = masked + (((masked | masked) ^ masked & 0xdb) - (seed + masked));
            harmony = (energy ^ masked) + (energy >> (harmony & 0x1f));
            // On iteration 0 the xor adds harmony * 0, so only the second pass changes energy,
            // while harmony is recomputed on both.
            for (int iteration = 0; iteration < 2; iteration++) {
                harmony = cache >>> (energy & 0x1f);
                energy ^= harmony * iteration;
            }
            Integer.reverseBytes(seed);
            Integer.bitCount(harmony);
            // harmony is fixed here and (harmony | harmony) ^ (harmony & 0x2a0) equals harmony &
            // ~0x2a0, so the loop adds that value to energy four times.
            for (int step = 0; step < 4; step++) {
                energy += (harmony | harmony) ^ harmony & 0x2a0;
            }
            if ((Integer.rotateLeft(cache, 27) - energy ^ harmony) == query) {
                matchIndex = i;
            }
        }
        return matchIndex;
    }

    /**
     * Hashes one int with seed through a two-pass branch on shuffle and membrane, a four-way
     * switch and a final xor of two combined words.
     */
    public int mixSingleInt(int value) {
        int shift = seed ^ value;
        int spread = Integer.bitCount(shift);
        int shuffle = 834879169;
        int membrane = spread ^ 0x31c33ec1;
        int pathway = shift ^ 0xd3cb00e6;

        for (int index = 0; index < 2; index++) {
            // If the first pass takes the membrane branch, shuffle is unchanged, so the second
            // pass takes it too; only the shuffle branch can switch the outcome of the next pass.
            if (pathway - seed > shuffle) {
                membrane -= (shuffle ^ pathway) + shuffle * pathway;
            } else {
                shuffle -= (pathway + pathway) * 897;
            }
        }

        int mixed = pathway + (((shuffle | membrane) ^ shuffle & 0xcb) - ((shuffle | shuffle) ^ shuffle & 0x174));

        // The value is masked with 3, so one of cases 0 to 3 runs, chosen from the low bits of
        // (mixed | membrane) ^ (mixed & 0x3a4).
        switch (((mixed | membrane) ^ mixed & 0x3a4) & 3) {
            case 0: {
                membrane = mixed * value;
                int delta = (seed | mixed) ^ mixed & 0x1fb;
                membrane -= delta;
                break;
            }
            case 1:
                membrane ^= (mixed + mixed) * 605;
                break;
            case 2:
                shuffle = Integer.reverseBytes(value) ^ mixed ^ Integer.rotateRight(membrane, value & 0x1f);
                break;
            case 3: {
                int delta = (Integer.highestOneBit(membrane) ^ mixed) + (shuffle - mixed);
                membrane -= delta;
                break;
            }
            default:
                shuffle += membrane * value ^ (Integer.reverse(mixed) ^ membrane);
                break;
        }

        // left and right both fold in membrane and shuffle after the switch, so whichever case ran
        // affects the returned value.
        int left = mixed ^ (Integer.reverseBytes(membrane) ^ shuffle ^ mixed * membrane);
        int right = membrane + (Integer.rotateLeft(membrane, value & 0x1f) ^ (membrane ^ shuffle));
        return Integer.rotateLeft(shuffle, 11) ^ left ^ right;
    }

    /**
     * Like scrambleReverse, emits one char in 32 to 95 per character of the first 64, read last to
     * first, but runs a four-pass loop on texture and current before absorbing each character.
     */
    public String scrambleText(String input) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int current = 834879441;
        int texture = reversedBytes ^ 0x31c33fd1;

        if (input == null) {
            input = "";
        }

        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            int step = 4;
            int base;
            // The do-while runs four times with step 4, 3, 2, 1, and step scales the texture
            // update whenever that branch is taken.
            do {
                base = seed;
                // texture * base may overflow; the signed result compared with 23 picks the
                // branch.
                if (texture * base < 23) {
                    current -= (texture | base) ^ texture & 0x218 ^ (current + base) * 291;
                } else {
                    texture -= (state + step) * 793;
                }
            } while (--step > 0);
            state += (current | base) ^ current & 0x208;
            // ch enters here and in the next line, so texture and current both carry the character
            // into later steps.
            texture = state * state + (current ^ ch);
            current -= (ch + state) * 453 ^ (state ^ state);
            builder.append((char) (((Integer.rotateLeft(current, 24) - texture ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Folds the first 64 characters, in order, into tone, pivot and flux, starting from salt ^
     * seed, and returns one int; a null or empty source yields a value that depends only on salt
     * and seed.
     */
    public int hashStringSeeded(String source, int salt) {
        int tone = salt ^ seed;
        int count = Integer.bitCount(tone);
        int pivot = 834879398;
        int flux = count ^ 0x31c33fa6;

        if (source == null) {
            source = "";
        }

        int limit = Math.min(source.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(i);
            int blend = tone ^ (pivot ^ ch) - (tone ^ pivot);
            int sum = pivot + flux;
            // sum * 495 wraps on overflow, so the branch depends on the low 32 bits of the product
            // rather than on the sign of sum alone.
            if (sum * 495 <= 1) {
                flux += sum + Integer.rotateRight(flux, flux & 0x1f);
            } else {
                // This branch replaces the blend computed above, so in that case ch reaches tone
                // only through the flux - ch term below.
                blend = Integer.reverse(1) ^ flux;
            }
            tone = blend ^ (pivot + flux) * 905 + (flux - ch);
            flux ^= pivot - flux;
            // Two rounds mix tone with flux; flux stays fixed inside the loop.
            for (int round = 0; round < 2; round++) {
                int step = tone + flux * tone;
                tone = step - ((flux + flux) * 969 - (Integer.lowestOneBit(flux) ^ step));
            }
            // tone - tone is 0, so pivot becomes the negated rotation of flux and the old pivot is
            // dropped.
            pivot = tone - tone - Integer.rotateRight(flux, flux & 0x1f);
        }

        // Returns (rotateLeft(pivot, 18) - flux) ^ tone.
        return Integer.rotateLeft(pivot, 18) - flux ^ tone;
    }

    /**
     * Assigns each of the first 32 values to one of six slots from a running hash and stores value
     * ^ mask, using the mask in force after that step, under the slot in a TreeMap. Keys come out
     * sorted from 0 to 5, only slots that received a value exist, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int time = 834879399;
        int mask = reversed ^ 0x31c33fa7;

        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int current = values[i];
            int order = mask + ((mask | current) ^ mask & 0xe6);
            int base = seed;
            int variance = time ^ state + base;
            state += (variance | base) ^ variance & 0x2df;
            // The rotated state masked with 3 gives 0 to 3, and the nested ifs map 0, 1, 2 and 3
            // to four different updates.
            int mode = Integer.rotateRight(state, base & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode == 2) {
                        order += (seed ^ state) - (variance - order);
                    } else {
                        state = Integer.rotateLeft(state, order & 0x1f) + (state + order);
                    }
                } else {
                    state = seed * order + state * state;
                }
            } else {
                variance = order + order;
            }
            time = variance - (order * state - (variance >> (state & 0x1f)));
            mask = seed ^ time;
            // Clearing the sign bit before % 6 keeps slot in 0 to 5; for a hash of -7 the masked
            // value is 2147483641, and 2147483641 % 6 is 1, whereas -7 % 6 would be -1.
            int slot = ((Integer.rotateLeft(time, 3) - mask ^ state) & 0x7fffffff) % 6;
            List<Integer> bucket = buckets.get(slot);
            // A slot's list is created on the first value that lands in it.
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(slot, bucket);
            }
            // The stored value is xored with the current mask, so reading back the input needs
            // that same mask.
            bucket.add(Integer.valueOf(current ^ mask));
        }
        return buckets;
    }

    /**
     * Returns one byte per input byte, up to 32, mixing salt ^ seed with each byte so that output
     * bytes depend on every earlier byte.
     */
    public byte[] xorMixBytes(byte[] raw, int salt) {
        int state = salt ^ seed;
        int count = Integer.bitCount(state);
        int noise = 834879648;
        int cycle = count ^ 0x31c340a0;

        int length = raw == null ? 0 : Math.min(raw.length, 32);
        byte[] output = new byte[length];
        for (int i = 0; i < length; i++) {
            byte current = raw[i];
            // current is a signed byte, but & 0x1f yields 0 to 31 for negative values too, e.g.
            // (byte) -1 gives 31.
            noise = (state >>> (current & 0x1f)) - (current + state) ^ (cycle ^ noise ^ noise);
            cycle = seed ^ state;
            Integer.rotateLeft(noise, cycle & 0x1f);
            Integer.rotateLeft(cycle, noise & 0x1f);
            // Four rounds fold state with its bit reversal and with noise.
            for (int round = 0; round < 4; round++) {
                state = (Integer.reverse(state) ^ state) - (state ^ noise);
            }
            state ^= (seed | state) ^ state & 0x396;
            // The cast keeps only the low eight bits of the mixed int.
            output[i] = (byte) (Integer.rotateLeft(noise, 2) + cycle ^ state);
        }
        return output;
    }

    /**
     * Reduces up to 32 longs to one long: each element is folded to an int and drives time, clock
     * and state, and the result packs a mix of the three in the high half and time in the low
     * half.
     */
    public long hashLongArray(long[] data) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int time = 834879105;
        int clock = reversedBytes ^ 0x31c33e81;

        int length = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < length; i++) {
            long sample = data[i];
            // Xors the high 32 bits into the low 32 bits; 0x0000000100000002L folds to 1 ^ 2 = 3.
            int pulse = (int) (sample ^ sample >>> 32);
            int echo = Integer.rotateLeft(state, time & 0x1f);
            int shift = state & 0x1f;
            int phase = clock + (echo + Integer.rotateRight(time, shift));
            time -= state + phase;
            clock = (phase ^ time << shift) + (time - pulse - (state >>> shift));
            // Signed comparison after the xor; the else branch triples time.
            if ((time ^ state) > 28) {
                state += (seed | clock) ^ clock & 0x20b;
                clock -= Integer.rotateLeft(clock, state & 0x1f) - ((pulse | clock) ^ clock & 0x2c7);
            } else {
                time += time + time;
            }
        }
        // Parsed as ((long) x << 32) ^ (time & 0xffffffffL); the mask stops time's sign extension
        // from overwriting the high half.
        return (long) (Integer.rotateLeft(time, 24) - clock ^ state) << 32 ^ time & 0xffffffffL;
    }

    /**
     * Builds one 64-bit element per input value and returns running xors, so prefixes[i] is the
     * xor of elements 0 through i and prefixes[i] ^ prefixes[i - 1] recovers element i.
     */
    public long[] prefixXorLongs(int[] data) {
        int state = seed;
        int reference = 0x31c33f15 ^ Integer.bitCount(state);
        int length = data == null ? 0 : Math.min(data.length, 32);
        long[] prefixes = new long[length];
        long accum = 0L;

        for (int i = 0; i < length; i++) {
            int value = data[i];
            int base = ((state | reference) ^ state & 0x389) - (state - value);
            int mixed = state - (Integer.bitCount(reference) ^ state ^ base << (state & 0x1f));
            int next;
            // Parsed as ((base | value) ^ (base & 0x1b8)) == mixed; reference changes only on
            // equality.
            if (((base | value) ^ base & 0x1b8) == mixed) {
                // mixed - mixed is 0, so reference becomes reference * mixed.
                reference = reference * mixed - (mixed - mixed);
                next = mixed - (base + mixed);
            } else {
                next = mixed + Integer.rotateRight(mixed, seed & 0x1f);
            }
            state = next - (base ^ reference);
            int element = base - (base - base + (seed + base) * 95) + ((value | state) ^ state & 0xd);
            // Packs element in the low 32 bits, masked to avoid sign extension, and a second mix
            // in the high 32 bits, then xors the pair into the running value.
            accum ^= element & 0xffffffffL ^ (long) (Integer.rotateLeft(element, 12) - reference ^ state) << 32;
            prefixes[i] = accum;
        }
        return prefixes;
    }

    /**
     * Returns one long signature per step, with limit clamped to 0 through 64, so a negative limit
     * gives an empty list and 100 gives 64 entries. limit also seeds pulse, so the list for one
     * limit is generally not a prefix of the list for another.
     */
    public List<Long> hashSequence(int limit) {
        int pulse = seed ^ limit;
        int spread = Integer.bitCount(pulse);
        int firmness = 834879173;
        int density = spread ^ 0x31c33ec5;

        List<Long> signatures = new ArrayList<>();
        int iterations = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < iterations; i++) {
            int damping = density - (Integer.bitCount(pulse) ^ density);
            firmness -= ((pulse | damping) ^ pulse & 0x240) - (pulse + damping);
            int impact = 1;
            // impulse starts at 1, so the body runs once before next reaches 0 and the loop
            // breaks.
            while (true) {
                int next = impact - 1;
                if (impact <= 0) {
                    break;
                }
                pulse = pulse * firmness - (seed + firmness);
                damping -= (damping + next) * 373;
                impact = next;
            }
            Integer.highestOneBit(i);
            Integer.reverse(seed);
            for (int round = 0; round < 2; round++) {
                firmness += Integer.lowestOneBit(damping) ^ pulse;
            }
            int folded = pulse - (pulse + pulse);
            pulse = folded ^ Integer.rotateLeft(folded, folded & 0x1f);
            density = damping ^ (seed + damping) * 7 + pulse * pulse;
            // High half is rotateLeft(firmness, 18) ^ pulse ^ density; low half is firmness masked
            // to avoid sign extension.
            signatures.add(Long.valueOf((long) (Integer.rotateLeft(firmness, 18) ^ pulse ^ density) << 32 ^ firmness & 0xffffffffL));
        }
        return signatures;
    }

    /**
     * Generates up to 32 mixed ints from seed, one per input position, then orders them with a
     * selection sort, ascending or, with descending set, descending.
     */
    public int[] sortIntArray(int[] raw, boolean descending) {
        int state = seed;
        int charge = Integer.reverseBytes(state) ^ 0x31c34009;

        int length = raw == null ? 0 : Math.min(raw.length, 32);
        int[] output = new int[length];
        for (int i = 0; i < length; i++) {
            int value = raw[i];
            for (int round = 0; round < 2; round++) {
                charge = Integer.rotateLeft(charge, charge & 0x1f) + (charge + 834879497);
            }
            int mixed = charge + ((seed + state) * 933 - (Integer.highestOneBit(state) ^ 0x31c34009));
            charge = mixed - seed * mixed;
            output[i] = Integer.rotateLeft(834879497, 24) - charge ^ state;
        }

        // Selection sort: for each i, find the index of the smallest (or largest) remaining value
        // and swap it into place; with at most 32 values the quadratic cost stays small.
        for (int i = 0; i < output.length; i++) {
            int pick = i;
            for (int j = i + 1; j < output.length; j++) {
                // The strict comparison leaves pick on the first of equal values, so ties cause no
                // extra moves.
                boolean swapNeeded = descending ? output[j] > output[pick] : output[j] < output[pick];
                if (swapNeeded) {
                    pick = j;
                }
            }
            int tmp = output[i];
            output[i] = output[pick];
            output[pick] = tmp;
        }
        return output;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks, ending a chunk after any character
     * whose running hash has a clear low bit. Joining the returned chunks gives those characters
     * back in order, no chunk is empty, and a null or empty string gives an empty array.
     */
    public String[] splitByHash(String raw) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int stability = 834879114;
        int energy = reversedBytes ^ 0x31c33e8a;

        if (raw == null) {
            raw = "";
        }

        int length = Math.min(raw.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = raw.charAt(i);
            energy += Integer.rotateLeft(stability, seed & 0x1f);
            for (int risk = 0; risk < 3; risk++) {
                // Three passes per character; the test on stability - energy may change between
                // passes because the else branch changes energy.
                if (stability - energy >= 18) {
                    state ^= energy - state ^ stability - ch;
                } else {
                    energy -= (seed + state) * 883;
                }
            }
            int base = seed;
            stability -= (energy + stability) * 125 - (stability ^ base);
            state += (state | base) ^ state & 0x132;
            // append returns the same builder, so this just extends the open chunk.
            current = current.append(ch);
            // The parity of the mix decides the cut: low bit 0 closes the chunk after ch, low bit
            // 1 keeps it open.
            if (((Integer.rotateLeft(stability, 14) + energy ^ state) & 1) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes trailing characters that did not end on a cut.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Hashes one int with seed through byte reversal, a branch on echo and a final combination of
     * amplitude, echo and seed.
     */
    public int mixWithHelper(int value) {
        int reversedBytes = Integer.reverseBytes(seed ^ value);
        int amplitude = 834878742;
        int echo = reversedBytes ^ 0x31c33d16;
        int shift = echo & 0x1f;
        int lift = (834878742 >>> shift) + (834878742 - value);

        int mixed;
        if (echo - echo == 20) {
            mixed = Integer.rotateRight(lift, value & 0x1f) ^ lift;
            int spreadShift = mixed & 0x1f;
            amplitude = 834878742 - ((834878742 << spreadShift) + (echo >>> spreadShift));
        } else {
            mixed = echo * echo + (Integer.lowestOneBit(echo) ^ 0x31c33d16);
        }

        int[] harmonics = {
                Integer.rotateLeft(echo, shift),
                (mixed + echo) * 627,
                echo - mixed,
                seed + amplitude
        };
        for (int index = 0; index < 4; index++) {
            int harmonic = harmonics[index];
        }
        // 2 * amplitude - (amplitude - seed) simplifies to amplitude + seed, with wraparound.
        int finalAccum = amplitude + amplitude - (amplitude - seed);
        // Parsed as ((amplitude | echo) ^ (amplitude & 0x14e)) ^ rotateLeft(amplitude, 19) ^
        // finalAccum.
        return (amplitude | echo) ^ amplitude & 0x14e ^ Integer.rotateLeft(amplitude, 19) ^ finalAccum;
    }

    /**
     * Reduces up to 32 longs, each folded to an int, into core, pulse and glue, and packs them
     * into one long with core in the low half.
     */
    public long hashLongArrayAlt(long[] words) {
        int pulse = seed;
        int reversed = Integer.reverse(pulse);
        int core = 834879302;
        int glue = reversed ^ 0x31c33f46;

        int length = words == null ? 0 : Math.min(words.length, 32);
        for (int i = 0; i < length; i++) {
            long entry = words[i];
            int fragment = (int) (entry ^ entry >>> 32);
            glue += seed + core;
            for (int guard = 0; guard < 2; guard++) {
                // On guard 0 the product is 0, so the first pass takes the xor branch only when
                // pulse is 0.
                if (glue * guard == pulse) {
                    glue ^= (seed + core) * 663;
                } else {
                    pulse -= glue + core;
                }
            }
            core ^= (Integer.bitCount(glue) ^ pulse) - fragment * core;
            // Shifts core right by its own low five bits before xoring it into pulse.
            pulse ^= core >>> (core & 0x1f);
        }

        return (long) (Integer.rotateLeft(core, 12) ^ pulse ^ glue) << 32 ^ core & 0xffffffffL;
    }

    /**
     * Walks up to 32 words from the last to the first, rebuilding a four-entry noise array for
     * each and folding it into pivot and drift; the high half of the result mixes pivot and drift.
     */
    public long hashLongArrayMixed(long[] words) {
        int pivot = seed;
        int drift = Integer.bitCount(pivot) ^ 0x31c33f24;

        int length = words == null ? 0 : Math.min(words.length, 32);
        for (int i = 0; i < length; i++) {
            // length - 1 - i visits indices in reverse; a 40-element array starts at index 31,
            // since only the first 32 are kept.
            long current = words[length - 1 - i];
            int[] noise = new int[4];
            noise[0] = 0;
            int amplifier = pivot + pivot;
            noise[1] = 0x31c33f24 ^ amplifier;
            noise[2] = Integer.lowestOneBit(amplifier) ^ drift;
            noise[3] = Integer.rotateRight(834879268, amplifier & 0x1f);

            // Folds all four noise words into amplifier in index order.
            for (int n : noise) {
                amplifier ^= (n + 834879268) * 191 + (834879268 - drift);
            }

            int base = seed;
            int fold = (amplifier ^ drift - base - (0x31c33f24 ^ drift)) - (drift + 834879268) * 393;
            drift -= (drift ^ base) + (834879268 + base);
            // The arithmetic shift keeps the sign, so any negative drift takes the rotation
            // branch.
            if (drift >> 4 < 834879268) {
                fold = Integer.rotateRight(fold, fold & 0x1f);
            } else {
                drift += base * 834879268;
            }
            pivot = fold + (Integer.highestOneBit(seed) ^ 0x31c33f24);
        }
        return (long) (Integer.rotateLeft(834879268, 2) ^ pivot ^ drift) << 32 ^ 834879268 & 0xffffffffL;
    }

    /**
     * Counts the first 64 characters, read last to first, into 11 buckets; each character adds 1
     * to 4 to one bucket, so for n characters the total over all buckets lies between n and 4n.
     */
    public int[] histogramText(String source) {
        int state = seed;
        int mirror = Integer.reverse(state) ^ 0x31c33eb8;

        if (source == null) {
            source = "";
        }
        int window = Math.min(source.length(), 64);
        int[] buckets = new int[11];

        for (int i = 0; i < window; i++) {
            char ch = source.charAt(window - 1 - i);
            Integer.highestOneBit(seed);
            for (int cycle = 0; cycle < 4; cycle++) {
                // Four rounds xor mirror with its own bit reversal and a fixed word.
                mirror = mirror ^ Integer.reverse(mirror) ^ 0x63867d70;
            }
            // Arithmetic right shift by the character's low five bits, so a negative state stays
            // negative.
            state >>= ch & 0x1f;
            int spread = (834879160 << (state & 0x1f)) - (state - seed);
            mirror = spread ^ (0x31c33eb8 ^ spread);
            // Clearing the sign bit keeps the index in 0 to 10, and the weight (mirror & 3) + 1 is
            // 1 to 4.
            buckets[((Integer.rotateLeft(834879160, 5) ^ state ^ mirror) & 0x7fffffff) % 11] += (mirror & 3) + 1;
        }
        return buckets;
    }

    /**
     * Runs one mixing round per character position of the first 64 and returns an int from vector,
     * impulse and tone, starting from salt ^ seed.
     */
    public int hashStringMixed(String source, int salt) {
        int tone = salt ^ seed;
        int count = Integer.bitCount(tone);
        int vector = 834879411;
        int impulse = count ^ 0x31c33fb3;
        if (source == null) {
            source = "";
        }
        int extent = Math.min(source.length(), 64);
        for (int i = 0; i < extent; i++) {
            source.charAt(extent - 1 - i);
            for (int stress = 0; stress < 3; stress++) {
                // Parsed as (impulse & 0x2fb) ^ impulse, which equals impulse & ~0x2fb.
                impulse = impulse & 0x2fb ^ (impulse | impulse);
            }
            // Parsed as tone ^ ((vector - tone) - ((impulse & 0x13f) ^ (seed | impulse))).
            int drift = tone ^ vector - tone - (impulse & 0x13f ^ (seed | impulse));
            impulse = drift + drift;
            vector += impulse ^ vector;
            tone = drift - (impulse + vector ^ drift - vector);
        }
        return Integer.rotateLeft(vector, 7) + impulse ^ tone;
    }

    /**
     * Maps up to 32 values to mixed ints, carrying state, harmony and echo between elements.
     */
    public int[] mixIntArrayAlt(int[] values) {
        int state = seed;
        int count = Integer.bitCount(state);
        int harmony = 834879720;
        int echo = count ^ 0x31c340e8;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] processed = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int loop = 1;
            // Runs once, resetting echo from state, seed and harmony.
            while (loop-- > 0) {
                echo = state * state ^ seed + harmony;
            }
            int zero = state ^ state;
            int blend = (harmony ^ (state ^ value)) + value + zero;
            // blend ^ blend is 0, so harmony becomes blend ^ (Integer.reverse(blend) ^ echo).
            harmony = blend ^ (blend ^ blend) + (Integer.reverse(blend) ^ echo);
            // Masking the sum with 3 selects one of cases 0 to 3.
            switch (harmony + echo & 3) {
                case 0:
                    echo ^= Integer.rotateRight(harmony, value & 0x1f);
                    break;
                case 1:
                    harmony += Integer.highestOneBit(echo) ^ harmony;
                    break;
                case 2:
                    harmony ^= (seed + state) * 515 ^ zero;
                    break;
                case 3:
                    echo += Integer.rotateRight(harmony, value & 0x1f) ^ seed + harmony;
                    break;
                default:
                    echo *= state;
                    break;
            }
            int mixed = state - (echo - value ^ ((echo | harmony) ^ echo & 0xd4));
            state = mixed + Integer.rotateLeft(harmony, mixed & 0x1f);
            processed[i] = Integer.rotateLeft(harmony, 30) - echo ^ state;
        }
        return processed;
    }

    /**
     * Runs one round per word of up to 32, updating pulse, state and glue, and packs a mix in the
     * high half with pulse in the low half.
     */
    public long hashLongArrayFold(long[] words) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int pulse = 834879618;
        int glue = reversedBytes ^ 0x31c34082;

        int length = words == null ? 0 : Math.min(words.length, 32);
        for (int i = 0; i < length; i++) {
            long entry = words[i];
            pulse -= seed * pulse + (glue + state);
            int rotated = Integer.rotateLeft(glue, state & 0x1f);
            int shift = glue & 0x1f;
            state = (state ^ rotated - Integer.rotateRight(glue, shift)) - Integer.rotateLeft(pulse, shift);
            for (int round = 0; round < 2; round++) {
                // pulse + pulse is even, so it can equal round only when round is 0; on round 1
                // the first branch is taken.
                if (pulse + pulse != round) {
                    state += state + pulse;
                } else {
                    pulse -= ((glue | state) ^ glue & 0x3ca) + (state >> (round & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(pulse, 16) + glue ^ state) << 32 ^ pulse & 0xffffffffL;
    }

    /**
     * Returns one byte per input byte, up to 32, from a state seeded by key ^ seed; the same key,
     * seed and data give the same bytes.
     */
    public byte[] mixBytesKeyed(byte[] data, int key) {
        int tone = key ^ seed;
        int reversed = Integer.reverse(tone);
        int pivot = 834878899;
        int flux = reversed ^ 0x31c33db3;

        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] output = new byte[length];
        for (int i = 0; i < length; i++) {
            byte current = data[i];
            flux = Integer.reverse(flux) ^ tone - ((tone | tone) ^ tone & 0x197);
            int low = Integer.lowestOneBit(flux) ^ pivot;
            int base = seed;
            pivot = flux - base;
            tone = low ^ base;
            int step = 3;
            // Three passes with step 3, 2, 1; pivot + pivot may wrap before it is compared with
            // flux.
            do {
                if (pivot + pivot < flux) {
                    pivot ^= tone >> (seed & 0x1f);
                } else {
                    pivot += Integer.bitCount(step) ^ tone ^ (Integer.reverse(flux) ^ tone);
                }
            } while (--step > 0);
            output[i] = (byte) (Integer.rotateLeft(pivot, 29) + flux ^ tone);
        }
        return output;
    }

    /**
     * Like prefixXorLongs but accumulates by long addition, so prefixes[i] - prefixes[i - 1]
     * recovers the element added at i; the sum wraps on overflow.
     */
    public long[] prefixSumLongs(int[] data) {
        int state = seed;
        int reference = 0x31c33fa5 ^ Integer.bitCount(state);
        int length = data == null ? 0 : Math.min(data.length, 32);
        long[] prefixes = new long[length];
        long accum = 0L;
        for (int i = 0; i < length; i++) {
            int[] taps = new int[3];
            int value = data[i];
            int mixed = reference * reference;
            taps[0] = Integer.rotateRight(reference, seed & 0x1f);
            taps[1] = reference + state;
            taps[2] = state >>> (value & 0x1f);
            // Each tap supplies a shift distance for mixed, taken from its low five bits.
            for (int tap = 0; tap < 3; tap++) {
                mixed ^= seed + state - (mixed >> (taps[tap] & 0x1f));
            }
            int base = state + Integer.rotateLeft(reference, reference & 0x1f);
            state = base + ((base + mixed) * 839 + (Integer.reverseBytes(reference) ^ base));
            // Each element has mixed in the low 32 bits, masked to stop sign extension, xored with
            // a second mix shifted into the high half.
            accum += mixed & 0xffffffffL ^ (long) (Integer.rotateLeft(mixed, 30) - reference ^ state) << 32;
            prefixes[i] = accum;
        }
        return prefixes;
    }

    /**
     * Hashes up to 16 rows by 16 columns in row-major order into one long; null rows are skipped,
     * rows may differ in length, and only the kept cells feed the mix.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int pivot = 834878755;
        int drift = reversedBytes ^ 0x31c33d23;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int rowIdx = 0; rowIdx < rows; rowIdx++) {
            int[] row = matrix[rowIdx];
            // A null row leaves all state as if the row were absent.
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int colIdx = 0; colIdx < cols; colIdx++) {
                int cell = matrix[rowIdx][colIdx];
                int base = state - ((state | drift) ^ state & 0x3cf);
                int tripled = drift + (drift + drift);
                int mixed = tripled + (tripled - base - (seed + tripled));
                // (base + base) * 675 may overflow, and the signed result compared with pivot
                // picks the branch.
                if ((base + base) * 675 > pivot) {
                    mixed ^= pivot - pivot - (pivot >> (cell & 0x1f));
                    pivot -= mixed - base;
                } else {
                    base += (base + mixed) * 147;
                }
                state = base - (mixed - pivot);
                drift = state + state;
            }
        }
        // High half mixes pivot, drift and state; low half is pivot masked to avoid sign
        // extension.
        return (long) (Integer.rotateLeft(pivot, 21) + drift ^ state) << 32 ^ pivot & 0xffffffffL;
    }

    /**
     * Same counting scheme as histogramText with eight buckets and a different mix, reading
     * characters last to first.
     */
    public int[] histogramText8(String source) {
        int state = seed;
        int count = Integer.bitCount(state);
        int phase = 834879056;
        int mirror = count ^ 0x31c33e50;
        if (source == null) {
            source = "";
        }
        int window = Math.min(source.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < window; i++) {
            char ch = source.charAt(window - 1 - i);
            state ^= seed + phase ^ Integer.rotateLeft(phase, phase & 0x1f);
            int shift = ch & 0x1f;
            int charge = mirror + (Integer.rotateLeft(state, shift) ^ Integer.rotateRight(phase, mirror & 0x1f));
            phase -= seed * charge - (phase ^ state);
            int loop = 2;
            while (loop-- > 0) {
                // Compares with wraparound: true when charge is non-negative and the sum does not
                // overflow, or when a negative charge makes the sum wrap past the minimum.
                if (state + charge >= state) {
                    state = (state & 0x289 ^ (state | charge)) + (charge - ch);
                } else {
                    charge += charge << (seed & 0x1f);
                }
            }
            mirror = charge ^ Integer.rotateRight(phase, shift) + ((seed | state) ^ state & 0x2e1);
            // The sign-cleared value % 8 keeps the index in 0 to 7, and the weight is 1 to 4.
            buckets[((Integer.rotateLeft(phase, 18) - mirror ^ state) & 0x7fffffff) % 8] += (mirror & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes up to 32 values, carrying state, pulse and echo, then selection-sorts the mixed
     * results, ascending unless descending is set.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int pulse = 834879711;
        int echo = reversedBytes ^ 0x31c340df;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int mixed = echo - (pulse + pulse) * 91;
            int loop = 1;
            // Runs once.
            while (loop-- > 0) {
                if (Integer.rotateRight(mixed, state & 0x1f) <= state) {
                    mixed ^= (state ^ pulse) - (pulse ^ value);
                } else {
                    mixed -= state - seed;
                }
            }
            Integer.lowestOneBit(state);
            int shift = mixed & 0x1f;
            int folded = (mixed >> shift) - value * pulse;
            state = folded + seed * folded;
            // pulse - state != state holds unless pulse equals 2 * state modulo 2^32; only in that
            // case does pulse change.
            if (pulse - state != state) {
                int blend = (Integer.lowestOneBit(state) ^ mixed) + (Integer.highestOneBit(mixed) ^ mixed) ^ state;
                state = Integer.rotateRight(pulse, shift) ^ blend;
            } else {
                pulse += mixed + mixed;
            }
            echo = mixed - (pulse + mixed) * 859;
            result[i] = Integer.rotateLeft(pulse, 12) - echo ^ state;
        }

        // Same selection sort as in sortIntArray.
        for (int i = 0; i < result.length; i++) {
            int pick = i;
            for (int j = i + 1; j < result.length; j++) {
                boolean swapNeeded = descending ? result[j] > result[pick] : result[j] < result[pick];
                if (swapNeeded) {
                    pick = j;
                }
            }
            int tmp = result[i];
            result[i] = result[pick];
            result[pick] = tmp;
        }
        return result;
    }

    /**
     * Hashes up to 16 by 16 cells, rows top to bottom but each row right to left, into one long;
     * null rows are skipped.
     */
    public long hashMatrixReverse(int[][] matrix) {
        int state = seed;
        int count = Integer.bitCount(state);
        int pivot = 834879316;
        int drift = count ^ 0x31c33f54;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int rowIdx = 0; rowIdx < rows; rowIdx++) {
            int[] row = matrix[rowIdx];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int colIdx = 0; colIdx < cols; colIdx++) {
                // cols - 1 - colIdx reads the row backwards; a 20-column row starts at column 15.
                int cell = matrix[rowIdx][cols - 1 - colIdx];
                drift = drift + ((Integer.lowestOneBit(state) ^ drift) + Integer.rotateRight(state, drift & 0x1f)) + (state + pivot) * 483;
                int base = seed;
                int mixed = state - (((state | drift) ^ state & 0x3b7) - ((pivot | base) ^ pivot & 0xa2));
                // Takes the first branch only when the cell equals mixed - pivot.
                if (mixed - pivot == cell) {
                    state = mixed - ((Integer.lowestOneBit(cell) ^ pivot) + (pivot - mixed));
                    pivot ^= (pivot ^ pivot) + (Integer.reverseBytes(pivot) ^ drift);
                } else {
                    state = mixed - ((mixed ^ base) + (pivot ^ base));
                }
            }
        }
        return (long) (Integer.rotateLeft(pivot, 9) - drift ^ state) << 32 ^ pivot & 0xffffffffL;
    }

    /**
     * Same gcd layout as mixIntPair with a different mix: pulse, charge and mixed feed a gcd over
     * the offset magnitudes.
     */
    public long mixIntPairAlt(int first, int second) {
        int state = first ^ second ^ seed;
        int count = Integer.bitCount(state);
        int pulse = 834879568;
        int charge = count ^ 0x31c34050;
        int loop = 4;
        // Four rounds; each subtracts a seed-dependent unsigned shift of charge from charge.
        while (loop-- > 0) {
            pulse += (charge + state) * 453 + (Integer.reverse(state) ^ state);
            charge -= charge >>> (seed & 0x1f);
        }
        for (int round = 0; round < 2; round++) {
            charge = state + seed - Integer.rotateRight(charge, seed & 0x1f);
        }
        int rotated = charge ^ Integer.rotateRight(pulse, charge & 0x1f);
        int mixed = rotated + (state & 0x23a ^ (state | seed));
        int shifted = (pulse << (seed & 0x1f)) - (mixed + seed) * 635;
        int folded = shifted ^ (seed + shifted ^ ((shifted | mixed) ^ shifted & 0x19c));
        // Offsets from 1 to 256 keep both operands positive for the modulo loop.
        long left = Math.abs((long) first) + (folded & 0xff) + 1L;
        long right = Math.abs((long) second) + (pulse & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            long temp = right;
            right = left % right;
            left = temp;
        }
        return left ^ (folded ^ Integer.rotateLeft(pulse, 23) ^ mixed);
    }

    /**
     * Counts the first 64 characters, read last to first, into four buckets with weights 1 to 4
     * taken from radiance.
     */
    public int[] countBuckets4(String input) {
        int state = seed;
        int count = Integer.bitCount(state);
        int flow = 834879379;
        int radiance = count ^ 0x31c33f93;
        if (input == null) {
            input = "";
        }
        int scanLen = Math.min(input.length(), 64);
        int[] buckets = new int[4];
        for (int offset = 0; offset < scanLen; offset++) {
            char value = input.charAt(scanLen - 1 - offset);
            int step = 2;
            // Two passes; each moves flow or radiance depending on a seed-rotated flow.
            do {
                if (Integer.rotateLeft(flow, seed & 0x1f) > radiance) {
                    flow -= radiance >>> (radiance & 0x1f);
                } else {
                    radiance -= flow - seed;
                }
            } while (--step > 0);
            int vortex = flow - (state - flow - (value + state) * 281);
            int mixed = state ^ (Integer.rotateLeft(state, state & 0x1f) ^ (radiance ^ state));
            flow = vortex + (vortex + state ^ ((state | radiance) ^ state & 0x11f)) + (Integer.lowestOneBit(seed) ^ radiance ^ seed + mixed);
            state = mixed - ((flow + radiance) * 191 ^ flow >>> (radiance & 0x1f));
            // The sign bit is cleared before % 4, so the index is 0 to 3.
            buckets[((Integer.rotateLeft(flow, 24) ^ state ^ radiance) & 0x7fffffff) % 4] += (radiance & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one byte per input byte, up to 32, keyed by key ^ seed, with tone, pivot and flux
     * carried between bytes.
     */
    public byte[] mixBytesStep(byte[] data, int key) {
        int tone = key ^ seed;
        int reversed = Integer.reverse(tone);
        int pivot = 834879059;
        int flux = reversed ^ 0x31c33e53;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] output = new byte[length];
        for (int i = 0; i < length; i++) {
            byte current = data[i];
            // current is sign-extended from byte to int before the or.
            int blend = pivot + ((tone | current) ^ tone & 0x212);
            int shifted = tone ^ flux << (flux & 0x1f);
            int step = 3;
            do {
                if (((shifted | blend) ^ shifted & 0x85) == flux) {
                    blend -= Integer.lowestOneBit(blend) ^ shifted;
                } else {
                    flux += (shifted + step) * 249 - (flux ^ step);
                }
            } while (--step > 0);
            tone = shifted ^ ((flux | blend) ^ flux & 0x11c) - ((seed | flux) ^ flux & 0x20);
            pivot = blend + (current * tone ^ blend - tone);
            // Four rounds xor pivot with tone rotated by pivot's own low five bits.
            for (int round = 0; round < 4; round++) {
                pivot ^= Integer.rotateLeft(tone, pivot & 0x1f);
            }
            output[i] = (byte) (Integer.rotateLeft(pivot, 31) ^ tone ^ flux);
        }
        return output;
    }

    /**
     * Like hashSequence, returns min(64, max(0, limit)) signatures, but position counts down from
     * iterations - 1 to 0, so later entries see smaller positions.
     */
    public List<Long> hashSequenceReverse(int limit) {
        int pulse = seed ^ limit;
        int density = Integer.bitCount(pulse) ^ 0x31c33e06;
        List<Long> signatures = new ArrayList<>();
        int iterations = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < iterations; i++) {
            int position = iterations - 1 - i;
            // The shift distance comes from seed's low five bits.
            int damping = pulse - (density << (seed & 0x1f));
            density -= density + 834878982 - ((0x31c33e06 | position) ^ 6);
            for (int round = 0; round < 3; round++) {
                damping -= density - damping + (damping - position);
                density += Integer.rotateLeft(834878982, damping & 0x1f);
            }
            pulse = damping ^ Integer.rotateRight(834878982, position & 0x1f);
            // High half mixes pulse and density; low half comes from a constant masked to 32 bits.
            signatures.add(Long.valueOf((long) (Integer.rotateLeft(834878982, 30) ^ pulse ^ density) << 32 ^ 834878982 & 0xffffffffL));
        }
        return signatures;
    }

    /**
     * Emits one printable char in 32 to 95 per character of the first 64, reading them in order,
     * unlike scrambleReverse and scrambleText.
     */
    public String scrambleForward(String input) {
        int state = seed;
        int count = Integer.bitCount(state);
        int current = 834878750;
        int texture = count ^ 0x31c33d1e;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int base = seed;
            int product = current ^ current * base;
            int mixed = (product ^ product * state) - texture * texture;
            // state * mixed may overflow; its signed value compared with 22 picks the branch, and
            // ch enters the mix in the first one.
            if (state * mixed <= 22) {
                texture += mixed - base;
                mixed ^= ch + state ^ texture + state;
            } else {
                texture -= mixed * texture - (mixed >> (base & 0x1f));
            }
            int step = 3;
            do {
                mixed = mixed - (mixed - seed) ^ Integer.reverseBytes(state);
            } while (--step > 0);
            state += state >> (seed & 0x1f) ^ (Integer.lowestOneBit(mixed) ^ texture);
            current = mixed + (mixed + state);
            // Same output mapping as the other scramblers: six bits plus 32.
            builder.append((char) (((Integer.rotateLeft(current, 24) + texture ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Folds the first 64 characters in order into tone, pivot and flux, recomputing pivot each
     * step and then applying one of four updates chosen by (tone * flux) & 3.
     */
    public int hashStringSwitch(String source, int salt) {
        int tone = salt ^ seed;
        int count = Integer.bitCount(tone);
        int pivot = 834878948;
        int flux = count ^ 0x31c33de4;
        if (source == null) {
            source = "";
        }
        int limit = Math.min(source.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(i);
            flux ^= flux + tone - tone * flux;
            // The character's low five bits set the rotation of tone.
            int shift = ch & 0x1f;
            int rotated = Integer.rotateLeft(tone, shift);
            pivot = rotated + ((tone + flux) * 375 + Integer.rotateLeft(rotated, shift));
            // Multiplication binds tighter than &, so the selector is (tone * flux) & 3, from 0 to
            // 3.
            switch (tone * flux & 3) {
                case 0:
                    tone = tone * ch ^ seed + flux;
                    break;
                case 1:
                    // pivot appears twice in the xor chain and cancels, so pivot becomes
                    // highestOneBit(pivot) ^ reverseBytes(flux) ^ tone.
                    pivot = Integer.highestOneBit(pivot) ^ pivot ^ (Integer.reverseBytes(flux) ^ tone) ^ pivot;
                    break;
                case 2:
                    tone += (Integer.lowestOneBit(ch) ^ pivot) - (Integer.reverse(tone) ^ tone);
                    break;
                case 3:
                    flux = (flux | pivot) ^ pivot & 0x144 ^ seed * tone;
                    break;
                default:
                    flux -= Integer.bitCount(seed) ^ pivot;
                    break;
            }
        }
        return Integer.rotateLeft(pivot, 9) - flux ^ tone;
    }

    /**
     * Like bucketByHash but with 11 slots and values read last to first, so each bucket list holds
     * its values in reverse input order, each stored as value ^ mask.
     */
    public Map<Integer, List<Integer>> bucketByHashReverse(int[] values) {
        int state = seed;
        int count = Integer.bitCount(state);
        int time = 834879556;
        int mask = count ^ 0x31c34044;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int current = values[length - 1 - i];
            int shift = time & 0x1f;
            state = state - (time >>> shift ^ (state ^ state)) - ((time | mask) ^ time & 0x48);
            int base = seed;
            mask -= (mask | base) ^ mask & 0x136;
            // The & 3 keeps the selector in 0 to 3; 3 falls to default.
            switch (((mask | base) ^ mask & 0x25b) & 3) {
                case 0:
                    state = Integer.rotateRight(state, mask & 0x1f) - (state + time) * 339;
                    break;
                case 1:
                    state ^= mask - base;
                    break;
                case 2:
                    time += Integer.rotateLeft(state, base & 0x1f) + (state << shift);
                    break;
                default:
                    mask ^= time - current + (Integer.reverseBytes(base) ^ mask);
                    break;
            }
            // The sign bit is cleared before % 11, so slot lies in 0 to 10.
            int slot = ((Integer.rotateLeft(time, 29) ^ state ^ mask) & 0x7fffffff) % 11;
            List<Integer> bucket = buckets.get(slot);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(slot, bucket);
            }
            bucket.add(Integer.valueOf(current ^ mask));
        }
        return buckets;
    }

    /**
     * Copies each entry into a new LinkedHashMap under prefix + key + a hex suffix from a running
     * hash, keeping the input map's iteration order. Because state and mixed carry across entries,
     * a key's suffix depends on the entries before it, so the same entries in another order give
     * other keys.
     */
    public Map<String, String> tagKeys(Map<String, String> entries, String prefix) {
        int state = seed;
        int mixed = Integer.bitCount(state) ^ 0x31c33e5c;
        Map<String, String> tagged = new LinkedHashMap<>();
        // A null map returns an empty result before any mixing.
        if (entries == null) {
            return tagged;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key into the text null so hashCode can be called.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int base = state ^ Integer.rotateLeft(834879068, 28) - Integer.rotateRight(mixed, hashCode & 0x1f);
            int loop = 4;
            while (loop-- > 0) {
                mixed = mixed + (mixed ^ 0x31c33e5c ^ ((0x31c33e5c | hashCode) ^ 0x20c)) ^ 834879068 - base;
            }
            state = base * 834879068;
            // Shifts left by state's low five bits, dropping the high bits of mixed.
            mixed <<= state & 0x1f;
            // Integer.toHexString writes the int as unsigned lowercase hex without leading zeros,
            // e.g. 255 gives ff and -1 ffffffff, so prefix p, key k and suffix 255 give pkff. If
            // two entries produce the same tagged key, the later put replaces the earlier value.
            tagged.put(prefix + key + Integer.toHexString(Integer.rotateLeft(834879068, 18) - mixed ^ state),
                    String.valueOf(entry.getValue()));
        }
        return tagged;
    }

    /**
     * Makes one weighted bucket update per character position of the first 64, into nine buckets,
     * with weights 1 to 4 from mirror.
     */
    public int[] histogramText9(String source) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int phase = 834878781;
        int mirror = reversedBytes ^ 0x31c33d3d;
        if (source == null) {
            source = "";
        }
        int window = Math.min(source.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < window; i++) {
            source.charAt(window - 1 - i);
            int square = state + phase * phase;
            int loop = 3;
            // The body runs three times with next 2, 1, 0, and next's low bits set the shift of
            // phase.
            while (true) {
                int next = loop - 1;
                if (loop <= 0) {
                    break;
                }
                phase ^= phase + phase;
                mirror -= (square | square) ^ square & 0x1e7 ^ phase >>> (next & 0x1f);
                loop = next;
            }
            // mirror ^ mirror is 0, so state is reset to 0 here.
            state = mirror ^ mirror;
            mirror ^= Integer.lowestOneBit(seed) ^ state;
            Integer.reverseBytes(mirror);
            for (int round = 0; round < 4; round++) {
                int base = seed;
                state = (mirror + base) * 71 - (base ^ phase);
            }
            // The sign-cleared value % 9 gives an index from 0 to 8.
            buckets[((Integer.rotateLeft(phase, 20) ^ state ^ mirror) & 0x7fffffff) % 9] += (mirror & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes up to 32 samples into memory, carrying gradient and dominant, then insertion-sorts
     * memory, ascending or, when reverse is set, descending.
     */
    public int[] sortIntArrayAlt(int[] values, boolean reverse) {
        int reversed = Integer.reverse(seed);
        int gradient = 834878966;
        int dominant = reversed ^ 0x31c33df6;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] memory = new int[length];

        for (int i = 0; i < length; i++) {
            int sample = values[i];
            int base = (seed + gradient) * 651;
            dominant -= Integer.reverseBytes(sample) ^ base ^ base >> (gradient & 0x1f);
            for (int round = 0; round < 2; round++) {
                if ((base ^ gradient) <= round) {
                    gradient = (Integer.reverse(sample) ^ gradient) - Integer.rotateRight(gradient, gradient & 0x1f);
                } else {
                    dominant += (gradient + dominant) * 861 - Integer.rotateLeft(base, base & 0x1f);
                }
            }
            memory[i] = Integer.rotateLeft(gradient, 8) - dominant ^ base;
        }

        // Insertion sort: shifts earlier values that are larger (or, reversed, smaller) one place
        // right and drops current into the gap; strict comparisons keep equal values in their
        // original relative order.
        for (int i = 1; i < memory.length; i++) {
            int current = memory[i];
            int cursor = i - 1;
            // cursor >= 0 is checked first, so memory[-1] is never read.
            while (cursor >= 0 && (reverse ? memory[cursor] < current : memory[cursor] > current)) {
                memory[cursor + 1] = memory[cursor];
                cursor--;
            }
            memory[cursor + 1] = current;
        }
        return memory;
    }

    /**
     * Multiplies each of up to 32 samples by a mixed factor from 1 to 128 and divides by |earth| +
     * 1, where earth evolves from the low 32 bits of each sample.
     */
    public double[] scaleDoubles(double[] samples) {
        int state = seed;
        int count = Integer.bitCount(state);
        int fire = 834879484;
        int earth = count ^ 0x31c33ffc;
        int length = samples == null ? 0 : Math.min(samples.length, 32);
        double[] result = new double[length];
        for (int i = 0; i < length; i++) {
            // Takes the low 32 bits of the IEEE 754 bit pattern; for 1.0 (0x3ff0000000000000L)
            // those bits are 0.
            int life = (int) Double.doubleToLongBits(samples[i]);
            int spirit = state ^ Integer.rotateLeft(fire, life & 0x1f) + earth * earth;
            int rotated = Integer.rotateRight(fire, earth & 0x1f);
            int base = seed;
            fire += spirit * base - (spirit ^ 1);
            // rotated - (rotated - life) equals life with wraparound, so age is life.
            int age = rotated - (rotated - life);
            state = (fire ^ base) - (spirit + age) * 223;
            // state - state is 0, so earth becomes age.
            earth = age - (state - state);
            // The divisor is at least 1, so there is no division by zero; e.g. sample 2.0 with
            // masked mix 3 and earth -1 gives 2.0 * 4.0 / 2.0 = 4.0. NaN and infinite samples
            // propagate under IEEE rules.
            result[i] = samples[i] * (((Integer.rotateLeft(fire, 20) + earth ^ state) & 0x7f) + 1.0) / (Math.abs((double) earth) + 1.0);
        }
        return result;
    }

    /**
     * Hashes one token with seed through a three-pass loop on mix, sync and rhythm, then folds
     * them with pulse.
     */
    public int mixSingleTwo(int token) {
        int mix = seed ^ token;
        int gain = Integer.bitCount(mix) ^ 0x31c34025;
        // gain ^ gain is 0, so pulse is the constant.
        int pulse = 834879525 + (gain ^ gain);
        int rhythm = gain - gain * token;
        int loop = 3;
        int sync;
        // The do-while runs three times, adding pulse + token to mix on each pass.
        do {
            mix += pulse + token;
            sync = pulse ^ mix;
            rhythm -= sync;
        } while (--loop > 0);
        int folded = mix ^ rhythm ^ sync ^ (pulse * pulse ^ Integer.rotateRight(mix, pulse & 0x1f));
        return mix ^ Integer.rotateLeft(pulse, 4) - (folded ^ pulse * folded);
    }

    /**
     * Hashes up to 16 by 16 cells row-major into one long, skipping null rows; energy is
     * recomputed from state and drift at each cell.
     */
    public long hashMatrixChain(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int energy = 834878971;
        int drift = reversed ^ 0x31c33dfb;
        int rowCount = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int offset = 0; offset < rowCount; offset++) {
            int[] row = matrix[offset];
            if (row == null) {
                continue;
            }
            int colCount = Math.min(row.length, 16);
            for (int colOffset = 0; colOffset < colCount; colOffset++) {
                int cell = matrix[offset][colOffset];
                int base = seed;
                int mixed = drift * state ^ drift + cell;
                int scaled = (state + mixed) * 13;
                energy = scaled + (mixed + scaled) * 631;
                // Parsed as ((energy | cell) ^ (energy & 0x3c3)) == cell.
                if (((energy | cell) ^ energy & 0x3c3) == cell) {
                    drift = mixed + (state << (cell & 0x1f));
                    energy += Integer.bitCount(base) ^ state;
                } else {
                    // Parsed as (state << (state & 0x1f)) ^ (base + energy).
                    drift = state << (state & 0x1f) ^ base + energy;
                }
            }
        }
        return (long) (Integer.rotateLeft(energy, 9) ^ state ^ drift) << 32 ^ energy & 0xffffffffL;
    }

    /**
     * Starts from TextHasher.mixSteps(value), xors it with seed and mixes it further; a new
     * TextHasher is created on each call.
     */
    public int mixViaIntMixer(int value) {
        int hashed = new TextHasher().mixSteps(value);
        int mixed = seed ^ hashed;
        int spark = Integer.reverseBytes(mixed);
        int temper = 834878867;
        int gleam = spark ^ 0x31c33d93;
        int blend = mixed ^ Integer.rotateRight(mixed, 19) + Integer.rotateRight(gleam, gleam & 0x1f);
        int mesh = blend - (hashed + 834878867 - ((gleam | blend) ^ blend & 0x2bc));
        int torque = mesh * 834878867;
        // With wraparound this holds when mesh is not positive and the sum does not underflow, or
        // when a positive mesh makes the sum overflow.
        if (torque + mesh <= torque) {
            temper = 834878867 - Integer.rotateRight(torque, torque & 0x1f);
            mesh += torque - temper - (temper - mesh);
        }
        int current = mesh * mesh ^ temper;
        // Parsed as (seed + current) ^ (rotateLeft(current, 19) + torque).
        return seed + current ^ Integer.rotateLeft(current, 19) + torque;
    }

    /**
     * Mixes up to 32 values into buffer with field, charge and state carried between elements,
     * then insertion-sorts buffer ascending, or descending when the flag is set.
     */
    public int[] insertionSortIntsAlt(int[] values, boolean descending) {
        int state = seed;
        int count = Integer.bitCount(state);
        int field = 834879309;
        int charge = count ^ 0x31c33f4d;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] buffer = new int[size];
        for (int i = 0; i < size; i++) {
            int guide = values[i];
            int motion = state - (Integer.rotateRight(field, seed & 0x1f) ^ field >>> (field & 0x1f));
            // charge + charge may wrap before the signed comparison with the input value guide.
            if (charge + charge > guide) {
                field ^= motion - field;
                charge -= Integer.reverseBytes(seed) ^ field ^ Integer.rotateRight(field, field & 0x1f);
            } else {
                field = field - guide + Integer.rotateLeft(motion, guide & 0x1f);
            }
            int compression = motion + ((field | guide) ^ field & 0xda);
            int base = seed;
            // Selector 0 to 3; values 2 and 3 both take default.
            switch (((charge | base) ^ charge & 0x114) & 3) {
                case 0:
                    compression ^= base + charge;
                    break;
                case 1:
                    field -= Integer.rotateLeft(charge, guide & 0x1f) - guide * field;
                    break;
                default:
                    compression += (compression >> (guide & 0x1f)) - Integer.rotateRight(charge, compression & 0x1f);
                    break;
            }
            state = compression ^ field + compression;
            charge ^= (state + field) * 169 + ((seed | charge) ^ charge & 0x307);
            buffer[i] = Integer.rotateLeft(field, 2) + charge ^ state;
        }
        for (int i = 1; i < buffer.length; i++) {
            int compare = buffer[i];
            int right = i - 1;
            // right >= 0 is checked first, so the scan stops at the front of the array.
            while (right >= 0 && (descending ? buffer[right] < compare : buffer[right] > compare)) {
                buffer[right + 1] = buffer[right];
                right--;
            }
            buffer[right + 1] = compare;
        }
        return buffer;
    }

    /**
     * Runs one mixing round per character position of the first 64 and returns a mix of surge,
     * flux and charge, starting from salt ^ seed.
     */
    public int hashStringTwo(String raw, int salt) {
        int flux = salt ^ seed;
        int count = Integer.bitCount(flux);
        int surge = 834879705;
        int charge = count ^ 0x31c340d9;
        if (raw == null) {
            raw = "";
        }
        int scan = Math.min(raw.length(), 64);
        for (int i = 0; i < scan; i++) {
            raw.charAt(i);
            charge -= (charge + charge) * 531;
            // flux - flux is 0 and adds nothing.
            int overlay = surge + ((charge + surge) * 55 + (flux - flux)) + charge;
            // Parsed as flux -= lowestOneBit(overlay) ^ flux.
            flux -= Integer.lowestOneBit(overlay) ^ flux;
            surge = overlay - (flux ^ overlay);
        }
        return Integer.rotateLeft(surge, 23) ^ flux ^ charge;
    }

    /**
     * Maps up to 32 values to mixed ints with tide, blueprint and enigma carried between elements.
     */
    public int[] transformInts(int[] values) {
        int tide = seed;
        int reversed = Integer.reverse(tide);
        int blueprint = 834879454;
        int enigma = reversed ^ 0x31c33fde;

        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            int input = values[i];
            // blueprint - blueprint is 0, so this adds blueprint * tide.
            blueprint += blueprint - blueprint + blueprint * tide;
            int mixed = enigma ^ ((tide | blueprint) ^ tide & 0x3a7);
            int loop = 2;
            // Runs twice, with next 1 then 0.
            while (true) {
                int next = loop - 1;
                if (loop <= 0) {
                    break;
                }
                mixed -= tide ^ mixed;
                blueprint ^= tide >> (next & 0x1f) ^ blueprint - tide;
                loop = next;
            }
            if (tide + mixed > mixed) {
                // The unsigned shift by tide's low five bits applies to the whole difference.
                mixed = mixed - (Integer.reverse(input) ^ mixed ^ (mixed + mixed) * 323) >>> (tide & 0x1f);
            } else {
                tide ^= ((seed | mixed) ^ mixed & 0x2a6) + mixed * tide;
            }
            enigma = mixed - ((tide << (tide & 0x1f)) - (Integer.lowestOneBit(blueprint) ^ tide));
            result[i] = Integer.rotateLeft(blueprint, 29) + enigma ^ tide;
        }
        return result;
    }

    /**
     * Hashes up to 16 by 16 cells row-major into one long, skipping null rows, with pulse, pivot
     * and state carried across cells.
     */
    public long hashMatrixFold(int[][] matrix) {
        int state = seed;
        int count = Integer.bitCount(state);
        int pivot = 834879458;
        int pulse = count ^ 0x31c33fe2;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int rowIdx = 0; rowIdx < rows; rowIdx++) {
            int[] row = matrix[rowIdx];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int colIdx = 0; colIdx < cols; colIdx++) {
                int cell = matrix[rowIdx][colIdx];
                int surge;
                if (Integer.rotateRight(state, state & 0x1f) > cell) {
                    pulse -= pulse + cell + (pulse + pulse) * 967;
                    surge = pulse * pulse;
                } else {
                    surge = state - (pulse >>> (seed & 0x1f));
                }
                // (pivot | pivot) is pivot, so energy is pivot ^ pivot ^ (pivot & 0x68), that is
                // pivot & 0x68.
                int energy = pivot ^ ((pivot | pivot) ^ pivot & 0x68);
                int loop = 2;
                // Two passes; the first branch squares pulse, the second sets it from surge.
                while (loop-- > 0) {
                    if (Integer.rotateLeft(surge, energy & 0x1f) >= 28) {
                        pulse *= pulse;
                    } else {
                        pulse = surge - seed;
                    }
                }
                pivot = energy ^ (surge ^ cell);
                state = surge + (Integer.reverseBytes(cell) ^ pulse);
            }
        }
        return (long) (Integer.rotateLeft(pivot, 14) - pulse ^ state) << 32 ^ pivot & 0xffffffffL;
    }

    /**
     * One byte per input byte, up to 32, with base and glue carried between bytes and state reset
     * to seed each time.
     */
    public byte[] mixBytesAlt(byte[] data, int key) {
        int glue = key ^ seed;
        Integer.bitCount(glue);
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] mutated = new byte[length];
        int base = 834878958;
        for (int i = 0; i < length; i++) {
            byte current = data[i];
            base ^= glue * glue;
            int state = seed;
            // The byte's low five bits set the unsigned shift of glue, negative bytes included.
            glue ^= ((glue | state) ^ glue & 0x26) + (glue >>> (current & 0x1f));
            int charge = (base + state) * 763 ^ glue >> (state & 0x1f);
            // The cast keeps only the low byte of the mixed int.
            mutated[i] = (byte) (Integer.rotateLeft(base, 1) ^ glue ^ (base >> (state & 0x1f)) - (charge & 0x58 ^ (charge | charge)));
        }
        return mutated;
    }

    /**
     * Same scaling contract as scaleDoubles: each sample times a factor of 1 to 128, divided by
     * |earth| + 1, with a different mix.
     */
    public double[] scaleDoublesAlt(double[] samples) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int fire = 834879288;
        int earth = reversedBytes ^ 0x31c33f38;
        int length = samples == null ? 0 : Math.min(samples.length, 32);
        double[] result = new double[length];
        for (int i = 0; i < length; i++) {
            int life = (int) Double.doubleToLongBits(samples[i]);
            Integer.reverse(seed);
            Integer.rotateLeft(fire, state & 0x1f);
            // Four rounds; fire stays fixed during them.
            for (int round = 0; round < 4; round++) {
                earth = ((seed | fire) ^ fire & 0x4f) - (earth ^ Integer.bitCount(fire));
            }
            int spirit = fire ^ (earth ^ earth) + fire * earth;
            int age = spirit - ((spirit | spirit) ^ spirit & 0x353);
            // Signed comparison; the first branch pulls state toward life.
            if ((age ^ life) > life) {
                state -= Integer.rotateRight(earth, life & 0x1f) + (state - life);
                age += (age | life) ^ age & 0x3dc;
            } else {
                state = earth + age;
            }
            fire = age - (life * earth ^ state - age);
            result[i] = samples[i] * (((Integer.rotateLeft(fire, 19) + earth ^ state) & 0x7f) + 1.0) / (Math.abs((double) earth) + 1.0);
        }
        return result;
    }

    /**
     * Third pair hash: mixes left and right with seed through three loop passes, then returns a
     * gcd over offset magnitudes xored with the mixes.
     */
    public long pairHashFold(int left, int right) {
        int pulse = left ^ right ^ seed;
        int bosons = Integer.reverseBytes(pulse) ^ 0x31c34022 ^ 834879522 * pulse;
        int loop = 3;
        int base;
        // Three passes with loop 3, 2, 1; base holds seed afterwards for the rotation below.
        do {
            bosons += pulse * left + Integer.rotateRight(pulse, bosons & 0x1f);
            base = seed;
            pulse -= (bosons + base) * 63 - (pulse - loop);
        } while (--loop > 0);
        int higgs = pulse ^ (pulse ^ left) + (pulse + left);
        int rotated = Integer.rotateRight(834879522, base & 0x1f);
        int quarks = bosons + (Integer.reverseBytes(rotated) ^ bosons);
        int mixed = rotated ^ quarks >> (higgs & 0x1f);
        // Offsets from 1 to 256 keep both magnitudes positive for the modulo loop.
        long leftMag = Math.abs((long) left) + (higgs & 0xff) + 1L;
        long rightMag = Math.abs((long) right) + (mixed & 0xff) + 1L;
        // Euclid's algorithm
        while (rightMag != 0L) {
            long temp = rightMag;
            rightMag = leftMag % rightMag;
            leftMag = temp;
        }
        // Parsed as leftMag ^ (higgs ^ (rotateLeft(mixed, 19) - quarks)), with the int
        // sign-extended to long.
        return leftMag ^ (higgs ^ Integer.rotateLeft(mixed, 19) - quarks);
    }

    /**
     * One byte per input byte, up to 32, keyed by key ^ seed, with bridge, mana and current
     * carried between bytes.
     */
    public byte[] mixBytesChain(byte[] data, int key) {
        int bridge = key ^ seed;
        int count = Integer.bitCount(bridge);
        int mana = 834879104;
        int current = count ^ 0x31c33e80;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] output = new byte[length];
        for (int index = 0; index < length; index++) {
            byte entry = data[index];
            // bridge minus (bridge & ~0x40) leaves bridge & 0x40, so bridge is 0 or 64 before the
            // branch.
            bridge -= (bridge | bridge) ^ bridge & 0x40;
            // entry is sign-extended, and mana * entry wraps before the comparison.
            if (mana * entry == bridge) {
                current ^= ((mana | entry) ^ mana & 0x361) + (Integer.highestOneBit(bridge) ^ bridge);
                mana -= Integer.rotateLeft(mana, current & 0x1f) - (mana - bridge);
            } else {
                bridge ^= (current + current) * 845;
            }
            mana -= (bridge | mana) ^ bridge & 0x36a;
            for (int round = 0; round < 2; round++) {
                // Parsed as mana ^= mana ^ current ^ (seed + mana), so mana becomes current ^
                // (seed + mana).
                mana ^= mana ^ current ^ seed + mana;
            }
            current = current + (entry * bridge ^ ((mana | bridge) ^ mana & 0xfc)) - (bridge - mana);
            output[index] = (byte) (Integer.rotateLeft(mana, 17) - current ^ bridge);
        }
        return output;
    }

    /**
     * Counts the first 64 characters, read in order, into 15 buckets with weights 1 to 4 taken
     * from glow.
     */
    public int[] countBuckets15(String input) {
        int state = seed;
        int count = Integer.bitCount(state);
        int aurora = 834878888;
        int glow = count ^ 0x31c33da8;
        if (input == null) {
            input = "";
        }
        int span = Math.min(input.length(), 64);
        int[] buckets = new int[15];
        for (int offset = 0; offset < span; offset++) {
            char token = input.charAt(offset);
            aurora = aurora + (glow ^ aurora) + (state - glow + (state + glow));
            glow += (aurora + state) * 79 ^ (Integer.bitCount(seed) ^ state);
            int vortex = state ^ (seed ^ aurora);
            int loop = 1;
            // The body runs once with next 0, so lowestOneBit(next) is 0 and the test reduces to
            // glow < vortex.
            while (true) {
                int next = loop - 1;
                if (loop <= 0) {
                    break;
                }
                if ((Integer.lowestOneBit(next) ^ glow) < vortex) {
                    aurora += ((aurora | token) ^ aurora & 0x3e4) + Integer.rotateLeft(glow, seed & 0x1f);
                } else {
                    vortex ^= Integer.highestOneBit(glow);
                }
                loop = next;
            }
            state = vortex ^ Integer.rotateRight(glow, token & 0x1f) + (aurora + vortex) * 929;
            // The sign-cleared value % 15 gives an index from 0 to 14.
            buckets[((Integer.rotateLeft(aurora, 22) - glow ^ state) & 0x7fffffff) % 15] += (glow & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps up to 32 samples to mixed ints with mist, prism and state carried between elements.
     */
    public int[] mixIntArrayTail(int[] values) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mist = 834879029;
        int prism = reversedBytes ^ 0x31c33e35;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] outs = new int[length];
        for (int i = 0; i < length; i++) {
            int sample = values[i];
            mist ^= prism >> (seed & 0x1f);
            prism = (sample + state) * 131 - (prism >> (state & 0x1f));
            state = Integer.highestOneBit(state) ^ mist;
            // (mist + state) * 823 wraps; the signed product compared with 13 chooses the branch.
            if ((mist + state) * 823 > 13) {
                mist = state * state + (mist >>> (state & 0x1f));
            } else {
                state = Integer.rotateRight(prism, prism & 0x1f) ^ (mist + prism) * 483;
            }
            // Parsed as (rotateLeft(mist, 19) + prism) ^ state.
            outs[i] = Integer.rotateLeft(mist, 19) + prism ^ state;
        }
        return outs;
    }
}
