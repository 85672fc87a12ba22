package app.hash142;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import hashing20.IntMixer2;

/** 정수/바이트/문자열/배열/맵 입력을 rotate/xor/승산으로 섞는 멀티 타입 해셔. */
public final class MixHasher2 {

    /**
     * Every method reads seed, often several times per call, and keeps all other state in locals.
     * Each result is therefore a pure function of seed and the arguments, and changing seed
     * changes every output. All int arithmetic wraps silently on overflow under Java's
     * two's-complement rules, and no step checks for it.
     */
    public int seed = 234003;
    /**
     * This is fixed at construction, and none of the mixing methods here read it.
     */
    public final long stamp;

    public MixHasher2() {
        this.stamp = 290178660L;
    }

    /**
     * Mixes each int with chained state and returns one int per element, for the first 32 elements
     * in order.
     */
    public int[] mixIntsA(int[] values) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 290178756;
        int mask = reverse ^ 0x114bc6c4;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Only the first 32 elements are mixed and returned. Null behaves like an empty array
            // and yields an empty result.
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 2; round++) {
                // The shift is evaluated before the comparison.
                if (mix >> (mask & 0x1f) >= acc) {
                    // In Java, & binds tighter than ^, and ^ binds tighter than |. So mask & 0x2ba
                    // ^ (mask | acc) is (mask & 0x2ba) ^ (mask | acc). Regrouping any of these
                    // expressions changes every result of this method.
                    mask = (mask & 0x2ba ^ (mask | acc)) + (mask - acc);
                } else {
                    mix += Integer.rotateRight(mix, mix & 0x1f) - ((mask | mix) ^ mask & 0x246);
                }
            }
            // Java uses only the low five bits of an int shift count, and rotate distances act
            // modulo 32. The & 0x1f keeps every distance explicitly in 0..31.
            int rotated = Integer.rotateRight(mask, seed & 0x1f) - (mix << (value & 0x1f));
            acc = rotated - (rotated - seed) ^ mix * value - (mask - value);
            // State carries from element to element, so out[index] depends on values[0..index].
            // Changing one element changes its own output and every later one.
            out[index] = Integer.rotateLeft(acc, 10) ^ mix ^ mask;
        }
        return out;
    }

    /**
     * Returns one long per element. Each long is the running total of all mixed words so far.
     */
    public long[] mixLongsB(int[] values) {
        int mix = seed;
        int acc = Integer.reverseBytes(mix) ^ 0x114bc854;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 3; round++) {
                int step = acc + ((seed + acc) * 545 ^ (mix ^ value));
                acc = step ^ Integer.rotateRight(step, mix & 0x1f);
            }
            int folded = acc ^ (acc + mix) * 255 + ((mix | 0x114bc854) ^ mix & 0x242);
            int blended = mix + ((folded | value) ^ folded & 0x29f);
            acc = folded ^ ((folded | blended) ^ folded & 0x15a) + Integer.rotateLeft(290179156, value & 0x1f);
            mix = blended - (Integer.reverseBytes(value) ^ blended);
            int countdown = 4;
            do {
                if ((mix ^ countdown) >= mix) {
                    mix += (0x114bc854 | mix) ^ 0x40;
                } else {
                    acc = (acc + seed) * 455;
                }
            } while (--countdown > 0);
            // The mixed word is shifted into the high half before the XOR, so the low 32 bits of
            // each addend are always the constant. Because total is a running sum, the low word of
            // out[index] is (index + 1) * 290179156 mod 2^32: 290179156 for index 0 and 580358312
            // for index 1. The high word carries every earlier element plus any carry out of the
            // low word, and total wraps on long overflow.
            total += (long) (Integer.rotateLeft(290179156, 7) - acc ^ mix) << 32 ^ 290179156 & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order, keyed by salt ^ seed.
     */
    public int hashStringSeeded(String input, int salt) {
        int key = salt ^ seed;
        int bitCount = Integer.bitCount(key);
        int state = 290179192;
        int mix = bitCount ^ 0x114bc878;
        if (input == null) {
            input = "";
        }
        // A null input hashes exactly like "", and only the first 64 characters take part.
        int length = Math.min(input.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            int current = seed;
            int temp = mix ^ (key ^ current) - (mix >>> (current & 0x1f));
            // - binds tighter than &, so this is (state - ch) & 3, always 0..3.
            int selector = state - ch & 3;
            int delta;
            if (selector != 0) {
                int change;
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            delta = (temp ^ state) - temp * ch;
                            temp ^= delta;
                        } else {
                            key += Integer.rotateLeft(temp, state & 0x1f);
                        }
                    } else {
                        change = (key + state) * 33;
                        state ^= change;
                    }
                } else {
                    change = state * key;
                    state ^= change;
                }
            } else {
                delta = Integer.rotateLeft(state, state & 0x1f) ^ (state + key) * 409;
                temp ^= delta;
            }
            state -= key - seed;
            Integer.highestOneBit(temp);
            Integer.bitCount(ch);
            for (int round = 0; round < 4; round++) {
                state += Integer.rotateRight(key, state & 0x1f);
            }
            mix = Integer.reverseBytes(key) ^ state;
            key = key & 0x1a9 ^ (key | state);
        }
        return Integer.rotateLeft(state, 20) ^ key ^ mix;
    }

    /**
     * Produces one printable character per input character, up to 64.
     */
    public String scrambleText(String input) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 290178883;
        int mask = reverseBytes ^ 0x114bc743;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            input.charAt(index);
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((Integer.lowestOneBit(acc) ^ mix) <= next) {
                    mask += Integer.rotateRight(mask, acc & 0x1f);
                } else {
                    mix -= mask >>> (acc & 0x1f);
                }
                remaining = next;
            }
            int temp = mix + (acc >>> (mix & 0x1f)) ^ (mask ^ acc);
            for (int round = 0; round < 3; round++) {
                temp -= (acc | mask) ^ acc & 0x363 ^ (acc ^ temp);
                acc += mask * temp + mask * round;
            }
            mix = temp + (acc ^ temp ^ ((mask | temp) ^ mask & 0x87));
            acc = (Integer.reverse(seed) ^ mix) + ((mix | mix) ^ mix & 0x197) + (mask + mask);
            // & 0x3f gives 0..63, so every output character lies in 32..95, space through
            // underscore. The output length equals the number of characters read, at most 64.
            builder.append((char) (((Integer.rotateLeft(acc, 29) - mask ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Folds the first 32 longs in order into one long whose low word is the final acc.
     */
    public long foldLongs(long[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 290178792;
        int mask = reverseBytes ^ 0x114bc6e8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int current = seed;
            int temp = (acc >> ((int) (value ^ value >>> 32) & 0x1f)) + (acc << (current & 0x1f));
            int next;
            if (mask - current <= mix) {
                temp += temp + temp ^ mix - current;
                next = mix + (mask + mix ^ current * temp);
            } else {
                next = mix - (Integer.reverse(temp) ^ temp);
            }
            acc = temp - (temp + mask) * 21;
            mix = next ^ (mask ^ acc);
            mask = mix ^ mix ^ mix + acc;
        }
        // << binds tighter than ^, and & binds tighter than ^, so this is (high << 32) ^ (acc &
        // 0xffffffffL). The mask stops a negative acc from sign-extending into the high word: acc
        // = -1 contributes 0x00000000ffffffff, not all 64 bits.
        return (long) (Integer.rotateLeft(acc, 23) ^ mix ^ mask) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes each int with chained state and returns one int per element, for the first 32
     * elements.
     */
    public int[] mixIntsF(int[] values) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 290179365;
        int mask = reverse ^ 0x114bc925;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int temp = acc + (((mix | acc) ^ mix & 0x327) - (mix + value));
            if (mix + mix >= value) {
                int current = seed;
                mask += (temp - mask) * current + current * mask;
            }
            int countdown = 2;
            int spread;
            int latestSeed;
            do {
                spread = (mask + value) * 507 ^ Integer.rotateRight(mix, value & 0x1f);
                int bits = Integer.bitCount(countdown) ^ mask;
                latestSeed = seed;
                mask ^= bits - mask * latestSeed;
            } while (--countdown > 0);
            int rotated = Integer.rotateLeft(mix, latestSeed & 0x1f);
            int shift = spread & 0x1f;
            mix = rotated - Integer.rotateLeft(spread, shift);
            int combined = spread + ((mask << (mix & 0x1f)) + Integer.rotateLeft(mix, shift));
            acc = combined - combined * mix;
            int seedNow = seed;
            mask ^= (acc ^ seedNow) + (seedNow + acc);
            out[index] = Integer.rotateLeft(acc, 2) + mask ^ mix;
        }
        return out;
    }

    /**
     * Spreads weighted counts of the first 64 characters over four buckets.
     */
    public int[] charBucketCounts(String input) {
        int mix = seed;
        int acc = 0x114bc9cc ^ Integer.reverse(mix);
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        // There are always four buckets, all zero for null or empty input.
        int[] buckets = new int[4];
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            int product = acc * mix;
            for (int round = 0; round < 2; round++) {
                acc ^= mix - seed - (mix + acc) * 527;
            }
            int temp = mix - product;
            if ((Integer.reverseBytes(seed) ^ acc) == acc) {
                temp ^= ch ^ acc;
                int current = seed;
                acc ^= (mix >>> (current & 0x1f)) + (current + acc) * 729;
            } else {
                acc ^= acc * acc;
            }
            // Clearing the sign bit before % 4 keeps the index in 0..3, because Java's % would
            // give -3..0 for a negative left side. Each character adds (acc & 3) + 1, which is 1
            // to 4, so the four buckets together hold between length and 4 * length: 10 to 40 for
            // ten characters.
            buckets[((Integer.rotateLeft(temp, 8) ^ mix ^ acc) & 0x7fffffff) % 4] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds the first 32 longs, last to first, into one long.
     */
    public long foldLongsH(long[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 290179341;
        int mask = reverseBytes ^ 0x114bc90d;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            // The first 32 elements are walked from last to first. Elements past index 31 never
            // enter the hash, and the order within the first 32 matters.
            long value = values[count - 1 - index];
            // >>> binds tighter than ^, so this is value ^ (value >>> 32) truncated to the low
            // word, the same fold Long.hashCode uses. A value whose two halves are equal folds to
            // 0, for example (5L << 32) | 5.
            int folded = (int) (value ^ value >>> 32);
            int[] terms = new int[4];
            int base = acc ^ Integer.bitCount(seed);
            terms[0] = mix >> (base & 0x1f);
            int current = seed;
            terms[1] = mix - current;
            terms[2] = Integer.rotateLeft(base, current & 0x1f);
            terms[3] = Integer.bitCount(seed) ^ mask;
            for (int term = 0; term < 4; term++) {
                mix += terms[term] + mix ^ seed + base;
            }
            acc = (base ^ base + folded) - (mask + mix) * 869;
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((mask ^ mask) != mix) {
                    mix += (mix + mask) * 385 - (Integer.reverse(acc) ^ acc);
                } else {
                    mask -= Integer.rotateLeft(mix, mix & 0x1f) + (mix - mix);
                }
                remaining = next;
            }
            mix = (mix ^ Integer.bitCount(seed)) + (folded + acc);
        }
        return (long) (Integer.rotateLeft(acc, 16) - mask ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one mixed byte for each of the first 32 input bytes, keyed by salt ^ seed.
     */
    public byte[] mixBytesI(byte[] bytes, int salt) {
        int key = salt ^ seed;
        int reverse = Integer.reverse(key);
        int state = 290178992;
        int mix = reverse ^ 0x114bc7b0;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = bytes[index];
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                state = Integer.rotateLeft(state, seed & 0x1f);
                mix -= (key + key) * 835 + ((state | state) ^ state & 0x31d);
                remaining = next;
            }
            int current = seed;
            key ^= (mix ^ value) + (key - current);
            int blended = state + ((mix | state) ^ mix & 0x1af ^ (Integer.reverseBytes(current) ^ state));
            int spread = mix - (blended + mix + blended * value);
            mix = spread + (blended ^ spread);
            state = blended + (Integer.lowestOneBit(key) ^ mix);
            int selector = 3 & state * key;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        key -= (key + state) * 489;
                    } else {
                        key ^= state - mix - seed * key;
                    }
                } else {
                    state = mix - value;
                }
            } else {
                state ^= state << (mix & 0x1f);
            }
            // The int result is narrowed to its low 8 bits. The input byte is sign-extended when
            // it is used in int arithmetic, so 0xF0 enters the mix as -16, not 240.
            out[index] = (byte) (Integer.rotateLeft(state, 13) + mix ^ key);
        }
        return out;
    }

    /**
     * Returns one mixed byte for each of the first 32 input bytes, keyed by salt ^ seed.
     */
    public byte[] mixBytesJ(byte[] bytes, int salt) {
        int key = salt ^ seed;
        int bitCount = Integer.bitCount(key);
        int state = 290179131;
        int mix = bitCount ^ 0x114bc83b;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = bytes[index];
            int current = seed;
            int selector = (mix ^ current) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    key -= (key + key) * 221 + ((current | state) ^ state & 0x3e0);
                } else {
                    state ^= key - value + ((current | mix) ^ mix & 0x37c);
                }
            } else {
                mix -= state ^ state;
            }
            key = mix - key - (Integer.lowestOneBit(mix) ^ mix);
            state = state & 0x2a7 ^ (state | state) ^ (mix ^ Integer.bitCount(key));
            mix = state ^ key;
            out[index] = (byte) (Integer.rotateLeft(state, 8) ^ key ^ mix);
        }
        return out;
    }

    /**
     * Mixes two ints and XORs the state with the gcd of two bounded positive operands.
     */
    public long euclidMixK(int first, int second) {
        int mix = first ^ second ^ seed;
        Integer.bitCount(mix);
        int spread = Integer.reverseBytes(mix) ^ mix;
        int sum = mix + first;
        int branch;
        if (mix * sum != first) {
            int current = seed;
            mix -= mix * current;
            branch = (current + mix) * 343 ^ (spread ^ first);
        } else {
            branch = ((seed | spread) ^ spread & 0x33) - (Integer.reverse(mix) ^ sum);
        }
        int combined = spread ^ branch;
        int countdown = 3;
        do {
            sum += mix * combined ^ sum - mix;
            mix = Integer.lowestOneBit(seed) ^ combined;
        } while (--countdown > 0);
        // The cast to long comes before Math.abs, so Integer.MIN_VALUE becomes 2147483648 instead
        // of staying negative. Adding (mix & 0xff) + 1 keeps both operands in 1..2147483904, so
        // the loop below always ends and never divides by zero.
        long x = Math.abs((long) first) + (mix & 0xff) + 1L;
        long y = Math.abs((long) second) + (sum & 0xff) + 1L;
        // 유클리드 호제법으로 gcd를 구한 뒤 상태와 섞는다
        while (true) {
            // This is the remainder form of Euclid's algorithm. When the new divisor x reaches 0,
            // previous holds gcd(x, y). For x = 16 and y = 24 the pairs run 24,16 then 16,8 then
            // 8,0, and it returns 8. The gcd is always at least 1.
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int on the right is widened to long with sign extension before the XOR. A
                // negative mixed value such as -1 therefore flips all 64 bits of the gcd, not just
                // the low 32.
                return previous ^ (mix ^ Integer.rotateLeft(sum, 6) - combined);
            }
            y = previous % x;
        }
    }

    /**
     * Counts trimmed words, each under a key with a state-dependent hex suffix. At most 32 words
     * are read, and null words are counted under a key built from "".
     */
    public Map<String, Integer> countWordsL(String[] words) {
        int reverse = Integer.reverse(seed);
        int acc = 290179432;
        int mask = reverse ^ 0x114bc968;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String word = words[index];
            // A null word hashes as 0, and "" becomes the base of its key.
            int hash = word == null ? 0 : word.hashCode();
            int countdown = 3;
            int mixed;
            do {
                int step = Integer.lowestOneBit(mask) ^ acc ^ mask * acc;
                mixed = step + step * mask;
            } while (--countdown > 0);
            int rotated = Integer.rotateRight(mixed, hash & 0x1f) ^ mixed;
            int base = acc - (rotated ^ rotated);
            acc = base + ((Integer.reverse(base) ^ mask) + Integer.rotateLeft(rotated, mask & 0x1f));
            mask = Integer.rotateLeft(mask, seed & 0x1f) + seed * rotated;
            String raw = words[index];
            // The key is the trimmed word followed by Integer.toHexString of a value in 0..31,
            // which is one or two hex digits, "0" through "1f". The suffix follows the running
            // state, so one word can be counted under several keys.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((rotated ^ Integer.rotateLeft(acc, 29) - mask) & 0x1f);
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            // LinkedHashMap keeps first-insertion order. Putting an existing key replaces the
            // count without moving the entry.
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Returns the last index among the first 32 whose chained mix equals target, or -1.
     */
    public int findMatchIndex(int[] values, int target) {
        int key = seed ^ target;
        int reverse = Integer.reverse(key);
        int state = 290179073;
        int mix = reverse ^ 0x114bc801;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int product = (mix + key) * 357;
            int shifted = product >>> (value & 0x1f);
            int sum = product + (shifted + state - (state >> (shifted & 0x1f)));
            int blended = shifted + ((shifted | sum) ^ shifted & 0xc9);
            state = (Integer.lowestOneBit(seed) ^ blended) + (sum >>> (state & 0x1f));
            key = sum - (((state | sum) ^ state & 0x26) + (state ^ blended));
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int current = seed;
                state = state + (state + key) * 853 ^ (Integer.rotateLeft(blended, current & 0x1f) ^ (blended ^ current));
                remaining = next;
            }
            mix = blended - (Integer.reverse(blended) ^ key);
            // found is overwritten on every hit, so the result is the last matching index within
            // the first 32, or -1. Whether an element matches depends on the state chained from
            // all earlier elements, not on values[index] alone.
            if ((Integer.rotateLeft(state, 30) ^ key ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Splits the reversed first 64 characters into non-empty chunks at state-driven boundaries.
     */
    public String[] splitChunksN(String text) {
        int mix = seed;
        int acc = Integer.reverse(mix) ^ 0x114bc74f;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // The capped prefix is read back to front, so concatenating the returned chunks gives
            // the first 64 characters reversed, not the original text.
            char ch = text.charAt(length - 1 - index);
            int[] terms = {acc * acc, acc ^ mix};
            for (int term = 0; term < 2; term++) {
                int value = terms[term];
                mix = mix + value ^ (acc ^ value);
            }
            mix = mix + ((Integer.reverse(290178895) ^ acc) + Integer.rotateRight(290178895, 15))
                    + (290178895 >> (acc & 0x1f) ^ (Integer.lowestOneBit(seed) ^ 0x114bc74f));
            acc >>= 15;
            builder = builder.append(ch);
            // A chunk closes after the current character whenever the low three bits of the mixed
            // word are all zero.
            if (((Integer.rotateLeft(290178895, 14) + acc ^ mix) & 7) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The open builder is flushed so no character is lost. Null or empty text yields an empty
        // array, and no returned chunk is ever empty.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Returns the last index among the first 32 whose mix equals target, or -1.
     */
    public int findLastMatchO(int[] values, int target) {
        int key = seed ^ target;
        int bitCount = Integer.bitCount(key);
        int state = 290178680;
        int mix = bitCount ^ 0x114bc678;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            state += ((state | state) ^ state & 0x294) - (state ^ value);
            Integer.rotateRight(state, key & 0x1f);
            Integer.lowestOneBit(seed);
            for (int round = 0; round < 2; round++) {
                key = (state | mix) ^ state & 0x373;
            }
            mix = (Integer.reverse(mix ^ ((seed | key) ^ key & 0x13)) ^ state) + ((value + state) * 159 ^ key - state);
            key ^= state ^ mix;
            // A later hit replaces an earlier one, so this returns the last matching index, or -1
            // if none of the first 32 match.
            if ((Integer.rotateLeft(state, 28) + mix ^ key) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Splits the reversed first 64 characters into non-empty chunks. A chunk ends when bit 0 of
     * the mixed word is clear.
     */
    public String[] splitChunksP(String text) {
        int bitCount = Integer.bitCount(seed);
        int acc = 290178857;
        int mask = bitCount ^ 0x114bc729;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            mask += (mask + acc) * 335;
            acc ^= mask + acc;
            Integer.highestOneBit(ch);
            int round = 0;
            int remaining;
            while (true) {
                remaining = 3;
                if (round >= 3) {
                    break;
                }
                mask += (acc | mask) ^ acc & 0x97;
                round++;
            }
            int high = Integer.highestOneBit(seed) ^ mask;
            int marker = high ^ (mask - seed ^ high - high);
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                acc = (mask ^ mask) - (acc << (mask & 0x1f));
                marker = (seed | acc) ^ acc & 0x1f4;
                remaining = next;
            }
            builder = builder.append(ch);
            // A chunk closes when bit 0 of the mixed word is clear.
            if (((Integer.rotateLeft(acc, 17) + mask ^ marker) & 1) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Folds the first 32 longs, last to first, into one long.
     */
    public long foldLongsQ(long[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 290179561;
        int mask = reverseBytes ^ 0x114bc9e9;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            // As in foldLongsH, this reads the first 32 elements in reverse order.
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            int current = seed;
            int selector = (acc + current) * 761 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        mix = mask << (mask & 0x1f);
                    } else {
                        mask -= Integer.rotateRight(mix, current & 0x1f) + (acc >> (folded & 0x1f));
                    }
                } else {
                    acc = (mask | folded) ^ mask & 0x20e;
                }
            } else {
                mask ^= mask - mix ^ mask - mask;
            }
            int product = acc ^ acc * mix;
            int adjusted = mask - (seed ^ product);
            int shift = folded & 0x1f;
            int rotated = Integer.rotateLeft(product, shift) + Integer.rotateRight(adjusted, shift);
            mask = adjusted ^ Integer.rotateLeft(adjusted, 0x1f & seed) + (Integer.reverse(folded) ^ mix);
            acc = rotated ^ (Integer.highestOneBit(folded) ^ mask) - (seed + rotated);
        }
        return (long) (Integer.rotateLeft(acc, 31) - mask ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the reversed first 64 characters into non-empty chunks.
     */
    public String[] splitChunksR(String text) {
        int mix = seed;
        int acc = Integer.reverse(mix) ^ 0x114bc6bf;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int blended = mix ^ acc + 290178751;
            acc = 290178751 >> (seed & 0x1f);
            mix = blended ^ Integer.rotateLeft(blended, blended & 0x1f) - (blended + blended) * 25;
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                acc += Integer.rotateLeft(acc, mix & 0x1f);
                mix = 290178751 * acc;
                remaining = next;
            }
            builder = builder.append(ch);
            // A chunk closes when bits 0 and 2 of the mixed word are both clear.
            if (((Integer.rotateLeft(290178751, 17) - acc ^ mix) & 5) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Returns the last index among the first 32 whose chained mix equals target, or -1.
     */
    public int findMatchIndexS(int[] values, int target) {
        int key = seed ^ target;
        int reverse = Integer.reverse(key);
        int state = 290178847;
        int mix = reverse ^ 0x114bc71f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int temp = key + ((Integer.bitCount(state) ^ state) + (Integer.highestOneBit(state) ^ state));
            mix = state - mix;
            state = state + (temp * mix + (state << (value & 0x1f))) - (mix ^ value);
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int current = seed;
                if (((state | current) ^ state & 0x13f) != mix) {
                    temp += (temp ^ value) - state * state;
                } else {
                    state += Integer.rotateLeft(temp, current & 0x1f) - (temp - mix);
                }
                remaining = next;
            }
            key = temp ^ (temp ^ state ^ temp - state);
            // The last hit wins. The result is -1 for null, empty, or no match.
            if ((Integer.rotateLeft(state, 1) - mix ^ key) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Produces one character in 32..95 per input character, up to 64.
     */
    public String scrambleTextT(String input) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 290179312;
        int mask = reverse ^ 0x114bc8f0;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            input.charAt(index);
            mask -= mix - acc ^ (mix + mix) * 619;
            int temp = acc - (mix + acc ^ ((acc | mix) ^ acc & 0x1e0));
            int doubled = mix + (temp + temp);
            acc = mask ^ mask;
            mix = doubled + ((mask | doubled) ^ mask & 0x2ba);
            // Output characters lie in 32..95, and there is one per input character up to 64.
            builder.append((char) (((Integer.rotateLeft(acc, 21) ^ mix ^ mask) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Copies entries in source order, with each key rewritten as prefix + name + hex suffix. A
     * null source yields an empty map, and a null prefix counts as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 290178884;
        int mask = reverse ^ 0x114bc744;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            // The value at the put below is handled the same way.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int base = mask ^ (mask ^ mask);
            acc -= (base + hashCode) * 451 - (base + base);
            mask = base - (acc + hashCode) ^ (hashCode ^ acc);
            Integer.bitCount(seed);
            for (int round = 0; round < 3; round++) {
                mix ^= Integer.rotateLeft(mix, acc & 0x1f);
            }
            int countdown = 4;
            do {
                int step = mask + (mix + mix) * 173;
                mask = (step & 0x2b3 ^ (step | mix)) + (mix - countdown);
            } while (--countdown > 0);
            // toHexString prints a negative int as eight digits, so the suffix is 1 to 8 hex
            // digits: 255 gives "ff" and -1 gives "ffffffff". If two entries produce the same key,
            // the later value replaces the earlier one in the earlier position.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 5) + mask ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes each of the first 32 ints with chained state and returns one int per element.
     */
    public int[] mixIntsRotating(int[] values) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 290179116;
        int mask = reverse ^ 0x114bc82c;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            mask ^= seed * mix ^ (acc + value) * 645;
            int countdown = 4;
            do {
                int step = acc + (mask + mask) * 975;
                acc = step - (step >>> (mask & 0x1f));
            } while (--countdown > 0);
            int current = seed;
            mix -= (current | mask) ^ mask & 0x238 ^ mask + current;
            acc ^= Integer.rotateRight(mask, value & 0x1f) + mix * mix;
            out[index] = Integer.rotateLeft(acc, 12) ^ mix ^ mask;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order, keyed by salt ^ seed.
     */
    public int hashStringSalted(String input, int salt) {
        int key = salt ^ seed;
        int bitCount = Integer.bitCount(key);
        int state = 290179044;
        int mix = bitCount ^ 0x114bc7e4;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            int selector = key * ch & 3;
            int remaining = 1;
            if (selector != 0) {
                int delta;
                if (selector != 1) {
                    if (selector == 2) {
                        key -= (state << (state & 0x1f)) - (ch ^ mix);
                    } else {
                        delta = ch ^ key ^ mix - ch;
                        mix += delta;
                    }
                } else {
                    delta = (Integer.highestOneBit(state) ^ key) + (seed + mix) * 285;
                    mix += delta;
                }
            } else {
                key += mix + mix;
            }
            state -= Integer.bitCount(state) ^ mix;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                key -= key - state;
                mix += mix ^ state ^ Integer.rotateRight(state, next & 0x1f);
                remaining = next;
            }
            mix = mix + state - (Integer.reverse(state) ^ key);
            key += ((key | mix) ^ key & 0x32d) - (state ^ key);
        }
        return Integer.rotateLeft(state, 16) ^ key ^ mix;
    }

    /**
     * Mixes two ints and XORs the state with a gcd of bounded positive operands.
     */
    public long euclidMixPair(int first, int second) {
        int mix = first ^ second ^ seed;
        Integer.bitCount(mix);
        int current = seed;
        int spread = (mix | current) ^ mix & 0x24d;
        int selector = mix - spread & 3;
        int marker = 290179333;
        if (selector != 0) {
            if (selector != 1) {
                mix += Integer.rotateLeft(290179333, current & 0x1f);
            } else {
                spread = 0x114bc905 ^ current;
            }
        } else {
            mix ^= mix * mix;
        }
        int latest = seed;
        int offset = spread - (spread + latest);
        int sum = mix + ((latest ^ offset) - (offset + offset) * 207);
        int product = ((0x114bc905 | first) ^ 0x104) + sum * sum ^ offset;
        if ((Integer.reverse(290179333) ^ sum) >= first) {
            marker = 290179333 + ((Integer.highestOneBit(sum) ^ product) + 290179333 * product);
            product += sum * first;
        } else {
            sum -= seed + product;
        }
        int result = sum - (product * sum ^ (product ^ product));
        // The same bounds apply as in euclidMixK: both operands lie in 1..2147483904, so the
        // remainder loop always terminates.
        long x = Math.abs((long) first) + (result & 0xff) + 1L;
        long y = Math.abs((long) second) + (marker & 0xff) + 1L;
        // 유클리드 호제법으로 gcd를 구한 뒤 상태와 섞는다
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (result ^ Integer.rotateLeft(marker, 14) ^ product);
            }
            y = previous % x;
        }
    }

    /**
     * Folds up to a 16 by 16 block of the matrix, row by row, into one long.
     */
    public long foldMatrix(int[][] rows) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 290178826;
        int mask = bitCount ^ 0x114bc70a;
        // At most 16 rows and 16 columns per row are read. A null row is skipped without touching
        // the state, and rows may differ in length.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            int[] row = rows[rowIndex];
            if (row != null) {
                int columns = Math.min(row.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = rows[rowIndex][column];
                    int base = acc + (mix ^ acc ^ acc + mix);
                    for (int round = 0; round < 3; round++) {
                        if ((base ^ mask) <= base) {
                            mix += seed ^ mix;
                        } else {
                            mix -= mix - mix + (Integer.reverse(mask) ^ base);
                        }
                    }
                    int blended = mix + (Integer.reverse(base) ^ mask);
                    int product = base * value ^ (Integer.reverse(seed) ^ blended);
                    acc = product ^ (Integer.lowestOneBit(product) ^ mask) - (value ^ mask);
                    int remaining = 4;
                    while (true) {
                        int next = remaining - 1;
                        if (remaining <= 0) {
                            break;
                        }
                        int current = seed;
                        if ((mask ^ current) <= 6) {
                            mask = acc ^ blended;
                        } else {
                            mask += ((mask | current) ^ mask & 0x288) + (current + acc);
                        }
                        remaining = next;
                    }
                    mix = blended ^ (Integer.highestOneBit(seed) ^ blended);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 29) + mask ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty chunks.
     */
    public String[] splitChunksForward(String text) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 290179617;
        int mask = reverse ^ 0x114bca21;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int current = seed;
            acc ^= (acc | current) ^ acc & 0xe2;
            mask = (mask ^ (current + mix) * 99) + ((acc + acc) * 339 ^ ((acc | acc) ^ acc & 0x3dc));
            int selector = mix - mix & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        mask = acc + mix + (acc << (mask & 0x1f));
                    } else {
                        mask = mask & 0x304 ^ (mask | acc);
                    }
                } else {
                    mask = mix + ch;
                }
            } else {
                mix += mask ^ ch ^ acc * mix;
            }
            builder = builder.append(ch);
            // A chunk closes when bit 1 of the mixed word is clear.
            if (((Integer.rotateLeft(acc, 14) ^ mix ^ mask) & 2) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Mixes two ints and XORs the state with a gcd of bounded positive operands.
     */
    public long gcdMixRotated(int first, int second) {
        int mix = first ^ second ^ seed;
        int spread = Integer.reverse(mix) ^ 0x114bc832;
        int offset = 290179122 - (mix + 290179122 - ((mix | spread) ^ mix & 0x137));
        int countdown = 3;
        do {
            int step = spread - (mix ^ first);
            spread = step - (step * mix - (seed ^ offset));
        } while (--countdown > 0);
        Integer.rotateLeft(spread, offset & 0x1f);
        int rotated = Integer.rotateRight(mix, mix & 0x1f);
        int product = mix ^ (rotated + offset) * 915;
        // Casting before Math.abs and adding 1 keep both operands positive even for
        // Integer.MIN_VALUE, so the loop below always reaches a zero divisor.
        long x = Math.abs((long) first) + (product & 0xff) + 1L;
        long y = Math.abs((long) second) + (offset & 0xff) + 1L;
        // 유클리드 호제법으로 gcd를 구한 뒤 상태와 섞는다
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (product ^ Integer.rotateLeft(offset, 22) ^ rotated);
            }
            y = previous % x;
        }
    }

    /**
     * Mixes each of the first 32 ints with chained state and returns one int per element.
     */
    public int[] mixIntsG(int[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 290178911;
        int mask = bitCount ^ 0x114bc75f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            if (acc - mix > 1) {
                mask += mask - acc;
            } else {
                mix ^= (mix + 1) * 433 + ((mask | mask) ^ mask & 0x27d);
            }
            mix = (mask + mix) * 133 + Integer.rotateLeft(mix, seed & 0x1f);
            int base = mix - seed ^ acc;
            int squared = base * base;
            int shift = mix & 0x1f;
            int spread = squared ^ Integer.rotateRight(squared, shift);
            int rotated = Integer.rotateRight(spread, mask & 0x1f);
            acc = spread - seed ^ rotated;
            if (acc << shift > 18) {
                mix -= (acc + acc) * 63 + (Integer.reverse(mix) ^ acc);
            } else {
                mask += Integer.reverseBytes(0) ^ mask ^ acc;
            }
            out[index] = Integer.rotateLeft(acc, 15) - mask ^ mix;
        }
        return out;
    }

    /**
     * Mixes a single int with seed. There is no state beyond this call.
     */
    public int mixIntH(int value) {
        int key = seed ^ value;
        int mask = Integer.reverseBytes(key) ^ 0x114bc70f;
        int base = 290178831 + ((Integer.highestOneBit(key) ^ 0x114bc70f) + (key + key));
        int remaining = 1;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            key ^= ((mask | value) ^ mask & 0x7d) + (Integer.reverseBytes(key) ^ key);
            mask = mask & 0x2d8 ^ (seed | mask);
            remaining = next;
        }
        int[] terms = new int[2];
        int current = seed;
        int blended = base + (base >>> (value & 0x1f) ^ base * current);
        int flipped = blended ^ value;
        int product = flipped + flipped * blended;
        int result = product + (product - mask);
        terms[0] = current * mask;
        terms[1] = Integer.lowestOneBit(value) ^ result;
        for (int term = 0; term < 2; term++) {
            result -= (Integer.highestOneBit(blended) ^ result) - (terms[term] ^ blended);
        }
        return Integer.rotateLeft(blended, 10) - mask ^ result;
    }

    /**
     * Mixes a single int with seed through a fixed three-round loop.
     */
    public int mixIntI(int value) {
        int key = seed ^ value;
        int mask = Integer.bitCount(key) ^ 0x114bc802;
        int countdown = 3;
        do {
            mask ^= 290179074 - mask;
            key -= (seed + 290179074) * 269 - Integer.rotateLeft(key, countdown & 0x1f);
        } while (--countdown > 0);
        int reduced = key - (seed ^ 0x114bc802);
        int blended = mask ^ 290179074 + reduced;
        int rotated = reduced + Integer.rotateLeft(blended, blended & 0x1f);
        int result;
        if ((blended ^ 0x114bc802) > rotated) {
            int bits = Integer.bitCount(290179074) ^ 0x114bc802;
            int shifted = blended + 290179074;
            result = rotated + (bits + shifted);
            blended = shifted * 957;
        } else {
            result = rotated - (blended >> (value & 0x1f));
        }
        return Integer.rotateLeft(290179074, 5) + blended ^ result;
    }

    public int mixIntJ(int value) {
        // A new IntMixer2 is built on every call, and its output feeds everything below. The
        // result therefore depends on that class as well as on seed.
        int scrambled = new IntMixer2().scramble(value);
        int key = seed ^ scrambled;
        Integer.reverseBytes(key);
        int offset = key ^ key;
        int current = seed;
        int result;
        if (offset + current > 16) {
            offset += 290179190 >> (current & 0x1f);
            result = offset >>> (offset & 0x1f) ^ key - offset;
        } else {
            result = (scrambled + 290179190) * 109 ^ (offset ^ 0x114bc876);
        }
        int sum = 290179190 + result;
        return (Integer.reverse(sum) ^ offset) + sum * offset ^ Integer.rotateLeft(sum, 2) - offset;
    }

    /**
     * Mixes a single int with seed. The branch is chosen by the low two bits of a rotated value.
     */
    public int mixIntK(int value) {
        int key = value ^ seed;
        int mask = 0x114bc7ce ^ Integer.reverse(key);
        int base = 580358044 + mask;
        Integer.lowestOneBit(key);
        int blended = (base | mask) ^ base & 0x3db;
        int selector = Integer.rotateLeft(blended, blended & 0x1f) & 3;
        if (selector != 0) {
            if (selector != 1) {
                blended ^= blended - blended;
            } else {
                mask -= base * base;
            }
        } else {
            mask ^= base;
            mask -= base * base;
        }
        int spread = base ^ ((seed | blended) ^ blended & 0xfa) - Integer.rotateRight(base, base & 0x1f);
        return blended + ((seed | spread) ^ spread & 0x90) ^ Integer.rotateLeft(spread, 18) ^ mask;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty chunks, returned as a list.
     */
    public List<String> splitListL(String text) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 290179491;
        int mask = reverse ^ 0x114bc9a3;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int shift = mix & 0x1f;
            int base = acc + ((acc >> shift) - mix * acc);
            int blended = mask + ((mask | ch) ^ mask & 0x15b);
            int settled = blended + (mix - blended);
            Integer.rotateRight(base, shift);
            for (int round = 0; round < 3; round++) {
                mix = (mix | settled) ^ settled & 0x1b0;
            }
            int settledShift = settled & 0x1f;
            acc = base ^ (base * base ^ Integer.rotateLeft(mix, settledShift));
            mask = settled - ((seed | acc) ^ acc & 0x1ca ^ Integer.rotateRight(settled, settledShift));
            if ((mix ^ mix) <= mask) {
                mix = Integer.rotateRight(mix - ((seed | mix) ^ mix & 0x30b), acc & 0x1f);
            } else {
                mask += mix - mix - (mask >> (ch & 0x1f));
            }
            builder = builder.append(ch);
            // A chunk closes when bits 1 and 2 of the mixed word are both clear.
            if (((Integer.rotateLeft(acc, 12) ^ mix ^ mask) & 6) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        // This returns the working list itself, so the caller may modify it.
        return chunks;
    }

    /**
     * Mixes two ints and XORs the state with a gcd of bounded positive operands.
     */
    public long gcdMixM(int first, int second) {
        int mix = first ^ second ^ seed;
        int spread = Integer.reverseBytes(mix) ^ 0x114bc8e8;
        int base = mix ^ mix - mix + (spread - spread);
        int marker;
        if (Integer.rotateLeft(base, spread & 0x1f) > first) {
            base = 1260481904;
            marker = spread + (spread + 1260481904 ^ seed * 1260481904);
        } else {
            marker = spread ^ ((0x114bc8e8 | spread) ^ 0xe0);
        }
        int offset = base - (1271457792 - ((base | base) ^ base & 0xf0));
        int product = 290179304 - (offset + first) * 957;
        int folded = product ^ ((product | product) ^ product & 0x44) - (Integer.reverseBytes(product) ^ marker);
        int current = seed;
        int result = marker + (Integer.rotateRight(marker, current & 0x1f) ^ (offset + current) * 513) - (Integer.rotateLeft(folded, 1) + (offset - 1))
                + ((Integer.reverseBytes(offset) ^ offset) + (offset + folded));
        // As in the other gcd mixers, both operands end up at least 1 and at most 2147483904.
        long x = Math.abs((long) first) + (offset & 0xff) + 1L;
        long y = Math.abs((long) second) + (folded & 0xff) + 1L;
        // 유클리드 호제법으로 gcd를 구한 뒤 상태와 섞는다
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (offset ^ Integer.rotateLeft(folded, 25) - result);
            }
            y = previous % x;
        }
    }

    /**
     * Folds up to a 16 by 16 block of the matrix, row by row and left to right, into one long.
     */
    public long foldMatrixN(int[][] rows) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 290178837;
        int mask = reverse ^ 0x114bc715;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            int[] row = rows[rowIndex];
            if (row != null) {
                int columns = Math.min(row.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = rows[rowIndex][column];
                    int base = acc ^ ((mix | mask) ^ mix & 0x2a9);
                    int selector = mix * value & 3;
                    int next;
                    int delta;
                    if (selector != 0) {
                        if (selector != 1) {
                            if (selector != 2) {
                                next = mix - (mask - base + (Integer.lowestOneBit(seed) ^ mask));
                            } else {
                                delta = (mix + mask) * 925;
                                next = mix + delta;
                            }
                        } else {
                            delta = Integer.rotateRight(base, seed & 0x1f);
                            next = mix + delta;
                        }
                    } else {
                        delta = Integer.rotateLeft(mask, value & 0x1f);
                        next = mix + delta;
                    }
                    if ((base + base) * 283 > next) {
                        int current = seed;
                        base = mask - value - (next - current);
                        mask = mask ^ next ^ (current ^ base);
                    } else {
                        next ^= (mask + mask) * 785 + value * next;
                    }
                    acc = base - (next - next);
                    mix = next + (Integer.rotateRight(mask, mask & 0x1f) - (next + next) * 441);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 13) ^ mix ^ mask) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one mixed byte for each of the first 32 input bytes, keyed by salt ^ seed.
     */
    public byte[] mixBytesO(byte[] bytes, int salt) {
        int key = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 290179231;
        int mix = reverseBytes ^ 0x114bc89f;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = bytes[index];
            state = (state + mix) * 497;
            int shifted = mix << (mix & 0x1f);
            int blended = key ^ (key * value ^ state - value);
            mix = shifted ^ (blended + shifted) * 903 - ((blended | blended) ^ blended & 0x3db);
            int current = seed;
            int selector = (mix + current) * 911 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    blended ^= current * state + (value + blended) * 613;
                } else {
                    state ^= Integer.highestOneBit(state);
                }
            } else {
                state += (current + mix) * 259 - Integer.rotateRight(blended, value & 0x1f);
            }
            key = blended + (state - state);
            out[index] = (byte) (Integer.rotateLeft(state, 7) + mix ^ key);
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters into non-empty chunks. A chunk ends when the low
     * three bits are zero.
     */
    public String[] splitChunksPp(String text) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 290179047;
        int mask = bitCount ^ 0x114bc7e7;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int base = ((acc | acc) ^ acc & 0x33f) - (acc + mix);
            mix ^= base - mix;
            mask ^= Integer.rotateLeft(mask, mix & 0x1f) + (mix ^ ch);
            if (base * base < mix) {
                mix = (base ^ base) - ((base | base) ^ base & 0x3b9);
                acc = base >> (mix & 0x1f) ^ base;
            } else {
                acc = base + Integer.rotateLeft(mask, base & 0x1f);
            }
            for (int round = 0; round < 3; round++) {
                mask ^= (Integer.reverseBytes(acc) ^ acc) - (acc + mix) * 629;
            }
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 19) - mask ^ mix) & 7) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Hashes the first 64 characters from last to first, keyed by salt ^ seed.
     */
    public int hashStringReversed(String input, int salt) {
        int key = salt ^ seed;
        int reverse = Integer.reverse(key);
        int state = 290179648;
        int mix = reverse ^ 0x114bca40;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int index = 0; index < length; index++) {
            // length is capped first, so this reads the first 64 characters back to front, not the
            // last 64. Characters past index 63 never affect the hash.
            char ch = input.charAt(length - 1 - index);
            if ((state + state) * 557 >= key) {
                int step = key - ((mix << (ch & 0x1f)) + Integer.rotateRight(key, key & 0x1f));
                key = step - (step * mix + ch * step);
            } else {
                state += (ch + state) * 907 - (mix - key);
            }
            int blended = key ^ (Integer.lowestOneBit(seed) ^ mix) - (state ^ state);
            int spread = mix ^ (Integer.reverseBytes(blended) ^ state);
            key = blended ^ ((state | spread) ^ state & 0x2ad);
            mix = spread ^ (state + key) * 587;
        }
        return Integer.rotateLeft(state, 12) + mix ^ key;
    }

    /**
     * Rewrites keys as in prefixMapKeys, but with a different state walk. Values pass through
     * String.valueOf.
     */
    public Map<String, String> prefixMapKeysRotated(Map<String, String> source, String prefix) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 290179193;
        int mask = reverseBytes ^ 0x114bc879;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int rotated;
            int paired;
            if ((acc + 1) * 395 > mask) {
                rotated = Integer.rotateRight(mix, acc & 0x1f);
                paired = Integer.lowestOneBit(mask) ^ mix;
            } else {
                rotated = mix ^ mix;
                paired = seed * mix;
            }
            int base = mask ^ rotated - paired;
            int blended = mix + acc ^ Integer.rotateLeft(base, acc & 0x1f) ^ base;
            int high = Integer.highestOneBit(acc) ^ blended;
            mask = blended ^ high * hashCode;
            if ((high ^ mask) != hashCode) {
                int step = high + (seed ^ acc);
                high = step + (mask - hashCode + (step >>> (mask & 0x1f)));
            } else {
                acc = Integer.rotateLeft(high, high & 0x1f);
            }
            mix = (seed + mask) * 779 - high * acc;
            // The key suffix has the same 1 to 8 digit hex form as in prefixMapKeys. A repeated
            // key keeps its first position and takes the latest value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 22) ^ mix ^ mask), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns one mixed byte for each of the first 32 input bytes, keyed by salt ^ seed.
     */
    public byte[] mixBytesShifted(byte[] bytes, int salt) {
        int key = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 290179039;
        int mix = reverseBytes ^ 0x114bc7df;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = bytes[index];
            int base = key - ((key + key) * 157 ^ key - key);
            int selector = base * mix & 3;
            int delta;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            state = mix + mix;
                        } else {
                            mix -= mix - value;
                        }
                    } else {
                        state += state - value;
                    }
                } else {
                    delta = (base ^ base) - (state + state) * 947;
                    state -= delta;
                }
            } else {
                delta = Integer.lowestOneBit(seed) ^ mix ^ state >> (base & 0x1f);
                state -= delta;
            }
            int[] terms = new int[3];
            int shift = state & 0x1f;
            mix += Integer.rotateLeft(base, shift) + (mix + mix);
            key = base ^ (base >> shift) - seed * base;
            terms[0] = mix - key;
            terms[1] = (mix | state) ^ mix & 0x301;
            terms[2] = key ^ mix;
            for (int term = 0; term < 3; term++) {
                key += (seed + state) * 831 + (state >>> (terms[term] & 0x1f));
            }
            out[index] = (byte) (Integer.rotateLeft(state, 19) ^ key ^ mix);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty chunks.
     */
    public String[] splitChunksT(String text) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 290179187;
        int mask = bitCount ^ 0x114bc873;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            mask = mask + (seed ^ mask) ^ ((mix | acc) ^ mix & 0x1e0);
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                acc += (Integer.reverse(mask) ^ mask) + seed * acc;
                mix ^= mix ^ acc ^ (acc ^ mask);
                remaining = next;
            }
            int blended = mix + (mask + acc ^ Integer.rotateLeft(acc, mask & 0x1f)) + (mask - mask - ((mask | acc) ^ mask & 0x299));
            for (int round = 0; round < 4; round++) {
                if (mask >> (mask & 0x1f) > acc) {
                    blended ^= (blended ^ ch) + (blended ^ mask);
                } else {
                    mask -= mask - mask;
                }
            }
            mix = blended + (acc >> (acc & 0x1f) ^ (blended + acc) * 359);
            builder = builder.append(ch);
            // A chunk closes when bits 0 and 2 of the mixed word are both clear.
            if (((Integer.rotateLeft(acc, 12) + mask ^ mix) & 5) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Hashes the first 64 characters from last to first, keyed by salt ^ seed.
     */
    public int hashStringBackward(String input, int salt) {
        int key = salt ^ seed;
        int mix = Integer.reverseBytes(key) ^ 0x114bc930;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int index = 0; index < length; index++) {
            // This reads the first 64 characters in reverse. Anything after the 64th character is
            // ignored.
            char ch = input.charAt(length - 1 - index);
            int blended = key + ((key + ch) * 313 ^ (seed + 290179376) * 997);
            Integer.rotateRight(blended, 16);
            for (int round = 0; round < 2; round++) {
                blended += Integer.rotateLeft(mix, 16) ^ (Integer.lowestOneBit(290179376) ^ blended);
            }
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (Integer.rotateLeft(mix, 16) >= next) {
                    mix ^= (mix >> (blended & 0x1f)) - (290179376 - ch);
                } else {
                    blended ^= ((mix | mix) ^ mix & 0x15f) + (blended + next) * 927;
                }
                remaining = next;
            }
            mix ^= Integer.bitCount(mix);
            key = blended ^ ch + blended - Integer.rotateLeft(mix, seed & 0x1f);
        }
        return Integer.rotateLeft(290179376, 25) - mix ^ key;
    }

    /**
     * Folds up to 16 rows, reading each row's first 16 columns right to left, into one long.
     */
    public long foldMatrixReversed(int[][] rows) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 290179048;
        int mask = bitCount ^ 0x114bc7e8;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            int[] row = rows[rowIndex];
            if (row != null) {
                int columns = Math.min(row.length, 16);
                for (int column = 0; column < columns; column++) {
                    // Within each row, the first 16 columns are read from right to left.
                    int value = rows[rowIndex][columns - 1 - column];
                    int flipped = Integer.reverse(value) ^ mix;
                    int blended = mix + ((flipped | acc) ^ flipped & 0xdd ^ ((acc | value) ^ acc & 0x34a));
                    int shift = value & 0x1f;
                    int spread = blended ^ (blended >> shift ^ (flipped + acc) * 461);
                    int countdown = 4;
                    do {
                        spread ^= acc * value;
                        flipped -= spread + flipped + acc * flipped;
                    } while (--countdown > 0);
                    int combined = acc | spread;
                    mask = flipped ^ (acc & 0xe2 ^ combined);
                    int selector = acc + acc & 3;
                    if (selector != 0) {
                        if (selector != 1) {
                            if (selector != 2) {
                                if (selector != 3) {
                                    mask ^= (spread >>> (mask & 0x1f)) + (spread >>> (acc & 0x1f));
                                } else {
                                    mask = Integer.reverse(spread) ^ acc;
                                }
                            } else {
                                mask = mask & 0x2b3 ^ (value | mask) ^ (Integer.highestOneBit(value) ^ spread);
                            }
                        } else {
                            acc += (mask + mask) * 987 ^ ((acc | mask) ^ acc & 0x15b);
                        }
                    } else {
                        acc = (spread & 0xa2 ^ combined) - (mask ^ mask);
                    }
                    mix = spread >> shift ^ (mask ^ mask);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 20) ^ mix ^ mask) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts trimmed words under keys with a one- or two-digit hex suffix. At most 32 words are
     * read, and insertion order is kept.
     */
    public Map<String, Integer> countTokens(String[] words) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 290179093;
        int mask = reverseBytes ^ 0x114bc815;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String word = words[index];
            int hash;
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            int base = acc - (seed * mix ^ (Integer.lowestOneBit(mix) ^ acc));
            Integer.rotateLeft(mix, mix & 0x1f);
            for (int round = 0; round < 3; round++) {
                base = ((base | mix) ^ base & 0x1c1) - (base + base);
            }
            int spread = mask + ((mask + mask) * 557 ^ mix * mix);
            int selector = (mix ^ hash) & 3;
            int total = 1;
            int delta;
            if (selector != 0) {
                if (selector == 1) {
                    mix -= Integer.reverse(mix) ^ mix;
                } else if (selector == 2) {
                    base ^= mix + base - (seed + base);
                } else if (selector == 3) {
                    spread += (mix ^ spread) - (base - hash);
                } else {
                    mix = seed | base;
                    delta = base & 0x2c9;
                    mix ^= delta;
                }
            } else {
                delta = (base | mix) ^ base & 0x2ec;
                mix ^= delta;
            }
            acc = base + (spread + spread ^ spread >> (hash & 0x1f));
            mix -= (acc + hash) * 565 - (spread + hash) * 31;
            mask = Integer.lowestOneBit(hash) ^ acc;
            String raw = words[index];
            // The suffix is 0..31 in hex, one or two digits. A null word contributes "" before the
            // suffix.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) ^ mix ^ mask) & 0x1f);
            Integer previous = counts.get(key);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Hashes the first 64 characters from last to first, keyed by salt ^ seed.
     */
    public int hashStringTail(String input, int salt) {
        int key = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 290179288;
        int mix = reverseBytes ^ 0x114bc8d8;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int index = 0; index < length; index++) {
            // This walks the capped prefix from its end, so only the first 64 characters count, in
            // reverse order.
            char ch = input.charAt(length - 1 - index);
            int blended = mix ^ state * mix;
            for (int round = 0; round < 4; round++) {
                key -= (state + key) * 431;
                blended -= (blended + blended) * 347 - (key << (key & 0x1f));
            }
            key += (seed ^ state) - (state >>> (blended & 0x1f));
            mix = blended - ((blended + ch) * 955 - (state ^ blended));
            int countdown = 3;
            do {
                if ((mix ^ state) > key) {
                    key += (mix ^ ch) + ((seed | key) ^ key & 0x253);
                } else {
                    state = state & 0x29 ^ (state | key);
                }
            } while (--countdown > 0);
        }
        return Integer.rotateLeft(state, 5) + mix ^ key;
    }

    /**
     * Mixes two ints and seed into one int without branching on the inputs' sign.
     */
    public int mixPair(int first, int second) {
        int mix = first ^ second ^ seed;
        int bits = 0x114bc7a0 ^ Integer.bitCount(mix);
        int product = mix * bits;
        int blended = mix + (Integer.highestOneBit(bits) ^ product);
        int result = blended ^ Integer.rotateLeft(product, bits & 0x1f) - (Integer.reverse(blended) ^ product);
        int offset = bits + (result ^ result);
        for (int round = 0; round < 4; round++) {
            if ((offset + product) * 517 <= round) {
                result ^= (product + result) * 745;
            } else {
                product ^= (seed | offset) ^ offset & 0x7a;
            }
        }
        return result ^ Integer.rotateLeft(product, 23) + offset;
    }

    /**
     * Mixes the first 32 ints, then sorts the mixed values in place: descending if the flag is
     * set, ascending otherwise.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 290179567;
        int mask = reverse ^ 0x114bc9ef;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int selector = mask + value & 3;
            int delta;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        mask += mask << (acc & 0x1f) ^ ((mask | value) ^ mask & 0x2a0);
                    } else {
                        mix ^= Integer.bitCount(value) ^ mask ^ (mask ^ value);
                    }
                } else {
                    delta = (acc | mix) ^ acc & 0x180;
                    acc += delta;
                }
            } else {
                delta = ((acc | mix) ^ acc & 0x217) + (acc + mask) * 541;
                acc += delta;
            }
            int blended = acc ^ (mask ^ acc) - (mask - acc);
            Integer.lowestOneBit(mix);
            for (int round = 0; round < 4; round++) {
                blended -= (mix << (0x1f & seed)) - (mix << (mask & 0x1f));
            }
            acc = blended - (value ^ mask);
            mask ^= mask * mask + (seed + mask);
            out[index] = Integer.rotateLeft(acc, 31) + mask ^ mix;
        }
        // 선택 정렬: descending이면 내림차순, 아니면 오름차순
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int candidate = start + 1; candidate < count; candidate++) {
                // This is a selection sort. With at most 32 elements it makes at most 32 * 31 / 2
                // = 496 comparisons. After sorting, out[i] no longer corresponds to values[i].
                if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) {
                    best = candidate;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            // When best equals start, this swap leaves the array unchanged.
            out[best] = swap;
        }
        return out;
    }
}
