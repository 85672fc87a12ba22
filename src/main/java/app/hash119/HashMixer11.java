/*
 * Deterministic bit-mixing routines that turn ints, int and long arrays, strings, token arrays and
 * string maps into hashed ints and longs, printable encoded strings, chunk lists, bucket maps,
 * token counts or rekeyed maps. Each method starts from the public seed field and a fixed
 * constant, then folds its input through XOR, rotation, byte or bit reversal and wrapping int
 * multiplication. No method writes a field, so the same seed and input always give the same
 * output, and calls can be made in any order. Null inputs are treated as empty, and inputs are
 * clamped to 32 array elements, 64 characters or 64 list entries. Several methods walk their input
 * from the last element to the first, and one method first passes its argument through
 * scramble3.mixValue.
 */
package app.hash119;

import app.hash54.scramble3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer11 {

    /**
     * Public and mutable; every method reads it at the start and often again inside its loops.
     * Assigning a new seed changes all later results, and two instances holding the same seed give
     * identical outputs.
     */
    public int seed = 963279;
    /**
     * Assigned once by the constructor and final afterwards.
     */
    public final long base;

    public HashMixer11() {
        base = 220249960L;
    }

    /**
     * Hashes a single int in a fixed number of steps with no loop over the input: value and seed
     * are reversed and XORed into mix, y is derived from value with wrapping arithmetic, four
     * rounds fold y and seed into acc, and the last line combines y, z and mix.
     */
    public int mixInt(int value) {
        int reverse = Integer.reverse(seed ^ value);
        int acc = 220250953;
        int mix = reverse ^ 0xd20c349;
        int x = value ^ mix;
        int y = x + ((Integer.reverseBytes(220250953) ^ 0xd20c349) - (x ^ 0xd20c349));
        // Each of the four rounds updates mix from y, and acc rotates right by the low five bits
        // of y, which stay the same in every round because y is not reassigned.
        for (int round = 0; round < 4; round++) {
            mix -= mix ^ y;
            acc += Integer.rotateRight(acc, y & 0x1f) + (seed ^ mix);
        }
        int z = acc - (y + mix) * 377;
        // Java precedence makes the subtraction bind before the XOR, so the returned value is y ^
        // (rotateLeft(...) - mix).
        return y ^ Integer.rotateLeft(z ^ (Integer.rotateLeft(z, seed & 0x1f) ^ (y + z) * 577), 5) - mix;
    }

    /**
     * Produces one long per requested entry; the entries share key, which is fixed from seed and
     * count, while low and high carry from one entry to the next, so entry i depends on every
     * earlier iteration.
     */
    public List<Long> mixLongList(int count) {
        int key = seed ^ count;
        int reverseBytes = Integer.reverseBytes(key);
        int low = 220250246;
        int high = reverseBytes ^ 0xd20c086;
        List<Long> out = new ArrayList<>();
        // Clamps the entry count to 0..64, e.g. count -3 gives an empty list and count 100 gives
        // 64 entries.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            for (int round = 0; round < 2; round++) {
                // Precedence groups this as (key | high) ^ (key & 0x35) ^ (key - key), evaluated
                // left to right after the AND and the subtraction.
                low = (key | high) ^ key & 0x35 ^ key - key;
                high ^= (key >>> (round & 0x1f)) + seed * key;
            }
            int mix = high ^ Integer.rotateLeft(high, high & 0x1f) - ((key | low) ^ key & 0x3a4);
            high = mix + (low + i ^ (Integer.bitCount(key) ^ mix)) ^ Integer.rotateRight(low, low & 0x1f) + (low ^ i);
            int rounds = 3;
            // The do-while body runs three times, for rounds 3, 2 and 1, because the decrement is
            // tested after each pass.
            do {
                low -= (low | key) ^ low & 0x32b;
                high -= (high ^ low) + ((key | rounds) ^ key & 0x1c5);
            } while (--rounds > 0);
            // The int cast to long and shifted by 32 forms the upper word; low & 0xffffffffL binds
            // before the XOR and drops sign extension, e.g. low = -1 contributes
            // 0x00000000FFFFFFFF rather than all ones, which would invert the upper word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(low, 31) ^ key ^ high) << 32 ^ low & 0xffffffffL));
        }
        return out;
    }

    /**
     * The argument goes through a fresh scramble3 instance first, and only that call's result,
     * XORed with seed, enters the mixing below.
     */
    public int mixScrambled(int value) {
        int scrambled = new scramble3().mixValue(value);
        int key = seed ^ scrambled;
        int reverseBytes = Integer.reverseBytes(key);
        int mix = reverseBytes ^ 0xd20c0ff;
        int acc = key ^ Integer.rotateLeft(mix, key & 0x1f);
        // The low two bits of scrambled * acc pick one update: 0 rebuilds mix from acc and its own
        // highest bit, 1 XORs a product into mix, 2 subtracts a mix expression from acc, and 3
        // subtracts reverseBytes from acc.
        int branch = scrambled * acc & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    acc -= reverseBytes;
                } else {
                    acc -= 220250367 + mix ^ mix * mix;
                }
            } else {
                mix ^= 220250367 * mix + reverseBytes;
            }
        } else {
            mix = ((acc | mix) ^ acc & 0x20) - (Integer.highestOneBit(mix) ^ mix);
        }
        int sum = mix + 220250367;
        int shifted = mix + (sum - sum);
        int result = shifted - seed ^ Integer.rotateLeft(acc, shifted & 0x1f);
        // Precedence makes this acc ^ (rotateLeft(220250367, 26) - result).
        return acc ^ Integer.rotateLeft(220250367, 26) - result;
    }

    /**
     * Counts up to 32 tokens, keyed by the trimmed token plus a short hex suffix drawn from
     * running state; state, acc and mix carry across tokens, so each suffix depends on every token
     * before it.
     */
    public Map<String, Integer> countTrimmedTokens(String[] tokens) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 220250213;
        int mix = bitCount ^ 0xd20c065;
        // A null array gives n = 0 and an empty map; arrays longer than 32 are read only up to
        // index 31.
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            // A null element contributes hash 0 here and is keyed as the empty string below, so
            // nulls are counted rather than skipped.
            state ^= (token == null ? 0 : token.hashCode()) + acc;
            int step = acc + mix ^ state + mix;
            for (int round = 0; round < 2; round++) {
                int t = state - (mix ^ step);
                state = t & 0x1e0 ^ (t | t);
            }
            // The do-while runs four passes, but each pass recomputes acc from state, seed and mix
            // alone, so all four give the same value.
            int rounds = 4;
            do {
                int diff = state - seed;
                acc = (Integer.lowestOneBit(diff) ^ diff) - (diff + mix) * 119;
            } while (--rounds > 0);
            mix -= state * mix - (mix + acc);
            String raw = tokens[i];
            String trimmed = raw == null ? "" : raw.trim();
            int occurrences = 1;
            // The suffix is a value 0..31 printed in hex, so it adds "0" to "f" or "10" to "1f",
            // e.g. token " a " with suffix value 26 becomes key "a1a".
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 1) + mix ^ state) & 0x1f);
            // Because the suffix follows the running state, the same trimmed text at two positions
            // shares a count only when both suffixes come out equal; LinkedHashMap keeps keys in
            // first-seen order.
            Integer prev = map.get(key);
            if (prev != null) {
                occurrences = 1 + prev.intValue();
            }
            map.put(key, occurrences);
        }
        return map;
    }

    /**
     * Returns one int per element of the clamped input; a null or empty array gives a zero-length
     * result, and acc carries from one element to the next.
     */
    public int[] mixArray(int[] input) {
        int state = seed;
        Integer.bitCount(state);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        int acc = 220250899;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int rounds = 1;
            // Runs exactly once: rounds starts at 1, the body executes, and the next test sees 0
            // and breaks.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((acc + acc) * 127 != state) {
                    state += acc - acc;
                }
                rounds = next;
            }
            int[] shifts = new int[2];
            int mix = (Integer.highestOneBit(acc) ^ acc) * state + (Integer.reverseBytes(v) ^ acc);
            shifts[0] = mix - mix;
            shifts[1] = Integer.lowestOneBit(acc) ^ state;
            for (int round = 0; round < 2; round++) {
                mix -= mix >> (shifts[round] & 0x1f);
            }
            // v also sets the right-shift distance through its low five bits, e.g. v = 37 shifts
            // by 5.
            acc ^= mix >> (v & 0x1f) ^ state * mix;
            out[i] = Integer.rotateLeft(acc, 24) - mix ^ state;
        }
        return out;
    }

    /**
     * Scans at most 32 values, evolving mix and key at each step, and compares a value derived
     * from them with needle rather than comparing values[i] to needle directly.
     */
    public int indexOfMatch(int[] values, int needle) {
        int key = seed ^ needle;
        int mix = 0xd20c1ad ^ Integer.bitCount(key);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        // found is overwritten on every hit, so the result is the last matching index, or -1 when
        // nothing matches or the array is null or empty.
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            int rotateRight = Integer.rotateRight(mix, values[i] & 0x1f);
            parts[0] = rotateRight + mix;
            parts[1] = mix ^ rotateRight;
            for (int round = 0; round < 2; round++) {
                mix ^= (parts[round] | rotateRight) ^ rotateRight & 0x384;
            }
            int next = key + Integer.rotateRight(key, key & 0x1f);
            // Two bits of the shifted value select the branch; only m = 2 or 3 applies the extra
            // subtraction to next.
            int m = rotateRight >> (mix & 0x1f) & 3;
            if (m != 0 && m != 1) {
                next -= (next | next) ^ next & 0x64 ^ mix * next;
            }
            int current = seed;
            key = next ^ mix + current;
            // Precedence evaluates rotateLeft(...) + mix first and then XORs with key before the
            // equality test.
            if ((Integer.rotateLeft(Integer.rotateRight(key, current & 0x1f) ^ ((seed | mix) ^ mix & 0xf4), 21) + mix ^ key) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Groups up to 32 values into buckets 0..10, walking the array from its last element to its
     * first; mix, state and acc carry across elements, so each bucket choice depends on the values
     * already visited.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 220250859;
        int mix = reverseBytes ^ 0xd20c2eb;
        int n = values == null ? 0 : Math.min(values.length, 32);

        // A TreeMap keeps bucket keys in ascending order, while each bucket list keeps insertion
        // order, which is reversed input order.
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[(n - 1) - i];
            mix += mix - v;
            int current = seed;
            int step = acc + (state - current ^ ((mix | acc) ^ mix & 0x15));
            state ^= step;
            int m = ((step | v) ^ step & 0x1e) & 3;
            // The nested ternary picks by m: 0 uses the shifted step minus (step ^ mix), 1 uses
            // step ^ (state ^ seed), and 2 or 3 use the sum form; seed is subtracted from
            // whichever is chosen.
            acc = (m != 0 ? m != 1 ? step + (mix - v + state * step) : step ^ (state ^ current) : (step >> (current & 0x1f)) - (step ^ mix)) - current;
            // Masking the sign bit before % 11 keeps the key in 0..10, e.g. a masked value of 25
            // goes to bucket 3.
            int key = ((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x7fffffff) % 11;

            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }

            // The stored element is v ^ mix, not v itself, so callers get transformed values back.
            list.add(Integer.valueOf(v ^ mix));
        }

        return map;
    }

    /**
     * Hashes one int: key and mix come from seed and input, four rounds fold them into acc, and a
     * three-pass loop updates left or key before the return.
     */
    public int mixValue(int input) {
        int key = seed ^ input;
        int mix = Integer.reverse(key) ^ 0xd20c288;
        int acc = mix ^ (220250760 + mix) * 859 + (key ^ mix);
        Integer.rotateRight(acc, acc & 0x1f);
        // Each round adds the same masked OR term minus the constant shifted by key's low five
        // bits, since key does not change inside this loop.
        for (int round = 0; round < 4; round++) {
            acc += ((key | acc) ^ key & 0x1c9) - (220250760 << (key & 0x1f));
        }
        int left = key - key + (acc + key) * 85;
        int right = 220250760 + ((220250760 + key) * 219 + ((key | input) ^ key & 0x240));
        int t = 3;
        // Passes run with t = 3, 2, 1 and next = 2, 1, 0; the return happens when t reaches 0.
        while (true) {
            int next = t - 1;
            if (t <= 0) {
                return Integer.rotateLeft(right, 7) - left ^ key;
            }
            // On the last pass next is 0, so left * 0 <= 0 holds and left is always the value
            // updated there.
            if (left * next <= next) {
                // The two right terms cancel under XOR, so this subtracts left * input from left.
                left -= right ^ right ^ left * input;
            } else {
                key ^= right >> (right & 0x1f) ^ right * key;
            }
            t = next;
        }
    }

    /**
     * Folds up to 32 longs into one long, visiting them from the last to the first; state, acc and
     * mix carry between elements and the final three are packed into the result.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 220250867;
        int mix = reverse ^ 0xd20c2f3;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Each long is folded to an int by XORing its halves, e.g. 0x0000000100000002 gives lo
            // = 3.
            int lo = (int) (v ^ v >>> 32);
            int step = state + acc * acc;
            int current = seed;
            int offset = ((mix | mix) ^ mix & 0xe3) + (acc + current);
            // Two bits of mix rotated by seed pick the update: 0 adds into step, 1 subtracts a
            // shifted step from mix, and 2 or 3 replace mix with step shifted by seed.
            int m = Integer.rotateRight(mix, current & 0x1f) & 3;
            if (m != 0) {
                if (m != 1) {
                    mix = step >> (seed & 0x1f);
                } else {
                    mix -= step >> (mix & 0x1f);
                }
            } else {
                step += (Integer.highestOneBit(seed) ^ mix) + (Integer.reverseBytes(lo) ^ offset);
            }
            state = step ^ (step + step) * 483;
            // The signed product seed * state, compared with lo, decides whether mix and state
            // both absorb offset or only mix is reset toward offset.
            if (seed * state > lo) {
                mix ^= (mix + mix) * 927 ^ ((state | state) ^ state & 0x140);
                state += offset + mix;
            } else {
                mix -= mix - offset - (state ^ state);
            }
            acc = Integer.rotateRight(state, lo & 0x1f) - (lo + state) * 557;
        }

        // Packs (rotateLeft(acc, 14) + mix) ^ state into the upper word and acc, zero-extended by
        // the mask, into the lower word.
        return (long) (Integer.rotateLeft(acc, 14) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits up to 64 characters into chunks, reading from the end of the text, so the chunks hold
     * characters in reverse order; e.g. "abc" yields chunks whose concatenation is "cba".
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 220250292;
        int mix = reverse ^ 0xd20c0b4;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);

            // Four passes with next = 3, 2, 1, 0; each pass updates either mix or acc depending on
            // a signed comparison with next.
            int t = 4;
            while (true) {
                int next = t - 1;
                if (t <= 0) {
                    break;
                }
                if ((Integer.lowestOneBit(next) ^ mix) > next) {
                    mix += Integer.rotateRight(state, acc & 0x1f) + (seed + acc) * 959;
                } else {
                    acc -= Integer.bitCount(next) ^ acc ^ (mix + acc) * 391;
                }
                t = next;
            }

            int shifted = acc - (mix >> (ch & 0x1f));
            int current = seed;
            int step;
            if ((mix ^ current) > ch) {
                step = state + (mix + ch - (shifted + ((state | state) ^ state & 0xe3 ^ (state + current) * 161)) * current);
            } else {
                step = state - (Integer.lowestOneBit(mix) ^ state);
            }
            int latest = seed;
            acc = (mix ^ latest) - (step >>> (mix & 0x1f));
            mix += latest + step - Integer.rotateLeft(mix, acc & 0x1f);
            state = step + (acc - mix);

            // The character is appended before the boundary test, so every emitted chunk holds at
            // least one character.
            sb.append(ch);

            // A boundary falls after this character when bits 0 and 2 of the derived value are
            // both clear.
            if (((Integer.rotateLeft(acc, 13) + mix ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the trailing partial chunk; empty or null input gives an empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Combines two ints into one; first also enters acc and step on its own, so the two arguments
     * play different roles in the formula.
     */
    public int combinePair(int first, int second) {
        int key = second ^ first ^ seed;
        int mix = Integer.reverseBytes(key) ^ 0xd20c1c2;
        int acc = 220250562 - mix * first;
        int step = mix - ((Integer.bitCount(first) ^ acc) - ((first | key) ^ key & 0x229));
        // The signed test on key shifted left by step's low five bits picks either a rotated
        // product of acc and step or acc unchanged.
        int picked = key << (step & 0x1f) > 10 ? (acc + step) * 731 ^ Integer.rotateLeft(acc, acc & 0x1f) : acc;
        // Precedence computes seed + step before both XORs.
        return seed + step ^ Integer.rotateLeft(picked, 10) ^ step;
    }

    /**
     * Hashes one int: acc and rotated come from seed and input, two passes update mix and key, and
     * the low two bits of lowestOneBit(mix) ^ key pick one of three result forms.
     */
    public int mixIntAlt(int input) {
        int key = seed ^ input;
        int acc = (Integer.bitCount(key) ^ 0xd20c02b) - (Integer.highestOneBit(key) ^ 0xd20c02b)
                + ((Integer.reverse(seed) ^ 0xd20c02b) - (220250155 - input));
        int rotated = 220250155 + Integer.rotateRight(220250155, key & 0x1f);
        int mix = acc + (seed + rotated) * 405;
        // Two passes, with next = 1 then 0; on the second pass mix * 0 vanishes, so key is XORed
        // with mix * 739.
        int t = 2;
        while (true) {
            int next = t - 1;
            if (t <= 0) {
                break;
            }
            int current = seed;
            mix -= (key + current) * 541 - Integer.rotateLeft(mix, current & 0x1f);
            key ^= mix * next + (mix + next) * 739;
            t = next;
        }
        int m = (Integer.lowestOneBit(mix) ^ key) & 3;
        int result;
        // m = 1 uses input + key - mix * mix, m = 2 or 3 use the squared and rotated form, each
        // then XORed with key; m = 0 subtracts masked mix from key.
        if (m != 0) {
            result = (m != 1 ? rotated * rotated + Integer.rotateLeft(rotated, rotated & 0x1f) : input + key - mix * mix) ^ key;
        } else {
            result = key - ((mix | mix) ^ mix & 0x2ab);
        }
        return result
                ^ Integer.rotateLeft(Integer.rotateRight(rotated, mix & 0x1f) - (Integer.reverseBytes(result) ^ result) ^ rotated, 28) + mix;
    }

    /**
     * Encodes up to 64 characters, one output character per input character in order, each in the
     * range 32..95 because six bits are kept and 32 is added.
     */
    public String encodeText(String input) {
        int state = seed;
        Integer.reverseBytes(state);
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        int acc = 220250364;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int rotated = Integer.rotateLeft(state, acc & 0x1f);
            acc = acc - ((rotated ^ ch) + (acc + rotated) * 91) + ((rotated | rotated) ^ rotated & 0x1ce);
            int current = seed;
            // Two bits of a masked rotated/seed expression pick one of four updates to rotated or
            // acc, before state absorbs acc.
            int m = ((rotated | current) ^ rotated & 0x3c7) & 3;
            if (m != 0) {
                if (m != 1) {
                    if (m != 2) {
                        rotated ^= Integer.highestOneBit(acc) ^ acc;
                    } else {
                        acc += Integer.rotateLeft(state, state & 0x1f);
                    }
                } else {
                    acc = Integer.rotateLeft(rotated, state & 0x1f);
                }
            } else {
                acc ^= current * acc + ((state | ch) ^ state & 0x1e1);
            }
            state += (acc + state) * 735;
            int mix = rotated + ((seed ^ acc) - Integer.rotateLeft(state, ch & 0x1f));

            // The low six bits give 0..63, so adding 32 maps e.g. 0 to a space and 63 to an
            // underscore.
            sb.append((char) (((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Returns the greatest common divisor of two offset values, XORed with a mixed int; both
     * operands are made positive first so the Euclid loop below ends.
     */
    public long gcdLong(int a1, int a2) {
        int key = a1 ^ a2 ^ seed;
        int mix = Integer.reverseBytes(key) ^ 0xd20c2e1;
        int acc = key - (key - a1 ^ 220250849 + mix);
        int step = mix + (Integer.highestOneBit(seed) ^ 0xd20c2e1);
        int offset = step - (step + step ^ acc * 220250849);
        for (int round = 0; round < 2; round++) {
            acc ^= 0xd20c061;
        }

        // Casting before Math.abs keeps Integer.MIN_VALUE from overflowing (it becomes
        // 2147483648); adding a byte and 1 keeps ga at least 1, and gb at least 226.
        long ga = Math.abs((long) a1) + (acc & 0xff) + 1L;
        long gb = Math.abs((long) a2) + 225 + 1L;

        // Euclid's algorithm by remainders, e.g. ga = 12, gb = 8: the pairs go (8, 4), (4, 0),
        // then ga is 0 and tmp = 4 is the divisor returned.
        while (true) {
            long tmp = ga;
            ga = gb;
            if (ga == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative mix
                // flips the upper word of the divisor.
                return tmp ^ (acc ^ Integer.rotateLeft(220250849, 23) - offset);
            }
            gb = tmp % ga;
        }
    }

    /**
     * Encodes up to 64 characters in order into printable characters 32..95, carrying state and
     * acc between characters.
     */
    public String encodeTextAlt(String input) {
        int state = seed;
        Integer.reverseBytes(state);
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        int acc = 220250779;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int mix = Integer.rotateLeft(state, seed & 0x1f) ^ ((state | acc) ^ state & 0x24);
            int d;
            // A signed comparison of mix rotated by acc against state chooses how d is formed; the
            // chosen d then sets acc for this character and the next.
            if (Integer.rotateLeft(mix, acc & 0x1f) < state) {
                d = acc + (Integer.lowestOneBit(ch) ^ mix) ^ (state + mix) * 323 - (state - state);
            } else {
                d = mix + state + (mix << (seed & 0x1f));
            }
            int current = seed;
            acc = d - (Integer.rotateRight(d, current & 0x1f) ^ state * current);

            sb.append((char) (((Integer.rotateLeft(acc, 15) + mix ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Splits up to 64 characters into chunks in their original order, so concatenating the chunks
     * gives back the first 64 characters.
     */
    public List<String> chunkText(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 220250803;
        int mix = reverse ^ 0xd20c2b3;

        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            // Four passes each update acc from mix and seed, and then state from acc.
            int t = 4;
            while (true) {
                int next = t - 1;
                if (t <= 0) {
                    break;
                }
                acc += acc + mix ^ (Integer.lowestOneBit(seed) ^ acc);
                state -= state ^ acc;
                t = next;
            }

            int shift = ch & 0x1f;
            Integer.rotateRight(state, shift);
            mix = state >> shift ^ (state ^ ch);

            sb.append(ch);

            // A boundary falls after this character when bits 0 and 2 of the derived value are
            // both clear; the trailing remainder is flushed after the loop.
            if (((Integer.rotateLeft(acc, 25) + mix ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Copies each entry into a new map whose key is prefix + original key + a hex tag from running
     * state; acc, mix and state carry across entries, so tags depend on the iteration order of in.
     */
    public Map<String, String> rekeyMap(Map<String, String> in, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 220250638;
        int mix = reverse ^ 0xd20c20e;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result; a null prefix is treated as empty below.
        if (in == null) return out;

        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys get rekeyed like any
            // other.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int current = seed;
            int step = acc - (acc + acc + (state + current) * 269);
            int product = state + step * current;
            acc = step ^ (mix + mix) * 773;
            mix -= (product >> (mix & 0x1f)) + (Integer.bitCount(current) ^ mix);

            int i = 4;
            // Four passes, each XORing the highest one bit of acc into mix.
            do {
                mix = (mix ^ Integer.highestOneBit(acc)) + (acc ^ acc);
            } while (--i > 0);

            int[] bits = new int[]{
                    product ^ acc,
                    product ^ Integer.lowestOneBit(mix),
                    acc * mix
            };

            for (int q = 0; q < 3; q++) {
                int bit = bits[q];
            }

            // state absorbs this key's hash, so the tag of every later entry depends on the keys
            // before it.
            state = (Integer.lowestOneBit(seed) ^ mix) + (h + acc);

            // Integer.toHexString prints up to eight lowercase digits with no leading zeros; if
            // two entries build the same new key, the later put replaces the earlier value.
            String nk = p + k + Integer.toHexString(Integer.rotateLeft(acc, 25) - mix ^ state);
            // A null value is stored as the string "null".
            out.put(nk, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Encodes up to 64 characters from last to first into printable characters 32..95, so output
     * position 0 corresponds to the last input character read.
     */
    public String encodeReversed(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 220250745;
        int mix = reverse ^ 0xd20c279;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            // parts is rebuilt per character from the current state, acc and mix, and both rounds
            // fold it into mix.
            int[] parts = {state * state, acc ^ mix};
            for (int round = 0; round < 2; round++) {
                mix ^= acc - parts[round] + (acc ^ state);
            }
            acc += mix + acc;
            int step = mix + mix * acc;
            int shift = ch & 0x1f;
            // Only when step rotated right by the character's low five bits equals the character
            // code does mix take the step-based form and acc lose its lowest set bit; otherwise
            // mix is rebuilt from state.
            if (Integer.rotateRight(step, shift) == ch) {
                mix = step + (acc + acc);
                acc ^= Integer.lowestOneBit(acc);
            } else {
                mix = Integer.rotateRight(state, shift) + (state + state);
            }
            state += state >> (state & 0x1f);

            sb.append((char) (((Integer.rotateLeft(acc, 27) + mix ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Like gcdLong, returns the gcd of two positive offset values XORed with a mix, but both
     * offsets come from mixing: avg feeds ga and c2 feeds gb.
     */
    public long gcdMixed(int a1, int a2) {
        int key = a1 ^ a2 ^ seed;
        int mix = 0xd20c21f ^ Integer.reverseBytes(key);
        // Three passes, each adding mix squared to key.
        int t = 3;
        while (true) {
            int next = t - 1;
            if (t <= 0) {
                break;
            }
            key += mix * mix;
            t = next;
        }
        int avg = key - (((mix | key) ^ mix & 0x343) + (mix + a1));
        int square = avg ^ mix ^ avg * avg;
        int d = mix - square + Integer.rotateLeft(mix, square & 0x1f);
        int current = seed;
        int c2 = (square + current) * 401 - (square + current);

        // Math.abs on the long cast avoids int overflow, and the masked byte plus 1 keeps both
        // operands at least 1 so the remainder loop ends.
        long ga = Math.abs((long) a1) + (avg & 0xff) + 1L;
        long gb = Math.abs((long) a2) + (c2 & 0xff) + 1L;

        while (true) {
            long tmp = ga;
            ga = gb;
            if (ga == 0L) {
                return tmp ^ (avg ^ Integer.rotateLeft(c2, 3) ^ d);
            }
            gb = tmp % ga;
        }
    }

    /**
     * Counts up to 32 tokens by trimmed text plus a hex suffix 0..1f; state, acc and mix carry
     * from token to token, so equal tokens can be counted under different keys.
     */
    public Map<String, Integer> countTokensSalted(String[] tokens) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 220250803;
        int mix = reverse ^ 0xd20c2b3;

        int n = tokens == null ? 0 : Math.min(tokens.length, 32);

        Map<String, Integer> m = new LinkedHashMap<>();

        for (int t = 0; t < n; t++) {
            String s = tokens[t];
            int h = s == null ? 0 : s.hashCode();

            int x;
            // A signed comparison of bitCount(acc) ^ state against state decides whether state is
            // remasked with mix before x is formed.
            if ((Integer.bitCount(acc) ^ state) <= state) {
                state = (state | mix) ^ mix & 0x202;
                x = (Integer.reverseBytes(acc) ^ acc) + (acc >>> (state & 0x1f));
            } else {
                x = acc - Integer.rotateLeft(acc, acc & 0x1f);
            }

            // Two passes with next = 1 then 0; each either leaves x as it is or lowers state by
            // mix - next.
            int u = 2;
            while (true) {
                int next = u - 1;
                if (u <= 0) {
                    break;
                }
                if (mix << (x & 0x1f) > next) {
                    x ^= mix ^ mix;
                } else {
                    state -= mix - next;
                }
                u = next;
            }

            // The x terms cancel even with wrapping, so restored always equals h.
            int restored = x - (x - h);
            int combined = (restored | h) ^ restored & 0xaf ^ (restored + mix) * 973 ^ restored;
            acc = combined - ((mix + combined) * 71 ^ (state ^ h));
            mix = state * h;

            s = tokens[t];
            // A null token becomes the empty string before the suffix is added.
            s = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 29) + mix ^ state) & 0x1f);

            Integer v = m.get(s);
            // The first sighting stores 1 and each repeat adds 1; LinkedHashMap keeps first-seen
            // order.
            m.put(s, v == null ? 1 : v + 1);
        }

        return m;
    }

    /**
     * Returns running XOR hashes: out[i] is the XOR of the packed per-element terms for elements
     * 0..i, e.g. out[1] = term0 ^ term1.
     */
    public long[] prefixHashes(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 220250678;
        int mix = reverseBytes ^ 0xd20c236;
        int n = values == null ? 0 : Math.min(values.length, 32);

        long[] out = new long[n];
        long hash = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int step = mix - (Integer.rotateLeft(state, acc & 0x1f) ^ ((state | mix) ^ state & 0x305));
            int current = seed;
            acc ^= (step >> (current & 0x1f)) - (acc - v);
            int sum = step + acc;
            state = state - ((acc >>> (current & 0x1f)) + state * state) - ((acc >> (v & 0x1f)) - sum * 435);

            int j = 3;
            // The low two bits of v + step pick the state, step or acc update for this element.
            int k = v + step & 3;
            if (k != 0) {
                if (k != 1) {
                    if (k != 2) {
                        if (k != 3) {
                            state ^= acc ^ acc;
                        } else {
                            step ^= (state ^ acc) + (state << (current & 0x1f));
                        }
                    } else {
                        state = state + step ^ step >>> (acc & 0x1f);
                    }
                } else {
                    state -= sum * 875;
                }
            } else {
                acc -= Integer.rotateRight(state, step & 0x1f);
            }

            mix = step + (acc - acc);
            // Three passes, each adding a self-rotation into mix and subtracting a masked state
            // from acc.
            do {
                mix += Integer.rotateLeft(mix, mix & 0x1f);
                acc -= (state | state) ^ state & 0x22b;
            } while (--j > 0);

            // Each term packs a mixed int into the upper word and acc, zero-extended by the mask,
            // into the lower word before it is XORed into hash.
            hash ^= (long) (Integer.rotateLeft(acc, 21) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = hash;
        }

        return out;
    }

    /**
     * Hashes up to 64 characters from last to first, starting from salt ^ seed, so a different
     * salt gives a different starting key.
     */
    public int hashReversed(String input, int salt) {
        int key = salt ^ seed;
        int bitCount = Integer.bitCount(key);
        int acc = 220250655;
        int mix = bitCount ^ 0xd20c21f;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            int current = seed;
            key ^= (key + current) * 11 - (mix - current);
            int step = Integer.rotateRight(key, ch & 0x1f) ^ (Integer.reverseBytes(mix) ^ mix);
            for (int round = 0; round < 2; round++) {
                // In round 0 the shift is zero, so mix >> 0 == mix and the else branch runs; in
                // round 1 the two differ unless mix is 0 or -1.
                if (mix >> (round & 0x1f) != mix) {
                    mix -= seed * step;
                } else {
                    key -= Integer.rotateLeft(mix, step & 0x1f) + (mix - round);
                }
            }
            acc = step + ((mix + mix) * 575 + (Integer.reverse(key) ^ key));
        }

        return Integer.rotateLeft(acc, 15) + mix ^ key;
    }

    /**
     * Produces one byte per input byte, up to 32, from salt ^ seed and carried a and c; a null
     * input gives a zero-length array.
     */
    public byte[] transformBytes(byte[] input, int salt) {
        int key = salt ^ seed;
        int reverse = Integer.reverse(key);
        int a = 220250104;
        int c = reverse ^ 0xd20bff8;
        int n = input == null ? 0 : Math.min(input.length, 32);

        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = input[i];

            // Four passes, each XORing a multiple of doubled a into c and resetting a from seed
            // and key.
            int t = 4;
            while (true) {
                int next = t - 1;
                if (t <= 0) {
                    break;
                }
                int doubled = a + a;
                c ^= doubled * 943 - doubled * 195;
                a = (seed | key) ^ key & 0x1ff;
                t = next;
            }

            int x = key ^ ((seed + c) * 519 ^ key - c);
            a = (a ^ ((x | c) ^ x & 0x36a)) + (c - c);
            // The byte v is sign-extended in the int arithmetic, e.g. 0xFF enters as -1.
            key = x - ((Integer.highestOneBit(a) ^ c) + (c - v)) ^ a - c;

            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(a, 28) + c ^ key);
        }

        return out;
    }

    /**
     * Returns one long per clamped element; out[i] holds acc after i + 1 XOR updates, while t, b
     * and state carry from step to step.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int b = Integer.reverse(state) ^ 0xd20c309;
        int n = values == null ? 0 : Math.min(values.length, 32);

        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = state + (seed * 220250889 ^ b - 220250889);

            // Runs once: k starts at 1 and next is 0.
            int k = 1;
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                b -= b * b ^ t - seed;
                t ^= t - 220250889 - (t - next);
                k = next;
            }

            int shifted = b + (b + t ^ seed + b);
            int combined = t + (shifted ^ t ^ (shifted + 220250889) * 85);
            b = shifted ^ combined + combined;
            state = combined + (combined - 220250889);

            // The upper word comes from b and state, and the lower word from the masked constant.
            acc ^= (long) (Integer.rotateLeft(220250889, 19) - b ^ state) << 32 ^ 220250889 & 0xffffffffL;

            out[i] = acc;
        }

        return out;
    }

    /**
     * Hashes up to 64 characters in order, starting from salt ^ seed; key, acc and mix carry
     * across characters.
     */
    public int hashText(String input, int salt) {
        int key = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 220250069;
        int mix = reverseBytes ^ 0xd20bfd5;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // The reset of acc happens only when mix squared, with wrapping, equals the character
            // code.
            if (mix * mix == ch) {
                acc = mix >> (ch & 0x1f);
            } else {
                key ^= seed + mix - (mix + key) * 889;
            }
            // Runs once with next = 0, so the test is whether reverseBytes(seed) ^ acc is
            // negative.
            int t = 1;
            while (true) {
                int next = t - 1;
                if (t <= 0) {
                    break;
                }
                if ((Integer.reverseBytes(seed) ^ acc) < next) {
                    mix -= key;
                } else {
                    key ^= ((acc | acc) ^ acc & 0x2f3) + (Integer.bitCount(key) ^ key);
                }
                t = next;
            }
            key += Integer.lowestOneBit(seed) ^ key;
            mix = mix - ((ch | acc) ^ acc & 0x268) - (key + acc + (key ^ acc));
        }

        return Integer.rotateLeft(acc, 31) ^ key ^ mix;
    }

    /**
     * Builds up to 64 longs, with the count clamped to 0..64 like mixLongList; a, b and c carry
     * across entries and i enters through Integer.reverse and the shift.
     */
    public List<Long> mixLongListAlt(int count) {
        int a = seed ^ count;
        int bitCount = Integer.bitCount(a);
        int b = 220250524;
        int c = bitCount ^ 0xd20c19c;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int step = a + (Integer.reverse(i) ^ b);
            int next = c + (c - step);
            a = step - ((step | next) ^ step & 0x2ff);
            int shift = i & 0x1f;
            c = next - (Integer.rotateRight(b, shift) - ((b | a) ^ b & 0x2d0));
            // Two bits of b rotated by i pick one of four updates to a or b before three rounds
            // mix all three.
            int m = Integer.rotateRight(b, shift) & 3;
            if (m != 0) {
                if (m != 1) {
                    if (m != 2) {
                        b *= b;
                    } else {
                        b -= ((a | i) ^ a & 0x23e) + Integer.rotateLeft(c, seed & 0x1f);
                    }
                } else {
                    a -= (c >>> shift) + Integer.rotateRight(a, a & 0x1f);
                }
            } else {
                b ^= Integer.rotateRight(c, a & 0x1f) ^ c - b;
            }
            for (int round = 0; round < 3; round++) {
                a = a * b + c * b;
                b -= ((b | round) ^ b & 0x383) - (a + a);
            }
            b += a + a;
            // Packs (rotateLeft(b, 28) - c) ^ a above b, which the mask zero-extends into the
            // lower word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 28) - c ^ a) << 32 ^ b & 0xffffffffL));
        }

        return out;
    }

    /**
     * Splits up to 64 characters into pieces, reading from the end of the text, and returns them
     * as an array whose concatenation is the reversed prefix.
     */
    public String[] splitWords(String input) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 220250946;
        int c = bitCount ^ 0xd20c342;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);

            // Signed doubling of a compared with 21 chooses whether a and c are rebuilt or b is
            // XORed with a shifted a.
            if (a + a <= 21) {
                a = c * b ^ seed + b;
                c *= a;
            } else {
                b ^= a << (c & 0x1f);
            }

            c *= b;
            a = a - ((seed | b) ^ b & 0x262) + (c ^ ch);

            sb.append(ch);

            // A boundary falls after this character when bit 2 of the derived value is clear; the
            // remainder is flushed after the loop.
            if (((Integer.rotateLeft(b, 24) ^ a ^ c) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits up to 64 characters in their original order, ending a chunk after a character when
     * bit 2 of the derived value is clear.
     */
    public List<String> splitText(String input) {
        int a = seed;
        Integer.bitCount(a);
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int b = 220250815;

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int doubled = a + a;
            a -= doubled * b ^ (b ^ b);
            // The low two bits of b + a pick the update: 0 XORs b with the byte-reversed seed, 1
            // lowers doubled, and 2 or 3 rebuild b.
            int m = b + a & 3;
            if (m != 0) {
                if (m != 1) {
                    b = (b ^ Integer.highestOneBit(a)) - ((a | ch) ^ a & 0xc0);
                } else {
                    doubled -= b << (b & 0x1f);
                }
            } else {
                b ^= Integer.reverseBytes(seed);
            }
            int mix = doubled + (Integer.reverseBytes(b) ^ b);

            sb.append(ch);

            if (((Integer.rotateLeft(b, 18) ^ a ^ mix) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns one int per element of the clamped input, with a, b and c carried so each output
     * depends on all earlier elements.
     */
    public int[] mixArrayAlt(int[] input) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 220250897;
        int c = reverse ^ 0xd20c311;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            c += (a >> (a & 0x1f)) + ((c | v) ^ c & 0x17e);
            int sum = b + c;
            a += a + a;

            int t = 3;
            // Three passes; each either XORs seed + a into a, when (c ^ sum) equals sum, or XORs
            // bitCount(t) ^ a into c.
            do {
                if ((c ^ sum) == sum) {
                    a ^= seed + a;
                } else {
                    c ^= Integer.bitCount(t) ^ a;
                }
            } while (--t > 0);

            int pick;
            // A signed comparison of a masked v/a value against sum chooses between a shifted-sum
            // pick that also feeds a and a plain rotation of c.
            if (((v | a) ^ a & 0xe3) <= sum) {
                pick = sum - (c >> (c & 0x1f));
                a += seed * pick + c * c;
            } else {
                pick = Integer.rotateLeft(c, sum & 0x1f);
            }

            int current = seed;
            b = Integer.rotateRight(c, current & 0x1f) - ((pick ^ pick - current) + a) * 931;
            out[i] = Integer.rotateLeft(b, 10) + c ^ a;
        }

        return out;
    }

    /**
     * Same contract as rekeyMap, prefix + key + hex tag with nulls as "null" and a later duplicate
     * replacing an earlier one, but with its own mixing of a, b and c across entries.
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> in, String prefix) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 220250557;
        int c = bitCount ^ 0xd20c1bd;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            c ^= b - b;
            a ^= Integer.highestOneBit(seed);
            Integer.reverse(c);
            b = (c << (h & 0x1f)) * c;
            // The signed test (a ^ h) > h uses the key's hash to choose between rebuilding c and
            // scaling b.
            if ((a ^ h) > h) {
                int x = c ^ ((c | c) ^ c & 0x48) + ((seed | b) ^ b & 0x86);
                c = x ^ ((b | b) ^ b & 0x2b2) + (Integer.highestOneBit(x) ^ x);
            } else {
                b += (b + b) * 393;
            }

            String nk = p + k + Integer.toHexString(Integer.rotateLeft(b, 10) + c ^ a);
            out.put(nk, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Hashes up to 64 characters from last to first, starting from salt ^ seed.
     */
    public int hashTextReversed(String input, int salt) {
        int key = salt ^ seed;
        int reverse = Integer.reverse(key);
        int acc = 220250066;
        int mix = reverse ^ 0xd20bfd2;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            int t = 3;
            while (true) {
                int next = t - 1;
                if (t <= 0) {
                    break;
                }
                // key - (key + ch) leaves -ch, so after the three passes key holds the negated
                // character code whatever it was before.
                key -= key + ch;
                mix -= Integer.rotateRight(acc, seed & 0x1f) - Integer.rotateRight(mix, seed & 0x1f);
                t = next;
            }
            // The comparison of mix + ch with acc decides whether acc and key are rebuilt from key
            // and mix or mix absorbs the character.
            if (mix + ch >= acc) {
                acc = (key >> (mix & 0x1f)) + (key + mix);
                key <<= 0x1f & seed;
            } else {
                mix += mix * ch ^ key - ch;
            }
            int step = mix ^ (acc + mix) * 243;
            acc -= (key + key) * 249;
            mix = ((key | ch) ^ key & 0x1f3) - (step + key) * 355;
        }

        return Integer.rotateLeft(acc, 31) ^ key ^ mix;
    }

    /**
     * Splits up to 64 characters read from the end, so the chunks together give the prefix in
     * reverse; a boundary falls when bits 0 and 2 of the derived value are clear.
     */
    public List<String> splitReversed(String input) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 220250772;
        int c = reverseBytes ^ 0xd20c294;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);

            int x = a ^ (a - b ^ b - seed);
            a = x ^ (x ^ b) - Integer.rotateLeft(b, b & 0x1f);

            // Two passes, each updating b from c and seed and then adding b shifted by a into c.
            int t = 2;
            while (true) {
                int next = t - 1;
                if (t <= 0) {
                    break;
                }
                b ^= b - c ^ (seed ^ b);
                c += b >>> (a & 0x1f);
                t = next;
            }

            c = b + ch ^ ch;
            b -= b + a - Integer.rotateRight(b, b & 0x1f);
            Integer.reverseBytes(ch);
            // Four rotations by the same amount a & 0x1f, which rotates c by four times that
            // distance modulo 32.
            for (int round = 0; round < 4; round++) {
                c = Integer.rotateLeft(c, a & 0x1f);
            }

            sb.append(ch);

            if (((Integer.rotateLeft(b, 15) ^ a ^ c) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Produces one printable character 32..95 for each position of the clamped input, walking the
     * positions from last to first.
     */
    public String encodeTextReversed(String input) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 220250916;
        int c = bitCount ^ 0xd20c324;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt((n - 1) - i);
            int current = seed;
            int x = b - (b * current - c * b);
            int d = x ^ current + x;

            int t = 1;
            while (true) {
                int next = t - 1;
                if (t <= 0) {
                    break;
                }
                // Runs once; c takes the scaled update unless d rotated by its own low five bits
                // equals 14.
                if (Integer.rotateRight(d, d & 0x1f) != 14) {
                    c += (c + a) * 563;
                } else {
                    d += ((a | d) ^ a & 0x3a8) - (seed ^ d);
                }
                t = next;
            }

            b = d + (Integer.lowestOneBit(seed) ^ a);

            sb.append((char) (((Integer.rotateLeft(b, 1) + c ^ a) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Splits up to 64 characters in order into an array of pieces, ending a piece when bit 0 of
     * the derived value is clear.
     */
    public String[] splitTokens(String input) {
        int a = seed;
        int b = 0xd20c008 ^ Integer.reverseBytes(a);
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int mix = Integer.reverseBytes(ch) ^ a;
            int t = 1;
            while (true) {
                int next = t - 1;
                if (t <= 0) {
                    break;
                }
                // Runs once; the ternary adds mix ^ b only when (mix + mix) * 659 wraps to exactly
                // 16, otherwise it adds the byte-reversed mix XORed with a.
                mix += (mix + mix) * 659 == 16 ? mix ^ b : Integer.reverseBytes(mix) ^ a;
                t = next;
            }
            b += (mix + a) * 415 - ((a | ch) ^ a & 0x6e);
            int step = mix ^ b - b;
            int k = 4;
            // Four passes, each multiplying a by the character code and XORing the product into a.
            do {
                a ^= a * ch;
                b ^= b;
            } while (--k > 0);
            a -= Integer.rotateRight(b, step & 0x1f) - Integer.rotateLeft(b, a & 0x1f);

            sb.append(ch);

            if (((Integer.rotateLeft(step + (a ^ ch), 23) ^ a ^ b) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Combines two ints, then runs three passes in which result is rebuilt from key shifted by
     * result's low five bits and acc absorbs a masked key.
     */
    public int combinePairAlt(int first, int second) {
        int key = second ^ first ^ seed;
        int mix = Integer.reverse(key) ^ 0xd20bfe4 ^ Integer.reverse(key);
        int shift = first & 0x1f;
        int acc = mix - (Integer.rotateLeft(key, shift) + Integer.rotateLeft(key, shift)) - (first * 220250084 ^ key + 220250084);
        int current = seed;
        int offset = 0xd20bfe4 ^ -1107901708 - current;
        int result = offset + ((Integer.bitCount(current) ^ offset) + (acc ^ acc));
        int t = 3;
        while (true) {
            int next = t - 1;
            if (t <= 0) {
                // Returned when t reaches 0, after passes with next = 2, 1, 0; precedence makes it
                // (rotateLeft(result, 31) - acc) ^ key.
                return Integer.rotateLeft(result, 31) - acc ^ key;
            }
            result = key << (result & 0x1f);
            acc ^= (key | next) ^ key & 0xe8;
            t = next;
        }
    }

    /**
     * Returns running sums: out[i] is the wrapping long sum of the packed terms for elements 0..i,
     * with a, b and c carried between elements.
     */
    public long[] runningHashes(int[] values) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 220250623;
        int c = reverseBytes ^ 0xd20c1ff;
        int n = values == null ? 0 : Math.min(values.length, 32);

        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int x = a ^ Integer.rotateRight(b, seed & 0x1f);
            a = x - Integer.rotateRight(x, seed & 0x1f);
            b = a >>> (seed & 0x1f);
            c ^= Integer.rotateLeft(c, b & 0x1f) - (c + a) * 159;
            for (int round = 0; round < 2; round++) {
                a += Integer.rotateLeft(a, a & 0x1f);
            }
            // The low two bits of seed ^ b pick one update: 0 multiplies b by c, 1 lets v enter
            // through c, 2 XORs a with its double, and 3 sets b to a squared.
            int m = (seed ^ b) & 3;
            if (m != 0) {
                if (m != 1) {
                    if (m != 2) {
                        b = a * a;
                    } else {
                        a ^= a + a;
                    }
                } else {
                    c -= a - v;
                }
            } else {
                b *= c;
            }
            // Each term packs rotateLeft(b, 29) ^ a ^ c above b, zero-extended, and is added with
            // long wrap-around rather than XORed.
            acc += (long) (Integer.rotateLeft(b, 29) ^ a ^ c) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }
}
