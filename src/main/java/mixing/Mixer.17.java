/*
 * Scrambles ints, strings, byte and double arrays, word lists and string maps into derived values,
 * each public method running its own fixed mix of xors, shifts, rotations and wrapping
 * multiplications. Every method starts from the public seed field plus its own constants and any
 * salt, weight or target argument. It then walks a capped prefix of its input (32 elements or 64
 * characters; maps are walked whole) while updating local state, key and mix words. No method
 * writes a field, so for a given seed each result depends only on the arguments, and changing seed
 * between calls changes every later result. Null arrays, strings and maps are treated as empty.
 */
package mixing;

import app.hash11.Digester;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Mixer {

    /**
     * Every method reads this value at its start and most reread it inside their loops, so
     * assigning it between calls changes all later outputs; any int is accepted and arithmetic on
     * it wraps silently.
     */
    public int seed = 25648;

    private long stamp;

    public Mixer() {
        stamp = 165619384L;
    }

    /**
     * Produces min(length, 64) characters, one per input position; null input yields an empty
     * string. Each round derives t from key and mix and then recomputes key from t, so every
     * character depends on the key carried over from the rounds before it.
     */
    public String encodeText(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 165619487;
        int key = reversed ^ 0x9df271f;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            input.charAt(i);
            int t = key - Integer.rotateRight(mix, state & 0x1f);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                rounds = next;
            }
            mix = seed * state;
            Integer.highestOneBit(state);
            for (int j = 0; j < 2; j++) {
                // Two rounds; only the low five bits of mix set the shift, which matches how Java
                // masks int shift counts anyway.
                t = (seed ^ t) - (t << (mix & 0x1f));
            }
            key = t - (t * mix - (state + state) * 483);
            // Masking with 0x3f leaves 0..63 and adding 32 moves that to 32..95, so every output
            // char is printable ASCII; e.g. a masked value of 33 gives 65, which is 'A'.
            builder.append((char) (((Integer.rotateLeft(mix, 28) - key ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns one int per position for at most the first 32 elements; null gives a zero-length
     * array. state, key and mix carry across iterations, so each result depends on the seed and on
     * all earlier rounds.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 165620365;
        int key = bits ^ 0x9df2a8d;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] result = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int t;
            // The first branch runs only when state exceeds key by exactly 6 in wrapping int
            // arithmetic; otherwise t comes from seed and mix alone.
            if (state - key == 6) {
                t = mix + (Integer.highestOneBit(key) ^ mix);
                state -= Integer.rotateRight(key, state & 0x1f);
            } else {
                t = (seed + mix) * 955 - (mix ^ Integer.reverse(mix));
            }
            state -= (key + key) * 809;
            int u = (t | state) ^ t & 0xcc;
            mix = t ^ Integer.highestOneBit(seed) ^ u;
            key -= state << (seed & 0x1f);
            result[i] = Integer.rotateLeft(mix, 22) - key ^ state;
        }
        return result;
    }

    /**
     * Counts how often each derived token occurs among the first 32 words, keeping tokens in order
     * of first appearance through LinkedHashMap. A token is the trimmed word followed by the hex
     * form of a 5-bit value, so the suffix is one or two lowercase digits from 0 to 1f; e.g. " cat
     * " with suffix value 26 becomes "cat1a". The suffix follows state that evolves per word, so
     * equal words at different positions can get different tokens.
     */
    public Map<String, Integer> countTokens(String[] words) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x9df2a36;
        int limit = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String word = words[i];
            int hash;
            // A null word contributes hash 0 here and an empty base string below, instead of
            // throwing.
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            mix += (state + mix) * 723;
            // The hash's low five bits pick the arithmetic right shift of mix, so each word also
            // steers how much of mix survives.
            int t = state + (mix >> (hash & 0x1f)) ^ mix - hash - (165620278 - mix);
            int count = 1;
            int rounds = 1;
            // rounds starts at 1, so this body runs exactly once before the break.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix += (mix | t) ^ mix & 0x2b2;
                t -= t << (seed & 0x1f);
                rounds = next;
            }
            state = Integer.bitCount(mix) ^ mix;
            String raw = words[i];
            String token = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(165620278, 28) ^ state ^ mix) & 0x1f);
            // A repeated token increments its stored count; the first occurrence stores 1.
            Integer existing = counts.get(token);
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(token, count);
        }
        return counts;
    }

    /**
     * Spreads the first 64 characters over four bins and returns them; null or empty text returns
     * four zeros. Each character adds between 1 and 4 to one bin, so the bin total lies between
     * the number of characters read and four times that number.
     */
    public int[] bucketCounts(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 165619410;
        int key = bits ^ 0x9df26d2;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] bins = new int[4];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int t = mix - (((state | key) ^ state & 0x29a) + (Integer.highestOneBit(mix) ^ mix));
            for (int j = 0; j < 3; j++) {
                key ^= t - seed ^ state - t;
                t = t - t + (key ^ key);
            }
            int current = seed;
            // branch is the low two bits of state xor seed, so it is 0 to 3 and selects one
            // update; branches 1 and 2 fold the character into state or key.
            int branch = (state ^ current) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state -= t - key;
                        } else {
                            key += current ^ key ^ Integer.rotateRight(state, t & 0x1f);
                        }
                    } else {
                        // The char widens to int before the addition.
                        key ^= key + ch;
                    }
                } else {
                    state = Integer.reverse(current) ^ key ^ key << (ch & 0x1f);
                }
            } else {
                t -= Integer.lowestOneBit(current) ^ t;
            }
            int u = t ^ key - t + Integer.rotateRight(key, key & 0x1f);
            mix = u - ((u ^ key) + (ch + key));
            // Clearing the sign bit before % 4 keeps the index in 0..3, since Java's remainder of
            // a negative int is negative; e.g. -7 masks to 2147483641, which lands in bin 1. The
            // added weight (key & 3) + 1 is 1..4.
            bins[((Integer.rotateLeft(mix, 14) ^ state ^ key) & 0x7fffffff) % 4] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns running sums over the first 32 ints: result[i] is the total after subtracting one
     * 64-bit step for each element 0..i, so result[limit - 1] is the final total. An element
     * influences its step through its low five bits, used as a shift count.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x9df2836;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        long[] result = new long[limit];
        long sum = 0L;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int current = seed;
            int t = state - (165619766 - current);
            // t ^ t is zero, so u is the wrapped negation of t squared.
            int u = (t ^ t) - t * t;
            state = (u >> (value & 0x1f)) + (mix >>> (mix & 0x1f)) ^ u;
            Integer.rotateLeft(mix, current & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Four rounds, each folding state into mix with a multiplication that wraps.
                mix += Integer.rotateRight(165619766, 22) + (state + mix) * 863;
            }
            // Shift binds tighter than &, and & tighter than ^, so each step is the mixed int
            // moved into the high 32 bits, xored with the constant in the low 32 bits; long
            // subtraction wraps silently on overflow.
            sum -= (long) (Integer.rotateLeft(165619766, 27) ^ state ^ mix) << 32 ^ 165619766 & 0xffffffffL;
            result[i] = sum;
        }
        return result;
    }

    /**
     * Combines two ints into one. The first step xors both with seed, treating them alike, but
     * first also feeds the branch choice and one branch's rotation, so the two arguments play
     * different roles.
     */
    public int mixPair(int first, int second) {
        int x = second ^ first ^ seed;
        int t = Integer.bitCount(x) ^ 0x9df2a36;
        int k = (x + 165620278) * 637;
        int acc = 165620278 + k * t;
        // Two rounds; k shifted by t's low five bits is xored with t ^ k before being subtracted.
        for (int i = 0; i < 2; i++) {
            acc -= k << (t & 0x1f) ^ (t ^ k);
        }
        int state = seed;
        int m = t + ((acc | t) ^ acc & 0x95 ^ k * state);
        int doubled = k + k;
        int j = acc - (acc << (acc & 0x1f) ^ doubled);
        // Masking with 3 yields 0..3; each value applies a different adjustment to j, m or k
        // before the final mix.
        int branch = ((k | first) ^ k & 0xf6) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        j += k - m + Integer.rotateLeft(m, first & 0x1f);
                    } else {
                        m -= m ^ k;
                    }
                } else {
                    j -= k ^ m;
                }
            } else {
                j = state + k - ((m | j) ^ m & 0x3cb);
            }
        } else {
            k += first * j - doubled * 759;
        }
        // Blends the bit count of m with m, the product k * m and j, rotates left by 21, then adds
        // m and xors k.
        return Integer.rotateLeft((Integer.bitCount(m) ^ m) + k * m ^ j, 21) + m ^ k;
    }

    /**
     * Generates min(max(count, 0), 64) longs; e.g. count 100 gives 64 values and -5 an empty list.
     * count is also xored into the starting acc, not only used as the length.
     */
    public List<Long> longSequence(int count) {
        int acc = seed ^ count;
        int reversed = Integer.reverse(acc);
        int mix = 165620300;
        int key = reversed ^ 0x9df2a4c;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int t = acc ^ mix * mix - (mix + acc) * 59;
            int rounds = 2;
            int u;
            // The do-while runs twice, with rounds 2 then 1, and that rounds value is itself added
            // into t.
            do {
                int current = seed;
                u = key - current - (t - t);
                t = t + rounds ^ current * u;
            } while (--rounds > 0);
            int v = t - (u ^ u);
            for (int j = 0; j < 2; j++) {
                v *= key;
            }
            acc = v ^ key * u;
            mix = key - i - (u >> (i & 0x1f)) + u;
            // The high 32 bits carry rotate(mix, 4) + key ^ acc and the low 32 bits carry mix;
            // masking mix with 0xffffffffL stops its sign extension from overwriting the high
            // word, e.g. mix = -1 contributes 0x00000000ffffffff rather than all ones.
            result.add(Long.valueOf((long) (Integer.rotateLeft(mix, 4) + key ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return result;
    }

    /**
     * Maps one int to another through a single keyed round, a three-pass loop in which u and acc
     * absorb v, and a final rotation.
     */
    public int mixValue(int value) {
        int acc = seed ^ value;
        int key = Integer.reverse(acc) ^ 0x9df275d;
        int rounds = 1;
        // rounds starts at 1, so this body runs once, with next equal to 0.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int t = acc - ((Integer.highestOneBit(key) ^ 0x9df275d) - (165619549 + key) * 567);
            acc = t ^ key + next - (t - t);
            rounds = next;
        }
        int state = seed;
        int m = 0x9df275d ^ (key ^ state);
        int u = (key + key) * 245 - (key >>> (m & 0x1f));
        int v = m + ((u | state) ^ u & 6 ^ state * u);
        int loops = 3;
        // Three passes; value's low five bits set the rotation of u in each.
        do {
            u ^= v + v - Integer.rotateLeft(u, value & 0x1f);
            acc ^= seed + v + Integer.rotateRight(v, v & 0x1f);
        } while (--loops > 0);
        return Integer.rotateLeft(v + acc * v, 31) ^ acc ^ u;
    }

    /**
     * Multiplies each of the first 32 doubles by a per-element factor in 1..128 and divides by
     * |key| + 1, where key stays fixed for the call because the loop never reassigns it. Zero, NaN
     * and infinite inputs stay zero, NaN and infinite because factor and divisor are finite and
     * positive.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 165619450;
        int key = reversed ^ 0x9df26fa;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        double[] result = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits, so only the double's low
            // mantissa bits feed t; for 2.0, whose low bits are all zero, that term is zero.
            int t = state + ((int) Double.doubleToLongBits(values[i]) ^ key ^ key << (key & 0x1f));
            for (int j = 0; j < 2; j++) {
                // The test compares the shifted key as a signed int, so any shift that sets the
                // sign bit takes the first branch.
                if (key << (mix & 0x1f) < 27) {
                    mix = key - t + (mix + t);
                } else {
                    mix ^= key ^ mix;
                }
            }
            int rounds = 4;
            // Four rounds, counting rounds down from 4 to 1.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int shifted = mix << (seed & 0x1f);
                mix = (mix ^ Integer.reverse(mix)) + shifted;
                int current = seed;
                t += current + key ^ (mix + current) * 935;
                rounds = next;
            }
            state = t ^ mix - seed;
            int u = Integer.reverseBytes(mix) ^ state;
            mix = (mix + seed) * 615 ^ u;
            // Casting key to double before Math.abs avoids int overflow, so Integer.MIN_VALUE
            // gives divisor 2147483649.0 rather than a negative one; e.g. value 2.0 with masked
            // bits 9 and key -3 gives 2.0 * 10 / 4 = 5.0.
            result[i] = values[i] * (((Integer.rotateLeft(mix, 31) ^ state ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Returns the index of the last of the first 32 positions whose derived value equals target,
     * or -1 when none matches or values is null. A later match overwrites found, so the loop never
     * stops early; target also seeds acc.
     */
    public int findMatchIndex(int[] values, int target) {
        int acc = seed ^ target;
        int reversed = Integer.reverse(acc);
        int mix = 165619718;
        int key = reversed ^ 0x9df2806;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            acc += (key + mix) * 51;
            mix -= (key | acc) ^ key & 0x398;
            // The element enters here, or-ed into mix, together with seed times acc.
            key += ((value | mix) ^ mix & 0x3a1) - seed * acc;
            Integer.rotateLeft(acc, key & 0x1f);
            // Three rounds that xor byte-reversed acc and mix into key.
            for (int j = 0; j < 3; j++) {
                int t = Integer.reverseBytes(acc) ^ mix;
                key = key ^ Integer.reverseBytes(mix) ^ t;
            }
            if ((Integer.rotateLeft(mix, 23) ^ acc ^ key) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Cuts the first 64 characters into pieces, reading them from last to first, so each piece
     * holds characters in reverse order and the joined pieces equal the reversed prefix; e.g.
     * "abc" with one cut after the second character read gives ["cb", "a"]. Null or empty text
     * gives an empty array.
     */
    public String[] splitWords(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 165620282;
        int key = reversed ^ 0x9df2a3a;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // limit - 1 - i walks backward from index limit - 1 down to 0.
            char ch = text.charAt(limit - 1 - i);
            int t = state - state * ch - (mix >>> (mix & 0x1f));
            int shift = ch & 0x1f;
            int u = key - (Integer.rotateLeft(t, shift) + (key << shift));
            int v;
            int rotated;
            // The threshold test compares signed ints, so a negative xor falls to the second
            // branch.
            if ((Integer.reverseBytes(seed) ^ u) > 25) {
                mix += (Integer.bitCount(ch) ^ mix) - (u >>> shift);
                v = u * ch;
                rotated = Integer.rotateRight(mix, mix & 0x1f);
            } else {
                v = seed * u;
                rotated = mix * mix;
            }
            state = (t + (v + rotated)) * u + Integer.rotateRight(mix, seed & 0x1f);
            int current = seed;
            key = u + (mix + current + (u - current));
            builder.append(ch);
            // A cut follows the current character when the low three bits of the mixed value are
            // zero; that character, already appended, ends the finished piece.
            if (((Integer.rotateLeft(mix, 12) - key ^ state) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters read since the last cut form the final piece; no empty piece is ever added.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes the first 64 characters into one int, with weight and seed folded into acc's starting
     * value. Each character updates mix, then key twice, then rebuilds acc from mix and key; empty
     * text returns a value built from the starting words alone.
     */
    public int hashString(String text, int weight) {
        int acc = weight ^ seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 165620049;
        int key = swapped ^ 0x9df2951;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int t = mix ^ key;
            mix ^= key * mix;
            Integer.rotateRight(mix, mix & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Xoring highestOneBit clears the top set bit, so three passes clear up to the
                // three highest set bits of mix; a zero mix stays zero.
                mix ^= Integer.highestOneBit(mix);
            }
            for (int j = 0; j < 2; j++) {
                key = key - (t + ch + (mix - mix)) ^ Integer.rotateLeft(t, t & 0x1f);
            }
            acc = (mix | key) ^ mix & 0x107 ^ (mix + mix) * 415;
        }
        return Integer.rotateLeft(mix, 12) + key ^ acc;
    }

    /**
     * Builds a new map whose keys are prefix + key + a hex suffix derived per entry and whose
     * values are the string forms of the originals, walking every entry in input's iteration order
     * with no 32-entry cap. Null keys and values become "null" through String.valueOf, a null map
     * gives an empty result, and a null prefix is treated as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 165619726;
        int key = bits ^ 0x9df280e;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            // The name's hashCode steers the branch below and the next key update.
            int hash = name.hashCode();
            for (int j = 0; j < 2; j++) {
                key += (state + state) * 689;
                mix -= (Integer.bitCount(seed) ^ state) - Integer.rotateLeft(mix, key & 0x1f);
            }
            mix -= mix * key;
            int t = key - (state ^ state);
            Integer.lowestOneBit(t);
            int current = seed;
            int u = mix - current;
            int rotated;
            // The comparison runs in wrapping int arithmetic, so overflow in mix - hash can flip
            // the branch.
            if (mix - hash <= hash) {
                mix += Integer.rotateLeft(mix, u & 0x1f) - (Integer.bitCount(seed) ^ mix);
                rotated = Integer.rotateRight(u, mix & 0x1f);
            } else {
                rotated = current ^ mix;
            }
            state = u - rotated;
            key = t - (Integer.highestOneBit(hash) ^ t);
            // Integer.toHexString prints the unsigned form without leading zeros, 1 to 8 digits,
            // e.g. 26 as "1a" and -1 as "ffffffff". If two entries yield the same new key, the
            // later put replaces the earlier value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 29) - key ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Hashes the first 64 characters read from last to first, starting from weight xor seed with
     * its bits reversed.
     */
    public int hashReversed(String text, int weight) {
        int acc = weight ^ seed;
        int reversed = Integer.reverse(acc);
        int mix = 165619815;
        int key = reversed ^ 0x9df2867;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int t = mix ^ (Integer.rotateRight(mix, seed & 0x1f) ^ mix - seed) ^ acc + ch;
            // lowestOneBit(t) ^ t is t with its lowest set bit cleared; e.g. t = 12 gives 8.
            acc += Integer.lowestOneBit(t) ^ t;
            int current = seed;
            int u = t + (acc ^ current);
            // acc - 1 < acc holds for every acc except Integer.MIN_VALUE, where acc - 1 wraps to
            // Integer.MAX_VALUE, so only that value takes the second branch.
            if (acc - 1 < acc) {
                key ^= u >>> (ch & 0x1f);
            } else {
                key -= (key ^ acc) - (acc - current);
            }
            mix = u - ((ch | u) ^ u & 0x89);
        }
        return Integer.rotateLeft(mix, 23) + key ^ acc;
    }

    /**
     * Returns min(length, 32) bytes derived from salt, seed and the running key and mix words;
     * null data gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int acc = salt ^ seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 165620207;
        int key = swapped ^ 0x9df29ef;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        byte[] result = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte value = data[i];
            int t = seed * acc;
            int u = Integer.rotateRight(acc, mix & 0x1f) ^ t;
            // key & 0x34b ^ (key | key) reads as (key & 0x34b) ^ key, which keeps key's bits
            // outside 0x34b and clears those inside, before key rotated by its own low five bits
            // is added.
            key = (key & 0x34b ^ (key | key)) + Integer.rotateLeft(key, key & 0x1f);
            mix = u + seed * u;
            int doubled = acc + acc;
            for (int j = 0; j < 2; j++) {
                mix -= seed + acc - doubled;
            }
            // The byte cast keeps the low 8 bits; e.g. 0x1ff becomes (byte) -1.
            result[i] = (byte) (Integer.rotateLeft(mix, 22) + key ^ acc);
        }
        return result;
    }

    /**
     * Copies every entry, uncapped, into a LinkedHashMap in input order, with key prefix + name +
     * hex suffix and value String.valueOf(value). state carries from one entry to the next, so
     * each suffix depends on earlier entries too.
     */
    public Map<String, String> tagKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int mix = 0x9df270d ^ Integer.bitCount(state);
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int t = mix >> (state & 0x1f) ^ state * state;
            int u = state ^ Integer.rotateLeft(t, seed & 0x1f);
            int v = u + ((Integer.lowestOneBit(seed) ^ u) - Integer.rotateLeft(u, mix & 0x1f));
            mix -= mix - mix + ((seed | t) ^ t & 0x90);
            // (mix | mix) ^ mix & 0xa2 reads as mix ^ (mix & 0xa2), which is mix with bits 0xa2
            // cleared; when that differs from v, state takes the name's reversed hash and t
            // rotated both ways.
            if (((mix | mix) ^ mix & 0xa2) != v) {
                state = v * t + (Integer.reverse(hash) ^ mix)
                        + (Integer.rotateLeft(t, seed & 0x1f) + Integer.rotateRight(t, seed & 0x1f));
            } else {
                state = v ^ ((hash | mix) ^ mix & 0x36f);
            }
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(t, 5) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns min(length, 32) bytes; each input byte is mixed into key over four rounds before its
     * output byte is produced, and key and mix carry into the next element.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int reversed = Integer.reverse(salt ^ seed);
        int mix = 165619876;
        int key = reversed ^ 0x9df28a4;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        byte[] result = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte value = data[i];
            int t = seed ^ key;
            for (int j = 0; j < 4; j++) {
                // value widens to int with sign extension, so a byte of -1 ors 0xffffffff into key
                // | value and sets every bit.
                int u = key ^ ((key | value) ^ key & 0x203) + (key + t) * 593;
                // The right shift uses the round number 0..3, and the subtraction binds before the
                // xor.
                key = u ^ (u >> (j & 0x1f)) - (Integer.lowestOneBit(t) ^ t);
            }
            int v = t - ((mix ^ mix) + (seed + t) * 953);
            key += (mix + key) * 77 ^ key - v;
            mix += mix - mix + (key - v);
            result[i] = (byte) (Integer.rotateLeft(mix, 19) - key ^ v);
        }
        return result;
    }

    /**
     * Scales each of the first 32 doubles by a per-element factor in 1..128 divided by |mix| + 1,
     * with mix updated every element, so the divisor changes along the array.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x9df26ed;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        double[] result = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Low 32 bits of the double's bit pattern.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = mix + (state + bits - (state >> (state & 0x1f)));
            mix = t - (t + state);
            Integer.rotateLeft(mix, mix & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Three rounds; the rotation count comes from seed alone.
                mix ^= Integer.rotateRight(165619437, seed & 0x1f) ^ (state + mix) * 711;
            }
            state = (state ^ mix - mix) - (mix * mix - (mix >> (bits & 0x1f)));
            // A mix of 0 gives divisor 1.0, the smallest possible, so each output is at most 128
            // times the input's magnitude.
            result[i] = values[i] * (((Integer.rotateLeft(165619437, 5) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Folds value with seed through three accumulation rounds and returns a rotated mix of key and
     * the accumulator.
     */
    public int foldValue(int value) {
        int acc = seed ^ value;
        int key = Integer.reverseBytes(acc) ^ 0x9df29d8;
        int mix = 165620184 - (value ^ acc);
        for (int i = 0; i < 3; i++) {
            // key and mix stay fixed across the three rounds; only acc feeds back.
            acc = (acc ^ (acc ^ key) + (key + mix) * 641) + (seed + mix) * 397;
        }
        int t = mix ^ key ^ mix;
        int u = (Integer.bitCount(t) ^ key) - (acc ^ key);
        return Integer.rotateLeft(t, 29) - key ^ u;
    }

    /**
     * Counts derived tokens among the first 32 words as word.trim() plus a one- or two-digit hex
     * suffix, keeping first-appearance order. The suffix comes from mix, t and state, which evolve
     * from position to position, so equal words at different positions can count separately.
     */
    public Map<String, Integer> tallyTokens(String[] words) {
        int state = seed;
        Integer.bitCount(state);
        int limit = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int mix = 165619858;
        for (int i = 0; i < limit; i++) {
            String word = words[i];
            if (word != null) {
                word.hashCode();
            }
            int current = seed;
            int t = mix + current ^ mix + state;
            int u = mix ^ ((mix | current) ^ mix & 0x66) + state * mix;
            mix = u ^ (u >> (state & 0x1f)) + (current + t) * 239;
            int rounds = 2;
            // Two rounds of the state update.
            do {
                int v = state - (state + t);
                state = (v ^ t) + seed * t;
            } while (--rounds > 0);
            String raw = words[i];
            String token = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 18) + t ^ state) & 0x1f);
            Integer existing = counts.get(token);
            int count = 1;
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(token, count);
        }
        return counts;
    }

    /**
     * Merges two ints: both enter through x = second ^ first ^ seed, and first enters again as a
     * rotation count and in v's first branch.
     */
    public int combinePair(int first, int second) {
        int x = second ^ first ^ seed;
        int key = Integer.reverseBytes(x) ^ 0x9df2a1b;
        int mix = 165620251 + Integer.rotateRight(x, key & 0x1f);
        for (int i = 0; i < 2; i++) {
            // The product wraps, so the < 30 test also passes for large inputs whose product
            // overflows to a negative int.
            if ((x + mix) * 363 < 30) {
                x += key * x;
            } else {
                x ^= mix * i ^ (mix + mix) * 515;
            }
        }
        int t = Integer.highestOneBit(seed) ^ mix;
        int rotated = Integer.rotateRight(t, first & 0x1f);
        int state = seed;
        int u = key + (rotated ^ mix * state);
        int v;
        // The wrapping test picks between deriving v from first and u, also boosting t, or from
        // mix and state alone.
        if (t - mix < mix) {
            v = t - first ^ u - state;
            t += u + u;
        } else {
            v = mix ^ state;
        }
        int w = u - ((Integer.bitCount(t) ^ t) - (t ^ t));
        return Integer.rotateLeft(v, 10) + w ^ t;
    }

    /**
     * Counts the first 64 characters into seven bins, each character adding 1..4 to one bin; null
     * or empty text returns seven zeros.
     */
    public int[] histogram(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 165619756;
        int key = reversed ^ 0x9df282c;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] bins = new int[7];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int t = mix - (mix + ch) * 31;
            int u;
            // A character takes this branch only when it equals state with its highest set bit
            // cleared; u is then zero.
            if ((Integer.highestOneBit(state) ^ state) == ch) {
                key -= t + ch;
                u = key - key;
            } else {
                u = (key >> (t & 0x1f)) - Integer.rotateRight(key, ch & 0x1f);
            }
            state = (state ^ u) + (t * t - (Integer.bitCount(key) ^ key));
            mix = t + ((Integer.bitCount(t) ^ key) + (key << (state & 0x1f)));
            // key advances by each character and is multiplied by 7 in wrapping arithmetic.
            key = (key + ch) * 7;
            // e.g. a mixed value of -7 masks to 2147483641, which falls in bin 2; the weight (key
            // & 3) + 1 ranges 1..4.
            bins[((Integer.rotateLeft(mix, 2) ^ state ^ key) & 0x7fffffff) % 7] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Blends two ints into one through four rounds in which mix takes two arithmetic right shifts
     * and u absorbs mix plus seed, times 203.
     */
    public int blendPair(int first, int second) {
        int x = second ^ first ^ seed;
        int bits = Integer.bitCount(x);
        int mix = 165620200;
        int key = bits ^ 0x9df29e8;
        Integer.bitCount(165620200);
        int rounds = 0;
        // This loop sets x to 646953 on each of its four passes, so afterward x no longer holds
        // the inputs; first still reaches u below, and the pair's xor survives only through its
        // bit count in key.
        while (rounds < 4) {
            rounds++;
            x = 646953;
        }
        int t = key - (Integer.lowestOneBit(seed) ^ x);
        int u = x + (first + x ^ (Integer.lowestOneBit(165620200) ^ x));
        for (int i = 0; i < 4; i++) {
            // Each shift uses the operand's own low five bits and is arithmetic, so negative
            // values keep their sign.
            mix = (t >> (t & 0x1f)) + (u >> (u & 0x1f));
            u ^= (seed + mix) * 203;
        }
        return mix * t ^ Integer.rotateLeft(mix, 15) ^ t;
    }

    /**
     * Sorts the first 32 ints into up to three groups keyed 0, 1 or 2, in order of first use,
     * storing each element xored with the key in force at that step rather than the element
     * itself.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 165619622;
        int key = bits ^ 0x9df27a6;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            mix = mix - mix ^ Integer.rotateRight(key ^ mix * mix, mix & 0x1f);
            int current = seed;
            int t = ((((mix | current) ^ mix & 0x142) + (mix ^ value) ^ ((state | current) ^ state & 0x141) - (mix >> (state & 0x1f))) + mix) * 395;
            // The product wraps, so this test can pass for large sums as well as small ones.
            if ((state + mix) * 653 <= 1) {
                key = t - (current ^ state ^ ((t | current) ^ t & 0x234));
                state -= (Integer.bitCount(key) ^ mix) + key * key;
            } else {
                key = t - t * state;
            }
            // Clearing the sign bit before % 3 keeps group in 0..2; e.g. -7 masks to 2147483641,
            // which is group 1.
            int group = ((Integer.rotateLeft(mix, 19) ^ state ^ key) & 0x7fffffff) % 3;
            List<Integer> list = groups.get(group);
            // A list is created on first use of its group, so groups that never occur do not
            // appear as keys.
            if (list == null) {
                list = new ArrayList<>();
                groups.put(group, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }
        return groups;
    }

    /**
     * Twists one int with seed through a branch chosen from seed alone, then combines rotations, a
     * product and xors.
     */
    public int twistValue(int value) {
        int acc = seed ^ value;
        int reversed = Integer.reverse(acc);
        int mix = 165620127;
        int key = reversed ^ 0x9df299f;
        int t = acc + (331240254 + (acc >> (seed & 0x1f))) - (key - 165620127);
        int u = key ^ (Integer.lowestOneBit(t) ^ t);
        // branch depends only on seed, so for a fixed seed every call takes the same path.
        int branch = Integer.rotateLeft(165620127, seed & 0x1f) & 3;
        if (branch != 0) {
            int delta;
            if (branch != 1) {
                if (branch == 2) {
                    // Adding Integer.MIN_VALUE flips only the sign bit in wrapping arithmetic;
                    // e.g. 5 becomes -2147483643.
                    t = (t ^ u) + Integer.MIN_VALUE;
                } else if (branch == 3) {
                    t = u - u;
                } else {
                    mix = t * t;
                    delta = u >>> (value & 0x1f);
                    mix += delta;
                }
            } else {
                // Subtraction binds tighter than xor here.
                delta = Integer.rotateLeft(165620127, value & 0x1f) ^ 165620127 - value;
                mix += delta;
            }
        } else {
            u ^= Integer.reverse(seed);
        }
        return Integer.rotateRight(t, value & 0x1f) + t * mix ^ u ^ (t ^ Integer.rotateLeft(mix, 7));
    }
}
