/*
 * Derives ints, longs, byte and double arrays, string splits, bucket tallies and rekeyed maps from
 * its inputs by running each through a fixed chain of wrap-around int arithmetic, bit and byte
 * reversal, rotations and shifts, all keyed by the public seed field. Methods never call one
 * another and never write seed, so each result depends only on the arguments and on seed at the
 * moment of the call. Every method treats a null argument as empty and caps its work at 32 array
 * elements, 64 characters, or a requested count of 64. Only hashWithHelper reaches outside the
 * class, through a freshly built MixHasher3 on each call.
 */
package app.hash59;

import app.hash24.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer, string and array mixing transforms keyed by {@link #seed}.
 */
public final class HashMixer9 {

    /**
     * Public and not final, so callers may reassign it between calls and every later result
     * follows the new value; shift and rotation distances taken from it use only its low five bits
     * (seed & 31).
     */
    public int seed = 832538;

    /**
     * Assigned only in the constructor, so every instance carries the same fixed value whatever
     * seed holds.
     */
    public final long baseKey;

    public HashMixer9() {
        baseKey = 142040163L;
    }

    /**
     * Folds x, y and seed into folded, bit-reverses it into scrambled, and combines rotations and
     * masks into mixed before a final rotation by 26. x also enters alone through its highest set
     * bit, so swapping x and y can change the result even though the first fold is symmetric.
     */
    public int sliceInts(int x, int y) {
        int folded = y ^ x ^ seed;
        int scrambled = Integer.reverse(folded) ^ 0x8775d98;
        int rotated = Integer.rotateLeft(scrambled, seed & 31);
        int mask = seed;
        // & binds tighter than ^, so (scrambled | mask) ^ scrambled & 0x2dc is the OR result XORed
        // with only the 0x2dc bits of scrambled; every (a | b) ^ a & K pattern in this class
        // parses the same way.
        int mixed = 142040472 - (rotated ^ ((scrambled | mask) ^ scrambled & 0x2dc));
        // Squaring keeps parity in the low two bits even under wrap-around: an even folded gives 0
        // and an odd one gives 1. Example: folded = 3 gives 9 & 3 = 1 and takes the second case.
        switch (folded * folded & 3) {
            case 0 -> folded += scrambled - scrambled;
            // Subtracting (scrambled - mask) leaves scrambled equal to seed, and that value feeds
            // the final XOR.
            case 1 -> scrambled -= scrambled - mask;
            default -> mixed = Integer.reverseBytes(mixed) ^ scrambled ^ ((mixed | scrambled) ^ mixed & 0x320);
        }
        // The sum wraps, and the rotation by 26 moves its bits before folded and scrambled are
        // XORed back in.
        return Integer.rotateLeft(mixed + (Integer.highestOneBit(x) ^ folded) + (seed ^ folded), 26) ^ folded ^ scrambled;
    }

    /**
     * Mixes x, y and seed into carry, rb and tail, then takes the greatest common divisor of two
     * positive lanes built from the absolute inputs plus the low bytes of carry and rb, and XORs
     * that divisor with the mixed state.
     */
    public long foldPair(int x, int y) {
        int folded = x ^ y ^ seed;
        int rotated = Integer.reverse(folded) ^ 0x8775f3d;
        int shift = folded & 31;
        int rb = 142040893 + Integer.rotateRight(rotated, shift);
        int mixed = rotated ^ Integer.rotateRight(rb, seed & 31) + (folded + seed);
        int fold = mixed - (mixed >> (x & 31));
        int carry = fold >>> shift ^ (rb ^ x);
        for (int round = 0; round < 1; round++) {
            rb = (rb ^ carry) + (fold - carry);
        }
        int tail = fold ^ (rb ^ fold) - (carry + rb);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding the low byte plus one makes both lanes at least 1, so the remainder loop never
        // divides by zero and ends with a value of at least 1.
        long lane1 = Math.abs((long) x) + (carry & 0xff) + 1L;
        long lane2 = Math.abs((long) y) + (rb & 0xff) + 1L;
        // Euclid's algorithm over the two derived lanes
        while (lane2 != 0L) {
            // Example: lanes 6 and 10 step through (10, 6), (6, 4), (4, 2) and (2, 0), leaving
            // lane1 = 2.
            long rem = lane1 % lane2;
            lane1 = lane2;
            lane2 = rem;
        }
        // Subtraction binds before XOR, giving carry ^ (rotateLeft(rb, 8) - tail); that int is
        // sign-extended when XORed into the long, so a negative value sets all upper 32 bits.
        return lane1 ^ (carry ^ Integer.rotateLeft(rb, 8) - tail);
    }

    /**
     * Reads at most the first 64 characters in reverse order, updating acc and carry per character
     * and overwriting result each step, so only the last step's result reaches the return. A null
     * or empty text skips the loop and returns a value built only from salt, seed and the starting
     * constants.
     */
    public int hashString(String text, int salt) {
        int carry = salt ^ seed;
        int bits = Integer.bitCount(carry);
        int result = 142040377;
        int acc = bits ^ 0x8775d39;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            // For a 100-character string limit is 64, so indices 63 down to 0 are visited, not the
            // last 64 characters.
            char ch = input.charAt(limit - 1 - i);
            int mask = seed;
            int spread = acc * mask + (acc << (mask & 31));
            acc += carry * spread;
            carry -= (spread + mask) * 829;
            int charMix = carry * ch;
            // The selector is masked with 3, so one of the four numbered cases handles every
            // character.
            switch ((Integer.reverse(mask) ^ carry) & 3) {
                case 0 -> carry += seed * carry - (charMix + acc) * 733;
                case 1 -> charMix ^= charMix * carry;
                case 2 -> carry -= carry >> (seed & 31) ^ (carry ^ carry);
                case 3 -> charMix = (Integer.lowestOneBit(charMix) ^ carry) + (charMix >> (ch & 31));
                default -> carry = acc ^ ch;
            }
            // Rebuilt from acc, carry and charMix on every character rather than accumulated; the
            // running history lives in acc and carry.
            result = (acc << (acc & 31)) - (carry ^ charMix);
        }
        return Integer.rotateLeft(result, 28) ^ carry ^ acc;
    }

    /**
     * Produces one output byte per input byte for at most the first 32 bytes, chaining acc, state
     * and s from byte to byte, so changing one byte alters its own output and every later one.
     * Null and empty input both give a zero-length array, and data is never indexed when total is
     * 0.
     */
    public byte[] scrambleBytes(byte[] data, int offset) {
        int acc = offset ^ seed;
        int flipped = Integer.reverseBytes(acc);
        int state = 142040434;
        int s = flipped ^ 0x8775d72;
        int total = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[total];
        for (int idx = 0; idx < total; idx++) {
            // The byte is sign-extended whenever it is used as an int below, so 0xFF enters the
            // arithmetic as -1.
            byte value = data[idx];
            int step = state - (state + acc) * 519;
            // The case comes from acc rotated by seed's low five bits; each of the four values of
            // & 3 has its own case.
            switch (Integer.rotateRight(acc, seed & 31) & 3) {
                case 0 -> step = Integer.rotateLeft(step, seed & 31);
                case 1 -> {
                    int lane = Integer.reverseBytes(value) ^ s;
                    int bias = (step + s) * 165;
                    acc ^= lane + bias;
                }
                case 2 -> step -= (Integer.reverse(acc) ^ s) - (acc ^ s);
                case 3 -> s ^= Integer.reverse(acc) ^ s ^ (Integer.reverseBytes(seed) ^ step);
                default -> {
                    int lane = step ^ s;
                    int bias = (acc | acc) ^ acc & 0x138;
                    acc ^= lane + bias;
                }
            }
            state = step + (step + s) + ((seed + acc) * 899 - (acc - value));
            // acc and state do not change inside this loop, so the three passes add the same
            // amount, which equals adding it tripled once.
            for (int roll = 0; roll < 3; roll++) {
                s += acc * state + (state + acc) * 187;
            }
            // The cast keeps only the low eight bits of the mixed int.
            result[idx] = (byte) (Integer.rotateLeft(state, 14) ^ acc ^ s);
        }
        return result;
    }

    /**
     * Rescales each of the first 32 doubles by a positive factor drawn from running int state, so
     * the output has length min(values.length, 32) and keeps each input's sign; null gives an
     * empty array.
     */
    public double[] scrambleDoubles(double[] values) {
        int flipped = Integer.reverseBytes(seed);
        int s = 142040195;
        int acc = flipped ^ 0x8775c83;
        int size = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[size];
        for (int i = 0; i < size; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern, so doubles with an
            // all-zero low mantissa, such as 1.0 or 0.5, all give view = 0.
            int view = (int) Double.doubleToLongBits(values[i]);
            int mask = seed ^ s;
            switch ((Integer.reverseBytes(view) ^ mask) & 3) {
                case 0 -> s = (s ^ Integer.reverse(seed)) + (acc + s) * 591;
                case 1 -> {
                    int delta = mask * view + Integer.rotateLeft(mask, seed & 31);
                    acc -= delta;
                }
                case 2 -> s ^= acc;
                default -> {
                    int delta = mask << (s & 31) ^ s - mask;
                    acc -= delta;
                }
            }
            s += acc * s ^ (mask ^ acc);
            int adj;
            if (((acc | mask) ^ acc & 0x1aa) < s) {
                acc -= s * acc - (view + acc) * 367;
                adj = mask + (s >>> (acc & 31) ^ s + mask);
            } else {
                adj = mask - ((view | mask) ^ mask & 0xa2);
            }
            acc ^= s >> (adj & 31);
            // The multiplier (bits & 0x7f) + 1 lies in 1..128 and the divisor |acc| + 1 is at
            // least 1, computed in double so |Integer.MIN_VALUE| cannot overflow. Example: 2.0
            // with masked bits 3 and acc = -7 becomes 2.0 * 4 / 8 = 1.0. NaN and infinities stay
            // NaN and infinite, and zero stays zero.
            out[i] = values[i] * (((Integer.rotateLeft(s, 30) - acc ^ adj) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Folds x, y and seed, picks one of two update paths by comparing a self-shifted mixer with x,
     * runs three feedback passes, and finishes with rotations XORed with outcome.
     */
    public int chainInts(int x, int y) {
        int salt = y ^ x ^ seed;
        int flipped = Integer.reverseBytes(salt);
        int bucket = 142040700;
        int outcome = salt + (salt * salt ^ ((salt | 0x8775e7c) ^ salt & 0x191)) + (142040700 >>> (seed & 31));
        int mixer = Integer.rotateRight(142040700, (flipped ^ 0x8775e7c) & 31);
        // The else path runs only when mixer shifted by its own low five bits equals x exactly; on
        // that path bucket keeps its starting constant.
        if (mixer << (mixer & 31) != x) {
            bucket = 142040700 + (outcome - mixer);
            outcome = outcome * bucket ^ Integer.rotateLeft(mixer, x & 31);
        } else {
            int sum = mixer + outcome;
            mixer += sum * 233 + sum * 749;
        }

        for (int left = 2; left >= 0; left--) {
            // Each pass compares bucket * mixer with the pass counter (2, then 1, then 0) to
            // choose which term is XORed into mixer.
            mixer ^= bucket * mixer == left ? bucket + bucket + bucket * x : seed + bucket - (mixer + mixer) * 643;
        }
        // Parses as (rotated - mixer) ^ outcome, since subtraction binds before XOR.
        return Integer.rotateLeft(Integer.rotateRight(mixer, x & 31) ^ bucket, 31) - mixer ^ outcome;
    }

    /**
     * Same scaling shape as scrambleDoubles with drift, spin and acc as the running state; the
     * output has length min(values.length, 32) and keeps each input's sign.
     */
    public double[] rotateDoubles(double[] values) {
        int drift = seed;
        int flipped = Integer.reverseBytes(drift);
        int acc = 142040475;
        int spin = flipped ^ 0x8775d9b;
        int size = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[size];
        for (int i = 0; i < size; i++) {
            int view = (int) Double.doubleToLongBits(values[i]);
            int mask = seed;
            spin = spin + (drift >>> (mask & 31)) + (mask + acc) * 845;
            drift += (spin >>> (view & 31)) - spin * spin;
            // acc cancels out of both XORs, so mixed always equals Integer.reverse(view).
            int mixed = acc ^ (Integer.reverse(view) ^ acc);
            for (int t = 0; t < 4; t++) {
                // (drift ^ mixed) == mixed holds exactly when drift is zero, so each pass tests
                // whether drift is currently zero.
                if ((drift ^ mixed) == mixed) {
                    drift ^= Integer.rotateRight(spin, drift & 31);
                } else {
                    spin ^= drift;
                }
            }
            acc = Integer.rotateLeft(mixed, mixed & 31) + (drift + drift);
            // Multiplier in 1..128 over a divisor of |spin| + 1, which is at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 25) + spin ^ drift) & 0x7f) + 1.0) / (Math.abs((double) spin) + 1.0);
        }
        return out;
    }

    /**
     * Tallies at most the first 64 characters, read last to first, into 15 weighted buckets. Each
     * character adds 1 to 4 to one bucket, so for n characters the counts sum to between n and 4n.
     * Null or empty text returns fifteen zeros.
     */
    public int[] bucketCounts(String text) {
        int mix = seed;
        int flipped = Integer.reverseBytes(mix);
        int s = 142040593;
        int acc = flipped ^ 0x8775e11;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            // ch and mix stay fixed here while acc and s feed each other, so the three passes
            // compound rather than repeat.
            for (int t = 0; t < 3; t++) {
                acc += mix * ch + (mix ^ s);
                s = (s ^ Integer.lowestOneBit(s)) - (mix - acc);
            }
            int folded = s + (acc - seed ^ ((s | mix) ^ s & 0x85)) - mix;
            int spread = mix ^ (folded ^ mix) - (Integer.bitCount(ch) ^ acc);
            s = folded ^ (Integer.reverse(spread) ^ spread);
            mix = spread - (spread - acc - ((acc | s) ^ acc & 0x2b9)) + (Integer.rotateRight(acc, s & 31) + ((s | s) ^ s & 0x383));
            // Clearing the sign bit before % 15 keeps the index in 0..14, and (acc & 3) + 1 sets
            // the weight to 1..4. Example: a masked value of 47 lands in bucket 2.
            buckets[((Integer.rotateLeft(s, 16) - acc ^ mix) & 0x7fffffff) % 15] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Assigns each of the first 32 values to one of 16 buckets and stores value ^ counter, not the
     * raw value, in that bucket's list. Keys appear in order of first use and only for buckets
     * that received an entry, so list sizes sum to min(values.length, 32).
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int mix = seed;
        int flipped = Integer.reverseBytes(mix);
        int mark = 142041052;
        int counter = flipped ^ 0x8775fdc;
        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> grouped = new LinkedHashMap<>();

        for (int i = 0; i < size; i++) {
            int value = values[i];
            int lane = counter - mark - (mark - value);
            for (int t = 0; t < 2; t++) {
                mix = counter - lane;
            }
            int spread = lane + ((lane | counter) ^ lane & 0x1e9);
            if ((Integer.reverseBytes(counter) ^ spread) != counter) {
                spread -= (counter << (value & 31)) - (mix + counter);
                counter = (counter + spread) * 211 ^ ((mix | mix) ^ mix & 0xbc);
            } else {
                mix -= seed * mix;
            }
            mark = spread - (Integer.rotateLeft(mix, counter & 31) - (seed + spread));
            // Sign bit cleared before % 16, so the bucket is 0..15. Example: a masked value of 35
            // gives bucket 3.
            int bucket = ((Integer.rotateLeft(mark, 29) - counter ^ mix) & 0x7fffffff) % 16;
            // A bucket's list is created on its first use and shared by every later value that
            // maps to the same bucket.
            List<Integer> list = grouped.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                grouped.put(bucket, list);
            }
            list.add(value ^ counter);
        }
        return grouped;
    }

    /**
     * Replays a running chain over the first 32 values and records an index whenever the chain's
     * output equals target; the comparison is against derived state, not against values[i] itself.
     */
    public int indexOfMatch(int[] values, int target) {
        int acc = seed ^ target;
        int flipped = Integer.reverse(acc);
        int pivot = 142040700;
        int search = flipped ^ 0x8775e7c;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < size; i++) {
            int current = values[i];
            int lane = acc + (search >>> (pivot & 31));
            for (int t = 0; t < 2; t++) {
                pivot = (Integer.highestOneBit(seed) ^ search) + (search + lane);
                lane -= (pivot + lane) * 135 - (search + pivot) * 595;
            }
            int shifted = lane - (((search | current) ^ search & 0x39) - ((search | pivot) ^ search & 0x386));
            search += (shifted + current) * 835 + (search >> (current & 31));
            acc = shifted - (search ^ search);
            // found is overwritten on every hit, so the last matching index wins. -1 remains when
            // nothing matches, when values is null or empty, and for any match past index 31.
            if ((Integer.rotateLeft(pivot, 18) - search ^ acc) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Walks the first 64 characters backwards, appending each to a buffer and closing a piece
     * whenever the running state has bits 1 and 2 clear. Joined in order, the pieces give the
     * reversed prefix, so "abc" always rejoins to "cba".
     */
    public List<String> splitChunks(String text) {
        int acc = seed;
        int s = 142040423;
        int probe = Integer.bitCount(acc) ^ 0x8775d67;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            probe = (acc ^ ch) - (probe ^ Integer.bitCount(s));
            int shift = probe & 31;
            int lane = acc * acc - s * ch - (Integer.rotateLeft(probe, shift) + probe * ch);

            for (int t = 0; t < 3; t++) {
                int folded = lane - ((probe | lane) ^ probe & 0x1a5);
                lane = folded + (probe + folded + Integer.rotateLeft(acc, acc & 31));
            }

            acc += probe + acc ^ (probe + lane) * 759;
            s = lane - ((Integer.reverseBytes(ch) ^ probe) + (acc << shift));
            sb.append(ch);

            // Mask 6 tests bits 1 and 2; the cut comes after the character is appended, so no
            // piece is ever empty.
            if (((Integer.rotateLeft(s, 22) + probe ^ acc) & 6) == 0) {
                pieces.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the last piece when the final character did not close it; empty input yields an
        // empty list.
        if (sb.length() > 0) {
            pieces.add(sb.toString());
        }
        return pieces;
    }

    /**
     * Copies the map with every key rewritten as prefix + key + a hex suffix from state that runs
     * across entries, so each suffix depends on every entry before it in the input's iteration
     * order. Null input gives an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int mask = seed;
        int flipped = Integer.reverse(mask);
        int counter = 142041130;
        int marker = flipped ^ 0x877602a;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String head = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null;
            // values get the same treatment below.
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int lane = marker ^ ((mask | marker) ^ mask & 0x108) + ((mask | h) ^ mask & 0x1b8);
            int step;
            if (((mask | lane) ^ mask & 0x246) >= lane) {
                lane += Integer.rotateRight(mask, mask & 31) - (Integer.highestOneBit(lane) ^ mask);
                step = (counter + mask) * 147;
            } else {
                step = mask + h;
            }
            marker = lane - ((h + lane) * 905 ^ (seed ^ lane));
            counter = step ^ step - marker;
            // Integer.toHexString prints the int unsigned, in lowercase and without padding, as
            // one to eight digits. Example: prefix "p", key "k" and a suffix value of 31 give
            // "pk1f".
            String mixed = head + key + Integer.toHexString(Integer.rotateLeft(counter, 17) + marker ^ mask);
            // Entries that produce the same rewritten key collide: the later value replaces the
            // earlier one, and the key keeps its first position.
            out.put(mixed, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns running totals: sums[i] is the result of subtracting every step's delta up to i,
     * each delta built from the evolving mix, flow and s, with long arithmetic that wraps. Output
     * length is min(probes.length, 32).
     */
    public long[] accumulateLongs(int[] probes) {
        int mix = seed;
        int s = 142040947;
        int flow = Integer.bitCount(mix) ^ 0x8775f73;
        int size = probes == null ? 0 : Math.min(probes.length, 32);
        long[] sums = new long[size];
        long running = 0L;
        for (int i = 0; i < size; i++) {
            int probe = probes[i];
            s += ((mix | flow) ^ mix & 0x299) + ((s | s) ^ s & 0xf7);
            mix += flow * mix;
            switch (flow * flow & 3) {
                case 0 -> flow = flow - mix - (flow - seed);
                case 1 -> s ^= mix - mix;
                case 2 -> flow += Integer.reverseBytes(s) ^ mix ^ (mix ^ flow);
                default -> s ^= flow * mix;
            }
            int lane = flow ^ ((flow | s) ^ flow & 0x2bf) - probe * flow;
            flow = lane + (((lane | mix) ^ lane & 0x252) + (lane ^ s));
            // Parses as ((long) expr << 32) ^ (s & 0xffffffffL): the first int fills the high
            // half, and masking keeps s from sign-extending into it. Example: s = -1 contributes
            // 0x00000000ffffffffL, not all 64 bits set.
            running -= (long) (Integer.rotateLeft(s, 16) - flow ^ mix) << 32 ^ s & 0xffffffffL;
            sums[i] = running;
        }
        return sums;
    }

    /**
     * Same rescaling shape as scrambleDoubles with mix, state and acc as running state; a view
     * above a threshold updates mix, otherwise acc is reduced by a seed-dependent term.
     */
    public double[] mixDoubles(double[] data) {
        int mix = seed;
        int state = 142040510;
        int acc = Integer.reverseBytes(mix) ^ 0x8775dbe;
        int size = data == null ? 0 : Math.min(data.length, 32);
        double[] results = new double[size];
        for (int i = 0; i < size; i++) {
            int view = (int) Double.doubleToLongBits(data[i]);
            if ((Integer.bitCount(acc) ^ acc) < view) {
                int lane = mix + ((mix | view) ^ mix & 0x302);
                mix = lane * acc + Integer.rotateLeft(lane, view & 31);
            } else {
                int mask = seed;
                acc -= (mask + acc) * 855 ^ mix + mask;
            }
            // Each pass compares mix, adjusted by seed's lowest set bit, with acc; when they are
            // equal, acc changes instead of state.
            for (int s = 0; s < 3; s++) {
                if ((Integer.lowestOneBit(seed) ^ mix) != acc) {
                    int mask = seed;
                    state += (acc + mask) * 273 + ((mask | mix) ^ mix & 0x2c2);
                } else {
                    acc += state * mix;
                }
            }
            state -= Integer.rotateLeft(state, mix & 31);
            acc ^= (state + view) * 755;
            mix = Integer.rotateRight(acc, state & 31) + (state >> (view & 31));
            // Multiplier in 1..128 over a divisor of |acc| + 1, so signs are kept as in the other
            // double transforms.
            results[i] = data[i] * (((Integer.rotateLeft(state, 23) + acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return results;
    }

    /**
     * Maps each of the first 64 characters, in order, to one printable ASCII character, so the
     * output has length min(input.length(), 64) and null gives "".
     */
    public String scrambleText(String input) {
        int state = seed;
        int drift = 142040505;
        int mix = Integer.reverseBytes(state) ^ 0x8775db9;
        String data = input == null ? "" : input;
        int size = Math.min(data.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < size; i++) {
            char ch = data.charAt(i);
            // The pass counter enters the else branch, so the four passes add different amounts.
            for (int left = 3; left >= 0; left--) {
                if ((state + mix) * 789 <= state) {
                    state -= mix - mix;
                } else {
                    state += (mix + left) * 291;
                }
            }
            Integer.rotateLeft(state, seed & 31);
            int gap = drift - mix;
            drift += seed + gap;
            int trimmed = gap - (Integer.lowestOneBit(gap) ^ gap);
            state = trimmed + (trimmed * drift - (mix - ch));
            // Six low bits plus 32 give a code from 32 to 95, space through underscore. Example:
            // bits worth 33 produce 'A'.
            sb.append((char) (((Integer.rotateLeft(drift, 14) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the reversed first 64 characters into rows, cutting after a character whenever the
     * running state has bits 0 and 2 clear; the rows rejoin to the reversed prefix and none is
     * empty.
     */
    public List<String> wrapLines(String input) {
        int acc = seed;
        int shift = Integer.reverse(acc) ^ 0x8775e2b;
        String data = input == null ? "" : input;
        int size = Math.min(data.length(), 64);
        List<String> rows = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < size; i++) {
            char ch = data.charAt(size - 1 - i);
            // Rebuilt for each character from the current acc and shift, so all four probes see
            // the state the previous character left.
            int[] probes = {142040619 >> (acc & 31), (acc | shift) ^ acc & 0x2bf, Integer.rotateLeft(shift, seed & 31),
                    (seed | shift) ^ shift & 0x103};
            for (int r = 0; r < 4; r++) {
                acc ^= probes[r] + 142040619;
            }
            int base = shift - (142040619 + shift);
            int lane = acc - ((Integer.highestOneBit(ch) ^ 0x8775e2b) - ((acc | acc) ^ acc & 0x1a8));
            int fold = lane - ((0x8775e2b ^ base) + (lane >>> (lane & 31)));
            shift = base - ch;

            for (int r = 0; r < 3; r++) {
                shift ^= Integer.rotateRight(fold, seed & 31) ^ ((0x8775e2b | fold) ^ 0x223);
                fold ^= Integer.rotateLeft(shift, shift & 31) ^ Integer.rotateLeft(shift, fold & 31);
            }

            acc = 142040619 - shift - (fold - fold);
            sb.append(ch);

            // Mask 5 tests bits 0 and 2 of the mixed state.
            if (((Integer.rotateLeft(142040619, 12) + shift ^ acc) & 5) == 0) {
                rows.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            rows.add(sb.toString());
        }
        return rows;
    }

    /**
     * Maps the first 32 bytes one to one, carrying value, state and accumulator across bytes so
     * each output depends on every earlier byte and on salt and seed.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int value = salt ^ seed;
        int state = Integer.reverseBytes(value) ^ 0x8775e91;
        int accumulator = 142040721;
        int size = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            byte datum = data[i];
            int lane = state ^ state - seed;
            int neighbor = value - lane ^ lane;
            for (int step = 3; step > 0; step--) {
                // step counts 3, 2, 1 and scales neighbor in the last term.
                accumulator = (accumulator ^ (Integer.bitCount(accumulator) ^ neighbor) - (neighbor + neighbor)) + neighbor * step;
            }
            // The byte is sign-extended, so datum & 31 turns 0xFF (-1) into a shift of 31.
            value = (accumulator + accumulator) * 115 + (accumulator << (datum & 31));
            state = neighbor - ((neighbor + value) * 9 + (accumulator ^ neighbor));
            int outcome = Integer.rotateLeft(accumulator, 2) + state ^ value;
            // Only the low eight bits of outcome are stored.
            out[i] = (byte) outcome;
        }
        return out;
    }

    /**
     * Counts the first 32 entries by rewritten key: the trimmed entry, with null as "", plus a hex
     * suffix of 0 to 1f from running state. The counts sum to the number of entries read, and keys
     * keep first-seen order.
     */
    public Map<String, Integer> countTrimmedKeys(String[] entries) {
        int mask = seed;
        int counter = 142040988;
        int acc = Integer.reverse(mask) ^ 0x8775f9c;
        int count = entries == null ? 0 : Math.min(entries.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            String entry = entries[i];
            // The hash comes from the untrimmed entry, so "a" and "a " trim alike but can still
            // get different suffixes and be counted separately.
            int id = entry == null ? 0 : entry.hashCode();
            int lane = counter + ((acc | id) ^ acc & 0xa3) + (acc + mask - Integer.rotateRight(acc, id & 31));
            for (int probe = 0; probe < 2; probe++) {
                lane ^= (seed + lane) * 51 < 13
                        ? acc << (lane & 31) ^ Integer.rotateLeft(lane, mask & 31)
                        : lane * acc;
            }
            counter = lane + ((mask >>> (seed & 31)) + (mask + lane));
            String raw = entries[i];
            // Masking to five bits gives suffixes 0 to 1f, one or two hex digits.
            String mixed = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(counter, 10) ^ mask ^ acc) & 0x1f);
            // A key seen for the first time stores 1; a repeat stores the prior count plus one.
            Integer prior = result.get(mixed);
            int total = 1;
            if (prior != null) {
                total = 1 + prior.intValue();
            }
            result.put(mixed, total);
        }
        return result;
    }

    /**
     * Digests at most the first 64 characters in reverse, updating decay, state and acc per
     * character. A null or empty text returns a value built from salt, seed and the starting
     * constants.
     */
    public int digestString(String text, int salt) {
        int acc = salt ^ seed;
        int decay = 142040216;
        int state = Integer.reverseBytes(acc) ^ 0x8775c98;
        String data = text == null ? "" : text;
        int size = Math.min(data.length(), 64);

        for (int i = 0; i < size; i++) {
            char ch = data.charAt(size - 1 - i);
            int mask = seed;
            int spin = (decay + mask) * 647 - (decay << (ch & 31));
            decay ^= (state + ch) * 549;
            int shift = state & 31;
            // acc is rebuilt from state and spin on every character, so no earlier acc carries
            // forward; the history lives in decay and state.
            acc = (state << (mask & 31)) - (spin >> shift);
            switch (decay + decay & 3) {
                case 0 -> acc += state;
                case 1 -> state -= (mask + decay) * 503 + (decay >> shift);
                case 2 -> acc = state - ch + ((decay | acc) ^ decay & 0x2bf) ^ acc;
                case 3 -> state += (mask + state) * 893;
                default -> state -= decay << (decay & 31);
            }
        }
        return Integer.rotateLeft(decay, 28) + state ^ acc;
    }

    /**
     * Replaces each of the first 32 inputs with a value derived from a running chain, then
     * insertion-sorts those derived values. The input array is never modified, and the output
     * holds derived values, not the inputs.
     */
    public int[] sortInts(int[] input, boolean inclusive) {
        int acc = seed;
        int flip = 142040367;
        int guard = Integer.reverseBytes(acc) ^ 0x8775d2f;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] scratch = new int[count];
        for (int i = 0; i < count; i++) {
            int value = input[i];
            for (int t = 0; t < 2; t++) {
                flip ^= guard + acc;
            }
            int mask = seed;
            guard ^= ((acc >>> (value & 31)) + value * flip + mask) * 187;
            acc = Integer.highestOneBit(mask) ^ guard;
            scratch[i] = Integer.rotateLeft(flip, 27) + guard ^ acc;
        }
        // inclusive = true shifts while scratch[j] < key, giving descending order; false gives
        // ascending. Trace for false with {3, 1, 2}: key 1 moves past 3 to give {1, 3, 2}, then
        // key 2 moves past 3 to give {1, 2, 3}. Equal keys are never moved past each other, so the
        // sort is stable.
        for (int pivot = 1; pivot < count; pivot++) {
            int key = scratch[pivot];
            int j = pivot - 1;
            while (j >= 0 && (inclusive ? scratch[j] < key : scratch[j] > key)) {
                scratch[j + 1] = scratch[j];
                j--;
            }
            scratch[j + 1] = key;
        }
        return scratch;
    }

    /**
     * Mixes one int with seed through three feedback rounds between scrambled and acc, then
     * combines marker, acc and scrambled.
     */
    public int hashInt(int in) {
        int s = seed ^ in;
        int scrambled = Integer.reverseBytes(s) ^ 0x8775d87;
        // Parses as 0x8dda00b6 ^ ((s ^ (142040455 - s)) - (in ^ 0x8775d87)), since subtraction
        // binds before XOR.
        int marker = 0x8dda00b6 ^ (s ^ 142040455 - s) - (in ^ 0x8775d87);
        int mask = seed;
        int acc = 142040455 + (scrambled >>> (mask & 31) ^ (scrambled ^ mask));
        for (int i = 0; i < 3; i++) {
            scrambled ^= (scrambled >>> (marker & 31)) + (acc - scrambled);
            acc -= (scrambled + scrambled) * 491 + (acc >>> (acc & 31));
        }
        // Parses as (marker + acc * marker) ^ (rotateLeft(acc, 10) + scrambled).
        return marker + acc * marker ^ Integer.rotateLeft(acc, 10) + scrambled;
    }

    /**
     * Builds state from seed and input, derives reflect and flipped from state and the input's bit
     * count, and returns a rotation-and-sum mix of them XORed with state.
     */
    public int mixSingle(int input) {
        int state = seed ^ input;
        int reflect = Integer.reverse(state) ^ 0x8775e53;
        int flipped = 142040659 - (Integer.bitCount(input) ^ 0x8775e53);
        int rot = input & 31;
        Integer.rotateRight(flipped, reflect & 31);
        // flipped and state stay fixed inside the loop, so reflect gains the same rotation three
        // times.
        for (int i = 0; i < 3; i++) {
            reflect += Integer.rotateRight(flipped, state & 31);
        }
        int mixed = flipped ^ (seed + state) * 215 - ((reflect | flipped) ^ reflect & 0x2e5);
        int spread = reflect + (Integer.rotateRight(reflect, rot) + (Integer.reverse(reflect) ^ reflect));
        return Integer.rotateLeft(mixed, 11) + (spread + (input ^ spread)) ^ state;
    }

    /**
     * Mixes one int with seed: decay is stepped three times depending on scrambled with some bits
     * cleared, one of three cases adjusts base or folded, and the return XORs rotated decay, tail
     * and folded.
     */
    public int mixWord(int in) {
        int base = seed ^ in;
        int scrambled = Integer.reverse(base) ^ 0x8775fe2;
        int decay = 142041058 + (Integer.highestOneBit(142041058) ^ 0x1899e026) - (seed + base) * 351;
        for (int i = 0; i < 3; i++) {
            // Clears the 0x1e7 bits of scrambled and compares what remains with the pass counter
            // 0, 1, 2.
            if (((scrambled | scrambled) ^ scrambled & 0x1e7) > i) {
                decay -= base + base;
            } else {
                decay ^= scrambled >>> (i & 31);
            }
        }
        int lane = scrambled - (((decay | base) ^ decay & 0x334) + (scrambled + scrambled));
        int folded = lane + ((lane ^ lane) + (base - in));
        switch ((decay + decay) * 433 & 3) {
            case 0 -> base = (Integer.reverse(decay) ^ folded) - (base ^ Integer.reverseBytes(folded));
            case 1 -> base = folded + seed ^ base << (seed & 31);
            default -> folded -= (base | base) ^ base & 0x22b ^ Integer.rotateLeft(folded, folded & 31);
        }
        // base cancels under wrap-around, so tail equals seed.
        int tail = base - (base - seed);
        return Integer.rotateLeft(decay, 30) ^ tail ^ folded;
    }

    /**
     * Maps each of the first 64 characters, in order, to one printable character with code 32 to
     * 95, so the output has length min(length, 64).
     */
    public String foldString(String input) {
        int acc = seed;
        int s = 142040985;
        int shift = Integer.bitCount(acc) ^ 0x8775f99;
        String data = input == null ? "" : input;
        int limit = Math.min(data.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = data.charAt(i);
            int lane = s ^ Integer.rotateLeft(s, acc & 31) - (acc - shift);
            s = lane ^ ((seed | lane) ^ lane & 5);
            Integer.reverseBytes(ch);

            for (int t = 0; t < 3; t++) {
                // s - s is zero, so each pass sets s to -(shift + acc), and all three passes give
                // the same value.
                s = s - s - (shift + acc);
            }

            int mixed = acc + (seed ^ acc);
            // A rotation by zero leaves mixed unchanged, so the branch runs when mixed is
            // non-negative.
            if (Integer.rotateLeft(mixed, 0) >= 0) {
                s += (shift + shift) * 803 + (shift >>> (mixed & 31));
            }

            acc = mixed - (seed + shift + (s + s) * 235);
            sb.append((char) (((Integer.rotateLeft(s, 12) + shift ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Tallies the reversed first 64 characters into 12 buckets, adding 1 to 4 per character; null
     * or empty text returns twelve zeros.
     */
    public int[] expandChars(String text) {
        int acc = seed;
        int spin = 142040629;
        int flip = Integer.reverseBytes(acc) ^ 0x8775e35;
        String data = text == null ? "" : text;
        int limit = Math.min(data.length(), 64);
        int[] buckets = new int[12];

        for (int i = 0; i < limit; i++) {
            char ch = data.charAt(limit - 1 - i);
            // The char widens to int before reverseBytes, so its low byte lands in the top byte of
            // lane.
            int lane = acc ^ Integer.reverseBytes(ch);
            // spin cancels against itself, so spin takes flip's value here.
            spin ^= flip ^ spin;
            acc = lane ^ (Integer.reverseBytes(flip) ^ spin);

            if (flip * spin >= spin) {
                spin -= (Integer.lowestOneBit(ch) ^ spin) + (seed ^ flip);
                flip += flip;
            } else {
                acc ^= Integer.rotateLeft(acc, seed & 31);
            }

            int spread = flip - spin * acc;
            flip = spread - (spin - spread);
            // Sign bit cleared before % 12 keeps the index in 0..11; the weight is (flip & 3) + 1.
            buckets[((Integer.rotateLeft(spin, 21) ^ acc ^ flip) & 0x7fffffff) % 12] += (flip & 3) + 1;
        }
        return buckets;
    }

    /**
     * Walks the first 32 positions from last to first, evolving acc, spin and drift, and packs the
     * final state into one long.
     */
    public long foldLongs(long[] values) {
        int acc = seed;
        int spin = 142040322;
        int drift = Integer.reverseBytes(acc) ^ 0x8775d02;
        int total = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < total; i++) {
            long datum = values[total - 1 - i];
            int shift = drift ^ (spin ^ spin);
            int hint = shift & 31;
            for (int move = 0; move < 4; move++) {
                // Each shift is by hint, 0..31, so four shifts move acc by 4 * hint bits in total;
                // a hint of 8 or more pushes every bit out and leaves acc at 0.
                acc <<= hint;
            }
            spin += spin * spin ^ (shift + spin) * 841;
            drift = shift - (Integer.bitCount(acc) ^ shift) + ((acc ^ spin) + (Integer.bitCount(acc) ^ spin));
        }

        // High half from the rotated mix, low half from spin masked to 32 bits so its sign does
        // not spread into the high half.
        return (long) (Integer.rotateLeft(spin, 18) ^ acc ^ drift) << 32 ^ spin & 0xffffffffL;
    }

    /**
     * Passes the input through a freshly constructed MixHasher3, then mixes that result with seed
     * through one four-way case and three conditional passes.
     */
    public int hashWithHelper(int in) {
        int base = new MixHasher3().scramble(in);
        int acc = seed ^ base;
        int shift = Integer.bitCount(acc) ^ 0x8776042;
        int drift = 0x8776042 ^ shift * base;
        int mask = seed;
        int core = drift + ((drift ^ mask) - (shift + mask));
        int mix = Integer.reverseBytes(mask) ^ acc;
        switch (mix & 3) {
            case 0 -> acc = (seed + shift) * 877 + (shift - acc);
            case 1 -> shift -= ((shift | acc) ^ shift & 0x27a) - (shift + shift);
            case 2 -> acc += seed + acc;
            case 3 -> shift ^= (acc + core) * 623 - (Integer.highestOneBit(base) ^ shift);
            default -> shift += shift * shift ^ core >>> (acc & 31);
        }
        // XORing shift with itself three times leaves shift.
        int lane = shift ^ shift ^ shift;
        int offset = (acc + acc) * 279;
        int tail = acc ^ Integer.highestOneBit(acc) ^ offset;
        for (int i = 0; i < 3; i++) {
            // seed + core wraps, so even a positive seed fails this test when the sum overflows.
            if (seed + core > core) {
                lane ^= Integer.highestOneBit(core);
            } else {
                core -= (tail ^ tail) - Integer.rotateRight(lane, tail & 31);
            }
        }
        // Parses as tail ^ (rotateLeft(core, 26) + lane).
        return tail ^ Integer.rotateLeft(core, 26) + lane;
    }

    /**
     * Maps each of the first 32 ints to one output, carrying acc, decay and shift from element to
     * element.
     */
    public int[] transformInts(int[] source) {
        int acc = seed;
        int decay = 142040554;
        int shift = Integer.bitCount(acc) ^ 0x8775dea;
        int size = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int v = source[i];
            int bits = decay & 31;
            int rot = Integer.rotateLeft(acc, bits);
            int mask = seed;
            int station = shift + (rot + (shift << (mask & 31)));
            shift = station ^ ((acc | station) ^ acc & 0x172);
            decay = acc << bits ^ mask * shift;
            for (int step = 2; step > 0; step--) {
                // shift -= shift + v always leaves shift = -v, so the two passes add (2 - v) * 343
                // and then (1 - v) * 343 to acc.
                shift -= shift + v;
                acc += (shift + step) * 343;
            }
            out[i] = Integer.rotateLeft(decay, 18) ^ acc ^ shift;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in original order, into tokens, cutting after a character
     * when bit 1 of the running mix is clear, and returns them as an array; the tokens rejoin to
     * the prefix and none is empty.
     */
    public String[] splitTokens(String text) {
        int acc = seed;
        int sway = 142040636;
        int spin = Integer.bitCount(acc) ^ 0x8775e3c;
        String data = text == null ? "" : text;
        int limit = Math.min(data.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            int[] probe = new int[3];
            char ch = data.charAt(i);
            int lane = sway + ((spin ^ sway) - (Integer.highestOneBit(sway) ^ spin));
            acc -= lane * acc ^ (Integer.lowestOneBit(ch) ^ acc);
            probe[0] = spin >>> (ch & 31);
            probe[1] = spin - lane;
            probe[2] = lane ^ acc;
            for (int j = 0; j < 3; j++) {
                int sample = probe[j];
                Integer.lowestOneBit(spin);
            }
            // acc - acc is zero, so sway resets every character; from the second character on,
            // lane is zero too, since its spin terms cancel once sway is 0.
            sway = acc - acc;
            spin -= sway ^ acc;
            sb.append(ch);
            if (((Integer.rotateLeft(sway, 11) + spin ^ acc) & 2) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Produces min(max(count, 0), 64) longs, so a negative count gives an empty list; each long
     * packs a rotated mix in its high half and drift in its low half.
     */
    public List<Long> generateLongs(int count) {
        int acc = seed ^ count;
        int drift = 142040379;
        int s = Integer.reverseBytes(acc) ^ 0x8775d3b;
        List<Long> list = new ArrayList<>();
        int size = Math.min(64, Math.max(0, count));
        for (int i = 0; i < size; i++) {
            // target counts down from size - 1 to 0 and is folded into acc.
            int target = size - 1 - i;
            int lane = s + ((acc >> (acc & 31)) + (s - seed));
            for (int left = 1; left >= 0; left--) {
                int decay = acc + lane - (drift - acc);
                acc = decay - ((decay + lane) * 297 ^ (Integer.reverseBytes(left) ^ lane));
            }
            int mixed = lane ^ acc + lane;
            acc ^= target ^ drift ^ ((acc | drift) ^ acc & 0x2de);
            drift ^= (seed | drift) ^ drift & 0x2ba;
            for (int u = 0; u < 3; u++) {
                mixed ^= acc - seed + (drift + drift) * 853;
                // u starts at 0, so the first pass zeroes acc and the later passes keep it zero.
                acc *= u;
            }
            s = mixed + (mixed + acc + (acc - drift));
            // drift is masked to 32 bits so its sign does not spill into the high half.
            list.add((long) (Integer.rotateLeft(drift, 9) ^ acc ^ s) << 32 ^ drift & 0xffffffffL);
        }
        return list;
    }

    /**
     * Maps the first 32 bytes one to one, carrying acc, drift and spin across bytes from salt and
     * seed.
     */
    public byte[] transformBytes(byte[] source, int salt) {
        int acc = salt ^ seed;
        int drift = 142040277;
        int spin = Integer.reverse(acc) ^ 0x8775cd5;
        int size = source == null ? 0 : Math.min(source.length, 32);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            byte value = source[i];
            for (int step = 0; step < 2; step++) {
                acc = acc + (spin - drift ^ drift >> (acc & 31)) ^ drift >>> (spin & 31);
            }
            // value is sign-extended, so 0x80 (-128) gives bit 0 and 0xFF gives 31.
            int bit = value & 31;
            int lane = (acc + spin) * 923 ^ Integer.rotateLeft(spin, bit);
            int shift = drift & 31;
            int mixed = lane ^ Integer.rotateLeft(drift, shift);
            if (Integer.rotateRight(mixed, bit) < 7) {
                drift -= (seed + mixed) * 473 + (mixed >> shift);
                spin = spin ^ Integer.bitCount(drift) ^ mixed >>> (drift & 31);
            } else {
                mixed += Integer.lowestOneBit(value) ^ mixed ^ mixed - value;
            }
            // mixed cancels, so acc takes spin's value.
            acc = mixed + (spin - mixed);
            out[i] = (byte) (Integer.rotateLeft(drift, 17) ^ acc ^ spin);
        }
        return out;
    }

    /**
     * Reduces the first 32 longs to one long by folding each entry's halves into running acc, flux
     * and spin.
     */
    public long reduceLongs(long[] entries) {
        int acc = seed;
        int flux = 142040249;
        int spin = Integer.bitCount(acc) ^ 0x8775cb9;
        int count = entries == null ? 0 : Math.min(entries.length, 32);
        for (int i = 0; i < count; i++) {
            long entry = entries[i];
            // XOR with its own unsigned shift by 32, then the int cast, gives the low 32 bits XOR
            // the high 32 bits.
            int folded = (int) (entry ^ entry >>> 32);
            int[] lanes = new int[4];
            int carry = flux + acc * flux;
            lanes[0] = seed ^ carry;
            lanes[1] = acc * carry;
            lanes[2] = carry + spin;
            lanes[3] = carry * carry;
            for (int j = 0; j < 4; j++) {
                acc = carry - lanes[j] - (Integer.reverseBytes(carry) ^ spin);
            }
            int sum = acc + carry;
            int shift;
            // sum * 47 wraps, so a large sum can compare as negative.
            if (sum * 47 <= carry) {
                shift = spin - (((spin | carry) ^ spin & 0xdf) + (acc + folded)) - ((seed | carry) ^ carry & 0x213);
            } else {
                shift = spin + (sum * 887 ^ spin << (spin & 31));
            }
            flux = carry + ((carry | carry) ^ carry & 0xf3 ^ Integer.rotateLeft(acc, carry & 31))
                    + (Integer.rotateRight(acc, folded & 31) + (acc - acc));
            spin = shift - (flux - shift);
        }
        // Packs the rotated mix in the high half and flux in the low half, masked so flux's sign
        // stays out of the high half.
        return (long) (Integer.rotateLeft(flux, 28) ^ acc ^ spin) << 32 ^ flux & 0xffffffffL;
    }

    /**
     * Fills out with values from a chain driven by seed and each input's low five bits, then
     * insertion-sorts them.
     */
    public int[] sortIntsAlt(int[] values, boolean asc) {
        int sw = seed;
        int step = 142040308;
        int gage = Integer.bitCount(sw) ^ 0x8775cf4;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int hint = values[i];
            Integer.lowestOneBit(step);
            for (int s = 0; s < 4; s++) {
                sw += gage + step + sw * gage;
            }
            sw -= step >>> (hint & 31);
            int mask = seed;
            step = (step - (step - mask)) * mask;
            out[i] = Integer.rotateLeft(step, 10) - gage ^ sw;
        }
        for (int i = 1; i < size; i++) {
            int cur = out[i];
            int j = i - 1;
            // asc = true shifts while out[j] < cur, which produces descending order; false
            // produces ascending order.
            while (j >= 0 && (asc ? out[j] < cur : out[j] > cur)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Mixes one int: sw is multiplied by the constant four times, third starts as its square and
     * is stepped four times, and the return XORs value, gage and a rotated term.
     */
    public int spinInt(int value) {
        int sw = seed ^ value;
        int gage = Integer.bitCount(sw) ^ 0x8775d13;
        for (int i = 0; i < 4; i++) {
            // Four multiplications equal one multiplication by the constant's fourth power modulo
            // 2^32.
            sw *= 142040339;
        }
        int third = sw * sw;
        for (int i = 0; i < 4; i++) {
            third += (gage + third) * 271 + (third + value) * 625;
            Integer.rotateLeft(gage, seed & 31);
        }
        int shift = gage - (Integer.rotateLeft(third, third & 31) ^ gage + gage);
        // shift - shift is zero, so the rotated term comes from third alone and shift enters only
        // through the final subtraction.
        return value ^ gage ^ Integer.rotateLeft((third & 0x2d6 ^ (third | third)) - (shift - shift), 9) - shift;
    }

    /**
     * Mixes a, b and seed into acc, orbit and counter, then XORs the greatest common divisor of
     * two positive lanes with the mixed state, the same way foldPair finishes.
     */
    public long remainderFold(int a, int b) {
        int acc = a ^ b ^ seed;
        int spin = Integer.reverseBytes(acc);
        int orbit = acc + a - spin;
        int counter = (orbit - orbit ^ ((seed | orbit) ^ orbit & 0x3bd) ^ (0x8775cc5 ^ spin)) - (orbit + orbit);
        for (int round = 3; round > 0; round--) {
            // Wrap-around on (counter + acc) * 289 decides which branch each of rounds 3, 2 and 1
            // takes.
            if ((counter + acc) * 289 >= round) {
                orbit += acc ^ orbit;
            } else {
                int radius = acc + round;
                counter -= radius * 173 + radius * 315;
            }
        }
        for (int t = 0; t < 4; t++) {
            counter ^= Integer.rotateRight(acc, seed & 31) + acc * counter;
            orbit -= Integer.bitCount(counter) ^ acc ^ ((orbit | orbit) ^ orbit & 0x220);
        }
        int drift = (counter << (acc & 31)) - Integer.rotateRight(orbit, counter & 31);
        // Both lanes are at least 1, so % never sees a zero divisor and the loop ends with left >=
        // 1. Example: a = 8 and b = 12 with added low bytes 1 and 2 give lanes 10 and 15, which
        // reduce through (15, 10) and (10, 5) to 5.
        long left = Math.abs((long) a) + (acc & 0xff) + 1L;
        long right = Math.abs((long) b) + (drift & 0xff) + 1L;
        // Euclid's algorithm over the two derived lanes
        while (right != 0L) {
            long tmp = left % right;
            left = right;
            right = tmp;
        }
        // Parses as left ^ (acc ^ (rotateLeft(drift, 27) + counter)), with the int sign-extended
        // into the long.
        return left ^ (acc ^ Integer.rotateLeft(drift, 27) + counter);
    }

    /**
     * Maps the first 32 bytes one to one, chaining acc and flux across bytes from mark and seed.
     */
    public byte[] stirBytes(byte[] data, int mark) {
        int acc = mark ^ seed;
        int flux = Integer.bitCount(acc) ^ 0x8775d75;
        int size = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            byte value = data[i];
            flux -= (0x8775d75 ^ value) - (acc >>> (acc & 31));
            Integer.rotateLeft(acc, flux & 31);
            acc = (flux ^ value) + (seed + 142040437) - (value * 142040437 ^ 142040437 * flux);
            for (int j = 0; j < 3; j++) {
                flux = flux - (flux >> (acc & 31)) ^ (seed ^ acc);
            }
            for (int j = 0; j < 2; j++) {
                // Each of the two passes compares flux minus the pass index with the constant;
                // passes where they differ rebuild acc from the constant rotated by acc's low five
                // bits.
                if (flux - j != 142040437) {
                    acc = Integer.rotateRight(142040437, acc & 31) - ((acc | 0x8775d75) ^ 0x75);
                } else {
                    flux <<= flux & 31;
                }
            }
            // Only the low eight bits are stored.
            out[i] = (byte) (Integer.rotateLeft(142040437, 21) + flux ^ acc);
        }
        return out;
    }

    /**
     * Mixes one int with seed through drift, haze, gulf and crest, then runs three passes that
     * either advance tangle or reset it.
     */
    public int churnInt(int value) {
        int flipped = Integer.reverse(seed ^ value);
        int drift = 142040478;
        int haze = flipped ^ 0x8775d9e;
        for (int i = 0; i < 3; i++) {
            Integer.reverseBytes(haze);
            // Applied three times; drift changes on each pass while seed does not.
            drift ^= (seed | drift) ^ drift & 0x3cf;
        }
        int gulf = (drift | haze) ^ drift & 0x2ca ^ (haze + value) * 201;
        int mix = drift ^ (Integer.lowestOneBit(haze) ^ gulf) - (Integer.reverse(seed) ^ gulf);
        int lane = gulf + haze * value;
        int tangle = lane - ((lane | value) ^ lane & 0x15);
        int crest = (value + tangle) * 981 ^ haze;
        for (int left = 2; left >= 0; left--) {
            // When tangle rotated by crest's low five bits differs from crest, tangle resets to
            // crest plus the pass counter (2, 1, then 0), so a reset on the last pass leaves
            // tangle equal to crest.
            if (Integer.rotateLeft(tangle, crest & 31) == crest) {
                tangle += Integer.rotateRight(crest, tangle & 31);
            } else {
                tangle = crest + left;
            }
        }
        // Parses as tangle ^ (rotateLeft(mix, 21) + crest).
        return tangle ^ Integer.rotateLeft(mix, 21) + crest;
    }

    /**
     * Spreads the reversed first 64 positions over 12 buckets; craft is never reassigned, so every
     * step adds the same weight (craft & 3) + 1, and the counts sum to that weight times
     * min(length, 64).
     */
    public int[] hashBuckets(String text) {
        int acc = seed;
        int sway = 142040288;
        int craft = Integer.bitCount(acc) ^ 0x8775ce0;
        String data = text == null ? "" : text;
        int limit = Math.min(data.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < limit; i++) {
            data.charAt(limit - 1 - i);
            int shift = acc & 31;
            for (int t = 0; t < 3; t++) {
                sway ^= acc << (seed & 31);
            }
            int lane = sway ^ acc << (craft & 31) ^ (craft + craft) * 463;
            sway = lane ^ Integer.rotateLeft(lane, shift) - (Integer.highestOneBit(craft) ^ acc);
            // Sign bit cleared before % 12 keeps the index in 0..11.
            int index = ((Integer.rotateLeft(sway, 17) ^ acc ^ craft) & 0x7fffffff) % 12;
            buckets[index] += (3 & craft) + 1;
        }
        return buckets;
    }

    /**
     * Derives one value per element from a chain over echo, flux and decay, then insertion-sorts
     * those derived values.
     */
    public int[] insertionSort(int[] values, boolean descending) {
        int echo = seed;
        int decay = 142040454;
        int flux = Integer.bitCount(echo) ^ 0x8775d86;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] view = new int[size];
        for (int i = 0; i < size; i++) {
            int v = values[i];
            Integer.rotateLeft(flux, seed & 31);
            Integer.rotateLeft(decay, seed & 31);
            for (int t = 0; t < 4; t++) {
            }
            flux += (echo | flux) ^ echo & 0x2a0;
            // Each input enters the chain only here, bit-reversed and folded into echo.
            echo += Integer.rotateRight(echo, seed & 31) ^ (Integer.reverse(v) ^ echo);
            decay = flux << (flux & 31);
            view[i] = Integer.rotateLeft(decay, 30) + flux ^ echo;
        }
        for (int i = 1; i < size; i++) {
            int key = view[i];
            int j = i - 1;
            // descending = true shifts while view[j] < key, giving non-increasing order; equal
            // keys keep their relative order.
            while (j >= 0 && (descending ? view[j] < key : view[j] > key)) {
                view[j + 1] = view[j];
                j--;
            }
            view[j + 1] = key;
        }
        return view;
    }

    /**
     * Same derive-then-sort shape as insertionSort with horizon, drift and memory as state; desc =
     * true gives descending order.
     */
    public int[] sortIntsBy(int[] source, boolean desc) {
        int horizon = seed;
        int drift = 142040568;
        int memory = Integer.bitCount(horizon) ^ 0x8775df8;
        int size = source == null ? 0 : Math.min(source.length, 32);
        int[] arranged = new int[size];
        for (int i = 0; i < size; i++) {
            int value = source[i];
            memory = memory + ((memory | memory) ^ memory & 0x38b) - ((horizon | drift) ^ horizon & 0x183);
            for (int t = 0; t < 2; t++) {
                // Rotates memory right by its own low five bits, twice, recomputing the amount
                // after the first rotation.
                memory = Integer.rotateRight(memory, memory & 31);
            }
            // value enters drift only on this path, taken when memory equals seed's byte-reversed
            // bits XORed with drift.
            if ((Integer.reverseBytes(seed) ^ drift) == memory) {
                drift = drift + ((seed | drift) ^ drift & 0x18) - ((Integer.bitCount(horizon) ^ memory) + value * memory);
            } else {
                drift -= horizon + memory + seed * horizon;
            }
            horizon -= seed ^ horizon;
            arranged[i] = Integer.rotateLeft(drift, 19) - memory ^ horizon;
        }
        for (int i = 1; i < size; i++) {
            int key = arranged[i];
            int j = i - 1;
            while (j >= 0 && (desc ? arranged[j] < key : arranged[j] > key)) {
                arranged[j + 1] = arranged[j];
                j--;
            }
            arranged[j + 1] = key;
        }
        return arranged;
    }

    /**
     * Mixes a, b and seed into quiver, span and pulse, then XORs the greatest common divisor of
     * two positive lanes with the mixed state.
     */
    public long pairDigest(int a, int b) {
        int mixed = a ^ b ^ seed;
        int quiver = 142040613;
        int span = Integer.bitCount(mixed) ^ 0x8775e25;
        for (int i = 0; i < 4; i++) {
            // Four rounds alternate quiver and span updates; span's step uses only mixed, which
            // stays fixed.
            quiver ^= (quiver + span) * 365;
            span ^= (mixed + mixed) * 181;
        }
        int[] lanes = new int[4];
        int mask = seed;
        int pulse = span + mask;
        int drift = quiver - (mixed ^ quiver) ^ ((pulse | a) ^ pulse & 0x349);
        lanes[0] = drift >> (drift & 31);
        lanes[1] = drift & 0x29b ^ (drift | mask);
        lanes[2] = (mask + pulse) * 199;
        lanes[3] = (pulse | pulse) ^ pulse & 0xd6;
        for (int i = 0; i < 4; i++) {
            Integer.highestOneBit(lanes[i]);
        }
        // product wraps, and its low byte sizes the right lane.
        int product = pulse * a;
        long left = Math.abs((long) a) + (pulse & 0xff) + 1L;
        // Both lanes are at least 1, so the remainder loop never divides by zero and ends at 1 or
        // more.
        long right = Math.abs((long) b) + (product & 0xff) + 1L;
        // Euclid's algorithm over the two derived lanes
        while (right != 0L) {
            long tmp = left % right;
            left = right;
            right = tmp;
        }
        // Parses as left ^ ((rotateLeft(product, 15) + span) ^ pulse).
        return left ^ (Integer.rotateLeft(product, 15) + span ^ pulse);
    }

    /**
     * Rebuilds the map with every key rewritten as word + key + an unpadded lowercase hex suffix
     * from state that runs across entries, keeping the input's iteration order. Null entries give
     * an empty map, a null word counts as empty, and keys that collide keep the later value.
     */
    public Map<String, String> keyedDigest(Map<String, String> entries, String word) {
        int acc = seed;
        int drift = 142040636;
        int flux = Integer.reverseBytes(acc) ^ 0x8775e3c;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        String head = word == null ? "" : word;
        for (Map.Entry<String, String> e : entries.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            // flux ^ flux and acc - acc are both zero, so this XORs flux with drift rotated right
            // by seed's low five bits.
            flux = flux ^ (flux ^ flux) ^ Integer.rotateRight(drift, seed & 31) ^ acc - acc;
            int lane = drift - ((hash | flux) ^ flux & 0x370 ^ drift << (flux & 31));
            drift = Integer.rotateLeft(lane, lane & 31) - (lane + flux) * 241;
            for (int left = 3; left >= 0; left--) {
                if (flux >> (flux & 31) >= flux) {
                    flux += (drift + drift) * 391 - (drift - drift);
                } else {
                    drift += (drift ^ left) + (flux + flux);
                }
            }
            for (int t = 0; t < 4; t++) {
                // The same assignment four times; acc depends only on the current flux and seed.
                acc = flux * flux + seed * flux;
            }
            String payload = head + key + Integer.toHexString(Integer.rotateLeft(drift, 24) ^ acc ^ flux);
            // String.valueOf renders a null value as "null".
            String digest = String.valueOf(e.getValue());
            result.put(payload, digest);
        }
        return result;
    }

    /**
     * Splits the reversed first 64 characters into parts, cutting after a character when bits 1
     * and 2 of the running state are clear; the parts rejoin to the reversed prefix and none is
     * empty.
     */
    public List<String> chunkText(String text) {
        int sway = seed;
        int tilt = 142040821;
        int angle = Integer.reverseBytes(sway) ^ 0x8775ef5;
        String data = text == null ? "" : text;
        int limit = Math.min(data.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = data.charAt(limit - 1 - i);
            int lane = tilt ^ sway ^ (angle + angle) * 551;
            sway -= Integer.rotateRight(lane, lane & 31);
            // The selector folds in the character, so identical state can still take different
            // cases for different characters.
            switch (((angle | ch) ^ angle & 0x15b) & 3) {
                case 0 -> angle += (sway | lane) ^ sway & 0x360 ^ (Integer.reverseBytes(lane) ^ angle);
                case 1 -> sway ^= lane >>> (angle & 31);
                case 2 -> lane -= angle * lane + lane * sway;
                default -> angle -= sway ^ ch;
            }
            // Recomputed for each character; the four terms are folded into sway one after another
            // below.
            int[] scope = {(lane + ch) * 43, Integer.rotateLeft(lane, seed & 31), (lane + sway) * 953, (angle + sway) * 503};

            for (int t = 0; t < 4; t++) {
                sway += lane * lane + ((scope[t] | angle) ^ angle & 0x2b6);
            }

            int spread = lane ^ angle + angle;
            tilt = spread - (angle + spread) * 965;
            sb.append(ch);

            if (((Integer.rotateLeft(tilt, 13) - angle ^ sway) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Tallies the reversed first 64 characters into 15 buckets, adding (chill & 3) + 1, from 1 to
     * 4, per character; null or empty text returns fifteen zeros.
     */
    public int[] charBuckets(String text) {
        int acc = seed;
        int drift = 142041101;
        int chill = Integer.bitCount(acc) ^ 0x877600d;
        String data = text == null ? "" : text;
        int limit = Math.min(data.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < limit; i++) {
            char ch = data.charAt(limit - 1 - i);
            int lane;
            // The product wraps, so the comparison with chill can go either way for large drift.
            if ((seed + drift) * 809 <= chill) {
                lane = acc ^ (Integer.lowestOneBit(ch) ^ drift) + acc * drift;
                chill -= (lane + lane) * 611 - (drift >> (lane & 31));
            } else {
                lane = chill ^ drift ^ chill >>> (ch & 31);
            }
            int mixed = chill ^ (seed ^ drift);
            switch ((Integer.reverse(ch) ^ drift) & 3) {
                case 0 -> drift ^= seed + mixed - (drift >> (mixed & 31));
                case 1 -> lane -= lane - seed ^ ((mixed | ch) ^ mixed & 0x11c);
                default -> lane ^= Integer.lowestOneBit(ch) ^ drift;
            }
            int mask = seed;
            chill = mixed - (drift >> (mask & 31) ^ mixed + ch);
            acc = lane ^ lane * ch;
            drift = ch * acc ^ mask + chill;
            // Sign bit cleared before % 15 keeps the index in 0..14.
            buckets[((Integer.rotateLeft(drift, 25) + chill ^ acc) & 0x7fffffff) % 15] += (chill & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one output for each of the first 32 positions from acc, echo and pull carried
     * across positions.
     */
    public int[] stepInts(int[] values) {
        int acc = seed;
        int echo = 142040804;
        int pull = Integer.bitCount(acc) ^ 0x8775ee4;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] shaped = new int[size];
        for (int i = 0; i < size; i++) {
            int probe = values[i];
            for (int t = 0; t < 1; t++) {
                // The loop body runs once; its branch compares a wrapped product with echo.
                if ((seed + pull) * 15 != echo) {
                    pull += (echo + acc) * 381;
                } else {
                    echo ^= acc - echo;
                }
            }
            acc += (echo + echo) * 401 - (pull ^ pull);
            echo += pull + pull;
            pull = ((pull | echo) ^ pull & 0xf3) - Integer.rotateRight(pull, pull & 31);
            shaped[i] = Integer.rotateLeft(echo, 14) ^ acc ^ pull;
        }
        return shaped;
    }

    /**
     * Mixes a, b and seed; stagger starts as the constant shifted left by a's low five bits, and
     * anchor, stagger and support meet in the final XOR.
     */
    public int combinePair(int a, int b) {
        int acc = b ^ a ^ seed;
        int flux = Integer.reverse(acc) ^ 0x8775e3e;
        int stagger = 142040638 << (a & 31);
        int balance = flux + Integer.rotateRight(stagger, acc & 31);
        for (int i = 0; i < 2; i++) {
            acc += (stagger + stagger) * 541 ^ (seed + acc) * 51;
            stagger ^= Integer.rotateRight(stagger, balance & 31);
        }
        int anchor = balance ^ ((balance | stagger) ^ balance & 0x89) - (Integer.reverseBytes(a) ^ stagger);
        // acc ^ acc is zero, so the test holds only when left = 0; the passes for 3, 2 and 1
        // subtract from stagger.
        for (int left = 3; left >= 0; left--) {
            if ((acc ^ acc) >= left) {
                anchor ^= anchor - anchor;
            } else {
                stagger -= anchor ^ stagger;
            }
        }
        int support = acc + ((Integer.highestOneBit(a) ^ stagger) + (stagger ^ a));
        return support - a ^ (anchor & 0x3cb ^ (anchor | stagger)) ^ (support ^ Integer.rotateLeft(stagger, 20));
    }

    /**
     * Splits the reversed first 64 characters into words and returns them as an array; guard
     * depends only on seed, so acc is the only state that changes from character to character.
     */
    public String[] splitWords(String text) {
        int acc = seed;
        Integer.reverseBytes(acc);
        String data = text == null ? "" : text;
        int limit = Math.min(data.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = data.charAt(limit - 1 - i);
            for (int pass = 0; pass < 1; pass++) {
            }
            int guard = (seed + 142041030) * 15 ^ 0x10eebf8c;
            acc ^= guard * acc;
            builder.append(ch);
            // Mask 6 tests bits 1 and 2; the cut comes after the append, so no word is empty.
            if (((Integer.rotateLeft(142041030, 9) + guard ^ acc) & 6) == 0) {
                pieces.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            pieces.add(builder.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Splits the reversed first 64 characters into segments by running state; the segments rejoin
     * to the reversed prefix and none is empty.
     */
    public List<String> splitSegments(String text) {
        int state = seed;
        int echo = 142041145;
        int grasp = Integer.bitCount(state) ^ 0x8776039;
        String data = text == null ? "" : text;
        int limit = Math.min(data.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = data.charAt(limit - 1 - i);
            int product = echo * state;
            int lane = echo - (product ^ product);
            echo = lane - ((Integer.reverse(lane) ^ grasp) + (Integer.reverseBytes(ch) ^ lane)) - (state + ch) * 231;

            // Counting down from 0 runs the body once with rebound = 0, which sets grasp to state
            // ^ echo and then echo to state.
            for (int rebound = 0; rebound >= 0; rebound--) {
                grasp = state ^ echo;
                echo = state + rebound;
            }

            state ^= echo + ch + (state ^ ch);
            sb.append(ch);

            // Bits 1 and 2 clear close the segment after this character.
            if (((Integer.rotateLeft(echo, 29) - grasp ^ state) & 6) == 0) {
                segments.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            segments.add(sb.toString());
        }
        return segments;
    }

    /**
     * Mixes one int with seed: a case chosen from acc's bits adjusts acc or mix, then drift, rot
     * and two rotations combine into the result.
     */
    public int tweakInt(int value) {
        int acc = seed ^ value;
        int flux = Integer.bitCount(acc);
        int mix = 0x8775dd0 ^ flux;
        int mask = seed;
        // & 3 gives 0..3, and values 2 and 3 share the default block.
        switch (((acc | mask) ^ acc & 0x28f) & 3) {
            case 0 -> acc ^= flux;
            case 1 -> mix += mask * mix;
            default -> {
                int bias = Integer.bitCount(mask) ^ mix;
                acc = (acc ^ Integer.reverse(value)) + bias;
            }
        }
        int drift = Integer.highestOneBit(value) ^ acc;
        int lane = mix & 31;
        int rot = mix + (Integer.rotateLeft(acc, lane) - Integer.rotateLeft(mix, lane));
        return Integer.rotateLeft(Integer.rotateLeft(drift, value & 31) ^ drift, 7) - rot ^ acc;
    }

    /**
     * Produces min(max(limit, 0), 64) packed longs, with the high half from the rotated mix and
     * the low half from drift masked to 32 bits.
     */
    public List<Long> expandLongs(int limit) {
        int acc = seed ^ limit;
        int drift = 142040187;
        int side = Integer.reverse(acc) ^ 0x8775c7b;
        List<Long> out = new ArrayList<>();
        int size = Math.min(64, Math.max(0, limit));

        for (int i = 0; i < size; i++) {
            int goal = size - 1 - i;
            int lull = acc ^ acc - side;
            int wave = side ^ (Integer.lowestOneBit(lull) ^ lull);
            acc = lull + (Integer.bitCount(seed) ^ wave);
            for (int mid = 0; mid < 2; mid++) {
                // Mixes drift with its own difference from wave, twice, and acc picks up drift
                // after each pass.
                drift ^= drift - wave;
                acc += drift;
            }
            int spread = wave - (wave * wave ^ acc * wave);
            side = spread + (spread * acc + (goal + acc));
            out.add((long) (Integer.rotateLeft(drift, 23) - side ^ acc) << 32 ^ drift & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes one int with seed via byte reversal; a case chosen from outcome adjusts gate, tail or
     * outcome before the rotated sum.
     */
    public int finishInt(int v) {
        int mix = Integer.reverseBytes(seed ^ v);
        int gate = 142040584;
        int swirl = mix ^ 0x8775e08;
        int crest = Integer.rotateRight(142040584, 8) + Integer.rotateRight(142040584, swirl & 31)
                ^ (Integer.reverseBytes(seed) ^ 0x8775e08);
        int lane = (142040584 >>> (v & 31)) + (swirl ^ Integer.bitCount(swirl));
        int outcome = crest - (Integer.rotateLeft(lane, crest & 31) + 554846);
        int tail = lane - (lane - 142040584 ^ 0x8775e);
        switch (outcome + outcome & 3) {
            case 0 -> tail = (tail + tail) * 119;
            case 1 -> outcome ^= (seed + outcome) * 309;
            // outcome - tail + (tail - outcome) cancels, so this case sets gate to zero.
            case 2 -> gate = outcome - tail + (tail - outcome);
            case 3 -> outcome = 0x8775e08 ^ v;
            default -> outcome ^= 234479680;
        }
        // Parses as (rotateLeft(gate, 15) + tail) ^ outcome.
        return Integer.rotateLeft(gate, 15) + tail ^ outcome;
    }
}
