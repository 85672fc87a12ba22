/*
 * Turns strings, arrays, maps and ints into deterministic hashes, byte arrays, token splits,
 * bucket histograms, tagged count maps, scaled doubles and packed longs, all keyed by the public
 * state field, which every method reads and none writes. Each method seeds its own local
 * accumulators from state (often through reverse, reverseBytes or bitCount) and a fixed constant.
 * It then steps them once per input element and builds each output from a final rotate, add and
 * xor of those accumulators. Methods share nothing but state and need no call order, so changing
 * state changes all later results. Arrays are capped at 32 elements, matrices at 16 by 16, and
 * strings at 64 chars; null inputs act as empty.
 */
package app.hash25;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash73.Hasher;

/**
 * Deterministic mixing routines that derive hashes, buckets, tokens and scaled
 * values from strings, arrays and maps, all keyed by {@link #state}.
 */
public final class HashMixer14 {
    /**
     * Read by every method, in most of them once per element as well as at the start, so assigning
     * it between calls changes every later result; no method here assigns it.
     */
    public int state = 302140;
    /**
     * Final and fixed by the constructor, so it cannot change for the life of an instance; the
     * seed2 parameters of the byte and string methods are separate values.
     */
    public final long seed;

    public HashMixer14() {
        seed = 2650811L;
    }

    /**
     * Counts tagged strings. Each entry is the trimmed input (or "" for null) followed by
     * toHexString of a 5-bit value, giving one or two hex digits from "0" to "1f". Keys keep
     * first-seen order because the map is a LinkedHashMap. Equal inputs at different positions
     * usually get different tags, since the accumulators carry across elements, so most counts are
     * 1. Different inputs can still share a key: "a" tagged "1f" and "a1" tagged "f" both give
     * "a1f". Only the first 32 elements are read.
     */
    public Map<String, Integer> countHashedStrings(String[] input) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 2651035;
        int key = reversed ^ 0x28739b;
        // A null array gives a count of 0 and so an empty map; longer arrays are cut to 32
        // elements.
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = input[idx];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            // Clearing the highest set bit of acc leaves a smaller value when acc is positive,
            // equal when acc is 0, and a larger non-negative value when acc is negative. So the
            // first branch runs for acc >= 0 and the second for negative acc. For example, the
            // starting acc of 2651035 takes the first branch.
            for (int round = 0; round < 4; round++) {
                if ((Integer.highestOneBit(acc) ^ acc) <= acc) {
                    acc -= Integer.rotateRight(acc, acc & 0x1f) + (key + hash);
                } else {
                    key -= mix >>> (mix & 0x1f) ^ (key + acc) * 285;
                }
            }
            int t = acc + (mix + hash) * 419;
            // The & binds before ^ and ^ before |, so this is mix ^= (state | t) ^ (t & 0x34d).
            mix ^= (state | t) ^ t & 0x34d;
            acc = t - (hash ^ mix ^ ((mix | t) ^ mix & 0x221));
            String raw = input[idx];
            // Masking with 0x1f keeps the tag in 0 to 31; for example, a masked value of 26
            // appends "1a".
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) ^ mix ^ key) & 0x1f);
            // A missing key starts at 1, and an existing key is stored back with its count plus
            // one.
            Integer previous = counts.get(tagged);
            int next = 1;
            if (previous != null) {
                next = 1 + previous;
            }
            counts.put(tagged, next);
        }
        return counts;
    }

    /**
     * Starts from Hasher.mixValue(x), so the result depends on that method as well as on state. It
     * then folds the pair through reversals, shifts and two multiply rounds into one int.
     */
    public int mixInt(int x) {
        int hashed = new Hasher().mixValue(x);
        int mixed = state ^ hashed;
        int y = Integer.reverse(mixed) ^ 0x2875d9;
        int z = 2651609 + ((y | mixed) ^ y & 0x2f6 ^ ((0x2875d9 | y) ^ 0x41));
        int w = mixed + (Integer.rotateLeft(z, y & 0x1f) - (z << (hashed & 0x1f)));
        for (int round = 0; round < 2; round++) {
            // Since w ^ w is zero, each round sets z to z xor (z * hashed), with the product
            // wrapping on overflow.
            z = z ^ z * hashed ^ (w ^ w);
        }
        int t = y - (w + y);
        int u = Integer.bitCount(w) ^ w ^ (w + t) * 729;
        // Addition binds tighter than xor, so u is xored with the whole sum of the rotated z and
        // the product term.
        return u ^ Integer.rotateLeft(z, 20) + (t * u - (z >> (u & 0x1f)));
    }

    /**
     * Returns one byte for each of the first 32 input bytes; null gives an empty array. Each byte
     * reaches the mixing only through Integer.highestOneBit of its sign-extended value. So at the
     * same position with the same prior history, inputs 5 and 7 (both with highest bit 4) give the
     * same output byte, and every negative byte acts alike.
     */
    public byte[] scrambleBytes(byte[] data, int seed2) {
        int x = seed2 ^ state;
        int y = Integer.bitCount(x) ^ 0x28732f;
        int idx = 0;
        int size;
        if (data == null) {
            size = 0;
        } else {
            size = Math.min(data.length, 32);
        }
        byte[] out = new byte[size];
        for (; idx < size; idx++) {
            byte value = data[idx];
            int mix = state;
            // Because mix is always state here, mode is fixed for the whole call, and the same one
            // of the three branches runs for every byte.
            int mode = (2650927 + mix) * 463 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    y += 2650927 - x;
                } else {
                    x ^= (mix ^ 0x28732f) + (y + y) * 89;
                }
            } else {
                x = (x + y) * 761 ^ ((x | x) ^ x & 0x362);
            }
            int t = x ^ (2650927 >>> (x & 0x1f) ^ 0x50e65e);
            y = (y ^ (x + 2650927) * 205) + Integer.rotateLeft(2650927, 15);
            // Bytes at or above 0x80 sign-extend to negative ints, whose highest one bit is
            // Integer.MIN_VALUE, so they all contribute that same value.
            x = (state + 2650927) * 25 - (t ^ Integer.highestOneBit(value));
            // Subtraction binds before xor; the cast keeps only the low 8 bits of (rotated
            // constant - y) ^ x.
            out[idx] = (byte) (Integer.rotateLeft(2650927, 16) - y ^ x);
        }
        return out;
    }

    /**
     * Folds the first 64 chars of the string into one int, reading them from the last of those
     * chars back to the first. A null or empty string skips the loop and returns the value built
     * from seed2, state and the starting constants alone.
     */
    public int foldString(String input, int seed2) {
        int x = seed2 ^ state;
        int reversed = Integer.reverse(x);
        int acc = 2650975;
        int key = reversed ^ 0x28735f;
        if (input == null) {
            input = "";
        }
        int size = Math.min(input.length(), 64);
        for (int idx = 0; idx < size; idx++) {
            // Indexing from size - 1 down to 0 walks the capped string backwards; for "abc" the
            // chars fed in are c, b, a.
            acc ^= input.charAt(size - 1 - idx);
            acc += x >>> (key & 0x1f);
            int mix = state;
            // The product can overflow and the comparison is signed, so the branch taken is not
            // monotonic in x or state.
            if (x * mix < key) {
                x -= key;
            } else {
                key ^= (acc | mix) ^ acc & 0x1fb ^ ((x | x) ^ x & 0x245);
            }
            int t = key ^ (key >> (acc & 0x1f) ^ (key + key) * 25);
            x += t ^ x;
            key = (t & 0x319 ^ (t | acc)) - ((mix | x) ^ x & 0x1dd);
        }
        // Evaluated as (rotateLeft(acc, 9) + key) ^ x, since + binds before ^.
        return Integer.rotateLeft(acc, 9) + key ^ x;
    }

    /**
     * Builds the same kind of count map as countHashedStrings, with its own accumulators. It
     * suffixes each trimmed string (or "" for null) with a 5-bit hex tag and counts the resulting
     * keys in first-seen order. The tag depends on the item's hashCode through acc, and on all
     * earlier items through the carried mix, acc and key.
     */
    public Map<String, Integer> countTaggedStrings(String[] input) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 2651140;
        int key = reversed ^ 0x287404;
        int size = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < size; index++) {
            String item = input[index];
            int hash = item == null ? 0 : item.hashCode();
            // Precedence makes this mix ^ ((reverseBytes(acc) ^ acc) - acc * key), with the
            // product wrapping on overflow.
            int t = mix ^ (Integer.reverseBytes(acc) ^ acc) - acc * key;
            int mode = key - key & 3;
            int next = 1;
            int step;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        int rotated = Integer.rotateLeft(key, acc & 0x1f);
                        t = t * state + rotated;
                    } else {
                        key -= key - state - (key >>> (acc & 0x1f));
                    }
                } else {
                    step = state + acc;
                    t += step;
                }
            } else {
                step = acc + key ^ Integer.rotateRight(acc, t & 0x1f);
                t += step;
            }
            // Addition first, so mix becomes t xor twice key.
            mix = t ^ key + key;
            // The item's hashCode enters here, so two strings with equal hash codes at the same
            // position get the same tag.
            acc = acc * acc + (hash + mix - (state + mix) * 267);
            String raw = input[index];
            // The tag is toHexString of a value in 0 to 31, so it is one or two lowercase hex
            // digits after the trimmed text.
            String str = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 21) + key ^ mix) & 0x1f);
            Integer count = counts.get(str);
            if (count != null) {
                next = 1 + count;
            }
            counts.put(str, next);
        }
        return counts;
    }

    /**
     * Splits the first 64 chars into parts, walking them from last to first and appending in that
     * order. Each part is therefore a reversed run, and the parts go from the end of the string
     * toward its start. With no cut, "abc" gives ["cba"], and joining all parts gives the capped
     * string reversed. Null or empty input returns an empty list.
     */
    public List<String> splitByHash(String str) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 2651291;
        int key = bits ^ 0x28749b;
        if (str == null) {
            str = "";
        }
        int limit = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb2 = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = str.charAt((limit - 1) - i);
            // Four rounds that change only key, each adding a masked mix term and acc rotated by
            // the low five bits of mix.
            for (int j = 0; j < 4; j++) {
                key += ((mix | key) ^ mix & 0xe) + Integer.rotateLeft(acc, mix & 0x1f);
            }
            int t = mix ^ (acc ^ mix) - (key ^ mix);
            acc = t + t;
            mix = t + (((t | key) ^ t & 0x328) + (acc - t));
            // The current char enters the state here, so later cut points depend on every char
            // already read.
            key += acc + ch ^ mix - state;
            sb2.append(ch);
            // A part closes after the current char when bits 1 and 2 of the mixed value are both
            // zero.
            if (((Integer.rotateLeft(acc, 24) + key ^ mix) & 6) == 0) {
                parts.add(sb2.toString());
                sb2 = new StringBuilder();
            }
        }
        // Flushes the trailing run so no char is lost; the check keeps an empty part out of the
        // list.
        if (sb2.length() > 0) {
            parts.add(sb2.toString());
        }
        return parts;
    }

    /**
     * Maps each of the first 32 ints to one output int at the same index; null gives an empty
     * array. Outputs are position-dependent because mix, acc and key carry from one element to the
     * next, so equal inputs at different indices usually map to different values.
     */
    public int[] mixIntArray(int[] input) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 2651135;
        int key = reversed ^ 0x2873ff;
        int i = 0;
        int size;
        if (input == null) {
            size = 0;
        } else {
            size = Math.min(input.length, 32);
        }
        int[] out = new int[size];
        for (; i < size; i++) {
            int v = input[i];
            // The input value enters through the rotation count of key, of which only its low five
            // bits matter, and through the xor on the next lines.
            int t = acc - (mix >> (mix & 0x1f)) - (key - state ^ Integer.rotateLeft(key, v & 0x1f));
            int current = state;
            int u = t ^ mix >> (current & 0x1f);
            key -= v ^ u ^ ((key | v) ^ key & 0x3d2);
            acc = u - (u - current ^ (Integer.lowestOneBit(mix) ^ key));
            int round = 3;
            // Runs three times with round equal to 3, 2 and 1, so the bitCount term in the else
            // branch is 2, then 1, then 1.
            do {
                if (((mix | acc) ^ mix & 0x1e9) > acc) {
                    mix -= key - mix + (acc >> (state & 0x1f));
                } else {
                    mix ^= Integer.bitCount(round) ^ key;
                }
            } while (--round > 0);
            out[i] = Integer.rotateLeft(acc, 16) ^ mix ^ key;
        }
        return out;
    }

    /**
     * Builds a six-bucket histogram from the first 64 chars read in order; null or empty input
     * leaves all six buckets at 0. Each char adds a weight from 1 to 4 to one bucket, so the
     * bucket total is between limit and 4 * limit.
     */
    public int[] bucketCharsSix(String str) {
        int mix = state;
        Integer.reverseBytes(mix);
        if (str == null) {
            str = "";
        }
        int limit = Math.min(str.length(), 64);
        int[] buckets = new int[6];
        int acc = 2650838;
        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(i);
            int t = (mix + mix) * ch;
            acc += ch;
            // The & with 0x13c binds first, then ^, then |, and the final & 3 keeps a mode from 0
            // to 3.
            int mode = ((state | t) ^ t & 0x13c) & 3;
            if (mode != 0) {
                int step;
                if (mode != 1) {
                    if (mode == 2) {
                        t += (Integer.highestOneBit(ch) ^ mix) - (t << (mix & 0x1f));
                    } else if (mode == 3) {
                        t -= t ^ acc;
                    } else {
                        step = t - mix + (acc - mix);
                        mix ^= step;
                    }
                } else {
                    step = acc - ch ^ Integer.rotateLeft(t, t & 0x1f);
                    mix ^= step;
                }
            } else {
                acc -= Integer.rotateRight(acc, acc & 0x1f);
            }
            // Clearing the sign bit before % 6 keeps the index in 0 to 5, since Java's % returns a
            // negative remainder for a negative left operand. The weight (t & 3) + 1 is between 1
            // and 4.
            buckets[((Integer.rotateLeft(acc, 2) ^ mix ^ t) & 0x7fffffff) % 6] += (t & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, from seed2, state and carried
     * accumulators; null gives an empty array. The input byte is read only in mode 2, as a shift
     * count. In the other modes the output byte at that index does not depend on the input byte
     * there.
     */
    public byte[] mixBytes(byte[] data, int seed2) {
        int x = seed2 ^ state;
        int bits = Integer.bitCount(x);
        int acc = 2651022;
        int key = bits ^ 0x28738e;
        int i = 0;
        int size;
        if (data == null) {
            size = 0;
        } else {
            size = Math.min(data.length, 32);
        }
        byte[] out = new byte[size];
        for (; i < size; i++) {
            byte v = data[i];
            int merged = acc | acc;
            int t = key + (acc & 0x34c ^ merged);
            int mix = state;
            // The & binds before ^ and ^ before |, so this tests ((x | mix) ^ (x & 0x2ab)) against
            // acc.
            if (((x | mix) ^ x & 0x2ab) != acc) {
                x -= merged ^ acc & 0x94;
                acc ^= (acc >> (acc & 0x1f)) + (x + t) * 461;
            } else {
                t -= x ^ x;
            }
            key = t & 0x220 ^ (t | acc);
            acc ^= x * acc;
            // Evaluated as (acc + key) & 3, so the mode comes from the low two bits of the sum.
            int mode = acc + key & 3;
            if (mode != 0) {
                int step;
                if (mode != 1) {
                    if (mode == 2) {
                        // Only the low five bits of the sign-extended byte set the shift, so bytes
                        // that differ by a multiple of 32 act the same here.
                        key -= (acc << (v & 0x1f)) + (Integer.lowestOneBit(key) ^ key);
                    } else if (mode == 3) {
                        key = mix * key - Integer.rotateLeft(key, acc & 0x1f);
                    } else {
                        step = acc ^ key ^ (key ^ mix);
                        x -= step;
                    }
                } else {
                    step = ((key | key) ^ key & 0x24c) + (acc ^ acc);
                    x -= step;
                }
            } else {
                key -= (mix + key) * 423;
            }
            // The cast keeps the low 8 bits of (rotateLeft(acc, 18) - key) ^ x.
            out[i] = (byte) (Integer.rotateLeft(acc, 18) - key ^ x);
        }
        return out;
    }

    /**
     * Derives an int from x and state, with x reaching the result through key, built from the
     * bit-reversed x ^ state. Three conditional rounds then adjust acc and t before the final
     * rotate-and-xor.
     */
    public int scrambleInt(int x) {
        int mixed = x ^ state;
        int reversed = Integer.reverse(mixed);
        int acc = 2651466;
        int key = (reversed ^ 0x28754a) - 1479110404;
        int current = state;
        int t = mixed + current - (mixed + current);
        for (int i = 0; i < 3; i++) {
            if (acc * acc != t) {
                acc ^= Integer.reverse(t) ^ acc;
            } else {
                t = t * acc ^ t;
            }
        }
        // Inside the rotation, the subtraction binds before the xor with acc; outside, the result
        // is (rotated value - key) ^ t.
        return Integer.rotateLeft((t + acc) * 683 - (key - state) ^ acc, 12) - key ^ t;
    }

    /**
     * Splits the first 64 chars, in order, into tokens. It cuts after a char whenever bits 1 and 2
     * of the mixed value are both zero, and returns them as an array. Joining the tokens gives
     * back the capped input; null or empty input yields an empty array.
     */
    public String[] tokenizeHash(String input) {
        int mix = state;
        int acc = 0x2875c6 ^ Integer.bitCount(mix);
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            int t = mix ^ acc;
            // The char's low five bits pick the rotation of acc, and t's own low five bits set the
            // left shift, so each char steers how mix changes.
            mix -= Integer.rotateRight(acc, ch & 0x1f) + (t << (t & 0x1f));
            acc = (mix + t) * 597;
            int current = state;
            // The product wraps on overflow and the comparison is signed, so large sums can become
            // negative and take the first branch.
            if ((t + current) * 675 < 25) {
                acc = acc - ((acc >>> (current & 0x1f)) - ((t | t) ^ t & 0x341)) + (current + t) * 763;
            } else {
                mix -= Integer.reverseBytes(acc) ^ acc ^ Integer.rotateLeft(acc, state & 0x1f);
            }
            builder.append(ch);
            if (((Integer.rotateLeft(t, 17) + acc ^ mix) & 6) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Maps each of the first 32 ints to an output int at the same index, with accumulators carried
     * across elements. The input value is used only as the shift count on the key update. So at
     * the same position and history, inputs that agree in their low five bits (such as 1 and 33)
     * give the same output.
     */
    public int[] mixIntArrayAlt(int[] input) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 2651247;
        int key = reversed ^ 0x28746f;
        int size;
        if (input == null) {
            size = 0;
        } else {
            size = Math.min(input.length, 32);
        }
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int v = input[i];
            int t = mix ^ Integer.rotateLeft(mix, mix & 0x1f);
            int j = 2;
            // Two rounds, with j equal to 2 and then 1; j also serves as the threshold in the
            // comparison.
            do {
                if (acc - t <= j) {
                    acc = (Integer.reverseBytes(acc) ^ acc) - (acc - acc);
                } else {
                    t -= (state + t) * 389;
                }
            } while (--j > 0);
            key ^= key >>> (v & 0x1f);
            // Three rounds that change either t or key, depending on how acc compares with the
            // lowest set bit of t xored into acc.
            for (int round = 0; round < 3; round++) {
                if ((Integer.lowestOneBit(t) ^ acc) < acc) {
                    t ^= (t >>> (key & 0x1f)) + (key + acc) * 739;
                } else {
                    key ^= (Integer.lowestOneBit(t) ^ key) - (key - t);
                }
            }
            mix = t - (Integer.rotateRight(key, key & 0x1f) + acc * t);
            // The output is acc rotated left by 10, xored with the new mix and the updated key.
            out[i] = Integer.rotateLeft(acc, 10) ^ mix ^ key;
        }
        return out;
    }

    /**
     * Splits the first 64 chars, in order, into tokens, cutting after a char when the low three
     * bits of the mixed value are all zero. It returns the tokens as an array whose concatenation
     * is the capped input. Null or empty input returns an empty array.
     */
    public String[] tokenizeByMask(String input) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 2651161;
        int key = reversed ^ 0x287419;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            for (int j = 0; j < 4; j++) {
                if ((mix ^ acc) == 22) {
                    key -= acc - acc + (Integer.bitCount(mix) ^ key);
                } else {
                    key = (Integer.reverseBytes(mix) ^ acc) + ((mix | acc) ^ mix & 0x194);
                }
            }
            int current = state;
            // Precedence makes this mix ^ (acc ^ key ^ (key + current)).
            int t = mix ^ (acc ^ key ^ key + current);
            int u = Integer.bitCount(current) ^ acc;
            int latest = state;
            int w = t + (u ^ t - latest);
            // (acc - acc) is zero and xor with zero changes nothing, so acc becomes w - latest.
            acc = acc - acc ^ w - latest;
            mix = w ^ ((w | acc) ^ w & 0x251);
            // This reduces to key = acc.
            key -= key - acc;
            builder.append(ch);
            // The cut test needs bits 0, 1 and 2 of the mixed value all clear.
            if (((Integer.rotateLeft(acc, 22) ^ mix ^ key) & 7) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Builds a nine-bucket histogram from the first 64 chars, read from last to first. Each char
     * adds a weight from 1 to 4, taken from the low two bits of key, to one bucket chosen by the
     * mixed value mod 9. Null or empty input gives nine zeros.
     */
    public int[] bucketCharsNine(String str) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 2651233;
        int key = reversed ^ 0x287461;
        if (str == null) {
            str = "";
        }
        int limit = Math.min(str.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < limit; i++) {
            char ch = str.charAt((limit - 1) - i);
            // Mode 0 to 3 comes from the low two bits of key ^ mix; mode 3 is the innermost
            // branch.
            int mode = (key ^ mix) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        key = Integer.highestOneBit(key) ^ mix;
                    } else {
                        // The two mix terms cancel, so mix becomes the number of set bits in
                        // state.
                        mix ^= Integer.bitCount(state) ^ mix;
                    }
                } else {
                    key -= mix + ch + (acc - mix);
                }
            } else {
                mix = Integer.lowestOneBit(acc) ^ key;
            }
            int t = mix ^ key + ch;
            key = (state ^ acc) + ((t | ch) ^ t & 0x152);
            acc = Integer.highestOneBit(ch) ^ key;
            mix = t ^ ((t | key) ^ t & 0x5f) + ch * acc;
            // Clearing the sign bit keeps the % 9 result in 0 to 8, so the index is always in
            // range.
            buckets[((Integer.rotateLeft(acc, 27) - key ^ mix) & 0x7fffffff) % 9] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces running totals: out[i] holds the sum of the per-element longs for indices 0 through
     * i, and the sum wraps on overflow. A null or empty input gives an empty array; at most 32
     * elements are read.
     */
    public long[] mixToLongs(int[] input) {
        int mix = state;
        int acc = 0x287518 ^ Integer.bitCount(mix);
        int size;
        if (input == null) {
            size = 0;
        } else {
            size = Math.min(input.length, 32);
        }
        long[] out = new long[size];
        long total = 0L;
        for (int i = 0; i < size; i++) {
            int v = input[i];
            // This loop body runs exactly once.
            for (int j = 0; j < 1; j++) {
                mix ^= Integer.rotateRight(mix, acc & 0x1f);
            }
            int current = state;
            int t = (acc | current) ^ acc & 0x25f;
            mix -= acc * mix;
            int u = (current + mix) * 423 - (Integer.highestOneBit(t) ^ mix) ^ t;
            int c = u + (((u | acc) ^ u & 0x1f2) - (acc >> (acc & 0x1f)));
            // Four rounds; the input value v is mixed in only when the reversed state xor acc
            // equals c, otherwise c alone is updated.
            for (int j = 0; j < 4; j++) {
                if ((Integer.reverse(state) ^ acc) == c) {
                    acc ^= (c + mix) * 581 ^ c + v;
                } else {
                    c -= acc - j + c * acc;
                }
            }
            // Shift binds before &, and & before ^. The added long has c as its unsigned low word
            // and (rotateLeft(c, 22) + acc) ^ mix as its high word.
            total += c & 0xffffffffL ^ (long) (Integer.rotateLeft(c, 22) + acc ^ mix) << 32;
            out[i] = total;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, carrying mix, acc and key across elements. It returns a
     * high word of (rotateLeft(acc, 4) - key) ^ mix and a low word of acc. A null or empty array
     * skips the loop and returns the packing of the starting values.
     */
    public long foldLongs(long[] input) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 2651180;
        int key = reversed ^ 0x28742c;
        int size = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < size; i++) {
            long v = input[i];
            // Xoring the high 32 bits into the low 32 bits and keeping the low int lets both
            // halves of each long reach the mix.
            int lo = (int) (v ^ v >>> 32);
            int[] taps = new int[2];
            // Both taps use the same shift from mix before the loop changes mix, so the rotation
            // of acc and the shift of key agree for this element.
            int shift = mix & 0x1f;
            taps[0] = Integer.rotateRight(acc, shift);
            taps[1] = key >> shift;
            for (int j = 0; j < 2; j++) {
                mix ^= key - mix ^ ((taps[j] | mix) ^ mix & 0x2cf);
            }
            acc -= key >> (key & 0x1f);
            int q = key + ((Integer.reverseBytes(key) ^ key) - (mix + key) * 609);
            int r = q - ((mix + acc) * 135 - (Integer.bitCount(state) ^ q));
            // Simplifies to lo - state * acc, so the folded input enters key here.
            key = r - (r - lo + state * acc);
        }
        // The cast and shift put the mixed value in the high 32 bits, and masking acc to an
        // unsigned long fills the low 32 without sign bits.
        return (long) (Integer.rotateLeft(acc, 4) - key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Encodes the first 64 chars, read from last to first, into the same number of output chars.
     * Each output char lies in 32 to 95, the printable ASCII range from space to underscore, so
     * output index 0 corresponds to the last capped input char. The input char enters the mixing
     * only in mode 0; in the other modes that output char is independent of it.
     */
    public String encodeChars(String input) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 2651231;
        int key = bits ^ 0x28745f;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            // Precedence gives mix - ((state + key) * 733 + (bitCount(mix) ^ mix)), with wrapping
            // multiplication.
            int t = mix - ((state + key) * 733 + (Integer.bitCount(mix) ^ mix));
            mix = t + (acc + t);
            int j = 2;
            do {
                if ((key + acc) * 237 >= key) {
                    key ^= acc >>> (state & 0x1f);
                } else {
                    key -= key ^ key;
                }
            } while (--j > 0);
            // The mode comes from the low two bits of mix xored with the top set bit of acc, which
            // reaches those bits only when acc is 1, 2 or 3.
            int mode = (Integer.highestOneBit(acc) ^ mix) & 3;
            int left;
            int right;
            if (mode != 0) {
                if (mode == 1) {
                    acc += mix - acc;
                } else if (mode == 2) {
                    mix ^= Integer.lowestOneBit(acc) ^ key;
                } else {
                    left = state + acc;
                    right = acc + key;
                    acc = right ^ left;
                }
            } else {
                left = ch * acc;
                right = acc + state;
                acc = right ^ left;
            }
            key += Integer.rotateRight(acc, acc & 0x1f) + (state + key);
            // Masking to six bits gives 0 to 63, and adding 32 lifts it into the printable range;
            // for a masked value of 1 the char is '!'.
            builder.append((char) (((Integer.rotateLeft(acc, 11) + key ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Groups up to 32 ints, read from last to first, into at most 15 buckets numbered 0 to 14.
     * Each stored value is the input xored with the key current at that step, not the raw input.
     * Buckets appear in the order first reached, and each list keeps the order its values were
     * added.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 2651027;
        int key = reversed ^ 0x287393;
        int i = 0;
        int limit;
        if (input == null) {
            limit = 0;
        } else {
            limit = Math.min(input.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (; i < limit; i++) {
            // Reading from limit - 1 down makes the last capped element the first one mixed.
            int v = input[(limit - 1) - i];
            int current = state;
            int t = mix ^ mix - v - (key ^ current);
            int u = key ^ (acc + acc) * 235 + (Integer.reverse(current) ^ t);
            int w = u + (acc ^ u);
            if (t - t != 1) {
                mix = t ^ t - acc;
            } else {
                mix = t - (t + 1) * 875;
            }
            key = w + state - (mix - mix);
            // acc changes only here, by a left shift of up to 31 places, so bits shifted out of
            // the top are lost.
            acc <<= key & 0x1f;
            // Masking the sign bit before % 15 keeps the bucket in 0 to 14.
            int bucket = ((Integer.rotateLeft(acc, 8) + key ^ mix) & 0x7fffffff) % 15;
            List<Integer> grouped = groups.get(bucket);
            // Each bucket's list is created on first use and stored before the value is added.
            if (grouped == null) {
                grouped = new ArrayList<>();
                groups.put(bucket, grouped);
            }
            grouped.add(v ^ key);
        }
        return groups;
    }

    /**
     * Splits the first 64 chars, in order, into tokens, cutting when the low three bits of the
     * mixed value are all zero. It returns an array whose concatenation is the capped input; null
     * or empty input gives an empty array.
     */
    public String[] tokenizeShift(String input) {
        int mix = state;
        int acc = 0x2872d8 ^ Integer.reverse(mix);
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            // Shift binds before xor, so acc is shifted left by the char's low five bits and xored
            // with acc and its bit reversal.
            int t = Integer.reverse(acc) ^ acc ^ acc << (ch & 0x1f);
            Integer.rotateRight(t, state & 0x1f);
            // Four rounds of acc += acc ^ t.
            for (int j = 0; j < 4; j++) {
                acc += acc ^ t;
            }
            int u = t - ((t | ch) ^ t & 0x66 ^ t * t);
            for (int j = 0; j < 4; j++) {
                // In the first branch acc moves by the bit-reversed acc and a multiple of state +
                // u; otherwise mix changes by a shift of acc that grows with j.
                if (((u | u) ^ u & 0x2ab) != acc) {
                    acc -= (Integer.reverse(acc) ^ u) - (state + u) * 367;
                } else {
                    mix -= (acc >>> (j & 0x1f)) + (state ^ u);
                }
            }
            int w = u - (Integer.rotateRight(acc, mix & 0x1f) + (mix >> (state & 0x1f)));
            builder.append(ch);
            if (((Integer.rotateLeft(w, 17) ^ mix ^ acc) & 7) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Splits the first 64 chars, in order, into parts, cutting when bits 1 and 2 of the mixed
     * value are both zero, and returns a list whose concatenation is the capped input. Characters
     * are appended but never enter the mixing. So where cuts fall depends only on state and on how
     * many chars have been read, not on which chars they are.
     */
    public List<String> splitByMask(String input) {
        int mix = state;
        int acc = Integer.reverseBytes(mix) ^ 0x2872cf;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            // The product wraps on overflow; the branch depends only on mix and acc.
            if (mix * 221 != acc) {
                mix += Integer.highestOneBit(2650831) ^ acc;
            } else {
                acc ^= 2650831 * acc;
            }
            Integer.rotateLeft(2650831, acc & 0x1f);
            int shift = ch & 0x1f;
            Integer.rotateRight(acc, shift);
            Integer.rotateRight(mix, shift);
            // Four rounds that xor into acc the difference of mix rotated right by state's low
            // five bits and rotated left by acc's.
            for (int j = 0; j < 4; j++) {
                acc ^= Integer.rotateRight(mix, state & 0x1f) - Integer.rotateLeft(mix, acc & 0x1f);
            }
            mix += mix - acc;
            // acc becomes mix xored with the fixed count of set bits in the constant.
            acc = Integer.bitCount(2650831) ^ mix;
            builder.append(ch);
            if (((Integer.rotateLeft(2650831, 18) ^ mix ^ acc) & 6) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens;
    }

    /**
     * Produces running values: each element's long is xored into total, and out[i] holds the total
     * after element i. Null or empty input gives an empty array; at most 32 elements are read.
     */
    public long[] mixToLongsAlt(int[] input) {
        int mix = state;
        int acc = Integer.reverseBytes(mix) ^ 0x2873ad;
        int size;
        if (input == null) {
            size = 0;
        } else {
            size = Math.min(input.length, 32);
        }
        long[] out = new long[size];
        long total = 0L;
        for (int i = 0; i < size; i++) {
            int v = input[i];
            int t = mix ^ ((0x2873ad | mix) ^ 0x3a8) + Integer.rotateLeft(mix, mix & 0x1f);
            // Four rounds updating acc from itself, a sign-dependent shift and t.
            for (int j = 0; j < 4; j++) {
                int u = acc + (2650661 - (acc >> (acc & 0x1f)));
                acc = u ^ (2651053 + t ^ (u ^ t));
            }
            int w = t ^ (t + acc) * 779;
            mix = w + (acc + 2651053 ^ Integer.rotateLeft(acc, w & 0x1f));
            // Shift binds before &, and & before ^. The high word gets the mixed value, and the
            // low word is xored with the same constant every step. So the low 32 bits of total
            // equal that constant after an odd number of elements and 0 after an even number.
            total ^= (long) (Integer.rotateLeft(2651053, 30) ^ mix ^ acc) << 32 ^ 2651053 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Combines a and b with state into one int. Swapping a and b changes only the mode choice,
     * which reads a directly, and the later terms that use a.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ state;
        int y = ((Integer.reverseBytes(x) ^ 0x287489) + x) * 949 ^ ((x | 0x287489) ^ x & 0x36f);
        int z = 0x287489 ^ ((y + y) * 109 ^ Integer.rotateLeft(2651273, y & 0x1f));
        // Mode from the low two bits of (a | y) ^ (y & 0x190); modes 2 and 3 both take the first
        // inner branch.
        int mode = ((a | y) ^ y & 0x190) & 3;
        if (mode != 0) {
            if (mode != 1) {
                y = z - x ^ (x ^ z);
            } else {
                x ^= z * y;
            }
        } else {
            y -= ((x | y) ^ x & 0x30a) - (Integer.lowestOneBit(z) ^ z);
        }
        // Each round sets z to z - (z - x), so after the loop z equals x.
        for (int i = 0; i < 4; i++) {
            z -= z - x;
        }
        int current = state;
        // With z equal to x this is x - 2 * state, wrapping on overflow.
        int t = z - (z + current - (x - current));
        // Evaluated as rotateLeft(t, 15) ^ (x - (t + x)) ^ y, since subtraction binds before xor.
        return Integer.rotateLeft(t, 15) ^ x - (t + x) ^ y;
    }

    /**
     * Folds up to 32 longs into one long, with its own starting constants and branch rules. It
     * returns a high word of (rotateLeft(acc, 11) + key) ^ mix and a low word of acc. Null or
     * empty input returns the packing of the starting values.
     */
    public long foldLongsAlt(long[] input) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 2651603;
        int key = reversed ^ 0x2875d3;
        int size = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < size; i++) {
            long v = input[i];
            int lo = (int) (v ^ v >>> 32);
            // Mode from the low two bits of mix ^ key; modes 2 and 3 both update acc through the
            // first inner branch.
            int mode = (mix ^ key) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    acc ^= (key >> (mix & 0x1f)) + (state ^ acc);
                } else {
                    key ^= (mix + lo) * 683;
                }
            } else {
                acc += (acc + lo) * 705 - (acc ^ acc);
            }
            Integer.lowestOneBit(acc);
            // Four rounds of key = 2 * key - mix, wrapping on overflow.
            for (int j = 0; j < 4; j++) {
                key -= mix - key;
            }
            // acc ^ acc is zero, so t is the bit-reversed state xored with acc.
            int t = acc ^ acc ^ (Integer.reverse(state) ^ acc);
            int u = t + ((Integer.bitCount(key) ^ t) + ((state | acc) ^ acc & 0x35b));
            // The key terms cancel, leaving key = u + (u shifted left by u's low five bits).
            key += u - key + (u << (u & 0x1f));
            int w = acc * key + (u + key) * 193;
            // The folded input's low five bits pick the rotation, so the element steers the next
            // mix.
            mix = Integer.rotateLeft(w, lo & 0x1f) + w;
        }
        return (long) (Integer.rotateLeft(acc, 11) + key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales up to 32 doubles by factors taken from the mixing sequence, which never reads the
     * input values. The factor sequence therefore depends only on state and the array length. Each
     * output is input * n / (|key| + 1) with n in 1 to 128; NaN stays NaN and a zero input stays
     * zero.
     */
    public double[] scaleDoubles(double[] input) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 2650853;
        int key = bits ^ 0x2872e5;
        int size;
        if (input == null) {
            size = 0;
        } else {
            size = Math.min(input.length, 32);
        }
        double[] out = new double[size];
        for (int i = 0; i < size; i++) {
            Double.doubleToLongBits(input[i]);
            Integer.rotateRight(key, state & 0x1f);
            // Three rounds of acc = state + acc - (acc ^ mix).
            for (int j = 0; j < 3; j++) {
                acc = state + acc - (acc ^ mix);
            }
            int t = key - Integer.rotateRight(acc, state & 0x1f);
            acc += mix * acc - (mix + acc) * 473;
            key = t + ((acc + acc) * 845 ^ (t ^ acc));
            // Casting key to double before Math.abs keeps Integer.MIN_VALUE positive, so the
            // divisor is at least 1. For example, n = 1 and key = 99 turn 2.0 into 0.02.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 4) - key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Builds a fourteen-bucket histogram from the first 64 chars read in order. Each char adds 1
     * to 4, from the low two bits of key, to the bucket chosen by the mixed value mod 14. Null or
     * empty input returns fourteen zeros.
     */
    public int[] bucketCharsFourteen(String str) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 2650897;
        int key = bits ^ 0x287311;
        if (str == null) {
            str = "";
        }
        int limit = Math.min(str.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(i);
            int t = mix + (acc + key + (mix - key));
            for (int j = 0; j < 3; j++) {
                // The product wraps and the comparison is signed, so which branch runs is not
                // monotonic in t.
                if (state * t > 23) {
                    acc += acc ^ ch;
                } else {
                    acc = ((acc | j) ^ acc & 0xde) + acc * t;
                }
            }
            int u = key ^ (t + key) * 485;
            mix = t + (u >>> (state & 0x1f));
            int w = Integer.lowestOneBit(mix) ^ u;
            int current = state;
            acc = acc >>> (current & 0x1f) ^ w;
            int mode = acc - acc & 3;
            int step;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        u += mix + acc;
                    } else {
                        acc >>= acc & 0x1f;
                    }
                } else {
                    step = mix * acc;
                    acc ^= step;
                }
            } else {
                step = (u | acc) ^ u & 0x5a;
                acc ^= step;
            }
            key = u ^ ((mix | current) ^ mix & 0x1d6);
            // Masking the sign bit before % 14 keeps the index in 0 to 13.
            buckets[((Integer.rotateLeft(acc, 2) + key ^ mix) & 0x7fffffff) % 14] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 chars, in order, into parts, cutting after any char where the lowest bit
     * of the mixed value is zero. It returns a list whose concatenation is the capped input; null
     * or empty input returns an empty list.
     */
    public List<String> splitTagged(String input) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 2651553;
        int key = reversed ^ 0x2875a1;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Three values taken before key is updated, so all three rounds below use the
            // pre-update acc and mix.
            int[] temps = new int[3];
            char ch = input.charAt(i);
            mix ^= mix >> (key & 0x1f);
            temps[0] = acc ^ ch;
            temps[1] = mix >>> (state & 0x1f);
            temps[2] = Integer.rotateRight(acc, ch & 0x1f);
            for (int j = 0; j < 3; j++) {
                key ^= temps[j] * mix + (acc >> (state & 0x1f));
            }
            int c = acc - (acc * mix ^ ((key | mix) ^ key & 0x341));
            // This loop body runs once; if key rotated by mix is not smaller than key, c is
            // replaced outright by a multiple of mix + ch.
            for (int j = 0; j < 1; j++) {
                if (Integer.rotateRight(key, mix & 0x1f) >= key) {
                    c = (mix + ch) * 471;
                } else {
                    key += Integer.reverseBytes(c) ^ mix;
                }
            }
            // Precedence gives c - (((mix + key) * 409) ^ rotateLeft(c, mix & 0x1f)).
            acc = c - ((mix + key) * 409 ^ Integer.rotateLeft(c, mix & 0x1f));
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 11) ^ mix ^ key) & 1) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens;
    }

    /**
     * Builds a thirteen-bucket histogram from the first 64 chars, read from last to first. Each
     * char adds 1 to 4, from the low two bits of key, to the bucket chosen by the mixed value mod
     * 13. Null or empty input returns thirteen zeros.
     */
    public int[] bucketCharsThirteen(String str) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 2651062;
        int key = bits ^ 0x2873b6;
        if (str == null) {
            str = "";
        }
        int limit = Math.min(str.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < limit; i++) {
            char ch = str.charAt((limit - 1) - i);
            Integer.rotateRight(key, acc & 0x1f);
            Integer.reverse(key);
            for (int j = 0; j < 3; j++) {
                // Three rounds of mix += (mix + acc) * 893, wrapping on overflow.
                mix += (mix + acc) * 893;
            }
            int current = state;
            int t = mix & 0x80 ^ (mix | mix) ^ (acc + ((key + key) * 475 - (acc >> (current & 0x1f))) ^ key);
            // key now depends only on its old value and state, not on the char.
            key = key & 0x2c1 ^ (key | current);
            mix = t + current;
            int u = t + (key + mix ^ mix + ch);
            acc = u - ((u >> (current & 0x1f)) - (ch ^ mix));
            // Masking the sign bit before % 13 keeps the index in 0 to 12.
            buckets[((Integer.rotateLeft(acc, 7) + key ^ mix) & 0x7fffffff) % 13] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, from seed2, state and carried x and
     * y; null gives an empty array. Each byte enters only as the rotation count of x in the y
     * update, so only its low five bits matter. Bytes that differ by a multiple of 32 give the
     * same output at the same position and history.
     */
    public byte[] mixBytesAlt(byte[] data, int seed2) {
        int x = seed2 ^ state;
        int y = Integer.bitCount(x) ^ 0x287540;
        int i = 0;
        int size;
        if (data == null) {
            size = 0;
        } else {
            size = Math.min(data.length, 32);
        }
        byte[] out = new byte[size];
        for (; i < size; i++) {
            byte val = data[i];
            // Four rounds mixing x with y and a constant shifted right by state's low five bits.
            for (int j = 0; j < 4; j++) {
                int sum = x + (y ^ 0x287540);
                x = sum ^ (2651456 >>> (state & 0x1f)) - sum * y;
            }
            int t = x ^ (y + x) * 815;
            int u = y + (y * t - y);
            int w = u - ((u >>> (state & 0x1f)) - (2651456 >>> (t & 0x1f)));
            x = t ^ t * w - (w + w);
            y = w + ((w + 2651456) * 461 + Integer.rotateRight(x, val & 0x1f));
            // The cast keeps the low 8 bits of (rotated constant + y) ^ x.
            out[i] = (byte) (Integer.rotateLeft(2651456, 1) + y ^ x);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, but mixes the low 32 bits of each value's IEEE
     * bit pattern into acc, so the factors depend on the inputs. Any value whose low mantissa bits
     * are zero, such as 1.0 or 2.0, contributes 0 through that term.
     */
    public double[] scaleDoublesAlt(double[] input) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 2651345;
        int key = reversed ^ 0x2874d1;
        int i = 0;
        int size;
        if (input == null) {
            size = 0;
        } else {
            size = Math.min(input.length, 32);
        }
        double[] out = new double[size];
        for (; i < size; i++) {
            // The cast to int keeps only the low 32 bits of the double's bit pattern.
            acc = acc + ((int) Double.doubleToLongBits(input[i]) * mix - acc * key) ^ (mix + mix) * 951;
            // j counts 3, 2, 1, 0, so the final round xors acc with acc * 0 and leaves it
            // unchanged.
            for (int j = 4; j-- > 0;) {
                key = Integer.highestOneBit(mix) ^ acc;
                acc ^= acc * j;
            }
            int t = mix + key;
            // Since t * 825 - t * 841 is -16 * t, key drops by 16 * (mix + key).
            key += t * 825 - t * 841;
            // The divisor is |key| + 1, computed in double so it stays at least 1 even for
            // Integer.MIN_VALUE.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 3) ^ mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed value and returns those values sorted, ascending
     * or descending. The result holds the sorted mixed values, not the sorted inputs; null input
     * gives an empty array.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int mix = state;
        int acc = 0x287580 ^ Integer.reverse(mix);
        int i = 0;
        int size;
        if (input == null) {
            size = 0;
        } else {
            size = Math.min(input.length, 32);
        }
        int[] out = new int[size];
        for (; i < size; i++) {
            int val = input[i];
            int t = acc * mix;
            int u = mix - acc * t;
            mix = u + (u + acc - (u ^ acc));
            for (int j = 0; j < 4; j++) {
                // The left shift uses mix's own low five bits, and the signed comparison against t
                // picks which of the two is updated.
                if (mix << (mix & 0x1f) > t) {
                    mix -= (t + t) * 235 ^ (mix + val) * 211;
                } else {
                    t -= (Integer.bitCount(t) ^ mix) - ((acc | mix) ^ acc & 0x91);
                }
            }
            out[i] = Integer.rotateLeft(t, 15) - acc ^ mix;
        }
        // insertion sort, largest first when descending
        for (int k = 1; k < size; k++) {
            int key = out[k];
            int m = k - 1;
            // Strict comparisons stop the shift at equal values, so equal values keep their
            // relative order. For [3, 1, 2] ascending, 1 moves before 3, then 2 settles between
            // them, giving [1, 2, 3].
            while (m >= 0 && (descending ? (out[m] < key) : (out[m] > key))) {
                out[m + 1] = out[m];
                m--;
            }
            out[m + 1] = key;
        }
        return out;
    }

    /**
     * Computes the greatest common divisor of two positive operands built from |a| and |b| plus
     * mixed offsets, then xors the gcd with a mixed int. The int is sign-extended to long in that
     * xor. Both operands are at least 1, so the loop always reaches a zero remainder.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ state;
        int c = Integer.bitCount(x) ^ 0x287603;
        int y = x + Integer.rotateLeft(2651651, c & 0x1f);
        int z = 0x287603 ^ (2651651 + c) * 621;
        int t = y + ((c + z) * 681 - ((y | y) ^ y & 0x3bf));
        int u = t ^ (Integer.bitCount(t) ^ t) + ((state | z) ^ z & 0x2a6);
        // Mode from the low two bits of z xored with the lowest set bit of c.
        int mode = (Integer.lowestOneBit(c) ^ z) & 3;
        if (mode != 0) {
            int left;
            int right;
            if (mode != 1) {
                if (mode != 2) {
                    int diff = z ^ u;
                    u ^= diff ^ diff;
                } else {
                    u = z >>> (a & 0x1f);
                    left = z | c;
                    right = z & 0x110;
                    u -= left ^ right;
                }
            } else {
                left = u << (u & 0x1f);
                right = c - state;
                u -= left ^ right;
            }
        } else {
            c = (c & 0x17f ^ (c | z)) - (state ^ z);
        }
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive, and the + 1 makes p at
        // least 1.
        long p = Math.abs((long) a) + (u & 0xff) + 1L;
        long q = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            long previous = p;
            p = q;
            // When the divisor reaches zero, previous holds the gcd. For p = 5 and q = 7 the pairs
            // go (7, 5), (5, 2), (2, 1), (1, 0), so 1 is xored with the mixed int.
            if (p == 0L) {
                return previous ^ (u ^ Integer.rotateLeft(z, 13) ^ c);
            }
            q = previous % p;
        }
    }

    /**
     * Groups up to 32 ints, read in order, into buckets 0 to 15, storing each input xored with the
     * key current at that step. A TreeMap keeps the buckets in ascending numeric order whatever
     * order they were first reached.
     */
    public Map<Integer, List<Integer>> groupByBucketSixteen(int[] input) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 2651187;
        int key = bits ^ 0x287433;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int val = input[i];
            int t = acc - ((acc | mix) ^ acc & 0x34e);
            mix ^= t >> (state & 0x1f);
            // Three rounds with j equal to 2, 1 and 0; j matters only as the rotation of mix in
            // the else branch.
            for (int j = 3; j-- > 0;) {
                if (state + key > mix) {
                    t -= Integer.rotateRight(key, val & 0x1f) + (key + key) * 889;
                } else {
                    key += Integer.rotateRight(mix, j & 0x1f) + (mix - t);
                }
            }
            acc = t - (t * val + ((key | key) ^ key & 0x220));
            key -= (mix + key) * 19;
            // Masking the sign bit before % 16 keeps the bucket in 0 to 15.
            int bucket = ((Integer.rotateLeft(acc, 22) - key ^ mix) & 0x7fffffff) % 16;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(val ^ key);
        }
        return groups;
    }

    /**
     * Splits the first 64 chars, in order, into tokens, cutting when bits 0 and 2 of the mixed
     * value are both zero. It returns an array whose concatenation is the capped input; null or
     * empty input yields an empty array.
     */
    public String[] tokenizeMaskFive(String input) {
        int mix = state;
        int acc = Integer.bitCount(mix) ^ 0x287513;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            // The char is widened to int, so reverseBytes moves its 16 bits into the top half of
            // the word before the xor with mix.
            mix -= state * 2651411 - (Integer.reverseBytes(ch) ^ mix);
            // acc ^ acc is zero, so t is acc xored with the masked constant term; acc's sequence
            // never reads the chars.
            int t = acc ^ (acc ^ acc) + ((0x287513 | acc) ^ 0x110);
            acc = t ^ t >> 19;
            // Two rounds of mix -= mix >> (acc & 0x1f), an arithmetic shift that keeps mix's sign.
            for (int j = 0; j < 2; j++) {
                mix -= mix >> (acc & 0x1f);
            }
            builder.append(ch);
            if (((Integer.rotateLeft(2651411, 30) + acc ^ mix) & 5) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Splits the first 64 chars, read from last to first, into tokens, cutting when the lowest bit
     * of the mixed value is zero. Each token is a reversed run and tokens go from the end of the
     * input toward its start. Joining them gives the capped input reversed.
     */
    public String[] tokenizeMaskOne(String input) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 2651449;
        int key = reversed ^ 0x287539;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt((len - 1) - i);
            for (int j = 0; j < 3; j++) {
                // The product wraps and is compared with j, so the branch can change across the
                // three rounds as j grows.
                if (key * mix <= j) {
                    mix ^= mix * mix;
                } else {
                    key ^= key + acc - ((mix | j) ^ mix & 0x1b4);
                }
            }
            key ^= acc << (ch & 0x1f);
            // Evaluated as (key - mix) & 3; modes 2 and 3 both subtract the reversed state xored
            // with acc.
            int mode = key - mix & 3;
            if (mode != 0) {
                if (mode != 1) {
                    key -= Integer.reverseBytes(state) ^ acc;
                } else {
                    acc = (acc & 0x2d2 ^ (acc | mix)) + ((key | key) ^ key & 0x13);
                }
            } else {
                mix = mix & 0x9e ^ (mix | acc);
            }
            acc ^= key << (mix & 0x1f);
            mix += (acc + ch) * 253;
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 28) - key ^ mix) & 1) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Produces running values by subtracting each element's long from total, with out[i] holding
     * total after element i. Subtraction wraps on overflow; null or empty input gives an empty
     * array and at most 32 elements are read.
     */
    public long[] mixToLongsB(int[] input) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 2650837;
        int key = bits ^ 0x2872d5;
        int i = 0;
        int size;
        if (input == null) {
            size = 0;
        } else {
            size = Math.min(input.length, 32);
        }
        long[] out = new long[size];
        long total = 0L;
        for (; i < size; i++) {
            int v = input[i];
            key = key - (acc - mix + (Integer.reverseBytes(key) ^ key)) + acc;
            // The expression spans two lines: acc + (rotated mix ^ (mix + acc)), xored with the
            // reversed key, mix and a masked state term.
            int t = acc + (Integer.rotateRight(mix, mix & 0x1f) ^ mix + acc)
                    ^ (Integer.reverse(key) ^ mix ^ ((state | mix) ^ mix & 0x372));
            for (int j = 0; j < 3; j++) {
                if (t * t != mix) {
                    mix += state + mix ^ t * key;
                } else {
                    mix = mix + mix ^ t - t;
                }
            }
            int u = t ^ mix * t + (key >> (key & 0x1f));
            int w = u + (u + u);
            acc = w - (w + 1);
            // Shift binds before &, and & before ^. The subtracted long has (rotateLeft(acc, 28) -
            // key) ^ mix as its high word and acc as its unsigned low word.
            total -= (long) (Integer.rotateLeft(acc, 28) - key ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Mixes one int with state into another. It builds three taps from z and subtracts a bit-count
     * term for each before the final rotate, add and xor.
     */
    public int mixSingle(int v) {
        int[] taps = new int[3];
        int x = v ^ state;
        int y = Integer.reverseBytes(x) ^ 0x2874d9;
        int z = (Integer.bitCount(2651353) ^ x) - (x + y) * 483 + (2651353 >>> (y & 0x1f));
        int w = Integer.reverse(z) ^ 0x2874d9;
        taps[0] = z + w;
        taps[1] = z * z;
        taps[2] = Integer.reverse(z) ^ z;
        for (int i = 0; i < 3; i++) {
            // The two w terms cancel, so each round subtracts bitCount(taps[i]) ^ reverse(y); the
            // taps are fixed before the loop, so later rounds do not see the new z.
            z -= Integer.bitCount(taps[i]) ^ w ^ (Integer.reverse(y) ^ w);
        }
        int t = z * y - (y + state);
        return Integer.rotateLeft(w, 28) + t ^ z;
    }

    /**
     * Combines a and b with state into one int. The branch mode depends only on bitCount(a ^ b ^
     * state), the number of set bits in x. The shifts and rotations then draw their counts from a,
     * key and the intermediate values.
     */
    public int combineShift(int a, int b) {
        int x = b ^ a ^ state;
        int bits = Integer.bitCount(x);
        int acc = 2651608;
        int key = bits ^ 0x2875d8;
        // key is fixed by bitCount(x), so inputs with the same number of set bits in x take the
        // same branch.
        int mode = key - 2651608 & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    acc = 2651608 - (Integer.reverse(x) ^ x);
                } else {
                    x = (x >>> (key & 0x1f)) + (0x2875d8 ^ x);
                }
            } else {
                x = 2651608 - key ^ key << 24;
            }
        } else {
            key ^= key + a ^ x * x;
        }
        int y = x - (key >>> (a & 0x1f));
        int z = acc + ((Integer.highestOneBit(key) ^ acc) - ((a | key) ^ key & 0x36b));
        int w = key - (key + z) * 473;
        int shift = w & 0x1f;
        int t = z ^ (w >>> shift) + ((w | y) ^ w & 0x2a0);
        int u = w - ((y << (t & 0x1f)) - Integer.rotateLeft(y, shift));
        // The final value is t rotated left by 28 xored with y and u.
        return Integer.rotateLeft(t, 28) ^ y ^ u;
    }

    /**
     * Mixes one int with state, choosing between a rebuild of x and a rotation of x into acc by a
     * masked comparison.
     */
    public int mixShift(int v) {
        int x = state ^ v;
        int bits = Integer.bitCount(x);
        int acc = 2651576;
        int y = bits ^ 0x2875b8;
        // The & binds before ^ and ^ before |, giving ((x | v) ^ (x & 0xe4)) > 3.
        if (((x | v) ^ x & 0xe4) > 3) {
            x = y - state;
        } else {
            acc = Integer.rotateRight(x, y & 0x1f);
        }
        int t = y - state + Integer.rotateLeft(acc, y & 0x1f);
        // The right operand of the last xor is rotateLeft(t, 17) + ((v | y) ^ (y & 0x90)), since +
        // binds before ^.
        return x ^ (x << (v & 0x1f) ^ Integer.rotateLeft(y, state & 0x1f))
                ^ Integer.rotateLeft(t, 17) + ((v | y) ^ y & 0x90);
    }

    /**
     * Scales up to 32 doubles by factors from 1 to 128 over (|key| + 1). It mixes the low 32 bits
     * of each value's bit pattern into t and acc, so the factors depend on the inputs. Null input
     * gives an empty array.
     */
    public double[] scaleDoublesB(double[] input) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 2650883;
        int key = reversed ^ 0x287303;
        int i = 0;
        int size;
        if (input == null) {
            size = 0;
        } else {
            size = Math.min(input.length, 32);
        }
        double[] out = new double[size];
        for (; i < size; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            int t = mix ^ key + bits;
            // Three rounds; acc keeps only its last value, t + key from the third round.
            for (int j = 0; j < 3; j++) {
                acc = t + key;
                t ^= (state + key) * 677;
            }
            int u = acc ^ ((t + acc) * 403 ^ key << (acc & 0x1f));
            int current = state;
            acc = u - (bits * key ^ (u + current) * 135);
            // t is shifted left by its own low five bits, so t with low bits 0 is left unchanged.
            int w = t << (t & 0x1f);
            mix = w ^ w + current - current * w;
            out[i] = input[i] * (((Integer.rotateLeft(acc, 16) - key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Builds a fifteen-bucket histogram from the first 64 chars read in order. Each char adds 1 to
     * 4, from the low two bits of key, to the bucket chosen by the mixed value mod 15. Null or
     * empty input returns fifteen zeros.
     */
    public int[] bucketCharsEleven(String str) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 2651693;
        int key = reversed ^ 0x28762d;
        if (str == null) {
            str = "";
        }
        int limit = Math.min(str.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(i);
            int current = state;
            int t = acc - (((mix | key) ^ mix & 0x1ca) - ((acc | current) ^ acc & 0x19c));
            int u = key + ((key | t) ^ key & 0x27f);
            acc = t * current;
            // Compares the xor of mix and its bit reversal with the char's code, so chars with
            // larger codes tend to take the else branch for the same mix.
            if ((Integer.reverse(mix) ^ mix) >= ch) {
                mix ^= (state | acc) ^ acc & 0x19e;
                acc ^= (u | acc) ^ u & 0x57 ^ (Integer.reverseBytes(acc) ^ mix);
            } else {
                mix ^= mix ^ ch ^ (Integer.reverseBytes(state) ^ mix);
            }
            key = u ^ (ch ^ acc);
            // Masking the sign bit keeps the % 15 index in 0 to 14.
            buckets[((Integer.rotateLeft(acc, 16) ^ mix ^ key) & 0x7fffffff) % 15] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 chars, read from last to first, into tokens, cutting when bit 2 of the
     * mixed value is zero. Tokens are reversed runs ordered from the end of the input toward its
     * start. Null or empty input returns an empty list.
     */
    public List<String> splitMaskFour(String input) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 2651141;
        int key = reversed ^ 0x287405;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt((len - 1) - i);
            mix ^= acc * ch;
            key -= acc ^ mix;
            acc ^= (key + mix) * 307 + Integer.rotateLeft(mix, key & 0x1f);
            // Mode from the low two bits of mix xored with the char's set-bit count; mode 3 takes
            // the innermost else, which resets acc from key and the char.
            int mode = (Integer.bitCount(ch) ^ mix) & 3;
            if (mode != 0) {
                int step;
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            key -= (acc + mix) * 309 - (Integer.bitCount(ch) ^ mix);
                        } else {
                            acc = key + ch - (key >> (mix & 0x1f));
                        }
                    } else {
                        step = (mix + ch) * 333;
                        key += step;
                    }
                } else {
                    key = mix >> (ch & 0x1f);
                    // The char widens to int, so reverseBytes moves its bits into the top half
                    // before the xor with acc.
                    step = Integer.reverseBytes(ch) ^ acc;
                    key += step;
                }
            } else {
                key = mix * mix + Integer.rotateLeft(key, ch & 0x1f);
            }
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 21) - key ^ mix) & 4) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens;
    }

    /**
     * Builds two positive operands from |a| and |b| plus masked mixed offsets, and returns their
     * gcd xored with a mixed int. The int is sign-extended to long in that xor. Both operands are
     * at least 1, so the loop ends.
     */
    public long gcdMixAlt(int a, int b) {
        int x = a ^ b ^ state;
        int reversed = Integer.reverseBytes(x);
        int acc = 2651777;
        int key = reversed ^ 0x287681;
        int t = key ^ (Integer.lowestOneBit(x) ^ x) + (Integer.highestOneBit(state) ^ key);
        // Mode from the low two bits of a wrapping product of t; modes 1, 2 and 3 each take their
        // own branch.
        int mode = (2651777 + t) * 837 & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    if (mode != 3) {
                        x += (t | a) ^ t & 0xc9;
                    } else {
                        acc = 0x287681 ^ (Integer.rotateLeft(2651777, state & 0x1f) ^ ((state | t) ^ t & 0xc4));
                    }
                } else {
                    x -= (x >>> 1) + (state + x) * 771;
                }
            } else {
                acc = 2651777 - (x ^ t);
            }
        } else {
            t -= 875086410;
        }
        // The test sees round equal to 1 and then decrements it, so the body runs once with round
        // equal to 0. Its condition then reduces to t > 0.
        for (int round = 1; round-- > 0;) {
            if ((Integer.lowestOneBit(round) ^ t) > round) {
                x ^= t - x - (t + a);
            } else {
                acc += x - acc;
            }
        }
        int u = x * t;
        // This reduces to acc - (reverseBytes(a) ^ t), with wrapping arithmetic.
        int w = u - (u - acc + (Integer.reverseBytes(a) ^ t));
        long p = Math.abs((long) a) + (w & 0xff) + 1L;
        long q = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            // Euclid's step: when p becomes zero, previous holds the gcd; for operands 6 and 4 the
            // steps give (4, 2), (2, 0), then return 2 xored with the mixed int.
            long previous = p;
            p = q;
            if (p == 0L) {
                return previous ^ (w ^ Integer.rotateLeft(acc, 15) ^ t);
            }
            q = previous % p;
        }
    }

    /**
     * Folds a jagged matrix into one long, reading up to 16 rows and up to 16 values per row, each
     * row from right to left. Null rows are skipped without changing the accumulators, and a null
     * matrix returns the packing of the starting values.
     */
    public long foldMatrix(int[][] rows) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 2651572;
        int key = reversed ^ 0x2875b4;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int rowIdx = 0; rowIdx < rowCount; rowIdx++) {
            int[] row = rows[rowIdx];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int col = 0; col < width; col++) {
                    int t = mix ^ Integer.reverse(rows[rowIdx][width - 1 - col]);
                    int round = 4;
                    int shift;
                    // Four rounds with round counting 4, 3, 2, 1; shift keeps the value from the
                    // last round for use in the else branch.
                    do {
                        mix -= t - key;
                        shift = mix & 0x1f;
                        key = (key >> shift) + (t + round) * 895;
                    } while (--round > 0);
                    // The product wraps, so equality with key can hold for values that would not
                    // be equal without overflow.
                    if ((t + key) * 59 != key) {
                        int u = (t + mix) * 951;
                        t = u - u * mix;
                    } else {
                        mix -= mix >> shift;
                    }
                    int w = key - (t + t) * 111;
                    acc = t - (Integer.rotateLeft(mix, t & 0x1f) + state * t);
                    key = w ^ acc + w;
                }
            }
        }
        // The high 32 bits get rotateLeft(acc, 15) ^ mix ^ key and the low 32 bits get acc as an
        // unsigned value.
        return (long) (Integer.rotateLeft(acc, 15) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales up to 32 doubles by (n in 1 to 128) / (|key| + 1). It mixes the low 32 bits of each
     * value's bit pattern into mix and the four-round loop, so the factors depend on the inputs.
     * Null input gives an empty array.
     */
    public double[] scaleDoublesC(double[] input) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 2651530;
        int key = bits ^ 0x28758a;
        int i = 0;
        int size;
        if (input == null) {
            size = 0;
        } else {
            size = Math.min(input.length, 32);
        }
        double[] out = new double[size];
        for (; i < size; i++) {
            int raw = (int) Double.doubleToLongBits(input[i]);
            mix += mix - key + (acc >> (raw & 0x1f));
            int t = key - ((key >>> (acc & 0x1f)) - (acc + acc));
            // j counts 3, 2, 1, 0; each round either grows mix or replaces acc with (acc & 0x1b8)
            // ^ acc.
            for (int j = 4; j-- > 0;) {
                if (mix + j <= t) {
                    mix += t ^ raw ^ mix * mix;
                } else {
                    acc = acc & 0x1b8 ^ (acc | acc);
                }
            }
            key = t + (acc - acc);
            // The sum wraps, so the comparison with 10 reflects the wrapped sum, not the
            // mathematical one.
            if (acc + mix > 10) {
                int u = key - (raw ^ key ^ acc - mix);
                key = u + (state * u - (acc + acc) * 177);
            } else {
                mix = mix - mix ^ (Integer.highestOneBit(key) ^ mix);
            }
            out[i] = input[i] * (((Integer.rotateLeft(acc, 16) - key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Copies a map into a new LinkedHashMap in the input's iteration order. Each key becomes
     * prefix + key + a hex suffix from the mixing, and each value becomes its String.valueOf form.
     * Null keys and values become "null", and a null prefix acts as "". The suffixes depend on
     * every earlier entry, so the same map iterated in another order gets different keys. If two
     * entries produce the same key, the later value replaces the earlier.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 2651433;
        int key = bits ^ 0x287529;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty result before any mixing.
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String name = String.valueOf(e.getKey());
            int h = name.hashCode();
            key = key - Integer.rotateRight(key, state & 0x1f) - (acc + acc);
            acc -= Integer.rotateRight(key, mix & 0x1f);
            // Three rounds that mix the key's hashCode into acc and rescale key by state.
            for (int i = 0; i < 3; i++) {
                acc ^= (key + h) * 125;
                int current = state;
                key = key - current - key * current;
            }
            mix = mix - acc * acc ^ acc ^ (key + key) * 705;
            // toHexString prints the mixed int as unsigned, so the suffix has one to eight
            // lowercase hex digits.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 27) - key ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by (n in 1 to 128) / (|acc| + 1), where acc is mixed from the low 32
     * bits of each value's bit pattern. Null input returns an empty array.
     */
    public double[] scaleDoublesD(double[] input) {
        int mix = state;
        int acc = 0x2873fd ^ Integer.bitCount(mix);
        int i = 0;
        int size;
        if (input == null) {
            size = 0;
        } else {
            size = Math.min(input.length, 32);
        }
        double[] out = new double[size];
        for (; i < size; i++) {
            int raw = (int) Double.doubleToLongBits(input[i]);
            int t = (mix ^ mix) + acc * acc;
            // Four rounds that feed the bit count of the low 32 bits of the double into mix.
            for (int j = 0; j < 4; j++) {
                int u = mix - (Integer.bitCount(raw) ^ t);
                int shift = t & 0x1f;
                mix = u - (Integer.rotateRight(u, shift) ^ t << shift);
            }
            int w = (t + acc) * 861;
            int c = mix - (Integer.reverseBytes(w) ^ mix);
            // The mode is the low two bits of c squared, which is 0 for even c and 1 for odd c,
            // since squares are 0 or 1 mod 4.
            int mode = c * c & 3;
            if (mode != 0) {
                int step;
                if (mode != 1) {
                    if (mode == 2) {
                        acc = Integer.rotateRight(acc, raw & 0x1f);
                    } else {
                        step = mode != 3 ? acc + acc : state * w - (acc + acc) * 379;
                        c += step;
                    }
                } else {
                    step = c >> (state & 0x1f) ^ c - c;
                    c += step;
                }
            } else {
                w -= Integer.rotateLeft(c, state & 0x1f) + (acc + w);
            }
            mix = c + (c + acc - (Integer.highestOneBit(raw) ^ w)) - (((raw | acc) ^ acc & 0x5f) + (w + w));
            // The divisor uses acc, cast to double before Math.abs so it stays at least 1.
            out[i] = input[i] * (((Integer.rotateLeft(w, 25) - acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read from last to first, into tokens, cutting when bit 2 of the
     * mixed value is zero. Tokens are reversed runs ordered from the end of the input toward its
     * start. Null or empty input yields an empty array.
     */
    public String[] tokenizeMaskFour(String input) {
        int mix = state;
        int acc = 0x2873c8 ^ Integer.bitCount(mix);
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt((len - 1) - i);
            int shift = mix & 0x1f;
            int t = mix >> shift ^ Integer.rotateRight(mix, shift);
            int j = 4;
            // Four rounds with j counting 4 down to 1; the comparison uses the arithmetic shift of
            // acc, so its sign is kept.
            do {
                if (acc >> (mix & 0x1f) >= mix) {
                    mix ^= acc * ch - (Integer.highestOneBit(acc) ^ acc);
                } else {
                    mix -= mix << (acc & 0x1f);
                }
            } while (--j > 0);
            int u = acc - (t + mix + (t >>> (state & 0x1f)));
            int w = t + ((Integer.reverse(t) ^ u) - (mix + ch));
            mix += Integer.rotateRight(w, w & 0x1f) + Integer.rotateRight(mix, state & 0x1f);
            // mix ^ mix is zero, so acc becomes u.
            acc = u ^ (mix ^ mix);
            int mode = w * acc & 3;
            if (mode != 0) {
                if (mode != 1) {
                    acc *= ch;
                } else {
                    acc += (mix + acc) * 35 + (acc + acc);
                }
            } else {
                mix = ((w | w) ^ w & 0x24b) + ((mix | w) ^ w & 0x17b);
            }
            builder.append(ch);
            if (((Integer.rotateLeft(w, 20) - acc ^ mix) & 4) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Builds a fifteen-bucket histogram from the first 64 chars, read from last to first. Each
     * char adds 1 to 4, from the low two bits of acc, to the bucket chosen by the mixed value mod
     * 15. Null or empty input returns fifteen zeros.
     */
    public int[] bucketCharsFifteen(String str) {
        int mix = state;
        int acc = 0x28761c ^ Integer.bitCount(mix);
        if (str == null) {
            str = "";
        }
        int limit = Math.min(str.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < limit; i++) {
            char ch = str.charAt((limit - 1) - i);
            int t = Integer.rotateLeft(mix, state & 0x1f) + (Integer.reverseBytes(mix) ^ mix);
            int u;
            // The & binds before ^ and ^ before |, so ((mix | acc) ^ (mix & 0x3b5)) is compared
            // with the char's code.
            if (((mix | acc) ^ mix & 0x3b5) < ch) {
                u = Integer.bitCount(mix) ^ t ^ acc * t;
            } else {
                u = mix - ((acc ^ acc) - (Integer.reverse(state) ^ mix));
            }
            int w = (t | t) ^ t & 0x346;
            int c = w - (u * ch - ((w | w) ^ w & 0x2f0));
            mix = c >> (u & 0x1f);
            acc = c + ((ch + t) * 655 + (mix >>> (state & 0x1f)));
            // Masking the sign bit keeps the % 15 index in 0 to 14.
            buckets[((Integer.rotateLeft(t, 11) ^ mix ^ acc) & 0x7fffffff) % 15] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Copies a map like prefixMapKeys, with different mixing, into a new LinkedHashMap. Keys are
     * prefix + String.valueOf(key) + a hex suffix, and values are their String.valueOf form.
     * Suffixes depend on earlier entries, so iteration order matters, and a later entry whose
     * built key matches an earlier one replaces its value.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
        int m = state;
        int reversed = Integer.reverse(m);
        int acc = 2650877;
        int k = reversed ^ 0x2872fd;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // i counts 2, 1, 0; acc + i equals acc only when i is 0, so each entry doubles and
            // scales acc twice and updates m once.
            for (int i = 3; i-- > 0;) {
                if (acc + i == acc) {
                    m ^= m - state ^ k * k;
                } else {
                    acc = (acc + acc) * 521;
                }
            }
            int t = acc ^ h + k - Integer.rotateLeft(k, acc & 0x1f);
            int u = t - t * m;
            acc = u ^ ((k | u) ^ k & 0x18a ^ Integer.rotateRight(m, k & 0x1f));
            m -= acc - k;
            // The suffix is the mixed int in unsigned hex, one to eight lowercase digits.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 2) + k ^ m), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns a list of min(64, max(0, v)) longs, so a negative v gives an empty list and v = 100
     * gives 64 elements. Each long packs a high word of (rotateLeft(y, 27) + z) ^ x and a low word
     * of y as an unsigned value.
     */
    public List<Long> listMix(int v) {
        int x = state ^ v;
        int bits = Integer.bitCount(x);
        int y = 2650844;
        int z = bits ^ 0x2872dc;
        List<Long> out = new ArrayList<>();
        int size = Math.min(64, Math.max(0, v));
        for (int i = 0; i < size; i++) {
            // Two rounds that pull x down by state * y and update z from x, y and a shift of y.
            for (int j = 0; j < 2; j++) {
                x -= state * y;
                z -= x - y - (y << (z & 0x1f));
            }
            int current = state;
            int t = y + (x * i + (y >> (current & 0x1f)));
            y = t - (t << (current & 0x1f));
            x -= x << (z & 0x1f) ^ (z ^ x);
            int w = y + i;
            // Mode is w & 3, the low two bits of y + i.
            int mode = w & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        y += y << (i & 0x1f) ^ (z ^ x);
                    } else {
                        y ^= Integer.highestOneBit(z);
                    }
                } else {
                    x += x - z ^ ((z | x) ^ z & 0x2d6);
                }
            } else {
                y += w - (y ^ y);
            }
            z -= (state ^ z) - (Integer.lowestOneBit(x) ^ z);
            out.add((long) (Integer.rotateLeft(y, 27) + z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes one int with state through four conditional rounds, then a rotation of a fixed
     * constant by v's low five bits.
     */
    public int mixIntSimple(int v) {
        int x = state ^ v;
        int y = Integer.reverseBytes(x) ^ 0x287365;
        for (int i = 0; i < 4; i++) {
            // y >> 5 < i compares with a round index of 0 to 3, so a large positive y always takes
            // the else branch.
            if (y >> 5 < i) {
                y = (y >> (y & 0x1f)) - (state ^ x);
            } else {
                x += x - i;
            }
        }
        int z = (Integer.rotateLeft(2650981, v & 0x1f) ^ y) + (x >> (x & 0x1f));
        // Evaluated as (z + (z >> 5)) ^ (x ^ rotateLeft(constant, 2)).
        return z + (z >> 5) ^ (x ^ Integer.rotateLeft(2650981, 2));
    }

    /**
     * Mixes one int with state through four rounds with i counting 3 down to 0, then shifts acc by
     * v's low five bits.
     */
    public int mixIntTwo(int v) {
        int x = state ^ v;
        int bits = Integer.bitCount(x);
        int acc = 2651792;
        int y = bits ^ 0x287690;
        for (int i = 4; i-- > 0;) {
            acc = acc + (x * acc + (state + acc) * 921) + (y * i - (Integer.bitCount(i) ^ y));
        }
        int shift = v & 0x1f;
        int t = x ^ acc << shift;
        // Precedence gives y ^ ((t >>> shift) - (v + acc) * 741).
        int u = y ^ (t >>> shift) - (v + acc) * 741;
        int w = t + (u - t + (acc >> (state & 0x1f)));
        return u + ((w | w) ^ w & 0x236) ^ (w ^ Integer.rotateLeft(acc, 11));
    }

    /**
     * Splits the first 64 chars, in order, into tokens, cutting when bit 1 of the mixed value is
     * zero. It returns an array whose concatenation is the capped input; null or empty input
     * yields an empty array.
     */
    public String[] splitMaskTwo(String input) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 2651293;
        int key = bits ^ 0x28749d;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            Integer.reverseBytes(state);
            Integer.reverseBytes(mix);
            // Three rounds that subtract key rotated right by state's low five bits from mix.
            for (int j = 0; j < 3; j++) {
                mix -= Integer.rotateRight(key, state & 0x1f);
            }
            acc -= mix ^ mix ^ Integer.rotateLeft(mix, mix & 0x1f);
            key = mix ^ (mix - mix ^ state * key) ^ Integer.bitCount(key) ^ acc + acc;
            int t = key - acc;
            int u = key >> (acc & 0x1f) ^ t;
            int current = state;
            // Addition binds before &, so the mode is the low two bits of acc + state.
            int mode = 3 & acc + current;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        u ^= (u << (ch & 0x1f)) + (key + ch);
                    } else {
                        key = current + acc ^ t;
                    }
                } else {
                    acc += (key | key) ^ key & 0x2d6 ^ current * key;
                }
            } else {
                u -= acc ^ ch;
            }
            mix = u - ((u + key) * 767 + ((key | acc) ^ key & 0x1a3));
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 9) - key ^ mix) & 2) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Combines a and b with state through four conditional rounds on y and w, then a
     * rotate-and-xor.
     */
    public int combineAlt(int a, int b) {
        int x = b ^ a ^ state;
        int y = Integer.reverse(x) ^ 0x287429;
        // Reduces to the negation of a, with wrapping arithmetic, so w on the next line starts
        // equal to a.
        int z = x - (a + x);
        int w = 2651177 - (2651177 + z);
        int round = 4;
        // Four rounds; each either mixes w with a shift of z and a multiple of itself or lowers y
        // by a multiple of state + z.
        do {
            if (y * y >= w) {
                w ^= (z >> (z & 0x1f)) + (w + w) * 505;
            } else {
                y -= (state + z) * 909;
            }
        } while (--round > 0);
        // y ^ y is zero, so this is (state + w) ^ rotateLeft(w, 21) ^ y.
        return (y ^ y) + (state + w) ^ Integer.rotateLeft(w, 21) ^ y;
    }
}
