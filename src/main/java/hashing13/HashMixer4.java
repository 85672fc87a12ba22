/*
 * Turns strings, int and byte arrays, maps, doubles and nested int arrays into bucket counts,
 * split pieces, packed longs, printable text, counted keys or sorted hashed values. Each method
 * seeds local accumulators from the public tuteKey field, often XORed with a seed argument and a
 * fixed constant. It then runs them through shifts, rotations, wrapping multiplications and
 * branches once per input element, and builds its output from the running or final state. No
 * method here writes a field, so calls share only tuteKey and can run in any order. Strings are
 * capped at 64 characters, flat arrays at 32 elements, nested arrays at 16 by 16 and generated
 * lists at 64 entries.
 */
package hashing13;

import app.hash125.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer4 {
    /**
     * Public and mutable. Each method reads it as its starting key, so assigning a new value
     * changes the outputs of later calls on this instance. None of the methods here assigns it.
     */
    public int tuteKey = 228939;
    public final long baseKey;

    public HashMixer4() {
        baseKey = 884570766L;
    }

    /**
     * Hashes the input characters and counts them into six buckets.
     */
    public int[] bucketizeSix(String input) {
        int acc = tuteKey;
        // Salt is seeded from the number of set bits in tuteKey, so any two keys with the same bit
        // count start with the same salt.
        int ones = Integer.bitCount(acc);
        int state = 884571555;
        int salt = ones ^ 0x34b97da3;
        if (input == null) input = "";
        // Only the first 64 characters are hashed. A null input became the empty string above, so
        // it returns six zero counts.
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[6];

        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);
            // Java precedence binds & before ^, so this reads salt - (((acc | state) ^ (acc &
            // 0x134)) ^ rotateRight(state, salt & 31)).
            int t = salt - ((acc | state) ^ acc & 0x134 ^ Integer.rotateRight(state, salt & 0x1f));
            // An unsigned shift by 1 to 31 gives a non-negative value, but the comparison is
            // signed. With a negative state the else branch is therefore taken whenever the shift
            // amount is nonzero.
            if (t >>> (acc & 0x1f) < state) {
                acc += Integer.rotateLeft(t, ch & 0x1f) + ((acc | t) ^ acc & 0x179);
                t -= (tuteKey + acc) * 549;
            } else {
                state -= t << (ch & 0x1f);
            }
            salt = t - ((tuteKey + t) * 275 + (acc + state) * 905);
            int u = (state + ch) * 525 ^ acc + salt;
            acc = (acc ^ Integer.bitCount(acc)) - (Integer.reverseBytes(salt) ^ u);
            for (int k = 0; k < 3; k++) {
                u = ((acc | salt) ^ acc & 0x3a) - (salt >>> ((u ^ (u + u) * 301) & 0x1f));
            }
            state = u ^ acc * salt;
            // Masking with 0x7fffffff clears the sign bit, so the remainder falls in 0..5. For
            // example a mixed value of -1 becomes 2147483647, which leaves remainder 1. Each
            // character adds 1 to 4, so the six counts sum to between len and 4 * len.
            buckets[((Integer.rotateLeft(state, 12) + salt ^ acc) & 0x7fffffff) % 6] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes the input characters in reverse order and counts them into fifteen buckets.
     */
    public int[] bucketizeFifteen(String input) {
        int acc = tuteKey;
        // Unlike bucketizeSix, this seeds salt from tuteKey with its byte order reversed, not from
        // its bit count.
        int swapped = Integer.reverseBytes(acc);
        int state = 884571019;
        int salt = swapped ^ 0x34b97b8b;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[15];

        for (int idx = 0; idx < len; idx++) {
            // Characters are taken from the end of the 64-character prefix backwards, so reversing
            // the input changes the counts.
            char ch = input.charAt(len - 1 - idx);
            int mixed;
            if (salt == 0) {
                mixed = acc + Integer.rotateRight(acc, ch & 0x1f);
            } else {
                mixed = (acc ^ state) + (Integer.highestOneBit(0) ^ salt);
            }
            int[] terms = new int[3];
            int shift = salt & 0x1f;
            state -= (state << shift) + ((tuteKey | salt) ^ salt & 0x12);
            terms[0] = (mixed | salt) ^ mixed & 0x2a6;
            terms[1] = Integer.lowestOneBit(ch) ^ salt;
            terms[2] = state ^ salt;
            for (int k = 0; k < 3; k++) {
                // Each pass subtracts mixed - terms[k] from state, so the three passes together
                // subtract 3 * mixed and add the three terms, all with int wraparound.
                state += (mixed ^ mixed) - (mixed - terms[k]);
            }
            int folded = mixed ^ ((state | state) ^ state & 0x183) + (salt >> shift);
            acc = folded >> (ch & 0x1f) ^ (folded ^ salt);
            // The sign-bit mask keeps the index in 0..14. Each character adds 1 to 4 to one of the
            // fifteen counts.
            buckets[((Integer.rotateLeft(state, 15) ^ acc ^ salt) & 0x7fffffff) % 15] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Split input into words by hashing the characters (read in reverse).
     * A word boundary is emitted when the computed hash hits a particular mask pattern.
     */
    public String[] splitWordsHashed(String input) {
        int acc = tuteKey;
        int reversed = Integer.reverse(acc);
        int state = 884571749;
        int salt = reversed ^ 0x34b97e65;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Characters are read back to front, so each piece holds its characters in reverse
            // order. Joining all pieces gives the reversed 64-character prefix.
            char ch = input.charAt(len - 1 - i);
            int base = acc + ((state | salt) ^ state & 0x3a6);
            int aux = salt & 0x206 ^ (salt | tuteKey);
            int mixed;
            // The comparison is signed, so any negative state ^ aux also takes this branch.
            if ((state ^ aux) < 8) {
                mixed = Integer.rotateLeft(base, tuteKey & 0x1f) ^ base - ch;
                state = (state & 0x3b7 ^ (state | ch)) - (Integer.reverse(aux) ^ aux);
            } else {
                mixed = base + (aux + ch);
            }
            acc = (mixed | state) ^ state & 0x2a4 ^ mixed - mixed;
            int shift = ch & 0x1f;
            int rotated = Integer.rotateRight(aux, shift);
            salt = rotated ^ Integer.rotateLeft(rotated, shift) + (rotated >> (state & 0x1f));

            // The do-while runs four times with rounds 4, 3, 2 and 1, and each round's multiplier
            // includes that count.
            int rounds = 4;
            do {
                salt = salt & 0x34 ^ (salt | state) ^ state - acc;
                state += (salt + rounds) * 51;
            } while (--rounds > 0);
            current.append(ch);
            // A cut happens when the two low bits of the mix are zero. The character is appended
            // before the test, so no piece is empty.
            if (((Integer.rotateLeft(state, 8) ^ acc ^ salt) & 3) == 0) {
                parts.add(current.toString());
                current.setLength(0);
            }
        }
        // Flushes a tail that did not end on a cut. An empty or null input returns a zero-length
        // array.
        if (current.length() > 0) parts.add(current.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Group the input values into eleven hash buckets and return a map of
     * bucket -> list of masked values.
     */
    public Map<Integer, List<Integer>> groupByBucket11(int[] values) {
        int acc = tuteKey;
        int swapped = Integer.reverseBytes(acc);
        int state = 884571715;
        int salt = swapped ^ 0x34b97e43;
        // A null array is treated as empty, and at most 32 values are grouped.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int[] shifts = new int[4];
            // Values are visited from the last of the capped range to the first, so list order
            // within a bucket is that reverse order.
            int v = values[len - 1 - i];
            // Salt absorbs each value before it is used as a mask, so every mask depends on all
            // values visited earlier.
            salt -= state >>> (v & 0x1f);
            int shift = salt & 0x1f;
            int t = Integer.rotateLeft(state, shift) ^ acc - state;
            int mixed = t ^ acc + tuteKey;
            int h = acc ^ ((salt | acc) ^ salt & 0x39b);
            shifts[0] = h << shift;
            shifts[1] = h * mixed;
            shifts[2] = tuteKey + mixed;
            shifts[3] = h - h;

            for (int k = 0; k < shifts.length; k++) {
                mixed += salt << (h & 0x1f) ^ Integer.rotateLeft(mixed, shifts[k] & 0x1f);
            }
            int doubled = mixed + (h + mixed);
            int high = Integer.highestOneBit(v) ^ salt;
            state = doubled - (high + (doubled - tuteKey));
            acc = h ^ (tuteKey + state) * 171;

            // The sign-bit mask keeps the bucket key in 0..10.
            int bucketIdx = ((Integer.rotateLeft(state, 3) ^ acc ^ salt) & 0x7fffffff) % 11;
            // A list is created only when a bucket first receives a value. The map therefore holds
            // no empty lists, and its keys appear in the order buckets were first hit.
            List<Integer> lst = map.get(bucketIdx);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(bucketIdx, lst);
            }
            // This stores the value XORed with the salt of this step, not the raw value. That salt
            // is not returned, so the map alone can't be used to recover the inputs.
            lst.add(v ^ salt);
        }
        return map;
    }

    /**
     * Copy an input map, prefixing each key and appending a hash-derived suffix to it.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int acc = tuteKey;
        int reversed = Integer.reverse(acc);
        int state = 884571220;
        int salt = reversed ^ 0x34b97c54;
        Map<String, String> out = new LinkedHashMap<>();

        // A null map returns an empty result before the prefix is checked.
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", and the same happens to null
            // values below.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            // Runs twice, with s = 1 and then s = 0, so acc * s contributes only on the first
            // pass.
            for (int s = 2; s-- > 0;) {
                salt ^= state - state;
                acc ^= Integer.reverse(salt) ^ salt ^ acc * s;
            }
            // Precedence makes this (state + acc) & 3. Values 2 and 3 both fall to the default
            // branch.
            switch (state + acc & 3) {
                case 0: state += (tuteKey | state) ^ state & 0x18f ^ acc >>> (state & 0x1f); break;
                case 1: acc += (acc | state) ^ acc & 0x245; break;
                default: acc -= (state | salt) ^ state & 0x2d4 ^ (Integer.bitCount(acc) ^ salt); break;
            }

            int chk = state - (acc + tuteKey - ((state | state) ^ state & 0x41));
            int another = (acc + tuteKey) * 435;
            state = chk + (another - tuteKey ^ (Integer.lowestOneBit(chk) ^ chk));
            // The key's hashCode enters only here, after state has carried over from earlier
            // entries. The suffix for a key therefore depends on the iteration order of the input
            // map.
            acc = another >>> (state & 0x1f) ^ (kh ^ state);

            // toHexString gives lowercase digits without leading zeros, so the suffix is 1 to 8
            // characters long.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(state, 14) + salt ^ acc);
            // If two entries produce the same new key, put keeps the later value, so the result
            // can hold fewer entries than the input.
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Seeded hash over the first 64 characters.
    public int hashStringWithSeed(String input, int seed) {
        // The seed is XORed with tuteKey, so the same seed gives different hashes under different
        // keys.
        int h = seed ^ tuteKey;
        int swapped = Integer.reverseBytes(h);
        int state = 884571073;
        int salt = swapped ^ 0x34b97bc1;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            // The char is widened to int before reverseBytes, which moves it into the top bytes.
            // For example 'A' (0x41) becomes 0x41000000.
            int t = h + (state * salt ^ (Integer.reverseBytes(ch) ^ salt));
            // t ^ salt differs from t exactly when salt is nonzero.
            if ((t ^ salt) != t) {
                int u = t - (Integer.reverse(state) ^ t ^ Integer.rotateLeft(state, ch & 0x1f));
                h = u ^ tuteKey + salt - ((u | state) ^ u & 0x36e);
            } else {
                h = t - (salt + ch);
            }
            // XORing salt with itself and tuteKey leaves salt equal to tuteKey from here on.
            salt ^= salt ^ tuteKey;
            int w = state ^ Integer.rotateRight(h, tuteKey & 0x1f);
            int v = w + (Integer.rotateRight(w, ch & 0x1f) + (ch ^ h));
            state = v + (v + v + (h >>> (tuteKey & 0x1f)));
        }

        // Precedence gives (rotateLeft(state, 19) + salt) ^ h. An empty string returns this
        // combination of the initial values.
        return Integer.rotateLeft(state, 19) + salt ^ h;
    }

    // Scale each double by a hash-derived factor.
    public double[] scaleDoubleArray(double[] input) {
        int acc = tuteKey;
        int ones = Integer.bitCount(acc);
        int state = 884571400;
        int salt = ones ^ 0x34b97d08;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] outp = new double[len];

        for (int idx = 0; idx < len; idx++) {
            // create a pseudo-int from the double bits
            int bits = (int) Double.doubleToLongBits(input[idx]);

            acc ^= state ^ bits;
            int t = state ^ tuteKey + salt;

            // The loop body runs exactly once, with s = 0 inside.
            for (int s = 1; s-- > 0;) {
                if (((acc | acc) ^ acc & 0x238) == salt) {
                    t = Integer.rotateLeft(t, acc & 0x1f) + t * bits;
                } else {
                    acc = salt + t;
                }
            }

            int u = t ^ (Integer.bitCount(acc) ^ t);
            // (bitCount(u) ^ u) & 3 is in 0..3, so one of the four numbered cases runs.
            switch ((Integer.bitCount(u) ^ u) & 3) {
                case 0:
                    u -= (Integer.reverseBytes(acc) ^ acc) - (u + bits);
                    break;
                case 1:
                    u ^= u - acc;
                    break;
                case 2:
                    u = acc >>> (salt & 0x1f);
                    break;
                case 3:
                    acc = Integer.rotateRight(u, tuteKey & 0x1f) ^ salt >>> (tuteKey & 0x1f);
                    break;
                default:
                    u ^= acc * bits;
                    break;
            }

            state = u + (bits + salt);

            // Scales by (k + 1) / (|salt| + 1), where k is the low 7 bits of the mix, so the
            // numerator is 1 to 128. Salt is not reassigned in this loop, so the divisor is the
            // same for the whole call. Salt is converted to double before abs, which keeps
            // Integer.MIN_VALUE positive. For example k = 3 and salt = -7 scale 10.0 by 4 / 8 to
            // 5.0. NaN stays NaN and infinities keep their sign.
            outp[idx] = input[idx] * (((Integer.rotateLeft(state, 22) + salt ^ acc) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return outp;
    }

    /**
     * Split the input (read in reverse) into segments where the hash of the characters
     * matches a boundary rule.
     */
    public List<String> splitSegmentsHashed(String input) {
        int acc = tuteKey;
        int reversed = Integer.reverse(acc);
        int state = 884571749;
        int salt = reversed ^ 0x34b97e65;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Characters are read back to front, as in splitWordsHashed, but the cut rule below
            // differs.
            char ch = input.charAt(len - 1 - i);

            int t = acc - (salt << (tuteKey & 0x1f));
            // salt + t wraps and is compared signed against the char code 0..65535.
            if (salt + t < ch) {
                state = state * t + Integer.rotateRight(t, ch & 0x1f);
                t -= salt;
            } else {
                salt += salt + state;
            }

            state ^= t - ch;
            int u = salt ^ (salt + t) * 799 + (Integer.lowestOneBit(ch) ^ salt);
            int both = t | t;
            salt = u + ((t & 0x3a6 ^ both) + (both ^ t & 0x2ea));
            acc = t ^ (t + ch) * 903;

            // Counts k down through 3, 2, 1 and 0. On the last pass acc * k is 0, so the test
            // becomes 0 >= state.
            for (int k = 4; k-- > 0;) {
                if (acc * k >= state) {
                    acc = Integer.rotateRight(state, salt & 0x1f);
                } else {
                    state ^= state + k ^ (tuteKey + acc) * 333;
                }
            }

            buf.append(ch);

            // Only bit 1 of (rotateLeft(state, 1) + salt) ^ acc decides whether the piece ends
            // after this character.
            int mark = (Integer.rotateLeft(state, 1) + salt ^ acc) & 2;
            if (mark == 0) {
                segments.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) segments.add(buf.toString());
        return segments;
    }

    // Mixes two ints into one.
    public int mixPair(int a, int b) {
        // a and b enter only through a ^ b. Swapping the arguments therefore gives the same
        // result, and so does any pair with the same XOR: mixPair(5, 3), mixPair(3, 5) and
        // mixPair(6, 0) all match.
        int acc = a ^ b ^ tuteKey;
        int reversed = Integer.reverse(acc);
        int x = 884570822;
        int y = reversed ^ 0x34b97ac6;
        int k = 4;
        // Four passes with k = 4, 3, 2, 1. The product tuteKey * y wraps before the signed
        // comparison.
        do {
            if (tuteKey * y >= acc) {
                acc ^= (acc | x) ^ acc & 0x1f3;
            } else {
                x += acc - y ^ acc - k;
            }
        } while (--k > 0);
        int shift = x & 0x1f;
        int t = acc - (Integer.rotateRight(x, shift) ^ Integer.rotateRight(x, shift));
        int u = y ^ (t ^ x ^ (x + y) * 151);
        // Precedence gives (t + ((reverse(u) ^ u) + rotateLeft(t, shift))) ^ (rotateLeft(x, 26) -
        // u).
        return t + ((Integer.reverse(u) ^ u) + Integer.rotateLeft(t, shift)) ^ Integer.rotateLeft(x, 26) - u;
    }

    // Mixer that uses another mixer's output as a seed.
    public int mixWithNestedMixer(int v) {
        // A new HashMixer7 is built on every call, and v reaches the result only through its
        // mixInt output.
        int base = new HashMixer7().mixInt(v);
        int h = tuteKey ^ base;
        int salt = 0x34b97c09 ^ Integer.bitCount(h);
        int low = Integer.lowestOneBit(salt) ^ h;
        int sum = low + base;
        int t = salt + sum * 413;
        int m = h ^ low + low - (Integer.reverse(tuteKey) ^ h);
        int s = t - (sum * 133 + Integer.rotateRight(low, t & 0x1f));
        int r;
        // m - s == m holds exactly when s is zero.
        if (m - s == m) {
            s = (m | low) ^ m & 0x246;
            r = (Integer.lowestOneBit(base) ^ s) - (m - low);
        } else {
            r = low - tuteKey ^ m - tuteKey;
        }
        int w = low + r - ((s ^ s) + (tuteKey + m) * 315);

        // Four passes, each changing either s or w depending on a signed comparison of the current
        // values.
        for (int i = 0; i < 4; i++) {
            if ((Integer.lowestOneBit(w) ^ w) < s) {
                s ^= w - s;
            } else {
                w ^= w + m;
            }
        }

        return Integer.rotateLeft(w, 2) + s ^ m;
    }

    /**
     * Splits the 64-character prefix, read back to front, into pieces, cutting after any character
     * where bit 1 of the final mix is zero. Joining the pieces gives the reversed prefix, and a
     * null input gives an empty array.
     */
    public String[] splitOnHashFlag(String input) {
        int acc = tuteKey;
        int ones = Integer.bitCount(acc);
        int state = 884570906;
        int salt = ones ^ 0x34b97b1a;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);

            // Three passes per character. Both rotations use fixed or per-character amounts, so
            // state moves by the same step each pass while acc feeds back on itself.
            for (int k = 0; k < 3; k++) {
                state += Integer.rotateRight(salt, tuteKey & 0x1f) - Integer.rotateRight(salt, ch & 0x1f);
                acc = (Integer.reverse(acc) ^ state) - Integer.rotateRight(acc, tuteKey & 0x1f);
            }

            // Taken before ch is XORed into acc on the next line, so the product uses the acc from
            // before this character.
            int scaled = tuteKey * acc;
            acc ^= ch;
            state = scaled - (acc + acc - Integer.rotateRight(acc, scaled & 0x1f));
            cur.append(ch);

            int check = Integer.rotateLeft(state, 21) - salt ^ acc;
            if ((check & 2) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    // Generate an integer array from the input length; the values themselves are not mixed in.
    public int[] mixIntArray(int[] in) {
        int acc = tuteKey;
        int ones = Integer.bitCount(acc);
        int state = 884571290;
        int salt = ones ^ 0x34b97c9a;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = in[i];
            // Salt grows by twice state on each step with int wraparound. Because state changes
            // every step, each output depends on its position.
            salt += state + state;
            int t = state ^ salt + state;
            int u = t & 0x255 ^ (t | t);
            int w = u - salt * u;

            // The loop body runs exactly once.
            for (int k = 1; k-- > 0;) {
                if (acc * salt != salt) {
                    acc ^= w - w - (w - tuteKey);
                } else {
                    salt = w ^ w;
                }
            }

            state = w - (acc - salt);
            // Precedence gives (rotateLeft(state, 2) - salt) ^ acc.
            out[i] = Integer.rotateLeft(state, 2) - salt ^ acc;
        }
        return out;
    }

    /**
     * Group the input values into four hash buckets and return a map of
     * bucket -> list of masked values.
     */
    public Map<Integer, List<Integer>> groupByBucket4(int[] values) {
        int acc = tuteKey;
        int swapped = Integer.reverseBytes(acc);
        int state = 884571047;
        int salt = swapped ^ 0x34b97ba7;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // Values are visited from the end of the capped range backwards.
            int v = values[n - 1 - i];
            acc ^= Integer.bitCount(tuteKey) ^ state;
            // Three passes. The left shift by tuteKey & 31 is fixed per instance, so only the
            // signed comparison with acc varies.
            for (int k = 0; k < 3; k++) {
                if (salt << (tuteKey & 0x1f) <= acc) {
                    salt ^= Integer.rotateRight(state, tuteKey & 0x1f) ^ (state + v) * 325;
                } else {
                    state += salt * acc - (salt >>> (salt & 0x1f));
                }
            }

            salt ^= salt ^ v;
            int j = 4;
            // The do-while runs with j = 4, 3, 2, 1.
            do {
                if (salt >>> (acc & 0x1f) >= j) {
                    state += state - acc - (Integer.reverseBytes(state) ^ salt);
                } else {
                    state ^= Integer.rotateRight(acc, j & 0x1f) ^ (state ^ j);
                }
            } while (--j > 0);

            state ^= (tuteKey + salt) * 17;
            // The sign-bit mask keeps the bucket key in 0..3.
            int bucket = ((Integer.rotateLeft(state, 5) ^ acc ^ salt) & 0x7fffffff) % 4;
            List<Integer> lst = map.get(bucket);
            // As in groupByBucket11, buckets appear in the map only once hit, in first-hit order.
            if (lst == null) { lst = new ArrayList<>(); map.put(bucket, lst); }
            lst.add(v ^ salt);
        }
        return map;
    }

    /**
     * Folds the 64-character prefix, read back to front, into one int seeded by seed ^ tuteKey. An
     * empty or null string returns a value built from the seed alone.
     */
    public int foldStringWithSeed(String input, int seed) {
        int h = seed ^ tuteKey;
        int salt = Integer.bitCount(h) ^ 0x34b97e52;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            int t = h * 884571730 - (salt - salt);
            int u = t ^ (t ^ salt);
            int w = u ^ 884571730 * salt + (u - ch);
            int shift = salt & 0x1f;

            // rotateLeft(w, shift) & 3 is in 0..3, so one of the four numbered cases runs.
            switch (Integer.rotateLeft(w, shift) & 3) {

                case 0:
                    salt = (w >> (ch & 0x1f)) + (w + 884571730);
                    break;

                case 1:
                    w -= Integer.bitCount(salt) ^ 0x34b97e52;
                    break;

                case 2:
                    salt -= Integer.reverse(salt) ^ 0x34b97e52 ^ w - w;
                    break;

                case 3:
                    salt = Integer.highestOneBit(tuteKey) ^ 0x34b97e52 ^ w >>> (w & 0x1f);
                    break;

                default:
                    salt -= Integer.rotateLeft(salt, shift) + (salt ^ w);
                    break;
            }

            // h carries w from this step plus the char, so every later step depends on it.
            h = w - (salt - ch);
        }

        return Integer.rotateLeft(884571730, 31) - salt ^ h;
    }

    /**
     * Mixes two ints into one. a and b first combine by XOR, but a also enters z[1] on its own, so
     * swapping the arguments can change the result.
     */
    public int mixTwoInts(int a, int b) {
        int[] z = new int[2];
        int x = b ^ a ^ tuteKey;
        int swapped = Integer.reverseBytes(x);
        int m = swapped ^ 0x34b97db5;
        int y = x + swapped ^ ((m | m) ^ m & 0x11b) + (884571573 + m);
        int folded = (tuteKey | 0x34b97db5) ^ 0x34b97d25;
        z[0] = folded ^ y;
        z[1] = (a + y) * 569;
        // Two passes fold z[0] and then z[1] into y. The arithmetic shift amount comes from y's
        // own low five bits.
        for (int i = 0; i < 2; i++) {
            y += z[i] ^ y ^ m >> (y & 0x1f);
        }
        // Precedence gives rotateLeft(folded, 25) ^ y ^ m. folded depends only on tuteKey.
        return Integer.rotateLeft(folded, 25) ^ y ^ m;
    }

    /**
     * Produces one output byte per input byte for up to 32 bytes. A null array gives an empty
     * array.
     */
    public byte[] mixBytes(byte[] in, int seed) {
        int h = seed ^ tuteKey;
        int swapped = Integer.reverseBytes(h);
        int mul = 884571059;
        int salt = swapped ^ 0x34b97bb3;
        int l = (in == null ? 0 : Math.min(in.length, 32));
        byte[] out = new byte[l];
        for (int i = 0; i < l; i++) {
            byte b = in[i];
            mul ^= ((salt | tuteKey) ^ salt & 0x3ba) + (salt + salt) * 967;
            h -= salt >> (mul & 0x1f) ^ (h + tuteKey) * 645;
            salt += salt - tuteKey;
            // Three passes with p = 2, 1, 0. Integer.reverse receives the byte sign-extended to
            // int, so byte -1 (0xffffffff) reverses to itself and byte 1 becomes 0x80000000.
            for (int p = 3; p-- > 0;) {
                h -= Integer.rotateLeft(mul, tuteKey & 0x1f) ^ (Integer.reverse(b) ^ mul);
                mul += tuteKey ^ h;
            }
            // The cast keeps only the low 8 bits of (rotateLeft(mul, 11) - salt) ^ h.
            out[i] = (byte) (Integer.rotateLeft(mul, 11) - salt ^ h);
        }
        return out;
    }

    /**
     * Returns running sums of one packed 64-bit value per element, so out[i] is the wrapped sum of
     * the first i + 1 packed values. A null array gives an empty result.
     */
    public long[] prefixSumLongs(int[] nums) {
        int acc = tuteKey;
        int swapped = Integer.reverseBytes(acc);
        int state = 884571209;
        int salt = swapped ^ 0x34b97c49;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            acc -= (acc | salt) ^ acc & 0x20e;
            int shift = v & 0x1f;
            // Reads (acc >>> shift) & 3, with the shift taken from the value's low five bits, to
            // choose the branch. Values 3 and above go to default.
            switch (acc >>> shift & 3) {
                case 0: salt -= acc - v ^ acc >> shift; break;
                case 1: salt -= Integer.rotateRight(acc, acc & 0x1f); break;
                case 2: state += acc + state ^ salt >> (tuteKey & 0x1f); break;
                default: state ^= state - state; break;
            }
            int t = state ^ acc;
            salt = salt + ((acc + salt) * 797 + (salt - state)) + acc ^ acc + state ^ Integer.rotateRight(t, tuteKey & 0x1f);
            int rotated = Integer.rotateLeft(salt, salt & 0x1f);
            state = t ^ Integer.bitCount(salt) ^ rotated;
            // Packs ((rotateLeft(state, 2) + salt) ^ acc) into the high 32 bits and state,
            // zero-extended by the long mask, into the low 32. The running sum wraps on overflow.
            running += (long) (Integer.rotateLeft(state, 2) + salt ^ acc) << 32 ^ state & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Mixes a and b, runs Euclid's algorithm on their absolute values each raised by a derived low
     * byte plus one, and XORs the resulting gcd with further mixed terms.
     */
    public long gcdMixLong(int a, int b) {
        int x = a ^ b ^ tuteKey;
        int swapped = Integer.reverseBytes(x);
        int y = 884570874;
        int m = swapped ^ 0x34b97afa;
        if (m - m < 28) {
            int d = m - a;
            x = d ^ (d + d ^ (Integer.lowestOneBit(d) ^ d));
        } else {
            y = 884570874 + (m + m);
        }
        int prod = y * x;
        int t = x - (x >>> (x & 0x1f));
        int u = t - (y - a + t * y);
        int w = y - (u >> (tuteKey & 0x1f));
        int z = m - (prod + ((x | tuteKey) ^ x & 0x17)) - (u - tuteKey);
        // Casting to long before Math.abs turns Integer.MIN_VALUE into 2147483648 rather than
        // leaving it negative. Adding the low byte of u and 1 keeps p at least 1, and q is kept at
        // least 1 the same way.
        long p = Math.abs((long) a) + (u & 0xff) + 1L;
        long q = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's loop ends with the gcd in p. For example p = 13 and q = 19 step through (19,
        // 13), (13, 6), (6, 1) and (1, 0), giving 1.
        while (q != 0) {
            long r = p % q; p = q; q = r;
        }
        // Precedence gives p ^ (u ^ (rotateLeft(w, 26) + z)), so the gcd sits in a long and the
        // int terms are sign-extended.
        return p ^ (u ^ Integer.rotateLeft(w, 26) + z);
    }

    /**
     * Returns running differences: each element subtracts one packed 64-bit value, so out[i] is
     * the wrapped negated sum of the first i + 1 packed values.
     */
    public long[] longHashArray(int[] nums) {
        int acc = tuteKey;
        int ones = Integer.bitCount(acc);
        int state = 884571365;
        int salt = ones ^ 0x34b97ce5;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int x = nums[i];
            salt -= (acc + tuteKey) * 315 + (state + acc);
            acc += acc ^ acc;
            if ((state + acc) * 147 < state) {
                int t = state - (acc + salt);
                state = t ^ ((acc | salt) ^ acc & 0x3e) - (salt + t);
            } else {
                acc -= tuteKey ^ state ^ state + state;
            }
            for (int k = 3; k-- > 0;) {
                // Three passes with k = 2, 1, 0, choosing between two subtractions by comparing
                // state with zero.
                state -= (acc ^ acc) != state ? (Integer.lowestOneBit(tuteKey) ^ salt) - (salt ^ x) : state + salt;
            }
            state -= salt - tuteKey ^ acc >>> (acc & 0x1f);
            // High word is (rotateLeft(state, 20) ^ acc ^ salt) and low word is state
            // zero-extended. The subtraction wraps on overflow.
            running -= (long) (Integer.rotateLeft(state, 20) ^ acc ^ salt) << 32 ^ state & 0xffffffffL;
            out[i] = running;
        }

        return out;
    }

    /**
     * Hashes the 64-character prefix front to back into one int seeded by seed ^ tuteKey. A null
     * string is hashed as empty.
     */
    public int scrambleStringWithSeed(String input, int seed) {
        int h = seed ^ tuteKey;
        int swapped = Integer.reverseBytes(h);
        int state = 884571159;
        int salt = swapped ^ 0x34b97c17;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            int shifted = h << (salt & 0x1f);
            // Signed comparison of shifted ^ salt against shifted. The branch taken depends on the
            // bits salt flips, including the sign bit.
            if ((shifted ^ salt) >= shifted) {
                int low = Integer.lowestOneBit(salt) ^ h;
                h += low - (salt ^ tuteKey);
                state = shifted + ((h + shifted) * 121 + tuteKey * h);
            } else {
                state = shifted ^ (tuteKey + shifted) * 921 - Integer.rotateLeft(shifted, h & 0x1f);
            }
            // The loop body runs exactly once.
            for (int k = 1; k-- > 0;) {
                salt ^= state >>> (salt & 0x1f);
                h ^= tuteKey * salt;
            }
            salt += (state | state) ^ state & 0x19a;
            h = h - (Integer.rotateRight(state, salt & 0x1f) + (h >> (ch & 0x1f))) ^ ((salt | state) ^ salt & 0x1dd);
        }
        // Precedence gives (rotateLeft(state, 7) - salt) ^ h.
        return Integer.rotateLeft(state, 7) - salt ^ h;
    }

    /**
     * Like longHashArray, this returns running differences of one packed long per element, but
     * with its own seed constants and mixing steps.
     */
    public long[] longHashArrayB(int[] in) {
        int acc = tuteKey;
        int swapped = Integer.reverseBytes(acc);
        int state = 884571445;
        int salt = swapped ^ 0x34b97d35;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            Integer.rotateLeft(salt, salt & 0x1f);
            Integer.reverse(state + (state ^ acc));
            salt += (salt | v) ^ salt & 0x32e;
            int sum = salt + v;
            state = sum * 387 - (salt - v);
            int t;
            // sum * 935 wraps before the signed comparison with salt.
            if (sum * 935 <= salt) {
                t = acc + state * salt;
                state += state ^ t;
            } else {
                t = Integer.rotateLeft(salt, acc & 0x1f);
            }
            acc = t ^ state * salt + (tuteKey + t) * 209;
            // High word is (rotateLeft(state, 23) - salt) ^ acc and low word is state
            // zero-extended.
            running -= (long) (Integer.rotateLeft(state, 23) - salt ^ acc) << 32 ^ state & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    // mix the seed 'b' first, then iterate in reverse order.
    public List<Long> listMixedLongs(int b) {
        // The argument both seeds the mix and sets how many values are produced.
        int h = tuteKey ^ b;
        int reversed = Integer.reverse(h);
        int s = 884571492;
        int salt = reversed ^ 0x34b97d64;
        List<Long> out = new ArrayList<>();

        // A negative b gives an empty list and any b above 64 gives 64 entries. For b = 3 the loop
        // yields three values with r = 2, 1, 0.
        int max = Math.min(64, Math.max(0, b));
        for (int i = 0; i < max; i++) {
            int r = max - 1 - i;
            int t = salt - (salt + h + s * salt);
            if (Integer.rotateLeft(h, r & 0x1f) != r) {
                h += (s | r) ^ s & 0x3b;
                t ^= (s + h) * 495 + s * r;
            }

            // The do-while runs twice, and u keeps the value from the second pass.
            int rounds = 2;
            int u;
            do {
                int high = Integer.highestOneBit(h) ^ t;
                u = high + ((h | tuteKey) ^ h & 0x14d);
                t ^= (tuteKey + u) * 575 + (u >>> (h & 0x1f));
            } while (--rounds > 0);
            salt = t - t * t;
            h ^= Integer.reverseBytes(salt) ^ h;
            s = u - (((u | u) ^ u & 0x3dc) + (Integer.reverseBytes(salt) ^ u));
            // Packs ((rotateLeft(s, 13) + salt) ^ h) into the high word and s, zero-extended, into
            // the low word.
            long val = (long) (Integer.rotateLeft(s, 13) + salt ^ h) << 32 ^ s & 0xffffffffL;
            out.add(val);
        }
        return out;
    }

    /**
     * Transforms up to 32 bytes with a key k XORed with tuteKey. Each output byte is the input
     * byte plus h, XORed with a running mask.
     */
    public byte[] transformBytes(byte[] in, int k) {
        int h = k ^ tuteKey;
        Integer.reverseBytes(h);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        int m = 884570877;
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended before h is added, so byte -1 contributes -1, not 255.
            int v = in[i] + h;
            for (int t = 0; t < 4; t++) {
                Integer.lowestOneBit(m);
            }
            Integer.rotateLeft(m, h & 0x1f);
            int w = m + ((tuteKey | m) ^ m & 0x11a ^ h - tuteKey);
            m = w - w * w;
            // The cast keeps the low 8 bits of v ^ rotateLeft(m, 4) ^ h.
            out[i] = (byte) (v ^ (Integer.rotateLeft(m, 4) ^ h));
        }
        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints in the same order. g, m and acc carry over between
     * elements, so each output depends on all earlier inputs.
     */
    public int[] mixIntArrayTwo(int[] arr) {
        int acc = tuteKey;
        int swapped = Integer.reverseBytes(acc);
        int g = 884570849;
        int m = swapped ^ 0x34b97ae1;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int a = acc + acc * v - (g >> (m & 0x1f) ^ ((m | g) ^ m & 0x162));
            g = a >> (a & 0x1f);
            int b = a + ((m >>> (tuteKey & 0x1f)) + ((tuteKey | m) ^ m & 0x194));
            for (int k = 0; k < 4; k++) {
                // Four passes. The test multiplies with wraparound, so it compares (b + k) * 933
                // mod 2^32 with b.
                if ((b + k) * 933 != b) {
                    g += g - v ^ (b ^ m);
                } else {
                    m = m >> (k & 0x1f) ^ Integer.rotateRight(b, g & 0x1f);
                }
            }
            acc = b + ((b | m) ^ b & 0x3b4 ^ (b + g) * 751);

            // Precedence gives (rotateLeft(g, 16) + m) ^ acc.
            out[i] = Integer.rotateLeft(g, 16) + m ^ acc;
        }

        return out;
    }

    /**
     * Produces min(64, max(0, seed)) packed longs, with r counting down from count - 1 to 0.
     */
    public List<Long> listMixedLongsB(int seed) {
        int h = tuteKey ^ seed;
        int ones = Integer.bitCount(h);
        int state = 884571575;
        int salt = ones ^ 0x34b97db7;
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, seed));
        for (int index = 0; index < max; index++) {
            int r = max - 1 - index;
            int t = state ^ (state + h) * 283 + (state - state);
            Integer.rotateRight(salt, tuteKey & 0x1f);
            for (int k = 0; k < 3; k++) {
                t = salt >>> (h & 0x1f);
            }
            salt -= t * salt ^ tuteKey * t;
            state = (Integer.highestOneBit(t) ^ h) + (h >> (salt & 0x1f));
            int u = h - r - Integer.rotateRight(state, state & 0x1f);
            // The left shift uses state's own low five bits, and the signed result is compared
            // with 1.
            if (state << (state & 0x1f) > 1) {
                state -= Integer.rotateLeft(state, u & 0x1f) + (r + u) * 291;
            } else {
                salt = Integer.rotateRight(u, salt & 0x1f) - (salt + salt);
            }
            h = u - (u - tuteKey - (salt >> (u & 0x1f)));
            // High word is rotateLeft(state, 29) ^ h ^ salt, and the low word is state
            // zero-extended.
            long mixed = (long) (Integer.rotateLeft(state, 29) ^ h ^ salt) << 32 ^ state & 0xffffffffL;
            out.add(mixed);
        }
        return out;
    }

    // mix the seed first, then iterate in ascending order.
    public List<Long> listMixedLongsAscending(int seedLike) {
        int h = tuteKey ^ seedLike;
        int reversed = Integer.reverse(h);
        int state = 884571662;
        int salt = reversed ^ 0x34b97e0e;
        List<Long> outp = new ArrayList<>();
        // Same clamp as the other list methods: negative gives none, values above 64 give 64.
        int lim = Math.min(64, Math.max(0, seedLike));
        for (int counter = 0; counter < lim; counter++) {
            // Precedence gives h - ((salt + counter) ^ (h * counter)). On the first pass counter
            // is 0, so the XOR reduces to salt.
            int t = h - (salt + counter ^ h * counter);
            int u = t - ((salt >> (t & 0x1f)) + (state + tuteKey) * 69);
            int shift = state & 0x1f;
            h = u - ((tuteKey + u) * 255 + Integer.rotateRight(u, shift));
            Integer.lowestOneBit(h);
            Integer.rotateRight(salt, tuteKey & 0x1f);
            for (int k = 0; k < 3; k++) {
                salt ^= (h | salt) ^ h & 0x25;
            }
            // (h + tuteKey) * 483 wraps, so the signed comparison with h can go either way for any
            // h.
            if ((h + tuteKey) * 483 < h) {
                salt += Integer.rotateRight(salt, shift);
                h = tuteKey + salt;
            } else {
                state ^= tuteKey + state;
            }

            // High word is rotateLeft(state, 14) ^ h ^ salt, and the low word is state
            // zero-extended.
            long out = (long) (Integer.rotateLeft(state, 14) ^ h ^ salt) << 32 ^ state & 0xffffffffL;
            outp.add(out);
        }

        return outp;
    }

    // Count trimmed strings, each suffixed with a hash-derived hex digit.
    public Map<String, Integer> countSuffixedStrings(String[] arr) {
        int acc = tuteKey;
        int reversed = Integer.reverse(acc);
        int state = 884570871;
        int salt = reversed ^ 0x34b97af7;
        // At most 32 strings are counted, and a null array gives an empty map.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 and is keyed below from the empty string.
            int hc = (s == null) ? 0 : s.hashCode();
            int t = state ^ salt + hc;
            state = t - ((Integer.lowestOneBit(t) ^ acc) + ((t | t) ^ t & 0x18a));
            acc = acc + salt ^ acc >> (acc & 0x1f);
            int prod = hc * state;
            Integer.reverse(acc);
            for (int k = 0; k < 4; k++) {
                acc -= (state + state) * 977 ^ salt >>> (state & 0x1f);
            }
            int u = salt ^ acc + salt - prod;
            salt = u + (prod ^ u + u);

            String s2 = s == null ? "" : s.trim();
            // The suffix is 0..31 in hex, one or two characters. Different pairs can therefore
            // build the same key: "a" with suffix "1f" and "a1" with suffix "f" both give "a1f".
            String code = s2 + Integer.toHexString((Integer.rotateLeft(state, 21) + salt ^ acc) & 0x1f);

            // Counts start at 1 and rise by one for each repeat of a key. Keys stay in first-seen
            // order.
            Integer prev = map.get(code);
            int count = 1;
            if (prev != null) count = 1 + prev;
            map.put(code, count);
        }
        return map;
    }

    // apply conditional sequence with loops and shifts.
    public int hashStringMix(int s) {
        // Mixes one int. The argument s enters the seed and is later used again as a shift amount
        // and an addend.
        int h = tuteKey ^ s;
        int ones = Integer.bitCount(h);
        int k = 884571591;
        int m = ones ^ 0x34b97dc7 ^ (h ^ h ^ tuteKey * h);
        // Three passes with j = 2, 1, 0. Each pass changes k or h depending on a signed test of m
        // - h.
        for (int j = 3; j-- > 0;) {
            if (m - h >= 2) {
                k -= (m >>> (h & 0x1f)) + (m + s);
            } else {
                h ^= Integer.rotateRight(h, m & 0x1f) - (h + k) * 371;
            }
        }

        // Three passes tie k and m together, each updating one from the other.
        for (int j = 0; j < 3; j++) {
            k ^= m - tuteKey;
            m ^= (k + m) * 235;
        }
        int t = k << (s & 0x1f) ^ m;
        int u = k - ((Integer.reverse(t) ^ t) - (Integer.lowestOneBit(t) ^ t));
        // Precedence gives t ^ ((h + (u << (tuteKey & 31))) ^ rotateLeft(u, 20)).
        return t ^ (h + (u << (tuteKey & 0x1f)) ^ Integer.rotateLeft(u, 20));
    }

    /**
     * Counts trimmed strings after appending a one- or two-digit hex suffix drawn from a mix that
     * advances with each element. The same string at two positions can therefore land under
     * different keys.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int acc = tuteKey;
        int ones = Integer.bitCount(acc);
        int state = 884571208;
        int salt = ones ^ 0x34b97c48;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            int t = state * acc;
            int u = acc & 0x278 ^ (tuteKey | acc);
            salt += (u >> (t & 0x1f)) - (Integer.bitCount(salt) ^ u);
            acc = u + t * u;
            state = t ^ (tuteKey ^ acc);
            // The condition j++ < 4 runs the body four times.
            for (int j = 0; j++ < 4;) {
                acc ^= Integer.rotateLeft(salt, tuteKey & 0x1f) + ((salt | salt) ^ salt & 0x30f);
                state -= salt - acc;
            }
            String s2 = s == null ? "" : s.trim();
            // As in countSuffixedStrings, a null element becomes "" and the suffix is 0..31 in
            // hex.
            String key = s2 + Integer.toHexString((Integer.rotateLeft(state, 16) - salt ^ acc) & 0x1f);
            Integer old = counts.get(key);
            int count = 1;
            if (old != null) count = 1 + old;
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Counts trimmed strings with a hex suffix of 0..31 drawn from a mix that includes each
     * string's hashCode. State carries over between elements.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int acc = tuteKey;
        int reversed = Integer.reverse(acc);
        int state = 884571143;
        int salt = reversed ^ 0x34b97c07;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> mm = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String key = arr[idx];
            int hc = (key == null) ? 0 : key.hashCode();
            // acc * state wraps before the signed comparison with 25.
            if (acc * state < 25) {
                salt += state >>> (tuteKey & 0x1f);
            } else {
                state = state + tuteKey + ((salt | salt) ^ salt & 0x173);
            }
            int t = hc + state;
            int u = t + t * 499;

            acc = (Integer.highestOneBit(state) ^ state) + (Integer.highestOneBit(tuteKey) ^ state) ^ u;
            salt = salt ^ salt >>> (state & 0x1f) ^ (tuteKey + acc) * 325;
            // Precedence gives ((rotateLeft(state, 9) - salt) ^ acc) & 0x1f for the suffix value.
            String code = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(state, 9) - salt ^ acc) & 0x1f);
            Integer pnv = mm.get(code);
            int nv = (pnv == null ? 1 : pnv + 1);
            mm.put(code, nv);
        }

        return mm;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each into one packed long. A null array, or null rows
     * only, returns the packing of the seed values.
     */
    public long hashNestedInts(int[][] nest) {
        int acc = tuteKey;
        int swapped = Integer.reverseBytes(acc);
        int state = 884571329;
        int salt = swapped ^ 0x34b97cc1;
        int m;
        if (nest == null) {
            m = 0;
        } else {
            m = Math.min(nest.length, 16);
        }

        for (int i = 0; i < m; i++) {
            int[] inner = nest[i];
            // A null row is skipped without touching the mix, so it hashes the same as an empty
            // row.
            if (inner == null) continue;
            int o = Math.min(inner.length, 16);
            for (int j = 0; j < o; j++) {
                int v = nest[i][j];
                int t = (state ^ (Integer.bitCount(v) ^ acc)) + (acc ^ v);
                int u = acc + (salt + v) * 597;
                state = t - ((salt | u) ^ salt & 0x1fb);
                int rotated = Integer.rotateRight(u, salt & 0x1f);
                // The loop body runs exactly once.
                for (int k = 1; k-- > 0;) {
                    u -= (rotated + v) * 527 - (Integer.reverse(v) ^ state);
                    rotated -= (Integer.bitCount(u) ^ state) + (tuteKey ^ rotated);
                }
                salt = rotated ^ state - v;
                acc = u ^ (tuteKey ^ salt);
            }
        }
        // High word is (rotateLeft(state, 19) + salt) ^ acc, and the low word is state
        // zero-extended.
        return (long) (Integer.rotateLeft(state, 19) + salt ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, seed)) packed longs, with r counting down. Each step folds four
     * derived terms into salt.
     */
    public List<Long> listMixedLongsC(int seed) {
        int h = tuteKey ^ seed;
        int reversed = Integer.reverse(h);
        int s = 884571602;
        int salt = reversed ^ 0x34b97dd2;
        List<Long> out = new ArrayList<>();

        int max = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < max; i++) {
            int[] t = new int[4];
            int r = max - 1 - i;
            t[0] = h + r;
            t[1] = Integer.lowestOneBit(salt) ^ h;
            t[2] = salt - s;
            t[3] = Integer.rotateRight(h, tuteKey & 0x1f);
            // Four passes. Each pass XORs one term with h and with h rotated by salt's current low
            // five bits.
            for (int k = 0; k < 4; k++) {
                salt ^= t[k] ^ h ^ Integer.rotateLeft(h, salt & 0x1f);
            }
            int u = h ^ salt << (s & 0x1f);
            int shift = salt & 0x1f;
            s += s >> shift ^ u - salt;
            // The else branch runs only when s ^ salt equals r exactly.
            if ((s ^ salt) != r) {
                h = u + (s - salt - (salt >>> (tuteKey & 0x1f)));
                s += Integer.rotateRight(salt, shift) ^ h - h;
            } else {
                h = u - (u ^ s);
            }

            salt -= s >>> (s & 0x1f);

            // High word is rotateLeft(s, 5) ^ h ^ salt, and the low word is s zero-extended.
            long val = (long) (Integer.rotateLeft(s, 5) ^ h ^ salt) << 32 ^ s & 0xffffffffL;
            out.add(val);
        }
        return out;
    }

    /**
     * Emits one printable character per input character for the 64-character prefix, read back to
     * front. The result's length therefore equals the capped input length.
     */
    public String encodeAsPrintable(String input) {
        int acc = tuteKey;
        int ones = Integer.bitCount(acc);
        int state = 884571507;
        int salt = ones ^ 0x34b97d73;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int j = 0; j < len; j++) {
            char ch = input.charAt(len - 1 - j);

            // Two passes. Each pass changes state if state - tuteKey equals salt, and otherwise
            // changes salt.
            for (int t = 0; t < 2; t++) {
                if (state - tuteKey == salt) {
                    state ^= Integer.lowestOneBit(salt) ^ acc;
                } else {
                    salt ^= Integer.rotateLeft(acc, tuteKey & 0x1f) ^ salt >> (state & 0x1f);
                }
            }
            int z = state - (acc - state);
            acc ^= acc - ch + (salt + z);
            int u = salt ^ ch * z + (salt - tuteKey);
            Integer.highestOneBit(tuteKey);
            // Two passes. Each XORs acc with itself shifted left by u's low five bits.
            for (int k = 0; k < 2; k++) {
                acc ^= acc << (u & 0x1f);
            }
            salt = u - ((Integer.reverse(u) ^ z) - (Integer.highestOneBit(z) ^ u));
            state = Integer.rotateLeft(z, tuteKey & 0x1f);
            // low 6 bits shifted into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(state, 30) + salt ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds up to 32 derived ints from a running acc and a fixed constant, then selection-sorts
     * them, ascending or, with desc, descending.
     */
    public int[] sortIntArray(int[] arr, boolean desc) {
        int acc = tuteKey;
        Integer.reverse(acc);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int t = 884570812 >> (tuteKey & 0x1f) ^ acc * tuteKey;
            int h = t + (acc * acc - (tuteKey ^ t));
            // Three passes with k = 3, 2, 1.
            for (int k = 3; k > 0; k--) {
                if (884570812 - k > 30) {
                    h = (884570812 << (h & 0x1f)) + (h - 884570812);
                } else {
                    h -= h + h;
                }
            }
            for (int k = 2; k-- > 0;) {
                if (Integer.rotateRight(acc, 28) <= 10) {
                    acc ^= (acc | acc) ^ acc & 0xa;
                } else {
                    h ^= h + h + (Integer.reverseBytes(884570812) ^ acc);
                }
            }
            out[i] = Integer.rotateLeft(884570812, 5) ^ acc ^ h;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The comparison is strict, so among equal values the first one found stays
                // selected.
                boolean neg = desc ? (out[j] > out[best]) : (out[j] < out[best]);
                if (neg) best = j;
            }
            // swap
            int tmp = out[i];
            // The swap runs even when best equals i, which leaves the array as it was.
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints into one packed long, skipping null rows, with its own
     * seeds and steps.
     */
    public long hashNestedIntsLong(int[][] nest) {
        int acc = tuteKey;
        int reversed = Integer.reverse(acc);
        int state = 884571182;
        int salt = reversed ^ 0x34b97c2e;
        int m;
        if (nest == null) {
            m = 0;
        } else {
            m = Math.min(nest.length, 16);
        }

        for (int i = 0; i < m; i++) {
            int[] inner = nest[i];
            if (inner == null) continue;
            int o = Math.min(inner.length, 16);
            for (int j = 0; j < o; j++) {
                int v = nest[i][j];
                int t = salt - (((salt | v) ^ salt & 0x329) - (Integer.highestOneBit(tuteKey) ^ state));
                acc -= Integer.rotateRight(acc, v & 0x1f);
                salt = t - acc + Integer.rotateRight(state - (state - tuteKey + (t + t)), tuteKey & 0x1f);
                // The unsigned shift keeps state non-negative whenever acc's low five bits are
                // nonzero.
                state = salt >>> (acc & 0x1f);
            }
        }
        // High word is (rotateLeft(state, 23) + salt) ^ acc, and the low word is state
        // zero-extended.
        return (long) (Integer.rotateLeft(state, 23) + salt ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Mix bytes with a given seed.
     */
    public byte[] mixBytesSeeded(byte[] data, int seed) {
        int h = seed ^ tuteKey;
        int swapped = Integer.reverseBytes(h);
        int m = 884570783;
        int salt = swapped ^ 0x34b97a9f;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // The byte is signed, so values above 127 arrive as -128..-1 in the shift and
            // comparison below.
            byte b = data[i];
            int t = h - (m ^ h) - Integer.rotateLeft(salt, salt & 0x1f);
            int shift = b & 0x1f;
            h = t + (salt * m ^ Integer.rotateRight(t, shift));
            // Signed comparison of the rotated salt with the byte's value in -128..127.
            if (Integer.rotateLeft(salt, shift) >= b) {
                h -= Integer.rotateLeft(h, m & 0x1f) - m * m;
                salt ^= h ^ salt;
            } else {
                m -= salt - b + (h >> (tuteKey & 0x1f));
            }
            salt ^= m * h;
            int sum = salt + h;
            // sum * 249 wraps before being compared with 24.
            if (sum * 249 >= 24) {
                h -= ((salt | h) ^ salt & 0x148) + sum;
            } else {
                salt += (Integer.bitCount(h) ^ m) + (Integer.reverseBytes(tuteKey) ^ h);
            }
            // The cast keeps the low 8 bits of (rotateLeft(m, 10) - salt) ^ h.
            out[i] = (byte) (Integer.rotateLeft(m, 10) - salt ^ h);
        }
        return out;
    }

    // Hashes the values and returns them sorted with a selection sort.
    public int[] sortIntArrayAlt(int[] arr, boolean desc) {
        int acc = tuteKey;
        int ones = Integer.bitCount(acc);
        int state = 884571027;
        int salt = ones ^ 0x34b97b93;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int h = salt ^ (Integer.lowestOneBit(tuteKey) ^ acc) - (state - v);
            // Four passes with j = 3, 2, 1, 0. When j is 0, acc * j is 0, so the first branch
            // runs.
            for (int j = 4; j-- > 0;) {
                if (acc * j < 8) {
                    h = Integer.rotateLeft(acc, v & 0x1f) - (h & 0x3a7 ^ (h | v));
                } else {
                    h += (tuteKey + state) * 853 + Integer.rotateLeft(h, acc & 0x1f);
                }
            }
            int u = state ^ (Integer.bitCount(tuteKey) ^ h ^ Integer.rotateRight(acc, state & 0x1f));
            salt = h + (h << (u & 0x1f));
            state = (u ^ Integer.reverse(v)) + (acc + salt) * 521;
            acc ^= acc << (tuteKey & 0x1f);
            // Precedence gives (rotateLeft(state, 12) - salt) ^ acc.
            out[i] = Integer.rotateLeft(state, 12) - salt ^ acc;
        }

        // selection sort with configurable direction
        for (int i = 0; i < n; i++) {
            int sel = i;
            for (int j = i + 1; j < n; j++) {
                boolean cond = desc ? out[j] > out[sel] : out[j] < out[sel];
                if (cond) sel = j;
            }
            // The swap is skipped when the current position already holds the chosen value. With
            // strict comparisons, ties keep their first-found choice.
            if (sel != i) {
                int t = out[i]; out[i] = out[sel]; out[sel] = t;
            }
        }
        return out;
    }

    // Generate an integer array from the input length; the values themselves are not mixed in.
    public int[] mixIntArrayThree(int[] arr) {
        int acc = tuteKey;
        Integer.bitCount(acc);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        // h is seeded from a fixed constant rather than from tuteKey, and tuteKey enters through
        // the mixing steps.
        int h = 884570885;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = (tuteKey | h) ^ h & 0x334;
            h += Integer.rotateRight(t, h & 0x1f);
            // Four passes. Each recomputes t from the current acc and h and adds a rotation of it
            // to acc.
            for (int k = 0; k < 4; k++) {
                t = tuteKey ^ acc ^ (Integer.reverseBytes(acc) ^ h);
                acc += Integer.rotateLeft(t, t & 0x1f) + (tuteKey ^ h);
            }
            int u = h + acc + (t << (tuteKey & 0x1f));
            int w = Integer.rotateRight(u, u & 0x1f) + (acc - tuteKey);
            // Precedence gives acc ^ (rotateLeft(h, 1) + w).
            out[i] = acc ^ Integer.rotateLeft(h, 1) + w;
        }
        return out;
    }

    // mix an int with variations
    public int mixSingleInt(int v) {
        int h = tuteKey ^ v;
        int m = Integer.bitCount(h) ^ 0x34b97b8c;
        int s = h ^ (Integer.reverseBytes(884571020) ^ 0x34b97b8c);
        int t = 884571020 - m * s - (((m | v) ^ m & 0x257) - (v + m));
        int rotated;
        // Signed comparison of s rotated by its own low five bits with m picks how rotated is
        // formed.
        if (Integer.rotateRight(s, s & 0x1f) <= m) {
            s ^= Integer.lowestOneBit(m);
            m = (m + t) * 341;
            rotated = Integer.rotateRight(s, s & 0x1f);
        } else {
            rotated = (s | t) ^ s & 0x308;
        }
        int sum = m + rotated;
        // Precedence gives (rotateLeft(t, 29) - sum) ^ s.
        return Integer.rotateLeft(t, 29) - sum ^ s;
    }

    // Returns the last index whose hash equals v, or -1.
    public int findIndexOfMatch(int[] arr, int v) {
        int h = tuteKey ^ v;
        int salt = 0x34b97d19 ^ Integer.bitCount(h);
        // At most 32 elements are examined. A null or empty array returns -1.
        int N = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < N; i++) {
            int val = arr[i];
            int y = h - val + (Integer.highestOneBit(salt) ^ salt);
            int alt;
            if (((salt | h) ^ salt & 0x2b7) != salt) {
                int t = h ^ ((h | y) ^ h & 0x30b ^ (y + tuteKey) * 503);
                alt = t ^ (tuteKey + t) * 531 + (y ^ t);
            } else {
                alt = h + (y >> (h & 0x1f) ^ ((salt | salt) ^ salt & 0x1a3));
            }
            for (int k = 0; k < 4; k++) {
                if ((y + alt) * 551 >= 5) {
                    salt = salt & 0x21a ^ (salt | val) ^ Integer.rotateLeft(alt, val & 0x1f);
                } else {
                    alt += Integer.bitCount(salt) ^ y;
                }
            }
            h = ((tuteKey | salt) ^ salt & 0xb8) + (salt - val);
            salt ^= y * h;
            // Precedence gives (rotateLeft(y, 22) + salt) ^ h. idx is overwritten on every match,
            // so the last matching position wins.
            if ((Integer.rotateLeft(y, 22) + salt ^ h) == v) idx = i;
        }
        return idx;
    }

    /**
     * Counts the 64-character prefix, read back to front, into eleven buckets, adding 1 to 4 per
     * character.
     */
    public int[] encodeBuckets11(String input) {
        int acc = tuteKey;
        int reversed = Integer.reverse(acc);
        int state = 884571715;
        int salt = reversed ^ 0x34b97e43;
        if (input == null) input = "";
        int L = Math.min(input.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < L; i++) {
            char ch = input.charAt(L - 1 - i);
            int t = acc + (tuteKey ^ acc) ^ salt ^ (state ^ ch);
            salt ^= (Integer.highestOneBit(t) ^ state) + (t >> (state & 0x1f));
            acc = t ^ t >> (salt & 0x1f);
            int sum = acc + salt;
            state ^= sum;
            // Values 2 and 3 of (reverseBytes(salt) ^ state) & 3 both go to default.
            switch ((Integer.reverseBytes(salt) ^ state) & 3) {
                case 0: state ^= (ch | state) ^ state & 0xfb ^ salt - state; break;
                case 1: acc += tuteKey * acc; break;
                default: acc += sum * 21 + (state << (ch & 0x1f)); break;
            }
            // The sign-bit mask keeps the bucket index in 0..10.
            int bucket = ((Integer.rotateLeft(state, 24) ^ acc ^ salt) & 0x7fffffff) % 11;
            buckets[bucket] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts the 64-character prefix, front to back, into ten buckets, adding 1 to 4 per
     * character.
     */
    public int[] encodeBuckets10(String s) {
        int acc = tuteKey;
        int reversed = Integer.reverse(acc);
        int state = 884571260;
        int salt = reversed ^ 0x34b97c7c;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(i);
            int t = salt ^ tuteKey + salt;
            int u = Integer.rotateLeft(acc, acc & 0x1f) ^ state - acc;
            acc = u & 0x100 ^ (u | u);
            int shift = acc & 0x1f;
            // The unsigned shift by acc's low five bits leaves salt non-negative when that amount
            // is nonzero.
            salt = ((t + state) * 883 ^ (state ^ tuteKey)) >>> shift;
            if (((salt | state) ^ salt & 0x335) >= state) {
                state ^= acc * salt - (Integer.reverse(tuteKey) ^ state);
                acc = Integer.rotateRight(salt, state & 0x1f) - Integer.rotateLeft(acc, shift);
            } else {
                salt = acc - tuteKey ^ ch + acc;
            }
            // Precedence gives ((rotateLeft(state, 23) + salt) ^ acc), masked non-negative, then
            // reduced to 0..9.
            buckets[((Integer.rotateLeft(state, 23) + salt ^ acc) & 0x7fffffff) % 10] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the 64-character prefix, front to back, into pieces, cutting after any character
     * where bit 0 of the mix is zero. Joining the pieces gives the prefix unchanged.
     */
    public String[] splitOnHashParity(String s) {
        int acc = tuteKey;
        int reversed = Integer.reverse(acc);
        int state = 884570931;
        int salt = reversed ^ 0x34b97b33;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(i);
            acc ^= (tuteKey + state) * 63 - (salt + state);
            int t = salt - ((state | ch) ^ state & 0xc5);
            // The do-while runs twice, with k = 2 and then k = 1, as the rotation amount.
            int k = 2;
            do {
                acc -= (Integer.bitCount(acc) ^ acc) + (acc + ch) * 389;
                state ^= Integer.rotateRight(state, k & 0x1f);
            } while (--k > 0);
            state ^= (tuteKey | acc) ^ acc & 0xe5;
            salt = t ^ t - t;
            cur.append(ch);
            int chk = Integer.rotateLeft(state, 31) - salt ^ acc;
            if ((chk & 1) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    // Hashes the values and returns them sorted with an insertion sort.
    public int[] selectSortLike(int[] in, boolean desc) {
        int acc = tuteKey;
        int ones = Integer.bitCount(acc);
        int state = 884570876;
        int salt = ones ^ 0x34b97afc;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int rotated = Integer.rotateLeft(salt, salt & 0x1f);
            int t = state - ((tuteKey + acc) * 159 ^ rotated + state);
            int u = t - (t * t - (acc - v));
            salt = rotated - (rotated ^ acc);
            for (int k = 4; k-- > 0;) {
                acc = acc ^ ((acc + acc) * 199 ^ salt - tuteKey) ^ u * k;
            }
            state = u ^ (Integer.bitCount(tuteKey) ^ u) - Integer.rotateRight(salt, v & 0x1f);
            out[i] = Integer.rotateLeft(state, 11) - salt ^ acc;
        }

        // Insertion sort: each key moves left past larger values, or smaller ones when desc is
        // set. Strict comparisons keep equal values in their original order.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (desc ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // After the inner loop j is the last position not moved, or -1 when the key belongs at
            // the front.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes one int. The branch below compares h ^ v, which equals tuteKey, with a fixed constant,
     * so the path taken depends on the instance's key.
     */
    public int mixIntThree(int v) {
        int h = tuteKey ^ v;
        int m = Integer.reverseBytes(h) ^ 0x34b97b27 ^ Integer.lowestOneBit(v);
        int t;

        if ((h ^ v) != 884570919) {
            h = h * m - Integer.rotateLeft(h, 7);
            t = m - (Integer.highestOneBit(h) ^ h);
        } else {
            t = m ^ (m >>> (m & 0x1f)) + ((m | m) ^ m & 0x2e9);
        }

        int s = (t | 0x34b97b27) ^ t & 0x16b;
        int w = h + (Integer.highestOneBit(tuteKey) ^ 0x34b97b27);
        // Precedence gives (rotateLeft(c - c * w, 23) - (t - (s + (h + tuteKey) * 497))) ^ (w - (v
        // + w)), where c is the fixed constant.
        return Integer.rotateLeft(884570919 - 884570919 * w, 23) - (t - (s + (h + tuteKey) * 497)) ^ w - (v + w);
    }

    /**
     * Maps up to 32 ints to mixed ints. acc, salt and state carry over between elements.
     */
    public int[] mixIntArrayFour(int[] arr) {
        int acc = tuteKey;
        int swapped = Integer.reverseBytes(acc);
        int state = 884571161;
        int salt = swapped ^ 0x34b97c19;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = salt ^ acc - v;
            salt = t ^ (state >> (t & 0x1f)) + (v + acc) * 441;
            state ^= state ^ salt;
            // This equality is exact, so the else branch is the usual path and the first runs only
            // on a precise match.
            if (acc + tuteKey == state) {
                state += tuteKey + salt;
            } else {
                acc -= salt - salt + (salt ^ acc);
            }
            // Precedence gives (rotateLeft(state, 10) + salt) ^ acc.
            out[i] = Integer.rotateLeft(state, 10) + salt ^ acc;
        }
        return out;
    }

    /**
     * Mixes one int without branches. Three passes grow m from itself, and the result combines m
     * with t and w.
     */
    public int mixIntFour(int v) {
        int h = tuteKey ^ v;
        int s = (0x34b97b10 ^ Integer.bitCount(h)) + (h + tuteKey);
        int t = s + v;
        int m = (t | v) ^ t & 0x36;
        int w = s - (v ^ t);

        for (int i = 0; i < 3; i++) {
            m += (m + m) * 223 - (w - t);
        }

        // Precedence gives ((m | m) ^ (m & 0xe4) ^ m) ^ (rotateLeft(t, 16) - w).
        return (m | m) ^ m & 0xe4 ^ m ^ Integer.rotateLeft(t, 16) - w;
    }

    /**
     * Emits one printable character per character of the 64-character prefix, read back to front,
     * with its own seeds and steps. The output length equals the capped input length.
     */
    public String encodeAsPrintableAlt(String input) {
        int acc = tuteKey;
        int swapped = Integer.reverseBytes(acc);
        int state = 884571259;
        int salt = swapped ^ 0x34b97c7b;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int j = 0; j < len; j++) {
            char ch = input.charAt(len - 1 - j);
            int t = acc - (tuteKey ^ salt);
            state += t << (state & 0x1f);
            int u = t ^ (Integer.highestOneBit(salt) ^ salt ^ (Integer.lowestOneBit(t) ^ salt));
            // The unsigned shift by tuteKey & 31 is fixed per instance. The result is compared
            // signed against the char code.
            if (salt >>> (tuteKey & 0x1f) < ch) {
                u ^= salt - salt;
                salt ^= (salt ^ state) - (salt ^ ch);
            } else {
                salt += tuteKey + u + (Integer.highestOneBit(state) ^ salt);
            }
            switch ((u ^ u) & 3) {
                case 0:
                    salt -= (state >> (tuteKey & 0x1f)) + (Integer.bitCount(salt) ^ state);
                    break;
                case 1:
                    state += ch * u ^ u << (tuteKey & 0x1f);
                    break;
                case 2:
                    u = u + u - (ch + state) * 539;
                    break;
                case 3:
                    state += ch + u;
                    break;
                default:
                    salt ^= Integer.reverseBytes(tuteKey);
                    break;
            }
            acc = u >> (salt & 0x1f) ^ ((u | state) ^ u & 0x305);
            // low 6 bits shifted into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(state, 10) - salt ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the 64-character prefix, read back to front, into one int seeded by seed ^ tuteKey.
     */
    public int hashReversedWithSeed(String input, int seed) {
        int h = seed ^ tuteKey;
        int ones = Integer.bitCount(h);
        int state = 884571393;
        int salt = ones ^ 0x34b97d01;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            int t = h ^ salt + ch;
            salt -= salt ^ state;
            int u = state + ((t | salt) ^ salt & 0x316 ^ Integer.rotateRight(salt, state & 0x1f));
            // h is reset from the character and salt here, so the previous h reaches later steps
            // only through t and then state.
            h = (ch + salt) * 361;
            state = u ^ h - salt;
            Integer.rotateRight(h, state & 0x1f);
            // Four passes, each XORing h with the same two terms. An even number of identical XORs
            // cancels, leaving h as set on the line above.
            for (int k = 0; k < 4; k++) {
                h ^= state << (tuteKey & 0x1f) ^ Integer.rotateRight(salt, salt & 0x1f);
            }
        }
        // Precedence gives (rotateLeft(state, 10) - salt) ^ h.
        return Integer.rotateLeft(state, 10) - salt ^ h;
    }

    public int mixIntRounds(int v) {
        int h = tuteKey ^ v;
        int m = Integer.bitCount(h) ^ 0x34b97c92;
        // Three passes with k = 2, 1, 0. h + h wraps before the signed comparison with k.
        for (int k = 3; k-- > 0;) {
            if (h + h > k) {
                m ^= (m >>> (tuteKey & 0x1f)) + h * h;
            } else {
                m -= m - k;
            }
        }
        int rounds = 3;
        int t;
        do {
            m += (0x34b97c92 | tuteKey) ^ 0x82;
            // Precedence gives (c + rounds) ^ (m + c), with c the fixed constant. After the
            // do-while, t holds the value from the pass with rounds = 1.
            t = 884571282 + rounds ^ m + 884571282;
        } while (--rounds > 0);
        int u = (0x34b97c92 ^ tuteKey) + (t ^ v);
        int w = m + ((tuteKey + 884571282) * 967 + Integer.rotateLeft(884571282, m & 0x1f));
        // Precedence gives ((v * u - rotateLeft(w, w & 31)) ^ u) ^ (rotateLeft(c, 4) + w), with c
        // the fixed constant.
        return v * u - Integer.rotateLeft(w, w & 0x1f) ^ u ^ Integer.rotateLeft(884571282, 4) + w;
    }
}
