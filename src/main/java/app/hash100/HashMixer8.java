/*
 * Deterministic hashing and splitting routines whose results depend on their arguments and on the
 * public seed field, the only field any method reads. Each method builds its own local mixing
 * state from seed and fixed constants, then folds its input into that state one element at a time
 * with shifts, rotations and multiplications that wrap on overflow. String and array inputs are
 * cut to a bounded prefix (64 characters, 32 elements, or 16 by 16 cells), while the map methods
 * visit every entry. Null strings, arrays and maps are treated as empty. Results come back as
 * packed longs, bin counts, chunked strings, printable codes, scaled doubles, or maps whose keys
 * gain a hex suffix, and chainMix also passes its input through HashMixer10.
 */
package app.hash100;

import app.hash86.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines keyed by {@link #seed}.
 */
public final class HashMixer8 {
    /**
     * Every method reads this value into its starting state and most of its rounds, so assigning a
     * new seed between calls changes all later results.
     */
    public int seed = 923104;
    public final long baseKey;

    public HashMixer8() {
        baseKey = 575611904L;
    }

    /**
     * Emits one long per loop pass; state, acc and mix carry over between passes, so each value
     * depends on all the passes before it.
     */
    public List<Long> generateLongs(int count) {
        // count is XORed in before it is clamped, so a count of 70 and a count of 64 both emit 64
        // values but start from different mix values.
        int mix = seed ^ count;
        int reversed = Integer.reverseBytes(mix);
        int state = 575612723;
        int acc = reversed ^ 0x224f2733;
        List<Long> out = new ArrayList<>();
        // Clamps the output size to 0..64, so a count of -5 gives an empty list and a count of 100
        // gives 64 values.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // back counts down from limit-1 to 0, so the first pass uses the largest offset; with
            // limit 3 the passes use 2, 1 and 0.
            int back = limit - 1 - i;
            // The multiply binds before & 3, so mode is the low two bits of the product, 0 to 3.
            // Mode 0 reseeds mix from state, mode 1 rotates state by its own low five bits, and
            // modes 2 and 3 both take the acc subtraction.
            int mode = (acc + back) * 669 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    acc -= (mix + back) * 779 + (Integer.lowestOneBit(state) ^ mix);
                } else {
                    state ^= Integer.rotateLeft(state, state & 0x1f);
                }
            } else {
                mix = state - acc;
            }
            state -= ((seed | acc) ^ acc & 0x124) - (mix & 0xa5 ^ (mix | mix));
            mix = (state + acc) * 175 + back * acc;
            // The shift binds tighter than & and ^, so the rotated mix fills the high word and
            // state fills the low word. Masking state with 0xffffffffL stops its sign from
            // spreading into the high word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 10) - acc ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    /**
     * Copies the entries into a LinkedHashMap in input iteration order, adding a hex suffix to
     * each key. pulse, core and shade carry across entries, so each suffix depends on every
     * earlier entry, and the same map iterated in a different order yields different keys.
     */
    public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
        int pulse = seed;
        int reversed = Integer.reverseBytes(pulse);
        int core = 575612218;
        int shade = reversed ^ 0x224f253a;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result instead of an exception, and a null prefix is treated
        // as an empty prefix.
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null". The value goes through the
            // same call when stored, so a null value is stored as "null".
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            pulse += Integer.rotateLeft(core, pulse & 0x1f) - (pulse - h);
            // Subtraction binds before & 3, so mode is (pulse - h) & 3, which is always between 0
            // and 3.
            int mode = pulse - h & 3;
            int delta;
            if (mode != 0) {
                int flip;
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            delta = Integer.rotateLeft(pulse, seed & 0x1f) ^ pulse * pulse;
                            pulse += delta;
                        } else {
                            shade = (Integer.bitCount(core) ^ pulse) - pulse * core;
                        }
                    } else {
                        flip = shade ^ shade;
                        core ^= flip;
                    }
                } else {
                    flip = (pulse + pulse) * 707;
                    core ^= flip;
                }
            } else {
                delta = shade - shade;
                pulse += delta;
            }
            shade += shade * core + (shade - h);
            int curl = core ^ Integer.rotateLeft(pulse, seed & 0x1f);
            // Each pass computes pulse = 2*pulse - curl, and int overflow simply wraps.
            for (int j = 0; j < 2; j++) {
                pulse -= curl - pulse;
            }
            int twist = curl + Integer.rotateLeft(curl, h & 0x1f);
            // >> copies the sign bit of twist while >>> fills with zeros, so the two shifted terms
            // differ when twist is negative. Both shift counts are masked to 0..31.
            core = twist + ((twist >> (twist & 0x1f)) + (twist >>> (shade & 0x1f)));
            // If two entries produce the same prefixed key, put replaces the earlier value, so the
            // result can hold fewer entries than the input.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(core, 5) ^ pulse ^ shade), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * mix is symmetric in first and second, but first also supplies shiftA. Swapping the two
     * arguments therefore generally changes the result.
     */
    public int combinePair(int first, int second) {
        int mix = second ^ first ^ seed;
        int acc = Integer.reverseBytes(mix) ^ 0x224f25eb;
        int shiftA = first & 0x1f;
        int shiftB = mix & 0x1f;
        // >> is arithmetic, so a negative mix fills its top bits with ones. Both shift counts come
        // from five-bit masks.
        int state = Integer.rotateLeft(575612395, shiftB) ^ mix >> shiftA;
        Integer.rotateLeft(acc, shiftB);
        for (int j = 0; j < 3; j++) {}
        int rotated = Integer.rotateLeft(state, shiftB);
        int result = rotated - ((rotated | state) ^ rotated & 0xe);
        int rounds = 4;
        // The body runs four times, with rounds at 4, 3, 2 and 1. next is read before the test,
        // and the method returns once rounds reaches 0.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(state, 10) ^ mix ^ result;
            }
            result = result - (result + state ^ state << shiftA) + (seed + mix) * 273;
            rounds = next;
        }
    }

    /**
     * Spreads up to the first 64 characters over seven bins, adding a weight of 1 to 4 per
     * character. Null or empty input returns seven zeros, and the bin totals sum to between limit
     * and 4*limit.
     */
    public int[] bucketCounts(String input) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int lift = 575612820;
        int gem = bits ^ 0x224f2794;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] bins = new int[7];
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            Integer.rotateLeft(gem, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                gem ^= acc ^ gem ^ ((acc | lift) ^ acc & 0x38c);
            }
            int mix = lift ^ (Integer.lowestOneBit(c) ^ gem) ^ Integer.rotateLeft(acc, seed & 0x1f);
            int base = seed;
            lift = mix - (acc - base - base * gem);
            // Clearing the sign bit makes % 7 give 0..6 even for negative values. For example, -1
            // becomes 2147483647, which falls in bin 1.
            bins[((Integer.rotateLeft(lift, 7) + gem ^ acc) & 0x7fffffff) % 7] += (gem & 3) + 1;
        }
        return bins;
    }

    /**
     * Combines two ints with seed through one branch and a final rotate. first also sets the shift
     * applied to state, so the order of the arguments matters.
     */
    public int mixPair(int first, int second) {
        int mix = second ^ first ^ seed;
        int bits = Integer.bitCount(mix) ^ 0x224f26b6;
        int state = 0x224f26b6 ^ ((0x224f26b6 | mix) ^ 0x10) - (mix - 575612598);
        int acc = mix + ((state << (first & 0x1f)) - (bits + mix));
        int union = state | acc;
        int result = state & 0x27b ^ union;
        // The comparison is on signed ints. When byte-reversed first XOR state does not exceed
        // result, result is rebuilt from seed; otherwise acc absorbs first, so exactly one of the
        // two changes.
        if ((Integer.reverseBytes(first) ^ state) <= result) {
            result = (Integer.reverseBytes(seed) ^ state ^ state - state) + ((union ^ acc & 0x34f) - (result + state) ^ result);
        } else {
            acc += (acc + first) * 343 ^ state + first;
        }
        for (int j = 0; j < 4; j++) {
            state = Integer.rotateRight(result, seed & 0x1f);
        }
        int diff = acc - first ^ state - first;
        int shift = acc & 0x1f;
        int rotated = Integer.rotateRight(diff, shift);
        int sum = diff + (Integer.rotateRight(state, shift) ^ rotated);
        // The rotate counts come from acc's low five bits, so they stay in 0..31. Subtraction
        // binds before ^, so the method returns acc ^ (rotated state - sum).
        return acc ^ Integer.rotateLeft(state, 21) - sum;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks in their original order. Joining the
     * returned strings gives that prefix back, and null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int wave = 575612233;
        int orb = reversed ^ 0x224f2549;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            wave = wave + ((Integer.reverse(orb) ^ acc) - (wave + acc)) + c;
            int roll = 4;
            // The loop runs four times, with roll at 4, 3, 2 and 1. Each pass either shifts orb
            // into acc or adds to orb. The signed test acc - orb <= acc holds for non-negative orb
            // unless the subtraction wraps.
            do {
                if (acc - orb <= acc) {
                    acc -= orb << (c & 0x1f);
                } else {
                    orb += acc - acc ^ orb + roll;
                }
            } while (--roll > 0);
            orb += orb - acc;
            // The character is appended before the cut test, so a chunk always ends with the
            // character that triggered the cut and is never empty.
            sb.append(c);
            // A cut happens after this character when the low bit of the mix is 0. For example, if
            // only the second character of "abc" triggers a cut, the result is ["ab", "c"], with
            // the last piece added by the flush below.
            if (((Integer.rotateLeft(wave, 4) + orb ^ acc) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the characters left after the last cut. The length check avoids adding an empty
        // string when the final character itself triggered a cut.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Splits the first 64 characters into tokens but visits them from the last of them back to the
     * first, so each token holds reversed text. For "abcd" the visit order is d, c, b, a, and
     * joining the tokens gives "dcba".
     */
    public String[] tokenize(String input) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int shape = 575611974;
        int flow = reversed ^ 0x224f2446;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Indexing starts at limit - 1, not at the end of the string. For a 100-character
            // input this reads characters 63 down to 0 and ignores the last 36.
            char c = input.charAt(limit - 1 - i);
            int base = seed;
            shape += shape * base + acc * acc;
            int drift = acc ^ acc + c;
            // A signed comparison chooses between two updates of flow, and drift changes only on
            // the first branch.
            if ((drift ^ base) <= flow) {
                flow = drift - c + (shape << (flow & 0x1f));
                drift += Integer.reverseBytes(base) ^ shape ^ (seed + flow) * 811;
            } else {
                flow -= drift + drift;
            }
            int round = 4;
            // The loop runs four times, with round at 4, 3, 2 and 1. round itself is folded into
            // flow, so shape is weighted differently on each pass.
            do {
                int cap = flow - (drift ^ shape ^ flow * c);
                flow = cap + (shape * round + (seed ^ cap));
            } while (--round > 0);
            acc = flow * flow ^ ((shape | shape) ^ shape & 0x47);
            sb.append(c);
            // A cut happens when bit 1 (value 2) of the mix is 0, not the low bit that splitChunks
            // tests.
            if (((Integer.rotateLeft(shape, 6) - flow ^ acc) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        // Copies the list into an array sized to its length, so empty input gives a zero-length
        // array rather than null.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Walks the first 64 characters from the last back to the first, as tokenize does, but with
     * its own state. Each returned token holds its characters in reversed order.
     */
    public String[] tokenizeBackward(String input) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int spark = 575612031;
        int edge = reversed ^ 0x224f247f;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(limit - 1 - i);
            int drift = acc ^ seed * edge + (Integer.reverseBytes(spark) ^ acc);
            acc = drift ^ ((drift | edge) ^ drift & 0x140) - (drift + c) * 319;
            edge -= edge >> (acc & 0x1f);
            for (int j = 0; j < 2; j++) {
                spark = (edge + edge) * 311 + Integer.rotateRight(acc, seed & 0x1f);
            }
            int turn = edge & 0x1f;
            // mode is the low two bits of spark rotated by edge's low five bits. Mode 0 multiplies
            // spark by edge, mode 1 rebuilds edge from spark and the character, and modes 2 and 3
            // fold spark into acc.
            int mode = Integer.rotateLeft(spark, turn) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    acc = acc ^ spark ^ Integer.rotateLeft(spark, turn);
                } else {
                    edge = ((spark | spark) ^ spark & 0x355) - (edge + c) * 831;
                }
            } else {
                spark *= edge;
            }
            sb.append(c);
            // A cut happens when bit 1 of the mix is 0. edge, spark and acc all feed this test, so
            // any of the updates above can move a cut.
            if (((Integer.rotateLeft(spark, 22) ^ acc ^ edge) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns one long per input element, up to 32 elements. Each slot holds the running total
     * after that element, so out[i] depends on values[0] through values[i], and a null or empty
     * array gives a zero-length array.
     */
    public long[] runningHashes(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int core = 575612148;
        int beam = reversed ^ 0x224f24f4;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int item = values[i];
            beam ^= acc + core + item;
            acc = core - beam + (core ^ beam);
            Integer.rotateLeft(beam, beam & 0x1f);
            Integer.highestOneBit(item);
            for (int j = 0; j < 3; j++) {
                core ^= acc - core;
            }
            // The packed value has the rotated mix in the high word and core's unsigned bits in
            // the low word. It is subtracted from total, which wraps on overflow, so each stored
            // slot builds on the ones before it.
            total -= (long) (Integer.rotateLeft(core, 9) ^ acc ^ beam) << 32 ^ core & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * value first goes through HashMixer10.mixInt, and only that result is mixed with seed below.
     */
    public int chainMix(int value) {
        int external = new HashMixer10().mixInt(value);
        int mix = seed ^ external;
        int acc = Integer.reverseBytes(mix) ^ 0x224f2717;
        int base = mix * acc ^ (acc ^ acc);
        int state = 575612695 + ((base | acc) ^ base & 0x396 ^ (Integer.lowestOneBit(base) ^ 0x224f2717));
        int rounds = 3;
        // Inside the parentheses & binds before ^, and the outer & 3 keeps mode in 0..3. Mode 0
        // alters state by a rotation of itself, modes 1 and 2 add an XOR pair to state, and mode 3
        // multiplies acc by seed.
        int mode = ((state | external) ^ state & 0x299) & 3;
        if (mode != 0) {
            int left;
            int right;
            if (mode != 1) {
                if (mode != 2) {
                    if (mode != 3) {
                        acc = ((seed | state) ^ state & 0x76) + (state ^ acc);
                    } else {
                        acc ^= seed * acc;
                    }
                } else {
                    left = seed | acc;
                    right = acc & 0x1d2;
                    state += left ^ right;
                }
            } else {
                left = base - base;
                right = Integer.reverse(state) ^ base;
                state += left ^ right;
            }
        } else {
            state ^= (Integer.lowestOneBit(external) ^ base) + Integer.rotateLeft(state, state & 0x1f);
        }
        int product = acc - base * acc;
        int result = product - (Integer.lowestOneBit(product) ^ state);
        // Three rounds, at 3, 2 and 1, rotate result into state and flip result with a value fixed
        // by seed and base. The return shifts result left by state's low five bits, so high counts
        // push out most of result's bits.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return result << (state & 0x1f) ^ (base ^ Integer.rotateLeft(state, 19));
            }
            state = Integer.rotateLeft(result, state & 0x1f) - (state ^ state);
            result ^= (seed | base) ^ base & 0x61;
            rounds = next;
        }
    }

    /**
     * Maps one int to another using seed, a three-slot batch and a four-pass loop whose shift
     * counts come from acc.
     */
    public int scramble(int input) {
        int[] batch = new int[3];
        int mix = seed ^ input;
        int ripple = Integer.bitCount(mix) ^ 0x224f2514;
        int state = mix ^ (Integer.rotateRight(575612180, ripple & 0x1f) ^ Integer.rotateRight(ripple, mix & 0x1f));
        int core = 0x224f2514 ^ (state + input) * 985 + (seed ^ 0x224f2514);
        int acc = (core - input ^ state - ripple ^ state) + ((ripple | core) ^ ripple & 0x2ff);
        batch[0] = ripple + core;
        batch[1] = core - core;
        batch[2] = (acc | core) ^ acc & 0x2a1;
        for (int depth = 0; depth < 3; depth++) {
            ripple = (batch[depth] + core) * 835;
        }
        int step = 4;
        do {
            int shift = acc & 0x1f;
            // The shift count is acc's low five bits and stays the same for all four passes,
            // because acc does not change inside the loop. >>> fills with zeros, so a negative acc
            // still adds a non-negative term.
            int cross = ripple ^ (ripple ^ core) + (acc >>> shift);
            ripple = cross ^ ((core | core) ^ core & 0x5c) - (cross << shift);
        } while (--step > 0);
        return acc ^ Integer.rotateLeft(core, 3) ^ ripple;
    }

    /**
     * Spreads up to 32 ints into nine buckets keyed 0 to 8. Buckets appear in the map in the order
     * they first receive an item, buckets with no items are absent, and each stored value is the
     * item XOR tide rather than the item itself.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] input) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int surge = 575612171;
        int tide = reversed ^ 0x224f250b;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int item = input[i];
            int round = 2;
            do {
                int mix = surge + (Integer.reverse(acc) ^ tide);
                surge = (mix ^ seed) + ((mix | mix) ^ mix & 0x2c);
            } while (--round > 0);
            tide ^= Integer.bitCount(surge) ^ tide;
            acc = (tide + tide) * 289 - (acc - tide);
            surge ^= seed + surge;
            // The sign mask and % 9 keep the key in 0..8. For example, -10 masks to 2147483638,
            // and 2147483638 % 9 is 1.
            int bucket = ((Integer.rotateLeft(surge, 24) + tide ^ acc) & 0x7fffffff) % 9;
            // The list is created on a bucket's first hit, so later items with the same key are
            // appended and keep their input order within the bucket.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // tide changes at every step, so the same input value placed at a different index is
            // generally stored as a different number.
            list.add(Integer.valueOf(item ^ tide));
        }
        return out;
    }

    /**
     * Emits one printable character per input character, for the first 64 characters visited from
     * the last of them back to the first. The output length equals that count, and null gives an
     * empty string.
     */
    public String encodeChars(String input) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int grit = 575612149;
        int torque = reversed ^ 0x224f24f5;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(limit - 1 - i);
            grit ^= torque >>> (torque & 0x1f);
            int score = torque - (Integer.bitCount(torque) ^ grit);
            acc += acc - acc - (score >> (grit & 0x1f));
            for (int j = 0; j < 2; j++) {
                int wave;
                int trim;
                // Compares the wrapped product acc * grit against acc as signed ints to choose the
                // pair that feeds grit. The test runs again on the second pass because grit has
                // changed.
                if (acc * grit < acc) {
                    wave = Integer.rotateRight(acc, c & 0x1f);
                    trim = (score + c) * 335;
                } else {
                    wave = Integer.rotateRight(score, seed & 0x1f);
                    trim = Integer.rotateLeft(acc, grit & 0x1f);
                }
                grit -= wave ^ trim;
            }
            torque = score - (Integer.reverseBytes(score) ^ score);
            // & 0x3f keeps six bits (0..63), and adding 32 gives code points 32 (space) through 95
            // (underscore), all printable ASCII. For example, a masked value of 1 becomes '!'.
            out.append((char) (((Integer.rotateLeft(grit, 2) - torque ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns up to 32 longs, like runningHashes but with its own mixing. Each slot is the running
     * total of the packed values for items 0 through i.
     */
    public long[] cumulativeHashes(int[] input) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int flood = 575612744;
        int mark = bits ^ 0x224f2748;
        int size;
        if (input == null) {
            size = 0;
        } else {
            size = Math.min(input.length, 32);
        }
        long[] out = new long[size];
        long total = 0L;
        for (int i = 0; i < size; i++) {
            int item = input[i];
            mark += (mark ^ item) - ((mark | flood) ^ mark & 0x152);
            // The shift count is item's low five bits, so items that differ only above bit 4 shift
            // mark by the same amount.
            acc = (acc ^ ((seed | flood) ^ flood & 0x302)) + (mark << (item & 0x1f));
            for (int j = 0; j < 2; j++) {
                int mix = mark + ((mark + mark) * 277 - ((flood | mark) ^ flood & 0xc));
                mark = mix - (flood * mix ^ (mix ^ acc));
            }
            // Both parts are computed from acc before the loop, so both passes add terms based on
            // that earlier acc even though acc changes between them.
            int[] parts = {acc >> (flood & 0x1f), acc * mark};
            for (int j = 0; j < 2; j++) {
                acc ^= parts[j] + mark - seed * mark;
            }
            int warp = flood ^ seed + acc;
            flood = warp + (Integer.bitCount(acc) ^ warp);
            // The high word comes from flood rotated and mixed with mark and acc, and the low word
            // is flood masked as unsigned. Subtracting into total makes each slot a running
            // result.
            total -= (long) (Integer.rotateLeft(flood, 9) + mark ^ acc) << 32 ^ flood & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in forward order, into chunks. A cut happens when bit 0 of
     * the mix is 0, and joining the chunks gives that prefix back.
     */
    public String[] splitByHash(String input) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int spark = 575612600;
        int pulse = reversed ^ 0x224f26b8;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            for (int j = 0; j < 2; j++) {
                acc = seed * pulse - (pulse - pulse);
            }
            int mix = pulse ^ seed * spark;
            // The test is an exact equality between a scaled mix and acc. In the else branch acc
            // becomes spark, because acc ^ (spark ^ acc) cancels acc.
            if ((mix + mix) * 131 != acc) {
                mix -= mix + acc;
                spark += (mix + acc) * 559 - (spark - c);
            } else {
                acc ^= spark ^ acc;
            }
            spark = (spark ^ acc) + (acc + acc) * 523;
            pulse = mix ^ (Integer.reverseBytes(acc) ^ mix) + (Integer.reverseBytes(acc) ^ spark);
            sb.append(c);
            // The character was appended before this test, so no chunk is ever empty.
            if (((Integer.rotateLeft(spark, 17) + pulse ^ acc) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts the first 64 characters into sixteen bins with weights of 1 to 4. Null or empty input
     * returns sixteen zeros.
     */
    public int[] histogram(String input) {
        int acc = seed;
        int flow = 0x224f26c7 ^ Integer.reverse(acc);
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] bins = new int[16];
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            int beam = flow - acc;
            flow += flow + c + (acc + flow) * 259;
            int base = seed;
            int step = (beam + base) * 643 - (beam << (c & 0x1f) ^ Integer.lowestOneBit(base));
            acc = (step | c) ^ step & 0x25e;
            // A signed test on a wrapped product. The else branch sets flow to step + flow, since
            // step + step - (step - flow) simplifies to that, while the if branch doubles acc and
            // adjusts step.
            if ((acc + c) * 403 < 9) {
                acc = acc + acc + (acc >> (seed & 0x1f));
                step -= flow + acc ^ c * acc;
            } else {
                flow = step + step - (step - flow);
            }
            // The index is (mix & 0x7fffffff) % 16. Because 16 is a power of two this equals mix &
            // 15, so for example -1 lands in bin 15.
            bins[((Integer.rotateLeft(step, 31) ^ acc ^ flow) & 0x7fffffff) % 16] += (flow & 3) + 1;
        }
        return bins;
    }

    /**
     * Mixes a and b with seed, then runs Euclid's algorithm on |a| and |b|, each raised by 1 to
     * 256, and XORs the resulting gcd with the mix.
     */
    public long gcdMix(int a, int b) {
        int grid = a ^ b ^ seed;
        int bits = Integer.bitCount(grid);
        int slope = 575612694;
        int palette = bits ^ 0x224f2716;
        for (int j = 0; j < 3; j++) {
            grid -= palette * slope;
            slope += (seed + grid) * 819 ^ (palette + j) * 575;
        }
        int depth = 1;
        while (true) {
            int next = depth - 1;
            if (depth <= 0) {
                break;
            }
            // With depth 1 the loop runs once with next set to 0, so this tests grid >= 0. It
            // subtracts when grid is non-negative and XORs otherwise.
            if (grid + next >= next) {
                grid -= slope + a;
            } else {
                grid ^= slope >> (palette & 0x1f) ^ (palette + next) * 947;
            }
            depth = next;
        }
        int shade = palette - ((Integer.bitCount(palette) ^ palette) - (palette ^ slope));
        int brush = grid + ((seed | grid) ^ grid & 0x168);
        int stroke = shade - ((brush | slope) ^ brush & 0x3df);
        int tone = (Integer.bitCount(stroke) ^ slope) - (stroke & 0xc7 ^ (stroke | stroke));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // (x & 0xff) + 1 makes both operands at least 1, so the % below never divides by zero.
        long left = Math.abs((long) a) + (brush & 0xff) + 1L;
        long right = Math.abs((long) b) + (slope & 0xff) + 1L;
        // Euclid's algorithm on the two offset values
        while (true) {
            // For example, starting with left 12 and right 18, the (left, right) pairs go (18,
            // 12), (12, 6), (6, 0). When left becomes 0, hold is 6, the gcd.
            long hold = left;
            left = right;
            if (left == 0L) {
                // Addition binds before ^, so the gcd is XORed with brush ^ (rotated slope +
                // tone). That int is sign-extended to long, so a negative value flips the upper 32
                // bits.
                return hold ^ (brush ^ Integer.rotateLeft(slope, 25) + tone);
            }
            right = hold % left;
        }
    }

    /**
     * Splits the first 64 characters, visited from the last back to the first, into reversed
     * chunks. A cut happens when bit 2 (value 4) of the mix is 0.
     */
    public String[] chunkReverse(String input) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int flux = 575612098;
        int rot = bits ^ 0x224f24c2;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(limit - 1 - i);
            int round = 3;
            // The loop runs three times, with round at 3, 2 and 1. On the last pass next is 0 and
            // lowestOneBit(0) is 0, so flux ends equal to acc.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                acc ^= ((acc | acc) ^ acc & 0x5f) - (acc - acc);
                flux = Integer.lowestOneBit(next) ^ acc;
                round = next;
            }
            // A signed test on a wrapped product. The if branch changes acc and flux, while the
            // else branch changes only rot.
            if ((rot + c) * 523 > c) {
                acc -= (acc + acc) * 543 + Integer.rotateRight(flux, flux & 0x1f);
                int turned = Integer.rotateLeft(rot, rot & 0x1f);
                flux = flux - seed ^ turned;
            } else {
                rot = rot + acc - Integer.rotateRight(acc, c & 0x1f);
            }
            int stress = flux + ((flux | rot) ^ flux & 0x3bc);
            int pressure = acc + (acc * rot + (Integer.lowestOneBit(rot) ^ rot));
            acc = pressure ^ (pressure >>> (seed & 0x1f)) + (pressure - rot);
            rot = Integer.rotateLeft(rot, stress & 0x1f) + (rot + c);
            flux = stress ^ (acc + c) * 851;
            sb.append(c);
            if (((Integer.rotateLeft(flux, 27) ^ acc ^ rot) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps one int to another through two conditional rounds over lull and rush, then two rounds
     * on rush alone, combined with rotations counted by seed and rush.
     */
    public int scrambleInt(int input) {
        int ripple = input ^ seed;
        int reversed = Integer.reverse(ripple);
        int rush = 575612300;
        int lull = reversed ^ 0x224f258c;
        int round = 2;
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                break;
            }
            // next (1, then 0) is XORed into lull for the test. When the result differs from rush,
            // lull absorbs ripple; otherwise rush is multiplied instead.
            if ((lull ^ next) != rush) {
                lull ^= (Integer.highestOneBit(ripple) ^ ripple) - (rush << (seed & 0x1f));
            } else {
                rush = (rush + ripple) * 325;
            }
            round = next;
        }
        int peak = ripple - (rush + ripple);
        int squeeze = lull - seed;
        for (int j = 0; j < 2; j++) {
            rush -= rush + rush - Integer.rotateLeft(rush, rush & 0x1f);
        }
        // peak >>> count is XORed inside the rotate argument, and squeeze is subtracted before the
        // outer ^. The method therefore returns peak ^ (rotated value - squeeze).
        return peak ^ Integer.rotateLeft(rush ^ Integer.rotateLeft(peak, rush & 0x1f) ^ peak >>> (seed & 0x1f), 21) - squeeze;
    }

    /**
     * Folds up to the first 32 longs into one, visiting them from index count-1 down to 0. Null or
     * empty input returns the packed starting state.
     */
    public long foldLongs(long[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 575612663;
        int mix = bits ^ 0x224f26f7;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int i = 0; i < count; i++) {
            long value = values[count - 1 - i];
            // Reduces each long to 32 bits by XORing its two halves, the same folding
            // Long.hashCode uses. For example, 0x0000000100000002L folds to 3.
            int folded = (int) (value ^ value >>> 32);
            Integer.reverseBytes(seed);
            for (int j = 0; j < 2; j++) {
                mix ^= mix;
            }
            // Inside the parentheses & binds before ^, so the signed test is ((state | acc) ^
            // (state & 0x106)) >= acc.
            if (((state | acc) ^ state & 0x106) >= acc) {
                mix -= acc - mix ^ acc << (folded & 0x1f);
                acc -= Integer.highestOneBit(state) ^ acc;
            } else {
                state -= mix + mix + Integer.rotateLeft(state, folded & 0x1f);
            }
            mix ^= (acc ^ acc) - (acc + folded);
            state = state - ((Integer.reverseBytes(state) ^ mix) - (mix << (folded & 0x1f))) ^ Integer.highestOneBit(acc);
        }
        // Packs the rotated mix into the high word and state's unsigned bits into the low word.
        return (long) (Integer.rotateLeft(state, 2) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Folds up to 16 rows of up to 16 cells each, row by row and left to right, into one long.
     * Null rows are skipped, and a null or empty matrix returns the packed starting values derived
     * from seed.
     */
    public long foldMatrix(int[][] rows) {
        int acc = seed;
        int mix = Integer.bitCount(acc) ^ 0x224f2481;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int limit = Math.min(row.length, 16);
                for (int col = 0; col < limit; col++) {
                    int cell = rows[r][col];
                    // The right side is evaluated with the old acc, so the shift count comes from
                    // the state left by the previous cell. The cell itself enters by XOR.
                    acc = acc ^ mix ^ mix >> (acc & 0x1f) ^ cell;
                    int shift = acc & 0x1f;
                    mix = Integer.rotateRight(acc, shift) ^ acc * 575612033 - Integer.rotateRight(575612033, shift);
                    int round = 2;
                    do {
                        mix += mix + acc - ((0x224f2481 | mix) ^ 0x80);
                        acc = (acc | 0x224f2481) ^ 1;
                    } while (--round > 0);
                }
            }
        }
        // The high word is a rotated constant plus mix, XORed with acc, and the low word is mix
        // masked as unsigned.
        return (long) (Integer.rotateLeft(575612033, 29) + mix ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Adjusts state once, then runs Euclid's algorithm on |a| and |b| raised by offsets of 1 to
     * 256, and XORs the gcd with the mixed state.
     */
    public long gcdFold(int a, int b) {
        int mix = a ^ b ^ seed;
        int base = (Integer.bitCount(mix) ^ 0x224f2482) + 575612034 + ((mix | 0x224f2482) ^ mix & 0x135);
        int state = base ^ (575612034 << (a & 0x1f) ^ mix >>> (base & 0x1f));
        int acc = mix ^ 575612034 * a - Integer.rotateRight(575612034, seed & 0x1f);
        int round = 1;
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                break;
            }
            // The loop runs once. If state differs from the fixed comparison value, state is
            // adjusted; if they are equal, acc changes instead.
            if (-1768072572 != state) {
                state += (Integer.reverseBytes(719515042) ^ 0x2ae2eda2) - ((0x2ae2eda2 | state) ^ 2);
            } else {
                acc += (state ^ 0x2ae2eda2) + (acc - acc);
            }
            round = next;
        }
        int tail = acc ^ acc ^ 0x2ae2eda2;
        // As in gcdMix, taking abs on the long and adding 1..256 keeps both operands positive for
        // the division loop.
        long left = Math.abs((long) a) + (acc & 0xff) + 1L;
        long right = Math.abs((long) b) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two offset values
        while (true) {
            long hold = left;
            left = right;
            if (left == 0L) {
                // ^ applies after +, so the gcd is XORed with acc ^ (rotated tail + state),
                // sign-extended from int to long.
                return hold ^ (acc ^ Integer.rotateLeft(tail, 11) + state);
            }
            right = hold % left;
        }
    }

    /**
     * Copies the entries into a LinkedHashMap, adding a hex suffix built from state carried across
     * entries. As in hashKeys, suffixes depend on iteration order, and a repeated key keeps the
     * last value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int pulse = 575612346;
        int wave = reversed ^ 0x224f25ba;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            Integer.rotateLeft(pulse, h & 0x1f);
            for (int j = 0; j < 2; j++) {
                pulse ^= acc << (wave & 0x1f);
            }
            wave -= wave ^ pulse;
            // This parses as (pulse >>> (pulse & 0x1f)) ^ (wave - h), so the key's hash enters
            // pulse here.
            pulse = pulse >>> (pulse & 0x1f) ^ wave - h;
            int bloom = acc + ((wave | acc) ^ wave & 0x30c ^ wave >> (wave & 0x1f));
            int drift = bloom ^ pulse * pulse - (bloom + bloom) * 783;
            int round = 3;
            // Three rounds, at 3, 2 and 1, each fold pulse and seed's bit count into drift.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                drift = (drift ^ ((drift | pulse) ^ drift & 0x3bf) + (pulse >> (drift & 0x1f))) + pulse + (Integer.bitCount(seed) ^ pulse);
                round = next;
            }
            acc = drift - (drift - wave ^ (Integer.reverse(pulse) ^ drift));
            // toHexString prints the value as unsigned without leading zeros, so the suffix is 1
            // to 8 lowercase hex digits.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(pulse, 13) - wave ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in forward order, into chunks. A cut happens when the low
     * bit of the mix is 0, and the list is returned directly rather than as an array.
     */
    public List<String> splitAlternating(String input) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int warp = 575612804;
        int heat = reversed ^ 0x224f2784;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            if ((heat + warp) * 541 == heat) {
                heat -= (heat | c) ^ heat & 0x224;
            } else {
                warp ^= Integer.bitCount(heat);
            }
            // + binds before &, so mode is (heat + acc) & 3. Mode 0 resets heat from warp and acc,
            // mode 1 subtracts a rotation of heat from warp, and modes 2 and 3 rotate heat into
            // itself.
            int mode = heat + acc & 3;
            if (mode != 0) {
                if (mode != 1) {
                    heat ^= Integer.rotateLeft(heat, c & 0x1f);
                } else {
                    warp -= Integer.rotateRight(heat, c & 0x1f);
                }
            } else {
                heat = (warp + acc) * 733;
            }
            acc = acc ^ ((heat | c) ^ heat & 0x285 ^ heat - seed) ^ ((warp + warp) * 73 ^ heat * heat);
            warp = heat - acc - Integer.rotateRight(heat, warp & 0x1f);
            sb.append(c);
            if (((Integer.rotateLeft(warp, 10) - heat ^ acc) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Like encodeChars, emits one printable character per input character for the first 64,
     * visited from the last back to the first, but with its own four-way update.
     */
    public String encodeReverse(String input) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int core = 575612117;
        int spark = bits ^ 0x224f24d5;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(limit - 1 - i);
            int delta = core - (spark + acc);
            acc -= (delta | c) ^ delta & 0x1ef ^ delta >> (acc & 0x1f);
            int tide = delta ^ (delta - acc ^ acc - delta);
            // mode is the low two bits of the scaled sum. Mode 0 changes only spark, while modes
            // 1, 2 and 3 each compute a different change that is XORed into acc.
            int mode = (tide + acc) * 449 & 3;
            if (mode != 0) {
                int left;
                int right;
                int change;
                if (mode != 1) {
                    if (mode == 2) {
                        change = (seed ^ acc) - Integer.rotateLeft(acc, acc & 0x1f);
                    } else {
                        left = c | spark;
                        right = spark & 0x3b3;
                        change = left ^ right;
                    }
                } else {
                    left = seed + tide;
                    right = (tide | tide) ^ tide & 0x36;
                    change = left ^ right;
                }
                acc ^= change;
            } else {
                spark -= tide * acc + Integer.rotateRight(tide, acc & 0x1f);
            }
            core = tide ^ Integer.reverseBytes(seed);
            // Six masked bits plus 32 give the same printable range, 32 to 95, as encodeChars.
            out.append((char) (((Integer.rotateLeft(core, 25) - spark ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns up to 32 doubles. Each is the input multiplied by a factor of 1 to 128 and divided
     * by |mix| + 1, where mix is the running state, and null gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int step = 575612829;
        int mix = reversed ^ 0x224f279d;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern, dropping the sign, the
            // exponent and the top of the mantissa. Values that differ only in those bits give the
            // same bits here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            mix += (acc << (step & 0x1f)) + seed * mix;
            int round = 4;
            int pivot;
            // Each of the four passes re-reads seed as pivot. The signed test chooses between a
            // masked OR and setting acc equal to mix, which is what acc += mix - acc does.
            do {
                pivot = seed;
                if ((acc ^ pivot) >= mix) {
                    acc = (acc | mix) ^ mix & 0x22b ^ (step ^ step);
                } else {
                    acc += mix - acc;
                }
            } while (--round > 0);
            acc = acc >> (acc & 0x1f) ^ (bits + mix) * 773;
            step -= Integer.rotateRight(step, pivot & 0x1f) ^ acc * step;
            // The multiplier runs from 1 to 128 and the divisor is at least 1, so there is no
            // division by zero. 0.0 stays 0.0, NaN stays NaN and infinities stay infinite. For
            // example, value 10 with a masked 3 and mix -4 gives 10 * 4 / 5 = 8.
            out[i] = values[i] * (((Integer.rotateLeft(step, 22) + mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Copies the entries into a LinkedHashMap with a hex suffix derived from echo, acc and grain.
     * acc and echo carry across entries, so suffixes depend on entry order, and colliding keys
     * keep the last value.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int echo = 575612001;
        int grain = reversed ^ 0x224f2461;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int base = seed;
            acc -= grain + base - (acc + acc);
            int twist = echo + (acc * h - (Integer.highestOneBit(base) ^ acc));
            // + binds before &, so acc is replaced only when the low two bits of grain + h are
            // both 0. grain does not change during the call.
            if ((grain + h & 3) == 0) {
                acc = (twist | grain) ^ twist & 0x16d;
            }
            echo = acc * h;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(echo, 30) ^ acc ^ grain), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus a hex tag of 1 or 2 digits
     * drawn from running state. Null entries count as empty text.
     */
    public Map<String, Integer> countTokens(String[] input) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int dust = 575612165;
        int torch = reversed ^ 0x224f2505;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String item = input[i];
            if (item != null) {
                item.hashCode();
            }
            int round = 2;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                int shifted = torch >> (acc & 0x1f);
                torch = shifted ^ Integer.bitCount(shifted) ^ seed * acc;
                round = next;
            }
            int lift = torch + ((Integer.highestOneBit(torch) ^ acc) - (torch + acc) * 719);
            torch = lift ^ (dust ^ dust ^ (lift + acc) * 273);
            dust = seed + torch ^ Integer.rotateRight(torch, torch & 0x1f);
            String text = input[i];
            // The mask limits the tag to 0..31, printed as "0" to "1f". Because the tag's width
            // varies, different texts can give the same key: "a" with tag 0x1f and "a1" with tag
            // 0xf both give "a1f", and their counts merge.
            String key = (text == null ? "" : text.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(dust, 31) - torch ^ acc));
            Integer prev = out.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            // put overwrites the previous count with the boxed new one. A LinkedHashMap keeps a
            // re-put key at the position where it was first inserted.
            out.put(key, count);
        }
        return out;
    }

    /**
     * Uses the same counting scheme as countTokens with its own state. The tag is masked to five
     * bits, so keys again end in 1 or 2 hex digits.
     */
    public Map<String, Integer> countTrimmed(String[] input) {
        int reversed = Integer.reverse(seed);
        int tone = 575612658;
        int brush = reversed ^ 0x224f26f2;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String item = input[i];
            if (item != null) {
                item.hashCode();
            }
            int bits = Integer.bitCount(tone) ^ tone;
            int base = seed;
            int stroke = bits + (tone - base);
            brush -= base + brush;
            int round = 4;
            do {
                int pivot = seed;
                brush += pivot + tone ^ brush - pivot;
                tone = tone - brush + (brush ^ tone);
            } while (--round > 0);
            int sum = stroke + brush;
            int shade = sum + (tone - sum);
            int count = 1;
            int pass = 1;
            // Runs a single pass with next set to 0, so brush * next > shade reduces to 0 > shade,
            // and a negative shade takes the first pair.
            while (true) {
                int next = pass - 1;
                if (pass <= 0) {
                    break;
                }
                int left;
                int right;
                if (brush * next > shade) {
                    left = brush ^ tone;
                    right = Integer.rotateRight(shade, seed & 0x1f);
                } else {
                    left = (brush + brush) * 397;
                    right = tone + shade;
                }
                brush ^= left - right;
                pass = next;
            }
            String text = input[i];
            String key = (text == null ? "" : text.trim())
                    + Integer.toHexString((shade ^ Integer.rotateLeft(tone, 25) + brush) & 0x1f);
            Integer prev = out.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters of text, starting from seedValue ^ seed. Null text
     * hashes like an empty string, so the result then comes from the seeds alone.
     */
    public int hashString(String text, int seedValue) {
        int prev = seedValue ^ seed;
        int reversed = Integer.reverse(prev);
        int pulse = 575612433;
        int accum = reversed ^ 0x224f2611;
        if (text == null) {
            text = "";
        }
        int size = Math.min(text.length(), 64);
        for (int i = 0; i < size; i++) {
            char c = text.charAt(i);
            int doubled = prev + prev;
            int drift = accum - (((prev | pulse) ^ prev & 0x18e) - doubled * 123) + c;
            Integer.rotateRight(drift, seed & 0x1f);
            Integer.lowestOneBit(c);
            Integer.highestOneBit(pulse);
            int j = 0;
            int rounds;
            // Adds doubled to drift three times and leaves rounds at 3 for the do-while below.
            while (true) {
                rounds = 3;
                if (j >= 3) {
                    break;
                }
                drift += doubled;
                j++;
            }
            int base = seed;
            accum = (drift + drift) * 835 - ((pulse | base) ^ pulse & 0x3d4) + drift;
            prev -= (accum | pulse) ^ accum & 0x321;
            int mix = pulse - base * prev;
            // Runs with rounds at 3, 2 and 1, so prev - rounds subtracts a different small number
            // on each pass.
            do {
                prev -= (seed + accum) * 69;
                mix ^= prev - rounds ^ Integer.rotateRight(mix, mix & 0x1f);
            } while (--rounds > 0);
            pulse = mix ^ prev << (mix & 0x1f);
        }
        return Integer.rotateLeft(pulse, 10) ^ prev ^ accum;
    }

    /**
     * Uses a, b and seed to pick a four-way adjustment of pilgrim and patina. Their low bytes then
     * offset |a| and |b| for Euclid's algorithm, and the gcd is XORed with the mixed values.
     */
    public long gcdMix2(int a, int b) {
        int inner = a ^ b ^ seed;
        int bits = Integer.bitCount(inner);
        int pilgrim = 575612096;
        int patina = bits ^ 0x224f24c0;
        int wake;
        if ((Integer.lowestOneBit(575612096) ^ patina) > 17) {
            wake = inner - (patina - seed ^ inner);
            pilgrim = 575612096 + Integer.rotateRight(patina, patina & 0x1f);
        } else {
            wake = inner - (inner ^ patina ^ patina >> (inner & 0x1f));
        }
        int drift = wake ^ pilgrim - pilgrim;
        // Mode 0 changes patina, mode 1 leaves both values as they are, mode 2 adds to pilgrim and
        // mode 3 replaces pilgrim.
        int mode = drift * pilgrim & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    pilgrim = Integer.rotateRight(drift, seed & 0x1f) ^ drift + drift;
                } else {
                    pilgrim += drift - a ^ (patina + pilgrim) * 987;
                }
            }
        } else {
            patina ^= (patina ^ a) + (patina - seed);
        }
        int fold = patina - pilgrim ^ patina;
        int base = seed;
        int low = fold - base;
        int high = fold - Integer.rotateLeft(fold, base & 0x1f);
        // Offsets of 1 to 256 taken from low and pilgrim keep both operands at least 1, so the %
        // below never divides by zero.
        long left = Math.abs((long) a) + (low & 0xff) + 1L;
        long right = Math.abs((long) b) + (pilgrim & 0xff) + 1L;
        // Euclid's algorithm on the two offset values
        while (true) {
            long hold = left;
            left = right;
            if (left == 0L) {
                // The gcd is XORed with low ^ (rotated pilgrim + high), sign-extended from int to
                // long.
                return hold ^ (low ^ Integer.rotateLeft(pilgrim, 8) + high);
            }
            right = hold % left;
        }
    }

    /**
     * Produces one byte per input byte, for at most the first 32, from salt, seed and running
     * state. Null input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] input, int salt) {
        int drift = salt ^ seed;
        int bits = Integer.bitCount(drift);
        int click = 575612693;
        int ripple = bits ^ 0x224f2715;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = input[i];
            click += ripple << (click & 0x1f);
            // b is sign-extended when used as an int, so byte -1 becomes -1 and b & 0x1f is 31.
            // The same signed b also enters the multiply below.
            int move = drift + (Integer.rotateLeft(drift, b & 0x1f) ^ (Integer.highestOneBit(click) ^ ripple));
            for (int j = 0; j < 3; j++) {
                click += Integer.rotateRight(ripple, seed & 0x1f);
            }
            ripple += move >>> (move & 0x1f);
            int mixed = move - (b + move) * 959;
            drift = mixed - ((seed ^ ripple) - (mixed + click) * 367);
            // The cast keeps the low eight bits of the mix, so for example 0x1ff becomes (byte)
            // -1.
            out[i] = (byte) (Integer.rotateLeft(click, 29) ^ drift ^ ripple);
        }
        return out;
    }
}
