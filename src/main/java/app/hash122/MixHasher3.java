/*
 * Computes deterministic scrambled values from ints, longs, doubles, bytes, strings, string arrays
 * and string maps. Each method starts a few local accumulators (usually h, k, state or x) from the
 * public seed and fixed constants, and steps them once per input element. The last accumulator
 * values are then turned into a result of the method's shape: an int, a long with two 32-bit
 * halves, printable characters, hex-suffixed map keys, bucket counts, chunk lists or sorted hash
 * values. Because the accumulators carry from one element to the next, each element's output
 * depends on every element before it. The methods share no state except reading seed, so calls can
 * be made in any order, and mixWithExternal is the one method that calls outside this class.
 */
package app.hash122;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import hashing19.IntMixer2;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, all driven by {@link #seed}.
 * Array and string inputs are capped (32 elements, 64 characters) before processing.
 */
public final class MixHasher3 {

    /**
     * Every method reads this public, non-final field when it runs, often several times. Assigning
     * a new value changes the output of every later call, and equal seeds with equal inputs give
     * equal results.
     */
    public int seed = 13791;
    public final long salt;

    /**
     * Sets only salt; seed keeps its field initializer, so every new instance starts with the same
     * seed.
     */
    public MixHasher3() {
        salt = 89838891L;
    }

    /**
     * Counts the strings by a derived key: the trimmed text plus a one- or two-digit hex tag taken
     * from a running hash. The tag depends on the string's position and on all earlier strings, so
     * equal strings at different positions can be counted under different keys.
     */
    public Map<String, Integer> countHashedStrings(String[] xs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 89839162;
        int k = bitCount ^ 0x55ad63a;
        // A null array gives length 0, which returns an empty map. Longer arrays are cut to their
        // first 32 entries.
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int pos = 0; pos < len; pos++) {
            String s = xs[pos];
            // A null element contributes hash code 0 here and the empty string to the key below.
            int code = s == null ? 0 : s.hashCode();
            Integer.reverse(state);
            for (int round = 0; round < 4; round++) {
                h ^= seed * state - ((h | h) ^ h & 0x337);
            }
            // State stays equal to seed for the whole loop, so the string's hash code and the
            // carried h are what separate one element's mix from the next.
            int mix = h + (h + state) * 37 - (code + state) * 163;
            h = mix - (Integer.lowestOneBit(state) ^ mix);
            String raw = xs[pos];
            // The suffix is masked to 0..31, so Integer.toHexString yields "0" through "1f". For
            // example, raw " ab " with a masked value of 26 becomes key "ab1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 6) + k ^ state) & 0x1f);
            // A key seen before has its count raised by one, and a new key starts at 1.
            // LinkedHashMap keeps keys in order of first insertion.
            Integer cnt = freq.get(key);
            int total = 1;
            if (cnt != null) {
                total = 1 + cnt.intValue();
            }
            freq.put(key, total);
        }
        return freq;
    }

    /**
     * Copies each entry into a new map under prefix plus key plus a hex hash, with String.valueOf
     * applied to the value. The hash chains across entries in the input map's iteration order.
     */
    public Map<String, String> prefixEntries(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 89839422;
        int k = reverse ^ 0x55ad73e;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map before the prefix is examined. A null prefix is then
        // treated as empty.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below cannot fail
            // on it.
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            int[] parts = new int[4];
            // XOR-ing state into k twice cancels, so base equals the current k.
            int base = state ^ (k ^ state);
            parts[0] = h + base;
            parts[1] = (h | k) ^ h & 0x79;
            parts[2] = Integer.rotateRight(k, base & 0x1f);
            parts[3] = k + h;
            // Each round assigns h from parts[round] and k without reading the old h, so h leaves
            // the loop set from parts[3].
            for (int round = 0; round < 4; round++) {
                h = (Integer.reverseBytes(parts[round]) ^ k) + (k << (parts[round] & 0x1f));
            }
            int mix = (base ^ Integer.highestOneBit(k)) + (k + h) * 937;
            state = mix ^ (k + mix) * 613 + (h + mix);
            k ^= Integer.rotateLeft(h, code & 0x1f);
            int left = 1;
            // left starts at 1, so the body runs once with next equal to 0. The test h * next >= k
            // then reduces to 0 >= k, and the sign of k picks the branch.
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                if (h * next >= k) {
                    h = (seed + state) * 455;
                } else {
                    h = (k ^ state) + ((k | state) ^ k & 0xc7);
                }
                left = next;
            }
            // Integer.toHexString writes the int as unsigned without leading zeros, for example
            // "ff" or "ffffffff". Output keys can collide, for example key "a" with tag "1f" and
            // key "a1" with tag "f". The later put then replaces the earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 4) ^ state ^ k), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces a list of packed longs whose starting state mixes seed with count. A larger count
     * therefore changes every element, not only the length of the list.
     */
    public List<Long> generateLongs(int count) {
        int x = seed ^ count;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 89839068;
        int k = reverseBytes ^ 0x55ad5dc;
        List<Long> longs = new ArrayList<>();
        // The length is clamped to 0..64: a count of -5 gives an empty list and a count of 100
        // gives 64 longs. The unclamped count still feeds x above.
        int n = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < n; pos++) {
            int top = Integer.highestOneBit(h) ^ h;
            int sum = h + k;
            int mix = x - (top + sum) ^ k >> (seed & 0x1f);
            // Java binds & before ^, so the test is ((mix | k) ^ (mix & 0xa8)) != 8. That value
            // picks between a full update of h and mix and a lighter update of h alone.
            if (((mix | k) ^ mix & 0xa8) != 8) {
                h = h + mix + sum * 603;
                mix -= ((h | k) ^ h & 0x32) + (k + pos);
            } else {
                h += (Integer.lowestOneBit(pos) ^ k) - ((k | h) ^ k & 0x101);
            }
            x = mix - Integer.rotateRight(h, mix & 0x1f);
            // The shift binds before & and & before ^. The high 32 bits hold the mixed int and the
            // low 32 bits hold h read as unsigned. For example, a mixed int of 1 and h of -1 give
            // 0x00000001FFFFFFFF.
            longs.add((long) (Integer.rotateLeft(h, 15) + k ^ x) << 32 ^ h & 0xffffffffL);
        }
        return longs;
    }

    /**
     * Builds a frequency map keyed by trimmed text plus a 0..1f hex tag, in the same way as
     * countHashedStrings but with a different mixing step. Only state carries from one element to
     * the next.
     */
    public Map<String, Integer> tallyHashes(String[] xs) {
        int state = seed;
        Integer.reverseBytes(state);
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int pos = 0; pos < len; pos++) {
            String s = xs[pos];
            int code = s == null ? 0 : s.hashCode();
            int mix = state - (89839872 + state) * 27;
            int spread = ((0x55ad900 | state) ^ mix) + (code + 89839872) * 831;
            // spread - (spread - mix) equals mix even under overflow, because int arithmetic wraps
            // modulo 2^32.
            int acc = spread - (spread - mix);
            int left = 2;
            // The loop body runs twice, with next equal to 1 and then 0. Each pass compares
            // (0x55ad900 ^ seed) with next and either rotates acc into itself or changes mix.
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                int base = seed;
                if ((0x55ad900 ^ base) > next) {
                    acc += Integer.rotateLeft(acc, mix & 0x1f);
                } else {
                    mix ^= Integer.rotateLeft(89839872, base & 0x1f);
                }
                left = next;
            }
            // The new state is mix ^ (mix - acc), because subtraction binds tighter than XOR. It
            // is the only value the next string inherits.
            state = mix ^ mix - acc;
            String raw = xs[pos];
            // The tag mixes a constant rotation with acc and the new state, masked to 0..31.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(89839872, 22) - acc ^ state) & 0x1f);
            Integer cnt = freq.get(key);
            int total = 1;
            if (cnt != null) {
                total = 1 + cnt.intValue();
            }
            freq.put(key, total);
        }
        return freq;
    }

    /**
     * Splits the input into chunks whose edges are chosen by a hash over the characters. The
     * characters are read from the end backwards, so each chunk holds them in reverse order.
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int h = 0x55ad83a ^ Integer.reverseBytes(state);
        if (input == null) {
            input = "";
        }
        // Only the first 64 characters are used. For a 100-character input, characters 63 down to
        // 0 are read, and "abc" with no break yields the single chunk "cba".
        int len = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = input.charAt(len - 1 - pos);
            int shift = state & 0x1f;
            h += h >> shift ^ (Integer.reverse(seed) ^ h);
            state ^= Integer.rotateRight(h, shift);
            int rotShift = h & 0x1f;
            int rotated = Integer.rotateRight(h, rotShift);
            // Subtraction binds before &, so sel is (state - h) & 3, a value from 0 to 3 that
            // chooses one of the update branches.
            int sel = state - h & 3;
            int mix;
            if (sel != 0) {
                if (sel == 1) {
                    h -= (Integer.highestOneBit(state) ^ rotated) - (state << rotShift);
                } else if (sel == 2) {
                    state += rotated - state;
                } else if (sel != 3) {
                    h -= (state << (ch & 0x1f)) + (state ^ state);
                } else {
                    mix = rotated ^ state;
                    rotated ^= mix;
                }
            } else {
                mix = (h + ch) * 635 + ((state | ch) ^ state & 0x17c);
                rotated ^= mix;
            }
            cur = cur.append(ch);
            // A chunk closes when the low three bits of the combined value are all zero, which
            // happens for about one character in eight when those bits are spread evenly.
            if ((7 & (Integer.rotateLeft(rotated, 7) ^ state ^ h)) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Whatever remains after the last break becomes the final chunk. An empty or null input
        // therefore yields an empty array.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Splits the reversed first 64 characters into chunks. It uses the same
     * close-on-three-zero-bits rule as splitChunks, but updates h, k and state differently.
     */
    public String[] splitByHash(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 89838994;
        int k = reverse ^ 0x55ad592;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = input.charAt(len - 1 - pos);
            // The inner loop runs four times. Each pass subtracts from h one of two values, chosen
            // by comparing k >>> (h & 0x1f) with state.
            int left = 4;
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                h -= k >>> (h & 0x1f) < state ? state >>> (ch & 0x1f) : (Integer.bitCount(seed) ^ h) + (k - h);
                left = next;
            }
            int mix = state - h * state;
            h = (h ^ Integer.rotateRight(h, seed & 0x1f) + Integer.rotateRight(k, ch & 0x1f)) - mix * k;
            k += Integer.rotateLeft(k, mix & 0x1f) - (mix + k) * 435;
            // State takes in the current character, so the break test below depends on the text as
            // well as on the seed.
            state = h + ch - (mix ^ h);
            cur = cur.append(ch);
            if (((Integer.rotateLeft(h, 29) + k ^ state) & 7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Emits prefix plus key plus a full-width hex hash for each entry, as prefixEntries does. Here
     * sel is taken from k, so which branch runs depends on how k evolved over the earlier keys.
     */
    public Map<String, String> hashMapEntries(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 89839477;
        int k = bitCount ^ 0x55ad775;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            int shift = k & 0x1f;
            // Shift binds before &, so sel is (k >> shift) & 3. Values 2 and 3 both take the first
            // inner branch.
            int sel = k >> shift & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h -= k << shift;
                } else {
                    k = ((h | state) ^ h & 0x329) - (k >> (code & 0x1f));
                }
            } else {
                state -= k ^ h;
            }
            state += (Integer.reverseBytes((Integer.reverseBytes(h) ^ h) - (h + k) * 893) ^ k) - (k + k) * 835;
            // h restarts from seed ^ k for every entry, so h carries across entries only through
            // k.
            h = seed ^ k;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 28) - k ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces up to 64 packed longs. The counter back counts down from n - 1 to 0 and is mixed
     * into each element, so element order matters.
     */
    public List<Long> hashSequence(int count) {
        int x = seed ^ count;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 89839669;
        int k = reverseBytes ^ 0x55ad835;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < n; pos++) {
            int back = n - 1 - pos;
            h -= x - back ^ (x ^ k);
            int mix = x + (h * x - Integer.rotateRight(h, x & 0x1f));
            int round = 0;
            int left;
            // left is reset to 2 at the top of every pass, including the pass that breaks at round
            // 2. The second loop below therefore always runs twice.
            while (true) {
                left = 2;
                if (round >= 2) {
                    break;
                }
                if (k << (seed & 0x1f) >= k) {
                    k -= mix ^ back ^ (h + mix) * 33;
                } else {
                    h ^= Integer.rotateRight(k, k & 0x1f);
                }
                round++;
            }
            x = mix ^ (k ^ mix);
            // Two passes, with next equal to 1 and then 0, re-mix k and x from back, seed and each
            // other.
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                k = k ^ back ^ seed + x;
                x += (Integer.bitCount(k) ^ k) + (x - seed);
                left = next;
            }
            // The high half is (rotateLeft(h, 3) + k) ^ x and the low half is h taken as unsigned,
            // in the same layout as generateLongs.
            out.add((long) (Integer.rotateLeft(h, 3) + k ^ x) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Reduces up to 32 longs to a single long, reading them from the last to the first. Each value
     * is first folded to 32 bits, and then rev, k, state and h are chained through it.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 89839536;
        int k = bitCount ^ 0x55ad7b0;
        int pos = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        for (; pos < len; pos++) {
            // Reads the capped array backwards: for five values it visits indices 4, 3, 2, 1 and
            // 0.
            long v = values[len - 1 - pos];
            // XOR of the two halves. For example, 0x0000000100000002L folds to 3, and any value
            // whose halves are equal folds to 0.
            int folded = (int) (v ^ v >>> 32);
            int left = 2;
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                // The loop runs twice, and each pass doubles state only when h - k is exactly 9.
                // Otherwise it folds h + state into k.
                if (h - k == 9) {
                    state = (state + state) * 799;
                } else {
                    k ^= (h + state) * 105;
                }
                left = next;
            }
            int mix = state - (h ^ h ^ state << (h & 0x1f));
            int rev = Integer.reverse(folded) ^ h;
            int base = seed;
            k = rev - (h + base) * 813;
            state = mix ^ mix - k;
            h += (base + state) * 463;
        }
        // With a null or empty array the loop is skipped, and the result comes from the starting
        // constants and seed alone.
        return (long) (Integer.rotateLeft(h, 12) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Scrambles one int under seed through fixed mixing steps, with no loop over input. The same
     * value and seed give the same output.
     */
    public int scrambleInt(int value) {
        int x = seed ^ value;
        int k = Integer.bitCount(x) ^ 0x55ad629;
        int state = seed;
        int h = 89839145 + (89839145 >>> (state & 0x1f));
        int mix = state ^ h ^ (x + value) * 965;
        int acc = k - ((Integer.highestOneBit(h) ^ mix) - (seed ^ k));
        int rounds = 3;
        // The do-while runs three times, since --rounds yields 2, 1 and then 0, at which it stops.
        do {
            int step = acc - ((acc << (acc & 0x1f)) - (acc + mix));
            acc = step + ((Integer.highestOneBit(seed) ^ step) + (Integer.bitCount(h) ^ h));
        } while (--rounds > 0);
        // Subtraction binds before XOR, so this returns mix ^ (rotateLeft(h, 25) - acc).
        return mix ^ Integer.rotateLeft(h, 25) - acc;
    }

    /**
     * Sorts up to 32 ints into buckets 0 through 6 by a chained hash, visiting them from last to
     * first. Each bucket stores the value XOR-ed with the k that was in force when it was placed,
     * not the raw value.
     */
    public Map<Integer, List<Integer>> groupBySeven(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 89839270;
        int k = reverseBytes ^ 0x55ad6a6;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int pos = 0; pos < len; pos++) {
            int v = values[len - 1 - pos];
            int mix = (k ^ state) + h * v;
            int rounds = 4;
            // Four passes, with rounds going from 4 to 1. A pass resets mix to 0 only when k +
            // rounds equals 23, and otherwise subtracts a seed-rotated k.
            do {
                if (k + rounds == 23) {
                    mix = k - k;
                } else {
                    mix -= Integer.rotateRight(k, seed & 0x1f);
                }
            } while (--rounds > 0);
            for (int round = 0; round < 3; round++) {
                state ^= seed ^ k;
            }
            k ^= k - seed - (mix + mix);
            h = state - state - (k - state);
            // Clearing the sign bit keeps the remainder in 0..6. For example, a masked value of
            // 100 lands in bucket 2.
            int bucket = ((Integer.rotateLeft(h, 28) - k ^ state) & 0x7fffffff) % 7;
            List<Integer> list = groups.get(bucket);
            // A bucket's list is created the first time that bucket is hit, so the map's key order
            // follows first hits.
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(v ^ k);
        }
        return groups;
    }

    /**
     * Encodes the first 64 characters, read backwards, as printable characters. The output has
     * exactly that many characters, and the character values feed the state through the shift
     * taken from ch.
     */
    public String encodeReversed(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 89838983;
        int k = reverseBytes ^ 0x55ad587;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(len - 1 - pos);
            Integer.highestOneBit(state);
            // All four passes compute state from h and k, which the loop does not change, so state
            // leaves the loop equal to (h | k) ^ (h & 0x28).
            for (int round = 0; round < 4; round++) {
                state = (h | k) ^ h & 0x28;
            }
            // sel in 0..3 picks how k or state is disturbed. Values 2 and 3 share the k ^= h + h
            // branch.
            int sel = (state ^ k) & 3;
            int mix;
            if (sel != 0) {
                if (sel != 1) {
                    k ^= h + h;
                } else {
                    mix = (k | state) ^ k & 0x235;
                    state ^= mix;
                }
            } else {
                int base = seed;
                mix = Integer.highestOneBit(base) ^ h ^ state - base;
                state ^= mix;
            }
            int step = state + (k >>> (ch & 0x1f));
            state = step + (step + h) * 437;
            h += (seed | state) ^ state & 0x17;
            // Masking to six bits and adding 32 keeps each output character between ' ' (32) and
            // '_' (95). A masked value of 5 becomes '%'.
            out.append((char) (((Integer.rotateLeft(h, 11) ^ state ^ k) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes x, y and seed, then returns the gcd of two adjusted magnitudes XOR-ed with the mix
     * values. sel picks one of several ways to change acc or k before the final combination.
     */
    public long gcdMix(int x, int y) {
        int mix = x ^ y ^ seed;
        int k = Integer.bitCount(mix) ^ 0x55ad790;
        int acc = 0x55ad790 ^ (Integer.highestOneBit(x) ^ k);
        int sel = mix * mix & 3;
        if (sel != 0) {
            if (sel != 1) {
                int delta;
                if (sel != 2) {
                    if (sel != 3) {
                        acc ^= acc ^ x;
                    } else {
                        int sum = mix + acc;
                        delta = sum ^ sum * 265;
                        acc -= delta;
                    }
                } else {
                    delta = mix >>> (k & 0x1f);
                    acc -= delta;
                }
            } else {
                k ^= seed * mix + (k >>> (k & 0x1f));
            }
        } else {
            acc += acc ^ acc ^ (Integer.bitCount(k) ^ acc);
        }
        int total = k + acc;
        int offset = total - seed;
        int tail = mix ^ offset + total - ((mix | mix) ^ mix & 0x53);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. The
        // added 1..256 makes p and q at least 1, so the first modulo never divides by zero.
        long p = Math.abs((long) x) + (tail & 0xff) + 1L;
        long q = Math.abs((long) y) + (total & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes; the gcd is folded with the mix state
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // For p = 12 and q = 18, the loop passes (18, 12), (12, 6) and (6, 0), and returns
                // 6 XOR-ed with the mix. The int mix is sign-extended to long, so a negative mix
                // also flips the high 32 bits.
                return prev ^ (tail ^ Integer.rotateLeft(total, 21) + offset);
            }
            q = prev % p;
        }
    }

    /**
     * Combines x, y and seed into one int through a three-pass shift-and-XOR loop and a final
     * fold. Nothing is carried between calls.
     */
    public int blendInts(int x, int y) {
        int mix = y ^ x ^ seed;
        int k = Integer.bitCount(mix) ^ 0x55ad736;
        int shift = k & 0x1f;
        int acc = 0x55ad736 ^ Integer.rotateLeft(mix, shift);
        int left = 3;
        // Three passes each XOR acc with its own arithmetic right shift by a fixed shift, then
        // rebuild mix from seed, k and the new acc.
        while (true) {
            int next = left - 1;
            if (left <= 0) {
                break;
            }
            acc ^= acc >> shift;
            mix = seed + k ^ (k ^ acc);
            left = next;
        }
        int sum = acc + x;
        int spread = (Integer.rotateRight(acc, x & 0x1f) ^ sum ^ k) + sum;
        int masked = mix - ((mix | mix) ^ mix & 0x2f1);
        // An arithmetic and a logical shift are mixed here, so the sign of masked affects the
        // first term but not the second.
        int folded = masked ^ (masked >> (spread & 0x1f)) - (masked >>> (masked & 0x1f));
        Integer.reverseBytes(seed);
        Integer.rotateLeft(acc, seed & 0x1f);
        for (int round = 0; round < 4; round++) {
            int base = seed;
            acc = (base ^ folded) + (spread ^ base);
        }
        // acc leaves the loop above as (seed ^ folded) + (spread ^ seed), which is then rotated by
        // 19.
        return spread ^ (folded ^ Integer.rotateLeft(acc, 19));
    }

    /**
     * Maps up to 32 ints to an array of the same length. Each output depends on its own value,
     * through the shift, and on all earlier values, through the state carried in h, state and k.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 89839277;
        int k = reverse ^ 0x55ad6ad;
        int pos = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (; pos < len; pos++) {
            int v = values[pos];
            int left = 4;
            int rounds = 4;
            // The do-while makes four passes. When the lowest set bit of seed XOR h is at most the
            // pass number, state is rebuilt from seed and k; otherwise h is reduced.
            do {
                if ((Integer.lowestOneBit(seed) ^ h) <= rounds) {
                    state = (Integer.reverseBytes(seed) ^ k) + (state & 0x150 ^ (state | k));
                } else {
                    h -= Integer.lowestOneBit(state) ^ h;
                }
            } while (--rounds > 0);
            // The input value enters only through its low five bits as a rotation amount here.
            // Values that differ only above bit 4 give the same rotation.
            int shift = v & 0x1f;
            state = (h << (k & 0x1f)) - Integer.rotateLeft(state, shift);
            k = Integer.lowestOneBit(state) ^ state ^ k;
            h ^= (state | h) ^ state & 0x3af;
            // Four passes, with next running from 3 to 0. The next value also serves as the
            // left-shift amount in the k update.
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                state ^= h >>> shift ^ k * h;
                k ^= Integer.rotateRight(k, state & 0x1f) ^ state << (next & 0x1f);
                left = next;
            }
            out[pos] = Integer.rotateLeft(h, 16) ^ state ^ k;
        }
        return out;
    }

    /**
     * Hashes a string under a caller key. The loop makes one step per character of the first 64,
     * and each step advances k, h and x from the key-derived x.
     */
    public int hashWithKey(String s, int key) {
        int x = key ^ seed;
        int bitCount = Integer.bitCount(x);
        int h = 89839643;
        int k = bitCount ^ 0x55ad81b;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            s.charAt(len - 1 - pos);
            k *= x;
            for (int round = 0; round < 2; round++) {
                h += (x + x) * 539 + ((x | k) ^ x & 0x139);
            }
            h += k + h;
            int mix;
            // The else branch runs only when the int product x * k is exactly 30. Most inputs
            // therefore take the first branch, which sets h to mix.
            if (x * k != 30) {
                mix = x ^ seed + x;
                h -= h - mix;
            } else {
                mix = x + (h + k) * 243;
            }
            x = mix - (mix - mix);
        }
        // The result is (rotateLeft(h, 22) + k) ^ x. An empty or null string returns this built
        // from the starting values alone.
        return Integer.rotateLeft(h, 22) + k ^ x;
    }

    /**
     * Splits the reversed first 64 characters into chunks and closes a chunk whenever a one-bit
     * parity test passes. Chunks therefore run about two characters long on average.
     */
    public List<String> splitOnParity(String s) {
        int state = seed;
        Integer.reverseBytes(state);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int h = 89839137;
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(len - 1 - pos);
            int mix = (h | ch) ^ h & 0x3b6;
            int next;
            // Compares mix ^ state with h as signed ints to choose between two formulas for next.
            if ((mix ^ state) <= h) {
                next = h - (state ^ Integer.highestOneBit(h));
            } else {
                next = h + (h << (h & 0x1f));
            }
            state = mix + mix;
            int base = seed;
            // next ^ (next ^ base) cancels to base, so step equals seed whichever branch ran.
            int step = next ^ (next ^ base);
            h = step - (base + state ^ (Integer.bitCount(mix) ^ step));
            cur = cur.append(ch);
            // Only the lowest bit is tested, so about half the characters end a chunk.
            if (((Integer.rotateLeft(h, 15) - mix ^ state) & 1) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Counts the strings under their trimmed text plus a 0..1f hex tag, as countHashedStrings
     * does. The tag is driven here by the carried h and state, through the branch chosen by sel.
     */
    public Map<String, Integer> countMixedStrings(String[] xs) {
        int state = seed;
        int h = 0x55ad709 ^ Integer.reverse(state);
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int pos = 0; pos < len; pos++) {
            String s = xs[pos];
            if (s != null) {
                s.hashCode();
            }
            int shift = state & 0x1f;
            int acc = h - Integer.rotateLeft(h, shift);
            int spread = acc << shift ^ (acc + acc) * 193;
            int mix = (spread + spread) * 507;
            int base = seed;
            // sel is (acc - seed) & 3. Values 1, 2 and 3 reach the delta, spread and delta updates
            // in the nested branches.
            int sel = acc - base & 3;
            int total = 1;
            if (sel != 0) {
                int delta;
                if (sel != 1) {
                    if (sel == 2) {
                        spread ^= spread - mix;
                    } else if (sel != 3) {
                        acc ^= (Integer.reverseBytes(base) ^ acc) + (mix + mix) * 881;
                    } else {
                        delta = (base | acc) ^ acc & 0x35d ^ ((acc | acc) ^ acc & 0x130);
                        mix -= delta;
                    }
                } else {
                    delta = Integer.rotateRight(acc, acc & 0x1f);
                    mix -= delta;
                }
            } else {
                acc -= Integer.rotateLeft(spread, base & 0x1f) ^ mix - spread;
            }
            // The new state and h become the next string's starting point, so a string's tag
            // depends on every earlier string's position.
            state = mix + (acc + acc + Integer.rotateRight(mix, mix & 0x1f));
            h = acc ^ (state >> (state & 0x1f)) - ((acc | acc) ^ acc & 0x145);
            String raw = xs[pos];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(spread, 1) - h ^ state) & 0x1f);
            Integer cnt = freq.get(key);
            if (cnt != null) {
                total = 1 + cnt.intValue();
            }
            freq.put(key, total);
        }
        return freq;
    }

    /**
     * Mixes x, y and seed through three rounds that rotate acc by k and multiply by k. The result
     * folds x, acc, k and a tail value together.
     */
    public int combineInts(int x, int y) {
        int mix = y ^ x ^ seed;
        int k = Integer.bitCount(mix) ^ 0x55ad6d1;
        int acc = 89839313 + (Integer.highestOneBit(x) ^ mix);
        int base = mix - ((k ^ x) + (acc ^ acc));
        // Each round uses the acc from the round before, so the three rounds compound rather than
        // repeat.
        for (int round = 0; round < 3; round++) {
            int step = acc - (Integer.rotateRight(acc, k & 0x1f) + (seed + acc));
            acc = step ^ (k * step ^ (base ^ k));
        }
        int tail = base ^ (k >>> (seed & 0x1f)) - (base ^ x);
        return x ^ acc ^ k ^ (tail ^ Integer.rotateLeft(acc - (tail + acc ^ acc - tail), 25));
    }

    /**
     * Combines x, y and seed into one int. The start value h shifts a constant by seed's low five
     * bits, so seeds that differ only in those bits change h.
     */
    public int twistPair(int x, int y) {
        int mix = y ^ x ^ seed;
        int k = Integer.reverse(mix) ^ 0x55ad5ef;
        int state = seed;
        int h = 89839087 + (89839087 << (state & 0x1f));
        int acc = mix - ((mix ^ k) - ((h | k) ^ h & 0xfc));
        int spread = h + Integer.rotateLeft(acc, state & 0x1f);
        int total = spread + (Integer.reverse(k) ^ spread);
        int tail = k + (Integer.highestOneBit(x) ^ total);
        Integer.rotateRight(tail, x & 0x1f);
        // Both passes subtract the same value, because acc and tail do not change inside the loop,
        // so total falls by twice that amount.
        for (int round = 0; round < 2; round++) {
            total -= Integer.reverseBytes(acc) ^ acc ^ (Integer.bitCount(tail) ^ tail);
        }
        return Integer.rotateLeft(total, 2) + tail ^ acc;
    }

    /**
     * Hashes the first 64 characters of the string, read backwards, under a caller key. x, h and k
     * are carried between characters, and sel picks which of them a character disturbs first.
     */
    public int foldString(String s, int key) {
        int x = key ^ seed;
        int reverse = Integer.reverse(x);
        int h = 89839397;
        int k = reverse ^ 0x55ad725;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(len - 1 - pos);
            // sel is (x - seed) & 3. Values 2 and 3 both XOR in the byte-reversed h.
            int sel = x - seed & 3;
            int left = 1;
            if (sel != 0) {
                if (sel != 1) {
                    k ^= Integer.reverseBytes(h);
                } else {
                    k -= (k << (k & 0x1f)) + ((h | x) ^ h & 0xe2);
                }
            } else {
                x ^= (x ^ h) - ((x | x) ^ x & 0x3b7);
            }
            // x is rebuilt from h by an arithmetic shift, which fills with the sign bit of h.
            x = h >> (x & 0x1f);
            h ^= (ch + h) * 575 - ((k | k) ^ k & 0x303);
            // The loop body runs once, with next equal to 0, and folds seed and x into h and k.
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                int base = seed;
                h -= k & 0x58 ^ (k | x) ^ (x ^ base);
                k = (h ^ base) - (base + x);
                left = next;
            }
            k -= (k | h) ^ k & 0x3ba;
        }
        return Integer.rotateLeft(h, 28) + k ^ x;
    }

    /**
     * Combines x, y and seed. The branch is chosen from x alone: sel takes two bits of a fixed
     * constant shifted right by x's low five bits.
     */
    public int mixRotated(int x, int y) {
        int mix = y ^ x ^ seed;
        int reverse = Integer.reverse(mix);
        int h = 89839551;
        int k = reverse ^ 0x55ad7bf;
        int sel = 89839551 >>> (x & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                mix = mix + 89839551 - (Integer.reverseBytes(x) ^ 0x55ad7bf);
            } else {
                k -= Integer.rotateLeft(k, k & 0x1f) - (89839551 >>> (seed & 0x1f));
            }
        } else {
            h = 89839551 - (mix ^ 0x55ad7bf);
        }
        int[] parts = new int[2];
        int state = seed;
        int spread = mix + ((k | state) ^ k & 0x1e2);
        parts[0] = h ^ k;
        parts[1] = (state | h) ^ h & 0x2cd;
        // Two passes add a term to h. Each term rotates k by the low five bits of parts[0] and
        // then parts[1].
        for (int round = 0; round < 2; round++) {
            h += (Integer.lowestOneBit(spread) ^ h) - Integer.rotateLeft(k, parts[round] & 0x1f);
        }
        int tail = k + (((seed | k) ^ k & 0x2ea) - Integer.rotateLeft(h, h & 0x1f));
        // Precedence groups the first argument as h ^ tail ^ (tail + h) ^ h. The two plain h terms
        // cancel, so it equals tail ^ (tail + h).
        return Integer.rotateLeft(h ^ tail ^ tail + h ^ h, 24) + tail ^ spread * tail;
    }

    /**
     * Encodes the first 64 characters in their original order as printable characters in the range
     * ' ' to '_'. The output has the same length as the capped input.
     */
    public String scrambleChars(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 89839882;
        int k = reverse ^ 0x55ad90a;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(pos);
            int rounds = 4;
            do {
                // h * h < h tests an int product, which can wrap negative. The answer is the same
                // in all four passes, because h does not change inside the loop.
                if (h * h < h) {
                    state = state ^ k ^ Integer.rotateRight(h, ch & 0x1f);
                } else {
                    state -= state - rounds - Integer.rotateLeft(state, state & 0x1f);
                }
            } while (--rounds > 0);
            // Each of the two passes folds the character into state and feeds state back into h,
            // with the pass index subtracted.
            for (int round = 0; round < 2; round++) {
                state += (h + ch) * 245;
                h += (h ^ state) - (state - round);
            }
            int mix = k ^ (seed ^ k) - (k ^ h);
            state = state + (h + mix) + h * mix;
            h -= Integer.rotateRight(mix, state & 0x1f);
            k = mix + (state >>> (h & 0x1f));
            // Six masked bits plus 32 give a character code from 32 to 95.
            out.append((char) (((Integer.rotateLeft(h, 28) - k ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Spreads the first 64 characters over three counters. Each character adds 1 to 4 to one
     * counter, chosen by a chained hash, so the counters sum to between the length and four times
     * the length.
     */
    public int[] countBuckets(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 89839608;
        int k = reverse ^ 0x55ad7f8;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[3];
        for (int pos = 0; pos < len; pos++) {
            char ch = input.charAt(pos);
            int seedNow = seed;
            int mix = k ^ ((h + seedNow) * 787 ^ k * seedNow);
            int acc = state + ((seedNow + state) * 571 ^ (state ^ ch));
            int rounds = 2;
            // Two passes. acc is shifted and has ch subtracted only when h >> shift equals mix
            // exactly; otherwise acc becomes mix + h.
            do {
                int shift = mix & 0x1f;
                if (h >> shift == mix) {
                    acc = acc >> shift ^ acc - ch;
                } else {
                    acc = mix + h;
                }
            } while (--rounds > 0);
            int seedLater = seed;
            state = acc + (acc << (seedLater & 0x1f));
            k = mix - ((state ^ mix) + h * h);
            h += (seedLater | h) ^ h & 0x1b3;
            Integer.reverseBytes(state);
            Integer.rotateLeft(h, seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                k += ((k | h) ^ k & 0x15c) + Integer.rotateRight(state, k & 0x1f);
            }
            // The index is non-negative after the sign bit is cleared, and % 3 keeps it in 0..2.
            // The weight (k & 3) + 1 is between 1 and 4.
            buckets[((Integer.rotateLeft(h, 16) - k ^ state) & 0x7fffffff) % 3] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one long per input, up to 32, as a running sum. out[i] is the total of the packed
     * contributions of elements 0 through i, with overflow wrapping in long arithmetic.
     */
    public long[] cumulativeHashes(int[] xs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 89839032;
        int k = bitCount ^ 0x55ad5b8;
        int pos = 0;
        int len;
        if (xs == null) {
            len = 0;
        } else {
            len = Math.min(xs.length, 32);
        }
        long[] out = new long[len];
        long acc = 0L;
        for (; pos < len; pos++) {
            int v = xs[pos];
            int base = seed;
            int mix = h + (k * base + ((base | state) ^ state & 0x10));
            // The input value picks the branch by a signed comparison with reverse(state) ^ mix,
            // so larger values tend to take the first branch.
            if ((Integer.reverse(state) ^ mix) >= v) {
                mix = mix + k ^ Integer.rotateRight(k, k & 0x1f);
                state += (k >> (mix & 0x1f)) + (k + state);
            } else {
                k += (v | k) ^ k & 0x14f ^ (mix ^ mix);
            }
            int spread = k + (mix ^ state);
            int shifted = state >> (seed & 0x1f);
            k = Integer.rotateLeft(spread, spread & 0x1f) ^ shifted;
            h = mix - ((Integer.reverseBytes(k) ^ k) - (state - seed));
            // The contribution has rotateLeft(h, 1) ^ state ^ k in its high half and unsigned h in
            // its low half. It is added, not XOR-ed, so carries cross from the low half into the
            // high half.
            acc += (long) (Integer.rotateLeft(h, 1) ^ state ^ k) << 32 ^ h & 0xffffffffL;
            out[pos] = acc;
        }
        return out;
    }

    /**
     * Mixes x, y and seed over four rounds, then returns the gcd of two adjusted magnitudes XOR-ed
     * with mix, spread and tail, in the same way as gcdMix.
     */
    public long gcdBlend(int x, int y) {
        int mix = x ^ y ^ seed;
        Integer.reverseBytes(mix);
        int base = 89839553 - seed + (Integer.bitCount(x) ^ 0x55ad7c1);
        int acc = base ^ base - seed;
        int spread = 0x55ad7c1 ^ (mix ^ 0x55ad7c1) + ((0x55ad7c1 | x) ^ 0x281);
        int rounds = 4;
        // Four rounds chain mix and acc through each other's highest set bit. Multiplying by
        // spread makes acc depend on x.
        do {
            mix += Integer.highestOneBit(mix) ^ acc;
            acc = Integer.highestOneBit(acc) ^ mix ^ spread * mix;
        } while (--rounds > 0);
        Integer.reverseBytes(mix);
        int tail = (seed + spread) * 831 ^ spread + mix;
        // p and q are the magnitudes plus 1 to 256, so both are positive, and the Euclid loop ends
        // with their gcd.
        long p = Math.abs((long) x) + (mix & 0xff) + 1L;
        long q = Math.abs((long) y) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes; the gcd is folded with the mix state
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // The int mix is widened with sign extension before the XOR, so its sign also
                // decides the high 32 bits of the result.
                return prev ^ (mix ^ Integer.rotateLeft(spread, 14) ^ tail);
            }
            q = prev % p;
        }
    }

    /**
     * Hashes up to 32 ints with chained state, then insertion-sorts the hashes. The returned array
     * holds the sorted hash values, not the inputs, in the direction set by descending.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 89839843;
        int k = reverse ^ 0x55ad8e3;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int pos = 0; pos < len; pos++) {
            int v = values[pos];
            int shift = v & 0x1f;
            int mix = state + ((h << (state & 0x1f)) - Integer.rotateLeft(k, shift));
            k = k + k - (h + v);
            state = mix + Integer.rotateRight(k, shift);
            h -= k;
            int sel = (Integer.bitCount(state) ^ state) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    k ^= Integer.highestOneBit(v) ^ h;
                } else {
                    state -= h - seed;
                }
            } else {
                state ^= k * h + (state + h);
            }
            // Each hash depends on the current value and on the carried h, k and state, so
            // reordering the input changes the set of hashes as well as their order.
            out[pos] = Integer.rotateLeft(h, 12) - k ^ state;
        }
        // Insertion sort: each element is shifted left past the larger values (smaller ones when
        // descending). Equal values keep their relative order, and with n at most 32 the quadratic
        // cost stays small.
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes up to 32 ints, as sortInts does but with different mixing, then orders the hashes by
     * selection sort. It returns the sorted hashes, not the inputs.
     */
    public int[] selectionSort(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 89839299;
        int k = bitCount ^ 0x55ad6c3;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int pos = 0; pos < len; pos++) {
            int v = values[pos];
            int mix;
            // The branch depends on state and k only. The value v enters through the rotation and
            // the byte-reversal in the first branch, or later through lowestOneBit(v).
            if ((Integer.reverseBytes(state) ^ k) < k) {
                mix = h ^ k ^ Integer.rotateLeft(state, v & 0x1f);
                state += Integer.reverseBytes(v) ^ state;
            } else {
                mix = h + (h - k);
            }
            state = state - (mix - state + (Integer.lowestOneBit(v) ^ mix))
                    ^ (Integer.bitCount(mix) ^ mix) - Integer.rotateRight(k, mix & 0x1f);
            k ^= state - k;
            h = mix - (((state | mix) ^ state & 0x241) - seed * state);
            out[pos] = Integer.rotateLeft(h, 16) ^ state ^ k;
        }
        // Each pass finds the smallest remaining value (largest when descending) and swaps it into
        // position i.
        for (int i = 0; i < len - 1; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // The comparison is strict, so among equal values the first one found stays best.
                // A swap with itself when best equals i leaves the array unchanged.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Walks up to 32 ints, updating x, h and k per element, and records i whenever the derived
     * value equals target. It returns -1 when nothing matches or the array is null or empty.
     */
    public int findIndex(int[] xs, int target) {
        int x = seed ^ target;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 89839867;
        int k = reverseBytes ^ 0x55ad8fb;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = xs[i];
            // The comparison is signed and k + v can wrap, so a large positive v can take the else
            // branch, which zeroes h.
            if (k + v >= x) {
                h = k * v - Integer.rotateLeft(h, x & 0x1f);
                k = x ^ v;
            } else {
                h -= h ^ h;
            }
            x = (x ^ Integer.reverse(h)) - seed * k - (h + v);
            int sel = h - v & 3;
            int delta;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h += Integer.bitCount(h) ^ h;
                    } else {
                        k += (v | x) ^ x & 0xdc ^ h - h;
                    }
                } else {
                    delta = Integer.rotateLeft(h, v & 0x1f);
                    x -= delta;
                }
            } else {
                delta = h + k;
                x -= delta;
            }
            // idx is overwritten on every match, so the last matching index is returned. The test
            // compares a hash with target, not the element itself.
            if ((Integer.rotateLeft(h, 27) ^ x ^ k) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Groups up to 32 ints, read from last to first, into buckets 0 to 8 by a chained hash. It
     * stores each value XOR-ed with the k computed for it.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] xs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 89839101;
        int k = bitCount ^ 0x55ad5fd;
        int len;
        if (xs == null) {
            len = 0;
        } else {
            len = Math.min(xs.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int pos = 0; pos < len; pos++) {
            int v = xs[len - 1 - pos];
            int seedNow = seed;
            int mix = state & 0x2a3 ^ (state | seedNow);
            int next;
            // The first branch runs only when bitCount(seed) ^ mix is exactly 27. The else branch
            // folds k, h and seed into next.
            if ((Integer.bitCount(seedNow) ^ mix) == 27) {
                next = h + (((mix | k) ^ mix & 0x3b9) + mix * k);
            } else {
                next = h ^ (Integer.reverseBytes(0) ^ k ^ h - seed);
            }
            // mix - mix cancels, so state becomes mix * v, and the current value enters the chain
            // here.
            state = mix - mix + mix * v;
            int seedLater = seed;
            int step = k ^ next * seedLater + ((k | next) ^ k & 0x291);
            h = next - (next - seedLater + ((step | step) ^ step & 0x1ce));
            k = step + seedLater * state;
            // Clearing the sign bit before % 9 keeps the bucket in 0..8. For example, a masked
            // value of 20 lands in bucket 2.
            int mapBucket = ((Integer.rotateLeft(h, 9) + k ^ state) & 0x7fffffff) % 9;
            List<Integer> list = groups.get(mapBucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(mapBucket, list);
            }
            list.add(v ^ k);
        }
        return groups;
    }

    /**
     * Returns the last index among the first 32 where the derived hash equals target, or -1. The
     * value v enters the chain only through the h update.
     */
    public int lastIndexOf(int[] xs, int target) {
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int h = 89839009;
        int k = reverse ^ 0x55ad5a1;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = xs[i];
            Integer.rotateLeft(k, x & 0x1f);
            Integer.highestOneBit(k);
            // Three passes each add the same amount to x, since h and k are unchanged inside the
            // loop. x therefore grows by three times that step.
            for (int round = 0; round < 3; round++) {
                x += ((k | k) ^ k & 0x3ad) - (h + k);
            }
            int base = seed;
            int mix = h ^ (h ^ base) - (k + base);
            k += ((k | x) ^ k & 0x3b5) - ((base | k) ^ k & 0x386);
            h = mix - ((v | k) ^ k & 0x319);
            // A later match overwrites idx, so the highest matching index wins.
            if ((Integer.rotateLeft(h, 9) - k ^ x) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Builds an output array with one entry per input element, up to 32. Each entry is taken from
     * h, k and state as they stand after that many steps.
     */
    public int[] mixArray(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 89839270;
        int k = reverse ^ 0x55ad6a6;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // Three passes. When h * h, which can wrap, is greater than state, state is scaled by
            // seed; otherwise h folds in a seed-rotated copy of itself.
            for (int t = 0; t < 3; t++) {
                if (h * h > state) {
                    state += seed * state;
                } else {
                    h += Integer.rotateLeft(h, seed & 0x1f) ^ seed + h;
                }
            }
            h += h >> (state & 0x1f);
            for (int t = 0; t < 2; t++) {
                h += (k | h) ^ k & 0x339;
            }
            state = (state ^ k - k) + ((seed | k) ^ k & 0x167);
            out[i] = Integer.rotateLeft(h, 30) + k ^ state;
        }
        return out;
    }

    /**
     * Produces up to 64 packed longs, in the same clamped-length layout as generateLongs. Each
     * element's x and h go through a four-pass inner loop.
     */
    public List<Long> generateHashes(int count) {
        int x = seed ^ count;
        int bitCount = Integer.bitCount(x);
        int h = 89839794;
        int k = bitCount ^ 0x55ad8b2;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int rounds = 4;
            do {
                int rotated;
                // k ^ k is 0, so this tests whether h is zero or negative. The answer holds for
                // all four passes, because h changes only after the loop.
                if ((k ^ k) >= h) {
                    rotated = Integer.rotateRight(x, k & 0x1f);
                } else {
                    x *= k;
                    rotated = Integer.highestOneBit(seed) ^ h;
                }
                x ^= rotated;
            } while (--rounds > 0);
            x = (x | h) ^ h & 0x150;
            int mix = h - (Integer.rotateRight(x, x & 0x1f) + (Integer.reverse(x) ^ x));
            k ^= (k >>> (k & 0x1f)) + Integer.rotateRight(x, i & 0x1f);
            h = mix - (((k | mix) ^ k & 0x327) - (x + mix) * 81);
            // The high half is (rotateLeft(h, 2) + k) ^ x and the low half is h taken as unsigned.
            out.add((long) (Integer.rotateLeft(h, 2) + k ^ x) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters into chunks. A chunk closes when the low three bits
     * of a hash of h, k and state are all zero.
     */
    public List<String> splitOnBits(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 89839385;
        int k = reverse ^ 0x55ad719;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(len - 1 - pos);
            int mix = state ^ k >> (state & 0x1f);
            h ^= k - h;
            state = mix ^ mix - h + (Integer.highestOneBit(h) ^ k);
            k += (state << (ch & 0x1f)) - (state ^ state);
            // Three passes, with next equal to 2, 1 and 0. The pass logical-shifts k and uses a
            // seed-based delta only when k >>> (seed & 0x1f) is below next; otherwise it XORs in a
            // bit-count delta from h.
            int left = 3;
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                int base = seed;
                int delta;
                if (k >>> (base & 0x1f) >= next) {
                    delta = Integer.bitCount(h) ^ h;
                } else {
                    k >>>= k & 0x1f;
                    delta = (base | state) ^ state & 0x2ff;
                }
                k ^= delta;
                left = next;
            }
            // The character is appended before the break test, so a closing character ends its own
            // chunk rather than starting the next one.
            cur = cur.append(ch);
            if (((Integer.rotateLeft(h, 3) + k ^ state) & 7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Encodes the first 64 characters, in original order, as printable characters. The character
     * feeds state in the loop and picks one of the branches through sel.
     */
    public String scrambleString(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 89838951;
        int k = reverseBytes ^ 0x55ad567;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int mix = state ^ (Integer.reverse(seed) ^ k) - (state + k) * 333;
            k += mix - mix - (h << (mix & 0x1f));
            h -= (seed | k) ^ k & 0x2d0;
            int spread = (h + k) * 155;
            state = spread + (((k | k) ^ k & 0x349) + spread * k);
            // Two passes. When k - state is greater than the pass index, state is rebuilt from k
            // and the character; otherwise k absorbs h.
            for (int round = 0; round < 2; round++) {
                if (k - state > round) {
                    state = (k + ch) * 529 - state * k;
                } else {
                    k ^= ((h | round) ^ h & 0x132) + h * k;
                }
            }
            // sel is ((ch | state) ^ (state & 0x2b3)) & 3. In the nested ternary, sel 3 adds state
            // ^ state, which is zero.
            int sel = ((ch | state) ^ state & 0x2b3) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    k += sel != 2 ? state ^ state : Integer.highestOneBit(seed) ^ k;
                } else {
                    h ^= k ^ h;
                }
            } else {
                state += Integer.rotateRight(k, k & 0x1f) - (h - h);
            }
            // The character code is kept in 32..95.
            sb.append((char) (((Integer.rotateLeft(h, 9) + k ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales up to 32 doubles. Each value is multiplied by a factor from 1 to 128 and divided by
     * |k| + 1, and both come from the chained hash, so the sign of every value is kept.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 89839442;
        int k = reverse ^ 0x55ad752;
        int pos = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (; pos < len; pos++) {
            // The narrowing cast keeps the low 32 bits of the IEEE bit pattern. Values that differ
            // only in their high bits, such as the sign or exponent, share the same bits here.
            int bits = (int) Double.doubleToLongBits(values[pos]);
            if ((h + bits) * 201 != h) {
                Integer.reverse(seed);
                Integer.rotateRight(h, h & 0x1f);
            } else {
                state += (h + state) * 103 + seed * state;
            }
            int rounds = 4;
            // Four passes rebuild k from state and the pass count. In the expression, the addition
            // binds before the unsigned shift by seed's low bits.
            do {
                int cleared = state ^ state;
                int base = seed;
                k = (state + rounds) * 147 - (k + (cleared ^ (state + base) * 191) >>> (base & 0x1f));
            } while (--rounds > 0);
            h = (k + bits) * 185 - (state >> (bits & 0x1f));
            state += k << (k & 0x1f);
            // For a value of 2.0, a masked hash of 3 and k of -1, the result is 2.0 * 4.0 / 2.0 =
            // 4.0. NaN stays NaN and infinities keep their sign.
            out[pos] = values[pos] * (((Integer.rotateLeft(h, 6) - k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters into chunks. A chunk closes when the low two bits of
     * the hash are zero, so chunks are shorter here than with the three-bit tests.
     */
    public String[] splitOnMask(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 89839652;
        int k = reverse ^ 0x55ad824;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            int shift = ch & 0x1f;
            int mix = state - ((h >> shift) - state * k);
            h += k + ch;
            state = mix ^ Integer.rotateLeft(mix, mix & 0x1f);
            int doubled = state + state;
            int spread = k + ((state + h) * 713 - doubled);
            // spread - h >= spread can hold for either sign of h once the subtraction wraps, so
            // the branch is not a plain sign test.
            if (spread - h >= spread) {
                state -= doubled * 845;
                h -= spread + ch;
            } else {
                Integer.rotateLeft(state, shift);
            }
            k = (state + ch) * 473;
            // sel comes from the int product k * h. Values 2 and 3 share the subtraction branch.
            int sel = k * h & 3;
            if (sel != 0) {
                if (sel != 1) {
                    k -= seed + k + Integer.rotateLeft(h, state & 0x1f);
                } else {
                    k ^= (k + state) * 319 ^ Integer.rotateLeft(h, k & 0x1f);
                }
            } else {
                state -= Integer.bitCount(k) ^ k;
            }
            cur = cur.append(ch);
            // Two masked bits give roughly one break every four characters.
            if (((Integer.rotateLeft(h, 15) - k ^ state) & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Splits the reversed first 64 characters into chunks using a three-bit break test. Before the
     * test, k is reset to h + ch and h goes through four shift rounds.
     */
    public List<String> splitSegments(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 89839040;
        int k = reverse ^ 0x55ad5c0;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            int mix = k + (seed + state) * 717 + (Integer.highestOneBit(h) ^ h);
            state ^= mix & 0x355 ^ (mix | h);
            k = h + ch;
            // Each round shifts step left by state's low five bits. When those bits are zero, step
            // ^ step becomes 0 and h drops to 0.
            for (int t = 0; t < 4; t++) {
                int step = h + (h ^ state);
                h = step ^ step << (state & 0x1f);
            }
            cur = cur.append(ch);
            if (((Integer.rotateLeft(h, 12) - k ^ state) & 7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Copies each entry under prefix plus key plus a hex hash. k is re-mixed twice per key from
     * state, mix and the key's hash code.
     */
    public Map<String, String> hashEntries(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 89839267;
        int k = reverseBytes ^ 0x55ad6a3;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            int mix = h + Integer.rotateLeft(k, k & 0x1f);
            int left = 2;
            // Two passes. Each folds mix + code and state into k, so the key's own hash reaches k
            // before the output key is formed.
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                k = k ^ (state ^ k ^ mix + code) ^ ((seed | mix) ^ mix & 0x318);
                left = next;
            }
            state -= Integer.rotateLeft(state, code & 0x1f);
            h = (mix - ((code | state) ^ state & 0x331) | state) ^ state & 0x164;
            // A later entry whose derived key matches an earlier one replaces its value in the
            // LinkedHashMap, as in prefixEntries.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 22) + k ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes x, y and seed into one int with no loop. A single sign test on spread - tail decides
     * whether acc or spread is perturbed.
     */
    public int mixIntPair(int x, int y) {
        int mix = y ^ x ^ seed;
        int k = Integer.reverseBytes(mix) ^ 0x55ad8cd;
        int acc = 89839821 - (seed + k - mix * x);
        int spread = k >> (k & 0x1f) ^ mix * mix;
        int tail = mix + ((spread + x) * 79 + (mix ^ spread));
        // spread - tail < 0 is a signed test on a value that can wrap, not a plain comparison of
        // spread with tail.
        if (spread - tail < 0) {
            acc += tail * acc;
        } else {
            spread ^= acc + acc;
        }
        return Integer.rotateLeft(acc + ((Integer.reverse(tail) ^ acc) + Integer.rotateLeft(acc, x & 0x1f)), 30) - spread
                ^ tail * spread - ((x | spread) ^ spread & 0x191);
    }

    /**
     * Passes the value through IntMixer2.mixValue first, then mixes that result with seed in this
     * class's own rounds.
     */
    public int mixWithExternal(int value) {
        // A new IntMixer2 is created on every call, and its result feeds x, h and the final tail.
        int mixed = new IntMixer2().mixValue(value);
        int x = seed ^ mixed;
        int k = Integer.reverseBytes(x) ^ 0x55ad549;
        int h = 89838921 + ((x + 89838921) * 897 - (mixed + 89838921));
        int spread = Integer.reverse(h) ^ h;
        // Two passes update x and k in turn. The second pass uses the k left by the first.
        for (int i = 0; i < 2; i++) {
            x = k - x ^ k * k;
            k -= Integer.rotateLeft(k, k & 0x1f);
        }
        int mix = spread ^ ((k | x) ^ k & 0x3b9) - Integer.rotateRight(x, spread & 0x1f);
        int tail = x + (seed + k + (x + k));
        return Integer.rotateLeft(mix, 3) ^ tail - (k + tail) ^ k;
    }

    /**
     * Encodes a string as printable characters, one for each of the first 64 positions. Each step
     * advances h, k and state from seed alone.
     */
    public String scrambleWord(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 89839711;
        int k = bitCount ^ 0x55ad85f;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            input.charAt(i);
            // h + (k ^ k) leaves h unchanged, so the else branch changes nothing. Only the first
            // branch moves k.
            if (h - 1 > k) {
                k += seed + state;
            } else {
                h += k ^ k;
            }
            int mix = state + (seed ^ state);
            int spread = k - ((mix >> (h & 0x1f)) - ((k | h) ^ k & 0x213));
            state = mix - (Integer.reverse(mix) ^ mix);
            for (int round = 0; round < 2; round++) {
                int step = h ^ (seed + h) * 155;
                h = step - (state + spread ^ (state + step) * 25);
            }
            k = spread ^ ((h | state) ^ h & 0x53);
            // The character code is kept between 32 and 95.
            out.append((char) (((Integer.rotateLeft(h, 3) - k ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Scrambles one int under seed. Four conditional rounds shift h into x, then sel picks one
     * further change before the result is folded with the byte-reversed input.
     */
    public int twistInt(int value) {
        int x = seed ^ value;
        int reverse = Integer.reverse(x);
        int h = 89839795;
        int k = reverse ^ 0x55ad8b3;
        for (int round = 0; round < 4; round++) {
            // The else branch runs only when (x + h) * 299 equals x exactly. Otherwise x grows by
            // h shifted right by seed's low five bits.
            if ((x + h) * 299 != x) {
                x += h >> (seed & 0x1f);
            } else {
                h -= Integer.bitCount(seed) ^ k;
            }
        }
        int state = seed;
        int mix = h - (((k | state) ^ k & 0x2af) + (h >>> (state & 0x1f)));
        int spread = mix - (mix >>> (x & 0x1f));
        // sel is ((spread | x) ^ (spread & 0x3cc)) & 3. Values 2 and 3 take the first branch.
        int sel = ((spread | x) ^ spread & 0x3cc) & 3;
        if (sel != 0) {
            if (sel != 1) {
                Integer.rotateRight(k, spread & 0x1f);
            } else {
                x -= spread & 0x341 ^ (spread | value);
            }
        } else {
            k += k - x;
        }
        // k ^ k is zero, so tail is k ^ x and cross reduces to k.
        int tail = k ^ x ^ (k ^ k);
        int cross = x ^ tail;
        int last = x - (Integer.reverseBytes(value) ^ x ^ cross);
        return Integer.rotateLeft(tail, 28) + k ^ last;
    }

    /**
     * Encodes the first 64 characters, read backwards, as printable characters. The character
     * enters only at the end of each step, through h ^= (ch | state) ^ (state & 0x3cb).
     */
    public String encodeString(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 89838993;
        int k = reverse ^ 0x55ad591;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int shift = state & 0x1f;
            k ^= Integer.rotateLeft(k, shift) ^ Integer.rotateRight(state, k & 0x1f);
            Integer.lowestOneBit(ch);
            for (int t = 0; t < 2; t++) {
                k ^= (Integer.reverseBytes(seed) ^ h) - (seed + state);
            }
            int base = seed;
            // sel is (h ^ seed) & 3. Values 2 and 3 rebuild k from k, seed and h.
            int sel = (h ^ base) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    k = k ^ base ^ h - k;
                } else {
                    h ^= h << shift ^ (state ^ h);
                }
            } else {
                k -= state - h;
            }
            state ^= k * k ^ base * state;
            h ^= (ch | state) ^ state & 0x3cb;
            // The character code is kept in 32..95.
            out.append((char) (((Integer.rotateLeft(h, 29) - k ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes the first 64 characters, read backwards, under a caller key. h is recomputed each
     * step from the current x and seed, so only values carried through x and k link one step to
     * the next.
     */
    public int hashReversed(String s, int key) {
        int x = key ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 89838990;
        int k = reverseBytes ^ 0x55ad58e;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(len - 1 - pos);
            int base = seed;
            h = (x + base) * 191;
            int mix = k * x;
            int spread = mix ^ base;
            int left = 1;
            // The loop runs once with next equal to 0, so the test is mix * h < 0 on a product
            // that can wrap.
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                if (mix * h < next) {
                    spread -= seed * mix ^ h >> (h & 0x1f);
                } else {
                    mix ^= (h + h) * 693 - seed * spread;
                }
                left = next;
            }
            // mix ^ mix cancels, so x becomes the bit-reversed character. For example, 'A' (0x41)
            // becomes 0x82000000.
            x = Integer.reverse(ch) ^ mix ^ mix;
            k = x - h;
        }
        return Integer.rotateLeft(h, 21) + k ^ x;
    }

    /**
     * Splits the first 64 characters, in original order, into chunks. A chunk closes when bit 1 of
     * the hash is clear, which happens for about half the characters.
     */
    public List<String> splitSegmentsMask(String input) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x55ad7a9;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            state ^= seed ^ h;
            int mix = h - (h - state - h * ch);
            for (int t = 0; t < 4; t++) {
                // Four rounds of rotate, multiply and add rebuild mix from itself, seed and state.
                mix = (mix ^ ((seed + state) * 767 ^ Integer.rotateRight(mix, state & 0x1f))) + ((seed | 0x55ad7a9) ^ 0x289);
            }
            Integer.rotateRight(89839529, seed & 0x1f);
            h = (state | ch) ^ state & 0x35a;
            int left = 1;
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                // Addition binds before XOR, so step is state ^ (state + ch). step ^ (step ^ step)
                // equals step, which becomes the new state.
                int step = state ^ state + ch;
                state = step ^ (step ^ step);
                left = next;
            }
            cur = cur.append(ch);
            // Masking with 2 tests bit 1 only, so a break comes on about every second character.
            if (((Integer.rotateLeft(89839529, 21) ^ state ^ h) & 2) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Combines x, y and seed. A signed comparison of mix with a fixed constant picks how acc and k
     * are formed, and a single-pass loop then adjusts shifted before the result is returned.
     */
    public int shiftPair(int x, int y) {
        int mix = y ^ x ^ seed;
        int k = Integer.bitCount(mix) ^ 0x55ad801;
        int acc;
        if (89839617 > mix) {
            acc = mix ^ x;
            k = (Integer.lowestOneBit(89839617) ^ acc) - (k ^ Integer.bitCount(89839617));
        } else {
            acc = Integer.rotateLeft(mix, k & 0x1f) ^ (seed ^ 0x55ad801);
        }
        int merged = seed | 0x55ad801;
        int left = 1;
        int spread = acc ^ ((0x55ad801 | x) ^ 1);
        int shifted = 89839617 << (k - (merged + ((0x55ad801 | k) ^ 1)) & 0x1f);
        // The loop body runs once with next equal to 0. The test becomes spread == 0, since
        // byte-reversing 0 gives 0; the second pass then returns.
        while (true) {
            int next = left - 1;
            if (left <= 0) {
                return spread ^ shifted * x + (x + spread)
                        ^ Integer.rotateLeft(89839617 + Integer.rotateRight(spread, seed & 0x1f), 12) - shifted;
            }
            shifted ^= (Integer.reverseBytes(next) ^ spread) == next ? seed + 89839617 : seed ^ 0x55ad801;
            left = next;
        }
    }

    /**
     * Transforms up to 32 bytes under a caller key and returns an array of the same length. Each
     * output byte depends on its input byte and on x, h and k carried from earlier bytes.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int x = key ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 89839588;
        int k = reverseBytes ^ 0x55ad7e4;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // The byte is sign-extended wherever it is used in int arithmetic, so 0xFF acts as -1.
            byte value = data[i];
            int shift = x & 0x1f;
            // sel takes two bits of k rotated by x's low five bits. The case where sel is 3 leaves
            // k as it was.
            int sel = Integer.rotateLeft(k, shift) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            k ^= (h | x) ^ x & 0x85;
                        } else {
                            Integer.reverseBytes(k);
                        }
                    } else {
                        k += (k + value) * 71 + (x ^ value);
                    }
                } else {
                    k += (x << shift) + Integer.rotateLeft(h, seed & 0x1f);
                }
            } else {
                k ^= ((h | value) ^ h & 0x2a3) + h * x;
            }
            int mix = k ^ k + x;
            h = x >>> shift ^ x - seed;
            x -= mix - value;
            for (int t = 0; t < 2; t++) {
                // x - x is zero, so the test is 0 > h. A negative h XORs in the byte-reversed
                // value; otherwise h XORs in a rotated x minus (h ^ t).
                h ^= x - x > h ? Integer.reverseBytes(value) : Integer.rotateRight(x, seed & 0x1f) - (h ^ t);
            }
            k = mix - (value ^ h);
            // The cast keeps the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 13) ^ x ^ k);
        }
        return out;
    }

    /**
     * Groups up to 32 ints, in input order, into buckets 0 to 8. It stores each value XOR-ed with
     * the k computed for it, and map keys appear in the order buckets are first hit.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] xs) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 89839433;
        int k = reverse ^ 0x55ad749;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = xs[i];
            int mix = state + (state - h ^ (k + v) * 859);
            // k << (h & 0x1f) >= k compares a shifted k with itself. The answer depends on the
            // sign and overflow of the shift, and it picks whether mix or k absorbs v.
            if (k << (h & 0x1f) >= k) {
                mix -= ((k | v) ^ k & 0x35) - k * v;
            } else {
                k ^= k + mix;
            }
            int spread = mix ^ (Integer.reverse(seed) ^ mix) - k * h;
            int left = 3;
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                // Each of the three passes overwrites spread with k shifted by a hash of the
                // previous spread, so spread ends as a left shift of k.
                spread = k << ((spread ^ (h + spread) * 925) & 0x1f);
                left = next;
            }
            int base = seed;
            state = spread ^ ((spread | base) ^ spread & 0x342) + (h ^ k);
            h += base ^ k;
            // Clearing the sign bit before % 9 keeps the bucket in 0..8.
            int mapBucket = ((Integer.rotateLeft(h, 14) - k ^ state) & 0x7fffffff) % 9;
            List<Integer> list = buckets.get(mapBucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(mapBucket, list);
            }
            list.add(v ^ k);
        }
        return buckets;
    }

    /**
     * Spreads the first 64 characters over 12 counters. Each character adds 1 to 4 to the counter
     * picked by a hash of state and h, so the counters sum to between the length and four times
     * the length.
     */
    public int[] countCharBuckets(String s) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x55ad625;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int mix = state + ((state | h) ^ state & 0x25f);
            // The character enters only as the right-rotation amount of h, through its low five
            // bits.
            state = (mix ^ (0x55ad625 ^ mix)) + Integer.rotateRight(h, ch & 0x1f);
            int left = 1;
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                h ^= (Integer.highestOneBit(seed) ^ state) - (state + h) * 919;
                left = next;
            }
            // The index is a masked non-negative value mod 12, in 0..11. The weight (h & 3) + 1 is
            // in 1..4, and a null or empty string leaves all twelve counters at 0.
            buckets[((Integer.rotateLeft(89839141, 8) ^ state ^ h) & 0x7fffffff) % 12] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes the first 64 characters, in original order, under a caller key. x, k and h are
     * chained, and a final four-pass loop rewrites h each step.
     */
    public int digestString(String s, int key) {
        int x = key ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 89839375;
        int k = reverseBytes ^ 0x55ad70f;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(pos);
            int base = seed;
            x += k >>> (base & 0x1f);
            // (k ^ ch) > k holds when XOR-ing the character raises k as a signed int. That choice
            // decides whether x and k or h are updated first.
            if ((k ^ ch) > k) {
                x -= base ^ x;
                k ^= (x + h) * 145;
            } else {
                h -= (h + k) * 193;
            }
            k = k + (x ^ k) + (Integer.rotateLeft(x, h & 0x1f) ^ ((x | ch) ^ x & 0x9e));
            int mix = (k | x) ^ k & 0x88 ^ h;
            h = mix ^ Integer.rotateRight(x, mix & 0x1f);
            int rounds = 4;
            do {
                // In each of the four passes, k - rounds <= rounds picks between an XOR update of
                // h and a full reset of h from x. The last pass, with rounds equal to 1, decides
                // which form h leaves in.
                if (k - rounds <= rounds) {
                    h ^= k - h - (Integer.highestOneBit(ch) ^ h);
                } else {
                    h = (x + rounds) * 771;
                }
            } while (--rounds > 0);
        }
        return Integer.rotateLeft(h, 2) - k ^ x;
    }

    /**
     * Copies each entry under prefix plus key plus a hex tag. state doubles per entry, and h and k
     * carry across entries, so tags depend on iteration order.
     */
    public Map<String, String> tagEntries(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 89839646;
        int k = reverseBytes ^ 0x55ad81e;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            h ^= seed ^ state;
            for (int t = 0; t < 2; t++) {
                k = (k ^ ((k | k) ^ k & 0x25f)) - (h + t);
            }
            int mix = k ^ k + code - (Integer.reverseBytes(code) ^ state);
            // mix ^ mix is zero, so state simply doubles for each entry, starting from seed.
            state = state + state + (mix ^ mix);
            int rounds = 3;
            do {
                // Each of the three passes subtracts a term from state, which does not change
                // inside the loop, so h falls by three equal amounts.
                h -= (seed + state) * 861 + (Integer.highestOneBit(state) ^ state);
                Integer.bitCount(rounds);
            } while (--rounds > 0);
            k = Integer.rotateLeft(state, state & 0x1f) + ((state | state) ^ state & 7);
            // Later entries with the same derived key replace earlier ones, because put
            // overwrites.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 26) ^ state ^ k), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scrambles one int under seed with no loop. sel, taken from tail * top, picks one of three
     * ways to combine acc and tail before the final fold.
     */
    public int foldInt(int value) {
        int x = seed ^ value;
        int k = 0x55ad63f ^ Integer.reverse(x);
        int mix = (k + k) * 865 - (Integer.bitCount(x) ^ x);
        int acc = k - (k + x - Integer.rotateLeft(mix, value & 0x1f));
        int state = seed;
        int spread = mix - (x - state + ((x | acc) ^ x & 0x373));
        int top = x + (Integer.highestOneBit(state) ^ x);
        int base = seed;
        int tail = spread - (top >> (spread & 0x1f) ^ acc + base);
        // sel values 2 and 3 share the branch that rebuilds acc from tail and top.
        int sel = tail * top & 3;
        if (sel != 0) {
            if (sel != 1) {
                acc = acc + tail + (top - tail);
            } else {
                tail ^= acc * tail;
            }
        } else {
            tail -= tail - base + Integer.rotateRight(acc, top & 0x1f);
        }
        return Integer.rotateLeft(tail, 10) + acc ^ top;
    }

    /**
     * Mixes x, y and seed, then returns the gcd of two adjusted magnitudes XOR-ed with mix, h and
     * tail, in the same way as the other gcd methods.
     */
    public long gcdFold(int x, int y) {
        int mix = x ^ y ^ seed;
        int bitCount = Integer.bitCount(mix);
        int h = 89839556;
        int k = bitCount ^ 0x55ad7c4;
        int left = 1;
        // The loop body runs once with next equal to 0. It adds a rotated constant to k and XORs
        // the constant minus zero into mix.
        while (true) {
            int next = left - 1;
            if (left <= 0) {
                break;
            }
            k += Integer.rotateRight(89839556, 4);
            mix ^= 89839556 - next;
            left = next;
        }
        int shift = x & 0x1f;
        int spread = k - ((mix >>> (k & 0x1f)) + Integer.rotateRight(89839556, shift));
        int doubled = spread + (spread - seed);
        int tail = doubled ^ ((doubled | x) ^ doubled & 0x298);
        // Three rounds rebuild h from tail * mix and rotations. The round index also sets the last
        // rotation amount: 0, 1 and then 2.
        for (int round = 0; round < 3; round++) {
            int step = h ^ tail * mix - Integer.rotateLeft(mix, shift);
            h = step + (step - seed - Integer.rotateLeft(step, round & 0x1f));
        }
        // Both operands are positive, between the magnitude plus 1 and the magnitude plus 256, so
        // the modulo steps below never divide by zero.
        long p = Math.abs((long) x) + (mix & 0xff) + 1L;
        long q = Math.abs((long) y) + (h & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes; the gcd is folded with the mix state
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // Addition binds before XOR, so the folded value is mix ^ (rotateLeft(h, 22) +
                // tail). It is sign-extended to long before the XOR with the gcd.
                return prev ^ (mix ^ Integer.rotateLeft(h, 22) + tail);
            }
            q = prev % p;
        }
    }
}
