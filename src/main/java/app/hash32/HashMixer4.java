/*
 * Deterministic bit-mixing routines that turn ints, longs, bytes, strings, string arrays and
 * string maps into scrambled results of matching shape: mixed arrays, strings of printable
 * characters, chunk lists, counted or grouped maps and running long sums. Each method starts its
 * own local state from the instance's seed and fixed constants. The array and string methods walk
 * at most 32 elements or 64 characters in a fixed order, update that state once per position and
 * read each output from it. Null inputs are treated as empty. The methods share nothing but seed,
 * which every method reads and none writes, so calls may come in any order.
 */
package app.hash32;

import hashing.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines built from handcrafted bit arithmetic and ad-hoc constants.
 */
public final class HashMixer4 {
    /**
     * Starting key for every method. It is public and mutable, so assigning another value changes
     * all later results of this instance, while the methods themselves only read it.
     */
    public int seed = 893455;
    public final long salt;

    /**
     * Sets only salt; seed keeps its field initializer, so every fresh instance starts from the
     * same seed.
     */
    public HashMixer4() {
        salt = 841518654L;
    }

    /**
     * Hashes one int in two stages: base comes from a new HashMixer9 instance, then it is xored
     * with seed and folded with a bit-reversed copy and a multiplied copy of the mixed value.
     */
    public int hashInt(int x) {
        int base = new HashMixer9().hashInt(x);
        int mixed = seed ^ base;
        int acc = Integer.reverse(mixed) ^ 0x3228921d;
        for (int round = 0; round < 4; round++) {
            acc = mixed * 841519645;
        }
        // Java binds & and - tighter than ^, so acc & 0x2d0 and acc & 0x3bc are masked before the
        // xors, and the trailing - acc subtracts only from the rotated term, not from the whole
        // expression.
        return (base | acc) ^ acc & 0x2d0 ^ (mixed + ((acc | 0x3228921d) ^ acc & 0x3bc) ^ acc)
                ^ Integer.rotateLeft((0x3228921d | base) ^ 0x1c, 19) - acc;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result has min(length,
     * 64) characters and a null input gives an empty string. state and carry run across positions
     * and carry is refreshed from each character, so one character can also change the characters
     * after it.
     */
    public String scrambleText(String input) {
        int reverse = Integer.reverse(seed);
        int state = 841519433;
        int carry = reverse ^ 0x32289149;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = input.charAt(idx);
            int keyed = seed + state;
            // x ^= y ^ x leaves x equal to y, so state becomes the byte-reversed form of keyed.
            state ^= Integer.reverseBytes(keyed) ^ state;
            int delta;
            // An arithmetic right shift equals its operand only when the shift amount is 0 or the
            // value is 0 or -1, so the first branch runs only in those cases.
            if (state >> (carry & 0x1f) == state) {
                delta = carry - (((state | state) ^ state & 0x2f0) + (Integer.highestOneBit(ch) ^ keyed));
                state = state + delta + (state ^ keyed);
            } else {
                delta = carry ^ keyed;
            }
            int sum = delta + (keyed + ch);
            int folded = sum - ((keyed + sum) * 821 - (state ^ keyed));
            carry = folded - Integer.rotateLeft(folded, ch & 0x1f);
            // Masking to six bits and adding 32 keeps every output char in 32..95, the ASCII range
            // from space to underscore; a masked value of 33, for example, yields 65, the letter
            // A.
            sb.append((char) (((Integer.rotateLeft(state, 28) + carry ^ keyed) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one int per input element for up to 32 elements; a null array gives an empty result
     * and elements past index 31 are dropped.
     */
    public int[] mixInts(int[] arr) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 841519582;
        int carry = reverse ^ 0x322891de;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = arr[idx];
            for (int round = 0; round < 2; round++) {
                if (state * acc > state) {
                    state = Integer.rotateLeft(state, acc & 0x1f);
                } else {
                    // Subtraction binds tighter than ^, so the amount subtracted is (state -
                    // state) ^ ((seed + carry) * 19), which equals (seed + carry) * 19.
                    carry -= state - state ^ (seed + carry) * 19;
                }
            }
            // Java uses only the low five bits of a shift or rotation distance, so masking with
            // 0x1f keeps the same amount, 0 to 31, and makes it explicit.
            int shift = acc & 0x1f;
            int rotated = state - Integer.rotateLeft(carry, shift);
            int spread = rotated - (acc + acc + carry * rotated);
            for (int round = 0; round < 4; round++) {
                // Addition binds tighter than ^, so next is carry xored with twice spread.
                int next = carry ^ spread + spread;
                carry = next + (next ^ round);
            }
            state = (spread ^ carry) + (acc << shift);
            // state and carry keep their values for the next element, so each output also depends
            // on how many elements came before it.
            out[idx] = Integer.rotateLeft(state, 14) ^ acc ^ carry;
        }
        return out;
    }

    /**
     * Spreads up to 32 ints over buckets 0 to 3 and returns only the buckets that received
     * something. The LinkedHashMap keeps bucket keys in the order each bucket was first hit. Lists
     * hold value ^ carry rather than the raw input, in input order.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] arr) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 841519119;
        int carry = reverse ^ 0x3228900f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = arr[idx];
            carry += (Integer.reverseBytes(state) ^ state) + (acc + acc) * 31;
            int rotated;
            if ((Integer.lowestOneBit(acc) ^ state) <= carry) {
                carry ^= (acc | carry) ^ acc & 0xda;
                rotated = Integer.rotateRight(acc, seed & 0x1f);
            } else {
                // acc - (acc - value) equals value even when the subtraction wraps, so this branch
                // passes the input through.
                rotated = acc - (acc - value);
            }
            acc = rotated ^ (carry >>> (seed & 0x1f)) - (carry - rotated);
            state += Integer.rotateRight(state, value & 0x1f);
            // Clearing the sign bit before % 4 keeps the bucket non-negative, because Java's %
            // takes the dividend's sign: -5 % 4 is -1, but (-5 & 0x7fffffff) % 4 is 2147483643 %
            // 4, which is 3.
            int bucket = ((Integer.rotateLeft(state, 22) - carry ^ acc) & 0x7fffffff) % 4;
            List<Integer> group = groups.get(bucket);
            // A list is created only on a bucket's first use, so the result never contains an
            // empty list.
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(value ^ carry);
        }
        return groups;
    }

    /**
     * Emits one printable character per input character, at most 64, with acc and state carried
     * across positions; the constant 841518703 enters the branch test, the update and the output.
     */
    public String mixText(String s) {
        int acc = seed;
        int state = Integer.reverse(acc) ^ 0x32288e6f;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            // The comparison uses wrapping int arithmetic, and it reads only acc and seed, so
            // which branch runs is decided by the running state, not by the current character.
            if (841518703 - seed > acc) {
                acc = ((state | 0x32288e6f) ^ state & 0x126) + (841518703 + acc + (acc + acc) * 353);
            } else {
                state -= (acc | 0x32288e6f) ^ acc & 0x39a ^ (state + state) * 561;
            }
            int shift = ((state | 0x32288e6f) ^ state & 0x138) - (Integer.highestOneBit(state) ^ acc);
            acc += (seed + 841518703) * 365 + ch * acc;
            // Subtraction binds tighter than ^, so this is the rotation xored with (841518703 -
            // shift) and then with shift.
            state = Integer.rotateLeft(acc, shift & 0x1f) ^ 841518703 - shift ^ shift;
            // The six-bit mask plus 32 limits each output char to 32..95.
            out.append((char) (((Integer.rotateLeft(841518703, 2) + state ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Reads the first 64 characters from the last one back to index 0, so output position 0
     * belongs to input index n - 1; the output has the same length as the capped input.
     */
    public String mixTextReversed(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 841519150;
        int carry = reverse ^ 0x3228902e;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // For a three-character input the characters are read at indices 2, 1 and 0, in that
            // order.
            char ch = s.charAt(n - 1 - idx);
            int mixed = acc + carry ^ ((carry | ch) ^ carry & 0x80);
            // The two inner copies of mixed cancel, so mask is mixed xored with (seed | carry) ^
            // (carry & 0x21a).
            int mask = mixed ^ (mixed ^ mixed ^ ((seed | carry) ^ carry & 0x21a));
            for (int round = 0; round < 4; round++) {
                state = (state & 0x15d ^ (state | state)) - (Integer.bitCount(ch) ^ mask);
                carry = carry - state ^ (Integer.lowestOneBit(carry) ^ mask);
            }
            // The arithmetic shift copies the sign bit, so for a negative state carry stays
            // negative.
            carry = state >> (seed & 0x1f);
            int folded = seed * state ^ state;
            state = Integer.rotateRight(folded, folded & 0x1f) ^ folded;
            acc = state * state - (mask - seed);
            // Output chars fall in 32..95 through the six-bit mask plus 32.
            out.append((char) (((Integer.rotateLeft(state, 14) - carry ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Copies the map into a new LinkedHashMap in the source's iteration order, renaming each key
     * to prefix + key + a hex suffix mixed from the key's hashCode and the running state. A null
     * map gives an empty map, a null prefix counts as empty, and null keys or values become the
     * text null through String.valueOf. If two keys build the same new key, only the later value
     * remains.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 841518772;
        int carry = reverseBytes ^ 0x32288eb4;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below never sees null.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            carry ^= state * state;
            // Multiplication binds first: (state + h) * 579 is taken before the outer subtraction,
            // so the key's hash reaches mixed through that product.
            int mixed = state - ((state + h) * 579 - (Integer.lowestOneBit(state) ^ acc));
            int delta;
            if (seed * carry > acc) {
                carry = Integer.rotateRight(acc, acc & 0x1f);
                delta = mixed - h;
            } else {
                acc *= carry;
                delta = mixed >>> (mixed & 0x1f);
            }
            acc = acc + delta - ((carry + mixed) * 813 - (Integer.reverse(carry) ^ mixed));
            int spread = mixed + (mixed + mixed) * 651;
            for (int round = 0; round < 4; round++) {
                if ((carry + seed) * 5 == carry) {
                    carry ^= (Integer.reverse(seed) ^ carry) - ((acc | carry) ^ acc & 0x1bf);
                } else {
                    acc += Integer.rotateRight(acc, round & 0x1f) ^ ((acc | carry) ^ acc & 0x174);
                }
            }
            state = spread - ((seed + carry) * 59 ^ (acc + seed) * 479);
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // so the suffix is 1 to 8 characters: 255 gives ff and -1 gives ffffffff.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 24) - carry ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, taken last to first, into consecutive chunks: each character
     * joins the current chunk and a cut follows it when bit 1 of the test value is clear. Joining
     * the chunks gives the capped input reversed, no chunk is empty, and a null or empty input
     * gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int acc = seed;
        int state = Integer.reverse(acc) ^ 0x32288eea;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            int shift = ch & 0x1f;
            // Shift binds tighter than ^ and subtraction tighter still, so this is (state <<
            // shift) ^ (841518826 - state), with the shift taken from the character's low five
            // bits.
            state = state << shift ^ 841518826 - state;
            int mixed = acc - (acc * acc ^ Integer.rotateRight(841518826, shift));
            for (int round = 0; round < 3; round++) {
                int delta;
                int bias;
                if ((state ^ 0x32288eea) != mixed) {
                    delta = 841518826 * mixed;
                    bias = Integer.lowestOneBit(seed) ^ state;
                } else {
                    delta = seed * mixed;
                    bias = 1683037652;
                }
                state ^= delta - bias;
            }
            acc = Integer.rotateRight(state, mixed & 0x1f);
            cur.append(ch);
            // Only bit 1 of (rotated constant + state) ^ acc decides the cut.
            if (((Integer.rotateLeft(841518826, 3) + state ^ acc) & 2) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing partial chunk, which exists whenever the last character did not
        // trigger a cut.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Counts up to 32 tokens under derived keys: each key is the trimmed token plus a hex tag from
     * 0 to 1f taken from the running state, so equal tokens can land under different keys. Null
     * tokens hash as 0 and contribute an empty text part. Keys keep first-seen order.
     */
    public Map<String, Integer> countTokens(String[] toks) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 841518672;
        int carry = bitCount ^ 0x32288e50;
        int n = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> dict = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String t = toks[idx];
            int h;
            if (t == null) {
                h = 0;
            } else {
                h = t.hashCode();
            }
            int mixed = carry + (Integer.rotateRight(acc, acc & 0x1f) ^ state * h);
            acc -= (state >>> (state & 0x1f)) + (acc + acc);
            for (int round = 0; round < 3; round++) {
                if (Integer.rotateLeft(state, acc & 0x1f) <= 9) {
                    mixed -= Integer.rotateLeft(mixed, mixed & 0x1f);
                } else {
                    acc += (mixed | mixed) ^ mixed & 0x3be ^ ((seed | acc) ^ acc & 0x35d);
                }
            }
            carry = mixed ^ state + state - (acc + seed) * 215;
            // Multiplication binds before &, so mode is the low two bits of (acc + carry) * 221, a
            // value from 0 to 3.
            int mode = (acc + carry) * 221 & 3;
            int count = 1;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        state += mode != 3 ? (h | carry) ^ carry & 0x7a ^ Integer.rotateRight(carry, h & 0x1f) : (h | state) ^ state & 0x1a0;
                    } else {
                        carry += state ^ acc;
                    }
                } else {
                    acc ^= h * acc + (seed + carry);
                }
            } else {
                acc -= Integer.reverse(carry) ^ acc;
            }
            // Masking with 0x1f keeps the tag in 0..31, printed as one or two hex digits; a tag of
            // 26 turns the token "ab" into the key "ab1a".
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(state, 30) + carry ^ acc) & 0x1f);
            // A repeated key adds one to its stored count and a first occurrence stores 1.
            Integer prevInt = dict.get(key);
            if (prevInt != null) {
                count = 1 + prevInt.intValue();
            }
            dict.put(key, count);
        }
        return dict;
    }

    /**
     * Cuts the first 64 characters, read last to first, into chunks, ending a chunk after any
     * character whose test value has both low bits clear. The chunks joined give the capped input
     * reversed, and none is empty.
     */
    public List<String> splitByBits(String s) {
        int acc = seed;
        int state = 0x32288edb ^ Integer.bitCount(acc);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            int mixed = state * seed + (acc - seed);
            // (state | state) is state, so mode is the low two bits of state with the bits of
            // 0x386 cleared out of it.
            int mode = ((state | state) ^ state & 0x386) & 3;
            switch (mode) {
                case 0:
                    state ^= mixed << (state & 0x1f);
                    break;
                case 1:
                    state ^= (mixed + ch) * 727 + ((mixed | ch) ^ mixed & 0x89);
                    break;
                case 2:
                    mixed -= mixed + ch - acc * state;
                    break;
                default:
                    state -= state << (seed & 0x1f);
                    break;
            }
            state = (mixed + acc) * 105 + (state + seed);
            for (int round = 0; round < 1; round++) {
                acc -= (state + acc) * 497 ^ (Integer.highestOneBit(ch) ^ acc);
                state = Integer.rotateRight(mixed, acc & 0x1f) + acc * acc;
            }
            cur.append(ch);
            // A cut needs both low bits of the test value to be zero.
            if (((Integer.rotateLeft(mixed - (mixed - state ^ mixed * ch), 30) + state ^ acc) & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Returns running totals: sums[i] is the wrapping sum of the first i + 1 packed terms, one
     * term per input element for up to 32 elements, so a null array yields an empty result.
     */
    public long[] accumulateLongs(int[] nums) {
        int acc = seed;
        int state = Integer.bitCount(acc) ^ 0x32289071;
        int lim;
        if (nums == null) {
            lim = 0;
        } else {
            lim = Math.min(nums.length, 32);
        }
        long[] sums = new long[lim];
        long run = 0L;
        for (int idx = 0; idx < lim; idx++) {
            int v = nums[idx];
            acc = (state + acc) * 975 + (acc - state);
            for (int round = 0; round < 1; round++) {
                if (acc - acc < 16) {
                    state -= acc >> (seed & 0x1f);
                } else {
                    acc += acc ^ state;
                }
            }
            state = acc >> (acc & 0x1f) ^ (acc << (state & 0x1f) ^ state);
            // Shift binds tighter than & and & tighter than ^, so each term is (X << 32) ^
            // (841519217 & 0xffffffffL), with the mixed int in the high half and the constant in
            // the low half. Additions into run may carry from the low half into the high half, and
            // long overflow wraps.
            run += (long) (Integer.rotateLeft(841519217, 11) + state ^ acc) << 32 ^ 841519217 & 0xffffffffL;
            sums[idx] = run;
        }
        return sums;
    }

    /**
     * Cuts the first 64 characters, in their given order, into chunks that end wherever bits 1 and
     * 2 of the test value are both clear; the chunks joined give the capped input unchanged.
     */
    public List<String> splitByMask(String s) {
        int acc = seed;
        int counter = 0x32288e68 ^ Integer.reverse(acc);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            // counter - counter is 0, so t starts as the negated square of counter.
            int t = counter - counter - counter * counter;
            counter = ((counter | acc) ^ acc & 0x8f) - (acc + t);
            int r = 3;
            // The body runs for r = 3, 2 and 1, three passes, since --r is tested after each pass.
            do {
                if ((Integer.highestOneBit(t) ^ acc) > counter) {
                    acc = (acc | counter) ^ counter & 0x222 ^ (acc ^ ch);
                } else {
                    t -= (counter + t) * 423 ^ (Integer.highestOneBit(counter) ^ acc);
                }
            } while (--r > 0);
            cur.append(ch);
            if (((Integer.rotateLeft(t ^ ((t | t) ^ t & 0x1e2 ^ acc - t), 23) - counter ^ acc) & 6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Maps up to 32 bytes to as many output bytes; k is xored with seed to form the starting key,
     * so different k give different streams.
     */
    public byte[] xorBytes(byte[] data, int k) {
        int key = k ^ seed;
        int bitCount = Integer.bitCount(key);
        int state = 841519013;
        int carry = bitCount ^ 0x32288fa5;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Four rounds with r counting 3, 2, 1, 0; the test compares against the round number.
            for (int r = 3; r >= 0; r--) {
                if ((state + state) * 721 == r) {
                    key += state - seed - (state ^ key);
                } else {
                    state = Integer.rotateLeft(state, state & 0x1f) - (seed ^ carry);
                }
            }
            int product = key * state;
            carry += product;
            key -= Integer.rotateRight(carry, state & 0x1f) - product;
            int doubled = carry + carry;
            state = doubled - doubled;
            // The (byte) cast keeps only the low eight bits, so any int wraps into -128..127.
            out[i] = (byte) (Integer.rotateLeft(state, 19) + carry ^ key);
        }
        return out;
    }

    /**
     * Returns running differences: each of up to 32 elements subtracts one packed term from run,
     * and sums[i] holds run after element i.
     */
    public long[] accumulateLongsReverse(int[] nums) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 841519485;
        int counter = reverse ^ 0x3228917d;
        int lim;
        if (nums == null) {
            lim = 0;
        } else {
            lim = Math.min(nums.length, 32);
        }
        long[] sums = new long[lim];
        long run = 0L;
        for (int idx = 0; idx < lim; idx++) {
            int x = nums[idx];
            acc = acc - ((counter + state) * 945 - (Integer.lowestOneBit(counter) ^ counter)) ^ state * counter;
            counter = counter - (acc + state + (Integer.lowestOneBit(seed) ^ acc)) + state + Integer.rotateRight(acc, state & 0x1f);
            int mode = Integer.rotateLeft(counter, seed & 0x1f) & 3;
            // Modes 2 and 3 both reach default, which shifts counter left by the input's low five
            // bits.
            switch (mode) {
                case 0:
                    state += seed * state + (state >>> (x & 0x1f));
                    break;
                case 1:
                    acc ^= (Integer.bitCount(acc) ^ acc) + (counter - seed);
                    break;
                default:
                    counter <<= x & 0x1f;
                    break;
            }
            // state is widened with sign extension before & 0xffffffffL, which keeps just its 32
            // bits as an unsigned low half: for state = -1 the low half is 0xffffffff, not a
            // negative long.
            run -= (long) (Integer.rotateLeft(state, 12) + counter ^ acc) << 32 ^ state & 0xffffffffL;
            sums[idx] = run;
        }
        return sums;
    }

    /**
     * Same renaming contract as prefixMapKeys, with different mixing: source order kept, null map
     * gives an empty map, null prefix counts as empty, null keys and values become "null",
     * colliding new keys keep the later value.
     */
    public Map<String, String> prefixMapKeysHex(Map<String, String> map, String prefix) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 841519454;
        int counter = reverse ^ 0x3228915e;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            state -= counter + seed - (state ^ state);
            int mixed = counter + (((acc | h) ^ acc & 0x77) + (seed ^ state));
            int doubled = mixed + mixed;
            acc += (state + doubled) * 711;
            int y = doubled - ((Integer.bitCount(acc) ^ doubled) + Integer.rotateLeft(state, h & 0x1f));
            for (int i = 0; i < 3; i++) {
                state = ((y | y) ^ y & 0x3dc) - (state + (y + h + ((state | y) ^ state & 0x241))) * acc;
            }
            if ((y ^ seed) >= y) {
                // The >> copies the sign bit while the >>> fills with zeros, so the two halves of
                // counter treat negative values differently.
                counter = (state >> (acc & 0x1f)) + (acc >>> (y + (seed + acc) * 701 & 0x1f));
            } else {
                counter = y + (state - y - (h + y));
            }
            // The hex suffix is the unsigned form of rotateLeft(state, 7) ^ acc ^ counter, 1 to 8
            // characters.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 7) ^ acc ^ counter), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reduces up to 32 longs to one long; a null or empty array returns the packed starting state.
     */
    public long foldLongs(long[] vals) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 841519073;
        int carry = bitCount ^ 0x32288fe1;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vals[i];
            // v ^ v >>> 32 folds the high word onto the low word before the int cast: for v =
            // 0x0000000100000002 it gives 3.
            int lo = (int) (v ^ v >>> 32);
            int mix = state + ((carry ^ acc) + (state ^ carry)) + (carry + acc);
            if (Integer.rotateRight(mix, acc & 0x1f) > 1) {
                acc ^= Integer.rotateRight(acc, seed & 0x1f) + (lo + mix);
            } else {
                carry -= mix + mix;
            }
            int next = acc - ((acc >>> (mix & 0x1f)) - (seed + carry));
            state = mix ^ carry - carry;
            for (int r = 0; r < 2; r++) {
                if (state - state < state) {
                    next = Integer.rotateLeft(next, carry & 0x1f);
                } else {
                    state -= (seed | carry) ^ carry & 0x34e;
                }
            }
            acc = next - ((seed | next) ^ next & 0x3ca);
        }
        // The high half comes from (rotateLeft(state, 26) - carry) ^ acc and the low half is state
        // read as unsigned, with & 0xffffffffL stripping sign extension.
        return (long) (Integer.rotateLeft(state, 26) - carry ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns the index of the last element whose derived check value equals target, or -1 when
     * none matches or the array is null or empty. The check value is mixed from the element and
     * the running state, not the raw element, and all of the first 32 elements are scanned.
     */
    public int indexOfMatch(int[] arr, int target) {
        int acc = seed ^ target;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 841519175;
        int current = reverseBytes ^ 0x32289047;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int bias = state ^ (seed + current) * 445;
            int mixed = bias ^ (Integer.reverse(v) ^ acc) + (seed + bias) * 117;
            int mode = (Integer.reverse(v) ^ mixed) & 3;
            switch (mode) {
                case 0:
                    current = ((mixed | v) ^ mixed & 0x33b) + Integer.rotateRight(acc, seed & 0x1f);
                    break;
                case 1:
                    mixed = seed ^ current;
                    break;
                case 2:
                    mixed ^= current >>> (mixed & 0x1f) ^ acc + acc;
                    break;
                default:
                    mixed -= current * mixed;
                    break;
            }
            for (int r = 0; r < 1; r++) {
                current = current ^ mixed << (mixed & 0x1f) ^ acc ^ ((acc | mixed) ^ acc & 0x2bd);
            }
            state = mixed + v;
            acc = acc * acc - Integer.rotateLeft(current, state & 0x1f) ^ Integer.rotateLeft(state, v & 0x1f);
            if ((Integer.rotateLeft(state, 18) - current ^ acc) == target) {
                // found is overwritten rather than the loop being left, so matches at indices 2
                // and 5 return 5.
                found = i;
            }
        }
        return found;
    }

    /**
     * Produces one int per input element, up to 32, from counter and acc, which both advance on
     * every element.
     */
    public int[] transformInts(int[] arr) {
        int acc = seed;
        int counter = Integer.reverseBytes(acc) ^ 0x32288f77;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int k = 0; k < 2; k++) {
                // Two rounds subtract seed + 841518967 twice, with int wraparound.
                counter -= seed + 841518967;
            }
            int x = counter ^ (acc ^ acc);
            int d = x - (x + x - (x + acc));
            counter = d - d + acc;
            acc += (seed | 0x32288f77) ^ counter + seed;
            out[i] = Integer.rotateLeft(841518967, 23) - counter ^ acc;
        }
        return out;
    }

    /**
     * Derives one int per element, up to 32, then orders those derived values: ascending when asc
     * is true, descending otherwise. The input array is only read.
     */
    public int[] sortInts(int[] arr, boolean asc) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 841519208;
        int counter = bitCount ^ 0x32289068;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = counter >>> (counter & 0x1f);
            if (state + acc == 10) {
                counter = t - (t >> (state & 0x1f)) - (acc - v - (state >> (seed & 0x1f)));
            } else {
                counter = t ^ (Integer.bitCount(state) ^ acc);
            }
            int a = state ^ ((state | counter) ^ state & 0x318) + (state >> (counter & 0x1f));
            int b = acc ^ (counter + acc) * 937;
            for (int r = 0; r < 2; r++) {
                b += Integer.rotateRight(a, seed & 0x1f) + (b - b);
                counter += Integer.rotateLeft(counter, seed & 0x1f);
            }
            state = seed + b - (a >>> (counter & 0x1f));
            acc = b + ((b | counter) ^ b & 0x247);
            out[i] = Integer.rotateLeft(state, 28) - counter ^ acc;
        }
        // selection sort; when asc is set the smaller values are moved to the front
        for (int i = 0; i < n; i++) {
            // Each pass finds the extreme of out[i..n-1] and swaps it into slot i, so the first i
            // + 1 slots are final after pass i; with n at most 32 the quadratic cost stays small.
            int best = i;
            for (int q = i + 1; q < n; q++) {
                // Strict comparisons keep the first of equal extremes: for out = {5, 3, 3} with
                // asc, pass 0 picks index 1.
                if (asc ? out[q] < out[best] : out[q] > out[best]) {
                    best = q;
                }
            }
            // When best equals i the swap writes the same value back, leaving the slot unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes two ints with seed into one int; b0 enters only through the first xor, while a0 is
     * also used again on its own in bias and in the final product.
     */
    public int combineInts(int a0, int b0) {
        int acc = b0 ^ a0 ^ seed;
        int bits = 0x32289029 ^ Integer.bitCount(acc);
        // Shift binds tighter than ^ and subtraction tighter than shift, so bias is bits - ((acc -
        // a0) ^ (acc << (bits & 0x1f))).
        int bias = bits - (acc - a0 ^ acc << (bits & 0x1f));
        int rotated = acc ^ Integer.rotateLeft(acc, bias & 0x1f);
        int r0 = seed * rotated;
        int folded = rotated ^ (r0 - bias ^ ((rotated | rotated) ^ rotated & 0x5a));
        int result = folded - ((bias + folded) * 623 - (r0 ^ folded));
        return Integer.rotateLeft(a0 * result ^ (r0 ^ bias) ^ r0, 3) + bias ^ result;
    }

    /**
     * Mixes x, y and seed into helper values, then returns the greatest common divisor of two
     * positive magnitudes built from |x| and |y|, xored with those helpers.
     */
    public long mixPair(int x, int y) {
        int acc = x ^ y ^ seed;
        int bits = Integer.bitCount(acc) ^ 0x32288ec6;
        int bias = bits + ((Integer.reverseBytes(841518790) ^ bits) - Integer.rotateRight(841518790, 6))
                - (seed * acc ^ acc >> (acc & 0x1f));
        int folded = acc ^ (bias - acc ^ ((0x32288ec6 | acc) ^ 0x200));
        int y2;
        if (Integer.rotateLeft(841518790, folded & 0x1f) == x) {
            y2 = folded - ((bias ^ bias - 841518790) + folded);
        } else {
            y2 = folded ^ 0x64511d8c;
        }
        int r = 2;
        int dig;
        do {
            int spread = (y2 + y2) * 539 + ((0x32288ec6 | y2) ^ 0x246);
            dig = spread ^ (spread + 841518790) * 235;
        } while (--r > 0);
        int w = dig * dig ^ dig;
        // Casting to long before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE).
        // Adding (y2 & 0xff) + 1 makes g at least 1, and h is at least 199, so Euclid never
        // divides by zero.
        long g = Math.abs((long) x) + (y2 & 0xff) + 1L;
        long h = Math.abs((long) y) + 198 + 1L;
        // Euclid's algorithm on the two derived magnitudes
        while (true) {
            // For g = 12 and h = 18 the pairs become (18, 12), (12, 6), then (6, 0), and the
            // method returns 6 mixed with the helper bits.
            long prev = g;
            g = h;
            if (g == 0L) {
                return prev ^ (y2 ^ Integer.rotateLeft(841518790, 2) ^ w);
            }
            h = prev % g;
        }
    }

    /**
     * Returns eight counters. Each of the first 64 character positions adds 1 to 4 to one slot, so
     * the slot total lies between n and 4n, and a null or empty text gives all zeros.
     */
    public int[] histogramSlots(String text) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int state = 841519371;
        int mask = reverseBytes ^ 0x3228910b;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] slots = new int[8];
        for (int i = 0; i < n; i++) {
            text.charAt(i);
            int acc = k + state;
            int val = mask + k ^ acc;
            state -= acc * 965 + acc;
            int u;
            if (k * state <= 23) {
                u = val ^ (k ^ val) + ((state | k) ^ state & 0x216);
                state += (u ^ k) - (k + state);
            } else {
                u = val + (state + k + (val ^ k));
            }
            mask = u + (u ^ u ^ Integer.rotateLeft(u, seed & 0x1f));
            // k is multiplied by seed + 1 each step, with int wraparound.
            k += seed * k;
            // (mask & 3) + 1 is the weight, 1 to 4, and the sign-cleared value % 8 is the slot, 0
            // to 7: a mask ending in binary 10 adds 3.
            slots[((Integer.rotateLeft(state, 4) + mask ^ k) & 0x7fffffff) % 8] += (mask & 3) + 1;
        }
        return slots;
    }

    /**
     * Cuts the first 64 characters, in order, into chunks that end where bits 1 and 2 of the test
     * value are clear; the chunks joined give the capped input.
     */
    public List<String> splitWords(String s) {
        int bitCount = Integer.bitCount(seed);
        int state = 841519474;
        int counter = bitCount ^ 0x32289172;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> units = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            counter ^= counter;
            int s1 = state * counter - (state + counter) * 707;
            int bias = state + (state + seed);
            int mixed = s1 ^ counter + bias - s1 * counter;
            if (counter * bias > bias) {
                mixed += bias * bias;
                state = counter - mixed + (mixed ^ ch);
            } else {
                state = bias - (((mixed | ch) ^ mixed & 0x303) - Integer.rotateLeft(counter, seed & 0x1f));
            }
            cur.append(ch);
            // & 6 tests bits 1 and 2 together; both must be zero to cut.
            if (((Integer.rotateLeft(state, 10) - counter ^ mixed) & 6) == 0) {
                units.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            units.add(cur.toString());
        }
        return units;
    }

    /**
     * Emits one printable character, 32..95, for each of the first 64 characters; acc and current
     * run across positions, so earlier characters influence later output.
     */
    public String hashString(String s) {
        int bitCount = Integer.bitCount(seed);
        int current = 841519495;
        int acc = bitCount ^ 0x32289187;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A fresh four-slot array for each character holds the terms that the inner loop
            // subtracts in order 0 to 3.
            int[] terms = new int[4];
            char ch = s.charAt(i);
            int sum = acc + ch;
            acc -= ((acc | sum) ^ acc & 0xb5) - sum * sum;
            terms[0] = sum - current;
            terms[1] = Integer.lowestOneBit(sum) ^ acc;
            terms[2] = (ch | sum) ^ sum & 0x2a4;
            terms[3] = Integer.rotateLeft(current, current & 0x1f);
            for (int r = 0; r < 4; r++) {
                // Subtraction is left-associative, so the amount removed is (acc - terms[r]) -
                // (current ^ acc).
                current -= acc - terms[r] - (current ^ acc);
            }
            current += Integer.rotateRight(acc, sum & 0x1f);
            sb.append((char) (((Integer.rotateLeft(current, 2) - acc ^ sum) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters, read last to first, into parts that end wherever bit 0 of the
     * test value is clear, and returns them as an array. The parts joined give the capped input
     * reversed.
     */
    public String[] splitByParity(String s) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 841518676;
        int counter = reverseBytes ^ 0x32288e54;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int r0 = 0; r0 < 2; r0++) {
                state -= (counter + counter) * 193 + (acc << (counter & 0x1f));
                counter -= (counter ^ counter) - ((counter | state) ^ counter & 0x3a3);
            }
            int t = acc - (state + acc) * 133;
            int r1 = 4;
            // The body runs four times, for r1 = 4, 3, 2 and 1.
            do {
                if (state - t <= counter) {
                    counter ^= (t | state) ^ t & 0x1de ^ (state ^ t);
                } else {
                    state ^= (t + state) * 915 ^ ((counter | counter) ^ counter & 9);
                }
            } while (--r1 > 0);
            int lim = counter + (Integer.highestOneBit(ch) ^ t ^ (Integer.bitCount(ch) ^ counter));
            acc = t ^ ((lim | lim) ^ lim & 0x1b5);
            counter = (state >> (ch & 0x1f)) - (lim ^ (state + state ^ (seed + state) * 65) ^ Integer.bitCount(ch));
            buf.append(ch);
            if (((Integer.rotateLeft(state, 6) - counter ^ acc) & 1) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        // Passing a correctly sized array lets toArray fill it in place.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns min(64, max(0, n)) longs, so a negative n gives an empty list. n also enters the
     * starting value through seed ^ n, so it changes both the count and the content.
     */
    public List<Long> longSequence(int n) {
        int seedVal = seed ^ n;
        int reverse = Integer.reverse(seedVal);
        int cur = 841519228;
        int carry = reverse ^ 0x3228907c;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < lim; idx++) {
            int next = seedVal - (cur >>> (seedVal & 0x1f) ^ (Integer.reverseBytes(cur) ^ seedVal));
            // lim - 1 - idx counts down from lim - 1 to 0, and ^ binds after the subtraction, so
            // carry is xored with that countdown.
            seedVal = next - (cur + seed - (carry ^ lim - 1 - idx));
            carry = cur ^ seed;
            for (int r = 1; r >= 0; r--) {
                // The unsigned shift fills with zeros, so each round can only shrink cur toward
                // zero, never make it negative.
                cur >>>= carry & 0x1f;
                seedVal -= cur - r;
            }
            // High half from (rotateLeft(cur, 8) + carry) ^ seedVal, low half is cur read as
            // unsigned.
            out.add((long) (Integer.rotateLeft(cur, 8) + carry ^ seedVal) << 32 ^ cur & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a hex tag from 0 to 1f;
     * null tokens hash as 0 and use an empty text part, and keys keep first-seen order.
     */
    public Map<String, Integer> countTokensHashed(String[] words) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 841518878;
        int mask = reverse ^ 0x32288f1e;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> dict = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String t = words[idx];
            int s;
            if (t == null) {
                s = 0;
            } else {
                s = t.hashCode();
            }
            int h = mask + ((state | s) ^ state & 0x178);
            for (int r = 0; r < 2; r++) {
                acc ^= Integer.highestOneBit(h) ^ state;
            }
            int sum = state + s;
            int folded = h ^ acc * s - ((s | sum) ^ sum & 0x3e5);
            mask = folded ^ (folded * acc ^ Integer.rotateLeft(folded, seed & 0x1f));
            state = sum - ((seed | mask) ^ mask & 0x1ee);
            // The 0x1f mask limits the tag to one or two hex digits, so tokens "a" and "a " can
            // share a key after trimming.
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(state, 7) - mask ^ acc) & 0x1f);
            Integer prevAT = dict.get(key);
            int count = 1;
            if (prevAT != null) {
                count = 1 + prevAT.intValue();
            }
            dict.put(key, count);
        }
        return dict;
    }

    /**
     * Same renaming contract as prefixMapKeys: source order kept, null map gives an empty map,
     * null prefix counts as empty, null keys and values become "null", and colliding new keys keep
     * the later value.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> m, String p) {
        int acc = seed;
        int x = 0x32289067 ^ Integer.reverse(acc);
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (p == null) {
            p = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int a = acc + (Integer.lowestOneBit(acc) ^ acc);
            // & binds before ^ and multiplication before both, so this xors a, x, (a + x) * 139
            // and (x * x) - ((x | a) ^ (x & 0x221)).
            int b = a ^ x ^ (a + x) * 139 ^ x * x - ((x | a) ^ x & 0x221);
            if ((Integer.lowestOneBit(x) ^ x) >= a) {
                x += b << (seed & 0x1f);
                b = Integer.highestOneBit(b) ^ x ^ Integer.rotateRight(b, h & 0x1f);
            } else {
                a -= a - b;
            }
            // acc for the next entry is (a + a) * 731, so each entry's suffix depends on the
            // entries before it.
            acc = (a + a) * 731;
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(b, 21) + x ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to as many output bytes; k is xored with seed for the starting
     * accumulator.
     */
    public byte[] mixBytes(byte[] data, int k) {
        int acc = k ^ seed;
        int reverse = Integer.reverse(acc);
        int state = 841519121;
        int bits = reverse ^ 0x32289011;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = acc ^ (bits + acc) * 525;
            for (int r = 0; r < 1; r++) {
                // The byte widens with sign extension: b = -2 becomes 0xfffffffe, whose lowest set
                // bit is 2.
                bits = (Integer.lowestOneBit(b) ^ state) + state * t - (t >> (state & 0x1f));
            }
            acc = t ^ bits * state;
            // Subtraction binds first: state ^ b ^ (state - acc).
            state = state ^ b ^ state - acc;
            out[i] = (byte) (Integer.rotateLeft(state, 31) ^ acc ^ bits);
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under keys of trimmed text plus a hex tag from 0 to 1f; null tokens
     * hash as 0, and repeated keys add one in first-seen order.
     */
    public Map<String, Integer> countTokenKeys(String[] arr) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int x = 841519639;
        int y = reverse ^ 0x32289217;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> dict = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String t = arr[idx];
            int val;
            if (t == null) {
                val = 0;
            } else {
                val = t.hashCode();
            }
            int u = acc - (x * val - x * x);
            int v = x + (y - x);
            int r = 2;
            do {
                // y ^ y is 0, so the first branch runs when u is negative.
                if ((y ^ y) > u) {
                    u -= u - seed - (y + y);
                } else {
                    u += Integer.rotateRight(u, seed & 0x1f) - (Integer.lowestOneBit(r) ^ u);
                }
            } while (--r > 0);
            x = v ^ ((u | v) ^ u & 0x146);
            y = (x + u) * 107;
            acc = u ^ (Integer.bitCount(val) ^ u ^ (y + val) * 453);
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(x, 18) + y ^ acc) & 0x1f);
            Integer prevAT = dict.get(key);
            int count = 1;
            if (prevAT != null) {
                count = 1 + prevAT.intValue();
            }
            dict.put(key, count);
        }
        return dict;
    }

    /**
     * Same renaming contract as prefixMapKeys: source order kept, null map gives an empty map,
     * null prefix counts as empty, null keys and values become "null", colliding keys keep the
     * later value.
     */
    public Map<String, String> prefixMapKeysMixed(Map<String, String> m, String p) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 841519464;
        int y = reverseBytes ^ 0x32289168;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (p == null) {
            p = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int mixed = acc ^ Integer.rotateLeft(acc, acc & 0x1f);
            // Three rounds with r counting 2, 1, 0; the else branch uses r, so the round number
            // can end up in mixed.
            for (int r = 2; r >= 0; r--) {
                if ((x ^ mixed) >= y) {
                    y -= seed * x;
                } else {
                    mixed = x + r;
                }
            }
            x += x + x + (x ^ y);
            y ^= mixed - y ^ Integer.rotateRight(y, x & 0x1f);
            // Subtraction binds before &, so mode is the low two bits of mixed - h, from 0 to 3.
            int mode = mixed - h & 3;
            switch (mode) {
                case 0:
                    x = (mixed + mixed) * 461 - (y + mixed);
                    break;
                case 1:
                    mixed += (seed | x) ^ x & 0x2d3 ^ (y + x) * 325;
                    break;
                case 2:
                    x = x - h + (seed + mixed) * 457;
                    break;
                case 3:
                    mixed += x + y;
                    break;
                default:
                    mixed ^= Integer.rotateRight(y, h & 0x1f);
                    break;
            }
            acc = mixed + ((mixed ^ x) + seed * mixed);
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(x, 21) - y ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with seed; the branch on v and the mode taken from bias choose which last step
     * is applied.
     */
    public int mixInt(int a0) {
        int acc = seed ^ a0;
        int bits = Integer.bitCount(acc) ^ 0x322891af;
        int t = 841519535 + ((0x322891af ^ a0) - (acc + acc));
        int u = acc ^ Integer.rotateLeft(acc, t & 0x1f) + (bits ^ bits);
        int v = t ^ u + a0 + (t ^ t);
        int bias = seed * bits - (bits + a0) * 19;
        int result;
        // The test uses wrapping addition, so it is true for a negative v unless the sum
        // overflows, and also when v is 0.
        if (v + a0 <= a0) {
            result = (u ^ (v + bias) * 745 + v * v) + v * a0;
        } else {
            result = Integer.highestOneBit(a0) ^ v;
        }
        // Multiplication binds before &, so mode is the low two bits of (bias + bias) * 217.
        int mode = (bias + bias) * 217 & 3;
        switch (mode) {
            case 0:
                v ^= Integer.rotateRight(result, result & 0x1f) + (result + result) * 689;
                break;
            case 1:
                bias ^= result - a0 ^ result - v;
                break;
            case 2:
                result += v * bias - result * result;
                break;
            default:
                v -= (result + a0) * 933 + result * result;
                break;
        }
        return a0 + result ^ bias ^ (result ^ Integer.rotateLeft(v, 9));
    }

    /**
     * Cuts the first 64 characters, read last to first, into parts that end where the test value's
     * low two bits are zero; the parts joined give the capped input reversed.
     */
    public String[] splitTokens(String s) {
        int c = seed;
        int bitCount = Integer.bitCount(c);
        int state = 841519150;
        int k = bitCount ^ 0x3228902e;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            state = (state & 0x199 ^ (state | ch)) - (Integer.bitCount(ch) ^ k);
            for (int r = 0; r < 3; r++) {
                // state += state + c sets state to 2 * state + c, three times per character.
                state += state + c;
                k -= k ^ c ^ (Integer.reverseBytes(seed) ^ k);
            }
            int comb = k + (c + c);
            c ^= Integer.rotateRight(state, seed & 0x1f);
            int spread = comb + (((c | state) ^ c & 0x38f) - (c - state));
            k = spread ^ state * spread + state * c;
            buf.append(ch);
            if (((Integer.rotateLeft(state, 25) + k ^ c) & 3) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns running differences of packed terms for up to 32 elements; sums[i] is run after
     * element i, and long overflow wraps.
     */
    public long[] accumulateLongsAlt(int[] nums) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 841519307;
        int x = bitCount ^ 0x322890cb;
        int lim;
        if (nums == null) {
            lim = 0;
        } else {
            lim = Math.min(nums.length, 32);
        }
        long[] sums = new long[lim];
        long run = 0L;
        for (int idx = 0; idx < lim; idx++) {
            int v = nums[idx];
            int y = x - Integer.rotateRight(state, state & 0x1f);
            acc -= (Integer.reverseBytes(state) ^ state) + ((y | y) ^ y & 0x189);
            x = y - (Integer.rotateRight(state, v & 0x1f) + (y - v));
            int shift = x & 0x1f;
            int spread = state + ((state >> shift) + Integer.rotateRight(x, shift));
            state = spread - (spread + acc + (acc - seed));
            for (int r = 0; r < 4; r++) {
                if (Integer.rotateLeft(acc, state & 0x1f) <= acc) {
                    x ^= state + v - (Integer.lowestOneBit(state) ^ x);
                } else {
                    x += Integer.lowestOneBit(state) ^ state;
                }
            }
            // Three rounds; acc keeps only the value from the last round, x minus 2.
            for (int r2 = 0; r2 < 3; r2++) {
                x ^= state ^ v;
                acc = x - r2;
            }
            run -= (long) (Integer.rotateLeft(state, 14) - x ^ acc) << 32 ^ state & 0xffffffffL;
            sums[idx] = run;
        }
        return sums;
    }

    /**
     * Cuts the first 64 characters, read last to first, into parts ending where the low two bits
     * of the test value are clear; the parts joined give the capped input reversed.
     */
    public String[] splitTokensAlt(String s) {
        int c = seed;
        int reverseBytes = Integer.reverseBytes(c);
        int state = 841518715;
        int k = reverseBytes ^ 0x32288e7b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            Integer.highestOneBit(k);
            int shift = k & 0x1f;
            Integer.rotateRight(c, shift);
            for (int r = 0; r < 3; r++) {
                state ^= Integer.rotateLeft(c, shift) ^ k * state;
            }
            // The shift distance comes from the character's low five bits.
            c -= k << (ch & 0x1f);
            state += c ^ k ^ state - state;
            int mixed = k ^ state;
            int comb = mixed - (Integer.reverseBytes(ch) ^ mixed);
            k = comb >>> (comb & 0x1f);
            buf.append(ch);
            if (((Integer.rotateLeft(state, 4) - k ^ c) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Reads the first 32 ints from last to first and groups v ^ bits into buckets 0 to 8. TreeMap
     * keeps keys ascending, so the result iterates from the lowest bucket no matter when each was
     * filled, while each list holds values in reverse input order.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] arr) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 841518753;
        int bits = bitCount ^ 0x32288ea1;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            // With n capped at 32 this reads arr[n - 1] down to arr[0].
            int v = arr[n - 1 - idx];
            state ^= Integer.rotateRight(acc, state & 0x1f);
            acc += state * seed + (bits ^ seed);
            bits ^= seed * state ^ (Integer.lowestOneBit(acc) ^ acc);
            Integer.highestOneBit(v);
            Integer.rotateLeft(acc, seed & 0x1f);
            for (int r = 0; r < 4; r++) {
                bits += acc - state - (acc - acc);
            }
            // The cleared sign bit keeps % 9 in 0..8.
            int bucket = ((Integer.rotateLeft(state, 7) ^ acc ^ bits) & 0x7fffffff) % 9;
            List<Integer> g = groups.get(bucket);
            if (g == null) {
                g = new ArrayList<>();
                groups.put(bucket, g);
            }
            g.add(v ^ bits);
        }
        return groups;
    }

    /**
     * Mixes two ints with seed; a0 also drives the four rounds, so b0 enters only through acc.
     */
    public int mixIntsAltValue(int a0, int b0) {
        int acc = b0 ^ a0 ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 841518841;
        int bits = reverseBytes ^ 0x32288ef9;
        for (int r = 0; r < 4; r++) {
            state = bits * a0;
            bits ^= acc - state;
        }
        int mixed = (seed | state) ^ state & 0x84 ^ bits;
        int dig = acc ^ (state ^ mixed);
        for (int r = 0; r < 4; r++) {
            mixed = state * dig;
        }
        return dig + (state - seed) ^ Integer.rotateLeft(state, 5) + mixed;
    }

    /**
     * Produces one int per element for up to 32 elements, with bits, state and acc carried to the
     * next element.
     */
    public int[] mixIntsAlt(int[] arr) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 841518980;
        int bits = reverse ^ 0x32288f84;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int t = bits + state * v;
            int t2 = acc ^ v;
            bits = t ^ ((t + acc) * 303 ^ t2);
            int f = state ^ (state << (bits & 0x1f) ^ state - seed);
            Integer.bitCount(bits);
            Integer.reverseBytes(bits);
            for (int r = 0; r < 4; r++) {
                bits -= (seed + f) * 881 + (f ^ bits);
            }
            int p;
            if (v * bits == acc) {
                p = Integer.reverseBytes(acc) ^ bits;
            } else {
                p = f ^ seed * acc;
            }
            state = (p + p) * 633 + ((seed | p) ^ p & 0x161);
            // acc gains each element's acc ^ v, so later outputs depend on earlier inputs.
            acc += t2;
            out[idx] = Integer.rotateLeft(state, 10) - bits ^ acc;
        }
        return out;
    }

    /**
     * Mixes one int with seed into one int through a fixed number of rounds.
     */
    public int mixIntAlt(int a0) {
        int acc = seed ^ a0;
        int bits = Integer.bitCount(acc) ^ 0x3228919c;
        int t = bits - acc * bits;
        int b = (841519516 + t) * 519 - (t ^ Integer.bitCount(841519516));
        int out = b >>> (b & 0x1f) ^ b + a0 ^ 0x3228919c;
        int rounds = 4;
        for (int r = 0; r < 4; r++) {
            int f = (b + b) * 247 ^ (acc + a0) * 373;
            out = f ^ (b ^ f);
        }
        int tail;
        // The body runs for rounds = 4, 3, 2 and 1, so tail is last computed with rounds = 1.
        do {
            acc = out & 0x120 ^ (out | acc);
            tail = (out | rounds) ^ out & 0x247;
        } while (--rounds > 0);
        return acc ^ Integer.rotateLeft(out, 16) - tail;
    }

    /**
     * Cuts the first 64 characters, in order, into parts. Nothing in the loop changes c or seed
     * and the cut test does not read ch, so every position decides the same way: the result is
     * either one part per character or one part holding the whole capped input.
     */
    public String[] splitTokensPlain(String s) {
        int c = Integer.reverse(seed) ^ 0x32289136;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = c - seed;
            for (int r = 0; r < 2; r++) {
                // After two rounds t is three times c - seed.
                t += c - seed;
            }
            int folded = t ^ c;
            int tail = folded - ((seed | folded) ^ folded & 0xad);
            buf.append(ch);
            if (((Integer.rotateLeft(841519414, 8) + c ^ tail) & 6) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns running differences for up to 32 elements; sums[i] is run after element i, with
     * wraparound.
     */
    public long[] accumulateLongsMix(int[] arr) {
        int acc = seed;
        int state = Integer.reverseBytes(acc) ^ 0x32288fbe;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        long[] sums = new long[n];
        long run = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int mixed = ((acc + state) * 209 ^ state * state ^ Integer.rotateRight(state, seed & 0x1f))
                    - Integer.rotateLeft(841519038, state & 0x1f);
            Integer.rotateRight(state, v & 0x1f);
            Integer.highestOneBit(state);
            for (int r = 0; r < 4; r++) {
                state ^= Integer.rotateRight(state, mixed & 0x1f) + (Integer.lowestOneBit(841519038) ^ 0x32288fbe);
            }
            int y = mixed - (Integer.rotateRight(state, mixed & 0x1f) + (state ^ state));
            if (841519038 + seed == 4) {
                int t = y ^ (state >>> (state & 0x1f)) + (v + 841519038);
                acc = state * t - (t & 0x318 ^ (seed | t));
            } else {
                acc = y + (y * y ^ seed * state);
            }
            // Shift binds before & and & before ^: the high half comes from (rotateLeft(841519038,
            // 1) - state) ^ acc and the low half is the constant.
            run -= (long) (Integer.rotateLeft(841519038, 1) - state ^ acc) << 32 ^ 841519038 & 0xffffffffL;
            sums[idx] = run;
        }
        return sums;
    }
}
