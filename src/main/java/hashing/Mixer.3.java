package hashing;

import app.hash51.BitMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 * Array and string inputs are capped to a fixed number of leading elements.
 */
public final class Mixer {
    /**
     * Read on every call and again inside loops, so changing it between calls changes every
     * result. No method here writes seed or salt, so equal inputs under an equal seed always give
     * equal outputs. All int arithmetic wraps modulo 2^32, so no input overflows into an error.
     */
    public int seed = 73610;
    public final long salt;

    public Mixer() {
        salt = 604908163L;
    }

    /** Hashes up to 16x16 cells of a matrix, visiting each row's columns in reverse. */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int low = 604909086;
        int high = reversed ^ 0x240e2e1e;
        // A null matrix, or a null row, is skipped rather than rejected. With no rows the result
        // comes from the seed alone.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Only the first 16 columns are read, last to first. A row of 20 ints visits
                    // indices 15 down to 0 and never reads 16..19.
                    int v = m[i][cols - 1 - j];
                    int shift = state & 0x1f;
                    Integer.rotateLeft(low, shift);
                    Integer.rotateRight(high, shift);
                    int current = this.seed;
                    low = state - state + (state ^ current);
                    if (state << (current & 0x1f) == v) {
                        state -= high ^ low;
                        low ^= high * low + current * low;
                    } else {
                        state -= Integer.bitCount(state) ^ low;
                    }
                    // & binds tighter than ^, so this is (v | high) ^ (high & 0x37f). The same
                    // grouping holds for every "(x | y) ^ y & mask" term in this class, and adding
                    // parentheses that regroup it changes every output.
                    high -= (v | high) ^ high & 0x37f;
                }
            }
        }
        // The shift binds before ^ and & before ^, so this is (hi << 32) ^ (low & 0xffffffffL).
        // The mask stops sign extension: low = -1 contributes 0x00000000FFFFFFFF rather than -1L,
        // which would flip all upper 32 bits.
        return (long) (Integer.rotateLeft(low, 4) ^ state ^ high) << 32 ^ low & 0xffffffffL;
    }

    /** Index of the last element whose round result equals the target, else -1. */
    public int indexOfHash(int[] arr, int target) {
        // The target is folded into the starting state, so an element's round result depends on
        // the target as well as on the element.
        int mix = this.seed ^ target;
        int reversed = Integer.reverse(mix);
        int acc = 604908939;
        int key = reversed ^ 0x240e2d8b;
        // Elements past index 31 are never examined, so they can never be reported. A null or
        // empty array returns -1.
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        int last = -1;
        for (int i = 0; i < length; i++) {
            int v = arr[i];
            acc ^= mix + acc + (mix + v);
            int step = mix - ((v + acc) * 889 ^ (Integer.bitCount(key) ^ mix));
            int next;
            if (Integer.rotateLeft(step, key & 0x1f) < acc) {
                int current = this.seed;
                next = step ^ key * current + Integer.rotateRight(key, current & 0x1f);
                acc += Integer.highestOneBit(key) ^ next;
            } else {
                next = step + this.seed * step;
            }
            mix = next - (acc ^ key);
            int keyStep = key + (((key | acc) ^ key & 0x69) - mix * mix);
            int highBit = Integer.highestOneBit(mix) ^ acc;
            key = (keyStep & 0x3d6 ^ (this.seed | keyStep)) + highBit;
            if ((Integer.rotateLeft(acc, 13) ^ mix ^ key) == target) {
                // A later match overwrites an earlier one, which is why the last matching index is
                // returned.
                last = i;
            }
        }
        return last;
    }

    /**
     * Mixes one int under the current seed.
     */
    public int scrambleInt(int x) {
        int mix = x ^ seed;
        int base = 0x240e2cba ^ Integer.bitCount(mix);
        int acc = base ^ Integer.rotateRight(base, base & 0x1f);
        int current = this.seed;
        int d = mix - (acc + current);
        // e depends only on the seed, and neither e nor d changes in the loop. So every pass takes
        // the same branch of the condition, and only acc evolves.
        int e = current + 1209817460;
        for (int i = 0; i < 4; i++) {
            acc += e >>> (d & 0x1f) <= 30 ? this.seed + e : acc * acc - (acc >> (e & 0x1f));
        }
        int folded = (d ^ (acc + e) * 769 | acc) ^ acc & 0x3cd;
        return folded + (folded + e + (Integer.reverseBytes(folded) ^ e)) ^ Integer.rotateLeft(e, 8) + acc;
    }

    public int foldBits(int in) {
        int mix = seed ^ in;
        int reversed = Integer.reverse(mix);
        int low = 604908876;
        int key = reversed ^ 0x240e2d4c;
        int acc = mix ^ Integer.rotateLeft(604908876, mix & 0x1f);
        int current = this.seed;

        // Parsed as (key * current) & 3, which is always 0..3. The default arm covers both 2 and
        // 3.
        switch (key * current & 3) {
            case 0 -> acc += acc - current;
            case 1 -> key = key + key + (key + acc);
            default -> low = 0x240e2d4c ^ current;
        }

        int lowBit = Integer.lowestOneBit(low) ^ key;
        int shifted = key - (lowBit - in);
        int folded = lowBit - ((acc | shifted) ^ acc & 0x3e0);

        for (int i = 0; i < 2; i++) {
            acc ^= Integer.highestOneBit(folded) ^ acc;
            shifted = Integer.rotateRight(folded, shifted & 0x1f);
        }

        return Integer.rotateLeft(folded + ((in + acc) * 555 ^ (shifted ^ in)), 23) - shifted ^ acc;
    }

    public long hashLongs(long[] longs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int lo = 604908265;
        int hi = bitCount ^ 0x240e2ae9;

        int count = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < count; i++) {
            long data = longs[i];
            int mixed = lo - ((Integer.highestOneBit(lo) ^ lo) - ((this.seed | lo) ^ lo & 0x39a));
            int next;
            if ((Integer.highestOneBit(hi) ^ mixed) < state) {
                hi ^= (hi + hi) * 703 - Integer.rotateRight(mixed, hi & 0x1f);
                next = mixed - ((mixed | state) ^ mixed & 0xee);
            } else {
                next = mixed + (this.seed + mixed);
            }

            lo = next ^ (next + next) * 553 + hi * state;
            hi = hi + (lo - lo + (hi + state)) ^ (state ^ state) - ((this.seed | state) ^ state & 0x16c);

            for (int k = 0; k < 4; k++) {
                hi -= hi - state;
                state += state - hi;
            }
        }
        return (long) (Integer.rotateLeft(lo, 9) + hi ^ state) << 32 ^ lo & 0xffffffffL;
    }

    public int reduceInt(int x) {
        int mix = x ^ seed;
        int key = Integer.reverse(mix) ^ 0x240e2b80;
        int acc = ((mix | mix) ^ mix & 0x25) + (604908416 + key) * 411;
        int diff = mix - acc * acc;
        int doubled = acc + acc;
        int result = diff ^ (diff ^ key) - key * key ^ (doubled ^ doubled * 451);

        for (int iter = 2; iter > 0; iter--) {
            // lowestOneBit(key) ^ acc equals acc only when lowestOneBit(key) is 0, that is when
            // key is 0. key and acc are fixed in the loop, so both passes take the same branch:
            // result becomes 0, or is reduced twice.
            if ((Integer.lowestOneBit(key) ^ acc) == acc) {
                result = acc - acc;
            } else {
                result -= Integer.reverseBytes(key) ^ key;
            }
        }

        return result ^ Integer.rotateLeft(acc, 7) - key;
    }

    /** Distributes the (reversed) characters of the text over 14 counting buckets. */
    public int[] stringBuckets(String text) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 604908970;
        int mix = reversedBytes ^ 0x240e2daa;
        // A null text is treated as empty and yields 14 zero buckets.
        if (text == null) text = "";

        int count = Math.min(text.length(), 64);

        int[] result = new int[14];
        for (int k = 0; k < count; k++) {
            // Reads the first 64 characters last to first: for a 100-char text, index 63 is used
            // first and index 0 last.
            char ch = text.charAt(count - 1 - k);
            int step = acc + (mix + ch) * 599;
            mix = state * step + (mix + step);
            state = mix - ch ^ step - this.seed;
            for (int r = 0; r < 4; r++) {
                mix = mix - ((state + ch) * 325 + Integer.rotateLeft(mix, this.seed & 0x1f)) - (step ^ r);
            }

            acc = step - step;
            if ((state + acc) * 955 >= ch) {
                acc = ch + state;
            } else {
                mix -= (mix | mix) ^ mix & 0x28e;
            }

            // Clearing the sign bit keeps the remainder in 0..13. A negative operand would give a
            // negative remainder and an out-of-bounds index.
            int idx = ((Integer.rotateLeft(acc, 6) + mix ^ state) & 0x7fffffff) % 14;
            // Each character adds 1..4, so the bucket total lies between count and 4 * count.
            result[idx] += (mix & 3) + 1;
        }
        return result;
    }

    /** Copies the map, prefixing each key and appending a hex digest to it. */
    public Map<String, String> prefixKeys(Map<String, String> kv, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 604908983;
        int mix = bitCount ^ 0x240e2db7;
        // LinkedHashMap keeps the iteration order of kv in the output.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new empty map. A null prefix is treated as empty.
        if (kv == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : kv.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
            String oldK = String.valueOf(e.getKey());
            int kh = oldK.hashCode();
            int current = this.seed;
            // acc, mix and state carry over from entry to entry. The same key gets a different
            // suffix depending on the entries before it and on their order.
            acc = (acc + current) * 7 ^ ((mix | mix) ^ mix & 0x4d);
            int step = mix ^ state * kh - current * acc;
            if (acc - kh < step) {
                int shift = step & 0x1f;
                state ^= Integer.rotateLeft(acc, shift) + (step << shift);
                step += state + step - (step - step);
            } else {
                acc -= ((acc | step) ^ acc & 0x209) - (Integer.reverse(kh) ^ state);
            }
            int folded = state + (Integer.reverseBytes(kh) ^ state);
            mix = step + (step * step ^ (step + acc) * 151);
            state = folded * acc + (mix - this.seed);

            // toHexString prints the unsigned value without leading zeros, so the suffix is 1 to 8
            // lowercase hex digits.
            String newK = prefix + oldK + Integer.toHexString(Integer.rotateLeft(acc, 26) + mix ^ state);
            // If two entries produce the same new key, put keeps the later value, and the result
            // has fewer entries than kv.
            out.put(newK, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Splits the reversed text (up to 64 chars) into chunks at hash-selected positions. */
    public List<String> splitChunks(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 604909087;
        int mix = bitCount ^ 0x240e2e1f;
        if (text == null) text = "";

        int ell2 = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < ell2; i++) {
            // Characters are taken from index ell2 - 1 down to 0, so the chunks joined in order
            // spell the first 64 characters reversed.
            char ch = text.charAt(ell2 - 1 - i);

            int t = acc + (state - mix);
            for (int j = 2; j >= 0; j--) {
                // t + t is always even, so the pass with j == 1 always takes the else branch.
                if (t + t == j) {
                    state -= (state ^ mix) + (mix - this.seed);
                } else {
                    state += t + state;
                }
            }

            int rotated = state ^ Integer.rotateRight(state, mix & 0x1f) - mix * t;
            acc = t * rotated ^ (Integer.bitCount(t) ^ mix);
            for (int j = 3; j > 0; j--) {
                int step = mix - (Integer.rotateRight(mix, mix & 0x1f) - (mix - mix));
                mix = step - (rotated + rotated + (step + acc) * 23);
            }
            state = rotated + ((mix + acc) * 511 - (rotated ^ mix));

            buf = buf.append(ch);

            // A chunk ends after the current character whenever the low three bits of the round
            // value are zero.
            if (((Integer.rotateLeft(acc, 19) - mix ^ state) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Flushes the trailing partial chunk. An empty or null text gives an empty list and never
        // an empty string element.
        if (!buf.isEmpty()) out.add(buf.toString());
        return out;
    }

    /** Hashes up to 32 values, then selection-sorts the hashes (descending when the flag is set). */
    public int[] sortHashes(int[] tokenHashes, boolean ascending) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int s = 604908585;
        int b = bitCount ^ 0x240e2c29;
        // Inputs past index 31 are ignored, so the returned array has at most 32 entries.
        int n = tokenHashes == null ? 0 : Math.min(tokenHashes.length, 32);
        int[] hashes = new int[n];
        for (int i = 0; i < n; i++) {
            int th = tokenHashes[i];

            int t = b + this.seed;
            for (int k = 0; k < 2; k++) {
                t += Integer.bitCount(this.seed) ^ a;
                s += Integer.rotateLeft(a, k & 0x1f) - (t ^ t);
            }
            b = t + (((this.seed | s) ^ s & 0x15e) - Integer.rotateLeft(a, a & 0x1f));
            for (int k = 2; k > 0; k--) {
                int step = a ^ s + s - (s + th) * 443;
                a = step - (Integer.rotateRight(step, k & 0x1f) + Integer.rotateRight(s, b & 0x1f));
            }

            a ^= (s | a) ^ s & 0xda;
            hashes[i] = Integer.rotateLeft(s, 11) + b ^ a;
        }

        // Selection sort: at most 32 * 31 / 2 = 496 comparisons. Swapping an element with itself
        // when best == i leaves the array unchanged.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // With the flag true, each pass picks the largest remaining hash, so the result
                // runs from largest to smallest. With the flag false, it runs from smallest to
                // largest.
                if ((ascending ? hashes[j] > hashes[best] : hashes[j] < hashes[best])){
                    best = j;
                }
            }
            int tmp = hashes[i];
            hashes[i] = hashes[best];
            hashes[best] = tmp;
        }
        return hashes;
    }

    /** Mixes the pair, then combines the gcd of the two adjusted magnitudes with the mixed state. */
    public long pairHash(int a, int b) {
        int s = a ^ b ^ this.seed;
        int reversed = Integer.reverse(s);
        int m = 604908694;
        int key = reversed ^ 0x240e2c96;
        for (int i = 0; i < 2; i++) {
            if (s + m != i) m += (this.seed | s) ^ s & 0x363;
            else s += (this.seed + s) * 363;
        }

        int shifted = s >> (m & 0x1f) ^ (Integer.highestOneBit(s) ^ s);
        int mixed = s ^ (Integer.lowestOneBit(this.seed) ^ key) + s * a;
        int rotated = key ^ (shifted ^ shifted ^ Integer.rotateLeft(shifted, this.seed & 0x1f));
        int folded = mixed + (shifted - this.seed - (Integer.reverse(shifted) ^ mixed));
        int spread = shifted ^ ((folded + folded) * 751 ^ ((this.seed | folded) ^ folded & 0x23c));

        // Widening before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1..256
        // makes x and y at least 1, so the loop ends and never divides by zero.
        long x = Math.abs((long) a) + (folded & 0xff) + 1L;
        long y = Math.abs((long) b) + (spread & 0xff) + 1L;
        // Euclid's algorithm leaves the gcd in x. For example, x = 24 and y = 36 go to (36, 24),
        // (24, 12), (12, 0), giving 12.
        while (y != 0L) { long t = x % y; x = y; y = t; }
        // g is computed in int and sign-extended to long, so a negative g sets all upper 32 bits
        // of the result.
        long g = folded ^ Integer.rotateLeft(spread, 5) + rotated;

        return x ^ g;
    }

    /** Index of the last element whose round result equals the target, else -1. */
    public int indexOfMix(int[] data, int target) {
        int s = target ^ this.seed;
        int bitCount = Integer.bitCount(s);
        int a = 604908762;
        int key = bitCount ^ 0x240e2cda;
        // Same contract as indexOfHash: at most 32 elements are examined, the last match wins, and
        // no match returns -1.
        int n = data == null ? 0 : Math.min(data.length, 32);
        int lastMatch = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];

            for (int j = 0; j < 4; j++) {
                int step = s + ((key + s) * 519 ^ Integer.rotateLeft(s, 0x1f & this.seed));
                s = step + (Integer.rotateLeft(a, step & 0x1f) + (a ^ a));
            }

            s *= this.seed;
            int shift = a & 0x1f;
            int shifted = key ^ a >>> shift;
            key = shifted - (Integer.rotateLeft(s, shift) ^ shifted - a);
            a <<= v & 0x1f;

            if ((Integer.rotateLeft(a, 31) ^ s ^ key) == target) {
                lastMatch = i;
            }
        }
        return lastMatch;
    }

    /** Index of the last element whose round result equals the target, else -1. */
    public int findMatch(int[] data, int target) {
        int s = target ^ this.seed;
        int reversed = Integer.reverse(s);
        int a = 604908294;
        int key = reversed ^ 0x240e2b06;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int lastMatch = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int b;
            // The masked switch value is always 0..3, and the default arm takes both 2 and 3.
            switch ((key ^ s) & 3) {
                case 0 -> b = key - (key * key - (key ^ a));
                case 1 -> b = a - key;
                default -> b = key ^ (a + s) * 341;
            }

            Integer.highestOneBit(s);
            Integer.bitCount(a);

            for (int k = 0; k < 4; k++) {
                s += (this.seed + a) * 611 - Integer.rotateRight(s, b & 0x1f);
            }

            a = b * b - (a + v);
            key = a * a - ((s | a) ^ s & 0x2b4);
            s -= (key + key) * 231 + s * a;

            if ((Integer.rotateLeft(a, 7) + key ^ s) == target) {
                lastMatch = i;
            }
        }

        return lastMatch;
    }

    public int mixWord(int w) {
        int a = this.seed ^ w;
        int key = Integer.reverseBytes(a) ^ 0x240e2d02;
        int b = key ^ Integer.rotateRight(key, key & 0x1f) + this.seed * 604908802;
        int extra = 604908802 + (b ^ b);
        int folded = (Integer.reverseBytes(extra) ^ a) + extra * w;

        for (int i = 2; i > 0; i--) {
            int step = extra ^ (a ^ w ^ (extra + w) * 281);
            extra = step + step * folded;
        }

        int result = extra - ((Integer.reverseBytes(folded) ^ folded) - (a ^ folded));
        int product = a * result;
        return product ^ product ^ Integer.rotateLeft(result, 20) - folded;
    }

    /** Hashes up to the first 64 characters of the text under the given seed. */
    public int hashText(String text, int seed) {
        // The seed parameter shadows the field. this.seed is the instance value, and the bare seed
        // is the argument.
        int a = seed ^ this.seed;
        int reversed = Integer.reverse(a);
        int b = 604908323;
        int extra = reversed ^ 0x240e2b23;
        if (text == null) text = "";

        int ell = Math.min(text.length(), 64);
        for (int i = 0; i < ell; i++) {
            // Unlike most text methods here, characters are read first to last.
            char ch = text.charAt(i);

            b = Integer.reverse(this.seed) ^ b ^ b - this.seed;

            int shifted = extra + (a << (extra & 0x1f));
            extra = shifted ^ (shifted + ch ^ (a ^ ch));

            for (int j = 3; j > 0; j--) {
                if ((Integer.reverseBytes(a) ^ extra) >= a) {
                    a ^= (extra + b) * 99;
                } else {
                    a += a ^ j;
                }
            }

            int step = a + (this.seed + extra - a * b);
            a = step ^ (step ^ ch);
        }

        return Integer.rotateLeft(b, 20) - extra ^ a;
    }

    public int finalizeInt(int v) {
        int a = this.seed ^ v;
        int reversed = Integer.reverse(a);
        int b = 604909102;
        int extra = 604909102 - (reversed ^ 0x240e2e2e);
        int m = a + (extra * a ^ ((a | extra) ^ a & 0x1bf));

        int i = 3;
        // The do-while body runs exactly three times: i goes 3, 2, 1, and the loop stops when --i
        // reaches 0.
        do {
            b ^= extra + m ^ extra + v;
            m ^= (m | b) ^ m & 0x30b;
        } while (--i > 0);

        int folded = m * m ^ (Integer.bitCount(b) ^ b);
        return m ^ Integer.rotateLeft(b, 29) - folded;
    }

    /** Splits the reversed text (up to 64 chars) into words at hash-selected positions. */
    public List<String> splitWords(String text) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int b = 604908973;
        int extra = bitCount ^ 0x240e2dad;
        if (text == null) text = "";

        int ell2 = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf1 = new StringBuilder();

        for (int i = 0; i < ell2; i++) {
            char ch = text.charAt(ell2 - 1 - i);

            for (int j = 0; j < 2; j++) {
                a = Integer.reverseBytes(a) ^ extra;
            }
            for (int j = 1; j > 0; j--) {
                a += (a | extra) ^ a & 0x34a;
                extra -= a - extra ^ (b + a) * 223;
            }

            int step = b ^ extra + a;
            extra = extra * extra + (extra + ch);
            b = step + ((extra | extra) ^ extra & 0x10f);

            buf1 = buf1.append(ch);

            // & 5 tests bits 0 and 2. A word ends only when both are clear.
            if (((Integer.rotateLeft(b, 15) - extra ^ a) & 5) == 0) {
                out.add(buf1.toString());
                buf1 = new StringBuilder();
            }
        }
        if (!buf1.isEmpty()) out.add(buf1.toString());
        return out;
    }

    /** Runs a fixed number of rounds per character; the character values themselves are not mixed in. */
    public int accumulateText(String text, int seed) {
        int a = seed ^ this.seed;
        int bitCount = Integer.bitCount(a);
        int b = 604908484;
        int extra = bitCount ^ 0x240e2bc4;
        if (text == null) text = "";
        // Since characters are not mixed in, the result depends only on the two seeds and
        // min(length, 64). All texts of one length give one value, and every text of 64 or more
        // characters gives the same value.
        int ell = Math.min(text.length(), 64);
        for (int i = 0; i < ell; i++) {
            text.charAt(i);
            Integer.rotateLeft(b, a & 0x1f);
            Integer.rotateRight(b, b & 0x1f);

            for (int j = 0; j < 2; j++) {
                extra ^= b - a;
            }

            extra -= (a + a) * 273;
            a -= extra - b;
            b = b * this.seed + (a >>> (a & 0x1f));
        }
        return Integer.rotateLeft(b, 19) ^ a ^ extra;
    }

    /** Pre-mixes the value with {@link BitMixer} before running its own rounds. */
    public int mixReduced(int v) {
        // From here on, v is the value returned by BitMixer, including in the final result term,
        // not the caller's argument.
        v = new BitMixer().mixOnce(v);
        int a = v ^ this.seed;
        int reversed = Integer.reverse(a);
        int b = 604908344;
        int extra = reversed ^ 0x240e2b38;
        int m = a ^ a + extra;
        int folded = extra ^ (extra ^ m ^ extra * m);

        for (int i = 2; i > 0; i--) {
            int k = m + m;
            // m is fixed inside the loop, so k is the same on both passes and the same branch runs
            // twice.
            if (k > 25) {
                b -= Integer.bitCount(this.seed) ^ m;
            } else {
                folded ^= (b + m) * 923 - k;
            }
        }

        int result = folded - ((Integer.reverse(v) ^ b) + v * b);
        return Integer.rotateLeft(b, 23) ^ m ^ result;
    }

    /** Hashes up to 32 longs, last element first. */
    public long hashLongPairs(long[] data) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int a = 604908993;
        int m = reversed ^ 0x240e2dc1;
        int n = data == null ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            int[] p = new int[2];
            // Elements are taken from index n - 1 down to 0.
            long k = data[n - 1 - i];
            // Folds the long into an int by XOR of its halves. For example, 0x0000000100000002L
            // gives 3.
            int kh = (int) (k ^ k >>> 32);

            s ^= m ^ s;
            p[0] = (this.seed | m) ^ m & 0x1f;
            p[1] = a ^ kh;

            for (int j = 0; j < p.length; j++) {
                s -= p[j] ^ s ^ ((s | m) ^ s & 0x341);
            }

            int current = this.seed;
            int r = a - (m ^ s) - ((current + s) * 983 ^ s - current);

            for (int j = 0; j < 2; j++) {
                s ^= s << (r & 0x1f);
                m -= Integer.reverse(j) ^ s;
            }

            int c = r - (s - r - (this.seed ^ s));
            a = c + (c >>> (kh & 0x1f));
        }

        return (long) (Integer.rotateLeft(a, 16) - m ^ s) << 32 ^ a & 0xffffffffL;
    }

    public long hashLongSeq(long[] values) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int a = 604908819;
        int c = reversed ^ 0x240e2d13;

        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long k = values[i];
            int kh = (int) (k ^ k >>> 32);

            int ell = c + ((c | kh) ^ c & 0x374);
            s -= Integer.bitCount(s) ^ ell;
            int shift = kh & 0x1f;
            int r = a ^ a + s + Integer.rotateLeft(a, shift);
            int d = ell - (this.seed + s + (Integer.lowestOneBit(r) ^ r));
            if (r - s > s) {
                a = s - this.seed + d * d;
            } else {
                a = r ^ (kh ^ d ^ Integer.rotateRight(r, shift));
            }
            c = d & 0x1be ^ (d | d);
        }

        long out = (long) (Integer.rotateLeft(a, 23) ^ s ^ c) << 32 ^ a & 0xffffffffL;
        return out;
    }

    /** Scales each of up to 32 values by a hash-derived factor. */
    public double[] scaleDoubles(double[] v) {
        int a = this.seed;
        int m = Integer.reverseBytes(a) ^ 0x240e2e5a;

        int n = v == null ? 0 : Math.min(v.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern.
            int bits = (int) Double.doubleToLongBits(v[i]);
            int w = m - this.seed * m;
            int rotated = Integer.rotateLeft(a, w & 0x1f);
            int current = this.seed;
            int step = a - (rotated - (604909146 + current));
            a = (step + Integer.rotateRight(step, current & 0x1f) >>> (bits & 0x1f)) + (w + w) * 389;

            if ((w + a) * 845 == w) {
                m = bits + a;
                a ^= (604909146 + a) * 907;
            } else {
                m = w - (((this.seed | 0x240e2e5a) ^ 0x250) - (w >>> (a & 0x1f)));
            }

            // The factor is a numerator of 1..128 over a denominator of at least 1, so it is
            // always positive and finite. Sign and zero are preserved, NaN stays NaN and
            // infinities stay infinite.
            out[i] = v[i] * (((Integer.rotateLeft(604909146, 15) + m ^ a) & 0x7f) + 1.0)
                    / (Math.abs((double) m) + 1.0);
        }

        return out;
    }

    /** Maps up to 32 bytes to hash-derived output bytes. */
    public byte[] encodeBytes(byte[] data, int seed) {
        // The seed parameter shadows the field. Both the argument and this.seed feed the state.
        int a = seed ^ this.seed;
        int bitCount = Integer.bitCount(a);
        int s = 604908935;
        int e = bitCount ^ 0x240e2d87;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so mixByte is sign-extended to -128..127 when used in int
            // arithmetic.
            byte mixByte = data[i];

            a ^= (s >> (this.seed & 0x1f)) - (s - e);

            switch (a * e & 3) {
                case 0 -> s = ((e | e) ^ e & 0x24c) - (mixByte + a);
                case 1 -> e -= (a | s) ^ a & 0x377;
                case 2 -> e -= (s + s) * 361 ^ (e ^ s);
                case 3 -> a += Integer.rotateLeft(s, e & 0x1f);
                default -> a = (a & 0x115 ^ (a | s)) - (s ^ s);
            }
            int step = s - (Integer.highestOneBit(s) ^ a);
            s = step ^ (Integer.bitCount(step) ^ a) + (step - this.seed);

            // The cast keeps only the low 8 bits, and the output has the same length as the capped
            // input.
            out[i] = (byte) (Integer.rotateLeft(s, 28) ^ a ^ e);
        }
        return out;
    }

    public byte[] maskBytes(byte[] data, int seed) {
        int a = seed ^ this.seed;
        int s = 0x240e2c70 ^ Integer.bitCount(a);

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];

            int mixed = a ^ (s + b) * 293;
            // The byte is sign-extended first, and & 0x1f then takes its low five bits: b = -1
            // gives a shift of 31.
            int c = mixed << (b & 0x1f) ^ mixed >> (s & 0x1f);
            for (int j = 0; j < 2; j++) {
                c -= (this.seed | s) ^ s & 0xd7 ^ (c + s) * 207;
                mixed ^= s + s;
            }
            a = mixed - (s << (c & 0x1f));
            for (int j = 0; j < 2; j++) {
                if (a >> (c & 0x1f) != a) {
                    c -= (a + c) * 203 + ((a | a) ^ a & 0xb);
                } else {
                    c ^= (this.seed | c) ^ c & 0x284;
                }
            }
            s -= (b | a) ^ a & 0x126;

            out[i] = (byte) (Integer.rotateLeft(c, 14) + s ^ a);
        }
        return out;
    }

    /** Produces {@code k} longs, with {@code k} clamped to [0, 64]. */
    public List<Long> expandLongs(int k) {
        // The unclamped k feeds the starting state, so k = 100 and k = 64 both give 64 values that
        // differ.
        int a = this.seed ^ k;
        int bitCount = Integer.bitCount(a);
        int b = 604908299;
        int s = bitCount ^ 0x240e2b0b;
        List<Long> out = new ArrayList<>();
        // Negative k gives an empty list, and anything above 64 gives 64 values.
        int kk = Math.min(64, Math.max(0, k));
        for (int i = 0; i < kk; i++) {
            // j counts down from kk - 1 to 0 and varies each round's value.
            int j = kk - 1 - i;
            int[] shifts = {b >>> (a & 0x1f), Integer.rotateRight(s, s & 0x1f)};
            for (int q = 0; q < 2; q++) {
                b -= Integer.rotateRight(b, shifts[q] & 0x1f) ^ b - a;
            }
            b += Integer.lowestOneBit(a) ^ s;

            int y = s + s * s;
            int r = y ^ b + y + j * a;

            for (int q = 0; q < 4; q++) {
                if ((Integer.reverseBytes(q) ^ a) >= 2) {
                    r += b - b ^ Integer.rotateRight(r, b & 0x1f);
                } else {
                    b ^= r << (this.seed & 0x1f);
                }
            }

            s = (r + this.seed) * 675;
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 18) ^ a ^ s) << 32 ^ b & 0xffffffffL));
        }
        return out;
    }

    public long foldLongs(long[] keyVals) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int r = 604908666;
        int b = reversed ^ 0x240e2c7a;

        int n = keyVals == null ? 0 : Math.min(keyVals.length, 32);

        for (int i = 0; i < n; i++) {
            long k = keyVals[i];
            int kh = (int) (k ^ k >>> 32);

            int rot = b + (Integer.rotateRight(a, kh & 0x1f) ^ a >>> (r & 0x1f));
            r += a >> (a & 0x1f);

            b = rot + (a - a - (r >> (r & 0x1f)));

            switch (((a | r) ^ a & 0x33b) & 3) {
                case 0 -> r = r - r - (r & 0x2bd ^ (this.seed | r));
                case 1 -> r = b * kh + (b ^ b);
                case 2 -> a -= ((r | kh) ^ r & 0x2ef) + (b + kh) * 879;
                default -> a -= ((b | a) ^ b & 0x88) + (r + b) * 629;
            }

            for (int j = 2; j > 0; j--) {
                r = a ^ kh;
                a += (r + r) * 749;
            }
        }

        long out = (long) (Integer.rotateLeft(r, 5) - b ^ a) << 32 ^ r & 0xffffffffL;
        return out;
    }

    /** Mixes the pair, then combines the gcd of the two adjusted magnitudes with the mixed state. */
    public long pairDigest(int a, int b) {
        int s = a ^ b ^ this.seed;
        int e = 0x240e2e3e ^ Integer.bitCount(s);

        int diff = e - s;
        int r = this.seed;
        int u = (diff + r) * 205;
        int c = diff - (e * e + ((r | e) ^ e & 0x2b));

        for (int step = 2; step >= 0; step--) {
            // e - e is 0, so the first branch runs only on the final pass (step 0). u is therefore
            // updated twice before c changes.
            if (e - e == step) {
                c -= u * a + (this.seed ^ e);
            }
            else {
                u += c >> (e & 0x1f);
            }
        }
        int k = e ^ u << (u & 0x1f);

        // Same bounds as in pairHash: both operands are at least 1, so the gcd loop terminates
        // with a result of at least 1.
        long x = Math.abs((long) a) + (u & 0xff) + 1L;
        long y = Math.abs((long) b) + (c & 0xff) + 1L;
        while (y != 0L){ long t = x % y; x = y; y = t; }
        long g = Integer.rotateLeft(c, 8) + k ^ u;

        return x ^ g;
    }

    /** Hashes up to 32 longs, last element first. */
    public long digestLongs(long[] data) {
        int s = this.seed;
        int reversedBytes = Integer.reverseBytes(s);
        int a = 604908599;
        int s1 = reversedBytes ^ 0x240e2c37;

        int n = data == null ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            // Elements are taken from the last to the first.
            long kk = data[n - 1 - i];
            s ^= (int) (kk ^ kk >>> 32) * a ^ s1 * s1;
            int k = s1 ^ s * a;
            s1 = k + (Integer.reverseBytes(this.seed) ^ k ^ this.seed + a);

            for (int p = 2; p > 0; p--) {
                int t = a ^ s1 + s1;
                a = ((s1 | t) ^ s1 & 0x3ce) - (Integer.lowestOneBit(t) ^ s1);
            }

            a ^= s1 ^ s1 ^ (this.seed ^ s);
        }

        long out = (long) (Integer.rotateLeft(a, 24) ^ s ^ s1) << 32 ^ a & 0xffffffffL;
        return out;
    }

    public int combineInts(int x, int y) {
        int a = x ^ y ^ this.seed;
        int reversedBytes = Integer.reverseBytes(a);
        int e = 604908923;
        int s = reversedBytes ^ 0x240e2d7b;
        int c = s + (a * 604908923 - (s + 604908923) * 769);

        for (int i = 3; i >= 0; i--) {
            int t = a + c;
            e = (t ^ t * 325) + (c << (i & 0x1f));
        }

        int folded = (e ^ (e ^ e)) - c;
        return a ^ Integer.rotateLeft(folded, 22) - (folded >> (a & 0x1f));
    }

    /** Maps the reversed text (up to 64 chars) to printable characters in the range 32..95. */
    public String hashString(String text) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int e = 604908351;
        int s = bitCount ^ 0x240e2b3f;
        if (text == null) text = "";

        int ell = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < ell; i++) {
            // Characters are read from the end of the 64-character window back to its start.
            char c = text.charAt(ell - 1 - i);

            int t = a - (e ^ e);
            int current = this.seed;
            int mixed = (e & 0xb6 ^ (e | e)) + (s >> (current & 0x1f));
            int shift = mixed & 0x1f;
            int next;
            if (mixed >>> shift < mixed) {
                t -= mixed ^ s;
                next = s ^ ((current | t) ^ t & 0x1a7 ^ (Integer.lowestOneBit(c) ^ t));
            } else {
                int u = t ^ s;
                next = s + (u ^ u);
            }

            s = next + (t & 0x11 ^ (t | c));
            e = mixed + ((Integer.lowestOneBit(this.seed) ^ s) + Integer.rotateLeft(s, shift));
            a = Integer.reverseBytes(c) ^ s ^ s * s;

            sb.append((char) (((Integer.rotateLeft(e, 30) ^ a ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Scales each of up to 32 values by a hash-derived factor. */
    public double[] weighDoubles(double[] values) {
        int a = this.seed;
        Integer.bitCount(a);

        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] bucketed = new double[count];
        int w = 604908256;
        for (int i = 0; i < count; i++) {
            Integer.reverseBytes((int) Double.doubleToLongBits(values[i]));
            for (int n = 0; n < 3; n++) {
                w += a - this.seed + (w << (a & 0x1f));
            }
            Integer.reverse(a);

            int current = this.seed;
            int c = (a ^ current) - current * w;

            // Same factor bounds as in scaleDoubles: positive and finite, with a denominator of at
            // least 1.
            bucketed[i] = values[i] * (((Integer.rotateLeft(w, 23) - c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return bucketed;
    }

    /** Produces {@code k} longs, with {@code k} clamped to [0, 64]. */
    public List<Long> expandSeeds(int k) {
        int a = this.seed ^ k;
        int reversed = Integer.reverse(a);
        int r1 = 604908948;
        int b = reversed ^ 0x240e2d94;
        List<Long> out = new ArrayList<>();
        // Negative k gives an empty list. The unclamped k still seeds a.
        int n = Math.min(64, Math.max(0, k));

        for (int i = 0; i < n; i++) {
            int t;
            int ell = (this.seed | b) ^ b & 0x2b3;
            switch (ell & 3) {
                case 0 -> t = b ^ (r1 ^ r1 ^ Integer.rotateLeft(a, r1 & 0x1f));
                case 1 -> t = Integer.rotateLeft(r1, r1 & 0x1f) - (b + r1);
                default -> t = b - (Integer.rotateLeft(a, r1 & 0x1f) + this.seed * a);
            }
            int d = r1 ^ (t + i) * 299 + (t << (r1 & 0x1f));
            b = t ^ a - t + (a + d);
            a = (b >>> (b & 0x1f)) - (this.seed + d);

            for (int q = 3; q > 0; q--) {
                if (Integer.rotateLeft(d, d & 0x1f) != d) {
                    d ^= (d | i) ^ d & 0x2ee;
                }
                else {
                    a += (d | a) ^ d & 0xcb;
                }
            }

            r1 = d - (a - d);

            long result = (long) (Integer.rotateLeft(r1, 30) - b ^ a) << 32 ^ r1 & 0xffffffffL;
            out.add(Long.valueOf(result));
        }

        return out;
    }

    public int shiftMix(int seed) {
        // The parameter seed shadows the field. this.seed is the instance value, and the bare seed
        // is the argument.
        int a = this.seed ^ seed;
        int e = Integer.reverseBytes(a) ^ 0x240e2b51;
        Integer.highestOneBit(a);

        int s = e + e * seed;
        int u = s * seed;
        int c = 604908369 - (Integer.bitCount(s) ^ 0x240e2b51 ^ Integer.rotateLeft(s, s & 0x1f));

        switch ((s + s) * 141 & 3) {
            case 0 -> s -= (c | c) ^ c & 6;
            case 1 -> c += (u >> (c & 0x1f)) + (u >>> (seed & 0x1f));
            case 2 -> s = Integer.rotateLeft(s, u & 0x1f) - (this.seed ^ u);
            default -> s += Integer.rotateLeft(c, c & 0x1f) + (u + s);
        }

        int y = s >> (c & 0x1f);

        return u ^ Integer.rotateLeft(c, 28) + y;
    }
}
