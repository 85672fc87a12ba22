package app.hash34;

import app.hash38.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seed-driven integer mixing routines that scramble, split, sort and group
 * their inputs. Inputs are capped (32 array elements, 64 characters, 16x16
 * matrix cells) before mixing.
 */
public final class Mixer {

    /**
     * Every method reads this public, non-final field at call time. Assigning it changes the
     * output of every later call, and outputs repeat only under the same seed.
     */
    public int seed = 892818;

    public final long key;

    public Mixer() {
        key = 417001304L;
    }

    /**
     * Distributes up to 64 characters into 11 buckets and returns the
     * per-bucket weights.
     */
    public int[] countBuckets(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 417002251;
        int mix = reversed ^ 0x18daf30b;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int index = 0; index < count; index++) {
            char ch = s.charAt(index);
            int round = 3;
            do {
                // & binds tighter than ^, so this is (acc | acc) ^ (acc & 0x149), which is acc
                // with bits 0x149 cleared. For example, acc = 0x1ff gives 0x0b6.
                if (((acc | acc) ^ acc & 0x149) < 23) {
                    int folded = Integer.reverse(mix) ^ state;
                    state = Integer.rotateRight(mix, state & 0x1f) ^ folded;
                } else {
                    mix += state * round + ((state | round) ^ state & 0x1fb);
                }
            } while (--round > 0);
            int base = seed;
            acc -= base;
            if (acc + base <= state) {
                mix = mix + (mix + mix) - (state ^ ch);
            } else {
                state += base * mix ^ (state + ch) * 839;
            }
            int step = state + (Integer.rotateLeft(state, mix & 0x1f) - (mix + ch) * 165);
            state = step ^ ((step | ch) ^ step & 0x34a) - (mix - ch);
            int low = Integer.lowestOneBit(seed) ^ state;
            mix = low - (state + low);
            // The sign bit is cleared before % 11 because Java's % keeps the sign of the dividend,
            // and a negative index would throw. Each char adds a weight of 1 to 4, so for 64 chars
            // the eleven totals sum to between 64 and 256.
            buckets[((Integer.rotateLeft(acc, 20) + mix ^ state) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return buckets;
    }

    /** Avalanches a 32-bit int through a fixed bit-mix. */
    public int mixInt(int input) {
        int mixed = seed ^ input;
        int bits = Integer.bitCount(mixed) ^ 0x18daf082;
        int acc = 417001602 - (bits + 417001602) * 115;
        int folded = mixed ^ acc;
        int state = seed;
        // By precedence, folded - folded ^ x is (folded - folded) ^ x, which is 0 ^ x. So h =
        // folded + (acc + state) * 253, with int overflow wrapping.
        int h = folded + (folded - folded ^ (acc + state) * 253);
        if (state + h > 20) {
            acc = (acc + h) * 203 ^ (bits ^ bits);
        } else {
            h += Integer.reverseBytes(1) ^ bits;
        }
        // The rotation covers acc ^ ((h + bits) * 651 + (input ^ bits)). bits is then subtracted
        // from the rotated value and the difference is XORed with h.
        return Integer.rotateLeft(acc ^ (h + bits) * 651 + (input ^ bits), 4) - bits ^ h;
    }

    /**
     * Combines two ints with the seed, then folds the result with the
     * greatest common divisor of two values derived from the operands.
     */
    public long pairGcdMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x18daf082;
        int acc = 417001602 - Integer.rotateRight(417001602, mixed & 0x1f);
        int step = (bits + mixed) * 807 + (mixed + a);
        // Precedence: step ^ ((Integer.reverseBytes(a) ^ step) + (mixed << shift)). The shift
        // count is step's low five bits, 0..31.
        int h = step ^ (Integer.reverseBytes(a) ^ step) + (mixed << (step & 0x1f));
        // (acc * h) & 3 picks one of four cases, 0..3, and each case updates a different variable
        // before the gcd step.
        int branch = acc * h & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    int state = seed;
                    acc ^= (state + acc) * 651 ^ acc >> (state & 0x1f);
                } else {
                    h += (seed + acc) * 741 - h * a;
                }
            } else {
                acc = acc + a + (Integer.highestOneBit(seed) ^ h);
            }
        } else {
            h ^= seed + mixed ^ (acc + h) * 77;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, where
        // an int abs would return it negative. Adding (mixed & 0xff) + 1 puts x in 1..2147483904,
        // so neither Euclid operand starts at zero.
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        // Same bound as x: y is at least 1, so the gcd is at least 1 and the remainder shrinks on
        // every pass until the loop ends.
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = x;
            x = y;
            // Once the divisor reaches zero, prev holds the gcd. For example, x = 12 and y = 18
            // pass through (18, 12), (12, 6) and (6, 0), and 6 is returned mixed with the state.
            // The int on the right is sign-extended to long, so a negative int flips all 32 high
            // bits of the result.
            if (x == 0L) {
                return prev ^ (mixed ^ Integer.rotateLeft(acc, 22) ^ h);
            }
            y = prev % x;
        }
    }

    /**
     * Counts the trimmed strings, each key suffixed with a mixed hex digit
     * that depends on the string's hash and its position.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 417001529;
        int mix = reversed ^ 0x18daf039;
        // A null array reads as empty and returns an empty map. Only the first 32 elements are
        // counted.
        int count = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps keys in the order they were first produced. The counts always sum to
        // the number of elements read, which is at most 32.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            // A null element hashes as 0. The hash comes from the untrimmed string, so " a" and
            // "a" share a trimmed text but can get different suffixes.
            int hash = value == null ? 0 : value.hashCode();
            int base = seed;
            int shift = acc & 0x1f;
            int step = mix + (((acc | base) ^ acc & 0x388) + (mix >> shift));
            int product = state * step;
            int delta;
            if (product <= acc) {
                acc = step + step - (step >> shift);
                delta = step * base;
            } else {
                delta = ((hash | acc) ^ acc & 0x158) + product;
            }
            state += delta;
            int next = step - ((step + state) * 283 - step * state);
            acc += next - base - (next - next);
            mix = next * state + (Integer.lowestOneBit(base) ^ state);
            String raw = values[index];
            // The suffix is 0..31, written as one or two lowercase hex digits ("0" to "1f")
            // without padding. So "a1" with suffix 0 and "a" with suffix 10 both become "a10" and
            // share one count. A null element contributes "" plus its suffix.
            String entryKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 0x1f);
            Integer previous = counts.get(entryKey);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(entryKey, total);
        }
        return counts;
    }

    /** Mixes each int and returns the running XOR of the mixed longs. */
    public long[] mixToLongs(int[] v) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 417001907;
        int mix = reversed ^ 0x18daf1b3;
        int count;
        if (v == null) {
            count = 0;
        } else {
            count = Math.min(v.length, 32);
        }
        long[] out = new long[count];
        long res = 0L;
        for (int index = 0; index < count; index++) {
            int x = v[index];
            int left = state - (acc ^ mix);
            int right = acc - acc * x;
            // Each round adds 2 * left to left, tripling it. left leaves the loop at 27 times its
            // entry value, wrapping on overflow.
            for (int round = 0; round < 3; round++) {
                right = (mix + mix) * 419;
                left += left + left;
            }
            acc = right ^ (mix >>> (seed & 0x1f) ^ mix + mix) ^ (left + left) * 349 + (mix + left) * 715;
            state = left ^ left + x;
            // The last pass runs with remaining = 0, leaving state = mix * 339. When x = 0, acc ^=
            // acc * x leaves acc unchanged.
            for (int remaining = 2; remaining >= 0; remaining--) {
                acc ^= acc * x;
                state = (mix + remaining) * 339;
            }
            // The (long) cast applies to the parenthesised int before << 32. An int shifted by 32
            // would come back unchanged, because Java uses only the low five bits of the count.
            // The 0xffffffffL mask stops acc's sign extension from overwriting the high word: acc
            // = -1 contributes 0x00000000ffffffff, not -1L.
            res ^= (long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            // res is the XOR of every packed value so far, so out[i] depends on elements 0..i and
            // out[count - 1] on all of them.
            out[index] = res;
        }
        return out;
    }

    /**
     * Scrambles up to 64 characters, read from the end, into printable
     * characters in the range 32..95.
     */
    public String scramble(String s) {
        int state = seed;
        Integer.reverse(state);
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int acc = 417001982;
        for (int index = 0; index < count; index++) {
            // Reads from index count - 1 down to 0, so output char 0 is derived from the last char
            // read.
            char ch = s.charAt(count - 1 - index);
            int mixed = state ^ Integer.bitCount(ch) ^ Integer.rotateRight(acc, acc & 0x1f);
            int sum = acc + ch;
            for (int k = 0; k < 2; k++) {
                Integer.lowestOneBit(mixed);
            }
            int base = seed;
            state = mixed - base;
            int step = mixed + ((base + state) * 925 - sum);
            acc ^= ch * step + (Integer.bitCount(step) ^ acc);
            for (int k = 0; k < 3; k++) {
                if ((Integer.highestOneBit(acc) ^ step) != acc) {
                    acc += step * state ^ step << (state & 0x1f);
                } else {
                    step -= (state | acc) ^ state & 0x354 ^ (acc ^ acc);
                }
            }
            // & 0x3f gives 0..63, and + 32 shifts that to 32..95, from space to '_'. For example,
            // 0x3f maps to 95. The output has one char per char read, at most 64.
            sb.append((char) (((step ^ (Integer.rotateLeft(acc, 23) ^ state)) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Mixes the values and selection-sorts the results, ascending unless reverse is set. */
    public int[] sortMixed(int[] values, boolean reverse) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 417001955;
        int mix = reversed ^ 0x18daf1e3;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int index = 0; index < len; index++) {
            int x = values[index];
            int step = state + (state + mix ^ (Integer.reverse(state) ^ mix));
            int next = acc + ((step | acc) ^ step & 0x249);
            if (((step | mix) ^ step & 0x244) <= mix) {
                int t = mix - (Integer.reverseBytes(seed) ^ mix);
                mix = t - ((step | t) ^ step & 0x1db);
            } else {
                step ^= (step + step) * 483;
            }
            int folded = (next | mix) ^ next & 0x272;
            int base = seed;
            state = step ^ folded + (mix + base);
            int branch = (mix + mix) * 825 & 3;
            if (branch != 0) {
                if (branch == 1) {
                    int rotated = Integer.rotateRight(next, state & 0x1f);
                    state += Integer.reverse(x) ^ mix ^ rotated;
                } else if (branch != 2) {
                    state = mix - base + (state ^ Integer.reverse(mix));
                } else {
                    int delta = (x + mix) * 283 ^ base + mix;
                    mix += delta;
                }
            } else {
                int delta = mix ^ mix;
                mix += delta;
            }
            acc = next + ((next | mix) ^ next & 0xc7);
            mix ^= state - mix;
            // Precedence: (rotateLeft(acc, 21) + mix) ^ state.
            out[index] = Integer.rotateLeft(acc, 21) + mix ^ state;
        }
        // Selection sort over at most 32 ints, so at most 496 comparisons. The strict comparison
        // keeps the earliest of equal values as the pick. With reverse set, the largest value
        // moves forward instead.
        for (int i = 0; i < len; i++) {
            int idx = i;
            for (int j = i + 1; j < len; j++) {
                if (reverse ? out[j] > out[idx] : out[j] < out[idx]) {
                    idx = j;
                }
            }
            int t = out[i];
            out[i] = out[idx];
            out[idx] = t;
        }
        return out;
    }

    /**
     * Combines two ints with the seed, then folds the result with the
     * greatest common divisor of two values derived from the operands.
     */
    public long reduceMixPair(int p, int q) {
        int mixed = p ^ q ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x18daf1ae;
        int shift = mixed & 0x1f;
        // Precedence: 0x18daf1ae ^ (rotateRight(417001902, shift) - 417001604).
        int acc = 0x18daf1ae ^ Integer.rotateRight(417001902, shift) - 417001604;
        int h;
        if ((acc + mixed) * 459 > p) {
            h = bits - mixed * mixed;
            acc -= Integer.lowestOneBit(seed) ^ mixed;
        } else {
            h = acc ^ acc;
        }
        int folded = acc + (acc >> (seed & 0x1f));
        int tail = mixed - (Integer.rotateRight(h, shift) + (Integer.lowestOneBit(p) ^ h));
        // Same bounds as in pairGcdMix: both operands are at least 1, so the loop below ends with
        // a gcd of at least 1.
        long x = Math.abs((long) p) + (tail & 0xff) + 1L;
        long y = Math.abs((long) q) + (folded & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (tail ^ Integer.rotateLeft(folded, 15) ^ h);
            }
            y = prev % x;
        }
    }

    /** Mixes each int and returns the running XOR of the mixed longs. */
    public long[] mixLongs(int[] v) {
        int state = seed;
        Integer.reverseBytes(state);
        int count;
        if (v == null) {
            count = 0;
        } else {
            count = Math.min(v.length, 32);
        }
        long[] out = new long[count];
        int acc = 417002107;
        long res = 0L;
        for (int index = 0; index < count; index++) {
            int x = v[index];
            int bits = Integer.bitCount(state) ^ state;
            state -= (state + acc) * 921;
            int sum = state + bits;
            acc += ((x | bits) ^ bits & 0x273) + sum;
            if ((bits ^ bits) == 5) {
                bits = sum;
            } else {
                acc ^= acc >> (acc & 0x1f);
            }
            int diff = bits - Integer.rotateRight(bits, seed & 0x1f);
            // The cast comes before << 32, and the acc mask keeps the low word from sign-extending
            // into the high word. The packed value is XORed into res, so out[i] covers elements
            // 0..i.
            res ^= (long) (Integer.rotateLeft(acc, 4) ^ state ^ diff + ((acc << (diff & 0x1f)) - (state - acc))) << 32 ^ acc & 0xffffffffL;
            out[index] = res;
        }
        return out;
    }

    /**
     * Groups the values, read from the end, into 6 buckets. Returns a map in
     * first-seen bucket order from bucket index to the mixed values.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 417001486;
        int mix = reversed ^ 0x18daf00e;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        // Buckets appear in the order they are first hit. Values are read from the end, so each
        // list holds its values last-input-first.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int index = 0; index < len; index++) {
            int x = values[len - 1 - index];
            acc += ((acc | mix) ^ acc & 0x29c) + (acc - mix);
            int step = state ^ (mix * x ^ ((seed | mix) ^ mix & 0x25c));
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateRight(step, step & 0x1f) > step) {
                    acc = (acc | mix) ^ mix & 0x14a;
                } else {
                    mix -= mix + mix;
                }
            }
            state = step * step ^ (acc + mix) * 121;
            int branch = 3 & acc - seed;
            if (branch != 0) {
                if (branch != 1) {
                    mix += (acc | state) ^ acc & 0x30e;
                } else {
                    int delta = Integer.reverseBytes(acc) ^ state ^ acc * x;
                    acc -= delta;
                }
            } else {
                int delta = Integer.reverse(acc) ^ mix;
                acc -= delta;
            }
            // The sign bit is cleared before % 6, keeping the bucket in 0..5.
            int bucket = ((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 0x7fffffff) % 6;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // The stored value is x ^ mix using this element's final mix, not x itself.
            list.add(x ^ mix);
        }
        return out;
    }

    /** Runs the value through a {@link HashMixer} first, then mixes it with the seed. */
    public int mixWithHasher(int value) {
        // A new HashMixer is built on every call. Its mixInt result, not value, is what gets
        // combined with the seed.
        HashMixer hasher = new HashMixer();
        int hashed = hasher.mixInt(value);
        int mixed = seed ^ hashed;
        int bits = Integer.bitCount(mixed) ^ 0x18daf308;
        int acc = 0x18daf308 ^ (seed ^ bits);
        int step = bits - ((mixed + acc) * 995 + (acc ^ bits));
        int h = acc + (mixed - hashed ^ Integer.rotateRight(acc, mixed & 0x1f));
        int result;
        if ((seed + step) * 753 > mixed) {
            int t = mixed - ((h << (step & 0x1f)) - (Integer.reverse(step) ^ h));
            result = t + (h - t ^ (Integer.highestOneBit(seed) ^ step));
        } else {
            result = mixed ^ ((hashed | mixed) ^ mixed & 0x28e ^ ((mixed | step) ^ mixed & 0x35a));
        }
        return Integer.rotateLeft(h, 29) - step ^ result;
    }

    /**
     * Splits up to 64 characters, read from the end, into chunks whose ends
     * are chosen by the mixing state.
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 417002237;
        int mix = reversed ^ 0x18daf2fd;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < len; index++) {
            // Chars are taken from the end, so each chunk holds them reversed, and joining the
            // chunks gives the first len chars in reverse order.
            char ch = input.charAt(len - 1 - index);
            int step = mix + Integer.rotateRight(state, seed & 0x1f);
            state += (Integer.reverse(state) ^ step) - (Integer.reverseBytes(step) ^ acc);
            int shift = step & 0x1f;
            int rotated = Integer.rotateRight(step, shift);
            int folded = acc ^ (Integer.rotateLeft(step, shift) ^ rotated);
            mix = step + (state + folded);
            acc = folded ^ (state - ch ^ mix * state);
            sb = sb.append(ch);
            // A chunk closes when the low bit of the mixed value is 0. The char just appended
            // belongs to the closing chunk, so no chunk is ever empty.
            if (((Integer.rotateLeft(acc, 11) + mix ^ state) & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushing the tail puts every read char into exactly one chunk. A null or empty input
        // gives an empty array.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /** Maps up to 32 bytes to mixed bytes, keyed by extra and the seed. */
    public byte[] mixBytes(byte[] input, int extra) {
        int mixed = extra ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 417002223;
        int mix = bits ^ 0x18daf2ef;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        byte[] out = new byte[len];
        for (int index = 0; index < len; index++) {
            byte b = input[index];
            int step = mixed ^ mix - mixed;
            int round = 3;
            // The do-while body runs three times: round goes 3, 2, 1 before the test fails.
            do {
                step ^= (mix | acc) ^ mix & 0x56;
                acc -= Integer.reverse(step) ^ step ^ acc + mix;
            } while (--round > 0);
            acc -= mix * acc;
            int sum = mix + (step + acc);
            int next;
            if (sum - acc >= 18) {
                // b is a signed byte, -128..127, and is sign-extended before b * acc, so bytes at
                // or above 0x80 enter as negative ints.
                step ^= b * acc + (Integer.reverse(acc) ^ step);
                next = sum - (((acc | step) ^ acc & 0x1a4) - (seed ^ step));
            } else {
                next = sum + step;
            }
            mix = next - step;
            mixed = step - (Integer.reverse(step) ^ mix);
            // The (byte) cast keeps only the low eight bits of the mixed int. The output length
            // equals the number of bytes read, at most 32.
            out[index] = (byte) (Integer.rotateLeft(acc, 23) - mix ^ mixed);
        }
        return out;
    }

    /** Splits up to 64 characters into chunks whose ends are chosen by the mixing state. */
    public String[] splitByMask(String input) {
        int state = seed;
        int acc = 0x18daf24c ^ Integer.bitCount(state);
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = input.charAt(index);
            int shift = state & 0x1f;
            Integer.rotateLeft(acc, shift);
            int rotated = Integer.rotateLeft(acc, shift);
            if ((Integer.bitCount(seed) ^ acc) >= state) {
                acc += acc ^ state ^ state >> (rotated & 0x1f);
                rotated += ((state | state) ^ state & 0x20a) + (acc + acc);
            } else {
                acc -= (acc | acc) ^ acc & 0x83;
            }
            state -= (acc ^ rotated) - (Integer.reverseBytes(seed) ^ acc);
            int tail = rotated ^ state >>> (seed & 0x1f);
            sb = sb.append(ch);
            // A chunk closes when the low three bits are all zero.
            if (((Integer.rotateLeft(tail, 9) - acc ^ state) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /** Blends two integer args with the seed to produce one. */
    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int acc = Integer.reverseBytes(mixed) ^ 0x18daeff6;
        // acc is recomputed from mixed at the start of each round, so the value kept after the
        // loop comes from the fourth round.
        for (int round = 0; round < 4; round++) {
            acc = Integer.lowestOneBit(seed) ^ mixed;
            mixed ^= (417001462 + acc) * 783;
        }
        int folded = mixed ^ Integer.reverseBytes(acc);
        int h;
        if (((folded | 0x18daeff6) ^ folded & 0x203) == 417001462) {
            h = folded >>> 22;
        } else {
            int shift = folded & 0x1f;
            h = Integer.rotateLeft(417001462, shift) ^ acc >> shift;
        }
        int tail = acc ^ (h * a ^ h + acc);
        return Integer.reverseBytes(a) ^ folded ^ folded ^ Integer.rotateLeft(h, 8) - tail;
    }

    /** Mixes the values and selection-sorts the results, ascending unless m is set. */
    public int[] sortHashes(int[] p, boolean m) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 417001744;
        int mix = bits ^ 0x18daf110;
        int len;
        if (p == null) {
            len = 0;
        } else {
            len = Math.min(p.length, 32);
        }
        int[] out = new int[len];
        for (int index = 0; index < len; index++) {
            int val = p[index];
            int[] terms = new int[3];
            int base = seed;
            int step = acc + (state + state ^ acc * base);
            state += (mix ^ mix) - (state - base);
            terms[0] = (base + state) * 577;
            terms[1] = state << (step & 0x1f);
            terms[2] = (state + mix) * 319;
            for (int k = 0; k < 3; k++) {
                step = step + state + (Integer.lowestOneBit(terms[k]) ^ step);
            }
            acc = step ^ (mix + step) * 173;
            out[index] = Integer.rotateLeft(acc, 4) + mix ^ state;
        }
        for (int i = 0; i < len; i++) {
            int min = i;
            for (int j = i + 1; j < len; j++) {
                // Selection sort as in sortMixed. m set gives descending order, and equal values
                // keep the first pick.
                if (m ? out[j] > out[min] : out[j] < out[min]) {
                    min = j;
                }
            }
            int temp = out[i];
            out[i] = out[min];
            out[min] = temp;
        }
        return out;
    }

    /**
     * Groups the values, read from the end, into 4 buckets. Returns a map
     * sorted by bucket index.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] d) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 417001667;
        int mix = reversed ^ 0x18daf0c3;
        int len;
        if (d == null) {
            len = 0;
        } else {
            len = Math.min(d.length, 32);
        }
        // TreeMap returns keys in ascending order 0..3, whatever order the buckets were hit in.
        // Buckets never hit are absent rather than present with empty lists.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int index = 0; index < len; index++) {
            int x = d[len - 1 - index];
            int step = acc + (seed ^ mix);
            if (mix == 12) {
                mix ^= Integer.rotateRight(state, step & 0x1f) + (step + state) * 541;
            } else {
                state += Integer.rotateLeft(state, mix & 0x1f) - (step - step);
            }
            Integer.reverse(step);
            int product = mix * state ^ mix + state;
            state = state & 0x37b ^ (state | mix);
            acc = product + ((seed | state) ^ state & 0x137);
            // The sign bit is cleared before % 4, keeping the key in 0..3.
            int bucket = ((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x7fffffff) % 4;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(x ^ mix);
        }
        return out;
    }

    /** Mixes two ints with the seed through a single keyed round. */
    public int mixRound(int q, int r) {
        int[] terms = new int[2];
        int mixed = r ^ q ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x18daf09b;
        int rotated = Integer.rotateLeft(bits, 27);
        terms[0] = Integer.rotateRight(417001627, mixed & 0x1f) ^ rotated ^ bits;
        terms[1] = (417001627 + bits) * 181;
        for (int k = 0; k < 2; k++) {
            int term = terms[k];
        }
        int product = bits * 417001627;
        int h = bits ^ product * product;
        int shift = q & 0x1f;
        int acc = Integer.rotateLeft(h, shift) - Integer.rotateLeft(417001627, shift);
        int tail = h * product;
        // The body runs exactly once, with remaining = 0.
        for (int remaining = 0; remaining >= 0; remaining--) {
            if (((acc | remaining) ^ acc & 0x357) != remaining) {
                tail = ((acc | acc) ^ acc & 0x2ff) + (acc + q) * 265;
            } else {
                product -= Integer.highestOneBit(seed) ^ product;
            }
        }
        return Integer.rotateLeft(acc, 29) + tail ^ product;
    }

    /**
     * Groups the values, read from the end, into 14 buckets. Returns a map in
     * first-seen bucket order.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 417001763;
        int mix = reversed ^ 0x18daf123;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        // Buckets are kept in first-hit order, and each list holds values last-input-first.
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        for (int index = 0; index < len; index++) {
            int x = values[len - 1 - index];
            int step = (state + x) * 327 + (state + mix);
            for (int k = 0; k < 3; k++) {
                if (step + mix == step) {
                    step ^= (mix + x) * 809;
                } else {
                    mix -= seed + acc;
                }
            }
            int branch = 3 & step >>> (mix & 0x1f);
            if (branch != 0) {
                if (branch != 1) {
                    int shift = acc & 0x1f;
                    mix = Integer.rotateRight(step, shift) ^ step >>> shift;
                } else {
                    mix += mix ^ mix;
                }
            } else {
                step += step << (acc & 0x1f);
            }
            int next = (acc ^ acc) + (step - mix);
            state = step - ((next | mix) ^ next & 0x3d9);
            acc = next + (mix ^ next);
            // The sign bit is cleared before % 14, keeping the key in 0..13.
            int bucket = ((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 0x7fffffff) % 14;
            List<Integer> list = result.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                result.put(bucket, list);
            }
            list.add(x ^ mix);
        }
        return result;
    }

    /** Chunks up to 64 characters, read from the end, into a list of pieces. */
    public List<String> chunkString(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 417002097;
        int mix = reversed ^ 0x18daf271;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> r = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = s.charAt(len - 1 - index);
            int step = state - (((acc | mix) ^ acc & 0x1f8) - seed * state);
            int next = (mix ^ step + c) - Integer.rotateLeft(step, c & 0x1f);
            state = step - (acc - next);
            mix = (acc >>> (next & 0x1f)) - (acc + c) * 617;
            int iter = 3;
            do {
                if ((state ^ mix) >= acc) {
                    acc -= Integer.rotateLeft(state, acc & 0x1f);
                } else {
                    acc = state >> (iter & 0x1f) ^ state + state;
                }
            } while (--iter > 0);
            b = b.append(c);
            // & 5 tests bits 0 and 2, and a chunk closes only when both are zero.
            if (((Integer.rotateLeft(acc, 27) + mix ^ state) & 5) == 0) {
                r.add(b.toString());
                b = new StringBuilder();
            }
        }
        // Flushes the tail so no read char is lost. A null or empty string gives an empty list.
        if (b.length() > 0) {
            r.add(b.toString());
        }
        return r;
    }

    /**
     * Groups the values, read from the end, into 8 buckets. Returns a map
     * sorted by bucket index.
     */
    public Map<Integer, List<Integer>> groupSorted(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 417001815;
        int mix = reversed ^ 0x18daf157;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        // TreeMap keeps bucket keys ascending. Values are read from the end, so each list is
        // last-input-first.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int index = 0; index < len; index++) {
            int x = values[len - 1 - index];
            for (int remaining = 2; remaining >= 0; remaining--) {
                if (mix << (seed & 0x1f) != state) {
                    acc = (state + mix) * 175 - (mix >> (state & 0x1f));
                } else {
                    mix -= (mix >>> (remaining & 0x1f)) + (acc + state) * 657;
                }
            }
            acc = (acc ^ seed) + ((state | acc) ^ state & 0x111);
            int step = mix - (((state | x) ^ state & 0x13d) - (mix ^ state));
            for (int k = 0; k < 3; k++) {
                if (acc >>> (step & 0x1f) <= 17) {
                    step ^= (Integer.reverse(seed) ^ acc) - (Integer.reverse(step) ^ step);
                } else {
                    step = (step ^ acc) + (step + state) * 735;
                }
            }
            mix = step ^ Integer.rotateLeft(state, step & 0x1f);
            state -= mix - seed + (state - state);
            // Precedence: (rotateLeft(acc, 30) - mix) ^ state, then the sign bit is cleared so % 8
            // gives 0..7.
            int bucket = ((Integer.rotateLeft(acc, 30) - mix ^ state) & 0x7fffffff) % 8;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(x ^ mix);
        }
        return out;
    }

    /** A few keyed shift/xor rounds over two ints and the seed. */
    public int mixStep(int p, int q) {
        int mixed = q ^ p ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0x18daf114;
        int spread = mixed + ((reversed << 20) + (mixed >>> 20));
        int h = spread ^ (Integer.rotateRight(417001748, reversed & 0x1f) ^ ((seed | spread) ^ spread & 0x32));
        int acc = reversed - ((reversed >> (h & 0x1f)) + (p + h) * 915);
        int folded = (acc | h) ^ acc & 0x3d7;
        // remaining takes 2, 1, 0. After the last pass h equals acc, because acc ^ 0 is acc.
        for (int remaining = 2; remaining >= 0; remaining--) {
            acc = acc ^ folded ^ h + folded;
            h = acc ^ remaining;
        }
        return Integer.rotateLeft(folded, 31) + acc ^ h;
    }

    /** Mixes each of up to 32 values into a new array. */
    public int[] mixArray(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 417001690;
        int mix = reversed ^ 0x18daf0da;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        int[] out = new int[len];
        for (int index = 0; index < len; index++) {
            int val = input[index];
            mix -= Integer.bitCount(acc) ^ state;
            int round = 3;
            do {
                if (Integer.rotateRight(mix, acc & 0x1f) == state) {
                    acc -= acc - state;
                } else {
                    state ^= (Integer.reverseBytes(acc) ^ acc) + (acc + state) * 631;
                }
            } while (--round > 0);
            for (int k = 0; k < 3; k++) {
                acc ^= mix * acc ^ acc * state;
                mix += mix - seed;
            }
            state = (state - (Integer.highestOneBit(val) ^ state) ^ val) - Integer.rotateRight(mix, val & 0x1f);
            out[index] = Integer.rotateLeft(acc, 20) - mix ^ state;
        }
        return out;
    }

    /**
     * Splits up to 64 characters, read from the end, into chunks whose ends
     * are chosen by the mixing state.
     */
    public String[] splitOnDelimiter(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 417001404;
        int mix = bits ^ 0x18daefbc;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < len; index++) {
            // Reads from the end, so chunks hold chars reversed and the first chunk starts at the
            // last char read.
            char ch = input.charAt(len - 1 - index);
            if (state + mix <= 6) {
                acc = acc - ((acc | acc) ^ acc & 0x339) - (state << (state & 0x1f));
            } else {
                state -= Integer.reverseBytes(state) ^ mix ^ mix * acc;
            }
            for (int k = 0; k < 3; k++) {
                mix ^= state - acc;
                state ^= (Integer.reverseBytes(state) ^ mix) - (mix ^ mix);
            }
            int step = acc ^ (Integer.highestOneBit(seed) ^ state) + Integer.rotateRight(state, seed & 0x1f);
            acc = step - (step << (state & 0x1f));
            state -= mix * mix;
            sb = sb.append(ch);
            // A chunk closes when the low bit is zero.
            if (((Integer.rotateLeft(acc, 26) + mix ^ state) & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Copies the map with each key prefixed and suffixed with a mixed hex
     * value. A null map gives an empty map.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 417002107;
        int mix = reversed ^ 0x18daf27b;
        // Entries are written in the source map's iteration order. Each suffix also depends on
        // every entry before it, so a different source order changes the keys.
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int step = (mix ^ acc << (acc & 0x1f)) - (acc - seed);
            int branch = (Integer.reverse(hash) ^ step) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    acc = step ^ acc ^ acc >> (state & 0x1f) ^ acc;
                } else if (branch != 2) {
                    acc += (Integer.reverse(state) ^ acc) + (step + hash);
                } else {
                    int delta = acc ^ state;
                    state -= delta;
                }
            } else {
                int delta = (step + hash) * 15 ^ acc * acc;
                state -= delta;
            }
            mix = state - hash;
            state += state - seed ^ mix + state;
            // toHexString writes the unsigned 32-bit value in 1 to 8 lowercase digits with no
            // padding: -1 gives "ffffffff" and 26 gives "1a". If two entries produce the same key,
            // the later put replaces the earlier, so the result can hold fewer entries than the
            // source.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 13) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Encodes up to 64 characters into printable characters in the range 32..95. */
    public String encodeChars(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 417002027;
        int mix = reversed ^ 0x18daf22b;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < len; index++) {
            int[] terms = new int[4];
            char ch = s.charAt(index);
            state ^= acc + mix;
            int step = acc - (mix + mix);
            acc = step - (mix ^ mix ^ Integer.rotateLeft(step, seed & 0x1f));
            mix = (state + state) * 351;
            terms[0] = mix + mix;
            terms[1] = mix - ch;
            terms[2] = ch * state;
            terms[3] = acc - seed;
            for (int k = 0; k < 4; k++) {
                state += (terms[k] | state) ^ state & 0x2d3;
            }
            // & 0x3f plus 32 gives a char in 32..95. There is one output char per input char, at
            // most 64.
            sb.append((char) (((Integer.rotateLeft(acc, 24) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Produces up to 64 mixed longs derived from length and the seed. */
    public List<Long> longSequence(int length) {
        int reversed = Integer.reverseBytes(seed ^ length);
        int acc = 417002005;
        int mix = reversed ^ 0x18daf215;
        List<Long> out = new ArrayList<>();
        // length is clamped to 0..64, and a negative length yields an empty list.
        int count = Math.min(64, Math.max(0, length));
        for (int index = 0; index < count; index++) {
            int step = (acc + index) * 297;
            mix -= acc + step;
            int h = step - (mix + step) * 355;
            int state = seed;
            // Precedence: (acc - state) & 3, giving one of four cases 0..3.
            int branch = acc - state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix -= (Integer.highestOneBit(state) ^ acc) + (h << (acc & 0x1f));
                        } else {
                            mix ^= (Integer.reverseBytes(h) ^ mix) - (mix - index);
                        }
                    } else {
                        h ^= acc + mix ^ (Integer.reverse(h) ^ h);
                    }
                } else {
                    Integer.rotateRight(h, h & 0x1f);
                }
            } else {
                h += acc ^ h ^ (mix + mix) * 649;
            }
            acc = seed * mix;
            // The (long) cast comes before << 32, and the low word is masked to stop sign
            // extension.
            out.add((long) (h ^ Integer.rotateLeft(acc, 4) + mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /** Chunks up to 64 characters, read from the end, into a list of pieces. */
    public List<String> chunkBackward(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 417001317;
        int mix = reversed ^ 0x18daef65;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = s.charAt(len - 1 - index);
            int step = acc ^ mix * state;
            int folded = step + ((state | step) ^ state & 0x2ec);
            int sum = state + (seed ^ state);
            int round = 4;
            // The do-while body runs three times: round goes 4, 3, 2 before the test fails.
            do {
                sum += folded * folded;
                folded ^= seed ^ mix;
            } while (--round > 0);
            state = sum + sum * ch;
            acc = folded ^ ((state | mix) ^ state & 0x33d);
            sb = sb.append(ch);
            // & 3 tests bits 0 and 1, and a chunk closes when both are zero.
            if (((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Copies the map with each key prefixed and suffixed with a mixed hex
     * value. A null map gives an empty map.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 417002150;
        int mix = reversed ^ 0x18daf2a6;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            for (int k = 0; k < 3; k++) {
                acc = Integer.rotateRight(state, mix & 0x1f);
            }
            state += (hash | state) ^ state & 0x399;
            int base = seed;
            acc -= acc ^ acc ^ (state ^ base);
            mix -= Integer.rotateLeft(mix, base & 0x1f) + state * acc;
            // Same key rules as tagKeys: a null key or value becomes "null", the unpadded hex
            // suffix holds up to 8 digits, and a repeated key keeps the later value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 4) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Folds up to 32 longs, read from the end, into one long. */
    public long foldLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 417001799;
        int mix = reversed ^ 0x18daf147;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            // Values are read from the end, so reversing the array changes the result.
            long value = values[count - 1 - index];
            // Folds the long to 32 bits by XORing its halves. For example, 0x0000000100000002L
            // gives 3.
            int folded = (int) (value ^ value >>> 32);
            int[] terms = new int[2];
            int step = acc ^ (Integer.highestOneBit(state) ^ mix);
            terms[0] = Integer.rotateRight(mix, state & 0x1f);
            terms[1] = step * state;
            for (int k = 0; k < 2; k++) {
                state -= Integer.reverseBytes(terms[k]) ^ state ^ (seed ^ step);
            }
            int next = step - seed * state;
            for (int k = 0; k < 3; k++) {
                int t = next ^ folded ^ Integer.rotateRight(mix, mix & 0x1f);
                state = t + (Integer.highestOneBit(seed) ^ next ^ t + mix);
            }
            int tail = next ^ mix;
            acc = tail + ((Integer.reverseBytes(seed) ^ tail) + (seed + mix) * 535);
        }
        // A null or empty array still returns a value, packed from the starting acc, state and
        // mix, which depend on seed.
        return (long) (Integer.rotateLeft(acc, 18) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Groups the values into 11 buckets. Returns a map sorted by bucket index. */
    public Map<Integer, List<Integer>> groupByRemainder(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 417001924;
        int mix = reversed ^ 0x18daf1c4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int x = values[index];
            for (int k = 0; k < 4; k++) {
                mix -= mix * mix ^ state - acc;
            }
            if ((acc ^ acc) <= acc) {
                mix = Integer.rotateLeft(acc, state & 0x1f) - (state + state);
            } else {
                acc ^= mix * acc;
            }
            state += acc * mix;
            mix += Integer.rotateLeft(state, x & 0x1f);
            acc = acc + acc * mix - state ^ (state ^ state);
            // The sign bit is cleared before % 11, keeping the key in 0..10. Values are read in
            // input order.
            int bucket = ((Integer.rotateLeft(acc, 7) + mix ^ state) & 0x7fffffff) % 11;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(x ^ mix);
        }
        return out;
    }

    /** Maps up to 32 bytes to mixed bytes, keyed by extra and the seed. */
    public byte[] scrambleBytes(byte[] input, int extra) {
        int mixed = extra ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 417002032;
        int mix = bits ^ 0x18daf230;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        byte[] out = new byte[len];
        for (int index = 0; index < len; index++) {
            byte b = input[index];
            for (int k = 0; k < 3; k++) {
                mix += Integer.bitCount(mixed) ^ mix;
            }
            mixed = acc * mix;
            acc += mix + b - (Integer.lowestOneBit(seed) ^ mix);
            mix ^= b ^ mix;
            // The (byte) cast keeps the low eight bits. b is sign-extended wherever it enters int
            // arithmetic.
            out[index] = (byte) (Integer.rotateLeft(acc, 9) - mix ^ mixed);
        }
        return out;
    }

    /**
     * Combines two ints with the seed, then folds the result with the
     * greatest common divisor of two values derived from the operands.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 417002107;
        int mix = bits ^ 0x18daf27b;
        if ((417002107 + mixed) * 231 == 417002107) {
            mix -= mixed * mixed ^ 417002107 - a;
        } else {
            acc = Integer.rotateRight(417002107, 27);
        }
        int h = ((acc | mix) ^ acc & 0x22) * a ^ acc >>> (a & 0x1f);
        // Both operands are at least 1, so the Euclid loop below ends with a gcd of at least 1.
        long x = Math.abs((long) a) + (h & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (h ^ Integer.rotateLeft(acc, 5) + mix);
            }
            y = prev % x;
        }
    }

    /** Mixes the values and insertion-sorts the results, ascending unless descending is set. */
    public int[] insertionSortMixed(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 417002189;
        int mix = reversed ^ 0x18daf2cd;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int index = 0; index < len; index++) {
            int x = values[index];
            int shift = mix & 0x1f;
            int branch = mix >>> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    Integer.reverseBytes(mix);
                    Integer.highestOneBit(state);
                } else {
                    state += (Integer.reverseBytes(mix) ^ mix) + (mix << shift);
                }
            } else {
                acc -= Integer.rotateLeft(mix, acc & 0x1f) + (mix ^ mix);
            }
            int step = state ^ (seed * acc ^ (Integer.reverse(x) ^ state));
            mix = (step | acc) ^ step & 0x124;
            int next = acc + ((acc | acc) ^ acc & 0x18);
            acc = next ^ next + step - mix * step;
            for (int k = 0; k < 4; k++) {
                acc = step - step - ((step | x) ^ step & 0x3b9);
                mix += seed * step;
            }
            state = step >>> (acc & 0x1f);
            out[index] = Integer.rotateLeft(acc, 12) ^ state ^ mix;
        }
        // Insertion sort: strict comparisons leave equal values in their existing order, with at
        // most 496 shifts for 32 elements. descending flips the comparison.
        for (int i = 1; i < len; i++) {
            int current = out[i];
            int j;
            // The j >= 0 test comes first, so out[-1] is never read.
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /** Folds up to 16x16 matrix cells into one long. */
    public long foldMatrix(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 417002136;
        int mix = reversed ^ 0x18daf298;
        // A null matrix reads as empty. At most 16 rows and 16 cells per row are read, 256 cells
        // in all.
        int count = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < count; row++) {
            int[] cells = rows[row];
            // A null row is skipped and leaves the state unchanged. Rows may differ in length.
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int col = 0; col < width; col++) {
                    int cell = rows[row][col];
                    int[] terms = new int[2];
                    int step = mix ^ Integer.lowestOneBit(acc);
                    mix = step - (step ^ step);
                    terms[0] = acc + mix;
                    terms[1] = (mix | mix) ^ mix & 0x25e;
                    for (int k = 0; k < 2; k++) {
                        state += (acc >>> (seed & 0x1f)) - (Integer.bitCount(terms[k]) ^ state);
                    }
                    acc += Integer.bitCount(seed) ^ mix ^ (Integer.reverse(state) ^ acc);
                    state -= mix + mix + (acc >>> (cell & 0x1f));
                }
            }
        }
        // The (long) cast comes before << 32, and acc is masked into the low word without sign
        // extension.
        return (long) (Integer.rotateLeft(acc, 20) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Mixes two ints with the seed and four derived terms. */
    public int mixQuad(int a, int b) {
        int mixed = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 417001602;
        int mix = reversed ^ 0x18daf082;
        int h = mixed ^ Integer.rotateRight(mixed, 2) - Integer.rotateLeft(mix, 2);
        int step = mix - (h + h) * 103;
        int branch = Integer.rotateRight(h, step & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        acc = 0x18daf082 ^ seed * 417001602;
                    } else {
                        acc = Integer.rotateRight(417001602, seed & 0x1f);
                    }
                } else {
                    h = Integer.rotateRight(h, seed & 0x1f);
                    int delta = (417001602 + step) * 817;
                    h ^= delta;
                }
            } else {
                int delta = Integer.rotateLeft(h, 2) ^ Integer.rotateRight(417001602, h & 0x1f);
                h ^= delta;
            }
        } else {
            step ^= h - seed;
        }
        // The terms are fixed from h, step and acc before the loop, so updating h inside it does
        // not change them.
        int[] terms = {seed * h, a + step, acc * step, (acc + h) * 375};
        for (int k = 0; k < 4; k++) {
            h = (h >>> (terms[k] & 0x1f)) - ((h | step) ^ step & 0x10);
        }
        return Integer.rotateLeft(acc, 10) + (step + ((acc | acc) ^ acc & 0x202)) ^ h;
    }

    /** Produces up to 64 mixed longs derived from length and the seed. */
    public List<Long> countdownSequence(int length) {
        int mixed = seed ^ length;
        int bits = Integer.bitCount(mixed);
        int acc = 417001406;
        int mix = bits ^ 0x18daefbe;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, length));
        for (int index = 0; index < count; index++) {
            // position runs from count - 1 down to 0, so the last element is built with position
            // 0.
            int position = count - 1 - index;
            int sum = mix + mixed;
            int branch = sum * 753 & 3;
            // delta is assigned on every path. left and right are assigned only on the paths that
            // read them.
            int delta;
            int left;
            int right;
            if (branch != 0) {
                if (branch != 1) {
                    delta = sum ^ acc * mix;
                } else {
                    left = (mixed | position) ^ mixed & 0xcc;
                    right = mix ^ mix;
                    delta = left - right;
                }
            } else {
                left = sum * 729;
                right = (acc | mix) ^ acc & 0x291;
                delta = left - right;
            }
            int next = acc - delta;
            int folded = mix - (((mixed | mix) ^ mixed & 0x369) - seed * mixed);
            int shift = next & 0x1f;
            int spread = mixed - ((mixed << shift) + Integer.rotateLeft(next, shift));
            acc = next - (folded + position);
            mixed = spread - acc + Integer.rotateLeft(spread, acc & 0x1f);
            mix = folded + (position + acc);
            out.add((long) (Integer.rotateLeft(acc, 25) + mix ^ mixed) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /** Scales up to 32 doubles by seed-derived factors. */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 417001786;
        int mix = reversed ^ 0x18daf13a;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (int index = 0; index < len; index++) {
            Double.doubleToLongBits(values[index]);
            int step = mix + (seed ^ acc);
            int h = step ^ (state ^ state) + (step << (step & 0x1f));
            int next = state - h + (h << (acc + (Integer.rotateLeft(h, acc & 0x1f) ^ Integer.rotateLeft(state, state & 0x1f)) & 0x1f));
            Integer.lowestOneBit(h);
            Integer.rotateLeft(next, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                h ^= (next + next) * 609 + (state ^ h);
            }
            int base = seed;
            acc = next + (state - base - (h - base));
            mix = h ^ acc * acc;
            // The multiplier is in 1..128 and the divisor is |mix| + 1, at least 1, so there is no
            // division by zero. Mask 0 with mix 0 returns the value unchanged. Casting mix to
            // double before Math.abs keeps Integer.MIN_VALUE positive. The multiply runs first, so
            // a value near Double.MAX_VALUE can become infinite. NaN stays NaN, infinities stay
            // infinite, and zero keeps its sign.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Splits up to 64 characters into chunks whose ends are chosen by the mixing state. */
    public String[] splitForward(String s) {
        int state = seed;
        Integer.bitCount(state);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int acc = 417001932;
        for (int index = 0; index < len; index++) {
            char ch = s.charAt(index);
            int base = seed;
            int step = acc ^ base ^ acc * ch;
            int folded = state ^ (base ^ state);
            for (int k = 0; k < 3; k++) {
                step = (step * acc - (step + acc) ^ step) - seed - (acc ^ folded);
            }
            int tail = step - seed * acc;
            state = folded - (folded ^ tail);
            acc ^= tail - state - (acc + acc);
            sb = sb.append(ch);
            // & 4 tests bit 2 alone, and a chunk closes when it is zero.
            if (((Integer.rotateLeft(acc, 9) - tail ^ state) & 4) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Copies the map with each key prefixed and suffixed with a mixed hex
     * value. A null map gives an empty map.
     */
    public Map<String, String> suffixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 417001352;
        int mix = bits ^ 0x18daef88;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            state -= state << (name.hashCode() & 0x1f);
            mix -= (acc + acc) * 131 ^ ((seed | acc) ^ acc & 0x214);
            acc ^= mix * mix - Integer.rotateRight(state, state & 0x1f);
            for (int remaining = 2; remaining >= 0; remaining--) {
                if ((acc + state) * 261 != remaining) {
                    state ^= Integer.reverse(state) ^ acc;
                } else {
                    mix ^= (acc | mix) ^ acc & 0x223;
                }
            }
            // Same key rules as tagKeys: a null key or value becomes "null", the suffix holds up
            // to 8 hex digits, and a repeated key keeps the later value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 21) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Chunks up to 64 characters, read from the end, into a list of pieces. */
    public List<String> chunkReversed(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 417001813;
        int mix = bits ^ 0x18daf155;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = s.charAt(len - 1 - index);
            for (int k = 0; k < 3; k++) {
                if ((Integer.reverse(seed) ^ acc) > acc) {
                    mix -= seed ^ state;
                } else {
                    acc -= acc + k - ((state | k) ^ state & 0x96);
                }
            }
            mix -= (Integer.reverse(ch) ^ state) - ((seed | acc) ^ acc & 0x43);
            int step = state - (acc + state);
            state = step - ch ^ (mix ^ step);
            sb = sb.append(ch);
            // & 6 tests bits 1 and 2, and a chunk closes when both are zero.
            if (((Integer.rotateLeft(acc, 3) + mix ^ state) & 6) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /** Produces up to 64 mixed longs derived from length and the seed. */
    public List<Long> stepSequence(int length) {
        int mixed = seed ^ length;
        int reversed = Integer.reverse(mixed);
        int acc = 417001794;
        int mix = reversed ^ 0x18daf142;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, length));
        for (int index = 0; index < count; index++) {
            int step = acc + ((mix ^ acc) + (acc + mix) * 73);
            // The body runs exactly once, with remaining = 0.
            for (int remaining = 0; remaining >= 0; remaining--) {
                if (((step | remaining) ^ step & 6) <= remaining) {
                    mixed += Integer.bitCount(index) ^ mix;
                } else {
                    mix -= mixed ^ mix;
                }
            }
            acc = mixed + mixed + (mixed + index);
            mixed = (acc | index) ^ acc & 0x45 ^ seed * acc;
            mix += mixed - acc;
            // The cast comes before << 32, and the acc mask keeps the low word from
            // sign-extending.
            out.add((long) (Integer.rotateLeft(acc, 17) - mix ^ mixed) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /** Folds up to 16x16 matrix cells into one long. */
    public long digestMatrix(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 417001381;
        int mix = reversed ^ 0x18daefa5;
        // A null matrix reads as empty, null rows are skipped, and each row is capped at 16 cells.
        int count = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < count; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int col = 0; col < width; col++) {
                    int cell = rows[row][col];
                    int square = mix * mix;
                    int step = square - ((square | state) ^ square & 0x1f8) + (state + cell) * 103;
                    mix = (step ^ step - step + (Integer.reverse(cell) ^ step)) - (acc ^ state);
                    for (int round = 0; round < 1; round++) {
                        if ((Integer.highestOneBit(acc) ^ mix) != state) {
                            mix -= acc + state - (state >> (acc & 0x1f));
                        } else {
                            acc ^= (seed + mix) * 799;
                        }
                    }
                    if (acc * cell != 12) {
                        int t = ((seed | mix) ^ mix & 0xac) - (state ^ acc);
                        state = t + (t >>> (cell & 0x1f) ^ (Integer.reverseBytes(t) ^ mix));
                    } else {
                        acc += acc >> (seed & 0x1f);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 28) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Splits up to 64 characters into chunks whose ends are chosen by the mixing state. */
    public String[] splitByRotation(String s) {
        int state = seed;
        int acc = 0x18daefcc ^ Integer.reverse(state);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = s.charAt(index);
            int product = acc * state;
            for (int round = 0; round < 2; round++) {
                if ((Integer.reverseBytes(state) ^ product) < 17) {
                    state -= Integer.rotateRight(product, state & 0x1f);
                } else {
                    acc -= (seed | state) ^ state & 0x354;
                }
            }
            acc ^= acc ^ state;
            state ^= product ^ state;
            for (int k = 0; k < 4; k++) {
                acc ^= Integer.reverse(seed);
            }
            int rotated = Integer.rotateRight(state, seed & 0x1f);
            sb = sb.append(ch);
            // & 2 tests bit 1 alone, and a chunk closes when it is zero.
            if (((Integer.rotateLeft(rotated, 30) - acc ^ state) & 2) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /** Mixes the values and insertion-sorts the results, ascending unless descending is set. */
    public int[] insertionSortHashes(int[] values, boolean descending) {
        int state = seed;
        Integer.reverse(state);
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        int acc = 417001840;
        for (int index = 0; index < len; index++) {
            int step = (values[index] | state) ^ state & 0x1a9 ^ Integer.rotateLeft(state, seed & 0x1f);
            for (int remaining = 1; remaining >= 0; remaining--) {
                step = (state >>> (remaining & 0x1f)) + ((acc | state) ^ acc & 0x344);
            }
            int next = acc + (step ^ step);
            int shifted = state << (state & 0x1f);
            int branch = shifted + shifted & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            next ^= next - next + Integer.rotateLeft(shifted, next & 0x1f);
                        } else {
                            state ^= Integer.bitCount(seed) ^ shifted;
                        }
                    } else {
                        next += next;
                    }
                } else {
                    state += next ^ state;
                }
            } else {
                shifted -= next * state ^ (state + state) * 359;
            }
            int base = seed;
            acc = (next ^ base) - (shifted - base);
            out[index] = Integer.rotateLeft(acc, 14) - (shifted - (base ^ state ^ state - acc)) ^ state;
        }
        for (int i = 1; i < len; i++) {
            int current = out[i];
            int j;
            // Strict comparison keeps equal values in order. The j >= 0 test is evaluated first,
            // so out[-1] is never read.
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /** Splits up to 64 characters into chunks whose ends are chosen by the mixing state. */
    public String[] splitByParity(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 417001566;
        int mix = bits ^ 0x18daf05e;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = s.charAt(index);
            int shift = acc & 0x1f;
            state -= mix << shift;
            mix = mix - ((acc | state) ^ acc & 0x361) ^ acc + ch - (state + acc) * 581;
            acc -= Integer.rotateLeft(mix, shift) + ((acc | mix) ^ acc & 0x133);
            int round = 2;
            do {
                int base = seed;
                if (state - base != 29) {
                    acc -= (base | acc) ^ acc & 0x29c;
                } else {
                    mix ^= (mix | mix) ^ mix & 0x1c8;
                }
            } while (--round > 0);
            sb = sb.append(ch);
            // A chunk closes when the low bit is zero.
            if (((Integer.rotateLeft(acc, 24) - mix ^ state) & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Combines two ints with the seed, then folds the result with the
     * greatest common divisor of two values derived from the operands.
     */
    public long gcdRotate(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0x18daf0cf;
        for (int k = 0; k < 2; k++) {
            // If the low five bits of mixed are 0, the shift is 0 and the XOR clears mixed to 0,
            // where it then stays. For example, mixed = 32 gives 32 ^ 32 = 0.
            mixed ^= mixed << (mixed & 0x1f);
        }
        int acc = 0x18daf0cf ^ ((mixed + a) * 981 ^ (Integer.highestOneBit(seed) ^ 0x18daf0cf));
        int h = mixed + Integer.rotateLeft(mixed, seed & 0x1f);
        int tail = acc - (reversed ^ h);
        // Both operands are at least 1, so the loop below always reaches a zero divisor and
        // returns.
        long x = Math.abs((long) a) + (h & 0xff) + 1L;
        long y = Math.abs((long) b) + (tail & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (h ^ Integer.rotateLeft(tail, 12) + reversed);
            }
            y = prev % x;
        }
    }

    /** Mixes each int and returns the running difference of the mixed longs. */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 417001785;
        int mix = reversed ^ 0x18daf139;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long res = 0L;
        for (int index = 0; index < len; index++) {
            int x = values[index];
            for (int round = 0; round < 1; round++) {
                int base = seed;
                acc = acc ^ state * acc - (acc - base) ^ base * mix - (Integer.highestOneBit(state) ^ state);
            }
            mix = (state + state) * 293;
            int step = acc - (Integer.lowestOneBit(seed) ^ state);
            acc = step + ((x ^ step) - ((seed | mix) ^ mix & 0x1a3));
            // Long subtraction wraps on overflow. out[i] is the negated sum of packed values 0..i,
            // modulo 2^64.
            res -= (long) (Integer.rotateLeft(acc, 20) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = res;
        }
        return out;
    }

    /** Chunks up to 64 characters, read from the end, into a list of pieces. */
    public List<String> chunkTrailing(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 417001758;
        int mix = reversed ^ 0x18daf11e;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = s.charAt(len - 1 - index);
            state ^= mix ^ mix;
            int step = acc ^ (mix + acc) * 265;
            mix ^= (state | step) ^ state & 0x35f;
            for (int round = 0; round < 2; round++) {
                int t = state + (state + step + Integer.rotateLeft(mix, step & 0x1f));
                state = t ^ (t * t ^ Integer.rotateLeft(step, t & 0x1f));
            }
            acc = step ^ ((seed | step) ^ step & 0x21c) - (mix + step);
            sb = sb.append(ch);
            // & 3 tests bits 0 and 1, and a chunk closes when both are zero.
            if (((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /** Folds up to 16x16 matrix cells, each row read from the end, into one long. */
    public long digestMatrixReversed(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 417001539;
        int mix = reversed ^ 0x18daf043;
        int count = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < count; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int col = 0; col < width; col++) {
                    // Cells within a row are read right to left, while rows stay top to bottom.
                    int cell = rows[row][width - 1 - col];
                    for (int round = 0; round < 4; round++) {
                        state += Integer.rotateRight(mix, seed & 0x1f);
                        mix ^= acc * state + ((seed | mix) ^ mix & 0x5e);
                    }
                    int step = state ^ (state + acc) * 175;
                    int next;
                    if (Integer.rotateRight(step, seed & 0x1f) == cell) {
                        next = step ^ step + mix + mix * mix;
                        acc -= cell + acc + next * next;
                    } else {
                        next = step + ((step + step) * 899 + (acc - mix));
                    }
                    mix ^= acc - seed;
                    state = next ^ next * mix;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 25) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Encodes up to 64 characters, read from the end, into printable
     * characters in the range 32..95.
     */
    public String encodeReversed(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 417002047;
        int mix = bits ^ 0x18daf23f;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = s.charAt(len - 1 - index);
            int rotated = Integer.rotateLeft(state - ch, ch & 0x1f);
            for (int round = 0; round < 1; round++) {
                int merged = acc | mix;
                if ((acc & 0x305 ^ merged) < mix) {
                    acc += Integer.rotateLeft(mix, mix & 0x1f) ^ ((acc | rotated) ^ acc & 0xca);
                } else {
                    acc ^= merged ^ acc & 0x20e ^ (seed ^ acc);
                }
            }
            state = Integer.rotateRight(rotated, seed & 0x1f);
            int passes = 2;
            do {
                if (mix + state != 30) {
                    state += (seed | acc) ^ acc & 0x28f;
                } else {
                    state *= seed;
                }
            } while (--passes > 0);
            int base = seed;
            acc += (state + base) * 601 + (state >>> (base & 0x1f));
            mix -= Integer.rotateLeft(state, mix & 0x1f);
            // & 0x3f plus 32 gives a char in 32..95. Chars are read from the end, so output char 0
            // comes from the last char read.
            sb.append((char) (((Integer.rotateLeft(acc, 4) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Groups the values into 11 buckets. Returns a map sorted by bucket index. */
    public Map<Integer, List<Integer>> groupValues(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 417001625;
        int mix = bits ^ 0x18daf099;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int x = values[index];
            state += Integer.highestOneBit(state) ^ mix;
            int step = (acc ^ Integer.reverse(state)) - ((state | mix) ^ state & 0x17c ^ (state ^ state));
            for (int round = 0; round < 4; round++) {
                state -= seed + mix ^ mix << (step & 0x1f);
                step ^= state * state;
            }
            acc = step ^ (step ^ mix);
            // Precedence: (rotateLeft(acc, 19) - mix) ^ state, then the sign bit is cleared so %
            // 11 gives 0..10.
            int bucket = ((Integer.rotateLeft(acc, 19) - mix ^ state) & 0x7fffffff) % 11;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(x ^ mix);
        }
        return out;
    }

    /** Folds up to 16x16 matrix cells, each row read from the end, into one long. */
    public long foldMatrixReversed(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 417001977;
        int mix = reversed ^ 0x18daf1f9;
        int count = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < count; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int col = 0; col < width; col++) {
                    // Cells within a row are read right to left, rows top to bottom. A null row is
                    // skipped.
                    int cell = rows[row][width - 1 - col];
                    int step = acc >> (state & 0x1f);
                    for (int k = 0; k < 4; k++) {
                        state -= step + step - (step >>> (acc & 0x1f));
                        step -= (acc ^ state) - (step >>> (k & 0x1f));
                    }
                    if (acc << (acc & 0x1f) > step) {
                        state -= (seed ^ step) + (state + step) * 335;
                        step -= Integer.rotateRight(acc, step & 0x1f) + state * state;
                    } else {
                        state = (step + acc) * 549;
                    }
                    int next = acc + ((seed ^ step) - Integer.rotateRight(step, state & 0x1f));
                    mix = cell ^ state ^ ((state | state) ^ state & 0x3ac);
                    acc = next ^ (next ^ next) - (Integer.highestOneBit(seed) ^ mix);
                }
            }
        }
        // The cast comes before << 32, and acc is masked into the low word.
        return (long) (Integer.rotateLeft(acc, 6) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Mixes each of up to 32 values into a new array. */
    public int[] mixValues(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 417002033;
        int mix = reversed ^ 0x18daf231;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int index = 0; index < len; index++) {
            int x = values[index];
            mix ^= mix + state;
            state += acc ^ state ^ Integer.rotateLeft(state, mix & 0x1f);
            acc ^= state + x;
            if ((Integer.reverseBytes(acc) ^ mix) >= acc) {
                state = acc ^ x;
                mix = (acc ^ acc) - (state ^ acc);
            } else {
                acc ^= (state >>> (x & 0x1f)) + (Integer.lowestOneBit(acc) ^ state);
            }
            // Precedence: (rotateLeft(acc, 16) + mix) ^ state. The output has the same length as
            // the input read, at most 32.
            out[index] = Integer.rotateLeft(acc, 16) + mix ^ state;
        }
        return out;
    }

    /** Mixes a single int with the seed. */
    public int mixSingle(int value) {
        int mixed = seed ^ value;
        int bits = Integer.bitCount(mixed);
        int acc = 417001513;
        int mix = bits ^ 0x18daf029;
        for (int remaining = 3; remaining >= 0; remaining--) {
            if (acc * remaining == mix) {
                acc -= Integer.bitCount(seed) ^ mix;
            } else {
                mixed -= mixed - remaining;
            }
        }
        int h = mix ^ mix * value - (Integer.reverseBytes(value) ^ acc);
        return h + (mixed << (h & 0x1f)) ^ (mixed ^ Integer.rotateLeft(acc - (mixed >>> (mixed & 0x1f)), 7));
    }
}
