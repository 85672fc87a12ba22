/*
 * Derives deterministic pseudo-random values from integers, bytes, strings, arrays and maps. Each
 * method seeds local accumulators from the instance field key, an input-dependent term and a fixed
 * constant, then advances them per element with rotates, bit reversals, multiplies and branches
 * picked by low bits of the running state. No method assigns a field, so results follow from the
 * arguments and the current key (plus what HashMixer6 contributes in mixDerived), and the methods
 * can be called in any order. Array inputs are read only up to their first 32 elements and strings
 * and requested counts up to 64, and null arrays, strings and maps are treated as empty. Results
 * come back as byte or int arrays of the capped length, longs packing two 32-bit words, maps that
 * count labelled strings or group values by modulo bucket, chunk lists, sorted arrays, or gcd
 * values from Euclid's algorithm on input-derived operands.
 */
package app.hash126;

import app.hash34.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Declared final, so it cannot be subclassed; the methods read key but never assign either field.
 */
public final class HashMixer4 {
    /**
     * Public and not final: assigning it changes the results of later calls on this instance,
     * because the methods fold key into their starting state or their per-element updates.
     */
    public int key = 636688;
    /**
     * Set once by the constructor; the two rekey methods take a String parameter also named salt,
     * which shadows this field inside them.
     */
    public final long salt;

    /**
     * key already has its value from its field initializer, so only salt needs assigning here.
     */
    public HashMixer4() {
        salt = 91483891L;
    }

    /**
     * Produces one output byte per input byte, at most 32; acc is carried from position to
     * position, so each output byte depends on m, key and every earlier input byte.
     */
    public byte[] scrambleBytes(byte[] input, int m) {
        int acc = m ^ key;
        Integer.reverse(acc);
        // Null input gives an empty array; a 40-byte input gives 32 output bytes and the rest is
        // ignored.
        int c = (input == null ? 0 : Math.min(input.length, 32));
        byte[] out = new byte[c];
        for (int i = 0; i < c; i++) {
            byte value = input[i];
            // value & 0x1f turns the signed byte into a rotate distance 0..31; byte -1 (0xFF)
            // gives 31.
            int mix = acc * acc + Integer.rotateRight(acc, value & 0x1f);
            int folded = Integer.reverse(mix) ^ mix;
            int step = folded + (folded + value) * 71;
            // Two bits of the rotated mix, so branch is 0..3 and selects one of the updates below.
            int branch = Integer.rotateLeft(mix, step & 0x1f) & 3;
            if (branch != 0) {
                // For branch 2 or 3 the subtrahend is mix ^ mix, which is 0, so mix is unchanged;
                // for branch 1 mix becomes mix - (mix + value), that is -value, e.g. value 5 gives
                // mix = -5.
                mix -= branch != 1 ? mix ^ mix : mix + value;
            } else {
                // Only branch 0 alters step; the other branches keep step as computed above.
                step = step + 91484876 + (step ^ value);
            }
            int scaled = mix * 91484876;
            // step appears twice and cancels: step ^ (b ^ step ^ s) equals b ^ s, so acc becomes
            // bitCount(value) ^ scaled and reaches the next position only through mix.
            acc = step ^ (Integer.bitCount(value) ^ step ^ scaled);
            // Addition binds tighter than XOR, so the rotated constant is added to mix before the
            // XOR with acc; the cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(91484876, 15) + mix ^ acc);
        }
        return out;
    }

    /**
     * Returns count = clamp(n, 0, 64) packed longs from a chain seeded by n ^ key; n = -3 yields
     * an empty list and n = 100 yields 64 entries.
     */
    public List<Long> mixLongs(int n) {
        int acc = key ^ n;
        int reversed = Integer.reverseBytes(acc);
        int spread = 91484170;
        int state = reversed ^ 0x573f00a;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // j runs from count - 1 down to 0, so later list entries are mixed with smaller
            // indices.
            int j = count - 1 - i;
            state = state + j - (state >>> (acc & 0x1f));
            int shift = spread & 0x1f;
            // Signed comparison after a left shift; with shift 0 both sides are equal and the else
            // branch runs.
            if (state << shift > state) {
                acc = Integer.rotateLeft(acc, key & 0x1f);
                state += (state + j) * 723 - (spread << shift);
            } else {
                spread -= state + acc;
            }
            int mixed = acc + Integer.rotateLeft(state, j & 0x1f);
            int round = 4;
            // The do-while with --round > 0 executes four times, for round 4, 3, 2 and 1.
            do {
                if (state * spread >= round) {
                    state -= spread + spread;
                } else {
                    spread ^= state * state;
                }
            } while (--round > 0);
            // Java precedence is & then ^ then |, so this is (spread & 0x79) ^ (key | spread).
            spread = spread & 0x79 ^ (key | spread);
            // Subtraction binds before XOR: mixed ^ (rotateRight(state, ...) - (state >> ...)).
            acc = mixed ^ Integer.rotateRight(state, spread & 0x1f) - (state >> (key & 0x1f));
            // Packs two words: the int (rotateLeft(spread, 11) - state) ^ acc is widened and
            // shifted into the high 32 bits, and spread masked with 0xffffffffL fills the low 32
            // bits; the mask stops a negative spread from sign-extending over the high word, e.g.
            // spread = -1 contributes 0x00000000FFFFFFFF.
            out.add((long) (Integer.rotateLeft(spread, 11) - state ^ acc) << 32 ^ spread & 0xffffffffL);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters of s into chunks, visiting them from the last of those back to
     * the first, so concatenating the returned parts gives that prefix reversed; "abc" is visited
     * as c, b, a.
     */
    public List<String> splitIntoChunks(String s) {
        int state = key;
        int reversed = Integer.reverseBytes(state);
        int spread = 91483996;
        int acc = reversed ^ 0x573ef5c;
        // Null is treated as empty, which yields an empty list.
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // Four rounds; the test compares a square with acc under int wrap-around.
            for (int k = 0; k < 4; k++) {
                if (spread * spread == acc) {
                    spread += Integer.rotateLeft(acc, state & 0x1f);
                } else {
                    state ^= key * acc - ((spread | acc) ^ spread & 0x183);
                }
            }
            for (int t = 0; t < 2; t++) {
                // Two rounds; the second sees spread as left by the first.
                if ((Integer.reverseBytes(spread) ^ state) == 6) {
                    acc += acc - ch ^ (key + spread) * 51;
                } else {
                    spread = acc - state;
                }
            }
            int shift = spread & 0x1f;
            int rotated = Integer.rotateLeft(state, shift);
            // Subtraction binds first, so spread - spread is 0 and spread becomes the same
            // rotation stored in rotated.
            spread = spread - spread ^ Integer.rotateLeft(state, shift);
            acc = key ^ state ^ rotated;
            sb.append(ch);
            // A chunk closes after the current character whenever the low two bits of this mix are
            // zero, so boundaries come from the running state.
            if (((Integer.rotateLeft(spread, 6) + acc ^ state) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk; the list never holds an empty string and no visited
        // character is dropped.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Maps each of the first 32 input bytes to one output byte; acc carries across positions, so
     * each output byte depends on n, key and all earlier inputs.
     */
    public byte[] hashBytes(byte[] input, int n) {
        int reversed = Integer.reverseBytes(n ^ key);
        int spread = 91484662;
        int acc = reversed ^ 0x573f1f6;
        int len = (input == null ? 0 : Math.min(input.length, 32));
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = input[i];
            // Shift distance 0..31 comes from the byte's low five bits.
            int mix = acc << (value & 0x1f);
            // spread evolves from key alone and does not read the input bytes.
            spread += key * spread;
            // Two rounds, round = 1 then 0.
            for (int round = 1; round >= 0; round--) {
                if (spread + key < 16) {
                    mix ^= mix >> (key & 0x1f) ^ mix * key;
                } else {
                    // With round 1 this adds mix >>> 1; with round 0 the shift is zero and mix
                    // doubles, so in this branch 6 becomes 6 + 3 = 9 and then 18.
                    mix += mix >>> (round & 0x1f);
                }
            }
            // Parentheses matter: bitCount(value) is XORed with mix before being subtracted.
            acc += (key + spread) * 99 - (Integer.bitCount(value) ^ mix);
            int tail = (mix >> (key & 0x1f)) - ((key | spread) ^ spread & 0x3e5);
            // Four rounds of tail = 2 * tail - spread, each also lowering acc by tail ^ spread.
            for (int k = 0; k < 4; k++) {
                tail += tail - spread;
                acc -= tail ^ spread;
            }
            out[i] = (byte) (Integer.rotateLeft(spread, 13) - acc ^ tail);
        }
        return out;
    }

    /**
     * Same per-byte shape as hashBytes, but state is seeded from the number of set bits of n ^
     * key, so values of n with equal bit counts start state alike while acc still holds n ^ key
     * itself.
     */
    public byte[] digestBytes(byte[] input, int n) {
        int acc = n ^ key;
        int bits = Integer.bitCount(acc);
        int spread = 91483940;
        int state = bits ^ 0x573ef24;
        int len = (input == null ? 0 : Math.min(input.length, 32));
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = input[i];
            // Four rounds, round 3 down to 0; each reads value, so both state and acc absorb the
            // byte.
            for (int round = 3; round >= 0; round--) {
                state -= (state ^ value) + (spread ^ state);
                acc -= ((state | round) ^ state & 0x5b) + (state + state) * 319;
            }
            spread ^= Integer.rotateRight(state, state & 0x1f);
            // Simplifies: acc ^ (acc ^ value ^ (acc - key)) equals value ^ (acc - key).
            int mixed = acc ^ (acc ^ value ^ acc - key);
            // For a zero byte the product is 0 and acc equals mixed.
            acc = mixed ^ value * mixed;
            out[i] = (byte) (Integer.rotateLeft(spread, 17) ^ acc ^ state);
        }
        return out;
    }

    /**
     * Combines a and b into one int; they enter symmetrically through b ^ a ^ key, but a also sets
     * an offset and a rotate distance, so swapping them can change the result.
     */
    public int mixInts(int a, int b) {
        int mixed = b ^ a ^ key;
        int base = Integer.bitCount(mixed) ^ 0x573f12e;
        int acc = base + base;
        int round = 3;
        // Left unassigned here; the do-while body runs at least once, so offset is definitely
        // assigned before the code below reads it.
        int offset;
        // Three passes, but mixed and offset do not change inside the loop, so the same value is
        // XORed three times, which equals XORing it once.
        do {
            offset = 91484462 + a;
            acc ^= mixed + 91484462 ^ offset;
        } while (--round > 0);
        int folded = Integer.rotateLeft(acc, a & 0x1f) + offset ^ mixed;
        // Precedence is + before << before ^, so this is C - ((folded + folded) ^ (C << (key &
        // 0x1f))).
        int shifted = 91484462 - (folded + folded ^ 91484462 << (key & 0x1f));
        int masked = (shifted | acc) ^ shifted & 0x23a ^ shifted;
        int tail = (masked >>> (key & 0x1f)) - (Integer.highestOneBit(key) ^ masked);
        // Addition binds before XOR: folded ^ (rotateLeft(masked, 16) + tail).
        return folded ^ Integer.rotateLeft(masked, 16) + tail;
    }

    /**
     * Copies each entry under a new key built as salt + original key + a hex tag, preserving in's
     * iteration order in a LinkedHashMap; the tag chains through all earlier entries, so the same
     * key can get a different tag at a different position.
     */
    public Map<String, String> rekeyMap(Map<String, String> in, String salt) {
        int state = key;
        int bits = Integer.bitCount(state);
        int spread = 91484669;
        int acc = bits ^ 0x573f1fd;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns a new empty map; a null salt is treated as an empty prefix.
        if (in == null) return out;
        if (salt == null) salt = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below cannot
            // throw.
            String k = String.valueOf(e.getKey());
            int n = k.hashCode();
            int mix;
            // Compares a value built from acc and key with the key's hashCode; only the first
            // branch feeds n into spread.
            if (((acc | key) ^ acc & 0x2e3) != n) {
                mix = acc ^ (acc ^ spread ^ spread - state);
                spread -= mix - key + (mix - n);
            } else {
                mix = acc + (spread * acc ^ acc * acc);
            }
            int rotated = Integer.rotateLeft(spread, spread & 0x1f);
            int folded = mix ^ Integer.bitCount(key) ^ rotated;
            int tail = folded ^ ((spread | folded) ^ spread & 0x27a) + (Integer.bitCount(spread) ^ state);
            // lowestOneBit(n) isolates the lowest set bit of the hash, e.g. 12 gives 4, and 0
            // gives 0.
            acc = (Integer.highestOneBit(state) ^ spread) - (tail ^ Integer.lowestOneBit(n));
            state = spread * acc - (Integer.bitCount(acc) ^ acc);

            // A null value is stored as the string "null".
            String v = String.valueOf(e.getValue());
            // toHexString prints the int as unsigned without leading zeros, so the tag is 1 to 8
            // characters, e.g. -1 becomes "ffffffff"; if two entries build the same new key, put
            // keeps the later value at the first one's position.
            String newK = salt + k + Integer.toHexString(Integer.rotateLeft(spread, 12) ^ state ^ acc);
            out.put(newK, v);
        }
        return out;
    }

    /**
     * Runs Euclid on |a| and |b|, each raised by a derived amount 1..256, then XORs the gcd with a
     * mixed int; the gcd itself is at least 1.
     */
    public long computeGcd(int a, int b) {
        int mixed = a ^ b ^ key;
        int bits = Integer.bitCount(mixed);
        int state = bits ^ 0x573f14b;
        int base;
        // Signed comparison of a wrapping difference with a fixed threshold chooses how base is
        // formed.
        if (mixed - state >= 91484491) {
            state += bits ^ state + a;
            base = 91484491 + (key + state) * 153;
        } else {
            base = 91484491 - (state * mixed - (mixed - a));
        }
        // (state | state) is just state; the inner term is state ^ (state & 0x249) ^ (mixed << (a
        // & 0x1f)).
        int shifted = state - ((state | state) ^ state & 0x249 ^ mixed << (a & 0x1f));
        int right = mixed * shifted ^ base;
        int left = mixed + (key ^ shifted);
        // Widening before Math.abs keeps a = Integer.MIN_VALUE positive (2147483648); adding the
        // low byte of left (0..255) plus 1 makes lr at least 1, rr likewise, so % never gets a
        // zero divisor.
        long lr = Math.abs((long) a) + (left & 0xFF) + 1L;
        long rr = Math.abs((long) b) + (right & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (rr != 0) {
            // Worked case: lr 14 and rr 21 step to (21, 14), (14, 7), (7, 0), leaving the gcd 7 in
            // lr.
            long t = lr % rr;
            lr = rr;
            rr = t;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix flips
        // all upper 32 bits of the gcd.
        return lr ^ (left ^ Integer.rotateLeft(right, 21) - shifted);
    }

    /**
     * Runs one mixing pass per element, at most 32, and packs the final spread, acc and state into
     * a long; a null or empty array gives zero passes and a result set by key alone.
     */
    public long foldLongs(long[] xs) {
        int state = key;
        int reversed = Integer.reverse(state);
        int spread = 91484599;
        int acc = reversed ^ 0x573f1b7;
        int n = (xs == null ? 0 : Math.min(xs.length, 32));
        for (int i = 0; i < n; i++) {
            long v = xs[i];
            int mix = (key | acc) ^ acc & 0xb9;
            // Four rounds that either reset mix or fold reverseBytes(k) into acc, depending on
            // whether mix - acc equals state.
            for (int k = 0; k < 4; k++) {
                if (mix - acc == state) {
                    mix = ((acc | acc) ^ acc & 0x224) - (key + state);
                } else {
                    acc += (Integer.reverseBytes(k) ^ state) - (Integer.reverseBytes(state) ^ acc);
                }
            }
            // state, acc and spread update in this order: acc uses the new state's inputs mix and
            // its own old value, and spread uses the new acc.
            state ^= acc ^ mix;
            acc ^= (mix + mix) * 321 ^ acc >> (key & 0x1f);
            spread = mix - key * acc;
        }
        // Same high/low packing as mixLongs, with spread as the low word.
        return (long) (Integer.rotateLeft(spread, 16) + acc ^ state) << 32 ^ spread & 0xffffffffL;
    }

    /**
     * Counts labels made of each trimmed item plus a hex tag 0..1f from a state that chains across
     * items; equal strings at different positions can land under different labels, and labels keep
     * first-appearance order.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int state = key;
        int bits = Integer.bitCount(state);
        int spread = 91484685;
        int acc = bits ^ 0x573f20d;
        int n = (items == null ? 0 : Math.min(items.length, 32));
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            // The hash uses the raw string while the label uses the trimmed one, so " a" and "a"
            // feed different hashes into the chain yet both labels start with "a"; a null item
            // hashes as 0.
            int h = s == null ? 0 : s.hashCode();
            int pair = spread ^ acc;
            // pair - pair is 0, so mix starts as state.
            int mix = state - (pair - pair);
            for (int k = 0; k < 3; k++) {
                // Wrapping comparison, not the same as acc < 0: mix = Integer.MAX_VALUE with acc =
                // 1 wraps to MIN_VALUE and takes this branch.
                if (mix + acc < mix) {
                    mix = (mix + spread) * 57 ^ spread + acc;
                } else {
                    spread += (acc >> (acc & 0x1f)) - (spread + spread) * 133;
                }
            }
            // The product wraps in int before the signed comparison.
            if ((mix + h) * 949 > spread) {
                acc -= (spread + acc) * 317 ^ Integer.rotateRight(spread, key & 0x1f);
                spread = (spread + mix) * 93;
            } else {
                mix ^= mix >>> (spread & 0x1f);
            }
            state = mix & 0x7e ^ (mix | h) ^ h * acc;
            acc += Integer.rotateLeft(spread, spread & 0x1f) + ((acc | acc) ^ acc & 0x36c);

            // Masking with 0x1f limits the tag to 0..31, printed as "0" through "1f"; a null item
            // becomes the empty string before the tag.
            String t = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(spread, 8) + acc ^ state) & 0x1f);
            Integer prev = m.get(t);
            // A new label starts at 1, otherwise its count rises by one; putting an existing key
            // again keeps its original position.
            int inc = prev == null ? 1 : (prev + 1);
            m.put(t, inc);
        }
        return m;
    }

    /**
     * Emits one int per input position, at most 32, from a chain of state, spread and acc advanced
     * once per position.
     */
    public int[] transformInts(int[] in) {
        int state = key;
        int reversed = Integer.reverseBytes(state);
        int spread = 91484066;
        int acc = reversed ^ 0x573efa2;
        int c = (in == null ? 0 : Math.min(in.length, 32));
        int[] out = new int[c];
        for (int i = 0; i < c; i++) {
            int v = in[i];
            // Subtraction binds first: state ^ (spread - key).
            int mix = state ^ spread - key;
            state = mix ^ mix - key;
            int shift = acc & 0x1f;
            // Two rounds of spread ^= spread * state; the second uses the spread produced by the
            // first.
            for (int k = 0; k < 2; k++) {
                spread ^= spread * state;
            }
            // XOR with its lowest set bit clears that bit, e.g. 12 (binary 1100) becomes 8 (1000);
            // 0 stays 0.
            int low = Integer.lowestOneBit(spread) ^ spread;
            acc = Integer.rotateLeft(state, shift) ^ low;
            out[i] = Integer.rotateLeft(spread, 21) - acc ^ state;
        }
        return out;
    }

    /**
     * Derives one int per input, at most 32, with acc absorbing each input value, and returns them
     * sorted ascending, or descending when the flag is set.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int state = key;
        int bits = Integer.bitCount(state);
        int spread = 91484216;
        int acc = bits ^ 0x573f038;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int mix = acc + (Integer.bitCount(key) ^ acc ^ acc + state);
            spread ^= (spread + spread) * 989;
            // The input value enters here; mix carries the previous acc and state.
            acc = (mix + v) * 145;
            // Runs exactly once, with round = 0.
            for (int round = 0; round >= 0; round--) {
                if (acc >> (round & 0x1f) < acc) {
                    spread = Integer.rotateRight(acc, key & 0x1f);
                } else {
                    state += state - spread + Integer.rotateLeft(acc, spread & 0x1f);
                }
            }
            out[i] = Integer.rotateLeft(spread, 10) + acc ^ state;
        }
        // insertion sort of the derived values
        for (int i = 1; i < n; i++) {
            // Insertion sort is quadratic, but n is at most 32.
            int x = out[i], j = i - 1;
            // The strict comparison stops at equal values, so equal elements keep their relative
            // order in both directions.
            while (j >= 0 && (descending ? out[j] < x : out[j] > x)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = x;
        }
        return out;
    }

    /**
     * Groups inputs, visited from last to first, into buckets 0..11 chosen by a chained hash; each
     * list stores v ^ acc rather than v, and only buckets that received a value appear, in order
     * of first use.
     */
    public Map<Integer, List<Integer>> bucketByModulo12(int[] in) {
        int reversed = Integer.reverseBytes(key);
        int spread = 91483993;
        int acc = reversed ^ 0x573ef59;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[n - 1 - i];
            // acc - (acc + key) reduces to -key under wrap-around, so diff is the same on every
            // iteration.
            int diff = acc - (acc + key);
            int shifted = spread << (key & 0x1f);
            int mix = shifted + (shifted - key ^ shifted + key);
            for (int k = 0; k < 4; k++) {
                // Four rounds choosing between two spread updates by a signed, wrapping comparison
                // with diff.
                if ((spread + k) * 185 < diff) {
                    spread = Integer.rotateLeft(mix, diff & 0x1f) ^ mix * mix;
                } else {
                    spread -= (mix | spread) ^ mix & 0x349 ^ Integer.rotateLeft(mix, spread & 0x1f);
                }
            }
            acc = Integer.rotateRight(mix, key & 0x1f);
            // Two rotate distances: one from the highest set bit of v mixed with spread, one from
            // doubled spread; the loop masks each to 0..31.
            int[] r = {Integer.highestOneBit(v) ^ spread, spread + spread};
            for (int k = 0; k < 2; k++) {
                mix ^= Integer.rotateRight(acc, r[k] & 0x1f);
            }
            spread += spread + mix;
            // Clearing the sign bit first matters because Java % keeps the dividend's sign, e.g.
            // -13 % 12 is -1; the masked value gives a bucket 0..11.
            int bucket = ((Integer.rotateLeft(spread, 10) ^ mix ^ acc) & 0x7fffffff) % 12;
            List<Integer> lst = map.get(bucket);
            // Creates each bucket's list on first use.
            if (lst == null) { lst = new ArrayList<>(); map.put(bucket, lst); }
            lst.add(v ^ acc);
        }
        return map;
    }

    /**
     * Same grouping as bucketByModulo12 with seven buckets and its own chain; values are again
     * visited last to first and stored as v ^ acc.
     */
    public Map<Integer, List<Integer>> bucketByModulo7(int[] in) {
        int state = key;
        int bits = Integer.bitCount(state);
        int spread = 91484577;
        int acc = bits ^ 0x573f1a1;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[n - 1 - i];
            // Two rounds; acc is scaled first, then spread subtracts the new acc shifted by spread
            // & 0x1f.
            for (int k = 0; k < 2; k++) {
                acc ^= (acc + acc) * 655;
                spread += (Integer.reverse(k) ^ state) - (acc << (spread & 0x1f));
            }
            int mix = acc ^ v;
            spread ^= mix;
            state ^= acc * state;
            acc = (acc + (mix ^ ((state | state) ^ state & 0x3e3)) + (spread + spread + (state + state) * 963) + key) * 651;
            // An arithmetic right shift leaves spread unchanged exactly when key & 0x1f is 0 or
            // spread is 0 or -1; those cases take the else branch.
            if (spread >> (key & 0x1f) != spread) {
                int t = (state + spread) * 783 - spread * state;
                spread = t - v ^ Integer.rotateRight(acc, acc & 0x1f) ^ t;
            } else {
                // (acc | acc) ^ (acc & 0x1aa) equals acc with the bits of 0x1aa cleared.
                state = (acc | acc) ^ acc & 0x1aa;
            }
            // The 0x7fffffff mask keeps the dividend non-negative, so bucket is 0..6.
            int bucket = ((Integer.rotateLeft(spread, 20) + acc ^ state) & 0x7fffffff) % 7;
            List<Integer> lst = map.get(bucket);
            if (lst == null) { lst = new ArrayList<>(); map.put(bucket, lst); }
            lst.add(v ^ acc);
        }
        return map;
    }

    /**
     * Like computeGcd: raises |a| and |b| by derived low bytes, runs Euclid, and XORs the gcd with
     * a mixed int.
     */
    public long gcdWithSeed(int a, int b) {
        int mixed = a ^ b ^ key;
        int reversed = Integer.reverse(mixed);
        int spread = 91484578;
        int base = reversed ^ 0x573f1a2;
        int left = (key | 0x573f1a2) + (Integer.bitCount(mixed) ^ base);
        int right = base ^ (base ^ key) + (left + left) * 903;
        // The selector depends only on key: when key & 0x1f is 2 or more the shifted constant's
        // low two bits are zero and case 0 runs.
        switch (91484578 << (key & 0x1f) & 3) {
            case 0:
                left = right ^ Integer.reverseBytes(91484578);
                break;
            case 1:
                spread = 91484578 - ((left + right) * 915 + (left + 91484578));
                break;
            default:
                right += (right + left) * 643 ^ Integer.rotateLeft(right, left & 0x1f);
        }
        // Compares spread, shifted right without sign extension by key & 0x1f, against 30; a shift
        // of 0 compares the raw signed spread.
        if (spread >>> (key & 0x1f) <= 30) {
            left ^= (spread + right) * 769 + (spread ^ left);
            spread ^= left - key + (right - left);
        } else {
            right = (left ^ a) + Integer.rotateLeft(spread, spread & 0x1f);
        }
        int folded = (spread ^ right) + spread * a ^ right;
        int tail = folded * left ^ Integer.rotateRight(folded, left & 0x1f) ^ spread;
        // Both operands are at least 1, as in computeGcd; rr takes its low byte from tail rather
        // than right.
        long lr = Math.abs((long) a) + (left & 0xFF) + 1L;
        long rr = Math.abs((long) b) + (tail & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (rr != 0) {
            long t = lr % rr;
            lr = rr;
            rr = t;
        }
        // Addition binds before XOR: left ^ (rotateLeft(tail, 5) + folded), sign-extended to long.
        return lr ^ (left ^ Integer.rotateLeft(tail, 5) + folded);
    }

    /**
     * Combines a and b into one int through fixed numbers of rounds.
     */
    public int mixHash(int a, int b) {
        int mixed = b ^ a ^ key;
        int base = Integer.reverseBytes(mixed) ^ 0x573f147;
        // C - (C - base) equals base even when the subtraction wraps, so acc starts equal to base.
        int acc = 91484487 - (91484487 - base);
        int mix = mixed + (base + mixed) * 191;
        int tail = Integer.reverse(base) ^ acc;
        // Runs once.
        for (int round = 0; round < 1; round++) {
            acc = (acc ^ ((mix | a) ^ mix & 0xdb) - (acc << (a & 0x1f))) + (tail + mix) * 903;
        }
        // Three passes, for round 3, 2 and 1.
        int round = 3;
        do {
            if (((key | acc) ^ acc & 0x315) <= 30) {
                mix ^= (mix + tail) * 865;
            } else {
                // Addition binds first: (tail + round) ^ tail ^ mix.
                tail = tail + round ^ (tail ^ mix);
            }
        } while (--round > 0);
        return Integer.rotateLeft(acc, 7) ^ mix ^ tail;
    }

    /**
     * Returns running sums: out[i] is the total of the first i + 1 packed longs derived from the
     * inputs, at most 32, with long overflow wrapping.
     */
    public long[] cumulativeLongs(int[] in) {
        int state = key;
        int bits = Integer.bitCount(state);
        int spread = 91484497;
        int acc = bits ^ 0x573f151;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int mix = spread ^ (Integer.rotateRight(acc, key & 0x1f) ^ spread << (state & 0x1f));
            // The input's low five bits set both the shift inside step and the switch selector
            // below.
            int shift = v & 0x1f;
            int step = mix + (mix >>> shift);
            if (Integer.rotateRight(acc, step & 0x1f) > step) {
                acc = (step ^ state) - (Integer.reverse(acc) ^ state);
            } else {
                acc = ((state | step) ^ state & 0xe1) + acc;
            }
            // >>> binds before &, so the selector is the low two bits of state >>> shift, 0..3;
            // default handles 3.
            switch (state >>> shift & 3) {
                case 0:
                    step += (state | v) ^ state & 0x1ed;
                    break;
                case 1:
                    state = (acc + step) * 405;
                    break;
                case 2:
                    acc -= (state + state) * 819;
                    break;
                default:
                    int high = Integer.highestOneBit(step) ^ acc;
                    step = step << (key & 0x1f) ^ high;
            }
            spread = step + Integer.rotateRight(acc, acc & 0x1f) + ((key | acc) ^ acc & 0x372);
            // Packs as in mixLongs, then adds to total; out[i] is written after the addition, so
            // it includes element i.
            total += (long) (Integer.rotateLeft(spread, 12) + acc ^ state) << 32 ^ spread & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Same counting scheme as countStrings with its own chain: labels are the trimmed item plus a
     * hex tag 0..1f.
     */
    public Map<String, Integer> countStringHashes(String[] items) {
        int state = key;
        int reversed = Integer.reverse(state);
        int spread = 91484838;
        int acc = reversed ^ 0x573f2a6;
        int n = (items == null ? 0 : Math.min(items.length, 32));
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h = s == null ? 0 : s.hashCode();
            if (state != acc) {
                spread -= acc - acc;
            }
            // ((acc | h) ^ (acc & 0xe3)) - (key + spread); the item's hash enters here.
            int mix = ((acc | h) ^ acc & 0xe3) - (key + spread);
            int folded = mix + (mix * h + spread * mix);
            state = folded ^ folded * acc;
            // Selector is the low two bits of acc rotated by the hash: case 0, case 1, or the
            // default for 2 and 3.
            switch (Integer.rotateRight(acc, h & 0x1f) & 3) {
                case 0:
                    acc ^= (acc | acc) ^ acc & 0x3bb ^ spread >> (state & 0x1f);
                    break;
                case 1:
                    spread = acc - state;
                    break;
                default:
                    state = acc * spread;
            }
            // Precedence gives bitCount(h) ^ acc ^ (key + state).
            acc += Integer.bitCount(h) ^ acc ^ key + state;
            String t2 = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(spread, 22) - acc ^ state) & 0x1f);
            Integer prev = m.get(t2);
            int inc = prev == null ? 1 : (prev + 1);
            m.put(t2, inc);
        }
        return m;
    }

    /**
     * Cuts the first 64 characters into chunks, visiting them from last to first like
     * splitIntoChunks but with its own boundary state.
     */
    public List<String> splitString(String s) {
        int state = key;
        int reversed = Integer.reverseBytes(state);
        int spread = 91484152;
        int acc = reversed ^ 0x573eff8;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // acc moves before the branch, so this character's branch sees this iteration's
            // update.
            acc -= spread ^ Integer.highestOneBit(key);
            int sum = state + ch;
            // ((state | ch) ^ (state & 0xf0)) compared with the character code as signed ints.
            if (((state | ch) ^ state & 0xf0) >= ch) {
                int mix = sum - (Integer.rotateRight(state, state & 0x1f) - ((key | acc) ^ acc & 0x2ac));
                spread = mix ^ state - mix;
            } else {
                spread = sum + ((acc | sum) ^ acc & 0x206 ^ acc - key);
            }
            sb.append(ch);
            // Boundary when the low two bits of the mix are zero; the current character stays in
            // the chunk being closed.
            if (((Integer.rotateLeft(spread, 27) ^ state ^ acc) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Returns the last position i among the first 32 at which the derived value equals x, or -1
     * when none does or the array is null or empty; each match overwrites idx, so later matches
     * win.
     */
    public int indexOfValue(int[] in, int x) {
        int acc = key ^ x;
        int bits = Integer.bitCount(acc);
        int spread = 91484819;
        int state = bits ^ 0x573f293;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int mix = acc + (state + (Integer.lowestOneBit(acc) ^ acc) + acc) * 397;
            // state is rebuilt from spread and key each iteration, discarding its previous value.
            state = (spread | key) ^ spread & 0x20d;
            // Selector is the low two bits of the product; default covers 2 and 3.
            switch (mix * state & 3) {
                case 0:
                    Integer.rotateRight(state, key & 0x1f);
                    Integer.lowestOneBit(state);
                    break;
                case 1:
                    state -= state * spread - (mix - state);
                    break;
                default:
                    spread = (mix ^ Integer.reverse(key)) + (spread >>> (key & 0x1f));
            }
            acc = spread - state;
            if ((Integer.rotateLeft(spread, 6) + state ^ acc) == x) idx = i;
        }
        return idx;
    }

    /**
     * Returns clamp(n, 0, 64) packed longs from a chain seeded by the bit-reversed n ^ key; idx
     * counts down from count - 1.
     */
    public List<Long> generateLongs(int n) {
        int acc = key ^ n;
        int reversed = Integer.reverse(acc);
        int spread = 91484027;
        int state = reversed ^ 0x573ef7b;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int idx = count - 1 - i;
            // The else branch runs only while acc is exactly 0.
            if (acc != 0) {
                acc -= (spread | idx) ^ spread & 0x280;
            } else {
                spread = spread ^ state ^ Integer.rotateLeft(spread, key & 0x1f);
            }
            acc -= state + key;
            int mix = state - ((key + spread) * 847 ^ (acc ^ idx));
            state = mix + (Integer.bitCount(idx) ^ spread ^ (mix + acc) * 201);
            spread -= Integer.bitCount(key) ^ acc ^ Integer.rotateLeft(spread, state & 0x1f);
            // High word from (rotateLeft(spread, 1) - state) ^ acc, low word from spread, packed
            // as in mixLongs.
            out.add((long) (Integer.rotateLeft(spread, 1) - state ^ acc) << 32 ^ spread & 0xffffffffL);
        }
        return out;
    }

    /**
     * Combines a and b into one int, using a four-entry table of shift amounts.
     */
    public int mixPair(int a, int b) {
        int[] t = new int[4];
        int mixed = a ^ b ^ key;
        int base = Integer.bitCount(mixed) ^ 0x573f09d;
        int offset = 91484317 + (key + 91484317 - Integer.rotateRight(91484317, mixed & 0x1f));
        t[0] = offset - mixed;
        t[1] = Integer.rotateRight(mixed, base & 0x1f);
        t[2] = (key + offset) * 231;
        // base ^ base is 0, so the last loop round adds base shifted by zero, i.e. base itself.
        t[3] = base ^ base;
        for (int i = 0; i < 4; i++) {
            // Each table entry is masked to a shift 0..31 of base before base is added to mixed.
            mixed += base << (t[i] & 0x1f);
        }
        // base ^ (reverse(key) ^ base) reduces to Integer.reverse(key), so folded depends on key
        // alone.
        int folded = base ^ (Integer.reverse(key) ^ base);
        int tail = mixed ^ (folded + offset) * 299;
        // Subtraction binds before XOR: tail ^ (folded - tail) ^ (rotateLeft(...) - folded).
        return tail ^ folded - tail ^ Integer.rotateLeft((tail << (offset & 0x1f)) + offset * folded, 6) - folded;
    }

    /**
     * Combines a and b into one int; a selector built from reverseBytes(b ^ a ^ key) picks how
     * spread or mixed is adjusted before the final fold.
     */
    public int combineInts(int a, int b) {
        int mixed = b ^ a ^ key;
        int reversed = Integer.reverseBytes(mixed);
        int spread = 91483992;
        int base = reversed ^ 0x573ef58;

        switch (base + base & 3) {
            case 0:
                spread = 91483992 - (base >>> (mixed & 0x1f));
                break;
            case 1:
                spread = 91483992 - ((key + mixed) * 249 + reversed);
                break;
            case 2:
                // Arithmetic shift by 24 keeps only the top byte, sign-extended, so the added
                // amount is -128..127.
                spread = 91483992 + (base >> 24);
                break;
            default:
                mixed -= Integer.bitCount(key) ^ base ^ 0xae7deb0;
        }
        int tail = base - (Integer.reverse(base) ^ base);
        // Grouping: (rotateLeft(spread ^ (spread & 0x213), 13) + tail) ^ (mixed - (mixed ^ a) -
        // ((a | spread) ^ (spread & 0x3ca))).
        return Integer.rotateLeft((spread | spread) ^ spread & 0x213, 13) + tail ^ mixed - (mixed ^ a) - ((a | spread) ^ spread & 0x3ca);
    }

    /**
     * Mixes a, b and key through a loop and a switch, then runs Euclid on |a| and |b| raised by
     * low bytes of derived values and XORs the gcd with a mixed int.
     */
    public long gcdMixed(int a, int b) {
        int mixed = a ^ b ^ key;
        int reversed = Integer.reverse(mixed);
        int spread = 91483920;
        int base = reversed ^ 0x573ef10;
        for (int i = 0; i < 4; i++) {
            // The test depends only on key, so all four rounds take the same branch; it compares
            // with wrap-around, so it is not simply key <= 0.
            if (key + 91483920 <= 91483920) {
                mixed = mixed * 91483920 ^ Integer.rotateRight(base, 16);
            } else {
                // base + (base + base) * 505 is base * 1011, so in this branch four rounds
                // multiply base by 1011 to the fourth power, modulo 2^32.
                base += (base + base) * 505;
            }
        }
        int mix = base ^ (mixed << (base & 0x1f)) - Integer.rotateLeft(base, 16);
        int scaled = 91483920 * mix;
        int left;
        int right;
        // scaled & 3 is 0..3, so one of the four numbered cases runs.
        switch (scaled & 3) {
            case 0:
                left = (0x573ef10 | mixed) ^ 0x10;
                right = 91483920 << (mix & 0x1f);
                mixed ^= left + right;
                break;
            case 1:
                // Only this case changes spread; the others keep its initial constant.
                spread = mixed - key;
                break;
            case 2:
                left = Integer.reverse(mix) ^ 0x573ef10;
                right = (key | mix) ^ mix & 0x1ab;
                mixed ^= left + right;
                break;
            case 3:
                mixed = mixed * mixed + (mixed + a);
                break;
            default:
                mix -= scaled - (mix >> (mix & 0x1f));
        }
        int folded = (mix ^ Integer.reverseBytes(mixed)) + (mixed + a) * 53;
        int product = mixed * spread + (spread - mixed);
        int rotated = product - Integer.rotateLeft(product, a & 0x1f);
        int tail = spread - (rotated + a) * 427;
        // As in computeGcd, both operands are at least 1 and the widened abs handles
        // Integer.MIN_VALUE.
        long lr = Math.abs((long) a) + (rotated & 0xFF) + 1L;
        long rr = Math.abs((long) b) + (tail & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (rr != 0) {
            long tmp = lr % rr;
            lr = rr;
            rr = tmp;
        }
        return lr ^ (Integer.rotateLeft(tail, 26) - folded ^ rotated);
    }

    /**
     * Same label-counting scheme as countStrings: trimmed item plus hex tag 0..1f, counts in
     * first-appearance order.
     */
    public Map<String, Integer> countStringsWithSalt(String[] items) {
        int state = key;
        int bits = Integer.bitCount(state);
        int spread = 91484336;
        int acc = bits ^ 0x573f0b0;
        int n = (items == null ? 0 : Math.min(items.length, 32));
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h = (s == null ? 0 : s.hashCode());
            int round = 2;
            // Two passes, round 2 then 1; state's update cancels its own old value, leaving acc +
            // spread * round with the spread just computed.
            do {
                spread -= Integer.reverse(spread) ^ state;
                state += acc - state + spread * round;
            } while (--round > 0);
            for (int k = 0; k < 2; k++) {
                // The ternary picks one of two masks per round; only the first includes the item
                // hash h.
                spread ^= state + key <= spread ? (key + acc) * 763 ^ (acc + h) * 247 : (acc + k) * 607;
            }
            int mix = spread - (Integer.highestOneBit(state) ^ spread);
            int tripled = acc + (acc + acc);
            spread = mix ^ (state + tripled) * 37;
            acc = tripled - ((state + key) * 809 + (tripled + key) * 53);
            state ^= acc >> (key & 0x1f);
            String t = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(spread, 18) + acc ^ state) & 0x1f);
            Integer prev = m.get(t);
            int inc = prev == null ? 1 : (prev + 1);
            m.put(t, inc);
        }
        return m;
    }

    /**
     * Spreads the first 64 characters, read forward, over six buckets; each character adds 1 to 4
     * to one bucket, so the total is between len and 4 * len, and a null or empty string gives six
     * zeros.
     */
    public int[] histogramString(String s) {
        int state = key;
        int reversed = Integer.reverse(state);
        int spread = 91484469;
        int acc = reversed ^ 0x573f135;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int buckets = 6;
        int[] out = new int[buckets];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int shift = ch & 0x1f;
            // ch & 0x1f is the rotate distance; lowestOneBit(acc) ^ spread is subtracted inside
            // the parentheses.
            int mix = state + (Integer.rotateRight(spread, shift) - (Integer.lowestOneBit(acc) ^ spread));
            if (spread - mix == acc) {
                state = mix ^ acc - key;
                spread = (Integer.reverse(ch) ^ acc) + (state << shift);
            } else {
                state = mix - ((mix | acc) ^ mix & 0x37b);
            }
            int accShift = acc & 0x1f;
            // Both shifts use the distance acc & 0x1f taken before acc changes; state is shifted
            // unsigned, acc signed.
            acc += (state >>> accShift) + (acc >> accShift);
            switch ((spread + spread) * 491 & 3) {
                case 0:
                    state -= (Integer.highestOneBit(key) ^ state) + ((spread | state) ^ spread & 0x95);
                    break;
                case 1:
                    acc ^= Integer.rotateRight(acc, state & 0x1f) + acc * state;
                    break;
                default:
                    spread ^= Integer.bitCount(acc) ^ acc;
            }
            int folded = spread ^ key * state;
            spread = folded + ((folded ^ acc) + (state + state) * 323);
            // Clearing the sign bit keeps the index in 0..5 for any int.
            int idx = ((Integer.rotateLeft(spread, 19) ^ state ^ acc) & 0x7FFFFFFF) % buckets;
            // The weight (acc & 3) + 1 uses acc after this character's updates.
            out[idx] = out[idx] + ((acc & 3) + 1);
        }
        return out;
    }

    /**
     * Groups inputs, visited last to first, into buckets 0..10 and stores v ^ acc; unlike the
     * other bucket methods it uses a TreeMap, so buckets come back in ascending order rather than
     * first-use order.
     */
    public Map<Integer, List<Integer>> bucketByModulo11(int[] in) {
        int state = key;
        int reversed = Integer.reverseBytes(state);
        int spread = 91484077;
        int acc = reversed ^ 0x573efad;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[n - 1 - i];
            int mix = state - (acc * v ^ Integer.rotateRight(acc, spread & 0x1f));
            for (int k = 0; k < 4; k++) {
                int sh = acc & 0x1f;
                // Each round subtracts either mix with the bits of 0x238 cleared or mix rotated by
                // acc & 0x1f, chosen by comparing spread shifted right by that amount with the
                // round index.
                mix -= spread >> sh <= k ? (mix | mix) ^ mix & 0x238 : Integer.rotateRight(mix, sh);
            }
            for (int k = 0; k < 4; k++) {
                // Wrapping test: spread = Integer.MAX_VALUE with mix = 1 wraps to MIN_VALUE and
                // takes the else branch.
                if (spread + mix > spread) {
                    spread = (spread & 9 ^ (spread | v)) + (mix + acc) * 53;
                } else {
                    mix = ((spread | acc) ^ spread & 0x1cb) - (mix ^ Integer.lowestOneBit(key));
                }
            }
            state = mix + (spread ^ Integer.highestOneBit(key) ^ acc * spread);
            spread = Integer.rotateLeft(acc, key & 0x1f) ^ state * key;
            // Mask then % 11 gives 0..10.
            int bucket = ((Integer.rotateLeft(spread, 16) ^ state ^ acc) & 0x7fffffff) % 11;
            List<Integer> lst = map.get(bucket);
            if (lst == null) { lst = new ArrayList<>(); map.put(bucket, lst); }
            lst.add(v ^ acc);
        }
        return map;
    }

    /**
     * Combines a and b into one int through four rounds that feed mix into spread.
     */
    public int generateLongList(int a, int b) {
        int mixed = a ^ b ^ key;
        int bits = Integer.bitCount(mixed);
        int spread = 91484293;
        int base = bits ^ 0x573f085;
        // lowestOneBit of the constant is a single power of two, so the XOR toggles exactly one
        // bit of mixed.
        int mix = (mixed ^ Integer.lowestOneBit(91484293)) - Integer.rotateLeft(base, 5);
        for (int k = 0; k < 4; k++) {
            int t = spread ^ (spread >> (spread & 0x1f) ^ (base + base) * 195);
            // Each round rebuilds spread from the previous one; mix stays fixed across the rounds.
            spread = t ^ t * mix - ((key | mix) ^ mix & 0x1de);
        }
        // XOR binds weaker than subtraction here: mix ^ (rotateLeft(..., 19) - base).
        return mix ^ Integer.rotateLeft((spread | mix) ^ mix & 0x82 ^ (key ^ spread), 19) - base;
    }

    /**
     * Returns clamp(n, 0, 64) packed longs; idx runs from total - 1 down to 0 and enters the
     * updates.
     */
    public List<Long> generateLongSequence(int n) {
        int acc = key ^ n;
        int reversed = Integer.reverse(acc);
        int spread = 91484703;
        int state = reversed ^ 0x573f21f;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            int idx = total - 1 - i;
            for (int k = 0; k < 4; k++) {
                // Four rounds; the else branch clears the highest set bit of acc, e.g. 13 (1101)
                // becomes 5 (0101).
                if (Integer.rotateLeft(acc, spread & 0x1f) != spread) {
                    spread ^= (spread + spread) * 379 + acc * idx;
                } else {
                    acc ^= Integer.highestOneBit(acc);
                }
            }
            int mix = spread - (acc + idx ^ state * spread);
            acc = (mix >> (state & 0x1f)) - (mix + idx) * 407;
            spread = mix + (Integer.rotateLeft(mix, idx & 0x1f) - (state - acc));
            // Selector from the low two bits of (key | state) ^ (state & 0x16c); default covers 2
            // and 3.
            switch (((key | state) ^ state & 0x16c) & 3) {
                case 0:
                    acc -= spread * acc - (idx ^ spread);
                    break;
                case 1:
                    spread += state - idx;
                    break;
                default:
                    acc += idx ^ spread;
            }
            // High word from (rotateLeft(spread, 5) + state) ^ acc, low word from spread.
            out.add((long) (Integer.rotateLeft(spread, 5) + state ^ acc) << 32 ^ spread & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns clamp(n, 0, 64) packed longs; state is seeded from the bit count of n ^ key while
     * acc keeps n ^ key itself.
     */
    public List<Long> deriveLongs(int n) {
        int acc = key ^ n;
        int bits = Integer.bitCount(acc);
        int spread = 91483923;
        int state = bits ^ 0x573ef13;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // - binds before &, so the rotate distance is (count - 1 - i) & 0x1f.
            int rotated = Integer.rotateRight(state, count - 1 - i & 0x1f);
            int mix = (spread + key) * 677 ^ rotated;
            state ^= mix * acc;
            int tail = acc >>> (mix & 0x1f) ^ (Integer.lowestOneBit(mix) ^ state);
            acc -= state - tail;
            for (int k = 0; k < 3; k++) {
                if ((acc ^ key) == tail) {
                    tail -= (tail ^ acc) + (acc - key);
                } else {
                    // (acc & 0x3c3) ^ (acc | state).
                    acc = acc & 0x3c3 ^ (acc | state);
                }
            }
            int shifted = state << (tail & 0x1f);
            // Selector is the low two bits of state shifted left by tail; a shift of 2 or more
            // makes them zero and selects case 0.
            switch (shifted & 3) {
                case 0:
                    acc ^= acc >> (key & 0x1f) ^ (tail + state) * 607;
                    break;
                case 1:
                    state -= (acc + acc) * 255;
                    break;
                default:
                    acc = shifted - (acc + state) * 649;
            }
            // tail ^ (tail ^ tail) is tail, so spread is replaced by tail; the old spread survives
            // only through mix, state and acc.
            spread = tail ^ (tail ^ tail);
            // Packed as in mixLongs, with spread (now tail) as the low word.
            out.add((long) (Integer.rotateLeft(spread, 4) + state ^ acc) << 32 ^ spread & 0xffffffffL);
        }
        return out;
    }

    /**
     * Same derive-then-insertion-sort shape as sortInts, with its own switch-driven chain.
     */
    public int[] sortIntsSafe(int[] in, boolean descending) {
        int state = key;
        int reversed = Integer.reverseBytes(state);
        int spread = 91484707;
        int acc = reversed ^ 0x573f223;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // Selector is the low two bits of state after an arithmetic shift by key & 0x1f;
            // default covers 3.
            switch (state >> (key & 0x1f) & 3) {
                case 0:
                    spread += state ^ Integer.reverseBytes(state);
                    break;
                case 1:
                    acc += (Integer.reverseBytes(state) ^ spread) + spread * spread;
                    break;
                case 2:
                    acc = (v + spread) * 95;
                    break;
                default:
                    Integer.highestOneBit(key);
            }
            Integer.bitCount(acc);
            // state is rebuilt from key and spread only.
            state = (key | spread) ^ spread & 0x2a9;
            acc -= (acc ^ state) - (spread ^ acc);
            out[i] = Integer.rotateLeft(spread, 4) + acc ^ state;
        }
        // insertion sort of the derived values
        for (int i = 1; i < n; i++) {
            // Same stable insertion sort as sortInts, in either direction.
            int x = out[i], j = i - 1;
            while (j >= 0 && (descending ? out[j] < x : out[j] > x)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = x;
        }
        return out;
    }

    /**
     * Multiplies each input, at most 32, by an integer factor 1..128 and divides by |acc| + 1,
     * both taken from a chain advanced once per element.
     */
    public double[] scaleDoubles(double[] in) {
        int state = key;
        int reversed = Integer.reverse(state);
        int spread = 91484234;
        int acc = reversed ^ 0x573f04a;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);
            int mix = state + (spread * state ^ state - acc);
            state = mix ^ ((acc | mix) ^ acc & 0xa) + Integer.rotateLeft(spread, spread & 0x1f);
            for (int k = 0; k < 2; k++) {
                if ((spread + k) * 419 <= acc) {
                    state = (state + acc) * 173;
                } else {
                    spread ^= spread - acc - (spread ^ k);
                }
            }
            int rotated = acc ^ Integer.rotateLeft(acc, state & 0x1f);
            acc = rotated ^ (rotated + rotated) * 91;
            spread = (spread + key) * 929 - acc * state;
            // The divisor is at least 1, so there is no division by zero, and converting acc to
            // double before Math.abs keeps Integer.MIN_VALUE positive; input 3.0 with factor 5 and
            // acc -9 gives 3.0 * 5 / 10 = 1.5, NaN stays NaN and infinities keep their sign.
            out[i] = in[i] * (((Integer.rotateLeft(spread, 20) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one character in 32..95 (space through underscore),
     * so the output length is min(s.length(), 64).
     */
    public String mixString(String s) {
        int state = key;
        Integer.bitCount(state);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        int spread = 91484534;
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int diff = state - ch;
            // Selector is (diff - ch) & 3; default covers 2 and 3.
            switch (diff - ch & 3) {
                case 0:
                    state = (key + spread) * 147 - (state + diff) * 363;
                    break;
                case 1:
                    diff ^= state + key - (spread - key);
                    break;
                default:
                    spread = (diff | diff) ^ diff & 0x356 ^ ch * diff;
            }
            // spread ^ spread is 0 and + binds before |, so this is (spread | (diff >>> (state &
            // 0x1f))) ^ (spread & 0x31e).
            state = (spread | (spread ^ spread) + (diff >>> (state & 0x1f))) ^ spread & 0x31e;
            // Six low bits give 0..63, and adding 32 lands in printable ASCII.
            out.append((char) (((Integer.rotateLeft(spread, 31) + diff ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Same label-counting scheme as countStrings, folding a three-entry table into acc for each
     * item.
     */
    public Map<String, Integer> countStringsAlt(String[] items) {
        int state = key;
        int bits = Integer.bitCount(state);
        int spread = 91484020;
        int acc = bits ^ 0x573ef74;
        int n = (items == null ? 0 : Math.min(items.length, 32));
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h = (s == null ? 0 : s.hashCode());
            int[] t = new int[3];
            state = state - acc - (state ^ Integer.reverse(h));
            int mix = spread - (acc + spread - ((spread | state) ^ spread & 0x52));
            acc -= (Integer.reverse(h) ^ state) + (state - acc);
            // Table entries are acc shifted by state, a multiple of key + mix, and mix rotated by
            // the hash; the loop below folds all three into acc in that order.
            t[0] = acc << (state & 0x1f);
            t[1] = (key + mix) * 251;
            t[2] = Integer.rotateRight(mix, h & 0x1f);
            for (int k = 0; k < 3; k++) {
                int part = t[k];
                acc ^= state * part - (part ^ state);
            }
            spread = mix ^ mix - key;
            // Null items become the empty string before the hex tag is appended.
            String s2 = (items[i] == null ? "" : items[i].trim());
            String label = s2 + Integer.toHexString((Integer.rotateLeft(spread, 23) - acc ^ state) & 0x1f);
            Integer prev = m.get(label);
            int inc = prev == null ? 1 : (prev + 1);
            m.put(label, inc);
        }
        return m;
    }

    /**
     * Combines a and b into one int; a branch on key + mixed decides whether step carries the mix
     * or is zero.
     */
    public int mixPairAlt(int a, int b) {
        int mixed = b ^ a ^ key;
        int base = Integer.bitCount(mixed) ^ 0x573ef6f;
        int offset = (base << (key & 0x1f)) + (91484015 - base);
        int mix = offset * mixed + Integer.rotateLeft(offset, 15);
        int step;
        if (key + mixed != 0) {
            // mix ^ mix is 0, so step = mix + (offset + mixed) * 989.
            step = mix - ((mix ^ mix) - (offset + mixed) * 989);
        } else {
            // Runs only when key + mixed is exactly 0 in int arithmetic; step is then 0.
            step = mix ^ mix;
        }
        int folded = mixed + (Integer.rotateRight(mixed, a & 0x1f) - (step - mixed));
        // folded - ((folded - key) ^ (folded - offset)).
        int diff = folded - (folded - key ^ folded - offset);
        int tail = Integer.rotateLeft(step, key & 0x1f) + (Integer.lowestOneBit(diff) ^ offset) ^ offset;
        // diff ^ (rotateLeft(step, 30) - tail).
        return diff ^ Integer.rotateLeft(step, 30) - tail;
    }

    /**
     * Mixes one int with key through straight-line steps and a fixed subtraction loop.
     */
    public int mixSingle(int a) {
        int mixed = key ^ a;
        int step = ((Integer.bitCount(mixed) ^ 0x573f1a5) + mixed) * 119 - (mixed - 91484581);
        int acc = mixed + ((Integer.reverseBytes(a) ^ mixed) - (mixed >>> (step & 0x1f)));
        int mix = Integer.rotateLeft(91484581, acc & 0x1f) ^ (91484581 + a) * 631;
        Integer.rotateLeft(mix, key & 0x1f);
        // Three identical subtractions, equal to subtracting three times the constant with int
        // wrap-around.
        for (int k = 0; k < 3; k++) {
            acc -= 722260626;
        }
        // Both rotated and masked terms are combined by subtraction before the final XOR with acc.
        return Integer.rotateLeft(91484581 - ((a | acc) ^ acc & 0xeb), 11) - ((mix | acc) ^ acc & 0x1a0 ^ (mix + a) * 241)
                ^ acc;
    }

    /**
     * Produces one int per position, at most 32, from a chain that runs two inner rounds per
     * position.
     */
    public int[] mixIntArray(int[] in) {
        int state = key;
        int reversed = Integer.reverse(state);
        int spread = 91484551;
        int acc = reversed ^ 0x573f187;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            for (int k = 0; k < 2; k++) {
                // Two rounds; acc's update in each round reads the state just written.
                state ^= (acc + state) * 921 + ((state | spread) ^ state & 0x2fd);
                acc += state ^ spread ^ state - key;
            }
            int mix = acc ^ Integer.rotateRight(spread, spread & 0x1f);
            state = state + spread ^ spread * key;
            int step = mix + (((key | spread) ^ spread & 0x289) + (spread ^ mix));
            spread += step + spread;
            // (spread | spread) ^ (spread & 0x28) equals spread with bits 0x28 cleared, which is
            // then XORed with step.
            acc = step ^ ((spread | spread) ^ spread & 0x28);
            out[i] = Integer.rotateLeft(spread, 14) - acc ^ state;
        }
        return out;
    }

    /**
     * Returns running XORs: out[i] is the XOR of the first i + 1 packed longs, so no overflow can
     * occur.
     */
    public long[] cumulativeHash(int[] in) {
        int state = key;
        int bits = Integer.bitCount(state);
        int spread = 91484194;
        int acc = bits ^ 0x573f022;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            for (int k = 0; k < 4; k++) {
                // state & 0x260 ^ (state | state) equals state with bits 0x260 cleared; four
                // rounds subtract it from spread and also update acc.
                spread -= state & 0x260 ^ (state | state);
                acc -= Integer.bitCount(state) ^ acc;
            }
            // The input value enters here through v * acc.
            spread = (spread - (Integer.bitCount(spread) ^ spread) + key) * 971 ^ v * acc;
            for (int k = 0; k < 4; k++) {
                // spread * spread wraps and can be negative, so this is not a plain comparison of
                // a square.
                if (spread * spread >= acc) {
                    spread -= Integer.rotateLeft(spread, key & 0x1f);
                } else {
                    state -= ((spread | spread) ^ spread & 0x226) - spread * state;
                }
            }
            state = Integer.reverse(state) ^ spread;
            // Packed as in mixLongs, then XORed into total.
            total ^= (long) (Integer.rotateLeft(spread, 22) - acc ^ state) << 32 ^ spread & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1; as in
     * indexOfValue, later matches overwrite earlier ones.
     */
    public int findMatchIndex(int[] in, int target) {
        int acc = key ^ target;
        Integer.bitCount(acc);
        int n = (in == null ? 0 : Math.min(in.length, 32));
        int spread = 91484611;
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int mix = (spread + key) * 555 + Integer.rotateRight(spread, key & 0x1f) - (acc - acc);
            int shifted = acc << (key & 0x1f);
            int step;
            // Branch taken when bitCount(acc) ^ mix is exactly 16.
            if ((Integer.bitCount(acc) ^ mix) == 16) {
                step = acc ^ shifted ^ mix;
                acc = key + step ^ ((step | shifted) ^ step & 0xff);
            } else {
                step = key * mix + mix;
            }
            // Selector is the low two bits of shifted after an arithmetic right shift by key &
            // 0x1f, so one of the four numbered cases runs.
            switch (shifted >> (key & 0x1f) & 3) {
                case 0:
                    int high = Integer.highestOneBit(key) ^ acc;
                    shifted = shifted - key + high;
                    break;
                case 1:
                    acc ^= (acc + shifted) * 515 + ((key | shifted) ^ shifted & 0x3b6);
                    break;
                case 2:
                    step ^= (shifted + acc) * 885;
                    break;
                case 3:
                    shifted -= (acc >> (step & 0x1f)) - key * shifted;
                    break;
                default:
                    acc -= shifted - v;
            }
            // spread is replaced outright, so the next iteration's mix reads this value.
            spread = acc - shifted;
            if ((Integer.rotateLeft(spread, 18) - step ^ acc) == target) idx = i;
        }
        return idx;
    }

    /**
     * First passes value through mixValue on a new HashMixer6 created for each call, then mixes
     * that result with key.
     */
    public int mixDerived(int value) {
        int derived = new HashMixer6().mixValue(value);
        int mixed = key ^ derived;
        Integer.reverse(mixed);
        int spread = 91484661;
        Integer.rotateRight(91484661, derived & 0x1f);
        // Signed comparison; when it fails, spread keeps its initial constant.
        if ((Integer.bitCount(key) ^ mixed) < 91484661) {
            spread = 91484661 + ((Integer.bitCount(mixed) ^ 0x573f1f5) + (Integer.highestOneBit(key) ^ mixed));
        }
        int mix = ((spread | mixed) ^ spread & 0x2f3) - (Integer.highestOneBit(spread) ^ spread);
        int tail = mix - (mixed ^ mix);
        // spread ^ (spread ^ tail) is tail, so after the first round spread equals tail and the
        // next two rounds leave it there.
        for (int k = 0; k < 3; k++) {
            spread ^= spread ^ tail;
        }
        int folded = tail + (Integer.highestOneBit(tail) ^ tail);
        // (mixed - key) ^ (mixed - key) is 0, so the left part is just folded.
        return folded - (mixed - key ^ mixed - key) ^ (mixed ^ Integer.rotateLeft(spread, 29));
    }

    /**
     * Folds up to 32 longs, visited from last to first, into one packed long.
     */
    public long mixIntArray2(long[] values) {
        int state = key;
        int acc = Integer.reverseBytes(state) ^ 0x573f0a9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int i = 0;
        while (i < n) {
            long v = values[n - 1 - i];
            // Reduces the long to 32 bits by XORing its halves, e.g. 0x1_00000002 gives 2 ^ 1 = 3.
            int folded = (int) (v ^ v >>> 32);
            int mix = acc ^ Integer.rotateRight(state, key & 0x1f);
            // Two rounds; lowestOneBit(k) is 0 for k = 0 and 1 for k = 1.
            for (int k = 0; k < 2; k++) {
                int t = state - key + ((key | mix) ^ mix & 0x25a);
                state = t ^ ((0x573f0a9 | t) ^ 0xa0) - (Integer.lowestOneBit(k) ^ t);
            }
            int step = state - (((mix | folded) ^ mix & 0x80) + (91484329 >> (state & 0x1f)));
            int tail = step & 0x126 ^ (step | key) ^ (mix & 0x202 ^ (mix | 0x573f0a9));
            state = (folded + tail) * 981 - (tail ^ 0x573f0a9);
            i++;
            // state ^ state is 0, so acc = tail + (key ^ tail); i was already advanced, which this
            // update does not read.
            acc = tail + ((state ^ state) + (key ^ tail));
        }
        return (long) (Integer.rotateLeft(91484329, 6) ^ state ^ acc) << 32 ^ 91484329 & 0xffffffffL;
    }

    /**
     * Maps each input, at most 32, to one int; the input picks the branch and a rotate distance,
     * and the chain carries across positions.
     */
    public int[] scrambleInts(int[] in) {
        int state = key;
        int bits = Integer.bitCount(state);
        int spread = 91484078;
        int acc = bits ^ 0x573efae;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int mix = spread - Integer.rotateRight(state, state & 0x1f);
            int step;
            // Signed comparison of a wrapping product with the input value.
            if (mix * state <= v) {
                step = (state ^ key) - key * mix ^ mix;
                state = (acc + step) * 131 - Integer.rotateLeft(acc, v & 0x1f);
            } else {
                step = mix - key * state;
            }
            spread = step - Integer.rotateRight(acc, acc & 0x1f);
            // acc absorbs the square of the new spread, carried into the next position.
            acc ^= spread * spread;
            out[i] = Integer.rotateLeft(spread, 4) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read forward, into chunks; the boundary test looks at a single
     * bit.
     */
    public List<String> splitStringAlt(String s) {
        int state = key;
        int bits = Integer.bitCount(state);
        int spread = 91484485;
        int acc = bits ^ 0x573f145;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // Two rounds rebuilding spread from state, key and acc.
            for (int k = 0; k < 2; k++) {
                int mix = spread + (state + key) * 415;
                spread = mix ^ (key ^ acc ^ ((mix | mix) ^ mix & 0x108));
            }
            // Runs once, with round = 0.
            for (int round = 0; round >= 0; round--) {
                acc += acc - round <= round ? Integer.bitCount(state) ^ acc : state << (state & 0x1f);
            }
            acc -= (acc + spread) * 545 + (spread ^ key);
            spread ^= state ^ state;
            int mix = state * spread + (key + spread);
            state = mix + Integer.rotateRight(mix, ch & 0x1f);
            sb.append(ch);
            // Masking with 2 tests bit 1 only, so a chunk closes whenever that bit is zero.
            if (((Integer.rotateLeft(spread, 5) + acc ^ state) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Forward-order chunking of the first 64 characters, returned as an array.
     */
    public String[] splitToArray(String s) {
        int state = key;
        int reversed = Integer.reverseBytes(state);
        int spread = 91484849;
        int acc = reversed ^ 0x573f2b1;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            state ^= acc - spread;
            int mix = (acc + state) * 399 + state * ch;
            for (int k = 0; k < 4; k++) {
                if ((Integer.bitCount(key) ^ mix) > state) {
                    mix ^= mix >>> (mix & 0x1f);
                } else {
                    state += (key ^ spread) - ((spread | k) ^ spread & 0x30c);
                }
            }
            // Reduces to 2 * state: spread - spread - (mix + key) is -(mix + key), the inner sum
            // becomes -key - state, and state - key - (-key - state) = state + state.
            acc = state - key - (mix + (spread - spread - (mix + key)) - state);
            spread = state + key + ((spread | state) ^ spread & 0xe4) ^ spread;
            // Selector is the low two bits of key * spread, so one of the four numbered cases
            // runs.
            switch (key * spread & 3) {
                case 0:
                    acc = Integer.rotateRight(state, spread & 0x1f) - (acc ^ Integer.reverse(acc));
                    break;
                case 1:
                    spread += (state + acc) * 773;
                    break;
                case 2:
                    acc = state - spread;
                    break;
                case 3:
                    state ^= state - acc ^ (Integer.lowestOneBit(ch) ^ state);
                    break;
                default:
                    acc = spread * ch ^ Integer.rotateLeft(acc, acc & 0x1f);
            }
            sb.append(ch);
            // Mask 5 tests bits 0 and 2; a chunk closes only when both are zero.
            if (((Integer.rotateLeft(spread, 9) ^ state ^ acc) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        // toArray with a zero-length array returns a new String[] sized to the list; empty input
        // yields a zero-length array.
        return parts.toArray(new String[0]);
    }

    /**
     * Another forward-order chunker of the first 64 characters, returning an array.
     */
    public String[] splitToArrayAlt(String s) {
        int state = key;
        int reversed = Integer.reverseBytes(state);
        int spread = 91484598;
        int acc = reversed ^ 0x573f1b6;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int shifted = state - (acc << (key & 0x1f));
            int mix = spread ^ Integer.rotateLeft(shifted, shifted & 0x1f);
            state = shifted - Integer.rotateLeft(mix, acc & 0x1f);
            // - binds before &, so the selector is (mix - ch) & 3; default covers 3.
            switch (mix - ch & 3) {
                case 0:
                    acc = Integer.rotateRight(acc, key & 0x1f) - mix * ch;
                    break;
                case 1:
                    state += Integer.rotateLeft(acc, key & 0x1f);
                    break;
                case 2:
                    acc ^= (acc >>> (mix & 0x1f)) - state * acc;
                    break;
                default:
                    state -= (mix + acc) * 783;
            }
            // ch & 0x1f is also acc's shift distance, so the character affects acc both directly
            // and through the shift.
            acc -= state - ch + (acc << (ch & 0x1f));
            spread = mix ^ Integer.rotateRight(acc, acc & 0x1f);
            sb.append(ch);
            // Tests bit 0 alone: a chunk closes after the character whenever the value is even.
            if (((Integer.rotateLeft(spread, 29) - acc ^ state) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Maps each of the first 32 bytes to one output byte; spread and acc carry across positions.
     */
    public byte[] encryptBytes(byte[] input, int n) {
        int reversed = Integer.reverseBytes(n ^ key);
        int spread = 91484079;
        int acc = reversed ^ 0x573efaf;
        int len = (input == null ? 0 : Math.min(input.length, 32));
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int[] t = new int[4];
            byte v = input[i];
            // The signed byte enters directly: mix = (bitCount(spread) ^ spread) - (spread - v),
            // so byte -1 gives a mix one smaller than byte 0 would.
            int mix = (Integer.bitCount(spread) ^ spread) - (spread - v);
            int merged = spread | acc;
            t[0] = spread & 0x4d ^ merged;
            // acc ^ acc is 0, so in the loop below this entry makes mix += 0 ^ mix, doubling mix.
            t[1] = acc ^ acc;
            t[2] = acc * v;
            t[3] = key + acc;
            for (int k = 0; k < 4; k++) {
                // Each round adds t[k] ^ mix to mix; entry order matters because mix changes
                // between rounds.
                mix += t[k] ^ mix;
            }
            int sum = acc + mix;
            if (sum == spread) {
                mix ^= (spread + spread) * 833 - (acc & 0x3af ^ merged);
            } else {
                spread = acc ^ sum;
            }
            // Multiplication binds first: (key * spread) ^ (v * spread).
            acc = key * spread ^ v * spread;
            out[i] = (byte) (Integer.rotateLeft(spread, 12) ^ mix ^ acc);
        }
        return out;
    }

    /**
     * Same rekeying contract as rekeyMap with its own tag chain: a null map gives an empty map, a
     * null salt is treated as empty, null keys and values become "null", and colliding new keys
     * keep the later value.
     */
    public Map<String, String> rekeyMapWithSalt(Map<String, String> in, String salt) {
        int state = key;
        int reversed = Integer.reverseBytes(state);
        int spread = 91484553;
        int acc = reversed ^ 0x573f189;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (salt == null) salt = "";
        for (var e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int sum = spread + (state - acc) + (key ^ state);
            spread = sum - (Integer.rotateLeft(state, state & 0x1f) - sum * acc);
            // state ^= 2 * state; e.g. state 3 becomes 3 ^ 6 = 5.
            state ^= state + state;
            int round = 2;
            // Two passes, round 2 then 1; the key's hash enters spread in both.
            do {
                spread ^= state * h;
                acc -= (acc >>> (key & 0x1f)) - (acc >>> (round & 0x1f));
            } while (--round > 0);
            acc ^= (spread + state) * 663;
            // Tag as in rekeyMap: the mix printed as unsigned hex, 1 to 8 characters.
            out.put(salt + k + Integer.toHexString(Integer.rotateLeft(spread, 28) - acc ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines a and b into one int; four rounds fold a shifted mix into mixed, then a selector on
     * key + mix picks a final adjustment.
     */
    public int combineHash(int a, int b) {
        int mixed = b ^ a ^ key;
        int base = Integer.reverse(mixed) ^ 0x573f0dc;
        int offset = 91484380 + ((base | mixed) ^ base & 0x24a);
        int mix = offset ^ offset * mixed - (offset - base);
        for (int k = 0; k < 4; k++) {
            // Neither base nor mix changes inside the loop, so all four rounds take the same
            // branch.
            if ((base + base) * 553 != mix) mixed ^= mix << (a & 0x1f);
            else mixed += Integer.reverse(key) ^ mixed;
        }
        int tail = mixed + (mix + a) ^ base + a;
        int left;
        int right;
        // Low two bits of (key + mix) * 31 pick one of four adjustments; default covers 3.
        switch ((key + mix) * 31 & 3) {
            case 0:
                base ^= tail - a;
                break;
            case 1:
                left = Integer.lowestOneBit(a) ^ base;
                right = tail * mix;
                mix += left - right;
                break;
            case 2:
                left = tail ^ mix;
                right = Integer.reverse(base) ^ mix;
                mix += left - right;
                break;
            default:
                // base - base is 0, so tail becomes 0 and drops out of the final XOR.
                tail = base - base;
        }
        return Integer.rotateLeft(mix, 15) ^ tail ^ base;
    }

    /**
     * Maps each of the first 32 bytes to one output byte; state is seeded from the bit count of n
     * ^ key and acc from n ^ key itself.
     */
    public byte[] obscureBytes(byte[] input, int n) {
        int acc = n ^ key;
        int bits = Integer.bitCount(acc);
        int spread = 91484884;
        int state = bits ^ 0x573f2d4;
        int len = (input == null ? 0 : Math.min(input.length, 32));
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = input[i];
            int shift = spread & 0x1f;
            // Two shifts: acc by spread & 0x1f and state by the byte's low five bits.
            int mix = acc + (acc << shift) - (state << (v & 0x1f));
            // The rotation leaves mix unchanged, for example, when shift is 0 or mix is 0 or -1;
            // such cases take the else branch.
            if (Integer.rotateRight(mix, shift) != mix) {
                state -= (Integer.highestOneBit(spread) ^ spread) - (Integer.reverse(spread) ^ state);
            } else {
                mix ^= (mix + state) * 355 - ((mix | 1) ^ mix & 0x155);
            }
            // (state | mix) ^ (state & 0x27).
            spread = (state | mix) ^ state & 0x27;
            // mix ^ (state + key + key * mix).
            acc = mix ^ state + key + key * mix;
            out[i] = (byte) (Integer.rotateLeft(spread, 16) ^ acc ^ state);
        }
        return out;
    }
}
