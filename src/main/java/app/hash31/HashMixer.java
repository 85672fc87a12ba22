/*
 * Provides many independent, deterministic mixing routines. They turn ints, arrays, strings, int
 * grids and string maps into scrambled ints and longs, byte and int arrays, printable strings,
 * chunk lists, slot tallies, bucket maps and tagged-count maps. Each method builds local state
 * (usually named mixed, state and acc) from the public seed field and fixed constants. The array
 * and string methods carry that state from one element to the next, so later outputs depend on
 * earlier ones. Methods share nothing but seed, which none of them writes, so they can be called
 * in any order. Null arrays, strings and maps count as empty, inputs are capped (32 array
 * elements, 64 characters, 16 by 16 grid cells, 64 generated longs), and int arithmetic wraps
 * silently on overflow.
 */
package app.hash31;

import app.hash76.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over ints, arrays, strings and maps, keyed by {@link #seed}.
 */
public final class HashMixer {

    /**
     * Key for every method: each method reads it, often several times per call, and none writes
     * it. Changing it between calls changes every result. To get repeatable output it must stay
     * fixed while a call is running.
     */
    public int seed;
    public final long salt;

    /**
     * Every new instance starts from the same seed. Two fresh instances therefore return equal
     * results for equal inputs from each method built only on that seed; mixInt also depends on
     * HashMixer5.
     */
    public HashMixer() {
        this.seed = 656482;
        this.salt = 281241428L;
    }

    // ── int[] → int[] (sorted) ────────────────────────────────────────────

    public int[] sortInts(int[] arr, boolean descending) {
        // Each element goes through reverseBytes into the running mixed/state/acc chain, which
        // carries on to the next element. So out[i] depends on arr[0..i] and seed, not on arr[i]
        // alone; only after that are the outputs sorted.
        int mixed = seed;
        int reversed = Integer.reverse(mixed);
        int state = 281242001;
        int acc = reversed ^ 0x10c36991;
        // A null array becomes empty and at most the first 32 elements are read, so a 40-element
        // input yields a 32-element result. The input array itself is never written.
        if (arr == null) arr = new int[0];
        int len = Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // The shift count is acc & 0x1f, always in 0..31, which is the same masking pattern
            // used for every variable rotation and shift in this class.
            state -= seed * state - Integer.rotateLeft(state, acc & 0x1f);
            int sum = mixed + (Integer.reverseBytes(v) ^ state ^ (Integer.lowestOneBit(seed) ^ state));
            int shift = state & 0x1f;
            mixed = sum + (Integer.rotateLeft(state, shift) - (state << shift));
            // Addition binds tighter than XOR, so this is acc ^ (mixed + state).
            int next = acc ^ mixed + state;
            int rot = mixed & 0x1f;
            // Parsed as (mixed >> rot) & 3, giving 0..3; modes 2 and 3 both fall to the default
            // arm, which changes next instead of state.
            int mode = mixed >> rot & 3;
            switch (mode) {
                case 0: state = mixed - seed ^ (Integer.reverseBytes(mixed) ^ mixed); break;
                case 1: state += Integer.rotateLeft(next, seed & 0x1f); break;
                default: next = mixed >>> (seed & 0x1f) ^ Integer.rotateRight(mixed, rot); break;
            }
            acc = next ^ (state + state) * 429;
            // Evaluated as (rotateLeft(state, 8) + acc) ^ mixed, because + binds tighter than ^.
            out[i] = Integer.rotateLeft(state, 8) + acc ^ mixed;
        }

        // Insertion sort; descending when the flag is set
        for (int i = 1; i < len; i++) {
            // Insertion sort over at most 32 values, done in place on out. For example, ascending
            // [3, 1, 2] first becomes [1, 3, 2], then [1, 2, 3].
            int key = out[i];
            int j = i - 1;
            // Strict comparisons stop the shift at equal values, so equal entries keep their
            // relative order in both directions.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    // ── String → String[] (chunk split) ───────────────────────────────────

    public String[] splitIntoChunks(String s) {
        // Walks the first 64 characters from last to first and appends each to a buffer. A chunk
        // is closed whenever bits 1 and 2 of a mixed value are both clear. Chunks therefore hold
        // characters in reverse order, and joining them gives the reversed, capped input.
        int bits = Integer.bitCount(seed);
        int state = 281241628;
        int acc = bits ^ 0x10c3681c;
        if (s == null) s = "";
        // charAt(len - 1 - i) reads indexes len-1 down to 0; for a 100-character string it visits
        // s[63] through s[0], and the tail beyond 64 is ignored.
        int len = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int shift = c & 0x1f;
            int mix = state * state + Integer.rotateLeft(state, shift);
            state += acc - seed ^ (mix + mix) * 997;
            int fold = mix ^ mix - seed + (acc >> shift);

            int rounds = 2;
            // The do-while always runs both passes, and each pass picks its arm by a signed
            // comparison of the shifted state against state.
            do {
                int rot = acc & 0x1f;
                if (state << rot >= state) {
                    state -= Integer.rotateRight(acc, rot);
                } else {
                    state = (fold + acc) * 543 - (state + acc) * 869;
                }
            } while (--rounds > 0);

            sb.append(c);
            // The mask 6 keeps bits 1 and 2 only; a chunk ends right after the current character
            // when both are zero.
            if (((Integer.rotateLeft(state, 13) + acc ^ fold) & 6) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The leftover buffer becomes the last chunk, so no chunk is empty and an empty or null
        // input returns a zero-length array.
        if (sb.length() > 0) result.add(sb.toString());
        return result.toArray(new String[result.size()]);
    }

    // ── double[] → double[] ───────────────────────────────────────────────

    public double[] scaleDoubles(double[] arr) {
        // Scales each double by a positive factor drawn from the running state, so every output
        // keeps its input's sign. Zero stays zero, NaN stays NaN and an infinity stays infinite.
        int mixed = seed;
        int reversed = Integer.reverse(mixed);
        int state = 281242350;
        int acc = reversed ^ 0x10c36aee;
        if (arr == null) arr = new double[0];
        int len = Math.min(arr.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE pattern survive the int cast. For example, 1.0 and
            // 2.0 both give bits = 0, because their differing sign and exponent bits sit in the
            // high half.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            // Two low bits of state ^ acc pick one of four distinct updates. Cases 0 to 2 each
            // touch a different variable, and the default moves state.
            int mode = (state ^ acc) & 3;
            switch (mode) {
                case 0: mixed ^= Integer.rotateRight(state, bits & 0x1f); break;
                case 1: mixed = acc - seed; break;
                case 2: acc = state >>> (bits & 0x1f); break;
                default: state -= mixed - acc - ((state | mixed) ^ state & 0x2f6); break;
            }
            state ^= (seed + state) * 529;
            int mix = mixed - (Integer.rotateLeft(mixed, bits & 0x1f) ^ state * bits);
            mixed = mix ^ bits + state - ((mix | seed) ^ mix & 0x66);
            acc -= acc + seed ^ (mixed + mixed) * 991;
            if (Integer.rotateLeft(acc, seed & 0x1f) != 0) {
                acc = state >>> (acc & 0x1f) ^ acc - seed;
            } else {
                mixed -= state + seed - (seed ^ mixed);
            }
            // The numerator is (masked & 0x7f) + 1, in 1..128, and the denominator is |acc| + 1,
            // at least 1. With masked 3 and acc -1 the factor is 4 / 2 = 2. Casting acc to double
            // before Math.abs keeps Integer.MIN_VALUE positive.
            out[i] = arr[i] * (((Integer.rotateLeft(state, 7) + acc ^ mixed) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    // ── String[] → Map<String,Integer> (tagged count) ─────────────────────

    public Map<String, Integer> countStrings(String[] words) {
        // Builds a count map whose keys are trimmed words plus a short hex tag taken from a
        // running state that mixes in each word's hashCode. Equal words can land under different
        // keys when their tags differ, so counts can be spread across several keys. The map keeps
        // the order in which each key first appeared.
        int mixed = seed;
        int bits = Integer.bitCount(mixed);
        int state = 281241719;
        int acc = bits ^ 0x10c36877;
        if (words == null) words = new String[0];
        int len = Math.min(words.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String w = words[i];
            // A null word hashes as 0 here and is read as the empty string later.
            int h = w == null ? 0 : w.hashCode();
            int step = state + (mixed - acc + ((state | h) ^ state & 0x242));
            int mix = step ^ (acc + mixed) * 693 - Integer.rotateLeft(mixed, step & 0x1f);
            int fold = mix - (mixed - mix + (mix + acc) * 899);
            // Signed comparison of acc ^ h against acc; the branch taken decides whether mixed is
            // updated for the next word.
            if ((acc ^ h) >= acc) {
                state = fold - (mixed << (h & 0x1f) ^ Integer.rotateRight(mixed, fold & 0x1f));
                mixed -= (state + mixed) * 533;
            } else {
                state = mixed - fold - (fold & 0x22a ^ (fold | mixed));
            }

            String input = words[i];
            if (input == null) input = "";
            input = input.trim();
            // The tag is a value in 0..31 written with toHexString, so it is one or two lowercase
            // digits, "0" through "1f". For example, "cat" with tag 26 becomes "cat1a".
            String key = input + Integer.toHexString((Integer.rotateLeft(state, 7) ^ mixed ^ acc) & 0x1f);
            Integer prev = result.get(key);
            // A repeated key has its count raised by one, while a new key starts at 1. Re-putting
            // an existing key does not move it in the LinkedHashMap order.
            result.put(key, (prev != null) ? prev + 1 : 1);
        }
        return result;
    }

    // ── int → int ─────────────────────────────────────────────────────────

    public int mixInt(int x) {
        // A new HashMixer5 is made on each call and its scrambleValue result is XORed with seed;
        // everything after this point works from k alone.
        int k = new HashMixer5().scrambleValue(x) ^ seed;
        int p = (Integer.reverseBytes(k) ^ 0x10c36a06) + Integer.rotateLeft(k, 6);
        int round = 2;
        // Two passes, with round 2 and then round 1. The test value equals 281242118 XOR round,
        // because the hex and decimal literals are the same number. So pass one (0x...04 < limit)
        // subtracts k * 2 from p, and pass two (0x...07 >= limit) rebuilds k from seed, p and a
        // shift of the constant.
        do {
            if ((0x10c36a06 ^ round) >= 281242118) {
                k = (seed ^ p) + (281242118 >> (k & 0x1f));
            } else {
                p -= k * round;
            }
        } while (--round > 0);
        int folded = k ^ (Integer.highestOneBit(seed) ^ k);
        int acc = 0x10c36a06 ^ (p + p) * 207;
        // Three rounds fold folded and seed into acc, and each round uses the acc left by the last
        // one.
        for (int i = 0; i < 3; i++) {
            acc += (folded + acc) * 479 + (seed ^ acc);
        }
        int tail = p ^ seed * folded;
        // Evaluated as folded ^ (rotateLeft(acc, 26) - tail), because - binds tighter than ^.
        return folded ^ Integer.rotateLeft(acc, 26) - tail;
    }

    // ── long[] → long ─────────────────────────────────────────────────────

    public long mixLongs(long[] arr) {
        // Folds each long to an int by XORing its halves and walks the array from its last element
        // to its first, updating state and acc. It then packs the result: one mixed int goes in
        // the high 32 bits and the final state in the low 32 bits.
        int mixed = seed;
        int bits = Integer.bitCount(mixed);
        int state = 281241632;
        int acc = bits ^ 0x10c36820;
        if (arr == null) arr = new long[0];
        int len = Math.min(arr.length, 32);

        for (int i = 0; i < len; i++) {
            long v = arr[len - 1 - i];
            // Example: v = 0x0000000100000002L gives v >>> 32 = 1, v ^ 1 = 0x...0100000003, and
            // the int cast keeps 3.
            int h = (int) (v ^ v >>> 32);
            // The two low bits of state ^ h pick the update. Modes 0 and 1 change mixed, mode 2
            // changes acc, and the default changes state.
            int mode = (state ^ h) & 3;
            switch (mode) {
                case 0: mixed += ((mixed | mixed) ^ mixed & 0x35a) - (acc << (h & 0x1f)); break;
                case 1: mixed ^= state ^ acc; break;
                case 2: acc ^= ((state | state) ^ state & 0x247) + (seed ^ mixed); break;
                default:
                    state += mode != 3 ? Integer.rotateLeft(acc, state & 0x1f) + Integer.rotateLeft(acc, acc & 0x1f)
                            : state * state - ((acc | state) ^ acc & 0x1eb);
                    break;
            }
            state -= (acc + state) * 231;
            int doubled = mixed + mixed;
            // acc is rebuilt from mixed and the just-updated state, so these two lines must stay
            // in this order for results to match.
            acc = (doubled ^ (doubled ^ state) - (doubled - mixed)) * mixed ^ ((mixed | mixed) ^ mixed & 0x106);
        }
        // Shift binds tighter than ^, and & binds tighter than ^. The high int is sign-extended,
        // shifted left 32 (dropping the extended bits), then XORed with state masked to 32
        // unsigned bits. So the high half holds the mixed int and the low half holds state
        // exactly.
        return (long) (Integer.rotateLeft(state, 1) + acc ^ mixed) << 32 ^ state & 0xffffffffL;
    }

    // ── byte[] → byte[] ───────────────────────────────────────────────────

    public byte[] mixBytes(byte[] arr, int param) {
        // Key is param ^ seed, so the same bytes give different output for each param. Output
        // length is min(arr.length, 32) and a null array gives an empty result.
        int key = param ^ seed;
        int bits = Integer.bitCount(key);
        int state = 281241947;
        int acc = bits ^ 0x10c3695b;
        if (arr == null) arr = new byte[0];
        int len = Math.min(arr.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = arr[i];
            // b is a signed byte, so values 0x80..0xFF enter as -128..-1 when widened in state +
            // b.
            int mix = state ^ (state + b) * 741 - (key - state);
            acc -= (key | seed) ^ key & 0x3d9 ^ (acc ^ key);
            state = mix ^ mix + seed;

            // Neither key nor seed changes inside the loop, so this mode is the same for every
            // byte of a call. Modes 2 and 3 share the default arm.
            int mode = key >> (seed & 0x1f) & 3;
            switch (mode) {
                case 0: acc ^= Integer.lowestOneBit(b) ^ acc; break;
                case 1: acc -= seed + state ^ ((key | seed) ^ key & 0x1e1); break;
                default: state = key * b - ((key | key) ^ key & 0x7a); break;
            }

            // Three rounds, each moving state and then acc, and each round uses the other's newest
            // value.
            for (int round = 0; round < 3; round++) {
                state ^= (state + b) * 217 - (acc ^ seed);
                acc ^= Integer.rotateLeft(acc, key & 0x1f) ^ (seed + state) * 235;
            }

            // The cast keeps only the low 8 bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(state, 19) ^ key ^ acc);
        }
        return out;
    }

    // ── String → int[] (tally into slots) ─────────────────────────────────

    public int[] tallyCharsInto13Slots(String s) {
        // Spreads up to 64 characters, read forward, across 13 slots. Each character adds a weight
        // of 1 to 4 to the slot picked from the running state. The slots sum to the total weight,
        // so a 10-character string totals between 10 and 40.
        int mixed = seed;
        int swapped = Integer.reverseBytes(mixed);
        int state = 281241724;
        int acc = swapped ^ 0x10c3687c;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] result = new int[13];

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int step;
            // Parsed as (acc | mixed) ^ (acc & 0x273). When it equals 22, state is left alone and
            // step comes from state's bits below its top one.
            if (((acc | mixed) ^ acc & 0x273) != 22) {
                state ^= (mixed + c) * 935;
                step = c + state - mixed * acc;
            } else {
                step = Integer.highestOneBit(state) ^ state;
            }
            int diff = mixed - step;
            int rot = diff ^ Integer.rotateRight(acc, diff & 0x1f);
            acc = (state << (acc & 0x1f)) + (acc ^ state);
            state -= rot & 0x180 ^ (seed | rot);
            mixed = state + state;
            // Masking with 0x7fffffff clears the sign bit so % 13 lands in 0..12; a negative left
            // operand would give a negative index and throw. The weight (acc & 3) + 1 ranges 1..4.
            result[((Integer.rotateLeft(state, 28) - acc ^ mixed) & 0x7fffffff) % 13] += (acc & 3) + 1;
        }
        return result;
    }

    // ── int[] → Map<Integer,List<Integer>> (sort into buckets) ────────────

    public Map<Integer, List<Integer>> groupIntsByBucket(int[] arr) {
        // Puts each of up to 32 values, XORed with the current acc, into one of five buckets, keys
        // 0 to 4, chosen from the running state. Map keys appear in the order each bucket was
        // first used, values keep input order within a bucket, and buckets that receive nothing
        // are absent.
        int mixed = seed;
        int bits = Integer.bitCount(mixed);
        int state = 281241579;
        int acc = bits ^ 0x10c367eb;
        if (arr == null) arr = new int[0];
        int len = Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int cleared = acc ^ acc;
            acc = cleared + (cleared * mixed + (cleared - seed));
            state ^= Integer.rotateRight(acc, v & 0x1f) - ((acc | acc) ^ acc & 0x3e0);
            // state is shifted unsigned but the comparison with v is signed, so a negative v
            // always takes the first arm.
            if (state >>> (mixed & 0x1f) >= v) {
                state -= Integer.rotateRight(acc, state & 0x1f);
                mixed -= (state ^ v) - state * mixed;
            } else {
                mixed ^= acc + state - (mixed - seed);
            }

            // The sign bit is cleared before % 5, giving a bucket number in 0..4.
            int bucket = ((Integer.rotateLeft(state, 18) + acc ^ mixed) & 0x7fffffff) % 5;
            List<Integer> bucketList = buckets.get(bucket);
            // A bucket's list is made on first use, so no bucket ever holds an empty list.
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            // The stored value is v ^ acc, not v itself.
            bucketList.add(v ^ acc);
        }
        return buckets;
    }

    // ── String → int[] (secondary tally) ──────────────────────────────────

    public int[] tallyCharsInto12Slots(String s) {
        // Reads up to 64 characters from last to first and adds a weight of 1 to 4 into one of 12
        // slots per character. Slot and weight come from state and acc, which both carry over to
        // the next character.
        int mixed = seed;
        int reversed = Integer.reverse(mixed);
        int state = 281241569;
        int acc = reversed ^ 0x10c367e1;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] result = new int[12];

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            acc += Integer.rotateRight(state, acc & 0x1f) ^ (acc ^ mixed);
            int step = state - ((acc ^ mixed) + (mixed ^ c));

            int round = 1;
            // The body runs once. round has already dropped to 0 by then, so the (mixed + round)
            // term uses 0.
            while (round-- > 0) {
                mixed = (mixed + c) * 485;
                acc = (acc + step) * 857 - (mixed + round) * 365;
            }

            state = (seed ^ (acc + seed) * 719) + (acc + acc);
            // Clearing the sign bit keeps the index in 0..11 before the weight (acc & 3) + 1 is
            // added.
            result[((Integer.rotateLeft(state, 22) - acc ^ mixed) & 0x7fffffff) % 12] += (acc & 3) + 1;
        }
        return result;
    }

    // ── String → String (printable ASCII) ─────────────────────────────────

    public String asciiScrambleA(String s) {
        // Maps each of up to 64 characters, read forward, to one character in 32..95 (space
        // through underscore). The output has as many characters as were read, and each one
        // depends on the input read before it.
        int mixed = seed;
        Integer.bitCount(mixed);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int state = 281242335;

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // diff is taken from state before state is updated on the next line, so moving this
            // line changes every later character.
            int diff = state - c;
            state -= (mixed + state) * 635;
            mixed = (state + state) * 657;
            int code;
            // Signed comparison between a rotation of mixed and mixed itself; the first arm also
            // reduces mixed before code is formed.
            if (Integer.rotateRight(mixed, seed & 0x1f) >= mixed) {
                mixed -= (state + diff) * 921 - (mixed >>> (seed & 0x1f));
                code = diff - ((mixed + mixed) * 7 ^ state << (mixed & 0x1f));
            } else {
                code = diff + (((mixed | mixed) ^ mixed & 0x1e) + (c + state) * 765);
            }

            // Masking with 0x3f gives 0..63, and adding 32 gives 32..95. For example, a masked
            // value of 33 becomes 65, the letter A.
            sb.append((char) (((Integer.rotateLeft(state, 8) - code ^ mixed) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // ── String → String (printable ASCII, reversed input) ─────────────────

    public String asciiScrambleB(String s) {
        // Reads up to 64 characters in reverse and emits one character in 32..95 for each. mixed
        // keeps the value of seed throughout, so acc and step carry all the state from one
        // character to the next.
        int mixed = seed;
        int acc = 0x10c367f5 ^ Integer.reverse(mixed);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int rot = Integer.rotateRight(mixed, acc & 0x1f);
            int step = rot + (((acc | mixed) ^ acc & 0x313) - (acc << (rot & 0x1f)));
            acc -= acc ^ acc ^ Integer.rotateRight(step, c & 0x1f);
            // (mixed ^ seed) is compared as a signed int with the character widened to int. The
            // first arm rebuilds step with the character; the other arm resets acc.
            if ((mixed ^ seed) <= c) {
                int sum = step + (seed ^ mixed);
                step = sum & 0x4a ^ (sum | sum) ^ c * mixed;
            } else {
                acc = seed + mixed + step * mixed;
            }

            // The rotation by 30, masking and +32 keep the output in 32..95, the same printable
            // range as the other ascii methods.
            sb.append((char) (((Integer.rotateLeft(step, 30) ^ mixed ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // ── int,int → long ────────────────────────────────────────────────────

    public long mixPairToLong(int a, int b) {
        // Mixes a, b and seed into acc, rot and tail. It then runs Euclid's algorithm on |a| and
        // |b|, each raised by a small offset from the mix, and XORs the resulting gcd with a final
        // mixed int.
        int mixed = a ^ b ^ seed;
        int step = Integer.reverseBytes(mixed) ^ 0x10c36a8f;
        int base = 0x10c36a8f ^ step - a;
        int rot = base + (mixed ^ base);
        int fold = step ^ (Integer.reverseBytes(a) ^ step);
        int acc = mixed - (mixed ^ rot);
        int round = 1;
        // The loop body runs exactly once, rotating rot by acc's low five bits before acc is
        // reduced.
        while (round-- > 0) {
            int shift = acc & 0x1f;
            rot = Integer.rotateRight(rot, shift);
            acc -= fold >>> shift ^ Integer.rotateLeft(rot, fold & 0x1f);
        }
        int tail = fold + ((rot + fold) * 851 - (Integer.lowestOneBit(rot) ^ fold));

        // Casting to long before Math.abs turns a = Integer.MIN_VALUE into 2147483648 rather than
        // a negative value. The +1 and the byte offset keep x and y at least 1, so the first x % y
        // never divides by zero.
        long x = Math.abs((long) a) + (acc & 0xff) + 1L;
        long y = Math.abs((long) b) + (rot & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        // The int term, acc ^ (rotateLeft(rot, 20) + tail), is sign-extended before the XOR with
        // the long gcd, so a negative term sets all 32 high bits.
        return x ^ (acc ^ Integer.rotateLeft(rot, 20) + tail);
    }

    // ── int[] → int[] ─────────────────────────────────────────────────────

    public int[] mixInts(int[] arr) {
        // Produces one int for each of the first 32 input slots from a running state keyed by
        // seed. That state carries from one slot to the next, so each output depends on its
        // position and all earlier steps.
        int mixed = seed;
        int reversed = Integer.reverse(mixed);
        int state = 281242155;
        int acc = reversed ^ 0x10c36a2b;
        if (arr == null) arr = new int[0];
        int len = Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            // Parsed as acc ^ (((state + mixed) * 7) ^ ((state | mixed) ^ (state & 0x39a))).
            acc ^= (state + mixed) * 7 ^ ((state | mixed) ^ state & 0x39a);
            int mode = mixed + mixed & 3;
            switch (mode) {
                case 0: state -= (state | state) ^ state & 0x229; break;
                case 1: mixed = acc - acc; break;
                default: acc -= acc ^ acc; break;
            }

            state ^= (state ^ state) - Integer.rotateLeft(acc, mixed & 0x1f);
            mixed ^= (seed + acc) * 757;

            // Evaluated as (rotateLeft(state, 24) - acc) ^ mixed.
            out[i] = Integer.rotateLeft(state, 24) - acc ^ mixed;
        }
        return out;
    }

    // ── int,int → long ────────────────────────────────────────────────────

    public long mixPairWithSalt(int a, int b) {
        // Mixes a ^ b ^ seed, then runs Euclid's algorithm on |a| + (acc & 0xff) + 1 and |b| +
        // 198. The gcd is XORed with a final int built from acc and tail.
        int rev = Integer.reverse(a ^ b ^ seed) ^ 0x10c369c5;
        int base = 281242053 - rev + (0 - (Integer.reverseBytes(seed) ^ 0x10c369c5));
        int acc = base ^ (0x10c369c5 ^ base);
        int step;
        // The product wraps on overflow, and the first arm runs for every wrapped result other
        // than 10.
        if (acc * rev != 10) {
            acc += rev - 281242053;
            step = (seed + acc) * 613;
        } else {
            step = rev + acc;
        }
        int tail = rev - step;

        long x = Math.abs((long) a) + (acc & 0xff) + 1L;
        // The fixed offset makes y at least 198, so the gcd loop always starts with a nonzero
        // divisor.
        long y = Math.abs((long) b) + 197 + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        // The term is acc ^ (rotateLeft(281242053, 16) + tail), sign-extended to long before the
        // XOR with the gcd.
        return x ^ (acc ^ Integer.rotateLeft(281242053, 16) + tail);
    }

    // ── int[][] → long ────────────────────────────────────────────────────

    public long mixMatrix(int[][] grid) {
        // Walks up to 16 rows, skipping null ones, and up to 16 cells per row, each row from its
        // last read cell back to its first. State carries across all cells, and the final state
        // goes into the low 32 bits of the result.
        int mixed = seed;
        int bits = Integer.bitCount(mixed);
        int state = 281241609;
        int acc = bits ^ 0x10c36809;
        if (grid == null) grid = new int[0][0];
        int len = Math.min(grid.length, 16);

        for (int i = 0; i < len; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int rowLen = Math.min(row.length, 16);
            for (int j = 0; j < rowLen; j++) {
                // Indexing with rowLen - 1 - j visits row[rowLen-1] down to row[0]. A 20-cell row
                // visits cells 15 down to 0 only.
                int v = grid[i][rowLen - 1 - j];
                int step = state * mixed - (mixed >>> (acc & 0x1f));
                Integer.highestOneBit(v);
                // Four rounds, each adding twice * 182 (twice * 183 - twice) to step.
                for (int round = 0; round < 4; round++) {
                    int twice = acc + acc;
                    step += twice * 183 - twice;
                }
                acc -= ((mixed | seed) ^ mixed & 0x24b) - (step + acc);
                state = step * step + ((acc | seed) ^ acc & 0x5c);
                // Signed comparison of a rotation of acc against 25; the first arm resets both
                // state and acc, and the second arm only lowers mixed.
                if (Integer.rotateRight(acc, seed & 0x1f) >= 25) {
                    state = (acc | acc) ^ acc & 0x2fd;
                    acc = acc - mixed ^ (mixed + mixed) * 57;
                } else {
                    mixed -= acc + state;
                }
            }
        }

        // Packs the rotated state minus acc, XORed with mixed, into the high half and state into
        // the low half, as in mixLongs.
        return (long) (Integer.rotateLeft(state, 22) - acc ^ mixed) << 32 ^ state & 0xffffffffL;
    }

    // ── long[] → long (alternate) ─────────────────────────────────────────

    public long mixLongsAlt(long[] arr) {
        // Walks up to 32 longs from last to first, folding each one's halves into h and updating
        // mixed and state. acc keeps its starting value through the loop. The packed result puts a
        // mixed int high and state low.
        int mixed = seed;
        int reversed = Integer.reverse(mixed);
        int state = 281241713;
        int acc = reversed ^ 0x10c36871;
        if (arr == null) arr = new long[0];
        int len = Math.min(arr.length, 32);

        for (int i = 0; i < len; i++) {
            long v = arr[len - 1 - i];
            // h is the low half XOR the high half of v, so 0x0000000100000002L gives 3.
            int h = (int) (v ^ v >>> 32);
            int fold = (acc | ((acc | h) ^ acc & 0xa6) - (state ^ Integer.reverse(seed))) ^ acc & 0x6b;
            int step = fold ^ (acc - h ^ fold * mixed);
            int add;
            // The wrapped product step * seed is compared as signed with mixed. The first arm sets
            // mixed to step squared before add is applied.
            if (step * seed >= mixed) {
                Integer.rotateRight(mixed, seed & 0x1f);
                mixed = step * step;
                add = seed + step;
            } else {
                add = Integer.rotateRight(step, mixed & 0x1f);
            }
            mixed += add;
            // state always ends as mixed minus step for the last element handled.
            state = mixed - step;
        }

        return (long) (Integer.rotateLeft(state, 1) ^ mixed ^ acc) << 32 ^ state & 0xffffffffL;
    }

    // ── String → String[] (split on hash bits) ────────────────────────────

    public String[] splitOnHashBits(String s) {
        // Reads up to 64 characters forward and appends each to a buffer. After a character, the
        // chunk closes when the two low bits of a mixed value are both zero. Chunks keep input
        // order, so joining them gives back the capped input.
        int mixed = seed;
        int swapped = Integer.reverseBytes(mixed);
        int state = 281241565;
        int acc = swapped ^ 0x10c367dd;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            state += (acc + state) * 151;
            // Two rounds multiply mixed by state each time, leaving mixed times state squared.
            for (int round = 0; round < 2; round++) {
                mixed *= state;
            }
            int rounds = 4;
            // Four passes; each either raises acc or sets mixed to state squared, depending on a
            // reverseBytes test of state.
            do {
                if ((Integer.reverseBytes(state) ^ mixed) == state) {
                    acc += (seed | mixed) ^ mixed & 0x319;
                } else {
                    mixed = state * state;
                }
            } while (--rounds > 0);
            int rot = Integer.rotateLeft(mixed, c & 0x1f);
            int step = acc - (rot ^ acc - seed);
            acc = step + ((step + mixed) * 585 + (step - seed)) ^ Integer.rotateRight(state, mixed & 0x1f);

            sb.append(c);
            // The & 3 keeps bits 0 and 1, and a chunk ends after this character when both are
            // clear. The leftover buffer becomes the final chunk.
            if (((Integer.rotateLeft(state, 4) ^ mixed ^ acc) & 3) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) result.add(sb.toString());
        return result.toArray(new String[result.size()]);
    }

    // ── String → int[] (slot tally, variant) ──────────────────────────────

    public int[] tallyCharsInto9Slots(String s) {
        // Reads up to 64 characters from last to first and adds a weight of 1 to 4 into one of
        // nine slots. The weight comes from sum & 3 and the slot from state, sum and mixed.
        int mixed = seed;
        Integer.bitCount(mixed);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] result = new int[9];
        int state = 281242203;

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // The two terms are equal, so shifted is twice state << (seed & 0x1f), wrapping on
            // overflow.
            int shifted = (state << (seed & 0x1f)) + (state << (seed & 0x1f));
            // Parsed as (shifted - seed) & 3. Each of the four values has its own arm, and only
            // the default arm changes state.
            int mode = shifted - seed & 3;
            switch (mode) {
                case 0: shifted = mixed & 0x161 ^ (seed | mixed); break;
                case 1: mixed -= (mixed + shifted) * 753; break;
                case 2: mixed ^= (state << (shifted & 0x1f)) - ((mixed | mixed) ^ mixed & 0x275); break;
                default: state = ((state | c) ^ state & 0x121) + (mixed - state); break;
            }
            int step = shifted ^ c ^ shifted;
            mixed = state - mixed - (mixed >> (step & 0x1f));
            int sum = step + (c ^ mixed);
            // Clearing the sign bit keeps the index in 0..8.
            result[((Integer.rotateLeft(state, 25) + sum ^ mixed) & 0x7fffffff) % 9] += (sum & 3) + 1;
        }
        return result;
    }

    // ── String+int → int ──────────────────────────────────────────────────

    public int mixStringWithInt(String s, int x) {
        // Folds a string, read forward and capped at 64 characters, into one int, starting from k
        // = x ^ seed. With an empty or null string the loop is skipped and the result comes from
        // the starting values alone.
        int k = x ^ seed;
        int swapped = Integer.reverseBytes(k);
        int state = 281242047;
        int acc = swapped ^ 0x10c369bf;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int step = acc + (acc >>> (c & 0x1f));
            k = (state + c) * 611 - (step >>> (k & 0x1f));
            state -= (state + step) * 789 ^ c * step;
            // Three passes. Whenever step - seed is not 22, k is shifted unsigned right by step &
            // 0x1f each time, and a shift of 0 leaves it unchanged.
            for (int j = 0; j < 3; j++) {
                if (step - seed != 22) {
                    k >>>= step & 0x1f;
                } else {
                    state ^= k - j;
                }
            }
            // The ternary compares ((k | 1) ^ (k & 0x160)) with step to choose which value is
            // subtracted from step to form the next acc.
            acc = step - (((k | 1) ^ k & 0x160) == step ? Integer.lowestOneBit(seed) ^ state
                    : (Integer.lowestOneBit(1) ^ state) + (state ^ state));
        }

        // Evaluated as (rotateLeft(state, 18) + acc) ^ k.
        return Integer.rotateLeft(state, 18) + acc ^ k;
    }

    // ── String[] → Map<String,Integer> (variant) ──────────────────────────

    public Map<String, Integer> countStringsAlt(String[] words) {
        // Same counting scheme as countStrings: trimmed word plus a one- or two-digit hex tag,
        // counted in first-appearance order. The tag comes from a different running state, so the
        // same words can be split differently.
        int mixed = seed;
        int swapped = Integer.reverseBytes(mixed);
        int state = 281241729;
        int acc = swapped ^ 0x10c36881;
        if (words == null) words = new String[0];
        int len = Math.min(words.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String w = words[i];
            int h = w == null ? 0 : w.hashCode();
            int step = acc - (state * mixed + (state - h));
            state ^= (state >> (mixed & 0x1f)) - ((step | state) ^ step & 0x2e8);
            // Three passes rotate step left by state & 0x1f each time, so the net rotation is
            // three times that amount modulo 32.
            for (int j = 0; j < 3; j++) {
                step = Integer.rotateLeft(step, state & 0x1f);
            }
            // Signed comparison with the word's hash h; the first arm feeds h into step, and the
            // second rebuilds mixed from step and state.
            if ((Integer.lowestOneBit(state) ^ mixed) < h) {
                mixed += (state + state) * 139;
                step += (seed + state) * 29 + (mixed + h);
            } else {
                mixed = Integer.lowestOneBit(step) ^ state;
            }
            acc = (h + step) * 17 - (mixed << (step & 0x1f));

            String input = words[i];
            if (input == null) input = "";
            input = input.trim();
            // The masked tag is in 0..31; as in countStrings, it is written with toHexString as
            // "0" to "1f".
            String key = input + Integer.toHexString((Integer.rotateLeft(state, 28) ^ mixed ^ acc) & 0x1f);
            Integer prev = result.get(key);
            result.put(key, (prev != null) ? prev + 1 : 1);
        }
        return result;
    }

    // ── Map<String,String> → Map<String,String> (prefixed, tagged keys) ───

    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        // Copies each entry into a new LinkedHashMap under prefix + key + a hex tag taken from a
        // running state that mixes in each key's hash. Values become strings through
        // String.valueOf. Entries follow the source map's iteration order, and the source map is
        // left unchanged.
        int mixed = seed;
        int reversed = Integer.reverse(mixed);
        int state = 281241605;
        int acc = reversed ^ 0x10c36805;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map, and a null prefix is treated as the empty string.
        if (map == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key and a literal "null" key
            // hash alike and get the same base.
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int step = (mixed ^ state) - (acc + h);
            acc ^= (step + acc) * 591;

            int round = 1;
            // The body runs once with round already 0, so the rotation is by zero and just adds
            // acc.
            while (round-- > 0) {
                step = step + (acc - seed) + Integer.rotateRight(acc, round & 0x1f);
            }

            int mode = acc + acc & 3;
            if (mode == 0) {
                acc -= Integer.rotateLeft(step, h & 0x1f) ^ (Integer.lowestOneBit(seed) ^ state);
            } else if (mode == 1) {
                state += Integer.rotateRight(acc, seed & 0x1f) + (Integer.highestOneBit(h) ^ acc);
            } else if (mode == 2) {
                step = seed * acc;
            } else {
                int base;
                int mask;
                if (mode != 3) {
                    base = acc - step;
                    mask = Integer.bitCount(state);
                } else {
                    base = acc + state;
                    mask = Integer.reverse(step);
                }
                acc = acc ^ mask ^ base;
            }
            // Parsed as step ^ (h + state).
            mixed = step ^ h + state;

            // toHexString writes the full int, 1 to 8 lowercase digits, without leading zeros. If
            // two composite keys coincide, put replaces the earlier value but keeps the earlier
            // key's position.
            String compositeKey = prefix + key + Integer.toHexString(Integer.rotateLeft(state, 24) + acc ^ mixed);
            out.put(compositeKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    // ── int,int → int ─────────────────────────────────────────────────────

    public int mixIntPair(int a, int b) {
        // Combines a, b and seed into one int. Apart from seed, a appears separately in step and
        // fold, while b enters only through the opening XOR.
        int mixed = b ^ a ^ seed;
        int step = Integer.bitCount(mixed) ^ 0x10c368aa ^ mixed * a + (seed ^ mixed);
        for (int i = 0; i < 3; i++) {
            mixed = step * 281241770 - (281241770 - seed);
        }
        int fold = mixed - (Integer.highestOneBit(a) ^ mixed ^ step >>> (seed & 0x1f));
        int sum = 562483540 + step;
        int swapped = Integer.reverseBytes(step) ^ sum;
        // Evaluated as (rotateLeft(sum, 21) + swapped) ^ (fold - 281241770 * fold).
        return Integer.rotateLeft(sum, 21) + swapped ^ fold - 281241770 * fold;
    }

    // ── int → int (via reverseBytes) ──────────────────────────────────────

    public int mixIntSingle(int x) {
        // Mixes one int with seed. mode = (mix - x) & 3 chooses how mix or fold is changed, then
        // four rounds fold fold into state.
        int key = seed ^ x;
        int swapped = Integer.reverseBytes(key);
        int state = 281242309;
        int acc = swapped ^ 0x10c36ac5;
        int mix = key ^ key + 281242309;
        int fold = acc ^ ((acc | 0x10c36ac5) ^ acc & 0x346);
        int mode = mix - x & 3;
        int sub;
        // Mode 1 changes only mix, modes 0 and 2 subtract a derived sub from fold, and mode 3
        // first resets fold to 281242309 + x and then subtracts 281242309 >>> (seed & 0x1f).
        if (mode != 0) {
            if (mode == 1) {
                mix += (0x10c36ac5 | x) ^ 0x40 ^ mix * mix;
            } else {
                if (mode != 2) {
                    fold = 281242309 + x;
                    sub = 281242309 >>> (seed & 0x1f);
                } else {
                    sub = Integer.rotateRight(mix, 5) - mix * x;
                }
                fold -= sub;
            }
        } else {
            sub = (fold << (x & 0x1f)) + Integer.rotateLeft(fold, 5);
            fold -= sub;
        }

        int scaled = (mix + x) * 903;
        int rounds = 4;
        // Four passes with rounds 4, 3, 2, 1. The update is (state ^ (fold << (state & 0x1f))) +
        // (fold + rounds), since << binds tighter than ^.
        do {
            state = (state ^ fold << (state & 0x1f)) + (fold + rounds);
        } while (--rounds > 0);
        // Parsed as state - ((seed | scaled) ^ (scaled & 0xfb)).
        int result = state - ((seed | scaled) ^ scaled & 0xfb);
        return Integer.rotateLeft(result - (result ^ result), 14) - fold ^ scaled;
    }

    // ── int → int (variant) ───────────────────────────────────────────────

    public int mixIntAlt(int x) {
        // Mixes x with seed through a bit-reversed key, two rounds that update either rev or acc,
        // and a final XOR with a rotated constant.
        int key = x ^ seed;
        int rev = Integer.reverse(key) ^ 0x10c367af;
        int acc = key - ((rev | 0x10c367af) ^ rev & 0xa2 ^ (seed ^ 0x10c367af));
        int round = 2;
        do {
            if ((Integer.bitCount(round) ^ 0x10c367af) > 281241519) {
                rev -= rev * 281241519;
            } else {
                acc = (acc + rev) * 873 - (acc ^ Integer.reverse(round));
            }
        } while (--round > 0);
        int sum = acc + (seed ^ rev);
        // Evaluated as sum ^ (rotateLeft(281241519, 14) - (rev ^ ((rev * sum) ^ 0x2186))).
        return sum ^ Integer.rotateLeft(281241519, 14) - (rev ^ (rev * sum ^ 0x2186));
    }

    // ── String[] → Map<String,Integer> (salt variant) ─────────────────────

    public Map<String, Integer> countStringsSalted(String[] words) {
        // Counts trimmed words under a hex tag in 0..31, using the same key format and
        // first-appearance order as countStrings. The tag comes from a running state seeded from
        // reverse(seed).
        int mixed = seed;
        int reversed = Integer.reverse(mixed);
        int state = 281242045;
        int acc = reversed ^ 0x10c369bd;
        if (words == null) words = new String[0];
        int len = Math.min(words.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String w = words[i];
            if (w != null) w.hashCode(); // result unused
            int step = state - ((state ^ acc) + mixed * state);
            mixed -= Integer.lowestOneBit(step) ^ step;
            int fold = acc - (Integer.rotateLeft(mixed, seed & 0x1f) ^ seed * mixed);
            int shift = mixed & 0x1f;
            state = step + (Integer.rotateLeft(step, shift) - Integer.rotateRight(mixed, shift));

            // Three rounds alternate between updating mixed and state, and each uses the other's
            // newest value.
            for (int j = 0; j < 3; j++) {
                mixed ^= (mixed ^ seed) + (mixed + state) * 215;
                state -= ((mixed | seed) ^ mixed & 0x268) + (seed ^ mixed);
            }

            acc = fold + (((fold | seed) ^ fold & 0xae) - ((seed | state) ^ state & 0x1b9));
            String input = words[i];
            if (input == null) input = "";
            input = input.trim();
            // Evaluated as ((rotateLeft(state, 13) - acc) ^ mixed) & 0x1f before hex formatting.
            String key = input + Integer.toHexString((Integer.rotateLeft(state, 13) - acc ^ mixed) & 0x1f);
            Integer prev = result.get(key);
            result.put(key, (prev != null) ? prev + 1 : 1);
        }
        return result;
    }

    // ── int,int → int (seeded) ────────────────────────────────────────────

    public int mixIntWithSeed(int a, int b) {
        // Mixes a, b and seed through four conditional passes and two update passes, then combines
        // fold, acc and swapped into one int.
        int mixed = a ^ b ^ seed;
        int swapped = Integer.reverseBytes(mixed) ^ 0x10c3681d;
        int fold = mixed - ((Integer.highestOneBit(swapped) ^ mixed) + (swapped ^ mixed));
        int acc = 281241629 - ((fold + fold) * 647 + Integer.rotateRight(swapped, seed & 0x1f));

        for (int i = 0; i < 4; i++) {
            // The test ((swapped | i) ^ (swapped & 0xc)) != 24 is checked again on each of the
            // four passes, because swapped changes inside the loop.
            if (((swapped | i) ^ swapped & 0xc) != 24) {
                swapped ^= ((fold | fold) ^ fold & 0x18d) + (swapped + acc) * 237;
            } else {
                fold ^= seed ^ fold ^ (swapped + i) * 681;
            }
        }

        int round = 2;
        // Two passes, each subtracting from swapped and then updating acc from the new swapped.
        while (round-- > 0) {
            swapped -= acc ^ swapped;
            acc ^= acc - acc ^ Integer.rotateRight(swapped, fold & 0x1f);
        }

        // The rotated term is acc ^ ((seed ^ acc) + rotateRight(fold, acc & 0x1f)), rotated left
        // 31 (one place right) and XORed with fold and swapped.
        return fold ^ Integer.rotateLeft(acc ^ (seed ^ acc) + Integer.rotateRight(fold, acc & 0x1f), 31) ^ swapped;
    }

    // ── String → String (C variant) ───────────────────────────────────────

    public String asciiScrambleC(String s) {
        // Maps up to 64 characters, read forward, to characters in 32..95. Each output depends on
        // a state carried from the earlier characters.
        int mixed = seed;
        int bits = Integer.bitCount(mixed);
        int state = 281242022;
        int acc = bits ^ 0x10c369a6;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            if ((seed ^ acc) != mixed) {
                state ^= mixed * c - Integer.rotateLeft(mixed, mixed & 0x1f);
            } else {
                acc += mixed & 0x181 ^ mixed;
            }
            acc ^= acc ^ acc;

            // Four passes. While acc >>> (seed & 0x1f) is at most 8, acc is lowered; otherwise
            // state is reset to a rotation of acc.
            int rounds = 4;
            do {
                if (acc >>> (seed & 0x1f) <= 8) {
                    acc -= (Integer.lowestOneBit(seed) ^ mixed) + (state + c);
                } else {
                    state = Integer.rotateRight(acc, acc & 0x1f);
                }
            } while (--rounds > 0);

            state += mixed * state ^ ((mixed | state) ^ mixed & 0x29f);
            int step = (Integer.lowestOneBit(seed) ^ state) + ((mixed ^ c) + (acc + c) ^ Integer.highestOneBit(acc));
            // Parsed as (((step + acc) * 581) - ((c + state) * 869)) ^ step.
            mixed = (step + acc) * 581 - (c + state) * 869 ^ step;

            // Masking with 0x3f and adding 32 keeps each output character in 32..95.
            sb.append((char) (((Integer.rotateLeft(state, 19) ^ mixed ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // ── String + int → int ────────────────────────────────────────────────

    public int mixStringAlt(String s, int x) {
        // Folds up to 64 characters, read from last to first, into one int, starting from k = x ^
        // seed. A null or empty string returns a value built only from the starting state.
        int k = x ^ seed;
        int swapped = Integer.reverseBytes(k);
        int state = 281242069;
        int acc = swapped ^ 0x10c369d5;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int step = k ^ Integer.rotateLeft(acc, acc & 0x1f);
            int mix = acc ^ (acc >>> (c & 0x1f)) + (acc + acc) * 129;
            acc = mix & 0x49 ^ (seed | mix) ^ (Integer.reverseBytes(state) ^ state);

            // The two low bits of step rotated by seed's low five bits pick the update. The value
            // is always 0 to 3, and each case moves a different variable.
            int mode = Integer.rotateRight(step, seed & 0x1f) & 3;
            switch (mode) {
                case 0: step -= (step << (acc & 0x1f)) - (state + step) * 977; break;
                case 1: state -= acc ^ acc ^ (acc + acc) * 275; break;
                case 2: acc += (acc + state) * 943 + (step + state); break;
                case 3: state = step * step; break;
                default: state -= Integer.rotateLeft(acc, step & 0x1f) + (state - acc); break;
            }

            int scaled = (step + acc) * 805;
            // k is rebuilt from step and scaled on every character, so its starting value x ^ seed
            // matters only through the first character.
            k = Integer.rotateRight(step, seed & 0x1f) ^ scaled;
            for (int j = 0; j < 2; j++) {
                acc = state >>> (k & 0x1f);
            }
        }

        // Evaluated as (rotateLeft(state, 27) + acc) ^ k.
        return Integer.rotateLeft(state, 27) + acc ^ k;
    }

    // ── String → String (D variant) ───────────────────────────────────────

    public String asciiScrambleD(String s) {
        // Maps up to 64 characters, read from last to first, to characters in 32..95. So the first
        // output character comes from the last character read.
        int mixed = seed;
        int reversed = Integer.reverse(mixed);
        int state = 281242088;
        int acc = reversed ^ 0x10c369e8;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int round = 1;
            // Runs once, lowering state by a rotation of acc before acc is reset.
            while (round-- > 0) {
                state -= Integer.rotateLeft(acc, mixed & 0x1f);
                acc = mixed - mixed;
            }
            int step = acc ^ mixed >> (mixed & 0x1f);
            Integer.lowestOneBit(step);
            for (int j = 0; j < 2; j++) {
                mixed -= ((state | state) ^ state & 0x24c) + seed * step;
            }
            int diff = step - c;
            // Shifting diff left by mixed's low five bits and adding it makes the next mixed
            // depend on this character.
            mixed += diff << (mixed & 0x1f);
            acc = diff - (Integer.rotateRight(state, c & 0x1f) - (state - state));
            state += (seed + state) * 763 - Integer.rotateLeft(state, mixed & 0x1f);

            // Evaluated as ((rotateLeft(state, 5) + acc) ^ mixed) & 0x3f, plus 32.
            sb.append((char) (((Integer.rotateLeft(state, 5) + acc ^ mixed) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // ── String → int[] (slot tally, 16 slots) ─────────────────────────────

    public int[] tallyCharsInto16Slots(String s) {
        // Reads up to 64 characters from last to first and adds a weight of 1 to 4 into one of 16
        // slots per character.
        int mixed = seed;
        int reversed = Integer.reverse(mixed);
        int state = 281242032;
        int acc = reversed ^ 0x10c369b0;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] result = new int[16];

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            acc = (state - mixed ^ ((seed | state) ^ state & 0x3cc) ^ mixed * mixed + (acc + mixed)) - (state + c);
            // This leaves mixed equal to the character's code, so the earlier mixed reaches later
            // steps only through acc.
            mixed -= mixed - c;
            // Three passes of mixed ^= seed * acc - (mixed >> (acc & 0x1f)), each using the mixed
            // left by the last pass.
            for (int j = 0; j < 3; j++) {
                mixed ^= seed * acc - (mixed >> (acc & 0x1f));
            }
            int mode = ((acc | state) ^ acc & 0x2a1) & 3;
            switch (mode) {
                case 0: mixed ^= Integer.rotateRight(mixed, mixed & 0x1f); break;
                case 1: state += c ^ mixed; break;
                default: mixed = state - c; break;
            }
            // With the sign bit cleared, % 16 keeps the low four bits, giving slots 0..15.
            result[((Integer.rotateLeft(state, 17) ^ mixed ^ acc) & 0x7fffffff) % 16] += (acc & 3) + 1;
        }
        return result;
    }

    // ── int,int → int (triple version) ────────────────────────────────────

    public int mixIntTriple(int a, int b) {
        // Mixes a, b and seed through three conditional rounds, a product test on fold, and a
        // final square term. a also enters alone through reverse(a) and the shift a & 0x1f.
        int mixed = b ^ a ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int state = 281241684;
        int acc = swapped ^ 0x10c36854;
        int round = 3;
        // Three passes with round 2, 1, 0 inside the body. Each compares ((acc | round) ^ (acc &
        // 0x3ba)) with 281241684 as signed ints.
        while (round-- > 0) {
            if (((acc | round) ^ acc & 0x3ba) > 281241684) {
                mixed ^= 281241684 * acc;
            } else {
                acc -= mixed >> (mixed & 0x1f) ^ (mixed + acc) * 225;
            }
        }
        int fold = acc ^ (Integer.reverse(a) ^ acc ^ acc >>> 20);
        int scaled = fold * 281241684;
        // The wrapped product fold * 281241684 picks the arm. The first arm updates mixed; the
        // second sets state, which otherwise keeps its starting value.
        if (scaled != 281241684) {
            mixed = (mixed * fold - scaled ^ 0x10c36854) + ((fold | fold) ^ fold & 0x183);
        } else {
            state = 281241684 + seed * mixed;
        }
        int square = mixed * mixed + (state >>> (a & 0x1f)) - (state - seed);
        // Evaluated as (rotateLeft(state, 21) - fold) ^ (square - (square ^ state)).
        return Integer.rotateLeft(state, 21) - fold ^ square - (square ^ state);
    }

    // ── String → List<String> (split on bits) ─────────────────────────────

    public List<String> splitOnBits(String s) {
        // Reads up to 64 characters from last to first into chunks. A chunk closes when bits 0 and
        // 2 of a mixed value are both clear, so the chunks hold reversed text. Returns a List,
        // unlike the array-returning split methods.
        int mixed = seed;
        int bits = Integer.bitCount(mixed);
        int state = 281241467;
        int acc = bits ^ 0x10c3677b;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            mixed += mixed >> (mixed & 0x1f);
            // The character's low five bits set how far acc is shifted before the two-bit mode is
            // taken; parsed as (acc >> (c & 0x1f)) & 3.
            int mode = acc >> (c & 0x1f) & 3;
            switch (mode) {
                case 0: state ^= state - acc + mixed * mixed; break;
                case 1: mixed = mixed ^ Integer.reverseBytes(c) ^ Integer.rotateRight(mixed, seed & 0x1f); break;
                case 2: mixed = Integer.rotateRight(state, acc & 0x1f); break;
                case 3: acc -= state ^ mixed ^ (acc ^ mixed); break;
                default: acc += state - mixed + (state >>> (acc & 0x1f)); break;
            }

            state ^= acc * acc;
            acc ^= state - seed + ((state | state) ^ state & 0x9f);
            sb.append(c);
            // The mask 5 tests bits 0 and 2, and the leftover buffer is added after the loop so no
            // chunk is empty.
            if (((Integer.rotateLeft(state, 7) ^ mixed ^ acc) & 5) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) result.add(sb.toString());
        return result;
    }

    // ── Map<String,String> → Map<String,String> (prefixed, tagged keys) ───

    public Map<String, String> prefixMapValues(Map<String, String> map, String prefix) {
        // Copies entries into a new LinkedHashMap under prefix + key + a hex tag from the running
        // state. It leaves each value as String.valueOf of the original, so "null" for a null
        // value. A null map gives an empty map and a null prefix counts as empty.
        int mixed = seed;
        int reversed = Integer.reverse(mixed);
        int state = 281241936;
        int acc = reversed ^ 0x10c36950;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int step = (mixed ^ (acc + h) * 163) + (state ^ h);
            Integer.highestOneBit(h);
            // Three passes each add acc - step, so state grows by three times that difference,
            // wrapping.
            for (int j = 0; j < 3; j++) {
                state += acc - step;
            }
            int rot = step - Integer.rotateRight(acc, state & 0x1f);
            acc -= (h ^ acc) - (acc ^ seed);
            mixed = rot ^ acc * acc + Integer.rotateRight(rot, seed & 0x1f);

            // The tag is the full int in hex (1 to 8 digits). If composite keys collide, the later
            // value wins at the earlier position.
            String compositeKey = prefix + key + Integer.toHexString(Integer.rotateLeft(state, 11) - acc ^ mixed);
            out.put(compositeKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    // ── int[][] → long (variant) ──────────────────────────────────────────

    public long mixLongsFolded(int[][] data) {
        // Walks up to 16 rows and 16 cells per row, skipping null rows and reading each row from
        // its last read cell back. State carries across all cells; the high half of the result
        // mixes state, mixed and acc, and the low half is state.
        int mixed = seed;
        int swapped = Integer.reverseBytes(mixed);
        int state = 281242395;
        int acc = swapped ^ 0x10c36b1b;
        if (data == null) data = new int[0][0];
        int outer = Math.min(data.length, 16);

        for (int i = 0; i < outer; i++) {
            int[] inner = data[i];
            if (inner == null) continue;
            int rowLen = Math.min(inner.length, 16);
            for (int j = 0; j < rowLen; j++) {
                // For a row longer than 16, only cells 15 down to 0 are visited.
                int v = data[i][rowLen - 1 - j];
                if ((mixed + seed) * 471 < mixed) {
                    mixed += (seed | state) ^ state & 0x335;
                } else {
                    state += state - state ^ state;
                }
                mixed ^= mixed * mixed;
                Integer.bitCount(v);
                // Four passes XOR acc with unsigned and signed shifts of state and acc by seed's
                // low five bits.
                for (int round = 0; round < 4; round++) {
                    acc ^= (state >>> (seed & 0x1f)) + (acc >> (seed & 0x1f));
                }
                state = state - (state ^ state) + acc * acc;
            }
        }

        // Packing as in mixLongs: the high half holds rotateLeft(state, 23) ^ mixed ^ acc, and the
        // low half is state as unsigned bits.
        return (long) (Integer.rotateLeft(state, 23) ^ mixed ^ acc) << 32 ^ state & 0xffffffffL;
    }

    // ── String → List<String> (variant) ───────────────────────────────────

    public List<String> splitOnMaskAlt(String s) {
        // Reads up to 64 characters forward into chunks kept in input order. A chunk closes when
        // bits 1 and 2 of a value built from state, acc and square are both clear.
        int swapped = Integer.reverseBytes(seed);
        int state = 281242080;
        int acc = swapped ^ 0x10c369e0;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int diff = acc - seed;
            for (int j = 0; j < 3; j++) {
                // + binds tighter than <<, so the whole sum (state >> c-bits) + (bitCount(diff) ^
                // acc) is shifted left by acc & 0x1f. The pass runs three times.
                state = (state >> (c & 0x1f)) + (Integer.bitCount(diff) ^ acc) << (acc & 0x1f);
            }
            Integer.rotateRight(state, acc & 0x1f);
            // Three passes lower state by the same rotation of acc, since neither acc nor seed
            // changes inside the loop.
            for (int j = 0; j < 3; j++) {
                state -= Integer.rotateRight(acc, seed & 0x1f);
            }
            acc -= (state >>> (diff & 0x1f)) + (Integer.reverseBytes(seed) ^ state);
            int step = state ^ (Integer.rotateRight(diff, acc & 0x1f) ^ (Integer.highestOneBit(c) ^ state));
            int square = diff * diff;
            state = step - (seed + square) * 961;

            sb.append(c);
            // Parsed as ((rotateLeft(state, 29) - acc) ^ square) & 6.
            if (((Integer.rotateLeft(state, 29) - acc ^ square) & 6) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) result.add(sb.toString());
        return result;
    }

    // ── String → int[] (slot tally, 6 slots) ──────────────────────────────

    public int[] tallyCharsInto6Slots(String s) {
        // Reads up to 64 characters from last to first and adds a weight of 1 to 4 into one of six
        // slots per character.
        int mixed = seed;
        int swapped = Integer.reverseBytes(mixed);
        int state = 281242307;
        int acc = swapped ^ 0x10c36ac3;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] result = new int[6];

        for (int i = 0; i < len; i++) {
            // A fresh three-entry array per character holds the values folded into acc in the next
            // loop, in order 0, 1, 2.
            int[] parts = new int[3];
            char c = s.charAt(len - 1 - i);
            int step = state + (state + mixed ^ (Integer.highestOneBit(state) ^ acc));
            acc += Integer.highestOneBit(c) ^ acc;
            parts[0] = mixed >>> (c & 0x1f);
            parts[1] = acc ^ seed;
            parts[2] = seed ^ mixed;
            for (int j = 0; j < 3; j++) {
                int part = parts[j];
                acc ^= (mixed ^ part) + ((part | acc) ^ acc & 0x1ee);
            }
            int shifted = step - (acc << (step & 0x1f));
            mixed -= acc - mixed ^ (acc + acc) * 391;

            // Three passes; each rotates acc by shifted's low five bits, XORs in the old mixed ^
            // acc, and then lowers mixed.
            int rounds = 3;
            do {
                int xored = mixed ^ acc;
                acc = Integer.rotateRight(acc, shifted & 0x1f) ^ xored;
                mixed -= (shifted + mixed) * 113 + Integer.rotateRight(acc, mixed & 0x1f);
            } while (--rounds > 0);

            state = shifted ^ Integer.highestOneBit(acc);
            // With the sign bit cleared, % 6 gives 0..5, and (acc & 3) + 1 gives the weight 1..4.
            result[((Integer.rotateLeft(state, 22) + acc ^ mixed) & 0x7fffffff) % 6] += (acc & 3) + 1;
        }
        return result;
    }

    // ── int,int → long ────────────────────────────────────────────────────

    public long mixPairAlt(int a, int b) {
        // Mixes a, b and seed through two four-pass loops. Euclid's algorithm then runs on |a| +
        // (acc & 0xff) + 1 and |b| + (top & 0xff) + 1, and the gcd is XORed with a final int.
        int rev = Integer.reverse(a ^ b ^ seed) ^ 0x10c36a1b;
        int shifted = rev << (rev & 0x1f) ^ 281242139 - a;
        int fold = shifted - (Integer.reverseBytes(shifted) ^ shifted);
        int acc = fold + (Integer.reverseBytes(fold) ^ 0x10c36a1b);

        for (int i = 0; i < 4; i++) {
            // The product wraps, so the signed comparison with i can go either way for each pass.
            if ((rev + i) * 213 > i) {
                acc += seed * 281242139;
            } else {
                acc = (Integer.bitCount(i) ^ rev) - Integer.rotateLeft(281242139, acc & 0x1f);
            }
        }

        int top = Integer.highestOneBit(rev) ^ acc;
        Integer.lowestOneBit(a);
        Integer.rotateLeft(top, top & 0x1f);
        for (int i = 0; i < 4; i++) {
            // Four passes. Each subtracts ((acc | rev) ^ (acc & 0x36b)) - (lowestOneBit(acc) ^
            // top), using the acc from the pass before.
            acc -= ((acc | rev) ^ acc & 0x36b) - (Integer.lowestOneBit(acc) ^ top);
        }

        int tail = rev + (seed + acc);
        // Both operands are at least 1 after the cast, abs and offset, so the gcd loop runs safely
        // even for Integer.MIN_VALUE inputs.
        long x = Math.abs((long) a) + (acc & 0xff) + 1L;
        long y = Math.abs((long) b) + (top & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        // The int term acc ^ (rotateLeft(top, 27) + tail) is sign-extended before the XOR with the
        // long gcd.
        return x ^ (acc ^ Integer.rotateLeft(top, 27) + tail);
    }

    // ── String[] → Map<String,Integer> (mixed variant) ────────────────────

    public Map<String, Integer> countStringsMixed(String[] words) {
        // Counts trimmed words under a 0..31 hex tag in first-appearance order, like countStrings.
        // The state that sets the tag mixes in each word's hash through next.
        int mixed = seed;
        int swapped = Integer.reverseBytes(mixed);
        int state = 281241553;
        int acc = swapped ^ 0x10c367d1;
        if (words == null) words = new String[0];
        int len = Math.min(words.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String w = words[i];
            int h = w == null ? 0 : w.hashCode();
            int step = mixed + mixed * state;
            int next;
            // Parsed as ((step | seed) ^ (step & 0x153)) == acc. Only the else arm feeds the hash
            // h into next.
            if (((step | seed) ^ step & 0x153) == acc) {
                acc += Integer.highestOneBit(state) ^ step;
                next = step - seed * step;
            } else {
                next = step ^ ((h | step) ^ step & 0x21b) + (Integer.lowestOneBit(seed) ^ acc);
            }
            acc += (acc + state) * 101 - (state << (acc & 0x1f));
            state += acc * state + (next - next);
            mixed = next ^ (next << (state & 0x1f)) + (Integer.reverse(next) ^ acc);

            String input = words[i];
            if (input == null) input = "";
            input = input.trim();
            // Evaluated as (rotateLeft(state, 18) ^ mixed ^ acc) & 0x1f, then written as one or
            // two hex digits.
            String key = input + Integer.toHexString((Integer.rotateLeft(state, 18) ^ mixed ^ acc) & 0x1f);
            Integer prev = result.get(key);
            result.put(key, (prev != null) ? prev + 1 : 1);
        }
        return result;
    }

    // ── long[] → long (seeded) ────────────────────────────────────────────

    public long mixLongsSeeded(long[] arr) {
        // Walks up to 32 longs from last to first, folding each into h, and packs a mixed int high
        // with state low.
        int mixed = seed;
        int bits = Integer.bitCount(mixed);
        int state = 281242008;
        int acc = bits ^ 0x10c36998;
        if (arr == null) arr = new long[0];
        int len = Math.min(arr.length, 32);

        for (int i = 0; i < len; i++) {
            long v = arr[len - 1 - i];
            int h = (int) (v ^ v >>> 32);
            mixed = mixed + state + ((acc | seed) ^ acc & 0x151);
            int sum = state + acc;
            acc -= ((sum | h) ^ sum & 0x1a5) + (sum - seed);
            int round = 1;
            // Runs once with round already 0, so the test checks whether sum has no set bits below
            // its top bit (sum is zero or a power of two, or MIN_VALUE).
            while (round-- > 0) {
                if ((Integer.highestOneBit(sum) ^ sum) == round) {
                    sum += sum * sum - (sum - acc);
                } else {
                    acc = (acc & 0x222 ^ (acc | mixed)) + Integer.rotateLeft(acc, mixed & 0x1f);
                }
            }
            state = acc + mixed - (Integer.bitCount(h) ^ mixed) ^ (seed ^ mixed) - (mixed - acc);
        }
        // The high half holds (rotateLeft(state, 13) - acc) ^ mixed, and the low half holds
        // state's 32 bits.
        return (long) (Integer.rotateLeft(state, 13) - acc ^ mixed) << 32 ^ state & 0xffffffffL;
    }

    // ── String → String (E variant) ───────────────────────────────────────

    public String asciiScrambleE(String s) {
        // Maps up to 64 characters, read forward, to characters in 32..95. The state carries from
        // one character to the next.
        int mixed = seed;
        int reversed = Integer.reverse(mixed);
        int state = 281241543;
        int acc = reversed ^ 0x10c367c7;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int shift = c & 0x1f;
            int rot = mixed ^ Integer.rotateLeft(mixed, shift);
            int rounds = 4;
            // Four passes with rounds 4..1. Each either updates acc from rot and state, or updates
            // state from acc and the pass count, based on a signed test of 2 * acc against rot.
            do {
                if (acc + acc <= rot) {
                    acc ^= (rot + state) * 459;
                } else {
                    state ^= acc + rounds - ((state | state) ^ state & 0x60);
                }
            } while (--rounds > 0);

            int step = acc + ((seed ^ state) - (rot + acc));
            // The character enters both through the rotation shift and through c * rot before acc
            // is reset.
            acc = (step ^ (step >> (state & 0x1f)) - Integer.rotateRight(state, shift)) - (c * rot + (rot ^ rot));
            mixed = rot ^ state - rot;

            // Evaluated as ((rotateLeft(state, 12) + acc) ^ mixed) & 0x3f, plus 32.
            sb.append((char) (((Integer.rotateLeft(state, 12) + acc ^ mixed) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // ── int → List<Long> ──────────────────────────────────────────────────

    public List<Long> expandToLongs(int n) {
        // Generates min(64, max(0, n)) packed longs from a state seeded by seed ^ n. So n = -5
        // gives an empty list, n = 3 gives three values and n = 100 gives 64. Each long has a
        // mixed int in its high half and that step's state in its low half.
        int mixed = seed ^ n;
        int bits = Integer.bitCount(mixed);
        int state = 281241902;
        int acc = bits ^ 0x10c3692e;
        List<Long> result = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            int round = 3;
            // Three passes with round 2, 1, 0 in the body. Parsed as ((acc | round) ^ (acc &
            // 0xee)) >= 5.
            while (round-- > 0) {
                if (((acc | round) ^ acc & 0xee) >= 5) {
                    mixed += mixed * acc;
                } else {
                    state -= Integer.rotateLeft(acc, seed & 0x1f) + (state - state);
                }
            }

            int sum = acc + (state ^ acc);
            int step = mixed + ((state + mixed) * 207 + (state ^ i));
            int shift = sum & 0x1f;
            mixed = step ^ ((state | step) ^ state & 0x60) ^ sum >> shift;
            // Four passes; the test (seed ^ state) > sum is re-evaluated each time because the
            // second arm lowers state.
            for (int j = 0; j < 4; j++) {
                if ((seed ^ state) > sum) {
                    mixed += sum - sum ^ ((sum | i) ^ sum & 0x1c);
                } else {
                    state -= sum << shift;
                }
            }
            acc = mixed - i;
            // Packed like the other long results: the high half is rotateLeft(state, 5) + acc ^
            // mixed, sign bits shifted out, and the low half is state unsigned.
            result.add((long) (Integer.rotateLeft(state, 5) + acc ^ mixed) << 32 ^ state & 0xffffffffL);
        }
        return result;
    }

    // ── byte[] → byte[] (alt seed) ────────────────────────────────────────

    public byte[] mixBytesSeeded(byte[] arr, int n) {
        // Produces one byte for each of the first 32 input bytes, keyed by n ^ seed, with state
        // and acc carried across bytes.
        int key = n ^ seed;
        int swapped = Integer.reverseBytes(key);
        int state = 281242320;
        int acc = swapped ^ 0x10c36ad0;
        if (arr == null) arr = new byte[0];
        int len = Math.min(arr.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = arr[i];
            int step = acc - ((key >>> (seed & 0x1f)) - (acc ^ key));
            int rot = Integer.rotateLeft(state, step & 0x1f) ^ step - key;
            // b is widened as a signed byte, so bytes 0x80..0xFF act as -128..-1 here.
            int mix = state - (state * b - (b + state) * 869);
            int fold = mix + (key - mix + (mix << (rot & 0x1f)));
            acc = rot + (fold >> (fold & 0x1f));
            state = (fold + key) * 241 - acc * key;
            // The cast keeps the low 8 bits of (rotateLeft(state, 31) + acc) ^ key.
            out[i] = (byte) (Integer.rotateLeft(state, 31) + acc ^ key);
        }
        return out;
    }

    // ── int[] → int[] (alt seed) ──────────────────────────────────────────

    public int[] mixIntsAlt(int[] arr) {
        // Produces one int for each of the first 32 input ints from a state seeded by
        // reverse(seed). The input value enters through mode 1 and the rotation of acc.
        int reversed = Integer.reverse(seed);
        int state = 281241752;
        int acc = reversed ^ 0x10c36898;
        if (arr == null) arr = new int[0];
        int len = Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int cleared = acc ^ acc;
            int step = state - acc + (cleared + (cleared + state) * 103 ^ state);
            // The mode is ((step + state) * 771) & 3; modes 2 and 3 both take the default, which
            // changes only step.
            int mode = (step + state) * 771 & 3;
            switch (mode) {
                case 0: state ^= (state << (state & 0x1f)) - (acc + acc) * 683; break;
                case 1: state ^= (acc + v) * 377 - (Integer.bitCount(seed) ^ state); break;
                default: step ^= (acc + state) * 779 ^ step - state; break;
            }
            // The rotation amount comes from the input value v, so the same position with
            // different values gives different later outputs.
            acc ^= Integer.rotateLeft(acc, v & 0x1f) - (state << (seed & 0x1f));
            // Evaluated as (rotateLeft(state, 3) + acc) ^ step.
            out[i] = Integer.rotateLeft(state, 3) + acc ^ step;
        }
        return out;
    }

    // ── String → String[] (parity split) ──────────────────────────────────

    public String[] splitOnParity(String s) {
        // Reads up to 64 characters forward into chunks in input order. A chunk closes when bit 0
        // of rotateLeft(state, 31) ^ mixed ^ acc is clear.
        int mixed = seed;
        int swapped = Integer.reverseBytes(mixed);
        int state = 281242298;
        int acc = swapped ^ 0x10c36aba;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int mode = (acc ^ state) & 3;
            switch (mode) {
                case 0: state = state & 0x3a6 ^ (state | mixed); break;
                case 1: acc ^= (acc + acc) * 797; break;
                // An arithmetic shift by state's low five bits, so a negative state stays
                // negative.
                default: state >>= state & 0x1f; break;
            }

            state -= (state ^ state) - Integer.rotateLeft(acc, seed & 0x1f);
            mixed += state - state ^ (Integer.highestOneBit(state) ^ mixed);
            acc = (seed + state) * 95 + (mixed >>> (mixed & 0x1f));

            int rounds = 4;
            // Four passes, each rebuilding state from a step that mixes in the character through a
            // rotation of mixed.
            do {
                int step = state ^ (acc >>> (seed & 0x1f)) - Integer.rotateRight(mixed, c & 0x1f);
                state = step - (step ^ mixed ^ ((step | acc) ^ step & 0x33e));
            } while (--rounds > 0);

            sb.append(c);
            if (((Integer.rotateLeft(state, 31) ^ mixed ^ acc) & 1) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) result.add(sb.toString());
        return result.toArray(new String[result.size()]);
    }

    // ── Map<String,String> → Map<String,String> (prefixed, tagged keys) ───

    public Map<String, String> prefixMapValuesAlt(Map<String, String> map, String prefix) {
        // Copies entries into a new LinkedHashMap under prefix + key + a full-int hex tag, with
        // values turned into strings. The running state uses only the low five bits of each key's
        // hash, as a shift. A null map gives an empty map and a null prefix counts as empty.
        int mixed = seed;
        int reversed = Integer.reverse(mixed);
        int state = 281242276;
        int acc = reversed ^ 0x10c36aa4;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int shift = key.hashCode() & 0x1f;
            mixed += Integer.rotateRight(acc, shift) ^ mixed >> (state & 0x1f);
            // Two passes each subtract (acc | acc) ^ (acc & 0x33) from state.
            for (int j = 0; j < 2; j++) {
                state -= (acc | acc) ^ acc & 0x33;
            }
            // Signed comparison of the rotated acc with mixed. The first arm rebuilds acc and
            // state, and the second only reduces mixed.
            if (Integer.rotateRight(acc, shift) <= mixed) {
                acc = (acc ^ acc) - (acc + mixed);
                state ^= Integer.rotateRight(mixed, mixed & 0x1f) ^ (Integer.highestOneBit(state) ^ acc);
            } else {
                mixed -= mixed >>> shift;
            }
            int step = state + ((state << (state & 0x1f)) - Integer.rotateRight(acc, mixed & 0x1f));
            state = step + (acc ^ step ^ Integer.rotateRight(step, seed & 0x1f));
            acc ^= (acc + acc) * 917;

            // Colliding composite keys keep the first position and the last value, following
            // LinkedHashMap.put.
            String compositeKey = prefix + key + Integer.toHexString(Integer.rotateLeft(state, 3) + acc ^ mixed);
            out.put(compositeKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    // ── String[] → Map<String,Integer> (weight variant) ───────────────────

    public Map<String, Integer> countStringsWeighted(String[] words) {
        // Counts trimmed words under a 0..31 hex tag in first-appearance order, like countStrings.
        // The tag comes from a state that takes in each word's reversed hash and its bit count.
        int mixed = seed;
        int bits = Integer.bitCount(mixed);
        int state = 281242355;
        int acc = bits ^ 0x10c36af3;
        if (words == null) words = new String[0];
        int len = Math.min(words.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String w = words[i];
            int h = w == null ? 0 : w.hashCode();
            int step = mixed ^ (Integer.rotateRight(acc, acc & 0x1f) ^ (Integer.reverse(h) ^ mixed));
            // Three passes. Each adds 2 * step to acc and then rebuilds state from itself, its bit
            // reversal and acc shifted unsigned by seed's low five bits.
            for (int j = 0; j < 3; j++) {
                acc += step + step;
                state = state ^ Integer.reverse(state) ^ acc >>> (seed & 0x1f);
            }
            int fold = step ^ (Integer.bitCount(h) ^ step);
            acc = ((state | h) ^ state & 0x336) - (fold + fold);
            mixed = fold - (((state | fold) ^ state & 0x124) + (seed + acc) * 845);

            String input = words[i];
            if (input == null) input = "";
            input = input.trim();
            // Evaluated as ((rotateLeft(state, 8) - acc) ^ mixed) & 0x1f before hex formatting.
            String key = input + Integer.toHexString((Integer.rotateLeft(state, 8) - acc ^ mixed) & 0x1f);
            Integer prev = result.get(key);
            result.put(key, (prev != null) ? prev + 1 : 1);
        }
        return result;
    }

    // ── int → int ─────────────────────────────────────────────────────────

    public int mixIntQuad(int x) {
        // Mixes one int with seed through a folded sum, a compound step and a branch on a wrapped
        // product, returning rotateLeft(state, 17) + total, XORed with folded.
        int key = seed ^ x;
        int bits = Integer.bitCount(key);
        int state = 281242408;
        int sum = key + x;
        // XORs sum with itself shifted unsigned 8 places; for example, 0x1234 gives 0x1234 ^ 0x12
        // = 0x1226.
        int folded = sum ^ sum >>> 8;
        int acc = bits ^ 0x10c36b28 ^ (folded - 281242408 ^ (folded + 281242408) * 387);

        for (int i = 0; i < 2; i++) {
            if ((seed ^ folded) == 16) {
                acc -= Integer.rotateLeft(folded, acc & 0x1f);
            }
        }

        int step = acc + ((seed | folded) ^ folded & 0x155 ^ Integer.rotateLeft(acc, acc & 0x1f))
                + (seed * 281242408 ^ Integer.rotateRight(281242408, x & 0x1f));
        int add;
        // Unless the wrapped product equals x, state is rebuilt from folded and step and add is
        // seed ^ state. Otherwise state keeps its starting value and add is step shifted by its
        // own low five bits.
        if (folded * 281242408 != x) {
            state = 0x10c36b28 ^ (Integer.bitCount(281242408) ^ 0x10c36b28) + folded * step;
            add = seed ^ state;
        } else {
            add = step >> (step & 0x1f);
        }
        int total = step + add;
        return Integer.rotateLeft(state, 17) + total ^ folded;
    }

    // ── String → int[] (slot tally, 14 slots) ─────────────────────────────

    public int[] mixToTallies(String s) {
        // Reads up to 64 characters from last to first and adds a weight of 1 to 4 into one of 14
        // slots per character. Here the weight comes from state & 3 rather than acc.
        int mixed = seed;
        int state = Integer.bitCount(mixed) ^ 0x10c36a31;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] result = new int[14];

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int step;
            if (281242161 + c == c) {
                state ^= (seed + mixed) * 301 + (mixed + mixed) * 797;
                step = (state + c) * 795;
            } else {
                step = (mixed | 0x10c36a31) ^ mixed & 0x37;
            }
            int sum = state + step;
            // Three passes add the same wrapped constant product to sum, since seed does not
            // change.
            for (int j = 0; j < 3; j++) {
                sum += (seed + 281242161) * 571;
            }
            int masked = sum + (2145 - (0x10c36a31 | sum));
            Integer.highestOneBit(mixed);
            int mix = (masked + 281242161) * 957 ^ masked * masked;
            state = masked + (((c | mix) ^ mix & 0x2cd) + (Integer.reverse(281242161) ^ mix));
            mixed = mix - (seed + state);
            // With the sign bit cleared, % 14 gives 0..13.
            result[((Integer.rotateLeft(281242161, 5) ^ mixed ^ state) & 0x7fffffff) % 14] += (state & 3) + 1;
        }
        return result;
    }

    // ── long[] → long (forward order) ─────────────────────────────────────

    public long mixLongsAltFinal(long[] arr) {
        // Walks up to 32 longs in forward order, unlike the other long folds, and packs a mixed
        // int high with state low.
        int mixed = seed;
        int bits = Integer.bitCount(mixed);
        int state = 281241724;
        int acc = bits ^ 0x10c3687c;
        if (arr == null) arr = new long[0];
        int len = Math.min(arr.length, 32);

        for (int i = 0; i < len; i++) {
            long v = arr[i];
            int h = (int) (v ^ v >>> 32);
            // Parsed as (state * state) & 3; modes 2 and 3 both take the default, which feeds h
            // into mixed.
            int mode = state * state & 3;
            switch (mode) {
                case 0: mixed ^= (acc + mixed) * 587 ^ (acc ^ mixed); break;
                case 1: acc ^= state - seed + (state ^ state); break;
                default: mixed -= state + h ^ Integer.rotateRight(acc, acc & 0x1f); break;
            }
            int step = acc - (state ^ state ^ state >>> (mixed & 0x1f));
            int shifted = state - (state >>> (h & 0x1f));
            int round = 3;
            while (round-- > 0) {
                // mixed + mixed equals mixed only when mixed is 0, so the first arm runs only when
                // mixed is zero.
                if (mixed + mixed == mixed) {
                    shifted -= step * shifted - shifted * mixed;
                } else {
                    step ^= seed ^ step;
                }
            }
            state = shifted - (mixed - mixed);
            acc = step + ((h | state) ^ state & 0x165);
        }
        // The high half holds (rotateLeft(state, 5) - acc) ^ mixed, and the low half holds state's
        // unsigned 32 bits.
        return (long) (Integer.rotateLeft(state, 5) - acc ^ mixed) << 32 ^ state & 0xffffffffL;
    }

    // ── String → String[] (split on flag) ─────────────────────────────────

    public String[] splitOnFlag(String s) {
        // Reads up to 64 characters forward into chunks in input order. A chunk closes when bit 2
        // of (rotateLeft(state, 29) - acc) ^ mixed is clear.
        int mixed = seed;
        int bits = Integer.bitCount(mixed);
        int state = 281241985;
        int acc = bits ^ 0x10c36981;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int sum = mixed + state;
            int rounds = 2;
            do {
                // Two passes with rounds 2 then 1; the ternary compares (sum ^ acc) with the pass
                // count to pick which amount is added to acc.
                acc += (sum ^ acc) >= rounds ? acc - sum - (acc + c) * 277 : (seed + sum) * 431;
            } while (--rounds > 0);

            int step;
            // Signed comparison of acc - seed with sum picks how step is built; both arms use
            // state, but only the first uses sum squared.
            if (acc - seed < sum) {
                int mix = acc - (sum * sum - (Integer.reverse(state) ^ state));
                int rot = Integer.rotateRight(mix, mix & 0x1f);
                step = Integer.rotateLeft(mix, seed & 0x1f) ^ rot;
            } else {
                step = acc + Integer.rotateLeft(state, sum & 0x1f);
            }
            int base = state + seed;
            mixed = sum - (sum + c) * 767;
            state = base - ((mixed + base) * 209 ^ (Integer.bitCount(c) ^ step));
            acc = step + mixed * c;

            sb.append(c);
            if (((Integer.rotateLeft(state, 29) - acc ^ mixed) & 4) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) result.add(sb.toString());
        return result.toArray(new String[result.size()]);
    }

    // ── int → List<Long> (alt) ────────────────────────────────────────────

    public List<Long> expandToLongsAlt(int n) {
        // Generates min(64, max(0, n)) packed longs from key = seed ^ n. The count is also used
        // inside the loop, so the same step index gives different values for different n.
        int key = seed ^ n;
        int bits = Integer.bitCount(key);
        int state = 281241444;
        int acc = bits ^ 0x10c36764;
        List<Long> result = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            // (count - 1 - i) counts down to 0, so the last element uses no multiple of state in
            // this term.
            int step = key - ((state << (seed & 0x1f)) - (count - 1 - i) * state);
            int sum = state + (((acc | acc) ^ acc & 0x3d5) + (seed + step));
            key = step ^ ((sum | step) ^ sum & 0xb);

            int rounds = 4;
            // Four passes with rounds 4..1. The wrapped test (key + sum) * 387 > rounds decides
            // whether key or sum moves.
            do {
                if ((key + sum) * 387 > rounds) {
                    key += (seed | acc) ^ acc & 0x64;
                } else {
                    sum += Integer.rotateRight(key, seed & 0x1f);
                }
            } while (--rounds > 0);

            state = sum + (acc >>> (acc & 0x1f) ^ (sum + acc) * 497);
            // The high half holds (rotateLeft(state, 8) - acc) ^ key, and the low half holds
            // state.
            result.add((long) (Integer.rotateLeft(state, 8) - acc ^ key) << 32 ^ state & 0xffffffffL);
        }
        return result;
    }

    // ── int[] → int[] (sorted, alt seed) ──────────────────────────────────

    public int[] sortIntsAlt(int[] arr, boolean descending) {
        // Builds up to 32 ints from a state seeded by reverseBytes(seed), one per input slot, then
        // sorts them with the same stable insertion sort as sortInts.
        int mixed = seed;
        int swapped = Integer.reverseBytes(mixed);
        int state = 281241983;
        int acc = swapped ^ 0x10c3697f;
        if (arr == null) arr = new int[0];
        int len = Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            mixed ^= Integer.reverse(state) ^ mixed;
            int step = acc + (state << (mixed & 0x1f));
            int round = 1;
            // Runs once with round already 0, so the rotation is by zero and the test is mixed >=
            // step.
            while (round-- > 0) {
                if (Integer.rotateLeft(mixed, round & 0x1f) >= step) {
                    state ^= state - step;
                } else {
                    step += state * step - step * step;
                }
            }

            state -= (state + mixed) * 513;
            acc = step - (seed ^ mixed);
            // Evaluated as (rotateLeft(state, 14) + acc) ^ mixed.
            out[i] = Integer.rotateLeft(state, 14) + acc ^ mixed;
        }

        // Insertion sort; descending when the flag is set
        for (int i = 1; i < len; i++) {
            // Stable insertion sort over at most 32 entries; the descending flag only flips the
            // comparison, so equal values keep their order either way.
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    // ── int,int → int (final stage) ───────────────────────────────────────

    public int mixIntFinal(int a, int b) {
        // Mixes a, b and seed into masked, fold and acc, picks a result by a wrapped product test,
        // then folds three factors into base before the final XOR.
        int mixed = b ^ a ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x10c36ae6;
        int base = 281242342 + bits ^ (bits ^ mixed);
        int step = bits + mixed * base;
        // a's low five bits set the unsigned shift of step and, on the rare arm, of acc.
        int shift = a & 0x1f;
        int masked = (step >>> shift) + (step & 0x339 ^ (step | seed));
        int fold = mixed ^ (masked ^ base);
        int acc = fold + (masked - seed ^ Integer.rotateLeft(fold, seed & 0x1f));
        int result;
        // The wrapped product must equal 25 for the first arm. Otherwise result is 2 * masked - a,
        // wrapping.
        if ((base + seed) * 151 == 25) {
            acc += (masked + acc) * 809;
            result = (acc >>> shift) - (acc ^ base) ^ masked;
        } else {
            result = masked - a + masked;
        }
        // The factors are computed once from the current values. The loop then updates base three
        // times, each using the base left by the previous pass.
        int[] factors = {result * acc, (seed + base) * 983, base + base};
        for (int i = 0; i < 3; i++) {
            base -= factors[i] * base;
        }
        return result ^ (acc ^ Integer.rotateLeft(base, 28));
    }

    // ── String → String[] (split on bit 2) ────────────────────────────────

    public String[] splitOnLowBit(String s) {
        // Reads up to 64 characters from last to first into chunks. A chunk closes when bit 2 of
        // rotateLeft(state, 22) ^ mixed ^ acc is clear, so the chunks hold reversed text.
        int mixed = seed;
        int bits = Integer.bitCount(mixed);
        int state = 281241561;
        int acc = bits ^ 0x10c367d9;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int base = acc - (mixed - mixed);
            int shift = c & 0x1f;
            int step = state >>> shift ^ (base ^ mixed);
            // Parsed as (step - mixed) & 3. Mode 0 subtracts the character from base into step,
            // mode 3 doubles and scales step, and modes 1 and 2 leave step unchanged.
            int mode = step - mixed & 3;
            switch (mode) {
                case 0: step += base - c; break;
                case 1: break;
                case 2: Integer.rotateRight(mixed, shift); break;
                default: step = (step + step) * 383; break;
            }

            // acc is rebuilt from step times the character code, so a NUL character (code 0) sets
            // acc to 0.
            acc = step * c;
            state = step ^ Integer.rotateRight(acc, shift) - (acc ^ acc);
            sb.append(c);
            if (((Integer.rotateLeft(state, 22) ^ mixed ^ acc) & 4) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) result.add(sb.toString());
        return result.toArray(new String[result.size()]);
    }
}
