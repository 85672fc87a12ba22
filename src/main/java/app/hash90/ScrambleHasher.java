/*
 * Provides a family of deterministic scramblers that turn strings, int, long, double and byte
 * arrays, string maps and int pairs into bucket counts, chunk lists, digests, re-keyed maps or
 * sorted hash values. Every method starts from the instance field seed plus its own local
 * constants, threads a few int registers through a per-element loop, and builds its output from
 * those registers, so every result changes when seed changes. No method writes seed or any other
 * field, so calls need no particular order and share nothing but seed's current value. Inputs are
 * bounded before any work: strings to 64 characters, arrays to 32 elements, nested arrays to 16 by
 * 16, with null inputs treated as empty.
 */
package app.hash90;

import app.hash141.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A salted integer scrambler combining XOR, rotations, and simple additive folding.
 */
public final class ScrambleHasher {
    /**
     * Public and mutable. Each method reads it afresh on every call, so assigning a new value
     * changes all later outputs; the methods themselves only read it.
     */
    public int seed = 201816;
    public final long baseKey;

    public ScrambleHasher() {
        baseKey = 155538333L;
    }

    /**
     * Counts the characters of the capped input into 9 buckets. Each character advances the state,
     * mix and carry registers, and the new register values choose both the bucket and the weight
     * added to it.
     */
    public int[] hashStringBuckets(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 155538959;
        int carry = bitCount ^ 0x945560f;
        // A null input becomes empty, so the loop never runs and the result is nine zeros.
        String s = input == null ? "" : input;
        // Only the first 64 characters are read; anything after them never affects the buckets.
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Each step feeds on the previous step's registers, so a character's bucket depends on
            // every character before it, and reordering the input changes the counts.
            int first = carry ^ (state + mix) * 863;
            int second = (state + state + c) * 443 ^ mix;
            // first & 0x1f keeps the rotation distance in 0..31.
            int third = first + Integer.rotateLeft(second, first & 0x1f);
            carry = (third >> (second & 0x1f)) - (third + second) * 17;
            mix = second - (third - carry);
            state = third - (mix + mix);
            // Masking with 0x7fffffff clears the sign bit, so the remainder is 0..8 even for a
            // negative sum: -5 masks to 2147483643, and 2147483643 % 9 is 6. The weight (carry &
            // 3) + 1 is 1 to 4, so the nine counts add up to between len and 4 * len.
            buckets[((Integer.rotateLeft(mix, 2) + carry ^ state) & 0x7fffffff) % 9] += (carry & 3) + 1;
        }
        return buckets;
    }

    /**
     * Turns a and b into two salted, strictly positive longs, reduces them to their greatest
     * common divisor, and XORs that divisor with further int mixing of the same inputs.
     */
    public long mixPairToLong(int a, int b) {
        int m = a ^ b ^ seed;
        int reverse = Integer.reverse(m);
        int left = 155539080;
        int right = reverse ^ 0x9455688;
        int mixed = m + (155539080 - seed ^ (right + a) * 787);
        // The branch decides whether right is reworked from mixed or left is re-salted from seed.
        // Either way, both feed low and tail below.
        if ((Integer.highestOneBit(a) ^ mixed) <= 155539080) {
            right = (right ^ mixed + mixed) - (Integer.reverseBytes(mixed) ^ mixed);
        } else {
            left = 155539080 - (seed ^ 0x9455688);
        }
        int low = left - ((left >> (mixed & 0x1f)) - Integer.rotateRight(left, seed & 0x1f));
        int tail = right - ((Integer.bitCount(right) ^ right) - ((right | mixed) ^ right & 0x198));
        // Widening to long before Math.abs matters: as an int, Math.abs(Integer.MIN_VALUE) stays
        // negative, but as a long it gives 2147483648. Adding the low byte of mixed plus 1 keeps
        // result at least 1.
        long result = Math.abs((long) a) + (mixed & 0xff) + 1L;
        // denom is likewise at least 1, so the loop below never starts with a zero divisor.
        long denom = Math.abs((long) b) + (low & 0xff) + 1L;
        // greatest common divisor of the two salted values
        while (denom != 0) {
            long rem = result % denom;
            result = denom;
            denom = rem;
        }
        // The int in parentheses is sign-extended to long before the XOR, so a negative mix sets
        // all of the upper 32 bits of the result.
        return result ^ (mixed ^ Integer.rotateLeft(low, 18) - tail);
    }

    /**
     * Maps one int to another using only v and seed; the same pair always gives the same output.
     */
    public int mixInt(int v) {
        int m = v ^ seed;
        int rev = Integer.reverseBytes(m) ^ 0x9455718;
        int spread = 0x9455718 ^ (m << 24 ^ (rev + m) * 771);
        // round starts at 1 and the test fails after one decrement, so the body runs exactly once.
        for (int round = 1; round > 0; round--) {
            rev = rev - (Integer.bitCount(seed) ^ spread) ^ ((spread | m) ^ spread & 0x2f8);
        }
        int tail;
        // A signed comparison of spread - m against rev picks the branch. Only the first branch
        // also rewrites m before tail is set.
        if (spread - m <= rev) {
            m ^= (m ^ spread) + (spread + seed) * 797;
            tail = spread + (seed + spread);
        } else {
            tail = spread - (Integer.bitCount(rev) ^ rev);
        }
        int s = (m + tail) * 259;
        // + and * bind before ^, so this is s ^ ((seed + s) * 923) ^ (rotateLeft(tail, 30) + rev).
        return s ^ (seed + s) * 923 ^ Integer.rotateLeft(tail, 30) + rev;
    }

    /**
     * Produces a running total: out[i] holds the accumulator after the i-th element, so each entry
     * depends on all earlier elements as well as the current one.
     */
    public long[] cumulativeLongs(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 155538589;
        int carry = reverseBytes ^ 0x945549d;
        // At most 32 elements are read. A null array gives an empty result.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int probe = mix ^ (state ^ carry);
            int next = carry - (carry - carry);
            for (int round = 1; round > 0; round--) {
                if ((Integer.lowestOneBit(probe) ^ probe) <= state) {
                    probe *= probe;
                } else {
                    probe ^= probe ^ state ^ next * next;
                }
            }
            int delta = state ^ seed;
            carry = next - (next + next) * 767;
            // The low two bits of the scaled carry pick how delta or state is adjusted before mix
            // absorbs the element v.
            switch ((carry + carry) * 945 & 3) {
                case 0:
                    delta -= (seed + state) * 355;
                    break;
                case 1:
                    delta += Integer.rotateLeft(state, carry & 0x1f);
                    break;
                case 2:
                    state -= (delta ^ delta) - (state >>> (seed & 0x1f));
                    break;
                case 3:
                    state ^= state >> (carry & 0x1f);
                    break;
                default:
                    state += Integer.rotateLeft(state, carry & 0x1f);
            }
            // v enters only here, through the final XOR, so the branch taken above does not depend
            // on the current element.
            mix = delta - ((delta ^ state) + (Integer.highestOneBit(delta) ^ delta)) ^ v;
            // Shifts bind before ^ and & binds before ^, so the packed value is (rotated word <<
            // 32) XOR (mix read as unsigned 32 bits). Subtracting it from acc wraps silently on
            // long overflow.
            acc -= (long) (Integer.rotateLeft(mix, 4) ^ state ^ carry) << 32 ^ mix & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Works like hashStringBuckets, but with ten buckets and with the capped prefix visited from
     * its last character to its first.
     */
    public int[] bucketStringChars(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 155538842;
        int carry = reverse ^ 0x945559a;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < len; i++) {
            // Indexing at len - 1 - i walks the first 64 characters backwards, so the last kept
            // character is mixed first.
            char c = str.charAt(len - 1 - i);
            state ^= carry - mix + (mix - seed);
            int base = state - carry ^ mix;
            carry = Integer.rotateLeft(base, c & 0x1f);
            int rounds = 4;
            int shift;
            // The do-while body runs four times. base does not change inside it, so shift is base
            // & 0x1f on every pass, and the rotation after the loop reuses it.
            do {
                state ^= (carry + c) * 197;
                shift = base & 0x1f;
                carry += (carry >> shift) + (Integer.lowestOneBit(seed) ^ base);
            } while (--rounds > 0);
            mix = base + Integer.rotateRight(state, shift);
            // The sign bit is cleared as in hashStringBuckets, here taken mod 10, so the index is
            // 0..9 and each hit adds 1 to 4.
            buckets[((Integer.rotateLeft(mix, 7) - carry ^ state) & 0x7fffffff) % 10] += (carry & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces. After each character is appended, a
     * test on the registers decides whether the current piece closes.
     */
    public List<String> splitByHash(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 155539279;
        int carry = reverse ^ 0x945574f;
        // A null input is read as empty and yields an empty list.
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder curr = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int rotated = state ^ Integer.rotateLeft(carry, c & 0x1f);
            // << binds looser than + and *, so this is (mix + state * carry) shifted left by seed
            // & 0x1f.
            mix = mix + state * carry << (seed & 0x1f);
            // >> binds tighter than ^, giving rotated ^ (mix >> (seed & 0x1f)).
            state = rotated ^ mix >> (seed & 0x1f);
            // Two passes, k = 2 then 1, each reworking state and mix from the other.
            for (int k = 2; k > 0; --k) {
                state ^= carry - mix + (carry - state);
                mix -= mix + mix - Integer.rotateLeft(mix, seed & 0x1f);
            }
            carry ^= (Integer.bitCount(carry) ^ carry) + (Integer.reverse(seed) ^ state);
            // The character is appended before the test, so every piece holds at least one
            // character and no empty strings are produced.
            curr.append(c);
            // The mask 6 selects bits 1 and 2; the piece closes when both are clear.
            if ((6 & (Integer.rotateLeft(mix, 6) + carry ^ state)) == 0) {
                parts.add(curr.toString());
                curr = new StringBuilder();
            }
        }
        // Flushes the trailing piece. Joined back together, the parts equal the capped input.
        if (curr.length() > 0) parts.add(curr.toString());
        return parts;
    }

    /**
     * Splits like splitByHash, but walks the capped prefix backwards and returns an array. Joined
     * together, the pieces equal the first 64 characters reversed.
     */
    public String[] splitHashedWords(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 155539232;
        int carry = reverseBytes ^ 0x9455720;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder curr = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int next = state + ((seed + state) * 161 - (carry + state));
            carry = ((mix | c) ^ mix & 0x33e) - (mix + c) ^ (Integer.reverse(1) ^ next);
            // >> binds before ^, and mix ^ mix is 0, so state becomes next shifted right by the
            // low five bits of c.
            state = next >> (c & 0x1f) ^ (mix ^ mix);
            int joined = carry | c;
            mix ^= carry & 0x236 ^ joined ^ (seed ^ state);
            // round starts at 0 and the loop stops below 0, so the body runs once. The branch
            // either grows mix or reworks state.
            for (int round = 0; round >= 0; round--) {
                if (Integer.rotateLeft(mix, mix & 0x1f) > carry) {
                    mix += (carry & 0x379 ^ joined) + (mix + c);
                } else {
                    state ^= (seed + state) * 815 - (state >> (round & 0x1f));
                }
            }
            curr.append(c);
            // The closing test uses bits 1 and 2 of the mixed word, as in splitByHash.
            if (((Integer.rotateLeft(mix, 3) - carry ^ state) & 6) == 0) {
                out.add(curr.toString());
                curr = new StringBuilder();
            }
        }
        if (curr.length() > 0) out.add(curr.toString());
        // The array passed in has the list's size, so toArray fills and returns it.
        return out.toArray(new String[out.size()]);
    }

    /**
     * A pure function of v and seed.
     */
    public int mixSingle(int v) {
        int m = seed ^ v;
        int s = 0x94556eb ^ Integer.reverse(m);
        int a = ((seed | s) ^ s & 0x276 ^ (s + seed) * 203) + ((m | v) ^ m & 0x51);
        // b is computed from the first value of a, before the loop replaces a.
        int b = s ^ ((a | a) ^ a & 0x1c4);
        // After the loop a is reverse(seed) ^ m, because each pass assigns that same value.
        for (int i = 0; i < 3; i++) {
            a = Integer.reverse(seed) ^ m;
        }
        // + binds before ^, so the result is (rotateLeft(...) + b) ^ (m + (b + b) * 191).
        return Integer.rotateLeft(a + (Integer.lowestOneBit(v) ^ a), 5) + b ^ m + (b + b) * 191;
    }

    /**
     * Copies src into a new insertion-ordered map. Each key gets the prefix in front and a hex
     * hash suffix behind, and each value is stored as its string form.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x94556c1;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map. The source is only iterated, never written.
        if (src == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into the text "null" instead of throwing; values are
            // handled the same way below.
            String k = String.valueOf(e.getKey());
            int keyHash = k.hashCode() + 155539137;
            // state and mix persist from entry to entry, so an entry's suffix depends on the
            // entries iterated before it and on the source map's iteration order.
            int head = mix + (state + mix) + state ^ keyHash * 423;
            for (int z = 0; z < 2; z++) {
                if (77769568 != z) {
                    state = Integer.rotateRight(head, state & 0x1f) - head * 155539137;
                } else {
                    state += (seed + state) * 349 ^ state - seed;
                }
            }
            mix = head - keyHash;
            // Integer.toHexString prints the int as unsigned, without leading zeros. If two
            // entries produce the same output key, put keeps the later value.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(155539137, 5) ^ state ^ mix),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one 64-bit digest.
     */
    public long digestLongs(long[] arr) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x9455588;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            // XORing the high half into the low half lets all 64 bits of each long reach the
            // 32-bit state.
            int lo = (int) (v ^ v >>> 32);
            int t = -941385664 - ((mix ^ (0x9455588 ^ lo)) - 155538824);
            int u = Integer.reverseBytes(lo) ^ t;
            state = t + (Integer.rotateLeft(t, u & 0x1f) + (u + 155538824));
            mix = state >> 8 ^ 155538824 * state;
        }
        // & binds before ^, so the high 32 bits come from the mixed state, while the low 32 bits
        // are the constant masked to 32 bits. An empty or null array returns the digest of the
        // starting state.
        return (long) (Integer.rotateLeft(155538824, 2) ^ state ^ mix) << 32 ^ 155538824 & 0xffffffffL;
    }

    /**
     * The same GCD-based pairing as mixPairToLong, with a different salting of the two operands.
     */
    public long mixPairAlt(int a, int b) {
        int base = Integer.reverse(a ^ b ^ seed) ^ 0x94554b3;
        int b1 = seed * base;
        int shift = b1 & 0x1f;
        int r = Integer.rotateLeft(b1, shift);
        // Depending on this threshold, either r is reduced by its own rotation or b1 is re-salted
        // with seed. Both then supply the operand offsets.
        if ((Integer.lowestOneBit(r) ^ b1) > 18) r -= Integer.rotateLeft(r, shift);
        else b1 ^= seed;
        // Both operands are at least 1 and are widened before abs, so the loop cannot divide by
        // zero. For example, m = 9 and n = 6 give (6,3), then (3,0), and a divisor of 3.
        long m = Math.abs((long) a) + (r & 0xFF) + 1L;
        long n = Math.abs((long) b) + (b1 & 0xFF) + 1L;
        while (n != 0) { long t = m % n; m = n; n = t; }
        return m ^ (r ^ Integer.rotateLeft(b1, 23) - base);
    }

    /**
     * A further GCD pairing variant. left and right are mixed once in the loop before low and high
     * become the operand offsets.
     */
    public long mixPairSecond(int a, int b) {
        int mix = a ^ b ^ seed;
        int reverse = Integer.reverse(mix);
        int left = 155538460;
        int right = (reverse ^ 0x945541c) - (mix + 155538460);
        int low = (mix ^ mix) - (mix & 0x11c ^ (mix | right));
        // t starts at 1, so the body runs once.
        for (int t = 1; t > 0; t--) {
            right -= (right >>> (right & 0x1f)) - ((left | left) ^ left & 0x61);
            int rotateRight = Integer.rotateRight(left, low & 0x1f);
            left = seed * right ^ rotateRight;
        }
        int tail = (low | a) ^ low & 0x39d;
        int high = left - (seed * left + left * a);
        // The offsets are the low bytes of low and high plus 1, so each operand exceeds |a| or |b|
        // by 1 to 256.
        long m = Math.abs((long) a) + (low & 0xFF) + 1L;
        long n = Math.abs((long) b) + (high & 0xFF) + 1L;
        while (n != 0) { long t = m % n; m = n; n = t; }
        return m ^ (low ^ Integer.rotateLeft(high, 3) - tail);
    }

    /**
     * Multiplies each of up to 32 doubles by a hashed factor: d[i] times a value in 1..128,
     * divided by |carry| + 1.
     */
    public double[] scaleDoubles(double[] d) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 155539154;
        int carry = reverseBytes ^ 0x94556d2;
        int len = (d == null) ? 0 : Math.min(d.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so the high bits,
            // including sign and exponent, never feed the mixing.
            int low = (int) Double.doubleToLongBits(d[i]);
            int h = carry ^ ((seed | state) ^ state & 0x207) - Integer.rotateLeft(mix, state & 0x1f);
            int g = state ^ h * state;
            Integer.rotateLeft(mix, g & 0x1f);
            Integer.lowestOneBit(h);
            for (int k = 0; k < 4; k++) {
                h -= mix ^ h;
            }
            carry = h ^ ((seed | g) ^ g & 0x10f);
            state = (g ^ (mix ^ carry) ^ mix) + (mix + low) * 473;
            for (int k = 2; k > 0; --k) {
                // Two passes; mix is reduced unless carry squared equals 9.
                if (carry * carry != 9) mix -= ((state | low) ^ state & 0x239) + (state - state);
                else mix ^= carry - state;
            }
            // With d[i] = 2.0, a masked value of 3 and carry = -7, the entry is 2.0 * 4.0 / 8.0 =
            // 1.0. The divisor is computed in double, so it is at least 1 and |Integer.MIN_VALUE|
            // does not overflow. Both factors are positive, so the sign of d[i] is kept, and NaN
            // or infinity carry through.
            out[i] = d[i] * (((Integer.rotateLeft(mix, 7) - carry ^ state) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }

    /**
     * Counts the first 32 strings under keys built from the trimmed text plus a hashed hex tag,
     * and keeps the order in which keys are first seen.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 155539024;
        int carry = reverseBytes ^ 0x9455650;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            // A null element hashes as 0 and contributes an empty base text to its key.
            int h = s == null ? 0 : s.hashCode();
            state += Integer.reverseBytes(state) ^ state ^ (state + h) * 499;
            for (int k = 3; k > 0; --k) {
                // Three passes. Each either pulls mix down or reseeds carry, depending on this
                // comparison.
                if (((mix | state) ^ mix & 0x2dc) != carry) {
                    mix -= (carry + state) * 703 - (mix - carry);
                } else {
                    carry = (mix >> (carry & 0x1f)) + (seed + state) * 899;
                }
            }
            int shift = state & 0x1f;
            mix -= Integer.rotateLeft(carry, shift) + (mix ^ mix);
            int count = 1;
            // The low two bits of the rotated mix choose which register is stirred before the key
            // is built.
            switch (Integer.rotateRight(mix, shift) & 3) {
                case 0:
                    carry ^= carry * mix;
                    break;
                case 1:
                    state ^= Integer.rotateRight(carry, h & 0x1f);
                    break;
                case 2:
                    carry ^= ((mix | carry) ^ mix & 0x346) - (mix >> (seed & 0x1f));
                    break;
                case 3:
                    carry += state - state - (Integer.reverse(mix) ^ state);
                    break;
                default:
                    state += Integer.rotateLeft(carry, mix & 0x1f);
                    break;
            }
            carry += Integer.bitCount(state) ^ carry ^ (Integer.highestOneBit(seed) ^ carry);
            // & 0x1f limits the tag to 0..31, printed as one or two hex digits, so "ab" with tag
            // 31 becomes "ab1f". The registers hash the untrimmed string, but the key uses the
            // trimmed one. Different texts can share a key: "a" with tag 31 and "a1" with tag 15
            // both give "a1f", and their counts merge.
            String key = ((arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(mix, 21) + carry ^ state) & 0x1f));
            Integer prev = out.get(key);
            // A repeated key raises its stored count by one; a new key starts at 1.
            if (prev != null) count = 1 + prev.intValue();
            out.put(key, count);
        }
        return out;
    }

    /**
     * Splits the capped prefix walked backwards into chunks. Joined together, the chunks equal the
     * first 64 characters reversed.
     */
    public List<String> chunkStringByHash(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 155538670;
        int carry = reverse ^ 0x94554ee;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int m;
            // While mix ^ seed is not 16, mix is reset from state and m is state shifted by mix;
            // otherwise m is derived from carry.
            if ((mix ^ seed) != 16) {
                mix = state - seed;
                m = state >>> (mix & 0x1f);
            } else {
                m = state - (carry + seed);
            }
            // Cases 0 and 1 rework mix or m; every other low-bit value reduces carry instead.
            switch ((seed + carry) * 731 & 3) {
                case 0:
                    mix = Integer.highestOneBit(m) ^ carry;
                    break;
                case 1:
                    m ^= mix - m;
                    break;
                default:
                    carry -= carry ^ mix;
                    break;
            }
            int left = carry - c - (m >> (seed & 0x1f));
            int right = m + (((mix | c) ^ mix & 0x179) + (mix + mix));
            int product = left * right;
            carry = product ^ (mix + product) * 957;
            state = (right + carry) * 793 - (mix ^ mix);
            cur.append(c);
            // The chunk closes when bits 0 and 2 of the mixed word are both clear, and it always
            // holds at least the character just appended.
            if (((Integer.rotateLeft(mix, 4) ^ state ^ carry) & 5) == 0) { chunks.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * The same backward chunking scheme as chunkStringByHash, returned as an array and closing
     * chunks on a three-bit test.
     */
    public String[] chunkStrings(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 155538524;
        int carry = reverseBytes ^ 0x945545c;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int base = mix - (carry + mix);
            Integer.highestOneBit(state);
            Integer.rotateLeft(base, state & 0x1f);
            // state does not change inside this loop, so carry drops by the same amount on each of
            // the four passes.
            for (int k = 0; k < 4; k++) {
                carry -= (state | state) ^ state & 0x3a3;
            }
            int rounds = 2;
            // The do-while body runs twice, each time either shrinking state or adjusting carry.
            do {
                if ((base ^ state) >= carry) {
                    state -= (state + state) * 463;
                } else {
                    carry -= (seed | carry) ^ carry & 0x17;
                }
            } while (--rounds > 0);
            mix = base + ((carry + c) * 31 ^ state >>> (base & 0x1f));
            carry ^= Integer.reverse(c) ^ mix ^ (state ^ c);
            cur.append(c);
            // The chunk closes when the low three bits of the mixed word are all clear.
            if (((Integer.rotateLeft(mix, 8) - carry ^ state) & 7) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Groups up to 32 ints under keys 0..8, in the order each key is first used. The stored
     * entries are x ^ carry, not x itself.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 155539307;
        int carry = reverse ^ 0x945576b;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            // Four passes with the same x, so each element stirs carry and state repeatedly before
            // the bucket is chosen.
            for (int k = 0; k < 4; k++) {
                carry += mix ^ x;
                state -= Integer.rotateRight(carry, seed & 0x1f);
            }
            int u = mix ^ ((carry | mix) ^ carry & 0x344) + Integer.rotateRight(carry, carry & 0x1f);
            state = state ^ u >>> (u & 0x1f) ^ u * x;
            for (int k = 1; k >= 0; --k) {
                state = state - u - (Integer.bitCount(state) ^ carry);
                u = Integer.reverseBytes(k) ^ carry;
            }
            mix = u ^ (Integer.reverseBytes(u) ^ state);
            // The sign bit is cleared before % 9, so the key is 0..8. Keys that are never hit are
            // absent from the map.
            int bucket = ((Integer.rotateLeft(mix, 31) ^ state ^ carry) & 0x7fffffff) % 9;
            List<Integer> list = buckets.get(bucket);
            // The list is created on first use, so later elements with the same key append to it
            // in input order.
            if (list == null) { list = new ArrayList<>(); buckets.put(bucket, list); }
            list.add(Integer.valueOf(x ^ carry));
        }
        return buckets;
    }

    /**
     * Returns the index of the last of the first 32 positions whose derived word equals target, or
     * -1 when none does or the array is null or empty.
     */
    public int indexOfMatch(int[] arr, int target) {
        // target also salts the starting state, so the same array can match at different positions
        // for different targets.
        int seedish = seed ^ target;
        int reverse = Integer.reverse(seedish);
        int mix = 155539094;
        int carry = reverse ^ 0x9455696;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int matchIdx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int step = carry + (mix - seed);
            int rotateRight = Integer.rotateRight(step, seed & 0x1f);
            int next = mix - (Integer.rotateRight(seedish, step & 0x1f) ^ rotateRight);
            for (int k = 0; k < 3; k++) {
                step -= step * step;
            }
            // v enters the registers here, so each derived word depends on all elements up to and
            // including the current one.
            seedish = next - v;
            carry = step - (seedish + next + Integer.rotateRight(next, next & 0x1f));
            mix = (next ^ carry) + (Integer.lowestOneBit(seedish) ^ seedish);
            // matchIdx is overwritten on every hit, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(mix, 1) ^ seedish ^ carry) == target) matchIdx = i;
        }
        return matchIdx;
    }

    /**
     * Produces running long totals: out[i] is the sum of packed words for elements 0..i, and the
     * sum wraps on overflow.
     */
    public long[] accumulateInts(int[] values) {
        int salt = seed;
        Integer.reverse(salt);
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        int seedish = 155538471;
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // r is the low five bits of v, used below as a rotation distance for q.
            int r = v & 31;
            for (int k = 0; k < 4; k++) {
                seedish = seedish - seedish - Integer.rotateRight(seedish, seedish & 0x1f);
            }
            int sum = v + salt + (seedish ^ salt);
            int spread = sum + ((sum << (seedish & 0x1f)) + ((salt | sum) ^ salt & 0x355));
            int q = spread ^ (seed + salt) * 177 + ((salt | spread) ^ salt & 0xca);
            // The branch either reworks seedish and q, or folds q into salt. The chosen path
            // decides which register carries this element forward.
            if (Integer.rotateRight(salt, q & 0x1f) <= salt) {
                seedish ^= seedish + seedish;
                int diff = seed ^ salt;
                q = Integer.reverse(q) ^ seedish ^ diff;
            } else {
                salt ^= (seed | salt) ^ salt & 0x6e ^ salt * q;
            }
            int t = salt ^ (salt >> (salt & 0x1f)) + (q - seedish);
            salt = t + (Integer.rotateRight(q, r) ^ seedish - t);
            // Packs the mix of q, seedish and salt into the high half, with seedish read as
            // unsigned 32 bits in the low half, and adds the result to acc.
            acc += (long) (q ^ (Integer.rotateLeft(seedish, 19) ^ salt)) << 32 ^ seedish & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps each of up to 32 bytes to a new byte. seedAdd salts the starting carry, so the same
     * data gives different bytes for different seedAdd values.
     */
    public byte[] mixBytes(byte[] data, int seedAdd) {
        int carry = seedAdd ^ seed;
        int bitCount = Integer.bitCount(carry);
        int s = 155538336;
        int mix = bitCount ^ 0x94553a0;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // b is a signed byte. b & 0x1f and any arithmetic with b use its sign-extended int
            // value, so the byte 0xFF counts as -1.
            int r0 = mix >>> (mix & 0x1f) ^ Integer.rotateRight(carry, b & 0x1f);
            int shift = carry & 0x1f;
            carry = Integer.rotateLeft(s - (carry - b ^ mix - carry), shift) - Integer.rotateRight(carry, shift);
            s = (seed + carry | carry) ^ carry & 0x10d;
            // The low two bits of s * r0 pick how mix is rebuilt from r0.
            switch (s * r0 & 3) {
                case 0:
                    mix = r0 ^ ((s | carry) ^ s & 0x11b);
                    break;
                case 1:
                    mix = r0 + (b + carry) * 535;
                    break;
                case 2:
                    mix = r0 ^ s * s;
                    break;
                default:
                    mix = r0 - (Integer.reverse(s) ^ s);
                    break;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(s, 24) + mix ^ carry);
        }
        return out;
    }

    /**
     * Runs v through mixSingle of a newly constructed MixHasher, then scrambles that result with
     * seed. A new MixHasher is built on every call.
     */
    public int mixWithMixer(int v) {
        MixHasher mix = new MixHasher();
        int u = mix.mixSingle(v);
        int a = seed ^ u;
        int h = Integer.reverse(a) ^ 0x9455619;
        // The loop runs for i = 1 and then i = 0, and each h feeds the next.
        for (int i = 1; i >= 0; --i) {
            h = (0x9455619 ^ i) + ((h << (a & 0x1f)) + h * h + seed) * 537;
        }
        int x = Integer.rotateLeft(h, u & 0x1f);
        int diff = x - h;
        // - binds before ^, so the last step XORs (rotated value - h) with a.
        return Integer.rotateLeft(x ^ diff - diff, 29) - h ^ a;
    }

    /**
     * Scales each of up to 32 doubles by a hashed factor in 1..128 over |carry| + 1, as
     * scaleDoubles does, using a different register schedule.
     */
    public double[] scaleDoublesBits(double[] d) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int mix = 155538735;
        int carry = bitCount ^ 0x945552f;
        int len = (d == null) ? 0 : Math.min(d.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int low = (int) Double.doubleToLongBits(d[i]);
            // The loop runs once, with k = 0.
            for (int k = 0; k >= 0; --k) {
                if (((mix | k) ^ mix & 0x1b5) > h) {
                    h ^= Integer.reverse(seed) ^ h ^ carry * carry;
                } else {
                    mix += Integer.rotateLeft(h, h & 0x1f);
                }
            }
            int sum = mix + (seed + h + (Integer.bitCount(mix) ^ h));
            int masked = sum ^ sum ^ ((h | h) ^ h & 0x6d);
            int spread = (Integer.reverse(low) ^ carry) + (masked >>> (h & 0x1f));
            Integer.reverse(carry);
            // spread and seed do not change inside this loop, so rotateLeft is the same on each
            // pass, while the other rotation distance follows the changing carry.
            for (int k = 0; k < 4; k++) {
                int rotateLeft = Integer.rotateLeft(spread, 0x1f & seed);
                carry = Integer.rotateLeft(spread, carry & 0x1f) ^ rotateLeft;
            }
            h = spread - carry + spread;
            mix = masked + (low ^ masked);
            // The factor is 1..128 and the divisor is at least 1, so the sign of d[i] is kept.
            out[i] = d[i] * (((Integer.rotateLeft(mix, 31) - carry ^ h) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }

    /**
     * Produces one output per input, up to 32. Each output depends on the current value and,
     * through r, q and s, on all earlier ones.
     */
    public int[] transformInts(int[] arr) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int r = 155538871;
        int q = reverseBytes ^ 0x94555b7;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int reduced = r - (r >> (seed & 0x1f));
            int sum = v + q;
            r = reduced - (q * v + (reduced + s) * 637) ^ (s ^ seed) + sum;
            // q is rebuilt when the rotated q equals s; otherwise s absorbs a shifted r.
            if (Integer.rotateLeft(q, seed & 0x1f) == s) {
                int t = q - (sum - (r - q));
                q = t ^ Integer.rotateLeft(s, t & 0x1f) + Integer.rotateRight(s, r & 0x1f);
            } else {
                s ^= r >>> (r & 0x1f);
            }
            // This is (rotateLeft(r, 27) - q) ^ s.
            out[i] = Integer.rotateLeft(r, 27) - q ^ s;
        }
        return out;
    }

    /**
     * Hashes each of up to 32 inputs, then sorts the hashed values. The output holds derived
     * values in order, not the inputs themselves.
     */
    public int[] insertionSortInts(int[] arr, boolean desc) {
        int state = seed;
        int s = Integer.bitCount(state) ^ 0x945576c;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int h = state + (state - v ^ 0x128aaed8);
            int u = s + (h + 155539308) * 697;
            for (int k = 0; k < 4; k++) {
                h ^= u + h - Integer.rotateLeft(155539308, seed & 0x1f);
            }
            state = h ^ (Integer.bitCount(v) ^ 0x945576c ^ Integer.rotateLeft(h, u & 0x1f));
            int w = u + (seed + u);
            s = w - (w + 155539308) * 243;
            out[i] = Integer.rotateLeft(155539308, 2) - s ^ state;
        }
        // Insertion sort. Each key shifts earlier entries that are larger (smaller when desc) one
        // place right. For [3, 1, 2] ascending, i = 1 gives [1, 3, 2], and i = 2 moves 3 again to
        // give [1, 2, 3].
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            // j >= 0 is tested first, so out[-1] is never read. The strict comparison stops at
            // equal values.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Generates seedInt longs, capped at 64. A zero or negative seedInt gives an empty list.
     */
    public List<Long> expandToLongs(int seedInt) {
        int prev = seed ^ seedInt;
        int reverse = Integer.reverse(prev);
        int a1 = 155538580;
        int s = reverse ^ 0x9455494;
        List<Long> out = new ArrayList<>();
        // Clamps the count into 0..64: 100 gives 64 and -3 gives 0.
        int len = Math.min(64, Math.max(0, seedInt));
        for (int i = 0; i < len; i++) {
            // v counts down from len - 1 to 0 and sets the shift applied to a1.
            int v = len - 1 - i;
            int q = s + (s * seed - (s ^ s));
            int r = prev ^ (a1 >> (v & 0x1f)) - (q + q) * 611;
            s = q + (r - a1 - Integer.rotateRight(a1, seed & 0x1f));
            for (int k = 1; k > 0; --k) {
                a1 += Integer.rotateLeft(a1, r & 0x1f) ^ (Integer.bitCount(r) ^ s);
                s ^= Integer.reverse(seed) ^ s ^ s * r;
            }
            prev = (v + s) * 527;
            // The high half comes from the rotated a1 mix and the low half is a1 read as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(a1, 5) + s ^ prev) << 32 ^ a1 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds a jagged int matrix of at most 16 rows by 16 columns into one long.
     */
    public long digestNested(int[][] arr) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int r = 155539247;
        int q = reverse ^ 0x945572f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = arr[i];
            // Null rows are skipped and each row is capped on its own, so rows of different
            // lengths are handled.
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = arr[i][j];
                int t = r + Integer.rotateLeft(q, s & 0x1f);
                int u = q + ((Integer.highestOneBit(v) ^ q) + (s >>> (t & 0x1f)));
                // (seed + s) & 3 picks the branch, and only case 1 changes s.
                switch (seed + s & 3) {
                    case 0:
                        break;
                    case 1:
                        s ^= (u << (u & 0x1f)) + (s + s) * 125;
                        break;
                    default:
                        Integer.bitCount(s);
                        break;
                }
                q = u + (u >> (seed & 0x1f));
                r = s + q;
            }
        }
        // With no elements read, the digest comes from the starting r, q and s alone. The low half
        // is r as unsigned 32 bits.
        return (long) (Integer.rotateLeft(r, 21) - q ^ s) << 32 ^ r & 0xffffffffL;
    }

    /**
     * Emits one printable character per input character, walking the capped first 64 characters
     * backwards.
     */
    public String scrambleText(String s) {
        int r = seed;
        int bitCount = Integer.bitCount(r);
        int q = 155538700;
        int p = bitCount ^ 0x945550c;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            p += q ^ q;
            int x = q + (Integer.bitCount(c) ^ p ^ (r + p) * 201);
            // The low two bits of (p + seed) * 45 choose how r is adjusted for this character.
            switch ((p + seed) * 45 & 3) {
                case 0:
                    x ^= (x ^ x) + (x - x);
                    break;
                case 1:
                    r += x ^ p;
                    break;
                case 2:
                    r += p >>> (seed & 0x1f);
                    break;
                default:
                    r -= p * seed;
                    break;
            }
            q = x + (Integer.reverse(seed) ^ x);
            r -= Integer.rotateLeft(q, q & 0x1f);
            // & 0x3f gives 0..63, and adding 32 gives codes 32..95, which is space through
            // underscore in ASCII, so every output character is printable.
            sb.append((char) (((Integer.rotateLeft(q, 24) - p ^ r) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * A pure function of v0 and seed.
     */
    public int scrambleInt(int v0) {
        int v = seed ^ v0;
        int m = Integer.reverseBytes(v) ^ 0x9455731;
        int n = m + (m + v0);
        int q = v0 + n - (Integer.reverseBytes(155539249 - n * v) ^ v);
        // Four passes. Each either grows n or reworks v, chosen by comparing a multiple of q with
        // v; q itself stays fixed across the passes.
        for (int i = 0; i < 4; i++) {
            if ((q + q) * 709 < v) {
                n += Integer.lowestOneBit(seed) ^ v;
            } else {
                v += (seed + q) * 249 - (Integer.lowestOneBit(q) ^ v);
            }
        }
        return Integer.rotateLeft(q, 20) ^ v ^ n;
    }

    /**
     * Splits the capped prefix walked backwards into chunks. Joined together, the chunks equal the
     * first 64 characters reversed.
     */
    public List<String> chunkByRotation(String input) {
        int u = seed;
        int reverseBytes = Integer.reverseBytes(u);
        int t = 155538514;
        int v = reverseBytes ^ 0x9455452;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int first = v ^ ((v + u) * 59 ^ (v + t) * 929);
            int second = first ^ (t + first) * 157;
            u += Integer.rotateRight(t, seed & 0x1f);
            int x = t + Integer.rotateLeft(second, seed & 0x1f);
            t = x ^ (seed + x) * 95 + (u + u) * 335;
            v = second - (u >> (c & 0x1f));
            // v - c > 1 decides whether u is rebuilt from t and v or t is adjusted with c.
            if (v - c > 1) {
                int shift = t & 0x1f;
                int y = u ^ ((t | v) ^ t & 0x3bb) - (v << shift);
                u = y ^ Integer.rotateRight(y, shift) + (Integer.lowestOneBit(seed) ^ y);
            } else {
                t = t - c ^ v >>> (t & 0x1f);
            }
            cur.append(c);
            // The chunk closes when bits 0 and 2 of the mixed word are clear.
            if (((Integer.rotateLeft(t, 3) ^ u ^ v) & 5) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Re-keys src like prefixMapKeys: salt goes in front, a hex hash goes behind, values become
     * strings, and insertion order is kept.
     */
    public Map<String, String> keyedHashMap(Map<String, String> src, String salt) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 155538762;
        int c = bitCount ^ 0x945554a;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String s = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int d = key.hashCode();
            // b, a and c carry over between entries, so each suffix depends on the earlier entries
            // and their iteration order.
            b -= (c + c) * 887 + Integer.rotateLeft(b, d & 0x1f);
            int t = a - ((seed + b) * 405 + (c ^ c));
            int shift = b & 0x1f;
            int rotateRight = Integer.rotateRight(c, shift);
            a = t - (Integer.rotateRight(c, shift) ^ rotateRight);
            for (int k = 0; k < 2; k++) {
                b -= (Integer.lowestOneBit(seed) ^ b) - (b ^ c);
            }
            for (int k = 2; k >= 0; --k) {
                // k runs 2, 1, 0. On each pass b * b < k chooses between the key's highest bit and
                // a shifted b.
                a ^= b * b < k ? Integer.highestOneBit(d) : (b << (b & 0x1f)) - a * k;
            }
            c ^= d + b - (a ^ b);
            // Integer.toHexString prints unsigned. Colliding output keys keep the later value.
            out.put(s + key + Integer.toHexString(Integer.rotateLeft(b, 22) - c ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups up to 32 ints under keys 0..10, reading the array from its end, so each list holds
     * its values in reverse input order. Each stored value is v ^ m.
     */
    public Map<Integer, List<Integer>> groupIntsModEleven(int[] arr) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int n = 155539048;
        int m = reverseBytes ^ 0x9455668;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // Reading at len - 1 - i visits the capped array backwards.
            int v = arr[len - 1 - i];
            k -= n >> (n & 0x1f) ^ (Integer.reverseBytes(k) ^ m);
            for (int t = 0; t < 3; t++) {
                if (n * m > t) k += (n + k) * 557;
                else k ^= Integer.rotateRight(k, m & 0x1f);
            }
            n += ((n | n) ^ n & 0x352) + n * seed;
            m = (k | seed) ^ k & 0x1c9;
            // The sign bit is cleared before % 11, so the key is 0..10.
            int keyCalc = ((Integer.rotateLeft(n, 14) + m ^ k) & 0x7FFFFFFF) % 11;
            List<Integer> b = map.get(keyCalc);
            if (b == null) { b = new ArrayList<>(); map.put(keyCalc, b); }
            b.add(Integer.valueOf(v ^ m));
        }
        return map;
    }

    /**
     * Returns the last index among the first 32 whose derived word equals target, or -1. target
     * also salts the starting r.
     */
    public int findIndexOf(int[] arr, int target) {
        int r = seed ^ target;
        int bitCount = Integer.bitCount(r);
        int s = 155538521;
        int k = bitCount ^ 0x9455459;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            s -= s << (k & 0x1f);
            int t = k ^ (r + s) * 63 - (r - seed);
            // & binds looser than - and +, so the whole difference is masked to a 0..31 shift of
            // s.
            r = s >> (r - ((Integer.bitCount(t) ^ s) + (r ^ v)) & 0x1f);
            k = t + (t ^ r ^ s * seed);
            // + binds before &, so the low two bits of s + v pick the case.
            switch (s + v & 3) {
                case 0:
                    s -= (s | r) ^ s & 0x1c3;
                    break;
                case 1:
                    k -= r + k;
                    break;
                case 2:
                    s += Integer.rotateLeft(k, v & 0x1f) ^ ((r | seed) ^ r & 0x72);
                    break;
                case 3:
                    s ^= Integer.rotateRight(s, k & 0x1f) - ((v | r) ^ r & 0x1bf);
                    break;
                default:
                    s += (k + k) * 871;
                    break;
            }
            // idx is overwritten on each hit, so a later match wins.
            if ((Integer.rotateLeft(s, 1) + k ^ r) == target) idx = i;
        }
        return idx;
    }

    /**
     * Hashes each of up to 32 inputs, then insertion-sorts the hashed values. Only the default
     * branch mixes in the input v.
     */
    public int[] sortIntsCustom(int[] arr, boolean desc) {
        int c = seed;
        int b = 0x9455672 ^ Integer.bitCount(c);
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int w = b ^ c;
            c = (Integer.bitCount(w) ^ b) + (c + b);
            int rounds = 2;
            int shift;
            // The do-while runs twice. shift keeps b & 0x1f for the case 0 rotation below.
            do {
                shift = b & 0x1f;
                c = Integer.rotateRight(w, shift) - (c ^ Integer.bitCount(c));
                w += (Integer.bitCount(w) ^ b) + Integer.rotateRight(w, seed & 0x1f);
            } while (--rounds > 0);
            switch (w * b & 3) {
                case 0:
                    w ^= Integer.rotateLeft(c, shift) ^ (Integer.reverse(w) ^ b);
                    break;
                case 1:
                    c -= Integer.rotateRight(b, w & 0x1f);
                    break;
                default:
                    w = (b ^ v) + (w ^ b);
                    break;
            }
            b ^= b << (c & 0x1f) ^ b - seed;
            out[i] = Integer.rotateLeft(w, 3) - b ^ c;
        }
        // The same strict-comparison insertion sort as insertionSortInts, so desc only flips the
        // direction.
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor in 1..128 over |b| + 1, with b drawn from the
     * register mix.
     */
    public double[] scaleDoublesShift(double[] d) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 155538837;
        int b = reverseBytes ^ 0x9455595;
        int len = (d == null) ? 0 : Math.min(d.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int low = (int) Double.doubleToLongBits(d[i]);
            int h = a + ((a + c) * 475 - (b ^ c));
            int product = b * c;
            for (int k = 0; k < 2; k++) { h ^= c - seed; }
            // When b * c is not 21, h is reworked from seed's bit count; otherwise b absorbs the
            // low bits of the double.
            if (product != 21) {
                c -= b - b;
                h ^= Integer.bitCount(seed) ^ h;
            } else {
                b ^= (low + c) * 83;
            }
            int t = b + (Integer.reverse(h) ^ b);
            a = h ^ t << (seed & 0x1f);
            b = t << (c & 0x1f) ^ Integer.rotateLeft(t, a & 0x1f);
            c = b ^ b;
            // The multiplier is positive and the divisor is at least 1, so the sign of d[i] is
            // kept.
            out[i] = d[i] * (((Integer.rotateLeft(c, 25) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Hashes each of up to 32 inputs, then sorts the hashed values with selection sort.
     */
    public int[] selectionSortInts(int[] arr, boolean desc) {
        int w = seed;
        int reverseBytes = Integer.reverseBytes(w);
        int v = 155538529;
        int u = reverseBytes ^ 0x9455461;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int m = arr[i];
            int p = u - ((v + v) * 583 + v * v);
            int shift = m & 0x1f;
            int next;
            // The rotation distance comes from the input's low five bits, so m steers the branch.
            if (Integer.rotateRight(v, shift) < p) {
                v = (w + p) * 125;
                next = p + (w ^ w ^ (Integer.reverse(p) ^ v));
            } else {
                next = p >> (v & 0x1f);
            }
            int rotateRight = Integer.rotateRight(v, shift);
            u = next ^ rotateRight + (w >> (seed & 0x1f));
            switch ((u + u) * 859 & 3) {
                case 0:
                    u ^= w * v;
                    break;
                case 1:
                    u ^= m + v ^ u + w;
                    break;
                default:
                    v = (v ^ seed) + m * v;
                    break;
            }
            v += (seed + u) * 233 + w * u;
            out[i] = Integer.rotateLeft(v, 4) - u ^ w;
        }
        // Selection sort. Each pass finds the smallest (largest when desc) remaining entry and
        // swaps it into place. For [5, 2, 9] ascending, pass 0 swaps 2 to the front to give [2, 5,
        // 9], and pass 1 finds 5 already in place.
        for (int i = 0; i < len - 1; i++) {
            int m = i;
            for (int j = i + 1; j < len; j++) { if (desc ? out[j] > out[m] : out[j] < out[m]) m = j; }
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    /**
     * Generates seedInt longs, capped at 64, counting v down from len - 1 to 0; a zero or negative
     * seedInt gives an empty list.
     */
    public List<Long> expandLongsFromInt(int seedInt) {
        int v1 = seed ^ seedInt;
        int v2 = Integer.reverseBytes(v1) ^ 0x94555d2;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, seedInt));
        for (int i = 0; i < len; i++) {
            int v = len - 1 - i;
            int e = v2 + (v1 - v1);
            // The low two bits of (v1 + v) * 201 choose whether e or v1 is reworked for this
            // index.
            switch ((v1 + v) * 201 & 3) {
                case 0:
                    e ^= v1 + e ^ (v1 ^ 0x94555d2);
                    break;
                case 1:
                    v1 -= (155538898 + v) * 527 + ((0x94555d2 | e) ^ 0x150);
                    break;
                default:
                    e += (155538898 >> (seed & 0x1f)) - (v1 - 155538898);
                    break;
            }
            int w = e * v1;
            int b = e + (Integer.reverse(v) ^ 0x94555d2 ^ w);
            int c = b - (v1 * 155538898 ^ (b ^ b));
            v2 = c - ((c >> 18) - (v1 << (c & 0x1f)));
            v1 ^= v1 - 155538898;
            // & binds before ^, so the low 32 bits are the constant masked to 32 bits, and only
            // the high half varies with v2 and v1.
            out.add(Long.valueOf((long) (Integer.rotateLeft(155538898, 8) - v2 ^ v1) << 32 ^ 155538898 & 0xffffffffL));
        }
        return out;
    }

    /**
     * A further GCD pairing variant, with low and high derived from a, b and seed as the operand
     * offsets.
     */
    public long mixPairThird(int a, int b) {
        int x = a ^ b ^ seed;
        Integer.reverse(x);
        int n2 = x * a;
        int m2 = x + 155539262;
        Integer.lowestOneBit(seed);
        int m = n2 - m2;
        int low = m - (m >> (seed & 0x1f));
        int high = m2 ^ (Integer.highestOneBit(n2) ^ n2);
        // Each operand is widened before abs and offset by 1 to 256, so both are positive and the
        // loop below ends.
        long v1 = Math.abs((long) a) + (low & 0xFF) + 1L;
        long v2 = Math.abs((long) b) + (high & 0xFF) + 1L;
        while (v2 != 0) {
            long t = v1 % v2;
            v1 = v2;
            v2 = t;
        }
        // The int term is sign-extended to long before the XOR with the divisor.
        return v1 ^ (Integer.rotateLeft(high, 29) - n2 ^ low);
    }

    /**
     * Fills and returns a new array, leaving arr itself unwritten. Each value is hashed, then the
     * hashed values are insertion-sorted.
     */
    public int[] sortIntsInPlace(int[] arr, boolean desc) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int k1 = 155538430;
        int k2 = reverse ^ 0x94553fe;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = arr[i];
            // Four passes, k = 3 down to 0, each either growing k1 or resetting a.
            for (int k = 3; k >= 0; --k) {
                if (((k2 | k1) ^ k2 & 0x1bf) >= k) {
                    k1 += k2;
                } else {
                    a = (k2 >> (seed & 0x1f)) + (k2 ^ seed);
                }
            }
            k1 += Integer.highestOneBit(k2) ^ a;
            int temp = a ^ ((value | a) ^ a & 0x260) - (a + a);
            a = temp ^ (Integer.lowestOneBit(temp) ^ k1) - (k2 ^ k1);
            out[i] = Integer.rotateLeft(k1, 27) + k2 ^ a;
        }
        // The same strict-comparison insertion sort as insertionSortInts.
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds a jagged int matrix of at most 16 rows by 16 columns into one long.
     */
    public long digestMatrix(int[][] a) {
        int z = seed;
        int bitCount = Integer.bitCount(z);
        int x = 155538355;
        int y = bitCount ^ 0x94553b3;
        int r = (a == null) ? 0 : Math.min(a.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = a[i];
            // Null rows are skipped.
            if (row == null) continue;
            int len = Math.min(row.length, 16);
            for (int j = 0; j < len; j++) {
                // Each row is read from index len - 1 down to 0, so in a row longer than 16 the
                // elements from index 16 on are never read.
                int v = a[i][len - 1 - j];
                Integer.rotateRight(y, seed & 0x1f);
                x = Integer.rotateLeft(y, y & 0x1f);
                // The branch depends on whether z + x stays at or above x in signed int
                // arithmetic.
                if (z + x >= x) {
                    x += (z | y) ^ z & 0x130;
                    z ^= seed ^ z;
                } else {
                    y = z - x - (z << (v & 0x1f));
                }
                z = z ^ y >> (v & 0x1f) ^ x >>> (x & 0x1f);
            }
        }
        // The high half comes from the mix of x, z and y; the low half is x read as unsigned.
        return (long) (Integer.rotateLeft(x, 22) ^ z ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Hashes each of up to 32 inputs, then selection-sorts the hashed values.
     */
    public int[] sortIntsByOrder(int[] arr, boolean desc) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int idx = 155538732;
        int carry = reverse ^ 0x945552c;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            // A fresh four-slot pool for each element. All four slots are added into carry, so the
            // pool's sum drives the next step.
            int[] pool = new int[4];
            int v = arr[i];
            carry -= Integer.rotateRight(idx, carry & 0x1f) + Integer.rotateRight(acc, acc & 0x1f);
            idx += Integer.lowestOneBit(idx) ^ carry;
            int tmp = acc & 0x246 ^ (acc | idx) ^ idx + seed;
            int shift = tmp & 0x1f;
            pool[0] = tmp >> shift;
            pool[1] = (seed + idx) * 869;
            pool[2] = idx - carry;
            pool[3] = (carry + v) * 551;
            for (int k = 0; k < 4; k++) {
                carry += pool[k] + idx;
            }
            // The branch picks how acc is rebuilt for this element; only the first branch also
            // changes idx.
            if (((carry | v) ^ carry & 0xc6) <= tmp) {
                idx ^= Integer.bitCount(v) ^ tmp ^ carry - carry;
                acc = tmp - seed + (carry - seed);
            } else {
                acc = tmp - ((idx << shift) - carry * tmp);
            }
            out[i] = Integer.rotateLeft(idx, 14) ^ acc ^ carry;
        }
        // The same selection sort as selectionSortInts, with desc flipping which extreme is
        // chosen.
        for (int i = 0; i < len - 1; i++) {
            int m = i;
            for (int j = i + 1; j < len; j++) { if (desc ? out[j] > out[m] : out[j] < out[m]) m = j; }
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }
}
