/*
 * Deterministic integer mixing routines on one object, driven by the arguments and the public seed
 * field; mixWithHelper also depends on a MixDigest helper. Each method copies seed into local
 * state, accumulator and mix variables and runs its own sequence of wrapping int arithmetic,
 * shifts and rotations over the argument. The result is a hash, a transformed array, a grouping
 * map or a list of string chunks whose boundaries the running state decides. No method writes a
 * field, so apart from mixWithHelper, equal seed and arguments give equal results, and reassigning
 * seed changes later results. Methods taking an array, string or count treat null as empty and cap
 * the work at 32 elements, 64 characters, 16 by 16 matrix cells or 64 outputs.
 */
package app.hash22;

import app.hash56.MixDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Declared final, so no subclass can override a routine. The only mutable input shared by all
 * methods is seed.
 */
public final class HashMixer5 {

    /**
     * Public and non-final, so any caller may reassign it between calls. Every method reads it at
     * call time, so a change takes effect on the next call.
     */
    public int seed;
    public final long salt;

    /**
     * Fixed starting values mean two newly built instances give identical output for identical
     * arguments until seed is changed.
     */
    public HashMixer5() {
        this.seed = 301504;
        this.salt = 965794810L;
    }

    /**
     * Hashes one int in straight-line code with no loop. v is xored with seed, then a bit count, a
     * sign-dependent branch and wrapping products and rotations fold it to the result; all
     * overflow wraps silently.
     */
    public int mixWord(int v) {
        int x = seed ^ v;
        int y = Integer.bitCount(x) ^ 0x3990DF4E;

        int z = y + ((965795662 + seed) * 119 - (x ^ seed));

        int w;
        // Signed comparison: every negative x, and any x below the threshold, takes the else
        // branch. Only large positive x reach the reverseBytes path, which also rebuilds x from v
        // alone.
        if (2043067396 <= x) {
            x = 0x3990DF4E ^ v;
            // The product binds before the xors: reverseBytes(seed) ^ constant ^ (z * x).
            w = Integer.reverseBytes(seed) ^ 0x3990DF4E ^ z * x;
        } else {
            w = x + seed - (965795662 - seed);
        }

        int diff = 965795662 - w;
        int q = diff * z ^ z;
        // Reads as x ^ ((q - x) ^ ((diff + q) * 709)), because subtraction and multiplication bind
        // tighter than xor.
        int r = x ^ (q - x ^ (diff + q) * 709);
        int sum = q + r;

        // rotateLeft uses only the low five bits of its distance, so r & 0x1F keeps the distance
        // in 0..31 without changing the result. sum - (sum + q) reduces to -q under wrapping
        // arithmetic, so the last term is -q rotated left by 20.
        return q ^ (r - (Integer.rotateLeft(q, r & 0x1F) - (Integer.lowestOneBit(r) ^ r))
                ^ Integer.rotateLeft(sum - (sum + q), 20));
    }

    /**
     * Counts each of the first 32 items under a derived key. Each item is hashed into the running
     * state, and its trimmed text plus a hex suffix taken from that state becomes the key. The
     * suffix depends on everything processed before, so equal strings at different positions can
     * land under different keys. A null array gives an empty map.
     */
    public Map<String, Integer> countHashes(String[] items) {
        int state = seed;
        int acc = 965795071;
        int mix = Integer.reverse(state) ^ 0x3990DCFF;
        // Caps the work at 32 items: a 40-item array contributes only items 0..31, and the rest
        // never appear in the map.
        int count = items == null ? 0 : Math.min(items.length, 32);

        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            final String raw = items[i];
            // A null item hashes as 0 and later keys as the empty string plus suffix, so nulls and
            // blank strings can share keys.
            final int h = (raw == null ? 0 : raw.hashCode());

            int[] vals = new int[3];
            int step = mix - (mix + mix) * 439;
            // The item enters the state here through its bit-reversed hash, and every later step
            // of this round derives from the updated state.
            state -= Integer.reverse(h) ^ state;
            vals[0] = acc + step;
            vals[1] = (state + step) * 677;
            vals[2] = (step | acc) ^ step & 0xCC;

            for (int j = 0; j < 3; j++) {
                // Minus binds before xor, so each pass adds vals[j] ^ state ^ (acc - state).
                step += vals[j] ^ state ^ acc - state;
            }

            int next;
            // state + state can overflow and turn negative, so the branch depends on the wrapped
            // value, not on twice the mathematical state.
            if (state + state >= h) {
                state += Integer.rotateRight(acc, acc & 0x1F) ^ (acc ^ h);
                next = acc + ((acc >> (step & 0x1F)) + (h ^ step));
            } else {
                next = state * state;
            }

            // & binds before ^, so this is next ^ ((seed | next) ^ (next & 0xB7)).
            acc = next ^ ((seed | next) ^ next & 0xB7);
            mix = (step + step) * 243;

            String base = (items[i] == null ? "" : items[i].trim());
            // The suffix is a 5-bit value in 0..31 printed without padding: 7 gives "7" and 26
            // gives "1a". Base and suffix are joined with no separator, so "a1" with suffix "0"
            // and "a" with suffix "10" give the same key.
            String key = base + Integer.toHexString((Integer.rotateLeft(acc, 23) - mix ^ state) & 0x1F);

            Integer cur = map.get(key);
            // A missing key starts at 1 and an existing key is incremented. LinkedHashMap keeps
            // keys in first-insertion order.
            map.put(key, (cur == null ? 1 : cur + 1));
        }

        return map;
    }

    /**
     * x and y first meet as y ^ x ^ seed, but x is used again on its own afterwards, so swapping
     * the arguments can change the result.
     */
    public int combineInts(int x, int y) {
        int m = y ^ x ^ seed;
        int b = Integer.reverseBytes(m) ^ 0x3990DF60;
        int c;

        // Signed test: any negative b ^ m takes this branch, as do values up to 25. Here m is
        // replaced by a value built from x alone.
        if ((b ^ m) <= 25) {
            c = (0x3990DF60 | x) ^ 0x3990DE00;
            m = Integer.bitCount(x) ^ c;
        } else {
            // An unsigned shift of a positive constant by 0..31 bits, so c is non-negative in this
            // branch.
            c = 965795680 >>> (b & 0x1F);
        }

        final int[] vals = new int[3];
        // d carries x, seed and the branch result, and all three vals entries below depend on it
        // or on m.
        int d = c + (Integer.rotateLeft(b, seed & 0x1F) + (c - x));
        vals[0] = (d + seed) * 395;
        vals[1] = Integer.reverseBytes(seed) ^ m;
        vals[2] = x ^ d;

        // b is reduced by each vals entry times d.
        for (int i = 0; i < 3; i++) {
            b -= vals[i] * d;
        }

        int e = m + m ^ b + ((seed + b) * 959 - (d >> (d & 0x1F)));

        // Parsed as m ^ (rotateLeft(m + e, 27) + e).
        return m ^ Integer.rotateLeft(m + e, 27) + e;
    }

    /**
     * Folds up to 32 longs, first to last, into one long. Each value is reduced to an int by
     * xoring its two halves. state stays at seed, while acc and mix carry the running result from
     * one element to the next.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int acc = 965795014;
        int mix = Integer.reverse(state) ^ 0x3990DCC6;
        int count = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < count; i++) {
            int[] vals = new int[4];
            long raw = arr[i];
            // Folding halves: raw 0x0000000100000002 gives raw >>> 32 = 1, raw ^ 1 ends in 3, and
            // the int cast keeps the low 32 bits, so v = 3. Values whose halves xor to the same
            // int fold to the same v, for example 0 and 0x0000000100000001.
            int v = (int) (raw ^ raw >>> 32);
            int e = mix - (Integer.rotateRight(acc, mix & 0x1F) ^ mix * mix);
            vals[0] = (e + acc) * 103;
            vals[1] = acc + acc;
            vals[2] = Integer.rotateRight(acc, state & 0x1F);
            vals[3] = e * v;

            for (int j = 0; j < 4; j++) {
                // acc ^ acc is zero and each pass replaces e, so e leaves the loop as state
                // shifted right by the low five bits of vals[3], which carries e * v from before
                // the loop.
                e = (state >> (vals[j] & 0x1F)) + (acc ^ acc);
            }

            mix = (acc ^ state) - (e ^ v);
            Integer.highestOneBit(acc);
            acc = seed ^ mix;
        }

        // Packing: << and & bind before ^, so this is (high << 32) ^ (acc & 0xFFFFFFFFL). The mask
        // stops acc from sign-extending; without it a negative acc would invert the whole high
        // half.
        return (long) (Integer.rotateLeft(acc, 26) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Uses the same packing as foldLongs, but walks the capped prefix from its last element back
     * to the first, and each value picks shifts and one of three updates.
     */
    public long foldLongsReverse(long[] arr) {
        int state = seed;
        int acc = 965795419;
        int mix = Integer.bitCount(state) ^ 0x3990DE5B;
        int count = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < count; i++) {
            // Index count - 1 - i: for a 40-element array this reads elements 31 down to 0, never
            // 39 down to 8.
            long raw = arr[count - 1 - i];
            int v = (int) (raw ^ raw >>> 32);
            int e = state ^ ((acc + acc) * 823 ^ Integer.rotateRight(state, seed & 0x1F));
            mix = acc - e + Integer.rotateLeft(acc, seed & 0x1F);
            state = Integer.rotateLeft(mix, e & 0x1F) - Integer.rotateLeft(mix, mix & 0x1F);

            int shift = v & 0x1F;
            int g = acc ^ Integer.rotateRight(state, shift) - (Integer.reverse(state) ^ state);
            int h = mix >>> (g - (Integer.rotateLeft(mix, 1) - state * g) & 0x1F);
            // sel is two bits of mix, so it is 0..3; values 2 and 3 both take the last branch.
            int sel = mix >>> (seed & 0x1F) & 3;

            if (sel == 0) {
                state = ((h | v) ^ h & 0x3AC) - (state ^ v);
            } else if (sel == 1) {
                // state ^ (L ^ state) cancels to L, so state becomes its own lowest set bit, or 0
                // when state is 0.
                state ^= Integer.lowestOneBit(state) ^ state;
            } else {
                // h ^ h is zero, so h becomes h + 2h: h = 5 gives 15.
                h += (h ^ h) + (h + h);
            }

            // Parsed as h ^ ((state - h) - rotateLeft(state, shift)).
            acc = h ^ state - h - Integer.rotateLeft(state, shift);
        }

        return (long) (Integer.rotateLeft(acc, 10) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Maps up to 32 ints to the same number of output ints. Each output depends on its own input
     * and, through state and acc, on every earlier input, so reordering the input can change later
     * outputs.
     */
    public int[] transformInts(int[] inArr) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x3990DD98;
        int count = inArr == null ? 0 : Math.min(inArr.length, 32);

        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int val = inArr[i];

            // Four rounds per element stir state and acc with constants and the round number only;
            // the element itself is read after this loop.
            for (int j = 0; j < 4; j++) {
                state ^= 0x3990DD98 | acc;
                acc -= (965795224 + j) * 93;
            }

            // Parsed as (state + (state >> (acc & 0x1F))) ^ highestOneBit(seed). The shift is
            // arithmetic, so a negative state keeps its sign bits.
            state = state + (state >> (acc & 0x1F)) ^ Integer.highestOneBit(seed);
            int c = acc + (((state | acc) ^ state & 0x53) - (965795224 >> (state & 0x1F)));
            // val enters acc here three times, so it reaches both this output and, through acc,
            // every later one.
            acc = c - ((c + val) * 553 + ((c | c) ^ c & 0x3DB)) + (state - val - (965795224 - val));
            // The rotated constant is the same for every element; the per-element difference comes
            // from state and acc.
            out[i] = Integer.rotateLeft(965795224, 20) ^ state ^ acc;
        }

        return out;
    }

    /**
     * Splits the first 64 characters, or the whole of a shorter string, into chunks in reverse
     * order: the first chunk starts with the last character of that prefix. Joining the returned
     * chunks gives the prefix reversed. Null or empty input returns an empty array.
     */
    public String[] chunkString(String s) {
        int state = seed;
        int acc = 965794915;
        int mask = Integer.reverseBytes(state) ^ 0x3990DC63;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        // Walks the string backwards; chunk boundaries follow the mixing state.
        for (int i = 0; i < n; i++) {
            // For a 100-character string n is 64, so this reads index 63 first and index 0 last;
            // characters 64..99 never appear in the output.
            char c = s.charAt(n - 1 - i);
            int term = mask - state * state;
            int fold = acc & 0x2EA ^ (acc | seed);
            int blend = fold & 0x208 ^ (fold | fold);
            acc = blend ^ term ^ state - blend;
            mask = term - term * seed;

            // Signed comparison of mask, shifted left by its own low five bits, against state. The
            // shift can flip the sign, and that decides the branch.
            if (mask << (mask & 0x1F) > state) {
                // state - (state - acc) equals acc, so this sets state to acc; mask is then reset
                // from the current character.
                state -= state - acc;
                mask = (state + c) * 117;
            } else {
                acc -= state >>> (seed & 0x1F) ^ ((state | mask) ^ state & 0x3A7);
            }

            buf.append(c);
            // A chunk closes when bit 2 of the mixed value is clear. The character is appended
            // first, so every chunk has at least one character.
            if (((Integer.rotateLeft(acc, 17) + mask ^ state) & 4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the open chunk so the final characters are kept. It is skipped when the last
        // character already closed a chunk, so no empty string is added.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Reduces up to 32 longs to one long, walking the capped prefix from its end. Each element is
     * folded to an int as in foldLongs, and state, acc and mix are all rewritten every round
     * before the usual high/low packing.
     */
    public long reduceLongs(long[] arr) {
        int state = seed;
        int acc = 965794881;
        int mix = Integer.reverseBytes(state) ^ 0x3990DC41;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long val = arr[n - 1 - i];
            int lsb = (int) (val ^ val >>> 32);
            int e = state ^ (acc + mix) * 727 - (Integer.lowestOneBit(lsb) ^ mix);

            // Taken only when e equals acc after xor with the reversed seed; otherwise e is
            // stirred with acc instead.
            if ((Integer.reverse(seed) ^ e) == acc) {
                acc += (acc >>> (mix & 0x1F)) - (lsb ^ mix);
            } else {
                // Parsed as e += (e - acc) ^ e.
                e += e - acc ^ e;
            }

            // & binds before ^: the added term is (seed | mix) ^ (mix & 0x3D5), and the second
            // term is (acc | 1) ^ (acc & 0x1D5).
            state = ((e ^ mix - acc + ((seed | mix) ^ mix & 0x3D5)) + 1) * 13 + ((acc | 1) ^ acc & 0x1D5);
            int g = (mix >> (acc & 0x1F)) + (mix + state);
            acc = g - (state ^ g);
        }

        return (long) (Integer.rotateLeft(acc, 25) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Groups up to 32 ints, read last to first, into buckets keyed 0..12. Each list holds the
     * value xored with the mix current at that step, not the raw input. Buckets appear in the map
     * in the order they were first hit.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int state = seed;
        int acc = 965795783;
        int mix = Integer.reverse(state) ^ 0x3990DFC7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int val = arr[n - 1 - i];

            // state * acc & 3 is 0..3, and 3 reaches the default branch.
            switch (state * acc & 3) {
                case 0:
                    acc = Integer.highestOneBit(acc) ^ state;
                    break;
                case 1:
                    state ^= state + mix + (state ^ acc);
                    break;
                case 2:
                    state = state + acc - (state - val);
                    break;
                default:
                    acc = ((acc | state) ^ state & 0xFE) + Integer.rotateRight(mix, mix & 0x1F);
                    break;
            }

            state -= acc - state;
            int d = acc ^ mix - state;
            mix ^= seed * mix - d * state;

            int e;
            // Compares the derived mix + d with the raw input. On a match, e comes from d and mix
            // only.
            if (mix + d != val) {
                state ^= state - val;
                e = d + (mix - val);
            } else {
                e = (d + d) * 907 - mix * mix;
            }

            acc = e ^ ((state | state) ^ state & 0xC8);

            // Clearing the sign bit before % keeps the key non-negative: a mixed value of -1
            // becomes 2147483647, and 2147483647 % 13 is 10.
            int key = ((Integer.rotateLeft(acc, 8) - mix ^ state) & 0x7FFFFFFF) % 13;

            // Creates the bucket list on first use; later hits append in processing order.
            List<Integer> list = groups.get(key);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(key, list);
            }
            list.add(val ^ mix);
        }

        return groups;
    }

    /**
     * Chunks the first 64 characters, read from the end, and tests for a boundary after each
     * character is appended. Each character steers its own round through its low five bits as a
     * shift.
     */
    public String[] splitOnMask(String s) {
        int state = seed;
        int acc = 965795086;
        int mix = Integer.bitCount(state) ^ 0x3990DD0E;
        String str = (s == null ? "" : s);

        int t = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < t; i++) {
            char ch = str.charAt(t - 1 - i);

            // highestOneBit(seed) ^ mix is compared signed with 12. mix changes every round, so
            // the branch can differ between characters.
            if ((Integer.highestOneBit(seed) ^ mix) >= 12) {
                // mix - mix is zero, so state becomes mix shifted right arithmetically by the low
                // five bits of seed.
                state = mix >> (seed & 0x1F) ^ mix - mix;
            } else {
                state -= (seed ^ mix) - (mix + mix);
            }

            int input = mix ^ state;
            int b = input ^ (Integer.highestOneBit(input) ^ state) - ((acc | input) ^ acc & 0x373);

            if ((state ^ b) != 3) {
                // ch & 0x1F turns the character into a shift of 0..31: 'A' (65) gives 1.
                int shift = ch & 0x1F;
                state -= Integer.rotateRight(state, shift) - acc * state;
                b += b >> shift ^ acc * state;
            } else {
                acc -= b * ch;
            }

            mix = b - (seed + state);

            current.append(ch);
            // A chunk closes only when bits 0 and 2 of the mixed value are both clear, since the
            // mask is 5.
            if (((Integer.rotateLeft(acc, 8) - mix ^ state) & 5) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes two ints with fixed-count loops and no branches. x also appears on its own, apart from
     * the combined value.
     */
    public int mixPair(int x, int y) {
        int mixed = y ^ x ^ seed;
        Integer.bitCount(mixed);
        int acc = (mixed | x) ^ mixed & 0x350;
        int rot = 965795302;

        for (int i = 0; i < 3; i++) {
            acc ^= Integer.reverse(seed) ^ rot;
            // rot ^ (L ^ rot) cancels to L, so from the first pass on rot equals the lowest set
            // bit of mixed (0 when mixed is 0), and the later passes set it to that same value
            // again.
            rot ^= Integer.lowestOneBit(mixed) ^ rot;
        }

        int shift = mixed & 0x1F;
        Integer.rotateRight(rot, shift);

        for (int i = 0; i < 2; i++) {
            // Two rounds subtract rot shifted left by acc's low bits and add acc shifted right
            // arithmetically by the low five bits of mixed.
            rot -= (rot << (acc & 0x1F)) - (acc >> shift);
        }

        int res = acc - (rot + seed - (mixed + x));

        // Parsed as (res - seed) ^ (rotateLeft(rot, 10) - res).
        return res - seed ^ Integer.rotateLeft(rot, 10) - res;
    }

    /**
     * Passes x through a new MixDigest's mixSingle and then mixes that result with seed, so the
     * output depends on the helper as well as on this object. A new helper is created on each call
     * and is not kept.
     */
    public int mixWithHelper(int x) {
        MixDigest helper = new MixDigest();

        int hashed = helper.mixSingle(x);
        int mixed = seed ^ hashed;

        int bits = Integer.bitCount(mixed);
        int acc = 965794960;
        int spreadBase = bits ^ 0x3990DC90;

        // The rotation distance comes from the helper's result, whose low five bits pick one of 32
        // rotations of the constant.
        int spread = Integer.rotateRight(965794960, hashed & 0x1F) - (mixed + spreadBase) ^ spreadBase;
        int fold = 965794960 - (mixed ^ 965794960 * spread - (Integer.reverseBytes(965794960) ^ 0x3990DC90));

        for (int i = 0; i < 2; i++) {
            // Equality test on a rotation of acc. When it fails, acc absorbs a term built from
            // spread and the pass index i.
            if (Integer.rotateRight(acc, fold & 0x1F) == fold) {
                fold ^= fold ^ fold;
            } else {
                acc ^= (spread + spread) * 509 + ((spread | i) ^ spread & 0x136);
            }
        }

        // sel is 0..3, and 2 and 3 share the last branch.
        int sel = (acc ^ fold) & 3;

        int res;
        if (sel == 0) {
            res = acc >>> (seed & 0x1F);
        } else if (sel == 1) {
            res = (seed ^ fold ^ (spread ^ seed)) + acc;
        } else {
            res = spread << (seed & 0x1F) ^ acc;
        }

        // Parsed as fold ^ (rotateLeft(res, 30) + spread).
        return fold ^ Integer.rotateLeft(res, 30) + spread;
    }

    /**
     * Produces one output byte per input byte, up to 32, from a state seeded by key and seed.
     * Every input byte feeds into mix and so into every later output byte. Each output is the low
     * eight bits of a mixed word.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int alt = 965795364;
        int sel = Integer.reverseBytes(mix) ^ 0x3990DE24;
        int len = data == null ? 0 : Math.min(data.length, 32);

        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // state is reset to seed each round, so among the changing values only sel drives the
            // case choice.
            int state = seed;

            // Parsed as (sel - state) & 3; values 2 and 3 take the default.
            switch (sel - state & 3) {
                case 0:
                    alt ^= sel + mix ^ alt * sel;
                    break;
                case 1:
                    alt += sel + b ^ (sel ^ mix);
                    break;
                default:
                    mix ^= sel - state;
                    break;
            }

            sel ^= (mix ^ alt) + (alt ^ alt);
            // Parsed as mix ^ (b + alt + (alt - mix)). The signed byte b widens to int with sign
            // extension, so 0x80 enters as -128.
            int t = mix ^ b + alt + (alt - mix);
            mix = t - (sel + t) * 981;
            alt -= sel + alt ^ (Integer.lowestOneBit(mix) ^ alt);

            // The cast keeps only the low 8 bits of the word.
            out[i] = (byte) (Integer.rotateLeft(alt, 13) ^ mix ^ sel);
        }

        return out;
    }

    /**
     * Hashes up to 32 longs, last to first, into one long with the shared packing. Each element's
     * folded int drives acc directly and state through its bits and its low five bits used as a
     * shift.
     */
    public long hashLongs(long[] arr) {
        int state = seed;
        int acc = 965795255;
        int mix = Integer.bitCount(state) ^ 0x3990DDB7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long val = arr[n - 1 - i];
            int lsb = (int) (val ^ val >>> 32);

            // Parsed as acc += (acc + lsb) ^ (acc - seed).
            acc += acc + lsb ^ acc - seed;
            int bucket = state - ((state >> (acc & 0x1F)) - (acc + acc));
            mix ^= acc * mix;

            // A single-pass loop: a signed comparison of a rotation of acc with bucket updates
            // either bucket or mix.
            for (int j = 0; j < 1; j++) {
                if (Integer.rotateLeft(acc, bucket & 0x1F) >= bucket) {
                    bucket = Integer.bitCount(lsb) ^ acc;
                } else {
                    mix -= bucket - acc;
                }
            }

            // & binds first: ((mix | lsb) ^ (mix & 0x18E)) minus mix shifted left by 0..31, taken
            // from the low bits of lsb.
            state = ((mix | lsb) ^ mix & 0x18E) - (mix << (lsb & 0x1F));
        }

        return (long) (Integer.rotateLeft(acc, 6) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Chunks the first 64 characters in their original order. A chunk ends after any character for
     * which bit 0 of the mixed value is clear.
     */
    public String[] splitByParity(String s) {
        int state = seed;
        int acc = 965795496;
        int mix = Integer.reverse(state) ^ 0x3990DEA8;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);

        List<String> outList = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char x = s.charAt(i);
            int sum = mix + state;
            acc = ((acc | mix) ^ mix & 0x54 ^ sum) + (Integer.rotateLeft(mix, mix & 0x1F) ^ (Integer.reverseBytes(state) ^ mix));
            // p is the low two bits of mix + state. 0 updates state from mix and acc, 3 updates it
            // from mix and seed, and 1 or 2 leave it unchanged.
            int p = sum & 3;

            if (p == 0) {
                state = state - mix + (state >>> (acc & 0x1F));
            } else if (p != 1 && p != 2) {
                // Parsed as state -= (mix - seed) ^ (state + seed).
                state -= mix - seed ^ state + seed;
            }

            mix = state * acc ^ Integer.rotateLeft(state, seed & 0x1F);

            buf.append(x);
            if (((Integer.rotateLeft(acc, 3) - mix ^ state) & 1) == 0) {
                outList.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            outList.add(buf.toString());
        }
        return outList.toArray(new String[outList.size()]);
    }

    /**
     * Takes the greatest common divisor of |x| and |y|, each first raised by a seed-dependent
     * offset of 1..256, and xors it with a mixed word. Both operands are at least 1, so the loop
     * ends and the divisor is at least 1.
     */
    public long gcdMix(int x, int y) {
        int base = x ^ y ^ seed;
        int low = Integer.reverse(base) ^ 0x3990DE13;
        int high = 965795347 + ((Integer.reverse(seed) ^ base) - ((base | x) ^ base & 0xEA));

        for (int i = 0; i < 3; i++) {
            high ^= Integer.lowestOneBit(seed) ^ base;
            low -= seed ^ high;
        }

        int fold = low ^ (Integer.bitCount(base) ^ base);
        int blend = (high ^ x) + (base ^ Integer.lowestOneBit(fold));

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: x = -2147483648 gives
        // 2147483648 plus the offset, which no int could hold.
        long p = Math.abs((long) x) + (blend & 0xFF) + 1L;
        long q = Math.abs((long) y) + (high & 0xFF) + 1L;

        // Euclid's algorithm on the two offset magnitudes.
        while (q != 0) {
            // Trace: p = 12, q = 18 gives (18, 12), then (12, 6), then (6, 0), leaving p = 6.
            long t = p % q;
            p = q;
            q = t;
        }

        // The int expression sign-extends to long before the xor, so a negative mixed word sets
        // all upper 32 bits of the result.
        return p ^ (Integer.rotateLeft(high, 3) - fold ^ blend);
    }

    /**
     * Chunks the first 64 characters, read from the end, into a new ArrayList. Each character
     * feeds into delta and acc, and a chunk closes after a character when bit 1 of the mixed value
     * is clear.
     */
    public List<String> splitToList(String s) {
        int state = seed;
        int acc = 965795441;
        int mix = Integer.bitCount(state) ^ 0x3990DE71;
        String str = (s == null ? "" : s);
        final int d = Math.min(str.length(), 64);

        List<String> res = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < d; i++) {
            char ch = str.charAt(d - 1 - i);
            int base = (state ^ acc) + Integer.rotateLeft(state, state & 0x1F);
            int spread = acc + acc * mix;
            int delta = base - (spread * mix - (mix - ch));

            // & binds first: ((spread | delta) ^ (spread & 0xAE)) & 3 gives 0..3, which picks one
            // of the four numbered cases.
            switch (((spread | delta) ^ spread & 0xAE) & 3) {
                case 0:
                    // delta ^ delta is zero, so spread becomes 2 * spread - mix.
                    spread += (delta ^ delta) - (mix - spread);
                    break;
                case 1:
                    delta -= spread * delta;
                    break;
                case 2:
                    spread -= (spread >> (delta & 0x1F)) - (delta >> (spread & 0x1F));
                    break;
                case 3:
                    mix -= spread ^ delta;
                    break;
                default:
                    mix = Integer.rotateRight(delta, seed & 0x1F) - (seed ^ delta);
                    break;
            }

            state = Integer.reverse(seed) ^ mix ^ delta;
            // Parsed as (spread & 7) ^ (spread | mix) ^ (mix + ch).
            acc = spread & 7 ^ (spread | mix) ^ mix + ch;

            for (int j = 0; j < 2; j++) {
                // With j = 0 this tests mix > 0, and with j = 1 it tests mix - 1 > 1. mix - 1
                // wraps to a large positive value when mix is Integer.MIN_VALUE.
                if (mix - j > j) {
                    int shift = ch & 0x1F;
                    acc ^= (mix >>> shift) + Integer.rotateLeft(acc, shift);
                } else {
                    acc ^= acc + j + (acc - state);
                }
            }

            buf.append(ch);
            if (((Integer.rotateLeft(acc, 19) - mix ^ state) & 2) == 0) {
                res.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            res.add(buf.toString());
        }

        return res;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus a hex suffix of 0..31, with
     * its own state update. A null array gives an empty map, and a null element keys as the empty
     * string plus suffix.
     */
    public Map<String, Integer> countSuffixedStrings(String[] arr) {
        int state = seed;
        int acc = 965795785;
        int mix = Integer.bitCount(state) ^ 0x3990DFC9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String str = arr[i];
            int h = (str == null ? 0 : str.hashCode());

            // mix ^ mix is zero, so acc grows by acc * mix.
            acc += acc * mix ^ (mix ^ mix);
            for (int j = 0; j < 2; j++) {
                // Signed comparison. state is fixed for both passes, but the else branch changes
                // mix, so the second pass can take the other branch.
                if (Integer.rotateRight(mix, seed & 0x1F) <= state) {
                    acc = acc + h ^ mix - state;
                } else {
                    mix += acc - state;
                }
            }
            mix ^= state * h;
            // state is rebuilt from seed and acc only, discarding its previous value.
            state = seed * acc;

            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x1F);

            Integer existing = map.get(key);
            map.put(key, (existing == null ? 1 : existing + 1));
        }

        return map;
    }

    /**
     * Chunks the first 64 characters front to back. Each character's code is added to state in its
     * round, and a chunk closes when bits 1 and 2 of the mixed value are both clear.
     */
    public String[] splitByMask(String s) {
        int state = seed;
        int acc = 965795284;
        int mix = Integer.reverseBytes(state) ^ 0x3990DDD4;

        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char x = s.charAt(i);
            // acc -= mix - acc gives 2 * acc - mix.
            acc -= mix - acc;
            mix += Integer.highestOneBit(acc) ^ state;

            for (int j = 0; j < 1; j++) {
                mix ^= (mix + acc) * 351;
                acc ^= state * state;
            }

            state += mix + x;

            current.append(x);
            // 6 & value is zero only when bits 1 and 2 are both clear.
            if ((6 & (Integer.rotateLeft(acc, 6) + mix ^ state)) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            parts.add(current.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns one long per input int, up to 32, each the running XOR of all packed words so far:
     * res[0] is word 0, res[1] is word 0 ^ word 1, and so on. A change to one input can change its
     * own entry and every later one.
     */
    public long[] prefixLongs(int[] inArr) {
        int state = seed;
        int acc = 0x3990DDD2 ^ Integer.reverseBytes(state);
        int n = inArr == null ? 0 : Math.min(inArr.length, 32);

        long[] res = new long[n];
        long accum = 0L;

        for (int i = 0; i < n; i++) {
            int val = inArr[i];
            // state shifted right arithmetically by acc's low bits, plus state shifted left by its
            // own low five bits.
            int spread = (state >> (acc & 0x1F)) + (state << (state & 0x1F));

            for (int j = 0; j < 4; j++) {
                // Four rounds, each rebuilding acc as (spread ^ val) ^ (state - val) and then
                // feeding acc back into state as a shift.
                acc = spread ^ val ^ state - val;
                state ^= state << (acc & 0x1F) ^ state * spread;
            }

            state ^= (spread | state) ^ spread & 0x292 ^ (Integer.bitCount(seed) ^ state);
            // An arithmetic shift then & 3 gives t in 0..3, and all four values are handled below.
            int t = state >> (acc & 0x1F) & 3;

            if (t == 0) {
                acc = (acc ^ spread) - (spread + state) * 379;
            } else if (t == 1) {
                spread += val * state - (seed + acc) * 967;
            } else if (t == 2) {
                state += state ^ acc;
            } else {
                acc += spread ^ state;
            }

            int word = spread + ((seed + state) * 361 ^ Integer.rotateLeft(state, spread & 0x1F));
            // The low 32 bits come from word, masked against sign extension, and the high 32 bits
            // from a second mix. Xoring into accum makes each entry carry every earlier word.
            accum ^= word & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(word, 24) - acc ^ state) << 32;
            res[i] = accum;
        }

        return res;
    }

    /**
     * Searches the first 32 positions for one where a value derived from target, seed and the
     * running state equals target. res is overwritten on every hit, so the last matching position
     * is returned, or -1 when nothing matches or arr is null.
     */
    public int indexOfMatch(int[] arr, int target) {
        int mix = seed ^ target;
        int acc = 965795309;
        int step = Integer.bitCount(mix) ^ 0x3990DDED;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        int res = -1;
        for (int i = 0; i < n; i++) {
            int value = arr[i];

            for (int j = 0; j < 4; j++) {
                acc += (mix | acc) ^ mix & 0x3B2;
                // acc - acc is zero, so mix loses mix * step each round.
                mix -= mix * step - (acc - acc);
            }

            int rot = acc + Integer.rotateRight(step, acc & 0x1F);
            mix -= step;
            step += (step + step) * 455;
            Integer.rotateLeft(rot, step & 0x1F);
            acc = (mix | step) ^ mix & 0xD9;

            // Parsed as ((rotateLeft(acc, 19) + step) ^ mix) == target.
            if ((Integer.rotateLeft(acc, 19) + step ^ mix) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Hashes the first 16 rows, and at most 16 cells of each, row by row and left to right, into
     * one long with the shared packing. Rows may differ in length. A null row is skipped without
     * touching state, and a null matrix packs the starting values.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int acc = 965795075;
        int mix = Integer.bitCount(state) ^ 0x3990DD03;
        int r = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < r; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int len = Math.min(row.length, 16);
            for (int j = 0; j < len; j++) {
                int t = matrix[i][j];

                int e = state ^ mix - acc - (state - mix);
                int f = acc + ((e + mix) * 279 ^ acc >>> (mix & 0x1F));
                int g = mix ^ (f >>> (e & 0x1F)) - (e ^ f);
                acc = f ^ (Integer.highestOneBit(g) ^ g);

                // Signed comparison of a wrapped product. The cell value t enters state only in
                // this branch.
                if ((e + g) * 895 >= acc) {
                    g = (t + g) * 563 - (g & 0x216 ^ (g | seed));
                    state = e - (g + g ^ seed + g);
                } else {
                    state = acc >> (acc & 0x1F);
                }

                mix = g - g * g;

                for (int k = 0; k < 2; k++) {
                    state += state - state;
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 9) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Groups up to 32 ints, in order, into buckets keyed 0..3. Each list stores the input xored
     * with the mix at that step, and buckets appear in first-hit order.
     */
    public Map<Integer, List<Integer>> bucketByMod4(int[] arr) {
        int state = seed;
        int acc = 965794965;
        int mix = Integer.reverse(state) ^ 0x3990DC95;
        int len = arr == null ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int val = arr[i];

            switch (state + state & 3) {
                case 0:
                    mix ^= Integer.rotateRight(mix, acc & 0x1F) - Integer.rotateRight(state, mix & 0x1F);
                    break;
                case 1:
                    state += seed * state + (mix - val);
                    break;
                default:
                    mix += (mix >>> (state & 0x1F)) + ((mix | state) ^ mix & 0x1A);
                    break;
            }

            // Both rotation distances come from state and from the input's low five bits, so val
            // steers mix here whichever case ran above.
            mix ^= Integer.rotateLeft(acc, state & 0x1F) + Integer.rotateLeft(mix, val & 0x1F);
            int c = (acc | mix) ^ mix & 0x5E ^ acc + acc;
            state ^= (Integer.highestOneBit(state) ^ c) - (mix + mix) * 597;
            int sq = c * c;

            for (int j = 0; j < 3; j++) {
                // Signed test on a wrapped product. state can change in one pass and so change the
                // next pass's outcome; sq changes only in the else branch.
                if ((sq + state) * 51 >= 8) {
                    state += sq ^ mix ^ (sq + mix) * 537;
                } else {
                    sq = (sq ^ Integer.lowestOneBit(mix)) + (mix ^ state);
                }
            }

            acc = sq + sq * state;
            // The sign bit is cleared before % 4, so keys are 0..3: a mixed value of -7 becomes
            // 2147483641 and gives 1.
            int key = ((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x7FFFFFFF) % 4;

            List<Integer> list = groups.get(key);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(key, list);
            }
            list.add(val ^ mix);
        }

        return groups;
    }

    /**
     * Mixes two ints; the shift taken from x's low five bits is used twice in the final
     * expression.
     */
    public int mixPairTwo(int x, int y) {
        int mixed = y ^ x ^ seed;
        int acc = Integer.reverseBytes(mixed) ^ 0x3990DDDD;
        int shift = x & 0x1F;
        Integer.rotateLeft(acc, shift);

        for (int k = 0; k < 3; k++) {
            // acc - (acc + C - (mixed + C)) reduces to mixed under wrapping arithmetic, so after
            // the first pass acc equals mixed and the later passes keep it there.
            acc -= acc + 965795293 - (mixed + 965795293);
        }

        int rot = 965795293 + Integer.rotateLeft(mixed, mixed & 0x1F);
        // An unsigned right shift by seed bits minus a left shift by rot bits, both distances in
        // 0..31.
        int diff = (acc >>> (seed & 0x1F)) - (acc << (rot & 0x1F));
        int folded = mixed ^ diff;

        // Parsed as rotateLeft((folded + ((diff << shift) + (mixed + folded) * 491)) ^
        // ((highestOneBit(diff) ^ diff) - (mixed >>> shift)), 3), then minus diff, then xor mixed.
        return Integer.rotateLeft(folded + ((diff << shift) + (mixed + folded) * 491)
                ^ (Integer.highestOneBit(diff) ^ diff) - (mixed >>> shift), 3) - diff ^ mixed;
    }

    /**
     * Maps up to 32 bytes to the same number of output bytes. key and seed set the starting mix,
     * and each input byte steers a branch and a rotation.
     */
    public byte[] mixBytes(byte[] inBytes, int key) {
        int mix = key ^ seed;
        int acc = 965794871;
        int bits = Integer.bitCount(mix) ^ 0x3990DC37;
        int len = inBytes == null ? 0 : Math.min(inBytes.length, 32);

        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte x = inBytes[i];
            int shift = bits & 0x1F;
            int m = Integer.rotateRight(mix, shift);

            int next;
            // acc - acc is zero, so this tests x <= 0. A zero byte and every byte from 0x80 up,
            // which Java reads as negative (0x90 is -112), take this branch.
            if (acc - acc >= x) {
                next = m >> (m - bits & 0x1F);
            } else {
                next = acc ^ (seed + acc) * 769;
            }

            mix = (m + bits) * 847;
            acc = next ^ (Integer.reverseBytes(bits) ^ next);
            // x & 0x1F uses the byte's low five bits as the rotation. A negative byte's
            // sign-extended int has the same low bits: 0x90 gives 16 either way.
            bits -= Integer.rotateLeft(bits, x & 0x1F) ^ bits << shift;
            out[i] = (byte) (Integer.rotateLeft(acc, 14) - bits ^ mix);
        }

        return out;
    }

    /**
     * Folds the first 16 rows, at most 16 cells each, into one long, reading each row from its
     * right end; null rows are skipped. The cell value enters state in case 0 and enters mix for
     * every cell.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int acc = 965795715;
        int mix = Integer.bitCount(state) ^ 0x3990DF83;
        int r = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < r; i++) {
            if (matrix[i] == null) {
                continue;
            }
            int len = Math.min(matrix[i].length, 16);
            for (int j = 0; j < len; j++) {
                // len - 1 - j reads each row's first len cells right to left: a 20-cell row gives
                // cells 15 down to 0.
                int t = matrix[i][len - 1 - j];

                int tm = mix + (mix >>> (mix & 0x1F));
                switch (state + state & 3) {
                    case 0:
                        state -= (acc + t) * 255;
                        break;
                    case 1:
                        // tm ^ tm is zero, so acc becomes acc + state.
                        acc = acc + state ^ (tm ^ tm);
                        break;
                    case 2:
                        acc ^= state << (acc & 0x1F);
                        break;
                    default:
                        state -= acc + acc;
                        break;
                }

                // Parsed as acc += (seed | acc) ^ (acc & 0x196).
                acc += (seed | acc) ^ acc & 0x196;
                mix = tm ^ (t + state) * 895 - (acc - state);
            }
        }

        return (long) (Integer.rotateLeft(acc, 21) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Derives one int per input, up to 32, from that input and the running state, then orders
     * those derived values. The returned array is a sorted permutation of the derived values, not
     * of the inputs.
     */
    public int[] sortInts(int[] inArr, boolean asc) {
        int state = seed;
        int acc = 965795205;
        int mix = Integer.reverse(state) ^ 0x3990DD85;
        int len = inArr == null ? 0 : Math.min(inArr.length, 32);

        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = inArr[i];

            // state * acc & 3 is 0..3, and the four numbered cases cover each value.
            switch (state * acc & 3) {
                case 0:
                    state += (Integer.reverseBytes(mix) ^ state) - (seed + state);
                    break;
                case 1:
                    acc ^= (Integer.bitCount(acc) ^ acc) + (state + state);
                    break;
                case 2:
                    acc -= (mix ^ state) + (seed + acc) * 327;
                    break;
                case 3:
                    state -= (mix >>> (mix & 0x1F)) - (state + state);
                    break;
                default: {
                    int sum = state + acc;
                    state = sum * 231 ^ sum * 39;
                    break;
                }
            }

            // The input v enters here and again through v * b below; every later variable in this
            // round depends on b.
            int b = state + (mix + v);
            int both = b | b;
            acc = acc + (v * b + (b & 0x265 ^ both)) + Integer.rotateLeft(b, mix & 0x1F);
            int c = b - ((b & 0x2E1 ^ both) + mix * b);
            state = c + (acc - mix ^ (Integer.lowestOneBit(c) ^ c));
            out[i] = Integer.rotateLeft(acc, 31) + mix ^ state;
        }

        // Selection sort, ascending when asc is true.
        int m = 0;
        // Invariant: before each pass out[0..m-1] holds the m smallest derived values (largest
        // when asc is false) in final order, and the pass swaps the next one into slot m. The
        // strict comparison keeps the first of equal values found, and a swap with idx == m leaves
        // out unchanged.
        while (m < len) {
            int idx = m;
            for (int j = m + 1; j < len; j++) {

                boolean cond = asc ? out[j] < out[idx] : out[j] > out[idx];
                if (cond) {
                    idx = j;
                }
            }

            int tmp = out[idx];
            out[idx] = out[m];
            out[m] = tmp;

            m++;
        }

        return out;
    }

    /**
     * Produces limit packed longs, with limit being n clamped to 0..64: n = -3 gives an empty list
     * and n = 100 gives 64 entries. n also enters the starting mix, so the first entries for n = 5
     * and n = 6 need not match.
     */
    public List<Long> listLongs(int n) {
        int mix = seed ^ n;
        int acc = 965794959;
        int rot = Integer.reverseBytes(mix) ^ 0x3990DC8F;
        List<Long> res = new ArrayList<>();

        int limit = (n < 0 ? 0 : n);
        if (limit > 64) {
            limit = 64;
        }

        for (int i = 0; i < limit; i++) {
            // d counts down from limit - 1 to 0 and supplies the rotation distances below.
            int d = limit - 1 - i;

            for (int j = 0; j < 4; j++) {
                acc ^= Integer.rotateLeft(acc, d & 0x1F);
                mix += rot ^ j;
            }

            mix ^= acc >>> (rot - (acc >>> (d & 0x1F) ^ Integer.rotateLeft(rot, rot & 0x1F)) & 0x1F) ^ mix * mix;
            // acc - acc is zero, so rot is 0 in this entry's packing and in every later entry's
            // rounds.
            rot = acc - acc;

            long packed = (long) (Integer.rotateLeft(acc, 18) ^ mix ^ rot) << 32 ^ acc & 0xFFFFFFFFL;
            res.add(packed);
        }

        return res;
    }

    /**
     * Like indexOfMatch, but each element also enters the derived value through reverse(v). The
     * last position whose derived value equals target wins, and -1 means no match in the first 32
     * elements or a null array.
     */
    public int lastIndexOfMatch(int[] inArr, int target) {
        int mix = seed ^ target;
        int acc = 965795741;
        int step = Integer.reverse(mix) ^ 0x3990DF9D;
        int len = inArr == null ? 0 : Math.min(inArr.length, 32);

        int res = -1;
        for (int i = 0; i < len; i++) {
            int v = inArr[i];

            // Both shift amounts are taken from the values before this round's updates and masked
            // to 0..31 where used.
            int[] shifts = new int[]{step - mix, seed ^ acc};
            for (int j = 0; j < 2; j++) {
                int shift = shifts[j];
                step = (acc << (shift & 0x1F)) - (step << (shift & 0x1F));
            }

            step = mix - v - (step + mix);
            acc = Integer.reverse(v) ^ mix;
            for (int j = 0; j < 4; j++) {
                // mix becomes step shifted left by the previous mix's low five bits, four times in
                // a row; a mix with low bits 0 leaves step unshifted in that pass.
                mix = step << (mix & 0x1F);
                acc -= Integer.bitCount(j) ^ mix;
            }

            if ((Integer.rotateLeft(acc, 9) + step ^ mix) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Derives up to 32 ints, each depending on its input and every earlier one, then
     * selection-sorts them in place in the output array.
     */
    public int[] sortIntsBy(int[] inArr, boolean desc) {
        int state = seed;
        int acc = 965795085;
        int mix = Integer.bitCount(state) ^ 0x3990DD0D;
        int len = inArr == null ? 0 : Math.min(inArr.length, 32);

        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = inArr[i];

            for (int j = 0; j < 4; j++) {
                int t = (acc ^ state) + (state ^ mix);
                acc = t + (Integer.highestOneBit(mix) ^ t ^ Integer.rotateRight(t, state & 0x1F));
            }
            mix += (seed + mix) * 611 - Integer.rotateLeft(mix, mix & 0x1F);
            // acc ^ acc is zero, so state grows by acc - v.
            state += acc - v + (acc ^ acc);
            // The input's low five bits choose acc's rotation, then acc gains its own arithmetic
            // shift by state's low bits.
            acc = Integer.rotateLeft(acc, v & 0x1F) + (acc >> (state & 0x1F));
            out[i] = Integer.rotateLeft(acc, 29) - mix ^ state;
        }

        // Selection sort, descending when desc is true.
        int m = 0;
        while (m < len) {
            int idx = m;
            for (int j = m + 1; j < len; j++) {
                boolean cond = desc ? out[j] > out[idx] : out[j] < out[idx];
                if (cond) {
                    idx = j;
                }
            }

            int tmp = out[idx];
            out[idx] = out[m];
            out[m] = tmp;

            m++;
        }

        return out;

    }

    /**
     * Returns one character per input character, up to 64, each between space (32) and underscore
     * (95), built from the low six bits of a mixed word plus 32. A null or empty input gives an
     * empty string.
     */
    public String encodeChars(String s) {
        int state = seed;
        int acc = 965795200;
        int mix = Integer.bitCount(state) ^ 0x3990DD80;
        String str = (s == null ? "" : s);
        int t = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < t; i++) {
            str.charAt(i);
            // Parsed as acc + (mix >> (mix & 0x1F)) + ((mix - mix) ^ state * state). The zero
            // difference leaves state squared.
            acc = acc + (mix >> (mix & 0x1F)) + (mix - mix ^ state * state);
            int c = mix ^ (seed + state) * 827;
            state ^= Integer.lowestOneBit(state) ^ acc;

            for (int j = 0; j < 2; j++) {
                c ^= (state + state) * 889 - (Integer.lowestOneBit(acc) ^ c);
            }

            mix = c - (Integer.rotateRight(state, c & 0x1F) ^ state - seed);

            int val = Integer.rotateLeft(acc, 5) ^ state ^ mix;
            // val & 0x3F is 0..63, so col is 32..95: 0 gives a space and 63 gives '_'.
            int col = (val & 0x3F) + 32;

            sb.append((char) col);
        }

        return sb.toString();
    }

    /**
     * Mixes up to 32 longs, last to first. Each folded value sets a rotation distance for state,
     * and a two-bit selector on acc + mix picks one of four updates before the shared packing.
     */
    public long mixLongs(long[] arr) {
        int state = seed;
        int acc = 965795083;
        int mix = Integer.bitCount(state) ^ 0x3990DD0B;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long val = arr[n - 1 - i];
            // Only the low five bits of the folded element matter here, so elements whose folded
            // ints share those bits rotate state identically.
            int rot = Integer.rotateLeft(state, (int) (val ^ val >>> 32) & 0x1F) + Integer.rotateRight(mix, seed & 0x1F);
            state += rot >>> (rot & 0x1F);
            mix = rot ^ ((acc | seed) ^ acc & 0x325);
            int sum = acc + mix;

            // sum & 3 is 0..3, which the four numbered cases cover.
            switch (sum & 3) {
                case 0:
                    acc -= acc + state;
                    break;
                case 1:
                    mix += (seed | acc) ^ acc & 0x232 ^ mix + state;
                    break;
                case 2:
                    acc -= sum * 583 - (mix - acc);
                    break;
                case 3:
                    mix = (mix | state) ^ (mix & 0x335);
                    break;
                default:
                    mix = (Integer.bitCount(state) ^ acc) ^ (acc << (seed & 0x1F));
                    break;
            }
        }

        return (long) (Integer.rotateLeft(acc, 11) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Transforms up to 32 bytes using key and seed. Each byte enters a shift amount and, when the
     * selector is 2 or 3, enters acc directly; the output byte is the low eight bits of a mixed
     * word.
     */
    public byte[] scrambleBytes(byte[] inBytes, int key) {
        int mix = key ^ seed;
        int acc = 965795635;
        int bits = Integer.bitCount(mix) ^ 0x3990DF33;
        int len = inBytes == null ? 0 : Math.min(inBytes.length, 32);

        byte[] res = new byte[len];

        for (int i = 0; i < len; i++) {
            int[] shifts = new int[3];
            byte x = inBytes[i];
            int sq = mix ^ (mix * mix ^ mix >> (mix & 0x1F));
            // sq ^ sq is zero, so t starts each round at 0 and is built only by the loop below.
            int t = sq ^ sq;
            shifts[0] = Integer.highestOneBit(seed) ^ bits;
            shifts[1] = bits ^ x;
            shifts[2] = acc - seed;

            for (int j = 0; j < 3; j++) {
                t -= (acc >> (shifts[j] & 0x1F)) - Integer.rotateRight(bits, acc & 0x1F);
            }

            mix = t - ((acc + bits) * 129 - Integer.rotateLeft(t, seed & 0x1F));
            // Parsed as (acc - seed) & 3; 2 and 3 share the last branch.
            int sel = acc - seed & 3;
            if (sel == 0) {
                bits -= mix;
            } else if (sel == 1) {
                mix ^= (bits | mix) ^ bits & 0x236;
            } else {
                acc ^= acc - x;
            }

            res[i] = (byte) (Integer.rotateLeft(acc, 27) + bits ^ mix);
        }

        return res;
    }

    /**
     * Maps up to 32 ints one to one. acc carries across elements, while t is recomputed each round
     * from the input's low five bits and seed.
     */
    public int[] mixInts(int[] arr) {
        int acc = Integer.bitCount(seed) ^ 0x3990DF91;
        int len = arr == null ? 0 : Math.min(arr.length, 32);

        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int x = arr[i];
            int t = -664932319 - (965795729 << (x & 0x1F) ^ Integer.rotateLeft(-664932319, seed & 0x1F));
            // acc + acc >= acc holds for non-negative acc that does not overflow (5: 10 >= 5) and
            // fails for negative acc that does not overflow (-5: -10 < -5); overflow reverses both
            // outcomes.
            acc = (acc + acc >= acc
                    ? acc + (965795729 >>> (seed & 0x1F)) ^ t
                    : acc - 965795729 ^ (Integer.reverse(t) ^ 0x3990DF91))
                    ^ (0x3990DF91 ^ x);

            for (int k = 3; k >= 0; k--) {
                // t ^ t is zero, so t is acc ^ x. The loop runs k = 3, 2, 1, 0 and ends with acc =
                // t ^ 0.
                t = acc ^ x ^ (t ^ t);
                acc = t ^ k;
            }

            out[i] = Integer.rotateLeft(965795729, 13) - acc ^ t + ((x | t) ^ t & 0x2C1 ^ (0x3990DF91 | t));
        }

        return out;
    }

    /**
     * Maps up to 32 ints one to one, carrying state, acc and mix between elements. Each input
     * enters acc through its bit reversal.
     */
    public int[] spreadInts(int[] inArr) {
        int state = seed;
        int acc = 965795242;
        int mix = Integer.reverse(state) ^ 0x3990DDAA;
        int len = inArr == null ? 0 : Math.min(inArr.length, 32);

        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int val = inArr[i];

            int c = state + (seed + acc - ((state | acc) ^ state & 0x83));
            for (int j = 0; j < 1; j++) {
                // c | c is c, so this compares c ^ (c & 0x3AE) with acc. On equality c gains seed
                // * acc; otherwise acc absorbs c.
                if (((c | c) ^ c & 0x3AE) == acc) {
                    c += seed * acc;
                } else {
                    acc += acc + c;
                }
            }

            int b = c + mix * mix;
            acc += Integer.reverse(val) ^ acc ^ acc * acc;
            mix += (seed | acc) ^ acc & 0x346 ^ Integer.rotateRight(acc, acc & 0x1F);
            state = b + b * acc;

            for (int j = 0; j < 3; j++) {
                // Compares a masked form of mix with 25. mix does not change inside this loop, so
                // all three passes take the same branch.
                if (((mix | mix) ^ mix & 0x181) == 25) {
                    state += seed ^ mix;
                } else {
                    acc ^= Integer.rotateLeft(acc, j & 0x1F);
                }
            }

            out[i] = Integer.rotateLeft(acc, 4) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Maps up to 32 ints one to one. Each input shapes e, g and mix, and a two-bit selector taken
     * from state shifted by mix bits decides whether g gets a mask term or seed, or mix takes an
     * extra update.
     */
    public int[] rotateInts(int[] inArr) {
        int state = seed;
        int acc = 965795114;
        int mix = Integer.reverseBytes(state) ^ 0x3990DD2A;
        int n = inArr == null ? 0 : Math.min(inArr.length, 32);

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = inArr[i];

            int twice = mix + mix;
            int e = acc - ((state | x) ^ state & 0x42 ^ twice);
            int f = state + ((Integer.highestOneBit(e) ^ state) - e * e);
            state = f + Integer.rotateLeft(mix, f & 0x1F);
            int g = e ^ x ^ (e + e) * 463;

            // An arithmetic shift then & 3. Values 2 and 3 take the default, which updates mix and
            // leaves g as computed.
            switch (state >> (mix & 0x1F) & 3) {
                case 0:
                    g -= ((mix | state) ^ mix & 0x175) + twice;
                    break;
                case 1:
                    g += seed;
                    break;
                default:
                    mix += (mix ^ x) - (state - x);
                    break;
            }

            mix += (x | state) ^ state & 0x29;
            acc = g ^ (state * mix ^ (Integer.highestOneBit(state) ^ g));
            out[i] = Integer.rotateLeft(acc, 15) - mix ^ state;
        }

        return out;
    }

    /**
     * Groups up to 32 ints, in order, under keys 0..3. Each list stores x ^ mix, and since mix is
     * acc + x at that point, the stored value is x ^ (acc + x).
     */
    public Map<Integer, List<Integer>> groupByIndex(int[] arr) {
        int state = seed;
        int acc = 965795731;
        int mix = Integer.reverseBytes(state) ^ 0x3990DF93;
        int len = arr == null ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int x = arr[i];

            int b = acc - (mix + acc ^ (Integer.highestOneBit(seed) ^ acc));

            Integer.bitCount(state);
            Integer.reverse(state);
            int shiftA = state & 0x1F;
            Integer.rotateRight(state, shiftA);

            for (int j = 0; j < 4; j++) {
                // b += b - mix doubles b and subtracts mix, so four rounds give 16b - 15mix under
                // wrapping arithmetic.
                b += b - mix;
            }

            // sel combines the input's lowest set bit with state. 0 and 1 each pick their own arm
            // of the conditional below, and 2 or 3 share the third.
            int sel = (Integer.lowestOneBit(x) ^ state) & 3;
            // sel 0 gives (b << (x & 0x1F)) + b, sel 1 gives (b << seed bits) + (state >>>
            // shiftA), and otherwise (mix >> mix bits) ^ (seed + state) ^ b. state >> shiftA is
            // added in every case.
            acc = (state >> shiftA) + (sel != 0
                    ? sel != 1 ? mix >> (mix & 0x1F) ^ seed + state ^ b : (b << (seed & 0x1F)) + (state >>> shiftA)
                    : (b << (x & 0x1F)) + b);
            state -= seed + acc;
            mix = acc + x;

            // The sign bit is cleared before % 4, so keys stay in 0..3.
            int key = ((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 0x7FFFFFFF) % 4;

            List<Integer> list = groups.get(key);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(key, list);
            }

            list.add(x ^ mix);

        }

        return groups;

    }

    /**
     * Hashes one int after xoring it with seed, using two short fixed loops and no branches.
     */
    public int mixScalar(int x) {

        int mixed = x ^ seed;
        int acc = 965795586;
        int c = Integer.reverse(mixed) ^ 0x3990DF02;
        Integer.rotateLeft(c, 2);

        for (int k = 0; k < 2; k++) {
            // Parsed as c -= (mixed | C) ^ (mixed & 0x172). Both passes subtract the same amount,
            // so c drops by twice that.
            c -= (mixed | 0x3990DF02) ^ mixed & 0x172;
        }

        int d = c + (965795586 >> (c & 0x1F) ^ mixed + 965795586);
        // All three terms added here derive only from x and seed.
        int b = mixed + (mixed - seed + (seed ^ mixed));

        for (int i = 0; i < 1; i++) {
            acc = Integer.lowestOneBit(d) ^ d;
            d = ((b | acc) ^ b & 0x388) - (b + i);
        }

        // acc's low five bits set the right rotation of d before the sum is rotated left by 8.
        return b ^ Integer.rotateLeft(acc + Integer.rotateRight(d, acc & 0x1F), 8) ^ d;

    }

    /**
     * Runs one round over state and acc per element, up to 32, from last to first, then packs acc,
     * state and mix as the other fold methods do.
     */
    public long foldLongsMix(long[] arr) {
        int state = seed;
        int acc = 965794958;
        int mix = Integer.bitCount(state) ^ 0x3990DC8E;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long val = arr[n - 1 - i];

            for (int j = 0; j < 3; j++) {
                // acc - acc is zero, so mix is 0 in every pass and the masked term reduces to j,
                // leaving state ^= rotateLeft(acc, j) - j.
                mix = acc - acc;
                state ^= Integer.rotateLeft(acc, j & 0x1F) - ((mix | j) ^ mix & 0x7D);
            }

            // Parsed as acc ^ (seed + acc).
            int b = acc ^ seed + acc;
            state ^= Integer.rotateLeft(state, state & 0x1F);
            acc = b ^ (state ^ mix) - (b ^ b);
        }

        return (long) (Integer.rotateLeft(acc, 23) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;

    }

    /**
     * Multiplies each of up to 32 doubles by (k + 1) / (|mix| + 1), where k is 0..127 taken from
     * the mixed state. mix keeps its starting value, so the divisor is the same for every element.
     * Only the low 32 bits of each double's bit pattern feed the state.
     */
    public double[] scaleDoubles(double[] inArr) {
        int state = seed;
        int acc = 965795571;
        int mix = Integer.reverseBytes(state) ^ 0x3990DEF3;
        int len = inArr == null ? 0 : Math.min(inArr.length, 32);

        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // The long-to-int cast keeps the low 32 bits of the raw bits, all of them mantissa
            // bits. For 1.0 they are all zero, so dbl is 0.
            int dbl = (int) Double.doubleToLongBits(inArr[i]);

            int b = state + mix * dbl;
            acc ^= mix - b + (acc + mix);
            int c = b - (Integer.reverse(seed) ^ b);
            int shift = acc & 0x1F;
            state = c ^ Integer.rotateRight(mix, shift);

            for (int j = 0; j < 3; j++) {
                if (state << (seed & 0x1F) != state) {
                    state -= (acc | dbl) ^ acc & 0x1D2;
                } else {
                    state ^= Integer.rotateLeft(state, shift) + ((acc | state) ^ acc & 0x2CD);
                }
            }
            int lsByte = (Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x7F;

            // The denominator is at least 1, so nothing divides by zero, and Math.abs on a double
            // avoids the int overflow of Math.abs(Integer.MIN_VALUE). The factor is positive, so
            // NaN stays NaN, infinities keep their sign and zero stays zero.
            out[i] = inArr[i] * (lsByte + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;

    }

    /**
     * Chunks the first 64 characters, in order, into a new list. Each character supplies a shift
     * of 0..31 and, in case 1, its highest set bit.
     */
    public List<String> chunkToList(String s) {
        int state = seed;
        int acc = 965795256;
        int mix = Integer.bitCount(state) ^ 0x3990DDB8;
        String str = (s == null ? "" : s);

        int t = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < t; i++) {
            char ch = str.charAt(i);
            int b = mix ^ acc - acc;
            int shift = ch & 0x1F;
            // Two bits of a rotation of b pick a case. Value 3 matches no case and leaves b and
            // state unchanged.
            switch (Integer.rotateRight(b, shift) & 3) {
                case 0:
                    b -= (Integer.bitCount(b) ^ b) - (acc - seed);
                    break;
                case 1:
                    state = b << (state & 0x1F) ^ (acc ^ Integer.highestOneBit(ch));
                    break;
                case 2:
                    state += (b ^ state) + (acc + state);
                    break;
            }
            // An unsigned shift, so acc is non-negative unless the shift is 0, which happens for
            // example for '@' (64).
            acc = state >>> shift;
            int j = b - (b - state - seed * acc);
            mix = j + (Integer.reverseBytes(j) ^ state);
            sb.append(ch);

            // A chunk closes when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(acc, 28) - mix ^ state) & 4) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }

        return chunks;

    }

    /**
     * Chunks the first 64 characters in order. Each character enters sum, and a chunk closes when
     * both low bits of the mixed value are clear.
     */
    public String[] splitChunksMask(String s) {
        int state = seed;
        Integer.reverse(state);
        if (s == null) {
            s = "";
        }

        int t0 = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int acc = 965795556;

        for (int i = 0; i < t0; i++) {
            char ch = s.charAt(i);
            int sum = state + ch - (state + acc) * 473;
            // sum ^ (L ^ sum) cancels to L, so d is the lowest set bit of sum: 12 gives 4 and 0
            // gives 0. shift is therefore nonzero only when that bit is 1, 2, 4, 8 or 16.
            int d = sum ^ (Integer.lowestOneBit(sum) ^ sum);
            int shift = d & 0x1F;
            acc -= Integer.rotateLeft(d, shift);

            for (int k = 2; k > 0; k--) {
                // Runs for k = 2 then k = 1. A signed comparison of a wrapped product picks
                // between a term from d and one from k, d and state.
                state ^= (state + acc) * 313 > state ? (d + d) * 291 : (Integer.reverse(k) ^ d) - state * k;
            }

            // acc - acc is zero, so e is d rotated right minus (seed + state) * 993.
            int e = Integer.rotateRight(d, shift) - ((seed + state) * 993 - (acc - acc));

            buf.append(ch);
            if (((Integer.rotateLeft(acc, 7) ^ state ^ e) & 3) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public double[] normalizeDoubles(double[] inArr) {
        int state = seed;
        int acc = 965795508;
        int mix = Integer.bitCount(state) ^ 0x3990DEB4;
        int len = inArr == null ? 0 : Math.min(inArr.length, 32);

        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int raw = (int) Double.doubleToLongBits(inArr[i]);

            int b = acc + (acc - state ^ ((state | raw) ^ state & 0x14C));
            Integer.highestOneBit(0);
            int c = ((b | b) ^ b & 0x1AB) - (mix + seed);
            state = c + ((c + mix) * 841 ^ c >>> (c & 0x1F));
            acc = b - seed + ((raw | mix) ^ mix & 0x2CB);

            int norm = (Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x7F;
            double val = inArr[i] * (norm + 1.0) / (Math.abs((double) mix) + 1.0);
            out[i] = val;
        }

        return out;

    }

    /**
     * x and y appear only in the first line, so the result depends only on x ^ y. Swapping x and
     * y, or xoring both with the same mask, gives the same result.
     */
    public int mixTriple(int x, int y) {
        int mixed = x ^ y ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x3990DD2A;
        int spread = mixed + ((bits + 965795114) * 893 + (mixed - bits));
        int fold = spread + ((965795114 + spread) * 919 - (bits + seed));
        Integer.rotateRight(bits, seed & 0x1F);

        for (int i = 0; i < 3; i++) {
            // Three rounds, each adding a rotation of bits by fold's low five bits, xored with a
            // masked form of fold; fold itself stays fixed.
            bits += Integer.rotateRight(bits, fold & 0x1F) ^ ((fold | 0x3990DD2A) ^ fold & 0x27F);
        }

        int res = bits + ((fold + 965795114) * 883 ^ (Integer.highestOneBit(fold) ^ 0x3990DD2A));

        // Parsed as (res * C) ^ (res * res) ^ (rotateLeft(C, 25) - res).
        return res * 965795114 ^ res * res ^ Integer.rotateLeft(965795114, 25) - res;
    }

    /**
     * Has the same shape as gcdMix: the gcd of |x| and |y|, each raised by a 1..256 offset, xored
     * with a mixed word. Here the offsets come from low and high, which are built from step and
     * acc.
     */
    public long gcdPair(int x, int y) {
        int mixed = x ^ y ^ seed;
        Integer.bitCount(mixed);
        int acc = 965795541;
        int step = 0x3990DC50 ^ 965795473 - (mixed + 965795541) * 811;
        Integer.rotateLeft(965795541, x & 0x1F);
        Integer.rotateRight(965795541, 21);

        for (int k = 0; k < 4; k++) {
            acc ^= acc * step;
        }

        int low = (step << (step & 0x1F)) + (acc + x);
        int high = acc + (acc - x);

        // Offsets are in 1..256, so both operands are at least 1 and the division loop ends.
        long p = Math.abs((long) x) + (low & 0xFF) + 1L;
        long q = Math.abs((long) y) + (high & 0xFF) + 1L;

        // Euclid's algorithm on the two offset magnitudes.
        while (q != 0) {
            long t = p % q;
            p = q;
            q = t;
        }

        // Parsed as p ^ (low ^ (rotateLeft(high, 2) - step)); the int sign-extends to long as in
        // gcdMix.
        return p ^ (low ^ Integer.rotateLeft(high, 2) - step);

    }

    /**
     * Chunks the first 64 characters, read from the end. Each character drives two rounds of state
     * and acc, then state is reset from the character alone, and a chunk closes when bit 1 of the
     * mixed value is clear.
     */
    public String[] splitChunkTrail(String s) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x3990DEE4;

        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);

            for (int j = 0; j < 2; j++) {
                // Parsed as state += (state ^ ch) + ((C | state) ^ 0x204).
                state += (state ^ ch) + ((0x3990DEE4 | state) ^ 0x204);
                // acc - acc is zero, so each round subtracts (seed + acc) * 191.
                acc -= (seed + acc) * 191 - (acc - acc);
            }

            // state - state is zero, so copy equals state.
            int copy = state - (state - state);
            int shifted = acc + ((copy << (acc & 0x1F)) - (acc + ch));
            acc = (shifted ^ ((shifted | ch) ^ shifted & 0x6A) + (965795556 + shifted) * 715)
                    - Integer.rotateRight(copy, copy & 0x1F);
            // From here state depends only on ch's low five bits, a shift of 0..31 applied to the
            // constant, and the next character's rounds start from it.
            state = 965795556 >>> (ch & 0x1F);

            buf.append(ch);
            if (((Integer.rotateLeft(965795556, 2) ^ state ^ acc) & 2) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            parts.add(buf.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns lim packed longs, with lim being n clamped to 0..64. n enters the starting mix and
     * each round also absorbs its index i.
     */
    public List<Long> expandLongs(int n) {
        int mix = seed ^ n;
        int acc = 965794877;
        int step = Integer.reverseBytes(mix) ^ 0x3990DC3D;

        List<Long> out = new ArrayList<>();
        int lim = (n < 0 ? 0 : n);
        lim = (lim > 64 ? 64 : lim);

        for (int i = 0; i < lim; i++) {
            // state is reset to seed for every entry and step keeps its starting value; only acc
            // and mix carry from one entry to the next.
            int state = seed;
            int b = acc ^ step - state;
            int e = (b - ((b | mix) ^ b & 0x252) ^ mix) - state * step - (step >>> (mix & 0x1F) ^ mix + i);
            acc = mix * e + (e ^ mix);
            for (int jj = 0; jj < 2; jj++) {
                int both = acc | mix;
                // & binds before ^: ((acc & 0x31D) ^ both) - (both ^ (acc & 0x1AD)).
                acc += (acc & 0x31D ^ both) - (both ^ acc & 0x1AD);
                mix ^= mix >>> (step & 0x1F) ^ step - seed;
            }
            long pack = (long) (Integer.rotateLeft(acc, 26) + step ^ mix) << 32 ^ acc & 0xFFFFFFFFL;

            out.add(pack);
        }

        return out;
    }

    public double[] weightDoubles(double[] inArr) {
        int state = seed;
        int acc = 965795103;
        int mix = Integer.bitCount(state) ^ 0x3990DD1F;
        int n = inArr == null ? 0 : Math.min(inArr.length, 32);

        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int[] factor = new int[3];
            int dbBits = (int) Double.doubleToLongBits(inArr[i]);
            // Only the low 32 bits of the raw double bits enter, here and in comb and acc.
            state ^= (mix + acc) * 259 ^ ((acc | dbBits) ^ acc & 0x1FE);

            int b = acc ^ (Integer.bitCount(acc) ^ mix) + Integer.rotateRight(mix, seed & 0x1F);
            int comb = b - dbBits;

            factor[0] = (comb | dbBits) ^ comb & 0x1D8;
            factor[1] = Integer.rotateLeft(comb, state & 0x1F);
            factor[2] = state << (seed & 0x1F);

            for (int j = 0; j < 3; j++) {
                // Three products of state with factors built from comb and state are added to b.
                b += factor[j] * state;
            }

            mix = comb - ((seed | comb) ^ comb & 0x43);
            // acc becomes a wrapped product with the element's bits, so an element whose low 32
            // bits are zero, such as 1.0, sets acc to 0 for the next element.
            acc = b * dbBits;
            // mix is rebuilt from every element, so the divisor |mix| + 1 changes per element but
            // is always at least 1.
            double val = inArr[i] * (((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x7F) + 1.0)
                    / (Math.abs((double) mix) + 1.0);

            out[i] = val;
        }

        return out;
    }
}
