/*
 * Deterministic scramblers that turn ints, longs, byte arrays, int arrays, strings, string arrays
 * and int matrices into mixed ints, packed longs, weighted histograms, chunk lists, printable
 * strings, sorted arrays and tag-count maps. Each method seeds local h, key, mix and acc variables
 * from the public state field and threads them through a per-element loop, so one element's output
 * can depend on the elements before it. No method writes state or salt, so calls do not affect
 * each other and may come in any order, but assigning state from outside changes every later
 * result. Null inputs count as empty, and all arithmetic relies on silent int overflow and on Java
 * precedence, where & binds before ^ and ^ before |, so (a | b) ^ a & m means (a | b) ^ (a & m).
 */
package app.hash8;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines over strings, arrays and plain ints.
 * Every routine caps its input length (32 or 64 elements, 16x16 for matrices).
 */
public final class HashMixer {

    /**
     * Seed read by the methods below; nothing here assigns it after initialization, so it changes
     * only if code outside this class writes the public field.
     */
    public int state = 841871;
    public final long salt;

    /**
     * Fixes salt to a constant; state keeps its field initializer, so two new instances produce
     * identical outputs until someone changes state.
     */
    public HashMixer() {
        salt = 396452741L;
    }

    /** Six-bucket weighted histogram of the string read back to front. */
    public int[] histogram6(String s) {
        // mix starts at state and key derives from the bit-reversed state, so equal state values
        // always give equal histograms for equal strings.
        int mix = state;
        int reverse = Integer.reverse(mix);
        int h = 396453340;
        int key = reverse ^ 0x17a165dc;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are considered, and the backwards walk starts at len - 1,
        // so for a 100-character string the first character read is index 63, not index 99; for
        // "abc" the order is 'c', 'b', 'a'.
        int len = Math.min(s.length(), 64);
        int[] counts = new int[6];
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(len - 1 - pos);
            h -= mix * c + (mix - c);
            int base = mix + (mix + key) * 933;
            int step = base + ((key + h) * 857 ^ h * base);
            // Four rounds whose branch depends on key shifted by step's low five bits; since
            // neither key nor step changes inside the loop, all four rounds take the same branch.
            for (int round = 0; round < 4; round++) {
                if (key << (step & 0x1f) != 24) {
                    h -= ((step | key) ^ step & 0x31) + h * h;
                } else {
                    h += state + step - ((h | key) ^ h & 0x18b);
                }
            }
            // The low two bits of the product select one of four updates; & 3 yields 0..3 even for
            // negative products, so default covers the value 3.
            switch ((key + c) * 547 & 3) {
                case 0:
                    h = ((key | step) ^ key & 0x252) + Integer.rotateLeft(key, c & 0x1f);
                    break;
                case 1:
                    step = step + key ^ state * key;
                    break;
                case 2:
                    key = (key | step) ^ step & 0x23e;
                    break;
                default:
                    h ^= c * step;
                    break;
            }
            // mix is carried into the next character, which makes each bucket choice depend on all
            // characters read before it.
            mix = step + (key << (state & 0x1f));
            // Masking with 0x7fffffff clears the sign bit so % 6 lands in 0..5; the weight (key &
            // 3) + 1 is 1..4, so for example key & 3 == 2 adds 3, and all counts together sum to
            // between len and 4 * len.
            counts[((Integer.rotateLeft(h, 30) ^ mix ^ key) & 0x7fffffff) % 6] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Both arguments enter through their XOR with state, but first is used again in the fold near
     * the end, so swapping the arguments can change the result.
     */
    public int mixPair(int first, int second) {
        int mixed = second ^ first ^ state;
        int bitCount = Integer.bitCount(mixed);
        int h = 396453307;
        int key = bitCount ^ 0x17a165bb;
        int acc = key - ((0x17a165bb | key) ^ 0x88);
        // The first branch rebuilds acc from mixed and state alone and ignores its previous value;
        // the branch test compares the constant XOR acc with 30.
        for (int round = 0; round < 3; round++) {
            if ((0x17a165bb ^ acc) != 30) {
                acc = (396453307 + mixed) * 517 + ((state | mixed) ^ mixed & 0x338);
            } else {
                acc = acc & 0x328 ^ (acc | round);
            }
        }
        // shift is 0..31 and is reused both for the rotation of the constant and, in the first
        // branch, for rotating tail.
        int shift = acc & 0x1f;
        int rotated = mixed ^ Integer.rotateRight(396453307, shift) + (0x17a165bb | acc);
        int tail;
        // The product overflows freely and is compared signed; h keeps its constant start value
        // unless this first branch runs.
        if (396453307 * rotated <= acc) {
            tail = rotated - Integer.rotateLeft(396453307, state & 0x1f);
            h = 0x17a165bb ^ state + 396453307 - Integer.rotateLeft(tail, shift);
        } else {
            tail = rotated ^ ((state | acc) ^ acc & 0x207) - (acc - rotated);
        }
        int folded = h - (acc - first ^ ((h | first) ^ h & 0x3c2));
        int result = tail + (folded >> (state & 0x1f));
        // Combines the rotated fold, the shifted tail and acc; folded >> uses an arithmetic shift,
        // so negative folded values fill with ones.
        return Integer.rotateLeft(folded, 17) ^ result ^ acc;
    }

    /**
     * Output length is the input length capped at 32, with null giving an empty array; each output
     * byte depends on its input byte and, through h, acc and mixed, on every earlier byte.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mixed = key ^ state;
        int reverseBytes = Integer.reverseBytes(mixed);
        int h = 396453157;
        int acc = reverseBytes ^ 0x17a16525;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int pos = 0; pos < len; pos++) {
            // b is a signed byte, so when it is ORed into an int, bytes 0x80..0xFF sign-extend;
            // (byte) 0x90 becomes 0xFFFFFF90 and sets the top 24 bits.
            byte b = data[pos];
            int step = h + (acc ^ h);
            // (step - step) is zero, so h becomes step minus ((acc | b) ^ (acc & 0x29a)).
            h = step - (((acc | b) ^ acc & 0x29a) + (step - step));
            acc = Integer.rotateLeft(acc, mixed & 0x1f) + Integer.rotateLeft(mixed, b & 0x1f);
            mixed += acc;
            // mixed is fixed during these rounds, so the branch test changes only through h.
            for (int round = 0; round < 4; round++) {
                if (((h | mixed) ^ h & 0x4a) < h) {
                    h -= (h | h) ^ h & 0xc5 ^ (h + h) * 969;
                } else {
                    h += mixed * h;
                }
            }
            // The cast keeps the low eight bits of the combined value.
            out[pos] = (byte) (Integer.rotateLeft(h, 5) ^ mixed ^ acc);
        }
        return out;
    }

    /** Eight-bucket weighted histogram of the string read front to back. */
    public int[] histogram8(String s) {
        int mix = state;
        // h starts from the bit-reversed state XOR a constant; mix carries state into the first
        // character's step.
        int h = 0x17a166db ^ Integer.reverse(mix);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] counts = new int[8];
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(pos);
            int rounds = 2;
            int step;
            // Runs twice, and step is recomputed from the same mix and c each time, so the net
            // effect is h -= 2 * (state ^ step) modulo 2^32.
            do {
                step = (mix + c) * 89;
                h -= state ^ step;
            } while (--rounds > 0);
            // h does not change inside this loop, so XORing its lowest set bit three times equals
            // XORing it once; when h is 0 nothing changes.
            for (int round = 0; round < 3; round++) {
                step ^= Integer.lowestOneBit(h);
            }
            // shift comes from the updated h and drives both the rotation of step and the left
            // shift of h below.
            int shift = h & 0x1f;
            int rotated = mix ^ Integer.rotateRight(step, shift);
            mix = rotated + ((step | state) ^ step & 0x1c2);
            h += ((state | h) ^ h & 0x11c) + (h << shift);
            // Bucket index is 0..7 after clearing the sign bit; the weight (h & 3) + 1 adds 1 to 4
            // per character.
            counts[((Integer.rotateLeft(step, 8) - h ^ mix) & 0x7fffffff) % 8] += (h & 3) + 1;
        }
        return counts;
    }

    public int mixInt(int value) {
        // round is declared here and serves as the counter of the second loop, which therefore
        // runs three times from 0.
        int mixed = value ^ state;
        int key = 0x17a16517 ^ Integer.reverse(mixed);
        int round = 0;
        for (int i = 0; i < 3; i++) {
        }
        // Parses as (key * key) ^ (mixed - key).
        int folded = key * key ^ mixed - key;
        int acc = mixed * mixed ^ ((folded | mixed) ^ folded & 0x3ca);
        for (; round < 3; round++) {
            // Because acc | acc is acc and the repeated acc terms cancel, each round reduces to
            // (acc & ~0x22b) ^ reverseBytes(state) ^ rotateLeft(folded, mixed & 0x1f), with the
            // last two terms fixed across rounds.
            acc = acc ^ ((acc | acc) ^ acc & 0x22b ^ (Integer.reverseBytes(state) ^ acc)) ^ Integer.rotateLeft(folded, mixed & 0x1f);
        }
        return mixed ^ Integer.rotateLeft(acc, 24) ^ folded;
    }

    /** Up to 64 values; every entry depends only on the state and the count. */
    public List<Long> repeatedLongs(int count) {
        int mixed = state ^ count;
        Integer.reverse(mixed);
        List<Long> list = new ArrayList<>();
        // Count is clamped to 0..64: a negative count gives an empty list and 100 gives 64
        // entries.
        int len = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < len; pos++) {
            int acc = (396453197 + state) * 431 - (mixed - state);
            // Runs exactly once with next = 0, so the branch really tests whether mixed equals
            // 396453197.
            for (int remaining = 1; remaining > 0; remaining--) {
                int next = remaining - 1;
                if (396453197 - mixed == next) {
                    acc -= 396453193;
                } else {
                    acc += (mixed | mixed) ^ mixed & 0x27c;
                }
            }
            // Shift binds before & and ^, so this is (396453197 & 0xffffffffL) ^ (high << 32); the
            // low word of every entry is the constant 396453197 and only the high word, ((rotate +
            // acc) ^ mixed), varies.
            list.add(Long.valueOf(396453197 & 0xffffffffL ^ (long) (Integer.rotateLeft(396453197, 18) + acc ^ mixed) << 32));
        }
        return list;
    }

    /** Splits the string into chunks at positions chosen by the mixer. */
    public String[] chunkArray(String s) {
        int reverseBytes = Integer.reverseBytes(state);
        int h = 396453030;
        int key = reverseBytes ^ 0x17a164a6;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(pos);
            // The two key terms cancel, leaving reverseBytes(c) ^ highestOneBit(key); reverseBytes
            // moves the character's low byte into the top byte of the int.
            int mixed = Integer.reverseBytes(c) ^ key ^ (Integer.highestOneBit(key) ^ key);
            // Single pass with next = 0: h is derived from the current key, then key - (key - 0)
            // sets key to 0.
            for (int remaining = 1; remaining > 0; remaining--) {
                int next = remaining - 1;
                h = Integer.rotateLeft(key, h & 0x1f) ^ key * key;
                key -= key - next;
            }
            // With key 0 here, the subtraction inside is 0 - 0, so step equals mixed.
            int step = mixed ^ (Integer.reverseBytes(key) ^ key) - (key >> (mixed & 0x1f));
            // Since key is 0 at this point, (key + key) * 961 & 3 is 0 and case 0 runs, which sets
            // key to state for the next character; the other cases only run if the reset above
            // changes.
            switch ((key + key) * 961 & 3) {
                case 0:
                    key += state ^ key ^ ((key | key) ^ key & 0x35b);
                    break;
                case 1:
                    h += Integer.rotateLeft(key, h & 0x1f);
                    break;
                case 2:
                    key = (step + c) * 487;
                    break;
                default:
                    key = step >> (key & 0x1f);
                    break;
            }
            int tail = step ^ ((key | h) ^ key & 0x1ed);
            builder.append(c);
            // A chunk closes after the current character when the low three bits of the test value
            // are all zero.
            if (((Integer.rotateLeft(h, 11) - key ^ tail) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The trailing characters form a last chunk, so joining the result reproduces the first 64
        // characters, no chunk is ever empty, and an empty or null string yields an empty array.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /** Four-bucket weighted histogram of the string read back to front. */
    public int[] bucketHist4(String s) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int h = 396453498;
        int key = reverse ^ 0x17a1667a;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] counts = new int[4];
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(len - 1 - pos);
            // acc is rebuilt from h, key, mix and state for each character; mix itself is never
            // reassigned in this loop, so it stays equal to state.
            int acc = h ^ key - mix - state * key;
            key += Integer.rotateRight(key, c & 0x1f) - (mix + mix) * 627;
            for (int round = 0; round < 4; round++) {
                // Each round multiplies acc by (1 + key), so four rounds multiply it by (1 +
                // key)^4 modulo 2^32; with key 1 that is a factor of 16.
                acc += acc * key;
            }
            h = acc + key * mix;
            // Bucket 0..3 after clearing the sign bit; weight 1..4 from key's low bits.
            counts[((Integer.rotateLeft(h, 8) - key ^ mix) & 0x7fffffff) % 4] += (key & 3) + 1;
        }
        return counts;
    }

    /** Mixes each value, then selection-sorts the result. */
    public int[] selectionSortedMix(int[] values, boolean descending) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int h = 396453627;
        int key = reverse ^ 0x17a166fb;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            int step = key + (state * mix + (mix >> (value & 0x1f)));
            // Overflowing product compared to mix; h only changes in the else branch, so while the
            // first branch keeps firing h stays at its constant start.
            if (step * h != mix) {
                mix = mix - ((step + step) * 67 - (step - mix)) ^ step - value;
            } else {
                h += (step ^ value) - (h >> (mix & 0x1f));
            }
            Integer.rotateRight(mix, mix & 0x1f);
            // key is rebuilt from the new mix and the current value for the next element.
            key = mix * mix + ((value | h) ^ h & 0x83);
            out[pos] = Integer.rotateLeft(h, 5) ^ mix ^ key;
        }
        // Selection sort: for each i it finds the smallest (or, when descending, largest) entry
        // among i..len-1 and swaps it into place; the strict comparison keeps the first of equal
        // entries as best. For [3, 1, 2] ascending: i=0 swaps 1 forward giving [1, 3, 2], then i=1
        // swaps 2 giving [1, 2, 3].
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        // After sorting, output positions no longer line up with input positions.
        return out;
    }

    /** Maps the reversed string to printable characters in the range 32..95. */
    public String toPrintable(String s) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 396453629;
        int key = reverseBytes ^ 0x17a166fd;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        // mix is never reassigned inside this loop, so it equals state for every character.
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(len - 1 - pos);
            // (h | h) ^ h & 0x2df is h & ~0x2df.
            int base = key - (((h | h) ^ h & 0x2df) + (h - key));
            int doubled = mix | mix;
            // base cancels out: acc equals (mix & ~0x1aa) - h, because doubled is just mix and
            // (mix & 0x1aa) ^ mix clears the 0x1aa bits.
            int acc = base - (base + h - (mix & 0x1aa ^ doubled));
            switch (Integer.rotateLeft(mix, acc & 0x1f) & 3) {
                case 0:
                    // mix - mix is zero, so case 0 leaves h unchanged.
                    h ^= mix - mix;
                    break;
                case 1:
                    acc -= mix - c;
                    break;
                case 2:
                    acc -= mix - h - Integer.rotateRight(h, c & 0x1f);
                    break;
                default:
                    acc ^= acc + mix + (mix & 0x2d2 ^ doubled);
                    break;
            }
            // key carries the character into the next step, chaining output characters.
            key = acc - ((c | h) ^ h & 0x22a);
            h -= mix & 0x24b ^ doubled;
            // & 0x3f gives 0..63 and +32 maps it onto 32..95, so 0 becomes a space and 63 becomes
            // an underscore.
            builder.append((char) (((Integer.rotateLeft(h, 19) ^ mix ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    public int[] mixIntArray(int[] values) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int h = 396453157;
        // key is never reassigned in the loop below, so it stays reverse(state) XOR the constant
        // for every element.
        int key = reverse ^ 0x17a16525;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            int shift = value & 0x1f;
            // The inner expression is (mix ^ ((mix >>> shift) ^ (mix >> (key & 0x1f)))) + key;
            // both shift kinds appear, so sign bits are handled differently in the two terms.
            h -= ((mix ^ (mix >>> shift ^ mix >> (key & 0x1f))) + key) * 849 ^ Integer.rotateLeft(key, h & 0x1f);
            // Equals key & ~0x1cc, so the previous mix is discarded here and only h carries state
            // between elements.
            mix = (key | key) ^ key & 0x1cc;
            switch ((Integer.bitCount(h) ^ mix) & 3) {
                case 0:
                    mix = key ^ h;
                    break;
                case 1:
                    // mix - (mix - key) sets mix to key.
                    mix -= mix - key;
                    break;
                case 2:
                    // Unsigned shift by the value's low five bits; shift 0 leaves h unchanged.
                    h >>>= shift;
                    break;
                default:
                    mix ^= Integer.lowestOneBit(value) ^ key;
                    break;
            }
            for (int round = 0; round < 1; round++) {
                mix += Integer.rotateRight(mix, h & 0x1f);
                h -= (h + mix) * 745 ^ Integer.rotateLeft(key, mix & 0x1f);
            }
            // Parses as (rotateLeft(h, 5) + key) ^ mix.
            out[pos] = Integer.rotateLeft(h, 5) + key ^ mix;
        }
        return out;
    }

    public int combinePair(int first, int second) {
        int mixed = second ^ first ^ state;
        int key = 0x17a1644d ^ Integer.bitCount(mixed);
        int acc = mixed ^ (Integer.lowestOneBit(mixed) ^ key);
        int product = key * first;
        // Parses as (key | acc) ^ (acc & 0x379) ^ (acc * product).
        int folded = (key | acc) ^ acc & 0x379 ^ acc * product;
        // The body ignores the previous acc, so after the loop acc is folded with its highest set
        // bit cleared; folded 0 gives 0.
        for (int round = 0; round < 2; round++) {
            acc = Integer.highestOneBit(folded) ^ folded;
        }
        // The last term is folded + (folded - first), i.e. 2 * folded - first modulo 2^32.
        return (first | acc) ^ acc & 0xc8 ^ Integer.rotateLeft(product, 21) ^ folded + (folded - first);
    }

    public int foldInt(int value) {
        int mixed = state ^ value;
        int key = Integer.reverse(mixed) ^ 0x17a1649e;
        // Equals 396453022 * (1 - key) modulo 2^32.
        int h = 396453022 - 396453022 * key;
        int acc = (key ^ Integer.rotateLeft(mixed, key & 0x1f) + mixed * mixed) + (mixed - value);
        int shift = mixed & 0x1f;
        int rotated = Integer.rotateLeft(h, shift) - (acc >> shift);
        int tail = acc + (Integer.bitCount(state) ^ h);
        // The else branch only runs when h XOR state is exactly 26.
        if ((h ^ state) != 26) {
            // (tail - tail) is zero, so step is h minus the rotated value.
            int step = h - (Integer.rotateLeft(rotated, value & 0x1f) + (tail - tail));
            h = step + (tail + step) * 365;
        } else {
            rotated ^= Integer.rotateRight(tail, state & 0x1f);
        }
        // rotated differs between the branches: the first leaves it as computed above, the second
        // XORs in a rotation of tail.
        return Integer.rotateLeft(h, 3) ^ rotated ^ tail;
    }

    /** Splits the string into chunks at positions chosen by the mixer. */
    public List<String> chunkList(String s) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 396452818;
        int key = reverseBytes ^ 0x17a163d2;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(pos);
            for (int round = 0; round < 1; round++) {
                // Simplifies to mix = mix * (3 - key) modulo 2^32.
                mix -= mix * key - (mix + mix);
                key ^= (mix ^ h) + (key ^ mix);
            }
            int step = h ^ (h + state) * 949 + Integer.rotateRight(mix, state & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Three rounds of key = (key ^ state) + mix * key, with mix fixed during the loop.
                key = (key ^ state) + mix * key;
            }
            int acc = key - ((mix >> (state & 0x1f)) - (mix << (mix & 0x1f))) ^ step + c - (mix + c);
            // acc cancels: key becomes -(c + mix + state), so the next character's key depends on
            // this character and mix.
            key = acc - (acc + c + (mix + state));
            h = Integer.rotateRight(mix, state & 0x1f);
            builder.append(c);
            // & 6 tests bits 1 and 2; a chunk closes after this character only when both are zero.
            if (((Integer.rotateLeft(h, 29) - key ^ mix) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Remaining characters become the final chunk, so the chunks concatenate back to the first
        // 64 characters and none is empty.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int indexOfLastHit(int[] values, int target) {
        // target seeds the chain as well as being the comparison value, so changing target changes
        // every computed value, not only the test.
        int mixed = state ^ target;
        int reverseBytes = Integer.reverseBytes(mixed);
        int h = 396453199;
        int key = reverseBytes ^ 0x17a1654f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            // Equals (h & ~0x148) ^ (key * value).
            int step = h & 0x148 ^ (h | h) ^ key * value;
            Integer.rotateLeft(step, mixed & 0x1f);
            // key changes each round, so the shift distance for the next round changes too.
            for (int round = 0; round < 4; round++) {
                key ^= mixed >>> (key & 0x1f);
            }
            h = step + ((mixed + state) * 819 ^ (mixed ^ value));
            // mixed feeds the next element, so a hit at one index depends on all earlier values.
            mixed = h ^ value;
            // found is overwritten on every hit, so the last matching index wins; no hit, null or
            // empty input returns -1.
            if ((Integer.rotateLeft(h, 27) + key ^ mixed) == target) {
                found = pos;
            }
        }
        return found;
    }

    public int mixPairRotated(int first, int second) {
        // first and second reach the result only through the popcount of their XOR with state,
        // plus first's low five bits used as shift below.
        int bitCount = Integer.bitCount(second ^ first ^ state);
        int h = 396453585;
        int key = bitCount ^ 0x17a166d1;
        // acc starts at 0.
        int acc = key ^ key;
        int rounds = 4;
        // key is a popcount of at most 32 XORed with a constant whose high bits that popcount
        // cannot clear, so key is never 0; sum never equals acc, acc stays 0, and h is XORed with
        // key * 341 four times, ending back at its constant.
        do {
            int sum = acc + key;
            if (sum == acc) {
                acc -= (h + acc) * 45;
            } else {
                h ^= sum * 341;
            }
        } while (--rounds > 0);
        int shift = first & 0x1f;
        Integer.rotateLeft(acc, shift);
        int rotated = Integer.rotateLeft(key, state & 0x1f);
        for (int round = 0; round < 4; round++) {
            acc -= Integer.reverse(key) ^ acc;
            // Equals key * -197 modulo 2^32, applied four times.
            key -= (key + key) * 99;
        }
        // Parses as (rotateLeft(..., 27) + key) ^ acc.
        return Integer.rotateLeft(rotated - ((rotated >> shift) - (rotated - state)), 27) + key ^ acc;
    }

    public int scrambleInt(int value) {
        int mixed = value ^ state;
        int reverseBytes = Integer.reverseBytes(mixed);
        int h = 396453555;
        int key = reverseBytes ^ 0x17a166b3;
        int acc = mixed ^ key * key;
        Integer.lowestOneBit(396453555);
        for (int round = 0; round < 4; round++) {
            // Parses as acc += (acc | key) ^ (acc & 0x302).
            acc += (acc | key) ^ acc & 0x302;
        }
        // Counts 4, 3, 2, 1; key and acc are fixed here, and in the first branch the two key terms
        // cancel so h is XORed with acc ^ highestOneBit(acc), which an even number of such XORs
        // undoes.
        int remaining = 4;
        do {
            if (key * acc != remaining) {
                h ^= key ^ acc ^ (Integer.highestOneBit(acc) ^ key);
            } else {
                h += acc + remaining ^ (Integer.reverseBytes(h) ^ key);
            }
        } while (--remaining > 0);
        int tail = (key + h) * 417 ^ state * acc;
        // Parses as acc ^ rotateLeft(h, 18) ^ ((tail & 0x387) ^ (tail | acc)).
        return acc ^ Integer.rotateLeft(h, 18) ^ (tail & 0x387 ^ (tail | acc));
    }

    /** Splits the reversed string into chunks at positions chosen by the mixer. */
    public List<String> chunkListReversed(String s) {
        int mix = state;
        int h = 0x17a163b3 ^ Integer.reverseBytes(mix);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(len - 1 - pos);
            // bitCount(c) is 0..16 for a char, so characters with equal popcount contribute
            // equally to that term.
            int acc = (h + mix) * 91 + (mix ^ Integer.bitCount(c));
            int step = h + c - (acc - c);
            for (int round = 0; round < 4; round++) {
                // (acc | acc) ^ acc & 0x136 equals acc & ~0x136.
                step += (acc | acc) ^ acc & 0x136;
                acc ^= state + acc;
            }
            mix = acc + (h - state);
            builder.append(c);
            // & 2 tests bit 1; a zero bit closes the chunk after the current character.
            if (((Integer.rotateLeft(step, 24) + h ^ mix) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The final partial chunk is kept, so concatenating the chunks gives the reversed first 64
        // characters.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    public long digestMatrix(int[][] matrix) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 396452800;
        int key = reverseBytes ^ 0x17a163c0;
        // At most 16 rows; null rows are skipped and rows may differ in length, each contributing
        // its first 16 entries.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][col];
                    // Equivalent to mix = mix - key + value.
                    mix -= key - value;
                    h ^= (mix + state) * 963 - (h + key);
                    // Rotates mix by state's low five bits when ((key | mix) ^ (mix & 0x22f))
                    // exceeds 1.
                    if (((key | mix) ^ mix & 0x22f) > 1) {
                        mix = Integer.rotateRight(mix, state & 0x1f);
                    }
                    key = mix - h;
                }
            }
        }
        // Shift binds before & and ^, so the high word is (rotateLeft(h, 30) - key) ^ mix and the
        // low word is h; the mask stops a negative h from sign-extending into the high word, e.g.
        // h = -1 contributes 0x00000000FFFFFFFFL.
        return (long) (Integer.rotateLeft(h, 30) - key ^ mix) << 32 ^ h & 0xffffffffL;
    }

    public long digestLongs(long[] values) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 396452947;
        int key = reverseBytes ^ 0x17a16453;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < len; pos++) {
            long value = values[pos];
            // XORs the two halves of the long: 0x0000000100000002L folds to 3.
            int folded = (int) (value ^ value >>> 32);
            // Parses as h - ((h - folded) ^ (key - folded)).
            int step = h - (h - folded ^ key - folded);
            // step ^ (step & ~0x159) leaves only step's bits inside 0x159, so h here is between 0
            // and 0x159.
            h = step ^ ((step | step) ^ step & 0x159);
            // mix is rebuilt from h for each element; its old value is discarded.
            mix = (h + state) * 23;
            if (key - mix > h) {
                mix += h << (folded & 0x1f) ^ (h + folded) * 107;
            } else {
                key ^= mix - state;
            }
            if (mix * key > h) {
                key = key - (h ^ folded ^ (Integer.highestOneBit(key) ^ mix))
                        - (Integer.rotateLeft(h, folded & 0x1f) - (state + mix) * 649);
            } else {
                // Reached when the overflowing product mix * key is not greater than h.
                h -= state + key;
            }
        }
        return (long) (Integer.rotateLeft(h, 13) ^ mix ^ key) << 32 ^ h & 0xffffffffL;
    }

    /** Ten-bucket weighted histogram of the string read front to back. */
    public int[] histogram10(String s) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 396452764;
        int key = reverseBytes ^ 0x17a1639c;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] counts = new int[10];
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(pos);
            // key never changes in this method's loop, so each round compares against the same key
            // while mix is either replaced by an unsigned shift of key or reduced by a rotation of
            // it.
            for (int round = 0; round < 4; round++) {
                if (((state | h) ^ h & 0x352) < key) {
                    mix = key >>> (c & 0x1f);
                } else {
                    mix -= Integer.rotateLeft(key, mix & 0x1f);
                }
            }
            // Parses as h ^ ((h + mix) * 839) ^ c.
            int step = h ^ (h + mix) * 839 ^ c;
            mix = mix * step ^ Integer.rotateLeft(mix, step & 0x1f);
            h = step + key;
            // Bucket 0..9; because key stays constant, every character adds the same weight, so
            // the counts sum to len * ((key & 3) + 1).
            counts[((Integer.rotateLeft(h, 1) ^ mix ^ key) & 0x7fffffff) % 10] += (key & 3) + 1;
        }
        return counts;
    }

    public int twistInt(int value) {
        int mixed = value ^ state;
        int key = Integer.reverseBytes(mixed) ^ 0x17a164b9;
        // The rotation distance comes from key, and the constant appears twice, once added and
        // once minus key.
        int h = 396453049 + (Integer.rotateLeft(mixed, key & 0x1f) + (396453049 - key));
        int acc = mixed ^ key + h;
        // If key <= acc the inner value is key - key = 0 and flip equals key; otherwise flip is
        // key ^ h ^ 1.
        int flip = key ^ (key <= acc ? key - key : h ^ 1);
        // acc cancels: diff equals -h.
        int diff = acc - (h + acc);
        // Parses as diff ^ (rotateLeft(..., 5) - flip).
        return diff ^ Integer.rotateLeft(h - ((Integer.bitCount(state) ^ diff) - (diff - flip)), 5) - flip;
    }

    /** Produces a mask of the input's length; the byte values themselves are not mixed in. */
    public byte[] maskBytes(byte[] data, int key) {
        // Output length follows data's length capped at 32; the result depends only on key, state
        // and that length, so equal-length inputs with the same key give equal masks.
        int mixed = key ^ state;
        int bitCount = Integer.bitCount(mixed);
        int h = 396453352;
        int acc = bitCount ^ 0x17a165e8;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int pos = 0; pos < len; pos++) {
            byte b = data[pos];
            // mixed absorbs the popcount of the previous acc, chaining positions together.
            mixed ^= Integer.bitCount(acc);
            // h - (h - state) is state, so step equals state at every position.
            int step = h - (h - state);
            for (int round = 0; round < 3; round++) {
                if (((step | mixed) ^ step & 0x166) >= 19) {
                    acc -= acc ^ step ^ Integer.rotateRight(acc, mixed & 0x1f);
                } else {
                    // (mixed ^ mixed) is zero, so this adds acc >> (acc & 0x1f).
                    acc += acc >> (acc & 0x1f) ^ (mixed ^ mixed);
                }
            }
            h = step + (mixed >> (acc & 0x1f));
            // Parses as (rotateLeft(h, 25) - acc) ^ mixed; the byte cast keeps the low eight bits.
            out[pos] = (byte) (Integer.rotateLeft(h, 25) - acc ^ mixed);
        }
        return out;
    }

    public int mixWithHelper(int value) {
        // value passes through a fresh IntMixer first, so everything below depends on value only
        // through that result.
        int helped = new IntMixer().mix(value);
        int mixed = state ^ helped;
        Integer.bitCount(mixed);
        Integer.highestOneBit(helped);
        int h = 396453016 + mixed;
        int acc = (792906032 + mixed) * 789;
        for (int round = 0; round < 4; round++) {
            // Signed comparison; mixed grows in the first branch while acc is reworked in the
            // second.
            if ((state ^ h) <= mixed) {
                mixed ^= (h | acc) ^ h & 0x1da;
            } else {
                acc -= ((acc | round) ^ acc & 0x2c5) + (acc - round);
            }
        }
        int tail;
        // h - acc >= h holds when the subtraction, with overflow, does not drop below h.
        if (h - acc >= h) {
            acc += mixed * acc;
            tail = state * mixed;
        } else {
            tail = ((helped | mixed) ^ mixed & 0x1f7) + (Integer.highestOneBit(state) ^ acc) + h;
        }
        // Parses as mixed ^ (rotateLeft(acc, 25) - tail).
        return mixed ^ Integer.rotateLeft(acc, 25) - tail;
    }

    public List<Long> countdownLongs(int count) {
        int mixed = state ^ count;
        int reverse = Integer.reverse(mixed);
        int h = 396453478;
        int key = reverse ^ 0x17a16666;
        List<Long> list = new ArrayList<>();
        // Clamped to 0..64 like the other count-driven lists.
        int len = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < len; pos++) {
            // Counts down to 0: count 3 gives remaining 2, 1, 0.
            int remaining = len - 1 - pos;
            // Equals key = 2 * key + mixed.
            key += mixed + key;
            int acc = h + (key * h + ((key | h) ^ key & 0x120));
            for (int round = 0; round < 4; round++) {
                key = (key ^ mixed) - (key & 0x10e ^ (key | mixed));
                // mixed and state do not change in this loop, so XORing acc with the same value
                // four times leaves acc unchanged.
                acc ^= state ^ mixed;
            }
            int combined = mixed | remaining;
            // Parses as ((mixed & 0x1d8) ^ combined) & 3, choosing one of four updates.
            switch ((mixed & 0x1d8 ^ combined) & 3) {
                case 0:
                    key -= mixed - acc ^ key << (acc & 0x1f);
                    break;
                case 1:
                    acc -= mixed + remaining - ((remaining | key) ^ key & 0x383);
                    break;
                case 2:
                    key += (mixed & 0x23f ^ combined) + Integer.rotateLeft(mixed, key & 0x1f);
                    break;
                default:
                    mixed += Integer.bitCount(mixed) ^ acc;
                    break;
            }
            h = acc ^ (Integer.reverseBytes(key) ^ key) + acc * key;
            // High word (rotateLeft(h, 12) - key) ^ mixed, low word h, masked to avoid sign
            // extension.
            list.add(Long.valueOf((long) (Integer.rotateLeft(h, 12) - key ^ mixed) << 32 ^ h & 0xffffffffL));
        }
        return list;
    }

    /** Counts each trimmed string suffixed with a mixed hex tag. */
    public Map<String, Integer> tagCounts(String[] strings) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 396453037;
        int key = reverseBytes ^ 0x17a164ad;
        int len = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int pos = 0; pos < len; pos++) {
            String s = strings[pos];
            if (s != null) {
                s.hashCode();
            }
            // Parses as h ^ ((key - mix) + rotateRight(mix, mix & 0x1f)).
            int step = h ^ key - mix + Integer.rotateRight(mix, mix & 0x1f);
            // step - step is zero, so key is unchanged here.
            key += step - step;
            int acc = step + (mix - state);
            for (int round = 0; round < 3; round++) {
                key -= (mix + state) * 249;
                mix += acc - key + (key - state);
            }
            // None of h, key or mix reads the string, so the tag depends only on state and
            // position.
            h = acc + mix * key + (mix - state);
            String item = strings[pos];
            // The tag is 0..31 in lowercase hex without padding, so item "a1" with tag "f" and
            // item "a" with tag "1f" both give "a1f" and share a count; trimming also merges " x"
            // and "x" when their tags match, and null items become just the tag.
            String tagged = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(h, 25) - key ^ mix) & 0x1f);
            Integer count = map.get(tagged);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            // The LinkedHashMap keeps keys in order of first appearance; repeated keys increase
            // their count.
            map.put(tagged, next);
        }
        return map;
    }

    /** Ten-bucket weighted histogram with shift-driven branching. */
    public int[] shiftedHistogram10(String s) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 396452906;
        int key = reverseBytes ^ 0x17a1642a;
        String text;
        if (s == null) {
            text = "";
        } else {
            text = s;
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[10];
        for (int pos = 0; pos < len; pos++) {
            char c = text.charAt(pos);
            // mix is never reassigned in this loop, so shift stays state & 0x1f for every
            // character.
            int shift = mix & 0x1f;
            // Parses as (h >> shift) & 3, an arithmetic shift, so negative h feeds ones into the
            // tested bits.
            switch (h >> shift & 3) {
                case 0:
                    key ^= h << (h & 0x1f);
                    break;
                case 1:
                    h <<= shift;
                    break;
                case 2:
                    h -= (key + key) * 293 - Integer.rotateLeft(mix, c & 0x1f);
                    break;
                default:
                    h ^= (h + c) * 289;
                    break;
            }
            // Parses as (mix << (key & 0x1f)) + ((h | c) ^ (h & 0x394)).
            int acc = (mix << (key & 0x1f)) + ((h | c) ^ h & 0x394);
            // Adds mix & ~0x1ed.
            h += (mix | mix) ^ mix & 0x1ed;
            for (int round = 0; round < 2; round++) {
                int step = h + Integer.rotateLeft(acc, c & 0x1f);
                h = step - ((step + mix) * 713 - Integer.rotateRight(mix, shift));
            }
            key = acc ^ (c ^ mix);
            // Bucket 0..9 with weight 1..4 from key's low bits.
            counts[((Integer.rotateLeft(h, 15) - key ^ mix) & 0x7fffffff) % 10] += (key & 3) + 1;
        }
        return counts;
    }

    public long foldLongs(long[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h = 396452848;
        int key = bitCount ^ 0x17a163f0;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < len; pos++) {
            long value = values[pos];
            // Folds the two 32-bit halves together by XOR.
            int folded = (int) (value ^ value >>> 32);
            int acc = (key + folded) * 897 - Integer.rotateLeft(key, state & 0x1f) + mix;
            key -= Integer.rotateLeft(key, state & 0x1f) - ((key | acc) ^ key & 0x67);
            int remaining = 3;
            do {
                // reverse(acc) ^ key differs from key exactly when acc is nonzero, so the first
                // branch runs whenever acc != 0.
                if ((Integer.reverse(acc) ^ key) != key) {
                    h -= (key | h) ^ key & 0x36f ^ (h + acc) * 49;
                } else {
                    h += (h ^ key) - (Integer.reverse(remaining) ^ key);
                }
            } while (--remaining > 0);
            mix = h - folded - (key ^ h) ^ acc;
            // Subtraction binds before &, so branch is (mix - state) & 3.
            int branch = mix - state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix ^= (mix + h) * 355;
                } else {
                    mix = Integer.rotateRight(key, key & 0x1f);
                }
            } else {
                // (mix ^ mix) is zero, so h += rotateRight(h, h & 0x1f).
                h -= (mix ^ mix) - Integer.rotateRight(h, h & 0x1f);
            }
        }
        // High word (rotateLeft(h, 18) ^ mix ^ key), low word h without sign extension.
        return (long) (Integer.rotateLeft(h, 18) ^ mix ^ key) << 32 ^ h & 0xffffffffL;
    }

    /** Splits the reversed string into chunks at positions chosen by the mixer. */
    public String[] chunkArrayReversed(String s) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 396453603;
        int key = reverseBytes ^ 0x17a166e3;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(len - 1 - pos);
            int shift = mix & 0x1f;
            int step = h - Integer.rotateRight(mix, shift);
            // Signed comparison of key shifted by mix's low five bits.
            if (key << shift < 31) {
                key = Integer.rotateLeft(step, key & 0x1f) + (key + step);
            } else {
                mix -= state ^ mix;
            }
            int acc = mix - (mix + c) * 149;
            int folded = step ^ acc + acc;
            h = key + key - folded * folded;
            int rounds = 2;
            do {
                // key - key is zero, so this tests acc == 0.
                if (key - key == acc) {
                    h += state * key + Integer.rotateRight(key, acc & 0x1f);
                } else {
                    key ^= (key + h) * 825 + Integer.rotateLeft(key, key & 0x1f);
                }
            } while (--rounds > 0);
            // mix for the next character comes from acc and the updated key.
            mix = acc + (acc + key) * 679;
            builder.append(c);
            // Only the lowest bit decides whether a chunk closes after this character.
            if (((Integer.rotateLeft(h, 25) ^ mix ^ key) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The last partial chunk is kept, so the chunks rejoin to the reversed first 64
        // characters.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    public int foldBits(int value) {
        int mixed = state ^ value;
        // lowestOneBit yields a single set bit or 0.
        int h = 46643582 - (Integer.lowestOneBit(Integer.reverseBytes(mixed) ^ 0x17a163da) ^ 0x17a163da);
        int acc = h + mixed;
        // remaining runs 4, 3, 2, 1 and next runs 3, 2, 1, 0; acc - (acc + mixed) sets acc to
        // -mixed each round, whatever it held before.
        for (int remaining = 4; remaining > 0; remaining--) {
            int next = remaining - 1;
            acc -= acc + mixed;
            h ^= mixed * next + ((h | next) ^ h & 0xf);
        }
        // (h - h) is zero, so step equals acc, which is -mixed.
        int step = acc + (h - h);
        // mixed ^ value is just state, so diff equals state.
        int diff = mixed ^ value;
        // Tests whether state * state equals -mixed with overflow.
        if (diff * state == step) {
            int shift = step & 0x1f;
            h = Integer.rotateLeft(h - (h >>> shift), shift) ^ step - state;
        } else {
            // With diff equal to state and step ^ step zero, this adds 0 and diff stays state.
            diff += diff - state - (step ^ step);
        }
        // Parses as (diff - value) ^ (state + step) ^ step.
        int tail = diff - value ^ state + step ^ step;
        return diff ^ Integer.rotateLeft(h, 4) - tail;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int indexOfLastMatch(int[] values, int target) {
        int mixed = state ^ target;
        int reverse = Integer.reverse(mixed);
        int h = 396453193;
        int key = reverse ^ 0x17a16549;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            // h - h is zero, so h is unchanged.
            h += h - h;
            int step = Integer.rotateRight(h, key & 0x1f) - (key - mixed);
            Integer.highestOneBit(key);
            int sum = key + step;
            for (int round = 0; round < 4; round++) {
                // Each round shifts h left by step's low five bits and XORs key squared; key and
                // step stay fixed inside the loop.
                h = h << (step & 0x1f) ^ key * key;
            }
            int acc = sum * 331 + (h - value);
            key += (Integer.bitCount(value) ^ key) - (acc + value);
            // The overflowing product is compared signed, choosing how key and mixed are rebuilt.
            if ((acc + acc) * 153 > acc) {
                key = key * h + ((h | value) ^ h & 0x141);
                mixed = acc - value * key;
            } else {
                mixed = acc + (key + h) * 65;
            }
            // found is overwritten on each hit, so the last matching index is returned, or -1 when
            // none matches.
            if ((Integer.rotateLeft(h, 19) ^ mixed ^ key) == target) {
                found = pos;
            }
        }
        return found;
    }

    /** Maps the reversed string to printable characters in the range 32..95. */
    public String toPrintableChained(String s) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int h = 396452952;
        int key = reverse ^ 0x17a16458;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(len - 1 - pos);
            // h mixes its previous value, key, mix and the current character.
            h = h - (h * key + (h >> (state & 0x1f))) - ((mix ^ key) + (mix ^ c));
            int acc = mix - (h * mix + (h - state));
            for (int round = 0; round < 3; round++) {
                // Three rounds of acc += h ^ acc with h fixed.
                acc += h ^ acc;
            }
            // (h ^ h) is zero, so mix = acc - (h ^ state).
            mix = acc - ((h ^ state) - (h ^ h));
            int sum = h + mix;
            // Usually true; the else branch only runs when h + mix equals the character code.
            if (sum != c) {
                int diff = mix - c;
                key = diff ^ mix >> (diff & 0x1f);
            } else {
                key = (key + state) * 463 + sum;
            }
            // & 0x3f gives 0..63, shifted to 32..95 like toPrintable.
            builder.append((char) (((Integer.rotateLeft(h, 7) - key ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    public int mixPairReversed(int first, int second) {
        int mixed = first ^ second ^ state;
        int reverse = Integer.reverse(mixed);
        int h = 396453254;
        int key = reverse ^ 0x17a16586;
        // Arithmetic shift of a positive constant by 0..31, so the added value is never negative.
        int acc = key + (396453254 >> (key & 0x1f));
        for (int round = 0; round < 1; round++) {
            h ^= state + acc;
            // (mixed ^ mixed) is zero, so mixed ^= reverse(acc) ^ h; the loop runs once.
            mixed ^= (Integer.reverse(acc) ^ h) + (mixed ^ mixed);
        }
        // Parses as (mixed - (acc ^ mixed)) ^ (rotateLeft(h ^ (h + mixed), 28) + acc).
        return mixed - (acc ^ mixed) ^ Integer.rotateLeft(h ^ h + mixed, 28) + acc;
    }

    /** Produces one mixed value per input element, then insertion-sorts them. */
    public int[] insertionSortedMix(int[] values, boolean descending) {
        int mix = state;
        Integer.bitCount(mix);
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        // h starts from a constant, not from state; state enters through mix and the h update.
        int h = 396452832;
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            for (int round = 0; round < 1; round++) {
                // Equals mix = 2 * mix + h.
                mix += mix + h;
            }
            int step = (h + h) * 47;
            // h and step never read value, so the sequence of h is the same for any input of the
            // same length.
            h -= h ^ state ^ (step + step) * 991;
            // Parses as ((mix << (state & 0x1f)) + ((state | h) ^ (h & 0xb7))) ^ value.
            mix += (mix << (state & 0x1f)) + ((state | h) ^ h & 0xb7) ^ value;
            out[pos] = mix ^ Integer.rotateLeft(h, 12) + step;
        }
        // Insertion sort: entries larger (or smaller when descending) than current shift right,
        // then current drops into the gap; the strict comparison keeps equal entries in order. For
        // [3, 1, 2] ascending: i=1 gives [1, 3, 2], i=2 gives [1, 2, 3].
        for (int i = 1; i < len; i++) {
            int current = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // The loop stops one slot left of the gap, so j is moved back up before the store.
            j++;
            out[j] = current;
        }
        return out;
    }

    /** Like {@link #digestMatrix(int[][])} but walks each row back to front. */
    public long digestMatrixReversed(int[][] matrix) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h = 396453735;
        int key = bitCount ^ 0x17a16767;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // For a row of 20 entries only the first 16 count, read from index 15 down to
                    // 0.
                    int value = matrix[row][cols - 1 - col];
                    // acc depends only on h, so the value enters first through the key update.
                    int acc = (h + h) * 11;
                    for (int round = 0; round < 2; round++) {
                        acc ^= Integer.rotateRight(h, acc & 0x1f);
                    }
                    // Parses as acc ^ ((h >>> (acc & 0x1f)) - (value ^ h)).
                    key = acc ^ (h >>> (acc & 0x1f)) - (value ^ h);
                    h = key - state + Integer.rotateRight(key, key & 0x1f);
                }
            }
        }
        // High word (rotateLeft(h, 21) ^ mix ^ key), low word h masked to avoid sign extension.
        return (long) (Integer.rotateLeft(h, 21) ^ mix ^ key) << 32 ^ h & 0xffffffffL;
    }

    /** Groups mixed values into 13 buckets, keeping insertion order. */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h = 396453041;
        int key = bitCount ^ 0x17a164b1;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            for (int round = 0; round < 1; round++) {
                // Runs once; the test compares key's lowest set bit XOR h against mix.
                if ((Integer.lowestOneBit(key) ^ h) <= mix) {
                    h -= mix * value + (key + value) * 899;
                } else {
                    key -= h * h ^ ((h | h) ^ h & 0x3b2);
                }
            }
            Integer.reverse(h);
            for (int round = 0; round < 2; round++) {
                // key changes each round, so the shift distance for the second round differs.
                key ^= h + mix ^ mix >> (key & 0x1f);
            }
            int step = mix ^ key - state;
            h -= (step << (state & 0x1f)) - (h >> (h & 0x1f));
            key ^= Integer.rotateRight(h, value & 0x1f) ^ h - key;
            mix = step ^ h - step;
            // Bucket 0..12 after clearing the sign bit.
            int bucket = ((Integer.rotateLeft(h, 17) - key ^ mix) & 0x7fffffff) % 13;
            // Lists are created on first use, so the map holds only non-empty buckets, ordered by
            // first appearance.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores value ^ key, not the original value, so callers cannot read inputs back from
            // the lists.
            list.add(Integer.valueOf(value ^ key));
        }
        return map;
    }

    public List<Long> chainedLongs(int count) {
        int mixed = state ^ count;
        int reverse = Integer.reverse(mixed);
        int h = 396452752;
        int key = reverse ^ 0x17a16390;
        List<Long> list = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < len; pos++) {
            if (((h | mixed) ^ h & 0x18d) != key) {
                // h ^ (h ^ mixed) is mixed, so this sets h to mixed.
                h ^= h ^ mixed;
                mixed -= key + pos + (key + h);
            } else {
                h ^= Integer.bitCount(state) ^ key;
            }
            int step = mixed - (mixed * mixed + Integer.rotateRight(key, key & 0x1f));
            // pos enters here, so even identical chain states give different values at different
            // positions.
            mixed = step * step + (key + key ^ (h ^ pos));
            key += (key >>> (h & 0x1f)) - (state + mixed);
            // High word (rotateLeft(h, 24) ^ mixed ^ key), low word h masked against sign
            // extension.
            list.add(Long.valueOf((long) (Integer.rotateLeft(h, 24) ^ mixed ^ key) << 32 ^ h & 0xffffffffL));
        }
        return list;
    }

    public int spreadInt(int value) {
        int mixed = state ^ value;
        int key = Integer.reverse(mixed) ^ 0x17a165f2;
        // Parses as bitCount(mixed) ^ key ^ ((key + 396453362) * 381).
        int h = Integer.bitCount(mixed) ^ key ^ (key + 396453362) * 381;
        int acc = key - (key ^ h);
        for (int round = 0; round < 4; round++) {
            // When it holds, acc is rebuilt from value's reversed bytes and the previous acc;
            // otherwise h = 2 * h - state.
            if ((Integer.reverseBytes(h) ^ 0x17a165f2) > 396453362) {
                acc = (Integer.reverseBytes(value) ^ acc) - (acc + 396453362) * 385;
            } else {
                h += h - state;
            }
        }
        // rotateLeft(0, 12) is 0, so this reduces to ((bitCount(396453362) ^ acc) + (acc >> 18)) ^
        // acc.
        return (Integer.bitCount(396453362) ^ acc) + (acc >> 18) ^ Integer.rotateLeft(0, 12) + acc;
    }

    /** Counts each trimmed string suffixed with a hex tag derived from its hash. */
    public Map<String, Integer> hashedTagCounts(String[] strings) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h = 396452891;
        int key = bitCount ^ 0x17a1641b;
        int len = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int pos = 0; pos < len; pos++) {
            String s = strings[pos];
            // A null string hashes as 0.
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            int step = key - hash ^ ((state | key) ^ key & 0x2f9);
            // (mix - mix) is zero, so mix becomes rotateRight(step, old mix & 0x1f).
            mix = mix - mix ^ Integer.rotateRight(step, mix & 0x1f);
            key = step + (hash + h) * 827;
            int rounds = 2;
            do {
                // Subtracts key & ~0x2a8 from the scaled h + state.
                mix ^= (h + state) * 477 - ((key | key) ^ key & 0x2a8);
                // (mix ^ mix) is zero, so h = (mix + key) * 21.
                h = (mix + key) * 21 ^ (mix ^ mix);
            } while (--rounds > 0);
            String item = strings[pos];
            // Unlike tagCounts, the 0..31 tag depends on this string's hash and on every earlier
            // string through key, mix and h; the unpadded hex tag can still make different trimmed
            // items collide.
            String tagged = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(h, 4) + key ^ mix) & 0x1f);
            Integer count = map.get(tagged);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            // First-seen order is kept and repeats increase the stored count.
            map.put(tagged, next);
        }
        return map;
    }
}
