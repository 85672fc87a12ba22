/*
 * Derives deterministic integers, byte and double arrays, string splits, histograms and bucket
 * maps from caller input, with every method seeded by the public `state` field and a
 * method-specific constant. A typical method sets up local `acc`, `h` and `k` from `state`. It
 * then walks a capped prefix of the input (32 array elements, 16×16 matrix cells, 64 characters or
 * 64 longs), updating those locals at each step, so earlier elements influence how later ones are
 * handled. Each method then turns the mixed values into outputs, bucket indexes, split decisions
 * or a final hash. No method writes `state` or keeps anything between calls. Apart from
 * `mixWithHelper`, which also calls `HashEngine`, a result depends only on `state` and the
 * arguments, so equal inputs under equal `state` give equal outputs.
 */
package app.hash100;

import app.hash106.HashEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer6 {
    /**
     * Assigned once by the no-argument constructor, so every instance built that way carries the
     * same value.
     */
    public final long key;

    /**
     * Seed read by every method, often again inside loops, not only at the start. Because it is
     * public and no method assigns it, outputs for a given input change only when a caller stores
     * a new value here.
     */
    public int state = 556732;

    public HashMixer6() {
        this.key = 889939101L;
    }

    /**
     * Returns one int for each of the first 32 inputs, or an empty array for null. Each output
     * also depends on `acc`, `h` and `k` carried over from earlier elements, so reordering the
     * input changes every later output, not just the moved ones.
     */
    public int[] transformIntArray(int[] values) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 889939735;
        int k = reverseBytes ^ 0x350b6717;
        // Caps the work at 32 elements, so a 40-element array yields 32 outputs and elements 32 to
        // 39 are ignored.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int rotated = Integer.rotateLeft(acc, h & 0x1f);
            int shift = x & 0x1f;
            int t = (h ^ (rotated ^ Integer.rotateLeft(h, shift))) - (acc - k);
            // `acc - acc` is zero, so this branch runs only while `acc` is zero or negative;
            // otherwise `acc` is reduced by its own arithmetic shift.
            if (acc - acc >= acc) {
                k ^= (Integer.reverseBytes(state) ^ acc) + ((t | x) ^ t & 0x38e);
                acc += t << (t & 0x1f) ^ (acc + acc) * 521;
            } else {
                acc -= acc >> shift;
            }
            // Three passes with r = 3, 2, 1. Each pass either subtracts `k * acc` from `t` or
            // multiplies `k` by `acc`, and the choice can differ between passes because `t`
            // changes.
            for (int r = 3; r > 0; r--) {
                if (t + acc < r) {
                    t -= k * acc;
                } else {
                    k *= acc;
                }
            }
            h = (t + ((t | k) ^ t & 0x5d) ^ Integer.lowestOneBit(acc)) - (x + k) * 285;
            // `+` binds tighter than `^`, so this is `(rotateLeft(h, 8) + k) ^ acc`.
            out[i] = Integer.rotateLeft(h, 8) + k ^ acc;
        }
        return out;
    }

    /**
     * Fills an array of the capped input length with values from the carried `acc`, `h` and `k`
     * chain, then sorts it in place before returning. A null input gives an empty array.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int h = 889939693;
        int k = reverse ^ 0x350b66ed;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = h ^ acc * k;
            for (int r = 0; r < 4; r++) {
                // Each pass adds `acc - k` to `k`, which leaves `k` equal to `acc` after the first
                // pass.
                k += acc - k;
            }
            int u = k - (acc - state);
            int v = acc + t;
            k = u ^ v;
            h = t + (v * 919 + (Integer.highestOneBit(t) ^ k));
            out[i] = Integer.rotateLeft(h, 9) ^ acc ^ k;
        }
        // insertion sort, descending when the flag is set
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j = i - 1;
            // The comparison is strict, so equal values are not moved past each other and keep
            // their relative order; the quadratic cost stays small with at most 32 elements.
            while (j >= 0 && (descending ? (out[j] < v) : (out[j] > v))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive chunks; joining the returned chunks in order
     * rebuilds that prefix exactly. A null or empty input gives an empty list.
     */
    public List<String> splitIntoChunks(String input) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h = 889939669;
        int k = bitCount ^ 0x350b66d5;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Rotates `acc` by the low five bits of `state`; only the true branch updates `h`
            // here.
            if (Integer.rotateRight(acc, state & 0x1f) >= k) {
                h += Integer.rotateLeft(h, acc & 0x1f);
            } else {
                Integer.rotateLeft(k, state & 0x1f);
            }
            h -= state * h ^ Integer.rotateLeft(h, h & 0x1f);
            acc += (acc >>> (ch & 0x1f)) - (h + ch);
            for (int r = 0; r < 3; r++) {
                acc ^= h - acc ^ h - state;
            }
            k = (h + state) * 337 - Integer.rotateLeft(h, state & 0x1f);
            cur.append(ch);
            // Closes the current chunk after this character when the low two bits of the mixed
            // value are zero, so a chunk can be a single character.
            if (((Integer.rotateLeft(h, 28) ^ acc ^ k) & 3) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        // Flushes the trailing characters that did not end on a split point, so no input character
        // is dropped.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Scans up to 32 elements and returns the index of the last position whose derived value
     * equals `target`, or -1 if none matches, including for a null or empty array. Seeding `m`
     * with `state ^ target` makes the whole chain depend on the target as well as the elements.
     */
    public int findLastMatch(int[] values, int target) {
        int m = state ^ target;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 889939163;
        int k = reverseBytes ^ 0x350b64db;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // `(m | m)` is `m`, and `&` binds tighter than `^`, so the first term is `m ^ (m &
            // 0x248)`.
            int t = k + (((m | m) ^ m & 0x248) + (h + state));
            k = (t ^ t + t + (h ^ h)) + (h ^ m ^ h - m);
            if (k - k >= 28) {
                k ^= k - m + state * h;
                m -= Integer.reverseBytes(m) ^ k ^ h * k;
            } else {
                m += x * m;
            }
            h ^= m - state;
            // A later match overwrites `found`, which is why the last matching index is returned
            // rather than the first.
            if ((Integer.rotateLeft(h, 23) - k ^ m) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Sorts up to 32 elements into buckets 0 to 6. The TreeMap returns keys in ascending order,
     * and each list holds `x ^ k` values in input order. Only buckets that received an element
     * appear as keys.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 889939869;
        int k = reverseBytes ^ 0x350b679d;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = data[i];
            // `+` binds tighter than `&`, so this is `(k + acc) & 3`. Values 0 and 3 fall through
            // both branches and leave `acc` and `k` as they were before the rotation below.
            int sel = k + acc & 3;
            if (sel == 1) {
                acc += (k ^ x) + Integer.rotateRight(h, acc & 0x1f);
            } else if (sel == 2) {
                k ^= Integer.rotateLeft(h, x & 0x1f) + h * k;
            }
            k = Integer.rotateLeft(k, state & 0x1f);
            Integer.rotateLeft(k, x & 0x1f);
            h = acc * acc - (k ^ k ^ (Integer.highestOneBit(x) ^ acc));
            for (int r = 0; r < 2; r++) h -= h + h;
            // Clearing the sign bit keeps the remainder in 0..6. For example, a mixed value of -1
            // masks to 2147483647, and 2147483647 % 7 = 1.
            int bucket = ((Integer.rotateLeft(h, 3) ^ acc ^ k) & 0x7fffffff) % 7;
            List<Integer> list = m.get(bucket);
            // Creates a bucket's list only the first time that bucket is hit, so the map never
            // holds empty lists.
            if (list == null) { list = new ArrayList<>(); m.put(bucket, list); }
            list.add(x ^ k);
        }
        return m;
    }

    /**
     * Walks the first 64 characters from the last one back to the first. For a 100-character
     * string it reads indexes 63 down to 0, so each chunk holds characters in reversed order.
     */
    public List<String> splitReversed(String input) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 889939439;
        int k = reverseBytes ^ 0x350b65ef;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = acc ^ (Integer.highestOneBit(acc) ^ acc ^ (Integer.reverseBytes(state) ^ h));
            int u = k - ch ^ h * ch;
            for (int r = 0; r < 3; r++) {
                // The same `u` is tested in all three passes, so within one character either every
                // pass recomputes `h` or every pass reduces `t`.
                if (u - state > 8) {
                    h = (u + t) * 123;
                } else {
                    t -= u - u + Integer.rotateRight(h, t & 0x1f);
                }
            }
            int v = t ^ u;
            acc = v + (u + state - ((v | v) ^ v & 0xf9));
            k = h + ch + (acc + acc) * 403;
            cur.append(ch);
            // Splits when the low three bits of the mixed value are all zero.
            if (((Integer.rotateLeft(h, 2) ^ acc ^ k) & 7) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Builds one mixed value per element, using the element only as the rotation amount for `acc`,
     * then sorts the values ascending or descending with the same stable insertion sort as
     * `mixAndSort`.
     */
    public int[] sortInts(int[] data, boolean descending) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int h = 889939217;
        int k = reverse ^ 0x350b6511;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = data[i];
            for (int r = 0; r < 4; r++) {
                // Four rounds fold `h` into `k` and `k` back into `h` before the element is used,
                // so the chain moves on even between equal elements.
                k ^= h * h;
                h += (h >>> (state & 0x1f)) + (k + k) * 911;
            }
            acc -= Integer.reverseBytes(state) ^ acc;
            k = k + (h * acc ^ k * k) - (acc >>> (state & 0x1f));
            h = ((state | k) ^ k & 0x240) + Integer.rotateLeft(acc, x & 0x1f);
            for (int r = 0; r < 2; r++) {
                if ((k + k) * 473 != 26)
                    h += acc >> (h & 0x1f);
                else
                    acc += h + acc - (Integer.reverseBytes(h) ^ h);
            }
            // Shown with explicit grouping, this is `rotateLeft(h, 6) ^ acc ^ k`; the final sort
            // then changes the order, so `out[i]` no longer lines up with `data[i]` afterwards.
            out[i] = Integer.rotateLeft(h, 6) ^ acc ^ k;
        }
        // insertion sort, descending when the flag is set
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (out[j] < v) : (out[j] > v))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Hashes two ints together with `state` into one int. The first steps use `a ^ b ^ state`;
     * later steps also depend on `a` alone through `t`'s shift and the `sel == 0` branch.
     */
    public int combinePair(int a, int b) {
        int m = b ^ a ^ state;
        int k = Integer.reverse(m) ^ 0x350b64ed;
        int t = k + (k >> (a & 0x1f));
        int shift = m & 0x1f;
        int u = 889939181 + (((m | m) ^ m & 0x341) - Integer.rotateLeft(m, shift));
        // `sel` is 0 to 3. The last branch handles both 2 and 3.
        int sel = m + t & 3;
        if (sel == 0) {
            t += a ^ m;
        } else if (sel == 1) {
            u ^= t << shift;
        } else {
            t ^= Integer.rotateLeft(u, u & 0x1f);
        }
        int v = (t >>> shift) + u * t ^ u;
        for (int r = 0; r < 4; r++) {
            // The else branch adds a term that depends on the round number `r` through
            // `Integer.reverseBytes(r)`, so the four rounds are not identical.
            if ((Integer.reverse(m) ^ t) == 21) {
                m ^= m ^ t;
            } else {
                v += v * m - (Integer.reverseBytes(r) ^ m);
            }
        }
        int w = t + ((Integer.highestOneBit(t) ^ t) - (m - v));
        return Integer.rotateLeft(v, 28) ^ m ^ w;
    }

    /**
     * Reads the first 32 elements from last to first and buckets them into 0 to 6. The
     * LinkedHashMap keeps buckets in the order they were first hit during that reversed walk, not
     * in numeric order.
     */
    public Map<Integer, List<Integer>> groupReversed(int[] data) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int h = 889939441;
        int k = reverse ^ 0x350b65f1;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = data[n - 1 - i];
            int t = h + (k + x) * 593;
            for (int r = 0; r < 3; r++) {
                if (k - acc != acc) {
                    k -= acc - t ^ (Integer.reverse(x) ^ k);
                } else {
                    t += (t | k) ^ t & 0x269;
                }
            }
            // Rotating `acc` by the low five bits of `state` and comparing it with 15 picks the
            // rarer branch only when the rotated value is exactly 15.
            if (Integer.rotateLeft(acc, state & 0x1f) == 15) {
                t -= ((acc | k) ^ acc & 0xd8) + (t ^ acc);
                acc += (t >> (t & 0x1f)) - k * k;
            } else {
                k -= t - k ^ (Integer.reverse(k) ^ k);
            }
            h = t ^ Integer.highestOneBit(t);
            int u = k + (Integer.reverse(h) ^ acc);
            k = u + (acc + u);
            int bucket = ((Integer.rotateLeft(h, 21) ^ acc ^ k) & 0x7fffffff) % 7;
            List<Integer> list = m.get(bucket);
            if (list == null) { list = new ArrayList<>(); m.put(bucket, list); }
            list.add(x ^ k);
        }
        return m;
    }

    /**
     * Runs Euclid's algorithm on two positive longs derived from `a` and `b`, and returns their
     * greatest common divisor XOR a mix of `m`, `u` and `t`.
     */
    public long mixGcd(int a, int b) {
        int m = a ^ b ^ state;
        int k = 0x350b65f3 ^ Integer.bitCount(m);
        int t;
        // `(k + k) * 487` wraps on int overflow, so its sign and which branch runs depend on the
        // bit pattern of `k`.
        if ((k + k) * 487 >= 26) {
            t = Integer.rotateRight(k, state & 0x1f) + (m - state);
        } else {
            t = k - (Integer.reverse(1) ^ k);
        }
        int sq = t * t;
        int u = sq + (t >>> (state & 0x1f) ^ t - sq);
        // Widening to long before `Math.abs` keeps `Integer.MIN_VALUE` positive: abs of
        // -2147483648 as a long is 2147483648. Adding 1 plus a low byte makes both `x` and `y` at
        // least 1.
        long x = Math.abs((long) a) + (m & 0xff) + 1L;
        long y = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Trace for x = 12, y = 8: prev 12, x 8, y 4; then prev 8, x 4, y 0; then prev 4 and x
            // is 0, so 4, the gcd, is returned mixed.
            long prev = x;
            x = y;
            if (x == 0L) {
                // `-` binds tighter than `^`, so this XORs `prev` with `m ^ (rotateLeft(u, 1) -
                // t)`.
                return prev ^ (m ^ Integer.rotateLeft(u, 1) - t);
            }
            y = prev % x;
        }
    }

    /**
     * Maps each of the first 32 elements to one int, with `acc`, `h` and `k` carried across
     * elements. A null input gives an empty array.
     */
    public int[] shiftArray(int[] xs) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h = 889939585;
        int k = bitCount ^ 0x350b6681;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int dbl = k + k;
            int t = acc - ((k + v) * 969 + dbl);
            for (int r = 0; r < 3; r++) {
                int shift = t & 0x1f;
                // `k << shift == k` holds when `shift` is 0 or `k` is 0; in that case `h` is reset
                // from `k` instead of `t` being advanced.
                if (k << shift == k) {
                    h = k - state;
                } else {
                    t += Integer.rotateLeft(h, shift);
                }
            }
            h += t + state;
            // The low two bits of `h ^ v` pick one of four updates. Cases 0 and 1 change `t`; case
            // 2 and the default change `k`.
            switch ((h ^ v) & 3) {
                case 0: t -= dbl; break;
                case 1: t = h >>> (t & 0x1f); break;
                case 2: k -= Integer.bitCount(state) ^ k; break;
                default: k += k - v + h * k;
            }
            acc = t * h + k * h;
            out[i] = Integer.rotateLeft(h, 28) - k ^ acc;
        }
        return out;
    }

    /**
     * Counts up to 32 tokens by a label made of the trimmed token plus a hex suffix from 0 to 1f
     * taken from the mix. The same token can therefore be counted under different labels, and a
     * null token counts under a label that is only a suffix. The LinkedHashMap keeps first-seen
     * order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 889939387;
        int k = reverseBytes ^ 0x350b65bb;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            // Null tokens contribute 0 here instead of a hash code.
            int x = (t == null) ? 0 : t.hashCode();
            switch (acc * x & 3) {
                case 0: acc += h * k; break;
                case 1: k -= h - state - Integer.rotateLeft(acc, k & 0x1f); break;
                case 2: h += (h + acc) * 553; break;
                default: acc += h >>> (acc & 0x1f);
            }
            acc ^= ((h | h) ^ h & 0x333) + (h - k);
            h ^= acc - state - (h + state);
            int u = k ^ (h + acc) * 373 + (k >>> (state & 0x1f));
            for (int r = 0; r < 3; r++) {
                u ^= h + x ^ Integer.rotateLeft(acc, x & 0x1f);
                acc = acc & 0x2f8 ^ (state | acc) ^ (h ^ r);
            }
            k = u ^ ((state | h) ^ h & 0x110) + (h ^ h);
            // For example, token " ab " with a suffix value of 26 becomes label "ab1a".
            // `toHexString` of a value masked to 0..31 yields one or two lowercase digits.
            String label = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(h, 23) + k ^ acc) & 0x1f);
            Integer prev = m.get(label);
            // A first occurrence stores 1 and each repeat increments the stored count.
            m.put(label, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Copies entries into a new LinkedHashMap in the source map's iteration order. Each key
     * becomes prefix + key text + a hex suffix, and each value becomes its `String.valueOf` text.
     * A null map returns an empty map, and a null prefix is treated as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int h = 889939665;
        int k = reverse ^ 0x350b66d1;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // `String.valueOf` turns a null key into "null" rather than failing.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            for (int r = 0; r < 2; r++) {
                int t = (acc + h) * 319;
                h ^= t ^ h + state;
                // `k ^ (k ^ state)` equals `state`, so this leaves `k` equal to `state` on each
                // pass.
                k ^= k ^ state;
            }
            int[] steps = new int[3];
            int u = k ^ acc + hash;
            steps[0] = h * hash;
            steps[1] = (u + h) * 723;
            steps[2] = acc - u;
            for (int r = 0; r < 3; r++) {
                // Each of three rotations uses the low five bits of one precomputed step, so the
                // key's hash reaches `acc` three times.
                acc += Integer.rotateRight(acc, steps[r] & 0x1f);
            }
            int v = h ^ state + u;
            h = v ^ (v ^ u);
            k = u ^ (hash + acc ^ acc - acc);
            // If two entries produce the same output key, the one reached later in iteration
            // replaces the earlier one, so the result can have fewer entries than the input.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(h, 10) + k ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns `count` longs, clamped to the range 0 to 64; zero or a negative count gives an empty
     * list. `pos` counts down from n - 1 to 0 and feeds each step, so the same `count` always
     * gives the same sequence for a given `state`.
     */
    public List<Long> expandToLongs(int count) {
        int bitCount = Integer.bitCount(state ^ count);
        int h = 889939635;
        int k = bitCount ^ 0x350b66b3;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int pos = n - 1 - i;
            for (int r = 1; r > 0; r--) {
                h ^= h ^ k;
                Integer.reverseBytes(r - 1);
            }
            int rotated = Integer.rotateLeft(h, k & 0x1f);
            int t = k + (k >> (state & 0x1f));
            h ^= (h << (h & 0x1f)) + t * pos;
            k = t - ((rotated ^ h) - (rotated + h));
            int u = ((h | k) ^ h & 0x32) + (k - state);
            int z = u - u;
            Integer.reverse(pos);
            for (int r = 0; r < 4; r++) {
                k -= (state + h) * 453 ^ z;
            }
            // `&` binds tighter than `^`, so the high 32 bits come from the shifted mix and the
            // low 32 bits from `h`. Masking with `0xffffffffL` stops a negative `h` from
            // sign-extending into the high half.
            out.add((long) (Integer.rotateLeft(h, 5) - k ^ u) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows and up to 16 columns of each row into one long. Null rows are skipped,
     * and each row is read from its last capped column back to its first. A null or empty matrix
     * returns the packing of the initial values.
     */
    public long hashMatrix(int[][] m) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int h = 889939609;
        int k = reverse ^ 0x350b6699;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int x = m[r][cols - 1 - c];
                int t = h - ((state ^ acc) + (acc ^ Integer.lowestOneBit(acc)));
                int u = (t + x) * 597;
                h = t - (k - state + (t - state));
                k ^= state ^ k;
                // Rotating `h` right by its own low five bits and keeping two bits picks the
                // branch; values 2 and 3 both take the last one.
                int sel = Integer.rotateRight(h, h & 0x1f) & 3;
                if (sel == 0) {
                    k = Integer.rotateLeft(h, state & 0x1f) + (state ^ u);
                } else if (sel == 1) {
                    h += (h | h) ^ h & 0x149;
                } else {
                    u += Integer.rotateRight(k, state & 0x1f) ^ k + k;
                }
                acc = u ^ x * u;
                for (int j = 0; j < 2; j++) {
                    if (k >> (state & 0x1f) != k) {
                        h -= acc >>> (state & 0x1f);
                    } else {
                        k += state ^ k;
                    }
                }
            }
        }
        // Packs the mixed value into the high half and `h` into the low half, as `expandToLongs`
        // does.
        return (long) (Integer.rotateLeft(h, 6) ^ acc ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into chunks like `splitIntoChunks`, but returns an array and
     * ends a chunk whenever bit 1 of the mixed value is clear.
     */
    public String[] splitTokens(String input) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 889940069;
        int k = reverseBytes ^ 0x350b6865;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = h + ((k ^ k) - h * k);
            int u = acc + ((acc | acc) ^ acc & 0x2e9);
            // `(u | u)` is `u`, so `u` is `acc ^ (acc & 0x2e9)` plus `acc`. The branch compares
            // `u` with itself XORed with `t`'s top set bit.
            if ((Integer.highestOneBit(t) ^ u) <= u) {
                t = (t + t) * 593 + state * u;
                acc = u ^ (Integer.highestOneBit(u) ^ u ^ ((u | u) ^ u & 0x20e));
            } else {
                acc = u + ((k ^ state) + (t + u));
            }
            h = t - (acc ^ acc);
            k = acc + ch ^ Integer.rotateRight(acc, h & 0x1f) ^ acc >>> (acc & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(h, 24) + k ^ acc) & 2) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // Passing a correctly sized array lets `toArray` fill it directly.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scrambles one int against `state`. The low five bits of `value` set both the right rotation
     * of `m` in `t` and the final rotation of `u`.
     */
    public int scrambleInt(int value) {
        int m = state ^ value;
        int k = Integer.reverse(m) ^ 0x350b6591;
        int shift = value & 0x1f;
        int t = k + (k + k) * 267 + (((0x350b6591 | value) ^ 0x191) - Integer.rotateRight(m, shift));
        Integer.bitCount(889939345);
        for (int r = 0; r < 2; r++) {
            t ^= t - m;
        }
        // `>>` binds tighter than `^`, so the constant is XORed after the arithmetic shift.
        int u = m >> shift ^ 0x350b6591;
        // `+` binds tighter than `^`, so this is `rotateLeft(u, shift) ^ (rotateLeft(u, 23) + t)`.
        return Integer.rotateLeft(u, shift) ^ Integer.rotateLeft(u, 23) + t;
    }

    /**
     * Spreads the first 64 characters over 15 bins. Each character adds a weight of 1 to 4 taken
     * from `k & 3`, so the bins sum to between n and 4n; a null or empty input returns 15 zeros.
     */
    public int[] bucketCounts(String input) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int h = 889939247;
        int k = reverse ^ 0x350b652f;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Two low bits pick the update, and values 2 and 3 both take the default case, which
            // also folds the character into `acc`.
            switch (((h | k) ^ h & 0x2f8) & 3) {
                case 0: k += (acc ^ k) + state * h; break;
                case 1: h += acc << (acc & 0x1f) ^ (k ^ k); break;
                default: acc = h >>> (state & 0x1f) ^ h + ch;
            }
            int t = k - ((acc >>> (state & 0x1f)) - state * k);
            int u = h ^ (t + t) * 983 + (Integer.bitCount(ch) ^ acc);
            h = u + (Integer.rotateLeft(acc, acc & 0x1f) - (u + t) * 491);
            k = t + (ch + t);
            // For example, `k & 3 == 2` adds 3 to the chosen bin. Clearing the sign bit keeps the
            // index in 0..14.
            buckets[((Integer.rotateLeft(h, 28) - k ^ acc) & 0x7fffffff) % buckets.length] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters into chunks and returns them as an array, ending a chunk when
     * the low two bits of the mixed value are zero.
     */
    public String[] splitWords(String input) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 889939763;
        int k = reverseBytes ^ 0x350b6733;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            switch (k - k & 3) {
                case 0: acc -= h - k; break;
                case 1: k -= k * h; break;
                case 2: k = acc * h; k -= state + acc; break;
                default: acc ^= acc + ch;
            }
            // Rotating `h` by both the character's low five bits and `acc`'s low five bits makes
            // the character affect `k` directly.
            k -= Integer.rotateLeft(h, ch & 0x1f) + Integer.rotateLeft(h, acc & 0x1f);
            for (int r = 0; r < 2; r++) {
                k = (k ^ k - acc) - (acc + h);
            }
            acc += Integer.reverseBytes(h) ^ h;
            h = h - (h ^ ch) - (Integer.reverse(state) ^ acc);
            cur.append(ch);
            if (((Integer.rotateLeft(h, 13) + k ^ acc) & 3) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Builds a new `HashEngine` on every call and mixes the int it returns for `a` with `state`.
     */
    public int mixWithHelper(int a) {
        int h0 = new HashEngine().mixSingle(a);
        int m = state ^ h0;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 889939845;
        int k = reverseBytes ^ 0x350b6785;
        // `889939845 + state` wraps on int overflow, so a large `state` can make this sum negative
        // and change which branch runs.
        if (889939845 + state <= h0) {
            k ^= k ^ m ^ 889939845 + k;
            h = 889939845 + k * m;
        } else {
            m = (m + k) * 745 ^ (state + k) * 923;
        }
        int t = (h * m - (Integer.lowestOneBit(h) ^ m) ^ k) + (h ^ m);
        // `-` binds tighter than `^`, so `t` is subtracted from the rotated square before the XOR
        // with `m`.
        return m ^ Integer.rotateLeft(m * m, 9) - t;
    }

    /**
     * Buckets up to 32 elements into 0 to 10, reading them from last to first. The TreeMap returns
     * keys in ascending order, and each list stores `x ^ k` in traversal order.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] data) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int h = 889939269;
        int k = reverse ^ 0x350b6545;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = data[n - 1 - i];
            int t = h + (h - k);
            acc = acc - t - acc * k;
            // `acc * state` wraps on overflow before the comparison with the element.
            if (acc * state < x) {
                int u = (state | k) ^ k & 0xa1 ^ t;
                t = ((acc | x) ^ acc & 0x370) + (Integer.bitCount(u) ^ u) ^ u;
            } else {
                k -= ((state | k) ^ k & 0x1b6) - ((k | k) ^ k & 0x311);
            }
            // `+` binds tighter than `&`, so `sel` is `(acc + k) & 3`, which is always 0 to 3.
            int sel = acc + k & 3;
            if (sel == 0) {
                acc += Integer.rotateRight(acc, acc & 0x1f);
            } else if (sel == 1) {
                t ^= k << (k & 0x1f) ^ t - state;
            } else if (sel == 2) {
                k = Integer.rotateLeft(acc, state & 0x1f);
            } else if (sel != 3) {
                acc += (t << (state & 0x1f)) - Integer.rotateRight(k, state & 0x1f);
            } else {
                acc += (k >>> (state & 0x1f)) - (Integer.bitCount(x) ^ k);
            }
            h = t ^ (Integer.lowestOneBit(x) ^ acc);
            // Clearing the sign bit before `% 11` keeps bucket indexes in 0..10.
            int bucket = ((Integer.rotateLeft(h, 14) ^ acc ^ k) & 0x7fffffff) % 11;
            List<Integer> list = m.get(bucket);
            if (list == null) { list = new ArrayList<>(); m.put(bucket, list); }
            list.add(x ^ k);
        }
        return m;
    }

    /**
     * Reads the first 64 characters in reverse and ends a chunk when bits 1 and 2 of the mixed
     * value are both zero.
     */
    public List<String> splitReversedChunks(String input) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 889939473;
        int k = reverseBytes ^ 0x350b6611;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = acc - (state + h + (Integer.lowestOneBit(acc) ^ acc));
            int u = h + (k * t ^ (k + ch) * 641);
            // `k * 245` wraps on overflow, so the comparison follows the wrapped bit pattern.
            if (k * 245 > u) {
                h = u ^ ((t | ch) ^ t & 0xc8);
            } else {
                h = u ^ k;
            }
            k -= Integer.rotateRight(k, ch & 0x1f);
            acc = t + (k + t) * 905;
            cur.append(ch);
            if (((Integer.rotateLeft(h, 28) - k ^ acc) & 6) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Hashes the first 64 characters with `seed` into one int. A null or empty string returns a
     * value built only from `seed`, `state` and the starting constants.
     */
    public int hashString(String input, int seed) {
        int m = seed ^ state;
        int bitCount = Integer.bitCount(m);
        int h = 889939953;
        int k = bitCount ^ 0x350b67f1;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            m = m + (((k | state) ^ k & 0x10c) + (k + m) * 835) - (k - k);
            int t = h - (Integer.reverse(state) ^ h);
            Integer.rotateLeft(k, ch & 0x1f);
            for (int r = 0; r < 3; r++) {
                // The shift amount is `t`'s own low five bits, and because `t` is fixed within the
                // loop each of the three XORs uses the same term.
                k ^= t << (t & 0x1f);
            }
            k ^= ch * m;
            h = t ^ m * t + Integer.rotateRight(m, k & 0x1f);
        }
        // The result combines all three running values, so each character's effect reaches the
        // output through `h`, `m` and `k`.
        return Integer.rotateLeft(h, 30) ^ m ^ k;
    }

    /**
     * Runs the same Euclid loop as `mixGcd`, but derives the two offsets from `u` and `v` and
     * mixes the gcd with `u`, `v` and `k`.
     */
    public long pairGcd(int a, int b) {
        int m = a ^ b ^ state;
        int k = 0x350b662a ^ Integer.reverseBytes(m) ^ a;
        int t = m - (Integer.lowestOneBit(k) ^ 0x6a16ca32);
        int u = t - (t * state + (k - state));
        for (int r = 0; r < 3; r++) {
            k ^= k ^ k;
        }
        int v = k ^ u;
        // Both operands are at least 1, so the first modulo never divides by zero.
        long x = Math.abs((long) a) + (u & 0xff) + 1L;
        long y = Math.abs((long) b) + (v & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (u ^ Integer.rotateLeft(v, 25) ^ k);
            }
            y = prev % x;
        }
    }

    /**
     * Mixes two ints with `state`. The first branch choice depends only on `a`'s low bits combined
     * with a constant.
     */
    public int mixPair(int a, int b) {
        int m = b ^ a ^ state;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 889939478;
        int k = reverseBytes ^ 0x350b6616;
        int sel = ((0x350b6616 | a) ^ 0x12) & 3;
        if (sel == 0) {
            m += (Integer.highestOneBit(m) ^ k) + (state + k) * 501;
        } else if (sel == 1) {
            m -= (m | m) ^ m & 0x200 ^ k >>> (a & 0x1f);
        } else if (sel == 2) {
            h = 0x350b6616 ^ Integer.lowestOneBit(m) ^ (m + k) * 309;
        } else {
            h = 889939478 + (sel != 3 ? (m + 889939478) * 747 ^ 889939478 >>> (state & 0x1f)
                    : (Integer.lowestOneBit(k) ^ m) - (state + k));
        }
        int t = m + (k - a);
        // `&` binds tighter than `^`, so the test is `(h | a) ^ (h & 0x12)` compared with `h`.
        if (((h | a) ^ h & 0x12) != h) {
            k -= Integer.reverseBytes(k) ^ h;
            t -= t >>> (h & 0x1f);
        } else {
            h ^= k << (a & 0x1f);
        }
        int u = t + (t >>> (k & 0x1f));
        int v = u + (((state | k) ^ k & 0x320) + Integer.rotateLeft(u, u & 0x1f));
        return Integer.rotateLeft(h + (v + v - ((k | h) ^ k & 0x5e)), 8) - k ^ v;
    }

    /**
     * Mixes one int with `state` and the fixed constant.
     */
    public int mixScalar(int x) {
        int m = state ^ x;
        int k = Integer.reverse(m) ^ 0x350b6615;
        // Java evaluates `+` and `-` before `^`, so the right side is `889939477 + m - 889939477 +
        // x`, which reduces to `m + x` under wrapping arithmetic; `t` is `m ^ (m + x)`.
        int t = m ^ 889939477 + m - (889939477 - x);
        int u = (Integer.reverse(t) ^ k) + (t - t);
        int v = k + (u - x);
        // Picks `x + 889939477` only when the wrapped product `v * u` is exactly 29, and otherwise
        // uses `v >> 21`.
        int w = u + (v * u == 29 ? x + 889939477 : v >> 21);
        return Integer.rotateLeft(889939477, 20) - v ^ w;
    }

    /**
     * Mixes one int with `state`. `sel` takes the last branch for both 2 and 3.
     */
    public int mixBits(int value) {
        int m = state ^ value;
        int bitCount = Integer.bitCount(m);
        int h = 889939841;
        int k = bitCount ^ 0x350b6781;
        int sel = ((m | 0x350b6781) ^ m & 0x114) & 3;
        if (sel == 0) {
            k = (m + 889939841) * 627 - (k ^ Integer.reverse(value));
        } else if (sel == 1) {
            h = 0x350b6781 ^ (Integer.reverseBytes(889939841) ^ m);
        } else {
            m = m * k - (k + k) * 713;
        }
        Integer.lowestOneBit(state);
        for (int r = 0; r < 3; r++) {
            // Three rounds of `m = k - m` with a fixed `k` leave `m` equal to `k` minus its value
            // before the loop.
            m = k - m;
        }
        int t = k + (m ^ Integer.bitCount(m));
        return t - value ^ t ^ (h + h ^ Integer.rotateLeft(h, 10));
    }

    /**
     * Splits the first 64 characters into chunks, choosing each update by the character's low five
     * bits applied as a shift of `acc`.
     */
    public List<String> splitChunksShifted(String input) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int h = 889939196;
        int k = reverse ^ 0x350b64fc;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int shift = ch & 0x1f;
            switch (acc >> shift & 3) {
                case 0: h += Integer.rotateLeft(h, h & 0x1f); break;
                case 1: h += h * h; break;
                case 2: h += (h ^ h) - k * h; break;
                default: acc -= acc ^ ch;
            }
            k = state ^ h;
            for (int r = 2; r >= 0; r--) {
                acc -= acc - acc;
                // Every pass overwrites `h` from `k` and `r`, so only the last pass (r = 0)
                // decides `h`, which becomes `k * 637`.
                h = (k + r) * 637;
            }
            acc -= k ^ k;
            cur.append(ch);
            if (((Integer.rotateLeft(h, 24) + k ^ acc) & 3) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor of 1 to 128 and divides by `|k| + 1`. The
     * divisor is at least 1, so no division by zero occurs; NaN and infinite inputs carry through
     * the arithmetic.
     */
    public double[] scaleDoubles(double[] data) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int h = 889939599;
        int k = reverse ^ 0x350b668f;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The rotation amount comes from the low five bits of the double's raw IEEE bit
            // pattern, so 0.0 and -0.0 can mix differently.
            int t = k ^ Integer.rotateRight(acc, (int) Double.doubleToLongBits(data[i]) & 0x1f);
            k = t - (t - acc - Integer.rotateLeft(acc, h & 0x1f));
            for (int r = 0; r < 3; r++) {
                k ^= state + h;
                acc ^= acc + acc + h * h;
            }
            int u = h ^ ((h | acc) ^ h & 0x232) + (h + k);
            h = u + ((u >> (acc & 0x1f)) + (k + k));
            double scale = ((Integer.rotateLeft(h, 13) ^ acc ^ k) & 0x7f) + 1.0;
            // For example, data 2.0 with scale 64 and k = -3 gives 2.0 * 64 / 4.0 = 32.0.
            out[i] = data[i] * scale / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, read in reverse, into the same number of output characters.
     */
    public String encodeReversed(String input) {
        int reverse = Integer.reverse(state);
        int h = 889939183;
        int k = reverse ^ 0x350b64ef;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = h + (h - h);
            int u;
            // Wrapped multiplication decides the branch; both branches subtract or shift using the
            // current character.
            if ((state + k) * 847 <= 1) {
                u = t + (t >> (ch & 0x1f));
            } else {
                u = t - (k + ch);
            }
            int v = Integer.lowestOneBit(ch) ^ u ^ (k ^ ch);
            h = u + (ch * u - (v >> (k & 0x1f)));
            // printable character in the range 32..95
            out.append((char) ((((k + h) * 951 - (v + v) ^ v ^ Integer.rotateLeft(h, 7) ^ k) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds one int with `state`. The square `m * m` wraps on overflow before the constant is
     * XORed in.
     */
    public int foldInt(int value) {
        int m = state ^ value;
        Integer.bitCount(m);
        int t = (state ^ 0x350b65b5) + m * m ^ 0x350b65b5;
        for (int r = 0; r < 2; r++) {
            m ^= (state | m) ^ m & 0x131;
        }
        int u = t - (Integer.rotateRight(m, t & 0x1f) - (Integer.lowestOneBit(m) ^ m));
        int v = m * state - ((state | m) ^ m & 0x7f);
        return Integer.rotateLeft(u + (v - value), 5) + v ^ m;
    }

    /**
     * Mixes two ints with `state`. The two entries of `sa` are each multiplied by `t` and added
     * into `k`, so `a` reaches `k` through `sa[1]`.
     */
    public int mixWithPair(int a, int b) {
        int[] sa = new int[2];
        int m = b ^ a ^ state;
        int bitCount = Integer.bitCount(m);
        int h = 889939886;
        int k = bitCount ^ 0x350b67ae;
        int t = m - (Integer.rotateRight(k, m & 0x1f) - state * k);
        sa[0] = Integer.highestOneBit(k) ^ k;
        sa[1] = 889939886 + a;
        for (int i = 0; i < sa.length; i++) k += sa[i] * t;
        int u = t - t * 889939886;
        int x;
        // Compares `u` rotated by `a`'s low five bits with `a` itself; only this branch replaces
        // `h`.
        if (Integer.rotateLeft(u, a & 31) <= a) {
            x = ((u | k) ^ u & 0xb6) + (k + u) ^ k;
            h = 889939886 - (((state | u) ^ u & 0x306) - (889939886 + u));
        } else {
            x = u >> (state & 31);
        }
        return u + (Integer.rotateLeft(x, state & 31) ^ u * h) ^ Integer.rotateLeft(h, 27) + x;
    }

    /**
     * Maps each of the first 32 elements to one int, chaining `h` and `k` across elements. A null
     * input gives an empty array.
     */
    public int[] transformInts(int[] data) {
        int reverseBytes = Integer.reverseBytes(state);
        int h = 889939254;
        int k = reverseBytes ^ 0x350b6536;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int t = h ^ (k + k) * 961;
            int u = k ^ x;
            h = t ^ (u ^ t) + (x ^ t);
            for (int c = 0; c < 1; c++) {
                // The loop runs once with c = 0, so this branch is taken when `h` shifted by its
                // own low five bits is negative.
                if (h << (h & 31) < c)
                    h = (h ^ k) + (state + h);
                else
                    u -= (Integer.reverseBytes(u) ^ k) + (k >>> (c & 31));
            }
            out[i] = Integer.rotateLeft(h, 14) ^ u ^ k;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in reverse order with `seed`, so it differs from `hashString`
     * even for palindromes because the constants differ too.
     */
    public int hashReversed(String input, int seed) {
        int m = seed ^ state;
        int bitCount = Integer.bitCount(m);
        int h = 889939860;
        int k = bitCount ^ 0x350b6794;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = (h + h) * 101 ^ h - state;
            int u = t | t;
            int sq = m * m;
            for (int r = 0; r < 4; r++) {
                // `t` and `m` are fixed within the loop, so the four rounds add the same amount to
                // `h` each time.
                h = h + m + Integer.rotateLeft(t, state & 0x1f);
            }
            h = (u ^ t & 0x215) - (h & 0x117 ^ (h | m));
            k = (m >> (ch & 0x1f)) + (Integer.rotateRight(m, t >>> (state & 0x1f) & 0x1f) ^ sq);
        }
        return Integer.rotateLeft(h, 19) - k ^ m;
    }

    /**
     * Mixes two ints with `state`.
     */
    public int mixTwo(int a, int b) {
        int m = b ^ a ^ state;
        Integer.bitCount(m);
        int h = 889939115 - a;
        int k = 0x350b64ab ^ (m ^ h);
        for (int i = 0; i < 4; i++) {
            // Four left shifts by `a`'s low five bits; for a = 8 the total is 32 bits, so `k`
            // becomes 0.
            k <<= a & 0x1f;
            h -= h + i;
        }
        int sel = ((k | k) ^ k & 0x2f6) & 3;
        if (sel == 0) {
            k += k + m ^ (k + k) * 921;
        } else if (sel == 1) {
            k ^= k * h;
        } else if (sel == 2) {
            h -= (h << (h & 0x1f)) + ((a | h) ^ h & 0x1bf);
        } else if (sel != 3) {
            m = (Integer.lowestOneBit(state) ^ m) - Integer.rotateRight(h, h & 0x1f);
        } else {
            k += state + h;
        }
        return Integer.rotateLeft(k - (k - state), 20) - h ^ m;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, mixed with `seed` and `state`. A
     * null input gives an empty array.
     */
    public byte[] xorBytes(byte[] data, int seed) {
        int reverse = Integer.reverse(seed ^ state);
        int h = 889939767;
        int k = reverse ^ 0x350b6737;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended when used in int arithmetic, so a byte of -1 contributes
            // 0xffffffff.
            byte x = data[i];
            int t = h + (k ^ state ^ (h ^ x));
            int u = t ^ ((t | k) ^ t & 0x2d);
            int v = k + x;
            h = u - (state + u) * 735;
            switch (v * k & 3) {
                case 0: k ^= ((x | v) ^ v & 0x345) - ((h | h) ^ h & 0x305); break;
                case 1: h ^= k + k; break;
                case 2: k += k - x; break;
                default: v += (h + v) * 471;
            }
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 16) + k ^ v);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under labels built from the trimmed string plus a hex suffix of 0 to
     * 1f, the same labeling scheme `countTokens` uses with a different mix.
     */
    public Map<String, Integer> countStrings(String[] data) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h = 889939108;
        int k = bitCount ^ 0x350b64a4;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = data[i];
            int x = (s == null) ? 0 : s.hashCode();
            acc ^= Integer.reverseBytes(k);
            for (int r = 0; r < 2; r++) {
                if (((k | h) ^ k & 0x14c) < acc) {
                    h += k - acc - (acc + k);
                } else {
                    h ^= Integer.rotateRight(h, state & 0x1f) + (h + r);
                }
            }
            // The shift uses `k`'s own low five bits; when those bits are zero, `k - k` makes `k`
            // zero.
            k -= k << (k & 0x1f);
            int t = h + ((state ^ acc) + ((h | h) ^ h & 0x297));
            int u = t ^ ((t | acc) ^ t & 0x36f);
            h = u + (x + u);
            String label = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 28) ^ acc ^ k) & 0x1f);
            Integer prev = m.get(label);
            m.put(label, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Buckets up to 32 elements, read from last to first, into 0 to 6. The LinkedHashMap keeps the
     * order in which buckets were first hit.
     */
    public Map<Integer, List<Integer>> groupByModSeven(int[] data) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int h = 889939349;
        int k = reverse ^ 0x350b6595;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = data[n - 1 - i];
            acc = acc + k + (acc ^ h);
            k ^= Integer.reverse(k) ^ h ^ (k ^ h);
            int t = h ^ acc * state - k * state;
            h = t ^ ((t | x) ^ t & 0x39b) - (state + t) * 381;
            // `Integer.bitCount(1)` is 1, so this compares `1 ^ acc` with `acc`; it holds when
            // `acc`'s lowest bit is set.
            if ((Integer.bitCount(1) ^ acc) < acc) {
                h -= (h >>> (acc & 0x1f)) + ((h | x) ^ h & 0x2a1);
            } else {
                k -= h * h + (h >> (state & 0x1f));
            }
            int bucket = ((Integer.rotateLeft(h, 13) ^ acc ^ k) & 0x7fffffff) % 7;
            List<Integer> list = m.get(bucket);
            if (list == null) { list = new ArrayList<>(); m.put(bucket, list); }
            list.add(x ^ k);
        }
        return m;
    }

    /**
     * Reads the first 64 characters in reverse and splits when bit 2 of the mixed value is clear,
     * returning the chunks as an array.
     */
    public String[] splitBySuffix(String input) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h = 889940079;
        int k = bitCount ^ 0x350b686f;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // XOR cancels `h`, so `t` starts as `k` for each character.
            int t = h ^ (k ^ h);
            acc += (acc | state) ^ acc & 0x15;
            switch ((t ^ k) & 3) {
                case 0: acc -= (t >> (k & 0x1f)) + ((k | t) ^ k & 0x1d6); break;
                case 1: t += acc ^ k; break;
                case 2:
                    k = (acc | state) ^ acc & 0x2c4;
                    k ^= Integer.lowestOneBit(state) ^ t;
                    break;
                default: acc += acc - state + (Integer.bitCount(acc) ^ acc);
            }
            h = t - (k << (ch & 0x1f));
            cur.append(ch);
            if (((Integer.rotateLeft(h, 11) ^ acc ^ k) & 4) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Spreads the first 64 characters over five bins, each character adding a weight of 1 to 4
     * from `k & 3`; a null or empty input returns five zeros.
     */
    public int[] histogramFive(String input) {
        int reverseBytes = Integer.reverseBytes(state);
        int h = 889939325;
        int k = reverseBytes ^ 0x350b657d;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] hist = new int[5];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = k * ch + (k - ch);
            for (int c = 0; c < 4; c++) {
                if (((state | k) ^ k & 0x313) >= 3) t -= Integer.rotateRight(k, k & 0x1f);
                else k ^= (k + c) * 203 ^ (k ^ t);
            }
            int u = h ^ k * state - (t + t);
            int z = u ^ u;
            int v;
            // `z` is `u ^ u`, which is zero, so this branch runs only when `u` is zero.
            if (z == u) {
                v = t ^ (u ^ ch) + (Integer.lowestOneBit(u) ^ u);
                k += (u ^ v) + (v >> (ch & 0x1f));
            } else {
                v = t + ((k + t) * 737 + state * u);
            }
            h = u - (z - z);
            // Masking the sign bit keeps the bin index in 0..4.
            hist[((Integer.rotateLeft(h, 4) - k ^ v) & 0x7FFFFFFF) % hist.length] += (k & 3) + 1;
        }
        return hist;
    }

    /**
     * Buckets up to 32 elements into 0 to 14 in input order. The TreeMap returns keys ascending,
     * and each list stores `x ^ k`.
     */
    public Map<Integer, List<Integer>> groupByFifteen(int[] data) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h = 889940024;
        int k = bitCount ^ 0x350b6838;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int t = k - (k ^ x);
            int u = acc - ((acc ^ h) - Integer.rotateLeft(acc, acc & 0x1f));
            for (int r = 0; r < 4; r++) {
                int v = h ^ (u + x) * 151;
                // Four rounds reuse the same `t`, `u` and element, so only `h` changes between
                // rounds.
                h = v - (t * u ^ v * t);
            }
            acc = u + (Integer.highestOneBit(t) ^ t);
            k = t ^ h ^ t >>> (t & 0x1f);
            int bucket = ((Integer.rotateLeft(h, 15) - k ^ acc) & 0x7fffffff) % 15;
            List<Integer> list = m.get(bucket);
            if (list == null) { list = new ArrayList<>(); m.put(bucket, list); }
            list.add(x ^ k);
        }
        return m;
    }

    /**
     * Splits the first 64 characters into chunks and returns them as an array. The three-step
     * array rebuilt for each character feeds three successive updates of `k`.
     */
    public String[] splitMixed(String input) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int h = 889939391;
        int k = reverse ^ 0x350b65bf;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int[] steps = new int[3];
            steps[0] = k - h;
            int mask = h | acc;
            steps[1] = h & 0xde ^ mask;
            steps[2] = Integer.rotateRight(h, h & 0x1f);
            for (int r = 0; r < 3; r++) {
                k -= steps[r] ^ k;
            }
            int shift = ch & 0x1f;
            // The character's low five bits rotate `h` before two bits pick the branch; values 2
            // and 3 both take the default.
            switch (Integer.rotateLeft(h, shift) & 3) {
                case 0: h ^= mask ^ h & 0xba ^ (Integer.lowestOneBit(k) ^ acc); break;
                case 1: acc = Integer.highestOneBit(acc) ^ h; break;
                default: h = (h ^ Integer.bitCount(k)) - (acc + ch) * 645;
            }
            int mask2 = h | acc;
            int t = acc + ((h & 0x143 ^ mask2) + (mask2 ^ h & 0x366));
            h = (h ^ (k + t) * 405 - (h - h)) + (k << shift ^ (t + ch) * 781);
            acc = t ^ (Integer.lowestOneBit(t) ^ h);
            k ^= (acc ^ h) - (Integer.reverse(state) ^ h);
            cur.append(ch);
            if (((Integer.rotateLeft(h, 25) + k ^ acc) & 3) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Buckets up to 32 elements into 0 to 4, XORing each element into `k` first so every element
     * shifts the chain before its bucket is chosen.
     */
    public Map<Integer, List<Integer>> groupByFive(int[] data) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int h = 889939387;
        int k = reverse ^ 0x350b65bb;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = data[i];
            k ^= x;
            for (int r = 0; r < 2; r++) {
                int t = acc + h;
                // `acc + h` is compared with 1 each round; the usual path adds `state ^ h` to `h`.
                if (t != 1) {
                    h += state ^ h;
                } else {
                    k -= t * 461;
                }
            }
            h = (h ^ acc * acc) + (acc >>> (state & 0x1f));
            // Clearing the sign bit keeps the remainder in 0..4; for example, a masked value of 12
            // lands in bucket 2.
            int bucket = ((Integer.rotateLeft(h, 26) - k ^ acc) & 0x7FFFFFFF) % 5;
            List<Integer> list = m.get(bucket);
            if (list == null) { list = new ArrayList<>(); m.put(bucket, list); }
            list.add(x ^ k);
        }
        return m;
    }
}
