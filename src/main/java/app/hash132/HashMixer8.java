/*
 * Provides a family of deterministic mixers that turn ints, strings, arrays, maps and matrices
 * into hashed ints, longs, printable strings, buckets, counts or rekeyed copies. Every method
 * copies the public seed into locals, folds its input through wrapping multiplications, rotations,
 * shifts and xors, and returns fresh output without writing either field. Array and string inputs
 * are capped (32 elements, 64 characters, 16 by 16 matrix cells, 64 longs), and null arrays,
 * strings and maps are treated as empty. Most loops carry h, x, state or similar locals from one
 * element to the next, so an output depends on the elements before it as well as its own. The seed
 * field is the only instance state the methods read.
 */
package app.hash132;

import app.hash114.MixHasher7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HashMixer8
 *
 * Many-method int/string mixer driven by a mutable seed.
 */
public final class HashMixer8 {

    public final long salt;
    /**
     * Public and mutable: every method reads seed at call time, so a caller that reassigns it
     * between calls gets different outputs for the same input; no method in this class writes it.
     */
    public int seed;

    /**
     * Both fields start from fixed literals, so two freshly built instances begin with the same
     * seed.
     */
    public HashMixer8() {
        this.salt = 615524866L;
        this.seed = 872809;
    }

    /**
     * Combines value with seed into k, runs three rounds that feed a and its set-bit count back
     * into a, then mixes the result with the original value and k; all arithmetic wraps at 32
     * bits.
     */
    public int mixInt(int value) {
        int k = value ^ seed;
        Integer.reverseBytes(k);
        int current = seed;
        int a = k + current - (current + k) * 491;
        Integer.rotateLeft(a, a & 0x1f);
        for (int i = 0; i < 3; i++) {
            a ^= (seed + a) * 27 - (0x24b02a71 ^ Integer.bitCount(a));
        }
        // Java precedence makes this ((a | a) ^ (a & 0x131)) ^ (615524977 + ((0x24b02a71 | a) ^
        // 0x70)), since & and + bind tighter than ^.
        int b = (a | a) ^ a & 0x131 ^ 615524977 + ((0x24b02a71 | a) ^ 0x70);
        return (value + b) * 171 ^ (k - (a * a ^ k * value) ^ Integer.rotateLeft(b, 2));
    }

    /**
     * Derives four intermediates from value and seed; out joins an arithmetic shift of v3, which
     * copies the sign bit, with a logical shift of v0, which shifts in zeros.
     */
    public int mixValue(int value) {
        int v0 = value ^ seed;
        int v1 = Integer.reverse(v0) ^ 0x24b02a09 ^ seed * 615524873;
        int v2 = 615524873 - (v0 - value);
        int v3 = v1 + (v1 - v0 - (v0 + v0) * 615) + (v2 * v2 ^ (Integer.reverseBytes(value) ^ v0));
        int out = v3 >> (value & 0x1f) ^ v0 >>> (seed & 0x1f) ^ v0;
        for (int i = 0; i < 2; i++) {
            // On the first pass i is 0, so out * i adds nothing there and only the second pass
            // mixes out into v2.
            v2 = v2 - (v3 ^ v2) ^ out * i;
        }
        // Because + binds tighter than ^, this returns out ^ (rotateLeft(v2, 22) + v3).
        return out ^ Integer.rotateLeft(v2, 22) + v3;
    }

    /**
     * The arguments enter only through k = a ^ b ^ seed, so swapping them, or passing any pair
     * with the same xor, gives the same result; for example (1, 2) and (0, 3) both give k = 3 ^
     * seed.
     */
    public int combinePair(int a, int b) {
        int k = a ^ b ^ seed;
        int bits = Integer.bitCount(k);
        int h = 615525721;
        int x = bits ^ 0x24b02d59;
        for (int i = 0; i < 4; i++) {
            // Parsed as ((h | x) ^ (h & 0xd7)) >= h, a signed comparison re-evaluated each round
            // because the first branch changes h.
            if (((h | x) ^ h & 0xd7) >= h) {
                h ^= seed ^ x;
            } else {
                k += (h + x) * 339;
            }
        }
        int y = k + (Integer.rotateLeft(k, k & 0x1f) ^ (k ^ x));
        int z = h ^ (y ^ x);
        z = z ^ ((y | x) ^ y & 0x33 ^ Integer.rotateLeft(y, z & 0x1f));
        int out;
        // The product wraps, so this is a signed 32-bit test: z = -1 gives 0 and takes the first
        // branch, while z = 0 gives 783 and takes the second.
        if ((z + 1) * 783 <= 17) {
            out = z ^ y ^ Integer.rotateLeft(z, seed & 0x1f);
        } else {
            out = z + (y >>> (z & 0x1f));
        }
        // Parsed as y ^ (rotateLeft(out, 20) - x).
        return y ^ Integer.rotateLeft(out, 20) - x;
    }

    /**
     * Besides a ^ b, the argument a also enters alone through Integer.reverse(a) and the sum a +
     * acc, so this result is not fixed by a ^ b alone.
     */
    public int mixPair(int a, int b) {
        int k = b ^ a ^ seed;
        int reversed = Integer.reverse(k);
        int base = 615525596;
        int mask = reversed ^ 0x24b02cdc;
        int acc = mask - ((seed + 615525596) * 279 - (Integer.reverse(a) ^ mask));
        int r = acc & 0x1f;
        // s is two bits of k rotated by r and picks one of three paths: 0 recomputes base from k
        // and acc, 1 clears k to zero, and 2 or 3 rotate k right by r.
        int s = Integer.rotateLeft(k, r) & 3;
        if (s != 0) {
            if (s != 1) {
                k = Integer.rotateRight(k, r);
            } else {
                k -= k;
            }
        } else {
            base = 615525596 + ((k >>> r) + (0x24b02cdc ^ acc));
        }
        int sum = base + (a + acc);
        int out = k + sum * acc;
        // Parsed as (rotateLeft(sum, 20) - acc) ^ out.
        return Integer.rotateLeft(sum, 20) - acc ^ out;
    }

    public int mixBits(int x) {
        int bits = Integer.bitCount(seed ^ x);
        int h = 615525449;
        Integer.bitCount(x);
        int k = seed ^ 0x24b02c49;
        int acc = bits ^ 0x24b02c49 ^ ((0x24b02c49 | k) ^ 1);
        int mix = acc ^ acc - x;
        Integer.rotateLeft(mix, x & 0x1f);
        // Each pass sets h to h ^ highestOneBit(mix) ^ h, which is highestOneBit(mix), so after
        // the loop h is the top set bit of mix, or 0 when mix is 0; for example mix = 12 gives 8.
        for (int i = 0; i < 4; i++) {
            h ^= Integer.highestOneBit(mix) ^ h;
        }
        // The shift uses only the low five bits of mix, and >> copies k's sign bit into the
        // vacated positions.
        return Integer.rotateLeft((k >> (mix & 0x1f)) + (h - k), 14) + mix ^ k;
    }

    /**
     * Returns one int per input element for at most the first 32 elements, with state, x and h
     * carried from each element to the next, so each output depends on the earlier elements too.
     */
    public int[] mixArray(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 615525747;
        int x = bits ^ 0x24b02d73;
        int cap;
        if (values == null) {
            cap = 0;
        } else {
            // Elements from index 32 on are not processed, so the output is shorter than the input
            // whenever the input holds more than 32 values.
            cap = Math.min(values.length, 32);
        }
        int[] out = new int[cap];

        for (int i = 0; i < cap; i++) {
            int v = values[i];
            int current = seed;
            int acc = x & 0x363 ^ (x | current) ^ (state ^ state);
            int spread = h ^ Integer.rotateLeft(acc, current & 0x1f);
            int diff = state - (Integer.reverse(spread) ^ acc);
            state = diff + (((seed | diff) ^ diff & 0x14f) + (diff + acc) * 945) ^ acc >> (v & 0x1f);
            x = acc - acc * spread;
            h = spread + (state >>> (state & 0x1f));
            // Parsed as (rotateLeft(h, 27) ^ state) ^ x; the new h already includes this element's
            // state.
            out[i] = Integer.rotateLeft(h, 27) ^ state ^ x;
        }

        return out;
    }

    /**
     * Sorts the first 32 values into 12 buckets keyed 0 to 11 and stores v ^ spread, not v itself,
     * in that bucket's list; bucket keys appear in the map in order of first use.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int state = seed;
        Integer.reverse(state);
        int cap = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
        int mix = 615525318;

        for (int i = 0; i < cap; i++) {
            int v = values[i];
            int spread = Integer.rotateLeft(state, v & 0x1f) + (Integer.reverseBytes(v) ^ state);
            mix = mix + Integer.rotateLeft(spread, mix & 0x1f) + seed;
            int rounds = 3;
            // The pre-decrement do-while runs the body for rounds 3, 2 and 1, three times per
            // element, with state and mix feeding each other.
            do {
                mix -= (state >> (seed & 0x1f)) - (state << (state & 0x1f));
                state = spread - state - Integer.rotateRight(mix, spread & 0x1f);
            } while (--rounds > 0);

            // Masking with 0x7fffffff clears the sign bit so % 12 cannot be negative: a mixed
            // value of -5 becomes 2147483643, which falls in bucket 3.
            int bucket = ((Integer.rotateLeft(mix, 5) + spread ^ state) & 0x7fffffff) % 12;

            // A list is created only on a bucket's first hit, so buckets that receive nothing are
            // absent from the map rather than present with empty lists.
            List<Integer> g = m.get(bucket);
            if (g == null) {
                g = new ArrayList<Integer>();
                m.put(bucket, g);
            }
            g.add(v ^ spread);
        }
        return m;
    }

    /**
     * Produces one printable character per input character, reading at most the first 64
     * characters from last to first; a null string is treated as empty and yields an empty string.
     */
    public String encodeReversed(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 615525016;
        int xor = reversed ^ 0x24b02a98;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks backward from n - 1, so for a 100-character input the
            // characters at 63 down to 0 are read and 64 to 99 are skipped.
            char c = s.charAt(n - 1 - i);
            // Only when h ^ xor equals exactly 1 does the character feed into h here; otherwise
            // xor is adjusted from a rotation of state and a shift of h.
            if ((h ^ xor) == 1) {
                int step = h + (xor + c) * 201;
                h = step - (step + c ^ step >> (seed & 0x1f));
            } else {
                int shift = h & 0x1f;
                xor -= Integer.rotateLeft(state, shift) - (h >> shift);
            }
            int t = h - (Integer.rotateLeft(h, h & 0x1f) - (xor << (xor & 0x1f)));
            int prod = state ^ xor * t;
            h = t + (prod >>> (c & 0x1f) ^ seed + xor);
            state = prod + (Integer.lowestOneBit(prod) ^ xor) + (Integer.rotateRight(xor, seed & 0x1f) ^ h - h);
            // Masking to six bits gives 0 to 63 and adding 32 maps that onto characters 32 (space)
            // through 95 (underscore); for example low bits 0x21 give 65, the letter A.
            sb.append((char) (((Integer.rotateLeft(h, 13) ^ state ^ xor) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes at most the first 64 characters of s, read from last to first, into one int;
     * seedLocal is xored with the instance seed, so the same seedLocal under different seeds
     * starts from different state.
     */
    public int foldString(String s, int seedLocal) {
        int acc = seedLocal ^ seed;
        int reversed = Integer.reverse(acc);
        int h = 615524931;
        int xor = reversed ^ 0x24b02a43;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Since + binds tighter than &, this switches on (acc + c) & 3, a value from 0 to 3;
            // for example acc = 5 and 'a' (97) give 102 & 3 = 2.
            switch (acc + c & 3) {
                case 0:
                    xor += (acc >> (h & 0x1f)) - (Integer.lowestOneBit(xor) ^ xor);
                    break;
                case 1:
                    h += acc >> (seed & 0x1f);
                    break;
                case 2:
                    h += h - seed - (acc >> (c & 0x1f));
                    break;
                case 3:
                    h -= (acc >>> (c & 0x1f)) + (h ^ h);
                    break;
                default:
                    h += c ^ xor;
                    break;
            }
            int t = acc - acc * h;
            int u = h ^ (Integer.bitCount(seed) ^ h);
            h = u * u ^ t - seed;
            // acc is rebuilt from xor and h after every character, so the next character's case
            // choice depends on what has been folded so far.
            acc = (xor | h) ^ xor & 0x193;
        }
        // Parsed as (rotateLeft(h, 16) + xor) ^ acc.
        return Integer.rotateLeft(h, 16) + xor ^ acc;
    }

    /**
     * Counts keys formed as the trimmed word plus an unpadded hex suffix from 0 to 1f taken from
     * the running mix; the mix carries across words, so equal words at different positions may be
     * counted under different keys.
     */
    public Map<String, Integer> countHashedStrings(String[] words) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 615525847;
        int mix = swapped ^ 0x24b02dd7;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String w = words[i];
            int x;
            // A null word hashes as 0 here and is later counted under a key built from the empty
            // string.
            if (w == null) {
                x = 0;
            } else {
                x = w.hashCode();
            }
            int acc = state - (Integer.rotateLeft(state, seed & 0x1f) - (Integer.bitCount(mix) ^ state));
            int rounds = 4;
            int current;
            do {
                int next = acc + mix;
                current = seed;
                acc = next + (h ^ current);
                h -= (h ^ h) + (mix ^ current);
            } while (--rounds > 0);
            int folded;
            // The wrapped product is compared signed against the word's hash, so the hash steers
            // which way folded is built and whether h is rebuilt.
            if ((current + h) * 691 > x) {
                folded = acc ^ mix * x;
                h = mix * mix - (h + folded) * 331;
            } else {
                folded = acc - Integer.rotateRight(h, x & 0x1f);
            }
            h -= (seed ^ h) - (mix << (x & 0x1f));
            int diff = folded - h;
            state = diff - Integer.rotateRight(h, diff & 0x1f);
            String raw = words[i];
            // Masking with 0x1f keeps the suffix in 0 to 31, and toHexString does not pad: 7 gives
            // "7" and 26 gives "1a", so "apple" with suffix 26 is counted under "apple1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 31) + mix ^ state) & 0x1f);

            Integer old = m.get(key);
            // A repeated key increments its count; the LinkedHashMap keeps keys in order of first
            // appearance.
            m.put(key, old == null ? 1 : ((int) old + 1));
        }
        return m;
    }

    public Map<String, Integer> countTrimmedStrings(String[] words) {
        int state = seed;
        Integer.bitCount(state);
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        int acc = 615525214;

        for (int i = 0; i < n; i++) {
            String w = words[i];
            int x;
            if (w == null) {
                x = 0;
            } else {
                x = w.hashCode();
            }
            // The word hash enters here both as a rotate distance on acc and as a multiplier on
            // state.
            int primeLike = Integer.rotateRight(acc, x & 0x1f) - state * x;
            int mixed = state ^ acc;
            state = mixed - mixed;
            int doubled = acc + (acc - primeLike);
            int spread = doubled ^ (seed * doubled ^ ((primeLike | primeLike) ^ primeLike & 0xee));

            int rounds = 3;
            do {
                state += primeLike >>> (primeLike & 0x1f);
                // rounds takes 3, 2 and 1 across the passes and also serves as the rotate distance
                // for state.
                primeLike = state - seed ^ Integer.rotateRight(state, rounds & 0x1f);
            } while (--rounds > 0);

            for (int r = 0; r < 4; r++) {
                int folded = spread ^ (spread ^ x);
                spread = folded - (((primeLike | folded) ^ primeLike & 0x320) + (seed + folded));
            }

            acc = spread - (seed + state ^ (state ^ state));

            String raw = words[i];
            String trimmed = raw == null ? "" : raw.trim();
            // Parsed as (state ^ (rotateLeft(acc, 1) + primeLike)) & 0x1f, giving the same 0 to 1f
            // suffix range as the other counters.
            String key = trimmed + Integer.toHexString((state ^ Integer.rotateLeft(acc, 1) + primeLike) & 0x1f);
            Integer old = m.get(key);
            m.put(key, old == null ? 1 : ((int) old + 1));
        }
        return m;
    }

    public Map<String, Integer> countHashedTokens(String[] words) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 615525423;
        int lane = reversed ^ 0x24b02c2f;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String w = words[i];
            int x;
            if (w == null) {
                x = 0;
            } else {
                x = w.hashCode();
            }
            int acc;
            // The product wraps, so this signed test decides per word whether lane is updated or
            // acc is built from lane, state and the word hash.
            if (lane * h > h) {
                acc = h + lane * lane;
                lane -= state >>> (lane & 0x1f);
            } else {
                acc = h - (lane * state ^ (lane ^ x));
            }
            int sum = acc + x;
            h = sum - ((x + state) * 779 + Integer.rotateRight(sum, state & 0x1f));
            int diff = state - (h + state);
            state = diff - ((lane ^ lane) + (diff - lane));

            String raw = words[i];
            // Parsed as ((rotateLeft(h, 25) + lane) ^ state) & 0x1f.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 25) + lane ^ state) & 0x1f);
            Integer old = m.get(key);
            m.put(key, old == null ? 1 : ((int) old + 1));
        }
        return m;
    }

    public Map<String, Integer> countMixedStrings(String[] words) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 615525727;
        int M = reversed ^ 0x24b02d5f;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String w = words[i];
            int x;
            if (w == null) {
                x = 0;
            } else {
                x = w.hashCode();
            }
            int acc = state ^ (state << (x & 0x1f) ^ seed * state);
            int spread = h ^ Integer.rotateLeft(acc, acc & 0x1f);
            // Only when acc - M equals spread exactly is M advanced; otherwise spread becomes acc
            // - x, which is where the word hash enters this step.
            if (acc - M == spread) {
                M = M + Integer.rotateRight(spread, M & 0x1f) + (acc + acc);
            } else {
                spread = acc - x;
            }
            int sum = spread + acc;
            int current = seed;
            int mixed = acc + (sum - (acc + current) * 423);

            // (M - spread) & 3 is 0 to 3 and chooses whether mixed, M or spread is altered before
            // state and h are rebuilt from them.
            switch ((M - spread) & 3) {
                case 0:
                    mixed ^= mixed * mixed ^ ((spread | spread) ^ spread & 0xa1);
                    break;
                case 1:
                    M -= x + mixed - (mixed + mixed);
                    break;
                case 2:
                    mixed += (M >> (spread & 0x1f)) - spread * M;
                    break;
                case 3:
                    spread -= (mixed | current) ^ mixed & 0x4c;
                    break;
                default:
                    M ^= Integer.rotateRight(spread, M & 0x1f);
                    break;
            }
            state = mixed ^ (Integer.reverse(mixed) ^ M);
            h = spread ^ seed * state;

            String raw = words[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 11) ^ state ^ M) & 0x1f);

            Integer old = m.get(key);
            m.put(key, old == null ? 1 : ((int) old + 1));
        }
        return m;
    }

    /**
     * The updates to state, h and D do not read the words, so under one seed the suffix at each
     * position is the same for any list; only the trimmed text distinguishes keys.
     */
    public Map<String, Integer> countWeightedStrings(String[] words) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 615525832;
        int D = reversed ^ 0x24b02dc8;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String w = words[i];
            if (w != null) {
                w.hashCode();
            }
            state += Integer.bitCount(state) ^ D;
            // Parsed as h ^ (((state | state) ^ (state & 0x38e)) + (state << (state & 0x1f))),
            // since + binds tighter than ^.
            int acc = h ^ ((state | state) ^ state & 0x38e) + (state << (state & 0x1f));

            for (int r = 0; r < 4; r++) {
                state += D << (state & 0x1f);
                acc -= state * D;
            }

            int spread = Integer.lowestOneBit(D) ^ acc;
            for (int r = 0; r < 4; r++) {
                if (state - state > spread) {
                    spread += state;
                } else {
                    acc ^= acc;
                }
            }

            D = spread ^ (spread << (acc & 0x1f)) - (spread + acc) * 887;
            h = acc + ((state | D) ^ state & 0x276);

            String raw = words[i];
            // Parsed as (rotateLeft(h, 2) ^ state ^ D) & 0x1f.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 2) ^ state ^ D) & 0x1f);
            Integer old = m.get(key);
            m.put(key, old == null ? 1 : ((int) old + 1));
        }
        return m;
    }

    public Map<String, Integer> countSaltedStrings(String[] words) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 615525486;
        int M = swapped ^ 0x24b02c6e;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String w = words[i];
            int x = (w == null) ? 0 : w.hashCode();
            int acc = h ^ h * h - M * M;
            int spread = acc ^ (Integer.rotateLeft(state, acc & 0x1f) ^ (M ^ state));
            // The word's hash reaches the mix here, as the shift distance x & 0x1f applied to
            // state.
            M ^= state >> (x & 0x1f);

            for (int r = 0; r < 4; r++) {
                int shift = state & 0x1f;
                M += Integer.rotateRight(M, shift) - ((seed | spread) ^ spread & 0x33c);
                spread += (Integer.lowestOneBit(M) ^ spread) + (state << shift);
            }

            h = seed ^ M;
            // branch is 0 to 3: 0 adjusts h, 1 replaces M with bitCount(state) ^ state, 2 xors M
            // with h * state, and 3 resets M to seed | h before xoring in h & 0x353.
            int branch = (Integer.reverse(state) ^ M) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int delta;
                    if (branch != 2) {
                        M = seed | h;
                        delta = h & 0x353;
                    } else {
                        delta = h * state;
                    }
                    M ^= delta;
                } else {
                    M = Integer.bitCount(state) ^ state;
                }
            } else {
                h -= (Integer.reverse(seed) ^ M) - (h - state);
            }

            String raw = words[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 30) + M ^ state) & 0x1f);
            Integer old = m.get(key);
            m.put(key, old == null ? 1 : ((int) old + 1));
        }
        return m;
    }

    /**
     * Returns each of the first 32 values multiplied by a factor from 1 to 128 and divided by |k|
     * + 1; both factors are positive, so each output keeps its input's sign and zero stays zero.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bits0 = Integer.bitCount(state);
        int h = 615525496;
        int k = bits0 ^ 0x24b02c78;
        int cap;
        if (values == null) {
            cap = 0;
        } else {
            cap = Math.min(values.length, 32);
        }
        double[] out = new double[cap];

        for (int i = 0; i < cap; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so inputs differing
            // only in high bits, such as 1.0 and 2.0, both give 0 here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int s = bits & 0x1f;
            int acc = k + (h + k + Integer.rotateRight(h, s));
            int spread = state - ((h | h) ^ h & 0x29b ^ acc >> s);
            k = acc - Integer.rotateRight(h, spread & 0x1f);

            for (int r = 0; r < 3; r++) {
                k -= Integer.highestOneBit(h) ^ h;
                h -= (spread ^ k) + Integer.rotateRight(h, seed & 0x1f);
            }

            state = spread + ((bits + k) * 673 + (Integer.highestOneBit(h) ^ k));
            // Casting k to double before Math.abs keeps Integer.MIN_VALUE positive as
            // 2147483648.0, and the + 1.0 keeps the divisor at least 1, so no division by zero
            // occurs.
            out[i] = values[i] * (((Integer.rotateLeft(h, 20) ^ state ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    public int[] mixInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 615525102;
        int acc = reversed ^ 0x24b02aee;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = values[i];
            Integer.rotateLeft(state, seed & 0x1f);
            for (int r = 0; r < 3; r++) {
                // (state | state) ^ (state & 0x325) equals state with those mask bits cleared, so
                // each of the three rounds subtracts acc ^ state minus that masked value.
                state -= (acc ^ state) - ((state | state) ^ state & 0x325);
            }
            int current = seed;
            acc += ((h | current) ^ h & 0x3b7) + Integer.rotateRight(h, current & 0x1f);
            h = h - (Integer.rotateLeft(state, acc & 0x1f) + (h ^ state)) ^ ((seed | state) ^ state & 0x28);
            // Parsed as (rotateLeft(h, 16) - acc) ^ state.
            out[i] = Integer.rotateLeft(h, 16) - acc ^ state;
        }
        return out;
    }

    /**
     * Each output is a running total: out[i] is the wrapped 64-bit sum of the packed words
     * produced for elements 0 through i.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 615525838;
        int x = reversed ^ 0x24b02dce;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long coalescence = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int r = 0; r < 2; r++) {
                h += seed + h + x * h;
                state = x >>> (h & 0x1f);
            }
            int current = state ^ ((x + state) * 843 ^ (Integer.lowestOneBit(h) ^ x));
            // >> binds tighter than &, so this is (current >> (current & 0x1f)) & 3, a value from
            // 0 to 3.
            int branch = current >> (current & 0x1f) & 3;
            // 0 folds h into current, 1 adds a product with v into x, 2 xors seed + x into h, and
            // 3 adds (x | v) ^ (x & 0xe0) into x.
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        h ^= seed + x;
                    } else if (branch != 3) {
                        x ^= h * current - (x - h);
                    } else {
                        x += (x | v) ^ (x & 0xe0);
                    }
                } else {
                    x += (x - h) ^ (v * h);
                }
            } else {
                current ^= h >>> (h & 0x1f);
            }
            state = current ^ seed + h;
            h += (x + h) * 697 + (state + h) * 315;
            x -= h * x ^ (x ^ state);
            // Shift binds tighter than ^ and & tighter than ^, so the high word is (rotateLeft(h,
            // 29) + x) ^ state and the low word is h zero-extended; h = -1 contributes
            // 0xffffffffL, not -1L.
            coalescence += (long) (Integer.rotateLeft(h, 29) + x ^ state) << 32 ^ h & 0xffffffffL;

            out[i] = coalescence;
        }
        return out;
    }

    public int[] expandInts(int[] seedsIn) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 615525597;
        int x = bits ^ 0x24b02cdd;
        int n;
        if (seedsIn == null) {
            n = 0;
        } else {
            n = Math.min(seedsIn.length, 32);
        }
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int[] history = new int[4];
            int seedInt = seedsIn[i];
            // state and x carry from the previous element, so every output depends on the earlier
            // elements' position in the sequence.
            int acc = state + (Integer.reverse(state) ^ x);
            int spread = acc - (acc + x) * 401;
            h ^= Integer.lowestOneBit(spread) ^ x;
            state = spread ^ (spread << (x & 0x1f)) + (spread ^ x);

            history[0] = (x | h) ^ x & 0x3e;
            history[1] = h * x;
            history[2] = h >>> (h & 0x1f);
            history[3] = h - seedInt;

            for (int r = 0; r < 4; r++) {
                // Each pass overwrites h, so after the loop h is history[3] ^ state, that is (h -
                // seedInt) ^ state; this is where the input element enters.
                h = history[r] ^ state;
            }

            // Parsed as (rotateLeft(h, 28) + x) ^ state.
            out[i] = Integer.rotateLeft(h, 28) + x ^ state;
        }
        return out;
    }

    /**
     * Maps at most the first 32 bytes to new bytes; keyScalar is xored into seed to form the
     * starting h, and the output length equals the number of bytes processed.
     */
    public byte[] xorBytes(byte[] bytes, int keyScalar) {
        int h = keyScalar ^ seed;
        int bits = Integer.bitCount(h);
        int k = 615525564;
        int x = bits ^ 0x24b02cbc;
        int n;
        if (bytes == null) {
            n = 0;
        } else {
            n = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            // b is sign-extended to int, so bytes 0x80 to 0xff enter as -128 to -1.
            int acc = x + (k + b + (h ^ x));
            // Without wrapping this holds exactly when b is negative, e.g. b = -3 makes k - b
            // equal k + 3; near the int limits the wrapped difference can flip the outcome.
            if (k - b > k) {
                int shift = h & 0x1f;
                int rotated = Integer.rotateRight(h, shift);
                acc = Integer.rotateRight(h, shift) + rotated;
                h ^= acc ^ k;
            } else {
                int shift = acc & 0x1f;
                k = (k >> shift) + Integer.rotateLeft(k, shift);
            }
            int t = k + (seed ^ h);
            k = t - (h - b - (Integer.highestOneBit(h) ^ t));
            // + binds tighter than &, so the distance is (acc + (h >> (seed & 0x1f))) & 0x1f.
            x = Integer.rotateLeft(h, acc + (h >> (seed & 0x1f)) & 0x1f);
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(k, 6) ^ h ^ x);
        }
        return out;
    }

    /**
     * Copies every entry into a new insertion-ordered map keyed by prefix + key + an unpadded hex
     * rendering of the mix; the mix carries across entries, so each suffix depends on the entries
     * iterated before it.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 615524951;
        int x = bits ^ 0x24b02a57;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so it hashes like the literal key
            // "null"; values are likewise copied as their String.valueOf text.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int acc = x - (state - x - (h - keyHash));
            int rounds = 2;
            do {
                // The product wraps, so this signed test picks, per round, whether h absorbs
                // keyHash or state absorbs acc and h.
                if (acc * h < acc) {
                    h ^= state * keyHash + (Integer.reverse(seed) ^ state);
                } else {
                    state += acc + h - acc * acc;
                }
            } while (--rounds > 0);
            state ^= Integer.rotateRight(acc, acc & 0x1f);
            h += state + acc;
            x = acc - Integer.rotateRight(acc, seed & 0x1f);
            // If two entries produce the same final key, put keeps the later value, so the result
            // can hold fewer entries than the input.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 10) ^ state ^ x), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Tallies at most the first 64 characters into 7 buckets, each character adding a weight of 1
     * to 4; a null or empty string returns seven zeros.
     */
    public int[] bucketChars(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 615525747;
        int x = reversed ^ 0x24b02d73;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int r = 0; r < 4; r++) {
                state = (state + state) * 153;
            }
            int shift = c & 0x1f;
            // Parsed as (h - state) ^ (h << shift) ^ ((x | x) ^ (x & 0x226)), the last term being
            // x with those mask bits cleared.
            state = h - state ^ h << shift ^ ((x | x) ^ x & 0x226);
            int step;
            if (Integer.rotateRight(state, seed & 0x1f) == 8) {
                x += Integer.reverseBytes(x) ^ x;
                step = h ^ ((h | x) ^ h & 0x36f) - Integer.rotateLeft(x, shift);
            } else {
                step = h - (x << (x & 0x1f));
            }
            int sq = (step + state) * 129 - (step - c);
            h = sq * sq;
            // The sign bit is cleared before % 7 so the index is 0 to 6; with weights of 1 to 4,
            // the buckets together total between n and 4n.
            buckets[((Integer.rotateLeft(h, 9) + x ^ state) & 0x7fffffff) % 7] += (x & 3) + 1;
        }
        return buckets;
    }

    public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        // h starts from seed's set-bit count, so seeds with the same bit count share this starting
        // value.
        int h = Integer.bitCount(state) ^ 0x24b02daf;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int base = state + (0x24b02daf ^ state);
            int acc = base ^ ((keyHash | base) ^ base & 0x25b ^ h << (base & 0x1f));
            for (int r = 0; r < 2; r++) {
                h ^= acc << (acc & 0x1f);
            }
            state = acc - ((acc >> (acc & 0x1f)) - Integer.rotateLeft(h, 15));
            // toHexString renders the full int, giving one to eight lowercase hex digits with no
            // padding; negative values print unsigned, so -1 gives ffffffff.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(615525807, 16) - h ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    public int[] bucketCharsReversed(String s) {
        int state = seed;
        Integer.reverse(state);
        if (s == null) {
            s = "";
        }
        // Characters are read from index n - 1 down to 0, so at most the first 64 are used, last
        // to first.
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[13];
        int h = 615525568;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int tripled = state + (state + state);
            h += h >> (h & 0x1f);
            Integer.reverse(seed);
            int prod = seed * tripled;
            int shift = c & 0x1f;
            state = tripled + (prod - Integer.rotateLeft(tripled, shift));
            int spread = (state >>> (h & 0x1f)) + Integer.rotateRight(h, shift);
            for (int r = 0; r < 4; r++) {
                // When the masked value differs from h, spread + h is added (state ^ state
                // contributing zero); otherwise spread shifted left by seed & 0x1f is added.
                state += ((state | spread) ^ state & 0x282) != h ? spread + h + (state ^ state) : spread << (seed & 0x1f);
            }
            // Weights come from spread & 3, so each character adds 1 to 4 to one of 13 buckets,
            // indices 0 to 12.
            buckets[((Integer.rotateLeft(h, 20) + spread ^ state) & 0x7fffffff) % 13] += (spread & 3) + 1;
        }
        return buckets;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int indexOfTag(int[] values, int target) {
        // The scan does not stop at a match, so later matches overwrite found; since k, h and x
        // carry across elements, whether a value matches depends on the values before it.
        int k = seed ^ target;
        int reversed = Integer.reverse(k);
        int h = 615525817;
        int x = reversed ^ 0x24b02db9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int acc = k + (Integer.rotateRight(h, x & 0x1f) ^ (Integer.lowestOneBit(v) ^ h));
            for (int r = 0; r < 4; r++) {
                if ((h + r) * 687 < acc) {
                    acc += h >>> (x & 0x1f);
                } else {
                    x ^= (acc + h) * 559;
                }
            }
            k = Integer.rotateRight(h, acc + (h + h - (x - v)) & 0x1f) ^ h + v;
            h ^= v * k - ((x | k) ^ x & 0x55);
            // Parsed as ((rotateLeft(h, 19) - x) ^ k) == target.
            if ((Integer.rotateLeft(h, 19) - x ^ k) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits at most the first 64 characters of s into consecutive pieces; joining the returned
     * chunks gives back that prefix, and a null or empty string yields an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 615525407;
        int x = bits ^ 0x24b02c1f;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = x + (x + h) * 757;
            x = t - (((h | t) ^ h & 0x14c) + (h + state) * 995);
            int acc = h - Integer.rotateRight(state, x & 0x1f);
            for (int remaining = 2; remaining >= 0; remaining--) {
                if (x - seed != acc) {
                    x ^= state;
                } else {
                    x += acc ^ remaining;
                }
            }
            // The square wraps, so this is a signed test on state * state; when it holds, state is
            // also perturbed by a rotation of the new h.
            if (state * state <= 15) {
                h = x - acc;
                state ^= Integer.rotateRight(h, x & 0x1f);
            } else {
                h = acc + Integer.rotateLeft(acc, x & 0x1f);
            }
            // The character is appended before the cut test, so each emitted chunk holds at least
            // one character.
            sb.append(c);
            // Cut a chunk whenever the low three mixed bits are zero
            if (((Integer.rotateLeft(h, 25) ^ state ^ x) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Emits the trailing piece that ended without a cut; it is skipped when the last character
        // itself caused a cut.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    public int blendPair(int a, int b) {
        int[] table = new int[2];
        int k = b ^ a ^ seed;
        int h = Integer.reverseBytes(k) ^ 0x24b02c3b;
        table[0] = k ^ h;
        table[1] = (615525435 + a) * 275;
        // The two passes subtract mixes of table[0], built from k, and table[1], built from a
        // alone, so a enters h both through k and on its own.
        for (int r = 0; r < 2; r++) {
            h -= Integer.reverseBytes(table[r]) ^ 0x24b02c3b ^ ((seed | h) ^ h & 0x2fc);
        }
        int rotated = Integer.rotateLeft(615525435, 27);
        int current = seed;
        int base = 615525435 + (rotated - h * current);
        int acc = (a + h) * 257 + (h - (base - (base - current - (base + h))));
        int spread = h ^ (h + acc) * 173;
        int rounds = 3;
        do {
            int cur = seed;
            acc ^= k + cur - (Integer.highestOneBit(cur) ^ k);
            k -= Integer.reverseBytes(spread) ^ acc;
        } while (--rounds > 0);
        // Parsed as (rotateLeft(acc, 6) + spread) ^ (k + (spread - acc - ((spread | acc) ^ (spread
        // & 0x23a)))).
        return Integer.rotateLeft(acc, 6) + spread ^ k + (spread - acc - ((spread | acc) ^ spread & 0x23a));
    }

    public String encodeChars(String s) {
        int state = seed;
        Integer.bitCount(state);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int h = 615525791;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int acc = (seed + h) * 187;
            int spread = h - ((h | state) ^ h & 0x268);
            for (int r = 0; r < 4; r++) {
                // Each pass recomputes acc from seed and the current state, so only the last
                // pass's acc reaches the branch below.
                acc = seed + state - ((state | spread) ^ state & 0x390);
                state += spread ^ state;
            }
            if (seed + acc > spread) {
                int masked = spread & 0x246 ^ (spread | spread);
                spread = masked ^ (acc >> (state & 0x1f) ^ (Integer.bitCount(masked) ^ state));
            } else {
                acc += acc ^ state;
            }
            h = spread ^ acc * spread + (acc + acc) * 165;
            int t = (h + h) * 565 - ((h | state) ^ h & 0x330);
            int u = t + (c + t) * 617;
            // As in the other encoders, six masked bits plus 32 give a character from space (32)
            // to underscore (95).
            sb.append((char) (((Integer.rotateLeft(h, 11) + u ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds at most 16 rows by 16 columns into one long; null rows are skipped and rows may differ
     * in length, while a null matrix returns the packing of the starting values.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 615525522;
        int x = swapped ^ 0x24b02c92;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = matrix[row][col];
                    h += ((h | state) ^ h & 0x103) + (h << (h & 0x1f));
                    for (int r = 0; r < 4; r++) {
                        h = x - state;
                        state -= h * state;
                    }
                    int[] pair = new int[2];
                    int current = seed;
                    pair[0] = h - current;
                    pair[1] = current ^ h;
                    for (int r = 0; r < 2; r++) {
                        // Each pass overwrites state, so after the loop state is
                        // reverseBytes(pair[1]) ^ h.
                        state = Integer.reverseBytes(pair[r]) ^ h;
                    }
                    int acc = x + (Integer.lowestOneBit(v) ^ state);
                    state = state + (state >>> (acc & 0x1f)) ^ (seed ^ h) - ((acc | acc) ^ acc & 0x4c);
                    x = acc - (((v | state) ^ state & 0x147) - (h + state) * 937);
                }
            }
        }
        // The high word is (rotateLeft(h, 16) + x) ^ state and the low word is h zero-extended,
        // since & binds tighter than ^.
        return (long) (Integer.rotateLeft(h, 16) + x ^ state) << 32 ^ h & 0xffffffffL;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int indexOfHash(int[] values, int target) {
        int k = seed ^ target;
        int bits = Integer.bitCount(k);
        int h = 615525080;
        int x = bits ^ 0x24b02ad8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            x -= h * v;
            int shifted = k ^ k >>> (k & 0x1f);
            k = shifted + ((shifted | v) ^ shifted & 0x167);
            int acc;
            // h + h wraps, so doubling a large h can turn negative and flip this test.
            if (h + h <= x) {
                acc = h - ((x ^ x) - (Integer.bitCount(h) ^ k));
            } else {
                acc = h * k;
            }
            int spread = acc + (x - acc);
            if ((Integer.highestOneBit(x) ^ spread) > spread) {
                spread = spread ^ Integer.reverse(v) ^ ((x | k) ^ x & 0x216);
                x -= (Integer.reverse(v) ^ spread) - (k ^ v);
            } else {
                k ^= k - v;
            }
            h = spread ^ (x + spread) * 321 + (Integer.highestOneBit(v) ^ x);
            // As in indexOfTag, a later match overwrites found, and the compared value depends on
            // all earlier elements.
            if ((Integer.rotateLeft(h, 6) - x ^ k) == target) {
                found = i;
            }
        }
        return found;
    }

    public Map<String, String> stampMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 615525697;
        int x = swapped ^ 0x24b02d41;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            h -= (key.hashCode() + x) * 783;
            state += h + state;
            int shift = h & 0x1f;
            int acc = ((h | state) ^ h & 0x3af) + (x << shift);
            // Barring wrap this holds when seed is zero or negative; with a positive seed and
            // state near Integer.MAX_VALUE the sum wraps and it can hold as well.
            if (seed + state <= state) {
                x = Integer.rotateLeft(acc, shift) - (h + state) * 375 ^ acc;
                h += Integer.highestOneBit(h) ^ h;
            } else {
                x = acc + (h ^ acc);
            }
            // The suffix is the full int in unpadded hex, so keys gain one to eight lowercase
            // digits.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 8) - x ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int indexOfKey(int[] values, int target) {
        int reversed = Integer.reverse(seed ^ target);
        int h = 615525421;
        int x = reversed ^ 0x24b02c2d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int diff = x - h;
            x += diff >> (diff & 0x1f);
            int acc = diff ^ x - v - ((seed | diff) ^ diff & 0x1bd);
            Integer.rotateRight(h, v & 0x1f);
            for (int r = 0; r < 4; r++) {
                acc -= x << (h & 0x1f) ^ (acc + acc) * 39;
            }
            for (int r = 0; r < 3; r++) {
                // Barring wrap this holds when acc is positive; the first branch sets h to (h &
                // 0x14a) ^ h, which clears those mask bits.
                if (h - acc < h) {
                    h = h & 0x14a ^ (h | h);
                } else {
                    acc = Integer.rotateLeft(x, x & 0x1f);
                }
            }
            // Parsed as ((rotateLeft(h, 22) + x) ^ acc) == target; the last matching index wins.
            if ((Integer.rotateLeft(h, 22) + x ^ acc) == target) {
                found = i;
            }
        }
        return found;
    }

    public int[] scrambleInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 615525502;
        int x = bits ^ 0x24b02c7e;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int current = seed;
            int acc = state + ((current + h) * 823 ^ state * current);
            h -= ((h | v) ^ h & 0x129) - v * h;
            state = acc + (h ^ x ^ (acc + acc) * 413);
            for (int r = 0; r < 1; r++) {
                state -= (state | h) ^ state & 0x1e5;
                h += (seed + x) * 533 - (state + x);
            }
            // Parsed as (rotateLeft(h, 22) + x) ^ state.
            out[i] = Integer.rotateLeft(h, 22) + x ^ state;
        }
        return out;
    }

    public Map<String, Integer> countShiftedStrings(String[] words) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 615525143;
        int x = reversed ^ 0x24b02b17;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String w = words[i];
            int wordHash;
            if (w == null) {
                wordHash = 0;
            } else {
                wordHash = w.hashCode();
            }
            int acc;
            // When the wrapped product differs from h, the word hash enters acc bit-reversed;
            // otherwise acc comes from state and x, and the word enters later through diff.
            if ((x + h) * 503 != h) {
                h += Integer.rotateRight(state, seed & 0x1f);
                acc = state ^ (x ^ Integer.reverse(wordHash));
            } else {
                acc = state + (x + x) * 677;
            }
            state = acc + ((acc + h) * 127 - Integer.rotateLeft(acc, acc & 0x1f));
            int current = seed;
            int diff = h - current - state * wordHash;
            int spread = Integer.rotateLeft(diff, current & 0x1f) - (diff + diff) * 895 ^ diff;
            int rotated = Integer.rotateLeft(spread, spread & 0x1f);
            x = spread - (Integer.rotateLeft(spread, wordHash & 0x1f) ^ rotated);
            h += ((x | x) ^ x & 0x260) + (Integer.lowestOneBit(state) ^ h);

            String raw = words[i];
            // Parsed as ((rotateLeft(h, 11) + x) ^ state) & 0x1f, giving a suffix from 0 to 1f.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 11) + x ^ state) & 0x1f);
            Integer old = m.get(key);
            m.put(key, old == null ? 1 : ((int) old + 1));
        }
        return m;
    }

    /**
     * Returns count longs clamped to 0 to 64, so a negative count gives an empty list and 100
     * gives 64 entries; count is also xored into the starting key, so counts 5 and 6 start from
     * different keys.
     */
    public List<Long> expandLongs(int count) {
        int k = seed ^ count;
        int reversed = Integer.reverse(k);
        int h = 615525395;
        int x = reversed ^ 0x24b02c13;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int acc = h - (h >> (h & 0x1f));
            Integer.rotateRight(k, x & 0x1f);
            for (int r = 0; r < 3; r++) {
                // Each pass assigns the same value, so after the loop k is bitCount(seed) ^ x for
                // the current x.
                k = Integer.bitCount(seed) ^ x;
            }
            int spread = acc + (x << (i & 0x1f));
            h = spread + ((x ^ k) - (spread + k));
            x -= Integer.reverseBytes(h) ^ h;
            // Packs (rotateLeft(h, 10) - x) ^ k into the high word and h, zero-extended, into the
            // low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 10) - x ^ k) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Runs value through a newly created MixHasher7 first, then mixes that result with seed, so
     * the outcome depends on both classes.
     */
    public int mixChained(int value) {
        int pre = new MixHasher7().mixInt(value);
        int k = seed ^ pre;
        int h = Integer.reverse(k) ^ 0x87a8cea0;
        int acc = 0x24b02aa0 ^ h * 615525024;
        int spread = k - (k >>> (pre & 0x1f));
        int rounds = 2;
        do {
            int t = spread ^ (acc ^ acc);
            // rounds is 2 then 1 and also enters through t | rounds.
            spread = t + ((t | rounds) ^ t & 0x1fb);
        } while (--rounds > 0);
        int out = (h << (acc & 0x1f)) + (acc << (spread & 0x1f)) ^ spread;
        for (int r = 0; r < 1; r++) {
            if ((Integer.lowestOneBit(out) ^ acc) != out) {
                h -= Integer.rotateLeft(out, h & 0x1f) + (acc ^ h);
            } else {
                out -= (out + acc) * 841;
            }
        }
        // Parsed as out ^ (rotateLeft(acc, 25) + h).
        return out ^ Integer.rotateLeft(acc, 25) + h;
    }

    public int[] churnInts(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 615525133;
        int x = swapped ^ 0x24b02b0d;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            x = h - x;
            int acc = h + (x * v ^ x >> (state & 0x1f));
            int current = seed;
            int next;
            if (acc + current >= state) {
                next = acc + (x ^ current);
                x += x - current - (x ^ v);
            } else {
                next = x >>> (current & 0x1f);
            }
            h = next + (state - state + x * x);
            // state ^= lowestOneBit(state) ^ state leaves state equal to its lowest set bit, so 12
            // becomes 4 and 0 stays 0.
            state ^= Integer.lowestOneBit(state) ^ state;
            for (int r = 0; r < 3; r++) {
                x += (x | v) ^ x & 0x273 ^ h << (h & 0x1f);
                state += (h + h) * 389;
            }
            // Parsed as (rotateLeft(h, 23) + x) ^ state.
            out[i] = Integer.rotateLeft(h, 23) + x ^ state;
        }
        return out;
    }

    public String encodeText(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 615524914;
        int x = swapped ^ 0x24b02a32;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int shift = c & 0x1f;
            int acc = h ^ x + x - Integer.rotateLeft(h, shift);
            int next;
            // The signed comparison of acc ^ c with state chooses between masking acc and folding
            // x with seed, or advancing x by c and a rotation of state.
            if ((acc ^ c) > state) {
                acc = (acc | x) ^ x & 0x124;
                next = x ^ ((c | acc) ^ acc & 0x3b ^ seed * x);
            } else {
                next = x - c + Integer.rotateRight(state, shift);
            }
            int current = seed;
            x = next - (next + current ^ (acc ^ state));
            h = acc - (((state | state) ^ state & 0x114) - ((state | acc) ^ state & 0x13)) + (Integer.rotateRight(state, current & 0x1f) ^ state + x);
            // Six masked bits plus 32 give one character from space (32) to underscore (95) per
            // input character.
            sb.append((char) (((Integer.rotateLeft(h, 10) + x ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }
}
