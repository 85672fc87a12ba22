/*
 * Deterministic integer mixing over scalars, strings, arrays, maps and generated sequences, all
 * driven by the public seed. Each method builds three local ints, usually named state, acc and
 * key, from seed (by bit count, bit reversal or byte reversal) XORed with a fixed constant. It
 * then walks its input and updates them in a chain, so each element's output depends on every
 * earlier element. Results are finished by combining a rotated acc with state and key. No method
 * assigns seed, so calls are independent and may come in any order, but changing seed between
 * calls changes every later result.
 */
package app.hash;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.mixing.IntMixer;

/**
 * Deterministic mixing functions over primitive values, strings and collections.
 * Each operation works on local copies of {@link #seed} and caps its input at a fixed length.
 */
public final class HashMixer10 {
    /**
     * Public and mutable; every method reads it, both for initial values and as a rotate or shift
     * amount (seed & 0x1f), so reassigning it alters all outputs from then on.
     */
    public int seed = 782693;
    public final long salt;

    public HashMixer10() {
        salt = 849928807L;
    }

    /**
     * Builds two positive magnitudes from the inputs and the mixing state, takes their greatest
     * common divisor with the loop below, and XORs that divisor with the mixing terms. The result
     * is always a non-negative divisor XORed with ints sign-extended to long.
     */
    public long mixPair(int left, int right) {
        int mixed = left ^ right ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0x32a8e356;
        int scaled = 849929046 * left;
        int blend = reversed ^ scaled;
        // Precedence groups this as mixed ^ ((mixed | C) ^ (mixed & 0x2a8)), because & binds
        // tighter than ^, which binds tighter than |.
        int acc = mixed ^ ((mixed | 0x32a8e356) ^ mixed & 0x2a8);
        // blend does not change inside the loop, so three rounds add 3 * rotateRight(blend, 22) to
        // acc, with int overflow wrapping.
        for (int round = 0; round < 3; round++) {
            acc += Integer.rotateRight(blend, 22);
        }
        int tail = blend ^ scaled;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648) and
        // avoids overflow; adding at least 1 keeps num positive.
        long num = Math.abs((long) left) + (acc & 0xff) + 1L;
        // den is at least 87, so the first remainder step never divides by zero and the loop
        // always ends. For example left=3 with acc & 0xff = 0 and right=5 gives num=4 and den=92,
        // whose divisor 4 is what prev holds on return.
        long den = Math.abs((long) right) + 86 + 1L;
        // Euclid's algorithm on the two derived magnitudes
        while (true) {
            long prev = num;
            num = den;
            if (num == 0L) {
                // Returned once the remainder reaches zero; prev then holds the gcd of the two
                // magnitudes.
                return prev ^ (acc ^ Integer.rotateLeft(849929046, 12) ^ tail);
            }
            den = prev % num;
        }
    }

    /**
     * Produces one printable character per input character, so the output length equals the number
     * of characters read (at most 64). Each step folds the character into acc and state, picks one
     * of three key or state updates from two derived bits, and emits six bits of the mixed state.
     */
    public String mixText(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 849928919;
        int key = swapped ^ 0x32a8e2d7;
        // A null text is treated like an empty string and yields an empty result.
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads the first limit characters from last to first. For a 100-character text, limit
            // is 64 and indices 63 down to 0 are read, so characters beyond index 63 never affect
            // the output.
            char ch = safe.charAt(limit - 1 - i);
            int step = acc - acc * ch;
            state += state ^ ch;
            acc = step - ((step >> (key & 0x1f)) + ch * key);
            // The low two bits select the path: 0 adds a term to acc, 1 subtracts from key, and 2
            // or 3 replace state with its bit reversal XOR acc.
            int branch = (acc + key) * 81 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state = Integer.reverse(state) ^ acc;
                } else {
                    int base = seed;
                    key -= base * key ^ ((state | base) ^ state & 0x20b);
                }
            } else {
                acc = (Integer.highestOneBit(seed) ^ key) + (acc + state);
            }
            key -= seed * state;
            // The shift amount depends only on seed, so the four rounds add the same shifted acc
            // four times.
            for (int round = 0; round < 4; round++) {
                key += acc << (seed & 0x1f);
            }
            // Masking to six bits and adding 32 keeps every emitted char in the range 32 to 95.
            sb.append((char) (((Integer.rotateLeft(acc, 9) - key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Generates min(64, max(0, n)) packed longs. Each step updates state, acc and key through a
     * four-way branch on two bits and a signed comparison, then emits a value whose high half is a
     * mix of all three and whose low half is acc.
     */
    public List<Long> longSequence(int n) {
        // The raw n is mixed into state before clamping, so n=100 and n=64 both give 64 values but
        // different sequences.
        int state = seed ^ n;
        int swapped = Integer.reverseBytes(state);
        int acc = 849928965;
        int key = swapped ^ 0x32a8e305;
        List<Long> out = new ArrayList<>();
        // A negative or zero n yields an empty list; anything above 64 is capped.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int sum = state + (acc - key);
            // Multiplying key by the loop index makes each step position-dependent, even when
            // state and acc happen to repeat.
            state = sum - (Integer.bitCount(seed) ^ sum) + key * i;
            int branch = acc * state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int shift = i & 0x1f;
                    state += key >>> shift ^ Integer.rotateRight(acc, shift);
                } else {
                    acc -= key - state;
                }
            } else {
                key += (seed + key) * 143;
            }
            // Signed comparison: a rotation that sets the top bit makes the left side negative,
            // which selects the else path.
            if (Integer.rotateLeft(acc, seed & 0x1f) > key) {
                acc += acc << (i & 0x1f);
                key += state ^ acc ^ Integer.rotateLeft(key, seed & 0x1f);
            } else {
                acc = (state + i) * 681;
            }
            // (long) x << 32 binds before ^, and acc & 0xffffffffL binds before ^ as well, so the
            // high 32 bits hold the mixed int and the low 32 bits hold acc without sign extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 24) ^ state ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns running totals: each element contributes one packed 64-bit value that is subtracted
     * from sum, and out[i] stores the total after element i. Overflow wraps silently, and the
     * array length equals the number of elements read.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 849929630;
        int key = bits ^ 0x32a8e59e;
        // A null array gives a zero-length result; at most 32 elements are read.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long sum = 0L;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            // The shift amount key & 0x1f is taken from key itself, so this term varies from
            // element to element.
            state -= (key >> (key & 0x1f)) - (acc + value) * 283;
            key += (key ^ value) + (acc + key);
            Integer.reverse(seed);
            for (int round = 0; round < 4; round++) {
                state -= (key + acc) * 79;
            }
            int mixed = acc ^ ((acc + key) * 693 ^ ((state | key) ^ state & 0x316));
            acc = mixed ^ Integer.rotateRight(mixed, mixed & 0x1f) + (state - value);
            // Same packing as elsewhere: the high half is the rotated acc mixed with state and
            // key, the low half is acc read as unsigned. Subtraction makes out[i] the negated sum
            // of all packed values so far.
            sum -= (long) (Integer.rotateLeft(acc, 25) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Produces a clamped-length sequence in which each step first self-shifts acc, then mixes in
     * the countdown steps - 1 - i, so the same index mixes differently for different lengths.
     */
    public List<Long> pairSequence(int n) {
        int state = seed ^ n;
        int bits = Integer.bitCount(state);
        int acc = 849929309;
        int key = bits ^ 0x32a8e45d;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, n));
        for (int i = 0; i < steps; i++) {
            acc += acc >> (acc & 0x1f);
            int mixed = state ^ acc * state + (steps - 1 - i + key);
            state = mixed + (((mixed | acc) ^ mixed & 0x76) - key * mixed);
            // Four rounds rewrite key; every round reads the current state and key, so the order
            // of the updates inside matters.
            for (int round = 0; round < 4; round++) {
                if (acc << (acc & 0x1f) == 19) {
                    key += state * state ^ (Integer.highestOneBit(key) ^ state);
                } else {
                    key ^= seed + state - (state ^ key);
                }
            }
            // Packs (rotateLeft(acc, 19) + key) ^ state into the high half and acc into the low
            // half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 19) + key ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to the same number of output bytes. Each output depends on the byte's
     * value through key, plus all earlier bytes through the chained state, acc and key.
     */
    public byte[] transformBytes(byte[] data, int n) {
        int state = n ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 849929778;
        int key = bits ^ 0x32a8e632;
        // A null array gives an empty result.
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte value = data[i];
            // The left side is a signed shift of state by key's low five bits, compared with key
            // as signed ints.
            if (state << (key & 0x1f) > key) {
                int doubled = acc ^ (acc + acc) * 475;
                acc = state - doubled + (seed + doubled) * 161;
            } else {
                state = (state | acc) ^ acc & 0x3c5;
            }
            int mixed = acc - (seed + acc ^ (Integer.bitCount(key) ^ key));
            Integer.bitCount(seed);
            for (int r = 0; r < 3; r++) {
                key -= Integer.rotateRight(state, seed & 0x1f);
            }
            key -= (value + state) * 107 + ((mixed | state) ^ mixed & 0x1b6);
            acc = mixed - (state + mixed);
            // The narrowing cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 15) ^ state ^ key);
        }
        return out;
    }

    /**
     * Scales each double by a factor between 1 and 128, divided by |key| + 1, so an element's
     * magnitude never grows by more than 128 times. Zero stays zero with its sign, and NaN and
     * infinities pass through the multiplication.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 849929124;
        int key = bitCount ^ 0x32a8e3a4;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Casting the long bit pattern to int keeps only the low 32 bits of the IEEE
            // representation, so doubles that differ only in their upper bits feed the same bits
            // here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int shift = state & 0x1f;
            key += Integer.rotateRight(key, shift) + Integer.rotateRight(acc, bits & 0x1f);
            // The while loop below runs its body exactly once, with next equal to 0.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (key * state == acc) {
                    acc ^= key * key;
                } else {
                    acc += Integer.rotateLeft(key, next & 0x1f) + (acc + key) * 489;
                }
                remaining = next;
            }
            state = Integer.rotateRight(state, shift) ^ acc * key;
            // The six-bit-plus-one factor lies in 1 to 128. Dividing by Math.abs of key as a
            // double stays positive even when key is Integer.MIN_VALUE, and the divisor is never
            // below 1.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 21) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Copies entries into a new insertion-ordered map, renaming each key to prefix + name + a hex
     * suffix from the chained mix; values are copied as strings. The suffix depends on earlier
     * entries, so the same input key can get a different suffix in a map iterated in another
     * order.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 849929288;
        int key = reversed ^ 0x32a8e448;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map; a null prefix is treated as empty.
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key is renamed like
            // any other name.
            String name = String.valueOf(e.getKey());
            int hash = name.hashCode();
            int base = seed;
            // base is read from seed on every entry, so the mix sees the current field value.
            int h = key - (state + base + (state + state) * 527);
            state ^= (h ^ base) + (state - base);
            int pass = 2;
            // The do-while runs twice, since pass counts from 2 down to 1.
            do {
                h += (h + hash) * 69;
                acc += Integer.rotateLeft(h, seed & 0x1f);
            } while (--pass > 0);
            key = (h + state) * 831 ^ acc * state;
            // Integer.toHexString gives lowercase hex with no leading zeros, one to eight
            // characters long. Two different input names can produce the same output key; the
            // later put then replaces the earlier value.
            out.put(p + name + Integer.toHexString(Integer.rotateLeft(acc, 13) - key ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one int per input position, up to 32, from a chain in which key, acc and state each
     * feed the next step's values.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 849929217;
        int key = reversed ^ 0x32a8e401;
        // A null array gives an empty result.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int x = values[i];
            key ^= Integer.rotateLeft(state, key & 0x1f);
            int prod = key * state;
            acc ^= prod;
            for (int round = 0; round < 2; round++) {
                acc = state << (key & 0x1f);
            }
            state += prod;
            // Combines rotateLeft(acc, 26), state and key with XOR.
            out[i] = Integer.rotateLeft(acc, 26) ^ state ^ key;
        }
        return out;
    }

    /**
     * Turns up to 64 characters, read last to first, into as many printable characters in the
     * range 32 to 95. Two bits of a self-rotated acc pick how key or state is updated before the
     * character is folded in.
     */
    public String foldText(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 849929486;
        int key = swapped ^ 0x32a8e50e;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            // The rotation amount comes from acc itself, so branch depends on acc's low five bits
            // as well as the two bits selected.
            int branch = Integer.rotateLeft(acc, acc & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        // key ^ key cancels to zero, so this path sets key to state shifted right
                        // by seed's low five bits, with zero fill.
                        key = key ^ key ^ state >>> (seed & 0x1f);
                    } else {
                        key ^= acc + key + (Integer.highestOneBit(state) ^ key);
                    }
                } else {
                    Integer.highestOneBit(key);
                }
            } else {
                state += acc & 0x2c8 ^ (acc | key);
            }
            int base = seed;
            int prod = state * base;
            int mixed = state + (prod + prod) * 613;
            acc = prod - (mixed >> (base & 0x1f) ^ (prod ^ prod));
            int s = 4;
            do {
                // acc ^ acc is zero, so every round sets acc to key * ch; s counts 4, 3, 2, 1 and
                // enters the mixed update.
                acc = (acc ^ acc) + key * ch;
                mixed -= key - s - Integer.rotateRight(key, key & 0x1f);
            } while (--s > 0);
            state = mixed + Integer.rotateLeft(acc, acc & 0x1f);
            key -= acc + state;
            // Six bits plus 32 bound the output character to the range 32 to 95.
            sb.append((char) (((Integer.rotateLeft(acc, 20) ^ state ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scans at most the first 32 positions and returns the last index whose derived value equals
     * target, or -1. The derived value at each index comes from the chain seeded by seed ^ target,
     * so a later match overwrites an earlier one.
     */
    public int findLastIndex(int[] values, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int acc = 849929446;
        int key = reversed ^ 0x32a8e4e6;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 for a null or empty array, or when no position matches.
        int out = -1;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int base = seed;
            int shift = acc & 0x1f;
            key = key - (state + base ^ key >> shift) - (Integer.rotateLeft(state, base & 0x1f) - (state - acc));
            int pass = 3;
            do {
                key = Integer.rotateLeft(key ^ key + key, shift) + state * acc;
            } while (--pass > 0);
            acc ^= key * acc;
            for (int r = 0; r < 3; r++) {
                acc ^= key * state;
                key -= (acc >> (state & 0x1f)) + Integer.rotateRight(key, r & 0x1f);
            }
            // Assigning out without breaking lets a later matching index replace an earlier one,
            // so the last match wins.
            if ((Integer.rotateLeft(acc, 3) ^ state ^ key) == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Builds the same kind of renamed map as prefixKeys with its own mix: each name's hash is
     * XORed with the running state before mixing, and the entry order still affects every suffix.
     */
    public Map<String, String> tagKeys(Map<String, String> in, String tag) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 849929618;
        int key = reversed ^ 0x32a8e592;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String t = tag == null ? "" : tag;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String name = String.valueOf(e.getKey());
            // XOR with state ties the hash of this name to all entries processed before it.
            int hash = name.hashCode() ^ state;
            int base = seed;
            int mixed = key - (hash + ((acc | base) ^ acc & 0x391));
            int rotated = Integer.rotateRight(mixed, base & 0x1f) - (acc - acc);
            acc = mixed * rotated - ((seed | rotated) ^ rotated & 9) + rotated;
            state += (mixed + acc) * 291 - (Integer.highestOneBit(state) ^ state);
            key = mixed - ((state << (state & 0x1f)) - ((mixed | state) ^ mixed & 0x62));
            // Output key is tag + name + hex of rotateLeft(acc, 14) ^ state ^ key; colliding
            // output keys keep only the last value.
            out.put(t + name + Integer.toHexString(Integer.rotateLeft(acc, 14) ^ state ^ key), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 64 characters, last to first, into one int seeded by extra ^ seed. A null text
     * returns the mix of the initial values alone.
     */
    public int hashText(String text, int extra) {
        int state = extra ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 849929009;
        int key = bits ^ 0x32a8e331;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int x = acc - (Integer.reverse(acc) ^ acc);
            // Each of the four rounds roughly doubles state minus key and XORs a shifted state
            // into x; the shift comes from x's own low bits.
            for (int r = 0; r < 4; r++) {
                state += state - key;
                x ^= state << (x & 0x1f);
            }
            key ^= (x >>> (seed & 0x1f)) + ((state | key) ^ state & 0x38d);
            state ^= key * state - Integer.rotateRight(key, key & 0x1f);
            acc = x - ((ch + key) * 717 - (key - x));
        }
        // Precedence makes this (rotateLeft(acc, 9) + key) ^ state.
        return Integer.rotateLeft(acc, 9) + key ^ state;
    }

    /**
     * Renames map keys as prefix + name + a hex suffix, like prefixKeys, using a four-way branch
     * on acc * acc and a three-round correction loop. Values are copied as strings and insertion
     * order is kept.
     */
    public Map<String, String> rehashKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 849929559;
        int key = reversed ^ 0x32a8e557;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String name = String.valueOf(e.getKey());
            int hash = name.hashCode();
            int mixed = key - (key ^ state ^ ((seed | state) ^ state & 0xe6));
            state -= (acc | hash) ^ acc & 0x299;
            key = mixed ^ (Integer.reverseBytes(acc) ^ state ^ (state ^ mixed));
            int r = 3;
            // Only the low two bits of acc * acc choose the path below.
            int branch = acc * acc & 3;
            int delta;
            int head;
            int rotated;
            if (branch != 0) {
                if (branch == 1) {
                    // state - state is zero, so this adds highestOneBit(acc) ^ state to state.
                    state -= state - state - (Integer.highestOneBit(acc) ^ state);
                } else {
                    if (branch != 2) {
                        acc = state * key;
                        delta = (seed + state) * 255;
                    } else {
                        head = state >>> (state & 0x1f);
                        rotated = Integer.rotateLeft(key, hash & 0x1f);
                        delta = head - rotated;
                    }
                    acc ^= delta;
                }
            } else {
                head = Integer.rotateLeft(acc, state & 0x1f);
                rotated = (state + acc) * 799;
                delta = head - rotated;
                acc ^= delta;
            }
            // Runs three times: r starts at 3 and the loop ends when --r reaches 0.
            do {
                int base = seed;
                if ((acc ^ base) == key) {
                    acc = (key + hash) * 367 + (state << (state & 0x1f));
                } else {
                    state ^= (base + acc) * 493;
                }
            } while (--r > 0);
            // The hex suffix is (rotateLeft(acc, 5) + key) ^ state, with addition binding before
            // XOR.
            out.put(p + name + Integer.toHexString(Integer.rotateLeft(acc, 5) + key ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes up to 32 ints; each value is multiplied into key, and key then drives the output and
     * all later positions.
     */
    public int[] shuffleInts(int[] values) {
        int reversed = Integer.reverse(seed);
        int acc = 849929194;
        int key = reversed ^ 0x32a8e3ea;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            acc += key >>> (seed & 0x1f);
            Integer.rotateRight(key, key & 0x1f);
            int base = seed;
            int mixed = (key + base) * 875 - ((base | key) ^ key & 0x1eb);
            // The while loop runs its body exactly once.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // key - key is zero, so this is key ^= key * value; a value of 0 leaves key
                // unchanged here.
                key ^= key - key ^ key * value;
                acc -= acc - acc;
                remaining = next;
            }
            int tail = mixed + (value * mixed ^ Integer.rotateLeft(key, seed & 0x1f));
            // Precedence groups this as (rotateLeft(acc, 16) - key) ^ tail.
            out[i] = Integer.rotateLeft(acc, 16) - key ^ tail;
        }
        return out;
    }

    /**
     * Counts tokens formed from each trimmed word plus a hex digit derived from the chained mix,
     * so equal words can land under different tokens, and padded and unpadded forms can share one.
     * Counts keep first-seen order.
     */
    public Map<String, Integer> countTokens(String[] words) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 849929631;
        int key = bits ^ 0x32a8e59f;
        int limit = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String word = words[i];
            // A null word contributes hash 0 here and becomes an empty string in the token below.
            int h = word == null ? 0 : word.hashCode();
            int base = key - (acc >> (acc & 0x1f));
            int sum = base + h;
            Integer.highestOneBit(acc);
            for (int r = 0; r < 4; r++) {
                state = (state + base) * 631 ^ state - acc;
            }
            int mixed = base ^ (sum ^ (Integer.lowestOneBit(state) ^ base));
            int branch = acc - acc & 3;
            int extra;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        key = mixed ^ (seed ^ state);
                    } else {
                        key = mixed - ((Integer.bitCount(state) ^ mixed) - ((mixed | mixed) ^ mixed & 0x3af));
                    }
                } else {
                    extra = mixed + state;
                    key = mixed + extra;
                }
            } else {
                extra = state + acc + Integer.rotateLeft(state, state & 0x1f);
                key = mixed + extra;
            }
            acc += acc * acc + ((state | key) ^ state & 0x1aa);
            state -= Integer.rotateLeft(acc, h & 0x1f) ^ acc + acc;
            String original = words[i];
            // The suffix is masked to five bits, so it is one of "0" to "1f" in lowercase hex.
            String token = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) ^ state ^ key) & 0x1f);
            // getOrDefault starts a new token at 0, so the first occurrence stores 1 and repeats
            // add one each.
            out.put(token, out.getOrDefault(token, 0) + 1);
        }
        return out;
    }

    /**
     * Cuts up to 64 characters, read last to first, into chunks; a chunk closes after the current
     * character whenever two derived bits are both zero. Joining the chunks gives back the
     * reversed prefix exactly.
     */
    public String[] splitText(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 849929172;
        int key = bits ^ 0x32a8e3d4;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            state ^= (key ^ acc) - (acc ^ state);
            int doubled = key + key;
            acc = acc - (acc + state) * 851 + doubled * 719;
            for (int r = 0; r < 2; r++) {
                acc -= Integer.rotateRight(state, seed & 0x1f) - doubled;
                state += acc + r;
            }
            key = (state + ch) * 697;
            for (int r = 0; r < 2; r++) {
                acc = key + key;
            }
            sb = sb.append(ch);
            // The character is appended before the test, so chunks are never empty and a closed
            // chunk includes its last character.
            if (((Integer.rotateLeft(acc, 10) ^ state ^ key) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing chunk; an empty text yields an empty array.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps up to 32 ints to mixed ints. Each value enters state and mixed, and a four-way branch
     * on state * state picks a further adjustment before acc is recomputed.
     */
    public int[] rotateInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 849929048;
        int key = bits ^ 0x32a8e358;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int diff = (state ^ key) - acc * acc;
            state = diff + (key + value ^ (diff + acc) * 783);
            int base = seed;
            key += key - state + (key ^ base);
            int mixed = acc - (((key | value) ^ key & 0xf4) + (acc + base) * 795);
            // A square is congruent to 0 or 1 modulo 4, so only the first two paths below can
            // occur for state * state & 3.
            int branch = state * state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state -= (state | base) ^ state & 0x141;
                    } else {
                        state -= (mixed + mixed) * 617 + ((value | mixed) ^ mixed & 0x2ab);
                    }
                } else {
                    mixed -= value * key + (state + mixed) * 369;
                }
            } else {
                key ^= base;
            }
            acc = mixed ^ state * state;
            // Combines rotateLeft(acc, 15), state and key with XOR.
            out[i] = Integer.rotateLeft(acc, 15) ^ state ^ key;
        }
        return out;
    }

    /**
     * Works like scaleDoubles with a different mix: four rounds fold the low 32 bits of each
     * double into state and key, and the factor is again 1 to 128 over |key| + 1.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 849929548;
        int key = bitCount ^ 0x32a8e54c;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Only the low 32 bits of the IEEE bit pattern enter the mix.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int r = 4;
            do {
                state = (state & 0x35a ^ (state | bits)) + ((acc | bits) ^ acc & 0x116);
                key = acc >> (key & 0x1f) ^ state * r;
            } while (--r > 0);
            int low = Integer.lowestOneBit(key) ^ key;
            int shift = key & 0x1f;
            int rotated = low + Integer.rotateRight(acc, shift);
            acc = ((Integer.rotateLeft(key, shift) - (key + bits) ^ rotated) << (bits & 0x1f)) + (state >> (seed & 0x1f));
            // Zero stays zero and NaN stays NaN; other values are scaled by at most 128.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 27) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Produces a clamped-length list of packed longs; each step mixes state and acc, sets key from
     * acc in three rounds, then branches on a signed comparison of key * seed with key.
     */
    public List<Long> chainSequence(int n) {
        int state = seed ^ n;
        int reversed = Integer.reverse(state);
        int acc = 849929622;
        int key = reversed ^ 0x32a8e596;
        List<Long> out = new ArrayList<>();
        // n at or below zero gives an empty list; more than 64 is capped.
        int steps = Math.min(64, Math.max(0, n));
        for (int t = 0; t < steps; t++) {
            int mixed = state ^ acc * state;
            int masked = key - ((seed | key) ^ key & 0x2e4);
            acc = acc + masked ^ masked * mixed;
            int r = 3;
            do {
                key = (acc + r) * 313;
            } while (--r > 0);
            int base = seed;
            // Signed and overflowing: the result depends on the sign of the wrapped product, not
            // on whether seed is greater than 1.
            if (key * base > key) {
                state = mixed - (key + acc) * 539;
                key = (state + t) * 903;
            } else {
                state = mixed + (acc - base + (acc - mixed));
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 20) - key ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Runs value through a new IntMixer, then mixes the result with seed in a few fixed steps; the
     * result therefore depends on IntMixer.mix as well as on seed.
     */
    public int scrambleInt(int value) {
        int[] parts = new int[2];
        // A fresh mixer is created on every call, so no mixer state carries from one call to the
        // next.
        int scrambled = new IntMixer().mix(value);
        int state = seed ^ scrambled;
        int swapped = Integer.reverseBytes(state) ^ 0x32a8e522;
        // swapped ^ swapped is zero, so key starts as the bare constant.
        int key = 0x32a8e522 ^ (swapped ^ swapped);
        parts[0] = swapped ^ state;
        parts[1] = key ^ scrambled;
        // Two rounds, one per array slot: each subtracts a term that uses the highest set bit of
        // that slot.
        for (int r = 0; r < 2; r++) {
            key -= seed + state - (Integer.highestOneBit(parts[r]) ^ key);
        }
        // Signed comparison; a negative XOR always takes the else path.
        if ((state ^ key) > 12) {
            int mixed = swapped - (key + key + (key - seed));
            swapped = mixed ^ (state - scrambled ^ mixed >>> (key & 0x1f));
        } else {
            key = state * swapped;
        }
        int tail = swapped >> (key & 0x1f) ^ swapped;
        return state + (state + state - (swapped + key) * 175) ^ ((swapped | key) ^ swapped & 0xef) - (key - scrambled) ^ Integer.rotateLeft(key, 22) + tail;
    }

    /**
     * Splits up to 64 characters, last to first, into chunks; a chunk closes when bit 2 of a
     * derived value is clear. Like splitText, joining the chunks reproduces the reversed prefix.
     */
    public String[] segmentText(String text) {
        Integer.bitCount(seed);
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int acc = 849929765;
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            // Precedence gives (acc | acc) ^ (acc & 0x13f), which equals acc with the bits of
            // 0x13f cleared.
            int masked = (acc | acc) ^ acc & 0x13f;
            int mixed = (masked + masked) * 341 + (acc + ch);
            acc = masked - masked ^ Integer.rotateLeft(masked, seed & 0x1f);
            int rotated = mixed ^ Integer.rotateRight(mixed, ch & 0x1f);
            // The while loop body runs three times, with next counting 2, 1, 0.
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int probe = masked ^ rotated;
                if (probe != acc) {
                    masked ^= (acc | ch) ^ acc & 0x123;
                } else {
                    acc += acc + masked - probe;
                }
                remaining = next;
            }
            sb = sb.append(ch);
            // Testing only bit 2 means roughly half the characters close a chunk.
            if (((Integer.rotateLeft(acc, 26) ^ rotated ^ masked) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts trimmed words tagged with a five-bit hex suffix, like countTokens, using a different
     * chain; counts keep first-seen order.
     */
    public Map<String, Integer> tallyTokens(String[] words) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x32a8e5e2;
        int limit = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int n = 0; n < limit; n++) {
            String w = words[n];
            int h = w == null ? 0 : w.hashCode();
            int shifted = state * 849929698 ^ 849929698 >>> (h & 0x1f);
            int base = seed;
            int x;
            // acc + base == acc holds only when seed is 0, so with the default seed of 782693 the
            // else path is taken.
            if (acc + base == acc) {
                x = (shifted ^ shifted - base) + ((acc + base) * 933 ^ 849929698 + h);
            } else {
                x = shifted - (849929698 + shifted) * 113;
            }
            // Precedence groups this as ((acc ^ (h + x + base * C)) | x) ^ (x & 0x218).
            acc = (acc ^ h + x + base * 849929698 | x) ^ x & 0x218;
            state = x - (Integer.reverseBytes(849929698) ^ 0x32a8e5e2);
            Integer.rotateRight(acc, 2);
            for (int k = 0; k < 2; k++) {
                acc -= Integer.rotateRight(acc, acc & 0x1f);
            }
            String original = words[n];
            // A null word becomes an empty string, so it shares tokens with empty or blank words
            // that get the same suffix.
            String key = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(849929698, 5) - acc ^ state) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 over |key| + 1, with a signed comparison
     * choosing between updating key and state or only reshaping mixed.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 849929787;
        int key = swapped ^ 0x32a8e63b;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int n = 0; n < limit; n++) {
            int bits = (int) Double.doubleToLongBits(values[n]);
            state += (acc | key) ^ acc & 0x3e1 ^ Integer.rotateRight(key, acc & 0x1f);
            int mixed = acc - ((key ^ key) - (acc - acc));
            int base = seed;
            // Both sides are signed ints, so the path depends on the sign of each side.
            if (((state | base) ^ state & 0x13e) <= mixed) {
                key -= key * base;
                state -= mixed - base;
            } else {
                mixed = (mixed | key) ^ key & 0x2e4;
            }
            acc = mixed - ((mixed >>> (bits & 0x1f)) + (state >>> (state & 0x1f)));
            // The divisor is at least 1 and the factor at most 128, which bounds how far each
            // value can grow.
            out[n] = values[n] * (((Integer.rotateLeft(acc, 8) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Mixes value with seed in a fixed number of steps with no loop over input; the two array
     * slots supply successive multipliers.
     */
    public int foldInt(int value) {
        int[] parts = new int[2];
        int state = seed ^ value;
        int swapped = Integer.reverseBytes(state) ^ 0x32a8e4ce;
        int shift = state & 0x1f;
        int rotated = Integer.rotateLeft(swapped, shift);
        int mixed = rotated - (state - rotated ^ ((state | 0x32a8e4ce) ^ state & 0x25b));
        parts[0] = mixed << shift;
        parts[1] = state >>> (value & 0x1f);
        // Each round overwrites state, so after the loop state equals parts[1] * mixed.
        for (int r = 0; r < 2; r++) {
            state = parts[r] * mixed;
        }
        int tailShift = mixed & 0x1f;
        // Precedence groups this as (rotateLeft(C, 29) - mixed) ^ ((state << tailShift) - (state
        // >>> tailShift)).
        return Integer.rotateLeft(849929422, 29) - mixed ^ (state << tailShift) - (state >>> tailShift);
    }

    /**
     * Folds up to 64 characters, last to first, seeded by extra ^ seed. For each character, a
     * signed comparison picks a shift by the character's low five bits or an additive step.
     */
    public int hashChars(String text, int extra) {
        int state = extra ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 849928935;
        int key = bits ^ 0x32a8e2e7;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int base = seed;
            int diff = state - (state - base + (acc ^ base));
            int shifted;
            // Both sides are signed; the left clears the 0x13d bits of key and ORs in ch.
            if (((key | ch) ^ key & 0x13d) >= key) {
                shifted = diff << (ch & 0x1f);
                acc += shifted * base ^ acc + base;
            } else {
                shifted = diff + (diff - ch);
            }
            key -= (shifted + base) * 367;
            state = shifted ^ (acc - acc ^ (base + key) * 793);
        }
        // Precedence makes this (rotateLeft(acc, 27) + key) ^ state.
        return Integer.rotateLeft(acc, 27) + key ^ state;
    }

    /**
     * Returns the last of the first 32 indices whose chained derived value equals target, or -1
     * when nothing matches or the array is null or empty.
     */
    public int findMatchIndex(int[] values, int target) {
        int state = seed ^ target;
        int swapped = Integer.reverseBytes(state);
        int acc = 849929503;
        int key = swapped ^ 0x32a8e51f;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int diff = (Integer.highestOneBit(acc) ^ key) - key * acc;
            acc += acc * state;
            int base = seed;
            int mixed = diff + (((acc | base) ^ acc & 0x3da) + (acc ^ base));
            key = acc - base - (value + mixed) ^ mixed;
            state ^= state - acc;
            int r = 4;
            do {
                state ^= (key + key) * 605;
                key = Integer.rotateLeft(state, key & 0x1f);
            } while (--r > 0);
            // No break: a later match replaces an earlier one, so the last matching index is
            // returned.
            if ((Integer.rotateLeft(acc, 18) + key ^ state) == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Distributes up to 64 characters, last to first, over 11 buckets, adding a weight from 1 to 4
     * for each character. The bucket total is therefore between the number of characters read and
     * four times that number.
     */
    public int[] bucketCounts(String text) {
        int reversed = Integer.reverse(seed);
        int acc = 849929769;
        int key = reversed ^ 0x32a8e629;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        // The array is always length 11; a null or empty text returns all zeros.
        int[] buckets = new int[11];
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int diff = acc - acc;
            int mixed = diff + (((acc | key) ^ acc & 0x22d) - ((key | diff) ^ key & 0x1a8)) + (key >> (ch & 0x1f));
            for (int r = 0; r < 2; r++) {
                key += acc >> (acc & 0x1f);
                mixed += Integer.bitCount(r) ^ mixed;
            }
            acc = (mixed ^ acc) - (Integer.reverse(acc) ^ key);
            key ^= acc;
            // Masking with 0x7fffffff clears the sign bit, so % 11 gives an index from 0 to 10;
            // (key & 3) + 1 adds between 1 and 4.
            buckets[((Integer.rotateLeft(acc, 12) - key ^ mixed) & 0x7fffffff) % 11] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Walks up to 32 array positions from the last read one to the first, updating acc, key and
     * state at each step, then returns one packed long.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 849929049;
        int key = swapped ^ 0x32a8e359;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            // Indexes from limit - 1 down to 0; an array of 40 elements is read from index 31 down
            // to 0.
            long value = values[limit - 1 - i];
            acc -= key << (key & 0x1f);
            int masked = key ^ ((key | acc) ^ key & 0xff);
            key = masked + (masked - state);
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                key += acc >>> (acc & 0x1f);
                state -= (acc | state) ^ acc & 0x161;
                remaining = next;
            }
        }
        // High half is (rotateLeft(acc, 23) - key) ^ state, low half is acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 23) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes two ints with seed in a fixed sequence, branching once on whether a seed-rotated value
     * equals acc.
     */
    public int mixIntPair(int left, int right) {
        int mixed = right ^ left ^ seed;
        int swapped = Integer.reverseBytes(mixed) ^ 0x32a8e2e6;
        int scaled = mixed ^ (849928934 + seed) * 753 + ((mixed | mixed) ^ mixed & 0x1e4);
        int shifted = scaled >>> (swapped & 0x1f) ^ (scaled ^ scaled);
        int acc = swapped - Integer.rotateLeft(swapped, left & 0x1f);
        int blend = shifted - ((left ^ shifted) - (Integer.reverse(acc) ^ shifted));
        int sign = blend >> (blend & 0x1f);
        for (int r = 0; r < 2; r++) {
            acc ^= ((acc | acc) ^ acc & 0x216) + sign;
        }
        int head;
        // When the rotation differs from acc, head takes a shifted acc and acc absorbs the bit
        // count of blend.
        if (Integer.rotateLeft(scaled, seed & 0x1f) != acc) {
            head = acc << (scaled & 0x1f);
            acc ^= Integer.bitCount(blend);
        } else {
            head = blend + scaled ^ scaled;
        }
        // Precedence gives head ^ (rotateLeft(blend, 17) + acc).
        return head ^ Integer.rotateLeft(blend, 17) + acc;
    }

    /**
     * Emits a clamped-length list of packed longs while counting idx down from steps - 1 to 0.
     */
    public List<Long> accumulateSequence(int n) {
        int state = seed ^ n;
        int swapped = Integer.reverseBytes(state);
        int acc = 849929690;
        int key = swapped ^ 0x32a8e5da;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, n));
        for (int r = 0; r < steps; r++) {
            // A countdown index means the same position mixes differently for different lengths.
            int idx = steps - 1 - r;
            int mixed = key + ((Integer.bitCount(state) ^ key) - (key << (idx & 0x1f)));
            acc ^= (acc >>> (state & 0x1f)) + (idx ^ mixed);
            state -= acc * acc - (Integer.bitCount(seed) ^ state);
            // Every round assigns the same value, so after the loop state equals seed + mixed.
            for (int k = 0; k < 4; k++) {
                state = seed + mixed;
            }
            key = mixed - state * state;
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 23) + key ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps up to 32 ints with a three-round inner loop on acc, then a branch on two bits of acc +
     * state that adjusts key or acc before output.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 849929131;
        int key = swapped ^ 0x32a8e3ab;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int mixed = state - (Integer.reverseBytes(key) ^ key ^ (Integer.highestOneBit(seed) ^ state));
            acc = ((key | value) ^ key & 0x12c) - (acc + key) * 681;
            key += key << (acc & 0x1f);
            // The while loop runs its body three times.
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int scaled = (acc + value) * 785;
                acc = scaled + ((Integer.highestOneBit(scaled) ^ mixed) + (mixed >> (seed & 0x1f)));
                remaining = next;
            }
            int doubled = mixed + (mixed - seed);
            state = doubled + ((doubled << (value & 0x1f)) - acc * value);
            // Addition binds before &, so this is (acc + state) & 3.
            int branch = acc + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int delta;
                    if (branch != 2) {
                        if (branch != 3) {
                            acc = (state | value) ^ state & 0x112;
                        } else {
                            delta = acc >>> (key & 0x1f);
                            key += delta;
                        }
                    } else {
                        delta = Integer.rotateLeft(key, acc & 0x1f);
                        key += delta;
                    }
                } else {
                    key -= key - acc;
                }
            } else {
                key += acc;
            }
            // Precedence gives (rotateLeft(acc, 17) - key) ^ state.
            out[i] = Integer.rotateLeft(acc, 17) - key ^ state;
        }
        return out;
    }

    /**
     * Renames keys to prefix + name + a hex suffix, like prefixKeys, with a signed comparison
     * against the name's hash choosing between two ways to rebuild mixed.
     */
    public Map<String, String> suffixKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 849929174;
        int key = reversed ^ 0x32a8e3d6;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String name = String.valueOf(e.getKey());
            int hash = name.hashCode();
            int h = acc ^ (acc + key) * 473;
            int mixed;
            // Signed comparison against the raw hash; a negative hash tends to take the first
            // path.
            if (((state | key) ^ state & 0x2ad) > hash) {
                state -= state + h;
                mixed = Integer.highestOneBit(h) ^ h;
            } else {
                mixed = key + (h >> (seed & 0x1f));
            }
            key = mixed - (mixed >> (state & 0x1f));
            for (int r = 0; r < 3; r++) {
                state -= seed + key;
            }
            int folded = h ^ (Integer.reverse(seed) ^ h);
            int base = seed;
            acc = (folded << (base & 0x1f)) + (state >> (base & 0x1f));
            // The suffix is hex of rotateLeft(acc, 15) ^ state ^ key; colliding output keys keep
            // the last value.
            out.put(p + name + Integer.toHexString(Integer.rotateLeft(acc, 15) ^ state ^ key), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with seed through a single conditional step and a four-round loop, then folds
     * head, key and mixed together.
     */
    public int mixInt(int value) {
        int state = seed ^ value;
        int swapped = Integer.reverseBytes(state);
        int acc = 849929356;
        int key = (swapped ^ 0x32a8e48c) - ((0x32a8e48c ^ value) + Integer.rotateRight(849929356, seed & 0x1f));
        // The while loop body runs once, with next equal to 0, so the shift below is by 0.
        int remaining = 1;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            if (state * state == 9) {
                acc = key + state;
            } else {
                key += acc << (next & 0x1f) ^ (Integer.reverse(state) ^ state);
            }
            remaining = next;
        }
        int mixed = acc + (((state | key) ^ state & 0x14e) + Integer.rotateRight(state, seed & 0x1f));
        int r = 4;
        int shift;
        // Four rounds: key takes rotations of itself and state, then state is recomputed from key
        // and mixed; shift keeps its last value for the final step.
        do {
            int rotated = Integer.rotateLeft(key, value & 0x1f);
            shift = mixed & 0x1f;
            key ^= rotated ^ Integer.rotateLeft(state, shift);
            state = (state ^ key) - (mixed + mixed) * 417;
        } while (--r > 0);
        int head = state + (state << shift);
        return head ^ (Integer.reverse(key) ^ key) - (head - value) ^ Integer.rotateLeft(mixed + (head + head), 31) ^ key;
    }

    /**
     * Distributes up to 64 characters, read first to last, over 8 buckets with weights from 1 to
     * 4.
     */
    public int[] charBuckets(String text) {
        int state = seed;
        Integer.reverseBytes(state);
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] buckets = new int[8];
        int acc = 849929256;
        for (int i = 0; i < limit; i++) {
            // Reads in forward order, unlike the other text methods here.
            char ch = safe.charAt(i);
            int mixed = ((Integer.highestOneBit(acc) ^ state) + ch) * 333;
            int r = 3;
            do {
                mixed += acc * acc;
                state ^= acc + mixed ^ (mixed + mixed) * 725;
            } while (--r > 0);
            int weight = mixed + (((state | ch) ^ state & 0x2ef) - Integer.rotateRight(state, acc & 0x1f));
            state += Integer.rotateLeft(state, seed & 0x1f) + Integer.rotateLeft(state, ch & 0x1f);
            acc += ch * weight - (state + weight) * 559;
            // The sign bit is cleared before % 8, so the index is 0 to 7.
            buckets[((Integer.rotateLeft(acc, 11) + weight ^ state) & 0x7fffffff) % 8] += (weight & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts trimmed words with a five-bit hex suffix from its own chain; a four-round loop nudges
     * mixed up or down around a fixed threshold.
     */
    public Map<String, Integer> countWords(String[] words) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x32a8e317;
        int limit = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String word = words[i];
            int h = word == null ? 0 : word.hashCode();
            int mixed = acc - state - (acc + h) * 987;
            int shifted = acc + ((acc >>> (acc & 0x1f)) + (h ^ 0x32a8e317));
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int base = seed;
                // Signed comparison against the constant; mixed either subtracts a term or adds
                // seed and the constant.
                if (((mixed | base) ^ mixed & 0x313) >= 849928983) {
                    mixed -= Integer.bitCount(849928983) ^ mixed;
                } else {
                    mixed += base + 849928983;
                }
                remaining = next;
            }
            acc = shifted - (mixed >> (shifted & 0x1f));
            state = mixed ^ (0x32a8e317 ^ acc ^ seed * 849928983);
            String original = words[i];
            // The suffix is one of "0" to "1f", so each word maps to one of 32 tokens.
            String key = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(849928983, 3) - acc ^ state) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Folds a jagged matrix of up to 16 rows by 16 columns into one packed long; each cell's
     * signed comparison with key chooses the update. Null rows are skipped, and short rows
     * contribute only the cells they have.
     */
    public long foldMatrix(int[][] rows) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 849928979;
        int key = swapped ^ 0x32a8e313;
        // A null matrix gives zero rows and returns the pack of the initial state.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            // Skipping a null row leaves the chain unchanged, so a null row contributes like an
            // empty row.
            if (cells != null) {
                int colCount = Math.min(cells.length, 16);
                for (int col = 0; col < colCount; col++) {
                    int cell = rows[row][col];
                    // Signed wrapped comparison: it holds when key is negative without underflow,
                    // or when a positive key overflows the sum.
                    if (key + cell < cell) {
                        key ^= (seed + acc) * 147;
                        state += (Integer.reverse(cell) ^ key) - Integer.rotateRight(acc, cell & 0x1f);
                    } else {
                        acc ^= state - cell;
                    }
                    int mixed = state - key ^ acc + state;
                    state = (mixed & 0x4e ^ (mixed | key)) - (key >> (acc & 0x1f));
                    int r = 3;
                    do {
                        if (Integer.rotateLeft(key, acc & 0x1f) <= key) {
                            key = acc << (seed & 0x1f);
                        } else {
                            acc += acc + key - Integer.rotateLeft(acc, seed & 0x1f);
                        }
                    } while (--r > 0);
                }
            }
        }
        // High half is rotateLeft(acc, 30) ^ state ^ key, low half is acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 30) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts trimmed words with a five-bit hex suffix; the mix uses each word's hash and its byte
     * reversal.
     */
    public Map<String, Integer> countEntries(String[] words) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 849929750;
        int key = swapped ^ 0x32a8e616;
        int limit = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String word = words[i];
            int h = word == null ? 0 : word.hashCode();
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                acc -= key ^ h ^ Integer.rotateLeft(acc, state & 0x1f);
                state ^= acc - seed;
                remaining = next;
            }
            int mixed = state ^ (acc - acc ^ Integer.rotateLeft(key, acc & 0x1f));
            int rotated = Integer.rotateRight(mixed, mixed & 0x1f);
            acc = rotated ^ (Integer.reverseBytes(h) ^ key) + h * rotated;
            state = mixed - seed * key;
            String original = words[i];
            // The suffix is hex of ((rotateLeft(acc, 17) + key) ^ state) & 0x1f, so each word maps
            // to one of 32 tokens.
            String token = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 17) + key ^ state) & 0x1f);
            out.put(token, out.getOrDefault(token, 0) + 1);
        }
        return out;
    }

    /**
     * Mixes up to 32 positions into ints, then sorts them in place, ascending or descending. The
     * sorted order is the only link between a result and its source position.
     */
    public int[] sortedMix(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 849929757;
        int key = reversed ^ 0x32a8e61d;
        int start = 0;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int doubled = state + state;
            acc ^= doubled * 681;
            int branch = Integer.rotateRight(key, state & 0x1f) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    acc = (acc + acc) * 855 + ((state | acc) ^ state & 0x1a) ^ acc;
                }
            } else {
                state ^= ((acc | acc) ^ acc & 0x367) - doubled;
            }
            int rotated = Integer.rotateRight(acc, state & 0x1f);
            state += state ^ acc;
            key = rotated + ((acc >>> (state & 0x1f)) - Integer.rotateRight(acc, acc & 0x1f));
            out[i] = Integer.rotateLeft(acc, 18) ^ state ^ key;
        }
        // selection sort of the mixed values
        int nextStart;
        // Each pass places the extreme of out[start..limit) at start; with at most 32 entries this
        // is at most 496 comparisons.
        for (; start < limit; start = nextStart) {
            int probe;
            nextStart = probe = start + 1;
            int best = start;
            for (; probe < limit; probe++) {
                // Strict comparison keeps the first of equal extremes. For [5, 2, 9] ascending,
                // the first pass swaps 2 to the front, giving [2, 5, 9].
                if (descending ? out[probe] > out[best] : out[probe] < out[best]) {
                    best = probe;
                }
            }
            // A swap with itself, when best equals start, leaves the array unchanged.
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns running totals of packed values subtracted from sum, like accumulateLongs, using a
     * four-round loop that either grows key or rebuilds acc from state.
     */
    public long[] accumulateDifferences(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 849929540;
        int key = bits ^ 0x32a8e544;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long sum = 0L;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            state -= (seed | state) ^ state & 0x13a;
            acc = key - acc + (acc - value);
            int r = 4;
            do {
                if (Integer.rotateLeft(acc, key & 0x1f) >= 16) {
                    key += key - acc;
                } else {
                    acc = Integer.reverse(state) ^ state ^ (state + r) * 417;
                }
            } while (--r > 0);
            key -= (acc + key) * 187 ^ state + state;
            // Precedence groups this as (acc & 0xffffffffL) ^ ((long) x << 32): the same packing
            // with the operands swapped.
            sum -= acc & 0xffffffffL ^ (long) (Integer.rotateLeft(acc, 9) ^ state ^ key) << 32;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Folds up to 64 positions of text with extra ^ seed. Each step runs four acc rounds and three
     * key rounds, then recomputes state, and returns the three combined.
     */
    public int digestText(String text, int extra) {
        int state = extra ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 849929446;
        int key = reversed ^ 0x32a8e4e6;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            safe.charAt(limit - 1 - i);
            key += key ^ state ^ (key + state) * 901;
            Integer.bitCount(key);
            for (int r = 0; r < 4; r++) {
                acc -= acc - acc - (acc - state);
            }
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((Integer.highestOneBit(state) ^ acc) > state) {
                    key += acc - state ^ (Integer.reverseBytes(key) ^ acc);
                } else {
                    key ^= acc ^ key ^ (Integer.highestOneBit(seed) ^ state);
                }
                remaining = next;
            }
            int masked = state - ((state | acc) ^ state & 0x352);
            state = masked - (masked + acc ^ acc - seed);
        }
        // Combines rotateLeft(acc, 11), state and key with XOR.
        return Integer.rotateLeft(acc, 11) ^ state ^ key;
    }
}
