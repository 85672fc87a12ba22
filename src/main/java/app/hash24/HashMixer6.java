/*
 * Turns ints, int pairs, byte and int arrays, int matrices, strings and string maps into mixed
 * values, split pieces, buckets, counts or match indices, all driven by the instance's seed. Each
 * public method builds its own local state from seed, often together with an argument. It then
 * walks a bounded prefix of the input: 32 array elements, 64 characters, 16 by 16 matrix cells or
 * 64 generated longs. It updates that state once per element, so each output depends on everything
 * before it. No method writes seed or any other field, so calls are independent of each other and
 * of their order. Null inputs are handled as empty.
 */
package app.hash24;

import app.hash3.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, string and collection mixing routines keyed by {@link #seed}.
 */
public final class HashMixer6 {

    /**
     * Read afresh by every method on each call, so assigning a new value changes every later
     * result, while no method here ever writes it.
     */
    public int seed = 590871;
    public final long salt;

    /**
     * The constructor only fixes salt; seed keeps its field initializer value until a caller
     * assigns it.
     */
    public HashMixer6() {
        salt = 528638991L;
    }

    /**
     * Returns one mixed byte for each of the first 32 input bytes. The length argument is not
     * checked against data and serves only to seed the state, so the same bytes with a different
     * length give different output. Null data gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int length) {
        int state = length ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 528639129;
        int mask = reversed ^ 0x1F826499;
        // The 32-byte cap means a 40-byte array yields 32 output bytes and the last 8 are never
        // read.
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            state -= (seed + state) * 89 + (state + b) * 985;
            int t = mask ^ (mask ^ acc) + Integer.rotateRight(state, state & 31);
            // b is the signed byte value and the unsigned shift of t is never negative unless the
            // shift is 0, so a byte of 0x80 or above takes the first branch only when b & 31 is 0,
            // as with 0x80, 0xA0 or 0xC0.
            if (t >>> (b & 31) < b) {
                acc -= Integer.highestOneBit(seed) ^ state;
                t += seed ^ acc;
            } else {
                state = (seed + state) * 43 + (state + b);
            }
            acc = acc + (state - b + (acc ^ state)) ^ (seed + state) * 505;
            mask = t ^ t - t;
            // Only the low 8 bits survive the cast; acc, state and mask carry into the next byte,
            // so changing one input byte changes its own output byte and all later ones.
            out[i] = (byte) (Integer.rotateLeft(acc, 27) ^ state ^ mask);
        }
        return out;
    }

    /**
     * Runs a keyed walk over the first 32 values and returns the index of the last position whose
     * probe value equals key, or -1 when there is none or the array is null or empty. Each element
     * feeds into state, so whether a position matches depends on all earlier elements, not only on
     * its own value.
     */
    public int lastMatchIndex(int[] values, int key) {
        int state = seed ^ key;
        int bits = Integer.bitCount(state);
        int acc = 528639866;
        int mask = bits ^ 0x1F82677A;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // Overwritten on every match instead of returning early, so when positions 2 and 5 both
        // match the result is 5.
        int mark = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc + (state ^ v);
            int b = mask + (state + t + (state ^ t)) + state - (t - seed);
            acc = t ^ (Integer.rotateLeft(state, v & 31) ^ t + b);
            // Three fixed rounds with r = 3, 2, 1; each round reads the b written by the previous
            // one.
            for (int r = 3; r > 0; r--) {
                // Since & binds tighter than ^, this is (b | acc) ^ (b & 0x12B), and the shift
                // amount is taken from the low five bits of seed.
                state = ((b | acc) ^ b & 0x12B) + (acc >>> (seed & 31));
                b += (state + b) * 819;
            }
            mask = b ^ acc;
            if ((Integer.rotateLeft(acc, 15) + mask ^ state) == key) {
                mark = i;
            }
        }
        return mark;
    }

    /**
     * Mixes two ints into one. v starts from a ^ b ^ seed, but a enters each loop round again on
     * its own, so mixPair(a, b) and mixPair(b, a) generally differ.
     */
    public int mixPair(int a, int b) {
        int v = b ^ a ^ seed;
        int acc = Integer.bitCount(v) ^ 0x1F8265BF;
        int hi = (Integer.highestOneBit(v) ^ v) - 528639423 * v;
        int mix = acc ^ v + acc;
        // Two fixed rounds, each folding the bit-reversal of t back into v through hi.
        for (int i = 0; i < 2; i++) {
            int t = v - (mix + a + (hi >>> (mix & 31)));
            v = t + (Integer.reverse(t) ^ hi);
        }
        // Java precedence applies shifts first, then + and -, then ^, so the left shift of hi and
        // the (mix + mix) * 317 product are computed before any of the xors.
        return ((hi << (mix & 31)) - (mix + mix) * 317 ^ v) + mix ^ Integer.rotateLeft(hi, 17) ^ mix;
    }

    /**
     * Copies the first 64 characters, in order, into consecutive pieces and ends a piece after the
     * current character whenever bit 2 of a derived value is clear. Joining the pieces gives back
     * that prefix. No piece is empty, and null or empty text gives an empty list.
     */
    public List<String> splitByFlag(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int toggle = 528639345;
        int mask = reversed ^ 0x1F826571;
        String safe = (text == null) ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);
            int guard = 4;
            int fieldSeed;
            int diff;
            int shift;
            // The do-while runs exactly four times because guard starts at 4 and is
            // pre-decremented; fieldSeed, diff and shift keep the values from the last round.
            do {
                int t = toggle >>> (toggle & 31);
                fieldSeed = seed;
                state -= t ^ state + fieldSeed;
                diff = mask - state;
                shift = state & 31;
                toggle += toggle << shift ^ diff;
            } while (--guard > 0);
            toggle ^= toggle;
            int cloud = diff + (state >>> shift);
            // idx is in 0..3: 0 and 1 each take their own update, and 2 and 3 both fall to the
            // last branch.
            int idx = (Integer.lowestOneBit(fieldSeed) ^ toggle) & 3;
            if (idx == 0) mask -= (cloud >> (mask & 31)) + (mask ^ toggle);
            else if (idx == 1) cloud ^= cloud + cloud - (toggle >>> (mask & 31));
            else toggle -= ((mask | cloud) ^ mask & 0x391) - toggle * mask;
            // The two cloud terms cancel, so state becomes the code of c and the next character's
            // rounds start from it.
            state = cloud ^ c ^ cloud;
            cur.append(c);
            // The split test keeps only the value-4 bit: a derived value ending in binary 011
            // closes the piece here, while one ending in 100 keeps it open.
            if (((Integer.rotateLeft(toggle, 24) ^ state ^ mask) & 4) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * First maps each of the first 32 inputs to a mixed int, then insertion-sorts those mixed
     * ints, so the output holds derived values rather than the inputs. descending only flips the
     * comparison.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int toggle = 528639104;
        int mask = reversed ^ 0x1F826480;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Multiplications and rotations bind before + and -, and the outer ^ is applied last
            // to the two bracketed halves.
            toggle = toggle - ((state + toggle) * 503 + (Integer.highestOneBit(v) ^ toggle)) ^ (v * mask ^ Integer.rotateLeft(state, state & 31));
            state = state - ((toggle ^ toggle) + toggle * mask) + Integer.rotateRight(mask, 1);
            Integer.rotateRight(mask, state & 31);
            for (int s = 0; s < 2; s++) {
                toggle = (Integer.bitCount(toggle) ^ state) - toggle * mask;
            }
            mask = toggle - toggle ^ ((toggle | toggle) ^ toggle & 0x11D);
            out[i] = Integer.rotateLeft(toggle, 12) ^ state ^ mask;
        }
        // Insertion sort of the mixed values.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // With a strict comparison, equal values are never moved past each other. For an
            // ascending sort of [5, 3, 4], key 3 shifts 5 right to give [3, 5, 4], then key 4
            // shifts 5 and stops at 3, giving [3, 4, 5].
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Builds an insertion-ordered copy in which each key becomes pfx + original key + a hex tag
     * from the running state, with values copied as strings. The tag depends on the entry's
     * position as well as its key. If two rewritten keys collide, the later entry overwrites the
     * earlier one. A null map gives an empty map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String pfx) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 528639722;
        int mask = bits ^ 0x1F8266EA;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = (pfx == null) ? "" : pfx;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is never called on
            // null; null values become "null" the same way below.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            for (int i = 0; i < 2; i++) {
                int t = acc - (state ^ acc ^ seed * state);
                acc = t ^ ((t | t) ^ t & 0x219 ^ (mask ^ mask));
            }
            int local = state ^ (state ^ h);
            int guard = 4;
            // Post-decrement runs the body four times, with guard seen as 3, 2, 1 and 0, and that
            // value sets the rotation of acc.
            while (guard-- > 0) {
                acc -= ((local | h) ^ local & 0x326) - (acc - seed);
                mask ^= Integer.rotateRight(acc, guard & 31) + (local ^ mask);
            }
            int shifted = acc << (mask & 31);
            state = shifted + ((acc >> (shifted & 31)) + ((acc | mask) ^ acc & 0x13A));
            acc += acc + mask;
            // Integer.toHexString treats the int as unsigned and prints lowercase hex without
            // leading zeros, so the tag is 1 to 8 characters long.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 7) ^ state ^ mask), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes a single int; the branch is chosen by a signed comparison of v ^ u against v, and both
     * u and v are rewritten when it is taken.
     */
    public int mixInt(int value) {
        int v = seed ^ value;
        int t = Integer.reverse(v) ^ 0x1F8266FD;
        int acc = 528639741 + Integer.rotateLeft(528639741, t & 31);
        int u = t + value;
        if ((v ^ u) <= v) {
            u = Integer.rotateRight(v, seed & 31);
            int shift = acc & 31;
            v = Integer.rotateRight(v, shift) ^ Integer.rotateRight(acc, shift);
        }
        // The rotation applies to the sum (v ^ value) + (v - value), and the result is then xored
        // with v and u.
        return Integer.rotateLeft((v ^ value) + (v - value), 4) ^ v ^ u;
    }

    /**
     * Produces one output per element for the first 32 values. state, acc and mask carry across
     * elements, so an output depends on its own value and all earlier ones. Null input gives an
     * empty array.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 528639706;
        int mask = reversed ^ 0x1F8266DA;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc - (((seed | acc) ^ acc & 0x103) - ((state | acc) ^ state & 0x208))
                    + ((Integer.highestOneBit(1) ^ mask) + Integer.rotateRight(mask, seed & 31));
            int u = t - (Integer.rotateLeft(state, seed & 31) - ((seed | t) ^ t & 0x321));
            int w = state + (state - v);
            int r;
            // Taken only when byte-reversing u and then xoring mask gives u back. mask is replaced
            // only on this path and otherwise carries over unchanged into the xor below.
            if ((Integer.reverseBytes(u) ^ mask) == u) {
                r = u + (mask + u) * 635;
                mask = r + v + (w << (v & 31));
            } else {
                r = u - ((Integer.lowestOneBit(mask) ^ mask) + (Integer.highestOneBit(mask) ^ u));
            }
            // The two r terms cancel, leaving acc as the lowest set bit of mask, which is a single
            // power of two, or 0 when mask is 0.
            acc = r ^ (Integer.lowestOneBit(mask) ^ r);
            mask ^= acc + acc;
            state = (w ^ seed) - ((acc | acc) ^ acc & 0xE5);
            out[i] = Integer.rotateLeft(acc, 18) + mask ^ state;
        }
        return out;
    }

    /**
     * Same scan contract as lastMatchIndex, with its own constants and update rules: it checks the
     * first 32 values, keeps the last matching index, and returns -1 when nothing matches or the
     * input is null or empty.
     */
    public int locateIndex(int[] values, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverseBytes(state);
        int acc = 528639746;
        int mask = reversed ^ 0x1F826702;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int bestPos = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            acc ^= (mask + v) * 5;
            int t = v + state - Integer.rotateRight(mask, mask & 31);
            mask = t - (state - t - (t + acc) * 53);
            int u = (acc | mask) ^ acc & 0x292;
            int r = 3;
            // Post-decrement gives exactly three rounds, each lowering mask by a rotation of u and
            // an unsigned shift of acc.
            while (r-- > 0) {
                mask = mask - Integer.rotateLeft(u, seed & 31) - (acc >>> (acc & 31));
            }
            state = u + (Integer.reverse(mask) ^ u);
            if ((Integer.rotateLeft(acc, 23) + mask ^ state) == target) bestPos = i;
        }
        return bestPos;
    }

    /**
     * Re-keys entries like prefixMapKeys: prefix + key + hex tag, with values as strings, in
     * insertion order. The tag comes from a different state walk that also mixes in the key's
     * hashCode through step and mask.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 528639961;
        int mask = bits ^ 0x1F8267D9;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            Integer.rotateRight(state, seed & 31);
            for (int i = 0; i < 2; i++) {
                // Two rounds that update only acc, from the current mask and state.
                acc ^= (mask + mask) * 185 - (acc + state) * 281;
            }
            int shifted = state - (state >>> (acc & 31));
            int fieldSeed = seed;
            int sig = acc - (shifted * fieldSeed + shifted * mask);
            state = shifted ^ (mask ^ fieldSeed ^ ((shifted | shifted) ^ shifted & 0x12C));
            int step;
            // The usual path; the else branch runs only when (mask + sig) * 335 wraps around to
            // exactly sig.
            if ((mask + sig) * 335 != sig) {
                state += sig - fieldSeed;
                step = (mask + h) * 199;
            } else {
                step = mask * mask + Integer.rotateLeft(state, sig & 31);
            }
            acc = sig - step;
            int t = mask ^ (mask ^ seed) - Integer.rotateLeft(state, seed & 31);
            mask = (Integer.bitCount(h) ^ state) - t * h;
            // rotateLeft(acc, 10) + mask is computed before the ^ state, and the hex tag is built
            // from that result.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 10) + mask ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines a mixed int with the greatest common divisor of two derived positives: |a| plus the
     * low byte of w plus 1, and |b| plus the low byte of acc plus 1.
     */
    public long mixLongPair(int a, int b) {
        int v = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(v);
        int acc = 528639478;
        int mask = reversed ^ 0x1F8265F6;
        // The else branch, which rewrites acc instead of v, runs only when (v + 528639478) * 137
        // wraps to exactly 24.
        if ((v + 528639478) * 137 != 24) {
            int shift = mask & 31;
            int t = (mask >>> shift) + Integer.rotateRight(v, shift);
            v = Integer.rotateRight(mask, seed & 31) ^ (Integer.reverse(mask) ^ t) ^ t;
        } else {
            acc = Integer.rotateLeft(v, a & 31) - (528639478 - v);
        }
        int w = v - ((v + a) * 945 + (acc ^ acc)) ^ seed * mask;
        int u = mask + (Integer.reverseBytes(w) ^ w);
        // The cast to long comes before Math.abs, so Integer.MIN_VALUE becomes 2147483648 rather
        // than staying negative. Both operands are at least 1, so the loop below ends with a
        // divisor of at least 1.
        long h1 = Math.abs((long) a) + (w & 0xFF) + 1L, h2 = Math.abs((long) b) + (acc & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values.
        while (h2 != 0) {
            long t = h1 % h2;
            h1 = h2;
            h2 = t;
        }
        // The int on the right is sign-extended when it meets the long h1, so a negative mix sets
        // all 32 high bits of the result.
        return h1 ^ (w ^ Integer.rotateLeft(acc, 23) + u);
    }

    /**
     * Scans the first 32 elements and keeps the last index whose probe equals tb, else -1. The
     * element itself enters only through rr, which sets the rotation that produces acc.
     */
    public int searchIndex(int[] a, int tb) {
        int v = seed ^ tb;
        int reversed = Integer.reverseBytes(v);
        int acc = 528639362;
        int mask = reversed ^ 0x1F826582;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int key = a[i];
            int t = v - Integer.rotateRight(acc, seed & 31);
            int u = mask * t;
            // Four rounds: each either folds mask into t, when t rotated by seed's low bits equals
            // mask, or grows u using the round counter k.
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateRight(t, seed & 31) == mask) {
                    t ^= mask + mask - (Integer.highestOneBit(t) ^ u);
                } else {
                    u += ((u | k) ^ u & 0x28E) + seed * t;
                }
            }
            int rr = ((t | key) ^ t & 0x3DD) + ((mask | mask) ^ mask & 0x2DD);
            v = t ^ ((seed | mask) ^ mask & 0x3E4);
            mask ^= (Integer.lowestOneBit(v) ^ mask) + v * mask;
            int rotated = Integer.rotateRight(v, rr & 31);
            acc = rotated - ((mask ^ mask) - (seed + rotated));
            if ((Integer.rotateLeft(acc, 22) + mask ^ v) == tb) best = i;
        }
        return best;
    }

    /**
     * Hashes up to 16 rows by 16 columns in row-major order into a long. The high half is a mix of
     * acc, lane and mask, and the low half is acc read as unsigned. A null matrix or one with no
     * cells returns the value built from the initial state.
     */
    public long hashMatrix(int[][] m) {
        int lane = seed;
        int reversed = Integer.reverseBytes(lane);
        int acc = 528639397;
        int mask = reversed ^ 0x1F8265A5;
        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            // A null row is skipped without touching state, so it contributes the same as an empty
            // row.
            if (m[i] == null) continue;
            int c = Math.min(m[i].length, 16);
            for (int j = 0; j < c; j++) {
                int v = m[i][j];
                int t = lane - ((mask >> (lane & 31)) + (lane ^ acc));
                int u = acc + t ^ acc;
                int w = t ^ mask * u - mask * mask;
                int g = 4;
                // Four rounds that fold the bit-reversed cell value into mask.
                do {
                    mask -= Integer.reverse(v) ^ mask;
                    w = w & 0x351 ^ (w | w);
                } while (--g > 0);
                lane = w ^ v * u - (w ^ mask);
                acc = Integer.bitCount(seed) ^ lane ^ u + u ^ u;
                int k = 1;
                // Runs once, with k already 0 inside the body, so the else branch adds (mask + 0)
                // * 717.
                while (k-- > 0) {
                    if (((acc | lane) ^ acc & 0x227) != 14) mask = acc - seed;
                    else lane -= acc * acc ^ (mask + k) * 717;
                }
            }
        }
        // Masking acc with 0xFFFFFFFFL stops sign extension, which would otherwise set every high
        // bit and wipe out the shifted high half.
        return ((long) (Integer.rotateLeft(acc, 25) ^ lane ^ mask) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Starts from HashMixer10's hashScramble of v, using a new instance on each call, then xors in
     * seed and runs this class's own rounds.
     */
    public int scrambleInt(int v) {
        int t = new HashMixer10().hashScramble(v) ^ seed;
        int mask = Integer.bitCount(t) ^ 0x1f826512;
        // The loop body runs exactly once.
        for (int i = 0; i < 1; i++) {
            t = (t ^ (t >>> 18) - (t + 528639250) * 657) - Integer.rotateLeft(mask, seed & 31);
        }
        int u = t ^ mask * mask;
        int shift = mask & 31;
        int j;
        // Takes the first branch unless rotating mask by its own low five bits gives exactly
        // 528639250.
        if (Integer.rotateLeft(mask, shift) != 528639250) {
            j = 528639250 - Integer.rotateRight(u, shift);
            u += u * mask;
        } else {
            j = 528639250 - (u + mask ^ ((u | 0x1f826512) ^ u & 0x278));
        }
        // u - (u + u) is -u in wrapping int arithmetic, so Integer.MIN_VALUE maps to itself.
        int acc = u - (u + u);
        return acc ^ Integer.rotateLeft(((acc | j) ^ acc & 0x1C7) + (j - j), 6) ^ mask;
    }

    /**
     * Scans the first 32 elements and keeps the last index where the probe equals target, else -1.
     * Its state starts from the bit-reversal of seed ^ target.
     */
    public int findHashedIndex(int[] a, int target) {
        int st = seed ^ target;
        int reversed = Integer.reverse(st);
        int acc = 528639162;
        int mask = reversed ^ 0x1F8264BA;
        int cnt = (a == null) ? 0 : Math.min(a.length, 32);
        int found = -1;
        for (int i = 0; i < cnt; i++) {
            int v = a[i];
            int shift = mask & 31;
            st ^= acc >>> shift ^ acc - seed;
            for (int k = 0; k < 3; k++) {
                // Three rounds; each replaces st with st ^ (mask - st), so st and mask feed back
                // into each other.
                st ^= mask - st;
            }
            acc -= (st | seed) ^ st & 0x3DF;
            // The selector keeps the low two bits of the product; a value of 0 or 1 picks its own
            // case, and 2 or 3 falls to the default.
            switch ((st + st) * 543 & 3) {
                case 0:
                    mask += mask << (seed & 31);
                    break;
                case 1:
                    st += (acc + st) * 221;
                    break;
                default:
                    acc ^= Integer.rotateLeft(acc, shift);
                    break;
            }
            mask ^= seed;
            if ((Integer.rotateLeft(acc, 29) + mask ^ st) == target) found = i;
        }
        return found;
    }

    /**
     * Sorts the first 32 values into 13 buckets, numbered 0 to 12, returned in a TreeMap so the
     * keys iterate in ascending order. Each list keeps insertion order and holds v ^ mask rather
     * than v itself. Buckets that receive nothing are absent.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 528639048;
        int mask = reversed ^ 0x1F826448;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int tmp = y - (y + seed) * 343;
            x ^= seed + x - (tmp ^ x);
            // Runs once, with k equal to 0 inside, so the final shift of x is by 0.
            for (int k = 1; k-- > 0;) {
                mask = mask - (Integer.rotateLeft(x, tmp & 31) + ((tmp | v) ^ tmp & 0x127)) ^ x >>> (k & 31);
            }
            Integer.reverse(v);
            y = x * mask + (x >>> (v & 31));
            // Clearing the sign bit keeps the remainder non-negative; for example, -1 becomes
            // 2147483647, and 2147483647 % 13 is 10.
            int bucket = ((Integer.rotateLeft(y, 14) - mask ^ x) & 0x7FFFFFFF) % 13;
            List<Integer> slot = buckets.get(bucket);
            if (slot == null) {
                slot = new ArrayList<>();
                buckets.put(bucket, slot);
            }
            // The stored value is xored with the mask in force for this element, so the input can
            // only be recovered with that same mask.
            slot.add(v ^ mask);
        }
        return buckets;
    }

    /**
     * Mixes two ints; a enters both the acc rounds and u, so swapping the arguments generally
     * changes the result.
     */
    public int mixTwo(int a, int b) {
        int v = b ^ a ^ seed;
        int t = Integer.reverse(v) ^ 0x1F82656C;
        int acc = 0x1F82656C ^ seed + t - (v + v);
        int loops = 2;
        // Two rounds of acc ^= acc * acc ^ (acc ^ a) in wrapping arithmetic.
        do {
            acc ^= acc * acc ^ (acc ^ a);
        } while (--loops > 0);
        int u = (a + t) * 77;
        int w = t + (t - seed - (u + t) * 339);
        return u ^ Integer.rotateLeft(acc, 23) ^ w;
    }

    /**
     * Walks the first 64 characters from last to first and splits them into pieces, ending a piece
     * when the low three bits of a derived value are all 0. Joining the pieces gives the reversed
     * prefix, and null or empty text gives an empty array.
     */
    public String[] splitByBits(String text) {
        int bits = seed;
        int count = Integer.bitCount(bits);
        int core = 528639823;
        int mask = count ^ 0x1F82674F;
        String s = text;
        if (s == null) s = "";
        // Truncation happens before the reversed walk, so for a 100-character text the result
        // covers characters 63 down to 0 and never the last 36.
        s = s.substring(0, Math.min(s.length(), 64));
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(s.length() - 1 - i);
            int t = core + (Integer.reverseBytes(bits) ^ bits);
            bits += (Integer.lowestOneBit(c) ^ t) + bits * c;
            int u = t - ((mask | c) ^ mask & 0xCF);
            mask -= mask * seed - seed * bits;
            int j = 0;
            while (j++ < 2) {
                mask ^= mask;
            }
            core = u ^ (mask - seed ^ (mask ^ mask));
            cur.append(c);
            // A piece closes after the current character only when the value is a multiple of 8.
            if (((Integer.rotateLeft(core, 13) - mask ^ bits) & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Hashes up to 16 by 16 cells, reading each row from right to left and skipping null rows.
     * Only the high 32 bits depend on the cells; the low half is always the constant 528639241.
     */
    public long hashMatrixAlt(int[][] m) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x1F826509;
        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            if (m[i] == null) continue;
            int c = Math.min(m[i].length, 16);
            for (int j = 0; j < c; j++) {
                int v = m[i][c - 1 - j];
                int t = y + (x - y);
                int u;
                // Signed comparison against the cell value: a large positive cell forces the else
                // branch, and a negative one usually takes the first.
                if (((t | x) ^ t & 0x2CA) >= v) {
                    u = x + (seed + t);
                    t += t * 528639241;
                } else {
                    u = x - (x * 528639241 + 528639241 * t);
                }
                // The subtraction happens first, so (t - t) is 0 and w reduces to u plus the
                // rotated t.
                int w = u + (t - t ^ Integer.rotateLeft(t, t & 31));
                x = w + w * t;
                y = t + (v + t ^ 528639241 >>> (seed & 31));
            }
        }
        return ((long) (Integer.rotateLeft(528639241, 4) + y ^ x) << 32) ^ (528639241 & 0xFFFFFFFFL);
    }

    /**
     * Returns one character for each of the first 64 input characters, in reverse order. Each
     * output character is (value & 63) + 32, which lies between ' ' (32) and '_' (95); for
     * example, a value of 63 gives '_'.
     */
    public String mixString(String s) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 528639587;
        int mask = reversed ^ 0x1F826663;
        String v = (s == null) ? "" : s.substring(0, Math.min(s.length(), 64));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(v.length() - 1 - i);
            int t = b + (mask + a) * 841;
            int u = a - ((mask >> (seed & 31)) - (a + c) * 651);
            // Rotating by 0 leaves t unchanged, so this is a plain signed t <= mask test.
            if (Integer.rotateRight(t, 0) <= mask) {
                mask += t >>> (t & 31);
            } else {
                t ^= ((seed | t) ^ t & 0x2A5) + (Integer.bitCount(u) ^ mask);
            }
            // Every input character is added into mask, so each character affects all later
            // output.
            mask += c;
            b = t + ((u | mask) ^ u & 0x7E);
            a = u + ((u + u) * 51 + (seed + u));
            sb.append((char) (((Integer.rotateLeft(b, 26) + mask ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Finalizes one int through three rounds in which mix and y feed each other, with k fixed for
     * the rounds.
     */
    public int finalizeInt(int value) {
        int x = seed ^ value;
        int y = (Integer.bitCount(x) ^ 0x1F826669) * x - (x + 528639593);
        int k = (y + value) * 35 ^ 528639593 + y;
        int mix = (0x1F826669 ^ Integer.highestOneBit(seed)) - (k >>> 9);
        for (int i = 0; i < 3; i++) {
            mix += (Integer.lowestOneBit(k) ^ k) + (y - value);
            y ^= k - mix;
        }
        // Rotate first, then subtract y, then xor k.
        return Integer.rotateLeft(mix, 20) - y ^ k;
    }

    /**
     * Generates min(64, max(0, count)) longs from seed and count alone, so a negative count gives
     * an empty list, 100 gives 64 entries, and repeated calls with the same seed and count return
     * equal lists.
     */
    public List<Long> generateLongs(int count) {
        int a = seed ^ count;
        int reversed = Integer.reverseBytes(a);
        int b = 528638994;
        int mask = reversed ^ 0x1F826412;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            a += mask - mask;
            Integer.rotateLeft(a, n - 1 - i & 31);
            Integer.rotateRight(b, b & 31);
            Integer.bitCount(mask);
            // Four rounds, each subtracting seed * a from b.
            for (int j = 0; j < 4; j++) {
                b -= seed * a;
            }
            b -= mask >>> (b & 31);
            mask ^= (mask + a) * 467;
            // The high half is the rotated mix and the low half is b read as unsigned, so its sign
            // bit does not spread into the high half.
            long v = ((long) (Integer.rotateLeft(b, 23) ^ a ^ mask) << 32) ^ (b & 0xFFFFFFFFL);
            out.add(v);
        }
        return out;
    }

    /**
     * Scans the first 32 elements and keeps the last index whose probe equals tb, else -1. The
     * element sets the shift amount and the multiplier in the inner rounds.
     */
    public int probeIndex(int[] a, int tb) {
        int st = seed ^ tb;
        int sn = Integer.reverseBytes(st) ^ 0x1F826667;
        int r = (a == null) ? 0 : Math.min(a.length, 32);
        int hit = -1;
        for (int i = 0; i < r; i++) {
            int v = a[i];
            int t = st + (st + 528639591);
            sn -= t - sn;
            st = t - ((sn ^ sn) - Integer.rotateRight(sn, sn & 31));
            // Three rounds; v & 31 limits the arithmetic shift of st to 0..31.
            for (int k = 3; k-- > 0;) {
                st = (st >> (v & 31) ^ st * v) - (sn - 528639591);
            }
            if ((Integer.rotateLeft(528639591, 4) - sn ^ st) == tb) hit = i;
        }
        return hit;
    }

    /**
     * Mixes one int. sel holds two derived terms, v ^ t and 528639493 + seed, and each is folded
     * into v once in the loop below.
     */
    public int finalMix(int value) {
        int[] sel = new int[2];
        int v = seed ^ value;
        int reversed = Integer.reverse(v);
        int t = (reversed ^ 0x1F826605) + (reversed ^ v - 528639493);
        sel[0] = v ^ t;
        sel[1] = 528639493 + seed;
        for (int i = 0; i < 2; i++) {
            v += (sel[i] | t) ^ t & 0x165;
        }
        int u = v - seed + ((v | value) ^ v & 0x335);
        int w = u + t - Integer.rotateRight(t, value & 31);
        // The product (w + w) * 61 is formed first, then the subtraction from the rotated u, and v
        // is xored in last.
        return Integer.rotateLeft(u, 27) - (w + ((value ^ u) + (w + w) * 61)) ^ v;
    }

    /**
     * One output for each of the first 32 values. The element enters only through acc, which
     * carries into the next element's w and s.
     */
    public int[] transformArray(int[] values) {
        int state = seed;
        int acc = 0x1F826428 ^ Integer.bitCount(state);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc - seed;
            int w = state + state;
            int u = t ^ w;
            // Clearing the highest set bit before taking two bits selects the case; for example,
            // state 6 (binary 110) becomes 2, which picks case 2, while state 0 picks case 0.
            int tw = (Integer.highestOneBit(state) ^ state) & 3;
            switch (tw) {
                case 0:
                    break;
                case 1:
                    w = (acc >>> (acc & 31)) + acc;
                    break;
                case 2:
                    w = u & 0x3DA ^ (acc | u);
                    break;
                default:
                    w = Integer.rotateLeft(state, state & 31) + (acc + state);
                    break;
            }
            int s = (w << (state & 31)) + (u + state) * 701;
            acc = w ^ (Integer.reverse(state) ^ state) + v * w;
            state += Integer.rotateRight(state, s & 31) ^ state * state;
            out[i] = Integer.rotateLeft(s, 6) - acc ^ state;
        }
        return out;
    }

    /**
     * Counts occurrences of derived keys: each of the first 32 words, trimmed, plus a 5-bit hex
     * tag from the running state. Equal words can land under different keys when their tags
     * differ. The map keeps first-appearance order, and a null word counts as "" with hash 0.
     */
    public Map<String, Integer> countOccurrences(String[] words) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int p = 528639974;
        int mask = reversed ^ 0x1F8267E6;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            int h = (w == null) ? 0 : w.hashCode();
            // The low two bits of a rotation of p choose the update applied to p or mask.
            int mode = Integer.rotateLeft(p, x & 31) & 3;
            switch (mode) {
                case 0 -> p ^= Integer.reverseBytes(h) ^ mask;
                case 1 -> p -= p >> (seed & 31);
                case 2 -> mask ^= Integer.reverse(seed) ^ x ^ mask << (seed & 31);
                case 3 -> mask = (mask & 0x379 ^ (mask | mask)) + (x ^ p);
                default -> p -= Integer.rotateRight(p, p & 31) - (x ^ h);
            }
            int t = x + ((mask | x) ^ mask & 0x3E);
            p ^= Integer.lowestOneBit(h) ^ mask ^ p * h;
            x = t - (Integer.rotateRight(t, t & 31) ^ p + t);
            // Four rounds; each recomputes mask from p, h and x without reading the previous
            // round's mask.
            for (int k = 4; k-- > 0;) {
                int tmp = Integer.bitCount(h) ^ p ^ ((seed | p) ^ p & 0x101);
                mask = tmp + ((tmp | x) ^ tmp & 0x356);
            }
            mask -= p >> (seed & 31);
            // The tag keeps only five bits, so it is 1 or 2 hex characters; for example, 26 gives
            // "1a" and 5 gives "5".
            String key = (words[i] == null ? "" : words[i].trim()) + Integer.toHexString((Integer.rotateLeft(p, 21) ^ x ^ mask) & 31);
            // A new key starts from the default 0 and is stored as 1; each repeat adds 1.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Same pattern as mixLongPair: a gcd of |a| and |b|, each shifted by a derived low byte plus
     * 1, xored with a mixed int.
     */
    public long pairHash(int a, int b) {
        int v = a ^ b ^ seed;
        int pre = Integer.reverseBytes(v);
        int acc = pre ^ 0x1F8267E2;
        int x = 4;
        do {
            // Four rounds; whenever acc shifted by v's low bits is at most 11, v resets to pre.
            if (acc >> (v & 31) <= 11) {
                v = pre;
            } else {
                v -= v + 528639970 + (528639970 - v);
            }
        } while (--x > 0);
        int w = 528639970 - (v * 528639970 ^ (seed + v) * 15);
        int ctr = acc + Integer.rotateLeft(acc, w & 31);
        for (int i = 0; i < 2; i++) {
            w -= seed * ctr;
        }
        int u = (w | ctr) ^ w & 0x1B2 ^ ctr;
        // Both operands are at least 1 and the long cast lets Integer.MIN_VALUE pass through
        // Math.abs as positive, so the gcd loop ends with h1 of at least 1.
        long h1 = Math.abs((long) a) + (v & 0xFF) + 1L, h2 = Math.abs((long) b) + (w & 0xFF) + 1L;
        while (h2 != 0) {
            long t = h1 % h2;
            h1 = h2;
            h2 = t;
        }
        return h1 ^ (v ^ Integer.rotateLeft(w, 27) - u);
    }

    /**
     * Splits the first 64 characters, in order, into pieces that together rebuild that prefix. A
     * piece closes when bits 0 and 2 of a derived value are both clear.
     */
    public String[] splitTokens(String text) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int p = 528639694;
        int mask = bits ^ 0x1F8266CE;
        String s = (text != null) ? text : "";
        s = s.substring(0, Math.min(s.length(), 64));
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int t;
            // The signed comparison decides whether p is adjusted from seed and x before t is
            // computed.
            if ((Integer.lowestOneBit(p) ^ mask) > p) {
                p -= (Integer.reverseBytes(seed) ^ x) - ((seed | x) ^ x & 0x20E);
                t = (Integer.lowestOneBit(p) ^ mask) + (x ^ Integer.bitCount(mask));
            } else {
                t = (x ^ x) - p * x ^ x;
            }
            int u = p - (t - t + (p - t));
            p = u ^ Integer.rotateLeft(mask, t & 31) + (u + mask);
            // x is rebuilt from seed and mask alone on each character, dropping its previous
            // value.
            x = seed ^ mask;
            cur.append(c);
            // Masking with 5 tests the value-1 and value-4 bits together, so 2 (binary 010) closes
            // a piece and 4 (binary 100) does not.
            if (((Integer.rotateLeft(p, 24) - mask ^ x) & 5) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Walks up to 16 by 16 cells, skipping null rows, and updates x and y once per cell. The low
     * 32 bits of the result are always the constant 528639899.
     */
    public long hashMatrixSum(int[][] m) {
        int x = seed;
        int y = 0x1F82679B ^ Integer.reverse(x);
        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            if (m[i] == null) continue;
            int c = Math.min(m[i].length, 16);
            for (int j = 0; j < c; j++) {
                int v = m[i][j];
                x = x - seed ^ (y ^ y);
                int t = y ^ 528639899 >> (y & 31);
                y = t + (528639899 + t ^ 528639899 >>> (x & 31));
                for (int k = 0; k < 2; k++) {
                    // The xor branch runs only when (seed + y) * 87 wraps to exactly x; otherwise
                    // x grows by the constant plus k.
                    if ((seed + y) * 87 == x) {
                        x ^= (y | x) ^ y & 0x118;
                    } else {
                        x += 528639899 + k;
                    }
                }
            }
        }
        return ((long) (Integer.rotateLeft(528639899, 31) ^ x ^ y) << 32) ^ (528639899 & 0xFFFFFFFFL);
    }

    /**
     * Returns one character for each of the first 64 input characters, in order, each within
     * 32..95. The character enters u and x, so every character affects the output at its own
     * position and after it.
     */
    public String digestString(String text) {
        int x = seed;
        int delta = 0x1f8265cb ^ Integer.bitCount(x);
        String s = (text == null) ? "" : text;
        s = s.substring(0, Math.min(s.length(), 64));
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            int t = x - ((Integer.lowestOneBit(delta) ^ delta) - Integer.rotateLeft(x, x & 31));
            int u = x * delta + (t + ch);
            int w = u + u;
            int z = w * 475 ^ w;
            // The shift of t binds tighter than the subtraction, and (z + delta) * 235 is added
            // last.
            x = t - ((t << (t & 31)) - ch * u) + (z + delta) * 235;
            out.append((char) (((Integer.rotateLeft(z, 10) ^ x ^ delta) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Same gcd layout as pairHash. Here mix and checksum supply the low bytes added to |a| and |b|
     * before Euclid's steps.
     */
    public long pairDigest(int a, int b) {
        int mix = a ^ b ^ seed;
        int bias = Integer.reverseBytes(mix) ^ 0x1F8267BC;
        int t = bias + (mix + 528639932 - (528639932 + bias));
        int twice = t + t;
        int acc = 0x1F8267BC ^ (t * 528639932 ^ twice);
        int k = 3;
        do {
            // Three rounds with k = 3, 2, 1, so the threshold that acc ^ mix must fall below
            // shrinks each round.
            if ((acc ^ mix) < k) {
                mix -= (t | mix) ^ t & 0x2A3;
            } else {
                acc -= twice;
            }
        } while (--k > 0);
        int checksum = acc + (Integer.rotateLeft(t, seed & 31) ^ (acc + mix) * 675);
        // Both start at 1 or more, so the modulo never divides by zero and the loop ends with h1
        // as their gcd.
        long h1 = Math.abs((long) a) + (mix & 0xFF) + 1L, h2 = Math.abs((long) b) + (checksum & 0xFF) + 1L;
        while (h2 != 0) {
            long r = h1 % h2;
            h1 = h2;
            h2 = r;
        }
        return h1 ^ (mix ^ Integer.rotateLeft(checksum, 4) + t);
    }

    /**
     * Like mixBytes, returns one byte for each of the first 32 input bytes, seeding state with
     * hint ^ seed. The byte b read at the top of each step does not enter that step's mixing.
     */
    public byte[] digestBytes(byte[] data, int hint) {
        int state = hint ^ seed;
        int mask = Integer.reverse(state) ^ 0x1F8265BB;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int reps = 1;
            // Runs once, choosing between two updates of state by a signed comparison.
            while (reps-- > 0) {
                if ((mask ^ state) < state) {
                    state += ((mask | 0x1F8265BB) ^ mask & 0x2CC) + seed * mask;
                } else {
                    state = state - 528639419 - (mask >> (mask & 31));
                }
            }
            int t = mask ^ (mask ^ 0x1F8265BB);
            int u = state + (t + state);
            mask = t + (u - seed - Integer.rotateRight(528639419, 27));
            // Shifting u right by its own low five bits leaves between 1 and 32 significant bits;
            // the second term is mask ^ mask, which is 0.
            state = u >>> (u & 31) ^ (mask ^ mask);
            out[i] = (byte) (Integer.rotateLeft(528639419, 27) ^ state ^ mask);
        }
        return out;
    }

    /**
     * Returns 15 counters. For each of the first 64 character positions, 1 to 4 is added to one
     * counter chosen from the running state, so the total is between the length and four times the
     * length. Empty or null text gives all zeros.
     */
    public int[] countCharBuckets(String text) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 528639922;
        int mask = reversed ^ 0x1F8267B2;
        String s = text;
        if (s == null) s = "";
        s = s.substring(0, Math.min(s.length(), 64));
        int buckets = 15;
        int[] counts = new int[buckets];
        for (int i = 0; i < s.length(); i++) {
            s.charAt(i);
            int t = (x ^ y - y) - (seed + y);
            y -= t * y;
            Integer.highestOneBit(mask);
            // Four unsigned right shifts by the same amount t & 31.
            for (int reps = 0; reps < 4; reps++) {
                y >>>= t & 31;
            }
            int u = t - mask + (mask >> (mask & 31));
            x = u + (y + u);
            // The index is (value & 0x7fffffff) % 15, which lies in 0..14; the increment (mask &
            // 3) + 1 lies in 1..4.
            counts[((Integer.rotateLeft(y, 15) + mask ^ x) & 0x7fffffff) % 15] += (mask & 3) + 1;
        }
        return counts;
    }

    /**
     * Re-keys entries into an insertion-ordered map as prefix + key + hex tag, with values copied
     * as strings; keys that end up identical keep the later value. A null map gives an empty map.
     */
    public Map<String, String> suffixMapKeys(Map<String, String> map, String prefix) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 528639820;
        int mask = reversed ^ 0x1F82674C;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String tag = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String kk = String.valueOf(e.getKey());
            int h = kk.hashCode();
            // The mode is the low two bits after clearing mask's lowest set bit; 0 and 1 have
            // their own arms, and 2 and 3 share the default.
            int mode = (Integer.lowestOneBit(mask) ^ mask) & 3;
            switch (mode) {
                case 0 -> x -= x - h - ((mask | mask) ^ mask & 0x34B);
                case 1 -> x = Integer.bitCount(x) ^ y;
                default -> y ^= Integer.bitCount(mask);
            }
            x ^= Integer.rotateRight(x, y & 31);
            int t;
            // Compares x ^ y with y as signed ints to choose how t is derived, mixing in the key's
            // hash only on the first path.
            if ((x ^ y) >= y) {
                t = (Integer.highestOneBit(h) ^ x) - (y ^ Integer.bitCount(y));
                x += mask - mask;
            } else {
                t = x - mask + y;
            }
            mask = (t << (mask & 31)) + (t + t);
            y = (t >> (h & 31)) - (mask - x);
            // Unlike the name suggests, the tag goes in front and the hex value comes after the
            // original key, the same layout as prefixMapKeys.
            out.put(tag + kk + Integer.toHexString(Integer.rotateLeft(y, 28) - mask ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }
}
