package app.hash69;

import app.hash80.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over integers, strings, arrays and maps, driven by {@link #seed}.
 */
public final class Hasher2 {

    /**
     * Public and mutable. Every method reads it, often several times per call, and none writes it,
     * so results repeat only while it keeps one value. A write from another thread during a call
     * can mix old and new values within that call.
     */
    public int seed = 408517;

    public final long salt;

    public Hasher2() {
        salt = 632088146L;
    }

    /**
     * Folds each element into a running 64-bit value and records it after every step.
     *
     * @param values Integer array to process; may be {@code null}.
     * @return A non-null array of running long values (max 32 entries).
     */
    public long[] hashInts(int[] values) {
        // Every int step wraps silently on overflow. Branch tests compare the wrapped 32-bit
        // values, so which path runs is decided by those values and not by the exact arithmetic.
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 632088340;
        int t = bitCount ^ 0x25ace714;

        // Input past index 31 is ignored, so a 40-element array yields 32 outputs. Null and empty
        // arrays both yield an empty array.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];

        long acc64 = 0L;

        // Each out[i] depends only on seed and values[0..i]. Cutting the input shorter therefore
        // cuts the output shorter without changing the values that remain.
        for (int i = 0; i < len; i++) {
            int v = values[i];

            for (int j = 0; j < 2; j++) {
                if ((Integer.bitCount(acc) ^ acc) >= t) {
                    acc += ((seed | t) ^ t & 0x2e9) - (h + h);
                } else {
                    t = t >>> (t & 31) ^ (h + h) * 993;
                }
            }

            switch (t + t & 3) {
                case 0:
                    t ^= seed;
                    break;
                case 1:
                    acc -= Integer.rotateRight(t, h & 31) - (acc << (seed & 31));
                    break;
                default:
                    t -= Integer.highestOneBit(seed) ^ acc;
                    break;
            }

            t -= Integer.highestOneBit(acc) ^ h;
            // Takes one reading of seed for this element. The other reads of seed in the loop body
            // are separate reads of the field.
            int seedNow = seed;
            int next = acc - (t + v - (h + seedNow));
            h -= Integer.rotateRight(h, seedNow & 31);
            acc = next ^ v + h;

            // Cast and shift bind tighter than &, and & binds tighter than ^. So this is ((long) X
            // << 32) ^ (h & 0xFFFFFFFFL): X fills the high word and h the low word. The mask stops
            // sign extension. With X = 1 and h = -1 the term is 0x00000001FFFFFFFF; without the
            // mask it would be 0xFFFFFFFEFFFFFFFF.
            acc64 ^= (long) (Integer.rotateLeft(h, 20) - t ^ acc) << 32 ^ h & 0xFFFFFFFFL;

            out[i] = acc64;
        }

        return out;
    }

    /**
     * Count strings keyed by the trimmed string plus a hex suffix.
     *
     * @param strings Array of input strings; null elements are treated as the empty string.
     * @return A non-null LinkedHashMap of per-key occurrence counts (max 32 entries processed).
     */
    public Map<String, Integer> countStrings(String[] strings) {
        // The key suffix mixes state from all earlier strings. The same string can therefore get a
        // different suffix at another position and be counted under a separate key.
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 632088302;
        int r = reverseBytes ^ 0x25ace6ee;
        int limit = (strings == null) ? 0 : Math.min(strings.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String s = strings[i];
            // String.hashCode is defined by the Java platform, so keys repeat across runs for the
            // same seed and input. A null element contributes 0 here.
            int baseHash = (s == null) ? 0 : s.hashCode();

            for (int j = 0; j < 4; j++) {
                if ((Integer.highestOneBit(h) ^ r) == 31) {
                    r ^= (Integer.highestOneBit(seed) ^ r) + Integer.rotateLeft(h, seed & 31);
                } else {
                    r -= (r + acc) * 281;
                }
            }

            for (int j = 0; j < 2; j++) {
                r = (Integer.highestOneBit(acc) ^ acc) + (h + h);
                h ^= Integer.lowestOneBit(acc) ^ r;
            }

            int x = r + (acc + h - (acc ^ acc));
            r = x + (acc ^ x);
            h += acc + acc;
            acc += r >> (baseHash & 31);

            // Null, empty and whitespace-only strings all share an empty base, so only their
            // suffixes tell them apart.
            String base = (s == null) ? "" : s.trim();
            // The suffix is 0..31 written as one or two lowercase hex digits: 10 gives "a" and 31
            // gives "1f". Because its length varies, base "a1" with suffix 15 and base "a" with
            // suffix 31 both give "a1f" and are counted under one key.
            String key = base + Integer.toHexString((Integer.rotateLeft(h, 28) ^ acc ^ r) & 31);

            Integer prev = counts.get(key);
            // The counts add up to the number of processed strings, at most 32. LinkedHashMap
            // keeps keys in first-seen order, and a repeated put does not move a key.
            int next = (prev == null) ? 1 : (prev + 1);

            counts.put(key, next);
        }

        return counts;
    }

    /**
     * Compute a numeric signature for an integer value.
     *
     * @param value The integer to mix.
     * @return A derived integer based on the input and seed.
     */
    public int mixInt(int value) {
        // Depends only on value and seed and changes no field, so equal arguments give equal
        // results.
        int acc = seed ^ value;
        int reverseBytes = Integer.reverseBytes(acc);
        int k = 632088307;
        int t = reverseBytes ^ 0x25ace6f3;

        switch (((acc | acc) ^ acc & 0x265) & 3) {
            case 0:
                k = (Integer.highestOneBit(632088307) ^ acc) + (t + acc);
                break;
            case 1:
                t += t - 632088307;
                break;
            default:
                acc += (acc >> (acc & 31)) + ((t | t) ^ t & 0xe1);
                break;
        }

        int aux = k + (t + value) * 147;
        int result = t + ((value | acc) ^ acc & 0x187 ^ (acc ^ acc)) ^ acc;

        for (int j = 0; j < 3; j++) {
            if (acc + acc == 4) {
                result ^= acc - aux - (acc - result);
            } else {
                result += aux + aux - (acc ^ aux);
            }
        }

        return result ^ (acc ^ Integer.rotateLeft(aux, 8));
    }

    /**
     * Find the last position whose mixed value matches {@code target}, or -1.
     *
     * @param values Array to search; may be {@code null}.
     * @param target Value to locate.
     * @return Index of the last matching element, or -1 if none matches.
     */
    public int findIndex(int[] values, int target) {
        // The final test compares target with the mixed state, not with values[i]. The state
        // carries every earlier element, so an equal value at another position need not match.
        int acc = seed ^ target;
        int reverseBytes = Integer.reverseBytes(acc);
        int k = 632088770;
        int mix = reverseBytes ^ 0x25ace8c2;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        // The loop never stops early, and each match overwrites found. The result is therefore the
        // last matching index, which is never above 31.
        for (int i = 0; i < len; i++) {
            int cur = values[i];

            mix = mix & 0x237 ^ (mix | mix) ^ (Integer.lowestOneBit(cur) ^ mix);
            acc ^= mix * mix - ((k | cur) ^ k & 0xb3);

            int step = ((k | mix) ^ k & 0x246) - (k >> (cur & 31));
            int seedNow = seed;

            // Parsed as (acc + seedNow) & 3, which selects one of cases 0..3.
            switch (acc + seedNow & 3) {
                case 0:
                    mix ^= acc + step;
                    break;
                case 1:
                    step -= Integer.rotateLeft(step, step & 31) ^ Integer.rotateLeft(acc, acc & 31);
                    break;
                case 2:
                    acc += (mix ^ step) + (acc >>> (mix & 31));
                    break;
                case 3:
                    acc += seedNow + acc;
                    break;
                default:
                    step = step + acc ^ ((acc | mix) ^ acc & 0x73);
                    break;
            }

            int shift = step & 31;
            k = step - (mix >> shift ^ Integer.rotateRight(mix, shift));

            if ((Integer.rotateLeft(k, 28) + mix ^ acc) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Produce a byte sequence derived from the input length and a key.
     *
     * @param data Input byte array; may be {@code null}.
     * @param key Integer influencing the output.
     * @return A non-null byte array (max 32 elements).
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        // Output length is min(data.length, 32). A null array gives an empty result.
        int acc = key ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int v = 632088635;
        int state = reverseBytes ^ 0x25ace83b;
        int len = (data == null) ? 0 : Math.min(data.length, 32);

        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = data[i];

            acc = (acc ^ ((state | acc) ^ state & 0x4a)) - (v ^ v);
            int next = v ^ (v + v) * 995;
            state = next - state;
            v = next ^ Integer.rotateRight(state, state & 31);

            for (int j = 0; j < 4; j++) {
                state += Integer.reverseBytes(v) ^ acc;
            }

            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(v, 31) - state ^ acc);
        }

        return out;
    }

    /**
     * Scale the input double array by a seeded factor per element.
     *
     * @param input Array of doubles to scale; may be {@code null}.
     * @return A non-null array of scaled doubles (max 32 entries).
     */
    public double[] scaleDoubles(double[] input) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 632088384;
        int modifier = reverseBytes ^ 0x25ace740;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // The cast keeps the low 32 bits of the IEEE-754 bit pattern. doubleToLongBits maps
            // every NaN to one pattern, so all NaN inputs mix the same way.
            int bitInt = (int) Double.doubleToLongBits(input[i]);
            int seedNow = seed;

            int step = h + (h - h + (h >>> (seedNow & 31)));
            h = step - (step - seedNow);
            acc = (Integer.reverse(seedNow) ^ modifier) - (acc >>> (bitInt & 31));

            if (Integer.rotateLeft(h, h & 31) == acc) {
                int folded = modifier + h;
                acc = (bitInt ^ acc + (acc - bitInt ^ folded)) + folded;
            } else {
                h += Integer.rotateRight(h, modifier & 31);
            }

            for (int k = 0; k < 4; k++) {
                acc = (seed | modifier) ^ modifier & 0x2b5;
            }

            // The factor is a whole number from 1 to 128, and the divisor is at least 1. Casting
            // to double before Math.abs turns Integer.MIN_VALUE into 2147483648.0, whereas
            // Math.abs on the int would stay negative. NaN stays NaN, infinities stay infinite,
            // and a zero keeps its sign.
            out[i] = input[i] * (((Integer.rotateLeft(h, 25) ^ acc ^ modifier) & 127) + 1.0d) / (Math.abs((double) modifier) + 1.0d);
        }

        return out;
    }

    /**
     * Deterministic string digest consuming up to 64 characters.
     *
     * @param text Input text; may be {@code null}.
     * @param key An integer key mixed into the hash.
     * @return An integer hash derived from the characters and the provided key.
     */
    public int hashString(String text, int key) {
        int hxor = key ^ seed;
        int reverse = Integer.reverse(hxor);
        int state = 632088221;
        int rev = reverse ^ 0x25ace69d;

        // Only the first 64 characters take part. Strings that share a 64-character prefix hash
        // alike for the same key, and null hashes like an empty string.
        String txt = (text == null) ? "" : text;
        int lim = Math.min(txt.length(), 64);

        for (int idx = 0; idx < lim; idx++) {
            char chr = txt.charAt(idx);
            int branch;

            if (hxor + rev == hxor) {
                int tmp = rev + ((rev + chr) * 645 + ((state | chr) ^ state & 0x36));
                branch = (tmp + tmp) * 399;
            } else {
                branch = rev + (((state | hxor) ^ state & 0x301) - (rev >>> (seed & 31)));
            }

            for (int j = 0; j < 3; j++) {
                hxor ^= hxor ^ branch;
                state -= state - seed - (hxor - branch);
            }

            int mixed = state - (hxor - chr ^ Integer.rotateLeft(branch, chr & 31));
            int nextNum = mixed + ((Integer.lowestOneBit(mixed) ^ branch) + (branch + mixed));
            int seedNow = seed;
            int addend = branch + (branch - seedNow);

            state = nextNum + (nextNum + addend);
            rev = addend + (((addend | state) ^ addend & 0x2eb) + seedNow * state);
        }

        return Integer.rotateLeft(state, 4) ^ hxor ^ rev;
    }

    /**
     * Split input text into token groups using a seeded boundary heuristic.
     *
     * @param text Input text to tokenize; may be {@code null}.
     * @return An array of token strings extracted from the text (max 64 characters considered).
     */
    public String[] splitTokens(String text) {
        // Output depends on the characters and the seed. Joining the tokens rebuilds the first
        // min(length, 64) characters in order.
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 632088862;
        int x = bitCount ^ 0x25ace91e;

        String t = (text == null) ? "" : text;
        int limit = Math.min(t.length(), 64);

        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = t.charAt(i);
            int rev = Integer.reverseBytes(x) ^ h;
            int seedNow = seed;
            int second = rev - (x + seedNow) * 669;
            int states = h - acc + (second + ch) * 851 ^ h;

            x = seedNow + second - (second + states) * 709;
            int shifted = states - acc;
            acc += Integer.rotateLeft(x, shifted & 31);
            h = shifted ^ Integer.rotateLeft(acc, x & 31);

            // Every processed character goes into exactly one token, so no token is ever empty.
            current = current.append(ch);

            // A boundary falls after the current character when bit 1 of the mixed value is clear.
            // Splitting works on UTF-16 units, so a surrogate pair can be cut across two tokens.
            if (((Integer.rotateLeft(h, 19) + x ^ acc) & 2) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Flushes the tail that ended without a boundary. Null or empty text yields an empty
        // array.
        if (current.length() > 0) {
            tokens.add(current.toString());
        }

        String[] result = new String[tokens.size()];
        return tokens.toArray(result);
    }

    /**
     * Digest an integer value by combining several deterministic transforms and a helper mixer.
     *
     * @param original Input integer to digest.
     * @return An integer digest value.
     */
    public int digestInt(int original) {
        HashMixer2 helper = new HashMixer2();
        int base = helper.mixIntOnce(original);

        int acc = seed ^ base;
        int known = Integer.bitCount(acc);
        int accumulator = known ^ 0x25ace9ee;

        Integer.lowestOneBit(base);

        for (int i = 0; i < 4; i++) {
            acc ^= Integer.rotateRight(acc, (acc & 31));
        }

        int combine = 632089070 - seed - known ^ 0x25ace9ee;
        int spread = Integer.bitCount(accumulator) ^ accumulator;
        int seedNow = seed;
        int k = combine * combine - ((seedNow | combine) ^ combine & 0x83);

        return Integer.rotateLeft(combine, 13) - k ^ acc + (spread - (acc ^ seedNow)) - (combine ^ k);
    }

    /**
     * Mix the provided integer using a seeded operation chain.
     *
     * @param value Input integer to mix.
     * @return An integer result produced from the mixing operations.
     */
    public int mixSeeded(int value) {
        int state = seed ^ value;
        int sig = Integer.bitCount(state) ^ 0x25ace8b9;
        int acc;

        // The product wraps on overflow, so the branch is chosen by the wrapped 32-bit value.
        if ((state + sig) * 361 > state) {
            acc = (value + sig) * 333 - ((0x25ace8b9 | sig) ^ 0x99) ^ sig;
            state += 632088761 * state ^ (seed ^ state);
        } else {
            acc = (Integer.reverse(state) ^ 0x25ace8b9) + sig;
        }

        acc = acc - (state ^ state);
        int acc2 = acc * acc - (acc + state) * 37;

        return Integer.rotateLeft(632088761 + ((acc | 0x25ace8b9) ^ acc & 0x309), 24) ^ state ^ acc2;
    }

    /**
     * Rescale double values by a seeded factor.
     *
     * @param values Array of doubles; may be {@code null}.
     * @return A non-null array of scaled doubles (max 32 entries).
     */
    public double[] normalizeDoubles(double[] values) {
        int acc = seed;
        int k = 0x25ace718 ^ Integer.reverse(acc);

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int s = (int) Double.doubleToLongBits(values[i]);

            int rounds = 2;
            int seedNow;
            int currentK;
            // The body runs exactly twice. seedNow and currentK keep their values from the last
            // pass.
            do {
                int rotated = Integer.rotateRight(acc, seed & 31);
                seedNow = seed;
                currentK = rotated - ((k + acc) * 87 ^ acc - seedNow);
            } while (--rounds > 0);

            int m = acc - seedNow * currentK;
            int currentM = currentK + Integer.rotateRight(k, currentK & 31);

            int mix;
            if ((currentM + k) * 821 != 21) {
                mix = m ^ Integer.rotateRight(k, m & 31);
                k -= (s | mix) ^ mix & 0x30b ^ mix << (k & 31);
            } else {
                mix = m + s * k;
            }

            acc = Integer.highestOneBit(mix) ^ currentM;

            double factor = ((Integer.rotateLeft(currentM, 9) - k ^ acc) & 127) + 1.0d;
            // Divides by |k| + 1, using k after this element's update. The factor is 1..128, as in
            // scaleDoubles.
            out[i] = values[i] * factor / (Math.abs((double) k) + 1.0d);
        }

        return out;
    }

    /**
     * Generate a list of 64-bit values by repeated mixing.
     *
     * @param count Number of values to produce (clamped to 0..64).
     * @return A list of longs, one per iteration.
     */
    public List<Long> generateLongs(int count) {
        // count enters the mix before it is clamped. Counts 64 and 100 therefore both give 64
        // values, but different ones. Zero or a negative count gives an empty list.
        int m = seed ^ count;
        int reverseBytes = Integer.reverseBytes(m);
        int k = 632088494;
        int state = reverseBytes ^ 0x25ace7ae;
        List<Long> result = new ArrayList<>();

        int max = Math.min(64, Math.max(0, count));

        for (int i = 0; i < max; i++) {
            int mix = m + (m >> (seed & 31));

            for (int b = 0; b < 3; b++) {
                k -= ((mix | mix) ^ mix & 0xdc) - mix * k;
            }

            k ^= k - k ^ ((state | k) ^ state & 0x232);
            m = state << (seed & 31);

            for (int b = 2; b >= 0; b--) {
                int left = m + ((state ^ m) + (seed + state));
                m = left ^ Integer.rotateRight(left, b & 31);
            }

            // Same packing as in hashInts: the rotated mix fills the high word and k the low word.
            result.add(Long.valueOf((long) (Integer.rotateLeft(k, 4) - state ^ m) << 32 ^ k & 0xFFFFFFFFL));
        }

        return result;
    }

    /**
     * Build a map whose keys are the prefix, the original key and a derived hex suffix.
     *
     * @param keys Map of keys to values; may be {@code null}.
     * @param prefix String prefix applied to keys; may be {@code null}.
     * @return A resulting map with augmented keys and stringified values.
     */
    public Map<String, String> prefixKeys(Map<String, String> keys, String prefix) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h = 632088288;
        int predicate = reverse ^ 0x25ace6e0;
        Map<String, String> result = new LinkedHashMap<>();

        if (keys == null) {
            return result;
        }

        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : keys.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key and the key "null" give
            // the same text here. Null values are handled the same way at the put below.
            String keyStr = String.valueOf(e.getKey());
            int hash = keyStr.hashCode();

            int rotated = Integer.rotateLeft(predicate, h & 31);
            int seedNow = seed;
            int step = h + (rotated ^ predicate * seedNow);
            int helper = predicate ^ step + acc;
            h = step ^ (step ^ seedNow) + (step + step);

            for (int j = 0; j < 2; j++) {
                int tmp = acc + ((h >>> (acc & 31)) - acc * helper);
                acc = tmp - (h * tmp ^ Integer.rotateLeft(h, h & 31));
            }

            int folded = (helper + h) * 429 + (helper + seed) * 761;
            predicate = folded - (acc - hash ^ (Integer.reverseBytes(h) ^ folded));

            // toHexString writes the int as unsigned, in 1 to 8 digits: 255 gives "ff" and -1
            // gives "ffffffff".
            String newKey = pre + keyStr + Integer.toHexString(Integer.rotateLeft(h, 22) ^ acc ^ predicate);

            // Entries are visited in the entrySet order of keys, and the suffix depends on all
            // earlier entries. If two entries build the same newKey, the later value replaces the
            // earlier one and the key keeps its first position.
            result.put(newKey, String.valueOf(e.getValue()));
        }

        return result;
    }

    /**
     * Compute a long-valued matrix hash by folding rows into a single accumulator.
     *
     * @param matrix 2D integer array; up to 16 rows and 16 columns are processed, null rows skipped.
     * @return A long combining the accumulated state.
     */
    public long hashMatrix(int[][] matrix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 632088262;
        int state = reverseBytes ^ 0x25ace6c6;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // Null rows and empty rows leave the state untouched. Adding or removing them anywhere
            // does not change the result.
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads only the first 16 columns of each row, right to left. For a 20-column row
                // that is indexes 15 down to 0; columns 16..19 are never read.
                int val = matrix[r][cols - 1 - c];

                switch ((Integer.reverse(state) ^ h) & 3) {
                    case 0:
                        acc += (acc << (state & 31)) + (acc + state);
                        break;
                    case 1:
                        state -= acc >> (state & 31);
                        break;
                    case 2:
                        acc += (acc >> (state & 31)) - (acc + h) * 165;
                        break;
                    default:
                        state ^= h - acc - (h ^ val);
                        break;
                }

                if (state - val != acc) {
                    state += val;
                    acc ^= (state + h) * 489;
                } else {
                    h -= acc - acc;
                }

                int mix = h ^ acc + h + ((state | val) ^ state & 0x102);
                int diff = state - (seed ^ acc);
                h = mix ^ Integer.rotateLeft(diff, val & 31) + (mix >> (diff & 31));
                state = Integer.highestOneBit(acc) ^ h;
            }
        }

        return (long) (Integer.rotateLeft(h, 27) - state ^ acc) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Mixes two integers into a 64-bit value using seeded transformations and a GCD.
     *
     * @param first primary input
     * @param second secondary input
     * @return 64-bit value combining both inputs
     */
    public long mixPair(int first, int second) {
        int seedMix = first ^ second ^ seed;
        int reverseBytes = Integer.reverseBytes(seedMix);
        int combined = 632088935;
        int mixFirst = reverseBytes ^ 0x25ace967;

        int rounds = 2;
        // The body runs twice, with rounds equal to 2 and then 1. The else branch uses rounds as a
        // value.
        do {
            int seedNow = seed;
            if ((seedMix + seedNow) * 793 > mixFirst) {
                combined ^= seedMix * first;
            } else {
                mixFirst -= (Integer.reverseBytes(seedNow) ^ combined) + (combined - rounds);
            }
        } while (--rounds > 0);

        for (int i = 0; i < 3; i++) {
            int tmp = seedMix - (combined ^ seedMix);
            seedMix = tmp ^ tmp * tmp;
        }

        int derived = combined + (mixFirst >>> (first & 31));
        int modifier = seedMix - mixFirst * seedMix ^ (Integer.reverse(derived) ^ mixFirst) + (derived + first);

        // Casting to long before Math.abs keeps Integer.MIN_VALUE at 2147483648. Adding at least 1
        // makes both operands positive, so the loop ends and the gcd is at least 1. The largest
        // operand, 2147483648 + 255 + 1, fits easily in a long.
        long euclidSeedFirst = Math.abs((long) first) + (modifier & 0xFF) + 1L;
        long euclidSeedSecond = Math.abs((long) second) + (derived & 0xFF) + 1L;

        // Euclid's algorithm
        long temp;
        // For operands 12 and 18 the pair goes (12,18), (18,12), (12,6), (6,0), leaving 6.
        while (euclidSeedSecond != 0L) {
            temp = euclidSeedFirst % euclidSeedSecond;
            euclidSeedFirst = euclidSeedSecond;
            euclidSeedSecond = temp;
        }

        // The int on the right is sign-extended to long. When it is negative, all 32 upper bits of
        // the gcd are flipped.
        return euclidSeedFirst ^ (modifier ^ Integer.rotateLeft(derived, 30) ^ mixFirst);
    }

    /**
     * Group mixed values into three buckets, sorted by bucket index.
     *
     * @param keys Input integers; may be {@code null}.
     * @return A non-null map from bucket index to the mixed values placed in it.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] keys) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 632088827;
        int primary = bitCount ^ 0x25ace8fb;
        int len = (keys == null) ? 0 : Math.min(keys.length, 32);
        // TreeMap keeps bucket keys in ascending order. Buckets that receive nothing are absent,
        // so the map has at most three keys.
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int currentKey = keys[i];

            switch (h - h & 3) {
                case 0:
                    primary += (h + primary) * 67 + (h - currentKey);
                    break;
                case 1:
                    primary -= (h | primary) ^ h & 0x106 ^ primary + acc;
                    break;
                case 2:
                    h += (acc ^ acc) - (primary >>> (currentKey & 31));
                    break;
                case 3:
                    primary ^= Integer.reverseBytes(seed);
                    break;
                default:
                    primary += (primary - acc) + (h + acc) * 751;
                    break;
            }

            int fold = acc ^ (acc + h ^ acc * primary);
            int shift = currentKey & 31;
            int mixMod = (fold & 0x2cb ^ (fold | currentKey)) - Integer.rotateLeft(h, shift);
            h -= mixMod + currentKey + ((seed | primary) ^ primary & 0x24c);

            for (int j = 0; j < 3; j++) {
                int tmp = h - ((h + primary) * 287 + mixMod * mixMod);
                h = tmp - (primary + primary + (tmp + mixMod));
            }

            acc = h - mixMod - (h + h) * 973;
            primary -= primary + primary - Integer.rotateRight(acc, shift);

            // Clearing the sign bit keeps the remainder in 0..2, because Java's % keeps the sign
            // of the dividend. For -7, -7 % 3 is -1, but (-7 & 0x7fffffff) % 3 = 2147483641 % 3 =
            // 1.
            int slot = ((Integer.rotateLeft(h, 20) + primary ^ acc) & 0x7fffffff) % 3;

            List<Integer> list = groups.get(slot);

            if (list == null) {
                list = new ArrayList<>();
                groups.put(slot, list);
            }

            // Lists hold the mixed value currentKey ^ primary, not the input, in input order
            // within each bucket.
            list.add(Integer.valueOf(currentKey ^ primary));
        }

        return groups;
    }

    /**
     * Accumulate per-character weights into ten buckets.
     *
     * @param s Input text; may be {@code null}.
     * @return An array of ten bucket totals.
     */
    public int[] histogramChars(String s) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int g = 632088188;
        int v = bitCount ^ 0x25ace67c;

        String src = (s == null) ? "" : s;
        int len = Math.min(src.length(), 64);
        int[] buckets = new int[10];

        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);

            if ((seed ^ g) >= g) {
                Integer.rotateRight(v, g & 31);
            } else {
                acc ^= g << (acc & 31);
            }

            int tone = acc * ch;
            v = tone - (ch + acc + (acc + tone) * 243);
            Integer.rotateLeft(v, v & 31);
            g = v - v;

            // Masking the sign bit keeps the index in 0..9: for -7 it gives 2147483641 % 10 = 1,
            // whereas -7 % 10 is -7. Each character adds 1..4, so with at most 64 characters no
            // bucket total exceeds 256.
            buckets[((Integer.rotateLeft(g, 12) + v ^ acc) & 0x7fffffff) % 10] += (v & 3) + 1;
        }

        return buckets;
    }

    /**
     * Transform each byte of the input using a seeded state machine.
     *
     * @param input Input bytes; may be {@code null}.
     * @param seedExt Integer mixed into the state.
     * @return A non-null byte array (max 32 bytes).
     */
    public byte[] transformBytes(byte[] input, int seedExt) {
        int accumulator = seedExt ^ seed;
        int reverse = Integer.reverse(accumulator);
        int c = 632088414;
        int state = reverse ^ 0x25ace75e;
        int len = (input == null) ? 0 : Math.min(input.length, 32);

        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = input[i];

            int variant = c + ((Integer.reverse(state) ^ c) - (c - accumulator));
            // b is sign-extended when widened, so byte 0x80 enters as 0xFFFFFF80 and variant | b
            // sets the upper 24 bits. Masking b with 0xFF would change every output.
            state += (variant + accumulator) * 127 ^ ((variant | b) ^ variant & 0x97);

            int seedNow = seed;
            int r = accumulator ^ (variant >> (seedNow & 31)) - Integer.rotateLeft(state, seedNow & 31);
            // Gives 0..31 even for negative bytes; for example, -128 & 31 is 0.
            int shift = b & 31;
            int seedLater = seed;
            int t = (r >> shift) - (r << (seedLater & 31));

            if (state * variant <= state) {
                variant = state - t ^ b * state;
                accumulator = t - (((t | state) ^ t & 0x120) - (t + seedLater));
            } else {
                accumulator = t ^ (t + seedLater) * 197 + (t >>> shift);
            }

            c = variant - (seedLater + variant) * 441;

            for (int j = 3; j >= 0; j--) {
                int or = accumulator | j;
                if ((accumulator & 0x38b ^ or) < j) {
                    accumulator -= c << (c & 31);
                } else {
                    c += or ^ accumulator & 0x128;
                }
            }

            // The cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(c, 1) + state ^ accumulator);
        }

        return out;
    }

    /**
     * Mix each element and selection-sort the results.
     *
     * @param input Input integers; may be {@code null}.
     * @param descending If {@code true} sorts in descending order; otherwise ascending.
     * @return A non-null sorted array of mixed values (max 32 entries).
     */
    public int[] sortInts(int[] input, boolean descending) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 632088774;
        int mix = reversed ^ 0x25ace8c6;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = input[i];

            int t = Integer.reverseBytes(acc) ^ mix;
            int shift = val & 31;
            mix += t ^ mix << shift;
            h = Integer.rotateRight(h, shift);
            Integer.reverse(val);

            for (int j = 0; j < 4; j++) {
                int tmp = mix >> (h & 31);
                int seedNow = seed;
                acc = tmp + (mix - seedNow);
                h -= mix - acc + (h - seedNow);
            }

            // The array is sorted afterwards, so an output position no longer tells which input it
            // came from.
            out[i] = Integer.rotateLeft(h, 26) - mix ^ acc;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // With at most 32 elements this makes at most 496 comparisons. The strict comparison
            // keeps the earliest extreme, and a swap with itself when best equals i leaves the
            // array unchanged.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) {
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
     * Hash a string together with a key, consuming up to 64 characters.
     *
     * @param text Input text; may be {@code null}.
     * @param key Integer key mixed into the hash.
     * @return An integer hash.
     */
    public int hashText(String text, int key) {
        int acc = key ^ seed;
        int bitCount = Integer.bitCount(acc);
        int h = 632088267;
        int state = bitCount ^ 0x25ace6cb;

        String txt = (text == null) ? "" : text;
        // Only the first 64 characters take part. Texts that share that prefix hash alike for the
        // same key.
        int lim = Math.min(txt.length(), 64);

        for (int idx = 0; idx < lim; idx++) {
            char ch = txt.charAt(idx);
            int mix = state >>> (acc & 31) ^ acc << (h & 31);

            for (int r = 4; r > 0; r--) {
                if ((mix + h) * 669 < state) {
                    h = seed * mix;
                } else {
                    h ^= (state + h) * 191 + ((mix | r) ^ mix & 0x126);
                }
            }

            acc = ((mix ^ state) + ((ch | h) ^ h & 0x29b) ^ mix) + (seed + state) * 621;
            int zero = h ^ h;
            h = zero + (zero ^ zero);
        }

        return Integer.rotateLeft(h, 20) + state ^ acc;
    }

    /**
     * Scale doubles by a seeded factor.
     *
     * @param weights Input doubles; may be {@code null}.
     * @return A non-null array of scaled doubles (max 32 entries).
     */
    public double[] weightDoubles(double[] weights) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h = 632088355;
        int primary = reverse ^ 0x25ace723;

        int len = (weights == null) ? 0 : Math.min(weights.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(weights[i]);

            acc ^= Integer.rotateLeft(primary, h & 31);
            int twice = acc + acc;
            int secondary = primary + (twice + twice * 591);
            int mix = secondary ^ h + secondary;

            if (Integer.rotateLeft(h, acc & 31) <= mix) {
                acc = (Integer.reverse(bits) ^ acc) + Integer.rotateRight(acc, bits & 31);
                primary = mix - acc;
            } else {
                primary = mix ^ Integer.rotateRight(h, seed & 31) + (h - h);
            }

            h -= seed ^ h;

            double factor = ((Integer.rotateLeft(h, 31) - primary ^ acc) & 127) + 1.0;
            // The factor is 1..128, and the divisor |primary| + 1 is at least 1. The double cast
            // keeps Integer.MIN_VALUE positive.
            out[i] = weights[i] * factor / (Math.abs((double) primary) + 1.0);
        }

        return out;
    }

    /**
     * Fold an array of longs, last element first, into a single 64-bit value.
     *
     * @param nums Input longs; may be {@code null}.
     * @return A 64-bit value.
     */
    public long hashLongs(long[] nums) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int s = 632088525;
        int m = reverseBytes ^ 0x25ace7cd;
        int len = (nums == null) ? 0 : Math.min(nums.length, 32);

        for (int i = 0; i < len; i++) {
            // Folds from the last processed element back to the first. With more than 32 values,
            // only indexes 0..31 are used, starting at 31.
            long lv = nums[len - 1 - i];
            // XORs the high and low halves. 1L << 32 folds to 1, and 0x0000000100000001L folds to
            // 0, the same as 0L.
            int low = (int) (lv ^ lv >>> 32);

            int u = m + (s + low);
            acc -= u + u;

            int rounds = 4;
            int next;
            do {
                int d = acc - u;
                int seedNow = seed;
                next = d + (u + seedNow) * 481;
                u ^= acc - seedNow;
            } while (--rounds > 0);

            s = next - (acc - next);
            m = ((s | low) ^ s & 0x26f) + (acc - s);
        }

        return (long) (Integer.rotateLeft(s, 5) - m ^ acc) << 32 ^ s & 0xFFFFFFFFL;
    }

    /**
     * Fold integers into a running 64-bit value and record it after every step.
     *
     * @param input Array of integers; may be {@code null}.
     * @return A non-null array of running values (max 32 entries).
     */
    public long[] accumulateLongs(int[] input) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int t = 632088794;
        int mix = reverseBytes ^ 0x25ace8da;
        int len = (input == null) ? 0 : Math.min(input.length, 32);

        long[] out = new long[len];
        long composite = 0L;

        for (int i = 0; i < len; i++) {
            int v = input[i];

            int h = mix - ((Integer.lowestOneBit(mix) ^ mix) - ((t | mix) ^ t & 0x8f));
            acc -= acc * h;

            if (h << (v & 31) > 13) {
                int tmp = h - (seed * acc ^ (Integer.reverseBytes(v) ^ t));
                h = tmp + (tmp << (acc & 31));
            } else {
                acc *= t;
            }

            mix = h + ((seed ^ t) - (Integer.reverse(acc) ^ acc)) + (Integer.highestOneBit(acc) ^ t);
            t += mix * acc;

            for (int j = 0; j < 4; j++) {
                mix = mix - (mix - acc + ((acc | v) ^ acc & 0x2ae)) ^ (seed ^ acc);
            }

            // Subtraction lets borrows cross from the low word into the high word. Each out[i] is
            // the running value after element i, and out[len - 1] is the final one.
            composite -= (long) (Integer.rotateLeft(t, 19) - mix ^ acc) << 32 ^ t & 0xFFFFFFFFL;
            out[i] = composite;
        }

        return out;
    }

    /**
     * Fold an array of longs into a single 64-bit value; only the element count affects the result.
     *
     * @param nums Array of longs; up to 32 entries are processed.
     * @return A 64-bit value.
     */
    public long foldLongs(long[] nums) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 632088855;
        int total = reverseBytes ^ 0x25ace917;
        int len = (nums == null) ? 0 : Math.min(nums.length, 32);

        for (int i = 0; i < len; i++) {
            long operand = nums[i];

            total = total - ((h ^ h) + (seed + h) * 279) ^ acc;

            for (int r = 3; r > 0; r--) {
                if (acc >> (r & 31) < h) {
                    total ^= total ^ total;
                } else {
                    total = total << (seed & 31) ^ (total + acc) * 247;
                }
            }

            Integer.reverseBytes(h);
            int t = (total + total) * 195;

            for (int j = 0; j < 4; j++) {
                total -= (acc + total) * 671;
                t ^= Integer.bitCount(seed) ^ total;
            }

            h = t ^ (total ^ total);
        }

        return (long) (Integer.rotateLeft(h, 26) ^ acc ^ total) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Compute a 64-bit hash for a 2D integer matrix using seeded transformations.
     *
     * @param matrix 2D integer matrix; up to 16 elements in each dimension are processed.
     * @return A 64-bit hash derived from the matrix values.
     */
    public long hashMatrixMix(int[][] matrix) {
        int acc = seed;
        int rev = Integer.reverseBytes(acc);
        int h = 632088863;
        int mix = rev ^ 0x25ace91f;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Like hashMatrix, reads up to 16 columns right to left and skips null or empty
                // rows without changing the state.
                int val = matrix[i][cols - 1 - j];
                acc -= (acc | val) ^ acc & 0x235;

                switch (((seed | mix) ^ mix & 0x144) & 3) {
                    case 0:
                        acc = Integer.rotateLeft(h, h & 31);
                        break;
                    case 1:
                        mix -= (Integer.highestOneBit(h) ^ h) - Integer.rotateLeft(h, seed & 31);
                        break;
                    case 2:
                        acc ^= mix - val ^ (Integer.lowestOneBit(acc) ^ h);
                        break;
                    case 3:
                        acc -= Integer.rotateLeft(acc, acc & 31);
                        break;
                    default:
                        h += (Integer.bitCount(acc) ^ mix) - (acc ^ h);
                        break;
                }

                for (int k = 4; k > 0; k--) {
                    mix += (mix | acc) ^ mix & 0x1e7 ^ acc * acc;
                    h += (acc | acc) ^ acc & 0x14b ^ mix * k;
                }

                h -= Integer.rotateRight(mix, acc & 31);
                int seedNow = seed;
                mix = ((mix | seedNow) ^ mix & 0x223) - mix * seedNow;
            }
        }

        return (long) (Integer.rotateLeft(h, 8) ^ acc ^ mix) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Split the reversed input text into chunks based on rolling state.
     *
     * @param text Input text; may be {@code null}.
     * @return A list of string chunks (max 64 characters considered).
     */
    public List<String> splitChunks(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 632088587;
        int mix = reverseBytes ^ 0x25ace80b;

        String inText = (text == null) ? "" : text;
        int len = Math.min(inText.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // len is capped at 64 before the reversal. A 70-character text is therefore read from
            // index 63 down to 0, and indexes 64..69 are never seen. Joining the chunks gives the
            // reverse of that prefix, which also swaps the halves of any surrogate pair.
            char ch = inText.charAt(len - 1 - i);
            int chShift = ch & 31;
            int variant = acc + (h + h + (h << chShift));
            int hShift = h & 31;

            switch (Integer.rotateRight(mix, hShift) & 3) {
                case 0:
                    h += Integer.rotateRight(variant, hShift);
                    break;
                case 1:
                    variant ^= (mix + mix) * 987;
                    break;
                case 2:
                    mix = variant << (seed & 31);
                    break;
                default:
                    mix += Integer.rotateRight(variant, seed & 31) ^ mix >> chShift;
                    break;
            }

            for (int j = 0; j < 4; j++) {
                variant ^= (variant + ch) * 547 ^ Integer.rotateLeft(variant, variant & 31);
                h ^= Integer.bitCount(mix) ^ mix ^ variant * variant;
            }

            int next = h + ((variant + ch) * 731 ^ (Integer.highestOneBit(h) ^ h));
            acc = (mix ^ ch) + (mix - next);
            mix += acc << (next & 31) ^ acc - ch;
            int seedNow = seed;
            h = next + seedNow + (next + seedNow);

            current = current.append(ch);

            // A chunk ends after the current character when bit 1 of the mixed value is clear.
            // Every chunk is non-empty.
            if (((Integer.rotateLeft(h, 11) ^ acc ^ mix) & 2) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            chunks.add(current.toString());
        }

        return chunks;
    }

    /**
     * Mix two integers using a seeded arithmetic transformation.
     *
     * @param key First input.
     * @param other Second input.
     * @return An integer derived from the two inputs.
     */
    public int mixIntPair(int key, int other) {
        int seed1 = other ^ key ^ seed;
        int mix = Integer.reverse(seed1) ^ 0x25ace70e;
        int reduc;

        // Parsed as (mix + 632088334) & 3, because + binds tighter than &.
        switch (mix + 632088334 & 3) {
            case 0:
                reduc = Integer.rotateLeft(mix, seed1 & 31);
                break;
            case 1:
                reduc = mix + (seed1 + seed1) * 533;
                break;
            default:
                reduc = mix - (mix + seed1);
                break;
        }

        int rdnck = 632088334 + ((seed1 << (seed1 & 31)) - ((key | seed1) ^ seed1 & 0x39)) - (seed1 ^ reduc);
        int foldr = (seed | rdnck) ^ rdnck & 0x21d ^ (Integer.highestOneBit(reduc) ^ rdnck) ^ reduc;

        return seed1 ^ Integer.rotateLeft(rdnck, 4) - foldr;
    }

    /**
     * Mix each element and selection-sort the results as signed integers.
     *
     * @param input Source array of integers; may be {@code null}.
     * @param descending When {@code true} sorts in descending order; ascending otherwise.
     * @return A non-null sorted array of mixed integers (max 32 entries).
     */
    public int[] sortIntsSigned(int[] input, boolean descending) {
        int acc = seed;
        int reversedSeed = Integer.reverseBytes(acc);
        int h = 632088670;
        int variant = reversedSeed ^ 0x25ace85e;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int val = input[idx];
            // Each output depends on acc and variant carried over from earlier elements, so equal
            // inputs at different positions need not map to equal outputs.
            int mixed = h ^ variant * acc + (acc ^ variant);
            int step;

            if ((variant ^ Integer.reverse(seed)) < acc) {
                Integer.bitCount(val);
                step = Integer.lowestOneBit(seed) ^ mixed;
            } else {
                step = (Integer.lowestOneBit(mixed) ^ mixed) + (Integer.lowestOneBit(acc) ^ mixed);
            }

            acc += step;
            variant = (mixed ^ mixed) + (acc >> (mixed & 31));
            int mix = mixed + (acc - val);

            for (int j = 0; j < 3; j++) {
                mix = Integer.rotateLeft(acc, val & 31) - ((variant | variant) ^ variant & 0x32a);
            }

            h = (mix + acc) * 103 ^ mix + mix;
            out[idx] = Integer.rotateLeft(h, 18) ^ acc ^ variant;
        }

        for (int i = 0; i < n; i++) {
            int best = i;

            for (int j = i + 1; j < n; j++) {
                // Signed int comparison, so values with the top bit set sort below positive ones.
                boolean take = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (take) {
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
     * Group mixed values into twelve buckets, in first-seen bucket order.
     *
     * @param values Array of integers to group; may be {@code null}.
     * @return A non-null map from bucket index to the mixed values placed in it.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int acc = seed;
        int reversedSeed = Integer.reverseBytes(acc);
        int h = 632088156;
        int lv = reversedSeed ^ 0x25ace65c;
        int length = (values == null) ? 0 : Math.min(values.length, 32);

        // LinkedHashMap keeps buckets in first-seen order, unlike the TreeMap in groupByBucket.
        // There are at most 12 keys.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < length; i++) {
            int v = values[i];

            for (int j = 0; j < 4; j++) {
                if (((h | acc) ^ h & 0x1b2) != h) {
                    lv -= lv - seed;
                } else {
                    h = (seed | acc) ^ acc & 0x1f;
                }
            }

            acc = seed + lv + (lv << (lv & 31));

            // The sign bit is cleared first, so the bucket is 0..11.
            int bucket = ((Integer.rotateLeft(h, 7) - lv ^ acc) & 0x7fffffff) % 12;

            List<Integer> list = groups.get(bucket);

            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }

            // Stores the mixed value v ^ lv, not the input.
            list.add(Integer.valueOf(v ^ lv));
        }

        return groups;
    }

    /**
     * Combine two integers into a single integer using shifts and rotations.
     *
     * @param first First integer to combine.
     * @param second Second integer to combine.
     * @return An integer produced by mixing both inputs with the seed.
     */
    public int mixIntCombo(int first, int second) {
        int rawMix = second ^ first ^ seed;
        int mixed = Integer.reverseBytes(rawMix) ^ 0x25ace6b4;
        int aValue = 632088244 + (rawMix + rawMix + Integer.rotateLeft(mixed, mixed & 31));
        int shift = first & 31;
        int rhs = aValue ^ (mixed + aValue) * 283 + (aValue + first) * 111 ^ ((rawMix | mixed) ^ rawMix & 0x3c4) - Integer.rotateRight(mixed, shift);

        for (int i = 0; i < 3; i++) {
            rawMix ^= Integer.reverseBytes(rhs) ^ mixed;
            rhs -= Integer.reverse(seed) ^ rhs;
        }

        int tmp = rhs ^ (rhs ^ mixed);

        return Integer.rotateLeft(tmp - (Integer.rotateRight(mixed, shift) ^ Integer.rotateLeft(tmp, seed & 31)), 14) ^ rawMix ^ mixed;
    }

    /**
     * Mix each element and insertion-sort the results.
     *
     * @param input Array of integers; may be {@code null}.
     * @param descending If {@code true} sorts in descending order; otherwise ascending.
     * @return A non-null sorted int array (max 32 entries).
     */
    public int[] insertionSortInts(int[] input, boolean descending) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h = 632088368;
        int primary = reverse ^ 0x25ace730;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] arr = new int[length];

        for (int i = 0; i < length; i++) {
            int val = input[i];

            switch (acc - seed & 3) {
                case 0:
                    h += ((acc | h) ^ h & 0x280) + (h + val);
                    break;
                case 1:
                    h += (h | h) ^ h & 0x187;
                    break;
                case 2:
                    primary ^= primary - acc ^ Integer.rotateRight(acc, h & 31);
                    break;
                case 3:
                    h ^= acc + h;
                    break;
                default:
                    primary = acc | val;
                    primary ^= acc & 0x16a;
                    break;
            }

            int step = primary - seed;
            h = ((h * step ^ ((h | step) ^ h & 0xac)) + primary) * 429;
            primary ^= (primary + h) * 583 ^ (primary + step) * 413;
            acc = step - (Integer.bitCount(val) ^ h);
            arr[i] = Integer.rotateLeft(h, 16) - primary ^ acc;
        }

        for (int index = 1; index < length; index++) {
            int cur = arr[index];
            int k;

            // The strict comparison stops at an equal value, so equal elements are not shifted.
            // When every earlier element moves, k ends at -1 and cur goes to index 0.
            for (k = index - 1; k >= 0 && (descending ? arr[k] < cur : arr[k] > cur); k--) {
                arr[k + 1] = arr[k];
            }

            arr[k + 1] = cur;
        }

        return arr;
    }

    /**
     * Scale doubles by a seeded multiplier.
     *
     * @param input Array of double values; may be {@code null}.
     * @return A non-null array of scaled values (max 32 entries).
     */
    public double[] rescaleDoubles(double[] input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 632088249;
        int stepSize = bitCount ^ 0x25ace6b9;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        double[] results = new double[count];

        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            int derived;

            if ((stepSize ^ h) != 14) {
                derived = h + ((acc << (stepSize & 31)) + (stepSize ^ acc));
                acc -= (derived + stepSize) * 895;
            } else {
                derived = h - (bits * h + (acc + acc) * 381);
            }

            int mix = derived + Integer.rotateLeft(acc, acc & 31);
            h = mix - (stepSize * stepSize - ((mix | stepSize) ^ mix & 0x1b6));
            acc += h - acc;

            for (int j = 0; j < 4; j++) {
                int tmp = acc ^ ((stepSize | stepSize) ^ stepSize & 0x1ef);
                acc = tmp + (stepSize >>> (tmp & 31));
            }

            double factor = ((Integer.rotateLeft(h, 13) - stepSize ^ acc) & 127) + 1.0;
            // The factor is 1..128, and the divisor |stepSize| + 1 is at least 1.
            results[i] = input[i] * factor / (Math.abs((double) stepSize) + 1.0);
        }
        return results;
    }

    /**
     * Split the reversed text into segments.
     *
     * @param text Text to segment; may be {@code null}.
     * @return An array of segmented strings (max 64 characters considered).
     */
    public String[] splitSegments(String text) {
        int reverse = Integer.reverse(seed);
        int h = 632088383;
        int k = reverse ^ 0x25ace73f;

        String neutral = (text == null) ? "" : text;
        int limit = Math.min(neutral.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            int[] parts = new int[2];
            // Reads the first min(length, 64) characters in reverse, as splitChunks does.
            char ch = neutral.charAt(limit - 1 - i);
            int s = (k + k) * 667;
            int composite = Integer.reverse(ch) ^ s;
            int seedNow = seed;
            k = composite - ((h | seedNow) ^ h & 0x250);
            int o = h - h * seedNow;
            h = o + (o - s ^ ((k | seedNow) ^ k & 0x216));
            int derived = s - (k >> (k & 31));
            parts[0] = Integer.rotateRight(h, seedNow & 31);
            parts[1] = k ^ ch;

            for (int j = 0; j < 2; j++) {
                derived -= (parts[j] + k) * 681;
            }

            current = current.append(ch);

            // Parsed as (derived ^ (rotateLeft(h, 30) + k)) & 4. A segment ends when bit 2 is
            // clear.
            if (((derived ^ Integer.rotateLeft(h, 30) + k) & 4) == 0) {
                list.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            list.add(current.toString());
        }

        // Null or empty text yields an empty array. Joining the segments gives the reversed
        // prefix.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Count occurrences of each input string using a seeded mapping to a key string.
     *
     * @param series Array of strings to count; null items are mapped to the empty string.
     * @return A non-null map (LinkedHashMap) of computed keys to their occurrence counts.
     */
    public Map<String, Integer> countOccurrences(String[] series) {
        int acc = seed;
        int reverseSeed = Integer.reverseBytes(acc);
        int h = 632088318;
        int localAcc = reverseSeed ^ 0x25ace6fe;
        int localCount = (series == null) ? 0 : Math.min(series.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int idx = 0; idx < localCount; idx++) {
            String element = series[idx];
            int itemHash = (element == null) ? 0 : element.hashCode();

            int localSeed = acc - (acc * h ^ localAcc >> (seed & 31));

            for (int i = 0; i < 1; i++) {
                h -= h - itemHash + (localAcc >>> (seed & 31));
                localAcc -= (h + h) * 345;
            }

            localAcc -= localAcc - localSeed;
            acc = localSeed - (Integer.bitCount(localAcc) ^ localSeed ^ ((localSeed | localSeed) ^ localSeed & 0x240));

            String prefix = (element == null) ? "" : element.trim();
            // Same key scheme as countStrings: an untrimmed-length hex suffix of 0..31 appended to
            // the trimmed text, so differently split pairs can build one key.
            String key = prefix + Integer.toHexString((Integer.rotateLeft(h, 5) + localAcc ^ acc) & 31);

            Integer existing = counts.get(key);
            int newCount = (existing == null) ? 1 : (1 + existing);
            counts.put(key, newCount);
        }

        return counts;
    }

    /**
     * Derive a list of 64-bit values by repeated mixing.
     *
     * @param count Number of values to produce (clamped to 0..64).
     * @return A list of longs, one per iteration.
     */
    public List<Long> deriveLongs(int count) {
        // count is mixed in before it is clamped, so counts above 64 still give different values.
        int reverseBytes = Integer.reverseBytes(seed ^ count);
        int q = 632089058;
        int localSeed = reverseBytes ^ 0x25ace9e2;
        List<Long> list = new ArrayList<>();
        int iterations = Math.min(64, Math.max(0, count));

        for (int i = 0; i < iterations; i++) {
            q -= q >> (localSeed & 31);
            int seedNow = seed;
            int x = seedNow ^ q ^ localSeed - seedNow;
            int mix = x - ((x + q) * 973 + (localSeed >> (i & 31)));

            for (int j = 0; j < 2; j++) {
                q += (localSeed + mix) * 937;
            }

            for (int j = 0; j < 4; j++) {
                mix ^= seed + mix + (q + i) * 115;
                localSeed ^= q + j;
            }

            list.add(Long.valueOf((long) (mix ^ Integer.rotateLeft(q, 17) ^ localSeed) << 32 ^ q & 0xFFFFFFFFL));
        }

        return list;
    }

    /**
     * Produce a printable ASCII string with one character per input character.
     *
     * @param text Input string; may be {@code null}.
     * @return A non-null string of printable ASCII characters (length up to 64).
     */
    public String toPrintableDigest(String text) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h = 632088613;
        int k = reverse ^ 0x25ace825;
        String str = (text == null) ? "" : text;
        int len = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            str.charAt(len - 1 - i); // value not used directly

            int rounds = 4;
            int seedNow;
            do {
                int tmp = h + Integer.rotateLeft(h, k & 31);
                seedNow = seed;
                h = tmp + tmp ^ (acc ^ seedNow);
            } while (--rounds > 0);

            int tmp = k + (acc + k) * 887;
            k = tmp ^ (tmp << (h & 31)) + ((h | seedNow) ^ h & 0xe4);
            acc = Integer.lowestOneBit(seedNow) ^ k;

            // (x & 63) + 32 gives code points 32..95, space through underscore. Every output
            // character is printable ASCII, and the output length is min(length, 64).
            sb.append((char) (((Integer.rotateLeft(h, 14) + k ^ acc) & 63) + 32));
        }

        return sb.toString();
    }

    /**
     * Accumulate per-character weights into five buckets.
     *
     * @param text Input string; may be {@code null}.
     * @return An array of five bucket totals.
     */
    public int[] countBuckets(String text) {
        int acc = seed;
        int localAcc = Integer.bitCount(acc);
        int h = 632089036;
        int phase = localAcc ^ 0x25ace9cc;
        String input = (text == null) ? "" : text;
        int length = Math.min(input.length(), 64);
        int[] buckets = new int[5];

        for (int i = 0; i < length; i++) {
            int helper = phase + ((input.charAt(i) | h) ^ h & 0x36f ^ h + h);
            int mix = h + ((acc | helper) ^ acc & 0x106);
            phase = helper >> (helper & 31);

            int rounds = 3;
            int seedNow;
            do {
                seedNow = seed;
                int tmp = phase ^ ((acc | seedNow) ^ acc & 0x25);
                phase = tmp ^ (mix + tmp) * 983;
            } while (--rounds > 0);

            h = mix ^ (acc - seedNow ^ seedNow + acc);

            // The index is 0..4 once the sign bit is cleared. Each character adds 1..4, so totals
            // stay at most 256.
            buckets[((Integer.rotateLeft(h, 2) + phase ^ acc) & 0x7fffffff) % 5] += (phase & 3) + 1;
        }

        return buckets;
    }

    /**
     * Produce a list of 64-bit values by repeated mixing.
     *
     * @param count Number of values to produce (clamped to 0..64).
     * @return A list of longs, one per iteration.
     */
    public List<Long> sequenceLongs(int count) {
        // count is mixed in before it is clamped. Zero or a negative count gives an empty list.
        int acc = seed ^ count;
        int reverseBytes = Integer.reverseBytes(acc);
        int primary = 632088497;
        int secondary = reverseBytes ^ 0x25ace7b1;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));

        for (int i = 0; i < len; i++) {
            int diff = secondary - (acc ^ primary);
            int prod = primary * i;
            int seedNow = seed;
            int step = prod - (primary + seedNow) * 205;
            primary -= prod;

            // Compares the wrapped sum, so overflow can send a large primary down this branch.
            if (primary + seedNow < i) {
                secondary = diff >>> (i & 31) ^ diff;
                primary -= (step + secondary) * 255;
            } else {
                secondary = diff + (primary ^ diff);
            }

            int tmp = step - (Integer.highestOneBit(seedNow) ^ primary);
            acc = secondary + secondary + secondary * tmp + tmp;

            out.add(Long.valueOf((long) (Integer.rotateLeft(primary, 25) + secondary ^ acc) << 32 ^ primary & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Transform each byte of input by applying seeded operations.
     *
     * @param data Input byte array; may be {@code null}.
     * @param key Integer influencing per-byte transformations.
     * @return A non-null byte array (max 32 bytes processed).
     */
    public byte[] mixBytes(byte[] data, int key) {
        int s = key ^ seed;
        int reverse = Integer.reverse(s);
        int previous = 632088472;
        int mixSeed = reverse ^ 0x25ace798;
        int len = (data == null) ? 0 : Math.min(data.length, 32);

        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = data[i];

            // b is sign-extended, so bytes 0x80..0xFF enter as negative ints and set the upper
            // bits in previous | b.
            int variant = s ^ ((previous | b) ^ previous & 0x85 ^ previous >> (b & 31));
            int step;

            if (((mixSeed | variant) ^ mixSeed & 0x344) != 21) {
                step = mixSeed + variant;
                mixSeed -= step * b + (seed ^ variant);
            } else {
                step = (previous + seed) * 451 ^ previous * b;
            }

            int tmp = variant - seed * variant;
            s = tmp & 0x1b6 ^ (tmp | tmp);
            previous = step ^ mixSeed * b + s * step;
            mixSeed -= b + previous;

            // The cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(previous, 3) ^ s ^ mixSeed);
        }

        return out;
    }

    /**
     * Map each integer to a mixed value.
     *
     * @param values Input integers; may be {@code null}.
     * @return A non-null array of mixed values (max 32 entries).
     */
    public int[] scrambleInts(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 632089031;
        int mix = reverseBytes ^ 0x25ace9c7;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int base = acc + (mix + mix) * 711;
            int state = base + (h - base);

            for (int j = 0; j < 4; j++) {
                h ^= mix * mix - (h ^ v);
                state += (seed | mix) ^ mix & 0x176;
            }

            for (int j = 0; j < 3; j++) {
                int tmp = mix - (Integer.rotateRight(h, state & 31) + (Integer.lowestOneBit(v) ^ mix));
                mix = tmp + (state - tmp - (state >> (tmp & 31)));
            }

            acc = state - (v + mix ^ (state ^ state));
            mix -= mix ^ h ^ seed + mix;
            // acc, mix and h carry over between elements, so an equal value at another position
            // need not give the same output.
            out[i] = Integer.rotateLeft(h, 23) + mix ^ acc;
        }

        return out;
    }

    /**
     * Accumulate per-character weights of the reversed text into sixteen buckets.
     *
     * @param text Input string; may be {@code null}.
     * @return An array of sixteen bucket totals.
     */
    public int[] tallyChars(String text) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h = 632088479;
        int mix = reverse ^ 0x25ace79f;
        String src = (text == null) ? "" : text;
        int len = Math.min(src.length(), 64);
        int[] buckets = new int[16];

        for (int i = 0; i < len; i++) {
            // Walks the first min(length, 64) characters from last to first.
            char ch = src.charAt(len - 1 - i);
            int twice = acc + acc;
            h += ch ^ twice ^ (seed ^ mix);
            Integer.lowestOneBit(h);

            for (int j = 0; j < 4; j++) {
                mix *= seed;
            }

            acc = twice ^ (mix + mix) * 619;
            mix -= acc ^ mix;

            // Once the sign bit is cleared, % 16 equals & 15. For -7 it gives 2147483641 % 16 = 9.
            buckets[((Integer.rotateLeft(h, 11) - mix ^ acc) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * Build a map whose keys are the prefix, the original key and a derived hex suffix.
     *
     * @param map Map of keys to values; may be {@code null}.
     * @param prefix String prefix applied to keys; may be {@code null}.
     * @return A resulting map with augmented keys and stringified values.
     */
    public Map<String, String> suffixKeys(Map<String, String> map, String prefix) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h = 632089043;
        int mix = bitCount ^ 0x25ace9d3;
        Map<String, String> result = new LinkedHashMap<>();

        if (map == null) {
            return result;
        }

        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String keyStr = String.valueOf(e.getKey());
            int hash = keyStr.hashCode();

            for (int j = 0; j < 3; j++) {
                if (h + h >= h) {
                    acc -= acc >> (hash & 31);
                } else {
                    mix += Integer.rotateRight(acc, seed & 31) - (h ^ mix);
                }
            }

            h <<= seed & 31;

            for (int k = 1; k >= 0; k--) {
                if (((h | mix) ^ h & 0x1da) < h) {
                    h ^= h ^ hash;
                } else {
                    mix = (h + k) * 817;
                }
            }

            acc ^= h << (h & 31) ^ (Integer.lowestOneBit(h) ^ mix);
            mix -= hash ^ mix;

            // Same key rules as prefixKeys: "null" for null keys and values, an unsigned hex
            // suffix of 1 to 8 digits, and a later equal key replaces the earlier value.
            result.put(pre + keyStr + Integer.toHexString(Integer.rotateLeft(h, 10) - mix ^ acc), String.valueOf(e.getValue()));
        }

        return result;
    }

    /**
     * Compute a 64-bit hash for a 2D integer matrix.
     *
     * @param matrix 2D integer matrix; up to 16 elements in each dimension are processed.
     * @return A 64-bit hash.
     */
    public long hashMatrixFold(int[][] matrix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 632088686;
        int mix = reverseBytes ^ 0x25ace86e;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads up to 16 columns right to left and skips null or empty rows without
                // changing the state.
                int val = matrix[r][cols - 1 - c];
                acc ^= mix - h;
                int step = mix + (mix - seed);
                h ^= h - val - (Integer.reverse(step) ^ step);
                mix = step - (h - val);

                for (int j = 0; j < 2; j++) {
                    acc += mix;
                    h ^= Integer.reverse(acc) ^ mix;
                }
            }
        }

        return (long) (Integer.rotateLeft(h, 8) + mix ^ acc) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Combine two integers with the seed.
     *
     * @param first First input.
     * @param second Second input.
     * @return A combined integer.
     */
    public int combineInts(int first, int second) {
        int c = first ^ second ^ seed;
        int bitCount = Integer.bitCount(c);
        int prevAcc = 632088234;
        int segment = bitCount ^ 0x25ace6aa;

        int m = c + (632088234 >> (segment & 31));

        for (int i = 0; i < 3; i++) {
            segment ^= Integer.rotateLeft(m, seed & 31);
            prevAcc += Integer.lowestOneBit(prevAcc) ^ segment;
        }

        return m - (Integer.reverseBytes(m) ^ segment) ^ Integer.rotateLeft(prevAcc + (segment ^ segment), 26) + segment;
    }

    /**
     * Mix two integers into a 64-bit value using a GCD of derived operands.
     *
     * @param first First input.
     * @param second Second input.
     * @return A 64-bit value.
     */
    public long gcdMix(int first, int second) {
        int mix = first ^ second ^ seed;
        int rev = Integer.reverse(mix) ^ 0x25ace722;
        Integer.lowestOneBit(seed);

        for (int i = 0; i < 3; i++) {
            mix ^= (rev >> (seed & 31)) + rev * mix;
        }

        int folded = rev ^ ((mix | rev) ^ mix & 0x37b ^ mix + 632088354);
        int low = (mix - (folded >>> (mix & 31)) | folded) ^ folded & 0x3d5;

        long x = Math.abs((long) first) + (low & 0xFF) + 1L;
        // The second operand is always at least 35, and the first is at least 1, so the loop ends
        // with a gcd of at least 1.
        long y = Math.abs((long) second) + 34 + 1L;

        // Euclid's algorithm
        while (y != 0L) {
            long temp = x % y;
            x = y;
            y = temp;
        }

        // The int term is sign-extended to long, so a negative term flips the upper 32 bits.
        return x ^ (low ^ Integer.rotateLeft(632088354, 4) ^ folded);
    }

    /**
     * Produce a list of 64-bit values by repeated mixing.
     *
     * @param count Number of values to produce (clamped to 0..64).
     * @return A list of longs, one per iteration.
     */
    public List<Long> streamLongs(int count) {
        int acc = seed ^ count;
        int reverseBytes = Integer.reverseBytes(acc);
        int primary = 632088634;
        int secondary = reverseBytes ^ 0x25ace83a;
        List<Long> list = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));

        for (int i = 0; i < len; i++) {
            int tmp = acc - (primary + secondary) * 409;
            int mix = (tmp >> (secondary & 31)) - ((tmp | primary) ^ primary & 0x205);

            for (int j = 0; j < 4; j++) {
                int step = mix ^ (mix + primary) * 157;
                mix = step + (secondary + step);
            }

            int next = (mix >> (mix & 31)) - (Integer.bitCount(primary) ^ secondary);
            primary += next * secondary;
            acc = next ^ (Integer.bitCount(secondary) ^ primary);

            list.add(Long.valueOf((long) (Integer.rotateLeft(primary, 25) + secondary ^ acc) << 32 ^ primary & 0xFFFFFFFFL));
        }

        return list;
    }

    /**
     * Compute a 64-bit hash for a 2D integer matrix using rotations.
     *
     * @param matrix 2D integer matrix; up to 16 elements in each dimension are processed.
     * @return A 64-bit hash.
     */
    public long hashMatrixRotate(int[][] matrix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 632088566;
        int mix = reverseBytes ^ 0x25ace7f6;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads up to 16 columns right to left and skips null or empty rows without
                // changing the state.
                int val = matrix[r][cols - 1 - c];
                int step = mix ^ Integer.lowestOneBit(acc) ^ Integer.rotateRight(h, val & 31);
                int seedNow = seed;
                acc += (step ^ step) - (acc << (seedNow & 31));
                h -= h * acc + Integer.rotateRight(h, seedNow & 31);

                if (h - acc <= step) {
                    int tmp = acc + (h + step);
                    acc = tmp >>> (step & 31) ^ tmp * step;
                } else {
                    h += Integer.rotateRight(step, seed & 31);
                }

                mix = acc - acc;

                for (int j = 0; j < 3; j++) {
                    h += (seed + mix) * 227 - (acc + mix);
                }
            }
        }

        return (long) (Integer.rotateLeft(h, 19) + mix ^ acc) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Mix two integers into a 64-bit value using a GCD of derived operands.
     *
     * @param first First input.
     * @param second Second input.
     * @return A 64-bit value.
     */
    public long gcdMixRotate(int first, int second) {
        int mix = first ^ second ^ seed;
        int rev = Integer.reverseBytes(mix) ^ 0x25ace9a4;
        int shift = rev & 31;
        int base = 632088996 + (Integer.rotateRight(mix, shift) ^ Integer.rotateRight(632088996, first & 31));
        int seedNow = seed;
        int state = base ^ (mix + seedNow) * 501;
        int step;

        if ((Integer.reverseBytes(seedNow) ^ state) >= state) {
            state += state * first;
            step = mix + (((state | first) ^ state & 0x182) + (mix << (state & 31)));
        } else {
            step = Integer.rotateLeft(mix, shift) - (mix + seed);
        }

        int low = step - state * first;
        int high = state + (rev * low ^ low + low);

        // The long cast and the added 1 keep both operands positive, even for Integer.MIN_VALUE,
        // so the loop ends.
        long x = Math.abs((long) first) + (low & 0xFF) + 1L;
        long y = Math.abs((long) second) + (high & 0xFF) + 1L;

        // Euclid's algorithm
        while (y != 0L) {
            long temp = x % y;
            x = y;
            y = temp;
        }

        // The int expression is sign-extended before the XOR with the gcd.
        return x ^ (low ^ Integer.rotateLeft(high, 21) - rev);
    }

    /**
     * Combine two integers by applying a small seeded transformation.
     *
     * @param first The first integer to mix.
     * @param second The second integer to mix.
     * @return A new integer derived from the inputs and the seed.
     */
    public int mixIntsWith(int first, int second) {
        int state = second ^ first ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 632088577;
        int bits = bitCount ^ 0x25ace801;

        for (int i = 0; i < 3; i++) {
            if ((Integer.highestOneBit(bits) ^ state) >= state) {
                acc = (bits ^ state) + Integer.rotateLeft(bits, bits & 31);
            } else {
                state += state - seed - acc * state;
            }
        }

        int tmp = Integer.rotateLeft(bits >>> (bits & 31), first & 31) + (first + bits);
        int mixed = tmp + (Integer.rotateLeft(bits, seed & 31) ^ (tmp + acc) * 493);
        int folded = mixed - seed ^ mixed;

        return folded ^ Integer.rotateLeft(acc, 5) + ((bits | folded) ^ bits & 0xe3 ^ bits);
    }

    /**
     * Map an integer to a mixed value.
     *
     * @param value Input integer.
     * @return A mixed integer.
     */
    public int scrambleInt(int value) {
        int seedMod = value ^ seed;
        int mix = Integer.reverse(seedMod) ^ 0x25ace662;
        int seedNow = seed;

        int localSeed = mix ^ mix + seedNow + (seedMod + seedNow) * 637;
        int rotated = Integer.rotateRight(localSeed, 0);
        int previous = localSeed ^ 632088162 + rotated;

        return rotated + seed * rotated ^ Integer.rotateLeft(632088162 - (previous >> (previous & 31)), 19) - previous;
    }

    /**
     * Find the last position whose mixed value matches {@code target}, or -1.
     *
     * @param values Array to search; may be {@code null}.
     * @param target Value to locate.
     * @return Index of the last matching element, or -1 if none matches.
     */
    public int findLastIndex(int[] values, int target) {
        int acc = seed ^ target;
        int bitCount = Integer.bitCount(acc);
        int h = 632089038;
        int state = bitCount ^ 0x25ace9ce;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < len; i++) {
            int v = values[i];

            switch (((acc | acc) ^ acc & 0x36e) & 3) {
                case 0:
                    h -= h * acc - Integer.rotateLeft(acc, v & 31);
                    break;
                case 1:
                    h ^= Integer.rotateLeft(acc, h & 31);
                    break;
                case 2:
                    acc -= seed ^ h;
                    break;
                default:
                    acc ^= acc >> (acc & 31);
                    break;
            }

            int mix = h - ((acc ^ acc) - state * v);
            state = Integer.reverse(state) ^ acc;
            // The product wraps, so the branch follows the wrapped value of (mix + 1) * 165.
            int tmp = ((mix + 1) * 165 >= mix ? acc ^ state : acc - (state ^ mix)) ^ state;
            h = (mix ^ seed) + tmp;
            acc = state * v;

            // Compares the mixed state, not values[i], with target. Every match overwrites found,
            // so the last match up to index 31 wins.
            if ((Integer.rotateLeft(h, 28) - state ^ acc) == target) {
                found = i;
            }
        }

        return found;
    }
}
