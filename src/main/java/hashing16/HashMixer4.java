/*
 * Turns ints, longs, bytes, doubles, strings, string arrays, string maps and int matrices into
 * deterministic derived values. Each method runs its input through a small integer state machine
 * that starts from the seed field and constants of its own. Every method copies seed into locals,
 * treats null input as empty, clamps the length, walks the elements once and returns a new array,
 * list, map or scalar, so no call depends on an earlier call. Methods read seed many times during
 * a call, so seed must not change while calls are running. scramble is the only method that also
 * calls out, through a new HashMixer9 each time.
 */
package hashing16;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash82.HashMixer9;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}. Inputs are
 * capped in length (32 elements, 64 characters, 16x16 matrix cells).
 */
public final class HashMixer4 {
    /**
     * Every method reads this, often inside loops, so every output is a function of its current
     * value. It is public and mutable, so assigning it changes every later result.
     */
    public int seed = 396621;
    public final long baseKey = 938758154L;

    /**
     * Cuts the first 64 chars of text into chunks, reading them last to first, so the chunks come
     * out in reverse order and each chunk's chars are reversed too: for "abcd" the chunks join to
     * "dcba". A chunk ends after the current char when bit 2 of the mixed value is clear, so no
     * chunk is ever empty. Null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int bits = Integer.bitCount(seed);
        int state = 938758274;
        int mix = bits ^ 0x37f45082;
        if (text == null) text = "";
        // The cap is applied before the reversed read, so a long text contributes its first 64
        // chars, read from index 63 down to 0, and never its tail.
        int maxI = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < maxI; i++) {
            char ch = text.charAt(maxI - 1 - i);
            for (int j = 0; j < 2; j++) {
                state += ((mix ^ mix) + state) * 813 - state * j;
            }
            int zero = mix - mix;
            int step = zero - (mix + zero) * 803;
            state += (step | mix) ^ step & 0x2cb;
            buf.append(ch);
            // By precedence this is (((rotateLeft(state, 3) - mix) ^ step) & 4). The test runs
            // after the append, so the char that triggers it closes the current chunk rather than
            // starting the next one.
            if (((Integer.rotateLeft(state, 3) - mix ^ step) & 4) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        // Flushes the trailing chars that never reached a boundary; without it they would be lost.
        // The length guard keeps an empty string out when the last char already closed a chunk.
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Derives lo, hi and tail from item, limit and seed. It then takes the greatest common divisor
     * of two positive operands built from item, limit and lo, and XORs it with an int mix of lo
     * and tail. The same item, limit and seed always give the same long.
     */
    public long mixPair(int item, int limit) {
        int x = item ^ limit ^ seed;
        int y = Integer.reverse(x) ^ 0x37f45220;
        int i = 3;
        // Three rounds that fold y and seed into x; y stays fixed during the loop, so only x
        // changes.
        while (i-- > 0) {
            int u = x - (x ^ y);
            x = u + (seed ^ u);
        }
        // & binds tighter than ^, so this reads (y | item) ^ (y & 0x3e1). The same grouping holds
        // for every (a | b) ^ b & mask pattern in this class.
        int lo = x - (((y | item) ^ y & 0x3e1) + (x - y));
        int hi = y - (938758688 - item ^ y - y);
        int tail = hi + (lo * 938758688 - (Integer.bitCount(item) ^ hi));
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648) instead of
        // letting it overflow back to a negative value. Adding 1 makes n at least 1. Example: item
        // 10 with lo & 0xff = 5 gives n = 16.
        long n = Math.abs((long) item) + (lo & 0xff) + 1L;
        // d is always at least 33, so the loop below runs at least once. Example: limit 4 gives d
        // = 37.
        long d = Math.abs((long) limit) + 32 + 1L;
        // Euclid's algorithm on the two derived operands
        long u;
        // Leaves the gcd in n. For 16 and 37 the remainders run 16, 5, 1, 0, which leaves n = 1.
        // Both operands are positive, so the loop always ends and the gcd is at least 1.
        while (d != 0) { u = n % d; n = d; d = u; }
        // The parenthesized int is sign-extended to long before the XOR, so a negative mix flips
        // all upper 32 bits of the gcd.
        return n ^ (lo ^ Integer.rotateLeft(938758688, 7) ^ tail);
    }

    /**
     * Counts up to 32 keys under labels made of the trimmed key (null becomes "") plus the hex of
     * a 5-bit value, "0" to "1f". The state that makes the suffix never reads the key, so the
     * suffix for the i-th element depends only on seed and i. Equal labels share one count, and
     * LinkedHashMap keeps labels in first-seen order.
     */
    public Map<String, Integer> tallyKeys(String[] keys) {
        int work = seed;
        int rev = Integer.reverse(work);
        int state = 938758708;
        int mix = rev ^ 0x37f45234;
        // A null array counts as empty. Only the first 32 elements are read, so later keys are
        // never counted.
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = keys[i];
            if (s != null) {
                s.hashCode();
            }
            int rounds = 2;
            do {
                if ((work ^ state) > work) {
                    state += work + state;
                } else {
                    mix -= work - work ^ work - state;
                }
            } while (--rounds > 0);
            state ^= Integer.reverse(mix - ((mix | work) ^ mix & 0xee ^ state + work)) ^ state;
            mix = (Integer.reverseBytes(state) ^ state) + (Integer.rotateRight(state, seed & 0x1f) ^ work - seed);
            // The suffix is not zero-padded, so different keys can meet on one label: "a" with
            // suffix 11 and "a1" with suffix 1 both give "a11" and share a count.
            String k = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(state, 2) + mix ^ work) & 0x1f);
            Integer prev = map.get(k);
            // The first sighting of a label stores 1, and each repeat adds 1.
            map.put(k, (prev == null ? 1 : prev + 1));
        }
        return map;
    }

    /**
     * Runs v through mixScalar of a new HashMixer9, XORs in seed, then applies four rounds to w
     * while r and p stay fixed. The round test reads only seed and r, and neither changes inside
     * the loop, so all four rounds take the same branch.
     */
    public int scramble(int v) {
        int w = new HashMixer9().mixScalar(v) ^ seed;
        int r = (Integer.reverseBytes(w) ^ 0x37F45188);
        int p = 938758536 - r;
        w = w - (p + w);
        w = w - (w * w - (Integer.highestOneBit(seed) ^ r));
        int rounds = 4;
        while (rounds-- > 0) {
            if ((seed ^ r) != 0x10) {
                w = w - (r - w);
            } else {
                w = w ^ (Integer.reverse(p) ^ p);
            }
        }
        // p >> (seed & 31) is an arithmetic shift, so a negative p fills the vacated high bits
        // with ones before the XOR.
        return w ^ (p >> (seed & 31)) ^ Integer.rotateLeft(p, 20) ^ r;
    }

    /**
     * Folds up to 32 longs into one long. Each element is reduced to 32 bits and mixed into work,
     * mix and state. The final state fills the low half of the result, and a rotation of state
     * combined with mix and work fills the high half. Null or empty input skips the loop and
     * returns the packed starting values.
     */
    public long foldLongs(long[] src) {
        int work = seed;
        int rev = Integer.reverse(work);
        int state = 938758491;
        int mix = rev ^ 0x37f4515b;
        int len = src == null ? 0 : Math.min(src.length, 32);
        for (int i = 0; i < len; i++) {
            long v = src[i];
            // XORs the high word into the low word and keeps 32 bits. For v = 0x100000002, v >>>
            // 32 is 1, so folded = 2 ^ 1 = 3.
            int folded = (int) (v ^ v >>> 32);
            int shifted = state - (work << (state & 0x1f));
            int sum = work + mix;
            mix ^= sum * 601 - sum;
            work ^= (shifted + shifted) * 589 ^ ((seed | mix) ^ mix & 0x70);
            int step = shifted ^ (Integer.reverseBytes(folded) ^ work) - ((seed | work) ^ work & 0x198);
            state = step - (step - mix + (Integer.highestOneBit(folded) ^ mix));
            Integer.reverseBytes(mix);
            // Four more rounds per element; each one rotates work by the current low five bits of
            // state, so the rotation amount changes from round to round.
            for (int j = 0; j < 4; j++) {
                state += Integer.rotateLeft(work, state & 0x1f) + (state + work);
            }
        }
        // Groups as ((long) (...) << 32) ^ (state & 0xffffffffL). The mask stops a negative state
        // from sign-extending into the high half: state = -1 sets only the low 32 bits.
        return (long) (Integer.rotateLeft(state, 15) - mix ^ work) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 bytes to one output byte at the same index, with seedOverride ^
     * seed as the starting x. The output length equals the number of bytes read, and is zero for
     * null. Bytes are sign-extended when widened to int, so 0xFF enters as -1.
     */
    public byte[] xorBytes(byte[] src, int seedOverride) {
        int x = seedOverride ^ seed;
        int bits = Integer.bitCount(x);
        int state = 938758458;
        int mix = bits ^ 0x37f4513a;
        int len = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // A new two-slot array for each element; the loop below folds both slots into state in
            // order.
            int[] lanes = new int[2];
            int v = src[i];
            state = state - (((state | state) ^ state & 0x226) - ((mix | v) ^ mix & 0x208)) + seed * mix;
            lanes[0] = mix ^ v;
            lanes[1] = state + mix;
            for (int k = 0; k < 2; k++) {
                state ^= (lanes[k] | mix) ^ mix & 0xdb;
            }
            x -= (v + x) * 369 ^ ((x | state) ^ x & 0x261);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(state, 16) ^ x ^ mix);
        }
        return out;
    }

    /**
     * Spreads the first 64 chars, read last to first, over six buckets. Each char adds a weight of
     * (mix & 3) + 1, between 1 and 4, to one bucket, so the bucket total lies between n and 4n.
     * The array always has six slots, all zero for null or empty input.
     */
    public int[] charHistogram(String s) {
        int work = seed;
        int rev = Integer.reverse(work);
        int state = 938758482;
        int mix = rev ^ 0x37f45152;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = state + ((state >> (seed & 0x1f)) - mix * ch);
            int u = work - (Integer.rotateRight(t, mix & 0x1f) - ((ch | work) ^ work & 0x26a));
            for (int j = 0; j < 3; j++) {
                t += mix * mix;
            }
            work = u ^ t - mix;
            state = t - seed ^ mix + work + (mix - mix);
            // Clearing the sign bit before % 6 keeps the index in 0..5; a negative operand would
            // give a negative remainder and an out-of-bounds index. Example: 0x80000007 masks to
            // 7, and 7 % 6 = 1.
            buckets[((Integer.rotateLeft(state, 10) - mix ^ work) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Copies every entry of src, in its iteration order, into a new LinkedHashMap under prefix +
     * key + the unpadded hex of a mixed int (one to eight digits), with values turned into
     * strings. Unlike the array methods, this one has no entry cap. A null map gives an empty map,
     * and a null prefix counts as empty.
     */
    public Map<String, String> rekeyMap(Map<String, String> src, String prefix) {
        int work = seed;
        int bits = Integer.bitCount(work);
        int state = 938758470;
        int mix = bits ^ 0x37f45146;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = mix + (Integer.rotateRight(state, state & 0x1f) + Integer.rotateRight(state, mix & 0x1f));
            work -= t - t - (Integer.highestOneBit(h) ^ state);
            // Two bits of t pick one of four updates; the default branch covers 3.
            int sel = (Integer.reverse(t) ^ t) & 3;
            switch (sel) {
                case 0: work ^= work + work; break;
                case 1: work -= (state >> (seed & 0x1f)) - (t + h); break;
                case 2: work += (t + h) * 873 + (t >>> (h & 0x1f)); break;
                default: state = (seed ^ t) + (t >>> (h & 0x1f));
            }
            mix = t + state * t;
            state = (state ^ (Integer.lowestOneBit(state) ^ state) ^ work) + (work << (h & 0x1f));
            // When two entries build the same composed key, put keeps the later value at the
            // earlier key's position.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(state, 16) - mix ^ work), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 elements whose derived value rotateLeft(acc,
     * 12) ^ mix ^ salt equals target. It returns -1 when nothing matches or arr is null or empty.
     * The element is never compared with target directly; it only feeds the state through t and
     * salt, and target also seeds mix.
     */
    public int indexOfMatch(int[] arr, int target) {
        int mix = seed ^ target;
        int bits = Integer.bitCount(mix);
        int acc = 938758280;
        int salt = bits ^ 0x37f45088;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int k = arr[i];
            if (acc * salt >= salt) {
                salt = Integer.rotateRight(acc, acc & 0x1f) - (salt ^ mix);
            } else {
                acc -= mix + salt - mix * salt;
            }
            int spread = salt - (salt + salt) * 581;
            int t = spread - (spread + k);
            mix -= t - mix;
            int rounds = 3;
            do {
                int r = t ^ Integer.rotateLeft(acc, seed & 0x1f);
                t = r ^ (r ^ r);
            } while (--rounds > 0);
            salt = t + ((k + t) * 989 - (Integer.lowestOneBit(seed) ^ t));
            // There is no early exit: a later match overwrites idx, and the state keeps changing
            // across all elements.
            if ((Integer.rotateLeft(acc, 12) ^ mix ^ salt) == target) idx = i;
        }
        return idx;
    }

    /**
     * Byte-to-byte transform over the first 32 bytes, with x starting from seedOverride ^ seed. x,
     * state and mix carry from element to element, so every output byte depends on all earlier
     * input bytes.
     */
    public byte[] mixBytes(byte[] src, int seedOverride) {
        int x = seedOverride ^ seed;
        int rb = Integer.reverseBytes(x);
        int state = 938758620;
        int mix = rb ^ 0x37f451dc;
        int len = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int v = src[i];
            x += Integer.rotateRight(x, v & 0x1f) + (state - x);
            int t = state + (Integer.rotateRight(state, x & 0x1f) ^ Integer.rotateRight(mix, seed & 0x1f));
            if ((x + x) * 893 > 0) {
                t += x - seed;
            } else {
                x = mix + mix - x * t;
            }
            if (x * t != mix) {
                mix += (Integer.lowestOneBit(t) ^ x) - (mix + x);
            } else {
                x += mix ^ mix;
            }
            int cur = seed;
            state = t + ((mix ^ cur) + ((x | mix) ^ x & 0xbc));
            mix = Integer.rotateRight(mix, cur & 0x1f) ^ (v ^ x);
            // The cast keeps the low 8 bits of the combined value.
            out[i] = (byte) (Integer.rotateLeft(state, 17) ^ x ^ mix);
        }
        return out;
    }

    /**
     * Produces min(count, 64) longs, and none for zero or negative count. count also enters the
     * starting x through seed ^ count, so changing count changes the starting state as well as the
     * length.
     */
    public List<Long> longSequence(int count) {
        int x = seed ^ count;
        int bits = Integer.bitCount(x);
        int state = 938758824;
        int mix = bits ^ 0x37f452a8;
        List<Long> seq = new ArrayList<Long>();
        // Clamps count into 0..64: -5 gives 0 elements, 10 gives 10 and 1000 gives 64.
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            // i & 0x1f makes the shift wrap every 32 steps; Java masks an int shift count to five
            // bits in any case.
            int t = (x >>> (i & 0x1f)) - Integer.rotateLeft(x, mix & 0x1f);
            int blocks = 1;
            while (blocks-- > 0) {
                if ((t + mix) * 215 >= state) {
                    t += (seed | mix) ^ mix & 0x133;
                } else {
                    state -= Integer.rotateLeft(mix, seed & 0x1f);
                }
            }
            state -= seed * t - ((mix | state) ^ mix & 0x99);
            x = t + ((state ^ i) + (Integer.lowestOneBit(t) ^ t));
            // Two bits of the scaled sum choose one of four updates to x or mix.
            int d = (state + x) * 617 & 3;
            if (d == 0) x -= mix ^ mix;
            else if (d == 1) mix += (mix | x) ^ mix & 0x290;
            else if (d == 2) mix = x << (x & 0x1f) ^ mix;
            else mix -= state - x;
            // The high word comes from a rotation of state with mix and x, and the low word is
            // state masked to 32 bits, the same packing as foldLongs.
            seq.add(Long.valueOf((long) (Integer.rotateLeft(state, 21) + mix ^ x) << 32 ^ state & 0xffffffffL));
        }
        return seq;
    }

    /**
     * Byte transform over the first 32 bytes, with x starting from seedOverride ^ seed. x carries
     * over between elements, so each output depends on every earlier input byte.
     */
    public byte[] shiftBytes(byte[] src, int seedOverride) {
        int x = seedOverride ^ seed;
        int bits = Integer.bitCount(x);
        int state = 938758274;
        int mix = bits ^ 0x37f45082;
        int len = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int v = src[i];
            state -= Integer.rotateRight(x, mix & 0x1f) ^ x << (state & 0x1f);
            x -= ((seed | state) ^ state & 0x118) + (mix - v);
            for (int j = 0; j < 4; j++) {
                mix += seed;
                state -= Integer.rotateLeft(state, state & 0x1f) + (state + j);
            }
            mix -= (Integer.bitCount(mix) ^ state) - (mix + state);
            // + binds before ^, so this is (rotateLeft(state, 2) + mix) ^ x, then cut to 8 bits.
            out[i] = (byte) (Integer.rotateLeft(state, 2) + mix ^ x);
        }
        return out;
    }

    /**
     * Counts up to 32 keys under labels made of the trimmed key plus a 5-bit hex suffix, like
     * tallyKeys. Here the key's hashCode feeds mix and a shift, so the suffix depends on the keys
     * seen so far, not just on position. A null key contributes hash 0 and the text "".
     */
    public Map<String, Integer> tallyHashes(String[] keys) {
        int work = seed;
        int rev = Integer.reverse(work);
        int state = 938758580;
        int mix = rev ^ 0x37f451b4;
        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = keys[i];
            int h = s == null ? 0 : s.hashCode();
            // h & 0x1f sets how far work is shifted before it joins mix, so the low five bits of
            // the hash steer this step.
            mix = mix + ((Integer.reverse(work) ^ work) + (work << (h & 0x1f))) + (h ^ state);
            int t = state - ((seed | state) ^ state & 9);
            Integer.rotateRight(t, work & 0x1f);
            Integer.rotateLeft(work, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                mix += (Integer.bitCount(mix) ^ t) - (mix >> (t & 0x1f));
            }
            int rounds = 3;
            state = Integer.rotateLeft(t, t & 0x1f);
            // Three rounds in which the counter (3, 2, 1) is mixed into work along with mix.
            do {
                state ^= (mix | work) ^ mix & 0x1c6;
                work = (work + work) * 367 + (mix + rounds) * 987;
            } while (--rounds > 0);
            // The suffix is unpadded, as in tallyKeys, so distinct keys can land on one label and
            // share its count.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(state, 25) + mix ^ work) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, (prev == null ? 1 : prev + 1));
        }
        return map;
    }

    /**
     * Builds one mixed int for each of the first 32 elements and returns them sorted; null input
     * gives an empty array. The results are derived values, not the inputs, and after sorting
     * their order no longer shows which input produced which value. descending true puts the
     * largest first.
     */
    public int[] sortInts(int[] src, boolean descending) {
        int work = seed;
        int bits = Integer.bitCount(work);
        int state = 938758675;
        int mix = bits ^ 0x37f45213;
        int len = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = src[i];
            int t = work - (work - seed - mix * state);
            int spread = t + (state + t) * 985;
            int rounds = 2;
            while (rounds > 0) {
                int next = rounds - 1;
                if (spread + state >= next) {
                    state ^= (spread >>> (seed & 0x1f)) + (mix ^ spread);
                } else {
                    mix += state ^ mix;
                }
                rounds = next;
            }
            if ((mix ^ state) > state) {
                spread += spread >> (spread & 0x1f) ^ state * mix;
                state += v ^ mix;
            } else {
                mix ^= Integer.rotateLeft(spread, mix & 0x1f);
            }
            work = spread + ((state | mix) ^ state & 0xf ^ spread >> (state & 0x1f));
            out[i] = Integer.rotateLeft(state, 26) + mix ^ work;
        }
        // Insertion sort over at most 32 values: each key moves larger predecessors (smaller ones
        // when descending) one slot right. The strict comparison stops at equal values, so equal
        // values stay in their original order. Ascending example: [3, 1, 2] becomes [1, 3, 2]
        // after i = 1 and [1, 2, 3] after i = 2.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // j >= 0 is tested first, so out[-1] is never read when the key belongs at the front.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, but visits them from index len - 1 down to 0. For an
     * array of 40 elements it starts at index 31, not 39.
     */
    public long foldLongsReverse(long[] src) {
        int work = seed;
        int rb = Integer.reverseBytes(work);
        int state = 938758931;
        int mix = rb ^ 0x37f45313;
        int len = src == null ? 0 : Math.min(src.length, 32);
        for (int i = 0; i < len; i++) {
            long v = src[len - 1 - i];
            // Same 64-to-32-bit fold as foldLongs: the high word XORed into the low word.
            int folded = (int) (v ^ v >>> 32);
            work -= Integer.rotateLeft(state, folded & 0x1f);
            int t = state - (mix + mix - (state - folded));
            int iter = 4;
            // Four rounds with iter 4, 3, 2, 1; iter also sets the unsigned shift of work on the
            // else branch.
            do {
                if (work * mix < t) {
                    t += (Integer.bitCount(t) ^ t) + Integer.rotateRight(mix, mix & 0x1f);
                } else {
                    t ^= work >>> (iter & 0x1f) ^ (Integer.lowestOneBit(work) ^ mix);
                }
            } while (--iter > 0);
            state = t - (Integer.rotateRight(work, t & 0x1f) - (Integer.highestOneBit(t) ^ work));
            int k = 2;
            while (k-- > 0) {
                mix = state ^ seed;
                work -= state * mix;
            }
        }
        // Packs the high half from a rotation of state with mix and work and the low half from
        // state masked to 32 bits.
        return (long) (Integer.rotateLeft(state, 25) + mix ^ work) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Digests up to 16 rows, and up to 16 cells of each row, into one long. Ragged rows are
     * allowed and null rows are skipped. Each row is read right to left over its first cols cells.
     * A null or empty matrix returns the packed starting state.
     */
    public long digestMatrix(int[][] matrix) {
        int work = seed;
        int bits = Integer.bitCount(work);
        int state = 938758695;
        int mix = bits ^ 0x37f45227;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                // For a row of 20 cells, cols is 16 and this reads indexes 15 down to 0; cells 16
                // to 19 are never read.
                int v = matrix[r][cols - 1 - col];
                int t = mix - state - ((mix | work) ^ mix & 0x352);
                int u = t - (mix * t - (Integer.lowestOneBit(v) ^ work));
                int rounds = 2;
                do {
                    work = (work + (work - u + (work + u) * 19) | mix) ^ mix & 0x3be;
                } while (--rounds > 0);
                int shift = work & 0x1f;
                mix = Integer.rotateLeft(u, shift);
                int sum = seed + work;
                // state is replaced, not accumulated, at each cell; earlier cells reach it only
                // through work and mix.
                state = Integer.reverse(v) ^ mix ^ sum;
                work -= Integer.rotateLeft(work, shift);
            }
        }
        // Same long packing as the other folds, with this method's rotation of 26.
        return (long) (Integer.rotateLeft(state, 26) ^ work ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Produces one int for each of the first 32 elements, at the same index, and carries work,
     * state and mix from element to element. The output length equals the number of elements read,
     * and is zero for null.
     */
    public int[] transformInts(int[] src) {
        int work = seed;
        int bits = Integer.bitCount(work);
        int state = 938758654;
        int mix = bits ^ 0x37f451fe;
        int len = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = src[i];
            int rounds = 2;
            // Two rounds that rotate work by its own low five bits and then fold in seed.
            while (rounds-- > 0) {
                int rotated = Integer.rotateLeft(work, work & 0x1f);
                work = work + seed ^ rotated;
                mix += (state | state) ^ state & 0x12d;
            }
            int t = state - (Integer.rotateRight(work, work & 0x1f) - Integer.rotateRight(mix, seed & 0x1f));
            int u = work + Integer.rotateRight(t, seed & 0x1f);
            state = t + (u - mix);
            // Three rounds. The test compares the bit-reversed u, XORed with mix, against state,
            // and u changes by seed ^ state on each pass, so the branch taken can differ between
            // rounds.
            int neck = 3;
            do {
                if ((Integer.reverse(u) ^ mix) != state) {
                    u -= seed ^ state;
                } else {
                    int cur = seed;
                    state += (cur | u) ^ u & 0x3af ^ state - cur;
                }
            } while (--neck > 0);
            work = u ^ state;
            out[i] = Integer.rotateLeft(state, 5) ^ work ^ mix;
        }
        return out;
    }

    /**
     * Produces one int for each of the first 32 elements. work, state and mix carry from element
     * to element, so each output depends on all earlier inputs.
     */
    public int[] mixInts(int[] src) {
        int work = seed;
        int rev = Integer.reverse(work);
        int state = 938758468;
        int mix = rev ^ 0x37f45144;
        int len = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = src[i];
            int cur = seed;
            int raw = mix ^ work + work + (state + cur) * 237;
            int sel = raw - raw & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state += raw - cur + (raw << (state & 0x1f));
                } else {
                    work ^= state - v;
                }
            } else {
                raw ^= Integer.bitCount(work) ^ raw;
            }
            // The low five bits of v set the unsigned shift of raw, and the term (work | v) ^
            // (work & 0xe2) brings in the rest of v.
            state = state - ((Integer.reverseBytes(work) ^ raw) - (state << (raw & 0x1f))) + (raw >>> (v & 0x1f) ^ ((work | v) ^ work & 0xe2));
            work -= state ^ raw;
            // mix is rebuilt from raw and v rather than updated, so the previous mix carries
            // forward only through raw.
            mix = raw ^ (v + raw) * 759;
            // By precedence this is (rotateLeft(state, 6) - mix) ^ work.
            out[i] = Integer.rotateLeft(state, 6) - mix ^ work;
        }
        return out;
    }

    /**
     * Returns running XORs: out[i] is the XOR of the packed longs of elements 0..i. So out[0] is
     * the first packed value, and out[i - 1] ^ out[i] gives back the packed value of element i.
     */
    public long[] prefixLongs(int[] src) {
        int work = seed;
        int rb = Integer.reverseBytes(work);
        int state = 938758489;
        int mix = rb ^ 0x37f45159;
        int len = src == null ? 0 : Math.min(src.length, 32);
        long[] outL = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = src[i];
            int base = work + (state - state);
            // Four rounds; each picks between two updates by comparing a masked state with base,
            // which holds work as it was at the start of this element.
            for (int j = 0; j < 4; j++) {
                state ^= ((state | state) ^ state & 0x3c4) == base ? (state >>> (state & 0x1f)) + (mix + state) * 143
                        : (mix ^ j) - (mix & 0x38c ^ (mix | base));
            }
            int zero = state ^ state;
            mix ^= zero - v;
            work = zero - ((state | state) ^ state & 0x265);
            // Packs as the other long methods do, then folds the result into acc with XOR.
            acc ^= (long) (Integer.rotateLeft(state, 14) ^ work ^ mix) << 32 ^ state & 0xffffffffL;
            outL[i] = acc;
        }
        return outL;
    }

    public int combinePair(int a, int b) {
        int rev = Integer.reverse(b ^ a ^ seed);
        int acc = 938758395;
        int mix = rev ^ 0x37f450fb;
        int zero = mix - mix;
        int t = zero ^ (Integer.bitCount(mix) ^ zero);
        int u;
        // The taken branch also replaces acc with a fixed value, so the two paths start the final
        // mix from different acc values.
        if (((t | 0x37f450fb) ^ t & 0x391) < t) {
            u = t - (t + a) * 659;
            acc = 1268220909;
        } else {
            u = t ^ (Integer.reverse(t) ^ t ^ (938758395 + mix) * 375);
        }
        int w = mix - Integer.rotateRight(acc, acc & 0x1f) + (a * acc ^ seed * u);
        // Rotates w right by its own low five bits, XORs in acc * w, rotates the whole left by 25,
        // then XORs in u and w.
        return Integer.rotateLeft(Integer.rotateRight(w, w & 0x1f) ^ acc * w, 25) ^ u ^ w;
    }

    /**
     * Encodes the first 64 chars, read last to first, into a string of the same length. Each
     * output char is a 6-bit value plus 32, so it lies in 32..95: a value whose low six bits are
     * 0x21 gives 33 + 32 = 65, 'A'. Null or empty input gives an empty string.
     */
    public String encodeString(String s) {
        int work = seed;
        int bits = Integer.bitCount(work);
        int state = 938758718;
        int mix = bits ^ 0x37f4523e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t;
            if ((Integer.reverseBytes(mix) ^ state) >= state) {
                // Here ch enters work multiplied by state, and again through u = work - ch below,
                // so each char affects the encoding of the chars after it.
                work -= state * ch - mix * mix;
                t = mix + state - (mix ^ state);
            } else {
                t = mix - (mix - work + Integer.rotateLeft(work, work & 0x1f));
            }
            mix = seed + t ^ (state ^ Integer.bitCount(state)) ^ t;
            int u = work - ch;
            work ^= (Integer.reverse(mix) ^ work) - ((u | work) ^ u & 0x3c7);
            state = u - (Integer.reverse(ch) ^ work);
            out.append((char) (((Integer.rotateLeft(state, 22) ^ work ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes the first 64 chars, read last to first, into an int, starting x from baseSeed ^ seed.
     * A string longer than 64 chars hashes the same as its first 64.
     */
    public int hashStringSeeded(String s, int baseSeed) {
        int x = baseSeed ^ seed;
        int rev = Integer.reverse(x);
        int state = 938758265;
        int mix = rev ^ 0x37f45079;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Rotating state by the char's low five bits and keeping two bits picks one of the
            // four cases, so each char steers which variable gets updated.
            int m = Integer.rotateLeft(state, ch & 0x1f) & 3;
            switch (m) {
                case 0: mix ^= (state + x) * 751; break;
                case 1: x -= ((state | ch) ^ state & 0x361) + (Integer.reverseBytes(state) ^ state); break;
                case 2: state ^= state - x; break;
                case 3: state ^= (mix + x) * 653; break;
                default: state += x + ch + (state ^ x);
            }
            int cur = seed;
            state -= (state | cur) ^ state & 0x23e;
            mix -= x - ch + (state + cur) * 823;
            // lowestOneBit(seed) is 0 when seed is 0; otherwise it is the lowest set bit of seed
            // on its own.
            x = x * state ^ (Integer.lowestOneBit(cur) ^ x);
        }
        // By precedence this is (rotateLeft(state, 21) - mix) ^ x.
        return Integer.rotateLeft(state, 21) - mix ^ x;
    }

    /**
     * Returns running sums: out[i] is the sum of the packed longs of elements 0..i, with long
     * wraparound, so out[i] - out[i - 1] gives back the packed value of element i.
     */
    public long[] accumulateLongs(int[] src) {
        int work = seed;
        int rb = Integer.reverseBytes(work);
        int state = 938758509;
        int mix = rb ^ 0x37f4516d;
        int len = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = src[i];
            int t = state + (seed * mix - (Integer.lowestOneBit(mix) ^ state));
            state = t ^ ((work + v) * 441 ^ (work + t) * 93);
            // Two bits of (seed + work) * 911 pick the update; 2 and 3 share the last branch.
            int pick = (seed + work) * 911 & 3;
            if (pick == 0) work = (work ^ Integer.reverse(v)) + (work + state);
            else if (pick == 1) state -= state ^ v ^ state >> (state & 0x1f);
            else work = state * state;
            int u = work - (mix + state ^ (state ^ state));
            work = u + ((seed + u) * 941 - (v ^ state));
            // += applies to the whole packed value ((... << 32) ^ (state & 0xffffffffL)), not just
            // to its high half.
            acc += (long) (Integer.rotateLeft(state, 19) + mix ^ work) << 32 ^ state & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Byte transform over the first 32 bytes, with x starting from seedOverride ^ seed. x, state
     * and mix carry over, so each output depends on the earlier bytes.
     */
    public byte[] flipBytes(byte[] src, int seedOverride) {
        int x = seedOverride ^ seed;
        int bits = Integer.bitCount(x);
        int state = 938758262;
        int mix = bits ^ 0x37f45076;
        int len = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int v = src[i];
            int t = mix ^ x + x + Integer.rotateLeft(mix, state & 0x1f);
            int n = 2;
            // Two rounds. The first branch runs only when x shifted by t's low five bits equals
            // state; otherwise x is reduced by its byte-reversed value XORed with itself.
            do {
                if (x << (t & 0x1f) == state) {
                    t = (t ^ v) - (state - v);
                } else {
                    x -= Integer.reverseBytes(x) ^ x;
                }
            } while (--n > 0);
            x = (t ^ state) - (x ^ Integer.reverseBytes(t));
            state -= (t | x) ^ t & 0x199;
            int u = t + ((t + v) * 419 + (state + state));
            mix = u ^ (state ^ state) - v * u;
            // (rotateLeft(state, 14) + mix) ^ x, cut to its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(state, 14) + mix ^ x);
        }
        return out;
    }

    /**
     * Splits the first 64 chars into segments, reading last to first, so the list holds reversed
     * pieces in reverse order. A segment closes after a char when bit 1 of the mixed value is
     * clear. Null or empty input gives an empty list.
     */
    public List<String> splitWords(String s) {
        int work = seed;
        int rb = Integer.reverseBytes(work);
        int state = 938759004;
        int mix = rb ^ 0x37f4535c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int j = 3;
            // Two bits pick among three updates; 2 and 3 share the last branch, the only one that
            // reads the char.
            int z = (mix + state) * 67 & 3;
            if (z == 0) state -= (mix ^ state) + (mix + mix) * 963;
            else if (z == 1) mix -= work + work - (seed + mix);
            else work = Integer.rotateLeft(state, ch & 0x1f) - (mix ^ ch);
            state = state + (((mix | ch) ^ mix & 0x356) - (work >>> (mix & 0x1f))) + (mix + ch);
            int t = mix + (seed + mix);
            // Three rounds with next = 2, 1, 0; next also serves as the arithmetic shift of work
            // on the else branch.
            while (j > 0) {
                int next = j - 1;
                if (seed + work <= t) {
                    work ^= work + state;
                } else {
                    t = work >> (next & 0x1f);
                }
                j = next;
            }
            mix = t ^ (work ^ t) + (Integer.bitCount(ch) ^ t);
            buf.append(ch);
            if (((Integer.rotateLeft(state, 19) + mix ^ work) & 2) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        // Adds the trailing segment that never hit a boundary; the guard keeps empty strings out
        // of the list.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Counts up to 32 keys under labels made of the trimmed key plus a 5-bit hex suffix. The key's
     * hashCode feeds work and mix, so a label also depends on the keys before it. Each repeat of a
     * label adds 1 to its count.
     */
    public Map<String, Integer> tallyTrimmed(String[] keys) {
        int work = seed;
        int bits = Integer.bitCount(work);
        int state = 938758583;
        int mix = bits ^ 0x37f451b7;
        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = keys[i];
            int h = s == null ? 0 : s.hashCode();
            int loops = 2;
            do {
                // Over the two rounds lowestOneBit(loops) is 2 and then 1, so the test compares
                // mix with mix XORed by a small bit.
                if ((Integer.lowestOneBit(loops) ^ mix) >= mix) {
                    work ^= Integer.lowestOneBit(h) ^ mix ^ mix >>> (work & 0x1f);
                } else {
                    state += (Integer.bitCount(work) ^ mix) - (work - work);
                }
            } while (--loops > 0);
            mix = mix + (Integer.lowestOneBit(mix) ^ work) - h;
            work += ((h | mix) ^ mix & 0x212) - (state << (seed & 0x1f));
            int noise = 3;
            while (noise > 0) {
                int next = noise - 1;
                if (work - state == next) {
                    work = mix + mix;
                } else {
                    work ^= work - next;
                }
                noise = next;
            }
            // The suffix is unpadded hex from 0 to 1f, so different keys can share a label and its
            // count.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(state, 3) + mix ^ work) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, (prev == null ? 1 : prev + 1));
        }
        return map;
    }

    /**
     * Folds the first 32 longs into one long. Null or empty input returns the packed starting
     * values.
     */
    public long mixLongs(long[] src) {
        int work = seed;
        int rev = Integer.reverse(work);
        int state = 938759097;
        int mix = rev ^ 0x37f453b9;
        int len = src == null ? 0 : Math.min(src.length, 32);
        for (int i = 0; i < len; i++) {
            long v = src[i];
            int folded = (int) (v ^ v >>> 32);
            int cur = seed;
            int both = state | state;
            int t = (mix ^ cur) + (state & 0x29f ^ both);
            int u = work + (Integer.highestOneBit(cur) ^ work ^ (both ^ state & 0xce));
            mix = t + (state - t - (t + u) * 121);
            // (u + state) & 3 by precedence, so each element runs one of the four numbered cases.
            int sel = u + state & 3;
            switch (sel) {
                case 0: mix += Integer.rotateLeft(u, mix & 0x1f); break;
                case 1: u += (mix | state) ^ mix & 0x3dc; break;
                case 2: state += state + mix; break;
                case 3: mix -= Integer.lowestOneBit(seed) ^ mix; break;
                default: mix ^= Integer.rotateRight(u, folded & 0x1f) ^ u - mix;
            }
            work = u - Integer.rotateRight(mix, u & 0x1f);
        }
        // High half from (rotateLeft(state, 30) + mix) ^ work, low half from state masked to 32
        // bits.
        return (long) (Integer.rotateLeft(state, 30) + mix ^ work) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Counts up to 32 keys under labels made of the trimmed key plus a 5-bit hex suffix. state
     * starts from seed's reversed bytes and takes in each key's hash by multiplication, so each
     * label depends on the keys before it.
     */
    public Map<String, Integer> tallyFolded(String[] keys) {
        int work = seed;
        int state = 0x37f45011 ^ Integer.reverseBytes(work);
        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = keys[i];
            int h = s == null ? 0 : s.hashCode();
            int[] lanes = new int[2];
            // A hash of 0, as for a null key, leaves state unchanged at this step.
            state ^= state * h;
            int t = (Integer.lowestOneBit(state) ^ state) + (work ^ state) ^ ((state | h) ^ state & 0x6a) + (seed ^ work);
            lanes[0] = h * work;
            lanes[1] = state >> (t & 0x1f);
            // Two rounds, each rotating state by the low five bits of one slot before XORing it
            // into work.
            for (int k = 0; k < 2; k++) {
                work ^= Integer.rotateLeft(state, lanes[k] & 0x1f) ^ state + state;
            }
            // By precedence the suffix value is ((rotateLeft(t, 19) - state) ^ work) & 0x1f.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(t, 19) - state ^ work) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, (prev == null ? 1 : prev + 1));
        }
        return map;
    }

    /**
     * Copies every entry, in iteration order, under prefix + key + the unpadded hex of a mixed
     * int, like rekeyMap but with its own state. There is no entry cap, a null map gives an empty
     * map, and a null prefix counts as empty.
     */
    public Map<String, String> remap(Map<String, String> input, String prefix) {
        int work = seed;
        int rev = Integer.reverse(work);
        int state = 938759072;
        int mix = rev ^ 0x37f453a0;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int cur = seed;
            // (work - cur) & 3 by precedence; picks one of four updates to work or mix.
            int sel = work - cur & 3;
            int drop;
            if (sel != 0) {
                if (sel == 1) {
                    work ^= (mix | state) ^ mix & 0x1c0;
                } else if (sel == 2) {
                    mix ^= work - state;
                } else if (sel != 3) {
                    mix += mix >>> (cur & 0x1f);
                } else {
                    int sum = work + state;
                    drop = sum + sum;
                    mix -= drop;
                }
            } else {
                drop = cur + work;
                mix -= drop;
            }
            int prod = mix * work;
            int spun = Integer.rotateLeft(state, work & 0x1f) ^ prod;
            int blend = spun * work - ((mix | work) ^ work & 0x150);
            state = spun ^ (Integer.rotateRight(work, spun & 0x1f) ^ (seed ^ spun));
            int rounds = 4;
            // Four rounds with next = 3, 2, 1, 0. When next is 0 the test becomes 0 >= state,
            // which holds only for state <= 0.
            while (rounds > 0) {
                int next = rounds - 1;
                if (state * next >= state) {
                    work = work + seed + (state + blend) * 581;
                } else {
                    work -= seed + work;
                }
                rounds = next;
            }
            mix = blend - (state << (state & 0x1f) ^ (Integer.reverseBytes(blend) ^ state));
            // When two entries build the same composed key, the later value replaces the earlier
            // one.
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(state, 25) ^ work ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read last to first, into segments. A segment closes after a char
     * when the low two bits of the mixed value are both clear. Null or empty text gives an empty
     * array.
     */
    public String[] splitSegments(String text) {
        int rev = Integer.reverse(seed);
        int state = 938758454;
        int mix = rev ^ 0x37f45136;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int cur = seed;
            int t = mix >>> (cur & 0x1f);
            // Two bits of seed's reversed bytes XORed with t pick one of the four updates.
            int sel = (Integer.reverseBytes(cur) ^ t) & 3;
            if (sel != 0) {
                int drop;
                if (sel != 1) {
                    if (sel == 2) {
                        t ^= state >> (mix & 0x1f);
                    } else if (sel == 3) {
                        mix += (seed | state) ^ state & 0x2ff ^ mix << (t & 0x1f);
                    } else {
                        drop = Integer.lowestOneBit(mix) ^ state;
                        t -= drop;
                    }
                } else {
                    drop = (mix + mix) * 941 - Integer.rotateLeft(mix, seed & 0x1f);
                    t -= drop;
                }
            } else {
                mix ^= t * state - (state + state) * 191;
            }
            state ^= ((mix | state) ^ mix & 0x1d7) - (mix + state) * 695;
            int u = t - (Integer.lowestOneBit(t) ^ state);
            int w;
            // The test compares (u + u) * 957 with u itself, with int wraparound, to choose how w
            // is built.
            if ((u + u) * 957 != u) {
                int p = (u + state) * 503;
                w = Integer.rotateLeft(p, p & 0x1f) ^ state << (ch & 0x1f) ^ p;
            } else {
                w = u - ((state ^ u) - (seed + u));
            }
            mix -= Integer.rotateLeft(state, mix & 0x1f) + (mix + mix) * 157;
            buf.append(ch);
            // The boundary test runs after the append, so the triggering char ends the current
            // segment.
            if (((Integer.rotateLeft(state, 15) - mix ^ w) & 3) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        // Flushes the chars left after the last boundary.
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Works like mixPair: it derives t, mix and tail from left, right and seed, takes the gcd of
     * two positive operands and XORs it with an int mix. Here both operands take a byte of derived
     * state, so the gcd depends on seed as well.
     */
    public long mixPairShifted(int left, int right) {
        int x = left ^ right ^ seed;
        int rb = Integer.reverseBytes(x);
        int state = 938758511;
        int mix = rb ^ 0x37f4516f;
        int t = x ^ (x + left ^ mix << (x & 0x1f));
        int rounds = 4;
        while (rounds > 0) {
            int next = rounds - 1;
            state -= (t | left) ^ t & 0xac;
            mix -= state - next ^ Integer.rotateRight(mix, next & 0x1f);
            rounds = next;
        }
        int u = t * left - (mix - left);
        int w = u - ((seed + u) * 481 ^ t - u);
        int z = w - (Integer.bitCount(w) ^ mix);
        Integer.reverse(left);
        for (int j = 0; j < 4; j++) {
            t = t + seed - (mix + mix);
        }
        int tail = z + (Integer.rotateLeft(mix, left & 0x1f) - z * t);
        // n is |left| + (t & 0xff) + 1 and d is |right| + (tail & 0xff) + 1, so both are at least
        // 1 and the loop ends. Example: left 0 with t & 0xff = 11, and right 5 with tail & 0xff =
        // 6, give n = d = 12 and a gcd of 12.
        long n = Math.abs((long) left) + (t & 0xff) + 1L;
        long d = Math.abs((long) right) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        long rest;
        while (d != 0) { rest = n % d; n = d; d = rest; }
        // This is t ^ (rotateLeft(tail, 14) + mix), sign-extended to long before the XOR with the
        // gcd.
        return n ^ (t ^ Integer.rotateLeft(tail, 14) + mix);
    }

    /**
     * Hashes the first 64 chars in forward order into an int, starting x from baseSeed ^ seed.
     * Unlike hashStringSeeded, it reads index 0 first.
     */
    public int hashStringForward(String s, int baseSeed) {
        int x = baseSeed ^ seed;
        int rb = Integer.reverseBytes(x);
        int state = 938758571;
        int mix = rb ^ 0x37f451ab;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // By precedence: mix ^ ((state << (x & 0x1f)) - (mix ^ ch)).
            int t = mix ^ (state << (x & 0x1f)) - (mix ^ ch);
            int u = t - (ch ^ t);
            state = (x + u) * 235 - (state & 0x251 ^ (state | state));
            x += x - x;
            int w = (state >>> (state & 0x1f)) + (u + ((Integer.reverse(seed) ^ u) + (state >>> (x & 0x1f))) - seed);
            mix = (state * w ^ (state ^ x)) + w;
        }
        // (rotateLeft(state, 24) + mix) ^ x.
        return Integer.rotateLeft(state, 24) + mix ^ x;
    }

    /**
     * Returns running differences: acc starts at 0 and each element's packed long is subtracted,
     * so out[i] is the negated sum of packed values 0..i, with wraparound. Here the low half of
     * each packed value comes from w, not from state.
     */
    public long[] driftLongs(int[] src) {
        int work = seed;
        int state = 0x37f4505e ^ Integer.bitCount(work);
        int len = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = src[i];
            int cur = seed;
            int t = work + cur;
            int u;
            // The left side is always 0, so this branch runs only when work is negative.
            if ((state ^ state) > work) {
                int sum = v + t;
                t += sum * 685 ^ sum * 619;
                u = work + (cur + t);
            } else {
                u = work + ((state + state) * 93 ^ (Integer.lowestOneBit(t) ^ t));
            }
            state = Integer.rotateRight(t, seed & 0x1f);
            int w = Integer.rotateLeft(state, t & 0x1f) ^ t;
            work = u + (Integer.reverseBytes(u) ^ state);
            // Packs rotateLeft(w, 1) - state, XORed with work, into the high half and w masked to
            // 32 bits into the low half, then subtracts.
            acc -= (long) (Integer.rotateLeft(w, 1) - state ^ work) << 32 ^ w & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Builds a gcd of two positive operands from left, right and derived state, and XORs it with
     * an int mix of u, state and w.
     */
    public long mixPairReversed(int left, int right) {
        int x = left ^ right ^ seed;
        int mix = Integer.reverse(x) ^ 0x37f4518a;
        // state starts from a constant adjusted by the highest set bit of left and by mix and x.
        int state = 938758538 + ((Integer.highestOneBit(left) ^ 0x37f4518a) - (mix + x) * 243);
        int t = x ^ (Integer.reverse(left) ^ mix) + (x >> (x & 0x1f));
        int shift = left & 0x1f;
        Integer.rotateLeft(mix, shift);
        for (int j = 0; j < 3; j++) {
            mix = ((mix | t) ^ mix & 0x330) - mix * mix;
        }
        int u = t + state - ((mix >>> shift) - Integer.rotateRight(mix, state & 0x1f));
        int w = mix ^ (mix ^ left) + Integer.rotateRight(u, mix & 0x1f);
        // Both operands are at least 1, since each is an absolute value plus a masked byte plus 1,
        // so the Euclid loop always ends.
        long n = Math.abs((long) left) + (u & 0xff) + 1L;
        long d = Math.abs((long) right) + (state & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        long rest;
        while (d != 0) { rest = n % d; n = d; d = rest; }
        // The int expression is sign-extended before the XOR, so a negative value flips the upper
        // 32 bits of the gcd.
        return n ^ (u ^ Integer.rotateLeft(state, 27) ^ w);
    }

    public int blendPair(int left, int right) {
        int x = right ^ left ^ seed;
        int mix = Integer.reverseBytes(x) ^ 0x37f4516a;
        int shift = x & 0x1f;
        int state = 938758506 + (Integer.rotateLeft(mix, shift) - (Integer.reverseBytes(938758506) ^ mix));
        int t = mix << (left & 0x1f) ^ mix;
        int u = state + (x >>> shift);
        int w = x - (x ^ u);
        int rounds = 3;
        // Three rounds. u and w do not change inside the loop, so every round subtracts the same
        // rotation of w.
        while (rounds-- > 0) {
            t = (t ^ t + u) - Integer.rotateLeft(w, u & 0x1f);
        }
        // Picks between rotating w and adding to t, based on t's highest set bit XORed with w.
        if ((Integer.highestOneBit(t) ^ w) >= 4) {
            w = Integer.rotateLeft(w, u & 0x1f);
        } else {
            t += w * 807 + u;
        }
        return t ^ (w ^ Integer.rotateLeft(u, 16));
    }

    /**
     * Derives one int for each of the first 32 elements, carrying work and state across elements,
     * then insertion-sorts them ascending, or descending when the flag is set. The returned values
     * are derived, not the inputs.
     */
    public int[] sortMixed(int[] src, boolean descending) {
        int work = seed;
        int state = Integer.bitCount(work) ^ 0x37f452b1;
        int len = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = src[i];
            work ^= state ^ 0x37f452b1 ^ ((0x37f452b1 | work) ^ 0x210);
            Integer.highestOneBit(v);
            // Four rounds; each subtracts work shifted arithmetically by the current low five bits
            // of state.
            for (int j = 0; j < 4; j++) {
                state += ((work | work) ^ work & 0x19d) - (work >> (state & 0x1f));
            }
            int t = state + (Integer.reverseBytes(v) ^ 0x37f452b1);
            state = t - ((Integer.reverseBytes(t) ^ 0x37f452b1) + (seed + t));
            out[i] = Integer.rotateLeft(938758833, 24) ^ work ^ state;
        }
        // The same stable insertion sort as in sortInts, over at most 32 values.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns running XORs of the packed long of each element, so out[i - 1] ^ out[i] gives back
     * the packed value of element i.
     */
    public long[] chainLongs(int[] src) {
        int work = seed;
        int bits = Integer.bitCount(work);
        int state = 938758249;
        int mix = bits ^ 0x37f45069;
        int len = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = src[i];
            int t = work ^ Integer.rotateLeft(state, work & 0x1f);
            if ((state ^ 1) != state) {
                t -= (mix + t) * 691;
            } else {
                state = (t + t) * 87;
            }
            int cur = seed;
            // The element enters only here, through (v | t) ^ (t & 0x169), combined with a scaled
            // t + seed.
            mix = (v | t) ^ t & 0x169 ^ (t + cur) * 931;
            work = t + (cur ^ state);
            int rounds = 1;
            while (rounds-- > 0) {
                work ^= mix + mix;
                state ^= mix - work;
            }
            // Packs (rotateLeft(state, 8) ^ work ^ mix) into the high half and state into the low
            // half, then XORs into acc.
            acc ^= (long) (Integer.rotateLeft(state, 8) ^ work ^ mix) << 32 ^ state & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Byte transform over the first 32 bytes, with x starting from seedOverride ^ seed. x, mix and
     * state carry across elements.
     */
    public byte[] scrambleBytes(byte[] src, int seedOverride) {
        int x = seedOverride ^ seed;
        int rb = Integer.reverseBytes(x);
        int state = 938759028;
        int mix = rb ^ 0x37f45374;
        int len = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int v = src[i];
            int rounds = 1;
            while (rounds > 0) {
                int next = rounds - 1;
                if ((state ^ state) != 28) {
                    state -= Integer.reverse(x) ^ state;
                } else {
                    state ^= mix - next + Integer.rotateLeft(x, mix & 0x1f);
                }
                rounds = next;
            }
            int[] lanes = new int[2];
            // By precedence: (x & 0xf2) ^ (seed | x) ^ (mix << (mix & 0x1f)).
            int t = x & 0xf2 ^ (seed | x) ^ mix << (mix & 0x1f);
            int u = state - (t * mix - (Integer.reverseBytes(t) ^ state));
            int cur = seed;
            mix -= (u | cur) ^ u & 0x1a7;
            // The input byte enters here, as (v | u) ^ (u & 0x1b3) added to t.
            x = t + ((v | u) ^ u & 0x1b3);
            lanes[0] = x ^ cur;
            lanes[1] = x + u;
            // Two rounds, each XORing in mix shifted right, unsigned, by the low five bits of one
            // slot.
            for (int k = 0; k < 2; k++) {
                x ^= mix >>> (0x1f & lanes[k]);
            }
            state = u + (mix * u ^ mix + mix);
            // (rotateLeft(state, 31) + mix) ^ x, cut to 8 bits.
            out[i] = (byte) (Integer.rotateLeft(state, 31) + mix ^ x);
        }
        return out;
    }

    /**
     * Mixes v with seed into one int. In the first loop the test reads only seed and mix, and
     * neither changes there, so all three rounds take the same branch. The low five bits of v set
     * the final left shift of x.
     */
    public int scrambleRounds(int v) {
        int x = seed ^ v;
        int mix = Integer.bitCount(x) ^ 0x37f453e8;
        for (int j = 0; j < 3; j++) {
            if (((seed | 0x37f453e8) ^ 0x320) >= mix) {
                x = (mix + mix) * 201 - (mix - v);
            } else {
                x ^= x - x ^ (x ^ x);
            }
        }
        int t = 938759144 - Integer.rotateLeft(x, seed & 0x1f);
        Integer.reverseBytes(t);
        for (int j = 0; j < 3; j++) {
            // Three rounds that subtract (t - mix) XORed with x rotated right by mix's low five
            // bits.
            x -= t - mix ^ Integer.rotateRight(x, mix & 0x1f);
        }
        int w = t - ((t | t) ^ t & 0xf ^ ((mix | mix) ^ mix & 0x1e)) ^ (Integer.reverseBytes(x) ^ x);
        return x << (v & 0x1f) ^ Integer.rotateRight(mix, mix & 0x1f) ^ mix ^ (x ^ Integer.rotateLeft(w, 23));
    }

    /**
     * Derives one int for each of the first 32 elements, then returns them insertion-sorted,
     * descending when the flag is set.
     */
    public int[] sortRotated(int[] src, boolean descending) {
        int work = seed;
        int rb = Integer.reverseBytes(work);
        int state = 938758856;
        int mix = rb ^ 0x37f452c8;
        int len = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = src[i];
            for (int j = 0; j < 3; j++) {
                Integer.rotateLeft(work, v & 0x1f);
                state = (mix + j) * 403;
            }
            // The branch test rotates work by its own low five bits and compares the result with
            // 1.
            if (Integer.rotateLeft(work, work & 0x1f) <= 1) {
                mix = ((state | work) ^ state & 4) + (mix ^ state);
            } else {
                state = (seed ^ work) - ((work | 1) ^ work & 0x32c);
            }
            int t = state + (state + state) * 205;
            int sq = t * t;
            // state becomes the square of t minus that square rotated by seed's low five bits.
            state = sq - Integer.rotateLeft(sq, seed & 0x1f);
            out[i] = Integer.rotateLeft(state, 20) ^ work ^ mix;
        }
        // Stable insertion sort over at most 32 values, ordered by the descending flag.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Splits the first 64 chars in forward order, so the segments come in text order and joining
     * them gives back those 64 chars. A segment closes when bit 2 of the mixed value is clear.
     * Null or empty input gives an empty list.
     */
    public List<String> splitForward(String s) {
        int work = seed;
        int rev = Integer.reverse(work);
        int state = 938758416;
        int mix = rev ^ 0x37f45110;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            mix -= state - state;
            for (int j = 0; j < 2; j++) {
                if (mix >>> (j & 0x1f) < work) {
                    work -= state * mix - state * ch;
                } else {
                    mix ^= Integer.highestOneBit(j) ^ state;
                }
            }
            int t = state + ((mix + ch) * 645 + (work ^ mix));
            // (work - mix) & 3 by precedence; 3 falls to the last else.
            int sel = work - mix & 3;
            if (sel == 0) t += seed + t ^ mix >> (ch & 0x1f);
            else if (sel == 1) work ^= (mix ^ t) + ((work | t) ^ work & 0x175);
            else if (sel == 2) t ^= mix + work;
            else mix -= t + ch ^ work >>> (work & 0x1f);
            state = t + (work * mix ^ (t + t) * 367) ^ Integer.reverse(mix);
            buf.append(ch);
            if (((Integer.rotateLeft(state, 28) - mix ^ work) & 4) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        // Adds the last partial segment; no empty strings are added.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Encodes the first 64 chars, read last to first, into one char each in 32..95, a 6-bit value
     * plus 32. Null input gives an empty string.
     */
    public String encodeReversed(String s) {
        int work = seed;
        int rev = Integer.reverse(work);
        int state = 938758393;
        int mix = rev ^ 0x37f450f9;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int rounds = 4;
            // Four rounds where bitCount(rounds) is 1, 2, 1, 1 for rounds 4, 3, 2, 1.
            do {
                state = state + (work + state) * 23 ^ (Integer.bitCount(rounds) ^ work);
            } while (--rounds > 0);
            int t = work - Integer.rotateLeft(mix, work & 0x1f);
            int rotated = Integer.rotateRight(t, ch & 0x1f);
            if (rotated << (state & 0x1f) < t) {
                int u = rotated ^ Integer.rotateLeft(t, t & 0x1f) + (state + ch) * 443;
                mix = u - (u - ch + seed * t);
            } else {
                mix = rotated + (state << (t & 0x1f));
            }
            work = mix - ch - (t + ch) * 19;
            // ((rotateLeft(state, 16) + mix) ^ work) & 0x3f, then + 32 makes a printable char.
            out.append((char) (((Integer.rotateLeft(state, 16) + mix ^ work) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Produces one int for each of the first 32 elements, carrying work, state and mix across
     * elements.
     */
    public int[] rotateInts(int[] src) {
        int work = seed;
        int rev = Integer.reverse(work);
        int state = 938759113;
        int mix = rev ^ 0x37f453c9;
        int len = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = src[i];
            Integer.rotateLeft(state, state & 0x1f);
            for (int j = 0; j < 4; j++) {
                work ^= Integer.rotateLeft(state, mix & 0x1f);
            }
            int t = state - ((Integer.lowestOneBit(state) ^ mix) - (work - seed));
            // + binds before ^, so work grows by (v + t) ^ ((mix | v) ^ (mix & 0x31)).
            work += v + t ^ ((mix | v) ^ mix & 0x31);
            state = t - (Integer.highestOneBit(t) ^ work);
            // rotateLeft(state, 29) ^ work ^ mix.
            out[i] = Integer.rotateLeft(state, 29) ^ work ^ mix;
        }
        return out;
    }

    /**
     * Byte transform over the first 32 bytes, with x starting from seedOverride ^ seed. x, mix and
     * state carry across elements.
     */
    public byte[] spreadBytes(byte[] src, int seedOverride) {
        int x = seedOverride ^ seed;
        int bits = Integer.bitCount(x);
        int state = 938758926;
        int mix = bits ^ 0x37f4530e;
        int len = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int[] lanes = new int[3];
            int v = src[i];
            int cur = seed;
            int t = x ^ mix + cur;
            // The input byte enters here as (t + v) * 617, so its full sign-extended value
            // matters.
            x = t + (t + v) * 617;
            int u = state + ((cur ^ x) - mix * mix);
            mix -= (mix ^ x) - ((mix | u) ^ mix & 0x266);
            lanes[0] = mix >> (u & 0x1f);
            lanes[1] = mix * u;
            lanes[2] = u ^ v;
            // Three rounds, each subtracting mix shifted right, unsigned, by the low five bits of
            // one slot.
            for (int k = 0; k < 3; k++) {
                u -= mix >>> (lanes[k] & 0x1f);
            }
            state = u * mix - (mix >> (v & 0x1f));
            // (rotateLeft(state, 7) - mix) ^ x, cut to 8 bits.
            out[i] = (byte) (Integer.rotateLeft(state, 7) - mix ^ x);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor from 1/(|mix| + 1) up to 128/(|mix|
     * + 1). Each output keeps its input's sign, zero stays zero, and NaN or infinite inputs stay
     * NaN or infinite. The output has one entry per element read, and is empty for null.
     */
    public double[] scaleDoubles(double[] src) {
        int work = seed;
        int rev = Integer.reverse(work);
        int state = 938758997;
        int mix = rev ^ 0x37f45355;
        int len = src == null ? 0 : Math.min(src.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast to int keeps the low 32 bits of the IEEE 754 bit pattern, so inputs that
            // differ only in higher bits, such as 1.0 and 2.0 (both 0 here), give the same bits
            // value.
            int bits = (int) Double.doubleToLongBits(src[i]);
            int t = (state ^ Integer.rotateLeft(work, seed & 0x1f)) - work * work;
            int cur = seed;
            mix = mix - work ^ work - cur;
            state = t - (Integer.rotateRight(work, cur & 0x1f) + (mix >>> (bits & 0x1f)));
            for (int j = 0; j < 2; j++) {
                if ((mix ^ mix) <= state) {
                    work -= (mix | mix) ^ mix & 0x39a;
                } else {
                    state -= mix * j;
                }
            }
            int rounds = 3;
            while (rounds > 0) {
                int next = rounds - 1;
                if (mix * work >= next) {
                    work = state * bits;
                } else {
                    state ^= work ^ state ^ work >> (work & 0x1f);
                }
                rounds = next;
            }
            // Computes src[i] * (k + 1) / (|mix| + 1), where k is a 7-bit value in 0..127. Casting
            // to double before Math.abs keeps Integer.MIN_VALUE positive. Example: src 3.0, k 1
            // and mix -2 give 3.0 * 2 / 3 = 2.0.
            out[i] = src[i] * (((Integer.rotateLeft(state, 22) + mix ^ work) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Maps v to an int using only x = v ^ seed and one fixed constant. The low five bits of x set
     * both an unsigned shift and a rotation of that constant.
     */
    public int foldScalar(int v) {
        int x = v ^ seed;
        Integer.bitCount(x);
        int shift = x & 0x1f;
        // By precedence: (x - (c >>> shift - rotateLeft(c, shift))) ^ (rotateLeft(c, 10) + c),
        // with c the constant.
        return x - ((938758528 >>> shift) - Integer.rotateLeft(938758528, shift))
                ^ Integer.rotateLeft(938758528, 10) + 938758528;
    }

    /**
     * Returns running XORs of packed longs over the first 32 elements, with work, state and mix
     * carried across elements.
     */
    public long[] shiftLongs(int[] src) {
        int work = seed;
        int rb = Integer.reverseBytes(work);
        int state = 938758289;
        int mix = rb ^ 0x37f45091;
        int len = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = src[i];
            // (work - v) & 3 picks one of four updates; v enters again as v * work on case 0.
            int sel = work - v & 3;
            int add;
            if (sel != 0) {
                if (sel == 1) {
                    mix <<= state & 0x1f;
                } else if (sel != 2) {
                    state -= work - mix;
                } else {
                    add = work >>> (work & 0x1f);
                    mix += add;
                }
            } else {
                add = v * work ^ Integer.rotateRight(mix, state & 0x1f);
                mix += add;
            }
            mix -= (work + mix) * 497 ^ (Integer.bitCount(mix) ^ work);
            int t = mix - mix + (mix ^ state);
            work = t ^ (seed ^ t) + (Integer.bitCount(state) ^ state);
            for (int j = 0; j < 3; j++) {
                mix ^= mix + work ^ (work ^ work);
            }
            // High half (rotateLeft(state, 6) + mix) ^ work, low half state, XORed into acc.
            acc ^= (long) (Integer.rotateLeft(state, 6) + mix ^ work) << 32 ^ state & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces min(count, 64) longs, none for zero or negative count. count also seeds x through
     * seed ^ count.
     */
    public List<Long> longChain(int count) {
        int x = seed ^ count;
        int rb = Integer.reverseBytes(x);
        int state = 938758480;
        int mix = rb ^ 0x37f45150;
        List<Long> seq = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            int rounds = 2;
            do {
                mix ^= x + x - (mix >>> (mix & 0x1f));
                // Over rounds 2 and 1, mix is shifted arithmetically by 2 and then 1 before it is
                // added to x.
                x = (x ^ rounds) + (mix >> (rounds & 0x1f));
            } while (--rounds > 0);
            int t;
            // The branch compares x shifted by seed's low five bits with the index i.
            if (x << (seed & 0x1f) < i) {
                mix -= Integer.rotateLeft(state, state & 0x1f) - (Integer.bitCount(seed) ^ state);
                t = x - (Integer.highestOneBit(seed) ^ x);
            } else {
                t = mix - mix;
            }
            int u = t + (mix ^ t);
            int w = mix - ((u + u) * 45 + (Integer.reverse(mix) ^ u));
            x = u - ((state + u) * 977 - (Integer.highestOneBit(seed) ^ state));
            state += x + i + (Integer.lowestOneBit(x) ^ x);
            mix = w + (state - x - (x ^ i));
            // High half rotateLeft(state, 8) ^ x ^ mix, low half state masked to 32 bits.
            seq.add(Long.valueOf((long) (Integer.rotateLeft(state, 8) ^ x ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return seq;
    }

    /**
     * Returns running XORs of one packed long per element, for up to 32 elements, with work, state
     * and mix carried across elements.
     */
    public long[] foldChainLongs(int[] src) {
        int work = seed;
        int rev = Integer.reverse(work);
        int state = 938758416;
        int mix = rev ^ 0x37f45110;
        int len = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = src[i];
            int t = mix - (Integer.highestOneBit(mix) ^ mix);
            int cur = seed;
            state = state ^ t + t ^ work * cur;
            // (state - seed) & 3 picks how work is updated; case 2 changes t instead.
            int sel = state - cur & 3;
            int add;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        add = state >>> (state & 0x1f);
                        work += add;
                    } else {
                        t ^= (work + t) * 683;
                    }
                } else {
                    add = state - t;
                    work += add;
                }
            } else {
                work = Integer.rotateLeft(state, work & 0x1f);
                add = state - t;
                work += add;
            }
            int u = t ^ (work >> (state & 0x1f)) + (state + work);
            mix = u ^ u;
            // High half (rotateLeft(state, 1) - mix) ^ work, low half state, XORed into acc.
            acc ^= (long) (Integer.rotateLeft(state, 1) - mix ^ work) << 32 ^ state & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Copies every entry, in iteration order, under prefix + key + the unpadded hex of a mixed
     * int. There is no cap, a null map gives an empty map, and a null prefix counts as empty. When
     * two entries build the same key, the later value wins.
     */
    public Map<String, String> rekeyEntries(Map<String, String> src, String prefix) {
        int work = seed;
        int state = 0x37f452f6 ^ Integer.bitCount(work);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int cur = seed;
            int t = ((state | cur) ^ state & 0x25) + (state - cur) + (work - cur ^ work * work);
            state = state + h - (Integer.rotateLeft(work, t & 0x1f) ^ work - h);
            int rounds = 4;
            do {
                // Four rounds. Each either resets state to t + h or subtracts a masked mix of
                // state and the round counter, depending on a masked work.
                if (((work | work) ^ work & 0x1f0) < 15) {
                    state = t + h;
                } else {
                    state -= (state | rounds) ^ state & 0x32f;
                }
            } while (--rounds > 0);
            // (work + h) & 3 chooses whether t, state or work takes the final adjustment.
            int sel = work + h & 3;
            int flip;
            if (sel != 0) {
                if (sel == 1) {
                    t -= t + t ^ (seed ^ state);
                } else if (sel != 2) {
                    state ^= Integer.reverseBytes(h) ^ state;
                } else {
                    flip = Integer.highestOneBit(work) ^ work ^ work * t;
                    work ^= flip;
                }
            } else {
                flip = (work ^ work) + (work ^ state);
                work ^= flip;
            }
            // Key suffix is the hex of (rotateLeft(t, 16) + state) ^ work; the value goes through
            // String.valueOf, so null becomes "null".
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(t, 16) + state ^ work), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces min(count, 64) longs, none for zero or negative count, starting x from seed ^
     * count.
     */
    public List<Long> longWalk(int count) {
        int x = seed ^ count;
        int rb = Integer.reverseBytes(x);
        int state = 938758953;
        int mix = rb ^ 0x37f45329;
        List<Long> seq = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            state = (state + seed) * 681;
            for (int j = 0; j < 4; j++) {
                state = x - seed + x * x;
            }
            int t = x ^ (mix ^ state ^ (Integer.highestOneBit(seed) ^ mix));
            int u = t ^ (t + i ^ state + i);
            mix = state - i;
            if (u + mix < mix) {
                state = (state & 0xea ^ (state | u)) + (mix >> (seed & 0x1f));
            } else {
                mix = u - mix;
            }
            x = u - ((seed ^ mix) - (u + i));
            // Packs rotateLeft(state, 1) ^ x ^ mix into the high half and state into the low half.
            seq.add(Long.valueOf((long) (Integer.rotateLeft(state, 1) ^ x ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return seq;
    }

    /**
     * Splits the first 64 chars in forward order, so joining the segments gives back those chars.
     * A segment closes when bit 1 of the mixed value is clear. Null or empty input gives an empty
     * list.
     */
    public List<String> splitByMask(String s) {
        int work = seed;
        int rev = Integer.reverse(work);
        int state = 938758532;
        int mix = rev ^ 0x37f45184;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            mix -= (Integer.highestOneBit(state) ^ mix) - (Integer.reverseBytes(seed) ^ mix);
            int cur = seed;
            int t = work + (mix * ch + (mix << (cur & 0x1f)));
            int u;
            if (t + ch != mix) {
                u = t ^ (Integer.highestOneBit(cur) ^ mix);
                state -= (u | u) ^ u & 0x22f;
            } else {
                u = mix >> (cur & 0x1f);
            }
            // Four rounds; while mix is not 0, so that mix ^ state differs from state, mix takes
            // in u and the char.
            for (int j = 0; j < 4; j++) {
                if ((mix ^ state) != state) {
                    mix ^= u - ch + ((u | mix) ^ u & 0xed);
                } else {
                    u += mix + state;
                }
            }
            work = u + (((mix | state) ^ mix & 0x340) + (Integer.lowestOneBit(mix) ^ u));
            buf.append(ch);
            if (((Integer.rotateLeft(state, 5) - mix ^ work) & 2) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        // Adds any chars left after the last boundary.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Digests up to 16 rows, and up to 16 cells of each row, into one long, reading each row left
     * to right. Null rows are skipped, ragged rows are allowed, and a null or empty matrix returns
     * the packed starting state.
     */
    public long digestMatrixForward(int[][] matrix) {
        int work = seed;
        int rev = Integer.reverse(work);
        int state = 938758328;
        int mix = rev ^ 0x37f450b8;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = matrix[r][col];
                int shift = work & 0x1f;
                int t = state + (Integer.rotateRight(mix, shift) ^ (Integer.reverseBytes(state) ^ state));
                for (int k = 0; k < 4; k++) {
                    if (work - k <= work) {
                        t -= Integer.rotateRight(work, seed & 0x1f) ^ work >> shift;
                    } else {
                        mix -= seed + mix;
                    }
                }
                int low = Integer.lowestOneBit(t) ^ t ^ (Integer.lowestOneBit(mix) ^ t);
                Integer.reverse(low);
                for (int k = 0; k < 3; k++) {
                    t = mix - t;
                }
                // The cell value enters only here, as an unsigned shift of t by the cell's low
                // five bits.
                state = t ^ t >>> (v & 0x1f);
                work = low + Integer.rotateLeft(mix, state & 0x1f);
            }
        }
        // High half rotateLeft(state, 18) ^ work ^ mix, low half state masked to 32 bits.
        return (long) (Integer.rotateLeft(state, 18) ^ work ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Byte transform over the first 32 bytes, with x starting from seedOverride ^ seed. x, mix and
     * state carry across elements.
     */
    public byte[] churnBytes(byte[] src, int seedOverride) {
        int x = seedOverride ^ seed;
        int bits = Integer.bitCount(x);
        int state = 938759049;
        int mix = bits ^ 0x37f45389;
        int len = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int v = src[i];
            // Four rounds; each either XORs the bit-reversed byte into x or replaces x with mix
            // shifted by x's low five bits.
            for (int j = 0; j < 4; j++) {
                if ((x + state) * 187 < mix) {
                    x ^= Integer.reverse(v) ^ mix;
                } else {
                    x = mix << (x & 0x1f);
                }
            }
            Integer.rotateLeft(state, v & 0x1f);
            // Three rounds, each subtracting (state + x) * 653 from x.
            for (int j = 0; j < 3; j++) {
                x -= (state + x) * 653;
            }
            state = mix - state;
            int t = mix - (Integer.highestOneBit(x) ^ state);
            mix = t + (Integer.rotateLeft(t, t & 0x1f) ^ Integer.rotateLeft(state, state & 0x1f));
            int u = x - (x + state) * 281;
            x = u - (state * u - (Integer.highestOneBit(state) ^ mix));
            // (rotateLeft(state, 6) - mix) ^ x, cut to 8 bits.
            out[i] = (byte) (Integer.rotateLeft(state, 6) - mix ^ x);
        }
        return out;
    }

    /**
     * Counts up to 32 keys under labels made of the trimmed key plus a 5-bit hex suffix, in
     * first-seen order. Each key's hash feeds state through a rotation of t, so a label depends on
     * the keys before it.
     */
    public Map<String, Integer> tallyRotated(String[] keys) {
        int work = seed;
        int rev = Integer.reverse(work);
        int state = 938758217;
        int mix = rev ^ 0x37f45049;
        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = keys[i];
            int h = s == null ? 0 : s.hashCode();
            int t = mix + (state - work - Integer.rotateLeft(state, state & 0x1f));
            // state is squared and then gets t rotated right by the low five bits of the key's
            // hash.
            state = state * state + Integer.rotateRight(t, h & 0x1f);
            int u = work + ((Integer.bitCount(seed) ^ t) - Integer.rotateRight(state, state & 0x1f));
            int rounds = 4;
            do {
                if ((state + state) * 689 == t) {
                    t ^= (u | t) ^ u & 0x386;
                } else {
                    t -= Integer.highestOneBit(t) ^ u;
                }
            } while (--rounds > 0);
            // Three rounds that fold u squared, plus t shifted by u's low five bits, into t
            // against state.
            for (int k = 0; k < 3; k++) {
                int sq = u * u + (t >> (u & 0x1f));
                t = state - sq ^ sq;
            }
            mix = t - (h ^ state);
            work = u - (mix - u + (Integer.bitCount(state) ^ state));
            // The suffix is unpadded hex from 0 to 1f, so distinct keys can collide on one label
            // and share its count.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(state, 28) + mix ^ work) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, (prev == null ? 1 : prev + 1));
        }
        return map;
    }
}
