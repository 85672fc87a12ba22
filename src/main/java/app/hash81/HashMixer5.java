package app.hash81;

import app.hash19.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A family of seeded mixing functions. Every method starts from the current seed, caps its input
 * (32 array elements, 64 characters, a 16 x 16 matrix block) and treats null input as empty
 * instead of rejecting it. Int arithmetic wraps silently throughout. The expressions rely on Java
 * precedence (additive before shifts, shifts before &, & before ^, ^ before |), so adding
 * parentheses changes results.
 */
public final class HashMixer5 {
    /**
     * Every method reads this field directly at call time, so assigning it changes all later
     * results.
     */
    public int seed = 151709;
    public final long baseKey = 717629704L;

    public int[] mixInts(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 717630232;
        int y = reverseBytes ^ 0x2ac62b18;
        // Arrays longer than 32 are truncated: the output has min(length, 32) entries, so 40
        // inputs give 32 outputs.
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];

        for (int i = 0; i < length; i++) {
            int value = values[i];
            y -= this.seed + state;
            int mix = state - Integer.rotateLeft(y, y & 0x1f);
            int rounds = 3;
            do {
                if (x * x < rounds) {
                    x = (y ^ mix) - (mix + value) * 299;
                } else {
                    x = y - y - (x + this.seed) * 787;
                }
            } while (--rounds > 0);
            int product = (mix + y) * 223;
            int square = y * y;
            x = square - (x ^ value);
            int shift = value & 0x1f;
            // Shift binds tighter than &, so this is 3 & (y << shift). When shift is 2 or more,
            // the two low bits of the shifted value are zero and selector is 0. Shift 1 yields
            // only 0 or 2, and only shift 0 can yield 1 or 3. For example, value 5 gives shift 5,
            // so the selector-0 branch runs.
            int selector = 3 & y << shift;
            int next;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        next = (Integer.reverse(value) ^ x) - square;
                    } else {
                        next = product ^ (Integer.bitCount(product) ^ x);
                    }
                } else {
                    next = product + Integer.rotateRight(product, shift);
                }
            } else {
                next = product - (Integer.bitCount(y) ^ x);
            }
            int base = this.seed;
            state = next & 0x16e ^ (next | base) ^ ((base | y) ^ y & 0x42);
            out[i] = Integer.rotateLeft(x, 29) - y ^ state;
        }

        return out;
    }

    public String scrambleText(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 717630177;
        int y = reverse ^ 0x2ac62ae1;
        if (input == null) input = "";
        // One output character per consumed input character, at most 64. Each character depends on
        // all earlier ones through state, x and y.
        int maxLen = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < maxLen; i++) {
            char c = input.charAt(i);
            int rounds = 4;
            do {
                state -= x * c + (y - x);
                x += Integer.rotateLeft(y, x & 0x1f) - ((y | x) ^ y & 0x1b5);
            } while (--rounds > 0);
            int mix = y + (c + x) * 705;
            int folded = mix ^ state * x - (mix + state);
            y = folded - (Integer.reverse(x) ^ state ^ folded + x);
            x ^= ((state | state) ^ state & 0x3a2) + (this.seed + state) * 7;

            // map into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(x, 8) + y ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 717630004;
        int y = reverse ^ 0x2ac62a34;

        // Only the top-left 16 x 16 block is hashed, at most 256 cells. Null rows are skipped, and
        // ragged rows use their own length up to 16.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int col = 0; col < cols; col++) {
                int value = matrix[i][col];

                for (int k = 0; k < 3; k++) {
                    if ((state ^ k) > 6)
                        y += Integer.reverseBytes(y) ^ state;
                    else
                        y ^= x >>> (y & 0x1f);
                }

                int rounds = 4;
                do {
                    if (((x | state) ^ x & 0x2c8) > rounds)
                        state ^= Integer.lowestOneBit(x) ^ state;
                    else
                        y += (this.seed | x) ^ x & 0x211 ^ (y ^ state);
                } while (--rounds > 0);

                int mix = x ^ (y + state) * 163 - (y >>> (this.seed & 0x1f));
                // The arithmetic shift keeps the sign, so a negative state stays negative after
                // shifting.
                state >>= y & 0x1f;
                x = mix - (state + y);
            }
        }

        // Shift binds tighter than ^ and & binds tighter than ^, so the high 32 bits hold the
        // rotated mix and the low 32 bits hold x. The 0xffffffffL mask widens x without sign
        // extension. For x = -1 an unmasked widening is all ones and would invert the whole high
        // word.
        return (long) (Integer.rotateLeft(x, 13) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    public int findMatchIndex(int[] array, int targetValue) {
        int y = seed ^ targetValue;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 717630024;
        int z = reverseBytes ^ 0x2ac62a48;

        int arrayLen = (array == null) ? 0 : Math.min(array.length, 32);
        int matchIndex = -1;

        for (int i = 0; i < arrayLen; i++) {
            int current = array[i];
            int selectorBase = Integer.highestOneBit(seed) ^ x;
            int selector = selectorBase & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            z = Integer.rotateRight(x, seed & 0x1f) - ((z | x) ^ x & 0x72);
                        } else {
                            int rotateRight = Integer.rotateRight(x, seed & 0x1f);
                            x = (x ^ Integer.lowestOneBit(seed)) + rotateRight;
                        }
                    } else {
                        x = Integer.highestOneBit(x) ^ y ^ ((z | y) ^ z & 0x20c);
                    }
                } else {
                    x ^= Integer.rotateLeft(z, current & 0x1f) + Integer.rotateRight(z, z & 0x1f);
                }
            } else {
                y = x + z;
            }

            for (int j = 0; j < 3; j++) {
                int mix = y * z + (z & 0x17b ^ (z | y));
                z = x >>> (mix & 0x1f) ^ mix;
            }

            x -= seed + z;
            int folded = y + (((z | x) ^ z & 0x95) - Integer.rotateRight(z, y & 0x1f));
            y = folded ^ (folded ^ z);
            z ^= Integer.reverse(x) ^ y;

            int verifyHash = Integer.rotateLeft(x, 24) - z ^ y;

            // There is no break, so a later matching position replaces an earlier one. The result
            // is the last match within the first 32 elements, or -1 when nothing matches or the
            // array is null or empty.
            if (verifyHash == targetValue) {
                matchIndex = i;
            }
        }

        return matchIndex;
    }

    public long mixPair(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int salt = bitCount ^ 0x2ac62a48;
        int state = this.seed;
        int spread = (bitCount ^ 0x2ac62a48) + ((salt << (mixed & 0x1f)) - mixed * state) ^ (mixed << (a & 0x1f) ^ salt * a);
        int selector = state * spread & 3;
        if (selector != 0) {
            if (selector != 1) {
                salt -= spread - spread ^ ((mixed | mixed) ^ mixed & 0x208);
            } else {
                spread += spread + spread + Integer.rotateLeft(spread, spread & 0x1f);
            }
        } else {
            mixed = (mixed ^ Integer.reverseBytes(mixed)) + (spread << (salt & 0x1f));
        }

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), where
        // the int abs would stay negative. Adding the masked byte plus one makes both operands at
        // least 1, so the first pass below never sees a zero second value and the gcd is at least
        // 1.
        long first = Math.abs((long) a) + (mixed & 0xFF) + 1L;
        long second = Math.abs((long) b) + (spread & 0xFF) + 1L;

        // Euclid's algorithm
        while (true) {
            // Each pass turns (first, second) into (second, first % second). When the new first is
            // 0, the previous first is the gcd. Example 12 and 18: (18, 12), (12, 6), (6, 0),
            // giving 6.
            long gcd = first;
            first = second;
            if (first == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative mix
                // also flips the upper 32 bits of the gcd.
                return gcd ^ (mixed ^ Integer.rotateLeft(spread, 11) + salt);
            }
            second = gcd % first;
        }
    }

    public int hashStringSeeded(String input, int key) {
        int y = key ^ this.seed;
        int reverse = Integer.reverse(y);
        int x = 717630222;
        int z = reverse ^ 0x2ac62b0e;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int shift = z & 0x1f;
            Integer.rotateLeft(x, shift);
            Integer.rotateRight(z, this.seed & 0x1f);
            for (int r = 0; r < 3; r++) {
                y = z - this.seed - (z << (x & 0x1f));
            }
            x += this.seed * z + (Integer.lowestOneBit(x) ^ x);
            int state = this.seed;
            int mix;
            if (z * state > y) {
                y ^= y - x;
                mix = (y + x) * 211 ^ z + y;
            } else {
                mix = Integer.rotateLeft(y, state & 0x1f) - (z + c) * 899;
            }
            y = y - mix + c + (z >> shift);
            z ^= z >>> (this.seed & 0x1f) ^ x >>> (x & 0x1f);
        }

        return Integer.rotateLeft(x, 15) - z ^ y;
    }

    public Map<String, String> hashMapKeys(Map<String, String> m, String p) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 717630694;
        int y = reverse ^ 0x2ac62ce6;

        Map<String, String> output = new LinkedHashMap<>();
        if (m == null) return output;
        if (p == null) p = "";
        // The hash state carries from entry to entry, so each suffix depends on every entry
        // iterated before it. A map with no defined iteration order can give different suffixes
        // for the same contents.
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int keyHash = k.hashCode();
            x ^= Integer.reverseBytes(y) ^ x;
            int mix = y - Integer.rotateLeft(y, this.seed & 0x1f);
            int selector = Integer.rotateLeft(mix, x & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    int delta;
                    if (selector != 2) {
                        if (selector == 3) {
                            state += state;
                        } else {
                            delta = mix - this.seed;
                            mix ^= delta;
                        }
                    } else {
                        delta = state + mix - Integer.rotateLeft(mix, keyHash & 0x1f);
                        mix ^= delta;
                    }
                } else {
                    state += (x >> (state & 0x1f)) + Integer.rotateLeft(mix, this.seed & 0x1f);
                }
            } else {
                x = (x ^ keyHash) + (x ^ mix);
            }
            state ^= state * keyHash;
            y = mix >> (keyHash & 0x1f);

            // String.valueOf turns a null key or value into "null". The hex suffix is unsigned
            // without leading zeros (1 to 8 digits), and prefix, key and suffix have no separator.
            // Two entries can therefore produce the same key, in which case put keeps the later
            // value at the earlier key's position.
            String newKey = p + k + Integer.toHexString(Integer.rotateLeft(x, 1) - y ^ state);
            output.put(newKey, String.valueOf(e.getValue()));
        }

        return output;
    }

    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int state = this.seed;
        int x = Integer.bitCount(state) ^ 0x2ac629df;
        int loopLen = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < loopLen; i++) {
            // Elements are read back to front within the capped length. For a 40-element array
            // this visits indices 31 down to 0, not the last 32.
            int value = arr[loopLen - 1 - i];

            if ((Integer.highestOneBit(717629919) ^ state) > 717629919) {
                int inner = state ^ state * 717629919;
                state = inner + (Integer.highestOneBit(inner) ^ inner);
            } else {
                x += x << (this.seed & 0x1f);
            }
            int mix = (state ^ Integer.lowestOneBit(this.seed)) - ((x | 0x2ac629df) ^ 0x82);
            int sign = mix >>> 31;
            state = sign + (717629919 - sign + ((0x2ac629df | sign) ^ 0x57));
            x = mix + (mix + state);

            // Clearing the sign bit keeps the remainder in 0..12. Java's % keeps the sign of the
            // dividend, so -27 % 13 would give -1 and create a negative bucket id.
            int bucketId = ((Integer.rotateLeft(717629919, 3) - x ^ state) & 0x7FFFFFFF) % 13;
            List<Integer> bucket = buckets.get(bucketId);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(bucketId, bucket);
            }
            // Each bucket stores the element XORed with the current x, not the raw element, in
            // visiting order. The LinkedHashMap lists buckets in the order they were first used.
            bucket.add(value ^ x);
        }

        return buckets;
    }

    public int[] charHistogram8(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 717630567;
        int y = reverse ^ 0x2ac62c67;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        int[] histogram = new int[8];

        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int base = this.seed;
            int mix = state ^ x << (base & 0x1f);
            int spread = y + (x * mix - Integer.rotateLeft(x, base & 0x1f));
            for (int k = 0; k < 2; k++) {
                mix -= (this.seed | x) ^ x & 0x2db;
            }
            int current = this.seed;
            y = spread + ((spread | current) ^ spread & 0xbe);
            // x - x is 0, so this branch runs for every character except U+0000.
            if (x - x < c) {
                state = (mix - (c + y)) * x;
            } else {
                state = mix + (mix ^ x ^ (y + mix) * 657);
            }
            x ^= Integer.rotateRight(state, current & 0x1f) ^ y - x;
            // Each step adds 1 to 4 to one of the 8 bins, so the bins sum to between len and 4 *
            // len, at most 256 for 64 characters.
            histogram[((Integer.rotateLeft(x, 26) - y ^ state) & 0x7fffffff) % 8] += (y & 3) + 1;
        }

        return histogram;
    }

    public int hashStringReverse(String s, int key) {
        int y = key ^ seed;
        int bitCount = Integer.bitCount(y);
        int x = 717630668;
        int z = bitCount ^ 0x2ac62ccc;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        // characters are consumed from the end of the string
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int mix = (Integer.highestOneBit(y) ^ z) + (x - z);
            int selector = (mix + c) * 489 & 3;

            if (selector != 0) {
                if (selector != 1) {
                    z += (seed | y) ^ y & 0x3c;
                } else {
                    int scaled = (seed + y) * 315;
                    mix = mix ^ Integer.reverseBytes(mix) ^ scaled;
                }
            } else {
                mix = mix + z - (z + z);
            }

            if (mix * c >= mix) {
                int scaled = z - seed * mix;
                z = scaled * mix ^ scaled - mix;
            } else {
                mix -= (z >>> (seed & 0x1f)) - Integer.rotateRight(y, z & 0x1f);
            }

            x = y * y ^ mix;
            y ^= x - c;
        }

        return Integer.rotateLeft(x, 5) - z ^ y;
    }

    public Map<String, String> rehashMapKeys(Map<String, String> input, String salt) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int tempHash = 717630641;
        int tempKey = bitCount ^ 0x2ac62cb1;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (salt == null) salt = "";

        // As in hashMapKeys, tempHash, tempKey and state carry across entries, so each suffix
        // depends on iteration order and on all earlier keys.
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();

            tempHash ^= tempHash - keyHash;
            tempKey += tempKey * state;

            int mixedHash;
            if ((tempHash ^ keyHash) > tempKey) {
                mixedHash = (state ^ ((keyHash | state) ^ state & 0x158)) + ((tempKey ^ tempHash) + (tempHash - tempKey));
            } else {
                mixedHash = state & 0x330 ^ (state | state);
            }
            state = mixedHash ^ (tempKey * tempHash ^ mixedHash - this.seed);

            // The salt, key and unsigned hex suffix are joined without a separator, so colliding
            // keys keep only the later value.
            String finalKey = salt + key + Integer.toHexString(Integer.rotateLeft(tempHash, 12) ^ state ^ tempKey);

            out.put(finalKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 717630573;
        int y = reverseBytes ^ 0x2ac62c6d;
        int argLen = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> count = new LinkedHashMap<>();

        for (int i = 0; i < argLen; i++) {
            String s = arr[i];
            // Null elements contribute hash 0 to the mix instead of being skipped, so they still
            // advance the state.
            int stringHash = s == null ? 0 : s.hashCode();
            int mix = x + (Integer.rotateRight(state, state & 0x1f) + (state ^ stringHash));

            for (int j = 4; j > 0; j--) {
                int base = this.seed;
                if (y + base > state) y = (mix | base) ^ mix & 0xa5;
                else y -= (y + y) * 57;
            }

            int folded = state + ((state >> (this.seed & 0x1f)) - (y - stringHash));
            x = Integer.reverse(mix) ^ folded;
            state = folded + (folded << (folded & 0x1f));
            y -= (state + x) * 997;

            // The 5-bit hash becomes a hex suffix of one or two digits with no separator, so
            // different strings can produce the same key: "a" + "1f" and "a1" + "f" both give
            // "a1f" and share one count. Null elements are keyed as "" plus the suffix.
            String trimmedKey = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 12) ^ state ^ y) & 31);
            Integer c = count.get(trimmedKey);
            // A count starts at 1 on first sight. The LinkedHashMap keeps keys in first-seen
            // order.
            count.put(trimmedKey, (c == null ? 1 : c + 1));
        }

        return count;
    }

    public int[] charHistogram11(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 717630381;
        int y = reverseBytes ^ 0x2ac62bad;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        int[] histogram = new int[11];

        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int mix = x ^ y;
            int product = state * mix;
            Integer.bitCount(c);
            for (int k = 0; k < 3; k++) {
                product ^= this.seed + y;
            }
            x = mix ^ Integer.rotateLeft(mix, mix & 0x1f);
            state = product - ((y << (product & 0x1f)) - (y & 0x5d ^ (y | product)));
            y = this.seed * x - (c ^ x);
            // Each step adds 1 to 4 to one of the 11 bins. The sign bit is cleared before % 11 so
            // the index stays in 0..10.
            histogram[((Integer.rotateLeft(x, 31) + y ^ state) & 0x7fffffff) % 11] += (y & 3) + 1;
        }

        return histogram;
    }

    public int[] scrambleInts(int[] d) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 717630411;
        int y = bitCount ^ 0x2ac62bcb;

        int length = d == null ? 0 : Math.min(d.length, 32);
        int[] result = new int[length];

        for (int i = 0; i < length; i++) {
            int val = d[i];

            int mix = y >> (x & 0x1f) ^ (Integer.lowestOneBit(val) ^ state);
            y = y * y ^ Integer.rotateLeft(state, val & 0x1f);
            int base = this.seed;
            int spread = state ^ y * base + ((val | mix) ^ mix & 0x319);
            x = mix + ((spread << (spread & 0x1f)) - (base + spread));
            state = spread * x;

            result[i] = Integer.rotateLeft(x, 29) + y ^ state;
        }

        return result;
    }

    public long foldMatrix(int[][] matrix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 717630570;
        int y = reverse ^ 0x2ac62c6a;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int col = 0; col < cols; col++) {
                int value = matrix[i][col];
                int base = this.seed;
                int mix = state ^ ((state | base) ^ state & 0x32b);
                int masked = (x | x) ^ x & 0x188;
                int sum = masked + x;
                state = mix ^ (base + mix) * 745 + sum * 805;
                // Rotation uses only x & 0x1f as its distance, so the test holds whenever that is
                // 0 (for example x = 32), as well as for x = 0 and x = -1.
                if (Integer.rotateRight(x, x & 0x1f) == x) {
                    state ^= (this.seed + x) * 625 ^ (x + value) * 869;
                    masked ^= state - state - sum;
                } else {
                    x -= state - masked;
                }
                y = (x ^ state) + (masked - ((state | value) ^ state & 0x174) - state);
                Integer.highestOneBit(value);
                for (int k = 0; k < 3; k++) {
                    state += x + state;
                }
            }
        }

        return (long) (Integer.rotateLeft(x, 30) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    public long[] cumulativeLongHash(int[] a) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 717630470;
        int y = reverse ^ 0x2ac62c06;
        int length = a == null ? 0 : Math.min(a.length, 32);

        long[] r = new long[length];
        long acc = 0;

        for (int i = 0; i < length; i++) {
            int value = a[i];

            x -= Integer.rotateLeft(state, x & 0x1f);
            state += (Integer.reverse(1) ^ y) + Integer.rotateRight(state, x & 0x1f);
            int mix = y ^ x * x;
            for (int k = 0; k < 2; k++) {
                x += mix >> (x & 0x1f);
            }
            int shifted = mix - (state << (this.seed & 0x1f));
            int sum = value + x;
            int folded = shifted - sum ^ (sum * 307 ^ state * state);
            int square = folded * folded;
            y = folded + (square - square);

            // acc accumulates by subtraction with silent 64-bit wraparound. r[i] is the running
            // total through element i, so changing one element changes every later entry.
            acc -= (long) (Integer.rotateLeft(x, 9) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            r[i] = acc;
        }

        return r;
    }

    public int[] sortHashesSelection(int[] values, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 717630018;
        int y = reverse ^ 0x2ac62a42;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[length];

        for (int i = 0; i < length; i++) {
            int value = values[i];
            int sum = x + (state + y);
            x = sum - (y >> (value & 0x1f) ^ sum << (y & 0x1f));
            state += y - y;
            int rounds = 4;
            do {
                if (y - rounds < 12) {
                    state = x * x ^ y * x;
                } else {
                    y ^= Integer.bitCount(state);
                }
            } while (--rounds > 0);
            result[i] = Integer.rotateLeft(x, 5) ^ state ^ y;
        }

        // selection sort
        for (int start = 0; start < length; start++) {
            int best = start;
            for (int candidate = start + 1; candidate < length; candidate++) {
                // Strict comparisons keep the earliest of equal values as best. Sorting runs only
                // after all hashes are computed, so each hash depends on input order, not on its
                // sorted position.
                if (descending ? result[candidate] > result[best] : result[candidate] < result[best]) {
                    best = candidate;
                }
            }
            int tmp = result[start];
            result[start] = result[best];
            result[best] = tmp;
        }

        return result;
    }

    public double[] getScaledDoubles(double[] a) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 717629742;
        int y = bitCount ^ 0x2ac6292e;
        int length = a == null ? 0 : Math.min(a.length, 32);
        double[] res = new double[length];

        for (int i = 0; i < length; i++) {
            // Only the low 32 bits of the double's bit pattern feed the mix. Values that differ
            // only in the upper word (sign, exponent, top of the mantissa) contribute the same
            // bits here.
            int bits = (int) Double.doubleToLongBits(a[i]);

            y -= Integer.rotateLeft(x, y & 0x1f) + (y - state);
            if ((Integer.reverseBytes(this.seed) ^ state) == state) {
                state += state * x + (y + state);
            } else {
                y += (y | y) ^ y & 0x241;
            }
            x -= (x + state) * 233 ^ (y ^ bits);
            int shifted = state >>> (state & 0x1f);
            int base = this.seed;
            int mix = state ^ shifted + (state >>> (base & 0x1f));
            state = mix - (mix ^ mix);
            if (((x | base) ^ x & 0x116) != bits) {
                state += y * y ^ base + x;
                y = Integer.bitCount(state) ^ x;
            } else {
                x += (bits + y) * 513;
            }

            // scale is a 7-bit value plus one, so it lies in 1..128, and norm is at least 1, so
            // the division never divides by zero. Casting y to double before abs keeps
            // Integer.MIN_VALUE positive. Example: a 7-bit value of 127 with y = 3 gives 128 / 4,
            // so a[i] is multiplied by 32.
            double scale = ((Integer.rotateLeft(x, 1) + y ^ state) & 0x7f) + 1.0;
            double norm = Math.abs((double) y) + 1.0;
            // NaN inputs stay NaN and infinities stay infinite, since both factors are finite and
            // positive.
            res[i] = a[i] * scale / norm;
        }

        return res;
    }

    public long hashMatrixReversed(int[][] matrix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 717630075;
        int y = bitCount ^ 0x2ac62a7b;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int col = 0; col < cols; col++) {
                // Columns are read right to left within the first 16. A 20-column row visits
                // indices 15 down to 0, not 19 down to 4.
                int value = matrix[i][cols - 1 - col];
                for (int k = 0; k < 2; k++) {
                    x += (x << (y & 0x1f)) - (state ^ state);
                    y ^= Integer.reverseBytes(this.seed) ^ state;
                }
                state += Integer.highestOneBit(this.seed) ^ y ^ ((state | y) ^ state & 0x2fe);
                y += (state | y) ^ state & 0x1b9;
                for (int k = 0; k < 2; k++) {
                    state ^= y * y;
                }
                int mix = x + (this.seed + x) * 581;
                int rotated = mix ^ Integer.rotateLeft(mix, state & 0x1f);
                x = rotated + ((y ^ state) + (rotated + state));
            }
        }

        return (long) (Integer.rotateLeft(x, 26) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    public int mixValue(int value) {
        // This method also depends on HashMixer6.mix, so its result follows that mixer as well as
        // seed.
        int mixed = new HashMixer6().mix(value);
        int keyed = this.seed ^ mixed;
        int salt = Integer.reverseBytes(keyed) ^ 0x2ac62bc0;
        int spread = 717630400 + (this.seed ^ salt);
        // A rotation by distance 0 returns spread unchanged.
        int rotateRight = Integer.rotateRight(spread, 0);
        int state = this.seed;
        return spread + spread ^ salt + ((salt << (mixed & 0x1f)) - (salt - keyed)) ^ (keyed
                ^ Integer.rotateLeft(spread + (rotateRight ^ keyed >>> (state & 0x1f)) + Integer.rotateLeft(keyed, state & 0x1f), 18));
    }

    public Map<Integer, List<Integer>> bucketSorted(int[] data) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 717630595;
        int y = reverseBytes ^ 0x2ac62c83;

        int len = data == null ? 0 : Math.min(data.length, 32);
        // TreeMap keeps bucket ids in ascending order (0..10), whatever order they are first hit
        // in.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        // values are consumed from the end of the array
        for (int i = 0; i < len; i++) {
            // Back-to-front within the cap: for 40 elements this reads indices 31 down to 0.
            int v = data[len - 1 - i];
            int mix = y ^ (Integer.highestOneBit(x) ^ state);
            x -= Integer.rotateRight(state, this.seed & 0x1f) ^ ((x | mix) ^ x & 0xfb);
            y = mix ^ this.seed;
            for (int k = 0; k < 4; k++) {
                state = (x + v) * 453;
                x ^= state;
            }
            // The sign bit is cleared before % 11 so bucket ids stay in 0..10.
            int bucket = ((Integer.rotateLeft(x, 5) ^ state ^ y) & 0x7FFFFFFF) % 11;

            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }

            // Entries are the element XORed with y. Because reading runs back to front, each list
            // holds later array elements first.
            bucketList.add(v ^ y);
        }

        return buckets;
    }

    public long foldMatrixReversed(int[][] matrix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 717630673;
        int y = reverse ^ 0x2ac62cd1;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int col = 0; col < cols; col++) {
                // Right-to-left within the first 16 columns, so a 20-column row reads indices 15
                // down to 0.
                int value = matrix[i][cols - 1 - col];
                int shift = state & 0x1f;
                int mix;
                if (x >>> shift <= 20) {
                    x += state << shift;
                    mix = x - this.seed - (value + y) * 837;
                } else {
                    mix = x + value;
                }
                int reversed = Integer.reverse(x) ^ x;
                int base = this.seed;
                int spread = y + (reversed ^ y * base);
                state = mix - ((spread | base) ^ spread & 0x27c);
                x -= x - state - (Integer.reverseBytes(state) ^ x);
                y = spread - ((state + state) * 715 ^ state >> (state & 0x1f));
            }
        }

        return (long) (Integer.rotateLeft(x, 1) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    public int[] distributeInts(int[] input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 717630432;
        int y = reverseBytes ^ 0x2ac62be0;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[n];

        for (int i = 0; i < n; i++) {
            int val = input[i];

            int mix = y - (y - y);
            int spread = state ^ ((state | state) ^ state & 0x2f1);
            int selector = spread - mix & 3;
            if (selector != 0) {
                if (selector != 1) {
                    x -= spread * spread + (Integer.reverse(spread) ^ x);
                } else {
                    mix += mix + val;
                }
            } else {
                mix ^= this.seed + mix - (mix + mix) * 137;
            }
            int shift = x & 0x1f;
            state = spread ^ ((val | x) ^ x & 0x122) - (x << shift);
            for (int k = 0; k < 4; k++) {
                int base = this.seed;
                if ((x ^ base) > k) {
                    mix = state * x - (mix & 0x26 ^ (base | mix));
                } else {
                    state = (Integer.highestOneBit(x) ^ x) - x * k;
                }
            }
            y = (mix ^ (mix * state ^ (this.seed + x) * 233)) + Integer.rotateRight(x, shift);

            output[i] = Integer.rotateLeft(x, 3) ^ state ^ y;
        }

        return output;
    }

    public List<Long> generateHashes(int seedBase) {
        int y = seed ^ seedBase;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 717630151;
        int z = reverseBytes ^ 0x2ac62ac7;

        List<Long> results = new ArrayList<>();
        // A negative count gives an empty list, and counts above 64 are capped at 64.
        int iterations = Math.min(64, Math.max(0, seedBase));

        for (int i = 0; i < iterations; i++) {
            // shift counts down from iterations - 1 to 0, so every value depends on the total
            // count. A shorter request is not necessarily a prefix of a longer one.
            int shift = iterations - 1 - i;

            for (int k = 0; k < 3; k++) {
                y ^= y + x;
            }
            y = y << (shift & 0x1f) ^ Integer.rotateLeft(y, y & 0x1f);
            int mix;
            if ((seed ^ y) == shift) {
                mix = x + ((y | y) ^ y & 0x3c8);
                y -= y - shift + z * mix;
            } else {
                mix = x + ((Integer.reverseBytes(z) ^ y) + ((seed | z) ^ z & 0x45));
            }
            z ^= y + shift + (y + mix);
            x = mix ^ ((shift | mix) ^ mix & 0xd5);

            long value = (long) (Integer.rotateLeft(x, 24) ^ y ^ z) << 32 ^ x & 0xFFFFFFFFL;
            results.add(value);
        }

        return results;
    }

    public String[] splitByHash(String input) {
        int state = this.seed;
        int h2 = 0x2ac62ae8 ^ Integer.reverse(state);

        if (input == null) input = "";

        int N = Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < N; i++) {
            // Characters are taken from the end of the capped prefix. Each segment therefore holds
            // characters in reverse order, and joining all segments gives the reverse of the first
            // 64 characters.
            char ch = input.charAt(N - 1 - i);

            int tempA = (h2 | h2) ^ h2 & 0x378;
            h2 += h2 - tempA + (seed + h2) * 0x169;

            for (int k = 0; k < 2; k++) {
                state ^= (seed + state) * 0x1F1;
                tempA ^= state ^ state ^ Integer.rotateRight(tempA, tempA & 31);
            }

            tempA = tempA - (tempA + state + (Integer.bitCount(seed) ^ tempA));

            // a segment ends wherever the running hash has bit 1 clear
            buffer.append(ch);
            int sampleHash = Integer.rotateLeft(tempA, 20) - h2 ^ state;
            if ((sampleHash & 2) == 0) {
                result.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        // This flushes the remainder so no character is dropped. Every emitted segment is
        // non-empty, and null or empty input yields an empty array.
        if (buffer.length() > 0) result.add(buffer.toString());
        return result.toArray(new String[0]);
    }

    public long digestMatrix(int[][] matrix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 717629858;
        int y = reverseBytes ^ 0x2ac629a2;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int col = 0; col < cols; col++) {
                int value = matrix[i][col];
                x += (state + y) * 925;
                if ((Integer.lowestOneBit(y) ^ x) >= y) {
                    x ^= (Integer.lowestOneBit(x) ^ state) - (y >> (this.seed & 0x1f));
                    y += Integer.highestOneBit(x) ^ state;
                } else {
                    state += (x + x) * 13 - (x + y);
                }
                int mix = y - y + (state + x);
                int rounds = 4;
                int shift;
                do {
                    shift = x & 0x1f;
                    state = state - (state - value - (state + value) * 557) ^ Integer.rotateLeft(x, shift);
                } while (--rounds > 0);
                y = mix - (Integer.reverseBytes(state) ^ x ^ state << shift);
            }
        }

        return (long) (Integer.rotateLeft(x, 23) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    public Map<String, String> rehashMap(Map<String, String> m, String p) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 717630053;
        int y = reverse ^ 0x2ac62a65;
        Map<String, String> r = new LinkedHashMap<>();
        if (m == null) return r;
        if (p == null) p = "";

        // State carries across entries, so the suffix of each key depends on every entry iterated
        // before it.
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int keyHash = k.hashCode();
            int mix = state - (state - state);
            int spread;
            if (Integer.rotateRight(mix, this.seed & 0x1f) > 25) {
                spread = mix - ((x | mix) ^ x & 0x2d0);
                x += y - keyHash;
            } else {
                spread = mix + mix + Integer.rotateLeft(y, this.seed & 0x1f);
            }
            state = spread + (spread + y - (y - this.seed));
            int next = y + Integer.rotateRight(state, state & 0x1f);
            x -= (x << (x & 0x1f)) + Integer.rotateLeft(state, this.seed & 0x1f);
            y = next + ((x | state) ^ x & 0x303);

            String hashSuffix = Integer.toHexString(Integer.rotateLeft(x, 25) ^ state ^ y);

            // A null prefix was replaced by "". If two entries produce the same composed key, the
            // later value replaces the earlier one.
            r.put(p + k + hashSuffix, String.valueOf(e.getValue()));
        }

        return r;
    }

    public String hashText(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 717630355;
        int y = reverseBytes ^ 0x2ac62b93;

        if (input == null) input = "";
        int maxLen = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < maxLen; i++) {
            char c = input.charAt(i);

            int doubled = x + x;
            int mix = state - (doubled * 577 - (x >>> (x & 0x1f)));
            int spread = y + y;
            int selector = (x + spread) * 391 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            x ^= spread * spread;
                        } else {
                            mix = (mix + spread) * 243 + doubled;
                        }
                    } else {
                        x -= this.seed * mix;
                    }
                } else {
                    spread = spread + c + (spread + spread) * 973;
                }
            } else {
                spread += (this.seed + spread) * 203;
            }
            y = spread ^ Integer.rotateLeft(spread, x & 0x1f) - (Integer.lowestOneBit(spread) ^ mix);
            state = mix + (x * mix ^ x + y);
            x = (state + y) * 0x10D + Integer.rotateRight(y, c & 31);

            // pick char
            char mapped = (char) (((Integer.rotateLeft(x, 8) ^ state ^ y) & 0x3F) + 32);
            // The 6-bit value plus 32 keeps mapped within 32..95, one character per input
            // character.
            sb.append(mapped);
        }

        return sb.toString();
    }

    public int blendPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int salt = Integer.reverseBytes(mixed) ^ 0x2ac62922;
        int spread = ((salt | first) ^ salt & 0x3c2) - mixed * salt;
        int acc = 717629730 - seed;
        int rounds = 2;
        do {
            acc = (spread | salt * acc - (acc + salt) * 259) ^ spread & 0x66;
        } while (--rounds > 0);
        int folded = acc + ((spread >>> (spread & 0x1f)) + spread * salt);
        for (int k = 0; k < 3; k++) {
            if ((Integer.reverse(seed) ^ folded) <= 5) {
                salt += spread ^ first;
            } else {
                spread += seed ^ spread;
            }
        }
        return Integer.rotateLeft(folded, 1) - salt ^ spread;
    }

    public int mixSingle(int value) {
        int h1 = this.seed ^ value;
        int reverse = Integer.reverse(h1);
        int h2 = 717630534;
        int h3 = reverse ^ 0x2ac62c46;

        // two passes, the counter runs 1 then 0
        for (int i = 1; i >= 0; i--) {
            if (((h1 | i) ^ h1 & 0xb9) < h3)
                h1 = (seed ^ h2) - ((h2 | h2) ^ h2 & 0x58);
            else
                h2 += seed * h3;
        }

        if ((seed ^ h2) != h2)
            h1 ^= h2 ^ Integer.highestOneBit(h3);
        else
            h3 += Integer.rotateRight(h1, h2 & 0x1F) + h1;

        int h4 = (value + h3) * 0x1CB;
        int shifted = h3 + (h4 >> (h3 & 0x1F));
        int state = this.seed;
        int folded = shifted + (h4 + state - ((state | h1) ^ h1 & 0x353));
        int rotateLeft = Integer.rotateLeft(h1, folded & 0x1f);

        return Integer.rotateLeft(h4, 22) + folded ^ rotateLeft;
    }

    public int hashWithSeed(String input, int key) {
        int h1 = key ^ seed;
        int reverse = Integer.reverse(h1);
        int h2 = 717629926;
        int h3 = reverse ^ 0x2ac629e6;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            h2 -= h3 - h1 - c;
            h1 -= h2;
            int mix = h3 & 0x4d ^ (seed | h3);

            for (int r = 0; r < 3; r++) {
                h1 = Integer.rotateLeft(mix, seed & 0x1F);
            }

            h3 = mix + (h2 + mix ^ (h2 + h2) * 657);
        }

        return Integer.rotateLeft(h2, 15) ^ h1 ^ h3;
    }

    public List<Long> generateLongs(int n) {
        // n also seeds hash1, so lists for different n are not necessarily prefixes of each other.
        // Negative n gives an empty list and values above 64 are capped.
        int hash1 = seed ^ n;
        int bitCount = Integer.bitCount(hash1);
        int hash2 = 717630294;
        int hash3 = bitCount ^ 0x2ac62b56;

        List<Long> out = new ArrayList<>();
        int loopCount = Math.min(64, Math.max(0, n));

        for (int i = 0; i < loopCount; i++) {
            int temp1 = hash2 - (seed + hash2);
            if (hash3 <= 19) {
                hash1 += temp1 + hash3;
            } else {
                temp1 -= ((temp1 | 1) ^ temp1 & 0x224) + (hash1 + hash3);
            }
            int temp2 = hash3 - (hash1 ^ i ^ hash1 - i);
            hash3 = ((hash1 | temp2) ^ hash1 & 0xd7) - (temp2 - temp1);
            hash2 = (hash1 | hash1) ^ hash1 & 0x52;

            long value = (long) (Integer.rotateLeft(hash2, 6) - hash3 ^ hash1) << 32 ^ hash2 & 0xFFFFFFFFL;
            out.add(value);
        }

        return out;
    }

    public int combineInts(int shadow, int Hash) {
        int seoowra = Hash ^ shadow ^ seed;
        int salt = Integer.reverseBytes(seoowra) ^ 0x2ac62ce2;
        int spread = salt + (salt + salt) * 715;
        int mask = 0x2ac62ce2 ^ shadow;

        for (int shadowing = 0; shadowing < 2; shadowing++) {
            // state is reset to seed and mask does not change inside the loop, so both passes take
            // the same branch. Either seoowra is reduced twice or spread is remixed twice.
            int state = seed;
            if (mask + state == 27)
                seoowra -= (state | mask) ^ mask & 0x2c8;
            else spread = (spread + seoowra) * 953;
        }

        if (shadow * mask < 14) {
            int folded = mask - seed - (mask + spread) ^ seoowra;
            seoowra = folded - (folded ^ mask);
        } else {
            mask = ((spread | spread) ^ spread & 0xFF) + (Integer.bitCount(seoowra) ^ mask);
        }

        int sum = mask + seoowra;
        int result = spread - ((spread | seoowra) ^ spread & 0x74 ^ sum) ^ seoowra * seed + sum;
        return result ^ (result * mask ^ Integer.rotateLeft(mask, 5));
    }

    public Map<Integer, List<Integer>> bucketByModulo(int[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h1 = 717629940;
        int h2 = reverse ^ 0x2ac629f4;
        int h5 = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < h5; i++) {
            int x = arr[i];
            int t0 = h1 ^ state - state + (Integer.reverseBytes(x) ^ h1);
            h1 = t0 ^ ((h2 | state) ^ h2 & 0x1d) + (t0 ^ h2);

            for (int j = 0; j < 3; j++) {
                h2 ^= h1 ^ state;
                state ^= Integer.rotateLeft(state, h1 & 0x1f) - ((h1 | j) ^ h1 & 0x86);
            }

            state = seed * h2 - (h2 - x);
            h1 = h1 - (seed ^ h1) ^ (state ^ state);

            // The sign bit is cleared before % 13 so bucket ids stay in 0..12.
            int bucket = ((Integer.rotateLeft(h1, 14) ^ state ^ h2) & 0x7FFFFFFF) % 13;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stored entries are the element XORed with h2, in input order. Buckets appear in
            // first-use order.
            list.add(x ^ h2);
        }

        return buckets;
    }

    public double[] scaleDoublesAlt(double[] input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 717630498;
        int mixB = reverseBytes ^ 0x2ac62c22;

        int total = input == null ? 0 : Math.min(input.length, 32);
        double[] result = new double[total];

        for (int i = 0; i < total; i++) {
            // As in getScaledDoubles, only the low 32 bits of the bit pattern are mixed.
            int bits = (int) Double.doubleToLongBits(input[i]);

            int mix = mixA ^ mixB;
            int spread = mix + (Integer.rotateRight(mix, mixB & 0x1f) + (state << (seed & 0x1f)));
            if (spread >> (spread & 0x1f) > 13) {
                mixB -= spread + bits;
                spread -= bits + state ^ ((spread | mixB) ^ spread & 0xe8);
            } else {
                state ^= (mixB | state) ^ mixB & 0x11d;
            }

            // single pass with the counter at zero
            int remaining = 0;
            if ((seed ^ state) == spread) {
                mixB += spread << (state & 0x1f) ^ (state ^ mixB);
            } else {
                mixB -= Integer.lowestOneBit(remaining) ^ state;
            }

            state -= (Integer.lowestOneBit(mixB) ^ mixB) + seed * mixB;
            mixA = spread - (mixB - spread);
            mixB += Integer.reverseBytes(mixA) ^ mixB;

            // The factor is 1..128 divided by |mixB| + 1, which is at least 1, so this never
            // divides by zero.
            result[i] = input[i] * (((Integer.rotateLeft(mixA, 22) + mixB ^ state) & 0x7f) + 1.0) / (Math.abs((double) mixB) + 1.0);
        }

        return result;
    }

    public long hashLongs(long[] values) {
        int state = this.seed;
        int A = Integer.reverse(state) ^ 0x2ac62975;

        // handle null safely
        int count = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < count; i++) {
            // Values are consumed from the end of the capped range, so for 40 longs this reads
            // indices 31 down to 0.
            long lv = values[count - 1 - i];
            // Folding the high word into the low one lets all 64 bits affect the mix. This is the
            // same folding Long.hashCode uses.
            int folded = (int) (lv ^ (lv >>> 32));

            // combine logic
            int B = A - folded;
            for (int k = 0; k < 2; k++) {
                int base;
                int rotated;
                if ((Integer.lowestOneBit(k) ^ 0x2ac62975) == 7) {
                    base = (B + folded) * 673;
                    rotated = Integer.rotateRight(B, B & 0x1f);
                } else {
                    base = (seed | 0x2ac62975) ^ 1;
                    rotated = Integer.rotateLeft(B, state & 0x1f);
                }
                B = base + rotated;
            }

            // single pass with the counter at zero
            int remaining = 0;
            if ((seed ^ B) == 717629813)
                state += Integer.rotateLeft(717629813, 21) ^ state + state;
            else
                B += (B | state) ^ B & 0x32 ^ (B + remaining) * 619;

            int scaled = state + 717629813 * state;
            int next = B - (scaled << (B & 0x1f) ^ scaled >> (scaled & 0x1f));
            state = scaled ^ (717629813 + scaled) * 355;
            A = next - (next * next + ((next | next) ^ next & 0x212));
        }

        return (long) (Integer.rotateLeft(717629813, 20) - A ^ state) << 32 ^ 717629813 & 0xFFFFFFFFL;
    }

    public long[] cumulativeHashes(int[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash1 = 717630299;
        int hash2 = bitCount ^ 0x2ac62b5b;

        // Null gives an empty array, and at most the first 32 elements are used.
        int length = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[length];
        long acc = 0;

        for (int i = 0; i < length; i++) {
            int value = arr[i];

            for (int k = 0; k < 3; k++) {
                hash2 += (hash1 + state) * 151;
            }
            hash1 -= (state | state) ^ state & 0x1a ^ state >>> (state & 0x1f);
            hash2 = (Integer.bitCount(value) ^ hash1) + (state + hash1);
            state ^= Integer.lowestOneBit(hash2);
            hash2 += hash1 * hash1;
            state ^= hash1 ^ hash2;

            // This is a running total by subtraction that wraps on overflow, so out[i] depends on
            // every element up to i.
            acc -= (long) (Integer.rotateLeft(hash1, 6) - hash2 ^ state) << 32 ^ hash1 & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    public List<Long> generateSequence(int n) {
        int h1 = seed ^ n;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 717630472;
        int h3 = reverseBytes ^ 0x2ac62c08;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            // shift runs from limit - 1 down to 0 and n seeds h1, so the sequence for one n is not
            // a prefix of the sequence for another.
            int shift = limit - 1 - i;

            int mix = h3 ^ (Integer.reverse(h3) ^ h2) + Integer.rotateLeft(h2, shift & 0x1F);
            h2 = Integer.reverse(h2) ^ mix;
            h3 = mix - shift ^ (h1 ^ mix);

            // single pass with the counter at zero
            int remaining = 0;
            int probe = h3 + remaining;
            if (probe * 257 >= 14) {
                h2 ^= h1 * h3 - (h2 - h1);
            } else {
                h1 += probe;
            }

            for (int k = 0; k < 2; k++) {
                if ((seed ^ h1) <= h2) {
                    h1 ^= h3 * h1 ^ ((h2 | h2) ^ h2 & 0x374);
                } else {
                    h2 -= (h2 | k) ^ h2 & 0x3d1 ^ h2 - h2;
                }
            }

            long value = (long) (Integer.rotateLeft(h2, 19) ^ h1 ^ h3) << 32 ^ h2 & 0xFFFFFFFFL;
            out.add(value);
        }

        return out;
    }

    public long hashGrid(int[][] matrix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 717630041;
        int y = reverse ^ 0x2ac62a59;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int col = 0; col < cols; col++) {
                int mix = x - ((state + x) * 665 - (matrix[i][col] ^ x));
                int spread = mix + ((mix ^ state) - (Integer.bitCount(state) ^ y))
                        - (Integer.rotateRight(state, state & 0x1f) + (this.seed ^ state));
                x = spread + (spread ^ y ^ (state ^ y));
                int rounds = 3;
                do {
                    int base = this.seed;
                    if (state * base == y) {
                        x += (base | y) ^ y & 0x3de ^ y >>> (x & 0x1f);
                    } else {
                        state ^= state + x - (y >> (x & 0x1f));
                    }
                } while (--rounds > 0);
            }
        }

        return (long) (Integer.rotateLeft(x, 17) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    public int hashValue(int value) {
        int mixed = value ^ seed;
        int result = Integer.reverseBytes(mixed) ^ 0x2ac62c0f;
        int selector = result - result & 3;
        if (selector != 0) {
            if (selector != 1) {
                result -= result * result ^ mixed - mixed;
            } else {
                mixed += mixed * mixed ^ result + 717630479;
            }
        } else {
            mixed ^= (Integer.highestOneBit(seed) ^ 0x2ac62c0f) + (mixed >> (result & 0x1f));
        }
        int state = seed;
        int keyed = result ^ ((0x2ac62c0f | state) ^ 8);
        int spread = 717630479 + (keyed - state - (state + 717630479) * 231);
        int folded = mixed + (Integer.highestOneBit(spread) ^ keyed);

        return folded ^ Integer.rotateLeft(spread, 6) + (keyed - ((folded | folded) ^ folded & 0x238));
    }

    public int hashStringChain(String input, int key) {
        int h1 = key ^ seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 717630557;
        int h3 = bitCount ^ 0x2ac62c5d;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int mix = h3 & 148 ^ (h3 | h2) ^ ((h1 | h1) ^ h1 & 0x33A);
            h1 ^= Integer.highestOneBit(mix) ^ h1;
            int spread = mix ^ (mix ^ mix);

            // single pass with the counter at zero
            int remaining = 0;
            spread -= spread << (c & 31);
            h2 ^= Integer.rotateLeft(h1, remaining & 0x1f);

            h3 = spread + (spread ^ h1 ^ ((spread | h2) ^ spread & 0x239));
            h2 += seed ^ h2;
        }

        return Integer.rotateLeft(h2, 25) + h3 ^ h1;
    }

    public List<Long> generateRolling(int n) {
        int h1 = seed ^ n;
        int bitCount = Integer.bitCount(h1);
        int h2 = 717629765;
        int h3 = bitCount ^ 0x2ac62945;

        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, n));

        for (int i = 0; i < steps; i++) {
            // shift counts down to 0 and n seeds h1, so each value depends on the requested
            // length. Negative n gives an empty list.
            int shift = steps - 1 - i;
            int selector = (Integer.lowestOneBit(h1) ^ h3) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        h1 ^= (h1 | shift) ^ h1 & 0xfe;
                    } else {
                        h2 ^= h3 - seed;
                    }
                } else {
                    h2 = (h3 ^ shift) - (h2 >> (seed & 0x1f));
                }
            } else {
                h3 = h2 + h2;
            }

            int spread = h1 + (h1 << (shift & 0x1f));
            for (int k = 0; k < 3; k++) {
                int zero = spread - spread;
                h2 = spread + shift ^ zero;
                h3 ^= zero ^ (h3 + h2) * 67;
            }

            int state = seed;
            h1 = spread ^ shift * h2;
            h3 = Integer.rotateLeft(h3 + h3 * state, state & 0x1f);

            long val = (long) (Integer.rotateLeft(h2, 4) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL;
            out.add(val);
        }

        return out;
    }

    public int findIndexOfHash(int[] a, int t) {
        int h0 = seed ^ t;
        int h1 = 0x2AC62CC3 ^ Integer.reverseBytes(h0);
        int count = a == null ? 0 : Math.min(a.length, 32);
        int match = -1;

        for (int h3 = 0; h3 < count; h3++) {
            int value = a[h3];
            int x1 = (h0 | h1) ^ h0 & 0x231;
            if ((Integer.reverseBytes(seed) ^ h1) != h0) {
                h1 = (h1 ^ x1 + h1 + (value + x1) * 909) + x1;
            } else {
                x1 ^= (Integer.lowestOneBit(x1) ^ h0) + (h1 + h1);
            }
            int x2 = h0 - (((x1 | x1) ^ x1 & 0x325) + Integer.rotateRight(h1, h1 & 31))
                    ^ Integer.rotateRight(x1, x1 & 31);
            int state = seed;
            h0 = x2 - ((x1 ^ state) - (state ^ h1));

            // As in findMatchIndex, the last matching position wins, and -1 means no match, a null
            // array or an empty array.
            if ((Integer.rotateLeft(x1, 26) + h1 ^ h0) == t) {
                match = h3;
            }
        }

        return match;
    }

    public long[] cumulativeMix(int[] vals) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hashState = 717630201;
        int mixState = bitCount ^ 0x2AC62AF9;
        // At most 32 elements are used, and null gives an empty result.
        int loopCount = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[loopCount];

        long acc = 0;
        for (int i = 0; i < loopCount; i++) {
            int v = vals[i];

            int temp1 = hashState * v + ((state | mixState) ^ state & 0x175);
            int temp2 = mixState + state * state;
            int temp3;

            if (Integer.rotateRight(temp1, (seed & 0x1F)) == state) {
                state -= ((seed | temp1) ^ temp1 & 0x17c) + (state - temp2);
                temp3 = v * state;
            } else {
                temp3 = Integer.reverse(seed) ^ state ^ Integer.rotateLeft(state, seed & 0x1f);
            }
            state -= temp3;
            mixState = temp2 + (state + state) - (seed + state) * 631;
            hashState = temp1 - (Integer.rotateRight(temp1, temp1 & 0x1f) + (seed ^ mixState));

            long chaosMix = (long) (Integer.rotateLeft(hashState, 2) + mixState ^ state) << 32 ^ hashState & 0xFFFFFFFFL;
            // This is a running sum that wraps on overflow, so each out[i] reflects all earlier
            // elements as well.
            acc += chaosMix;
            out[i] = acc;
        }

        return out;
    }

    public int[] sortHashesInsertion(int[] values, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 717630153;
        int y = reverse ^ 0x2ac62ac9;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[length];

        for (int i = 0; i < length; i++) {
            int mix = x + (((values[i] | state) ^ state & 0x39c) - Integer.rotateRight(x, x & 0x1f));
            state ^= (y >>> (state & 0x1f)) + mix;
            x = mix + ((state | mix) ^ state & 0xa8);
            y = y - (y + y) + (state >> (x & 0x1f) ^ ((x | x) ^ x & 0x8c));
            result[i] = Integer.rotateLeft(x, 3) - y ^ state;
        }

        // insertion sort
        for (int i = 1; i < length; i++) {
            int current = result[i];
            int pos;
            // The strict comparison stops at an equal value, so equal hashes are never moved past
            // each other.
            for (pos = i - 1; pos >= 0 && (descending ? result[pos] < current : result[pos] > current); pos--) {
                result[pos + 1] = result[pos];
            }
            result[pos + 1] = current;
        }

        return result;
    }
}
