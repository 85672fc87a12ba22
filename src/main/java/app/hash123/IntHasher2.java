/*
 * Deterministic seeded routines that turn ints, strings, byte and double arrays, string maps and
 * int matrices into ints, longs, printable strings, split pieces, buckets and sorted digests. Each
 * public method starts its own local state from the instance field seed, often combined with a
 * per-call value such as a target, salt or second seed. It then folds each input position into
 * that state with wrapping int arithmetic, shifts and rotations, and builds its output from the
 * per-step or final state. No method writes seed or keeps anything between calls, so equal
 * arguments under an unchanged seed give equal results, while reassigning the public seed field
 * changes every later result. Arrays are read up to 32 elements, strings up to 64 chars and
 * matrices up to 16 by 16; the map methods walk every entry.
 */
package app.hash123;

import app.hash11.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Seeded mixing routines; every input is capped to a fixed length before it is processed.
public final class IntHasher2 {
    /**
     * Public and non-final; every method reads it when a call starts, so reassigning it between
     * calls changes all later outputs. Its default low five bits are 10, which is the shift or
     * rotation count wherever the code uses seed & 0x1f.
     */
    public int seed = 193930;
    /**
     * Set once by the constructor and final afterwards, so it cannot change for the life of the
     * instance.
     */
    public final long baseKey;

    public IntHasher2() {
        baseKey = 37151347L;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix, then the original key as text,
     * then a hex tag, and whose values are the originals passed through String.valueOf, so a null
     * key or value becomes the text null. The running value y carries from entry to entry, so each
     * tag depends on the iteration order of the input map as well as on its own key. A null map
     * gives an empty map and a null prefix acts as empty. If two entries produce the same final
     * key, put keeps only the later value.
     */
    public Map<String, String> hashKeysPrefixed(Map<String, String> in, String prefix) {
        int state = seed;
        Integer.bitCount(state);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        int y = 37151891;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Only the low five bits of state are used, matching Java's own masking of int shift
            // counts, so shift stays within 0 to 31.
            int shift = state & 0x1f;
            int x = state >>> shift;
            int z;
            // state >>> shift << shift is state with its low shift bits cleared. Comparing it with
            // the key's hashCode picks how y evolves, and that choice carries into the following
            // entries.
            if (x << shift != h) {
                int t = y << shift;
                z = x - t;
                y ^= t ^ state * y;
            } else {
                z = x - ((seed ^ state) + (Integer.bitCount(y) ^ x));
            }
            int w = z - (y * y ^ state - state);
            int d = y - y;
            // Masking with 3 gives 0 to 3, and lanes 2 and 3 share the last branch.
            int lane = d + w & 3;
            int rot;
            if (lane == 0) {
                rot = w - ((Integer.reverse(h) ^ state) - (Integer.bitCount(d) ^ d));
            } else if (lane == 1) {
                rot = Integer.rotateLeft(d, d & 0x1f);
            } else {
                rot = w - ((state << (d & 0x1f)) - (Integer.highestOneBit(state) ^ w));
            }
            y = d - ((h + state) * 727 ^ (Integer.bitCount(rot) ^ d));
            // Precedence makes the tag (rotateLeft(y, 24) - rot) ^ state. toHexString prints it as
            // unsigned lowercase hex without leading zeros, so the tag is one to eight digits,
            // e.g. 31 becomes 1f and -1 becomes ffffffff.
            String key = p + k + Integer.toHexString(Integer.rotateLeft(y, 24) - rot ^ state);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Walks at most the first 32 elements, advancing a state started from seed ^ target at each
     * one. It returns the index of the last step whose derived value equals target, or -1 when
     * nothing matches or nums is null or empty. Each element enters through d = x - v, and the
     * state carries forward, so a match at index i depends on all earlier elements too.
     */
    public int findLastMatch(int[] nums, int target) {
        int mix = seed ^ target;
        int bits = Integer.bitCount(mix);
        int y = 37151748;
        int x = bits ^ 0x0236e404;
        int limit = nums == null ? 0 : Math.min(nums.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int v = nums[i];
            int t = mix + (x + mix) * 387;
            int u = t - (t ^ t);
            // The comparison is signed, so a product that wraps to a negative value takes the
            // first branch.
            if (x * u <= u) {
                y ^= seed * x;
                int shift = x & 0x1f;
                x -= x >>> shift ^ u << shift;
            } else {
                x = x + y ^ seed * x;
            }
            int d = x - v;
            int h = u ^ (x + x) * 125 + d;
            int rot = Integer.rotateRight(y, 0);
            mix = h - (Integer.lowestOneBit(v) ^ rot ^ (x ^ h));
            y = rot + (mix - seed + d);
            // Each later match overwrites found, which is why the result is the last matching
            // index rather than the first.
            if ((Integer.rotateLeft(y, 11) + x ^ mix) == target) found = i;
        }
        return found;
    }

    /**
     * Folds up to the first 64 characters into three running ints started from dim ^ seed and
     * returns a combination of them. A null s is treated as empty, which skips the loop and
     * returns the mix of the starting values. Characters enter only through
     * Integer.highestOneBit(c), so chars sharing their top set bit feed the same value at that
     * step: 'a' (0x61) and 'b' (0x62) both give 0x40.
     */
    public int hashString(String s, int dim) {
        int mix = dim ^ seed;
        int y = 37151708;
        int bits = Integer.reverse(mix) ^ 0x0236e3dc;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int u = bits - (seed + y + (mix + bits));
            int w = u + ((y ^ u) + (Integer.highestOneBit(c) ^ mix));
            int v = w - (w ^ seed ^ (mix + seed) * 751);
            bits = v ^ seed * v;
            // Two passes, j = 1 then 0. Xoring j into bits makes the two passes differ.
            for (int j = 1; j >= 0; j--) {
                y = y - seed + (Integer.bitCount(bits) ^ bits);
                bits ^= mix ^ j ^ ((mix | bits) ^ mix & 0xef);
            }
            // mix advances once per character regardless of the char, so each position gets its
            // own offset.
            mix += (seed + mix) * 269;
        }
        return Integer.rotateLeft(y, 12) ^ mix ^ bits;
    }

    /**
     * Cuts up to the first 64 characters into consecutive pieces whose concatenation is exactly
     * that prefix. After each character the state is stirred, and a cut follows when two chosen
     * bits of the combined value are both zero. A cut always happens after a char is appended, and
     * the trailing piece is kept only if it is non-empty, so no piece is empty. The array is empty
     * only when s is null or empty.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int y = 37152213;
        int bits = Integer.reverseBytes(state) ^ 0x0236e5d5;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int h = y ^ (bits + bits) * 607;
            Integer.rotateRight(bits, state & 0x1f);
            for (int j = 0; j < 3; j++) {
                bits += state + bits ^ (state ^ bits);
            }
            bits ^= h ^ bits;
            int k = 4;
            // k runs 4, 3, 2, 1 and the loop stops when --k reaches 0, so the body runs four times
            // per character.
            do {
                state ^= bits ^ h;
                bits += bits ^ state ^ (Integer.lowestOneBit(seed) ^ state);
            } while (--k > 0);
            y = h ^ (h + state ^ bits - seed);
            state += (bits + state) * 67;

            chunk.append(c);

            // The mask 5 tests bits 0 and 2, and the cut happens only when both are clear.
            if (((Integer.rotateLeft(y, 15) ^ state ^ bits) & 5) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Keeps the tail after the last cut, so no input characters are dropped.
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns a new array with one byte per input byte for at most the first 32, computed from a
     * running state keyed by seedIn ^ seed. A null input gives an empty array. Each input byte
     * enters as a rotation count (b & 0x1f) and in the addition to bits, and s and bits carry
     * forward, so each output also depends on earlier bytes.
     */
    public byte[] scrambleBytes(byte[] in, int seedIn) {
        int s = seedIn ^ seed;
        int bits = Integer.reverseBytes(s) ^ 0x0236e35f;
        int m = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[m];
        for (int i = 0; i < m; i++) {
            byte b = in[i];
            s = s + (s >>> (s & 0x1f)) - ((37151583 + bits) * 797 - Integer.rotateLeft(bits, 31));
            bits ^= Integer.rotateRight(s, b & 0x1f) - bits * s;
            for (int k = 0; k < 3; k++) {
                if (bits - seed == s) {
                    s >>= s & 0x1f;
                } else {
                    s += Integer.reverseBytes(k) ^ 0x236e35f ^ Integer.rotateRight(s, bits & 0x1f);
                }
            }
            for (int t = 0; t < 4; t++) {
                // s >>> 31 is 0 or 1, so the test holds exactly when s is negative. Otherwise bits
                // is reset to a value fixed by seed, which discards its history.
                if (s >>> 31 > s) {
                    bits += s - b + ((bits | b) ^ bits & 0x10e);
                } else {
                    bits = seed + 37151583;
                }
            }
            // The cast keeps only the low eight bits of (rotateLeft(37151583, 5) - bits) ^ s.
            out[i] = (byte) (Integer.rotateLeft(37151583, 5) - bits ^ s);
        }
        return out;
    }

    /**
     * Groups up to the first 32 values into buckets keyed 0 to 10. Each bucket stores v ^ seedTag,
     * using the seedTag at that step, not the raw value. Bucket keys appear in the order first
     * hit, and values within a bucket keep input order. A null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] in) {
        int x = seed;
        int seedTag = Integer.reverseBytes(x) ^ 0x0236e41b;
        int m = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < m; i++) {
            int v = in[i];
            int h = x + ((x + seed) * 569 + (37151771 >> (seedTag & 0x1f)));
            x = h + (Integer.rotateLeft(37151771, seed & 0x1f) - (Integer.reverseBytes(seedTag) ^ h)) - 37151789;
            for (int j = 0; j < 2; j++) {
                // Runs twice per element, so seedTag drops by twice (0x7092fec2 ^ v), with
                // wraparound, before it is used for the slot and the stored value.
                seedTag -= 0x7092fec2 ^ v;
                x = 37151771 << (x & 0x1f) ^ (x + seedTag) * 857;
            }
            // Clearing the sign bit keeps % 11 within 0 to 10; a negative dividend would give a
            // negative slot. For example, -5 masks to 2147483643, and 2147483643 % 11 is 8.
            int slot = ((Integer.rotateLeft(37151771, 8) - seedTag ^ x) & 0x7fffffff) % 11;
            List<Integer> bag = buckets.get(slot);
            if (bag == null) {
                bag = new ArrayList<Integer>();
                buckets.put(slot, bag);
            }
            bag.add(v ^ seedTag);
        }
        return buckets;
    }

    /**
     * Same result contract as findLastMatch: the last index among the first 32 whose derived value
     * equals target, else -1. Here v enters as a rotation count through its low five bits and, in
     * the rarer branch, through (tag | v).
     */
    public int findLastMatchSeeded(int[] nums, int target) {
        int z = seed ^ target;
        int bits = Integer.bitCount(z);
        int y = 37151739;
        int tag = bits ^ 0x0236e3fb;
        int m = nums == null ? 0 : Math.min(nums.length, 32);
        int last = -1;
        for (int i = 0; i < m; i++) {
            int v = nums[i];
            // The product wraps, and the branch is taken only when it equals 23 exactly; otherwise
            // y is scaled by tag.
            if ((tag + z) * 901 == 23) {
                z = z - ((tag | v) ^ tag & 0x3c8 ^ z - tag) - ((y >>> (tag & 0x1f)) - (tag + y) * 607);
            } else {
                y += tag * y;
            }
            y += Integer.bitCount(seed) ^ y ^ (Integer.bitCount(y) ^ z);
            int mix = z ^ tag ^ Integer.rotateRight(tag, v & 0x1f);
            int r = mix ^ mix + mix;
            z = r + (tag - r);
            if ((Integer.rotateLeft(y, 14) ^ z ^ tag) == target) last = i;
        }
        return last;
    }

    /**
     * Same output shape as hashKeysPrefixed, with salt as the prefix: new insertion-ordered map,
     * null map gives empty, null salt acts as empty, and values go through String.valueOf. s and z
     * carry from entry to entry, while h is fixed for the whole call by bitCount(seed).
     */
    public Map<String, String> hashKeysWithSalt(Map<String, String> in, String salt) {
        int s = seed;
        int h = Integer.bitCount(s) ^ 0x0236e287;
        int z = 37151367;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        String p = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int t = s + (Integer.rotateLeft(h, z & 0x1f) - (Integer.highestOneBit(z) ^ h));
            int u = z + (t << (hk & 0x1f) ^ (Integer.reverseBytes(h) ^ t));
            int v = u + (u ^ t);
            s = t - ((hk | t) ^ t & 0x1f8);
            Integer.rotateRight(v, s & 0x1f);
            for (int j = 0; j < 2; j++) {
                v -= Integer.rotateRight(v, h & 0x1f) - (seed + h) * 63;
            }
            // Precedence gives v ^ (h >>> (seed & 0x1f)). With the default seed that is a shift of
            // 10.
            z = v ^ h >>> (seed & 0x1f);
            // The tag is (rotateLeft(z, 11) + h) ^ s in unsigned hex.
            String key = p + k + Integer.toHexString(Integer.rotateLeft(z, 11) + h ^ s);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps one int to another under the current seed. Both loops have fixed counts, so the cost
     * does not depend on v.
     */
    public int mixInt(int v) {
        int y = seed ^ v;
        int bits = Integer.bitCount(y);
        int z = 37152297;
        int x = (bits ^ 0x236e629) * 37152297 ^ y - v;
        int w = x - y - Integer.rotateRight(37152297, v & 0x1f);
        int acc = 0x236e629 ^ w ^ (w + 37152297) * 313 ^ x;
        for (int i = 0; i < 2; i++) {
            acc ^= (w >>> (seed & 0x1f)) - Integer.rotateLeft(w, 9);
        }
        for (int i = 0; i < 2; i++) {
            // z evolves only from its constant and seed, so rotateLeft(z, 6) is the same for every
            // v under a given seed, and v reaches the result through w and acc.
            z ^= z * seed;
            acc ^= (acc >>> (seed & 0x1f)) + (Integer.reverseBytes(seed) ^ acc);
        }
        // Precedence gives w ^ (rotateLeft(z, 6) + acc).
        return w ^ Integer.rotateLeft(z, 6) + acc;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1. The
     * state starts from seed ^ target, and each element enters as the rotation count v & 0x1f on
     * y.
     */
    public int findLastMatchRotated(int[] nums, int target) {
        int q = seed ^ target;
        int y = 37152087;
        int bits = Integer.reverse(q) ^ 0x236e557;
        int m = nums == null ? 0 : Math.min(nums.length, 32);
        int last = -1;
        for (int i = 0; i < m; i++) {
            int v = nums[i];
            int r = bits ^ q >> (seed & 0x1f);
            int u = r - (r - q);
            int rot = Integer.rotateLeft(y, v & 0x1f);
            int shift = q & 0x1f;
            int t = rot ^ u >>> shift;
            int w = t + (t ^ u);
            bits = u ^ (q >> shift ^ q - w);
            for (int j = 0; j < 4; j++) {
                // Four rounds. In the usual branch q + (w - q) wraps back to exactly w, so q takes
                // the value of w.
                if ((w + w) * 529 != q) {
                    q += w - q;
                } else {
                    w -= Integer.reverseBytes(w) ^ q;
                }
            }
            y = w - ((bits << (seed & 0x1f)) + ((w | q) ^ w & 0x123));
            // A later match overwrites last.
            if ((Integer.rotateLeft(y, 24) ^ q ^ bits) == target) last = i;
        }
        return last;
    }

    /**
     * Same contract as the other findLastMatch variants. Here v is read only in the branch taken
     * when bits + t is below t, as a rotation count on bits.
     */
    public int findLastMatchShifted(int[] nums, int target) {
        int q = seed ^ target;
        int y = 37151499;
        int bits = Integer.reverse(q) ^ 0x236e30b;
        int m = nums == null ? 0 : Math.min(nums.length, 32);
        int last = -1;
        for (int i = 0; i < m; i++) {
            int v = nums[i];
            int tw = q & 0x1f;
            int rot = Integer.rotateRight(y, tw);
            bits += (rot | seed) ^ rot & 0x2d0;
            int t = rot ^ (q >> tw) + ((rot | seed) ^ rot & 0x195);
            // Signed test: without overflow it holds when bits is non-negative, but wraparound of
            // bits + t can flip it.
            if (bits + t >= t) {
                y = t + seed;
                bits += bits << (seed & 0x1f);
            } else {
                y = (q << (seed & 0x1f)) - Integer.rotateLeft(bits, v & 0x1f);
            }
            if ((Integer.rotateLeft(y, 7) ^ q ^ bits) == target) last = i;
        }
        return last;
    }

    /**
     * Same output shape as hashKeysPrefixed, using salt as the prefix. s, vector and bits carry
     * across entries.
     */
    public Map<String, String> hashKeysMixed(Map<String, String> in, String salt) {
        int s = seed;
        int vector = 37151635;
        int bits = Integer.reverse(s) ^ 0x236e393;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        String p = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            // Four rounds per entry, each shifting and rotating by the low five bits of bits,
            // which stay fixed during these rounds.
            for (int i = 0; i < 4; i++) {
                int shift = bits & 0x1f;
                vector += s << shift;
                s -= Integer.rotateRight(vector, shift) ^ (bits + vector) * 939;
            }
            int t = bits + (Integer.highestOneBit(bits) ^ vector);
            s *= vector;
            // The key's hashCode is used here only as the shift count hk & 0x1f. Keys whose
            // hashCodes share their low five bits therefore drive the state the same way, and
            // their output keys differ only by the key text in the middle.
            bits = t + ((vector << (hk & 0x1f)) + (Integer.reverse(vector) ^ vector));
            vector ^= (Integer.lowestOneBit(bits) ^ bits) + (Integer.bitCount(s) ^ vector);
            String key = p + k + Integer.toHexString(Integer.rotateLeft(vector, 28) - bits ^ s);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds a four-entry table from seed and v. The entries serve only as shift counts, through
     * their low five bits, in the loop that stirs y, and the result combines x, w and bits.
     */
    public int mixWithTable(int v) {
        int[] tbl = new int[4];
        tbl[0] = 1187965870;
        int y = seed ^ v;
        int x = 37152135;
        int bits = (Integer.reverse(y) ^ 0x236e587) + ((Integer.reverse(y) ^ 0x236e587) + (Integer.reverse(seed) ^ 0x236e587));
        tbl[1] = bits - v;
        tbl[2] = (y + y) * 925;
        tbl[3] = v + 37152135;
        for (int i = 0; i < tbl.length; i++) {
            y -= (37152135 >>> (tbl[i] & 0x1f)) + seed * y;
        }
        int z = (y + bits) * 153 ^ y;
        int w;
        // In the usual branch, w and the new x depend only on seed and bits, not on z.
        if (z >>> (z & 0x1f) != 37152135) {
            int r = Integer.reverse(seed) ^ 0x236e587;
            w = -1219131498 - r;
            x = 0x236e587 ^ (Integer.lowestOneBit(seed) ^ bits ^ (-1181979363 - r) * 763);
        } else {
            w = 290251 + (z ^ Integer.reverseBytes(37152135));
        }
        // Precedence gives rotateLeft(...) ^ w ^ bits.
        return Integer.rotateLeft(x + (seed * bits - (x - w)), 10) ^ w ^ bits;
    }

    /**
     * Produces one byte per position for up to the first 32 positions, from a running state keyed
     * by salt ^ seed. A null input gives an empty array.
     */
    public byte[] scrambleBytesKeyed(byte[] in, int salt) {
        int s = salt ^ seed;
        int h = 37151358;
        int bits = Integer.reverse(s) ^ 0x236e27e;
        int m = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[m];
        for (int i = 0; i < m; i++) {
            byte b = in[i];
            int t = h - (seed + h) * 365;
            Integer.highestOneBit(b);
            for (int j = 0; j < 2; j++) {
                s -= Integer.rotateLeft(s, bits & 0x1f);
            }
            s += (t | s) ^ t & 0x16;
            // bits | bits is bits, and & binds before ^, so the left side is bits with bits 6 and
            // 7 cleared. Clearing set non-sign bits lowers the value, so the test holds exactly
            // when bit 6 or 7 is set; for example, bits = 0x40 gives 0 < 0x40.
            if (((bits | bits) ^ bits & 0xc0) < bits) {
                // Subtracting s + bits from s leaves s equal to -bits, with wraparound.
                s -= s + bits;
            } else {
                bits -= seed + t ^ (Integer.highestOneBit(bits) ^ bits);
            }
            h = t - (t - bits - Integer.rotateRight(s, seed & 0x1f));
            // The cast keeps the low eight bits of (rotateLeft(h, 22) - bits) ^ s.
            out[i] = (byte) (Integer.rotateLeft(h, 22) - bits ^ s);
        }
        return out;
    }

    /**
     * Emits one char per input char for up to the first 64, reading s from its last char
     * backwards, so the output lines up with the reversed input. Every output char is in the range
     * 32 to 95, space through underscore. A null s gives an empty string.
     */
    public String toPrintableAlpha(String s) {
        int x = seed;
        int h = 37152187;
        int seedTag = Integer.bitCount(x) ^ 0x236e5bb;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = x ^ (seedTag + x) * 299;
            int low = Integer.lowestOneBit(seedTag) ^ seedTag;
            seedTag ^= low ^ t + seed;
            int d = t - seedTag;
            x = d ^ d * d;
            // h is only ever shifted left. With the default seed the count is 10, so after four
            // characters every bit of the starting constant has been shifted out and h stays zero.
            h <<= seed & 0x1f;
            // ch is widened to int and compared signed with seedTag >>> (ch & 0x1f).
            if (seedTag >>> (ch & 0x1f) <= ch) {
                int z = x ^ ((ch + h) * 335 ^ seedTag >> (seedTag & 0x1f));
                x = z + (seedTag - z);
            } else {
                int r = Integer.rotateRight(h, seedTag & 0x1f);
                seedTag -= Integer.reverseBytes(ch) ^ x ^ r;
            }
            // (rotateLeft(h, 26) + seedTag) ^ x, masked to six bits, is 0 to 63, and adding 32
            // gives 32 to 95.
            sb.append((char) (((Integer.rotateLeft(h, 26) + seedTag ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same output shape as hashKeysPrefixed, using tag as the prefix. s, h1 and z carry across
     * entries, and alt picks one of four updates per entry.
     */
    public Map<String, String> hashKeysTagged(Map<String, String> in, String tag) {
        int s = seed;
        int h1 = Integer.bitCount(s) ^ 0x236e474;
        int z = 37151860;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        String p = tag == null ? "" : tag;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int seal = z + ((z | h1) ^ z & 0x32c ^ (seed ^ z));
            // seal is rotated by its own low five bits, and its low two bits choose the branch, 0
            // to 3.
            int alt = Integer.rotateRight(seal, seal & 0x1f) & 3;
            if (alt == 0) {
                s -= (h1 | h1) ^ h1 & 0xfc;
            } else if (alt == 1) {
                seal -= Integer.rotateLeft(seal, kh & 0x1f) ^ seal * seal;
            } else if (alt == 2) {
                h1 = (Integer.highestOneBit(seed) ^ seal) - (s << (h1 & 0x1f));
            } else {
                h1 ^= (s ^ kh) + (seal ^ seal);
            }
            z = Integer.rotateRight(seal - (kh + s), s & 0x1f) - (h1 - h1);
            // The tag is (rotateLeft(z, 30) - h1) ^ s in unsigned hex.
            String key = p + k + Integer.toHexString(Integer.rotateLeft(z, 30) - h1 ^ s);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * A short fixed mix of v under seed with no loops that depend on the input.
     */
    public int mixRotate(int v) {
        int y = seed ^ v;
        int base = Integer.reverse(y) ^ 0x236e4ce;
        int x = y ^ seed ^ 0x236e4ce;
        int h = base * v;
        int shift = x & 0x1f;
        Integer.rotateRight(x, shift);
        for (int i = 0; i < 3; i++) {
            // h and x do not change inside the loop, so base drops by the same h * x + (h + x) *
            // 297 three times, with wraparound.
            base -= h * x + (h + x) * 297;
        }
        int d = h - (h >>> shift);
        // Precedence gives (rotateLeft(..., 17) - base) ^ d.
        return Integer.rotateLeft(x << (v & 0x1f) ^ d * base, 17) - base ^ d;
    }

    /**
     * Returns one long per element for the first 32. out[i] is the xor of the packed values of
     * steps 0 through i, so each entry carries all previous ones. A null or empty array gives an
     * empty result.
     */
    public long[] hashToLongs(int[] nums) {
        int state = seed;
        int x = 37151781;
        int seedTag = Integer.reverse(state) ^ 0x236e425;
        int m = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[m];
        long acc = 0L;
        for (int i = 0; i < m; i++) {
            int v = nums[i];
            x ^= Integer.rotateLeft(seedTag, x & 0x1f);
            Integer.rotateLeft(seedTag, seed & 0x1f);
            Integer.bitCount(seed);
            for (int j = 0; j < 4; j++) {
                int shift = x & 0x1f;
                state += (state >> shift) + (seedTag >>> shift);
            }
            // v enters the state only here, as the shift count v & 0x1f, so values with the same
            // low five bits affect state identically given the same history.
            state += x >> (v & 0x1f);
            seedTag = seed * x;
            // The left part is shifted into the high 32 bits. x & 0xffffffffL widens x without
            // sign extension, because a negative x cast to long would set all high bits and
            // overwrite the high word in the xor. For example, a high value of 1 and x = -1 pack
            // to 0x00000001ffffffff.
            acc ^= (long) (Integer.rotateLeft(x, 29) + seedTag ^ state) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Same shape as hashToLongs: one cumulative xor-packed long per element, up to 32. Here v
     * enters through t and as rotation and shift counts.
     */
    public long[] hashToLongsAlt(int[] nums) {
        int s = seed;
        int y = 37151962;
        int x = Integer.reverseBytes(s) ^ 0x236e4da;
        int m = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[m];
        long steady = 0L;
        for (int i = 0; i < m; i++) {
            int v = nums[i];
            int t = s + ((y | v) ^ y & 0x2bc);
            int k = 4;
            // k runs 4 down to 1, so the body runs four times per element.
            do {
                if ((y ^ y) <= 23) {
                    x -= (x >> (v & 0x1f)) + x * x;
                } else {
                    t -= (y >> (y & 0x1f)) + (y - seed);
                }
            } while (--k > 0);
            int w = t + (y + t ^ ((x | x) ^ x & 0xf7));
            y ^= y + x ^ (seed + y) * 85;
            x -= Integer.rotateLeft(x, x & 0x1f);
            s = w - Integer.rotateRight(y, v & 0x1f);
            // The high word is (rotateLeft(y, 7) - x) ^ s and the low word is y read unsigned.
            steady ^= (long) (Integer.rotateLeft(y, 7) - x ^ s) << 32 ^ y & 0xffffffffL;
            out[i] = steady;
        }
        return out;
    }

    /**
     * Emits one char per input char in reading order for up to 64 characters, each in the range 32
     * to 95. A null s gives an empty string.
     */
    public String toPrintableBeta(String s) {
        int state = seed;
        int rhythm = 37152226;
        int world = Integer.reverseBytes(state) ^ 0x236e5e2;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int md = world ^ (Integer.rotateLeft(world, world & 0x1f) ^ state >> (rhythm & 0x1f));
            Integer.bitCount(md);
            Integer.reverse(seed);
            for (int j = 0; j < 3; j++) {
                rhythm ^= (md ^ state) + (rhythm + rhythm) * 313;
            }
            // The char enters only as a rotation count, c & 0x1f, here and in the pick 0 branch.
            int shift = c & 0x1f;
            int t = state + Integer.rotateLeft(rhythm, shift);
            int z = t - (md - t - Integer.rotateLeft(rhythm, seed & 0x1f));
            state = (z >> (seed & 0x1f)) - (z + z) * 313;
            // pick is 0 to 3. Value 2 matches no branch, so rhythm and state carry over unchanged
            // for that char.
            int pick = (Integer.bitCount(rhythm) ^ rhythm) & 3;
            if (pick == 0) {
                rhythm = Integer.rotateRight(state, shift);
            } else if (pick == 1) {
                state -= state ^ state;
            } else if (pick == 3) {
                state += Integer.rotateLeft(md, state & 0x1f) ^ state - rhythm;
            }
            world = (rhythm + rhythm) * 699;
            out.append((char) (((Integer.rotateLeft(rhythm, 13) - world ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Maps v under seed. The loop refines q from m and seed alone four times, and the return mixes
     * q, m and z.
     */
    public int mixHash(int v) {
        int x = v ^ seed;
        int q = 37151730;
        int z = Integer.bitCount(x) ^ 0x236e3f2;
        int m = 37151730 + x + Integer.rotateRight(x, seed & 0x1f);
        for (int i = 0; i < 4; i++) {
            int t = q ^ (m + seed) * 635;
            q = t - seed * t;
        }
        int w = q + (((q | z) ^ q & 0x1ae) + (m ^ q));
        // Precedence gives rotateLeft(w, 12) ^ m ^ (z + (m + w + z * m)).
        return Integer.rotateLeft(w, 12) ^ m ^ z + (m + w + z * m);
    }

    /**
     * Combines two ints. b ^ a is symmetric, but a also enters on its own, so swapping the
     * arguments generally changes the result.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int z = Integer.bitCount(x) ^ 0x236e313;
        int h = (0x236e313 | z) ^ z & 0x3b3 ^ 0x110;
        int w = z ^ ((h + a) * 503 ^ Integer.rotateRight(h, a & 0x1f));
        for (int i = 0; i < 4; i++) {
            // x - h wraps and is compared signed with 18 on each of the four rounds, choosing
            // between a seed-scaled step and a step by seed + w.
            h += x - h > 18 ? (seed + h) * 197 : seed + w;
        }
        return Integer.rotateLeft(h + (a * h ^ h - seed), 22) - w ^ x;
    }

    /**
     * Generates min(64, max(0, seed2)) longs from seed and seed2 alone. A zero or negative seed2
     * gives an empty list, and 100 gives 64 entries. pos counts down from n - 1 to 0, so for seed2
     * = 5 it takes the values 4, 3, 2, 1, 0.
     */
    public List<Long> hashSequence(int seed2) {
        int s = seed ^ seed2;
        int x = 37152300;
        int bits = Integer.bitCount(s) ^ 0x236e62c;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seed2));
        for (int i = 0; i < n; i++) {
            int pos = n - 1 - i;
            if (s * s == x) {
                bits -= Integer.lowestOneBit(x) ^ x;
            } else {
                s += x & 0x392 ^ x;
            }
            if (x >> (s & 0x1f) >= bits) {
                s = s + pos - (bits >>> (x & 0x1f));
                bits ^= (Integer.lowestOneBit(seed) ^ s) - Integer.rotateLeft(s, bits & 0x1f);
            } else {
                x += x ^ x;
            }
            int t = s - (x + x);
            s = t ^ ((t | seed) ^ t & 0x2f5) - (bits - seed);
            int u = bits - (x + bits);
            bits = u + (s * x ^ x >>> (u & 0x1f));
            x ^= ((pos | s) ^ s & 0x23e) - (bits ^ s);
            // Packs (rotateLeft(x, 14) - bits) ^ s into the high 32 bits and x, read unsigned,
            // into the low 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 14) - bits ^ s) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same result contract as the other findLastMatch variants. Each element enters through v * y
     * when x is updated, so later steps depend on earlier elements.
     */
    public int findLastMatchDouble(int[] nums, int target) {
        int x = Integer.reverseBytes(seed ^ target) ^ 0x236e488;
        int q = 37151880;
        int m = nums == null ? 0 : Math.min(nums.length, 32);
        int last = -1;
        for (int i = 0; i < m; i++) {
            int v = nums[i];
            int h = (x + x) * 717;
            int y = x + (h * q + (x + q) * 415);
            int k = 2;
            // k starts at 2, so the body runs twice per element.
            do {
                if ((Integer.highestOneBit(seed) ^ q) != h) {
                    q ^= Integer.rotateRight(h, h & 0x1f);
                } else {
                    h += Integer.bitCount(h) ^ y;
                }
            } while (--k > 0);
            x = y + (v * y ^ (h ^ y));
            if ((Integer.rotateLeft(q, 27) - x ^ h) == target) last = i;
        }
        return last;
    }

    /**
     * Buckets up to the first 32 values into keys 0 to 13, processing them from the last element
     * back to the first. Within a bucket, values therefore appear in reverse input order.
     */
    public Map<Integer, List<Integer>> bucketByHashMod(int[] nums) {
        int state = seed;
        int r = 37151871;
        int kk = Integer.bitCount(state) ^ 0x236e47f;
        int m = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> out =
                new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < m; i++) {
            int v = nums[m - 1 - i];
            int j = 4;
            do {
                if (((kk | r) ^ kk & 0xb7) < state) {
                    state -= Integer.rotateLeft(kk, v & 0x1f) - (state + state);
                } else {
                    r -= (Integer.reverse(j) ^ r) + (Integer.highestOneBit(r) ^ state);
                }
            } while (--j > 0);
            int t = r ^ (Integer.rotateLeft(state, r & 0x1f) ^ (state + r) * 971);
            r = t + (kk ^ seed);
            // kk drops by seed before each element is stored, so the xor key differs per step: at
            // step i it is the starting kk minus (i + 1) * seed, with wraparound.
            kk -= seed;
            // Clearing the sign bit keeps % 14 within 0 to 13.
            int u = ((Integer.rotateLeft(r, 1) + kk ^ state) & 0x7fffffff) % 14;
            List<Integer> bucket = out.get(u);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(u, bucket);
            }
            bucket.add(v ^ kk);
        }
        return out;
    }

    /**
     * Combines two ints through t = b ^ a ^ seed, with a also multiplied in directly at the
     * return.
     */
    public int mixPairAlt(int a, int b) {
        int t = b ^ a ^ seed;
        int k = Integer.bitCount(t) ^ 0x236e4a5;
        int kk = 0x236e4a5 ^ ((seed | k) ^ k & 0x1d4) - (k + 37151909);
        Integer.bitCount(a);
        for (int i = 0; i < 4; i++) {
            // kk is fixed inside the loop, so k grows by the same seed ^ kk ^ (kk + kk) four
            // times.
            k += seed ^ kk ^ kk + kk;
        }
        return a * kk ^ t + ((k >>> (seed & 0x1f)) - (kk + kk) * 43) ^ Integer.rotateLeft(kk, 24) + k;
    }

    /**
     * Maps k under seed with one data-dependent branch and no loops.
     */
    public int mixScalar(int k) {
        int y = seed ^ k;
        int mask = 37152083;
        int z = Integer.bitCount(y) ^ 0x236e553;
        int x = y + Integer.rotateLeft(y, z - (37152083 + y ^ z + 37152083) & 0x1f);
        int r = Integer.reverse(k) ^ 0x236e553;
        // r * 37152083 wraps and is compared signed with 26, so any product that wraps negative
        // takes the first branch.
        if (r * 37152083 < 26) {
            x -= 37152083 >>> (k & 0x1f);
            mask = 37152083 + ((r + r) * 963 ^ r - 37152083);
        } else {
            r ^= x - 37152083 ^ x - x;
        }
        int q = mask + (Integer.highestOneBit(mask) ^ x ^ (Integer.highestOneBit(mask) ^ r));
        return x ^ Integer.rotateLeft(q, 20) + (((q | x) ^ q & 0x2c1) - (r ^ x));
    }

    /**
     * Returns the last index among the first 32 steps whose state-derived value equals target, or
     * -1 when none match or nums is null or empty. The state starts from seed ^ target.
     */
    public int findLastMatchLoop(int[] nums, int target) {
        int x = 37151984;
        int key = Integer.reverse(seed ^ target) ^ 0x236e4f0;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int x1 = x + seed;
            x += (seed + key) * 27;
            key += x1 ^ x;
            for (int j = 0; j < 3; j++) {
                // (x1 | key) ^ (x1 & 0x21c) is compared signed with x1 on each of the three
                // rounds.
                if (((x1 | key) ^ x1 & 0x21c) <= x1) {
                    key ^= x1 * key;
                } else {
                    x += key + key + (seed + key);
                }
            }
            if ((Integer.rotateLeft(x, 21) - key ^ x1) == target) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Computes one digest per element for the first 32, then sorts the digests in place by
     * selection sort, ascending, or descending when asked. The result holds the sorted digests,
     * not the input values, and a null array gives an empty result.
     */
    public int[] sortHashes(int[] nums, boolean descending) {
        int state = seed;
        int keyTag = 37151817;
        int seedTag = Integer.reverse(state) ^ 0x236e449;
        int m = nums == null ? 0 : Math.min(nums.length, 32);
        int[] digest = new int[m];
        for (int i = 0; i < m; i++) {
            int v = nums[i];
            int flag = seedTag - seedTag & 3;
            if (flag == 0) {
                seedTag ^= keyTag - seedTag;
            } else if (flag == 1) {
                keyTag = keyTag ^ Integer.reverseBytes(seedTag) ^ Integer.rotateRight(state, state & 0x1f);
            } else {
                seedTag -= Integer.rotateLeft(seedTag, keyTag & 0x1f);
            }
            state ^= (seedTag >> (v & 0x1f)) - (Integer.bitCount(seedTag) ^ seedTag);
            int shift = keyTag & 0x1f;
            int t = seedTag + (seedTag - seedTag - (seedTag << shift));
            seedTag = t + (t - keyTag - (v + state));
            for (int j = 0; j < 3; j++) {
                if (state - seed != 5) {
                    state -= state >>> shift ^ ((seedTag | seedTag) ^ seedTag & 0x18a);
                } else {
                    state = (seedTag | seed) ^ seedTag & 0x2fb ^ (seedTag + j) * 875;
                }
            }
            digest[i] = Integer.rotateLeft(keyTag, 12) ^ state ^ seedTag;
        }
        // Selection sort; descending picks the largest remaining value first.
        for (int i = 0; i < digest.length; i++) {
            // Finds the smallest, or largest, remaining value in positions i onward. With at most
            // 32 entries the sort makes at most 496 comparisons.
            int chosen = i;
            for (int j = i + 1; j < digest.length; j++) {
                boolean swap = descending ? (digest[j] > digest[chosen])
                        : (digest[j] < digest[chosen]);
                if (swap) {
                    chosen = j;
                }
            }
            // Swaps even when chosen equals i, which leaves the array as it was.
            int tmp = digest[i];
            digest[i] = digest[chosen];
            digest[chosen] = tmp;
        }
        return digest;
    }

    /**
     * Emits one char per input char in reading order for up to 64 characters, each in the range 32
     * to 95. A char enters through its bit count when k is updated and through its value when
     * seedTag is updated.
     */
    public String encodeString(String s) {
        int k = seed;
        int seedTag = Integer.reverse(k) ^ 0x236e54c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = k ^ (Integer.bitCount(ch) ^ 0x236e54c);
            k = t ^ Integer.rotateLeft(t, t & 0x1f);
            seedTag = seedTag - (seedTag << (seed & 0x1f) ^ seedTag + seed) - seed * 37152076 + (ch + 37152076);
            for (int j = 3; j > 0; j--) {
                // When k - j does not wrap, the test holds and the arm is k - k, which is zero, so
                // k ^= 0 leaves k unchanged. The other arm applies only when k is within j of
                // Integer.MIN_VALUE.
                k ^= k - j <= k ? k - k
                        : (Integer.bitCount(seed) ^ k) - (37152076 << (seed & 0x1f));
            }
            out.append((char) (((Integer.rotateLeft(37152076, 16) - seedTag ^ k) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Like splitChunks but returns a List, and cuts when the low three bits of the combined value
     * are zero. The pieces concatenate back to the first 64 characters, and none is empty.
     */
    public List<String> splitWords(String s) {
        int state = seed;
        int q = 37151450;
        int bits = Integer.reverse(state) ^ 0x236e2da;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            if ((Integer.bitCount(state) ^ q) > state) {
                q = (seed + bits) * 721;
                bits += q + q;
            } else {
                bits = (Integer.reverseBytes(q) ^ state) - (q - seed);
            }
            state ^= q * c ^ seed * state;
            int v = Integer.reverse(c) ^ state;
            int d = state - c;
            int mix = v - (bits - bits ^ d);
            int t = mix - (((bits | bits) ^ bits & 0x35d) - (mix + state) * 655);
            q = t + (d + t * bits);
            buf.append(c);
            if (((Integer.rotateLeft(q, 30) + bits ^ state) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Keeps the unfinished tail so no characters are lost.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Produces one byte per position for up to the first 32 positions, from a running state keyed
     * by seedIn ^ seed. A null input gives an empty array.
     */
    public byte[] scrambleBytesSimple(byte[] in, int seedIn) {
        int salt = seedIn ^ seed;
        Integer.bitCount(salt);
        int m = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[m];
        int k = 37151925;
        for (int i = 0; i < m; i++) {
            byte b = in[i];
            int q = k >>> (salt & 0x1f);
            k ^= Integer.rotateLeft(q, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                // k - seed is compared with 21 on each of the four rounds; otherwise q is xored
                // with itself shifted right by its own low five bits.
                if (k - seed == 21) {
                    q += seed * q;
                } else {
                    q ^= q >> (q & 0x1f);
                }
            }
            salt -= Integer.rotateRight(q, seed & 0x1f) - (q ^ k);
            int twist = q + ((Integer.lowestOneBit(seed) ^ k) - Integer.rotateLeft(k, salt & 0x1f));
            out[i] = (byte) (salt ^ Integer.rotateLeft(k, 9) + twist);
        }
        return out;
    }

    /**
     * Counts up to the first 64 characters into 15 counters. Each char adds 1 to 4, (x & 3) + 1,
     * to one counter chosen by the state, so the total is between n and 4n; for a two-char string
     * it is 2 to 8. A null or empty string gives all zeros.
     */
    public int[] charHistogram(String s) {
        int state = seed;
        int h = 37151730;
        int x = Integer.reverse(state) ^ 0x236e3f2;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[15];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int v = h ^ h - seed - (Integer.lowestOneBit(c) ^ h);
            state -= Integer.reverse(x) ^ state;
            if (((c | v) ^ v & 0x336) != 9) {
                state ^= Integer.rotateRight(x, v & 0x1f) - (Integer.bitCount(state) ^ v);
                h = v ^ Integer.lowestOneBit(state);
            } else {
                h = x + state;
            }
            int k = (Integer.highestOneBit(state) ^ h) & 3;
            if (k == 0) {
                state -= seed ^ h;
            } else if (k == 1) {
                x ^= x >> (h & 0x1f);
            } else {
                state ^= (x >> (x & 0x1f)) - (seed + h);
            }
            x ^= state * x + ((state | h) ^ state & 0x148);
            // Clearing the sign bit keeps % 15 within 0 to 14, a valid index into counts.
            int idx = ((Integer.rotateLeft(h, 21) + x ^ state) & 0x7fffffff) % 15;
            counts[idx] += (x & 3) + 1;
        }
        return counts;
    }

    /**
     * Derives two positive longs from a and b plus seed-based offsets, runs Euclid's algorithm on
     * them, and xors their greatest common divisor with a mixed int.
     */
    public long gcdHash(int a, int b) {
        int x = a ^ b ^ seed;
        Integer.reverse(x);
        Integer.reverseBytes(a);
        int h = (74303758 + x) * 9 ^ ((x | a) ^ x & 0x310);
        int m = (h + h) * 699 - 174757598;
        for (int i = 0; i < 2; i++) {
            if ((seed + h) * 319 < x) {
                h ^= Integer.bitCount(a) ^ h;
            } else {
                m ^= m * m;
            }
        }
        int q = m ^ m - x;
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding x
        // & 0xFF, which is 0 to 255, plus 1 makes la and lb at least 1, so the loop below never
        // divides by zero.
        long la = Math.abs((long) a) + (x & 0xFF) + 1L;
        long lb = Math.abs((long) b) + (q & 0xFF) + 1L;
        // Euclid's algorithm: for example, 12 and 18 go to (18, 12), then (12, 6), then (6, 0),
        // leaving la = 6. Since both start at 1 or more, la ends at 1 or more.
        while (lb != 0L) {
            long r = la % lb;
            la = lb;
            lb = r;
        }
        // The int on the right is sign-extended when widened, so a negative value flips all high
        // 32 bits of the result.
        return la ^ (x ^ Integer.rotateLeft(q, 7) ^ h);
    }

    /**
     * Reads up to the first 64 characters from last to first and cuts pieces when the low two bits
     * of the combined value are zero. Each piece holds reversed text, and the concatenation of all
     * pieces is the reverse of that prefix; for example, a single cut-free run over abc yields
     * cba. No piece is empty.
     */
    public String[] splitTokens(String s) {
        int state = seed;
        int h = 37152049;
        int x = Integer.reverse(state) ^ 0x236e531;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder tok = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            state ^= h ^ state;
            int y = h + x;
            if (y * 913 == h) {
                int d = h - y;
                h = d + (d - d + (x ^ Integer.bitCount(d)));
            } else {
                state ^= x << (c & 0x1f);
            }
            x = h + c + (state + state) * 659;
            for (int j = 0; j < 2; j++) {
                if ((seed ^ h) > 11) {
                    h ^= h - x;
                } else {
                    h -= h ^ h;
                }
            }
            h = seed + x ^ (x + state) * 337;
            tok.append(c);
            if ((3 & (Integer.rotateLeft(h, 3) + x ^ state)) == 0) {
                out.add(tok.toString());
                tok = new StringBuilder();
            }
        }
        if (tok.length() > 0) out.add(tok.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps v under seed with one data-dependent branch and two rounds that update either h or y.
     */
    public int mixValue(int v) {
        int y = seed ^ v;
        int z = Integer.bitCount(y) ^ 0x236e4c2;
        int h = 37151938 - v + Integer.rotateLeft(y, seed & 0x1f);
        // seed ^ y is compared signed with v; because y = seed ^ v, the left side is just v, so
        // the test is v >= v.
        if ((seed ^ y) >= v) {
            int t = y + z * y;
            y = t + (Integer.rotateRight(t, z & 0x1f) - ((z | z) ^ z & 0x2e7));
        } else {
            h ^= (h ^ y) - Integer.rotateLeft(z, y & 0x1f);
        }
        for (int i = 0; i < 2; i++) {
            if (z << (h & 0x1f) >= y) {
                h ^= y - seed;
            } else {
                y ^= seed + h;
            }
        }
        int q = y ^ y - z;
        int w = z + (h - h);
        int r = w - ((Integer.reverse(w) ^ q) + (v + h) * 239);
        return (r ^ q) - (seed + q) ^ r ^ (q ^ Integer.rotateLeft(h, 20));
    }

    /**
     * Returns arr[i] * factor / den for up to the first 32 values, where factor is an integer from
     * 1 to 128 and den is |x| + 1, at least 1. For example, 2.0 with factor 3 and x = -5 gives 2.0
     * * 3 / 6 = 1.0. NaN and infinities follow IEEE rules. A null array gives an empty result.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int h = 37151703;
        int x = Integer.reverseBytes(state) ^ 0x236e3d7;
        int m = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            Double.doubleToLongBits(arr[i]);
            int t = x - (x * h + (h ^ x));
            x = t ^ (t ^ state ^ Integer.rotateRight(state, t & 0x1f));
            h -= h * state + Integer.rotateRight(h, x & 0x1f);
            for (int j = 0; j < 4; j++) {
                state += (x >>> (h & 0x1f)) + ((h | state) ^ h & 0x3c6);
                x ^= Integer.rotateLeft(h, x & 0x1f) + (x - seed);
            }
            // Masking with 0x7f gives 0 to 127, and adding 1 avoids a zero factor.
            double factor = ((Integer.rotateLeft(h, 11) - x ^ state) & 0x7f) + 1.0;
            double den = Math.abs((double) x) + 1.0;
            out[i] = arr[i] * factor / den;
        }
        return out;
    }

    /**
     * Same output shape as hashKeysPrefixed, using salt as the prefix. s, x and y carry across
     * entries, and lane chooses one of four updates.
     */
    public Map<String, String> hashKeysSalted(Map<String, String> in, String salt) {
        int s = seed;
        int x = 37151638;
        int y = Integer.bitCount(s) ^ 0x236e396;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        String p = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            s -= (Integer.highestOneBit(x) ^ s) + (y - hk);
            int t = y + Integer.rotateRight(s, hk & 0x1f);
            x += x - x - Integer.rotateLeft(t, s & 0x1f);
            y = t ^ (s ^ x);
            // Precedence gives (x >>> (y & 0x1f)) & 3, so lane is 0 to 3.
            int lane = x >>> (y & 0x1f) & 3;
            if (lane == 0) {
                s ^= x + x - (hk + x) * 815;
            } else if (lane == 1) {
                s -= Integer.highestOneBit(hk) ^ y ^ (Integer.reverse(seed) ^ x);
            } else if (lane == 2) {
                y += Integer.rotateRight(x, seed & 0x1f);
            } else {
                y += y + y + hk * x;
            }
            String key = p + k + Integer.toHexString(Integer.rotateLeft(x, 6) + y ^ s);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same length rule as hashSequence: min(64, max(0, seed2)) entries, empty for zero or negative
     * seed2. Each entry packs a mix of vortex, q and s into the high word and vortex, read
     * unsigned, into the low word.
     */
    public List<Long> hashSequenceAlt(int seed2) {
        int s = seed ^ seed2;
        int vortex = 37152172;
        int q = Integer.bitCount(s) ^ 0x236e5ac;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seed2));
        for (int i = 0; i < n; i++) {
            int y = vortex ^ ((vortex | vortex) ^ vortex & 0xe4 ^ vortex - seed);
            int t;
            if ((Integer.lowestOneBit(seed) ^ y) < s) {
                t = s ^ (y ^ q) - (q + i) * 893;
            } else {
                t = q * y;
            }
            // The loop index i is used as a shift count, masked to 0 to 31, so each position
            // shifts y differently.
            int md = q ^ (q << (seed & 0x1f) ^ y << (i & 0x1f));
            for (int j = 0; j < 2; j++) {
                if ((Integer.bitCount(seed) ^ y) <= j) {
                    y ^= ((t | t) ^ t & 0x134) - (t >>> (y & 0x1f));
                } else {
                    md -= y << (md & 0x1f);
                }
            }
            int rot = Integer.rotateRight(y, md & 0x1f);
            q = rot ^ t * seed;
            vortex = y ^ t - seed;
            s = t ^ q << (vortex & 0x1f);
            out.add(Long.valueOf((long) (Integer.rotateLeft(vortex, 4) - q ^ s) << 32 ^ vortex & 0xffffffffL));
        }
        return out;
    }

    /**
     * Emits one char per input char for up to 64 characters, reading s backwards, each in the
     * range 32 to 95. A null s gives an empty string.
     */
    public String encodeAlnum(String s) {
        int z = seed;
        int k = 37152115;
        int m = Integer.bitCount(z) ^ 0x236e573;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int j = 3; j >= 0; j--) {
                if (m + j <= m) {
                    z -= z * z - (m + k) * 71;
                } else {
                    m ^= (k | k) ^ k & 0xf5;
                }
            }
            int t = m * seed + (z - seed);
            int h = m + ((k + t) * 605 + m * m);
            int shift = k & 0x1f;
            // Precedence gives (t << shift) & 3. Lanes 0 and 1 change t, and any other value
            // replaces k using the char.
            int lane = t << shift & 3;
            if (lane == 0) {
                t ^= (h + h) * 395 - h * t;
            } else if (lane == 1) {
                t += (h + h) * 575 + Integer.rotateRight(k, shift);
            } else {
                k = (h | c) ^ h & 0x234 ^ (h ^ c);
            }
            int u = h + Integer.rotateLeft(h, h & 0x1f);
            z = (Integer.bitCount(c) ^ u) - (Integer.reverseBytes(u) ^ k) ^ t;
            m = u ^ u * z;
            out.append((char) (((Integer.rotateLeft(k, 3) + m ^ z) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Passes v through the twist of a freshly built MixHasher2, xors the result with seed, and
     * runs four rounds that update either q or w. The result depends on whatever twist returns.
     */
    public int mixWithMixer(int v) {
        MixHasher2 mh = new MixHasher2();
        int x = mh.twist(v) ^ seed;
        int z = Integer.bitCount(x) ^ 0x236e2c7;
        int limit = seed;
        int m = 37151431 - (x + limit);
        int q = x ^ (m ^ limit);
        int w = m ^ (z ^ m) + (m - limit);
        int n = 4;
        do {
            // The signed compare with 30 picks, per round, whether q absorbs a rotation of w or w
            // absorbs q - n.
            if (Integer.rotateRight(w, seed & 0x1f) <= 30) {
                q ^= Integer.rotateRight(w, z & 0x1f);
            } else {
                w += q - n;
            }
        } while (--n > 0);
        return q ^ Integer.rotateLeft(w, 20) ^ z;
    }

    /**
     * Same shape as scaleDoubles: arr[i] * factor / den, with factor 1 to 128 and den = |z| + 1 at
     * least 1, for up to 32 values.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int b = seed;
        int a = 37151609;
        int z = Integer.bitCount(b) ^ 0x236e379;
        int m = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            // The cast keeps only the low 32 bits of the IEEE bits, so 1.0 and 2.0, whose low 32
            // bits are both zero, feed the same k.
            int k = (int) Double.doubleToLongBits(arr[i]);
            z += a - b;
            a -= (k | z) ^ z & 0x3e4;
            b ^= z - a - (b + b);
            for (int j = 1; j >= 0; j--) {
                b = z * j;
            }
            double factor = ((Integer.rotateLeft(a, 3) ^ b ^ z) & 0x7f) + 1.0;
            double den = Math.abs((double) z) + 1.0;
            out[i] = arr[i] * factor / den;
        }
        return out;
    }

    /**
     * Buckets up to the first 32 values into keys 0 to 6. Each stores v ^ seal, and seal is fixed
     * for the whole call, so xoring a stored value with the same seal again restores v.
     */
    public Map<Integer, List<Integer>> bucketByHashAlt(int[] nums) {
        int u = seed;
        int seal = 0x236e47f ^ Integer.reverseBytes(u);
        int m = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> out =
                new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < m; i++) {
            int v = nums[i];
            int z = (u | v) ^ u & 0x3de;
            for (int j = 0; j < 3; j++) {
                z ^= Integer.rotateLeft(z, j & 0x1f) >= z ? (seal + z) * 981 : u - u;
            }
            int w = u + (Integer.rotateLeft(z, u & 0x1f) - (seed + u) * 255);
            for (int j = 0; j < 1; j++) {
                int t = w + z;
                w = t - (t ^ j);
            }
            u = w + ((seal | seed) ^ seal & 0x3b ^ w + z) - ((z | v) ^ z & 0x67 ^ seal * v);
            // Clearing the sign bit keeps % 7 within 0 to 6.
            int k = ((Integer.rotateLeft(z - (seed + z) * 221, 17) + seal ^ u) & 0x7fffffff) % 7;
            List<Integer> bin = out.get(k);
            if (bin == null) {
                bin = new ArrayList<Integer>();
                out.put(k, bin);
            }
            bin.add(v ^ seal);
        }
        return out;
    }

    /**
     * Folds up to 16 rows by 16 columns into one packed long. Null rows are skipped, each row is
     * read from its last used column back to its first, and only the low five bits of each element
     * are used, as a rotation and shift count. A null matrix returns the packing of the starting
     * values.
     */
    public long hashMatrix(int[][] m) {
        int t = seed;
        int z = 37151699;
        int s = Integer.reverseBytes(t) ^ 0x236e3d3;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int k = m[i][cols - 1 - j] & 0x1f;
                t = Integer.rotateLeft(z, k) - (t ^ t)
                        + ((Integer.reverse(z) ^ z) - Integer.rotateRight(s, z & 0x1f));
                // z + z wraps and is compared with 28. Otherwise both t and s absorb products, and
                // s also absorbs t shifted by the element's bits.
                if (z + z != 28) {
                    t += s * t;
                    s += s * t + (t >>> k);
                } else {
                    z += (seed + t) * 487;
                }
                int w = z ^ ((s + s) * 9 ^ (seed ^ z));
                z = w ^ t * w - (Integer.bitCount(t) ^ s);
                s -= (s + z) * 793;
            }
        }
        // Packs (rotateLeft(z, 29) ^ t ^ s) into the high word and z, read unsigned, into the low
        // word.
        return (long) (Integer.rotateLeft(z, 29) ^ t ^ s) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals key, or -1. Each
     * element enters through Integer.reverse(v) ^ x, and z carries forward.
     */
    public int findLastMatchSimple(int[] nums, int key) {
        int x = seed ^ key;
        int z = 0x236e387 ^ Integer.bitCount(x);
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int k = 2;
            while (k > 0) {
                k = k - 1;
            }
            int r = Integer.reverse(v) ^ x;
            int d = r + ((Integer.reverseBytes(r) ^ z) + (z ^ r));
            z = z ^ d ^ x * z;
            x = seed + z;
            if ((Integer.rotateLeft(d, 14) - z ^ x) == key) best = i;
        }
        return best;
    }

    /**
     * Like hashToLongs, but out[i] is the wrapping sum of the packed values of steps 0 through i,
     * not their xor.
     */
    public long[] hashToLongsMixed(int[] nums) {
        int state = seed;
        int y = 37151604;
        int x = Integer.reverse(state) ^ 0x236e374;
        int m = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[m];
        long acc = 0L;
        for (int i = 0; i < m; i++) {
            int v = nums[i];
            int q = state ^ seed + x + (state + y);
            int k = 3;
            // k runs 3 down to 1, so y is refined three times from q and x.
            do {
                int u = ((x | q) ^ x & 0x393) + y * q;
                y = q >> (u & 0x1f) ^ u;
            } while (--k > 0);
            int t = x + ((x | v) ^ x & 0x18e);
            int w = q ^ v + t;
            for (int j = 0; j < 4; j++) {
                y = y - (Integer.rotateLeft(w, y & 0x1f) + Integer.rotateLeft(w, seed & 0x1f))
                        ^ (Integer.bitCount(w) ^ t) + (t - j);
            }
            x = t + (t + y);
            state = w - (y ^ w ^ (y + w) * 77);
            acc += (long) (Integer.rotateLeft(y, 6) + x ^ state) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals key, or -1. nums[i]
     * enters through t = z + nums[i] * z.
     */
    public int findLastMatchSeed(int[] nums, int key) {
        int z = seed ^ key;
        int h = 37152264;
        int x = Integer.reverse(z) ^ 0x236e608;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int t = z + nums[i] * z;
            for (int k = 2; k >= 0; k--) {
                int s = x << (seed & 0x1f);
                h = s + (s + k);
            }
            z = (t + x) * 13 ^ Integer.rotateLeft(h, seed & 0x1f);
            x ^= h + z;
            h += h ^ x;
            if ((Integer.rotateLeft(h, 1) + x ^ z) == key) best = i;
        }
        return best;
    }

    /**
     * Same output shape as hashKeysPrefixed, with prefix and original key text before a hex tag.
     * k, x and y carry across entries.
     */
    public Map<String, String> hashKeysWide(Map<String, String> in, String prefix) {
        int k = seed;
        int x = 37151904;
        int y = Integer.reverseBytes(k) ^ 0x236e4a0;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String s = String.valueOf(e.getKey());
            int h = s.hashCode();
            int n = 4;
            int mask;
            // Four rounds per entry. mask ends as y, and the key's hashCode enters k on each
            // round.
            do {
                mask = y | y;
                k ^= y & 0x3de ^ mask ^ (y ^ h);
                int t = (x + y) * 209;
                x -= t ^ y >>> (seed & 0x1f);
            } while (--n > 0);
            int u = y ^ (y & 0x1c5 ^ mask ^ seed * k);
            int w = k - ((x + h) * 415 + Integer.rotateRight(x, x & 0x1f));
            for (int j = 0; j < 2; j++) {
                w += u + u;
                u -= u - w + (seed ^ x);
            }
            int shift = h & 0x1f;
            int rot = Integer.rotateLeft(w, shift);
            int d = u + (Integer.rotateLeft(w, shift) ^ rot);
            y = d - (d + x);
            k = w + (y + y + (x - w));
            // The tag is (rotateLeft(x, 27) + y) ^ k in unsigned hex.
            String key = p + s + Integer.toHexString(Integer.rotateLeft(x, 27) + y ^ k);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Runs one round per character position for up to 64 positions, starting from sd ^ seed, and
     * returns a combination of y, x and z. A null s acts as empty and returns the starting mix.
     */
    public int hashStringSeeded(String s, int sd) {
        int z = sd ^ seed;
        int y = 37151793;
        int x = Integer.bitCount(z) ^ 0x236e431;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            y ^= seed + z ^ ((z | z) ^ z & 0x19e);
            int rot = Integer.rotateLeft(z, x & 0x1f);
            Integer.lowestOneBit(z);
            for (int j = 0; j < 4; j++) {
                y ^= rot ^ y;
            }
            x = rot + (z + z) * 341;
            z = Integer.rotateLeft(y, z & 0x1f);
        }
        return Integer.rotateLeft(y, 10) + x ^ z;
    }

    /**
     * Returns the last index among the first 32 steps whose derived value equals key, or -1. The
     * state starts from seed ^ key, and z, x and y carry across steps.
     */
    public int findLastMatchRotate(int[] nums, int key) {
        int z = seed ^ key;
        int y = 37151674;
        int x = Integer.reverse(z) ^ 0x236e3ba;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            for (int k = 0; k < 2; k++) {
                // The test compares a rotation of y with 11 exactly. On every other pass, y is
                // xored with the reversed seed.
                if (Integer.rotateLeft(y, z & 0x1f) == 11) {
                    z -= z - seed;
                } else {
                    y ^= Integer.reverse(seed);
                }
            }
            int rot = Integer.rotateRight(x, z & 0x1f);
            int wv = x + (rot - (y ^ seed));
            int t = (z + seed) * 537 - ((wv | wv) ^ wv & 0x7d);
            z = t - (wv + t) ^ (wv << (seed & 0x1f) ^ (y ^ y));
            x = Integer.rotateLeft(z, seed & 0x1f);
            if ((Integer.rotateLeft(y, 9) - x ^ z) == key) best = i;
        }
        return best;
    }
}
