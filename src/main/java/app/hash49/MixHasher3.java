/*
 * Deterministic integer mixing routines, each driven by the public seed and some inputs, that
 * return hashes, packed 64-bit words, sequences, byte and int arrays, bucket maps, key-count maps,
 * string chunks or scaled doubles. Every method copies seed into local variables such as acc,
 * salt, state and sign, runs a fixed mix over a capped number of input items, and folds those
 * locals into its result. No method writes a field, so calls can come in any order, and the same
 * seed and inputs always give the same output. Null strings, arrays and maps count as empty.
 * Inputs longer than 64 characters, 32 elements or 16 by 16 matrix cells are cut to that size.
 */
package app.hash49;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import hashing20.MixHasher5;

/**
 * MixHasher3 — a collection of deterministic integer mixing helpers driven by a
 * mutable seed. The results are not cryptographically secure.
 */
public final class MixHasher3 {
    /**
     * Read by every method as the starting value of its mix and again inside many loops. No method
     * assigns it, so a result depends only on the arguments and the seed's value at call time.
     * Changing it changes every later result.
     */
    public int seed = 702642;
    public final long baseKey;

    public MixHasher3() {
        baseKey = 275829873L;
    }

    /**
     * Reads at most 64 characters, from the last of those toward the first. Each character adds a
     * weight of 1 to 4 to one of ten buckets, so the counts sum to between n and 4n. A null or
     * empty string returns ten zeros.
     */
    public int[] tallyCharBuckets(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 275830275;
        int salt = bitCount ^ 0x1070d603;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Each character enters through its bit count only, so characters with the same number
            // of set bits start this step alike. They differ later through lowestOneBit(ch)
            // feeding acc.
            int mixed = state ^ (Integer.bitCount(ch) ^ state ^ seed * acc);
            for (int j = 0; j < 4; j++) {
                if (acc * acc >= acc) {
                    mixed -= (acc + mixed) * 431;
                } else {
                    salt -= (acc | salt) ^ acc & 0x287;
                }
            }
            Integer.lowestOneBit(mixed);
            state = mixed - (Integer.lowestOneBit(salt) ^ mixed);
            acc = Integer.lowestOneBit(ch) ^ salt;
            Integer.highestOneBit(seed);
            for (int j = 0; j < 4; j++) {
                acc = (acc | salt) ^ salt & 0x28f ^ Integer.rotateLeft(salt, seed & 0x1f);
            }
            // Masking with 0x7fffffff clears the sign bit before the remainder, so the index stays
            // in 0..9. For a mixed value of -7 the masked value is 2147483641, which gives index
            // 1. The weight (salt & 3) + 1 ranges from 1 to 4.
            buckets[((Integer.rotateLeft(acc, 16) ^ state ^ salt) & 0x7fffffff) % 10] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one packed long per step. Each step's acc, salt and sign carry into the next, so
     * element i depends on every earlier step, not just on i.
     */
    public List<Long> longSequence(int seedVal) {
        int salt = seed ^ seedVal;
        int reverse = Integer.reverse(salt);
        int acc = 275830367;
        int sign = reverse ^ 0x1070d65f;
        List<Long> out = new ArrayList<>();
        // seedVal sets both the count and part of the seed. A zero or negative seedVal gives an
        // empty list, 10 gives ten entries, and anything above 64 gives 64.
        int n = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < n; i++) {
            // back counts down from n - 1 to 0 and serves as a shift amount, so early entries
            // shift salt further right than later ones.
            int back = n - 1 - i;
            int mixed = (acc ^ salt - acc - ((salt | salt) ^ salt & 0x12) | sign) ^ sign & 0x1f1;
            int k = 2;
            // The do-while runs exactly twice, with k = 2 and then k = 1. The branch test compares
            // a wrapped product with sign itself.
            do {
                if (sign * k > sign) {
                    salt ^= mixed - mixed;
                } else {
                    salt = Integer.rotateLeft(salt, k & 0x1f);
                }
            } while (--k > 0);
            acc = mixed + (salt >>> (back & 0x1f) ^ (sign + sign) * 301);
            // Subtraction binds tighter than XOR, so the upper half is (rotateLeft(acc, 20) -
            // sign) ^ salt. The lower half is acc masked to 32 bits. Without the mask a negative
            // acc such as -1 would sign-extend and overwrite the upper half; with it, acc
            // contributes 0x00000000FFFFFFFF.
            out.add((long) (Integer.rotateLeft(acc, 20) - sign ^ salt) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns an array as long as the input, capped at 32 elements, or an empty array for null.
     * state, acc and salt carry from one element to the next, so an output can depend on the
     * current input value and on all earlier ones.
     */
    public int[] mixArray(int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 275829976;
        int salt = reverseBytes ^ 0x1070d4d8;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = input[i];
            // The input value enters only here, added into state before the rotations and XORs
            // spread it across the word.
            int mixed = state + value + (((acc | acc) ^ acc & 0x33f) - Integer.rotateRight(state, seed & 0x1f))
                    ^ (salt - seed ^ salt + salt);
            // Rotating by the value's own low five bits makes the rotation distance
            // data-dependent, from 0 to 31.
            state = Integer.rotateLeft(mixed, mixed & 0x1f);
            int shift = salt & 0x1f;
            // The rotated acc almost always differs from state, so the first branch is the usual
            // path and the multiply branch the rare one.
            if (Integer.rotateLeft(acc, shift) != state) {
                acc = Integer.reverseBytes(salt) ^ state;
                state -= acc << shift ^ ((acc | salt) ^ acc & 0x1ee);
            } else {
                acc -= (acc + state) * 519;
            }
            out[i] = Integer.rotateLeft(acc, 18) + salt ^ state;
        }
        return out;
    }

    /**
     * Runs one mixing round, then Euclid's algorithm on |a| and |b|, each raised by a mixed byte
     * plus one. The returned gcd is XORed with a further mixed word.
     */
    public long gcdMix(int a, int b) {
        int salt = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(salt);
        int acc = 275830831;
        int mixed = reverseBytes ^ 0x1070d82f;
        int rounds = 1;
        // With rounds starting at 1, the loop body runs once, with next = 0. It stops when rounds
        // reaches 0.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            mixed += ((acc | a) ^ acc & 0x169) + (mixed + salt) * 913;
            acc ^= acc + next - (salt >>> (next & 0x1f));
            rounds = next;
        }
        int fold = mixed - (mixed + mixed) - (Integer.reverseBytes(acc) ^ acc);
        int tail = (salt + (fold - fold ^ Integer.rotateRight(fold, salt & 0x1f)) << (a & 0x1f)) - (fold - acc);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, as 2147483648. Adding
        // 1 to 256 makes both operands at least 1, so the loop never takes a remainder by zero
        // until y has legitimately reached zero.
        long x = Math.abs((long) a) + (tail & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Reached when the remainder becomes zero, so prev holds the gcd. For x = 12 and y
                // = 8 the pairs go (8, 4), then (4, 0), and prev is 4. The int mask is
                // sign-extended to long before the XOR, so a negative mask flips the upper 32 bits
                // too.
                return prev ^ (tail ^ Integer.rotateLeft(acc, 29) - fold);
            }
            y = prev % x;
        }
    }

    /**
     * Mixes the first 64 characters in order with a salt built from seedVal and seed. An empty or
     * null string returns a value computed from the starting constants alone.
     */
    public int mixStringRounds(String s, int seedVal) {
        int salt = seedVal ^ seed;
        int reverse = Integer.reverse(salt);
        int acc = 275830706;
        int sign = reverse ^ 0x1070d7b2;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int current = seed;
            int base = sign + acc * current;
            int diff = acc ^ salt;
            int mixed = base ^ base - current + diff;
            int chShift = ch & 0x1f;
            // sel takes two bits of acc after a rotation by the character's low five bits, so the
            // character chooses which of four updates applies: sel 0 folds diff into mixed, sel 1
            // and 2 step acc by different multipliers, and sel 3 changes salt instead.
            int sel = Integer.rotateRight(acc, chShift) & 3;
            if (sel != 0) {
                int step;
                if (sel != 1) {
                    if (sel != 2) {
                        salt += (acc + acc) * 589 - Integer.rotateLeft(mixed, salt & 0x1f);
                    } else {
                        step = (seed + mixed) * 867;
                        acc += step;
                    }
                } else {
                    step = (mixed + acc) * 135;
                    acc += step;
                }
            } else {
                mixed += diff;
            }
            acc += Integer.rotateRight(mixed, mixed & 0x1f);
            int shift = salt & 0x1f;
            sign = Integer.rotateRight(salt, shift) - (acc >> shift);
            // salt is rebuilt from acc rotated by the current character, so the next character's
            // mixing depends on this one.
            salt = Integer.rotateLeft(acc, chShift);
        }
        // Evaluates as (rotateLeft(acc, 16) - sign) ^ salt, because subtraction binds tighter than
        // XOR.
        return Integer.rotateLeft(acc, 16) - sign ^ salt;
    }

    /**
     * Like longSequence, returns min(64, max(0, seedVal)) packed longs. Each step runs four
     * conditional updates of acc before deriving the next sign, acc and salt.
     */
    public List<Long> generateLongs(int seedVal) {
        int salt = seed ^ seedVal;
        int reverseBytes = Integer.reverseBytes(salt);
        int acc = 275830461;
        int sign = reverseBytes ^ 0x1070d6bd;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < n; i++) {
            for (int k = 0; k < 4; k++) {
                // salt * acc wraps, so the comparison with k (0 to 3) is taken whenever the
                // wrapped product is small or negative, not only for small operands.
                if (salt * acc <= k) {
                    acc -= Integer.rotateLeft(acc, seed & 0x1f) ^ acc * sign;
                } else {
                    acc = acc ^ salt ^ Integer.rotateRight(sign, k & 0x1f);
                }
            }
            int current = seed;
            int shifted = salt << (current & 0x1f);
            sign -= (current + sign) * 183;
            acc = (sign << (shifted & 0x1f)) + ((shifted | shifted) ^ shifted & 0x35d);
            // Mixing i into both OR terms keeps consecutive steps apart even when the other words
            // repeat.
            salt = shifted + (((sign | i) ^ sign & 0x26e) - ((acc | i) ^ acc & 0x1f8));
            out.add((long) (Integer.rotateLeft(acc, 25) - sign ^ salt) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Builds two helper words from the salt, folds them into acc, and then applies the same Euclid
     * step as gcdMix to |a| and |b|, each raised by a byte of the mix plus one.
     */
    public long euclidLong(int a, int b) {
        int[] parts = new int[2];
        int salt = a ^ b ^ seed;
        int reverse = Integer.reverse(salt);
        int acc = 275830493;
        int sign = reverse ^ 0x1070d6dd;
        parts[0] = (salt | salt) ^ salt & 0x120;
        parts[1] = salt << 29;
        for (int i = 0; i < 2; i++) {
            acc += (parts[i] | sign) ^ sign & 0x59;
        }
        int mixed = acc + a - ((acc | salt) ^ acc & 0x304) ^ acc * acc;
        int fold = acc - ((acc | mixed) ^ acc & 0x19 ^ ((mixed | mixed) ^ mixed & 0x49));
        int tail = mixed ^ (seed + mixed) * 557;
        // Both operands are at least 1 and fit in a long, even for Integer.MIN_VALUE inputs, so
        // the remainder loop below is well defined.
        long x = Math.abs((long) a) + (salt & 0xff) + 1L;
        long y = Math.abs((long) b) + (fold & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // prev is the gcd of x and y when y reaches zero. It is XORed with a sign-extended
                // mask from salt, fold and tail.
                return prev ^ (salt ^ Integer.rotateLeft(fold, 19) ^ tail);
            }
            y = prev % x;
        }
    }

    /**
     * Maps one int to another through the seed: two bits of a rotated salt select one of four
     * single updates, then a fixed fold builds the result. Equal value and seed always give the
     * same output.
     */
    public int mixInt(int value) {
        int salt = value ^ seed;
        int reverseBytes = Integer.reverseBytes(salt);
        int acc = 275830043;
        int sign = reverseBytes ^ 0x1070d51b;
        // rotateLeft uses only the low five bits of sign, so sel is bits of salt at a
        // data-dependent position and always lies in 0..3.
        int sel = Integer.rotateLeft(salt, sign & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    salt ^= (salt + sign) * 803 + (sign + sign);
                } else {
                    acc = (seed + salt) * 259;
                }
            } else {
                sign -= (Integer.reverseBytes(275830043) ^ salt) - (sign + salt) * 499;
            }
        } else {
            acc = Integer.reverseBytes(275830043) ^ salt;
        }
        int mixed = sign - (((salt | sign) ^ salt & 0x3a7) - (acc ^ salt));
        int fold = mixed - ((mixed | salt) ^ mixed & 0x1a7);
        // Subtraction binds tighter than XOR, so the final term is rotateLeft(acc, 29) - fold,
        // XORed with salt, lowestOneBit(fold) and acc.
        return salt ^ (Integer.lowestOneBit(fold) ^ acc) ^ Integer.rotateLeft(acc, 29) - fold;
    }

    /**
     * Scrambles up to 32 ints into a new array of the same capped length. Like mixArray, acc, salt
     * and state chain from element to element, so an output reflects the current value and the
     * history before it.
     */
    public int[] scrambleInts(int[] data) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 275830857;
        int salt = reverseBytes ^ 0x1070d849;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = data[i];
            // The input value enters only through acc. Every later word in this step derives from
            // that updated acc.
            acc -= salt * acc + (salt ^ value);
            int shift = salt & 0x1f;
            int mixed = state + (Integer.rotateLeft(acc, shift) ^ acc - state) ^ acc << shift;
            int fold = mixed - (Integer.rotateRight(acc, mixed & 0x1f) - ((mixed | mixed) ^ mixed & 0xef));
            state = fold + (fold - fold);
            salt -= (salt | acc) ^ salt & 0x1af;
            // Evaluates as (rotateLeft(acc, 28) - salt) ^ state.
            out[i] = Integer.rotateLeft(acc, 28) - salt ^ state;
        }
        return out;
    }

    /**
     * Returns the last index, among the first 32 values, whose mixed word equals target, or -1 if
     * none does or if values is null or empty. target also seeds the mix, so equal arrays can
     * match at different positions for different targets.
     */
    public int lastIndexHashed(int[] values, int target) {
        int salt = seed ^ target;
        int reverseBytes = Integer.reverseBytes(salt);
        int acc = 275830219;
        int sign = reverseBytes ^ 0x1070d5cb;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            acc += acc - sign;
            for (int k = 0; k < 3; k++) {
                int current = seed;
                salt = salt & 0x36a ^ (current | salt) ^ salt * current;
            }
            sign -= sign - sign;
            int mixed = salt & 0xe6 ^ (value | salt) ^ acc >>> (acc & 0x1f);
            salt = mixed - (sign + mixed ^ ((sign | mixed) ^ sign & 0x1e4));
            // A later match overwrites an earlier one, so idx ends at the last match rather than
            // the first.
            if ((Integer.rotateLeft(acc, 11) + sign ^ salt) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Mixes the first 64 characters forward using extraSeed and seed. Each character enters only
     * through sign at the end of its step, so it affects the branch and the rounds of the next
     * step.
     */
    public int mixStringWithSeed(String s, int extraSeed) {
        int salt = extraSeed ^ seed;
        int reverse = Integer.reverse(salt);
        int acc = 275830333;
        int sign = reverse ^ 0x1070d63d;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // The unsigned shift by salt's low five bits decides the path: the first branch
            // rebuilds salt from seed and sign, and the second reshapes sign in place.
            if (sign >>> (salt & 0x1f) >= 3) {
                salt = (Integer.reverseBytes(seed) ^ sign) - (seed + sign) * 837;
            } else {
                sign ^= sign - seed ^ sign * 165;
            }
            int k = 2;
            // Two rounds, with k = 2 and then 1, each feeding acc and salt into sign and then
            // setting salt to sign ^ acc.
            do {
                sign += ((salt | sign) ^ sign & 0x27d) + (acc + sign);
                salt = sign ^ acc;
            } while (--k > 0);
            int current = seed;
            int mixed = acc + current - sign * acc;
            acc = (acc - (salt - acc ^ salt + current) + current) * 607 - (mixed + mixed);
            sign = mixed - (mixed ^ ch);
        }
        return Integer.rotateLeft(acc, 5) - sign ^ salt;
    }

    /**
     * Copies each entry into a new LinkedHashMap under a rekeyed name: prefix, then the original
     * key, then a hex suffix from the mix. A null src returns an empty map, and a null prefix
     * counts as empty.
     */
    public Map<String, String> rekeyMap(Map<String, String> src, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 275830273;
        int salt = reverseBytes ^ 0x1070d601;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        // State carries from entry to entry, so the suffixes depend on the source map's iteration
        // order. A source whose entrySet order is unspecified can give different suffixes for the
        // same contents.
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            salt -= acc * h;
            int rot = Integer.rotateLeft(state, h & 0x1f);
            // Parsed as (acc - rot) & 3, so sel lies in 0..3 and picks one of the updates below.
            int sel = acc - rot & 3;
            int step;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            salt -= salt - salt + salt * acc;
                        } else {
                            acc -= acc * rot;
                        }
                    } else {
                        salt += acc << (rot & 0x1f);
                    }
                } else {
                    step = (acc + rot) * 475;
                    rot ^= step;
                }
            } else {
                step = h ^ salt;
                rot ^= step;
            }
            acc = acc + (acc + acc) * 9 - ((salt | salt) ^ salt & 0x21a);
            state = rot + (rot >> (salt & 0x1f));
            // toHexString prints lowercase digits with no padding and shows negative ints as eight
            // digits of two's complement, so the suffix is 1 to 8 characters long. If two entries
            // produce the same key, put keeps only the later value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 21) - salt ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces a string of min(length, 64) characters, reading the input from its last usable
     * character backward. Output position 0 therefore comes from the last character read.
     */
    public String scrambleText(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 275830747;
        int salt = reverse ^ 0x1070d7db;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            state ^= (Integer.bitCount(seed) ^ salt) + (seed + salt) * 315;
            int mixed = acc - (state - salt) ^ (state + ch) * 133;
            int left;
            int right;
            // The sum wraps, so the first branch runs whenever state + mixed is below 6, including
            // every negative sum.
            if (state + mixed < 6) {
                salt -= salt - salt;
                left = state - ch;
                right = Integer.reverse(mixed) ^ state;
            } else {
                left = (salt + salt) * 541;
                right = (mixed | state) ^ mixed & 0x25d;
            }
            salt ^= left - right;
            acc = mixed + (Integer.rotateRight(state, seed & 0x1f) ^ (state + salt) * 595);
            // maps the mixed value onto printable characters 32..95
            sb.append((char) (((Integer.rotateLeft(acc, 5) ^ state ^ salt) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns min(64, max(0, seedVal)) packed longs. A step's salt-based pivot, two bits of acc
     * selecting an update, and the feedback of mixed into sign tie each entry to the one before.
     */
    public List<Long> chainLongs(int seedVal) {
        int salt = seed ^ seedVal;
        int reverse = Integer.reverse(salt);
        int acc = 275830300;
        int sign = reverse ^ 0x1070d61c;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < n; i++) {
            int shift = sign & 0x1f;
            int shifted = acc + (acc >>> shift);
            acc = shifted + (shifted - shifted);
            int pivot;
            // The product wraps, so the test compares a scrambled value with acc rather than
            // checking growth.
            if ((acc + i) * 571 < acc) {
                int folded = sign - (Integer.rotateRight(sign, i & 0x1f) - Integer.rotateRight(salt, shift));
                int saltShift = salt & 0x1f;
                pivot = folded >>> saltShift ^ salt >> saltShift;
            } else {
                pivot = sign - (Integer.reverseBytes(seed) ^ sign);
            }
            int current = seed;
            int mixed = pivot ^ current ^ ((acc | current) ^ acc & 0x34e);
            // Parsed as ((acc | acc) ^ (acc & 0x77)) & 3, so sel lies in 0..3.
            int sel = ((acc | acc) ^ acc & 0x77) & 3;
            int step;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mixed += Integer.reverseBytes(i) ^ mixed;
                        } else {
                            salt -= (salt | salt) ^ salt & 0x3c0;
                        }
                    } else {
                        acc += Integer.highestOneBit(acc) ^ salt ^ salt + acc;
                    }
                } else {
                    step = mixed - current;
                    acc ^= step;
                }
            } else {
                step = salt * mixed + (mixed - acc);
                acc ^= step;
            }
            // highestOneBit(i) adds a step-dependent bit: 0 for i = 0, 1 for i = 1, 2 for i = 2
            // and 3, and 4 for i = 4 to 7.
            sign = mixed ^ (Integer.highestOneBit(i) ^ salt);
            out.add((long) (Integer.rotateLeft(acc, 15) ^ salt ^ sign) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows and 16 columns into one packed long. Null rows are skipped and ragged
     * rows are handled per row, and each row is read from its last used column backward. A null or
     * empty matrix returns a value built from the starting words alone.
     */
    public long hashMatrix(int[][] M) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 275830752;
        int salt = reverseBytes ^ 0x1070d7e0;
        int rows = M == null ? 0 : Math.min(M.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = M[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // cols is capped per row, so for a row of 20 elements this reads indexes 15
                    // down to 0.
                    int v = M[r][cols - 1 - c];
                    acc = acc + ((salt >>> (acc & 0x1f)) + Integer.rotateLeft(state, v & 0x1f))
                            ^ (Integer.reverseBytes(state) ^ salt);
                    salt += (v | state) ^ state & 0x35c;
                    int rounds = 3;
                    // Three rounds, with next = 2, 1 and 0. The signed comparison of a rotated
                    // salt with next picks the subtract or add update each round.
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        if (Integer.rotateLeft(salt, seed & 0x1f) >= next) {
                            acc -= Integer.rotateRight(salt, salt & 0x1f);
                        } else {
                            acc += Integer.rotateLeft(state, seed & 0x1f) ^ state + next;
                        }
                        rounds = next;
                    }
                }
            }
        }
        // The upper half is rotateLeft(acc, 16) ^ state ^ salt, and the lower half is acc masked
        // to 32 bits so its sign does not spill upward.
        return (long) (Integer.rotateLeft(acc, 16) ^ state ^ salt) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Like hashMatrix, but reads each row's used columns left to right and ends each cell with a
     * shift-based fold of acc, so the two methods give different results for the same matrix.
     */
    public long hashMatrixWide(int[][] M) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 275830533;
        int salt = reverse ^ 0x1070d705;
        int rows = M == null ? 0 : Math.min(M.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = M[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = M[r][c];
                    int mixed = salt - (state - salt);
                    salt = mixed + (seed * acc + (Integer.highestOneBit(state) ^ mixed)) ^ v;
                    // acc - acc is zero, so this branch runs whenever state is nonzero. The else
                    // branch runs only when state is exactly 0.
                    if (acc - acc != state) {
                        state += Integer.rotateLeft(acc, acc & 0x1f);
                        acc ^= state - salt;
                    } else {
                        salt += (seed + state) * 971;
                    }
                    int shift = salt & 0x1f;
                    int fold = acc - (Integer.rotateRight(acc, shift) + Integer.rotateLeft(acc, shift));
                    // Each cell leaves acc as a fold of itself XORed with that fold shifted left
                    // by salt's low five bits.
                    acc = fold ^ fold << shift;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 23) + salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns a new array of up to 32 doubles, each the input multiplied by an integer factor from
     * 1 to 128 and divided by |salt| + 1. The words carry between elements, so equal inputs at
     * different positions usually scale differently.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 275830112;
        int salt = reverseBytes ^ 0x1070d560;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern feed the mix. For 1.0 those bits are
            // all zero, so doubles that differ only in sign, exponent or high mantissa bits enter
            // the mix alike.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            state += acc >>> (bits & 0x1f) ^ salt + acc;
            int rounds = 4;
            // Four rounds, with next = 3 down to 0. Each round either pulls state and acc into
            // salt or folds a shifted salt into acc.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((salt ^ state) < 3) {
                    salt -= state ^ acc;
                } else {
                    acc += (salt << (seed & 0x1f)) - Integer.rotateRight(acc, state & 0x1f);
                }
                rounds = next;
            }
            int shift = state & 0x1f;
            salt -= Integer.rotateRight(salt, shift);
            int mixed = (Integer.reverse(state) ^ salt) - acc * acc;
            Integer.reverse(mixed);
            Integer.reverseBytes(mixed);
            for (int k = 0; k < 4; k++) {
                mixed += (Integer.highestOneBit(mixed) ^ salt) + (state >>> shift);
            }
            acc = ((salt | salt) ^ salt & 0xcf) - (bits + salt) ^ mixed;
            // The multiplier is ((...) & 0x7f) + 1, so from 1 to 128. The divisor is at least 1,
            // and converting salt to double before Math.abs keeps Integer.MIN_VALUE positive. Zero
            // stays zero, while NaN and infinite inputs stay NaN or infinite.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 19) + salt ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, seedVal)) packed longs. The starting sign comes from the bit count
     * of seed ^ seedVal, from 0 to 32, so many seedVal values share one starting sign.
     */
    public List<Long> generateLongsAlt(int seedVal) {
        int salt = seed ^ seedVal;
        int bitCount = Integer.bitCount(salt);
        int acc = 275830641;
        int sign = bitCount ^ 0x1070d771;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < n; i++) {
            int pivot;
            // sign - i wraps, so the choice of pivot changes with both the step number and the
            // sign carried from the previous step.
            if (sign - i < i) {
                int current = seed;
                int mixed = sign - ((salt >>> (current & 0x1f)) + (sign - current));
                pivot = mixed - (salt - mixed + (salt + acc) * 577);
            } else {
                pivot = sign ^ (sign ^ sign ^ sign << (seed & 0x1f));
            }
            int folded = pivot - (salt ^ i);
            salt ^= seed * salt ^ folded * folded;
            sign = folded - i;
            int k = 2;
            do {
                acc -= Integer.rotateLeft(salt, acc & 0x1f);
                sign -= salt >>> (seed & 0x1f);
            } while (--k > 0);
            out.add((long) (Integer.rotateLeft(acc, 24) + sign ^ salt) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes two ints and the seed. a and b enter symmetrically through a ^ b except in the first
     * branch, which uses a again, so swapping them can change the result.
     */
    public int mixPairInt(int a, int b) {
        int salt = b ^ a ^ seed;
        int state = Integer.bitCount(salt) ^ 0x1070d759;
        // Under wrapping arithmetic, 275830617 - (275830617 - salt) equals salt, so tweak starts
        // equal to salt.
        int tweak = 275830617 - (275830617 - salt);
        // Parsed as (tweak - seed) & 3. Values 0 and 1 have their own branches, and 2 and 3 share
        // the first one.
        int sel = tweak - seed & 3;
        if (sel != 0) {
            if (sel != 1) {
                salt += ((salt | tweak) ^ salt & 0x144) + Integer.rotateRight(salt, state & 0x1f);
            } else {
                state = (Integer.bitCount(salt) ^ state) - (salt << (seed & 0x1f));
            }
        } else {
            salt ^= ((a | tweak) ^ tweak & 0x2c3) + (salt >> (salt & 0x1f));
        }
        int mixed = state - (state ^ salt ^ ((state | tweak) ^ state & 0x25));
        int current = seed;
        int fold = Integer.rotateRight(mixed, current & 0x1f) ^ tweak + current ^ mixed;
        return salt ^ Integer.rotateLeft(tweak, 22) + fold;
    }

    /**
     * Groups up to 32 values into buckets 0 to 6, reading the array from its end. A LinkedHashMap
     * keeps buckets in order of first use. Each list stores v ^ acc, with the acc of that step, in
     * processing order rather than the raw value.
     */
    public Map<Integer, List<Integer>> bucketByHashMod7(int[] values) {
        int acc = Integer.bitCount(seed) ^ 0x1070d81d;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            // Subtracting a negative literal adds its magnitude with wrapping. acc carries to the
            // next value, so each bucket depends on every value read before.
            acc = (acc ^ v ^ (seed + acc) * 729) - -1610612736;
            Integer.reverse(acc);
            int rot = Integer.rotateLeft(acc, seed & 0x1f);
            // The sign-bit mask keeps the remainder non-negative, so the bucket is 0 to 6 and out
            // has at most seven keys.
            int bucket = ((rot ^ (Integer.bitCount(rot) ^ rot) ^ Integer.rotateLeft(275830813, 20) ^ acc)
                    & 0x7fffffff) % 7;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }
            lst.add(v ^ acc);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks whose concatenation equals that prefix.
     * A cut happens after a character when the mixed word has bits 1 and 2 both clear. Null or
     * empty input returns an empty list, and no chunk is empty.
     */
    public List<String> splitByHash(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 275829966;
        int salt = bitCount ^ 0x1070d4ce;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int mixed = acc - Integer.rotateRight(acc, salt & 0x1f);
            acc = mixed + (state * mixed ^ (seed ^ state));
            state ^= (salt ^ ch) + (state ^ acc);
            // The new salt is state times the character code, so the split decision depends on the
            // actual characters read so far.
            salt = state * ch;
            int k = 2;
            do {
                int nx = acc - (acc + ch + (salt ^ salt));
                acc = nx ^ salt + nx - (nx - nx);
            } while (--k > 0);
            sb = sb.append(ch);
            // The mask 6 tests bits 1 and 2 only. The chunk is closed after the current character,
            // which is already appended, and a fresh builder starts.
            if (((Integer.rotateLeft(acc, 26) ^ state ^ salt) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the unfinished tail chunk, if any, so no characters are dropped at the end.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Applies two rounds to acc and salt, derives mixed, fold and tail, then runs Euclid's
     * algorithm on |a| and |b| offset by bytes of tail and mixed. The gcd is XORed with a mask
     * from tail, mixed and fold.
     */
    public long gcdHash(int a, int b) {
        int salt = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(salt);
        int acc = 275830415;
        int sign = reverseBytes ^ 0x1070d68f;
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int current = seed;
            acc -= current ^ sign ^ salt + current;
            // Squaring salt each round lets the low bits of a ^ b ^ seed reach the higher bits.
            salt = (salt | sign) ^ sign & 0x13b ^ salt * salt;
            rounds = next;
        }
        int current = seed;
        int mixed = (acc ^ ((salt | current) ^ salt & 0x25c))
                - (Integer.rotateLeft(sign, current & 0x1f) ^ (sign ^ sign)) - (salt + sign);
        int fold = ((salt | 1) ^ salt & 0x318) + (sign ^ mixed);
        int tail = salt - (fold + a);
        // Both operands are at least 1, and widening before abs keeps Integer.MIN_VALUE positive,
        // so the remainders in the loop are always taken by a non-zero divisor.
        long x = Math.abs((long) a) + (tail & 0xff) + 1L;
        long y = Math.abs((long) b) + (mixed & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (tail ^ Integer.rotateLeft(mixed, 30) - fold);
            }
            y = prev % x;
        }
    }

    /**
     * Counts up to 32 strings by a derived key: the trimmed string followed by a hex suffix of 0
     * to 1f from the mix. Equal strings can land under different keys, because the suffix depends
     * on their position in the chain. Keys keep first-insertion order.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 275830455;
        int salt = reverseBytes ^ 0x1070d6b7;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String str = arr[i];
            int h;
            if (str == null) {
                h = 0;
            } else {
                h = str.hashCode();
            }
            int rounds = 4;
            // Four rounds, with next = 3 to 0, each folding the string hash times salt into acc.
            // Reversing next injects the round number into high bits.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = acc + (Integer.rotateRight(acc, acc & 0x1f) - salt * h) - (Integer.reverse(next) ^ salt);
                rounds = next;
            }
            int mixed = salt - ((salt | acc) ^ salt & 0x39e ^ salt - state);
            salt = mixed + (mixed - h ^ (state + state) * 603) ^ acc - state + (state << (h & 0x1f));
            String raw = arr[i];
            // The suffix is masked to 0..31, so it has one or two lowercase hex digits: 5 prints
            // as "5" and 26 as "1a". "a " and "a" share a prefix because of trim.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 16) - salt ^ state) & 0x1f);
            // Starts at 1 for a new key or adds 1 to the stored count. The map therefore holds
            // positive counts that sum to the number of strings read.
            Integer count = out.get(key);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Turns up to 32 inputs into mixed ints and returns those mixed values sorted, not the inputs.
     * The sort is ascending unless descending is true. A null array returns an empty array.
     */
    public int[] sortMixed(int[] arr, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 275830694;
        int salt = reverseBytes ^ 0x1070d7a6;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int[] buf = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // Three rounds of salt shaped by the value's low five bits as an unsigned shift,
            // before state, acc and salt absorb the value more fully.
            for (int r = 0; r < 3; r++) {
                int nx = salt + (salt >>> (v & 0x1f));
                salt = nx & 0x142 ^ (nx | state);
            }
            state ^= acc - salt;
            int mixed = salt + (seed + salt) * 383;
            acc ^= ((mixed | v) ^ mixed & 0x2a3) + (acc + v) * 409;
            salt = mixed ^ ((v + acc) * 179 ^ ((state | state) ^ state & 0x2f8));
            // A signed comparison: the first branch rebuilds state and then sets salt to that new
            // state, and the second only XORs salt bits into acc.
            if ((salt ^ state) <= state) {
                state -= state + acc ^ (Integer.reverse(state) ^ state);
                salt += state - salt;
            } else {
                acc ^= (salt | state) ^ salt & 0x36c;
            }
            buf[i] = Integer.rotateLeft(acc, 26) ^ state ^ salt;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < len; i++) {
            int key = buf[i];
            int j;
            // The strict comparison stops at equal keys, so equal values keep their order. For
            // mixed values [3, 1, 2], ascending gives [1, 2, 3] and descending gives [3, 2, 1].
            for (j = i - 1; j >= 0 && (descending ? buf[j] < key : buf[j] > key); j--) {
                buf[j + 1] = buf[j];
            }
            j++;
            buf[j] = key;
        }
        return buf;
    }

    /**
     * Mixes a, b and the seed into one int. a also enters on its own through the OR with sign, the
     * multiply in mixed and the four rounds, so a and b do not play symmetric roles.
     */
    public int mixSalted(int a, int b) {
        int salt = b ^ a ^ seed;
        int sign = Integer.bitCount(salt) ^ 0x1070d7ae;
        int acc = ((sign | a) ^ sign & 0x2ac) + Integer.rotateRight(salt, sign & 0x1f);
        int prod = salt * acc;
        int mixed = (prod + a) * 763 ^ Integer.rotateRight(prod, acc & 0x1f);
        int tail = 275830702 - Integer.rotateRight(275830702, 14);
        int rounds = 4;
        // Four rounds, with next = 3 to 0. Each subtracts tail * a from mixed and folds a shifted
        // acc plus the byte-reversed round number into acc.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            mixed -= tail * a;
            acc -= (acc >> (mixed & 0x1f)) + (Integer.reverseBytes(next) ^ mixed);
            rounds = next;
        }
        // A signed comparison of the rotated mix with tail chooses whether tail is rebuilt from
        // acc and mixed or mixed is pulled toward tail and a.
        if (Integer.rotateLeft(mixed, a & 0x1f) < tail) {
            tail = acc - mixed ^ (mixed + mixed) * 397;
        } else {
            mixed -= tail - a - (mixed ^ mixed);
        }
        return Integer.rotateLeft(tail, 4) - acc ^ mixed;
    }

    /**
     * Produces min(64, max(0, seedVal)) packed longs. Each step updates sign from acc and i, runs
     * four multiply-XOR passes on acc, branches on salt - acc, and squares salt into the next acc.
     */
    public List<Long> hashSequence(int seedVal) {
        int salt = seed ^ seedVal;
        int reverseBytes = Integer.reverseBytes(salt);
        int acc = 275830422;
        int sign = reverseBytes ^ 0x1070d696;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < n; i++) {
            sign ^= acc + i - ((sign | sign) ^ sign & 0x194);
            for (int k = 0; k < 4; k++) {
                int current = seed;
                acc ^= (sign + current) * 347 + (current + sign) * 549;
            }
            // The wrapped difference compared with i picks whether acc is rebuilt from salt and
            // sign or sign absorbs a rotation of acc.
            if (salt - acc < i) {
                int mixed = (salt + sign) * 931;
                acc = mixed - (mixed - sign + ((seed | mixed) ^ mixed & 0x269));
            } else {
                sign -= sign + salt + Integer.rotateRight(acc, acc & 0x1f);
            }
            salt ^= (acc + acc) * 649;
            // salt * salt wraps. acc for the next step is that square adjusted by bits of the old
            // acc.
            acc = salt * salt - (acc & 0x39a ^ (acc | salt));
            out.add((long) (Integer.rotateLeft(acc, 26) - sign ^ salt) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes up to 16 by 16 cells, reading columns left to right and skipping null rows. Each cell
     * runs three conditional salt or state updates, folds the cell into acc through a rotation by
     * its low five bits, then updates state and salt.
     */
    public long checksum2D(int[][] M) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 275830398;
        int salt = reverseBytes ^ 0x1070d67e;
        int rows = M == null ? 0 : Math.min(M.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = M[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = M[r][c];
                    int k = 3;
                    // Runs with k = 3, 2 and 1. salt * k wraps, so the branch depends on the sign
                    // and size of the wrapped product.
                    do {
                        if (salt * k < acc) {
                            salt += Integer.highestOneBit(salt) ^ state;
                        } else {
                            state = Integer.rotateLeft(salt, acc & 0x1f) ^ seed * salt;
                        }
                    } while (--k > 0);
                    int mixed = acc ^ Integer.rotateLeft(acc, v & 0x1f);
                    acc = mixed - ((mixed ^ mixed) - Integer.rotateRight(salt, seed & 0x1f));
                    // The multiply wraps, so this tests the sign of salt * 681 rather than the
                    // sign of salt.
                    if (salt * 681 > 0) {
                        salt = state >>> (seed & 0x1f);
                    } else {
                        acc -= Integer.rotateRight(salt, seed & 0x1f);
                    }
                    state -= (acc + salt) * 551;
                    // v is added through the XOR term and then subtracted, so the cell changes
                    // salt only through how that XOR differs from a plain add.
                    salt = salt + (acc ^ v ^ ((seed | state) ^ state & 0x86)) - v;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 16) + salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs into one packed long checksum. Each value is reduced to 32 bits, and
     * two of its bits, combined with state, choose one of three mixes.
     */
    public long checksumLongs(long[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 275830409;
        int salt = bitCount ^ 0x1070d689;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            // XORs the high half into the low half before the cast. For v = 0x0000000100000002
            // that gives lo = 3, so changes to either half reach lo.
            int lo = (int) (v ^ v >>> 32);
            int mixed = acc - (salt ^ salt);
            // state * lo & 3 keeps two bits of the product. Values 0 and 1 have their own
            // branches, and 2 and 3 share the first branch.
            int sel = state * lo & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mixed = (Integer.reverseBytes(lo) ^ salt) + ((seed | mixed) ^ mixed & 0x1a9);
                } else {
                    mixed += (mixed >>> (state & 0x1f)) + Integer.rotateRight(state, salt & 0x1f);
                }
            } else {
                Integer.rotateRight(salt, mixed & 0x1f);
            }
            int doubled = mixed + mixed;
            int shift = mixed & 0x1f;
            state = Integer.rotateRight(doubled, shift) ^ (Integer.bitCount(seed) ^ doubled);
            acc = mixed - ((Integer.reverseBytes(lo) ^ doubled) + Integer.rotateRight(mixed, shift));
            // Signed shift by state's low five bits, compared with lo. Either way the next salt
            // depends on doubled, state and acc.
            if (doubled >> (state & 0x1f) > lo) {
                state += seed;
                salt = doubled ^ (Integer.bitCount(doubled) ^ doubled) + (state + acc);
            } else {
                salt = doubled - (doubled * acc ^ state - lo);
            }
        }
        return (long) (Integer.rotateLeft(acc, 29) + salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, seedVal)) packed longs. sign is rebuilt each step from salt ^ i
     * through two multiply-XOR rounds, and the upper half combines acc, salt and sign by XOR.
     */
    public List<Long> pairSequence(int seedVal) {
        int salt = seed ^ seedVal;
        int reverse = Integer.reverse(salt);
        int acc = 275830599;
        int sign = reverse ^ 0x1070d747;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < n; i++) {
            salt += acc ^ Integer.reverse(acc);
            // (salt | salt) is salt, so this is salt ^ (salt & 0x266) less a zero term. acc
            // therefore keeps salt's bits with those of the mask 0x266 cleared.
            acc = ((salt | salt) ^ salt & 0x266) - (salt - salt);
            // The signed comparison chooses between rebuilding salt from sign and i, or pulling
            // acc by a difference that includes salt * i.
            if ((sign ^ acc) <= acc) {
                int mixed = sign + i;
                salt = mixed + (sign ^ mixed);
            } else {
                acc -= salt - sign - salt * i;
            }
            Integer.reverse(salt);
            sign = salt ^ i;
            int k = 2;
            do {
                int nx = sign ^ (sign + sign) * 393;
                sign = nx ^ nx * salt;
            } while (--k > 0);
            out.add((long) (Integer.rotateLeft(acc, 26) ^ salt ^ sign) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns the last index, among the first 32, whose mixed word equals needle, or -1 when none
     * does or the array is null or empty. needle also seeds the salt.
     */
    public int lastIndexOfHash(int[] arr, int needle) {
        int salt = seed ^ needle;
        int bitCount = Integer.bitCount(salt);
        int acc = 275829942;
        int sign = bitCount ^ 0x1070d4b6;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int current = seed;
            sign = sign - (acc + current + (acc - v)) ^ (acc >> (current & 0x1f)) + (salt + salt);
            int merged = salt | acc;
            // The ternary picks one of two acc formulas from a masked OR of salt and acc. Either
            // result then has seed ^ sign added.
            acc = ((salt & 0xa6 ^ merged) <= 30
                    ? acc - (current * salt ^ (Integer.lowestOneBit(acc) ^ sign))
                    : salt & 0x1f9 ^ merged) + (seed ^ sign);
            // Later matches overwrite idx, so the largest matching index is returned.
            if ((Integer.rotateLeft(acc, 15) ^ salt ^ sign) == needle) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Groups up to 32 values into buckets 0 to 3, reading from the end of the array. Buckets keep
     * first-use order in a LinkedHashMap, and lists hold v ^ acc for the acc of each step.
     */
    public Map<Integer, List<Integer>> bucketByHashMod4(int[] arr) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x1070d48c;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[len - 1 - i];
            int mixed = acc + (state >> (state & 0x1f) ^ acc - state);
            // The value sets both a rotation distance, its low five bits, and an added product, so
            // neighbouring values shift state differently.
            state = (state - mixed ^ Integer.rotateRight(275829900, v & 0x1f)) - (275829900 + v) * 799;
            acc = mixed * state + 275829900 * mixed;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int nx = state + (acc + acc ^ (Integer.highestOneBit(v) ^ 0x1070d48c));
                state = nx - (seed + acc ^ nx + nx);
                rounds = next;
            }
            // The sign-bit mask keeps the remainder at 0 to 3, so out has at most four keys.
            int bucket = ((Integer.rotateLeft(275829900, 15) ^ state ^ acc) & 0x7fffffff) % 4;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }
            lst.add(v ^ acc);
        }
        return out;
    }

    /**
     * Mixes up to 64 characters read from the last usable one backward, using seedVal and seed.
     * The result combines acc, sign and salt.
     */
    public int mixStringSalt(String s, int seedVal) {
        int salt = seedVal ^ seed;
        int reverse = Integer.reverse(salt);
        int acc = 275829915;
        int sign = reverse ^ 0x1070d49b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int current = seed;
            // sign shifted left by seed's low five bits, compared with 12 as a signed int, decides
            // whether acc is rebuilt from the character or salt absorbs a shifted acc.
            if (sign << (current & 0x1f) > 12) {
                acc = (acc - acc ^ acc - ch) - (salt + salt) * 169;
            } else {
                salt ^= (acc >> (ch & 0x1f)) - (current ^ sign);
            }
            acc += Integer.highestOneBit(ch) ^ sign;
            salt += (ch + acc) * 575;
            sign += salt * salt - (seed + salt) * 753;
            Integer.rotateLeft(salt, salt & 0x1f);
            Integer.rotateLeft(acc, sign & 0x1f);
            // Four passes, each adding acc to salt because salt ^ salt is zero. salt therefore
            // gains 4 * acc with wrapping.
            for (int k = 0; k < 4; k++) {
                salt = salt + acc + (salt ^ salt);
            }
        }
        return Integer.rotateLeft(acc, 7) + sign ^ salt;
    }

    /**
     * Same contract as scaleDoubles: up to 32 outputs, each the input times a factor from 1 to 128
     * divided by |salt| + 1. The mix differs, and the low 32 bits of each double also enter
     * reversed.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 275830836;
        int salt = bitCount ^ 0x1070d834;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            state += seed * acc - (acc + salt) * 997;
            int mixed = salt + ((acc | salt) ^ acc & 0x33c);
            acc -= Integer.reverse(bits) ^ mixed ^ (state + acc) * 359;
            int rounds = 2;
            // Two rounds, with next = 1 and then 0, that rebuild state from acc, mixed and bits
            // and then set acc to state ^ next.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = state - acc ^ mixed + bits;
                acc = state ^ next;
                rounds = next;
            }
            Integer.rotateLeft(acc, state & 0x1f);
            for (int k = 0; k < 3; k++) {
                state ^= acc - mixed + ((mixed | state) ^ mixed & 0xd9);
            }
            // The next salt is mostly mixed plus the current double's low bits. The divisor on the
            // next line therefore tracks this element's bits.
            salt = mixed + (bits + mixed ^ (mixed ^ mixed));
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 5) - salt ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Scrambles up to 32 ints into a same-length array. Two bits of a seed-and-state product
     * choose how mixed is formed: 0 and 1 have their own branches, and 2 and 3 share one.
     */
    public int[] mixArrayAlt(int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 275830869;
        int salt = reverseBytes ^ 0x1070d855;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int sel = (seed + state) * 363 & 3;
            int mixed;
            if (sel != 0) {
                if (sel != 1) {
                    mixed = state + (salt << (salt & 0x1f));
                } else {
                    mixed = state ^ state * salt - (acc + state);
                }
            } else {
                mixed = state - ((acc | salt) ^ acc & 0x2bc);
            }
            int fold = mixed ^ salt >>> (mixed & 0x1f);
            // The value enters twice, directly and added to salt, before acc feeds state and the
            // output.
            acc ^= fold + v + (v + salt);
            state = fold ^ (salt ^ acc) + (fold - fold);
            Integer.rotateLeft(state, salt & 0x1f);
            // Adds the same rotation of salt four times, so acc grows by four times
            // rotateRight(salt, seed & 0x1f), with wrapping.
            for (int k = 0; k < 4; k++) {
                acc += Integer.rotateRight(salt, seed & 0x1f);
            }
            out[i] = Integer.rotateLeft(acc, 29) ^ state ^ salt;
        }
        return out;
    }

    /**
     * Returns up to 32 bytes, each the low eight bits of a mix of the input byte with the seedVal
     * and seed chain. A null array gives an empty result.
     */
    public byte[] mixBytes(byte[] bytes, int seedVal) {
        int salt = seedVal ^ seed;
        int sign = 0x1070d807 ^ Integer.reverseBytes(salt);
        int len;
        if (bytes == null) {
            len = 0;
        } else {
            len = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = bytes[i];
            // The byte is sign-extended when widened, so 0x80 enters as -128 and flips the high
            // bits of the XOR.
            int mixed = (seed + sign) * 463 - (Integer.bitCount(salt) ^ salt) ^ value;
            sign -= salt + salt ^ ((mixed | sign) ^ mixed & 0x2ce);
            int pivot = salt + (Integer.highestOneBit(seed) ^ mixed ^ (salt + mixed) * 507);
            // A signed comparison of the self-rotated pivot with sign picks between two ways to
            // rebuild salt. Both use pivot, and the first also uses mixed.
            if (Integer.rotateLeft(pivot, pivot & 0x1f) < sign) {
                int current = seed;
                mixed = (mixed ^ current) + (pivot >>> (current & 0x1f));
                int rot = Integer.rotateLeft(pivot, mixed & 0x1f);
                salt = Integer.lowestOneBit(pivot) ^ mixed ^ rot;
            } else {
                salt = ((sign | pivot) ^ sign & 0x399) + (pivot ^ Integer.bitCount(pivot));
            }
            // The cast keeps only the low eight bits of the combined word.
            out[i] = (byte) (Integer.rotateLeft(mixed, 19) ^ salt ^ sign);
        }
        return out;
    }

    /**
     * Like mixBytes, returns up to 32 bytes, but each step uses four rounds that fold reversed
     * copies of fold into mixed, then rebuilds acc, salt and sign.
     */
    public byte[] mixBytesAlt(byte[] bytes, int seedVal) {
        int salt = seedVal ^ seed;
        int reverse = Integer.reverse(salt);
        int acc = 275830774;
        int sign = reverse ^ 0x1070d7f6;
        int len;
        if (bytes == null) {
            len = 0;
        } else {
            len = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = bytes[i];
            // Chooses acc ^ sign or (salt + acc) * 311 by a signed comparison, then subtracts the
            // choice from sign.
            int mixed = sign - (((acc | sign) ^ acc & 0x15f) >= salt ? acc ^ sign : (salt + acc) * 311);
            // The shift uses the byte's low five bits. A negative byte such as -1 therefore shifts
            // by 31, not by a negative amount.
            int fold = seed * acc ^ (value + acc) * 817 ^ (mixed << (value & 0x1f)) - salt * mixed;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mixed = mixed ^ (Integer.reverse(fold) ^ fold) ^ acc * next;
                rounds = next;
            }
            int flipped = Integer.reverseBytes(seed) ^ acc;
            int current = seed;
            acc ^= flipped - (acc + current) * 981;
            salt = (acc ^ current) - (Integer.reverseBytes(acc) ^ acc);
            sign = mixed ^ seed + mixed ^ fold;
            out[i] = (byte) (Integer.rotateLeft(acc, 12) + sign ^ salt);
        }
        return out;
    }

    /**
     * Groups up to 32 values, read from the end, into buckets 0 to 4 of a TreeMap, so keys iterate
     * in ascending order. Lists store v ^ salt for that step's salt.
     */
    public Map<Integer, List<Integer>> bucketTreeMod5(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 275830601;
        int salt = reverseBytes ^ 0x1070d749;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[len - 1 - i];
            state -= salt;
            int mixed = acc + acc * state + salt;
            acc = mixed + ((mixed + mixed) * 279 ^ state * salt);
            int rounds = 4;
            // Four rounds, with next = 3 to 0, each adding a salt term with the value's bits and
            // rotating acc by seed's low five bits.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = seed;
                salt += (acc + current) * 671 - ((salt | v) ^ salt & 0x310);
                acc = Integer.rotateLeft(acc, current & 0x1f);
                rounds = next;
            }
            int bucket = ((Integer.rotateLeft(acc, 31) - salt ^ state) & 0x7fffffff) % 5;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }
            lst.add(v ^ salt);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, seedVal)) packed longs. The starting salt comes from the bit count
     * of seed ^ seedVal, from 0 to 32, so many seedVal values start alike. They still differ in
     * how many entries are produced.
     */
    public List<Long> longSequenceAlt(int seedVal) {
        int bitCount = Integer.bitCount(seed ^ seedVal);
        int acc = 275830508;
        int salt = bitCount ^ 0x1070d6ec;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < n; i++) {
            int step = (salt + i) * 899;
            acc += salt + step;
            // Two bits select the update: 0 rebuilds acc from seed and step, 1 rotates acc, and 2
            // or 3 pull salt by a rotation of step.
            int sel = ((step | acc) ^ step & 0xb) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    salt -= Integer.rotateLeft(step, i & 0x1f);
                } else {
                    acc = Integer.rotateRight(acc, seed & 0x1f) + (acc - acc);
                }
            } else {
                acc = (seed | step) ^ step & 0x72;
            }
            for (int k = 0; k < 4; k++) {
                // An unsigned shift by step's low five bits compared with 9 chooses between a
                // multiply-XOR update and an add of acc ^ salt.
                if (acc >>> (step & 0x1f) > 9) {
                    acc ^= (acc + acc) * 263 ^ (Integer.bitCount(i) ^ acc);
                } else {
                    acc += (step ^ step) + (acc ^ salt);
                }
            }
            int current = seed;
            salt += step << (current & 0x1f) ^ ((acc | current) ^ acc & 0x316);
            // The upper half is step ^ (rotateLeft(acc, 19) + salt), because addition binds
            // tighter than XOR.
            out.add((long) (step ^ Integer.rotateLeft(acc, 19) + salt) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * A second single-int mix: value enters both as salt and as the multiplier in mixed. Four
     * conditional rounds and a final branch on the rotated mix compared with value shape the
     * result.
     */
    public int mixIntAlt(int value) {
        int salt = seed ^ value;
        int sign = Integer.reverseBytes(salt) ^ 0x1070d640;
        int acc = 275830336 - ((salt | value) ^ salt & 0x3bd);
        int current = seed;
        int base = salt - (acc + current) * 379;
        int mixed = base ^ base * value;
        int fold = acc ^ (sign << (current & 0x1f)) - sign * sign;
        int k = 4;
        // Runs with k = 4 down to 1. The bit count of mixed XOR fold, compared with k, picks the
        // update each round.
        do {
            if ((Integer.bitCount(mixed) ^ fold) >= k) {
                mixed -= (mixed | fold) ^ mixed & 0x397;
            } else {
                mixed ^= (sign + mixed) * 299;
            }
        } while (--k > 0);
        // The signed comparison with the original value decides whether mixed is rebuilt with fold
        // or sign absorbs its own byte reversal.
        if (Integer.rotateLeft(mixed, mixed & 0x1f) <= value) {
            int nx = (mixed ^ Integer.lowestOneBit(sign)) - Integer.rotateLeft(fold, value & 0x1f);
            mixed = nx + (nx - seed + (nx + fold) * 321);
        } else {
            sign += Integer.reverseBytes(sign) ^ mixed;
        }
        return Integer.rotateLeft(seed * mixed - (mixed ^ mixed) ^ fold, 19) - sign ^ mixed;
    }

    /**
     * Mixes a, b and the seed. acc takes three multiply rounds unless sign is zero, and a enters
     * again through tail, so a and b do not play the same role.
     */
    public int mixPairAlt(int a, int b) {
        int salt = b ^ a ^ seed;
        int sign = Integer.reverse(salt) ^ 0x1070d766;
        int acc = sign - 275830630;
        int k = 3;
        do {
            // acc - sign equals acc exactly when sign is 0. In that case acc becomes 0; otherwise
            // it is stepped by (acc + k) * 67.
            if (acc - sign == acc) {
                acc = sign - sign;
            } else {
                acc = (acc + k) * 67;
            }
        } while (--k > 0);
        int mixed = sign ^ sign + salt + (salt + salt);
        int fold = salt ^ Integer.rotateRight(acc, salt & 0x1f) + (acc >> (mixed & 0x1f));
        int tail = acc + (a ^ (fold << (fold & 0x1f) ^ Integer.rotateRight(acc, acc & 0x1f)));
        int current = seed;
        int pivot = (mixed | current) ^ mixed & 0x2e4;
        return (current + pivot) * 519 + (Integer.reverseBytes(pivot) ^ tail)
                ^ (pivot ^ Integer.rotateLeft(tail, 23));
    }

    /**
     * Like checksumLongs, reduces each of up to 32 longs to 32 bits by folding the high half into
     * the low half. Four acc rounds run per value before state and salt absorb it, and the packed
     * result has acc in the low half.
     */
    public long checksumLongsAlt(long[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 275830667;
        int salt = reverse ^ 0x1070d78b;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            int lo = (int) (v ^ v >>> 32);
            for (int k = 0; k < 4; k++) {
                int left;
                int right;
                // The wrapped product seed * salt is compared with 7, so the rotate-based branch
                // runs only when that product is exactly 7.
                if (seed * salt != 7) {
                    left = state * acc;
                    right = state >> (state & 0x1f);
                } else {
                    left = Integer.rotateLeft(acc, salt & 0x1f);
                    right = Integer.reverse(salt) ^ state;
                }
                acc ^= left - right;
            }
            int mixed = salt - (Integer.reverseBytes(salt) ^ acc);
            int fold = mixed ^ ((state | acc) ^ state & 0x13c) + ((mixed | lo) ^ mixed & 0x18);
            // The unsigned shift by seed's low five bits must leave exactly 7 for state to be
            // multiplied by fold; otherwise state absorbs the reversed low bits.
            if (fold >>> (0x1f & seed) == 7) {
                fold += acc ^ state ^ (fold + state) * 245;
                state *= fold;
            } else {
                state -= Integer.reverse(lo) ^ fold;
            }
            salt = fold + Integer.rotateLeft(state, lo & 0x1f);
        }
        return (long) (Integer.rotateLeft(acc, 31) + salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same contract as countHashedStrings: a key of the trimmed string plus a hex suffix of 0 to
     * 1f, with counts of how often each key occurs, in first-insertion order. Only the mixing that
     * produces the suffix differs.
     */
    public Map<String, Integer> countHashedWords(String[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 275830315;
        int salt = bitCount ^ 0x1070d62b;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String str = arr[i];
            int h;
            if (str == null) {
                h = 0;
            } else {
                h = str.hashCode();
            }
            int mixed = (state + h) * 927 - (state << (salt & 0x1f));
            int fold = mixed - h - (acc ^ Integer.reverseBytes(seed));
            int rounds = 2;
            // Two rounds, with next = 1 and then 0. Each subtracts a rotation of state from fold
            // and turns mixed into 2 * mixed - seed.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                fold -= Integer.rotateRight(state, state & 0x1f);
                mixed += mixed - seed;
                rounds = next;
            }
            int shift = fold & 0x1f;
            // Rotating fold by the same distance twice and XORing the two copies cancels them, so
            // twist ends equal to mixed.
            int twist = mixed ^ (Integer.rotateRight(fold, shift) ^ Integer.rotateRight(fold, shift));
            acc = fold - (twist - h + (fold >> shift));
            salt = acc + acc + (twist + seed);
            String raw = arr[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 26) + salt ^ state) & 0x1f);
            Integer count = out.get(key);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Groups up to 32 values, read from the end, into TreeMap buckets 0 to 4. Each step runs three
     * rounds mixing the byte-reversed value into acc, and lists store v ^ salt for the new salt.
     */
    public Map<Integer, List<Integer>> bucketTreeMod5Alt(int[] arr) {
        int reverse = Integer.reverse(seed);
        int acc = 275830272;
        int salt = reverse ^ 0x1070d600;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[len - 1 - i];
            int mixed = acc + acc + Integer.rotateLeft(salt, acc & 0x1f);
            int pivot = mixed + ((salt ^ mixed) - (seed + acc));
            int base = salt ^ salt - salt;
            int k = 3;
            int current;
            do {
                int nx = acc ^ (Integer.reverseBytes(v) ^ base);
                current = seed;
                acc = nx ^ (pivot << (pivot & 0x1f) ^ base - current);
            } while (--k > 0);
            int fold = base ^ (acc >>> (current & 0x1f)) + (Integer.reverseBytes(current) ^ pivot);
            for (int j = 0; j < 2; j++) {
                fold ^= fold + acc;
            }
            salt = fold ^ acc * fold;
            // Parsed as pivot ^ (rotateLeft(acc, 12) + salt). The sign-bit mask keeps the
            // remainder in 0 to 4.
            int bucket = ((pivot ^ Integer.rotateLeft(acc, 12) + salt) & 0x7fffffff) % 5;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }
            lst.add(v ^ salt);
        }
        return out;
    }

    /**
     * Mixes a, b and the seed through three helper words that each shift salt, then a three-round
     * loop on salt, acc and fold.
     */
    public int mixTriple(int a, int b) {
        int[] parts = new int[3];
        int salt = b ^ a ^ seed;
        int sign = Integer.reverse(salt) ^ 0x1070d740;
        parts[0] = Integer.highestOneBit(a) ^ 0x1070d740;
        parts[1] = sign - a;
        parts[2] = a ^ salt;
        int idx = 0;
        int rounds;
        // Visits the three parts in order. rounds is reset to 3 on every pass, including the one
        // that exits, so the do-while below starts with rounds = 3 and runs three times.
        while (true) {
            rounds = 3;
            if (idx >= 3) {
                break;
            }
            salt -= salt >> (parts[idx] & 0x1f) ^ ((seed | salt) ^ salt & 0x16b);
            idx++;
        }
        int mixed = sign + (salt << (salt & 0x1f));
        int acc = 275830592 - (seed * 275830592 - (Integer.reverse(275830592) ^ mixed))
                + ((seed | salt) ^ salt & 0x154 ^ ((salt | mixed) ^ salt & 0x77));
        // mixed - (mixed + mixed) equals -mixed with wrapping, so fold starts as the negated mix.
        int fold = mixed - (mixed + mixed);
        do {
            if (salt >> (rounds & 0x1f) >= 2) {
                salt += fold * fold - (Integer.bitCount(fold) ^ fold);
            } else {
                acc = fold + rounds ^ acc;
            }
        } while (--rounds > 0);
        return Integer.rotateLeft(acc, 22) ^ salt ^ fold;
    }

    /**
     * Hashes up to 16 by 16 cells, reading each row's used columns right to left and skipping null
     * rows. Each cell either XORs into acc or adds into salt depending on a rotation test, then
     * rebuilds state from the cell.
     */
    public long checksumMatrixB(int[][] M) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 275829923;
        int salt = reverse ^ 0x1070d4a3;
        int rows = M == null ? 0 : Math.min(M.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = M[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = M[r][cols - 1 - c];
                    int shift = salt & 0x1f;
                    int rot = Integer.rotateRight(acc, shift);
                    int vShift = v & 0x1f;
                    int mixed = rot + (acc >>> vShift);
                    // Compares acc rotated left by salt's low five bits with acc, as signed ints,
                    // so the branch depends on the bit pattern of acc rather than its size.
                    if (Integer.rotateLeft(acc, shift) > acc) {
                        mixed ^= (Integer.reverse(acc) ^ mixed) + ((acc | salt) ^ acc & 0x393);
                        acc ^= (salt | v) ^ salt & 0xa7;
                    } else {
                        salt += (mixed | salt) ^ mixed & 0x376 ^ seed * salt;
                    }
                    for (int k = 0; k < 2; k++) {
                        acc ^= Integer.lowestOneBit(salt) ^ mixed;
                    }
                    // state is rebuilt from the current cell each time. Only acc and salt carry
                    // information from earlier cells into it.
                    state = v + acc - (acc >> vShift) + (mixed ^ salt);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 22) - salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes a, b and the seed. A branch on a wrapped sign-and-seed product is followed by four
     * rounds that mostly replace salt with -sign, because salt - (sign + salt) is -sign with
     * wrapping.
     */
    public int mixPairBeta(int a, int b) {
        int salt = a ^ b ^ seed;
        int reverse = Integer.reverse(salt);
        int acc = 275830609;
        int sign = reverse ^ 0x1070d751;
        int current = seed;
        if ((sign + current) * 331 >= 24) {
            acc = 275830609 - 275830609 * salt;
        } else {
            sign -= ((salt | sign) ^ salt & 0xea) + ((current | sign) ^ sign & 0x233);
        }
        for (int i = 0; i < 4; i++) {
            // acc + i equals 14 for at most one of the four rounds. Every other round sets salt to
            // -sign.
            if (acc + i == 14) {
                sign += (Integer.bitCount(acc) ^ acc) + Integer.rotateLeft(salt, acc & 0x1f);
            } else {
                salt -= sign + salt;
            }
        }
        int latest = seed;
        int mixed = acc + (((sign | salt) ^ sign & 0x1f8) - (salt - latest));
        int fold = salt + mixed * sign;
        return fold ^ Integer.rotateLeft(mixed ^ (Integer.bitCount(latest) ^ sign) + seed * fold, 10) - sign;
    }

    /**
     * Like rekeyMap: copies entries into a new LinkedHashMap under prefix + key + hex suffix,
     * turns null keys and values into "null", and returns an empty map for a null source. The
     * suffix mix differs, and later entries with the same key overwrite earlier ones.
     */
    public Map<String, String> rekeyMapSalted(Map<String, String> src, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 275830645;
        int salt = bitCount ^ 0x1070d775;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // state - (seed + state) equals -seed with wrapping. Every entry therefore starts from
            // the same mixed value, and entries differ only through carried acc, salt and the key
            // hash.
            int mixed = state - (seed + state);
            if (Integer.rotateLeft(salt, mixed & 0x1f) <= mixed) {
                acc = (acc + salt) * 583;
                salt *= mixed;
            } else {
                mixed = (mixed & 0x16f ^ (mixed | mixed)) + (acc + h);
            }
            state = mixed ^ acc >>> (salt & 0x1f);
            acc -= (acc + state) * 295;
            int fold = salt + ((salt | h) ^ salt & 0x1c);
            salt = (Integer.bitCount(h) ^ acc) - (fold & 0x3a0 ^ (fold | fold));
            // A signed comparison of acc shifted by state's low five bits with state chooses
            // between pulling acc by a salt product and rebuilding salt from acc's lowest set bit.
            if (acc << (state & 0x1f) <= state) {
                acc += ((acc | salt) ^ acc & 0x2dd) - (salt + salt) * 985;
            } else {
                salt = Integer.lowestOneBit(acc) ^ salt ^ salt;
            }
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 17) + salt ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reads up to 64 characters in order and adds a weight of 1 to 4 to one of twelve buckets per
     * character, so the counts sum to between n and 4n. A null or empty string returns twelve
     * zeros.
     */
    public int[] countBucketsMod12(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 275830487;
        int salt = bitCount ^ 0x1070d6d7;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int mixed = acc ^ (Integer.reverse(seed) ^ acc);
            int current = seed;
            salt = salt - ((mixed ^ current) - (salt + current) * 921)
                    ^ (state + state) * 13 + Integer.rotateRight(mixed, current & 0x1f);
            // Parsed as (salt + ch) & 3. The character picks one of the updates to mixed, state or
            // salt before acc is rebuilt.
            int sel = salt + ch & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mixed += (mixed + salt) * 385;
                        } else {
                            int flipped = Integer.reverse(seed) ^ salt;
                            state = Integer.reverse(state) ^ mixed ^ flipped;
                        }
                    } else {
                        salt += seed ^ state;
                    }
                } else {
                    mixed ^= state ^ mixed;
                }
            } else {
                state ^= (salt + state) * 163 ^ state << (state & 0x1f);
            }
            acc = mixed ^ (salt ^ state) + (salt - mixed);
            if (((salt | acc) ^ salt & 0x211) > salt) {
                acc += ((state | salt) ^ state & 0xe8) - Integer.rotateLeft(acc, ch & 0x1f);
                state ^= ((acc | ch) ^ acc & 0x33f) + (state - ch);
            } else {
                state -= ((acc | state) ^ acc & 0x1ac) + ((ch | state) ^ state & 0x1dd);
            }
            // The sign-bit mask keeps the index at 0 to 11. The weight (salt & 3) + 1 is 1 to 4,
            // read from salt after this character's updates.
            buckets[((Integer.rotateLeft(acc, 18) + salt ^ state) & 0x7fffffff) % 12] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces min(64, max(0, seedVal)) packed longs. Each step checks whether sign without its
     * lowest set bit equals salt, builds pivot and fold, and sets the next salt to acc squared.
     */
    public List<Long> hashSeqAlt(int seedVal) {
        int salt = seed ^ seedVal;
        int reverseBytes = Integer.reverseBytes(salt);
        int acc = 275829896;
        int sign = reverseBytes ^ 0x1070d488;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < n; i++) {
            int mixed;
            // XORing sign with its lowest set bit clears that bit, so this branch runs only when
            // salt equals sign with its lowest one cleared, for example sign = 6 and salt = 4.
            if ((Integer.lowestOneBit(sign) ^ sign) == salt) {
                mixed = acc - (seed + sign) * 579;
                sign += Integer.rotateRight(mixed, sign & 0x1f);
            } else {
                mixed = acc + (acc >>> (salt & 0x1f));
            }
            int pivot = salt + ((mixed | salt) ^ mixed & 0x8a);
            int shift = pivot & 0x1f;
            int fold = sign ^ Integer.rotateLeft(pivot, shift) - Integer.rotateLeft(sign, sign & 0x1f);
            acc = mixed - ((fold >> shift) + (mixed + mixed));
            sign = fold ^ (pivot & 0x2c2 ^ (pivot | acc));
            salt = acc * acc;
            out.add((long) (Integer.rotateLeft(acc, 28) ^ salt ^ sign) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns an array of up to 32 running sums, where out[i] is the wrapped long sum of the
     * packed words for elements 0 through i. A null array gives an empty result.
     */
    public long[] cumulativeLongs(int[] arr) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x1070d5e5;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            // A fresh three-word array each step holds two rotations of mixed and a state-based
            // word. The loop below folds them into mixed in order.
            int[] parts = new int[3];
            int v = arr[i];
            int base = acc + (acc - 275830245);
            int mixed = base ^ (state << (base & 0x1f)) - (v + 275830245);
            parts[0] = Integer.rotateRight(mixed, 5);
            parts[1] = Integer.rotateLeft(mixed, 5);
            parts[2] = state ^ 0x1070d5e5;
            for (int k = 0; k < 3; k++) {
                mixed ^= mixed - parts[k] + (Integer.lowestOneBit(275830245) ^ state);
            }
            acc = mixed + Integer.rotateRight(mixed, seed & 0x1f);
            state ^= state + acc;
            // long addition wraps on overflow instead of failing, so total stays well defined
            // across all 32 steps.
            total += (long) (Integer.rotateLeft(275830245, 30) ^ state ^ acc) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Passes value through mixInt on a new MixHasher5, then mixes that result with the seed. The
     * helper call is the only input, so equal values give equal results for a given seed and
     * helper.
     */
    public int mixViaHelper(int value) {
        int helped = new MixHasher5().mixInt(value);
        int salt = seed ^ helped;
        int reverse = Integer.reverse(salt);
        int acc = 275830583;
        int sign = reverse ^ 0x1070d737;
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // 275830583 is odd, so multiplying by it is one-to-one modulo 2^32, and the product
            // equals the literal only when next is 1. The first round, with next = 1, takes the
            // rotation and the second, with next = 0, takes the product form.
            sign -= 275830583 * next == 275830583 ? Integer.rotateLeft(salt, salt & 0x1f)
                    : 275830583 * sign - (Integer.highestOneBit(next) ^ salt);
            rounds = next;
        }
        int[] parts = new int[3];
        int mixed = sign ^ 275830583 * sign;
        int fold = salt - (mixed * salt + (salt - helped));
        parts[0] = (fold | fold) ^ fold & 0x182;
        parts[1] = (0x1070d737 | mixed) ^ 0x304;
        parts[2] = (mixed | mixed) ^ mixed & 0x339;
        // Three rounds, each folding one helper word and a multiple of acc + mixed into acc.
        for (int k = 0; k < 3; k++) {
            acc ^= parts[k] + acc ^ (acc + mixed) * 641;
        }
        return seed ^ fold ^ Integer.rotateLeft(acc, 15) - mixed;
    }

    /**
     * Groups up to 32 values, read from the end, into TreeMap buckets 0 to 15. Each step runs four
     * rounds on mixed, builds fold from the value, and stores v ^ salt for the new salt.
     */
    public Map<Integer, List<Integer>> bucketByHashMod16(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 275830578;
        int salt = bitCount ^ 0x1070d732;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[len - 1 - i];
            int mixed = state ^ salt + state - (Integer.bitCount(salt) ^ acc);
            int k = 4;
            do {
                int nx = mixed ^ ((mixed | acc) ^ mixed & 0x39f) + (acc - seed);
                mixed = nx ^ acc * nx + (salt - salt);
            } while (--k > 0);
            int fold = acc + mixed * v;
            state = Integer.rotateRight(fold, v & 0x1f) ^ Integer.rotateLeft(fold, fold & 0x1f) + (fold + salt) * 11;
            acc = state ^ state;
            salt ^= seed * state;
            // The sign-bit mask keeps the remainder at 0 to 15, so out has at most sixteen keys.
            int bucket = ((Integer.rotateLeft(acc, 29) - salt ^ state) & 0x7fffffff) % 16;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }
            lst.add(v ^ salt);
        }
        return out;
    }

    /**
     * Returns an array of up to 32 running XORs, where out[i] is the XOR of the packed words for
     * elements 0 through i. Because XOR cancels, equal words at two positions remove each other
     * from later totals.
     */
    public long[] cumulativeLongsAlt(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 275830628;
        int salt = reverse ^ 0x1070d764;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int mixed = salt ^ state - v - (Integer.lowestOneBit(seed) ^ state);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Three rounds, with next = 2, 1 and 0. A signed test of state ^ next either
                // rebuilds state from mixed or adds acc * next to mixed.
                if ((state ^ next) < next) {
                    state = mixed << (seed & 0x1f);
                } else {
                    mixed += acc * next;
                }
                rounds = next;
            }
            int current = seed;
            acc = (acc << (mixed & 0x1f)) - ((state | current) ^ state & 0x7b);
            int fold = state ^ state * current;
            salt = mixed ^ fold - v + fold * v;
            state = fold ^ (salt + fold) * 197;
            // Two bits of a product of salt and seed choose the final adjustment to salt or state.
            int sel = (salt + current) * 121 & 3;
            if (sel != 0) {
                int rot;
                int diff;
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            salt ^= Integer.reverse(state) ^ salt;
                        } else {
                            salt += (salt + acc) * 689 - ((v | acc) ^ acc & 0x16d);
                        }
                    } else {
                        rot = Integer.rotateLeft(salt, v & 0x1f);
                        diff = salt - salt;
                        state += rot - diff;
                    }
                } else {
                    rot = Integer.rotateRight(acc, current & 0x1f);
                    diff = acc - salt;
                    state += rot - diff;
                }
            } else {
                salt -= state << (salt & 0x1f);
            }
            total ^= (long) (Integer.rotateLeft(acc, 19) + salt ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Hashes up to 16 by 16 cells, reading columns left to right and skipping null rows. state is
     * reset each cell to a shifted copy minus the cell, salt absorbs a rotation of that copy, and
     * acc is rebuilt from state.
     */
    public long checksumMatrixC(int[][] M) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 275830325;
        int salt = reverseBytes ^ 0x1070d635;
        int rows = M == null ? 0 : Math.min(M.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = M[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = M[r][c];
                    // state >>> shift for shift 0 equals state, so mixed becomes 0 whenever
                    // state's low five bits are all clear.
                    int mixed = state - (state >>> (state & 0x1f));
                    int shift = salt & 0x1f;
                    int rot = Integer.rotateRight(mixed, shift);
                    salt ^= seed + rot - (mixed >> shift);
                    state = mixed - v;
                    acc = state + state ^ rot + (salt - salt);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 30) - salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the last index, among the first 32, whose mixed word equals needle, or -1 when none
     * does or the array is null or empty. needle seeds the salt, so the same array can match
     * differently for different needles.
     */
    public int lastIndexMixed(int[] arr, int needle) {
        int salt = seed ^ needle;
        int reverse = Integer.reverse(salt);
        int acc = 275829960;
        int sign = reverse ^ 0x1070d4c8;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int mixed = acc + (sign ^ salt ^ salt + v);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // A signed shift of salt by its own low five bits compared with salt decides
                // whether sign gains salt or mixed absorbs a seed product.
                if (salt >> (salt & 0x1f) <= salt) {
                    sign += salt;
                } else {
                    mixed ^= seed * salt + ((mixed | salt) ^ mixed & 0x81);
                }
                rounds = next;
            }
            int current = seed;
            acc = mixed - (sign + current - (v + sign) * 573);
            salt -= (salt | salt) ^ salt & 0x75;
            sign += Integer.highestOneBit(current) ^ sign;
            for (int k = 0; k < 4; k++) {
                sign = (Integer.highestOneBit(acc) ^ salt ^ Integer.lowestOneBit(seed)) - (salt ^ acc);
            }
            // Evaluates as (rotateLeft(acc, 2) + sign) ^ salt. Later matches overwrite idx, so the
            // largest matching index is returned.
            if ((Integer.rotateLeft(acc, 2) + sign ^ salt) == needle) {
                idx = i;
            }
        }
        return idx;
    }
}
