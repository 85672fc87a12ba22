/*
 * Deterministic mixing routines that turn ints, strings, int arrays, long arrays and an int grid
 * into ints, longs, strings, lists, sorted arrays, bucket counts and tagged word counts. Every
 * method reads the public seed field and runs its own chain of XOR, add, multiply, shift and
 * rotate steps on local variables. No method assigns seed or any other field, so calls share
 * nothing but seed and may run in any order; changing seed changes the results of all of them.
 * Packed long results put one 32-bit word in the high half, shifted left 32, and a zero-extended
 * word in the low half. The splitting methods cut text wherever a few masked bits of the running
 * state are zero.
 */
package hashing19;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, string and array mixing routines keyed by {@code seed}.
 * Inputs are capped (64 characters or values, 32 array elements, 16x16 grid cells).
 */
public final class MixHasher3 {

    /**
     * Public and mutable, so a caller can reseed between calls. Each method other than mixDerived,
     * whose first step calls IntMixer, rebuilds all its working state from this value and its
     * arguments, so an unchanged seed and equal arguments give equal results.
     */
    public int seed = 322031;
    public final long salt = 811934964L;

    /**
     * Produces min(64, max(0, value)) longs: value -3 gives an empty list, 10 gives ten longs and
     * 500 gives 64. v and b carry over from one element to the next, so element i depends on every
     * earlier round, and j counts down from guard - 1 to 0.
     */
    public List<Long> hashLongs(int value) {
        int v = seed ^ value;
        int b = Integer.reverseBytes(v) ^ 0x30652758;
        List<Long> out = new ArrayList<Long>();
        int guard = Math.min(64, Math.max(0, value));
        for (int i = 0; i < guard; i++) {
            int j = guard - 1 - i;
            b ^= (b >>> 24) + Integer.rotateLeft(811935576, 24);
            int steps = 2;
            // The body runs exactly twice: steps starts at 2 and the do-while decrements before
            // testing, so it runs with steps 2 and then 1.
            do {
                int s = seed;
                v ^= (0x30652758 | s) ^ 0x208;
                b += (v + 811935576) * 923 - (b - s);
            } while (--steps > 0);
            int t = v - (b * b - (811935576 + b));
            v = t + (t - j);
            // Shift binds tighter than XOR, and the mask binds tighter than XOR, so the high word
            // is rotateLeft(const, 25) ^ v ^ b and the low word is 811935576 zero-extended; that
            // constant is below 2^31, so the mask leaves it as it is.
            out.add(Long.valueOf((long) (Integer.rotateLeft(811935576, 25) ^ v ^ b) << 32 ^ 811935576 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Single-int mixer. Four rounds either mask b or advance k, depending on a signed comparison.
     * Then a two-bit mode taken from v * value picks one more tweak before the final rotate and
     * XOR.
     */
    public int mixBits(int value) {
        int v = seed ^ value;
        int bitCount = Integer.bitCount(v);
        int k = 811934980;
        int b = bitCount ^ 0x30652504;
        for (int round = 0; round < 4; round++) {
            // Signed comparison of a product that wraps freely; because the else branch changes k,
            // the branch taken can differ from round to round.
            if (k * b >= v) {
                // (b | b) is b, and & binds before ^, so this reduces to b = b & 0x1c6, keeping
                // only those mask bits; any later round that takes this branch leaves the already
                // masked b unchanged.
                b ^= (b | b) ^ b & 0x1c6;
            } else {
                int s = seed;
                k += v + s - s * k;
            }
        }
        // mode is the low two bits of the wrapped product. Mode 0 rewrites k, mode 1 adds b
        // shifted by seed's low five bits, and modes 2 and 3 add v ^ b. With the default seed
        // 322031, seed & 0x1f is 15.
        int mode = v * value & 3;
        if (mode != 0) {
            b += mode != 1 ? v ^ b : b << (seed & 0x1f);
        } else {
            k = Integer.reverse(k) ^ b;
        }
        // Shift distances are masked to 0..31, which is how Java already reduces int shift counts,
        // so the masks only make that range explicit.
        int carry = v - (k >>> (seed & 0x1f));
        int mix = b - ((value + carry) * 911 ^ b << (carry & 0x1f));
        return Integer.rotateLeft((mix + carry) * 879 ^ k, 28) ^ carry ^ mix;
    }

    /**
     * Uses the same count rule as hashLongs. Here the low word of each long is mixed itself, and
     * the high word is (rotateLeft(mixed, 3) + b) ^ v, so both halves vary from element to
     * element.
     */
    public List<Long> foldLongs(int value) {
        int v = seed ^ value;
        int b = 0x30652751 ^ Integer.reverseBytes(v);
        List<Long> out = new ArrayList<Long>();
        int guard = Math.min(64, Math.max(0, value));
        for (int n = 0; n < guard; n++) {
            int idx = guard - 1 - n;
            int accum = (b ^ b) + b * v;
            // The rotation distance follows idx downward. For guard 40, idx runs from 39 to 0, so
            // the distances go 7 down to 0 and then 31 down to 0.
            int rotated = Integer.rotateLeft(v, idx & 0x1f);
            int s = seed;
            b += rotated ^ v - s;
            // The two-bit mode from (accum + v) * 31 picks the update. Mode 0 adds to b, mode 1
            // XORs a rotated value into b, and modes 2 and 3 set accum to (s + v) * 727, because
            // accum ^ accum ^ accum ^ X XORed into accum leaves X.
            int mode = (accum + v) * 31 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    accum ^= accum ^ accum ^ (s + v) * 727;
                } else {
                    b ^= Integer.rotateRight(b, accum & 0x1f) - (v - b);
                }
            } else {
                b += (v << (s & 0x1f)) + accum * v;
            }
            int mixed = accum - (b + b) * 561;
            out.add(Long.valueOf(mixed & 0xffffffffL ^ (long) (Integer.rotateLeft(mixed, 3) + b ^ v) << 32));
        }
        return out;
    }

    /**
     * Visits up to 32 items with no early exit. Each match overwrites found, so the result is the
     * last matching position, and it is -1 for null, empty or no match. The final test compares a
     * value derived from the running state and the item with value, not items[i] itself.
     */
    public int searchIndex(int[] items, int value) {
        int v = seed ^ value;
        int b = Integer.bitCount(v) ^ 0x30652850;
        int len = items == null ? 0 : Math.min(items.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int x = items[i];
            int t = v - (b * 811935824 ^ Integer.rotateLeft(b, v & 0x1f));
            // Minus binds before &, so mode is (b - seed) & 3. Only modes 0 and 1 fold the current
            // item x into t; modes 2 and 3 work on t and b alone.
            int mode = b - seed & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        b -= b - b;
                    } else {
                        t += t + t;
                    }
                } else {
                    int left = t + t;
                    int right = Integer.reverse(x) ^ 0x30652850;
                    t ^= left - right;
                }
            } else {
                int left = 811935824 >>> (x & 0x1f);
                int right = Integer.rotateRight(811935824, b & 0x1f);
                t ^= left - right;
            }
            int s = seed;
            v = t ^ ((s | 0x30652850) ^ 0x50 ^ 811935824 * s);
            int next = b + (x + b) * 243;
            // A right rotation by 0 returns its input, so this test holds at least when next &
            // 0x1f is 0, for example next 64. Otherwise b becomes next + v * next.
            if (Integer.rotateRight(811935824, next & 0x1f) == 811935824) {
                b = next ^ ((0x30652850 | next) ^ 0x40 ^ (0x30652850 ^ next));
            } else {
                b = next + v * next;
            }
            // Minus binds tighter than XOR, so this compares (rotateLeft(const, 23) - b) ^ v
            // against the original value argument, not against seed ^ value.
            if ((Integer.rotateLeft(811935824, 23) - b ^ v) == value) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Emits one character per input character, up to 64. Each character falls in 32..95, space
     * through underscore, because the mixed value is masked to six bits and offset by 32; a masked
     * 33 becomes 'A'. Null input gives an empty string.
     */
    public String scrambleString(String input) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 811935340;
        int acc = reversed ^ 0x3065266c;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int loop = h - ((acc + acc) * 893 - (seed ^ acc));
            int it = 3;
            // Runs three passes, with it at 3, 2 and 1. The test compares signed, so any negative
            // rotation of acc also takes the first branch.
            do {
                if (Integer.rotateRight(acc, seed & 0x1f) <= 5) {
                    loop += acc >> (loop & 0x1f) ^ (Integer.bitCount(c) ^ loop);
                } else {
                    acc -= s * it;
                }
            } while (--it > 0);
            int m = loop + ((s | acc) ^ s & 0x39b ^ (Integer.reverseBytes(acc) ^ loop));
            int n = m + (s * m + Integer.rotateLeft(acc, m & 0x1f));
            acc -= (Integer.bitCount(c) ^ n) + (n ^ s);
            // n - (n - c) cancels to c even when the arithmetic wraps, so h carries the current
            // character's code into the next iteration.
            h = n - (n - c);
            sb.append((char) (((Integer.rotateLeft(h, 22) - acc ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Uses the same count rule as hashLongs. h, b and v carry across elements, remaining counts
     * down to 0, and each long packs rotateLeft(h, 10) ^ v ^ b over h.
     */
    public List<Long> chainLongs(int value) {
        int v = seed ^ value;
        int reversedBytes = Integer.reverseBytes(v);
        int h = 811935432;
        int b = reversedBytes ^ 0x306526c8;
        List<Long> out = new ArrayList<Long>();
        int guard = Math.min(64, Math.max(0, value));
        for (int idx = 0; idx < guard; idx++) {
            int remaining = guard - 1 - idx;
            int n = 3;
            // The low two bits of (h + b) * 951 select one update. Mode 0 adds v * remaining to h,
            // 1 subtracts seed from b, 2 sets b to h - b, and 3 subtracts a shifted copy of v from
            // v.
            int mode = (h + b) * 951 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            v ^= b - b;
                        } else {
                            v -= v << (seed & 0x1f);
                        }
                    } else {
                        b = h - b;
                    }
                } else {
                    b = b - seed - (b ^ b);
                }
            } else {
                h += v * remaining;
            }
            int seedShift = Integer.rotateLeft(v, seed & 0x1f);
            // Runs three times, with n at 3, 2 and 1 when tested. b + h == h holds only when b is
            // 0, because wrapping addition of h is one-to-one.
            while (n-- > 0) {
                if (b + h == h) {
                    b = (b & 0x3be ^ (b | remaining)) + h * remaining;
                } else {
                    seedShift ^= (seedShift | b) ^ seedShift & 0x357;
                }
            }
            // + binds before ^, so highestOneBit(remaining) is XORed after the sum. It is 0 for
            // the last element, where remaining is 0, and 4 when remaining is 6.
            b = b + (h * remaining - (b >>> (remaining & 0x1f))) ^ Integer.highestOneBit(remaining);
            v = seedShift ^ Integer.rotateRight(h, h & 0x1f);
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 10) ^ v ^ b) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive pieces whose concatenation equals that
     * prefix. Each character is appended before the cut test, so no piece is empty, and whatever
     * is left after the loop becomes the last piece. Null or empty input gives an empty array.
     */
    public String[] splitChunks(String input) {
        int seedLocal = seed;
        int reversedBytes = Integer.reverseBytes(seedLocal);
        int bits = 811935492;
        int k = reversedBytes ^ 0x30652704;
        String source = input == null ? "" : input;
        int end = Math.min(source.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < end; i++) {
            char c = source.charAt(i);
            // seed * seedLocal is added and then subtracted, which cancels under wraparound, so k
            // becomes -(bitCount(k) ^ bits), built from the previous k and bits.
            k = seed * seedLocal - (Integer.bitCount(k) ^ bits) - seed * seedLocal;
            Integer.rotateLeft(bits, c & 0x1f);
            for (int n = 0; n < 3; n++) {
                bits += bits ^ bits;
            }
            bits ^= k - c + bits * c;
            buffer.append(c);
            // Cuts after the current character when ((rotateLeft(bits, 12) + k) ^ seedLocal) has
            // its low three bits zero.
            if (((Integer.rotateLeft(bits, 12) + k ^ seedLocal) & 7) == 0) {
                list.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            list.add(buffer.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * v starts as seed ^ value and is later shifted left by value's low five bits, so value 33
     * shifts by 1. b, t, mix and u are combined in the final XOR chain.
     */
    public int mixInt(int value) {
        int v = seed ^ value;
        int b = Integer.reverse(v) ^ 0x30652590;
        int mix = 811935120 - (b - seed) ^ (v + b) * 47;
        for (int round = 0; round < 4; round++) {
            b = (Integer.reverse(seed) ^ mix) + (v + v) + ((v >> (v & 0x1f)) - (b + v));
        }
        int t = b - (v * b - (b + value));
        int u = mix ^ t - value;
        // Shift and subtraction bind before XOR, so the result is (v << (value & 0x1f)) ^ (t - u)
        // ^ v ^ rotateLeft(u, 3) ^ t.
        return v << (value & 0x1f) ^ t - u ^ v ^ Integer.rotateLeft(u, 3) ^ t;
    }

    /**
     * Derives one int per input element, up to 32, from a chain of s, k and bits that carries
     * across elements. It returns a new array of those derived values, sorted ascending, or
     * descending when the flag is true. The input is only read, and null gives an empty array.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int k = 811935701;
        int bits = bitCount ^ 0x306527d5;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] arr = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            bits = s - bits ^ k * v;
            int carry = bits >>> (k & 0x1f);
            for (int round = 0; round < 4; round++) {
                // This is an arithmetic shift of bits compared with s. When they differ, only
                // carry changes. When they are equal, s itself changes, which also affects every
                // later element.
                if (bits >> (carry & 0x1f) != s) {
                    carry -= Integer.rotateRight(carry, v & 0x1f) - (bits ^ v);
                } else {
                    s ^= bits * round ^ s >> (round & 0x1f);
                }
            }
            k = carry + bits * carry;
            // Two bits of k rotated by bits choose the tweak. Mode 0 feeds k into s, mode 1 leaves
            // k unchanged, and modes 2 and 3 recombine k with bits.
            int branch = Integer.rotateRight(k, bits & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    k = k + k ^ (k + bits) * 261;
                } else {
                    k -= k - k;
                }
            } else {
                s ^= k + k ^ ((bits | k) ^ bits & 0x370);
            }
            s ^= Integer.bitCount(s) ^ bits;
            arr[i] = Integer.rotateLeft(k, 11) - bits ^ s;
        }
        // insertion sort
        for (int i = 1; i < len; i++) {
            int key = arr[i];
            int j = i - 1;
            // The strict comparison shifts only larger values (smaller when descending), so equal
            // values keep their order. Ascending [5, 2, 5, 1] becomes [2, 5, 5, 1], then [1, 2, 5,
            // 5].
            while (j >= 0 && (descending ? arr[j] < key : arr[j] > key)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Works like searchIndex. It visits up to 32 items and returns the last index whose derived
     * check equals value, or -1 for null, empty or no match. h, b and v carry across items, so
     * each check depends on all earlier items.
     */
    public int probeIndex(int[] items, int value) {
        int v = seed ^ value;
        int reversed = Integer.reverse(v);
        int h = 811935139;
        int b = reversed ^ 0x306525a3;
        int count = items == null ? 0 : Math.min(items.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int x = items[i];
            int t = h ^ (Integer.reverse(v) ^ v) + Integer.rotateRight(v, seed & 0x1f);
            int shift = x & 0x1f;
            for (int n = 0; n < 3; n++) {
                t += b >>> (t & 0x1f);
            }
            h = t ^ (x * v ^ (v + v) * 365);
            int idx = 2;
            // Runs two passes, with idx at 1 and then 0. An unsigned shift result is negative only
            // when the distance is 0 and b is negative, so in the idx 0 pass that is the only way
            // to take the first branch.
            while (idx-- > 0) {
                if (b >>> (v & 0x1f) < idx) {
                    v ^= v >>> (seed & 0x1f);
                } else {
                    b = (Integer.highestOneBit(b) ^ v) - v * idx;
                }
            }
            b -= Integer.highestOneBit(b) ^ h;
            int m = v - Integer.rotateLeft(b, b & 0x1f);
            // shift is the current item's low five bits, so the item picks how far m is rotated;
            // item 37 rotates it by 5.
            v = m + (Integer.rotateLeft(m, shift) + (b - b));
            if ((Integer.rotateLeft(h, 2) ^ v ^ b) == value) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Uses the same count rule as hashLongs. Each long packs (rotateLeft(h, 13) - b) ^ v over h,
     * and h, b and v carry from element to element.
     */
    public List<Long> mixLongsB(int value) {
        int v = seed ^ value;
        int reversedBytes = Integer.reverseBytes(v);
        int h = 811935533;
        int b = reversedBytes ^ 0x3065272d;
        List<Long> list = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, value));
        for (int i = 0; i < lim; i++) {
            int mix = v ^ (seed ^ b);
            int t = h - (mix - b + Integer.rotateRight(h, i & 0x1f));
            int s = seed;
            h = t ^ b * s + (mix + b) * 425;
            v = mix - (Integer.rotateLeft(mix, s & 0x1f) ^ mix << (b & 0x1f));
            int rotated = Integer.rotateLeft(b, v & 0x1f);
            int n = 3;
            // The low two bits of b rotated by v choose the update. Mode 0 rebuilds b from v, h
            // and i, mode 1 adds a mixed term to b, and modes 2 and 3 add (v + v) * 791 to h.
            int mode = rotated & 3;
            if (mode != 0) {
                if (mode != 1) {
                    h += (v + v) * 791;
                } else {
                    b += (v + h) * 987 ^ h + h;
                }
            } else {
                b = b + v - (h ^ i);
            }
            // Runs three passes, with n at 3, 2 and 1. seed ^ b equals 23 only when b equals seed
            // ^ 23, so that is the only state that takes the first branch.
            do {
                if ((seed ^ b) == 23) {
                    h -= (v ^ i) + Integer.rotateLeft(v, h & 0x1f);
                } else {
                    b -= b * n;
                }
            } while (--n > 0);
            list.add(Long.valueOf((long) (Integer.rotateLeft(h, 13) - b ^ v) << 32 ^ h & 0xffffffffL));
        }
        return list;
    }

    /**
     * Int mixer. Two conditional rounds update y, z is rotated into r, r and value give m, and x
     * gets three passes. All of these are folded into one final expression.
     */
    public int mixShift(int value) {
        int x = seed ^ value;
        int z = Integer.reverse(x) ^ 0x306527b3;
        int y = x - value + (x - 811935667);
        int n = 2;
        while (n-- > 0) {
            // & binds before ^, so the test is ((z | y) ^ (z & 0xa)) != 15. When it holds, y gains
            // (bitCount(y) ^ z) - y * value; otherwise y gains y shifted right arithmetically.
            y += ((z | y) ^ z & 0xa) != 15 ? (Integer.bitCount(y) ^ z) - y * value : y >> (x & 0x1f);
        }
        int r = Integer.rotateRight(z, y & 0x1f) ^ z + value;
        int m = (r | value) ^ r & 0x196;
        Integer.bitCount(value);
        for (int i = 0; i < 3; i++) {
            // x -= r - x is x = 2x - r, so three passes give x = 8x - 7r modulo 2^32; with x 1 and
            // r 0 the result is 8.
            x -= r - x;
        }
        return (m ^ value) - (x + m) * 435 ^ (r >>> (m & 0x1f)) + (Integer.highestOneBit(value) ^ m)
                ^ Integer.rotateLeft(r, 12) - m;
    }

    /**
     * Returns running differences: result[i] is 0 minus the wrapping sum of the first i + 1 packed
     * longs. result[0] is the negated first packed value, and result[i-1] - result[i] recovers the
     * i-th one. Null gives an empty array.
     */
    public long[] accumulateLongs(int[] items) {
        int s = seed;
        int reversedBytes = Integer.reverseBytes(s);
        int barrier = 811935743;
        int acc = reversedBytes ^ 0x306527ff;
        int len = items == null ? 0 : Math.min(items.length, 32);
        long[] result = new long[len];
        long running = 0L;
        for (int i = 0; i < len; i++) {
            int element = items[i];
            for (int spin = 0; spin < 3; spin++) {
                // XORs barrier with itself shifted left by s's low five bits, three times; when
                // that shift is 0, each pass XORs barrier with itself and sets it to 0.
                barrier ^= barrier << (s & 0x1f);
            }
            int h = acc ^ (Integer.highestOneBit(acc) ^ s);
            // s -= s + h leaves s = -h, so the new s depends only on h and not on the old s.
            s -= s + h;
            int shift = s & 0x1f;
            barrier = barrier + Integer.rotateLeft(h, shift) + Integer.rotateRight(s, seed & 0x1f);
            acc = h ^ s << shift;
            // Packs (rotateLeft(barrier, 27) + acc) ^ s in the high word over barrier
            // zero-extended in the low word, then subtracts that long from running.
            running -= (long) (Integer.rotateLeft(barrier, 27) + acc ^ s) << 32 ^ barrier & 0xffffffffL;
            result[i] = running;
        }
        return result;
    }

    /**
     * Forward splitter returning an array. It cuts when the low two bits of (rotateLeft(mix, 17) -
     * k) ^ rot are zero. Pieces are non-empty, keep their order and rejoin to the first 64
     * characters.
     */
    public String[] splitTokens(String input) {
        int rot = seed;
        int reversed = Integer.reverse(rot);
        int mix = 811935699;
        int k = reversed ^ 0x306527d3;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int n = 3;
            while (n-- > 0) {
                // Inside the loop n takes 2, 1 and 0. rot - n < rot holds for 2 and 1 unless the
                // subtraction wraps, and is false for 0, so the third pass normally takes the else
                // branch.
                if (rot - n < rot) {
                    mix -= k + ch;
                } else {
                    k ^= (k + mix) * 247;
                }
            }
            // >>> binds before ^, so mix gains ((rot + ch) * 257) ^ (rot >>> (seed & 0x1f)).
            mix += (rot + ch) * 257 ^ rot >>> (seed & 0x1f);
            int t = rot ^ Integer.rotateLeft(k, ch & 0x1f);
            rot = t ^ k - t - (mix + ch);
            buf.append(ch);
            if (((Integer.rotateLeft(mix, 17) - k ^ rot) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 32 longs into one long. Each long is collapsed to 32 bits and fed through qq, k
     * and a in order. The result packs (rotateLeft(qq, 22) - k) ^ a over qq; null or empty input
     * returns that packing of the starting values.
     */
    public long digestLongs(long[] longs) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int qq = 811935880;
        int k = reversed ^ 0x30652888;
        int len = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < len; i++) {
            long l = longs[i];
            // The cast keeps the low 32 bits of l ^ (l >>> 32), which is the low half XORed with
            // the high half; 0x0000000500000003 folds to 6.
            int x = (int) (l ^ l >>> 32);
            int t = qq - (Integer.rotateLeft(qq, x & 0x1f) + (qq + x) * 161);
            qq = t + ((t >> (seed & 0x1f)) + a * x);
            // When a rotated by k differs from k, k and qq absorb x. Otherwise only a is rescaled,
            // which changes how every later element is mixed.
            if (Integer.rotateLeft(a, k & 0x1f) != k) {
                k -= (qq << (a & 0x1f)) - a * a;
                qq *= x;
            } else {
                a = (a + seed) * 575;
            }
            k -= qq + k - (k >> (a & 0x1f));
        }
        return (long) (Integer.rotateLeft(qq, 22) - k ^ a) << 32 ^ qq & 0xffffffffL;
    }

    /**
     * Folds a grid of up to 16 rows by 16 columns, row by row. Null rows are skipped, and rows may
     * differ in length, each cut at 16. A null or empty grid returns the packing of the starting
     * values.
     */
    public long digestGrid(int[][] grid) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int qq = 811935465;
        int k = bitCount ^ 0x306526e9;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = grid[r][c];
                    // These four passes change qq and a without reading the cell, so a cell's
                    // position also matters through how many passes ran before it.
                    for (int n = 0; n < 4; n++) {
                        qq += a >> (seed & 0x1f);
                        a -= (qq + qq) * 373 - (a + a) * 907;
                    }
                    int cur = seed;
                    int t = (qq ^ (cell ^ a) - ((qq | a) ^ qq & 0x226)) - (a >>> (cur & 0x1f)) ^ k * cur + (a << (cur & 0x1f));
                    int u = t ^ t - t;
                    for (int n = 0; n < 3; n++) {
                        a -= u ^ u;
                    }
                    qq = u + (Integer.highestOneBit(seed) ^ u);
                }
            }
        }
        // The high word is rotateLeft(qq, 13) ^ a ^ k and the low word is qq. k is set before the
        // loop and never reassigned, so it enters only through the mixing of t and here.
        return (long) (Integer.rotateLeft(qq, 13) ^ a ^ k) << 32 ^ qq & 0xffffffffL;
    }

    /**
     * Works like digestLongs but reads longs[len - 1] first and longs[0] last. Arrays longer than
     * 32 contribute only indices 31 down to 0. h, k and qq carry between elements.
     */
    public long digestReverse(long[] longs) {
        int k = seed;
        int reversed = Integer.reverse(k);
        int qq = 811935844;
        int h = reversed ^ 0x30652864;
        int len = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < len; i++) {
            long lv = longs[len - 1 - i];
            int x = (int) (lv ^ lv >>> 32);
            // bucket is (k - qq) & 3. Bucket 0 rebuilds k from qq, 1 updates h from k, 2 leaves
            // everything unchanged, and 3 adds a rotated qq to h.
            int bucket = k - qq & 3;
            if (bucket != 0) {
                if (bucket != 1) {
                    if (bucket != 2) {
                        if (bucket == 3) {
                            h += Integer.rotateLeft(qq, seed & 0x1f);
                        } else {
                            h -= qq + x ^ k - seed;
                        }
                    }
                } else {
                    h -= h * k - (seed ^ k);
                }
            } else {
                k = ((qq | qq) ^ qq & 0x16e) + qq * seed;
            }
            int t = k >> (x & 0x1f);
            int cur = seed;
            int u = t ^ k - cur;
            int w = u - h * u;
            qq = w + (h >>> (w & 0x1f));
            int step;
            // Signed comparison of the wrapped product k * h with qq picks the step formula; the
            // first branch also sets h to k, since h ^ (h ^ k) is k.
            if (k * h >= qq) {
                h ^= h ^ k;
                step = ((qq | cur) ^ qq & 0x22e) - (qq >> (h & 0x1f));
            } else {
                step = (qq << (cur & 0x1f)) + (h - cur);
            }
            k = k + step - Integer.rotateRight(qq, cur & 0x1f);
            h += x * k;
        }
        return (long) (Integer.rotateLeft(qq, 16) - h ^ k) << 32 ^ qq & 0xffffffffL;
    }

    /**
     * Reads the first 64 characters from last to first before grouping them. Each piece is
     * therefore in reverse order, and the pieces joined give the reversed prefix; for "abc" they
     * join to "cba". Null input gives an empty list.
     */
    public List<String> splitRuns(String input) {
        int t = seed;
        int bitCount = Integer.bitCount(t);
        int h = 811935220;
        int acc = bitCount ^ 0x306525f4;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            t = t ^ (seed ^ h) ^ (acc + ch) * 65;
            int d = h - (acc * ch + (t ^ ch));
            int rotated;
            // Signed comparison. In the first branch zero is acc ^ acc, which is 0, so d and
            // rotated are both 0 and h becomes 0 just below.
            if (Integer.rotateRight(d, acc & 0x1f) <= acc) {
                int zero = acc ^ acc;
                d = zero - zero;
                rotated = Integer.rotateRight(zero, zero & 0x1f);
            } else {
                rotated = (acc & 0x265 ^ (acc | d)) + (t - t);
            }
            h = rotated ^ d;
            acc = seed ^ h;
            for (int n = 0; n < 4; n++) {
                int folded = acc ^ h + h;
                acc = folded - (Integer.bitCount(folded) ^ folded);
            }
            run.append(ch);
            // Tests the single bit with value 4 rather than the low bits, so a cut follows
            // whenever bit 2 of (rotateLeft(h, 24) + acc) ^ t is clear.
            if (((Integer.rotateLeft(h, 24) + acc ^ t) & 4) == 0) {
                out.add(run.toString());
                run = new StringBuilder();
            }
        }
        if (run.length() > 0) {
            out.add(run.toString());
        }
        return out;
    }

    /**
     * Forward splitter returning a List. It cuts when both bits of mask 6 in rotateLeft(p, 24) ^ s
     * ^ q are zero. Pieces are non-empty and rejoin to the first 64 characters.
     */
    public List<String> splitGroups(String input) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int p = 811935637;
        int q = reversed ^ 0x30652795;
        String src = input == null ? "" : input;
        int len = Math.min(src.length(), 64);
        List<String> groups = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            int t = p + (q ^ ch);
            p = t + (t + s - (Integer.lowestOneBit(seed) ^ s));
            int r = s - q;
            // Two passes each multiply s by the current seed and XOR in (seed | p) ^ (p & 0x1b8),
            // since & binds before ^.
            for (int n = 0; n < 2; n++) {
                int seedNow = seed;
                s = s * seedNow ^ ((seedNow | p) ^ p & 0x1b8);
            }
            s ^= (p | p) ^ p & 0x3c9;
            q = r - (s - ch ^ p - p);
            cur.append(ch);
            if (((Integer.rotateLeft(p, 24) ^ s ^ q) & 6) == 0) {
                groups.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            groups.add(cur.toString());
        }
        return groups;
    }

    /**
     * Spreads the first 64 characters over three bins. Each character adds a weight of (accum & 3)
     * + 1, from 1 to 4, so the bin total lies between len and 4 * len. Null input returns {0, 0,
     * 0}.
     */
    public int[] countBuckets(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 811935123;
        int accum = reversed ^ 0x30652593;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        int[] bins = new int[3];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            h += accum >>> (h & 0x1f);
            int mix;
            // state ^ state is 0, so this tests ch > 0, and only the NUL character takes the else
            // branch.
            if ((state ^ state) < ch) {
                mix = state ^ (state + state ^ (Integer.bitCount(accum) ^ state)) ^ ((h | h) ^ h & 0x3d7);
            } else {
                mix = state + h - (accum + accum) * 313;
            }
            int t = (accum + h) * 467 ^ mix >> (ch & 0x1f);
            int cur = seed;
            accum = t - ((mix << (cur & 0x1f)) + (cur + mix));
            state = mix - (accum ^ mix ^ mix + mix);
            // Clearing the sign bit before % 3 keeps the index in 0..2; with Java's remainder a
            // negative value such as -7 would give -1.
            bins[((Integer.rotateLeft(h, 8) + accum ^ state) & 0x7fffffff) % 3] += (accum & 3) + 1;
        }
        return bins;
    }

    /**
     * Backward splitter returning an array. Characters are read from the end, so each piece is
     * reversed and the pieces rejoin to the reversed first-64 prefix. A cut follows when the low
     * three bits of (rotateLeft(h, 19) + acc) ^ m are zero.
     */
    public String[] splitReversed(String input) {
        int bitCount = Integer.bitCount(seed);
        int h = 811935615;
        int acc = bitCount ^ 0x3065277f;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int m = (Integer.reverse(acc) ^ acc) + acc * h;
            // Each of the four passes subtracts m ^ n, so the pass number 0..3 enters acc
            // directly.
            for (int n = 0; n < 4; n++) {
                acc = (acc ^ (h + acc) * 569 + (m >> (h & 0x1f))) - (m ^ n);
            }
            h = h + ((m | ch) ^ m & 0x1ab) - (Integer.rotateLeft(acc, seed & 0x1f) ^ acc << (seed & 0x1f));
            buffer.append(ch);
            if (((Integer.rotateLeft(h, 19) + acc ^ m) & 7) == 0) {
                list.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            list.add(buffer.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Passes value through IntMixer and uses the result, mixed, for seeding and for a rotation and
     * a mask further down. value itself is not read again after the first line.
     */
    public int mixDerived(int value) {
        int mixed = new IntMixer().mix(value);
        int v = seed ^ mixed;
        int b = Integer.reverseBytes(v) ^ 0x30652503;
        int k = 811934979 - ((Integer.lowestOneBit(v) ^ b) + (b + v) * 567);
        int t = v ^ (Integer.bitCount(v) ^ v);
        // mode 0 sets k to b - mixed, mode 1 subtracts a rotation of t from b, and modes 2 and 3
        // subtract a seed-based sum from t.
        int mode = (Integer.bitCount(t) ^ t) & 3;
        int n = 1;
        if (mode != 0) {
            if (mode != 1) {
                int s = seed;
                t -= b + s + Integer.rotateLeft(k, s & 0x1f);
            } else {
                b -= Integer.rotateRight(t, mixed & 0x1f);
            }
        } else {
            k = b - mixed;
        }
        // n starts at 1, so the body runs once, with n already decremented to 0 inside it.
        while (n-- > 0) {
            if (Integer.rotateLeft(k, seed & 0x1f) <= k) {
                t += ((k | mixed) ^ k & 0x2f4) - (b + k) * 321;
            } else {
                k = b + n - (t ^ b);
            }
        }
        int u = b - t ^ b * seed;
        return t - (Integer.rotateLeft(t, k & 0x1f) ^ k * k)
                ^ Integer.rotateLeft(Integer.rotateLeft(u, u & 0x1f) ^ k, 8) + u;
    }

    /**
     * Eight-bin version of countBuckets. Each of up to 64 characters adds 1 to 4 to bin
     * ((rotateLeft(h, 20) + acc) ^ s) & 0x7fffffff modulo 8. s is never reassigned here, so every
     * shift by s & 0x1f uses seed's low five bits.
     */
    public int[] spreadBuckets(String input) {
        int s = seed;
        int reversedBytes = Integer.reverseBytes(s);
        int h = 811935727;
        int acc = reversedBytes ^ 0x306527ef;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        int[] bins = new int[8];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int shift = s & 0x1f;
            int t = h - (acc >> shift ^ ((acc | acc) ^ acc & 0x382));
            for (int n = 0; n < 3; n++) {
                t -= s - seed + Integer.rotateRight(t, shift);
            }
            int m = acc - (Integer.rotateRight(acc, shift) ^ ((s | t) ^ s & 0x22));
            int u = t - (Integer.rotateRight(t, seed & 0x1f) + (s >> (ch & 0x1f)));
            acc = m ^ m + u;
            h = u - ((seed + acc) * 433 + (ch + s));
            bins[((Integer.rotateLeft(h, 20) + acc ^ s) & 0x7fffffff) % 8] += (acc & 3) + 1;
        }
        return bins;
    }

    /**
     * Counts up to 32 words under keys made of the trimmed word (null becomes "") plus a lowercase
     * hex tag 0..1f taken from the running state. The LinkedHashMap keeps keys in order of first
     * appearance. State carries across words, so a word's tag also depends on every word before
     * it.
     */
    public Map<String, Integer> countTagged(String[] words) {
        int s = seed;
        int reversedBytes = Integer.reverseBytes(s);
        int h = 811935166;
        int acc = reversedBytes ^ 0x306525be;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String word = words[i];
            int hash = word == null ? 0 : word.hashCode();
            int t = acc - (Integer.rotateRight(s, h & 0x1f) - Integer.rotateLeft(acc, hash & 0x1f));
            int seedNow = seed;
            s ^= (h + seedNow) * 697;
            int m = h ^ (s + t) * 241;
            acc = t + (t >> (seedNow & 0x1f));
            int next;
            if (s << (acc & 0x1f) <= acc) {
                s -= hash * s;
                next = m + (m - s + Integer.rotateLeft(acc, seedNow & 0x1f));
            } else {
                next = (m + s) * 745;
            }
            int seedAgain = seed;
            h = next + (seedAgain + s ^ ((s | seedAgain) ^ s & 0x204));
            // A word " ab " whose masked value is 26 gets key "ab1a"; with masked value 3 it gets
            // "ab3".
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(h, 25) + acc ^ s) & 0x1f);
            Integer previous = counts.get(key);
            int count = 1;
            // The first occurrence of a key stores 1, and each later occurrence stores the
            // previous count plus one.
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Small mixer. k starts as b + (s - b), which is s under wraparound. One of three updates is
     * chosen by (bitCount(value) ^ s) & 3, then a final XOR combines the pieces.
     */
    public int mixBranch(int value) {
        int v = seed ^ value;
        int b = 0x306528c2 ^ Integer.reverse(v);
        int s = seed;
        int k = b + (s - b);
        int mode = (Integer.bitCount(value) ^ s) & 3;
        if (mode != 0) {
            if (mode != 1) {
                k += v - v;
            } else {
                v ^= (s >> (seed & 0x1f)) + (v - k);
            }
        } else {
            s -= v >>> (k & 0x1f);
        }
        // + binds tighter than ^, so the last term is rotateLeft(s, 21) + k. For the default seed,
        // highestOneBit(322031) is 262144.
        return Integer.highestOneBit(seed) ^ k ^ v ^ Integer.rotateLeft(s, 21) + k;
    }

    /**
     * Same counting scheme and key format as countTagged, with a different state chain. Tags come
     * from rotateLeft(h, 6) ^ s ^ acc masked to five bits, and map order is first appearance.
     */
    public Map<String, Integer> countMarked(String[] words) {
        int s = seed;
        int reversedBytes = Integer.reverseBytes(s);
        int h = 811935420;
        int acc = reversedBytes ^ 0x306526bc;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String word = words[i];
            int hash = word == null ? 0 : word.hashCode();
            for (int n = 0; n < 2; n++) {
                if (h >> (s & 0x1f) >= s) {
                    acc += Integer.rotateLeft(h, h & 0x1f) ^ h - acc;
                } else {
                    s ^= h >>> (seed & 0x1f);
                }
            }
            int t = h - (s + h - (acc ^ hash));
            // t ^ t is 0, so s becomes acc rotated left by t's low five bits.
            s = (t ^ t) + Integer.rotateLeft(acc, t & 0x1f);
            h = (t & 0x161 ^ (t | acc)) - (acc >>> (acc & 0x1f));
            // acc becomes s rotated right by the word's hash bits, so each hashCode steers the
            // next tag; a null word has hash 0, which leaves s unrotated.
            acc = Integer.rotateRight(s, hash & 0x1f);
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(h, 6) ^ s ^ acc) & 0x1f);
            Integer previous = counts.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Encodes each of up to 64 characters into the same 32..95 range as scrambleString, using a
     * different state chain. The output length equals the number of processed characters, and null
     * input gives "".
     */
    public String encodeString(String input) {
        int s = seed;
        int reversedBytes = Integer.reverseBytes(s);
        int h = 811935576;
        int acc = reversedBytes ^ 0x30652758;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int t = s - ((acc ^ s) - (Integer.bitCount(h) ^ s));
            h -= (h ^ t) + ((acc | t) ^ acc & 0x2c7);
            Integer.bitCount(t);
            // Both passes overwrite t from h and acc; the second pass uses the first pass's t as
            // its shift distance.
            for (int n = 0; n < 2; n++) {
                t = (h << (t & 0x1f)) + (h + acc) * 149;
            }
            // This is the only place the character enters the state. Each pass shifts acc by ch's
            // low five bits into h, then acc absorbs t and h.
            for (int n = 0; n < 3; n++) {
                h += (acc >>> (ch & 0x1f)) - (Integer.bitCount(h) ^ acc);
                acc ^= t + acc ^ (seed + h) * 635;
            }
            s = t + ((acc + h) * 655 + Integer.rotateLeft(h, acc & 0x1f));
            sb.append((char) (((Integer.rotateLeft(h, 28) + acc ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Three conditional rounds on v, with n at 3, 2 and 1, then t, m and u combine v, b and seed.
     * The result is (u - s) ^ u ^ (rotateLeft(m, 2) + b).
     */
    public int mixRounds(int value) {
        int v = seed ^ value;
        int b = Integer.reverse(v) ^ 0x30652802;
        int n = 3;
        do {
            // The test holds unless rotating v by n gives n itself; the first branch folds b -
            // value into v.
            if (Integer.rotateLeft(v, n & 0x1f) != n) {
                v += b - value ^ ((v | v) ^ v & 0x16d);
            } else {
                v -= Integer.rotateLeft(b, b & 0x1f) ^ Integer.rotateRight(b, seed & 0x1f);
            }
        } while (--n > 0);
        // b >> 2 and rotateRight(b, 2) share their low 30 bits, so their difference depends only
        // on b's sign and its low two bits.
        int t = v - (((b | v) ^ b & 0x15d) - (811935746 >> (b & 0x1f))) - ((b >> 2) - Integer.rotateRight(b, 2));
        int s = seed;
        int m = 811935746 + (t * b + (t >> (s & 0x1f)));
        int u = t + (b - m);
        return u - s ^ u ^ Integer.rotateLeft(m, 2) + b;
    }

    /**
     * Combines up to 64 characters of text with value. Null or empty text skips the loop and
     * returns rotateLeft(h, 3) ^ v ^ acc from the starting values.
     */
    public int hashString(String input, int value) {
        int v = value ^ seed;
        int reversed = Integer.reverse(v);
        int h = 811935323;
        int acc = reversed ^ 0x3065265b;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            Integer.reverseBytes(seed);
            // h is reset to 0 (v ^ v) at the start of every character, so only v and acc carry
            // state between characters.
            h = v ^ v;
            int n = 1;
            // Single pass, with n already 0 inside. With h at 0, acc >> 0 < h holds only when acc
            // is negative.
            while (n-- > 0) {
                if (acc >> (n & 0x1f) < h) {
                    h ^= (h >>> (ch & 0x1f)) - h * h;
                } else {
                    v = acc >>> (v & 0x1f);
                }
            }
            int t = v - h;
            // t ^ (t ^ ch) cancels t, so u equals the character code.
            int u = t ^ (t ^ ch);
            int s = seed;
            if ((u ^ s) == ch) {
                v = u - (h - s);
                acc = (s + v) * 809;
            } else {
                v = u << (ch & 0x1f);
            }
        }
        return Integer.rotateLeft(h, 3) ^ v ^ acc;
    }

    /**
     * Mixes the pair with seed into m, w and z, then runs Euclid's algorithm on two derived
     * operands. It returns their gcd XORed with m, rotateLeft(w, 20) and z.
     */
    public long gcdMix(int first, int second) {
        int v = first ^ second ^ seed;
        int reversedBytes = Integer.reverseBytes(v);
        int h = 811935522;
        int k = reversedBytes ^ 0x30652722;
        int m = v ^ 811935522 * k - (k >> (seed & 0x1f));
        int n = 4;
        while (n-- > 0) {
            if (h >> (h & 0x1f) > m) {
                h ^= k + h ^ (Integer.reverseBytes(k) ^ m);
            } else {
                h += h * k - Integer.rotateLeft(h, n & 0x1f);
            }
        }
        int t = k ^ first ^ (Integer.reverse(h) ^ k);
        // Signed test on a wrapping sum. The first branch sets m to m ^ (m + m); the second adds
        // highestOneBit(seed) ^ m to t.
        if (m + t <= 1) {
            m ^= m + m;
        } else {
            t += Integer.highestOneBit(seed) ^ m;
        }
        int u = (m + t) * 881 ^ (Integer.reverse(m) ^ m);
        int w = t + ((Integer.reverseBytes(first) ^ m) - (m ^ u));
        int z = u + (m - m);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, as 2147483648, and
        // adding (m & 0xff) + 1 makes x at least 1. y is built the same way, so the first modulo
        // never divides by zero.
        long x = Math.abs((long) first) + (m & 0xff) + 1L;
        long y = Math.abs((long) second) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            // Trace with x 12 and y 18: the pairs go (18, 12), (12, 6), (6, 0), and then prev 6,
            // the gcd, is XORed with the mixing terms and returned.
            if (x == 0L) {
                return prev ^ (m ^ Integer.rotateLeft(w, 20) ^ z);
            }
            y = prev % x;
        }
    }

    /**
     * Seven-bin weighted count over up to 64 characters. Each character adds 1 to 4 to bin
     * ((rotateLeft(h, 25) ^ s ^ acc) & 0x7fffffff) % 7. Null input gives seven zeros.
     */
    public int[] tallyBuckets(String input) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 811935072;
        int acc = reversed ^ 0x30652560;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        int[] bins = new int[7];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            if (Integer.rotateRight(s, 1) < 25) {
                h -= (s + s) * 559;
            } else {
                acc = (h + h) * 173;
            }
            // taps captures three values before the loop, so changes to s inside the loop do not
            // alter them; each pass rotates h by one tap's low five bits.
            int[] taps = {s ^ ch, h ^ s, seed ^ h};
            for (int n = 0; n < 3; n++) {
                s += (h >> (acc & 0x1f)) - Integer.rotateLeft(h, taps[n] & 0x1f);
            }
            int shift = ch & 0x1f;
            // The final >>> shifts the whole expression unsigned by seed's low five bits; with the
            // default seed that is 15, leaving the old top 17 bits in bits 0..16.
            h = ((h + ((acc ^ h) + Integer.rotateRight(h, shift)) | s) ^ s & 0x20d) >>> (seed & 0x1f);
            acc = acc ^ (acc >>> shift) + (acc ^ acc) ^ (Integer.reverseBytes(s) ^ s ^ (ch + s) * 231);
            bins[((Integer.rotateLeft(h, 25) ^ s ^ acc) & 0x7fffffff) % 7] += (acc & 3) + 1;
        }
        return bins;
    }

    /**
     * Assigns each of up to 32 values to a bucket 0..11 and stores v ^ state, not v, in that
     * bucket's list. The TreeMap returns buckets in ascending key order, each list keeps input
     * order, and buckets that receive nothing are absent. Null gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int s = seed;
        int state = Integer.reverseBytes(s) ^ 0x3065258c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int z = state + ((s | v) ^ s & 0x289 ^ s + s);
            for (int t = 0; t < 4; t++) {
                // z minus the constant wraps and is compared, signed, against the pass number
                // 0..3.
                if (z - 811935116 > t) {
                    s -= Integer.reverse(z) ^ 0x3065258c ^ ((s | z) ^ s & 0x8f);
                } else {
                    z -= s * 811935116;
                }
            }
            int n = 4;
            int cur;
            // Four passes, with n from 4 down to 1. cur is assigned inside a do-while body, which
            // always runs, so it is definitely assigned for the rotation after the loop.
            do {
                z ^= (s ^ z) + s * v;
                cur = seed;
                s = s + 811935116 ^ s + cur;
            } while (--n > 0);
            s = s ^ v ^ Integer.rotateLeft(z, cur & 0x1f);
            state = z ^ 811935116 - s;
            int bucket = ((Integer.rotateLeft(811935116, 30) - state ^ s) & 0x7fffffff) % 12;
            List<Integer> group = buckets.get(bucket);
            if (group == null) {
                group = new ArrayList<Integer>();
                buckets.put(bucket, group);
            }
            // state changes with every element, so equal inputs can be stored as different
            // numbers; the stored value XORed with that step's state gives v back.
            group.add(Integer.valueOf(v ^ state));
        }
        return buckets;
    }

    /**
     * Same Euclid finish as gcdMix, on |first| + (u & 0xff) + 1 and |second| + (k & 0xff) + 1. For
     * first 10 and second 4, with both masked terms 1, the operands are 12 and 6 and the gcd is 6.
     */
    public long gcdFold(int first, int second) {
        int v = first ^ second ^ seed;
        int b = Integer.bitCount(v) ^ 0x30652574;
        int k = 0x30652574 ^ b - v;
        int m = (Integer.reverse(first) ^ k) + (Integer.highestOneBit(v) ^ b);
        int t = (m ^ first) - (b + (m + b - Integer.rotateLeft(m, seed & 0x1f)) ^ Integer.reverseBytes(first));
        int u = m - (t - first);
        int w;
        if ((seed + k) * 209 < first) {
            w = t ^ t + first;
            // k ^= lowestOneBit(w) ^ k sets k to w's lowest set bit: 8 for w 24, or 0 for w 0.
            k ^= Integer.lowestOneBit(w) ^ k;
        } else {
            w = (t & 0x2ac ^ (t | k)) + (t + first);
        }
        int n = 4;
        do {
            // Four passes. In the first branch u ^ u is 0, so w becomes u rotated left by w's low
            // five bits.
            if ((Integer.reverseBytes(k) ^ w) >= k) {
                w = (u ^ u) + Integer.rotateLeft(u, w & 0x1f);
            } else {
                w ^= (w | k) ^ w & 0x221;
            }
        } while (--n > 0);
        long x = Math.abs((long) first) + (u & 0xff) + 1L;
        long y = Math.abs((long) second) + (k & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // + binds before ^, so the gcd is XORed with u ^ (rotateLeft(k, 12) + w).
                return prev ^ (u ^ Integer.rotateLeft(k, 12) + w);
            }
            y = prev % x;
        }
    }

    /**
     * Returns prefix XORs: result[i] is the XOR of the first i + 1 packed longs. result[0] is the
     * first packed value, and result[i] ^ result[i-1] gives the i-th. Null gives an empty array.
     */
    public long[] xorChainLongs(int[] items) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int h = 811935781;
        int acc = bitCount ^ 0x30652825;
        int len = items == null ? 0 : Math.min(items.length, 32);
        long[] result = new long[len];
        long running = 0L;
        for (int i = 0; i < len; i++) {
            int[] taps = new int[2];
            int element = items[i];
            int t = acc - ((h + acc) * 297 ^ acc - acc);
            taps[0] = (element + t) * 825;
            taps[1] = s - s;
            for (int n = 0; n < 2; n++) {
                h ^= taps[n] ^ h;
            }
            acc = (t << (t & 0x1f)) - (h ^ h);
            h ^= h - acc;
            // The high word is rotateLeft(h, 18) ^ s ^ acc and the low word is h zero-extended. s
            // is never reassigned here, so it stays equal to seed.
            running ^= (long) (Integer.rotateLeft(h, 18) ^ s ^ acc) << 32 ^ h & 0xffffffffL;
            result[i] = running;
        }
        return result;
    }

    /**
     * Builds one derived int per item, up to 32, and returns them selection-sorted, ascending or
     * descending by the flag; the input is only read. When pick stays at i, the swap exchanges a
     * slot with itself and leaves it in place.
     */
    public int[] selectionSorted(int[] items, boolean descending) {
        int s = seed;
        int k = 0x3065273f ^ Integer.reverse(s);
        int len = items == null ? 0 : Math.min(items.length, 32);
        int[] arr = new int[len];
        for (int i = 0; i < len; i++) {
            int v = items[i];
            Integer.reverse(seed);
            int t = (Integer.reverseBytes(v) ^ k) - (k - k);
            // s equals seed and is never reassigned here, so k evolves without reading the items;
            // only t carries the item into arr[i].
            k ^= Integer.reverseBytes(seed) ^ s;
            Integer.rotateLeft(k, k & 0x1f);
            for (int n = 0; n < 3; n++) {
                int rotated = Integer.rotateRight(s, seed & 0x1f);
                k = k + seed ^ rotated;
            }
            arr[i] = Integer.rotateLeft(t, 6) + k ^ s;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            int pick = i;
            for (int j = i + 1; j < len; j++) {
                // The strict comparison keeps the first extreme found. Ascending [4, 1, 1] picks
                // index 1 in pass 0, giving [1, 4, 1], then index 2 in pass 1, giving [1, 1, 4].
                if (descending ? arr[j] > arr[pick] : arr[j] < arr[pick]) {
                    pick = j;
                }
            }
            int tmp = arr[i];
            arr[i] = arr[pick];
            arr[pick] = tmp;
        }
        return arr;
    }

    /**
     * Encodes characters from last to first into the 32..95 range, so output position 0 belongs to
     * the last processed input character; for "ab" the code for 'b' comes first. Null input gives
     * "".
     */
    public String scrambleReversed(String input) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 811935244;
        int acc = reversed ^ 0x3065260c;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int t = acc - (Integer.rotateRight(h, acc & 0x1f) ^ (Integer.reverseBytes(seed) ^ acc));
            int m = h + ch;
            // m is h plus the character code, so the character and h together pick one of four
            // updates through (m * 317) & 3.
            int mode = m * 317 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            h ^= t ^ h;
                        } else {
                            h -= h + h - Integer.rotateLeft(s, h & 0x1f);
                        }
                    } else {
                        s += (s + t) * 213;
                    }
                } else {
                    h += (s + ch) * 425 + (h + h);
                }
            } else {
                t += m + (h + s);
            }
            int u = t - (((ch | t) ^ t & 0x1f9) - (h >> (h & 0x1f)));
            acc = u - (u + h);
            h = (h + acc) * 37;
            sb.append((char) (((Integer.rotateLeft(h, 3) + acc ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Running difference like accumulateLongs: cumulative[i] is 0 minus the wrapping sum of the
     * first i + 1 packed longs, each packing (rotateLeft(h, 1) ^ hh ^ chain) over h.
     */
    public long[] cumulateLongs(int[] input) {
        int hh = seed;
        int reversedBytes = Integer.reverseBytes(hh);
        int h = 811935572;
        int chain = reversedBytes ^ 0x30652754;
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] cumulative = new long[len];
        long running = 0L;
        for (int i = 0; i < len; i++) {
            int element = input[i];
            int t;
            // & binds before ^, so the test is ((h | chain) ^ (h & 0x101)) == hh. The first branch
            // computes t from hh and updates hh; the second derives t from h alone.
            if (((h | chain) ^ h & 0x101) == hh) {
                t = (chain ^ chain) - (hh + hh) * 709;
                hh -= (chain | t) ^ chain & 0x94 ^ (t ^ chain);
            } else {
                t = h + (h - seed - Integer.rotateLeft(h, h & 0x1f));
            }
            int m = t ^ seed ^ (Integer.reverseBytes(chain) ^ chain);
            // element & 0x1f sets how far hh is rotated, so elements that are equal modulo 32
            // rotate hh the same way.
            hh = (hh + Integer.rotateLeft(hh, element & 0x1f)) * chain
                    ^ (Integer.rotateRight(m, seed & 0x1f) ^ (Integer.reverseBytes(chain) ^ m));
            h = m + ((m << (m & 0x1f)) - ((seed | m) ^ m & 0x3e));
            running -= (long) (Integer.rotateLeft(h, 1) ^ hh ^ chain) << 32 ^ h & 0xffffffffL;
            cumulative[i] = running;
        }
        return cumulative;
    }

    /**
     * Third word counter, with the same key format and first-appearance order as countTagged. Its
     * state chain uses the word's hashCode in three places: lowestOneBit, a shift distance and a
     * sum.
     */
    public Map<String, Integer> countHashed(String[] words) {
        int s = seed;
        int reversedBytes = Integer.reverseBytes(s);
        int h = 811935297;
        int acc = reversedBytes ^ 0x30652641;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String word = words[i];
            int hash = word == null ? 0 : word.hashCode();
            // taps holds four values, built from acc, h, m and the hash; the loop mixes them into
            // m in index order.
            int[] taps = new int[4];
            int sum = acc + h;
            int t = s - (sum * 579 ^ (Integer.lowestOneBit(hash) ^ acc));
            int shift = h & 0x1f;
            int m = t - Integer.rotateRight(t, shift);
            taps[0] = Integer.rotateLeft(acc, seed & 0x1f);
            taps[1] = seed + h;
            taps[2] = Integer.rotateRight(m, shift);
            int hashShift = hash & 0x1f;
            taps[3] = h << hashShift;
            for (int n = 0; n < 4; n++) {
                int tap = taps[n];
                m -= (m + tap) * 441 - Integer.rotateLeft(m, tap & 0x1f);
            }
            s = m - ((Integer.bitCount(acc) ^ m) + ((acc | h) ^ acc & 0x12c));
            int u = h - sum * 463;
            // Signed test on a wrapping sum; when s + u does not overflow it holds exactly when s
            // is negative.
            if (s + u < u) {
                int w = acc ^ (u * acc ^ hash + s);
                acc = w ^ (w >> hashShift ^ (w ^ u));
            } else {
                u -= Integer.rotateRight(s, s & 0x1f);
            }
            h = Integer.rotateLeft(acc, u & 0x1f) - (s - seed);
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(h, 31) ^ s ^ acc) & 0x1f);
            Integer previous = counts.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Maps up to 32 ints by position to a new array of mixed values. s, h and token carry across
     * elements, so results[i] depends on all earlier items. Null gives an empty array.
     */
    public int[] transformInts(int[] items) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 811935390;
        int token = reversed ^ 0x3065269e;
        int len = items == null ? 0 : Math.min(items.length, 32);
        int[] results = new int[len];
        for (int i = 0; i < len; i++) {
            int v = items[i];
            if (Integer.rotateLeft(s, h & 0x1f) < token) {
                s ^= (h | token) ^ h & 0x3bd;
            } else {
                h = token - seed ^ token;
            }
            int t = token ^ ((h | v) ^ h & 0x2a2);
            token = t + t * v;
            for (int x = 0; x < 2; x++) {
                // x is 0 or 1, so reverseBytes(x) is 0 or 16777216. For x 0 the test is s > s, so
                // the first pass always takes the else branch.
                if ((Integer.reverseBytes(x) ^ s) > s) {
                    s -= (h + h) * 993 ^ h >> (v & 0x1f);
                } else {
                    token += Integer.rotateLeft(h, h & 0x1f);
                }
            }
            h -= v + s;
            results[i] = Integer.rotateLeft(h, 28) + token ^ s;
        }
        return results;
    }

    /**
     * Search variant that returns the last of the first 32 positions whose derived check equals
     * value, or -1. The current item x picks the branch by signed comparison and sets a shift
     * distance.
     */
    public int locateIndex(int[] items, int value) {
        int v = seed ^ value;
        int bitCount = Integer.bitCount(v);
        int h = 811935944;
        int b = bitCount ^ 0x306528c8;
        int len = items == null ? 0 : Math.min(items.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int x = items[i];
            int rotated = Integer.rotateRight(v, b & 0x1f);
            int sum = h + v;
            int t = rotated + sum;
            if (((h | t) ^ h & 0x19c) < x) {
                t += sum;
                v = (h ^ t) - v * t;
            } else {
                h += (t << (x & 0x1f)) - (t >> (t & 0x1f));
            }
            int s = seed;
            h -= (v << (s & 0x1f)) + (v + t);
            b = t - s;
            int n = 4;
            // Four passes, with n from 3 down to 0 inside; b and v take turns absorbing each
            // other.
            while (n-- > 0) {
                b ^= v + b;
                v ^= b - h - (Integer.reverse(b) ^ v);
            }
            if ((Integer.rotateLeft(h, 4) ^ v ^ b) == value) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Hashes up to 64 characters, last to first, together with value. Null or empty text returns
     * (rotateLeft(const, 21) - b) ^ v from the starting b and v.
     */
    public int hashTail(String input, int value) {
        int v = value ^ seed;
        int b = Integer.reverse(v) ^ 0x306525ee;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            // The multiply wraps first, then the arithmetic shift by 14 fills the top bits with
            // the product's sign, so at least the top 15 bits of v equal it.
            v = v * 811935214 >> 14;
            b = (b ^ v ^ ch) * 373;
            for (int n = 0; n < 4; n++) {
                if (((0x306525ee | n) ^ 0x16c) < b) {
                    v ^= (b | 0x306525ee) ^ b & 0x24a;
                } else {
                    // This branch discards the earlier v and sets it to the constant shifted
                    // right, unsigned, by n, which is 0 to 3 places.
                    v = 811935214 >>> (n & 0x1f);
                }
            }
        }
        return Integer.rotateLeft(811935214, 21) - b ^ v;
    }

    /**
     * Uses the same count rule as hashLongs. i is mixed into m and also sets the final right
     * rotation of m, whose distance is i & 0x1f: 0..31, then 0 again at i 32.
     */
    public List<Long> spreadLongs(int value) {
        int v = seed ^ value;
        int bitCount = Integer.bitCount(v);
        int h = 811935149;
        int b = bitCount ^ 0x306525ad;
        List<Long> out = new ArrayList<Long>();
        int guard = Math.min(64, Math.max(0, value));
        for (int i = 0; i < guard; i++) {
            int t = h ^ (v + v) * 315;
            int m = v + ((v | i) ^ v & 0x1fb ^ Integer.rotateLeft(t, seed & 0x1f));
            b -= m << (seed & 0x1f);
            Integer.reverse(t);
            for (int n = 0; n < 3; n++) {
                m ^= ((t | b) ^ t & 0x362) - Integer.rotateRight(t, t & 0x1f);
            }
            h = seed + m;
            // (b ^ h) != b holds exactly when h is nonzero; b ^= b ^ m then sets b to m, which is
            // (h + h) * 747.
            if ((b ^ h) != b) {
                m = (h + h) * 747;
                b ^= b ^ m;
            } else {
                h -= (m | b) ^ m & 0x36b;
            }
            v = m - Integer.rotateRight(m, i & 0x1f);
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 24) - b ^ v) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds up to 32 longs from last to first, each collapsed to its low half XOR its high half.
     * Returns (rotateLeft(h, 13) + acc) ^ s over h.
     */
    public long digestBackward(long[] longs) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 811935796;
        int acc = reversed ^ 0x30652834;
        int len = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < len; i++) {
            long l = longs[len - 1 - i];
            // s * s wraps; subtracting (s - x) adds the folded element, so acc grows by s * s - s
            // + x.
            acc += s * s - (s - (int) (l ^ l >>> 32));
            // Two passes; s grows by acc - seed in each one, so h's second update sees a different
            // s.
            for (int n = 0; n < 2; n++) {
                int cur = seed;
                h ^= (s | cur) ^ s & 0xc9 ^ (acc + s) * 441;
                s += acc - cur;
            }
            h = h - Integer.rotateRight(acc, h & 0x1f) ^ (seed ^ s) ^ (Integer.highestOneBit(s) ^ acc);
        }
        return (long) (Integer.rotateLeft(h, 13) + acc ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Uses the same count rule as hashLongs. Each long packs sq ^ rotateLeft(h, 22) ^ b over h,
     * where sq is b squared as it was at the start of the step.
     */
    public List<Long> rotateLongs(int value) {
        int reversed = Integer.reverse(seed ^ value);
        int h = 811935087;
        int b = reversed ^ 0x3065256f;
        List<Long> out = new ArrayList<Long>();
        int guard = Math.min(64, Math.max(0, value));
        for (int i = 0; i < guard; i++) {
            int sq = b * b;
            Integer.reverseBytes(sq);
            for (int round = 0; round < 3; round++) {
                b -= b - seed;
            }
            int steps = 3;
            b ^= h - h;
            do {
                // Each of three passes sets h to b rotated right by (h ^ (b - i)) & 0x1f, using
                // the previous h; minus binds before XOR.
                h = Integer.rotateRight(b, (h ^ b - i) & 0x1f);
            } while (--steps > 0);
            out.add(Long.valueOf((long) (sq ^ Integer.rotateLeft(h, 22) ^ b) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Running sum: result[i] is the wrapping sum of the first i + 1 packed longs, so result[i] -
     * result[i-1] is the i-th packed value. Null gives an empty array.
     */
    public long[] sumChainLongs(int[] items) {
        int s = seed;
        int reversedBytes = Integer.reverseBytes(s);
        int h = 811935772;
        int acc = reversedBytes ^ 0x3065281c;
        int len = items == null ? 0 : Math.min(items.length, 32);
        long[] result = new long[len];
        long running = 0L;
        for (int i = 0; i < len; i++) {
            int element = items[i];
            int t = h + (seed + acc) * 835;
            for (int n = 0; n < 3; n++) {
                // The element enters s through Integer.reverse(element), added together with t and
                // acc in each of the three passes.
                s = s + t + (Integer.reverse(element) ^ acc);
                acc += (Integer.highestOneBit(acc) ^ acc) - ((s | s) ^ s & 0x32);
            }
            s ^= acc + t;
            int steps = 4;
            while (steps-- > 0) {
                int m = acc - ((t | element) ^ t & 0x273);
                acc = m ^ (Integer.rotateLeft(m, s & 0x1f) ^ Integer.rotateLeft(s, m & 0x1f));
            }
            int u = element * s - ((s | s) ^ s & 0xe3);
            h = t - ((s ^ t) + seed * u);
            // + binds before ^, so acc becomes (u + u) ^ u.
            acc = u + u ^ u;
            running += (long) (Integer.rotateLeft(h, 15) + acc ^ s) << 32 ^ h & 0xffffffffL;
            result[i] = running;
        }
        return result;
    }

    /**
     * Running difference: result[i] is 0 minus the wrapping sum of the first i + 1 packed longs.
     * The element enters through h and s after the four conditional passes.
     */
    public long[] subtractChainLongs(int[] items) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int h = 811935122;
        int acc = bitCount ^ 0x30652592;
        int len = items == null ? 0 : Math.min(items.length, 32);
        long[] result = new long[len];
        long running = 0L;
        for (int i = 0; i < len; i++) {
            int element = items[i];
            int n = 4;
            do {
                int sum = acc + h;
                // Signed test of a wrapping product. The first branch leaves acc unchanged, since
                // s - s is 0; the else branch folds sum into s.
                if (sum * 957 <= acc) {
                    acc ^= s - s;
                } else {
                    s ^= sum * 293 - Integer.rotateRight(s, seed & 0x1f);
                }
            } while (--n > 0);
            acc += (Integer.lowestOneBit(s) ^ h) + (h + acc) * 661;
            int t = acc - s;
            h = ((t & 0x146 ^ (t | element)) + acc) * 323;
            // The new s is acc - element - seed * h, and it is also the XOR partner in the packed
            // high word.
            s = acc - element - seed * h;
            running -= (long) (Integer.rotateLeft(h, 22) - acc ^ s) << 32 ^ h & 0xffffffffL;
            result[i] = running;
        }
        return result;
    }

    /**
     * Straight-line mixer with no loops or branches. b, t, m, u, w and z are each built from the
     * ones before, and value is read again only through bitCount at the end.
     */
    public int mixOnce(int value) {
        int v = seed ^ value;
        int b = (Integer.reverseBytes(v) ^ 0x30652551) - seed * 811935057
                + (Integer.rotateRight(v, 17) ^ (v + 811935057) * 685);
        int t = v ^ (811935057 - b ^ v);
        int m = t - seed - ((b | t) ^ t & 0x23e);
        int u = Integer.lowestOneBit(m) ^ t;
        int s = seed;
        // & binds before ^, so this is (m | s) ^ (m & 3).
        int w = 811935057 + (u ^ ((m | s) ^ m & 3));
        int z = t - (Integer.rotateLeft(w, s & 0x1f) - (w >> (seed & 0x1f)));
        return Integer.rotateLeft(w + (m - w + (Integer.bitCount(value) ^ z)), 9) + m ^ z;
    }

    /**
     * Search variant that returns the last matching index among the first 32 items, or -1. The
     * check compares (rotateLeft(const, 6) - b) ^ v with value.
     */
    public int matchIndex(int[] items, int value) {
        int v = seed ^ value;
        int b = Integer.bitCount(v) ^ 0x3065268f;
        int len = items == null ? 0 : Math.min(items.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int x = items[i];
            int shift = b & 0x1f;
            int t;
            // Signed test of v rotated right by b's low five bits against 17; both branches set t
            // from b and v, and the first also changes v.
            if (Integer.rotateRight(v, shift) > 17) {
                v += 811935375 >> shift ^ 811935375 - b;
                t = b - (v * b + (b - v));
            } else {
                t = b ^ 312787937 + b * v;
            }
            int m = t - (Integer.rotateLeft(t, seed & 0x1f) + 24778);
            int u = m - (v + x + (m + 811935375) * 373);
            v ^= v ^ 0x3065268f;
            b = u ^ x ^ 0x60ca4d1e;
            if ((Integer.rotateLeft(811935375, 6) - b ^ v) == value) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Uses the same count rule as hashLongs. Integer.reverse(i) ^ h is subtracted from b, a
     * two-bit mode picks one of four updates, and h, b and v carry forward.
     */
    public List<Long> stepLongs(int value) {
        int v = seed ^ value;
        int reversedBytes = Integer.reverseBytes(v);
        int h = 811935206;
        int b = reversedBytes ^ 0x306525e6;
        List<Long> out = new ArrayList<Long>();
        int guard = Math.min(64, Math.max(0, value));
        for (int i = 0; i < guard; i++) {
            b -= Integer.reverse(i) ^ h;
            h = (Integer.lowestOneBit(h) ^ b) - (h + i) * 631;
            int shift = b & 0x1f;
            v = (b ^ i) - (v << shift);
            // Mode 0 shifts b by v's low five bits and XORs, 1 sets v to h (h ^ v ^ v), 2 sets h
            // from a rotated v plus h * i, and 3 sets v to h - i.
            int mode = Integer.rotateLeft(h, shift) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        v = h - i;
                    } else {
                        h = Integer.rotateRight(v, shift) + h * i;
                    }
                } else {
                    v = h ^ v ^ v;
                }
            } else {
                b = b >> (v & 0x1f) ^ b;
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 10) - b ^ v) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes two ints and seed into one int. first's lowest set bit enters twice, through k and w,
     * and first's low five bits set an unsigned shift of v.
     */
    public int mixPair(int first, int second) {
        int v = second ^ first ^ seed;
        int b = 0x3065271e ^ Integer.reverseBytes(v);
        int k = (Integer.lowestOneBit(first) ^ b) + (b - v);
        int m = v ^ v >>> (first & 0x1f);
        Integer.reverseBytes(seed);
        Integer.highestOneBit(seed);
        for (int n = 0; n < 2; n++) {
            // Each of the two passes rebuilds k as (highestOneBit(k) ^ m) - m * m.
            k = (Integer.highestOneBit(k) ^ m) - m * m;
        }
        int t = m + (((seed | b) ^ b & 0x36a) + Integer.rotateLeft(b, k & 0x1f));
        int u = t + ((k >>> (t & 0x1f)) - seed * t);
        int w = (Integer.lowestOneBit(first) ^ u) + (u + k) * 165;
        // + binds before ^, so the result is u ^ (rotateLeft(k, 28) + w).
        return u ^ Integer.rotateLeft(k, 28) + w;
    }

    /**
     * Folds up to 32 longs front to back, each collapsed to its low half XOR its high half.
     * Returns (rotateLeft(h, 14) - acc) ^ s over h; null or empty input returns that packing of
     * the starting state.
     */
    public long digestForward(long[] longs) {
        int s = seed;
        int reversedBytes = Integer.reverseBytes(s);
        int h = 811935371;
        int acc = reversedBytes ^ 0x3065268b;
        int len = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < len; i++) {
            long l = longs[i];
            int x = (int) (l ^ l >>> 32);
            acc = acc ^ (acc - h ^ s * x) ^ Integer.rotateLeft(s, x & 0x1f);
            int t = acc + acc + (((acc | s) ^ acc & 0x253) + (s + acc) * 107 ^ Integer.lowestOneBit(acc));
            int cur = seed;
            h = t ^ (Integer.highestOneBit(cur) ^ acc ^ acc * cur);
            int n = 3;
            do {
                // Three passes, with n at 3, 2 and 1, so highestOneBit(n) is 2, 2 and then 1.
                if ((Integer.highestOneBit(n) ^ acc) >= h) {
                    s ^= (s >> (acc & 0x1f)) + (h - s);
                } else {
                    s += Integer.reverse(seed) ^ s;
                }
            } while (--n > 0);
        }
        return (long) (Integer.rotateLeft(h, 14) - acc ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Forward splitter returning a List. It cuts when bit 2 (mask 4) of rotateLeft(h, 18) ^ s ^
     * acc is clear. Pieces are non-empty and rejoin to the first 64 characters.
     */
    public List<String> splitMarks(String input) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 811935647;
        int acc = reversed ^ 0x3065279f;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // Subtraction and addition bind before XOR, so the inner term is 0 ^ (seed + s) and t
            // = h - (seed + s).
            int t = h - (s - s ^ seed + s);
            // t changes here only when acc ^ ch equals t.
            if ((acc ^ ch) != t) {
                Integer.bitCount(ch);
                Integer.rotateRight(acc, seed & 0x1f);
                Integer.rotateLeft(s, ch & 0x1f);
            } else {
                t ^= (t << (t & 0x1f)) + (s << (ch & 0x1f));
            }
            s -= Integer.bitCount(t) ^ t;
            h = t - (Integer.rotateLeft(s, seed & 0x1f) ^ (s + s) * 51);
            int m = h >> (seed & 0x1f);
            acc = (m | h) ^ h & 0x315 ^ m << (ch & 0x1f);
            buffer.append(ch);
            if (((Integer.rotateLeft(h, 18) ^ s ^ acc) & 4) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }
        return out;
    }

    /**
     * Uses the same count rule as hashLongs. Each long packs (rotateLeft(h, 31) + b) ^ v over h,
     * and v, h and b carry across elements.
     */
    public List<Long> branchLongs(int value) {
        int v = seed ^ value;
        int reversedBytes = Integer.reverseBytes(v);
        int h = 811935142;
        int b = reversedBytes ^ 0x306525a6;
        List<Long> out = new ArrayList<Long>();
        int guard = Math.min(64, Math.max(0, value));
        for (int i = 0; i < guard; i++) {
            int t = h ^ (Integer.bitCount(v) ^ h) - h * i;
            for (int n = 0; n < 3; n++) {
                // t does not change inside this loop, so all three passes take the same branch: v
                // ends as b ^ t, or gains 3 * t.
                if (Integer.rotateLeft(t, t & 0x1f) <= t) {
                    v = b ^ t;
                } else {
                    v += t;
                }
            }
            h = Integer.rotateLeft(t, t & 0x1f) + (v >> (i & 0x1f));
            int s = seed;
            int m = v - (b * s - (h + v) * 259);
            int mode = 3 & m + m;
            if (mode != 0) {
                if (mode == 1) {
                    b ^= (h | h) ^ h & 0x314 ^ (b + b) * 111;
                } else {
                    m ^= Integer.reverse(s) ^ m ^ m - i;
                }
            } else {
                m ^= s * b;
            }
            int u = m + (h - h ^ Integer.rotateRight(b, m & 0x1f));
            v = u + Integer.rotateRight(b, u & 0x1f);
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 31) + b ^ v) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Array-returning splitter that cuts whenever bit 0 of rotateLeft(h, 12) ^ s ^ acc is zero.
     * Pieces keep their order, are non-empty and rejoin to the first 64 characters.
     */
    public String[] splitBits(String input) {
        int s = seed;
        int reversedBytes = Integer.reverseBytes(s);
        int h = 811935234;
        int acc = reversedBytes ^ 0x30652602;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // h cancels out, so this is s -= ch + seed.
            s -= h + ch - (h - seed);
            int t = acc - (Integer.highestOneBit(ch) ^ acc);
            // Holds when the shift distance is 0, or for any distance when t is 0 or -1, since an
            // arithmetic shift leaves those two values as they are.
            if (t >> (h & 0x1f) == t) {
                t += ((h | h) ^ h & 0x231) - (h ^ ch);
                h += h - seed + (s << (t & 0x1f));
            } else {
                s = Integer.rotateRight(h, ch & 0x1f) - (Integer.lowestOneBit(s) ^ t);
            }
            h ^= (t ^ s) - (h << (s & 0x1f));
            int m = seed + s;
            acc = m - (h - s ^ (Integer.reverse(m) ^ m));
            buffer.append(ch);
            if (((Integer.rotateLeft(h, 12) ^ s ^ acc) & 1) == 0) {
                list.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            list.add(buffer.toString());
        }
        return list.toArray(new String[list.size()]);
    }
}
