/*
 * Deterministic bit-mixing routines that turn single ints, int pairs, int arrays, doubles,
 * strings, string maps and int matrices into scrambled outputs, all keyed by the public seed
 * field. Each method is self-contained: it copies seed into local accumulators, walks a capped
 * number of input items (32 array elements, 64 characters, 16 by 16 matrix cells), and updates
 * those locals per item with rotations, byte and bit reversals, wrapping multiplications and
 * masks. Each output is then derived from the current locals. No method assigns a field, so calls
 * can come in any order, and a result is fixed by seed and the arguments (plus Scrambler for
 * mixWithScrambler). Null arrays, strings and maps are treated as empty, and ints wrap silently on
 * overflow throughout.
 */
package app.hash79;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Final holder of one mutable seed and one salt fixed at construction; every routine below reads
 * seed at call time rather than caching it.
 */
public final class HashMixer15 {
    /**
     * Public and writable, so assigning a new value changes the output of every later call on this
     * instance; the methods copy it into locals and never store back into it.
     */
    public int seed = 860993;
    /**
     * Final, so the value assigned in the constructor stays for the object's whole life.
     */
    public final long fixedSalt;

    public HashMixer15() {
        fixedSalt = 305892078L;
    }

    /**
     * Returns a new array holding at most the first 32 inputs, each multiplied by a factor from 1
     * to 128 and divided by one plus the absolute running state. The state and mixed locals are
     * updated without reading the element values, so the factor applied at index i depends on seed
     * and i alone, not on the data. A null array yields an empty array.
     */
    public double[] mixDoubles(double[] arr) {
        int mixed = seed;
        int state = Integer.reverseBytes(mixed) ^ 0x123b8b71;
        // Caps the output length at 32; extra elements are dropped rather than folded in.
        int length = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] result = new double[length];
        for (int i = 0; i < length; i++) {
            Double.doubleToLongBits(arr[i]);
            int base = state ^ (Integer.highestOneBit(seed) ^ 0x123b8b71);
            // Java precedence reads this as base ^ ((base >>> 17) ^ (base - constant)); >>> shifts
            // in zeros, so the sign bit of base does not spread.
            int spread = base ^ (base >>> 17 ^ base - 305892209);
            int step = mixed - (seed * spread + (spread ^ mixed));
            int folded = spread ^ (step + spread ^ Integer.rotateLeft(spread, 17));
            mixed = step - (Integer.lowestOneBit(seed) ^ step ^ (305892209 + step) * 373);
            int branch = folded << 17 & 3;
            if (branch != 0) {
                state = folded ^ (branch != 1 ? 0x123b8b71 ^ mixed : folded * mixed ^ (Integer.bitCount(305892209) ^ folded));
            } else {
                state = folded - folded * 305892209;
            }
            // The factor (bits & 0x7f) + 1 lies in 1..128 and the divisor is at least 1, so a zero
            // input stays zero; for example masked bits 5 and state 0 scale the element by 6 / 1.
            result[i] = arr[i] * (((Integer.rotateLeft(305892209, 17) - state ^ mixed) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }
        return result;
    }

    /**
     * Scans at most 32 positions and returns the index of the last one where the evolving check
     * value equals target, or -1 when none matches or arr is null. key starts as seed ^ target and
     * acc, state and key are rewritten every step, so a match at one index depends on the whole
     * sequence of updates before it.
     */
    public int findLastIndex(int[] arr, int target) {
        int key = seed ^ target;
        int bitCount = Integer.bitCount(key);
        int acc = 305892771;
        int state = bitCount ^ 0x123b8da3;
        int index = (arr == null) ? 0 : Math.min(arr.length, 32);
        int last = -1;
        for (int i = 0; i < index; i++) {
            int v = arr[i];
            // Parsed as acc - (((state | acc) ^ (state & 0x13a))) - state * state, because & binds
            // tighter than ^ and both bind looser than + and -.
            acc = acc - ((state | acc) ^ state & 0x13a) - state * state;
            int probe = state + ((state | seed) ^ state & 0x67);
            if ((probe ^ probe) >= key) {
                state = ((acc | seed) ^ acc & 0x135) + (Integer.highestOneBit(key) ^ acc);
            } else {
                state = acc - acc;
            }
            // (key + state) * 793 wraps on overflow, so next is a 32-bit modular result.
            int next = key - (seed + key - (key + state) * 793);
            key = next ^ (Integer.reverseBytes(state) ^ next) + (state + acc);
            // Later matches overwrite last, which is why the method reports the final matching
            // index rather than the first.
            if ((Integer.rotateLeft(acc, 22) ^ key ^ state) == target) last = i;
        }
        return last;
    }

    /**
     * Same output shape as mixDoubles: a new array of at most 32 values, each scaled by a factor
     * 1..128 over one plus the absolute value of base. base, acc and mixed carry across elements
     * and are updated without the element values, so the scale at a position depends on seed and
     * the position.
     */
    public double[] hashScaleDoubles(double[] arr) {
        int mixed = seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 305892875;
        int base = bitCount ^ 0x123b8e0b;
        int index = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] result = new double[index];
        for (int k = 0; k < index; k++) {
            Double.doubleToLongBits(arr[k]);
            int step = acc + mixed;
            // Adding step four times equals base += 4 * step with int wraparound; for step 3 the
            // net change is 12.
            for (int c = 0; c < 4; c++) {
                base += step;
            }
            for (int t = 0; t < 3; t++) {
                // Parsed as ((base | mixed) ^ (base & 0x1ad)) == acc; & binds tighter than ^, a
                // pattern used throughout this class.
                if (((base | mixed) ^ base & 0x1ad) == acc) {
                    mixed += Integer.rotateRight(acc, acc & 0x1f) + (mixed ^ base);
                } else {
                    // When this branch runs in all three rounds, base stays fixed inside the loop,
                    // so acc grows by 3 * base + (0 + 1 + 2) = 3 * base + 3.
                    acc += base + t;
                }
            }
            // Subtracts ((mixed | base) ^ (mixed & 0xf6)) from base before the scale is taken.
            base -= (mixed | base) ^ mixed & 0xf6;
            int product = acc * mixed;
            acc = product - ((seed | mixed) ^ mixed & 0x1cf ^ (product ^ mixed));
            // Factor ((rotateLeft(acc, 12) - base) ^ mixed) & 0x7f plus 1 gives 1..128; base being
            // int, Math.abs on its double value cannot overflow.
            result[k] = arr[k] * (((Integer.rotateLeft(acc, 12) - base ^ mixed) & 0x7f) + 1.0)
                    / (Math.abs((double) base) + 1.0);
        }
        return result;
    }

    /**
     * Maps one int to another in constant time through a fixed chain of byte reversal,
     * multiplications, a conditional spread update and a final rotation, all keyed by seed.
     */
    public int mixInt(int v) {
        int key = seed ^ v;
        int state = Integer.reverseBytes(key) ^ 0x123b8d54;
        // Parsed as state + ((constant * state) ^ (bitCount(constant) ^ 0x123b8d54)); the product
        // wraps on overflow.
        int spread = state + (305892692 * state ^ (Integer.bitCount(305892692) ^ 0x123b8d54));
        int offset = key + ((spread + spread) * 911 - (key ^ v));
        int mixed = seed;
        int delta = 0x123b8d54 ^ 305892692 * mixed;
        if (offset * spread != offset) {
            Integer.reverseBytes(mixed);
        } else {
            // Precedence groups this as spread += (delta + spread) ^ (mixed + offset).
            spread += delta + spread ^ mixed + offset;
        }
        // spread - (spread - seed) equals seed under two's-complement wraparound, so folded takes
        // the value of seed whatever spread holds.
        int folded = spread - (spread - seed);
        // Evaluated as (rotateLeft(v + folded, 6) - folded) ^ offset; rotation moves bits around
        // the word without losing any.
        return Integer.rotateLeft(v + folded, 6) - folded ^ offset;
    }

    /**
     * Builds a new LinkedHashMap in the input's iteration order, with each key rewritten as prefix
     * + original key + a hex tag and each value turned into a string. The tag comes from state,
     * mixed and acc, which carry over from entry to entry and absorb each key's hashCode, so the
     * same key gets different tags at different positions. If two rewritten keys coincide, the
     * later entry replaces the earlier one. Null input gives an empty map and a null prefix acts
     * as empty.
     */
    public Map<String, String> hashMapKeysA(Map<String, String> input, String prefix) {
        int mixed = seed;
        int bitCount = Integer.bitCount(mixed);
        int state = 305892600;
        int acc = bitCount ^ 0x123b8cf8;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null" instead of throwing, so
            // hashCode below is safe to call.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int branch = (state ^ state) & 3;
            int rounds = 2;
            if (branch != 0) {
                if (branch != 1) {
                    int left;
                    int right;
                    if (branch != 2) {
                        left = acc + mixed;
                        right = state * h;
                    } else {
                        left = mixed << (h & 0x1f);
                        right = acc * acc;
                    }
                    mixed -= left ^ right;
                } else {
                    state += (mixed + state) * 705 + (state >> (seed & 0x1f));
                }
            } else {
                mixed += state * seed + (state >>> (seed & 0x1f));
            }
            int next = acc + (acc - seed - (mixed >>> (seed & 0x1f)));
            // rounds starts at 2 and is pre-decremented in the test, so the body runs exactly
            // twice.
            do {
                if ((Integer.reverse(mixed) ^ state) != state) {
                    mixed -= next * mixed;
                } else {
                    mixed = mixed ^ Integer.highestOneBit(next) ^ ((next | next) ^ next & 0x24a);
                }
            } while (--rounds > 0);
            int sum = state + h;
            // sum * 301 is computed first, then xored with (next + h); the multiplication wraps on
            // overflow.
            acc = next + (sum * 301 ^ next + h);
            mixed ^= sum;
            state ^= h ^ acc;
            // Integer.toHexString prints the int as unsigned hex without leading zeros, so the tag
            // is 1 to 8 characters; a tag value of -1 prints as ffffffff, and a null value is
            // stored as "null".
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(state, 28) ^ mixed ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same contract as hashMapKeysA: insertion-ordered copy with keys rewritten as prefix + key +
     * hex tag and values stringified, empty on null input. Here state is seeded from the
     * bit-reversed seed, and mixed is re-rotated after each entry, so the tags form a chain across
     * entries.
     */
    public Map<String, String> hashMapKeysB(Map<String, String> input, String prefix) {
        int mixed = seed;
        int state = 0x123b8c8e ^ Integer.reverse(mixed);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int r = state & 0x1f;
            // r is the low five bits of state, so the rotation amount is 0..31; the comparison is
            // signed, so any rotated value with the top bit set counts as less than 6.
            if (Integer.rotateLeft(state, r) < 6) {
                int sum = state + mixed;
                // Parsed as (mixed >>> (sum & 0x1f)) ^ rotateLeft(sum, mixed & 0x1f).
                state = mixed >>> (sum & 0x1f) ^ Integer.rotateLeft(sum, mixed & 0x1f);
            } else {
                Integer.rotateLeft(state, r);
            }
            int j = 4;
            // Declared outside the do-while so its last value survives to the tag; the do-while
            // guarantees it is assigned before use.
            int acc;
            do {
                // mixed - mixed is zero, so part reduces to (state | h) ^ (state & 0x2a0), which
                // folds the key hash into state.
                int part = mixed - mixed + ((state | h) ^ state & 0x2a0);
                acc = part - (Integer.rotateRight(mixed, state & 0x1f) + ((part | part) ^ part & 0xc));
            } while (--j > 0);
            // Rotating acc by the previous mixed's low five bits carries this entry's hash into
            // the next entry's starting state.
            mixed = Integer.rotateLeft(acc, mixed & 0x1f);
            // The tag is (rotateLeft(..., 30) - state) ^ mixed, where the inner value combines
            // acc, state and the key hash h.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(((acc | state) ^ acc & 0x24 ^ acc + h)
                    - (Integer.bitCount(mixed) ^ mixed), 30) - state ^ mixed), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index below 32 whose check value equals target, or -1. Unlike
     * findLastIndex, each element v enters state and the shift applied to key, so a match at index
     * i depends on every earlier element as well as seed and target.
     */
    public int searchIntArray(int[] arr, int target) {
        int key = seed ^ target;
        int reverse = Integer.reverse(key);
        int acc = 305892993;
        int state = reverse ^ 0x123b8e81;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int last = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // Parsed as ((state + key) * 361) ^ (key + v); the multiplication wraps.
            state = (state + key) * 361 ^ key + v;
            for (int j = 0; j < 2; j++) {
                // Both passes assign the same product, so acc leaves this loop as state * key with
                // wraparound.
                acc = state * key;
            }
            // The arithmetic part ((acc + key) * 891 - (state + state) * 917) is formed first,
            // then xored with state shifted left by its own low five bits.
            acc = (acc + key) * 891 - (state + state) * 917 ^ state << (state & 0x1f);
            // key >> (v & 0x1f) is an arithmetic shift, so a negative key keeps its sign bits; for
            // v = 33 the shift is 1.
            key += (key >> (v & 0x1f)) - (Integer.bitCount(state) ^ key);
            if ((Integer.rotateLeft(acc, 28) ^ key ^ state) == target) last = i;
        }
        return last;
    }

    /**
     * Another insertion-ordered key rewrite: prefix + key + hex tag, values stringified, empty on
     * null input. The tag depends on state, acc and mixed, which advance once per entry without
     * reading the key text, so it depends on seed and the entry's position only.
     */
    public Map<String, String> transformMapKeys(Map<String, String> input, String prefix) {
        int mixed = seed;
        int bitCount = Integer.bitCount(mixed);
        int state = 305893025;
        int acc = bitCount ^ 0x123b8ea1;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Java uses only the low five bits of an int shift count, so the explicit & 0x1f keeps
            // the same result and makes the 0..31 range visible.
            acc ^= (mixed << (acc & 0x1f)) + mixed * acc;
            int sum = state + (acc ^ state);
            int next = mixed + ((acc + mixed) * 467 + (acc + acc));
            state = sum + (Integer.bitCount(sum) ^ next);
            // Parsed as next ^ (acc - seed).
            mixed = next ^ acc - seed;
            // Four chained rounds, each reading the state produced by the previous one.
            for (int i = 0; i < 4; i++) {
                int part = state ^ (state + mixed) * 187 + (state + acc);
                // part - ((part | acc) ^ (part & 0x3dc)) subtracts a value built from part and
                // acc.
                state = part - ((part | acc) ^ part & 0x3dc);
            }
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(state, 17) - acc ^ mixed), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns at most 32 scaled doubles like mixDoubles, but here the low 32 bits of each
     * element's IEEE 754 bit pattern feed mixed, so later scale factors depend on earlier values.
     * acc is not reassigned inside the loop, so the divisor |acc| + 1 is the same for every
     * element of one call.
     */
    public double[] scrambleDoubles(double[] arr) {
        int mixed = seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int t = 305892544;
        int acc = reverseBytes ^ 0x123b8cc0;
        int index = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] result = new double[index];
        for (int i = 0; i < index; i++) {
            // The cast keeps only the low 32 bits of the 64-bit pattern; for 1.0 the bits are
            // 0x3FF0000000000000, whose low half is 0, so v is 0.
            int v = (int) Double.doubleToLongBits(arr[i]);
            int rotated = Integer.rotateLeft(mixed, t & 0x1f);
            Integer.highestOneBit(v);
            Integer.rotateLeft(acc, v & 0x1f);
            // Four xors with the same acc cancel in pairs, so rotated leaves the loop unchanged.
            for (int j = 0; j < 4; j++) {
                rotated ^= acc;
            }
            // Parsed as (mixed ^ (rotated + rotated)) - v + v * acc, with wraparound.
            mixed = (mixed ^ rotated + rotated) - v + v * acc;
            t = rotated ^ mixed >> (mixed & 0x1f);
            // Numerator factor ((rotateLeft(t, 26) - acc) ^ mixed) & 0x7f plus 1 lies in 1..128.
            result[i] = arr[i] * (((Integer.rotateLeft(t, 26) - acc ^ mixed) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Returns 16 counters built from the first up to 64 characters, read from the last of them
     * back to the first. Each position adds 1 to 4 to one bucket, so the counters sum to between
     * len and 4 * len; a null or empty string gives all zeros.
     */
    public int[] countCharBuckets(String s) {
        int mixed = seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 305892467;
        int acc = reverseBytes ^ 0x123b8c73;
        String input = (s == null) ? "" : s;
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < len; i++) {
            // Only the character's low five bits are used, as a shift count 0..31.
            int shift = input.charAt(len - 1 - i) & 0x1f;
            int next = acc - ((state >> shift) - (acc + seed) * 637);
            int product = (seed + mixed) * 29;
            state = product - Integer.rotateRight(product, shift);
            // Signed comparison of (bitCount(state) ^ mixed) against state picks which update
            // runs.
            if ((Integer.bitCount(state) ^ mixed) >= state) {
                state += seed + next + (next - state);
                mixed -= Integer.rotateLeft(next, shift) ^ ((state | mixed) ^ state & 0x6d);
            } else {
                next += mixed ^ next;
            }
            acc = next - (seed * state + (next - mixed));
            mixed *= state;
            // Clearing the sign bit with 0x7fffffff makes % 16 land in 0..15; a mix of -1 masks to
            // 2147483647, which gives bucket 15.
            buckets[((Integer.rotateLeft(state, 27) - acc ^ mixed) & 0x7fffffff) % 16] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one output character per input character for the first up to 64 characters, each
     * mapped into the range 32..95; a null string gives an empty string.
     */
    public String scrambleString(String s) {
        int mixed = seed;
        int state = Integer.reverseBytes(mixed) ^ 0x123b8cc1;
        String input = (s == null) ? "" : s;
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            // Parsed as state ^= (mixed | c) ^ (mixed & 0x340), so the character enters state
            // through the or.
            state ^= (mixed | c) ^ mixed & 0x340;
            Integer.rotateRight(305892545, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                mixed = Integer.rotateRight(mixed, 1);
            }
            int cleared = state ^ state;
            mixed = cleared ^ Integer.rotateRight(cleared, c & 0x1f);
            // & 0x3f keeps six bits (0..63) and + 32 lands in printable ASCII from space to
            // underscore; a masked value of 33 gives 'A'.
            sb.append((char) (((Integer.rotateLeft(305892545, 24) - state ^ mixed) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the last index below 32 whose check value equals target, or -1. state restarts each
     * element from acc, and the element v joins in through the (key + v) * 77 test and, on the
     * else path, its lowest set bit.
     */
    public int probeIntArray(int[] arr, int target) {
        int key = seed ^ target;
        Integer.reverseBytes(key);
        int index = (arr == null) ? 0 : Math.min(arr.length, 32);
        int acc = 305892581;
        int last = -1;
        for (int idx = 0; idx < index; idx++) {
            int v = arr[idx];
            // acc - acc is zero, so state starts as (highestOneBit(acc) ^ acc) ^ rotateRight(acc,
            // seed & 0x1f).
            int state = acc - acc + (Integer.highestOneBit(acc) ^ acc) ^ Integer.rotateRight(acc, seed & 0x1f);
            int j = 3;
            do {
                // Holds exactly when state equals 2 * key modulo 2^32.
                if (state - key == key) {
                    key += Integer.rotateLeft(key, seed & 0x1f);
                } else {
                    state -= (state + key) * 621 - seed * state;
                }
            } while (--j > 0);
            // (key + v) * 77 can wrap, so the signed comparison with acc is on the wrapped value.
            if ((key + v) * 77 >= acc) {
                acc = Integer.rotateRight(state, state & 0x1f) - ((key | state) ^ key & 0x2a1);
                key += seed * state + (key ^ acc);
            } else {
                state = acc ^ Integer.lowestOneBit(v);
            }
            // key + (key + key) * 269 equals key * 539 with wraparound.
            int spread = key + (key + key) * 269;
            key = (Integer.bitCount(spread) ^ acc) - (spread + state);
            // Parsed as ((rotateLeft(acc, 14) - state) ^ key) == target; later matches overwrite
            // earlier ones.
            if ((Integer.rotateLeft(acc, 14) - state ^ key) == target) last = idx;
        }
        return last;
    }

    /**
     * Walks the first up to 64 characters from last to first and emits one character in 32..95 per
     * step, so output position i corresponds to input position len - 1 - i. Each character changes
     * mixed, which carries into the next step.
     */
    public String reverseScrambleString(String s) {
        int mixed = seed;
        Integer.reverse(mixed);
        String input = (s == null) ? "" : s;
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            int product = (mixed + seed) * 495;
            // lowestOneBit of the character isolates its lowest set bit; for 'a' (97) that is 1.
            int step = mixed - (Integer.rotateRight(product, seed & 0x1f) ^ (Integer.lowestOneBit(c) ^ product));
            mixed = (step + seed) * 89;
            // The six-bit mask plus 32 keeps each output character in 32..95, whatever the large
            // intermediate value.
            sb.append((char) (((step << (c & 0x1f) ^ (product + step) * 545
                    ^ (Integer.rotateLeft(product >> (product & 0x1f) ^ Integer.rotateRight(mixed, mixed & 0x1f) ^ product, 7) ^ mixed)) & 0x3f)
                    + 32));
        }
        return sb.toString();
    }

    /**
     * Groups at most 32 transformed values into buckets 0..12, keyed in order of first appearance.
     * Each stored item is v ^ acc for the acc of that step, not the raw element, and the lists
     * together hold one item per processed element. A null array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] arr) {
        int mixed = seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 305892866;
        int acc = reverseBytes ^ 0x123b8e02;
        int index = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < index; i++) {
            int v = arr[i];
            int next = acc + ((acc | seed) ^ acc & 0x17c);
            mixed = mixed - state * v + state * state;
            // & 3 restricts the selector to 0..3, so one of the four numbered cases runs.
            switch ((mixed ^ state) & 3) {
                case 0:
                    // state -= state + v leaves state = -v.
                    state -= state + v;
                    break;
                case 1:
                    state ^= (next >> (next & 0x1f)) - (seed + next) * 393;
                    break;
                case 2:
                    state += state - seed;
                    break;
                case 3:
                    state ^= Integer.highestOneBit(next);
                    break;
                default:
                    mixed -= seed * mixed ^ (state + seed) * 993;
                    break;
            }
            acc = next - state * v;
            state ^= acc >>> (seed & 0x1f);
            // cycle starts at 1, so the do-while body runs once.
            int cycle = 1;
            do {
                state -= (Integer.reverse(state) ^ acc) + seed * mixed;
                // mixed ^ (highestOneBit(mixed) ^ mixed) equals highestOneBit(mixed), leaving at
                // most one set bit; 0b1011 becomes 0b1000.
                mixed ^= Integer.highestOneBit(mixed) ^ mixed;
                cycle--;
            } while (cycle > 0);
            // Masking off the sign bit before % 13 keeps the bucket in 0..12.
            int bucket = ((Integer.rotateLeft(state, 22) ^ mixed ^ acc) & 0x7FFFFFFF) % 13;
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(bucket, lst);
            }
            // To recover the element, xor with the acc of the same step.
            lst.add(v ^ acc);
        }
        return map;
    }

    /**
     * Single-int mixer: derives state and acc from seed ^ v, picks one of three updates from two
     * bits of a byte-reversal mix, then folds everything into one rotated result.
     */
    public int mixIntValue(int v) {
        int key = seed ^ v;
        int state = Integer.bitCount(key) ^ 0x123b8b92;
        int acc = 305892242 - (state + 305892242) * 31;
        int r = v & 0x1f;
        // state >> r is arithmetic, so a negative state fills with ones.
        int spread = state + (state >> r);
        // The selector is 0..3; values 2 and 3 both fall to the default update.
        int swirl = (Integer.reverseBytes(spread) ^ spread) & 3;
        switch (swirl) {
            case 0:
                spread ^= v * key + ((seed | key) ^ key & 0x11b);
                break;
            case 1:
                acc ^= (acc + acc) * 761;
                break;
            default:
                acc -= Integer.rotateLeft(acc, r) + ((acc | spread) ^ acc & 0x3b6);
                break;
        }
        int sum = spread + (acc ^ key);
        int t = sum - acc;
        // Signed test: a wrapped negative difference takes the else branch.
        if (t > 24) {
            key -= (acc | acc) ^ acc & 0x27c;
            sum += t ^ (Integer.reverse(key) ^ key);
        } else {
            acc -= Integer.bitCount(key) ^ sum;
        }
        // Evaluated as (rotateLeft(acc, 22) - sum) ^ key.
        return Integer.rotateLeft(acc, 22) - sum ^ key;
    }

    /**
     * Returns the last index below 32 whose check value equals target, or -1. key starts from the
     * byte-reversed seed ^ target and is rewritten every step, while the element values do not
     * enter the check.
     */
    public int findIndexOfValue(int[] arr, int target) {
        int key = Integer.reverseBytes(seed ^ target) ^ 0x123b8dac;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            Integer.bitCount(key);
            // The multiplications wrap; state is rebuilt from key at the start of each element.
            int state = ((key + key) * 643 ^ (Integer.lowestOneBit(seed) ^ key)) - 1009938456 + (305892780 + key) * 49;
            key -= (key | state) ^ key & 0x369;
            for (int j = 0; j < 3; j++) {
                // Three rounds; the else branch changes key, so the test can flip between rounds.
                if ((Integer.reverseBytes(key) ^ key) == state) {
                    state = state >>> (key & 0x1f) ^ 0x24771b58;
                } else {
                    key -= seed + key + Integer.rotateLeft(key, key & 0x1f);
                }
            }
            // Parsed as (state ^ (rotateLeft(constant, 22) - key)) == target.
            if ((state ^ Integer.rotateLeft(305892780, 22) - key) == target) res = i;
        }
        return res;
    }

    /**
     * Splits the first up to 64 characters into consecutive chunks in original order, cutting
     * after a character whenever the low two bits of a mix are zero. Joining the chunks gives back
     * the capped input, no chunk is empty, and a null or empty string yields an empty array.
     */
    public String[] splitStringChunks(String s) {
        int mixed = seed;
        int base = Integer.bitCount(mixed);
        int state = 305892975;
        int acc = base ^ 0x123b8e6f;
        String input = (s == null) ? "" : s;
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            // Parsed as mixed ^ (rotateRight(state, ch & 0x1f) + (acc + acc) * 577); the character
            // only sets the rotation amount.
            int spread = mixed ^ Integer.rotateRight(state, ch & 0x1f) + (acc + acc) * 577;
            for (int j = 0; j < 3; j++) {
                if ((Integer.reverse(acc) ^ state) != 15) {
                    acc = Integer.reverseBytes(acc) ^ state ^ ((acc | spread) ^ acc & 0xe8);
                } else {
                    acc = Integer.bitCount(spread) ^ state;
                }
            }
            mixed = state + state - spread * acc;
            int next = state + (Integer.rotateLeft(state, state & 0x1f) + Integer.rotateRight(state, mixed & 0x1f));
            state = next - ((next >> (seed & 0x1f)) - Integer.rotateRight(acc, seed & 0x1f));
            sb.append(ch);
            // Two low bits zero means a cut occurs at about one position in four when the mix bits
            // are evenly spread.
            if (((Integer.rotateLeft(state, 20) ^ mixed ^ acc) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the tail that did not end on a cut; skipped when the last character closed a chunk,
        // which keeps every part non-empty.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Creates a new Scrambler on each call, passes v to its mixTwice, and mixes the returned base
     * with seed through a conditional spread update and a final rotation.
     */
    public int mixWithScrambler(int v) {
        Scrambler sc = new Scrambler();
        int base = sc.mixTwice(v);
        int key = seed ^ base;
        int state = 0x123b8d19 ^ Integer.reverseBytes(key);
        // Read as state ^ (state + seed).
        int spread = state ^ state + seed;
        // key + base can wrap, so the signed comparison is on the wrapped sum.
        if (key + base < spread) {
            spread ^= seed;
            key -= Integer.rotateRight(spread, base & 0x1f);
        } else {
            Integer.rotateLeft(spread, spread & 0x1f);
        }
        int mix = base ^ spread;
        // Parsed as spread ^ (key * mix - (reverse(mix) ^ mix)).
        int folded = spread ^ key * mix - (Integer.reverse(mix) ^ mix);
        int rotated = mix ^ Integer.rotateLeft(key, key & 0x1f);
        // Evaluated as rotateLeft((rotated & 0x35) ^ (rotated | key), 7) ^ key ^ folded.
        return Integer.rotateLeft(rotated & 0x35 ^ (rotated | key), 7) ^ key ^ folded;
    }

    /**
     * Rewrites keys, not values: each output key is prefix + key + hex tag and each value is
     * stringified, in the input's iteration order. The key hash shifts state through a rotation,
     * and state, acc and mixed carry into the next entry. Null input gives an empty map, a null
     * prefix acts as empty, and colliding rewritten keys keep the later value.
     */
    public Map<String, String> rehashMapValues(Map<String, String> input, String prefix) {
        int mixed = seed;
        int bitCount = Integer.bitCount(mixed);
        int state = 305892289;
        int acc = bitCount ^ 0x123b8bc1;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int diff = state - mixed;
            // acc - (acc + diff) leaves acc = -diff.
            acc -= acc + diff;
            state ^= Integer.rotateRight(state, h & 0x1f) ^ acc << (seed & 0x1f);
            mixed = diff + (state << (state & 0x1f));
            int i = 3;
            do {
                // mixed + i != i is true exactly when mixed is nonzero, since i cancels on both
                // sides.
                if (mixed + i != i) {
                    // Parsed as (mixed + mixed) ^ ((mixed | mixed) ^ (mixed & 0xc3)), the last
                    // part being mixed with the 0xc3 bits cleared.
                    acc ^= mixed + mixed ^ ((mixed | mixed) ^ mixed & 0xc3);
                } else {
                    state ^= state >> (acc & 0x1f);
                }
            } while (--i > 0);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(state, 24) - acc ^ mixed), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Single-int mixer built from seed ^ v: spreads key with shifts, runs four conditional rounds
     * on result and two on acc, then combines mix, acc and a rotated spread.
     */
    public int mixIntBits(int v) {
        int key = seed ^ v;
        int state = 0x123b8c38 ^ Integer.bitCount(key);
        int shift = state & 0x1f;
        // Parsed as (key + key) ^ (key >>> shift); >>> fills with zeros.
        int spread = key + key ^ key >>> shift;
        int acc = key + ((state | key) ^ state & 0x74 ^ Integer.rotateRight(state, key & 0x1f));
        int rotated = state ^ Integer.rotateLeft(spread, shift);
        // rotated - rotated * rotated wraps on overflow.
        int result = rotated - rotated * rotated;
        for (int j = 0; j < 4; j++) {
            // While the first branch runs, acc and spread stay fixed, so once taken it repeats for
            // the remaining rounds.
            if ((Integer.lowestOneBit(acc) ^ spread) != 31) {
                result ^= (acc | v) ^ acc & 0x1a3;
            } else {
                spread = Integer.reverse(spread) ^ acc ^ ((acc | acc) ^ acc & 0x181);
            }
        }
        int mix = spread - acc - Integer.rotateLeft(acc, acc & 0x1f) ^ result;
        // step = 2 with a pre-decrement test runs the body twice.
        int step = 2;
        do {
            if (mix - acc != acc) {
                acc = (Integer.lowestOneBit(acc) ^ spread) - (mix ^ spread);
            } else {
                acc ^= (acc << (step & 0x1f)) - Integer.rotateRight(spread, acc & 0x1f);
            }
        } while (--step > 0);
        return mix ^ (acc ^ Integer.rotateLeft(spread, 11));
    }

    /**
     * Generates one int per input element (at most 32), each from the element and the state left
     * by earlier steps, then sorts them in place by selection sort, ascending unless descending is
     * true. The input array is not written; a null array gives an empty array.
     */
    public int[] sortIntsSelection(int[] arr, boolean descending) {
        int mixed = seed;
        Integer.bitCount(mixed);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int k = 305892411;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int sum = k + mixed;
            int state = sum ^ Integer.rotateLeft(mixed, mixed & 0x1f) ^ sum * 609;
            int step = 2;
            int flip;
            // Runs twice: the first pass xors state with 2 and the second with 1, so state ends as
            // its entry value ^ 3, and flip keeps the value computed from state after the first
            // xor.
            do {
                flip = Integer.lowestOneBit(seed) ^ state;
                state ^= Integer.lowestOneBit(step);
            } while (--step > 0);
            mixed ^= state + mixed;
            // The two xors with flip cancel, leaving bitCount(state) ^ ((flip + v) * 775).
            int spread = Integer.bitCount(state) ^ flip ^ (flip + v) * 775 ^ flip;
            k = spread - (v * spread - (Integer.bitCount(mixed) ^ state));
            out[i] = state ^ (Integer.rotateLeft(k, 14) ^ mixed);
        }
        // Each pass finds the smallest (or largest) value in i..n-1 and swaps it to i; with n at
        // most 32 that is at most 496 comparisons.
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the first of equal values as the pick.
                if (descending ? out[j] > out[m] : out[j] < out[m]) m = j;
            }
            int t = out[i];
            out[i] = out[m];
            out[m] = t;
        }
        return out;
    }

    /**
     * Emits one character in 32..95 per input character for the first up to 64 characters; the
     * character enters next, and state, acc and mixed carry forward, so each output depends on all
     * earlier characters.
     */
    public String hashStringChars(String s) {
        int mixed = seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 305892151;
        int acc = reverseBytes ^ 0x123b8b37;
        String input = (s == null) ? "" : s;
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            // state - (state - mixed) equals mixed with wraparound, so hi starts each character at
            // mixed.
            int hi = state - (state - mixed);
            int j = 4;
            do {
                // j runs 4, 3, 2, 1 and takes part in the comparison, so the branch taken can
                // differ between rounds.
                if (hi - seed <= j) {
                    hi += Integer.bitCount(acc) ^ acc ^ (acc + hi) * 861;
                } else {
                    acc += mixed ^ hi;
                }
            } while (--j > 0);
            int product = hi - hi * mixed;
            int next = acc - ((ch ^ mixed) - Integer.rotateRight(product, seed & 0x1f));
            int masked = (seed | mixed) ^ mixed & 0x9c;
            int shift = mixed & 0x1f;
            // shift is mixed's low five bits, reused for both rotations below.
            state = product ^ (masked ^ Integer.rotateLeft(next, shift));
            acc = next ^ Integer.rotateLeft(mixed, shift);
            // Six masked bits plus 32 give an output character in 32..95.
            sb.append((char) (((Integer.rotateLeft(state, 22) + acc ^ mixed) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Emits one character in 32..95 for each of the first up to 64 positions, from state and
     * mixed, which start from seed; state is rebuilt each step from the previous state.
     */
    public String encodeStringChars(String s) {
        int mixed = seed;
        int state = 0x123b8e8a ^ Integer.reverse(mixed);
        String input = (s == null) ? "" : s;
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            input.charAt(i);
            // (state | state) is state, so masked = state ^ (state & 0x1d7), which is state with
            // the 0x1d7 bits cleared.
            int masked = (state | state) ^ state & 0x1d7;
            int lo = state - ((mixed + state) * 291 + (Integer.bitCount(mixed) ^ mixed));
            for (int j = 0; j < 4; j++) {
                // Parsed as lo ^= (masked - lo) ^ (masked with bits 0x3f cleared); four chained
                // rounds.
                lo ^= masked - lo ^ ((masked | masked) ^ masked & 0x3f);
            }
            int k = seed + mixed;
            // Parsed as lo - ((k >> (lo & 0x1f)) ^ (mixed + lo)).
            int next = lo - (k >> (lo & 0x1f) ^ mixed + lo);
            state = next + ((k >> (next & 0x1f)) + (mixed + next) * 967);
            sb.append((char) (((Integer.rotateLeft(k, 18) + state ^ mixed) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first up to 64 characters walked from last to first, so each chunk's text is
     * reversed and the chunks joined give the capped input reversed. A cut follows a character
     * whenever bit 1 of the mix is zero; chunks are never empty.
     */
    public List<String> splitStringsByMask(String s) {
        int mixed = seed;
        int bitCount = Integer.bitCount(mixed);
        int state = 305892956;
        int acc = bitCount ^ 0x123b8e5c;
        String input = (s == null) ? "" : s;
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            // (acc | acc) ^ (acc & 0x2fd) is acc with the 0x2fd bits cleared.
            mixed ^= (acc | acc) ^ acc & 0x2fd;
            acc ^= state >>> (state & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Three chained additions of highestOneBit(mixed) ^ acc, each reading the updated
                // mixed.
                mixed += Integer.highestOneBit(mixed) ^ acc;
            }
            // Adds (acc | mixed) ^ (acc & 0x38b) to state.
            state += (acc | mixed) ^ acc & 0x38b;
            sb.append(ch);
            if (((Integer.rotateLeft(state, 28) ^ mixed ^ acc) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Generates one int per input element (at most 32) from the element and prior state, then
     * sorts them with insertion sort, ascending unless descending is true. A null array gives an
     * empty array and the input is not modified.
     */
    public int[] sortIntsInsertion(int[] arr, boolean descending) {
        int mixed = seed;
        int bitCount = Integer.bitCount(mixed);
        int base = 305892325;
        int acc = bitCount ^ 0x123b8be5;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // A fresh three-slot array per element; its slots feed three highestOneBit updates of
            // mixed.
            int[] parts = new int[3];
            int v = arr[i];
            // mixed ^ mixed is zero, so base += highestOneBit(v) ^ base.
            base += Integer.highestOneBit(v) ^ base ^ (mixed ^ mixed);
            int r = base & 0x1f;
            acc += (mixed >> (seed & 0x1f)) - (mixed << r);
            parts[0] = acc ^ base;
            parts[1] = (base + acc) * 543;
            parts[2] = mixed - seed;
            for (int j = 0; j < 3; j++) {
                mixed += Integer.highestOneBit(parts[j]) ^ base;
            }
            int next = mixed - ((acc ^ v) - mixed * acc);
            // Signed comparison; the two branches set mixed differently, and only the first also
            // resets acc.
            if ((v ^ base) > acc) {
                acc = Integer.rotateLeft(next, acc & 0x1f) + Integer.rotateRight(base, next & 0x1f);
                mixed = next - ((acc | base) ^ acc & 0x239);
            } else {
                mixed = next + (next >> r);
            }
            out[i] = Integer.rotateLeft(base, 9) ^ mixed ^ acc;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Shifts larger (or, descending, smaller) values right one slot until key's place is
            // found; strict comparison keeps equal values in generated order, so the sort is
            // stable.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns at most 32 scaled doubles; the low 32 bits of each element's bit pattern feed acc,
     * state and mixed, so each factor depends on the current and earlier values. The factor lies
     * in 1..128 and the divisor is one plus |state|.
     */
    public double[] scaleDoubleSeries(double[] arr) {
        int mixed = seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 305892251;
        int state = reverseBytes ^ 0x123b8b9b;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The int cast keeps the low 32 bits of the IEEE 754 pattern.
            int v = (int) Double.doubleToLongBits(arr[i]);
            int next = state + ((acc ^ acc) + (acc - v)) ^ (mixed ^ seed);
            int other;
            if ((next ^ mixed) != acc) {
                next ^= v;
                // mixed ^ mixed is zero, so other takes acc.
                other = acc ^ (mixed ^ mixed);
            } else {
                other = acc - (((seed | mixed) ^ mixed & 0x211) - (next << (next & 0x1f)));
            }
            acc = next * mixed ^ other;
            state = mixed & 0x19f ^ (mixed | v);
            mixed = Integer.rotateRight(state, acc & 0x1f);
            // t-- > 0 with t = 1 runs once, and inside the body t is already 0, so the rotation
            // below is by 0.
            int t = 1;
            while (t-- > 0) {
                acc ^= (state + v) * 921;
                mixed = ((state | state) ^ state & 0x88) - Integer.rotateLeft(mixed, t & 0x1f);
            }
            // Numerator factor ((rotateLeft(acc, 16) - state) ^ mixed) & 0x7f plus 1.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 16) - state ^ mixed) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Same shape as sortIntsInsertion: one generated int per element (at most 32), then a stable
     * insertion sort in the requested direction. doubled and acc carry between elements.
     */
    public int[] sortIntsShifting(int[] arr, boolean descending) {
        int mixed = seed;
        Integer.reverse(mixed);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int acc = 305892528;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.rotateLeft(mixed, seed & 0x1f);
            int doubled = acc + acc;
            // Parsed as (doubled | mixed) ^ (doubled & 0x34f).
            acc = (doubled | mixed) ^ doubled & 0x34f;
            int j = 2;
            do {
                if (((acc | acc) ^ acc & 0x2c1) >= mixed) {
                    acc += seed * acc;
                } else {
                    // doubled ^ doubled is zero, so this xors in reverseBytes(j) ^ doubled, with j
                    // equal to 2 then 1.
                    mixed ^= (Integer.reverseBytes(j) ^ doubled) - (doubled ^ doubled);
                }
            } while (--j > 0);
            for (int t = 0; t < 3; t++) {
                acc += (doubled + acc) * 623 - (Integer.reverseBytes(mixed) ^ acc);
            }
            // doubled >> (v & 0x1f) is arithmetic; the element influences only this shift amount.
            int next = mixed + (doubled >> (v & 0x1f) ^ (doubled + seed) * 67);
            mixed = next ^ ((acc | next) ^ acc & 0x3b7 ^ (Integer.reverseBytes(seed) ^ doubled));
            out[i] = doubled ^ (Integer.rotateLeft(acc, 20) ^ mixed);
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Same stable insertion step as in sortIntsInsertion.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Generates one int per element (at most 32) and sorts them by selection sort in the requested
     * direction. The element joins only in the default branch through a shift amount, so most
     * outputs depend on seed and position.
     */
    public int[] sortIntsPivot(int[] arr, boolean descending) {
        int mixed = seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 305892329;
        int acc = reverseBytes ^ 0x123b8be9;
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            // Parsed as state ^ (seed + state - (acc + mixed) * 353).
            int tmp = state ^ seed + state - (acc + mixed) * 353;
            state = tmp + (acc ^ tmp);
            int it = 1;
            // Runs once; inside, it has already dropped to 0, so the test compares against 0.
            while (it-- > 0) {
                if ((Integer.reverse(acc) ^ mixed) <= it) {
                    acc = Integer.highestOneBit(mixed) ^ state ^ seed * state;
                } else {
                    mixed = (acc << (mixed & 0x1f)) - (state >>> (seed & 0x1f));
                }
            }
            acc -= Integer.highestOneBit(state) ^ mixed;
            // Selector 0..3 from state ^ seed; value 3 falls to the default update.
            int classify = (state ^ seed) & 3;
            switch (classify) {
                case 0:
                    acc ^= Integer.highestOneBit(state) ^ mixed ^ (Integer.bitCount(state) ^ state);
                    break;
                case 1:
                    acc = acc + state ^ (state ^ state);
                    break;
                case 2:
                    acc += acc >> (acc & 0x1f);
                    break;
                default:
                    mixed -= state >> (v & 0x1f) ^ (acc ^ seed);
                    break;
            }
            out[i] = Integer.rotateLeft(state, 16) ^ mixed ^ acc;
        }
        // Same selection pass as sortIntsSelection, at most 496 comparisons for 32 values.
        for (int i = 0; i < count; i++) {
            int m = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? out[j] > out[m] : out[j] < out[m]) m = j;
            }
            int t = out[i];
            out[i] = out[m];
            out[m] = t;
        }
        return out;
    }

    /**
     * Splits the first up to 64 characters in original order, cutting after a character when bits
     * 0 and 2 of the mix are both zero. Joining the chunks gives the capped input, and no chunk is
     * empty.
     */
    public List<String> splitStringBoundaries(String s) {
        int mixed = seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int next = 305892274;
        int acc = reverseBytes ^ 0x123b8bb2;
        String input = (s == null) ? "" : s;
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            // The shift drops high bits of next, and mixed - acc is added afterwards.
            next = (next << (ch & 0x1f)) + (mixed - acc);
            for (int j = 0; j < 3; j++) {
                mixed += ((mixed | mixed) ^ mixed & 0x84) + Integer.rotateLeft(next, next & 0x1f);
                acc -= mixed - mixed;
            }
            // Parsed as seed ^ mixed ^ (mixed + seed).
            mixed -= seed ^ mixed ^ mixed + seed;
            acc ^= (next + ch) * 559;
            cur.append(ch);
            // & 5 tests bits 0 and 2 together; both must be zero to cut.
            if (((Integer.rotateLeft(next, 29) ^ mixed ^ acc) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Single-int mixer: three rounds adjust acc or reset key, three part values are built from the
     * result, and a final rotation combines mixed, spread and offset.
     */
    public int mixIntSpread(int v) {
        int key = seed ^ v;
        int bitCount = Integer.bitCount(key);
        int acc = 305892963;
        int state = bitCount ^ 0x123b8e63;
        int round = 3;
        do {
            // round takes 3, 2, 1; reversing puts those bits at the top, so reverse(1) is
            // 0x80000000.
            if ((Integer.reverse(round) ^ key) != round) {
                acc += (state >>> (seed & 0x1f)) - (state - key);
            } else {
                // Subtracting key from itself sets it to 0.
                key -= key;
            }
        } while (--round > 0);
        int[] parts = new int[3];
        int mixed = (key + seed) * 21 - (Integer.lowestOneBit(seed) ^ acc) ^ acc;
        int spread = (Integer.reverse(seed) ^ state) + Integer.rotateLeft(state, state & 0x1f);
        int offset = state - mixed * v;
        parts[0] = (mixed | mixed) ^ mixed & 0x389;
        parts[1] = Integer.reverse(spread) ^ offset;
        parts[2] = Integer.lowestOneBit(offset) ^ mixed;
        for (int j = 0; j < 3; j++) {
            mixed ^= ((seed | offset) ^ offset & 0x10d) - (Integer.reverseBytes(parts[j]) ^ offset);
        }
        // Evaluated as rotateLeft(mixed + (((v + mixed) * 157) ^ (mixed - v)), 29) ^ spread ^
        // offset.
        return Integer.rotateLeft(mixed + ((v + mixed) * 157 ^ mixed - v), 29) ^ spread ^ offset;
    }

    /**
     * Splits the first up to 64 characters walked from last to first, so chunks hold reversed
     * text; a cut follows a character when bit 2 of the mix is zero. Chunks are never empty.
     */
    public List<String> splitStringByFlags(String s) {
        int mixed = seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 305892813;
        int state = reverseBytes ^ 0x123b8dcd;
        String input = (s == null) ? "" : s;
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            int sh = ch & 0x1f;
            // acc >> sh is arithmetic and the comparison signed.
            if (acc >> sh < state) {
                state = state + (Integer.rotateRight(state, acc & 0x1f) + ((mixed | acc) ^ mixed & 0x36e))
                        + Integer.rotateRight(mixed, seed & 0x1f);
            } else {
                acc += (Integer.reverseBytes(ch) ^ mixed) - acc * ch;
            }
            int mixer = acc + (state >> sh);
            // mixer ^ mixer is zero, so this reduces to acc = -ch ^ bitCount(ch) ^ state; for 'a'
            // (97, three set bits) that is -97 ^ 3 ^ state.
            acc = mixer - (mixer + ch - (mixer ^ mixer)) ^ (Integer.bitCount(ch) ^ state);
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 12) - state ^ mixed) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Single-int mixer from seed ^ v: picks one of three acc or state updates from two bits of a
     * product, then three rounds update key or f, and the result combines acc, f and key.
     */
    public int mixIntPair(int v) {
        int key = seed ^ v;
        int state = (Integer.bitCount(key) ^ 0x123b8bc9) * 305892297 - 597445;
        int acc = 305892297 + Integer.rotateLeft(key, v & 0x1f) ^ (state ^ v) + (state + state);
        // Selector 0..3; values 2 and 3 both take the inner first branch.
        int branch = (acc + v) * 115 & 3;
        if (branch != 0) {
            if (branch != 1) {
                acc = (acc | key) ^ key & 0x203 ^ state - seed;
            } else {
                acc += Integer.rotateRight(key, key & 0x1f);
            }
        } else {
            int shift = key & 0x1f;
            state -= (key << shift) + Integer.rotateLeft(key, shift);
        }
        int comb = state + (key ^ seed);
        int f = comb ^ (comb + seed) * 639 - (seed ^ key);
        for (int it = 0; it < 3; it++) {
            // The test reads seed and key; key changes only in the first branch, so the branch can
            // switch between rounds.
            if ((Integer.reverseBytes(seed) ^ key) > 21) {
                key = (key + v) * 727 ^ acc * acc;
            } else {
                f += f + key - (Integer.reverseBytes(seed) ^ acc);
            }
        }
        // Evaluated as (rotateLeft(acc, 1) - f) ^ key.
        return Integer.rotateLeft(acc, 1) - f ^ key;
    }

    /**
     * Splits the first up to 64 characters in original order, cutting when bits 1 and 2 of the mix
     * are both zero, and returns the chunks as an array; no chunk is empty.
     */
    public String[] splitStringsByHash(String s) {
        int mixed = seed;
        int state = Integer.reverse(mixed) ^ 0x123b8c0b;
        String input = (s == null) ? "" : s;
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            // (mixed | mixed) is mixed, so this subtracts (mixed ^ (mixed & 0x2f)) ^ ((mixed |
            // state) ^ (mixed & 0x39a)).
            int next = mixed - ((mixed | mixed) ^ mixed & 0x2f ^ ((mixed | state) ^ mixed & 0x39a));
            mixed = next + (next >> (ch & 0x1f) ^ state - next);
            state -= (Integer.reverseBytes(mixed) ^ mixed) + (seed + 305892363);
            // t = 2 with a pre-decrement runs the body twice.
            int t = 2;
            do {
                // Signed comparison; the two branches subtract or add the same rotated constant.
                if (((seed | state) ^ state & 0x2d0) <= 24) {
                    state -= Integer.rotateRight(305892363, state & 0x1f);
                } else {
                    state += Integer.rotateRight(305892363, state & 0x1f);
                }
            } while (--t > 0);
            sb.append(ch);
            if (((Integer.rotateLeft(305892363, 17) + state ^ mixed) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first up to 64 characters walked from last to first, cutting when bit 1 of the
     * mix is zero, and returns the reversed-text chunks as an array.
     */
    public String[] splitStringsByBits(String s) {
        int mixed = seed;
        int reverse = Integer.reverse(mixed);
        int acc = 305892290;
        int state = reverse ^ 0x123b8bc2;
        String input = (s == null) ? "" : s;
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // A fresh array per character holds the three shift sources used below.
            int[] parts = new int[3];
            char ch = input.charAt(len - 1 - i);
            int next = acc - (Integer.highestOneBit(ch) ^ mixed)
                    + ((Integer.highestOneBit(seed) ^ state) - ((seed | mixed) ^ mixed & 0x12c));
            parts[0] = (next + next) * 275;
            parts[1] = (state | ch) ^ state & 0x10a;
            parts[2] = Integer.rotateLeft(state, next & 0x1f);
            // Each pass overwrites next, so after the loop next = state << (parts[2] & 0x1f).
            for (int j = 0; j < 3; j++) {
                next = state << (parts[j] & 0x1f);
            }
            // Parsed as next ^ ((next | ch) ^ (next & 0x2ff)).
            acc = next ^ ((next | ch) ^ next & 0x2ff);
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 5) - state ^ mixed) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Groups at most 32 transformed values into keys 0..14 in a TreeMap, so keys iterate in
     * ascending order. Elements are read from the last to the first, so each list holds its items
     * in reverse input order; each item is v ^ acc.
     */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] arr) {
        int mixed = seed;
        int bitCount = Integer.bitCount(mixed);
        int state = 305892350;
        int acc = bitCount ^ 0x123b8bfe;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int next = state + (acc + seed + Integer.rotateRight(acc, seed & 0x1f));
            int j = 4;
            do {
                // (mixed + mixed) * 923 wraps, and the signed comparison decides which of acc or
                // next changes.
                if ((mixed + mixed) * 923 > acc) {
                    acc -= (Integer.highestOneBit(mixed) ^ next) - seed * next;
                } else {
                    next ^= ((next | j) ^ next & 0x2b2) + (mixed + acc) * 473;
                }
            } while (--j > 0);
            mixed += acc >>> (seed & 0x1f);
            if ((next + mixed) * 37 > acc) {
                Integer.rotateRight(acc, v & 0x1f);
            }
            // reverse(acc) ^ acc is zero for a bit-symmetric acc, such as 0 or -1.
            state = Integer.reverse(acc) ^ acc;
            // Sign bit cleared before % 15, keeping the key in 0..14.
            int key = ((Integer.rotateLeft(state, 13) ^ mixed ^ acc) & 0x7FFFFFFF) % 15;
            List<Integer> list = m.get(key);
            if (list == null) {
                list = new ArrayList<>();
                m.put(key, list);
            }
            list.add(v ^ acc);
        }
        return m;
    }

    /**
     * Folds a matrix of at most 16 rows by 16 columns into one long, reading each row right to
     * left and skipping null rows; rows may differ in length. A null or empty matrix returns the
     * packing of the starting state.
     */
    public long hashMatrixLong(int[][] matrix) {
        int mixed = seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 305892509;
        int acc = reverseBytes ^ 0x123b8c9d;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Index cols - 1 - j walks the row from its last kept cell back to index 0.
                int v = matrix[i][cols - 1 - j];
                acc -= Integer.rotateLeft(mixed, state & 0x1f);
                mixed = mixed - (Integer.bitCount(mixed) ^ state) - (acc - seed);
                for (int k = 0; k < 2; k++) {
                    state += mixed >>> (acc & 0x1f);
                    // Parsed as acc ^= (state ^ (state & 0x11c)) + 0.
                    acc ^= ((state | state) ^ state & 0x11c) + (mixed ^ mixed);
                }
                int masked = (seed | state) ^ state & 0x1e9;
                int diff = mixed - v;
                // Subtracts masked + diff and then diff again, so diff counts twice.
                state = state - (masked + diff) - diff;
            }
        }
        // << binds tighter than ^ and & tighter than ^, so the high 32 bits hold the mix and the
        // low 32 bits hold state; a mix of 1 with state -1 gives 0x1FFFFFFFF.
        return (long) (Integer.rotateLeft(state, 29) ^ mixed ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Runs Euclid's algorithm on the magnitudes of first and second, each offset upward by a
     * seed-derived amount, then xors the resulting gcd with a mixing int. The result is therefore
     * not the plain gcd of the inputs.
     */
    public long gcdMixed(int first, int second) {
        int key = first ^ second ^ seed;
        Integer.bitCount(key);
        // key + rotateLeft(key, 23) wraps; spread sets both the offset for x and the final mix.
        int spread = key + Integer.rotateLeft(key, 23);
        int state = spread ^ first;
        int acc = 305892183;
        for (int round = 0; round < 4; round++) {
            acc -= (spread + acc) * 525;
            state -= (Integer.reverseBytes(state) ^ state) - Integer.rotateRight(state, acc & 0x1f);
        }
        int mix = state - acc * state;
        // Widening before abs makes Integer.MIN_VALUE give 2147483648; adding (spread & 0xff) + 1
        // keeps x between 1 and 2147483904, so no modulus by zero occurs.
        long x = Math.abs((long) first) + (spread & 0xff) + 1L;
        long y = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            // Example: x 6 and y 4 step to (4, 2), then (2, 0), and the loop returns 2 xored with
            // the mix.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mix is sign-extended to long before the xor, so a negative mix flips the
                // upper 32 bits of the gcd.
                return prev ^ (spread ^ Integer.rotateLeft(acc, 4) + mix);
            }
            y = prev % x;
        }
    }

    /**
     * Folds up to 16 by 16 cells, right to left per row and skipping null rows, into a long whose
     * high half is a mix and low half is state.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int mixed = seed;
        int bc = Integer.bitCount(mixed);
        int state = 305892769;
        int acc = bc ^ 0x123b8da1;
        int n = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = matrix[i][c - 1 - j];
                // state is replaced, not updated: mixed shifted right by the previous state's low
                // five bits, with zero fill.
                state = mixed >>> (state & 0x1f);
                int next = acc - (acc - state - (Integer.reverse(v) ^ state));
                int k = 2;
                // k-- > 0 from 2 runs twice with k equal to 1 then 0 inside, so the second pass
                // adds 0 ^ (state + mixed).
                while (k-- > 0) {
                    mixed = (next | state) ^ next & 0x4b;
                    next += mixed * k ^ state + mixed;
                }
                // next ^ (highestOneBit(state) ^ next) equals highestOneBit(state), so acc holds
                // at most one set bit.
                acc = next ^ (Integer.highestOneBit(state) ^ next);
                mixed = mixed - state ^ state - seed;
            }
        }
        // Packs ((rotateLeft(state, 8) + acc) ^ mixed) into the high 32 bits and state into the
        // low 32 bits.
        return (long) (Integer.rotateLeft(state, 8) + acc ^ mixed) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns 9 counters with one increment of 1 to 4 per position of the first up to 64
     * characters, so the total lies between len and 4 * len; null or empty input gives all zeros.
     */
    public int[] bucketCharCounts(String s) {
        int mixed = seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 305892506;
        int acc = reverseBytes ^ 0x123b8c9a;
        String input = (s == null) ? "" : s;
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < len; i++) {
            input.charAt(len - 1 - i);
            // Multiplication precedes &, so the selector is 0..3.
            int h = (acc + seed) * 273 & 3;
            switch (h) {
                case 0:
                    mixed += mixed + mixed ^ ((acc | state) ^ acc & 0x2e7);
                    break;
                case 1:
                    state += acc * mixed;
                    break;
                case 2:
                    state ^= Integer.rotateRight(mixed, acc & 0x1f);
                    break;
                case 3:
                    state -= (Integer.lowestOneBit(seed) ^ mixed) + Integer.rotateRight(state, state & 0x1f);
                    break;
                default:
                    state ^= Integer.rotateRight(acc, acc & 0x1f) ^ (acc ^ acc);
                    break;
            }
            int shifted = state << (seed & 0x1f);
            // shifted + (shifted + shifted) * 303 equals shifted * 607 with wraparound.
            state = shifted + (shifted + shifted) * 303;
            mixed = (mixed ^ acc * state) >>> (state & 0x1f);
            // Sign bit cleared before % 9, keeping the index in 0..8.
            buckets[((Integer.rotateLeft(state, 22) + acc ^ mixed) & 0x7FFFFFFF) % 9] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the last index below 32 whose check value equals target, or -1; key starts as seed ^
     * target and acc, key and state evolve each step.
     */
    public int searchIndexAlt(int[] arr, int target) {
        int key = seed ^ target;
        int bitCount = Integer.bitCount(key);
        int acc = 305892484;
        int state = bitCount ^ 0x123b8c84;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int next = key - acc * key;
            Integer.reverseBytes(acc);
            for (int j = 0; j < 3; j++) {
                // Three chained updates of (acc * state) ^ (state * next), each reading the new
                // acc.
                acc += acc * state ^ state * next;
            }
            // acc - (acc + state) leaves acc = -state.
            acc -= acc + state;
            key = next - state * acc;
            // Parsed as ((rotateLeft(acc, 21) - state) ^ key) == target; later matches overwrite
            // earlier ones.
            if ((Integer.rotateLeft(acc, 21) - state ^ key) == target) idx = i;
        }
        return idx;
    }

    /**
     * Splits the first up to 64 characters walked from last to first, cutting when bit 2 of the
     * mix is zero, and returns the reversed-text chunks as an array.
     */
    public String[] splitStringsByRotation(String s) {
        int mixed = seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 305892659;
        int state = reverseBytes ^ 0x123b8d33;
        String input = (s == null) ? "" : s;
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            int t = 3;
            // t = 3 with a pre-decrement runs three rounds, alternating updates of acc and mixed.
            do {
                acc += mixed - state + (Integer.bitCount(seed) ^ state);
                mixed += Integer.reverse(acc) ^ mixed ^ Integer.rotateRight(mixed, mixed & 0x1f);
            } while (--t > 0);
            // Parsed as (state & 0x47) ^ (seed | state) ^ rotateLeft(mixed, mixed & 0x1f).
            int folded = state & 0x47 ^ (seed | state) ^ Integer.rotateLeft(mixed, mixed & 0x1f);
            Integer.reverse(mixed);
            Integer.reverse(acc);
            // Xoring the same value twice cancels, so folded leaves this loop unchanged.
            for (int j = 0; j < 2; j++) {
                folded ^= (seed | mixed) ^ mixed & 0x22e;
            }
            state = (Integer.reverse(seed) ^ folded) - (folded + acc) * 797;
            // acc + acc * acc wraps on overflow.
            int squared = acc + acc * acc;
            int next = squared ^ (state << (squared & 0x1f) ^ (Integer.highestOneBit(ch) ^ mixed));
            acc = next + ((next | mixed) ^ next & 0x284);
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 9) ^ mixed ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns running sums of packed longs: out[i] is the sum of the first i + 1 packed values,
     * each with a mix in the high half and state in the low half. The long sum wraps silently on
     * overflow; a null array gives an empty array.
     */
    public long[] cumulativeLongs(int[] arr) {
        int mixed = seed;
        int reverse = Integer.reverse(mixed);
        int state = 305892816;
        int acc = reverse ^ 0x123b8dd0;
        int idx = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[idx];
        long sum = 0L;
        for (int i = 0; i < idx; i++) {
            int v = arr[i];
            // Parsed as mixed -= (acc << (seed & 0x1f)) ^ (state - state), the last term being
            // zero.
            mixed -= acc << (seed & 0x1f) ^ state - state;
            state += Integer.rotateLeft(state, mixed & 0x1f) + (Integer.bitCount(mixed) ^ state);
            int next = acc ^ Integer.bitCount(mixed);
            int t = next - Integer.rotateRight(next, seed & 0x1f);
            int cycles = 3;
            // cycles-- > 0 from 3 runs three times with cycles equal to 2, 1, 0 inside the body.
            while (cycles-- > 0) {
                mixed = (mixed + t) * 473 - t * state ^ state + cycles;
            }
            acc = t ^ (Integer.rotateRight(state, seed & 0x1f) ^ t + seed);
            // Same packing as hashMatrixLong, added to the running sum.
            sum += (long) (Integer.rotateLeft(state, 5) ^ mixed ^ acc) << 32 ^ state & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Returns 5 counters, one increment of 1 to 4 per position of the first up to 64 characters,
     * chosen by a mix that includes the character.
     */
    public int[] countStringBuckets(String s) {
        int mixed = seed;
        int reverse = Integer.reverse(mixed);
        int state = 305892124;
        int acc = reverse ^ 0x123b8b1c;
        String input = (s == null) ? "" : s;
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            // Two rounds, each recomputing mixed from state and then state from the new mixed.
            for (int t = 0; t < 2; t++) {
                mixed = state - mixed;
                state += Integer.highestOneBit(state) ^ mixed;
            }
            acc -= Integer.reverseBytes(mixed) ^ state;
            int squared = acc * acc;
            int next = state - ((mixed | acc) ^ mixed & 0x1a7 ^ squared);
            // Selector 0..3, so one of the four numbered cases runs.
            int cond = (Integer.highestOneBit(acc) ^ next) & 3;
            switch (cond) {
                case 0:
                    mixed ^= next + acc;
                    break;
                case 1:
                    acc = mixed + mixed;
                    break;
                case 2:
                    acc ^= squared + (next + ch) * 207;
                    break;
                case 3:
                    acc += next + acc + (mixed - acc);
                    break;
                default:
                    acc = (mixed | next) ^ mixed & 0x2af;
                    acc += mixed + ch;
                    break;
            }
            mixed -= (next | ch) ^ next & 0x284;
            // Parsed as next - ((mixed >> (ch & 0x1f)) ^ (next - seed)).
            state = next - (mixed >> (ch & 0x1f) ^ next - seed);
            // Sign bit cleared before % 5, keeping the index in 0..4.
            buckets[((Integer.rotateLeft(state, 28) - acc ^ mixed) & 0x7FFFFFFF) % 5] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns running negated sums: out[i] is minus the sum of the first i + 1 packed values, with
     * silent long wraparound; a null array gives an empty array.
     */
    public long[] diffPrefixLongs(int[] arr) {
        int mixed = seed;
        int reverse = Integer.reverse(mixed);
        int state = 305892777;
        int acc = reverse ^ 0x123b8da9;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long prev = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            mixed += mixed - state;
            // Each pass sets acc to acc - (acc - seed) = seed, so acc equals seed after the loop.
            for (int s = 0; s < 2; s++) {
                mixed -= mixed >> (mixed & 0x1f);
                acc -= acc - seed;
            }
            state = (mixed >> (seed & 0x1f)) - (mixed + acc);
            acc -= (mixed + state) * 61;
            // Subtracts the packed value (mix in the high half, state in the low half) from the
            // running total.
            prev -= (long) (Integer.rotateLeft(state, 18) + acc ^ mixed) << 32 ^ state & 0xffffffffL;
            out[i] = prev;
        }
        return out;
    }
}
