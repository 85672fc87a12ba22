/*
 * Deterministic bit-mixing helpers that turn ints, bytes, doubles, strings, string arrays and
 * string maps into scrambled values, chunk lists, tagged counts, gcd mixes or match indices. Every
 * method starts from locals derived from the public seed field and its own arguments. It then
 * folds each element, in input order, into running int state such as state, acc, key or prev. No
 * method writes a field, so apart from chainMix's call into MixingHasher, a result depends only on
 * the arguments and on seed's value at the time of the call. Arrays are capped at their first 32
 * elements and strings at their first 64 characters, and a null array, string or map acts as
 * empty. No method needs another to be called first.
 */
package app.hash49;

import app.hash78.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Array and string helpers with chunk tracking.
 */
public final class HashMixer7 {

    /**
     * Every method reads this at call time as the starting point of its mixing. It is public and
     * non-final, so assigning it changes all later outputs of every method.
     */
    public int seed = 114204;
    /**
     * Fixed at construction. The byte methods take a parameter also named salt, which shadows this
     * field inside their bodies.
     */
    public final long salt;

    /**
     * Only assigns salt; seed keeps its field initializer.
     */
    public HashMixer7() {
        salt = 990163996L;
    }

    /**
     * Returns one scrambled int for each of the first 32 elements, or an empty array for null.
     * state, prev and key carry over from element to element, so each output depends on its own
     * value and on every earlier one. Reordering or changing an early element therefore changes
     * all later outputs, not just its own slot.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int prev = 990164880;
        int key = reverse ^ 0x3b04b790;
        // The output length equals this limit, so a 40-element input yields 40 reads capped to 32
        // outputs, and an empty input yields an empty array.
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int j = 0; j < limit; j++) {
            int v = values[j];
            int step = prev - Integer.rotateLeft(state, prev & 0x1f);
            // The element enters the state here through its low five bits, which choose the
            // rotation, and again in mixed and in the output below.
            state += Integer.rotateLeft(step, v & 0x1f);
            int rounds = 2;
            // The do-while runs its body exactly twice, with rounds 2 then 1, and stops when the
            // pre-decrement reaches 0.
            do {
                if (step - key >= 7) {
                    step *= step;
                } else {
                    step ^= state - seed;
                }
            } while (--rounds > 0);
            int mixed = step ^ (step + v) * 997 - (state + state) * 297;
            // Two passes: each either folds v and key into state or replaces state with mixed ^
            // key, depending on a signed comparison.
            for (int k2 = 0; k2 < 2; k2++) {
                if ((seed ^ state) <= mixed) {
                    state += ((key | v) ^ key & 0x2be) - (state + state);
                } else {
                    state = mixed ^ key;
                }
            }
            prev = mixed ^ state + mixed - (state + key);
            // prev is updated before this line, so the next element's step starts from this
            // element's mix.
            out[j] = Integer.rotateLeft(prev, 5) + key ^ state;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters of text into chunks, reading them from the last of those back
     * to the first. Joining the returned parts therefore gives those characters reversed: "abc" is
     * read as c, b, a, and parts such as ["cb", "a"] join to "cba". A null or empty text gives an
     * empty array.
     */
    public String[] splitChunks(String text) {
        int energy = seed;
        int reverseBytes = Integer.reverseBytes(energy);
        int tilt = 990164395;
        int swirl = reverseBytes ^ 0x3b04b5ab;
        if (text == null) {
            text = "";
        }
        int size = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < size; i++) {
            // i = 0 reads index size - 1 and i = size - 1 reads index 0, so every character of the
            // capped prefix is read exactly once.
            char ch = text.charAt(size - 1 - i);
            // swirl is zero only when the seed-derived start or a later update lands on 0; it is
            // then rebuilt from seed and tilt instead of updating energy.
            if (swirl == 0) {
                swirl = seed * tilt;
            } else {
                energy -= Integer.bitCount(energy) ^ energy ^ swirl - seed;
            }
            int vortex = Integer.reverse(swirl) ^ swirl ^ ((swirl | energy) ^ swirl & 0x28c);
            energy ^= vortex + ch;
            int pulse = vortex + (Integer.reverse(seed) ^ energy ^ swirl * seed);
            // bend is the low two bits, so 0 and 1 take their own arms and both 2 and 3 share the
            // last arm.
            int bend = (energy ^ pulse) & 3;
            if (bend == 0) {
                energy -= pulse * pulse;
            } else if (bend == 1) {
                swirl += swirl;
            } else {
                swirl ^= ((pulse | energy) ^ pulse & 0x22) + Integer.rotateLeft(energy, seed & 0x1f);
            }
            tilt = ((pulse | swirl) ^ swirl & 0x375) + (energy - ch);
            cur.append(ch);
            // A chunk closes right after the current character is appended, and only when bits 1
            // and 2 of the mixed value are both zero. A closed chunk therefore always holds at
            // least one character, and no part is ever empty.
            if (((Integer.rotateLeft(tilt, 23) + swirl ^ energy) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing characters that did not close a chunk; without this the tail of the
        // text would be lost.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts the first 32 items under a bucket key made of the trimmed item (null becomes the
     * empty string) followed by a hex tag from 0 to 1f. The tag comes from running state that seed
     * and the item's position drive, so equal items at different positions can land in different
     * buckets. A null array gives an empty map.
     */
    public Map<String, Integer> countHashed(String[] items) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 990164115;
        int key = bitCount ^ 0x3b04b493;
        int limit = (items == null) ? 0 : Math.min(items.length, 32);
        // LinkedHashMap keeps the buckets in the order in which each key first appears.
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int k = 0; k < limit; k++) {
            String raw = items[k];
            if (raw != null) {
                raw.hashCode();
            }
            acc -= (Integer.bitCount(seed) ^ key) - (key & 0x119 ^ (seed | key));
            key = acc - state;
            Integer.reverse(key);
            for (int q = 0; q < 4; q++) {
                acc -= acc - state;
            }
            String name = items[k];
            // The tag is masked to 0x1f before toHexString, so it is one or two hex digits: item "
            // ab " with tag 26 gives "ab1a", and with tag 5 gives "ab5".
            String bucketKey = (name == null ? "" : name.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 27) ^ state ^ key) & 0x1f);
            // A missing bucket starts at 1, and an existing one goes up by 1, so the map's values
            // sum to the number of items counted.
            Integer prev = map.get(bucketKey);
            int next = 1;
            if (prev != null) {
                next = 1 + prev.intValue();
            }
            map.put(bucketKey, next);
        }
        return map;
    }

    /**
     * Maps each of the first 64 characters of text to one output character, so the result has
     * min(length, 64) characters and null gives an empty string. state, key and prev carry across
     * characters, so each output character depends on all earlier input characters as well as its
     * own.
     */
    public String scramble(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int prev = 990164386;
        int key = bitCount ^ 0x3b04b5a2;

        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // base uses only state and key, so the character first enters through mixed on the
            // next line.
            int base = state - (state + key) * 987;
            int mixed = (base + ch) * 889 + (prev & 5 ^ (prev | key));
            state = base - base * key;
            int rounds = 1;
            // The body runs once: rounds starts at 1, the body executes with next = 0, rounds
            // becomes 0, and the loop then breaks.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The shift is next & 0x1f, which is 0 on the single pass, so this compares state
                // with key directly.
                if (state << (next & 0x1f) == key) {
                    key ^= state << (ch & 0x1f);
                } else {
                    key += (key >> (seed & 0x1f)) - (key - seed);
                }
                rounds = next;
            }
            prev = key * key - (ch + mixed) * 447 ^ mixed;
            // The append that follows masks to six bits and adds 32, so every output character
            // lies in 32..95: bits 0 give a space and bits 0x3f give an underscore.
            key ^= (seed | state) ^ state & 0x38d;
            // maps the mixed bits onto printable characters
            builder.append((char) (((Integer.rotateLeft(prev, 5) ^ state ^ key) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Scales each of the first 32 values by a factor in 1..128 divided by |key| + 1. The running
     * state that sets both numbers is updated from seed, prev and key only, so the factors depend
     * on seed and the element's position. The multiplier and divisor are both positive, so each
     * output keeps its input's sign, zero stays zero, and NaN stays NaN.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int prev = 990164937;
        int key = bitCount ^ 0x3b04b7c9;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(values[i]);
            // prev & 0x1f picks the rotation, so the rotation distance always lies in 0..31.
            state = Integer.rotateLeft(state ^ ((prev | state) ^ prev & 0x1b9) - (key ^ key), prev & 0x1f);
            key = Integer.rotateRight(prev, key & 0x1f);
            Integer.reverseBytes(state);
            for (int k = 0; k < 3; k++) {
                prev = prev + state - (prev ^ Integer.bitCount(prev));
            }
            // key is cast to double before Math.abs, so key = Integer.MIN_VALUE gives a divisor of
            // 2147483649 rather than a negative int. Because the divisor is at least 1, the
            // division never divides by zero.
            out[i] = values[i] * (((Integer.rotateLeft(prev, 16) ^ state ^ key) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Returns one mixed int for each of the first 32 elements, or an empty array for null. key,
     * state and prev carry across elements, so each output depends on all earlier values.
     */
    public int[] foldInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int prev = 990164117;
        int key = reverse ^ 0x3b04b495;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int i = 0;
        while (i < count) {
            // The element enters only here, through key; state and prev take it in on later steps.
            key += state - values[i] ^ Integer.rotateRight(prev, prev & 0x1f);
            state = state - ((prev | prev) ^ prev & 0x24a) + Integer.rotateLeft(prev, seed & 0x1f);

            int round = 0;
            // Four rounds that each fold state, key and a shifted key into prev; the shift key >>>
            // (key & 0x1f) is unsigned, so it never spreads the sign bit.
            while (round < 4) {
                prev = prev ^ ((prev | state) ^ prev & 0x17f ^ (Integer.bitCount(seed) ^ key))
                        ^ key >>> (key & 0x1f);
                round++;
            }

            out[i] = Integer.rotateLeft(prev, 23) - key ^ state;

            i++;
        }
        return out;
    }

    /**
     * Returns one byte for each of the first 32 elements, or an empty array for null. The running
     * state starts from the salt argument XORed with seed, and mix, prev and key carry from one
     * output to the next.
     */
    public byte[] mixBytes(byte[] values, int salt) {
        int mix = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int prev = 990164829;
        int key = reverseBytes ^ 0x3b04b75d;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count];
        int i = 0;
        while (i < count) {
            byte x = values[i];
            Integer.reverseBytes(seed);
            // Three identical subtractions, because key does not change inside the loop.
            for (int r = 0; r < 3; r++) {
                prev -= Integer.reverseBytes(key) ^ key;
            }
            int step = prev ^ (seed ^ key) - Integer.rotateLeft(mix, key & 0x1f);
            int twist = key ^ ((key | seed) ^ key & 0x8e) - (step - seed);
            mix -= ((step | twist) ^ step & 0x1a1) - twist * mix;
            int fold = twist - (step + twist - Integer.rotateLeft(mix, step & 0x1f));
            prev = step - (Integer.bitCount(step) ^ fold ^ ((fold | mix) ^ fold & 0x1c5));
            key = fold - fold * prev;
            // The cast keeps only the low 8 bits of the mixed int, so every output byte lies in
            // -128..127.
            out[i] = (byte) (Integer.rotateLeft(prev, 13) + key ^ mix);
            i++;
        }
        return out;
    }

    /**
     * Copies input into a new LinkedHashMap in the input's iteration order, renaming each key to
     * prefix + key + a hex tag from running state. String.valueOf turns a null key into the name
     * "null" and stores a null value as the string "null". A null input returns an empty map, and
     * a null prefix counts as empty. Maps are not capped at 32 entries. If two entries end up with
     * the same new key, the later value replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 990164697;
        int key = reverse ^ 0x3b04b6d9;
        Map<String, String> output = new LinkedHashMap<String, String>();
        if (input == null) {
            return output;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String name = String.valueOf(e.getKey());
            // The key's hashCode drives both the shift in the state update and the key update
            // below, so equal names at the same position give equal tags.
            int keyHash = name.hashCode();
            int base = state + (acc + acc);
            acc += base - acc;
            int rounds = 3;
            // The loop body runs three times, with next equal to 2, 1 and 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int step = acc - (Integer.rotateRight(base, seed & 0x1f) - (Integer.reverse(acc) ^ base));
                acc = step + (base + step - ((base | next) ^ base & 0xf5));
                rounds = next;
            }
            state = base ^ (acc << (keyHash & 0x1f) ^ acc * base);
            key = (key + keyHash) * 133;
            // toHexString prints the tag as unsigned, so a negative tag gives eight hex digits: -1
            // gives "ffffffff", while 26 gives just "1a".
            output.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 1) ^ state ^ key),
                    String.valueOf(e.getValue()));
        }
        return output;
    }

    /**
     * Has the same contract as prefixKeys: order-preserving, null input gives an empty map, a null
     * prefix counts as empty, null keys and values become "null", and a colliding new key keeps
     * the later value. Only the tag differs, here derived from a branch on keyHash and a second
     * three-way branch.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 990164166;
        int key = bitCount ^ 0x3b04b4c6;
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int keyHash = name.hashCode();
            int offset = key - (Integer.bitCount(state) ^ state);
            int sum = state + seed;
            int step;
            // This signed comparison of sum + offset with the key's hash chooses between a
            // doubling update of acc and one that multiplies acc by keyHash.
            if (sum + offset >= keyHash) {
                int doubled = acc + acc;
                step = doubled + (sum + acc ^ sum + doubled);
            } else {
                step = acc * keyHash - (offset & 0x1f9 ^ (offset | seed));
            }
            state = sum ^ (Integer.reverse(seed) ^ step);
            int shift = keyHash & 0x1f;
            acc = acc + state - Integer.rotateRight(acc, shift);
            key = step + (Integer.reverse(seed) ^ acc);
            // The + binds tighter than &, so this is (acc + state) & 3. Branches 0 and 1 take
            // their own arms, and both 2 and 3 take the last one.
            int branch = acc + state & 3;
            if (branch == 0) {
                key = acc >> (acc & 0x1f) ^ Integer.rotateLeft(state, shift);
            } else if (branch == 1) {
                acc += key * acc - (state << (acc & 0x1f));
            } else {
                state ^= Integer.rotateRight(key, state & 0x1f) - (Integer.bitCount(state) ^ acc);
            }
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 12) + key ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes seedIn with seed in a single pass with no loops. The one decision is whether seed is
     * zero.
     */
    public int mixInt(int seedIn) {
        int mixed = seed ^ seedIn;
        int key = 0x3b04b451 ^ Integer.bitCount(mixed);
        int acc = seedIn ^ key ^ mixed;
        int base = 681057940;
        // 681057940 + seed equals 681057940 only when seed is 0, since int addition wraps modulo
        // 2^32. With the default seed of 114204 the else arm runs.
        if (681057940 + seed == 681057940) {
            base = Integer.rotateLeft(681057940, 20) + (key >>> (seed & 0x1f));
            key -= (base | acc) ^ base & 0x116;
        } else {
            acc ^= Integer.rotateLeft(681057940, key & 0x1f);
        }
        int left = base + ((base | key) ^ base & 0x22f);
        int right = acc + (acc - key);
        int cross = (left | right) ^ left & 0xb8 ^ key * right;
        return right ^ Integer.rotateLeft(left, 27) ^ cross;
    }

    /**
     * Mixes seedIn with seed through a four-way branch and then a three-round loop.
     */
    public int finishInt(int seedIn) {
        int mixed = seed ^ seedIn;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 990164286;
        int key = reverseBytes ^ 0x3b04b53e;
        int rounds = 3;
        // The & 3 mask keeps branch in 0..3, so exactly one of the first four arms runs.
        int branch = ((key | seedIn) ^ key & 0x11e) & 3;
        if (branch == 0) {
            acc = 0x3b04b53e ^ key >> 30;
        } else if (branch == 1) {
            int sum = 990164286 + mixed;
            acc = 990164286 + (sum ^ sum);
        } else if (branch == 2) {
            mixed -= (Integer.lowestOneBit(seed) ^ mixed) + (mixed + key) * 719;
        } else if (branch == 3) {
            acc = Integer.highestOneBit(seedIn) ^ key;
        } else {
            key ^= mixed - mixed;
        }
        // This is an arithmetic shift by the low five bits of seedIn: a negative acc keeps its
        // sign, and seedIn = 32 shifts by 0.
        int shifted = acc >> (seedIn & 0x1f);
        int left = key + (shifted + mixed) * 37;
        int folded = mixed - (Integer.reverse(shifted) ^ shifted);
        int right = folded - (folded + folded);
        // The do-while runs with rounds 3, 2 and 1, and each pass updates either right or left
        // depending on a signed comparison.
        do {
            if (((shifted | rounds) ^ shifted & 0x338) > right) {
                right -= left * shifted;
            } else {
                left -= Integer.rotateLeft(right, seed & 0x1f) - (left ^ rounds);
            }
        } while (--rounds > 0);
        return Integer.rotateLeft(shifted, 15) ^ right ^ left;
    }

    /**
     * Folds the first 64 characters of text, in order, into acc, key and mixed. A null text hashes
     * like the empty string, and then the result comes from seedIn and seed alone.
     */
    public int hashString(String text, int seedIn) {
        int mixed = seedIn ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 990164929;
        int key = bitCount ^ 0x3b04b7c1;
        if (text == null) {
            text = "";
        }
        int t = Math.min(text.length(), 64);
        for (int i = 0; i < t; i++) {
            char ch = text.charAt(i);
            // The shift is taken from mixed at the start of each character, so a mixed whose low
            // five bits are 0 leaves key unchanged here.
            int shift = mixed & 0x1f;
            key ^= key << shift;
            acc = acc ^ Integer.rotateRight(key, ch & 0x1f) ^ key + key;
            int next;
            // key + mixed < mixed holds exactly when adding key wraps or key is negative without
            // wrap, which chooses between a character-weighted update and one that ignores the
            // character.
            if (key + mixed < mixed) {
                next = mixed + ((key ^ ch) + (acc >> shift));
                acc = next - acc ^ next * ch;
            } else {
                next = mixed - ((mixed | mixed) ^ mixed & 0x7b ^ acc - seed);
            }
            mixed = next - ch * acc;
        }
        return Integer.rotateLeft(acc, 9) + key ^ mixed;
    }

    /**
     * Runs Euclid's algorithm on two positive longs derived from h1 and h2, and returns their gcd
     * XORed with an int built from the mixing state.
     */
    public long gcdMix(int h1, int h2) {
        int mixed = h1 ^ h2 ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x3b04b78a;
        // The low five bits of mixed are used as the rotation distance for acc and for the key
        // test in the loop.
        int shift = mixed & 0x1f;
        int acc = 0x3b04b78a ^ key * h1 ^ Integer.rotateLeft(mixed, shift);
        int rounds = 3;
        do {
            if (Integer.rotateLeft(key, shift) <= 31) {
                key ^= (key + h1) * 405;
            } else {
                key += Integer.rotateRight(acc, rounds & 0x1f) + (mixed ^ mixed);
            }
        } while (--rounds > 0);
        int firstShift = h1 & 0x1f;
        int spread = (acc << firstShift) + (acc >>> firstShift);
        int fold = key ^ Integer.bitCount(h1) ^ mixed - spread;
        int remaining = 4;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            int step = spread + (spread + seed ^ (mixed + spread) * 67);
            spread = step + (fold - seed ^ ((step | mixed) ^ step & 0x14b));
            remaining = next;
        }
        // Widening to long before Math.abs keeps h1 = Integer.MIN_VALUE positive (2147483648).
        // Adding the low byte of mixed plus 1 makes va at least 1, so the loop never starts with a
        // zero divisor.
        long va = Math.abs((long) h1) + (mixed & 0xff) + 1L;
        long vb = Math.abs((long) h2) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Traced with va = 12 and vb = 8: the pass sets previous = 12, va = 8, vb = 4; then
            // previous = 8, va = 4, vb = 0; then previous = 4, va = 0, and the method returns 4
            // XOR the mix.
            long previous = va;
            va = vb;
            if (va == 0L) {
                // The int expression on the right is sign-extended to long, so a negative mix sets
                // all 32 high bits of the returned value.
                return previous ^ (mixed ^ Integer.rotateLeft(spread, 22) + fold);
            }
            // vb strictly shrinks on each pass and stays non-negative, so the loop ends after
            // finitely many passes.
            vb = previous % va;
        }
    }

    /**
     * Uses the same Euclid step as gcdMix. The offsets added to |h1| and |h2| are the low bytes of
     * fold and step, so va and vb are both at least 1.
     */
    public long gcdBlend(int h1, int h2) {
        int mixed = h1 ^ h2 ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 990164534;
        int key = reverse ^ 0x3b04b636;
        // The left side depends only on constants, so the branch taken is decided by a signed
        // comparison against mixed alone.
        if ((Integer.reverseBytes(990164534) ^ 0x3b04b636) <= mixed) {
            acc = 0x3b04b636 ^ seed ^ key >>> (seed & 0x1f);
            key += (key ^ acc) - (Integer.bitCount(acc) ^ acc);
        } else {
            mixed -= 0 - (990164534 - h1);
        }
        int step = acc - (key * acc ^ ((key | key) ^ key & 0x355));
        int spread = key + (step >>> (seed & 0x1f) ^ mixed + step) - (step - seed);
        int fold = mixed ^ (Integer.reverse(mixed) ^ spread) + ((step | h1) ^ step & 0x1dc);
        int cross = spread + (spread * h1 ^ spread * fold);
        long va = Math.abs((long) h1) + (fold & 0xff) + 1L;
        long vb = Math.abs((long) h2) + (step & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = va;
            va = vb;
            if (va == 0L) {
                // Returns the gcd XORed with a sign-extended int; for va = 9 and vb = 6 the gcd
                // part is 3.
                return previous ^ (fold ^ Integer.rotateLeft(step, 2) ^ cross);
            }
            vb = previous % va;
        }
    }

    /**
     * Like splitChunks, reads the first 64 characters from the last back to the first and returns
     * chunks that join to those characters reversed. It uses a different mixer, and its close test
     * checks bit 2 only.
     */
    public String[] splitReverseChunks(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 990164273;
        int key = bitCount ^ 0x3b04b531;
        if (text == null) {
            text = "";
        }
        int size = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char ch = text.charAt(size - 1 - i);
            int step;
            // rotateRight(state, acc & 0x1f) > state is a signed comparison; when it holds, acc is
            // rebuilt from seed and state before step is computed.
            if (Integer.rotateRight(state, acc & 0x1f) > state) {
                acc = seed * state;
                step = state - (state - state + (acc - key));
            } else {
                step = state ^ ((key | state) ^ key & 0x27e) - (acc + ch) * 583;
            }
            int bias = key + ((seed | acc) ^ acc & 0x1e9);
            int shift = ch & 0x1f;
            state = step - (bias >>> (step & 0x1f) ^ Integer.rotateRight(step, shift));
            key = bias ^ bias + state;
            // The low two bits of (seed + state) * 733 pick one of four updates, and only one of
            // them changes acc.
            int branch = (seed + state) * 733 & 3;
            if (branch == 0) {
                state += (state ^ ch) - (acc >>> shift);
            } else if (branch == 1) {
                state ^= Integer.reverse(acc) ^ acc;
            } else if (branch == 2) {
                key += key - key ^ acc << (state & 0x1f);
            } else {
                key ^= acc - key;
            }
            cur.append(ch);
            // A chunk closes when bit 2 of the mixed value is zero, right after appending the
            // current character, so parts are never empty.
            if (((Integer.rotateLeft(acc, 27) - key ^ state) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts the first 32 items under the trimmed item (null becomes empty) plus a hex tag from 0
     * to 1f. The item's hashCode enters step and mixed, so the tag depends on the item text as
     * well as its position. A null array gives an empty map.
     */
    public Map<String, Integer> countTagged(String[] items) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 990164204;
        int key = reverse ^ 0x3b04b4ec;
        int limit = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int k = 0; k < limit; k++) {
            String raw = items[k];
            int hash = raw == null ? 0 : raw.hashCode();
            int step = state + (key - hash);
            Integer.reverse(acc);
            for (int r = 0; r < 2; r++) {
                step += Integer.rotateLeft(acc, seed & 0x1f) + (Integer.bitCount(acc) ^ step);
            }
            int shift = step & 0x1f;
            acc ^= Integer.rotateRight(key, shift);
            int mixed = (step << shift) + hash * key;
            // The arithmetic shift of key by its own low five bits, masked to 0..3, picks the arm;
            // 2 and 3 share the last arm.
            int branch = key >> (key & 0x1f) & 3;
            int next = 1;
            if (branch == 0) {
                mixed += ((key | mixed) ^ key & 0x318) - (seed + acc) * 341;
            } else if (branch == 1) {
                acc = mixed + mixed;
            } else {
                mixed -= (Integer.reverseBytes(key) ^ key) - (acc + key) * 369;
            }
            state = mixed + mixed - (mixed ^ Integer.bitCount(seed));
            String name = items[k];
            String bucketKey = (name == null ? "" : name.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 4) ^ state ^ key) & 0x1f);
            Integer prev = map.get(bucketKey);
            if (prev != null) {
                next = 1 + prev.intValue();
            }
            map.put(bucketKey, next);
        }
        return map;
    }

    /**
     * Counts the first 32 items in the same trimmed-name-plus-hex-tag form. key never changes
     * inside the loop and acc is updated from seed and key only, so the tag sequence depends on
     * seed and position, not on the item text.
     */
    public Map<String, Integer> countKeyed(String[] items) {
        int reverse = Integer.reverse(seed);
        int acc = 990164488;
        int key = reverse ^ 0x3b04b608;
        int limit = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int k = 0; k < limit; k++) {
            String raw = items[k];
            if (raw != null) {
                raw.hashCode();
            }
            // Two identical subtractions, since neither seed nor key changes between them.
            for (int r = 0; r < 2; r++) {
                acc -= Integer.reverse(seed) ^ key;
            }
            acc += Integer.bitCount(acc) ^ key;
            int next = 1;
            int rounds = 1;
            // Runs once, because rounds starts at 1.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = (acc + key) * 499;
                rounds = remaining;
            }
            String name = items[k];
            String bucketKey = (name == null ? "" : name.trim())
                    + Integer.toHexString((key ^ key ^ Integer.rotateLeft(acc, 18) - key) & 0x1f);
            Integer prev = map.get(bucketKey);
            if (prev != null) {
                next = 1 + prev.intValue();
            }
            map.put(bucketKey, next);
        }
        return map;
    }

    /**
     * Returns one byte for each of the first 32 elements, starting from the salt argument XORed
     * with seed. The input byte enters through acc, which then feeds key and the output.
     */
    public byte[] stirBytes(byte[] values, int salt) {
        int mixed = salt ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 990164280;
        int key = bitCount ^ 0x3b04b538;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte value = values[i];
            int step = mixed - Integer.rotateRight(key, mixed & 0x1f);
            int folded = step ^ (step ^ step);
            key += acc ^ key;
            // value is a signed byte, so bytes from 0x80 to 0xff contribute -128..-1 here.
            acc = (value + folded) * 697;
            mixed = Integer.rotateRight(folded, acc & 0x1f);
            int rounds = 4;
            // Four passes, with rounds running from 4 down to 1.
            do {
                key += acc << (key & 0x1f);
                mixed ^= Integer.reverseBytes(rounds) ^ mixed;
            } while (--rounds > 0);
            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 23) - key ^ mixed);
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 values whose mixed check equals target, or -1
     * if none matches or values is null. The scan does not stop at a hit, so a later match
     * overwrites an earlier one.
     */
    public int findMatch(int[] values, int target) {
        int mixed = seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int acc = 990164337;
        int key = bitCount ^ 0x3b04b571;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int step = mixed ^ (Integer.reverse(acc) ^ mixed ^ key - acc);
            int doubled = acc ^ step + step;
            // doubled - doubled is always 0, so this tests whether step is zero or negative.
            if (doubled - doubled >= step) {
                acc = doubled - Integer.rotateRight(step, step & 0x1f);
                step -= Integer.rotateLeft(step, acc & 0x1f) + step * step;
            } else {
                acc = doubled ^ step - step;
            }
            // The element enters only here, through (value + acc) * 923, so it affects this check
            // and all later ones.
            mixed = step ^ ((key | key) ^ key & 0x7a) - (key - seed) ^ (value + acc) * 923;
            if ((Integer.rotateLeft(acc, 15) + key ^ mixed) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters, read in order, into chunks that join back to exactly that
     * prefix. It returns the ArrayList itself, so callers may modify it. A null or empty text
     * gives an empty list.
     */
    public List<String> splitToList(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 990164882;
        int key = bitCount ^ 0x3b04b792;
        if (text == null) {
            text = "";
        }
        int size = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char ch = text.charAt(i);
            int shift = key & 0x1f;
            int step = acc - (acc * ch - (acc >>> shift));
            state = (state ^ ((step | key) ^ step & 0x35b) + (step - seed))
                    + (step >>> shift ^ ((step | step) ^ step & 0x98));
            if (state - key > step) {
                int sum = step + (key * step ^ key * state);
                acc = sum - (sum - seed - (key ^ seed));
            } else {
                acc = step - state + ((key | ch) ^ key & 0x1a5);
            }
            cur.append(ch);
            // A chunk closes when the low two bits of the mixed value are zero, right after the
            // character is appended.
            if (((Integer.rotateLeft(acc, 29) + key ^ state) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Returns one mixed int for each of the first 32 elements, with state, acc and key carried
     * between elements. An element reaches the state only through Integer.highestOneBit(value) and
     * its low five bits, so two values that share both give the same update.
     */
    public int[] shuffleInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 990164913;
        int key = bitCount ^ 0x3b04b7b1;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int step = key ^ (seed ^ key) + (Integer.highestOneBit(value) ^ key);
            state ^= acc << (step & 0x1f);
            int shift = value & 0x1f;
            key = Integer.rotateLeft(step, shift);
            // The & 3 picks one of three arms, and branches 2 and 3 both take the last one.
            int branch = Integer.rotateRight(key, shift) & 3;
            if (branch == 0) {
                key = key & 0x2f0 ^ (key | key);
            } else if (branch == 1) {
                acc ^= (state ^ acc) + Integer.rotateLeft(acc, seed & 0x1f);
            } else {
                acc -= (seed ^ key) + (state - acc);
            }
            out[i] = Integer.rotateLeft(acc, 23) - key ^ state;
        }
        return out;
    }

    /**
     * Folds the first 64 characters of text, read from the last back to the first, into acc and
     * mixed. A null text hashes like the empty string.
     */
    public int hashReversed(String text, int seedIn) {
        int mixed = seedIn ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 990164104;
        int key = reverse ^ 0x3b04b488;
        if (text == null) {
            text = "";
        }
        int size = Math.min(text.length(), 64);
        for (int i = 0; i < size; i++) {
            // A fresh three-term array is built for each character; the terms are applied in order
            // 0, 1, 2 because each pass reuses the updated mixed.
            int[] terms = new int[3];
            char ch = text.charAt(size - 1 - i);
            terms[0] = (mixed + mixed) * 499;
            terms[1] = mixed + ch;
            terms[2] = ch * key;
            for (int t = 0; t < 3; t++) {
                mixed = mixed & 0x1b ^ (mixed | acc) ^ ((terms[t] | mixed) ^ mixed & 0x2e2);
            }
            acc = Integer.reverseBytes(key) ^ mixed;
            int step = mixed - ((Integer.reverseBytes(mixed) ^ key) + Integer.rotateLeft(key, key & 0x1f));
            mixed = step + Integer.rotateLeft(step, acc & 0x1f);
        }
        // The result combines the final acc, mixed and key, so any character can change it.
        return Integer.rotateLeft(acc, 30) ^ mixed ^ key;
    }

    /**
     * Scales each of the first 32 values by a factor in 1..128 over |key| + 1, like mixDoubles.
     * Here the value's bits enter key, so the factor depends on the values as well as on seed.
     */
    public double[] scaleDoubles(double[] values) {
        int bitCount = Integer.bitCount(seed);
        int acc = 990164166;
        int key = bitCount ^ 0x3b04b4c6;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Casting the long bits to int keeps only the low 32 bits of the double's raw pattern,
            // so 1.0, whose low word is 0, contributes 0 here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int step = key ^ key ^ ((key | seed) ^ key & 0x1fb) - (Integer.lowestOneBit(seed) ^ acc) + key;
            key = key - (step - bits ^ ((seed | key) ^ key & 0xeb)) + (acc - bits);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Two passes, each either leaving acc unchanged or pulling key toward acc.
                if ((Integer.highestOneBit(acc) ^ step) >= acc) {
                    acc -= key ^ key;
                } else {
                    key -= (key + acc) * 443 - (key - acc);
                }
                rounds = next;
            }
            if (Integer.rotateLeft(step, seed & 0x1f) == step) {
                acc += (step + acc) * 333 + ((key | acc) ^ key & 0x3b8);
                key ^= ((step | key) ^ step & 0x98) + (step + acc) * 113;
            } else {
                acc -= seed ^ step;
            }
            // Because the multiplier and divisor are positive, signs are kept, and zero and NaN
            // pass through unchanged.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 4) - key ^ step) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Uses the same Euclid step as gcdMix, with offsets from the low bytes of acc and spread, so
     * va and vb are both at least 1.
     */
    public long gcdCombine(int h1, int h2) {
        int mixed = h1 ^ h2 ^ seed;
        int key = Integer.reverse(mixed) ^ 0x3b04b7bb;
        int acc = mixed + (990164923 * seed ^ key >>> 27);
        for (int round = 0; round < 3; round++) {
            // The left side ORs a constant into acc before the XOR and comparison, so this can
            // only be true for particular acc bit patterns; otherwise key absorbs acc and the
            // round counter.
            if (((0x48b054b9 | acc) ^ 0x29) == 31) {
                acc -= Integer.rotateRight(1219515577, 25);
            } else {
                key += seed ^ acc ^ (key + round) * 285;
            }
        }
        int spread = 1219515577 + (Integer.reverseBytes(1219515577) ^ key);
        int cross = key + ((acc + seed) * 879 + (acc + key) * 483);
        if (acc - h1 > cross) {
            int step = cross & 0x38a ^ (cross | acc) ^ ((seed | acc) ^ acc & 0x210);
            cross = step ^ step + step + (Integer.reverse(spread) ^ spread);
        } else {
            spread -= acc - acc + (spread << (acc & 0x1f));
        }
        long va = Math.abs((long) h1) + (acc & 0xff) + 1L;
        long vb = Math.abs((long) h2) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = va;
            va = vb;
            if (va == 0L) {
                // The gcd is XORed with a sign-extended int, so a negative mix fills the high 32
                // bits.
                return previous ^ (acc ^ Integer.rotateLeft(spread, 26) + cross);
            }
            vb = previous % va;
        }
    }

    /**
     * Splits the first 64 characters, read in order, into chunks that join back to that prefix. It
     * returns them as an array, and null or empty text gives an empty array.
     */
    public String[] splitForward(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 990164098;
        int key = reverse ^ 0x3b04b482;
        if (text == null) {
            text = "";
        }
        int size = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char ch = text.charAt(i);
            int step = acc ^ (state + state) * 411 - ((key | state) ^ key & 0xf0);
            int diff = step - (state + step);
            acc = (diff + (diff >> (diff & 0x1f)) ^ key << (state & 0x1f)) + Integer.rotateLeft(state, key & 0x1f);
            int rounds = 3;
            // Three passes, each updating key or state depending on a signed comparison of the
            // scaled sum with state.
            do {
                if ((key + state) * 231 <= state) {
                    key ^= ((seed | state) ^ state & 0x27c) - (acc - acc);
                } else {
                    state = state >> (state & 0x1f) ^ (seed + acc) * 195;
                }
            } while (--rounds > 0);
            if (key * state < state) {
                key += Integer.highestOneBit(state) ^ state;
                state ^= Integer.highestOneBit(key) ^ key;
            } else {
                acc *= seed;
            }
            cur.append(ch);
            // A chunk closes when the low two bits of the mixed value are zero.
            if (((Integer.rotateLeft(acc, 24) - key ^ state) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scales each of the first 32 values by a factor in 1..128 over |key| + 1. The low 32 bits of
     * each double enter through mixed, which then sets key for the divisor.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 990164143;
        int key = reverse ^ 0x3b04b4af;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            Integer.reverseBytes(seed);
            // Four XORs of the same product, because neither state nor key changes inside the
            // loop.
            for (int r = 0; r < 4; r++) {
                acc ^= state * key;
            }
            int step = key - Integer.rotateRight(acc, state & 0x1f);
            acc = Integer.lowestOneBit(acc) ^ state;
            int mixed = step ^ ((bits | state) ^ state & 0x342);
            for (int r = 0; r < 2; r++) {
                int fold = state ^ seed ^ (Integer.bitCount(seed) ^ mixed);
                state = fold * fold ^ ((acc | mixed) ^ acc & 0x373);
            }
            // key is rebuilt from mixed alone, so the previous element's key affects this divisor
            // only through step.
            key = mixed ^ mixed << (mixed & 0x1f);
            out[i] = values[i] * (((Integer.rotateLeft(acc, 31) + key ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read in order, into chunks that join back to that prefix.
     * Chunks close when the low three bits of the mixed value are zero.
     */
    public String[] splitFixed(String text) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x3b04b4dc;
        if (text == null) {
            text = "";
        }
        int size = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char ch = text.charAt(i);
            int rounds = 2;
            // Two passes, with rounds 2 and 1 feeding into the added term.
            do {
                state = state + ((state | 0x3b04b4dc) ^ state & 0x2c2 ^ ((seed | state) ^ state & 0x380))
                        + (990164188 + rounds) * 379;
            } while (--rounds > 0);
            int step = state - (0x3b04b4dc ^ state);
            int remaining = 4;
            // Four passes, each growing acc by a shifted copy of itself and folding it into step.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                acc += acc << (acc & 0x1f);
                step += ((acc | 0x3b04b4dc) ^ acc & 0x66) - ((acc | next) ^ acc & 0x81);
                remaining = next;
            }
            int diff = step - acc;
            state = diff - (acc + acc - (diff + 990164188));
            cur.append(ch);
            if (((Integer.rotateLeft(990164188, 18) + acc ^ state) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns running totals for the first 32 positions: out[i] is the total after i + 1
     * subtractions, and long arithmetic wraps on overflow. A null array gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 990164935;
        int key = bitCount ^ 0x3b04b7c7;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int step = acc + ((acc << (state & 0x1f)) + (Integer.reverseBytes(key) ^ state));
            key += key - key + (step - key);
            for (int r = 0; r < 2; r++) {
                int fold = key ^ Integer.rotateRight(step, step & 0x1f);
                key = fold ^ (state << (seed & 0x1f)) + (fold + fold);
            }
            state = step - key;
            int mixed = step - (Integer.rotateLeft(state, step & 0x1f) ^ (state + key) * 673);
            acc = mixed ^ Integer.rotateRight(state, mixed & 0x1f);
            // Shift binds tighter than ^, and & tighter than ^, so the subtrahend is (mix << 32) ^
            // (acc & 0xffffffffL). The mask stops acc's sign bit from spreading into the high
            // half.
            total -= (long) (Integer.rotateLeft(acc, 18) + key ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from the last back to the first and returns chunks that join
     * to those characters reversed. It returns the ArrayList itself.
     */
    public List<String> splitReversedToList(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 990164713;
        int key = reverse ^ 0x3b04b6e9;
        if (text == null) {
            text = "";
        }
        int size = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char ch = text.charAt(size - 1 - i);
            // The & 3 mask keeps branch in 0..3, so one of the four numbered arms computes step.
            int branch = ((acc | key) ^ acc & 0x159) & 3;
            int step;
            if (branch == 0) {
                step = key - state;
            } else if (branch == 1) {
                int rotated = Integer.rotateLeft(key, ch & 0x1f);
                int scaled = (state + ch) * 891;
                step = state + (rotated - scaled);
            } else if (branch == 2) {
                step = state - (state ^ key);
            } else if (branch == 3) {
                int crossed = state ^ key;
                int low = Integer.lowestOneBit(acc) ^ acc;
                step = state + (crossed - low);
            } else {
                int shifted = (acc >> (acc & 0x1f)) + (acc << (key & 0x1f));
                step = state - shifted;
            }
            int product = key * ch;
            acc = (acc ^ Integer.reverse(seed)) + (product ^ seed);
            key = step >>> (product & 0x1f);
            state = step ^ acc - ch;
            cur.append(ch);
            // The & 5 tests bits 0 and 2, and a chunk closes when both are zero.
            if (((Integer.rotateLeft(acc, 7) + key ^ state) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Returns eight bins filled from the first 64 characters. Each character adds a weight of 1 to
     * 4, namely (key & 3) + 1, to one bin, so the bins sum to between size and 4 * size. Empty or
     * null text gives eight zeros.
     */
    public int[] histogram(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 990164893;
        int key = bitCount ^ 0x3b04b79d;
        if (text == null) {
            text = "";
        }
        int size = Math.min(text.length(), 64);
        int[] bins = new int[8];
        for (int i = 0; i < size; i++) {
            char ch = text.charAt(i);
            int step = state - (acc + ch - (Integer.reverse(ch) ^ state));
            int mixed = acc ^ (acc >>> (step & 0x1f) ^ (key + acc) * 675);
            // Integer.lowestOneBit(seed) ^ step clears or sets only seed's lowest set bit of step,
            // so state becomes step minus that adjusted value.
            state = step - (Integer.lowestOneBit(seed) ^ step);
            key ^= state + mixed;
            Integer.highestOneBit(mixed);
            Integer.lowestOneBit(ch);
            // Four identical subtractions, since mixed and seed are fixed within the loop.
            for (int r = 0; r < 4; r++) {
                key -= mixed - seed;
            }
            int fold = Integer.reverseBytes(mixed) ^ state;
            acc = Integer.rotateLeft(state, mixed & 0x1f) + fold;
            // Masking with 0x7fffffff clears the sign bit before % 8, so the index is never
            // negative and always lies in 0..7.
            bins[((Integer.rotateLeft(acc, 15) ^ state ^ key) & 0x7fffffff) % 8] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Mixes value with seed in one pass. value also sets the rotation distance through its low
     * five bits.
     */
    public int rotateMix(int value) {
        int mixed = seed ^ value;
        int key = Integer.reverseBytes(mixed) ^ 0x3b04b72a;
        Integer.rotateLeft(990164778, 10);
        // Subtracts the same rotated constant twice, because key does not change in the loop.
        for (int r = 0; r < 2; r++) {
            mixed -= Integer.rotateRight(990164778, key & 0x1f);
        }
        int fold = Integer.bitCount(value) ^ mixed;
        int shift = value & 0x1f;
        int rotated = Integer.rotateLeft(mixed, shift);
        // The shift is value & 0x1f, so value = 32 rotates by 0 and leaves mixed unchanged in
        // rotated.
        int cross = fold + (value * fold + (fold ^ fold)) + (Integer.rotateLeft(rotated, shift) ^ mixed >>> shift);
        return Integer.rotateLeft(rotated, 20) ^ mixed ^ cross;
    }

    /**
     * Returns one byte for each of the first 32 elements, starting from the salt argument XORed
     * with seed. key is multiplied by a constant on every element, and the input byte enters only
     * through mixed.
     */
    public byte[] blendBytes(byte[] values, int salt) {
        int mixed = salt ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x3b04b6d9;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte value = values[i];
            Integer.rotateLeft(mixed, 25);
            int step = 990164697 - key + (seed ^ 0x3b04b6d9);
            int rounds = 1;
            // Runs once, because rounds starts at 1.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                key *= 990164697;
                step ^= step + 990164697;
                rounds = next;
            }
            // value is a signed byte, so bytes 0x80 to 0xff enter as negative numbers here.
            mixed = step - (value * key - (key - step));
            out[i] = (byte) (Integer.rotateLeft(990164697, 15) - key ^ mixed);
        }
        return out;
    }

    /**
     * Combines first and second with seed in one pass; second enters only through the bit count
     * that starts key.
     */
    public int combineInts(int first, int second) {
        int bitCount = Integer.bitCount(second ^ first ^ seed);
        int acc = 990164877;
        int key = bitCount ^ 0x3b04b78d;
        int product = 990164877 * seed;
        int spread = product + (product + product) * 523;
        // This signed comparison of a seed-only value with first chooses whether acc absorbs first
        // or key is rescaled instead.
        if ((Integer.reverse(seed) ^ spread) <= first) {
            acc = 990164877 - (key - spread + ((spread | key) ^ spread & 0x193))
                    ^ spread + first + ((spread | spread) ^ spread & 0x17e);
        } else {
            key += (990164877 + key) * 897 + (key + key) * 643;
        }
        int mixed = first + acc ^ spread;
        for (int r = 0; r < 2; r++) {
            key += seed * key - ((mixed | key) ^ mixed & 0x35c);
        }
        return mixed ^ Integer.rotateLeft(acc, 6) + key;
    }

    /**
     * Counts the first 32 items under the trimmed item (null becomes empty) plus a hex tag from 0
     * to 1f. Each item's hashCode feeds step, state and the branch choice. A null array gives an
     * empty map.
     */
    public Map<String, Integer> countBranched(String[] items) {
        int state = seed;
        int acc = 0x3b04b622 ^ Integer.reverse(state);
        int limit = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int k = 0; k < limit; k++) {
            String raw = items[k];
            int hash = raw == null ? 0 : raw.hashCode();
            int step = state ^ hash ^ acc >> (state & 0x1f);
            int shift = hash & 0x1f;
            int sum = state + Integer.rotateLeft(step, shift);
            acc -= acc * acc + ((step | step) ^ step & 0x2d6);
            state = sum + sum * acc;
            // This is (hash + state) & 3, which lies in 0..3, so one of the four numbered arms
            // runs.
            int branch = hash + state & 3;
            int next = 1;
            if (branch == 0) {
                step -= acc + acc;
            } else if (branch == 1) {
                step -= Integer.rotateLeft(acc, acc & 0x1f) - (step - acc);
            } else if (branch == 2) {
                acc += acc << (step & 0x1f);
            } else if (branch == 3) {
                step -= Integer.rotateRight(acc, shift) ^ Integer.rotateRight(state, seed & 0x1f);
            } else {
                acc = acc & 0x171 ^ (acc | step) ^ step * step;
            }
            String name = items[k];
            String bucketKey = (name == null ? "" : name.trim())
                    + Integer.toHexString((Integer.rotateLeft(step, 24) + acc ^ state) & 0x1f);
            Integer prev = map.get(bucketKey);
            if (prev != null) {
                next = 1 + prev.intValue();
            }
            map.put(bucketKey, next);
        }
        return map;
    }

    /**
     * Returns the index of the last of the first 32 values whose check equals target, or -1 if
     * none does or values is null. Matches do not stop the scan.
     */
    public int findMatchIndex(int[] values, int target) {
        int mixed = seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int acc = 990164264;
        int key = bitCount ^ 0x3b04b528;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int rounds = 4;
            // Four passes using the same key and mixed, so acc drifts by a fixed amount each pass.
            do {
                int shift = key & 0x1f;
                acc = acc + (mixed >> shift) - (Integer.rotateRight(key, shift) + (key - mixed));
            } while (--rounds > 0);
            acc += mixed + key ^ ((acc | seed) ^ acc & 0x338);
            key -= (acc + value) * 865 - key * acc;
            // This is (key - acc) & 3, in 0..3, so one of the four numbered arms runs.
            int branch = key - acc & 3;
            if (branch == 0) {
                key ^= mixed + mixed;
            } else if (branch == 1) {
                acc += acc - value + (Integer.bitCount(seed) ^ mixed);
            } else if (branch == 2) {
                mixed -= acc * acc - (key ^ key);
            } else if (branch == 3) {
                mixed -= seed + key;
            } else {
                acc += key + mixed;
            }
            mixed += acc << (seed & 0x1f);
            if ((Integer.rotateLeft(acc, 20) - key ^ mixed) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Creates a new MixingHasher on each call and mixes its scrambleInt of value with seed.
     */
    public int chainMix(int value) {
        int hashed = new MixingHasher().scrambleInt(value);
        int mixed = seed ^ hashed;
        int key = 0x3b04b572 ^ Integer.bitCount(mixed);
        int base = (hashed + key) * 765;
        int left = mixed + base;
        int right = key + base;
        int rounds = 3;
        // Three passes. left does not change inside the loop, so the test gives the same answer on
        // every pass.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // left * seed == left holds at least when left is 0 or seed is 1, since int
            // multiplication wraps modulo 2^32.
            if (left * seed == left) {
                right += right + left + ((left | left) ^ left & 0x13);
            } else {
                right = Integer.bitCount(seed) ^ base;
            }
            rounds = next;
        }
        int cross = right ^ (seed + left) * 17;
        return Integer.rotateLeft(base - (left >>> (base & 0x1f)), 13) - cross ^ left;
    }

    /**
     * Maps the first 64 characters, read from the last back to the first, to one output character
     * each in 32..95. The result has min(length, 64) characters, and null gives an empty string.
     */
    public String scrambleReversed(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 990164047;
        int key = reverse ^ 0x3b04b44f;
        if (text == null) {
            text = "";
        }
        int size = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char ch = text.charAt(size - 1 - i);
            state += state - acc;
            int step = (state >>> (acc & 0x1f)) + key * seed;
            // Three passes. Each sets acc from the character's highest one bit and step, then
            // folds acc into state.
            for (int r = 0; r < 3; r++) {
                acc = Integer.highestOneBit(ch) ^ step;
                state ^= step - acc - (acc + step) * 375;
            }
            key = (step >> (step & 0x1f)) - (Integer.bitCount(state) ^ state) ^ step;
            // maps the mixed bits onto printable characters
            builder.append((char) (((Integer.rotateLeft(acc, 13) + key ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns the index of the last of the first 32 values whose check equals target, or -1
     * otherwise. mixed starts from seed ^ target and carries across elements.
     */
    public int lastMatch(int[] values, int target) {
        int mixed = seed ^ target;
        Integer.reverseBytes(mixed);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        int acc = 990164553;
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int shift = value & 0x1f;
            int step = (mixed >>> shift) - (Integer.highestOneBit(value) ^ mixed);
            mixed += seed ^ acc;
            // This unsigned shift of acc equals 7 only for particular acc and shift pairs;
            // otherwise acc is reset from mixed and step.
            if (acc >>> shift == 7) {
                int diff = step - ((acc | value) ^ acc & 0x1a8);
                step = diff - (diff + value ^ ((diff | mixed) ^ diff & 0x2b9));
            } else {
                acc = mixed + step;
            }
            int fold = step + (((step | value) ^ step & 0x15f) - (step + acc) * 709);
            int remaining = 3;
            // Three passes, with next equal to 2, 1 and 0; each updates mixed or fold depending on
            // a signed comparison.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (mixed + fold <= next) {
                    mixed ^= acc * value;
                } else {
                    fold += acc * next;
                }
                remaining = next;
            }
            if ((Integer.rotateLeft(acc, 2) + fold ^ mixed) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Folds the first 64 characters, read in order, into acc, key and mixed. A null text hashes
     * like the empty string.
     */
    public int hashForward(String text, int seedIn) {
        int mixed = seedIn ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 990164672;
        int key = reverse ^ 0x3b04b6c0;
        if (text == null) {
            text = "";
        }
        int size = Math.min(text.length(), 64);
        for (int i = 0; i < size; i++) {
            char ch = text.charAt(i);
            mixed = mixed - ((mixed >>> (seed & 0x1f)) + seed * key) + (acc - acc);
            // Runs once, because rounds starts at 1.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mixed ^= Integer.highestOneBit(mixed) ^ key;
                rounds = next;
            }
            acc = key ^ mixed;
            // The low two bits of key * ch choose the arm, and the else arm covers 3.
            int branch = key * ch & 3;
            if (branch == 0) {
                key -= ((mixed | acc) ^ mixed & 0x197) - (key + acc);
            } else if (branch == 1) {
                mixed -= (key - seed) + ch * acc;
            } else if (branch == 2) {
                mixed = Integer.rotateRight(key, ch & 0x1f);
            } else {
                mixed -= (key ^ key) + ((ch | mixed) ^ mixed & 0x1e7);
            }
        }
        return Integer.rotateLeft(acc, 30) - key ^ mixed;
    }

    /**
     * Returns the index of the last of the first 32 values whose check equals target, or -1
     * otherwise. value enters only through acc.
     */
    public int searchMatch(int[] values, int target) {
        int mixed = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 990164208;
        int key = reverseBytes ^ 0x3b04b4f0;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int step = mixed - ((acc | mixed) ^ acc & 0x36d);
            int fold = acc + (Integer.lowestOneBit(step) ^ acc);
            int remaining = 2;
            // Two passes, with next equal to 1 then 0.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((fold + next) * 465 > key) {
                    key += key ^ step ^ (Integer.highestOneBit(fold) ^ fold);
                } else {
                    fold -= Integer.rotateRight(fold, step & 0x1f);
                }
                remaining = next;
            }
            key = ((step | key) ^ step & 0x164) - (key >>> (step & 0x1f));
            acc = fold - ((value | step) ^ step & 0x4e);
            mixed = step - ((step | step) ^ step & 0x204);
            if ((Integer.rotateLeft(acc, 19) - key ^ mixed) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Counts the first 32 items under the trimmed item (null becomes empty) plus a hex tag from 0
     * to 1f. The item's hashCode enters key and acc, so the tag depends on the text and its
     * position. A null array gives an empty map.
     */
    public Map<String, Integer> countMixed(String[] items) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 990164021;
        int key = bitCount ^ 0x3b04b435;
        int limit = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int k = 0; k < limit; k++) {
            String raw = items[k];
            int hash = raw == null ? 0 : raw.hashCode();
            Integer.bitCount(acc);
            for (int r = 0; r < 2; r++) {
                acc ^= Integer.bitCount(seed) ^ key ^ ((state | state) ^ state & 0x13d);
            }
            // key ^ key is 0, so this test is never true, and state is updated on the else arm.
            if ((key ^ key) >= 14) {
                acc -= Integer.rotateRight(key, acc & 0x1f) - (state - state);
            } else {
                state = state * seed ^ key;
            }
            int step = acc - (Integer.reverseBytes(seed) ^ state);
            key -= step - state ^ step << (hash & 0x1f);
            acc = step + (hash ^ step ^ (step ^ state));
            String name = items[k];
            String bucketKey = (name == null ? "" : name.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 29) ^ state ^ key) & 0x1f);
            Integer prev = map.get(bucketKey);
            int next = 1;
            if (prev != null) {
                next = 1 + prev.intValue();
            }
            map.put(bucketKey, next);
        }
        return map;
    }

    /**
     * Counts the first 32 items in the same trimmed-name-plus-hex-tag form. The item's hashCode
     * enters state through the two-round loop, so equal items at the same position get the same
     * tag.
     */
    public Map<String, Integer> countRotated(String[] items) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 990164361;
        int key = reverse ^ 0x3b04b589;
        int limit = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int k = 0; k < limit; k++) {
            String raw = items[k];
            int hash = raw == null ? 0 : raw.hashCode();
            // Four identical assignments, so state ends as seed * acc.
            for (int r = 0; r < 4; r++) {
                state = seed * acc;
            }
            int rounds = 2;
            do {
                int diff = state - (state ^ hash);
                state = diff ^ (acc - seed ^ (diff ^ rounds));
            } while (--rounds > 0);
            acc ^= state - acc;
            state ^= key;
            int step = key ^ acc * key + (seed + acc) * 585;
            key = step ^ ((step | state) ^ step & 0x381);
            String name = items[k];
            // The tag is (rotateLeft(acc, 5) - key ^ state) & 0x1f, so its hex form is one or two
            // digits.
            String bucketKey = (name == null ? "" : name.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 5) - key ^ state) & 0x1f);
            Integer prev = map.get(bucketKey);
            int next = 1;
            if (prev != null) {
                next = 1 + prev.intValue();
            }
            map.put(bucketKey, next);
        }
        return map;
    }
}
