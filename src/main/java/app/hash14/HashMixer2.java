/*
 * Offers a family of independent, deterministic scramblers that turn int, long, double and byte
 * arrays, strings, string maps, int pairs and int matrices into hashed words, bucketed maps,
 * scaled copies, token counts or split pieces. Each routine reads the public seed and keeps its
 * working words (state, x, y, z) in locals, so calls share nothing through the object and may run
 * in any order. Routines that walk input stop after 32 array items, 64 characters or 16 by 16
 * cells. The 64-bit results pack a mixed int into the high half and x, read as unsigned, into the
 * low half.
 */
package app.hash14;

import app.hash74.ArrayHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines driven by {@link #seed}.
 *
 * <p>
 * Every routine works on at most a fixed number of input elements (32 array
 * entries, 64 characters or 16x16 matrix cells) and never changes the seed.
 * </p>
 */
public final class HashMixer2 {

    /**
     * Read by every routine at call time and written by none of them, so two instances with equal
     * seeds give equal results, and assigning a new seed changes all later outputs. Routines use
     * it as a starting word, XOR it with inputs, and take its low five bits (seed & 0x1f) as a
     * rotate or shift distance.
     */
    public int seed = 690909;
    /**
     * Assigned once by the constructor; being final, it keeps that value for the life of the
     * instance.
     */
    public final long salt;

    public HashMixer2() {
        salt = 364214967L;
    }

    // Groups the mixed values of the (reversed) input into nine buckets
    public Map<Integer, List<Integer>> bucketIntsMod9(int[] values) {
        // state starts at the seed, x at a fixed word and y at the bit-reversed seed. All three
        // carry from one element to the next, so an element's bucket depends on the elements
        // handled before it as well as on itself.
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 364215641;
        int y = reverse ^ 0x15b57d59;
        int k = 0;
        int n;
        // A null array counts as empty and yields an empty map rather than an exception.
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        // A TreeMap returns its bucket keys in ascending order. Only buckets that receive a value
        // appear, so no list is ever empty.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (; k < n; k++) {
            // Reads the capped prefix from its end back to its start. With 40 elements, n is 32,
            // so k = 0 reads index 31 and k = 31 reads index 0; indexes 32..39 are never read.
            int v = values[n - 1 - k];
            state += state >>> (y & 0x1f);
            // Only the element's low five bits choose the rotate distance below. Elements that
            // differ only above bit 4, such as 3 and 35, share it.
            int shift = v & 0x1f;
            int t = y - (Integer.rotateRight(x, shift) + (seed + x) * 469);
            // XOR with lowestOneBit clears the lowest set bit of t, and & 3 then keeps two bits.
            // branch is therefore 0..3, and exactly one of the updates below runs.
            int branch = (Integer.lowestOneBit(t) ^ t) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            t ^= x * state;
                        } else {
                            state = state ^ Integer.bitCount(x) ^ (x + state) * 549;
                        }
                    } else {
                        t -= (seed ^ state) - ((x | v) ^ x & 0x3c3);
                    }
                } else {
                    x >>= shift;
                }
            } else {
                x -= seed + t;
            }
            y = t - ((t | x) ^ t & 0x34f ^ (seed ^ state));
            int u = state << (x & 0x1f);
            x = u + (u ^ y);
            // Clearing the sign bit with 0x7fffffff keeps the remainder in 0..8. Java's % keeps
            // the sign of the left operand, so -7 % 9 is -7, while (-7 & 0x7fffffff) % 9 is 4.
            // Precedence reads the word as (rotateLeft(x, 18) - y) ^ state.
            int bucket = ((Integer.rotateLeft(x, 18) - y ^ state) & 0x7fffffff) % 9;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores the element XORed with the current y, not the raw element. Lists fill in
            // visiting order, so each list runs from later input positions to earlier ones.
            list.add(Integer.valueOf(v ^ y));
        }
        return map;
    }

    // Scales each value by a mixed factor
    public double[] scaleDoublesRot9(double[] values) {
        // Returns a new array with one entry per input value, up to 32, each being the input times
        // a positive factor. state, x and y carry from each position to the next.
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 364215236;
        int y = reverse ^ 0x15b57bc4;
        int k = 0;
        int n;
        // A null array yields a zero-length result.
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (; k < n; k++) {
            Double.doubleToLongBits(values[k]);
            int rounds = 2;
            // The do-while tests after decrementing, so it runs with rounds = 2 and then rounds =
            // 1, and never a third time.
            do {
                if (x * rounds > state) {
                    x += y - seed - (seed + x);
                } else {
                    y ^= state ^ rounds;
                }
            } while (--rounds > 0);
            int t = x + seed;
            x += (seed | t) ^ t & 0x29e ^ Integer.rotateLeft(x, x & 0x1f);
            int u = (Integer.lowestOneBit(seed) ^ y) - (t << (x & 0x1f)) ^ y;
            state = u ^ t ^ t;
            y = u ^ x >> (seed & 0x1f);
            // The factor is (seven masked bits + 1), in 1..128, divided by |y| + 1, which is at
            // least 1. Casting y to double before Math.abs turns Integer.MIN_VALUE into
            // 2147483648.0 instead of leaving it negative. Example: value 2.0, masked bits 3, y =
            // -1 gives 2.0 * 4 / 2 = 4.0. NaN and infinities propagate by IEEE rules, and 0.0
            // stays 0.0.
            out[k] = values[k] * (((Integer.rotateLeft(x, 9) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    // Copies the map, appending a mixed hex suffix to each prefixed key
    public Map<String, String> prefixKeysRot28(Map<String, String> map, String prefix) {
        // Writes into a fresh LinkedHashMap that follows the input map's iteration order; the
        // input map itself is only read.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 364215932;
        int y = bitCount ^ 0x15b57e7c;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result, and the prefix is never examined.
        if (map == null) {
            return out;
        }
        // A null prefix counts as empty, so the new key starts directly with the original key.
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf maps a null key to the text "null", so a null key is still hashed and
            // suffixed.
            String key = String.valueOf(entry.getKey());
            // The key's hash feeds y. x, y and state carry across entries, so a key's suffix also
            // depends on where it falls in iteration order.
            int hashCode = key.hashCode();
            y -= (x | y) ^ x & 0x240 ^ (state + hashCode) * 829;
            state ^= Integer.rotateLeft(y, seed & 0x1f) + (x + y);
            x = seed * y;
            // Counts rounds down from 4. next is computed before the exit test but stored only
            // after the body, so the body runs exactly four times.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                y = y - (((state | hashCode) ^ state & 0x11a) + (Integer.reverseBytes(x) ^ state))
                        + (Integer.rotateRight(x, x & 0x1f) + ((x | state) ^ x & 0x391));
                rounds = next;
            }
            // The product wraps on overflow. Comparing the wrapped value with state chooses
            // between reshaping x and y, or only lowering state.
            int product = hashCode * x;
            if (product <= state) {
                y ^= Integer.rotateLeft(state, seed & 0x1f) ^ ((x | y) ^ x & 0x137);
                x = seed * x - x * y;
            } else {
                state -= product;
            }
            // The new key is prefix + key + hex digits, where toHexString prints the word as
            // unsigned lowercase hex of 1 to 8 digits. Two entries that compose the same key
            // collapse into one, keeping the later value. Values go through String.valueOf, so
            // null becomes "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 28) ^ state ^ y), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes at most the first 64 UTF-16 units of the text under a caller key. x starts as key ^
     * seed, and z starts from the bit reversal of x XOR a fixed word. Characters are read last to
     * first within the prefix, so a 70-character text is read from index 63 down to 0. A null text
     * hashes like an empty one and returns a combination of the starting words.
     */
    public int hashStringRot22(String text, int key) {
        int x = key ^ seed;
        int reverse = Integer.reverse(x);
        int y = 364215727;
        int z = reverse ^ 0x15b57daf;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int k = 0; k < n; k++) {
            char c = text.charAt(n - 1 - k);
            z -= x + c;
            x += y * y + (Integer.bitCount(x) ^ x);
            y ^= Integer.lowestOneBit(y) ^ x;
            // Four inner rounds per character feed z into y and y into x. The rotate distance
            // depends only on the seed, so it is the same for every character.
            for (int r = 0; r < 4; r++) {
                y += Integer.rotateRight(z, seed & 0x1f) ^ (x ^ x);
                x ^= Integer.reverse(y) ^ y ^ x * z;
            }
        }
        // Precedence reads this as (rotateLeft(y, 22) - z) ^ x.
        return Integer.rotateLeft(y, 22) - z ^ x;
    }

    /**
     * Scales up to 32 values. The factor for each value comes from the low 32 bits of its IEEE bit
     * pattern together with state and y carried over from earlier positions; x plays no part.
     */
    public double[] scaleDoublesRot25(double[] values) {
        int state = seed;
        int y = Integer.bitCount(state) ^ 0x15b57b76;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int k = 0; k < n; k++) {
            int[] parts = new int[4];
            // The int cast keeps only the low 32 bits of doubleToLongBits. 1.0 and 2.0 both have
            // zero low halves, so they contribute the same bits here.
            int bits = (int) Double.doubleToLongBits(values[k]);
            int shift = state & 0x1f;
            int t = y - ((364215158 >>> shift) + y * state);
            int u = t - (bits + t + (t >>> shift));
            // Four words act as rotate distances (their low five bits), applied to state in order.
            // parts[1] and parts[3] are fixed rotations of the same constant, so only parts[0] and
            // parts[2] follow the input.
            parts[0] = Integer.lowestOneBit(seed) ^ u;
            parts[1] = Integer.rotateRight(364215158, 22);
            parts[2] = u >> shift;
            parts[3] = Integer.rotateLeft(364215158, 22);
            for (int r = 0; r < 4; r++) {
                state ^= Integer.rotateLeft(state, parts[r] & 0x1f);
            }
            y = u - (seed + u);
            // Same scaling rule as the other double scalers: a multiplier of 1..128 over |y| + 1,
            // with y widened before Math.abs.
            out[k] = values[k] * (((Integer.rotateLeft(364215158, 25) + y ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Sorts up to 32 ints, read last to first, into keys 0, 1 and 2 of a TreeMap, so keys come
     * back ascending. Each stored value is the element XORed with its y. state, x and y carry from
     * element to element.
     */
    public Map<Integer, List<Integer>> bucketIntsMod3(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 364215578;
        int y = reverseBytes ^ 0x15b57d1a;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int k = 0; k < n; k++) {
            int v = values[n - 1 - k];
            int t = state - Integer.rotateRight(state, x & 0x1f);
            int rounds = 4;
            // Four passes. Each either lowers t or resets y to x - t. t - seed is computed with
            // wraparound, so a large positive t can still compare below 27.
            do {
                if (t - seed < 27) {
                    t = t - y - (Integer.lowestOneBit(seed) ^ y);
                } else {
                    y = x - t;
                }
            } while (--rounds > 0);
            int[] parts = new int[3];
            // state is rebuilt from x and the element each time. The element thus reaches state
            // directly, and y through state * v.
            state = x + v - (Integer.highestOneBit(x) ^ x);
            y += state * v;
            parts[0] = state - x;
            parts[1] = state ^ seed;
            parts[2] = seed ^ y;
            // Adds highestOneBit of each part XORed with state, in order. A part equal to 0
            // contributes only state, because highestOneBit(0) is 0.
            for (int r = 0; r < 3; r++) {
                y += Integer.highestOneBit(parts[r]) ^ state;
            }
            x -= (seed ^ y) + ((x | y) ^ x & 0x1c4);
            // Sign bit cleared before % 3, so the key is 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(x, 31) + y ^ state) & 0x7fffffff) % 3;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ y));
        }
        return map;
    }

    // Running totals: each entry is the previous one minus a mixed word
    public long[] accumulateLongsRot17(int[] values) {
        // Builds running totals. total starts at 0 and each element, read first to last, subtracts
        // one packed 64-bit word, so out[k] is the negated sum of the first k + 1 words, wrapping
        // silently on long overflow.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 364215842;
        int y = reverseBytes ^ 0x15b57e22;
        int k = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (; k < n; k++) {
            int v = values[k];
            y ^= (Integer.reverseBytes(x) ^ state) - (state + x) * 367;
            int t = state ^ (x ^ v);
            int u = x + ((x + t) * 897 - (t ^ x));
            int rounds = 3;
            // Three rounds (rounds 3, 2, 1). t and y feed each other's rotate distances, and the
            // distance for u comes from the seed.
            do {
                t = t - Integer.rotateLeft(y, t & 0x1f)
                        + (Integer.rotateLeft(u, seed & 0x1f) + (y << (u & 0x1f)));
            } while (--rounds > 0);
            int w = y + v;
            int z = t + w;
            state = v + z - Integer.rotateLeft(z, seed & 0x1f);
            // Compares the element-adjusted y (w) with the new state to choose one of two ways to
            // rebuild x for the next element.
            if (w > state) {
                int sum = u + y;
                x = sum ^ sum - y + (y + state);
            } else {
                x = u + (y - state);
            }
            // Precedence gives ((long) mixed << 32) ^ (x & 0xffffffffL). The mixed int fills the
            // high half, and the mask cancels x's sign extension. Example: mixed 1 and x = -1 give
            // 0x1FFFFFFFF, which is then subtracted from total.
            total -= (long) (Integer.rotateLeft(x, 17) - y ^ state) << 32 ^ x & 0xffffffffL;
            // Records the total after this element. out has the capped input length, and its last
            // entry holds the full accumulation.
            out[k] = total;
        }
        return out;
    }

    /**
     * Distributes up to 32 ints, read first to last, into keys 0..3. The LinkedHashMap lists keys
     * in the order they are first hit, not sorted. Each stored value is the element XORed with its
     * y.
     */
    public Map<Integer, List<Integer>> bucketIntsMod4(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 364214977;
        int y = reverseBytes ^ 0x15b57ac1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            int v = values[k];
            // Two passes, r = 0 and r = 1. The word is compared with r, so the first pass asks
            // whether it is negative and the second whether it is zero or negative.
            for (int r = 0; r < 2; r++) {
                if ((Integer.reverse(state) ^ state) < r) {
                    x = state - seed - ((seed | state) ^ state & 0x69);
                } else {
                    state ^= seed * state;
                }
            }
            // Starts the count at 1, so the loop body runs exactly once.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                x -= (state ^ x) + (x - seed);
                state ^= ((y | seed) ^ y & 0x30c) + (y ^ state);
                rounds = next;
            }
            int t = x + (y ^ Integer.reverseBytes(v));
            // t - (t - v) wraps back to v in int arithmetic, so x equals the element after this
            // step.
            x = t - (t - v);
            y = (x + state) * 807;
            state -= state * x;
            // Clearing the sign bit keeps the remainder of % 4 in 0..3.
            int bucket = ((Integer.rotateLeft(x, 28) + y ^ state) & 0x7fffffff) % 4;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ y));
        }
        return map;
    }

    /**
     * Same running-total scheme as accumulateLongsRot17: total starts at 0, each element subtracts
     * one packed word, and out[k] holds the total so far. Here the element multiplies into state,
     * and the packed word uses a rotate of 27.
     */
    public long[] accumulateLongsRot27(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 364215019;
        int y = bitCount ^ 0x15b57aeb;
        int k = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (; k < n; k++) {
            int v = values[k];
            state += (x + state) * 781 - state * v;
            int rounds = 2;
            // Two rounds. Each rebuilds x from state alone, so the x left behind comes from the
            // second round, while state has absorbed x * x twice.
            do {
                state += x * x;
                x = (state | rounds) ^ state & 0x1c3;
            } while (--rounds > 0);
            int t = y & 0x340 ^ (y | state);
            if (state - state != 0) {
                t += (state + x) * 457 - (seed + x);
            } else {
                state = t + state + state * seed;
            }
            int u = x + (Integer.rotateRight(state, state & 0x1f) - state * v);
            int w = u >>> (seed & 0x1f);
            // The element's low five bits set the distance for both the rotate of state and the
            // arithmetic shift of t.
            int shift = v & 0x1f;
            x = u + (w - Integer.rotateRight(state, shift));
            y = (t >> shift) - Integer.rotateLeft(state, x & 0x1f);
            // Packs the mixed int into the high half and x, unsigned, into the low half before
            // subtracting from total.
            total -= (long) (Integer.rotateLeft(x, 27) + y ^ state) << 32 ^ x & 0xffffffffL;
            out[k] = total;
        }
        return out;
    }

    /**
     * Maps up to 32 ints one to one into an array of the same capped length, in input order.
     * state, x and y carry across elements, so each output depends on every earlier element.
     */
    public int[] mixIntsRot20(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 364215302;
        int y = bitCount ^ 0x15b57c06;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = values[k];
            // A single round; the count starts at 1.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int t = y ^ ((x | x) ^ x & 0x82) - state * v;
                y = t + (t ^ state);
                rounds = next;
            }
            state += Integer.reverse(y) ^ x;
            // Three rounds fold x into state; x does not change inside, so the same x is mixed
            // each time.
            for (int r = 0; r < 3; r++) {
                state -= (state | x) ^ state & 0x2ed ^ (x + x) * 37;
            }
            y += Integer.reverseBytes(x) ^ state;
            // This is the only change to x in the loop. After element k, x is 364215302 minus the
            // wrapped sum of elements 0..k; for inputs 5 then 7, x becomes 364215297 and then
            // 364215290.
            x -= v;
            // Output is rotateLeft(x, 20) ^ state ^ y for the current element.
            out[k] = Integer.rotateLeft(x, 20) ^ state ^ y;
        }
        return out;
    }

    // Folds the values, last to first, into one 64-bit word
    public long foldLongsRot11(long[] values) {
        // Folds up to 32 longs, read last to first, into one packed long. With no elements the
        // loop is skipped and the result packs the starting words.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 364215511;
        int y = reverseBytes ^ 0x15b57cd7;
        int k = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (; k < n; k++) {
            long value = values[n - 1 - k];
            // XORs the high 32 bits onto the low 32 and keeps the low half, the same fold
            // Long.hashCode uses, so bits from both halves reach folded.
            int folded = (int) (value ^ value >>> 32);
            if (state * state == state) {
                x = y - x ^ (state + state) * 55;
            } else {
                state = x + y;
            }
            // Precedence reads (y - x) & 3, so branch is 0..3.
            int branch = y - x & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            y ^= state;
                        } else {
                            state += Integer.rotateRight(y, x & 0x1f) + (folded ^ state);
                        }
                    } else {
                        state = state * y - (x ^ y);
                    }
                } else {
                    x -= x;
                }
            } else {
                x = Integer.rotateRight(x, seed & 0x1f) - (folded + y);
            }
            int t = y - (state >> (x & 0x1f));
            y = t + (t ^ t);
            state = Integer.rotateLeft(x, seed & 0x1f) - (seed ^ y);
            x = (x + state) * 953;
        }
        // High half is (rotateLeft(x, 11) - y) ^ state, and the low half is x as unsigned.
        return (long) (Integer.rotateLeft(x, 11) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    // Counts trimmed tokens, each tagged with a mixed hex suffix
    public Map<String, Integer> countTokensRot3(String[] tokens) {
        // Counts up to 32 tokens under keys made of the trimmed token plus one or two hex digits.
        // The hash comes from the untrimmed token, so " a" and "a" feed different hashes. x, y and
        // state carry between tokens, so repeats of one token can land on different suffixes and
        // be counted separately.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 364215518;
        int y = reverseBytes ^ 0x15b57cde;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            String token = tokens[k];
            int hash;
            // A null token hashes as 0 and contributes empty text, so its key is only the hex
            // suffix.
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            int t = Integer.highestOneBit(x) ^ state;
            state ^= y + state;
            int u = t + (((t | state) ^ t & 0x1e5) - (y ^ hash));
            int rounds = 2;
            // Two rounds, rounds = 2 then 1.
            do {
                y += u >>> (state & 0x1f);
                state -= seed * y + (Integer.bitCount(y) ^ state);
            } while (--rounds > 0);
            y += y + state + Integer.rotateLeft(y, hash & 0x1f);
            x = (u + hash) * 569 + (seed + state) * 241;
            // Three rounds of x -= 2x * 81 + (x ^ y), wrapping in int arithmetic.
            for (int r = 0; r < 3; r++) {
                x -= (x + x) * 81 + (x ^ y);
            }
            // & 0x1f keeps five bits, so the suffix runs from "0" to "1f", giving 32 possible
            // suffixes per token text.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(x, 3) + y ^ state) & 0x1f);
            Integer count = map.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            // A LinkedHashMap keeps first-insertion order. Putting an existing key updates its
            // count without moving it.
            map.put(key, next);
        }
        return map;
    }

    /**
     * Transforms up to 32 bytes one to one under key ^ seed. x, y and z carry between positions,
     * so each output byte depends on the bytes before it. A null array yields an empty result.
     */
    public byte[] mixBytesRot12(byte[] data, int key) {
        int x = key ^ seed;
        int bitCount = Integer.bitCount(x);
        int y = 364215617;
        int z = bitCount ^ 0x15b57d41;
        int k = 0;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (; k < n; k++) {
            // The byte is sign-extended in int arithmetic, so 0xFF contributes -1, not 255.
            byte b = data[k];
            int shift = y & 0x1f;
            int t = x + ((x + x) * 291 ^ Integer.rotateRight(y, shift));
            // Precedence reads (y - t) & 3. Branch 0 lowers y by shifted words, branches 2 and 3
            // fold the byte into y, and branch 1 leaves y as it is.
            int branch = y - t & 3;
            if (branch != 0) {
                if (branch != 1) {
                    y -= y + b + (z ^ t);
                } else {
                    Integer.highestOneBit(t);
                    Integer.rotateLeft(t, shift);
                }
            } else {
                y -= (y >> (seed & 0x1f)) + (t >> shift);
            }
            z = y * t;
            x = t ^ (b + z) * 369;
            // The cast keeps only the low eight bits of the mixed word.
            out[k] = (byte) (Integer.rotateLeft(y, 12) ^ x ^ z);
        }
        return out;
    }

    /**
     * Combines two ints into one. The arguments enter only as first ^ second ^ seed, so swapping
     * them gives the same result, as does any pair with the same XOR; for example (1, 2) and (3,
     * 0) both give 3.
     */
    public int mixPairRot23(int first, int second) {
        int x = first ^ second ^ seed;
        int y = Integer.bitCount(x) ^ 0x15b57db3;
        int z = x & 0xf ^ (seed | x) ^ x * 364215731;
        int w = y - (z << 19);
        // Four rounds. z * z == z holds only for 0 and 1, because z(z - 1) must then be a multiple
        // of 2^32 and one of two consecutive ints is odd; in that case z -= square leaves 0.
        for (int r = 0; r < 4; r++) {
            int square = z * z;
            if (square == z) {
                z -= square;
            } else {
                z ^= (0x15b57db3 | z) ^ 0x83 ^ Integer.rotateLeft(w, r & 0x1f);
            }
        }
        int t = w ^ (seed * 364215731 ^ w + w);
        // Precedence reads z ^ (rotateLeft(364215731, 23) - t).
        return z ^ Integer.rotateLeft(364215731, 23) - t;
    }

    /**
     * Same counting contract as countTokensRot3 (trimmed token plus a 0..1f hex suffix,
     * first-insertion order, null as empty text with hash 0), with its own mixing and a rotate of
     * 7 in the suffix.
     */
    public Map<String, Integer> countTokensRot7(String[] tokens) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 364215726;
        int y = bitCount ^ 0x15b57dae;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            String token = tokens[k];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            y = y >>> (seed & 0x1f) ^ (state ^ state);
            int rounds = 3;
            // Three rounds with rounds = 3, 2, 1, whose bit counts are 2, 1, 1, so state takes
            // slightly different additions on each round.
            do {
                y ^= state * hash - x * state;
                state += Integer.bitCount(rounds) ^ y;
            } while (--rounds > 0);
            for (int r = 0; r < 3; r++) {
                x ^= state - y;
            }
            x ^= (Integer.reverseBytes(seed) ^ x) - (x - hash);
            state -= Integer.rotateRight(x, seed & 0x1f) + (Integer.highestOneBit(x) ^ state);
            // The suffix word is (rotateLeft(x, 7) + y) ^ state, masked to five bits.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(x, 7) + y ^ state) & 0x1f);
            Integer count = map.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            map.put(key, next);
        }
        return map;
    }

    // Splits the text into pieces wherever the mixed state allows a cut
    public List<String> splitStringRot29(String text) {
        // Walks up to the first 64 characters in order. Each character joins the current piece,
        // and a piece closes when the test below passes. Joined, the pieces give back those
        // characters exactly, no piece is empty, and a null or empty text yields an empty list.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 364215793;
        int y = reverseBytes ^ 0x15b57df1;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = text.charAt(k);
            // The character enters state here, along with y shifted by state's own low five bits.
            state = (Integer.highestOneBit(x) ^ x) + (x - (state - (state - c - (y << (state & 0x1f)))));
            for (int r = 0; r < 2; r++) {
                int t = state - ((x >>> (y & 0x1f)) - (state - c));
                state = t ^ (t + x) * 457 + (y - r);
            }
            // The comparison is signed, so any rotation with the top bit set counts as below 3.
            if (Integer.rotateLeft(x, c & 0x1f) < 3) {
                x = (x << (x & 0x1f)) + state;
            } else {
                y = x ^ state ^ Integer.rotateRight(x, x & 0x1f);
            }
            y -= y * x;
            x ^= y >> (state & 0x1f);
            builder = builder.append(c);
            // & 5 tests bits 0 and 2, and a cut happens only when both are clear. A word ending in
            // binary 010 cuts; one ending in 001 does not.
            if (((Integer.rotateLeft(x, 29) + y ^ state) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the characters that never met a cut. This is skipped when the last character closed
        // a piece, which keeps empty strings out.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Same splitting contract as splitStringRot29: the first 64 characters in order, non-empty
     * pieces that join back to them, and an empty list for null or empty text. A cut happens when
     * bits 0 and 1 of the final word are clear.
     */
    public List<String> splitStringRot15(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 364215032;
        int y = bitCount ^ 0x15b57af8;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = text.charAt(k);
            Integer.rotateLeft(y, seed & 0x1f);
            Integer.rotateRight(x, seed & 0x1f);
            // Three shifts by y's own low five bits. y does not change inside, so x loses the same
            // amount each round.
            for (int r = 0; r < 3; r++) {
                x -= y >>> (y & 0x1f);
            }
            int t = y ^ state - c;
            y = t ^ (state ^ t) + (state << (seed & 0x1f));
            int rounds = 3;
            // Counts rounds 3, 2, 1. next (2, 1, 0) feeds the second branch, and y changes every
            // round, so the branch taken can differ per round.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateRight(x, y & 0x1f) < x) {
                    y = y * state + (x ^ y);
                } else {
                    y ^= (state | next) ^ state & 0xbf;
                }
                rounds = next;
            }
            x -= x * state;
            builder = builder.append(c);
            // & 3 tests bits 0 and 1 of (rotateLeft(x, 15) - y) ^ state.
            if (((Integer.rotateLeft(x, 15) - y ^ state) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    // Like the other splitters, but walks the text from its end
    public List<String> splitReversedRot23(String text) {
        // Walks the first 64 characters from index n - 1 down to 0, so pieces hold characters in
        // reverse: for "abc" the walk is c, b, a, and the pieces join to "cba". state keeps the
        // seed's value throughout, and x is the only word carried across characters.
        int state = seed;
        Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int x = 364215045;
        for (int k = 0; k < n; k++) {
            char c = text.charAt(n - 1 - k);
            int t = Integer.reverse(x) ^ state;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Two rounds, with next 1 and then 0.
                if ((x + x) * 169 >= next) {
                    t += t ^ x;
                } else {
                    x += (state | t) ^ state & 0x37e;
                }
                rounds = next;
            }
            int u = t - (x >> (x & 0x1f));
            int w;
            // Compares the character XOR x with the seed-valued state to pick one of two ways of
            // deriving w from u.
            if ((x ^ c) >= state) {
                int p = u - (Integer.bitCount(u) ^ state);
                w = p + (Integer.reverseBytes(p) ^ x ^ Integer.rotateRight(state, p & 0x1f));
            } else {
                w = (u ^ c) + Integer.rotateRight(state, state & 0x1f);
            }
            int mix = w ^ (state << (w & 0x1f)) - (Integer.reverse(w) ^ x);
            builder = builder.append(c);
            // A cut happens when bits 0 and 1 of rotateLeft(x, 23) ^ state ^ mix are both clear.
            if (((Integer.rotateLeft(x, 23) ^ state ^ mix) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Transforms up to 32 bytes one to one under key ^ seed, carrying x, y and z between
     * positions. Each output is the low eight bits of the final word.
     */
    public byte[] mixBytesRot14(byte[] data, int key) {
        int x = key ^ seed;
        int bitCount = Integer.bitCount(x);
        int y = 364215421;
        int z = bitCount ^ 0x15b57c7d;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int k = 0; k < n; k++) {
            // & 0x1f keeps only the byte's low five bits as the rotate distance, so bytes 0x05 and
            // 0x25 rotate z by the same amount.
            int t = z - (Integer.rotateLeft(z, data[k] & 0x1f) - (x ^ z));
            int u = x - (x + x) * 489 ^ (Integer.reverse(y) ^ t);
            int shift = u & 0x1f;
            int w = t ^ (t >> shift) - Integer.rotateRight(t, seed & 0x1f);
            Integer.reverse(u);
            // Shifts y unsigned twice by the same distance. A distance of 0 leaves y unchanged,
            // while 16 or more clears it.
            for (int r = 0; r < 2; r++) {
                y >>>= shift;
            }
            x = u + (w + u) * 85;
            int shift2 = w & 0x1f;
            int rotateRight = Integer.rotateRight(y, shift2);
            // Both terms are the same rotation of y, so z is twice rotateRight(y, shift2),
            // wrapping.
            z = Integer.rotateRight(y, shift2) + rotateRight;
            out[k] = (byte) (Integer.rotateLeft(y, 14) - z ^ x);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, walked last to first as in splitReversedRot23, and returns
     * the pieces as an array. A cut happens when bit 1 of the final word is clear.
     */
    public String[] splitToArrayRot26(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 364215380;
        int y = reverseBytes ^ 0x15b57c54;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) {
            // Four per-character words feed y in order: x rotated by the seed, (y + x) * 769,
            // state shifted by y, and the bit-reversed character XOR y.
            int[] parts = new int[4];
            char c = text.charAt(n - 1 - k);
            parts[0] = Integer.rotateLeft(x, seed & 0x1f);
            parts[1] = (y + x) * 769;
            parts[2] = state >> (y & 0x1f);
            parts[3] = Integer.reverse(c) ^ y;
            for (int r = 0; r < 4; r++) {
                y += ((parts[r] | state) ^ state & 0x36c) + (y - y);
            }
            x = x - (state + c) ^ ((state | c) ^ state & 0x134);
            state = Integer.rotateLeft(x, state & 0x1f) - (Integer.bitCount(y) ^ x);
            builder = builder.append(c);
            if (((Integer.rotateLeft(x, 26) ^ state ^ y) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // Passing an array sized to the list lets toArray fill it directly; an empty text gives a
        // zero-length array.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Same counting contract as countTokensRot3, with a rotate of 29 in the suffix. state becomes
     * t ^ hash each time, which carries the previous token's hash into the next token's mix.
     */
    public Map<String, Integer> countTokensRot29(String[] tokens) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 364215119;
        int y = reverse ^ 0x15b57b4f;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            String token = tokens[k];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            int t = state ^ x << (state & 0x1f);
            Integer.highestOneBit(y);
            // Three rounds lower t by the seed, y and a scaled t + x.
            for (int r = 0; r < 3; r++) {
                t -= seed + y + (t + x) * 783;
            }
            x = x + y * x - (t + hash) * 471 ^ (Integer.bitCount(t) ^ t) - (y - y);
            state = t ^ hash;
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(x, 29) ^ state ^ y) & 0x1f);
            Integer count = map.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            map.put(key, next);
        }
        return map;
    }

    /**
     * Mixes one int with the seed into one int, with no loops over input. Three rounds fold y's
     * bit count and z into x, and then u and w combine x, y, z and the raw value.
     */
    public int mixIntRot2(int value) {
        int x = seed ^ value;
        int y = Integer.bitCount(x) ^ 0x15b57c35;
        int shift = y & 0x1f;
        // Shifts bind tighter than ^ and looser than +, so this reads 0x15b57c35 ^ ((364215349 +
        // y) ^ (y >> shift)).
        int z = 0x15b57c35 ^ (364215349 + y ^ y >> shift);
        Integer.rotateRight(y, shift);
        Integer.reverseBytes(x);
        for (int r = 0; r < 3; r++) {
            x = (x ^ Integer.bitCount(y)) + ((seed | z) ^ z & 0x213);
        }
        int t = x - (z ^ y);
        int u = t - Integer.rotateLeft(t, shift);
        int w = z + (Integer.bitCount(z) ^ y ^ ((u | value) ^ u & 0xf3))
                - ((u + value) * 809 - Integer.rotateLeft(y, value & 0x1f));
        // Precedence reads (rotateLeft(w, 2) - y) ^ (u - w).
        return Integer.rotateLeft(w, 2) - y ^ u - w;
    }

    /**
     * Hashes up to the first 64 characters, read last to first, under key ^ seed, with two-part
     * inner rounds. A null text hashes as empty and returns a combination of the starting words.
     */
    public int hashStringRot1(String text, int key) {
        int x = key ^ seed;
        int reverse = Integer.reverse(x);
        int y = 364215550;
        int z = reverse ^ 0x15b57cfe;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int k = 0; k < n; k++) {
            int[] parts = new int[2];
            char c = text.charAt(n - 1 - k);
            x += (y + y) * 643;
            y -= (c + y) * 997 - (x << (x & 0x1f));
            // z - (z - x) wraps back to x, so t starts each character equal to x.
            int t = z - (z - x);
            int u = parts[0] = y * x;
            parts[1] = seed * t;
            // parts[0] is y * x (also kept in u) and parts[1] is seed * t. Each is multiplied by y
            // and then XORed with x - seed before being subtracted from t.
            for (int r = 0; r < 2; r++) {
                t -= parts[r] * y ^ x - seed;
            }
            z = t - u;
        }
        return Integer.rotateLeft(y, 1) + z ^ x;
    }

    /**
     * Folds up to 32 longs, read last to first, into one packed long with a rotate of 8 in the
     * high half. folded enters only as the shift distance folded & 0x1f in the three-round loop.
     */
    public long foldLongsRot8(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 364215503;
        int y = reverse ^ 0x15b57ccf;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int k = 0; k < n; k++) {
            long value = values[n - 1 - k];
            int folded = (int) (value ^ value >>> 32);
            int rounds = 4;
            // Four rounds, rounds 4 to 1. Each round lowers state or reshapes x depending on
            // whether the wrapped product y * x exceeds rounds.
            do {
                if (y * x > rounds) {
                    state -= y >> (state & 0x1f) ^ ((x | y) ^ x & 0x252);
                } else {
                    x ^= (Integer.reverseBytes(x) ^ x) + ((y | y) ^ y & 0x1bb);
                }
            } while (--rounds > 0);
            y ^= (x ^ y) - (Integer.reverse(state) ^ state);
            for (int r = 0; r < 3; r++) {
                state -= y >> (folded & 0x1f);
                x ^= (state ^ state) - (y + state);
            }
            int t = x - state * x;
            x = t - (t - y ^ Integer.rotateLeft(state, seed & 0x1f));
        }
        return (long) (Integer.rotateLeft(x, 8) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    // Mixes the values, then insertion-sorts them (descending when asked)
    public int[] mixAndSort(int[] values, boolean descending) {
        // First maps up to 32 ints to mixed words in input order, then sorts those words in place.
        // The output holds the mixed words in sorted order, not the inputs.
        int state = seed;
        Integer.reverseBytes(state);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        int x = 364215887;
        for (int k = 0; k < n; k++) {
            int v = values[k];
            x ^= (state >>> (state & 0x1f)) - (x << (v & 0x1f));
            // Each round sets state to 2 * state - x, wrapping, three times in a row.
            for (int r = 0; r < 3; r++) {
                state -= x - state;
            }
            int t = state * x + (Integer.highestOneBit(v) ^ x) - (state - seed);
            // Each mixed word combines x rotated by 5, the new state and t, which brings in the
            // element's highest set bit.
            out[k] = Integer.rotateLeft(x, 5) ^ state ^ t;
        }
        // Insertion sort over the mixed words. Each pass lifts out[k] and shifts larger earlier
        // entries (smaller ones when descending) one slot right. Equal values are never moved past
        // each other, so the sort is stable. Ascending [3, 1, 2] becomes [1, 3, 2] and then [1, 2,
        // 3].
        for (int k = 1; k < n; k++) {
            int current = out[k];
            int j;
            for (j = k - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // The scan stops one slot left of where current belongs, or at -1, so j moves up by
            // one before the store.
            j++;
            out[j] = current;
        }
        return out;
    }

    // One printable character (codes 32..95) per input character
    public String printableDigest(String text) {
        // Emits one character per input position, up to 64, carrying state, x and y between
        // positions. A null or empty text gives an empty string.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 364215025;
        int y = reverseBytes ^ 0x15b57af1;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) {
            text.charAt(k);
            int t = x + ((Integer.reverse(state) ^ y) - seed * x);
            int u = t + (Integer.bitCount(y) ^ state ^ state >> (t & 0x1f));
            int w = y ^ y + state;
            y = w - (w - u);
            int p = u ^ u * u;
            int q = p - Integer.rotateLeft(state, p & 0x1f);
            x = q + Integer.rotateLeft(q, y & 0x1f);
            // & 0x3f gives 0..63, and adding 32 moves that to 32..95, from space to underscore;
            // for example 33 becomes 65, the letter A.
            builder.append((char) (((Integer.rotateLeft(x, 7) + y ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scales up to 32 values by factors of 1..128 over |y| + 1, carrying state, x and y from
     * position to position.
     */
    public double[] scaleDoublesRot30(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 364215579;
        int y = reverse ^ 0x15b57d1b;
        int k = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (; k < n; k++) {
            Double.doubleToLongBits(values[k]);
            state += (y + seed) * 687;
            // In 32-bit arithmetic, state * state equals 1 only when state is 1, -1, 0x7FFFFFFF or
            // 0x80000001. Every other state updates y instead.
            if (state * state == 1) {
                state ^= state * y + (state ^ y);
            } else {
                y = (y + seed) * 767;
            }
            int shift = x & 0x1f;
            int t = y - ((y >>> shift) + seed * x);
            y = t & 0x35 ^ (x | t);
            // x becomes state shifted unsigned by the old x's low five bits and feeds the next
            // position.
            x = state >>> shift;
            out[k] = values[k] * (((Integer.rotateLeft(x, 30) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    // Runs Euclid's algorithm on two offset magnitudes and mixes the result
    public long gcdMixRot2(int first, int second) {
        // Builds two positive longs from the magnitudes of first and second plus mixed offsets,
        // runs Euclid's algorithm on them, and XORs the gcd with a mixed int.
        int x = first ^ second ^ seed;
        Integer.reverseBytes(x);
        int y = 364215568;
        int rounds = 3;
        int shift;
        int t;
        // Three rounds. Each computes t from the current y, and y -= y + y then turns y into -y,
        // so after three rounds y is the negation of its start.
        do {
            shift = first & 0x1f;
            t = (y << shift) + (y >> shift);
            y -= y + y;
        } while (--rounds > 0);
        int state = seed;
        int u = x + (x * x ^ (t + state) * 123);
        int w = t - t * state;
        int z = x << (x & 0x1f) ^ (u ^ state);
        // Precedence reads 3 & ((w + state) * 733), so branch is 0..3.
        int branch = 3 & (w + state) * 733;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    z -= z + z;
                } else {
                    u += u - z ^ ((z | state) ^ z & 0x2f9);
                }
            } else {
                w -= (Integer.reverseBytes(first) ^ u) + (u << shift);
            }
        } else {
            z ^= (w | w) ^ w & 0x13;
        }
        int mix = u ^ u >>> (z & 0x1f);
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 rather than a
        // negative int. Adding an offset of 0..255 plus 1 keeps both operands at least 1, so the
        // first % never divides by zero.
        long left = Math.abs((long) first) + (mix & 0xff) + 1L;
        long right = Math.abs((long) second) + (z & 0xff) + 1L;
        // Euclid's loop, with remainders shrinking until one is 0. For left 12 and right 8: right
        // becomes 4, then 0, and the loop returns when left reaches 0, with previous holding the
        // gcd 4.
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int expression is sign-extended before the XOR, so a negative value sets all
                // 32 high bits of the result.
                return previous ^ (mix ^ Integer.rotateLeft(z, 2) + w);
            }
            right = previous % left;
        }
    }

    // Spreads the characters over five weighted counters
    public int[] charHistogram(String text) {
        // Walks up to the first 64 characters, last to first, and adds a weight of 1..4 to one of
        // five counters per character. The counts therefore sum to between n and 4n, and a null or
        // empty text returns five zeros.
        int state = seed;
        int y = 0x15b57e03 ^ Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[5];
        for (int k = 0; k < n; k++) {
            int[] parts = new int[3];
            char c = text.charAt(n - 1 - k);
            int t = state ^ c;
            state ^= y ^ y;
            parts[0] = state + c;
            parts[1] = Integer.rotateRight(state, t & 0x1f);
            parts[2] = t + y;
            // Each round overwrites state, so after the loop state equals parts[2] ^ y.
            for (int r = 0; r < 3; r++) {
                state = parts[r] ^ y;
            }
            Integer.rotateRight(y, state & 0x1f);
            int u = Integer.rotateLeft(y, seed & 0x1f) + (state ^ c);
            // Clearing the sign bit keeps the index in 0..4, and (y & 3) + 1 gives the weight
            // 1..4.
            counts[((Integer.rotateLeft(u + (((u | y) ^ u & 0x2c0) - c * state), 12) + y ^ state) & 0x7fffffff) % 5] += (y
                    & 3) + 1;
        }
        return counts;
    }

    // Derives up to 64 longs for the given count
    public List<Long> deriveLongsRot26(int count) {
        // Returns min(64, max(0, count)) longs, so a negative count gives an empty list and 100
        // gives 64. x starts as seed ^ count, so the count shapes the values as well as the
        // length.
        int x = seed ^ count;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 364215055;
        int z = reverseBytes ^ 0x15b57b0f;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int k = 0; k < n; k++) {
            for (int r = 0; r < 3; r++) {
                y -= Integer.rotateRight(z, seed & 0x1f);
            }
            int rounds = 2;
            // Two rounds, with next 1 and then 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (y + z >= next) {
                    y += y - z;
                } else {
                    y = Integer.rotateRight(y, seed & 0x1f) + z * next;
                }
                rounds = next;
            }
            x -= x + z;
            int t = z ^ (z + y) * 361 + Integer.rotateLeft(x, z & 0x1f);
            // The loop index k enters z here, so identical words at different positions still move
            // apart.
            z = t - ((t | k) ^ t & 0x87 ^ t - t);
            // The high half is (rotateLeft(y, 26) - z) ^ x, and the low half is y as unsigned.
            list.add(Long.valueOf((long) (Integer.rotateLeft(y, 26) - z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return list;
    }

    /**
     * Scales up to 32 values. The low 32 bits of each value's IEEE pattern feed branch 2 and the
     * word z, and state, x and y carry forward.
     */
    public double[] scaleDoublesRot7(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 364215205;
        int y = bitCount ^ 0x15b57ba5;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int k = 0; k < n; k++) {
            int bits = (int) Double.doubleToLongBits(values[k]);
            // (state * y) & 3 picks one of four updates, so the product of the carried words
            // steers each position.
            int branch = state * y & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            y ^= Integer.rotateRight(state, seed & 0x1f);
                        } else {
                            state ^= (Integer.highestOneBit(seed) ^ x) + seed * y;
                        }
                    } else {
                        state = (y ^ bits) - Integer.rotateRight(y, bits & 0x1f);
                    }
                } else {
                    int t = (x | y) ^ x & 0x2c8;
                    int u = (seed + state) * 959;
                    x -= t - u;
                }
            } else {
                int t = Integer.bitCount(y) ^ x;
                int u = (x + y) * 437;
                x -= t - u;
            }
            int[] parts = new int[3];
            int rotateLeft = Integer.rotateLeft(x, x & 0x1f);
            x += rotateLeft ^ (state + seed) * 919;
            int w = y - (x + seed ^ ((x | x) ^ x & 0x137));
            state *= w;
            int z = w ^ x - bits + (Integer.reverseBytes(seed) ^ w);
            parts[0] = z - x;
            parts[1] = state * x;
            parts[2] = (seed + x) * 987;
            // Each round overwrites z, so after the loop z is (parts[2] + state) * 443.
            for (int r = 0; r < 3; r++) {
                z = (parts[r] + state) * 443;
            }
            y = z - (z - seed + ((seed | z) ^ z & 0x176));
            // Same scaling rule as the other double scalers, with a rotate of 7 in the masked
            // word.
            out[k] = values[k] * (((Integer.rotateLeft(x, 7) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Passes value through mixInt of a new ArrayHasher, then mixes that result with the seed
     * through two rounds and a closing rotate of 23.
     */
    public int mixIntRot23(int value) {
        int mixed = new ArrayHasher().mixInt(value);
        int x = seed ^ mixed;
        int y = Integer.bitCount(x) ^ 0x15b57bff;
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // The test compares the seed's lowest set bit XOR x with 2 and picks how y changes. x
            // doesn't change inside the loop, so both rounds take the same side.
            if ((Integer.lowestOneBit(seed) ^ x) != 2) {
                y ^= (364215295 + mixed) * 553;
            } else {
                y -= (y | x) ^ y & 0x283;
            }
            rounds = next;
        }
        int t = x - (364215295 + y) * 577 + ((0x15b57bff | mixed) ^ 0x7f ^ 364215295 << (y & 0x1f));
        for (int r = 0; r < 3; r++) {}
        int u = mixed ^ t;
        // Precedence reads (rotateLeft(u ^ (t + t + (t + u) * 351), 23) + y) ^ t.
        return Integer.rotateLeft(u ^ t + t + (t + u) * 351, 23) + y ^ t;
    }

    /**
     * Returns min(64, max(0, count)) packed longs, so a negative count gives an empty list. x
     * starts as seed ^ count and takes in the index k on each step.
     */
    public List<Long> deriveLongsRot30(int count) {
        int x = seed ^ count;
        int bitCount = Integer.bitCount(x);
        int y = 364215748;
        int z = bitCount ^ 0x15b57dc4;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int k = 0; k < n; k++) {
            int t;
            int u;
            if (y + y < y) {
                t = y ^ (Integer.highestOneBit(z) ^ y);
                u = (t >> (x & 0x1f)) + (x + z) * 899;
            } else {
                t = z << (x & 0x1f);
                u = seed * z;
            }
            int w = t ^ u;
            z = (z ^ x) + Integer.rotateLeft(x, w - Integer.rotateLeft(x, w & 0x1f) & 0x1f);
            int rounds = 2;
            int base;
            // Two rounds. base ends up equal to seed and is used again after the loop.
            do {
                y = (Integer.reverseBytes(seed) ^ x) - (Integer.lowestOneBit(seed) ^ z);
                base = seed;
                x ^= ((z | x) ^ z & 0x114) - (z - base);
            } while (--rounds > 0);
            x = (z ^ k) - (base + y);
            // The high half is rotateLeft(y, 30) ^ x ^ z, and the low half is y as unsigned.
            list.add(Long.valueOf((long) (Integer.rotateLeft(y, 30) ^ x ^ z) << 32 ^ y & 0xffffffffL));
        }
        return list;
    }

    /**
     * Mixes one int with the seed. z starts from the bit reversal of seed ^ value, x takes three
     * rounds weighted by r, and three parts then fold into z.
     */
    public int mixIntRot3(int value) {
        int reverse = Integer.reverse(seed ^ value);
        int x = 364215548;
        int y = reverse ^ 0x15b57cfc;
        int z = y + ((y >> (seed & 0x1f)) - (364215548 + value));
        int w = Integer.highestOneBit(z) ^ 0x15b57cfc;
        int k = 0;
        for (int r = 0; r < 3; r++) {
            // The z * r term adds 0, z and then 2z across the three rounds.
            x = x + ((z | x) ^ z & 0x27d ^ z >>> (x & 0x1f)) + z * r;
        }
        int[] parts = new int[3];
        int t = w + (z - x);
        int u = (Integer.lowestOneBit(value) ^ t) + (Integer.bitCount(x) ^ t);
        parts[0] = u * t;
        parts[1] = u ^ t;
        parts[2] = seed + t;
        // Each part is bit-reversed, XORed with the current z, and subtracted from z, in order.
        for (; k < 3; k++) {
            z -= Integer.reverse(parts[k]) ^ z;
        }
        return Integer.rotateLeft(u, 3) ^ t ^ z;
    }

    /**
     * Same Euclid-based shape as gcdMixRot2. Both operands are the argument magnitudes, widened to
     * long, plus an offset of 0..255 plus 1; the result is the gcd XORed with a mixed int. For
     * first 10 and mix & 0xff equal to 5, left starts at 16.
     */
    public long gcdMixRot9(int first, int second) {
        int x = first ^ second ^ seed;
        int bitCount = Integer.bitCount(x);
        int y = 364215435;
        int z = bitCount ^ 0x15b57c8b;
        int t = x - (z ^ x);
        int u = z - (seed + 364215435);
        // A single round; the count starts at 1.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int w = y - ((t + first) * 929 + (Integer.reverseBytes(t) ^ y));
            y = w - (Integer.bitCount(u) ^ w);
            rounds = next;
        }
        int mix = t ^ first;
        long left = Math.abs((long) first) + (mix & 0xff) + 1L;
        long right = Math.abs((long) second) + (y & 0xff) + 1L;
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (mix ^ Integer.rotateLeft(y, 9) - u);
            }
            right = previous % left;
        }
    }

    /**
     * Combines two ints. Besides the shared first ^ second ^ seed, first also enters on its own in
     * branches 0, 2 and 3 (the last through z) and in v, so the arguments play different roles.
     */
    public int mixPairRot21(int first, int second) {
        int x = second ^ first ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 364215362;
        int z = reverseBytes ^ 0x15b57c42;
        Integer.highestOneBit(seed);
        for (int r = 0; r < 2; r++) {
            x += (z + x) * 437 ^ ((z | 0x15b57c42) ^ z & 0x263);
        }
        int shift = z & 0x1f;
        // Precedence reads (z << shift) & 3. When shift is 2 or more, the two low bits are zero
        // and branch 0 runs. Branches 1 and 3 need shift 0, and branch 2 needs shift 0 or 1.
        int branch = z << shift & 3;
        if (branch != 0) {
            if (branch == 1) {
                y = x - x;
            } else if (branch != 2) {
                if (branch != 3) {
                    y = 364215362 + (((0x15b57c42 | first) ^ 2) - (Integer.lowestOneBit(seed) ^ z));
                } else {
                    z ^= seed + z - x * first;
                }
            } else {
                int t = x + first + (x - seed);
                y = 364215362 - t;
            }
        } else {
            int t = Integer.rotateRight(364215362, shift) ^ (Integer.reverse(first) ^ z);
            y = 364215362 - t;
        }
        int u = y ^ (z + x) * 495 + x * z;
        int w = u ^ (u + z) * 657;
        // highestOneBit(w) ^ w clears w's top set bit.
        int high = Integer.highestOneBit(w) ^ w;
        int v = z + (Integer.bitCount(first) ^ high ^ w - high);
        return Integer.rotateLeft(w, 21) + v ^ high * v;
    }

    /**
     * Splits the first 64 characters, walked last to first, into pieces returned as an array. A
     * cut happens when bit 1 of (rotateLeft(x, 24) + y) ^ state is clear.
     */
    public String[] splitToArrayRot24(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 364215705;
        int y = bitCount ^ 0x15b57d99;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = text.charAt(n - 1 - k);
            int t = x ^ x - x - state * y;
            // (state ^ y) & 3 picks one of four updates before x takes in the character's lowest
            // set bit.
            int branch = (state ^ y) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            y -= Integer.reverse(y) ^ state ^ state + t;
                        } else {
                            y ^= (y ^ t) + (Integer.reverseBytes(t) ^ t);
                        }
                    } else {
                        int u = t ^ state;
                        state ^= u;
                    }
                } else {
                    int u = t >> (t & 0x1f) ^ Integer.rotateLeft(state, c & 0x1f);
                    state ^= u;
                }
            } else {
                y += state + state;
            }
            x = t ^ (Integer.lowestOneBit(c) ^ y ^ (y ^ state));
            state ^= state * x;
            int w = y ^ (y >> (x & 0x1f) ^ (Integer.reverseBytes(y) ^ state));
            y = w ^ (Integer.rotateLeft(w, seed & 0x1f) ^ (w ^ seed));
            builder = builder.append(c);
            if (((Integer.rotateLeft(x, 24) + y ^ state) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Folds up to 32 longs, read last to first, into one packed long with rotate 15. An empty
     * input packs the starting words.
     */
    public long foldLongsRot15(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 364215027;
        int y = reverse ^ 0x15b57af3;
        int k = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (; k < n; k++) {
            long value = values[n - 1 - k];
            int folded = (int) (value ^ value >>> 32);
            // x's low five bits set the shift distance for both the state shift and the x shift
            // used below.
            int shift = x & 0x1f;
            y = (y ^ (y + state) * 983) - (state >> shift);
            state += seed + x;
            if (x + x != y) {
                y = y + (y + folded) - (x << shift);
            } else {
                x ^= (Integer.reverseBytes(x) ^ y) - (state ^ x);
            }
            int branch = state * state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state ^= Integer.rotateLeft(x, state & 0x1f) ^ state + x;
                        } else {
                            y ^= seed + y;
                        }
                    } else {
                        x = y * state;
                    }
                } else {
                    x -= folded ^ y;
                }
            } else {
                state = y ^ y;
            }
        }
        // The high half is rotateLeft(x, 15) ^ state ^ y, and the low half is x as unsigned.
        return (long) (Integer.rotateLeft(x, 15) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Buckets up to 32 ints, read last to first, into keys 0..5. The LinkedHashMap lists keys in
     * first-hit order. Each stored value is the element XORed with its y.
     */
    public Map<Integer, List<Integer>> bucketIntsMod6(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 364215840;
        int y = reverse ^ 0x15b57e20;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            int v = values[n - 1 - k];
            x = x ^ (Integer.reverse(seed) ^ y) ^ (y >> (state & 0x1f) ^ state - y);
            Integer.reverse(x);
            Integer.bitCount(seed);
            for (int r = 0; r < 3; r++) {
                x ^= Integer.rotateRight(x, x & 0x1f) ^ ((seed | y) ^ y & 0x2c3);
            }
            y ^= y ^ y ^ state - seed;
            // The element enters only through state, which then carries it into later elements'
            // buckets.
            state = (state + v) * 529;
            // Clearing the sign bit keeps the remainder of % 6 in 0..5.
            int bucket = ((Integer.rotateLeft(x, 3) ^ state ^ y) & 0x7fffffff) % 6;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ y));
        }
        return map;
    }

    /**
     * Transforms up to 32 bytes one to one under key ^ seed. Each output byte is the low eight
     * bits of the final word.
     */
    public byte[] mixBytesRot30(byte[] data, int key) {
        int x = key ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 364214988;
        int z = reverseBytes ^ 0x15b57acc;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int k = 0; k < n; k++) {
            byte b = data[k];
            int t = y - ((x + y) * 625 - seed * z);
            // Three rounds in which t and z feed each other, with z rotated by x's low five bits.
            for (int r = 0; r < 3; r++) {
                t += (x ^ x) - Integer.rotateRight(z, x & 0x1f);
                z += ((t | z) ^ t & 0x13e) + (seed ^ x);
            }
            // x - (seed + x) is -seed in wrapping arithmetic, so x leaves this loop equal to
            // -seed.
            for (int r = 0; r < 4; r++) {
                x -= seed + x;
            }
            int u = t * z + (t & 0x124 ^ (t | t));
            // The byte is sign-extended here, so 0x80 contributes -128.
            y = u - (x - b - (u + u));
            out[k] = (byte) (Integer.rotateLeft(y, 30) + z ^ x);
        }
        return out;
    }

    // Folds up to 16x16 cells of the matrix into one 64-bit word
    public long foldMatrix(int[][] matrix) {
        // Visits up to 16 rows and, in each non-null row, up to 16 cells, row by row and left to
        // right. Rows may differ in length, and null rows are skipped without touching the mix. A
        // null or empty matrix returns the packed starting words.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 364215343;
        int y = bitCount ^ 0x15b57c2f;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][c];
                    int t = y + Integer.rotateLeft(state, v & 0x1f);
                    // If rotating t by x's low five bits gives something other than state, x and t
                    // are reshaped; otherwise state is reset from x.
                    if (Integer.rotateLeft(t, x & 0x1f) != state) {
                        int u = Integer.reverseBytes(t) ^ t;
                        x = x ^ Integer.highestOneBit(t) ^ u;
                        t -= x - state - (t + x);
                    } else {
                        state = Integer.rotateLeft(x, seed & 0x1f);
                    }
                    int w = t ^ (x ^ state ^ (Integer.bitCount(seed) ^ x));
                    y = w ^ (w + state) * 971;
                    // Precedence reads (x + v) & 3, so the cell value steers which of four updates
                    // runs.
                    int branch = x + v & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                if (branch != 3) {
                                    state -= x * state + Integer.rotateLeft(y, state & 0x1f);
                                } else {
                                    x -= (v | y) ^ y & 0x17a ^ x >> (y & 0x1f);
                                }
                            } else {
                                y += (y >>> (seed & 0x1f)) + v * state;
                            }
                        } else {
                            state -= (seed ^ x) - (v + y);
                        }
                    } else {
                        y -= (y + y) * 105 - (seed ^ y);
                    }
                    // x becomes x + 2x * 973, wrapping, after every cell.
                    x += (x + x) * 973;
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 25) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Scales up to 32 values. The low 32 bits of each value's bit pattern reach state through u,
     * and state, x and y carry forward.
     */
    public double[] scaleDoublesRot22(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 364215456;
        int y = reverseBytes ^ 0x15b57ca0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int k = 0; k < n; k++) {
            int bits = (int) Double.doubleToLongBits(values[k]);
            int t = x - (seed * x ^ state - y);
            int u = bits + state;
            // Four rounds fold y and the seed into t; y does not change inside the loop.
            for (int r = 0; r < 4; r++) {
                t += ((t | y) ^ t & 0x169) + (seed ^ y);
            }
            x = t ^ state * state + (y + t);
            state = u - (x + y);
            // Same scaling rule as the other double scalers, with the masked word rotateLeft(x,
            // 22) ^ state ^ y.
            out[k] = values[k] * (((Integer.rotateLeft(x, 22) ^ state ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Combines two ints. first also enters beyond the shared XOR, through z, parts[0] and mix, so
     * first and second are not interchangeable.
     */
    public int mixPairRot22(int first, int second) {
        int[] parts = new int[2];
        int x = second ^ first ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x15b57e75;
        int z = x ^ ((0x15b57e75 | first) ^ 0x240) - (y + 364215925);
        // 364215925 - (364215925 - seed) wraps back to seed, so w starts equal to seed.
        int w = 364215925 - (364215925 - seed);
        parts[0] = w ^ first;
        parts[1] = w - y;
        for (int r = 0; r < 2; r++) {
            w -= z - parts[r] - (w + z) * 913;
        }
        int t = Integer.rotateLeft(z, y & 0x1f) ^ w + w;
        int u = t ^ w - w - Integer.rotateRight(t, seed & 0x1f);
        int shift = w & 0x1f;
        // As in mixPairRot21, (z << shift) & 3 is 0 whenever shift is 2 or more. Branches 1 and 3
        // need shift 0, and branch 2 needs shift 0 or 1.
        int branch = z << shift & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    w -= Integer.rotateRight(z, shift) + ((seed | z) ^ z & 0x264);
                } else {
                    u ^= Integer.reverseBytes(u) ^ z;
                }
            } else {
                z ^= z ^ u;
            }
        } else {
            u = w ^ w;
        }
        int mix = first ^ z;
        // Precedence reads (rotateLeft(w + 2 * mix, 22) - u) ^ z.
        return Integer.rotateLeft(w + (mix + mix), 22) - u ^ z;
    }

    /**
     * Splits the first 64 characters, walked in order, into non-empty pieces that join back to
     * them. A cut happens when bit 0 of (rotateLeft(x, 28) + y) ^ state is clear, so cuts tend to
     * be more frequent than in splitters that test two bits.
     */
    public List<String> splitStringRot28(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 364215735;
        int y = reverseBytes ^ 0x15b57db7;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = text.charAt(k);
            y -= ((x | c) ^ x & 0x157) + (Integer.reverseBytes(y) ^ x);
            int t = state - (Integer.rotateLeft(state, x & 0x1f) - (x + y) * 991);
            int u = Integer.rotateLeft(y, seed & 0x1f) + (x + x);
            x = u + (seed ^ u);
            // Signed comparison of the byte-reversed character XOR y against y picks one of two
            // ways to rebuild state, and in one branch x as well.
            if ((Integer.reverseBytes(c) ^ y) <= y) {
                state = t - ((y << (x & 0x1f)) + (Integer.highestOneBit(seed) ^ y));
                x = (seed | y) ^ y & 0x3df;
            } else {
                state = t + (seed * t - (Integer.reverseBytes(x) ^ y));
            }
            builder = builder.append(c);
            if (((Integer.rotateLeft(x, 28) + y ^ state) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Folds up to 32 longs, read last to first, into one packed long with rotate 29.
     */
    public long foldLongsRot29(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 364215539;
        int y = reverseBytes ^ 0x15b57cf3;
        int k = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (; k < n; k++) {
            long value = values[n - 1 - k];
            int folded = (int) (value ^ value >>> 32);
            int t;
            if (((y | folded) ^ y & 0x2e6) < y) {
                t = state + ((y ^ state) + (Integer.highestOneBit(seed) ^ y));
                x -= t ^ t;
            } else {
                t = state - Integer.rotateLeft(y, x & 0x1f);
            }
            y += (t ^ x) - (x + folded) * 919;
            x -= folded + y - (t - (seed ^ x)) * y;
            // state is y shifted unsigned by y's own low five bits, which feeds the next element's
            // branch.
            state = y >>> (y & 0x1f);
        }
        return (long) (Integer.rotateLeft(x, 29) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Same contract as prefixKeysRot28: a fresh LinkedHashMap in input order, null map to empty,
     * null prefix to empty, null keys and values written as "null", and keys composed as prefix +
     * key + hex. Here the key's hash only sets rotate distances, and three rounds grow y for every
     * entry.
     */
    public Map<String, String> prefixKeysRot21(Map<String, String> map, String prefix) {
        int bitCount = Integer.bitCount(seed);
        int x = 364215538;
        int y = bitCount ^ 0x15b57cf2;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // Three rounds per entry; y roughly doubles each round and wraps.
            for (int r = 0; r < 3; r++) {
                y += y + x + seed * x;
            }
            int shift = hashCode & 0x1f;
            int t = x * seed - (Integer.rotateRight(y, shift) + (Integer.reverse(y) ^ y));
            x = x ^ (seed + x) * 493 - x * y ^ (Integer.rotateLeft(y, shift) ^ (Integer.highestOneBit(seed) ^ y));
            // The suffix is the unsigned hex of (rotateLeft(x, 21) + y) ^ t. Entries that compose
            // the same key collapse, keeping the later value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 21) + y ^ t),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Maps up to 32 ints one to one in input order. state, x and y carry across elements, so each
     * output depends on the elements before it.
     */
    public int[] mixIntsRot25(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 364215622;
        int y = bitCount ^ 0x15b57d46;
        int k = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (; k < n; k++) {
            int v = values[k];
            int t = x ^ (x + v) * 579 - (y + state);
            int u = state ^ Integer.rotateRight(t, seed & 0x1f);
            x = t - t ^ t;
            int w = (Integer.reverse(v) ^ u) - ((x + u) * 749 - (u + u) * 93);
            state = u + (u - v + v * w);
            y = w >> (seed & 0x1f) ^ x - state;
            // Output is (rotateLeft(x, 25) - y) ^ state.
            out[k] = Integer.rotateLeft(x, 25) - y ^ state;
        }
        return out;
    }

    /**
     * Running totals in the style of accumulateLongsRot17. total starts at 0, each element
     * subtracts a packed word whose high half uses rotate 2, and out[k] keeps the total so far.
     */
    public long[] accumulateLongsRot2(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 364215325;
        int y = reverse ^ 0x15b57c1d;
        int k = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (; k < n; k++) {
            int v = values[k];
            x -= ((state | seed) ^ state & 0x63) - y * seed;
            int t = state + (((state | seed) ^ state & 0x253) + (y >>> (v & 0x1f)));
            state = t + (v * x - (t - seed));
            int rounds = 2;
            // Two rounds rebuild state from itself and y; y doesn't change in the loop.
            do {
                state = state - (state + state) * 761 - ((Integer.reverse(y) ^ y) + (y - seed));
            } while (--rounds > 0);
            // Precedence gives ((long) mixed << 32) ^ (x & 0xffffffffL), which is subtracted from
            // total.
            total -= (long) (Integer.rotateLeft(x, 2) + y ^ state) << 32 ^ x & 0xffffffffL;
            out[k] = total;
        }
        return out;
    }

    /**
     * Mixes one int with the seed in straight-line code; the loop below only counts its start
     * value down to 0.
     */
    public int mixIntRot27(int value) {
        int x = seed ^ value;
        int y = 0x15b57c7f ^ Integer.reverseBytes(x);
        int z = x ^ x * x;
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            rounds = next;
        }
        int t = ((y | y) ^ y & 0x35) - (value ^ y);
        int u = (Integer.bitCount(z) ^ y) + (seed + t) * 731 ^ z;
        int shift = t & 0x1f;
        int rotateRight = Integer.rotateRight(u, shift);
        // Parses as ((u - (y ^ 0 ^ rotateRight)) >>> shift) ^ (rotateLeft(t, 27) + 0), since
        // lowestOneBit(0) and t ^ t are both 0. The unsigned shift fills with zeros, so the
        // shifted part is never negative.
        return u - (y ^ Integer.lowestOneBit(0) ^ rotateRight) >>> shift ^ Integer.rotateLeft(t, 27) + (t ^ t);
    }

    /**
     * Folds up to 32 longs read first to last, unlike the other folds, which read last to first.
     * Each folded value affects t directly and sets the shift and rotate distance.
     */
    public long foldLongsRot20(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 364215843;
        int y = bitCount ^ 0x15b57e23;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int k = 0; k < n; k++) {
            long value = values[k];
            int folded = (int) (value ^ value >>> 32);
            int t = x - y * folded;
            // folded's low five bits set both the unsigned shift of state and the rotate of x.
            int shift = folded & 0x1f;
            int u = state >>> shift;
            x = t + (state + t + (t + t));
            y = u - ((state + x) * 993 + (u + x) * 921);
            state = Integer.rotateLeft(x, shift) ^ ((folded | y) ^ y & 0x381);
        }
        return (long) (Integer.rotateLeft(x, 20) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Same counting contract as countTokensRot3, with a rotate of 31 in the suffix. A branch on
     * two bits of state shifted by y chooses how x and y change per token.
     */
    public Map<String, Integer> countTokensRot31(String[] tokens) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 364215962;
        int y = reverse ^ 0x15b57e9a;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            String token = tokens[k];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            x -= y - seed;
            y = (y ^ hash) - (x >>> (y & 0x1f));
            int shift = y & 0x1f;
            // Precedence reads (state >>> shift) & 3. Branches 2 and 3 leave x and y unchanged
            // here.
            int branch = state >>> shift & 3;
            int next = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2 && branch != 3) {
                        y += y ^ x;
                    }
                } else {
                    x += x - state ^ ((y | y) ^ y & 0x391);
                }
            } else {
                y = Integer.rotateRight(state, shift);
            }
            int t = y ^ hash;
            state = t ^ (t ^ x) + (Integer.reverse(x) ^ y);
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(x, 31) ^ state ^ y) & 0x1f);
            Integer count = map.get(key);
            if (count != null) {
                next = 1 + count.intValue();
            }
            map.put(key, next);
        }
        return map;
    }

    /**
     * Splits the first 64 characters, walked in order, into pieces returned as an array. A cut
     * happens when bit 1 of rotateLeft(x, 12) ^ state ^ y is clear.
     */
    public String[] splitToArrayRot12(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 364215377;
        int y = reverseBytes ^ 0x15b57c51;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = text.charAt(k);
            int t = state ^ state * y;
            y -= x << (seed & 0x1f);
            int shift = c & 0x1f;
            int u;
            // The character's low five bits set the rotate distance compared against t, and later
            // the rotate applied to x.
            if (Integer.rotateLeft(y, shift) != t) {
                u = t * t;
                y += seed ^ y;
            } else {
                u = t + (t - t);
            }
            state = u - (x + seed);
            // (x + y) & 3 picks one of four updates to x, y or state.
            int branch = x + y & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            x ^= Integer.rotateRight(x, shift);
                        } else {
                            y ^= (state | seed) ^ state & 0x376;
                        }
                    } else {
                        y = Integer.rotateRight(y, state & 0x1f) - state * x;
                    }
                } else {
                    state = state >> (state & 0x1f) ^ (x + x) * 351;
                }
            } else {
                y += (x + x) * 553 ^ (y ^ c);
            }
            builder = builder.append(c);
            if (((Integer.rotateLeft(x, 12) ^ state ^ y) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Folds up to 32 longs, read last to first, into one packed long with rotate 31.
     */
    public long foldLongsRot31(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 364215011;
        int y = reverse ^ 0x15b57ae3;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int k = 0; k < n; k++) {
            long value = values[n - 1 - k];
            int folded = (int) (value ^ value >>> 32);
            int r = 0;
            int rounds;
            // The while loop runs three times, and every pass sets rounds to 3, which the do-while
            // below then counts down for three rounds.
            while (true) {
                rounds = 3;
                if (r >= 3) {
                    break;
                }
                x = x - x - (x & 0x288 ^ (x | state));
                r++;
            }
            int t = state ^ (state ^ state ^ state * x);
            do {
                // y grows by y * folded each round, so a folded value of 0 leaves y unchanged and
                // -1 turns it to 0.
                y += y * folded;
                t += (y | x) ^ y & 0x211;
            } while (--rounds > 0);
            state = t ^ seed;
            y -= seed * y ^ state * x;
            // x becomes 2x * 231 + x, wrapping, after each element.
            x = (x + x) * 231 + x;
        }
        return (long) (Integer.rotateLeft(x, 31) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints one to one in input order, carrying state, x and y across elements so
     * each output depends on earlier elements.
     */
    public int[] mixIntsRot4(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 364215035;
        int y = reverse ^ 0x15b57afb;
        int k = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (; k < n; k++) {
            int v = values[k];
            int t = state ^ ((x | state) ^ x & 0x172);
            int u = t + ((Integer.reverse(y) ^ t) - Integer.rotateLeft(t, x & 0x1f));
            int w = x + ((x + seed) * 583 - (u >> (seed & 0x1f)));
            int p = u + ((v | y) ^ y & 0x3d2);
            int q;
            // Compares a masked form of w with p, which holds the element; only on a match is y
            // changed and q built from it.
            if (((w | w) ^ w & 0x3ac) == p) {
                y += (w + w) * 859 + (seed ^ y);
                q = w + y - (Integer.highestOneBit(p) ^ w);
            } else {
                q = w - seed ^ ((y | w) ^ y & 0x1a4);
            }
            state = p ^ q;
            x = w - (Integer.rotateLeft(state, y & 0x1f) ^ ((state | state) ^ state & 0xa9));
            // Output is (rotateLeft(x, 4) + y) ^ state.
            out[k] = Integer.rotateLeft(x, 4) + y ^ state;
        }
        return out;
    }
}
