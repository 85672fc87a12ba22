/*
 * Turns strings, int, byte and long arrays, int matrices and string maps into deterministic
 * hashes, scrambled copies, chunk and token lists, histograms, hash buckets and sorted derived
 * values. Every method starts from the public seed field plus fixed starting numbers and keeps its
 * working values in locals such as state, acc and mix. Methods over sequences fold the input into
 * those locals one element at a time in a fixed order, so each output also reflects every earlier
 * element. No method assigns any field, so calls share nothing but seed and may run in any order,
 * though changing seed changes later results. Null containers are treated as empty, and one method
 * first routes its input through a fresh MixingHasher.
 */
package app.hash18;

import app.hash99.MixingHasher;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing helpers driven by {@link #seed}.
 * Inputs are capped (32 array elements, 64 characters, 16x16 matrices).
 */
public final class ScrambleHasher {
    /**
     * Read at the start of every method and again inside many of their loops. It is public and not
     * final, so assigning it changes every later result. No method here writes it or any other
     * field, so concurrent or repeated calls with an unchanged seed see the same starting point.
     */
    public int seed = 800692;
    public final long key;

    public ScrambleHasher() {
        key = 597047253L;
    }

    /**
     * Counts tokens from the first 32 entries of xs under keys made of the trimmed token plus a
     * hex suffix taken from the running state. The state folds in every earlier token, so equal
     * tokens at different positions count under one key only when their suffixes also match. A
     * null array gives an empty map. A null token hashes as 0 and keys as the empty string. The
     * LinkedHashMap returns keys in first-seen order.
     */
    public Map<String, Integer> countHashedTokens(String[] xs) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 597047570;
        int mix = reversed ^ 0x23963912;
        int count = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String token = xs[index];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            // Java precedence groups the last term as (seed | mix) ^ (mix & 0x93), because & binds
            // tighter than ^. Adding or moving parentheses anywhere in these expressions can
            // change every later value.
            mix += Integer.highestOneBit(hash) ^ mix ^ ((seed | mix) ^ mix & 0x93);
            acc += (mix + hash) * 843 + Integer.rotateRight(acc, hash & 0x1f);
            for (int round = 0; round < 2; round++) {
                int step = mix - Integer.rotateRight(state, acc & 0x1f);
                mix = step - (step + round) * 555;
            }
            for (int next = 2; next >= 0; next--) {
                state >>>= seed & 0x1f;
                mix ^= (acc + next) * 355 - (Integer.lowestOneBit(mix) ^ acc);
            }
            state ^= Integer.reverseBytes(mix) ^ mix;
            String raw = xs[index];
            String bucketKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 0x1f);
            Integer previous = counts.get(bucketKey);
            // A key seen for the first time starts at 1, and each repeat stores one more than the
            // previous count, so the map values are positive.
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(bucketKey, total);
        }
        return counts;
    }

    /**
     * Copies every entry into a new map whose key is prefix + key + unsigned hex of the running
     * state and whose value is String.valueOf the old value, so a null value becomes the text
     * "null". Unlike the array methods, there is no entry cap. The state runs across entries in
     * the source map's iteration order, so the same entries met in another order get other
     * suffixes. The input map is only read. If two built keys coincide, the later put replaces the
     * earlier value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 597048031;
        int mix = reversed ^ 0x23963adf;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode() below never sees
            // null.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int shift = hash & 0x1f;
            state += acc << shift;
            // acc * acc wraps silently on overflow, so this is a signed comparison of the wrapped
            // product against mix and can go either way for large acc.
            if (acc * acc > mix) {
                int step = state ^ Integer.lowestOneBit(state) ^ mix - seed;
                state = step ^ (step + acc) * 935;
            } else {
                acc += acc * hash;
            }
            int temp = acc ^ Integer.lowestOneBit(seed);
            // Precedence makes the selector (mix + hash) & 3, a value 0..3, so cases 0, 1 and 2
            // each match one value and default takes 3.
            switch (mix + hash & 3) {
                case 0:
                    mix += temp - mix;
                    break;
                case 1:
                    temp += (temp | mix) ^ temp & 0x1dd;
                    break;
                case 2:
                    temp ^= mix * mix - (state + temp) * 975;
                    break;
                default:
                    state ^= temp ^ mix ^ (temp ^ state);
                    break;
            }
            mix = mix ^ (mix - seed ^ Integer.rotateRight(mix, state & 0x1f)) ^ state - hash;
            acc = temp - ((state << (mix & 0x1f)) - (mix >>> shift));
            // Integer.toHexString prints the int as unsigned without leading zeros. For example,
            // -1 gives "ffffffff" and 26 gives "1a", so suffixes run from one to eight digits.
            // Prefix "p", key "id" and value 26 would give key "pid1a".
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 30) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read in reverse, into consecutive chunks. After each character
     * is appended, the current chunk closes when bits 0 and 2 of the derived value are both clear.
     * Joining the returned parts gives those characters reversed; for example, "abc" may yield
     * ["c", "ba"]. Null or empty input gives an empty array, and no chunk is ever empty. The work
     * is on UTF-16 char units, not code points.
     */
    public String[] splitChunks(String str) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 597047560;
        int mix = bits ^ 0x23963908;
        if (str == null) {
            str = "";
        }
        int limit = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        // walks the text from its last character backwards
        for (int index = 0; index < limit; index++) {
            // limit - 1 - index starts at limit - 1. For text longer than 64 characters that is
            // index 63, so characters after that position are never read.
            char ch = str.charAt(limit - 1 - index);
            state ^= acc + state + (Integer.reverse(acc) ^ mix);
            // Precedence groups this as ((state | seed) ^ (state & 0x200)) & 3, giving a value
            // 0..3 that picks the update for this character.
            switch (((state | seed) ^ state & 0x200) & 3) {
                case 0:
                    state = state - ch + (state ^ mix);
                    break;
                case 1:
                    acc ^= acc + state ^ (mix ^ seed);
                    break;
                case 2:
                    acc ^= state + ch - (acc + acc) * 351;
                    break;
                default:
                    mix -= mix + mix;
                    break;
            }
            int step = acc + (acc >> (ch & 0x1f)) - (mix - seed);
            int rotated = step ^ Integer.rotateRight(step, mix & 0x1f);
            acc = rotated ^ ((rotated + rotated) * 287 ^ state >> (state & 0x1f));
            builder.append(ch);
            // & 5 tests bits 0 and 2 together. For example, a derived value of 10 (binary 1010)
            // closes the chunk, while 11 (1011) does not.
            if (((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the trailing partial chunk; without this the characters after the last cut would
        // be lost.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns one derived int per input element for the first 32 elements, in input order. Each
     * output also depends on every earlier element through state, acc and mix, so changing xs[0]
     * can change all outputs. Null gives an empty array.
     */
    public int[] transformInts(int[] xs) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 597047587;
        int mix = reversed ^ 0x23963923;
        int count;
        if (xs == null) {
            count = 0;
        } else {
            count = Math.min(xs.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = xs[index];
            int step = mix ^ Integer.reverseBytes(seed);
            int shift = acc & 0x1f;
            // ^ binds looser than - and <<, so this is rotateLeft(step ^ (step - value), value &
            // 0x1f) ^ (acc << shift). The & 0x1f masks match Java's own masking of int shift
            // distances.
            mix = Integer.rotateLeft(step ^ step - value, value & 0x1f) ^ acc << shift;
            state += (mix >> shift) + (mix + state);
            // >>> binds tighter than &, so branch is (mix >>> distance) & 3 in 0..3; values 2 and
            // 3 both take the final else.
            int branch = mix >>> (state & 0x1f) & 3;
            if (branch == 0) {
                acc += (Integer.lowestOneBit(value) ^ mix) - (Integer.reverseBytes(state) ^ state);
            } else if (branch == 1) {
                mix -= state - state;
            } else {
                state -= (state | state) ^ state & 0x387;
            }
            // A do-while on --rounds > 0 that starts at 2 runs its body twice: rounds becomes 1
            // after the first pass and 0 after the second, which ends the loop.
            int rounds = 2;
            do {
                if (acc - state != mix) {
                    acc = acc << (acc & 0x1f) ^ acc - mix;
                } else {
                    state -= seed ^ acc;
                }
            } while (--rounds > 0);
            acc -= state - state;
            out[index] = Integer.rotateLeft(acc, 22) + mix ^ state;
        }
        return out;
    }

    /**
     * Builds keys of the same prefix + key + hex shape as prefixMapKeys, but advances its state
     * with its own mixing chain and output rotation. A null map gives an empty map, a null prefix
     * acts as empty, and values pass through String.valueOf.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 597047825;
        int mix = reversed ^ 0x23963a11;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // steps is filled fresh for every entry from the state left by the previous entry,
            // then all three are folded into acc in index order.
            int[] steps = new int[3];
            steps[0] = mix >>> (acc & 0x1f);
            int shift = state & 0x1f;
            steps[1] = Integer.rotateLeft(acc, shift);
            int mixOr = mix | mix;
            steps[2] = mix & 0x2d2 ^ mixOr;
            for (int k = 0; k < 3; k++) {
                acc = (acc ^ seed) + (steps[k] + state);
            }
            // The ternary picks one of two offsets by comparing acc >> shift with state. In either
            // case mix >>> (hash & 0x1f) is then added, because the whole parenthesized ternary is
            // the left operand of +.
            int offset = (acc >> shift <= state ? mix & 0x396 ^ mixOr : ((state | hash) ^ state & 0x2f8) - (state ^ Integer.reverse(seed)))
                    + (mix >>> (hash & 0x1f));
            int rotation = offset & 0x1f;
            acc -= mix + mix + Integer.rotateLeft(mix, rotation);
            int step = mix + (mix << rotation);
            mix = step ^ step - seed;
            state = offset - (mix + acc) * 721;
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 14) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Walks the entries through an explicit Iterator and writes prefix + key + hex suffix into a
     * new insertion-ordered map, with values passed through String.valueOf. It only calls hasNext
     * and next, so the source map is not modified. A null map or prefix is handled as in the other
     * rekeying methods.
     */
    public Map<String, String> rekeyMapIterator(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 597048005;
        int mix = reversed ^ 0x23963ac5;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            int[] steps = new int[3];
            Map.Entry<String, String> entry = it.next();
            String name = String.valueOf(entry.getKey());
            steps[0] = (name.hashCode() + acc) * 453;
            steps[1] = state << (mix & 0x1f);
            steps[2] = acc >> (acc & 0x1f);
            for (int k = 0; k < 3; k++) {
                acc = Integer.lowestOneBit(seed) ^ mix ^ Integer.rotateRight(mix, steps[k] & 0x1f);
            }
            Integer.rotateLeft(state, acc & 0x1f);
            acc = seed ^ state;
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 5) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Reads the first 64 characters front to back and cuts them into chunks that close whenever
     * bit 2 of the derived value is clear. Concatenating the parts reproduces those characters
     * unchanged. Null or empty input gives an empty array.
     */
    public String[] splitChunksReversed(String str) {
        int state = seed;
        Integer.reverse(state);
        if (str == null) {
            str = "";
        }
        int limit = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int acc = 597047566;
        for (int index = 0; index < limit; index++) {
            char ch = str.charAt(index);
            int shift = state & 0x1f;
            // mix is recomputed from state at every character rather than carried over. The >> is
            // arithmetic, so a negative state keeps its sign bits.
            int mix = state >> shift;
            for (int k = 0; k < 3; k++) {
                mix += Integer.highestOneBit(seed) ^ state;
            }
            acc ^= Integer.rotateRight(acc, seed & 0x1f);
            // acc + 1 wraps to Integer.MIN_VALUE when acc is Integer.MAX_VALUE, which makes this
            // test false unless mix is also Integer.MIN_VALUE.
            if (acc + 1 >= mix) {
                mix -= acc + ch + Integer.rotateLeft(state, mix & 0x1f);
            } else {
                acc ^= mix >>> shift;
            }
            int step = state ^ (acc ^ acc);
            state = step - (step ^ step);
            builder.append(ch);
            // & 4 tests bit 2 alone. For example, a derived 3 (binary 011) closes the chunk and 4
            // (100) does not.
            if (((Integer.rotateLeft(acc, 26) + mix ^ state) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * A pure function of x0 and seed. It derives first, second and spread in a fixed chain, runs
     * two conditional rounds, then folds a product of x0 and the mixed value into the result. All
     * arithmetic wraps modulo 2^32 without error, so any int, including Integer.MIN_VALUE, is
     * valid input.
     */
    public int mixInt(int x0) {
        int mixed = seed ^ x0;
        int bits = Integer.bitCount(mixed);
        int acc = 597047780;
        int first = bits ^ 0x239639e4 ^ (mixed >>> (x0 & 0x1f)) + (mixed + mixed) * 763;
        int second = first ^ first + x0 + (Integer.lowestOneBit(597047780) ^ first);
        int spread = (mixed >> (second & 0x1f)) - Integer.rotateLeft(second, 4);
        int rounds = 2;
        do {
            // >>> fills with zeros, so this test is true only when acc is positive and the
            // distance mixed & 0x1f is non-zero. For example, acc = 1 shifted by 1 gives 0, and 0
            // < 1 holds. A negative acc shifts to a non-negative value, so the test is false.
            if (acc >>> (mixed & 0x1f) < acc) {
                mixed += acc ^ spread;
            } else {
                acc += (spread | acc) ^ spread & 0x233 ^ (seed ^ spread);
            }
        } while (--rounds > 0);
        int product = spread + x0 * mixed;
        // Grouped as ((reverseBytes(product) ^ product) - (acc >> (acc & 0x1f))) ^ mixed ^
        // rotateLeft(acc, 11) ^ product, because - binds tighter than ^.
        return (Integer.reverseBytes(product) ^ product) - (acc >> (acc & 0x1f)) ^ mixed ^ Integer.rotateLeft(acc, 11) ^ product;
    }

    /**
     * Another prefix + key + hex rekeying pass, with its own chain for mix, state and acc. Each
     * entry's suffix depends on all entries iterated before it. Null handling and the
     * String.valueOf conversion of keys and values match prefixMapKeys.
     */
    public Map<String, String> remapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 597047836;
        int mix = reversed ^ 0x23963a1c;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            mix = (mix + state) * 31 - (mix - state);
            state = state + mix ^ Integer.rotateRight(state, mix & 0x1f);
            int next;
            // A signed comparison of the rotated acc against the key's hash picks the update. Only
            // the first branch also resets mix from state.
            if (Integer.rotateRight(acc, seed & 0x1f) < hash) {
                next = acc - Integer.rotateLeft(mix, seed & 0x1f);
                mix = (state + state) * 809;
            } else {
                next = acc + ((seed | mix) ^ mix & 0x310 ^ (Integer.lowestOneBit(hash) ^ acc));
            }
            acc = next - ((state + state) * 743 - (hash + state));
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 5) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order into tokens, closing the current token after a
     * character when bit 1 of the derived value is clear. For example, a derived 5 (binary 101)
     * closes the token and 6 (110) does not. It returns a mutable ArrayList whose elements
     * concatenate back to those characters. Null or empty input gives an empty list.
     */
    public List<String> tokenizeChars(String str) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 597048091;
        int mix = reversed ^ 0x23963b1b;
        if (str == null) {
            str = "";
        }
        int limit = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = str.charAt(index);
            int step = state + (Integer.reverse(ch) ^ acc);
            int merged = mix | step;
            acc += (acc >> (step & 0x1f)) - (mix & 0x46 ^ merged);
            int next;
            // Precedence groups this as ((acc | mix) ^ (acc & 0x309)) <= 3, a signed test that
            // every negative result also passes.
            if (((acc | mix) ^ acc & 0x309) <= 3) {
                int product = (step + mix) * 467;
                next = product - (mix ^ product ^ seed * mix);
            } else {
                next = step + (mix & 0x241 ^ merged);
            }
            int zero = next ^ next;
            mix = Integer.highestOneBit(acc) ^ next ^ zero;
            for (int round = 0; round < 3; round++) {
                acc = (acc ^ acc) + (mix - next);
                mix += zero;
            }
            state = next ^ acc + next ^ (Integer.reverse(mix) ^ acc) - (mix + ch) * 621;
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 2) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens;
    }

    /**
     * Returns one long per element for the first 32 elements, where out[i] is the XOR of the
     * packed values of elements 0..i. One element's packed value is recovered as out[i] ^ out[i -
     * 1], and out[0] is the first packed value itself, since running starts at 0.
     */
    public long[] prefixLongHashes(int[] xs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 597047455;
        int mix = bits ^ 0x2396389f;
        int count;
        if (xs == null) {
            count = 0;
        } else {
            count = Math.min(xs.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (int index = 0; index < count; index++) {
            int value = xs[index];
            for (int round = 0; round < 2; round++) {
                state -= (state | acc) ^ state & 0x2b2;
            }
            acc ^= value ^ acc;
            int step = state ^ (Integer.bitCount(acc) ^ acc);
            for (int next = 2; next >= 0; next--) {
                // The signed shift distances are 2, 1 and then 0, which & 0x1f leaves unchanged,
                // and the result is compared with 25.
                if (acc >> (next & 0x1f) > 25) {
                    acc += mix + step - (Integer.highestOneBit(seed) ^ step);
                } else {
                    mix ^= (step ^ step) + (mix ^ mix);
                }
            }
            state = step - ((seed + mix) * 51 - (mix ^ step));
            // Packs a derived int into the high 32 bits and acc into the low 32. The 0xffffffffL
            // mask stops sign extension: acc = -1 contributes 0x00000000ffffffff rather than all
            // ones, which would otherwise flip the whole high half.
            running ^= (long) (Integer.rotateLeft(acc, 21) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = running;
        }
        return out;
    }

    /**
     * Derives one int per element for the first 32 elements, then sorts those derived values in
     * place. The result is in sorted order and its positions no longer match the input's. Null
     * gives an empty array.
     */
    public int[] sortInts(int[] xs, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 597047832;
        int mix = reversed ^ 0x23963a18;
        int count;
        if (xs == null) {
            count = 0;
        } else {
            count = Math.min(xs.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = xs[index];
            int step = acc ^ (mix ^ acc);
            int rounds = 2;
            do {
                if ((Integer.bitCount(step) ^ state) == 3) {
                    state += mix >> (state & 0x1f);
                } else {
                    mix ^= Integer.highestOneBit(rounds) ^ step ^ step >>> (mix & 0x1f);
                }
            } while (--rounds > 0);
            int rotated = step ^ Integer.rotateLeft(state, mix & 0x1f);
            mix ^= (state + mix) * 489 ^ (mix ^ rotated);
            acc = rotated + Integer.rotateRight(rotated, value & 0x1f);
            int shift = mix & 0x1f;
            // (mix >>> shift) & 3 is 0..3, so each of the four arms matches exactly one value.
            switch (mix >>> shift & 3) {
                case 0:
                    mix += state;
                    break;
                case 1:
                    mix = Integer.rotateLeft(state, shift);
                    break;
                case 2:
                    state ^= seed + mix;
                    break;
                default:
                    acc -= seed * state;
                    break;
            }
            state ^= Integer.lowestOneBit(seed) ^ state;
            out[index] = Integer.rotateLeft(acc, 21) + mix ^ state;
        }
        // selection sort: largest first when descending, smallest first otherwise
        for (int start = 0; start < count; start++) {
            // Each pass finds the extreme of out[start..count-1] with a strict comparison and
            // swaps it to position start. For example, ascending [3, 1, 2] becomes [1, 3, 2] after
            // the first pass and [1, 2, 3] after the second.
            int best = start;
            for (int j = start + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals start, the swap writes the same value back, so no separate check is
            // needed.
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Maps the first 32 bytes to as many output bytes, mixing salt in through mixed. Each output
     * byte depends on salt, seed and all earlier input bytes. The (byte) cast keeps only the low 8
     * bits of the final int; for example, 0x1234 becomes 0x34.
     */
    public byte[] scrambleBytes(byte[] xs, int salt) {
        int mixed = salt ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 597047747;
        int mix = bits ^ 0x239639c3;
        int count;
        if (xs == null) {
            count = 0;
        } else {
            count = Math.min(xs.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte b = xs[index];
            acc += Integer.lowestOneBit(mix) ^ mix ^ Integer.rotateLeft(mix, mixed & 0x1f);
            int step = ((mix ^ ((acc | mix) ^ acc & 0x1d6)) + seed) * 805 ^ ((acc | mixed) ^ acc & 0x1fc);
            int sum = step + mixed;
            switch (sum & 3) {
                case 0:
                    // b is a signed byte, so b & 0x1f sign-extends it first. Byte 0xF0 (-16) gives
                    // a distance of 16, and -1 gives 31.
                    mixed -= (step << (b & 0x1f)) - sum * 63;
                    break;
                case 1:
                    acc = step << (b & 0x1f);
                    break;
                case 2:
                    step += acc - step;
                    break;
                case 3:
                    mixed -= (acc >>> (seed & 0x1f)) - (acc + acc) * 887;
                    break;
                default:
                    step -= step - acc;
                    break;
            }
            // A signed test on the wrapped sum step + mixed; overflow past Integer.MAX_VALUE turns
            // negative and takes the else branch.
            if (step + mixed >= 0) {
                mixed = Integer.bitCount(b) ^ acc;
            } else {
                step += (step | mixed) ^ step & 0x26b;
            }
            mix = step + mixed * mixed;
            // Subtracting twice mixed from itself leaves -mixed; with wrapping, Integer.MIN_VALUE
            // stays itself.
            mixed -= mixed + mixed;
            out[index] = (byte) (Integer.rotateLeft(acc, 10) - mix ^ mixed);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read from position limit - 1 backwards, over eight bins,
     * adding 1 to 4 to one bin per character. The bins therefore sum to between limit and 4 *
     * limit, and null or empty input gives all zeros.
     */
    public int[] histogram8(String str) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 597047711;
        int mix = bits ^ 0x2396399f;
        if (str == null) {
            str = "";
        }
        int limit = Math.min(str.length(), 64);
        int[] bins = new int[8];
        for (int index = 0; index < limit; index++) {
            char ch = str.charAt(limit - 1 - index);
            int step = mix - (Integer.bitCount(mix) ^ acc);
            int next = state + (step ^ acc) - (step - ch + (step + seed));
            state = next + (next >> (ch & 0x1f) ^ acc + step);
            int branch = step - step & 3;
            if (branch == 0) {
                acc -= seed + step;
            } else if (branch == 1) {
                state ^= state + step - state * ch;
            } else {
                acc ^= ch;
            }
            mix = step + (((acc | ch) ^ acc & 0x17b) + (ch ^ step));
            for (int remaining = 2; remaining >= 0; remaining--) {
                state = state + ((acc ^ acc) + acc * acc) + (mix + remaining);
            }
            // Masking with 0x7fffffff clears the sign bit, so % 8 is never negative. For example,
            // a derived -1 becomes 2147483647 and lands in bin 7, and mix = 6 makes (mix & 3) + 1
            // add 3.
            bins[((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Derives one int per element for the first 32 elements, each derivation depending on that xs
     * value and on state carried from earlier elements. It then sorts the derived values in place
     * with insertion sort. Null gives an empty array.
     */
    public int[] insertionSortInts(int[] xs, boolean descending) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x23963989;
        int count;
        if (xs == null) {
            count = 0;
        } else {
            count = Math.min(xs.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            // - binds tighter than &, so the unsigned shift distance is (state - (xs[index] +
            // 597047689 + (bitCount(acc) ^ state))) & 0x1f, and that shifted value is then
            // subtracted from acc.
            int step = acc - (597047689 >>> (state - (xs[index] + 597047689 + (Integer.bitCount(acc) ^ state)) & 0x1f));
            acc = step ^ (0x23963989 ^ step);
            int total = 0;
            for (int k = 0; k < 3; k++) {
                if (((total | acc) ^ total & 0x5c) >= k) {
                    total += (seed + acc) * 271;
                } else {
                    total = (0x23963989 | k) ^ 0x80;
                }
            }
            state = total - ((Integer.reverseBytes(seed) ^ total) + (acc >> (seed & 0x1f)));
            out[index] = Integer.rotateLeft(597047689, 3) + acc ^ state;
        }
        // insertion sort: largest first when descending, smallest first otherwise
        for (int index = 1; index < count; index++) {
            int current = out[index];
            int j;
            // Moves every element that belongs after current one slot right until the scan reaches
            // its place or passes index 0; j++ then undoes the final decrement. Descending [1, 3,
            // 2] becomes [3, 1, 2] after index 1 and [3, 2, 1] after index 2. Because the
            // comparison is strict, the scan stops at equal values.
            for (j = index - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = current;
        }
        return out;
    }

    /**
     * Returns a string with one character per input character, for the first 64 characters. Each
     * output character is derived from seed, its input character and everything that came before
     * it. Null or empty input gives the empty string.
     */
    public String scrambleString(String str) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x239638c5;
        if (str == null) {
            str = "";
        }
        int limit = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = str.charAt(index);
            int step = state ^ (597047493 + acc) * 797;
            for (int k = 0; k < 2; k++) {
                if ((acc ^ step) != 24) {
                    step ^= step + ch + (step + acc);
                } else {
                    acc = step - k + (acc ^ Integer.reverse(step));
                }
            }
            int rounds = 4;
            int current;
            do {
                current = seed;
                int next = acc ^ (597047493 << (current & 0x1f) ^ 597047493 + current);
                acc = next - (next + 597047493);
            } while (--rounds > 0);
            // Every output value lies in 32..95: low six bits of 0 give a space and 63 give '_'.
            // The state set here carries into the next character.
            state = (step ^ current * acc ^ Integer.rotateRight(acc, 5) - (Integer.reverse(ch) ^ acc)) + (acc + acc) * 671;
            // maps to a printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(597047493, 1) ^ state ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 characters of str under a caller seed combined with the field seed.
     * mixed, acc and mix fold the characters in order, so reordering characters can change the
     * result. With null or empty str the loop does not run, and the result comes only from seedIn
     * and seed.
     */
    public int hashStringWithSeed(String str, int seedIn) {
        int mixed = seedIn ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 597047630;
        int mix = reversed ^ 0x2396394e;
        if (str == null) {
            str = "";
        }
        int limit = Math.min(str.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = str.charAt(index);
            for (int k = 0; k < 2; k++) {
                mixed += seed * mix - (mixed - mixed);
            }
            int step = mix - Integer.rotateLeft(mix, acc & 0x1f);
            mixed ^= step + step;
            acc = (acc + mixed) * 563 ^ (Integer.reverseBytes(step) ^ step);
            // Integer.reverse on a char widened to int moves its 16 bits into the top half; for
            // example, 'A' (0x41) becomes 0x82000000.
            mix = step + (Integer.reverse(ch) ^ step);
        }
        return Integer.rotateLeft(acc, 8) ^ mixed ^ mix;
    }

    /**
     * Like scrambleBytes: up to 32 bytes in and one byte out for each, with salt folded into
     * mixed. Here each byte drives four inner rounds that multiply by its sign-extended value.
     */
    public byte[] scrambleBytesAlt(byte[] xs, int salt) {
        int mixed = salt ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 597047898;
        int mix = reversed ^ 0x23963a5a;
        int count;
        if (xs == null) {
            count = 0;
        } else {
            count = Math.min(xs.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte b = xs[index];
            for (int k = 0; k < 4; k++) {
                // acc * b uses b sign-extended, so byte 0xFF multiplies by -1, and b = 0 drops
                // that product from the step.
                int step = acc ^ acc * b - (mixed >> (acc & 0x1f));
                acc = step + Integer.rotateRight(step, seed & 0x1f);
            }
            int doubled = acc + acc;
            int sum = b + doubled;
            mixed ^= sum * 639 ^ (doubled + mixed) * 777;
            acc = doubled + sum * 727;
            out[index] = (byte) (Integer.rotateLeft(acc, 16) - mix ^ mixed);
        }
        return out;
    }

    /**
     * Combines a gcd with bit mixing. The operands are |x| and |y|, each raised by a derived byte
     * plus one, and the gcd is XORed with a mixed int. Widening to long before Math.abs keeps
     * Integer.MIN_VALUE positive (2147483648), and the + 1 keeps both operands at least 1, so no
     * step divides by zero.
     */
    public long longGcdMix(int x, int y) {
        int mixed = x ^ y ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0x23963b85;
        int masked = reversed & 0xca ^ (reversed | x);
        int folded;
        // masked * 597048197 wraps, so this compares the wrapped product with masked as signed
        // ints.
        if (masked * 597048197 > masked) {
            folded = masked ^ ((0x23963b85 | masked) ^ 0x180) ^ seed * 597048197;
        } else {
            folded = masked + ((0x23963b85 | masked) ^ 0x284);
        }
        int acc = 597048197 + (mixed + 597048197) * 255;
        int product = folded ^ folded * x;
        int rounds = 2;
        do {
            if ((acc + mixed) * 111 <= product) {
                acc += Integer.rotateRight(acc, mixed & 0x1f);
            } else {
                acc -= mixed - mixed;
            }
        } while (--rounds > 0);
        long xx = Math.abs((long) x) + (mixed & 0xff) + 1L;
        long yy = Math.abs((long) y) + (acc & 0xff) + 1L;
        // Euclid's algorithm
        while (yy != 0L) {
            // Euclid trace: starting from xx = 12 and yy = 18, the pairs go (18, 12), (12, 6), (6,
            // 0), so the loop ends with xx = 6.
            long t = xx % yy;
            xx = yy;
            yy = t;
        }
        // rotateLeft(acc, 29) + product is computed first and XORed with mixed. That int is
        // sign-extended to long before the XOR with the gcd, so a negative mix sets all of the
        // high 32 bits.
        return xx ^ (mixed ^ Integer.rotateLeft(acc, 29) + product);
    }

    /**
     * Depends on x and y only through x ^ y and seed, because every later value is built from
     * mixed and seed alone. So mixPair(1, 2), mixPair(2, 1) and mixPair(0, 3) all return the same
     * value.
     */
    public int mixPair(int x, int y) {
        int mixed = x ^ y ^ seed;
        int reversed = Integer.reverseBytes(mixed) ^ 0x239639de;
        int base = 597047774 + (mixed + 597047774 - (597047774 >> (seed & 0x1f)));
        Integer.highestOneBit(seed);
        int step = base + reversed - (base + seed) * 69 ^ reversed;
        int spread = base - (seed + step) * 777;
        int product = spread * spread;
        for (int k = 0; k < 3; k++) {
            product ^= spread * step;
        }
        return product ^ Integer.rotateLeft(spread, 13) - step;
    }

    /**
     * Turns up to 32 input bytes into as many output bytes using salt and seed. Each output byte
     * depends on all earlier bytes through mixed and acc, and null input gives an empty array.
     */
    public byte[] cipherBytes(byte[] in, int salt) {
        int mixed = salt ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 597047395;
        int mix = reversed ^ 0x23963863;
        int count;
        if (in == null) {
            count = 0;
        } else {
            count = Math.min(in.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte b = in[index];
            mixed = acc - (mixed ^ ((mixed | mix) ^ mixed & 0x4a));
            int step = (acc ^ (mix * mix ^ acc * mix)) - ((mixed | b) ^ mixed & 0x265);
            mix -= mix ^ mix;
            int sum = mix + mixed;
            // A signed compare after wrapping addition: sum <= mixed holds when mix is zero or
            // negative and mix + mixed does not overflow.
            if (sum <= mixed) {
                mixed -= (mix + mix) * 303 ^ sum;
                acc = step + ((step | mixed) ^ step & 0x2bd ^ step - mix);
            } else {
                acc = step ^ step - b;
            }
            out[index] = (byte) (Integer.rotateLeft(acc, 24) ^ mixed ^ mix);
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one long whose high half is a derived int and whose low half
     * is acc. Null or empty input returns the packed starting values.
     */
    public long foldLongs(long[] xs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 597047545;
        int mix = bits ^ 0x239638f9;
        int count = xs == null ? 0 : Math.min(xs.length, 32);
        for (int index = 0; index < count; index++) {
            long value = xs[index];
            mix = (state ^ state) + ((state | state) ^ state & 0x1f2);
            // Each long enters only through the lowest set bit of its two halves XORed. For
            // 0x0000000500000003, the low 32 bits of value ^ (value >>> 32) are 3 ^ 5 = 6, whose
            // lowest set bit is 2.
            acc ^= Integer.rotateLeft(acc, state & 0x1f) + (Integer.lowestOneBit((int) (value ^ value >>> 32)) ^ acc);
            for (int round = 0; round < 3; round++) {
                if (((mix | mix) ^ mix & 0x2ef) <= 26) {
                    state = (mix + acc) * 295 - acc * mix;
                } else {
                    mix += mix;
                }
            }
            state ^= acc - seed;
        }
        return (long) (Integer.rotateLeft(acc, 17) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public int indexOfMatch(int[] xs, int needle) {
        int mixed = seed ^ needle;
        int bits = Integer.bitCount(mixed);
        int acc = 597048211;
        int mix = bits ^ 0x23963b93;
        int count = xs == null ? 0 : Math.min(xs.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = xs[index];
            int step = mixed ^ acc * acc - (mixed << (mixed & 0x1f));
            int low = Integer.lowestOneBit(step) ^ mix;
            if (step - seed < value) {
                mix -= mix >>> (low & 0x1f);
                acc = low + Integer.rotateLeft(step, mix & 0x1f);
            } else {
                acc = low ^ (mix >>> (seed & 0x1f)) + Integer.rotateLeft(step, low & 0x1f);
            }
            mixed = step - (Integer.rotateRight(acc, step & 0x1f) - Integer.rotateRight(mix, seed & 0x1f));
            // the last index whose derived value equals the needle wins
            if ((Integer.rotateLeft(acc, 30) ^ mixed ^ mix) == needle) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Unlike mixPair, this uses x on its own as a shift distance, so swapping x and y can change
     * the result even though mixed is symmetric in them.
     */
    public int mixPairAlt(int x, int y) {
        int mixed = y ^ x ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0x23963932;
        int acc = reversed + (seed ^ mixed ^ 597047602 + seed);
        int doubled = mixed + mixed;
        int shift = mixed & 0x1f;
        Integer.reverse(597047602);
        for (int k = 0; k < 3; k++) {
            // Each pass rotates acc right by its own low five bits and XORs the result back in.
            acc ^= Integer.rotateRight(acc, acc & 0x1f);
        }
        int xShift = x & 0x1f;
        int step = 597047602 - (doubled ^ Integer.rotateRight(mixed, xShift));
        int total = acc + ((acc >>> xShift) + step * mixed);
        int shifted = mixed << shift;
        for (int k = 0; k < 3; k++) {
            // total adds shifted - step using the step from before the update on the next line, so
            // the two lines must keep this order.
            total += shifted - step;
            step ^= ((seed | step) ^ step & 0x1aa) - (Integer.bitCount(step) ^ shifted);
        }
        return shifted ^ Integer.rotateLeft(step, 7) + total;
    }

    /**
     * Cuts the first 64 characters, read from position limit - 1 backwards, into chunks that close
     * after a character when bit 2 of the derived value is clear. Joining the parts gives those
     * characters reversed. Null or empty input gives an empty array.
     */
    public String[] splitChunksAlt(String str) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 597048057;
        int mix = reversed ^ 0x23963af9;
        if (str == null) {
            str = "";
        }
        int limit = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        // walks the text from its last character backwards
        for (int index = 0; index < limit; index++) {
            char ch = str.charAt(limit - 1 - index);
            for (int k = 0; k < 3; k++) {
                mix -= acc - mix + (state - state);
            }
            int step = state + ((acc | ch) ^ acc & 0x22e ^ mix - state);
            state = step ^ (mix ^ acc) - (step + ch);
            int rounds = 3;
            do {
                // Three passes, each rotating mix by its own low five bits and comparing the
                // result with state as signed ints.
                if (Integer.rotateRight(mix, mix & 0x1f) > state) {
                    mix -= state - state;
                } else {
                    mix = seed * acc + (state - mix);
                }
            } while (--rounds > 0);
            acc += (state + state) * 67;
            mix ^= Integer.rotateRight(state, mix & 0x1f) ^ state - ch;
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 16) - mix ^ state) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to 16 rows, and up to 16 columns of each row, into one long, row by row and left to
     * right. Null rows are skipped without touching the state, and rows may differ in length. A
     * null matrix returns the packed starting values.
     */
    public long hashMatrix(int[][] mat) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 597047590;
        int mix = reversed ^ 0x23963926;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // mat[r][c] reads the same array as row, which was already checked for null.
                    int value = mat[r][c];
                    int step = state + (mix ^ seed);
                    int spread = step + ((mix + acc) * 677 - Integer.rotateRight(step, seed & 0x1f));
                    mix += seed * spread;
                    for (int k = 0; k < 2; k++) {
                        int diff = mix ^ acc;
                        if (diff == mix) {
                            spread += seed * spread;
                        } else {
                            acc ^= diff;
                        }
                    }
                    int mirrored = Integer.reverse(acc) ^ acc;
                    acc = acc ^ Integer.bitCount(seed) ^ mirrored;
                    state = spread - (acc ^ value);
                    // (state - acc) & 3 is 0..3, so each numbered case matches exactly one value.
                    switch (state - acc & 3) {
                        case 0:
                            acc -= mix * mix;
                            break;
                        case 1:
                            mix -= state * mix;
                            break;
                        case 2:
                            mix ^= (value | state) ^ state & 0x357 ^ acc + state;
                            break;
                        case 3:
                            mix = Integer.rotateRight(mix, seed & 0x1f);
                            break;
                        default:
                            state += value + acc ^ (mix + value) * 891;
                            break;
                    }
                }
            }
        }
        // The high 32 bits hold the derived int and the low 32 hold acc, masked so a negative acc
        // does not sign-extend into the high half.
        return (long) (Integer.rotateLeft(acc, 8) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reads the first 32 elements from last to first and groups value ^ mix, not the raw value,
     * under bucket numbers 0 to 5. The TreeMap returns buckets in ascending number, and only
     * buckets that received an element appear. Each list keeps the order in which its elements
     * were processed.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] xs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 597047544;
        int mix = bits ^ 0x239638f8;
        int count;
        if (xs == null) {
            count = 0;
        } else {
            count = Math.min(xs.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = xs[count - 1 - index];
            acc += (mix ^ (acc + seed) * 467) * seed ^ acc * state;
            mix = (state ^ seed) - ((state | acc) ^ state & 0x207);
            for (int next = 3; next >= 0; next--) {
                if (mix << (mix & 0x1f) < state) {
                    acc += acc << (acc & 0x1f) ^ seed + mix;
                } else {
                    acc ^= Integer.highestOneBit(next) ^ acc;
                }
            }
            // Clearing the sign bit keeps % 6 non-negative; for example, a derived -7 becomes
            // 2147483641, which gives bucket 1.
            int bucket = ((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x7fffffff) % 6;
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
     * A pure function of x and seed, built from a fixed chain of XORs, shifts and four subtracting
     * rounds; every int is valid input.
     */
    public int scrambleInt(int x) {
        int mixed = seed ^ x;
        int reversed = Integer.reverse(mixed);
        int acc = 597048224;
        int mix = reversed ^ 0x23963ba0;
        int step = mixed + (mix - mix);
        int spread = step ^ (seed ^ mix ^ step * seed);
        int folded = mix - (Integer.bitCount(spread) ^ mix ^ spread - 597048224);
        int total = folded + (x + 597048224 + ((folded | 0x23963ba0) ^ folded & 0x2c1));
        for (int k = 0; k < 4; k++) {
            // The left shift distance is acc & 0x1f taken from the acc of the previous round, so
            // the distance can differ from round to round.
            acc -= (total << (acc & 0x1f)) + Integer.rotateLeft(spread, seed & 0x1f);
        }
        return Integer.rotateLeft(acc, 12) + total ^ spread;
    }

    /**
     * Shaped like longGcdMix: the operands are |x| + (kept & 0xff) + 1 and |y| + (diff & 0xff) +
     * 1, the gcd comes from Euclid's algorithm, and the result is the gcd XORed with a mixed int
     * sign-extended to long.
     */
    public long gcdPairMix(int x, int y) {
        int mixed = x ^ y ^ seed;
        int acc = 0x23963829 ^ Integer.bitCount(mixed);
        int rounds = 2;
        int diff;
        do {
            // Runs twice. diff is taken before mixed changes on each pass, so after the loop it
            // reflects mixed as it stood at the start of the second pass.
            diff = acc - mixed;
            mixed += (Integer.highestOneBit(acc) ^ mixed) + (mixed + acc);
        } while (--rounds > 0);
        for (int k = 0; k < 3; k++) {
            acc ^= mixed - acc;
        }
        int kept = mixed - (mixed - diff);
        int folded = ((acc ^ ((diff | acc) ^ diff & 0x3cc)) + kept) * 101 ^ kept - kept;
        // (kept & 0xff) + 1 adds between 1 and 256, so k1 and k2 are at least 1 before the loop
        // starts.
        long k1 = Math.abs((long) x) + (kept & 0xff) + 1L;
        long k2 = Math.abs((long) y) + (diff & 0xff) + 1L;
        // Euclid's algorithm
        while (k2 != 0L) {
            long t = k1 % k2;
            k1 = k2;
            k2 = t;
        }
        return k1 ^ (kept ^ Integer.rotateLeft(diff, 12) ^ folded);
    }

    /**
     * Another gcd mix: both operands are raised by a derived byte plus one, widened to long before
     * Math.abs, reduced by Euclid's algorithm, and the gcd is XORed with an int built from folded,
     * spread and rotated.
     */
    public long gcdPairMixAlt(int x, int y) {
        int mixed = x ^ y ^ seed;
        int reversed = Integer.reverseBytes(mixed) ^ 0x239638a9;
        int rounds = 4;
        do {
            // Four passes with rounds going 4, 3, 2, 1. reversed and seed stay fixed, so only
            // mixed and the round number change between passes.
            mixed = mixed - ((reversed << (reversed & 0x1f)) - (reversed - seed)) ^ (reversed ^ rounds) - (reversed >> (rounds & 0x1f));
        } while (--rounds > 0);
        int folded = mixed ^ reversed + mixed;
        int spread = 597047465 + (folded + 597047465 - (folded + x) * 43);
        int rotated = Integer.rotateLeft(spread, x & 0x1f) - (reversed >>> (seed & 0x1f));
        long m = Math.abs((long) x) + (folded & 0xff) + 1L;
        long q = Math.abs((long) y) + (spread & 0xff) + 1L;
        // Euclid's algorithm
        while (q != 0L) {
            long t = m % q;
            m = q;
            q = t;
        }
        return m ^ (folded ^ Integer.rotateLeft(spread, 31) - rotated);
    }

    /**
     * Turns up to 32 input bytes into as many output bytes, salted through mixed. Null input gives
     * an empty array, and each byte's result depends on the values carried from earlier bytes.
     */
    public byte[] scrambleBytesThird(byte[] in, int salt) {
        int mixed = salt ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 597047426;
        int mix = reversed ^ 0x23963882;
        int count;
        if (in == null) {
            count = 0;
        } else {
            count = Math.min(in.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte b = in[index];
            int step = mixed + mixed - (acc ^ mix);
            int p = mixed + ((step ^ step) - (step - seed));
            // The comparison uses the sign-extended byte, so b = (byte) 0x80 is tested as -128.
            if (p - mix != b) {
                acc = Integer.rotateRight(step, p & 0x1f) - (mix + mix) - (Integer.highestOneBit(p) ^ mix);
            } else {
                acc = mix >> (mix & 0x1f);
            }
            // (b ^ acc) & 3 is 0..3; values 2 and 3 share the last branch.
            int branch = (b ^ acc) & 3;
            if (branch == 0) {
                p = p + acc + (acc - acc);
            } else if (branch == 1) {
                p ^= mix * acc + (seed + mix) * 677;
            } else {
                mix ^= mix - mix + ((p | mix) ^ p & 0x1a3);
            }
            mixed = p + acc + (Integer.highestOneBit(mix) ^ acc);
            out[index] = (byte) (Integer.rotateLeft(acc, 26) ^ mixed ^ mix);
        }
        return out;
    }

    /**
     * Walks up to 16 by 16 cells left to right, row by row, skipping null rows, and packs the
     * derived int and acc into one long as the other matrix hashes do.
     */
    public long hashMatrixAlt(int[][] mat) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 597047385;
        int mix = bits ^ 0x23963859;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = mat[r][c];
                    for (int k = 0; k < 2; k++) {
                        mix = state << (seed & 0x1f);
                    }
                    int shift = mix & 0x1f;
                    int step = acc - (mix >>> shift);
                    // << binds tighter than ^, so this is state ^ (step << (value & 0x1f)).
                    int spread = state ^ step << (value & 0x1f);
                    acc = (step >>> shift) - (Integer.reverseBytes(seed) ^ mix);
                    int branch = ((mix | acc) ^ mix & 0x36b) & 3;
                    if (branch == 0) {
                        mix -= (spread ^ spread) + (Integer.bitCount(value) ^ acc);
                    } else if (branch == 1) {
                        mix = (seed | spread) ^ spread & 0xf4 ^ acc + seed;
                    } else {
                        mix -= (acc + mix) * 521 + (spread + spread) * 661;
                    }
                    state = spread + ((Integer.reverseBytes(mix) ^ spread) - (spread + mix) * 567);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 4) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reads the first 32 elements in order and groups value ^ acc under buckets 0, 1 or 2. Unlike
     * bucketByHash, it uses a LinkedHashMap, so buckets are listed in the order each was first
     * used.
     */
    public Map<Integer, List<Integer>> bucketByHashAlt(int[] xs) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x239637fc;
        int count = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = xs[index];
            for (int k = 0; k < 3; k++) {
                int step = state ^ (Integer.rotateRight(597047292, value & 0x1f) ^ (Integer.bitCount(state) ^ acc));
                state = step + (597047292 * acc - (acc ^ step));
            }
            int folded = acc - (acc * 597047292 ^ 0xcd1145e8);
            if (597047292 * seed >= folded) {
                acc = folded + (597047292 - value + seed);
            } else {
                acc = state >> (folded & 0x1f) ^ 597047292 + seed;
            }
            state = ((acc | value) ^ acc & 0x20e) - seed;
            // Sign-cleared and taken modulo 3; for example, a derived -1 becomes 2147483647, which
            // gives bucket 1.
            int bucket = ((Integer.rotateLeft(597047292, 29) - acc ^ state) & 0x7fffffff) % 3;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return buckets;
    }

    /**
     * Like prefixLongHashes, but the running total adds each packed value instead of XORing it,
     * wrapping modulo 2^64. One element's packed value is therefore out[i] - out[i - 1].
     */
    public long[] prefixLongHashesAlt(int[] xs) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 597047476;
        int mix = reversed ^ 0x239638b4;
        int count;
        if (xs == null) {
            count = 0;
        } else {
            count = Math.min(xs.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (int index = 0; index < count; index++) {
            int value = xs[index];
            int step = mix ^ acc * mix;
            switch (((acc | value) ^ acc & 0x223) & 3) {
                case 0:
                    acc += acc - acc - (state ^ Integer.reverse(step));
                    break;
                case 1:
                    step -= acc ^ acc;
                    break;
                case 2:
                    acc = Integer.rotateRight(step, value & 0x1f) + (Integer.reverse(seed) ^ acc) ^ acc;
                    break;
                default:
                    step -= value;
                    break;
            }
            state = acc ^ acc;
            // step + step == step holds only when step is 0, because 2s = s modulo 2^32 has s = 0
            // as its sole solution.
            if (step + step == step) {
                int sum = step + state;
                mix = sum ^ (Integer.rotateRight(acc, value & 0x1f) ^ (sum ^ state));
            } else {
                mix = step + ((step + state) * 457 ^ state << (state & 0x1f));
            }
            running += (long) (Integer.rotateLeft(acc, 29) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = running;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order into tokens, closing the current token after a
     * character when bit 1 of the derived value is clear. Null or empty input gives an empty list,
     * and the tokens concatenate back to those characters.
     */
    public List<String> tokenizeCharsAlt(String str) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 597047794;
        int mix = bits ^ 0x239639f2;
        if (str == null) {
            str = "";
        }
        int limit = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = str.charAt(index);
            int step = (acc ^ Integer.rotateRight(mix, state & 0x1f)) + ((Integer.bitCount(ch) ^ state) + (mix + mix) * 169);
            acc = step + ((step >>> (mix & 0x1f)) + (mix - step));
            int rounds = 3;
            do {
                // state * rounds can wrap; the test is a signed compare with 19 for rounds 3, 2
                // and then 1.
                if (state * rounds <= 19) {
                    mix = (mix | state) ^ state & 0x17a;
                } else {
                    state ^= mix * state + (mix + mix) * 855;
                }
            } while (--rounds > 0);
            state ^= acc + state - (mix + state);
            if (acc >> (acc & 0x1f) <= acc) {
                int shifted = state + ((mix << (seed & 0x1f)) + (state ^ state));
                state = shifted - Integer.rotateRight(acc, shifted & 0x1f);
            } else {
                acc += seed * mix ^ (mix ^ mix);
            }
            mix -= Integer.bitCount(seed) ^ mix ^ ((mix | mix) ^ mix & 0x13a);
            builder.append(ch);
            // & 2 tests bit 1 alone: a derived 5 (binary 101) closes the token and 6 (110) does
            // not.
            if (((Integer.rotateLeft(acc, 8) - mix ^ state) & 2) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens;
    }

    /**
     * Reads the first 32 elements from last to first and groups value ^ mix under buckets 0 to 9.
     * The LinkedHashMap keeps buckets in the order each was first used, and each list keeps
     * processing order.
     */
    public Map<Integer, List<Integer>> bucketByHashThird(int[] xs) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 597047791;
        int mix = reversed ^ 0x239639ef;
        int count;
        if (xs == null) {
            count = 0;
        } else {
            count = Math.min(xs.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = xs[count - 1 - index];
            int step = state ^ ((state | acc) ^ state & 0x15b) + Integer.rotateRight(acc, value & 0x1f);
            for (int k = 0; k < 4; k++) {
                acc = acc - (Integer.rotateLeft(step, seed & 0x1f) ^ acc * mix) ^ (step + step) * 311;
            }
            state = step - (acc + mix - (step - seed));
            int folded = acc - mix ^ state + mix;
            mix = folded - (acc + folded) * 737;
            if (((acc | acc) ^ acc & 0x3bb) > state) {
                acc = acc - seed ^ acc;
                state = mix * acc ^ (mix ^ seed);
            } else {
                mix += Integer.lowestOneBit(value) ^ acc;
            }
            // Sign-cleared and taken modulo 10; for example, a derived -1 becomes 2147483647,
            // which gives bucket 7.
            int bucket = ((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x7fffffff) % 10;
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
     * Folds up to 16 rows into one packed long, reading each non-null row from its last kept
     * column back to the first. Null rows leave the state unchanged.
     */
    public long hashMatrixThird(int[][] mat) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 597048132;
        int mix = bits ^ 0x23963b44;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                // each row is read from its last column backwards
                for (int c = 0; c < cols; c++) {
                    int[] steps = new int[3];
                    // cols - 1 - c is at most 15 even when the row is longer, so a longer row is
                    // read from index 15 down to 0.
                    int value = mat[r][cols - 1 - c];
                    int step = mix ^ ((mix | acc) ^ mix & 0x192) - mix * mix;
                    steps[0] = (step + state) * 925;
                    steps[1] = (acc | value) ^ acc & 0x3e0;
                    steps[2] = state + value;
                    for (int k = 0; k < 3; k++) {
                        acc = (steps[k] | state) ^ state & 0x2e5;
                    }
                    int next = state - (Integer.rotateRight(step, value & 0x1f) + step * acc);
                    mix = step + (Integer.reverseBytes(seed) ^ acc ^ step * step);
                    state = next - (acc ^ acc);
                    for (int k = 0; k < 2; k++) {
                        int product = (state + acc) * 865;
                        state = product ^ ((acc | acc) ^ acc & 0x3c2 ^ (product ^ k));
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 17) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters, in order, over 14 bins, adding 1 to 4 per character. Null
     * or empty input gives all zeros.
     */
    public int[] histogram14(String str) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 597048063;
        int mix = reversed ^ 0x23963aff;
        if (str == null) {
            str = "";
        }
        int limit = Math.min(str.length(), 64);
        int[] bins = new int[14];
        for (int index = 0; index < limit; index++) {
            char ch = str.charAt(index);
            state -= (Integer.highestOneBit(seed) ^ mix) + ((mix | acc) ^ acc & 0x34f);
            int step = Integer.bitCount(ch) ^ acc ^ (acc + acc) * 263;
            acc -= acc - acc ^ ((state | state) ^ state & 0x23b);
            if (step - seed == acc) {
                acc = acc + (Integer.rotateRight(step, acc & 0x1f) - acc * acc) - step * state;
            } else {
                step -= state * acc;
            }
            mix = step ^ ch + step;
            // For example, a derived 29 goes to bin 29 % 14 = 1, and mix = 7 makes (7 & 3) + 1 add
            // 4 there.
            bins[((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Creates a new MixingHasher on every call and feeds its mixIntSingle(x0) result, rather than
     * x0 itself, into this class's mixing. x0 reaches the output only through that helper value.
     */
    public int mixWithHelper(int x0) {
        int helped = new MixingHasher().mixIntSingle(x0);
        int mixed = seed ^ helped;
        int reversed = Integer.reverse(mixed);
        int acc = 597048247;
        int mix = reversed ^ 0x23963bb7;
        int step = mixed ^ (Integer.rotateLeft(597048247, mixed & 0x1f) ^ seed + mix);
        int spread = step ^ step * mix;
        for (int k = 0; k < 1; k++) {
            acc -= mix;
            mix -= Integer.rotateLeft(spread, acc & 0x1f) ^ ((seed | acc) ^ acc & 0x1da);
        }
        int total = mix + ((helped ^ mix) + ((seed | acc) ^ acc & 0x12a));
        return Integer.rotateLeft(acc, 9) ^ spread ^ total;
    }

    /**
     * Spreads the first 64 characters, in order, over 10 bins, adding 1 to 4 per character. Null
     * or empty input gives all zeros.
     */
    public int[] histogram10(String str) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 597047341;
        int mix = reversed ^ 0x2396382d;
        if (str == null) {
            str = "";
        }
        int limit = Math.min(str.length(), 64);
        int[] bins = new int[10];
        for (int index = 0; index < limit; index++) {
            char ch = str.charAt(index);
            for (int k = 0; k < 1; k++) {
                if (((acc | seed) ^ acc & 0x180) >= mix) {
                    state ^= (seed | acc) ^ acc & 0xc2;
                } else {
                    acc += state ^ acc;
                }
            }
            state -= state ^ seed;
            mix -= mix * mix + (acc + (Integer.reverse(seed) ^ mix ^ state - state)) * ch;
            acc = Integer.rotateRight(state, seed & 0x1f);
            // The sign bit is cleared before % 10; for example, a derived 23 goes to bin 3.
            bins[((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Produces one derived value per position for the first 32 elements, then sorts them with the
     * same selection sort as sortInts. Null gives an empty array.
     */
    public int[] sortIntsAlt(int[] xs, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 597047787;
        int mix = reversed ^ 0x239639eb;
        int count;
        if (xs == null) {
            count = 0;
        } else {
            count = Math.min(xs.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = xs[index];
            int rotated = Integer.rotateLeft(mix, acc & 0x1f);
            int step = mix ^ (rotated ^ seed);
            acc = rotated - (rotated - seed + (step + rotated) * 643);
            mix = step - (acc - seed ^ Integer.rotateLeft(state, acc & 0x1f));
            for (int k = 0; k < 3; k++) {
                acc -= mix - state;
                state -= state * acc;
            }
            out[index] = Integer.rotateLeft(acc, 5) ^ state ^ mix;
        }
        // selection sort: largest first when descending, smallest first otherwise
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int j = start + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order into tokens, closing the current token when both low
     * bits of the derived value are clear. For example, 4 closes the token and 6 does not. Null or
     * empty input gives an empty list.
     */
    public List<String> tokenizeCharsThird(String str) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 597047299;
        int mix = reversed ^ 0x23963803;
        if (str == null) {
            str = "";
        }
        int limit = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = str.charAt(index);
            for (int k = 0; k < 4; k++) {
                mix += (mix | state) ^ mix & 0x296;
                acc ^= acc ^ mix;
            }
            acc = (acc ^ mix >> (mix & 0x1f)) + (mix ^ ch);
            int rounds = 3;
            do {
                // Three passes with rounds 3, 2 and 1. Each pass multiplies by mix and wraps on
                // overflow, and rounds also shifts the subtracted term.
                acc = ((acc ^ state) - (seed ^ state)) * mix - (state + rounds);
            } while (--rounds > 0);
            state -= Integer.bitCount(state) ^ mix ^ ((seed | state) ^ state & 0x305);
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 25) - mix ^ state) & 3) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens;
    }
}
