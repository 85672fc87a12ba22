/*
 * Derives deterministic values from ints, int and double arrays, byte arrays, strings, int grids
 * and string maps, using only int arithmetic that wraps on overflow. No method calls another
 * method of this class; each starts from the seed field and its own constants, then carries locals
 * such as state, acc, mix or h through a per-element loop, so an element's result depends on the
 * elements processed before it. Each method then shapes its result as buckets, counts, split
 * pieces, printable characters, packed longs, scaled doubles or a single number. Inputs are
 * capped, mostly at 32 elements, 64 characters or 16 by 16 grid cells, and a null input is treated
 * as empty. No method assigns a field, so calls need no particular order, but seed is read on each
 * call and reassigning it changes later results.
 */
package app.hash10;

import app.hash105.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, all keyed by a fixed seed.
 */
public final class HashMixer8 {
    /**
     * Read at call time by the methods, not copied at construction, so assigning a new value
     * changes every later result that depends on it.
     */
    public int seed;

    public final long salt;

    /**
     * Sets fixed starting values, so separately constructed instances give identical outputs for
     * identical inputs until seed is reassigned.
     */
    public HashMixer8() {
        this.seed = 589656;

        this.salt = 248310634L;
    }

    /**
     * Groups up to the first 32 values into buckets 0 to 10 chosen by the running hash. Each list
     * stores value ^ mix, not the input itself. The LinkedHashMap keeps buckets in the order they
     * were first hit, and buckets never hit are absent. A null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketIntsMod11(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 248311524;
        int mix = reversed ^ 0xecceee4;
        // Caps the work at 32 elements; entries past index 31 produce nothing.
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // Java precedence groups this as (acc + (state + state) * 873) ^
            // Integer.reverse(seed); + and * bind tighter than ^, and & binds tighter than ^,
            // which binds tighter than |, throughout this class.
            int step = acc + (state + state) * 873 ^ Integer.reverse(this.seed);
            acc = mix & 0x9c ^ (this.seed | mix) ^ step;
            // The input value enters the hash only through this shift distance, its low five bits,
            // so shifted is state moved right arithmetically by 0 to 31 places.
            int shifted = state >> (value & 0x1f);
            Integer.highestOneBit(shifted);
            for (int round = 0; round < 3; round++) {
                acc += shifted + shifted;
            }
            mix = shifted - (Integer.rotateLeft(acc, state & 0x1f) + (Integer.reverse(shifted) ^ shifted));
            // Clearing the sign bit makes the operand non-negative, so % 11 gives 0 to 10; a
            // negative hash would otherwise give a negative bucket. Example: a hash of -1 masks to
            // 2147483647, and 2147483647 % 11 is 1, so it lands in bucket 1.
            int bucket = ((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x7fffffff) % 11;
            // Creates a bucket's list on first use, so only buckets that receive a value appear in
            // the map.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return out;
    }

    /**
     * Builds a new map whose keys are prefix, then the original key, then a hex suffix from the
     * running hash; String.valueOf turns a null key or value into the text null. Entries follow
     * the input map's iteration order, which the LinkedHashMap keeps. If two entries produce the
     * same new key, the later value replaces the earlier one. A null map gives an empty map, and a
     * null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 248311572;
        int mix = reversed ^ 0xeccef14;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Only the key's String hashCode feeds the hash, so keys with equal hash codes cause
            // identical state changes.
            int hk = k.hashCode();
            int step = state - ((mix >> (hk & 0x1f)) - (acc - hk));
            // Groups as mix - hk - ((acc & 0xa6) ^ (acc | acc)), by the precedence of & over ^
            // over |.
            acc = mix - hk - (acc & 0xa6 ^ (acc | acc));
            Integer.highestOneBit(this.seed);
            for (int round = 0; round < 3; round++) {
                step ^= mix ^ acc;
            }
            state = step ^ (Integer.lowestOneBit(mix) ^ step) + (acc + step);
            // Integer.toHexString reads the int as unsigned and writes one to eight lowercase
            // digits without padding. Example: prefix p, key a and a hash of 255 give paff, while
            // a hash of -1 gives paffffffff.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 25) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Computes the greatest common divisor of two offset operands and XORs it with seed-dependent
     * mixing terms to get a long. Each operand is the absolute value of a or b, plus a low byte
     * from the mixed values, plus one. Both operands are therefore at least 1 and the loop below
     * terminates.
     */
    public long pairGcdMix(int a, int b) {
        int base = a ^ b ^ seed;
        int mix = Integer.reverseBytes(base) ^ 0xeccee55;
        int acc = 0xeccee55 ^ mix * mix;
        for (int round = 0; round < 2; round++) {
            mix = (acc + a) * 571;
            acc += (acc + acc) * 667 - (mix - acc);
        }
        int shift = base & 0x1f;
        int folded = mix - Integer.rotateLeft(acc, shift);
        int keyed = seed ^ base;
        int tail = (keyed >>> ((folded ^ Integer.rotateRight(folded, shift) + (base << shift)) & 0x1f)) - (keyed ^ a);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648; adding
        // the byte and 1 keeps the operand between 1 and 2147483904.
        long x = Math.abs((long) a) + (base & 0xff) + 1L;
        long y = Math.abs((long) b) + (keyed & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long t = x;
            x = y;
            // After the shift, x holds the previous remainder; once it is zero, t holds the gcd.
            // Example: x 12 and y 8 give t 12 and y 4, then t 8 and y 0, then t 4 with x 0, so 4
            // is XOR-ed with the mix.
            if (x == 0L) {
                return t ^ (base ^ Integer.rotateLeft(keyed, 28) ^ tail);
            }
            // The remainder is smaller than the divisor, so the pair shrinks on each round until a
            // remainder of zero ends the loop.
            y = t % x;
        }
    }

    /**
     * Counts up to the first 32 tokens under keys made of the trimmed token plus a hex suffix 0 to
     * 1f from the running hash. A null token becomes the empty string before the suffix. Here
     * state, acc and mix evolve from the seed and position alone, so the suffix for a position
     * does not depend on the token text. The LinkedHashMap keeps keys in order of first
     * occurrence.
     */
    public Map<String, Integer> countTrimmedKeys(String[] tokens) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 248311526;
        int mix = bits ^ 0xecceee6;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            if (token != null) {
                token.hashCode();
            }
            for (int round = 0; round < 2; round++) {
                mix = (acc + state) * 407;
                // Groups as acc += ((acc + mix) * 911) ^ ((mix | acc) ^ (mix & 0x5d)), because *
                // binds before ^ and & before ^.
                acc += (acc + mix) * 911 ^ ((mix | acc) ^ mix & 0x5d);
            }
            int steps = 2;
            int delta = mix - ((Integer.highestOneBit(acc) ^ acc) + ((acc | state) ^ acc & 0x31f));
            // The body runs exactly twice, with steps 2 then 1; each pass either rotates state
            // into acc or folds state plus delta into it.
            do {
                if ((delta + steps) * 247 >= steps) {
                    int keyed = this.seed ^ acc;
                    acc = Integer.rotateLeft(state, acc & 0x1f) ^ keyed;
                } else {
                    acc ^= state + delta;
                }
            } while (--steps > 0);
            int sum = acc + delta;
            int current = this.seed;
            state = sum * 729 + (delta ^ current);
            mix = delta + ((current + acc) * 175 + sum * 53);
            String raw = tokens[i];
            // The & 0x1f mask limits the suffix to 0 to 31, written as one or two hex digits.
            // Example: " ab " with 26 becomes ab1a. Tokens can merge: a with suffix 11 and a1 with
            // suffix 1 both give a11 and share one count.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x1f);
            // A repeated key raises its count and a new key stores 1, so the counts always sum to
            // the number of tokens processed.
            Integer previous = out.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Replays a hash keyed by seed and target over up to the first 32 values. Returns the last
     * position whose derived value equals target, or -1 when nothing matches or the array is null
     * or empty. State carries across positions, so whether index i matches depends on every
     * earlier value as well as values[i].
     */
    public int findMatchingIndex(int[] values, int target) {
        int mix = this.seed ^ target;
        int bits = Integer.bitCount(mix);
        int acc = 248311119;
        int state = bits ^ 0xecced4f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int sum = state + (this.seed + state - (acc ^ value));
            int scaled = acc - acc * mix;
            int folded = mix - (Integer.reverse(scaled) ^ mix ^ sum - scaled);
            int current = this.seed;
            int keyed = scaled ^ current;
            // Groups as sum - (sum + value + (sum ^ sum)), so value is subtracted into the state
            // carried to the next position.
            state = sum - (sum + value + (sum ^ sum));
            // Groups as ((keyed | current) ^ (keyed & 0x8b)) <= keyed, a signed comparison. The
            // branch either folds a shifted state into state or XORs keyed into folded; both paths
            // feed acc and mix below.
            if (((keyed | current) ^ keyed & 0x8b) <= keyed) {
                int shifted = state + ((state << (current & 0x1f)) - (folded + keyed));
                state = shifted - (keyed - current + (Integer.reverseBytes(value) ^ shifted));
            } else {
                folded ^= keyed;
            }
            acc = keyed + (this.seed * folded - (keyed + keyed));
            mix = folded - ((folded | acc) ^ folded & 0x2b6);
            // found is overwritten on each match and the loop does not stop early, so the highest
            // matching index wins.
            if ((Integer.rotateLeft(acc, 10) ^ mix ^ state) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Reads the first 64 characters of text from last to first and cuts that reversed stream into
     * pieces. A piece ends after any character for which bit 2 of the check value is zero. Joining
     * the pieces gives the reversed prefix, so abc yields pieces that join to cba. No piece is
     * empty, and a null or empty text gives an empty array.
     */
    public String[] splitReversedByMask(String text) {
        int state = this.seed;
        int acc = 0xeccedae ^ Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        // n caps the read at 64, and charAt(n - 1 - i) starts at index n - 1, so characters beyond
        // index 63 are never read.
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int current = this.seed;
            // Groups as acc + ((state - current) ^ (acc >>> (state & 0x1f))), because + and - and
            // >>> all bind tighter than ^.
            int step = acc + (state - current ^ acc >>> (state & 0x1f));
            int rotated = Integer.rotateRight(step, current & 0x1f) + (Integer.reverseBytes(state) ^ step);
            int next;
            // Both sides are signed ints, so the byte-swapped XOR can be larger or smaller than
            // rotated for any input.
            if ((Integer.reverseBytes(rotated) ^ rotated) > rotated) {
                next = (Integer.bitCount(this.seed) ^ state) + (step ^ c) + (rotated - c);
            } else {
                next = step - (step + rotated) * 519;
            }
            acc = next - (Integer.reverseBytes(next) ^ rotated);
            int steps = 2;
            // Runs twice, with steps 2 then 1, each pass either folding the character into rotated
            // or adding seed and state to acc.
            do {
                if ((acc + steps) * 175 >= acc) {
                    rotated += (state + c) * 445 + rotated * state;
                } else {
                    acc += this.seed + state;
                }
            } while (--steps > 0);
            sb.append(c);
            // The character is already appended, so a cut closes the current piece with it and a
            // new builder starts the next piece.
            if (((Integer.rotateLeft(rotated, 25) + acc ^ state) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing piece when the last character did not trigger a cut; without this
        // those characters would be dropped.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts up to the first 32 tokens under keys made of the trimmed token plus a hex suffix 0 to
     * 1f. Unlike countTrimmedKeys, the token's hashCode feeds acc, so suffixes depend on the
     * tokens seen so far. The hash uses the untrimmed token and the key uses the trimmed one, so "
     * a" and "a" can get different suffixes.
     */
    public Map<String, Integer> countHashedKeys(String[] tokens) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 248311612;
        int mix = bits ^ 0xeccef3c;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            int hk;
            // A null token hashes as 0 and appears in the key as an empty string.
            if (token == null) {
                hk = 0;
            } else {
                hk = token.hashCode();
            }
            // hs holds four terms built from base and state, each consumed in order by the next
            // loop through its highest set bit.
            int[] hs = new int[4];
            int base = acc ^ Integer.bitCount(this.seed) ^ ((acc | mix) ^ acc & 0x308);
            hs[0] = state * base;
            hs[1] = (this.seed | state) ^ state & 0x22f;
            hs[2] = base + base;
            hs[3] = base >>> (state & 0x1f);
            for (int round = 0; round < 4; round++) {
                state ^= state * state - (Integer.highestOneBit(hs[round]) ^ base);
            }
            int blended = state + (Integer.lowestOneBit(mix) ^ base);
            // hk enters acc here, and acc then drives the key suffix below, which ties the suffix
            // to the token's text.
            acc = base + hk + ((blended | mix) ^ blended & 0x52);
            int folded = blended - ((mix + acc) * 643 - (Integer.reverseBytes(hk) ^ blended));
            int next;
            if ((folded ^ folded) < 19) {
                acc ^= Integer.rotateLeft(mix, folded & 0x1f) - ((mix | folded) ^ mix & 0x166);
                next = folded >> (mix & 0x1f) ^ Integer.rotateRight(mix, this.seed & 0x1f);
            } else {
                next = folded + (mix * acc ^ (Integer.reverse(this.seed) ^ mix));
            }
            state = next + (Integer.lowestOneBit(this.seed) ^ mix);
            String raw = tokens[i];
            // Same key shape as countTrimmedKeys: a 5-bit suffix in hex, so a key ends in one or
            // two hex digits.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x1f);
            Integer previous = out.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Returns a new array of up to the first 32 entries, each multiplied by (k + 1) / (|mix| + 1),
     * where k is a 7-bit value from the running hash. That factor is positive and at most 128, so
     * signs are kept, zero stays zero, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleByHash(double[] arr) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 248310844;
        int mix = reversed ^ 0xeccec3c;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting to int keeps only the low 32 bits of the IEEE bit pattern, so doubles that
            // differ only in their high bits, such as 1.0 and 2.0, contribute the same bits here.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int step = acc - (((state | mix) ^ state & 0x2f9) - (mix + bits) * 269);
            // Four rounds that double state and add step while step absorbs mix plus the round
            // number.
            for (int round = 0; round < 4; round++) {
                state += state + step;
                step ^= mix + round;
            }
            int folded = (step & 0x1c7 ^ (step | step)) - (mix >> (bits & 0x1f));
            // Masking with 3 picks 0 to 3: 0 multiplies mix into folded, 1 updates mix, and 2 or 3
            // subtract a masked state term from folded.
            int selector = Integer.rotateLeft(folded, mix & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    folded -= (state | folded) ^ state & 0xc8;
                } else {
                    mix += mix + state ^ folded - this.seed;
                }
            } else {
                folded ^= folded * mix;
            }
            int swapped = Integer.reverseBytes(state) ^ state;
            int current = this.seed;
            mix = mix - (swapped ^ state + current) - (Integer.reverseBytes(current) ^ folded);
            acc = folded - (bits + folded);
            // The cast to double comes before Math.abs, so Integer.MIN_VALUE still gives a
            // positive divisor of at least 1. Example: low bits 5 and mix -3 give arr[i] * 6.0 /
            // 4.0, which is 1.5 times the input.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 4) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Produces one printable character per input character for the first 64 characters, reading
     * them last to first, so the output length is the smaller of the length and 64. Each output
     * character depends on all characters read before it through h and state.
     */
    public String mixString(String x) {
        int state = this.seed;
        int h = Integer.reverse(state) ^ 0xeccef11;
        if (x == null) {
            x = "";
        }
        int n = Math.min(x.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = x.charAt(n - 1 - i);
            // Groups as h += (state >>> (c & 0x1f)) ^ (state * h), so the character sets the shift
            // distance.
            h += state >>> (c & 0x1f) ^ state * h;
            int low = Integer.lowestOneBit(c) ^ h;
            int shift = h & 0x1f;
            int rotated = Integer.rotateRight(248311569, shift);
            // The shift binds before ^, so the constant is shifted right by h's low five bits
            // before the XOR with low.
            int mixed = (state ^ (low ^ 248311569 >> shift)) + 731477692 - (Integer.bitCount(c) ^ h ^ rotated);
            // Each of the four passes sets mixed to -h, because mixed -= mixed + h subtracts mixed
            // from itself.
            for (int j = 0; j < 4; j++) {
                mixed -= mixed + h;
            }
            state = mixed ^ mixed + 248311569 + ((h | 0xeccef11) ^ h & 0x1e6);
            // (x & 0x3f) + 32 maps into 32 to 95, ASCII space through underscore; 0 gives a space
            // and 63 gives an underscore.
            sb.append((char) (((Integer.rotateLeft(248311569, 31) - h ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns a new array with one mixed int for each of the first 32 inputs. Output i depends on
     * inputs 0 to i through the carried state, acc and h, so equal values at different positions
     * can map to different outputs. A null array gives an empty array.
     */
    public int[] mixInts(int[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 248311438;
        int h = reversed ^ 0xeccee8e;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            // The value's low five bits set the left shift of h, and state's low five bits set the
            // right shift of acc.
            h -= (acc >>> (state & 0x1f)) + (h << (value & 0x1f));
            int product = acc * h;
            int folded = product - (Integer.reverse(product) ^ product);
            state = h ^ value;
            if (((h | h) ^ h & 0x3b1) == state) {
                Integer.lowestOneBit(state);
                acc = h - this.seed;
            } else {
                acc = folded + (state - state);
            }
            // Both entries are only used through & 0x1f below, so any int works as a rotation
            // distance.
            int[] shifts = {(acc + acc) * 277, Integer.rotateRight(h, acc & 0x1f)};
            for (int j = 0; j < 2; j++) {
                state ^= acc * acc - Integer.rotateLeft(acc, shifts[j] & 0x1f);
            }
            // Groups as (rotateLeft(acc, 24) + h) ^ state, because + binds before ^.
            out[i] = Integer.rotateLeft(acc, 24) + h ^ state;
        }
        return out;
    }

    /**
     * Combines a, b and seed into one int. a and b enter base symmetrically through XOR, but a
     * also enters step and the selector-1 path, so swapping the arguments can change the result.
     */
    public int combineInts(int a, int b) {
        int base = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(base);
        int acc = 248310639;
        int mix = reversed ^ 0xecceb6f;
        // Groups as (base + (base - seed)) ^ ((reverseBytes(constant) ^ mix) - (mix + a)).
        int step = base + (base - seed) ^ (Integer.reverseBytes(248310639) ^ mix) - (mix + a);
        for (int round = 0; round < 4; round++) {
            // Four rounds; the rotation distance comes from seed alone, so it is the same each
            // round.
            step -= Integer.rotateLeft(248310639, seed & 0x1f) ^ mix * step;
        }
        // The shift binds tighter than &, so the mask applies to the shifted constant and not to
        // the shift distance.
        int selector = 248310639 << (step & 0x1f) & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    if (selector != 3) {
                        acc = 0xecceb6f ^ (seed + 248310639) * 981;
                    } else {
                        mix ^= (step >>> 15) + (seed + step) * 877;
                    }
                } else {
                    mix += mix - seed;
                }
            } else {
                mix = (mix | step) ^ step & 0x319 ^ (Integer.reverseBytes(a) ^ step);
            }
        } else {
            mix = 248310639 - mix;
        }
        // rotateLeft by 16 swaps the two 16-bit halves of acc - acc * acc before step and mix are
        // XOR-ed in.
        return Integer.rotateLeft(acc - acc * acc, 16) ^ step ^ mix;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces like splitReversedByMask,
     * but returns the ArrayList itself instead of an array. A cut follows a character when the low
     * three bits of the check value are all zero. Joining the pieces gives the reversed prefix.
     */
    public List<String> chunkReversed(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 248310655;
        int mix = reversed ^ 0xecceb7f;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // Groups as (state & 0x80) ^ (state | c), which ORs the character's bits into state.
            state = state & 0x80 ^ (state | c);
            int scaled = mix - (mix + c) * 531;
            int sum = acc + ((state + state) * 797 + (state + scaled));
            int current = this.seed;
            int left;
            int right;
            // sum + current wraps on overflow, so either branch can be taken for any sign of sum.
            if (sum + current > 17) {
                left = scaled ^ c;
                right = Integer.rotateRight(state, state & 0x1f);
            } else {
                left = sum ^ current;
                right = Integer.highestOneBit(current) ^ state;
            }
            mix = left ^ right;
            acc = sum + ((sum | c) ^ sum & 0x5a);
            sb.append(c);
            // A cut needs all three low bits zero, a stricter test than the single-bit checks in
            // splitReversedByMask and splitReversedByParity.
            if (((Integer.rotateLeft(acc, 25) - mix ^ state) & 7) == 0) {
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
     * Replaces each of the first 32 inputs with a mixed int, then sorts those mixed values rather
     * than the inputs, ascending or descending. The result has length equal to the smaller of the
     * array length and 32; a null array gives an empty array.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 248311239;
        int h = reversed ^ 0xeccedc7;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int sum = state + (state + value);
            // Two rounds; j is 0 then 1, so the first round XORs sum with itself shifted by 0.
            for (int j = 0; j < 2; j++) {
                h -= (acc + h) * 639;
                sum ^= sum >> (j & 0x1f) ^ Integer.rotateLeft(h, h & 0x1f);
            }
            int other;
            if ((Integer.bitCount(this.seed) ^ sum) == h) {
                sum = acc >> (sum & 0x1f) ^ acc - h;
                other = (Integer.reverseBytes(value) ^ acc) + (acc + value);
            } else {
                other = (this.seed + acc) * 171;
            }
            int combined = sum ^ other;
            acc = acc & 9 ^ (this.seed | acc);
            // Groups as combined ^ (value ^ combined), XOR-ing combined in twice.
            state = combined ^ (value ^ combined);
            out[i] = Integer.rotateLeft(acc, 15) + h ^ state;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // p tracks the smallest, or with descending the largest, value in out[i..n-1]; strict
            // comparisons keep p at the first of equal values. Example ascending on 3, 1, 2: i 0
            // picks index 1 giving 1, 3, 2, then i 1 picks index 2 giving 1, 2, 3.
            int p = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[p] : out[j] < out[p]) {
                    p = j;
                }
            }
            // When p equals i the swap writes the same value back, so no check is needed.
            int swap = out[i];
            out[i] = out[p];
            out[p] = swap;
        }
        return out;
    }

    /**
     * Same gcd-then-mix scheme as pairGcdMix with different mixing; the offsets are the low bytes
     * of adjusted and acc. Both operands stay at least 1, so the Euclid loop ends.
     */
    public long pairGcdHash(int a, int b) {
        int base = a ^ b ^ seed;
        int bits = Integer.bitCount(base);
        int acc = 248311481;
        int mix = bits ^ 0xecceeb9;
        for (int round = 0; round < 3; round++) {
            int step = acc + (base * a ^ (acc ^ a));
            // Groups as step ^ (step + base), because + binds before ^.
            acc = step ^ step + base;
        }
        int blended = base ^ (seed + mix) * 529 - ((mix | a) ^ mix & 0x3d5);
        int adjusted;
        // A signed comparison on wrapped values; taking the first branch also rewrites mix, which
        // changes sum and tail below.
        if (mix - a >= acc) {
            adjusted = blended - (mix >>> (a & 0x1f));
            mix -= mix + adjusted - (adjusted ^ a);
        } else {
            adjusted = blended + (blended ^ a);
        }
        int sum = mix + (adjusted ^ mix);
        int tail = sum ^ (Integer.reverse(acc) ^ adjusted) - (sum ^ a);
        long x = Math.abs((long) a) + (adjusted & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long t = x;
            x = y;
            if (x == 0L) {
                // Example: a 0 and b 0 with both low bytes 0 give x 1 and y 1, then t 1 and y 0,
                // then t 1 with x 0, so the gcd 1 is XOR-ed with the mixing terms.
                return t ^ (adjusted ^ Integer.rotateLeft(acc, 26) ^ tail);
            }
            y = t % x;
        }
    }

    /**
     * Buckets the first 32 values into 0 to 7, visiting them from last to first. The TreeMap
     * returns buckets in ascending key order. Each list stores value ^ mix in visit order, so
     * within a bucket the value from the highest index comes first.
     */
    public Map<Integer, List<Integer>> bucketIntsMod8(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 248311491;
        int mix = reversed ^ 0xecceec3;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Reads values[n - 1 - i], so the last capped element is processed first and earlier
            // indices see state built from later ones.
            int value = values[n - 1 - i];
            mix -= (state | value) ^ state & 0x1a1;
            int steps = 4;
            // Runs four times, with steps 4 down to 1, trading right-shifted copies between state
            // and mix; both shifts use seed's low five bits.
            do {
                int current = this.seed;
                state += mix >>> (current & 0x1f);
                mix -= state >>> (current & 0x1f);
            } while (--steps > 0);
            // Rounds 2 down to 0; round is ORed into the masked mix term, so each pass differs
            // slightly.
            for (int round = 2; round >= 0; round--) {
                state -= (Integer.highestOneBit(acc) ^ mix) + mix * mix;
                mix -= Integer.rotateLeft(state, this.seed & 0x1f) ^ ((mix | round) ^ mix & 0x17);
            }
            int top = Integer.highestOneBit(value) ^ mix;
            int current = this.seed;
            int diff = acc - (top + mix * current);
            // An arithmetic right shift by diff's own low five bits; for a negative diff the sign
            // bit fills in.
            state = diff >> (diff & 0x1f);
            acc = diff + (current ^ state);
            // Clearing the sign bit before % 8 keeps buckets in 0 to 7; a masked hash of 13 lands
            // in bucket 5.
            int bucket = ((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x7fffffff) % 8;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return out;
    }

    /**
     * Maps the first 32 bytes to new bytes under a caller key combined with seed. Each output byte
     * is the low 8 bits of a 32-bit mix, and state carries across positions, so output i depends
     * on bytes 0 to i. A null array gives an empty array.
     */
    public byte[] mixBytes(byte[] bytes, int key) {
        int mix = key ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 248310822;
        int state = bits ^ 0xeccec26;
        int n;
        if (bytes == null) {
            n = 0;
        } else {
            n = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = bytes[i];
            mix ^= acc - seed;
            // value is a signed byte, so a negative byte widens to a negative int and
            // highestOneBit returns Integer.MIN_VALUE; (byte) 0x80 gives 0x80000000.
            acc = Integer.highestOneBit(value) ^ mix;
            int steps = 4;
            // Four passes, each comparing acc shifted left by mix's low five bits with mix as
            // signed ints, then updating acc or state.
            do {
                int shift = mix & 0x1f;
                if (acc << shift > mix) {
                    acc ^= acc - mix;
                } else {
                    state += (state >> shift) + (seed ^ acc);
                }
            } while (--steps > 0);
            state += acc - state - (state + acc) * 543;
            // The byte cast keeps only the low 8 bits, so 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(acc, 25) ^ mix ^ state);
        }
        return out;
    }

    /**
     * Runs value through mixInt of a new HashMixer12 created on every call, then mixes that result
     * with seed into one int.
     */
    public int mixWithHelper(int value) {
        int helper = new HashMixer12().mixInt(value);
        int base = seed ^ helper;
        int mix = Integer.reverseBytes(base) ^ 0xeccecc3;
        // All products wrap at 32 bits; mix's low five bits set the arithmetic shift of base.
        int acc = base - (248310979 * base + (base >> (mix & 0x1f))) - (248310979 * mix - (248310979 + mix));
        int steps = 2;
        // Two passes, with steps 2 then 1; the else path also uses steps as a shift distance.
        do {
            if (mix >>> (acc & 0x1f) > mix) {
                mix = seed + acc;
            } else {
                acc = (mix << (steps & 0x1f)) + (acc + mix) * 885;
            }
        } while (--steps > 0);
        int folded = mix + (helper * mix ^ 248310979 >> (mix & 0x1f));
        return Integer.rotateLeft(folded ^ acc, 3) ^ acc ^ folded;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces like splitReversedByMask,
     * but a four-way selector updates mix or state before the bit-2 cut test. Joining the pieces
     * gives the reversed prefix; a null or empty text gives an empty array.
     */
    public String[] splitReversedBySwitch(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 248310927;
        int mix = reversed ^ 0xeccec8f;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // terms is rebuilt for each character, and its three entries are used in order by the
            // next loop.
            int[] terms = new int[3];
            char c = text.charAt(n - 1 - i);
            int current = this.seed;
            int step = (state + current) * 153 - (state - state) ^ state * current + (acc << (current & 0x1f));
            int sum = mix + current;
            terms[0] = sum ^ step;
            terms[1] = (current | step) ^ step & 0x279;
            terms[2] = (step | c) ^ step & 0xf;
            for (int round = 0; round < 3; round++) {
                sum += state - step - (terms[round] + sum);
            }
            mix = sum ^ sum - c;
            acc = step ^ Integer.highestOneBit(c);
            // The * binds before &, so this is ((mix + acc) * 243) & 3, giving 0 to 3.
            int selector = (mix + acc) * 243 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        mix -= acc * state;
                    } else {
                        state = (state + mix) * 917;
                    }
                } else {
                    mix ^= (acc + c) * 291 ^ state * acc;
                }
            } else {
                mix += state + state;
            }
            sb.append(c);
            // Cuts when bit 2 of the combined value is zero, after the character has been
            // appended.
            if (((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Byte mapping like mixBytes, but state starts from the bit-reversed key and there is one
     * mixing round per byte. Only the low 8 bits of each result survive the cast; a null array
     * gives an empty array.
     */
    public byte[] scrambleBytes(byte[] bytes, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 248311283;
        int state = reversed ^ 0xeccedf3;
        int n;
        if (bytes == null) {
            n = 0;
        } else {
            n = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = bytes[i];
            for (int round = 0; round < 1; round++) {
                // The signed byte widens, so bytes 0x80 to 0xff enter as -128 to -1.
                acc += state + acc ^ acc * value;
                state += (mix ^ acc) - (mix ^ state);
            }
            // Rotates mix right by its own low five bits and adds it back, so mix changes once per
            // byte whatever the input.
            mix += Integer.rotateRight(mix, mix & 0x1f);
            // Integer.reverse reverses all 32 bits of the sign-extended byte, moving its low bits
            // to the top.
            state = state + ((acc | value) ^ acc & 0x39d) - (Integer.reverse(value) ^ mix);
            out[i] = (byte) (Integer.rotateLeft(acc, 26) ^ mix ^ state);
        }
        return out;
    }

    /**
     * Reads the first 64 characters in order, unlike the reversed split methods, so joining the
     * pieces gives the original prefix. A cut follows a character when bits 0 and 2 of the check
     * value are both zero. No piece is empty; a null or empty text gives an empty array.
     */
    public String[] splitForward(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 248311041;
        int mix = reversed ^ 0xecced01;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // Groups as state ^ (acc * c), so the character scales acc before the XOR.
            int step = state ^ acc * c;
            int diff = acc - (((this.seed | acc) ^ acc & 0x291) + (acc >> (mix & 0x1f)));
            for (int round = 0; round < 1; round++) {
                if ((Integer.highestOneBit(mix) ^ mix) != diff) {
                    int rotated = Integer.rotateLeft(diff, step & 0x1f);
                    mix = (Integer.lowestOneBit(mix) ^ diff) + rotated;
                } else {
                    step += diff ^ step ^ ((step | mix) ^ step & 0x3a7);
                }
            }
            state = (step >> (step & 0x1f)) + (diff - mix);
            mix += Integer.reverseBytes(state) ^ state;
            acc = diff - ((state ^ state) + diff * state) - state;
            sb.append(c);
            // The mask 5 tests bits 0 and 2 together, and both must be zero for a cut.
            if (((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Generates a number of longs equal to n clamped to 0 to 64, so zero or negative n gives an
     * empty list and n above 64 gives 64. n also seeds mix, so different n give different
     * sequences as well as different lengths.
     */
    public List<Long> longsFromInt(int n) {
        int mix = seed ^ n;
        int bits = Integer.bitCount(mix);
        int acc = 248311352;
        int h = bits ^ 0xeccee38;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int k = 0; k < count; k++) {
            // j counts down from count - 1 to 0 and is read only on the selector-2 path.
            int j = count - 1 - k;
            int selector = ((h | h) ^ h & 0x1ea) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        mix ^= h - acc;
                    } else {
                        acc += acc - j ^ acc * h;
                    }
                } else {
                    acc = acc ^ Integer.bitCount(seed) ^ mix * mix;
                }
            } else {
                h ^= (mix ^ mix) - ((acc | acc) ^ acc & 0x1d9);
            }
            // An unsigned right shift of mix by its own low five bits; a shift distance of 0
            // leaves mix unchanged.
            mix >>>= mix & 0x1f;
            int diff = acc - (Integer.reverseBytes(mix) ^ h);
            acc = diff ^ (Integer.reverseBytes(seed) ^ diff);
            // Puts a mixed value in the high 32 bits and acc's bits in the low 32; masking with
            // 0xffffffffL stops a negative acc from sign-extending over the high half. Example:
            // high 1 and acc -1 give 0x00000001ffffffff.
            out.add((long) (Integer.rotateLeft(acc, 21) - h ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds a, b and seed into one int. a also supplies the shift distance a & 0x1f, so the
     * arguments are not interchangeable.
     */
    public int foldInts(int a, int b) {
        int base = b ^ a ^ seed;
        int mix = Integer.reverseBytes(base) ^ 0xeccee47;
        int shift = a & 0x1f;
        // The shift binds before ^, and the - binds before the shift's XOR, giving (constant >>
        // shift) ^ (base - a).
        int acc = 248311367 >> shift ^ base - a;
        int step = base - (mix << shift ^ (Integer.reverse(base) ^ mix));
        int sum = mix + (((a | step) ^ step & 0x36f) + (step << (mix & 0x1f)));
        int steps = 3;
        do {
            // Three passes, with steps 3, 2, 1; the signed test chooses between adding a masked
            // sum to acc and XOR-ing seed and acc into step.
            if (((step | steps) ^ step & 0x1d2) < 8) {
                acc += (sum | step) ^ sum & 0x32b;
            } else {
                step ^= seed ^ acc;
            }
        } while (--steps > 0);
        return Integer.rotateLeft(acc, 30) + (sum - (sum ^ acc)) ^ step;
    }

    /**
     * Hashes up to the first 16 rows and 16 columns of grid, row by row, into a packed long. Null
     * rows are skipped without changing the state, and short rows contribute only their own cells.
     * A null or empty grid returns the packing of the starting values, which depend only on seed.
     */
    public long hashGrid(int[][] grid) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 248311246;
        int mix = bits ^ 0xeccedce;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][col];
                    // An arithmetic shift of state by acc's low five bits, then two bits masked
                    // off, picks one of four updates to state or mix.
                    int selector = state >> (acc & 0x1f) & 3;
                    if (selector != 0) {
                        if (selector != 1) {
                            if (selector != 2) {
                                state = (mix ^ acc) - (mix >>> (this.seed & 0x1f));
                            } else {
                                mix -= Integer.bitCount(acc) ^ mix;
                            }
                        } else {
                            mix += Integer.rotateRight(mix, state & 0x1f) ^ mix - value;
                        }
                    } else {
                        mix ^= mix + acc - ((state | acc) ^ state & 0x20a);
                    }
                    // step depends only on acc and seed; the cell value enters through mix and acc
                    // below.
                    int step = acc + (this.seed + acc) * 623;
                    mix = (mix ^ Integer.rotateLeft(step, mix & 0x1f)) + (state * value - ((this.seed | state) ^ state & 0x111));
                    acc = step - (step - value - (mix - value));
                }
            }
        }
        // Packs a mixed value into the high 32 bits and acc's unsigned bits into the low 32, as in
        // longsFromInt.
        return (long) (Integer.rotateLeft(acc, 26) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps the first 64 characters, in order, to printable characters in 32 to 95, one output per
     * input. Each output depends on the characters before it through acc, state and h; a null text
     * gives an empty string.
     */
    public String hashText(String x) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 248311034;
        int h = reversed ^ 0xeccecfa;
        if (x == null) {
            x = "";
        }
        int n = Math.min(x.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = x.charAt(i);
            // Groups as ((acc | c) ^ (acc & 0x119)) + ((h - (rotateRight(...) ^ (state + acc))) ^
            // state).
            int step = ((acc | c) ^ acc & 0x119) + (h - (Integer.rotateRight(state, acc & 0x1f) ^ state + acc) ^ state);
            acc ^= (step | acc) ^ step & 0x329;
            for (int j = 0; j < 2; j++) {
                // Two passes, each choosing by an exact comparison of the rotated acc with 19.
                if (Integer.rotateRight(acc, state & 0x1f) == 19) {
                    state ^= ((this.seed | state) ^ state & 0x243) - Integer.rotateRight(step, step & 0x1f);
                } else {
                    state -= acc - state;
                }
            }
            h = (acc >>> (state & 0x1f)) + step;
            // The character, h, seed and acc all feed the state carried to the next character.
            state -= (c + h) * 855 + this.seed * acc;
            sb.append((char) (((Integer.rotateLeft(acc, 7) ^ state ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Buckets the first 32 values into 0 to 8, visiting them from last to first, in a TreeMap
     * sorted by bucket. Each list stores value ^ h. The bucket choice reads only h, acc and
     * rotated, none of which read value, so it depends on seed and position.
     */
    public Map<Integer, List<Integer>> bucketIntsMod9(int[] values) {
        int bits = Integer.bitCount(seed);
        int acc = 248310698;
        int h = bits ^ 0xeccebaa;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = values[n - 1 - i];
            h += acc * acc;
            int rotated = Integer.rotateRight(h, acc & 0x1f) + Integer.rotateLeft(acc, seed & 0x1f);
            // Masking with 3 picks 0 to 3, choosing which of h or acc absorbs rotated for this
            // position.
            int selector = (rotated ^ acc) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        acc ^= seed + rotated;
                    } else {
                        h = (seed + acc) * 449;
                    }
                } else {
                    h -= Integer.rotateRight(h, seed & 0x1f) ^ Integer.rotateLeft(rotated, seed & 0x1f);
                }
            } else {
                h += rotated * acc;
            }
            acc += (acc + acc) * 991;
            // + binds before ^, so this is rotated ^ (rotateLeft(acc, 2) + h) before the mask; a
            // masked value of 20 gives bucket 2.
            int bucket = ((rotated ^ Integer.rotateLeft(acc, 2) + h) & 0x7fffffff) % 9;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(value ^ h);
        }
        return out;
    }

    /**
     * Maps the first 64 characters in order to printable characters in 32 to 95, one per input,
     * with h, acc and state carried between characters. A null text gives an empty string.
     */
    public String digestText(String txt) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 248311059;
        int h = reversed ^ 0xecced13;
        if (txt == null) {
            txt = "";
        }
        int n = Math.min(txt.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = txt.charAt(i);
            for (int j = 0; j < 2; j++) {
                // Two passes folding acc and state into h; the state term groups as (state |
                // state) ^ (state & 0x2a3).
                h -= h * acc + ((state | state) ^ state & 0x2a3);
            }
            // Groups as state ^ ((state - state) ^ (h + c)), so the character enters through h +
            // c.
            int step = state ^ (state - state ^ h + c);
            int shifted = step + (h >> (step & 0x1f));
            acc -= Integer.rotateLeft(h, h & 0x1f);
            h = (h ^ Integer.lowestOneBit(shifted)) + (acc + shifted) * 707;
            state = shifted + (c ^ h);
            // The same 6-bit mask plus 32 as the other text methods, giving characters 32 to 95.
            sb.append((char) (((Integer.rotateLeft(acc, 23) ^ state ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int with seed into another int; the result depends only on value and seed, so
     * equal inputs give equal outputs while seed is unchanged.
     */
    public int scrambleInt(int value) {
        int base = seed ^ value;
        int bits = Integer.bitCount(base);
        int acc = 248310767;
        int mix = bits ^ 0xeccebef;
        for (int round = 0; round < 2; round++) {
            // Chooses acc * acc unless base - round equals round, that is base 0 in round 0 or
            // base 2 in round 1, when the rotate is used.
            acc -= base - round != round ? acc * acc : Integer.rotateRight(acc, mix & 0x1f);
        }
        int sum = mix + (acc ^ acc ^ mix * value);
        int step = (value + base) * 103 ^ (acc ^ value) + (base << (seed & 0x1f));
        // Groups as (rotateLeft(step, 29) ^ base) ^ (sum - ((step | sum) ^ (step & 0x5f))).
        return Integer.rotateLeft(step, 29) ^ base ^ sum - ((step | sum) ^ step & 0x5f);
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|h| + 1), with k a 7-bit value, the same
     * factor shape as scaleByHash. The factor is positive and at most 128; a null array gives an
     * empty array.
     */
    public double[] scaleDoubleArray(double[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 248311461;
        int h = bits ^ 0xecceea5;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int valueBits = (int) Double.doubleToLongBits(arr[i]);
            // Four passes, with j from 3 down to 0; j enters h through h - j.
            for (int j = 3; j >= 0; j--) {
                state -= Integer.bitCount(state) ^ acc;
                h += (this.seed + acc) * 679 - (h - j);
            }
            acc = h - this.seed - (acc + state);
            Integer.rotateRight(state, h & 0x1f);
            Integer.rotateRight(acc, valueBits & 0x1f);
            state += acc << (this.seed & 0x1f);
            h = acc + acc - (state << (state & 0x1f));
            // The cast to double comes before Math.abs, so the divisor is at least 1 for every h.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 16) + h ^ state) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to the first 32 tokens under keys made of the trimmed token plus a hex suffix 0 to
     * 1f. hashCode of the untrimmed token feeds sum and mix, so suffixes depend on token text and
     * position. Keys keep their order of first occurrence.
     */
    public Map<String, Integer> countMixedKeys(String[] tokens) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 248311592;
        int mix = reversed ^ 0xeccef28;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            int hk;
            if (token == null) {
                hk = 0;
            } else {
                hk = token.hashCode();
            }
            int sum = acc + hk;
            int current = this.seed;
            // Groups as mix ^ (sum - ((acc | current) ^ (acc & 0x30d))).
            int blended = mix ^ sum - ((acc | current) ^ acc & 0x30d);
            int step = acc - (acc + acc);
            mix = (blended & 0xc1 ^ (blended | current)) - (Integer.reverseBytes(hk) ^ state);
            // Three rounds where step absorbs a product with mix and mix absorbs its own
            // byte-swapped copy.
            for (int round = 0; round < 3; round++) {
                step += step * mix + Integer.rotateRight(state, this.seed & 0x1f);
                mix += Integer.reverseBytes(mix) ^ mix;
            }
            // The * binds before &, giving 0 to 3: 0 replaces state, while 1 to 3 alter mix or
            // step before acc is rebuilt.
            int selector = (step + mix) * 227 & 3;
            // total starts at 1 and is raised only when the key already has a count.
            int total = 1;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            mix += (mix + state) * 301 + (Integer.lowestOneBit(state) ^ mix);
                        } else {
                            step ^= mix + state;
                        }
                    } else {
                        step = (step & 0x28d ^ (hk | step)) - (mix ^ state);
                    }
                } else {
                    mix ^= (hk + step) * 289 ^ (Integer.lowestOneBit(step) ^ state);
                }
            } else {
                state = Integer.bitCount(mix) ^ step;
            }
            acc = step + (state - step ^ (this.seed ^ step));
            String raw = tokens[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x1f);
            Integer previous = out.get(key);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Maps the first 32 bytes to new bytes under a caller key combined with seed. mix changes on
     * every byte, so output i depends on earlier positions. Only the low 8 bits of each result
     * survive; a null array gives an empty array.
     */
    public byte[] shuffleBytes(byte[] bytes, int key) {
        int mix = key ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 248311453;
        int state = bits ^ 0xeccee9d;
        int n;
        if (bytes == null) {
            n = 0;
        } else {
            n = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = bytes[i];
            // Three passes, with steps 3, 2, 1, each rebuilding state from acc and mix and then
            // subtracting from acc.
            int steps = 3;
            do {
                state = ((state | acc) ^ acc & 0x1d2) + (seed + mix) * 245;
                acc -= Integer.rotateRight(acc, steps & 0x1f) + (Integer.lowestOneBit(steps) ^ state);
            } while (--steps > 0);
            for (int round = 0; round < 2; round++) {
                acc = (acc ^ acc << (mix & 0x1f)) + (mix >> (state & 0x1f));
            }
            state ^= (mix + state) * 651;
            int diff = (Integer.bitCount(mix) ^ mix) - (mix + acc) * 453;
            // mix shifted left by its own low five bits is subtracted from itself, so a shift of 0
            // makes mix zero.
            mix = diff - (diff << (diff & 0x1f));
            // + binds before ^, and the byte cast then keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 31) + state ^ mix);
        }
        return out;
    }

    /**
     * Replays a hash keyed by seed and target over up to the first 32 values. Returns the last
     * index whose derived value equals target, or -1 when none matches or the input is null or
     * empty. Matches depend on every earlier value through the carried state.
     */
    public int locateMatchingIndex(int[] values, int target) {
        int mix = seed ^ target;
        int bits = Integer.bitCount(mix);
        int acc = 248311001;
        int state = bits ^ 0xeccecd9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // Runs with round 1 then 0; each pass either folds mix and acc into state or advances
            // mix.
            for (int round = 1; round >= 0; round--) {
                if (mix + round <= state) {
                    state += mix * acc ^ ((seed | acc) ^ acc & 0x75);
                } else {
                    mix += (seed + mix) * 435;
                }
            }
            int step = acc - (Integer.lowestOneBit(seed) ^ acc ^ state * acc);
            mix = state - state;
            // + binds before &, giving (mix + step) & 3.
            int selector = mix + step & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            step -= (state | mix) ^ state & 0x8b;
                        } else {
                            step ^= (state << (value & 0x1f)) + (mix << (seed & 0x1f));
                        }
                    } else {
                        state -= mix;
                    }
                } else {
                    mix -= (seed + step) * 375;
                }
            } else {
                mix -= (step | value) ^ step & 0x75 ^ Integer.rotateRight(step, mix & 0x1f);
            }
            acc = step + (state - value);
            int folded = state ^ (Integer.rotateLeft(acc, value & 0x1f) ^ (Integer.highestOneBit(state) ^ mix));
            state = folded ^ (Integer.bitCount(mix) ^ folded) + (folded >>> (seed & 0x1f));
            // Groups as (rotateLeft(acc, 23) - state) ^ mix; a match records i but the scan
            // continues, so the last match wins.
            if ((Integer.rotateLeft(acc, 23) - state ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Mixes one int with seed into another int. value enters acc directly and through
     * reverseBytes, and enters step and mix through base.
     */
    public int twistInt(int value) {
        int base = this.seed ^ value;
        Integer.reverse(base);
        int step = this.seed + 248311547 - (base & 0x3bb ^ (base | base));
        Integer.lowestOneBit(step);
        int acc = 248311547 + (248311547 * value + (Integer.reverseBytes(value) ^ 0xecceefb));
        int mix = 0;
        // Three passes XOR-ing a shifted step and a masked mix into mix, which starts at 0.
        for (int round = 0; round < 3; round++) {
            int current = this.seed;
            mix ^= step >> (current & 0x1f) ^ ((mix | current) ^ mix & 0x2fa);
        }
        // Groups as (rotateLeft(acc, 18) - step) ^ mix.
        return Integer.rotateLeft(acc, 18) - step ^ mix;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|h| + 1), where k is a 7-bit value built
     * from step, h and state, which carry from one position to the next. The factor is positive
     * and at most 128; a null array gives an empty array.
     */
    public double[] scaleByMix(double[] arr) {
        int state = this.seed;
        int h = 0xecceda9 ^ Integer.reverseBytes(state);
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            int product = state * h;
            int blended = product ^ (Integer.reverseBytes(h) ^ product) + ((this.seed | h) ^ h & 0x2d3);
            int step = blended - (h + blended) * 663;
            h = state * state - (step - h);
            int shift = h & 0x1f;
            // shift is taken from h after its update, so the rotation distance follows the new h.
            state ^= Integer.rotateLeft(state, shift);
            // Masking with 3 gives 0 to 3: 0 rewrites step, 1 adds to state, 2 shifts state right
            // unsigned, and 3 squares h.
            int selector = ((this.seed | step) ^ step & 0x21c) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        h = h * h ^ h;
                    } else {
                        state >>>= shift;
                    }
                } else {
                    state += (state | state) ^ state & 0x147 ^ h >>> (step & 0x1f);
                }
            } else {
                step ^= step ^ state;
            }
            // The divisor uses |h| + 1, so it is at least 1.
            out[i] = arr[i] * (((Integer.rotateLeft(step, 31) + h ^ state) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Same gcd-then-mix scheme as pairGcdMix; the offsets are the low bytes of base and of step
     * rotated by a's low five bits. Both operands stay at least 1, so the loop ends.
     */
    public long pairGcdFold(int a, int b) {
        int base = a ^ b ^ seed;
        int reversed = Integer.reverse(base);
        int acc = 248311553;
        int mix = reversed ^ 0xeccef01;
        // Four rounds; acc absorbs the bit-reversed mix, then mix absorbs base and the round
        // number.
        for (int round = 0; round < 4; round++) {
            acc ^= Integer.reverse(mix);
            mix ^= (base + base) * 953 - (base - round);
        }
        int step = mix - ((acc | base) ^ base & 0xed);
        int rotated = Integer.rotateRight(step, a & 0x1f);
        int tail = step ^ (seed ^ rotated ^ (step + rotated) * 793);
        long x = Math.abs((long) a) + (base & 0xff) + 1L;
        long y = Math.abs((long) b) + (rotated & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long t = x;
            x = y;
            if (x == 0L) {
                // - binds before ^, so the returned term is t ^ (base ^ (rotateLeft(rotated, 23) -
                // tail)).
                return t ^ (base ^ Integer.rotateLeft(rotated, 23) - tail);
            }
            y = t % x;
        }
    }

    /**
     * Generates n clamped to 0 to 64 longs, packing a mixed value into the high 32 bits and acc
     * into the low 32. n seeds mix and h; zero or negative n gives an empty list.
     */
    public List<Long> longsFromIntSeq(int n) {
        int mix = seed ^ n;
        int reversed = Integer.reverseBytes(mix);
        int acc = 248310963;
        int h = reversed ^ 0xeccecb3;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int k = 0; k < count; k++) {
            int j = count - 1 - k;
            int step = h ^ (h + mix) * 573;
            // Rotates acc by its own low five bits; a rotation of 0 leaves it unchanged.
            acc = Integer.rotateLeft(acc, acc & 0x1f);
            Integer.lowestOneBit(mix);
            for (int round = 0; round < 4; round++) {
            }
            // j counts down from count - 1, so element k is keyed by its distance from the end of
            // the list.
            mix = (step + j) * 627;
            h = step + (Integer.rotateRight(mix, j & 0x1f) + ((mix | mix) ^ mix & 0xcb));
            // Masking acc with 0xffffffffL stops a negative acc from sign-extending into the high
            // half.
            out.add((long) (Integer.rotateLeft(acc, 14) ^ mix ^ h) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|h| + 1), with k a 7-bit value; the low 32
     * bits of each value's IEEE pattern feed step. The factor is positive and at most 128; a null
     * array gives an empty array.
     */
    public double[] scaleByRatio(double[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 248311570;
        int h = bits ^ 0xeccef12;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int valueBits = (int) Double.doubleToLongBits(arr[i]);
            // Groups as (((state ^ (h ^ valueBits)) + acc) * 931) ^ (acc - valueBits).
            int step = ((state ^ (h ^ valueBits)) + acc) * 931 ^ acc - valueBits;
            // On a mismatch both acc and h are rebuilt from step; on equality acc only absorbs a
            // right-shifted copy of itself.
            if (((h | step) ^ h & 0x1ea) != acc) {
                acc = acc + acc ^ (Integer.lowestOneBit(step) ^ acc);
                h ^= (Integer.lowestOneBit(h) ^ h) + Integer.rotateRight(step, step & 0x1f);
            } else {
                acc += acc >> (step & 0x1f);
            }
            // Four rounds adding h and acc to step while acc loses a rotated h.
            for (int k = 0; k < 4; k++) {
                step += h + acc;
                acc -= Integer.rotateLeft(h, h & 0x1f) - (this.seed + h);
            }
            int sum = step + (step - h);
            state = ((sum | h) ^ h & 0x137) + (sum - acc);
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 1) - h ^ state) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Same gcd-then-mix scheme as pairGcdMix. The offsets are the low bytes of step and acc, and a
     * enters acc through mix * a. Both operands stay at least 1, so the loop ends.
     */
    public long pairGcdBlend(int a, int b) {
        int base = a ^ b ^ seed;
        int mix = Integer.bitCount(base) ^ 0xeccebf8;
        for (int round = 0; round < 3; round++) {
            // Three rounds that add a scaled mix and subtract a masked base; mix does not change
            // between rounds.
            base += (mix + mix) * 877 - ((0xeccebf8 | base) ^ 0x238);
        }
        int acc = (0xeccebf8 ^ mix * a) + (Integer.lowestOneBit(seed) ^ mix);
        int step = base + (mix - base - (mix - seed));
        long x = Math.abs((long) a) + (step & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long t = x;
            x = y;
            if (x == 0L) {
                // + binds before ^, so the term is step ^ (rotateLeft(acc, 21) + mix).
                return t ^ (step ^ Integer.rotateLeft(acc, 21) + mix);
            }
            y = t % x;
        }
    }

    /**
     * Splits the first 64 characters, read last to first, cutting after a character when bit 0 of
     * the check value is zero. Joining the pieces gives the reversed prefix. No piece is empty,
     * and a null or empty text gives an empty array.
     */
    public String[] splitReversedByParity(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 248311521;
        int mix = bits ^ 0xecceee1;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            state ^= acc * state;
            int step = (mix + (acc + mix + (mix - acc)) ^ (acc << (acc & 0x1f)) - (state - state)) + (acc << (this.seed & 0x1f));
            // A signed int is compared with the character code, which is 0 or more, so a negative
            // left side is always below c.
            if ((Integer.reverseBytes(step) ^ acc) < c) {
                acc += Integer.rotateRight(state, this.seed & 0x1f);
                step += state >> (state & 0x1f);
            } else {
                acc += this.seed + state - ((acc | acc) ^ acc & 0x3dc);
            }
            mix = step - (acc - this.seed);
            sb.append(c);
            // Only bit 0 is tested, the loosest cut rule among the split methods.
            if (((Integer.rotateLeft(acc, 28) + mix ^ state) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Replays a hash keyed by seed and target over up to the first 32 values. Returns the last
     * index whose derived value equals target, or -1 when none matches or the array is null or
     * empty. The carried acc and mix tie each test to earlier values.
     */
    public int searchMatchingIndex(int[] values, int target) {
        int mix = seed ^ target;
        int acc = 0xeccee2f ^ Integer.reverseBytes(mix);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            // terms is rebuilt per value, and its two entries are used in order by the rounds
            // below.
            int[] terms = new int[2];
            int value = values[i];
            int step = ((acc | value) ^ acc & 0x26e)
                    - (Integer.rotateLeft(mix, value & 0x1f) - (acc + mix) * 719 ^ Integer.highestOneBit(mix));
            acc = acc ^ mix ^ (mix ^ mix);
            terms[0] = Integer.lowestOneBit(value) ^ acc;
            terms[1] = (mix | acc) ^ mix & 0x244;
            for (int round = 0; round < 2; round++) {
                acc = ((step | mix) ^ step & 0x2d) - (terms[round] + mix) * 985;
            }
            // Groups as (rotateLeft(step, 19) - acc) ^ mix; a later match overwrites found.
            if ((Integer.rotateLeft(step, 19) - acc ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Hashes up to the first 16 rows of grid, reading each row's first 16 cells from right to
     * left, into a packed long. Null rows are skipped without changing the state. A null or empty
     * grid returns the packing of the starting values.
     */
    public long hashGridReversed(int[][] grid) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 248310905;
        int mix = bits ^ 0xeccec79;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    // cols - 1 - col walks indices from cols - 1 down to 0, so only the first 16
                    // cells of a long row are read.
                    int value = grid[row][cols - 1 - col];
                    mix ^= Integer.rotateLeft(mix, mix & 0x1f) ^ Integer.rotateRight(acc, acc & 0x1f);
                    int step = acc * mix;
                    // Two rounds, each subtracting shifted state, a rotated mix and a rotated
                    // shifted value from step.
                    for (int round = 0; round < 2; round++) {
                        int shifted = step - (state >>> (mix & 0x1f));
                        int shift = state & 0x1f;
                        step = shifted - (Integer.rotateLeft(mix, shift) + Integer.rotateRight(shifted, shift));
                    }
                    int folded = step - (step + mix) * 153;
                    state += this.seed ^ mix;
                    // Rounds 3 down to 0; comparing bitCount(round) ^ state with round chooses
                    // between rotating folded and resetting mix from it.
                    for (int round = 3; round >= 0; round--) {
                        if ((Integer.bitCount(round) ^ state) >= round) {
                            folded ^= Integer.rotateRight(folded, this.seed & 0x1f);
                        } else {
                            mix = folded - round;
                        }
                    }
                    acc = (folded | state) ^ state & 0x2e3;
                }
            }
        }
        // Same packing as hashGrid: a mixed value in the high half and acc's unsigned bits in the
        // low half.
        return (long) (Integer.rotateLeft(acc, 11) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts up to the first 32 tokens under keys made of the trimmed token plus a hex suffix 0 to
     * 1f. The untrimmed token's hashCode feeds mix and acc, so suffixes depend on token text and
     * position. Keys keep their order of first occurrence.
     */
    public Map<String, Integer> countSaltedKeys(String[] tokens) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 248310727;
        int mix = bits ^ 0xeccebc7;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            int hk;
            if (token == null) {
                hk = 0;
            } else {
                hk = token.hashCode();
            }
            mix += (acc | state) ^ acc & 0xca ^ acc - hk;
            int step = acc + (state + acc ^ (acc ^ acc));
            // Masking with 3 gives 0 to 3; 2 and 3 share the path that byte-swaps mix.
            int selector = (state ^ mix) & 3;
            int total = 1;
            if (selector != 0) {
                if (selector != 1) {
                    mix ^= Integer.reverseBytes(mix) ^ step;
                } else {
                    step -= (state >>> (state & 0x1f)) - (state ^ step);
                }
            } else {
                state -= (step << (state & 0x1f)) + (state + mix);
            }
            // Three passes, each a signed wrapping comparison of state - mix with step.
            for (int k = 0; k < 3; k++) {
                if (state - mix < step) {
                    mix += this.seed * state - step * mix;
                } else {
                    state = ((state | mix) ^ mix & 0xf8) - ((step | mix) ^ step & 0x178);
                }
            }
            acc = step + (hk + step);
            state ^= Integer.rotateLeft(state, state & 0x1f);
            String raw = tokens[i];
            // Same 5-bit hex suffix as the other counting methods, so one token can land under
            // several keys.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x1f);
            Integer previous = out.get(key);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Builds a new map with keys of prefix, original key and a hex suffix, like prefixMapKeys, but
     * with a different state update in which the key's hashCode drives shifts of state. Entries
     * follow the input's iteration order; a later entry with the same new key replaces the earlier
     * one. A null map gives an empty map.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> in, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 248310643;
        int mix = bits ^ 0xecceb73;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            int[] terms = new int[2];
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            terms[0] = (mix | mix) ^ mix & 0x157;
            terms[1] = Integer.reverseBytes(hk) ^ mix;
            for (int round = 0; round < 2; round++) {
                // Two rounds; each round's shift distance comes from the low five bits of
                // terms[round].
                state -= (this.seed + state) * 501 ^ state << (terms[round] & 0x1f);
            }
            int current = this.seed;
            // + binds before &, giving (state + current) & 3; values 2 and 3 share the path that
            // updates mix.
            int selector = state + current & 3;
            if (selector != 0) {
                if (selector != 1) {
                    mix += (mix >> (current & 0x1f)) + (Integer.bitCount(hk) ^ mix);
                } else {
                    state ^= Integer.rotateLeft(acc, acc & 0x1f) + (hk + mix) * 685;
                }
            } else {
                mix -= hk + state;
            }
            acc = (acc ^ Integer.rotateLeft(state, state & 0x1f)) + (state + state);
            mix ^= (mix | mix) ^ mix & 0x257 ^ (acc + state) * 563;
            // The suffix is a 32-bit value in unsigned hex, one to eight digits with no padding.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 15) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Emits one printable character in 32 to 95 for each of the first 64 positions, carrying acc,
     * mix and state from one position to the next. A null or empty text gives an empty string.
     */
    public String encodeText(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 248310787;
        int mix = bits ^ 0xeccec03;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            text.charAt(i);
            int selector = mix + mix & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            mix -= Integer.reverseBytes(this.seed) ^ state ^ this.seed * state;
                        } else {
                            acc -= (state | acc) ^ state & 0x278 ^ mix + acc;
                        }
                    } else {
                        state -= (mix ^ mix) + (state << (acc & 0x1f));
                    }
                } else {
                    state ^= Integer.bitCount(mix);
                }
            } else {
                acc ^= (this.seed + state) * 263;
            }
            // Groups as state += (mix + state) * 475, which wraps at 32 bits.
            state += (mix + state) * 475;
            acc = (acc | mix) ^ mix & 0x218;
            mix = mix + ((mix + acc) * 5 + (mix + state) * 757) ^ (state + acc) * 753;
            // state is compared with 10 exactly; for any other value mix becomes state - mix.
            if (state != 10) {
                mix = state - mix;
            } else {
                state += Integer.rotateLeft(acc, state & 0x1f) ^ (this.seed ^ state);
            }
            // The same 6-bit mask plus 32, giving characters 32 to 95.
            sb.append((char) (((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Blends a, b and seed into one int. a also enters step and offset outside the symmetric XOR,
     * so swapping the arguments can change the result.
     */
    public int blendInts(int a, int b) {
        int base = b ^ a ^ this.seed;
        int reversed = Integer.reverse(base);
        int acc = 248310868;
        int mix = reversed ^ 0xeccec54;
        int step = mix - (mix ^ a) - (base + a);
        int offset;
        // A positive base also gets XOR-ed with shifted and rotated copies of the constant; zero
        // or negative base takes the else branch, which folds step into offset.
        if (base > 0) {
            int shift = base & 0x1f;
            base ^= (248310868 >>> shift) - Integer.rotateLeft(248310868, shift);
            offset = 248310868 - a;
        } else {
            offset = 248310868 >> (base & 0x1f) ^ step + base;
        }
        int diff = base - offset;
        int current = this.seed;
        // The * binds before &, so this is ((step + current) * 145) & 3, giving 0 to 3.
        int selector = (step + current) * 145 & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    step -= step - a;
                } else {
                    acc = (248310868 + diff) * 173 - (Integer.reverseBytes(step) ^ diff);
                }
            } else {
                acc = 0xeccec54 ^ (step ^ step ^ (Integer.lowestOneBit(current) ^ step));
            }
        } else {
            acc = 0xeccec54 ^ (Integer.reverse(step) ^ diff);
        }
        // Groups as ((acc >> (seed & 0x1f)) - rotateLeft(diff, diff & 0x1f)) ^ step.
        int folded = (acc >> (this.seed & 0x1f)) - Integer.rotateLeft(diff, diff & 0x1f) ^ step;
        return diff ^ Integer.rotateLeft(acc + (((this.seed | acc) ^ acc & 0x264) - Integer.rotateLeft(folded, folded & 0x1f)), 27)
                + folded;
    }

    /**
     * Splits the first 64 characters, read last to first, and returns the ArrayList itself. A cut
     * follows a character when bits 1 and 2 of the check value are both zero. Joining the pieces
     * gives the reversed prefix; a null or empty text gives an empty list.
     */
    public List<String> chunkReversedAlt(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 248311249;
        int mix = bits ^ 0xeccedd1;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int shift = acc & 0x1f;
            // Groups as mix ^ ((acc * acc) + rotateRight(state, shift)).
            int step = mix ^ acc * acc + Integer.rotateRight(state, shift);
            acc += state >>> shift;
            int nextShift = acc & 0x1f;
            Integer.rotateRight(state, nextShift);
            // Four rounds that subtract a masked state term and add a scaled step from step.
            for (int round = 0; round < 4; round++) {
                step -= ((state | acc) ^ state & 0x2e7) - (this.seed + step) * 65;
            }
            mix = step + Integer.rotateLeft(step, nextShift);
            sb.append(c);
            // The mask 6 tests bits 1 and 2, and both must be zero for a cut.
            if (((Integer.rotateLeft(acc, 24) - mix ^ state) & 6) == 0) {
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
     * Replays a hash keyed by seed and target over up to the first 32 values. Returns the last
     * index whose derived value equals target, or -1 when none matches or the array is null or
     * empty. value enters acc as a product, so a zero value drops that term.
     */
    public int scanMatchingIndex(int[] values, int target) {
        int mix = seed ^ target;
        int bits = Integer.bitCount(mix);
        int acc = 248310711;
        int state = bits ^ 0xeccebb7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int step = state - (Integer.bitCount(state) ^ mix ^ state - acc);
            // Groups as (acc - mix) - (acc * value), which wraps at 32 bits.
            acc = acc - mix - acc * value;
            int shift = acc & 0x1f;
            int sum = step + Integer.rotateLeft(mix, shift);
            int steps = 4;
            do {
                int diff = sum - seed;
                mix = diff - (acc - diff ^ diff - acc);
            } while (--steps > 0);
            int folded = Integer.rotateRight(mix, shift) + sum * mix;
            state = folded - folded + folded;
            Integer.lowestOneBit(mix);
            Integer.reverse(seed);
            // Three rounds XOR-ing state, seed and a masked state term into acc.
            for (int round = 0; round < 3; round++) {
                acc ^= state - seed ^ ((state | acc) ^ state & 0x3e4);
            }
            // Groups as (rotateLeft(acc, 13) + state) ^ mix; a later match overwrites found.
            if ((Integer.rotateLeft(acc, 13) + state ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Builds a new map with keys of prefix, original key and a hex suffix from the running hash,
     * like prefixMapKeys. Entries follow the input's iteration order; a later entry with the same
     * new key replaces the earlier one. A null map gives an empty map, and null keys or values
     * become the text null.
     */
    public Map<String, String> tagMapKeys(Map<String, String> in, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 248310775;
        int h = bits ^ 0xeccebf7;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int diff = h - h;
            int selector = diff & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            state ^= h + h - (acc >>> (state & 0x1f));
                        } else {
                            h = Integer.rotateLeft(state, acc & 0x1f);
                        }
                    } else {
                        state *= h;
                        state -= this.seed + acc;
                    }
                } else {
                    state -= Integer.lowestOneBit(h) ^ state;
                }
            } else {
                h -= diff + (state >>> (h & 0x1f));
            }
            // Groups as acc ^ (h * acc), because * binds before ^.
            int product = acc ^ h * acc;
            int current = this.seed;
            int sum = product + (h + current);
            acc = sum + ((sum | sum) ^ sum & 0x322 ^ h + current);
            Integer.rotateRight(acc, current & 0x1f);
            // Three rounds adding state * h minus a rotated state to acc.
            for (int round = 0; round < 3; round++) {
                acc += state * h - Integer.rotateLeft(state, h & 0x1f);
            }
            h += (h | h) ^ h & 0x1ff;
            // The suffix is the unsigned hex form of a 32-bit value, one to eight digits long.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 9) + h ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Generates n clamped to 0 to 64 longs, packing a mixed value into the high 32 bits and acc
     * into the low 32. n seeds mix; zero or negative n gives an empty list.
     */
    public List<Long> longsFromIntAlt(int n) {
        int mix = this.seed ^ n;
        int reversed = Integer.reverseBytes(mix);
        int acc = 248311368;
        int h = reversed ^ 0xeccee48;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int k = 0; k < count; k++) {
            mix ^= (mix + h) * 107;
            for (int round = 0; round < 2; round++) {
                // h - mix == h holds exactly when mix is 0, because int subtraction wraps.
                if (h - mix == h) {
                    mix -= acc >> (h & 0x1f);
                } else {
                    acc ^= (mix | acc) ^ mix & 0x2b6;
                }
            }
            int doubled = acc + acc;
            int current = this.seed;
            // A signed comparison of masked mix with mix picks whether acc or mix absorbs the
            // doubled acc.
            if (((mix | current) ^ mix & 0x8f) <= mix) {
                acc -= mix - acc - doubled;
            } else {
                mix += doubled - current;
            }
            h = acc * acc;
            acc -= acc ^ acc;
            // Masking acc with 0xffffffffL keeps a negative acc from sign-extending over the high
            // 32 bits.
            out.add((long) (Integer.rotateLeft(acc, 20) - h ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }
}
