/*
 * Turns strings, int, long, byte and double arrays, int matrices, maps and int pairs into ints,
 * longs, arrays, chunk lists, bucket counts and prefixed maps. Each method starts a few local
 * accumulators from the public seed and fixed constants, then walks its input once with rotate,
 * shift, multiply and xor rounds. The result is read from the final accumulators. No method writes
 * seed or keeps anything between calls, so calls may come in any order. Null strings act as empty
 * text, null arrays as length zero, and a null input map gives an empty map.
 */
package app.hash70;

import app.hash57.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hash-like mixing utilities over strings, arrays and maps.
 * Inputs are capped in length: 64 characters, 32 array elements, 16x16 matrices.
 */
public final class Hasher3 {
    /**
     * Every method reads this value to start its mixing and none assigns it. It is public and
     * mutable, so a caller who changes it changes every later result of this instance.
     */
    public int seed = 193719;
    public final long salt;

    public Hasher3() {
        salt = 830302519L;
    }

    /** Hash a String (read back to front) to a single int. */
    public int hashString(String text, int key) {
        // mixed is fixed for the whole loop and is xored into each step and into the final value,
        // so both key and seed reach the result even for empty text.
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 830303138;
        int state = bitCount ^ 0x317d6ba2;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters count. They are read from index len-1 down to 0, so for
        // "abc" the order is c, b, a.
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            // Rotation distances keep only the low five bits. For 'a' (97) the left rotation is by
            // 97 & 31 = 1.
            int step = acc - (Integer.rotateRight(acc, state & 0x1f) + Integer.rotateLeft(acc, ch & 0x1f));
            int folded = step + (step + ch);
            // This update runs only when seed is zero, because subtracting any nonzero int changes
            // folded under wrapping arithmetic.
            if (folded - seed == folded) {
                state -= (folded + state) * 609;
            }
            // acc is rebuilt from state, mixed and the current char alone, so its earlier value
            // carries forward only through state.
            acc = (state ^ mixed) - ch * state;
        }
        // Precedence reads this as (rotateLeft(acc, 8) - state) ^ mixed. For null or empty text
        // the loop never runs, so the result comes from the initial acc, state and mixed.
        return Integer.rotateLeft(acc, 8) - state ^ mixed;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int searchIntArray(int[] values, int target) {
        // mixed depends on the target and changes with every element, so whether index i matches
        // depends on all elements before it, not only on values[i].
        int mixed = seed ^ target;
        int reverse = Integer.reverse(mixed);
        int acc = 830302599;
        int state = reverse ^ 0x317d6987;
        // A null array counts as empty and at most 32 elements are scanned, so a match beyond
        // index 31 is never reported.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // & binds tighter than ^, so the subtracted term is (seed | mixed) ^ (mixed & 0x1fc).
            int step = acc - ((seed | mixed) ^ mixed & 0x1fc);
            Integer.bitCount(mixed);
            for (int round = 0; round < 4; round++) {
                step ^= step + step + Integer.rotateRight(mixed, seed & 0x1f);
            }
            // The element value first enters here, through state ^ value, and the new mixed feeds
            // both acc and the match test.
            mixed ^= (mixed >>> (state & 0x1f)) - (state ^ value);
            int doubled = mixed + mixed;
            acc = step + doubled;
            // The low two bits of acc ^ state pick the update: 0 changes mixed, 1 changes acc, and
            // 2 or 3 change state.
            int branch = (acc ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= doubled + (acc + state);
                } else {
                    acc += (value + mixed) * 51 - (acc + state);
                }
            } else {
                mixed += mixed ^ state;
            }
            state = (state >> (state & 0x1f)) + Integer.rotateRight(mixed, seed & 0x1f);
            // The test is ((rotateLeft(acc, 22) + state) ^ mixed) == target. Each match overwrites
            // found, so the last matching index is returned, and -1 is returned when nothing
            // matched.
            if ((Integer.rotateLeft(acc, 22) + state ^ mixed) == target) {
                found = idx;
            }
        }
        return found;
    }

    /** Alternative int-array search using different transforms. */
    public int searchIntArrayAlt(int[] values, int target) {
        int mixed = this.seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int acc = 830303190;
        int state = bitCount ^ 0x317d6bd6;
        // Same bounds as searchIntArray: null means no elements, at most 32 are tested, and -1
        // means no match.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int step = acc - (state * mixed + Integer.rotateRight(state, this.seed & 0x1f));
            Integer.rotateLeft(state, this.seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Each round assigns state from mixed, seed and step only, so state's value from
                // before this loop is discarded.
                state = (mixed + mixed) * 145 ^ (Integer.bitCount(this.seed) ^ step);
            }
            state += step + step;
            int seedCopy = this.seed;
            // Precedence makes this 3 & (state - seedCopy), a value from 0 to 3. For 1, step
            // becomes a rotation of state. For 2 or 3, a product term is added to step. For 0, the
            // element is folded into state.
            int branch = 3 & state - seedCopy;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    delta = step * state + (seedCopy ^ mixed);
                } else {
                    step = mixed ^ mixed;
                    delta = Integer.rotateRight(state, state & 0x1f);
                }
                step += delta;
            } else {
                // Only this path reads value, so an element that takes branch 1, 2 or 3 changes
                // neither acc, state nor the match test through its own value.
                state ^= ((value | state) ^ state & 0x73) + (state + step);
            }
            acc = (state + state) * 347 - (step ^ Integer.bitCount(state));
            // The test reads ((rotateLeft(acc, 22) - state) ^ mixed) == target, and mixed keeps
            // its starting value throughout, so only acc and state vary between elements.
            if ((Integer.rotateLeft(acc, 22) - state ^ mixed) == target) {
                found = idx;
            }
        }
        return found;
    }

    /** Count chars into 3 buckets. */
    public int[] bucketCounts(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 830302781;
        int mix = reverse ^ 0x317d6a3d;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        // Exactly three counters are returned, all zero when the text is null or empty.
        int[] buckets = new int[3];
        for (int idx = 0; idx < len; idx++) {
            text.charAt(idx);
            int rounds = 4;
            // The loop runs exactly four rounds: rounds goes 4, 3, 2, 1 and the break fires once
            // it reaches 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc -= Integer.rotateRight(state, acc & 0x1f);
                // lowestOneBit(acc) ^ acc clears the lowest set bit of acc. For acc = 12 (binary
                // 1100), state becomes 8.
                state = Integer.lowestOneBit(acc) ^ acc;
                rounds = next;
            }
            int seedValue = this.seed;
            // seed is re-read for every character, and multiplying by 969 wraps silently on
            // overflow.
            state += (acc + seedValue) * 969;
            int step = mix - (acc - state - (state << (seedValue & 0x1f)));
            acc = acc - (state ^ acc) ^ (seedValue ^ step);
            mix = step ^ (Integer.bitCount(state) ^ state ^ step + step) ^ acc * state + Integer.rotateRight(acc, state & 0x1f);
            // Clearing the sign bit keeps the remainder in 0..2, and each character adds 1 to 4.
            // Example: a mixed value of -7 masks to 2147483641, which leaves 1 mod 3, and mix & 3
            // = 2 adds 3 to buckets[1]. The counters therefore sum to between len and 4 * len.
            buckets[((Integer.rotateLeft(acc, 15) + mix ^ state) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return buckets;
    }

    /** Produce a printable checksum string over the input. */
    public String scrambleChars(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 830303451;
        int mix = reverse ^ 0x317d6cdb;
        if (text == null) {
            text = "";
        }
        // The output has exactly one character per input character, up to 64.
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int step = mix + ((mix + acc) * 471 + (Integer.reverseBytes(acc) ^ acc));
            int folded = step ^ (step + acc) * 361 + (step >>> (this.seed & 0x1f));
            for (int round = 0; round < 2; round++) {
                state ^= folded ^ folded ^ this.seed * acc;
            }
            // Xoring with ch ^ state leaves state equal to ch, so state restarts from the current
            // character at this point of each iteration.
            state ^= ch ^ state;
            mix = folded + (acc + acc) * 687;
            int rounds = 1;
            // The loop makes a single pass (rounds 1, then 0). In it, either mix takes state ^ acc
            // or state is rebuilt from mix, depending on a masked comparison with acc.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((state | acc) ^ state & 0x21a) > acc) {
                    mix = state ^ acc;
                } else {
                    state = ((state | mix) ^ mix & 0xe3) + (mix + next) * 405;
                }
                rounds = next;
            }
            // & binds tighter than ^, so acc grows by (seed | mix) ^ (mix & 0x25d).
            acc += (this.seed | mix) ^ mix & 0x25d;
            // The low six bits plus 32 give codes 32 to 95, so every output character is printable
            // ASCII from space to underscore. A masked value of 33 yields 65, 'A'.
            builder.append((char) (((Integer.rotateLeft(acc, 26) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Split input into chunks at hash-chosen positions. */
    public List<String> splitChunks(String text) {
        int state = this.seed;
        Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are split. The chunks, joined in order, give back exactly
        // that prefix.
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int acc = 830303082;
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int rotated = Integer.rotateLeft(state, acc & 0x1f);
            int rounds = 4;
            // With --rounds in the condition this runs four passes, with rounds 4, 3, 2, 1 as the
            // shift distance in the comparison.
            do {
                if (state << (rounds & 0x1f) < acc) {
                    state ^= Integer.rotateRight(rotated, this.seed & 0x1f) ^ this.seed + rotated;
                } else {
                    acc ^= (this.seed | state) ^ state & 0x297 ^ state + rounds;
                }
            } while (--rounds > 0);
            acc ^= ((rotated | acc) ^ rotated & 0x2d1) - ((acc | acc) ^ acc & 0x3bf);
            for (int round = 0; round < 2; round++) {
                // acc + 0 > acc is never true, so round 0 always updates rotated. acc + 1 > acc is
                // true unless acc is Integer.MAX_VALUE and wraps, so round 1 normally updates acc.
                if (acc + round > acc) {
                    acc -= (rotated | acc) ^ rotated & 0x9e;
                } else {
                    rotated += ((acc | round) ^ acc & 0x14b) + (state + round) * 757;
                }
            }
            builder.append(ch);
            // A cut falls after the current character when bits 0 and 2 of the hash are both zero.
            // The character is appended first, so no chunk is ever empty.
            if (((Integer.rotateLeft(acc, 21) ^ state ^ rotated) & 5) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the trailing piece. Null or empty text yields an empty list.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /** Return a value using gcd + hash pattern. */
    public long gcdMix(int x, int y) {
        int mixed = x ^ y ^ seed;
        Integer.bitCount(mixed);
        Integer.highestOneBit(mixed);
        int rounds = 4;
        do {
            // Four rounds, each multiplying (mixed + x) by 335 with wrapping overflow.
            mixed ^= (mixed + x) * 335;
        } while (--rounds > 0);
        int tweak = 0x317d6cf0 ^ x;
        // tweak - tweak is zero, so acc is 830303472 plus 66 times tweak, wrapping on overflow.
        int acc = 830303472 - (tweak - tweak) + (tweak + tweak) * 33;
        // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648), and adding at
        // least 1 means both operands are positive, so Euclid's loop ends with a positive gcd.
        long a = Math.abs((long) x) + (mixed & 0xff) + 1L;
        long b = Math.abs((long) y) + (acc & 0xff) + 1L;
        // Example: x = 12 and y = 18 with low bytes 3 and 5 give a = 16 and b = 24. The steps are
        // (16, 24), (24, 16), (16, 8), (8, 0), leaving 8.
        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }
        // Precedence gives mixed ^ (rotateLeft(acc, 18) - tweak). That int is sign-extended before
        // the xor, so a negative value also flips all upper 32 bits of the gcd.
        return a ^ (mixed ^ Integer.rotateLeft(acc, 18) - tweak);
    }

    /** Build a map whose keys get the prefix and a hash suffix. */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int state = this.seed;
        Integer.reverse(state);
        // A LinkedHashMap keeps the input's iteration order. A null map returns this empty map,
        // and a null prefix behaves as an empty one.
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        int acc = 830303383;
        // state and acc carry over from entry to entry, so an entry's suffix depends on every
        // entry before it. The same contents iterated in another order can yield different keys.
        for (Map.Entry<String, String> entry : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", and the value is converted the
            // same way below, so the output never holds a null.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int base = acc + state;
            int step = base + base * hash;
            int rounds = 2;
            // Two passes, each adding a seed-dependent term to state and subtracting acc - step.
            do {
                state = state + (Integer.bitCount(this.seed) ^ state) - (acc - step);
            } while (--rounds > 0);
            int mix = step - (state * hash + Integer.rotateRight(state, hash & 0x1f));
            int remaining = 3;
            // Three passes (remaining 3, 2, 1), each changing acc or mix depending on a scaled
            // comparison of state + acc with acc.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((state + acc) * 507 == acc) {
                    acc += state - state - (mix - state);
                } else {
                    mix -= ((acc | state) ^ acc & 0x22f) - (mix << (this.seed & 0x1f));
                }
                remaining = next;
            }
            int seedValue = this.seed;
            // Precedence makes this hash ^ state ^ (state + seedValue).
            int folded = hash ^ state ^ state + seedValue;
            acc += Integer.rotateLeft(folded, seedValue & 0x1f) + (this.seed ^ state);
            // The key is the prefix, the key text and the unsigned hex of the mix, with no
            // separator or padding. For example -1 gives "ffffffff" and 255 gives "ff". If two
            // entries build the same key, put keeps the later value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 7) ^ state ^ folded), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Maps one int to another through fixed xor, multiply and rotate steps that depend only on
     * value and seed.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int state = Integer.bitCount(mixed) ^ 0x317d6c78;
        Integer.reverseBytes(seed);
        for (int round = 0; round < 2; round++) {
            // Each round overwrites mixed with state * 830303352, so after the loop mixed depends
            // only on state.
            mixed = state * 830303352;
        }
        int rotateRight = Integer.rotateRight(830303352, 24);
        int acc = mixed ^ Integer.reverse(state) ^ rotateRight;
        int result = acc ^ value ^ Integer.rotateLeft(state, acc & 0x1f);
        int rounds = 4;
        do {
            int delta;
            // (state | state) is state, so the test is (state ^ (state & 0x3d0)) < 21. state does
            // not change inside this loop, so all four rounds take the same branch.
            if (((state | state) ^ state & 0x3d0) < 21) {
                result = result & 0x377 ^ (result | value);
                delta = acc + value;
            } else {
                delta = Integer.lowestOneBit(state) ^ state;
            }
            result ^= delta;
        } while (--rounds > 0);
        // Rotates result by 22, then xors in acc and state.
        return Integer.rotateLeft(result, 22) ^ acc ^ state;
    }

    public long gcdHash(int x, int y) {
        int mixed = x ^ y ^ seed;
        // mixed combines both arguments with seed, and state is its byte-reversed form xored with
        // a constant.
        int state = 0x317d694c ^ Integer.reverseBytes(mixed);
        Integer.rotateRight(mixed, seed & 0x1f);
        int acc = mixed + mixed;
        int rounds = 3;
        // Three passes using rounds 3, 2, 1 as the shift in the comparison, each either
        // subtracting a rotated and scaled acc or adding a byte-swap term of state.
        do {
            if (state << (rounds & 0x1f) > mixed) {
                acc -= Integer.rotateLeft(acc, seed & 0x1f) ^ (acc + acc) * 51;
            } else {
                acc += Integer.reverseBytes(state) ^ state;
            }
        } while (--rounds > 0);
        // state ^ state is zero, so low equals mixed.
        int low = mixed - (state ^ state);
        int high = acc ^ (Integer.lowestOneBit(state) ^ state);
        // As in gcdMix, both operands are at least 1, so the loop ends. a takes low's low byte and
        // b takes high's low byte.
        long a = Math.abs((long) x) + (low & 0xff) + 1L;
        long b = Math.abs((long) y) + (high & 0xff) + 1L;
        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }
        // The int is sign-extended before the xor with the gcd. Precedence reads (low ^
        // rotateLeft(high, 16)) ^ state.
        return a ^ (low ^ Integer.rotateLeft(high, 16) ^ state);
    }

    public int[] mixArray(int[] values) {
        int state = this.seed;
        Integer.bitCount(state);
        // The output length is the input length capped at 32. state and acc carry from element to
        // element, so each output depends on all earlier inputs.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int acc = 830302893;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int seedValue = this.seed;
            state -= ((acc | seedValue) ^ acc & 0x36e) - ((acc | acc) ^ acc & 0x193);
            int merged = state | value;
            // & binds before ^, so masked is merged ^ (state & 0x3a6) ^ ((state & 0x260) ^
            // merged).
            int masked = merged ^ state & 0x3a6 ^ (state & 0x260 ^ merged);
            int mix = masked ^ (masked ^ state);
            if (state * acc != mix) {
                mix ^= acc + seedValue;
                state -= Integer.rotateRight(mix, seedValue & 0x1f);
            } else {
                acc += acc >>> (seedValue & 0x1f);
            }
            // Precedence reads (state + state) & 3.
            int branch = state + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= (mix << (value & 0x1f)) + ((acc | state) ^ acc & 0xd1);
                } else {
                    state = (state << (acc & 0x1f)) - Integer.rotateLeft(acc, state & 0x1f);
                }
            } else {
                state ^= Integer.lowestOneBit(mix) ^ mix;
            }
            // Each output is rotateLeft(acc, 16) ^ state ^ mix after this element's updates.
            out[idx] = Integer.rotateLeft(acc, 16) ^ state ^ mix;
        }
        return out;
    }

    /** Histogram into 11 buckets via derived indices. */
    public int[] histogram11(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 830303348;
        int mix = bitCount ^ 0x317d6c74;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        // Eleven counters are returned. Characters are read from last to first.
        int[] buckets = new int[11];
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            int step = acc ^ acc * state;
            // seed ^ mix is compared with step to choose between replacing mix with a rotation of
            // state and subtracting a scaled step from mix.
            if ((this.seed ^ mix) >= step) {
                mix = Integer.rotateLeft(state, step & 0x1f) ^ (step ^ Integer.lowestOneBit(state));
            } else {
                mix -= (step + step) * 169;
            }
            acc = Integer.rotateLeft(mix, this.seed & 0x1f) + (ch ^ mix);
            state ^= mix ^ acc;
            // Three rounds. Each either folds a shifted state into mix or rebuilds state from seed
            // and acc, depending on a scaled comparison with acc.
            for (int round = 0; round < 3; round++) {
                int seedValue = this.seed;
                if ((state + seedValue) * 929 < acc) {
                    int shift = state & 0x1f;
                    mix ^= state >> shift ^ Integer.rotateLeft(mix, shift);
                } else {
                    state ^= seedValue ^ state ^ (acc + state) * 969;
                }
            }
            // The index is the sign-cleared hash mod 11, so 0 to 10, and the increment is 1 to 4.
            // A masked hash of 25 with mix & 3 = 0 adds 1 to buckets[3].
            buckets[((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return buckets;
    }

    /** Mix the values, then selection-sort them. */
    public int[] selectionSort(int[] values, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 830302573;
        int mix = reverseBytes ^ 0x317d696d;
        // At most 32 elements are taken. A null array returns an empty array.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] a = new int[count];
        for (int idx = 0; idx < count; idx++) {
            // deps holds three values taken before the state updates below, so all three shifts
            // use state as it was at the start of this element.
            int[] deps = new int[3];
            int value = values[idx];
            deps[0] = acc + state;
            deps[1] = state - value;
            deps[2] = this.seed * acc;
            for (int d = 0; d < 3; d++) {
                // mix ^ mix is zero, so each pass xors state with -(mix >> k), where k is the
                // dependency's low five bits.
                state ^= (mix ^ mix) - (mix >> (deps[d] & 0x1f));
            }
            Integer.rotateRight(acc, acc & 0x1f);
            acc = state * mix - (mix + value);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((state | acc) ^ state & 0x30) == acc) {
                    int seedValue = this.seed;
                    mix = seedValue + acc ^ (acc + seedValue) * 511;
                } else {
                    mix = (mix ^ next) + ((acc | next) ^ acc & 0x22a);
                }
                rounds = next;
            }
            mix ^= mix - value;
            state -= this.seed * state;
            // The array holds derived values rather than the inputs, so the sorted result is an
            // ordering of these ints.
            a[idx] = Integer.rotateLeft(acc, 6) ^ state ^ mix;
        }

        // Selection sort over at most 32 entries: pass i finds the smallest entry of a[i..], or
        // the largest when descending, and swaps it into place. Strict comparisons keep the first
        // of equal values as best. Example: [3, 1, 2] ascending becomes [1, 3, 2], then [1, 2, 3].
        for (int i = 0; i < a.length; i++) {
            int best = i;
            for (int j = i + 1; j < a.length; j++) {
                boolean better = descending ? (a[j] > a[best]) : (a[j] < a[best]);
                if (better) best = j;
            }
            int tmp = a[i];
            a[i] = a[best];
            a[best] = tmp;
        }
        return a;
    }

    public int hashStringSeeded(String text, int key) {
        // key and seed seed the run; unlike hashString, mixed is updated inside the loop.
        int mixed = key ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 830302716;
        int state = reverse ^ 0x317d69fc;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            // Characters are taken from last to first within the first 64.
            char ch = text.charAt(len - 1 - idx);
            // mixed is rotated-xored from state before acc is recomputed, so acc sees this
            // character's mixed.
            mixed ^= Integer.rotateLeft(state, acc & 0x1f);
            acc = acc * mixed + (mixed + mixed) ^ acc;
            state ^= acc - acc ^ mixed - mixed;
            int rounds = 3;
            do {
                // Three rounds rotate by 3, 2, then 1. The char enters as (state - ch) ^ (mixed >>
                // (state & 0x1f)), since - binds tighter than ^, which in turn binds tighter than
                // the shift's surrounding xor.
                mixed = Integer.rotateLeft(mixed + (state - ch ^ mixed >> (state & 0x1f)), rounds & 0x1f);
            } while (--rounds > 0);
        }
        // Reads (rotateLeft(acc, 29) + state) ^ mixed.
        return Integer.rotateLeft(acc, 29) + state ^ mixed;
    }

    public byte[] mixBytes(byte[] src, int key) {
        int mixed = key ^ seed;
        Integer.reverse(mixed);
        // The output has one byte per input byte, up to 32. A null source yields an empty array.
        int count = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[count];
        int acc = 830302653;
        for (int idx = 0; idx < count; idx++) {
            // Java bytes are signed, so 0xFF arrives as -1 and sign-extends whenever it meets an
            // int.
            byte value = src[idx];
            int step = seed + mixed;
            int rounds = 3;
            // Three rounds. Each either doubles step or adds acc shifted right by seed's low five
            // bits to mixed.
            do {
                if ((Integer.bitCount(mixed) ^ mixed) <= mixed) {
                    step += step;
                } else {
                    mixed += acc >>> (seed & 0x1f);
                }
            } while (--rounds > 0);
            int folded = (step | acc) ^ acc & 0x17e ^ acc - acc;
            int remaining = 4;
            // Four passes, remaining 4 down to 1. Each overwrites acc and folded, so the last pass
            // (next = 0) decides them: folded becomes mixed, and acc becomes (mixed | value) ^
            // (mixed & 0x77).
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                acc = (mixed | value) ^ mixed & 0x77;
                folded = (mixed ^ next) - mixed * next;
                remaining = next;
            }
            int combined = acc ^ (folded ^ value ^ mixed << (mixed & 0x1f));
            mixed ^= ((seed | folded) ^ folded & 0x33b) + (folded + combined);
            acc = combined ^ Integer.rotateLeft(mixed, mixed & 0x1f) + (value ^ mixed);
            // The cast keeps only the low eight bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(acc, 30) + folded ^ mixed);
        }
        return out;
    }

    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int mix = Integer.reverseBytes(state) ^ 0x317d6b4b;
        // At most 32 values are scaled. A null array returns an empty one.
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern. For 1.0
            // (0x3FF0000000000000) they are all zero, so bits is 0.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int step = state ^ ((this.seed | mix) ^ mix & 0x365 ^ mix * state);
            int rounds = 1;
            // A single pass that either shrinks step or replaces mix with step, depending on
            // whether step - seed is below 10.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int seedValue = this.seed;
                if (step - seedValue < 10) {
                    step -= step * mix + (seedValue + mix) * 855;
                } else {
                    mix = Integer.rotateLeft(step, next & 0x1f);
                }
                rounds = next;
            }
            int rotated = Integer.rotateLeft(step, 11);
            int widened = mix | 0x317d6b4b;
            int folded = step - (rotated ^ (mix & 0xa3 ^ widened));
            // The input bits enter the running state only here, multiplied by a constant with
            // wrapping.
            state = folded + ((this.seed | folded) ^ folded & 0x304) ^ (mix & 0x2a9 ^ widened) - bits * 830303051;
            // Multiplies by a factor from 1 to 128 and divides by |mix| + 1, which is at least 1,
            // so the divisor is never zero. NaN stays NaN and infinities stay infinite. Example:
            // 10.0 with masked bits 5 and mix = 2 gives 10 * 6 / 3 = 20.0.
            out[idx] = values[idx] * (((Integer.rotateLeft(830303051, 10) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Pairwise hash merge core. */
    public int mixPair(int left, int right) {
        // left ^ right does not depend on argument order, but base below uses left alone, so order
        // matters from there on.
        int mixed = right ^ left ^ this.seed;
        int state = 0x317d6c43 ^ Integer.reverse(mixed);
        int base = state - ((left ^ state) - ((this.seed | mixed) ^ mixed & 0x27e));
        int acc = mixed * base + base;
        int other = 1660606534;
        int rounds = 2;
        // Two passes. Each either lowers acc when base ^ rounds equals acc or lowers other by two
        // acc-derived terms.
        do {
            if ((base ^ rounds) == acc) {
                acc -= Integer.lowestOneBit(this.seed) ^ other ^ ((base | other) ^ base & 0x151);
            } else {
                other -= (acc >>> (other & 0x1f)) + Integer.rotateLeft(acc, this.seed & 0x1f);
            }
        } while (--rounds > 0);
        int seedValue = this.seed;
        int shifted = acc + (acc >>> (seedValue & 0x1f));
        int folded = shifted ^ Integer.rotateLeft(shifted, seedValue & 0x1f);
        // Reads (rotateLeft(other, 28) + base) ^ folded.
        return Integer.rotateLeft(other, 28) + base ^ folded;
    }

    /** Hasher with round-based mixing. */
    public int hashStringRound(String text, int key) {
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 830303181;
        int state = bitCount ^ 0x317d6bcd;
        if (text == null) {
            text = "";
        }
        // Characters are read from last to first, up to 64.
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            // mixed - mixed is zero, so acc restarts at 0 for each character and only state and
            // mixed carry between characters.
            acc = mixed - mixed;
            // (mixed | mixed) is mixed, so branch is the low two bits of mixed ^ (mixed & 0x81).
            int branch = ((mixed | mixed) ^ mixed & 0x81) & 3;
            int rounds = 1;
            if (branch != 0) {
                if (branch != 1) {
                    state += acc << (seed & 0x1f);
                } else {
                    state ^= Integer.rotateLeft(state, seed & 0x1f) ^ state - acc;
                }
            } else {
                mixed = (mixed + acc) * 489;
            }
            // The char enters only as its bit count, so chars with the same number of set bits
            // contribute alike at this step.
            int step = state + (((mixed | acc) ^ mixed & 0x143) - (Integer.bitCount(ch) ^ mixed));
            // A single pass (rounds 1, then 0) that rebuilds acc from its rotation by step.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int folded = acc ^ (Integer.rotateRight(acc, step & 0x1f) ^ ((step | mixed) ^ step & 0x11b));
                acc = folded + (folded + mixed ^ (Integer.bitCount(seed) ^ step));
                rounds = next;
            }
            state = step + (mixed + mixed);
        }
        // Reads (rotateLeft(acc, 16) - state) ^ mixed.
        return Integer.rotateLeft(acc, 16) - state ^ mixed;
    }

    /** Split into chunks and return them as an array. */
    public String[] splitToArray(String text) {
        int state = this.seed;
        Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int acc = 830302658;
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int seedValue = this.seed;
            int shifted = state >>> (seedValue & 0x1f);
            int step;
            // Compares state times its seed-shifted copy with the char to choose how step and
            // state are derived.
            if (state * shifted > ch) {
                step = shifted + (shifted - ch + (acc + shifted));
                state ^= state + step - Integer.rotateRight(step, seedValue & 0x1f);
            } else {
                step = shifted + (shifted + ch - (acc & 0x52 ^ (seedValue | acc)));
            }
            state ^= (step ^ state) - (Integer.bitCount(state) ^ step);
            acc = (step | ch) ^ step & 0x2d0;
            // Three passes, each xoring the char and acc into state and then lowering acc.
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state ^= acc ^ ch;
                acc -= Integer.reverse(this.seed) ^ acc;
                rounds = next;
            }
            builder.append(ch);
            // Cuts after the current character when the low three bits of the hash are zero. The
            // list is turned into an array in order, and null or empty text yields a zero-length
            // array.
            if (((Integer.rotateLeft(acc, 12) + step ^ state) & 7) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    public int[] mixIntArray(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 830302950;
        int mix = reverse ^ 0x317d6ae6;
        // At most 32 inputs. Output length equals that count.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int seedValue = this.seed;
            // Precedence reads (acc + seedValue) ^ (acc + acc).
            mix += acc + seedValue ^ acc + acc;
            if (acc >>> (mix & 0x1f) < acc) {
                acc = state - seedValue;
                mix += acc * acc + ((acc | value) ^ acc & 0x15d);
            } else {
                Integer.rotateLeft(mix, value & 0x1f);
            }
            int currentSeed = this.seed;
            acc ^= acc - currentSeed ^ acc + mix;
            state = (currentSeed | mix) ^ mix & 0xad;
            // The low two bits of mix * mix select the update for this element.
            int branch = mix * mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state += (mix + state) * 931 ^ acc << (acc & 0x1f);
                        } else {
                            acc += mix + acc;
                        }
                    } else {
                        acc ^= mix << (value & 0x1f) ^ acc * acc;
                    }
                } else {
                    mix ^= value * acc ^ state + state;
                }
            } else {
                acc = (mix >> (state & 0x1f)) - (mix - mix);
            }
            // Reads (rotateLeft(acc, 8) - mix) ^ state.
            out[idx] = Integer.rotateLeft(acc, 8) - mix ^ state;
        }
        return out;
    }

    /** double[] variant with xor/rot mixing while scaling. */
    public double[] mixDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 830303441;
        int mix = reverse ^ 0x317d6cd1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Only the low 32 bits of the double's bit pattern are used.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int rounds = 2;
            // Two passes (next 1, then 0), each changing mix depending on whether state shifted by
            // seed's low bits equals next.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int seedValue = this.seed;
                if (state << (seedValue & 0x1f) != next) {
                    mix ^= Integer.reverse(mix) ^ mix ^ mix >> (acc & 0x1f);
                } else {
                    mix ^= (state << (next & 0x1f)) - (seedValue ^ acc);
                }
                rounds = next;
            }
            Integer.bitCount(mix);
            // The input's bits enter the mix only here, reversed, and set the rotation for acc.
            mix ^= Integer.reverse(bits);
            acc = Integer.rotateRight(mix, bits & 0x1f);
            // Same shape as scaleDoubles: a factor of 1 to 128 divided by |mix| + 1, which is
            // never zero.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    public int mixIntChained(int value) {
        // A new HashMixer4 is built on each call and its mixInt result seeds the rest, so the
        // output depends on that class as well as on seed.
        int mixed = new HashMixer4().mixInt(value);
        int state = this.seed ^ mixed;
        int acc = Integer.reverseBytes(state) ^ 0x317d6c97;
        int seedValue = this.seed;
        int low = state - (acc ^ seedValue ^ state + seedValue);
        int base = 830303383 + (acc + mixed);
        int high = base - base * seedValue;
        // Precedence reads ((high + seedValue) * 463) & 3.
        int branch = (high + seedValue) * 463 & 3;
        if (branch != 0) {
            if (branch != 1) {
                high -= acc - seedValue ^ ((high | acc) ^ high & 0x221);
            } else {
                low -= high >> (acc & 0x1f) ^ seedValue + high;
            }
        } else {
            acc ^= (mixed | high) ^ high & 0x6f ^ acc - high;
        }
        // Reads (rotateLeft(high, 7) + acc) ^ low.
        return Integer.rotateLeft(high, 7) + acc ^ low;
    }

    /** Group mixed values into 12 hash buckets. */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 830302640;
        int mix = bitCount ^ 0x317d69b0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // Keys are bucket numbers 0 to 11 in order of first use. Only buckets that receive a value
        // appear.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int step = mix + (Integer.rotateRight(mix, state & 0x1f) + ((acc | state) ^ acc & 0x387));
            acc += step * value;
            int seedValue = this.seed;
            if ((step + seedValue) * 135 != state) {
                step += (seedValue + acc) * 743;
                state = step - step + (state & 0x165 ^ (state | state));
            } else {
                state = step - acc;
            }
            int shift = state & 0x1f;
            mix = (step >>> (value & 0x1f)) - Integer.rotateLeft(step, shift);
            if (Integer.rotateRight(mix, acc & 0x1f) <= 1) {
                mix = (Integer.highestOneBit(mix) ^ mix) + Integer.rotateRight(state, shift);
            } else {
                acc -= mix - acc;
            }
            // The sign bit is cleared before % 12, so the index is 0 to 11. A masked hash of 30
            // lands in bucket 6.
            int bucket = ((Integer.rotateLeft(acc, 4) - mix ^ state) & 0x7fffffff) % 12;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Each list stores value ^ mix rather than the input, in input order within its
            // bucket.
            list.add(value ^ mix);
        }
        return buckets;
    }

    public List<String> splitChunksAlt(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 830302579;
        int mix = reverseBytes ^ 0x317d6973;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            // Precedence reads mix ^ ((acc * mix) ^ (acc - state)).
            int step = mix ^ (acc * mix ^ acc - state);
            int folded = state ^ state + step + (state >> (acc & 0x1f));
            int combined = step - (acc - folded);
            int shift = combined & 0x1f;
            state = folded + (Integer.rotateLeft(acc, shift) - (Integer.highestOneBit(ch) ^ combined));
            Integer.reverse(acc);
            // state and shift do not change inside this loop, so acc ends equal to state >>>
            // shift.
            for (int round = 0; round < 4; round++) {
                acc = state >>> shift;
            }
            mix = combined - (Integer.lowestOneBit(this.seed) ^ acc ^ combined - ch);
            builder.append(ch);
            // Cuts after the current character when bit 1 of the hash is zero. Joined chunks give
            // back the first 64 characters.
            if (((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 2) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /** Count trimmed strings keyed with a hash suffix. */
    public Map<String, Integer> countStrings(String[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 830303135;
        int mix = bitCount ^ 0x317d6b9f;
        // A null array counts no strings. Only the first 32 elements are read.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String value = values[idx];
            int hash;
            // A null element hashes to 0 and is counted under empty text plus the suffix.
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int rounds = 3;
            // Precedence reads (state - hash) & 3. 0 takes the else path, 1 changes acc, and 2 or
            // 3 change mix.
            int branch = state - hash & 3;
            int occurrences = 1;
            if (branch != 0) {
                if (branch == 1) {
                    acc -= (acc ^ hash) - (acc >>> (this.seed & 0x1f));
                } else {
                    int left = (mix | mix) ^ mix & 0x326;
                    int right = mix + state;
                    mix ^= left - right;
                }
            } else {
                int left = Integer.rotateLeft(acc, this.seed & 0x1f);
                int right = mix * state;
                mix ^= left - right;
            }
            // Three rounds rotate state by the string hash and xor in acc's bit count.
            do {
                state ^= Integer.rotateRight(state, hash & 0x1f) ^ (Integer.bitCount(acc) ^ mix);
                mix ^= Integer.bitCount(acc);
            } while (--rounds > 0);
            mix = mix + (state + (acc - mix - (mix - hash))) + (acc + acc);
            state = acc + mix + (Integer.lowestOneBit(mix) ^ acc);
            String original = values[idx];
            // The key is the trimmed text plus the hex of a five-bit value, "0" to "1f", so "abc"
            // with suffix 10 becomes "abca". The suffix depends on running state, so repeats of
            // one string can fall under different keys.
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 19) - mix ^ state) & 0x1f);
            // The first sighting stores 1. Each later sighting of the same key stores the previous
            // count plus one.
            Integer previous = counts.get(key);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    public int searchIntArrayMixed(int[] values, int target) {
        int mixed = seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int acc = 830302781;
        int state = bitCount ^ 0x317d6a3d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            acc ^= Integer.lowestOneBit(mixed) ^ mixed;
            state ^= state + mixed;
            int step;
            // (mixed ^ state) == state holds only when mixed is zero.
            if ((mixed ^ state) == state) {
                int shift = acc & 0x1f;
                step = mixed - (mixed >>> shift);
                state += Integer.rotateLeft(acc, shift) - (acc - acc);
            } else {
                step = mixed + (acc >>> (seed & 0x1f));
            }
            // The element enters mixed here. Precedence gives (state | value) ^ (state & 0x12a)
            // for the last term.
            mixed = (step - (step ^ value) + value) * 289 + ((state | value) ^ state & 0x12a);
            // The test reads ((rotateLeft(acc, 22) - state) ^ mixed) == target. The last matching
            // index wins, and -1 means none.
            if ((Integer.rotateLeft(acc, 22) - state ^ mixed) == target) {
                found = idx;
            }
        }
        return found;
    }

    public int hashStringForward(String text, int key) {
        int mixed = key ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 830303190;
        int state = bitCount ^ 0x317d6bd6;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            // Characters are read from first to last, up to 64.
            char ch = text.charAt(idx);
            int rounds = 2;
            // Two passes (next 1, then 0). Each either shifts state right by seed's low bits or
            // folds mixed into it.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((mixed | next) ^ mixed & 0x2e) > mixed) {
                    state >>>= this.seed & 0x1f;
                } else {
                    state ^= (mixed + state) * 31 + (Integer.reverseBytes(mixed) ^ state);
                }
                rounds = next;
            }
            acc += (mixed + state) * 185 - acc * acc;
            int seedValue = this.seed;
            mixed = acc ^ seedValue;
            state ^= mixed - seedValue + ch * acc;
            // Four rounds alternate between updating mixed from state and acc and multiplying acc
            // by mixed.
            for (int round = 0; round < 4; round++) {
                mixed ^= state - acc - (this.seed ^ state);
                acc += acc * mixed;
            }
        }
        // Reads (rotateLeft(acc, 16) + state) ^ mixed.
        return Integer.rotateLeft(acc, 16) + state ^ mixed;
    }

    public String scrambleCharsAlt(String text) {
        int state = this.seed;
        int acc = 0x317d6998 ^ Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int step = (Integer.highestOneBit(state) ^ state ^ (Integer.rotateRight(acc, this.seed & 0x1f) ^ (acc ^ state))) + (state + state);
            acc += acc << (acc & 0x1f) ^ (acc + acc) * 137;
            int product = acc * state;
            int mix = step & 0x3e5 ^ (step | state) ^ product;
            // acc - acc is zero, so this path runs only when state is negative.
            if (acc - acc > state) {
                mix -= mix * acc + (Integer.lowestOneBit(this.seed) ^ state);
                state ^= product;
            } else {
                state -= state - state + (ch + mix);
            }
            // Maps the low six bits into codes 32 to 95, giving one printable character per input
            // character.
            builder.append((char) (((Integer.rotateLeft(mix, 13) ^ state ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Hash up to 16x16 ints into a long. */
    public long hashMatrix(int[][] rows) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 830303306;
        int mix = reverse ^ 0x317d6c4a;
        // Up to 16 rows are read. Null rows are skipped, and each row may have its own length,
        // capped at 16 columns, so jagged input is allowed.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            int[] row = rows[rowIndex];
            if (row != null) {
                int columns = Math.min(row.length, 16);
                for (int colIndex = 0; colIndex < columns; colIndex++) {
                    int value = rows[rowIndex][colIndex];
                    int step = mix - (mix + state) * 963;
                    int folded = acc ^ step - value;
                    // The low two bits of lowestOneBit(seed) ^ step pick which of step, folded or
                    // state is adjusted.
                    int branch = (Integer.lowestOneBit(this.seed) ^ step) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                if (branch != 3) {
                                    step = this.seed ^ folded;
                                } else {
                                    step += Integer.reverseBytes(this.seed) ^ step;
                                }
                            } else {
                                state ^= step - folded - (folded + step);
                            }
                        } else {
                            folded = folded - step - state * value;
                        }
                    } else {
                        step -= folded + folded;
                    }
                    mix = step - (value + folded + (Integer.reverse(this.seed) ^ step));
                    state += folded * folded;
                    acc = folded + (this.seed + mix + (mix + state) * 507);
                }
            }
        }
        // The high 32 bits hold (rotateLeft(acc, 11) - mix) ^ state and the low 32 bits hold acc
        // unsigned. The mask keeps a negative acc from spreading over the high half, so acc = -1
        // contributes only 0x00000000FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 11) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public int[] bucketCountsAlt(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 830302750;
        int mix = reverse ^ 0x317d6a1e;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[3];
        for (int idx = 0; idx < len; idx++) {
            // Reads characters from last to first.
            char ch = text.charAt(len - 1 - idx);
            int shifted = mix << (this.seed & 0x1f);
            if (Integer.rotateLeft(state, ch & 0x1f) != shifted) {
                int rotated = Integer.rotateLeft(state, shifted & 0x1f);
                acc = rotated + ((shifted | rotated) ^ rotated & 0x116);
            } else {
                acc ^= (acc ^ acc) + shifted * acc;
            }
            // ch widens to int before reverseBytes, so 'a' (0x61) becomes 0x61000000.
            mix = acc + state + (Integer.reverseBytes(ch) ^ acc) - ch + (state << (state & 0x1f));
            // The sign bit is cleared and the value taken mod 3, so the index is 0..2 and each
            // character adds 1 to 4.
            buckets[((Integer.rotateLeft(acc, 20) + mix ^ state) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return buckets;
    }

    public List<String> splitChunksReversed(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 830303298;
        int mix = reverseBytes ^ 0x317d6c42;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // Characters are taken last to first and appended in that order, so for "abc" the
            // chunks join to "cba".
            char ch = text.charAt(len - 1 - idx);
            // (mix | mix) is mix, so branch is the low two bits of mix ^ (mix & 0x249).
            int branch = ((mix | mix) ^ mix & 0x249) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state -= (acc >> (ch & 0x1f)) + (this.seed + state) * 135;
                } else {
                    acc += (acc >> (state & 0x1f)) + (mix - ch);
                }
            } else {
                acc = (acc + ch) * 429 ^ acc;
            }
            mix = acc ^ state;
            int step = (state + this.seed) * 465 + (Integer.bitCount(mix) ^ mix);
            state = step ^ ((step | step) ^ step & 0x53);
            builder.append(ch);
            // Cuts when the low three bits are zero. A trailing non-empty piece is kept after the
            // loop.
            if (((Integer.rotateLeft(acc, 19) + mix ^ state) & 7) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    public long hashMatrixAlt(int[][] rows) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 830303071;
        int mix = reverse ^ 0x317d6b5f;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            int[] row = rows[rowIndex];
            if (row != null) {
                int columns = Math.min(row.length, 16);
                for (int colIndex = 0; colIndex < columns; colIndex++) {
                    int value = rows[rowIndex][colIndex];
                    state = state * mix ^ Integer.rotateRight(state, state & 0x1f);
                    // The ternary compares lowestOneBit(state) ^ mix with 25 to choose one of two
                    // acc-derived terms. That term plus state, times 23, is subtracted from mix.
                    mix -= (((Integer.lowestOneBit(state) ^ mix) <= 25
                            ? acc & 0x107 ^ (this.seed | acc) ^ Integer.rotateRight(mix, mix & 0x1f) : acc - (acc >>> (acc & 0x1f)))
                            + state) * 23;
                    acc = (Integer.lowestOneBit(state) ^ mix) + (mix >> (value & 0x1f));
                }
            }
        }
        // Same packing as hashMatrix: the mixed int in the high half and acc unsigned in the low
        // half.
        return (long) (Integer.rotateLeft(acc, 10) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public Map<String, Integer> countStringsMixed(String[] values) {
        int state = this.seed;
        int acc = 0x317d6aa5 ^ Integer.reverseBytes(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String value = values[idx];
            // A null element hashes to 0 and is counted under empty text plus the suffix.
            int hash = value == null ? 0 : value.hashCode();
            int factor = (state + acc) * 793;
            int base = state + (state - acc);
            state = base - Integer.rotateRight(base, factor & 0x1f);
            int mix = factor ^ state * acc;
            // Three rounds. Each either shifts and rotates mix by seed and the hash or rebuilds
            // acc from round and state.
            for (int round = 0; round < 3; round++) {
                int seedValue = this.seed;
                if (((state | seedValue) ^ state & 0x1c5) < acc) {
                    mix = (mix << (seedValue & 0x1f)) + Integer.rotateRight(mix, hash & 0x1f);
                } else {
                    acc = acc * round ^ (Integer.lowestOneBit(acc) ^ state);
                }
            }
            String original = values[idx];
            // Key is trimmed text plus a hex suffix from "0" to "1f". Counts rise by one per
            // repeated key.
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 30) + acc ^ state) & 0x1f);
            Integer previous = counts.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    public String[] splitToArrayAlt(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 830302890;
        int mix = bitCount ^ 0x317d6aaa;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            // Two rounds rebuild mix from state and acc.
            for (int round = 0; round < 2; round++) {
                mix = Integer.rotateLeft(mix + (state << (mix & 0x1f)), acc & 0x1f) - (Integer.reverseBytes(state) ^ acc);
            }
            int delta = mix - (Integer.rotateLeft(state, ch & 0x1f) - Integer.rotateLeft(acc, this.seed & 0x1f));
            // The char's byte lands in the top byte after reverseBytes, so 'a' adds 0x61000000
            // xored with delta.
            acc += acc + delta + (Integer.reverseBytes(ch) ^ delta);
            int folded = state & 0x2d4 ^ (state | acc) ^ (Integer.lowestOneBit(this.seed) ^ delta) ^ delta;
            state = acc * folded;
            mix = folded ^ (this.seed ^ folded);
            builder.append(ch);
            // Cuts when the low three bits of (rotateLeft(acc, 23) - mix) ^ state are zero.
            if (((Integer.rotateLeft(acc, 23) - mix ^ state) & 7) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    public int[] mixIntsAlt(int[] values) {
        int reverse = Integer.reverse(this.seed);
        int acc = 830302696;
        int mix = reverse ^ 0x317d69e8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            Integer.bitCount(acc);
            int seedValue = this.seed;
            // & binds before ^, so this is (seed | mix) ^ (mix & 0xdc) ^ (acc | seed) ^ (acc &
            // 0x12e).
            int masked = (seedValue | mix) ^ mix & 0xdc ^ ((acc | seedValue) ^ acc & 0x12e);
            int step = masked ^ masked >> (masked & 0x1f);
            // Two rounds update acc from step and seed.
            for (int round = 0; round < 2; round++) {
                if (mix + mix == 25) {
                    acc ^= (Integer.lowestOneBit(acc) ^ acc) + Integer.rotateLeft(step, acc & 0x1f);
                } else {
                    int currentSeed = this.seed;
                    acc += ((step | currentSeed) ^ step & 0x353) - (step - currentSeed);
                }
            }
            acc += Integer.rotateLeft(mix, acc & 0x1f) ^ acc + acc;
            // Precedence reads step ^ (rotateLeft(acc, 4) - mix).
            out[idx] = step ^ Integer.rotateLeft(acc, 4) - mix;
        }
        return out;
    }

    public long gcdMixAlt(int x, int y) {
        int mixed = x ^ y ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 830302635;
        int state = bitCount ^ 0x317d69ab;
        int rounds = 3;
        // Three passes (next 2, 1, 0) add mixed - state to acc and reshape state.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            acc += mixed - state;
            state ^= (state | next) ^ state & 0x4d;
            rounds = next;
        }
        int folded = mixed ^ (Integer.reverse(state) ^ state);
        int low = acc - ((Integer.highestOneBit(x) ^ state) + (folded + x));
        int sum = low + state;
        int high = folded ^ sum * 545;
        // The low two bits of low * high pick the adjustment.
        int branch = low * high & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        state ^= Integer.rotateRight(high, low & 0x1f) - (low ^ state);
                    } else {
                        state -= Integer.reverseBytes(low) ^ state ^ sum;
                    }
                } else {
                    low ^= ((low | x) ^ low & 0x1db) - (high - low);
                }
            } else {
                state += (low + x) * 865 - (high + low) * 349;
            }
        } else {
            high += Integer.rotateLeft(low, low & 0x1f);
        }
        // Both gcd operands are at least 1, and r takes high's low byte, so the loop terminates
        // with a positive gcd.
        long r = Math.abs((long) x) + (high & 0xff) + 1L;
        long r2 = Math.abs((long) y) + (low & 0xff) + 1L;
        while (r2 != 0) {
            long rem = r % r2; r = r2; r2 = rem;
        }
        // The int xor term is sign-extended onto the gcd. Precedence gives high ^ (rotateLeft(low,
        // 13) + state).
        return r ^ (high ^ Integer.rotateLeft(low, 13) + state);
    }

    public long hashLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 830302577;
        int mix = bitCount ^ 0x317d6971;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            // Walks the first 32 elements from the last of them to the first.
            long value = values[count - 1 - idx];
            // >>> binds before ^, and the cast keeps the low word, so the two halves are xored.
            // 0x0000000100000002 gives 3.
            int folded = (int) (value ^ value >>> 32);
            int shift = mix & 0x1f;
            int step = acc - ((state ^ mix) + Integer.rotateLeft(mix, shift));
            int delta = mix - folded;
            mix += (mix >>> shift) + ((step | folded) ^ step & 0x222);
            acc = step - (mix ^ step ^ step - mix);
            state = delta ^ mix >> (folded & 0x1f);
            // Compares seed + state with 19, choosing between rebuilding mix from a rotation of
            // acc and folding the element into state.
            if (this.seed + state <= 19) {
                mix = Integer.rotateRight(acc, acc >> (state & 0x1f) & 0x1f);
            } else {
                state += folded ^ mix;
            }
        }
        // The high half holds rotateLeft(acc, 21) ^ state ^ mix and the low half holds acc without
        // sign extension.
        return (long) (Integer.rotateLeft(acc, 21) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Group mixed values (read back to front) into 13 hash buckets. */
    public Map<Integer, List<Integer>> groupByBucketAlt(int[] values) {
        int state = this.seed;
        Integer.bitCount(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int acc = 830302916;
        for (int idx = 0; idx < count; idx++) {
            // Elements are read from last to first, so each bucket's list is in reverse input
            // order.
            int value = values[count - 1 - idx];
            int seedValue = this.seed;
            int shifted = acc >>> (seedValue & 0x1f);
            acc -= (shifted | state) ^ shifted & 0x3d5;
            state += state * state;
            if ((shifted + seedValue) * 5 == shifted) {
                acc ^= Integer.reverseBytes(seedValue);
            } else {
                shifted += Integer.rotateRight(acc, seedValue & 0x1f) - (state ^ shifted);
            }
            // The sign-cleared hash mod 13 gives bucket keys 0 to 12 in order of first use.
            int bucket = ((Integer.rotateLeft(acc, 12) + shifted ^ state) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bucket);
            if (list == null) { list = new ArrayList<>(); buckets.put(bucket, list); }
            // Stores value ^ shifted rather than the raw element.
            list.add(value ^ shifted);
        }
        return buckets;
    }

    public int hashStringFold(String text, int key) {
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 830302818;
        int state = bitCount ^ 0x317d6a62;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            // (mixed | mixed) is mixed, so step is (mixed & 0x162) ^ mixed ^ rotateRight(state,
            // state & 0x1f).
            int step = mixed & 0x162 ^ (mixed | mixed) ^ Integer.rotateRight(state, state & 0x1f);
            state = (state | step) ^ step & 0xf7;
            mixed = step - ((acc ^ step) + state * state);
            // (acc | acc) is acc, so the test is (acc ^ (acc & 0x292)) < acc. The char affects the
            // state only on the true path.
            if (((acc | acc) ^ acc & 0x292) < acc) {
                acc = (state + ch) * 947 - (mixed >>> (ch & 0x1f));
                state += Integer.reverse(seed) ^ mixed;
            } else {
                mixed += (mixed | state) ^ mixed & 0x308;
            }
        }
        // Reads (rotateLeft(acc, 1) + state) ^ mixed.
        return Integer.rotateLeft(acc, 1) + state ^ mixed;
    }

    public List<Long> longSequence(int count) {
        int mixed = seed ^ count;
        int reverse = Integer.reverse(mixed);
        int acc = 830302718;
        int state = reverse ^ 0x317d69fe;
        List<Long> list = new ArrayList<>();
        // count is clamped to 0..64, so a negative count gives an empty list and 100 gives 64
        // entries. count also seeds mixed, so longSequence(5) and longSequence(6) can differ from
        // their first element.
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int shift = idx & 0x1f;
            acc = ((acc + state) * 111 ^ (state + mixed) * 983) + (Integer.rotateLeft(state, shift) - (state + state) * 785);
            int rounds = 2;
            // Two passes. Each xors acc-derived terms into mixed and then sets acc to state
            // shifted left by its low bits.
            do {
                int stateShift = state & 0x1f;
                int rotateRight = Integer.rotateRight(acc, stateShift);
                mixed ^= acc - seed ^ rotateRight;
                acc = state << stateShift;
            } while (--rounds > 0);
            // The shift is idx & 31, so from index 32 on the distances repeat.
            mixed <<= shift;
            Integer.lowestOneBit(state);
            for (int round = 0; round < 4; round++) {
                acc = acc - acc ^ (acc ^ state);
            }
            // Packs the mixed int into the high half and acc unsigned into the low half.
            list.add((long) (Integer.rotateLeft(acc, 8) ^ mixed ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    public int[] mixIntsSecond(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 830302632;
        int mix = reverseBytes ^ 0x317d69a8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] res = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int step = acc + (state ^ acc ^ (mix + mix) * 745);
            // reverseBytes(state) ^ state is non-negative exactly when bit 7 of state equals its
            // sign bit.
            if ((Integer.reverseBytes(state) ^ state) >= 0) {
                step ^= state ^ mix ^ state + state;
            } else {
                state -= step << (this.seed & 0x1f);
            }
            acc = step - (state - mix + (mix >>> (step & 0x1f)));
            int seedValue = this.seed;
            int folded = state + (((mix | seedValue) ^ mix & 0x26e) + (mix << (acc & 0x1f)));
            mix -= folded - value ^ (acc ^ seedValue);
            state = folded - (mix - seedValue);
            // Each output is rotateLeft(acc, 28) ^ state ^ mix after this element's updates.
            res[idx] = Integer.rotateLeft(acc, 28) ^ state ^ mix;
        }
        return res;
    }

    public Map<String, Integer> countStringsHashed(String[] values) {
        int state = this.seed;
        int acc = 0x317d6cbd ^ Integer.bitCount(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String value = values[idx];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int seedValue = this.seed;
            int step = seedValue * state ^ acc << (seedValue & 0x1f);
            // Compares a masked acc-step value with the string hash to choose between rebuilding
            // state and reducing step.
            if (((acc | step) ^ acc & 0x249) > hash) {
                state = state + (state - state) + (step + acc) * 699;
            } else {
                step -= (step | hash) ^ step & 0x62;
            }
            int folded = step ^ acc * hash - (state + acc);
            int mix = folded - hash ^ folded;
            String original = values[idx];
            // The key is the trimmed text plus a five-bit hex suffix. The LinkedHashMap keeps keys
            // in first-seen order.
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 8) ^ state ^ acc) & 0x1f);
            Integer prev = cnt.get(key);
            int occurrences = 1;
            if (prev != null) {
                occurrences = 1 + prev.intValue();
            }
            cnt.put(key, occurrences);
        }
        return cnt;
    }

    public List<Long> longSequenceAlt(int count) {
        int mixed = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 830303222;
        int state = reverseBytes ^ 0x317d6bf6;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            // position counts down from n - 1 to 0 and feeds highestOneBit below.
            int position = n - 1 - idx;
            mixed -= ((mixed | mixed) ^ mixed & 0x348) - (state ^ mixed);
            // acc - acc is zero, so state restarts at 0 for every element.
            state = acc - acc;
            // Two rounds. Round 0 adds nothing to acc, since mixed * 0 is zero, and round 1 adds
            // mixed.
            for (int round = 0; round < 2; round++) {
                state = seed + acc - (state - mixed);
                acc += mixed * round;
            }
            acc = acc ^ (state + acc) * 455 ^ (Integer.highestOneBit(position) ^ state) + (Integer.bitCount(mixed) ^ state);
            // Packs (rotateLeft(acc, 14) - state) ^ mixed into the high half and acc unsigned into
            // the low half.
            out.add((long) (Integer.rotateLeft(acc, 14) - state ^ mixed) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    public byte[] mixByteArray(byte[] src, int key) {
        int mixed = key ^ seed;
        int state = Integer.reverseBytes(mixed) ^ 0x317d6c2d;
        // Output length is the source length capped at 32. A null source gives an empty array.
        int count = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = src[idx];
            // Four rounds. Each either xors masked terms into state or moves mixed, based on the
            // sign of a wrapped product.
            for (int round = 0; round < 4; round++) {
                if (830303277 * mixed <= mixed) {
                    state ^= (mixed | 0x317d6c2d) ^ mixed & 0x1d6 ^ state - mixed;
                } else {
                    mixed -= mixed - seed;
                }
            }
            mixed += Integer.rotateLeft(830303277, 13);
            state ^= Integer.rotateRight(state, seed & 0x1f);
            // The cast keeps the low eight bits of the combined int.
            out[idx] = (byte) (Integer.rotateLeft(830303277, 15) ^ mixed ^ state);
        }
        return out;
    }

    public long gcdHashAlt(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        int state = 0x317d6cb1 ^ Integer.reverse(mixed);
        int step = Integer.rotateRight(state, x & 0x1f) + (mixed - this.seed);
        // The low two bits of reverseBytes(state) ^ mixed select one of four adjustments to mixed
        // or state.
        int branch = (Integer.reverseBytes(state) ^ mixed) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    mixed -= Integer.lowestOneBit(this.seed) ^ state;
                } else {
                    state += mixed;
                }
            } else {
                state -= mixed * step;
            }
        } else {
            mixed += (this.seed ^ mixed) - (step - x);
        }
        int folded = state - (Integer.rotateLeft(state, this.seed & 0x1f) + (step + mixed) * 853);
        int shift = folded & 0x1f;
        int high = step ^ Integer.rotateRight(mixed, shift);
        int low = mixed - (mixed + folded ^ Integer.rotateLeft(mixed, this.seed & 0x1f));
        int seedValue = this.seed;
        if (low << (seedValue & 0x1f) == folded) {
            Integer.rotateRight(high, shift);
            folded = high ^ x;
        } else {
            high ^= (seedValue + folded) * 83 + Integer.rotateLeft(folded, low & 0x1f);
        }
        // Both operands are at least 1, so Euclid's loop ends with a positive gcd in u.
        long u = Math.abs((long) x) + (low & 0xff) + 1L;
        long w = Math.abs((long) y) + (high & 0xff) + 1L;

        while (w != 0) {
            long t = u % w; u = w; w = t;
        }
        // Precedence gives low ^ (rotateLeft(high, 22) + folded), sign-extended onto the gcd.
        return u ^ (low ^ Integer.rotateLeft(high, 22) + folded);
    }

    public int mixIntSeeded(int value) {
        int mixed = seed ^ value;
        int state = 0x317d6c3f ^ Integer.reverse(mixed);
        int acc = Integer.rotateRight(state, mixed & 0x1f) + 719057953;
        // The arithmetic right shift by state's low five bits is compared with 12 to choose which
        // of state, acc or mixed is advanced.
        if (mixed >> (state & 0x1f) != 12) {
            state += (state + value) * 121 + (acc + value);
            acc += (acc ^ acc) + Integer.rotateRight(state, value & 0x1f);
        } else {
            mixed += Integer.rotateLeft(acc, value & 0x1f);
        }
        int folded = Integer.reverse(state) ^ mixed ^ acc;
        int step = state ^ state * mixed - (Integer.reverse(mixed) ^ folded);
        // Reads ((rotateLeft((folded << s) ^ (step - mixed), 26)) - step) ^ mixed, where s is
        // step's low five bits.
        return Integer.rotateLeft(folded << (step & 0x1f) ^ step - mixed, 26) - step ^ mixed;
    }

    public Map<String, String> prefixKeysAlt(Map<String, String> in, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 830303424;
        int mix = reverseBytes ^ 0x317d6cc0;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        // acc, mix and state carry between entries, so a key's suffix depends on the entries
        // before it. A null key or value becomes "null".
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int step = acc + (acc + acc) * 301;
            mix = Integer.highestOneBit(mix ^ step * step + (Integer.reverse(step) ^ step)) ^ state ^ (step ^ 1);
            int product = step * mix;
            acc = (product ^ product) - (Integer.reverseBytes(h) ^ state);
            // The new key is prefix, key text and unsigned hex with no separator. A later entry
            // with the same built key replaces an earlier one.
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 19) ^ state ^ mix);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    public Map<String, String> prefixKeysHashed(Map<String, String> in, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 830302704;
        int mix = bitCount ^ 0x317d69f0;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            acc -= Integer.rotateRight(mix, acc & 0x1f);
            int step = mix ^ ((this.seed | state) ^ state & 0x47 ^ mix + h);
            if ((Integer.lowestOneBit(h) ^ acc) > state) {
                int base = state + h;
                state -= base * 739 ^ base * 827;
                step += step + h;
            } else {
                acc ^= Integer.rotateLeft(acc, step & 0x1f);
            }
            mix = step - (this.seed + acc);
            int rounds = 2;
            // Two passes (rounds 2, then 1). Each replaces mix with either state squared or a
            // reversed-mix term, depending on a bit-count comparison.
            do {
                if ((Integer.bitCount(rounds) ^ state) >= state) {
                    mix = state * state;
                } else {
                    mix = Integer.reverse(mix) ^ state ^ acc * state;
                }
            } while (--rounds > 0);
            state = state - ((h + acc) * 191 - (acc - state)) + (acc - mix - (this.seed + mix) * 303);
            // The suffix is the unsigned hex of (rotateLeft(acc, 23) - mix) ^ state. A null key or
            // value is stored as "null".
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 23) - mix ^ state);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    public List<Long> longSequenceSeeded(int count) {
        int mixed = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 830303450;
        int state = reverseBytes ^ 0x317d6cda;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64. A negative count yields an empty list.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // idx runs from n - 1 down to 0 and enters the branch test and the update below.
            int idx = n - 1 - i;
            int step = acc + seed;
            int folded = mixed ^ (Integer.rotateRight(state, state & 0x1f) ^ (state ^ state));
            Integer.highestOneBit(idx);
            // Four rounds rebuild step from folded, its own value and a rotation of state.
            for (int round = 0; round < 4; round++) {
                step = folded - step - Integer.rotateRight(state, folded & 0x1f);
            }
            mixed = folded ^ (seed ^ folded);
            int combined = (step + state) * 437 ^ (state * state ^ (Integer.highestOneBit(mixed) ^ state));
            if ((combined + idx) * 685 != idx) {
                acc = combined - (combined - mixed);
                mixed ^= (idx | acc) ^ acc & 0xf0 ^ state + acc;
            } else {
                acc = combined + (state - idx ^ combined + combined);
            }
            // The high half holds (rotateLeft(acc, 6) - state) ^ mixed and the low half holds acc
            // unsigned.
            out.add((long) (Integer.rotateLeft(acc, 6) - state ^ mixed) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }
}
