/*
 * Derives seeded, deterministic mixes from ints, longs, bytes, strings, string arrays, maps and
 * small matrices, turning them into scrambled values, sorted mixes, chunk splits, printable hash
 * text, counts, buckets, search results and gcd-based longs. Each public method starts fresh local
 * accumulators from the `seed` field, fixed constants and sometimes an argument, walks a capped
 * prefix of its input (32 array elements, 64 characters, or 16 by 16 matrix cells), and folds
 * every element into those accumulators before emitting a result. No method writes `seed`, and
 * nothing carries from one call to the next, so a result depends only on the arguments and the
 * current `seed`. `mixHash` is the one method that also depends on `HashMixer10.mixInt`.
 */
package app.hash129;

import app.hash57.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded mixing routines over ints, longs, bytes and strings.
 */
public final class HashMixer8 {
    /**
     * Public and mutable; methods read it during the call and several re-read it inside their
     * loops, so a write from another thread during a call can mix two seed values into one result.
     */
    public int seed = 466251;
    public final long salt;

    /**
     * Only sets `salt`; `seed` keeps its field initializer.
     */
    public HashMixer8() {
        salt = 16813607L;
    }

    /**
     * Splits the first 64 characters, visited from the last toward the first, into chunks, so each
     * chunk holds characters in reverse order and joining the chunks gives the reversed prefix
     * (for "abc", the chunks join to "cba"). A null string is treated as empty and yields an empty
     * array.
     */
    public String[] toChunkArray(String s) {
        int bitCount = Integer.bitCount(this.seed);
        int acc = 16813769;
        int mix = bitCount ^ 0x1008ec9;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // Precedence is `((acc | mix) ^ (mix & 0x32c)) - mix * ch`, because `&` binds tighter
            // than `^`, which binds tighter than `|`.
            int m2 = ((acc | mix) ^ mix & 0x32c) - mix * ch;
            int m3 = (Integer.highestOneBit(mix) ^ m2) + (m2 + mix);
            int current = this.seed;
            // Signed comparison: it chooses between shrinking `mix` and folding `current` into
            // `m3`, and the chosen branch feeds every later character.
            if ((m2 ^ current) <= m3) {
                int m4 = m3 - mix - Integer.rotateRight(m3, mix & 31);
                // The `& 31` masks keep both shift distances in 0..31.
                mix -= (mix >> (this.seed & 31)) + (mix >>> (m4 & 31));
            } else {
                m3 += current + m3;
            }
            int gate = mix >> (ch & 31);
            int bits = mix & 31;
            // Reads as `m3 ^ ((m3 + m3) - (m3 >> bits))`, since `+` and `-` bind before `^`.
            acc = m3 ^ m3 + m3 - (m3 >> bits);

            int tick = 2;
            // The post-decrement test runs the body exactly twice, with tick 2 and then 1.
            while (tick-- > 0) {
                if (Integer.rotateLeft(gate, bits) > acc) gate = mix * ch - (gate ^ this.seed);
                else gate -= (mix - gate);
            }
            cur.append(ch);
            // Parsed as `gate ^ (Integer.rotateLeft(acc, 15) + mix)`.
            int z = gate ^ Integer.rotateLeft(acc, 15) + mix;
            // An even `z` closes the chunk right after the current character, so a chunk is never
            // empty.
            if ((z & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing characters, so every character read lands in exactly one chunk.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Outputs sorted mixed values, not the sorted inputs, so after sorting an output slot no
     * longer corresponds to the input at the same index.
     */
    public int[] sortIntsMixed(int[] arr, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 16813664;
        int mix = reverse ^ 0x1008e60;
        // A null array gives an empty result, and inputs beyond 32 elements are ignored.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int x = arr[idx];
            // The two XORs with `state` cancel, so `y` equals `Integer.bitCount(acc)`.
            int y = state ^ (Integer.bitCount(acc) ^ state);
            Integer.rotateLeft(acc, x & 31);
            int t = 0;
            while (t < 4) {
                // Four rounds of `acc ^= y - acc`, with wrapping subtraction.
                acc ^= y - acc;
                t++;
            }
            acc ^= acc + mix ^ Integer.rotateLeft(acc, this.seed & 31);
            // Reads as `(y | mix) ^ (mix & 0x2f8)`. The new `state` carries into the next element,
            // so each output depends on earlier inputs.
            state = (y | mix) ^ mix & 0x2f8;
            out[idx] = Integer.rotateLeft(acc, 16) - mix ^ state;
        }
        // insertion sort
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so a key only moves past strictly
            // larger values (or strictly smaller ones when descending). Trace for {5,3,4}
            // ascending: key 3 shifts 5 to give {3,5,4}, then key 4 shifts 5 to give {3,4,5}.
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            // `j + 1` is the gap left after the shifting loop ends, either below index 0 or just
            // above the first value that stays.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * `acc`, `mix` and `state` persist across elements, so each output value depends on the input
     * at that index and on all earlier ones.
     */
    public int[] scrambleInts(int[] data) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 16814561;
        int mix = bitCount ^ 0x10091e1;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            int x = data[i];
            // Runs twice, so `remaining` is 1 and then 0.
            for (int tick = 2; tick > 0; tick--) {
                int remaining = tick - 1;
                // Signed test: any negative left side takes the `state - x` branch.
                acc += ((state | acc) ^ state & 0xf4) < remaining
                        ? state - x
                        : (Integer.highestOneBit(acc) ^ state) - (acc ^ state);
            }
            // Multiplication and addition wrap modulo 2^32, with no overflow check.
            int key = state - (state + x) * 855;
            mix += acc >> (acc & 0x1f);
            // Reads as `(key & 0x1a7) ^ (x | key)`.
            state = key & 0x1a7 ^ (x | key);
            res[i] = Integer.rotateLeft(acc, 28) ^ state ^ mix;
        }
        return res;
    }

    /**
     * Emits one character per input character, up to 64, visiting the input from the end. Each
     * output character lies between 32 (space) and 95 (underscore).
     */
    public String hashCharsToString(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 16814572;
        int mix = reverse ^ 0x10091ec;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int seedOrig = this.seed;
            int sum = mix + acc;
            // `ch` enters only as a shift distance on `mix`, so only its low five bits matter
            // here.
            state = state + ((mix >> (ch & 0x1f)) - (acc ^ state)) - (acc - seedOrig + sum * 599);
            // The `& 3` limits `mod` to 0..3, and the default branch handles the value 3.
            int mod = sum * 383 & 3;
            switch (mod) {
                case 0: state -= state ^ acc; break;
                case 1: state += state >>> (seedOrig & 0x1f); break;
                // Reads as `(mix | acc) ^ (mix & 0x35)`.
                case 2: state = (mix | acc) ^ mix & 0x35; break;
                default: mix -= Integer.bitCount(ch) ^ acc;
            }
            int tt = 0;
            while (tt < 2) {
                // Runs twice. Each pass either resets `state` or shifts `mix`, depending on a
                // signed comparison that includes the pass counter.
                if (acc + tt >= mix) state = acc ^ mix; else mix -= (mix >> (this.seed & 0x1f)) - (mix << (tt & 0x1f));
                tt++;
            }
            // Reads as `(acc + state) ^ (acc >>> (state & 0x1f))`.
            acc = acc + state ^ acc >>> (state & 0x1f);
            // Six low bits plus 32: a mixed value whose low six bits are 0 gives ' ' (32), and one
            // whose low six bits are all set gives '_' (95).
            int outChar = ((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x3f) + 32;
            out.append((char) outChar);
        }
        return out.toString();
    }

    /**
     * Counts the first 32 strings under keys built from the trimmed string plus a hex suffix
     * derived from the running mix. Equal strings at different positions can therefore land on
     * different keys.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 16814133;
        int mix = bitCount ^ 0x1009035;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            // A null element hashes to 0 and later trims to "".
            int h = s == null ? 0 : s.hashCode();
            int sum = mix ^ (Integer.lowestOneBit(h) ^ state) + (mix ^ acc);
            // Holds at least when `acc & 31` is 0, and for any distance when `state` is 0 or -1.
            if (Integer.rotateLeft(state, acc & 31) == state) {
                int rot = state ^ Integer.rotateLeft(sum, state & 31);
                state = rot + ((sum ^ Integer.reverseBytes(rot)) + (rot + acc));
            } else {
                acc += (Integer.reverse(sum) ^ acc) + (sum + this.seed);
            }
            // Parsed as `(seed + state - ((state | state) ^ (state & 0x32))) ^ (state >> (acc &
            // 31))`, because additive operators bind before shifts, which bind before `^`.
            mix = this.seed + state - ((state | state) ^ state & 0x32) ^ state >> (acc & 31);
            String sTrim = (arr[i] == null ? "" : arr[i].trim());
            int key = Integer.rotateLeft(acc, 0x08) ^ state ^ mix;
            // `key & 0x1f` is 0..31, so the suffix is one or two lowercase hex digits appended
            // without a separator. For example, "a1" with suffix "0" and "a" with suffix "10" both
            // give the key "a10", and their counts merge.
            sTrim = sTrim + Integer.toHexString(key & 0x1f);

            Integer v = map.get(sTrim);
            // `LinkedHashMap` keeps keys in the order they were first seen.
            if (v == null) map.put(sTrim, 1);
            else map.put(sTrim, v + 1);
        }
        return map;
    }

    /**
     * Returns `n` longs, with `n` clamped to 0..64, so a negative `n` gives an empty list. `n`
     * also enters the starting `mix`, so different `n` values need not share their first elements.
     */
    public List<Long> sequenceLongs(int n) {
        int reverseBytes = Integer.reverseBytes(this.seed ^ n);
        int acc = 16814040;
        int mix = reverseBytes ^ 0x1008fd8;
        List<Long> list = new ArrayList<>();
        int cnt = Math.min(64, Math.max(0, n));
        for (int i = 0; i < cnt; i++) {
            int shift = i & 31;
            // Reads as `(mix - i) ^ (mix >>> shift)`.
            int base = mix - i ^ mix >>> shift;
            int b = 4;
            // The do-while with `--b > 0` runs the body four times.
            do {
                if (base + mix >= acc) {
                    mix += mix ^ i;
                } else {
                    mix -= (mix | acc) ^ mix & 0x296 ^ ((base | acc) ^ base & 0x1c9);
                }
            } while (--b > 0);

            acc += Integer.rotateLeft(acc, shift);
            mix -= (mix | acc) ^ mix & 0xb6;
            int state = this.seed;
            int value = base + (Integer.bitCount(state) ^ base ^ mix >> (state & 31));

            int q = 0;
            while (q < 2) {
                // The product wraps, so the test is on the wrapped signed value.
                if ((acc + mix) * 403 >= 23) {
                    int bits = mix & 31;
                    value = Integer.rotateRight(mix, bits) + Integer.rotateRight(value, bits);
                } else {
                    acc -= ((value | q) ^ value & 0x3ba) - (Integer.highestOneBit(acc) ^ mix);
                }
                q++;
            }

            // The high 32 bits come from `value ^ (rotateLeft(acc, 27) + mix)`, and the low 32
            // bits are `acc` read as unsigned. The `0xffffffffL` mask stops a negative `acc` (for
            // example -1) from sign-extending and flipping the whole high half.
            long comb = (long) (value ^ Integer.rotateLeft(acc, 0x1b) + mix) << 32 ^ acc & 0xffffffffL;

            list.add(comb);
        }
        return list;
    }

    /**
     * Carries `acc` and `state` across elements, so outputs depend on input order.
     */
    public int[] scrambleIntsAlt(int[] values) {
        int state = this.seed;
        int acc = 0x1008fca ^ Integer.reverse(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            // Only the low five bits of each input are used, so inputs such as 3 and 35 drive the
            // mix identically.
            int shift = values[i] & 0x1f;
            if (state >>> shift <= acc) {
                // `state | state` is `state`, so this XORs `acc` with `state ^ (state & 0x2d0)`.
                acc ^= (state | state) ^ state & 0x2d0;
                state -= Integer.rotateRight(acc, acc & 31);
            }
            int n1 = acc + state;
            int n2 = acc - n1;
            // `n2 - n2` is zero, so `acc` becomes `n2`.
            acc = n2 - (n2 - n2);
            // `n1 * 721` wraps before the rotation by 29.
            out[i] = Integer.rotateLeft(n1 * 721, 29) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Scans up to 32 positions, and each iteration updates `mix` and compares a derived value to
     * `target`. A later match overwrites an earlier one, so the last matching index is returned,
     * or -1 when none matches or the array is null.
     */
    public int indexOfValue(int[] arr, int target) {
        int mix = this.seed ^ target;
        Integer.reverseBytes(mix);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < len; i++) {
            int cur = arr[i];
            int t = this.seed ^ mix;

            int rounds = 3;
            // Three rounds of the wrapping update on `mix`.
            while (rounds-- > 0) {
                mix = mix - (16814391 + t - ((t | mix) ^ t & 0x342)) - 16814391 * t;
            }

            int tick = 2;
            // Runs twice, with tick 2 and then 1.
            do {
                if (Integer.rotateRight(16814391, mix & 31) > mix) {
                    t ^= mix + mix + Integer.rotateRight(16814391, this.seed & 31);
                } else {
                    t -= (t ^ tick) - 1067492911;
                }
            } while (--tick > 0);

            int state = this.seed;
            int k = t - (16814391 >>> (state & 31));
            int r = k - ((Integer.reverseBytes(state) ^ k) + k * 16814391);

            // Reads as `mix ^ (rotateLeft(16814391, 12) + r)`, compared with `target`.
            if ((mix ^ Integer.rotateLeft(16814391, 12) + r) == target) res = i;
        }
        return res;
    }

    /**
     * Chunks the first 64 characters visited in reverse, like `toChunkArray`, but returns a list
     * and closes a chunk when bit 1 of the mixed value is 0.
     */
    public List<String> splitChunks(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 16813986;
        int mix = reverseBytes ^ 0x1008fa2;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int base = (acc + ch) * 829;
            int cur = state + ((mix | ch) ^ mix & 0x35f);
            int which = 3;
            int seedNow;
            // Three rounds. `seedNow` keeps the last read of `seed` for the step after the loop.
            do {
                cur -= base - mix + this.seed * mix;
                int rotated = Integer.rotateRight(base, cur & 31);
                seedNow = this.seed;
                mix ^= rotated - (mix + seedNow) * 447;
            } while (--which > 0);

            int t1 = base - (Integer.reverseBytes(seedNow) ^ cur);
            int seedLater = this.seed;
            state = cur + seedLater + (t1 ^ seedLater);
            acc = (t1 + state) * 833 - (seedLater + mix);

            sb.append(ch);
            // Reads as `((rotateLeft(acc, 19) - mix) ^ state) & 2`.
            if (((Integer.rotateLeft(acc, 0x13) - mix ^ state) & 2) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes trailing characters, so no character is lost and no empty chunk is added.
        if (sb.length() > 0) res.add(sb.toString());
        return res;
    }

    /**
     * Visits up to 16 rows and, in each row, up to 16 cells from right to left. Null rows are
     * skipped and ragged rows each use their own length. Only the high 32 bits of the result carry
     * the mixed state; the low half is the same constant for every input.
     */
    public long hashMatrix(int[][] m) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x1008fd6;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                // `c - 1 - j` walks the capped row backward, from index `c - 1` down to 0.
                int cur = m[i][c - 1 - j];
                acc ^= (16814038 + acc) * 173 + (0x1008fd6 ^ cur);
                Integer.reverseBytes(16814038);
                int tick = 4;
                // Four rounds of `state ^= seed + state`, with wrapping addition.
                while (tick-- > 0) {
                    state ^= this.seed + state;
                }
                int sum = state + acc;
                state = (sum + cur * sum + 16814038) * 349 + Integer.rotateLeft(acc, 0x16);
            }
        }
        // The shift moves the mixed int into the high half. Bits of a negative int shifted past
        // bit 63 are discarded.
        long res = (long) (Integer.rotateLeft(16814038, 0xe) ^ state ^ acc) << 32;
        res = res ^ (16814038 & 0xffffffffL);
        return res;
    }

    /**
     * Mixes up to 32 bytes under `key ^ seed` and returns one byte per input byte.
     */
    public byte[] xorBytes(byte[] in, int key) {
        key = key ^ this.seed;
        int acc = 0x1008ffb ^ Integer.reverseBytes(key);
        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = in[i];
            int state = this.seed;
            int t = acc + (acc + state);
            int rotated = Integer.rotateRight(t, state & 31);
            // Parsed as `key -= (t - key) ^ (Integer.reverseBytes(key) ^ t)`, so `key` evolves per
            // byte and feeds the next one.
            key -= t - key ^ (Integer.reverseBytes(key) ^ t);
            // The byte `b` is sign-extended to int, so a byte of 0x80 or above also flips the
            // upper 24 bits of `acc`.
            acc = t ^ b;
            int x = Integer.rotateLeft(rotated, 0x9) + acc ^ key;
            // The cast keeps only the low 8 bits of `x`.
            out[i] = (byte) x;
        }
        return out;
    }

    /**
     * Builds a new insertion-ordered map and leaves the input untouched. A null input gives an
     * empty map, and a null prefix becomes "". The iteration order follows the input's entry set.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String pre) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 16814475;
        int mix = bitCount ^ 0x100918b;
        Map<String, String> res = new LinkedHashMap<>();
        if (in == null) return res;
        if (pre == null) pre = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int rotated = Integer.rotateRight(acc, state & 31);
            int bits = mix & 31;
            // Reads as `rotated ^ ((rotated >>> bits) - ((mix | acc) ^ (mix & 0x267)))`.
            state = rotated ^ (rotated >>> bits) - ((mix | acc) ^ mix & 0x267);
            int t = acc & 0x3d ^ (this.seed | acc);
            Integer.rotateRight(mix, bits);
            int dd = 2;
            // Runs twice.
            while (dd-- > 0) {
                mix ^= Integer.rotateLeft(state, state & 31) ^ Integer.rotateLeft(mix, this.seed & 31);
            }
            int u = t - (Integer.reverse(t) ^ t ^ state + t);
            mix += u ^ mix;
            // `& 3` gives 0..3, so values 2 and 3 share the last branch.
            int idx = ((u | u) ^ u & 0x2ad) & 3;
            if (idx == 0) acc = u + (state + mix) * 427;
            else if (idx == 1) acc = u * h;
            else acc = u - this.seed * u;
            // `Integer.toHexString` gives 1 to 8 lowercase digits without leading zeros. If two
            // generated keys are equal, the later `put` replaces the earlier value.
            String newKey = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 4) - mix ^ state);
            res.put(newKey, String.valueOf(e.getValue()));
        }
        return res;
    }

    public int mixHash(int x) {
        // Builds a new `HashMixer10` on every call and passes `x` through its `mixInt` before any
        // local mixing.
        int mixed = new HashMixer10().mixInt(x);
        int base = this.seed ^ mixed;
        int reverseBytes = Integer.reverseBytes(base);
        int acc = 16814024;
        int mix = reverseBytes ^ 0x1008fc8;
        int shifted = base + (base << 8);
        // The `& 3` gives a mode in 0..3, chosen from the wrapped product.
        int mode = (mix + 16814024) * 971 & 3;
        switch (mode) {
            case 0: acc = 16814024 + (16814024 - shifted ^ (Integer.lowestOneBit(mixed) ^ 0x1008fc8)); break;
            case 1: acc = Integer.bitCount(mixed); break;
            case 2: shifted -= 16814024 * mixed ^ mix * 16814024; break;
            case 3: mix += Integer.reverse(mixed) ^ 0x1008fc8; break;
            default: shifted = (this.seed + mix) * 195;
        }
        int sum = acc + mix * mix;
        // The shift distance is the low five bits of `mixed`. Reads as `(shifted << (mixed & 31))
        // ^ (reverse(seed) ^ shifted)`.
        int v7 = shifted << (mixed & 31) ^ (Integer.reverse(this.seed) ^ shifted);
        // Parsed as `rotateLeft(((mixed + v7) * 393) ^ (v7 + v7) ^ sum, 29) ^ v7 ^ mix`.
        return Integer.rotateLeft((mixed + v7) * 393 ^ v7 + v7 ^ sum, 0x1d) ^ v7 ^ mix;
    }

    /**
     * Like `sortIntsMixed`: the first 32 inputs are mixed with state carried forward, then the
     * mixed values are sorted, not the inputs.
     */
    public int[] mixAndInsertionSort(int[] arr, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 16814163;
        int mix = bitCount ^ 0x1009053;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int z = arr[i];
            int rounds = 3;
            do {
                // Three rounds. `state * state` wraps.
                mix ^= (Integer.bitCount(mix) ^ acc) - state * state;
                acc += state;
            } while (--rounds > 0);
            // Reads as `acc ^ ((state | z) ^ (state & 0x37))`.
            int t = acc ^ ((state | z) ^ state & 0x37);
            state ^= (t + z) * 521 ^ Integer.rotateRight(mix, mix & 31);
            int seedNow = this.seed;
            // The new `acc` depends on the current input `z`, which ties it into the next
            // element's rounds.
            acc = t * z + mix * seedNow;
            mix ^= (seedNow | acc) ^ acc & 0xbc;
            out[i] = Integer.rotateLeft(acc, 6) - mix ^ state;
        }
        // insertion sort
        int i = 1;
        while (i < out.length) {
            int key = out[i];
            int j = i - 1;
            // Strict comparison, so equal values keep their order. Ascending unless `descending`
            // is true.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
            i++;
        }
        return out;
    }

    /**
     * Unlike the reversed splitters, reads characters front to back, so each chunk keeps the input
     * order. A chunk closes when bits 1 and 2 of `y` are both 0.
     */
    public List<String> splitWords(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 16813638;
        int mix = reverse ^ 0x1008e46;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int r1 = state + (mix >>> (ch & 31)) + acc * acc;
            // `mix | mix` is `mix`, so the test is `(mix ^ (mix & 0xcd)) >= mix`.
            if (((mix | mix) ^ mix & 0xcd) >= mix) {
                int t = acc + acc - (mix + r1) * 129;
                acc = t ^ (r1 >> (this.seed & 31) ^ t + t);
            } else {
                acc = Integer.rotateLeft(r1, this.seed & 31);
            }
            int t2 = r1 ^ ((mix + mix) * 659 ^ (Integer.highestOneBit(ch) ^ mix));
            // Reads as `t2 ^ ((t2 >> (t2 & 31)) + rotateRight(acc, mix & 31))`.
            state = t2 ^ (t2 >> (t2 & 31)) + Integer.rotateRight(acc, mix & 31);
            cur.append(ch);
            int y = Integer.rotateLeft(acc, 0x12) ^ state ^ mix;
            if ((y & 6) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) res.add(cur.toString());
        return res;
    }

    /**
     * Turns `A0` and `B0` into two positive longs, runs Euclid's algorithm on them, then XORs the
     * gcd with a mixed int.
     */
    public long gcdLong(int A0, int B0) {
        int s = A0 ^ B0 ^ this.seed;
        int k = Integer.reverseBytes(s) ^ 0x1009167;
        // Parsed as `(k - seed) & 3`, so `idx` is 0..3.
        int idx = k - this.seed & 3;
        switch (idx) {
            case 0: s = 16814439 * k ^ 16814439 + k; break;
            case 1: k ^= 16814439 - A0 - k * s; break;
            case 2: s += (k | s) ^ k & 0x30d; break;
            case 3: k -= s + s; break;
            default: k = Integer.bitCount(16814439) ^ s;
        }
        int m = s - A0;
        int n = s - (((k | s) ^ k & 6) + (s << (s & 31)));
        int p = m ^ (Integer.reverse(k) ^ k ^ this.seed * m);
        // Widening to long before `Math.abs` keeps `Integer.MIN_VALUE` positive (2147483648).
        // Adding a byte and 1 makes both operands at least 1, so the loop never divides by zero.
        long h1 = Math.abs((long) A0) + (n & 0xFF) + 1L;
        long h2 = Math.abs((long) B0) + (p & 0xFF) + 1L;
        // Euclid's algorithm
        while (h2 != 0L) {
            // Trace with `h1 = 13` and `h2 = 19`: 13, 19 → 19, 13 → 13, 6 → 6, 1 → 1, 0, leaving
            // `h1 = 1`.
            long t = h1 % h2;
            h1 = h2;
            h2 = t;
        }
        // The int expression `n ^ (rotateLeft(p, 8) - k)` is sign-extended to long, so a negative
        // value flips the upper 32 bits of the gcd.
        return h1 ^ (n ^ Integer.rotateLeft(p, 8) - k);
    }

    /**
     * Combines `a`, `b` and `seed` into one int. Because `a ^ b` is symmetric, swapping the
     * arguments gives the same result.
     */
    public int mixPair(int a, int b) {
        int state = a ^ b ^ this.seed;
        int acc = Integer.bitCount(state) ^ 0x1008f60;
        // Parsed as `0x1008f60 ^ ((16813920 + acc) - (bitCount(seed) ^ acc))`.
        int mix = 0x1008f60 ^ 16813920 + acc - (Integer.bitCount(this.seed) ^ acc);
        int carry = 4;
        do {
            acc += state ^ state;
            state ^= Integer.rotateLeft(mix, mix & 31);
        } while (--carry > 0);
        int sum = acc + (((acc | mix) ^ acc & 0x269) - (mix + mix) * 239);
        // Reads as `state - ((state << (seed & 31)) ^ rotateRight(state, sum & 31))`.
        int shifted = state - (state << (this.seed & 31) ^ Integer.rotateRight(state, sum & 31));
        int folded = sum + ((shifted | sum) ^ shifted & 0x3e);
        // The rotation by 15 covers `mix + (...)`, then `folded` is subtracted, and the result is
        // XORed with `shifted`.
        return shifted ^ Integer.rotateLeft(mix + ((folded | folded) ^ folded & 0x2ae ^ Integer.rotateLeft(mix, folded & 31)), 15) - folded;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a one- or two-digit hex
     * suffix from the running mix. Key order follows first appearance.
     */
    public Map<String, Integer> countStringsHashed(String[] arr) {
        int state = this.seed;
        int acc = 0x10090f8 ^ Integer.reverse(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> mp = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes to 0 and later contributes "" as its text.
            int hs = s == null ? 0 : s.hashCode();
            // Signed comparison. When it holds, `acc` is reduced before this element is mixed.
            if ((Integer.reverseBytes(acc) ^ acc) < state) {
                acc -= this.seed ^ acc;
            }
            int[] parts = new int[3];
            int doubled = acc + acc;
            int mix = doubled - ((Integer.bitCount(hs) ^ state) - (doubled - this.seed));
            parts[0] = acc ^ mix;
            parts[1] = doubled;
            parts[2] = (acc | mix) ^ acc & 0xe8;
            // Folds all three parts into `mix` in order, each byte-reversed and combined with
            // `acc` and `(acc + state) * 11`.
            for (int j = 0; j < 3; j++) {
                mix += Integer.reverseBytes(parts[j]) ^ acc ^ (acc + state) * 11;
            }
            state += state >> (acc & 0x1f);
            acc = (mix + mix) * 511;
            String raw = arr[i];
            String sval = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix + acc, 0x1e) ^ state ^ acc) & 0x1f);
            Integer prev = mp.get(sval);
            // Starts a new key at 1 and otherwise adds 1 to its count.
            mp.put(sval, prev == null ? 1 : prev + 1);
        }
        return mp;
    }

    /**
     * Returns `n` longs, with `n` clamped to 0..64. `back` runs from `cnt - 1` down to 0 while `i`
     * runs up.
     */
    public List<Long> descendingLongs(int n) {
        int base = this.seed ^ n;
        int reverseBytes = Integer.reverseBytes(base);
        int acc = 16813610;
        int mix = reverseBytes ^ 0x1008e2a;
        List<Long> list = new ArrayList<>();
        int cnt = Math.min(64, Math.max(0, n));
        for (int i = 0; i < cnt; i++) {
            int[] parts = new int[4];
            int back = cnt - 1 - i;
            parts[0] = mix >>> (this.seed & 31);
            parts[1] = Integer.reverse(back) ^ mix;
            parts[2] = acc ^ acc;
            parts[3] = Integer.rotateRight(acc, back & 31);
            for (int j = 0; j < 4; j++) {
                mix = Integer.rotateLeft(base, parts[j] & 31) - this.seed * base;
            }
            acc ^= (acc | mix) ^ acc & 0x117;
            int t = base ^ (this.seed + base) * 941;
            // Four rounds. `acc` and `mix` each wrap and feed each other.
            for (int r = 0; r < 4; r++) {
                acc -= this.seed * mix + ((t | mix) ^ t & 0x388);
                mix += mix * t + (Integer.bitCount(acc) ^ t);
            }
            mix += (mix >>> (mix & 31)) - t * mix;
            // The new `base` carries into the next element, so later values depend on earlier
            // ones.
            base = t - (t * t + (mix >> (mix & 31)));
            // The high half is `rotateLeft(acc, 24) ^ base ^ mix`, and the low half is `acc` as
            // unsigned.
            list.add((long) (Integer.rotateLeft(acc, 24) ^ base ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Visits up to 16 rows and 16 cells per row, left to right and top to bottom, skipping null
     * rows.
     */
    public long hashGrid(int[][] m) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 16814369;
        int mix = reverse ^ 0x1009121;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                state -= mix - m[i][j];
                // `state ^ mix ^ mix` cancels to `state`, so `mix` takes the value of `state`.
                mix ^= state ^ mix;
                if (Integer.rotateLeft(acc, mix & 31) != state) {
                    acc ^= state * acc;
                } else {
                    mix -= this.seed;
                }
                // Reads as `(acc - state) ^ ((mix | acc) ^ (mix & 0xee))`.
                acc = acc - state ^ ((mix | acc) ^ mix & 0xee);
            }
        }
        return (long) (Integer.rotateLeft(acc, 3) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the last index whose derived value equals `target`, or -1. The current element `x`
     * enters through mode 3 and the comparison branch, and the other accumulators carry between
     * elements.
     */
    public int indexOfMixed(int[] arr, int target) {
        int mix = this.seed ^ target;
        int reverse = Integer.reverse(mix);
        int acc = 16813768;
        int key = reverse ^ 0x1008ec8;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            int state = this.seed;
            mix ^= acc ^ state;
            int t = key ^ (state ^ mix);
            // The `& 3` on the wrapped product gives a mode in 0..3.
            int mode = (mix + t) * 77 & 3;
            switch (mode) {
                case 0: {
                    int left = Integer.rotateRight(acc, mix & 31);
                    int right = Integer.rotateRight(mix, acc & 31);
                    acc += left ^ right;
                    break;
                }
                case 1: {
                    int sum = mix + acc;
                    mix ^= sum * 241 + sum * 357;
                    break;
                }
                case 2:
                    t -= (mix << (t & 31)) + ((t | acc) ^ t & 0x9b);
                    break;
                case 3: {
                    int left = acc << (acc & 31);
                    int right = (acc + x) * 807;
                    acc += left ^ right;
                    break;
                }
                default:
                    mix ^= (Integer.lowestOneBit(acc) ^ t) + (acc + t);
            }
            key = t + ((mix | t) ^ mix & 0x38c);
            // Signed comparison that decides whether `x` is folded into `key` as well as `acc`.
            if ((acc ^ mix) < mix) {
                key ^= (mix | x) ^ mix & 0xd;
                acc ^= (x + key) * 113;
            } else {
                acc = (acc + key) * 483;
            }
            // Reads as `(rotateLeft(acc, 15) - key) ^ mix`.
            if ((Integer.rotateLeft(acc, 15) - key ^ mix) == target) res = i;
        }
        return res;
    }

    /**
     * Splits the first 64 characters in forward order and closes a chunk when the low three bits
     * of `comb` are 0.
     */
    public List<String> splitTokens(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 16814387;
        int mix = reverse ^ 0x1009133;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> lst = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // `state + 1 < state` is true only when `state` is `Integer.MAX_VALUE`, because the
            // sum then wraps to `Integer.MIN_VALUE`.
            if (state + 1 < state) {
                mix -= this.seed ^ mix ^ Integer.rotateRight(acc, ch & 31);
            } else {
                acc ^= (mix << (acc & 31)) - (mix + acc) * 169;
            }
            int t4 = acc - Integer.rotateRight(mix, mix & 31);
            int t5 = state + ((state >>> (ch & 31)) + (state >> (this.seed & 31)));
            int bits = t5 & 31;
            // The result is 0..3, and values 2 and 3 take the default branch.
            int t6 = Integer.rotateRight(t5, bits) & 3;
            switch (t6) {
                case 0:
                    mix -= Integer.lowestOneBit(mix) ^ t5;
                    break;
                case 1:
                    t4 = ((t4 | mix) ^ mix & 0xc9) + Integer.rotateLeft(t5, bits);
                    break;
                default:
                    mix -= t4;
                    mix -= Integer.reverse(t5) ^ t4;
                    break;
            }
            // Parsed as `t4 ^ ((t5 + t5) + (t4 >> (seed & 31)))`.
            int w = t4 ^ t5 + t5 + (t4 >> (this.seed & 31));
            acc = w ^ (t5 + w) * 0x149;
            state = t5 * acc;
            sb.append(ch);
            int comb = Integer.rotateLeft(acc, 2) + mix ^ state;
            if ((comb & 0b111) == 0) {
                lst.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) lst.add(sb.toString());
        return lst;
    }

    /**
     * Emits one character in 32..95 per input character, up to 64, visiting the input from the
     * end.
     */
    public String hashToString(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 16814248;
        int mix = reverseBytes ^ 0x10090a8;
        if (s == null) s = "";
        int cnt = Math.min(s.length(), 64);
        StringBuilder outSb = new StringBuilder();
        for (int i = 0; i < cnt; i++) {
            char ch = s.charAt(cnt - 1 - i);
            int seedNow = this.seed;
            // Reads as `mix ^ (mix + seedNow)`.
            int t = mix ^ mix + seedNow;
            Integer.lowestOneBit(seedNow);

            int loop = 0;
            // Three rounds. Each round uses the same `t`, and `acc` changes each time.
            while (loop < 3) {
                acc = state - acc ^ Integer.rotateRight(t, t & 31);
                loop++;
            }

            Integer.bitCount(ch);
            // Reads as `(seed | acc) ^ (acc & 0x2e8)`.
            state = (this.seed | acc) ^ acc & 0x2e8;
            mix = t - (state - acc);

            // Keeps six bits and adds 32, giving a character from ' ' to '_'.
            int code = ((Integer.rotateLeft(acc, 3) - mix ^ state) & 63) + 32;
            outSb.append((char) code);
        }
        return outSb.toString();
    }

    /**
     * Returns `n` longs, with `n` clamped to 0..64. The starting `mix` uses the bit count of `seed
     * ^ n`.
     */
    public List<Long> longSequence(int n) {
        int p0 = Integer.bitCount(this.seed ^ n);
        int acc = 16814044;
        int mix = p0 ^ 0x1008fdc;
        List<Long> res = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            Integer.bitCount(mix);
            int t = this.seed ^ acc;
            int r = 4;
            // Four rounds. `mix` is reset from `seed` and `t` each time, and `acc` accumulates.
            while (r-- > 0) {
                mix = Integer.reverse(this.seed) ^ t;
                acc += this.seed ^ mix;
            }
            int u = t - (t - this.seed ^ Integer.rotateRight(acc, t & 31));
            // `acc * i` wraps, and for `i = 0` it adds nothing.
            mix ^= u - this.seed + acc * i;
            long val = (long) (u ^ Integer.rotateLeft(acc, 2) - mix) << 32;
            val = val ^ (acc & 0xFFFFFFFFL);
            res.add(val);
        }
        return res;
    }

    /**
     * Emits one character in 32..95 per input character, up to 64, reading the input front to
     * back.
     */
    public String hashToText(String src) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 16814601;
        int mix = bitCount ^ 0x1009209;
        if (src == null) src = "";
        int len = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            int t = acc + (state << (state & 31) ^ (Integer.reverse(acc) ^ acc));
            int u;
            // Reads as `((state | ch) ^ (state & 0x256)) == ch`, which decides whether `state`
            // advances before `u` is built.
            if (((state | ch) ^ state & 0x256) == ch) {
                state += t >> (mix & 31);
                u = t ^ (this.seed * state ^ ((mix | ch) ^ mix & 0x334));
            } else {
                u = t - (((mix | t) ^ mix & 0x177) - (mix >>> (mix & 31)));
            }
            acc = u + (Integer.rotateLeft(state, this.seed & 31) - ((this.seed | state) ^ state & 0x301));
            state = Integer.rotateLeft(acc, state & 31) ^ (ch + acc) * 381 + (mix + mix);
            int k = 4;
            // `k` takes 3, 2, 1 and 0 inside the body, so `k & 31` equals `k`.
            while (k-- > 0) {
                // For `k` of 1 or more, the unsigned shift gives a non-negative value. For `k = 0`
                // it is `mix` itself, so a negative `mix` fails the test.
                if (mix >>> (k & 31) > 22) {
                    acc ^= Integer.rotateLeft(acc, mix & 31) ^ acc * acc;
                } else {
                    state = acc + k;
                }
            }
            mix ^= acc + state;

            int out = ((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x3f) + 32;
            sb.append((char) out);
        }
        return sb.toString();
    }

    /**
     * Splits in forward order and closes a chunk when bits 1 and 2 of `mixed` are both 0.
     */
    public List<String> splitSegments(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 16814264;
        int mix = reverseBytes ^ 0x10090b8;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int seedNow = this.seed;
            // Reads as `((mix | seedNow) ^ (mix & 0x395)) <= acc`, as a signed comparison.
            if (((mix | seedNow) ^ mix & 0x395) <= acc) {
                acc += (Integer.bitCount(acc) ^ mix) + (Integer.reverse(state) ^ acc);
            } else {
                state ^= seedNow ^ acc;
            }
            acc ^= (this.seed | acc) ^ acc & 0x5e;
            state = ((mix | acc) ^ mix & 0x6b) - (state ^ acc);

            int tries = 3;
            // Three tries, each either pulling `acc` toward `mix` or recomputing `mix`.
            while (tries-- > 0) {
                if (((this.seed | mix) ^ mix & 0x244) == state) {
                    acc -= acc - mix - (Integer.bitCount(mix) ^ mix);
                } else {
                    mix = (acc + state) * 227 - (acc - mix);
                }
            }
            mix += (Integer.highestOneBit(state) ^ mix) + (mix >>> (state & 31));

            cur.append(ch);
            // Reads as `(rotateLeft(acc, 12) + mix) ^ state`.
            int mixed = Integer.rotateLeft(acc, 12) + mix ^ state;
            if ((mixed & 0b110) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) res.add(cur.toString());
        return res;
    }

    /**
     * Folds up to 32 longs, visiting them from the last to the first, into a long. The high half
     * is the mixed state and the low half is the final `acc`.
     */
    public long hashLongs(long[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 16814309;
        int mix = bitCount ^ 0x10090e5;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[len - 1 - i];
            // Folds the high word into the low word. For example, `v = 1L << 32` gives `folded =
            // 1`.
            int folded = (int) (v ^ v >>> 32);
            // Parsed as `(acc - mix) & 3`. Values 2 and 3 take the default branch.
            switch (acc - mix & 3) {
                case 0: acc += mix * mix; break;
                case 1: acc += acc - state; break;
                default: mix ^= Integer.rotateRight(acc, state & 31) ^ Integer.rotateLeft(state, folded & 31);
            }
            acc -= Integer.bitCount(mix) ^ mix;
            // Only the low five bits of `folded` steer the shifts below.
            int rol = folded & 31;
            int t = state - ((mix ^ acc) + (mix >> rol));
            mix -= (acc + acc) * 809;
            state = t - (mix >>> rol);
        }
        long res = (long) (Integer.rotateLeft(acc, 29) - mix ^ state) << 32;
        res = res ^ (acc & 0xffffffffL);
        return res;
    }

    /**
     * Carries `acc`, `mix` and `state` across elements, so each output depends on all earlier
     * inputs.
     */
    public int[] mixArrayB(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 16814147;
        int mix = reverse ^ 0x1009043;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            int x = values[i];
            // Reads as `(acc * x) ^ (mix << (seed & 31))`. An input of 0 zeroes the product.
            acc = acc * x ^ mix << (this.seed & 31);

            int c1 = 0;
            // Two passes, whose test includes the pass number `c1`.
            while (c1 < 2) {
                if (acc - c1 == state) {
                    mix = this.seed * state - (acc + acc) * 637;
                } else {
                    state = Integer.rotateLeft(mix, acc & 31);
                }
                c1++;
            }

            // Reads as `mix + (((x + state) * 881) ^ (acc + mix))`.
            int z = mix + ((x + state) * 881 ^ acc + mix);
            mix = z - (state >>> (z & 31) ^ (Integer.reverse(acc) ^ acc));
            state ^= this.seed + state;

            int c2 = 2;
            do {
                // Signed comparison with 10. Negative rotations also take the first branch.
                if (Integer.rotateLeft(state, acc & 31) < 0x0a) {
                    state ^= (state | acc) ^ state & 0x383;
                } else {
                    acc += acc + acc;
                }
            } while (--c2 > 0);

            res[i] = Integer.rotateLeft(acc, 8) - mix ^ state;
        }
        return res;
    }

    /**
     * Mixes up to 32 ints with state carried forward. Only the low five bits of each input steer
     * the rotations.
     */
    public int[] mixArrayC(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 16814250;
        int mix = bitCount ^ 0x10090aa;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = values[i];
            int t = Integer.reverseBytes(state) ^ acc;
            int bits = x & 31;
            acc -= t ^ Integer.rotateRight(mix, bits);
            mix = Integer.rotateLeft(mix, bits) ^ ((this.seed | state) ^ state & 0xa4);
            // Parsed as `state ^ (state - state) ^ lowestOneBit(acc)`, which equals `state ^
            // Integer.lowestOneBit(acc)`.
            state = state ^ state - state ^ Integer.lowestOneBit(acc);

            int iters = 2;
            do {
                // The wrapped product is compared with `acc`, and this runs twice.
                if ((acc + mix) * 845 != acc) {
                    acc -= acc ^ mix;
                } else {
                    mix = (acc ^ iters) - (acc - acc);
                }
            } while (--iters > 0);

            int loop2 = 0;
            // Four rounds. The counter `loop2` also enters `mix`.
            while (loop2 < 4) {
                acc = acc + state + (this.seed + mix) * 821;
                mix -= acc + loop2;
                loop2++;
            }
            out[i] = Integer.rotateLeft(acc, 0x19) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Mixes up to 32 ints with `acc`, `mix` and `state` carried forward.
     */
    public int[] mixArrayD(int[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 16814508;
        int mix = bitCount ^ 0x10091ac;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = 0;
        int[] res = new int[n];
        while (idx < n) {
            int x = arr[idx];
            int a1 = 3;
            // `t - t` is zero, so `state` is unchanged here, and `mix` ends as `state - 1` after
            // the last round with `a1 = 1`.
            do {
                int t = mix ^ x;
                state += t - t;
                mix = state - a1;
            } while (--a1 > 0);
            int bits = state & 31;
            int a = 0;
            while (a < 2) {
                mix += (acc + mix) * 875 + (this.seed + acc) * 401;
                a++;
            }
            int u = mix - Integer.rotateLeft(acc, bits);
            int seedNow = this.seed;
            // `acc - (acc - seedNow)` leaves `acc` equal to `seedNow`.
            acc -= acc - seedNow;
            // Simplifies to `2 * u - x`, with wrapping.
            int w = u + (acc - x - (acc - u));
            state ^= ((x | acc) ^ acc & 0x4d) + acc * state;
            mix = w + (seedNow + w);
            res[idx] = Integer.rotateLeft(acc, 4) - mix ^ state;
            idx++;
        }
        return res;
    }

    /**
     * `out[i]` is a running XOR: `out[0]` is the first packed value, `out[1]` is the first XOR the
     * second, and so on.
     */
    public long[] longsFromInts(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 16814560;
        int mix = reverse ^ 0x10091e0;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long total = 0L;
        long[] out = new long[len];
        for (int i = 0; i < len; i++) {
            int x = values[i];
            // `acc ^ acc` cancels, so `t` is `acc ^ (state * x)`.
            int t = acc ^ (acc ^ acc ^ state * x);

            int k = 2;
            do {
                // Signed comparison of a wrapped product with `t`, repeated twice.
                if ((state + mix) * 683 < t) {
                    state ^= state >>> (t & 31) ^ t * state;
                } else {
                    state -= (mix | mix) ^ mix & 0x125;
                }
            } while (--k > 0);

            int u = t + ((state + x) * 933 - (t ^ x));
            int seedNow = this.seed;
            int w;
            // Signed comparison that chooses between shifting `u` left and multiplying it by the
            // seed.
            if (u - seedNow <= mix) {
                state += mix >> (u & 31);
                w = u << (seedNow & 31);
            } else {
                w = seedNow * u ^ Integer.rotateRight(mix, u & 31);
            }
            acc = u + w + Integer.rotateLeft(mix, x & 31);

            total ^= (long) (Integer.rotateLeft(acc, 0x1e) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * The parameter `seed` hides the field, and it is XORed with the field first, so the same
     * parameter gives different hashes under different field seeds. Characters are visited from
     * the end.
     */
    public int hashStringSeeded(String s, int seed) {
        seed = seed ^ this.seed;

        int bitCount = Integer.bitCount(seed);
        int acc = 16813744;
        int mix = bitCount ^ 0x1008eb0;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int v1 = 0;
        while (v1 < len) {
            char ch = s.charAt(len - 1 - v1);
            mix -= Integer.rotateLeft(acc, acc & 31);
            Integer.lowestOneBit(this.seed);
            Integer.rotateLeft(acc, this.seed & 31);

            int loops = 0;
            // Four rounds that fold the combined seed into `acc`.
            while (loops < 4) {
                acc ^= (seed >>> (acc & 31)) - (acc + acc);
                loops++;
            }

            acc = Integer.rotateRight(seed, acc & 31);
            // Reads as `seed -= ((mix + acc) * 575) ^ ((acc | ch) ^ (acc & 0x28e))`.
            seed -= (mix + acc) * 575 ^ ((acc | ch) ^ acc & 0x28e);

            // The signed test on the wrapped product picks between updating `acc` and `mix`, or
            // multiplying the combined seed by the character.
            if ((acc + acc) * 367 <= acc) {
                acc -= seed ^ acc;
                mix ^= Integer.rotateRight(acc, acc & 31) + (mix + mix) * 671;
            } else {
                // A character of 0 zeroes the combined seed, and later characters can only add to
                // it.
                seed *= ch;
            }

            v1++;
        }

        return Integer.rotateLeft(acc, 0x0e) - mix ^ seed;
    }

    /**
     * Mixes up to 32 bytes under `key ^ seed` and returns one byte per input.
     */
    public byte[] scrambleBytes(byte[] b, int key) {
        int mixedKey = key ^ this.seed;
        int bitCount = Integer.bitCount(mixedKey);
        int acc = 16813991;
        int mix = bitCount ^ 0x1008fa7;
        int n = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = b[i];
            // Only the low five bits of each byte pick the shift.
            mix += acc >>> (x & 31);
            int t = acc + (this.seed + mix);
            mixedKey += Integer.reverse(mixedKey) ^ t ^ Integer.rotateLeft(mix, mixedKey & 31);
            // The wrapped product is compared with `t` as signed ints.
            if (t * mix < t) {
                mixedKey ^= Integer.lowestOneBit(mix);
                mix = Integer.rotateLeft(mixedKey, mix & 31) - Integer.rotateLeft(t, this.seed & 31);
            } else {
                Integer.reverseBytes(x);
            }
            int doubled = mixedKey + mixedKey;
            int loop = 4;
            // Four passes. In the first branch, `x` is sign-extended inside `doubled - x`.
            do {
                if (((mix | mix) ^ mix & 0x321) < mix) {
                    mixedKey += (mix + doubled) * 287 - (doubled - x);
                } else {
                    doubled += mixedKey + doubled;
                }
            } while (--loop > 0);
            acc = mix - mixedKey - (mixedKey + mix);
            // The cast keeps the low 8 bits of `(rotateLeft(acc, 4) - mix) ^ mixedKey`.
            out[i] = (byte) (Integer.rotateLeft(acc, 0x04) - mix ^ mixedKey);
        }
        return out;
    }

    /**
     * Mixes the first 32 inputs with state carried forward, then selection-sorts the mixed values.
     */
    public int[] mixAndSelectionSort(int[] arr, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 16813802;
        int mix = bitCount ^ 0x1008eea;
        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int x = arr[i];

            // Both shift amounts are fixed before the two-pass loop below uses them.
            int[] shifts = { Integer.rotateRight(mix, acc & 31), (state + state) };
            int idx = 0;
            while (idx < 2) {
                mix -= (state ^ state) + (mix << (shifts[idx] & 31));
                idx++;
            }

            int k = 3;
            do {
                int square = acc * acc;
                // Three rounds of `(bitCount(state ^ ((state - x) - acc * state)) ^ acc) + acc *
                // acc`.
                state = (Integer.bitCount(state ^ state - x - acc * state) ^ acc) + square;
            } while (--k > 0);

            int t = acc + state * acc;
            mix -= (this.seed + mix) * 481;
            acc = t + ((x ^ t) + (mix ^ mix));
            // `state += acc - state` sets `state` to `acc`.
            state += acc - state;

            out[i] = Integer.rotateLeft(acc, 0xb) + mix ^ state;
        }

        // selection sort
        int i = 0;
        while (i < out.length) {
            int bestIdx = i;
            int j = i + 1;
            while (j < out.length) {
                // The strict comparison keeps the first of equal best values. Trace for {4,1,3}
                // ascending: 1 swaps into slot 0 to give {1,4,3}, then 3 swaps into slot 1 to give
                // {1,3,4}.
                boolean better = descending ? out[j] > out[bestIdx] : out[j] < out[bestIdx];
                if (better) bestIdx = j;
                j++;
            }
            // The swap also runs when `bestIdx == i`, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[bestIdx];
            out[bestIdx] = tmp;
            i++;
        }
        return out;
    }

    /**
     * Hashes one int through fixed-width mixing steps with no loop over data.
     */
    public int hashInt(int in) {
        int y = this.seed ^ in;
        int z = Integer.reverse(y) ^ 0x100912b;
        // Parsed as `16814379 - ((16814379 - seed) ^ ((y + in) * 299))`.
        int r2 = 16814379 - (16814379 - this.seed ^ (y + in) * 299);
        int bits = z & 31;
        int r0 = r2 - Integer.rotateLeft(r2, bits);
        int left;
        int right;
        // A signed test on the wrapped product `y * in` picks which halves feed `t0`.
        if (y * in < in) {
            Integer.rotateRight(y, r0 & 31);
            // `left` is zero on this branch.
            left = z - z;
            right = z ^ in;
        } else {
            left = z - in;
            right = Integer.rotateRight(z, bits);
        }
        int t0 = left + right;
        int[] parts = new int[2];
        int r3 = z + (z * in - (t0 >> (t0 & 31)));
        parts[0] = in + r3;
        parts[1] = Integer.reverse(r3) ^ r0;
        for (int k = 0; k < 2; k++) {
            r3 = (parts[k] ^ t0) + ((t0 | r0) ^ t0 & 0x3cc);
        }
        // Reads as `(rotateLeft((r0 + r0) * 883, 29) - r3) ^ t0`.
        return Integer.rotateLeft((r0 + r0) * 883, 29) - r3 ^ t0;
    }

    /**
     * `out[i]` is a running total: each step subtracts the packed value for element `i`, with
     * wrapping long arithmetic.
     */
    public long[] longsFromIntsMixed(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 16814055;
        int mix = reverseBytes ^ 0x1008fe7;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int current = values[i];
            int v = acc ^ state + state;
            int step = 3;
            while (step-- > 0) {
                // Three steps. Each one grows `v` or lowers `state` on a signed comparison.
                if ((v ^ state) >= state) {
                    v += mix + state;
                } else {
                    state -= mix - this.seed + (v + v);
                }
            }
            // Reads as `mix ^ (mix & 0x1be)`, since `mix | mix` is `mix`.
            int m = (mix | mix) ^ mix & 0x1be;
            int kk = 0;
            while (kk < 3) {
                // Three passes. The counter `kk` scales the `mix` update, so the first pass at `kk
                // = 0` leaves `mix` unchanged on that branch.
                if ((Integer.highestOneBit(m) ^ mix) < state) {
                    state += mix * m;
                } else {
                    mix -= state * kk;
                }
                kk++;
            }
            int z = m + (Integer.rotateLeft(mix, m & 31) - (m + m) * 669);
            int rot = Integer.rotateLeft(state, this.seed & 31);
            int idxLR = mix & 31;
            state ^= rot ^ Integer.rotateRight(z, idxLR);
            acc = z + (mix + z + (z >> idxLR));
            // The high half is `(rotateLeft(acc, 18) + mix) ^ state`, and the low half is `acc` as
            // unsigned.
            total -= (long) (Integer.rotateLeft(acc, 18) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Like `gcdLong`: derives two positive longs from `x0` and `y0`, runs Euclid's algorithm, then
     * XORs in mixed ints.
     */
    public long gcdMixed(int x0, int y0) {
        int mixed = x0 ^ y0 ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 16813764;
        int v = bitCount ^ 0x1008ec4;
        // Parsed as `((mixed | 0x1008ec4) ^ (mixed & 0x109)) & 3`. Mode 0 leaves everything
        // unchanged.
        int mode = ((mixed | 0x1008ec4) ^ mixed & 0x109) & 3;
        switch (mode) {
            case 1: mixed ^= v * this.seed ^ 0x1008ec; break;
            case 2: acc = 16813764 + ((mixed ^ mixed) - v * 16813764); break;
            case 3: mixed -= v * 16813764 + 16813764 * mixed; break;
            default: break;
        }

        int[] parts = new int[3];
        int base = ((mixed | acc) ^ mixed & 0x44) + ((this.seed | acc) ^ acc & 0xfa);
        int bits = x0 & 31;
        parts[0] = Integer.rotateLeft(base, bits);
        parts[1] = acc >>> bits;
        parts[2] = this.seed * acc;
        // Folds the three parts into `mixed` in order.
        for (int k = 0; k < 3; k++) {
            mixed ^= (parts[k] ^ base) + (Integer.lowestOneBit(base) ^ base);
        }

        int t2 = base + (acc ^ x0);
        int seedNow = this.seed;
        int r = mixed + (t2 + x0 ^ (t2 + seedNow) * 583);
        int m = acc ^ Integer.rotateRight(r, seedNow & 31);

        // Each operand is at least 1 and computed in long, so `Integer.MIN_VALUE` and zero
        // arguments still terminate the loop.
        long a = Math.abs((long) x0) + (r & 0xFF) + 1L;
        long b = Math.abs((long) y0) + (m & 0xFF) + 1L;
        // Euclid's algorithm
        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }
        // The int term is sign-extended before the XOR with the gcd.
        return a ^ (r ^ Integer.rotateLeft(m, 0xc) + t2);
    }

    /**
     * Fills ten counters from up to 64 characters read from the end. Each character adds 1 to 4 to
     * one counter, so the total lies between `len` and `4 * len`. An empty or null string gives
     * all zeros.
     */
    public int[] groupByModulo(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 16813668;
        int mix = bitCount ^ 0x1008e64;
        String in = (s == null ? "" : s);
        int len = Math.min(in.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < len; i++) {
            char ch = in.charAt(len - 1 - i);
            int j = mix + (mix + mix) * 447;
            int k = acc ^ j * ch;
            mix = j - (Integer.rotateRight(j, ch & 31) - (j ^ state));
            // `k | k` is `k`, so the test is `(k ^ (k & 0x2fd)) < state`.
            if (((k | k) ^ k & 0x2fd) < state) {
                k = (mix | ch) ^ mix & 0x25f;
            } else {
                state += k;
            }
            acc = k + (mix ^ k);
            // Clearing the sign bit keeps the remainder in 0..9. For example, -1 becomes
            // 2147483647, whose remainder is 7.
            int d = ((Integer.rotateLeft(acc, 0x0b) ^ state ^ mix) & 0x7fffffff) % 10;
            // `(mix & 3) + 1` is 1..4.
            buckets[d] += (mix & 0b11) + 1;
        }
        return buckets;
    }

    /**
     * Groups up to 32 ints into lists keyed by bucket 0..7, stores each value XORed with `acc`,
     * and keeps buckets in first-use order.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int acc = Integer.reverse(this.seed) ^ 0x1008e7e;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int x = values[i];
            // Each of the four rounds assigns `acc` from the seed, so nothing from the previous
            // element survives into this one.
            for (int r = 0; r < 4; r++) {
                acc = this.seed * 16813694;
            }
            int state = this.seed;
            int shifted = acc >> (acc & 31);
            acc -= 16813156 - shifted * state;
            // Masking the sign bit before `% 8` keeps the bucket in 0..7.
            int bucket = (((state | shifted) ^ shifted & 0x144 ^ shifted ^ Integer.rotateLeft(16813694, 3) - acc)
                    & 0x7fffffff) % 8;
            List<Integer> list = map.get(bucket);
            // Creates and registers a bucket's list on its first use, so later values append to
            // the same list.
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(x ^ acc);
        }
        return map;
    }
}
