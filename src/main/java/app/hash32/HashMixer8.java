/*
 * Turns strings, int arrays, maps, matrices and scalar pairs into hash-shaped results: split
 * strings, buckets, keyed counts, index searches, packed long sequences, sorted hashed copies and
 * Euclid-based pair hashes. Each public method starts its own local state from the shared public
 * seed, fixed constants and its arguments, then folds in one element per loop step, so later
 * outputs depend on every earlier element. No method writes seed or any other field, so one call
 * never affects another unless a caller changes seed. Inputs are capped: strings at 64 characters,
 * arrays at 32 elements, matrices at 16 by 16 and sequence lengths at 64. Null strings, arrays and
 * maps count as empty.
 */
package app.hash32;

import app.hash7.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer8 {

    public final long baseValue;

    /**
     * Every method reads this value to start its hash state. It is public and mutable, so changing
     * it between calls changes the outputs: split points, bucket choices, hex key suffixes,
     * matched indices and the order of the sorted copies.
     */
    public int seed = 967039;

    public HashMixer8() {
        baseValue = 933700646L;
    }

    // Reads the input backwards and splits it into chunks at hash-driven positions.
    public String[] splitText(String input) {
        // state, acc and mixed are the three running words of the hash. They carry from one
        // character to the next, so the split decision for a character depends on every character
        // read before it.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 933700713;
        int mixed = reversed ^ 0x37a72469;
        // A null input becomes empty, so the loop never runs and the method returns a zero-length
        // array rather than throwing.
        if (input == null) {
            input = "";
        }
        // Only the first 64 characters are used, and they are read from position length-1 down to
        // 0. For a 100-character input, characters 63 down to 0 are read and characters 64 to 99
        // are ignored.
        int length = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Reading backwards means each chunk holds characters in reverse order. Joining all
            // chunks of "abc" gives "cba".
            char ch = input.charAt(length - 1 - index);
            int step = state + (mixed - seed + (Integer.lowestOneBit(acc) ^ mixed));
            // The shift distance comes from the low five bits of the character, so 'a' (97) shifts
            // by 1 and 'A' (65) also shifts by 1.
            int word = mixed - (step >>> (ch & 0x1f));
            state = step ^ (seed ^ word);
            int sum = acc + state;
            // The product is compared with wraparound int arithmetic. The else branch runs only
            // when sum*539 equals word exactly after overflow.
            if (sum * 539 != word) {
                acc = Integer.rotateLeft(state, state & 0x1f) ^ sum;
                state -= (state | state) ^ state & 0x59;
            } else {
                acc ^= state * ch;
            }
            mixed = seed + word - (word & 0x2fd ^ (word | ch));
            current.append(ch);
            // The boundary test reads only bit 0 of the mix. When it is zero, the current chunk
            // closes after this character, so no chunk is ever empty.
            if (((Integer.rotateLeft(acc, 19) + mixed ^ state) & 1) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Characters after the last boundary form the final chunk. Without this step they would be
        // lost whenever the last character did not trigger a boundary.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    // Groups the values into 13 hash-selected buckets.
    public Map<Integer, List<Integer>> groupIntoBuckets(int[] values) {
        // Buckets are keyed by the hash state, not by the values, so equal values at different
        // positions can land in different buckets.
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x37a724dc;
        // A null array gives zero iterations and an empty map. At most the first 32 values are
        // grouped.
        int count = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in the order they were first used, not in numeric bucket
        // order, and each list keeps the input order of its values.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = state + ((seed | 0x37a724dc) ^ 0x18);
            int mixed = acc + (((acc | value) ^ acc & 0x31) - step * value);
            int shift = step & 0x1f;
            Integer.lowestOneBit(step);
            Integer.rotateLeft(step, shift);
            // The same term is added four times, which adds four times seed ^ 0x37a724dc with int
            // wraparound.
            for (int round = 0; round < 4; round++) {
                mixed += seed ^ 0x37a724dc;
            }
            // This is an arithmetic shift, so a negative step keeps its sign bits. For a shift of
            // 31 the result is 0 or -1.
            int shifted = step >> shift;
            int diff = mixed - shifted;
            acc = diff + ((diff | step) ^ diff & 0x27f ^ diff * 933700828);
            state = step - (shifted - (acc + step) * 255);
            // Masking with 0x7fffffff clears the sign bit before % 13. Java's remainder keeps the
            // sign of the dividend, so without the mask -5 % 13 would be -5 and not a valid
            // bucket. The result is always 0 to 12.
            int bucket = ((Integer.rotateLeft(933700828, 6) + acc ^ state) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored entry is value ^ acc, not the original value. Callers get the transformed
            // numbers, grouped by bucket.
            list.add(Integer.valueOf(value ^ acc));
        }
        return buckets;
    }

    public int lastMatchIndex(int[] data, int target) {
        // Mixing target into key at the start, and comparing against target at the end, makes the
        // match test depend on target twice.
        int key = seed ^ target;
        int reversed = Integer.reverseBytes(key);
        int acc = 933701013;
        int mixed = reversed ^ 0x37a72595;
        // A null array means zero iterations, so the method returns -1. Only the first 32 elements
        // are scanned.
        int count = data == null ? 0 : Math.min(data.length, 32);
        int foundIndex = -1;
        for (int index = 0; index < count; index++) {
            int value = data[index];
            int temp = acc ^ Integer.rotateLeft(acc, seed & 0x1f);
            int rounds = 3;
            // The do-while body runs exactly three times, for rounds 3, 2 and 1.
            do {
                mixed ^= Integer.lowestOneBit(key) ^ temp ^ mixed * temp;
                temp ^= mixed * temp - (key >>> (mixed & 0x1f));
            } while (--rounds > 0);
            acc = temp - mixed - (temp + key);
            // Because acc - acc is zero, key becomes the negated right rotation of the old key by
            // the low five bits of the current element.
            key = acc - acc - Integer.rotateRight(key, value & 0x1f);
            // With wraparound, mixed - (mixed - value) equals value, so mixed carries the current
            // element into the next step.
            mixed -= mixed - value;
            // The scan never stops early, because the state must keep evolving. A later match
            // overwrites an earlier one, so the last matching position is returned.
            if ((Integer.rotateLeft(acc, 25) - mixed ^ key) == target) {
                foundIndex = index;
            }
        }
        return foundIndex;
    }

    public int lastMatchIndexReversed(int[] data, int target) {
        int key = seed ^ target;
        // Integer.reverse mirrors all 32 bits. This differs from reverseBytes, which only swaps
        // the four bytes.
        int reversed = Integer.reverse(key);
        int acc = 933701444;
        int mixed = reversed ^ 0x37a72744;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int foundIndex = -1;
        for (int index = 0; index < count; index++) {
            int value = data[index];
            // Since acc ^ (x ^ acc) equals x, temp is simply the byte-reversed key.
            int temp = acc ^ (Integer.reverseBytes(key) ^ acc);
            // Operator precedence groups this as temp ^ (value*key - (key+temp)*31) ^ seed.
            int work = temp ^ value * key - (key + temp) * 31 ^ seed;
            int rounds = 3;
            do {
                // The three-round loop either leaves mixed as it is or recomputes key from mixed.
                // Which one happens depends on a signed comparison of mixed, with its top bit
                // cleared, against key.
                if ((Integer.highestOneBit(mixed) ^ mixed) > key) {
                    mixed ^= key ^ key;
                } else {
                    key = (mixed | mixed) ^ mixed & 0x287 ^ mixed - mixed;
                }
            } while (--rounds > 0);
            int offset;
            // The test holds when the value is zero or negative, that is, when it is zero or its
            // sign bit is set.
            if ((Integer.reverse(work) ^ key) < 1) {
                int base = seed;
                int scaled = (work >>> (work & 0x1f)) + (mixed + base) * 601;
                // A value XORed with itself is zero, so in this branch work is 0 and acc ends up
                // equal to offset.
                work = scaled ^ scaled;
                offset = (base | mixed) ^ mixed & 0x160;
            } else {
                offset = seed ^ key;
            }
            acc = work + offset;
            int base = seed;
            key += Integer.rotateLeft(acc, base & 0x1f) ^ acc - base;
            // As in lastMatchIndex, a later match replaces an earlier one, so the highest matching
            // index wins.
            if ((Integer.rotateLeft(acc, 29) - mixed ^ key) == target) {
                foundIndex = index;
            }
        }
        return foundIndex;
    }

    // Reads the input forwards and splits it into chunks at hash-driven positions.
    public String[] splitWords(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 933701482;
        int mixed = reversed ^ 0x37a7276a;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Characters are read front to back, so joining the returned chunks gives back the
            // first 64 characters in their original order.
            char ch = input.charAt(index);
            // The low two bits of the scaled sum pick one of three updates. Value 0 changes state,
            // value 1 changes mixed, and values 2 and 3 double acc and add seed.
            int selector = (acc + state) * 593 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    acc += seed + acc;
                } else {
                    mixed -= Integer.reverseBytes(seed) ^ acc ^ ((mixed | ch) ^ mixed & 0x23d);
                }
            } else {
                state ^= ((state | ch) ^ state & 0x39f) - ((acc | ch) ^ acc & 0x110);
            }
            int temp = mixed + ((state ^ state) - (seed + mixed)) + ((acc | acc) ^ acc & 0x279);
            mixed = temp - ((temp | temp) ^ temp & 0xfe ^ (Integer.highestOneBit(temp) ^ acc));
            // Each character changes acc by multiplication and XOR, and state is then added, so
            // even the selector-0 update to state reaches acc here.
            acc = (acc ^ acc * ch) + state;
            current.append(ch);
            // A boundary needs both low bits of the mix to be zero. This is a two-bit test, where
            // splitText and splitLetters test one bit.
            if (((Integer.rotateLeft(acc, 16) + mixed ^ state) & 3) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    public List<Long> generateLongSequence(int n) {
        // key mixes seed with n, so the same n gives different sequences under different seeds.
        int key = seed ^ n;
        int reversed = Integer.reverse(key);
        int acc = 933701166;
        int mixed = reversed ^ 0x37a7262e;
        List<Long> resultList = new ArrayList<>();
        // n is clamped to 0..64. A negative n gives an empty list and n = 100 gives 64 elements.
        int count = Math.min(64, Math.max(0, n));
        for (int index = 0; index < count; index++) {
            int reverseIndex = count - 1 - index;
            mixed ^= acc - acc;
            Integer.rotateRight(key, mixed & 0x1f);
            for (int round = 0; round < 2; round++) {
                mixed ^= Integer.rotateLeft(acc, seed & 0x1f);
            }
            Integer.rotateRight(key, reverseIndex & 0x1f);
            // temp works out to -mixed, since acc - (acc + mixed) cancels acc. key and acc are
            // then derived from mixed alone.
            int temp = acc - (acc + mixed);
            key = mixed * temp;
            acc = temp - (mixed - temp);
            // The high 32 bits hold the mixed int, shifted after being widened to long. The low 32
            // bits hold acc masked with 0xffffffffL, so a negative acc such as -1 fills only the
            // low half (0xffffffff) and does not sign-extend into the high half.
            resultList.add(Long.valueOf((long) (Integer.rotateLeft(acc, 12) - mixed ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return resultList;
    }

    public int findIndexOfMatch(int[] arr, int target) {
        // The bit count of seed ^ target is 0 to 32, so the starting mixed differs from the
        // constant only in its low six bits.
        int bitCount = Integer.bitCount(seed ^ target);
        int acc = 933701271;
        int mixed = bitCount ^ 0x37a72697;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int matchPos = -1;
        for (int index = 0; index < count; index++) {
            int value = arr[index];
            int rounds = 4;
            // The body runs four times, for rounds 4, 3, 2 and 1.
            do {
                acc += (Integer.highestOneBit(seed) ^ acc) - (seed + mixed);
                Integer.highestOneBit(mixed);
            } while (--rounds > 0);
            int product = mixed * acc;
            int shift = acc & 0x1f;
            // Both rotations take their distance from five-bit masks, so any int value of acc or
            // seed gives a valid distance from 0 to 31.
            mixed = Integer.rotateLeft(acc, shift) + Integer.rotateRight(product, seed & 0x1f);
            int temp;
            // This is a signed comparison. Rotating can move the sign bit, so for a negative mixed
            // the rotated value is often larger.
            if (Integer.rotateRight(mixed, shift) < mixed) {
                temp = acc + ((acc | acc) ^ acc & 0x2e5);
                mixed = mixed - temp ^ mixed;
            } else {
                temp = acc - (Integer.rotateLeft(mixed, shift) ^ (mixed + acc) * 69);
            }
            acc = temp ^ (Integer.lowestOneBit(seed) ^ mixed);
            // Operator precedence groups this as product ^ (rotateLeft(acc, 8) - mixed). Each
            // match overwrites matchPos, so the last match is returned.
            if ((product ^ Integer.rotateLeft(acc, 8) - mixed) == target) {
                matchPos = index;
            }
        }
        return matchPos;
    }

    public long computeGcdHash(int a, int b) {
        int key = a ^ b ^ seed;
        int mixed = Integer.reverse(key) ^ 0x37a727cc;
        // Both arguments and seed shape key, and acc subtracts key ^ a, so swapping a and b
        // changes acc even though key stays the same.
        int acc = 933701580 - (key ^ a);
        int rotated = Integer.rotateRight(key, a & 0x1f);
        int base = seed;
        int temp = mixed - (rotated ^ key >> (base & 0x1f));
        int left = temp - (temp + acc) * 583;
        // acc - (acc - acc) equals acc, so right starts as a copy of acc.
        int right = acc - (acc - acc);
        // An unsigned shift by at least 1 never gives a negative result, so the test then holds
        // only when the result is zero. With a shift of 0 it holds whenever right is zero or
        // negative.
        if (right >>> (base & 0x1f) < 1) {
            left -= (key + left) * 173 ^ key + right;
        } else {
            right += (right ^ base) + ((right | right) ^ right & 0x1f4);
        }
        int combined = key + (left + key ^ left - left);
        // The absolute value is taken on a long. As an int, Math.abs(Integer.MIN_VALUE) would stay
        // negative, while here it becomes 2147483648. Adding (combined & 0xff) + 1 adds between 1
        // and 256, so first and second are always at least 1.
        long first = Math.abs((long) a) + (combined & 0xff) + 1L;
        long second = Math.abs((long) b) + (right & 0xff) + 1L;
        // Euclid's algorithm on the adjusted values
        while (true) {
            // Each pass turns the pair (first, second) into (second, first % second). For 12 and 8
            // the pairs are (8, 4) and then (4, 0), and the next pass returns previous = 4, the
            // GCD. The loop ends because the remainder strictly decreases.
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix also
                // flips all 32 high bits of the GCD.
                return previous ^ (combined ^ Integer.rotateLeft(right, 5) + left);
            }
            second = previous % first;
        }
    }

    public Map<String, String> prefixMapKeys(Map<String, String> original, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 933701043;
        int mixed = reversed ^ 0x37a725b3;
        // A fresh map is returned, and the caller's map is only read. A null map returns an empty
        // map.
        Map<String, String> out = new LinkedHashMap<>();
        if (original == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : original.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String keyStr = String.valueOf(e.getKey());
            int hv = keyStr.hashCode();
            // The state carries from entry to entry, so the suffix for one key depends on every
            // entry iterated before it. The result therefore depends on the iteration order of the
            // original map.
            int temp = acc - ((mixed ^ state) + ((mixed | mixed) ^ mixed & 0x2cc));
            int next = mixed + ((state + hv) * 895 ^ (Integer.bitCount(hv) ^ temp));
            state = temp * next;
            mixed = next - (Integer.rotateLeft(state, hv & 0x1f) + seed * temp);
            acc = temp - (Integer.highestOneBit(hv) ^ mixed ^ mixed << (mixed & 0x1f));
            // Each new key is prefix, then the original key, then the unsigned lowercase hex of
            // the mix with no leading zeros. For a mix of -1 the suffix is "ffffffff". If two new
            // keys collide, the later value replaces the earlier one and the key keeps its first
            // position.
            out.put(prefix + keyStr + Integer.toHexString(Integer.rotateLeft(acc, 11) + mixed ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    public Map<String, Integer> countTrimmedOccurrences(String[] tokens) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 933701478;
        int mixed = reversed ^ 0x37a72766;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> dict = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String s = tokens[index];
            int h;
            // A null token gets hash 0 and still counts, under a key made from the empty string
            // plus a suffix.
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }
            int newCount = 1;
            int remaining = 1;
            // remaining starts at 1, so the body runs once, with next = 0 and an unsigned shift of
            // 0.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int temp = mixed - ((seed | mixed) ^ mixed & 0x41 ^ acc + mixed);
                mixed = temp + (state * temp ^ acc >>> (next & 0x1f));
                remaining = next;
            }
            int value = acc + (acc - acc) - mixed * h;
            // The signed comparison of the bit count (0 to 32) XOR mixed against mixed decides
            // whether state loses low-bit information or is rebuilt from mixed squared.
            if ((Integer.bitCount(value) ^ mixed) <= mixed) {
                state -= Integer.lowestOneBit(state) ^ mixed;
                value ^= Integer.lowestOneBit(value);
            } else {
                state = mixed * mixed + (state - mixed);
            }
            acc = value + ((state + value) * 95 - (Integer.bitCount(h) ^ value));
            mixed = (mixed & 0x110 ^ (mixed | state)) + (acc - acc);
            String raw = tokens[index];
            // The key is the trimmed token plus one hex digit from 0 to 1f, taken from the low
            // five bits of the mix. The suffix follows position-dependent state, so equal tokens
            // at different positions can be counted under different keys.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 9) - mixed ^ state) & 0x1f);
            // The first time a key is seen its count is 1. Later hits add 1, and the key keeps the
            // position where it first appeared.
            Integer cntObj = dict.get(key);
            if (cntObj != null) {
                newCount = 1 + cntObj.intValue();
            }
            dict.put(key, newCount);
        }
        return dict;
    }

    public Map<String, Integer> countOccurrences(String[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 933701132;
        int mixed = reversed ^ 0x37a7260c;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> resultMap = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String str = arr[index];
            if (str != null) {
                str.hashCode();
            }
            // Operator precedence makes the shift distance (acc - (...)) & 0x1f, so it always lies
            // between 0 and 31.
            int shifted = mixed << (acc - ((mixed + state) * 329 - (Integer.reverseBytes(state) ^ acc)) & 0x1f);
            // This signed comparison runs under overflow, so shifted - mixed can wrap around and
            // reverse the natural ordering.
            if (shifted - mixed > mixed) {
                mixed ^= (mixed ^ mixed) + (Integer.lowestOneBit(state) ^ state);
            } else {
                state += (shifted ^ state) + (mixed ^ state);
            }
            int base = seed;
            mixed ^= shifted ^ base;
            state -= base * state;
            acc = shifted + (state - shifted);
            String raw = arr[index];
            // The suffix comes only from state, acc and mixed, which are built from seed and the
            // loop position, not from the token. Two arrays of the same length get the same
            // sequence of suffixes.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 15) ^ state ^ mixed) & 0x1f);
            Integer oldVal = resultMap.get(key);
            int newVal = 1;
            if (oldVal != null) {
                newVal = 1 + oldVal.intValue();
            }
            resultMap.put(key, newVal);
        }
        return resultMap;
    }

    public int indexOfChecksum(int[] items, int target) {
        int key = seed ^ target;
        int reversed = Integer.reverse(key);
        int acc = 933701087;
        int mixed = reversed ^ 0x37a725df;
        // A null array means no iterations and a result of -1. At most 32 items are checked.
        int count = items == null ? 0 : Math.min(items.length, 32);
        int foundIdx = -1;
        for (int index = 0; index < count; index++) {
            int val = items[index];
            // In each of four rounds, a signed comparison of mixed + acc with 11 decides whether
            // key or mixed is updated. The branch can differ from one round to the next.
            for (int round = 0; round < 4; round++) {
                if (mixed + acc < 11) {
                    key += Integer.rotateRight(mixed, acc & 0x1f);
                } else {
                    mixed = acc - mixed ^ Integer.rotateLeft(acc, key & 0x1f);
                }
            }
            int temp = acc - (key ^ val);
            // Operator precedence groups this as temp ^ ((((val | mixed) ^ (mixed & 0x89))) -
            // (seed ^ temp)).
            int next = temp ^ ((val | mixed) ^ mixed & 0x89) - (seed ^ temp);
            acc = next ^ mixed - key - next * next;
            key += Integer.reverse(acc) ^ key;
            // The last item whose final mix equals target sets the result, so later matches
            // override earlier ones.
            if ((Integer.rotateLeft(acc, 31) ^ key ^ mixed) == target) {
                foundIdx = index;
            }
        }
        return foundIdx;
    }

    public Map<String, String> prefixMapValues(Map<String, String> original, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 933700738;
        int mixed = reversed ^ 0x37a72482;
        // Only the keys are rewritten. Each value is copied as its String.valueOf form, so a null
        // value becomes "null".
        Map<String, String> out = new LinkedHashMap<>();
        if (original == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : original.entrySet()) {
            String keyStr = String.valueOf(e.getKey());
            int hv = keyStr.hashCode();
            int temp = mixed ^ Integer.rotateRight(state, acc & 0x1f);
            state += (temp + temp) * 201 ^ (state + state) * 617;
            int next = temp ^ (Integer.lowestOneBit(acc) ^ state) - (seed + state);
            acc += next - state;
            // remaining starts at 2, so the body runs twice and folds the key hash hv into state
            // both times.
            int remaining = 2;
            while (true) {
                int following = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                state -= (next | hv) ^ next & 0x389;
                acc += state * next;
                remaining = following;
            }
            // The low two bits of seed * state choose how hashDigest is built. Selectors 0 and 1
            // XOR next with an offset, and selectors 2 and 3 add an extra term to next.
            int selector = seed * state & 3;
            int offset;
            int hashDigest;
            if (selector != 0) {
                if (selector != 1) {
                    int extra;
                    if (selector != 2) {
                        if (selector != 3) {
                            offset = next * next + (state - acc);
                            hashDigest = next ^ offset;
                        } else {
                            extra = Integer.highestOneBit(acc) ^ state;
                            hashDigest = next + extra;
                        }
                    } else {
                        extra = state * state;
                        hashDigest = next + extra;
                    }
                } else {
                    offset = (hv + next) * 23 ^ ((next | hv) ^ next & 0x12);
                    hashDigest = next ^ offset;
                }
            } else {
                offset = state - acc;
                hashDigest = next ^ offset;
            }
            // mixed is rebuilt from hashDigest alone, which equals hashDigest * 263 with
            // wraparound.
            mixed = hashDigest + (hashDigest + hashDigest) * 131;
            // As in prefixMapKeys, the hex suffix depends on entries iterated earlier, and
            // colliding new keys keep their first position but take the later value.
            out.put(prefix + keyStr + Integer.toHexString(Integer.rotateLeft(acc, 3) ^ state ^ mixed),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    public int mixHash(int input) {
        int key = seed ^ input;
        int mixed = Integer.reverseBytes(key) ^ 0x37a726d1;
        int acc = 933701329 + (mixed >> 17);
        Integer.rotateRight(acc, acc & 0x1f);
        // The first loop shifts mixed left twice by key & 0x1f and exits with remaining set to 2.
        // If key & 0x1f is 3, mixed loses its low six bits in total.
        int round = 0;
        int remaining;
        while (true) {
            remaining = 2;
            if (round >= 2) {
                break;
            }
            mixed <<= key & 0x1f;
            round++;
        }
        int first = key - input + (Integer.bitCount(acc) ^ key) ^ mixed;
        int second = acc + (Integer.reverse(seed) ^ acc);
        int third = key + Integer.rotateLeft(second, key & 0x1f);
        // The second loop runs twice, with next equal to 1 and then 0. highestOneBit gives 1 and
        // then 0, and at remaining 0 the method returns.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                // Operator precedence groups the result as (third - second) ^ (rotateLeft(second,
                // 28) + first).
                return third - second ^ Integer.rotateLeft(second, 28) + first;
            }
            third ^= Integer.rotateRight(second, third & 0x1f);
            int bits = Integer.highestOneBit(next) ^ first;
            second = (second ^ Integer.reverse(seed)) + bits;
            remaining = next;
        }
    }

    public int scrambleValue(int input) {

        // A new MixingHasher is made on every call, and its mixInt result is what the rest of the
        // method works on.
        MixingHasher digestGen = new MixingHasher();

        int digestVal = digestGen.mixInt(input);

        int key = seed ^ digestVal;
        int bitCount = Integer.bitCount(key);
        int acc = 933701098;
        int mixed = bitCount ^ 0x37a725ea;
        // The selector is the low two bits of a rotation of the constant by key & 0x1f, so it lies
        // between 0 and 3, and each value picks one adjustment.
        int selector = Integer.rotateLeft(933701098, key & 0x1f) & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    if (selector != 3) {
                        acc = mixed + digestVal - (key - mixed);
                    } else {
                        key ^= mixed;
                    }
                } else {
                    mixed = 933701098 - digestVal;
                }
            } else {
                key += mixed * mixed - (seed ^ 0x37a725ea);
            }
        } else {
            acc = 0x37a725ea ^ key * 933701098 + (mixed + mixed);
        }
        int temp = key - (key + mixed) * 603;
        // The product is checked with int wraparound. The first branch runs only when (acc +
        // mixed) * 825 is exactly zero modulo 2^32.
        if ((acc + mixed) * 825 == 0) {
            temp = mixed * acc - (temp + mixed);
        } else {
            mixed = (Integer.highestOneBit(acc) ^ acc) - (mixed & 0xe5 ^ (mixed | acc));
        }
        int first = mixed ^ temp + acc;
        int second = temp + (Integer.bitCount(seed) ^ acc ^ (temp ^ temp));
        int third = acc ^ ((seed | first) ^ first & 0xd8);
        int fourth = (second ^ Integer.reverseBytes(second)) - (digestVal ^ third);
        // The digest enters the result through key, through fourth and, for selector 2, through
        // mixed.
        return Integer.rotateLeft(third, 14) ^ fourth ^ first;
    }

    public Map<String, Integer> countTrimmed(String[] items) {
        Integer.reverse(seed);
        int size = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> freqMap = new LinkedHashMap<>();
        // acc is declared outside the loop, so changes made in the first branch carry into later
        // items. temp and mixed are rebuilt from acc for each item.
        int acc = 933701566;
        for (int idx = 0; idx < size; idx++) {
            String it = items[idx];
            int hv;
            if (it == null) {
                hv = 0;
            } else {
                hv = it.hashCode();
            }
            Integer.reverseBytes(acc);
            int shifted = acc >> (acc & 0x1f);
            int temp = shifted * acc - Integer.rotateRight(shifted, shifted & 0x1f);
            int base = seed;
            int mixed = shifted + acc * base;
            // The unsigned shift makes the left side non-negative, while hv is compared as signed,
            // so a negative hv sends the item to the else branch.
            if (mixed >>> (hv & 0x1f) <= hv) {
                acc += temp - temp + (Integer.bitCount(base) ^ temp);
                mixed -= mixed - acc;
            } else {
                temp += temp ^ temp ^ acc - hv;
            }
            // Operator precedence groups this as (acc - hv + (temp << (mixed & 0x1f))) ^ mixed.
            int code = acc - hv + (temp << (mixed & 0x1f)) ^ mixed;
            String raw = items[idx];
            // The key is the trimmed item plus a hex digit from 0 to 1f. Counts then go up under
            // that combined key, in first-seen order.
            String keyPart = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((code ^ Integer.rotateLeft(acc, 29) + temp) & 0x1f);
            Integer oldCount = freqMap.get(keyPart);
            int incVal = 1;
            if (oldCount != null) {
                incVal = 1 + oldCount.intValue();
            }
            freqMap.put(keyPart, incVal);
        }
        return freqMap;
    }

    // Distributes hash-derived weights of the characters over four bins.
    public int[] histogramFour(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 933701106;
        int mixed = bitCount ^ 0x37a725f2;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        // There are four bins, all starting at zero. Empty or null text returns {0, 0, 0, 0}.
        int[] bins = new int[4];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // The shift distance comes from seed alone, so shiftedAcc is acc shifted by the same
            // amount for every character.
            int shiftedAcc = acc << (seed & 0x1f);
            int shift = ch & 0x1f;
            int temp = state + (acc - state) - (shiftedAcc ^ Integer.rotateRight(acc, shift));
            acc ^= acc * temp;
            for (int round = 0; round < 2; round++) {
                mixed -= Integer.rotateRight(mixed, shift);
                temp ^= acc + round ^ acc - acc;
            }
            state = temp - Integer.rotateLeft(mixed, temp & 0x1f);
            // The shift is applied before the mask, so the selector is bits shift and shift+1 of
            // mixed, a value from 0 to 3.
            int selector = mixed >>> shift & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            mixed = (Integer.highestOneBit(mixed) ^ acc) + (state + acc) * 141;
                        } else {
                            acc = state - state - acc * ch;
                        }
                    } else {
                        mixed ^= acc * state - (state + mixed);
                    }
                } else {
                    acc += ch * state - Integer.rotateLeft(acc, acc & 0x1f);
                }
            } else {
                state = seed * mixed;
            }
            // Clearing the sign bit keeps the bin index between 0 and 3. Each character adds
            // (mixed & 3) + 1, which is 1 to 4, so a 10-character text gives bins that sum to
            // between 10 and 40.
            bins[((Integer.rotateLeft(acc, 23) - mixed ^ state) & 0x7fffffff) % 4] += (mixed & 3) + 1;
        }
        return bins;
    }

    public List<Long> generateHashList(int number) {
        int key = seed ^ number;
        int reversed = Integer.reverse(key);
        int acc = 933701084;
        int mixed = reversed ^ 0x37a725dc;
        List<Long> outList = new ArrayList<>();
        // number is clamped to 0..64, so a negative number gives an empty list.
        int size = Math.min(64, Math.max(0, number));
        for (int index = 0; index < size; index++) {
            // loopIdx counts down from size-1 to 0. It feeds temp and the shift that builds key,
            // so the same step value contributes differently at each position.
            int loopIdx = size - 1 - index;
            int temp = key ^ (mixed + loopIdx ^ (Integer.reverseBytes(key) ^ key));
            int remaining = 2;
            // The body runs twice, with next equal to 1 and then 0. Each pass compares a signed
            // byte-swap mix of mixed against next.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((Integer.reverseBytes(mixed) ^ mixed) < next) {
                    mixed -= (seed | temp) ^ temp & 0x124 ^ mixed - temp;
                } else {
                    acc = (Integer.reverseBytes(mixed) ^ mixed) + temp * temp;
                }
                remaining = next;
            }
            int result;
            // The second branch runs only when mixed ^ acc is exactly 27.
            if ((mixed ^ acc) != 27) {
                int sum = acc + seed * temp;
                result = sum - (mixed + sum) * 805;
            } else {
                result = acc + (Integer.rotateRight(acc, seed & 0x1f) - Integer.rotateLeft(acc, mixed & 0x1f));
            }
            mixed = (temp | temp) ^ temp & 0x22d;
            key = temp + ((mixed + temp) * 749 + (temp >> (loopIdx & 0x1f)));
            acc = result - (seed + result);
            // The packing matches generateLongSequence: the mixed int goes in the high half and
            // acc is masked into the low half.
            outList.add(Long.valueOf((long) (Integer.rotateLeft(acc, 11) ^ key ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return outList;
    }

    public long[] cumulativeSums(int[] items) {
        int state = seed;
        Integer.reverseBytes(state);
        int count;
        if (items == null) {
            count = 0;
        } else {
            count = Math.min(items.length, 32);
        }
        // The array has one entry per processed item. A null or empty input gives a zero-length
        // array.
        long[] result87 = new long[count];
        int acc = 933700692;
        long accum87 = 0L;
        for (int idx = 0; idx < count; idx++) {
            int val = items[idx];
            // An unsigned shift by state & 0x1f. With a shift of 0, acc passes through unchanged.
            int shifted = acc >>> (state & 0x1f);
            state = Integer.rotateRight(state - ((Integer.bitCount(shifted) ^ state) - (state + state)), acc & 0x1f)
                    ^ shifted << (shifted & 0x1f);
            int temp = shifted - (seed + acc);
            int mixed;
            // This compares state, shifted left by its own low five bits, with the element. It is
            // the only place where the element can decide the branch.
            if (state << (state & 0x1f) != val) {
                int adjusted = temp - ((acc | acc) ^ acc & 0xab);
                mixed = state * adjusted - (adjusted - acc) ^ adjusted;
            } else {
                mixed = temp + (((acc | temp) ^ acc & 0xb2) + val * state);
            }
            int rounds = 4;
            // Four rounds, with rounds = 4, 3, 2 and 1, add mixed >>> 4, >>> 3, >>> 2 and >>> 1 to
            // state.
            do {
                acc -= seed * mixed ^ ((state | mixed) ^ state & 0x1f);
                state += mixed >>> (rounds & 0x1f);
            } while (--rounds > 0);
            // The packed values are combined with XOR, not summed. result[0] is the first packed
            // value, and result[i] ^ result[i-1] gives back the i-th.
            accum87 ^= (long) (state ^ Integer.rotateLeft(acc, 6) + mixed) << 32 ^ acc & 0xffffffffL;
            result87[idx] = accum87;
        }
        return result87;
    }

    public long[] rollingLongs(int[] items) {
        Integer.reverseBytes(seed);
        int count;
        if (items == null) {
            count = 0;
        } else {
            count = Math.min(items.length, 32);
        }
        long[] results93 = new long[count];
        int acc = 933701587;
        // accum93 is a running sum that wraps around on long overflow, so results93[i] -
        // results93[i-1] gives back the i-th packed value.
        long accum93 = 0L;
        for (int i = 0; i < count; i++) {
            int item = items[i];
            // The element sets the unsigned shift distance, so only its low five bits matter here.
            int shifted = acc >>> (item & 0x1f);
            int mixed = (acc | acc) ^ acc & 0x16a ^ acc - shifted;
            int temp = acc ^ (Integer.reverseBytes(shifted) ^ mixed);
            int rounds = 4;
            do {
                // In each of four rounds, a signed comparison of temp ^ rounds with 27 decides
                // whether shifted or mixed takes the element or a rotation.
                if ((temp ^ rounds) < 27) {
                    shifted += temp + item + (shifted - temp);
                } else {
                    mixed += Integer.rotateLeft(temp, mixed & 0x1f) + Integer.rotateRight(mixed, rounds & 0x1f);
                }
            } while (--rounds > 0);
            // acc is rebuilt from the element's bit count and this step's mixed and shifted, and
            // it carries into the next element's shift.
            acc = (Integer.bitCount(item) ^ mixed) + ((item | shifted) ^ shifted & 0x2d4);
            accum93 += (long) (Integer.rotateLeft(acc, 9) + mixed ^ shifted) << 32 ^ acc & 0xffffffffL;
            results93[i] = accum93;
        }
        return results93;
    }

    // Groups the values into 10 hash-selected buckets.
    public Map<Integer, List<Integer>> groupIntoTen(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 933700712;
        int mixed = bitCount ^ 0x37a72468;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int val = arr[idx];
            // mixed - val is subtracted from state, so the element enters state directly before
            // any branching.
            state -= mixed - val;
            acc -= (state ^ mixed) + ((acc | val) ^ acc & 0x2e9);
            // Operator precedence makes this (acc + mixed) & 3, a selector from 0 to 3. Selectors
            // 1, 2 and 3 each change one word, and 0 folds bit counts into mixed.
            int selector = acc + mixed & 3;
            int delta;
            if (selector != 0) {
                if (selector == 1) {
                    state = (state | mixed) ^ mixed & 0x20f;
                } else if (selector == 2) {
                    state -= acc - val;
                } else if (selector == 3) {
                    acc += acc - val;
                } else {
                    delta = Integer.bitCount(acc) ^ state;
                    mixed ^= delta;
                }
            } else {
                delta = Integer.bitCount(mixed) ^ acc ^ (Integer.lowestOneBit(state) ^ acc);
                mixed ^= delta;
            }
            // This multiplies mixed by 1363 with wraparound, since mixed + 2*mixed*681 equals
            // mixed*1363.
            mixed += (mixed + mixed) * 681;
            // Clearing the sign bit before % 10 keeps the bucket between 0 and 9.
            int bucket88 = ((Integer.rotateLeft(acc, 28) - mixed ^ state) & 0x7fffffff) % 10;
            List<Integer> bucketList = out.get(bucket88);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket88, bucketList);
            }
            // Each list holds val ^ mixed in input order, grouped under buckets kept in first-use
            // order.
            bucketList.add(Integer.valueOf(val ^ mixed));
        }
        return out;
    }

    public long[] cumulativeLongs(int[] items) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 933701396;
        int mixed = reversed ^ 0x37a72714;
        int count;
        if (items == null) {
            count = 0;
        } else {
            count = Math.min(items.length, 32);
        }
        long[] resArr = new long[count];
        long running = 0L;
        for (int i = 0; i < count; i++) {
            int val = items[i];
            // This is a signed comparison of a wrapping difference, so mixed - state can overflow
            // and flip the outcome.
            if (mixed - state >= 7) {
                acc = state >>> (mixed & 0x1f);
                mixed = acc - state;
            } else {
                acc ^= (val | mixed) ^ mixed & 0x114;
            }
            mixed += state + state ^ (mixed ^ acc);
            int rounds = 2;
            int base;
            // The body runs twice, for rounds 2 and 1. base keeps the seed value, which is used
            // again below.
            do {
                base = seed;
                if ((acc + base) * 877 == mixed) {
                    state ^= mixed;
                } else {
                    mixed = (state + rounds) * 711 - (acc - state);
                }
            } while (--rounds > 0);
            state = (acc | acc) ^ acc & 0x2dc ^ (acc ^ base);
            // Like rollingLongs, this is a wrapping running sum of packed longs, so adjacent
            // differences give back each step's value.
            running += (long) (Integer.rotateLeft(acc, 10) ^ state ^ mixed) << 32 ^ acc & 0xffffffffL;
            resArr[i] = running;
        }
        return resArr;
    }

    public int mixPair(int n1, int n2) {
        int key = n2 ^ n1 ^ seed;
        int mixed = Integer.reverseBytes(key) ^ 0x37a72722;
        int acc = 933701410 + seed * mixed;
        // The rotation distance comes from n1, so the two arguments play different roles even
        // though key mixes them symmetrically.
        int temp = mixed - Integer.rotateRight(key, n1 & 0x1f);
        for (int i = 0; i < 4; i++) {
            acc -= acc + n1;
            // Each pass multiplies temp by key + 1 with wraparound, so after four passes temp is
            // multiplied by (key + 1)^4. For key = 1 that is a factor of 16.
            temp += temp * key;
        }
        int scaled = (key + acc) * 715;
        int hashVal = acc - (temp + scaled ^ acc >>> (temp & 0x1f));
        // This is an arithmetic shift of hashVal by seed & 0x1f, so negative values keep their
        // sign bits before the final rotation by 28.
        return Integer.rotateLeft(hashVal - ((n1 ^ temp) + (hashVal >> (seed & 0x1f))), 28) ^ scaled ^ temp;
    }

    public int hashString(String text, int value) {
        int key = value ^ seed;
        int bitCount = Integer.bitCount(key);
        int acc = 933701128;
        int mixed = bitCount ^ 0x37a72608;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            // Characters are read from the last of the first 64 back to the first, so "ab" and
            // "ba" hash differently.
            char ch = text.charAt(length - 1 - index);
            acc ^= (key + acc) * 461;
            key = Integer.reverseBytes(key + (Integer.rotateLeft(acc, mixed & 0x1f) + (seed + mixed))) ^ acc;
            // This signed comparison chooses whether the character enters key or whether mixed is
            // remixed. When mixed is remixed, this character does not enter key.
            if (Integer.rotateRight(acc, key & 0x1f) >= key) {
                key += (ch | acc) ^ acc & 0x12c;
            } else {
                mixed += (key ^ mixed) - (mixed + key) * 401;
            }
            mixed = (mixed + key) * 315 + (mixed << (acc & 0x1f));
        }
        // Operator precedence groups the result as (rotateLeft(acc, 3) + mixed) ^ key.
        return Integer.rotateLeft(acc, 3) + mixed ^ key;
    }

    public int[] selectionSortCopy(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 933700845;
        int mixed = reversed ^ 0x37a724ed;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // The array is filled with hashed values, not copies of the inputs, and these hashed
        // values are what gets sorted.
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int temp = state ^ ((seed | mixed) ^ mixed & 0xfd);
            int diff = mixed - (Integer.lowestOneBit(acc) ^ temp);
            // The shift distance comes from the element, so only its low five bits affect shifted.
            int shifted = temp - (temp << (value & 0x1f));
            mixed = diff + (Integer.lowestOneBit(value) ^ acc ^ shifted - diff);
            Integer.rotateRight(acc, seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                acc -= Integer.rotateRight(acc, seed & 0x1f) - (mixed + acc);
            }
            state = shifted + Integer.rotateLeft(shifted, acc & 0x1f);
            result[index] = Integer.rotateLeft(acc, 11) - mixed ^ state;
        }
        // Selection sort, largest first when descending
        for (int start = 0; start < count; start++) {
            // Each pass finds the smallest, or when descending the largest, value in the unsorted
            // tail and swaps it into start. The comparisons are strict, so among equal values the
            // first one found is chosen. Ascending [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
            int selected = start;
            for (int candidate = start + 1; candidate < count; candidate++) {
                if (descending ? result[candidate] > result[selected] : result[candidate] < result[selected]) {
                    selected = candidate;
                }
            }
            int swap = result[start];
            result[start] = result[selected];
            result[selected] = swap;
        }
        return result;
    }

    // Hashes up to 16x16 cells, reading each row backwards.
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 933700684;
        int mixed = reversed ^ 0x37a7244c;
        // At most 16 rows are visited, rows that are null are skipped, and each row is capped at
        // 16 cells.
        int depth99 = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < depth99; i++) {
            int[] row99 = matrix[i];
            if (row99 != null) {
                int len99 = Math.min(row99.length, 16);
                for (int j = 0; j < len99; j++) {
                    // Within a row, cells are visited from index len99-1 down to 0, using only the
                    // first 16 cells.
                    int val99 = matrix[i][len99 - 1 - j];
                    int temp = mixed * state - ((state | state) ^ state & 0x170);
                    int next = temp + (temp - state - (Integer.lowestOneBit(state) ^ acc));
                    int combined = next + ((seed + state) * 293 - ((acc | next) ^ acc & 0x2d9)) - (acc + state) * 507;
                    mixed = combined >> (combined & 0x1f) ^ combined;
                    int rounds = 3;
                    // Three rounds shift mixed left by 3, 2 and 1 into acc.
                    do {
                        state -= acc ^ acc;
                        acc ^= (mixed << (rounds & 0x1f)) - (state << (state & 0x1f));
                    } while (--rounds > 0);
                }
            }
        }
        // Same packing as elsewhere: the mixed int goes in the high half and acc, masked to
        // unsigned, in the low half.
        return (long) (Integer.rotateLeft(acc, 13) ^ state ^ mixed) << 32 ^ acc & 0xffffffffL;
    }

    public List<Long> generateLongList(int n) {
        int key = seed ^ n;
        int bitCount = Integer.bitCount(key);
        int acc = 933701036;
        int mixed = bitCount ^ 0x37a725ac;
        List<Long> longList100 = new ArrayList<>();
        // n is clamped to 0..64, so a negative n gives an empty list.
        int size100 = Math.min(64, Math.max(0, n));
        for (int i = 0; i < size100; i++) {
            // Four rounds update key and mixed together, each reading the other's latest value.
            for (int j = 0; j < 4; j++) {
                int base = seed;
                key += ((key | mixed) ^ key & 0x346) - (acc + base) * 627;
                mixed -= mixed >>> (key & 0x1f) ^ ((base | acc) ^ acc & 0x3a8);
            }
            int remaining = 4;
            // The body runs four times, with next from 3 down to 0. Each pass overwrites acc, so
            // only the final pass, with shift 0, decides acc.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int temp = mixed - seed - (mixed - mixed);
                acc = temp - (key >>> (next & 0x1f) ^ mixed - temp);
                remaining = next;
            }
            // lowestOneBit(i) keeps only the lowest set bit of the index: 0 for i = 0 and 2 for i
            // = 6.
            int temp = key ^ ((mixed | key) ^ key & 0x27d) - (Integer.lowestOneBit(i) ^ key);
            mixed = temp - seed;
            key = temp + (mixed + mixed - (temp + mixed) * 687);
            longList100.add(Long.valueOf((long) (Integer.rotateLeft(acc, 2) ^ key ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return longList100;
    }

    // Reads the input backwards and splits it into chunks at hash-driven positions.
    public String[] splitLetters(String input) {
        int reversed = Integer.reverseBytes(seed);
        int acc = 933701579;
        int mixed = reversed ^ 0x37a727cb;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> parts101 = new ArrayList<>();
        StringBuilder partialSB101 = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Characters are read backwards from the last of the first 64, so each part holds
            // characters in reverse order.
            char letter = input.charAt(length - 1 - i);
            int temp = (mixed ^ letter) + (mixed ^ mixed);
            int rounds = 4;
            // Four rounds shift temp left by seed & 0x1f, so seed alone decides how far the
            // character's bits move.
            do {
                int base = seed;
                temp ^= (temp << (base & 0x1f)) - (mixed ^ base);
                acc += ((base | temp) ^ temp & 0x301) + (mixed - temp);
            } while (--rounds > 0);
            acc ^= mixed * mixed;
            mixed += Integer.rotateLeft(temp, temp & 0x1f) ^ Integer.rotateLeft(temp, mixed & 0x1f);
            int check = temp - (acc * temp ^ seed * mixed);
            partialSB101.append(letter);
            // A boundary comes after any character where bit 0 of the mix is zero.
            if (((Integer.rotateLeft(acc, 6) - mixed ^ check) & 1) == 0) {
                parts101.add(partialSB101.toString());
                partialSB101 = new StringBuilder();
            }
        }
        if (partialSB101.length() > 0) {
            parts101.add(partialSB101.toString());
        }
        return parts101.toArray(new String[parts101.size()]);
    }

    public int mixPairAlt(int n1, int n2) {
        int key = n2 ^ n1 ^ seed;
        int mixed = Integer.reverse(key) ^ 0x37a727da;
        // Operator precedence makes the shift distance the whole sum masked to five bits, added
        // after key * 933701594.
        int acc = key * 933701594 + (key >>> (mixed + (mixed - n1 - (mixed + 933701594)) & 0x1f));
        int base = seed;
        int temp = 933701594 - (933701594 >>> (base & 0x1f) ^ acc * key);
        // The low two bits of (temp + n1) * 391 give a selector. Selector 0 rotates acc, 1 XORs in
        // temp * key, and 2 or 3 XOR in a shift-and-swap of key.
        int selector = (temp + n1) * 391 & 3;
        if (selector != 0) {
            temp ^= selector != 1 ? (key >>> (n1 & 0x1f)) + (Integer.reverseBytes(key) ^ temp) : temp * key;
        } else {
            acc = Integer.rotateLeft(acc, base & 0x1f) - (key ^ acc);
        }
        return Integer.rotateLeft(temp, 25) ^ key ^ acc;
    }

    // Reads the text backwards and splits it into segments at hash-driven positions.
    public List<String> splitIntoList(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 933701234;
        int mixed = reversed ^ 0x37a72672;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder approach = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read backwards, like splitText, but the result is returned as a List
            // rather than an array.
            char ch = text.charAt(n - 1 - i);
            int base = seed;
            int temp = state ^ (mixed ^ base) - (acc - state);
            mixed -= base + mixed ^ acc * ch;
            int selector = (Integer.reverse(mixed) ^ acc) & 3;
            if (selector != 0) {
                temp -= selector != 1 ? seed ^ mixed : acc - acc;
            } else {
                acc += temp << (temp & 0x1f);
            }
            int next = temp - (acc - temp ^ (acc + ch) * 143);
            state = next - (mixed >>> (next & 0x1f));
            // This is a signed test, so any negative rotation also takes the first branch.
            if (Integer.rotateLeft(acc, state & 0x1f) <= 16) {
                state += state + ch;
                int shift = state & 0x1f;
                acc += Integer.rotateRight(state, shift) ^ acc >> shift;
            } else {
                acc -= mixed ^ mixed ^ (seed ^ mixed);
            }
            approach.append(ch);
            // A boundary comes when bit 2 (value 4) of the mix is zero.
            if (((Integer.rotateLeft(acc, 23) - mixed ^ state) & 4) == 0) {
                segments.add(approach.toString());
                approach = new StringBuilder();
            }
        }
        if (approach.length() > 0) {
            segments.add(approach.toString());
        }
        return segments;
    }

    public int[] transformInts(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 933701326;
        int mixed = bitCount ^ 0x37a726ce;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        // The output has one transformed int per processed element, at most 32.
        int[] output = new int[n];
        for (int i = 0; i < n; i++) {
            int element = arr[i];
            mixed -= (acc + mixed) * 129 + state * acc;
            int temp = (acc + mixed) * 429 ^ element + mixed;
            acc = temp ^ state << (temp & 0x1f);
            int rounds = 2;
            do {
                // In each of the two passes, a signed comparison of the rotated state with rounds
                // (2 and then 1) decides which update runs. A negative rotated state always takes
                // the first branch.
                if (Integer.rotateRight(state, seed & 0x1f) < rounds) {
                    int base = seed;
                    state ^= (acc ^ base) - (base ^ mixed);
                } else {
                    state += (acc ^ acc) + (acc + acc);
                }
            } while (--rounds > 0);
            // Each output depends on this element and, through the carried mixed, acc and state,
            // on all earlier elements.
            output[i] = Integer.rotateLeft(acc, 27) + mixed ^ state;
        }
        return output;
    }

    public int[] transformIntsAlt(int[] items) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 933700786;
        int mixed = bitCount ^ 0x37a724b2;
        int count;
        if (items == null) {
            count = 0;
        } else {
            count = Math.min(items.length, 32);
        }
        int[] arr = new int[count];
        for (int i = 0; i < count; i++) {
            int val = items[i];
            int partialHash = mixed & 0x173 ^ (seed | mixed) ^ acc * mixed;
            for (int j = 0; j < 2; j++) {
                if (state - j != partialHash) {
                    partialHash += Integer.rotateLeft(state, val & 0x1f);
                } else {
                    partialHash -= Integer.rotateLeft(acc, seed & 0x1f) + (Integer.bitCount(state) ^ partialHash);
                }
            }
            // highestOneBit keeps only the top set bit of the element: 0 for 0, 0x80000000 for any
            // negative value, and 4 for 5.
            mixed = Integer.highestOneBit(val) ^ state;
            // acc carries from item to item, so each output depends on every earlier element as
            // well as the current one.
            acc += (val + state) * 721;
            arr[i] = Integer.rotateLeft(acc, 29) - mixed ^ state;
        }
        return arr;
    }

    public Map<String, Integer> countHexKeys(String[] items) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 933701068;
        int mixed = reversed ^ 0x37a725cc;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> results141 = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String oneStr = items[i];
            int shortHash;
            if (oneStr == null) {
                shortHash = 0;
            } else {
                shortHash = oneStr.hashCode();
            }
            // This whole expression is built from the carried state, so its value depends on
            // earlier items but not on the current string.
            int temp = mixed - ((acc + state) * 95 ^ ((state | state) ^ state & 0x210))
                    - ((acc + acc) * 911 ^ ((acc | acc) ^ acc & 0x1d2));
            for (int round = 0; round < 2; round++) {
                int base = seed;
                state ^= state >> (base & 0x1f) ^ (temp ^ base);
            }
            mixed = temp + ((state | shortHash) ^ state & 0x25b);
            int diff = state - (Integer.bitCount(mixed) ^ mixed);
            // The string's hash enters here. The first branch runs unless acc * mixed equals the
            // hash exactly after wraparound.
            if (acc * mixed != shortHash) {
                acc += (mixed + diff) * 667 + (acc + shortHash) * 37;
                mixed = Integer.rotateRight(mixed, acc & 0x1f) + ((seed | acc) ^ acc & 0x182);
            } else {
                acc -= mixed * diff + ((seed | mixed) ^ mixed & 0x90);
            }
            state = diff + (mixed * acc - (shortHash + diff) * 113);
            String raw = items[i];
            // The key is the trimmed string plus a hex digit from 0 to 1f. Equal strings at
            // different positions may therefore end up under different keys.
            String attempt141 = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 21) - mixed ^ state) & 0x1f);
            Integer oldVal141 = results141.get(attempt141);
            int newCount141 = 1;
            if (oldVal141 != null) {
                newCount141 = 1 + oldVal141.intValue();
            }
            results141.put(attempt141, newCount141);
        }
        return results141;
    }

    // Hashes up to 16x16 cells in row order.
    public long hashMatrixAlt(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 933701463;
        int mixed = bitCount ^ 0x37a72757;
        // At most 16 rows are visited in order, null rows are skipped, and each row is capped at
        // 16 cells read left to right.
        int w = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < w; i++) {
            int[] row142 = matrix[i];
            if (row142 != null) {
                int h = Math.min(row142.length, 16);
                for (int j = 0; j < h; j++) {
                    int element = matrix[i][j];
                    Integer.rotateRight(state, seed & 0x1f);
                    // Three rounds fold seed and the difference of state and mixed into acc.
                    for (int k = 0; k < 3; k++) {
                        acc = (acc + seed) * 635 - (state - mixed);
                    }
                    int base = seed;
                    mixed ^= mixed + acc;
                    state = ((state - (acc ^ base) + mixed) * 901 ^ mixed - acc)
                            + ((acc ^ base) - ((base | mixed) ^ mixed & 0x37d));
                }
            }
        }
        // The high half subtracts mixed before XORing with state, and acc is masked into the low
        // half.
        return (long) (Integer.rotateLeft(acc, 16) - mixed ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public long gcdHashPair(int x, int y) {
        int key = x ^ y ^ seed;
        int bitCount = Integer.bitCount(key);
        int acc = 933701467;
        int mixed = bitCount ^ 0x37a7275b;
        // offset depends only on key, so x and y affect it only through their XOR.
        int offset = -1300107242
                + (mixed + (((key | key) ^ key & 0x181) + ((mixed | 0x37a7275b) ^ mixed & 0x1f9)) ^ Integer.reverseBytes(key));
        int rounds = 4;
        // Four rounds update acc from key, offset and shifts taken from both.
        do {
            int temp = acc ^ key * offset;
            acc = temp ^ (temp >>> (offset & 0x1f)) - (offset >> (temp & 0x1f));
        } while (--rounds > 0);
        int sum = key + acc;
        int doubled = sum + sum;
        // As in computeGcdHash, the absolute value is taken on a long and 1 to 256 is added, so
        // both operands are at least 1 and the loop always ends.
        long a = Math.abs((long) x) + (doubled & 0xff) + 1L;
        long b = Math.abs((long) y) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the adjusted values
        while (true) {
            // Euclid's steps: for a = 9 and b = 6 the pairs go (6, 3), then (3, 0), and the next
            // pass returns previous = 3 mixed with the hash.
            long previous = a;
            a = b;
            if (a == 0L) {
                // The int mix is sign-extended before the XOR, so a negative mix flips the high 32
                // bits of the GCD.
                return previous ^ (doubled ^ Integer.rotateLeft(acc, 25) + offset);
            }
            b = previous % a;
        }
    }

    public int mixSingle(int num) {
        int key = seed ^ num;
        int mixed = Integer.reverse(key) ^ 0x37a727e1;
        // Two rounds: each subtracts key from mixed, then adds a shifted mixed to key.
        for (int i = 0; i < 2; i++) {
            mixed -= key - 933701601;
            key += mixed << (mixed & 0x1f) ^ 933701601 + key;
        }
        int q1 = key + (((mixed | mixed) ^ mixed & 0x17d) + seed * mixed);
        int q2 = mixed ^ q1 * q1;
        // Each pass multiplies q2 by seed + 1 with wraparound, so q2 ends multiplied by (seed +
        // 1)^2.
        for (int i = 0; i < 2; i++) {
            q2 += seed * q2;
        }
        // Operator precedence groups the rotated value as (num | q2) ^ (q2 & 0x6e). num enters
        // again here, after key.
        return Integer.rotateLeft((num | q2) ^ q2 & 0x6e, 27) ^ q1 ^ q2;
    }

    // Maps each character, read backwards, to a printable ASCII character.
    public String toAsciiString(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 933701415;
        int mixed = reversed ^ 0x37a72727;
        if (input == null) {
            input = "";
        }
        // The output has exactly one character per processed input character, at most 64.
        int length = Math.min(input.length(), 64);
        StringBuilder sb97 = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch97 = input.charAt(length - 1 - i);
            Integer.lowestOneBit(state);
            for (int round = 0; round < 2; round++) {
                state += seed * acc ^ mixed * acc;
            }
            // The character enters only through its bit count, so 'a' (97) and 'b' (98), which
            // both have three set bits, contribute the same.
            int tmp97 = state - (Integer.bitCount(ch97) ^ acc);
            acc ^= acc - seed;
            mixed -= acc * tmp97 ^ mixed + mixed;
            state = tmp97 - tmp97;
            // Masking to six bits gives 0 to 63, and adding 32 gives 32 to 95, so every output
            // character lies between space and '_'.
            sb97.append((char) (((Integer.rotateLeft(acc, 27) ^ state ^ mixed) & 0x3f) + 32));
        }
        return sb97.toString();
    }

    public byte[] xorBytes(byte[] data, int x) {
        int key = x ^ seed;
        int reversed = Integer.reverse(key);
        int acc = 933700943;
        int mixed = reversed ^ 0x37a7254f;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        // The output has one byte per processed input byte, at most 32.
        byte[] output98 = new byte[count];
        for (int i = 0; i < count; i++) {
            byte val98 = data[i];
            int base = seed;
            int temp = acc - ((acc ^ base) - (acc + acc));
            mixed += base * temp;
            int rounds = 3;
            do {
                // The product is compared with wraparound, so this branch runs only when (key +
                // temp) * 263 equals temp exactly.
                if ((key + temp) * 263 == temp) {
                    key += mixed * temp + (seed + temp);
                } else {
                    mixed -= mixed - rounds;
                }
            } while (--rounds > 0);
            // The byte is signed, so values from 0x80 to 0xff enter the arithmetic as -128 to -1.
            acc = temp + ((seed + temp) * 175 - (temp - val98)) - (Integer.bitCount(key) ^ mixed);
            // The low two bits of key times the signed byte pick one of the updates. A zero byte
            // always gives selector 0.
            int selector = key * val98 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            acc ^= (acc ^ val98) + (Integer.lowestOneBit(acc) ^ key);
                        } else {
                            mixed = Integer.rotateLeft(key, acc & 0x1f);
                        }
                    } else {
                        key -= Integer.rotateRight(key, mixed & 0x1f) - ((acc | key) ^ acc & 0x113);
                    }
                } else {
                    key += (mixed | key) ^ mixed & 0x29a ^ Integer.rotateLeft(key, mixed & 0x1f);
                }
            } else {
                acc = mixed - mixed;
            }
            key -= (val98 + key) * 531 - (mixed - acc);
            // The narrowing cast keeps only the low eight bits of the mix.
            output98[i] = (byte) (Integer.rotateLeft(acc, 2) ^ key ^ mixed);
        }
        return output98;
    }

    public int[] insertionSortCopy(int[] input, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 933701542;
        int mixed = reversed ^ 0x37a727a6;
        int len89;
        if (input == null) {
            len89 = 0;
        } else {
            len89 = Math.min(input.length, 32);
        }
        int[] arr89 = new int[len89];
        for (int idx = 0; idx < len89; idx++) {
            int val89 = input[idx];
            // Three rounds update mixed and state from each other and seed, before the element is
            // used.
            for (int r = 0; r < 3; r++) {
                int base = seed;
                mixed ^= state >> (base & 0x1f) ^ state * base;
                state -= (mixed + state) * 505 + (acc + mixed) * 931;
            }
            // hashArray collects four derived words. The last one is a rotation of temp by seed &
            // 0x1f.
            int[] hashArray = new int[4];
            int temp = state ^ acc - state;
            hashArray[0] = Integer.reverse(seed) ^ acc;
            hashArray[1] = Integer.rotateLeft(acc, mixed & 0x1f);
            hashArray[2] = acc * val89;
            hashArray[3] = Integer.rotateLeft(temp, seed & 0x1f);
            for (int part = 0; part < 4; part++) {
                mixed = (hashArray[part] + acc) * 681;
            }
            int shift = mixed & 0x1f;
            // The element enters acc here, through (val89 + mixed) * 951.
            acc += (acc >>> shift) - (val89 + mixed) * 951;
            state = Integer.rotateLeft(temp, shift) + (seed + acc) * 705;
            arr89[idx] = Integer.rotateLeft(acc, 25) - mixed ^ state;
        }

        // Insertion sort, largest first when descending
        for (int i = 1; i < len89; i++) {
            // Each value is shifted past larger values, or smaller ones when descending. The
            // comparisons are strict, so equal values keep their order. Ascending [3, 1, 2]
            // becomes [1, 3, 2] and then [1, 2, 3].
            int key89 = arr89[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? arr89[j] < key89 : arr89[j] > key89); j--) {
                arr89[j + 1] = arr89[j];
            }
            arr89[j + 1] = key89;
        }

        return arr89;
    }
}
