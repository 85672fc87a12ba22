package app.hash66;

import app.hash28.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Simple integer/string mixing helper.
 */
public final class Mixer {

    /**
     * Every method reads seed, several of them more than once per call, so changing it changes all
     * results. A write from another thread during a call can mix old and new values within one
     * result. No method changes any field, so the same seed and arguments always give the same
     * result, apart from mixIntHeavy, which also depends on MixHasher3.
     */
    public int seed = 292719;
    public final long stamp;

    public Mixer() {
        this.stamp = 397692484L;
    }

    /**
     * Combines r and s into a long: the gcd of two positive values taken from them, xored with a
     * mixed int. All int arithmetic here and in the other methods wraps modulo 2^32, and the
     * outputs depend on that wrapping, so widening any step to long would change them.
     */
    public long mixLongPair(int r, int s) {
        int h = r ^ s ^ this.seed;
        int t = Integer.reverse(h) ^ 0x17b451b9;
        int k;
        if ((0x17b451b9 ^ r) >= r) {
            k = (t & 0x22f ^ (t | h)) - 1769467274;
            // The rotate distance uses only its low 5 bits, so masking with 0x1f, here and
            // elsewhere, leaves the result unchanged.
            h -= 0 - Integer.rotateRight(k, k & 0x1f);
        } else {
            k = t + (397693369 - h + (h - h));
        }
        int mix = this.seed;
        int acc = h * mix + h * mix;
        int rounds = 3;
        do {
            // k does not change inside the loop, so all three rounds take the same branch. A
            // negative k stays negative under >> and always takes the first branch.
            if (k >> (k & 0x1f) < 5) {
                acc += this.seed ^ k;
            } else {
                acc = Integer.highestOneBit(acc) ^ k;
            }
        } while (--rounds > 0);
        int shift = acc & 0x1f;
        int u = k + (acc - r - Integer.rotateRight(k, shift));
        int w = Integer.lowestOneBit(acc) ^ u ^ Integer.rotateRight(acc, u & 0x1f);
        int fin = w ^ (Integer.highestOneBit(u) ^ w) - Integer.rotateRight(w, shift);
        // Widening to long before Math.abs matters, because Math.abs of the int Integer.MIN_VALUE
        // stays negative while on the long it gives 2147483648. Adding the masked byte and 1 keeps
        // both operands at least 1, so the loop below never divides by zero and ends with left >=
        // 1.
        long left = Math.abs((long) r) + (acc & 0xff) + 1L;
        long right = Math.abs((long) s) + (fin & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        // Example: r = 12 and s = 18 with low bytes 3 and 5 give left = 16 and right = 24, and the
        // loop leaves the gcd 8. The int on the right is sign-extended to long before the xor, so
        // a negative value sets all upper 32 bits of the result.
        return left ^ (Integer.rotateLeft(fin, 13) + u ^ acc);
    }

    public Map<Integer, List<Integer>> bucketInts3(int[] r) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 397692701;
        int acc = bitCount ^ 0x17b44f1d;
        // A null array counts as empty, and only the first 32 elements are read, here and in every
        // array method.
        int n = r == null ? 0 : Math.min(r.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = r[i];
            int seedNow = this.seed;
            int t = mix - (seedNow + mix);
            mix = t - (t ^ acc);
            state = state - ((acc + state) * 623 ^ state - seedNow) + (mix + mix);
            int rounds = 3;
            do {
                if ((Integer.reverseBytes(this.seed) ^ mix) > state) {
                    state += (mix + v) * 115;
                } else {
                    mix ^= mix * state;
                }
            } while (--rounds > 0);
            acc ^= (state << (this.seed & 0x1f)) - ((state | state) ^ state & 0x13e);
            // The mask clears the sign bit so % 3 never goes negative, and keys are always 0, 1 or
            // 2. Example: -7 % 3 is -1, but -7 & 0x7fffffff = 2147483641 and 2147483641 % 3 = 1.
            int key = ((Integer.rotateLeft(state, 11) - acc ^ mix) & 0x7fffffff) % 3;
            // Lists hold v ^ acc, not v. LinkedHashMap keeps the buckets in the order their keys
            // first appear, and null or empty input gives an empty map.
            m.computeIfAbsent(key, z -> new ArrayList<>()).add(v ^ acc);
        }
        return m;
    }

    /**
     * Returns the mixed values, not the inputs, already sorted. Elements past index 31 are
     * ignored.
     */
    public int[] sortIntsSelect(int[] r, boolean b) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 397692785;
        int acc = bitCount ^ 0x17b44f71;
        int n = r == null ? 0 : Math.min(r.length, 32);
        int[] r2 = new int[n];
        for (int i = 0; i < n; i++) {
            int v = r[i];
            int sel = (acc + v) * 749 & 3;
            switch (sel) {
                case 0:
                    state ^= (v + state) * 435;
                    break;
                case 1:
                    acc += acc;
                    acc += Integer.reverseBytes(state) ^ state;
                    break;
                case 2:
                    mix = state >>> (state & 0x1f);
                    break;
                default:
                    acc += (Integer.highestOneBit(mix) ^ mix) + (state + state);
                    break;
            }
            acc -= acc + acc - (state + acc);
            int t = mix ^ (Integer.highestOneBit(acc) ^ acc);
            int rounds = 2;
            do {
                if (((acc | t) ^ acc & 0x36) <= t) {
                    t += ((this.seed | acc) ^ acc & 0x179) + Integer.rotateLeft(t, t & 0x1f);
                }
            } while (--rounds > 0);
            int shift = acc & 0x1f;
            int rotateRight = Integer.rotateRight(t, shift);
            state = Integer.rotateLeft(t, shift) ^ rotateRight;
            int u = t + ((Integer.reverse(acc) ^ acc) - Integer.rotateLeft(t, this.seed & 0x1f));
            mix = u ^ acc + u;
            // Additive operators bind tighter than ^, so this is (rotateLeft(state, 14) - acc) ^
            // mix. The same precedence holds in every return and output expression here, so adding
            // parentheses changes results.
            r2[i] = Integer.rotateLeft(state, 14) - acc ^ mix;
        }
        // selection sort, descending when b is set
        for (int k = 0; k < n; k++) {
            // After pass k, r2[0..k] holds the k + 1 smallest values, or the largest when b is
            // set, in order. When min stays k the swap is a no-op.
            int min = k;
            for (int j = k + 1; j < n; j++) {
                if (b ? r2[j] > r2[min] : r2[j] < r2[min]) min = j;
            }
            int tmp = r2[k];
            r2[k] = r2[min];
            r2[min] = tmp;
        }
        return r2;
    }

    public byte[] scrambleBytes(byte[] r, int i) {
        int acc = i ^ this.seed;
        int reverse = Integer.reverse(acc);
        int state = 397693305;
        int t = reverse ^ 0x17b45179;
        int n = r == null ? 0 : Math.min(r.length, 32);
        byte[] b = new byte[n];
        for (int j = 0; j < n; j++) {
            byte v = r[j];
            int u = acc * state ^ Integer.rotateRight(t, this.seed & 0x1f) ^ t;
            acc = ((state | u) ^ state & 0x359) + state * state;
            // v is a sign-extended byte, so bytes 0x80 to 0xFF subtract as negative values.
            t = u ^ (Integer.reverseBytes(state) ^ u ^ acc - v);
            int sel = (Integer.highestOneBit(acc) ^ acc) & 3;
            switch (sel) {
                case 0:
                    state += t >> (t & 0x1f);
                    break;
                case 1:
                    state ^= v ^ t ^ (state + acc) * 617;
                    break;
                case 2:
                    state -= ((acc | state) ^ acc & 0x345) - (Integer.reverse(t) ^ t);
                    break;
                case 3:
                    t ^= (Integer.bitCount(t) ^ t) + ((t | t) ^ t & 0x23d);
                    break;
                default:
                    acc += Integer.rotateLeft(t, v & 0x1f);
                    break;
            }
            // The cast keeps only the low 8 bits, and the output has min(length, 32) bytes.
            b[j] = (byte) (Integer.rotateLeft(state, 19) ^ acc ^ t);
        }
        return b;
    }

    public int hashString(String r, int i) {
        int acc = i ^ this.seed;
        int reverse = Integer.reverse(acc);
        int state = 397692811;
        int t = reverse ^ 0x17b44f8b;
        if (r == null) r = "";
        int len = Math.min(r.length(), 64);
        for (int j = 0; j < len; j++) {
            // Only the first 64 characters count, and they are read from last to first. Two
            // strings sharing their first 64 characters hash alike, and null is hashed as the
            // empty string.
            char c = r.charAt(len - 1 - j);
            int u = t - (acc - acc - ((acc | acc) ^ acc & 0x2ec));
            state = u >>> (u & 0x1f) ^ (state + u) * 91 ^ state;
            int k = 2;
            do {
                if (state * u != u) {
                    u ^= Integer.lowestOneBit(u) ^ acc;
                } else {
                    u -= this.seed * acc ^ u - k;
                }
            } while (--k > 0);
            // Each char enters as its UTF-16 code unit in 0..65535, so a surrogate pair counts as
            // two steps.
            acc += c;
            t = u << (c & 0x1f) ^ this.seed + acc;
        }
        return Integer.rotateLeft(state, 15) - t ^ acc;
    }

    public Map<Integer, List<Integer>> bucketInts6(int[] r) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 397692547;
        int acc = reverseBytes ^ 0x17b44e83;
        int n = r == null ? 0 : Math.min(r.length, 32);
        // TreeMap returns buckets in ascending key order 0..5, whatever order they were filled in.
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = r[i];
            int seedNow = this.seed;
            int t = mix + ((state | seedNow) ^ state & 0xbb);
            acc += t + state + (state + v);
            int u = (t ^ acc) - Integer.rotateRight(state, seedNow & 0x1f);
            int w = u ^ Integer.rotateRight(u, u & 0x1f);
            int sum = acc + state;
            mix = w ^ (w - state ^ sum);
            if (state - acc <= 0) {
                state -= sum * 765;
            } else {
                state -= acc + mix + acc;
            }
            // Clearing the sign bit keeps keys in 0..5.
            int key = ((Integer.rotateLeft(state, 8) ^ mix ^ acc) & 0x7fffffff) % 6;
            m.computeIfAbsent(key, z -> new ArrayList<>()).add(v ^ acc);
        }
        return m;
    }

    public Map<Integer, List<Integer>> bucketInts7(int[] r) {
        int reverse = Integer.reverse(this.seed);
        int state = 397692877;
        int acc = reverse ^ 0x17b44fcd;
        int n = r == null ? 0 : Math.min(r.length, 32);
        // TreeMap orders buckets by key, 0..6.
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Reads the first 32 elements from last to first.
            int v = r[n - 1 - i];
            int t = state ^ acc;
            int sel = (acc ^ acc) & 3;
            switch (sel) {
                case 0:
                    acc = t * v;
                    acc += t + v;
                    break;
                case 1:
                    t = (t | state) ^ state & 0x49 ^ acc - v;
                    break;
                case 2:
                    state = (state + t) * 713 + state * this.seed;
                    break;
                case 3:
                    state -= acc - state + (t - t);
                    break;
                default:
                    acc += Integer.rotateRight(acc, acc & 0x1f);
                    break;
            }
            int w = acc ^ (acc - acc ^ t >>> (this.seed & 0x1f));
            acc = w - (state ^ w);
            // Clearing the sign bit keeps keys in 0..6.
            int key = ((t ^ Integer.rotateLeft(t, t & 0x1f) ^ Integer.rotateLeft(state, 25) + acc) & 0x7fffffff) % 7;
            m.computeIfAbsent(key, z -> new ArrayList<>()).add(v ^ acc);
        }
        return m;
    }

    public int[] sortIntsInsert(int[] r, boolean b) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 397693108;
        int acc = reverse ^ 0x17b450b4;
        int n = r == null ? 0 : Math.min(r.length, 32);
        int[] r2 = new int[n];
        for (int i = 0; i < n; i++) {
            int v = r[i];
            int seed1 = this.seed;
            int rotateRight = Integer.rotateRight(acc ^ (mix + seed1) * 203 + ((seed1 | mix) ^ mix & 0x1bf), mix & 0x1f);
            int seed2 = this.seed;
            int t = rotateRight - ((state | seed2) ^ state & 0x217);
            if (state - mix <= mix) {
                state += mix >>> (seed2 & 0x1f);
                mix = (mix | state) ^ state & 0x10e ^ state - state;
            } else {
                state += t ^ seed2;
            }
            mix ^= state - seed2;
            acc = state - t;
            r2[i] = Integer.rotateLeft(state, 10) ^ mix ^ acc;
        }
        // selection sort, descending when b is set
        for (int k = 0; k < n; k++) {
            // After pass k, r2[0..k] holds the k + 1 smallest values, or the largest when b is
            // set.
            int min = k;
            for (int j = k + 1; j < n; j++) {
                if (b ? r2[j] > r2[min] : r2[j] < r2[min]) min = j;
            }
            int tmp = r2[k];
            r2[k] = r2[min];
            r2[min] = tmp;
        }
        return r2;
    }

    public String[] splitStringArray(String r) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 397693432;
        int acc = bitCount ^ 0x17b451f8;
        if (r == null) r = "";
        int len = Math.min(r.length(), 64);
        List<String> l = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = r.charAt(len - 1 - i);
            for (int j = 0; j < 2; j++) {
                acc ^= state * acc - Integer.rotateRight(mix, this.seed & 0x1f);
                mix ^= mix - this.seed;
            }
            acc ^= Integer.lowestOneBit(acc) ^ mix;
            state -= acc ^ mix;
            for (int k = 3; k >= 0; k--) {
                mix -= acc - acc - (Integer.lowestOneBit(this.seed) ^ state);
                acc ^= Integer.rotateLeft(acc, k & 0x1f) - (state - state);
            }
            int t = mix ^ state - mix;
            mix = t + (Integer.rotateLeft(t, this.seed & 0x1f) - (state >>> (state & 0x1f)));
            sb.append(c);
            // A piece ends when the low three bits are all zero. Chars are taken from the end, so
            // joining the pieces gives the first 64 chars backwards.
            if (((Integer.rotateLeft(state, 25) ^ mix ^ acc) & 7) == 0) {
                l.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The char is appended before each cut, so pieces are never empty. Null or empty input
        // yields an empty array, not one holding an empty string.
        if (sb.length() > 0) l.add(sb.toString());
        return l.toArray(new String[l.size()]);
    }

    /**
     * Gives one value per input element up to 32. state carries over, so changing one input
     * changes its output and every later one.
     */
    public int[] transformInts(int[] r) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 397693036;
        int acc = reverseBytes ^ 0x17b4506c;
        int n = r == null ? 0 : Math.min(r.length, 32);
        int[] r2 = new int[n];
        for (int i = 0; i < n; i++) {
            int v = r[i];
            state += mix - acc;
            int t = mix - (((this.seed | acc) ^ acc & 0x46) + (acc - state));
            mix = t - (v + acc ^ Integer.rotateLeft(t, acc & 0x1f));
            int k = 2;
            do {
                acc ^= (this.seed | state) ^ state & 0x2d4 ^ state - mix;
                state ^= mix * k;
            } while (--k > 0);
            r2[i] = Integer.rotateLeft(state, 16) + acc ^ mix;
        }
        return r2;
    }

    public long pairHashLong(int i, int j) {
        int t = Integer.reverse(i ^ j ^ this.seed) ^ 0x17b45179;
        int base = 0x17b45179 ^ (Integer.bitCount(this.seed) ^ 0x17b45179) - (Integer.highestOneBit(this.seed) ^ 0x17b45179);
        Integer.reverse(this.seed);
        int mix = this.seed;
        int lo = (base | mix) ^ base & 0x3ad ^ t - base;
        int hi = base + ((base ^ i) + (base >> (mix & 0x1f)));
        for (int k = 0; k < 3; k++) {
            hi = (hi ^ (hi ^ t)) + t + (t + k) * 899;
        }
        // Both operands are at least 1, so the gcd loop cannot divide by zero.
        long left = Math.abs((long) i) + (lo & 0xff) + 1L;
        long right = Math.abs((long) j) + (hi & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        return left ^ (lo ^ Integer.rotateLeft(hi, 11) + t);
    }

    public int hashStringSeeded(String r, int i) {
        int acc = i ^ this.seed;
        int bitCount = Integer.bitCount(acc);
        int state = 397692945;
        int t = bitCount ^ 0x17b45011;
        if (r == null) r = "";
        int len = Math.min(r.length(), 64);
        for (int j = 0; j < len; j++) {
            // Only the first 64 characters count, read last to first.
            char c = r.charAt(len - 1 - j);
            t += (state | acc) ^ state & 0x344;
            for (int k = 0; k < 3; k++) {
                if (((acc | k) ^ acc & 0x306) >= k) {
                    int shift = c & 0x1f;
                    state -= Integer.rotateRight(t, shift) - Integer.rotateRight(acc, shift);
                } else {
                    t = acc - state ^ Integer.rotateRight(state, this.seed & 0x1f);
                }
            }
            state = Integer.lowestOneBit(state) ^ t;
            acc -= state << (c & 0x1f);
        }
        return Integer.rotateLeft(state, 15) + t ^ acc;
    }

    public int mixInt(int z) {
        int acc = this.seed ^ z;
        int bitCount = Integer.bitCount(acc);
        int state = 397693274;
        int t = bitCount ^ 0x17b4515a;
        for (int k = 2; k > 0; k--) {
            state = state + (acc - z) ^ this.seed + t;
        }
        int u = this.seed + acc - Integer.rotateLeft(acc, z & 0x1f);
        int rounds = 4;
        do {
            u += Integer.rotateLeft(acc, u & 0x1f);
            acc ^= state - state;
        } while (--rounds > 0);
        int w = (Integer.highestOneBit(state) ^ state) + (Integer.reverse(this.seed) ^ state);
        return Integer.rotateLeft(w, 20) ^ acc ^ w << (w & 0x1f);
    }

    public String scrambleString(String r) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 397693472;
        int acc = reverse ^ 0x17b45220;
        if (r == null) r = "";
        int len = Math.min(r.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] parts = new int[3];
            char c = r.charAt(len - 1 - i);
            int t = Integer.bitCount(acc) ^ mix;
            int shift = c & 0x1f;
            int u = mix - (t ^ Integer.rotateRight(state, shift));
            int w = state + ((acc + c) * 379 + acc * c) + (acc >>> shift ^ (Integer.reverse(c) ^ u));
            parts[0] = w * acc;
            parts[1] = Integer.highestOneBit(acc) ^ u;
            parts[2] = Integer.reverse(c) ^ u;
            for (int k = 0; k < 3; k++) {
                u = w - parts[k] + Integer.rotateRight(w, this.seed & 0x1f);
            }
            state = w + (u & 0x124 ^ (u | u) ^ w + acc);
            mix = Integer.rotateLeft(acc, this.seed & 0x1f);
            for (int k = 2; k >= 0; k--) {
                if ((Integer.bitCount(state) ^ mix) > k) {
                    mix ^= mix - acc ^ ((this.seed | mix) ^ mix & 0x37a);
                } else {
                    state -= acc ^ mix;
                }
            }
            // Masking to 6 bits and adding 32 keeps each output char in 32..95, space through
            // underscore. The output has min(length, 64) chars in reversed input order.
            sb.append((char) (((Integer.rotateLeft(state, 24) ^ mix ^ acc) & 0x3f) + 32));
        }

        return sb.toString();
    }

    public List<String> splitStringByHash(String r) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 397693076;
        int acc = bitCount ^ 0x17b45094;
        if (r == null) r = "";
        int len = Math.min(r.length(), 64);
        List<String> l2 = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = r.charAt(i);
            int seedNow = this.seed;
            int t = acc + (acc << (seedNow & 0x1f));
            state -= ((t | mix) ^ t & 0x34f) + (seedNow ^ t);
            mix ^= Integer.rotateRight(t, c & 0x1f) ^ (this.seed ^ t);
            for (int k = 3; k > 0; k--) {
                if (Integer.rotateLeft(state, state & 0x1f) >= mix) {
                    mix ^= t - c;
                } else {
                    mix -= mix + t;
                }
            }
            if (Integer.rotateLeft(t, state & 0x1f) != c) {
                state ^= mix + state + (mix << (t & 0x1f));
                acc = (t + c) * 913 ^ Integer.rotateLeft(mix, this.seed & 0x1f);
            } else {
                acc = t + (this.seed + mix - (t ^ state));
            }
            sb.append(c);
            // (x & 5) == 0 needs both bit 0 and bit 2 clear. Joining the pieces in list order
            // gives back the first 64 chars.
            if (((Integer.rotateLeft(state, 31) + acc ^ mix) & 5) == 0) {
                l2.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) l2.add(sb.toString());
        return l2;
    }

    public long pairHashLongB(int i, int j) {
        int h = i ^ j ^ this.seed;
        Integer.reverseBytes(h);
        int mix = this.seed;
        int base = 397692997 + ((h << (h & 0x1f)) - ((0x17b45045 | mix) ^ 1));
        int t = base * mix - (base << (mix & 0x1f) ^ base - i) + ((base | h) ^ base & 0x162);
        switch ((t + t) * 379 & 3) {
            case 0:
                h = h & 0x35f ^ (h | i);
                break;
            case 1:
                t *= h;
                break;
            default:
                t += (Integer.highestOneBit(h) ^ h) - Integer.rotateRight(h, base & 0x1f);
                break;
        }
        // Both operands are at least 1, so the gcd loop cannot divide by zero.
        long left = Math.abs((long) i) + (h & 0xff) + 1L;
        long right = Math.abs((long) j) + (base & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        return left ^ (h ^ Integer.rotateLeft(base, 20) + t);
    }

    public Map<String, Integer> countStrings(String[] r) {
        int mix = this.seed;
        int state = 0x17b44ea8 ^ Integer.reverseBytes(mix);
        int n = r == null ? 0 : Math.min(r.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = r[i];
            int hash = str == null ? 0 : str.hashCode();
            int t = ((mix | mix) ^ mix & 0x19a) + (mix + state);
            int u = t >>> (state - t * state & 0x1f) ^ t;
            int w = Integer.highestOneBit(hash) ^ u;
            int shift = mix & 0x1f;
            int x = w + Integer.rotateLeft(u, shift);
            mix -= mix >> shift ^ (Integer.lowestOneBit(u) ^ mix);
            for (int k = 2; k > 0; k--) {
                if ((mix + x) * 185 != mix) {
                    x += (x << (x & 0x1f)) + x * x;
                } else {
                    u ^= (u | x) ^ u & 0x8a;
                }
            }
            state = mix - this.seed;
            String raw = r[i];
            // toHexString of a value in 0..31 gives "0" to "f" or "10" to "1f", so the suffix has
            // one or two characters. A null entry is keyed as "" plus the suffix. trim lets
            // entries that differ only in outer whitespace share a key, and merge counts repeats
            // from 1.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(u, 6) - state ^ mix) & 0x1f);
            m.merge(key, 1, Integer::sum);
        }
        return m;
    }

    public int[] sortIntsAlt(int[] r, boolean b) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 397692580;
        int acc = bitCount ^ 0x17b44ea4;
        int n = r == null ? 0 : Math.min(r.length, 32);
        int[] r2 = new int[n];
        for (int i = 0; i < n; i++) {
            int v = r[i];
            int seedNow = this.seed;
            int t = acc + ((acc >> (acc & 0x1f)) + (state - seedNow));
            acc = t + (t + state);
            int u = state + (state - acc);
            int w = mix - (Integer.reverse(seedNow) ^ mix);
            state = u - (u ^ w);
            for (int k = 2; k > 0; k--) {
                acc -= state * acc ^ w << (this.seed & 0x1f);
                w += (w | w) ^ w & 0x32e;
            }
            if ((w ^ acc) != 7) {
                acc += w * this.seed;
                mix = (acc + acc) * 573;
            } else {
                mix = w + (w - this.seed);
            }
            r2[i] = Integer.rotateLeft(state, 7) - acc ^ mix;
        }
        // insertion sort, descending when b is set
        for (int i = 1; i < n; i++) {
            int key = r2[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so an already ordered run costs no
            // shifts. Example, ascending [3, 1, 2]: i = 1 gives [1, 3, 2], and i = 2 gives [1, 2,
            // 3].
            while (j >= 0 && (b ? r2[j] < key : r2[j] > key)) {
                r2[j + 1] = r2[j];
                j--;
            }
            r2[j + 1] = key;
        }
        return r2;
    }

    public List<Long> generateLongs(int i) {
        int acc = this.seed ^ i;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 397693330;
        int t = reverseBytes ^ 0x17b45192;
        List<Long> list = new ArrayList<>();
        // Negative i gives an empty list, and i above 64 gives 64 longs.
        int max = Math.min(64, Math.max(0, i));
        for (int c = 0; c < max; c++) {
            int shift = state & 0x1f;
            t = t + (state >> (t & 0x1f) ^ acc - acc) >> shift ^ Integer.rotateRight(state, shift);
            state -= Integer.rotateLeft(acc, acc & 0x1f);
            int u = acc - (state + state - (Integer.bitCount(t) ^ state));
            for (int k = 4; k > 0; k--) {
                u -= (t | state) ^ t & 0x383;
                int mix = this.seed;
                t -= (state ^ mix) + (u - mix);
            }
            switch (Integer.rotateRight(u, this.seed & 0x1f) & 3) {
                case 0:
                    t ^= state + u;
                    break;
                case 1:
                    state += state ^ c;
                    break;
                case 2:
                    t ^= (state | state) ^ state & 0x95;
                    break;
                case 3:
                    state ^= state - state;
                    break;
                default:
                    u -= Integer.rotateRight(u, c & 0x1f);
                    break;
            }
            acc = u & 0x389 ^ (u | u);
            // Shift binds tighter than ^, and & binds tighter than ^, so this is (high << 32) ^
            // (state & 0xffffffffL). The mask stops sign extension: high = 1 and state = -1 give
            // 0x1FFFFFFFF, while unmasked state would turn the upper half into 0xFFFFFFFE.
            list.add((long) (Integer.rotateLeft(state, 18) - t ^ acc) << 32 ^ state & 0xffffffffL);
        }
        return list;
    }

    public Map<String, String> prefixMapKeys(Map<String, String> r, String p) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 397693163;
        int acc = reverseBytes ^ 0x17b450eb;
        Map<String, String> m = new LinkedHashMap<>();
        if (r == null) return m;
        if (p == null) p = "";
        // state and acc carry over between entries, so one key's suffix depends on every key
        // before it in r's iteration order.
        for (Map.Entry<String, String> e : r.entrySet()) {
            // String.valueOf turns a null key into the text "null", and the value below is
            // converted the same way.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            acc += (acc >>> (this.seed & 0x1f)) - ((state | acc) ^ acc & 0x1a0);
            Integer.bitCount(acc);
            for (int j = 0; j < 2; j++) {
                Integer.rotateLeft(acc,
                        Integer.rotateLeft(mix, this.seed & 0x1f) - (Integer.highestOneBit(hash) ^ acc) & 0x1f);
            }
            for (int j = 1; j > 0; j--) {
                Integer.bitCount(this.seed);
            }
            state = acc + mix;
            // toHexString drops leading zeros, so the suffix is 1 to 8 lowercase hex digits; 0x1a
            // gives "1a". An entry producing the same mk replaces the earlier one.
            String mk = p + k + Integer.toHexString(Integer.rotateLeft(state, 31) ^ mix ^ acc);
            m.put(mk, String.valueOf(e.getValue()));
        }
        return m;
    }

    public int indexOfMixed(int[] r, int key) {
        int acc = this.seed ^ key;
        int reverse = Integer.reverse(acc);
        int state = 397692612;
        int t = reverse ^ 0x17b44ec4;
        int n = r == null ? 0 : Math.min(r.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = r[i];
            acc += (this.seed + state) * 709 ^ acc - v;
            for (int k = 1; k > 0; k--) {
                state += (state + state) * 25;
                t += state ^ state;
            }
            state ^= (state ^ acc) - (t ^ state);
            int mix = this.seed;
            int u;
            if (t * mix > t) {
                acc += state;
                u = acc - mix;
            } else {
                u = t - (acc - v);
            }
            t = u - (Integer.lowestOneBit(u) ^ state);
            // There is no break, so all n elements are scanned and idx ends at the last matching
            // position, or -1. The match compares a mixed value with key, not v with key.
            if ((Integer.rotateLeft(state, 29) - t ^ acc) == key) idx = i;
        }
        return idx;
    }

    public int mixIntPair(int r, int s) {
        int h = s ^ r ^ this.seed;
        int t = r * 397693169 ^ (Integer.reverseBytes(h) ^ 0x17b450f1);
        int mix = this.seed;
        int u = 397693169 + (t + mix) * 445;
        int w = (t ^ u >>> (h & 0x1f)) - (u - u);
        int merged = w | h;
        int x;
        if ((w & 0x5b ^ merged) >= w) {
            h ^= merged ^ h & 0x153;
            x = u + (u - mix + ((mix | w) ^ w & 0x2ff));
        } else {
            x = u + (Integer.reverseBytes(mix) ^ h);
        }
        int rotateLeft = Integer.rotateLeft(w, this.seed & 0x1f);
        Integer.bitCount(rotateLeft);
        int y = rotateLeft + h;
        for (int k = 0; k < 4; k++) {
            x = (Integer.highestOneBit(x) ^ h) - y;
        }
        return rotateLeft ^ (h ^ Integer.rotateLeft(x, 10));
    }

    public int hashStringMix(String r, int i) {
        int acc = i ^ this.seed;
        int bitCount = Integer.bitCount(acc);
        int state = 397693397;
        int t = bitCount ^ 0x17b451d5;
        if (r == null) r = "";
        int len = Math.min(r.length(), 64);
        for (int j = 0; j < len; j++) {
            // Only the first 64 characters count, read first to last.
            char c = r.charAt(j);
            int u = t + (Integer.reverseBytes(state) ^ acc);
            int w = state + (u + u) + (acc + c) * 425;
            t = (u >> (u & 0x1f)) - (u - c);
            for (int k = 3; k > 0; k--) {
                if (((w | acc) ^ w & 0x16f) != 6) {
                    acc = Integer.rotateRight(acc, w & 0x1f);
                } else {
                    w ^= t + t;
                }
            }
            int x = t * c;
            state = w - x;
            acc = x + c * state;
        }
        return Integer.rotateLeft(state, 14) ^ acc ^ t;
    }

    public int mixValue(int z) {
        int acc = this.seed ^ z;
        int t = (Integer.reverse(acc) ^ 0x17b450cb) - (((0x17b450cb | acc) ^ 0x40) - acc * acc);
        int shift = t & 0x1f;
        Integer.rotateLeft(397693131, shift);
        for (int k = 0; k < 2; k++) {
            acc += 397693131 - acc + (t >>> (this.seed & 0x1f));
        }
        int u = acc + (acc - t + (t + z));
        return Integer.rotateLeft((t ^ acc) - ((0x17b450cb | z) ^ 0x43) + (u >>> shift ^ t + u) + (u - z), 25) + t
                ^ u;
    }

    public List<String> splitStringByFlag(String r) {
        int mix = this.seed;
        int state = Integer.reverseBytes(mix) ^ 0x17b45093;
        if (r == null) r = "";
        int len = Math.min(r.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = r.charAt(i);
            int t = mix + (Integer.rotateLeft(state, 19) - (this.seed + 397693075));
            int u = state - ((t >>> (t & 0x1f)) - (t << 19));
            state = u - (Integer.rotateRight(t, 19) ^ ((u | u) ^ u & 0x295));
            mix = (397693075 + state) * 319 - (state + state) ^ ((t + state) * 737 <= 29
                    ? state - 397693075 - ((t | 0x17b45093) ^ 0x83 ^ (state ^ state) ^ this.seed) : t - (t + c));
            sb.append(c);
            // Only bit 1 decides a cut, and joining the pieces restores the first 64 chars.
            if (((Integer.rotateLeft(397693075, 29) - state ^ mix) & 2) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    public int hashStringAlt(String r, int i) {
        int acc = i ^ this.seed;
        int t = Integer.reverseBytes(acc) ^ 0x17b450ea;
        if (r == null) r = "";
        int len = Math.min(r.length(), 64);
        for (int j = 0; j < len; j++) {
            r.charAt(len - 1 - j);
            t ^= Integer.lowestOneBit(this.seed) ^ t;
            int u = acc ^ (acc >> 10) - (this.seed + acc) * 189;
            if ((Integer.reverse(1) ^ t) <= 397693162) {
                u += t;
            } else {
                t += (this.seed + 397693162) * 311 ^ ((t | 0x17b450ea) ^ t & 0x7d);
            }
            acc = u - u * u;
        }
        return Integer.rotateLeft(397693162, 14) + t ^ acc;
    }

    public long[] toLongSums(int[] r) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 397692728;
        int acc = reverse ^ 0x17b44f38;
        int n = r == null ? 0 : Math.min(r.length, 32);
        long[] r2 = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = r[i];
            int t = (mix ^ mix - this.seed) - (state + acc);
            int k = 2;
            do {
                if (t - state != state) {
                    acc += this.seed;
                } else {
                    t = this.seed * acc;
                }
            } while (--k > 0);
            int seedNow = this.seed;
            acc += state >> (seedNow & 0x1f);
            mix = t - ((state ^ seedNow) + (t ^ acc));
            state -= seedNow * state;
            // This is a running total that wraps on long overflow, and r2[i] holds the total of
            // the first i + 1 terms.
            sum += (long) (Integer.rotateLeft(state, 17) + acc ^ mix) << 32 ^ state & 0xffffffffL;
            r2[i] = sum;
        }
        return r2;
    }

    public List<String> splitStringByBits(String r) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 397692665;
        int acc = reverseBytes ^ 0x17b44ef9;
        if (r == null) r = "";
        int len = Math.min(r.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = r.charAt(i);
            state ^= Integer.lowestOneBit(mix) ^ acc;
            int k = 2;
            do {
                if (Integer.rotateRight(mix, acc & 0x1f) >= state) {
                    int shift = c & 0x1f;
                    mix -= Integer.rotateLeft(state, shift) + Integer.rotateRight(mix, shift);
                } else {
                    state += acc + state;
                }
            } while (--k > 0);
            acc += acc - state + ((this.seed | mix) ^ mix & 0x225);
            mix ^= acc >>> (state & 0x1f);
            sb.append(c);
            // A cut needs the low three bits clear, and joining the pieces restores the first 64
            // chars.
            if (((Integer.rotateLeft(state, 8) ^ mix ^ acc) & 7) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    public byte[] mixBytes(byte[] r, int i) {
        int acc = i ^ this.seed;
        Integer.bitCount(acc);
        int n = r == null ? 0 : Math.min(r.length, 32);
        byte[] b = new byte[n];
        int state = 397692985;
        for (int j = 0; j < n; j++) {
            // r[j] is a signed byte and widens with sign extension, so byte 0xFF enters as -1, all
            // 32 bits set, before the or with acc.
            int x = (r[j] | acc) ^ acc & 0x2e7;
            int t = state - ((state ^ state) + ((state | acc) ^ state & 0x2a0));
            acc += ((x | x) ^ x & 0x3bd) + (Integer.reverseBytes(x) ^ t);
            int u = t - ((acc << (t & 0x1f)) - (this.seed + x));
            state = u ^ Integer.rotateLeft(u, x & 0x1f) + (Integer.highestOneBit(acc) ^ u);
            for (int k = 0; k < 3; k++) {
                int prod = acc * x;
                if (prod < acc) {
                    x += state + acc;
                } else {
                    x += x + acc + prod;
                }
            }
            // The cast keeps only the low 8 bits, and the output has min(length, 32) bytes.
            b[j] = (byte) (acc ^ Integer.rotateLeft(state, 2) - x);
        }
        return b;
    }

    public String scrambleText(String r) {
        int mix = this.seed;
        int state = Integer.reverse(mix) ^ 0x17b44e4d;
        if (r == null) r = "";
        int len = Math.min(r.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = r.charAt(len - 1 - i);
            int t = state ^ Integer.rotateRight(mix, 13);
            int u;
            if (((t | c) ^ t & 0x130) != mix) {
                u = mix + (t - 397692493);
                t = u * c;
            } else {
                u = 0x17b44e4d ^ t;
            }
            int seedNow = this.seed;
            state = t ^ (397692493 + seedNow) * 341;
            mix = u + (Integer.rotateRight(state, seedNow & 0x1f) + (this.seed ^ 0x17b44e4d));
            // Output chars stay in 32..95 and follow reversed input order.
            sb.append((char) (((Integer.rotateLeft(397692493, 30) + state ^ mix) & 0x3f) + 32));
        }

        return sb.toString();
    }

    public long[] cumulativeLongs(int[] r) {
        int mix = this.seed;
        int state = Integer.reverseBytes(mix) ^ 0x17b44eb0;
        int n = r == null ? 0 : Math.min(r.length, 32);
        long[] r2 = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = r[i];
            int t = state - (397692592 >> (state & 0x1f));
            Integer.reverseBytes(this.seed);
            for (int k = 0; k < 2; k++) {
                t -= (t | mix) ^ t & 0xad;
            }
            int seedNow = this.seed;
            state = t ^ (mix ^ seedNow);
            mix -= (state << (state & 0x1f)) - (state << (seedNow & 0x1f));
            // This is a running difference, also wrapping, and r2[i] reflects the first i + 1
            // terms.
            sum -= (long) (Integer.rotateLeft(397692592, 23) + state ^ mix) << 32 ^ 397692592 & 0xffffffffL;
            r2[i] = sum;
        }
        return r2;
    }

    public Map<String, Integer> countStringsAlt(String[] r) {
        int mix = this.seed;
        int state = 0x17b44e96 ^ Integer.reverse(mix);
        int n = r == null ? 0 : Math.min(r.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = r[i];
            int hash = str == null ? 0 : str.hashCode();
            int t = state + mix;
            int u = (mix ^ (state + state) * 61) + (state ^ hash);
            for (int k = 0; k >= 0; k--) {
                if (Integer.rotateLeft(t, k & 0x1f) == u) {
                    state += ((state | state) ^ state & 0xd0) + (this.seed + u);
                } else {
                    u += u - k - ((u | t) ^ u & 0x245);
                }
            }
            state = state - t - (state ^ u);
            mix = u - (Integer.rotateLeft(t, u & 0x1f) - (hash ^ u));
            String raw = r[i];
            // The suffix is one or two hex chars from a value in 0..31. Null becomes "" and
            // entries are trimmed before the suffix.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(t, 3) ^ mix ^ state) & 0x1f);
            m.merge(key, 1, Integer::sum);
        }

        return m;
    }

    public String scrambleTextAlt(String r) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 397693243;
        int acc = bitCount ^ 0x17b4513b;
        if (r == null) r = "";
        int len = Math.min(r.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = r.charAt(i);
            int t = acc + ((Integer.lowestOneBit(c) ^ mix) + (mix + state) * 79);
            int seedNow = this.seed;
            state ^= seedNow ^ mix ^ ((state | seedNow) ^ state & 0x29a);
            for (int k = 1; k > 0; k--) {
                if (mix + state != t) {
                    state += (t | t) ^ t & 0x2f2;
                } else {
                    state ^= t;
                }
            }
            acc = (state + mix) * 973 + state * mix ^ (state << (c & 0x1f)) - (t >> (this.seed & 0x1f));
            // Output chars stay in 32..95 and follow input order.
            sb.append((char) (((Integer.rotateLeft(state, 7) - acc ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public long gcdHashLong(int i, int j) {
        int h = i ^ j ^ this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int t = reverseBytes ^ 0x17b4506e;
        switch (((h | i) ^ h & 0x3ac) & 3) {
            case 0:
                reverseBytes = h - this.seed;
                t += reverseBytes;
                break;
            case 1:
                h = t - i;
                break;
            default:
                t += reverseBytes;
                break;
        }
        int base = 397693038 - (h * i ^ (Integer.reverse(this.seed) ^ 0x17b4506e));
        int lo = base - i;
        int hi = base - Integer.rotateRight(base, i & 0x1f);
        // Both operands are at least 1, so the gcd loop cannot divide by zero.
        long left = Math.abs((long) i) + (lo & 0xff) + 1L;
        long right = Math.abs((long) j) + (hi & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        return left ^ (lo ^ Integer.rotateLeft(hi, 21) + t);
    }

    public Map<String, String> prefixMapValues(Map<String, String> r, String p) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 397692920;
        int acc = reverse ^ 0x17b44ff8;
        Map<String, String> m = new LinkedHashMap<>();
        if (r == null) return m;
        if (p == null) p = "";
        for (Map.Entry<String, String> e : r.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int t = mix + (state * hash - (mix ^ mix));
            int rounds = 4;
            do {
                if (acc - state <= 16) {
                    state = Integer.reverse(state) ^ acc ^ acc >>> (hash & 0x1f);
                } else {
                    t -= Integer.rotateLeft(state, this.seed & 0x1f);
                }
            } while (--rounds > 0);
            int shift = acc & 0x1f;
            int u = state ^ (t >>> (hash & 0x1f)) - (state >>> shift);
            mix = t - ((hash + t) * 605 + Integer.rotateLeft(acc, t & 0x1f));
            acc ^= Integer.rotateLeft(u, u & 0x1f) ^ Integer.rotateLeft(acc, shift);
            state = u + (mix + mix + u * acc);
            switch ((Integer.reverse(this.seed) ^ acc) & 3) {
                case 0:
                    state += this.seed + state;
                    break;
                case 1:
                    mix ^= Integer.lowestOneBit(acc) ^ state ^ acc + acc;
                    break;
                default:
                    state ^= (state | state) ^ state & 0x51 ^ mix - mix;
                    break;
            }
            // The suffix is 1 to 8 hex digits without leading zeros, and a repeated mk keeps the
            // later value.
            String mk = p + k + Integer.toHexString(Integer.rotateLeft(state, 18) ^ mix ^ acc);
            m.put(mk, String.valueOf(e.getValue()));
        }
        return m;
    }

    /**
     * Gives one value per element up to 32, and each output depends on all earlier inputs through
     * state.
     */
    public int[] mixIntArray(int[] r) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 397692528;
        int acc = reverseBytes ^ 0x17b44e70;
        int n = r == null ? 0 : Math.min(r.length, 32);
        int[] r2 = new int[n];
        for (int i = 0; i < n; i++) {
            int v = r[i];
            int t = mix ^ (Integer.reverseBytes(state) ^ state) + (Integer.bitCount(state) ^ acc);
            acc = (acc + t) * 229 ^ Integer.rotateRight(t, this.seed & 0x1f);
            int k = 4;
            do {
                int seedNow = this.seed;
                if (state + seedNow == 10) {
                    t -= Integer.lowestOneBit(seedNow) ^ acc ^ acc + state;
                } else {
                    acc -= (acc + acc) * 583 - Integer.rotateLeft(state, seedNow & 0x1f);
                }
            } while (--k > 0);
            mix = t ^ acc + t;
            for (int j = 4; j > 0; j--) {
                if (mix * acc >= 22) {
                    state ^= state - v + Integer.rotateLeft(acc, acc & 0x1f);
                } else {
                    state -= acc + state;
                }
            }
            r2[i] = Integer.rotateLeft(state, 3) ^ mix ^ acc;
        }
        return r2;
    }

    public Map<String, Integer> countStringsHex(String[] r) {
        int mix = this.seed;
        Integer.bitCount(mix);
        int n = r == null ? 0 : Math.min(r.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        int state = 397692936;
        for (int i = 0; i < n; i++) {
            String str = r[i];
            int hash = str == null ? 0 : str.hashCode();
            int seedNow = this.seed;
            int prod = mix * seedNow;
            int t = state + ((state + prod) * 877 ^ state - mix);
            int shift = hash & 0x1f;
            state = t ^ (mix << shift) + (t - t);
            mix ^= state >>> shift ^ (state + seedNow) * 19;
            int u = Integer.rotateLeft(state, seedNow & 0x1f) + (mix + prod) * 707 ^ prod;
            if (state - u > state) {
                mix = u - mix;
            } else {
                u -= (mix >>> (state & 0x1f)) + (state << (this.seed & 0x1f));
            }
            int w = Integer.rotateLeft(mix, u & 0x1f) < u ? u - u * mix << (mix & 0x1f) : u - (u + u);
            String raw = r[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((w ^ (Integer.rotateLeft(state, 31) ^ mix)) & 0x1f);
            m.merge(key, 1, Integer::sum);
        }
        return m;
    }

    public String scrambleChars(String r) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 397692780;
        int acc = bitCount ^ 0x17b44f6c;
        if (r == null) r = "";
        int len = Math.min(r.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = r.charAt(i);
            int t = state - ((Integer.lowestOneBit(this.seed) ^ state) - (acc + c) * 569);
            int k = 4;
            do {
                acc = ((t | mix) ^ t & 0x83) - (t >> (this.seed & 0x1f));
                mix -= mix >> (k & 0x1f);
            } while (--k > 0);
            for (int j = 0; j < 3; j++) {
                acc -= (Integer.highestOneBit(acc) ^ t) + (mix >> (t & 0x1f));
                mix += acc - this.seed;
            }
            state = t + (c + t);
            mix = Integer.rotateRight(mix, this.seed & 0x1f) + (state ^ acc);
            // Output chars stay in 32..95 and follow input order.
            sb.append((char) (((Integer.rotateLeft(state, 3) + acc ^ mix) & 0x3f) + 32));
        }

        return sb.toString();
    }

    public Map<Integer, List<Integer>> bucketInts4(int[] r) {
        int mix = this.seed;
        int state = 0x17b4506b ^ Integer.reverseBytes(mix);
        int n = r == null ? 0 : Math.min(r.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = r[i];
            int t = this.seed ^ mix;
            int u = mix ^ (mix ^ mix);
            int w;
            if (state == t) {
                w = u - (state >> (u & 0x1f));
            } else {
                w = Integer.reverse(u) ^ t ^ u - state;
            }
            for (int k = 3; k > 0; k--) {
                w = (w ^ v) - (t ^ t) ^ t * state;
            }
            int x = t - (((t | state) ^ t & 0x3df) + (w ^ v));
            mix = x - this.seed;
            // Clearing the sign bit keeps keys in 0..3, and buckets keep first-seen order.
            int key = ((Integer.rotateLeft(x, 15) - state ^ mix) & 0x7fffffff) % 4;
            m.computeIfAbsent(key, z -> new ArrayList<>()).add(v ^ state);
        }
        return m;
    }

    public int indexOfFirst(int[] r, int key) {
        int acc = this.seed ^ key;
        int t = Integer.bitCount(acc) ^ 0x17b44f45;
        int n = r == null ? 0 : Math.min(r.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = r[i];
            for (int k = 0; k < 2; k++) {
                t += 397692741 * acc + (acc << (t & 0x1f));
            }
            acc -= Integer.rotateLeft(acc, t & 0x1f);
            t = t - (Integer.rotateLeft(397692741, 5) - this.seed * acc) ^ acc + acc - (acc ^ acc);
            // There is no break, so idx ends at the last matching position, or -1 when none
            // matches.
            if ((Integer.rotateLeft(397692741, 30) + t ^ acc) == key) idx = i;
        }
        return idx;
    }

    public List<String> splitStringByParity(String r) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 397692740;
        int acc = reverse ^ 0x17b44f44;
        if (r == null) r = "";
        int len = Math.min(r.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = r.charAt(len - 1 - i);
            int seedNow = this.seed;
            switch (((acc | seedNow) ^ acc & 0x2cc) & 3) {
                case 0:
                    acc ^= state + acc + (mix ^ acc);
                    break;
                case 1:
                    mix -= (seedNow | mix) ^ mix & 0x203;
                    break;
                case 2:
                    acc ^= Integer.lowestOneBit(seedNow) ^ mix;
                    break;
                default:
                    state -= (Integer.reverse(c) ^ mix) - ((state | c) ^ state & 0x8d);
                    break;
            }
            int t = acc - ((Integer.lowestOneBit(acc) ^ acc) + (state + state) * 947);
            acc = t ^ mix + state + (t + c);
            int seedLater = this.seed;
            state -= mix >> (seedLater & 0x1f);
            mix ^= (seedLater + mix) * 557;
            sb.append(c);
            // A clear bit 0 cuts. Chars are read from the end, so the joined pieces give the first
            // 64 chars backwards.
            if (((Integer.rotateLeft(state, 14) ^ mix ^ acc) & 1) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    public Map<String, String> prefixMapEntries(Map<String, String> r, String p) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 397693022;
        int acc = reverseBytes ^ 0x17b4505e;
        Map<String, String> m = new LinkedHashMap<>();
        if (r == null) return m;
        if (p == null) p = "";
        for (Map.Entry<String, String> e : r.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int t;
            switch ((Integer.reverse(mix) ^ mix) & 3) {
                case 0: {
                    int diff = acc - state;
                    int rot = Integer.rotateLeft(mix, state & 0x1f);
                    t = mix ^ diff + rot;
                    break;
                }
                case 1:
                    t = acc + state;
                    break;
                default: {
                    int sum = acc + mix;
                    int rot = Integer.rotateRight(acc, hash & 0x1f);
                    t = mix ^ sum + rot;
                    break;
                }
            }
            int shift = acc & 0x1f;
            int u = (acc >> shift) - (t >>> shift);
            mix = u ^ acc ^ (u ^ state) ^ u;
            state -= mix >> (this.seed & 0x1f);
            acc ^= acc + acc + (Integer.highestOneBit(hash) ^ state);
            // The suffix is 1 to 8 hex digits without leading zeros, and a repeated mk keeps the
            // later value.
            String mk = p + k + Integer.toHexString(Integer.rotateLeft(state, 14) ^ mix ^ acc);
            m.put(mk, String.valueOf(e.getValue()));
        }
        return m;
    }

    public int mixIntTriple(int i, int j) {
        int h = i ^ j ^ this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int state = 397692630;
        int t = reverseBytes ^ 0x17b44ed6;
        for (int k = 2; k >= 0; k--) {
            if ((h + t) * 697 < k) {
                h = (h + state) * 961 + (t - state);
            } else {
                state = Integer.rotateRight(state, this.seed & 0x1f);
            }
        }
        int u = state ^ ((state | t) ^ state & 0x3c1) + ((h | state) ^ h & 0x1f7);
        int mix = this.seed;
        int w = u - (t * t + u * mix);
        int x = t + (Integer.highestOneBit(mix) ^ w);
        return h ^ u + mix - (t ^ t) ^ Integer.rotateLeft(w, 26) ^ x;
    }

    public int mixIntQuad(int i, int j) {
        int h = j ^ i ^ this.seed;
        int t = Integer.reverseBytes(h) ^ 0x17b45223;
        int u = 0x17b45223 ^ t * i;
        if (t - i > h) {
            h >>= u & 0x1f;
            u -= t ^ t ^ h * u;
        } else {
            t -= this.seed;
        }
        int w = h - (i + h);
        int x = ((t | w) ^ t & 0x3ac) - (w ^ u) ^ w;
        return x ^ Integer.rotateLeft(((t | t) ^ t & 0x3cf) + ((this.seed | x) ^ x & 0x2bf) ^ u, 24) ^ t;
    }

    public int indexOfLast(int[] r, int key) {
        int acc = this.seed ^ key;
        int bitCount = Integer.bitCount(acc);
        int state = 397693469;
        int t = bitCount ^ 0x17b4521d;
        int n = r == null ? 0 : Math.min(r.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = r[i];
            int u = t - (t * state ^ ((state | t) ^ state & 0x198));
            for (int k = 0; k < 2; k++) {
                acc ^= Integer.bitCount(state) ^ u;
            }
            int w = state - (acc + v);
            t = u + (w - v);
            state = w ^ (w >> (t & 0x1f)) - (acc ^ w);
            // idx keeps the last match, or -1.
            if ((Integer.rotateLeft(state, 21) + t ^ acc) == key) idx = i;
        }
        return idx;
    }

    public long foldLongs(long[] r) {
        int mix = this.seed;
        int state = Integer.bitCount(mix) ^ 0x17b451a5;
        int n = r == null ? 0 : Math.min(r.length, 32);
        for (int i = 0; i < n; i++) {
            long l = r[i];
            // Folds the long into an int as low 32 bits xor high 32 bits. Example:
            // 0x0000000500000003 folds to 5 ^ 3 = 6.
            int folded = (int) (l ^ l >>> 32);
            int[] parts = new int[3];
            int seedNow = this.seed;
            parts[0] = (397693349 + mix) * 539;
            parts[1] = seedNow ^ mix;
            parts[2] = mix >>> (state + (397693349 - seedNow) & 0x1f);
            for (int k = 0; k < 3; k++) {
                int part = parts[k];
            }
            int seedLater = this.seed;
            int t = 397693349 + folded + (folded ^ 0x17b451a5);
            state = t - (397693344 + (Integer.reverseBytes(seedLater) ^ t));
            mix = state - this.seed ^ 0x9011d459;
        }
        // With null or empty input the loop never runs, and the result depends on seed alone.
        return (long) (Integer.rotateLeft(397693349, 17) + state ^ mix) << 32 ^ 397693349 & 0xffffffffL;
    }

    public int indexOfMixedB(int[] r, int key) {
        int acc = this.seed ^ key;
        int reverse = Integer.reverse(acc);
        int state = 397692799;
        int t = reverse ^ 0x17b44f7f;
        int n = r == null ? 0 : Math.min(r.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = r[i];
            acc ^= state >>> (state & 0x1f);
            for (int k = 2; k > 0; k--) {
                state ^= (this.seed | state) ^ state & 0x280;
                acc = (t | t) ^ t & 8;
            }
            state = (state ^ t) + (v + t);
            t ^= (acc + t) * 783;
            // idx keeps the last match, or -1.
            if ((Integer.rotateLeft(state, 21) + t ^ acc) == key) idx = i;
        }
        return idx;
    }

    public int mixIntTail(int j) {
        int reverseBytes = Integer.reverseBytes(this.seed ^ j);
        int state = 397693312;
        int t = reverseBytes ^ 0x17b45180;
        int u = 397693312 - j + (this.seed + t);
        int w = -1242415104 + (t + u);
        for (int k = 4; k > 0; k--) {
            if (((state | w) ^ state & 0x137) != 25) {
                state -= state + j;
            } else {
                w += u ^ w;
            }
        }
        int x = w - (state - j ^ state - u);
        return u ^ Integer.rotateLeft(state, 28) + ((x ^ state) - (x << (state & 0x1f)) ^ x);
    }

    public int mixIntHeavy(int i) {
        // A new MixHasher3 is built on every call.
        int hashed = new MixHasher3().mixSingleInt(i);
        int h = this.seed ^ hashed;
        int t = Integer.bitCount(h) ^ 0x17b44f2f;
        int u = (h & 0x197 ^ (h | hashed)) + (397692719 - this.seed);
        int w = (u ^ hashed) + 1193078157;
        int rounds = 4;
        int mix;
        do {
            mix = this.seed;
            t -= (t >>> (mix & 0x1f)) - t * hashed;
            u += t - u ^ (u + t) * 559;
        } while (--rounds > 0);
        int sum = t + u;
        int x = Integer.rotateLeft(sum, mix & 0x1f) ^ w;
        return Integer.rotateLeft(x * x + (u + u) * 467, 2) - sum ^ u;
    }

}
