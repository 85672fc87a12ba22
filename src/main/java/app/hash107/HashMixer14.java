/*
 * Deterministic integer-mixing routines that turn strings, numbers, arrays, maps and matrices into
 * hashes, scaled copies, weighted histograms, sorted arrays, keyed counts and GCD-based longs.
 * Each public method starts its own local working values (mostly named state, acc and salt) from
 * the public seed field, and from an argument where one is given. It then folds each input element
 * through wrapping int arithmetic, rotations and shifts, and builds its result from those values.
 * Inputs are capped at 32 array elements, 64 characters or 16 by 16 matrix cells, and null arrays,
 * strings and maps are treated as empty. No method writes a field, so calls may come in any order,
 * but changing seed changes every later result; mixWithLookup also draws on Hasher.mixIntAlt.
 */
package app.hash107;

import app.hash19.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer14 {
    public final long key = 300890722L;
    /**
     * Public and mutable; methods read it at call time to derive their starting values, so
     * assigning a new seed changes the outputs of all later calls made with the same arguments.
     */
    public int seed = 247890;

    /**
     * Counts the first 32 strings under derived keys rather than under the strings themselves.
     * Each key is the trimmed string (empty for null) followed by the hex text of a value 0..31
     * taken from the running mix. The mix carries over from one string to the next, so equal
     * strings at different positions can get different suffixes. The LinkedHashMap keeps keys in
     * order of first insertion.
     */
    public Map<String, Integer> countHashedStrings(String[] strings) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 300891398;
        int salt = reversed ^ 0x11ef3d06;
        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int idx = 0; idx < n; idx++) {
            String s = strings[idx];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            int count = 1;
            // Runs exactly once; it only folds the top set bit of hash and the salt into acc and
            // state.
            for (int round = 0; round < 1; round++) {
                acc += Integer.highestOneBit(hash) ^ salt;
                state = (acc >> (state & 0x1f)) + (Integer.reverseBytes(acc) ^ salt);
            }
            // Subtraction binds tighter than XOR, so this is acc ^ (state - state), which equals
            // acc.
            int mixed = acc ^ state - state;
            int rotated = mixed - (Integer.rotateLeft(mixed, hash & 0x1f) + (Integer.reverse(state) ^ state));
            // Parsed as rotated ^ ((state ^ rotated) - (salt + state)), because - binds tighter
            // than ^.
            int folded = rotated ^ (state ^ rotated) - (salt + state);
            // XOR with hash gives back hash only when state is 0, so the first branch runs just
            // for a zero state.
            if ((state ^ hash) == hash) {
                // Inside the parentheses, & and * bind tighter than ^, giving (state | salt) ^
                // (state & 0x18c) ^ (state * salt).
                int combined = state ^ ((state | salt) ^ state & 0x18c ^ state * salt);
                state = Integer.rotateRight(combined, combined & 0x1f);
            } else {
                state -= state * salt;
            }
            acc = folded - ((state << (state & 0x1f)) + (seed + state) * 155);

            String original = strings[idx];
            // The suffix is one or two hex digits ("0" to "1f") with no separator, so keys are
            // compared as plain text: "  ab " with suffix value 26 becomes "ab1a". "a1" with value
            // 10 and "a" with value 26 both give "a1a" and are counted together.
            String entryKey = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 18) - salt ^ state) & 0x1f);

            // The first time a key is seen its count stays 1; each repeat stores one more than the
            // stored count.
            Integer existing = counts.get(entryKey);
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(entryKey, count);
        }
        return counts;
    }

    /**
     * Returns a new array holding the first 32 values, each multiplied by a factor in 1..128 and
     * divided by |salt| + 1, with both numbers taken from the running mix. A null input gives an
     * empty array. NaN and infinite inputs follow the usual double rules through the product.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 300891269;
        int salt = bits ^ 0x11ef3c85;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];

        for (int idx = 0; idx < n; idx++) {
            Double.doubleToLongBits(values[idx]);
            // Int addition wraps, so salt + acc equals acc only when salt is 0.
            if (salt + acc == acc) {
                acc = Integer.rotateRight(acc, state + (salt << (acc & 0x1f) ^ seed + state) & 0x1f) + (acc & 0x183 ^ (acc | acc));
            } else {
                salt ^= Integer.rotateRight(state, seed & 0x1f);
            }
            Integer.reverse(acc);
            // Four rounds of the same addition amount to salt += 4 * (acc - seed) with wrapping.
            for (int round = 0; round < 4; round++) {
                salt += acc - seed;
            }
            Integer.reverse(salt);
            // Parsed as (seed | salt) ^ (salt & 0x1a2), since & binds tighter than ^.
            state = (seed | salt) ^ salt & 0x1a2;
            salt -= Integer.highestOneBit(acc) ^ acc;
            // The masked term ((rotl(acc, 2) + salt) ^ state) & 0x7f lies in 0..127, so the
            // multiplier is 1..128. Converting salt to double before Math.abs keeps
            // Integer.MIN_VALUE positive, and the +1.0 keeps the divisor at least 1. Example:
            // value 2.0, masked term 3, salt -1 gives 2.0 * 4 / 2 = 4.0.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 2) + salt ^ state) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Spreads at most the first 64 characters over 6 buckets, adding a weight of 1..4 per
     * character, so the bucket total for n characters lies between n and 4n. A null string is
     * treated as empty and yields six zeros.
     */
    public int[] charBuckets(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 300890952;
        int salt = reversed ^ 0x11ef3b48;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[6];

        for (int idx = 0; idx < n; idx++) {
            // Reads the capped prefix backwards, from index n - 1 down to 0, so only the first 64
            // characters take part even for longer strings.
            char ch = s.charAt(n - 1 - idx);
            salt -= (acc + ch) * 361;
            int mixed = (state ^ ((state | ch) ^ state & 0x16)) - (acc ^ seed);
            acc = salt * ch;
            for (int round = 0; round < 4; round++) {
                // seed * mixed wraps around, so this comparison can go either way whatever the
                // signs of seed and mixed.
                if (seed * mixed < mixed) {
                    mixed -= Integer.rotateLeft(acc, salt & 0x1f) + (salt - mixed);
                } else {
                    acc *= mixed;
                }
            }
            state = mixed + Integer.rotateRight(acc, ch & 0x1f);
            // Clearing the sign bit keeps the remainder in 0..5. The weight is (salt & 3) + 1: for
            // example masked value 20 selects bucket 2, and salt ending in binary 10 adds 3.
            buckets[((Integer.rotateLeft(acc, 15) - salt ^ state) & 0x7fffffff) % 6] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes at most the first 64 characters, in order, together with seedValue ^ seed; a null or
     * empty string returns the value computed from the starting mix alone.
     */
    public int mixString(String s, int seedValue) {
        int state = seedValue ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 300891676;
        int salt = reversed ^ 0x11ef3e1c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int round = 4;
            // Post-decrement test runs the body for round = 4, 3, 2 and 1.
            do {
                acc ^= (salt >>> (state & 0x1f)) - Integer.rotateLeft(acc, salt & 0x1f);
                state += acc ^ salt ^ (salt + round) * 579;
            } while (--round > 0);
            // state is replaced by salt ^ ch, so the character enters the mix here.
            state = salt ^ ch;
            // (state | state) is state and & binds tighter than ^, so acc = (state ^ (state &
            // 0x170)) + (state + salt) * 733.
            acc = ((state | state) ^ state & 0x170) + (state + salt) * 733;
            for (int step = 0; step < 4; step++) {
                if (Integer.rotateLeft(acc, salt & 0x1f) <= state) {
                    // state ^ state is 0, so salt becomes rotateRight(state, acc & 31).
                    salt = Integer.rotateRight(state, acc & 0x1f) ^ (state ^ state);
                } else {
                    acc += acc - step - (Integer.lowestOneBit(acc) ^ state);
                }
            }
            salt = Integer.lowestOneBit(salt) ^ state;
        }
        // Parsed as (rotl(acc, 6) + salt) ^ state.
        return Integer.rotateLeft(acc, 6) + salt ^ state;
    }

    /**
     * Produces one output byte per input byte for the first 32 bytes, mixing seedValue ^ seed
     * through every position; a null input gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int seedValue) {
        int state = seedValue ^ seed;
        Integer.reverse(state);
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        int acc = 300890829;

        for (int idx = 0; idx < n; idx++) {
            // Bytes are signed, so b is sign-extended to -128..127 when used in the int arithmetic
            // and in b & 0x1f below.
            byte b = data[idx];
            int current = seed;
            // Parsed as (acc ^ ((state ^ current) - (acc + b))) + b.
            acc = (acc ^ (state ^ current) - (acc + b)) + b;
            int product = current * state;
            int diff = state - Integer.rotateRight(state, b & 0x1f);
            state = diff + (seed ^ diff ^ acc + b);
            Integer.reverseBytes(b);
            Integer.lowestOneBit(state);
            for (int round = 0; round < 3; round++) {
                // Three rounds; the (acc | acc) ^ acc & 0x225 term reads as acc ^ (acc & 0x225).
                state -= (product + state) * 159 + ((acc | acc) ^ acc & 0x225);
            }
            // Rotating left by 31 equals rotating right by 1; the cast keeps only the low 8 bits
            // of the mix.
            out[idx] = (byte) (Integer.rotateLeft(acc, 31) ^ state ^ product);
        }
        return out;
    }

    /**
     * Runs one mixing round per character position, for at most 64 positions, starting from
     * seedValue ^ seed; null is treated as empty and returns the starting mix.
     */
    public int foldString(String s, int seedValue) {
        int state = seedValue ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 300890844;
        int salt = reversed ^ 0x11ef3adc;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            s.charAt(n - 1 - idx);
            // Four intermediate values are gathered first and then subtracted from salt one by one
            // in the loop below.
            int[] parts = new int[4];
            int mixed = salt + (((state | salt) ^ state & 0xa1) + (state ^ salt));
            salt = mixed - (state - acc ^ ((state | mixed) ^ state & 0x1c9));
            state ^= acc * salt;
            acc += Integer.reverse(seed) ^ state;
            int current = seed;
            parts[0] = acc >> (current & 0x1f);
            parts[1] = salt * current;
            parts[2] = Integer.rotateRight(salt, current & 0x1f);
            parts[3] = state ^ acc;
            for (int k = 0; k < 4; k++) {
                // Parsed as salt -= ((parts[k] | state) ^ (state & 0x304)) - (state << (state &
                // 31)).
                salt -= ((parts[k] | state) ^ state & 0x304) - (state << (state & 0x1f));
            }
        }
        return Integer.rotateLeft(acc, 25) ^ state ^ salt;
    }

    /**
     * Folds up to the first 32 longs, visited from last to first, into one long. The high 32 bits
     * hold (rotl(acc, 9) + salt) ^ state and the low 32 bits hold acc.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 300891636;
        int salt = reversed ^ 0x11ef3df4;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }

        for (int idx = 0; idx < n; idx++) {
            int[] parts = new int[3];
            long value = values[n - 1 - idx];
            // XOR of the two halves compresses 64 bits to 32: value 0x0000000100000002 folds to 3.
            int folded = (int) (value ^ value >>> 32);
            parts[0] = salt + folded;
            parts[1] = Integer.rotateRight(state, folded & 0x1f);
            parts[2] = folded * salt;
            for (int k = 0; k < 3; k++) {
                salt = (state >>> (salt & 0x1f)) + (salt - parts[k]);
            }
            salt += acc * acc + (salt + salt);
            acc = (state | salt) ^ state & 0x269 ^ salt - seed;
            state ^= (acc | state) ^ acc & 0x198;
        }
        // Masking acc with 0xffffffffL stops its sign extension from spilling into the high half;
        // the shifted half has zero low bits, so the XOR acts as an OR.
        return (long) (Integer.rotateLeft(acc, 9) + salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the index of the last of the first 32 positions whose derived value equals target,
     * or -1 when none does or data is null or empty. A later match overwrites an earlier one.
     */
    public int findMatchIndex(int[] data, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int acc = 300890779;
        int salt = reversed ^ 0x11ef3a9b;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int best = -1;

        for (int idx = 0; idx < n; idx++) {
            int value = data[idx];
            int current = seed;
            salt ^= ((acc | current) ^ acc & 0x1c) + (value + acc) * 597;
            // Parsed as (acc - current) & 3, a value in 0..3.
            int sel = acc - current & 3;
            // The rotation runs only when sel is 3.
            if (sel != 0 && sel != 1 && sel != 2) {
                state ^= Integer.rotateRight(state, current & 0x1f);
            }
            int sum = salt + state;
            int latest = seed;
            // Parsed as sum ^ ((sum + latest) * 515 - rotl(salt, latest & 31)).
            acc = sum ^ (sum + latest) * 515 - Integer.rotateLeft(salt, latest & 0x1f);
            if ((Integer.rotateLeft(acc, 12) - salt ^ state) == target) {
                best = idx;
            }
        }
        return best;
    }

    /**
     * Maps the first 32 bytes to output bytes through a mix started from seedValue ^ seed; null
     * gives an empty array.
     */
    public byte[] transformBytes(byte[] data, int seedValue) {
        int state = seedValue ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 300890865;
        int salt = bits ^ 0x11ef3af1;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];

        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            int mixed = state ^ acc * acc - ((salt | acc) ^ salt & 0x20f);
            acc += (mixed + mixed) * 543;
            // Compares an int with a sign-extended byte, so only mix values in -128..127 can take
            // the first branch.
            if (((salt | acc) ^ salt & 0x36b) == b) {
                int combined = salt ^ acc;
                // combined ^ combined is 0, so salt is reset to zero here.
                salt = combined ^ combined;
                acc += acc * mixed;
            } else {
                salt = salt * acc - (Integer.reverse(acc) ^ acc);
            }
            state = mixed + (salt + acc);
            int round = 2;
            do {
                // The ternary is evaluated first, then added to state. Two rounds run, with round
                // = 2 and then 1.
                state += (state + round) * 947 > acc ? (state + state) * 225 + state * b
                        : Integer.rotateRight(salt, seed & 0x1f) ^ (state + salt) * 915;
            } while (--round > 0);
            // Parsed as (rotl(acc, 21) - salt) ^ state, keeping only the low 8 bits.
            out[idx] = (byte) (Integer.rotateLeft(acc, 21) - salt ^ state);
        }
        return out;
    }

    /**
     * Produces one int per input for the first 32 values, with the mix carried from element to
     * element; null gives an empty array.
     */
    public int[] transformInts(int[] data) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 300891211;
        int salt = reversed ^ 0x11ef3c4b;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int value = data[idx];
            // >> is an arithmetic shift, so a negative state adds a negative amount.
            state += state >> (seed & 0x1f);
            salt ^= (Integer.highestOneBit(salt) ^ state) + (state ^ acc);
            int round = 4;
            // Runs for round = 4, 3, 2, 1, so round & 0x1f is simply round.
            do {
                if ((Integer.highestOneBit(salt) ^ salt) < acc) {
                    salt -= (state | salt) ^ state & 0x33b;
                } else {
                    acc += state << (round & 0x1f);
                }
            } while (--round > 0);
            // acc becomes acc ^ (acc + salt).
            acc ^= acc + salt;
            out[idx] = Integer.rotateLeft(acc, 19) - salt ^ state;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, limit)) longs, so zero or a negative limit gives an empty list.
     * Each long packs (rotl(acc, 12) + salt) ^ state in the high half and acc in the low half.
     */
    public List<Long> generateLongs(int limit) {
        int state = seed ^ limit;
        int bits = Integer.bitCount(state);
        int acc = 300891058;
        int salt = bits ^ 0x11ef3bb2;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, limit));

        for (int idx = 0; idx < n; idx++) {
            // rev counts down from n - 1 to 0; Integer.highestOneBit(0) is 0 on the last step.
            int rev = n - 1 - idx;
            salt = (salt + (seed + state) * 139 ^ (Integer.highestOneBit(rev) ^ acc))
                    + (((acc | state) ^ acc & 0x19c) - ((acc | acc) ^ acc & 0x329));
            state += salt * state;
            if (acc * acc < salt) {
                acc += (salt | rev) ^ salt & 0x35c;
                state = (salt + rev) * 889 + (state ^ Integer.reverseBytes(rev));
            } else {
                acc += ((state | acc) ^ state & 0x1e4) + Integer.rotateLeft(acc, salt & 0x1f);
            }
            // The cast and shift happen before the XOR, and acc is masked to its unsigned low 32
            // bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 12) + salt ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * a and b enter only through a ^ b ^ seed, so swapping them gives the same result, and so do
     * any pairs with the same XOR: (1, 2) and (3, 0) both give a ^ b = 3.
     */
    public int combineInts(int a, int b) {
        int state = a ^ b ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 300891154;
        int salt = reversed ^ 0x11ef3c12;
        // Parsed as state ^ ((state - salt) - (state << (state & 31))).
        int mixed = state ^ state - salt - (state << (state & 0x1f));
        for (int round = 0; round < 1; round++) {
            acc -= Integer.reverse(seed) ^ acc ^ acc * acc;
            salt += mixed - acc;
        }
        // Parsed as ((mixed + (mixed ^ acc)) - (salt - acc)) ^ rotl(acc, 8) ^ salt.
        return mixed + (mixed ^ acc) - (salt - acc) ^ Integer.rotateLeft(acc, 8) ^ salt;
    }

    /**
     * Folds up to the first 32 longs, visited from last to first, into one long packed as high
     * (rotl(acc, 2) + salt) ^ state and low acc.
     */
    public long foldLongsAlt(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 300890736;
        int salt = reversed ^ 0x11ef3a70;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }

        for (int idx = 0; idx < n; idx++) {
            long value = values[n - 1 - idx];
            // XOR of the high and low halves reduces each long to 32 bits before mixing.
            int folded = (int) (value ^ value >>> 32);
            int doubled = acc + acc;
            int scaled = (acc + seed) * 511;
            for (int k = 0; k < 3; k++) {
                // Each of the three rounds rebuilds state from its top set bit, scaled and
                // doubled.
                state = (Integer.highestOneBit(state) ^ scaled) - (doubled + doubled);
            }
            acc = scaled - ((seed + state) * 359 ^ (doubled + doubled) * 759);
            salt = doubled + (((acc | doubled) ^ acc & 0x36b) + (folded ^ state));
        }
        // Packing matches the other long folds: the shifted high half, then the masked low 32 bits
        // of acc.
        return (long) (Integer.rotateLeft(acc, 2) + salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scans the first 32 values and returns the last index whose derived value equals target, or
     * -1.
     */
    public int findIndexMixed(int[] data, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverseBytes(state);
        int acc = 300891717;
        int salt = reversed ^ 0x11ef3e45;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int best = -1;

        for (int idx = 0; idx < n; idx++) {
            int value = data[idx];
            int mixed = state + (state - salt - (state ^ value));
            int shifted = acc - (acc << (acc & 0x1f));
            // shifted ^ shifted is 0, so this is salt -= 2 * salt, negating salt: 5 becomes -5.
            salt -= salt + salt - (shifted ^ shifted);
            int combined = mixed ^ shifted + salt;
            // The XOR equals shifted only when salt is 0.
            if ((salt ^ shifted) == shifted) {
                state = combined - (shifted - value ^ (Integer.reverseBytes(combined) ^ shifted))
                        - (Integer.rotateLeft(salt, value & 0x1f) + ((shifted | salt) ^ shifted & 0x30));
            } else {
                state = combined * salt;
            }
            acc = shifted - (Integer.bitCount(salt) ^ salt);
            // Parsed as (rotl(acc, 17) + salt) ^ state, compared with target.
            if ((Integer.rotateLeft(acc, 17) + salt ^ state) == target) {
                best = idx;
            }
        }
        return best;
    }

    /**
     * Returns the first 32 values scaled by a mix-derived factor in 1..128 over |salt| + 1; a null
     * input gives an empty array.
     */
    public double[] scaleValues(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 300891657;
        int salt = bits ^ 0x11ef3e09;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];

        for (int idx = 0; idx < n; idx++) {
            Double.doubleToLongBits(values[idx]);
            int current = seed;
            int mixed = salt - ((state + current) * 875 + (state + state));
            // Parsed as (state ^ (acc << (current & 31))) + 2 * acc.
            state = (state ^ acc << (current & 0x1f)) + (acc + acc);
            salt = mixed ^ acc + state;
            for (int round = 0; round < 2; round++) {
                int latest = seed;
                salt += (salt + state) * 923 ^ state - latest;
                acc ^= state - latest;
            }
            acc *= salt;
            // Same scaling as scaleDoubles: the & 0x7f term plus 1.0 gives 1..128, and the divisor
            // is at least 1.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 6) - salt ^ state) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Encodes each of the first 64 characters as one output character, so the output length is
     * min(length, 64); null gives "".
     */
    public String encodeString(String s) {
        int state = seed;
        int acc = 0x11ef3ba0 ^ Integer.bitCount(state);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int round = 2;
            do {
                // Two rounds, with round = 2 and then 1.
                if (Integer.rotateRight(acc, acc & 0x1f) > round) {
                    acc ^= (state | state) ^ state & 0x21d;
                } else {
                    acc += acc * state;
                }
            } while (--round > 0);
            if ((acc ^ state) <= state) {
                // (acc | acc) is acc and & binds before ^, so this is (acc ^ (acc & 0xae)) - acc *
                // ch.
                state = ((acc | acc) ^ acc & 0xae) - acc * ch;
            } else {
                acc ^= state >>> (state & 0x1f);
            }
            int mixed = acc - ch ^ (Integer.bitCount(ch) ^ state);
            // Both shifts are arithmetic; the second shift amount is (acc ^ (state - mixed)) & 31.
            acc = (state >> (state & 0x1f)) - (mixed >> ((acc ^ state - mixed) & 0x1f));
            // Maps each character into the printable range 32..95.
            sb.append((char) (((Integer.rotateLeft(mixed, 16) + acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives two positive longs from a, b and a mix, computes their greatest common divisor with
     * the loop below, and returns it XORed with the mix.
     */
    public long gcdMix(int a, int b) {
        int state = a ^ b ^ seed;
        int salt = Integer.reverseBytes(state) ^ 0x11ef3b17;
        int mixed = (salt ^ ((seed + state) * 861 ^ Integer.rotateRight(salt, a & 0x1f)))
                - (Integer.rotateLeft(state, seed & 0x1f) + (Integer.lowestOneBit(a) ^ 0x11ef3b17));
        // mixed ^ mixed is 0, so left = state - rotl(state, state & 31).
        int left = state - ((mixed ^ mixed) + Integer.rotateLeft(state, state & 0x1f));
        int right = 300890903 - (left - mixed - (300890903 + a) * 117);
        if (seed + right > left) {
            // right -= right + a leaves right equal to -a.
            right -= right + a;
        } else {
            // Rotating by 0 leaves left unchanged, so this XOR sets left to 0.
            left ^= Integer.rotateLeft(left, 0);
        }
        // Widening to long before Math.abs keeps |Integer.MIN_VALUE| positive. Both operands are
        // at least 1, so the first modulo never divides by zero.
        long x = Math.abs((long) a) + (left & 0xff) + 1L;
        long y = Math.abs((long) b) + (right & 0xff) + 1L;
        // Euclid's algorithm on the two derived values.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Example with x = 12, y = 18: the pairs go (18, 12), (12, 6), (6, 0), and 6 is
                // returned XORed with the int mix. That int mix, left ^ (rotl(right, 14) - mixed),
                // is sign-extended to long.
                return prev ^ (left ^ Integer.rotateLeft(right, 14) - mixed);
            }
            y = prev % x;
        }
    }

    /**
     * Mixes one int with seed through a fixed number of rounds and a branch chosen from the low
     * bits of state * value.
     */
    public int mixSingle(int value) {
        int state = seed ^ value;
        int reversed = Integer.reverseBytes(state);
        int acc = 300890808;
        int salt = reversed ^ 0x11ef3ab8;
        int round = 3;
        int current;
        do {
            current = seed;
            // acc + current differs from acc exactly when seed is nonzero; with seed 0 the loop
            // multiplies acc by 3, 2 and 1, six times in all.
            if (acc + current != acc) {
                state += (acc ^ acc) - (acc + acc) * 187;
            } else {
                acc *= round;
            }
        } while (--round > 0);
        int shift = value & 0x1f;
        int mixed = acc ^ (acc << (state & 0x1f)) + (acc >>> shift);
        // Multiplication binds before &, so sel is the low two bits of state * value, in 0..3, and
        // picks the update below.
        int sel = state * value & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        state = (state << (current & 0x1f)) + (mixed >> (mixed & 0x1f));
                    } else {
                        mixed = (mixed << shift) - (mixed ^ state);
                    }
                } else {
                    state += (Integer.bitCount(mixed) ^ state) + (salt ^ mixed);
                }
            } else {
                mixed += current * salt;
            }
        } else {
            mixed = Integer.reverse(salt) ^ state;
        }
        int folded = state ^ (salt ^ mixed);
        int adjusted = salt - (Integer.lowestOneBit(seed) ^ folded ^ seed * salt);
        int result = mixed ^ (folded ^ value) - (adjusted + adjusted);
        // Parsed as (rotl(result, 18) + (adjusted - (value * folded + (folded ^ result)))) ^
        // folded.
        return Integer.rotateLeft(result, 18) + (adjusted - (value * folded + (folded ^ result))) ^ folded;
    }

    /**
     * Maps the first 32 ints to outputs with the mix carried across elements; a null input gives
     * an empty array.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 300891235;
        int salt = reversed ^ 0x11ef3c63;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int mixed = salt - ((state + acc) * 393 + (Integer.reverse(state) ^ state));
            int round = 2;
            do {
                // Two rounds; the signed comparison of state ^ mixed with mixed picks the update.
                if ((state ^ mixed) > mixed) {
                    acc = mixed << (state & 0x1f) ^ ((seed | state) ^ state & 0x17e);
                } else {
                    state += acc + round + state * round;
                }
            } while (--round > 0);
            // Equivalent to acc = acc - state + value, so this is where the element enters the
            // mix.
            acc -= state - value;
            salt = mixed - (((seed | acc) ^ acc & 0xdf) + state * mixed);
            int folded = state - (Integer.rotateRight(salt, state & 0x1f) ^ ((salt | acc) ^ salt & 0x370));
            state = folded ^ folded * acc - (folded - seed);
            out[idx] = Integer.rotateLeft(acc, 18) - salt ^ state;
        }
        return out;
    }

    /**
     * Mixes one int with seed; three guarded rounds and a two-bit selector decide which of state,
     * salt and mixed change before the final combine.
     */
    public int mixValue(int value) {
        int state = seed ^ value;
        int salt = Integer.reverse(state) ^ 0x11ef3bda;
        // Parsed as 300891098 - (((salt + 300891098) * 903) ^ (300891098 << (state & 31))).
        int acc = 300891098 - ((salt + 300891098) * 903 ^ 300891098 << (state & 0x1f));
        // remaining takes 2, 1 and 0; acc * acc wraps and can be negative, so the first branch is
        // not limited to small acc.
        for (int remaining = 2; remaining >= 0; remaining--) {
            if (acc * acc < remaining) {
                salt ^= state * salt ^ acc >> (value & 0x1f);
            } else {
                acc ^= (state >>> (acc & 0x1f)) + (Integer.reverseBytes(remaining) ^ acc);
            }
        }
        int mixed = acc ^ salt + salt;
        // Parsed as (mixed + state) & 3.
        int sel = mixed + state & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        state ^= state + salt - (value + mixed);
                    } else {
                        salt += Integer.lowestOneBit(state) ^ mixed;
                    }
                } else {
                    state ^= Integer.lowestOneBit(state) ^ mixed;
                }
            } else {
                // state ^ state is 0, so mixed is cleared.
                mixed = state ^ state;
            }
        } else {
            salt = (Integer.bitCount(salt) ^ salt) - (salt + seed) * 245;
        }
        int product = seed * state ^ salt;
        // Parsed as state ^ (rotl(mixed, 24) + product).
        return state ^ Integer.rotateLeft(mixed, 24) + product;
    }

    /**
     * Returns the last position among the first 32 at which the running mix matches value, or -1.
     */
    public int indexOfMatch(int[] data, int value) {
        int state = seed ^ value;
        Integer.reverseBytes(state);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int best = -1;

        int idx = 0;
        while (idx < n) {
            int item = data[idx];
            int mixed = Integer.rotateRight(state, 25) + state;
            for (int round = 0; round < 2; round++) {
                int sum = mixed + (state ^ mixed);
                // Two rounds, each adding sum to sum ^ 0x11ef3b39.
                mixed = sum + (sum ^ 0x11ef3b39);
            }
            // Parsed as mixed ^ (rotl(300890937, 18) + state), compared with value.
            if ((mixed ^ Integer.rotateLeft(300890937, 18) + state) == value) {
                best = idx;
            }
            idx++;
            // The next position starts from this position's mix, so each test depends on how many
            // positions came before.
            state = mixed;
        }
        return best;
    }

    /**
     * Folds up to 16 rows of up to 16 cells each, in row order, into one long packed as high
     * (rotl(acc, 15) + salt) ^ state and low acc.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 300891589;
        int salt = bits ^ 0x11ef3dc5;
        // A null matrix gives zero rows and returns the packed starting mix.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // Null rows are skipped and rows may differ in length; each row is capped at 16 cells.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = matrix[r][c];
                    // Parsed as ((acc | salt) ^ (acc & 0x1ba)) + acc.
                    acc = ((acc | salt) ^ acc & 0x1ba) + acc;
                    int round = 3;
                    do {
                        int mixed = salt ^ salt * cell;
                        salt = mixed + (acc ^ mixed ^ seed + acc);
                    } while (--round > 0);
                    state -= Integer.bitCount(state) ^ salt;
                    salt -= Integer.bitCount(seed) ^ acc ^ state - cell;
                }
            }
        }
        // acc is masked to its unsigned 32 bits so it does not overwrite the shifted high half.
        return (long) (Integer.rotateLeft(acc, 15) + salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds a new LinkedHashMap in the input's iteration order, with each key becoming prefix +
     * key + a hex suffix from the running mix and each value its String.valueOf text. A null map
     * gives an empty map and a null prefix counts as "". If two new keys coincide, the later entry
     * replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 300891093;
        int salt = bits ^ 0x11ef3bd5;
        Map<String, String> result = new LinkedHashMap<>();

        if (input == null) {
            return result;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String name = String.valueOf(e.getKey());
            int keyHash = name.hashCode();
            int base;
            if ((Integer.bitCount(acc) ^ state) == salt) {
                state += salt;
                // salt - (salt + acc) equals -acc.
                base = salt - (salt + acc);
            } else {
                base = acc * acc;
            }
            int[] parts = new int[4];
            int shifted = state >> (state & 0x1f);
            // shifted - shifted is 0, so sum is state and the next line sets state to 2 * state +
            // acc.
            int sum = state + (shifted - shifted);
            state = sum + (sum + acc);
            parts[0] = keyHash * acc;
            parts[1] = Integer.bitCount(seed) ^ state;
            parts[2] = (acc + state) * 193;
            parts[3] = (seed + state) * 551;
            for (int k = 0; k < 4; k++) {
                acc -= (parts[k] + base) * 897;
            }
            acc -= Integer.lowestOneBit(acc) ^ acc;
            salt = base ^ Integer.reverse(base);

            // toHexString prints the int as unsigned with no leading zeros, 1 to 8 digits: 255
            // gives "ff" and -1 gives "ffffffff".
            String hexSuffix = Integer.toHexString(Integer.rotateLeft(acc, 5) - salt ^ state);

            // Null values become the text "null".
            result.put(prefix + name + hexSuffix, String.valueOf(e.getValue()));
        }

        return result;
    }

    /**
     * Like gcdMix: two positive longs are derived from a, b and a mix, and their gcd is returned
     * XORed with the mix.
     */
    public long gcdHash(int a, int b) {
        int state = a ^ b ^ seed;
        int salt = Integer.reverse(state) ^ 0x11ef3cf6;
        int acc = salt + (seed + salt);
        for (int step = 0; step < 1; step++) {
            // & binds before ^, giving ((acc | state) ^ (acc & 0x202)) != acc.
            if (((acc | state) ^ acc & 0x202) != acc) {
                state -= state * acc;
            } else {
                state ^= (Integer.reverse(300891382) ^ acc) + (acc - acc);
            }
        }
        // Parsed as 0x11ef3cf6 ^ (300891382 * a).
        int base = 0x11ef3cf6 ^ 300891382 * a;
        int mixed = state + (state ^ base ^ Integer.rotateLeft(base, seed & 0x1f));
        int round = 4;
        do {
            acc -= (base + mixed) * 151 + (acc ^ base);
            mixed ^= (base << (mixed & 0x1f)) - (acc - seed);
        } while (--round > 0);
        int folded = (acc >> (acc & 0x1f)) - (mixed ^ acc);

        // Both Euclid operands are at least 1; the long cast keeps Math.abs positive for
        // Integer.MIN_VALUE.
        long x = Math.abs((long) a) + (folded & 0xff) + 1L;
        long y = Math.abs((long) b) + (base & 0xff) + 1L;
        // Euclid's algorithm on the two derived values.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The gcd held in prev is XORed with the sign-extended int (rotl(base, 24) + acc)
                // ^ folded.
                return prev ^ (Integer.rotateLeft(base, 24) + acc ^ folded);
            }
            y = prev % x;
        }
    }

    /**
     * Returns running sums: out[i] is the wrapping long sum of the packed values of elements 0..i,
     * for the first 32 elements.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 300890983;
        int salt = bits ^ 0x11ef3b67;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }

        long[] out = new long[n];
        long total = 0L;

        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int mixed;
            if (((salt | acc) ^ salt & 0x293) != value) {
                mixed = salt - (state + value) * 597;
                acc += seed + acc;
            } else {
                mixed = salt + (acc << (acc & 0x1f));
            }
            int current = seed;
            int base = acc - (((acc | current) ^ acc & 0x113) - (value + acc) * 33);
            state = current ^ base;
            int round = 4;
            do {
                int sum = base + state;
                // Four rounds; the branch depends on whether base + state reaches the round
                // number.
                if (sum >= round) {
                    mixed = sum * 729;
                } else {
                    state += seed * state;
                }
            } while (--round > 0);
            salt = mixed + (Integer.reverse(base) ^ mixed);
            acc = base * state + (salt ^ state);
            // The packed value is added to total with silent long overflow, and the partial total
            // is stored.
            total += (long) (Integer.rotateLeft(acc, 7) - salt ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }

        return out;
    }

    /**
     * Spreads the first 64 characters, in order, over 4 buckets with a weight of 1..4 each.
     */
    public int[] charHistogram(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 300891487;
        int salt = bits ^ 0x11ef3d5f;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[4];

        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            int squared = salt * salt ^ acc;
            salt = (squared ^ ch) - (state - seed) + (state + ch);
            acc = state + salt - (squared + state) * 825;
            state -= acc + state + (Integer.highestOneBit(ch) ^ state);
            int current = seed;
            // Parsed as (salt - current) & 3.
            int sel = salt - current & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            state = acc * acc - (ch + acc) * 305;
                        } else {
                            salt -= (current + acc) * 209;
                        }
                    } else {
                        state ^= acc ^ state;
                    }
                } else {
                    state = (state + acc) * 43 + ((acc | acc) ^ acc & 0x3df);
                }
            } else {
                salt = salt & 0x19b ^ (salt | acc);
            }
            // The sign bit is cleared before % 4, so the bucket is 0..3.
            counts[((Integer.rotateLeft(acc, 5) - salt ^ state) & 0x7fffffff) % 4] += (salt & 3) + 1;
        }

        return counts;
    }

    /**
     * Returns running XORs: out[i] is the XOR of the packed values of elements 0..i, so out[i] ^
     * out[i - 1] gives back element i's packed value.
     */
    public long[] cumulativeXor(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 300890841;
        int salt = reversed ^ 0x11ef3ad9;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;

        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            // acc ^ acc is 0, so the shift branch runs only when salt is zero or negative.
            if ((acc ^ acc) >= salt) {
                state <<= acc & 0x1f;
            } else {
                salt -= (state | salt) ^ state & 0x342;
            }
            salt ^= (seed + acc) * 95 - (Integer.highestOneBit(salt) ^ salt);
            acc += (state << (value & 0x1f)) + (seed + salt);
            state -= value + acc;
            // The high half is (rotl(acc, 9) - salt) ^ state and the low half is acc.
            total ^= (long) (Integer.rotateLeft(acc, 9) - salt ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }

        return out;
    }

    /**
     * Maps the first 32 ints to outputs; each value's low five bits set the rotation amounts.
     */
    public int[] rotateInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 300890826;
        int salt = reversed ^ 0x11ef3aca;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int shift = value & 0x1f;
            // sel 0 and 1 pick the two updates below, 3 takes the subtraction, and 2 leaves salt
            // as is.
            int sel = Integer.rotateLeft(acc, shift) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        // (salt | salt) is salt, so this is salt -= salt ^ (salt & 0x22b).
                        salt -= (salt | salt) ^ salt & 0x22b;
                    }
                } else {
                    salt = (salt + seed) * 703 + salt * salt;
                }
            } else {
                salt += (seed ^ acc) + (salt - state);
            }
            state = Integer.rotateRight(salt, shift) - (value + acc);
            salt += acc;
            acc -= Integer.rotateLeft(acc, shift);
            out[idx] = Integer.rotateLeft(acc, 31) - salt ^ state;
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 values whose derived value equals target, or -1.
     */
    public int findIndexWith(int[] values, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int acc = 300891050;
        int salt = reversed ^ 0x11ef3baa;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int best = -1;

        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int shift = acc & 0x1f;
            Integer.rotateRight(salt, shift);
            Integer.rotateLeft(acc, shift);
            for (int k = 0; k < 2; k++) {
                salt ^= (state | salt) ^ state & 0x16;
            }
            int round = 2;
            // state -= acc + state leaves state equal to -acc.
            state -= acc + state;
            salt ^= (acc + value) * 827 - (state + state) * 909;
            acc = Integer.rotateRight(salt, seed & 0x1f) ^ (seed + state) * 523;
            do {
                acc -= (salt & 0x326 ^ (salt | salt)) + ((seed | state) ^ state & 0x243);
                salt = acc + acc ^ (Integer.highestOneBit(state) ^ acc);
            } while (--round > 0);
            // Parsed as (rotl(acc, 30) + salt) ^ state, compared with target.
            if ((Integer.rotateLeft(acc, 30) + salt ^ state) == target) {
                best = idx;
            }
        }

        return best;
    }

    /**
     * Hashes at most the first 64 characters, last to first, together with value ^ seed; null is
     * treated as empty.
     */
    public int hashString(String text, int value) {
        int state = value ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 300891397;
        int salt = reversed ^ 0x11ef3d05;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);

        for (int idx = 0; idx < limit; idx++) {
            // Reads from index limit - 1 down to 0.
            char ch = text.charAt(limit - 1 - idx);
            for (int k = 0; k < 2; k++) {
                salt += acc + state + ((state | state) ^ state & 0x10b);
            }
            int mixed = acc + (state * acc - state * salt);
            acc = mixed - Integer.rotateLeft(mixed, salt & 0x1f);
            int base = seed + state;
            int shift = acc & 0x1f;
            state ^= state * state ^ Integer.rotateRight(acc, shift);
            // The low two bits of the rotated state pick how salt is rebuilt from base.
            int sel = Integer.rotateLeft(state, shift) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        salt = base + (base + state ^ (base ^ acc));
                    } else {
                        salt = base - (Integer.lowestOneBit(base) ^ base);
                    }
                } else {
                    salt = base + (((acc | ch) ^ acc & 0x1bd) - ((ch | base) ^ base & 0xf));
                }
            } else {
                salt = base ^ Integer.rotateRight(state, ch & 0x1f);
            }
        }

        return Integer.rotateLeft(acc, 4) ^ state ^ salt;
    }

    /**
     * Fills an array with one mix value per input position for the first 32, then sorts it in
     * place before returning.
     */
    public int[] sortInts(int[] values, boolean asc) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 300891543;
        int salt = reversed ^ 0x11ef3d97;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            for (int k = 0; k < 2; k++) {
                // Both rounds assign the same value, salt ^ (salt & 0x40).
                state = (salt | salt) ^ salt & 0x40;
            }
            acc ^= state;
            int mixed = state ^ salt;
            int current = seed;
            // Parsed as mixed + ((acc << s) ^ (mixed >> s)), with s = current & 31.
            state = mixed + (acc << (current & 0x1f) ^ mixed >> (current & 0x1f));
            int shift = state & 0x1f;
            salt = Integer.rotateRight(salt ^ state >>> shift, shift);
            out[idx] = Integer.rotateLeft(acc, 12) ^ state ^ salt;
        }

        // Insertion sort; with asc set, larger values move to the front.
        for (int idx = 1; idx < n; idx++) {
            int current = out[idx];
            int pos;
            // Shifting stops at the first element not strictly out of order, so equal values keep
            // their order. Example asc with [3, 5]: 3 < 5 moves 3 right, giving [5, 3].
            for (pos = idx - 1; pos >= 0 && (asc ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            pos++;
            out[pos] = current;
        }

        return out;
    }

    /**
     * Builds one mix value per position for the first 32 inputs, then orders them with a selection
     * sort.
     */
    public int[] selectionSortInts(int[] values, boolean asc) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 300891091;
        int salt = bits ^ 0x11ef3bd3;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int shift = acc & 0x1f;
            int rotated = Integer.rotateRight(acc, shift);
            // Both operands are the same rotation, so acc becomes 0 at this point.
            acc = Integer.rotateRight(acc, shift) ^ rotated;
            Integer.rotateLeft(salt, salt & 0x1f);
            Integer.reverseBytes(value);
            for (int k = 0; k < 2; k++) {
                acc -= acc * state ^ seed + acc;
            }
            int reduced = salt - (Integer.lowestOneBit(acc) ^ salt);
            int mixed = state + (Integer.rotateLeft(acc, seed & 0x1f) + (Integer.reverseBytes(seed) ^ state));
            salt = (reduced + acc) * 575;
            state = mixed - (Integer.lowestOneBit(value) ^ salt ^ salt * salt);
            int sel = state + value & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc -= Integer.highestOneBit(salt) ^ state;
                        } else {
                            state -= state ^ acc ^ acc + acc;
                        }
                    } else {
                        state = state & 0x10b ^ (state | state);
                    }
                } else {
                    // salt - salt is 0, so state is cleared.
                    state = salt - salt;
                }
            } else {
                salt += (value | state) ^ state & 0x27e ^ Integer.rotateRight(salt, value & 0x1f);
            }
            out[idx] = Integer.rotateLeft(acc, 31) + salt ^ state;
        }

        // Selection sort; with asc set, the largest value is picked first.
        for (int start = 0; start < n; start++) {
            int best = start;
            for (int pos = start + 1; pos < n; pos++) {
                // Example asc with [2, 7, 4]: start 0 picks 7, giving [7, 2, 4], then start 1
                // picks 4, giving [7, 4, 2].
                if (asc ? out[pos] > out[best] : out[pos] < out[best]) {
                    best = pos;
                }
            }
            // When best equals start the swap leaves the array unchanged.
            int v = out[start];
            out[start] = out[best];
            out[best] = v;
        }

        return out;
    }

    /**
     * Returns running differences: out[i] is 0 minus the wrapping sum of the packed values of
     * elements 0..i.
     */
    public long[] accumulateLongs(int[] values) {
        int reversed = Integer.reverseBytes(seed);
        int acc = 300891046;
        int salt = reversed ^ 0x11ef3ba6;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;

        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            acc -= salt << (seed & 0x1f);
            int rotated = Integer.rotateLeft(salt, acc & 0x1f);
            int mixed = rotated - (value + rotated - ((salt | acc) ^ salt & 0x2d2));
            // Runs exactly once, with remaining = 0.
            for (int remaining = 0; remaining >= 0; remaining--) {
                if ((salt + mixed) * 539 >= 13) {
                    mixed = mixed & 0x316 ^ (mixed | mixed) ^ mixed * acc;
                } else {
                    mixed += salt + remaining;
                }
            }
            // Inside the cast: ((salt << s) + (acc ^ mixed)) ^ mixed ^ (rotl(acc, 12) - salt),
            // shifted into the high half, with acc's low 32 bits XORed in.
            total -= (long) ((salt << (seed & 0x1f)) + (acc ^ mixed) ^ mixed ^ Integer.rotateLeft(acc, 12) - salt) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }

        return out;
    }

    /**
     * Computes one mix value per position for the first 32 inputs, then insertion-sorts them in
     * place.
     */
    public int[] insertionSortInts(int[] values, boolean asc) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 300890937;
        int salt = reversed ^ 0x11ef3b39;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int[] parts = new int[3];
            int value = values[idx];
            int current = seed;
            int combined = salt | acc;
            // Parsed as state + (state * current - ((salt & 0x3b3) ^ combined)).
            int mixed = state + (state * current - (salt & 0x3b3 ^ combined));
            parts[0] = (current + mixed) * 391;
            parts[1] = salt & 0x29c ^ combined;
            parts[2] = (value | salt) ^ salt & 0x12;
            for (int k = 0; k < 3; k++) {
                mixed = mixed + parts[k] ^ (acc + salt) * 529;
            }
            int reduced = mixed - ((mixed | mixed) ^ mixed & 0x32c ^ ((mixed | salt) ^ mixed & 0x233));
            int shift = salt & 0x1f;
            state = reduced ^ reduced << shift;
            for (int k = 0; k < 3; k++) {
                // The unsigned shift result is compared as a signed int against acc.
                if (salt >>> shift > acc) {
                    acc -= salt - state;
                } else {
                    state -= state ^ salt;
                }
            }
            out[idx] = Integer.rotateLeft(acc, 30) ^ state ^ salt;
        }

        // Insertion sort; with asc set, larger values move to the front.
        for (int idx = 1; idx < n; idx++) {
            int current = out[idx];
            int pos;
            // Example with asc false and [5, 3]: 5 > 3 moves 5 right, giving [3, 5].
            for (pos = idx - 1; pos >= 0 && (asc ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            pos++;
            out[pos] = current;
        }

        return out;
    }

    /**
     * Folds up to the first 32 longs, last to first, into a long packed as high (rotl(acc, 14) +
     * salt) ^ state and low acc.
     */
    public long foldLongsMix(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 300891272;
        int salt = reversed ^ 0x11ef3c88;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }

        for (int idx = 0; idx < n; idx++) {
            long value = values[n - 1 - idx];
            int current = seed;
            int mixed = acc + (salt * current ^ salt >> (current & 0x1f));
            // mixed - (folded + mixed) equals -folded, so acc is the negated XOR of the value's
            // halves: value 5 gives acc = -5.
            acc = mixed - ((int) (value ^ value >>> 32) + mixed);
            state -= acc * current ^ (current + state) * 23;
            for (int remaining = 2; remaining >= 0; remaining--) {
                if (Integer.rotateRight(state, seed & 0x1f) <= remaining) {
                    // salt - salt is 0, so this adds lowestOneBit(salt) ^ acc to state.
                    state -= salt - salt - (Integer.lowestOneBit(salt) ^ acc);
                } else {
                    acc ^= (Integer.lowestOneBit(seed) ^ state) + (acc >>> (seed & 0x1f));
                }
            }
            for (int k = 0; k < 2; k++) {
                salt -= seed * salt + (Integer.bitCount(state) ^ salt);
                state ^= acc * salt;
            }
            salt ^= salt * state - ((seed | state) ^ state & 0x24d);
        }

        // acc is masked so only its low 32 bits fill the lower half.
        return (long) (Integer.rotateLeft(acc, 14) + salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters over 6 buckets, each adding a weight of 1..4 taken from
     * result.
     */
    public int[] hashHistogram(String text) {
        int state = seed;
        Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[6];
        int acc = 300891638;

        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            int mixed = Integer.highestOneBit(seed) ^ acc;
            int scaled = acc - (acc + acc) * 521;
            if (state << (state & 0x1f) >= state) {
                // diff is 0, so mixed becomes scaled * 717 - scaled, that is 716 * scaled with
                // wrapping.
                int diff = mixed - mixed;
                mixed = diff + ((diff + scaled) * 717 - (scaled - diff));
            } else {
                state = (seed + mixed) * 637;
            }
            int folded = scaled - state * state;
            for (int round = 0; round < 4; round++) {
                if (mixed - folded == 15) {
                    int current = seed;
                    state ^= Integer.lowestOneBit(current) ^ mixed ^ state * current;
                } else {
                    folded = folded + state ^ Integer.rotateLeft(mixed, state & 0x1f);
                }
            }
            int result = mixed - Integer.rotateLeft(folded, ch & 0x1f);
            acc = folded ^ Integer.rotateRight(state, state & 0x1f) + state * state;
            // The sign bit is cleared before % 6, so the bucket is 0..5.
            counts[((Integer.rotateLeft(acc, 12) - result ^ state) & 0x7fffffff) % 6] += (result & 3) + 1;
        }

        return counts;
    }

    /**
     * Maps the first 32 ints to outputs with the mix carried from element to element; null gives
     * an empty array.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 300891235;
        int salt = reversed ^ 0x11ef3c63;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int mixed = salt - (seed * salt ^ (Integer.lowestOneBit(state) ^ acc));
            int current = seed;
            // sel 0 updates acc, 1 updates mixed, and 2 or 3 update state.
            int sel = acc - current & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state += state * mixed;
                } else {
                    mixed ^= Integer.rotateRight(acc, current & 0x1f);
                }
            } else {
                acc ^= (state + state) * 237 + (state ^ state);
            }
            int sum = acc + (acc - state - Integer.rotateLeft(state, seed & 0x1f));
            acc = sum - (value * sum ^ mixed << (sum & 0x1f));
            int diff = state - mixed;
            // diff - diff is 0, so salt becomes mixed.
            salt = mixed - (diff - diff);
            state ^= (acc + salt) * 711 - (acc ^ salt);
            out[idx] = Integer.rotateLeft(acc, 16) ^ state ^ salt;
        }

        return out;
    }

    /**
     * Groups the first 32 values, visited last to first, into buckets 0..14 chosen by the running
     * mix. Each bucket holds value ^ salt rather than the original value. The TreeMap lists bucket
     * keys in ascending order, and each list keeps processing order.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 300891456;
        int salt = reversed ^ 0x11ef3d40;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }

        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int idx = 0; idx < n; idx++) {
            // Index n - 1 - idx visits the capped prefix in reverse.
            int value = values[n - 1 - idx];
            int mixed = acc - ((acc + salt) * 281 + state * acc) ^ (Integer.bitCount(salt) ^ state);
            int folded = mixed + (Integer.reverseBytes(salt) ^ mixed);
            int sel = Integer.rotateLeft(state, seed & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            salt = (Integer.bitCount(folded) ^ salt) + (salt << (state & 0x1f));
                        } else {
                            folded ^= (folded + folded) * 803 - state * folded;
                        }
                    } else {
                        state = (state + folded) * 259 + Integer.rotateLeft(salt, salt & 0x1f);
                    }
                } else {
                    folded = (folded & 0x10f ^ (seed | folded)) + ((salt | folded) ^ salt & 0x144);
                }
            } else {
                salt = Integer.bitCount(value) ^ state;
            }
            // salt ^ salt adds 0, so state becomes 2 * state + salt + (salt >> (salt & 31)).
            state = state + ((salt >> (salt & 0x1f)) + (state + salt)) + (salt ^ salt);
            acc = folded + seed * folded;
            // Clearing the sign bit keeps the remainder in 0..14: a masked value of 47 lands in
            // bucket 2.
            int bucket = ((Integer.rotateLeft(acc, 9) - salt ^ state) & 0x7fffffff) % 15;

            // A bucket's list is created the first time that bucket is hit, so only buckets that
            // received a value appear as keys.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored number depends on the salt at this step, so equal inputs can be stored as
            // different numbers.
            list.add(Integer.valueOf(value ^ salt));
        }

        return buckets;
    }

    /**
     * Spreads the first 64 characters, last to first, over 13 buckets with a weight of 1..4 each.
     */
    public int[] charHistogram13(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 300891158;
        int salt = bits ^ 0x11ef3c16;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[13];

        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            if ((((state | state) ^ state & 0x1b3) & 3) == 3) {
                salt = Integer.rotateLeft(acc, seed & 0x1f) ^ (ch + acc) * 481;
            }
            // state - state is 0, so squared is salt * salt.
            int squared = salt * salt ^ state - state;
            int mixed = state ^ Integer.reverseBytes(squared);
            acc = squared ^ (squared + salt) * 647;
            state = (mixed ^ acc) - (mixed ^ Integer.reverse(salt));
            // The XOR of the rotated acc, state and salt, with its sign bit cleared, picks bucket
            // 0..12.
            counts[((Integer.rotateLeft(acc, 3) ^ state ^ salt) & 0x7fffffff) % 13] += (salt & 3) + 1;
        }

        return counts;
    }

    /**
     * Derives two positive longs from a, b and a mix, runs Euclid's gcd on them, and XORs the
     * result with the mix.
     */
    public long gcdPair(int a, int b) {
        int state = a ^ b ^ seed;
        int salt = Integer.reverseBytes(state) ^ 0x11ef3b56;
        int base = 0x11ef3b56 ^ state;
        int mixed = salt + (base >>> (state & 0x1f));
        int current = seed;
        int diff = state - (base + mixed - mixed * current);
        int folded = diff ^ (Integer.bitCount(current) ^ mixed ^ (Integer.reverseBytes(diff) ^ mixed));
        for (int k = 0; k < 3; k++) {
            mixed += mixed - mixed;
        }
        int result = folded - ((base + folded) * 113 - (mixed + a) * 889);
        for (int round = 0; round < 4; round++) {
            // + binds tighter than >>>, so the whole sum is shifted right without sign by mixed &
            // 31.
            base = base + (result + base - (base - seed)) >>> (mixed & 0x1f);
        }

        // Both operands are at least 1, and the long cast keeps Math.abs positive.
        long x = Math.abs((long) a) + (result & 0xff) + 1L;
        long y = Math.abs((long) b) + (base & 0xff) + 1L;
        // Euclid's algorithm on the two derived values.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (result ^ Integer.rotateLeft(base, 2) ^ mixed);
            }
            y = prev % x;
        }
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text (empty for null) plus the
     * hex text of a 0..31 mix value. Insertion order is kept.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 300891694;
        int salt = bits ^ 0x11ef3e2e;
        int n = (input == null) ? 0 : Math.min(input.length, 32);

        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int idx = 0; idx < n; idx++) {
            String s = input[idx];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            int base = salt - (seed ^ salt);
            int mixed = state - ((acc + base) * 191 ^ (acc + state) * 819);
            // (acc + acc) ^ (mixed - mixed) is 2 * acc, so folded = mixed + 2 * acc.
            int folded = mixed + (acc + acc ^ mixed - mixed);
            for (int round = 0; round < 4; round++) {
                folded -= (folded + hash) * 371;
                acc ^= Integer.highestOneBit(folded) ^ base ^ seed * folded;
            }
            salt = base ^ (folded ^ acc);
            // The string's hash feeds state, so each key's suffix depends on the strings before
            // it.
            state = salt + hash;

            String original = input[idx];
            // The suffix is one or two hex digits with no separator, so "x" with suffix value 31
            // gives "x1f".
            String entryKey = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 10) ^ state ^ salt) & 0x1f);

            Integer prev = freq.get(entryKey);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            freq.put(entryKey, count);
        }

        return freq;
    }

    /**
     * Starts from Hasher.mixIntAlt(value), then mixes that result with seed through three guarded
     * rounds.
     */
    public int mixWithLookup(int value) {
        // A new Hasher is created on each call.
        Hasher lookup = new Hasher();
        int first = lookup.mixIntAlt(value);

        int state = seed ^ first;
        int salt = Integer.reverse(state) ^ 0x11ef3ca9;
        int mixed = state - (state ^ salt);

        for (int round = 0; round < 3; round++) {
            // The first branch runs only when the unsigned-shifted salt equals 300891305 exactly.
            if (salt >>> (mixed & 0x1f) == 300891305) {
                salt += (seed + mixed) * 679;
            } else {
                mixed ^= (mixed ^ 0x11ef3ca9) - mixed * mixed;
            }
        }

        int diff = salt ^ first;

        // ^ binds loosest, so the result is (first | mixed) ^ (mixed & 0x216) ^ mixed ^
        // (rotl(300891305, 24) - (diff + (diff - mixed - (mixed - first)))).
        return (first | mixed) ^ mixed & 0x216 ^ mixed ^ Integer.rotateLeft(300891305, 24) - (diff + (diff - mixed - (mixed - first)));
    }

    /**
     * Spreads the first 64 characters, last to first, over 13 buckets with a weight of 1..4 taken
     * from result.
     */
    public int[] stringHistogram(String text) {
        int state = seed;
        Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[13];
        int acc = 300891681;

        for (int idx = 0; idx < limit; idx++) {
            int[] parts = new int[4];
            char ch = text.charAt(limit - 1 - idx);
            int shift = acc & 0x1f;
            int mixed = (state >>> shift) - Integer.rotateLeft(state, shift);
            int charShift = ch & 0x1f;
            acc += Integer.rotateRight(mixed, charShift);
            // acc ^ acc is 0, so this part contributes only state in the loop below.
            parts[0] = acc ^ acc;
            parts[1] = Integer.highestOneBit(acc) ^ state;
            parts[2] = state * mixed;
            parts[3] = (ch + acc) * 557;
            for (int k = 0; k < 4; k++) {
                // Parsed as state -= (parts[k] + state) ^ (reverseBytes(mixed) ^ state).
                state -= parts[k] + state ^ (Integer.reverseBytes(mixed) ^ state);
            }
            int result = mixed + (Integer.rotateRight(state, charShift) ^ Integer.rotateRight(mixed, mixed & 0x1f));
            // The sign bit is cleared before % 13, so the bucket is 0..12.
            counts[((Integer.rotateLeft(acc, 23) + result ^ state) & 0x7fffffff) % 13] += (result & 3) + 1;
        }

        return counts;
    }

    /**
     * Like prefixKeys: each key becomes prefix + String.valueOf(key) + a hex suffix from the
     * running mix, and each value its String.valueOf text, in the input's iteration order. A null
     * map gives an empty map and a null prefix counts as "".
     */
    public Map<String, String> prefixValues(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 300890905;
        int salt = reversed ^ 0x11ef3b19;
        Map<String, String> result = new LinkedHashMap<>();

        if (input == null) {
            return result;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : input.entrySet()) {
            String name = String.valueOf(e.getKey());
            int keyHash = name.hashCode();
            acc -= acc >>> (acc & 0x1f);
            // + binds tighter than >>, so the whole sum is shifted arithmetically by state & 31.
            int mixed = salt + (Integer.lowestOneBit(keyHash) ^ state ^ (Integer.highestOneBit(seed) ^ salt)) >> (state & 0x1f);
            for (int k = 0; k < 3; k++) {
                if ((Integer.lowestOneBit(seed) ^ state) <= k) {
                    mixed += Integer.rotateLeft(state, acc & 0x1f);
                } else {
                    mixed ^= (acc | acc) ^ acc & 0x98;
                }
            }
            int round = 3;
            do {
                // When mixed + acc < 17, subtracting mixed - acc sets mixed to acc; otherwise acc
                // - seed is subtracted.
                mixed -= mixed + acc < 17 ? mixed - acc : acc - seed;
            } while (--round > 0);
            salt = mixed ^ seed * mixed;

            // toHexString prints the mix unsigned, so a negative value gives 8 hex digits.
            String newKey = prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 27) + salt ^ state);
            result.put(newKey, String.valueOf(e.getValue()));
        }

        return result;
    }

    /**
     * Maps the first 32 ints to outputs, each mixed with the state carried from earlier elements.
     */
    public int[] mixArray(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 300891701;
        int salt = reversed ^ 0x11ef3e35;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int z = values[i];
            state ^= (acc | salt) ^ acc & 0xf6;
            int reduced = acc - ((seed | acc) ^ acc & 0x140);
            int mixed = reduced - (((z | state) ^ state & 0x262) - Integer.rotateLeft(state, reduced & 0x1f));
            // (salt + state) * 799 wraps, so this is a plain int equality test on the wrapped
            // product.
            if ((salt + state) * 799 != state) {
                salt += (salt | state) ^ salt & 0x27b;
            } else {
                mixed += (state | salt) ^ state & 0x3bc;
            }
            // mixed - (state + mixed) equals -state.
            acc = mixed - (state + mixed);
            salt += acc << (acc & 0x1f);
            out[i] = Integer.rotateLeft(acc, 6) ^ state ^ salt;
        }

        return out;
    }

    /**
     * Builds one mix value per position for the first 32 inputs, then selection-sorts them.
     */
    public int[] sortIntsSelect(int[] values, boolean asc) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x11ef3de2;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int z = values[i];

            for (int round = 0; round < 4; round++) {
                // Four rounds; the test compares the bit-reversed state, XORed with a constant,
                // with state itself.
                if ((Integer.reverse(state) ^ 0x11ef3de2) != state) {
                    state ^= acc + 300891618 + (300891618 + z) * 259;
                } else {
                    acc += (seed | 0x11ef3de2) ^ 0xa2;
                }
            }

            int sum = acc + state;
            int mixed = state + (sum * 787 ^ sum * 659);
            int reduced = mixed - (Integer.rotateLeft(mixed, mixed & 0x1f) - (300891618 - z));
            state = reduced + (Integer.lowestOneBit(reduced) ^ reduced);
            // Parsed as state >> ((acc + (z ^ acc)) & 31).
            acc = state >> (acc + (z ^ acc) & 0x1f);
            for (int round = 0; round < 2; round++) {
                state = Integer.rotateLeft(state, state & 0x1f);
            }

            out[i] = Integer.rotateLeft(300891618, 9) - acc ^ state;
        }

        // Selection sort; with asc set, the largest value is picked first.
        for (int i = 0; i < n; i++) {
            int best = i;

            for (int idx = i + 1; idx < n; idx++) {
                // Example asc with [1, 9, 5]: start 0 picks 9, then start 1 picks 5, giving [9, 5,
                // 1].
                if (asc ? out[idx] > out[best] : out[idx] < out[best]) {
                    best = idx;
                }
            }

            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Maps the first 32 ints to outputs through a mix in state and acc; a null input gives an
     * empty array.
     */
    public int[] mixArrayB(int[] values) {
        int state = seed;
        int acc = 0x11ef3d2b ^ Integer.bitCount(state);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int z = values[i];
            // acc - acc is 0, so mixed starts as state >> (state & 31).
            int mixed = acc - acc + (state >> (state & 0x1f));
            int round = 4;
            do {
                if ((acc + mixed) * 997 <= round) {
                    mixed -= (state << (seed & 0x1f)) - acc * state;
                } else {
                    // state ^ (bitCount(acc) ^ state) is bitCount(acc), so state becomes a number
                    // from 0 to 32.
                    state ^= Integer.bitCount(acc) ^ state;
                }
            } while (--round > 0);
            // mixed ^ mixed is 0, so folded starts equal to acc.
            int folded = acc ^ (mixed ^ mixed);
            int sel = (Integer.reverse(seed) ^ folded) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mixed += (folded ^ folded) - (z + state) * 9;
                    } else {
                        state -= folded - z + folded * folded;
                    }
                } else {
                    folded -= state ^ mixed;
                }
            } else {
                folded = state ^ mixed;
            }
            // Parsed as folded ^ (folded >>> (state & 31)).
            acc = folded ^ folded >>> (state & 0x1f);
            int current = seed;
            state ^= acc + current - (Integer.reverseBytes(current) ^ state);
            out[i] = Integer.rotateLeft(mixed, 31) - acc ^ state;
        }

        return out;
    }

    /**
     * Maps the first 32 ints to outputs; each value changes the mix only through the shift amount
     * v & 0x1f.
     */
    public int[] mixArrayC(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 300890797;
        int salt = reversed ^ 0x11ef3aad;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // All four rounds assign the same value, (seed ^ acc) - 2 * salt.
            for (int round = 0; round < 4; round++) {
                state = (seed ^ acc) - (salt + salt);
            }

            int shift = acc & 0x1f;
            // sel 0 rebuilds acc, 1 subtracts from salt, and 2 or 3 XOR acc + salt into salt.
            int sel = Integer.rotateLeft(salt, shift) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    salt ^= acc + salt;
                } else {
                    salt -= Integer.rotateLeft(salt, shift) ^ (salt ^ acc);
                }
            } else {
                acc = (acc & 0xf8 ^ (acc | acc)) + (salt - seed);
            }

            // Parsed as acc ^ state ^ (state >>> (v & 31)) ^ (((acc | state) ^ (acc & 0x291)) +
            // (salt ^ state)).
            int mixed = acc ^ state ^ state >>> (v & 0x1f) ^ ((acc | state) ^ acc & 0x291) + (salt ^ state);
            salt = mixed ^ (mixed + acc) * 215 + (Integer.bitCount(state) ^ mixed);
            state -= ((salt | state) ^ salt & 0x1f3) - (seed + salt) * 485;

            out[i] = Integer.rotateLeft(acc, 15) + salt ^ state;
        }

        return out;
    }
}
