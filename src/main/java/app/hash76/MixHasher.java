/*
 * Computes seeded hashes and seeded transforms of ints, strings, byte, int, long and double
 * arrays, int matrices and string maps. Each method starts its working registers (usually state,
 * acc and mix) from seed, sometimes XORed with a caller value. It then runs bit-mixing rounds over
 * a bounded prefix of the input and builds its result from those registers. Inputs are capped:
 * strings at 64 chars, arrays at 32 elements, matrices at 16 rows by 16 cells, and a null input
 * acts as empty. The methods share no mutable state and no method writes seed, so the same seed
 * and arguments give the same result whatever the call order. Most 64-bit results put a mixed word
 * in the high 32 bits and acc, read as unsigned, in the low 32 bits.
 */
package app.hash76;

import hashing20.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher {

    /**
     * Base of every method's starting state, read fresh on each call, so changing it changes all
     * later results.
     */
    public int seed = 15_276;

    public final long salt = 611_773_644L;

    /**
     * Passes a through IntMixer.mixInt, XORs the result with seed, then derives three rotate
     * distances from it and folds the rotated state into the returned int.
     */
    public int mixIntA(int a) {
        int[] shifts = new int[3];
        int mixed = new IntMixer().mixInt(a);
        int state = this.seed ^ mixed;
        // The subtracted term parses as state ^ (state & 0x144), because & binds tighter than ^;
        // that is state with the bits of 0x144 cleared, so state = 0x144 gives 0.
        int acc = (Integer.reverseBytes(state) ^ 0x2476ee2c) - ((state | state) ^ state & 0x144);
        shifts[0] = 611773996 << (state & 0x1f);
        shifts[1] = acc >> (mixed & 0x1f);
        shifts[2] = (0x2476ee2c | acc) ^ 0x24;
        // Each round rotates the state left by the previous round's result, so the three shifts
        // must be applied in this order.
        for (int k = 0; k < 3; k++) {
            state += Integer.rotateLeft(state, shifts[k] & 0x1f);
        }
        int tail = (Integer.reverse(this.seed) ^ acc) - (state - 611773996);
        // Multiplication binds first, then the XORs run left to right, so the two acc terms cancel
        // and spread depends only on tail.
        int spread = Integer.highestOneBit(611773996) ^ acc ^ (611773996 + tail) * 645 ^ acc;
        int folded = spread - Integer.rotateLeft(spread, 12);
        return tail ^ Integer.rotateLeft(611773996, 15) ^ folded;
    }

    /**
     * Produces at most 32 output bytes, one per input byte, from a running acc/mix/state chain
     * seeded with saltInt ^ seed, so each byte depends on all bytes before it.
     */
    public byte[] mixBytesSeeded(byte[] data, int saltInt) {
        int state = saltInt ^ this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 611_774_540;
        int mix = reversed ^ 0x2476_f04c;
        // A null input yields a zero-length array, so the loop never runs and data is never
        // dereferenced.
        byte[] out = data == null ? new byte[0] : new byte[Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            // Parses as (acc - (shifted mix + (acc ^ state))) ^ ((reverseBytes(b) ^ mix) +
            // (bitCount(seed) ^ mix)); b is sign-extended to int before reverseBytes, so byte -1
            // becomes int -1.
            acc = acc - ((mix >> (state & 0x1F)) + (acc ^ state)) ^ (Integer.reverseBytes(b) ^ mix) + (Integer.bitCount(this.seed) ^ mix);
            state += b + acc ^ mix - state;
            Integer.reverse(this.seed);
            Integer.rotateLeft(mix, this.seed & 0x1F);
            for (int k = 0; k < 4; k++) {
                state = acc ^ acc;
            }
            // Parses as (rotateLeft(acc, 2) - mix) ^ state; the cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 2) - mix ^ state);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into acc and mix and packs them into one long; null
     * rows are skipped and add nothing.
     */
    public long hashMatrixLong(int[][] matrix) {
        int base = this.seed;
        int reversed = Integer.reverse(base);
        int acc = 611_773_868;
        int mix = reversed ^ 0x2476_edac;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Cells are read right to left within the capped width: with cols = 3, j = 0, 1, 2
                // reads indices 2, 1, 0, and a 20-cell row reads indices 15 down to 0.
                int cell = matrix[i][cols - 1 - j];
                int t = acc - (this.seed + mix);
                int v = t - (Integer.highestOneBit(mix) ^ cell);
                // Runs once with r = 1, so r - 1 is 0: when v is negative, v is XORed with a
                // rotation of mix; otherwise mix gains reverseBytes(0) ^ base ^ 0, which is base.
                for (int r = 1; r > 0; r--) {
                    if ((v ^ (r - 1)) < (r - 1)) v ^= Integer.rotateRight(mix, this.seed & 0x1F);
                    else mix += Integer.reverseBytes(r - 1) ^ base ^ (base ^ base);
                }
                int rotated = Integer.rotateRight(v, v & 0x1F);
                int shift = mix & 0x1F;
                // When mix & 0x1F is 0 the shift and the rotation are both identity, so acc
                // becomes 0 for that cell.
                acc = (rotated << shift) - Integer.rotateLeft(rotated, shift);
            }
        }
        // The cast applies to the parenthesised int, which is shifted into the high word; acc &
        // 0xFFFFFFFFL stops sign extension, so acc = -1 fills only the low 32 bits.
        return (long) (Integer.rotateLeft(acc, 18) + mix ^ base) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Spreads the first 64 chars over 12 counters; each char adds 1 to 4 to one counter, so the
     * total lies between len and 4 * len.
     */
    public int[] charBucketCounts(String value) {
        String s = value == null ? "" : value;
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 611_774_270;
        int mix = reversed ^ 0x2476_ef3e;
        int len = Math.min(s.length(), 64);
        int[] counts = new int[12];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int shift = c & 0x1F;
            // Parses as mix ^ (rotateRight(acc, shift) + (state - state)), which is mix ^
            // rotateRight(acc, shift), with the shift taken from the char's low 5 bits.
            int t = mix ^ Integer.rotateRight(acc, shift) + (state - state);
            acc ^= state ^ state;
            // The two t terms cancel, so u equals c ^ lowestOneBit(t) ^ state.
            int u = t ^ (t ^ c ^ (Integer.lowestOneBit(t) ^ state));
            mix = u + (u + acc);
            // Parses as (mix - acc) & 3, giving 0 to 3: 0 rotates state, 1 recomputes state from
            // the char, 2 alters mix and 3 adds a shifted delta to state.
            int branch = mix - acc & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    state = (Integer.bitCount(c) ^ acc) - Integer.rotateRight(acc, this.seed & 0x1F);
                } else if (branch == 2) {
                    mix = mix & 0x263 ^ (c | mix);
                } else {
                    if (branch != 3) {
                        int product = mix * state;
                        delta = product ^ product;
                    } else {
                        // Parses as (acc << (seed & 0x1F)) ^ (mix >> shift), an arithmetic right
                        // shift that keeps mix's sign.
                        delta = acc << (this.seed & 0x1F) ^ mix >> shift;
                    }
                    state += delta;
                }
            } else {
                delta = Integer.rotateRight(state, state & 0x1F);
                state += delta;
            }
            for (int r = 2; r > 0; r--) {
                // Parses as ((mix | state) ^ (mix & 0x291)) < state, a signed comparison; the loop
                // applies this test twice with the updated state.
                if (((mix | state) ^ mix & 0x291) < state) state += Integer.lowestOneBit(this.seed) ^ acc;
                else state ^= Integer.reverse(mix);
            }
            // Clearing the sign bit keeps the remainder in 0 to 11, since Java's % of a negative
            // int is negative; a masked value of 25 gives bucket 1, which gains (mix & 3) + 1.
            counts[((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x7FFF_FFFF) % 12] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes the first 64 chars of value into one int, with saltInt ^ seed as the starting state;
     * null acts as the empty string.
     */
    public int hashStringSeeded(String value, int saltInt) {
        String s = value == null ? "" : value;
        int state = saltInt ^ this.seed;
        int reversed = Integer.reverse(state);
        int acc = 611_774_049;
        int mix = reversed ^ 0x2476_ee61;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            for (int r = 0; r < 3; r++) {
                // The product wraps on overflow, so this signed test can pass for large operands
                // as well as small ones.
                if (mix * this.seed <= 9) {
                    state ^= mix;
                } else {
                    // The unsigned shift of acc grows with r (0, 1, 2), so the three rounds add
                    // different amounts.
                    state += (acc >>> (r & 0x1F)) + (state << (this.seed & 0x1F));
                }
            }
            mix = (state >>> (state & 0x1F)) + (state >> (this.seed & 0x1F)) + (acc - this.seed);
            // The char's low 5 bits pick the rotation: 'a' (97) gives 97 & 31 = 1.
            acc += Integer.rotateLeft(mix, c & 0x1F) - (state >>> (mix & 0x1F));
        }
        // Parses as (rotateLeft(acc, 17) - mix) ^ state.
        return Integer.rotateLeft(acc, 17) - mix ^ state;
    }

    /**
     * Mixes two ints into one; state is symmetric in a and b, but acc also uses a alone, so
     * swapping the arguments can change the result.
     */
    public int mixIntPair(int a, int b) {
        int state = b ^ a ^ this.seed;
        int mix = Integer.reverseBytes(state) ^ 0x2476_edf9;
        // Parses as 0x2476_edf9 ^ ((bitCount(a) ^ state) - (a + state)), since subtraction binds
        // tighter than ^.
        int acc = 0x2476_edf9 ^ (Integer.bitCount(a) ^ state) - (a + state);
        Integer.rotateRight(state, this.seed & 0x1F);
        // mix does not change inside the loop, so all four rounds use the same shift; if mix &
        // 0x1F is 0 each round doubles acc, a factor of 16 with wraparound.
        for (int k = 0; k < 4; k++) {
            acc += acc >>> (mix & 0x1F);
        }
        int rotated = Integer.rotateLeft(acc, mix & 0x1F);
        // The inner term parses as (acc - seed) ^ ((acc | mix) ^ (acc & 0x313)), and it is
        // subtracted from acc before the rotation by 11.
        return Integer.rotateLeft(acc - (acc - this.seed ^ ((acc | mix) ^ acc & 0x313)), 11) ^ rotated ^ mix;
    }

    /**
     * Returns n mixed longs, with n clamped to 0 to 64: n = -5 gives an empty list and n = 100
     * gives 64 entries; each entry carries the chain on from the one before it.
     */
    public List<Long> hashSequenceLongs(int n) {
        int state = this.seed ^ n;
        Integer.reverse(state);
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        int acc = 611_773_738;
        for (int i = 0; i < lim; i++) {
            // Parses as (state + state) ^ ((acc | state) ^ (acc & 0x1EA)).
            int t = state + state ^ ((acc | state) ^ acc & 0x1EA);
            acc += (t + i) * 653 + acc * acc;
            int u = state ^ (acc + t) * 931;
            int w = t - (t + t ^ (Integer.reverseBytes(this.seed) ^ acc));
            // In the last round r - 1 is 0, so the rotation is the identity and the test u <= u
            // holds; that round always adds a rotation of acc to acc.
            for (int r = 3; r > 0; r--) {
                if (Integer.rotateRight(u, (r - 1) & 0x1F) <= u) {
                    acc += Integer.rotateRight(acc, w & 0x1F);
                } else {
                    u += (u + u) * 171 ^ (w + acc) * 765;
                }
            }
            state = u + ((acc | w) ^ acc & 0xE4);
            // state is fixed in this loop, so the four rounds add 4 * 2 * 971 = 7768 times state
            // to w, modulo 2^32.
            for (int k = 0; k < 4; k++) {
                w += (state + state) * 971;
            }
            out.add(Long.valueOf((long) (w ^ (Integer.rotateLeft(acc, 27) ^ state)) << 32 ^ acc & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Copies map into a LinkedHashMap in the input's iteration order, with each key rewritten as
     * prefix + key + a hex suffix; the suffix comes from a chain over all earlier keys, so it
     * depends on that order.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 611_774_462;
        int mix = bits ^ 0x2476_effe;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map; a null prefix acts as the empty string.
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key, and below a null value, into the text "null".
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            // Parses as acc ^ ((acc + mix) - acc * hash).
            int t = acc ^ acc + mix - acc * hash;
            mix ^= (Integer.lowestOneBit(this.seed) ^ t) + ((t | hash) ^ t & 0x11);
            int doubled = mix + mix;
            int u = t ^ (doubled * 185 ^ (state ^ hash));
            acc = u & 0xAE ^ (this.seed | u);
            // highestOneBit(acc) ^ acc clears acc's top set bit, and the result is compared with
            // state as signed ints.
            if ((Integer.highestOneBit(acc) ^ acc) >= state) {
                int v = state ^ hash * state;
                state = v - (this.seed ^ v);
            } else {
                state += ((this.seed | state) ^ state & 0x385) + doubled;
            }
            // Negative suffix values print as eight two's-complement hex digits (-1 gives
            // "ffffffff"), others without leading zeros (0 gives "0"). If two rewritten keys
            // coincide, the later entry's value replaces the earlier one and keeps the earlier
            // position.
            String outKey = p + k + Integer.toHexString(Integer.rotateLeft(acc, 27) + mix ^ state);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the index among the first 32 positions at which the derived value equals target, or
     * -1 when none does or arr is null or empty.
     */
    public int findMatchIndex(int[] arr, int target) {
        int state = this.seed ^ target;
        int bits = Integer.bitCount(state);
        int acc = 611_774_531;
        int mix = bits ^ 0x2476_f043;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int ret = -1;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            // mix * mix wraps, so this equality can hold for values other than 5 and -5.
            if (mix * mix == 25) {
                state ^= state * mix - (mix - state);
                mix = (mix + acc) * 921;
            } else {
                mix += Integer.lowestOneBit(acc) ^ acc ^ (acc + acc) * 969;
            }
            int t = state + ((acc + state) * 603 + (state + mix) * 435);
            acc += Integer.reverse(this.seed) ^ mix;
            for (int k = 4; k > 0; k--) {
                // The threshold k - 1 steps through 3, 2, 1, 0 over the four rounds, each
                // comparing t - seed as a signed int.
                if (t - this.seed <= (k - 1)) {
                    acc += acc + acc ^ mix << (acc & 0x1F);
                } else {
                    acc -= mix - (k - 1) + acc * acc;
                }
            }
            // (acc | acc) ^ (acc & 0x2E6) is acc with the bits of 0x2E6 cleared.
            state = t - ((acc | acc) ^ acc & 0x2E6);
            // A later match overwrites ret, so the last matching index wins.
            if ((Integer.rotateLeft(acc, 31) + mix ^ state) == target) ret = i;
        }
        return ret;
    }

    /**
     * Hashes up to 32 longs, reading them last to first: with 40 elements, n = 32 and indices 31
     * down to 0 are read.
     */
    public long hashLongsRotating(long[] arr) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 611_774_350;
        int mix = reversed ^ 0x2476_ef8e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long val = arr[n - 1 - i];
            // (int) (val ^ val >>> 32) XORs the high and low halves, so 0x0000000100000002L folds
            // to 3. It is then XORed with state - ((state | acc) ^ (state & 0xAF)).
            int t = state - ((state | acc) ^ state & 0xAF) ^ (int) (val ^ val >>> 32);
            int shift = mix & 0x1F;
            acc = acc - (Integer.rotateLeft(acc, shift) + (acc + mix)) + (mix >>> (t & 0x1F));
            // Signed comparison; in the first branch acc is replaced outright by seed * mix, and
            // otherwise mix is updated instead.
            if (Integer.rotateRight(mix, shift) >= acc) {
                acc = this.seed * mix;
            } else {
                mix = mix + acc ^ t;
            }
            state = t + (t + t);
            // state and acc are fixed here, so mix gains 4 * (state ^ acc) in total.
            for (int k = 0; k < 4; k++) {
                mix += state ^ acc;
            }
        }
        return (long) (Integer.rotateLeft(acc, 13) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Mixes a and b, then returns the gcd of two seeded magnitudes XORed with the mixed words.
     */
    public long gcdMixLong(int a, int b) {
        int state = a ^ b ^ this.seed;
        int mix = Integer.reverseBytes(state) ^ 0x2476_ee4a;
        // Parses as 611_774_026 - ((state - 611_774_026) + (state + state) * 233).
        int acc = 611_774_026 - (state - 611_774_026 + (state + state) * 233);
        int rotated = Integer.rotateLeft(acc, this.seed & 0x1F);
        int t = (acc + rotated) * 13 + (mix + rotated) * 493;
        if (mix * rotated <= t) {
            rotated ^= Integer.bitCount(a) ^ rotated ^ mix >>> (mix & 0x1F);
            t ^= rotated + rotated - this.seed * t;
        } else {
            mix += (rotated + rotated) * 881 ^ rotated >> (this.seed & 0x1F);
        }
        for (int i = 0; i < 2; i++) {
            // The second pass shifts by the t from the first; rotated ^ rotated is 0, so t is just
            // the shifted value.
            t = rotated << (t & 0x1F) ^ (rotated ^ rotated);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding 1 to 256 makes A and B at least 1.
        long A = Math.abs((long) a) + (rotated & 0xFF) + 1L;
        long B = Math.abs((long) b) + (t & 0xFF) + 1L;
        // Euclid's algorithm on the two seeded magnitudes
        while (B != 0) {
            // For a = 12, b = 18 with offsets 1 and 6: A = 13 and B = 24, then remainders 13, 11,
            // 2, 1, 0, ending with A = 1.
            long r = A % B;
            A = B;
            B = r;
        }
        // The int mask is sign-extended when XORed into the long, so a negative mask flips all of
        // the gcd's high 32 bits.
        return A ^ (rotated ^ Integer.rotateLeft(t, 11) ^ mix);
    }

    /**
     * Builds a running XOR of per-element 64-bit words: out[i] ^ out[i - 1] is the word for
     * element i, and out[0] is the first word itself.
     */
    public long[] cumulativeLongs(int[] arr) {
        int reversed = Integer.reverse(this.seed);
        int acc = 611_773_942;
        int mix = reversed ^ 0x2476_edf6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int a = arr[i];
            int t = Integer.reverse(acc) ^ acc ^ a;
            acc = mix ^ acc;
            int current = this.seed;
            mix = (t + current) * 529 + acc * t;
            if (t - t > 12) {
                int u = acc + ((acc + current) * 15 - ((acc | current) ^ acc & 0x78));
                acc = u + (current + u) * 461;
            } else {
                // Parses as t -= (mix - current) + (mix - current), which subtracts twice the
                // difference.
                t -= mix - current + (mix - current);
            }
            // The high word is (rotateLeft(acc, 25) + mix) ^ t; the low word is acc read as
            // unsigned.
            total ^= (long) (Integer.rotateLeft(acc, 25) + mix ^ t) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Like gcdMixLong, but derives the two offsets from a four-round loop over acc and mix.
     */
    public long gcdMixIntPair(int a, int b) {
        int state = a ^ b ^ this.seed;
        int reversed = Integer.reverse(state);
        int acc = 611_774_246;
        int mix = reversed ^ 0x2476_ef26;
        int t = Integer.rotateRight(611_774_246, state & 0x1F) + (state << 6);
        int rounds = 4;
        // The do-while runs its body for rounds = 4, 3, 2 and 1, so four times.
        do {
            if ((Integer.reverse(this.seed) ^ acc) <= mix) {
                acc -= mix + mix;
            } else {
                mix += (t ^ mix) - mix * acc;
            }
        } while (--rounds > 0);
        int u = t * t ^ acc;
        int w = mix + (t << (mix & 0x1F) ^ (t ^ u));
        // Parses as t ^ (u + seed + (seed + w)), since addition binds tighter than ^.
        int v = t ^ u + this.seed + (this.seed + w);
        long A = Math.abs((long) a) + (v & 0xFF) + 1L;
        long B = Math.abs((long) b) + (u & 0xFF) + 1L;
        // Euclid's algorithm on the two seeded magnitudes
        while (B != 0) {
            long r = A % B;
            A = B;
            B = r;
        }
        // Parses as A ^ ((rotateLeft(u, 12) - w) ^ v), with the int sign-extended to long.
        return A ^ (Integer.rotateLeft(u, 12) - w ^ v);
    }

    /**
     * Cuts the first 64 chars into consecutive non-empty pieces whose concatenation is that
     * prefix; a piece ends after any char where the mixed value has bit 1 clear.
     */
    public String[] splitWordRuns(String text) {
        String s = text == null ? "" : text;
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 611_773_740;
        int mix = bits ^ 0x2476_ed2c;
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int lim = Math.min(s.length(), 64);
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);
            // Equivalent to state = state * (1 - mix), modulo 2^32.
            state -= state * mix;
            acc += (Integer.reverseBytes(mix + (state - this.seed)) ^ acc) + (acc >>> (acc & 0x1F));
            // Parses as (seed + acc) ^ ((state | c) ^ (state & 0x55)).
            int t = this.seed + acc ^ ((state | c) ^ state & 0x55);
            mix = t ^ (t - state ^ acc - c);
            sb.append(c);
            // Tests bit 1 only; a value of 5 (binary 101) closes the piece, and 6 (binary 110)
            // does not.
            if (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 2) == 0) {
                out.add(sb.toString());
                // Resetting the length reuses the builder for the next piece.
                sb.setLength(0);
            }
        }
        // Any chars after the last cut form the final piece; empty or null text gives an empty
        // array.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Hashes up to 32 longs in order, folding each to an int and routing it through two rotation
     * sources in m before choosing one of two acc updates.
     */
    public long hashLongsFolded(long[] arr) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 611_774_254;
        int mix = reversed ^ 0x2476_ef2e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            int[] m = new int[2];
            long val = arr[i];
            int folded = (int) (val ^ val >>> 32);
            int shift = state & 0x1F;
            m[0] = Integer.rotateLeft(state, shift);
            m[1] = acc ^ folded;
            for (int k = 0; k < 2; k++) {
                // The shift for round k comes from m[k]: first the rotated state, then acc ^
                // folded.
                mix -= (Integer.reverse(state) ^ mix) + (acc << (m[k] & 0x1F));
            }
            int t = acc ^ mix * mix;
            // Parses as mix ^= (mix | folded) ^ (mix & 0x2F3).
            mix ^= (mix | folded) ^ mix & 0x2F3;
            int u = t + (t + state - ((state | mix) ^ state & 0x23));
            int current = this.seed;
            // Parses as (mix >> (current & 0x1F)) < state; the shift is applied before the signed
            // comparison.
            if (mix >> (current & 0x1F) < state) {
                mix += folded ^ mix ^ u * mix;
                acc = u - (current * mix + (u ^ state));
            } else {
                acc = u ^ Integer.rotateLeft(mix, shift);
            }
        }
        // Parses as (long) ((rotateLeft(acc, 22) - mix) ^ state) << 32, XORed with acc as
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 22) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 chars into pieces like splitWordRuns, but cuts when bits 0 and 2 of the
     * mixed value are both clear.
     */
    public String[] splitChunksByMask(String text) {
        String s = text == null ? "" : text;
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 611_773_979;
        int mix = bits ^ 0x2476_ee1b;
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int lim = Math.min(s.length(), 64);
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);
            mix ^= (mix >> (acc & 0x1F)) - (state + c);
            int t = state << (state & 0x1F);
            // Parses as (state + mix) ^ (t + mix).
            int u = state + mix ^ t + mix;
            if (mix - this.seed != t) {
                mix = mix + ((u + c) * 153 - (u - c)) - u * u;
            } else {
                t -= u - t + (u + u);
            }
            // Parses as ((u + t) * 461) ^ (u - t).
            int w = (u + t) * 461 ^ u - t;
            state = w ^ t * w;
            acc = t - Integer.rotateRight(state, state & 0x1F);
            sb.append(c);
            // The mask 5 tests bits 0 and 2, so the value 8 cuts and the value 4 does not.
            if (((Integer.rotateLeft(acc, 17) - mix ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Counts keys formed from each of the first 32 strings, trimmed, plus a hex suffix from 0 to
     * 1f; a null element counts as the empty string. The suffix comes from a chain over positions,
     * so equal strings can land under different keys.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 611_774_335;
        int mix = reversed ^ 0x2476_ef7f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            Integer.rotateLeft(state, mix & 0x1F);
            // The mix terms cancel, so t equals acc.
            int t = mix - (mix - acc);
            Integer.lowestOneBit(h);
            state = Integer.highestOneBit(this.seed) ^ t;
            int current = this.seed;
            if (state * current > acc) {
                acc ^= state - t - state * acc;
            } else {
                state -= (state ^ current) + (t + 1);
            }
            // Parses as (state + state) & 3; doubling makes bit 0 zero, so the value is 0 or 2.
            int branch = state + state & 3;
            switch (branch) {
                case 0:
                    acc -= state - acc ^ (Integer.lowestOneBit(t) ^ acc);
                    break;
                case 1:
                    t ^= t + acc + (Integer.reverse(acc) ^ state);
                    break;
                case 2:
                    t = Integer.rotateRight(t, acc & 0x1F) + (acc << (state & 0x1F));
                    break;
                default:
                    state ^= branch != 3 ? current + t ^ ((state | t) ^ state & 0x253) : state + acc;
                    break;
            }
            // Parses as t ^ ((state + state) - t * t).
            mix = t ^ state + state - t * t;
            // A trimmed string can run into its suffix: "x1" with suffix 0 and "x" with suffix 16
            // both give "x10", and such keys share one count.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 12) - mix ^ state) & 0x1F);
            Integer p = out.get(key);
            out.put(key, p == null ? 1 : p + 1);
        }
        return out;
    }

    /**
     * Returns clamp(n, 0, 64) mixed longs like hashSequenceLongs, but uses a count-down index and
     * a different per-step mix.
     */
    public List<Long> hashSequenceLongsAlt(int n) {
        int state = this.seed ^ n;
        int bcount = Integer.bitCount(state);
        int acc = 611_773_938;
        int mix = bcount ^ 0x2476_edf2;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            // idx runs from lim - 1 down to 0 and feeds only highestOneBit, so idx = 5 gives 4 and
            // idx = 0 gives 0.
            int idx = (lim - 1) - i;
            state += (acc ^ state) + (mix - this.seed);
            int t = mix ^ state * mix;
            int u = state | state;
            // Each pass reads the acc left by the previous one, so the two passes give different
            // values.
            for (int k = 0; k < 2; k++) {
                acc = t - state - (acc + t) * 291;
            }
            // Parses as t ^ ((u ^ (state & 0x32F)) - (highestOneBit(idx) ^ state)); with u equal
            // to state, the first operand is state with the bits of 0x32F cleared.
            mix = t ^ (u ^ state & 0x32F) - (Integer.highestOneBit(idx) ^ state);
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 14) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Hashes the first 64 chars taken last to first, so "abc" is fed as c, b, a; chars past the
     * 64th are ignored.
     */
    public int hashStringReversed(String text, int salt) {
        String s = text == null ? "" : text;
        int state = salt ^ this.seed;
        int reversed = Integer.reverse(state);
        int acc = 611_774_624;
        int mix = reversed ^ 0x2476_f0a0;
        int lim = Math.min(s.length(), 64);
        for (int i = 0; i < lim; i++) {
            int idx = (lim - 1) - i;
            char ch = s.charAt(idx);
            int k = 1;
            while (k > 0) {
                // Runs once; it parses as acc ^ ((state * ch) - (mix * acc)) ^ mix.
                acc = acc ^ state * ch - mix * acc ^ mix;
                k--;
            }
            mix ^= (state + ch) * 675;
            // The new state needs the mix just updated, so this step must follow the mix update.
            state = (Integer.reverseBytes(mix) ^ mix) + this.seed * mix + mix * acc;
        }
        return Integer.rotateLeft(acc, 17) ^ state ^ mix;
    }

    /**
     * Derives n values (n up to 32) from the seeded chain, then sorts them by exchange: each pass
     * swaps a later element into position it whenever it belongs earlier.
     */
    public int[] sortedIntsCopy(int[] arr, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 611_773_773;
        int mix = bits ^ 0x2476_ed4d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int a = arr[i];
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateLeft(acc, mix & 0x1F) > k) {
                    state = this.seed + mix;
                } else {
                    state -= Integer.rotateRight(acc, state & 0x1F) + acc * acc;
                }
            }
            // (mix | mix) ^ (mix & 0x3AF) is mix with the bits of 0x3AF cleared.
            int t = acc + (Integer.rotateLeft(mix, acc & 0x1F) - ((mix | mix) ^ mix & 0x3AF));
            mix += Integer.reverse(t) ^ state ^ (Integer.lowestOneBit(this.seed) ^ t);
            // Parses as ((t + mix) * 511) ^ (t - state).
            acc = (t + mix) * 511 ^ t - state;
            out[i] = Integer.rotateLeft(acc, 7) ^ state ^ mix;
        }
        for (int it = 0; it < out.length; it++) {
            for (int jt = it + 1; jt < out.length; jt++) {
                // Strict comparison, so equal values are never swapped; after pass it, out[it]
                // holds the minimum (or maximum when descending) of out[it..].
                boolean cond = descending ? out[jt] > out[it] : out[jt] < out[it];
                if (cond) {
                    int temp = out[it];
                    out[it] = out[jt];
                    out[jt] = temp;
                }
            }
        }
        return out;
    }

    /**
     * Derives n values like sortedIntsCopy, then insertion-sorts them in place.
     */
    public int[] sortedIntsInsertion(int[] arr, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 611_773_757;
        int mix = reversed ^ 0x2476_ed3d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] temp = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            for (int k = 1; k > 0; k--) {
                acc = (acc - Integer.rotateLeft(acc, acc & 0x1F) + mix) * 361 + (state + state);
            }
            int t = (acc | acc) ^ acc & 0x19C;
            // The parts parse as t ^ (t & 0x276) ^ (t * acc), so state ends up as (t & 0x276) ^ (t
            // * acc).
            state = t ^ ((t | t) ^ t & 0x276 ^ t * acc);
            // mix ^ state ^ mix leaves state, so mix takes state's value.
            mix ^= state ^ mix;
            temp[i] = Integer.rotateLeft(acc, 5) + mix ^ state;
        }
        for (int it = 1; it < temp.length; it++) {
            int key = temp[it];
            int jt = it - 1;
            // Elements move right only while strictly out of order, so equal keys keep their
            // relative order.
            while (jt >= 0 && (descending ? (temp[jt] < key) : (temp[jt] > key))) {
                temp[jt + 1] = temp[jt];
                jt--;
            }
            temp[jt + 1] = key;
        }
        return temp;
    }

    /**
     * Maps each of the first 32 ints to a mixed int at the same index; every step also depends on
     * all earlier elements through state, acc and mix.
     */
    public int[] transformIntsMixed(int[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 611_773_716;
        int mix = bits ^ 0x2476_ed14;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int a = arr[i];
            int t = mix - (state * state ^ state * acc);
            int u = state + ((Integer.highestOneBit(state) ^ t) - (t + acc));
            // The second subtracted term parses as ((t | a) ^ (t & 0x19E)) + (bitCount(a) ^ acc).
            state = (Integer.lowestOneBit(u) ^ u) - (u & 0x23C ^ (this.seed | u))
                    - (((t | a) ^ t & 0x19E) + (Integer.bitCount(a) ^ acc));
            mix = t - ((acc + acc) * 381 ^ acc * a);
            // The unsigned shift of state by a's low 5 bits ties acc to the current element.
            acc += (Integer.reverseBytes(acc) ^ acc) - (state >>> (a & 0x1F));
            int m = 2;
            while (m > 0) {
                // Parses as mix ^ ((mix + state) * 979 + (lowestOneBit(a) ^ acc)).
                int w = mix ^ (mix + state) * 979 + (Integer.lowestOneBit(a) ^ acc);
                mix = w + (w + w ^ Integer.rotateRight(acc, acc & 0x1F));
                m--;
            }
            out[i] = Integer.rotateLeft(acc, 15) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 doubles by a factor from 1 to 128 and divides by |mix| + 1,
     * which is at least 1; NaN stays NaN and infinities stay infinite or become NaN through the
     * arithmetic.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 611_774_579;
        int mix = bits ^ 0x2476_f073;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE bits, so 1.0 (0x3FF0000000000000) gives
            // 0.
            int lo = (int) Double.doubleToLongBits(arr[i]);
            // acc ^ mix ^ acc is mix, so acc takes mix's value.
            acc ^= mix ^ acc;
            Integer.rotateLeft(state, state & 0x1F);
            for (int k = 0; k < 4; k++) {
                acc += state - state;
            }
            // Equivalent to state = lo.
            state -= state - lo;
            mix = Integer.rotateLeft(mix + mix * acc, lo & 0x1F) ^ this.seed + acc;
            // Casting mix to double before Math.abs keeps Integer.MIN_VALUE positive.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * A third gcd mix, where a four-round recurrence on s and a four-way switch set the two
     * offsets.
     */
    public long gcdMixLongAlt(int a, int b) {
        int state = a ^ b ^ this.seed;
        int reversed = Integer.reverse(state);
        int s = 611_773_758;
        int mix = reversed ^ 0x2476_ed3e;
        for (int r = 0; r < 4; r++) {
            int t = s * mix ^ this.seed * s;
            s = t + (t + t) * 693;
        }
        int sum = state + s;
        int current = this.seed;
        // The shift binds below subtraction, so this parses as sum - ((state - (sum ^ current)) >>
        // (current & 0x1F)).
        int u = sum - (state - (sum ^ current) >> (current & 0x1F));
        int w = (s + a) * 545 ^ ((s | s) ^ s & 0x388);
        // (u - current) & 3 is 0 to 3, so default handles 3.
        switch (u - current & 3) {
            case 0:
                u ^= s ^ u;
                break;
            case 1:
                w += (w | u) ^ w & 0x31A;
                break;
            case 2:
                w ^= u * a + ((w | s) ^ w & 0x28);
                break;
            default:
                s -= Integer.rotateLeft(u, current & 0x1F) ^ (u + w) * 19;
                break;
        }
        long A = Math.abs((long) a) + (w & 0xFF) + 1L;
        long B = Math.abs((long) b) + (s & 0xFF) + 1L;
        // Euclid's algorithm on the two seeded magnitudes
        while (B != 0) {
            long r = A % B;
            A = B;
            B = r;
        }
        // Parses as A ^ (w ^ (rotateLeft(s, 28) - u)), with the int sign-extended.
        return A ^ (w ^ Integer.rotateLeft(s, 28) - u);
    }

    /**
     * Hashes up to 32 longs in order, folding each to an int inside t and running three
     * conditional rounds on t.
     */
    public long hashLongsRolling(long[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 611_774_416;
        int mix = reversed ^ 0x2476_efd0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long val = arr[i];
            // The subtrahend parses as state ^ lowestOneBit(acc) ^ ((mix | state) ^ (mix & 0xED)).
            mix -= state ^ Integer.lowestOneBit(acc) ^ ((mix | state) ^ mix & 0xED);
            int t = acc + (mix - (int) (val ^ val >>> 32) - Integer.rotateLeft(acc, mix & 0x1F));
            state = mix * mix + (t - mix) + (t + mix) * 299;
            for (int m = 0; m < 4; m++) {
                state ^= t ^ t;
            }
            // Each round compares signed ints; the else arm XORs t with 2, then 1, then 0.
            for (int m = 3; m > 0; m--) {
                if (Integer.rotateLeft(mix, t & 0x1F) > state) {
                    t -= (state ^ t) - (this.seed + state);
                } else {
                    t ^= (m - 1);
                }
            }
            int current = this.seed;
            // Parses as t - (((mix | current) ^ (mix & 0xFD)) + current * t).
            acc = t - (((mix | current) ^ mix & 0xFD) + current * t);
        }
        return (long) (Integer.rotateLeft(acc, 8) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Returns a list of pieces like splitWordRuns, cutting when bits 0 and 2 of rotateLeft(acc,
     * 24) ^ state ^ mix are both clear.
     */
    public List<String> splitPieceRuns(String text) {
        String s = text == null ? "" : text;
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 611_774_413;
        int mix = bits ^ 0x2476_efcd;
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int lim = Math.min(s.length(), 64);
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);
            for (int k = 0; k < 3; k++) {
                // Each round tests acc - mix >= k for k = 0, 1, 2, choosing between a rotation of
                // state and a quadratic term in acc.
                state -= acc - mix >= k ? Integer.rotateRight(state, c & 0x1F) : acc * acc + (acc + mix) * 967;
            }
            acc ^= (mix | mix) ^ mix & 0x12C ^ ((state | c) ^ state & 0x1FC);
            // The shift is (mix + (state + acc) * 827) & 0x1F; the whole difference is then XORed
            // with seed + acc.
            mix = (acc << (mix + (state + acc) * 827 & 0x1F)) - Integer.rotateRight(acc, state & 0x1F) ^ this.seed + acc;
            int shift = c & 0x1F;
            // The selector is 0 to 3; 2 and 3 both take the default arm.
            switch (3 & Integer.rotateRight(mix, shift)) {
                case 0:
                    state -= Integer.highestOneBit(c) ^ state;
                    break;
                case 1:
                    mix -= Integer.rotateLeft(mix, shift) - (mix + mix) * 731;
                    break;
                default:
                    state = state + c + (state + this.seed) * 333;
                    break;
            }
            sb.append(c);
            if (((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 5) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Counts trimmed strings with a mixed hex suffix, like countTrimmedStrings, using a different
     * chain that also feeds in each string's hashCode.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 611_773_940;
        int mix = reversed ^ 0x2476_edf4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            // Parses as mix += (seed * mix) ^ (state << (mix & 0x1F)).
            mix += this.seed * mix ^ state << (mix & 0x1F);
            int t = acc - Integer.rotateRight(mix, h & 0x1F);
            int k = 4;
            while (k > 0) {
                // Signed test against k - 1 = 3, 2, 1, 0; the true arm sets mix to mix - mix *
                // mix.
                if (((mix | t) ^ mix & 0x2A5) < (k - 1)) mix -= mix * mix;
                else t = (t + state) * 289;
                k--;
            }
            int u = (t | state) ^ state & 0x202 ^ ((mix | t) ^ mix & 0x201);
            state ^= (h + mix) * 109;
            // state - state is 0, so acc = u + rotateRight(state, state & 0x1F).
            acc = u + (state - state + Integer.rotateRight(state, state & 0x1F));
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x1F);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Mixes a and b through one of four switch arms chosen by bits 22 and 23 of k, then folds t, k
     * and acc into one int.
     */
    public int mixIntRotated(int a, int b) {
        int state = b ^ a ^ this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 611_774_166;
        int t = reversed ^ 0x2476_eed6;
        int k = state ^ a ^ ((t | state) ^ t & 0x2D9);
        int r;
        // rotateRight(k, 22) & 3 is 0 to 3, and each value has its own case.
        switch (Integer.rotateRight(k, 22) & 3) {
            case 0:
                r = Integer.highestOneBit(t) ^ 0x2476_eed6;
                k += r;
                break;
            case 1:
                acc = 611_774_166 - (t << (a & 0x1F) ^ (k ^ k));
                break;
            case 2:
                t += Integer.rotateLeft(611_774_166, 22);
                break;
            case 3:
                t = Integer.rotateRight(t, this.seed & 0x1F);
                break;
            default:
                r = k - this.seed;
                k += r;
                break;
        }
        int p = acc + t;
        int current = this.seed;
        int step = t + t + (t ^ current);
        // Parses as (rotateLeft(X, 4) + t) ^ (k - (p - (k >>> (current & 0x1F)))), where X is (t -
        // a) ^ ((step ^ ((highestOneBit(current) ^ step) - (t ^ a))) - t).
        return Integer.rotateLeft(t - a ^ (step ^ (Integer.highestOneBit(current) ^ step) - (t ^ a)) - t, 4) + t
                ^ k - (p - (k >>> (current & 0x1F)));
    }

    /**
     * Hashes up to 16 rows of up to 16 cells, left to right, skipping null rows.
     */
    public long hashMatrixRolling(int[][] matrix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 611_774_485;
        int mix = reversed ^ 0x2476_f015;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int[] parts = new int[4];
                int cell = matrix[i][j];
                int current = this.seed;
                // Simplifies to mix = mix + current + cell.
                mix -= mix - current - (mix + cell);
                parts[0] = (cell | mix) ^ mix & 0x1EE;
                parts[1] = current * acc;
                parts[2] = acc * acc;
                parts[3] = mix ^ acc;
                // XORs all four parts into mix; parts[3] was built from the mix before this loop.
                for (int k = 0; k < 4; k++) {
                    mix ^= parts[k];
                }
                state += Integer.rotateLeft(state, acc & 0x1F);
                // Parses as acc ^= rotateLeft(state, mix & 0x1F) ^ (mix - acc), using acc's old
                // value on the right.
                acc ^= Integer.rotateLeft(state, mix & 0x1F) ^ mix - acc;
            }
        }
        return (long) (Integer.rotateLeft(acc, 22) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Mixes one int through a rare branch, a four-way switch and a final rotate.
     */
    public int mixIntValue(int v) {
        int state = this.seed ^ v;
        int reversed = Integer.reverseBytes(state);
        int base = 611_773_907;
        int mix = reversed ^ 0x2476_edd3;
        int product = mix + ((Integer.reverseBytes(v) ^ mix) - (611_773_907 - state));
        // 943 is odd, so it has an inverse modulo 2^32 and exactly one value of state + product
        // makes this true.
        if ((state + product) * 943 == 1) {
            base = 0x2476_edd3 ^ ((0x2476_edd3 | product) ^ 0x83) - Integer.rotateLeft(state, product & 0x1F);
        } else {
            // Equivalent to state = 3 * state + 611_773_907.
            state = state + 611_773_907 + (state << 1);
        }
        int rotated = Integer.rotateRight(base, this.seed & 0x1F);
        int shift = product & 0x1F;
        int u = base - (rotated + (product >> shift));
        // The selector is 0 to 3; case 1 sets state to 0, and cases 2 and 3 change u instead of
        // state.
        switch (Integer.rotateRight(product, shift) & 3) {
            case 0:
                state = ((state | v) ^ state & 0x2CC) - ((state | product) ^ product & 0x1F0);
                break;
            case 1:
                state = u ^ u;
                break;
            case 2:
                u ^= (product | v) ^ product & 0x3A5 ^ (Integer.bitCount(this.seed) ^ state);
                break;
            case 3:
                u = product ^ state;
                break;
            default:
                u -= product + product ^ ((state | u) ^ state & 0x52);
                break;
        }
        // state ^ (state ^ u) is u, so ret equals u.
        int ret = state ^ (state ^ u);
        // Parses as (rotateLeft((v | u) ^ (u & 0x34C) ^ (seed * ret), 10) + product) ^ ret.
        return Integer.rotateLeft((v | u) ^ u & 0x34C ^ this.seed * ret, 10) + product ^ ret;
    }

    /**
     * Derives up to 32 mixed ints in a three-round chain, then insertion-sorts them; ties keep
     * their order.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 611_774_552;
        int mix = bits ^ 0x2476_f058;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] temp = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            acc -= acc >> (acc & 0x1F);
            int u = state << (this.seed & 0x1F);
            // Compares with j - 1 = 2, 1, 0 in turn; while the test fails, mix is XORed with
            // reverse(seed) again each round.
            for (int j = 3; j > 0; j--) {
                int current = this.seed;
                if (((u | current) ^ u & 0x34F) < (j - 1)) {
                    acc ^= (acc ^ val) + (u >> (current & 0x1F));
                } else {
                    mix ^= Integer.reverse(current);
                }
            }
            state = u + (Integer.highestOneBit(u) ^ mix);
            // mix * state wraps, so this holds for most inputs; the else arm runs only when the
            // product equals state.
            if (mix * state != state) {
                mix = Integer.bitCount(val) ^ state;
            } else {
                state ^= Integer.lowestOneBit(state) ^ acc ^ ((mix | acc) ^ mix & 0xC3);
            }
            temp[i] = Integer.rotateLeft(acc, 12) + mix ^ state;
        }
        for (int a = 1; a < temp.length; a++) {
            int key = temp[a];
            int b = a - 1;
            while (b >= 0 && (descending ? (temp[b] < key) : (temp[b] > key))) {
                temp[b + 1] = temp[b];
                b--;
            }
            temp[b + 1] = key;
        }
        return temp;
    }

    /**
     * Puts mix-XORed copies of the first 32 ints into up to four lists keyed 0 to 3. The TreeMap
     * yields keys in ascending order, each list keeps input order, and buckets that get no value
     * are absent.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] arr) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 611_774_388;
        int mix = reversed ^ 0x2476_efb4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = (acc >>> (mix & 0x1F)) - (mix ^ Integer.bitCount(mix));
            Integer.highestOneBit(t);
            acc = t - (this.seed ^ state);
            state ^= acc * state;
            mix = state * acc;
            // The element's low 5 bits rotate acc, and its low 2 bits pick the arm; 2 and 3 both
            // take the default.
            int sel = Integer.rotateLeft(acc, v & 0x1F) & 3;
            switch (sel) {
                case 0: acc ^= Integer.lowestOneBit(acc) ^ mix; break;
                // Parses as mix += (acc << (acc & 0x1F)) ^ (acc - seed).
                case 1: mix += acc << (acc & 0x1F) ^ acc - this.seed; break;
                default: acc ^= this.seed + state; break;
            }
            // Clearing the sign bit keeps % 4 in 0 to 3.
            int bucket = ((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x7FFFFFFF) % 4;
            List<Integer> g = out.get(bucket);
            // Creates each group lazily on its first value.
            if (g == null) { g = new ArrayList<>(); out.put(bucket, g); }
            g.add(Integer.valueOf(v ^ mix));
        }
        return out;
    }

    /**
     * Splits the first 64 chars into pieces like splitWordRuns, cutting when bit 1 of
     * rotateLeft(acc, 4) ^ state ^ mix is clear.
     */
    public List<String> splitTokenRuns(String s) {
        String str = s == null ? "" : s;
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 611_773_693;
        int mix = reversed ^ 0x2476_ecfd;
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int lim = Math.min(str.length(), 64);
        for (int i = 0; i < lim; i++) {
            char c = str.charAt(i);
            int h = acc & 0x1F;
            // Parses as mix - (rotateLeft(state, h) ^ (state >>> h)), with h the low 5 bits of
            // acc.
            int t = mix - (Integer.rotateLeft(state, h) ^ state >>> h);
            int rr = acc ^ Integer.reverse(state);
            // Signed comparison; the true arm folds the char into state and rr, and the false arm
            // changes only t.
            if (Integer.rotateLeft(rr, t & 0x1F) < t) {
                state ^= (t + c) * 151;
                rr = rr * state - (state - c);
            } else {
                t -= Integer.lowestOneBit(rr) ^ rr;
            }
            // Parses as rr ^ ((rr + t) * 347).
            int y2 = rr ^ (rr + t) * 347;
            int current = this.seed;
            mix = t - (y2 ^ current);
            acc = y2 - (mix - current);
            sb.append(c);
            if (((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 2) == 0) { out.add(sb.toString()); sb.setLength(0); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Counts trimmed strings with a one-to-two-digit hex suffix, like countTrimmedStrings, using a
     * shorter chain.
     */
    public Map<String, Integer> countTrimmedHashes(String[] arr) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x2476_ef2e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            // Adds the same constant each element, so after i + 1 elements acc has grown by (i +
            // 1) * seed * 611_774_254, modulo 2^32.
            acc += this.seed * 611_774_254;
            int t = state - ((acc >>> 14) - Integer.rotateLeft(state, 14));
            state = (Integer.lowestOneBit(h) ^ t) - (acc >>> (t & 0x1F));
            Integer.reverse(this.seed);
            Integer.rotateRight(state, 14);
            // Both passes compute (state + state) * 395 from the same state, so acc ends with that
            // value.
            for (int k = 0; k < 2; k++) {
                acc = (state + state) * 395;
            }
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(611_774_254, 14) ^ state ^ acc) & 0x1F);
            Integer c = out.get(key);
            out.put(key, c == null ? 1 : c + 1);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells, reading each row right to left like hashMatrixLong,
     * and skips null rows.
     */
    public long hashMatrixFolded(int[][] matrix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 611_774_135;
        int mix = reversed ^ 0x2476_eeb7;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = matrix[i][cols - 1 - j];
                // state ^ state is 0, so t = acc + state.
                int t = acc + state + (state ^ state);
                for (int k = 0; k < 2; k++) {
                    // mix + mix wraps; when it is above k the arm sets mix to 0, so the second
                    // pass then tests 0 > 1.
                    if (mix + mix > k) {
                        mix = state ^ state;
                    } else {
                        state = Integer.rotateLeft(t, t & 0x1F) - (Integer.lowestOneBit(t) ^ mix);
                    }
                }
                int u = (state + val) * 453;
                // Subtracts an arithmetic right shift of u by state's low 5 bits.
                acc = u - (u >> (state & 0x1F));
                // Only the exact equality of a rotation of mix with the cell takes the first arm;
                // otherwise mix gains mix * state.
                if (Integer.rotateRight(mix, acc & 0x1F) == val) {
                    state = state - ((mix | acc) ^ mix & 0x32C ^ ((mix | mix) ^ mix & 0x88)) + (acc ^ mix);
                } else {
                    mix += mix * state;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 11) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Keeps a running 64-bit difference: out[i] is minus the sum of the words for elements 0 to i,
     * so words 5 and 3 give -5 and -8.
     */
    public long[] cumulativeLongsNegated(int[] arr) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 611_774_214;
        int mix = reversed ^ 0x2476_ef06;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            // Parses as state - (((arr[i] | state) ^ (state & 0x29A)) - (lowestOneBit(acc) ^
            // mix)).
            int y = state - (((arr[i] | state) ^ state & 0x29A) - (Integer.lowestOneBit(acc) ^ mix));
            mix ^= (Integer.highestOneBit(this.seed) ^ y) + (mix - y);
            int w = y - (y ^ mix);
            for (int k = 0; k < 4; k++) {
                // Parses as w ^ (rotateLeft(mix, seed & 0x1F) - (mix << (mix & 0x1F))).
                int t = w ^ Integer.rotateLeft(mix, this.seed & 0x1F) - (mix << (mix & 0x1F));
                w = t + (t - t);
            }
            int k = 2;
            // The do-while runs twice, with k = 2 then k = 1.
            do {
                mix = mix + ((this.seed + w) * 465 ^ ((mix | mix) ^ mix & 0x277)) ^ w;
            } while (--k > 0);
            acc += mix ^ acc;
            state = w ^ ((w | acc) ^ w & 0x3D1 ^ Integer.rotateLeft(w, acc & 0x1F));
            // The compound assignment subtracts the whole packed word: high word (rotateLeft(acc,
            // 13) - mix) ^ state, low word acc as unsigned.
            total -= (long) (Integer.rotateLeft(acc, 13) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Mixes up to 32 bytes with saltInt ^ seed like mixBytesSeeded, using bitCount instead of
     * reverseBytes for the start and a simpler per-byte chain.
     */
    public byte[] mixBytesAlt(byte[] data, int saltInt) {
        int state = saltInt ^ this.seed;
        int bits = Integer.bitCount(state);
        int acc = 611_774_166;
        int mix = bits ^ 0x2476_eed6;
        byte[] out = data == null ? new byte[0] : new byte[Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            // Equivalent to mix = mix with the bits of 0x142 cleared.
            mix = mix & 0x142 ^ (mix | mix);
            state = acc - state;
            // b is sign-extended before reverseBytes and before b + mix, so byte 0x80 counts as
            // -128.
            int t = (Integer.reverseBytes(b) ^ state) - (b + mix) * 73;
            int current = this.seed;
            if (state + current == mix) {
                acc = mix + state + (mix - current);
            } else {
                acc = Integer.rotateRight(t, mix & 0x1F) - (Integer.reverse(t) ^ state);
            }
            // Only the low 8 bits of the mixed int are kept.
            out[i] = (byte) (Integer.rotateLeft(acc, 16) ^ state ^ mix);
        }
        return out;
    }

    /**
     * Derives up to 32 mixed ints through a four-way switch, then exchange-sorts them like
     * sortedIntsCopy.
     */
    public int[] sortedIntsMixed(int[] arr, boolean descending) {
        int state = this.seed;
        int acc = 0x2476_f095 ^ Integer.reverseBytes(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int a = arr[i];
            int v3 = state * a;
            int current = this.seed;
            // (acc * current) & 3 is 0 to 3, so default handles 3.
            switch (acc * current & 3) {
                case 0: v3 -= ((a | acc) ^ acc & 0xE8) + v3 * acc; break;
                case 1: acc ^= (v3 ^ acc) - v3 * current; break;
                case 2: state += (state | current) ^ state & 0x33D; break;
                default: state = acc ^ current; break;
            }
            int m = v3 + (state * acc ^ ((state | current) ^ state & 0x2B4));
            // Parses as (acc + acc - ((state ^ (rotateRight(state, current & 0x1F) ^ (state +
            // state) * 753)) | acc)) ^ (acc & 0x2C9).
            state = acc + acc - ((state ^ (Integer.rotateRight(state, current & 0x1F) ^ (state + state) * 753) | acc) ^ acc & 0x2C9);
            Integer.rotateLeft(state, acc & 0x1F);
            // state and acc are fixed here, so m gains 4 * (reverse(state) ^ acc).
            for (int k = 0; k < 4; k++) {
                m += Integer.reverse(state) ^ acc;
            }
            out[i] = Integer.rotateLeft(m, 22) + acc ^ state;
        }
        for (int i = 0; i < out.length; i++) {
            for (int j = i + 1; j < out.length; j++) {
                boolean c = descending ? out[j] > out[i] : out[j] < out[i];
                if (c) { int t = out[i]; out[i] = out[j]; out[j] = t; }
            }
        }
        return out;
    }

    /**
     * Mixes one int by a four-round doubling-and-add loop on t, then folds in a chain of terms
     * built from bitCount.
     */
    public int mixIntChain(int a) {
        int v0 = a ^ this.seed;
        int v1 = Integer.bitCount(v0) ^ 0x2476_f045;
        // Parses as v0 ^ (611_774_533 - v0).
        int t = v0 ^ 611_774_533 - v0;
        int k = v1 ^ (t ^ t);
        Integer.highestOneBit(t);
        Integer.rotateRight(t, this.seed & 0x1F);
        Integer.bitCount(a);
        for (int i = 0; i < 4; i++) {
            // k is fixed, so each round sets t to 2t + k + (611_774_533 >> (k & 0x1F)), wrapping
            // on overflow.
            t += (611_774_533 >> (k & 0x1F)) + (k + t);
        }
        int m = k - (0x2476_f045 ^ k);
        int q = m + (Integer.lowestOneBit(a) ^ m ^ this.seed + m);
        int y = Integer.reverseBytes(t) ^ q ^ (this.seed + q) * 931 ^ q;
        // Parses as t ^ (rotateLeft(611_774_533, 25) + y).
        return t ^ Integer.rotateLeft(611_774_533, 25) + y;
    }
}
