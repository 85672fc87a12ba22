/*
 * Deterministic scramblers and hashes built on one shared int, seed. Each method starts its local
 * registers (state, mix, key, acc and similar) from seed, often combined with the arguments. It
 * then walks the input element by element through rotate, shift, multiply and XOR rounds in
 * wrapping 32-bit arithmetic, and builds its result from those registers. No method writes an
 * instance field, so results depend only on the arguments and the current seed, plus the helper's
 * return value in mixWithHelper. Arrays are cut to 32 elements and strings to 64 characters, sizes
 * are clamped to 0..64, and null arrays, strings and maps count as empty. Many long results put a
 * mixed int in the high word and mix in the low word.
 */
package app.hash52;

import app.hash71.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic scrambling and hashing routines keyed by {@link #seed}.
 * Array inputs are capped at 32 elements and strings at 64 characters.
 */
public final class ScrambleHasher {
    /**
     * Public and mutable. Methods read it when called, so assigning a new value changes every
     * later result, and no method in this class writes it. The default is positive, which the sign
     * reasoning noted in scrambleInt depends on.
     */
    public int seed = 849407;
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer value.
     */
    public ScrambleHasher() {
        salt = 613760926L;
    }

    /** Scrambles each int of the input into a new array. */
    public int[] scrambleInts(int[] values) {
        // state, mix and key carry over from one element to the next, so an output can depend on
        // earlier elements as well as the current one.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 613761150;
        int key = reverseBytes ^ 0x2495407e;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Only the first 32 elements are used. A longer array gives a 32-element result, and a
            // null or empty array gives an empty one.
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int acc = mix + (Integer.highestOneBit(seed) ^ state);
            int rounds = 4;
            // Runs exactly four passes: next is taken before the test, and the loop ends once
            // rounds reaches 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The shift distance is masked to 0..31, which matches Java's own use of the low
                // five bits; the comparison is signed.
                if (acc << (state & 0x1f) > state) {
                    // Parsed as acc ^= ((acc + acc) - (lowestOneBit(seed) ^ state)).
                    acc ^= acc + acc - (Integer.lowestOneBit(seed) ^ state);
                } else {
                    // Precedence makes this state += (acc + acc) ^ ((key | state) ^ (key &
                    // 0x11b)), because + binds tighter than ^ and & tighter than ^.
                    state += acc + acc ^ ((key | state) ^ key & 0x11b);
                }
                rounds = next;
            }
            int temp = state + (key - seed + (Integer.reverse(state) ^ acc));
            // Since - binds tighter than ^, the first group is acc ^ ((key << s) - (acc >> t)) ^
            // highestOneBit(key), where s and t are the low five bits of temp and key; temp + key
            // is then added to it.
            mix = (acc ^ (key << (temp & 0x1f)) - (acc >> (key & 0x1f)) ^ Integer.highestOneBit(key)) + (temp + key);
            state = temp ^ (mix - temp ^ seed + mix);
            // XORing key with its lowest set bit clears that bit. This branch runs when key is
            // negative or the cleared value is at most 9: key 12 gives 8 and is taken, key 24
            // gives 16 and is not.
            if ((Integer.lowestOneBit(key) ^ key) <= 9) {
                // This is the only place the element value enters the running registers.
                key += (value + key) * 193;
                int shift = state & 0x1f;
                state -= state >> shift ^ Integer.rotateLeft(mix, shift);
            } else {
                key = (key + key) * 511;
            }
            // ^ associates left to right, so this is (rotateLeft(mix, 15) ^ state) ^ key.
            result[index] = Integer.rotateLeft(mix, 15) ^ state ^ key;
        }
        return result;
    }

    /** Hashes an array of longs, walking it from the end. */
    public long hashLongsReversed(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 613761493;
        int key = reverseBytes ^ 0x249541d5;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Same cap as scrambleInts: at most 32 elements, and a null array contributes nothing.
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            // Walks the kept prefix backwards. For a 40-element array count is 32, so indices 31
            // down to 0 are read and elements 32..39 are ignored.
            long value = values[count - 1 - index];
            // Folds the long to 32 bits by XORing the high word into the low word;
            // 0x0000000100000002 gives 3.
            int folded = (int) (value ^ value >>> 32);
            int rounds = 3;
            int temp;
            // Runs three times with rounds 3, 2, 1, which also serve as the rotation distances for
            // key.
            do {
                temp = (Integer.bitCount(key) ^ mix) - (mix - folded);
                mix -= temp * mix - Integer.rotateLeft(key, rounds & 0x1f);
            } while (--rounds > 0);
            int sum = temp + mix;
            // * binds before &, so branch is the low two bits of sum * 721. Because 721 leaves
            // remainder 1 when divided by 4, that equals sum & 3; sum 6 gives branch 2.
            int branch = 3 & sum * 721;
            if (branch != 0) {
                if (branch != 1) {
                    // Parsed as key -= key + temp + ((seed | mix) ^ (mix & 0x256)).
                    key -= key + temp + ((seed | mix) ^ mix & 0x256);
                } else {
                    // Parsed as (key << s) ^ key, where s is the low five bits of seed; if those
                    // bits are zero the result is 0.
                    key = key << (seed & 0x1f) ^ key;
                }
            } else {
                temp -= sum ^ (mix ^ folded);
            }
            int mixed = temp - ((key | folded) ^ key & 0x53) - (mix + folded);
            // state is not read earlier in the loop body, so only the last element's state reaches
            // the result; key and mix carry information between elements.
            state = (mixed >>> (folded & 0x1f)) + mixed * mixed;
        }
        // The cast sign-extends, but << 32 pushes those bits out. The high word is exactly
        // rotateLeft(mix, 29) ^ state ^ key and the low word is mix read as unsigned, so high -1
        // and mix 5 give 0xFFFFFFFF00000005.
        return (long) (Integer.rotateLeft(mix, 29) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
    }

    /** Generates up to 64 pseudo-random longs from the given size. */
    public List<Long> generateLongs(int size) {
        // Uses the raw size, so sizes 64 and 100 both yield 64 entries but start from different
        // states.
        int state = seed ^ size;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 613761827;
        int key = reverseBytes ^ 0x24954323;
        List<Long> list = new ArrayList<>();
        // A negative size gives an empty list; any size above 64 is cut to 64.
        int count = Math.min(64, Math.max(0, size));
        for (int index = 0; index < count; index++) {
            int rounds = 2;
            do {
                // Parsed as ((state & 0x2a2) ^ (seed | state)) + (key ^ mix).
                int temp = (state & 0x2a2 ^ (seed | state)) + (key ^ mix);
                state = temp - Integer.rotateRight(temp, key & 0x1f);
            } while (--rounds > 0);
            // Parsed as key ^ (((state + index) * 857) - (seed + key)), because - binds tighter
            // than ^.
            int temp = key ^ (state + index) * 857 - (seed + key);
            mix -= (temp + temp) * 525 + (Integer.highestOneBit(mix) ^ mix);
            // >>> binds before ^, so key becomes temp ^ (state >>> s), where s is the low five
            // bits of seed.
            key = temp ^ state >>> (seed & 0x1f);
            int reversed = Integer.reverse(index) ^ mix;
            int seedCopy = seed;
            int sum = state + (reversed - key * seedCopy);
            state = sum + (seedCopy + sum - sum * key);
            // Same packing as hashLongsReversed with a rotation of 16: the high word is the mixed
            // int and the low word is mix as unsigned.
            list.add((long) (Integer.rotateLeft(mix, 16) ^ state ^ key) << 32 ^ mix & 0xffffffffL);
        }
        return list;
    }

    /** Mixes two ints into one. */
    public int mixPair(int first, int second) {
        // first and second are XORed together here, but first also enters later steps on its own,
        // so the two arguments do not play the same role.
        int state = second ^ first ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int key = reverseBytes ^ 0x24954068;
        // Parsed as state ^ (((state + key) * 591) + (key >> 8)).
        int mix = state ^ (state + key) * 591 + (key >> 8);
        // Parsed as (C ^ ((mix - first) + reverseBytes)) - ((mix | key) ^ (mix & 0x150)), where C
        // is the same literal used for key.
        int acc = (0x24954068 ^ mix - first + reverseBytes) - ((mix | key) ^ mix & 0x150);
        int temp;
        // Signed comparison of (acc | mix) ^ (acc & 0xd9) with key; the first branch also changes
        // mix before the final combine.
        if (((acc | mix) ^ acc & 0xd9) >= key) {
            temp = mix * mix + (mix - key);
            mix += mix >>> (temp & 0x1f);
        } else {
            temp = Integer.reverseBytes(key) ^ mix ^ mix >> (acc & 0x1f) ^ key;
        }
        int sum = temp + first - Integer.rotateLeft(temp, mix & 0x1f);
        // Parsed as rotateLeft(acc + rotateRight(temp, first & 31), 9) ^ sum ^ temp.
        return Integer.rotateLeft(acc + Integer.rotateRight(temp, first & 0x1f), 9) ^ sum ^ temp;
    }

    /** Generates up to 64 pseudo-random longs, mixing in descending positions. */
    public List<Long> generateLongsDescending(int size) {
        // Same raw-size seeding as generateLongs, so sizes above 64 still give distinct sequences
        // of length 64.
        int state = seed ^ size;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 613761641;
        int key = reverseBytes ^ 0x24954269;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, size));
        for (int index = 0; index < count; index++) {
            // position counts down: for size 3 it is 2, 1, 0. It feeds temp, the key rounds and
            // state.
            int position = count - 1 - index;
            // Precedence gives (state - (state - key + m)) ^ (mix ^ position), where m is mix >>>
            // (mix & 31); the left part simplifies to key - m.
            int temp = state - (state - key + (mix >>> (mix & 0x1f))) ^ (mix ^ position);
            mix ^= mix;
            int rounds = 3;
            // Runs exactly three passes over key.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int inner = key ^ ((mix | key) ^ mix & 0x39a ^ (key ^ position));
                // Parsed as inner - ((inner >> (inner & 31)) ^ (mix * mix)).
                key = inner - (inner >> (inner & 0x1f) ^ mix * mix);
                rounds = next;
            }
            key -= mix * mix;
            // Parsed as temp + ((position | key) ^ (key & 0x1fb)).
            state = temp + ((position | key) ^ key & 0x1fb);
            // The high word is (rotateLeft(mix, 9) + key) ^ state, because + binds before ^; the
            // low word is mix as unsigned.
            list.add((long) (Integer.rotateLeft(mix, 9) + key ^ state) << 32 ^ mix & 0xffffffffL);
        }
        return list;
    }

    /** Splits the reversed string into chunks at scrambled boundaries. */
    public List<String> splitReversed(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 613761253;
        int key = reverse ^ 0x249540e5;
        // A null text behaves as empty and produces an empty list.
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            // Reads the kept prefix from its end. "abc" is fed as c, b, a, and for a 70-character
            // text only the first 64 characters are used, in reverse.
            char ch = text.charAt(count - 1 - index);
            int temp = mix + (Integer.reverseBytes(key) ^ mix);
            mix = temp - (temp - key);
            state -= (mix | key) ^ mix & 0x3a2;
            // The comparison is on ints. ch is 0..65535 and XOR keeps mix's sign bit, so any
            // negative mix makes the test true.
            if ((mix ^ ch) <= ch) {
                state -= (state >> (mix & 0x1f)) - Integer.rotateLeft(state, key & 0x1f);
                // Parsed as key -= rotateLeft(mix, seed & 31) ^ (state * mix).
                key -= Integer.rotateLeft(mix, seed & 0x1f) ^ state * mix;
            } else {
                key += state + mix;
            }
            builder.append(ch);
            // Closes the current chunk after appending ch whenever bit 2 (value 4) of
            // (rotateLeft(mix, 28) + key) ^ state is clear. Because ch is appended first, no chunk
            // is empty.
            if (((Integer.rotateLeft(mix, 28) + key ^ state) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the unfinished tail. The chunks concatenated always equal the reversed prefix,
        // and an empty input gives an empty list.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /** Scrambles each byte of the input with the given key. */
    public byte[] scrambleBytes(byte[] data, int key) {
        // The key argument is combined with seed, so the same data under different keys produces
        // different bytes.
        int state = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 613761853;
        int acc = reverseBytes ^ 0x2495433d;
        int count;
        if (data == null) {
            count = 0;
        } else {
            // At most 32 bytes are scrambled; a null array gives an empty result.
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            // In the int arithmetic below, value is sign-extended, so byte 0xFF acts as -1.
            byte value = data[index];
            for (int round = 0; round < 2; round++) {
                // acc changes only on the else path, which runs when acc + round is exactly 3,
                // that is, acc equal to 3 on the first pass or 2 on the second; otherwise state
                // absorbs (acc + state) * 453 twice.
                if (acc + round != 3) {
                    state += (acc + state) * 453;
                } else {
                    // Parsed as acc += acc ^ mix ^ (seed + state).
                    acc += acc ^ mix ^ seed + state;
                }
            }
            int rounds = 2;
            int seedCopy = seed;
            // Parsed as state + (((state | seed) ^ (state & 0x309)) - (seed ^ acc)).
            int temp = state + (((state | seedCopy) ^ state & 0x309) - (seedCopy ^ acc));
            mix -= Integer.rotateLeft(acc, acc & 0x1f);
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Signed comparison after a wrapping multiply.
                if ((mix + acc) * 637 > mix) {
                    // The rotation uses the sign-extended byte's low five bits; byte -1 rotates by
                    // 31.
                    temp = Integer.rotateLeft(acc, value & 0x1f) - (mix + mix) * 387;
                } else {
                    // Parsed as mix -= (mix - temp) + ((mix | temp) ^ (mix & 3)).
                    mix -= mix - temp + ((mix | temp) ^ mix & 3);
                }
                rounds = next;
            }
            // Because the whole expression is multiplied by value, a zero byte makes state 0 for
            // that element.
            state = (acc - temp - (acc - mix) - acc * acc) * value;
            // The cast keeps only the low 8 bits of rotateLeft(mix, 16) ^ state ^ acc.
            result[index] = (byte) (Integer.rotateLeft(mix, 16) ^ state ^ acc);
        }
        return result;
    }

    /** Mixes two ints into a long, finishing with a gcd of adjusted magnitudes. */
    public long gcdMixLong(int first, int second) {
        int state = first ^ second ^ seed;
        int key = Integer.reverseBytes(state) ^ 0x24954096;
        int mix = 0x24954096 ^ (613761174 + state) * 271;
        for (int round = 0; round < 3; round++) {
            // Over three rounds state loses (mix ^ first) + (mix + state), using the mix from the
            // previous round.
            state -= (mix ^ first) + (mix + state);
            // Parsed as mix ^= (key - round) ^ ((seed + key) * 687).
            mix ^= key - round ^ (seed + key) * 687;
        }
        int offset = seed + state - Integer.rotateLeft(state, mix & 0x1f);
        int low = state + (mix ^ state);
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative. Adding 1 to 256 keeps x and y at least 1.
        long x = Math.abs((long) first) + (low & 0xff) + 1L;
        long y = Math.abs((long) second) + (mix & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Euclid with a one-step lag: x takes y, y becomes the remainder, and once x is 0 the
            // saved previous value is the gcd. For 12 and 8 the pairs go (8, 4), then (4, 0), and
            // 4 is returned XORed with the mix term.
            long previous = x;
            x = y;
            if (x == 0L) {
                // Parsed as previous ^ (low ^ (rotateLeft(mix, 22) - offset)). The int term is
                // sign-extended, so a negative term flips all 32 high bits of the gcd.
                return previous ^ (low ^ Integer.rotateLeft(mix, 22) - offset);
            }
            y = previous % x;
        }
    }

    /** Hashes an array of longs from the front. */
    public long hashLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 613761079;
        int key = reverseBytes ^ 0x24954037;
        // At most 32 elements are read; null or empty input returns a value built from seed alone.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Folds high word into low word, as in hashLongsReversed.
            int folded = (int) (value ^ value >>> 32);
            int rounds = 3;
            // Three passes with next equal to 2, 1 and 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (key - next < mix) {
                    Integer.rotateLeft(key, mix & 0x1f);
                } else {
                    // Parsed as key -= (mix ^ next).
                    key -= mix ^ next;
                }
                rounds = next;
            }
            // state is rebuilt from mix shifted by the folded element's low five bits; folded 33
            // shifts by 1.
            state = mix << (folded & 0x1f);
            mix = key + state;
            Integer.rotateRight(key, key & 0x1f);
            Integer.bitCount(key);
            // mix and seed stay fixed here, so the four rounds subtract 4 * (seed + mix) * 315 in
            // total, modulo 2^32.
            for (int round = 0; round < 4; round++) {
                state -= (seed + mix) * 315;
            }
            // Parsed as (key ^ (rotateRight(state, mix & 31) + (mix - folded))) - ((folded *
            // state) + (mix - state)).
            key = (key ^ Integer.rotateRight(state, mix & 0x1f) + (mix - folded)) - (folded * state + (mix - state));
        }
        // The high word is (rotateLeft(mix, 30) + key) ^ state and the low word is mix as
        // unsigned.
        return (long) (Integer.rotateLeft(mix, 30) + key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /** Generates up to 64 pseudo-random longs using bit counts of the index. */
    public List<Long> generateLongSequence(int size) {
        // Seeds from the raw size, as the other generators do; the length is clamped separately
        // below.
        int state = seed ^ size;
        int reverse = Integer.reverse(state);
        int mix = 613761916;
        int key = reverse ^ 0x2495437c;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, size));
        for (int index = 0; index < count; index++) {
            // Parsed as key -= (state << s) - ((state & 0x3ab) ^ (state | mix)), where s is the
            // low five bits of seed.
            key -= (state << (seed & 0x1f)) - (state & 0x3ab ^ (state | mix));
            // At index 0 acc starts at 0, whatever key is.
            int acc = key * index;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // mix ^ mix is 0 and mix does not change in this loop, so acc gains 3 *
                // (bitCount(index) ^ mix) overall; index 5 has a bit count of 2.
                acc += (Integer.bitCount(index) ^ mix) + (mix ^ mix);
                // Parsed as key ^= (mix | key) ^ (mix & 0x142) ^ ((mix | next) ^ (mix & 0x31)).
                key ^= (mix | key) ^ mix & 0x142 ^ ((mix | next) ^ mix & 0x31);
                rounds = next;
            }
            state = acc ^ key * mix;
            // (key | key) ^ (key & 0x53) is key with the bits of 0x53 cleared, and that is what
            // mix gains.
            mix += (key | key) ^ key & 0x53;
            // The high word is (rotateLeft(mix, 17) - key) ^ state and the low word is mix as
            // unsigned.
            list.add((long) (Integer.rotateLeft(mix, 17) - key ^ state) << 32 ^ mix & 0xffffffffL);
        }
        return list;
    }

    /** Scrambles a single int. */
    public int scrambleInt(int value) {
        int state = seed ^ value;
        int bitCount = Integer.bitCount(state);
        int mix = 613761072;
        // bitCount gives 0..32, so key starts from one of 33 values.
        int key = bitCount ^ 0x24954030;
        int shift = value & 0x1f;
        // Parsed as key + ((key >>> shift) ^ rotateRight(state, shift)), with shift the low five
        // bits of value.
        int acc = key + (key >>> shift ^ Integer.rotateRight(state, shift));
        int rounds = 4;
        do {
            // acc ^ acc is 0, so this asks whether state is negative. With a non-negative seed
            // such as the default, state starts negative exactly when value is negative, so value
            // -1 takes the first branch on the first pass.
            if ((acc ^ acc) > state) {
                state ^= acc + value;
            } else {
                mix += state + rounds;
            }
        } while (--rounds > 0);
        // Parsed as acc + (acc ^ mix ^ ((seed + mix) * 349)).
        int sum = acc + (acc ^ mix ^ (seed + mix) * 349);
        // Parsed as (rotateLeft(((value * mix) + rotateRight(state, shift)) ^ mix, 28) + sum) ^
        // state.
        return Integer.rotateLeft(value * mix + Integer.rotateRight(state, shift) ^ mix, 28) + sum ^ state;
    }

    /** Sorts scrambled values into 15 buckets. */
    public Map<Integer, List<Integer>> bucketize(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 613761636;
        int key = bitCount ^ 0x24954264;
        // At most 32 values are bucketed; a null array gives an empty map.
        int count = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap iterates buckets in ascending order. A bucket that receives no value is
        // absent, not an empty list.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Parsed as key -= ((state | mix) ^ (state & 0x1bb)) - rotateRight(state, mix & 31).
            key -= ((state | mix) ^ state & 0x1bb) - Integer.rotateRight(state, mix & 0x1f);
            // + binds before &, so branch is (mix + mix) & 3.
            int branch = mix + mix & 3;
            if (branch != 0) {
                if (branch == 1) {
                    key ^= state + mix;
                } else if (branch != 2) {
                    mix ^= Integer.rotateRight(key, key & 0x1f) + mix * key;
                } else {
                    // state ^ state is 0, so key loses bitCount(seed) ^ mix.
                    key -= state ^ state ^ (Integer.bitCount(seed) ^ mix);
                }
            } else {
                key -= (seed ^ state) - (key << (key & 0x1f));
            }
            // The element enters the registers here, as the shift distance value & 31 applied to
            // key.
            mix += (seed + key) * 377 - (key << (value & 0x1f));
            state -= ((key | mix) ^ key & 0x2a8) + (key - mix);
            // Clearing the sign bit keeps % non-negative, so buckets fall in 0..14; 0x80000010
            // becomes 16, which lands in bucket 1. The inner sum is (rotateLeft(mix, 4) + key) ^
            // state.
            int bucket = ((Integer.rotateLeft(mix, 4) + key ^ state) & 0x7fffffff) % 15;
            List<Integer> list = map.get(bucket);
            // A bucket's list is created on its first use and reused afterwards.
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores value ^ key, using key after this element's updates. Within a bucket, entries
            // keep input order.
            list.add(value ^ key);
        }
        return map;
    }

    /** Splits the reversed string into chunks and returns them as an array. */
    public String[] splitReversedToArray(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 613761799;
        int key = reverse ^ 0x24954307;
        if (text == null) {
            text = "";
        }
        // At most 64 characters; null acts as empty and yields a zero-length array.
        int count = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            // Reverses the kept prefix, as splitReversed does.
            char ch = text.charAt(count - 1 - index);
            int shift = mix & 0x1f;
            // Unsigned shift, then signed comparison. The left side is non-negative unless shift
            // is 0 and key is negative.
            if (key >>> shift < state) {
                // mix ^ x ^ mix equals x, so this sets mix to reverseBytes(key).
                mix ^= Integer.reverseBytes(key) ^ mix;
            } else {
                // Parsed as state -= (key >> shift) ^ ((state | mix) ^ (state & 0x1f5)).
                state -= key >> shift ^ ((state | mix) ^ state & 0x1f5);
            }
            // Parsed as mix += (state + ch) ^ (key + state).
            mix += state + ch ^ key + state;
            key -= (seed ^ state) + Integer.rotateLeft(mix, mix & 0x1f);
            state ^= state - ch;
            builder.append(ch);
            // Closes a chunk only when bits 0 and 2 (mask 5) of (rotateLeft(mix, 11) + key) ^
            // state are both clear.
            if (((Integer.rotateLeft(mix, 11) + key ^ state) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // Sizing the array to the list gives exactly one slot per chunk.
        return list.toArray(new String[list.size()]);
    }

    /** Scrambles the values, then insertion-sorts them (descending if requested). */
    public int[] scrambleAndInsertionSort(int[] values, boolean descending) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x24954238;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            // The element's low five bits set both rotation distances for mix.
            int shift = value & 0x1f;
            int rotated = Integer.rotateRight(mix, shift);
            int temp = state ^ (Integer.rotateLeft(mix, shift) ^ rotated) ^ 0x492a8470;
            // On this branch the element is XORed into mix, which carries it into later elements.
            if ((Integer.reverseBytes(temp) ^ mix) != temp) {
                mix ^= value;
                // Parsed as temp ^ ((C | mix) ^ 0x218), where C is the literal XORed into mix at
                // the start.
                state = temp ^ ((0x24954238 | mix) ^ 0x218);
            } else {
                // Parsed as temp - ((reverse(temp) ^ temp) - ((seed | mix) ^ (mix & 0x2d8))).
                state = temp - ((Integer.reverse(temp) ^ temp) - ((seed | mix) ^ mix & 0x2d8));
            }
            mix -= Integer.highestOneBit(state) ^ 0x24954238;
            // Parsed as (rotateLeft(literal, 23) - mix) ^ state.
            result[index] = Integer.rotateLeft(613761592, 23) - mix ^ state;
        }
        // Stable insertion sort of the scrambled values. Each result[i] is lifted out, entries
        // greater than it (smaller when descending) move one slot right, and it drops into the
        // gap; the strict comparison keeps equal values in place.
        for (int i = 1; i < count; i++) {
            int current = result[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? result[j] < current : result[j] > current); j--) {
                result[j + 1] = result[j];
            }
            // The scan stops one slot left of the insertion point, or at -1. For [3, 1] ascending,
            // i = 1 moves 3 to slot 1, j ends at -1, and 1 goes into slot 0.
            j++;
            result[j] = current;
        }
        return result;
    }

    /** Copies the map, rewriting each key as prefix + key + scrambled hex suffix. */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 613761090;
        int key = reverse ^ 0x24954042;
        // A LinkedHashMap keeps the source's iteration order in the result.
        Map<String, String> result = new LinkedHashMap<>();
        // A null source yields a new empty map; the source itself is never modified.
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into "null", and likewise a null value at the put
            // below.
            String name = String.valueOf(entry.getKey());
            // The key string's hashCode is the only part of the name that enters the scramble,
            // through key at the end of this step.
            int hashCode = name.hashCode();
            // (mix | mix) ^ (mix & 0x176) is mix with the bits of 0x176 cleared.
            state -= (mix | mix) ^ mix & 0x176;
            // Parsed as mix ^ (state << (mix & 31)).
            int temp = mix ^ state << (mix & 0x1f);
            Integer.rotateLeft(temp, temp & 0x1f);
            int shift = key & 0x1f;
            Integer.rotateRight(state, shift);
            for (int round = 0; round < 4; round++) {
                state ^= seed + state;
            }
            // Parsed as temp ^ (seed + temp).
            mix = temp ^ seed + temp;
            // state, mix and key carry across entries, so each suffix depends on every earlier
            // entry in the source's iteration order.
            key += (hashCode + state) * 561 + Integer.rotateRight(mix, shift);
            // toHexString reads the int as unsigned and drops leading zeros, giving 1 to 8
            // lowercase digits. Name and suffix are joined with no separator, so if two rewritten
            // keys are equal the later put keeps its value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 12) ^ state ^ key),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Encodes the string into printable characters (codes 32 to 95). */
    public String encodeString(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 613761438;
        int key = reverse ^ 0x2495419e;
        if (text == null) {
            text = "";
        }
        // The output has exactly one character per kept input character, up to 64, and is "" for
        // null or empty input.
        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            if ((key + key) * 175 != state) {
                // The two key terms cancel, so temp is (key - ch) ^ mix.
                int temp = key ^ (key - ch ^ (mix ^ key));
                key = temp - (Integer.rotateLeft(temp, mix & 0x1f) ^ (Integer.bitCount(ch) ^ temp));
            } else {
                // state + state - (mix + state) is state - mix, which is XORed into mix.
                mix ^= state + state - (mix + state);
            }
            // highestOneBit keeps the top set bit of the char; 'A' (65) gives 64.
            int temp = mix ^ (Integer.highestOneBit(ch) ^ state);
            mix = temp + (ch + temp);
            // state does not change in this loop, so mix gains 4 * state.
            for (int round = 0; round < 2; round++) {
                mix += state + state;
            }
            // Parsed as key += (mix + key) ^ rotateLeft(state, mix & 31).
            key += mix + key ^ Integer.rotateLeft(state, mix & 0x1f);
            state += Integer.lowestOneBit(key) ^ mix;
            // The low six bits plus 32 give codes 32..95: 0 maps to a space, 33 to 'A', and 63 to
            // '_'.
            builder.append((char) (((Integer.rotateLeft(mix, 19) - key ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Produces one mixed value per input, then insertion-sorts them (descending if requested). */
    public int[] mixAndInsertionSort(int[] values, boolean descending) {
        int state = seed;
        int mix = 0x249542a3 ^ Integer.reverse(state);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int spin = 2;
            while (--spin > 0) {
            }
            // Parsed as ((state + mix) * 581) ^ ((seed | mix) ^ (mix & 0x113)).
            int temp = (state + mix) * 581 ^ ((seed | mix) ^ mix & 0x113);
            state = (mix + temp) * 395;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int inner = (temp >> (temp & 0x1f)) - seed * temp;
                // mix is replaced, not updated: inner ^ (temp + state + (temp >> (inner & 31))).
                mix = inner ^ temp + state + (temp >> (inner & 0x1f));
                rounds = next;
            }
            // Parsed as (rotateLeft(temp ^ ((temp + temp) ^ (temp << s)), 24) - mix) ^ state,
            // where s is the low five bits of mix.
            result[index] = Integer.rotateLeft(temp ^ (temp + temp ^ temp << (mix & 0x1f)), 24) - mix ^ state;
        }
        // Same stable insertion sort as scrambleAndInsertionSort, ascending unless descending is
        // set.
        for (int i = 1; i < count; i++) {
            int current = result[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? result[j] < current : result[j] > current); j--) {
                result[j + 1] = result[j];
            }
            j++;
            result[j] = current;
        }
        return result;
    }

    /** Scales each double by a scrambled factor. */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 613761560;
        int key = reverseBytes ^ 0x24954218;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern; for 1.0
            // (0x3FF0000000000000) that is 0.
            int bits = (int) Double.doubleToLongBits(values[index]);
            mix -= mix * state;
            // key ^ key is 0, so temp is state ^ ((mix * bits) + (key * state)) ^ rotateLeft(key,
            // bits & 31).
            int temp = state ^ mix * bits + key * state ^ (key ^ key) + Integer.rotateLeft(key, bits & 0x1f);
            // branch is 0..3; values 2 and 3 both take the multiply-add path.
            int branch = Integer.rotateLeft(key, key & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    temp += (temp + mix) * 921;
                } else {
                    // Parsed as key -= (key | mix) ^ (key & 0x74).
                    key -= (key | mix) ^ key & 0x74;
                }
            } else {
                temp -= (temp + temp) * 39 ^ Integer.rotateRight(mix, temp & 0x1f);
            }
            Integer.rotateLeft(temp, temp & 0x1f);
            state = (mix ^ bits) + bits * key;
            // The factor is (low seven bits + 1) / (|key| + 1): the numerator is 1..128 and the
            // denominator at least 1, and key is converted to double before abs, so
            // Integer.MIN_VALUE gives 2147483649.0. Multiplication runs before division, so a
            // value near Double.MAX_VALUE can become infinite; otherwise zero, NaN, infinities and
            // signs pass through. Low bits 7 with key -3 scale by 8 / 4 = 2.
            result[index] = values[index] * (((Integer.rotateLeft(mix, 14) ^ state ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /** Scales each double by a factor derived from the seed's bit count. */
    public double[] scaleDoublesBitCount(double[] values) {
        // The registers start from seed's bit count, so seeds with the same number of set bits
        // start alike.
        int bitCount = Integer.bitCount(seed);
        int mix = 613761595;
        int key = bitCount ^ 0x2495423b;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            Double.doubleToLongBits(values[index]);
            Integer.reverseBytes(key);
            // Arithmetic shift, so a negative key stays negative.
            int acc = key >> (seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                acc -= (seed + mix) * 707 + (key + mix) * 373;
                // Parsed as key += (acc + mix) ^ (mix * key).
                key += acc + mix ^ mix * key;
            }
            key ^= (acc + acc) * 373;
            int rounds = 3;
            do {
                mix += seed * key - (key - mix);
                int combined = key | mix;
                // combined appears twice and cancels, so acc loses (mix & 0x246) ^ (key & 0x95).
                acc -= combined ^ mix & 0x246 ^ (key & 0x95 ^ combined);
            } while (--rounds > 0);
            // The input values enter only this multiply, so each position's factor depends on seed
            // and the index alone. The masked term is acc ^ (rotateLeft(mix, 9) + key), and the
            // range is the same as in scaleDoubles.
            result[index] = values[index] * (((acc ^ Integer.rotateLeft(mix, 9) + key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /** Folds a single int with the seed. */
    public int foldInt(int value) {
        int state = value ^ seed;
        int key = 0x2495430c ^ Integer.reverseBytes(state);
        // zero is always 0, so acc stays 0 through the loop.
        int zero = state ^ state;
        int acc = zero;
        // After the two rounds key has gained 2 * state, so mixed below is simply seed * key.
        for (int round = 0; round < 2; round++) {
            acc ^= zero;
            key += state;
        }
        int mixed = acc + seed * key;
        // Parsed as state ^ (rotateLeft(mixed, 12) + ((key - ((key ^ mixed) - (key + key))) ^
        // (mixed + state))).
        return state ^ Integer.rotateLeft(mixed, 12) + (key - ((key ^ mixed) - (key + key)) ^ mixed + state);
    }

    /** Splits the string front to back into chunks at scrambled boundaries. */
    public List<String> splitForward(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 613761219;
        int key = reverse ^ 0x249540c3;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            // Characters are read in input order, unlike the reversed splitters.
            char ch = text.charAt(index);
            // Unsigned shift, then a signed comparison with 17; with shift 0 a negative state
            // fails the test.
            if (state >>> (mix & 0x1f) > 17) {
                int temp = state - (key + mix + (state + state) * 679);
                // temp ^ (temp ^ key) equals key, so state takes key's value.
                state = temp ^ (temp ^ key);
            } else {
                // An arithmetic shift of key by its own low five bits.
                state = key >> (key & 0x1f);
            }
            // mix ^ (mix ^ state) is state, so mix becomes a copy of state.
            mix ^= mix ^ state;
            // Parsed as key ^ ((state + ch) * 85) ^ rotateRight(state, mix & 31).
            key = key ^ (state + ch) * 85 ^ Integer.rotateRight(state, mix & 0x1f);
            builder.append(ch);
            // Closes a chunk when bit 2 of (rotateLeft(mix, 3) - key) ^ state is clear.
            if (((Integer.rotateLeft(mix, 3) - key ^ state) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the tail, so the chunks always concatenate back to the kept prefix.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /** Scrambles the values, then selection-sorts them (descending if requested). */
    public int[] scrambleAndSelectionSort(int[] values, boolean descending) {
        int state = seed;
        Integer.reverseBytes(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        int mix = 613761751;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // (mix | mix) ^ (mix & 0x3d2) is mix with the bits of 0x3d2 cleared; the second term
            // is (mix | state) ^ (mix & 0x337).
            mix += ((mix | mix) ^ mix & 0x3d2) - ((mix | state) ^ mix & 0x337);
            int diff = state - seed;
            int rounds = 3;
            int branch = diff - state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // The element enters mix here, through an OR and through diff rotated by value
                    // & 31.
                    mix += ((mix | value) ^ mix & 0x1f2) + Integer.rotateRight(diff, value & 0x1f);
                } else {
                    Integer.bitCount(mix);
                }
            } else {
                mix -= state + mix;
            }
            // The first term is mix with the bits of 0x47 cleared.
            int offset = ((mix | mix) ^ mix & 0x47) + seed * mix;
            int rotated;
            do {
                rotated = Integer.rotateLeft(mix, seed & 0x1f);
            } while (--rounds > 0);
            // state is rebuilt, so its previous value does not carry into the next element.
            state = rotated << (mix & 0x1f);
            // Parsed as state ^ (rotateLeft(mix, 7) - offset).
            result[index] = state ^ Integer.rotateLeft(mix, 7) - offset;
        }
        // Selection sort: for each slot i it finds the first smallest remaining value (largest
        // when descending) and swaps it in; the swap also runs when best == i. [2, 3, 1] ascending
        // becomes [1, 3, 2] and then [1, 2, 3].
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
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

    /** Splits the reversed string into chunks and returns them as an array. */
    public String[] splitReversedChunks(String text) {
        int state = seed;
        Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int mix = 613761592;
        for (int index = 0; index < count; index++) {
            // Reverses the kept prefix of at most 64 characters.
            char ch = text.charAt(count - 1 - index);
            // Parsed as (state >> (state & 31)) + rotateLeft(state, seed & 31).
            int base = (state >> (state & 0x1f)) + Integer.rotateLeft(state, seed & 0x1f);
            // Parsed as mix += ((base + ch) * 107) ^ (state - ch).
            mix += (base + ch) * 107 ^ state - ch;
            // Unlike most methods here, key is local to each step and is rebuilt from state every
            // time.
            int key = base + Integer.rotateLeft(state, seed & 0x1f);
            int sum = key + mix;
            int temp = state - sum * 857;
            // The left side is mix with the bits of 0x290 cleared.
            if (((mix | mix) ^ mix & 0x290) == temp) {
                mix ^= sum * 951;
                state = temp + seed * key;
            } else {
                // Parsed as temp ^ ((key + ch) ^ rotateRight(key, temp & 31)).
                state = temp ^ (key + ch ^ Integer.rotateRight(key, temp & 0x1f));
            }
            builder.append(ch);
            // Closes a chunk when bit 2 of (rotateLeft(mix, 17) - key) ^ state is clear.
            if (((Integer.rotateLeft(mix, 17) - key ^ state) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // Empty or null input gives a zero-length array.
        return list.toArray(new String[list.size()]);
    }

    /** Produces one mixed int per input element. */
    public int[] mixInts(int[] values) {
        int state = seed;
        int mix = 0x249541d7 ^ Integer.bitCount(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int acc = state + mix;
            int rounds = 3;
            // acc and seed stay fixed in this loop, so mix loses 3 * (seed + acc) * 373 in total
            // while state is rotated and reduced three times.
            do {
                mix -= (seed + acc) * 373;
                state = Integer.rotateLeft(state, state & 0x1f) - seed * acc;
            } while (--rounds > 0);
            // Parsed as state += ((state + mix) * 753) + ((acc | mix) ^ (acc & 0x1d2)).
            state += (state + mix) * 753 + ((acc | mix) ^ acc & 0x1d2);
            for (int round = 0; round < 2; round++) {
                state += (state | mix) ^ state & 0x12;
                // round & 31 is 0 then 1, so state is read unrotated and then rotated right by
                // one.
                acc ^= (acc + acc) * 313 + Integer.rotateRight(state, round & 0x1f);
            }
            mix += (state ^ acc) - (mix - acc);
            // ^ associates left to right: (rotateLeft(acc, 9) ^ state) ^ mix.
            result[index] = Integer.rotateLeft(acc, 9) ^ state ^ mix;
        }
        return result;
    }

    /** Produces a running total of scrambled longs, one per input. */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 613761260;
        int key = bitCount ^ 0x249540ec;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        // total starts at 0 and accumulates in wrapping long arithmetic.
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 2; round++) {
                // key changes between the two rounds, so highestOneBit(key) may differ on the
                // second.
                key += (Integer.highestOneBit(key) ^ state) + (Integer.lowestOneBit(seed) ^ state);
            }
            int rounds = 4;
            int seedCopy;
            int temp;
            do {
                int square = mix * mix;
                seedCopy = seed;
                // Parsed as square - ((key & 0x27b) ^ (key | seed)).
                temp = square - (key & 0x27b ^ (key | seedCopy));
            } while (--rounds > 0);
            // Parsed as key ^= (key ^ value) - (temp >>> s), where s is the low five bits of seed.
            key ^= (key ^ value) - (temp >>> (seedCopy & 0x1f));
            // Parsed as ((temp | value) ^ (temp & 0x357)) + (mix - seed).
            state = ((temp | value) ^ temp & 0x357) + (mix - seedCopy);
            // Parsed as mix += mix ^ value ^ (mix >> s).
            mix += mix ^ value ^ mix >> (seedCopy & 0x1f);
            // Each packed value, with high word (rotateLeft(mix, 15) - key) ^ state and low word
            // mix, is subtracted from total. result[i] is the total after element i, so packed
            // values 5 and 7 give -5 and -12.
            total -= (long) (Integer.rotateLeft(mix, 15) - key ^ state) << 32 ^ mix & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /** Mixes an int after passing it through {@link HashMixer5}. */
    public int mixWithHelper(int value) {
        // A new helper is created on every call. value reaches the rest of this method only
        // through its returned mixed value.
        int mixed = new HashMixer5().mixTail(value);
        int state = seed ^ mixed;
        // - binds tighter than ^, so this is bitCount(state) ^ C ^ ((bitCount(literal) ^ C) -
        // 1532850383). Everything after the first term is fixed, so key is a count from 0..32
        // XORed with a constant.
        int key = Integer.bitCount(state) ^ 0x24954379 ^ (Integer.bitCount(613761913) ^ 0x24954379) - 1532850383;
        int acc = state - key * mixed;
        // key - key is 0, so offset equals key.
        int offset = key + (key - key);
        int rounds = 2;
        // Two passes with next equal to 1 and then 0; the third check sees rounds at 0 and
        // returns.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(613761913, 29) ^ acc ^ offset;
            }
            // Signed comparison of the literal shifted right by 1, then by 0, against acc.
            if (613761913 >>> (next & 0x1f) < acc) {
                acc = (seed ^ offset) - (acc ^ mixed);
            } else {
                // (offset | offset) ^ (offset & 0x315) is offset with those bits cleared.
                acc -= ((offset | offset) ^ offset & 0x315) + (offset + 613761913) * 663;
            }
            rounds = next;
        }
    }

    /** Mixes two ints into a long, finishing with a gcd of adjusted magnitudes. */
    public long gcdMixLongAlt(int first, int second) {
        int state = first ^ second ^ seed;
        Integer.reverse(state);
        int seedCopy = seed;
        // * binds before &. Since 341 leaves remainder 1 when divided by 4, branch equals (state +
        // seed) & 3; a sum of 6 gives 2.
        int branch = (state + seedCopy) * 341 & 3;
        int mix = 613761224;
        int acc;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        state += (Integer.reverseBytes(0) ^ 0x249540c8) - 613761032;
                    } else {
                        // state - state is 0, so state is XORed with the negation of the rotated
                        // literal.
                        state ^= state - state - Integer.rotateLeft(613761224, 8);
                    }
                } else {
                    mix = 613761224 + (613761224 << (state & 0x1f));
                }
            } else {
                // Parsed as (seed | literal) ^ 0x88.
                mix = (seedCopy | 0x249540c8) ^ 0x88;
            }
            // Every nonzero branch leaves acc at 0.
            acc = 0;
        } else {
            // Rotating 0 still gives 0, so acc becomes state ^ first.
            acc = 0 - (Integer.rotateLeft(0, first & 0x1f) - (state ^ first));
        }
        int key = mix + (seed ^ mix);
        for (int round = 0; round < 2; round++) {
            // state does not change in this loop; only acc or key does, depending on this signed
            // test.
            if ((Integer.bitCount(state) ^ key) <= 16) {
                // Parsed as acc ^= (acc - seed) ^ rotateRight(key, first & 31).
                acc ^= acc - seed ^ Integer.rotateRight(key, first & 0x1f);
            } else {
                key += acc + acc + Integer.rotateLeft(acc, acc & 0x1f);
            }
        }
        int low = state + seed * key;
        // As in gcdMixLong, widening before abs and adding 1..256 keeps both operands positive,
        // with MIN_VALUE mapping to 2147483648.
        long x = Math.abs((long) first) + (low & 0xff) + 1L;
        long y = Math.abs((long) second) + (key & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // When x < y the first step swaps them: 9 and 15 go (15, 9), (9, 6), (6, 3), (3, 0),
            // and the gcd 3 is returned.
            long previous = x;
            x = y;
            if (x == 0L) {
                // Parsed as previous ^ (low ^ (rotateLeft(key, 27) - acc)), with the int term
                // sign-extended to long.
                return previous ^ (low ^ Integer.rotateLeft(key, 27) - acc);
            }
            y = previous % x;
        }
    }

    /** Mixes each byte of the input with the given key. */
    public byte[] mixBytes(byte[] data, int key) {
        // The key argument is mixed with seed, as in scrambleBytes.
        int state = key ^ seed;
        int acc = 0x249541c6 ^ Integer.reverseBytes(state);
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            byte value = data[index];
            // state is rotated right by its own low five bits.
            int rotated = Integer.rotateRight(state, state & 0x1f);
            // Parsed as acc ^ (rotateLeft(state, seed & 31) ^ (state + state)).
            int temp = acc ^ (Integer.rotateLeft(state, seed & 0x1f) ^ state + state);
            int rounds = 3;
            do {
                // Signed comparison after a wrapping subtraction; each of the three passes updates
                // either temp or state.
                if (temp - rotated <= rotated) {
                    // The byte is sign-extended, so -1 ORs every bit into temp. This is parsed as
                    // ((temp | value) ^ (temp & 0x19b)) - ((state + rotated) * 993).
                    temp -= ((temp | value) ^ temp & 0x19b) - (state + rotated) * 993;
                } else {
                    // Parsed as (temp | rotated) ^ (temp & 0x256) ^ ((rotated + temp) * 359).
                    state = (temp | rotated) ^ temp & 0x256 ^ (rotated + temp) * 359;
                }
            } while (--rounds > 0);
            // * binds before &, so branch is the low two bits of rotated * state.
            int branch = 3 & rotated * state;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        temp -= state - state;
                    } else {
                        int xored = state ^ rotated;
                        // temp is XORed with twice state ^ rotated.
                        temp ^= xored + xored;
                    }
                } else {
                    rotated = Integer.rotateRight(state, temp & 0x1f);
                }
            } else {
                state = Integer.rotateRight(state, state & 0x1f);
            }
            // acc carries into the next byte and is built from temp squared plus rotated minus the
            // signed byte.
            acc = temp * temp + (rotated - value);
            // Keeps the low 8 bits of (rotateLeft(rotated, 28) - acc) ^ state.
            result[index] = (byte) (Integer.rotateLeft(rotated, 28) - acc ^ state);
        }
        return result;
    }

    /** Encodes the reversed string into printable characters (codes 32 to 95). */
    public String encodeReversed(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 613761760;
        int key = bitCount ^ 0x249542e0;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            // Reverses the kept prefix of at most 64 characters; the output has one character per
            // input character.
            char ch = text.charAt(count - 1 - index);
            int seedCopy = seed;
            // Parsed as key + ((state | seed) ^ (state & 0x47)).
            int acc = key + ((state | seedCopy) ^ state & 0x47);
            mix -= mix ^ seedCopy;
            // Parsed as ((acc | ch) ^ (acc & 0x2d1)) & 3, which picks one of four paths.
            int branch = ((acc | ch) ^ acc & 0x2d1) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc -= mix ^ acc ^ Integer.rotateLeft(acc, seedCopy & 0x1f);
                        } else {
                            // Branch 3 adds mix shifted left by acc's low five bits.
                            acc += mix << (acc & 0x1f);
                        }
                    } else {
                        // Parsed as acc - seed + ((acc + state) * 105).
                        acc = acc - seedCopy + (acc + state) * 105;
                    }
                } else {
                    // state ^ state is 0, so mix is XORed with state rotated by the char's low
                    // five bits; 'A' (65) rotates by 1.
                    mix ^= (state ^ state) + Integer.rotateLeft(state, ch & 0x1f);
                }
            } else {
                state = mix * ch;
            }
            // state - acc - (state + state) simplifies to -(state + acc).
            state = state - acc - (state + state);
            // key is replaced, not accumulated: acc rotated by seed's low five bits.
            key = Integer.rotateLeft(acc, seed & 0x1f);
            // Same 32..95 mapping as encodeString, using (rotateLeft(mix, 13) + key) ^ state.
            builder.append((char) (((Integer.rotateLeft(mix, 13) + key ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Produces a running total of scrambled longs, one per input. */
    public long[] runningLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 613761861;
        int key = bitCount ^ 0x24954345;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int shift = value & 0x1f;
            Integer.rotateRight(key, shift);
            for (int round = 0; round < 2; round++) {
                // Parsed as (seed | mix) ^ (mix & 0x52); key's earlier value is replaced.
                key = (seed | mix) ^ mix & 0x52;
            }
            // Parsed as key + ((state * value) ^ (state * key)).
            int temp = key + (state * value ^ state * key);
            // state ^ state is 0, so this is mix ^= value ^ mix, which sets mix to value.
            mix ^= (value ^ mix) - (state ^ state);
            key = temp * temp;
            int branch = (mix ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state = Integer.rotateLeft(state, shift);
                    } else {
                        mix ^= mix * mix + (state >>> (state & 0x1f));
                    }
                } else {
                    state -= (mix + mix) * 21;
                }
            } else {
                key = (Integer.reverse(key) ^ state) - (key ^ mix);
            }
            // Parsed as state ^= rotateRight(key, seed & 31) - (reverse(state) ^ state).
            state ^= Integer.rotateRight(key, seed & 0x1f) - (Integer.reverse(state) ^ state);
            // As in accumulateLongs, each packed value is subtracted from a wrapping long total.
            // The high word is rotateLeft(mix, 29) ^ state ^ key and the low word is mix as
            // unsigned.
            total -= (long) (Integer.rotateLeft(mix, 29) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /** Counts trimmed strings tagged with a scrambled hex suffix. */
    public Map<String, Integer> countTaggedStrings(String[] texts) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x2495403b;
        // At most 32 strings are counted; a null array gives an empty map.
        int count = texts == null ? 0 : Math.min(texts.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String text = texts[index];
            if (text != null) {
                text.hashCode();
            }
            int shifted = state >>> (mix & 0x1f);
            // shifted ^ shifted is 0, so acc starts equal to shifted.
            int acc = shifted - (shifted ^ shifted);
            int rounds = 4;
            // Four passes; each either adds or subtracts a byte-reversed term, depending on a
            // signed comparison with state.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.bitCount(613761083) ^ acc) < state) {
                    // Parsed as acc += reverseBytes(state) ^ acc.
                    acc += Integer.reverseBytes(state) ^ acc;
                } else {
                    acc -= Integer.reverseBytes(613761083) ^ acc;
                }
                rounds = next;
            }
            // Parsed as (state | acc) ^ (acc & 0x333).
            int temp = (state | acc) ^ acc & 0x333;
            mix = Integer.rotateRight(temp, temp & 0x1f) - (temp + temp) * 189;
            // state and mix are computed from seed and the running registers only, so the suffix
            // depends on the element's position, not on its text.
            state = temp - (Integer.rotateLeft(613761083, seed & 0x1f) - ((mix | temp) ^ mix & 0x9b));
            String current = texts[index];
            // A null element becomes "" and others are trimmed. The tag is a 0..31 value in
            // lowercase hex without padding, so 26 gives "1a".
            String tagged = (current == null ? "" : current.trim())
                    + Integer.toHexString((Integer.rotateLeft(613761083, 14) + mix ^ state) & 0x1f);
            // A LinkedHashMap keeps first-seen order. Tags of one and two digits are appended with
            // no separator, so "a" + "10" and "a1" + "0" count under the same key.
            Integer existing = map.get(tagged);
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            map.put(tagged, total);
        }
        return map;
    }

    /** Mixes a single int through rotating rounds. */
    public int rotateMix(int value) {
        int state = seed ^ value;
        int reverse = Integer.reverse(state);
        int mix = 613761677;
        int key = reverse ^ 0x2495428d;
        // Three passes; each changes either key or mix depending on the signed comparison below.
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (mix >> (key & 0x1f) != key) {
                // Parsed as key += ((seed | mix) ^ (mix & 0x5a)) - rotateLeft(mix, mix & 31).
                key += ((seed | mix) ^ mix & 0x5a) - Integer.rotateLeft(mix, mix & 0x1f);
            } else {
                // Parsed as mix ^= (mix * state) ^ ((seed + state) * 53).
                mix ^= mix * state ^ (seed + state) * 53;
            }
            rounds = next;
        }
        // Parsed as (state - value) ^ ((seed + state) * 991).
        int acc = state - value ^ (seed + state) * 991;
        int passes = 4;
        do {
            // acc and key stay fixed over the four passes, so each pass XORs state with 2 * acc +
            // (key << s) and then adds acc shifted by temp's low bits.
            int temp = state ^ acc + acc + (key << (key & 0x1f));
            state = temp + (acc >>> (temp & 0x1f));
        } while (--passes > 0);
        // Parsed as (acc | state) ^ (state & 0x3a2).
        int combined = (acc | state) ^ state & 0x3a2;
        // combined - 2 * combined is -combined.
        int diff = combined - (combined + combined);
        // state ^ state is 0, so the rotated argument is diff - (reverse(diff) ^ diff).
        return Integer.rotateLeft(diff - ((Integer.reverse(diff) ^ diff) - (state ^ state)), 20) ^ state ^ key;
    }

    /** Mixes a single int using a two-entry shift table. */
    public int mixWithTable(int value) {
        // table holds two values whose low five bits serve only as shift distances in the loop
        // below.
        int[] table = new int[2];
        int state = seed ^ value;
        int key = Integer.reverseBytes(state) ^ 0x24954014;
        table[0] = 613761044 + key;
        table[1] = 613761044 >>> (seed & 0x1f);
        for (int index = 0; index < 2; index++) {
            // >>> binds before ^, so each pass subtracts lowestOneBit(seed) ^ C ^ (literal >>>
            // (table[index] & 31)).
            key -= Integer.lowestOneBit(seed) ^ 0x24954014 ^ 613761044 >>> (table[index] & 0x1f);
        }
        // key - key is 0, so temp is ((value + state) * 423) ^ C, where state is seed ^ value.
        int temp = (value + state) * 423 ^ key - key ^ 0x24954014;
        // temp + (temp + temp) * 37 equals 75 * temp, modulo 2^32.
        int acc = temp + (temp + temp) * 37;
        int seedCopy = seed;
        // Parsed as key ^ ((state * key) - (state >> (seed & 31))).
        int mixed = key ^ state * key - (state >> (seedCopy & 0x1f));
        // acc - (acc + state - seed * mixed) simplifies to seed * mixed - state, which is rotated
        // by 17.
        return Integer.rotateLeft(acc - (acc + state - seedCopy * mixed), 17) ^ state ^ mixed;
    }

    /** Splits the string front to back into chunks at scrambled boundaries. */
    public List<String> splitByMask(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 613760992;
        int key = reverseBytes ^ 0x24953fe0;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            // lowestOneBit(seed) is 1 for any odd seed, including the default.
            if ((Integer.lowestOneBit(seed) ^ key) != mix) {
                // Parsed as mix ^= state ^ key ^ ((key + mix) * 935).
                mix ^= state ^ key ^ (key + mix) * 935;
            } else {
                mix = key - mix + (mix ^ Integer.highestOneBit(seed));
            }
            // temp is 2 * state + key + state rotated by the char's low five bits.
            int temp = state + (key + state + Integer.rotateLeft(state, ch & 0x1f));
            // Parsed as temp - ((lowestOneBit(seed) ^ mix) - (reverseBytes(temp) ^ temp)).
            int acc = temp - ((Integer.lowestOneBit(seed) ^ mix) - (Integer.reverseBytes(temp) ^ temp));
            int rounds = 3;
            // Three passes; each grows key by acc * mix or shrinks acc by key - seed, depending on
            // a signed test against mix.
            do {
                if ((Integer.lowestOneBit(seed) ^ key) >= mix) {
                    key += acc * mix;
                } else {
                    acc -= key - seed;
                }
            } while (--rounds > 0);
            state = acc - ch;
            builder.append(ch);
            // Closes a chunk when bits 1 and 2 (mask 6) of (rotateLeft(mix, 14) - key) ^ state are
            // both clear.
            if (((Integer.rotateLeft(mix, 14) - key ^ state) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /** Mixes a single int with multiplicative rounds. */
    public int multiplyMix(int value) {
        int state = value ^ seed;
        int key = Integer.reverse(state) ^ 0x249542b3;
        int seedCopy = seed;
        // base is the literal minus seed plus state times the literal, with wraparound.
        int base = 613761715 - seedCopy + state * 613761715;
        // Parsed as (base + base) ^ (literal + ((base + seed) * 23)).
        int acc = base + base ^ 613761715 + (base + seedCopy) * 23;
        int temp = base - (key + seedCopy) * 15;
        // Parsed as temp - ((key + temp) ^ (seed * acc)).
        int mixed = temp - (key + temp ^ seedCopy * acc);
        for (int round = 0; round < 3; round++) {
            // Three rounds of adding seed and multiplying by 991.
            mixed = (mixed + seed) * 991;
            // Parsed as acc += (acc + round) ^ (acc - key).
            acc += acc + round ^ acc - key;
        }
        // Parsed as (rotateLeft(acc, 20) + key) ^ mixed.
        return Integer.rotateLeft(acc, 20) + key ^ mixed;
    }

    /** Folds an array of longs into one long hash. */
    public long foldLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 613760953;
        int key = reverse ^ 0x24953fb9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Folds the high word into the low word, as the other long hashes do.
            int folded = (int) (value ^ value >>> 32);
            // state -= state * key, which leaves state * (1 - key).
            state -= state * key;
            int rounds = 2;
            do {
                // Clearing bits lowers the value or leaves it unchanged, so this is true exactly
                // when mix has any bit of 0x182 set: mix 2 is taken, mix 4 is not.
                if (((mix | mix) ^ mix & 0x182) < mix) {
                    key ^= (state + state) * 99 ^ (seed + state) * 597;
                } else {
                    // rounds is 2 and then 1 here, so key * rounds changes between passes.
                    mix -= Integer.rotateRight(key, state & 0x1f) ^ key * rounds;
                }
            } while (--rounds > 0);
            int combined = state | folded;
            Integer.rotateRight(mix, seed & 0x1f);
            // key is fixed in this loop, so mix loses 4 * key overall.
            for (int round = 0; round < 2; round++) {
                mix -= key + key;
            }
            // Parsed as mix += (key + key) ^ (state - key).
            mix += key + key ^ state - key;
            // Parsed as combined ^ (state & 0x1e1) ^ rotateRight(mix, key & 31) ^ key.
            int temp = combined ^ state & 0x1e1 ^ Integer.rotateRight(mix, key & 0x1f) ^ key;
            key = mix + temp + temp;
        }
        // The high word is (rotateLeft(mix, 16) + key) ^ state and the low word is mix as
        // unsigned.
        return (long) (Integer.rotateLeft(mix, 16) + key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /** Hashes an array of longs; only the element count affects the result. */
    public long hashLongCount(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 613761478;
        int key = bitCount ^ 0x249541c6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Parsed as mix ^ ((state * mix) + ((mix | state) ^ (mix & 0x25f))).
            int acc = mix ^ state * mix + ((mix | state) ^ mix & 0x25f);
            // Parsed as state -= (seed ^ state) - (key ^ acc).
            state -= (seed ^ state) - (key ^ acc);
            int branch = 3 & ((key | key) ^ key & 0x25e);
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += Integer.bitCount(acc) ^ acc;
                    } else {
                        acc -= (key | acc) ^ key & 0x8f;
                    }
                } else {
                    // Parsed as ((key + acc) * 543) ^ (acc ^ state).
                    key = (key + acc) * 543 ^ (acc ^ state);
                }
            } else {
                // state - state is 0, so key is XORed with (state | key) ^ (state & 0x173).
                key ^= ((state | key) ^ state & 0x173) + (state - state);
            }
            int temp = acc - (state >>> (acc & 0x1f));
            // Parsed as temp ^ ((reverse(state) ^ key) + (temp - state)).
            mix = temp ^ (Integer.reverse(state) ^ key) + (temp - state);
            // key is XORed with itself rotated right by its own low five bits.
            key ^= Integer.rotateRight(key, key & 0x1f);
        }
        // The high word is rotateLeft(mix, 3) ^ state ^ key and the low word is mix as unsigned.
        return (long) (Integer.rotateLeft(mix, 3) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
    }
}
