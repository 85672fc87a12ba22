/*
 * Derives deterministic values from ints, longs, doubles, strings, bytes and maps by pushing each
 * element through a small integer state machine. Each public method starts its own local state,
 * mixer and often carry from the public field seed and a fixed constant, then updates them element
 * by element, so a result for one element depends on every element before it. Inputs are capped at
 * 32 elements, or 64 characters and 64 sequence entries, and null inputs give empty results. The
 * methods share only seed; they need no call order, and one method also calls HashMixer2.mixInt.
 */
package hashing16;

import hashing16.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IntHasher {
    /**
     * Read fresh by the methods on each call and never written by them, so assigning a new value
     * changes every later result, and two instances with equal seeds give equal results for equal
     * inputs.
     */
    public int seed = 764881;
    public final long salt = 664425023L;

    /**
     * Groups up to 32 ints into buckets 0 to 14, with keys kept in ascending order by the TreeMap.
     * The stored entry is the input XORed with the mixer value reached at that element, not the
     * raw input. Buckets that receive nothing are absent from the map.
     */
    public Map<Integer, List<Integer>> bucketIntsBy15(int[] source) {
        int bitCount = Integer.bitCount(seed);
        int state = 664425838;
        int mixer = bitCount ^ 0x279a556e;
        // Elements past index 31 are ignored, and a null array makes total zero, so an empty map
        // is returned.
        int total = source == null ? 0 : Math.min(source.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < total; i++) {
            int value = source[i];
            // The state advances before the element is bucketed, so the same int at two positions
            // usually lands in different buckets.
            state += mixer * state + (seed + mixer) * 221;
            int j = 4;
            do {
                state += state + mixer;
                Integer.reverse(j);
            } while (--j > 0);
            int blended = mixer ^ mixer * seed;
            mixer = blended - (state - seed ^ (blended + state) * 637);
            // Subtraction binds tighter than XOR, so rotateLeft(state, 20) - mixer is formed
            // first. Masking with 0x7fffffff clears the sign bit so the remainder is 0 to 14; for
            // example an all-ones word becomes 2147483647, and 2147483647 % 15 is 7. Without the
            // mask a negative word would give a negative key.
            int bucket = ((Integer.reverseBytes(value) ^ state ^ Integer.rotateLeft(state, 20) - mixer) & 0x7fffffff) % 15;
            // A list is created on the first hit for a bucket and reused afterwards, so each key
            // maps to exactly one list and elements keep their input order within it.
            List<Integer> list = out.get(Integer.valueOf(bucket));
            if (list == null) {
                list = new ArrayList<>();
                out.put(Integer.valueOf(bucket), list);
            }
            list.add(Integer.valueOf(value ^ mixer));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long whose low 32 bits are the final state and whose high 32
     * bits mix state, mixer and carry; a null or empty array returns the packed starting values.
     */
    public long mixLongs(long[] source) {
        int carry = seed;
        int state = 664425293;
        int mixer = Integer.reverse(carry) ^ 0x279a534d;
        int total = source == null ? 0 : Math.min(source.length, 32);
        for (int i = 0; i < total; i++) {
            // Each long is folded to an int by XORing its high and low halves, for example
            // 0x0000000100000002L gives 1 ^ 2 = 3.
            int value = (int) (source[i] ^ source[i] >>> 32);
            int n1 = state - mixer * value;
            int n2 = mixer - (carry + carry) * 137;
            // Only the low five bits of the folded value choose the rotation distance, so values
            // differing by a multiple of 32 rotate alike here.
            int n3 = Integer.rotateLeft(n2, value & 0x1f);
            state = n1 + (n3 ^ n1 + seed);
            int n4 = n2 ^ n2;
            carry += n4 + n4;
            mixer = n4 ^ state * state + (n4 >>> (seed & 0x1f));
        }
        // The int expression is widened with sign extension, but the following shift by 32 pushes
        // those upper bits out.
        long h = (Integer.rotateLeft(state, 5) + mixer ^ carry);
        // Masking keeps state from sign-extending into the high half; a state of -1 contributes
        // 0x00000000ffffffffL, not all ones.
        return (h << 32) ^ (state & 0xffffffffL);
    }

    /**
     * Builds a new map in the source's iteration order whose keys are prefix + original key + a
     * hex code and whose values are the originals turned into strings. The code comes from the
     * key's hashCode combined with state carried across entries, so the same key gets different
     * codes at different positions.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int carry = seed;
        int state = 664426019;
        int mixer = Integer.reverseBytes(carry) ^ 0x279a5623;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source gives an empty map and leaves prefix unread.
        if (source == null) return out;
        // A null prefix is treated as empty, so keys start with the original key text.
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            // String.valueOf turns a null key into the text "null", and the same happens to null
            // values below.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // Four rounds feed the key hash through rotations of mixer into carry before the
            // per-entry state update.
            for (int i = 0; i < 4; i++) {
                int t = carry ^ ((seed + state) * 531 ^ Integer.rotateLeft(mixer, h & 0x1f));
                carry = t + ((mixer + i) * 293 + (t + mixer) * 339);
            }
            state -= state << (mixer & 0x1f);
            int n1 = carry ^ (h ^ state);
            mixer -= state ^ mixer;
            carry = n1 + seed ^ ((mixer | n1) ^ mixer & 0x2f8);
            int k = 2;
            while (k-- > 0) {
                mixer -= carry + carry;
                carry ^= mixer >>> (k & 0x1f);
            }
            int code = Integer.rotateLeft(state, 15) ^ carry ^ mixer;
            // Integer.toHexString prints negative codes as eight hex digits, for example -1 as
            // "ffffffff". If two entries compose the same key, the later put replaces the earlier
            // value.
            out.put(safePrefix + key + Integer.toHexString(code), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns min(64, max(0, length)) longs, so a negative length gives an empty list and anything
     * above 64 gives 64.
     */
    public List<Long> longSequence(int length) {
        // The requested length seeds work, so sequences for lengths 3 and 4 differ from their
        // first entry on.
        int work = seed ^ length;
        int state = 664425738;
        int mixer = Integer.reverseBytes(work) ^ 0x279a550a;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, length));
        for (int i = 0; i < total; i++) {
            // j counts down from total - 1 to 0; for total 3 the loop sees j = 2, 1, 0, which
            // enters the mixing arithmetic and the shift distances.
            int j = total - 1 - i;
            int n1 = work - ((mixer + j) * 399 - (mixer + work) * 707);
            int n2 = state - ((state + n1) * 855 ^ state * mixer);
            mixer ^= (mixer >> (n1 & 0x1f)) - ((mixer | n1) ^ mixer & 0x340);
            work = n1 - n1 ^ mixer >>> (j & 0x1f);
            int k = 4;
            do {
                // Evaluated afresh on each of the four passes, so later passes can switch branch
                // after mixer changes.
                if ((Integer.highestOneBit(seed) ^ mixer) > 22) {
                    mixer ^= (mixer | mixer) ^ mixer & 0x1d4 ^ (Integer.reverse(mixer) ^ n2);
                } else {
                    work ^= Integer.bitCount(seed) ^ work;
                }
            } while (--k > 0);
            state = n2 - (n2 << (mixer & 0x1f));
            int m = 3;
            while (m-- > 0) {
                mixer -= (state ^ j) - (Integer.reverseBytes(seed) ^ work);
                state ^= work - work;
            }
            // The cast applies to the parenthesised int, which is then shifted left by 32; because
            // & binds tighter than ^, the low half is the state's 32 bits read as unsigned.
            long h = (long) (Integer.rotateLeft(state, 18) + mixer ^ work) << 32 ^ state & 0xffffffffL;
            out.add(Long.valueOf(h));
        }
        return out;
    }

    /**
     * Returns up to 32 doubles, each input multiplied by a factor from 1 to 128 and divided by
     * |mixer| + 1, with mixer taken from the running state.
     */
    public double[] scaleDoubles(double[] source) {
        int state = 664425621;
        int mixer = Integer.reverse(seed) ^ 0x279a5495;
        int total = source == null ? 0 : Math.min(source.length, 32);
        double[] out = new double[total];
        for (int i = 0; i < total; i++) {
            // Only the low 32 bits of the IEEE 754 pattern enter the mixing; for 1.0, whose
            // pattern is 0x3FF0000000000000, those bits are all zero.
            long bits = Double.doubleToLongBits(source[i]);
            int bit = (int) bits;
            int n1 = mixer - seed;
            int shift = state & 0x1f;
            Integer.reverseBytes(bit);
            for (int k = 0; k < 3; k++) {
                n1 = mixer - n1;
            }
            int n2 = mixer - (Integer.rotateLeft(mixer, shift) ^ (n1 ^ bit));
            mixer = (n2 + n2) * 155 ^ n1 - bit;
            int j = 3;
            while (j-- > 0) {
                if ((Integer.reverse(n1) ^ n1) == state) {
                    state -= n1 - state + n1 * state;
                } else {
                    n1 += state - seed - (Integer.bitCount(mixer) ^ state);
                }
            }
            int key = n1 >> (state & 0x1f) ^ Integer.rotateLeft(mixer, n1 & 0x1f) ^ n1;
            // The mask-plus-one factor ranges 1.0 to 128.0 and the divisor is at least 1.0, so
            // there is no division by zero. Casting mixer to double before Math.abs turns
            // Integer.MIN_VALUE into 2147483648.0 rather than a negative number. NaN or infinite
            // inputs stay NaN or infinite.
            out[i] = source[i] * (((key ^ Integer.rotateLeft(state, 22) + mixer) & 0x7f) + 1.0) / (Math.abs((double) mixer) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix from 0 to 1f
     * drawn from the running state. Equal strings at different positions can be counted under
     * different keys, and the map keeps first-seen order.
     */
    public Map<String, Integer> countKeyedStrings(String[] source) {
        int carry = seed;
        int state = 664426003;
        int mixer = Integer.reverseBytes(carry) ^ 0x279a5613;
        int total = source == null ? 0 : Math.min(source.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < total; i++) {
            String s = source[i];
            // A null element hashes as 0 and is later counted under the empty string plus its
            // suffix.
            int h = s == null ? 0 : s.hashCode();
            int n1 = ((carry ^ mixer - seed + Integer.rotateLeft(carry, h & 0x1f)) + h) * 131 - ((state | state) ^ state & 0x92);
            int n2 = state - (mixer + state ^ seed + mixer);
            state = n2 - ((n2 | n1) ^ n2 & 0x13);
            for (int j = 0; j < 3; j++) {
                int t = n1 ^ mixer;
                n1 += t - t;
            }
            // Either branch runs for each element, and only the first rewrites mixer, so which
            // branch runs changes every later key.
            if (((seed | state) ^ state & 0x20) != 13) {
                carry = n1 ^ (Integer.highestOneBit(state) ^ n1) - ((state | n1) ^ state & 0xe1);
                mixer ^= carry ^ mixer;
            } else {
                carry = (n1 + h) * 33 - (state - state);
            }
            // The shift is 0 to 31, giving one or two hex digits, for example 26 gives "1a".
            int shift = (Integer.rotateLeft(state, 16) + mixer ^ carry) & 0x1f;
            String w = s == null ? "" : s.trim();
            // The suffix is appended with no separator, so different strings can share a key: "a"
            // with shift 16 and "a1" with shift 0 both yield "a10".
            String k = w + Integer.toHexString(shift);
            Integer prev = out.get(k);
            // The first hit stores 1 and each repeat of the same key adds 1.
            out.put(k, Integer.valueOf(prev == null ? 1 : prev.intValue() + 1));
        }
        return out;
    }

    /**
     * Hashes up to 64 characters of value, seeded by salt XOR seed, into one int; null is treated
     * as empty and returns a value built from the starting state alone.
     */
    public int hashString(String value, int salt) {
        int work = salt ^ seed;
        int state = 664425985;
        int mixer = Integer.reverseBytes(work) ^ 0x279a5601;
        String s = value == null ? "" : value;
        // Strings longer than 64 characters contribute only their first 64.
        int total = Math.min(s.length(), 64);
        for (int i = 0; i < total; i++) {
            // Characters are read from the end backward, so "abc" is fed as c, b, a, and "abc" and
            // "cba" usually hash differently.
            char ch = s.charAt(total - 1 - i);
            // & binds looser than >>, so this is (state >> (state & 31)) & 3, a selector from 0 to
            // 3. Selectors 0, 1 and 2 add a term to state, and 3 reaches the final branch, which
            // sets mixer to zero.
            int op1 = state >> (state & 0x1f) & 3;
            if (op1 == 0) {
                int n1 = (seed + mixer) * 905;
                state += n1;
            } else if (op1 == 1) {
                int n1 = (seed | state) ^ state & 0x8d;
                state += n1;
            } else if (op1 == 2) {
                int n1 = work - state + (Integer.reverse(mixer) ^ mixer);
                state += n1;
            } else if (op1 != 3) {
                work += mixer - seed ^ work >> (mixer & 0x1f);
            } else {
                mixer = work ^ work;
            }
            mixer ^= state - ch + (Integer.highestOneBit(work) ^ mixer);
            state -= (work + ch) * 363 ^ mixer << (work & 0x1f);
            // reverseBytes moves the char's low byte to the top byte, so 'A' (0x41) becomes
            // 0x41000000.
            work = (Integer.reverseBytes(ch) ^ mixer) - (mixer >>> (0x1f & ch));
        }
        return Integer.rotateLeft(state, 31) ^ work ^ mixer;
    }

    /**
     * Groups up to 32 ints into buckets 0 to 8, keeping buckets in the order they are first used.
     * The bucket index is computed from seed, state and mixer only, so it depends on the element's
     * position, not its value; the value shows up only in the stored value ^ mixer.
     */
    public Map<Integer, List<Integer>> bucketIntsBy9(int[] source) {
        int state = 664425965;
        int mixer = Integer.reverseBytes(seed) ^ 0x279a55ed;
        int total = source == null ? 0 : Math.min(source.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < total; i++) {
            int value = source[i];
            int n1 = state - state;
            Integer.bitCount(mixer);
            for (int m = 0; m < 3; m++) {
                n1 = mixer - seed;
            }
            mixer += Integer.rotateRight(state, state & 0x1f);
            int j = 3;
            while (j-- > 0) {
                n1 = mixer >> (seed & 0x1f) ^ (state ^ state);
            }
            state = Integer.bitCount(seed) ^ n1 ^ n1 >> (n1 & 0x1f);
            // The sign mask keeps the remainder in 0 to 8, as in the other bucketing methods.
            int bucket = ((n1 ^ Integer.rotateLeft(state, 25) - mixer) & 0x7fffffff) % 9;
            List<Integer> list = out.get(Integer.valueOf(bucket));
            if (list == null) {
                list = new ArrayList<>();
                out.put(Integer.valueOf(bucket), list);
            }
            list.add(Integer.valueOf(value ^ mixer));
        }
        return out;
    }

    /**
     * Counts up to 32 trimmed strings under a string-plus-hex-suffix key, like countKeyedStrings
     * but with its own mixing and a suffix taken from an 8-bit rotation.
     */
    public Map<String, Integer> countStrings(String[] source) {
        int carry = seed;
        int state = 664425721;
        int mixer = Integer.reverseBytes(carry) ^ 0x279a54f9;
        int total = source == null ? 0 : Math.min(source.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < total; i++) {
            String s = source[i];
            int h = s == null ? 0 : s.hashCode();
            int n1 = state ^ ((mixer | seed) ^ mixer & 0x1d1) - (state ^ h);
            // The selector is 0 to 3; 0 and 1 have their own branches, and 2 and 3 both take the
            // final one.
            int op = (mixer ^ seed) & 3;
            if (op == 0) {
                carry -= Integer.rotateLeft(mixer, h & 0x1f);
            } else if (op == 1) {
                n1 ^= (Integer.reverse(seed) ^ mixer) + ((carry | carry) ^ carry & 0x21e);
            } else {
                carry -= Integer.reverse(carry) ^ mixer;
            }
            for (int j = 0; j < 4; j++) {
                // Each of four passes picks its branch from the current product mixer * carry,
                // which can overflow and wrap to a smaller or negative value.
                if (mixer * carry <= mixer) {
                    carry *= n1;
                } else {
                    carry = (mixer | j) ^ mixer & 0x295;
                }
            }
            state = n1 ^ n1 << (h & 0x1f);
            mixer ^= seed + mixer;
            carry += (mixer + carry) * 53;
            String w = s == null ? "" : s.trim();
            // The suffix is 0 to 1f, as in countKeyedStrings, so different strings can still merge
            // under one key.
            int shift = (Integer.rotateLeft(state, 8) + mixer ^ carry) & 0x1f;
            String k = w + Integer.toHexString(shift);
            Integer prev = out.get(k);
            out.put(k, Integer.valueOf(prev == null ? 1 : prev.intValue() + 1));
        }
        return out;
    }

    /**
     * XORs up to 32 bytes with a keystream drawn from seed and salt. The input bytes do not enter
     * the state, so the keystream is the same for any data, and scrambling the output again with
     * the same seed and salt restores the first 32 input bytes.
     */
    public byte[] scrambleBytes(byte[] source, int salt) {
        // The salt parameter, not the field of the same name, is combined with seed here.
        int work = salt ^ seed;
        int state = 664426001;
        int mixer = Integer.bitCount(work) ^ 0x279a5611;
        int total = source == null ? 0 : Math.min(source.length, 32);
        byte[] out = new byte[total];
        for (int i = 0; i < total; i++) {
            byte bv = source[i];
            int n1 = mixer + (seed ^ mixer);
            int shift = work & 0x1f;
            int n2 = n1 + ((work >> shift) + (Integer.reverseBytes(n1) ^ state));
            int t = 3;
            while (t-- > 0) {
                int step;
                if (n2 + work == state) {
                    state += seed;
                    step = work ^ n2;
                } else {
                    step = Integer.highestOneBit(n2) ^ state ^ ((work | work) ^ work & 0x255);
                }
                state -= step;
            }
            mixer = n2 - (Integer.reverseBytes(state) ^ work);
            // Chooses between two state updates. The first changes both work and state, the second
            // only work, so later bytes depend on which was taken.
            if ((Integer.highestOneBit(state) ^ work) >= work) {
                work ^= state - state + Integer.rotateRight(state, shift);
                state = (state ^ Integer.bitCount(work)) + Integer.rotateRight(work, mixer & 0x1f);
            } else {
                work = Integer.rotateLeft(state, shift) + (work >>> (mixer & 0x1f));
            }
            // The byte is sign-extended for the XOR, but the cast keeps only the low 8 bits, so
            // the output is exactly the keystream's low byte XOR the input byte.
            out[i] = (byte) (Integer.rotateLeft(state, 2) + mixer ^ work ^ bv);
        }
        return out;
    }

    /**
     * Produces up to 32 bytes from seed and salt. Each input byte enters only through the rotation
     * in the mixer update, so changing one byte changes that output byte and every later one.
     */
    public byte[] transformBytes(byte[] source, int salt) {
        int work = salt ^ seed;
        int state = 664425129;
        int mixer = Integer.bitCount(work) ^ 0x279a52a9;
        int total = source == null ? 0 : Math.min(source.length, 32);
        byte[] out = new byte[total];
        for (int i = 0; i < total; i++) {
            byte bv = source[i];
            // A fresh four-slot array is filled each element and read in order 0 to 3 by the loop
            // below, each step reusing the previous n3.
            int[] arr = new int[4];
            int n1 = work - seed;
            int shift = work & 0x1f;
            int n2 = mixer + (n1 ^ Integer.rotateLeft(work, shift));
            int n3 = state + ((state | n2) ^ state & 0x1c4);
            arr[0] = n2 + work;
            arr[1] = seed * work;
            arr[2] = n3 - n3;
            arr[3] = work ^ n3;
            for (int k = 0; k < 4; k++) {
                n3 = n2 - arr[k] - (n3 + work);
            }
            state = (n3 >>> shift) - (work - n3);
            mixer = n2 - (seed * n2 + Integer.rotateLeft(n2, bv & 0x1f));
            // The final int is truncated to its low 8 bits by the byte cast.
            out[i] = (byte) (Integer.rotateLeft(state, 20) - mixer ^ work);
        }
        return out;
    }

    /**
     * Maps one int to another with seed, a fixed constant and data-dependent rotations, keeping no
     * state between calls.
     */
    public int mixInt(int v) {
        int s = Integer.reverse(seed ^ v) ^ 0x279a5585;
        for (int t = 0; t < 3; t++) {
            Integer.lowestOneBit(v);
        }
        // The rotation distance is the low five bits of s, so the amount of rotation varies with
        // the input.
        int n1 = s + Integer.rotateLeft(s, s & 0x1f);
        return Integer.rotateLeft(n1 ^ seed, 17) - n1 ^ ((n1 | n1) ^ n1 & 0x34d) - ((seed | n1) ^ n1 & 0x183);
    }

    /**
     * Computes the greatest common divisor of |a| plus an offset and |b| plus an offset, then XORs
     * it with mixing bits; each offset is 1 to 256 and comes from the seed-derived state.
     */
    public long gcdLong(int a, int b) {
        int state = a ^ b ^ seed;
        int mixer = 0x279a52d7 ^ Integer.bitCount(state);
        int acc = 64;
        int n1 = mixer ^ ((seed | 0x40) ^ 0x40);
        Integer.reverseBytes(state);
        for (int k = 0; k < 2; k++) {
            acc += (state | acc) ^ state & 0x3e5;
        }
        // Compares a rotation of n1 against a, so the branch, and with it the offsets, depends on
        // a's signed value.
        if (Integer.rotateRight(n1, n1 & 0x1f) >= a) {
            acc -= Integer.reverse(acc) ^ state;
            state += Integer.lowestOneBit(seed) ^ state;
        } else {
            n1 ^= acc * state - (Integer.reverseBytes(n1) ^ n1);
        }
        int n2 = (acc + acc) * 563 ^ ((acc | state) ^ acc & 0x395) ^ acc;
        // Widening to long before Math.abs maps Integer.MIN_VALUE to 2147483648 rather than a
        // negative number, and the added 1 keeps both operands at least 1, so the loop ends and x
        // is at least 1.
        long x = Math.abs((long) a) + (state & 0xff) + 1L;
        long y = Math.abs((long) b) + (n2 & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // Standard remainder steps, for example (12, 18) → (18, 12) → (12, 6) → (6, 0),
            // leaving x = 6.
            long prev = y;
            y = x % y;
            x = prev;
        }
        // The gcd is only one part of the result: it is XORed with state, a rotated n2 and n1, so
        // it cannot be read back from the return value.
        return x ^ (state ^ Integer.rotateLeft(n2, 27) ^ n1);
    }

    public Map<String, Integer> countHashedStrings(String[] source) {
        int carry = seed;
        int state = 664425260;
        int mixer = Integer.reverse(carry) ^ 0x279a532c;
        int total = source == null ? 0 : Math.min(source.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < total; i++) {
            String s = source[i];
            int h = s == null ? 0 : s.hashCode();
            int j = 3;
            while (j-- > 0) {
                if (Integer.rotateLeft(carry, state & 0x1f) <= mixer) {
                    carry -= state * state + ((state | h) ^ state & 0x189);
                } else {
                    mixer ^= (carry | mixer) ^ carry & 0xe0 ^ carry * carry;
                }
            }
            mixer = (mixer + carry) * 179 + (state + (Integer.rotateLeft(mixer, carry & 0x1f) ^ (Integer.highestOneBit(mixer) ^ mixer)) - carry);
            state = seed ^ carry;
            Integer.highestOneBit(carry);
            int j3 = 4;
            do {
                state += (state | h) ^ state & 0x2af;
                carry = (mixer | j3) ^ mixer & 0xce;
            } while (--j3 > 0);
            String w = s == null ? "" : s.trim();
            int shift = (Integer.rotateLeft(state, 3) ^ carry ^ mixer) & 0x1f;
            String k2 = w + Integer.toHexString(shift);
            Integer prev = out.get(k2);
            out.put(k2, Integer.valueOf(prev == null ? 1 : prev.intValue() + 1));
        }
        return out;
    }

    /**
     * Same scheme as gcdLong, with offsets taken from n5 for a and n4 for b; each is 1 to 256, so
     * the divisor loop again starts on two positive longs.
     */
    public long gcdLongAlt(int a, int b) {
        int state = a ^ b ^ seed;
        int mixer = Integer.reverseBytes(state) ^ 0x279a5613;
        int n1 = mixer ^ Integer.rotateLeft(state, mixer & 0x1f) - (state ^ a);
        int n2 = state + 664426003;
        Integer.bitCount(n1);
        for (int m = 0; m < 3; m++) {
            n1 -= 664426003 - seed - n2;
        }
        int n4 = 0x279a5613 ^ (n1 + n1) * 621 + Integer.rotateLeft(state, a & 0x1f);
        int n5 = state - n4 * a + (Integer.rotateLeft(n1, seed & 0x1f) ^ n1 + n4) ^ ((n4 | n4) ^ n4 & 0x343);
        long x = Math.abs((long) a) + (n5 & 0xff) + 1L;
        long y = Math.abs((long) b) + (n4 & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long prev = y;
            y = x % y;
            x = prev;
        }
        // As in gcdLong, the gcd comes out XORed with mixing terms.
        return x ^ (n5 ^ Integer.rotateLeft(n4, 30) ^ n1);
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 and divides by |state| + 1, where state
     * carries across elements.
     */
    public double[] weightDoubles(double[] source) {
        int carry = seed;
        int state = Integer.reverse(carry) ^ 0x279a5511;
        int total = source == null ? 0 : Math.min(source.length, 32);
        double[] out = new double[total];
        for (int i = 0; i < total; i++) {
            long bits = Double.doubleToLongBits(source[i]);
            int bit = (int) bits;
            int n1 = state ^ state * bit + (state >> (seed & 0x1f));
            int j = 3;
            while (j-- > 0) {
                // j takes 2, 1, 0; when j is 0 both sides are 0, so the last pass always takes the
                // first branch, and the other passes take it only when n1 is 1.
                if (n1 * j == j) {
                    n1 -= (n1 | n1) ^ n1 & 0x10;
                } else {
                    carry = carry & 0x383 ^ (seed | carry);
                }
            }
            int n2 = n1 - ((carry + 664425745) * 923 + (carry - carry)) ^ ((carry + bit) * 245 ^ 664425745 >> (bit & 0x1f));
            carry += 664425745 - bit ^ (Integer.highestOneBit(seed) ^ 0x279a5511);
            int n3 = n2 - ((carry | 0x279a5511) ^ carry & 0x6b);
            state = n3 ^ n3 * 664425745;
            // The divisor is at least 1.0 and Math.abs is applied after widening to double, so the
            // result is finite for finite inputs.
            out[i] = source[i] * (((Integer.rotateLeft(664425745, 20) ^ carry ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Like mixLongs, this folds up to 32 longs into one long whose low half is the final state.
     * The folded value also goes through lowestOneBit and a branch on mixer, so the two methods
     * give different results for the same input.
     */
    public long foldLongs(long[] source) {
        int carry = seed;
        int state = 664425183;
        int mixer = Integer.reverse(carry) ^ 0x279a52df;
        int total = source == null ? 0 : Math.min(source.length, 32);
        for (int i = 0; i < total; i++) {
            long v = source[i];
            // The high and low 32-bit halves are XORed into one int before mixing.
            int folded = (int) (v ^ v >>> 32);
            int n1 = state - (Integer.bitCount(state) ^ carry ^ (Integer.lowestOneBit(folded) ^ state));
            int n2 = carry - folded + (n1 & 0x275 ^ (n1 | carry));
            int n3;
            // When this comparison holds, mixer is rewritten, and that changes every later
            // element's arithmetic.
            if (((mixer | seed) ^ mixer & 0x2c9) <= carry) {
                mixer ^= ((seed | n2) ^ n2 & 0x2b8) - (n2 ^ n2);
                n3 = n2 - carry;
            } else {
                n3 = n2 - seed - (Integer.reverse(n2) ^ mixer);
            }
            int n4 = n2 + n3;
            state = (n4 - folded ^ mixer - mixer) + n4;
            int k = 4;
            while (k-- > 0) {
                carry = state << (k & 0x1f) ^ ((mixer ^ carry) + (carry + folded) * 265 ^ state);
            }
        }
        // The high half comes from state, carry and mixer; the low half is state masked to avoid
        // sign extension.
        return (long) (Integer.rotateLeft(state, 1) ^ carry ^ mixer) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Runs v through HashMixer2.mixInt, then XORs with seed and applies this class's own mixing to
     * the result.
     */
    public int mixWithHelper(int v) {
        // A new HashMixer2 is built on each call and none is stored in a field.
        HashMixer2 h = new HashMixer2();
        int key = h.mixInt(v);
        key = key ^ seed;
        int rev = Integer.reverse(key) ^ 0x279a5343;
        int state = 664425283;
        int n1 = rev - (rev >>> (key & 0x1f) ^ 0x4f34a686);
        int n2 = key + n1 ^ n1 - n1;
        // & binds looser than *, so the low two bits of the wrapped product give pick 0 to 3; 0
        // and 1 have their own branches, 3 takes the XOR branch, and 2 reaches the final else.
        int pick = (664425283 + n2) * 319 & 3;
        if (pick == 0) {
            n2 -= n1 + n2;
        } else if (pick == 1) {
            state = 664425283 - (n1 + 664425283) * 473;
        } else if (pick != 2) {
            n1 ^= (n2 | n2) ^ n2 & 0x3e1 ^ 664425283 >>> (n2 & 0x1f);
        } else {
            state = 1993275848 + n2;
        }
        int r = 4;
        while (r-- > 0) {
            n2 += Integer.rotateLeft(n1, state & 0x1f);
            state += (Integer.highestOneBit(n2) ^ n2) - (state - seed);
        }
        int faux1 = n2 - (((n2 | n2) ^ n2 & 0x200) + ((n1 | seed) ^ n1 & 0x23f));
        int faux2 = state >>> (seed & 0x1f) ^ Integer.rotateLeft(state, 8) - n1;
        // Both halves depend on state after the four rounds, so all four pick branches affect the
        // result.
        return faux1 ^ faux2;
    }

    /**
     * Mixes two ints with seed into one int. Swapping first and second changes the first term,
     * since first alone sets the rotation distance in the first branch.
     */
    public int mixPair(int first, int second) {
        int mixer = Integer.reverseBytes(second ^ first ^ seed) ^ 0x279a5358;
        int n1 = Integer.reverse(seed) ^ mixer;
        int k = 2;
        while (k-- > 0) {
            // In 32-bit arithmetic mixer - seed equals mixer exactly when seed is 0, so any
            // nonzero seed takes the rotateRight branch on both passes.
            if (mixer - seed == mixer) {
                n1 += Integer.rotateLeft(n1, first & 0x1f) ^ mixer * n1;
            } else {
                n1 ^= Integer.rotateRight(664425304, n1 & 0x1f) - Integer.rotateLeft(n1, k & 0x1f);
            }
        }
        int n2 = 664425304 - (seed + 664425304 - (664425304 + mixer));
        // The final expression combines rotated n2 and mixer with n1 using the usual precedence,
        // where + and - bind before ^.
        return Integer.rotateLeft(n2, 16) + mixer ^ n1 - (mixer - mixer ^ ((mixer | n2) ^ mixer & 0x3a0));
    }

    /**
     * Produces up to 32 bytes in which each input byte feeds mixer and work, so one changed byte
     * changes that output and all later ones.
     */
    public byte[] shuffleBytes(byte[] source, int salt) {
        int work = salt ^ seed;
        int state = 664425137;
        int mixer = Integer.reverse(work) ^ 0x279a52b1;
        int total = source == null ? 0 : Math.min(source.length, 32);
        byte[] out = new byte[total];
        for (int i = 0; i < total; i++) {
            byte bv = source[i];
            int n1 = work ^ (work + work ^ Integer.rotateRight(mixer, work & 0x1f));
            for (int k = 0; k < 2; k++) {
                // The byte is sign-extended when added, so bytes from 0x80 to 0xff enter as
                // negative ints.
                int t = mixer + (state + bv - ((state | state) ^ state & 0x259));
                mixer = t + ((seed | t) ^ t & 0x15b);
            }
            work = bv * mixer - (n1 - state);
            state ^= (work + work) * 885 ^ seed * mixer;
            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(state, 19) - mixer ^ work);
        }
        return out;
    }

    /**
     * Distributes weight over 12 counters, adding 1 to 4 per character for up to 64 characters.
     * The array always has length 12, and a null or empty string leaves all counters at 0. For
     * "abc" the counters sum to between 3 and 12.
     */
    public int[] bucketCounts(String value) {
        int carry = seed;
        int state = 664425318;
        int mixer = Integer.bitCount(carry) ^ 0x279a5366;
        String s = value == null ? "" : value;
        int total = Math.min(s.length(), 64);
        int[] out = new int[12];
        for (int i = 0; i < total; i++) {
            s.charAt(total - 1 - i);
            int n1 = mixer - Integer.rotateRight(mixer, carry & 0x1f);
            int n2 = carry - (n1 + seed) * 591;
            int n3 = n2 | n2;
            state -= (n2 & 0x19f ^ n3) + (n3 ^ n2 & 0x80);
            mixer = n1 + (n2 << (n2 & 0x1f)) - state * state;
            carry = n2 - ((seed | mixer) ^ mixer & 0x1f4 ^ (n2 ^ state));
            // The sign mask keeps the index in 0 to 11, and (mixer & 3) + 1 gives the weight 1 to
            // 4.
            out[((Integer.rotateLeft(state, 24) - mixer ^ carry) & 0x7fffffff) % 12] += (mixer & 3) + 1;
        }
        return out;
    }

    /**
     * Returns one mixed int per input element, up to 32. Each output depends on that value and on
     * the state carried from all earlier ones.
     */
    public int[] mixInts(int[] source) {
        int carry = seed;
        int state = 664425536;
        int mixer = Integer.reverseBytes(carry) ^ 0x279a5440;
        int total = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[total];
        for (int i = 0; i < total; i++) {
            int value = source[i];
            carry -= (Integer.reverse(value) ^ state) - (Integer.highestOneBit(seed) ^ carry);
            // The selector is 0 to 3; 0 and 1 have their own branches, and 2 and 3 both take the
            // final one, which sets carry to 0.
            int op = (carry ^ mixer) & 3;
            if (op == 0) {
                carry += (value + mixer) * 221;
            } else if (op == 1) {
                state += Integer.rotateRight(state, seed & 0x1f) ^ (Integer.lowestOneBit(seed) ^ mixer);
            } else {
                carry ^= carry;
            }
            int n1 = mixer + ((carry >> (seed & 0x1f)) - (mixer + carry) * 901);
            int n2 = state - (Integer.bitCount(carry) ^ n1);
            state = n2 - (n2 >>> (seed & 0x1f));
            for (int k = 0; k < 4; k++) {
                int t = n1 ^ (n1 + state) * 493;
                n1 = t - (seed ^ t);
            }
            mixer = n1 + (n1 - carry);
            out[i] = Integer.rotateLeft(state, 10) ^ carry ^ mixer;
        }
        return out;
    }

    /**
     * Returns the index, within the first 32 elements, of the last position whose computed code
     * equals target, or -1 if none matches or the array is null or empty.
     */
    public int findMatchIndex(int[] source, int target) {
        // target seeds work and is also the value compared against, so the same array can yield a
        // different index for each target.
        int work = seed ^ target;
        int state = 664425113;
        int mixer = Integer.reverseBytes(work) ^ 0x279a5299;
        int total = source == null ? 0 : Math.min(source.length, 32);
        int found = -1;
        for (int i = 0; i < total; i++) {
            int value = source[i];
            Integer.rotateLeft(mixer, mixer & 0x1f);
            for (int k = 0; k < 4; k++) {
                mixer -= state >>> (mixer & 0x1f);
            }
            int n1 = mixer + ((state | mixer) ^ state & 0xe2);
            // + binds tighter than &, so this is (state + seed) & 3, choosing one of four n2
            // formulas; only branches 1 and 3 read the element value.
            int op = state + seed & 3;
            int n2;
            if (op == 0) {
                int t = n1 + state;
                n2 = t - t;
            } else if (op == 1) {
                n2 = (work - value ^ ((state | state) ^ state & 0x23b)) + n1;
            } else if (op == 2) {
                n2 = work ^ work ^ state << (seed & 0x1f);
            } else {
                n2 = (value ^ work) - Integer.rotateRight(work, n1 & 0x1f);
            }
            mixer = n2 - (work + state - (n2 >> (work & 0x1f)));
            int n3 = state - (Integer.rotateLeft(mixer, mixer & 0x1f) + (mixer ^ state));
            int shift = n3 & 0x1f;
            state = (mixer << shift) - (n3 >> shift);
            // The loop keeps running after a match, so a later match overwrites found and the last
            // matching index is returned.
            if ((Integer.rotateLeft(state, 20) - mixer ^ work) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Mixes one int with seed and two rounds of rotation, keeping no state between calls.
     */
    public int mixIntTwice(int v) {
        int a = seed ^ v;
        int b = Integer.bitCount(a) ^ 0x279a5408 ^ a >> (a & 0x1f);
        int c = (664425480 + b ^ (a ^ v)) + (Integer.rotateLeft(b, b & 0x1f) + ((b | b) ^ b & 0x1aa));
        for (int k = 0; k < 2; k++) {
            // a is XORed with itself inside the expression, so after each round a equals b ^
            // rotateLeft(a, v & 31), using a's value from before the round.
            a ^= b ^ a ^ Integer.rotateLeft(a, v & 0x1f);
            b += a + b;
        }
        return Integer.rotateLeft(c, 22) - b ^ a;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 and divides by |mixer| + 1. carry, state
     * and mixer run across elements, so the order of inputs matters.
     */
    public double[] mapDoubles(double[] source) {
        int carry = seed;
        int state = 664425537;
        int mixer = Integer.reverseBytes(carry) ^ 0x279a5441;
        int total = source == null ? 0 : Math.min(source.length, 32);
        double[] out = new double[total];
        for (int i = 0; i < total; i++) {
            long bits = Double.doubleToLongBits(source[i]);
            int bit = (int) bits;
            mixer += Integer.rotateLeft(mixer, seed & 0x1f);
            carry += carry * state - seed * carry;
            for (int j = 0; j < 4; j++) {
                carry = carry + (Integer.reverseBytes(bit) ^ state) - ((mixer ^ state) + (state - j));
            }
            state = Integer.rotateRight(carry, bit & 0x1f);
            int j2 = 2;
            while (j2-- > 0) {
                // highestOneBit(mixer) ^ mixer clears mixer's top set bit, and the result is
                // compared with j2, which takes 1 and then 0.
                if ((Integer.highestOneBit(mixer) ^ mixer) != j2) {
                    mixer -= (seed | carry) ^ carry & 0x3e4;
                } else {
                    state += (seed | carry) ^ carry & 0xac ^ Integer.rotateLeft(carry, j2 & 0x1f);
                }
            }
            // The divisor is at least 1.0 after widening, so Integer.MIN_VALUE becomes
            // 2147483648.0 instead of a negative number.
            out[i] = source[i] * (((Integer.rotateLeft(state, 10) ^ carry ^ mixer) & 0x7f) + 1.0) / (Math.abs((double) mixer) + 1.0);
        }
        return out;
    }

    /**
     * Returns a running total: each element's packed 64-bit code is subtracted from an
     * accumulator, and out[i] holds the total after i + 1 subtractions, for example [-p0, -p0 -
     * p1]. Overflow wraps silently.
     */
    public long[] cumulativeLongs(int[] source) {
        int carry = seed;
        int state = 664425990;
        int mixer = Integer.reverse(carry) ^ 0x279a5606;
        int total = source == null ? 0 : Math.min(source.length, 32);
        long[] out = new long[total];
        // The accumulator starts at 0, so out[0] is the negated first code.
        long acc = 0L;
        for (int i = 0; i < total; i++) {
            int v = source[i];
            int hmm = carry + (carry - carry);
            state += mixer * mixer + (mixer + v) * 517;
            int j = 4;
            while (j-- > 0) {
                hmm = ((hmm | state) ^ state & 0x144) + (hmm ^ v);
                int sh = hmm & 0x1f;
                state ^= Integer.rotateLeft(state, sh) - Integer.rotateLeft(hmm, sh);
            }
            carry = seed ^ state;
            mixer = Integer.rotateRight(carry, v & 0x1f) ^ Integer.rotateLeft(state, state & 0x1f);
            int op = (carry + carry) * 567 & 3;
            if (op == 0) {
                mixer ^= carry * state - (carry + mixer);
            } else if (op == 1) {
                state += seed;
            } else if (op == 2) {
                carry = mixer * state + ((v | mixer) ^ mixer & 0xd4);
            } else {
                mixer -= (v ^ state) - ((mixer | state) ^ mixer & 0x188);
            }
            // The high half comes from the rotated state, mixer and carry; the low half is state
            // read as unsigned; the whole long is subtracted from acc.
            acc -= (long) (Integer.rotateLeft(state, 30) + mixer ^ carry) << 32 ^ state & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Groups up to 32 ints into buckets 0 to 10 with keys in ascending order. The stored entry is
     * the value XORed with the mixer, whose value does not change within this method.
     */
    public Map<Integer, List<Integer>> bucketIntsBy11(int[] source) {
        int carry = seed;
        int state = 664425185;
        int mixer = Integer.reverse(carry) ^ 0x279a52e1;
        int total = source == null ? 0 : Math.min(source.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < total; i++) {
            int value = source[i];
            int n1 = state ^ ((carry | carry) ^ carry & 0x39a);
            // The selector is 0 to 3; 0 and 1 have their own branches, and 2 and 3 both take the
            // last one, which mixes the value in with subtraction.
            int op = (Integer.bitCount(seed) ^ n1) & 3;
            int n2;
            if (op == 0) {
                n2 = n1 + ((mixer >>> (value & 0x1f)) + (n1 - value));
            } else if (op == 1) {
                n2 = n1 << (n1 & 0x1f) ^ (mixer + mixer) * 513;
            } else {
                n2 = n1 - ((Integer.reverse(mixer) ^ carry) - (carry + value));
            }
            int n3 = carry * mixer ^ (n2 + n2) * 907;
            state = (n2 + mixer) * 13 + n2 * n3;
            Integer.highestOneBit(seed);
            for (int k = 0; k < 2; k++) {
                n3 -= mixer << (state & 0x1f);
            }
            carry = n3 ^ Integer.rotateLeft(mixer, seed & 0x1f);
            // The sign mask and remainder keep the bucket in 0 to 10.
            int bucket = ((Integer.rotateLeft(state, 30) - mixer ^ carry) & 0x7fffffff) % 11;
            List<Integer> list = out.get(Integer.valueOf(bucket));
            if (list == null) {
                list = new ArrayList<>();
                out.put(Integer.valueOf(bucket), list);
            }
            list.add(Integer.valueOf(value ^ mixer));
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, read back to front, seeded by salt XOR seed. It uses its own
     * constants and update rules, so it differs from hashString for the same inputs.
     */
    public int hashStringSeeded(String value, int salt) {
        int work = salt ^ seed;
        int state = 664425658;
        int mixer = Integer.reverseBytes(work) ^ 0x279a54ba;
        String s = value == null ? "" : value;
        int total = Math.min(s.length(), 64);
        for (int i = 0; i < total; i++) {
            char ch = s.charAt(total - 1 - i);
            // The selector is 0 to 3; 0, 1 and 2 have their own branches, and 3 reaches the final
            // branch, which subtracts a work-and-mixer term from state.
            int cse = (Integer.bitCount(work) ^ mixer) & 3;
            if (cse == 0) {
                mixer ^= Integer.reverseBytes(state) ^ work;
            } else if (cse == 1) {
                state -= Integer.highestOneBit(work) ^ state;
            } else if (cse == 2) {
                mixer ^= (mixer + seed) * 285 - ((seed | mixer) ^ mixer & 0x1a2);
            } else if (cse != 3) {
                mixer ^= state * mixer + seed * mixer;
            } else {
                state -= (work + mixer) * 109 - ((work | state) ^ work & 0x292);
            }
            work += ((work | work) ^ work & 0x72) + (Integer.bitCount(seed) ^ state);
            for (int j = 0; j < 2; j++) {
                state -= work - ch;
                mixer ^= work ^ work;
            }
            int n1 = state + (seed + work - (ch + state));
            int n2 = Integer.bitCount(mixer) ^ mixer;
            int shift = n1 & 0x1f;
            mixer += n2 - (n1 >>> shift);
            state = n1 + Integer.rotateRight(n1, shift);
        }
        // + binds tighter than ^, so this returns (rotateLeft(state, 27) + mixer) ^ work.
        return Integer.rotateLeft(state, 27) + mixer ^ work;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 divided by |mixer| + 1, with mixer drawn
     * from running state that does not read the input values.
     */
    public double[] normalizeDoubles(double[] source) {
        int carry = seed;
        int state = 664425678;
        int mixer = Integer.bitCount(carry) ^ 0x279a54ce;
        int total = source == null ? 0 : Math.min(source.length, 32);
        double[] out = new double[total];
        for (int i = 0; i < total; i++) {
            Double.doubleToLongBits(source[i]);
            state -= mixer - state + ((carry | carry) ^ carry & 0x17f);
            int n1;
            // Because 73 is odd, exactly one 32-bit value of state + carry gives a wrapped product
            // of 21, so the else branch runs only for that value.
            if ((state + carry) * 73 != 21) {
                n1 = mixer ^ ((seed | carry) ^ carry & 0x211);
            } else {
                n1 = mixer + (seed + state) * 521;
            }
            carry -= state ^ n1;
            mixer = n1 ^ ((seed | n1) ^ n1 & 0x66);
            // The divisor is at least 1.0, so the result is finite whenever the input is finite.
            out[i] = source[i] * (((Integer.rotateLeft(state, 6) - mixer ^ carry) & 0x7f) + 1.0) / (Math.abs((double) mixer) + 1.0);
        }
        return out;
    }

    /**
     * Builds a string of the same length as the input, capped at 64, in which each output
     * character is derived from the input characters read back to front.
     */
    public String rehashString(String value) {
        int carry = seed;
        int state = 664425041;
        int mixer = Integer.bitCount(carry) ^ 0x279a5251;
        String s = value == null ? "" : value;
        int total = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < total; i++) {
            // Characters are consumed from the end backward, so the first output character depends
            // on the last input character in range.
            char ch = s.charAt(total - 1 - i);
            int n1 = carry ^ Integer.bitCount(seed);
            int n2 = state + (n1 - ch);
            carry = Integer.rotateLeft(n1, mixer & 0x1f) + (n2 ^ n2);
            state = n2 + (Integer.rotateLeft(carry, ch & 0x1f) ^ Integer.rotateLeft(carry, n2 & 0x1f)) ^ Integer.reverse(carry);
            int j = 1;
            while (j-- > 0) {
                state -= (state + mixer) * 375;
                mixer += Integer.rotateLeft(state, mixer & 0x1f);
            }
            // The low 6 bits plus 32 give codes 32 to 95, so every output character is between
            // space and underscore.
            int ch2 = ((Integer.rotateLeft(state, 1) + mixer ^ carry) & 0x3f) + 32;
            sb.append((char) ch2);
        }
        return sb.toString();
    }

    /**
     * Groups up to 32 ints into buckets 0 to 2 with keys in ascending order. The mixer is
     * recomputed from each value, so the stored value ^ mixer changes per element.
     */
    public Map<Integer, List<Integer>> bucketIntsBy3(int[] source) {
        int carry = seed;
        int state = 664425562;
        int mixer = Integer.bitCount(carry) ^ 0x279a545a;
        int total = source == null ? 0 : Math.min(source.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < total; i++) {
            int value = source[i];
            for (int j = 0; j < 4; j++) {
                state = state + mixer ^ seed * carry;
                carry = (carry | mixer) ^ mixer & 0x396;
            }
            for (int j = 0; j < 2; j++) {
                state -= state + state + (state - carry);
            }
            int n1 = mixer ^ (Integer.reverseBytes(mixer) ^ state) - (state ^ value);
            carry -= n1 - seed ^ n1 >> (seed & 0x1f);
            mixer = n1 ^ (carry >> (state & 0x1f)) + (state >>> (n1 & 0x1f));
            state -= mixer + state;
            // With the sign bit masked, the remainder can only be 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(state, 2) + mixer ^ carry) & 0x7fffffff) % 3;
            List<Integer> list = out.get(Integer.valueOf(bucket));
            if (list == null) {
                list = new ArrayList<>();
                out.put(Integer.valueOf(bucket), list);
            }
            list.add(Integer.valueOf(value ^ mixer));
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to a code that depends on the value and on running state, then
     * sorts the codes ascending, or descending when the flag is set. The original positions are
     * not kept.
     */
    public int[] sortIntsByFlag(int[] source, boolean descending) {
        int carry = seed;
        int state = 664425528;
        int mixer = Integer.reverseBytes(carry) ^ 0x279a5438;
        int total = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[total];
        for (int i = 0; i < total; i++) {
            int value = source[i];
            int n1 = mixer - (carry + seed);
            mixer = n1 - (state ^ n1);
            int n2 = (carry + state ^ value * mixer) + ((state | seed) ^ state & 0x13d);
            int n3 = state + (mixer << (state & 0x1f));
            state = n3 - Integer.rotateRight(n3, 1);
            carry = n2 ^ state >>> (n2 & 0x1f);
            out[i] = Integer.rotateLeft(state, 9) - mixer ^ carry;
        }
        // selection sort
        int pos = 0;
        // Selection sort: each pass moves the smallest remaining code, or the largest when
        // descending, to pos; with at most 32 elements the quadratic cost stays small.
        while (pos < total) {
            int best = pos;
            int j = pos + 1;
            while (j < total) {
                // The strict comparison keeps the earliest of equal codes as best, and when best
                // equals pos the swap below leaves the array unchanged.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
                j++;
            }
            int temp = out[pos];
            out[pos] = out[best];
            out[best] = temp;
            pos++;
        }
        return out;
    }

    /**
     * Same sort as sortIntsByFlag, but the codes come from seed and position alone, so any two
     * arrays of equal capped length give the same result.
     */
    public int[] sortIntsByFlagAlt(int[] source, boolean descending) {
        int carry = seed;
        int state = 664426000;
        int mixer = Integer.reverse(carry) ^ 0x279a5610;
        int total = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[total];
        for (int i = 0; i < total; i++) {
            int value = source[i];
            int j = 2;
            while (j-- > 0) {
                carry += state;
                state += (mixer + j) * 49 - (state + state);
            }
            carry = (carry + state) * 19;
            state = state - ((carry | carry) ^ carry & 4) ^ carry + mixer;
            out[i] = Integer.rotateLeft(state, 31) ^ carry ^ mixer;
        }
        // selection sort
        int pos = 0;
        while (pos < total) {
            int best = pos;
            int j2 = pos + 1;
            while (j2 < total) {
                // Same strict comparison as the other sort: ties keep the earlier index.
                if (descending ? out[j2] > out[best] : out[j2] < out[best]) {
                    best = j2;
                }
                j2++;
            }
            int temp = out[pos];
            out[pos] = out[best];
            out[best] = temp;
            pos++;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, ending a piece after a character when
     * bit 2 of the mixed value is clear. Joining the pieces gives back the first 64 characters. A
     * null or empty string gives an empty array.
     */
    public String[] splitTokens(String value) {
        int carry = seed;
        int state = 664425702;
        int mixer = Integer.reverse(carry) ^ 0x279a54e6;
        String s = value == null ? "" : value;
        int total = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < total; i++) {
            int[] arr = new int[3];
            char ch = s.charAt(i);
            // The low five bits of the character set the rotation and shift, so the characters
            // themselves steer where cuts fall.
            int rot = ch & 0x1f;
            state = Integer.rotateLeft(state, rot) - (mixer << rot) ^ mixer >> (carry & 0x1f);
            carry += mixer - mixer + mixer * state;
            arr[0] = mixer << (state & 0x1f);
            arr[1] = mixer - carry;
            arr[2] = carry - carry;
            for (int m = 0; m < 3; m++) {
                carry += arr[m] + state - ((mixer | mixer) ^ mixer & 0x10e);
            }
            cur.append(ch);
            int h = Integer.rotateLeft(state, 15) - mixer ^ carry;
            // The character is appended before the test, so every piece holds at least one
            // character and no piece is empty.
            if ((h & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any characters after the last cut form a final piece.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Cuts the first 64 characters into pieces like splitTokens, but cuts when bit 0 of its own
     * mixed value is clear.
     */
    public String[] splitWords(String value) {
        int carry = seed;
        int state = 664425951;
        int mixer = Integer.bitCount(carry) ^ 0x279a55df;
        String s = value == null ? "" : value;
        int total = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < total; i++) {
            char ch = s.charAt(i);
            carry -= Integer.rotateRight(carry, mixer & 0x1f) - (state + mixer);
            for (int k = 0; k < 3; k++) {
                state -= carry - state;
            }
            int n1 = mixer - (seed ^ state);
            mixer = n1 - ((n1 | state) ^ n1 & 0x27d ^ (state ^ n1));
            state ^= (state >>> (ch & 0x1f)) - (mixer ^ carry);
            cur.append(ch);
            // + binds tighter than ^, so bit 0 of (rotateLeft(state, 2) + mixer) ^ carry decides
            // the cut; the character enters through the shift in the state update.
            if (((Integer.rotateLeft(state, 2) + mixer ^ carry) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // A leftover piece is kept, so a string with no cut comes back as one element.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }
}
