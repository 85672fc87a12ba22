/*
 * Provides a set of deterministic mixers for ints, strings, arrays and maps. Each mixer is keyed
 * by the mutable seed field and by its own fixed constant. Every method builds its local state
 * from seed on entry and writes nothing back to the object, so the same seed and arguments always
 * give the same result. Methods that take strings or arrays walk at most 64 characters or 32
 * elements, updating that state per item, then pack, emit, bucket, count or compare derived
 * values. Null strings, arrays and maps are treated as empty, and one method first folds its
 * argument through MixHasher2.
 */
package app.hash6;

import app.hash105.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher6 {
    /**
     * Read by the mixing methods as the starting key; assigning it between calls changes every
     * later result.
     */
    public int seed = 592293;
    public final long salt = 32668280L;

    /**
     * Emits one character per input position, up to 64, so the result length is min(length, 64)
     * and a null or empty input gives an empty string. State starts from seed, its bit count and a
     * fixed constant, and each step feeds the updated bits and accBuf into the next.
     */
    public String hashToText(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int accBuf = 0x1F27B40;
        int bits = bitCount ^ 0x1F27B40;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int base = seed;
            state = state + (bits + accBuf) - (bits - base);
            int t1 = bits ^ ((accBuf | state) ^ accBuf & 0xF4) - (Integer.highestOneBit(base) ^ bits);
            // The shift count state & 0x1F stays in 0..31, matching Java's int shift range; the
            // sum wraps on overflow like any int arithmetic.
            accBuf += (t1 << (state & 0x1F)) + (t1 + t1) * 257;
            bits = t1 ^ (accBuf - seed ^ (accBuf ^ accBuf));
            // Masking with 0x3F gives 0..63 and adding 32 maps that into printable ASCII 32..95;
            // for example a masked 0 becomes a space and 63 becomes an underscore.
            sb.append((char) (((Integer.rotateLeft(accBuf, 16) + bits ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int with seed without walking any input: an XOR with seed, a byte reversal, one of
     * four branch updates, four fixed rounds and a final fold of bit counts.
     */
    public int mixInt(int x) {
        int z0 = seed ^ x;
        int base = 0x1F27AA3;
        int z1 = Integer.reverseBytes(z0) ^ 0x1F27AA3;
        int shift = z1 & 0x1F;
        int y = z0 + Integer.rotateLeft(0x1F27AA3, shift);
        // The & 3 mask yields 0..3, so exactly one of the numbered cases runs for each input.
        switch (z1 * z1 & 3) {
            case 0: z1 += Integer.rotateLeft(z1, shift); break;
            case 1: y += Integer.rotateLeft(0x1F27AA3, seed & 0x1F) - (Integer.reverse(seed) ^ y); break;
            case 2: base = 0x1F27AA3 - (Integer.reverse(y) ^ 0x1F27AA3); break;
            case 3: z1 -= 0x1F27AA3 * z1; break;
            default: y *= 0x1F27AA3; break;
        }
        for (int i = 0; i < 4; i++) {
            // Java binds + and - tighter than ^, so this evaluates as y ^ (base - base + seed *
            // z1).
            int t = y ^ base - base + seed * z1;
            y = t - Integer.rotateRight(t, z1 & 0x1F);
        }
        int folded = (Integer.bitCount(x) ^ y) - (Integer.bitCount(y) ^ y) ^ base;
        int tail = z1 ^ z1 >>> (seed & 0x1F);
        // Rotating by 24 moves the low byte of folded to the top before it is combined with y and
        // tail.
        return Integer.rotateLeft(folded, 24) ^ y ^ tail;
    }

    /**
     * Splits the first min(length, 64) characters into chunks, reading from last to first, so the
     * chunks concatenate to that prefix reversed; for "abc" they spell "cba". A null or empty
     * input yields an empty list, and no chunk is empty.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 0x1F27DCC;
        int mix = bitCount ^ 0x1F27DCC;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            acc -= Integer.rotateRight(acc, mix & 0x1F) - (mix << (ch & 0x1F));
            state -= mix ^ mix ^ state * mix;
            mix = mix + state + (state + state) * 687;
            for (int it = 0; it < 2; it++) {
                if ((Integer.reverseBytes(mix) ^ state) < 7) {
                    mix ^= (state | mix) ^ state & 0x223;
                } else {
                    mix >>>= seed & 0x1F;
                }
            }
            for (int j = 0; j < 3; j++) {
                mix -= (state + mix) * 467 ^ Integer.rotateRight(mix, state & 0x1F);
            }
            cur.append(ch);
            // Since & 5 keeps only bits 0 and 2, a chunk closes after the current character
            // exactly when both of those bits of the mixed value are zero.
            if (((Integer.rotateLeft(acc, 21) - mix ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk; the length check keeps an empty string out of the
        // list when the last character already closed a chunk.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns one mixed int per element for the first min(length, 32) elements, in input order;
     * null gives an empty array. State, acc and u carry over between elements, so each output
     * depends on all earlier elements as well as its own.
     */
    public int[] mixIntArray(int[] src) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 0x1F27D6D;
        int u = reverse ^ 0x1F27D6D;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int it = src[i];
            int probe = acc - u ^ (u + state) * 487;
            for (int j = 0; j < 2; j++) {
                // & binds tighter than ^, so the test is ((u | j) ^ (u & 0x274)) <= probe; one
                // branch resets state from the reversed seed, the other perturbs probe.
                if (((u | j) ^ u & 0x274) <= probe) {
                    state = Integer.reverse(seed) ^ u;
                } else {
                    probe ^= Integer.bitCount(seed) ^ state;
                }
            }
            int mixed = probe ^ (state ^ it) + (Integer.reverseBytes(seed) ^ probe);
            state ^= state ^ u;
            acc = mixed - (it + mixed - (mixed + u));
            // Java evaluates this as (rotateLeft(acc, 12) - u) ^ state.
            out[i] = Integer.rotateLeft(acc, 12) - u ^ state;
        }
        return out;
    }

    /**
     * Emits min(64, max(0, x)) longs, so x = 0 or any negative x gives an empty list and x = 100
     * gives 64 entries; x also keys s0 together with seed. The counter r runs down from n - 1 to 0
     * and is folded into s2 each step.
     */
    public List<Long> mixToLongs(int x) {
        int s0 = seed ^ x;
        int reverse = Integer.reverse(s0);
        int s2 = 0x1F27D7E;
        int s1 = reverse ^ 0x1F27D7E;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, x));
        for (int i = 0; i < n; i++) {
            int r = n - 1 - i;
            int t = s1 - (s0 - s1);
            // The conditional chooses between a product update and a plain XOR with s2;
            // Integer.lowestOneBit(0) is 0.
            s1 = t ^ (s0 <= s2 ? s2 * s0 + t * t : Integer.lowestOneBit(0) ^ s2);
            s2 = (s2 ^ ((s1 | r) ^ s1 & 0x2A9) - (s2 ^ r)) - ((s1 ^ s1) + r * s1);
            s0 ^= s2 + s2;
            // Packs two ints into a long: the left operand shifted by 32 forms the high half, and
            // s2 & 0xFFFFFFFFL supplies the low half. Without the mask a negative s2 would widen
            // with its upper 32 bits all set, and the XOR would overwrite the high half.
            out.add((long) (Integer.rotateLeft(s2, 29) + s1 ^ s0) << 32 ^ s2 & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Counts derived keys over the first min(length, 32) strings. Each key is the trimmed string
     * plus a hex suffix taken from the running state, so equal strings at different positions can
     * fall under different keys. A null element contributes hash 0 and an empty prefix.
     */
    public Map<String, Integer> countHashes(String[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 0x1F27BB9;
        int u0 = bitCount ^ 0x1F27BB9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps keys in order of first appearance, so iterating the result follows
        // input order.
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int u2 = state ^ state * u0;
            u0 ^= u2 - h;
            for (int j = 0; j < 3; j++) {
                u2 ^= u0 + u2 ^ (u2 + u2) * 7;
                acc += u2;
            }
            for (int j = 0; j < 3; j++) {
                acc -= u0 - u2;
                u2 -= Integer.rotateRight(acc, u2 & 0x1F);
            }
            state = u2 ^ (u0 - u0 ^ (acc + u2) * 285);
            // The & 0x1F mask bounds the suffix to 0..31, written as one or two lowercase hex
            // digits; for example 26 becomes "1a".
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 4) ^ state ^ u0) & 0x1F);
            // A new key starts at 1 and each repeat adds 1; keys k, k, j give {k=2, j=1}.
            int c = (m.get(key) == null ? 0 : m.get(key)) + 1;
            m.put(key, c);
        }
        return m;
    }

    /**
     * Maps one int through fixed arithmetic with seed: a is the keyed input, b its bit reversal
     * and c a product of the input. Three rounds refine e, and four rounds then fold f into g.
     */
    public int scramble(int in) {
        int a = seed ^ in;
        int b = Integer.reverse(a) ^ 0x1F27D7F;
        int c = 0x1F27D7F - (0x1F27D7F + in) * 927;
        // in & 0x1F keeps the unsigned shift count in 0..31.
        int d = a - ((b >>> (in & 0x1F)) + ((b | in) ^ b & 0x16D));
        int e = b;
        for (int i = 0; i < 3; i++) e = e - (c ^ e ^ c - in) + ((seed | c) ^ c & 0x32B);
        int f = d - (((seed | d) ^ d & 0xEE) + (Integer.highestOneBit(e) ^ c));
        int g = c + seed;
        Integer.rotateRight(g, g & 0x1F);
        for (int i = 0; i < 4; i++) g ^= (f + g) * 235;
        return Integer.rotateLeft(g, 27) ^ f ^ e;
    }

    /**
     * Like hashToText, emits one printable character (32..95) per position for up to 64
     * characters. It reads the input from the end, so the first output character comes from the
     * last input character, and it adds each character code into mixer after the state updates.
     */
    public String hashString(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 0x1F27C6D;
        int mixer = reverseBytes ^ 0x1F27C6D;
        String s = input == null ? "" : input;
        int length = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(length - 1 - i);
            state -= (Integer.bitCount(mixer) ^ mixer) - (mixer - mixer);
            for (int k = 0; k < 3; k++) {
                // Each of three rounds compares a scaled mixer against acc; the first branch
                // changes only state and the second changes only mixer.
                if ((mixer + k) * 511 <= acc) {
                    state ^= (mixer + mixer) * 723 - (mixer + state) * 317;
                } else {
                    mixer = state * state - (acc + k);
                }
            }
            acc += seed + state + (mixer + mixer) * 751;
            mixer += ch;
            sb.append((char) (((Integer.rotateLeft(acc, 30) ^ state ^ mixer) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first min(length, 64) characters, read back to front, into non-empty chunks that
     * concatenate to that prefix reversed.
     */
    public List<String> splitWords(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 0x1F27AE1;
        int t = reverseBytes ^ 0x1F27AE1;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int mixed = t + (((state | acc) ^ state & 0x353) - (seed + t) * 693);
            int u = state + mixed - acc * acc;
            t = mixed + acc;
            acc -= (t | t) ^ t & 0x17D;
            // t << (t & 0x1F) shifts t by its own low five bits. For a shift of 2 or more the low
            // two bits are zero and case 0 runs. A shift of 1 gives 0 or 2, and only a shift of 0
            // can reach case 1 or the default.
            switch (t << (t & 0x1F) & 3) {
                case 0: acc -= t + u; break;
                case 1: u -= (Integer.highestOneBit(u) ^ acc) - ((seed | acc) ^ acc & 0x81); break;
                case 2: t -= Integer.highestOneBit(ch) ^ u; break;
                default: acc = acc + ch - acc * ch; break;
            }
            state = u + (Integer.rotateLeft(t, acc & 0x1F) + (acc + ch));
            for (int b = 3; b > 0; b--) {
                int folded = state ^ (t - seed ^ (acc + acc) * 131);
                state = folded - (folded + b);
            }
            cur.append(ch);
            // Java parses this as ((rotateLeft(acc, 9) + t) ^ state) & 1, and a zero low bit
            // closes the current chunk after ch.
            if (((Integer.rotateLeft(acc, 9) + t ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Derives two offsets, high and low, from x, y and seed. It returns the greatest common
     * divisor of |x| + (high & 0xFF) + 1 and |y| + (low & 0xFF) + 1, XORed with a mix of high, low
     * and rev.
     */
    public long mixGcd(int x, int y) {
        int u = x ^ y ^ seed;
        int rev = 0x1F27C62 ^ Integer.reverseBytes(u);
        int base = (rev ^ u) - (u - seed);
        int low = base - ((u + base) * 439 ^ ((u | rev) ^ u & 0x315));
        int high = rev + low;
        if (high >>> (low & 0x1F) >= low) {
            high += high ^ x ^ Integer.rotateRight(low, high & 0x1F);
            rev -= rev - high ^ (seed ^ low);
        } else {
            low = low & 0xFA ^ (low | rev);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative. Adding 1
        // plus a non-negative byte makes both operands positive, so the gcd is at least 1.
        long a = Math.abs((long) x) + (high & 0xFF) + 1L;
        long b = Math.abs((long) y) + (low & 0xFF) + 1L;
        // Euclid's algorithm
        while (b != 0) {
            // Each pass replaces (a, b) with (b, a % b); for 12 and 18 the pairs run (18, 12),
            // (12, 6), (6, 0), leaving a = 6.
            long tmp = a;
            a = b;
            b = tmp % b;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix flips all
        // upper 32 bits of the gcd.
        return a ^ (high ^ Integer.rotateLeft(low, 5) + rev);
    }

    /**
     * Counts keys like countHashes, but updates state differently: each key is the trimmed string
     * plus a 0..1f hex suffix, counted in first-appearance order over at most 32 elements.
     */
    public Map<String, Integer> tallyHashes(String[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int s = 0x1F27B85;
        int t = reverseBytes ^ 0x1F27B85;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = arr[i];
            int code = str == null ? 0 : str.hashCode();
            s += t * s - (s + code) * 209;
            // A single-iteration loop: s is overwritten with twice state, then state is adjusted
            // by a seed-dependent left shift of itself.
            for (int round = 1; round > 0; round--) {
                s = state + state;
                state -= (Integer.reverse(seed) ^ t) - (state << (seed & 0x1F));
            }
            t = t - (t * code + ((state | code) ^ state & 0x3C3)) + state;
            // Rotating by 0 leaves t unchanged, so this is a signed comparison of t against 12.
            if (Integer.rotateRight(t, 0) >= 12) {
                state = s ^ code ^ ((s | s) ^ s & 0xF3);
            } else {
                s += Integer.rotateRight(t, t & 0x1F) + Integer.rotateRight(s, 0);
            }
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(s, 13) - t ^ state) & 0x1F);
            int cnt = 1 + (out.get(key) == null ? 0 : out.get(key));
            out.put(key, cnt);
        }
        return out;
    }

    /**
     * Reduces up to 32 longs, in index order, to a single packed long; a null or empty input
     * returns the packing of the initial acc, mix and state.
     */
    public long mixLongArray(long[] data) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 0x1F27CEF;
        int mix = reverseBytes ^ 0x1F27CEF;
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long v = data[i];
            // Folds a long to an int by XORing its high half into its low half before truncation;
            // for v = 0x0000000100000002 the shift gives 1 and the result is 3.
            int folded = (int) (v ^ v >>> 32);
            int next = acc - (mix * state - (Integer.lowestOneBit(acc) ^ mix));
            int high = state ^ (Integer.highestOneBit(mix) ^ mix);
            int t = high - mix ^ mix + mix;
            mix = t + (t + folded - seed * t);
            acc = next ^ Integer.rotateLeft(mix, folded & 0x1F);
            // seed + high can overflow, so the branch follows wrapped int arithmetic rather than
            // the mathematical sum.
            if (seed + high >= 1) {
                state = high - ((mix ^ acc) + ((acc | mix) ^ acc & 0x1CC));
            } else {
                state = high ^ Integer.highestOneBit(high);
            }
            Integer.rotateRight(mix, seed & 0x1F);
            for (int b = 0; b < 3; b++) {
                mix += (mix | state) ^ mix & 0x1D5;
            }
        }
        // The high half is (rotateLeft(acc, 6) - mix) ^ state and the low half is acc, masked so
        // it does not sign-extend into the high half.
        return (long) (Integer.rotateLeft(acc, 6) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Returns the index of the last position, among the first min(length, 32), whose derived value
     * equals x; it returns -1 when nothing matches or the array is null or empty. x also keys the
     * starting state, so changing x changes every derived value, not only the target.
     */
    public int lastMatchIndex(int[] arr, int x) {
        int left = seed ^ x;
        int reverse = Integer.reverse(left);
        int mid = 0x1F27BA5;
        int y = reverse ^ 0x1F27BA5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int it = arr[i];
            int m = (left ^ (y >>> (seed & 0x1F) ^ y * seed)) - (mid * y - (Integer.bitCount(seed) ^ mid));
            if (((m | m) ^ m & 0x2D5) <= m) {
                y = mid * m;
            } else {
                m = (m + mid) * 475 + (mid - y);
            }
            left = m ^ m ^ y * mid;
            y = (left + left) * 105 - (mid ^ seed);
            mid = Integer.rotateLeft(y, it & 0x1F);
            // The arithmetic >> keeps the sign, so a negative mid stays negative for any shift,
            // and the comparison with the element is signed.
            if (mid >> (mid & 0x1F) >= it) {
                int t = mid ^ left;
                mid = t + (t - t ^ (y + t) * 491);
            } else {
                y -= left - mid;
            }
            // A later match overwrites idx, which is why the result is the last match rather than
            // the first.
            if ((Integer.rotateLeft(mid, 31) ^ left ^ y) == x) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Mixes one int without loops. Keyed and bit-reversed forms of v feed high, low and mixed, and
     * a single equality test on mixed ^ v decides whether high or mixed is adjusted.
     */
    public int mixSingle(int v) {
        int keyed = seed ^ v;
        int rev = Integer.reverse(keyed) ^ 0x1F27B5E;
        Integer.rotateRight(0x1F27B5E, keyed & 0x1F);
        int revInput = Integer.reverse(v) ^ rev;
        int high = 0x1F27B5E + (Integer.reverse(revInput) ^ rev);
        int product = (seed + high) * 863;
        // The low five bits of v set the shift used both for rev << shift and for the rotations of
        // revInput and mixed.
        int shift = v & 0x1F;
        int low = rev + (product + (rev << shift));
        int mixed = revInput + Integer.rotateLeft(revInput, shift);
        if ((mixed ^ v) == 28) {
            high = high + Integer.rotateLeft(high, high & 0x1F) + (mixed << (mixed & 0x1F) ^ Integer.rotateLeft(mixed, shift));
        } else {
            int rotated = Integer.rotateLeft(mixed, low & 0x1F);
            mixed -= Integer.bitCount(v) ^ low ^ rotated;
        }
        // Evaluated as (rotateLeft(high, 17) - low) ^ mixed.
        return Integer.rotateLeft(high, 17) - low ^ mixed;
    }

    /**
     * Splits the first min(length, 64) characters, in forward order, into non-empty chunks whose
     * concatenation is that prefix. A chunk ends when the low three bits of the test value are all
     * zero.
     */
    public List<String> splitOnMask(String s) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x1F27BCC;
        String str = s == null ? "" : s;
        int N = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < N; i++) {
            char ch = str.charAt(i);
            int t = (seed ^ state) + Integer.rotateLeft(acc ^ state - state, ch & 0x1F);
            state = (0x1F27BCC ^ t) + (state - (state + state + (Integer.reverseBytes(seed) ^ 0x1F27BCC)) + ch) * 289;
            // State is re-keyed from seed only when t - state equals the constant; otherwise t
            // absorbs the character.
            if (t - state != 0x1F27BCC) {
                t ^= t + ch;
            } else {
                state = seed + 0x1F27BCC ^ state;
            }
            acc = (0x1F27BCC + ch) * 477 - (t - ch) + t;
            cur.append(ch);
            if (((Integer.rotateLeft(0x1F27BCC, 26) - acc ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes one int. a is the keyed input and c starts from its bit count, and b is built in a
     * single expression. A switch on (c ^ seed) & 3 and three conditional rounds then adjust b and
     * c before the final fold.
     */
    public int mixBits(int in) {
        int a = seed ^ in;
        int c = Integer.bitCount(a) ^ 0x1F27CCB;
        int b = (0x1F27CCB - ((c >>> (seed & 0x1F)) - (c - seed)) ^ (c + in) * 787 + Integer.rotateRight(a, in & 0x1F))
                + (Integer.reverseBytes(seed) ^ c ^ (c ^ a));
        // sel is in 0..3, so each of its values selects one case.
        int sel = (c ^ seed) & 3;
        switch (sel) {
            case 0: b += in ^ b; break;
            case 1: b ^= (Integer.reverseBytes(in) ^ b) + (c + c); break;
            case 2: c += c - seed + (a >> (a & 0x1F)); break;
            default: c ^= sel != 3 ? a - b : c * c; break;
        }
        int res = b + ((c + a) * 573 + (a + a));
        for (int j = 3; j > 0; j--) {
            // c >> (c & 0x1F) is an arithmetic shift of c by its own low five bits, compared
            // signed against a.
            if (c >> (c & 0x1F) <= a) c += ((seed | res) ^ res & 0x18B) - (Integer.lowestOneBit(res) ^ a);
            else c -= a * c;
        }
        return Integer.rotateLeft(res, 10) ^ a ^ c;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the source map's iteration order. Each key is
     * rewritten as prefix + key + a hex suffix from the running state, and each value goes through
     * String.valueOf. A null map returns an empty map, a null prefix adds nothing, and a null key
     * or value becomes the text "null".
     */
    public Map<String, String> rehashMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int p = 0x1F27A99 ^ Integer.reverse(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            state -= p * state;
            int mix = p + p;
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(mix, p & 0x1F) < state) {
                    mix -= (state + hk) * 227;
                } else {
                    mix += state - state;
                }
            }
            p ^= (Integer.reverse(mix) ^ mix) + (p + state) * 199;
            // Two source keys can yield the same rewritten key, in which case the later put
            // replaces the earlier value and the output holds fewer entries. The suffix is the
            // full int in unsigned hex, one to eight digits.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(mix, 1) ^ state ^ p), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reduces the first min(length, 32) longs to one packed long, visiting them in reverse index
     * order from n - 1 down to 0.
     */
    public long mixLongsReverse(long[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hi = 0x1F27D95;
        int lo = bitCount ^ 0x1F27D95;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int start = state - (lo * folded + Integer.rotateRight(hi, seed & 0x1F));
            int mid = start - (start - seed ^ Integer.rotateRight(start, hi & 0x1F));
            int mixed = mid ^ mid + folded;
            int next = lo - (lo * mixed ^ (mixed ^ mixed));
            int spread = ((next | next) ^ next & 0x316) + Integer.rotateLeft(next, mixed & 0x1F);
            // The low two bits of the product select the branch: 0 and 1 have their own cases, and
            // 2 and 3 both take the default.
            switch ((spread + next) * 449 & 3) {
                case 0: next ^= seed + next; break;
                case 1: hi = spread >>> (folded & 0x1F); break;
                default: next -= spread ^ next; break;
            }
            lo = next - (next ^ hi);
            state = spread - (hi + hi) * 867;
        }
        // Packs (rotateLeft(hi, 28) + lo) ^ state into the high half and hi, masked against sign
        // extension, into the low half.
        return (long) (Integer.rotateLeft(hi, 28) + lo ^ state) << 32 ^ hi & 0xFFFFFFFFL;
    }

    /**
     * Returns running values for the first min(length, 32) ints. Each step derives a long from
     * acc, t and h and subtracts it from sum, so out[i] is the negated total of the first i + 1
     * derived longs, wrapping on long overflow.
     */
    public long[] accumulateLongs(int[] arr) {
        int h = seed;
        Integer.bitCount(h);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        int acc = 0x1F27C01;
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int start = Integer.rotateLeft(h, acc & 0x1F) - (acc ^ x);
            int base = seed;
            int mixed = start - (h + base) * 839;
            int s = mixed - base;
            int t = mixed ^ ((h | s) ^ h & 0x219);
            for (int cnt = 3; cnt > 0; cnt--) {
                h += (t ^ x) + (Integer.lowestOneBit(h) ^ t);
                // Over the three rounds cnt takes 3, 2, 1, so h is shifted right by those amounts;
                // the & 0x1F mask leaves them unchanged.
                s -= h >> (cnt & 0x1F);
            }
            acc = s + h * t;
            h = (t << (t & 0x1F)) - (t >> (seed & 0x1F));
            // The shifted high half and the masked low half form one 64-bit value, and subtracting
            // it from sum wraps silently on overflow.
            sum -= (long) (Integer.rotateLeft(acc, 8) - t ^ h) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Histograms up to 64 characters, read from last to first, into 12 bins. Each character adds 1
     * to 4 to one bin, so the bin total lies between n and 4n; a null or empty input gives twelve
     * zeros.
     */
    public int[] bucketChars(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 0x1F27C61;
        int t = reverse ^ 0x1F27C61;
        String x = input == null ? "" : input;
        int n = Math.min(x.length(), 64);
        int[] bins = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = x.charAt(n - 1 - i);
            int mix = (acc ^ Integer.rotateLeft(state, t & 0x1F)) - (state - state);
            for (int j = 2; j >= 0; j--) {
                if (mix * j <= state) {
                    int scaled = (seed + state) * 13;
                    state = Integer.rotateRight(t, state & 0x1F) ^ scaled;
                } else {
                    mix -= mix << (j & 0x1F) ^ (mix ^ mix);
                }
            }
            acc = mix ^ mix;
            state = state + (mix >> (ch & 0x1F)) ^ (Integer.lowestOneBit(ch) ^ t) + (acc - t);
            // Clearing the sign bit with 0x7FFFFFFF makes the value non-negative, so % 12 gives an
            // index 0..11 rather than a negative one; (t & 3) + 1 is the weight 1..4.
            bins[((Integer.rotateLeft(acc, 26) ^ state ^ t) & 0x7FFFFFFF) % 12] += (t & 3) + 1;
        }
        return bins;
    }

    /**
     * Reduces up to 32 longs, in index order, to one packed long. Each element is folded to an
     * int, and A, B and state are threaded through three inner rounds and one branch.
     */
    public long mixLongTail(long[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int A = 0x1F27A8B;
        int B = reverseBytes ^ 0x1F27A8B;
        int N = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < N; i++) {
            long v = arr[i];
            int folded = (int) (v ^ v >>> 32);
            B += (seed + A) * 737;
            int C = A ^ (Integer.bitCount(A) ^ A);
            Integer.reverse(seed);
            for (int k = 0; k < 3; k++) B += state + B + Integer.rotateRight(C, state & 0x1F);
            // Because the addition wraps, this is not simply B <= 0: an overflowing B + C flips
            // the outcome.
            if (B + C <= C) {
                state -= seed + state;
                B ^= (state >> (C & 0x1F)) - C * state;
            } else {
                C -= (seed | B) ^ B & 0x3C5;
            }
            A = C ^ (folded + B ^ Integer.rotateRight(state, folded & 0x1F));
        }
        return (long) (Integer.rotateLeft(A, 2) - B ^ state) << 32 ^ A & 0xFFFFFFFFL;
    }

    /**
     * Returns one int per element for the first min(length, 32) values, with state and C carried
     * from each element to the next.
     */
    public int[] mixIntTail(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int A = 0x1F27CCF;
        int C = bitCount ^ 0x1F27CCF;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int base = seed;
            int B = state ^ ((C | base) ^ C & 0x389) - x * C;
            C -= (B | C) ^ B & 0x3C;
            // Java parses the shift count as (A ^ ((B ^ A) + base * A)) & 0x1F, applies it as an
            // arithmetic right shift of C, then XORs the result with B.
            state = B ^ C >> ((A ^ (B ^ A) + base * A) & 0x1F);
            Integer.rotateRight(C, C & 0x1F);
            int sq = C * C;
            A = sq - sq;
            out[i] = Integer.rotateLeft(A, 28) - C ^ state;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, read from last to first, into one int keyed by both seedv and
     * seed; a null or empty input returns the fold of the starting B, A and C.
     */
    public int mixStringInt(String s, int seedv) {
        int A = seedv ^ seed;
        int reverseBytes = Integer.reverseBytes(A);
        int B = 0x1F27B52;
        int C = reverseBytes ^ 0x1F27B52;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // Four rotations by the same amount equal one rotation by four times that amount,
            // modulo 32; for seed & 0x1F = 3 that is a rotation by 12.
            for (int k = 0; k < 4; k++) A = Integer.rotateLeft(A, seed & 0x1F);
            int merged = A | A;
            int D = A & 0x394 ^ merged;
            A ^= merged ^ A & 0x18;
            int mix = C + ((A | D) ^ A & 0x193);
            // The character enters only as the rotation distance ch & 0x1F, so characters whose
            // codes agree in their low five bits rotate mix by the same amount.
            C = mix - (Integer.rotateLeft(mix, ch & 0x1F) - (D + A) * 675);
            B = D - (C ^ A);
        }
        return Integer.rotateLeft(B, 17) ^ A ^ C;
    }

    /**
     * Counts keys the same way as countHashes: each key is the trimmed string plus a 0..1f hex
     * suffix from R, L and state, counted in first-appearance order.
     */
    public Map<String, Integer> tallyWords(String[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int R = 0x1F27D3C;
        int L = bitCount ^ 0x1F27D3C;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> mp = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // By precedence this adds (L - L) - (hash ^ L), where a null element contributes hash
            // 0.
            state += L - L - ((s == null ? 0 : s.hashCode()) ^ L);
            R += (L + state) * 429;
            int t = L - (seed * state ^ (L ^ L));
            for (int kk = 0; kk < 4; kk++) {
                t -= (state >>> (seed & 0x1F)) - Integer.rotateLeft(R, R & 0x1F);
                R = (t | t) ^ t & 0x250;
            }
            L = t + t + (R - seed);
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(R, 21) + L ^ state) & 0x1F);
            int put = 1 + (mp.get(key) == null ? 0 : mp.get(key));
            mp.put(key, put);
        }
        return mp;
    }

    /**
     * Like mixGcd, derives two byte offsets from a, b and seed. It takes the gcd of |a| and |b|,
     * each raised by its offset plus 1, and XORs a mix of w, K and J into the result.
     */
    public long mixGcdPair(int a, int b) {
        int G = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(G);
        int K = 0x1F27B66;
        int J = reverseBytes ^ 0x1F27B66;
        for (int i = 2; i > 0; i--) {
            J = J + 0x1F27B66 - 0x1F27B66 * a;
            G += 0x1F27B66 + i ^ (J ^ J);
        }
        int v = G - (seed ^ G);
        for (int i = 0; i < 2; i++) {
            v += Integer.rotateRight(J, seed & 0x1F);
            K = (K ^ K) - (K + v);
        }
        int sum = v + ((J | K) ^ J & 0xD8);
        // Shifting sum right by its own low five bits and XORing folds its higher bits down into
        // the low byte that w & 0xFF later reads.
        int w = sum ^ sum >>> (sum & 0x1F);
        long e1 = Math.abs((long) a) + (w & 0xFF) + 1L;
        long e2 = Math.abs((long) b) + (K & 0xFF) + 1L;
        // Euclid's algorithm
        while (e2 != 0) {
            // Both operands are at least 1, so the loop ends with e1 holding a gcd of at least 1;
            // for 9 and 6 the pairs step to (6, 3), then (3, 0).
            long tmp = e1;
            e1 = e2;
            e2 = tmp % e2;
        }
        return e1 ^ (w ^ Integer.rotateLeft(K, 29) + J);
    }

    /**
     * Transforms the first min(length, 32) bytes into the same number of output bytes, keyed by
     * key and seed. W, Z and Y carry forward, so each output byte depends on all earlier input
     * bytes.
     */
    public byte[] mixBytes(byte[] in, int key) {
        int Y = key ^ seed;
        int bitCount = Integer.bitCount(Y);
        int W = 0x1F27D84;
        int Z = bitCount ^ 0x1F27D84;
        int N = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[N];
        for (int i = 0; i < N; i++) {
            byte b = in[i];
            // b is sign-extended when promoted, but & 0x1F still yields a shift of 0..31 for
            // negative bytes.
            int mix = Y - ((Integer.lowestOneBit(Z) ^ Z) + (Y >>> (b & 0x1F)));
            for (int iter = 0; iter < 3; iter++) {
                W += Integer.rotateRight(Z, W & 0x1F) - (Integer.lowestOneBit(seed) ^ mix);
                mix += W * W ^ (seed ^ Z);
            }
            // & binds tighter than ^, so the selector is ((W | W) ^ (W & 0xEF)) & 3, and the
            // values 2 and 3 share the default.
            switch (((W | W) ^ W & 0xEF) & 3) {
                case 0: W -= W ^ b; break;
                case 1: Z += (seed + W) * 831; break;
                default: Z = Z & 0xEC ^ (Z | W); break;
            }
            int shift = mix & 0x1F;
            int shifted = Z << shift;
            int val = Integer.rotateRight(mix, shift) ^ shifted;
            Z = val - Z ^ Integer.rotateLeft(Z, val & 0x1F);
            W ^= b + Z ^ ((val | b) ^ val & 0xF1);
            Y = (val + Z) * 747;
            // The cast keeps only the low 8 bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(W, 7) ^ Y ^ Z);
        }
        return out;
    }

    /**
     * Follows the rehashMapKeys contract: a new LinkedHashMap in source order, keys rewritten as
     * prefix + key + hex of the running state, and values passed through String.valueOf. When
     * rewritten keys collide, the last value wins.
     */
    public Map<String, String> rehashMapValues(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 0x1F27B68;
        int M = bitCount ^ 0x1F27B68;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int rotated = Integer.rotateLeft(M, seed & 0x1F);
            int base = seed;
            state += rotated - (state ^ base);
            // base * M can overflow, so the branch follows the wrapped product.
            if (base * M > 26) {
                M = M + ((acc ^ acc) - (M + acc)) ^ (state << (acc & 0x1F)) + (acc + acc) * 713;
            } else {
                state -= state - acc;
            }
            // sel 0 and sel 2 or 3 update acc in different ways, and sel 1 leaves acc unchanged.
            int sel = Integer.rotateLeft(state, acc & 0x1F) & 3;
            if (sel == 0) {
                acc -= state * acc;
            } else if (sel != 1) {
                acc = M ^ Integer.reverse(acc);
            }
            int sq = acc * acc - ((state + state) * 341 + acc) * 833;
            M = state * state ^ (Integer.lowestOneBit(sq) ^ sq) ^ sq;
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 16) + M ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Emits min(64, max(0, v)) packed longs, and v also keys the state; a negative v yields an
     * empty list, while v = 5 yields five entries derived from seed ^ 5.
     */
    public List<Long> mixLongList(int v) {
        int A = seed ^ v;
        int bitCount = Integer.bitCount(A);
        int C = 0x1F27E18;
        int B = bitCount ^ 0x1F27E18;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, v));
        for (int i = 0; i < n; i++) {
            int t = C + ((A + seed) * 19 - ((C | A) ^ C & 0x71));
            C = t - ((seed + B) * 831 ^ t * A);
            int turned;
            // The branch runs only when the rotated A equals C exactly; otherwise turned is A - C
            // * B.
            if (Integer.rotateLeft(A, B & 0x1F) == C) {
                turned = Integer.rotateRight(B, A & 0x1F);
                C -= Integer.rotateLeft(B, turned & 0x1F) + ((turned | i) ^ turned & 0x238);
            } else {
                turned = A - C * B;
            }
            A = turned - (C + C);
            // The high half is (rotateLeft(C, 30) + B) ^ A and the low half is C, masked to avoid
            // sign extension.
            long res = (long) (Integer.rotateLeft(C, 30) + B ^ A) << 32 ^ C & 0xFFFFFFFFL;
            out.add(res);
        }
        return out;
    }

    /**
     * Folds z through foldInt on a new MixHasher2 instance and XORs the result with seed. It then
     * runs two conditional rounds and two plain rounds over y and w before combining base, w and
     * seed.
     */
    public int mixViaHelper(int z) {
        int x = new MixHasher2().foldInt(z) ^ seed;
        int bitCount = Integer.bitCount(x);
        int base = 0x1F27BE8;
        // x - x is zero, so this evaluates as x - (0 ^ constant), that is x minus the constant.
        int y = x - (x - x ^ 0x4E98C240);
        int w = (bitCount ^ 0x1F27BE8) + y;
        for (int i = 0; i < 2; i++) {
            if (base + i < w) {
                base = y + w;
            } else {
                y ^= Integer.rotateLeft(w, w & 0x1F) - (w ^ i);
            }
        }
        for (int i = 0; i < 2; i++) {
            w ^= y + w;
            y += w >>> (y & 0x1F);
        }
        int L = base + (w >> (seed & 0x1F));
        return y ^ Integer.rotateLeft(L, 20) ^ L - seed;
    }

    /**
     * Mixes two ints with seed. a and b enter together through P = b ^ a ^ seed, and a appears
     * once more in the S - a != R test, so swapping the arguments can change the result only
     * through that test.
     */
    public int mixPairInt(int a, int b) {
        int P = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(P);
        int R = 0x1F27DC2;
        int Q = reverseBytes ^ 0x1F27DC2;
        int S = P + (seed | 0x1F27DC2) - reverseBytes;
        for (int i = 2; i > 0; i--) {
            // R is multiplied by seed twice, so after the loop it holds the starting constant
            // times seed squared, wrapped to 32 bits.
            R *= seed;
            Q ^= ((S | seed) ^ S & 0xFF) + ((R | i) ^ R & 0x358);
        }
        int T;
        if (S - a != R) {
            Q = Q ^ R ^ (R ^ seed);
            T = S - (Q * Q - (Q ^ Q));
        } else {
            T = S + R;
        }
        int tail = (Q >>> (Q & 0x1F) ^ Q) - (T + R - (T >> (seed & 0x1F)));
        return T ^ Integer.rotateLeft((R | T) ^ R & 0x21 ^ R, 23) + tail;
    }

    /**
     * Computes one mixed int per element for the first min(length, 32) values, then sorts those
     * results, so the output no longer lines up with input positions. desc picks descending order;
     * otherwise the order is ascending.
     */
    public int[] sortMixed(int[] arr, boolean desc) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int A = 0x1F27E3F;
        int B = bitCount ^ 0x1F27E3F;
        int m = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int x = arr[i];
            for (int j = 1; j > 0; j--) {
                int step;
                if ((Integer.lowestOneBit(seed) ^ B) >= A) {
                    state -= B;
                    step = B - A;
                } else {
                    step = state - B;
                }
                state -= step;
            }
            int t = B ^ (Integer.highestOneBit(state) ^ B) - (state - B);
            int mixed = t ^ (state ^ x) - (t + x);
            int prev = A + (A - A);
            // The test uses wrapped addition, and only when mixed + state equals 6 does A depend
            // on x.
            if (mixed + state == 6) {
                mixed += Integer.rotateLeft(mixed, state & 0x1F);
                A = prev - (x + state) * 193;
            } else {
                int shift = state & 0x1F;
                A = (state >>> shift) - Integer.rotateRight(state, shift);
            }
            B = (mixed & 0xE5 ^ (mixed | mixed)) + A * state;
            out[i] = Integer.rotateLeft(A, 9) ^ state ^ B;
        }
        // Selection sort: each pass finds the smallest remaining value, or the largest when desc,
        // and swaps it into position i; ascending [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
        // Ties keep the first index found, and with m at most 32 the quadratic cost stays small.
        for (int i = 0; i < m; i++) {
            int idx = i;
            for (int j = i + 1; j < m; j++) {
                if (desc ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Like accumulateLongs, but adds each derived long to the running total, so out[i] is the sum
     * of the first i + 1 values, wrapping on overflow.
     */
    public long[] accumulateLongsAlt(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int A = 0x1F27DF6;
        int B = reverseBytes ^ 0x1F27DF6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int p = state + ((A | state) ^ A & 0x18);
            // Checks whether the masked combination of B and x reproduces B exactly; one branch
            // grows B from p, the other from x.
            if (((B | x) ^ B & 0x99) == B) {
                int grown = B + (p * p + Integer.rotateLeft(B, seed & 0x1F));
                B = grown - (A - grown);
            } else {
                B += (x ^ B) + (B << (A & 0x1F));
            }
            A += B + A;
            int sq = p ^ p * p;
            int F = sq ^ Integer.rotateRight(sq, B & 0x1F);
            state = F ^ (Integer.highestOneBit(A) ^ F) - (F + A);
            acc += (long) (Integer.rotateLeft(A, 29) ^ state ^ B) << 32 ^ A & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the index of the last element whose derived value equals x, or -1. x keys Aa, and
     * each element k enters only through the rotation distance k & 0x1F.
     */
    public int findMatchIndex(int[] arr, int x) {
        int Aa = seed ^ x;
        int bitCount = Integer.bitCount(Aa);
        int Cc = 0x1F27CF1;
        int Bb = bitCount ^ 0x1F27CF1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int foundIdx = -1;
        for (int t = 0; t < n; t++) {
            int k = arr[t];
            // The four shift sources are recomputed from the current Aa, Bb and Cc for every
            // element, and each is used only through its low five bits.
            int[] shifts = {seed + Aa, Bb >> (Bb & 0x1F), Integer.rotateLeft(Aa, Cc & 0x1F), (seed | Bb) ^ Bb & 0x7E};
            for (int j = 0; j < 4; j++) {
                Bb -= (Aa + Cc) * 647 ^ Cc << (shifts[j] & 0x1F);
            }
            int m = Bb ^ Integer.rotateRight(Aa, Bb & 0x1F);
            int turned = Integer.rotateRight(m, m & 0x1F);
            int low = m - (Aa >> (turned & 0x1F));
            Aa = (seed + turned) * 905;
            Bb = low + ((Aa | turned) ^ Aa & 0x19B);
            Cc = turned ^ Integer.rotateLeft(turned, k & 0x1F) + Bb * turned;
            if ((Integer.rotateLeft(Cc, 22) + Bb ^ Aa) == x) foundIdx = t;
        }
        return foundIdx;
    }

    /**
     * Uses the same search contract as findMatchIndex with different mixing: it returns the last
     * matching index or -1, with x keying L0 and each element v entering M and L2.
     */
    public int findMatchIndexAlt(int[] arr, int x) {
        int L0 = seed ^ x;
        int reverseBytes = Integer.reverseBytes(L0);
        int L1 = 0x1F27C54;
        int L2 = reverseBytes ^ 0x1F27C54;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int M = L2 + seed ^ L1 - v;
            for (int j = 3; j > 0; j--) {
                if ((L0 + M) * 23 <= L1) L0 -= (seed ^ L0) + L0 * L0;
                else M = Integer.reverseBytes(seed) ^ L1 ^ (L0 + L0) * 351;
            }
            int turned = Integer.rotateRight(M, L0 & 0x1F);
            L2 = turned ^ L0 * L0 - (v ^ turned);
            L1 = (L1 ^ L0 + L1) - Integer.rotateRight(L0, 0);
            // Java evaluates this as ((rotateLeft(L1, 23) + L2) ^ L0) == x, and a later equal
            // result replaces best.
            if ((Integer.rotateLeft(L1, 23) + L2 ^ L0) == x) best = i;
        }
        return best;
    }

    /**
     * Splits the first min(length, 64) characters, in forward order, into non-empty chunks and
     * returns them as an array. The chunks concatenate back to that prefix, and a null or empty
     * input gives a zero-length array.
     */
    public String[] splitChunksArray(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 0x1F27CC6;
        int key = reverseBytes ^ 0x1F27CC6;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] taps = new int[2];
            char c = text.charAt(i);
            int shift = c & 0x1F;
            int spread = state + (Integer.rotateLeft(state, shift) + (state >>> (state & 0x1F)));
            int t = spread - (spread ^ spread);
            int mixed = (acc + ((acc | t) ^ acc & 0x321) - key ^ t * key) + (Integer.reverseBytes(c) ^ t);
            state = t + (mixed ^ key);
            acc = mixed ^ (state ^ c);
            taps[0] = key >> shift;
            taps[1] = key - acc;
            // x ^= y ^ x leaves x equal to y, so after both passes acc holds taps[1], which is key
            // minus the acc computed just above.
            for (int u = 0; u < 2; u++) acc ^= taps[u] ^ acc;
            cur.append(c);
            // A chunk closes after c when the low three bits of ((rotateLeft(acc, 26) - key) ^
            // state) are all zero.
            if (((Integer.rotateLeft(acc, 26) - key ^ state) & 7) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Mixes up to 64 positions into one int keyed by seed0 and seed. Each position makes one
     * conditional update of Q or R, followed by a shift-and-rotate fold into S.
     */
    public int mixStringSeed(String s, int seed0) {
        int S = seed0 ^ seed;
        int reverseBytes = Integer.reverseBytes(S);
        int R = 0x1F27B49;
        int Q = reverseBytes ^ 0x1F27B49;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            text.charAt(i);
            if (seed + R >= Q) {
                int swapped = Q ^ Integer.reverseBytes(Q);
                Q = swapped & 0x394 ^ (seed | swapped);
            } else {
                R += S << (R & 0x1F);
            }
            int shift = Q & 0x1F;
            // R >> shift is arithmetic and keeps R's sign, whereas the following diff >>> shift is
            // logical and fills with zeros.
            int diff = R - (R >> shift);
            int tail = diff >>> shift;
            S ^= Integer.rotateRight(diff, S & 0x1F) ^ tail;
            R = seed * S;
        }
        return Integer.rotateLeft(R, 6) ^ S ^ Q;
    }
}
