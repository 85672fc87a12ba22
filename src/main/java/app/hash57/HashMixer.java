package app.hash57;

import app.hash23.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic, hash-like mixing utilities that work with primitives,
 * strings, byte buffers and common collections.
 *
 * <p>Every method derives its result from the per-instance {@link #seed}
 * through xor, rotations, reversals and multiplicative terms. Inputs are
 * truncated to a fixed maximum length.
 */
public final class HashMixer {
    /**
     * Every method reads seed anew and none writes it, so outputs depend only on the arguments and
     * the current seed. Changing seed between calls changes every later result.
     */
    public int seed = 862519;
    public final long baseKey;

    /**
     * Only baseKey is set here; seed takes its starting value from its initializer.
     */
    public HashMixer() {
        baseKey = 960701854L;
    }

    /**
     * Mixes two 32-bit inputs with the seed.
     *
     * @param x first input value
     * @param y second input value
     * @return 32-bit mixed integer
     */
    public final int mixInts(int x, int y) {
        int r = x ^ y ^ seed;
        int reversed = Integer.reverse(r);
        int state = 960702264;
        int key = reversed ^ 0x39432738;
        // & binds tighter than ^, so this reads ((r | 0x39432738) ^ (r & 0x2dd)) & 3. It yields
        // 0..3, and the default arm handles 2 and 3.
        int mode = ((r | 0x39432738) ^ r & 0x2dd) & 3;
        switch (mode) {
            case 0 -> key ^= r + r + (seed ^ r);
            case 1 -> key ^= ((key | key) ^ key & 0x28d) + reversed;
            default -> state = 960702264 * key ^ key >> 24;
        }
        // Java uses only the low five bits of an int shift count, and rotateLeft/rotateRight do
        // the same, so the & 31 masks keep amounts in 0..31 without changing the result.
        int mix = r + (Integer.rotateLeft(key, seed & 31) - (state >> (r & 31)));
        int rounds = 2;
        // Starting rounds at 2 with a pre-decrement test runs the body exactly twice.
        do {
            // Int addition wraps, so key + mix equals mix exactly when key is 0, whatever mix
            // holds.
            if (key + mix == mix) {
                key += (state >>> (seed & 31)) + (mix << (seed & 31));
            } else {
                key = ((seed | state) ^ state & 0x13d) - (Integer.reverse(rounds) ^ mix);
            }
        } while (--rounds > 0);
        return Integer.rotateLeft(state, 18) - key ^ (mix ^ (mix + x) * 65) + state + (key - x ^ key * key);
    }

    /**
     * Derives a 64-bit value from the seed, running one mixing round per
     * element (at most 32); the element values themselves do not enter the result.
     *
     * @param data nullable long array
     * @return deterministic 64-bit value
     */
    public final long mixLongs(long[] data) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int hash = 960702434;
        int key = bitCount ^ 0x394327e2;
        int copySize = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < copySize; ++i) {
            long value = data[copySize - 1 - i];
            int mixed = Integer.reverse(hash) ^ key ^ h + hash;
            int shifted = h - ((key | key) ^ key & 0x2ca);
            h = shifted * key + (mixed + shifted) * 769;
            hash = key ^ seed ^ key >>> (seed & 31);
            Integer.lowestOneBit(key);
            Integer.bitCount(h);
            for (int n = 0; n < 4; ++n) {
                h ^= key >> (seed & 31) ^ hash * h;
            }
        }
        // Shift and & both bind tighter than ^, so the first expression fills the upper word and
        // hash fills the lower word. The 0xffffffffL mask stops sign extension: hash = -1
        // contributes 0x00000000FFFFFFFF, not all ones.
        return (long) (Integer.rotateLeft(hash, 7) + key ^ h) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Maps each element (at most 32) to a mixed value and sorts the results
     * with an insertion sort.
     *
     * @param arr   nullable input array
     * @param order true sorts descending, false ascending
     * @return new sorted array (same length as capped input)
     */
    public final int[] insertionSort(int[] arr, boolean order) {
        int h = seed;
        Integer.bitCount(h);
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        // The result is a new array and arr is only read. For null or empty input the length is 0
        // and both loops are skipped.
        int[] sorted = new int[m];
        int r = 960701915;
        for (int i = 0; i < m; ++i) {
            int in = arr[i];
            int key = h ^ ((seed | r) ^ r & 0x61);
            int sum = key + in;
            r = r + (sum - sum - ((in | key) ^ key & 0xe)) - ((sum ^ sum) - ((sum | sum) ^ sum & 0x3b));
            h = key + (key + r);
            sorted[i] = Integer.rotateLeft(r, 18) - sum * h ^ h;
        }

        for (int i = 1; i < m; ++i) {
            int key = sorted[i];
            int i2;
            // When order is true, smaller entries move right, which gives descending order. The
            // strict comparison stops at equal values, so ties keep their earlier relative order.
            for (i2 = i - 1; i2 >= 0 && (order ? sorted[i2] < key : sorted[i2] > key); i2--) {
                sorted[i2 + 1] = sorted[i2];
            }
            // i2 + 1 is the slot just after the last entry that stays ahead of key, or 0 when key
            // moves to the front.
            sorted[i2 + 1] = key;
        }
        return sorted;
    }

    /**
     * Projects an {@code int[]} into a {@code long[]} using cumulative xors:
     * each output is the xor of all derived values so far.
     *
     * @param arr nullable source array (cap 32)
     * @return deterministic long[] of the same length
     */
    public final long[] toLongs(final int[] arr) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int r = 960701987;
        int key = bitCount ^ 0x39432623;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; ++i) {
            int value = arr[i];
            int mixed = key - (Integer.rotateLeft(r, r & 31) + (h - r));
            for (int n = 1; n >= 0; n--) {
                if (mixed >> (n & 31) > n) {
                    mixed -= Integer.rotateRight(h, mixed & 31);
                } else {
                    r += h;
                }
            }
            key = mixed - (Integer.rotateLeft(h, seed & 31) - ((mixed | r) ^ mixed & 0x320));
            h = (h ^ Integer.lowestOneBit(key)) + (Integer.reverseBytes(value) ^ r);
            // The derived value is packed as in mixLongs. Xoring into acc makes out[i] = out[i-1]
            // ^ derived(i). out[0] is the first derived value because acc starts at 0.
            acc ^= (long) (Integer.rotateLeft(r, 23) ^ h ^ key) << 32 ^ r & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Turns a string into a 32-bit fingerprint, reading characters from the end.
     *
     * @param text nullable input string; only the first 64 chars are used
     * @param salt extra entropy to blend with instance seed
     * @return 32-bit hashed representation
     */
    public final int hashString(String text, int salt) {
        int mix = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int key = 960702799;
        int state = reverseBytes ^ 0x3943294F;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int c = 0; c < n; c++) {
            // Characters are read from index n - 1 down to 0. Text longer than 64 contributes its
            // first 64 characters, in reverse order.
            char x = s.charAt(n - 1 - c);
            switch ((Integer.reverse(mix) ^ mix) & 3) {
                case 0 -> state ^= (state >> (state & 31)) + mix * x;
                case 1 -> key = (state | x) ^ state & 0x382;
                case 2 -> mix += Integer.rotateLeft(key, state & 31) - (mix + mix);
                case 3 -> key -= Integer.rotateLeft(key, seed & 31) ^ Integer.rotateRight(mix, x & 31);
                default -> state = mix + key - Integer.rotateLeft(mix, seed & 31);
            }
            key ^= state ^ state;
            // The shift comes from the low five bits of the char, giving 0..31.
            int shift = x & 31;
            int folded = state + (Integer.rotateRight(state, shift) + (Integer.reverse(state) ^ state));
            int sum = key + folded;
            int terms = folded ^ (sum ^ sum);
            for (int round = 0; round < 3; round++) {
                if (terms - mix > 26) {
                    key ^= terms + terms - (key - seed);
                } else {
                    terms -= key * mix;
                }
            }
            state = terms + (mix >>> shift);
        }
        return Integer.rotateLeft(key, 15) - state ^ mix;
    }

    /**
     * Derives a 64-bit value from the seed with one mixing round per element
     * (at most 32); the element values themselves are not used.
     *
     * @param data nullable long[] input
     * @return deterministic 64-bit value
     */
    public final long foldLongs(long[] data) {
        int session = seed;
        int bitCount = Integer.bitCount(session);
        int state = 960701981;
        int id = bitCount ^ 0x3943261d;
        int recordSize = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < recordSize; ++i) {
            long fragment = data[recordSize - 1 - i];
            int payloadKey = Integer.bitCount(session) ^ id;
            int n = 4;
            // Starting n at 4 with a pre-decrement test runs the body four times.
            do {
                int sum = payloadKey + id;
                if (sum != 19) {
                    payloadKey = Integer.reverseBytes(payloadKey) ^ session ^ ((id | session) ^ id & 0x1ee);
                } else {
                    id = sum;
                }
            } while (--n > 0);
            int shift = payloadKey & 31;
            int folded = payloadKey + (payloadKey >> shift ^ Integer.rotateRight(payloadKey, shift));
            id = session ^ session;
            state = folded - Integer.rotateRight(folded, id & 31);
        }
        // The upper word comes from the rotated expression and the lower word from state; the mask
        // stops sign extension.
        return (long) (Integer.rotateLeft(state, 6) + id ^ session) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Buckets characters into a three-slot weighted histogram.
     *
     * @param input nullable string; only the first 64 chars are used
     * @return int[3] histogram (indexes 0..2)
     */
    public final int[] histogram3(String input) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int state = 960702227;
        int id = reverseBytes ^ 0x39432713;
        String text = (input == null) ? "" : input;
        int limit = Math.min(text.length(), 64);
        // The result always has three slots, all zero for null or empty input.
        int[] hist = new int[3];
        for (int i = 0; i < limit; ++i) {
            char c = text.charAt(i);
            int k = state ^ (Integer.bitCount(id) ^ id);
            int mixed = id ^ k + id - (Integer.lowestOneBit(c) ^ id);
            id = mixed ^ mixed - c;
            state = k + (c ^ k);
            h ^= (id >>> (h & 31)) - (id + h);
            switch ((seed ^ state) & 3) {
                case 0 -> h += (id + id) * 715;
                case 1 -> state -= (state >> (h & 31)) - (id ^ h);
                default -> id += state + state;
            }
            // The sign bit is cleared before % 3 because Java's % gives a negative remainder for a
            // negative dividend, which would index out of bounds. Each char adds a weight (id & 3)
            // + 1 in 1..4, so the three counts sum to between limit and 4 * limit.
            hist[((Integer.rotateLeft(state, 22) + id ^ h) & 0x7FFFFFFF) % 3] += (id & 3) + 1;
        }
        return hist;
    }

    /**
     * Streams bytes through a rolling state keyed by the tag.
     *
     * @param bytes nullable byte array; only the first 32 are used
     * @param tag   tag integer blended into the keying state
     * @return scrambled byte[] output
     */
    public final byte[] scrambleBytes(byte[] bytes, int tag) {
        int id = tag ^ seed;
        int reverse = Integer.reverse(id);
        int zone = 960701888;
        int state = reverse ^ 0x394325C0;
        int length = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; ++i) {
            byte value = bytes[i];
            for (int k = 0; k < 3; ++k) {
                int diff = state - seed;
                state = Integer.rotateLeft(state, zone & 31) ^ diff;
            }
            int s = seed;
            state = id * state + (state + id) * 905 - (id - id);
            zone = (zone ^ (zone + id) * 97) - ((id | s) ^ id & 0x36e) ^ state * state;
            // Shift binds tighter than &, so this is (state << (value & 31)) & 3. When value & 31
            // is 2 or more, the low two bits are shifted-in zeros and mode is 0. For example,
            // value 5 shifts by 5 and gives mode 0.
            int mode = state << (value & 31) & 3;
            if (mode != 0) {
                // Mode 1 subtracts state * id; modes 2 and 3 subtract zone ^ state.
                id -= mode != 1 ? zone ^ state : state * id;
            } else {
                state += (id | state) ^ id & 0x39 ^ (Integer.bitCount(s) ^ id);
            }
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(zone, 8) ^ id ^ state);
        }
        return out;
    }

    /**
     * Buckets characters into a nine-slot weighted histogram.
     *
     * @param input nullable string; only the first 64 chars are used
     * @return int[9] histogram counts
     */
    public final int[] histogram9(String input) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int nonce = 960701968;
        int state = bitCount ^ 0x39432610;
        String text = (input == null) ? "" : input;
        int limit = Math.min(text.length(), 64);
        // The result always has nine slots, all zero when no characters are read.
        int[] hist = new int[9];
        for (int i = 0; i < limit; ++i) {
            char c = text.charAt(i);
            Integer.reverse(seed);
            Integer.bitCount(seed);
            for (int n = 0; n < 3; n++) {
                nonce ^= Integer.rotateRight(h, h & 31);
            }
            int base = h + (state + c);
            int s = seed;
            int k = nonce ^ (nonce * s ^ (nonce ^ c));
            // Subtraction wraps, so this is not the same test as k < 0. With base =
            // Integer.MIN_VALUE and k = 1 the difference becomes Integer.MAX_VALUE and the first
            // branch runs.
            if (base - k > base) {
                state += s * state;
                h = base + ((c | k) ^ k & 0x48);
            } else {
                h = base - (Integer.rotateRight(state, k & 31) - (seed + state) * 731);
            }
            nonce = (state >> (k & 31)) + (seed + state) * 689;
            // Clearing the sign bit keeps the index in 0..8. Weights are 1..4 per char, as in
            // histogram3.
            hist[((Integer.rotateLeft(nonce, 7) + state ^ h) & 0x7FFFFFFF) % 9] += (state & 3) + 1;
        }
        return hist;
    }

    /**
     * Splits a string into chunks at points chosen by the rolling state.
     * A non-empty remainder forms the last chunk.
     *
     * @param input nullable string; only the first 64 chars are used
     * @return list of chunks
     */
    public final List<String> splitChunks(String input) {
        int pool = seed;
        int bitCount = Integer.bitCount(pool);
        int phase = 960702053;
        int cursor = bitCount ^ 0x39432665;
        String s = (input == null) ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder grain = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char letter = s.charAt(i);
            int scale = 2;
            do {
                if (phase * scale > pool) {
                    cursor ^= Integer.rotateRight(phase, pool & 31);
                } else {
                    phase += (pool + phase) * 919 + Integer.rotateRight(pool, phase & 31);
                }
            } while (--scale > 0);
            int current = seed;
            phase += pool - current ^ (phase ^ phase);
            int delta = pool - (current * phase - (phase + cursor) * 709);
            cursor = delta + delta - cursor * cursor;
            int mixed = delta ^ phase * cursor;
            pool = mixed - ((cursor + mixed) * 429 - (phase ^ cursor));
            grain = grain.append(letter);
            if (((Integer.rotateLeft(phase, 27) + cursor ^ pool) & 3) == 0) {
                // A chunk is closed right after a letter is appended, so no chunk is empty.
                // Joining the list gives back the first limit characters of the input.
                out.add(grain.toString());
                grain = new StringBuilder();
            }
        }
        // Letters left after the last split form one final chunk. Empty input yields an empty
        // list.
        if (grain.length() > 0) {
            out.add(grain.toString());
        }
        return out;
    }

    /**
     * Finds the last position whose derived key equals the target.
     *
     * @param arr    nullable search array; only the first 32 are used
     * @param target key to locate
     * @return index of the last match or -1
     */
    public final int indexOfValue(int[] arr, int target) {
        int id = seed ^ target;
        int reverseBytes = Integer.reverseBytes(id);
        int nonce = 960702467;
        int state = reverseBytes ^ 0x39432803;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int foundMatch = -1;
        for (int i = 0; i < n; i++) {
            int item = arr[i];
            nonce -= state + nonce - (seed + state);
            // In 32-bit arithmetic, state * state equals state only when state is 0 or 1.
            // Otherwise state and state - 1, which share no factor and one of which is odd, would
            // have to multiply to a multiple of 2^32.
            if (state * state == state) {
                id += nonce * item;
                state -= state - state + (Integer.reverse(state) ^ state);
            } else {
                nonce += (state + nonce) * 133 ^ state - state;
            }
            int shift = item & 31;
            int diff = id - (nonce + id + (nonce << shift));
            id = diff - (diff >>> shift ^ seed + nonce);
            // A later match overwrites foundMatch, so the last matching index wins. The result is
            // -1 when nothing matches or the array is null or empty.
            if ((Integer.rotateLeft(nonce, 20) - state ^ id) == target) {
                foundMatch = i;
            }
        }
        return foundMatch;
    }

    /**
     * Rescales a double[]: each value is multiplied by a state-derived factor
     * in 1..128 and divided by the absolute state plus one.
     *
     * @param array nullable source double[]; only the first 32 are used
     * @return new scaled array
     */
    public final double[] scaleDoubles(final double[] array) {
        int handle = seed;
        int reverseBytes = Integer.reverseBytes(handle);
        int state = 960702522;
        int mutation = reverseBytes ^ 0x3943283A;
        int length = (array == null) ? 0 : Math.min(array.length, 32);
        double[] scaled = new double[length];
        for (int index = 0; index < length; ++index) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern. The sign, the
            // exponent and the upper mantissa bits do not reach the mixing.
            int bits = (int) Double.doubleToLongBits(array[index]);
            for (int reps = 2; reps >= 0; reps--) {
                if ((Integer.highestOneBit(mutation) ^ mutation) >= 0xB) {
                    handle = Integer.rotateRight(handle, state & 31) + (state ^ bits);
                } else {
                    handle ^= Integer.rotateLeft(state, reps & 31);
                }
            }
            int folded = mutation ^ handle;
            int acc = state + folded;
            int r = 4;
            do {
                if (folded >= acc) {
                    acc ^= Integer.rotateLeft(mutation, mutation & 31) + (handle - handle);
                } else {
                    acc += (mutation | r) ^ mutation & 0x1a8 ^ (Integer.reverse(acc) ^ handle);
                }
            } while (--r > 0);
            int shifted = acc - (mutation >>> (bits & 31));
            state = shifted - (((mutation | shifted) ^ mutation & 0x2ab) - Integer.rotateLeft(handle, handle & 31));
            // The factor (x & 0x7f) + 1 lies in 1..128. mutation is cast to double before
            // Math.abs, so Integer.MIN_VALUE yields 2147483648.0 rather than a negative number,
            // and the divisor is at least 1. mutation is never reassigned in the loop, so every
            // element gets the same divisor. NaN stays NaN, and infinities keep their sign.
            scaled[index] = array[index] * (((Integer.rotateLeft(state, 16) - mutation ^ handle) & 0x7f) + 1.0)
                    / (Math.abs((double) mutation) + 1.0);
        }
        return scaled;
    }

    /**
     * Buckets characters into a three-slot weighted histogram using a
     * different mixing pipeline than {@link #histogram3(String)}.
     *
     * @param input nullable string; only the first 64 chars are used
     * @return int[3] histogram
     */
    public final int[] tallyModThree(String input) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int state = 960702130;
        int id = bitCount ^ 0x394326B2;
        String text = (input == null) ? "" : input;
        int size = Math.min(text.length(), 64);
        int[] tabulation = new int[3];
        for (int pos = 0; pos < size; pos++) {
            char symbol = text.charAt(pos);
            int doublePhase = state + Integer.rotateLeft(state, id & 31);
            // For a NUL char, Integer.lowestOneBit returns 0, so only id and h feed the xor.
            int xorPhase = h ^ (Integer.lowestOneBit(symbol) ^ id) + (id + id);
            state = doublePhase - (id + xorPhase);
            // symbol is a char in 0..65535, so whenever id is negative, id ^ symbol is negative
            // and the else branch runs.
            if ((id ^ symbol) > symbol) {
                h = xorPhase ^ (seed ^ state);
                state += state - h;
            } else {
                h = (xorPhase + symbol) * 383;
            }
            id ^= (h | h) ^ h & 0x185;
            for (int iters = 0; iters < 2; iters++) {
                if (h - id > state) {
                    id -= state - seed - (Integer.reverse(id) ^ state);
                } else {
                    h -= state >>> (seed & 31);
                }
            }
            // Masking with Integer.MAX_VALUE clears the sign bit, so the remainder is in 0..2
            // rather than possibly negative.
            tabulation[((Integer.rotateLeft(state, 1) ^ h ^ id) & Integer.MAX_VALUE) % 3] += (id & 3) + 1;
        }
        return tabulation;
    }

    /**
     * Maps each element (at most 32) to a mixed value and sorts the results
     * with a selection sort.
     *
     * @param array      nullable int array
     * @param descending true sorts descending, false ascending
     * @return sorted array of mixed values
     */
    public final int[] selectionSort(int[] array, boolean descending) {
        int fusion = seed;
        int bitCount = Integer.bitCount(fusion);
        int pulse = 960702490;
        int awareness = bitCount ^ 0x3943281A;
        int count = (array == null) ? 0 : Math.min(array.length, 32);
        int[] sorted = new int[count];
        for (int z = 0; z < count; ++z) {
            int probe = array[z];
            int signal = fusion + (awareness << (probe & 31));
            pulse -= pulse * signal;
            int mixed = signal + (Integer.rotateLeft(awareness, seed & 31) ^ ((pulse | pulse) ^ pulse & 0x2ce));
            int highBits = Integer.highestOneBit(pulse) ^ mixed;
            int current = seed;
            awareness += highBits ^ (pulse + current) * 401;
            fusion = mixed + ((mixed | pulse) ^ mixed & 0x367);
            // Wrapping subtraction leaves awareness unchanged only when fusion is 0, so the first
            // branch runs only for a zero fusion.
            if (awareness - fusion == awareness) {
                awareness = awareness + ((Integer.reverse(fusion) ^ pulse) + seed * awareness) + Integer.rotateLeft(pulse, pulse & 31);
            } else {
                pulse += Integer.reverse(probe) ^ fusion ^ ((pulse | current) ^ pulse & 0x2ff);
            }
            sorted[z] = Integer.rotateLeft(pulse, 10) - awareness ^ fusion;
        }
        for (int head = 0; head < count; ++head) {
            int select = head;
            for (int mark = head + 1; mark < count; ++mark) {
                // The strict comparison keeps the first of several equal candidates as select.
                if (descending ? sorted[mark] > sorted[select] : sorted[mark] < sorted[select]) {
                    select = mark;
                }
            }
            // When select equals head, the swap writes the same value back.
            int saved = sorted[head];
            sorted[head] = sorted[select];
            sorted[select] = saved;
        }
        return sorted;
    }

    /**
     * Applies a chain of bit-level operations on a single 32-bit value.
     *
     * @param value value to mutate
     * @return transformed integer
     */
    public final int mixBits(int value) {
        int digest = seed ^ value;
        int acc = Integer.reverse(digest) ^ 0x39432834;
        int shift = value & 31;
        int folded;
        if (Integer.rotateRight(digest, shift) < digest) {
            acc += ((0x39432834 | value) ^ 0x20) - ((0x39432834 | digest) ^ 0x34);
            folded = Integer.reverse(digest) ^ digest;
        } else {
            folded = (digest + digest) * 291 ^ (0x39432834 ^ value);
        }
        int mixed = digest ^ folded;
        int part = acc >> shift;
        int combo;
        switch ((seed ^ 0x39432834) & 3) {
            case 0 -> combo = (mixed | part) ^ mixed & 0x1cb;
            case 1 -> combo = 960702516 * part ^ (part ^ 0x39432834);
            default -> combo = 960702516 + (0x39432834 ^ mixed);
        }
        int remix = mixed - (value ^ mixed);
        int outcome = part - (Integer.reverseBytes(combo) ^ remix);
        return Integer.rotateLeft(combo, 4) ^ remix ^ outcome;
    }

    /**
     * Counts occurrences of trimmed tokens, each with a hex suffix (0..1f)
     * derived from the rolling state.
     *
     * @param tokens nullable array of tokens; only the first 32 are used
     * @return ordered map of suffixed token to occurrence count
     */
    public final Map<String, Integer> countTokens(String[] tokens) {
        int primary = seed;
        int reverse = Integer.reverse(primary);
        int state = 960702074;
        int sub = reverse ^ 0x3943267a;
        int entries = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int index = 0; index < entries; index++) {
            String current = tokens[index];
            // String.hashCode is fixed by the Java language spec, so labels are reproducible
            // across runs. A null token uses 0, and its label is just the suffix.
            int fingerprint = (current == null) ? 0 : current.hashCode();
            state += (primary >>> (state & 31)) - (sub ^ sub);
            int mixed = (state | fingerprint) ^ state & 0x10f;
            int shifted = (mixed << (mixed & 31)) + (sub ^ Integer.reverseBytes(state));
            int shift = fingerprint & 31;
            sub = shifted + Integer.rotateLeft(state, shift);
            int branch;
            if (((sub | fingerprint) ^ sub & 0x11f) <= fingerprint) {
                branch = mixed + ((state ^ fingerprint) - ((state | sub) ^ state & 0x187));
                state += fingerprint + state;
            } else {
                branch = mixed ^ Integer.rotateLeft(state, sub & 31);
            }
            int s = seed;
            primary = branch + (branch + s) * 165;
            switch (primary * primary & 3) {
                case 0 -> sub += state ^ sub;
                case 1 -> sub += Integer.reverseBytes(s) ^ state ^ sub - sub;
                case 2 -> primary += Integer.rotateRight(primary, sub & 31) - (primary >>> shift);
                default -> primary ^= Integer.rotateRight(state, primary & 31);
            }
            String canonical = tokens[index];
            String suffix = Integer.toHexString((Integer.rotateLeft(state, 7) + sub ^ primary) & 31);
            // Trimming merges tokens that differ only in surrounding whitespace. Because the
            // suffix is one or two hex digits, different tokens can share a label, such as "a" +
            // "11" and "a1" + "1", and their counts then add up.
            String label = ((canonical == null) ? "" : canonical.trim()) + suffix;
            int delta = 1;
            Integer existing = tally.get(label);
            if (existing != null) {
                delta = 1 + existing;
            }
            // Putting an existing key again keeps its first-insertion position in the
            // LinkedHashMap, so order follows each label's first appearance.
            tally.put(label, delta);
        }
        return tally;
    }

    /**
     * Mixes a value, first permuted by {@link HashMixer6}, with the seed.
     *
     * @param value input integer
     * @return scrambled result
     */
    public final int mixWrapped(int value) {
        // A new HashMixer6 is built on every call.
        int norm = new HashMixer6().permuteInt(value) ^ seed;
        int accumulator = Integer.reverseBytes(norm) ^ 0x394326b7;
        int guard;
        switch ((norm ^ accumulator) & 3) {
            case 0 -> guard = 960701973;
            case 1 -> guard = norm + norm + Integer.rotateRight(norm, seed & 31);
            default -> guard = 0x394326b7 ^ Integer.rotateLeft(norm, 23);
        }
        int s = seed;
        int sum = norm + guard;
        int mixed = (accumulator ^ accumulator - s - (s + guard)) + (sum ^ sum * 417);
        return guard - guard ^ Integer.rotateLeft(guard, 20) + (mixed + guard * mixed);
    }

    /**
     * Produces a transformed copy of a byte[] using a rolling state keyed by the salt.
     *
     * @param bytes nullable byte array; only the first 32 are used
     * @param salt  integer mixed into the pipeline
     * @return transformed byte[]
     */
    public final byte[] transformBytes(byte[] bytes, int salt) {
        int seedline = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(seedline);
        int zone = 960702403;
        int sequence = reverseBytes ^ 0x394327C3;
        int total = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] morphed = new byte[total];
        for (int index = 0; index < total; index++) {
            byte cell = bytes[index];
            // cell is a signed byte in -128..127, so bytes 0x80..0xFF compare as negative numbers.
            if ((Integer.reverseBytes(zone) ^ zone) > cell) {
                zone = sequence >> (Integer.rotateRight(zone, cell & 31) & 31);
            } else {
                sequence ^= (seed | seedline) ^ seedline & 0x3de;
            }
            int part = seedline - zone;
            switch (part & 3) {
                case 0 -> sequence ^= sequence >> (seed & 31) ^ (sequence + zone) * 735;
                case 1 -> seedline ^= (seedline ^ sequence) + part;
                case 2 -> seedline ^= (zone ^ seedline) + (sequence - cell);
                default -> seedline += (seed + sequence) * 489;
            }
            int offset = seedline & 31;
            Integer.rotateRight(zone, offset);
            Integer.rotateLeft(sequence, seed & 31);
            sequence ^= (seed + seedline) * 697;
            zone = Integer.rotateLeft(seedline, offset);
            seedline = (seedline ^ zone) + Integer.rotateRight(seedline, zone & 31);
            // Only the low 8 bits of the mixed value are stored.
            morphed[index] = (byte) (Integer.rotateLeft(zone, 13) + sequence ^ seedline);
        }
        return morphed;
    }

    /**
     * Produces a transformed copy of a byte[] using a rolling state keyed by the code.
     *
     * @param bytes nullable byte array; only the first 32 are used
     * @param code  integer mixed into the pipeline
     * @return transformed byte[]
     */
    public final byte[] rotateBytes(byte[] bytes, int code) {
        int fusion = code ^ seed;
        int reverse = Integer.reverse(fusion);
        int reference = 960702591;
        int magnitude = reverse ^ 0x3943287F;
        int total = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] stirred = new byte[total];
        for (int idx = 0; idx < total; ++idx) {
            // bytes[idx] is sign-extended. * binds tighter than +, and + tighter than ^, so this
            // is fusion ^ ((byte * magnitude) + rotateLeft(...)).
            int drift = fusion ^ bytes[idx] * magnitude + Integer.rotateLeft(fusion, reference & 31);
            for (int iters = 0; iters < 2; iters++) {
                // Addition wraps, so this is not simply drift > 0. With reference =
                // Integer.MAX_VALUE and drift = 1 the sum is Integer.MIN_VALUE and the else branch
                // runs.
                if (reference + drift > reference) {
                    magnitude -= seed ^ drift;
                } else {
                    drift += magnitude << (iters & 31);
                }
            }
            Integer.reverseBytes(seed);
            for (int wobbler = 0; wobbler < 4; wobbler++) {
                reference ^= drift >>> (magnitude & 31);
            }
            magnitude = reference - drift;
            // A nonzero seed & 31 clears that many low bits of reference; a value of 0 leaves
            // reference unchanged.
            reference <<= seed & 31;
            int offset = drift + (magnitude ^ reference);
            fusion = offset ^ ((magnitude | magnitude) ^ magnitude & 0x367 ^ ((magnitude | offset) ^ magnitude & 0x240));
            // The cast to byte drops all but the low 8 bits.
            stirred[idx] = (byte) (Integer.rotateLeft(reference, 4) + magnitude ^ fusion);
        }
        return stirred;
    }

    /**
     * Splits a string into chunks using a different scoring ladder than
     * {@link #splitChunks(String)}. A non-empty remainder forms the last chunk.
     *
     * @param input nullable string; only the first 64 chars are used
     * @return list of tokens
     */
    public final List<String> splitTokens(String input) {
        int stream = seed;
        int reverse = Integer.reverse(stream);
        int hays = 960702297;
        int position = reverse ^ 0x39432759;
        String sample = (input == null) ? "" : input;
        int max = Math.min(sample.length(), 64);
        List<String> bricks = new ArrayList<>();
        StringBuilder brick = new StringBuilder();
        for (int index = 0; index < max; index++) {
            char symbol = sample.charAt(index);
            int diff = position - (position + symbol);
            int mixed = stream ^ (Integer.rotateRight(diff, seed & 31) ^ diff - diff);
            position = diff ^ mixed * mixed;
            int swing = mixed ^ position - symbol - (mixed + symbol);
            for (int swings = 0; swings < 3; swings++) {
                // Subtraction wraps, so this differs from position < 0 near the int limits. With
                // hays = Integer.MIN_VALUE and position = 1 the left side is Integer.MAX_VALUE.
                if (hays - position > hays) {
                    hays ^= swing >> (seed & 31);
                } else {
                    hays += swing;
                }
            }
            stream = swing + Integer.rotateRight(swing, hays & 31);
            brick = brick.append(symbol);
            // Only bit 1 is tested, so a chunk closes whenever that bit of the mix is clear.
            if (((Integer.rotateLeft(hays, 13) ^ stream ^ position) & 2) == 0) {
                bricks.add(brick.toString());
                brick = new StringBuilder();
            }
        }
        if (brick.length() > 0) {
            bricks.add(brick.toString());
        }
        return bricks;
    }

    /**
     * Mixes a single value with the seed and a fixed constant.
     *
     * @param input input value
     * @return mixed output
     */
    public final int mixSingle(int input) {
        int cargo = seed ^ input;
        int acc = Integer.reverseBytes(cargo) ^ 0x39432736;
        Integer.bitCount(input);
        Integer.rotateLeft(cargo, 22);
        for (int repeat = 0; repeat < 4; repeat++) {
            cargo -= cargo;
        }
        int mixed = Integer.bitCount(seed) ^ acc ^ seed * cargo ^ cargo;
        int folded = acc + (mixed + 960702262 ^ 960702262 * mixed);
        return mixed ^ Integer.rotateLeft(960702262, 21) ^ folded
                - (((mixed | folded) ^ mixed & 0x254) - (folded + mixed) * 349);
    }

    /**
     * Splits a string into chunks at points chosen by the rolling state.
     * A non-empty remainder forms the last chunk.
     *
     * @param input nullable string; only the first 64 chars are used
     * @return chunks as an array
     */
    public final String[] splitToArray(String input) {
        int pattern = seed;
        int bitCount = Integer.bitCount(pattern);
        int shift = 960701884;
        int vector = bitCount ^ 0x394325BC;
        String text = (input == null) ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder batch = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char letter = text.charAt(index);
            int product = pattern ^ pattern * shift;
            int mixed = vector - ((shift ^ vector) + ((shift | vector) ^ shift & 0x191));
            vector = mixed + (mixed ^ shift ^ (Integer.lowestOneBit(product) ^ product));
            for (int repeats = 0; repeats < 3; repeats++) {
                if (product + product <= shift) {
                    shift += Integer.lowestOneBit(seed) ^ shift;
                } else {
                    vector -= vector >>> (vector & 31);
                }
            }
            pattern = product + (product << (vector & 31));
            shift -= (Integer.highestOneBit(shift) ^ pattern) - (vector + shift);
            batch = batch.append(letter);
            // A chunk closes only when the low three bits of the mix are all zero.
            if (((Integer.rotateLeft(shift, 23) + vector ^ pattern) & 7) == 0) {
                result.add(batch.toString());
                batch = new StringBuilder();
            }
        }
        if (batch.length() > 0) {
            result.add(batch.toString());
        }
        // The array is sized exactly to the list. It is empty for null or empty input.
        return result.toArray(new String[result.size()]);
    }

    /**
     * Folds a string into an int while mixing it with the provided salt.
     *
     * @param input nullable string; only the first 64 chars are used
     * @param salt  extra mixing base
     * @return 32-bit digest
     */
    public final int foldString(String input, int salt) {
        int mix = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 960701921;
        int base = reverseBytes ^ 0x394325E1;
        String text = (input == null) ? "" : input;
        int count = Math.min(text.length(), 64);
        for (int index = 0; index < count; index++) {
            char symbol = text.charAt(index);
            int rotated = acc + Integer.rotateLeft(base, seed & 31);
            // This equals rotated * (symbol + 1), so a NUL char leaves acc equal to rotated.
            acc = rotated + rotated * symbol;
            int diff = acc - symbol - (acc ^ acc);
            if ((Integer.reverseBytes(seed) ^ mix) <= diff) {
                base = acc + mix;
                mix += ((mix | acc) ^ mix & 0x229) + (mix + base) * 647;
            } else {
                base = diff - (Integer.bitCount(seed) ^ diff);
            }
            mix = (mix & 0x36D ^ (mix | acc)) + (seed + acc) * 787;
        }
        return Integer.rotateLeft(acc, 20) + base ^ mix;
    }

    /**
     * Computes the gcd of |a| and |b|, each padded by a state-derived amount
     * plus one, and xors it with a mix value.
     *
     * @param a first integer
     * @param b second integer
     * @return mixed 64-bit result
     */
    public final long gcdMix(int a, int b) {
        int station = a ^ b ^ seed;
        int pulse = Integer.reverse(station) ^ 0x394326AF;
        int current = seed;
        int filler = station - pulse * current;
        int base = 960702127 - (pulse - pulse);
        int innerFuel = base ^ (current ^ base ^ filler - base);
        Integer.rotateRight(innerFuel, pulse & 31);
        for (int stepper = 0; stepper < 2; stepper++) {
            filler = (filler + pulse) * 389 - (seed + innerFuel) * 743;
        }
        // The value is widened to long before Math.abs because Math.abs(Integer.MIN_VALUE) on an
        // int stays negative; here it gives 2147483648. Padding by 1..256 keeps both operands at
        // least 1, so the gcd is at least 1 and the loop below ends.
        long left = Math.abs((long) a) + (filler & 255) + 1L;
        long right = Math.abs((long) b) + (innerFuel & 255) + 1L;
        long div = left;
        left = right;
        // This is Euclid's algorithm. For example, left 12 and right 18 give remainders 12, 6 and
        // 0, which leaves div = 6.
        while (left != 0) {
            right = div % left;
            div = left;
            left = right;
        }
        int advance = filler ^ Integer.rotateLeft(innerFuel, 10) - pulse;
        // The int advance is sign-extended to long, so a negative advance also flips all upper 32
        // bits of the gcd.
        return div ^ advance;
    }

    /**
     * Maps each element (at most 32) through a rolling state to a new int.
     *
     * @param arr nullable source array
     * @return mapped int[]
     */
    public final int[] mapInts(int[] arr) {
        int cursor = seed;
        int reverseBytes = Integer.reverseBytes(cursor);
        int phase = 960702466;
        int anchor = reverseBytes ^ 0x39432802;
        int total = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] morphed = new int[total];
        for (int segment = 0; segment < total; ++segment) {
            int signal = arr[segment];
            cursor ^= (anchor + signal) * 233;
            int s = seed;
            int mixed = phase ^ (anchor >> (signal & 31)) + (phase ^ s);
            phase = mixed ^ ((mixed | cursor) ^ mixed & 0x2c5);
            int sum = cursor + phase;
            switch (sum * 779 & 3) {
                case 0 -> phase ^= (cursor >>> (cursor & 31)) - sum * 47;
                case 1 -> phase -= Integer.rotateRight(anchor, phase & 31);
                case 2 -> phase ^= (cursor + anchor) * 675 - (Integer.reverse(s) ^ anchor);
                case 3 -> anchor -= (anchor + cursor) * 495;
                default -> phase ^= signal ^ phase ^ Integer.rotateLeft(cursor, cursor & 31);
            }
            morphed[segment] = Integer.rotateLeft(phase, 16) + anchor ^ cursor;
        }
        return morphed;
    }

    /**
     * Groups each value, xored with the rolling state, into one of 11 buckets.
     *
     * @param values nullable source array; only the first 32 are used
     * @return sorted map of bucket key to collected transformed values
     */
    public final Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int hub = seed;
        int bitCount = Integer.bitCount(hub);
        int ember = 960702602;
        int spark = bitCount ^ 0x3943288A;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> grouping = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int token = values[idx];
            int s = seed;
            int branch;
            if ((spark + s) * 415 < 6) {
                hub += (Integer.reverseBytes(s) ^ spark) - (ember - seed);
                branch = spark ^ spark + ember;
            } else {
                branch = spark - (ember >> (spark & 31) ^ (hub + token) * 927);
            }
            int[] thresholds = new int[] {hub * ember, ember * ember};
            for (int runs = 0; runs < thresholds.length; runs++) {
                hub -= ((ember | ember) ^ ember & 0x335) + (ember >> (thresholds[runs] & 31));
            }
            ember += (branch + hub) * 863;
            int mixed = hub ^ ((ember | hub) ^ ember & 0x395 ^ (branch + ember) * 639);
            spark = branch ^ mixed - branch;
            hub = mixed ^ mixed >>> (spark & 31);
            // The bucket is always 0..10. The TreeMap returns buckets in ascending order and holds
            // only buckets that received a value.
            int bucket = ((Integer.rotateLeft(ember, 4) + spark ^ hub) & 0x7FFFFFFF) % 11;
            List<Integer> cluster = grouping.get(bucket);
            if (cluster == null) {
                cluster = new ArrayList<>();
                grouping.put(bucket, cluster);
            }
            // The stored value is token xored with spark, not token itself. Each list keeps input
            // order.
            cluster.add(token ^ spark);
        }
        return grouping;
    }

    /**
     * Finds the last position whose derived key equals the target.
     *
     * @param sample nullable int[] candidate set; only the first 32 are used
     * @param target expected key
     * @return index of the last match or -1
     */
    public final int findMatch(int[] sample, int target) {
        int mix = seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int seq = 960702759;
        int mode = bitCount ^ 0x39432927;
        int size = sample == null ? 0 : Math.min(sample.length, 32);
        int foundAt = -1;
        for (int pos = 0; pos < size; ++pos) {
            int[] stack = new int[4];
            int sample$element = sample[pos];
            mix -= Integer.reverse(sample$element) ^ mode;
            int shift = mix & 31;
            // When seq is non-negative, >>> and >> give the same value and the difference is 0. So
            // mode only changes here when seq is negative and shift is nonzero.
            mode ^= (seq >>> shift) - (seq >> shift);
            seq ^= (sample$element + seq) * 849 ^ (Integer.highestOneBit(mix) ^ seq);
            stack[0] = (mode + mode) * 59;
            stack[1] = (seq | mix) ^ seq & 0xa3;
            stack[2] = (seq | seq) ^ seq & 0x168;
            stack[3] = (seq + mix) * 719;
            for (int idx = 0; idx < stack.length; idx++) {
                mode ^= Integer.rotateRight(mix, stack[idx] & 31) - (seed + mode);
            }
            // Scanning continues after a match, so the result is the last matching position, or
            // -1.
            if ((Integer.rotateLeft(seq, 7) - mode ^ mix) == target) {
                foundAt = pos;
            }
        }
        return foundAt;
    }

    /**
     * Maps an int[] to a long[] where each output is the running xor of all
     * derived 64-bit values so far.
     *
     * @param values nullable int[] source; only the first 32 are used
     * @return long[] of cumulative values
     */
    public final long[] accumulateLongs(int[] values) {
        int seq = seed;
        int bitCount = Integer.bitCount(seq);
        int rolling = 960702367;
        int state = bitCount ^ 0x3943279F;
        int iterated = (values == null) ? 0 : Math.min(values.length, 32);
        long[] aggregated = new long[iterated];
        long total = 0L;
        for (int cursor = 0; cursor < iterated; cursor++) {
            int sample = values[cursor];
            int s = seed;
            state -= (state + s) * 385 + (seq + sample);
            int mutation = (seq ^ state) - (rolling << (rolling & 31));
            switch ((Integer.bitCount(s) ^ state) & 3) {
                case 0 -> state ^= seq * state;
                case 1 -> seq ^= state - sample + (mutation + mutation) * 211;
                case 2 -> seq -= mutation - state + (seq ^ mutation);
                default -> seq -= mutation - sample - (state >>> (sample & 31));
            }
            rolling = (Integer.reverseBytes(state) ^ seq ^ seed + mutation) + mutation;
            // Each slot is the running xor of every packed value so far. The lower word is masked
            // so that a negative rolling does not sign-extend into the upper word.
            total ^= (long) (Integer.rotateLeft(rolling, 31) + state ^ seq) << 32 ^ rolling & 0xFFFFFFFFL;
            aggregated[cursor] = total;
        }
        return aggregated;
    }

    /**
     * Finds the last position whose derived key equals the target.
     *
     * @param sample nullable search array; only the first 32 are used
     * @param target key to find
     * @return index of the last match or -1
     */
    public final int lastIndexOfValue(int[] sample, int target) {
        int piece = seed ^ target;
        int reverseBytes = Integer.reverseBytes(piece);
        int phaseSeed = 960702197;
        int sync = reverseBytes ^ 0x394326F5;
        int count = sample == null ? 0 : Math.min(sample.length, 32);
        int foundAt = -1;
        for (int idx = 0; idx < count; idx++) {
            int dataItem = sample[idx];
            switch (((phaseSeed | sync) ^ phaseSeed & 0x196) & 3) {
                case 0 -> piece -= Integer.highestOneBit(sync) ^ sync;
                case 1 -> piece -= (piece + sync) * 141 + sync * sync;
                case 2 -> piece = phaseSeed + phaseSeed - (piece >> (seed & 31));
                case 3 -> piece += (phaseSeed >>> (phaseSeed & 31)) - (sync << (dataItem & 31));
                default -> phaseSeed ^= (phaseSeed + dataItem) * 841;
            }
            phaseSeed = (phaseSeed + sync) * 735;
            int scaled = (piece - (piece - piece) + phaseSeed) * 813;
            piece = scaled + (sync - seed + (dataItem ^ scaled));
            // The loop keeps overwriting foundAt, so the highest matching index is returned.
            if ((Integer.rotateLeft(phaseSeed, 6) - sync ^ piece) == target) {
                foundAt = idx;
            }
        }
        return foundAt;
    }

    /**
     * Copies the map, prefixing each key and appending a hex suffix derived
     * from the rolling state; values are converted with {@link String#valueOf(Object)}.
     *
     * @param input  nullable map of strings
     * @param prefix string placed before each key; null counts as empty
     * @return new LinkedHashMap with transformed keys
     */
    public final Map<String, String> prefixMapKeys(Map<String, String> input,
                                                   String prefix) {
        int tag = seed;
        int bitCount = Integer.bitCount(tag);
        int fallback = 960702609;
        int writer = bitCount ^ 0x39432891;
        Map<String, String> transformed = new LinkedHashMap<>();
        // A null map returns the empty result before any state advances.
        if (input == null) {
            return transformed;
        }
        String marker = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> item : input.entrySet()) {
            String label = String.valueOf(item.getKey());
            int attempts = 4;
            do {
                writer ^= Integer.rotateRight(writer, writer & 31) + (writer << (tag & 31));
                tag ^= writer * fallback;
            } while (--attempts > 0);
            for (int n = 0; n < 3; n++) {
                fallback ^= Integer.rotateLeft(writer, seed & 31) - ((fallback | writer) ^ fallback & 0x162);
                writer ^= Integer.rotateRight(fallback, seed & 31);
            }
            // & binds tighter than ^, so this is (tag | fallback) ^ (fallback & 0x7F).
            tag = (tag | fallback) ^ fallback & 0x7F;
            fallback += tag >>> (seed & 31);
            writer = Integer.rotateLeft(writer + writer * writer, tag & 31);
            // toHexString writes a negative int as eight unsigned hex digits. State advances per
            // entry, so suffixes depend on the input map's iteration order. If two keys come out
            // equal, the later value overwrites the earlier one but keeps the first position.
            String key = marker + label + Integer.toHexString(Integer.rotateLeft(fallback, 22) + writer ^ tag);
            String value = String.valueOf(item.getValue());
            transformed.put(key, value);
        }
        return transformed;
    }

    /**
     * Folds a string, read from the end, with a key into a 32-bit value.
     *
     * @param value nullable source string; only the first 64 chars are used
     * @param key   salt mixed into the pipeline
     * @return scrambled 32-bit output
     */
    public final int mixString(String value, int key) {
        int primary = key ^ seed;
        int bitCount = Integer.bitCount(primary);
        int seq = 960702117;
        int fusion = bitCount ^ 0x394326A5;
        String source = value == null ? "" : value;
        int end = Math.min(source.length(), 64);
        for (int pos = 0; pos < end; pos++) {
            // Reading runs from the 64-char cut down to index 0, so characters beyond the cut
            // never matter.
            char element = source.charAt(end - 1 - pos);
            int[] clauses = new int[2];
            fusion -= Integer.rotateLeft(fusion, seed & 31);
            seq -= (seq + seq) * 527 - (seq + fusion) * 875;
            clauses[0] = primary * primary;
            clauses[1] = fusion * seq;
            for (int i = 0; i < clauses.length; i++) {
                seq += primary << (clauses[i] & 31);
            }
            if ((Integer.highestOneBit(seed) ^ primary) == fusion) {
                primary -= Integer.rotateLeft(seq, seq & 31) + (seq + seq);
                fusion = primary + seq;
            } else {
                seq += element + seq;
            }
            primary ^= primary + fusion - (fusion << (seq & 31));
        }
        return Integer.rotateLeft(seq, 27) + fusion ^ primary;
    }

    /**
     * Folds a matrix into a 64-bit value. At most 16 rows and 16 columns per
     * row are used, columns read from the end; null rows are skipped.
     *
     * @param matrix nullable 2D int array
     * @return packed long result
     */
    public final long mixMatrix(int[][] matrix) {
        int seq = seed;
        int reverse = Integer.reverse(seq);
        int sieve = 960702226;
        int list = reverse ^ 0x39432712;
        // The 16-row cap counts null rows too, so nulls among the first 16 rows push later rows
        // out.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int idxA = 0; idxA < rows; idxA = idxA + 1) {
            int[] currentRow = matrix[idxA];
            // A null row leaves all state untouched. The row index never enters the mixing, so the
            // result equals that of the matrix with null rows removed, within the 16-row cap.
            if (currentRow == null) {
                continue;
            }
            int iter = Math.min(currentRow.length, 16);
            for (int inner = 0; inner < iter; inner++) {
                // Columns run from iter - 1 down to 0, so a row longer than 16 is read from column
                // 15 down to column 0.
                int source = matrix[idxA][iter - 1 - inner];
                int diff = seq - (seq + sieve);
                switch (sieve + sieve & 3) {
                    case 0 -> sieve = (list ^ sieve) ^ sieve;
                    case 1 -> sieve = (Integer.rotateRight(sieve, seed & 31) - Integer.rotateRight(sieve, source & 31)) ^ sieve;
                    case 2 -> sieve = sieve + (Integer.rotateRight(sieve, list & 31) ^ (list + sieve) * 129);
                    default -> sieve = sieve - sieve * diff;
                }
                list = sieve - sieve;
                seq = diff + ((Integer.reverse(seed) ^ sieve) - (list + list) * 277);
                for (int guard = 0; guard < 2; guard++) {
                    int shift = seq & 31;
                    int shifted = seq << shift;
                    int mixed = seq ^ (Integer.rotateRight(seq, shift) ^ shifted);
                    seq = mixed + ((sieve >> (mixed & 31)) + (sieve - seed));
                }
            }
        }
        // The packing matches the other long results: upper word from the expression, lower word
        // from sieve without sign extension.
        return (long) (Integer.rotateLeft(sieve, 24) + list ^ seq) << 32 ^ sieve & 0xffffffffL;
    }
}
