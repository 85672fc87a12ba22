/*
 * Deterministic mixing routines that turn ints, int arrays, byte arrays, strings and string maps
 * into scrambled values, all derived from the public seed field as it stands at call time. The
 * methods are independent: none calls another and none writes seed, so equal inputs give equal
 * results until a caller reassigns it. Array and string methods treat null as empty, cap work at
 * the first 32 elements or 64 chars, and return a new container. Their loops carry local state
 * from one element to the next, so later results depend on earlier inputs.
 */
package app.hash99;

import app.hash85.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Integer, byte and string mixing routines driven by a mutable seed. */
public final class hashing25 {
    /**
     * Read by every method and written by none of them, so assigning it between calls changes
     * every later result.
     */
    public int seed = 952388;

    public hashing25() {
    }

    public int mix(int value) {
        int x = this.seed ^ value;
        int y = Integer.reverse(x) ^ 0x2555bd00;
        int state = this.seed;
        // Subtraction binds tighter than XOR, so the constant is XORed with x - state.
        int z = 0x2555bd00 ^ x - state;
        int doubled = y + y;
        // Addition binds tighter than &, so branch is (state + z) & 3, always 0 to 3; branches 1
        // and 2 change only x, branch 0 changes only z.
        int branch = state + z & 3;
        if (branch != 0) {
            int delta;
            if (branch != 1) {
                if (branch != 2) {
                    x ^= Integer.rotateLeft(x, x & 0x1f);
                } else {
                    delta = doubled << (x & 0x1f);
                    x += delta;
                }
            } else {
                delta = x << (value & 0x1f);
                x += delta;
            }
        } else {
            // (z | z) ^ z & 0x216 equals z with the bits of 0x216 cleared, because & is applied
            // before ^.
            z ^= ((z | z) ^ z & 0x216) - value * x;
        }
        return Integer.rotateLeft(z - (doubled * doubled + Integer.rotateLeft(doubled, doubled & 0x1f)), 27) ^ x ^ doubled;
    }

    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int reversed = Integer.reverse(x);
        int base = 626375954;
        int y = reversed ^ 0x2555bd12;
        if (626375954 - y == a) {
            x ^= Integer.rotateRight(626375954, y & 0x1f) ^ ((x | y) ^ x & 0x249);
            y = (626375954 >>> (a & 0x1f)) - (y + a) * 19;
        } else {
            base = 626375954 - (0x2555bd12 ^ a);
        }
        // base - base ^ seed * y groups as (base - base) ^ (seed * y), which is seed * y; all int
        // arithmetic here wraps on overflow.
        int mixed = (x ^ Integer.rotateLeft(y, x & 0x1f) ^ (base - base ^ seed * y))
                + ((base ^ a) + (Integer.highestOneBit(y) ^ y));
        int folded = base + ((y | base) ^ y & 0x1d8);
        int branch = mixed + y & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    Integer.rotateRight(folded, mixed & 0x1f);
                } else {
                    y ^= y * a - folded * seed;
                }
            } else {
                y = Integer.lowestOneBit(seed) ^ folded;
            }
        } else {
            y += Integer.rotateLeft(folded, seed & 0x1f) ^ mixed * mixed;
        }
        int scaled = (mixed + a) * 575;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the + 1 makes
        // both operands at least 1, so the loop below starts with nonzero values.
        long u = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long v = Math.abs((long) b) + (scaled & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            long previous = u;
            u = v;
            if (u == 0L) {
                // previous holds the gcd of u and v; the int expression is sign-extended to long,
                // so a negative value fills the high 32 bits. For u = 4, v = 6 the pairs go (6,
                // 4), (4, 2), (2, 0) and previous is 2.
                return previous ^ (mixed ^ Integer.rotateLeft(scaled, 24) ^ y);
            }
            v = previous % u;
        }
    }

    public int[] mixInts(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 626375753;
        int mix = swapped ^ 0x2555bc49;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = values[i];
            // t depends only on mix and seed; the element x enters through the rotate amount on
            // the next line and the shift in the comparison.
            int t = mix - (this.seed + mix) * 785;
            state ^= t;
            acc ^= (t ^ state) + Integer.rotateLeft(t, x & 0x1f);
            // The unsigned shift runs before the signed comparison with acc.
            if (t >>> (t & 0x1f) > acc) {
                acc ^= state + acc - (Integer.lowestOneBit(acc) ^ t);
            } else {
                state = state + acc ^ (t + t) * 641;
            }
            mix = t ^ (t >> (acc & 0x1f)) - (acc ^ t);
            // Evaluates as (rotateLeft(acc, 4) + mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 4) + mix ^ state;
        }
        return out;
    }

    public int[] sortInts(int[] arr, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 626375734;
        int mix = bits ^ 0x2555bc36;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int el = arr[idx];
            // True only when acc is 0.
            if (mix - acc == mix) {
                state = state ^ Integer.highestOneBit(state) ^ ((mix | el) ^ mix & 0x81);
                acc += mix ^ mix ^ acc * el;
            }
            int diff = state - el;
            int current = this.seed;
            int t = diff + (acc + current);
            // t ^ t is 0, so acc becomes state ^ current here; branches 2 and 3 below keep that
            // value.
            acc = (t ^ t) + (state ^ current);
            int branch = (acc ^ state) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    acc = state - current ^ (state ^ el);
                }
            } else {
                acc += (t ^ Integer.reverse(t)) - (acc >> (el & 0x1f));
            }
            int u = state - (state * acc ^ ((state | state) ^ state & 0x116));
            mix = acc - u;
            state = u ^ (this.seed ^ mix) - ((el | acc) ^ acc & 0x14);
            // The mixed values, not the input, are what the loop below sorts.
            res[idx] = Integer.rotateLeft(acc, 16) ^ state ^ mix;
        }

        // insertion sort, largest first when descending is set
        for (int i = 1; i < len; i++) {
            int temp = res[i];
            int j = i - 1;
            // The strict comparison keeps equal values in their order. Ascending on {5, 1, 3}: 1
            // shifts past 5 giving {1, 5, 3}, then 3 shifts past 5 giving {1, 3, 5}.
            while (j >= 0 && (descending ? res[j] < temp : res[j] > temp)) {
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = temp;
        }

        return res;
    }

    public int[] mapInts(int[] arr) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 626375611;
        int mix = swapped ^ 0x2555bbbb;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int el = arr[idx];
            int t = state ^ state - mix;
            int u = mix ^ (mix - t ^ Integer.rotateLeft(mix, acc & 0x1f));
            int shift = el & 0x1f;
            mix = u ^ Integer.rotateRight(u, shift) - ((t | u) ^ t & 0x314);
            // el cancels out, so v is t + 2 * acc modulo 2^32; the element reaches the state only
            // through shift.
            int v = t + (acc - el + (el + acc));
            int w = acc - (v + acc + Integer.rotateRight(acc, shift));
            state = v - (Integer.rotateLeft(w, v & 0x1f) ^ mix * v);
            acc = w - (mix ^ state ^ w * mix);
            res[idx] = Integer.rotateLeft(acc, 27) - mix ^ state;
        }
        return res;
    }

    public String[] splitWords(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 626375285;
        int x = reversed ^ 0x2555ba75;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);

        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int index = 0; index < len; index++) {
            char c = s.charAt(index);
            int t = mix ^ Integer.rotateLeft(state, mix & 0x1f);
            int current = this.seed;
            x += x * x + (t + current);
            int u = t ^ ((x | x) ^ x & 0x316) + x * c;
            int v;
            // Signed comparison, so a sum that wraps negative also takes this branch.
            if (current + x <= 22) {
                v = u - (((u | u) ^ u & 0x35f) + (x + state));
                x += Integer.reverseBytes(x) ^ x;
            } else {
                v = u + (state - u ^ u * x);
            }
            int shift = x & 0x1f;
            mix = v + (Integer.rotateLeft(state, shift) + ((this.seed | x) ^ x & 0xb8));
            state -= Integer.rotateLeft(mix, shift);

            sb.append(c);
            // A chunk ends after this char when bits 1 and 2 of the mixed value are both clear,
            // e.g. 9 & 6 is 0 but 2 & 6 is not; every chunk holds at least one char.
            if (((Integer.rotateLeft(mix, 27) - x ^ state) & 6) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the trailing chunk, so joining the result gives back the first 64 chars, and
        // empty input yields an empty array.
        if (sb.length() > 0) result.add(sb.toString());
        return result.toArray(new String[result.size()]);
    }

    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mod = 626375570;
        int rot = swapped ^ 0x2555bb92;

        // Keeps the input map's iteration order; since state, rot and mod carry across entries,
        // each suffix depends on that order.
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) return result;

        String pref = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            int[] words = new int[3];
            // A null key becomes "null", which is then hashed and kept in the new key.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            state += (this.seed ^ rot) - (Integer.highestOneBit(h) ^ state);
            int sh = mod >>> (mod & 0x1f) ^ rot + h;
            // & binds tighter than ^, so this is (h | rot) ^ (rot & 0x1e8).
            words[0] = (h | rot) ^ rot & 0x1e8;
            words[2] = words[1] = sh * sh;

            for (int s = 0; s < 3; s++) {
                int w = words[s];
                rot ^= (rot + w) * 695 + Integer.rotateRight(sh, w & 0x1f);
            }

            mod = sh - (state + state ^ state - this.seed);
            // Integer.toHexString gives unsigned lowercase hex without leading zeros, e.g. 255
            // gives ff; if two entries produce the same key, the later put replaces the earlier
            // value.
            String sk = pref + k + Integer.toHexString(Integer.rotateLeft(mod, 25) ^ state ^ rot);
            result.put(sk, String.valueOf(e.getValue()));
        }

        return result;
    }

    public int mixPair(int a, int b) {
        int seedMod = b ^ a ^ seed;
        int reversed = Integer.reverse(seedMod);
        int hyper = reversed ^ 0x2555bb00;
        int res = seedMod ^ Integer.rotateLeft(hyper, seed & 0x1f);
        int t = res - (a ^ res);
        int mask = hyper ^ reversed;
        int k = 3;
        // k counts 3, 2, 1, so exactly three rounds run; the else branch fires only when t - seed
        // equals the current k.
        do {
            if (t - seed != k) {
                t ^= Integer.rotateRight(mask, t & 0x1f) ^ t >> (seed & 0x1f);
            } else {
                t = Integer.rotateRight(mask, t & 0x1f) - t * 626375424;
            }
        } while (--k > 0);
        return mask - (t - 626375424 - 626375424 * t) ^ (t ^ Integer.rotateLeft(626375424, 19));
    }

    public byte[] scrambleBytes(byte[] data, int key) {
        int x = key ^ this.seed;
        int swapped = Integer.reverseBytes(x);
        int acc = 626375301;
        int mix = swapped ^ 0x2555ba85;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = data[index];
            int state = this.seed;
            int t = acc - (x * state - ((x | x) ^ x & 0xe5));
            acc = t ^ ((state | mix) ^ mix & 0x1ac) + Integer.rotateLeft(x, t & 0x1f);
            int rounds = 3;
            do {
                // mix is fixed within these three passes, but acc changes in the else branch, so
                // later passes may switch branch.
                if ((Integer.reverse(mix) ^ mix) <= acc) {
                    x = (mix << (this.seed & 0x1f)) + (x + current) * 811;
                } else {
                    acc ^= ((this.seed | x) ^ x & 0x223) - (mix - mix);
                }
            } while (--rounds > 0);
            // Adds acc - seed three times, i.e. mix grows by 3 * (acc - seed) with wraparound.
            for (int round = 0; round < 3; round++) {
                mix += acc - this.seed;
            }
            // current is a signed byte, so the shift amount comes from the low 5 bits of its
            // sign-extended value.
            int u = mix - (Integer.rotateLeft(acc, x & 0x1f) - (x >> (current & 0x1f)));
            x -= (acc ^ u) + (u + x);
            mix = u ^ (u - u ^ (acc + x) * 345);
            // The cast keeps only the low 8 bits of the mixed int.
            out[index] = (byte) (Integer.rotateLeft(acc, 8) + mix ^ x);
        }
        return out;
    }
}
