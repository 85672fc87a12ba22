/*
 * Derives seeded, scrambled values from ints, longs, doubles, strings, arrays, int matrices and
 * string maps. The results include single-int scramblers, hashes packed into longs, per-element
 * int and long streams, generated sequences, scaled doubles, encoded strings, string splits, token
 * counts, bucket maps, index searches and gcd-based mixes. Each method starts its own local state
 * words from the current seed and fixed constants, then walks a capped prefix of its input: 32
 * elements, 64 chars, 16 by 16 matrix cells, or at most 64 generated values. It updates that state
 * with wrapping 32-bit adds, multiplies, shifts and rotations, and reads a few bits of it to form
 * each output. No method writes seed or salt or keeps data in the instance between calls, so calls
 * can come in any order; null reference inputs act as empty.
 */
package app.hash96;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash148.HashMixer9;

public final class Hasher {
    public final long salt;

    /**
     * Every method reads seed when it starts, so changing it between calls changes every result.
     * It is public and not final, so any caller can change it, and several methods read it again
     * inside their loops; a change made by another thread while a call runs could therefore mix
     * old and new values within one result.
     */
    public int seed = 277919;

    /**
     * Fixes salt to a constant, while seed keeps the value from its field initializer, so two
     * fresh instances start with equal fields.
     */
    public Hasher() {
        salt = 504971562L;
    }

    /**
     * Turns up to 32 ints into a long array of the same length; null gives an empty array and
     * elements past 32 are dropped. Each element yields a 64-bit word that is XORed into the
     * running prev before it is stored, so output[i] is the XOR of words 0 through i, and word i
     * alone is output[i] ^ output[i-1].
     */
    public long[] hashIntsToLongs(int[] input) {
        int reversed = Integer.reverseBytes(seed);
        int acc = 504972512;
        int mix = reversed ^ 0x1e1944e0;
        // Caps the work at 32 elements: a 40-element array runs the loop 32 times and yields 32
        // longs.
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] output = new long[len];
        long prev = 0L;
        for (int i = 0; i < len; i++) {
            int value = input[i];
            int t = Integer.highestOneBit(value) ^ acc;
            mix += acc - acc;
            int rounds = 3;
            // Three rounds; each one either subtracts a seed-shifted copy of t from acc or
            // XOR-folds a shifted and reversed mix into it, chosen by a signed comparison of a
            // wrapped multiple of acc against mix.
            for (int r = 3; r > 0; r--) {
                if ((acc + acc) * 105 >= mix) {
                    acc -= t >>> (seed & 0x1f);
                } else {
                    acc ^= (acc >>> (mix & 0x1f)) + (Integer.reverse(mix) ^ acc);
                }
            }
            // The do-while decrements before testing, so the body runs exactly three times with
            // rounds equal to 3, 2 and 1, and those values enter the multiply.
            do {
                t ^= Integer.bitCount(seed) ^ acc;
                acc ^= (acc + rounds) * 479;
            } while (--rounds > 0);
            int u = t + (value * mix - seed * acc);
            // Java binds << before & and & before ^, so this is ((long) high << 32) ^ (acc &
            // 0xffffffffL): the mixed int fills the top half and acc the bottom. The mask stops
            // acc's sign extension; with high 0x12345678 and acc -1 the word is
            // 0x12345678FFFFFFFF, whereas an unmasked -1 would flip every top bit.
            prev ^= (long) (Integer.rotateLeft(acc, 2) ^ u ^ mix) << 32 ^ acc & 0xffffffffL;
            output[i] = prev;
        }
        return output;
    }

    /**
     * Maps one int to another through a fixed chain of reversals, rotations, shifts and wrapping
     * multiplies with seed mixed in at several steps; only locals change, so the same x and seed
     * give the same result.
     */
    public int scrambleBranching(int x) {
        int h = seed ^ x;
        int g = Integer.reverseBytes(h) ^ 0x1e19442b;
        // Chooses between two updates: either h is reduced by a term built from a shifted
        // constant, or g is rebuilt from seed and h, while the other variable keeps its earlier
        // value. Shift and rotation counts throughout the class are masked with 0x1f, keeping them
        // in 0..31, the range Java itself uses for int shifts.
        if (((0x1e19442b | h) ^ 0x21) > 504972331) {
            h -= 504972331 >> (x & 0x1f) ^ 504972331 + h;
        } else {
            g = (seed + h) * 885 ^ h;
        }
        int t = h + (Integer.rotateRight(g, 11) - (504972331 >> (seed & 0x1f)));
        int u = t - (g - g - (Integer.highestOneBit(t) ^ g));
        int v = (Integer.reverseBytes(g) ^ u) + (u + 504972331);
        int branch = ((g | g) ^ g & 0x1f3) & 3;
        int r;
        if (branch != 0) {
            if (branch != 1) {
                r = (seed | v) ^ v & 0x3ac;
            } else {
                r = 504972331 - (v >> (x & 0x1f));
            }
        } else {
            r = 504972331 - (v >>> (seed & 0x1f));
        }
        // r is shifted left by its own low five bits, so r = 33 shifts by 1; the multiply by 461
        // wraps modulo 2^32.
        int w = (r << (r & 0x1f) ^ (seed + r) * 461) + Integer.rotateRight(r, g & 0x1f);
        return Integer.rotateLeft(r, 16) ^ w ^ g;
    }

    /**
     * Copies every entry into a new LinkedHashMap whose keys are prefix + original key + a hex
     * suffix, keeping values as text; the input map is not modified. Entries come out in the input
     * map's iteration order, and acc and mix carry from one entry to the next, so each suffix
     * depends on this key's hash and on every key before it; reordering the input changes the
     * suffixes.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 504972469;
        int mix = reversed ^ 0x1e1944b5;
        Map<String, String> out = new LinkedHashMap<>();
        // Null input returns the new empty map instead of throwing; a null prefix acts as empty,
        // so keys then start directly with the original key.
        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key, and further down a null value, into the text
            // "null", so such entries are copied instead of failing.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = acc ^ ((mix | h) ^ mix & 0x215) - (acc ^ state);
            int u = mix + (mix ^ mix);
            Integer.reverseBytes(u);
            for (int r = 0; r < 2; r++) {
                t = (t + state) * 687 + (state >>> (u & 0x1f));
            }
            acc = t + (h ^ t ^ u + u);
            mix = u ^ (u - u ^ state + u);
            // Integer.toHexString reads the int as unsigned and drops leading zeros, giving 1 to 8
            // lowercase digits: 255 becomes "ff" and -1 "ffffffff". With prefix "p_" and key "k",
            // a value of 255 yields "p_kff"; when two entries produce the same key, the later put
            // replaces the earlier value.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 22) ^ state ^ mix),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scrambles one int with straight-line mixing followed by three multiply-and-subtract rounds
     * on acc; every operation wraps modulo 2^32, so no input overflows or throws.
     */
    public int scrambleLooping(int x) {
        int h = x ^ seed;
        int g = (Integer.reverseBytes(h) ^ 0x1e1941e5) - (seed ^ h);
        int k = g - (g - 504971749);
        int m = 0x1e1941e5 ^ k + k;
        int n = h - ((h | k) ^ h & 0x3d0);
        int acc = m ^ (Integer.reverse(n) ^ m);
        Integer.bitCount(n);
        Integer.lowestOneBit(seed);
        for (int r = 0; r < 3; r++) {
            acc += acc * n - (k >> (seed & 0x1f));
        }
        // Addition binds before XOR, so the result is n ^ (rotateLeft(acc, 21) + k).
        return n ^ Integer.rotateLeft(acc, 21) + k;
    }

    /**
     * Sorts up to 32 ints into buckets 0..3 held in a TreeMap, so iteration gives ascending bucket
     * numbers and only buckets that received something appear. Within a bucket, values keep input
     * order. A null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] arr) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int acc = 504971672;
        int mix = ones ^ 0x1e194198;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int branch = state - state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix = seed + state;
                        } else {
                            int rot = Integer.rotateLeft(state, acc & 0x1f);
                            state = (state ^ Integer.bitCount(mix)) + rot;
                        }
                    } else {
                        mix ^= mix - state;
                    }
                } else {
                    state += acc ^ v;
                }
            } else {
                acc = Integer.rotateRight(state, mix & 0x1f) ^ Integer.rotateLeft(state, v & 0x1f);
            }
            // acc, state and mix carry across elements, so the bucket chosen for a value depends
            // on every value before it and not on the value alone.
            acc = Integer.reverseBytes(acc) ^ mix;
            int base = seed;
            int t = (state + acc) * 903 + (mix & 0x64 ^ (mix | base));
            state ^= t - base;
            mix = (t + acc) * 997 - (Integer.reverseBytes(base) ^ state);
            // Masking with 0x7fffffff clears the sign bit so % 4 never yields a negative index: a
            // mixed value of -5 becomes 2147483643, which lands in bucket 3.
            int bucket = ((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x7fffffff) % 4;
            // Creates a bucket's list on first use, so empty buckets never appear as keys.
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            // Stores v ^ mix, not v; the original value comes back only by XORing again with the
            // mix of that same step.
            bucketList.add(Integer.valueOf(v ^ mix));
        }
        return out;
    }

    /**
     * Scrambles one int, choosing between two formulas for r by comparing h, arithmetically
     * right-shifted by its own low five bits, with x; the arithmetic shift keeps h's sign, so a
     * negative h stays negative.
     */
    public int scrambleConditional(int x) {
        int h = seed ^ x;
        int g = Integer.reverse(h) ^ 0x1e1943c8;
        int r;
        if (h >> (h & 0x1f) <= x) {
            int t = x ^ 0x1e1943c8;
            // Precedence groups this as t ^ (504972232 * t - (g ^ bitCount(g))), with the multiply
            // wrapping.
            r = t ^ 504972232 * t - (g ^ Integer.bitCount(g));
        } else {
            r = h - seed + (h ^ g);
        }
        int u = 504972232 - r ^ 0x1e1943c8;
        Integer.bitCount(r);
        // Parsed as r ^ (rotateLeft(u, 20) - r * u), since subtraction binds before XOR.
        return r ^ Integer.rotateLeft(u, 20) - r * u;
    }

    /**
     * Counts tokens built from each of the first 32 words: the trimmed word, with null counting as
     * empty, followed by a hex suffix taken from the running state. Because the state moves with
     * every word, two equal words can get different suffixes and be counted apart. A null array
     * returns an empty map, and the LinkedHashMap keeps tokens in the order they first appeared.
     */
    public Map<String, Integer> countTrimmedStrings(String[] words) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 504972346;
        int mix = reversed ^ 0x1e19443a;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int i = 0;
        while (i < len) {
            String w = words[i];
            // A null word hashes as 0 so it still drives the state; its text becomes the empty
            // string when the token is built.
            int h = w == null ? 0 : w.hashCode();
            int rounds = 3;
            // Three passes; each one either lowers state or grows mix, chosen by a signed
            // comparison of seed + state with mix.
            do {
                if (seed + state < mix) {
                    state -= acc * acc + ((mix | acc) ^ mix & 0x135);
                } else {
                    mix += (mix | mix) ^ mix & 0x30d;
                }
            } while (--rounds > 0);
            // When acc - h equals 13, state is rebuilt from itself and mix with wrapping
            // multiplies; otherwise acc is folded with a rotation of state.
            if (acc - h == 13) {
                int t = state + ((state + state) * 265 - (acc ^ state));
                state = t + (mix + t) * 971;
            } else {
                acc ^= Integer.rotateRight(state, mix & 0x1f) + (state + mix);
            }
            int shifted = mix >>> (h & 0x1f);
            int u = acc ^ (mix << (mix & 0x1f)) + ((state | acc) ^ acc & 0x27b)
                    ^ (mix << (seed & 0x1f) ^ (Integer.reverseBytes(mix) ^ shifted));
            acc = u - (((u | shifted) ^ u & 0x378) - (shifted ^ mix));
            mix ^= mix >>> (seed & 0x1f);
            // The suffix keeps only five bits, 0..31, so toHexString gives one or two digits: a
            // word " ab " whose suffix value is 26 becomes the token "ab1a".
            String token = (words[i] == null ? "" : words[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 18) ^ shifted ^ mix) & 0x1f);
            // A new token starts at 1 and a known one is incremented; putting an existing key
            // again keeps its first position in the LinkedHashMap.
            Integer prev = counts.get(token);
            int next = 1;
            if (prev != null) {
                next = prev + 1;
            }
            counts.put(token, next);
            i++;
            // The shifted value becomes the next word's state, carrying this word into the mixing
            // of the next one.
            state = shifted;
        }
        return counts;
    }

    /**
     * Mixes x, y and seed into several ints, and turns x and y into two positive longs by adding
     * small offsets taken from that mix. It then runs Euclid's algorithm on the two longs and XORs
     * the gcd with one more mixed int. The two loops only prepare acc, u and w; the gcd loop reads
     * nothing but m and n.
     */
    public long gcdLongPair(int x, int y) {
        int h = x ^ y ^ seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 504971588;
        int mix = reversed ^ 0x1e194144;
        for (int r = 4; r > 0; r--) {
            acc -= acc - h + (acc + x);
            h += (mix ^ acc) - (seed + acc) * 273;
        }
        int t = h - ((acc ^ h) - (seed + mix));
        for (int r = 0; r < 3; r++) {
            t += t >>> (seed & 0x1f);
        }
        int u = t ^ ((seed | acc) ^ acc & 0x34d ^ ((mix | mix) ^ mix & 0x121));
        int w = mix ^ (acc ^ x) + ((mix | u) ^ mix & 0x130);
        // Widening to long before Math.abs avoids int overflow: for x = Integer.MIN_VALUE the
        // magnitude is 2147483648. The low byte of u adds 0..255 and the extra 1 keeps each
        // operand at least 1, so the loop never divides by zero; with x = -7 and u & 0xff = 4, m
        // is 7 + 4 + 1 = 12.
        long m = Math.abs((long) x) + (u & 0xff) + 1L;
        long n = Math.abs((long) y) + (acc & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Each pass replaces (m, n) by (n, m % n) and returns the last non-zero value. For m =
            // 12 and n = 18 the pairs run (18, 12), (12, 6), (6, 0), so prev is 6 when m becomes
            // 0.
            long prev = m;
            m = n;
            if (m == 0L) {
                // The int on the right is sign-extended when XORed with the long gcd, so a
                // negative mixed value flips all 32 high bits of the result while a non-negative
                // one leaves them as the gcd's.
                return prev ^ (u ^ Integer.rotateLeft(acc, 25) - w);
            }
            n = prev % m;
        }
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each into one long; rows may differ in length, and a
     * null matrix hashes seed and the constants alone. Every cell read updates mix, state and acc
     * in turn, so both the values and their order affect the result.
     */
    public long hashIntMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 504971743;
        int mix = reversed ^ 0x1e1941df;
        int rowsLen = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rowsLen; i++) {
            int[] row = matrix[i];
            // A null row is skipped without touching the state, so it adds nothing to the hash.
            if (row != null) {
                int innerLen = Math.min(row.length, 16);
                for (int j = 0; j < innerLen; j++) {
                    // Reads the capped row from its end: a row {10, 20, 30} delivers 30, 20, 10,
                    // and a 20-element row has only indices 15 down to 0 read.
                    int v = matrix[i][innerLen - 1 - j];
                    mix -= mix - v + (state + v) * 803;
                    int t = acc ^ ((acc | acc) ^ acc & 0xcf);
                    int base = seed;
                    state += state + base + (mix + mix) * 433;
                    int u = (t + (mix * t ^ t + base) + mix) * 547;
                    int w = u - (state + base - (state + u) * 603);
                    acc = w ^ (v + w ^ state - base);
                }
            }
        }
        // Packs the rotated, mixed int into the high 32 bits and acc, masked to its unsigned
        // value, into the low 32 bits.
        return (long) (Integer.rotateLeft(acc, 10) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars, walked from last to first, into non-empty pieces cut where the
     * mixed state says so; null or empty input gives an empty list.
     */
    public List<String> splitStringChunks(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 504972144;
        int mix = reversed ^ 0x1e194370;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        List<String> outs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Walks the capped prefix backwards, so for "abc" the chars arrive as c, b, a and the
            // pieces joined read "cba"; a 100-char string contributes only its first 64 chars,
            // reversed.
            char ch = src.charAt(len - 1 - i);
            int t = state ^ ((acc + state) * 827 ^ state - mix);
            acc = Integer.rotateRight(mix, t & 0x1f) - (Integer.bitCount(seed) ^ mix);
            int u = (t << (acc & 0x1f)) + (t + acc);
            // When (mix + ch) * 47 wraps to exactly mix, state is taken from u and its shift and
            // acc is re-mixed; otherwise state is rebuilt from acc, u and the char code.
            if ((mix + ch) * 47 == mix) {
                state = u - ((u >> (mix & 0x1f)) - (acc - acc));
                acc += (seed + acc) * 341 - (state - acc);
            } else {
                state = (seed + acc) * 175 + u * ch;
            }
            int base = seed;
            mix += (acc + base) * 719 + (Integer.reverseBytes(base) ^ mix);
            cur.append(ch);
            // A piece ends after any char where the low two bits of the mixed value are zero. The
            // char is appended before the test, so every piece holds at least one char.
            if (((Integer.rotateLeft(acc, 12) + mix ^ state) & 3) == 0) {
                outs.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last piece when no cut followed it, so the pieces cover every char read,
        // each exactly once.
        if (cur.length() > 0) {
            outs.add(cur.toString());
        }
        return outs;
    }

    /**
     * Generates min(64, max(0, count)) longs from seed alone. count also enters the starting state
     * through h, so the first values for count 3 and for count 4 are in general not the same.
     */
    public List<Long> generateLongs(int count) {
        int h = seed ^ count;
        int ones = Integer.bitCount(h);
        int acc = 504971947;
        int mix = ones ^ 0x1e1942ab;
        List<Long> out = new ArrayList<>();
        // Clamps count into 0..64: -3 gives an empty list and 100 gives 64 values.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            mix -= mix - seed + (Integer.reverse(acc) ^ mix);
            int t = (acc ^ ((acc | mix) ^ acc & 0x262)) + (Integer.lowestOneBit(seed) ^ mix);
            int base = seed;
            h = h - (t * base + (base ^ h)) + Integer.rotateLeft(t, t & 0x1f);
            int u = t - (((h | h) ^ h & 0x47) - (t + t));
            acc = u - Integer.rotateLeft(h, u & 0x1f);
            // Same packing as the other long outputs: the mixed int on top, acc's unsigned bits
            // below, boxed into the list.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 4) - mix ^ h) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Sorts up to 32 ints, read from last to first, into buckets 0..13 held in a LinkedHashMap, so
     * keys follow the order in which buckets first got a value rather than numeric order. Each
     * list holds v ^ mix in reverse input order.
     */
    public Map<Integer, List<Integer>> bucketIntsByMod(int[] arr) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int acc = 504972555;
        int mix = ones ^ 0x1e19450b;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // Reverse index: for {1, 2, 3} the values arrive as 3, 2, 1.
            int v = arr[len - 1 - i];
            for (int r = 2; r > 0; r--) {
                int t = acc + (state + acc) * 119;
                acc = t - ((state ^ mix) + (t + t) * 435);
            }
            int u = (Integer.bitCount(mix) ^ acc) - ((mix | acc) ^ acc & 0x1b2);
            int rounds = 3;
            // Three passes with rounds 3, 2 and 1; the comparison against rounds chooses between
            // subtracting u - base and subtracting a masked blend of u, rounds, reversed state and
            // acc.
            do {
                int base = seed;
                state -= ((acc | base) ^ acc & 0x35f) >= rounds
                        ? u - base
                        : (u | rounds) ^ u & 0x160 ^ (Integer.reverse(state) ^ acc);
            } while (--rounds > 0);
            mix = u ^ (seed ^ u);
            state = (acc + acc) * 429;
            acc += acc * state - ((acc | v) ^ acc & 0x179);
            // Clearing the sign bit keeps the index in 0..13: a masked value of 100 gives bucket
            // 2, and -1 masks to 2147483647, giving bucket 1.
            int bucket = ((Integer.rotateLeft(acc, 6) + mix ^ state) & 0x7fffffff) % 14;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ mix));
        }
        return out;
    }

    /**
     * Hashes up to 32 longs, read from last to first, into one long. Each long is first folded to
     * an int. An empty or null array returns a value from seed and the constants alone.
     */
    public long hashLongs(long[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 504971738;
        int mix = reversed ^ 0x1e1941da;
        int len = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            long item = input[len - 1 - i];
            // Folds the long by XORing its high word into its low word: 0x0000000500000003 gives 5
            // ^ 3 = 6, and 0x0000000100000001 gives 0.
            int v = (int) (item ^ item >>> 32);
            int t = mix ^ (Integer.reverse(acc) ^ state) + (Integer.highestOneBit(mix) ^ state);
            for (int r = 0; r < 2; r++) {
                acc = (t >> (v & 0x1f)) - ((t | state) ^ t & 0x25);
                state ^= t * t ^ acc - state;
            }
            // Subtraction binds before the shift, so this is (acc - (t + v) * 205) << (seed &
            // 0x1f); when seed's low five bits are zero the shift leaves the value as is.
            acc = acc - (t + v) * 205 << (seed & 0x1f);
            mix = (state >>> (state & 0x1f)) + (state - v);
        }
        // Packs the rotated, mixed int into the high half and acc's unsigned bits into the low
        // half.
        return (long) (Integer.rotateLeft(acc, 22) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars, in order, into non-empty pieces and returns them as an array;
     * joining the pieces gives back that prefix.
     */
    public String[] splitStringWords(String s) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int acc = 504972463;
        int mix = ones ^ 0x1e1944af;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        List<String> outs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            int t = acc - (mix + ch) ^ (mix + mix) * 485 ^ state - ch;
            Integer.rotateLeft(t, seed & 0x1f);
            for (int r = 0; r < 3; r++) {
                mix ^= t >>> (state & 0x1f);
            }
            for (int r = 0; r < 4; r++) {
                if (mix * state == 13) {
                    state = Integer.rotateRight(t, mix & 0x1f) + (mix + mix) * 247;
                } else {
                    t += mix - seed;
                }
            }
            acc = t - (t * ch - mix * state);
            mix ^= Integer.reverse(state);
            cur.append(ch);
            // Cuts after any char where bit 0 of the mixed value is zero.
            if (((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 1) == 0) {
                outs.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            outs.add(cur.toString());
        }
        // Returns an array sized to the piece count; empty or null input gives a zero-length
        // array.
        return outs.toArray(new String[outs.size()]);
    }

    /**
     * Encodes each of the first 64 chars as one printable char, so the output length is
     * min(length, 64) and null gives "". Each output char depends on its input char and on all
     * earlier ones through the carried acc, mix and state.
     */
    public String encodeStringChars(String s) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int acc = 504972184;
        int mix = ones ^ 0x1e194398;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = src.charAt(idx);
            // Two passes with remaining 1 then 0; each pass either rotates acc by the char's low
            // five bits or subtracts a masked seed and acc blend from mix.
            for (int r = 2; r > 0; r--) {
                int remaining = r - 1;
                if (((mix | remaining) ^ mix & 0x264) > acc) {
                    acc -= Integer.rotateRight(acc, ch & 0x1f);
                } else {
                    int base = seed;
                    mix -= (base | acc) ^ acc & 0x64 ^ ((mix | base) ^ mix & 0x6b);
                }
            }
            int t = state * acc ^ ch + acc;
            mix = t - (acc * t + (t >>> (t & 0x1f)));
            Integer.rotateLeft(mix, seed & 0x1f);
            for (int r = 0; r < 2; r++) {
                mix ^= Integer.rotateRight(state, acc & 0x1f) + ((seed | acc) ^ acc & 0x30c);
            }
            // The low six bits of the final mix then select the output char: 0 gives a space, 33
            // gives 'A' and 63 gives '_'.
            acc -= acc + state ^ (acc ^ state);
            // maps each char into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(acc, 1) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scrambles one int through a bit count, a seeded rotation and three subtract-and-rebuild
     * rounds; all steps wrap and only locals change.
     */
    public int scrambleRotating(int x) {
        int h = x ^ seed;
        int g = Integer.bitCount(h) ^ 0x1e1941b2;
        // Precedence reads this as (504971698 + rotateLeft(g, g & 0x1f)) ^ (g << (h & 0x1f)).
        int k = 504971698 + Integer.rotateLeft(g, g & 0x1f) ^ g << (h & 0x1f);
        // Each round sets g to h - g and then rebuilds h from k, rotated by seed's low bits, XOR
        // seed * g, so the earlier h carries forward only through g.
        for (int r = 0; r < 3; r++) {
            g = h - g;
            h = Integer.rotateRight(k, seed & 0x1f) ^ seed * g;
        }
        return h ^ Integer.rotateLeft(k - (g + h) * 861, 12) ^ g;
    }

    /**
     * Counts tokens built like those of countTrimmedStrings, a trimmed word (null as empty) plus a
     * five-bit hex suffix, from up to 32 words, but the state is driven by a two-word parts buffer
     * per word. Tokens keep first-seen order, and a null array gives an empty map.
     */
    public Map<String, Integer> countTrimmedStringsPaired(String[] words) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int acc = 504972354;
        int mix = ones ^ 0x1e194442;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String w = words[i];
            int h = w == null ? 0 : w.hashCode();
            // A fresh two-slot buffer per word holds h ^ state and a shifted acc; both are folded
            // into mix below.
            int[] parts = new int[2];
            int t = acc + h ^ mix - state;
            acc = t ^ (Integer.bitCount(h) ^ mix) + (Integer.reverseBytes(t) ^ t);
            state += state - h;
            int u = mix ^ seed * mix;
            mix = u ^ (acc + acc) * 403 - Integer.rotateRight(u, acc & 0x1f);
            parts[0] = h ^ state;
            parts[1] = acc >>> (state & 0x1f);
            // Folds both slots into mix in order, each subtracting a masked blend of the slot and
            // mix plus mix - acc.
            for (int j = 0; j < 2; j++) {
                mix -= ((parts[j] | mix) ^ mix & 0x3b2) + (mix - acc);
            }
            // The suffix is the mixed value's low five bits in hex, "0" to "1f"; a word " x " with
            // suffix value 5 becomes "x5".
            String token = (words[i] == null ? "" : words[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x1f);
            Integer prev = counts.get(token);
            int next = 1;
            if (prev != null) {
                next = prev + 1;
            }
            counts.put(token, next);
        }
        return counts;
    }

    /**
     * Scans up to 32 elements and records an index when a value mixed from the element and the
     * running state equals target. The element itself is never compared with target, so an exact
     * copy of target in the array is not necessarily found.
     */
    public int indexOfMatchRotating(int[] arr, int target) {
        int h = seed ^ target;
        int reversed = Integer.reverse(h);
        int acc = 504971759;
        int mix = reversed ^ 0x1e1941ef;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int foundIndex = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // The loop runs once with remaining 0, so the test reduces to h == 0: then mix absorbs
            // seed, h, acc and v; otherwise acc becomes h rotated by acc's low five bits.
            for (int r = 1; r > 0; r--) {
                int remaining = r - 1;
                if ((h ^ remaining) == remaining) {
                    mix ^= (Integer.highestOneBit(seed) ^ h) + (acc + v);
                } else {
                    acc = Integer.rotateLeft(h, acc & 0x1f);
                }
            }
            int t = mix + (seed * mix - (mix << (mix & 0x1f)));
            for (int r = 0; r < 4; r++) {
                int u = acc ^ t + v + Integer.rotateLeft(h, acc & 0x1f);
                acc = u - (u ^ t);
            }
            h += Integer.rotateLeft(h, acc & 0x1f);
            mix = t ^ seed * acc;
            acc -= Integer.bitCount(v) ^ h ^ (seed + h) * 15;
            // The scan continues after a hit, so the last matching index wins: hits at positions 1
            // and 4 return 4, and no hit, or a null array, leaves -1.
            if ((Integer.rotateLeft(acc, 22) ^ h ^ mix) == target) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    /**
     * Builds a five-slot histogram over the first 64 chars, each char adding between 1 and 4 to
     * one slot chosen by the running state; null or empty input gives five zeros.
     */
    public int[] histogramChars(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 504972469;
        int mix = reversed ^ 0x1e1944b5;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        int[] counts = new int[5];
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            int t = mix - (mix >>> (seed & 0x1f));
            // When t rotated by the char's low five bits equals acc, acc and state are re-mixed;
            // otherwise t absorbs a shifted state and its own byte reversal.
            if (Integer.rotateRight(t, ch & 0x1f) == acc) {
                acc -= Integer.rotateRight(acc, state & 0x1f);
                state += (t + acc) * 701 ^ state * acc;
            } else {
                t += state << (seed & 0x1f) ^ (Integer.reverseBytes(t) ^ t);
            }
            state ^= seed ^ acc;
            mix = t ^ (Integer.highestOneBit(state) ^ t);
            int u = state * mix;
            // The low two bits of state * mix choose one of four updates to state or mix before
            // the slot is picked.
            int branch = u & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state = Integer.rotateLeft(mix, seed & 0x1f) - u;
                    } else {
                        state ^= state - acc - (Integer.bitCount(state) ^ mix);
                    }
                } else {
                    mix ^= ((acc | acc) ^ acc & 0xd6) - (state - mix);
                }
            } else {
                mix = state << (acc & 0x1f);
            }
            // The slot is the masked value mod 5, so 0..4, and the amount is (mix & 3) + 1, so
            // 1..4: a masked value of 17 with mix & 3 equal to 3 adds 4 to slot 2, and a
            // three-char string raises the total across slots by between 3 and 12.
            counts[((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Generates min(64, max(0, count)) longs, with count entering the starting state through h and
     * each index i entering through mix and acc.
     */
    public List<Long> generateLongsRotating(int count) {
        int h = seed ^ count;
        int reversed = Integer.reverseBytes(h);
        int acc = 504972416;
        int mix = reversed ^ 0x1e194480;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // mix - (mix ^ i) brings the index into t, so positions differ even when the other
            // state would repeat.
            int t = mix - (mix ^ i);
            Integer.rotateRight(acc, seed & 0x1f);
            Integer.rotateLeft(h, seed & 0x1f);
            for (int r = 0; r < 4; r++) {
                h = Integer.rotateLeft(h, seed & 0x1f) - (h ^ Integer.reverse(acc));
            }
            mix = t + (acc ^ i);
            int base = seed;
            h = h + (acc - base) + (base + mix);
            for (int r = 1; r > 0; r--) {
                h = acc * acc;
            }
            acc -= mix * acc;
            // Packs (rotateLeft(acc, 17) - mix) ^ h into the high half and acc's unsigned bits
            // into the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 17) - mix ^ h) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |mix| + 1, with mix
     * taken from the state after that element. For example, masked bits 9 give a factor of 10, and
     * mix = -4 gives a divisor of 5.0, so 3.0 becomes 6.0.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 504972180;
        int mix = reversed ^ 0x1e194394;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Takes the low 32 bits of the IEEE bit pattern; doubles such as 1.0 and 1.5 have
            // all-zero low words, so they give bits = 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            acc += mix * mix + (mix - bits);
            for (int r = 0; r < 2; r++) {
                if (Integer.rotateRight(state, mix & 0x1f) == acc) {
                    acc -= mix - bits + Integer.rotateLeft(state, acc & 0x1f);
                } else {
                    mix -= Integer.reverse(acc) ^ acc;
                }
            }
            int t = state + ((Integer.highestOneBit(bits) ^ state) + (bits ^ mix));
            mix -= (acc + acc) * 15;
            state = t ^ (mix ^ mix);
            // The value is multiplied before it is divided, so an input of 1e308 times 128
            // overflows to Infinity and stays there; NaN stays NaN. Converting mix to double
            // before Math.abs keeps Integer.MIN_VALUE at 2147483648.0 instead of a negative int.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 7) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 chars, walked from last to first, into non-empty pieces returned as an
     * array, so the pieces joined give that prefix reversed. The state lives only in acc, mix and
     * the per-char t.
     */
    public String[] splitStringWordsReversed(String s) {
        int ones = Integer.bitCount(seed);
        int acc = 504972392;
        int mix = ones ^ 0x1e194468;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        List<String> outs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            int shift = ch & 0x1f;
            int t = Integer.rotateRight(mix, shift) + Integer.rotateRight(mix, acc & 0x1f);
            for (int r = 0; r < 2; r++) {
                int u = t ^ mix;
                t += u - u;
            }
            // When the char's highest one bit XOR mix equals acc, mix and t are re-mixed;
            // otherwise acc absorbs the difference of two rotations.
            if ((Integer.highestOneBit(ch) ^ mix) == acc) {
                mix ^= t + mix;
                t -= t * t - (t + t) * 599;
            } else {
                acc -= Integer.rotateLeft(acc, seed & 0x1f) - Integer.rotateLeft(mix, t & 0x1f);
            }
            mix ^= (mix >> (acc & 0x1f)) - (t + t) * 963;
            acc += Integer.rotateLeft(acc, shift);
            cur.append(ch);
            // Cuts after any char where bit 1 of the mixed value is zero.
            if (((Integer.rotateLeft(acc, 8) + mix ^ t) & 2) == 0) {
                outs.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            outs.add(cur.toString());
        }
        return outs.toArray(new String[outs.size()]);
    }

    /**
     * Splits the first 64 chars in order into non-empty pieces returned as an array. Each char
     * first picks one of four state updates from its own bits blended with mix, so the path
     * depends on the text itself as well as on the state.
     */
    public String[] splitStringWordsSwitched(String s) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int acc = 504971756;
        int mix = ones ^ 0x1e1941ec;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        List<String> outs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            int branch = ((mix | ch) ^ mix & 0x203) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch == 3) {
                            mix += mix - state;
                        } else {
                            state ^= mix + ch;
                        }
                    } else {
                        state = (state | acc) ^ acc & 0x33;
                        state ^= Integer.rotateRight(mix, acc & 0x1f);
                    }
                } else {
                    acc = Integer.rotateRight(state, state & 0x1f);
                }
            } else {
                state -= (Integer.reverseBytes(mix) ^ state) + (Integer.highestOneBit(acc) ^ state);
            }
            int t = acc ^ (state + mix) * 455 - (seed + acc) * 263;
            mix -= mix - mix + (t + state) * 345;
            acc = t - ((t | state) ^ t & 0xd5) ^ (mix + ch) * 329;
            cur.append(ch);
            // Mask 5 tests bits 0 and 2 together, so a cut needs both of them to be zero.
            if (((Integer.rotateLeft(acc, 22) - mix ^ state) & 5) == 0) {
                outs.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            outs.add(cur.toString());
        }
        return outs.toArray(new String[outs.size()]);
    }

    /**
     * Splits the first 64 chars in order into a list of non-empty pieces, using only acc, mix and
     * a per-char t; null or empty input gives an empty list.
     */
    public List<String> splitStringForward(String s) {
        int ones = Integer.bitCount(seed);
        int acc = 504971668;
        int mix = ones ^ 0x1e194194;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        List<String> outs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            int t = (acc | mix) ^ acc & 0x300;
            for (int r = 4; r > 0; r--) {
                // Four passes: when (acc + mix) * 269 differs from acc, t is reset from mix - mix;
                // otherwise t is folded with mix and mix's bit count.
                if ((acc + mix) * 269 != acc) {
                    t = mix - mix;
                } else {
                    t ^= (t ^ mix) + (Integer.bitCount(mix) ^ t);
                }
            }
            int u = acc + ((acc + ch) * 343 ^ Integer.rotateLeft(acc, t & 0x1f));
            acc = u ^ ((t | u) ^ t & 0x171);
            cur.append(ch);
            // A piece ends after any char where the low two bits of the mixed value are zero.
            if (((Integer.rotateLeft(acc, 4) ^ t + (mix * mix - (t + acc) * 971) ^ mix) & 3) == 0) {
                outs.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            outs.add(cur.toString());
        }
        return outs;
    }

    /**
     * Hashes the first 64 chars of s, read from last to first, into one int, with x folded into
     * the starting h. A null or empty s returns a value derived from x, seed and constants alone.
     */
    public int hashStringReversed(String s, int x) {
        int h = x ^ seed;
        int ones = Integer.bitCount(h);
        int acc = 504972078;
        int mix = ones ^ 0x1e19432e;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            // Integer.reverseBytes widens the char to int first, so its low byte moves to the top
            // eight bits: 'A' (0x41) becomes 0x41000000.
            h += (mix - (h >> (h & 0x1f)) ^ Integer.highestOneBit(acc)) - (Integer.reverseBytes(ch) ^ acc);
            mix = (acc << (acc & 0x1f)) - (Integer.lowestOneBit(seed) ^ h);
            acc -= h + mix + (mix - ch);
            // Shift binds before &, so this is (acc << (acc & 0x1f)) & 3; whenever the shift count
            // is 2 or more the low bits are zero and branch 0 runs.
            int branch = acc << (acc & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc = mix ^ mix;
                        } else {
                            mix -= mix - seed + ((mix | h) ^ mix & 0xe);
                        }
                    } else {
                        acc -= mix ^ acc;
                    }
                } else {
                    h ^= Integer.reverseBytes(h) ^ h ^ (Integer.highestOneBit(h) ^ mix);
                }
            } else {
                int t = acc - seed;
                mix ^= Integer.lowestOneBit(ch) ^ h ^ t;
            }
        }
        // Parsed as (rotateLeft(acc, 23) + mix) ^ h.
        return Integer.rotateLeft(acc, 23) + mix ^ h;
    }

    /**
     * Generates min(64, max(0, count)) longs, building three derived words per step in a small
     * buffer and folding each into acc before the state moves on.
     */
    public List<Long> generateLongsBuffered(int count) {
        int h = seed ^ count;
        int reversed = Integer.reverse(h);
        int acc = 504972486;
        int mix = reversed ^ 0x1e1944c6;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[3];
            int t = Integer.rotateLeft(h, seed & 0x1f) - Integer.rotateLeft(h, acc & 0x1f);
            acc = h + mix + (Integer.lowestOneBit(mix) ^ t) ^ t;
            mix ^= mix * mix ^ (mix ^ mix);
            int u = h ^ (seed + acc) * 435 + (h - i);
            parts[0] = acc * acc;
            // Shift counts use only i's low five bits, so positions 32..63 repeat the shifts of
            // 0..31; position 33 shifts by 1.
            parts[1] = u >> (i & 0x1f);
            parts[2] = Integer.bitCount(i) ^ acc;
            for (int j = 0; j < 3; j++) {
                // Folds the three buffered words into acc in order, each time also subtracting acc
                // rotated by its own low bits, so the order of the slots matters.
                acc -= (parts[j] | mix) ^ mix & 0x355 ^ Integer.rotateLeft(acc, acc & 0x1f);
            }
            h = u - (Integer.rotateRight(acc, mix & 0x1f) + (seed + u) * 715);
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 17) ^ h ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int, with state carried from element to
     * element, so an output depends on its input and on all inputs before it; null gives an empty
     * array.
     */
    public int[] hashInts(int[] input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 504971867;
        int mix = reversed ^ 0x1e19425b;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int t = state - (Integer.reverse(acc) ^ mix);
            // A value of 19 for bitCount(mix) ^ t selects the acc update; any other value rebuilds
            // t from a masked blend with mix and seed.
            if ((Integer.bitCount(mix) ^ t) != 19) {
                int u = t ^ ((mix | t) ^ mix & 0x27d);
                t = u + (mix - seed - (u - mix));
            } else {
                acc += (Integer.highestOneBit(t) ^ mix) - (acc - t);
            }
            state = t + (Integer.reverseBytes(t) ^ acc) + ((v | acc) ^ acc & 0xd0 ^ mix * acc);
            mix += (state ^ state) + (acc - acc);
            // Rotation, state and mix combine into the stored int.
            out[i] = Integer.rotateLeft(acc, 18) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Turns up to 32 ints into a long array of running differences: each element's packed word is
     * subtracted from prev, so out[i] = out[i-1] - word_i.
     */
    public long[] hashIntsToLongsSubtracting(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 504972437;
        int mix = reversed ^ 0x1e194495;
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long prev = 0L;
        for (int i = 0; i < len; i++) {
            int v = input[i];
            // Precedence reads the first part as mix ^ (mix + state) and the second as
            // (lowestOneBit(v) ^ acc) + (acc >> seed's low bits).
            int t = (mix ^ mix + state) - ((Integer.lowestOneBit(v) ^ acc) + (acc >> (seed & 0x1f)));
            mix = (t + t) * 61;
            if ((acc ^ state) == acc) {
                acc ^= Integer.rotateLeft(state, v & 0x1f);
                mix -= (mix | v) ^ mix & 0x36f;
            } else {
                state -= (state + mix) * 677 ^ Integer.rotateLeft(mix, state & 0x1f);
            }
            int rounds = 4;
            do {
                int step;
                // Four passes with rounds 4..1; state loses seed ^ acc unless the masked blend of
                // acc and mix equals rounds.
                if (((acc | mix) ^ acc & 0x2e9) != rounds) {
                    step = seed ^ acc;
                } else {
                    int u = mix ^ state;
                    step = u ^ u;
                }
                state -= step;
            } while (--rounds > 0);
            int w = acc - (acc >> (v & 0x1f));
            acc = w - (mix ^ w);
            // Long subtraction wraps modulo 2^64, so word_i = out[i-1] - out[i] holds for every i;
            // starting from 0, a first word of 5 stores -5.
            prev -= (long) (Integer.rotateLeft(acc, 6) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = prev;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 over |mix| + 1, but the mixing reads only
     * seed and the running state, never the values, so each position's factor is the same for any
     * input array under a given seed.
     */
    public double[] scaleDoublesConstant(double[] values) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x1e1944d8;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            int t = state ^ (Integer.reverseBytes(state) ^ state) - (mix + state);
            int u = t + (t + t) * 959;
            int rounds = 2;
            do {
                // Two passes: when the constant XOR mix differs from u, mix is set to a fixed
                // constant; otherwise u absorbs a masked blend with seed.
                if ((0x1e1944d8 ^ mix) != u) {
                    mix = 1009945008;
                } else {
                    u += (seed | u) ^ u & 0x3dd;
                }
            } while (--rounds > 0);
            for (int r = 0; r < 4; r++) {
                mix += (mix ^ 0x1e1944d8) - (mix + u) * 509;
                u += ((mix | u) ^ mix & 0x1de) + (u >> (u & 0x1f));
            }
            state = u - seed * 504972504;
            // As in scaleDoubles, the value is multiplied first and then divided by a divisor of
            // at least 1.0.
            out[i] = values[i] * (((Integer.rotateLeft(504972504, 28) + mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Hashes each of the first 32 ints into an int, with state carried across elements, then sorts
     * the hashes in place, descending when asked and ascending otherwise. The sorted array no
     * longer lines up with input positions.
     */
    public int[] hashAndSortInts(int[] input, boolean descending) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int acc = 504972214;
        int mix = ones ^ 0x1e1943b6;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            state = state + (state * v - acc * state) ^ (acc ^ mix);
            // The low two bits pick one of three updates, with values 2 and 3 sharing the mix
            // update.
            int branch = ((mix | state) ^ mix & 0x398) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix += state >>> (acc & 0x1f);
                } else {
                    acc -= (mix + v) * 465;
                }
            } else {
                acc = acc - state + Integer.rotateRight(mix, v & 0x1f);
            }
            int t = acc * state;
            int base = seed;
            mix += t ^ state - base;
            int shifted = mix << (base & 0x1f);
            if ((Integer.reverse(mix) ^ state) == mix) {
                acc = shifted + (mix - v ^ state * mix) + (mix << (v & 0x1f));
            } else {
                acc = shifted ^ shifted >> (shifted & 0x1f);
            }
            out[i] = Integer.rotateLeft(acc, 20) ^ state ^ mix;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < len; i++) {
            // Selection sort: for each i it finds the extreme of out[i..len-1] and swaps it into
            // place, about n squared over 2 comparisons, which is small with n at most 32.
            // Ascending on [3, -1, 2]: i = 0 picks -1, giving [-1, 3, 2]; i = 1 picks 2, giving
            // [-1, 2, 3].
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // The comparison is signed, so hashes with the top bit set count as negatives and
                // come first in ascending order.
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
     * Scrambles one int through reversal, a repeated rotation of a fixed t into h and a masked
     * blend, then combines acc, h and w.
     */
    public int scrambleReversed(int x) {
        int h = seed ^ x;
        int reversed = Integer.reverse(h);
        int acc = 504971918;
        int mix = reversed ^ 0x1e19428e;
        int t = mix ^ (seed + mix) * 561;
        // t does not change across the three passes, so h gains the same rotated t three times,
        // i.e. rotateRight(t, t & 0x1f) * 3 modulo 2^32.
        for (int r = 0; r < 3; r++) {
            h += Integer.rotateRight(t, t & 0x1f);
        }
        int u = t + 504971918 * t;
        int w = u ^ (Integer.bitCount(u) ^ u) - ((h | u) ^ h & 0x25d);
        if (w >>> 14 < 0) {
            w += Integer.lowestOneBit(x) ^ 0x1e19428e ^ w - 504971918;
        } else {
            acc = 0x1e19428e ^ (Integer.highestOneBit(h) ^ 0x1e19428e) - (Integer.highestOneBit(w) ^ h);
        }
        // Combines as rotateLeft(acc, 17) ^ h ^ w; acc is still its starting constant unless the
        // else path above reassigned it.
        return Integer.rotateLeft(acc, 17) ^ h ^ w;
    }

    /**
     * Scrambles one int after first passing it through HashMixer9.mix, then mixes that result with
     * seed through reversal, four buffered parts and a final rotation.
     */
    public int scrambleWithMixer(int x) {
        int[] parts = new int[4];
        // A new HashMixer9 is created on every call, and its mix(x) result is the only form in
        // which x enters the later steps.
        int mixed = new HashMixer9().mix(x);
        int h = seed ^ mixed;
        int g = Integer.reverse(h) ^ 0x1e194483;
        int k = 504972419 - (g * mixed + ((0x1e194483 | h) ^ 0x80));
        int t = g - (Integer.reverse(h) ^ h);
        int shift = mixed & 0x1f;
        parts[0] = Integer.rotateRight(h, shift);
        parts[1] = t - mixed;
        parts[2] = seed + t;
        parts[3] = h * t;
        // The parts are computed once before the loop, and addition wraps, so t ends as t -
        // (parts[0] + parts[1] + parts[2] + parts[3]) - 4 * h whatever the slot order.
        for (int j = 0; j < 4; j++) {
            t -= parts[j] + h;
        }
        // Precedence groups the result as (rotateLeft(...) - t) ^ (h + ((h >>> shift) - (h + h) *
        // 819)).
        return Integer.rotateLeft(k - (((t | t) ^ t & 0x21c) + Integer.rotateLeft(k, shift)), 7) - t
                ^ h + ((h >>> shift) - (h + h) * 819);
    }

    /**
     * Hashes up to 32 longs, read from last to first and folded to ints by XORing their halves,
     * into one packed long; state and mix advance from seed alone, and each element enters only
     * acc.
     */
    public long hashLongsRounds(long[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 504972006;
        int mix = reversed ^ 0x1e1942e6;
        int len = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            long item = input[len - 1 - i];
            int v = (int) (item ^ item >>> 32);
            int t = mix - (state - state);
            int base = seed;
            state += state - base;
            mix = t - (base + state) * 295;
            for (int r = 0; r < 4; r++) {
                // Four passes lowering acc by a shifted state XOR a wrapped multiple of state +
                // acc; the element's value joins afterwards.
                acc -= state >>> (seed & 0x1f) ^ (state + acc) * 519;
            }
            acc = acc + (seed ^ acc) ^ (v ^ state ^ (Integer.highestOneBit(v) ^ mix));
        }
        return (long) (Integer.rotateLeft(acc, 6) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Encodes each of the first 64 chars as one char in 32..95, so the output has min(length, 64)
     * chars; the state carries between chars, so equal chars at different positions can encode
     * differently.
     */
    public String encodeStringCharsLooping(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 504971680;
        int mix = reversed ^ 0x1e1941a0;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = src.charAt(idx);
            int t = acc - ((Integer.highestOneBit(ch) ^ mix) + ((state | acc) ^ state & 0x80));
            // Three passes updating mix from the char and state and updating state from t, which
            // stays fixed across them.
            for (int r = 3; r > 0; r--) {
                mix = mix * ch - mix * state;
                state ^= t * t + state * t;
            }
            int u = seed ^ state;
            mix = (mix ^ Integer.lowestOneBit(state)) + u;
            // A signed comparison of the byte-reversed state XOR mix against mix decides whether
            // acc is rebuilt from seed and mix or from state and the char.
            if ((Integer.reverseBytes(state) ^ mix) >= mix) {
                state ^= mix >>> (state & 0x1f);
                acc = (seed + mix) * 917;
            } else {
                acc = state - ch ^ ch * state;
            }
            state ^= Integer.lowestOneBit(state);
            // The low six bits of (rotateLeft(acc, 16) - mix) ^ state plus 32 form the output
            // char, so 0 gives a space and 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(acc, 16) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, a factor of 1..128 over |mix| + 1, with the low
     * 32 bits of each value feeding the state update through bits.
     */
    public double[] scaleDoublesSwitched(double[] values) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int acc = 504972298;
        int mix = ones ^ 0x1e19440a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int base = seed;
            mix -= state >>> (base & 0x1f);
            int t = (acc + acc) * 279;
            // The low two bits of t, rotated by seed's low five bits, pick one of four updates to
            // mix or t.
            int branch = Integer.rotateRight(t, base & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            int current = seed;
                            mix -= (state + current) * 451 + (current + state);
                        } else {
                            t ^= seed + state;
                        }
                    } else {
                        mix += t - state - (state + state) * 389;
                    }
                } else {
                    t += (mix + mix) * 433;
                }
            } else {
                mix -= (state >> (seed & 0x1f)) - (t >>> (t & 0x1f));
            }
            int u = state ^ (t * mix ^ t * bits);
            state = u ^ u >>> (u & 0x1f);
            acc = t - bits * mix;
            out[i] = values[i] * (((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a factor of 1..128 over |t| + 1, where state and t come from seed
     * and the element's position only, so the factors for a given seed are the same for any input
     * array.
     */
    public double[] scaleDoublesSquared(double[] values) {
        int state = seed;
        Integer.reverse(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            int sq = state * state;
            // Squares state with wrapping multiplication and subtracts a rotated, masked square,
            // so state advances one step per element regardless of the values.
            state = (state ^ (state + 504971961) * 351) - (Integer.rotateRight(sq, 25) + ((sq | sq) ^ sq & 0x1ea));
            int t = (sq + (Integer.highestOneBit(seed) ^ 0x1e1942b9 ^ seed * sq) + state) * 803 + 504971800;
            out[i] = values[i] * (((Integer.rotateLeft(504971961, 13) ^ state ^ t) & 0x7f) + 1.0)
                    / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints, row by row from the first column, into one packed
     * long; null rows are skipped without changing the state.
     */
    public long hashIntMatrixInOrder(int[][] matrix) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int acc = 504972361;
        int mix = ones ^ 0x1e194449;
        int rowsLen = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rowsLen; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int innerLen = Math.min(row.length, 16);
                for (int j = 0; j < innerLen; j++) {
                    // Reads cells in natural order, unlike hashIntMatrix, which reads each row
                    // from its end.
                    int v = matrix[i][j];
                    state ^= ((mix | acc) ^ mix & 0x36) + (mix + acc);
                    int t = mix ^ mix - v;
                    for (int r = 2; r > 0; r--) {
                        t += (seed + acc) * 685;
                        state ^= Integer.reverse(state) ^ state;
                    }
                    // A signed comparison of acc ^ state with acc chooses between rebuilding state
                    // from v, t and a rotated acc, or adding a shifted state to t.
                    if ((acc ^ state) > acc) {
                        state = state - (state - v - (state + t)) ^ Integer.rotateRight(acc, t & 0x1f);
                    } else {
                        t += state >> (state & 0x1f) ^ state + acc;
                    }
                    int shift = state & 0x1f;
                    mix = t - Integer.rotateRight(acc, shift);
                    acc = (acc ^ Integer.rotateRight(mix, shift) ^ Integer.reverse(v)) + (v + mix);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 26) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Encodes each of the first 64 chars as one char in 32..95, so the output has min(length, 64)
     * chars; each char's code enters through u and, on one path, through t.
     */
    public String encodeStringCharsBranching(String s) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int acc = 504972333;
        int mix = ones ^ 0x1e19442d;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = src.charAt(idx);
            int t = (acc & 0x3ad ^ (acc | state)) + (state ^ mix);
            int u = t + ch;
            for (int r = 0; r < 3; r++) {
                state = Integer.reverseBytes(seed) ^ mix;
            }
            int base = seed;
            state -= (mix | base) ^ mix & 0x92 ^ (mix + state) * 391;
            int w = mix ^ (t + t) * 47 - (base + t) * 527;
            // A signed comparison of w ^ state with w chooses between growing w by u * 11 and
            // mixing it into state, or folding ch * w into t.
            if ((w ^ state) <= w) {
                w += u * 11;
                state ^= w + state;
            } else {
                t ^= ch * w;
            }
            mix = w + (t + state ^ ((state | state) ^ state & 0x285));
            acc = t + ((state ^ mix) - Integer.rotateRight(t, mix & 0x1f));
            // Output char is the low six bits of rotateLeft(acc, 27) ^ state ^ mix plus 32.
            sb.append((char) (((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Runs Euclid's algorithm on |x| and |y| plus offsets of 1 to 256 taken from a short mix of x,
     * y and seed, and XORs the gcd with a mixed int.
     */
    public long gcdLongPairFolded(int x, int y) {
        int h = x ^ y ^ seed;
        int ones = Integer.bitCount(h);
        int acc = 504971878;
        int mix = ones ^ 0x1e194266;
        for (int r = 2; r > 0; r--) {
            // When h - acc differs from mix, acc drops by (mix - h) ^ rotateLeft(h, acc & 0x1f);
            // otherwise it drops by seed + mix.
            acc -= h - acc != mix ? mix - h ^ Integer.rotateLeft(h, acc & 0x1f) : seed + mix;
        }
        int t = (h ^ (acc ^ acc) + (h ^ h)) - (acc << (acc & 0x1f))
                - (Integer.reverseBytes(x) ^ mix ^ seed * mix);
        // Long arithmetic and the + 1 keep both operands in 1..2147483904, so the modulo loop
        // never divides by zero; x = -7 with t & 0xff = 4 gives m = 12.
        long m = Math.abs((long) x) + (t & 0xff) + 1L;
        long n = Math.abs((long) y) + (acc & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = m;
            m = n;
            if (m == 0L) {
                // Precedence groups this as prev ^ (t ^ (rotateLeft(acc, 26) + mix)), with the int
                // sign-extended to long.
                return prev ^ (t ^ Integer.rotateLeft(acc, 26) + mix);
            }
            n = prev % m;
        }
    }

    /**
     * Splits the first 64 chars in order into a list of non-empty pieces; null or empty input
     * gives an empty list.
     */
    public List<String> splitStringByBit(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 504972485;
        int mix = reversed ^ 0x1e1944c5;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        List<String> outs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            state ^= state << (ch & 0x1f) ^ mix >>> (seed & 0x1f);
            int rounds = 2;
            do {
                state ^= Integer.highestOneBit(ch) ^ state;
                mix ^= (mix + acc) * 683;
            } while (--rounds > 0);
            int base = seed;
            acc -= (state + base) * 249 ^ (state ^ ch);
            mix ^= mix + acc + (acc >> (base & 0x1f));
            cur.append(ch);
            // Cuts after any char where bit 1 of the mixed value is zero.
            if (((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 2) == 0) {
                outs.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            outs.add(cur.toString());
        }
        return outs;
    }

    /**
     * Turns up to 32 ints into longs kept as a running XOR, like hashIntsToLongs, so word i is
     * out[i] ^ out[i-1]; null gives an empty array.
     */
    public long[] hashIntsToLongsSwitched(int[] input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 504971946;
        int mix = reversed ^ 0x1e1942aa;
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long prev = 0L;
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int t = acc - (mix - acc + (acc ^ state));
            for (int r = 4; r > 0; r--) {
                int remaining = r - 1;
                // Four passes with remaining 3..0; when mix - seed equals t the XOR uses two equal
                // rotations, otherwise state absorbs t * remaining - (t - mix).
                if (mix - seed == t) {
                    int shift = v & 0x1f;
                    state ^= Integer.rotateLeft(t, shift) - Integer.rotateLeft(t, shift);
                } else {
                    state ^= t * remaining - (t - mix);
                }
            }
            int base = seed;
            state += (state + base) * 975 ^ state + t;
            // The low two bits of state ^ mix pick one of four updates, to t in one case and to
            // mix in the other three.
            int branch = (state ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        t ^= state >>> (base & 0x1f);
                    } else {
                        mix ^= mix << (mix & 0x1f) ^ (t ^ mix);
                    }
                } else {
                    mix ^= mix * v;
                }
            } else {
                mix += state * state;
            }
            mix -= v + mix - Integer.rotateRight(t, mix & 0x1f);
            acc = (t + mix) * 603;
            // XOR-accumulates the packed word: (rotateLeft(acc, 14) - mix) ^ state on top, acc's
            // unsigned bits below.
            prev ^= (long) (Integer.rotateLeft(acc, 14) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = prev;
        }
        return out;
    }

    /**
     * Scrambles one int with four conditional rounds on acc followed by a reversed, shifted and
     * rotated combination of h, t and u.
     */
    public int scrambleFourRounds(int x) {
        int h = x ^ seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 504972131;
        int mix = reversed ^ 0x1e194363;
        int rounds = 4;
        do {
            // Signed comparison of mix - acc with h; the left side wraps, so large differences can
            // compare as negative.
            if (mix - acc < h) {
                acc ^= (acc << (acc & 0x1f)) + (mix + acc) * 765;
            } else {
                acc -= mix - mix + (h + acc);
            }
        } while (--rounds > 0);
        int t = Integer.reverse(h) ^ mix;
        int shift = t & 0x1f;
        int u = mix >>> shift ^ (t + h) * 883;
        // Precedence groups the result as h ^ (rotateLeft(..., 26) - u).
        return h ^ Integer.rotateLeft(t - Integer.rotateRight(h, shift) + (u + h) * 987, 26) - u;
    }

    /**
     * Turns up to 32 ints into longs kept as a running sum, so out[i] = out[i-1] + word_i with
     * wrapping, and word_i = out[i] - out[i-1]; null gives an empty array.
     */
    public long[] hashIntsToLongsAdding(int[] input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 504971922;
        int mix = reversed ^ 0x1e194292;
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long prev = 0L;
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int rounds = 3;
            do {
                // Three passes; when state - seed equals acc, mix absorbs a multiple of state,
                // otherwise the XOR leaves acc as it is.
                if (state - seed != acc) {
                    acc += state ^ state;
                } else {
                    mix ^= (state + state) * 117;
                }
            } while (--rounds > 0);
            int t = mix ^ ((state | v) ^ state & 0x275) + (state + v);
            int u = state ^ ((t | t) ^ t & 0x276);
            mix = t - ((t + t) * 337 ^ (Integer.highestOneBit(t) ^ u));
            state = u + (v * mix - (mix - mix)) - (mix - seed);
            prev += (long) (Integer.rotateLeft(acc, 14) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = prev;
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on two positive longs built from |x| and |y| and XORs the gcd with a
     * mixed int; only the offset for x comes from the mix.
     */
    public long gcdLongPairSwitched(int x, int y) {
        int h = x ^ y ^ seed;
        Integer.bitCount(h);
        int t = h - (((0x1e1941bf | x) ^ 0x8d) - (seed + h) * 977);
        int u = t + x - (504971711 + t) * 277;
        // The low two bits of reversed x XOR t pick one of three updates, with values 2 and 3
        // sharing u -= t ^ x.
        int branch = (Integer.reverseBytes(x) ^ t) & 3;
        if (branch != 0) {
            if (branch != 1) {
                u -= t ^ x;
            } else {
                t += 504971711 - x - u * u;
            }
        } else {
            u += Integer.highestOneBit(504971711) ^ t;
        }
        int w = t - ((504971711 >>> (t & 0x1f)) - (t ^ t));
        long m = Math.abs((long) x) + (w & 0xff) + 1L;
        // The offset for y is fixed, so n = |y| + 192: y = -8 gives 200, and n is never below 192.
        long n = Math.abs((long) y) + 191 + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = m;
            m = n;
            if (m == 0L) {
                return prev ^ (w ^ Integer.rotateLeft(504971711, 15) ^ u);
            }
            n = prev % m;
        }
    }

    /**
     * Hashes up to 16 rows of up to 16 ints, each row read from its end, into one packed long;
     * null rows are skipped without changing the state.
     */
    public long hashIntMatrixSwitched(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 504972137;
        int mix = reversed ^ 0x1e194369;
        int rowsLen = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rowsLen; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int innerLen = Math.min(row.length, 16);
                for (int j = 0; j < innerLen; j++) {
                    int v = matrix[i][innerLen - 1 - j];
                    int t = mix - (Integer.rotateLeft(state, seed & 0x1f) ^ (mix ^ mix));
                    // Shift binds before &, so the branch is (acc << (state & 0x1f)) & 3, and
                    // values 2 and 3 share the rotated-acc update.
                    int branch = acc << (state & 0x1f) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            t = Integer.rotateRight(acc, acc & 0x1f);
                        } else {
                            t ^= state + state - (t - t);
                        }
                    } else {
                        state ^= seed ^ t ^ t + v;
                    }
                    state += acc ^ acc ^ acc * acc;
                    int[] parts = new int[2];
                    acc ^= (Integer.reverseBytes(seed) ^ t) + (t + t);
                    mix = Integer.rotateRight(acc, acc & 0x1f);
                    parts[0] = mix - seed;
                    parts[1] = v + mix;
                    // Folds both slots into acc in order, adding a seed-rotated acc XOR a wrapped
                    // multiple of slot + state each time.
                    for (int k = 0; k < 2; k++) {
                        acc += Integer.rotateRight(acc, seed & 0x1f) ^ (parts[k] + state) * 759;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 17) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes up to 32 longs, in order from the first, folding each to an int by XORing its halves,
     * into one packed long.
     */
    public long hashLongsInOrder(long[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 504972221;
        int mix = reversed ^ 0x1e1943bd;
        int len = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            long item = input[i];
            int v = (int) (item ^ item >>> 32);
            int t = Integer.rotateRight(mix, acc & 0x1f) ^ acc;
            int rounds = 3;
            do {
                // Three passes: when t ^ mix is at least mix (signed), state is reset from t - t;
                // otherwise mix gains t rotated by state's low bits.
                if ((t ^ mix) >= mix) {
                    state = t - t;
                } else {
                    mix += Integer.rotateLeft(t, state & 0x1f);
                }
            } while (--rounds > 0);
            int u = mix - mix ^ t;
            mix -= Integer.reverse(seed) ^ state;
            acc = u + (Integer.lowestOneBit(state) ^ mix);
            state ^= mix - v;
            int shift = state & 0x1f;
            int branch = Integer.rotateRight(mix, shift) & 3;
            if (branch != 0) {
                // Branch 1 subtracts reversed acc XOR acc from mix, while 2 and 3 subtract seed *
                // acc; branch 0 instead adds a shifted state to acc.
                mix -= branch != 1 ? seed * acc : Integer.reverse(acc) ^ acc;
            } else {
                acc += state >>> shift;
            }
        }
        return (long) (Integer.rotateLeft(acc, 18) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts tokens of a trimmed word (null as empty) plus a five-bit hex suffix for up to 32
     * words, choosing the state update per word from a four-way branch; tokens keep first-seen
     * order.
     */
    public Map<String, Integer> countTrimmedStringsSwitched(String[] words) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 504972006;
        int mix = reversed ^ 0x1e1942e6;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String w = words[i];
            int h = w == null ? 0 : w.hashCode();
            int t = acc ^ seed * acc - (Integer.reverse(mix) ^ mix);
            int u = state - (mix + h);
            int k = mix - seed;
            int shift = mix & 0x1f;
            int g = Integer.rotateLeft(t, shift) ^ k;
            // Multiplication binds before &, so the branch is ((mix + g) * 821) & 3, one of four
            // updates.
            int branch = (mix + g) * 821 & 3;
            int next = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        int base = seed;
                        g -= mix - base ^ (u ^ base);
                    } else {
                        u = g + g - (u >>> (h & 0x1f));
                    }
                } else {
                    u += (mix >>> shift) + Integer.rotateLeft(mix, h & 0x1f);
                }
            } else {
                mix -= g >>> shift;
            }
            mix += u + h;
            int low;
            // A signed comparison of the masked blend with mix decides whether low comes from seed
            // and u or from mix's bits masked by 0xe7.
            if (((mix | u) ^ mix & 0x393) < mix) {
                int base = seed;
                mix ^= mix ^ base;
                low = base ^ u;
            } else {
                g = mix | mix;
                low = mix & 0xe7;
            }
            acc = g ^ low;
            state = u ^ acc >>> (h & 0x1f);
            // Suffix from the low five bits of (rotateLeft(acc, 19) + mix) ^ state, giving "0" to
            // "1f".
            String key = (words[i] == null ? "" : words[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 19) + mix ^ state) & 0x1f);
            Integer old = counts.get(key);
            if (old != null) {
                next = old + 1;
            }
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Scans up to 32 elements and records an index when a value mixed from the running state and
     * the element's low five bits equals target. The last match wins, and -1 means no match or a
     * null array.
     */
    public int indexOfMatch(int[] arr, int target) {
        int h = seed ^ target;
        int mix = 0x1e19415e ^ Integer.bitCount(h);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int foundIndex = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = mix + mix + (h + h) * 607;
            int base = seed;
            mix ^= ((mix | mix) ^ mix & 0x3a8) - (mix + base) * 567;
            int shift = v & 0x1f;
            h -= t * t - (mix >>> shift);
            // The low two bits of h ^ mix pick one of four updates to h, mix or t.
            int branch = (h ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h = h - t ^ (Integer.reverse(base) ^ t);
                    } else {
                        mix = h + h + (mix + h) * 425;
                    }
                } else {
                    t -= (base + mix) * 535;
                }
            } else {
                h += (t + mix) * 345;
            }
            for (int r = 0; r < 3; r++) {
                // Rotation counts are r = 0, 1, 2; each pass either adds a shifted blend of mix to
                // t or subtracts h.
                if (Integer.rotateLeft(mix, r & 0x1f) <= r) {
                    t += (mix << shift) - (mix >>> (seed & 0x1f));
                } else {
                    t -= h;
                }
            }
            if ((Integer.rotateLeft(t, 9) + mix ^ h) == target) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    /**
     * Scrambles one int in two stages: two symmetric rounds on mix and a shifted t, then two
     * conditional rounds that change acc or t.
     */
    public int scrambleTwoStage(int x) {
        int h = seed ^ x;
        int reversed = Integer.reverse(h);
        int acc = 504971650;
        int mix = reversed ^ 0x1e194182;
        for (int r = 0; r < 2; r++) {
            mix ^= h - mix - (mix - h);
        }
        int t = h + ((h << (x & 0x1f)) + (x ^ 0x1e194182));
        int u = mix + Integer.rotateRight(mix, mix & 0x1f);
        int k = u - ((Integer.reverse(u) ^ u) - ((t | t) ^ t & 0x286));
        int rounds = 2;
        do {
            int shift = k & 0x1f;
            // Arithmetic shift keeps acc's sign; the signed comparison with k chooses between
            // updating acc and updating t.
            if (acc >> shift > k) {
                acc += Integer.lowestOneBit(acc) ^ t;
            } else {
                t += Integer.rotateRight(t, shift) ^ seed + acc;
            }
        } while (--rounds > 0);
        // Precedence groups this as (rotateLeft(..., 3) + k) ^ t.
        return Integer.rotateLeft(t - t + (Integer.bitCount(seed) ^ k) ^ acc, 3) + k ^ t;
    }

    /**
     * Copies each entry into a new LinkedHashMap keyed by prefix + original key + an unsigned hex
     * suffix, like prefixMapKeys but with a different mix. A null map gives an empty result, null
     * keys and values become "null", and duplicate output keys keep the later value.
     */
    public Map<String, String> prefixMapKeysShifted(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 504971750;
        int mix = reversed ^ 0x1e1941e6;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Two passes that advance mix and acc from state, seed and r only; the key's hash
            // enters afterwards through mix.
            for (int r = 0; r < 2; r++) {
                mix = state - mix;
                acc -= state + r - (seed + acc);
            }
            Integer.lowestOneBit(mix ^ state >>> (state & 0x1f));
            mix = acc - state + (state - h);
            // toHexString gives 1 to 8 lowercase digits, so with prefix "a" and key "b" a suffix
            // value of 16 gives "ab10".
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 6) - mix ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a factor of 1..128 over |mix| + 1, with the value's low 32 bits
     * choosing how mix and state are updated.
     */
    public double[] scaleDoublesBranching(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 504971867;
        int mix = reversed ^ 0x1e19425b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Three passes: when (state + r) * 233 is below acc, state gains acc squared;
            // otherwise acc absorbs mix.
            for (int r = 0; r < 3; r++) {
                if ((state + r) * 233 < acc) {
                    state += acc * acc;
                } else {
                    acc += mix * acc - (acc ^ mix);
                }
            }
            int t = acc - (acc >> (mix & 0x1f));
            int u = mix ^ (t * mix ^ t - state);
            int merged = state | u;
            state += (state & 0x3cd ^ merged) + (merged ^ state & 0x1a1);
            acc = t + ((state + t) * 885 ^ (u ^ t));
            int w = u + acc * state;
            // (acc ^ bits) != acc holds exactly when bits is non-zero, so doubles whose low 32
            // bits are zero, such as 0.0, 1.0 and 2.0, take the second path.
            if ((acc ^ bits) != acc) {
                int k = acc + state;
                mix = w ^ Integer.reverse(acc) ^ k;
                state ^= k - ((seed | mix) ^ mix & 0x24e);
            } else {
                mix = w ^ (Integer.lowestOneBit(acc) ^ acc) + (acc - bits);
            }
            out[i] = values[i] * (((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on |x| and |y| plus offsets of 1 to 256 taken from h and u, then
     * XORs the gcd with a blend of h, u and t; four buffered parts and four conditional rounds
     * prepare those values.
     */
    public long gcdLongPairArray(int x, int y) {
        int[] parts = new int[4];
        int h = x ^ y ^ seed;
        int g = Integer.reverseBytes(h) ^ 0x1e19424a;
        parts[0] = (504971850 + x) * 589;
        parts[1] = g ^ g;
        parts[2] = g << (h & 0x1f);
        parts[3] = (g | x) ^ g & 0x270;
        // Each slot adds its highest one bit XOR h to g; a zero slot contributes h alone, since
        // highestOneBit(0) is 0.
        for (int j = 0; j < 4; j++) {
            g += Integer.highestOneBit(parts[j]) ^ h;
        }
        int rot = Integer.rotateRight(504971850, x & 0x1f);
        int t = g - Integer.rotateRight(rot, rot & 0x1f);
        int rounds = 4;
        do {
            // The rounds run 4 down to 1; the arithmetic shift of rot by rounds, compared with h,
            // chooses between updating t and updating rot.
            if (rot >> (rounds & 0x1f) < h) {
                t -= h - t - ((t | t) ^ t & 0x31d);
            } else {
                rot -= t * t + (t - rounds);
            }
        } while (--rounds > 0);
        int u = rot + h * h;
        // The offset for x uses h's low byte and the one for y uses u's, so with x = 10 and h &
        // 0xff = 1, m is 12.
        long m = Math.abs((long) x) + (h & 0xff) + 1L;
        long n = Math.abs((long) y) + (u & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = m;
            m = n;
            if (m == 0L) {
                return prev ^ (h ^ Integer.rotateLeft(u, 9) + t);
            }
            n = prev % m;
        }
    }
}
