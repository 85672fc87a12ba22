/*
 * Deterministic integer scramblers that turn strings, arrays, maps and int pairs into derived
 * hashes, bucket maps, chunk lists, tallies, long sequences and scaled doubles, all driven by the
 * instance field seed. None of the methods writes a field: each reads seed, carries running locals
 * such as state, v and hash from one loop step to the next, and returns a fresh number or
 * collection. Array and string inputs are capped at 16, 32 or 64 elements or characters, and null
 * inputs act as empty. Five pair methods end with Euclid's gcd on two offsets that are kept at
 * least 1, and hashIntValue also draws on HashMixer12.
 */
package app.hash18;

import app.hash34.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer3 {
    /**
     * Starting value mixed into the methods below. It is public and mutable and is read again on
     * each call, so assigning a new value changes all later results of this instance but not
     * results already returned.
     */
    public int seed = 369080;
    public final long baseValue;

    public HashMixer3() {
        baseValue = 881314730L;
    }

    /**
     * Returns a new insertion-ordered map whose keys are prefix + key + hex tag and whose values
     * are the input values as strings. Null input gives an empty map, and a null prefix acts as
     * empty. The tag for an entry depends on every earlier key, so reordering the input can change
     * later tags. String.valueOf turns a null key or value into the text null. Two entries that
     * compose to the same key string collide, and the later one wins.
     */
    public Map<String, String> mixMapKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int v = 881314901;
        int hash = reverse ^ 0x3487cc55;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String head = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            Integer.rotateRight(state, hash & 0x1f);
            // hash is rebuilt here from v and the key's hashCode, so its value from the previous
            // entry survives only through state and v.
            hash = v ^ keyHash;
            // The low two bits choose the update: 2 or 3 subtracts a rotation of state from hash,
            // 1 replaces hash, and 0 changes v instead.
            int mode = hash & 3;
            if (mode != 0) {
                if (mode != 1) {
                    hash -= Integer.rotateLeft(state, state & 0x1f) ^ hash;
                } else {
                    // hash ^ hash cancels, so hash becomes state ^ (state + state). For state 3
                    // that is 3 ^ 6 = 5.
                    hash ^= hash ^ state ^ state + state;
                }
            } else {
                v -= this.seed ^ v ^ hash * hash;
            }
            int sum = state + (v + hash + Integer.rotateRight(hash, v & 0x1f));
            // The shift is keyHash's low five bits, 0 to 31. With a shift of 0, sum - sum sets
            // state to 0.
            state = sum - (sum << (keyHash & 0x1f));
            for (int j = 0; j < 2; j++) {
                // An arithmetic right shift moves a negative value toward -1 and a non-negative
                // value toward 0. So the test holds only for a negative v other than -1 with a
                // nonzero shift.
                if (v >> (this.seed & 0x1f) > v) {
                    state = Integer.highestOneBit(state) ^ hash;
                } else {
                    v += Integer.rotateRight(v, hash & 0x1f) - (hash >>> (j & 0x1f));
                }
            }
            // Precedence groups this as (rotateLeft(v, 11) - hash) ^ state. toHexString prints the
            // bits unsigned without leading zeros, giving 1 to 8 lowercase hex digits.
            String hex = Integer.toHexString(Integer.rotateLeft(v, 11) - hash ^ state);
            out.put(head + key + hex, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes a, b and seed into acc and mix. It then returns the gcd of |a| + (acc & 255) + 1 and
     * |b| + (a & 255) + 1, XORed with a rotation of a, acc and mix.
     */
    public long reduceGcdPair(int a, int b) {
        int h = a ^ b ^ this.seed;
        Integer.reverse(h);
        int diff = 881315698 - h;
        // h changes only when h ^ a exceeds the constant. Otherwise h keeps the value a ^ b ^
        // seed.
        if ((h ^ a) <= 881315698) {
            Integer.rotateLeft(h, this.seed & 0x1f);
            Integer.highestOneBit(h);
        } else {
            h += h - 881315698 + (diff - a);
        }
        int mix = h ^ 0x3487cf72;
        // a ^ a is always 0, so folded is just mix - state.
        int zero = a ^ a;
        int state = this.seed;
        int folded = zero ^ mix - state;
        int acc = folded - (mix - a ^ folded * folded);
        // Precedence reads this as ((acc | state) ^ (acc & 0x3cc)) & 3, a value from 0 to 3 that
        // chooses the branch below.
        int mode = ((acc | state) ^ acc & 0x3cc) & 3;
        int delta;
        if (mode != 0) {
            if (mode == 1) {
                // mix -= mix + a leaves mix equal to -a with wraparound. For example, a = 7 gives
                // mix = -7.
                mix -= mix + a;
            } else if (mode == 2) {
                int combined = acc | mix;
                acc ^= (acc & 0x272 ^ combined) + (combined ^ acc & 0x23d);
            } else if (mode == 3) {
                mix += (acc | a) ^ acc & 0x136;
            } else {
                acc = Integer.rotateRight(mix, state & 0x1f);
                delta = mix >> (a & 0x1f);
                acc += delta;
            }
        } else {
            // delta is 0, so in mode 0 acc keeps its value.
            delta = a ^ a;
            acc += delta;
        }
        // Euclid's algorithm on the two offsets
        long x = Math.abs((long) a) + (acc & 0xff) + 1L;
        // Widening to long before Math.abs matters. For a = Integer.MIN_VALUE an int abs would
        // stay negative, but the long form gives 2147483648.
        long rest;
        // Both operands are at least 1, because abs of a widened int is never negative and the
        // masked offset adds 0 to 255 plus 1. So y starts nonzero, x % y never divides by zero,
        // and x ends as the gcd. Example: x = 16, y = 24 steps through (24,16), (16,8), (8,0),
        // giving 8.
        for (long y = Math.abs((long) b) + (a & 0xff) + 1L; y != 0L; y = rest) {
            rest = x % y;
            x = y;
        }
        // The first two XORs run on ints. That int is then sign-extended to long for the XOR with
        // the gcd, so a negative int flips the upper 32 bits of the result.
        return Integer.rotateLeft(a, 12) ^ acc ^ mix ^ x;
    }

    /**
     * Folds up to the first 32 longs into one long, visiting them from the last of those back to
     * the first. The high half is rotateLeft(v, 24) ^ state ^ hash and the low half is v. Null or
     * empty input skips the loop and packs the starting values.
     */
    public long foldLongsReversed(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int v = 881315178;
        int hash = bitCount ^ 0x3487cd6a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            // Folds the long to 32 bits by XORing its halves. For example, 0x0000000100000002
            // becomes 2 ^ 1 = 3.
            int folded = (int) (value ^ value >>> 32);
            hash ^= (v >>> (hash & 0x1f)) - (v - hash);
            int mixed = state + folded;
            for (int j = 0; j < 3; j++) {
                // v is recomputed from hash alone on each pass. After the loop it equals (hash >>
                // (hash & 31)) - (seed ^ hash).
                v = (hash >> (hash & 0x1f)) - (this.seed ^ hash);
            }
            // highestOneBit(mixed) ^ mixed clears the top set bit. Its low two bits choose the
            // branch, and cases 0 to 3 cover every value.
            int mode = (Integer.highestOneBit(mixed) ^ mixed) & 3;
            int delta;
            if (mode != 0) {
                if (mode == 1) {
                    v ^= Integer.reverseBytes(hash);
                } else if (mode == 2) {
                    hash -= (mixed | hash) ^ mixed & 0x2b7 ^ (this.seed ^ mixed);
                } else {
                    delta = mixed * hash + (hash - mixed);
                    hash += delta;
                }
            } else {
                delta = Integer.bitCount(folded) ^ mixed;
                hash += delta;
            }
            // Precedence gives mixed ^ ((mixed << (v & 31)) + (lowestOneBit(mixed) ^ v)).
            state = mixed ^ (mixed << (v & 0x1f)) + (Integer.lowestOneBit(mixed) ^ v);
        }
        // The cast applies to the parenthesized int before << 32. Masking v with 0xffffffffL keeps
        // its sign from spreading into the high half, so v = -1 contributes only
        // 0x00000000ffffffff.
        return (long) (Integer.rotateLeft(v, 24) ^ state ^ hash) << 32 ^ v & 0xffffffffL;
    }

    /**
     * Splits up to 32 leading values into three buckets keyed 0 to 2. The TreeMap returns keys in
     * ascending order and holds only buckets that received a value. Each list stores x ^ hash
     * rather than x, in input order within the bucket.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] nums) {
        int state = this.seed;
        int hash = Integer.reverseBytes(state) ^ 0x3487cf35;
        int bucketCount = 3;
        int maxLen = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < maxLen; i++) {
            int x = nums[i];
            int mix = hash ^ ((state | hash) ^ state & 0x2be) - (881315637 + hash);
            // state - (seed + state) sets state to -seed with wraparound on every pass, whatever
            // it held before.
            state -= this.seed + state;
            int mix2 = mix - (Integer.rotateLeft(state, mix & 0x1f) ^ 881315637 - this.seed);
            // hash is rebuilt from a constant, mix2 and the current element x. This is how x
            // reaches both the bucket choice and the stored value.
            hash = Integer.rotateRight(881315637, 21) - (mix2 - x);
            // Precedence gives (hash >> (hash & 31)) & 3, always 0 to 3.
            int mode = hash >> (hash & 0x1f) & 3;
            switch (mode) {
                case 0:
                    hash = Integer.highestOneBit(this.seed) ^ state;
                    break;
                case 1:
                    hash -= Integer.highestOneBit(state) ^ hash;
                    break;
                case 2:
                    hash -= 0x3487cf35 ^ hash;
                    break;
                default:
                    state ^= this.seed + hash;
                    break;
            }
            // The mask clears the sign bit, so % bucketCount stays in 0 to 2 even for a negative
            // mix. For example, a mixed value of 7 lands in bucket 1.
            int bucket = ((Integer.rotateLeft(881315637, 15) + hash ^ state) & 0x7fffffff) % bucketCount;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(x ^ hash);
        }
        return buckets;
    }

    /**
     * Hashes at most the first 64 chars of s with a caller seed combined with the field. Null s
     * acts as empty, and then the result depends only on seed ^ this.seed.
     */
    public int hashString(String s, int seed) {
        int x = seed ^ this.seed;
        int bitCount = Integer.bitCount(x);
        int acc = 881315307;
        int h = bitCount ^ 0x3487cdeb;
        String text = s == null ? "" : s;
        int max = Math.min(text.length(), 64);
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);
            int mix = h + acc;
            // Precedence gives (ch + h) ^ (mix * 37). The char enters the state through this line.
            x = ch + h ^ mix * 37;
            h -= mix * 233;
            for (int j = 0; j < 4; j++) {
                // After this loop h holds x << (seed & 31), and that value is carried into the
                // next character.
                h = x << (this.seed & 0x1f);
            }
            acc ^= x >> (acc & 0x1f);
        }
        // Evaluates as (rotateLeft(acc, 27) + h) ^ x.
        return Integer.rotateLeft(acc, 27) + h ^ x;
    }

    /**
     * Every later value derives from a ^ b ^ seed. So swapping a and b, or any two pairs with
     * equal XOR, gives the same result: (1, 2) and (0, 3) both reduce to 3 ^ seed.
     */
    public int mixTwoInts(int a, int b) {
        int seed = a ^ b ^ this.seed;
        int h = Integer.reverseBytes(seed) ^ 0x3487cbb9;
        // seed ^ seed is 0 and the two h terms cancel, so h1 equals seed.
        int h1 = h ^ (seed ^ h ^ (seed ^ seed));
        // Subtracting the negative constant adds 392758086. Precedence makes this h1 ^
        // (rotateRight(h1, seed & 31) + 392758086).
        int h2 = h1 ^ Integer.rotateRight(h1, this.seed & 0x1f) - -392758086;
        int rot = 881314745 - (Integer.highestOneBit(this.seed) ^ seed);
        // h2 ^ h2 is 0, so h3 = h2 + seed * seed with int wraparound.
        int h3 = h2 + ((h2 ^ h2) + seed * seed);
        int h4 = h3 + ((h3 >>> (h3 & 0x1f)) - ((this.seed | h3) ^ h3 & 0x8e));
        // Evaluates as seed ^ (rotateLeft(rot, 26) - h4).
        return seed ^ Integer.rotateLeft(rot, 26) - h4;
    }

    /**
     * Scrambles one int with seed through straight-line arithmetic and two fixed rounds, with no
     * branches.
     */
    public int mixInt(int x) {
        int x1 = this.seed ^ x;
        int h1 = Integer.bitCount(x1) ^ 0x3487cf27;
        int a = x1 - 881315078;
        int h = h1 ^ (Integer.reverse(x) ^ a);
        // Precedence gives a ^ (a >> (seed & 31)).
        int acc = a ^ a >> (this.seed & 0x1f);
        int h2 = 881315623 + (h >> (x & 0x1f));
        int a2 = x * h2 ^ h + x;
        // Each round reads the old acc into a2 before acc is updated, so swapping the two lines
        // would change a2.
        for (int i = 0; i < 2; i++) {
            int seed = this.seed;
            a2 = (a2 + seed) * 81 + (acc - seed);
            acc = (acc ^ seed) + (h2 - acc);
        }
        // Evaluates as acc ^ (rotateLeft(h2, 19) + a2).
        return acc ^ Integer.rotateLeft(h2, 19) + a2;
    }

    /**
     * Returns as many longs as the seed argument clamped to 0 to 64: a negative seed gives an
     * empty list and 100 gives 64. The parameter shadows the field, so this.seed refers to the
     * field. Each entry packs hi into the upper 32 bits and v into the lower.
     */
    public List<Long> longSequence(int seed) {
        int bitCount = Integer.bitCount(this.seed ^ seed);
        int v = 881315414;
        int h = bitCount ^ 0x3487ce56;
        List<Long> output = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < steps; i++) {
            int sq = v * v;
            // The low two bits of v ^ i choose one of four updates, so both the running v and the
            // step index steer the sequence.
            int imix = (v ^ i) & 3;
            switch (imix) {
                case 0:
                    h = Integer.rotateRight(v, sq & 31);
                    break;
                case 1:
                    sq += Integer.reverse(i) ^ h;
                    break;
                case 2:
                    v -= h ^ Integer.reverseBytes(this.seed);
                    break;
                case 3:
                    v *= sq;
                    break;
                default:
                    h ^= sq - sq ^ Integer.rotateRight(sq, i & 31);
                    break;
            }
            int mixed = sq - (v - this.seed);
            // The shift is i & 31, so steps 32 to 63 reuse the shifts of steps 0 to 31.
            h <<= (i & 31);
            int h2 = mixed + ((Integer.reverseBytes(mixed) ^ v) - (Integer.highestOneBit(this.seed) ^ h));
            Integer.rotateLeft(v, v & 31);
            for (int j = 0; j < 3; j++) {
                v -= h2 - h2;
            }
            int hi = h2 ^ (Integer.rotateLeft(v, 5) - h);
            // Masking v keeps its sign bit out of the upper half, which holds hi alone.
            output.add((((long) hi) << 32) ^ (((long) v) & 0xFFFFFFFFL));
        }
        return output;
    }

    /**
     * Cuts the first 64 chars of s (null as empty) into consecutive chunks. A chunk ends after a
     * char when the low three bits of a derived value are zero, and the remainder becomes the last
     * chunk. Joining the chunks gives back the scanned prefix in order.
     */
    public List<String> chunkString(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int v = 881315106;
        int h = reverse ^ 0x3487cd22;
        String text = s == null ? "" : s;
        int maxLen = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char c = text.charAt(i);
            v = v * state ^ Integer.rotateLeft(h, v & 0x1f);
            // Precedence gives ((h + state) * 649) & 3.
            int mode = (h + state) * 649 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    h ^= (this.seed + h) * 291;
                } else {
                    h = v >> (this.seed & 0x1f);
                }
            } else {
                // This is the only branch where the char feeds the state, using its low five bits
                // as a shift.
                state ^= state * state + (v >>> (c & 0x1f));
            }
            int mixed = state ^ (Integer.bitCount(v) ^ h) + (this.seed + state) * 365;
            for (int j = 0; j < 2; j++) {
                v -= Integer.rotateRight(mixed, mixed & 0x1f);
            }
            state = mixed - ((mixed + h) * 525 + (Integer.highestOneBit(mixed) ^ mixed));
            sb.append(c);
            // The char is appended before the test, so every chunk has at least one char. For
            // example, with "abc", a zero test after 'b' yields "ab" and then "c".
            if (((Integer.rotateLeft(v, 6) - h ^ state) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the unfinished tail. It is skipped when the last char closed a chunk or the input
        // was empty, so no empty strings appear.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Starts from HashMixer12.mixInt on a new instance each call and XORs in seed. It then runs
     * three mixing rounds and a two-pass do-while.
     */
    public int hashIntValue(int x) {
        int h = new HashMixer12().mixInt(x) ^ this.seed;
        int acc = (Integer.reverse(h) ^ 0x3487cd1b) + (h << (this.seed & 0x1f));
        for (int i = 0; i < 3; i++) {
            acc -= this.seed * h ^ (acc ^ h);
            h ^= acc >>> (h & 0x1f) ^ h >>> (acc & 0x1f);
        }
        int q = 0x3487cd1b ^ ((this.seed | h) ^ h & 0x3de ^ h + h);
        int result = h + (Integer.rotateLeft(acc, acc & 0x1f) ^ (Integer.reverse(q) ^ h));
        int rounds = 2;
        // The do-while runs with rounds 2 and then 1, so exactly two passes.
        do {
            result ^= ((result | acc) ^ result & 0x3f) - acc * result;
            acc -= (q + rounds) * 213 ^ (q + acc) * 37;
        } while (--rounds > 0);
        // Evaluates as result ^ (rotateLeft(q, 15) - acc).
        return result ^ Integer.rotateLeft(q, 15) - acc;
    }

    /**
     * Produces clamp(seed, 0, 64) packed longs. x starts from seed ^ this.seed, each step updates
     * x, h or t through a two-bit selector, and each entry packs (rotateLeft(v, 15) + h) ^ x above
     * v.
     */
    public List<Long> generateLongs(int seed) {
        int x = this.seed ^ seed;
        int reverse = Integer.reverse(x);
        int v = 881314963;
        int h = reverse ^ 0x3487cc93;
        List<Long> output = new ArrayList<>();
        int iterations = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < iterations; i++) {
            // h - h is 0, so t is highestOneBit(...) ^ x. highestOneBit leaves at most one set bit
            // before the XOR with x.
            int t = (Integer.highestOneBit(v - h ^ Integer.rotateRight(x, h & 0x1f)
                    ^ Integer.rotateLeft(h, this.seed & 0x1f)) ^ x) - (h - h);
            // (t ^ x) & 3 is 0 to 3, and the default case takes 3.
            int sel = (t ^ x) & 3;
            switch (sel) {
                case 0:
                    x = h + t;
                    break;
                case 1:
                    h += (h + i) * 453 ^ (this.seed ^ x);
                    break;
                case 2:
                    t -= (t + h) * 371 - (x + t) * 81;
                    break;
                default:
                    x = (t + x) * 153 - (x ^ h);
                    break;
            }
            v = t + ((Integer.highestOneBit(this.seed) ^ x) - (x - i));
            h ^= Integer.rotateLeft(x, v & 0x1f);
            long value = (long) (Integer.rotateLeft(v, 15) + h ^ x) << 32 ^ v & 0xffffffffL;
            output.add(value);
        }
        return output;
    }

    /**
     * Folds at most 16 rows and 16 cells per row into one long. A null grid or null row is skipped
     * and rows may differ in length. Within a row, the first min(length, 16) cells are read from
     * right to left.
     */
    public long foldGridReversed(int[][] grid) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int v = 881315630;
        int h = reverseBytes ^ 0x3487cf2e;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // cols - 1 - c walks the capped row backwards. For a row of 20 cells, cols is
                    // 16 and the cells read are indices 15 down to 0.
                    int cell = grid[r][cols - 1 - c];
                    int mixed = state ^ (state >>> (cell & 0x1f) ^ ((v | cell) ^ v & 0x1dc));
                    // mixed - (mixed - seed) is seed, so state becomes seed + (h >> (seed & 31)).
                    state = mixed - (mixed - this.seed) + (h >> (this.seed & 0x1f));
                    h ^= Integer.rotateLeft(h, h & 0x1f) ^ h >> (this.seed & 0x1f);
                    for (int j = 0; j < 2; j++) {
                        h -= (state << (this.seed & 0x1f)) - (state & 0x187 ^ (state | h));
                        // state - v added to v sets v to state.
                        v += state - v;
                    }
                    // Precedence gives (h * v) & 3.
                    int mode = h * v & 3;
                    if (mode != 0) {
                        if (mode != 1) {
                            v -= cell * v + (state + h);
                        } else {
                            h = state * v;
                        }
                    } else {
                        // v ^ v is 0, so mode 0 leaves state as it is.
                        state += v ^ v;
                    }
                }
            }
        }
        // Packs (rotateLeft(v, 2) ^ state ^ h) into the high half and v into the low half. The
        // mask stops v's sign from reaching the high half.
        return (long) (Integer.rotateLeft(v, 2) ^ state ^ h) << 32 ^ v & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 elements at which a derived value equals key, or
     * -1 when none matches or arr is null or empty. The comparison is against mixed state, not
     * against arr[idx] directly.
     */
    public int findIndexInt(int[] arr, int key) {
        int v1 = this.seed ^ key;
        int reverseBytes = Integer.reverseBytes(v1);
        int v2 = 881315211;
        int v = reverseBytes ^ 0x3487cd8b;
        int maxSize = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < maxSize; idx++) {
            int cur = arr[idx];
            int temp = v1 - (v2 >> (v & 0x1f));
            v ^= (v >>> (temp & 0x1f)) + ((temp | v) ^ temp & 0x290);
            int mode = (temp ^ v) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        temp ^= (Integer.highestOneBit(this.seed) ^ v) - Integer.rotateRight(v2, v2 & 0x1f);
                    } else {
                        v2 -= Integer.reverseBytes(v) ^ v2 ^ (temp ^ v2);
                    }
                } else {
                    v2 = v2 & 0x2fb ^ (v2 | v);
                }
            } else {
                // The element value enters the mixing only on this branch, when (temp ^ v) & 3 is
                // 0.
                temp += cur + v2;
            }
            int next = v2 - (v2 * v ^ Integer.rotateRight(v2, temp & 0x1f));
            // next = -2 gives -281 < -2, which is true. next = -1 gives 0 and next = 0 gives 281,
            // both false. Larger magnitudes are decided by int overflow.
            if ((next + 1) * 281 < next) {
                v -= ((v | v) ^ v & 0x299) - ((temp | next) ^ temp & 0xfd);
            } else {
                next -= next * next - (v + temp);
            }
            v2 = next - (Integer.rotateLeft(v, this.seed & 0x1f) ^ (v + this.seed) * 391);
            v1 = temp - (Integer.bitCount(temp) ^ v ^ this.seed * v2);
            // Later matches overwrite found, so the last matching index wins.
            if ((Integer.rotateLeft(v2, 26) ^ v1 ^ v) == key) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Produces clamp(seed, 0, 64) packed longs. The counter back runs from iterations - 1 down to
     * 0 and scales the v term, while entries are appended in forward order.
     */
    public List<Long> generateLongsReversed(int seed) {
        int x = this.seed ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int v = 881315139;
        int h = reverseBytes ^ 0x3487cd43;
        List<Long> output = new ArrayList<>();
        int iterations = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < iterations; i++) {
            int back = iterations - 1 - i;
            int mixed = h + ((v | h) ^ v & 0x268);
            int rounds = 2;
            // Runs twice, with rounds 2 and then 1.
            do {
                mixed += v * back;
                // Precedence gives x ^ mixed ^ (x + v).
                x = x ^ mixed ^ x + v;
            } while (--rounds > 0);
            h = mixed + x * x;
            v += x << (v & 0x1f);
            // (x | x) ^ (x & 0x3f) clears the low six bits of x. For example, 0x7f becomes 0x40.
            x ^= Integer.rotateLeft(v, v & 0x1f) - ((x | x) ^ x & 0x3f);
            output.add((long) (Integer.rotateLeft(v, 7) + h ^ x) << 32 ^ v & 0xffffffffL);
        }
        return output;
    }

    /**
     * Derives p1 and p2 from a, b and seed. It returns gcd(|a| + (p1 & 255) + 1, |b| + (p2 & 255)
     * + 1) XORed with p1 ^ (rotateLeft(p2, 4) - h1).
     */
    public long combineLongs(int a, int b) {
        int seed = a ^ b ^ this.seed;
        int h = Integer.reverse(seed) ^ 0x3487CF19;
        int shift = this.seed & 31;
        int h1;
        // The shift is the field's low five bits. Cases 0 and 1 are explicit, and values 2 and 3
        // share the default.
        switch ((seed >> shift) & 3) {
            case 0:
                h1 = h ^ ((h | seed) ^ h & 0x86) + (this.seed ^ h);
                break;
            case 1:
                h1 = h ^ seed >>> shift;
                break;
            default:
                h1 = Integer.lowestOneBit(h) ^ 0x3487CF19;
                break;
        }
        int b1 = 881315609 + (Integer.rotateLeft(seed, this.seed & 31) + (h1 << shift));
        int o1;
        // This is a signed comparison. If seed has its top bit set and b1 is non-negative, the XOR
        // is negative and the test fails.
        if ((b1 ^ this.seed) > b1) {
            o1 = b1 + h1 ^ this.seed * h1;
            b1 += (h1 + h1) * 245 + (h1 ^ a);
        } else {
            o1 = seed ^ Integer.rotateRight(b1, seed & 31) + (Integer.highestOneBit(h1) ^ b1);
        }
        // o1 ^ o1 is 0, so o2 = b1 + (b1 ^ a).
        int o2 = b1 + ((o1 ^ o1) + (b1 ^ a));
        int p1 = o1 + (h1 ^ o2);
        // o2 - (o2 + a) wraps to -a, so p2 & 255 is (-a) & 255. For example, a = 5 gives 251.
        int p2 = o2 - (o2 + a);
        long g1 = (long) a;
        long g2 = (long) b;
        // Euclid's algorithm on the two offsets
        long x = Math.abs(g1) + (long) (p1 & 255) + 1L;
        long y = Math.abs(g2) + (long) (p2 & 255) + 1L;
        // Both operands start at 1 or more, so y is nonzero on entry. With a = 5 and p1 & 255 = 0,
        // x = 6; with b = 3 and p2 & 255 = 251, y = 255; the loop yields gcd 3.
        while (y != 0L) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // Evaluates as x ^ (p1 ^ (rotateLeft(p2, 4) - h1)). The int is sign-extended before the
        // XOR with the long gcd.
        return x ^ (p1 ^ Integer.rotateLeft(p2, 4) - h1);
    }

    /**
     * Spreads weights over five counters from the first 64 chars of s, read last to first. Each
     * char adds 1 to 4 to one counter, so the counters sum to between maxLen and 4 * maxLen. Null
     * or empty s returns five zeros.
     */
    public int[] bucketCountsString(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int v = 881314744;
        int hash = bitCount ^ 0x3487CBB8;
        String text = s == null ? "" : s;
        int maxLen = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < maxLen; i++) {
            // maxLen - 1 - i reverses the scanned prefix, so for "abc" the chars arrive as c, b,
            // a.
            char c = text.charAt(maxLen - 1 - i);
            // hash ^ hash is 0, so m = v ^ reverse(c).
            int m = (hash ^ hash) + (v ^ Integer.reverse(c));
            int shift = c & 0x1f;
            int n = state + (Integer.rotateLeft(hash, shift) + (m + hash));
            int k = n ^ (hash >>> shift ^ m << (this.seed & 0x1f));
            state = k + ((m + k) * 971 ^ k * this.seed);
            v = m ^ state >> (state & 0x1f);
            int mode = (v + v) * 885 & 3;
            switch (mode) {
                case 0:
                    hash = (v >>> shift) - ((state | state) ^ state & 0x1fc);
                    break;
                case 1:
                    v -= state * v ^ Integer.rotateLeft(state, this.seed & 0x1f);
                    break;
                case 2:
                    state = (hash >> (v & 0x1f)) + (Integer.lowestOneBit(v) ^ hash);
                    break;
                case 3:
                    state -= (Integer.reverseBytes(c) ^ state) + (Integer.lowestOneBit(hash) ^ hash);
                    break;
                default:
                    v = v - c - this.seed * v ^ v;
                    break;
            }
            // The mask clears the sign bit, so % 5 gives 0 to 4.
            int idx = ((Integer.rotateLeft(v, 1) + hash ^ state) & 0x7fffffff) % buckets.length;
            // The weight is 1 to 4, taken from hash as updated by the switch.
            int weight = (hash & 3) + 1;
            buckets[idx] += weight;
        }
        return buckets;
    }

    /**
     * Returns a new array of min(length, 32) values, empty for null. Each input is multiplied by a
     * factor from 1 to 128 and divided by |hash| + 1. Both are positive, so each output keeps the
     * sign of its input.
     */
    public double[] scaleDoubles(double[] input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int v = 881314851;
        int hash = reverseBytes ^ 0x3487CC23;
        int maxLen = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[maxLen];
        for (int i = 0; i < maxLen; i++) {
            int segment = 4;
            int[] scramble = new int[segment];
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern. For 1.0 those bits are
            // all zero, so parts is 0.
            int parts = (int) Double.doubleToLongBits(input[i]);
            int shift = v & 0x1f;
            state = Integer.rotateLeft(hash, shift) - (state << shift);
            v = hash - parts ^ this.seed * hash;
            int mixed = hash - ((state | state) ^ state & 0xe0);
            // mixed - mixed and state ^ state are 0, so scramble[0] and scramble[2] hold 0.
            scramble[0] = mixed - mixed;
            scramble[1] = Integer.rotateLeft(mixed, state & 0x1f);
            scramble[2] = state ^ state;
            scramble[3] = state ^ parts;
            // Each pass overwrites mixed, so afterwards it equals bitCount(scramble[3]) ^ state.
            for (int j = 0; j < segment; j++) {
                mixed = Integer.bitCount(scramble[j]) ^ state;
            }
            hash = mixed - (mixed << (mixed & 0x1f) ^ ((this.seed | state) ^ state & 0x86));
            int mode = Integer.rotateLeft(hash, hash & 0x1f) & 3;
            switch (mode) {
                case 0:
                    state -= v << (parts & 0x1f) ^ parts * v;
                    break;
                case 1:
                    // (state - seed) - (state - seed) is 0, so case 1 sets hash to 0 and the
                    // divisor below becomes 1.
                    hash = state - this.seed - (state - this.seed);
                    break;
                default:
                    hash = state - parts;
                    break;
            }
            // The factor is ((rotateLeft(v, 10) + hash) ^ state) & 0x7f plus 1. hash is widened to
            // double before Math.abs, so Integer.MIN_VALUE gives 2147483648. With hash 0 and a
            // masked value of 3, input 2.5 becomes 2.5 * 4 / 1 = 10.
            out[i] = input[i] * (((Integer.rotateLeft(v, 10) + hash ^ state) & 0x7f) + 1.0) / (Math.abs((double) hash) + 1.0);
        }
        return out;
    }

    /**
     * Runs fixed rounds over a ^ b ^ seed to get high, low and mix. It returns gcd(|a| + (high &
     * 255) + 1, |b| + (low & 255) + 1) XORed with high ^ (rotateLeft(low, 9) + mix).
     */
    public long mixPairEuclid(int a, int b) {
        int seed = a ^ b ^ this.seed;
        int bitCount = Integer.bitCount(seed);
        int hi = 881315506;
        int base = bitCount ^ 0x3487CEB2;
        for (int i = 0; i < 3; i++) {
            int temp = base - this.seed + (hi + hi);
            hi = temp + (this.seed + temp - (Integer.lowestOneBit(temp) ^ seed));
        }
        int temp2 = hi + ((hi >> (hi & 0x1f)) - (seed + a));
        int acc = seed + ((temp2 + base) * 221 + (temp2 + seed) * 959);
        for (int i = 0; i < 3; i++) {
            // Each pass multiplies acc by (1 + seed) with wraparound, so after three passes acc
            // has been scaled by (1 + seed) cubed.
            acc += this.seed * acc;
        }
        int mix = base + (((temp2 | acc) ^ temp2 & 0x1d5) - Integer.rotateLeft(acc, temp2 & 0x1f));
        // temp2 cancels, so low = (mix >>> (seed & 31)) - mix.
        int low = temp2 - (temp2 + mix - (mix >>> (this.seed & 0x1f)));
        int high = acc ^ Integer.rotateRight(acc, acc & 0x1f);
        long g1 = (long) a;
        long g2 = (long) b;
        // Euclid's algorithm on the two offsets
        long x = Math.abs(g1) + (long) (high & 255) + 1;
        long y = Math.abs(g2) + (long) (low & 255) + 1;
        // Both offsets lie in 1 to 256 above a non-negative abs, so y starts positive and the
        // remainder loop ends with the gcd in x.
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }

        // Evaluates as x ^ (high ^ (rotateLeft(low, 9) + mix)), with the int sign-extended to
        // long.
        return x ^ (high ^ Integer.rotateLeft(low, 9) + mix);
    }

    /**
     * Reads the first 64 chars of s backwards and cuts them into tokens whenever bit 0 of a
     * derived value is 0. Joining the tokens gives that prefix reversed: "abc" is scanned as c, b,
     * a.
     */
    public List<String> splitTokens(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int v = 881315319;
        int h = bitCount ^ 0x3487CDF7;
        String text = s == null ? "" : s;
        int maxLen = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char c = text.charAt(maxLen - 1 - i);
            int a;
            // The equality is checked with int overflow. When it holds, v and state are updated
            // before a is taken from h * v.
            if ((h + c) * 169 == c) {
                v ^= (Integer.highestOneBit(state) ^ h) - this.seed * h;
                state ^= v;
                a = h * v;
            } else {
                a = (this.seed + h) * 259 ^ (h + v) * 375;
            }
            int d = state - a;
            Integer.rotateLeft(d + (Integer.reverseBytes(c) ^ d ^ (v + v) * 743), c & 0x1f);
            state = h ^ v;
            h += state - c ^ v * v;
            v -= (v | state) ^ v & 0x270 ^ ((state | state) ^ state & 0x19);
            sb.append(c);
            // Only one bit is tested, after the char is appended, so every token holds at least
            // one char.
            if (((Integer.rotateLeft(v, 10) + h ^ state) & 1) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens;
    }

    /**
     * Builds a new insertion-ordered map with keys prefix + key + hex tag and values as strings.
     * Each tag chains through every earlier key. Null input gives an empty map, and a null prefix
     * acts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int v = 881315580;
        int hash = reverse ^ 0x3487CEFC;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String head = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int mix = state ^ (state + keyHash ^ (Integer.lowestOneBit(hash) ^ hash));
            int mixed = hash ^ v;
            // mixed & 3 is 0 to 3, and case 3 leaves hash and mix as they are.
            switch (mixed & 3) {
                case 0:
                    hash ^= this.seed + hash;
                    break;
                case 1:
                    hash ^= v - this.seed;
                    break;
                case 2:
                    mix ^= mix + mix + (this.seed ^ hash);
                    break;
                case 3:
                    break;
                default:
                    mix = (v + hash) * 23;
                    mix ^= v >> (keyHash & 31);
                    break;
            }
            int m2 = mix + (mix + this.seed) * 61;
            int m3 = (hash + this.seed) * 669;
            // Precedence gives ((m2 | hash) ^ (m2 & 0x2a8)) >= 31, a signed test, so any negative
            // value takes the else branch.
            if (((m2 | hash) ^ m2 & 0x2a8) >= 31) {
                m3 ^= ((m3 | hash) ^ m3 & 0x1f8) + Integer.rotateLeft(hash, hash & 0x1f);
                hash -= Integer.reverse(m2) ^ hash;
            } else {
                m2 = m3 * this.seed;
            }
            int combined = m2 ^ m3;
            v = combined - (hash + this.seed) * 649;
            state = m2 - this.seed - (m2 + hash) * 545;
            // Evaluates as (rotateLeft(v, 9) + hash) ^ state, printed as unsigned hex.
            String hex = Integer.toHexString(Integer.rotateLeft(v, 9) + hash ^ state);
            out.put(head + key + hex, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes x with seed in one conditional step, then a final shift by x's low five bits and a
     * rotation.
     */
    public int mixIntLoop(int x) {
        int seed = this.seed ^ x;
        int h = Integer.reverseBytes(seed) ^ 0x3487CD31;
        int a = seed - (h ^ this.seed);
        int m = h ^ (Integer.highestOneBit(this.seed) ^ 0x3487CD31);
        // The body runs once, with i = 1 and rest = 0. The branch depends on whether a * a is at
        // most 0, which happens for a = 0 or when the square overflows to a non-positive int.
        for (int i = 1; i > 0; --i) {
            int rest = i - 1;
            if (a * a <= rest) {
                m -= m >> (m & 31);
            } else {
                a = Integer.rotateLeft(a, a & 31) + (m - rest);
            }
        }
        // Precedence: the hex constant plus the bracketed term is shifted right by x & 31, rotated
        // left by 3, reduced by m, then XORed with a.
        return Integer.rotateLeft(881315121 + ((a ^ 0x3487CD31) - ((m | a) ^ m & 0xd3)) >> (x & 31), 3)
                - m ^ a;
    }

    /**
     * a enters on its own after the seed mix, not only through a ^ b, so swapping a and b can
     * change the result.
     */
    public int mixPairInt(int a, int b) {
        int seed = b ^ a ^ this.seed;
        int reverse = Integer.reverse(seed);
        int h2 = 881315577;
        int h1 = reverse ^ 0x3487CEF9;
        // Runs exactly once.
        for (int i = 1; i > 0; i--) {
            if ((h2 << (h2 & 31)) == h1) {
                seed -= h1 ^ h2 ^ (h1 ^ seed);
            } else {
                h2 = (seed + seed) * 479 ^ (Integer.highestOneBit(h1) ^ seed);
            }
        }
        int m1 = (h1 + seed) * 19 + ((seed | a) ^ seed & 0x1a0);
        int m2 = m1 + (seed ^ m1 ^ h2 + a);
        for (int i = 0; i < 4; i++) {
            m2 -= this.seed * h2 + ((m2 | a) ^ m2 & 0x2f);
            // An unsigned shift by seed's own low five bits. Zero low bits leave seed unchanged;
            // any nonzero shift makes it non-negative and smaller.
            seed >>>= seed & 31;
        }
        int rotateRight = Integer.rotateRight(seed, m2 & 31);
        int h5 = h2 - (rotateRight + (seed + this.seed) * 525);
        // h5 - h5 is 0. The expression is ((m2 * seed - (seed + h5) * 921) ^ seed) ^
        // (rotateLeft(h5, 29) - m2).
        return (m2 * this.seed - (this.seed + h5) * 921 ^ seed) - (h5 - h5) ^ Integer.rotateLeft(h5, 29) - m2;
    }

    /**
     * Fills eleven counters from the first 64 chars of s, in order. Each char adds 1 to 4, so the
     * total lies between maxLen and 4 * maxLen.
     */
    public int[] histogramString11(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int v = 881315066;
        int hash = bitCount ^ 0x3487CCFA;
        String text = s == null ? "" : s;
        int maxLen = Math.min(text.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < maxLen; i++) {
            char c = text.charAt(i);
            int m = state ^ hash * hash;
            int growth;
            // This branch is taken only when a rotation of hash equals state ^ hash * hash. It
            // then also reworks v.
            if (Integer.rotateLeft(hash, this.seed & 31) == m) {
                v ^= (v + v) * 985 ^ v * m;
                growth = m - (v * v + (hash - this.seed));
            } else {
                growth = m + ((hash + m) * 143 ^ (Integer.lowestOneBit(this.seed) ^ m));
            }
            hash = v - c;
            for (int j = 0; j < 2; j++) {
                // (growth ^ hash) == hash holds exactly when growth is 0.
                if ((growth ^ hash) == hash) {
                    hash -= Integer.highestOneBit(this.seed) ^ growth ^ Integer.rotateLeft(growth, c & 31);
                } else {
                    hash ^= v - growth;
                }
            }
            state = growth ^ (Integer.reverseBytes(c) ^ v) + (hash - v);
            // Masking the sign bit keeps % 11 in 0 to 10, and the weight (hash & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(v, 22) ^ state ^ hash) & 0x7fffffff) % buckets.length] += (hash & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 16 rows by 16 cells, left to right, skipping null rows, into one long. It packs
     * (rotateLeft(v, 3) + h) ^ state above v. A null or empty grid returns the packed starting
     * values.
     */
    public long foldGrid(int[][] grid) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int v = 881315293;
        int h = reverse ^ 0x3487cddd;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = grid[r][c];
                    int rotated = h + Integer.rotateLeft(h, h & 0x1f);
                    int mixed = v ^ (Integer.reverse(state) ^ rotated);
                    // rotated - (rotated - cell) is cell with wraparound, so h takes the cell
                    // value here.
                    h = rotated - (rotated - cell);
                    state ^= state * mixed + (state - mixed);
                    v = mixed + this.seed;
                    for (int j = 0; j < 4; j++) {
                        v -= (h | v) ^ h & 0x3a8 ^ (h + cell) * 221;
                        h -= Integer.rotateLeft(v, state & 0x1f);
                    }
                    // Runs once with rest = 0, so v becomes (t & 0x20b) ^ t. That clears the bits
                    // of t selected by 0x20b.
                    for (int left = 1; left > 0; left--) {
                        int rest = left - 1;
                        int t = v + ((state | v) ^ state & 0x266);
                        v = t & 0x20b ^ (t | rest);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(v, 3) + h ^ state) << 32 ^ v & 0xffffffffL;
    }

    /**
     * Scans up to 32 elements and returns the last index whose derived value (rotateLeft(v, 24) +
     * h) ^ x equals key. A null or empty arr gives -1.
     */
    public int searchIndex(int[] arr, int key) {
        int x = this.seed ^ key;
        int reverse = Integer.reverse(x);
        int v = 881314808;
        int h = reverse ^ 0x3487cbf8;
        int maxSize = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < maxSize; idx++) {
            int cur = arr[idx];
            int shift = h & 0x1f;
            int t = v + ((v + x) * 195 ^ Integer.rotateLeft(v, shift));
            x = Integer.rotateLeft(h, shift) - (x ^ this.seed);
            for (int j = 0; j < 2; j++) {
                x ^= (t + h) * 875;
                // An arithmetic shift by the field's low five bits. Unless the shift is 0,
                // repeating it moves h toward 0 or -1 depending on its sign.
                h >>= this.seed & 0x1f;
            }
            v = t + (h - this.seed);
            if ((Integer.rotateLeft(v, 24) + h ^ x) == key) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Mixes a ^ b ^ seed through three multiply rounds into m, n and a rotated value. Two of these
     * offset |a| and |b| for the gcd.
     */
    public long scrambleGcdPair(int a, int b) {
        int h = a ^ b ^ this.seed;
        int rev = Integer.reverseBytes(h) ^ 0x3487cbe9;
        int shift = a & 0x1f;
        for (int j = 0; j < 3; j++) {
            h = (h + rev) * 567;
        }
        int m = (rev + h) * 763;
        // 881314793 - (881314793 + h) wraps to -h, so this is rotateLeft(-h, m & 31).
        int rotateLeft = Integer.rotateLeft(881314793 - (881314793 + h), m & 0x1f);
        // The shift is a's low five bits, so it stays in 0 to 31.
        int n = (h ^ (m + h) * 799) - (rotateLeft << shift ^ m * m);
        // Euclid's algorithm on the two offsets
        long x = Math.abs((long) a) + (n & 0xff) + 1L;
        long y = Math.abs((long) b) + (rotateLeft & 0xff) + 1L;
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }
        // Evaluates as x ^ (n ^ rotateLeft(rotateLeft, 6) ^ m), with the int sign-extended before
        // the XOR with the long gcd.
        return x ^ (n ^ Integer.rotateLeft(rotateLeft, 6) ^ m);
    }

    /**
     * Uses three buckets like bucketInts, but visits the first 32 values from last to first. The
     * LinkedHashMap lists buckets in the order each is first hit.
     */
    public Map<Integer, List<Integer>> bucketIntsLinked(int[] nums) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int v = 881315014;
        int hash = reverse ^ 0x3487CCC6;
        int bucketCount = 3;
        int maxLen = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int j = 0; j < maxLen; j++) {
            int x = nums[maxLen - 1 - j];
            int i = 2;
            while (i > 0) {
                v -= Integer.rotateLeft(v, hash & 31) - (Integer.bitCount(this.seed) ^ v);
                i--;
            }
            v ^= (v | state) ^ v & 0x153;
            int t = hash + (((this.seed | hash) ^ hash & 0x30b) - (state + state));
            for (i = 2; i > 0; i--) {
                int m = t ^ v;
                // A signed test, so any negative m takes the else branch.
                if (m >= 27) {
                    state ^= t >>> (this.seed & 31);
                } else {
                    state -= (v + t) * 513 + m;
                }
            }
            int u = t + ((v << (this.seed & 31)) + (state + x));
            // u + (u + u) is 3u with wraparound.
            hash = u + (u + u);
            // Clearing the sign bit keeps the remainder by 3 in 0 to 2.
            int mode = (Integer.rotateLeft(v, 3) + hash ^ state) & 0x7FFFFFFF;
            int bucket = mode % bucketCount;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(x ^ hash);
        }
        return buckets;
    }

    /**
     * Four buckets keyed 0 to 3. Values are visited in order, buckets are listed in order of first
     * use, and each list holds x ^ hash.
     */
    public Map<Integer, List<Integer>> bucketIntsFour(int[] nums) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int v = 881315205;
        int hash = bitCount ^ 0x3487cd85;
        int maxLen = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < maxLen; i++) {
            int x = nums[i];
            int m = state - (state - this.seed ^ state * v);
            // reverseBytes(0) is 0, so n = m - (v - m + hash).
            int n = m - (v - m + (Integer.reverseBytes(0) ^ hash));
            int rotateRight = Integer.rotateRight(hash, n + (v + x + (v ^ n)) & 0x1f);
            state = v * rotateRight;
            // v ^ v is 0, and precedence gives rotateRight ^ (rotateRight + v).
            hash = rotateRight ^ rotateRight + v - (v ^ v);
            v += (Integer.lowestOneBit(v) ^ v) - (hash << (x & 0x1f));
            int bucket = ((Integer.rotateLeft(v, 22) ^ state ^ hash) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(x ^ hash);
        }
        return buckets;
    }

    /**
     * Returns running sums: out[i] is the long total of the packed values for elements 0 to i,
     * wrapping on long overflow. The length is min(length, 32), and null gives an empty array.
     */
    public long[] accumulateLongs(int[] nums) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int v = 881315529;
        int hash = bitCount ^ 0x3487cec9;
        int maxLen;
        if (nums == null) {
            maxLen = 0;
        } else {
            maxLen = Math.min(nums.length, 32);
        }
        long[] out = new long[maxLen];
        long total = 0L;
        for (int i = 0; i < maxLen; i++) {
            int x = nums[i];
            v -= Integer.rotateRight(v, v & 0x1f);
            int m = state ^ Integer.rotateLeft(state, hash & 0x1f);
            state = m ^ m >> (v & 0x1f);
            for (int j = 0; j < 2; j++) {
                // A signed comparison, so any negative rotation is below 21.
                if (Integer.rotateRight(v, v & 0x1f) < 21) {
                    hash = (hash + hash) * 587 ^ Integer.rotateLeft(hash, state & 0x1f);
                } else {
                    v = Integer.lowestOneBit(hash) ^ state;
                }
            }
            hash += Integer.bitCount(v) ^ state;
            int mode = state * v & 3;
            int delta;
            if (mode != 0) {
                if (mode != 1) {
                    state -= Integer.rotateRight(state, this.seed & 0x1f) ^ (Integer.lowestOneBit(v) ^ v);
                } else {
                    // Precedence gives (hash | state) ^ (state & 0xa2).
                    hash = (hash | state) ^ state & 0xa2;
                    delta = (state + v) * 815;
                    hash ^= delta;
                }
            } else {
                delta = Integer.rotateRight(v, hash & 0x1f) + (hash + state) * 261;
                hash ^= delta;
            }
            // The packed value is added, not XORed, so carries from the low half can reach the
            // high half of total.
            total += (long) (Integer.rotateLeft(v, 19) + hash ^ state) << 32 ^ v & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Counts labels built from each of the first 32 items: trimmed text (empty for null) plus a
     * hex tag from 0 to 1f. Equal items can land under different labels, and the map keeps labels
     * in order of first appearance.
     */
    public Map<String, Integer> tallyStrings(String[] items) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int v = 881315174;
        int hash = reverse ^ 0x3487cd66;
        int maxLen = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < maxLen; i++) {
            String item = items[i];
            int itemHash;
            if (item == null) {
                // A null item hashes as 0 and labels as empty text plus the tag.
                itemHash = 0;
            } else {
                itemHash = item.hashCode();
            }
            hash -= Integer.bitCount(hash) ^ state;
            if ((state ^ itemHash) == v) {
                hash -= this.seed ^ hash;
                v ^= (state | hash) ^ state & 0x33a;
            } else {
                v += hash - itemHash + ((hash | state) ^ hash & 0x14a);
            }
            int m = Integer.rotateLeft(v, itemHash & 0x1f) + (state >> (this.seed & 0x1f));
            int n = m - ((m | itemHash) ^ m & 0x3bf);
            state = n + v ^ (n + n) * 765;
            // The 0x1f mask limits the tag to 0 to 31, printed as one or two hex digits. For
            // example, 26 gives "1a".
            String label = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(v, 2) + hash ^ state) & 0x1f);
            Integer previous = counts.get(label);
            int tally = 1;
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            counts.put(label, tally);
        }
        return counts;
    }

    /**
     * Uses the same labelling and counting scheme as tallyStrings, driven by a different mixing
     * chain.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int v = 881315526;
        int hash = reverseBytes ^ 0x3487cec6;
        int maxLen = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < maxLen; i++) {
            String item = items[i];
            int itemHash;
            if (item == null) {
                itemHash = 0;
            } else {
                itemHash = item.hashCode();
            }
            v -= hash * v - (v + state);
            int tally = 1;
            // Runs once with rest = 0, so the test is hash <= 0.
            for (int left = 1; left > 0; left--) {
                int rest = left - 1;
                if ((hash ^ rest) <= rest) {
                    state ^= v + itemHash;
                } else {
                    state -= (hash | v) ^ hash & 0xe2;
                }
            }
            // Multiplying by itemHash sets hash to 0 whenever an item hashes to 0, including every
            // null item.
            hash *= itemHash;
            // state ^ state ^ v is v, so state takes the value of v.
            state ^= state ^ v;
            String label = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(v, 6) - hash ^ state) & 0x1f);
            Integer previous = counts.get(label);
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            counts.put(label, tally);
        }
        return counts;
    }

    /**
     * Folds up to the first 32 longs, in order, into one long packing (rotateLeft(v, 9) - hash) ^
     * state above v.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int v = 881315437;
        int hash = bitCount ^ 0x3487ce6d;
        int maxLen = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < maxLen; i++) {
            long value = values[i];
            // XORs the high half into the low half. For example, 0x0000000100000002 folds to 3.
            int folded = (int) (value ^ value >>> 32);
            state += this.seed;
            int combined = hash | state;
            int m = hash & 0xa6 ^ combined;
            // Precedence gives (combined ^ (hash & 0x255)) & 3.
            int mode = (combined ^ hash & 0x255) & 3;
            switch (mode) {
                case 0:
                    state += (m + m) * 585;
                    break;
                case 1:
                    m -= (m | m) ^ m & 0xb5;
                    break;
                case 2:
                    hash ^= (folded + state) * 295;
                    break;
                default:
                    m = (m + hash) * 685;
                    break;
            }
            v = m - (Integer.rotateLeft(m, hash & 0x1f) + (state ^ m));
            for (int j = 0; j < 4; j++) {
                // state does not change inside this loop, so all four passes take the same branch.
                if ((state + state) * 551 >= 18) {
                    v -= state - state;
                } else {
                    hash ^= hash * v;
                }
            }
        }
        return (long) (Integer.rotateLeft(v, 9) - hash ^ state) << 32 ^ v & 0xffffffffL;
    }

    /**
     * Scrambles one int. A two-bit selector from h + w picks one of four updates, then four passes
     * compare v * j with v, and a final XOR combines products and rotations.
     */
    public int scrambleInt(int x) {
        int h = this.seed ^ x;
        int reverseBytes = Integer.reverseBytes(h);
        int v = 881314902;
        int w = reverseBytes ^ 0x3487cc56;
        // Precedence gives (h + w) & 3, which is 0 to 3.
        int mode = h + w & 3;
        switch (mode) {
            case 0:
                h -= h >> (w & 0x1f) ^ Integer.rotateRight(w, 22);
                break;
            case 1:
                int bits = Integer.bitCount(x) ^ h;
                v = 881314902 + this.seed + bits;
                break;
            case 2:
                w += h * x + Integer.rotateLeft(881314902, w & 0x1f);
                break;
            case 3:
                v = 881314902 + ((881314902 + x) * 575 ^ ((0x3487cc56 | x) ^ 0x42));
                break;
            default:
                w -= (h + x) * 889;
                break;
        }
        int shift = h & 0x1f;
        int m = w - (((v | h) ^ v & 0x372) - (h << shift));
        for (int j = 0; j < 4; j++) {
            // For j = 0 this is 0 >= v, true when v is at most 0. For j = 1 it is v >= v, always
            // true.
            if (v * j >= v) {
                v += h >>> shift;
            } else {
                m -= Integer.lowestOneBit(this.seed) ^ m;
            }
        }
        int k = m ^ (Integer.highestOneBit(v) ^ v);
        return x * k ^ h ^ Integer.rotateLeft(v ^ Integer.rotateRight(h, k & 0x1f) + h * k, 4) ^ k;
    }

    /**
     * Two fixed rounds on a ^ b ^ seed produce m and n, which offset |a| and |b| for the gcd. The
     * result XORs the gcd with n ^ rotateLeft(m, 9) ^ w.
     */
    public long rotateGcdPair(int a, int b) {
        int h = a ^ b ^ this.seed;
        int reverse = Integer.reverse(h);
        int v = 881314994;
        int w = reverse ^ 0x3487ccb2;
        for (int left = 2; left > 0; left--) {
            // (v | v) ^ (v & 0x3cc) clears the 0x3cc bits of v before the signed test against 19.
            if (((v | v) ^ v & 0x3cc) <= 19) {
                h ^= (Integer.highestOneBit(v) ^ w) + (h + h) * 79;
            } else {
                // v - (h + v) leaves v equal to -h.
                v -= h + v;
            }
        }
        int m = (h ^ a) - (v ^ Integer.rotateLeft(w, v & 0x1f) - this.seed * w) * h - (h << (w & 0x1f));
        int n = h + ((Integer.lowestOneBit(m) ^ h) - (h + h));
        // Euclid's algorithm on the two offsets
        long x = Math.abs((long) a) + (n & 0xff) + 1L;
        long y = Math.abs((long) b) + (m & 0xff) + 1L;
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }
        // The int part is sign-extended to long before the XOR with the gcd.
        return x ^ (n ^ Integer.rotateLeft(m, 9) ^ w);
    }
}
