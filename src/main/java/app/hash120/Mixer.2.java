/*
 * Mixes caller input with the mutable `seed` field to produce indices, counts, hashes, GCD-based
 * longs, long lists and byte arrays. Each of the six public methods starts its own local `state`
 * from `seed` combined with its argument. It then runs a bounded loop over at most 32 array
 * elements or 64 characters or outputs, and folds the loop's locals into its result. No method
 * writes `seed`, so calls may come in any order, but changing `seed` changes every result.
 */
package app.hash120;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer {
    public final long salt = 377606061L;
    public int seed = 614291;

    /**
     * Scans up to the first 32 elements and returns the last index whose mixed value equals
     * `target`, because `found` is overwritten on each match. Returns -1 when nothing matches or
     * `x` is null.
     */
    public int indexOfMatch(int[] x, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int mix = 377606678;
        int acc = bitCount ^ 0x1681d216;

        int count = x == null ? 0 : Math.min(x.length, 32);
        int found = -1;

        for (int index = 0; index < count; index++) {
            int v = x[index];
            int blend = state - acc * v;
            int next;
            // `reverseBytes(acc) ^ acc` differs from `acc` unless `reverseBytes(acc)` is zero, so
            // the else branch runs only when `acc` is 0.
            if ((Integer.reverseBytes(acc) ^ acc) != acc) {
                next = mix - blend * mix;
            } else {
                next = mix + (mix << (acc & 0x1f));
            }
            // XORing `acc` with `acc ^ next` leaves `acc` equal to `next`.
            acc ^= acc ^ next;
            mix = next * next;
            state = blend - (mix >>> (v & 0x1f));
            // `+` binds tighter than `^`, so this compares `(rotateLeft(mix, 26) + acc) ^ state`
            // against `target`.
            if ((Integer.rotateLeft(mix, 26) + acc ^ state) == target) found = index;
        }
        return found;
    }

    /**
     * Counts keys made of each trimmed string plus a mixed hex suffix, in a LinkedHashMap so keys
     * keep first-seen order. A null element uses hash 0 and an empty prefix.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 377606922;
        int acc = reverse ^ 0x1681d30a;

        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int index = 0; index < count; index++) {
            String s = arr[index];
            int hash = (s == null) ? 0 : s.hashCode();

            int blend = mix ^ (mix + hash) * 81;

            // `state` does not change inside this loop, so all three rounds take the same branch,
            // and that branch depends only on whether `state` is nonzero.
            for (int round = 2; round >= 0; round--) {
                if ((state ^ blend) != blend) {
                    acc -= seed ^ acc;
                } else {
                    acc ^= state ^ round;
                }
            }

            mix = (seed ^ blend) - (blend + blend) * 307;
            // `&` binds before `^`, giving `(mix | state) ^ (mix & 0x68)`.
            if (((mix | state) ^ mix & 0x68) <= hash) {
                mix += Integer.highestOneBit(hash) ^ state ^ ((hash | mix) ^ mix & 0x1be);
                acc -= seed * state;
            } else {
                acc += Integer.reverse(hash) ^ state;
            }
            state -= ((mix | acc) ^ mix & 0x4e) - Integer.rotateLeft(state, state & 0x1f);

            // The suffix is 0..31 in hex, from "0" to "1f". Different strings can share a key: "a"
            // with suffix "1a" and "a1" with suffix "a" both give "a1a".
            String key = ((s == null) ? "" : s.trim()) +
                    Integer.toHexString((Integer.rotateLeft(mix, 10) ^ state ^ acc) & 0x1F);

            Integer prev = map.get(key);
            map.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return map;
    }

    /**
     * The `seed` parameter shadows the field, and both are used. A null string hashes like "", and
     * characters past index 63 are ignored.
     */
    public int hashString(String s, int seed) {
        int state = seed ^ this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 377606263;
        int acc = bitCount ^ 0x1681d077;

        String str = (s == null) ? "" : s;
        int length = Math.min(str.length(), 64);

        for (int index = 0; index < length; index++) {
            char c = str.charAt(index);

            int blend = state & 0x211 ^ (state | state) ^ acc;
            int shift = c & 0x1f;
            int rotateRight = Integer.rotateRight(mix, shift);

            // This parses as `(c + rotateRight) & 3`, so selector 0 shifts `mix`, 1 subtracts from
            // it, and 2 or 3 rotate `blend`.
            int selector = c + rotateRight & 3;
            if (selector != 0) {
                if (selector != 1) {
                    blend += Integer.rotateLeft(blend, rotateRight & 0x1f);
                } else {
                    mix -= (this.seed | mix) ^ mix & 0x1dd;
                }
            } else {
                mix = rotateRight << shift ^ mix;
            }

            state = ((rotateRight | rotateRight) ^ rotateRight & 0x313) + (blend >> (this.seed & 0x1f)) + rotateRight;
            acc = blend - Integer.rotateRight(state, mix & 0x1f);
        }
        return Integer.rotateLeft(mix, 23) - acc ^ state;
    }

    /**
     * Returns the gcd of two offset absolute values XORed with an int mix that is sign-extended to
     * long.
     */
    public long gcdMix(int a, int b) {
        int state = a ^ b ^ seed;
        int bitCount = Integer.bitCount(state);
        int mix = 377606586;
        int acc = bitCount ^ 0x1681d1ba;
        int rotateRight = Integer.rotateRight(377606586, acc & 0x1f);
        int blend = rotateRight + (acc & 0x1c5 ^ (acc | seed));

        if (((state | state) ^ state & 0x47) != state) {
            blend = blend + (state + blend) * 885 - ((state + state) * 721 - state * state);
        } else {
            mix = 0x1681d1ba ^ seed;
        }

        int step = mix + (state + seed) * 601;
        int spread = state + seed ^ blend;
        int high = state + (Integer.reverse(seed) ^ step);
        int low = step - ((seed + high) * 971 - (step - step));

        // Widening to long before `Math.abs` keeps `Integer.MIN_VALUE` positive, and the added
        // 1..256 makes `x` and `y` nonzero. For example, a=0 with `high & 0xFF` of 4 gives x=5.
        long x = Math.abs((long) a) + (high & 0xFFL) + 1L;
        long y = Math.abs((long) b) + (low & 0xFFL) + 1L;

        // Euclid's algorithm
        while (y != 0L) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }

        return x ^ (high ^ Integer.rotateLeft(low, 31) ^ spread);
    }

    /**
     * The list length is `seed` clamped to 0..64, so a negative argument returns an empty list.
     */
    public List<Long> generateLongs(int seed) {
        int state = this.seed ^ seed;
        int acc = 0x1681d324 ^ Integer.reverse(state);

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));

        for (int index = 0; index < count; index++) {
            int[] parts = new int[3];
            // Counts down from count-1 to 0 as `index` rises.
            int position = count - 1 - index;

            int blend = state + ((state >> (this.seed & 0x1f)) + (acc ^ state));
            int spread = acc - (blend - position);
            int mixed = spread ^ blend;
            state = blend ^ blend + spread;
            acc = spread - position - (spread - mixed);
            parts[0] = Integer.lowestOneBit(state) ^ acc;
            parts[1] = (state + mixed) * 723;
            parts[2] = mixed - acc;
            for (int round = 0; round < 3; round++) {
                state = (Integer.highestOneBit(parts[round]) ^ acc) + (acc + mixed);
            }

            // The cast binds before `<<`, so the low 32 bits hold `mixed` unsigned and the high 32
            // bits hold the rotated XOR.
            out.add(mixed & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(mixed, 1) ^ state ^ acc) << 32);
        }
        return out;
    }

    /**
     * The output length is the input length capped at 32, and a null input yields an empty array.
     */
    public byte[] mixBytes(byte[] b, int key) {
        int state = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 377606753;
        int acc = reverseBytes ^ 0x1681d261;

        int count = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[count];

        for (int index = 0; index < count; index++) {
            byte value = b[index];
            int blend = acc - (state << (mix & 0x1f) ^ ((mix | acc) ^ mix & 0x39));
            int spread = mix ^ Integer.rotateRight(state, value & 0x1f) - ((state | state) ^ state & 0x19c);
            Integer.bitCount(blend);
            for (int round = 0; round < 4; round++) {
                blend ^= state << (seed & 0x1f);
            }
            // This reduces to `state = Integer.reverseBytes(state)`.
            state ^= Integer.reverseBytes(state) ^ state;
            mix = spread ^ Integer.rotateRight(blend, blend & 0x1f);
            acc = (blend & 0x3b8 ^ (value | blend)) + (state ^ blend);
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[index] = (byte) (Integer.rotateLeft(mix, 13) - acc ^ state);
        }
        return out;
    }
}
