/*
 * Deterministic routines that mix their inputs with the public seed field and fixed constants to
 * produce ints, longs, byte arrays, printable strings, derived-and-sorted arrays, bucket maps,
 * count maps, re-keyed maps and text chunks. Each method builds its own local state from seed, and
 * sometimes from a key, count or target argument. The methods that take arrays, strings or maps
 * walk a capped prefix of the input and update that state per element, so each output element
 * depends on every element processed before it. The methods share no state beyond seed, which they
 * read at call time, and none of them writes a field. Null arrays, strings and maps are treated as
 * empty and give an empty result or a value derived only from the initial state.
 */
package app.hash127;

import app.hash149.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic, seed-driven mixing helpers over ints, longs, strings and collections.
 * Inputs are capped (32 array elements, 16x16 matrix cells, 64 characters or list entries).
 */
public final class ScrambleCodec {

    /** Seed mixed into every operation. */
    public int seed = 554252;
    public final long marker;

    public ScrambleCodec() {
        marker = 757785724L;
    }

    /** Derives up to 32 bytes from the input and a key. */
    public byte[] scrambleBytes(byte[] data, int key) {
        // state starts as key XOR seed, so the same data gives different bytes under a different
        // key or seed. acc starts from the population count of that state.
        int state = key ^ this.seed;
        int bitCount = Integer.bitCount(state);
        int mod = 757786521;
        int acc = bitCount ^ 0x2d2ae799;
        int index = 0;
        int length;
        // A null array gives an empty result. Otherwise only the first 32 bytes are read, so the
        // output length is min(length, 32); for example, 40 input bytes give 32 output bytes.
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (; index < length; index++) {
            // byte is signed, so an input of 0xFF enters the arithmetic as -1, not 255.
            byte input = data[index];
            int round = 2;
            // Runs exactly twice, with round 2 and then 1. Each pass either folds mod into state,
            // when mod times seed equals the countdown value, or advances mod from seed's highest
            // set bit and acc.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                int current = this.seed;
                if (mod * current == next) {
                    state ^= mod - state + ((current | state) ^ state & 0x7d);
                } else {
                    mod += (Integer.highestOneBit(current) ^ acc) + (Integer.reverse(acc) ^ acc);
                }
                round = next;
            }
            int mixed = acc + ((state ^ mod) + (acc >>> (mod & 0x1f)));
            int pass = 3;
            int value;
            // The body runs three times, with pass equal to 3, 2 and 1.
            do {
                int tmp = mixed + input - ((mixed | mod) ^ mixed & 0x13e);
                value = tmp + ((tmp + tmp) * 599 ^ tmp * pass);
            } while (--pass > 0);
            // acc and state carry into the next byte, so each output byte depends on all earlier
            // input bytes as well as the current one.
            acc = mixed - input * value;
            state = Integer.rotateLeft(acc, acc & 0x1f) + (acc ^ mod) + value;
            // By precedence this is (rotateLeft(mod, 7) + acc) ^ state. The byte cast keeps only
            // the low 8 bits.
            out[index] = (byte) (Integer.rotateLeft(mod, 7) + acc ^ state);
        }
        return out;
    }

    /** Hashes ints into 13 buckets (sorted by bucket). */
    public Map<Integer, List<Integer>> bucketIntsTree(int[] nums) {
        // All three accumulators start from seed alone, so for a given seed the same array always
        // lands in the same buckets.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mul = 757785976;
        int acc = reverseBytes ^ 0x2d2ae578;
        // A null array gives zero iterations and an empty map; at most 32 values are read.
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        // TreeMap iterates buckets in ascending order from 0 to 12. Only buckets that received a
        // value appear as keys.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int round = 3;
            int shift;
            // Three rounds. The shift left by the last round is reused when state is updated after
            // the loop.
            do {
                acc += (state | mul) ^ state & 0x251 ^ mul * v;
                shift = acc & 0x1f;
                state ^= Integer.rotateLeft(mul, shift) + (state + acc);
            } while (--round > 0);
            int current = this.seed;
            state ^= (mul << shift) + (mul + current);
            mul = state + current;
            acc = (state + v) * 545 ^ ((state | state) ^ state & 0x19d);
            // Clearing the sign bit before % 13 keeps the bucket in 0..12. For a mixed value of -5
            // (0xFFFFFFFB), the mask gives 2147483643, and 2147483643 % 13 is 6.
            int bucket = ((Integer.rotateLeft(mul, 6) ^ state ^ acc) & 0x7fffffff) % 13;

            List<Integer> arr = buckets.get(bucket);
            // The list is created on a bucket's first hit. Values inside a list keep their
            // processing order.
            if (arr == null) { arr = new ArrayList<>(); buckets.put(bucket, arr); }
            // Stores v XOR acc rather than v. The original value comes back only when XORed with
            // that iteration's acc.
            arr.add(v ^ acc);
        }
        return buckets;
    }

    /** Counts trimmed strings tagged with a hash-derived hex suffix. */
    public Map<String, Integer> countStrings(String[] strings) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 757786140;
        int acc = reverseBytes ^ 0x2d2ae61c;

        // LinkedHashMap keeps the keys in the order they were first produced.
        Map<String, Integer> freq = new LinkedHashMap<>();
        int n = strings == null ? 0 : Math.min(strings.length, 32);

        for (int i = 0; i < n; i++) {
            String s = strings[i];
            // A null entry hashes as 0 and contributes an empty base string when its key is built.
            int h = s == null ? 0 : s.hashCode();

            int left = mix + (state ^ h);
            int right = Integer.reverseBytes(h) ^ left;
            // The low two bits pick the update. A value of 0 mixes left into right, 1 adjusts
            // left, and 2 or 3 adjust right using seed and the string hash.
            int branch = (Integer.reverseBytes(acc) ^ left) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    right += (this.seed + acc) * 661 - acc * h;
                } else {
                    left -= (this.seed | acc) ^ acc & 0x10;
                }
            } else {
                right ^= (left | acc) ^ left & 0x241;
            }
            acc += Integer.rotateLeft(right, this.seed & 0x1f) ^ (Integer.reverseBytes(right) ^ acc);
            // This is a signed comparison. state becomes either seed XOR left or a difference of
            // rotations, and it feeds the next string's mixing.
            if ((left ^ acc) <= acc) {
                state = this.seed ^ left;
            } else {
                state = Integer.rotateRight(left, acc & 0x1f) - Integer.rotateLeft(right, right & 0x1f);
            }
            mix = left ^ (Integer.bitCount(h) ^ acc) - (Integer.reverse(this.seed) ^ left);

            String raw = strings[i];
            // The suffix is a value from 0 to 31 in lowercase hex, one or two digits; for example,
            // 26 gives "1a". Whitespace is trimmed first, so " a" and "a" share a base. The suffix
            // depends on the running state, so the same string seen twice can get different
            // suffixes and be counted under separate keys.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 4) ^ state ^ acc) & 0x1f);
            Integer prev = freq.get(key);
            // An absent key counts as 0, so the first occurrence stores 1.
            freq.put(key, (prev == null ? 0 : prev) + 1);
        }
        return freq;
    }

    /** Mix a single int using 4 rounds; deterministic per seed. */
    public int mixInt(int input) {
        // state is seed XOR input. base is its bit reversal combined with a constant, and acc
        // starts as state + (base ^ state).
        int state = this.seed ^ input;
        int reverse = Integer.reverse(state);
        int mix = 757785810;
        int base = reverse ^ 0x2d2ae4d2;
        int acc = state + (base ^ state);
        int round = 4;
        // Four rounds. Each compares acc XOR seed with base (signed) and either grows mix from acc
        // or folds seed and mix into acc.
        do {
            int current = this.seed;
            if ((acc ^ current) <= base) {
                mix += mix ^ acc;
            } else {
                acc += (current | mix) ^ mix & 0x175;
            }
        } while (--round > 0);
        Integer.reverse(acc);
        // By precedence the result is (rotateLeft((input + acc) * 613, 6) - base) ^ acc. The
        // multiply wraps modulo 2^32.
        return Integer.rotateLeft((input + acc) * 613, 6) - base ^ acc;
    }

    /** Splits the reversed text into chunks at hash-chosen boundaries. */
    public List<String> splitChunks(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 757786401;
        int acc = reverseBytes ^ 0x2d2ae721;
        // A null text becomes "" and gives an empty list.
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Reads the first n characters backwards. For a 70-character text, the chunks cover
            // characters 63 down to 0, and the last six characters are never read.
            char c = text.charAt(n - 1 - i);
            int sum = mix + (state + state + (mix + state));
            // A rotation of sum picks one of three updates to next: 0 scales (acc + state), 1 XORs
            // in a shifted sum, and 2 or 3 subtract shifted copies of state.
            int branch = Integer.rotateRight(sum, state & 0x1f) & 3;
            int next;
            if (branch != 0) {
                if (branch != 1) {
                    next = sum - ((state >>> (c & 0x1f)) + (state >>> (acc & 0x1f)));
                } else {
                    next = sum ^ (sum << (acc & 0x1f) ^ (acc ^ c));
                }
            } else {
                next = sum + (acc + state) * 189;
            }
            acc = state * next;
            mix = next - ((state | acc) ^ state & 0x336);
            int round = 2;
            // Runs twice. Each pass either adds a seed-and-mix term to acc or multiplies state
            // into it, depending on how state shifted by seed compares with the countdown.
            while (true) {
                int remaining = round - 1;
                if (round <= 0) {
                    break;
                }
                int current = this.seed;
                if (state >>> (current & 0x1f) <= remaining) {
                    acc += (current ^ mix) - (acc + state);
                } else {
                    acc ^= acc * state;
                }
                round = remaining;
            }
            // The character's code point multiplies acc, so the same text gives different
            // boundaries if any earlier character changes.
            state += acc * c ^ acc - state;
            sb.append(c);

            // A chunk closes after the current character when bits 0 and 2 of the mixed value are
            // both clear. A value ending in binary 010 closes a chunk; one ending in 001 does not.
            if (((Integer.rotateLeft(mix, 25) - acc ^ state) & 5) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        // Flushes the tail, so no character is lost and no chunk is empty. Joined together, the
        // chunks equal the reversed prefix.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /** Hash long[] into a single long via deterministic folding. */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 757785792;
        int acc = bitCount ^ 0x2d2ae4c0;

        // A null array skips the loop, so the result comes from the seed-derived initial state
        // only.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // The same fold Long.hashCode uses, the high half XOR the low half. For example,
            // 0x0000000100000002L folds to 1 ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);

            // Four passes. Each compares mix times seed with the pass index k to choose between
            // subtracting a folded term from state or adding state's bit reversal.
            for (int k = 0; k < 4; k++) {
                int current = this.seed;
                if (mix * current != k) {
                    state -= state - current ^ acc - folded;
                } else {
                    state += Integer.reverse(state) ^ acc;
                }
            }

            int sum = state + ((state >> (acc & 0x1f)) + (Integer.lowestOneBit(state) ^ mix));
            // The low two bits of (mix + sum) * 685 pick the update: 0 shifts acc into itself, and
            // 1, 2 or 3 subtract different acc/sum/folded combinations from mix.
            int branch = (mix + sum) * 685 & 3;
            if (branch != 0) {
                int left;
                int right;
                if (branch != 1) {
                    left = acc | sum;
                    right = acc & 0x18c;
                } else {
                    left = acc + sum;
                    right = acc + folded;
                }
                mix -= left ^ right;
            } else {
                acc -= acc << (mix & 0x1f);
            }
            mix ^= (mix + sum) * 85;
            state = acc * mix ^ (acc << (folded & 0x1f)) + (sum + acc);
        }

        // By precedence this is ((long) X << 32) ^ (mix & 0xffffffffL), with X = (rotateLeft(mix,
        // 16) + acc) ^ state. The long mask widens mix and keeps its bits as an unsigned low word,
        // so X alone fills the high word.
        return (long) (Integer.rotateLeft(mix, 16) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /** Maps text to characters in the printable range. */
    public String scrambleText(String text) {
        // Only mix and acc carry between characters. seed is read directly on each use.
        int reverseBytes = Integer.reverseBytes(seed);
        int mix = 757786422;
        int acc = reverseBytes ^ 0x2d2ae736;
        if (text == null) {
            text = "";
        }
        // Output length equals min(length, 64), one printable character per input character.
        // Characters past the 64th are ignored.
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);

            int rotated = Integer.rotateLeft(acc, mix & 0x1f);
            // spread is twice the rotated acc minus acc, and it feeds both the acc update and the
            // per-character value.
            int spread = rotated + (rotated - acc);
            Integer.rotateLeft(acc, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                acc -= mix - seed;
            }
            acc -= (Integer.bitCount(acc) ^ spread) + ((mix | spread) ^ mix & 0x23f);
            int value = spread + (mix - acc + (Integer.highestOneBit(spread) ^ spread));

            // By precedence this is (value + value) & 3. It selects which of acc, mix or value is
            // perturbed before the character is emitted.
            int cls = value + value & 3;
            if (cls != 0) {
                if (cls != 1) {
                    if (cls != 2) {
                        value ^= (acc + mix) * 947;
                    } else {
                        acc ^= mix >>> (c & 0x1f) ^ (acc ^ c);
                    }
                } else {
                    acc ^= c * acc;
                }
            } else {
                mix ^= (value ^ acc) - (seed ^ value);
            }

            // [0x20..0x5F]
            out.append((char) (((Integer.rotateLeft(mix, 4) + acc ^ value) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Mix a pair into a deterministic int. */
    public int mixPair(int x, int y) {
        // h alone is symmetric in x and y, but x enters again in the loop, so swapping the
        // arguments can change the result.
        int h = y ^ x ^ this.seed;
        int base = Integer.bitCount(h) ^ 0x2d2ae7af;
        int high = 0x2d2ae7af ^ Integer.highestOneBit(base);
        // By precedence, acc = high - (high ^ h ^ (seed + high)).
        int acc = high - (high ^ h ^ this.seed + high);

        for (int i = 0; i < 4; i++) {
            // Tests whether (acc | base) ^ (acc & 0x353) is zero or negative. Only then does acc
            // absorb a rotation of itself and x; otherwise h absorbs the round index.
            if (((acc | base) ^ acc & 0x353) < 1) {
                acc -= Integer.rotateLeft(acc, this.seed & 0x1f) - (acc + x);
            } else {
                // reverseBytes moves the round index into the top byte; for example, i = 1 becomes
                // 0x01000000.
                h += Integer.reverseBytes(i) ^ acc;
            }
        }

        Integer.rotateRight(h, x & 0x1f);
        int current = this.seed;
        int product = acc * current;
        return h ^ Integer.rotateLeft(acc, 17) + (current ^ product ^ product);
    }

    /** GCD of adjusted inputs, folded with the mixing state. */
    public long gcdHash(int x, int y) {
        int h = x ^ y ^ this.seed;
        int reverse = Integer.reverse(h);
        int mix = 757786316;
        int base = reverse ^ 0x2d2ae6cc;
        int rotated = Integer.rotateLeft(base, base & 0x1f);
        int current = this.seed;
        // acc combines the rotated base with h and seed. Precedence groups the inner terms as h -
        // (constant + ((h | 0x2d2ae6cc) ^ (h & 0x11a))).
        int acc = rotated - (h - (757785664 + ((h | 0x2d2ae6cc) ^ h & 0x11a)) ^ current);
        int sum = 757786316 + base;
        // sum depends only on base, so the branch is fixed by x ^ y ^ seed. Each case sets either
        // mix or acc differently before left and right are derived.
        int branch = sum & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        mix = 757786316 + (sum ^ base + acc);
                    } else {
                        mix = 0x2d2ae6cc ^ current ^ (base ^ x);
                    }
                } else {
                    acc += acc ^ x ^ (757786316 + current) * 863;
                }
            } else {
                mix = 757786316 - (base * 757786316 ^ ((base | acc) ^ acc & 0x22a));
            }
        } else {
            mix = 0x2d2ae6cc ^ base + acc;
        }
        int left = (mix | current) ^ mix & 0xe9 ^ mix + acc;
        int right = acc - x ^ mix;

        // Two passes that subtract seed * acc from left and then subtract a rotation of left from
        // right.
        for (int i = 0; i < 2; i++) {
            left -= this.seed * acc;
            right -= Integer.rotateRight(left, i & 0x1f) + (left ^ left);
        }

        // Both operands are at least 1. Math.abs of a long-widened int never overflows
        // (Math.abs((long) Integer.MIN_VALUE) is 2147483648), and a low byte of 0..255 plus 1 is
        // added. This guarantees the loop ends with a nonzero divisor.
        long ga = Math.abs((long) x) + (acc & 0xff) + 1L;
        long gb = Math.abs((long) y) + (right & 0xff) + 1L;
        // Euclid's algorithm. Starting from ga = 5 and gb = 7, the pairs go (7,5), (5,2), (2,1),
        // (1,0), and the gcd 1 is left in t.
        while (true) {
            long t = ga;
            ga = gb;
            if (ga == 0L) {
                // The int term is sign-extended to long before the XOR, so a negative term sets
                // all 32 high bits. By precedence the term is acc ^ (rotateLeft(right, 30) +
                // left).
                return t ^ (acc ^ Integer.rotateLeft(right, 30) + left);
            }
            gb = t % ga;
        }
    }

    /** 2D matrix hash -> single long. */
    public long hashMatrix(int[][] m) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x2d2ae732;
        // At most 16 rows. A null matrix skips the loop; null rows are skipped, and rows may
        // differ in length, each capped at 16 columns.
        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = m[r][c];
                    // Four passes. Each recomputes a from k's highest set bit and b rotated by
                    // seed.
                    for (int k = 0; k < 4; k++) {
                        Integer.highestOneBit(v);
                        a = Integer.highestOneBit(k) ^ 0x2d2ae732 ^ Integer.rotateRight(b, this.seed & 0x1f);
                    }
                    // b is the accumulator that absorbs each cell value v. a is rebuilt from b
                    // after every cell.
                    b ^= 1620422692 - (this.seed ^ b) + v;
                    int w = a - (b - 757786418 + (757786418 + a) * 201);
                    a = w ^ w + b;
                }
            }
        }

        // By precedence this is ((long) (rotateLeft(const, 23) ^ a ^ b) << 32) ^ (const &
        // 0xffffffffL). The matrix contents reach only the high 32 bits, through a and b.
        return (long) (Integer.rotateLeft(757786418, 23) ^ a ^ b) << 32 ^ 757786418 & 0xffffffffL;
    }

    /** Copies entries under keys built from prefix, key and a hash suffix. */
    public Map<String, String> prefixMapValues(Map<String, String> source, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 757786469;
        int acc = reverse ^ 0x2d2ae765;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source gives a new empty map, not null. A null prefix is treated as "".
        if (source == null) return out;
        if (prefix == null) prefix = "";

        // Output order and the running hash state follow the source's own iteration order. For a
        // HashMap source, both the order and the suffixes follow that map's bucket order.
        for (Map.Entry<String, String> e : source.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is always callable. Null
            // values become "null" the same way.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            int sum = state + h;
            int left = acc ^ (mix & 0x6c ^ (mix | state)) + sum;
            int right = ((left | h) ^ left & 0x326) + (left ^ state);
            int value;
            if ((Integer.highestOneBit(right) ^ state) < h) {
                left -= (left + h) * 523;
                value = right + ((left << (h & 0x1f)) - (left >>> (left & 0x1f)));
            } else {
                value = right ^ (Integer.reverse(right) ^ left) - (right + left) * 589;
            }
            Integer.reverse(left * h);
            acc = (Integer.highestOneBit(value) ^ sum) - (value ^ Integer.reverseBytes(sum));
            mix = Integer.reverse(state) ^ acc;

            // toHexString writes the int as unsigned hex without leading zeros, from 1 to 8
            // digits; for example, -1 gives "ffffffff".
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 31) + acc ^ state);
            // If two entries produce the same composed key, the later value overwrites the earlier
            // one and keeps the first entry's position.
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Bucket ints using a LinkedHashMap (insertion order by bucket first seen). */
    public Map<Integer, List<Integer>> bucketIntsLinked(int[] nums) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 757786580;
        int acc = reverse ^ 0x2d2ae7d4;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        // LinkedHashMap orders buckets by when each was first hit, not by bucket number.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int spread = state ^ (acc + mix) * 617 - ((mix | mix) ^ mix & 0x262);
            // This is a signed threshold test. At or above 30, mix and state are rebuilt from acc
            // and seed; below it, state absorbs v.
            if (((mix | spread) ^ mix & 0x120) >= 30) {
                int current = this.seed;
                mix ^= acc >> (current & 0x1f);
                state = Integer.rotateLeft(acc, current & 0x1f);
            } else {
                state = spread + (acc * acc + (mix + v) * 57);
            }
            int next = acc ^ ((acc | v) ^ acc & 0x3b1) + state * state;
            // The branch comes from bits of mix shifted by state's low five bits. Case 0 subtracts
            // a rotation of next from state, case 1 mixes v into next, and cases 2 and 3 leave
            // both unchanged.
            int branch = mix >> (state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix += state ^ state;
                } else {
                    next += state + mix - mix * v;
                }
            } else {
                state -= Integer.rotateLeft(next, this.seed & 0x1f) + (state + v);
            }
            acc = next - (mix + state) * 51;

            // Masking and % 6 keep the bucket in 0..5.
            int bucket = ((Integer.rotateLeft(mix, 10) + acc ^ state) & 0x7fffffff) % 6;

            List<Integer> arr = buckets.get(bucket);
            if (arr == null) { arr = new ArrayList<>(); buckets.put(bucket, arr); }
            // Each element contributes v XOR the updated acc, not v itself.
            arr.add(v ^ acc);
        }
        return buckets;
    }

    /** Derives values from the input and returns them selection-sorted (asc or desc). */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 757785858;
        int acc = bitCount ^ 0x2d2ae502;

        // The result has min(length, 32) elements, empty for null. It holds values derived from
        // the input, not the input values themselves.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int spread = (Integer.bitCount(v) ^ acc) - (acc + acc) * 883;
            acc = (spread + spread) * 595 ^ (mix + state) * 977 ^ spread;
            state ^= acc ^ state;
            mix -= Integer.highestOneBit(acc) ^ mix ^ acc >> (mix & 0x1f);
            int current = this.seed;

            // The low two bits of mix - seed choose the update: 0 adds a state term to acc, 1 XORs
            // seed + acc into acc, and 2 or 3 multiply v into mix.
            int branch = mix - current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix = mix * v ^ mix - current;
                } else {
                    acc ^= current + acc;
                }
            } else {
                acc += state - current ^ Integer.rotateRight(state, state & 0x1f);
            }

            out[i] = Integer.rotateLeft(mix, 6) + acc ^ state;
        }

        // Selection sort. Each pass finds the extreme of the unsorted tail and swaps it into
        // position i. Ascending on [3,1,2]: i = 0 picks 1, giving [1,3,2]; then i = 1 picks 2,
        // giving [1,2,3].
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparisons keep the first of equal values as best, so equal values cause
                // no swap.
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
            }
            if (best != i) { int tmp = out[i]; out[i] = out[best]; out[best] = tmp; }
        }
        return out;
    }

    /** Mod-7 value bucketing. */
    public Map<Integer, List<Integer>> bucketIntsMod7(int[] nums) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 757786460;
        int acc = reverse ^ 0x2d2ae75c;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        // TreeMap yields buckets in ascending order from 0 to 6.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = nums[i];

            // By precedence, diff = acc - (acc ^ v ^ ((mix | mix) ^ (mix & 0x15f))).
            int diff = acc - (acc ^ v ^ ((mix | mix) ^ mix & 0x15f));
            int shift = mix & 0x1f;
            acc = diff - (diff >>> shift);
            int spread = state >>> shift;
            state ^= acc * state;

            for (int k = 0; k < 3; k++) {
                spread = (Integer.lowestOneBit(v) ^ state) + (Integer.reverse(this.seed) ^ acc);
            }
            mix = spread ^ (spread ^ acc) - acc * acc;
            // Masking off the sign bit and taking % 7 keeps the bucket in 0..6.
            int bucket = ((Integer.rotateLeft(mix, 30) - acc ^ state) & 0x7fffffff) % 7;

            List<Integer> arr = buckets.get(bucket);
            if (arr == null) { arr = new ArrayList<>(); buckets.put(bucket, arr); }
            arr.add(v ^ acc);
        }
        return buckets;
    }

    /** Mod-12 value bucketing. */
    public Map<Integer, List<Integer>> bucketIntsMod12(int[] nums) {
        // a keeps the value of seed for the whole call. Only b carries state from one element to
        // the next.
        int a = this.seed;
        Integer.reverseBytes(a);

        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        int b = 757785964;

        for (int i = 0; i < n; i++) {
            int v = nums[i];

            Integer.bitCount(this.seed);
            // acc is rebuilt per element from a, b and seed, without v. v reaches the bucket only
            // through folded.
            int acc = (a >>> (b & 0x1f)) - (((this.seed | b) ^ b & 0x1e7) - (a - a));

            int k = 4;
            // Four rounds with k = 4, 3, 2, 1. Each either adds a rotation of b to acc or moves
            // acc minus k into b, so b changes across elements.
            do {
                if (((acc | k) ^ acc & 0xba) > a) {
                    acc += Integer.rotateLeft(b, b & 0x1f);
                } else {
                    b += acc - k;
                }
            } while (--k > 0);

            int folded = acc - (Integer.highestOneBit(v) ^ b);
            // The bucket is in 0..11, and the stored value at the list append is v XOR folded.
            int bucket = ((Integer.rotateLeft(b, 7) ^ a ^ folded) & 0x7fffffff) % 12;

            List<Integer> arr = buckets.get(bucket);
            if (arr == null) { arr = new ArrayList<>(); buckets.put(bucket, arr); }
            arr.add(v ^ folded);
        }
        return buckets;
    }

    /** Mixes the output of a HashMixer10 with rotations and parity-driven branches. */
    public int mixWithMixer(int input) {
        // A new HashMixer10 is created on every call. The result depends on seed and on what its
        // mixInt returns for input.
        int mixed = new HashMixer10().mixInt(input);
        // state and base depend on seed and the mixer's output for input, so changing either
        // changes every later step.
        int state = seed ^ mixed;
        int base = Integer.reverse(state) ^ 0x2d2ae6df;
        int acc = 757786335 - ((state << (seed & 0x1f)) - ((base | base) ^ base & 0x312)) + (base + mixed) * 471;
        int spread = base ^ (Integer.highestOneBit(state) ^ state) + Integer.rotateLeft(acc, base & 0x1f);
        int folded = mixed ^ spread;

        // The low two bits of folded pick the update: 0 folds seed and acc into state, 1 mixes
        // folded and spread into state, 2 XORs spread with spread - seed, and 3 XORs spread with
        // two rotations of acc.
        int branch = folded & 3;
        if (branch != 0) {
            if (branch != 1) {
                spread ^= branch != 2 ? Integer.rotateLeft(acc, acc & 0x1f) + Integer.rotateLeft(acc, state & 0x1f) : spread - seed;
            } else {
                state ^= folded ^ (spread + acc) * 851;
            }
        } else {
            state ^= seed ^ acc;
        }
        // By precedence the result is (rotateLeft(acc, 26) + spread) ^ state.
        return Integer.rotateLeft(acc, 26) + spread ^ state;
    }

    /** Stable hash to printable-ish string (bounded length). */
    public String hashText(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 757785883;
        int acc = bitCount ^ 0x2d2ae51b;
        if (text == null) {
            text = "";
        }
        // At most 64 characters are hashed. The output has exactly that many characters, and a
        // null text gives "".
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);

            for (int j = 0; j < 2; j++) {
                state ^= ((this.seed | mix) ^ mix & 0x294) + (state ^ state);
                acc -= acc ^ j;
            }

            // The character enters through reverseBytes(c). Its code lands in the upper bytes of
            // the term XORed into mix.
            mix ^= state * mix - (Integer.reverseBytes(c) ^ mix);
            int product = (state + c) * 829 - acc * c;
            int next = acc + (((this.seed | acc) ^ acc & 0x25d) - ((product | c) ^ product & 0x2b0));
            acc = next + (next + next) * 963;

            int round = 3;
            // Runs three times with remaining 2, 1 and 0. A signed overflow-sensitive comparison
            // picks between XORing product * c into mix and subtracting shifted mix terms from
            // acc.
            while (true) {
                int remaining = round - 1;
                if (round <= 0) {
                    break;
                }
                if ((acc + product) * 609 < acc) {
                    mix ^= product * c;
                } else {
                    acc -= (mix >>> (mix & 0x1f)) + (mix + remaining);
                }
                round = remaining;
            }

            state = product + (((product | product) ^ product & 0x259) + (product + product) * 373);

            // The low six bits are mapped to 32..95 (space through underscore). For example, low
            // bits 0x41 give 1 + 32 = 33, which is '!'.
            out.append((char) (((Integer.rotateLeft(mix, 15) - acc ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Single-int mixing with a few shift-driven rounds. */
    public int mixSingle(int input) {
        int state = seed ^ input;
        int base = Integer.reverseBytes(state) ^ 0x2d2ae68a;
        // By precedence, spread = 0x2d2ae68a ^ ((state >>> (input & 31)) + (state >>> (state &
        // 31))). Only the low five bits of each shift amount count.
        int spread = 0x2d2ae68a ^ (state >>> (input & 0x1f)) + (state >>> (state & 0x1f));

        // By precedence, acc = state ^ (spread * spread + (seed + base) * 881).
        int acc = state ^ spread * spread + (seed + base) * 881;
        int round = 2;
        // Runs twice. It either XORs seed into spread or adds reversed spread bytes to acc,
        // depending on a signed comparison of base - acc with acc.
        while (true) {
            int remaining = round - 1;
            if (round <= 0) {
                break;
            }
            if (base - acc > acc) spread ^= seed + spread; else acc += Integer.reverseBytes(spread) ^ acc;
            round = remaining;
        }

        int sum = spread + (Integer.lowestOneBit(input) ^ acc);
        int r = (input + sum) * 151;
        Integer.bitCount(r);

        // Three XOR updates of acc. Each uses an arithmetic shift of acc by r's low five bits, so
        // a negative acc shifts in ones.
        for (int i = 0; i < 3; i++) acc ^= r - sum + (acc >> (r & 0x1f));
        // The result combines r, acc and sum rotated by 3.
        return r ^ (acc ^ Integer.rotateLeft(sum, 3));
    }

    /** Mod-3 bucketing over the values in reverse order. */
    public Map<Integer, List<Integer>> bucketIntsMod3(int[] nums) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 757785800;
        int acc = bitCount ^ 0x2d2ae4c8;
        // LinkedHashMap orders buckets by first hit. Because the scan runs backwards, this is the
        // order seen from the end of the array.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        int n = nums == null ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads the capped prefix from its end; for n = 3 the order is nums[2], nums[1],
            // nums[0].
            int v = nums[n - 1 - i];

            int shift = mix & 0x1f;
            int spread = state ^ (Integer.rotateLeft(acc, shift) ^ ((state | v) ^ state & 0x261));
            int next;
            if ((spread ^ mix) >= mix) {
                mix -= Integer.rotateLeft(mix, shift);
                next = spread ^ spread + acc;
            } else {
                next = mix + v - spread * this.seed;
            }
            mix += next * acc - (acc + mix);
            state = Integer.reverse(acc) ^ acc;

            int round = 3;
            // Three passes with remaining 2, 1, 0. Each either XORs an arithmetic shift of acc
            // into state or adds one to acc.
            while (true) {
                int remaining = round - 1;
                if (round <= 0) {
                    break;
                }
                if (Integer.rotateRight(mix, remaining & 0x1f) > remaining) {
                    state ^= acc >> (acc & 0x1f);
                } else {
                    acc += acc >> (acc & 0x1f);
                }
                round = remaining;
            }

            // Masking and % 3 keep the bucket in 0..2.
            int bucket = ((Integer.rotateLeft(mix, 1) ^ state ^ acc) & 0x7fffffff) % 3;

            List<Integer> arr = buckets.get(bucket);
            if (arr == null) { arr = new ArrayList<>(); buckets.put(bucket, arr); }
            arr.add(v ^ acc);
        }
        return buckets;
    }

    /** Reverse-scan bucketing over values. */
    public Map<Integer, List<Integer>> bucketIntsReversed(int[] nums) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 757786361;
        int acc = reverseBytes ^ 0x2d2ae6f9;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // Backwards over the first n values, like the mod-3 variant. Buckets are in 0..11 and
            // are listed in first-hit order.
            int v = nums[n - 1 - i];

            for (int k = 0; k < 3; k++) {
                acc += (mix + state) * 131 + (Integer.reverseBytes(this.seed) ^ state);
            }

            state += state * mix ^ acc * acc;
            int d = (mix >>> (state & 0x1f)) - (acc ^ v);
            // The low two bits of (d + state) * 967 pick the update: 0 grows d, 1 shifts state
            // into acc, and 2 or 3 rebuild state from v.
            int pick = (d + state) * 967 & 3;
            if (pick != 0) {
                if (pick != 1) {
                    state -= state - v + (state ^ state);
                } else {
                    acc -= state << (acc & 0x1f) ^ acc + d;
                }
            } else {
                d += state + state;
            }
            mix = (d ^ (Integer.bitCount(d) ^ state) - (acc + d)) + (acc ^ acc);
            acc -= state - this.seed - (state ^ v);

            int bucket = ((Integer.rotateLeft(mix, 29) ^ state ^ acc) & 0x7fffffff) % 12;
            List<Integer> arr = buckets.get(bucket);
            if (arr == null) { arr = new ArrayList<>(); buckets.put(bucket, arr); }
            arr.add(v ^ acc);
        }
        return buckets;
    }

    /** Fold-and-search for a target int (returns index of last match or -1). */
    public int indexOfMatch(int[] nums, int target) {
        // state is seeded with target, so the derived sequence changes with the target as well as
        // with the values.
        int state = this.seed ^ target;
        int reverse = Integer.reverse(state);
        int mix = 757786598;
        int acc = reverse ^ 0x2d2ae7e6;
        int n = nums == null ? 0 : Math.min(nums.length, 32);

        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = nums[i];

            int shifted = acc << (mix & 0x1f) ^ state - state;
            int next;
            // A signed comparison picks how next is built. When it holds, state is reset to 0
            // before next is derived.
            if ((shifted + state) * 803 > acc) {
                state = acc - acc;
                next = shifted ^ (Integer.bitCount(state) ^ acc);
            } else {
                next = Integer.rotateLeft(shifted, acc & 0x1f) - (state ^ state);
            }

            state -= (next + next) * 249 ^ acc << (acc & 0x1f);
            int current = this.seed;
            acc ^= (state ^ current) - ((v | state) ^ state & 0x1d6);
            mix = next + (state * current + (current + acc) * 3);

            // Compares the derived value, not nums[i], with target. Later hits overwrite earlier
            // ones, so the result is the last matching index, or -1 for no hit, a null array or an
            // empty array.
            if ((Integer.rotateLeft(mix, 27) + acc ^ state) == target) found = i;
        }
        return found;
    }

    /** Derives values from the input and returns them insertion-sorted (asc or desc). */
    public int[] sortIntsInsertion(int[] values, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 757786346;
        int acc = reverseBytes ^ 0x2d2ae6ea;

        int n = values == null ? 0 : Math.min(values.length, 32);
        // Holds min(length, 32) derived values; a null input gives an empty array.
        int[] arr = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int spread = mix - (Integer.lowestOneBit(mix) ^ acc);
            int sum = state + acc * acc;
            int folded = sum ^ (this.seed ^ sum);
            // Four passes. Each either subtracts a seed/folded term from spread or adds the
            // popcount of k to acc, depending on whether reversed acc XOR spread equals 25.
            for (int k = 0; k < 4; k++) {
                if ((Integer.reverseBytes(acc) ^ spread) != 25) {
                    spread -= Integer.bitCount(this.seed) ^ folded ^ spread - this.seed;
                } else {
                    acc += Integer.bitCount(k) ^ acc;
                }
            }

            int step = folded + acc;
            Integer.rotateRight(acc, v & 0x1f);
            Integer.rotateLeft(spread, spread & 0x1f);
            // Subtracts step * 369 four times, which is the same as subtracting step * 1476 with
            // wraparound.
            for (int j = 0; j < 4; j++) spread -= step * 369;
            state = folded ^ (spread ^ acc) - this.seed * acc;
            mix = spread - ((state | spread) ^ state & 0xa2);

            arr[i] = Integer.rotateLeft(mix, 31) - acc ^ state;
        }

        // Insertion sort. Each key shifts larger (or, when descending, smaller) elements right.
        // Ascending on [5,2,4]: key 2 gives [2,5,4], then key 4 gives [2,4,5]. The strict
        // comparison leaves equal values in place.
        for (int i = 1; i < n; i++) {
            int key = arr[i];
            int j = i - 1;
            while (j >= 0 && (descending ? arr[j] < key : arr[j] > key)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }
        return arr;
    }

    /** Generate a deterministic long list (max 64 entries). */
    public List<Long> generateLongs(int count) {
        // state includes count, so the list for count 5 is not a prefix of the list for count 6.
        int state = seed ^ count;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 757785914;
        int acc = reverseBytes ^ 0x2d2ae53a;

        List<Long> out = new ArrayList<>();
        // Clamps count to 0..64. A count of -3 gives an empty list, and 100 gives 64 entries.
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // idx counts down from n - 1 to 0 and feeds mix when the first branch below is taken.
            int idx = (n - 1) - i;

            int spread = acc + (Integer.reverseBytes(seed) ^ acc);
            for (int k = 0; k < 2; k++) {
                if ((Integer.highestOneBit(k) ^ spread) == k) {
                    mix = state * idx;
                } else {
                    state -= (state + mix) * 3;
                }
            }

            int folded = spread ^ (state ^ mix ^ ((spread | spread) ^ spread & 0x35c));
            acc = (Integer.reverse(seed) ^ state) + (folded + folded);

            int j = 4;
            // Four passes. Each either XORs state - acc into mix or subtracts a shifted mix term
            // from acc, depending on whether acc - state equals 11.
            do {
                if (acc - state != 11) {
                    mix ^= state - acc;
                } else {
                    acc -= mix >>> (acc & 0x1f) ^ mix - seed;
                }
            } while (--j > 0);

            // The high word is (rotateLeft(mix, 28) + acc) ^ state, and the low word is mix taken
            // as unsigned.
            long val = (long) (Integer.rotateLeft(mix, 28) + acc ^ state) << 32 ^ mix & 0xffffffffL;
            out.add(val);
        }
        return out;
    }

    /** Copies entries under keys built from prefix, key and a hash suffix. */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> source, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 757786244;
        int acc = bitCount ^ 0x2d2ae684;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());

            // spread depends only on state, mix and seed, not on the key. The key reaches the
            // output only as the text between prefix and suffix.
            int spread = state + ((state ^ mix) + (Integer.highestOneBit(this.seed) ^ state));
            acc ^= Integer.lowestOneBit(acc) ^ mix ^ (acc + acc) * 677;
            int round = 3;
            // Three passes that rebuild acc from spread, seed and mix squared.
            while (true) {
                int remaining = round - 1;
                if (round <= 0) {
                    break;
                }
                int next = acc ^ acc ^ spread - this.seed;
                acc = next ^ mix * mix + (mix - next);
                round = remaining;
            }

            int current = this.seed;
            mix -= (spread + current) * 235;
            state = spread ^ ((mix | mix) ^ mix & 0x37) + (spread - current);

            // The suffix is the unsigned hex form of the mixed int, from 1 to 8 digits. It depends
            // on how many entries came before, so equal keys in different source positions get
            // different suffixes.
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 30) ^ state ^ acc);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Counts trimmed strings tagged with a hash-derived hex suffix. */
    public Map<String, Integer> countStringsHashed(String[] strings) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 757786643;
        int acc = bitCount ^ 0x2d2ae813;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = strings[i];
            int h = s == null ? 0 : s.hashCode();

            int spread;
            // By precedence the test is (state ^ (state & 0x3c2)) != acc. It picks how spread is
            // formed before the string's hash enters state.
            if (((state | state) ^ state & 0x3c2) != acc) {
                spread = Integer.lowestOneBit(state) ^ acc;
                state ^= spread >> (spread & 0x1f);
            } else {
                spread = mix ^ (Integer.reverse(mix) ^ state ^ ((mix | state) ^ mix & 0xb8));
            }

            // The string hash enters here. By precedence, state += ((h + state) * 637) ^ (state +
            // state).
            state += (h + state) * 637 ^ state + state;
            int next = spread ^ ((state | state) ^ state & 0x33a) + ((this.seed | acc) ^ acc & 0x339) ^ (acc ^ acc);
            mix = next + ((next | acc) ^ next & 0x28a);
            acc -= (state + acc) * 799;

            String raw = strings[i];
            // The suffix is a 0..31 value in hex, as in the other counters. Trimmed equal strings
            // are counted together only when their suffixes also match.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 4) ^ state ^ acc) & 0x1f);
            Integer prev = freq.get(key);
            freq.put(key, (prev == null ? 0 : prev) + 1);
        }
        return freq;
    }

    /** Another single-int mix flavor. */
    public int mixCount(int input) {
        int state = this.seed ^ input;
        int lo = Integer.bitCount(state) ^ 0x2d2ae6f5;
        int t = state + (state + 757786357) * 415;

        // Two passes with i = 2 and then 1. Each XORs lo - input into t and then resets lo from
        // the reversed bytes of i.
        int i = 2;
        do {
            t ^= lo - input;
            lo = Integer.reverseBytes(i) ^ 0x2d2ae6f5;
        } while (--i > 0);

        int current = this.seed;
        int hi = (lo ^ (t ^ current ^ t + current)) - Integer.rotateLeft(757786357, current & 0x1f);
        // By precedence the result is (rotateLeft(c - (t * hi ^ hi * c), 29) - (hi + (t << (input
        // & 31)))) ^ t, where c is the constant.
        return Integer.rotateLeft(757786357 - (t * hi ^ hi * 757786357), 29) - (hi + (t << (input & 0x1f))) ^ t;
    }

    /** Derives values from the input and returns them insertion-sorted (asc or desc). */
    public int[] sortIntsCopy(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 757786334;
        int acc = bitCount ^ 0x2d2ae6de;

        int n = values == null ? 0 : Math.min(values.length, 32);
        // Holds min(length, 32) derived values; a null input gives an empty array.
        int[] tmp = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int y = 0; y < 4; y++) acc ^= (this.seed | mix) ^ mix & 0x24b;

            int current = this.seed;
            // v enters here. By precedence, mix += acc - seed + ((v | mix) ^ (mix & 0x9c)).
            mix += acc - current + ((v | mix) ^ mix & 0x9c);
            int spread = state ^ (mix >>> (current & 0x1f)) - acc * state;
            state = spread - (mix + mix + (spread - spread));

            tmp[i] = Integer.rotateLeft(mix, 9) + acc ^ state;
        }

        // Insertion sort with strict comparisons, so equal derived values keep their relative
        // order. Descending on [1,3,2] gives [3,2,1].
        for (int i = 1; i < n; i++) {
            int key = tmp[i];
            int j = i - 1;
            while (j >= 0 && (descending ? tmp[j] < key : tmp[j] > key)) { tmp[j + 1] = tmp[j]; j--; }
            tmp[j + 1] = key;
        }
        return tmp;
    }

    /** Split into tokens with small boundary rule. */
    public List<String> splitWords(String text) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x2d2ae497;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Reads forward, so the joined chunks reproduce the first 64 characters in their
            // original order.
            char c = text.charAt(i);
            int next;
            // A signed comparison with wraparound picks between two ways of forming next. Both
            // ways mix the character into the running a and b.
            if ((a + a) * 905 > a) {
                int spread = b ^ ((a | c) ^ a & 0x209) - (b + b) * 303;
                next = spread ^ 757785751 * spread + Integer.rotateLeft(a, this.seed & 0x1f);
            } else {
                next = b - ((a ^ c) - (b >> (this.seed & 0x1f)));
            }
            int squared = next ^ next * next;
            int folded = squared + ((squared | 0x2d2ae497) ^ squared & 0x79);
            int diff = a - Integer.rotateLeft(757785751, folded & 0x1f);
            a = diff - ((Integer.lowestOneBit(folded) ^ diff) + diff * folded);
            b = folded - Integer.rotateLeft(folded, this.seed & 0x1f);
            sb.append(c);
            // A chunk closes when bits 0 and 2 of the mixed value are clear. The value depends on
            // a and b, which both carry across characters.
            if (((Integer.rotateLeft(757785751, 23) ^ a ^ b) & 5) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        // Flushes the remainder, so an empty text gives an empty list and no chunk is empty.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /** Linear search for target (returns index of last match or -1). */
    public int indexOfSearch(int[] nums, int target) {
        int state = this.seed ^ target;
        int reverse = Integer.reverse(state);
        int mix = 757786212;
        int acc = reverse ^ 0x2d2ae664;
        int n = nums == null ? 0 : Math.min(nums.length, 32);

        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = nums[i];

            int k = 4;
            int current;
            // Four passes with k = 4..1. Each rebuilds acc from itself, state, seed, mix and k; v
            // is not used in these passes.
            do {
                int spread = acc ^ (Integer.reverseBytes(acc) ^ state);
                current = this.seed;
                acc = spread ^ spread - current + (mix + k);
            } while (--k > 0);

            int folded = state ^ (acc ^ state);
            int masked = (folded | v) ^ folded & 0x283;
            mix -= (mix + mix) * 431;

            // The low two bits of mix * v pick how state is rebuilt from folded, mix and the
            // masked value.
            int sel = mix * v & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state = folded - (mix - mix);
                } else {
                    state = folded + ((mix ^ current) + (mix ^ folded));
                }
            } else {
                state = (folded | masked) ^ masked & 0x243 ^ masked - v;
            }

            acc = masked - (masked + state);

            // As in indexOfMatch, a derived value is compared with target, and the last matching
            // index wins; the result is -1 when nothing matches.
            if ((Integer.rotateLeft(mix, 8) + acc ^ state) == target) found = i;
        }
        return found;
    }

    /** Another pair mixer flavor. */
    public int mixPairAlt(int x, int y) {
        // h is symmetric in x and y. After h, only the rotation distance uses h again, so swapping
        // the arguments gives the same result here.
        int h = x ^ y ^ seed;
        int ex = Integer.bitCount(h) ^ 0x2d2ae5e9;

        int i = 2;
        // Two passes. ex changes by one of two XOR-based terms, depending on whether the constant
        // shifted by seed equals h.
        while (true) {
            int remaining = i - 1;
            if (i <= 0) {
                break;
            }
            if (757786089 >>> (seed & 0x1f) == h) {
                ex -= 0x931079f7 ^ ex;
            } else {
                ex += h ^ 0x2d2ae5e9;
            }
            i = remaining;
        }

        // s is built from constants only, so it is the same for every call and seed.
        int s = 757786089 + (Integer.reverseBytes(757786089) ^ 0x2d2ae5e9);
        int mix = (ex + ex) * 639 ^ (seed + s) * 457;
        // By precedence the result is h ^ (rotateLeft((h ^ mix) + rotateLeft(s, h & 31), 3) +
        // mix).
        return h ^ Integer.rotateLeft((h ^ mix) + Integer.rotateLeft(s, h & 0x1f), 3) + mix;
    }

    /** GCD of adjusted inputs, folded with the mixing state. */
    public long gcdMixAlt(int x, int y) {
        int h = x ^ y ^ this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int k = reverseBytes ^ 0x2d2ae7d9;
        int z = h + reverseBytes;
        int spread = 757786585 - (Integer.reverse(z) ^ z ^ ((k | x) ^ k & 0x122));

        // Three passes with remaining 2, 1, 0. k absorbs z and spread, and the last pass
        // multiplies by remaining = 0.
        int j = 3;
        while (true) {
            int remaining = j - 1;
            if (j <= 0) {
                break;
            }
            int next = k - (z + k) * 499;
            k = next + (next * remaining + (spread >> (this.seed & 0x1f)));
            j = remaining;
        }

        int current = this.seed;
        int diff = k - (spread + current - ((current | z) ^ z & 0x1ea));
        int clip = Integer.bitCount(spread) ^ z ^ Integer.rotateLeft(spread, diff & 0x1f);

        // Both operands are at least 1, for the same reason as in gcdHash, so the Euclid loop ends
        // with the gcd of the adjusted values in t2.
        long g1 = Math.abs((long) x) + (z & 0xff) + 1L;
        long g2 = Math.abs((long) y) + (clip & 0xff) + 1L;
        while (true) {
            long t2 = g1;
            g1 = g2;
            if (g1 == 0L) {
                // The gcd is XORed with a sign-extended int built from z, clip and diff.
                return t2 ^ (z ^ Integer.rotateLeft(clip, 28) ^ diff);
            }
            g2 = t2 % g1;
        }
    }

    /** Splits text into chunks at hash-chosen boundaries. */
    public List<String> splitByMask(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 757786366;
        int acc = reverse ^ 0x2d2ae6fe;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Reads forward. Boundaries come from state, acc and mix, which all carry across
            // characters.
            char c = text.charAt(i);

            int spread = mix ^ (state ^ c);
            state ^= Integer.highestOneBit(c) ^ spread;

            // The test compares state shifted left by seed's low five bits with acc, using a
            // signed comparison. When it holds, state is reset to 0.
            if (state << (this.seed & 0x1f) <= acc) {
                state = acc - acc;
            } else {
                acc += Integer.rotateRight(state, acc & 0x1f) ^ state + acc;
            }

            int next = (acc >> (spread & 0x1f)) + (Integer.reverse(spread) ^ acc);
            mix = next - acc * next;
            sb.append(c);

            // A chunk closes when bit 1 of the mixed value is clear. The remainder is flushed
            // after the loop, so every character lands in exactly one non-empty chunk.
            int bit = (Integer.rotateLeft(mix, 30) ^ state ^ acc) & 2;
            if (bit == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /** GCD mix with an extra triple step. */
    public long gcdMixTriple(int x, int y) {
        // buf holds three words derived from x, k and constants. Each is folded into k with z in
        // the loop below.
        int[] buf = new int[3];
        int h = x ^ y ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int mix = 757785889;
        int z = reverseBytes ^ 0x2d2ae521;
        int k = h ^ (z >>> 1) - (757785889 >>> (seed & 0x1f));
        buf[0] = k ^ x;
        buf[1] = 757785889 + k;
        buf[2] = 0x2d2ae521 ^ x;
        for (int i = 0; i < 3; i++) {
            k ^= 757785889 * z ^ (buf[i] + z) * 267;
        }

        int t = k + (Integer.reverse(z) ^ z);
        // Two passes with i = 2 and then 1. Either mix absorbs t, or t absorbs seed * mix,
        // depending on whether z ^ t equals i.
        int i = 2;
        do {
            if ((z ^ t) == i) {
                mix ^= (t + mix) * 569;
            } else {
                t ^= seed * mix;
            }
        } while (--i > 0);

        int wsum = z - seed * mix;

        // Both operands are at least 1. The Euclid loop below leaves the gcd of the adjusted
        // values in r.
        long g1 = Math.abs((long) x) + (t & 0xff) + 1L;
        long g2 = Math.abs((long) y) + (mix & 0xff) + 1L;
        while (true) {
            long r = g1;
            g1 = g2;
            if (g1 == 0L) {
                // By precedence the term is t ^ (rotateLeft(mix, 15) - wsum). It is sign-extended
                // before being XORed with the gcd.
                return r ^ (t ^ Integer.rotateLeft(mix, 15) - wsum);
            }
            g2 = r % g1;
        }
    }

    /** Maps the reversed text to characters in the printable range. */
    public String scrambleReverse(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hi = 757786052;
        int lo = reverse ^ 0x2d2ae5c4;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Reads the first n characters from the end. The output has the same length and is in
            // reversed order.
            char c = text.charAt(n - 1 - i);

            int k = 4;
            // Four passes. Each either pulls the character into state or rotates seed-dependent
            // terms into hi, depending on a signed comparison of (state + state) * 687 with hi.
            while (true) {
                int remaining = k - 1;
                if (k <= 0) {
                    break;
                }
                if ((state + state) * 687 >= hi) {
                    state -= (state + c) * 151 - (Integer.bitCount(state) ^ hi);
                } else {
                    hi ^= hi - this.seed + Integer.rotateLeft(hi, state & 0x1f);
                }
                k = remaining;
            }
            // Two passes. Both set hi from state rotated by the character's low five bits, and
            // both OR seed terms into lo.
            for (int j = 0; j < 2; j++) {
                hi = Integer.rotateRight(state, c & 0x1f);
                lo += (this.seed | lo) ^ lo & 0x250;
            }
            lo ^= hi - state;
            hi = hi + ((hi + hi) * 685 - Integer.rotateLeft(lo, lo & 0x1f)) ^ this.seed * lo;

            // Maps the low six bits to a character in 32..95.
            out.append((char) (((Integer.rotateLeft(hi, 10) - lo ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Generate another deterministic long list (max 64 entries). */
    public List<Long> generateLongsAlt(int count) {
        int state = seed ^ count;
        int bitCount = Integer.bitCount(state);
        int b = 757786087;
        int a = bitCount ^ 0x2d2ae5e7;
        List<Long> out = new ArrayList<>();
        // Clamps count to 0..64. The initial state includes count, so different counts give
        // unrelated sequences.
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // Only the popcount of i varies per entry. Indices with equal popcount, such as 1 and
            // 2, differ only through the carried a and b.
            int spread = a ^ (Integer.bitCount(i) ^ b);
            b = b - (Integer.rotateLeft(spread, state & 0x1f) ^ spread >> (b & 0x1f)) + (Integer.bitCount(seed) ^ spread);
            Integer.reverseBytes(seed);

            for (int k = 0; k < 4; k++) spread += ((spread | spread) ^ spread & 0x344) - (b ^ spread);
            a = spread ^ state;

            // The high word is (rotateLeft(b, 23) - a) ^ state, and the low word is b as unsigned.
            long val = (long) (Integer.rotateLeft(b, 23) - a ^ state) << 32 ^ b & 0xffffffffL;
            out.add(val);
        }
        return out;
    }

    /** Counts trimmed strings tagged with a hash-derived hex suffix. */
    public Map<String, Integer> countStringsMixed(String[] strings) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 757786318;
        int acc = reverseBytes ^ 0x2d2ae6ce;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = strings[i];
            int h = s == null ? 0 : s.hashCode();

            int spread = state + (mix + mix) * 419;
            // Runs exactly once. It sets spread to mix ^ h and rebuilds mix from spread + acc,
            // which is where the string's hash enters.
            int round = 1;
            while (true) {
                int remaining = round - 1;
                if (round <= 0) {
                    break;
                }
                spread = mix ^ h;
                int sum = spread + acc;
                mix = sum * 115 ^ sum * 923;
                round = remaining;
            }

            int next = acc ^ (mix >> (this.seed & 0x1f) ^ acc * mix);
            int pass = 4;
            // Four passes. Each sets mix to twice its square minus (seed + spread), with
            // wraparound.
            do {
                int square = mix * mix;
                mix = square + square - (this.seed + spread);
            } while (--pass > 0);

            acc = next ^ ((spread | spread) ^ spread & 0x3a1) - (Integer.highestOneBit(mix) ^ next);
            state = spread - Integer.rotateRight(mix, this.seed & 0x1f);
            mix ^= (this.seed + mix) * 317 - (acc << (mix & 0x1f));

            String raw = strings[i];
            // The suffix is the 0..31 value in hex, derived from mix rotated by 21. Trimmed
            // strings are counted together only when the suffixes also match.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 21) ^ state ^ acc) & 0x1f);
            Integer prev = freq.get(key);
            freq.put(key, (prev == null ? 0 : prev) + 1);
        }
        return freq;
    }

    /** Copies entries under keys built from prefix, key and a hash suffix. */
    public Map<String, String> prefixMapKeysMixed(Map<String, String> source, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 757785973;
        int acc = reverseBytes ^ 0x2d2ae575;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            if (acc - acc < 0) {
                acc ^= this.seed ^ mix;
            } else {
                state -= (Integer.reverse(0) ^ state) - this.seed * state;
            }
            // spread mixes state with mix rotated by state's low five bits. The key's hash is not
            // used in it.
            int spread = state + Integer.rotateLeft(mix, state & 0x1f);

            // Four passes. Each either moves spread into acc or XORs a shifted acc into mix,
            // depending on a signed comparison of spread ^ acc with acc.
            int j = 4;
            do {
                if ((spread ^ acc) < acc) {
                    acc -= acc - spread - (spread >> (acc & 0x1f));
                } else {
                    mix ^= mix ^ mix ^ acc >> (mix & 0x1f);
                }
            } while (--j > 0);

            Integer.reverseBytes(h);
            Integer.rotateLeft(acc, h & 0x1f);
            state = mix * acc;

            // The suffix is the unsigned hex form, 1 to 8 digits, of a value built from mix, acc
            // and state. Colliding keys overwrite earlier values.
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 5) ^ state ^ acc);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Hashes up to 64 characters of text together with a key. */
    public int hashString(String text, int key) {
        // state starts as key XOR seed, so the same text hashes differently per key.
        int state = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 757785935;
        int acc = reverseBytes ^ 0x2d2ae54f;
        // A null text becomes "". An empty text returns a value built from the initial key and
        // seed only.
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int current = this.seed;
            int spread = acc - (acc - current + (acc - current));
            // Runs exactly once. It mixes the character into spread and updates mix with seed.
            int round = 1;
            while (true) {
                int remaining = round - 1;
                if (round <= 0) {
                    break;
                }
                spread ^= (mix ^ state) + (mix ^ c);
                mix = mix + remaining + (this.seed ^ spread);
                round = remaining;
            }
            int latest = this.seed;
            acc = state + latest;
            // A signed comparison of state * seed with state picks the update. Either acc and
            // state absorb the character, or mix absorbs state.
            if (state * latest <= state) {
                acc += mix - latest ^ mix + c;
                state ^= acc * state ^ ((c | mix) ^ mix & 0x1e);
            } else {
                mix = mix * state ^ mix;
            }
            state ^= mix * state;
        }
        // The result is mix rotated by 13, XORed with the final state and acc.
        return Integer.rotateLeft(mix, 13) ^ state ^ acc;
    }

    /** GCD of adjusted inputs, folded with the mixing state. */
    public long gcdCombine(int x, int y) {
        int h = x ^ y ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int mix = 757785735;
        int base = (reverseBytes ^ 0x2d2ae487) + (Integer.bitCount(seed) ^ 0x2d2ae487);
        int spread = h * h ^ Integer.rotateLeft(base, seed & 0x1f);
        int acc = base ^ (seed + base) * 201;
        int sum = spread + ((spread + acc) * 453 + (757785735 + x) * 599);

        // The low two bits of acc * sum pick the update: 0 rebuilds acc from a rotation, 1
        // rebuilds mix from x, and 2 or 3 zero acc.
        int branch = acc * sum & 3;
        if (branch != 0) {
            if (branch != 1) {
                acc = 0;
            } else {
                mix = 757785735 + ((0x2d2ae487 | x) ^ 3);
            }
        } else {
            acc = Integer.rotateLeft(757785735, acc & 0x1f) ^ ((seed | sum) ^ sum & 0x349);
        }

        int tail = acc - Integer.rotateLeft(sum, acc & 0x1f);
        // Both operands are at least 1. The loop below is Euclid's algorithm; for example, 8 and
        // 12 go (12,8), (8,4), (4,0) and leave 4 in r.
        long g1 = Math.abs((long) x) + (sum & 0xff) + 1L;
        long g2 = Math.abs((long) y) + (mix & 0xff) + 1L;
        while (true) {
            long r = g1;
            g1 = g2;
            if (g1 == 0L) {
                // The gcd is XORed with the sign-extended int sum ^ rotateLeft(mix, 21) ^ tail.
                return r ^ (sum ^ Integer.rotateLeft(mix, 21) ^ tail);
            }
            g2 = r % g1;
        }
    }

    /** Generate a deterministic long list from a countdown index (max 64 entries). */
    public List<Long> generateLongsReversed(int count) {
        int reverseBytes = Integer.reverseBytes(seed ^ count);
        int mix = 757786656;
        int acc = reverseBytes ^ 0x2d2ae820;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int idx = (n - 1) - i;

            // spread starts at 0 on each pass, so shift is 0 and branch is just acc & 3.
            int spread = mix - mix;
            int shift = spread & 0x1f;
            int branch = acc >> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int product = seed * acc;
                    spread ^= Integer.rotateRight(mix, shift) ^ product;
                } else {
                    acc -= (spread | mix) ^ spread & 0x2ea;
                }
            } else {
                acc += mix ^ idx;
            }
            // Leaves mix as its negation, since mix - (mix + mix) = -mix; for example, 5 becomes
            // -5 and then 5 on the next pass.
            mix -= mix + mix;
            acc -= idx ^ mix;

            // The high word is (rotateLeft(mix, 28) - acc) ^ spread, and the low word is mix as
            // unsigned.
            long val = (long) (Integer.rotateLeft(mix, 28) - acc ^ spread) << 32 ^ mix & 0xffffffffL;
            out.add(val);
        }
        return out;
    }
}
