package app.hash106;

import app.hash63.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}.
 * Inputs are capped (32 array elements, 64 characters, 16x16 matrices).
 */
public final class HashEngine {

    /**
     * Every method reads this field on each call, so changing it changes every later result. Equal
     * seed and equal input give equal output.
     */
    public int seed = 780187;

    public final long salt;

    public HashEngine() {
        salt = 84977912L;
    }

    /** Splits the reversed text (first 64 characters) into chunks at hash-driven boundaries. */
    public List<String> splitReversed(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 84978692;
        int mix = reverse ^ 0x510ac04;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < count; pos++) {
            // Takes characters from index count - 1 down to 0, so only the first 64 are used, in
            // reverse: "abc" yields chunks that join to "cba".
            char ch = text.charAt(count - 1 - pos);
            // Java uses only the low five bits of an int shift distance, and rotations are modulo
            // 32. The & 0x1f masks in this class only state the 0..31 range; results are the same
            // without them.
            int step = acc - Integer.rotateRight(state, acc & 0x1f);
            // Starts at 0 and counts down, so this body runs exactly once.
            for (int round = 0; round >= 0; round--) {
                if (Integer.rotateLeft(state, round & 0x1f) == round) {
                    mix -= (state + step) * 429;
                } else {
                    mix ^= (state + step) * 373 + Integer.rotateRight(step, seed & 0x1f);
                }
            }
            acc = step ^ ((step + state) * 573 ^ (state ^ mix));
            int next = mix + (state ^ state);
            for (int round = 0; round < 3; round++) {
                int current = seed;
                if (acc + current <= state) {
                    // seed + next is evaluated before either XOR.
                    state = Integer.reverseBytes(current) ^ acc ^ seed + next;
                } else {
                    next = (state + acc) * 257 - (next >> (round & 0x1f));
                }
            }
            mix = next - (next ^ next);
            // Appending before the boundary test gives every chunk at least one character, and
            // joining the chunks rebuilds the reversed prefix exactly.
            builder.append(ch);
            // This reads ((rotateLeft(acc, 1) - mix) ^ state) & 1, so a chunk ends whenever bit 0
            // is clear.
            if (((Integer.rotateLeft(acc, 1) - mix ^ state) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps trailing characters that did not end on a boundary. null or empty text gives an
        // empty result.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /** Copies the map, appending a hash-derived hex suffix to each prefixed key. */
    public Map<String, String> hashMapKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 84978744;
        int mix = reverseBytes ^ 0x510ac38;
        // LinkedHashMap keeps the source's iteration order in the result.
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key and the key "null" get
            // the same base. Null values likewise become "null".
            String key = String.valueOf(entry.getKey());
            // The key never feeds the state in this method, so each suffix depends only on seed
            // and the entry's position in iteration order.
            int folded = mix ^ (Integer.bitCount(acc) ^ mix);
            int base = acc ^ (acc ^ acc);
            mix = folded + (Integer.reverse(state) ^ base);
            acc = base + (Integer.rotateLeft(state, base & 0x1f) + (seed + state));
            for (int round = 0; round < 2; round++) {
                mix = state - acc;
            }
            // Integer.toHexString prints the unsigned value in lower case without leading zeros, 1
            // to 8 characters (-1 gives "ffffffff"). Because the suffix length varies, two entries
            // can build the same key, as with "a" + "1f" and "a1" + "f". put keeps the later
            // value, so the result can be smaller than source.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 14) ^ state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Splits the reversed text into chunks at hash-driven boundaries. */
    public String[] chunkReversed(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 84978180;
        int mix = bitCount ^ 0x510aa04;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < count; pos++) {
            char ch = text.charAt(count - 1 - pos);
            // >> and & bind tighter than ^, so this is (mix >> s) ^ ((seed | state) ^ (state &
            // 0x1d1)).
            acc += mix >> (state & 0x1f) ^ ((seed | state) ^ state & 0x1d1);
            int step = mix - (acc - acc);
            // Runs exactly once, with round = 0.
            for (int round = 0; round >= 0; round--) {
                if ((Integer.reverseBytes(round) ^ step) >= round) {
                    state = (Integer.bitCount(ch) ^ acc) + (acc ^ step);
                } else {
                    step += acc;
                }
            }
            state ^= state - state + (state + acc) * 661;
            int next = step + ((seed | step) ^ step & 0x2d0);
            for (int round = 2; round > 0; round--) {
                next -= acc * ch;
                state -= acc - next ^ seed * acc;
            }
            mix = next + ((next | next) ^ next & 0xae);
            builder.append(ch);
            // Tests only bit 2 of the word.
            if (((Integer.rotateLeft(acc, 22) - mix ^ state) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public int[] mixInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 84978107;
        int mix = bitCount ^ 0x510a9bb;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // Output length is min(length, 32). null gives an empty array, and elements past index 31
        // are dropped.
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            // values is non-null here because count is 0 when it is null.
            int value = values[index];
            int step = state ^ ((acc | acc) ^ acc & 0x257 ^ Integer.rotateRight(mix, acc & 0x1f));
            for (int round = 1; round >= 0; round--) {
                if ((acc + round) * 819 <= step) {
                    step -= mix - acc;
                } else {
                    step ^= mix - mix;
                }
            }
            acc -= (acc >> (mix & 0x1f)) + (Integer.reverseBytes(seed) ^ mix);
            int next = mix + acc * step;
            state = step ^ (Integer.highestOneBit(seed) ^ next) - (Integer.bitCount(seed) ^ step);
            mix = next - (value + next) * 295;
            out[index] = Integer.rotateLeft(acc, 21) + mix ^ state;
        }
        return out;
    }

    /** Folds up to 32 longs into one long digest. */
    public long foldLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 84978819;
        int mix = bitCount ^ 0x510ac83;
        // Only the first 32 elements count, so arrays equal in those give the same digest. null or
        // empty gives a digest of the start state alone.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // XOR of the two halves folds 64 bits into 32. 0x0000000100000002L and
            // 0x0000000200000001L both fold to 3, and value is used only through this fold, so
            // they hash the same.
            int folded = (int) (value ^ value >>> 32);
            int rotateRight = Integer.rotateRight(acc, mix & 0x1f);
            int current = seed;
            mix = rotateRight + (mix + current) + mix;
            state ^= (current + state) * 993 - (mix + folded);
            for (int round = 3; round > 0; round--) {
                acc += state - mix + acc * folded;
                state ^= (state | round) ^ state & 0x152;
            }
            Integer.lowestOneBit(mix);
            for (int round = 0; round < 4; round++) {
                mix += Integer.bitCount(state) ^ mix;
            }
            acc ^= (mix + mix) * 415;
        }
        // << binds tighter than &, and & tighter than ^, so this is (high << 32) ^ (acc &
        // 0xffffffffL). The mask stops a negative acc from sign-extending: acc = -1 would
        // otherwise become -1L and flip all 32 high bits.
        return (long) (Integer.rotateLeft(acc, 1) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Splits the text in reading order into chunks at hash-driven boundaries. */
    public String[] chunkForward(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 84978705;
        int mix = reverse ^ 0x510ac11;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < count; pos++) {
            // Reads in text order, so chunks join back to the first 64 characters unchanged.
            char ch = text.charAt(pos);
            acc = (acc ^ ((state | mix) ^ state & 0x15e ^ state >>> (acc & 0x1f)))
                    + (state + ch + (Integer.reverse(seed) ^ mix))
                    - ((state | state) ^ state & 0x322);
            for (int round = 0; round < 3; round++) {
                if ((state ^ state) > round) {
                    mix += (Integer.bitCount(seed) ^ acc) - (Integer.lowestOneBit(acc) ^ state);
                } else {
                    acc = (acc ^ Integer.lowestOneBit(state)) - state * round;
                }
            }
            state ^= Integer.rotateRight(acc, seed & 0x1f) ^ state * mix;
            mix += acc >>> (ch & 0x1f);
            builder.append(ch);
            // & 5 tests bits 0 and 2; a chunk ends only when both are clear.
            if (((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public int[] scrambleInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 84978861;
        int mix = reverseBytes ^ 0x510acad;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            state ^= Integer.lowestOneBit(acc) ^ acc;
            // >> binds tighter than &, so this is (state >> s) & 3, a value in 0..3.
            int selector = state >> (acc & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    acc ^= mix ^ mix;
                }
            } else {
                state -= seed;
            }
            if (state * value <= acc) {
                mix = state * acc;
                state ^= acc * acc + (mix + state) * 781;
            } else {
                mix = acc - value - ((state | state) ^ state & 0x1f5);
            }
            int negated = acc - (acc + acc);
            int twisted = negated - (Integer.rotateLeft(negated, seed & 0x1f) - (mix >>> (state & 0x1f)))
                    ^ Integer.rotateLeft(state, seed & 0x1f);
            acc = twisted + (mix ^ state ^ ((state | twisted) ^ state & 0xad));
            out[index] = Integer.rotateLeft(acc, 24) ^ state ^ mix;
        }
        return out;
    }

    public int mixWithHelper(int value) {
        // A new MixHasher3 is created on every call, and its result is keyed with seed below.
        int mixed = new MixHasher3().mix(value);
        int keyed = seed ^ mixed;
        int base = Integer.bitCount(keyed) ^ 0x510a9ae;
        int acc = 84978094 - ((base + mixed) * 451 + base * base);
        int state = base ^ (acc + acc ^ Integer.rotateLeft(base, mixed & 0x1f));
        for (int round = 2; round > 0; round--) {
            if (keyed * round <= state) {
                state ^= (state ^ mixed) + Integer.rotateRight(keyed, acc & 0x1f);
            } else {
                state += (state ^ keyed) + (state - acc);
            }
        }
        int result = state - (Integer.highestOneBit(mixed) ^ keyed);
        return Integer.rotateLeft(acc, 22) + result ^ keyed;
    }

    public byte[] mixBytes(byte[] data, int key) {
        int state = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 84978404;
        int mix = reverseBytes ^ 0x510aae4;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            state += state * mix;
            for (int round = 0; round < 2; round++) {
                if (acc >> (round & 0x1f) <= round) {
                    state ^= mix - seed - (state >> (acc & 0x1f));
                } else {
                    mix ^= mix * state;
                }
            }
            if (seed * mix == 17) {
                state -= Integer.rotateRight(acc, value & 0x1f);
                mix = state * acc ^ seed + state;
            } else {
                acc = mix << (acc & 0x1f) ^ (Integer.reverse(acc) ^ acc);
            }
            int step = acc ^ ((seed | acc) ^ acc & 0x4b ^ Integer.rotateRight(mix, value & 0x1f));
            acc = step - ((value + step) * 613 ^ state - value) - (state + state);
            mix ^= (state ^ acc) + (mix - seed);
            // The cast keeps the low 8 bits of the word. There is one output byte per input byte,
            // up to 32.
            out[index] = (byte) (Integer.rotateLeft(acc, 23) - mix ^ state);
        }
        return out;
    }

    /** Scales each value by a hash-derived factor divided by a hash-derived divisor. */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 84977968;
        int mix = bitCount ^ 0x510a930;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // The cast keeps only the low 32 bits of the raw bits. 1.0 and 2.0 both have a zero
            // low word, so both feed bits = 0 and differ only through the final multiplication.
            int bits = (int) Double.doubleToLongBits(values[index]);
            for (int round = 0; round < 2; round++) {
                if (mix * acc != acc) {
                    mix -= ((mix | mix) ^ mix & 0x340) - (acc + bits) * 19;
                } else {
                    state -= seed + state;
                }
            }
            int folded = state ^ (Integer.highestOneBit(acc) ^ state);
            int current = seed;
            state = folded ^ ((folded | current) ^ folded & 0x156);
            int shifted = acc - (acc << (current & 0x1f) ^ acc >> (mix & 0x1f));
            acc = shifted + ((Integer.reverseBytes(mix) ^ shifted) - (state ^ state));
            // The factor is (x & 0x7f) + 1, so 1 to 128, and the divisor is |mix| + 1, at least 1.
            // Casting mix to double before Math.abs avoids the int overflow at Integer.MIN_VALUE,
            // which gives a divisor of 2147483649.0. So |out| <= 128 * |in|; zero stays zero, and
            // NaN and infinities pass through.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    public Map<String, String> relabelKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 84978237;
        int mix = reverseBytes ^ 0x510aa3d;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // As in hashMapKeys, the key is not mixed in. The suffix depends only on seed and the
            // entry's position.
            mix -= Integer.rotateRight(mix, mix & 0x1f);
            int swapped = state ^ Integer.reverseBytes(mix);
            state = swapped - (acc + swapped);
            acc -= Integer.reverse(seed) ^ state;
            for (int round = 3; round >= 0; round--) {
                if (state * state <= mix) {
                    mix = acc << (acc & 0x1f);
                } else {
                    state ^= state * mix;
                }
            }
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 3) ^ state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    public int[] transformInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 84978469;
        int mix = reverseBytes ^ 0x510ab25;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            if (Integer.rotateRight(acc, seed & 0x1f) == 0) {
                mix ^= mix + acc;
            } else {
                state += acc & 0x21 ^ acc;
            }
            int sum = acc + (acc + state);
            int shift = mix & 0x1f;
            int step = sum ^ (mix << shift) + (mix + sum) * 685;
            // The low two bits of state ^ value choose the branch.
            int selector = (state ^ value) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    mix = mix >> shift ^ state * state;
                } else {
                    state ^= (step | state) ^ step & 0x160;
                }
            } else {
                state -= (state + state) * 149 + (seed + state);
            }
            int merged = value | state;
            acc = step - ((state & 0x3f ^ merged) - Integer.rotateLeft(step, step & 0x1f));
            state = state & 0x3c6 ^ merged;
            out[index] = Integer.rotateLeft(acc, 24) ^ state ^ mix;
        }
        return out;
    }

    /** Distributes weighted character hits of the reversed text over 14 buckets. */
    public int[] charBuckets(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 84978298;
        int mix = bitCount ^ 0x510aa7a;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int pos = 0; pos < count; pos++) {
            char ch = text.charAt(count - 1 - pos);
            int current = seed;
            // (mix >>> s) & 3 keeps the selector in 0..3.
            int selector = mix >>> (current & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            mix = (mix + current) * 991;
                        } else {
                            mix -= mix * acc + (mix ^ acc);
                        }
                    } else {
                        mix ^= Integer.rotateRight(mix, acc & 0x1f);
                    }
                } else {
                    state ^= mix ^ acc ^ mix * ch;
                }
            } else {
                mix = mix & 0x26a ^ (mix | state);
            }
            int shift = ch & 0x1f;
            acc = Integer.rotateLeft(acc, shift) - (state << (mix & 0x1f));
            int step = (state << shift) - ((acc | acc) ^ acc & 0x3b);
            mix = step - ((state + state) * 993 - step * step);
            // Clearing the sign bit keeps the index in 0..13 even for negative words: -1 becomes
            // 2147483647, and 2147483647 % 14 = 1. Each hit adds (mix & 3) + 1, that is 1 to 4, so
            // the buckets sum to between count and 4 * count.
            buckets[((Integer.rotateLeft(acc, 5) + mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return buckets;
    }

    /** Distributes weighted character hits of the reversed text over 5 buckets. */
    public int[] reverseBuckets(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 84978015;
        int mix = bitCount ^ 0x510a95f;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int pos = 0; pos < count; pos++) {
            char ch = text.charAt(count - 1 - pos);
            int current = seed;
            int shifted = mix >>> (current & 0x1f);
            int step = acc + shifted ^ Integer.rotateLeft(acc, current & 0x1f);
            if (((state | state) ^ state & 0x237) != 1) {
                state = state << (seed & 0x1f) ^ shifted + state;
            } else {
                step += shifted * shifted;
            }
            // Runs exactly once, with round = 0.
            for (int round = 0; round >= 0; round--) {
                int latest = seed;
                step = step - ((latest + step) * 527 ^ state * latest) - Integer.rotateLeft(state, round & 0x1f);
            }
            acc = step - (step << (ch & 0x1f));
            state -= state >> (shifted & 0x1f);
            mix = shifted + ((acc ^ shifted) + (shifted >> (state & 0x1f)));
            // Same sign-bit clearing; a word of -1 lands in bucket 2147483647 % 5 = 2.
            buckets[((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return buckets;
    }

    /** Produces up to 64 derived longs. */
    public List<Long> longSequence(int length) {
        // length is folded into the start state, so a shorter result need not be a prefix of a
        // longer one. Lengths 64 and 100 both give 64 elements, but from different start states.
        int state = seed ^ length;
        Integer.reverseBytes(state);
        List<Long> list = new ArrayList<>();
        // Clamps the count to 0..64; a zero or negative length gives an empty list.
        int count = Math.min(64, Math.max(0, length));
        for (int index = 0; index < count; index++) {
            Integer.rotateLeft(state, state & 0x1f);
            int base = state - index ^ Integer.rotateRight(84978305, index & 0x1f);
            int step = base - (base >>> (base & 0x1f) ^ (base ^ base));
            state *= step;
            if (((state | step) ^ state & 0xe7) <= 18) {
                step = Integer.reverse(state) ^ state;
            } else {
                state ^= step - state;
            }
            // & binds tighter than ^, so the low 32 bits of every element come from the constant
            // alone. Only the high half varies.
            list.add((long) (step ^ (Integer.rotateLeft(84978305, 11) ^ state)) << 32 ^ 84978305 & 0xffffffffL);
        }
        return list;
    }

    /** Counts occurrences of each trimmed value tagged with a hash-derived hex digit. */
    public Map<String, Integer> countTagged(String[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 84978648;
        int mix = bitCount ^ 0x510abd8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        // State carries over between elements, so the same string at two positions can get
        // different tags and be counted under different keys.
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            // A null element hashes as 0 and is counted under the empty string plus its tag.
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int[] terms = new int[3];
            int base = acc ^ state << (mix & 0x1f);
            terms[0] = state * state;
            terms[1] = mix >> (state & 0x1f);
            terms[2] = base ^ base;
            for (int round = 0; round < 3; round++) {
                state = state - terms[round] + (mix - state);
            }
            mix += base + hash + Integer.rotateLeft(mix, base & 0x1f);
            acc = base ^ hash + mix + (Integer.reverse(base) ^ mix);
            String current = values[index];
            String tagged = (current == null ? "" : current.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 0x1f);
            // A new key starts at 1; a known one is incremented. LinkedHashMap keeps first-seen
            // order.
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /** Returns the last index whose running hash equals the target, or -1. */
    public int findMatch(int[] values, int target) {
        // target seeds the state as well as being the value compared against. Changing it changes
        // every intermediate value, not only the comparison.
        int state = seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 84978863;
        int mix = reverseBytes ^ 0x510acaf;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            acc += state * value;
            state += value + acc ^ ((acc | value) ^ acc & 0x1b3);
            Integer.bitCount(mix);
            for (int round = 0; round < 4; round++) {
                acc += seed + mix;
            }
            mix -= (acc | state) ^ acc & 0x1b0;
            // Compares the full 32-bit word and keeps scanning after a hit, so the last matching
            // index wins. Only the first 32 elements are examined.
            if ((Integer.rotateLeft(acc, 8) ^ state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /** Produces running XOR-accumulated longs, one per input element. */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 84978085;
        int mix = reverse ^ 0x510a9a5;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = mix - (state - acc - (mix ^ mix));
            mix = step + (acc + step);
            for (int round = 0; round < 3; round++) {
                mix ^= Integer.highestOneBit(acc);
            }
            for (int round = 4; round > 0; round--) {
                if (seed * state == 22) {
                    state ^= (Integer.lowestOneBit(mix) ^ mix) + ((acc | mix) ^ acc & 0x374);
                } else {
                    state += (Integer.lowestOneBit(state) ^ acc) - (mix << (acc & 0x1f));
                }
            }
            acc += mix << (mix & 0x1f);
            // Each word is XORed into running, so out[i] ^ out[i - 1] recovers the word produced
            // at step i. out[0] is the first word itself.
            running ^= (long) (Integer.rotateLeft(acc, 14) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = running;
        }
        return out;
    }

    public Map<String, String> tagKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 84977944;
        int mix = bitCount ^ 0x510a918;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            Integer.bitCount(state);
            // The key is not mixed in here either. Suffixes follow from seed and entry position
            // alone.
            state = acc >>> (mix & 0x1f);
            for (int round = 0; round < 3; round++) {
                state = mix + acc;
                acc ^= mix - mix ^ seed + mix;
            }
            mix -= (acc | mix) ^ acc & 0x1e4;
            int current = seed;
            if (mix - current <= state) {
                state ^= current ^ acc;
            } else {
                mix += Integer.rotateLeft(state, mix & 0x1f) + ((mix | acc) ^ mix & 0x14b);
            }
            int step = ((mix | acc) ^ mix & 0x26d) - Integer.rotateLeft(mix, acc & 0x1f);
            acc = step - ((state + step) * 187 - ((mix | mix) ^ mix & 0x2a2));
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 23) + mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    public int combinePair(int first, int second) {
        int state = second ^ first ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 84978042;
        int step = state ^ (state >> (seed & 0x1f)) - Integer.rotateLeft(84978042, (reverseBytes ^ 0x510a97a) & 0x1f);
        int folded = step + (Integer.bitCount(step) ^ 0x510a97a);
        int mix = (Integer.lowestOneBit(folded) ^ 0x510a97a) + (0x510a97a ^ first);
        int diff = folded ^ 84978042 - mix;
        // The constant already has bit 1 set, and 0x20 leaves the low two bits alone. So the
        // selector is 2 when first is even and 3 when first is odd.
        int selector = ((0x510a97a | first) ^ 0x20) & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    acc = (seed ^ 0x510a97a) - (mix - diff);
                } else {
                    int delta = (first + mix) * 591;
                    mix += delta;
                }
            } else {
                int delta = (Integer.reverseBytes(first) ^ mix) + (diff + mix);
                mix += delta;
            }
        } else {
            mix ^= (diff + 84978042) * 567 + ((mix | diff) ^ mix & 0x35);
        }
        return Integer.rotateLeft(acc, 10) ^ diff ^ mix;
    }

    public long gcdMix(int first, int second) {
        int state = first ^ second ^ seed;
        int base = 0x510a9d7 ^ Integer.reverseBytes(state);
        int doubled = base + base;
        int acc = state + (((base | state) ^ base & 0x223) + Integer.rotateLeft(doubled, state & 0x1f));
        int mix = base + Integer.rotateRight(acc, base & 0x1f);
        for (int round = 3; round >= 0; round--) {
            int delta;
            if (Integer.rotateLeft(acc, doubled & 0x1f) < round) {
                mix = (doubled | acc) ^ doubled & 0x1af;
                delta = seed + doubled;
            } else {
                delta = mix * acc;
            }
            mix ^= delta;
        }
        int spread = doubled - (acc * acc ^ mix - doubled);
        int held = mix ^ (mix ^ mix);
        for (int round = 0; round < 3; round++) {
            int delta;
            if (Integer.rotateRight(spread, round & 0x1f) != held) {
                delta = (held + acc) * 517 + seed * held;
            } else {
                acc = held | held;
                delta = held & 3;
            }
            acc ^= delta;
        }
        // Widening to long before Math.abs avoids the int overflow at Integer.MIN_VALUE, which
        // gives 2147483648 here. The 0..255 offset plus 1 makes both operands at least 1, so the
        // loop never divides by zero and always ends.
        long left = Math.abs((long) first) + (acc & 0xff) + 1L;
        long right = Math.abs((long) second) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the two derived positive values
        while (true) {
            long previous = left;
            left = right;
            // For 12 and 18 the pairs run (12,18), (18,12), (12,6), (6,0). previous is 6, the gcd,
            // when left reaches 0.
            if (left == 0L) {
                // - binds tighter than ^, so the mask is acc ^ (rotateLeft(spread, 26) - held).
                // The int mask is sign-extended to long before the XOR.
                return previous ^ (acc ^ Integer.rotateLeft(spread, 26) - held);
            }
            right = previous % left;
        }
    }

    /** Groups the values (scanned from the end, XOR-masked) into 12 hash buckets. */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 84978203;
        int mix = bitCount ^ 0x510aa1b;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // TreeMap returns the buckets in ascending key order. Only buckets that received a value
        // appear.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            // Reads the first 32 elements from last to first, so each group lists its entries in
            // reverse input order.
            int value = values[count - 1 - index];
            int step = state - (acc * state ^ acc * value);
            int grown = step + step * mix;
            state = grown + (acc ^ acc ^ grown + grown);
            acc = acc + (state - (mix + mix) * 893) ^ value;
            int current = seed;
            int selector = (mix + current) * 87 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    acc += mix - state + (acc + acc) * 319;
                } else {
                    acc -= Integer.bitCount(current) ^ acc;
                }
            } else {
                mix ^= current + mix ^ acc * mix;
            }
            // Index stays in 0..11; a word of -1 lands in bucket 7.
            int bucket = ((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x7fffffff) % 12;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // Stores value ^ mix, not the input value, and mix changes from element to element.
            group.add(value ^ mix);
        }
        return groups;
    }

    public double[] rescaleDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 84978665;
        int mix = reverseBytes ^ 0x510abe9;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int current = seed;
            int offset = acc + (state + current);
            mix = mix * mix + Integer.rotateRight(mix, current & 0x1f);
            int shift = bits & 0x1f;
            acc = mix + state + Integer.rotateLeft(state << (offset & 0x1f) ^ offset, shift);
            int selector = state >>> shift & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            mix = Integer.bitCount(mix) ^ state;
                        } else {
                            state += ((mix | mix) ^ mix & 0x3d) - ((bits | acc) ^ acc & 0x132);
                        }
                    } else {
                        int left = state + acc;
                        int right = acc * mix;
                        acc = left + right;
                    }
                } else {
                    int left = (state | acc) ^ state & 0xed;
                    int right = (state | mix) ^ state & 3;
                    acc = left + right;
                }
            } else {
                acc = (acc >> (seed & 0x1f)) + (acc + acc) ^ acc;
            }
            // Same bounds as scaleDoubles: factor 1 to 128, divisor at least 1.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    public int mixPair(int first, int second) {
        // Only first ^ second enters the state, so the result is symmetric: mixPair(a, b) ==
        // mixPair(b, a), and mixPair(a, a) == mixPair(0, 0).
        int state = first ^ second ^ seed;
        int mix = Integer.reverseBytes(state) ^ 0x510ac04;
        for (int round = 3; round > 0; round--) {
            mix -= Integer.rotateRight(84978692, state & 0x1f);
            state ^= ((mix | round) ^ mix & 0x1f4) + (seed ^ state);
        }
        int acc;
        if ((Integer.lowestOneBit(84978692) ^ mix) != state) {
            acc = 84978692 - (state - (mix ^ Integer.rotateLeft(state, mix & 0x1f) + (mix + state))
                    ^ state >>> (seed & 0x1f));
        } else {
            acc = 0x1905cc14 ^ mix << 4;
        }
        int current = seed;
        int result = state + (acc + current ^ state >>> (current & 0x1f));
        return result ^ Integer.rotateLeft(acc, 20) ^ (current ^ acc ^ ((acc | result) ^ acc & 0x3d5));
    }

    public int mixSingle(int value) {
        int state = seed ^ value;
        int mix = Integer.reverse(state) ^ 0x510abb9;
        int current = seed;
        int acc = state + 84978617 * current;
        int shifted = 0x510abb9 ^ mix << (current & 0x1f);
        // - binds tighter than &, so this is (mix - acc) & 3.
        int selector = mix - acc & 3;
        if (selector != 0) {
            if (selector != 1) {
                acc = (Integer.bitCount(value) ^ mix) + (mix + mix);
            } else {
                mix += mix ^ acc;
            }
        } else {
            acc ^= Integer.lowestOneBit(current) ^ acc;
        }
        int blended = (acc + shifted) * 323 + seed * shifted;
        for (int round = 4; round > 0; round--) {
            if (Integer.rotateRight(shifted, round & 0x1f) == 25) {
                mix = blended - value;
            } else {
                shifted += blended * blended;
            }
        }
        return Integer.rotateLeft(shifted - (blended + shifted) * 399, 9) + mix ^ blended;
    }

    public int hashString(String text, int key) {
        int state = key ^ seed;
        int mix = Integer.reverse(state) ^ 0x510aaf5;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are read, so strings that share those characters hash
        // equal.
        int count = Math.min(text.length(), 64);
        for (int pos = 0; pos < count; pos++) {
            char ch = text.charAt(pos);
            int sum = mix + state;
            state ^= (0x510aaf5 | ch) ^ 0x2e5 ^ (Integer.reverseBytes(seed) ^ 0x510aaf5);
            Integer.rotateLeft(84978421, 21);
            for (int round = 0; round < 3; round++) {
                state += state >>> (seed & 0x1f);
            }
            for (int round = 4; round > 0; round--) {
                if (84978421 * round < round) {
                    int current = seed;
                    state ^= 84978421 + current + (current ^ 0x510aaf5);
                } else {
                    state ^= 84978421 >> (sum & 0x1f);
                }
            }
            mix = (Integer.bitCount(84978421) ^ state) + sum;
        }
        return Integer.rotateLeft(84978421, 27) ^ state ^ mix;
    }

    /** Mixes the values, then selection-sorts the result (descending when requested). */
    public int[] sortedMix(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 84978856;
        int mix = reverse ^ 0x510aca8;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int base = acc ^ ((mix | state) ^ mix & 0x1fe);
            int step = mix - (Integer.reverseBytes(value) ^ base);
            acc = base ^ base - value;
            Integer.rotateLeft(step, seed & 0x1f);
            Integer.rotateRight(acc, seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                int current = seed;
                state += ((state | current) ^ state & 0x318) + (Integer.lowestOneBit(current) ^ acc);
            }
            mix = step - ((state | acc) ^ state & 0x3bf) ^ seed * state;
            out[index] = Integer.rotateLeft(acc, 27) ^ state ^ mix;
        }
        // Selection sort over at most 32 values takes at most 32 * 31 / 2 = 496 comparisons. Equal
        // ints cannot be told apart, so tie order does not matter.
        for (int index = 0; index < count; index++) {
            int best = index;
            for (int other = index + 1; other < count; other++) {
                // descending picks the largest remaining value; otherwise it picks the smallest.
                if (descending ? out[other] > out[best] : out[other] < out[best]) {
                    best = other;
                }
            }
            int swap = out[index];
            out[index] = out[best];
            out[best] = swap;
        }
        return out;
    }

    public double[] weightDoubles(double[] values) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x510ab48;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            mix -= mix * 84978504;
            for (int round = 2; round >= 0; round--) {
                if ((Integer.bitCount(round) ^ state) < state) {
                    state += 84977728 + (state >>> (bits & 0x1f));
                } else {
                    mix ^= (state + state) * 287;
                }
            }
            int step = state - ((bits | mix) ^ mix & 0x3ad);
            state = step ^ ((0x510ab48 | step) ^ 0x300);
            // Same bounds as scaleDoubles: factor 1 to 128, divisor at least 1.
            out[index] = values[index] * (((Integer.rotateLeft(84978504, 29) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    public Map<String, String> saltKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x510ac58;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // key is already the String.valueOf form, so hashCode cannot see a null here.
            int hashCode = key.hashCode();
            // The key's hash is mixed into state, and state carries over between entries. Each
            // suffix therefore depends on this key and every earlier key, so reordering source
            // changes the suffixes.
            for (int round = 0; round < 4; round++) {
                state += Integer.rotateLeft(state, hashCode & 0x1f) ^ mix + hashCode;
                mix -= 0x510ac58 ^ state;
            }
            mix += (state ^ 0x510ac58) - (state ^ mix);
            int step = state - ((Integer.reverseBytes(84978776) ^ mix) + ((state | 0x510ac58) ^ state & 0x181));
            state = step - ((Integer.bitCount(step) ^ step) + Integer.rotateLeft(mix, seed & 0x1f));
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(84978776, 21) + mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    public int scramble(int value) {
        int state = seed ^ value;
        int mix = Integer.bitCount(state) ^ 0x510ac6d;
        int acc = mix + (84978797 + value + (mix ^ mix));
        int delta;
        if (Integer.rotateRight(acc, acc & 0x1f) == 84978797) {
            delta = seed * 84978797 - (state + 84978797);
            acc = 0x510ac6d ^ Integer.bitCount(acc);
        } else {
            delta = (seed | state) ^ state & 0x3cb ^ state;
        }
        int sum = acc + (delta - seed + (delta - acc));
        int selector = Integer.rotateRight(84978797, 13) & 3;
        if (selector != 0) {
            if (selector != 1) {
                delta = (delta + sum) * 467 - Integer.rotateRight(84978797, value & 0x1f);
            } else {
                sum -= delta - delta ^ ((seed | delta) ^ delta & 0x1ef);
            }
        } else {
            int offset = 84978797 + sum;
            delta = offset - offset;
        }
        int tail = 84978797 - sum + (sum + seed);
        return delta ^ Integer.rotateLeft(84978797, 6) - tail;
    }

    /** Folds up to a 16x16 block of the matrix into one long digest; null rows are skipped. */
    public long foldMatrix(int[][] rows) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 84978169;
        int mix = reverse ^ 0x510a9f9;
        // At most 16 rows are read; null rows gives 0 rows.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            // A null row and an empty row both leave the state unchanged, so they give the same
            // digest. Rows past 16 and cells past 16 are ignored.
            if (cells != null) {
                int colCount = Math.min(cells.length, 16);
                for (int col = 0; col < colCount; col++) {
                    // Same element as cells[col].
                    int value = rows[row][col];
                    Integer.reverseBytes(mix);
                    Integer.rotateRight(acc, value & 0x1f);
                    for (int round = 0; round < 4; round++) {
                        state -= state + acc ^ Integer.rotateLeft(mix, mix & 0x1f);
                    }
                    int step = (acc + acc) * 717;
                    state += mix + step;
                    // Runs exactly once.
                    for (int round = 0; round < 1; round++) {
                        int folded = mix ^ mix - state;
                        mix = folded + (folded + folded) * 745;
                    }
                    mix -= step ^ mix;
                    acc = step ^ step + mix + (step >> (state & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 15) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public int twist(int value) {
        int state = seed ^ value;
        int mix = Integer.reverseBytes(state) ^ 0x510ac39;
        int current = seed;
        int acc = mix ^ ((mix | current) ^ mix & 0x2f7) + (mix + mix) * 787;
        if (((acc | 0x510ac39) ^ acc & 0x89) < state) {
            state = (acc + value) * 745;
        } else {
            acc = Integer.rotateLeft(state, current & 0x1f) ^ 84978745 - acc;
        }
        int step = acc - (state * value ^ acc << 25);
        int result = (Integer.reverseBytes(seed) ^ state) + Integer.rotateLeft(step, value & 0x1f);
        return Integer.rotateLeft(result - (result + state) * 109, 9) ^ state ^ step;
    }

    public List<Long> longSeries(int length) {
        // length seeds the state here too, so each length starts from its own state even after the
        // count is capped at 64.
        int state = seed ^ length;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 84978260;
        int mix = reverseBytes ^ 0x510aa54;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, length));
        for (int index = 0; index < count; index++) {
            acc -= mix & 0x349 ^ (mix | mix);
            int rotateLeft = Integer.rotateLeft(state, state & 0x1f);
            int selector = (Integer.lowestOneBit(state) ^ acc) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    acc = acc & 0x1c8 ^ (acc | index);
                } else {
                    state += (rotateLeft | state) ^ state & 0x35b ^ ((acc | index) ^ acc & 0x348);
                }
            } else {
                acc ^= seed + acc + Integer.rotateLeft(acc, acc & 0x1f);
            }
            for (int round = 0; round < 2; round++) {
                acc ^= seed ^ state ^ state * acc;
            }
            mix = Integer.rotateLeft(state, acc & 0x1f) - (Integer.lowestOneBit(seed) ^ acc);
            list.add((long) (Integer.rotateLeft(acc, 31) ^ state ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    public int[] permuteInts(int[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        int acc = 84978899;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int shifted = acc >> (state & 0x1f);
            int selector = (Integer.reverseBytes(seed) ^ shifted) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        acc <<= seed & 0x1f;
                    } else {
                        int current = seed;
                        acc += shifted * current - (acc - current);
                    }
                } else {
                    acc -= acc * value + ((seed | acc) ^ acc & 0x135);
                }
            } else {
                state = (shifted + value) * 331 - Integer.rotateRight(acc, value & 0x1f);
            }
            int shift = value & 0x1f;
            int step = state - (shifted << shift) - ((seed | acc) ^ acc & 0x1b1);
            state = Integer.rotateRight(acc, shifted & 0x1f) - Integer.rotateLeft(step, shift);
            out[index] = Integer.rotateLeft(acc, 7) ^ state ^ shifted;
        }
        return out;
    }

    /** Distributes weighted character hits of the text, in reading order, over 5 buckets. */
    public int[] forwardBuckets(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 84978039;
        int mix = reverseBytes ^ 0x510a977;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int pos = 0; pos < count; pos++) {
            int step = state - (Integer.rotateRight(state, text.charAt(pos) & 0x1f) - (mix >>> (mix & 0x1f)));
            for (int round = 2; round >= 0; round--) {
                if ((Integer.lowestOneBit(acc) ^ mix) > round) {
                    acc ^= Integer.rotateLeft(mix, seed & 0x1f) + (Integer.highestOneBit(mix) ^ step);
                } else {
                    step ^= ((acc | mix) ^ acc & 0x384) - mix * mix;
                }
            }
            state = mix ^ mix;
            int current = seed;
            if (state + current < state) {
                acc = state ^ mix;
                state ^= (Integer.reverseBytes(current) ^ state) + ((state | mix) ^ state & 0x204);
            } else {
                mix = (state + acc) * 459 ^ state - acc;
            }
            // Index stays in 0..4 for any word; each hit adds 1 to 4.
            buckets[((Integer.rotateLeft(acc, 25) + mix ^ state) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return buckets;
    }

    public long digestLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 84978258;
        int mix = reverseBytes ^ 0x510aa52;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Same fold as in foldLongs. Values whose halves XOR to the same int are
            // indistinguishable here.
            int folded = (int) (value ^ value >>> 32);
            int base = acc - Integer.rotateLeft(acc, acc & 0x1f);
            int step = state ^ ((seed | state) ^ state & 0xd7) ^ ((base + base) * 597 ^ base + mix);
            state = step - (step + folded) * 139;
            if (mix >= 0) {
                mix ^= Integer.rotateRight(state, mix & 0x1f);
            } else {
                state += mix ^ base;
            }
            for (int round = 0; round < 3; round++) {
                int reduced = mix - ((mix | state) ^ mix & 0x222);
                mix = reduced ^ state * base - Integer.rotateRight(reduced, base & 0x1f);
            }
            acc = base + (folded + state + (base >>> (mix & 0x1f)));
        }
        return (long) (Integer.rotateLeft(acc, 11) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    public String[] splitForward(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 84978054;
        int mix = reverse ^ 0x510a986;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < count; pos++) {
            char ch = text.charAt(pos);
            int shift = mix & 0x1f;
            int base = acc - (state << shift);
            // + binds tighter than &, so this is (mix + mix) & 3. Twice any int is even, so the
            // selector here is only ever 0 or 2.
            int selector = mix + mix & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            mix += seed ^ mix;
                        }
                    } else {
                        mix ^= base + ch;
                    }
                }
            } else {
                mix -= Integer.rotateRight(base, shift) - (state ^ Integer.reverse(base));
            }
            state = (mix + ch) * 139;
            mix += (state + base) * 623 - (Integer.reverse(state) ^ mix);
            acc = base + ((mix + state) * 879 + (Integer.reverseBytes(mix) ^ state));
            for (int round = 4; round > 0; round--) {
                int step = (Integer.highestOneBit(state) ^ mix) - (state << (acc & 0x1f));
                acc = step - Integer.rotateRight(step, state & 0x1f);
            }
            builder.append(ch);
            // As in chunkForward, a chunk ends only when bits 0 and 2 of the word are both clear.
            if (((Integer.rotateLeft(acc, 6) + mix ^ state) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Like {@link #foldMatrix(int[][])}, but each row is scanned from its end. */
    public long digestMatrix(int[][] rows) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 84978359;
        int mix = bitCount ^ 0x510aab7;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int colCount = Math.min(cells.length, 16);
                for (int col = 0; col < colCount; col++) {
                    // Reads the capped row backwards: a 20-cell row is read from cell 15 down to
                    // cell 0.
                    int value = rows[row][colCount - 1 - col];
                    int shift = value & 0x1f;
                    int step = mix + (state << shift) + (seed + acc) * 681;
                    int next;
                    if (acc - state > acc) {
                        next = acc + step * acc;
                        step += step + step - (value ^ state);
                    } else {
                        next = acc + (Integer.rotateLeft(state, shift) + (value + step));
                    }
                    acc = Integer.rotateLeft(next, seed & 0x1f);
                    mix = step + (state + acc + (step + state) * 261);
                    state ^= Integer.rotateLeft(state, mix & 0x1f);
                    for (int round = 2; round > 0; round--) {
                        mix -= Integer.rotateRight(mix, state & 0x1f) > 6 ? Integer.highestOneBit(mix) ^ acc
                                : (mix ^ round) + (acc + mix);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 15) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }
}
