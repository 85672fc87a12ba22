/*
 * Turns strings, int/long/double/byte arrays, string maps and int pairs into hashes, derived
 * arrays, chunk lists, groupings and counts. Every public method is self-contained. It seeds three
 * local registers (state, acc, st) from the seed field, sometimes mixed with a caller key or the
 * arguments. It then pushes them through shifts, rotations, multiplications and small branches
 * once per input element, and forms its output from a final rotate-and-combine of the registers.
 * No method writes seed or any other field, so calls may come in any order and repeat with
 * identical results while seed is unchanged. Inputs are capped at 64 characters, 32 array elements
 * or 64 generated longs, and null inputs behave as empty ones.
 */
package app.hash59;

import app.hash67.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing transforms, all keyed by {@link #seed}.
 */
public final class HashMixer {
    /**
     * Every method reads this at call time, often again inside its loop through a local copy named
     * current. Because it is public and mutable, assigning a new value changes every later result
     * of every method.
     */
    public int seed = 269637;
    public final long baseKey;

    public HashMixer() {
        baseKey = 590620118L;
    }

    /**
     * Returns 16 counters. Each processed character adds (st & 3) + 1, that is 1 to 4, to exactly
     * one bucket, so a 10-character string yields counts summing to between 10 and 40. A null or
     * empty string returns all zeros.
     */
    public int[] hashBuckets(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 590620168;
        int st = bitCount ^ 0x23342608;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[16];
        for (int pos = 0; pos < n; pos++) {
            // Characters are consumed last-to-first within the first n. For "abc", pos 0 reads
            // 'c', then 'b', then 'a'; for a 100-character string only indices 63 down to 0 take
            // part.
            char ch = s.charAt(n - 1 - pos);
            int rotated = acc ^ Integer.rotateRight(state, ch & 0x1f);
            int mix = rotated - ((rotated | state) ^ rotated & 0x240 ^ (st + ch) * 121);
            Integer.lowestOneBit(st);
            // Each round sets st to st - (st + mix), which is -mix, so after the loop st equals
            // -mix whatever it held before.
            for (int round = 0; round < 3; round++) {
                st -= st + mix;
            }
            for (int round = 0; round < 3; round++) {
                int current = seed;
                // The comparison uses wrapping int subtraction, so which arm runs depends on
                // overflowed values as well as on the mathematical difference.
                if (st - current < state) {
                    st >>>= current & 0x1f;
                } else {
                    int low = Integer.lowestOneBit(current) ^ st;
                    st = st * seed ^ low;
                }
            }
            state ^= state - ch;
            acc = mix + (st - ch);
            // Clearing the sign bit keeps the % 16 result in 0..15. For example, a combined value
            // of -5 becomes 2147483643, which lands in bucket 11.
            buckets[((Integer.rotateLeft(acc, 4) ^ state ^ st) & 0x7fffffff) % 16] += (st & 3) + 1;
        }
        return buckets;
    }

    /**
     * Puts up to 32 values, read from the last toward the first, under keys 0, 1 or 2. Each list
     * stores value ^ st rather than the original value. The LinkedHashMap keeps keys in first-seen
     * order, and a null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsByRemainder(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 590620717;
        int st = reverseBytes ^ 0x2334282d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = values[n - 1 - idx];
            // The value enters acc twice, once through its low five bits as a shift distance and
            // once by subtraction, so every later register depends on it.
            acc = (acc - (st - state ^ st * state) << (value & 0x1f)) + (state + (Integer.reverse(state) ^ state) - value);
            int diff = st - st;
            if (diff << (acc & 0x1f) < value) {
                int current = seed;
                state = diff - (st ^ current);
                st += Integer.reverseBytes(current) ^ acc;
            } else {
                state = (st + st) * 943 ^ Integer.rotateRight(st, seed & 0x1f);
            }
            // Masking with 0x7fffffff before % 3 keeps the key non-negative, so only 0, 1 and 2
            // can occur.
            int key = ((Integer.rotateLeft(acc, 15) - st ^ state) & 0x7fffffff) % 3;
            // Lists are created on first use, so a key appears in the map only once some value has
            // been stored under it.
            List<Integer> list = groups.get(key);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(key, list);
            }
            list.add(Integer.valueOf(value ^ st));
        }
        return groups;
    }

    /**
     * Folds up to 32 longs, last element first, into one long. Its low 32 bits are the final acc,
     * and its high 32 bits are (rotateLeft(acc, 28) + st) ^ state. With null or empty input the
     * loop is skipped and the result comes from the seed-derived starting registers alone.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 590620967;
        int st = reverse ^ 0x23342927;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[n - 1 - idx];
            // XORs the upper and lower 32-bit halves together; 0x0000000100000002 folds to 3. Only
            // the branch taken when two bits equal 2 feeds this folded value into mix.
            int folded = (int) (value ^ value >>> 32);
            int mix = st + (state >> (acc & 0x1f) ^ st >>> (st & 0x1f));
            // Two low bits of reverse(acc) ^ mix select one of four updates. 0 rewrites acc from
            // state and mix, 1 and 2 add a shifted pair into mix, and 3 adds a shifted copy of acc
            // to itself.
            int branch = (Integer.reverse(acc) ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc += acc << (state & 0x1f);
                    } else {
                        int left = acc << (folded & 0x1f);
                        int right = state << (state & 0x1f);
                        mix += left ^ right;
                    }
                } else {
                    int left = state >>> (mix & 0x1f);
                    int right = (acc + acc) * 451;
                    mix += left ^ right;
                }
            } else {
                acc ^= (state ^ mix) - (Integer.highestOneBit(state) ^ mix);
            }
            int rotated = acc ^ Integer.rotateLeft(acc, state & 0x1f);
            acc = rotated - (Integer.lowestOneBit(state) ^ mix ^ (mix + rotated) * 323);
            st = mix ^ (state << (mix & 0x1f)) + (seed + acc) * 65;
        }
        // Shift binds tighter than ^ and & binds tighter than ^, so this is (high << 32) ^ (acc &
        // 0xffffffffL). The mask stops acc's sign extension from touching the high word; high 1
        // with acc -1 gives 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 28) + st ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copies every entry into a new insertion-ordered map keyed by prefix + original key + a hex
     * tag. String.valueOf turns a null key or value into the text "null", and a null prefix
     * becomes "". The tag depends on registers carried over from earlier entries, so equal keys at
     * different positions get different tags. If two new keys coincide, the later entry's value
     * replaces the earlier one.
     */
    public Map<String, String> prefixMapKeysWithHash(Map<String, String> in, String prefix) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x23342954;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // state advances once per entry before any key data is mixed in, so the tag depends on
            // the entry's position as well as on its key.
            state += (state + 590621012) * 401;
            int st = acc ^ acc + state - (seed + 590621012) * 507;
            int remaining = 4;
            // A counted loop of exactly four rounds. next is taken before the exit test, so the
            // body sees next = 3, 2, 1, 0.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((state + st) * 665 == st) {
                    state += state + kh + (st ^ 0x23342954);
                } else {
                    state ^= st * state + ((state | next) ^ state & 0x3ca);
                }
                remaining = next;
            }
            acc = 590621012 - (st - (590621012 + kh ^ ((st | 0x23342954) ^ st & 0x3d8))) ^ kh * state;
            // Integer.toHexString prints the int as unsigned lowercase hex with no leading zeros,
            // giving 1 to 8 characters; -1 becomes "ffffffff" and 10 becomes "a".
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(590621012, 10) + acc ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters, in order, to one output character from ' ' to '_'. The
     * output length always equals min(length, 64), and a null string gives "".
     */
    public String encodeString(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 590620406;
        int st = bitCount ^ 0x233426f6;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(pos);
            int current = seed;
            state += (acc >>> (current & 0x1f)) - (st - current);
            int combined = st | state;
            int mix = st & 0x258 ^ combined ^ st >>> (st & 0x1f);
            // Rotating state by the character's low five bits and testing against 2 decides
            // whether state and mix take the character in directly or st is reshaped instead.
            if (Integer.rotateLeft(state, ch & 0x1f) <= 2) {
                state += (mix + st) * 623;
                mix += state + ch;
            } else {
                st -= (combined ^ state & 0x334) + Integer.rotateRight(st, mix & 0x1f);
            }
            // Three rounds with next = 2, 1, 0; each round rebuilds mix from st, state, seed and
            // the previous mix.
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                mix = st * st - (st + next) + ((seed ^ mix) - state * st ^ mix);
                remaining = next;
            }
            acc = mix - (state - ch ^ (seed ^ state));
            // The low six bits plus 32 give codes 32..95: a six-bit value of 0 becomes ' ' and 63
            // becomes '_'.
            sb.append((char) (((Integer.rotateLeft(acc, 14) ^ state ^ st) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes one int in a single pass with no loop over data. x is first transformed by
     * HashMixer6.scrambleBits, then combined with seed through one three-way branch and a fixed
     * chain of adds, XORs and rotations.
     */
    public int mixInt(int x) {
        // A new HashMixer6 is built on each call and not kept, so this method holds no reference
        // to it between calls.
        int scrambled = new HashMixer6().scrambleBits(x);
        int state = seed ^ scrambled;
        int bitCount = Integer.bitCount(state);
        int acc = 590620796;
        int st = bitCount ^ 0x2334287c;
        int mix = state + ((st | scrambled) ^ st & 0x3c3);
        int current = seed;
        // (st + seed) * 315 & 3 picks the branch: 0 rewrites acc, 1 adjusts mix, and 2 or 3 adjust
        // st.
        int branch = (st + current) * 315 & 3;
        if (branch != 0) {
            if (branch != 1) {
                st -= (mix | 0x2334287c) ^ mix & 0xac;
            } else {
                mix -= current * st ^ st + scrambled;
            }
        } else {
            acc = (Integer.reverse(590620796) ^ mix) + mix * st;
        }
        int diff = st - ((mix + scrambled) * 243 - (Integer.reverseBytes(acc) ^ mix));
        int sum = diff + (scrambled + diff ^ diff + diff);
        int latest = seed;
        int tail = (mix ^ (acc + latest) * 941) + latest - (Integer.reverseBytes(acc) ^ sum);
        // Parses as (rotateLeft(acc, 5) + sum) ^ tail, because + binds tighter than ^.
        return Integer.rotateLeft(acc, 5) + sum ^ tail;
    }

    /**
     * Combines two ints with seed. a and b enter together through the first XOR, but a is then
     * subtracted on its own, so the two arguments are not interchangeable in that step.
     */
    public int mixIntPair(int a, int b) {
        int state = b ^ a ^ seed;
        int st = Integer.bitCount(state) ^ 0x23342694;
        // The loop body runs exactly once, with next = 0.
        int remaining = 1;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            int tripled = state + (state + state);
            state = tripled - ((tripled ^ next) + ((st | tripled) ^ st & 0x124));
            remaining = next;
        }
        // Parses as (state - a) ^ (590620308 << (seed & 0x1f)) ^ state, because subtraction and
        // shift both bind tighter than ^.
        int mixed = state - a ^ 590620308 << (seed & 0x1f) ^ state;
        int rot = Integer.rotateRight(st, mixed & 0x1f) ^ st;
        int current = seed;
        // Parses as mixed ^ rotateLeft(...) ^ rot. Inside the rotation, rot - current is computed
        // twice and XORed with itself.
        return mixed ^ Integer.rotateLeft(mixed * rot ^ (rot - current ^ rot - current), 9) ^ rot;
    }

    /**
     * Groups up to 32 values, last element first, under keys 0..14 in first-seen order. Each list
     * holds value ^ st rather than the value, and null or empty input yields an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 590620382;
        int st = reverse ^ 0x233426de;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = values[n - 1 - idx];
            int mix = (state + acc) * 593;
            int shift = st & 0x1f;
            Integer.rotateRight(acc, shift);
            // st and seed do not change inside this loop, so the three rounds add the same term
            // three times, that is three times (st - seed) ^ ((st + seed) * 311).
            for (int round = 0; round < 3; round++) {
                int current = seed;
                mix += st - current ^ (st + current) * 311;
            }
            // The lowest set bit of seed XOR mix, masked to two bits, picks the update. 0 and 1
            // touch mix, 2 xors st, and 3 subtracts a shifted st from st.
            int branch = (Integer.lowestOneBit(seed) ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc += Integer.rotateRight(st, acc & 0x1f);
                        } else {
                            st -= st >> shift;
                        }
                    } else {
                        st ^= Integer.highestOneBit(seed) ^ acc ^ ((st | st) ^ st & 0x3a9);
                    }
                } else {
                    mix ^= Integer.rotateRight(acc, seed & 0x1f);
                }
            } else {
                mix += st - acc;
            }
            int sum = st + acc;
            int current = seed;
            state = mix + Integer.rotateLeft(mix, current & 0x1f);
            // The input value enters only here, so st, and through it both the key and the stored
            // value ^ st, depend on it.
            st = sum - (acc - current) - (state + value);
            // The sign bit is cleared before % 15, giving keys 0..14.
            int key = ((Integer.rotateLeft(acc, 19) ^ state ^ st) & 0x7fffffff) % 15;
            List<Integer> list = groups.get(key);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(key, list);
            }
            list.add(Integer.valueOf(value ^ st));
        }
        return groups;
    }

    /**
     * Like the other key-renaming methods, it builds a new insertion-ordered map of prefix + key +
     * hex tag, with null keys and values becoming "null". The registers here carry over from entry
     * to entry, so a tag reflects all earlier keys as well.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> in, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 590620191;
        int st = reverse ^ 0x2334261f;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            state += Integer.rotateLeft(acc, seed & 0x1f);
            Integer.rotateLeft(st, st & 0x1f);
            // acc does not change inside the loop, so three rounds add seed * acc three times,
            // with wrapping int multiplication.
            for (int round = 0; round < 3; round++) {
                st += seed * acc;
            }
            // The two low bits of ((st | acc) ^ (st & 0x1ee)) choose which register is rewritten.
            // 0 and 1 change acc, 2 changes st and 3 changes state.
            int branch = ((st | acc) ^ st & 0x1ee) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state = seed + st;
                        } else {
                            state += acc - st;
                        }
                    } else {
                        st -= (st >> (seed & 0x1f)) + (state + acc);
                    }
                } else {
                    acc ^= acc ^ state ^ (Integer.lowestOneBit(acc) ^ state);
                }
            } else {
                acc += ((state | acc) ^ state & 0x37e) - st * st;
            }
            int mix = st ^ (acc >>> (acc & 0x1f) ^ state * acc);
            // The key's hashCode enters only here, through its low five bits, which set how far
            // state is shifted before being added into acc.
            acc ^= (Integer.reverse(acc) ^ acc) + (state << (kh & 0x1f));
            st = mix - ((mix | acc) ^ mix & 0xd3);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 19) ^ state ^ st),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns a copy of at most 32 values. Each is multiplied by an integer factor 1..128 and
     * divided by |st| + 1. The divisor is at least 1, and NaN or infinite inputs follow IEEE
     * arithmetic.
     */
    public double[] transformDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 590620368;
        int st = reverseBytes ^ 0x233426d0;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] result = new double[n];
        for (int idx = 0; idx < n; idx++) {
            Double.doubleToLongBits(values[idx]);
            int current = seed;
            int mix = acc + ((state >>> (st & 0x1f)) - (st + current));
            state ^= st * mix ^ st + current;
            st = mix * mix;
            acc = mix ^ ((mix | current) ^ mix & 0x392);
            int remaining = 2;
            // A do-while that runs exactly twice, choosing each time between shrinking state and
            // rebuilding acc.
            do {
                if ((Integer.reverse(seed) ^ state) <= st) {
                    state -= Integer.rotateRight(state, st & 0x1f);
                } else {
                    acc = seed + st + (acc ^ acc);
                }
            } while (--remaining > 0);
            // Worked case: value 2.0 with the masked bits equal to 3 and st = -3 gives 2.0 * 4 / 4
            // = 2.0. Taking abs of st as a double means -2147483648 becomes 2147483648.0 rather
            // than staying negative.
            result[idx] = values[idx] * (((Integer.rotateLeft(acc, 2) + st ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) st) + 1.0);
        }
        return result;
    }

    /**
     * Counts up to 32 strings by key in first-seen order. A key is the trimmed string, or "" for
     * null, followed by a hex tag from "0" to "1f". Equal keys add to the same count, so " a " and
     * "a" share an entry only when their tags also match.
     */
    public Map<String, Integer> countTrimmedStrings(String[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 590620959;
        int st = reverseBytes ^ 0x2334291f;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = values[idx];
            // A null element contributes hash 0 here and an empty base string below.
            int h = (s == null) ? 0 : s.hashCode();
            int mix = st ^ state - seed + (state + h) * 747;
            int branch = (Integer.highestOneBit(mix) ^ acc) & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= mix * mix + (acc - seed);
                } else {
                    acc += state + acc - acc * mix;
                }
            } else {
                state ^= Integer.reverseBytes(seed) ^ mix ^ state - h;
            }
            int rotateRight = Integer.rotateRight(state, mix & 0x1f);
            state += (Integer.reverseBytes(acc) ^ acc) - (acc + h);
            st = rotateRight + (rotateRight - h ^ rotateRight - state);
            // Compares seed + acc with the string's hash using wrapping int addition, choosing
            // between rebuilding st and rebuilding state.
            if (seed + acc <= h) {
                int sum = st + ((acc | state) ^ acc & 0x1de);
                st = acc * sum + (sum - acc);
            } else {
                state = (acc + st) * 509;
            }
            String raw = values[idx];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 30) + st ^ state) & 0x1f);
            Integer prev = counts.get(key);
            if (prev != null) {
                // A repeated key stores one more than its previous count, and put replaces the old
                // count while keeping the key's original position.
                count = 1 + prev.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Produces one byte per input byte, up to 32, with registers started from key0 ^ seed. Equal
     * inputs under different key0 values therefore give different outputs, and null input gives an
     * empty array.
     */
    public byte[] transformBytes(byte[] values, int key0) {
        int state = key0 ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 590620442;
        int st = reverse ^ 0x2334271a;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] result = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = values[idx];
            int diff = st - state;
            int mix = acc ^ (diff ^ diff);
            int delta;
            // (st + b) * 193 is wrapping int arithmetic, so the test can flip as the product
            // overflows. The fallback arm shifts state by st and by seed instead.
            if ((st + b) * 193 >= b) {
                mix -= state >>> (st & 0x1f);
                delta = mix - st;
            } else {
                st = state >> (st & 0x1f);
                delta = state >> (seed & 0x1f);
            }
            st -= delta;
            state = state + (((state | state) ^ state & 0x185) - mix * mix) ^ Integer.rotateLeft(mix, b & 0x1f) + (st ^ b);
            acc = mix - (Integer.rotateRight(st, st & 0x1f) - (st - b)) - (Integer.reverseBytes(b) ^ st);
            // The cast keeps only the low 8 bits of the int combination.
            result[idx] = (byte) (Integer.rotateLeft(acc, 2) ^ state ^ st);
        }
        return result;
    }

    /**
     * Splits the reversed first 64 characters into chunks. A chunk is closed after appending each
     * character whose final parity bit is zero. Concatenating the chunks gives the reversed
     * prefix, so "abc" can yield ["cb", "a"]. No chunk is ever empty, and null or empty input
     * returns an empty list.
     */
    public List<String> chunkByParity(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 590620283;
        int st = reverseBytes ^ 0x2334267b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(n - 1 - pos);
            // acc shifted by st's low five bits, tested against 20, decides whether st is reset
            // from seed ^ state or acc is pushed further from st.
            if (acc << (st & 0x1f) <= 20) {
                st = seed ^ state;
            } else {
                acc -= st - acc;
            }
            int mix = st + (((state | st) ^ state & 0x36f) - (st - acc));
            state -= state << (state & 0x1f);
            st = mix + acc * acc;
            cur.append(ch);
            // an even mix value closes the current chunk
            if (((Integer.rotateLeft(acc, 28) + st ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // A tail with no closing bit would otherwise be dropped, so it is added as the final
        // chunk.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Produces one byte per input position, up to 32, with registers started from key0 ^ seed. acc
     * is squared and rotated, then refined for three rounds before each byte is formed. Null input
     * gives an empty array.
     */
    public byte[] mixBytes(byte[] values, int key0) {
        int state = key0 ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 590620253;
        int st = bitCount ^ 0x2334265d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] result = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = values[idx];
            int square = acc * acc;
            acc = square - Integer.rotateLeft(square, square & 0x1f) ^ (seed ^ state);
            int round = 3;
            do {
                acc += Integer.rotateRight(state, acc & 0x1f) + (Integer.reverse(state) ^ acc);
                // round counts 3, 2, 1 here and is added into st, so each of the three rounds
                // perturbs st differently.
                st = st + round ^ acc >> (acc & 0x1f);
            } while (--round > 0);
            // (rotateLeft(acc, 1) + st) ^ state is truncated to its low 8 bits.
            result[idx] = (byte) (Integer.rotateLeft(acc, 1) + st ^ state);
        }
        return result;
    }

    /**
     * Produces one byte per input position, up to 32, in input order, from registers started by
     * key0 ^ seed. The byte's low five bits act as shift distances in one branch arm and in the
     * two-round loop.
     */
    public byte[] sortHashedBytes(byte[] values, int key0) {
        int state = key0 ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 590621051;
        int st = reverse ^ 0x2334297b;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] result = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = values[idx];
            int current = seed;
            int mix = state ^ acc - st + (st ^ current);
            int tmp = st + current - (acc + current);
            // Two low bits of ((tmp | seed) ^ (tmp & 0x3d4)) choose the update. 0 and 2 alter mix,
            // 1 alters st and 3 alters tmp.
            int branch = ((tmp | current) ^ tmp & 0x3d4) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            tmp += (tmp ^ b) - Integer.rotateLeft(tmp, st & 0x1f);
                        } else {
                            tmp -= tmp ^ st;
                        }
                    } else {
                        mix -= Integer.rotateLeft(mix, tmp & 0x1f) ^ (st + tmp) * 925;
                    }
                } else {
                    st -= (st + st) * 457 ^ tmp << (b & 0x1f);
                }
            } else {
                mix ^= tmp;
            }
            acc = tmp + (Integer.rotateLeft(mix, tmp & 0x1f) ^ st - mix);
            for (int round = 0; round < 2; round++) {
                // mix * mix >= mix is evaluated with int overflow, so a large mix can fail the
                // test and reset mix to zero.
                if (mix * mix >= mix) {
                    acc += mix << (b & 0x1f) ^ (seed + st) * 789;
                } else {
                    mix = st - st;
                }
            }
            state = mix - (mix * acc ^ ((seed | st) ^ st & 0x71));
            // Only the low 8 bits of (rotateLeft(acc, 7) + st) ^ state are kept.
            result[idx] = (byte) (Integer.rotateLeft(acc, 7) + st ^ state);
        }
        return result;
    }

    /**
     * Returns running totals. Each of up to 32 elements subtracts a packed 64-bit value from
     * total, so result[idx] holds the total after idx + 1 elements. Long arithmetic wraps
     * silently, and null input gives an empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 590620254;
        int st = reverse ^ 0x2334265e;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int branch = (st ^ st) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state = (Integer.bitCount(seed) ^ acc) + (acc + value);
                        } else {
                            acc += (state | value) ^ state & 0x286 ^ (state + value) * 473;
                        }
                    } else {
                        st ^= Integer.highestOneBit(value) ^ state;
                    }
                } else {
                    state = (st | acc) ^ st & 0x236;
                }
            } else {
                st -= seed + acc ^ (Integer.reverseBytes(state) ^ state);
            }
            // The same five-bit shift from state is used both to rotate state for diff and to
            // shift state into mix.
            int shift = state & 0x1f;
            int diff = st - Integer.rotateRight(state, shift);
            int mix = acc ^ state << shift;
            // The value's low five bits set how far mix is shifted before comparison with diff.
            // This decides whether mix is rebuilt or state is refilled from mix and the value.
            if (mix >> (value & 0x1f) <= diff) {
                int masked = (seed | diff) ^ diff & 0x73;
                int combined = mix ^ Integer.highestOneBit(state) ^ masked;
                mix = combined + (combined - seed + (combined >>> shift));
            } else {
                state = (mix | value) ^ mix & 0x37;
            }
            int rotated = diff ^ Integer.rotateRight(mix, diff & 0x1f);
            acc = mix + (Integer.rotateLeft(rotated, rotated & 0x1f) ^ (Integer.reverseBytes(state) ^ state));
            st = rotated + state * state;
            // The packed value has high word (rotateLeft(acc, 3) + st) ^ state and low word acc.
            // Subtracting it keeps a running total, so -= makes the entries decrease when the
            // packed values are positive.
            total -= (long) (Integer.rotateLeft(acc, 3) + st ^ state) << 32 ^ acc & 0xffffffffL;
            result[idx] = total;
        }
        return result;
    }

    /**
     * Combines two ints in a fixed, loop-free chain. steps stores three derived values; the
     * highest set bit of each is folded into mix in turn. first enters again through sum, and only
     * the XOR at the start sees second.
     */
    public int combineInts(int first, int second) {
        int[] steps = new int[3];
        int state = second ^ first ^ seed;
        int st = Integer.bitCount(state) ^ 0x23342868;
        int mix = state ^ (seed + st) * 879;
        steps[0] = Integer.rotateRight(590620776, st & 0x1f);
        int current = seed;
        steps[1] = mix ^ current;
        steps[2] = Integer.highestOneBit(current) ^ mix;
        for (int round = 0; round < 3; round++) {
            mix -= Integer.highestOneBit(steps[round]) ^ mix;
        }
        // The + first and - first terms cancel, so sum equals st + st + 590620776 in wrapping int
        // arithmetic.
        int sum = st + (590620776 + first + (st - first));
        int folded = (sum | sum) ^ sum & 0x1c2 ^ sum;
        int acc = folded + (590620776 + mix - (Integer.bitCount(seed) ^ folded));
        // The loop runs once and picks between adjusting mix and adjusting acc from a wrapping
        // product compared with 27.
        for (int round = 0; round < 1; round++) {
            if (590620776 * acc <= 27) {
                mix -= (seed + 590620776) * 59 + Integer.rotateRight(acc, 8);
            } else {
                acc += (seed + acc) * 313 + (mix >> (mix & 0x1f));
            }
        }
        // Parses as mix ^ (rotateLeft(590620776, 21) - acc), since subtraction binds tighter than
        // ^.
        return mix ^ Integer.rotateLeft(590620776, 21) - acc;
    }

    /**
     * Splits the reversed first 64 characters into non-empty chunks. A chunk closes whenever the
     * final combination's low three bits are zero, so on average chunks are longer than in the
     * parity-based splitters. The chunks are returned as an array, empty for null or "".
     */
    public String[] chunkToArray(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 590620511;
        int st = reverseBytes ^ 0x2334275f;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(n - 1 - pos);
            // st and seed stay fixed across the three rounds, so acc is XORed with the same term
            // three times, which equals one XOR.
            for (int round = 0; round < 3; round++) {
                int current = seed;
                acc ^= (st ^ current) - (current + st) * 213;
            }
            int mix = state - (Integer.rotateLeft(st, acc & 0x1f) + ((acc | acc) ^ acc & 0x36));
            st ^= Integer.lowestOneBit(mix) ^ acc;
            state = (Integer.reverseBytes(seed) ^ mix) - (mix ^ Integer.bitCount(st));
            // (state + acc) * 375 & 3 picks one of four updates, three of which rewrite st or
            // state using the current character or the seed.
            int branch = (state + acc) * 375 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            st -= state - seed ^ state * acc;
                        } else {
                            acc -= (seed + state) * 313;
                        }
                    } else {
                        state += Integer.highestOneBit(ch) ^ state;
                    }
                } else {
                    st += acc * state + (state - seed);
                }
            } else {
                st = (seed + state) * 761 + (state ^ ch);
            }
            acc -= st + st + acc * st;
            cur.append(ch);
            // a mix value divisible by 8 closes the current chunk
            if (((Integer.rotateLeft(acc, 3) ^ state ^ st) & 7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        // Passing a correctly sized array lets toArray fill and return it directly.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Folds up to 32 longs, last element first, into one packed long with high word
     * rotateLeft(acc, 1) ^ state ^ st and low word acc. Each long is first reduced to 32 bits by
     * XORing its halves.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 590620429;
        int st = bitCount ^ 0x2334270d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[n - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            st += state - acc;
            int mix = state - Integer.rotateRight(state, seed & 0x1f);
            int current = seed;
            // Parses as (st - seed) & 3, since subtraction binds tighter than &.
            int branch = st - current & 3;
            int remaining = 2;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            st = Integer.highestOneBit(folded) ^ acc;
                        } else {
                            acc += (acc ^ st) + (Integer.highestOneBit(acc) ^ mix);
                        }
                    } else {
                        mix += st >> (st & 0x1f);
                    }
                } else {
                    st += acc * current ^ mix - current;
                }
            } else {
                mix = (mix + acc) * 29 + (current + acc) * 593;
            }
            // folded enters state here through st ^ folded, so each element affects all later
            // iterations.
            state = mix + ((acc >>> (mix & 0x1f)) + (st ^ folded));
            // Two rounds with remaining = 2 then 1; remaining is also the rotation distance for
            // acc.
            do {
                state += (acc | acc) ^ acc & 0x292;
                acc ^= Integer.rotateRight(acc, remaining & 0x1f) + (state - st);
            } while (--remaining > 0);
            acc -= st + state + acc * state;
        }
        return (long) (Integer.rotateLeft(acc, 1) ^ state ^ st) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one byte per input byte, up to 32, from registers seeded by key0 ^ seed. The input
     * byte enters mix, sets a shift amount, and becomes the next state.
     */
    public byte[] scrambleBytes(byte[] values, int key0) {
        int state = key0 ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 590620712;
        int st = reverse ^ 0x23342828;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] result = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = values[idx];
            int mix = state + (Integer.highestOneBit(acc) ^ st) + b - (Integer.reverse(seed) ^ acc);
            int spread = mix + (mix + st) * 137;
            for (int round = 0; round < 3; round++) {
                acc ^= st ^ spread;
                // Each round first XORs acc with st ^ spread, then sets st to acc + round, so
                // round values 0, 1, 2 each feed the next XOR.
                st = acc + round;
            }
            // spread ^ (spread ^ b) cancels to b, so state becomes the sign-extended byte; -1
            // stays -1 and 127 stays 127.
            state = spread ^ (spread ^ b);
            int shift = b & 0x1f;
            acc -= (acc >> shift) + seed * acc;
            Integer.rotateRight(acc, shift);
            for (int round = 0; round < 3; round++) {
                // Three multiplications by seed leave st * seed^3 in wrapping int arithmetic.
                st *= seed;
            }
            // Parses as (rotateLeft(acc, 27) - st) ^ state, truncated to its low 8 bits.
            result[idx] = (byte) (Integer.rotateLeft(acc, 27) - st ^ state);
        }
        return result;
    }

    /**
     * Hashes one int with seed in a single pass. The registers are built straight from seed ^ x,
     * and a comparison of 2 * mix with x picks one of two result formulas.
     */
    public int scrambleInt(int x) {
        int state = seed ^ x;
        int st = Integer.reverseBytes(state) ^ 0x23342936;
        int acc = 590620982 + ((Integer.lowestOneBit(state) ^ state) - (st + st) * 461);
        int mix = state ^ ((acc | state) ^ acc & 0x1f9 ^ ((state | st) ^ state & 0x37a));
        // sum combines st, a masked mix/x term, a self-rotated acc plus (seed + mix) * 531, and
        // subtracts acc shifted by mix's low five bits; all of it wraps.
        int sum = st + ((mix | x) ^ mix & 0x6a) + (Integer.rotateRight(acc, acc & 0x1f) + (seed + mix) * 531)
                - (acc << (mix & 0x1f));
        int result;
        // mix + mix can overflow to a negative value, so the branch depends on the wrapped sum,
        // not on 2 * mix in real arithmetic.
        if (mix + mix > x) {
            result = acc ^ Integer.rotateRight(acc, sum & 0x1f) + (mix << (x & 0x1f));
            sum ^= Integer.reverse(seed) ^ mix;
        } else {
            result = acc - (Integer.rotateLeft(sum, sum & 0x1f) ^ (sum + acc) * 819);
        }
        // Parses as (rotateLeft(result, 28) + sum) ^ mix.
        return Integer.rotateLeft(result, 28) + sum ^ mix;
    }

    /**
     * Returns a copy of up to 32 values, each scaled by an integer factor 1..128 and divided by
     * |st| + 1. The raw IEEE bits of each value can steer one branch, but only when (base + state)
     * * 319 drops below 25.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 590620502;
        int st = bitCount ^ 0x23342756;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] result = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // Casting the 64-bit pattern to int keeps only its low 32 bits.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int base = acc + (state - state);
            int mix;
            if ((base + state) * 319 < 25) {
                mix = base - (Integer.reverseBytes(bits) ^ base ^ st - state);
                state -= (state + state) * 979;
            } else {
                mix = base - (state + state) * 27;
            }
            int current = seed;
            int diff = state - ((state >>> (current & 0x1f)) + (Integer.bitCount(current) ^ st));
            acc = mix + Integer.rotateLeft(st, mix & 0x1f);
            state = diff ^ acc + diff + Integer.rotateLeft(acc, st & 0x1f);
            st += Integer.bitCount(acc) ^ acc;
            // The factor comes from the low seven bits of (rotateLeft(acc, 1) - st) ^ state, plus
            // one, so it runs from 1 to 128.
            result[idx] = values[idx] * (((Integer.rotateLeft(acc, 1) - st ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) st) + 1.0);
        }
        return result;
    }

    /**
     * Hashes up to 32 values in input order, then sorts the hashes, so the output holds derived
     * values, not the inputs. descending chooses largest-first order, and null input gives an
     * empty array.
     */
    public int[] sortedHashes(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 590620218;
        int st = bitCount ^ 0x2334263a;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int mix = state + (acc ^ value);
            int shift = acc & 0x1f;
            // The rare arm runs only when acc rotated by its own low five bits exactly equals st;
            // otherwise st is rebuilt from the value and mix.
            if (Integer.rotateRight(acc, shift) == st) {
                int diff = mix - Integer.rotateLeft(mix, shift);
                mix = Integer.rotateLeft(st, value & 0x1f) - (diff & 0x1a2 ^ (value | diff));
            } else {
                st = (st >>> (value & 0x1f)) + ((mix | st) ^ mix & 0x2c1);
            }
            int remaining = 2;
            // Two rounds in which acc becomes st shifted right by acc's old low five bits, and st
            // is then rebuilt from mix and the new acc.
            do {
                acc = st >>> (acc & 0x1f);
                st = (mix | acc) ^ mix & 0x299 ^ (Integer.reverse(acc) ^ mix);
            } while (--remaining > 0);
            int product = mix * st ^ (Integer.lowestOneBit(seed) ^ mix);
            state = product ^ (st ^ acc) - (product ^ acc);
            st ^= (seed + acc) * 711 + Integer.rotateRight(st, acc & 0x1f);
            acc -= acc ^ state;
            result[idx] = Integer.rotateLeft(acc, 13) + st ^ state;
        }
        // selection sort, ascending or descending
        for (int i = 0; i < n; i++) {
            // Selection sort: each pass finds the extreme among the remaining entries and swaps it
            // into position i, taking at most 496 comparisons for 32 elements. The swap also runs
            // when best equals i, which leaves the array unchanged.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            int tmp = result[i];
            result[i] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Generates min(64, max(0, count)) longs, so a negative count gives an empty list and 100
     * gives 64. count also feeds st through the bit count of seed ^ count. Each long packs
     * rotateLeft(acc, 20) ^ (mix - acc) ^ st above acc.
     */
    public List<Long> generateLongs(int count) {
        int bitCount = Integer.bitCount(seed ^ count);
        int acc = 590620819;
        int st = bitCount ^ 0x23342893;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            // rev counts down from n - 1 to 0. It sets how far st is shifted to pick the branch
            // and also enters st at the end of each step.
            int rev = n - 1 - idx;
            acc ^= acc * st;
            int remaining = 3;
            int current;
            int mix;
            // acc and seed stay fixed in this loop, so mix gets the same value each round; only st
            // changes across the three rounds.
            do {
                current = seed;
                mix = (acc + current) * 29;
                st ^= (acc | st) ^ acc & 0x18b;
            } while (--remaining > 0);
            int branch = st >>> (rev & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix += (mix | current) ^ mix & 0x381 ^ mix - mix;
                        } else {
                            st -= (mix + current) * 727 - (mix >> (current & 0x1f));
                        }
                    } else {
                        acc ^= (st | st) ^ st & 0x379;
                    }
                } else {
                    acc ^= (mix ^ st) - (mix >> (acc & 0x1f));
                }
            } else {
                acc -= (acc + acc) * 265 + (st << (st & 0x1f));
            }
            st ^= ((rev | st) ^ st & 0x51) + (acc + acc) * 523;
            int diff = mix - acc;
            // High word (rotateLeft(acc, 20) ^ diff ^ st), low word acc masked to 32 bits so its
            // sign does not spill upward.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 20) ^ diff ^ st) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Folds up to 32 longs, last element first, into one packed long with high word
     * (rotateLeft(acc, 31) - st) ^ state and low word acc. Each long is first reduced to its two
     * halves XORed together.
     */
    public long reduceLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 590620893;
        int st = bitCount ^ 0x233428dd;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[n - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            int current = seed;
            acc += (state ^ folded) - (acc - current);
            int doubled = acc + acc;
            int mix = ((st | folded) ^ st & 0x347) - doubled * 675;
            st = mix - acc ^ st;
            int xored = acc ^ folded;
            // Two low bits of acc ^ folded select how mix or acc is adjusted before the shared
            // three-round loop.
            int branch = xored & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix ^= xored;
                    } else {
                        mix ^= (current + st) * 109 - (mix >>> (mix & 0x1f));
                    }
                } else {
                    acc ^= doubled;
                }
            } else {
                mix -= st << (acc & 0x1f);
            }
            int remaining = 3;
            // Three rounds with remaining = 3, 2, 1; remaining is subtracted inside the acc
            // update, so the rounds differ.
            do {
                mix ^= Integer.rotateRight(st, acc & 0x1f);
                acc += mix - remaining + ((seed | st) ^ st & 0x103);
            } while (--remaining > 0);
            int diff = mix - (acc - st);
            // diff ^ (diff ^ folded) cancels to folded, so state carries the folded input into the
            // next element.
            state = diff ^ (diff ^ folded);
        }
        return (long) (Integer.rotateLeft(acc, 31) - st ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives two positive longs from the arguments and register values, runs Euclid's algorithm
     * on them, and XORs the resulting gcd with a register combination.
     */
    public long gcdMix(int first, int second) {
        int state = first ^ second ^ seed;
        int st = Integer.reverseBytes(state) ^ 0x233427b2;
        int mix = state ^ 590620594 - seed;
        int folded = mix ^ Integer.rotateRight(mix, 18);
        int shift = folded & 0x1f;
        int acc = 590620594 - (folded >>> shift);
        int branch = folded << shift & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    acc ^= seed * folded;
                } else {
                    st ^= Integer.rotateLeft(folded, st & 0x1f) - (folded << (seed & 0x1f));
                }
            } else {
                folded ^= (st | folded) ^ st & 0x2a0 ^ st + first;
            }
        } else {
            folded -= st + acc;
        }
        Integer.rotateRight(acc, seed & 0x1f);
        Integer.bitCount(st);
        for (int round = 0; round < 4; round++) {
            acc ^= acc * folded;
        }
        int sum = (acc ^ folded) + (acc ^ first);
        int tail = st ^ (folded << (st & 0x1f)) + (st - seed);
        // Widening to long before abs means first = -2147483648 gives 2147483648. Adding the
        // masked byte plus 1 makes x and y at least 1, so the loop never starts with a zero
        // divisor.
        long x = Math.abs((long) first) + (folded & 0xff) + 1L;
        long y = Math.abs((long) second) + (sum & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace for x = 12, y = 18: (x, y) becomes (18, 12), then (12, 6), then (6, 0). The
            // next pass finds x == 0 and returns with prev = 6, the gcd.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mask expression is sign-extended to long before the XOR, so a negative
                // mask sets all 32 high bits of the result.
                return prev ^ (folded ^ Integer.rotateLeft(sum, 2) - tail);
            }
            y = prev % x;
        }
    }

    public Map<Integer, List<Integer>> partitionInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 590620421;
        int st = reverse ^ 0x23342705;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            state += st - state - (seed ^ state);
            int remaining = 4;
            do {
                if ((st ^ acc) > state) {
                    state = ((st | value) ^ st & 0x2b1) - (st + value);
                } else {
                    acc -= (state | st) ^ state & 0x261 ^ (acc + acc) * 721;
                }
            } while (--remaining > 0);
            int mix = st - (state - value - Integer.rotateLeft(acc, state & 0x1f)) ^ acc + value;
            int current = seed;
            st = mix ^ acc + current - ((current | acc) ^ acc & 0xc1) ^ acc * state;
            int key = ((Integer.rotateLeft(acc, 7) + st ^ state) & 0x7fffffff) % 3;
            List<Integer> list = groups.get(key);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(key, list);
            }
            list.add(Integer.valueOf(value ^ st));
        }
        return groups;
    }

    /**
     * Maps each of the first 64 characters, in order, to one output character from ' ' (32) to '_'
     * (95), so the output length equals min(length, 64) and null gives "".
     */
    public String encodeText(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 590620903;
        int st = bitCount ^ 0x233428e7;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(pos);
            int current = seed;
            int diff = st - (acc ^ current);
            int mix = acc - ((acc ^ ch) - (state + acc) * 221);
            Integer.rotateLeft(diff, current & 0x1f);
            for (int round = 0; round < 3; round++) {
                // mix, diff and seed are fixed here, so state is XORed with one value three times,
                // which nets to a single XOR.
                state ^= (seed + mix) * 529 ^ ((diff | mix) ^ diff & 0x25d);
            }
            int shift = ch & 0x1f;
            state ^= Integer.rotateRight(diff, shift) - Integer.rotateLeft(mix, seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Equality of state - seed with mix decides between XORing a shifted diff into mix
                // and replacing mix with state shifted by its own low five bits.
                if (state - seed == mix) {
                    mix ^= diff << shift;
                } else {
                    mix = state << (state & 0x1f);
                }
            }
            acc = mix - (ch + state - Integer.rotateRight(state, state & 0x1f));
            st = acc >> (diff & 0x1f);
            // Parses as ((rotateLeft(acc, 19) - st) ^ state) & 0x3f, then + 32.
            sb.append((char) (((Integer.rotateLeft(acc, 19) - st ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Like gcdMix, it adds small derived offsets to |first| and |second|, runs Euclid's algorithm
     * and XORs the gcd with register bits; both starting values are at least 1.
     */
    public long gcdHash(int first, int second) {
        int state = first ^ second ^ seed;
        Integer.bitCount(state);
        int current = seed;
        int acc = 590620584;
        int product = 590620584 * state;
        int mix = product - (current + 590620584) * 39 - (state - 590620584);
        for (int round = 0; round < 2; round++) {
            mix -= product;
        }
        // The branch runs only when state equals 590620584 - seed exactly; otherwise mix is
        // reshaped by a self-shift.
        if (590620584 - seed != state) {
            int shifted = mix ^ mix << (mix & 0x1f);
            mix = shifted + (shifted + state + (state - state));
        } else {
            acc = Integer.bitCount(state) ^ mix;
        }
        // state ^ (c ^ state) cancels to c, so folded is the number of set bits in state, from 0
        // to 32.
        int folded = state ^ (Integer.bitCount(state) ^ state);
        long x = Math.abs((long) first) + (folded & 0xff) + 1L;
        long y = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (folded ^ Integer.rotateLeft(acc, 26) - mix);
            }
            y = prev % x;
        }
    }

    /**
     * Returns the last index, among the first 32, at which the register combination equals target,
     * or -1 if none or input is null. Elements are never compared with target directly, and the
     * scan always runs to the end.
     */
    public int findLastMatch(int[] values, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 590621046;
        int st = bitCount ^ 0x23342976;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            // state < st chooses between reshaping state with the value and adding st into acc.
            if (state < st) {
                state -= state >>> (value & 0x1f) ^ state * value;
            } else {
                acc += st;
            }
            int sum = state + (st + state) + (Integer.lowestOneBit(seed) ^ st);
            acc ^= acc * st;
            st ^= value * st;
            state = sum - (seed + st);
            if ((Integer.rotateLeft(acc, 18) + st ^ state) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Folds up to 32 longs, last element first, into one packed long with high word
     * (rotateLeft(acc, 9) - st) ^ state and low word acc.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 590620536;
        int st = reverseBytes ^ 0x23342778;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[n - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            int mix = state - (st + acc) * 825;
            for (int round = 0; round < 2; round++) {
                // st and mix do not change here, so both rounds apply the same update to acc,
                // starting the second from the first's result.
                acc = (acc ^ mix + mix - (st - mix)) + (st + mix - (mix >>> (st & 0x1f)));
            }
            // The folded input enters state as a shift distance for acc (its low five bits) and
            // through an XOR with mix.
            state = mix + ((acc << (folded & 0x1f)) + (folded ^ mix));
            st += st ^ acc;
        }
        return (long) (Integer.rotateLeft(acc, 9) - st ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns running totals like cumulativeLongs, subtracting a packed (rotateLeft(acc, 15) - st)
     * ^ state / acc long per element; result[idx] is the total after idx + 1 elements.
     */
    public long[] subtractiveLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 590620317;
        int st = bitCount ^ 0x2334269d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int base = state - (acc >> (state & 0x1f));
            int diff = st - (base << (base & 0x1f));
            int tripled = base + (base + base);
            acc ^= tripled - acc;
            // tripled + 1 is compared with diff using wrapping arithmetic. Normally tripled is
            // multiplied by diff; on equality acc is adjusted instead.
            if (tripled + 1 != diff) {
                tripled *= diff;
            } else {
                acc ^= (Integer.bitCount(diff) ^ acc) + (diff - seed);
            }
            st = diff - (Integer.rotateLeft(diff, tripled & 0x1f) + (diff >> (diff & 0x1f)));
            if ((Integer.lowestOneBit(st) ^ acc) >= tripled) {
                // The input value enters only on this arm, through (value | acc) inside the update
                // of st.
                st += (value | acc) ^ acc & 0x2b8 ^ (st + acc) * 391;
                state = tripled ^ (Integer.reverseBytes(acc) ^ tripled);
            } else {
                state = tripled - seed * st;
            }
            total -= (long) (Integer.rotateLeft(acc, 15) - st ^ state) << 32 ^ acc & 0xffffffffL;
            result[idx] = total;
        }
        return result;
    }

    /**
     * Returns the last index, within the first 32 elements, whose register combination equals
     * target, or -1. target also seeds state together with seed, so it shapes the registers as
     * well as the final test.
     */
    public int lastIndexMatching(int[] values, int target) {
        int state = seed ^ target;
        int reverse = Integer.reverse(state);
        int acc = 590620497;
        int st = reverse ^ 0x23342751;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int sum = state + (Integer.reverseBytes(seed) ^ state);
            st -= acc * value;
            int mix;
            if (seed + sum <= st) {
                int scaled = (acc + acc) * 301 - Integer.rotateLeft(st, st & 0x1f);
                mix = scaled & 0xf0 ^ (scaled | st);
            } else {
                mix = sum ^ sum + value;
            }
            int high = acc ^ Integer.highestOneBit(st);
            int shift = st & 0x1f;
            int rotated = high ^ Integer.rotateLeft(st, shift);
            for (int round = 0; round < 2; round++) {
                // The test compares a masked st/mix value with the round number 0 or 1, so the
                // subtracting arm runs only when that value is 0 or 1 in the matching round.
                if (((st | mix) ^ st & 0x1c5) == round) {
                    mix -= Integer.lowestOneBit(st) ^ rotated ^ Integer.rotateRight(st, shift);
                } else {
                    mix += (Integer.reverseBytes(round) ^ st) - (mix >> (rotated & 0x1f));
                }
            }
            acc = rotated ^ (mix & 0x129 ^ (mix | value)) - (rotated + rotated);
            // state is refreshed from the reversed value XOR st, so each element's bits reach the
            // comparison directly.
            state = Integer.reverse(value) ^ st;
            if ((Integer.rotateLeft(acc, 13) ^ state ^ st) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Computes the gcd of two positive longs derived from |first| and |second| plus a register
     * byte and 1, then XORs it with rotated ^ rotateLeft(acc, 1) ^ st.
     */
    public long gcdDigest(int first, int second) {
        int state = first ^ second ^ seed;
        int st = 0x233425e2 ^ Integer.reverse(state);
        int mix = Integer.bitCount(first) ^ state;
        int acc = mix + (mix - st ^ Integer.rotateRight(mix, seed & 0x1f));
        int shift = acc & 0x1f;
        int rotated = state + Integer.rotateRight(state, shift);
        // Parses as (acc - first) & 3. Branch 1 rewrites acc, while 0, 2 and 3 alter st, which
        // affects only the final XOR and not the gcd inputs.
        int branch = acc - first & 3;
        if (branch != 0) {
            if (branch == 1) {
                acc = (acc ^ st) + Integer.rotateLeft(rotated, shift);
            } else {
                int left = Integer.rotateRight(rotated, rotated & 0x1f);
                int right = Integer.reverse(seed) ^ acc;
                st ^= left ^ right;
            }
        } else {
            int left = Integer.reverseBytes(acc) ^ st;
            int right = acc >>> (first & 0x1f);
            st ^= left ^ right;
        }
        // The gcd inputs are fixed here, after the branch. st changes only the XOR applied to the
        // gcd.
        long x = Math.abs((long) first) + (rotated & 0xff) + 1L;
        long y = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (rotated ^ Integer.rotateLeft(acc, 1) ^ st);
            }
            y = prev % x;
        }
    }

    /**
     * Splits the reversed first 64 characters into non-empty chunks whenever the final combination
     * is even. It returns them as an array, empty for null or "".
     */
    public String[] splitByParity(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 590620208;
        int st = reverse ^ 0x23342630;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(n - 1 - pos);
            for (int round = 0; round < 2; round++) {
                st ^= (state << (acc & 0x1f)) - (seed + state);
            }
            int mix = state + (Integer.highestOneBit(seed) ^ st);
            acc ^= acc * mix;
            // Only branches 1 and 3 change a register: 1 folds the character into st and 3
            // subtracts a rotated mix from acc. Branches 0 and 2 leave them untouched.
            int branch = acc + mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc -= Integer.rotateRight(mix, st & 0x1f);
                    }
                } else {
                    st += (mix ^ acc) - (acc + ch) * 951;
                }
            }
            state = Integer.reverseBytes(st) ^ acc;
            st ^= (acc | st) ^ acc & 0xcb ^ seed + st;
            cur.append(ch);
            // an even mix value closes the current chunk
            if (((Integer.rotateLeft(acc, 19) - st ^ state) & 1) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Returns a copy of up to 32 values scaled by an integer factor 1..128 and divided by
     * |shifted| + 1. Each value's raw bit pattern supplies a five-bit shift that seeds the
     * per-element register.
     */
    public double[] rescaleDoubles(double[] values) {
        int state = seed;
        Integer.bitCount(state);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] result = new double[n];
        int acc = 590621091;
        for (int idx = 0; idx < n; idx++) {
            // The low five bits of the double's raw 64-bit pattern set how far state is shifted,
            // so the shift is 0..31.
            int shifted = state << ((int) Double.doubleToLongBits(values[idx]) & 0x1f);
            if (Integer.rotateRight(shifted, seed & 0x1f) >= acc) {
                acc -= ((shifted | state) ^ shifted & 0x18f) + (acc ^ acc);
                state -= Integer.rotateRight(shifted, seed & 0x1f);
            } else {
                shifted = shifted - seed - (shifted & 0x1ff ^ (shifted | state));
            }
            if ((shifted ^ shifted) != acc) {
                state += (shifted >> (acc & 0x1f)) + Integer.rotateRight(state, shifted & 0x1f);
            }
            acc = (state >> (shifted & 0x1f)) + ((shifted | state) ^ shifted & 0x10b);
            // Parses the factor as ((rotateLeft(acc, 3) - shifted) ^ state) & 0x7f, plus 1.0. abs
            // of the double form avoids int overflow at -2147483648.
            result[idx] = values[idx] * (((Integer.rotateLeft(acc, 3) - shifted ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) shifted) + 1.0);
        }
        return result;
    }

    /**
     * Hashes the first 64 characters, in order, with registers started from key ^ seed, so one
     * string gives different results under different keys. A null string is hashed as "".
     */
    public int hashWithKey(String s, int key) {
        int state = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 590620371;
        int st = reverseBytes ^ 0x233426d3;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(pos);
            int diff = st - (state ^ acc);
            // acc rotated by its own low five bits picks the update. 0 folds the character into
            // acc, 1 adds seed to state, and 2 or 3 rebuild acc from diff and state.
            int branch = Integer.rotateLeft(acc, acc & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = diff * state;
                } else {
                    state += seed;
                }
            } else {
                acc -= acc * ch - (diff + state);
            }
            int shift = state & 0x1f;
            st = diff + Integer.rotateRight(diff, shift);
            int mix = acc ^ (state >>> (seed & 0x1f)) - ((ch | acc) ^ acc & 0x12c);
            acc = mix & 0x34a ^ (mix | state) ^ Integer.rotateRight(state, shift);
        }
        // Parses as (rotateLeft(acc, 5) - st) ^ state.
        return Integer.rotateLeft(acc, 5) - st ^ state;
    }

    /**
     * Produces one packed long with high word (rotateLeft(acc, 13) - st) ^ state and low word acc.
     * The loop runs once per element, up to 32, last element first.
     */
    public long compressLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 590620336;
        int st = bitCount ^ 0x233426b0;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[n - 1 - idx];
            int mix = acc ^ (Integer.highestOneBit(seed) ^ state);
            int remaining = 2;
            do {
                mix ^= (state | st) ^ state & 0x15c ^ st * st;
                state += st;
            } while (--remaining > 0);
            for (int round = 0; round < 4; round++) {
                // mix - round <= round is evaluated with round 0..3 in wrapping arithmetic. It
                // decides between resetting state from a shifted st and XORing st into mix.
                if (mix - round <= round) {
                    state = (mix ^ mix) + (st >> (state & 0x1f));
                } else {
                    mix ^= st;
                }
            }
            acc = mix + (state + st - Integer.rotateRight(state, seed & 0x1f));
            state -= (state | state) ^ state & 0x3a9;
        }
        return (long) (Integer.rotateLeft(acc, 13) - st ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Groups up to 32 values, last element first, under keys 0..9 and stores value ^ acc. The
     * TreeMap returns keys in ascending numeric order rather than first-seen order.
     */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] values) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x2334267a;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = values[n - 1 - idx];
            int mix = state + state * 590620282;
            for (int round = 0; round < 4; round++) {
                int current = seed;
                // seed is compared against a fixed mask each round; every round takes the same arm
                // because seed does not change inside the loop.
                if ((0x2334267a ^ current) == 17) {
                    mix += Integer.rotateLeft(mix, acc & 0x1f) - (mix + 590620282) * 565;
                } else {
                    mix ^= (mix << (current & 0x1f)) - mix * acc;
                }
            }
            int combined = (mix ^ 590620282 + value - (590620282 + mix)) - 590620282 * acc;
            acc -= Integer.rotateLeft(590620282, combined & 0x1f);
            state = combined ^ ((seed + 590620282) * 811 ^ (Integer.bitCount(acc) ^ combined));
            // Clearing the sign bit before % 10 keeps keys in 0..9.
            int key = ((Integer.rotateLeft(590620282, 19) ^ state ^ acc) & 0x7fffffff) % 10;
            List<Integer> list = groups.get(key);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(key, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return groups;
    }

    /**
     * Builds a new insertion-ordered map keyed by prefix + key + a hex tag derived from the key's
     * hashCode and registers carried from earlier entries. Null keys and values become "null", and
     * a later entry with the same new key overwrites an earlier one.
     */
    public Map<String, String> renameMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 590620901;
        int st = reverse ^ 0x233428e5;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int sum = acc + st;
            int mix = st & 0x346 ^ (st | sum) ^ state + kh;
            acc = sum ^ (mix ^ kh) - (sum + kh) * 751;
            // (seed + acc) * 167 & 3 picks the update: 0 rewrites state, 1 doubles acc and adds
            // the hash, and 2 or 3 reshape mix.
            int branch = (seed + acc) * 167 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix = mix & 0x2b5 ^ (mix | state);
                } else {
                    acc += acc + kh;
                }
            } else {
                state += acc - state ^ Integer.rotateLeft(acc, mix & 0x1f);
            }
            int folded = mix ^ state + state - (Integer.lowestOneBit(mix) ^ state);
            st = folded + (kh + state ^ ((state | folded) ^ state & 0x2bd));
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 28) - st ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 strings in first-seen order, keyed by the trimmed string (or "" for null)
     * plus a hex tag "0".."1f". Equal keys accumulate one count per occurrence.
     */
    public Map<String, Integer> countTrimmedTokens(String[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 590620302;
        int st = bitCount ^ 0x2334268e;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = values[idx];
            int h = (s == null) ? 0 : s.hashCode();
            int mix = st - (st - h ^ st * h);
            Integer.rotateRight(acc, h & 0x1f);
            // mix is fixed across the rounds, so state is XORed with reverse(mix) three times,
            // which equals a single XOR.
            for (int round = 0; round < 3; round++) {
                state ^= Integer.reverse(mix);
            }
            int current = seed;
            st = mix - ((acc | current) ^ acc & 0x27 ^ (acc ^ acc));
            acc = Integer.rotateRight(acc, current & 0x1f) ^ seed * st;
            String raw = values[idx];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 29) + st ^ state) & 0x1f);
            Integer prev = counts.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }
}
