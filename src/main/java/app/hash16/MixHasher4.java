/*
 * Scrambles strings, ints, longs, doubles, bytes, int arrays, string arrays and string maps into
 * derived values, all driven by the public mutable seed field. Each method copies seed-based
 * values into local registers (usually state, acc and mix) and steps them once per input element
 * with shifts, rotations, multiplies and branch-chosen updates. Each output value is taken from a
 * final rotate, add or subtract and xor of those registers. Methods keep no state between calls
 * besides seed, so a result depends only on the arguments and on seed's value at call time;
 * mixWithHelper also depends on what the helper class returns. Null strings, arrays and maps are
 * treated as empty, strings are read up to 64 characters and arrays up to 32 elements.
 */
package app.hash16;

import app.hash33.MixHasher;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher4 {
    /**
     * Starting value read by every method, so assigning it between calls changes all later
     * results; no method here assigns it. Many steps use its low five bits (seed & 0x1f) as a
     * shift or rotate distance, so seeds that differ only above bit 4 still share those distances.
     */
    public int seed = 196996;
    /**
     * Set once by the constructor; hashStringSeeded has an int parameter with the same name, which
     * shadows this field inside that method.
     */
    public final long salt;

    public MixHasher4() {
        salt = 392778129L;
    }

    /**
     * Maps each of the first 64 characters of s to one output character, so the result has
     * min(length, 64) characters and null gives an empty string. The registers carry over between
     * characters, so an output character depends on every earlier step; the current character
     * enters only through the case 0 and default branches of the switch.
     */
    public String mixString(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 392778759;
        int mix = bitCount ^ 0x17695407;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < n; index++) {
            char ch = s.charAt(index);
            int step = acc - (acc ^ state);
            state += state - step - (step + seed);
            int rotated = Integer.rotateRight(state, seed & 0x1f);
            acc = step - (rotated ^ step + seed);
            // Because & binds tighter than ^, the selector is ((acc | acc) ^ (acc & 0x80)) & 3, a
            // value from 0 to 3 that picks one of the four register updates.
            switch (((acc | acc) ^ acc & 0x80) & 3) {
                case 0:
                    mix -= acc >>> (ch & 0x1f);
                    break;
                case 1:
                    state -= (acc << (seed & 0x1f)) + (mix - mix);
                    break;
                case 2:
                    state ^= mix ^ state;
                    break;
                default:
                    mix ^= (mix + ch) * 675 + (mix >> (ch & 0x1f));
                    break;
            }
            mix -= (Integer.lowestOneBit(acc) ^ state) + (state ^ mix);
            // Groups as ((rotateLeft(acc, 31) - mix) ^ state), then & 0x3f keeps six bits and + 32
            // moves them into 32..95, space through underscore; a masked value of 33 gives 65, the
            // letter A.
            sb.append((char) (((Integer.rotateLeft(acc, 31) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + original key + a hex tag from the
     * running registers, with each value passed through String.valueOf. The input map is only
     * iterated and never changed, a null map gives an empty result, a null prefix is treated as
     * empty, and no cap applies to the number of entries.
     */
    public Map<String, String> hashMapKeys(Map<String, String> m, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 392778955;
        int mix = reverse ^ 0x176954cb;
        Map<String, String> result = new LinkedHashMap<>();
        if (m == null) return result;
        if (prefix == null) prefix = "";
        Iterator<Map.Entry<String, String>> iter = m.entrySet().iterator();
        while (iter.hasNext()) {
            // Fresh two-slot scratch array per entry, filled from c and the key hash before being
            // folded back into c.
            int[] arr = new int[2];
            Map.Entry<String, String> entry = iter.next();
            // String.valueOf turns a null key into the text "null", so hashCode and the output key
            // always have a string to work on.
            String k = String.valueOf(entry.getKey());
            int kh = k.hashCode();
            acc -= (acc + mix) * 965 + (mix >>> (seed & 0x1f));
            int c = state - (state + kh) * 607;
            arr[0] = c - acc;
            arr[1] = Integer.lowestOneBit(kh) ^ c;
            // Adds acc - arr[0] and then acc - arr[1] to c, so both scratch values feed the mode
            // choice below.
            for (int idx = 0; idx < 2; idx++) {
                c += acc - arr[idx];
            }
            // Rotating c by mix's low five bits before & 3 gives a mode from 0 to 3; 2 and 3 both
            // take the default branch.
            int mode = Integer.rotateRight(c, mix & 0x1f) & 3;
            switch (mode) {
                case 0:
                    mix -= (Integer.highestOneBit(kh) ^ acc) - (mix >>> (seed & 0x1f));
                    break;
                case 1:
                    mix -= mix * c;
                    break;
                default:
                    acc += seed + acc - (mix + c) * 391;
                    break;
            }
            // state is rebuilt from c and acc, so the next entry's c and tag depend on this
            // entry's key hash.
            state = c - acc * c;
            // Integer.toHexString prints the tag unsigned in 1 to 8 lowercase digits, for example
            // -1 gives ffffffff. If two entries produce the same combined key, put keeps the later
            // value at the earlier key's position in the LinkedHashMap.
            String out = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 21) - mix ^ state);
            result.put(out, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Scrambles one int with seed in straight-line steps plus four rounds and keeps nothing
     * between calls. mixed is fixed before the loop and reaches z only through its bit count, so
     * the result joins a 15-bit rotation of mixed with the final res and z as (rotateLeft(mixed,
     * 15) + res) ^ z.
     */
    public int mixInt(int x) {
        int y = seed ^ x;
        int res = 785558066 - (0x17695519 ^ Integer.reverse(y) ^ Integer.highestOneBit(x));
        // Groups as (res - seed) ^ (res + x), since + and - bind tighter than ^.
        int mixed = res - seed ^ res + x;
        int z = y - (res - y - Integer.rotateRight(res, x & 0x1f));
        for (int i = 0; i < 4; i++) {
            // z >> (seed & 0x1f) is an arithmetic shift, so a negative z keeps its sign bits as it
            // moves down.
            res -= z - x - (z >> (seed & 0x1f));
            z = z ^ Integer.bitCount(mixed) ^ res - i;
        }
        return Integer.rotateLeft(mixed, 15) + res ^ z;
    }

    /**
     * Returns one long per element of the first 32, where out[i] is the xor of the packed words of
     * elements 0 through i; null or empty input gives an empty array. Each packed word holds a
     * derived value in its high 32 bits and acc's bits in its low 32 bits.
     */
    public long[] accumulateLongs(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 392778645;
        int mix = reverseBytes ^ 0x17695395;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long accum = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // & binds tighter than ^, so the inner part is (acc | state) ^ (acc & 0x2fd) before
            // the outer xor with acc.
            int step = acc ^ ((acc | state) ^ acc & 0x2fd);
            mix = (mix ^ Integer.rotateRight(step, state & 0x1f) - ((seed | step) ^ step & 0x1a1))
                    - (Integer.reverseBytes(state) ^ step);
            if ((Integer.bitCount(state) ^ step) >= mix) {
                mix += (Integer.reverseBytes(seed) ^ step) + (step ^ state);
            }
            int scaled = (seed + state) * 679;
            // The element v enters only here, multiplied by mix, so acc and every later word
            // depend on it.
            acc = scaled ^ Integer.rotateLeft(scaled, scaled & 0x1f) - v * mix;
            // Parses as ((long) hi << 32) ^ (acc & 0xffffffffL); the mask stops acc's sign from
            // filling the high half. With hi = 1 and acc = -1 the word is 0x00000001FFFFFFFF.
            accum ^= (long) (Integer.rotateLeft(acc, 18) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = accum;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one int; acc carries over between elements, so equal
     * inputs at different positions can give different outputs.
     */
    public int[] mixIntArray(int[] a) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 392779110;
        int mix = reverse ^ 0x17695566;
        int len = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = a[i];
            for (int j = 0; j < 3; j++) {
                // acc - mix equals acc only when mix is zero, so with nonzero mix all three passes
                // update acc, and with zero mix the else branch runs instead.
                if (acc - mix != acc) {
                    acc += mix + state ^ Integer.rotateLeft(state, x & 0x1f);
                } else {
                    mix += mix ^ state;
                }
            }
            // Equals acc * (1 - x) in 32-bit arithmetic, so x = 1 makes b zero and x = 0 makes b
            // equal acc.
            int b = acc - acc * x;
            int c = b - (b + state) * 253;
            acc = c + ((x ^ state) + (state - c));
            // Groups as (rotateLeft(acc, 29) - mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 29) - mix ^ state;
        }
        return out;
    }

    /**
     * Derives one int per element of the first 32 and returns those derived values sorted, not the
     * inputs; descending picks the order, and null or empty input gives an empty array.
     */
    public int[] sortInts(int[] a, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 392778618;
        int mix = reverseBytes ^ 0x1769537a;
        int len = a == null ? 0 : Math.min(a.length, 32);
        int[] r = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int t = a[idx];
            state = state ^ (mix ^ mix) ^ Integer.rotateRight(acc, t & 0x1f);
            int next;
            // A rotation leaves state unchanged when mix's low five bits are zero or when state's
            // bit pattern repeats under that rotation, as 0 and -1 always do; those cases take the
            // else branch.
            if (Integer.rotateRight(state, mix & 0x1f) != state) {
                state += t * acc;
                next = acc + Integer.rotateLeft(acc, seed & 0x1f);
            } else {
                next = acc - (state ^ state);
            }
            acc = next ^ next + mix;
            r[idx] = Integer.rotateLeft(acc, 7) ^ state ^ mix;
        }
        // Insertion sort: r[i] moves left past larger entries, or smaller ones when descending,
        // and never past an equal one, so ties keep their order. For {3, 1, 2} ascending, i = 1
        // gives {1, 3, 2} and i = 2 gives {1, 2, 3}.
        for (int i = 1; i < len; i++) {
            int val = r[i];
            int j = i - 1;
            while (j >= 0 && (descending ? r[j] < val : r[j] > val)) {
                r[j + 1] = r[j];
                j--;
            }
            r[j + 1] = val;
        }
        return r;
    }

    /**
     * Reduces up to 32 longs to one long, visiting index size - 1 down to 0. Each long is folded
     * to 32 bits, and only the low five bits of that fold reach the registers, as the shift
     * distance in step. The result uses the same high/low packing as accumulateLongs, and null or
     * empty input returns the packing of the starting registers.
     */
    public long foldLongs(long[] longs) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 392778437;
        int mix = reverse ^ 0x176952c5;
        int size = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < size; i++) {
            long v = longs[size - 1 - i];
            // v ^ v >>> 32 xors the high half into the low half, and the cast keeps the low 32
            // bits; for v = 0x0000000500000003 the fold is 3 ^ 5 = 6.
            int folded = (int) (v ^ v >>> 32);
            for (int z = 1; z >= 0; z--) {
                // Signed test against z, which is 1 and then 0, so any negative state ^ mix takes
                // the first branch on both passes.
                if ((state ^ mix) <= z) {
                    acc = (acc | state) ^ state & 0x2ba;
                } else {
                    acc += (state << (state & 0x1f)) - mix * state;
                }
            }
            int shift = folded & 0x1f;
            // Rotates state by its own low five bits, then subtracts the shifted mix term scaled
            // by 181.
            int step = Integer.rotateRight(state, state & 0x1f) - (mix - (mix << shift) + acc) * 181;
            mix = step - step ^ step;
            Integer.rotateRight(acc, mix & 0x1f);
            Integer.rotateLeft(mix, shift);
            for (int z = 0; z < 3; z++) {
                mix ^= acc * state - (mix ^ mix);
            }
        }
        // Places the derived value in the high 32 bits over acc's unsigned low 32 bits.
        return (long) (Integer.rotateLeft(acc, 24) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns an int array with one entry for each of the first 32 elements, each taken from state
     * and mix as they are carried from element to element. The four-round inner loop repeatedly
     * multiplies k by mix and feeds a rotation of k back into mix.
     */
    public int[] intsToLongsC(int[] arr) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x176954fb;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = arr[idx];
            // 392779003 >> (seed & 0x1f) shifts a positive constant, so it is never negative and
            // is zero for no seed value.
            int k = state + ((state ^ 0x176954fb) + (392779003 >> (seed & 0x1f)));
            for (int s = 0; s < 4; s++) {
                k *= mix;
                mix += Integer.rotateLeft(k, mix & 0x1f);
            }
            int rotated = Integer.rotateLeft(k, seed & 0x1f);
            mix = rotated ^ (392779003 + seed) * 437;
            state = k - (seed + mix) * 41;
            // Groups as (rotateLeft(392779003, 28) - mix) ^ state.
            out[idx] = Integer.rotateLeft(392779003, 28) - mix ^ state;
        }
        return out;
    }

    /**
     * Looks for a position among the first 32 elements whose derived value equals target and
     * returns the last such index, or -1 when none matches or arr is null or empty. The derived
     * value is not the element itself: the registers start from seed ^ target, and the element t
     * enters only in case 2 of the switch.
     */
    public int indexOfMixed(int[] arr, int target) {
        int key = seed ^ target;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 392778872;
        int mix = reverseBytes ^ 0x17695478;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int r = -1;
        for (int ii = 0; ii < len; ii++) {
            int t = arr[ii];
            int step = mix - (acc - acc + (acc ^ acc));
            int shift = step & 0x1f;
            int rotated = Integer.rotateRight(acc, shift) + (Integer.lowestOneBit(acc) ^ key);
            acc = (rotated | key) ^ rotated & 0x1ec;
            // & binds tighter than ^, so the test is ((acc | key) ^ (acc & 0x2e2)) == 6.
            if (((acc | key) ^ acc & 0x2e2) == 6) {
                key += acc * acc;
                acc = (key + step) * 855;
            } else {
                step += (step + acc) * 371 - (key << shift);
            }
            // bitCount(acc) ^ step, masked to 0..3, picks one of four updates; only case 2 mixes
            // in the element.
            switch ((Integer.bitCount(acc) ^ step) & 3) {
                case 0:
                    acc ^= step + step;
                    break;
                case 1:
                    key = (step << (seed & 0x1f)) + Integer.rotateRight(step, step & 0x1f);
                    break;
                case 2:
                    step ^= t * step;
                    break;
                default:
                    acc = step >> (seed & 0x1f);
                    break;
            }
            int diff = step - (key + acc + ((key | step) ^ key & 0xff));
            mix = diff - (acc - acc ^ acc >> (diff & 0x1f));
            // r is overwritten on each match instead of returning early, so a later matching
            // position replaces an earlier one.
            if ((Integer.rotateLeft(acc, 12) ^ key ^ mix) == target) {
                r = ii;
            }
        }
        return r;
    }

    /**
     * Reduces up to 32 longs, front to back, to one long packed as a derived high half over acc;
     * each long enters as its two halves xored together in hh.
     */
    public long foldLongsB(long[] a) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 392778345;
        int mix = bitCount ^ 0x17695269;
        int sz = a == null ? 0 : Math.min(a.length, 32);
        for (int k = 0; k < sz; k++) {
            long v = a[k];
            int hh = (int) (v ^ v >>> 32);
            acc ^= mix - seed;
            for (int t = 1; t >= 0; t--) {
                // Signed comparison with 8; on the pass with t = 0 the rotation is by zero, so mix
                // itself is compared.
                if (Integer.rotateRight(mix, t & 0x1f) < 8) {
                    mix = (Integer.bitCount(hh) ^ acc) - Integer.rotateRight(mix, state & 0x1f);
                } else {
                    acc ^= Integer.rotateLeft(state, mix & 0x1f) ^ ((state | mix) ^ state & 0x16f);
                }
            }
            // hh is multiplied by state here and xored into state on the next line, so every
            // element reaches both registers.
            mix ^= state * hh - (acc + mix);
            state += hh ^ mix ^ (Integer.reverseBytes(state) ^ mix);
        }
        return (long) (Integer.rotateLeft(acc, 4) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Encodes the first 64 characters of text front to back into characters in 32..95. mix keeps
     * its seed-derived starting value for the whole call, so step's rotation distance is the same
     * for every character and only state carries information from one character to the next.
     */
    public String mixStringReversed(String text) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x176951b0;
        if (text == null) text = "";
        int mm = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mm; i++) {
            char ch = text.charAt(i);
            // Because & binds tighter than ^, the inner term is (state | 0x176951b0) ^ (state &
            // 0x239).
            int step = state - (((state | 0x176951b0) ^ state & 0x239) - 392778000);
            Integer.reverseBytes(392778160);
            Integer.reverse(392778160);
            for (int z = 0; z < 2; z++) {
                step ^= Integer.rotateRight(392778160, mix & 0x1f);
            }
            int next = step + ((seed | mix) ^ mix & 0xb3);
            // ch enters twice, added to the constant before the multiply by 435 and multiplied by
            // next, so every character changes state.
            state = next - ((392778160 + ch) * 435 + ch * next);
            sb.append((char) (((Integer.rotateLeft(392778160, 31) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes one int with seed in fixed steps: a0 starts from a product of y and then absorbs both
     * entries of v, each reduced by its lowest set bit xored with masked (Integer.lowestOneBit(0)
     * is 0).
     */
    public int mixIntPair(int x) {
        int[] v = new int[2];
        int y = seed ^ x;
        int h = Integer.reverseBytes(y) ^ 0x176954a8;
        int state = seed;
        int a0 = h - (392778920 * y + y * state);
        int masked = y ^ 0x17695400;
        v[0] = (masked + 392778920) * 545;
        v[1] = state + 392778920;
        for (int i = 0; i < 2; i++) {
            int e = v[i];
            a0 = a0 + e - (Integer.lowestOneBit(e) ^ masked);
        }
        // Groups as (rotateLeft(masked + masked + (bitCount(x) ^ 0x176954a8), 14) + a0) ^ masked.
        return Integer.rotateLeft(masked + masked + (Integer.bitCount(x) ^ 0x176954a8), 14) + a0 ^ masked;
    }

    /**
     * Cuts the first 64 characters of text into consecutive segments, closing a segment after a
     * character whenever bit 2 of a derived value is clear. Joining the segments in order gives
     * back those characters, no segment is empty, and null or empty text gives an empty list.
     */
    public List<String> splitByBits(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 392778534;
        int mix = reverseBytes ^ 0x17695326;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < len; k++) {
            char ch = text.charAt(k);
            // Groups as state ^ (state * ch + (acc + mix) * 15), so the character is scaled by
            // state before entering step.
            int step = state ^ state * ch + (acc + mix) * 15;
            mix = mix + ((acc ^ mix) - (Integer.highestOneBit(seed) ^ mix)) + (Integer.lowestOneBit(acc) ^ step);
            for (int tt = 0; tt < 2; tt++) {
                acc += (Integer.highestOneBit(acc) ^ acc) - Integer.rotateLeft(step, ch & 0x1f);
                step = (step & 0x296 ^ (step | tt)) + (acc - seed);
            }
            state = step - ((Integer.reverse(seed) ^ acc) - ((mix | step) ^ mix & 0x23e));
            acc = state - acc + state * acc;
            sb = sb.append(ch);
            // Tests only bit 2 of ((rotateLeft(acc, 2) - mix) ^ state); when it is zero the
            // current segment, which already holds ch, is closed.
            if (((Integer.rotateLeft(acc, 2) - mix ^ state) & 4) == 0) {
                segs.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds any characters after the last cut; the length check keeps an empty trailing segment
        // out of the list.
        if (sb.length() > 0) segs.add(sb.toString());
        return segs;
    }

    /**
     * Hashes the first 64 characters of s, read from index len - 1 down to 0, into one int. The
     * salt parameter, not the field of that name, is xored with seed to start m, so it alters
     * every step.
     */
    public int hashStringSeeded(String s, int salt) {
        int m = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(m);
        int q = 392779014;
        int sum = reverseBytes ^ 0x17695506;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int l = 0; l < len; l++) {
            char ch = s.charAt(len - 1 - l);
            for (int j = 0; j < 3; j++) {
                // Three rounds where sum and q feed each other; the character is not read until q
                // is reset below.
                sum = (q ^ Integer.lowestOneBit(m)) - (Integer.reverse(sum) ^ m);
                q = (sum + seed) * 977;
            }
            int r = (Integer.reverseBytes(seed) ^ q) - (m + sum) * 197 ^ q;
            m = m + r - m * sum;
            // ch is subtracted here, so each character shifts q before the next round mixes it
            // into sum.
            q = sum - ch - (r & 0x161 ^ (seed | r));
        }
        // Groups as (rotateLeft(q, 30) - sum) ^ m.
        return Integer.rotateLeft(q, 30) - sum ^ m;
    }

    /**
     * Builds a new insertion-ordered map keyed by prefix + key + a hex tag, like hashMapKeys, but
     * driven by one running accumulator u and state. The input map is only read; null gives an
     * empty map, a null prefix is treated as empty, null keys and values become "null", and a
     * repeated combined key keeps the later value.
     */
    public Map<String, String> hashMapEntries(Map<String, String> m, String prefix) {
        int state = seed;
        Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        Iterator<Map.Entry<String, String>> it = m.entrySet().iterator();
        int u = 392778731;
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            // u grows by state + kh for every entry, so each tag depends on the hash codes of all
            // earlier keys.
            u += state + kh;
            int rr = Integer.rotateRight((state + state) * 253, u & 0x1f);
            // & binds tighter than ^: state gains (state | u) ^ (state & 0x128).
            state += (state | u) ^ state & 0x128;
            switch (u * u & 3) {
                case 0:
                    Integer.lowestOneBit(rr);
                    break;
                case 1:
                    u ^= (state | u) ^ state & 0x30b ^ (state + u) * 283;
                    break;
                default:
                    Integer.reverseBytes(seed);
                    break;
            }
            // Arithmetic shift of u by the low five bits of the key's hash, so keys with different
            // hashes shift u by different amounts.
            int shifted = u >> (kh & 0x1f);
            // Groups as (rotateLeft(u, 14) + shifted) ^ state, printed as unsigned hex.
            String combined = prefix + key + Integer.toHexString(Integer.rotateLeft(u, 14) + shifted ^ state);
            out.put(combined, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Spreads the first 64 characters of text over 15 buckets, adding a weight of 1 to 4 to one
     * bucket per character. The array always has length 15 and stays all zero for null or empty
     * text; the total of all buckets lies between len and 4 * len, so a 3-character text adds
     * between 3 and 12.
     */
    public int[] charHistogram(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 392778612;
        int mix = reverseBytes ^ 0x17695374;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[15];
        for (int q = 0; q < len; q++) {
            int[] arr = new int[2];
            char ch = text.charAt(q);
            arr[0] = state - state;
            // Rotation distance is the character's low five bits, so characters 32 apart, such as
            // A and a, rotate state the same way here.
            arr[1] = Integer.rotateRight(state, ch & 0x1f);
            for (int z = 0; z < 2; z++) {
                state ^= arr[z] ^ acc ^ (mix + state) * 953;
            }
            int bits = Integer.bitCount(mix) ^ acc;
            int first = mix ^ (bits ^ (mix + seed) * 819);
            int second = state ^ first;
            acc -= second - (acc << (seed & 0x1f));
            int opr = first - (ch * acc ^ second);
            for (int t = 3; t >= 0; t--) {
                // Four passes with t from 3 down to 0; each does an unsigned shift of state by
                // seed's low five bits and xors in opr - t.
                state = state >>> (seed & 0x1f) ^ opr - t;
            }
            mix = opr ^ state - opr;
            // & 0x7fffffff clears the sign bit so % 15 gives 0..14; without it, -1 % 15 would be
            // -1. A masked value of 31 picks bucket 1, and (mix & 3) + 1 adds 1 to 4.
            buckets[((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reduces up to 32 longs, front to back, to one packed long; each long's fold tt reaches the
     * registers through the default branch and the final state update.
     */
    public long foldLongsC(long[] a) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 392778171;
        int mix = bitCount ^ 0x176951bb;
        int r = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < r; i++) {
            long v = a[i];
            int tt = (int) (v ^ v >>> 32);
            Integer.reverse(acc);
            int step = seed + acc + (state ^ state);
            for (int z = 0; z < 2; z++) {
                step -= step;
            }
            mix = step ^ state - acc + (state - step);
            // Picks among three updates from the low two bits of state ^ mix; 2 and 3 both take
            // the default branch.
            switch (3 & (state ^ mix)) {
                case 0: state += Integer.rotateRight(acc, seed & 0x1f); break;
                case 1: acc -= mix * state; break;
                default: acc += Integer.lowestOneBit(tt) ^ acc; break;
            }
            // & binds tighter than ^, so the first term is (tt | acc) ^ (acc & 0xab).
            state -= ((tt | acc) ^ acc & 0xab) - (Integer.bitCount(acc) ^ state);
        }
        return (long) (Integer.rotateLeft(acc, 3) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals target, or -1.
     * Registers start from seed ^ target, and each element t sets acc's shift distance and
     * multiplies into z and w.
     */
    public int indexOfHashed(int[] arr, int target) {
        int reverseBytes = Integer.reverseBytes(seed ^ target);
        int acc = 392778560;
        int mix = reverseBytes ^ 0x17695340;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < len; i++) {
            int t = arr[i];
            int shift = mix & 0x1f;
            int rotated = Integer.rotateRight(acc, shift);
            int k = acc << (t & 0x1f) ^ Integer.rotateLeft(rotated, shift) ^ rotated;
            int z = k * t;
            // Signed test on a wrapping square: mix = 2 gives 4 >= 2 and mix = -1 gives 1 >= -1,
            // both true, while mix = 65536 wraps to 0 and takes the else branch.
            if (mix * mix >= mix) {
                mix -= mix - mix ^ seed + z;
            } else {
                z = (z | k) ^ k & 0x386;
            }
            int w = k ^ t * mix;
            acc = z * w ^ z;
            // Groups as w ^ (rotateLeft(acc, 29) + mix); a later match overwrites res.
            if ((w ^ Integer.rotateLeft(acc, 29) + mix) == target) res = i;
        }
        return res;
    }

    /**
     * Splits the first 64 characters of input into tokens, closing a token after a character when
     * bits 0 and 2 of a derived value are both clear, and returns them as an array. The tokens
     * joined in order give back those characters, none is empty, and null or empty input gives a
     * zero-length array.
     */
    public String[] splitTokens(String input) {
        int state = seed;
        int x = Integer.bitCount(state) ^ 0x176953f1;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            // x changes only from its own bits, so its sequence is the same for every input with
            // the same seed.
            x += Integer.highestOneBit(x) ^ x;
            Integer.highestOneBit(seed);
            for (int k = 0; k < 4; k++) {
                // Four subtractions take 4 * seed off state, wrapping modulo 2^32.
                state -= seed;
            }
            int step = state + (392777952 - ((seed | state) ^ state & 0x15e));
            state = step - ((step | ch) ^ step & 0x24e);
            for (int z = 0; z < 3; z++) {
                // Three rounds mixing state and x with fixed offsets and multipliers; the
                // character entered state on the line above.
                state = (state + 392778737) * 825 ^ (x + 392778737) * 425;
            }
            cur = cur.append(ch);
            // & 5 keeps bits 0 and 2, so the token closes only when both are clear.
            if (((Integer.rotateLeft(392778737, 8) + x ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Encodes the first 64 characters of input in reverse order, so the first output character
     * comes from index len - 1; every output character is in 32..95.
     */
    public String reverseMixString(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 392778734;
        int crc = reverseBytes ^ 0x176953ee;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder stb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            for (int z = 0; z < 3; z++) {
                // Signed test repeated three times: when state - crc >= crc, state is reset to acc
                // - ch, otherwise crc absorbs itself and acc, which can change the test on the
                // next pass.
                if (state - crc >= crc) {
                    state = acc - ch;
                } else {
                    crc += (crc | acc) ^ crc & 0xd7;
                }
            }
            for (int y = 0; y < 1; y++) {
                acc = acc - ((state + acc) * 467 ^ (seed ^ state)) - crc * crc;
            }
            // acc >>> (seed & 0x1f) is an unsigned shift, so the added term is never negative.
            int sum = ch + crc + (acc >>> (seed & 0x1f));
            crc = crc << (seed & 0x1f) ^ state - seed;
            acc = (state + seed) * 209 - ((seed | sum) ^ sum & 0x170) + sum;
            // Groups as ((rotateLeft(acc, 3) + crc) ^ state), then maps six bits to 32..95.
            stb.append((char) (((Integer.rotateLeft(acc, 3) + crc ^ state) & 0x3f) + 32));
        }
        return stb.toString();
    }

    /**
     * Hashes the first 64 characters of str, front to back, together with k, which is xored with
     * seed to start state. A character reaches the registers only through Integer.bitCount(ch), so
     * characters with the same number of set bits, such as a (0x61) and b (0x62), contribute
     * identically.
     */
    public int mixStringInt(String str, int k) {
        int state = k ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 392778993;
        int mix = bitCount ^ 0x176954f1;
        if (str == null) str = "";
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            for (int tt = 0; tt < 2; tt++) {
                // Adds the unsigned shift of mix twice, so state grows by twice that amount.
                state += mix >>> (seed & 0x1f);
            }
            acc ^= ((seed | acc) ^ acc & 0x28e) - (state << (acc & 0x1f));
            int u = mix + ((Integer.reverseBytes(mix) ^ state) + (acc + mix) * 921);
            // state - state is 0, so this tests whether acc is positive; zero and negative acc
            // take the else branch.
            if (state - state < acc) {
                state = (state ^ u - seed) - Integer.rotateLeft(acc, seed & 0x1f);
            } else {
                acc = acc + u + (acc ^ Integer.reverse(seed));
            }
            mix = u - (Integer.bitCount(ch) ^ u);
            state ^= (seed | acc) ^ acc & 0x2d6;
        }
        // Combines the three registers as rotateLeft(acc, 20) ^ state ^ mix.
        return Integer.rotateLeft(acc, 20) ^ state ^ mix;
    }

    /**
     * Produces min(64, max(0, n)) packed longs, so a negative n gives an empty list and n above 64
     * gives 64. n is also xored with seed to start cur, so it sets the values as well as the
     * count.
     */
    public List<Long> generateLongs(int n) {
        int cur = seed ^ n;
        int reverse = Integer.reverse(cur);
        int acc = 392778352;
        int mix = reverse ^ 0x17695270;
        List<Long> res = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            // & binds tighter than ^ and + tighter than both, so cur loses ((cur | cur) ^ (cur &
            // 0x15e)) ^ (mix + cur).
            cur -= (cur | cur) ^ cur & 0x15e ^ mix + cur;
            switch (Integer.rotateRight(acc, cur & 0x1f) & 3) {
                case 0:
                    mix -= mix - mix;
                    break;
                case 1:
                    cur = cur - seed ^ cur - mix;
                    break;
                default:
                    acc -= cur * i ^ ((mix | i) ^ mix & 0x20f);
                    break;
            }
            for (int t = 2; t > 0; t--) {
                // Compared with t = 2 and then t = 1; unless seed ^ mix equals that t, acc absorbs
                // a product of itself and i.
                if ((seed ^ mix) != t) {
                    acc -= acc * i - (cur + cur) * 497;
                } else {
                    mix -= (acc | cur) ^ acc & 0x1a1;
                }
            }
            // Integer.highestOneBit(i) is 0 for i = 0 and otherwise the largest power of two not
            // above i, for example 4 for i = 6.
            mix = Integer.highestOneBit(i) ^ cur;
            acc ^= (mix ^ cur) - (seed + acc) * 745;
            // Packs (rotateLeft(acc, 27) - mix) ^ cur over acc's unsigned low half.
            res.add(Long.valueOf((long) (Integer.rotateLeft(acc, 27) - mix ^ cur) << 32 ^ acc & 0xffffffffL));
        }
        return res;
    }

    /**
     * Passes x through mixBits on a newly created MixHasher, then mixes that result r with seed;
     * the outcome therefore also depends on what mixBits returns.
     */
    public int mixWithHelper(int x) {
        int r = new MixHasher().mixBits(x);
        int u = seed ^ r;
        Integer.bitCount(u);
        int acc = 392779108;
        int c = (0x17695564 | u) ^ 0x64;
        // Signed test: the first branch changes c and leaves acc at its constant, the other leaves
        // c and changes acc.
        if ((Integer.lowestOneBit(u) ^ c) < 392779108) {
            c ^= Integer.rotateLeft(u, r & 0x1f) ^ (Integer.bitCount(seed) ^ u);
        } else {
            acc = 392779108 + ((392779108 + u) * 317 ^ (Integer.lowestOneBit(392779108) ^ u));
        }
        for (int t = 0; t < 2; t++) {
            u ^= c * u - (seed + acc);
            acc ^= acc * acc ^ (Integer.reverse(c) ^ c);
        }
        int j = acc ^ (u - c ^ (u ^ r));
        // + and - bind tighter than ^, so this is (rotateRight(u, r & 0x1f) + (u ^ c)) ^ u ^
        // (rotateLeft(j, 26) - ((c + j) ^ c)).
        return Integer.rotateRight(u, r & 0x1f) + (u ^ c) ^ u ^ Integer.rotateLeft(j, 26) - (c + j ^ c);
    }

    /**
     * Produces min(64, max(0, n)) packed longs from registers started at seed ^ n; idx counts down
     * from len - 1 and sets the rotation distance of mix in each step.
     */
    public List<Long> generateLongsB(int n) {
        int cur = seed ^ n;
        int bitCount = Integer.bitCount(cur);
        int acc = 392778410;
        int mix = bitCount ^ 0x176952aa;
        List<Long> res = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int idx = len - 1 - i;
            // The product's low two bits pick the update; values 2 and 3 share the default branch.
            switch ((acc + seed) * 203 & 3) {
                case 0: cur ^= Integer.lowestOneBit(mix) ^ mix; break;
                case 1: mix = (cur ^ cur) + (mix - seed); break;
                default: mix += Integer.rotateRight(cur, mix & 0x1f); break;
            }
            // cur << (cur & 0x1f) shifts cur by its own low five bits.
            int step = acc + (seed + acc + (cur << (cur & 0x1f)));
            int next = step + (Integer.rotateLeft(mix, idx & 0x1f) ^ (Integer.reverse(mix) ^ step));
            acc = next + ((next | mix) ^ next & 0x34b);
            res.add(Long.valueOf((long) (Integer.rotateLeft(acc, 14) ^ cur ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return res;
    }

    /**
     * Counts the first 32 entries of a under keys made of the trimmed string (null becomes "")
     * plus a hex tag from 0 to 1f, in first-seen key order, with each count starting at 1. The tag
     * comes from registers that take no input from the strings, so it varies with position and
     * seed, and the same string at two positions can fall under different keys.
     */
    public Map<String, Integer> countTrimmed(String[] a) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 392778326;
        int mix = reverseBytes ^ 0x17695256;
        int len = a == null ? 0 : Math.min(a.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = a[i];
            if (s != null) {
                s.hashCode();
            }
            int step = mix + (Integer.rotateLeft(state, mix & 0x1f) - (mix ^ mix));
            int t = acc - (((seed | step) ^ step & 0x258) + (acc + acc));
            int shift = step & 0x1f;
            acc = t ^ Integer.rotateRight(state, shift) + (state + t) * 793;
            if (state >>> (state & 0x1f) == acc) {
                mix = (state << (acc & 0x1f)) + ((acc | state) ^ acc & 8);
            } else {
                mix = step - (state >> shift ^ (Integer.bitCount(state) ^ step));
            }
            state += state - state;
            for (int j = 3; j > 0; j--) {
                if (state + mix >= mix) {
                    acc -= state * state;
                } else {
                    state -= mix + j;
                }
            }
            String raw = a[i];
            // The tag is appended without a separator, so "a" with tag 11 and "a1" with tag 1 both
            // give "a11" and share one count.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 16) + mix ^ state) & 0x1f);
            Integer prev = m.get(key);
            // prev + 1 unboxes the stored count; a first sighting starts at 1.
            int npre = prev == null ? 1 : prev + 1;
            m.put(key, npre);
        }
        return m;
    }

    /**
     * Groups the first 32 elements into lists keyed 0..14 by a derived value, with keys in
     * first-seen order and elements in input order within a key. Each stored value is the element
     * xored with the current mix, not the element itself; null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] a) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 392778445;
        int mix = reverseBytes ^ 0x176952cd;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int t = a[i];
            int v = state - ((mix + state) * 939 - Integer.rotateRight(mix, seed & 0x1f));
            int w = acc + (seed * v + (Integer.bitCount(t) ^ mix));
            state = v - (mix + t - Integer.rotateRight(w, w & 0x1f)) - (mix - t);
            mix -= state + mix;
            acc = (w + seed) * 907 + (w - w);
            // & 0x7fffffff clears the sign bit so % 15 lands in 0..14.
            int m = ((Integer.rotateLeft(acc, 11) - mix ^ state) & 0x7fffffff) % 15;
            List<Integer> bucket = buckets.get(m);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(m, bucket);
            }
            bucket.add(Integer.valueOf(t ^ mix));
        }
        return buckets;
    }

    /**
     * Reduces up to 32 longs, visiting index bn - 1 down to 0, to one packed long; each fold rx
     * enters acc twice through the two-pass loop.
     */
    public long foldLongsD(long[] b) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 392778828;
        int mix = bitCount ^ 0x1769544c;
        int bn = b == null ? 0 : Math.min(b.length, 32);
        for (int i = 0; i < bn; i++) {
            long v = b[bn - 1 - i];
            int rx = (int) (v ^ v >>> 32);
            for (int rep = 0; rep < 2; rep++) {
                acc = acc - (mix + rx) * 51 + (seed + state);
            }
            switch (3 & (Integer.lowestOneBit(state) ^ mix)) {
                case 0:
                    state -= state;
                    break;
                case 1:
                    mix += ((mix | mix) ^ mix & 0x3c9) - (acc ^ mix);
                    break;
                default:
                    mix -= acc - acc;
                    break;
            }
            // Parses as (acc & 0x6b) ^ acc, which clears bits 0, 1, 3, 5 and 6 of acc; acc = 0xff
            // gives 0x94.
            int masked = acc & 0x6b ^ (acc | acc);
            mix -= Integer.rotateLeft(masked, seed & 0x1f);
            acc = masked + (state - state);
        }
        return (long) (Integer.rotateLeft(acc, 3) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 values by (m + 1) / (|mix| + 1), where m is a derived value in
     * 0..127; the registers take no input from the values, so the factor depends on position and
     * seed. For m = 3 and mix = -7 the factor is 4 / 8, turning 10.0 into 5.0; the factor is
     * positive and finite, so zeros, infinities and NaN keep their kind.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 392778285;
        int mix = reverse ^ 0x1769522d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            state = acc - state;
            mix = Integer.rotateRight(mix, seed & 0x1f);
            acc ^= mix ^ mix;
            Integer.rotateRight(mix, mix & 0x1f);
            for (int k = 0; k < 4; k++) {
                state -= mix - acc ^ (state ^ mix);
            }
            // Casting mix to double before Math.abs keeps Integer.MIN_VALUE from staying negative:
            // its absolute value 2147483648.0 is exact in a double.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one int through a four-way switch that updates either
     * state or mix, with acc, state and mix carried from element to element.
     */
    public int[] mixIntArrayB(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 392779095;
        int mix = reverse ^ 0x17695557;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            // Leaves acc equal to -(acc + state + arr[i]) in 32-bit arithmetic; with acc = 1,
            // state = 2 and element 3 it becomes -6.
            acc -= acc + state + (arr[i] + acc);
            // & binds tighter than ^, so the selector is ((state | acc) ^ (state & 0x11c)) & 3, a
            // value from 0 to 3.
            switch (((state | acc) ^ state & 0x11c) & 3) {
                case 0:
                    state -= (mix >>> (mix & 0x1f)) + seed * acc;
                    break;
                case 1:
                    state ^= (Integer.reverse(acc) ^ acc) + (mix ^ state);
                    break;
                case 2:
                    mix += acc + state;
                    break;
                case 3:
                    state -= acc << (state & 0x1f);
                    break;
                default:
                    acc += mix - seed - ((acc | acc) ^ acc & 0xe6);
                    break;
            }
            mix -= acc ^ mix;
            state = (state + mix) * 637 - (Integer.reverseBytes(mix) ^ acc);
            // acc is shifted left by its own low five bits and compared signed with state.
            if (acc << (acc & 0x1f) >= state) {
                state += Integer.reverseBytes(state) ^ mix;
            } else {
                acc ^= Integer.bitCount(state) ^ acc;
            }
            out[i] = Integer.rotateLeft(acc, 23) - mix ^ state;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under keys of trimmed string (null becomes "") plus a hex tag
     * from 0 to 1f, in first-seen order, with tags from registers that step per position and seed
     * rather than from the strings. As in countTrimmed, the tag follows the text with no
     * separator.
     */
    public Map<String, Integer> countTrimmedB(String[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 392778961;
        int mix = reverse ^ 0x176954d1;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = values[i];
            if (s != null) {
                s.hashCode();
            }
            int step = mix + (acc * state ^ ((state | state) ^ state & 0x2d7));
            for (int k = 0; k < 2; k++) {
                state += step;
                // Adds bitCount(seed) ^ step plus (state | state) ^ (state & 0x11d); & binds
                // tighter than ^.
                acc += (Integer.bitCount(seed) ^ step) + ((state | state) ^ state & 0x11d);
            }
            int scaled = (state + step) * 189;
            int next;
            if (step * step != 11) {
                step ^= seed * step;
                next = acc ^ Integer.rotateLeft(acc, step & 0x1f) - (step + step);
            } else {
                next = acc + (scaled - step);
            }
            state = scaled + (step * scaled + (scaled - next));
            acc = state + state;
            // state << (state & 0x1f) shifts state by its own low five bits.
            mix = step + (state << (state & 0x1f));
            String raw = values[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x1f);
            Integer prev = m.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            m.put(key, count);
        }
        return m;
    }

    /**
     * Cuts the first 64 characters of text into consecutive segments, closing one after a
     * character whenever bit 2 of a derived value is clear; joining the segments gives back those
     * characters, none is empty, and null or empty text gives an empty list.
     */
    public List<String> splitByBitsB(String text) {
        int state = seed;
        Integer.reverse(state);
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int acc = 392778829;
        for (int k = 0; k < len; k++) {
            char ch = text.charAt(k);
            // Groups as ((acc | state) ^ (acc & 0x329)) ^ (acc + ch), so the character enters
            // through the last term.
            int step = (acc | state) ^ acc & 0x329 ^ acc + ch;
            for (int t = 0; t < 4; t++) {
                step -= step - acc ^ (acc + state) * 69;
                state ^= acc - seed ^ (step + state) * 131;
            }
            for (int t = 0; t < 3; t++) {
                state ^= (seed + step) * 811 - Integer.rotateRight(state, acc & 0x1f);
                acc += state ^ t;
            }
            int next = step - (acc + step) * 319;
            acc ^= ((seed | state) ^ state & 8) - ((next | acc) ^ next & 0x3e0);
            state ^= Integer.rotateLeft(next, acc & 0x1f) + (seed + state);
            sb = sb.append(ch);
            // Tests bit 2 of ((rotateLeft(acc, 27) + next) ^ state).
            if (((Integer.rotateLeft(acc, 27) + next ^ state) & 4) == 0) {
                segs.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) segs.add(sb.toString());
        return segs;
    }

    /**
     * Scrambles x with seed in straight-line steps and returns y ^ (rotateLeft(392779079, 7) + k).
     */
    public int mixIntB(int x) {
        int y = seed ^ x;
        Integer.reverse(y);
        Integer.bitCount(y);
        int base = 392779079 + y;
        int step = base - ((x + y) * 225 - ((0x17695547 | base) ^ 0x100));
        int state = seed;
        int k = 392779079 << (y & 0x1f) ^ step - state ^ step;
        // Arithmetic shift of a positive constant by k's low five bits, compared signed with k: on
        // success k drops by a fixed amount, otherwise y absorbs k shifted by seed's low bits.
        if (392779079 >> (k & 0x1f) <= k) {
            k -= 785558158;
        } else {
            y += k << (state & 0x1f);
        }
        return y ^ Integer.rotateLeft(392779079, 7) + k;
    }

    /**
     * Encodes the first 64 characters of s front to back into characters in 32..95, with state,
     * acc and mix carried between characters.
     */
    public String mixStringB(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 392778212;
        int mix = reverse ^ 0x176951e4;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < n; index++) {
            char ch = s.charAt(index);
            int step = mix ^ mix * mix + (state ^ seed);
            mix = step - Integer.rotateRight(step, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                // Runs twice; unless the reversed mix xored with state equals mix, mix is reset to
                // state rotated right by seed's low five bits.
                if ((Integer.reverse(mix) ^ state) == mix) {
                    acc -= Integer.rotateRight(state, state & 0x1f) ^ mix - ch;
                } else {
                    mix = acc - acc + Integer.rotateRight(state, seed & 0x1f);
                }
            }
            // The character enters here through (ch + state) * 13, xored with mix * acc.
            acc += (ch + state) * 13 ^ mix * acc;
            sb.append((char) (((Integer.rotateLeft(acc, 10) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Encodes the first 64 characters of s read from index n - 1 down to 0, so the first output
     * character comes from the last input character read; outputs are in 32..95.
     */
    public String mixStringReversedB(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 392778203;
        int mix = reverseBytes ^ 0x176951db;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < n; index++) {
            char ch = s.charAt(n - 1 - index);
            int step = state - ((acc ^ state) + seed * acc);
            // Each character is scaled by mix and added to acc times step.
            acc = mix * ch + acc * step;
            state = (Integer.highestOneBit(acc) ^ mix) + (step ^ ch);
            // The low two bits of acc * mix pick one of four updates.
            switch (acc * mix & 3) {
                case 0:
                    state = (state ^ state) + state * mix;
                    break;
                case 1:
                    acc -= seed;
                    break;
                case 2:
                    mix = acc * acc;
                    break;
                default:
                    mix ^= state ^ state;
                    break;
            }
            // Signed comparison of a scaled register sum with the character code, which is in
            // 0..65535.
            if ((state + mix) * 549 <= ch) {
                acc = mix - ch ^ acc;
                mix += Integer.rotateLeft(acc, ch & 0x1f) - (state + ch) * 619;
            } else {
                state -= Integer.rotateLeft(mix, mix & 0x1f);
            }
            mix += Integer.highestOneBit(ch) ^ state ^ seed + mix;
            sb.append((char) (((Integer.rotateLeft(acc, 5) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each of the first 32 elements to one int from state, acc and mix as they step from
     * element to element; acc and mix carry over, and state keeps its starting value.
     */
    public int[] mixIntArrayC(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 392778477;
        int mix = bitCount ^ 0x176952ed;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            Integer.reverseBytes(arr[idx]);
            for (int k = 0; k < 2; k++) {
                acc += mix * state ^ (state ^ acc);
            }
            int step = mix + state ^ acc * acc;
            mix = step + (step ^ acc);
            int w = acc - (acc ^ acc);
            for (int k = 0; k < 4; k++) {
                // Signed test against k from 0 to 3, so a negative rotation of w takes the first
                // branch on every pass.
                if (Integer.rotateRight(w, w & 0x1f) <= k) {
                    mix -= mix << (seed & 0x1f);
                } else {
                    mix += w ^ k ^ seed * state;
                }
            }
            Integer.rotateRight(w, w & 0x1f);
            acc = state + mix + state * state;
            // Groups as (rotateLeft(acc, 17) - mix) ^ state.
            out[idx] = Integer.rotateLeft(acc, 17) - mix ^ state;
        }
        return out;
    }

    /**
     * Returns one long per element of the first 32, where out[i] is the running sum of packed
     * words 0 through i; the long addition wraps modulo 2^64.
     */
    public long[] accumulateLongsB(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 392778728;
        int mix = reverse ^ 0x176953e8;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int value = arr[i];
            int step = state ^ ((acc | seed) ^ acc & 0x25d) - (mix + mix) * 473;
            state = (step ^ step * acc) + seed * acc;
            Integer.bitCount(mix);
            for (int k = 0; k < 2; k++) {
                // Two passes that rotate acc by state's low five bits and subtract state squared.
                acc ^= Integer.rotateLeft(acc, state & 0x1f) - state * state;
            }
            for (int k = 0; k < 1; k++) {
                // A single pass with k = 0: a nonpositive product of mix and seed updates mix,
                // otherwise state is xored with seed's reversed bytes.
                if (mix * seed <= k) {
                    mix = (mix | acc) ^ acc & 0xde;
                } else {
                    state ^= Integer.reverseBytes(seed);
                }
            }
            sum += (long) (Integer.rotateLeft(acc, 31) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Splits the first 64 characters of text read backwards, from index len - 1 to 0, so the
     * joined segments give those characters in reverse order. A segment closes when the low three
     * bits of a derived value are all clear; null or empty text gives an empty list.
     */
    public List<String> splitReversed(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 392778960;
        int mix = reverse ^ 0x176954d0;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < len; k++) {
            char ch = text.charAt(len - 1 - k);
            for (int t = 0; t < 3; t++) {
                // Unsigned shift of state by its own low five bits, compared signed with acc.
                if (state >>> (state & 0x1f) >= acc) {
                    state = state + ch ^ state >> (seed & 0x1f);
                } else {
                    mix += (mix | t) ^ mix & 0x277;
                }
            }
            int step = mix + (mix + acc);
            int next;
            // Signed test: the first branch folds step into state before deriving next.
            if ((seed + step) * 831 > acc) {
                state ^= Integer.reverse(step) ^ acc ^ step + state;
                next = step ^ acc ^ (step ^ state);
            } else {
                next = step - ((acc + step) * 323 ^ acc - acc);
            }
            state ^= next ^ seed;
            acc += Integer.rotateLeft(next, seed & 0x1f);
            mix = next + (next - seed + ((acc | next) ^ acc & 0x3bf));
            sb = sb.append(ch);
            // & 7 keeps bits 0 to 2, so a cut needs all three clear.
            if (((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 7) == 0) {
                segs.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) segs.add(sb.toString());
        return segs;
    }

    /**
     * Returns one long per element of the first 32, where out[i] is the xor of the packed words of
     * elements 0 through i.
     */
    public long[] accumulateLongsC(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 392778245;
        int mix = reverse ^ 0x17695205;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long accum = 0L;
        for (int i = 0; i < len; i++) {
            int[] parts = new int[4];
            int v = arr[i];
            acc += mix * mix;
            parts[0] = Integer.rotateLeft(acc, seed & 0x1f);
            parts[1] = state - v;
            parts[2] = seed + mix;
            parts[3] = (state | mix) ^ state & 0xcc;
            for (int k = 0; k < 4; k++) {
                // Each part's low five bits set an unsigned shift of state; the element enters
                // through parts[1] = state - v.
                state += (acc << (acc & 0x1f)) + (state >>> (parts[k] & 0x1f));
            }
            state = (state ^ seed) + (acc + acc);
            // The element enters mix again through (v + acc) * 191.
            mix ^= (Integer.highestOneBit(mix) ^ mix) - (v + acc) * 191;
            accum ^= (long) (Integer.rotateLeft(acc, 24) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = accum;
        }
        return out;
    }

    /**
     * Reduces up to 32 longs, front to back, to one packed long; each long's fold is added to mix
     * to form step and later multiplies into the new state.
     */
    public long foldLongsE(long[] longs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 392778322;
        int mix = bitCount ^ 0x17695252;
        int size = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < size; i++) {
            long v = longs[i];
            int folded = (int) (v ^ v >>> 32);
            int step = mix + folded;
            // step * 175 & 3 equals (3 * step) & 3, since 175 leaves remainder 3 when divided by
            // 4; step = 1 gives 3 and takes the default branch.
            switch (step * 175 & 3) {
                case 0:
                    acc ^= Integer.highestOneBit(mix);
                    break;
                case 1:
                    state -= acc + folded - step;
                    break;
                default:
                    state += seed * state;
                    break;
            }
            acc -= Integer.rotateRight(state, folded & 0x1f);
            for (int k = 0; k < 2; k++) {
                if (mix + mix == acc) {
                    mix += (state + mix) * 403;
                } else {
                    acc ^= Integer.rotateLeft(state, acc & 0x1f);
                }
            }
            int rotated = Integer.rotateRight(acc, state & 0x1f);
            int next = state ^ rotated + ((acc | seed) ^ acc & 0x202);
            // & binds tighter than ^: (mix | seed) ^ (mix & 0x23e) minus the bracketed term times
            // the fold.
            state = ((mix | seed) ^ mix & 0x23e) - (next ^ (acc << (next & 0x1f)) + (next + next)) * folded;
        }
        return (long) (Integer.rotateLeft(acc, 23) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives two masks from x, y and seed, runs Euclid's algorithm on |x| and |y| each raised by
     * a masked byte plus one, and returns the resulting gcd xored with a mask.
     */
    public long mixGcd(int x, int y) {
        int k = x ^ y ^ seed;
        int bitCount = Integer.bitCount(k);
        int acc = 392778979;
        int mix = bitCount ^ 0x176954e3;
        for (int t = 0; t < 3; t++) {
            int step = acc + ((mix + x) * 941 - (k >>> (mix & 0x1f)));
            acc = (step + step) * 297 + (step - k);
        }
        Integer.rotateRight(mix, x & 0x1f);
        Integer.rotateRight(k, k & 0x1f);
        for (int t = 0; t < 4; t++) {
            mix += (k + mix) * 153;
        }
        int p = Integer.rotateLeft(acc, mix & 0x1f) - (mix ^ Integer.bitCount(k));
        int q = k ^ ((k | p) ^ k & 0x306) - (Integer.highestOneBit(p) ^ k);
        int r = acc + (((q | x) ^ q & 0x39a) + (p + x) * 311);
        int lowMix = q ^ Integer.rotateLeft(r, p & 0x1f);
        int highMix = r - Integer.rotateRight(r, r & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and
        // adding (lowMix & 0xff) + 1 makes left at least 1.
        long left = Math.abs((long) x) + (lowMix & 0xff) + 1L;
        long right = Math.abs((long) y) + (highMix & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            long prev = left;
            left = right;
            // When left becomes zero, prev is the gcd: left = 12 and right = 18 pass through (18,
            // 12), (12, 6) and (6, 0), returning with prev = 6.
            if (left == 0L) {
                // The int mask lowMix ^ (rotateLeft(highMix, 1) + p) is sign-extended to long, so
                // a negative mask flips all of the gcd's high 32 bits.
                return prev ^ (lowMix ^ Integer.rotateLeft(highMix, 1) + p);
            }
            right = prev % left;
        }
    }

    /**
     * Scrambles x with seed in fixed steps and three accumulation rounds and returns k ^
     * (rotateLeft(392778998, 13) - w).
     */
    public int mixIntC(int x) {
        int y = seed ^ x;
        int h = Integer.reverse(y) ^ 0x176954f6;
        int acc = h - (h + y ^ y * y);
        int k = y + (((seed | 0x176954f6) ^ 0x30) - (Integer.reverseBytes(x) ^ 0x176954f6));
        for (int t = 3; t > 0; t--) {
            int prev = t - 1;
            acc += t + 392778997 != 26 ? 392778998 * k ^ (seed ^ acc) : Integer.rotateRight(acc, prev & 0x1f);
        }
        // & binds tighter than ^, so the second term is (seed | k) ^ (k & 0xfa).
        int w = (0x176954f6 ^ acc) + ((seed | k) ^ k & 0xfa);
        return k ^ Integer.rotateLeft(392778998, 13) - w;
    }

    /**
     * Groups the first 32 elements, visited from index len - 1 down to 0, into lists keyed 0, 1 or
     * 2 in first-seen order; each stored value is the element xored with the current mix.
     */
    public Map<Integer, List<Integer>> bucketByHashB(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 392778226;
        int mix = bitCount ^ 0x176951f2;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int t = arr[len - 1 - i];
            int step = mix ^ (state >> (seed & 0x1f)) - (state ^ Integer.reverse(state));
            state = (acc << (t & 0x1f)) + (step - step);
            int next;
            if ((state ^ acc) <= state) {
                next = step + (Integer.rotateLeft(acc, seed & 0x1f) - step * state);
                state += Integer.reverse(t) ^ next;
            } else {
                next = step - ((step | acc) ^ step & 0x2c0);
            }
            mix = next - (next - next);
            acc -= state - state + Integer.rotateRight(acc, acc & 0x1f);
            for (int k = 0; k < 3; k++) {
                if (mix * acc < acc) {
                    mix += Integer.lowestOneBit(acc) ^ mix;
                } else {
                    acc += (mix | mix) ^ mix & 0x137;
                }
            }
            // & 0x7fffffff clears the sign bit so % 3 lands in 0..2.
            int m = ((Integer.rotateLeft(acc, 20) + mix ^ state) & 0x7fffffff) % 3;
            List<Integer> bucket = buckets.get(m);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(m, bucket);
            }
            bucket.add(Integer.valueOf(t ^ mix));
        }
        return buckets;
    }

    /**
     * Builds a new insertion-ordered map of prefix + key + hex tag to String.valueOf(value), like
     * hashMapKeys, with three rounds per entry that fold the key's hash into mix and acc. Null map
     * gives an empty result and a null prefix is treated as empty.
     */
    public Map<String, String> hashMapKeysB(Map<String, String> m, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 392778518;
        int mix = bitCount ^ 0x17695316;
        Map<String, String> result = new LinkedHashMap<>();
        if (m == null) return result;
        if (prefix == null) prefix = "";
        Iterator<Map.Entry<String, String>> iter = m.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String k = String.valueOf(entry.getKey());
            int kh = k.hashCode();
            for (int t = 0; t < 3; t++) {
                mix += (acc + kh) * 149;
                acc = state - mix;
            }
            state -= (mix + kh) * 121 + (mix - acc);
            // Parses as (state + mix) & 3, since + binds tighter than &.
            switch (state + mix & 3) {
                case 0:
                    Integer.rotateLeft(state, state & 0x1f);
                    Integer.rotateRight(state, mix & 0x1f);
                    break;
                case 1:
                    mix += ((mix | kh) ^ mix & 0x1f0) - (state + state) * 607;
                    break;
                case 2:
                    mix = mix * mix ^ Integer.rotateLeft(state, state & 0x1f);
                    break;
                case 3:
                    break;
                default:
                    Integer.reverseBytes(kh);
                    break;
            }
            mix -= state;
            acc = mix + mix;
            // Tag is rotateLeft(acc, 4) ^ state ^ mix printed as unsigned hex.
            String out = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 4) ^ state ^ mix);
            result.put(out, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Reduces up to 32 longs, visiting index size - 1 down to 0, to one packed long; the switch on
     * seed and state chooses how step is formed before the fold is mixed in.
     */
    public long foldLongsF(long[] longs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 392778894;
        int mix = bitCount ^ 0x1769548e;
        int size = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < size; i++) {
            long v = longs[size - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            mix ^= state ^ state ^ (mix + seed) * 857;
            int step;
            switch ((Integer.reverseBytes(seed) ^ state) & 3) {
                case 0:
                    step = acc ^ ((state + state) * 49 ^ (mix ^ mix));
                    break;
                case 1:
                    step = mix >>> (acc & 0x1f);
                    break;
                default:
                    step = acc + (acc << (state & 0x1f));
                    break;
            }
            int next = step + (Integer.reverseBytes(step) ^ mix);
            int square = next * next;
            int w = next ^ mix + folded;
            // Rotating by zero leaves w as is, so this is a signed test w >= 29.
            if (Integer.rotateLeft(w, 0) >= 29) {
                acc = w ^ folded * w - (square << (mix & 0x1f));
            } else {
                acc = w - (mix + w);
            }
            // state is rebuilt as seed times the new acc, so the previous state survives only
            // through acc and mix.
            state = seed * acc;
        }
        return (long) (Integer.rotateLeft(acc, 16) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives one int per element of the first 32 and returns those values sorted, not the inputs;
     * descending picks the order.
     */
    public int[] sortIntsB(int[] arr, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 392778376;
        int mix = reverseBytes ^ 0x17695288;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = arr[idx];
            mix += mix ^ v;
            for (int k = 4; k > 0; k--) {
                acc ^= mix + mix ^ acc * v;
                mix += ((mix | mix) ^ mix & 0x30) - (mix + k) * 695;
            }
            acc = acc * mix ^ acc << (state & 0x1f) ^ Integer.rotateRight(state, mix & 0x1f);
            state = state - (acc ^ v) ^ (Integer.rotateRight(acc, v & 0x1f) ^ mix * acc);
            out[idx] = Integer.rotateLeft(acc, 25) - mix ^ state;
        }
        // Selection sort: each pass finds the smallest remaining value, or largest when
        // descending, keeping the first one found on ties, and swaps it into position i. For {3,
        // 1, 2} ascending, i = 0 gives {1, 3, 2} and i = 1 gives {1, 2, 3}.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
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
     * Returns one long per element of the first 32, where out[i] is the xor of the packed words of
     * elements 0 through i.
     */
    public long[] accumulateLongsD(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 392778325;
        int mix = reverseBytes ^ 0x17695255;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long accum = 0L;
        for (int i = 0; i < len; i++) {
            int[] parts = new int[2];
            int v = arr[i];
            int step = state ^ ((mix | v) ^ mix & 0x34a ^ (mix + acc) * 353);
            acc = (acc + step) * 643 - (seed ^ step);
            parts[0] = acc - v;
            parts[1] = step + step;
            for (int k = 0; k < 2; k++) {
                // Each part's low five bits set how far mix is shifted before it is subtracted.
                mix += (step ^ acc) - (mix << (parts[k] & 0x1f));
            }
            // mix >> (acc & 0x1f) is an arithmetic shift, so a negative mix keeps its sign.
            state = (Integer.reverseBytes(acc) ^ mix) + (mix + acc)
                    + ((mix >> (acc & 0x1f)) - (step - ((mix | step) ^ mix & 0x1a6 ^ mix >> (mix & 0x1f)) + acc));
            accum ^= (long) (Integer.rotateLeft(acc, 21) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = accum;
        }
        return out;
    }

    /**
     * Produces min(length, 64) characters in 32..95 from registers stepped once per position; null
     * s gives an empty string.
     */
    public String mixStringC(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 392779010;
        int mix = reverse ^ 0x17695502;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < n; index++) {
            s.charAt(index);
            mix -= mix * mix ^ state >>> (seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                state -= state - seed ^ ((mix | state) ^ mix & 0x262);
                mix = ((seed | acc) ^ acc & 0x34) - ((mix | state) ^ state & 0x2ff);
            }
            acc -= acc ^ acc;
            int shift = state & 0x1f;
            // Low two bits of acc rotated right by state's low five bits pick one of four updates.
            switch (3 & Integer.rotateRight(acc, shift)) {
                case 0:
                    acc += state ^ mix;
                    break;
                case 1:
                    state = Integer.reverse(state) ^ mix;
                    break;
                case 2:
                    acc += state - state + (state << shift);
                    break;
                default:
                    state = Integer.rotateRight(acc, seed & 0x1f) - (state + mix) * 365;
                    break;
            }
            state -= Integer.bitCount(mix) ^ acc;
            sb.append((char) (((Integer.rotateLeft(acc, 31) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives one int per element of the first 32, then selection-sorts the derived values in
     * place, ascending or descending.
     */
    public int[] sortIntsC(int[] arr, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 392778878;
        int mix = reverse ^ 0x1769547e;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = arr[idx];
            int step = state + (Integer.reverse(v) ^ mix ^ mix + v);
            acc ^= Integer.rotateLeft(mix, mix & 0x1f) ^ ((mix | acc) ^ mix & 0x38c);
            int next = step ^ (mix + step ^ step - acc) ^ mix * seed - (acc - seed);
            state = next - (seed * next ^ (acc ^ mix));
            for (int k = 0; k < 4; k++) {
                int rotated = Integer.rotateRight(acc, seed & 0x1f);
                // Four rounds that xor mix with a rotation of acc, state and seed sums.
                mix = mix ^ (rotated ^ state + seed) ^ acc ^ seed + state;
            }
            out[idx] = Integer.rotateLeft(acc, 6) ^ state ^ mix;
        }
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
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
     * Scrambles x with seed through h, k, d and e and returns rotateLeft(d, 28) ^ e ^ h.
     */
    public int mixIntD(int x) {
        int y = seed ^ x;
        int h = 0x176952c8 ^ Integer.reverse(y);
        int k = (seed + y) * 445 + Integer.rotateLeft(y, h & 0x1f);
        Integer.rotateRight(k, x & 0x1f);
        for (int t = 0; t < 3; t++) {
            k += Integer.reverse(h) ^ k;
        }
        Integer.rotateRight(y, k & 0x1f);
        int state = seed;
        int d = (y ^ state) - (y - x);
        int e = y - ((d | y) ^ d & 0x8d);
        int mode = (Integer.lowestOneBit(state) ^ e) & 3;
        if (mode != 0) {
            // Mode 1 xors seed's highest set bit into h; modes 2 and 3 use the reversed e xored
            // with d.
            h += mode != 1 ? Integer.reverse(e) ^ d : Integer.highestOneBit(seed) ^ h;
        } else {
            e ^= h + d + ((e | d) ^ e & 0x316);
        }
        return Integer.rotateLeft(d, 28) ^ e ^ h;
    }

    /**
     * Returns min(length, 32) bytes, each the low eight bits of a derived int, with key xored with
     * seed to start state; null gives an empty array. Each input byte is compared signed (-128 to
     * 127) with an int register to choose how step is formed.
     */
    public byte[] mixBytes(byte[] bytes, int key) {
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 392778171;
        int mix = reverse ^ 0x176951bb;
        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte b = bytes[idx];
            int step;
            if (((seed | acc) ^ acc & 0x70) != b) {
                step = state - (mix * acc - ((mix | acc) ^ mix & 0x247)) ^ mix + acc - Integer.rotateLeft(acc, acc & 0x1f);
            } else {
                step = state - (mix + state);
            }
            acc ^= (Integer.lowestOneBit(mix) ^ mix) - (Integer.lowestOneBit(step) ^ mix);
            int next = step + ((seed | acc) ^ acc & 0x16d);
            state = next + (acc + next) * 257;
            for (int k = 0; k < 3; k++) {
                if ((state + acc) * 159 <= k) {
                    mix = Integer.rotateRight(state, seed & 0x1f);
                } else {
                    state += state * state + Integer.rotateRight(mix, state & 0x1f);
                }
            }
            // The cast keeps the low eight bits, so 0x1FF becomes -1.
            out[idx] = (byte) (Integer.rotateLeft(acc, 8) + mix ^ state);
        }
        return out;
    }

    /**
     * Combines x, y and seed into one int; x and y enter through k = y ^ x ^ seed, which is the
     * same when x and y are swapped, and x enters again on its own through Integer.reverse(x).
     */
    public int combineInts(int x, int y) {
        int k = y ^ x ^ seed;
        int h = Integer.bitCount(k) ^ 0x176954bc;
        int mode = h * 392778940 & 3;
        int base;
        int sub;
        switch (mode) {
            case 0:
                sub = seed * 392778940;
                base = k - sub;
                break;
            case 1:
                sub = Integer.bitCount(seed) ^ 0x176954bc;
                base = k - sub;
                break;
            default:
                // Parses as k ^ (0 - (seed + 392778940) * 911), k xored with the negated product.
                base = k ^ 0 - (seed + 392778940) * 911;
                break;
        }
        int t = h - (Integer.lowestOneBit(base) ^ h ^ (Integer.lowestOneBit(base) ^ 0x176954bc));
        int u = t + (1 + (Integer.lowestOneBit(392778940) ^ t)) ^ Integer.reverse(x) ^ base;
        int w = base - base ^ (Integer.lowestOneBit(base) ^ base);
        int r;
        // Signed test that holds for positive w such as 5 and fails for negative w such as -5
        // unless the subtraction wraps.
        if (392778940 - w < 392778940) {
            r = u - (seed + 392778940) * 439;
            w += x ^ r ^ r * r;
        } else {
            r = u - ((Integer.bitCount(seed) ^ 0x176954bc) - (w - w));
        }
        // Result is rotateLeft(392778940, 23) ^ w ^ r.
        return Integer.rotateLeft(392778940, 23) ^ w ^ r;
    }
}
