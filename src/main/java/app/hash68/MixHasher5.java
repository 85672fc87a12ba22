/*
 * Provides many independent seeded mixing routines that turn strings, int, long, byte and double
 * arrays, int matrices, string maps and plain ints into hash values, scrambled copies, chunk lists
 * or bucket groupings. Each method builds local state from the public seed field and its own
 * constants, walks any capped input once with wrapping int arithmetic, and derives its result from
 * that running state. No method writes a field, so calls need no particular order and share
 * nothing but seed, which each call reads when it runs. Several methods read their input from the
 * last element to the first.
 */
package app.hash68;

import app.hash73.ScrambleHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Assorted integer mixing routines over strings, arrays and maps.
 * Every input is capped in length (64 chars, 32 elements or a 16x16 matrix).
 */
public final class MixHasher5 {
    /**
     * Public and writable, and never cached: every method reads it at call time, mixing it into
     * its starting state and usually into each step, so later calls run from whatever value was
     * last assigned.
     */
    public int seed = 673496;
    public final long salt;

    /**
     * Gives salt the same constant for every instance, while seed keeps its field initializer, so
     * two freshly built instances start out identical.
     */
    public MixHasher5() {
        salt = 407952980L;
    }

    /**
     * Cuts the first 64 characters of text, taken last to first, into consecutive chunks; a chunk
     * closes after a character when the two low bits of (rotateLeft(state,6) + mix) ^ lhs are both
     * zero. Joined, the chunks give those characters reversed, so "abc" comes back as pieces that
     * read "cba". Null or empty text yields an empty list.
     */
    public List<String> splitChunks(String text) {
        int reversed = Integer.reverseBytes(seed);
        int state = 407953241;
        int mix = reversed ^ 0x1850df59;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < count; index++) {
            // Index count-1-index walks backwards from the 64th character, or from the last one if
            // the text is shorter; a 100-character string reads position 63 first and position 0
            // last.
            char ch = text.charAt(count - 1 - index);
            // Two rounds fold the character's lowest set bit into state; in round 0 the mix update
            // subtracts state * 0, so only round 1 changes mix.
            for (int round = 0; round < 2; round++) {
                state = state * mix + (Integer.lowestOneBit(ch) ^ state);
                mix -= state * round;
            }
            int lhs = (mix + state) * 827;
            int rhs = state - (mix - seed);
            // With remaining at 1 the body runs exactly once, with next equal to 0, so the shift
            // by next & 0x1f below is a shift by zero.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                rhs -= lhs * lhs ^ Integer.rotateRight(mix, seed & 0x1f);
                mix ^= (rhs >> (next & 0x1f)) - (Integer.reverse(lhs) ^ lhs);
                remaining = next;
            }
            state = rhs - (lhs * ch - (rhs ^ mix));
            mix ^= lhs + mix;
            // The character is appended before the boundary test, so every chunk is non-empty and
            // a boundary always falls after the character that triggered it.
            current.append(ch);
            if (((Integer.rotateLeft(state, 6) + mix ^ lhs) & 3) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Characters left after the last boundary form a final chunk; the length check keeps an
        // empty trailing chunk out of the list.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Returns one mixed int per input element, in the same order, for at most the first 32
     * elements; null gives an empty array. Each output comes from state, work and mix after the
     * element is folded in, and those three carry over from earlier elements. The element itself
     * enters only as the shift distance value & 0x1f, so 3 and 35 both shift by 3.
     */
    public int[] mixArray(int[] values) {
        int work = seed;
        int bits = Integer.bitCount(work);
        int state = 407953510;
        int mix = bits ^ 0x1850e066;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mixed = mix ^ work * mix;
            int shifted = state + (seed ^ mixed ^ mixed - seed);
            int spread = mixed + (shifted << (value & 0x1f));
            // Two rounds compound work, each adding (spread + work) * 773 with wrapping modulo
            // 2^32.
            for (int round = 0; round < 2; round++) {
                work += (spread + work) * 773;
            }
            state = shifted ^ (work ^ shifted ^ Integer.rotateLeft(work, work & 0x1f));
            mix = spread + ((seed + spread) * 99 - work * state);
            // Rotating state by 16 swaps its two 16-bit halves before it is xored with work and
            // mix.
            out[index] = Integer.rotateLeft(state, 16) ^ work ^ mix;
        }
        return out;
    }

    /**
     * Combines two ints and seed into one int without loops over input. The arguments first meet
     * in key = b ^ a ^ seed, but a is also added on its own into state, so a and b play different
     * roles.
     */
    public int mixPair(int a, int b) {
        int key = b ^ a ^ seed;
        int mix = Integer.reverseBytes(key) ^ 0x1850deb5;
        int state = 407953077 + (a + 407953077 + (mix >> (key & 0x1f)));
        for (int round = 0; round < 2; round++) {
            state ^= Integer.highestOneBit(seed) ^ mix;
        }
        // The do-while runs its body three times, with remaining 3, 2 and 1; each pass rotates
        // folded by its own low five bits and subtracts the result.
        int remaining = 3;
        do {
            int product = mix * key;
            int folded = mix & 0x1f ^ (seed | mix) ^ product;
            mix = folded - Integer.rotateLeft(folded, folded & 0x1f);
        } while (--remaining > 0);
        // & binds tighter than ^, so the subtracted term is ((mix | seed) ^ (mix & 0x266)) plus
        // key + seed.
        int result = state - (((mix | seed) ^ mix & 0x266) + (key + seed));
        // + binds tighter than ^, so the result is key ^ (rotateLeft(result,10) + (seed ^ result ^
        // (key + result) ^ mix)).
        return key ^ Integer.rotateLeft(result, 10) + (seed ^ result ^ key + result ^ mix);
    }

    /**
     * Hashes the first 64 characters of string, last to first, into one int under seedExtra, which
     * enters only through the starting hash. Null hashes like the empty string, which returns the
     * start values combined by the final rotate and xor. Each character picks one of several
     * updates from the low two bits of ch ^ mix, then every path runs the same reduce-and-remix
     * tail.
     */
    public int hashStringWithSeed(String string, int seedExtra) {
        int hash = seedExtra ^ seed;
        int bits = Integer.bitCount(hash);
        int state = 407953596;
        int mix = bits ^ 0x1850e0bc;
        if (string == null) {
            string = "";
        }
        int count = Math.min(string.length(), 64);
        for (int index = 0; index < count; index++) {
            // For 'A' (65, low bits 01) and a mix ending in binary 00, branch is 1 and state is
            // multiplied by mix.
            int branch = (string.charAt(count - 1 - index) ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            hash ^= (mix >> (mix & 0x1f)) + (hash - hash);
                        } else {
                            hash = (state << (state & 0x1f)) - (seed ^ mix);
                        }
                    } else {
                        mix += seed ^ state ^ hash * seed;
                    }
                } else {
                    state *= mix;
                }
            } else {
                hash += seed * hash;
            }
            // This tail runs for every character whichever branch was taken, rebuilding reduced,
            // then mix, then hash from state, seed and the branch's effect.
            int reduced = hash - mix * hash;
            mix = Integer.reverse(state) ^ state * seed + (seed + reduced);
            hash = reduced + (mix - mix ^ reduced + state);
        }
        return Integer.rotateLeft(state, 4) ^ hash ^ mix;
    }

    /**
     * Produces min(64, max(0, length)) longs: zero or negative length gives an empty list and 100
     * gives 64. Because length also seeds hash, it shapes the values as well as how many there
     * are.
     */
    public List<Long> generateLongs(int length) {
        int hash = seed ^ length;
        int reversed = Integer.reverseBytes(hash);
        int state = 407953772;
        int mix = reversed ^ 0x1850e16c;
        List<Long> results = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, length));
        for (int index = 0; index < limit; index++) {
            // Neither seed nor hash is assigned inside the loop, so the same branch is taken on
            // every iteration.
            int branch = (Integer.lowestOneBit(seed) ^ hash) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix += (mix + state) * 437 ^ mix * hash;
                    } else {
                        state += mix ^ hash;
                    }
                } else {
                    state ^= Integer.rotateLeft(hash, mix & 0x1f) ^ seed + hash;
                }
            } else {
                mix ^= mix - seed - ((mix | state) ^ mix & 0x56);
            }
            int first = state + (state - mix - (mix ^ state));
            int second = hash + first;
            int third = mix - (mix ^ mix ^ second * 793);
            state = first ^ second;
            mix = third - (third ^ hash);
            // Packs two words: the high 32 bits come from rotateLeft(state,24) ^ hash ^ mix
            // shifted left by 32, the low 32 bits from state masked with 0xffffffffL so its sign
            // does not spread into the high word; state = -1 adds only 0x00000000ffffffff.
            results.add(Long.valueOf((long) (Integer.rotateLeft(state, 24) ^ hash ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return results;
    }

    /**
     * Groups up to the first 32 values, read last to first, into a TreeMap keyed by bucket 0 to
     * 11, so keys iterate in ascending order and only buckets that received a value appear. Each
     * stored entry is raw ^ mix with the mix at that step, not the raw value, and order within a
     * bucket follows reverse input order. Null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int work = seed;
        int reversed = Integer.reverseBytes(work);
        int state = 407952996;
        int mix = reversed ^ 0x1850de64;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int raw = values[count - 1 - index];
            // Here the value enters only through the shift distance raw & 0x1f; raw itself
            // reappears in the stored raw ^ mix.
            int shifted = state + (state << (raw & 0x1f));
            // Single pass: remaining 1 runs the body once with next 0, and Integer.bitCount(0) is
            // 0.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                work = (work ^ ((seed | work) ^ work & 0xdc)) - ((Integer.bitCount(next) ^ shifted) + (mix << (shifted & 0x1f)));
                remaining = next;
            }
            state = mix + mix + (mix + work);
            int spread = work - mix * state;
            work = spread << (spread & 0x1f);
            // Clearing the sign bit before % 12 keeps the bucket non-negative; a mixed value of -1
            // becomes 2147483647, which lands in bucket 7.
            int bucket = ((Integer.rotateLeft(state, 2) - mix ^ work) & 0x7fffffff) % 12;
            // The list is created on a bucket's first hit and reused after, so each bucket
            // collects every value routed to it.
            List<Integer> bucketValues = buckets.get(bucket);
            if (bucketValues == null) {
                bucketValues = new ArrayList<>();
                buckets.put(bucket, bucketValues);
            }
            bucketValues.add(Integer.valueOf(raw ^ mix));
        }
        return buckets;
    }

    /**
     * Scatters the first 64 characters of string, in order, over nine counters; each character
     * adds a weight of 1 to 4, (folded & 3) + 1, to one counter. The counts therefore sum to
     * between n and 4n for n characters, so 10 characters total between 10 and 40. Null or empty
     * input returns nine zeros.
     */
    public int[] countBuckets(String string) {
        int work = seed;
        Integer.reverseBytes(work);
        if (string == null) {
            string = "";
        }
        int count = Math.min(string.length(), 64);
        int[] buckets = new int[9];
        int state = 407953290;
        for (int index = 0; index < count; index++) {
            char ch = string.charAt(index);
            // squared uses state from before this character's xor, while the slot index below uses
            // the updated state.
            int squared = state * state - (state - seed);
            state ^= work << (seed & 0x1f);
            int product = work * squared - (Integer.reverseBytes(seed) ^ squared);
            // The character enters as a shift distance, work << (ch & 0x1f), and again in folded
            // as ch + work; 'a' (97) shifts by 1.
            int spread = (Integer.highestOneBit(seed) ^ work) + (work << (ch & 0x1f)) ^ product;
            int folded = spread ^ (Integer.highestOneBit(spread) ^ spread) - (ch + work);
            // Clearing the sign bit keeps the index in 0 to 8; a mixed value of -1 maps to
            // 2147483647 % 9 = 1.
            buckets[((Integer.rotateLeft(state, 15) + folded ^ work) & 0x7fffffff) % 9] += (folded & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one output character per input character for the first 64, in order, so the output
     * length is min(length, 64) and null or empty gives an empty string. Each output comes from
     * the character and the running state and mix; state is xored with a value from mix on every
     * step, while mix changes only when the test below holds.
     */
    public String scrambleString(String string) {
        int bits = Integer.bitCount(seed);
        int state = 407953586;
        int mix = bits ^ 0x1850e0b2;
        if (string == null) {
            string = "";
        }
        int count = Math.min(string.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = string.charAt(index);
            state ^= (mix | mix) ^ mix & 0x1ee;
            int rotated = mix + ch ^ Integer.rotateRight(mix, ch & 0x1f);
            // When the signed comparison fails, mix keeps its value for the next character; the
            // sign of mix matters as well as its bits.
            if ((Integer.highestOneBit(rotated) ^ mix) < mix) {
                mix = ((rotated ^ (rotated ^ mix) + (mix + rotated) * 99) + mix) * 239;
            } else {
                Integer.lowestOneBit(mix);
            }
            Integer.rotateLeft(mix, seed & 0x1f);
            // maps each character into the printable range 32..95
            builder.append((char) (((ch * mix ^ Integer.rotateLeft(state, 26) ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Splits the first 64 characters of string, in original order, into chunks, closing one after
     * any character where bit 1 of (rotateLeft(state,11) + mix) ^ work is clear. Joined, the
     * chunks give back that prefix unchanged; null or empty gives an empty list.
     */
    public List<String> chunkText(String string) {
        int work = seed;
        int reversed = Integer.reverseBytes(work);
        int state = 407953672;
        int mix = reversed ^ 0x1850e108;
        if (string == null) {
            string = "";
        }
        int count = Math.min(string.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = string.charAt(index);
            // taps holds the rotated first and seed ^ first, both taken before first changes, and
            // the loop below uses one per round.
            int[] taps = new int[2];
            int first = mix + (state * state - Integer.rotateRight(state, mix & 0x1f));
            int second = state - (Integer.bitCount(state) ^ first);
            taps[0] = Integer.rotateLeft(first, first & 0x1f);
            taps[1] = seed ^ first;
            for (int round = 0; round < 2; round++) {
                first -= ((taps[round] | work) ^ work & 0x148) - (first + first);
            }
            // The low two bits of second squared choose an update to work, first or second before
            // state is rebuilt.
            int branch = second * second & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    work -= Integer.highestOneBit(work) ^ work;
                } else if (branch != 2) {
                    first -= Integer.reverseBytes(second) ^ second;
                } else {
                    delta = Integer.highestOneBit(work) ^ second;
                    second ^= delta;
                }
            } else {
                delta = first ^ work ^ second - first;
                second ^= delta;
            }
            // state is rebuilt from first, second and work after the branch, and mix from seed and
            // state, so the next character sees all of them.
            state = (first * second ^ ((work | second) ^ work & 0x37d)) - second;
            mix = (seed + state) * 93;
            current.append(ch);
            // Appending before the test means a boundary always falls after the current character
            // and no chunk is empty.
            if (((Integer.rotateLeft(state, 11) + mix ^ work) & 2) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Any tail after the last boundary becomes the final chunk; if the last character closed a
        // chunk, nothing more is added.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Copies source into a new LinkedHashMap in source iteration order, renaming each key to
     * prefix + key + a hex suffix from the running state and copying values with String.valueOf,
     * so a null key or value becomes the text "null". If two renamed keys come out equal, the
     * later entry overwrites the earlier one and the result is smaller than source. Null source
     * gives an empty map and null prefix counts as empty.
     */
    public Map<String, String> prefixKeysWithHash(Map<String, String> source, String prefix) {
        int work = seed;
        int reversed = Integer.reverse(work);
        int state = 407953323;
        int mix = reversed ^ 0x1850dfab;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The key's String hashCode feeds folded and the loop below, so the suffix depends on
            // the key text and on earlier entries through the carried state.
            int hashCode = key.hashCode();
            state = state + mix ^ work + work;
            int spread = mix + (mix + state) * 995;
            int folded = spread + (((work | hashCode) ^ work & 0x91) + (spread + work));
            int mixed = folded ^ (folded + folded) * 729 + folded * work;
            // The body runs once with next 0; work - 0 != work is false, so the pass takes the
            // else branch and sets work to seed * state.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (work - next != work) {
                    mixed += (Integer.lowestOneBit(seed) ^ state) - (state + hashCode) * 585;
                } else {
                    work = seed * state;
                }
                remaining = next;
            }
            work ^= (seed | mixed) ^ mixed & 0x1b1;
            mix = mixed ^ Integer.rotateLeft(mixed, 0);
            // Integer.toHexString prints the unsigned value in lowercase without leading zeros, so
            // the suffix is 1 to 8 characters: 255 gives "ff" and -1 gives "ffffffff". Key "a"
            // with suffix "bc" and key "ab" with suffix "c" both become "abc".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 14) ^ work ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Renames keys the same way as prefixKeysWithHash, but the suffix chain never reads the key or
     * value: it depends only on seed and the entry's position. A source with a given number of
     * entries therefore gets the same suffix sequence whatever its keys are.
     */
    public Map<String, String> hashKeyMap(Map<String, String> source, String prefix) {
        int work = seed;
        int reversed = Integer.reverseBytes(work);
        int state = 407953559;
        int mix = reversed ^ 0x1850e097;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int first = work - (state * mix - (state + state));
            int second = first + state;
            // Three rounds rewrite mix from state and the previous mix; state stays fixed during
            // them.
            for (int round = 0; round < 3; round++) {
                mix = Integer.rotateRight(state, mix & 0x1f) - (mix & 0x154 ^ (mix | state));
            }
            int diff = state - second;
            int spread = first + first ^ (Integer.reverseBytes(seed) ^ diff);
            state = diff - (spread + spread ^ diff - spread);
            work = spread - (seed + spread);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 13) + mix ^ work),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Hashes the first 64 characters of string in order under seedExtra, returning hash and mix
     * combined with a fixed rotated constant. Per character, mix is rotated right by ch & 0x1f and
     * hash scaled by 299, one of four updates is chosen by (mix ^ seed) & 3, mix absorbs hash and
     * the character, and four rounds add seed ^ mix to hash.
     */
    public int foldString(String string, int seedExtra) {
        int hash = seedExtra ^ seed;
        int mix = Integer.reverseBytes(hash) ^ 0x1850e03c;
        if (string == null) {
            string = "";
        }
        int count = Math.min(string.length(), 64);
        for (int index = 0; index < count; index++) {
            char ch = string.charAt(index);
            int rotated = Integer.rotateRight(mix, ch & 0x1f);
            hash = rotated + (hash + seed) * 299;
            int branch = (mix ^ seed) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        // mix ^= mix ^ c leaves mix equal to the constant c, since mix ^ mix ^ c
                        // is c, so this branch resets mix.
                        mix ^= mix ^ 0x1850e03c;
                    } else {
                        delta = (hash + hash) * 503;
                        hash -= delta;
                    }
                } else {
                    delta = 407953468 - seed + (407953468 - mix);
                    hash -= delta;
                }
            } else {
                hash ^= seed + mix + (mix + ch) * 513;
            }
            mix += hash + hash ^ ch + 407953468;
            Integer.rotateRight(mix, hash & 0x1f);
            // mix is fixed during these rounds, so they add 4 * (seed ^ mix) to hash with
            // wrapping.
            for (int round = 0; round < 4; round++) {
                hash += seed ^ mix;
            }
        }
        return Integer.rotateLeft(407953468, 22) ^ hash ^ mix;
    }

    /**
     * Returns up to 32 bytes, one per input position, each the low 8 bits of a value built from
     * mix and hash after four update rounds; null data gives an empty array. seedExtra enters only
     * through the starting hash.
     */
    public byte[] scrambleBytes(byte[] data, int seedExtra) {
        int hash = seedExtra ^ seed;
        int mix = Integer.reverseBytes(hash) ^ 0x1850e20b;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] result = new byte[length];
        for (int index = 0; index < length; index++) {
            byte current = data[index];
            for (int round = 0; round < 4; round++) {
                // Each round compares (mix + constant) * 19, with wrapping multiplication, against
                // mix to choose between updating mix and updating hash.
                if ((mix + 407953931) * 19 != mix) {
                    mix -= Integer.rotateRight(hash, 11) ^ ((mix | mix) ^ mix & 0x306);
                } else {
                    hash += Integer.reverse(seed) ^ 0x1850e20b ^ mix - 407953931;
                }
            }
            // hash is reset from mix after the rounds, so the next position starts from this
            // position's mix.
            hash = 0x1850e20b ^ mix;
            // The (byte) cast keeps only the low 8 bits as a signed value from -128 to 127; 0x1ff
            // becomes -1.
            result[index] = (byte) (Integer.rotateLeft(407953931, 8) + mix ^ hash);
        }
        return result;
    }

    /**
     * Hashes up to 16 rows and 16 columns of matrix, row by row and left to right, into a long; a
     * null matrix hashes like an empty one. Rows may differ in length and each is capped at 16 on
     * its own. Every cell goes through a branch on (state - mix) & 3, a four-pass inner loop and a
     * final fold into state, work and mix.
     */
    public long hashMatrix(int[][] matrix) {
        int work = seed;
        int reversed = Integer.reverse(work);
        int state = 407953375;
        int mix = reversed ^ 0x1850dfdf;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            // A null row adds nothing and the row index never enters the mixing, so a null or
            // empty row hashes the same as an absent one.
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = matrix[row][col];
                    mix -= mix - cell - ((mix | work) ^ mix & 0x9c);
                    // Subtraction binds tighter than &, so branch is (state - mix) & 3.
                    int branch = state - mix & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            int product = work * mix;
                            work += product + product;
                        } else {
                            state ^= mix;
                        }
                    } else {
                        work ^= (state + state) * 497;
                    }
                    int spread = work ^ mix - work + (work >> (state & 0x1f));
                    // Four passes, remaining 4 down to 1; next only drives the count.
                    int remaining = 4;
                    while (true) {
                        int next = remaining - 1;
                        if (remaining <= 0) {
                            break;
                        }
                        spread = spread - state ^ state * mix;
                        state -= (mix + mix) * 873 + Integer.rotateLeft(state, mix & 0x1f);
                        remaining = next;
                    }
                    work = spread + (spread - seed);
                    int folded = state + (mix + work - ((state | cell) ^ state & 0xff));
                    state = folded ^ work + folded + (cell ^ folded);
                }
            }
        }
        // High word from (rotateLeft(state,22) + mix) ^ work, low word from state masked so its
        // sign stays in the low half.
        return (long) (Integer.rotateLeft(state, 22) + mix ^ work) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters of string, read last to first, into pieces returned as an
     * array, ending a piece where the low three bits of (rotateLeft(state,26) - mix) ^ work are
     * all zero. Joined, the pieces spell that prefix reversed, so "abc" gives pieces reading
     * "cba". Null or empty gives a zero-length array.
     */
    public String[] splitWords(String string) {
        int work = seed;
        int reversed = Integer.reverseBytes(work);
        int state = 407953604;
        int mix = reversed ^ 0x1850e0c4;
        if (string == null) {
            string = "";
        }
        int count = Math.min(string.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = string.charAt(count - 1 - index);
            int shift = ch & 0x1f;
            int spread = mix + (mix << shift ^ (Integer.reverse(ch) ^ mix));
            // The sum wraps: with the default positive seed this is true only when spread + seed
            // overflows, for example spread = Integer.MAX_VALUE - 10 with seed 673496.
            if (spread + seed < spread) {
                spread ^= (Integer.reverseBytes(work) ^ spread) - (work + work) * 921;
                state -= Integer.rotateLeft(work, seed & 0x1f) + (work ^ state);
            } else {
                work += (seed ^ spread) - (state >>> shift);
            }
            state += state ^ ch ^ (Integer.lowestOneBit(spread) ^ work);
            int folded = seed * work + (spread - ch);
            // The low two bits of work ^ ch choose: 0 replaces folded with rotated work, 1
            // rewrites work, 2 and 3 rewrite state.
            int branch = (work ^ ch) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state = state >>> (work & 0x1f) ^ (Integer.lowestOneBit(folded) ^ folded) ^ state;
                } else {
                    work = state - work;
                }
            } else {
                folded = Integer.rotateLeft(work, state & 0x1f);
            }
            mix = (work | work) ^ work & 0x11b ^ folded;
            current.append(ch);
            if (((Integer.rotateLeft(state, 26) - mix ^ work) & 7) == 0) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            words.add(current.toString());
        }
        // toArray with a sized array returns the pieces in list order.
        return words.toArray(new String[words.size()]);
    }

    /**
     * Hashes the first 64 characters of string in order together with value, which enters through
     * hash = value ^ seed and the byte-reversed copy that seeds mix. Per character, a signed shift
     * test picks how folded is built, hash is rebuilt from it, and a two-pass loop either mixes
     * the character into hash or subtracts hash squared from mix.
     */
    public int mixStringInt(String string, int value) {
        int hash = value ^ seed;
        int reversed = Integer.reverseBytes(hash);
        int state = 407953480;
        int mix = reversed ^ 0x1850e048;
        if (string == null) {
            string = "";
        }
        int count = Math.min(string.length(), 64);
        for (int index = 0; index < count; index++) {
            char ch = string.charAt(index);
            int product = hash ^ state * mix;
            mix -= state * product;
            int folded;
            // >> is an arithmetic shift, so a negative mix keeps its sign bits before the
            // comparison with state.
            if (mix >> (mix & 0x1f) != state) {
                folded = product - (Integer.lowestOneBit(ch) ^ state);
                mix -= (mix | ch) ^ mix & 0x239;
            } else {
                folded = product ^ state - mix;
            }
            hash = folded ^ (state ^ state ^ (Integer.bitCount(mix) ^ folded));
            int remaining = 2;
            do {
                // mix + mix wraps: mix = 1073741824 doubles to Integer.MIN_VALUE and takes the
                // else path.
                if (mix + mix >= 23) {
                    hash ^= (mix + ch) * 811 ^ ((mix | ch) ^ mix & 0x355);
                } else {
                    mix -= hash * hash + (mix - mix);
                }
            } while (--remaining > 0);
            state ^= hash >> (state & 0x1f) ^ mix * state;
        }
        return Integer.rotateLeft(state, 26) - mix ^ hash;
    }

    /**
     * Combines two ints and seed into one int through a fixed chain of derived values and one of
     * four branch updates. b enters only through key = b ^ a ^ seed, while a is used again in
     * branches 0 and 2.
     */
    public int combineInts(int a, int b) {
        int key = b ^ a ^ seed;
        int mix = Integer.reverseBytes(key) ^ 0x1850dfcc;
        // Subtraction binds tighter than xor, so first is key ^ (mix - mix), which equals key.
        int first = key ^ mix - mix;
        int base = 407953356 + (Integer.reverse(seed) ^ mix);
        int second = base - (mix - base);
        int third = second ^ first;
        int fourth = mix - (third - ((seed | first) ^ first & 0x2d0));
        // The low two bits of first ^ reverse(first) choose whether first or second is adjusted
        // before the final rotate, subtract and xor.
        int branch = (Integer.reverse(first) ^ first) & 3;
        if (branch != 0) {
            int delta;
            if (branch != 1) {
                if (branch != 2) {
                    first ^= second - seed + third;
                } else {
                    second = Integer.reverseBytes(fourth) ^ first;
                    delta = (a + fourth) * 777;
                    second -= delta;
                }
            } else {
                delta = fourth ^ first;
                second -= delta;
            }
        } else {
            first = fourth + a;
        }
        return Integer.rotateLeft(second, 6) - fourth ^ first;
    }

    /**
     * Maps one int with seed to another through a signed comparison, a chain of multiply and xor
     * steps and four folding rounds.
     */
    public int mixInt(int value) {
        int hash = seed ^ value;
        int mix = Integer.reverse(hash) ^ 0x1850deb1;
        int base;
        // The test uses wrapped arithmetic: with the default seed it holds unless hash - seed
        // wraps, as for hash = Integer.MIN_VALUE + 5, where the difference becomes a large
        // positive number and the else path runs.
        if (hash - seed < hash) {
            // Shifting the positive constant right fills with zeros, so shifted ranges from the
            // constant itself (shift 0) down to 0 (shift 31).
            int shifted = 407953073 >> (mix & 0x1f);
            hash += shifted;
            base = 407953073 - (shifted - (mix - value));
        } else {
            base = 407953073 + ((hash << (hash & 0x1f)) + (hash + 407953073));
        }
        int sum = hash + base;
        int spread = mix + (sum * 919 - sum * 143);
        int folded = base ^ seed;
        int mixed = spread + (seed + spread - (folded + base) * 939);
        int result = base + ((folded ^ mixed) - (Integer.bitCount(value) ^ mixed));
        Integer.bitCount(folded);
        Integer.reverse(folded);
        Integer.reverseBytes(value);
        // result does not change in the loop, so folded gains the same amount four times.
        for (int round = 0; round < 4; round++) {
            folded += (result | result) ^ result & 0xb3;
        }
        return Integer.rotateLeft(result, 28) + mixed ^ folded;
    }

    /**
     * Returns the position, among the first 32 elements, whose derived check value equals target,
     * or -1 if none does; null or empty input gives -1. state and hash carry forward, so each
     * check value depends on earlier elements as well as the current one. target is used twice: it
     * seeds hash and is the value compared against.
     */
    public int findMatchIndex(int[] values, int target) {
        int hash = seed ^ target;
        int reversed = Integer.reverseBytes(hash);
        int state = 407953374;
        int mix = reversed ^ 0x1850dfde;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int current = values[index];
            // Runs once with next 0; the test compares seed * state with state on wrapped
            // arithmetic.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (seed * state < state) {
                    hash -= state - state - (hash << (mix & 0x1f));
                } else {
                    state ^= hash >> (state & 0x1f);
                }
                remaining = next;
            }
            int spread = state ^ (mix ^ hash) + (state + hash) * 707;
            int mixed = hash ^ spread * hash + seed * spread;
            // The element enters as the shift distance current & 0x1f here and is subtracted again
            // in the first branch below.
            int shifted = spread >> (current & 0x1f);
            hash = mixed ^ mixed * mixed;
            if ((Integer.bitCount(hash) ^ shifted) != hash) {
                state = shifted + (hash << (hash & 0x1f));
                hash = (seed + hash) * 529 + (hash - current);
            } else {
                state = shifted - (hash ^ hash ^ (mix ^ mix));
            }
            // the last matching position wins
            if ((Integer.rotateLeft(state, 4) + mix ^ hash) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Distributes the first 64 characters of string, last to first, over ten counters; each
     * character adds a weight (mix & 3) + 1 of 1 to 4, so n characters sum to between n and 4n.
     * Null or empty input returns ten zeros.
     */
    public int[] countHashSlots(String string) {
        int work = seed;
        int bits = Integer.bitCount(work);
        int state = 407953342;
        int mix = bits ^ 0x1850dfbe;
        if (string == null) {
            string = "";
        }
        int count = Math.min(string.length(), 64);
        int[] slots = new int[10];
        for (int index = 0; index < count; index++) {
            char ch = string.charAt(count - 1 - index);
            // branch is (state >> (seed & 0x1f)) & 3; with the default seed 673496 the shift is
            // 24, so branch comes from bits 24 and 25 of state.
            int branch = state >> (seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            work = (state | ch) ^ state & 0xb7;
                        } else {
                            state = (state + work) * 965 + (work + work);
                        }
                    } else {
                        state *= work;
                    }
                } else {
                    mix = (work + work) * 101;
                }
            } else {
                mix += (mix | state) ^ mix & 0x53;
            }
            mix += (state + seed) * 239;
            work -= seed ^ mix;
            state ^= (mix ^ state) - (ch ^ state);
            // The index is 0 to 9 after clearing the sign bit; a mixed value of -1 lands in slot
            // 7.
            slots[((Integer.rotateLeft(state, 5) + mix ^ work) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return slots;
    }

    /**
     * Returns the greatest common divisor of two salted operands xored with a long built from the
     * mixing state. The left operand is |left| plus the low byte of doubled plus one, and the
     * right is |right| plus the low byte of third plus one, so both start at 1 or more and the
     * loop ends.
     */
    public long euclidMix(int left, int right) {
        int reversed = Integer.reverseBytes(left ^ right ^ seed);
        int state = 407953137;
        int mix = reversed ^ 0x1850def1;
        int branch = (Integer.lowestOneBit(mix) ^ 0x1850def1) & 3;
        // doubled starts as twice the starting state constant and becomes its bit count only when
        // branch is 0.
        int doubled = 815906274;
        if (branch != 0) {
            if (branch != 1) {
                state = ((0x30a1bde2 | left) ^ 0x62) + (815906274 >>> (left & 0x1f));
            } else {
                state = 407953137 - (0 - ((0x30a1bde2 | left) ^ 0x1e0));
            }
        } else {
            doubled = Integer.bitCount(815906274);
        }
        // Each of the four taps supplies one round's rotation distance through its low five bits.
        int[] taps = {(seed + doubled) * 403, mix * doubled, mix ^ doubled, (state + doubled) * 25};
        for (int round = 0; round < 4; round++) {
            mix -= Integer.rotateLeft(state, taps[round] & 0x1f);
        }
        int first = mix - Integer.rotateRight(state, state & 0x1f);
        int second = first + Integer.rotateLeft(first, doubled & 0x1f);
        int third = state + ((seed | state) ^ state & 0xa8);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, since 2147483648 fits
        // in a long, so x and y are at least 1.
        long x = Math.abs((long) left) + (doubled & 0xff) + 1L;
        long y = Math.abs((long) right) + (third & 0xff) + 1L;
        // Euclid's algorithm on the salted operands
        while (true) {
            // Each pass turns (x, y) into (y, x mod y); when the new x is 0 the previous x is the
            // divisor. For 12 and 8: (12,8), (8,4), (4,0), returning 4 xored with the mix term.
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int term is sign-extended to long before the xor, so a negative term sets
                // all 32 high bits of the result.
                return previous ^ (doubled ^ Integer.rotateLeft(third, 27) - second);
            }
            y = previous % x;
        }
    }

    /**
     * Spreads the first 64 characters of string, in order, over ten counters, each character
     * adding (mix & 3) + 1 to the slot chosen from state, mix and work. Null or empty input
     * returns ten zeros.
     */
    public int[] bucketCharsTen(String string) {
        int work = seed;
        int reversed = Integer.reverse(work);
        int state = 407953951;
        int mix = reversed ^ 0x1850e21f;
        if (string == null) {
            string = "";
        }
        int count = Math.min(string.length(), 64);
        int[] buckets = new int[10];
        for (int index = 0; index < count; index++) {
            char ch = string.charAt(index);
            int first = (mix | state) ^ state & 0x174;
            int shifted = work - (state << (seed & 0x1f));
            int second = (first | first) ^ first & 0xf1;
            // The character's low five bits set the rotation for second and for the new state; 'A'
            // (65) gives 1.
            int shift = ch & 0x1f;
            int third = first + (Integer.rotateRight(second, shift) + Integer.rotateRight(first, first & 0x1f));
            work = shifted - (second & 0x2f4 ^ (second | second));
            state = Integer.rotateLeft(third, shift) - (third + work);
            mix = third - (((state | ch) ^ state & 0x10d) + ch * work);
            // Clearing the sign bit keeps the slot in 0 to 9.
            buckets[((Integer.rotateLeft(state, 18) + mix ^ work) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns each of the first 32 values multiplied by a factor from 1 to 128 and divided by
     * |mix| + 1, both from the running state; null gives an empty array. The divisor is at least
     * 1.0, so nothing divides by zero; NaN stays NaN, and zeros and infinities keep their sign.
     */
    public double[] scaleDoubles(double[] values) {
        int work = seed;
        int reversed = Integer.reverseBytes(work);
        int state = 407953239;
        int mix = reversed ^ 0x1850df57;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] out = new double[length];
        for (int index = 0; index < length; index++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern; for 1.0, whose pattern
            // is 0x3ff0000000000000, bits is 0.
            int bits = (int) Double.doubleToLongBits(values[index]);
            // work -= work + bits leaves work equal to -bits, so the previous work drops out here.
            work -= work + bits;
            int shift = work & 0x1f;
            int spread = mix - (Integer.rotateRight(mix, shift) + (work ^ work));
            int next;
            // spread * spread wraps, so the square can be negative and pass this test even for a
            // large spread.
            if (spread * spread <= state) {
                next = state ^ (spread - seed ^ (Integer.reverseBytes(spread) ^ work));
                work += Integer.rotateLeft(next, seed & 0x1f);
            } else {
                next = state + (Integer.rotateRight(spread, shift) - ((state | state) ^ state & 0x23d));
            }
            mix = spread ^ (work ^ work) + Integer.rotateLeft(work, bits & 0x1f);
            state = (next | mix) ^ mix & 0x48;
            // (x & 0x7f) + 1.0 is 1.0 to 128.0, and Math.abs runs on the double, so mix =
            // Integer.MIN_VALUE gives 2147483648.0; for x & 0x7f = 3 and mix = -4 the element is
            // scaled by 4/5.
            out[index] = values[index] * (((Integer.rotateLeft(state, 2) - mix ^ work) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns the gcd of |a| + (key & 0xff) + 1 and |b| + 42, xored with a term from key and
     * third; b = 0 gives a second operand of 42. Both operands are at least 1, so the loop ends.
     */
    public long mixLongPair(int a, int b) {
        int key = a ^ b ^ seed;
        int mix = Integer.reverse(key) ^ 0x1850df29;
        int remaining = 2;
        // Two passes; + binds tighter than >>, and >> tighter than ^, so this is ((mix + a) ^ (key
        // >> (a & 0x1f))) minus two constant-based terms.
        do {
            mix = (mix + a ^ key >> (a & 0x1f)) - 407953193 - (407953193 + key);
        } while (--remaining > 0);
        int first = mix ^ key - key + key * mix;
        int second = first + ((407953193 + first) * 309 ^ 407953193 << (first & 0x1f));
        int third = second + second * second;
        long x = Math.abs((long) a) + (key & 0xff) + 1L;
        long y = Math.abs((long) b) + 41 + 1L;
        // Euclid's algorithm on the salted operands
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (key ^ Integer.rotateLeft(407953193, 1) - third);
            }
            y = previous % x;
        }
    }

    /**
     * Maps one int through a spread, fold and product chain; after an arithmetic shift by seed's
     * low five bits the product is compared with 28, choosing a result from the constant shifted
     * by value & 0x1f or from a product-based formula.
     */
    public int mixSingle(int value) {
        int hash = seed ^ value;
        int mix = Integer.reverse(hash) ^ 0x1850e0d0;
        int shift = value & 0x1f;
        int spread = mix + (hash + value ^ Integer.rotateRight(407953616, shift));
        int folded = spread ^ hash + seed;
        int product = folded * seed + (hash ^ hash);
        int result;
        if (product >> (seed & 0x1f) != 28) {
            product ^= value * product - Integer.rotateLeft(product, product & 0x1f);
            // On this path result depends only on shift: value = 1 gives the constant plus the
            // constant shifted left by one.
            result = 407953616 + (407953616 << shift);
        } else {
            result = 407953616 + (((product | 0x1850e0d0) ^ product & 0x325) + value * product);
        }
        return Integer.rotateLeft(result, 27) - folded ^ product;
    }

    /**
     * Produces one printable character per input character for the first 64, reading input last to
     * first, so output position i comes from input position count-1-i. Each step builds three
     * taps, runs three subtracting rounds on mix, applies one of four updates to second or mix,
     * and emits a character from state, mix and work. Null or empty gives an empty string.
     */
    public String encodeText(String string) {
        int work = seed;
        int reversed = Integer.reverse(work);
        int state = 407953107;
        int mix = reversed ^ 0x1850ded3;
        if (string == null) {
            string = "";
        }
        int count = Math.min(string.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            int[] taps = new int[3];
            char ch = string.charAt(count - 1 - index);
            int first = state - work * mix;
            int second = first ^ mix + mix - (Integer.highestOneBit(work) ^ first);
            work += Integer.bitCount(second) ^ mix;
            taps[0] = work + ch;
            taps[1] = second >>> (seed & 0x1f);
            taps[2] = mix * mix;
            for (int round = 0; round < 3; round++) {
                mix -= (seed | mix) ^ mix & 0xcd ^ taps[round] + mix;
            }
            int branch = ((seed | second) ^ second & 0x1f8) & 3;
            if (branch != 0) {
                // Branch 1 adds mix - work, branch 2 adds (mix | work) ^ (mix & 0x32d), branch 3
                // adds work * mix.
                second += branch != 1 ? branch != 2 ? work * mix : (mix | work) ^ mix & 0x32d : mix - work;
            } else {
                // mix -= mix - work sets mix equal to work.
                mix -= mix - work;
            }
            state = second + Integer.rotateRight(mix, mix & 0x1f);
            // Integer.highestOneBit of a char keeps only its top set bit: 'a' (97) gives 64.
            mix = (Integer.highestOneBit(ch) ^ state) - (work - work);
            // maps each character into the printable range 32..95
            builder.append((char) (((Integer.rotateLeft(state, 30) - mix ^ work) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns the last index, among the first 32 elements, whose derived check equals target, or
     * -1; the element enters as current + mix in spread, and target both seeds hash and is the
     * compared value.
     */
    public int locateMatch(int[] values, int target) {
        int hash = seed ^ target;
        int bits = Integer.bitCount(hash);
        int state = 407953054;
        int mix = bits ^ 0x1850de9e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int current = values[index];
            // Two passes; the test holds only when (seed + mix) * 211 wraps to exactly mix,
            // otherwise hash absorbs state and the pass counter.
            int remaining = 2;
            do {
                if ((seed + mix) * 211 == mix) {
                    state = (state + mix) * 471 ^ Integer.rotateLeft(mix, mix & 0x1f);
                } else {
                    hash -= (hash ^ remaining) + hash * state;
                }
            } while (--remaining > 0);
            // + binds tighter than ^, so spread is state ^ (current + mix).
            int spread = state ^ current + mix;
            mix ^= Integer.rotateLeft(spread, mix & 0x1f);
            state = spread + (Integer.reverseBytes(spread) ^ spread);
            // the last matching position wins
            if ((Integer.rotateLeft(state, 14) ^ hash ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Maps one int through four rounds that rotate mix by its own low five bits and shift mix into
     * state by the round number, then combines the folded state with a product of hash and seed.
     */
    public int mixOne(int value) {
        int hash = value ^ seed;
        int mix = Integer.reverse(hash) ^ 0x1850e1e4;
        int state = 407953892 - (mix + hash) * 953;
        for (int round = 0; round < 4; round++) {
            mix ^= Integer.rotateLeft(mix, mix & 0x1f) + (state ^ state);
            // << binds tighter than ^, so state loses hash ^ state ^ (mix << round), with round 0
            // to 3.
            state -= hash ^ state ^ mix << (round & 0x1f);
        }
        int folded = state - (Integer.reverseBytes(mix) ^ mix);
        int product = hash * seed + (hash + hash) * 855;
        // Subtraction binds first, so product - product is 0 and result equals product.
        int result = product - product ^ product;
        return result ^ Integer.rotateLeft(folded, 2) + ((mix + seed) * 699 ^ (mix + result) * 775);
    }

    /**
     * Hashes the first 64 characters of string in order under seedExtra; each character updates
     * state, then mix and hash from the new state. The character enters only through
     * Integer.highestOneBit(ch), so 'a' (97) and 'b' (98) both contribute 64.
     */
    public int hashWithSeed(String string, int seedExtra) {
        int hash = seedExtra ^ seed;
        int reversed = Integer.reverseBytes(hash);
        int state = 407953365;
        int mix = reversed ^ 0x1850dfd5;
        if (string == null) {
            string = "";
        }
        int count = Math.min(string.length(), 64);
        for (int index = 0; index < count; index++) {
            char ch = string.charAt(index);
            // Arithmetic shifts keep hash's sign, so a negative hash brings in ones from the top.
            int spread = state + (hash >> (state & 0x1f));
            int shifted = hash >> (seed & 0x1f);
            state = spread ^ ((Integer.highestOneBit(ch) ^ spread ^ shifted) * hash ^ spread + 1);
            mix = state - hash ^ state << (hash & 0x1f);
            int folded = hash - ((state ^ seed) + ((seed | hash) ^ hash & 0x294));
            hash = folded + (state + folded) * 943 - (state + mix) * 19;
        }
        return Integer.rotateLeft(state, 4) - mix ^ hash;
    }

    /**
     * Splits the first 64 characters of string, read last to first, into parts, ending one where
     * bits 0 and 2 of rotateLeft(state,1) ^ work ^ mix are both clear. Joined, the parts give that
     * prefix reversed; null or empty gives an empty list.
     */
    public List<String> splitOnMask(String string) {
        int work = seed;
        int reversed = Integer.reverseBytes(work);
        int state = 407953470;
        int mix = reversed ^ 0x1850e03e;
        if (string == null) {
            string = "";
        }
        int count = Math.min(string.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = string.charAt(count - 1 - index);
            Integer.lowestOneBit(seed);
            // Neither seed nor work changes inside these rounds, so the same amount is subtracted
            // from state four times.
            for (int round = 0; round < 4; round++) {
                state -= Integer.lowestOneBit(seed) ^ work;
            }
            int spread = work + state ^ mix;
            state = spread - ch - state * ch ^ state;
            // state - state sets work to 0, so mix is set to spread.
            work = state - state;
            mix = spread - work;
            // Two passes with next 1 then 0: the first compares state >>> 1 with mix, the second
            // state itself.
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (state >>> (next & 0x1f) == mix) {
                    state -= Integer.rotateLeft(work, state & 0x1f);
                } else {
                    work += work + work;
                }
                remaining = next;
            }
            builder.append(ch);
            if (((Integer.rotateLeft(state, 1) ^ work ^ mix) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Splits the first 64 characters of string, in order, into parts ending where bit 1 of
     * (rotateLeft(state,13) + mix) ^ work is clear; joined, they give back that prefix. Each
     * character steers one of three mix or work updates, a shared rebuild of state, mix and work,
     * and a two-pass loop that shifts state right by ch & 0x1f or rebuilds it.
     */
    public List<String> splitBySeed(String string) {
        int work = seed;
        int reversed = Integer.reverseBytes(work);
        int state = 407953259;
        int mix = reversed ^ 0x1850df6b;
        if (string == null) {
            string = "";
        }
        int count = Math.min(string.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = string.charAt(index);
            int spread = state ^ ((state | state) ^ state & 0x325) - (state + work) * 957;
            int branch = (mix + spread) * 161 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    work = (mix ^ ch) + (spread ^ mix);
                } else {
                    mix = mix ^ Integer.reverseBytes(ch) ^ (Integer.reverseBytes(spread) ^ work);
                }
            } else {
                mix = Integer.rotateRight(mix, mix & 0x1f) + (work ^ ch);
            }
            state = spread ^ spread * spread - (Integer.highestOneBit(seed) ^ mix);
            // mix -= mix + state leaves mix equal to -state.
            mix -= mix + state;
            work -= work >> (seed & 0x1f) ^ (work + state) * 209;
            int remaining = 2;
            do {
                if ((Integer.highestOneBit(work) ^ mix) > state) {
                    state >>>= ch & 0x1f;
                } else {
                    state = work + mix + ((mix | remaining) ^ mix & 0x149);
                }
            } while (--remaining > 0);
            builder.append(ch);
            if (((Integer.rotateLeft(state, 13) + mix ^ work) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Hashes up to the first 32 longs, read last to first, into a long; each element is folded to
     * an int by xoring its high and low halves, as Long.hashCode does, so 1L and 1L << 32 both
     * fold to 1. Null hashes like an empty array.
     */
    public long hashLongs(long[] values) {
        int work = seed;
        int bits = Integer.bitCount(work);
        int state = 407953613;
        int mix = bits ^ 0x1850e0cd;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            int spread = work ^ ((seed | work) ^ work & 0x7c) - state * work;
            // Runs once with next 0; unless (seed + state) * 65 wraps to 0, spread is reduced by
            // mix rotated by the folded value's low five bits.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((seed + state) * 65 != next) {
                    spread -= Integer.rotateLeft(mix, folded & 0x1f);
                } else {
                    state -= Integer.rotateRight(state, spread & 0x1f);
                }
                remaining = next;
            }
            mix = mix + seed - (state + spread);
            work = (spread ^ spread + spread) - (folded + mix) * 287;
        }
        // High word from rotateLeft(state,26) ^ work ^ mix, low word from state masked to 32 bits.
        return (long) (Integer.rotateLeft(state, 26) ^ work ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Groups up to the first 32 values, in order, into a TreeMap with keys 0 to 3 in ascending
     * order; each list holds value ^ mix for the mix after that element, in input order. Only
     * buckets that receive a value appear, and null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int work = seed;
        int mix = Integer.reverseBytes(work) ^ 0x1850e0e8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mixed = work ^ value;
            int spread = (seed + mixed) * 61 + (mixed >>> (value & 0x1f));
            mix -= Integer.rotateLeft(spread, mix & 0x1f);
            work = spread - (seed + 407953640);
            int remaining = 2;
            // Two passes, remaining 2 then 1; the counter enters work through
            // Integer.reverseBytes, so the passes differ.
            do {
                int folded = work + mix ^ (Integer.bitCount(407953640) ^ work);
                work = (Integer.reverseBytes(remaining) ^ 0x1850e0e8) - (folded ^ seed);
            } while (--remaining > 0);
            // Clearing the sign bit keeps keys in 0 to 3; a mixed value of -1 goes to 3.
            int bucket = ((Integer.rotateLeft(407953640, 27) - mix ^ work) & 0x7fffffff) % 4;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Counts up to the first 32 strings under keys made of the trimmed string plus a hex suffix
     * from "0" to "1f", in first-seen order. Two elements share a key, and their counts add, when
     * the joined text matches: "a" with suffix "11" and "a1" with suffix "1" both give "a11". A
     * null element counts as the empty string and hashes as 0.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int work = seed;
        int bits = Integer.bitCount(work);
        int state = 407953087;
        int mix = bits ^ 0x1850debf;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hashCode;
            if (value == null) {
                hashCode = 0;
            } else {
                hashCode = value.hashCode();
            }
            // The string's hashCode enters first, highest and mix, and state, work and mix carry
            // over, so an element's suffix also depends on earlier elements.
            int first = mix + ((state | hashCode) ^ state & 0x35c);
            int second = (first + first) * 279;
            int highest = Integer.highestOneBit(hashCode) ^ work;
            int shift = second & 0x1f;
            int spread = state + (highest ^ work >>> shift);
            int rotated = Integer.rotateLeft(work, shift);
            state = spread + ((second + second) * 685 - spread * second);
            work = rotated ^ second * state;
            mix = second + (work - seed + (state - hashCode));
            String raw = values[index];
            // & 0x1f limits the suffix value to 0 to 31, so toHexString gives one or two lowercase
            // digits.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 29) - mix ^ work) & 0x1f);
            Integer existing = counts.get(key);
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            // A new key starts at 1; putting an existing key again raises its count without moving
            // it in the LinkedHashMap's order.
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Maps one int through a branch on the low two bits of state + hash, two rounds that shift
     * folded by hash's low five bits, and a final rotate and subtract.
     */
    public int mixWithShift(int value) {
        int hash = seed ^ value;
        int mix = Integer.reverseBytes(hash) ^ 0x1850df54;
        int state = 0x1850df54 ^ (mix + 407953236) * 241;
        // + binds tighter than &, so branch is (state + hash) & 3.
        int branch = state + hash & 3;
        if (branch != 0) {
            int delta;
            if (branch != 1) {
                if (branch == 2) {
                    state -= Integer.highestOneBit(value) ^ mix ^ mix << (hash & 0x1f);
                } else if (branch == 3) {
                    mix = mix & 0x2b9 ^ (seed | mix);
                } else {
                    delta = hash - state;
                    hash -= delta;
                }
            } else {
                delta = (mix ^ hash) + (seed + state) * 827;
                hash -= delta;
            }
        } else {
            mix ^= state * hash + Integer.rotateRight(state, state & 0x1f);
        }
        int folded = mix - ((mix | hash) ^ mix & 0x37);
        int spread = state + value * hash;
        for (int round = 0; round < 2; round++) {
            folded += (spread ^ hash) - (folded << (hash & 0x1f));
            spread -= spread + folded - (hash + round);
        }
        Integer.highestOneBit(folded);
        Integer.bitCount(hash);
        // spread ^ spread cancels, so the result is rotateLeft(spread, 6) - folded.
        return spread ^ spread ^ Integer.rotateLeft(spread, 6) - folded;
    }

    /**
     * Hashes up to 16 by 16 cells of matrix, row by row, into a long, packing rotateLeft(state,28)
     * ^ work ^ mix above the low 32 bits of state; a null matrix and null rows contribute no
     * steps.
     */
    public long hashIntMatrix(int[][] matrix) {
        int work = seed;
        int reversed = Integer.reverseBytes(work);
        int state = 407953743;
        int mix = reversed ^ 0x1850e14f;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = matrix[row][col];
                    int spread = Integer.rotateLeft(mix & 0x102 ^ (mix | work) ^ state - work, work & 0x1f) - (state + work) ^ (work ^ state);
                    // Unless state + spread equals 14, state gains spread - seed; otherwise it
                    // gains work ^ spread.
                    state += state + spread != 14 ? spread - seed : work ^ spread;
                    mix = spread ^ work * spread + (Integer.lowestOneBit(work) ^ work);
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 28) ^ work ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Produces one printable character per input character for the first 64, reading input last to
     * first, so output position i comes from input position count-1-i. work switches between seed
     * * state and mix squared depending on whether work squared equals state. Null or empty gives
     * an empty string.
     */
    public String hashToText(String string) {
        int work = seed;
        int bits = Integer.bitCount(work);
        int state = 407953157;
        int mix = bits ^ 0x1850df05;
        if (string == null) {
            string = "";
        }
        int count = Math.min(string.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = string.charAt(count - 1 - index);
            int spread = mix - ((state | state) ^ state & 0x11f);
            state -= (spread + state) * 245;
            // + binds tighter than ^, so mix = spread - ((ch + work) ^ (work + spread)).
            mix = spread - (ch + work ^ work + spread);
            if (work * work == state) {
                work = seed * state;
            } else {
                work = mix * mix;
            }
            // maps each character into the printable range 32..95
            builder.append((char) (((Integer.rotateLeft(state, 9) - mix ^ work) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns the gcd of |left| + (third & 0xff) + 1 and |right| + (second & 0xff) + 1, xored with
     * a term from third, second and mix; both operands are at least 1, so the loop ends.
     */
    public long mixLongs(int left, int right) {
        int key = left ^ right ^ seed;
        int mix = Integer.reverseBytes(key) ^ 0x1850e1a4;
        int spread = key ^ (mix - 407953828 ^ seed * key);
        // The signed comparison of mix rotated right by one against mix decides whether spread
        // absorbs its own shifted copy or mix absorbs a shifted spread.
        if (Integer.rotateRight(mix, 1) < mix) {
            spread ^= spread >> (spread & 0x1f);
        } else {
            mix += (spread >> (seed & 0x1f)) + (spread ^ spread);
        }
        int first = mix * left ^ Integer.rotateLeft(spread, left & 0x1f) ^ Integer.highestOneBit(seed);
        int second = first - (Integer.highestOneBit(mix) ^ first ^ (first + mix) * 549);
        int third = spread - (spread >> (seed & 0x1f));
        long x = Math.abs((long) left) + (third & 0xff) + 1L;
        long y = Math.abs((long) right) + (second & 0xff) + 1L;
        // Euclid's algorithm on the salted operands
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (third ^ Integer.rotateLeft(second, 22) + mix);
            }
            y = previous % x;
        }
    }

    /**
     * Maps up to the first 32 values to as many ints, in order; four passes per element shift work
     * and state by mix's low five bits before the element enters through Integer.reverse(value),
     * and the carried state links each output to earlier elements. Null gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int work = seed;
        int bits = Integer.bitCount(work);
        int state = 407953743;
        int mix = bits ^ 0x1850e14f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] outputs = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int shift = mix & 0x1f;
                // The arithmetic shift uses mix's low five bits; when they are 0, work ^ (work >>
                // 0) makes work 0.
                work ^= work >> shift;
                state -= (state >>> shift) + (state ^ work);
                remaining = next;
            }
            work = work - (mix << (work & 0x1f)) + Integer.rotateLeft(state, mix & 0x1f);
            mix -= Integer.reverse(value) ^ work;
            state = mix - state - (mix >>> (work & 0x1f));
            outputs[index] = Integer.rotateLeft(state, 19) + mix ^ work;
        }
        return outputs;
    }

    /**
     * Hashes up to 16 by 16 cells into a long, walking each row from its last capped column to the
     * first; a null matrix or rows contribute no steps. Per cell, two passes update state and mix,
     * work is rebuilt from shifted state and work, and a branch on (state * work) & 3 brings in
     * the cell when it is 2 or 3.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int work = seed;
        int reversed = Integer.reverseBytes(work);
        int state = 407953297;
        int mix = reversed ^ 0x1850df91;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // cols - 1 - col walks the row backwards: a 20-element row reads index 15
                    // first and index 0 last.
                    int cell = matrix[row][cols - 1 - col];
                    int remaining = 2;
                    while (true) {
                        int next = remaining - 1;
                        if (remaining <= 0) {
                            break;
                        }
                        state += (mix + state) * 29 + (seed ^ work);
                        mix = (mix | state) ^ state & 0x27c;
                        remaining = next;
                    }
                    work = (state >>> (mix & 0x1f)) + (work >> (seed & 0x1f));
                    int highest = Integer.highestOneBit(work + mix ^ mix) ^ work;
                    mix = highest ^ Integer.highestOneBit(work) ^ ((state | highest) ^ state & 0xbc);
                    int branch = state * work & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                mix -= work * mix - (cell ^ work);
                            } else {
                                work -= state - cell - Integer.rotateLeft(state, state & 0x1f);
                            }
                        } else {
                            state = (work | work) ^ work & 0x224 ^ state;
                        }
                    } else {
                        mix += seed + mix;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 14) - mix ^ work) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, length)) longs from seed and length, each packing
     * (rotateLeft(state,18) - mix) ^ hash above the low 32 bits of state; negative length gives an
     * empty list.
     */
    public List<Long> generateLongList(int length) {
        int hash = seed ^ length;
        int reversed = Integer.reverse(hash);
        int state = 407953274;
        int mix = reversed ^ 0x1850df7a;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, length));
        for (int index = 0; index < limit; index++) {
            int spread = state - (hash - hash);
            int folded;
            if (hash << (mix & 0x1f) != 0) {
                folded = mix + mix * hash;
            } else {
                folded = mix - (seed + mix + (mix - spread));
            }
            if ((folded ^ seed) == hash) {
                folded >>>= spread & 0x1f;
            } else {
                spread = (folded | hash) ^ folded & 0x23d;
            }
            hash -= hash * seed;
            // The shift by index & 0x1f ties each value to its position; positions 0 and 32 both
            // shift by 0.
            state = spread ^ (folded + hash) * 965 - (spread << (index & 0x1f));
            mix = folded * state + (Integer.bitCount(seed) ^ state);
            list.add(Long.valueOf((long) (Integer.rotateLeft(state, 18) - mix ^ hash) << 32 ^ state & 0xffffffffL));
        }
        return list;
    }

    /**
     * Hashes up to the first 32 longs, read last to first, into a long; each element, folded to an
     * int as value ^ value >>> 32, enters through the third tap, and three rounds add state
     * rotated by each tap's low five bits to work.
     */
    public long foldLongs(long[] values) {
        int work = seed;
        int reversed = Integer.reverseBytes(work);
        int state = 407953032;
        int mix = reversed ^ 0x1850de88;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            int[] taps = new int[3];
            long value = values[count - 1 - index];
            int spread = mix + (seed + mix) * 529;
            state -= work >> (work & 0x1f);
            // squared is kept for the mix update below and also serves as taps[0], round 0's
            // rotation source.
            int squared = taps[0] = spread * spread;
            taps[1] = (spread + spread) * 391;
            taps[2] = spread - (int) (value ^ value >>> 32);
            for (int round = 0; round < 3; round++) {
                work += Integer.rotateLeft(state, taps[round] & 0x1f) - (seed + spread) * 147;
            }
            mix = (Integer.reverse(work) ^ state) + squared;
            work -= (work | mix) ^ work & 0x2ec;
        }
        return (long) (Integer.rotateLeft(state, 12) - mix ^ work) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Maps one int starting from a new ScrambleHasher's mixScalar(value) xored with seed, then
     * four state rounds, a product, and a branch on the low two bits of spread squared.
     */
    public int mixWithHelper(int value) {
        int hash = new ScrambleHasher().mixScalar(value) ^ seed;
        int bits = Integer.bitCount(hash);
        int state = 407953603;
        int mix = bits ^ 0x1850e0c3;
        for (int round = 0; round < 4; round++) {
            state = state & 0x206 ^ (state | hash) ^ seed + hash;
        }
        int product = mix ^ hash * state;
        // state - (seed + state) is -seed with wrapping, so spread is fixed by seed alone.
        int spread = state - (seed + state);
        int branch = spread * spread & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    hash -= (Integer.lowestOneBit(product) ^ hash) - product * hash;
                } else {
                    spread += Integer.rotateLeft(product, hash & 0x1f);
                }
            } else {
                hash += (spread + spread) * 715 ^ (hash + hash) * 165;
            }
        } else {
            hash ^= (Integer.reverseBytes(spread) ^ spread) + hash * hash;
        }
        return hash ^ (product << (hash & 0x1f) ^ product - hash) ^ Integer.rotateLeft(spread, 20) + product;
    }

    /**
     * Returns the gcd of |left| + 1 and |right| + (state & 0xff) + 1, xored with
     * rotateLeft(state,19) + mix; difference is mix - mix, so the left offset is 1. Left = 11
     * gives 12, and with a right operand of 8 the loop returns 4 xored with that term.
     */
    public long GCD(int left, int right) {
        int bits = Integer.bitCount(left ^ right ^ seed);
        int state = 407953674;
        int mix = bits ^ 0x1850e10a;
        int spread = mix + left ^ Integer.rotateLeft(407953674, seed & 0x1f) + ((mix | mix) ^ mix & 0x210);
        Integer.highestOneBit(seed);
        for (int round = 0; round < 4; round++) {
            // Four rounds; seed * mix stays fixed while state feeds its own top bit back in.
            state += Integer.highestOneBit(state) ^ state ^ seed * mix;
        }
        // Three passes rebuild mix from seed, state and spread without reading the old mix; state
        // and spread do not change inside, so each pass yields the same mix.
        int remaining = 3;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            Integer.rotateRight(state, left & 0x1f);
            Integer.rotateRight(state, state & 0x1f);
            mix = (seed + state) * 721 - ((state | spread) ^ state & 0x23b);
            remaining = next;
        }
        int difference = mix - mix;
        long x = Math.abs((long) left) + (difference & 0xff) + 1L;
        long y = Math.abs((long) right) + (state & 0xff) + 1L;
        // Euclid's algorithm on the salted operands
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (difference ^ Integer.rotateLeft(state, 19) + mix);
            }
            y = previous % x;
        }
    }

    /**
     * Returns up to 32 bytes, one per input byte, each the low 8 bits of (rotateLeft(state,23) -
     * spread) ^ hash; the byte enters through carry's rotation, spread and the state update, and
     * carried state links each output to earlier bytes. Null data gives an empty array.
     */
    public byte[] scrambleBytesSeeded(byte[] data, int seedA) {
        int hash = seedA ^ seed;
        Integer.reverseBytes(hash);
        int total;
        if (data == null) {
            total = 0;
        } else {
            total = Math.min(data.length, 32);
        }
        byte[] outputs = new byte[total];
        int state = 407953150;
        for (int index = 0; index < total; index++) {
            // incoming is a signed byte, so 0xff reads as -1; incoming & 0x1f still gives 31,
            // while spread and the state update use the sign-extended -1.
            byte incoming = data[index];
            int carry = state - hash - Integer.rotateRight(state, incoming & 0x1f);
            for (int round = 0; round < 2; round++) {
                state ^= carry & 0x26d ^ (carry | carry);
                carry = state - seed + (state + round) * 809;
            }
            int spread = carry + (Integer.rotateRight(carry, carry & 0x1f) ^ (hash + incoming) * 841);
            // hash += hash << s multiplies hash by 1 + 2^s with wrapping; s is seed's low five
            // bits, 24 for the default seed.
            hash += hash << (seed & 0x1f);
            state -= ((incoming | spread) ^ spread & 0x2d7) + (state - hash);
            outputs[index] = (byte) (Integer.rotateLeft(state, 23) - spread ^ hash);
        }
        return outputs;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 over |mix| + 1, with its own
     * state chain; the value's low 32 bits only set the shift for taps[0]. Null gives an empty
     * array.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int work = seed;
        int reversed = Integer.reverseBytes(work);
        int state = 407953974;
        int mix = reversed ^ 0x1850e236;
        int total;
        if (values == null) {
            total = 0;
        } else {
            total = Math.min(values.length, 32);
        }
        double[] outputs = new double[total];
        for (int index = 0; index < total; index++) {
            int[] taps = new int[2];
            int bits = (int) Double.doubleToLongBits(values[index]);
            // work ^ work cancels, so spread is work ^ highestOneBit(state) ^ state.
            int spread = work ^ (work ^ work ^ (Integer.highestOneBit(state) ^ state));
            mix += state ^ spread ^ spread * spread;
            taps[0] = mix >>> (bits & 0x1f);
            taps[1] = spread + state;
            for (int round = 0; round < 2; round++) {
                // Each round sets state to 3 * state + tap * mix, modulo 2^32.
                state += taps[round] * mix + (state + state);
            }
            work = spread + seed * spread;
            outputs[index] = values[index] * (((Integer.rotateLeft(state, 29) - mix ^ work) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return outputs;
    }

    /**
     * Scales the first 32 values by a factor from 1 to 128 over |mix| + 1; the signed test on
     * (seed ^ spread) >= spread decides whether the value's low bits reshape doubled and mix or
     * only spread is rotated. Null gives an empty array.
     */
    public double[] scaleDoublesByBits(double[] values) {
        int work = seed;
        int mix = 0x1850e091 ^ Integer.reverseBytes(work);
        int total;
        if (values == null) {
            total = 0;
        } else {
            total = Math.min(values.length, 32);
        }
        double[] outputs = new double[total];
        for (int index = 0; index < total; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int doubled = (mix + mix) * 51;
            int spread = work + Integer.rotateLeft(work, work & 0x1f);
            if ((seed ^ spread) >= spread) {
                doubled += (Integer.reverseBytes(bits) ^ doubled) - (Integer.lowestOneBit(seed) ^ spread);
                // mix -= bits * mix gives mix * (1 - bits); bits 0, as for 1.0, leaves mix
                // unchanged.
                mix -= bits * mix;
            } else {
                spread += Integer.rotateRight(spread, spread & 0x1f);
            }
            work = spread + (Integer.bitCount(spread) ^ doubled);
            outputs[index] = values[index] * (((Integer.rotateLeft(doubled, 31) - mix ^ work) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return outputs;
    }

    /**
     * Counts up to the first 32 strings under trimmed text plus a hex suffix from "0" to "1f", in
     * first-seen order, using its own suffix chain; null elements count as the empty string with
     * hash 0. Keys merge whenever the joined text matches, as in countStrings.
     */
    public Map<String, Integer> countStringsTrimmed(String[] values) {
        int reversed = Integer.reverseBytes(seed);
        int state = 407953236;
        int mix = reversed ^ 0x1850df54;
        int total = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < total; index++) {
            String text = values[index];
            int code;
            if (text == null) {
                code = 0;
            } else {
                code = text.hashCode();
            }
            int rotated = Integer.rotateRight(state, mix & 0x1f);
            int shift = state & 0x1f;
            int spread = rotated + (state << shift);
            Integer.rotateRight(spread, code & 0x1f);
            Integer.highestOneBit(state);
            // Each round sets mix to state ^ state, so mix is 0 when the folding rounds start.
            for (int round = 0; round < 4; round++) {
                mix = state ^ state;
            }
            // Three rounds fold spread, seed * state and folded shifted right, unsigned, by
            // state's low five bits into mix.
            for (int round = 0; round < 3; round++) {
                int folded = mix ^ spread ^ seed * state;
                mix = (folded >>> shift) + (spread ^ folded);
            }
            state ^= code ^ spread;
            mix = Integer.lowestOneBit(mix) ^ spread;
            String raw = values[index];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 15) ^ spread ^ mix) & 0x1f);
            Integer existing = map.get(key);
            int count = 1;
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            // Later duplicates raise the count of the first-seen key without moving its position
            // in the LinkedHashMap.
            map.put(key, count);
        }
        return map;
    }

    /**
     * Splits the first 64 characters, read last to first, into an array of pieces ending where bit
     * 2 of (rotateLeft(state,20) + mix) ^ work is clear; joined, they spell the prefix reversed.
     * Null or empty gives a zero-length array.
     */
    public String[] splitWordsAlt(String string) {
        int work = seed;
        int bits = Integer.bitCount(work);
        int state = 407953416;
        int mix = bits ^ 0x1850e008;
        if (string == null) {
            string = "";
        }
        int total = Math.min(string.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < total; index++) {
            int[] taps = new int[2];
            char letter = string.charAt(total - 1 - index);
            int sum = mix + state;
            work += sum;
            mix = sum + work * work;
            state = mix - state;
            taps[0] = mix + work;
            // The letter enters the mixing only through taps[1], as a rotation distance from (work
            // + letter) * 795.
            taps[1] = (work + letter) * 795;
            for (int round = 0; round < 2; round++) {
                mix += Integer.rotateRight(state, taps[round] & 0x1f) ^ (Integer.bitCount(state) ^ mix);
            }
            builder.append(letter);
            if (((Integer.rotateLeft(state, 20) + mix ^ work) & 4) == 0) {
                words.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            words.add(builder.toString());
        }
        return words.toArray(new String[words.size()]);
    }

    /**
     * Groups up to the first 32 values, read last to first, into a LinkedHashMap keyed 0 to 7,
     * storing value ^ mix. Keys appear in the order buckets are first hit, not in numeric order;
     * null gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int work = seed;
        int reversed = Integer.reverseBytes(work);
        int state = 407953938;
        int mix = reversed ^ 0x1850e212;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            int spread = mix ^ state + seed - (state ^ seed);
            mix = spread ^ spread * value + (spread + work) * 963;
            state -= ((seed | state) ^ state & 0x263) + work * work;
            work ^= Integer.rotateRight(work, value & 0x1f) - (work << (work & 0x1f));
            // Runs once with next 0; the signed comparison picks whether mix or work absorbs
            // state.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((Integer.reverse(work) ^ state) >= mix) {
                    mix -= state ^ value ^ mix * state;
                } else {
                    work += seed + state - (work + next) * 641;
                }
                remaining = next;
            }
            int branch = work * mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    work ^= state + state;
                } else {
                    work += mix * state ^ mix >> (seed & 0x1f);
                }
            } else {
                mix -= (work | mix) ^ work & 0x33d;
            }
            // Clearing the sign bit then % 8 keeps the key in 0 to 7; a mixed value of -1 becomes
            // 7.
            int key = ((Integer.rotateLeft(state, 11) + mix ^ work) & 0x7fffffff) % 8;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Renames keys to prefix + key + a hex suffix and copies values with String.valueOf into a
     * LinkedHashMap in source order; the suffix chain never reads the key or value, so it depends
     * only on seed and position. Null source gives an empty map and null prefix counts as empty.
     */
    public Map<String, String> prefixMapValues(Map<String, String> source, String prefix) {
        int work = seed;
        int reversed = Integer.reverse(work);
        int state = 407953703;
        int mix = reversed ^ 0x1850e127;
        Map<String, String> output = new LinkedHashMap<>();
        if (source == null) {
            return output;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            mix = mix - (Integer.rotateLeft(work, seed & 0x1f) - (mix ^ state)) - (state - seed + (state ^ work));
            int remaining = 4;
            while (--remaining > 0) {
            }
            // work stays equal to seed throughout, so state is mix + seed and the suffix is
            // (rotateLeft(state,13) - mix) ^ seed.
            state = mix + work;
            output.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 13) - mix ^ work),
                    String.valueOf(entry.getValue()));
        }
        return output;
    }
}
