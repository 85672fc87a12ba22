/*
 * Turns ints, int pairs, int grids, strings, string arrays, string maps, doubles and bytes into
 * seed-dependent results: single ints, packed long digests, long sequences, printable char
 * strings, chunk lists, bucketed or counted maps, re-keyed maps, and rescaled or XOR-masked
 * arrays. Every method starts its own local state from the public seed plus literal constants and
 * walks a bounded prefix of its input: 32 elements, 64 chars, 16 by 16 grid cells or 64 sequence
 * entries. Each returns a new value or container and leaves the arrays, maps and strings passed in
 * unmodified, so calls need no particular order. The same seed and input reproduce the same
 * output, and encodeMix also relies on a MixHasher6 result. All arithmetic is Java int arithmetic,
 * which wraps on overflow instead of throwing.
 */
package app.hash128;

import app.hash135.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer scrambling, grouping, text mapping and digesting helpers.
 */
public final class HashMixer5 {
    /**
     * The key every method reads, often several times per round. It is public and mutable, so
     * assigning a new value changes the output of every later call; no method of this class ever
     * writes it.
     */
    public int seed = 471755;
    public final long salt = 337954757L;

    /**
     * Scrambles at most the first 32 elements, and null gives an empty array. acc and state are
     * fixed from seed before the loop and never reassigned inside it. An element's output
     * therefore depends only on seed and that element, so equal elements produce equal outputs
     * wherever they sit.
     */
    public int[] scrambleInts(int[] input) {
        int state = seed;
        int acc = 0x1424c98b ^ Integer.reverse(state);
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = input[i];
            int merged = acc | acc;
            for (int round = 0; round < 2; round++) {}
            Integer.rotateLeft(state, value & 0x1f);
            int mixed = (merged ^ acc & 0x1ac) + (acc - state);
            // Precedence matters here: & binds before ^, and - binds before ^. The rotation result
            // minus acc is therefore XORed with state last; regrouping these operators would
            // change every output.
            out[i] = Integer.rotateLeft(mixed ^ ((seed | state) ^ state & 0x241) - (value + mixed), 5) - acc ^ state;
        }
        return out;
    }

    /**
     * Combines two ints into one. left and right first meet through XOR with seed, but left is
     * also mixed in on its own, so swapping the arguments generally gives a different result.
     * right contributes only through base.
     */
    public int combinePair(int left, int right) {
        int base = right ^ left ^ seed;
        int bits = Integer.bitCount(base) ^ 0x1424c83c;
        // bits is the population count of base (0 to 32) XOR a constant. Only its low six bits
        // vary with the input before left is added and the sum is scaled.
        int spread = base ^ ((bits + left) * 897 ^ 1);
        int folded = bits - (Integer.reverse(bits) ^ bits ^ bits + spread);
        int mixed = 337954876 - (spread - seed);
        int product = folded * mixed;
        Integer.rotateLeft(mixed, left & 0x1f);
        Integer.reverse(seed);
        for (int round = 0; round < 2; round++) {
            // The arithmetic shift distance is product's low five bits. When that distance is 0,
            // the first round sets mixed to mixed ^ mixed = 0 and the second keeps it at 0, so the
            // following test then sees 0.
            mixed ^= mixed >> (product & 0x1f);
        }
        // The else path runs only when mixed is exactly 13 after the rounds. Otherwise mixed gains
        // lowestOneBit(spread) XOR product, where lowestOneBit(spread) is 0 when spread is 0.
        if (mixed != 13) {
            mixed += Integer.lowestOneBit(spread) ^ product;
        } else {
            product -= product ^ mixed ^ spread;
        }
        return Integer.rotateLeft(mixed, 18) ^ spread ^ product;
    }

    /**
     * Maps one int to another. Two low bits of (mixed - left) pick one of four ways to set left or
     * result. result is then folded, and two more rounds rework mixed before the final combination
     * with left.
     */
    public int scrambleInt(int value) {
        int base = value ^ seed;
        int reversedBytes = Integer.reverseBytes(base);
        int result = 337955492;
        int state = seed;
        int left = base - (reversedBytes ^ 0x1424caa4) ^ (0x1424caa4 ^ state);
        int scaled = base + (base + base) * 575;
        int mixed = scaled + (scaled - left);
        // Subtraction binds tighter than &, so branch is (mixed - left) & 3 and always lies in
        // 0..3. On 1 only left changes and result keeps its starting literal; on 2 result copies
        // left.
        int branch = mixed - left & 3;
        int rounds = 2;
        int part;
        int rotated;
        if (branch != 0) {
            if (branch == 1) {
                left += (mixed + left) * 939;
            } else if (branch == 2) {
                result = left;
            } else {
                part = 337955492 * left;
                rotated = Integer.rotateRight(mixed, mixed & 0x1f);
                result = part ^ rotated;
            }
        } else {
            part = mixed | state;
            rotated = mixed & 0x3a5;
            result = part ^ rotated;
        }
        // (result | result) ^ result & 0xae equals result with the 0xae bits cleared, so folded
        // ends up as result & 0xae, between 0 and 0xae. For result 0xff: 0xff - 0x51 = 0xae.
        int folded = result - ((result | result) ^ result & 0xae);
        // rounds starts at 2, so the body runs twice, with remaining 1 and then 0. With remaining
        // 0 the XOR term next * remaining ^ (next - next) is 0, so mixed simply becomes next. The
        // method returns once rounds reaches 0.
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                return mixed ^ Integer.rotateLeft(folded, 14) ^ left;
            }
            int next = mixed - (((mixed | folded) ^ mixed & 0xae) - seed * folded);
            mixed = next ^ (next * remaining ^ next - next);
            rounds = remaining;
        }
    }

    /**
     * Produces a long from two ints. A seed-keyed mix of left and right sets combined and tail. A
     * gcd of two positive numbers, built from left, right and combined, is then XORed with those
     * values. right enters only through base and the second gcd operand.
     */
    public long pairDigest(int left, int right) {
        int base = left ^ right ^ seed;
        int bits = Integer.bitCount(base) ^ 0x1424c7fc;
        int spread = bits + Integer.rotateRight(base, bits & 0x1f);
        int mixed;
        // The comparison is signed, so which path runs depends on where the rotation lands
        // relative to spread. Only the first path rewrites spread, and there mixed = base + (base
        // ^ base) is just base.
        if (Integer.rotateLeft(337954812, spread & 0x1f) < spread) {
            spread -= (337954812 >>> (seed & 0x1f)) - (Integer.bitCount(spread) ^ base);
            mixed = base + (base ^ base);
        } else {
            mixed = base - ((Integer.reverseBytes(left) ^ 0x1424c7fc) + Integer.rotateRight(spread, base & 0x1f));
        }
        int combined = mixed ^ (spread ^ left) + (mixed + 337954812);
        int tail = combined >>> (seed & 0x1f) ^ combined + left;
        int rounds = 4;
        do {
            // Four passes run with rounds 4, 3, 2, 1. Each folds the current rounds value and
            // rotates by seed's low five bits, which stay the same on every pass.
            tail = 337954812 - rounds - Integer.rotateRight(tail - (337954812 + tail), seed & 0x1f);
        } while (--rounds > 0);
        // Both starting values are at least 1 and are computed in long, so Math.abs cannot
        // overflow even for Integer.MIN_VALUE, and the remainder loop stops before any remainder
        // by zero. Example: left 10 with combined & 0xff = 5 gives 16, and right 20 gives 273. The
        // remainders run 16, 1, 0, leaving 1 in previous.
        long current = Math.abs((long) left) + (combined & 0xff) + 1L;
        long next = Math.abs((long) right) + 252 + 1L;
        // Euclid's remainder loop; ends with the gcd in previous
        while (true) {
            long previous = current;
            current = next;
            if (current == 0L) {
                return previous ^ (combined ^ Integer.rotateLeft(337954812, 15) - tail);
            }
            next = previous % current;
        }
    }

    /**
     * Builds a new LinkedHashMap whose keys are prefix, then the original key, then a hex tag;
     * each value is copied through String.valueOf. acc, mix and state carry from entry to entry,
     * and state takes in each key's hashCode. A tag therefore depends on every entry iterated
     * before it, and so on the input map's iteration order.
     */
    public Map<String, String> prefixHashKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 337955174;
        int mix = bitCount ^ 0x1424c966;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map, and a null prefix is treated as empty text.
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is never called on
            // null.
            String key = String.valueOf(e.getKey());
            int hashCode = key.hashCode();
            int nextAcc = acc ^ (acc + mix) * 699;
            mix += (state + mix) * 421 + (state >>> (mix & 0x1f));
            int snapshot = seed;
            acc = nextAcc + ((state + snapshot) * 87 - ((state | state) ^ state & 0x169));
            int work = state - ((Integer.reverse(snapshot) ^ mix) + (hashCode + state));
            int rounds = 4;
            do {
                int delta;
                // The else path runs only when work - rounds is exactly 24. It then replaces work
                // with a rotation of mix, so delta is subtracted from that instead of from the
                // key-derived value.
                if (work - rounds != 24) {
                    delta = acc * acc;
                } else {
                    work = Integer.rotateLeft(mix, mix & 0x1f);
                    delta = seed ^ mix;
                }
                work -= delta;
            } while (--rounds > 0);
            state = work - (work - acc ^ seed * acc);
            // Integer.toHexString prints the tag as unsigned hex with no leading zeros (1 to 8
            // digits), and nothing separates it from the key. Two entries can therefore produce
            // the same output key. The later put then replaces the earlier value, while the key
            // keeps its first insertion position.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(acc, 20) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Re-keys a string map like prefixHashKeys: each output key is prefix, then the original key,
     * then a hex tag. Null input gives an empty map, a null prefix reads as empty text, and null
     * keys or values become "null". The tag comes only from the seed-derived acc and state; the
     * key's own characters do not enter it.
     */
    public Map<String, String> tagMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int acc = 0x1424c996 ^ Integer.bitCount(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int mix = state ^ state;
            acc ^= mix + mix;
            int shifted = state ^ (state ^ acc);
            int shift = shifted & 0x1f;
            Integer.rotateLeft(mix, shift);
            for (int round = 0; round < 2; round++) {
                // shifted equals acc here, so each round XORs mix with acc & ~0xfd. The two rounds
                // apply that same value twice, so mix, which starts at 0, is 0 again when the key
                // is built.
                mix ^= (acc | shifted) ^ acc & 0xfd;
            }
            // state is rebuilt from shifted and acc alone, shifting acc left by its own low five
            // bits.
            state = shifted + (acc << shift);
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(mix, 13) + acc ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Buckets up to 32 values under keys 0..14, computed from a running state that depends on all
     * earlier values. Keys appear in the order they are first hit, and each list keeps input
     * order. The stored number is v ^ acc for that step's acc, not v, so callers needing the
     * originals must keep them separately.
     */
    public Map<Integer, List<Integer>> groupByMod15(int[] input) {
        int state = seed;
        int acc = 0x1424c82d ^ Integer.reverse(state);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        int max = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < max; i++) {
            int v = input[i];
            int keyed = acc ^ v;
            int mixed = (state + keyed) * 203 + (keyed ^ v);
            // The minus binds before both XORs. state becomes state XOR ((reverseBytes(mixed) ^
            // state) minus mixed shifted left by state's low five bits) XOR keyed rotated right by
            // seed's low five bits.
            state = state ^ (Integer.reverseBytes(mixed) ^ state) - (mixed << (state & 0x1f)) ^ Integer.rotateRight(keyed, seed & 0x1f);
            int folded;
            // & binds before ^, so the test is ((keyed | v) ^ (keyed & 0x1a9)) >= 21 as a signed
            // comparison. A negative left side always takes the shorter else path.
            if (((keyed | v) ^ keyed & 0x1a9) >= 21) {
                folded = mixed + (state * v ^ mixed + keyed);
                state += (Integer.lowestOneBit(v) ^ folded) + (state - folded);
            } else {
                folded = mixed ^ mixed >> (state & 0x1f);
            }
            int[] parts = {keyed ^ state, seed ^ keyed, (folded | state) ^ folded & 0x358, keyed + v};
            for (int part = 0; part < 4; part++) {
                folded ^= keyed - folded + (parts[part] + folded);
            }
            acc = keyed - (seed + keyed - (Integer.reverse(folded) ^ keyed));
            // Masking with 0x7fffffff clears the sign bit, so % 15 gives 0..14 instead of a
            // negative remainder. For a derived value of -1 the mask gives 2147483647, and
            // 2147483647 % 15 = 7.
            int key = ((Integer.rotateLeft(folded, 24) - acc ^ state) & 0x7fffffff) % 15;
            out.computeIfAbsent(key, ignored -> new ArrayList<>()).add(v ^ acc);
        }
        return out;
    }

    /**
     * Multiplies each of up to 32 doubles by a positive finite factor: a numerator of 1..128 over
     * |mix| + 1. Signs are kept, zero stays zero, NaN stays NaN and an infinity keeps its sign.
     * acc, mix and state carry across elements, so the factor at one position depends on how many
     * positions came before it.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 337955425;
        int mix = reverse ^ 0x1424ca61;
        double[] out = new double[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            Double.doubleToLongBits(input[i]);
            int[] parts = new int[4];
            state -= mix - acc;
            parts[0] = acc * state;
            // (acc | acc) ^ acc & 0x9c is acc with the 0x9c bits cleared. parts[2] is seed | mix
            // with mix's set bits inside 0x126 cleared.
            parts[1] = (acc | acc) ^ acc & 0x9c;
            parts[2] = (seed | mix) ^ mix & 0x126;
            parts[3] = Integer.rotateLeft(state, acc & 0x1f);
            for (int part = 0; part < 4; part++) {
                state += parts[part] * mix - (Integer.lowestOneBit(state) ^ acc);
            }
            Integer.highestOneBit(seed);
            acc = mix * mix;
            mix ^= acc + state;
            // Math.abs runs after widening mix to double, so Integer.MIN_VALUE gives 2147483648.0
            // rather than a negative divisor. The & 0x7f keeps the numerator term in 0..127 before
            // 1.0 is added.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Encodes the first 64 chars one for one. The result is as long as the input up to 64 chars,
     * and empty for null or empty input. mix carries from char to char, so a char's output also
     * depends on the chars before it.
     */
    public String hashToChars(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 337955242;
        int mix = reverseBytes ^ 0x1424c9aa;
        String s = input == null ? "" : input;
        StringBuilder sb = new StringBuilder();
        int max = Math.min(s.length(), 64);
        for (int i = 0; i < max; i++) {
            char ch = s.charAt(i);
            int work = mix + ((acc ^ ch) - (acc + mix) * 205);
            int rounds = 2;
            int snapshot;
            int diff;
            do {
                snapshot = seed;
                diff = state ^ snapshot;
                work += state - snapshot ^ diff * work;
            } while (--rounds > 0);
            acc = Integer.rotateLeft(diff, snapshot & 0x1f) - Integer.rotateLeft(diff, state & 0x1f);
            mix = work - Integer.rotateRight(work, ch & 0x1f);
            // Six masked bits plus 32 place every output char in 32..95, the printable range from
            // space to underscore. Every string-returning encoder in this class ends with this
            // same mapping.
            sb.append((char) (((Integer.rotateLeft(acc, 17) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps one int to another in a fixed number of steps with no data-dependent branches. value
     * enters through base, again directly in combined, and again in the final XOR.
     */
    public int foldInt(int value) {
        int base = seed ^ value;
        int swapped = Integer.reverseBytes(base) ^ 0x1424c9e0;
        int state = seed;
        // The unsigned shift by seed's low five bits fills with zeros, so shifted is non-negative
        // whenever that distance is at least 1.
        int shifted = base >>> (state & 0x1f);
        int mixed = swapped - Integer.rotateRight(swapped, state & 0x1f);
        Integer.reverseBytes(mixed);
        for (int round = 0; round < 2; round++) {
            // Each round assigns the same sum, so after the loop mixed is the literal plus
            // shifted, whatever it held before.
            mixed = 337955296 + shifted;
        }
        int scaled = shifted - seed * shifted;
        int combined = 337955296 + ((0x1424c9e0 ^ mixed) + (337955296 - value));
        // + binds before ^, so the result is rotateLeft(combined, 16) XOR (scaled + (value ^
        // combined)) XOR mixed.
        return Integer.rotateLeft(combined, 16) ^ scaled + (value ^ combined) ^ mixed;
    }

    /**
     * Encodes chars from the end backwards, but only within the first 64 chars. For a 70-char
     * input it starts at index 63 and ends at index 0, never reading indices 64..69.
     */
    public String reverseHashChars(String input) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x1424c928;
        String s = input == null ? "" : input;
        StringBuilder sb = new StringBuilder();
        int max = Math.min(s.length(), 64);
        for (int i = 0; i < max; i++) {
            char ch = s.charAt(max - 1 - i);
            for (int round = 0; round < 2; round++) {
                acc ^= (acc | 0x1424c928) ^ acc & 0x19f;
            }
            // state adds its own bit count XOR acc, so information from every earlier char carries
            // into later ones.
            state += Integer.bitCount(state) ^ acc;
            int work = acc - ((Integer.lowestOneBit(337955112) ^ 0x1424c928) - (acc + 337955112))
                    - (337955112 * ch + ((seed | state) ^ state & 0x28a));
            acc = work - ch ^ (work ^ ch);
            sb.append((char) (((Integer.rotateLeft(337955112, 3) ^ state ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives one int per element (at most 32), each depending on every earlier element through
     * state, mix and acc. Returns them sorted, ascending unless reverse is true. Sorting loses the
     * link between an output value and its input position.
     */
    public int[] selectionSortInts(int[] input, boolean reverse) {
        int state = seed;
        int reversedSeed = Integer.reverse(state);
        int acc = 337955295;
        int mix = reversedSeed ^ 0x1424c9df;
        int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int value = input[i];
            for (int round = 0; round < 4; round++) {
                state += acc * value;
                mix ^= state + state + (acc + acc) * 915;
            }
            acc = acc + ((Integer.lowestOneBit(value) ^ acc) - (Integer.reverseBytes(state) ^ mix))
                    + Integer.rotateLeft(state, seed & 0x1f) + (Integer.rotateLeft(state, seed & 0x1f) ^ (mix + mix) * 439);
            out[i] = Integer.rotateLeft(acc, 2) + mix ^ state;
        }
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                // Strict comparisons leave best on the first of equal values. Example, ascending
                // on 3, 1, 2: pass 0 picks 1 and swaps to give 1, 3, 2; pass 1 picks 2 to give 1,
                // 2, 3; pass 2 swaps an element with itself.
                boolean better = reverse ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long. Null rows are skipped, and rows longer
     * than 16 contribute only their first 16 columns. Each row is read from its last kept column
     * back to column 0. state, acc and mix carry across rows, so row order matters. Null or empty
     * input returns the packing of the starting values.
     */
    public long digestRows(int[][] rows) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 337954890;
        int mix = reverseBytes ^ 0x1424c84a;
        int rCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rCount; r++) {
            if (rows[r] == null) continue;
            int cCount = Math.min(rows[r].length, 16);
            for (int c = 0; c < cCount; c++) {
                // cCount - 1 - c walks from 15 down to 0 for long rows, or from length - 1 down to
                // 0 for short ones.
                int v = rows[r][cCount - 1 - c];
                // acc ^ acc is 0, so cleared is always 0 and highestOneBit(0) is 0. step therefore
                // reduces to acc plus mix with its 0x11b bits cleared.
                int cleared = acc ^ acc;
                int step = acc + (((mix | cleared) ^ mix & 0x11b) + (Integer.highestOneBit(cleared) ^ cleared));
                mix += (step | step) ^ step & 0x3d0;
                // Since cleared is 0, state becomes 0 on this path. The else path runs only when
                // reverseBytes(mix) ^ mix is exactly 1, and sets state to -(mix + 1) * 707.
                if ((Integer.reverseBytes(mix) ^ mix) != 1) {
                    state = cleared * mix;
                } else {
                    state = cleared - (mix + 1) * 707;
                }
                // v enters only here, through its lowest set bit (0 when v is 0). Values that
                // share a lowest set bit therefore affect acc alike.
                acc = Integer.rotateRight((step + state) * 963, state & 0x1f) - (Integer.lowestOneBit(v) ^ state);
            }
        }
        // Shift binds before ^, and & binds before ^. The high 32 bits hold the mixed word and the
        // low 32 bits hold acc read as unsigned. Without the 0xffffffffL mask, a negative acc
        // would sign-extend and overwrite the high half.
        return (long) (Integer.rotateLeft(acc, 2) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Rescales up to 32 doubles like scaleDoubles, but first folds the low 32 bits of each value's
     * IEEE 754 bit pattern into the running state. The factor therefore depends on the value and
     * on every earlier value.
     */
    public double[] transformDoubles(double[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 337955091;
        int mix = reverseBytes ^ 0x1424c913;
        double[] out = new double[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits. For many round
            // numbers, such as 1.0 or 2.0, those bits are all zero, so such values feed v = 0.
            int v = (int) Double.doubleToLongBits(input[i]);
            int work = mix * v - Integer.rotateLeft(state, acc & 0x1f);
            // & binds before ^, and the final & 3 gives 0..3. The chosen branch decides which of
            // work, state or mix absorbs v this step.
            int branch = ((mix | state) ^ mix & 0x201) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix -= state + v - (state - v);
                        } else {
                            mix ^= (mix | work) ^ mix & 0x230 ^ state - work;
                        }
                    } else {
                        state = work * v - (mix + work);
                    }
                } else {
                    work += Integer.rotateLeft(state, v & 0x1f) ^ (work ^ work);
                }
            } else {
                work -= (state >> (seed & 0x1f)) - work * state;
            }
            acc = mix - v ^ work;
            mix -= (mix ^ state) - (seed + acc);
            // The factor is positive, 1..128 over at least 1, as in scaleDoubles. Signs, zeros,
            // NaN and infinities pass through as they do there.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 21) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Digests up to 16 by 16 grid cells into a long, with a different mixing step per cell.
     * Null-row skipping, truncation, right-to-left column order and long packing all work as in
     * digestRows.
     */
    public long digest2D(int[][] rows) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 337955616;
        int mix = reverseBytes ^ 0x1424cb20;
        int rCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rCount; r++) {
            if (rows[r] == null) continue;
            int cCount = Math.min(rows[r].length, 16);
            for (int c = 0; c < cCount; c++) {
                int v = rows[r][cCount - 1 - c];
                for (int round = 0; round < 3; round++) {
                    // state ^ state is 0, so each round multiplies state by 1414 and then acc by 1
                    // + state, all modulo 2^32.
                    state = (state + state) * 707 ^ (state ^ state);
                    acc += acc * state;
                }
                mix += (mix >> (acc & 0x1f)) - state * acc;
                for (int round = 0; round < 2; round++) {
                    if ((Integer.reverseBytes(acc) ^ mix) != state) {
                        state -= seed ^ state;
                    } else {
                        mix -= (acc | mix) ^ acc & 0x37c;
                    }
                }
                // Shift binds before & and ^, so this is (mix | state) ^ (mix & 0x1d) ^ (state <<
                // seed's low five bits).
                acc = (mix | state) ^ mix & 0x1d ^ state << (seed & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(acc, 13) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts strings under keys built from the trimmed string plus one or two hex digits of a
     * running tag in 0..1f. Only the first 32 entries are read, and null entries count under the
     * bare tag. The tag state carries across entries, so equal strings at different positions can
     * land under different keys.
     */
    public Map<String, Integer> countHashedStrings(String[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 337955002;
        int mix = bitCount ^ 0x1424c8ba;
        Map<String, Integer> out = new LinkedHashMap<>();
        int max = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < max; i++) {
            // code is 0 for a null entry. A non-null string's hashCode steers mix on the else path
            // below.
            int code = input[i] == null ? 0 : input[i].hashCode();
            int step = acc + ((acc + acc) * 353 + ((acc | acc) ^ acc & 0xf3));
            // state - state is 0, so this tests state <= 0; the first path then rewrites state
            // from step and mix.
            if (state - state >= state) {
                step += (mix ^ mix) - (step ^ step);
                state += step - state - Integer.rotateLeft(mix, step & 0x1f);
            } else {
                mix ^= state >> (code & 0x1f) ^ ((step | state) ^ step & 0x1fa);
            }
            acc = step + ((Integer.bitCount(step) ^ step) + (Integer.reverseBytes(step) ^ mix));
            int folded = mix ^ ((seed | acc) ^ acc & 0x2a4);
            for (int round = 0; round < 2; round++) {
                // The rotation is compared signed to round, which is 0 and then 1. A negative
                // rotation therefore takes the acc path in either round.
                if (Integer.rotateLeft(folded, acc & 0x1f) >= round) {
                    state -= state >>> (seed & 0x1f);
                } else {
                    acc ^= Integer.rotateRight(acc, folded & 0x1f) - Integer.rotateLeft(acc, seed & 0x1f);
                }
            }
            mix = folded ^ acc ^ (state ^ folded);
            state = Integer.rotateRight(acc, seed & 0x1f) - (Integer.highestOneBit(state) ^ mix);
            String key = (input[i] == null ? "" : input[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x1f);
            // Keys map to counts in first-seen order; getOrDefault starts a new key at 0 before
            // adding 1.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Like pairDigest, ends with a gcd of two positive longs. Here they are left plus combined's
     * low byte plus 1, and right plus 82. The gcd is XORed with squared, combined and a rotated
     * literal.
     */
    public long pairRemainderDigest(int left, int right) {
        int base = left ^ right ^ seed;
        int mixed = Integer.reverse(base) ^ 0x1424c951;
        for (int round = 0; round < 2; round++) {
            mixed = mixed ^ (mixed + left) * 439 - Integer.rotateLeft(mixed, 17) ^ (base ^ base);
        }
        // base * base - (base + base) wraps modulo 2^32. With base 5 it is 25 - 10 = 15.
        int squared = base * base - (base + base);
        int combined = ((squared | base) ^ squared & 0x1ef) + (base - seed);
        long current = Math.abs((long) left) + (combined & 0xff) + 1L;
        // next starts at least 83 and is computed in long, so the loop ends without a remainder by
        // zero. Example: left 3, combined & 0xff = 2 and right 1 give the pair 6 and 83. The
        // remainders run 6, 5, 1, 0, for a gcd of 1.
        long next = Math.abs((long) right) + 81 + 1L;
        // Euclid's remainder loop; ends with the gcd in previous
        while (true) {
            long previous = current;
            current = next;
            if (current == 0L) {
                return previous ^ (Integer.rotateLeft(337955153, 18) ^ combined ^ squared);
            }
            next = previous % current;
        }
    }

    /**
     * Buckets up to 32 values under keys 0..13, keeping first-hit key order and input order within
     * each list. Each list holds v ^ mix, using the mix after that step, not v.
     */
    public Map<Integer, List<Integer>> groupByMod14(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 337955120;
        int mix = bitCount ^ 0x1424c930;
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        int max = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < max; i++) {
            int v = input[i];
            // >>> binds before &, so branch is the two low bits of mix after an unsigned shift by
            // state's low five bits.
            int branch = mix >>> (state & 0x1f) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        mix -= mix ^ v;
                    } else {
                        delta = acc >>> (seed & 0x1f);
                        acc += delta;
                    }
                } else {
                    delta = state >> (v & 0x1f);
                    acc += delta;
                }
            } else {
                acc ^= state >>> (seed & 0x1f);
            }
            int step = state + ((acc + v) * 251 + (Integer.reverse(state) ^ acc));
            mix += ((step | step) ^ step & 0x1ad) + Integer.rotateLeft(mix, v & 0x1f);
            state = step ^ ((acc | step) ^ acc & 0x3a7) - ((mix | step) ^ mix & 0x117);
            // & 0x7fffffff drops the sign, so % 14 yields 0..13.
            int key = ((Integer.rotateLeft(acc, 19) + mix ^ state) & 0x7fffffff) % 14;
            out.computeIfAbsent(key, ignored -> new ArrayList<>()).add(v ^ mix);
        }
        return out;
    }

    /**
     * Re-keys a string map: each output key is prefix, then the original key, then a hex tag. The
     * tag is driven by the key's hashCode and by state, mix and acc carried from earlier entries.
     * A null map gives an empty map, a null prefix reads as empty text, null keys and values
     * become "null", and colliding output keys keep the later value.
     */
    public Map<String, String> hashMapKeysReversed(Map<String, String> input, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 337955730;
        int mix = bitCount ^ 0x1424cb92;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hashCode = key.hashCode();
            // (mix | mix) ^ mix & 0x33c clears mix's 0x33c bits, so folded = mix & 0x33c, a value
            // from 0 to 0x33c.
            int folded = mix - ((mix | mix) ^ mix & 0x33c);
            int work = acc + (seed * state - (Integer.highestOneBit(hashCode) ^ folded));
            Integer.rotateLeft(work, hashCode & 0x1f);
            for (int round = 0; round < 4; round++) {
                work += (work | state) ^ work & 0x13d;
            }
            int delta;
            // A signed comparison of the wrapped product with hashCode decides how delta is
            // formed. Either work is shifted and squared, or state, work and folded are summed.
            if (state * folded > hashCode) {
                work ^= folded << (folded & 0x1f);
                delta = work * work ^ (Integer.highestOneBit(seed) ^ work);
            } else {
                delta = state + work + ((state | folded) ^ state & 0x23a);
            }
            state += delta;
            mix = folded ^ (state + state) * 787;
            acc = work + (hashCode ^ state ^ (Integer.reverseBytes(mix) ^ state));
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(acc, 6) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes up to 32 ints into the same number of outputs, and null input returns an empty array.
     * state is rebuilt from each value, while acc and mix carry, so each output depends on every
     * earlier input.
     */
    public int[] mixInts(int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 337955214;
        int mix = reverseBytes ^ 0x1424c98e;
        int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = input[i];
            int snapshot = seed;
            int work = state - (acc + snapshot ^ ((acc | v) ^ acc & 0x2fa));
            if ((mix + v) * 235 < work) {
                mix += (acc | work) ^ acc & 0x293;
                work = Integer.rotateRight(work, snapshot & 0x1f);
            } else {
                acc = mix >>> (work & 0x1f);
            }
            // work - work is 0, so step is acc minus mix times 1986.
            int step = acc + (work - work - (mix + mix) * 993);
            state = (work + v) * 503;
            int folded = step ^ (state ^ mix) + (mix >> (step & 0x1f));
            acc = folded ^ state + folded + (mix + state) * 915;
            out[i] = Integer.rotateLeft(acc, 9) + mix ^ state;
        }
        return out;
    }

    /**
     * Counts up to 64 chars into 11 buckets, reading the kept chars from last to first. Each char
     * adds 1 to 4 to one bucket, so for n chars read the counts sum to between n and 4n. Null or
     * empty input returns all zeros.
     */
    public int[] histogramChars(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 337955579;
        int mix = reverse ^ 0x1424cafb;
        String s = input == null ? "" : input;
        int[] out = new int[11];
        int max = Math.min(s.length(), 64);
        for (int i = 0; i < max; i++) {
            char ch = s.charAt(max - 1 - i);
            mix ^= ((acc | ch) ^ acc & 0x3a9) + (Integer.lowestOneBit(state) ^ acc);
            int shift = state & 0x1f;
            int rotateRight = Integer.rotateRight(mix, shift);
            int snapshot = seed;
            int step = acc + (rotateRight - ((mix | snapshot) ^ mix & 0x119));
            acc = step ^ step - snapshot;
            int branch = state + state & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    int charShift = ch & 0x1f;
                    state = (mix >>> charShift) + (acc >>> charShift);
                } else if (branch != 2) {
                    state -= mix + mix - mix * mix;
                } else {
                    delta = (state >>> (snapshot & 0x1f)) + Integer.rotateRight(mix, shift);
                    acc -= delta;
                }
            } else {
                delta = state ^ mix ^ state - snapshot;
                acc -= delta;
            }
            // & 0x7fffffff makes the index non-negative, and % 11 keeps it within the array; (mix
            // & 3) + 1 sets the weight.
            out[((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Runs value through a freshly created MixHasher6's mixInt, then scrambles that result with
     * seed. value is used only through mixed, so inputs that mixInt maps to the same int give the
     * same output here.
     */
    public int encodeMix(int value) {
        int mixed = new MixHasher6().mixInt(value);
        int base = seed ^ mixed;
        int reverseBytes = Integer.reverseBytes(base);
        int acc = 337954813;
        int mix = reverseBytes ^ 0x1424c7fd;
        for (int round = 0; round < 3; round++) {
            // state is reset to seed on every round, so the test compares acc shifted by seed's
            // low bits with base. Only acc or mix changes between rounds.
            int state = seed;
            if (acc >> (state & 0x1f) < base) {
                acc -= (mix + mixed) * 535 ^ (mix + base) * 213;
            } else {
                mix ^= state * mix;
            }
        }
        int shift = mixed & 0x1f;
        // & binds before ^, so the rotation distance is ((mix & 0xc4) ^ (mix | mixed)) & 0x1f.
        int rotated = Integer.rotateLeft(acc, (mix & 0xc4 ^ (mix | mixed)) & 0x1f) ^ base >>> shift;
        Integer.rotateRight(rotated, shift);
        for (int round = 0; round < 2; round++) {
            // Both rounds compute the same rotation of rotated, so base ends as that one value.
            base = Integer.rotateRight(rotated, acc & 0x1f);
        }
        return Integer.rotateLeft(acc - (Integer.lowestOneBit(base) ^ base), 26) ^ base ^ rotated;
    }

    /**
     * Returns min(count, 64) longs, and none for a zero or negative count. count also seeds base,
     * so the list for one count need not be a prefix of the list for a larger count.
     */
    public List<Long> longSequence(int count) {
        int base = seed ^ count;
        int bitCount = Integer.bitCount(base);
        int acc = 337955488;
        int mix = bitCount ^ 0x1424caa0;
        List<Long> out = new ArrayList<>();
        for (int i = 0, max = Math.min(64, Math.max(0, count)); i < max; i++) {
            for (int round = 0; round < 2; round++) {
                // mix - base < mix is a signed, wrapped comparison. Without wrapping it would mean
                // base > 0, but overflow can flip it either way.
                if (mix - base < mix) {
                    mix = mix & 0x159 ^ (mix | base) ^ (Integer.reverse(base) ^ acc);
                } else {
                    acc ^= mix * acc ^ seed + mix;
                }
            }
            // + binds before &, so branch is (acc + i) & 3, which ties the chosen update to the
            // element index as well as to acc.
            int branch = acc + i & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix -= mix * mix;
                    } else {
                        acc ^= Integer.rotateLeft(acc, i & 0x1f);
                    }
                } else {
                    mix += (acc + mix) * 599 ^ (base ^ base);
                }
            } else {
                mix = Integer.reverse(mix) ^ acc ^ (seed ^ acc);
            }
            acc = acc + acc - mix * base;
            int rotateRight = Integer.rotateRight(mix, seed & 0x1f);
            int state = seed;
            base -= rotateRight ^ (base ^ state);
            mix += acc >>> (acc & 0x1f) ^ Integer.rotateRight(acc, state & 0x1f);
            // Packed as in digestRows: the high 32 bits take the mixed word, and the low 32 bits
            // hold acc unsigned.
            out.add((long) (Integer.rotateLeft(acc, 30) - mix ^ base) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Buckets up to 32 values, taken in reverse over the kept prefix, under keys 0..13. Each list
     * stores v ^ folded for that step, not v.
     */
    public Map<Integer, List<Integer>> groupReversedByMod14(int[] input) {
        int state = seed;
        Integer.reverse(state);
        int max = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        int acc = 337954933;
        for (int i = 0; i < max; i++) {
            int v = input[max - 1 - i];
            // state stays equal to seed throughout, so shifted is acc shifted left by seed's low
            // five bits.
            int shifted = acc << (state & 0x1f);
            for (int round = 0; round < 2; round++) {
                acc = state + shifted;
            }
            // The wrapping subtraction and addition cancel, so folded equals acc.
            int folded = shifted + (acc - shifted);
            acc = acc + ((state + v) * 343 + (seed + acc)) - (state + state) * 589;
            int key = ((Integer.rotateLeft(acc, 7) ^ state ^ folded) & 0x7fffffff) % 14;
            out.computeIfAbsent(key, ignored -> new ArrayList<>()).add(v ^ folded);
        }
        return out;
    }

    /**
     * Buckets up to 32 values under keys 0..3, storing v ^ mix rather than v. Keys are in
     * first-hit order and each list is in input order.
     */
    public Map<Integer, List<Integer>> groupByMod4(int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 337955486;
        int mix = reverseBytes ^ 0x1424ca9e;
        int max = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < max; i++) {
            int v = input[i];
            int scaled = state + state * acc;
            // scaled minus scaled-with-the-0x354-bits-cleared leaves scaled & 0x354, so folded is
            // between 0 and 0x354.
            int folded = scaled - ((scaled | scaled) ^ scaled & 0x354);
            int step = acc - mix + (acc + v) * 57;
            for (int round = 0; round < 1; round++) {
                if (folded - step < folded) {
                    // acc XOR (acc with the 0x1da bits cleared), written here with | and &, keeps
                    // only acc's 0x1da bits.
                    acc ^= (acc | acc) ^ acc & 0x1da;
                } else {
                    folded ^= step >> (folded & 0x1f);
                }
            }
            if (step - step >= 28) {
                folded += acc ^ Integer.highestOneBit(seed);
                acc = (seed + folded) * 259;
            } else {
                step += Integer.rotateRight(acc, v & 0x1f);
            }
            mix = step - (step ^ acc);
            state = folded - acc * v;
            // & 0x7fffffff followed by % 4 gives 0..3.
            int key = ((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x7fffffff) % 4;
            out.computeIfAbsent(key, ignored -> new ArrayList<>()).add(v ^ mix);
        }
        return out;
    }

    /**
     * Cuts the first 64 chars into consecutive chunks. A chunk closes right after a char whenever
     * two low bits of the running hash are 0. Joining the chunks gives back that prefix, no chunk
     * is empty, and null or empty input yields an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x1424caeb;
        String s = input == null ? "" : input;
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int max = Math.min(s.length(), 64);
        for (int i = 0; i < max; i++) {
            int[] parts = new int[3];
            char ch = s.charAt(i);
            int rotateLeft = Integer.rotateLeft(337955563, state & 0x1f);
            int work = rotateLeft - 337955371;
            int shifted = acc >>> (seed & 0x1f);
            parts[0] = work >> (work & 0x1f);
            parts[1] = shifted << (ch & 0x1f);
            parts[2] = rotateLeft + 192;
            for (int part = 0; part < 3; part++) {
                work -= Integer.bitCount(337955563) ^ work ^ Integer.rotateRight(shifted, parts[part] & 0x1f);
            }
            acc = shifted ^ Integer.rotateRight(337955563, seed & 0x1f);
            state = work - (acc * acc ^ acc - work);
            cur.append(ch);
            // The char is appended before the test, so the closing char stays in the chunk it
            // ends.
            if (((Integer.rotateLeft(337955563, 10) - acc ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Anything after the last cut becomes the final chunk; the length check keeps an empty
        // string out of the list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Counts strings like countHashedStrings, with keys of trimmed text plus a 0..1f hex tag, but
     * here each string's hashCode feeds state directly on every step. Null entries count under the
     * bare tag, and at most 32 entries are read.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 337954834;
        int mix = reverseBytes ^ 0x1424c812;
        int max = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < max; i++) {
            int code = input[i] == null ? 0 : input[i].hashCode();
            int step = state + ((state >> (seed & 0x1f)) + Integer.rotateLeft(state, state & 0x1f));
            int shift = mix & 0x1f;
            // state becomes acc rotated by mix's low five bits, minus (step - code), so the
            // string's hash enters every later tag.
            state = Integer.rotateLeft(acc, shift) - (step - code);
            mix = state << shift;
            // Three rounds alternate between mix and acc. acc is seed times mix, so a seed of 0
            // makes acc 0 after each round.
            for (int round = 0; round < 3; round++) {
                mix = (mix ^ acc) + (state >> (state & 0x1f));
                acc = seed * mix;
            }
            acc = Integer.rotateLeft(acc, seed & 0x1f) - (acc >> (acc & 0x1f));
            String key = (input[i] == null ? "" : input[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 14) + mix ^ state) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Encodes the first 64 chars one for one into chars 32..95. state, acc and mix carry, so each
     * output char depends on all earlier chars.
     */
    public String scrambleString(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 337955223;
        int mix = reverse ^ 0x1424c997;
        String s = input == null ? "" : input;
        StringBuilder out = new StringBuilder();
        int max = Math.min(s.length(), 64);
        for (int i = 0; i < max; i++) {
            char ch = s.charAt(i);
            int step = (state + acc) * 291;
            acc ^= acc - ch;
            // step ^ (reverse(mix) ^ step) cancels step, so state becomes Integer.reverse(mix).
            state = step ^ (Integer.reverse(mix) ^ step);
            // A signed comparison of the rotated state with acc chooses between reworking both mix
            // and state, or only mix.
            if (Integer.rotateRight(state, mix & 0x1f) > acc) {
                mix ^= state + mix - (mix - acc);
                state -= state - acc - Integer.rotateRight(state, mix & 0x1f);
            } else {
                mix += (mix + mix) * 651 ^ state - seed;
            }
            out.append((char) (((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Buckets up to 32 values under keys 0..2, storing v ^ mix, with keys in first-hit order.
     */
    public Map<Integer, List<Integer>> groupByMod3(int[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 337955485;
        int mix = reverse ^ 0x1424ca9d;
        int max = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < max; i++) {
            int[] parts = new int[3];
            int v = input[i];
            // highestOneBit keeps only v's top set bit, so acc sees v only through that bit.
            // Below, v also enters through a shift distance and the equality test.
            acc ^= Integer.highestOneBit(v) ^ state;
            int work = mix - (seed * mix - mix * mix);
            int rotated = state ^ Integer.rotateRight(acc, work & 0x1f);
            parts[0] = seed * rotated;
            parts[1] = work * work;
            parts[2] = rotated >> (rotated & 0x1f);
            for (int part = 0; part < 3; part++) {
                work ^= acc * acc ^ (Integer.reverseBytes(parts[part]) ^ acc);
            }
            int combined = (rotated ^ work) + (work >>> (v & 0x1f));
            // The first path runs only when twice combined times 53, after wrapping, equals v
            // exactly.
            if ((combined + combined) * 53 == v) {
                int next = work + (combined ^ v);
                mix = next ^ next << (seed & 0x1f);
            } else {
                mix = work + (work - acc + (work + combined));
            }
            state = combined ^ (acc ^ combined ^ (Integer.reverse(seed) ^ acc));
            // The non-negative mask followed by % 3 gives 0..2.
            int key = ((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x7fffffff) % 3;
            out.computeIfAbsent(key, ignored -> new ArrayList<>()).add(v ^ mix);
        }
        return out;
    }

    /**
     * Cuts the first 64 chars, taken from last to first, into chunks; joining them gives that
     * prefix reversed. A chunk closes after a char when bit 2 of the running value is clear. No
     * chunk is empty, and null or empty input yields an empty list.
     */
    public List<String> splitChunksReverse(String input) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x1424ca90;
        String s = input == null ? "" : input;
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int max = Math.min(s.length(), 64);
        for (int i = 0; i < max; i++) {
            char ch = s.charAt(max - 1 - i);
            int shifted = 337955472 + acc;
            // * binds before &, so branch is the two low bits of shifted * 823 and lies in 0..3.
            int branch = shifted * 823 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state ^= acc - 337955472 + ((seed | 0x1424ca90) ^ 0x80);
                        } else {
                            state -= shifted + (seed ^ state);
                        }
                    } else {
                        // Integer.reverse moves the char's 16 bits to the top half of the word
                        // before it is folded into acc.
                        acc -= Integer.reverse(ch) ^ acc;
                    }
                } else {
                    acc += acc >>> (acc & 0x1f);
                }
            } else {
                acc ^= Integer.rotateLeft(acc, state & 0x1f);
            }
            int rotated = acc - Integer.rotateLeft(acc, ch & 0x1f);
            acc = rotated - (rotated >>> (state & 0x1f));
            state += acc - state + (337955472 + ch) * 531;
            cur.append(ch);
            if (((Integer.rotateLeft(337955472, 7) ^ state ^ acc) & 4) == 0) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Returns min(count, 64) longs, and none for a zero or negative count. Each packs a mixed word
     * in the high half and acc, unsigned, in the low half. Because count seeds base, shorter lists
     * need not be prefixes of longer ones.
     */
    public List<Long> buildLongSequence(int count) {
        int base = seed ^ count;
        int reverseBytes = Integer.reverseBytes(base);
        int acc = 337955043;
        int mix = reverseBytes ^ 0x1424c8e3;
        List<Long> out = new ArrayList<>();
        for (int i = 0, max = Math.min(64, Math.max(0, count)); i < max; i++) {
            int rotated = mix ^ Integer.rotateLeft(mix, seed & 0x1f) - (base - base);
            int work = acc + (Integer.rotateRight(base, seed & 0x1f) + (seed + rotated));
            for (int round = 0; round < 4; round++) {
                // Each of the four rounds rotates rotated by work's current low bits, then
                // recomputes base from work alone, so only the last round's base survives.
                work += Integer.rotateRight(rotated, work & 0x1f);
                base = Integer.bitCount(rotated) ^ work;
            }
            int shift = i & 0x1f;
            int step = work + ((rotated >>> shift) - work * i);
            int folded = rotated ^ ((seed | rotated) ^ rotated & 0x1dd) - ((step | i) ^ step & 0x233);
            // The test is signed: negative rotations and values below 6 take the else path.
            if (Integer.rotateLeft(step, shift) >= 6) {
                acc = step - ((folded | step) ^ folded & 0xc);
                folded = acc - folded ^ acc * acc;
            } else {
                acc = step + Integer.rotateRight(step, folded & 0x1f);
            }
            mix = Integer.lowestOneBit(folded) ^ base;
            out.add((long) (Integer.rotateLeft(acc, 11) ^ base ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps one int to another in four stages: a seed-keyed start, a four-way branch on two bits of
     * a rotation, a fold, and three rounds that multiply work by an expression in reversed.
     */
    public int twistInt(int value) {
        int base = seed ^ value;
        int reversed = Integer.reverse(base) ^ 0x1424cb36;
        int offset = 337955638 - Integer.rotateLeft(reversed, seed & 0x1f);
        int work = offset - (Integer.rotateLeft(base, seed & 0x1f) - (base - offset));
        int mixed = base + ((reversed | value) ^ reversed & 0x1ec);
        int shift = work & 0x1f;
        int rotateLeft = Integer.rotateLeft(reversed, shift);
        int branch = rotateLeft & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    int state = seed;
                    reversed -= ((mixed | state) ^ mixed & 0x321) + state * reversed;
                } else {
                    mixed ^= mixed - value;
                }
            } else {
                work ^= (mixed << shift) + (Integer.bitCount(reversed) ^ mixed);
            }
        } else {
            mixed -= (mixed >>> shift) - Integer.rotateLeft(mixed, mixed & 0x1f);
        }
        int folded = mixed - ((value + reversed) * 969 - (Integer.highestOneBit(reversed) ^ mixed));
        for (int round = 0; round < 3; round++) {
            // & binds before ^. Each round multiplies work by 1 + reversed or 1 - reversed, modulo
            // 2^32.
            if (((reversed | work) ^ reversed & 0xe5) >= folded) {
                work += work * reversed;
            } else {
                work -= work * reversed;
            }
        }
        return Integer.rotateLeft(work, 7) - reversed ^ folded;
    }

    /**
     * Combines two ints into one without loops. base holds left ^ right ^ seed, and spread and
     * mixed build on it and on left alone. A condition on left and base picks which of two terms
     * leads the final XOR.
     */
    public int blendPair(int left, int right) {
        int base = right ^ left ^ seed;
        int swapped = 0x1424cb2d ^ Integer.reverseBytes(base);
        int spread = swapped + ((base + left) * 531 ^ swapped >> 13);
        int product = base * left;
        int mixed = product + (base + spread - (product + spread) * 437);
        // + binds before ^, so the chosen term is XORed with (rotateLeft((spread + spread) * 459,
        // 11) + spread).
        return (((left | base) ^ base & 0x299) == base ? Integer.bitCount(base) ^ mixed ^ (Integer.reverse(seed) ^ spread)
                : Integer.rotateRight(base, mixed & 0x1f)) ^ Integer.rotateLeft((spread + spread) * 459, 11) + spread;
    }

    /**
     * Encodes the first 64 chars one for one into chars 32..95. state, acc and mix carry, so each
     * output char depends on all earlier chars.
     */
    public String encodeChars(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 337954962;
        int mix = reverseBytes ^ 0x1424c892;
        String s = input == null ? "" : input;
        StringBuilder sb = new StringBuilder();
        int max = Math.min(s.length(), 64);
        for (int i = 0; i < max; i++) {
            char ch = s.charAt(i);
            int step = acc + ((mix + ch) * 73 - (seed ^ acc));
            int folded = step - ((state | state) ^ state & 0x3c4 ^ state + step);
            acc = folded - ((folded ^ mix) + (state - state));
            // + binds before &, so branch is (mix + state) & 3; the chosen arm changes mix, acc or
            // state.
            int branch = mix + state & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    int flip;
                    if (branch != 2) {
                        if (branch != 3) {
                            delta = state * state - (mix << (state & 0x1f));
                            mix -= delta;
                        } else {
                            flip = acc >> (acc & 0x1f);
                            acc ^= flip;
                        }
                    } else {
                        flip = state + acc ^ (Integer.reverse(acc) ^ mix);
                        acc ^= flip;
                    }
                } else {
                    delta = state * ch;
                    mix -= delta;
                }
            } else {
                state -= state ^ acc ^ mix * mix;
            }
            state += state ^ mix;
            // mix ^ acc differs from mix exactly when acc is not 0, so the else path runs only
            // when acc is 0.
            if ((mix ^ acc) != mix) {
                // Multiplying by seed means a seed of 0 clears mix on this path.
                mix *= seed;
                state += ch * state;
            } else {
                acc = (Integer.highestOneBit(mix) ^ mix) + (ch + mix);
            }
            sb.append((char) (((Integer.rotateLeft(acc, 3) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts up to 64 positions into 16 buckets. Each position adds 1 to 4 to one bucket, so for n
     * positions the counts total between n and 4n. Null or empty input gives all zeros.
     */
    public int[] histogramChars16(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 337954822;
        int mix = reverse ^ 0x1424c806;
        String s = input == null ? "" : input;
        int[] out = new int[16];
        int max = Math.min(s.length(), 64);
        for (int i = 0; i < max; i++) {
            s.charAt(i);
            // acc - (acc - mix) equals mix after wrapping, so step is mix and acc's previous value
            // drops out here.
            int step = acc - (acc - mix);
            int snapshot = seed;
            state ^= step >>> (snapshot & 0x1f) ^ state + snapshot;
            acc = step + ((mix | step) ^ mix & 0x352);
            for (int round = 0; round < 4; round++) {
                mix += Integer.highestOneBit(state) ^ state ^ Integer.rotateLeft(state, state & 0x1f);
            }
            out[((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Combines two ints into one, with base holding right ^ left ^ seed. left also appears alone
     * in two branch arms and in the final rotation distance.
     */
    public int mergePair(int left, int right) {
        int base = right ^ left ^ seed;
        int reverse = Integer.reverse(base);
        int acc = 337955328;
        int mix = reverse ^ 0x1424ca00;
        int offset = base - 337955328;
        // Rotating by 0 returns mix unchanged, so rotated starts at 0 and work reduces to offset -
        // (constant ^ offset).
        int rotated = mix ^ Integer.rotateRight(mix, 0);
        int work = offset + (Integer.rotateRight(rotated, seed & 0x1f) - (0x1424ca00 ^ offset));
        int branch = Integer.rotateLeft(work, work & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                work -= work - (rotated - seed);
            } else {
                acc = 337955328 * work ^ Integer.rotateLeft(work, left & 0x1f);
            }
        } else {
            acc = 337955328 + ((work + left) * 105 - ((rotated | 0x1424ca00) ^ rotated & 0x33));
        }
        for (int round = 0; round < 4; round++) {
            // bitCount(seed) ^ acc differs from acc exactly when seed is not 0. With a nonzero
            // seed every round takes the first path; a zero seed takes the second.
            if ((Integer.bitCount(seed) ^ acc) != acc) {
                acc = acc ^ rotated ^ acc - seed;
            } else {
                rotated -= work - rotated + (work ^ work);
            }
        }
        return Integer.rotateLeft(Integer.rotateRight(rotated, (left + work ^ (seed ^ work) ^ acc) & 0x1f), 27) - rotated ^ work;
    }

    /**
     * Scans at most the first 32 elements and returns the index of a position whose derived value
     * equals target, or -1 for no match or null input. Apart from the final comparison, target
     * enters only the starting mix, through bitCount(seed ^ target). The derived values carry from
     * element to element.
     */
    public int findMatchIndex(int[] input, int target) {
        int bitCount = Integer.bitCount(seed ^ target);
        int acc = 337954894;
        int mix = bitCount ^ 0x1424c84e;
        int max = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int i = 0; i < max; i++) {
            int v = input[i];
            int diff = acc - mix;
            int work = (acc & 0x2c8 ^ (v | acc)) - (diff >>> (seed & 0x1f));
            int swapped = Integer.reverseBytes(work) ^ work;
            acc = swapped + ((diff << (work & 0x1f)) - (swapped + diff));
            mix = Integer.rotateLeft(diff, 1);
            for (int round = 0; round < 3; round++) {
                // A signed comparison of the wrapped product seed * mix with acc selects the
                // update in each of the three rounds.
                if (seed * mix > acc) {
                    work += (Integer.highestOneBit(acc) ^ work) + (mix - seed);
                } else {
                    mix ^= ((acc | mix) ^ acc & 0x323) - work * work;
                }
            }
            // the last matching position wins
            if ((work ^ Integer.rotateLeft(acc, 6) - mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Encodes the first 64 chars, read from last to first, into chars 32..95. The char value
     * enters acc, mix and a rotation distance, and the carried state makes each output depend on
     * the chars processed before it.
     */
    public String reverseEncodeChars(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 337954969;
        int mix = reverseBytes ^ 0x1424c899;
        String s = input == null ? "" : input;
        StringBuilder sb = new StringBuilder();
        int max = Math.min(s.length(), 64);
        for (int i = 0; i < max; i++) {
            char ch = s.charAt(max - 1 - i);
            acc += (state + ch) * 721;
            int snapshot = seed;
            // & binds before ^, so the test is ((acc | seed) ^ (acc & 0x314)) != ch; only equality
            // picks the else path.
            if (((acc | snapshot) ^ acc & 0x314) != ch) {
                mix = mix - ((acc + ch) * 587 - Integer.rotateLeft(acc, state & 0x1f)) - (state - ch);
            } else {
                acc -= (snapshot + mix) * 833;
            }
            // shift uses the char's low five bits, so chars that differ by 32 rotate acc by the
            // same distance.
            int shift = ch & 0x1f;
            mix = mix - Integer.rotateRight(acc, shift) + ((seed + state) * 861 - (state << shift));
            for (int round = 0; round < 3; round++) {
                mix ^= Integer.rotateRight(acc, seed & 0x1f) + mix * ch;
                acc += (acc + state) * 455;
            }
            sb.append((char) (((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps one int to another in three stages. Four multiply-XOR rounds run on work, then two
     * rounds update work or doubled by a rotation test on base, then a final fold mixes in value
     * and seed.
     */
    public int churnInt(int value) {
        int base = seed ^ value;
        int reversed = Integer.reverse(base) ^ 0x1424cb18;
        // + binds before ^, so doubled is reversed ^ (reversed * 2).
        int doubled = reversed ^ reversed + reversed;
        int work = 0x1424cb18 ^ 337955608 - doubled;
        int rounds = 4;
        do {
            // Four rounds run with rounds 4, 3, 2, 1, each multiplying work by base. A base of 0
            // leaves only the XOR terms.
            work = work * base ^ (base ^ doubled) ^ ((seed | base) ^ base & 0x70);
        } while (--rounds > 0);
        int remaining = 2;
        // The body runs twice, with next 1 and then 0; remaining reaching 0 ends the loop on the
        // third check.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            // base and seed do not change in this loop, so the rotation is fixed and both passes
            // take the same path.
            if (Integer.rotateRight(base, base & 0x1f) >= 18) {
                work ^= Integer.rotateLeft(base, seed & 0x1f);
            } else {
                doubled -= work - seed - (Integer.reverse(next) ^ work);
            }
            remaining = next;
        }
        int scaled = (work + value) * 693 - Integer.rotateLeft(doubled, doubled & 0x1f);
        int folded = base - ((doubled ^ base) + Integer.rotateLeft(scaled, seed & 0x1f));
        return doubled ^ (doubled >> (seed & 0x1f)) + Integer.rotateLeft(folded, value & 0x1f) ^ (folded ^ Integer.rotateLeft(scaled, 14));
    }

    /**
     * Rescales up to 32 doubles like transformDoubles, folding the low 32 bits of each IEEE 754
     * bit pattern into acc. The positive factor leaves signs, zeros, NaN and infinities as they
     * are.
     */
    public double[] rescaleDoubles(double[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 337955445;
        int mix = reverse ^ 0x1424ca75;
        double[] out = new double[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = (int) Double.doubleToLongBits(input[i]);
            // Shifts bind looser than + and -, so the unsigned shift applies to the whole
            // difference, with distance from v's low five bits, before (v + mix) * 611 is
            // subtracted.
            acc = (acc - (Integer.rotateRight(mix, state & 0x1f) ^ state + v) >>> (v & 0x1f)) - (v + mix) * 611;
            state = (Integer.bitCount(seed) ^ mix) - (mix - acc);
            int rounds = 3;
            do {
                acc ^= state + mix;
                mix -= (mix + rounds) * 737;
            } while (--rounds > 0);
            out[i] = input[i] * (((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Same cutting rule as splitChunks over the first 64 chars, with its own running hash,
     * returned as an array. Joining the chunks gives that prefix, no chunk is empty, and null or
     * empty input yields an empty array.
     */
    public String[] splitChunksArray(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 337954816;
        int mix = reverse ^ 0x1424c800;
        String s = input == null ? "" : input;
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int max = Math.min(s.length(), 64);
        for (int i = 0; i < max; i++) {
            char ch = s.charAt(i);
            int step = state - (state ^ acc);
            int flipped = mix ^ Integer.reverse(ch);
            state = step - ((step ^ step) + (acc ^ ch));
            int snapshot = seed;
            int delta;
            // For state > 0 with a nonzero shift, the unsigned shift shrinks state and the first
            // path runs, resetting state to seed. Zero or negative state, or a shift of 0, takes
            // the second path.
            if (state >>> (snapshot & 0x1f) < state) {
                state -= state - snapshot;
                delta = acc * state;
            } else {
                delta = flipped + flipped ^ snapshot * state;
            }
            mix = flipped ^ delta;
            acc = Integer.rotateLeft(state, ch & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 28) - mix ^ state) & 3) == 0) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Same contract as splitChunksReverse: the first 64 chars are taken from last to first, and
     * joining the chunks gives that reversed prefix. Here a chunk closes when two low bits of this
     * method's running value are 0.
     */
    public List<String> splitReversedChunks(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 337955678;
        int mix = reverse ^ 0x1424cb5e;
        String s = input == null ? "" : input;
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int max = Math.min(s.length(), 64);
        for (int i = 0; i < max; i++) {
            char ch = s.charAt(max - 1 - i);
            for (int round = 0; round < 2; round++) {
                // acc - state > acc is a wrapped, signed comparison that depends on state's sign
                // and on overflow.
                if (acc - state > acc) {
                    state -= acc ^ mix;
                } else {
                    acc ^= (seed | state) ^ state & 0x62;
                }
            }
            int work = mix + (acc * state ^ state * mix);
            int folded = state ^ (Integer.reverseBytes(acc) ^ work) + (Integer.bitCount(acc) ^ acc);
            int rounds = 4;
            do {
                if ((seed ^ folded) >= folded) {
                    acc += folded + ch;
                } else {
                    work -= Integer.bitCount(acc) ^ work ^ work - folded;
                }
            } while (--rounds > 0);
            acc ^= (work >> (acc & 0x1f)) - Integer.rotateLeft(work, seed & 0x1f);
            state = folded ^ (folded + work) * 157 + ((folded | ch) ^ folded & 0x182);
            mix = work + ((work | acc) ^ work & 0x2a0);
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 3) == 0) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * XORs each of at most 32 bytes with a keystream byte derived from keyValue and seed. The
     * stream never reads the data, so calling again with the same keyValue and seed restores the
     * first 32 input bytes. Null input returns an empty array.
     */
    public byte[] xorBytes(byte[] input, int keyValue) {
        int base = keyValue ^ seed;
        int reverseBytes = Integer.reverseBytes(base);
        int acc = 337954950;
        int mix = reverseBytes ^ 0x1424c886;
        byte[] out = new byte[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte value = input[i];
            int step = (mix ^ base - acc) - (base ^ acc);
            int work = step - (step + base);
            int branch = base + work & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        base -= (base + acc) * 687;
                    } else {
                        work ^= seed + work;
                    }
                } else {
                    acc ^= (acc + base) * 811;
                }
            } else {
                acc -= (work ^ work) + (work >>> (work & 0x1f));
            }
            for (int round = 0; round < 2; round++) {
                work += base ^ work;
            }
            mix = work ^ (work >> (seed & 0x1f)) - (Integer.reverse(base) ^ work);
            acc -= base >> (acc & 0x1f) ^ (base + base) * 915;
            // The cast keeps only the low 8 bits of the XOR, so only the keystream's low byte
            // reaches each output byte.
            out[i] = (byte) (value ^ (Integer.rotateLeft(acc, 22) - mix ^ base));
        }
        return out;
    }

    /**
     * Derives one int per element from at most 32, each tied to earlier ones through state, mix
     * and acc, and returns them sorted. Original order and positions are not kept.
     */
    public int[] sortMixedInts(int[] input, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 337955346;
        int mix = reverse ^ 0x1424ca12;
        int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = input[i];
            int snapshot = seed;
            int step = state + (mix - snapshot - (state + snapshot) * 639);
            int scaled = (acc + step) * 151;
            int work = scaled - (scaled ^ step) - Integer.rotateLeft(step, snapshot & 0x1f);
            state = step ^ ((work | mix) ^ work & 0x1d6);
            int rotated = Integer.rotateLeft(work, v & 0x1f) ^ Integer.rotateLeft(mix, mix & 0x1f);
            // A wrapped, signed comparison; only the first path rewrites mix, which then feeds the
            // next element.
            if ((v + rotated) * 151 > state) {
                acc = rotated + (rotated + state) * 61;
                mix = Integer.rotateRight(mix, seed & 0x1f) ^ state * acc;
            } else {
                acc = rotated + (mix ^ state);
            }
            out[i] = Integer.rotateLeft(acc, 25) - mix ^ state;
        }
        // selection sort, ascending unless descending is set
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Encodes the first 64 chars, from last to first, into chars 32..95, carrying state, mix and
     * acc between chars.
     */
    public String reverseScrambleChars(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 337954955;
        int mix = bitCount ^ 0x1424c88b;
        String s = input == null ? "" : input;
        StringBuilder sb = new StringBuilder();
        int max = Math.min(s.length(), 64);
        for (int i = 0; i < max; i++) {
            char ch = s.charAt(max - 1 - i);
            mix ^= Integer.reverse(acc) ^ mix ^ acc - seed;
            int rounds = 2;
            do {
                int shift = acc & 0x1f;
                // Both rounds shift by acc's low five bits; acc does not change inside this loop,
                // so the distance is the same each time.
                state = (mix << shift) - (Integer.bitCount(state) ^ mix);
                mix -= Integer.rotateLeft(mix, shift);
            } while (--rounds > 0);
            acc += (state + state) * 31 - ((mix | acc) ^ mix & 0x381);
            state = ch + mix;
            for (int round = 0; round < 4; round++) {
                // state -= state + state negates state, and state ^ state is 0, so each of the
                // four rounds flips state's sign and sets acc to 2 * acc + mix. After the four
                // rounds state is ch + mix again.
                state -= state + state;
                acc += mix + acc ^ (state ^ state);
            }
            sb.append((char) (((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Digests up to 16 by 16 grid cells into a long. Null rows are skipped, kept columns are read
     * right to left, and a mixed word is packed above acc as in digestRows.
     */
    public long digestGrid(int[][] rows) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 337955047;
        int mix = reverse ^ 0x1424c8e7;
        int rCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rCount; r++) {
            if (rows[r] == null) continue;
            int cCount = Math.min(rows[r].length, 16);
            for (int c = 0; c < cCount; c++) {
                int v = rows[r][cCount - 1 - c];
                int masked = state & 0x3a1 ^ (state | acc);
                // + binds before &, so branch is (acc + masked) & 3. Branch 3 adds
                // highestOneBit(seed) ^ masked to mix, and branch 2 adds the longer sum below.
                int branch = acc + masked & 3;
                if (branch != 0) {
                    if (branch != 1) {
                        mix += branch != 2 ? Integer.highestOneBit(seed) ^ masked
                                : (Integer.bitCount(seed) ^ masked) + Integer.rotateLeft(acc, mix & 0x1f);
                    } else {
                        masked = (seed | mix) ^ mix & 0x3c2;
                    }
                } else {
                    acc += (acc >> (v & 0x1f)) - (masked >> (mix & 0x1f));
                }
                int folded = (mix ^ mix) + (mix ^ acc);
                int sum = folded + acc;
                int snapshot = seed;
                int combined = sum + (masked >>> (snapshot & 0x1f)) ^ folded;
                state = masked - snapshot * masked;
                // mix is rebuilt from combined and v. Besides this, v enters only through the
                // shift distance on branch 0.
                mix = combined + (v + combined);
            }
        }
        return (long) (Integer.rotateLeft(acc, 5) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns min(count, 64) longs built in reverse position order: element i uses position max -
     * 1 - i. base and mix carry forward from element 0, so each element depends on the ones before
     * it in the list.
     */
    public List<Long> reverseLongSequence(int count) {
        int base = seed ^ count;
        int mix = 0x1424c9cc ^ Integer.bitCount(base);
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, count));
        for (int i = 0; i < max; i++) {
            int position = max - 1 - i;
            int work = (Integer.reverseBytes(seed) ^ mix) + (base ^ base) - ((mix << (mix & 0x1f)) - (base + position) * 993);
            int rounds = 3;
            do {
                if (base + base > mix) {
                    base += work + position ^ (Integer.reverse(seed) ^ work);
                } else {
                    mix += base >> (base & 0x1f) ^ base >> (seed & 0x1f);
                }
            } while (--rounds > 0);
            mix += Integer.lowestOneBit(mix) ^ base;
            // The low 32 bits hold work unsigned, and the high 32 bits the mixed word. The mask
            // keeps a negative work from sign-extending into the high half.
            out.add(work & 0xffffffffL ^ (long) (Integer.rotateLeft(work, 24) ^ base ^ mix) << 32);
        }
        return out;
    }

    /**
     * Encodes the first 64 chars, from last to first, into chars 32..95. acc takes in each char
     * and carries over, along with state.
     */
    public String reverseMixChars(String input) {
        int state = seed;
        int acc = 0x1424ca2b ^ Integer.bitCount(state);
        String s = input == null ? "" : input;
        StringBuilder sb = new StringBuilder();
        int max = Math.min(s.length(), 64);
        for (int i = 0; i < max; i++) {
            char ch = s.charAt(max - 1 - i);
            int snapshot = seed;
            // * and + bind before ^, so acc = ((acc * state + seed) * 961) ^ ((ch + state) * 877).
            acc = (acc * state + snapshot) * 961 ^ (ch + state) * 877;
            int rotated = Integer.rotateLeft(state, snapshot & 0x1f) - (Integer.lowestOneBit(state) ^ state);
            state ^= (state | state) ^ state & 0x1dc ^ ((acc | rotated) ^ acc & 0x1ff);
            for (int round = 0; round < 3; round++) {
                state = (state ^ acc * acc) - (seed ^ rotated);
            }
            sb.append((char) (((Integer.rotateLeft(rotated, 9) + acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts strings under trimmed text plus a 0..1f hex tag, reading at most 32 entries. Null
     * entries count under the bare tag, and keys keep first-seen order.
     */
    public Map<String, Integer> countTrimmedStrings(String[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 337955677;
        int mix = reverseBytes ^ 0x1424cb5d;
        int max = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < max; i++) {
            if (input[i] != null) {
                input[i].hashCode();
            }
            int work = seed + state + (acc + mix);
            int shift = work & 0x1f;
            Integer.rotateRight(state, shift);
            int rotated = Integer.rotateRight(state, seed & 0x1f);
            // A signed comparison. The first path sets rotated to sum ^ sum, which is 0, so mix
            // becomes 0 after this step.
            if ((Integer.reverseBytes(work) ^ state) >= state) {
                Integer.rotateLeft(work, shift);
                int sum = work + state;
                rotated = sum ^ sum;
            } else {
                work ^= (rotated ^ state) - (Integer.reverse(work) ^ rotated);
            }
            int snapshot = seed;
            mix = rotated ^ rotated << (snapshot & 0x1f);
            acc = Integer.rotateLeft(mix, snapshot & 0x1f) + work;
            String key = (input[i] == null ? "" : input[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 12) + mix ^ state) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Maps one int to another in a fixed three rounds, then scales by seed and folds value in
     * again at the end.
     */
    public int shuffleInt(int value) {
        int work = Integer.reverseBytes(seed ^ value) ^ 0x1424cb81;
        Integer.bitCount(work);
        int rounds = 3;
        do {
            work ^= (337955713 + rounds) * 751 < 19 ? work >>> (value & 0x1f) : Integer.reverse(337955713) ^ work;
        } while (--rounds > 0);
        int scaled = (seed + work) * 815;
        int offset = 337955713 - ((scaled + work) * 53 - (scaled - scaled));
        // & binds before ^, so the subtracted term is (value | offset) ^ (offset & 0x360).
        return Integer.rotateLeft(offset - ((value | offset) ^ offset & 0x360), 1) ^ scaled ^ work;
    }

    /**
     * Returns the index of a matching position among at most the first 32 elements, or -1 for none
     * or null input. base starts from seed ^ target and carries across elements along with mix and
     * acc, so a position's derived value depends on all earlier elements.
     */
    public int locateIndex(int[] input, int target) {
        int base = seed ^ target;
        int reverseBytes = Integer.reverseBytes(base);
        int acc = 337955404;
        int mix = reverseBytes ^ 0x1424ca4c;
        int max = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int i = 0; i < max; i++) {
            int v = input[i];
            int keyed = mix ^ acc + v;
            int work = acc + (acc * base ^ base * keyed);
            int state = seed;
            mix = (keyed << (state & 0x1f)) - Integer.rotateRight(base, state & 0x1f);
            // branch is 0..3, from a rotation by v's low bits; branches 2 and 3 share the same
            // arm.
            int branch = Integer.rotateRight(work, v & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    work += work - base;
                } else {
                    mix ^= v * base;
                }
            } else {
                int masked = (seed | mix) ^ mix & 0x26c;
                base = Integer.rotateRight(base, base & 0x1f) ^ masked;
            }
            int snapshot = seed;
            acc = work - (base - snapshot ^ mix - snapshot);
            // mix shifted left by base's low five bits is added to base, so base keeps changing
            // even on paths that skip the branch 0 update.
            base += mix << (base & 0x1f);
            // the last matching position wins
            if ((Integer.rotateLeft(acc, 23) + mix ^ base) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Combines two ints into one. The left parameter is reassigned only inside this method, so the
     * caller's value is untouched; right enters only through base.
     */
    public int fusePair(int left, int right) {
        int base = right ^ left ^ seed;
        int bitCount = Integer.bitCount(base);
        int acc = 337955126;
        int mix = bitCount ^ 0x1424c936;
        int state = seed;
        // The test depends on seed and on the bit count of base, because mix starts as
        // bitCount(base) XOR a constant.
        if (337955126 - state <= mix) {
            int shifted = left + 337955126;
            mix = (mix ^ state * base - shifted) - 337955126;
            left = shifted * 941;
        }
        int keyed = left ^ mix;
        int rounds = 3;
        int snapshot;
        // Three rounds run with rounds 3, 2, 1. snapshot is declared outside the loop so the final
        // expression can reuse it, and there it still equals seed.
        do {
            snapshot = seed;
            base ^= (base | snapshot) ^ base & 0x391;
            acc ^= (acc | snapshot) ^ acc & 8;
        } while (--rounds > 0);
        int folded = base - (base + keyed + ((base | base) ^ base & 0x4b));
        int combined = keyed + acc + (keyed - acc);
        // + and - bind before ^, so folded is XORed last onto the sum.
        return Integer.rotateLeft(acc, 5) + (combined - (combined ^ snapshot ^ acc - folded)) ^ folded;
    }
}
